/*
 * Moves a page's custom view into a black full-size frame on top of the window's decor view, and
 * back out again. onShowCustomView builds the frame, sets the fullscreen flag and keeps the
 * callback. onHideCustomView undoes those steps and tells the WebView through that callback.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * The WebView's chrome client. A view that the page asks to show fullscreen (a video) stands over
 * the whole activity, without the status bar, until the page hides it and the page is back.
 */
public class FullscreenableChromeClient extends WebChromeClient {
	private Activity activity = null;
	/**
	 * The frame added by the latest onShowCustomView; onHideCustomView removes exactly this one
	 * from the decor view.
	 */
	private FrameLayout fullscreenLayout = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	
	public FullscreenableChromeClient(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		fullscreenLayout = new FrameLayout(activity);
		fullscreenLayout.setBackgroundColor(Color.BLACK);
		fullscreenLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) activity.getWindow().getDecorView()).addView(fullscreenLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		customViewCallback = callback;
	}
	
	@Override
	public void onHideCustomView() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((ViewGroup) activity.getWindow().getDecorView()).removeView(fullscreenLayout);
		// Relies on an earlier onShowCustomView, which stored this callback.
		customViewCallback.onCustomViewHidden();
	}
}

package cc.velraren.v1.bible;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start on this machine, where Robolectric stands in for the phone: starts Main_Activity
 * with the launcher intent, does the WebView host's part and prints what the first screen holds.
 * Kept out of the default test run; README names its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cc.velraren.v1.bible");
		Main_Activity activity = Robolectric.buildActivity(Main_Activity.class, intent).setup().get();
		// The host's part: page loads run the WebView client's callbacks, the first page's too.
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		webView.loadUrl(webView.getUrl());
		ShadowLooper.idleMainLooper();

		System.out.println("Main_Activity started: " + activity.getTitle());
		System.out.println("page loaded: " + Main_Activity.currentPageURL);
		System.out.println("page name: " + ReflectionHelpers.getStaticField(Main_Activity.class, "currentPageName"));
		System.out.println("today's verses: " + (activity.findViewById(R.id.todayLayout).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		print((ViewGroup) activity.findViewById(android.R.id.content), "");
	}

	private static void print(ViewGroup group, String indent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view.getVisibility() != View.VISIBLE)
				continue;
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : view instanceof ImageView ? " [" + view.getContentDescription() + "]" : "";
			System.out.println(indent + view.getClass().getSimpleName() + text);
			if (view instanceof ViewGroup && !(view instanceof WebView))
				print((ViewGroup) view, indent + "  ");
		}
	}
}

/*
 * Checks Main_Activity's start page and the page saved at exit, the top buttons, link and error
 * handling, page names, zoom, the back-key timing, and fullscreen video through the WebView
 * clients it installs.
 */
package cc.velraren.v1.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class Main_ActivityTest extends AppTest {
	static final String INDEX = "file:///android_asset/Bible/Bible4Kjv.html";

	@Test
	public void startOpensTheIndexThenThePageSavedAtExit() {
		start();
		assertEquals(INDEX, webView.getUrl());
		load(KJV + "Ruth-2.html");
		exit();
		// exit saves the page URL, so the next start opens Ruth 2 and its page name instead of the
		// index.
		assertEquals(KJV + "Ruth-2.html", restart().browser.getUrl());
		assertEquals("KJV Ruth 2", pageName());
	}

	@Test
	public void topPagesHideTodaysVersesAndLoad() {
		start();
		int[] buttons = { R.id.imageKJV, R.id.image60, R.id.image365 };
		String[] pages = { INDEX, "file:///android_asset/Bible/60/60.html", "file:///android_asset/Bible/60/365.html" };
		for (int i = 0; i < buttons.length; i++) {
			// Made visible before each click, so each button is seen to hide it.
			activity.findViewById(R.id.todayLayout).setVisibility(View.VISIBLE);
			click(buttons[i]);
			assertEquals(pages[i], Main_Activity.currentPageURL);
			assertEquals(View.GONE, activity.findViewById(R.id.todayLayout).getVisibility());
		}
	}

	@Test
	public void followingAChapterLinkOpensTheChapter() {
		start();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The app handles a chapter link itself (true) and loads it, and on a chapter page menu
		// item 40 reads "Save in History".
		assertTrue(client.shouldOverrideUrlLoading(webView, KJV + "Genesis-1.html"));
		ShadowLooper.idleMainLooper();
		assertEquals(KJV + "Genesis-1.html", Main_Activity.currentPageURL);
		assertEquals("KJV Genesis 1", pageName());
		activity.openOptionsMenu();
		assertEquals("Save in History", optionsMenu().findItem(40).getTitle());
	}

	@Test
	public void pageNamesComeOnlyFromChapterPages() {
		start();
		load(KJV + "1Samuel-31.html");
		assertEquals("KJV 1Samuel 31", pageName());
		// Only chapter pages yield a name; the index, the 365 page and the error page all set it
		// back to the not-loaded text.
		for (String page : new String[] { INDEX, "file:///android_asset/Bible/60/365.html", "file:///android_asset/Bible/60/error.html" }) {
			load(page);
			assertEquals("The Bible page is not loaded.", pageName());
		}
	}

	@Test
	public void zoomButtonsChangeTheScale() {
		start();
		final ArrayList<Integer> scales = new ArrayList<Integer>();
		Object provider = ReflectionHelpers.getField(webView, "mProvider");
		// The proxy records every setInitialScale value and fixes getScale at 1.5, passing every
		// other call on to the real provider.
		ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(provider.getClass().getClassLoader(), provider.getClass().getInterfaces(),
				(proxy, method, args) -> {
					if (method.getName().equals("setInitialScale"))
						scales.add((Integer) args[0]);
					return method.getName().equals("getScale") ? 1.5f : method.invoke(provider, args);
				}));
		click(R.id.zoomIn);
		click(R.id.zoomOut);
		// With the scale held at 1.5, zoom in is expected to set 160 and zoom out 130, ten either
		// side of 150.
		assertEquals("[160, 130]", scales.toString());
	}

	@Test
	public void backKeyGoesBackOrForwardByTheGapBetweenPresses() {
		start();
		// The gaps pin the timing: 1000 ms gives the hint, 0 and 300 ms go back, and 500 and 700
		// ms go forward.
		pressBackAfter(1000);
		assertEquals("Fast(Back) / Slow(Forward) Double Tap", toast());
		pressBackAfter(0);
		assertEquals("There is no previous page to go.", toast());
		pressBackAfter(500);
		assertEquals("There is no forwarded page to go.", toast());

		// With two history entries the current page is Genesis 1, so back reaches the index and
		// forward returns to Genesis 1.
		shadowOf(webView).pushEntryToHistory(INDEX);
		shadowOf(webView).pushEntryToHistory(KJV + "Genesis-1.html");
		pressBackAfter(300);
		assertEquals("Open Previous Page", toast());
		assertEquals(INDEX, webView.getOriginalUrl());
		pressBackAfter(700);
		assertEquals("Open Forwarded Page", toast());
		assertEquals(KJV + "Genesis-1.html", webView.getOriginalUrl());
	}

	/**
	 * A press that comes the given time after the one before.
	 */
	private void pressBackAfter(long milliseconds) {
		// lastPressedTime is moved into the past, so onBackPressed sees the wanted gap without the
		// test waiting.
		ReflectionHelpers.setField(activity, "lastPressedTime", System.currentTimeMillis() - milliseconds);
		activity.onBackPressed();
	}

	@Test
	public void webLinksGoOutAndFailedPagesShowTheErrorPage() {
		start();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A web URL is handed to the system as a VIEW intent, and the WebView stays on the index.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/", intent.getDataString());
		assertEquals(INDEX, webView.getUrl());

		// A failed chapter load, here a chapter number past the end of Genesis, shows the error
		// page.
		client.onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", KJV + "Genesis-99.html");
		ShadowLooper.idleMainLooper();
		assertEquals("file:///android_asset/Bible/60/error.html", Main_Activity.currentPageURL);
	}

	@Test
	public void fullscreenVideoStandsOverTheActivityUntilHidden() {
		start();
		WebChromeClient client = shadowOf(webView).getWebChromeClient();
		View video = new View(activity);
		boolean[] hidden = { false };
		client.onShowCustomView(video, () -> hidden[0] = true);
		// The video's parent is the black frame, whose parent is the decor view; after hiding, the
		// frame is detached.
		assertSame(activity.getWindow().getDecorView(), video.getParent().getParent());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		client.onHideCustomView();
		assertNull(video.getParent().getParent());
		assertTrue(hidden[0]);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}

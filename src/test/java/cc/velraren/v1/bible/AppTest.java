/*
 * Base class of the app tests. newProcess resets the statics before each test, and the test then
 * drives Main_Activity through start, load, click and the looper helpers. It reads the app's state
 * back through the menu, toast and dialog lookups. restart chains newProcess and start, so files
 * the app wrote stay while memory is cleared.
 */
package cc.velraren.v1.bible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app as Launcher does and does the WebView host's part; a new start stands for a new
 * process, so the app's static state is set back as a phone's restart would leave it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Prefix of the chapter pages: a chapter URL is this plus "<Book>-<chapter>.html", for example
	 * Genesis-1.html.
	 */
	static final String KJV = "file:///android_asset/Bible/Kjv/Kjv-";

	Main_Activity activity;
	WebView webView;

	@Before
	public void newProcess() {
		// Set by reflection to the text that pageName() reads back on pages that are not chapters.
		ReflectionHelpers.setStaticField(Main_Activity.class, "currentPageName", "The Bible page is not loaded.");
		Main_Activity.currentPageURL = "";
		Main_Activity.ignoreClick = false;
		Arrays.fill(BibleBooks.userChapters, 0);
		AudioPlayer.isPlaying = false;
		Search.bibleVerses.clear();
		Search_Activity.results.clear();
	}

	Main_Activity start() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cc.velraren.v1.bible");
		activity = Robolectric.buildActivity(Main_Activity.class, intent).setup().get();
		webView = (WebView) activity.findViewById(R.id.webView);
		// Fires the page-load client callbacks for the start page, then loads that URL again and
		// drains the looper, so onPageFinished has run before a test looks.
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		load(webView.getUrl());
		return activity;
	}

	Main_Activity restart() {
		newProcess();
		return start();
	}

	void load(String url) {
		webView.loadUrl(url);
		// Work the app posts to the main looper runs here, so the state is settled when load
		// returns.
		ShadowLooper.idleMainLooper();
	}

	static void idle(long milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	void click(int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	static String pageName() {
		return ReflectionHelpers.getStaticField(Main_Activity.class, "currentPageName");
	}

	/**
	 * The options menu as openOptionsMenu() shows it, or null while it is closed.
	 */
	Menu optionsMenu() {
		// Asks the window for the options panel state without requiring it; the menu counts only
		// while the panel's isOpen is true.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.<Boolean>getField(panel, "isOpen") ? ReflectionHelpers.getField(panel, "menu") : null;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void clickRow(ListView list, int row) {
		// The row view comes from the adapter because the list is never laid out; the row number
		// also serves as the item id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Main_Activity.finish() ends the process; here the exit becomes an exception.
	 */
	void exit() {
		SecurityManager securityManager = System.getSecurityManager();
		// A SecurityManager whose checkExit throws turns System.exit into an exception. Its empty
		// checkPermission allows everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			click(R.id.imageExit);
		} catch (SecurityException e) {
			// Only exit status 1 passes; a click that never exits ends in the AssertionError
			// below.
			assertEquals("exit 1", e.getMessage());
			return;
		} finally {
			System.setSecurityManager(securityManager);
		}
		throw new AssertionError("no exit");
	}
}

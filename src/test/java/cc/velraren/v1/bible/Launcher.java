/*
 * Prints the first screen for a person to read: the activity title, the loaded page, the page
 * name, whether today's verses show, and the tree of visible views with their texts.
 */
package cc.velraren.v1.bible;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start on this machine, where Robolectric stands in for the phone: starts Main_Activity
 * with the launcher intent, does the WebView host's part and prints what the first screen holds.
 * Kept out of the default test run; README names its command.
 */
public class Launcher extends AppTest {
	@Test
	public void firstScreen() {
		start();
		System.out.println("Main_Activity started: " + activity.getTitle());
		System.out.println("page loaded: " + Main_Activity.currentPageURL);
		System.out.println("page name: " + pageName());
		System.out.println("today's verses: " + (activity.findViewById(R.id.todayLayout).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		print((ViewGroup) activity.findViewById(android.R.id.content), "");
	}

	private static void print(ViewGroup group, String indent) {
		// Hidden views and their children are skipped. Text views show their text, and image views
		// show their content description.
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view.getVisibility() != View.VISIBLE)
				continue;
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : view instanceof ImageView ? " [" + view.getContentDescription() + "]" : "";
			System.out.println(indent + view.getClass().getSimpleName() + text);
			// The WebView is listed, but its children are not walked.
			if (view instanceof ViewGroup && !(view instanceof WebView))
				print((ViewGroup) view, indent + "  ");
		}
	}
}

/*
 * Checks the long-press chapter menu, the one-book search screen, the word matching in
 * Search_Activity.search, and the whole-Bible search, which scans on another thread. chapterMenu
 * opens the menu, and awaitSearch waits for a scan to end.
 */
package cc.velraren.v1.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ChapterMenuAndSearchTest extends AppTest {
	@Test
	public void longPressOpensTheChapterMenuOnChapterPagesOnly() {
		start();
		// The start page is the index, not a chapter, so the menu only shows a toast.
		webView.showContextMenu();
		assertEquals("This menu is available in the Bible book chapter reading page.", toast());

		load(KJV + "Genesis-1.html");
		Dialog menu = chapterMenu();
		assertEquals("KJV Genesis 1", ((TextView) menu.findViewById(R.id.dialogText)).getText());
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		// Genesis has 50 chapters, so the DialogImageAdapter grid has 50 cells and cell 4 reads
		// "5".
		assertEquals(50, grid.getCount());
		assertEquals("5", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.categoryText)).getText());
		// Tapping cell 4 opens chapter 5 and closes the menu.
		grid.performItemClick(null, 4, 4);
		ShadowLooper.idleMainLooper();
		assertEquals(KJV + "Genesis-5.html", Main_Activity.currentPageURL);
		assertFalse(menu.isShowing());

		menu = chapterMenu();
		// The title text opens the options menu in place of the chapter menu.
		click(menu.findViewById(R.id.dialogText));
		assertNotNull(optionsMenu());
		assertFalse(menu.isShowing());
		menu = chapterMenu();
		click(menu.findViewById(R.id.close));
		assertFalse(menu.isShowing());
	}

	@Test
	public void searchThisBookFindsVersesHoldingAllWordsAndOpensTheChapter() {
		start();
		load(KJV + "Ruth-1.html");
		Dialog menu = chapterMenu();
		click(menu.findViewById(R.id.search));
		Search_Activity search = Robolectric.buildActivity(Search_Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView list = (ListView) search.findViewById(R.id.searchView);
		assertEquals("Search in KJV Ruth", list.getItemAtPosition(0));
		// The search button loads the book's verses into Search.bibleVerses, 85 for Ruth; tapping
		// the header row 0 does nothing.
		assertEquals(85, Search.bibleVerses.size());
		clickRow(list, 0);
		assertFalse(search.isFinishing());

		click(search.findViewById(R.id.imageSearch2));
		assertEquals("0 result found.", toast());
		((EditText) search.findViewById(R.id.editText1)).setText("boaz");
		((EditText) search.findViewById(R.id.editText3)).setText("FIELD");
		click(search.findViewById(R.id.imageSearch2));
		assertEquals("3 results found.", toast());
		assertTrue(((String) list.getItemAtPosition(0)).startsWith("1. Ruth 2:3\nAnd she went"));
		assertTrue(((String) list.getItemAtPosition(2)).startsWith("3. Ruth 4:5\n"));
		// A result row opens its chapter and closes both the search screen and the chapter menu.
		clickRow(list, 2);
		assertEquals(KJV + "Ruth-4.html", Main_Activity.currentPageURL);
		assertTrue(search.isFinishing());
		assertFalse(menu.isShowing());
	}

	@Test
	public void searchWordsAreAllRequiredInAnyCaseWithTheirSpacesAndEmptyOnesIgnored() {
		// Each row of words is one search over the four verses, and found lists the verse numbers
		// it must return. "beta " keeps its trailing space, so verse 1, where beta ends the line,
		// fails it. Words that are all empty find nothing.
		ArrayList<String> verses = new ArrayList<String>(Arrays.asList("Ruth 1:1 Alpha beta", "Ruth 1:2 beta gamma", "Ruth 1:3 alpha gamma", "Ruth 1:4 alpha beta gamma"));
		String[][] words = { { "ALPHA", "", "" }, { "", "beta", " " }, { "", "", "Gamma" }, { "alpha", "beta", "" }, { "alpha", "", "gamma" },
				{ "", "beta", "gamma" }, { "alpha", "beta", "gamma" }, { "beta ", "", "" }, { "", "", "" } };
		String[] found = { "1 3 4", "1 2 4", "2 3 4", "1 4", "3 4", "2 4", "4", "2 4", "" };
		// search is called directly on an activity that is built but never set up, so no screen is
		// involved.
		Search_Activity search = Robolectric.buildActivity(Search_Activity.class).get();
		for (int i = 0; i < words.length; i++) {
			search.search(verses, words[i][0], words[i][1], words[i][2]);
			String verseNumbers = "";
			for (int row = 0; row < Search_Activity.results.size(); row++) {
				String result = Search_Activity.results.get(row);
				assertTrue(result, result.startsWith((row + 1) + ". Ruth 1:"));
				// The digit after ':' is the verse number, which is a single digit in these
				// verses.
				verseNumbers += " " + result.charAt(result.indexOf(':') + 1);
			}
			assertEquals(Arrays.toString(words[i]), found[i], verseNumbers.trim());
		}
		search.search(verses, "alpha", "beta", "gamma");
		// Rows read "<n>. <place>", a line break, then the text, and each search replaces the
		// earlier rows.
		assertEquals("[1. Ruth 1:4\nalpha beta gamma]", Search_Activity.results.toString());
	}

	@Test
	public void searchTheBibleFindsAtMost1000RowsAndOpensTheChapter() throws Exception {
		start();
		click(R.id.bookmark);
		click(dialog().findViewById(R.id.search4Title));
		Search_All search = Robolectric.buildActivity(Search_All.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView title = (TextView) search.findViewById(R.id.searchTextView);
		// The bookmark dialog's search4Title button opens the whole-Bible search, with its
		// 1000-row limit in the title.
		assertEquals("Search in KJV (Max.Results 1000)", title.getText());
		ListView list = (ListView) search.findViewById(R.id.searchView4All);

		((EditText) search.findViewById(R.id.editText4All2)).setText("lord");
		click(search.findViewById(R.id.imageSearch4All2));
		awaitSearch(search);
		// A word found in more than 1000 verses stops at 1000 rows.
		assertEquals("The first 1000 results found.", toast());
		assertEquals(1000, list.getCount());

		((EditText) search.findViewById(R.id.editText4All2)).setText("JUBILE");
		ProgressBar progress = (ProgressBar) search.findViewById(R.id.progress4search4All);
		synchronized (progress) {
			// The scan waits for the progress bar held here; the screen must not wait for the scan.
			click(search.findViewById(R.id.imageSearch4All2));
			idle(200);
			// The old count stays in the title while the scan is held.
			assertEquals("Search Results: 1000", title.getText());
		}
		awaitSearch(search);
		// Once the lock is released, the scan finishes with 20 rows and updates both the title and
		// the toast.
		assertEquals("20 results found.", toast());
		assertEquals("Search Results: 20", title.getText());
		assertTrue(((String) list.getItemAtPosition(0)).startsWith("1. Leviticus 25:9\nThen shalt thou"));
		clickRow(list, 0);
		assertEquals(KJV + "Leviticus-25.html", Main_Activity.currentPageURL);
		assertTrue(search.isFinishing());

		search = Robolectric.buildActivity(Search_All.class).setup().get();
		click(search.findViewById(R.id.imageExit4All2));
		assertTrue(search.isFinishing());
	}

	private static void awaitSearch(Search_All search) throws InterruptedException {
		idle(200);
		// The search button is clickable again once a scan ends. Polling up to 1000 times at 10 ms
		// allows about ten seconds, and the looper is drained each time so the results posted from
		// the scan are shown.
		for (int i = 0; i < 1000 && !search.findViewById(R.id.imageSearch4All2).isClickable(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	private Dialog chapterMenu() {
		webView.showContextMenu();
		ShadowLooper.idleMainLooper();
		return dialog();
	}
}

/*
 * Checks the bookmark dialog, the reading history and their files across screen rebuilds and
 * restarts. bookmarkRows opens the dialog from the bookmark button, checks its title and returns
 * its list rows as one string for comparison.
 */
package cc.velraren.v1.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookmarksAndHistoryTest extends AppTest {
	@Test
	public void bookmarksAreAddedOpenedRemovedAndKeptAcrossARestart() {
		start();
		load(KJV + "Genesis-1.html");
		// Row 0 is the action row: it bookmarks a page not yet saved and removes one already
		// saved. The title is the page name, or "Bookmarks" on pages that are not chapters.
		assertEquals("[Bookmark this page.]", bookmarkRows("KJV Genesis 1"));
		clickRow(list(), 0);
		load(KJV + "John-3.html");
		assertEquals("[Bookmark this page., 1.  KJV Genesis 1]", bookmarkRows("KJV John 3"));
		clickRow(list(), 1);
		assertEquals(KJV + "Genesis-1.html", Main_Activity.currentPageURL);
		start(); // the screen made anew in the same process, as when the phone is turned
		load(KJV + "John-3.html");
		assertEquals("[Bookmark this page., 1.  KJV Genesis 1]", bookmarkRows("KJV John 3"));

		// restart clears memory, so the bookmark found here must come from the file.
		restart();
		load(KJV + "Genesis-1.html");
		assertEquals("[Remove this page., 1.  KJV Genesis 1]", bookmarkRows("KJV Genesis 1"));
		clickRow(list(), 0);
		load(Main_ActivityTest.INDEX);
		assertEquals("[Nothing in bookmarks]", bookmarkRows("Bookmarks"));
		restart();
		assertEquals("[Nothing in bookmarks]", bookmarkRows("Bookmarks"));
	}

	@Test
	public void aDamagedBookmarkFileKeepsTheRecordsBeforeTheDamage() throws Exception {
		start();
		File dir = activity.getDir("save", Context.MODE_PRIVATE);
		FileWriter writer = new FileWriter(new File(dir, "bookmarks.txt"));
		// Records take the form "@name#url". The second record has no "#url" part, so only the
		// record before it is expected to load.
		writer.write("@KJV Ruth 1#" + KJV + "Ruth-1.html@KJV Ruth 2@KJV Ruth 3#" + KJV + "Ruth-3.html");
		writer.close();
		restart();
		assertEquals("Sorry, error in the bookmark file!", toast());
		assertEquals("[1.  KJV Ruth 1]", bookmarkRows("Bookmarks"));
	}

	@Test
	public void historyIsSavedFromTheDialogAndTheMenuAndKeptAcrossARestart() {
		start();
		load(KJV + "Genesis-25.html");
		click(R.id.bookmark);
		click(dialog().findViewById(R.id.button2));
		load(KJV + "Exodus-3.html");
		activity.openOptionsMenu();
		// Both the dialog's button2 and menu item 40 save the current page. restart clears
		// userChapters, so Genesis 25 and Exodus 3 can only come back from history.txt.
		optionsMenu().performIdentifierAction(40, 0);
		restart();
		assertEquals(25, BibleBooks.userChapters[0]);
		assertEquals(3, BibleBooks.userChapters[1]);

		load(Main_ActivityTest.INDEX);
		activity.openOptionsMenu();
		// Away from chapter pages the options menu answers with a toast and stays closed.
		assertEquals("This menu is available in the Bible book chapter reading page.", toast());
		assertNull(optionsMenu());
	}

	@Test
	public void historyScreenShowsReadsResetsAndCancels() {
		// Genesis at chapter 25 of 50 gives the 50% row, and 25 of all 1189 chapters comes to 2%.
		BibleBooks.userChapters[0] = 25;
		start();
		click(R.id.bookmark);
		click(dialog().findViewById(R.id.button1));
		// The history screen is built from the intent Main_Activity started, as the system would
		// build it.
		BibleHistory history = Robolectric.buildActivity(BibleHistory.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("History - 2% (25/1189)", ((TextView) history.findViewById(R.id.historyTextView)).getText());
		ListView books = (ListView) history.findViewById(R.id.historyListView);
		assertEquals("Genesis 50: 50% (25)", books.getItemAtPosition(0));
		// Choosing a row and then Read opens that book's saved chapter and closes the screen.
		clickRow(books, 0);
		click(history.findViewById(R.id.buttonRead));
		assertEquals(KJV + "Genesis-25.html", Main_Activity.currentPageURL);
		assertTrue(history.isFinishing());

		history = Robolectric.buildActivity(BibleHistory.class).setup().get();
		// Row 7 is Ruth, which has no saved chapter, so Read opens chapter 1.
		clickRow((ListView) history.findViewById(R.id.historyListView), 7);
		click(history.findViewById(R.id.buttonRead));
		assertEquals(KJV + "Ruth-1.html", Main_Activity.currentPageURL);

		history = Robolectric.buildActivity(BibleHistory.class).setup().get();
		click(history.findViewById(R.id.buttonReset));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to reset the history?", shadowOf(ask).getTitle());
		// The negative button keeps the history; only the positive one clears it, and the restart
		// shows that the cleared state was saved.
		click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(25, BibleBooks.userChapters[0]);
		click(history.findViewById(R.id.buttonReset));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(history.isFinishing());
		restart();
		assertEquals(0, Arrays.stream(BibleBooks.userChapters).sum());

		history = Robolectric.buildActivity(BibleHistory.class).setup().get();
		click(history.findViewById(R.id.buttonCancel));
		assertTrue(history.isFinishing());
	}

	@Test
	public void historyRowsShowReadBooksAsDoneOrNotStarted() {
		// Index 7 is Ruth and 8 is 1Samuel. A saved chapter at or past the book's last reads 100%
		// (OK), while Judges, with nothing saved, shows 0% and no count.
		BibleBooks.userChapters[7] = 4;
		BibleBooks.userChapters[8] = 40;
		ListView books = (ListView) Robolectric.buildActivity(BibleHistory.class).setup().get().findViewById(R.id.historyListView);
		assertEquals("Judges 21: 0%", books.getItemAtPosition(6));
		assertEquals("Ruth 4: 100% (OK)", books.getItemAtPosition(7));
		assertEquals("1Samuel 31: 100% (OK)", books.getItemAtPosition(8));
	}

	@Test
	public void aChapterUrlSetsOnlyItsOwnBook() {
		BibleBooks.setBookChapters(KJV + "John-3.html");
		BibleBooks.setBookChapters(KJV + "1John-5.html");
		// Index 42 is John and 61 is 1John; the sum of 8 shows that 1John-5 did not also set John.
		assertEquals(3, BibleBooks.userChapters[42]);
		assertEquals(5, BibleBooks.userChapters[61]);
		assertEquals(8, Arrays.stream(BibleBooks.userChapters).sum());
	}

	private String bookmarkRows(String title) {
		click(R.id.bookmark);
		assertEquals(title, ((TextView) dialog().findViewById(R.id.dialogText4Title)).getText());
		ArrayList<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list().getCount(); i++)
			rows.add(list().getItemAtPosition(i));
		return rows.toString();
	}

	private static ListView list() {
		return (ListView) dialog().findViewById(R.id.listView4Title);
	}
}

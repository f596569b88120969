/*
 * Checks the today's-verses panel against the bible-kjv.txt asset, and the audio bar. The bar
 * plays chapter mp3 files from the audio4bible/kjv folder on external storage and moves on to the
 * next chapter.
 */
package cc.velraren.v1.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class TodayAndAudioTest extends AppTest {
	@Test
	public void nowShowsAndCopiesTwoVersesOfTheTextAndATapPicksAgain() throws Exception {
		HashSet<String> lines = new HashSet<String>();
		start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("bible-kjv.txt"), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;)
			lines.add(line);
		// Every line of the asset is distinct, so the set size equals BIBLE_MAX_LINES.
		assertEquals(Main_Activity.BIBLE_MAX_LINES, lines.size());

		click(R.id.bookmark);
		click(dialog().findViewById(R.id.button3));
		TextView today = (TextView) activity.findViewById(R.id.todayTextView);
		String verses = today.getText().toString();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.todayLayout).getVisibility());
		assertEquals(verses, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		String[] pair = verses.split("\n\n");
		assertEquals(2, pair.length);
		for (String verse : pair) {
			String[] textAndPlace = verse.split("\n");
			// Each shown verse is the text with its place on the next line; joined back as place,
			// space, text, it must be a line of the asset.
			assertTrue(verse, lines.contains(textAndPlace[1] + " " + textAndPlace[0]));
		}

		click(today);
		// The 200 ms idle lets the new pick show.
		idle(200);
		assertNotEquals(verses, today.getText().toString());
	}

	@Test
	public void audioBarPlaysTheChapterThenTheNextAndPausesAndResumes() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "audio4bible/kjv");
		folder.mkdirs();
		for (String name : new String[] { "Genesis-1.mp3", "Genesis-2.mp3" }) {
			File file = new File(folder, name);
			// The registered info gives each file a length of 4000 ms for Robolectric's
			// MediaPlayer, so the empty files only need to exist.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
			file.createNewFile();
		}
		start();
		View bar = activity.findViewById(R.id.layout4audio);
		Button blue = (Button) activity.findViewById(R.id.buttonBlue);
		Button green = (Button) activity.findViewById(R.id.buttonGreen);
		click(R.id.bookmark);
		click(dialog().findViewById(R.id.button4));
		assertEquals(View.VISIBLE, bar.getVisibility());

		click(blue);
		// The index is not a chapter, so no file name shows.
		assertEquals("", green.getText().toString());
		load(KJV + "Genesis-1.html");
		click(blue);
		assertEquals("Genesis-1.mp3", green.getText().toString());
		assertEquals("18%", blue.getText().toString());
		// After the 4000 ms length, the player has moved on to chapter 2.
		idle(4000);
		assertEquals("Genesis-2.mp3", green.getText().toString());
		// green toggles between pause and play, so the third click leaves playback paused.
		click(green);
		assertFalse(AudioPlayer.mediaPlayer.isPlaying());
		click(green);
		assertTrue(AudioPlayer.mediaPlayer.isPlaying());
		click(green);

		load(KJV + "Genesis-3.html");
		click(blue);
		// A chapter with no file is reported with its full path.
		assertEquals("No \"" + folder + "/Genesis-3.mp3\" file in audio folder", toast());

		click(R.id.bookmark);
		// While audio is on, button4 reads "Audio Off", and clicking it hides the bar.
		assertEquals("Audio Off", ((Button) dialog().findViewById(R.id.button4)).getText().toString());
		click(dialog().findViewById(R.id.button4));
		assertEquals(View.GONE, bar.getVisibility());
	}
}

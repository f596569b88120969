/*
 * Plays a chapter's MP3 from external storage and then keeps playing the following chapters of the
 * same book. setAudioFolderPath builds a version folder and a base folder under "audio4bible", and
 * playAudio reads both. playAudio picks the first folder that holds "book-chapter.mp3" and lists
 * that folder's files for the book. It then hands off to startAudio, whose completion listener
 * advances the shared chapter and calls startAudio again until no listed file matches. Playback
 * state is published through public statics, and Main_Activity.handler is sent message 0.
 */
package cc.velraren.v1.bible;

import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayer {
	private static final String AUDIO_FOLDER_NAME = "audio4bible";
	private static String AUDIO_FOLDER_PATH_1 = null;	// Selected Bible version
	private static String AUDIO_FOLDER_PATH_2 = null;	// Default Bible
	private static String AUDIO_FOLDER_SELECTED = null;
	/**
	 * Names of the files in the selected folder whose names start with currentBook; it is refilled
	 * only by playAudio, so continued playback searches this same list.
	 */
	private static ArrayList<String> audioList = new ArrayList<String>();
	private static String currentBook;
	private static int currentChapter;
	private static String fileName;
	
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	public static boolean isPlaying = false;
	/**
	 * Volatile, so other threads read the latest duration and position written here.
	 */
	public static volatile int totalMilliseconds = 0;
	public static volatile int currentMilliseconds = 0;

	public static void setAudioFolderPath(String versionName) {
		// For version "KJV" this gives "<storage>/audio4bible/KJV/", and both paths end with a
		// separator so a file name can be appended directly.
		AUDIO_FOLDER_PATH_1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AUDIO_FOLDER_NAME + File.separator + versionName + File.separator;
        AUDIO_FOLDER_PATH_2 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AUDIO_FOLDER_NAME + File.separator;
        
        // Concatenating a null version would put the folder name "null" into the path, so the base
        // folder is used for both lookups.
        if (versionName == null) {
        	AUDIO_FOLDER_PATH_1 = AUDIO_FOLDER_PATH_2;
        }
	}
	
	public static void playAudio(String book, String chapter) {
		
		// Set parameters
		currentBook = book;
		// Throws NumberFormatException for a non-numeric chapter; for "Genesis" and "3" the file
		// is "Genesis-3.mp3".
		currentChapter = Integer.valueOf(chapter);
		fileName = book + "-" + chapter + ".mp3";
		
		// Find the folder holding the audio file
		AUDIO_FOLDER_SELECTED = null;
		// The version folder wins; the base folder is only checked when the file is absent there.
		File file1 = new File (AUDIO_FOLDER_PATH_1 + fileName);
		if (file1.exists()) {
			AUDIO_FOLDER_SELECTED = AUDIO_FOLDER_PATH_1.replace(fileName, "");
		} else {
			File file2 = new File (AUDIO_FOLDER_PATH_2 + fileName);
	        if (file2.exists()) {
	        	AUDIO_FOLDER_SELECTED = AUDIO_FOLDER_PATH_2.replace(fileName, "");
	        } 
		}
		
		// Check if file exists
		if (AUDIO_FOLDER_SELECTED == null) {
			String text = "No " + "\"" + AUDIO_FOLDER_PATH_1 + fileName + "\"" + " file in audio folder";
			Toast.makeText(Main_Activity.activity.getApplicationContext(), text, 2).show();
		} else {
	        // Cleared first so the list holds only files from the folder just selected.
	        audioList.clear();
	        	        
	        // Read audio file list
	        File filePath = new File(AUDIO_FOLDER_SELECTED);
	        if (filePath.isDirectory()) {
		        for (File audio : filePath.listFiles(new MP3Filter())) {
		        	audioList.add(audio.getName());
		        }
	        } else {
	    		String text = "No " + "\"" + AUDIO_FOLDER_NAME + "\"" + " folder in external storage";
	    		Toast.makeText(Main_Activity.activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
	    		return;
	        }
	        
	    	// Start audio
	        startAudio(true);
		}		
    }

	/**
	 * Resets the player, then looks fileName up in audioList ignoring case, so "genesis-3.MP3"
	 * still matches "Genesis-3.mp3"; isFirstTime only decides whether a missing file shows a
	 * toast.
	 */
	private static void startAudio(final boolean isFirstTime) {
    	// Reset mediaPlayer to avoid any IllegalStateException
    	mediaPlayer.reset();
	
        String audioPlay = null;
        for (String audio : audioList) {
        	if (audio.equalsIgnoreCase(fileName)) {
        		audioPlay = audio;
        		break;
        	}
        }
        
        if (audioPlay != null) {
    		try {
    			mediaPlayer.setDataSource(AUDIO_FOLDER_SELECTED + audioPlay);
    			mediaPlayer.prepare();
    			mediaPlayer.start();
    			Main_Activity.button4green.setText(audioPlay);
    			isPlaying = true;
    			// The duration is read after prepare, once the source is loaded.
    			totalMilliseconds = mediaPlayer.getDuration();
				Main_Activity.handler.sendEmptyMessage(0);
				
	    		// When audio is finished, play next audio (same book + chapter+1)
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
			    		// Advances the shared chapter, e.g. Genesis-3 finishing queues
			    		// "Genesis-4.mp3"; the chain ends when audioList has no such name.
			    		fileName = currentBook + "-" + (++currentChapter) + ".mp3";
			    		startAudio(false); // Play next file if there is
			    	}
			    });
    		} 
    		catch (IOException e) {
    			Log.d("IOException: ", e.getMessage());
    			// The player was reset above, so the label and state of an earlier track go too.
    			Main_Activity.button4green.setText("");
    			isPlaying = false;
    			Toast.makeText(Main_Activity.activity.getApplicationContext(), "\"" + audioPlay + "\" cannot be played", Toast.LENGTH_LONG).show();
    		}
        } else {
        	// Only the first request shows a toast message; automatic continuation stops silently
        	Main_Activity.button4green.setText("");
        	isPlaying = false;
        	if (isFirstTime) {
        	    String text = "No \"" + fileName + "\" file in audio folder"; 
	    		Toast.makeText(Main_Activity.activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        	}
        }
	}
	
	private static class MP3Filter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// A case-insensitive prefix match on the book, which is set before listFiles runs; the
			// extension is not checked.
			return (name.toLowerCase().startsWith(currentBook.toLowerCase()));
		}
	}
}

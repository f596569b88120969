/*
 * Reads and writes the per-book chapter numbers through FileAssets' one-line files. readHistory
 * fills BibleBooks.userChapters in place, and writeHistory saves the values it currently holds.
 */
package cc.velraren.v1.bible;

import android.app.Activity;

/**
 * Keeps BibleBooks.userChapters in the "save" folder as one line of 66 numbers separated by
 * ',', in book order, so the reading history survives a restart.
 */
public class File4History {
	private static String fileName = "history.txt";
	
	public static void readHistory(Activity activity) {
		String historyInfo = FileAssets.readLine(activity, fileName);
		
		// No file yet means no history: userChapters stays as it is.
		if (historyInfo != null && !historyInfo.trim().equals("")) {
			String[] chapters = historyInfo.split(",");
			// Numbers past the end of the array are ignored, and a shorter line leaves the later
			// books unchanged.
			for (int i=0; i<chapters.length && i<BibleBooks.userChapters.length; i++) {
				BibleBooks.userChapters[i] = Integer.valueOf(chapters[i].trim());
			}
		}
	}
	
	public static void writeHistory(Activity activity) {
		// With Genesis at 25, Exodus at 3 and every other book at 0, this writes "25,3,0,...,0".
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<BibleBooks.userChapters.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(BibleBooks.userChapters[i]);
		}
		FileAssets.writeLine(activity, fileName, sb.toString());
	}
}

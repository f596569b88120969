/*
 * Stores single strings in files under the app's private "save" directory. readLevel and
 * writeLevel use level.txt, while other classes call readLine and writeLine with their own file
 * names.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * One-line files in the app's private "save" folder. The level is the page URL saved at exit,
 * which the next start opens again.
 */
public class FileAssets {
	private static String fileName = "level.txt";
	
	public static String readLevel(Activity activity) {
		return readLine(activity, fileName);
	}
	
	public static void writeLevel(Activity activity, String level) {
		writeLine(activity, fileName, level);
	}
	
	/**
	 * Null when nothing was saved yet.
	 */
	static String readLine(Activity activity, String name) {
		// getDir creates the "save" directory when it is missing, so on a first run only the file
		// itself can be absent.
		File file = new File(activity.getDir("save", Context.MODE_PRIVATE), name);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			// Only the first line is returned. An empty file gives null, and so does any
			// IOException, such as a missing file.
			String line = br.readLine();
			br.close();
			return line;
		} catch(IOException ioe) {
			return null;
		}
	}
	
	static void writeLine(Activity activity, String name, String line) {
		File file = new File(activity.getDir("save", Context.MODE_PRIVATE), name);
		try {
			// The new line replaces the file's content.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
			bw.write(line);
			bw.close();
		} catch(IOException ioe) {
			// do nothing: the file keeps what was saved before
		}
	}
}

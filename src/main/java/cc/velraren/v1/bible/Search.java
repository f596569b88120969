/*
 * Loads one book's verses of the selected version from a bundled text asset into a shared static
 * list that Search_Activity filters. Other code sets the static version and book fields before
 * readBibleVerses is called. The call reloads only when the cached list no longer matches them,
 * puts header lines into Search_Activity.results, and drives Main_Activity's search progress bar.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Search {

	public static ArrayList<String> bibleVerses	= new ArrayList<String>();
	public static String prevBibleVersion		= "";
	public static String bibleVersion			= "";
	public static String bibleBook				= "";

	public static void readBibleVerses(Activity activity) {
		// Reload when the version changed, nothing is cached, or the first cached line belongs to
		// another book; otherwise the cache is reused and only the progress bar and
		// prevBibleVersion change.
		if (!bibleVersion.equals(prevBibleVersion) || bibleVerses.size() <= 0 || !bibleVerses.get(0).startsWith(bibleBook)) {
			bibleVerses.clear();
			Search_Activity.results.clear();

			String bibleFilename = null;
			Search_Activity.results.add("Search in "+bibleVersion+" "+bibleBook);
			// Only KJV, compared case-insensitively, maps to an asset; any other version leaves
			// bibleFilename null, so nothing is read and bibleVerses stays empty.
			if (bibleVersion.equalsIgnoreCase("KJV")) {
				bibleFilename = "bible-kjv.txt";
				Search_Activity.results.add("The Holy Bible, King James Version (KJV) Copyright 1611 by King James I of England. No rights reserved.");
			}

			AssetManager assetManager = activity.getResources().getAssets();
			InputStream inputStream = null;

			if (bibleFilename != null) {
				try {
					inputStream = assetManager.open(bibleFilename);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
					InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream, "UTF-8");
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

					int counter = 0;
					String line = null;
					while ((line = bufferedReader.readLine()) != null) {
						((Main_Activity) Main_Activity.activity).progressBar4Search.setProgress(counter / 310);
						counter++;
						if (line.startsWith(bibleBook) == true) {
							bibleVerses.add(line);
						}
					}

					inputStream.close();
				} catch (IOException e) {
					Log.d("Debug", "readBibleVerses() has error("+e.getMessage()+").");
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e1) {
							// Intentionally blank
						}
					}
				}
			}
		}
		((Main_Activity) Main_Activity.activity).progressBar4Search.setProgress(100);
		prevBibleVersion = bibleVersion;
	}
}

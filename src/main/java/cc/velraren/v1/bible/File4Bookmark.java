/*
 * Loads and saves bookmarks in "bookmarks.txt" inside the app-private "save" directory, storing
 * the whole list as one line. Each bookmark is written as "@name#url". readBookmarks appends
 * parsed bookmarks to the caller's list without clearing it. writeBookmarks replaces the file with
 * the full list.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class File4Bookmark {
	private static String fileName = "bookmarks.txt";
	
	public static void readBookmarks(Activity activity, ArrayList<Bookmark> mainBookmarkList) {
		String bookmarkInfo = null;
		
		File dir = activity.getDir("save", Context.MODE_PRIVATE);
		String path = dir.getAbsolutePath();
		File file = new File(path + File.separator + fileName);
		FileInputStream fis = null;
		
		try {
			// On first run an empty file is created, so readLine returns null and nothing is
			// loaded.
			if(!file.exists()) {
				file.createNewFile();  
			}
			
			fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			
			// Only the first line is read; writeBookmarks emits no newline, so the whole list fits
			// on it.
			bookmarkInfo = br.readLine(); // One line (eliminate unnecessary "\n")
			
			fis.close();
		} catch(IOException ioe){
			if(fis != null){
				try{
					fis.close();
				} catch(IOException ioe2) {
					// do nothing (dont want to send exception for printStackTrace)
				}
			}

		}
		
		try {
			// A blank or missing line leaves the list untouched.
			if (bookmarkInfo != null && !bookmarkInfo.trim().equals("")) {
				// "@Gen 1#urlA@John 3#urlB" splits into "", "Gen 1#urlA" and "John 3#urlB"; the
				// empty first part is skipped, so names and URLs must hold no '@' or '#'.
				String[] bookmarkInfoSplit = bookmarkInfo.split("@");
				String[] pageInfo = null;
				for(String eachPageInfo : bookmarkInfoSplit) {
					if (!eachPageInfo.trim().equals("")) {
						pageInfo = eachPageInfo.split("#");
						// Each load draws new IDs from the shared counter, so the IDs follow load
						// order.
						Bookmark bookmark = new Bookmark();
						bookmark.pageName = pageInfo[0];
						bookmark.pageURL = pageInfo[1];
						mainBookmarkList.add(bookmark);
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), "Sorry, error in the bookmark file!", 2).show();
		}
	}
	
	public static void writeBookmarks(Activity activity, ArrayList<Bookmark> mainBookmarkList) {
		FileOutputStream fos = null;
		
		try {
			StringBuilder sb = new StringBuilder();
			for(Bookmark bookmark : mainBookmarkList) {
				sb.append("@").append(bookmark.pageName).append("#").append(bookmark.pageURL);
			}
			String bookmarkInfo = sb.toString();
			
			File dir = activity.getDir("save", Context.MODE_PRIVATE);
			String path = dir.getAbsolutePath();
			File file = new File(path + File.separator + fileName);
			
			// The old file is deleted and recreated, then opened in overwrite mode, so the write
			// replaces the previous contents.
			if (file.exists()) {
				file.delete();
			}
			
			file.createNewFile();
			fos = new FileOutputStream(file, false);
			
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			
			bw.write(bookmarkInfo);
			bw.flush();
			
			fos.close();
		}catch(IOException ioe){
			Toast.makeText(activity.getApplicationContext(), "Sorry, the bookmarks could not be saved!", Toast.LENGTH_LONG).show();
	          if(fos != null){
	                try{
	                     fos.close();
	                  }catch(IOException ioe2){
	                        //do nothing (dont want to send exception for printStackTrace)
	                  }
	           }
		}
	}
}

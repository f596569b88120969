/*
 * Searches a bundled plain-text asset for up to three words, ignoring case, lists the matching
 * verse lines, and opens the chosen verse's HTML page in the main screen's browser. A tap on the
 * search icon sends message 0 to handler4file after a short delay. The handler runs search() on a
 * worker thread, which reads the asset line by line and calls searchByText(), which adds formatted
 * matches to the shared results list. Message 1 then binds that list to the ListView. The static
 * Main_Activity.ignoreClick flag and the icon's clickable state block a second search until
 * message 1 arrives or the version check fails.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Search_All extends Activity {
	private        ListView listView                         = null;
	private        EditText editText1                          = null;
	private        EditText editText2                          = null;
	private        EditText editText3                          = null;
	private        TextView searchTextView                     = null;
	private        ImageView imageSearch2                      = null;
	/**
	 * Holds the rows shown in the list. It is the version row after setupSearch(), or up to 1000
	 * formatted matches after a search. The worker thread fills it while the list has no adapter.
	 */
	private        ArrayList<String> results                   = new ArrayList<String>();
	private final  String url4BibleFolderPrefix                = "file:///android_asset/Bible/";
	private        String bibleVersion                         = "";
	private        String fileName                             = "";
	private        ProgressBar progressBar4Search4All          = null;
	/**
	 * This is the running number put in front of each match. search() resets it to 1 so every
	 * search numbers its rows from "1.".
	 */
	private        int searchCount                             = 1;
	/**
	 * Gates the search in the handler. setupSearch() and a tap on the version row set it to true,
	 * and only then does message 0 start a scan.
	 */
	private        boolean isSelected                          = false;
	/**
	 * Set in onCreate(), it gives the Activity as a Context inside the Handler, where "this" is
	 * the handler itself.
	 */
	public         Search_All instance 				   = null;

	/**
	 * Handles two messages. Message 0 starts the background scan. Message 1 shows the results,
	 * wires up row taps and re-enables the search icon. Any message that arrives while isSelected
	 * is false only shows a toast and re-enables the icon.
	 */
	public Handler handler4file = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isSelected) {
				if (msg.what == 0) {
					// The file is scanned on a thread of its own, so this screen and its progress bar
					// stay live. The list lets go of the results until message 1 shows them here.
					final String text1 = editText1.getText().toString(), text2 = editText2.getText().toString(), text3 = editText3.getText().toString();
					listView.setAdapter(null);
					new Thread() {
						@Override
						public void run() {
							search(text1, text2, text3);
							handler4file.sendEmptyMessage(1);
						}
					}.start();
					return;
				}
				// This point is reached for message 1 and for any other non-zero message. The
				// adapter is rebuilt over the same results list the worker filled.
				searchTextView.setText("Search Results: " + results.size());
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(instance, R.layout.text4search, results);
				listView.setAdapter(arrayAdapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				listView.clearChoices();
				listView.setSelected(false);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						String url4Searched = results.get(position);
						// A limit of 4 keeps the row number, book and "chapter:verse" apart. For a
						// row "1. Gen 1:1\nIn the beginning", the parts are "1.", "Gen", "1:1\nIn"
						// and "the beginning", so the chapter is "1". On the version row, the
						// third part is "Bible,", Integer.valueOf fails and the tap is ignored.
						String[] url4searched = url4Searched.split(" ", 4);

						try {
							Integer.valueOf(url4searched[2].split(":")[0]); // skip items that are not verse results
						} catch(Exception e) {
							return;
						}

						// This undoes the display mapping in searchByText(). It finds the
						// BIBLE_BOOKS_KR entry at the same index and puts back the BIBLE_BOOKS
						// name, so the file name uses that form.
						if (bibleVersion.equalsIgnoreCase("REVISION")) {
							for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
								if (url4searched[1].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0])) {
									url4searched[1] = BibleBooks.BIBLE_BOOKS[p].split(" ")[0];
									break;
								}
							}
						}

						url4Searched = url4BibleFolderPrefix + bibleVersion + "/" + bibleVersion + "-";
						url4Searched = url4Searched + url4searched[1] + "-" + url4searched[2].split(":")[0] + ".html";
						// Both the dialog and the browser are static members of Main_Activity.
						// This screen closes itself after handing off the URL.
						Main_Activity.bookmarkDialog.dismiss();
						Main_Activity.browser.loadUrl(url4Searched);
						finish();
					}
				});
				// The wording depends on the progress bar. search() sets it from counter/310, so
				// it reaches 100 only once line index 31000 is read. A scan that stops earlier,
				// including one stopped by the 1000-result cap, shows "The first N results found."
				if (progressBar4Search4All.getProgress() < 100) {
					Toast.makeText(getApplicationContext(), "The first " + results.size() + " results found.", Toast.LENGTH_LONG).show();
				} else { // == 100
					if (results.size() > 1)
						Toast.makeText(getApplicationContext(), results.size() + " results found.", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getApplicationContext(), results.size() + " result found.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Bible version is not selected.", Toast.LENGTH_LONG).show();
			}
			// The click guard is released only here. While a scan runs, message 0 returns early,
			// so the icon stays blocked until message 1 arrives.
			Main_Activity.ignoreClick = false;
			imageSearch2.setClickable(true);
	}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
	}

	/**
	 * Resets the list to a single version row and clears any earlier results. It also ends by
	 * selecting KJV directly, so a search works without tapping the row.
	 */
	private void setupSearch() {
		isSelected = false;
		searchTextView.setText("Select the Bible version to search");
		results.clear();
		results.add("The Holy Bible, King James Version (KJV) Copyright 1611 by King James I of England. No rights reserved.");

		listView = (ListView) findViewById(R.id.searchView4All);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.text4search, results);
		listView.setAdapter(arrayAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.clearChoices();
		listView.setSelected(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				// Only row 0 selects a version. A tap on any row resets the progress bar.
				if (position == 0) {
					searchTextView.setText("Search in KJV (Max.Results 1000)");
					bibleVersion = "Kjv"; fileName = "bible-kjv.txt";
					isSelected = true;
				}
				progressBar4Search4All.setProgress(0);
			}
		});
		searchTextView.setText("Search in KJV (Max.Results 1000)");
		bibleVersion = "Kjv"; fileName = "bible-kjv.txt";
		isSelected = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search4all);
		searchTextView = (TextView) findViewById(R.id.searchTextView);
		progressBar4Search4All = (ProgressBar) findViewById(R.id.progress4search4All);
		editText1 = (EditText) findViewById(R.id.editText4All1);
		editText1.setOnKeyListener(onKeyEvent); editText1.clearFocus();
		editText2 = (EditText) findViewById(R.id.editText4All2);
		editText2.setOnKeyListener(onKeyEvent); editText2.clearFocus();
		editText3 = (EditText) findViewById(R.id.editText4All3);
		editText3.setOnKeyListener(onKeyEvent); editText3.clearFocus();
		setupSearch();

		imageSearch2 = (ImageView) findViewById(R.id.imageSearch4All2);
		imageSearch2.setOnClickListener(new View.OnClickListener() {
			@Override
			public synchronized void onClick(View buttonView) {
				// The flag is static on Main_Activity, so it is shared with that screen. It is set
				// before the delayed post so that repeated taps are dropped until the handler
				// clears it.
				if (!Main_Activity.ignoreClick) {
					if (isSelected) {
						Toast.makeText(getApplicationContext(), "Searching in progress... Please wait.", Toast.LENGTH_LONG).show();
					}
					// This is reset here so the bar starts at 0 before the 200 ms post reaches the
					// handler.
					progressBar4Search4All.setProgress(0);
					Main_Activity.ignoreClick = true;
					imageSearch2.setClickable(false);
					// Posting the search with a delay lets the click return first, so the toast and
					// the reset progress bar can show. The handler then scans on another thread.
					handler4file.sendEmptyMessageDelayed(0, 200);
				}
			}
		});

		final ImageView imageExit2 = (ImageView) findViewById(R.id.imageExit4All2);
		imageExit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		// Each return to this screen runs setupSearch() again, so earlier results are replaced by
		// the version row.
		setupSearch();
		super.onResume();
	}

	/**
	 * This runs on the worker thread started by message 0. It clears the static lists in Search
	 * and Search_Activity as well as this screen's results, then scans the asset named by
	 * fileName, one UTF-8 line at a time. When an IOException occurs, it is logged, the stream is
	 * closed, and the matches found so far are kept.
	 */
	public void search(String searchWord1, String searchWord2, String searchWord3) {
		Search.bibleVerses.clear();
		Search_Activity.results.clear();
		results.clear();
		progressBar4Search4All.setProgress(0);
		InputStream is = null;

		AssetManager assetManager = getResources().getAssets();
		try {
			if (fileName != null) {
				is = assetManager.open(fileName);
				BufferedInputStream bis = new BufferedInputStream(is);
				InputStreamReader isr = new InputStreamReader(bis, "UTF-8");
				BufferedReader br = new BufferedReader(isr);

				searchCount = 1;
				String line;
				int counter=0;
				while ((line = br.readLine()) != null) {
					// Integer division maps each 310 lines to one percent. For example, line index
					// 15500 gives 50, and index 31000 gives 100.
					progressBar4Search4All.setProgress(counter/310); // progress as a rough percentage of the lines read
					counter++;
					searchByText(line, searchWord1, searchWord2, searchWord3);
					// The cap is checked after each line. Because one line adds at most one row,
					// the list stops at exactly 1000.
					if (results.size() >= 1000) {
						break;
					}
				}
				is.close();
			}
		} catch (IOException ioe) {
			Log.d("Debug", "readBibleVerses4All() has error(" + ioe.getMessage() + ").");
			if (is != null) try { is.close(); } catch (IOException ioex) { }
		}
	}
		
	/**
	 * Adds the line to results when it contains every non-blank search word, ignoring case. A word
	 * that is empty or only spaces is not used. The seven branches cover every mix of blank and
	 * non-blank words, so when all three are blank, no branch matches and nothing is added.
	 */
	private void searchByText(String line, String searchWord1, String searchWord2, String searchWord3) {
		// Each upper-cased word is tested with contains() against the upper-cased line. A word
		// that still has spaces around it must match those spaces too, because only the blank
		// check trims.
		String et1 = searchWord1.toUpperCase(), et2 = searchWord2.toUpperCase(), et3 = searchWord3.toUpperCase();
			// This branch handles the case where only the first word is given. The branches below
			// cover the other mixes of given words.
			if (et1 != null && !et1.trim().equalsIgnoreCase("") && (et2 == null || et2.trim().equalsIgnoreCase("")) && (et3 == null || et3.trim().equalsIgnoreCase(""))) {
				String upperLine = line.toUpperCase();
				if (upperLine.contains(et1)) {
					// Each line is read as book, then "chapter:verse", then the verse text. A
					// matching line with fewer than three space-separated parts is skipped and
					// does not use up a number.
					String[] strArray = line.split(" ", 3);
					// For the REVISION version, the book name shown is swapped for the first word
					// of the BIBLE_BOOKS_KR entry at the same index, and the row tap reverses
					// this.
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
							if (strArray[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[p].split(" ")[0])) {
								strArray[0] = BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0];
								break;
							}
						}
						if (strArray.length > 2) {
							// The row text is "N. book chapter:verse", then a newline, then the
							// verse text, and the row-tap listener depends on this layout to split
							// it. For example, it builds "3. Gen 1:3\nAnd God said".
							results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
							searchCount++;
						}
						// This return skips the general add below, so a REVISION match is recorded
						// only once.
						return;
					}
					if (strArray.length > 2) {
						results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
						searchCount++;
					}
				}
			} else if (et1 != null && !et1.trim().equalsIgnoreCase("") && et2 != null && !et2.trim().equalsIgnoreCase("") && (et3 == null || et3.trim().equalsIgnoreCase(""))) {
				String upperLine = line.toUpperCase();
				if (upperLine.contains(et1) && upperLine.contains(et2)) {
					String[] strArray = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
							if (strArray[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[p].split(" ")[0])) {
								strArray[0] = BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0];
								break;
							}
						}
						if (strArray.length > 2) {
							results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
							searchCount++;
						}
						return;
					}
					if (strArray.length > 2) {
						results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
						searchCount++;
					}
				}
			} else if (et1 != null && !et1.trim().equalsIgnoreCase("") && et2 != null && !et2.trim().equalsIgnoreCase("") && et3 != null && !et3.trim().equalsIgnoreCase("")) {
				String upperLine = line.toUpperCase();
				if (upperLine.contains(et1) && upperLine.contains(et2) && upperLine.contains(et3)) {
					String[] strArray = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
							if (strArray[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[p].split(" ")[0])) {
								strArray[0] = BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0];
								break;
							}
						}
						if (strArray.length > 2) {
							results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
							searchCount++;
						}
						return;
					}
					if (strArray.length > 2) {
						results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
						searchCount++;
					}
				}
			} else if (et1 != null && !et1.trim().equalsIgnoreCase("") && (et2 == null || et2.trim().equalsIgnoreCase("")) && et3 != null && !et3.trim().equalsIgnoreCase("")) {
				String upperLine = line.toUpperCase();
				if (upperLine.contains(et1) && upperLine.contains(et3)) {
					String[] strArray = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
							if (strArray[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[p].split(" ")[0])) {
								strArray[0] = BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0];
								break;
							}
						}
						if (strArray.length > 2) {
							results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
							searchCount++;
						}
						return;
					}
					if (strArray.length > 2) {
						results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
						searchCount++;
					}
				}
			} else if ((et1 == null || et1.trim().equalsIgnoreCase("")) && et2 != null && !et2.trim().equalsIgnoreCase("") && et3 != null && !et3.trim().equalsIgnoreCase("")) {
				String upperLine = line.toUpperCase();
				if (upperLine.contains(et2) && upperLine.contains(et3)) {
					String[] strArray = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
							if (strArray[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[p].split(" ")[0])) {
								strArray[0] = BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0];
								break;
							}
						}
						if (strArray.length > 2) {
							results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
							searchCount++;
						}
						return;
					}
					if (strArray.length > 2) {
						results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
						searchCount++;
					}
				}
			} else if ((et1 == null || et1.trim().equalsIgnoreCase("")) && et2 != null && !et2.trim().equalsIgnoreCase("") && (et3 == null || et3.trim().equalsIgnoreCase(""))) {
				String upperLine = line.toUpperCase();
				if (upperLine.contains(et2)) {
					String[] strArray = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
							if (strArray[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[p].split(" ")[0])) {
								strArray[0] = BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0];
								break;
							}
						}
						if (strArray.length > 2) {
							results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
							searchCount++;
						}
						return;
					}
					if (strArray.length > 2) {
						results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
						searchCount++;
					}
				}
			} else if ((et1 == null || et1.trim().equalsIgnoreCase("")) && (et2 == null || et2.trim().equalsIgnoreCase("")) && et3 != null && !et3.trim().equalsIgnoreCase("")) {
				String upperLine = line.toUpperCase();
				if (upperLine.contains(et3)) {
					String[] strArray = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int p=0; p<BibleBooks.BIBLE_BOOKS.length; p++) {
							if (strArray[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[p].split(" ")[0])) {
								strArray[0] = BibleBooks.BIBLE_BOOKS_KR[p].split(" ")[0];
								break;
							}
						}
						if (strArray.length > 2) {
							results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
							searchCount++;
						}
						return;
					}
					if (strArray.length > 2) {
						results.add(searchCount + ". " + strArray[0] + " " + strArray[1] + "\n" + strArray[2]);
						searchCount++;
					}
				}
			}
	}

	/**
	 * Shared by all three fields, this listener consumes the Enter key-down, so Enter does not
	 * reach the field's own handling. All other keys return false and behave as usual.
	 */
	private View.OnKeyListener onKeyEvent = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			return ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER));
		}
	};

	@Override
	public void onBackPressed() {
		// Back simply closes this screen, with no further step.
		super.finish();
	}

}

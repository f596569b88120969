/*
 * Shows a search screen with three keyword fields over the verses cached by
 * Search.readBibleVerses, listing matches in a ListView backed by the static results list.
 * Pressing the search image runs search, which refills results, then rebuilds the adapter and
 * attaches a row click handler. A tapped verse row becomes a chapter page URL built from
 * Main_Activity.currentPageURL; it is loaded in Main_Activity's browser, the dialog there is
 * dismissed and this activity finishes.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class Search_Activity extends Activity {

	public static Search_Activity instance = null;

	private static ListView listView	= null;
	private static EditText editText1	= null;
	private static EditText editText2	= null;
	private static EditText editText3	= null;
	/**
	 * Shared with Search.readBibleVerses, which puts header lines here; search clears it and adds
	 * numbered entries, so the headers show only until the first search.
	 */
	public static ArrayList<String> results = new ArrayList<String>();
	private static ImageView imageSearch2 = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		listView = (ListView)findViewById(R.id.searchView);
		// The adapter wraps the static results list itself, so whatever is in it when the screen
		// opens is shown.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.text4search, results);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.clearChoices();
		listView.setSelected(false);

		editText1 = (EditText)findViewById(R.id.editText1);
		editText1.setOnKeyListener(onKeyEvent);
		editText2 = (EditText)findViewById(R.id.editText2);
		editText2.setOnKeyListener(onKeyEvent);
		editText3 = (EditText)findViewById(R.id.editText3);
		editText3.setOnKeyListener(onKeyEvent);

		imageSearch2 = (ImageView)findViewById(R.id.imageSearch2);
		imageSearch2.setOnClickListener(new View.OnClickListener() {

			@Override
			public synchronized void onClick(View v) {
				// Search image clicked
				imageSearch2.setClickable(false);

				search(Search.bibleVerses, editText1.getText().toString(), editText2.getText().toString(), editText3.getText().toString());

				// A new adapter is built because search replaced the list's contents without
				// notifying the old one.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance, R.layout.text4search, results);
				listView.setAdapter(adapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				listView.clearChoices();
				listView.setSelected(false);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						String searchedEntry = results.get(position);

						// Verse rows are built as "N. ref1 ref2\ntext", so splitting on spaces
						// with a limit of 4 puts ref2 joined by the newline to the first text word
						// at index 2; for example "1. Gen 1:1\nIn the beginning" gives "1:1\nIn",
						// whose part before ':' is "1".
						String[] url4Searched = searchedEntry.split(" ", 4);

						// Entries without a chapter number (e.g. headers) are not clickable
						try {
							// Any row whose index-2 token is missing or has no number before ':'
							// throws here and is ignored; a header such as "Search in KJV Gen"
							// yields "KJV", so tapping it does nothing.
							Integer.valueOf(url4Searched[2].split(":")[0]);
						} catch (Exception e) {
							return;
						}

						String[] url4Separated = Main_Activity.currentPageURL.split("-");

						// Keeps everything before the first '-' of the current page URL and
						// appends book and chapter; with current URL "a-Gen-3.html", bibleBook
						// "Gen" and chapter 12 the result is "a-Gen-12.html".
						String newURL = url4Separated[0]+"-"+Search.bibleBook+"-"+url4Searched[2].split(":")[0]+".html";

						Main_Activity.dialogCustomized.dismiss();
						Main_Activity.browser.loadUrl(newURL); Search_Activity.this.finish();
					}

				});

				// The count covers only entries added by search, since results was cleared first;
				// zero or one gives the singular word.
				if (results.size() > 1) {
					Toast.makeText(Search_Activity.this.getApplicationContext(), results.size()+" results found.", 2).show();
				} else {
					Toast.makeText(Search_Activity.this.getApplicationContext(), results.size()+" result found.", 2).show();
				}			

				imageSearch2.setClickable(true);
			}

		});

		ImageView imageExit2 = (ImageView)findViewById(R.id.imageExit2);
		imageExit2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Search_Activity.this.finish();
			}

		});

	}

	private View.OnKeyListener onKeyEvent = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning true for an Enter key-down consumes it so the field does not handle it;
			// every other key passes through.
			return (event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER;
		}

	};

	@Override
	public void onResume() {
		if (listView != null) {
			// Attaches the same row handler used after a search, so rows already in the list
			// before search is pressed can also be tapped.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					String searchedEntry = results.get(position);

					String[] url4Searched = searchedEntry.split(" ", 4);

					// Entries without a chapter number (e.g. headers) are not clickable
					try {
						Integer.valueOf(url4Searched[2].split(":")[0]);
					} catch (Exception e) {
						return;
					}

					String[] url4Separated = Main_Activity.currentPageURL.split("-");

					String newURL = url4Separated[0]+"-"+Search.bibleBook+"-"+url4Searched[2].split(":")[0]+".html";

					Main_Activity.dialogCustomized.dismiss();
					Main_Activity.browser.loadUrl(newURL); Search_Activity.this.finish();
				}

			});
		} 
		super.onResume();
	}

	/**
	 * Fills results with numbered matches from verses, testing each keyword as a case-insensitive
	 * substring of the whole line, reference included. A keyword counts as given when it is
	 * non-blank after trimming, but it is matched untrimmed, spaces included. The branches below
	 * cover each combination of given fields, a verse must contain every given keyword, and with
	 * all three blank nothing is added.
	 */
	public void search(ArrayList<String> verses, String searchWord1, String searchWord2, String searchWord3) {
		results.clear();

		searchWord1 = searchWord1.toUpperCase();
		searchWord2 = searchWord2.toUpperCase();
		searchWord3 = searchWord3.toUpperCase();

		int counter = 1;
		if (((searchWord1 != null && searchWord1.trim().equalsIgnoreCase(""))==false) &&
				((searchWord2 == null || searchWord2.trim().equalsIgnoreCase(""))==true) &&
				((searchWord3 == null || searchWord3.trim().equalsIgnoreCase(""))==true)) {
			for (String verse:verses) {
				String upperCaseLine = verse.toUpperCase();
				if (upperCaseLine.contains(searchWord1)) {
					// Splits into the first two space-separated tokens and the rest; lines with
					// fewer than three tokens are skipped, and "Gen 1:1 In the beginning" as the
					// first match becomes "1. Gen 1:1\nIn the beginning".
					String[] newVerse = verse.split(" ", 3);
					if (newVerse.length > 2) {
						results.add(counter+". "+newVerse[0]+" "+newVerse[1]+"\n"+newVerse[2]);
						counter++;
					}
				}
			}
		} else if (((searchWord1 != null && searchWord1.trim().equalsIgnoreCase(""))==false) &&
				((searchWord2 != null && searchWord2.trim().equalsIgnoreCase(""))==false) &&
				((searchWord3 == null || searchWord3.trim().equalsIgnoreCase(""))==true)) {
			// Keywords one and two given, three blank.
			for (String verse:verses) {
				String upperCaseLine = verse.toUpperCase();
				if (upperCaseLine.contains(searchWord1) && upperCaseLine.contains(searchWord2)) {
					String[] newVerse = verse.split(" ", 3);
					if (newVerse.length > 2) {
						results.add(counter+". "+newVerse[0]+" "+newVerse[1]+"\n"+newVerse[2]);
						counter++;
					}
				}
			}
		} else if (((searchWord1 != null && searchWord1.trim().equalsIgnoreCase(""))==false) &&
				((searchWord2 != null && searchWord2.trim().equalsIgnoreCase(""))==false) &&
				((searchWord3 != null && searchWord3.trim().equalsIgnoreCase(""))==false)) {
			// All three keywords given.
			for (String verse:verses) {
				String upperCaseLine = verse.toUpperCase();
				if (upperCaseLine.contains(searchWord1) && upperCaseLine.contains(searchWord2) && upperCaseLine.contains(searchWord3)) {
					String[] newVerse = verse.split(" ", 3);
					if (newVerse.length > 2) {
						results.add(counter+". "+newVerse[0]+" "+newVerse[1]+"\n"+newVerse[2]);
						counter++;
					}
				}
			}
		} else if (((searchWord1 != null && searchWord1.trim().equalsIgnoreCase(""))==false) &&
				((searchWord2 == null || searchWord2.trim().equalsIgnoreCase(""))==true) &&
				((searchWord3 != null && searchWord3.trim().equalsIgnoreCase(""))==false)) {
			// Keywords one and three given, two blank.
			for (String verse:verses) {
				String upperCaseLine = verse.toUpperCase();
				if (upperCaseLine.contains(searchWord1) && upperCaseLine.contains(searchWord3)) {
					String[] newVerse = verse.split(" ", 3);
					if (newVerse.length > 2) {
						results.add(counter+". "+newVerse[0]+" "+newVerse[1]+"\n"+newVerse[2]);
						counter++;
					}
				}
			}
		} else if (((searchWord1 != null && searchWord1.trim().equalsIgnoreCase(""))==false) ||
				((searchWord2 == null || searchWord2.trim().equalsIgnoreCase(""))==true) ||
				((searchWord3 == null || searchWord3.trim().equalsIgnoreCase(""))==true)) {
			// Reached only with keyword one blank, since the branches above cover every case where
			// it is given, and with two or three blank; this test then splits on whether keyword
			// two is blank.
			if (((searchWord1 != null && searchWord1.trim().equalsIgnoreCase(""))==false) ||
					((searchWord2 == null || searchWord2.trim().equalsIgnoreCase(""))==true) ||
					((searchWord3 != null && searchWord3.trim().equalsIgnoreCase(""))==false)) {
				// With two blank, only a given keyword three searches; if three is blank too,
				// nothing is added.
				if (((searchWord1 == null || searchWord1.trim().equalsIgnoreCase(""))==true) &&
						((searchWord2 == null || searchWord2.trim().equalsIgnoreCase(""))==true) &&
						((searchWord3 != null && searchWord3.trim().equalsIgnoreCase(""))==false)) {
					for (String verse:verses) {
						String upperCaseLine = verse.toUpperCase();
						if (upperCaseLine.contains(searchWord3)) {
							String[] newVerse = verse.split(" ", 3);
							if (newVerse.length > 2) {
								results.add(counter+". "+newVerse[0]+" "+newVerse[1]+"\n"+newVerse[2]);
								counter++;
							}
						}
					}
				}
			} else {
				// Only the second word is given
				for (String verse:verses) {
					String upperCaseLine = verse.toUpperCase();
					if (upperCaseLine.contains(searchWord2)) {
						String[] newVerse = verse.split(" ", 3);
						if (newVerse.length > 2) {
							results.add(counter+". "+newVerse[0]+" "+newVerse[1]+"\n"+newVerse[2]);
							counter++;
						}
					}
				}
			}
		} else {
			// Only the second and third words are given
			for (String verse:verses) {
				// Reached with keyword one blank and both two and three given.
				String upperCaseLine = verse.toUpperCase();
				if (upperCaseLine.contains(searchWord2) && upperCaseLine.contains(searchWord3)) {
					String[] newVerse = verse.split(" ", 3);
					if (newVerse.length > 2) {
						results.add(counter+". "+newVerse[0]+" "+newVerse[1]+"\n"+newVerse[2]);
						counter++;
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.finish();
	}
	
}

/*
 * Shows reading progress built from BibleBooks.userChapters, with an overall percentage heading a
 * per-book list. Read loads the selected book's recorded chapter into Main_Activity.browser and
 * closes. Reset asks for confirmation, zeroes the progress and writes it through File4History, and
 * Cancel closes. The listeners close the screen through the static instance set in onCreate.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BibleHistory extends Activity {
	public static BibleHistory instance = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Stored first so that the click listeners can close the screen through it.
    	instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        
        TextView textView = (TextView) findViewById(R.id.historyTextView);
        
        // Calculate % (all / by chapter)
        int sumOfAll = 0;
        for(int bookChapter : BibleBooks.BIBLE_CHAPTERS) {
        	sumOfAll += bookChapter;
        }
        int userAll = 0;
        for(int userChapter : BibleBooks.userChapters) {
        	userAll += userChapter;
        }        
		// Float division, then truncation: 119 of 1189 chapters gives 10.008, which shows as 10%.
		int percentAll = (int)(((float)userAll / sumOfAll) * 100.0f);
		textView.setText("History - " + percentAll + "% (" + userAll + "/" + sumOfAll + ")");
		
		// List
		final ListView listView = (ListView) findViewById(R.id.historyListView);
        ArrayList<String> bookList = new ArrayList<String>();
        
        // Books with % by chapter
        for (int i=0; i<BibleBooks.BIBLE_BOOKS.length; i++) {
        	// Values at or above the chapter count show 100%, and values of zero or below show 0%.
        	if (BibleBooks.userChapters[i] >= BibleBooks.BIBLE_CHAPTERS[i]) {
        		bookList.add(BibleBooks.BIBLE_BOOKS[i] + ": " + "100% (OK)");
        	} else if (BibleBooks.userChapters[i] <= 0) {
        		bookList.add(BibleBooks.BIBLE_BOOKS[i] + ": " + "0%");
        	} else {
    			// Genesis at chapter 25 of 50 gives "Genesis 50: 50% (25)".
    			int percent = (int)(((float)BibleBooks.userChapters[i] / BibleBooks.BIBLE_CHAPTERS[i]) * 100.0f);
    			bookList.add(BibleBooks.BIBLE_BOOKS[i] + ": " + percent + "% (" + BibleBooks.userChapters[i] + ")");
        	}
        }
    	ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.text4list, bookList);
        listView.setAdapter(arrayAdapter);
        // Single choice makes getCheckedItemPosition report the selected row, and clearChoices
        // starts with none selected.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.clearChoices();
        
        Button buttonRead = (Button)findViewById(R.id.buttonRead);
        buttonRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = listView.getCheckedItemPosition();
				// With no row chosen, pressing Read does nothing.
				if (id != ListView.INVALID_POSITION) {
					// The row position equals the BIBLE_BOOKS index because the list was built in
					// table order.
					String book = BibleBooks.BIBLE_BOOKS[id].split(" ")[0];
					String chapter = Integer.toString(BibleBooks.userChapters[id]);
					// A 0 means no chapter is recorded, so chapter 1 opens.
					if (chapter.equals("0")) {
						chapter = "1";
					}
					// This has the same URL shape that BibleBooks.setBookChapters parses.
					String url = "file:///android_asset/Bible/Kjv/Kjv-" + book + "-" + chapter + ".html";
					Main_Activity.browser.loadUrl(url);
					instance.onBackPressed();
				}
			}
        });
        
        Button buttonReset = (Button)findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createDialogForHistoryReset();
			}
        });
        
        Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				instance.onBackPressed();
			}
        });
    }
    
    @Override
	public void onBackPressed() {
		super.finish();
    }
    
    private void createDialogForHistoryReset() {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    	 
    	alertDialogBuilder.setTitle("Do you want to reset the history?");
    	alertDialogBuilder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int id) {
    	    	// Clears the progress in memory, then saves it so the reset persists.
    	    	for (int i=0; i<BibleBooks.userChapters.length; i++) {
    	    		BibleBooks.userChapters[i] = 0;
    	    	}
    	    	File4History.writeHistory(Main_Activity.activity);
    			instance.onBackPressed();
    	    }
    	});
    	// The click handler is empty, so the dialog just closes.
    	alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int id) {
    	    }
    	});
    	alertDialogBuilder.create().show();
    }
}

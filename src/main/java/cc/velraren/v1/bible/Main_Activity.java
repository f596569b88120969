/*
 * Runs a reader screen that shows bundled HTML pages in a WebView and adds bookmarks, reading
 * history, random daily verses, chapter audio and a timed back/forward gesture around it. The
 * WebView client records each finished page's URL and a derived page name in static fields. The
 * context menu, the options menu, the bookmark dialog and the audio buttons all read those fields,
 * and they act only when the URL is a chapter page rather than empty, a version index or a
 * quiet-time page. Bookmarks and history live in static state that is loaded in onCreate and
 * written back through the file helpers after each change. A static Handler polls the media player
 * four times a second to show playback progress while the screen is in front.
 */
package cc.velraren.v1.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Random;

public class Main_Activity extends Activity {
	/**
	 * Set to the running instance in onCreate so listeners and other code can reach the activity
	 * statically.
	 */
	public static Activity activity = null;
	public static Button button4blue = null;
	public static Button button4green = null;
	/**
	 * Assigned in onCreate; every page load in this screen goes through this one view.
	 */
	public static WebView browser = null;
	private static ProgressBar progressBar = null;

	// Basically URLs to read Bible reading files.
	private final static String noBiblePageName = "The Bible page is not loaded.";
	public final static String url4KjvFolderPrefix = "file:///android_asset/Bible/Kjv/";
	public final static String url4BibleVersionFilePrefix = "file:///android_asset/Bible/Bible4";
	public final static String url4QuietTimeFilePrefix = "file:///android_asset/Bible/60/";

	/**
	 * Bookmarks are matched by pageName alone, both when checking for the current page and when
	 * removing one.
	 */
	private static ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
	/**
	 * Holds the sentinel text until a chapter page finishes loading, and is reset to it for index
	 * and quiet-time pages.
	 */
	private static String currentPageName = noBiblePageName;
	/**
	 * Empty until the first onPageFinished; the empty check is how callers detect that no page has
	 * loaded yet.
	 */
	public static String currentPageURL = "";

	public static Dialog bookmarkDialog = null;
	private static ArrayList<String> itemsList = new ArrayList<String>();
	/**
	 * Together with isPaused, lets the progress poll run only between onResume and onPause.
	 */
	private static boolean isResumed = true;
	private static boolean isPaused = false;

	/**
	 * Each message refreshes the audio button label and, while playing in the foreground, posts
	 * itself again 250 ms later. Example: position 29,250 ms plus the 750 ms offset gives 30,000;
	 * with a 60,000 ms total, 30000/60000*100 = 50, so the label is "50%". Values of 100 or more
	 * are capped at "100%".
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String timePercent = "";
			if (AudioPlayer.isPlaying == true) {
				if (AudioPlayer.mediaPlayer != null) {
					AudioPlayer.currentMilliseconds = AudioPlayer.mediaPlayer
							.getCurrentPosition() + 750;
					// A zero total would divide by zero, so the label stays empty until a length
					// is known.
					if (AudioPlayer.totalMilliseconds > 0) {
						int percent = (int) ((float) AudioPlayer.currentMilliseconds / AudioPlayer.totalMilliseconds * 100f);
						if (percent < 100)
							timePercent = percent + "%";
						else
							timePercent = "100%";
					}
					button4blue.setText(timePercent);

					// Stopping the re-post while paused ends the loop; onResume sends a fresh
					// message to start it again.
					if (isResumed == true && isPaused == false)
						handler.sendEmptyMessageDelayed(0, 250);
				}
			} else {
				if (button4blue != null)
					button4blue.setText("Play");
			}
		}
	};

	/**
	 * Guards the verse text view so a second tap during the 200 ms delay starts no second reload.
	 */
	public static volatile boolean ignoreClick = false;
	public static Dialog dialogCustomized = null;

	private LinearLayout layout4audio = null;
	/**
	 * Tracks whether the audio bar is hidden; the bookmark dialog reads it to label its fourth
	 * button.
	 */
	private boolean isAudioGone = true;

	@Override
	public void onResume() {
		isResumed = true;
		isPaused = false;
		handler.sendEmptyMessage(0);
		super.onResume();
	}

	@Override
	public void onPause() {
		isResumed = false;
		isPaused = true;
		super.onPause();
	}

	@Override
	public void finish() {
		// Ends the whole process instead of only this activity, so every static field here starts
		// fresh on the next launch.
		System.exit(1);
	}

	/**
	 * Picks two random line indices in [0, BIBLE_MAX_LINES) and reads the asset file once,
	 * stopping after both lines are seen. Each chosen line is split on its first two spaces and
	 * reordered, so "A B rest" becomes "rest\nA B". The two verses are joined with a blank line,
	 * copied to the clipboard and returned.
	 */
	private String getTodayBibleVerses() {
		String verse1 = "";
		String verse2 = "";
		String line = "";
		AssetManager assetManager = getResources().getAssets();
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = assetManager.open("bible-kjv.txt");
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream, "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			int i = 0;
			int selectedLine = 0, selectedLine2 = 0;
			int j = 0;
			String[] lineSplit = null;
			Random random = new Random();
			selectedLine = random.nextInt(BIBLE_MAX_LINES);
			selectedLine2 = random.nextInt(BIBLE_MAX_LINES);
			while ((line = bufferedReader.readLine()) != null) {
				// If both indices are equal, only this branch runs for that line, so j never
				// reaches 2, the whole file is read, and verse2 stays empty.
				if (i == selectedLine) {
					j += 1;
					lineSplit = line.split(" ", 3);
					// Lines with fewer than three space-separated parts, or indices past the end
					// of the file, leave that verse empty.
					if (lineSplit.length >= 3) {
						verse1 = lineSplit[2] + "\n" + lineSplit[0] + " " + lineSplit[1];
					}
				} else if (i == selectedLine2) {
					j += 1;
					lineSplit = line.split(" ", 3);
					if (lineSplit.length >= 3) {
						verse2 = lineSplit[2] + "\n" + lineSplit[0] + " " + lineSplit[1];
					}
				}

				i += 1;
				if (j >= 2)
					break;
			}
			inputStream.close();
		} catch (IOException e) {
			Log.d("Debug", "getTodayBibleVerse() has error(" + e.getMessage() + ").");
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e1) {
				}
		}
		String todayBibleVerses = verse1 + "\n\n" + verse2;

		ClipboardManager clipboardMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboardMgr.setText(todayBibleVerses);
		Toast.makeText(getApplicationContext(), "Bible verses are copied to clipboard.", Toast.LENGTH_SHORT).show();
		return todayBibleVerses;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		// The list is static and outlives a screen made anew (a turned phone), so it is read afresh.
		bookmarks.clear();
		File4Bookmark.readBookmarks(activity, bookmarks);
		File4History.readHistory(activity);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.main);
		Log.d("Debug", "setContentView() is called.");

		// This is for generating Bible verses for today.
		todayLayout = (LinearLayout) findViewById(R.id.todayLayout);
		todayTextView = (TextView) findViewById(R.id.todayTextView);
		todayTextView.setCursorVisible(false);
		todayTextView.setFocusable(true);
		todayTextView.setFocusableInTouchMode(true);

		todayTextView.setVisibility(View.GONE);
		todayLayout.setVisibility(View.GONE);

		// Regenerating the verses is deferred through handler4file, which also re-enables the view
		// and clears ignoreClick.
		todayTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public synchronized void onClick(View v) {
				if (ignoreClick == false) {
					ignoreClick = true;
					todayTextView.setClickable(false);
					handler4file.sendEmptyMessageDelayed(0, 200);
				}
			}
		});

		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		browser = (WebView) findViewById(R.id.webView);
		browser.setWebChromeClient(new FullscreenableChromeClient(activity));
		browser.setWebViewClient(new MyWebViewClient());
		browser.setHorizontalScrollBarEnabled(false);
		browser.setVerticalScrollBarEnabled(false);

		browser.getSettings().setPluginState(WebSettings.PluginState.ON);
		browser.getSettings().setPluginsEnabled(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setSupportMultipleWindows(false);

		browser.setFocusable(true);
		browser.setFocusableInTouchMode(true);
		// Below KitKat the built-in zoom controls handle zooming; from KitKat on they are turned
		// off and the custom zoom buttons below take over.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			browser.getSettings().setLoadWithOverviewMode(true);
			browser.getSettings().setUseWideViewPort(false);
			browser.getSettings().setBuiltInZoomControls(true);
			browser.getSettings().setSupportZoom(true);
			browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			browser.setScrollbarFadingEnabled(false);
			browser.setInitialScale(100);
		} else {
			browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			browser.getSettings().setLoadWithOverviewMode(true);
			browser.getSettings().setUseWideViewPort(false);
			browser.getSettings().setBuiltInZoomControls(false);
			browser.getSettings().setSupportZoom(true);
			browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			browser.setScrollbarFadingEnabled(false);
			browser.setInitialScale(100);
		}

		registerForContextMenu(browser);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.zoomIn).setVisibility(View.GONE);
			findViewById(R.id.zoomOut).setVisibility(View.GONE);
		} else {
			TextView zoomIn = (TextView) findViewById(R.id.zoomIn);
			zoomIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works in whole percent: a current scale of 1.5 becomes 150, and the page is
					// set to 160.
					int scale = (int) (100.0f * browser.getScale());
					browser.setInitialScale(scale + 10);
				}
			});

			TextView zoomOut = (TextView) findViewById(R.id.zoomOut);
			zoomOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Zooms out by a larger step than zoom in: 150 becomes 130.
					int scale = (int) (100.0f * browser.getScale());
					browser.setInitialScale(scale - 20);
				}
			});
		}

		// This is the default Bible page.
		String defaultBibleVersionPageFile = FileAssets.readLevel(this);
		// FileAssets.readLevel returns the URL stored by the exit button; with none stored, the
		// KJV version index is the start page.
		if (defaultBibleVersionPageFile == null || defaultBibleVersionPageFile.trim().equals(""))
			defaultBibleVersionPageFile = url4BibleVersionFilePrefix + "Kjv.html";

		browser.loadUrl(defaultBibleVersionPageFile);

		ImageView imageKJV = (ImageView) findViewById(R.id.imageKJV);
		imageKJV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigation icon first hides the daily-verse panel so it does not cover the
				// page being loaded.
				todayTextView.setVisibility(View.GONE);
				todayLayout.setVisibility(View.GONE);
				browser.loadUrl(url4BibleVersionFilePrefix + "Kjv.html");
			}
		});

		ImageView image60 = (ImageView) findViewById(R.id.image60);
		image60.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				todayTextView.setVisibility(View.GONE);
				todayLayout.setVisibility(View.GONE);
				browser.loadUrl(url4QuietTimeFilePrefix + "60.html");
			}
		});

		ImageView image365 = (ImageView) findViewById(R.id.image365);
		image365.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				todayTextView.setVisibility(View.GONE);
				todayLayout.setVisibility(View.GONE);

				browser.loadUrl(url4QuietTimeFilePrefix + "365.html");
			}
		});

		ImageView imageBookmark = (ImageView) findViewById(R.id.bookmark);
		imageBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				todayTextView.setVisibility(View.GONE);
				todayLayout.setVisibility(View.GONE);
				createBookmarkDialog(ID_LIST_DIALOG).show();
			}
		});

		ImageView imageExit = (ImageView) findViewById(R.id.imageExit);
		imageExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving the current URL before finishing lets the next launch reopen the same
				// page.
				FileAssets.writeLevel(Main_Activity.this, Main_Activity.browser.getUrl());
				Main_Activity.this.finish();
			}
		});

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		button4blue = (Button) this.findViewById(R.id.buttonBlue);
		button4green = (Button) this.findViewById(R.id.buttonGreen);
		button4blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts audio only on a chapter page with nothing playing. Example:
				// ".../Kjv/abc-5-3.html" loses the folder prefix, is cut at the first dot to
				// "abc-5-3", and is split on "-" into "abc", "5", "3"; playAudio then gets "5" and
				// "3".
				if (!(AudioPlayer.isPlaying) && !currentPageURL.equals("")
						&& !currentPageURL.startsWith(url4BibleVersionFilePrefix)
						&& !currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
					new Thread(progressRun).start();
					String[] tempPageNames = currentPageURL.replace(url4KjvFolderPrefix, "").split("\\.");
					tempPageNames = tempPageNames[0].split("-");
					// Pages outside the KJV folder pass a null folder path to the player.
					if (currentPageURL.startsWith(url4KjvFolderPrefix))
						AudioPlayer.setAudioFolderPath("kjv");
					else
						AudioPlayer.setAudioFolderPath(null);
					AudioPlayer.playAudio(tempPageNames[1], tempPageNames[2]);
				}
			}
		});
		// Toggles pause and resume on the existing player, so AudioPlayer.mediaPlayer must already
		// exist when this is tapped.
		button4green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!currentPageURL.equals("") && !currentPageURL.startsWith(url4BibleVersionFilePrefix)
						&& !currentPageURL.startsWith(url4QuietTimeFilePrefix) && !button4green.getText().equals("")) {

					new Thread(progressRun).start();
				}
				if (AudioPlayer.mediaPlayer.isPlaying()) {
					AudioPlayer.isPlaying = false;
					AudioPlayer.mediaPlayer.pause();
				} else {
					// An empty green label blocks resuming; after a resume, the message restarts
					// the progress poll that stopped when playback was paused.
					if (!button4green.getText().equals("")) {
						AudioPlayer.isPlaying = true;
						AudioPlayer.mediaPlayer.start();
						handler.sendEmptyMessage(0);
					}
				}
			}
		});

		// The audio bar starts hidden; only the bookmark dialog's Audio On button shows it.
		layout4audio = (LinearLayout) findViewById(R.id.layout4audio);
		layout4audio.setVisibility(View.GONE);

	}

	/**
	 * Set each time the context menu dialog is built, so the search click uses that dialog's
	 * progress bar.
	 */
	public ProgressBar progressBar4Search = null;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (currentPageURL.equals("") || currentPageURL.startsWith(url4BibleVersionFilePrefix)
				|| currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
			Toast.makeText(getApplicationContext(), "This menu is available in the Bible book chapter reading page.", 2).show();
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.layoutRoot));

		TextView textview = (TextView) layout.findViewById(R.id.dialogText);
		textview.setText(currentPageName);

		((Main_Activity) activity).progressBar4Search = (ProgressBar) layout.findViewById(R.id.progress4search);

		GridView gridview = (GridView) layout.findViewById(R.id.gridView);
		gridview.setAdapter(new DialogImageAdapter(this, currentPageName));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Rebuilds the URL with the chapter grid position. Example: ".../abc-5-3.html"
				// split on "-" gives "...abc", "5", "3.html"; tapping position 0 loads
				// ".../abc-5-1.html".
				String[] url4Separated = currentPageURL.split("-");

				String newUrl = url4Separated[0] + "-" + url4Separated[1] + "-" + (position + 1) + ".html";
				browser.loadUrl(newUrl);
				Main_Activity.dialogCustomized.dismiss();
			}
		});

		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Main_Activity.this.openOptionsMenu();
				Main_Activity.dialogCustomized.dismiss();
			}
		});

		ImageView search = (ImageView) layout.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar4Search.setProgress(0);

				// The page name has the form "X Y Z", so the first two words become the search
				// version and book.
				String[] tempPageNames = currentPageName.split(" ");
				Search.bibleVersion = tempPageNames[0];
				Search.bibleBook = tempPageNames[1];
				Search.readBibleVerses(Main_Activity.activity);
				Intent intent = new Intent(Main_Activity.this, Search_Activity.class);
				startActivity(intent);
			}
		});

		ImageView close = (ImageView) layout.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Main_Activity.dialogCustomized.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		dialogCustomized = builder.create();
		dialogCustomized.show();
	}

	// This is for the options menu.
	private static final int optionsMenuGroupID = Menu.NONE;
	/**
	 * Menu.NONE is 0, so the single item's id and order are both 40.
	 */
	private static final int optionsMenuSaveID4History = optionsMenuGroupID + 40;

	/**
	 * Both onCreateOptionsMenu and onPrepareOptionsMenu call this, and removing the group first
	 * keeps the item from being added twice; on non-chapter pages the menu stays empty and a toast
	 * explains why.
	 */
	private void prepareMyOptionsMenu(Menu menu) {
		menu.removeGroup(optionsMenuGroupID);

		if (currentPageURL.equals("") || currentPageURL.startsWith(url4BibleVersionFilePrefix)
				|| currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
			Toast.makeText(getApplicationContext(), "This menu is available in the Bible book chapter reading page.", 2).show();

			return;
		}

		menu.add(optionsMenuGroupID, optionsMenuSaveID4History, optionsMenuSaveID4History, "Save in History");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		prepareMyOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		prepareMyOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// BibleBooks.setBookChapters records the chapter from the URL before the history file is
		// written.
		if (item.getItemId() == optionsMenuSaveID4History) {
			// Basically save history for Bible book and chapter.
			BibleBooks.setBookChapters(currentPageURL);
			File4History.writeHistory(activity);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts at 0, so the first press always falls outside both windows and only shows the hint.
	 */
	private long lastPressedTime = 0;

	@Override
	public void onBackPressed() {
		Log.d("Debug", "onBackPressed() is called");

		long currentTime = System.currentTimeMillis();
		// The time since the previous press picks the action: 0–333 ms goes back, 334–999 ms goes
		// forward, anything else, or a negative gap from a clock change, shows the hint. Example:
		// presses 200 ms apart go back.
		if ((currentTime - lastPressedTime >= 0) && (currentTime - lastPressedTime <= 333)) {
			if (browser.canGoBack()) {
				browser.goBack();
				Toast.makeText(getApplicationContext(), "Open Previous Page", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "There is no previous page to go.", Toast.LENGTH_SHORT).show();
			}
		} else if ((currentTime - lastPressedTime > 333) && (currentTime - lastPressedTime < 1000)) {
			if (browser.canGoForward()) {
				browser.goForward();
				Toast.makeText(getApplicationContext(), "Open Forwarded Page", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "There is no forwarded page to go.", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Fast(Back) / Slow(Forward) Double Tap", Toast.LENGTH_SHORT).show();
		}
		// Updated on every press, so a third quick press is timed against the second, not the
		// first.
		lastPressedTime = currentTime;
	}

	/**
	 * These three fields are filled while the dialog is built and read later by its item click
	 * listener; arrayList holds the unnumbered texts whose positions match the displayed rows.
	 */
	private boolean isThereCurrentPage = false;
	private boolean isPossibleBookmark = false;
	private ArrayList<String> arrayList = new ArrayList<String>();

	private final int ID_LIST_DIALOG = 1;

	/**
	 * Builds a new bookmark dialog on every call and stores it in bookmarkDialog; for any other id
	 * it returns the dialog built earlier, which may be null.
	 */
	private Dialog createBookmarkDialog(int id) {
		switch (id) {
			case ID_LIST_DIALOG:
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog4all, (ViewGroup) findViewById(R.id.layoutRoot4Title));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);

				TextView textview = (TextView) layout.findViewById(R.id.dialogText4Title);
				if (currentPageURL.equals("") || currentPageURL.startsWith(url4BibleVersionFilePrefix)
						|| currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
					textview.setText("Bookmarks");
				} else {
					textview.setText(currentPageName);
				}

				textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the title does nothing on about:blank, index or quiet-time
						// pages; otherwise it opens the options menu with the Save in History
						// item.
						if (currentPageURL.equals("about:blank") || currentPageURL.startsWith(url4BibleVersionFilePrefix)
								|| currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
							return;
						}

						Main_Activity.this.openOptionsMenu();
						Main_Activity.bookmarkDialog.dismiss();
					}
				});

				ImageView search = (ImageView) layout.findViewById(R.id.search4Title);
				search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Main_Activity.this, Search_All.class);
						startActivity(intent);
					}
				});

				arrayList.clear();
				isThereCurrentPage = false;
				for (Bookmark bookmark : bookmarks) {
					if (bookmark.pageName.equals(currentPageName)) {
						isThereCurrentPage = true;
						break;
					}
				}
				isPossibleBookmark = false;

				// Only chapter pages get the first action row, labelled add or remove depending on
				// whether a bookmark with this page name already exists.
				if (!currentPageURL.equals("") && !currentPageURL.startsWith(url4BibleVersionFilePrefix)
						&& !currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
					isPossibleBookmark = true;

					if (isThereCurrentPage == true) {
						arrayList.add("Remove this page.");
					} else {
						arrayList.add("Bookmark this page.");
					}
				}

				for (Bookmark bookmark : bookmarks) {
					String text = bookmark.pageName;
					arrayList.add(text);
				}

				String[] items = null;
				if (arrayList.size() > 0) {
					items = new String[arrayList.size()];
					arrayList.toArray(items);
				} else {
					items = new String[1];
					items[0] = "Nothing in bookmarks";
					arrayList.add(items[0]);
				}

				// Numbering rules: with no bookmarks nothing is numbered; if an action row is
				// present it stays unnumbered and the bookmarks become "1.  ", "2.  "; otherwise
				// every bookmark is numbered. Example: ["Bookmark this page.", "A 1 1"] shows as
				// ["Bookmark this page.", "1.  A 1 1"].
				itemsList.clear();
				boolean isFirst = true;
				int count = 1;
				for (String item : items) {
					if (bookmarks.size() == 0) {
						itemsList.add(item);
					} else if (isPossibleBookmark || isThereCurrentPage) {
						if (isFirst) {
							itemsList.add(item);
							isFirst = false;
						} else {
							itemsList.add(count++ + ".  " + item);
						}
					} else {
						itemsList.add(count++ + ".  " + item);
					}
				}

				ListView listView = (ListView) layout.findViewById(R.id.listView4Title);
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.text4bookmark, itemsList);
				listView.setAdapter(arrayAdapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				listView.clearChoices();
				listView.setSelected(false);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Row 0 is the add or remove action only when an action row exists; every
						// other row is looked up by position in the unnumbered arrayList.
						if (isPossibleBookmark && !isThereCurrentPage && position == 0) {
							// Stands this page to add
							Bookmark newBookmark = new Bookmark();
							newBookmark.pageName = currentPageName;
							newBookmark.pageURL = currentPageURL;
							bookmarks.add(newBookmark);

							File4Bookmark.writeBookmarks(activity, bookmarks);
						} else if (isPossibleBookmark && isThereCurrentPage && position == 0) {
							// Stands this page to delete
							Bookmark deleteBookmark = null;
							for (Bookmark bookmark : bookmarks) {
								if (bookmark.pageName.equals(currentPageName)) {
									deleteBookmark = bookmark;
									break;
								}
							}
							if (deleteBookmark != null) {
								// Only the first bookmark with a matching name is removed, and the
								// file is rewritten only when one was found.
								bookmarks.remove(deleteBookmark);
								File4Bookmark.writeBookmarks(activity, bookmarks);
							}
						} else {
							String text = arrayList.get(position);
							// Two fixed labels become "REVISION" and "KJV", and for REVISION names
							// each book's first word in BIBLE_BOOKS_KR is replaced by the first
							// word in BIBLE_BOOKS, so the text can match a stored pageName.
							text = text.replace("\ud55c\uae00", "REVISION").replace("\uc601\uc5b4", "KJV");
							if (text.contains("REVISION") == true) {
								for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; ++i) {
									text = text.replace(BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0], BibleBooks.BIBLE_BOOKS[i].split(" ")[0]);
								}
							}

							// A row with no match, such as "Nothing in bookmarks", loads nothing
							// and just closes the dialog.
							for (Bookmark bookmark : bookmarks) {
								if (bookmark.pageName.equals(text)) {
									browser.loadUrl(bookmark.pageURL);
									break;
								}
							}
						}

						bookmarkDialog.dismiss();
					}
				});

				Button button1 = (Button) layout.findViewById(R.id.button1);
				button1.setText("History");
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Main_Activity.this, BibleHistory.class);
						startActivity(intent);
						bookmarkDialog.dismiss();
					}
				});

				Button button2 = (Button) layout.findViewById(R.id.button2);
				button2.setText("Save");
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// History is written even on index pages; only the chapter record is
						// skipped there.
						if (!currentPageURL.equals("about:blank") && !currentPageURL.startsWith(url4BibleVersionFilePrefix)
								&& !currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
							BibleBooks.setBookChapters(currentPageURL);
						}
						File4History.writeHistory(activity);
						bookmarkDialog.dismiss();
					}
				});

				Button button3 = (Button) layout.findViewById(R.id.button3);
				button3.setText("Now");
				button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bookmarkDialog.dismiss();
						todayTextView.setText(getTodayBibleVerses());
						todayTextView.setVisibility(View.VISIBLE);
						todayLayout.setVisibility(View.VISIBLE);
					}
				});

				// The label and action are fixed when the dialog is built, which is fine because a
				// new dialog is built each time it opens.
				if (isAudioGone == true) {
					Button button4 = (Button) layout.findViewById(R.id.button4);
					button4.setText("Audio On");
					button4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isAudioGone = false;
							layout4audio.setVisibility(View.VISIBLE);
							bookmarkDialog.dismiss();
						}
					});
				} else {
					Button button4 = (Button) layout.findViewById(R.id.button4);
					button4.setText("Audio Off");
					button4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isAudioGone = true;
							layout4audio.setVisibility(View.GONE);
							bookmarkDialog.dismiss();
						}
					});
				}

				bookmarkDialog = builder.create();
				break;
		}

		return bookmarkDialog;
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Web links open in another Activity, local pages stay in this WebView.
			if(url.startsWith("http") || url.startsWith("http://youtube.com/samplechannel") || url.startsWith("http://www.youtube.com/watch") || url.startsWith("http://www.youtube.com/embed") || url.startsWith("http://youtu.be")) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The error page lies under the quiet-time folder, so its onPageFinished resets the
			// page name to the not-loaded text.
			view.loadUrl("file:///android_asset/Bible/60/error.html");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("Debug", "onPageStarted(" + url + ") is called.");

			// A new thread starts for each page, so overlapping loads can run several progress
			// animations at once.
			new Thread(progressRun).start();

			return;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d("Debug", "onPageFinished(" + url + ") is called.");

			// The page name keeps the first three dash parts of the file name, the first in upper
			// case: "abc-5-3.html" becomes "ABC 5 3".
			currentPageURL = url;

			if (currentPageURL.equals("") || currentPageURL.startsWith(url4BibleVersionFilePrefix)
					|| currentPageURL.startsWith(url4QuietTimeFilePrefix)) {
				currentPageName = noBiblePageName;
			} else {
				String[] tempPageNames = currentPageURL.replace(url4KjvFolderPrefix, "").split("\\.");
				tempPageNames = tempPageNames[0].split("-");
				currentPageName = tempPageNames[0].toUpperCase() + " " + tempPageNames[1] + " " + tempPageNames[2];
			}
		}
	}

	public class MyWebChromeclient extends WebChromeClient {
		/**
		 * Progress changes are ignored here, and titles are only logged.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d("Debug", "onReceivedTitle(" + title + ") is called.");
		}
	}

	/**
	 * Upper bound, exclusive, for the random line indices in getTodayBibleVerses.
	 */
	public static final int BIBLE_MAX_LINES = 31102;

	/**
	 * Runs on the main thread after the 200 ms delay, which also re-enables the verse view for the
	 * next tap.
	 */
	public Handler handler4file = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			todayTextView.setText(getTodayBibleVerses());
			todayTextView.setClickable(true);
			ignoreClick = false;
		}
	};

	private LinearLayout todayLayout = null;
	private TextView todayTextView = null;

	/**
	 * Shows the shared progress bar and steps it from 0 to 100 by 5 with 50 ms pauses: 21 steps,
	 * about 1.05 seconds, on a background thread.
	 */
	private Runnable progressRun = new Runnable() {
		@Override
		public void run() {
			progressBar.setVisibility(View.VISIBLE);
			for (int i = 0; i <= 100; i += 5) {
				progressBar.setProgress(i);
				SystemClock.sleep(50);
			}
		}
	};
}

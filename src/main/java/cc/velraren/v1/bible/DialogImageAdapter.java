/*
 * Feeds a GridView with chapter numbers for the book named in a page name. The constructor looks
 * the book up once, and getCount and getView then serve that fixed count.
 */
package cc.velraren.v1.bible;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The chapter menu's grid: one cell per chapter of the page's book, cell p showing chapter p+1.
 */
public class DialogImageAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Stays 0 when the book is not found in BibleBooks, which leaves the grid empty.
	 */
	private int chapters = 0;
	
	/**
	 * pageName is "<version> <book> <chapter>", as onPageFinished builds it.
	 */
	public DialogImageAdapter(Context context, String pageName) {
		this.context = context;
		// The second space-separated word is the book: "KJV Genesis 1" gives "Genesis", which is
		// matched against the first word of each BIBLE_BOOKS entry.
		String book = pageName.split(" ")[1];
		for (int i=0; i<BibleBooks.BIBLE_BOOKS.length; i++) {
			if (BibleBooks.BIBLE_BOOKS[i].split(" ")[0].equals(book)) {
				chapters = BibleBooks.BIBLE_CHAPTERS[i];
			}
		}
	}
	
	@Override
	public int getCount() {
		return chapters;
	}
	
	@Override
	public Object getItem(int position) {
		return position + 1;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.category, parent, false);
		}
		((TextView) view.findViewById(R.id.categoryText)).setText(Integer.toString(position + 1));
		return view;
	}
}

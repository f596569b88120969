/*
 * Holds a page name and URL, with an ID taken from a shared counter starting at 101.
 */
package cc.velraren.v1.bible;

public class Bookmark {
	private static int nextBookmarkID = 101;
		
	public int bookmarkID = 101;
	public String pageName = "";
	public String pageURL = "";
	
	public Bookmark() {
		this.bookmarkID = nextBookmarkID++;
	}
}

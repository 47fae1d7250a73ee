/*
 * Turns one book JSON object into a BookBean. It returns null for a missing or negative id, an
 * empty name, or a book caught by the filter settings in Constants.
 */
package cn.zenrevik.offprint.parser;

import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.util.Constants;

import org.json.JSONObject;

/**
 * 书籍解析，市场过滤掉的书返回null。
 */
public class BookParser {
	public static final IParser<BookBean> Network = new IParser<BookBean>() {
		@Override
		public BookBean parse(JSONObject json) {
			if (json == null) {
				return null;
			}
			int id = json.optInt("id", -1);
			String name = json.optString("name", "");
			// For example, {"id":5} with no name gives null.
			if (id < 0 || name.length() == 0 || isFiltered(id, name)) {
				return null;
			}
			BookBean book = new BookBean();
			book.mBookId = id;
			book.mTitle = name;
			book.mArtist = json.optString("artist", "");
			book.mCount = json.optInt("count", 0);
			// The cover URL is built from both the id and the raw img value.
			book.mImgUrl = UrlManager.getBookCover(id, json.optString("img", ""));
			return book;
		}
	};

	private static boolean isFiltered(int id, String name) {
		// When the filter is off, nothing is dropped, whatever the id set and word list hold.
		if (!Constants.HAS_FILTER) {
			return false;
		}
		if (Constants.FILTER_BOOKS.contains(id)) {
			return true;
		}
		for (String word : Constants.FILTER_BOOKTEXT) {
			// Empty words are skipped, since String.contains with an empty string would match
			// every name.
			if (word.length() > 0 && name.contains(word)) {
				return true;
			}
		}
		return false;
	}
}

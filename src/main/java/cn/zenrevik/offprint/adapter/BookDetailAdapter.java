/*
 * Process-wide holder for the book currently open and for one BookPlaylistAdapter that every page
 * binds to, so chapters set here show on all of them. setBook and setData are independent: the
 * book and its chapters are set separately.
 */
package cn.zenrevik.offprint.adapter;

import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.ChapterList;

/**
 * The book being shown and its chapters, in one playlist adapter shared by every page.
 */
public class BookDetailAdapter {
    private static final BookDetailAdapter mIns = new BookDetailAdapter();
    private static final BookPlaylistAdapter mPlayAdapter = new BookPlaylistAdapter();
    private BookBean mBook;

    public static BookDetailAdapter getIns() {
        return mIns;
    }

    public static BookPlaylistAdapter getPlayAdapter() {
        return mPlayAdapter;
    }

    public void setBook(BookBean book) {
        mBook = book;
    }

    public BookBean getBook() {
        return mBook;
    }

    // null clears the playlist.
    public void setData(ChapterList list) {
        mPlayAdapter.setList(list != null ? list : new ChapterList());
    }

    public void playlistChanged() {
        mPlayAdapter.notifyDataSetChanged();
    }
}

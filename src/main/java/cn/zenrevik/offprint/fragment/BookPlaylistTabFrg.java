/*
 * Shows one book's chapters as a playable list, with a header button for batch download, and keeps
 * per-chapter download and playback marks current. Chapters are fetched through ChapterListMgr
 * into mList and passed, along with the book's summary and order, to the shared BookDetailAdapter
 * instance. That instance's play adapter backs the list view, and getCurBook reads its book.
 * Tapping a row plays from that chapter, while download and player messages reach two observers
 * that mark matching chapters and redraw rows. The download observer is attached in onCreate and
 * the player observer when the view is built; onDestroy detaches both.
 */
package cn.zenrevik.offprint.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.BookDetailAdapter;
import cn.zenrevik.offprint.adapter.BookPlaylistAdapter;
import cn.zenrevik.offprint.analysis.UserActionTracker;
import cn.zenrevik.offprint.data.ChapterListMgr;
import cn.zenrevik.offprint.delegate.IDataGet;
import cn.zenrevik.offprint.delegate.IPredicate;
import cn.zenrevik.offprint.download.DLoadType;
import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.download.DownloadManager;
import cn.zenrevik.offprint.download.DownloadState;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.ChapterBean;
import cn.zenrevik.offprint.entity.ChapterList;
import cn.zenrevik.offprint.entity.DownloadBean;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.DownloadObserver;
import cn.zenrevik.offprint.observers.IDownloadObserver;
import cn.zenrevik.offprint.observers.IPlayerObserver;
import cn.zenrevik.offprint.observers.PlayerObserver;
import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.util.Constants;
import cn.zenrevik.offprint.util.GlobalData;
import cn.zenrevik.offprint.util.ListUtils;
import cn.zenrevik.offprint.util.MultiOperationUtil;
import cn.zenrevik.offprint.util.NetworkStateUtil;
import cn.zenrevik.offprint.util.StringUtil;
import cn.zenrevik.offprint.util.UMengUtil;
import cn.zenrevik.tingshudxb.ui.utils.InitUIUtils;

import java.util.List;

public class BookPlaylistTabFrg extends LoadableFrg implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "BookPlaylistTabFrg";
    private ListView mListView = null;
    private ChapterList mList;
    /**
     * Both adapters come from BookDetailAdapter statics, so their state is shared with every other
     * user of that class rather than owned by this fragment.
     */
    private BookPlaylistAdapter mPlayAdapter = BookDetailAdapter.getPlayAdapter();
    private BookDetailAdapter mAdapter = BookDetailAdapter.getIns();
    private BookBean mBook;
    private IDownloadObserver mDownloadObserver = new CustomDownloadObserver();
    private IPlayerObserver mPlayerObserver = new CustomPlayerObserver();

    /**
     * The system recreates fragments through this constructor; mBook comes back from the saved state.
     */
    public BookPlaylistTabFrg() {
        super();
    }

    public BookPlaylistTabFrg(BookBean book) {
        mBook = book;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Without a saved state, mBook keeps the value the book constructor set, or stays null
            // after the no-argument constructor.
            mBook = (BookBean) savedInstanceState.getSerializable("book");
        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, mDownloadObserver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("book", mBook);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, mDownloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYER, mPlayerObserver);
    }

    @Override
    protected String getHeaderTitle() {
        return mBook != null ? mBook.mTitle : StringUtil.Empty;
    }

    private View getHeaderView() {
        View view = getInflater().inflate(R.layout.header_bookdetail_playlist, null);
        Button btn = (Button) view.findViewById(R.id.btn_go_download);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        return view;
    }

    @Override
    protected View initDataView() {
        View view = getInflater().inflate(R.layout.booklist_fragment, null);
        mListView = (ListView) view.findViewById(R.id.list_lv);
        View headerView = getHeaderView();
        // The header is not selectable and shifts list positions, so onItemClick subtracts the
        // header count to get an adapter index.
        mListView.addHeaderView(headerView, null, false);
        // The book is handed to the shared adapter before the list is shown; getCurBook later
        // returns it from there.
        mAdapter.setBook(mBook);
        if (mListView != null) {
            mListView.setAdapter(mPlayAdapter);
            mPlayAdapter.setOnClickListener(this);
            mListView.setOnItemClickListener(this);
        }
        // Player updates are attached only once the list view exists, and onDestroy detaches them.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYER, mPlayerObserver);
        return view;
    }

    @Override
    protected void initData() {
        if (mList == null || mList.size() != 0) {
            getList(false, false);
        }
    }

    /**
     * Does nothing when no book is set. Otherwise it shows the loading state and requests the
     * book's chapters, passing isCacheOk through. When isAutoPlay is true, playback of the new
     * list starts as soon as it arrives.
     */
    private final void getList(final boolean isAutoPlay, final boolean isCacheOk) {
        if (mBook != null) {
            setPageState(STATE_LOADING);
            ChapterListMgr.getIns().getChapters(mBook, new IDataGet<ChapterList>() {

                @Override
                public void onError(String code) {
                    AppLog.e("devlog", "Error:" + code);
                    // With nothing loaded yet, the page switches to the failed state. With an
                    // existing list the page is kept, and a toast appears only when fewer chapters
                    // are held than the book's count; for example 50 of 60 warns, while 60 of 60
                    // stays silent.
                    if (mList == null || mList.size() == 0) {
                        AppUtils.showToast("获取列表失败");
                        mAdapter.setData(null);
                        setPageState(STATE_FAILED);
                    } else {
                        if (mList.size() < mBook.mCount) {
                            AppUtils.showToast("更新列表失败");
                        }
                    }
                }

                @Override
                public void complete(ChapterList list) {
                    // Only a non-empty result replaces mList and copies its summary and order into
                    // the book. A null result shows the failed state and an empty one shows the
                    // empty state. Any earlier mList is kept in both cases.
                    if (list != null && list.size() != 0) {
                        mList = list;
                        if (isAutoPlay) {
                            KwPlayer.getIns().play(mBook, mList);
                        }
                        setPageState(STATE_LOADED);
                        mAdapter.setData(mList);
                        // Copied into the shared book so that the adapter's book carries the
                        // latest summary and order.
                        mBook.mSummary = mList.getSummary();
                        mBook.mOrderType = mList.getOrder();
                        mAdapter.setBook(mBook);
                    } else {
                        if (list == null) {
                            setPageState(STATE_FAILED);
                        } else if (list.size() == 0) {
                            setPageState(STATE_EMPTY);
                        }
                    }
                }
            }, isCacheOk, true);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.list_lv) {
            // The click is dropped when CanExecute refuses this fragment's TAG.
            if (!MultiOperationUtil.CanExecute(TAG)) {
                return;
            }
            mobileNetTip();
            // Converts a list position to an adapter index; with the single playlist header, a tap
            // at position 3 plays chapter index 2.
            position -= mListView.getHeaderViewsCount();
            InitUIUtils.updateListItem(mListView, mPlayAdapter, position);
            // Playback uses the shared adapter's book and the play adapter's current list, not
            // mBook and mList.
            KwPlayer.getIns().playByIndex(getCurBook(), mPlayAdapter.getList(), position);
            sendPlayEvent();
        }
    }

    /**
     * May send two play events: one tagged with this fragment's source and category, and another
     * with the parent fragment's when a parent exists.
     */
    private void sendPlayEvent() {
        BookBean book = getCurBook();
        if (book != null) {
            UMengUtil.sendPlayEvent(mSource, mCategory, book.mBookId);
        }
        BaseFragment frg = (BaseFragment) getParentFragment();
        if (frg != null && book != null) {
            UMengUtil.sendPlayEvent(frg.mSource, frg.mCategory, book.mBookId);
        }
    }

    /**
     * Download events use only the parent fragment's source and category, and nothing is sent
     * without a parent or a current book.
     */
    private void sendDloadEvent() {
        BookBean book = getCurBook();
        BaseFragment frg = (BaseFragment) getParentFragment();
        if (frg != null && book != null) {
            UMengUtil.sendUMengEvent("DownloadSrc", frg.mSource);
            UMengUtil.sendUMengEvent("CategorySrc", frg.mCategory);
            UserActionTracker.postUserAction("download", frg.mCategory, book.mBookId, frg.mSource);
        }
    }

    /**
     * Both buttons open the market dialog with the same message, and differ only in the tag passed
     * with it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chapter_load_btn) {
            CommonUtil.openMarketDialog(CommonUtil.getString(R.string.download_stop_cont), "DownloadSingle");
        } else if (v.getId() == R.id.btn_go_download) {
            CommonUtil.openMarketDialog(CommonUtil.getString(R.string.download_stop_cont), "DownloadBatch");
        }
    }


    /**
     * With a null chapter, every item in the list gets cache state 1, the whole adapter is redrawn
     * and the list is queued as a batch. Otherwise only that chapter is marked and queued, and
     * only its row at position is redrawn. Either way, a start toast and a download event follow.
     */
    protected void insertDownloads(List<ChapterBean> list, ChapterBean chapter, int position) {
        mobileNetTip();
        if (chapter == null) {//批量下载
            for (ChapterBean item : list) {
                item.mCacheState = 1;
            }
            mPlayAdapter.notifyDataSetChanged();
            DownloadManager.getIns().addDownloads(getCurBook(), list);
        } else {
            chapter.mCacheState = 1;
            InitUIUtils.updateListItem(mListView, mPlayAdapter, position);
            DownloadManager.getIns().addDownload(getCurBook(), chapter);
        }
        AppUtils.showToast(Constants.TIP_START_DOWNLOAD);
        sendDloadEvent();
    }

    private void mobileNetTip() {
        // Warns about mobile data only while the global tip flag is false; the first warning sets
        // it, so later calls stay silent while it remains true.
        if (!GlobalData.PLAY_MOBILE_TIP && NetworkStateUtil.isMobile()) {
            AppUtils.showToast(Constants.TIP_NOTICE_NET);
            GlobalData.PLAY_MOBILE_TIP = true;
        }
    }

    /**
     * Reads the book from the shared BookDetailAdapter instance, which initDataView and each
     * successful load set to mBook.
     */
    protected BookBean getCurBook() {
        return BookDetailAdapter.getIns().getBook();
    }

    private class CustomDownloadObserver extends DownloadObserver {

        @Override
        public void onReport_State(final DownloadBean bean, DownloadState newState) {
            if (bean != null && mPlayAdapter != null) {
                switch (newState) {
                    case COMPELETED:
                        // Only completed downloads of a type other than Cache change the list. The
                        // matching chapter is found by mRid, given cache state 2, and its row is
                        // redrawn. An index of -1, such as a download for a chapter not in the
                        // shown list, changes nothing.
                        if (bean.mDType != DLoadType.Cache) {
                            int index = ListUtils.findIndex(mPlayAdapter.getList(), new IPredicate<ChapterBean>() {

                                @Override
                                public boolean isOk(ChapterBean data) {
                                    return data.mRid == bean.mRid;
                                }
                            });
                            if (index != -1) {
                                mPlayAdapter.getItem(index).mCacheState = 2;
                                InitUIUtils.updateListItem(mListView, mPlayAdapter, index);

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class CustomPlayerObserver extends PlayerObserver {

        @Override
        public void onStateChanged(PlayState oldState, PlayState newState) {
            if (!isAvailable()) {
                return;
            }
            // The player's index must fall inside mList; for example, index 5 with 5 chapters is
            // ignored.
            int index = KwPlayer.getIns().getCurrentIndex();

            if (index >= 0 && index < mList.size()) {
                ChapterBean bean = mList.get(index);
                switch (newState) {
                    // Preparing marks the chapter as playing and tells the shared adapter that the
                    // playlist changed. Stopping clears the mark without that notice, and all
                    // other states are ignored.
                    case PREPAREING:
                        bean.mIsPlaying = true;
                        mAdapter.playlistChanged();
                        break;
                    case STOPPED:
                        bean.mIsPlaying = false;
                        break;
                }
            }
        }

        @Override
        public void onDownloadProgressChanged(long totalLength, long value) {
        }

        @Override
        public void onError(PlayError code, DownloadError dlcode) {
            if (!isAvailable()) {
                return;
            }
            int index = KwPlayer.getIns().getCurrentIndex();
            // A play error marks the current chapter as failed and notifies the shared adapter.
            if (index >= 0 && index < mList.size()) {
                ChapterBean bean = mList.get(index);
                bean.mIsError = true;
                mAdapter.playlistChanged();
            }
        }

        /**
         * True only when a book is set, chapters have loaded and the player reports this book as
         * the one playing.
         */
        private boolean isAvailable() {
            return mBook != null && mList != null && KwPlayer.getIns().isPlayingBook(mBook.mBookId);
        }

    }
}

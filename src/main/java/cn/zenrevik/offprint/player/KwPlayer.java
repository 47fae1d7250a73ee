/*
 * Singleton chapter player built on one MediaPlayer that is created on first use. playByIndex
 * loads a chapter URL and prepares it asynchronously, onPrepared starts it, onCompletion moves
 * through the list, and errors stop it. Every state change goes through setState, which keeps the
 * wake lock balanced and tells OBSERVER_PLAYER observers the old and new state. The book, list and
 * index stored by the last playByIndex drive playNext, getCurrentIndex and isPlayingBook.
 */
package cn.zenrevik.offprint.player;

import android.media.MediaPlayer;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.ChapterBean;
import cn.zenrevik.offprint.entity.ChapterList;
import cn.zenrevik.offprint.media.CapabilitiesTest;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.IPlayerObserver;
import cn.zenrevik.offprint.simplenetwork.UrlManager;

import java.util.List;

/**
 * 在线播放器，只在主线程使用（MediaPlayer的回调也在主线程）。
 */
public class KwPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static final KwPlayer mIns = new KwPlayer();
    private MediaPlayer mPlayer;
    private BookBean mBook;
    private List<ChapterBean> mList;
    /**
     * Stays -1 until the first playByIndex call.
     */
    private int mIndex = -1;
    private PlayState mState = PlayState.STOPPED;

    public static KwPlayer getIns() {
        return mIns;
    }

    public void play(BookBean book, ChapterList list) {
        // Always starts from the first chapter.
        playByIndex(book, list, 0);
    }

    public void playByIndex(BookBean book, List<ChapterBean> list, int index) {
        // 先通知旧章节停止，此时索引仍指向它
        setState(PlayState.STOPPED);
        mBook = book;
        mList = list;
        mIndex = index;
        // The player is created once and reused; reset() below returns it to idle before each new
        // source is set.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
        }
        try {
            mPlayer.reset();
            // An index out of range or a bad URL lands in the catch, which reports SOURCE_ERROR
            // and leaves the state STOPPED.
            mPlayer.setDataSource(UrlManager.getSongUrl(list.get(index).mRid,
                    CapabilitiesTest.getFormat(), CapabilitiesTest.getBitrate()));
            // Observers see PREPAREING before prepareAsync, and later see PLAYING from onPrepared.
            setState(PlayState.PREPAREING);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            playError(PlayError.SOURCE_ERROR);
        }
    }

    public void playNext() {
        // For example, at index 4 of 5 chapters 5 < 5 fails, so playback stops instead of wrapping
        // around.
        if (mList != null && mIndex + 1 < mList.size()) {
            playByIndex(mBook, mList, mIndex + 1);
        } else {
            stop();
        }
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    public boolean isPlayingBook(int bookId) {
        return mBook != null && mBook.mBookId == bookId;
    }

    public boolean isPlaying() {
        // Preparing counts as not playing, so the media button receiver calls resume in that
        // state, and resume then does nothing.
        return mState == PlayState.PLAYING;
    }

    public void pause() {
        mPlayer.pause();
        setState(PlayState.PAUSED);
    }

    public void resume() {
        // Only a paused player restarts; calls in STOPPED or PREPAREING are ignored.
        if (mState == PlayState.PAUSED) {
            mPlayer.start();
            setState(PlayState.PLAYING);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // After reset the source is gone, and STOPPED makes later resume calls do nothing
            // until playByIndex runs.
            mPlayer.reset();
        }
        setState(PlayState.STOPPED);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(PlayState.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Chains chapters one after another; after the last chapter, playNext stops.
        playNext();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would skip to the next chapter.
        mp.reset();
        playError(PlayError.DECODE_ERROR);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYER, new MessageManager.Caller<IPlayerObserver>() {
            @Override
            public void call() {
                // Reports percent as the value against a fixed total of 100.
                ob.onDownloadProgressChanged(100, percent);
            }
        });
    }

    private void playError(final PlayError code) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYER, new MessageManager.Caller<IPlayerObserver>() {
            @Override
            public void call() {
                ob.onError(code, DownloadError.NONE);
            }
        });
        // Observers get onError first, then the change to STOPPED.
        setState(PlayState.STOPPED);
    }

    private void setState(final PlayState state) {
        final PlayState old = mState;
        mState = state;
        // 唤醒锁按进入/离开PLAYING计数
        if (state == PlayState.PLAYING) {
            App.getContext().acquireWakeLock();
        } else if (old == PlayState.PLAYING) {
            App.getContext().releaseWakeLock();
        }
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYER, new MessageManager.Caller<IPlayerObserver>() {
            @Override
            public void call() {
                ob.onStateChanged(old, state);
            }
        });
    }
}

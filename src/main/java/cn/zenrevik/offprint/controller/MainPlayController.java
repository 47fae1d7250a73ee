/*
 * Per-activity helper that routes volume keys to the music stream and starts playback of a book
 * passed in an intent. instance reuses the current object only for the same activity, and
 * onDestroy drops it. startPlayBook parses the book, fetches its chapters through ChapterListMgr
 * and plays them when they arrive.
 */
package cn.zenrevik.offprint.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.zenrevik.offprint.data.ChapterListMgr;
import cn.zenrevik.offprint.delegate.IDataGet;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.ChapterList;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.player.KwPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volume keys; a book handed over by an intent. One per activity.
 */
public class MainPlayController {
    private static MainPlayController mIns;
    private Activity mActivity;

    private MainPlayController(Activity activity) {
        mActivity = activity;
    }

    public static MainPlayController instance(Activity activity) {
        // A call from a different activity replaces the instance, so the held activity is always
        // the one asked for last.
        if (mIns == null || mIns.mActivity != activity) {
            mIns = new MainPlayController(activity);
        }
        return mIns;
    }

    public void init() {
        // Makes the hardware volume keys adjust music volume while this activity is in front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void onSysVolChanged(boolean up) {
        ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    // "data" holds a book's JSON: play it from its first chapter.
    public void startPlayBook(Intent intent) {
        String data = intent.getStringExtra("data");
        // A missing extra, bad JSON or a null parse result all return quietly with nothing played.
        if (data == null) {
            return;
        }
        final BookBean book;
        try {
            book = BookParser.Network.parse(new JSONObject(data));
        } catch (JSONException e) {
            return;
        }
        if (book == null) {
            return;
        }
        // isCacheOk false and isUpdate true: no cache listener is passed and the server is asked.
        ChapterListMgr.getIns().getChapters(book, new IDataGet<ChapterList>() {
            @Override
            public void onError(String code) {
            }

            @Override
            public void complete(ChapterList list) {
                // A null list from an unparsable response, or an empty one, plays nothing; errors
                // are dropped.
                if (list != null && list.size() > 0) {
                    KwPlayer.getIns().play(book, list);
                }
            }
        }, false, true);
    }

    public void onDestroy() {
        mIns = null;
    }
}

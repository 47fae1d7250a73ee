/*
 * Robolectric tests of a book's chapter page. The page is opened from home, from a push intent or
 * directly. The tests check chapter playback through KwPlayer's MediaPlayer under
 * ShadowMediaPlayer, headset-button pause and resume, the error mark, the stop at the end of the
 * list, the empty view and downloads. A chapter's song URL comes from UrlManager with rid = book ×
 * 1000 + chapter. start registers 60-second media for chapters 1 to 12 before the activity starts.
 * Helpers idle the main looper for set times, so timers, list layout and player callbacks get to
 * run.
 */
package cn.zenrevik.offprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import cn.zenrevik.offprint.download.DownloadManager;
import cn.zenrevik.offprint.entity.*;
import cn.zenrevik.offprint.fragment.BookPlaylistTabFrg;
import cn.zenrevik.offprint.media.CapabilitiesTest;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.util.*;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A book's chapter page, playback and downloads. */
public class BookPageTest extends Driver {
    /**
     * Controller and activity from the last start call, shared by all the helpers.
     */
    ActivityController<MainActivity> c;
    MainActivity main;
    ListView list;
    BookBean book;
    /**
     * mp reads this player's private mPlayer field by reflection to reach its MediaPlayer shadow.
     */
    KwPlayer player = KwPlayer.getIns();

    /**
     * Advances the main looper clock by ms and runs everything due by then; idle(0) runs only what
     * is already due.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    DataSource song(int rid) {
        // The URL the player asks for, at the device's format and bitrate, so the registered media
        // and the data-source checks match it.
        return DataSource.toDataSource(UrlManager.getSongUrl(rid, CapabilitiesTest.getFormat(), CapabilitiesTest.getBitrate()));
    }

    /** Starts MainActivity; gives the MediaPlayer stand-in a book's songs. */
    void start(Intent i, int book) {
        main = (c = Robolectric.buildActivity(MainActivity.class, i).create()).get();
        // Chapters 1 to 12 of the book: for book 101, chapter 5 is rid 101005. Each lasts 60000 ms
        // and has no preparation delay.
        for (int n = 1; n < 13; n++) ShadowMediaPlayer.addMediaInfo(song(book * 1000 + n), new ShadowMediaPlayer.MediaInfo(60000, 0));
        c.start().resume().visible();
    }

    /** Opens a book's page as a push message does. */
    void open(int id) {
        start(null, id);
        // A minimal book with only an id and a name, parsed as network JSON.
        book = BookParser.Network.parse(new JSONObject(Map.of("id", id, "name", "书")));
        NavigationUtils.navigate(R.id.app_child_layout, new BookPlaylistTabFrg(book));
        page();
    }

    /** Waits till the book page shows its chapters or its empty view. */
    void page() {
        idle(0);
        // The fragment now in the child container is the book page that was just added.
        View v = main.getFragmentManager().findFragmentById(R.id.app_child_layout).getView();
        list = v.findViewById(R.id.list_lv);
        waitFor(() -> list.isShown() || v.findViewById(R.id.empty_data_layout).isShown());
    }

    View row(int pos, int id) {
        // Lets the list lay out before the row is read.
        idle(50);
        return list.getChildAt(pos).findViewById(id);
    }

    boolean marked(int pos, int mark) {
        return row(pos, mark).getVisibility() == View.VISIBLE;
    }

    String load(int pos) {
        // The row's download button text shows the chapter's state, such as 下载 or 已下载.
        return ((Button) row(pos, R.id.chapter_load_btn)).getText().toString();
    }

    void download(int pos) {
        // Queues the chapter with DownloadManager directly, since the row buttons only open a
        // dialog.
        DownloadManager.getIns().addDownload(book, (ChapterBean) list.getItemAtPosition(pos));
    }

    void tap(int pos) {
        // Idles a full second first, so taps in a row are spaced apart.
        idle(1000);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        idle(50);
    }

    boolean held() {
        // Whether the most recently created wake lock is held.
        return ShadowPowerManager.getLatestWakeLock().isHeld();
    }

    ShadowMediaPlayer mp() {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mPlayer"));
    }

    /** Chapter n plays, its row alone marked, the wake lock held. */
    void playing(int book, int n) {
        assertEquals(song(book * 1000 + n), mp().getDataSource());
        assertTrue(player.isPlaying() && held());
        // Starts at row 1 because row 0 is not a chapter row; only row n may show the playing
        // mark.
        for (int p = 1; p < list.getChildCount(); p++) assertEquals(p == n, marked(p, R.id.chapter_playing_mark));
    }

    /** A headset button press, broadcast as the system does. */
    void press() {
        // DOWN then UP, each sent as its own ordered ACTION_MEDIA_BUTTON broadcast so
        // MainActivity's registered receiver handles it.
        for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            main.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(a, KeyEvent.KEYCODE_HEADSETHOOK)), null);
            idle(50);
        }
    }

    @Test
    public void homeBookListsChaptersAndTapsPlayThem() {
        start(null, 101);
        ListView home = homeList(main);
        // Home row 1 is book 101, whose songs start has registered.
        home.performItemClick(home.getChildAt(1), 1, 1);
        page();
        // 13 items: row 0 plus chapters 1 to 12.
        assertEquals(13, list.getCount());
        assertEquals("第12回", ((ChapterBean) list.getItemAtPosition(12)).mName);
        tap(1);
        playing(101, 1);
        tap(3);
        playing(101, 3);
        // Chapter 3's 60 seconds run out and the next chapter, 4, plays on its own.
        idle(60000);
        playing(101, 4);
    }

    @Test
    public void mediaButtonPausesAndResumes() {
        open(102);
        tap(2);
        c.pause().resume(); // the user left the app and came back
        // The first press pauses and frees the wake lock; the second resumes the same chapter.
        press();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp().getState());
        assertFalse(player.isPlaying() || held());
        press();
        playing(102, 2);
    }

    @Test
    public void playerErrorMarksRow() {
        open(103);
        tap(2);
        // An error from the MediaPlayer must mark row 2 with the error mark, clear its playing
        // mark and stop playback.
        mp().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(marked(2, R.id.chapter_error_mark));
        assertFalse(marked(2, R.id.chapter_playing_mark) || player.isPlaying());
    }

    @Test
    public void bookWithoutChaptersShowsEmptyView() {
        // Book 111 has no chapters, so the page shows its empty view instead of the list.
        open(111);
        assertFalse(list.isShown());
    }

    @Test
    public void downloadButtonsOfferFullClient() {
        open(104);
        // Row 0's go-download button and row 2's chapter button both open an alert with the
        // download_stop_cont message.
        for (int[] b : new int[][] {{0, R.id.btn_go_download}, {2, R.id.chapter_load_btn}}) {
            // Reset, so the check sees the dialog from this click and not the one before.
            ShadowAlertDialog.reset();
            row(b[0], b[1]).performClick();
            assertEquals(main.getString(R.string.download_stop_cont), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void addDownloadWritesChapterAndMarksRow() throws Exception {
        open(105);
        download(2);
        // Waits until the row's button reads 已下载.
        waitFor(() -> load(2).equals("已下载"));
        File[] files = new File(DirUtils.getDirectory(DirUtils.DOWNLOAD)).listFiles();
        assertEquals(1, files.length);
        // One file whose content is the body served for rid 105002, chapter 2 of book 105.
        assertEquals("song rid=105002", Files.readString(files[0].toPath()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentWithBookPlaysFirstChapter() {
        // Push data comes as relaxed JSON in the data extra, and the activity plays the book's
        // first chapter without any tap.
        start(new Intent().putExtra("data", "{id:106,name:七侠五义}"), 106);
        waitFor(() -> player.isPlaying() && player.isPlayingBook(106));
        assertEquals(song(106001), mp().getDataSource());
    }

    /** The last chapter's end stops playback, frees the wake lock; a media button then starts nothing. */
    @Test
    public void endOfListStops() {
        open(112);
        tap(3);
        playing(112, 3);
        // After chapter 3's 60 seconds, a press must not restart anything, and no wake lock stays
        // held.
        idle(60000);
        press();
        assertFalse(player.isPlaying() || held());
    }

    /** A download with no server reports FAILED and marks no row. */
    @Test
    public void failedDownloadMarksNothing() {
        open(107);
        // The proxy port is set to 1 before the download, so the download reaches no server.
        System.setProperty("http.proxyPort", "1");
        download(1);
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The row's button keeps its first label, 下载.
        assertEquals("下载", load(1));
    }
}

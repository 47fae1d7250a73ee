/*
 * Turns headset and media button presses into commands on the shared KwPlayer. Play and pause keys
 * toggle between pause and resume, and the next key advances a chapter. toggleEnable(true) must
 * register this receiver with AudioManager before any presses arrive, and toggleEnable(false)
 * stops them.
 */
package cn.zenrevik.offprint.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.zenrevik.offprint.player.KwPlayer;

/**
 * 耳机线控：播放/暂停切换，下一首。
 */
public class MediaBtnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        abortBroadcast(); // 最高优先级注册，处理后不再往下传，一次按键只切换一次
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each press sends a down event and then an up event, so acting only on the up keeps one
        // press to one toggle.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        KwPlayer player = KwPlayer.getIns();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // All four keys toggle. resume only acts from PAUSED, so a press while preparing
                // or stopped changes nothing.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // On the last chapter this stops playback instead.
                player.playNext();
                break;
        }
    }

    public static void toggleEnable(Context ctx, boolean on) {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        ComponentName name = new ComponentName(ctx, MediaBtnReceiver.class);
        if (on) {
            am.registerMediaButtonEventReceiver(name);
        } else {
            am.unregisterMediaButtonEventReceiver(name);
        }
    }
}

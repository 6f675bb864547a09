/*
 * Static audio helpers: a check that reports audio as enabled for any arguments, a source-only
 * marker annotation, and a helper that passes one media key to other apps as a broadcast, but only
 * while music plays.
 */
package com.zenmelin.wanya.manager.audio2;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioHelper {

    public static boolean isEnabled(Context context, boolean requestAudioFocus) {
        return true;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackSourceType {
    }

    public static void sendMediaKey(Context context, int keyCode) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 仅在有音乐播放时发送媒体按键
        if (am.isMusicActive()) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
            // Receivers of an ordered broadcast get the intent one after another by priority, and
            // the null permission lets any receiver take it.
            context.sendOrderedBroadcast(intent, null);
        }
    }
}

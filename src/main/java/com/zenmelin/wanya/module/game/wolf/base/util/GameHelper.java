/*
 * Singleton that hands a main-looper Handler to MusicManager. When that Handler receives
 * MSG_MUSIC_READY, it loads the three SoundEffects groups. init has to register the handler before
 * the ready message is sent, or the sounds are not loaded through this path.
 */
package com.zenmelin.wanya.module.game.wolf.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;

/**
 * 游戏房间的音效：进入房间时等 MusicManager 的音频文件就绪，再载入法官语音、发言提示和杂项音效。
 */
public class GameHelper {

    private static final GameHelper INSTANCE = new GameHelper();

    /**
     * Bound to the main looper, so the loads run on the UI thread whichever thread posts the
     * message. Any other message code is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MusicManager.MSG_MUSIC_READY) {
                SoundEffects.loadCommonSounds();
                SoundEffects.loadSpeechSounds();
                SoundEffects.loadMiscSounds();
            }
        }
    };

    private GameHelper() {
    }

    public static GameHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 音频文件就绪后（MSG_MUSIC_READY）载入本局的音效
     */
    public void init(Activity activity) {
        MusicManager.getInstance().setHandler(handler);
    }
}

/*
 * Turns volume-up and volume-down key presses into one-step changes of both the music and system
 * streams, showing the system volume UI and playing its feedback sound. It returns whether the key
 * was a volume key, so the caller can choose to consume the event.
 */
package com.zenmelin.wanya.manager.audio;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

public class VolumeKeyHandler {
	private AudioManager mAudioManager;

	public VolumeKeyHandler(Context ctx) {
		mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Both streams move together on each press; any other key code, or a missing AudioManager,
	 * returns false and leaves volumes alone.
	 */
	public boolean onVolumeKey(int keyCode, KeyEvent event) {
		boolean isVolumeKey = false;
		if (mAudioManager != null) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

				isVolumeKey = true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

				mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

				isVolumeKey = true;
			}
		}

		return isVolumeKey;
	}
}

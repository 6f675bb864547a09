/*
 * Carries volume levels to a VoiceRecordView on the main thread. A sender puts the level in a
 * message's what field, and handleMessage applies it only if the view has not been collected.
 */
package com.zenmelin.wanya.manager.audio2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenmelin.wanya.widget.VoiceRecordView;

import java.lang.ref.WeakReference;

public class VolumeHandler extends Handler {

    /**
     * Weak, so queued messages do not keep the view alive; once it is collected, incoming levels
     * are ignored.
     */
    private WeakReference<VoiceRecordView> viewRef;

    public VolumeHandler(VoiceRecordView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<VoiceRecordView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int level = msg.what;
        VoiceRecordView view = viewRef.get();
        if (view != null) {
            view.setVolumeLevel(level);
        }
    }
}

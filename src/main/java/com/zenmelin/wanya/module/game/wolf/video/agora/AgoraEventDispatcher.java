/*
 * Receives RTC engine callbacks through the engineEventHandler field and fans most of them out to
 * a list of AgoraEventListener objects, logging some along the way. Join, rejoin, leave and
 * connection loss also switch the WolfVideoManager singleton's enabled flag; on join and rejoin it
 * is set before listeners are notified. Audio-mixing state changes skip the listeners and go to
 * LiveSongMgr on the TaskScheduler handler, and only while setAudioMixingEnabled(true) is in
 * effect. Overrides that are empty or only call super drop their event.
 */
package com.zenmelin.wanya.module.game.wolf.video.agora;

import android.util.Log;

import com.zenmelin.wanya.manager.WolfVideoManager;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wolf.common.task.TaskScheduler;
import com.zenmelin.wolf.common.util.Logger;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgoraEventDispatcher {
    private final AgoraConfig config;
    /**
     * The loops below iterate over a snapshot, so the list may change while a callback is being
     * dispatched.
     */
    private final List<AgoraEventListener> listeners = new CopyOnWriteArrayList<AgoraEventListener>();
    /**
     * Read when an audio-mixing callback arrives, not when the posted task runs; false, the
     * default, discards those callbacks.
     */
    private boolean audioMixingEnabled;
    public AgoraEventDispatcher(AgoraConfig config) {
        this.config = config;
    }
    public void setAudioMixingEnabled(boolean audioMixingEnabled) {
        this.audioMixingEnabled = audioMixingEnabled;
    }

    /**
     * The equals-based contains check keeps each listener in the list at most once. A listener
     * added twice still gets each dispatched call once, and a single removeListener call fully
     * unregisters it.
     */
    public void addListener(AgoraEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AgoraEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The argument is ignored; every registered listener is removed.
     */
    public void clearListeners(AgoraEventListener listener) {
        listeners.clear();
    }

    /**
     * Only events arriving on this handler reach listeners. Each forwarding loop calls listeners
     * in registration order, and an exception thrown by one listener stops delivery to the rest.
     */
    final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // The mask prints the uid as unsigned, e.g. -1 logs as 4294967295. No separator
            // follows it, so the uid and width run together in the log.
            Logger.log("onFirstRemoteVideoDecoded " + (0xFFFFFFFFL & uid) + width + " " + height + " " + elapsed);
            // Called once per listener for each decoded remote stream; the uid is passed on
            // signed, and only the log shows it unsigned.
            for (AgoraEventListener listener : listeners) {
                listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(int i, int i1, int i2, int i3) {
            super.onFirstRemoteVideoFrame(i, i1, i2, i3);
        }

        @Override
        public void onActiveSpeaker(int i3) {
            super.onActiveSpeaker(i3);
        }

        // Joins are not forwarded. Listeners first learn of a remote user from its decoded video
        // or audio, mute, volume or offline events.
        @Override
        public void onUserJoined(int i, int i1) {
        }

        @Override
        public void onUserOffline(int i, int j) {
            // uid and reason go through unchanged; what an offline reason means is left to the
            // listeners.
            for (AgoraEventListener listener : listeners) {
                listener.onUserOffline(i, j);
            }
        }

        @Override
        public void onUserMuteVideo(int i, boolean b) {
            for (AgoraEventListener listener : listeners) {
                listener.onUserMuteVideo(i, b);
            }
        }

        @Override
        public void onRtcStats(RtcStats rtcStats) {
        }

        // Only the manager is disabled here; listeners get no leave event and the stats are
        // ignored.
        @Override
        public void onLeaveChannel(RtcStats rtcStats) {
            WolfVideoManager.getInstance().setEnabled(false);
        }

        @Override
        public void onLastmileQuality(int quality) {
            Logger.log("onLastmileQuality " + quality);
            for (AgoraEventListener listener : listeners) {
                listener.onLastmileQuality(quality);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int i, int i1, int i2) {
            Logger.log("onFirstLocalVideoFrame " + i + " " + i1 + " " + i2);
        }

        @Override
        public void onFirstLocalAudioFrame(int i) {
            super.onFirstLocalAudioFrame(i);
        }

        // This callback and onFirstRemoteAudioDecoded both map to onRemoteAudioFrame. When the
        // engine reports both for one uid, each listener is called twice, possibly with different
        // elapsed values.
        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);
            for (AgoraEventListener listener : listeners) {
                listener.onRemoteAudioFrame(uid, elapsed);
            }
        }

        @Override
        public void onFirstRemoteAudioDecoded(final int uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            Logger.logWithTag("onFirstRemoteAudioDecoded " + (0xFFFFFFFFL & uid), " " + elapsed);
            for (AgoraEventListener listener : listeners) {
                listener.onRemoteAudioFrame(uid, elapsed);
            }
        }

        // AgoraLogger prints only when its debug flag is on; listeners are notified either way.
        @Override
        public void onError(int err) {
            super.onError(err);
            AgoraLogger.logError(err, "EngineEventHandler::成功的回调", "EngineEventHandler::失败的回调");
            for (AgoraEventListener listener : listeners) {
                listener.onError(err);
            }
        }

        // Enabling first means listeners already see the manager enabled. The uid is logged both
        // signed and masked to unsigned, so -2 also appears as 4294967294.
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            WolfVideoManager.getInstance().setEnabled(true);
            Logger.log("onJoinChannelSuccess " + channel + " " + uid + " " + (0xFFFFFFFFL & uid) + " " + elapsed);
            for (AgoraEventListener listener : listeners) {
                listener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.log("onRejoinChannelSuccess " + channel + " " + uid + " " + elapsed);
            WolfVideoManager.getInstance().setEnabled(true);
            for (AgoraEventListener listener : listeners) {
                listener.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        // Warnings are only logged, never forwarded. Warning 1031 also gets an android.util.Log
        // line under AgoraLogger.TAG.
        @Override
        public void onWarning(int warn) {
            Logger.log("onWarning " + warn);
            if (1031 == warn) {
                Log.d(AgoraLogger.TAG, "onWarning() called with: warn = [" + warn + "] 录音设备已被占用。请提示用户关闭第三方录音应用");
            }
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int i) {
            for (AgoraEventListener listener : listeners) {
                listener.onAudioVolumeIndication(audioVolumeInfos, i);
            }
        }

        @Override
        public void onAudioRouteChanged(int i) {
            super.onAudioRouteChanged(i);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            for (AgoraEventListener listener : listeners) {
                // Poor only when both txQuality and rxQuality are at least 4 (Agora's poor and
                // worse); e.g. 4 and 3 is reported as good. The result is the same for every listener.
                if (txQuality >= 4 && rxQuality >= 4) {
                    listener.onNetworkQualityPoor(uid);
                } else {
                    listener.onNetworkQualityGood(uid);
                }
            }
        }

        // Only reasons 111 and 112 are logged, and no connection state reaches listeners.
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            if (111 == reason || 112 == reason) {
                Logger.logWithTag(AgoraLogger.TAG, "onConnectionStateChanged() called with: state = [" + state + "], reason = [" + reason + "]");
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            // Unlike onConnectionInterrupted, a lost connection also disables the manager. Both
            // report uid 0 to onNetworkQualityPoor.
            WolfVideoManager.getInstance().setEnabled(false);
            for (AgoraEventListener listener : listeners) {
                listener.onNetworkQualityPoor(0);
            }

            Log.d(AgoraLogger.TAG, "onConnectionLost() called");
        }

        @Override
        public void onCameraReady() {
            super.onCameraReady();
        }

        @Override
        public void onVideoStopped() {
            super.onVideoStopped();
        }

        @Override
        public void onAudioQuality(int i, int i1, short i2, short i3) {
            super.onAudioQuality(i, i1, i2, i3);
        }

        @Override
        public void onUserMuteAudio(int i, boolean b) {
            for (AgoraEventListener listener : listeners) {
                listener.onUserMuteAudio(i, b);
            }
        }

        @Override
        public void onUserEnableVideo(int i, boolean b) {
            super.onUserEnableVideo(i, b);
        }

        @Override
        public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats) {
            super.onRemoteVideoStats(remoteVideoStats);
        }

        @Override
        public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats localVideoStats) {
            super.onLocalVideoStats(localVideoStats);
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            for (AgoraEventListener listener : listeners) {
                listener.onNetworkQualityPoor(0);
            }
        }

        @Override
        public void onStreamMessage(int i, int i1, byte[] bytes) {
            super.onStreamMessage(i, i1, bytes);
        }

        @Override
        public void onStreamMessageError(int i, int i1, int i2, int i3, int i4) {
            super.onStreamMessageError(i, i1, i2, i3, i4);
        }

        @Override
        public void onAudioMixingStateChanged(final int state, final int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            if (audioMixingEnabled) {
                TaskScheduler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LiveSongMgr.INSTANCE.onAudioMixingStateChanged(state, errorCode);
                    }
                });
            }
        }


    };
}

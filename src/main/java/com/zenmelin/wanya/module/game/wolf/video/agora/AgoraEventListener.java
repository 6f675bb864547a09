package com.zenmelin.wanya.module.game.wolf.video.agora;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Implemented by code registered through AgoraEventDispatcher.addListener.
 */
public interface AgoraEventListener {

    /**
     * Called for both the first remote audio frame and the first decoded remote audio.
     */
    void onRemoteAudioFrame(int i, int i1);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int i);

    void onUserOffline(final int i, int j);
    void onUserMuteVideo(final int i, boolean b);
    void onUserMuteAudio(int i, boolean b);

    /**
     * Also called with uid 0 when the connection is lost or interrupted.
     */
    void onNetworkQualityGood(int uid);

    void onNetworkQualityPoor(int uid);

    void onFirstRemoteVideoDecoded(final int i, int i1, int i2, int i3);

    void onJoinChannelSuccess(final String s, final int i, int i1);

    void onRejoinChannelSuccess(final String s, final int i, int i1);

    void onError(int i);
    //质量
    void onLastmileQuality(int i);
}

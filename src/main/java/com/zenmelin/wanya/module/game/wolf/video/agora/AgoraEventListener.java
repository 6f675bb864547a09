/*
 * Callbacks that AgoraEventDispatcher delivers to each registered listener. onRemoteAudioFrame
 * serves two engine events, and the network-quality pair is derived from tx/rx quality thresholds
 * and from connection loss or interruption, both of which report uid 0.
 */
package com.zenmelin.wanya.module.game.wolf.video.agora;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AgoraEventListener {

    void onRemoteAudioFrame(int uid, int elapsed);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume);

    void onUserOffline(final int uid, int reason);
    void onUserMuteVideo(final int uid, boolean muted);
    void onUserMuteAudio(int uid, boolean muted);

    void onNetworkQualityPoor(int uid);

    void onNetworkQualityGood(int uid);

    void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(final String channel, final int uid, int elapsed);

    void onRejoinChannelSuccess(final String channel, final int uid, int elapsed);

    void onError(int err);
    //质量
    void onLastmileQuality(int quality);
}

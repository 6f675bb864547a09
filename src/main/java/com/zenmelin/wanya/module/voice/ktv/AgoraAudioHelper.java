/*
 * Connects a voice room screen to the Agora engine held by WolfVideoManager. It joins the room's
 * channel, switches client roles, mutes the mic, plays sound effects and turns engine callbacks
 * into avatar speaking states. The constructor registers it as a listener and treats it as already
 * joined when the manager's session id equals the room's session key; in that case
 * joinVoiceChannel skips the real join and runs the post-join setup directly. Join callbacks move
 * to the UI thread before touching the activity. release tears down the engine, while leaveChannel
 * only leaves.
 */
package com.zenmelin.wanya.module.voice.ktv;

import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.WolfVideoManager;
import com.zenmelin.wanya.manager.audio.FileUtil;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraAudioScenario;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraConfig;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraController;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraEventDispatcher;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraEventListener;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.controller.KTVModelController;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wanya.widget.LiveAvatarView;
import com.zenmelin.wolf.common.util.Logger;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

public class AgoraAudioHelper implements AgoraEventListener {

    public static final String TAG = "AgoraAudioHelper";
    private final WolfVideoManager roomManager;
    private final VoiceRoomMainActivity activity;

    public AgoraAudioHelper(VoiceRoomMainActivity activity) {
        this.activity = activity;
        roomManager = WolfVideoManager.getInstance();
        // Joined only if the engine is enabled and its stored session id equals this room's key.
        // Assigning the field before its declaration further down is legal for instance fields.
        joined = roomManager.isEnabled() && roomManager.getSessionId() != null  && roomManager.getSessionId().equals(VoiceRoomManager.getInstance().getSessionKey());
        //监听声网回调
        getGameSession().addListener(this);
    }

    public void joinVoiceChannel() {
        if(!joined){
            // A numeric user id becomes the Agora uid and a non-numeric one falls back to 0. A
            // digit string too large for an int makes parseInt throw NumberFormatException.
            getRoomConfig().uid = TextUtils.isDigitsOnly(UserManager.getInstance().getUserId()) ? Integer.parseInt(UserManager.getInstance().getUserId()) : 0;
            joinAgoraChannel();
        }else{
            // Already in the channel: passes uid 0, which onChannelJoinedOnUi treats as the local
            // user, so the same setup as a real join runs.
            onChannelJoined(VoiceRoomManager.getInstance().getSessionKey(), 0);
        }
    }

    /**
     * 设置是否处于听众模式，视频和音频都是听
     */
    public void setAudienceMode(boolean audienceMode) {
        // Role 1 goes with an open mic and role 2 with a muted one, the same pairing used in
        // setHostMode and setMicMutedHost.
        if (audienceMode) {
            getGameManager().setClientRole(2);
        } else {
            getGameManager().setClientRole(1);
        }
        // The mic is muted exactly when in audience mode, so leaving audience mode also unmutes
        // it.
        getGameManager().muteLocalAudio(audienceMode);
    }

    /**
     * 麦克开关
     *
     * @param mute mute
     */
    public void setMicMuted(boolean mute) {
        getGameManager().muteLocalAudio(mute);
    }

    public void setHostMode(boolean hostMode) {
        // Unlike setAudienceMode, this only changes the role and leaves the local mute state as it
        // is.
        if (hostMode) {
            getGameManager().setClientRole(1);
        } else {
            getGameManager().setClientRole(2);
        }
    }

    /**
     * Fetched from the engine on the first effect call by ensureEffectManager.
     */
    private IAudioEffectManager audioEffectManager;
    /**
     * Id of the last effect started, or -1 when none is tracked. Only one id is kept, so
     * stopSoundEffect stops only the most recent effect.
     */
    private int playingEffectId = -1;

    /**
     * Plays the asset game_music/vr/sound/<name>.<type>; for example, name "clap" and type "mp3"
     * resolves game_music/vr/sound/clap.mp3. With need true, the tracked effect is stopped before
     * the file is checked, so a missing file still leaves nothing playing and the id at -1.
     */
    public void playSoundEffect(int effectId, String name, String type, boolean need){
        ensureEffectManager();
        if(need){
            stopSoundEffect();
        }
        String assetFile = String.format("%s/%s.%s","game_music/vr/sound", name, type);
        String path = FileUtil.getFilePath(AppController.getContext(), assetFile);
        if(path == null || !(new File(path).exists())){
            return;
        }
        // Loop count 0 plays once, pitch 1.0 and gain 100 keep the sound unchanged, pan 0 centres
        // it, and the final true publishes it so others in the channel hear it.
        audioEffectManager.playEffect(effectId, path, 0, 1.0f, 0.0f, 100.0f, true);
        playingEffectId = effectId;
    }

    public void stopSoundEffect(){
        ensureEffectManager();
        if(playingEffectId != -1){
            audioEffectManager.stopEffect(playingEffectId);
        }
        // Reset even when nothing was tracked, so a second stop call does not stop the same id
        // again.
        playingEffectId = -1;
    }

    private void ensureEffectManager(){
        if(audioEffectManager == null){
            audioEffectManager = getRtcEngine().getAudioEffectManager();
        }
    }

    public AgoraEventDispatcher getGameSession() {
        return getGameManager().getEventDispatcher();
    }

    public AgoraConfig getRoomConfig() {
        return getGameManager().getConfig();
    }

    /**
     * Each accessor goes through roomManager.getVideoEngine() on every call instead of caching, so
     * they follow whatever engine the manager holds at that moment.
     */
    public AgoraController getGameManager() {
        return roomManager.getVideoEngine();
    }

    public RtcEngine getRtcEngine() {
        return getGameManager().getRtcEngine();
    }

    /**
     * Video, offline, network, error and last-mile events are ignored; this helper only reacts to
     * joins and audio.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        onChannelJoined(channel, uid);
    }

    /**
     * The engine calls back on its own thread; the setup runs on the UI thread, as it touches views.
     */
    private void onChannelJoined(final String channel, final int uid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onChannelJoinedOnUi(channel, uid);
            }
        });
    }

    private void onChannelJoinedOnUi(String channel, int uid) {
        // The local setup runs only for this user's join (uid 0 from the already-joined path, or
        // the configured uid). The session id and joined flag are updated for any uid.
        if (uid == 0 || uid == getRoomConfig().uid) {
            // Remote audio is unmuted on every local join, rejoins included.
            getGameManager().muteAllRemoteAudio(false);
            // The mic is enabled only when the activity reports this user on a seat.
            if(activity.resetFollowBusy().isSelfOnSeat()){
                activity.setMicrophoneEnabled(true);
            }else{
                activity.setMicrophoneEnabled(false);
            }
            KTVModelController controller = activity.getKtvController();
            // With no KTV controller, setup is skipped.
            if (controller != null) {
                controller.setup();
            }
        }
        if (roomManager != null) {
            // Storing the session key lets a later helper for the same room start as joined
            // through the constructor check.
            roomManager.setSessionId(VoiceRoomManager.getInstance().getSessionKey());
        }
        joined = true;
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        onChannelJoined(channel, uid);
    }

    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
        // The finishing check is made before posting. A volume above 0 starts the avatar's
        // speaking state if it is not already on, and 0 stops it. Speakers without an avatar are
        // skipped.
        if ((activity != null) && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveAvatarView avatar;
                    for (IRtcEngineEventHandler.AudioVolumeInfo info: speakers) {
                        if (isSelfUid(info.uid)) {
                            avatar = activity.getSelfAvatarView();
                        } else {
                            avatar = activity.getAvatarView(info.uid);
                        }

                        if (avatar == null) { continue; }
                        if (info.volume > 0) {
                            if (!avatar.isSpeaking()) {
                                avatar.startSpeaking();
                            }
                        } else {
                            avatar.stopSpeaking();
                        }
                    }
                }
            });
        }
    }

    public boolean isSelfUid(int uid) {
        // uid 0 counts as self: Agora reports the local user as 0 in volume callbacks, and the
        // already-joined path passes 0.
        return (uid == 0) || (getRoomConfig().uid == uid);
    }

    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        // A mute only stops the speaking indicator; an unmute leaves it off until a volume report
        // or audio frame starts it again.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        LiveAvatarView avatar;
                        if (isSelfUid(uid)) {
                            avatar = activity.getSelfAvatarView();
                        } else {
                            avatar = activity.getAvatarView(uid);
                        }
                        if ((avatar != null) && muted) {
                            avatar.stopSpeaking();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRemoteAudioFrame(final int uid, int elapsed) {
        // Any audio frame marks that user as speaking; stopping is left to volume reports and mute
        // events.
        if ((activity != null) && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        LiveAvatarView avatar;
                        if (isSelfUid(uid)) {
                            avatar = activity.getSelfAvatarView();
                        } else {
                            avatar = activity.getAvatarView(uid);
                        }
                        if (avatar != null) {
                            if (!avatar.isSpeaking()) {
                                avatar.startSpeaking();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onNetworkQualityPoor(int uid) {

    }

    @Override
    public void onNetworkQualityGood(int uid) {

    }

    @Override
    public void onError(int err) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }


    /**
     * False until a join callback runs on the UI thread; reset before each join attempt and on
     * leave or release.
     */
    private boolean joined;

    private void joinAgoraChannel() {
        prepareChannel();
        // The engine is initialised, prepared and configured before joining. The channel name is
        // the room session key, passed with the room's channel key and the uid set in
        // joinVoiceChannel.
        doJoinChannel(VoiceRoomManager.getInstance().getSessionKey(), VoiceRoomManager.getInstance().getRoomInfo().getChannelKey(), getRoomConfig().uid);
    }

    private void prepareChannel() {
        getGameManager().initEngine();
        getGameManager().prepareEngine();
        getGameManager().configEngine(AgoraAudioScenario.VLIVE, false, 2, WolfGameUtil.getVideoDimensionsByQuality(0));
    }

    private void doJoinChannel(String channel, String channelKey, int uid) {
        Logger.debug(TAG, "start join channel : channel = [" + channel + "] uid = [" + uid + "]");
        // Stays false until onJoinChannelSuccess leads to onChannelJoinedOnUi.
        joined = false;
        getGameManager().joinChannel(channel, channelKey, uid);
    }

    /**
     * 主持人切换到普通模式，麦克开关默认禁用 <br>
     * 主持人切换到Ktv模式，麦克开关默认开启
     *
     * @param ktvMode ktvMode
     */
    public void setMicMutedHost(boolean ktvMode) {
        // The mic opens with role 1 only when in a room and in KTV mode. Every other case,
        // including not being in a room, falls back to role 2 with the mic muted.
        if (VoiceRoomManager.getInstance().isInRoom() && ktvMode) {
            //麦开启
            getGameManager().setClientRole(1);
            getGameManager().muteLocalAudio(false);
        } else {
            //普通模式，麦关闭
            getGameManager().setClientRole(2);
            getGameManager().muteLocalAudio(true);
        }
    }

    /**
     * Clears the stored session id so a new helper will not start as joined, detaches this
     * listener and destroys the engine, then stops any tracked effect.
     */
    public void release() {
        joined = false;
        if (roomManager != null) {
            roomManager.setSessionId(null);
        }
        getGameSession().clearListeners(this);
        getGameManager().destroy();
        stopSoundEffect();
    }

    /**
     * Keeps the listener registered. Because joined becomes false, the next joinVoiceChannel goes
     * through the full init and join path.
     */
    public void leaveChannel(){
        if (roomManager != null) {
            roomManager.setSessionId(null);
        }
        getGameManager().leaveChannel("");
        joined = false;
        stopSoundEffect();
    }

    public boolean isJoined() {
        return joined;
    }


}

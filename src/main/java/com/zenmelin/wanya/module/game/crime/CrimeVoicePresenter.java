/*
 * Ties the crime game's voice channel to its seat views and server messages. The constructor
 * registers on the engine's event dispatcher and starts a network-quality test. The first quality
 * result, or a 3-second timeout, sets up audio and joins the channel once. Speak actions, action
 * ends, game begin and end, and room info switch the client role and mute state. Engine volume and
 * mute callbacks are posted to the UI thread to update player views, and during a game they are
 * gated by the speak turn. Push-to-talk presses override the role while held, and most other
 * messages pass straight to the activity.
 */
package com.zenmelin.wanya.module.game.crime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.WolfVideoManager;
import com.zenmelin.wanya.module.game.basic.GameMessageListener;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.widget.VoiceImageButton;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraAudioScenario;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraConfig;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraController;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraEventDispatcher;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraEventListener;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.Logger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrimeVoicePresenter implements View.OnClickListener, VoiceImageButton.TouchEventCallback, AgoraEventListener, GameMessageListener {

    private static final String TAG = CrimeVoicePresenter.class.getSimpleName();
    /**
     * What code of the join-timeout message; onLastmileQuality removes it by this value, and
     * release clears every message.
     */
    private static final int TAG_ZERO = 0;
    private View highlightView;
    private VoiceImageButton voiceImageButton;
    private TimeoutHandler timeoutHandler;
    private final WolfVideoManager gameManager;
    private final CrimeMainActivity activity;
    /**
     * True from a speak action until its end. While a game runs, volume, mute and remote-audio
     * callbacks update views only when this is set.
     */
    private boolean isSpeakTurn;
    /**
     * Set by the first quality result, so audio setup and the join run once even if the timeout
     * and the engine callback both arrive, possibly on different threads.
     */
    private AtomicBoolean joinStarted = new AtomicBoolean(false);
    /**
     * Latest action from handleAction or room info. It is kept so refreshControls can replay a
     * speak turn after a join or rejoin, and it is cleared when an action ends.
     */
    private Csi.SCSIAction currentAction;
    /**
     * True only while the push-to-talk button is held, between onPressStart and onPressEnd.
     */
    private boolean speaking;

    public boolean isSpeaking() {
        return speaking;
    }

    public CrimeVoicePresenter(CrimeMainActivity activity) {
        this.activity = activity;
        timeoutHandler = new TimeoutHandler(this);
        gameManager = WolfVideoManager.getInstance();
        getEventBus().addListener(this);
        // The channel uid is the numeric user id, or 0 when the id contains non-digit characters.
        getUserConfig().uid = TextUtils.isDigitsOnly(UserManager.getInstance().getUserId()) ? Integer.parseInt(UserManager.getInstance().getUserId()) : 0;
        // Both the test result and the timeout lead to onLastmileQuality, which joins the channel;
        // the listener is registered just above so the result can reach this presenter.
        getGameController().enableLastmileTest();
        // 3秒内未收到网络质量回调时直接加入频道
        scheduleTimeout();
    }

    /**
     * Looks up the push-to-talk button and the center highlight view by resource name; the Bundle
     * is not read. It must run before setListeners, which dereferences both fields.
     */
    public CrimeVoicePresenter bindViews(Bundle arg) {
        voiceImageButton = activity.findViewById(ResourceHelper.getId("btn_center"));
        highlightView = activity.findViewById(ResourceHelper.getId("btn_center_3"));
        return this;
    }

    public void setListeners() {
        highlightView.setOnClickListener(this);
        voiceImageButton.setOnTouchEventCallback(this);
    }

    private void scheduleTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(TAG_ZERO, 3000L);
    }

    /************************ general *************************/

    public AgoraEventDispatcher getEventBus() {
        return getGameController().getEventDispatcher();
    }

    public AgoraConfig getUserConfig() {
        return getGameController().getConfig();
    }

    /**
     * Every accessor fetches the engine from the WolfVideoManager singleton again on each call
     * instead of caching it.
     */
    public AgoraController getGameController() {
        return gameManager.getVideoEngine();
    }

    public RtcEngine getRtcEngine() {
        return getGameController().getRtcEngine();
    }

    /**
     * Restarts the quality test and the timeout. Because joinStarted stays true after the first
     * join, a later result only cancels the timeout and stops the test.
     */
    public void resetGame() {
        getGameController().enableLastmileTest();
        scheduleTimeout();
    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onRemoteAudioFrame(final int uid, int elapsed) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) return;
                    // During a game, remote audio is shown only in a speak turn; outside a game it
                    // is always shown.
                    if (CrimeGameManager.getInstance().isGaming() && !isSpeakTurn) return;
                    CrimePlayerView playerView = (uid == 0) ? activity.getMyPlayerView() : activity.findPlayerViewByUid(uid);
                    if (playerView != null && !playerView.isVoiceInputViewShown()) {
                        playerView.setVoiceInputViewShown(true);
                    }
                }
            });
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        refreshControls(uid);
    }


    /************************ tcp agora *************************/

    public void handleAction(Csi.SCSIAction action) {
        // The action is stored before anything else, so a later join or rejoin can replay it
        // through refreshControls.
        currentAction = action;
        if (activity != null) activity.handleAction(action);
        Defined.CSIActionType actType = action.getActionType();
        if (actType == Defined.CSIActionType.CSI_SPEAK_ACT) {
            isSpeakTurn = true;
            int speakTargetNumber = action.getCurrentNumber();
            // The seat whose number matches ours speaks as role 1 with the microphone unmuted;
            // every other client listens as role 2 with remote audio unmuted.
            if (speakTargetNumber == CrimeGameManager.getInstance().getSelfNumber()) {
                getGameController().setClientRole(1);
                getGameController().muteLocalAudio(false);
                getGameController().setLocalVoiceEnabled(true);
            } else {
                getGameController().setClientRole(2);
                getGameController().setRemoteVoiceEnabled(true);
                getGameController().muteAllRemoteAudio(false);
            }
            if (activity != null) {
                CrimePlayerView playerView = activity.findPlayerViewByNumber(speakTargetNumber);
                if (playerView != null) {
                    // Remaining time is the server end time minus the app clock: an end of 90,000
                    // with now at 30,000 gives 60,000. An end time already past gives a negative
                    // value.
                    long countDown = action.getEndTime() - AppController.get().getSystemCurrentTime();
                    playerView.startCountDown(countDown);
                    playerView.setVoiceInputViewShown(true);
                    playerView.setKeepVolumeShown(true);
                }
            }
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        refreshControls(uid);
    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }


    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // Sets each reported speaker's level on its seat view, using the same turn gate as remote
        // audio frames; uids without a view are skipped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) return;
                    if (CrimeGameManager.getInstance().isGaming() && !isSpeakTurn) return;
                    for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : speakers) {
                        int uid = volumeInfo.uid;
                        CrimePlayerView playerView = (uid == 0) ? activity.getMyPlayerView() : activity.findPlayerViewByUid(uid);
                        if (playerView != null) {
                            playerView.setVoiceLevel(volumeInfo.volume);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) return;
                    if (CrimeGameManager.getInstance().isGaming() && !isSpeakTurn) return;
                    // A mute hides the speaker's input indicator, and an unmute shows it.
                    CrimePlayerView playerView = (uid == 0 ? activity.getMyPlayerView() : activity.findPlayerViewByUid(uid));
                    if (playerView != null) {
                        playerView.setVoiceInputViewShown(!muted);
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
    public void onError(int error) {
    }


    @Override
    public void onLastmileQuality(int quality) {
        // The pending timeout is cancelled first, so it cannot call this method again after a real
        // result.
        timeoutHandler.removeMessages(TAG_ZERO);
        // Only the first caller sets up audio and joins. Later calls, from the timeout or a
        // repeated result, go straight to stopping the test.
        if (joinStarted.compareAndSet(false, true)) {
            // 按网络质量配置音频
            prepareChannel(quality);
            //进入频道
            joinChannel(CrimeGameManager.getInstance().getChannelId(), CrimeGameManager.getInstance().getRoomInfo().getChannelKey(), getUserConfig().uid);
        }
        // 停止网络质量检测
        getGameController().disableLastmileTest();
    }

    private void prepareChannel(int quality) {
        // Sets up a voice-only channel: audio is on, video is off, and the quality-derived
        // dimensions go to setupAudio with the entertainment scenario.
        getGameController().enableAudio();
        getGameController().disableVideo();
        getGameController().setupAudio(AgoraAudioScenario.ENTERTAINMENT, false, 2, WolfGameUtil.getVideoDimensionsByQuality(quality));
    }

    /**
     * 加入频道
     *
     * @param channelId  频道id
     * @param channelKey 频道key
     * @param uid        用户id
     */
    private void joinChannel(String channelId, String channelKey, int uid) {
        com.zenmelin.wolf.common.util.Logger.log(TAG, (Object) ("start join channel : channel = [" + channelId + "] " + "uid = [" + uid + "]"));
        getGameController().joinChannel(channelId, channelKey, uid);
    }

    @Override
    public void onPressStart(View view) {
        // Holding the center button switches to role 1 and unmutes the microphone, whatever the
        // current action is.
        CrimePlayerView localPlayerView = activity.getMyPlayerView();
        getGameController().setClientRole(1);
        getGameController().muteLocalAudio(false);
        speaking = true;
        if (localPlayerView != null) {
            localPlayerView.setVoiceInputViewShown(true);
            localPlayerView.setKeepVolumeShown(true);
        }
    }

    @Override
    public void onPressEnd(View view) {
        // Releasing always restores listener role 2 with the microphone muted, even during the
        // player's own speak turn, where handleAction had unmuted it.
        getGameController().muteLocalAudio(true);
        getGameController().setClientRole(2);
        CrimePlayerView localPlayerView = activity.getMyPlayerView();
        if (localPlayerView != null) {
            localPlayerView.setVoiceInputViewShown(false);
            localPlayerView.setKeepVolumeShown(false);
        }
        speaking = false;
    }

    @Override
    public void onPressMove(View view) {

    }

    /**
     * 退出
     */
    public void release() {
        // Pending timeout messages are cleared first, so the handler cannot start a join after the
        // engine is destroyed.
        if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
        getGameController().leaveChannel(CrimeGameManager.getInstance().getChannelId());
        getGameController().disableLastmileTest();
        getGameController().disableVideo();
        getGameController().destroy();
        // The listener is removed last, so callbacks raised during leave and destroy still reach
        // this presenter.
        getEventBus().removeListener(this);
    }


    public void onGameBegin(Csi.SGameStart startInfo) {
        // At game start every client becomes a muted listener with remote audio also muted; later
        // speak actions unmute the current speaker and the listeners.
        getGameController().setClientRole(2);
        getGameController().muteAllRemoteAudio(true);
        getGameController().muteLocalAudio(true);
        getGameController().enableAudio();
        if (activity != null) activity.onGameBegin(startInfo);
    }


    public void onActionEnd(Csi.SCSIActionEnd actionEnd) {
        isSpeakTurn = false;
        currentAction = null;
        if (activity != null) activity.onActionEnd(actionEnd);
        Defined.CSIActionType actType = actionEnd.getActionType();
        // Only a speak action resets audio; any other action type just clears the turn flag and
        // currentAction.
        if (actType == Defined.CSIActionType.CSI_SPEAK_ACT) {
            getGameController().setClientRole(2);
            getGameController().muteLocalAudio(true);
            getGameController().setLocalVoiceEnabled(true);
            if (activity != null) {
                Csi.SRoomInfo roomInfo = CrimeGameManager.getInstance().getRoomInfo();
                // Without room info the seat reset is skipped, although the audio reset above has
                // already run.
                if (roomInfo == null) return;
                // Seat numbers run from 1 to the room size, so a size of 6 resets seats 1 to 6.
                // Each one has its indicators cleared and its countdown stopped with -1.
                for (int i = 0; i < roomInfo.getRoomSize(); i++) {
                    CrimePlayerView playerView = activity.findPlayerViewByNumber(i + 1);
                    if (playerView != null) {
                        playerView.setVoiceInputViewShown(false);
                        playerView.setKeepVolumeShown(false);
                        playerView.startCountDown(-1L);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        CrimePlayerView localPlayerView = activity.getMyPlayerView();
        // A click on the center highlight is forwarded only while the local seat's voice input
        // indicator is shown and the activity's presenter is set; the cast requires that presenter
        // to implement CrimeActionListener.
        if (localPlayerView != null && localPlayerView.isVoiceInputViewShown()) {
            if (activity.presenter != null) {
                ((CrimeContract.CrimeActionListener) activity.presenter).onCenterButtonClicked();
            }
        }
    }


    public void onGameEnd(Csi.SGameEnd sGameEnd) {
        // After the game, remote audio is unmuted for every client while the local microphone
        // stays muted, the same listening state used outside a game.
        getGameController().setClientRole(2);
        getGameController().muteAllRemoteAudio(false);
        getGameController().muteLocalAudio(true);
        if (activity != null) activity.onGameEnd(sGameEnd);
    }

    public void updateRoomInfo(Csi.SRoomInfo info) {
        if (activity != null) activity.updateRoomInfo(info);
        if (CrimeGameManager.getInstance().isGaming()) {
            // If the room info carries no action, the previous one is kept, so refreshControls can
            // still replay it.
            if (info.hasCurrentAction()) {
                currentAction = info.getCurrentAction();
            }
        } else {
            // Outside a game every client hears the others, and the local microphone stays muted.
            getGameController().muteAllRemoteAudio(false);
            getGameController().muteLocalAudio(true);
        }
    }

    private void refreshControls(int uid) {
        // Called after a join or rejoin. The microphone starts muted in every branch until a speak
        // action or a button press unmutes it.
        getGameController().muteLocalAudio(true);
        if (CrimeGameManager.getInstance().isGaming()) {
            // In a game with no current speak turn, the client listens only, with remote audio
            // muted, matching onGameBegin.
            if (currentAction == null || currentAction.getActionType() != Defined.CSIActionType.CSI_SPEAK_ACT) {
                getGameController().setClientRole(2);
                getGameController().muteAllRemoteAudio(true);
                getGameController().setRemoteVoiceEnabled(true);
            } else {
                // 加入频道的回调不在主线程，重放发言回合要更新座位视图，切回主线程
                final Csi.SCSIAction action = currentAction;
                // handleAction reapplies the role, the mute state and the countdown for the stored
                // action; the final copy pins that action even if currentAction changes before the
                // runnable runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAction(action);
                    }
                });
            }
        } else {
            getGameController().setClientRole(2);
            getGameController().muteAllRemoteAudio(false);
            getGameController().setRemoteVoiceEnabled(true);
        }
    }

    /************************ tcp crime *************************/

    // 以下长链消息只涉及界面，交给 activity 处理

    public void onSelectCard(Csi.SelectCard selectCard) {
        if (activity != null) activity.onSelectCard(selectCard);
    }

    public void onSelectClue(Csi.SelectClue selectClue) {
        if (activity != null) activity.onSelectClue(selectClue);
    }

    public void onKickPlayer(Csi.SKickPlayer kickPlayer) {
        if (activity != null) activity.onKickPlayer(kickPlayer);
    }

    public void onViewClues(Csi.SViewClues viewClues) {
        if (activity != null) activity.onViewClues(viewClues);
    }

    public void onGameReview(Csi.SGameReview gameReview) {
        if (activity != null) activity.onGameReview(gameReview);
    }

    public void onAllegeEvent(Csi.SAllegeEvent allegeEvent) {
        if (activity != null) activity.onAllegeEvent(allegeEvent);
    }

    public void onIncrSpeakTime(Csi.SIncrSpeakTime incrSpeakTime) {
        if (activity != null) activity.onIncrSpeakTime(incrSpeakTime);
    }

    public void onPlayerOnline(Csi.SOnline online) {
        if (activity != null) activity.onPlayerOnline(online);
    }

    public void onSystemMessage(Game.SSystemMsg systemMsg) {
        if (activity != null) activity.onSystemMessage(systemMsg);
    }

    /************************ tcp room *************************/

    @Override
    public void onRoomMessage(Room.SRoomMessage message) {
        if (activity != null) activity.onRoomMessage(message);
    }

    @Override
    public void onJoinRoom(Room.SJoinRoom response) {
        if (activity != null) activity.onJoinRoom(response);
    }

    @Override
    public void onLeaveRoom(Room.SLeaveRoom response) {
        if (activity != null) activity.onLeaveRoom(response);
    }

    @Override
    public void onViewerInfo(Room.SViewerInfo sViewerInfo) {
        if (activity != null) activity.onViewerInfo(sViewerInfo);
    }

    @Override
    public void onViewerCount(Room.SViewerCount sViewerCount) {
        if (activity != null) activity.onViewerCount(sViewerCount);
    }

    @Override
    public void onChangePosition(Room.SChangePosition response) {
        if (activity != null) activity.onChangePosition(response);
    }

    @Override
    public void onReadyPlayers(Room.SReadyPlayers response) {
        if (activity != null) activity.onReadyPlayers(response);
    }

    @Override
    public void onRoomPwd(Room.SRoomPwd sRoomPwd) {
        if (activity != null) activity.onRoomPwd(sRoomPwd);
    }

    @Override
    public void onGameItemUse(Item.SGameItemUse use) {
        if (activity != null) activity.onGameItemUse(use);
    }

    @Override
    public void onGiftReceive(Item.SGiftReceive sGiftReceive) {
        if (activity != null) activity.onGiftReceive(sGiftReceive);
    }

    @Override
    public void onDiamondRecharge(Home.SDiamondRecharge sDiamondRecharge) {
        if (activity != null) activity.onDiamondRecharge(sDiamondRecharge);
    }

    @Override
    public void onLoginError() {
        if (activity != null) activity.onLoginError();
    }

    @Override
    public void onLoginCancel() {
        if (activity != null) activity.onLoginCancel();
    }

    @Override
    public void onLoginValidated(Auth.SValidateLogin validateLogin) {
        if (activity != null) activity.onLoginValidated(validateLogin);
    }

    // 超时后按默认网络质量加入频道
    static class TimeoutHandler extends Handler {

        /**
         * A weak reference keeps a pending delayed message from holding the presenter alive; if
         * the presenter has been collected, the message only logs.
         */
        private WeakReference<CrimeVoicePresenter> ownerRef;

        TimeoutHandler(CrimeVoicePresenter presenter) {
            ownerRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message reaches onLastmileQuality with the fixed quality 4, whatever its what
            // code.
            super.handleMessage(msg);
            CrimeVoicePresenter presenter = ownerRef.get();
            if (presenter != null) presenter.onLastmileQuality(4);
            Logger.log(TAG, (Object) "由倒计时进入加入到频道");
        }
    }
}

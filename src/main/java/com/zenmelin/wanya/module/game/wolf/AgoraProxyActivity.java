/*
 * Connects the Agora voice engine to a nine-seat wolf game screen. On game init it registers as an
 * engine listener, starts a lastmile network test and arms a 3-second timeout; whichever of the
 * two reaches onLastmileQuality first joins the voice channel. A uid-to-seat map, built from the
 * player views and kept current on joins and seat changes, lets the volume, mute and audio-frame
 * callbacks find the right PlayerView; callbacks that touch views post to the UI thread and return
 * early once the activity is finishing. Game-phase hooks and the press-to-speak callbacks switch
 * channel state, mute or unmute the local mic and toggle voice indicators. Subclasses supply
 * onJoinAllowed and applyRoomInfo.
 */
package com.zenmelin.wanya.module.game.wolf;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.WolfVideoManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.module.game.wolf.base.NineWolfGameActivity;
import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.widget.PlayerView;
import com.zenmelin.wanya.module.game.wolf.video.WeakNetworkView;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraConfig;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraController;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraEventDispatcher;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraEventListener;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.Logger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import permissions.dispatcher.PermissionUtils;

/**
 * 系统语音的中转视图
 *
 */
public abstract class AgoraProxyActivity extends NineWolfGameActivity implements AgoraEventListener {
    public static final String LOG_TAG = "Agora";

    /**
     * Assigned in initGame; every engine getter below goes through it, so none of them can be used
     * before initGame has run.
     */
    private WolfVideoManager agoraManager;
    /**
     * Created once in initGame and reused; its delayed message is the fallback that lets the
     * channel join happen even if no lastmile result arrives.
     */
    private TimeoutHandler timeoutHandler;
    /**
     * Flipped once by the first onLastmileQuality and never reset here, so it decides between
     * joining and re-applying room info.
     */
    private AtomicBoolean channelJoined = new AtomicBoolean(false);
    /**
     * Seat number to view of each living wolf for the current wolf action; rebuilt on every wolf
     * action and dropped on game reset and destroy.
     */
    protected SparseArray<PlayerView> wolfViews;
    /**
     * Agora uid to seat number; lookups of an unknown uid fall back to 0.
     */
    protected SparseIntArray seatNumByUid;
    // weak network indicator
    private WeakNetworkView weakNetworkView;
    /**
     * Its visibility doubles as the weak-network state checked by the quality callbacks, and they
     * use it without a null check, so it must be found in initViews first.
     */
    public FrameLayout weakNetworkLayout;

    // 按住发言状态
    protected boolean voiceEnabled = false;

    /**
     * 进入游戏Activity至允许加入到频道(主动获取或自动加入)
     */
    public abstract void onJoinAllowed(int quality);

    /**
     * Static and holding only a weak reference, so a delayed message still queued does not keep a
     * finished activity reachable.
     */
    private static class TimeoutHandler extends Handler {
        private WeakReference<AgoraProxyActivity> activityRef;

        TimeoutHandler(AgoraProxyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message counts, whatever its what value; the only one sent is the timeout from
            // scheduleTimeout.
            super.handleMessage(msg);
            AgoraProxyActivity activity = activityRef.get();
            if (activity != null) {
                // Takes the same path as a real engine result, but with a fixed quality of 4
                // passed on to onJoinAllowed.
                activity.onLastmileQuality(4);
            }
            // Logged even when the activity has already been collected and nothing was done.
            Logger.log(LOG_TAG, (Object) "由倒计时进入加入到频道");
        }
    }

    @Override
    public void onNetworkQualityPoor(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Uid 0 or the own uid means the local user; the GONE check keeps repeated poor
                // reports from calling start again on a view that is already showing.
                if ((uid == 0 || uid == getUid()) && weakNetworkLayout.getVisibility() == View.GONE) {
                    weakNetworkLayout.setVisibility(View.VISIBLE);
                    if (weakNetworkView != null) {
                        weakNetworkView.start();
                    }
                }
            }
        });
    }

    @Override
    public void onNetworkQualityGood(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Mirror of onNetworkQualityPoor: only hides and stops when the indicator is
                // currently visible, so repeated good reports are no-ops.
                if ((uid == 0 || uid == getUid()) && weakNetworkLayout.getVisibility() == View.VISIBLE) {
                    weakNetworkLayout.setVisibility(View.GONE);
                    if (weakNetworkView != null) {
                        weakNetworkView.stop();
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Assigned before super.initViews so the field is already set for anything super runs,
        // such as setupWeakNetwork, which adds a child to it.
        weakNetworkLayout = (FrameLayout) findViewById(ResourceHelper.getId("weakNetworkViewLayout"));
        super.initViews();
    }

    @Override
    protected void setupWeakNetwork() {
        super.setupWeakNetwork();
        weakNetworkView = new WeakNetworkView(activity);
        weakNetworkLayout.addView(weakNetworkView);
        // Starts hidden; only onNetworkQualityPoor makes it visible.
        weakNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initGame() {
        // 视频模块的初始化
        agoraManager = WolfVideoManager.getInstance();
        // Guarded so a second initGame reuses the handler instead of leaving an older one with a
        // pending message.
        if (timeoutHandler == null) {
            timeoutHandler = new TimeoutHandler(this);
        }
        // Registered before super.initGame so engine events raised during game setup already reach
        // this listener.
        getVideoConfig().addListener(this);

        super.initGame();

        // The engine config takes the self player's uid, read only after super.initGame has
        // returned.
        getAgoraSettings().uid = getSelfPlayer().getUid();

        // The seat map is built before the lastmile test starts, so results and callbacks after
        // the join can resolve uids.
        initSeatMap();
        getAgoraController().enableLastmileTest();

        // The timeout is armed last; if the engine reports first, onLastmileQuality cancels it.
        scheduleTimeout();
    }

    @Override
    public void onLastmileQuality(final int quality) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Cancels the pending timeout so it cannot deliver a second call after a real
                // result.
                if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
                // The timeout and the engine's lastmile result can both land here; compareAndSet
                // lets only the first one join the channel. channelJoined is never reset in this
                // class, so every later call, such as the retest from onRoomInfoUpdated, goes to
                // applyRoomInfo instead.
                if (channelJoined.compareAndSet(false, true)) {
                    onJoinAllowed(quality);
                    // The token is the room's channel key; the uid comes from getUid, not from the
                    // engine config set in initGame.
                    joinChannel(getChannelName(), getRoomInfo().getChannelKey(), getUid());
                    Logger.log(LOG_TAG, (Object) "由声网网络检测返回加入到频道(两者同时出现则为倒计时)");
                } else {
                    applyRoomInfo(getRoomInfo());
                }
            }
        });
        // Runs on the calling thread right away rather than inside the runnable, so the test is
        // switched off even when the activity is finishing.
        getRtcEngine().disableLastmileTest();
    }

    @Override
    protected void setSpeakerState(int roomStatus, boolean speakerphone) {
        getAgoraController().setChannelState(roomStatus, speakerphone);
    }

    /**
     * Parses the self user id as the Agora uid; an empty or non-digit id gives 0, e.g. "10086"
     * gives 10086 and "u12" gives 0, while a digit string beyond int range such as "9999999999"
     * makes Integer.parseInt throw NumberFormatException.
     */
    public int getUid() {
        String userId = super.getSelfUserId();
        return !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)
                ? Integer.parseInt(userId) : 0;
    }

    private void joinChannel(String channelName, String token, int uid) {
        Logger.log(LOG_TAG, (Object) ("joinChannel() called with: roomName = [" + channelName + "], uid = [" + uid + "]"));
        getAgoraController().joinChannel(channelName, token, uid);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    protected final AgoraEventDispatcher getVideoConfig() {
        return agoraManager.getVideoEngine().getEventDispatcher();
    }

    protected RtcEngine getRtcEngine() {
        return agoraManager.getVideoEngine().getRtcEngine();
    }

    protected final AgoraController getAgoraController() {
        return agoraManager.getVideoEngine();
    }

    protected final AgoraConfig getAgoraSettings() {
        return agoraManager.getVideoEngine().getConfig();
    }

    /**
     * 初始化玩家-座号
     *
     */
    protected void initSeatMap() {
        seatNumByUid = new SparseIntArray();
        SparseArray<PlayerView> playerViews = getPlayerViews();
        for (int i = 1; i <= playerViews.size(); i++) {
            Player player = playerViews.get(i).getPlayer();
            if (player != null) {
                seatNumByUid.put(player.getUid(), player.number);
            }
        }
    }

    @Override
    protected void onPlayerJoined(Room.SJoinRoom action, Player player) {
        super.onPlayerJoined(action, player);
        // Only a joiner with a positive seat number is mapped; a joiner without a seat stays
        // unknown, so their audio callbacks find no view.
        if (action.hasNumber() && action.getNumber() > 0) {
            seatNumByUid.put(player.getUid(), player.number);
        }
    }

    @Override
    public void onPositionChange(Room.SChangePosition action) {
        PlayerView playerView = playerViews.get(action.getFromNum());
        if (playerView != null) {
            Player fromPlayer = playerView.getPlayer();
            seatNumByUid.delete(fromPlayer.getUid());
            if (action.hasToNum() && action.getToNum() > 0) {
                seatNumByUid.put(fromPlayer.getUid(), action.getToNum());
            }
        } else {
            if (action.hasToNum() && action.getToNum() > 0 && !TextUtils.isEmpty(action.getFromPlayer().getUserId())) {
                seatNumByUid.put(Integer.parseInt(action.getFromPlayer().getUserId()), action.getToNum());
            }
        }
        super.onPositionChange(action);
    }

    @Override
    protected void onGameStart(Game.SGameAction action) {
        super.onGameStart(action);
        getAgoraController().enableGameAudio(true);
    }

    @Override
    protected void onWolfActionStart(Game.SGameAction action) {
        super.onWolfActionStart(action);
        if (wolfViews == null) {
            wolfViews = new SparseArray<>();
        } else {
            wolfViews.clear();
        }
        for (int i = 0; i < wolfTeam.size(); i++) {
            PlayerView playerView = getPlayerViewByNum(wolfTeam.get(i).seat);
            if (playerView.getCurrentAliveActorType() == Defined.ActorType.WOLF
                    && playerView.getPlayer() != null
                    && playerView.getPlayer().isAlive()) {
                wolfViews.put(wolfTeam.get(i).seat, playerView);
                playerView.setKeepVolumeShown(true);
                playerView.setVoiceInputViewShown(true);
            }
        }
    }

    @Override
    protected void onActionEnd(Game.SGameAction action) {
        super.onActionEnd(action);
        if (!dayStarted) {
            getAgoraController().setChannelState(4, false);
        }
        dayStarted = false;
    }

    @Override
    protected void onDayStart(Game.SGameAction action) {
        super.onDayStart(action);
        dayStarted = true;
        getAgoraController().setChannelState(4, false);
    }

    @Override
    protected void onStop() {
        if (weakNetworkView != null) weakNetworkView.stop();
        super.onStop();
    }

    @Override
    public void onTurnStart() {
        // Branch order matters: wolf-kill and speak/last-word actions win over a seat speaker.
        // Police speak is reached only when seatNum is not in seatNums.
        if (WolfGameInfoManager.getInstance().isInGame()) {
            if (actionType == Defined.ActionType.WOLF_KILL) {
                startWolfKill();
            } else if (actionType == Defined.ActionType.LAST_WORD || actionType == Defined.ActionType.SPEAK) {
                startSpeak();
            } else if (WolfGameUtil.containsSeat(seatNums, seatNum)) {
                startSeatSpeak(seatNum);
            } else if (actionType == Defined.ActionType.POLICE_SPEAK) {
                startPoliceSpeak();
            }
        }
        super.onTurnStart();
    }

    @Override
    public void onGameReset() {
        super.onGameReset();
        wolfViews = null;
    }

    @Override
    public boolean onVoiceEnabled(int status) {
        ProfileStorageUtil.setPressSpeakBtn(true);
        boolean bRecordAudio = PermissionUtils.hasSelfPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"});
        if (!bRecordAudio) {
            showToast("录音权限被拒绝，请在设置中开启~");
        }
        if (getRoomInfo().getRoomStatus() == 0) {
            getAgoraController().switchChannel(1);
            getAgoraController().muteLocalAudio(false);
            getAgoraController().setAudioIndicatorEnabled(true); // open voice indicator switch
            if (selfPlayerView != null) {
                selfPlayerView.setVoiceInputViewShown(true); // update self voice bar immediately
                selfPlayerView.setKeepVolumeShown(true); // when press down voice speak
            }
            voiceEnabled = true;
        } else if (getRoomInfo().getRoomStatus() == 1) {
            getAgoraController().switchChannel(1);
            getAgoraController().muteLocalAudio(false);
            getAgoraController().setAudioIndicatorEnabled(true); // open voice indicator switch
            if (selfPlayerView != null) {
                selfPlayerView.setVoiceInputViewShown(true); // update self voice bar immediately
                selfPlayerView.setKeepVolumeShown(true); // when press down voice speak
            }
            voiceEnabled = true;

            // Sent on the io scheduler and not awaited; its result is ignored.
            NettyManager.send(Room.CRoomMessage.newBuilder()
                    .setText("")
                    .setRoomNo(WolfGameInfoManager.getInstance().getRoomNo())
                    .build())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }

        // Posted for every room status, and the method returns false in all cases.
        uiHandler.sendEmptyMessage(32233);
        return false;
    }

    @Override
    protected boolean isSpeakable(PlayerView playerView) {
        return voiceEnabled || super.isSpeakable(playerView);
    }

    @Override
    public boolean onVoiceDisabled(int status) {
        ProfileStorageUtil.setPressSpeakBtn(false);
        getAgoraController().muteLocalAudio(true);
        getAgoraController().switchChannel(2);
        if (selfPlayerView != null) {
            selfPlayerView.setVoiceInputViewShown(false);
            selfPlayerView.setKeepVolumeShown(false);
        }
        voiceEnabled = false;
        return false;
    }

    @Override
    public void onGameEnd() {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        setupAudio(uid);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        setupAudio(uid);
    }

    /**
     * Hands the RtcEngine to MusicManager and turns on the volume indicator; room status 0 gets
     * free talk with the local stream off, any other status gets channel 2 and game audio. The uid
     * argument is not used.
     */
    public void setupAudio(int uid) {
        MusicManager.getInstance().setRtcEngine(getRtcEngine());
        // open audio indicator
        getAgoraController().setAudioIndicatorEnabled(true);
        // setup channel volume
        if (getRoomInfo().getRoomStatus() == 0) {
            getAgoraController().enableLocalAudioStream(false);
            getAgoraController().enableFreeTalk(true);
        } else {
            getAgoraController().switchChannel(2);
            getAgoraController().enableGameAudio(true);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] bandInfo, final int totalVolume) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (actionType == Defined.ActionType.WOLF_KILL) {
                    for (IRtcEngineEventHandler.AudioVolumeInfo info : bandInfo) {
                        int uid = info.uid;
                        int volume = info.volume;
                        PlayerView playerView = getPlayerViewByUid(uid);
                        if (playerView != null && wolfTeam != null
                                && WolfGameUtil.containsSeat(wolfTeam, playerView.getNum())) {
                            playerView.setVoiceLevel(volume);
                        }
                    }
                } else if (actionType == Defined.ActionType.SPEAK
                        || actionType == Defined.ActionType.POLICE_SPEAK
                        || actionType == Defined.ActionType.LAST_WORD || seatNum > 0
                        || !WolfGameInfoManager.getInstance().isInGame()) {
                    // do not check for anyone
                    for (IRtcEngineEventHandler.AudioVolumeInfo info : bandInfo) {
                        int uid = info.uid;
                        int volume = info.volume;
                        PlayerView playerView = getPlayerViewByUid(uid);
                        if (playerView != null && !playerView.getIsSilence()) {
                            playerView.setVoiceLevel(volume);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRemoteAudioFrame(final int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                PlayerView playerView = getPlayerViewByUid(uid);
                if (playerView != null) {
                    playerView.setIsSilence(false);
                    playerView.setVoiceInputViewShown(true);
                    playerView.setKeepVolumeShown(true);
                }
                if (!WolfGameInfoManager.getInstance().isInGame()
                        && playerView != null && !playerView.isVoiceShown()) {
                    playerView.setVoiceInputViewShown(true);
                }
            }
        });
    }

    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                PlayerView playerView = getPlayerViewByUid(uid);
                if (playerView != null) {
                    // Status 0 only toggles the indicators; status 1 also zeroes the level and
                    // sets the silenced flag that onAudioVolumeIndication checks; other statuses
                    // are ignored.
                    if (getRoomInfo().getRoomStatus() == 0) {
                        playerView.setVoiceInputViewShown(!muted);
                        playerView.setKeepVolumeShown(!muted);
                    } else if (getRoomInfo().getRoomStatus() == 1) {
                        if (muted) {
                            playerView.setVoiceLevel(0);
                            playerView.setIsSilence(true);
                            playerView.setVoiceInputViewShown(false);
                            playerView.setKeepVolumeShown(false);
                        } else {
                            playerView.setIsSilence(false);
                            playerView.setVoiceInputViewShown(true);
                            playerView.setKeepVolumeShown(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(final int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Only these three codes produce a toast; every other code is only logged.
                if (1002 == error) { //允许或者拒绝使用音频设备
                    showToast("音视频设备打开失败");
                } else if (1003 == error) { //允许或者拒绝使用视频设备
                    showToast("摄像头打开失败");
                } else if (1001 == error) {
                    showToast("媒体引擎加载失效");
                } else {
                    Logger.log(LOG_TAG, (Object) ("agora throw error code: " + error));
                }
            }
        });
    }

    @Nullable
    public PlayerView getPlayerViewByUid(int uid) {
        return getPlayerViewByNum(getSeatNumByUid(uid));
    }

    /**
     * Uid 0 is the local user and maps to the own seat, e.g. seat 5 when the self player sits
     * there; an unmapped uid gives 0.
     */
    public int getSeatNumByUid(int uid) {
        if (uid == 0) {
            return getSelfPlayer().number;
        }
        return seatNumByUid.get(uid, 0);
    }

    @Override
    protected void onRoomInfoUpdated(Room.SRoomInfo action) {
        super.onRoomInfoUpdated(action);
        getAgoraController().enableLastmileTest();
        // Reruns the network test and rearms the 3 s timeout; once joined, either path ends in
        // applyRoomInfo, not a second join.
        scheduleTimeout();
    }

    /**
     * Called on the UI thread for every lastmile result or timeout after the first join.
     */
    protected abstract void applyRoomInfo(Room.SRoomInfo action);

    /**
     * Needs timeoutHandler from initGame; several calls can queue several messages, and the next
     * onLastmileQuality removes them all.
     */
    private void scheduleTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    @Override
    protected void onGameStateChanged(boolean audioMuted) {
        super.onGameStateChanged(audioMuted);
        // The channel is left only when the flag is false; when it is true, the channel is kept.
        if (!audioMuted) {
            getAgoraController().leaveChannel();
        }
    }

    @Override
    protected void onRoomLeave() {
        // Leaves the voice channel without calling super.
        getAgoraController().leaveChannel();
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is removed first so it cannot call back into a destroyed activity;
        // the maps and views are cleared before super.onDestroy runs.
        if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
        if (weakNetworkView != null) {
            weakNetworkView.stop();
            weakNetworkView.removeAllViews();
            weakNetworkLayout.removeAllViews();
        }
        if (wolfViews != null) {
            wolfViews.clear();
            wolfViews = null;
        }
        if (seatNumByUid != null) {
            seatNumByUid.clear();
            seatNumByUid = null;
        }
        super.onDestroy();
    }
}

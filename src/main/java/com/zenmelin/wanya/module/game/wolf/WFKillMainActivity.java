/*
 * Runs the video and voice layout of a werewolf game room by overriding the game-phase and RTC
 * callbacks of AgoraProxyActivity. Each phase handler picks which area is visible: videoContent
 * for one full-size video, wolfContent holding discussView with one slot per seat, or idleView. It
 * then binds local or remote video to a SurfaceView and sets mic, speaker and mode on the Agora
 * controller. RTC callbacks are posted to the UI thread with runOnUiThread before any view is
 * touched. The phase handlers share videoShowing and actionActive with onSpeakingAllowedChanged,
 * which acts only while videoShowing is true.
 */
package com.zenmelin.wanya.module.game.wolf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.widget.PlayerView;
import com.zenmelin.wanya.module.game.wolf.base.widget.VideoSurfaceView;
import com.zenmelin.wanya.module.game.wolf.video.WerewolfDiscussView;
import com.zenmelin.wanya.module.game.wolf.video.WerewolfVideoView;
import com.zenmelin.wanya.module.game.wolf.video.agora.EventTip;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.NetworkUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;

public class WFKillMainActivity extends AgoraProxyActivity {

    private static final String LOG_TAG2 = "NineLrsVideoRoom";

    /**
     * Holds discussView and is shown only by onWolfActionStart; the idle, seat-video, timeout and
     * wolf-kill layouts hide it again.
     */
    public FrameLayout wolfContent;
    /**
     * Single-video area whose child 0, when present, is the SurfaceView made by ensureRendererView
     * and bound either to the local camera or to one remote seat.
     */
    public VideoSurfaceView videoContent;
    /**
     * Created in setupWeakNetwork; several handlers use it without a null check, so
     * setupWeakNetwork has to run before them. Its WerewolfVideoView slots are reset, numbered and
     * bound during the wolf discussion.
     */
    protected WerewolfDiscussView discussView;
    /**
     * True while a local or own-wolf-slot video layout is active and gates
     * onSpeakingAllowedChanged. scheduleTimeout and the own wolf slot set it; onWolfKillPhase,
     * onDisplayChanged and showIdleView clear it, the last only when a self view exists.
     */
    protected boolean videoShowing;
    /**
     * Set by onGameStartPhase and cleared by onRoomRestored; when speaking is withdrawn while it
     * is set, a speaking player gets state 10 instead of 12.
     */
    private boolean actionActive;

    @Override
    protected void initViews() {
        // The session type is set before the base setup runs; onDestroy sets it back to null.
        GameSession.getInstance().setGameType(Defined.GameType.SINGLE);

        // Both containers are assigned before super.initViews so they already exist when the base
        // setup runs.
        videoContent = (VideoSurfaceView) findViewById(ResourceHelper.getId("video_content"));
        wolfContent = (FrameLayout) findViewById(ResourceHelper.getId("wolf_content"));
        super.initViews();

        // The data-usage tip appears only when video is enabled in the profile and the connection
        // is not Wi-Fi.
        if (!NetworkUtil.isWifi(this) && ProfileStorageUtil.isUserGameRoomVideoEnable()) {
            showWifiTip("视频房流量使用较大，建议在Wi-Fi环境下进行游戏");
        }
    }

    @Override
    protected void onResumeGame() {
        super.onResumeGame();
        // A pending event countdown is redrawn on resume only when the room has an event type and
        // game info is ready; an event type with no tip does nothing.
        if (getRoomInfo().hasEventType() && WolfGameInfoManager.getInstance().isInfoReady()) {
            EventTip eventTip = WolfGameUtil.getEventTip(getRoomInfo().getEventType());
            if (eventTip != null) {
                showPlayerCountdown(eventTip.seatNum, eventTip.countdown);
            }
        }
    }

    @Override
    protected void onPauseGame() {
        super.onPauseGame();
    }

    @Override
    public void onGameStartMessage(Room.SGameStart msg) {
        super.onGameStartMessage(msg);
        // Mode 2, mic on and a refresh are applied before the protection mark is set from the
        // room's protected uid.
        getAgoraController().setMode(2);
        getAgoraController().setMicEnabled(true);
        getAgoraController().refreshAgora();
        markProtectedPlayer();
    }

    @Override
    public void onGameReview(Game.SGameReview res) {
        super.onGameReview(res);
        //回顾阶段都打开麦
        getAgoraController().setMicEnabled(true);
    }

    @Override
    public void onReconnecting() {
        showToast("正在重连");
    }

    @Override
    public void onReconnected() {
        hideLoading();
    }

    @Override
    protected void applyRoomInfo(Room.SRoomInfo msg) {
        // A null message is ignored. The mic is turned on for every status; status 1 restores the
        // layout for the current action, status 0 hides remote video and enables local video, and
        // other statuses change only the mic.
        if (msg != null) {
            getAgoraController().setMicEnabled(true);
            if (msg.getRoomStatus() == 1) {
                getAgoraController().setMode(2);
                getAgoraController().setSpeakerEnabled(true);
                // Checked in order: wolf-kill, then speech or last words, otherwise the current
                // seat's video when seatNum is listed in seatNums.
                if (actionType == Defined.ActionType.WOLF_KILL) {
                    onWolfKillPhase();
                } else if (actionType == Defined.ActionType.LAST_WORD || actionType == Defined.ActionType.SPEAK) {
                    onSpeakPhase();
                } else {
                    if (WolfGameUtil.containsSeat(seatNums, seatNum)) {
                        showSeatVideo(seatNum);
                    }
                }
            } else if (msg.getRoomStatus() == 0) {
                getAgoraController().setRemoteVisible(false);
                getAgoraController().setVideoEnabled(true);
            }
        }
    }

    @Override
    public void onGameResult(Game.SGameResult msg) {
        super.onGameResult(msg);
        getAgoraController().setMicEnabled(true);
        refreshView();
        // 清除保护状态
        SparseArray<PlayerView> playerSparseArray = getPlayerViews();
        // Walks by index and reads each key with keyAt, because SparseArray positions are not seat
        // keys; each protected view loses both its icon and its flag.
        for (int i = 0; i < playerSparseArray.size(); i++) {
            PlayerView playerView = playerSparseArray.get(playerSparseArray.keyAt(i));
            if (playerView.isProtected()) {
                playerView.hideProtectState();
                playerView.setProtected(false);
            }
        }
    }

    @Override
    protected void setupWeakNetwork() {
        // The container stays invisible until onWolfActionStart shows it.
        discussView = new WerewolfDiscussView(this);
        wolfContent.addView(discussView);
        wolfContent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLeaveRoom(Room.SLeaveRoom msg) {
        // 离开房间
        if (getRoomInfo().getRoomStatus() == 1) {
            if (getPlayerAt(msg.getLeaveNum()) != null) {
                if (getGameRoomState().isWerewolf()) {
                    List<WerewolfVideoView> views = discussView.getVideoViews();
                    for (WerewolfVideoView view : views) {
                        if (view.getNum() == msg.getLeaveNum()) {
                            view.setVideoCloseVisible(true);
                            PlayerView playerView = getPlayerViewByNum(msg.getLeaveNum());
                            if (playerView != null && playerView.getPlayer() != null) {
                                // A VideoCanvas with a null view unbinds rendering for that uid.
                                getRtcEngine().setupRemoteVideo(new VideoCanvas(null, 1,
                                        playerView.getPlayer().getUid()));
                                playerView.setVoiceInputViewShown(false);
                            }
                        }
                    }
                } else {
                    if (WolfGameUtil.containsSeat(seatNums, seatNum)) {
                        showSeatVideo(seatNum);
                    }
                }
            }
        }
        // The uid mapping is dropped after the layout work above, which still looks the leaver up,
        // and before super.onLeaveRoom, whatever the room status.
        Player player = getPlayerAt(msg.getLeaveNum());
        if (player != null) {
            uidPlayers.delete(player.getUid());
        }
        super.onLeaveRoom(msg);
    }

    @Override
    protected void onExitGame() {
        // The state controller is reset only when the status is above zero. An open input dialog
        // is dismissed allowing state loss, so this works even after the activity state was saved.
        if (getGameRoomState().status > 0) {
            stateController.reset();
        }
        if (inputDialog != null && inputDialog.isDialogShowing()) {
            inputDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onRecoverGame() {
        super.onRecoverGame();
        // After recovery a positive seatNum shows that seat's video; showSeatVideo does nothing
        // when it is the player's own seat. Otherwise the idle layout is used.
        if (seatNum > 0) {
            showSeatVideo(seatNum);
        } else {
            onSpeakPhase();
        }
    }

    @Override
    protected void onFirstDay(Game.SGameAction msg) {
        super.onFirstDay(msg);
        // The speaker is turned off for every first-day action, but protection marks are cleared
        // only on day 1.
        getAgoraController().setSpeakerEnabled(false);
        if (msg.getDayNum() == 1) { // 清除保护状态
            SparseArray<PlayerView> playerSparseArray = getPlayerViews();
            for (int i = 0; i < playerSparseArray.size(); i++) {
                PlayerView playerView = playerSparseArray.get(playerSparseArray.keyAt(i));
                if (playerView.isProtected()) {
                    playerView.hideProtectState();
                    playerView.setProtected(false);
                }
            }
        }
    }

    @Override
    protected void onNightStart(Game.SGameAction msg) {
        super.onNightStart(msg);
        startTimer(5, false, 2000);
        getAgoraController().setSpeakerEnabled(true);
        refreshView();
    }

    @Override
    protected void onGameStart(Game.SGameAction msg) {
        super.onGameStart(msg);
        getAgoraController().setSpeakerEnabled(true);
        refreshView();
    }

    @Override
    protected void onNightActionStart(Game.SGameAction msg) {
        super.onNightActionStart(msg);
        // Timer 14 starts only while in game. The speaker is forced on for non-werewolves and for
        // a player with no seat (selfNumber not positive); werewolves keep their current setting.
        if (getGameRoomState().isInGame()) {
            startTimer(14, false, 1000);
        }
        if (!getGameRoomState().isWerewolf() || selfNumber <= 0) {
            getAgoraController().setSpeakerEnabled(true);
        }
        refreshView();
    }


    @Override
    protected void onGameEndPhase(Game.SGameAction msg) {
        super.onGameEndPhase(msg);
        // With video enabled, state 13 is set and an empty-text room message for the current room
        // is sent on an io scheduler thread, with no result handling. Otherwise state 12 is set.
        // Either way scheduleTimeout then rebuilds the layout.
        if (ProfileStorageUtil.isUserGameRoomVideoEnable()) {
            // 视频房重制状态
            stateController.setCurrentState(13);
            NettyManager.send(Room.CRoomMessage.newBuilder()
                    .setText("")
                    .setRoomNo(WolfGameInfoManager.getInstance().getRoomNo())
                    .build()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        } else {
            stateController.setCurrentState(12);
        }
        scheduleTimeout();
    }

    protected void scheduleTimeout() {
        // Performs the layout switch. It hides the discussion area, marks video as showing and
        // discards the old surface, then either binds a new renderer to the local camera (video
        // on) or shows the idle view with mode 2, muted and local audio enabled.
        wolfContent.setVisibility(View.INVISIBLE);
        discussView.setVisibility(View.INVISIBLE);
        videoShowing = true;
        // The surface is blanked before removeAllViews because clearVideoSurface reads child 0,
        // which no longer exists after removal.
        clearVideoSurface();
        videoContent.removeAllViews();
        if (ProfileStorageUtil.isUserGameRoomVideoEnable()) {
            if (getSelfPlayerView() != null) {
                getSelfPlayerView().setVoiceInputViewShown(true);
                getSelfPlayerView().setKeepVolumeShown(true);
            }
            videoContent.setVisibility(View.VISIBLE);
            idleView.setVisibility(View.INVISIBLE);
            // removeAllViews above emptied videoContent, so ensureRendererView always creates a
            // new surface here and child 0 is that surface.
            ensureRendererView();
            SurfaceView videoView = (SurfaceView) videoContent.getChildAt(0);
            getAgoraController().attachVideoView(videoView);
        } else {
            videoContent.setVisibility(View.INVISIBLE);
            idleView.setVisibility(View.VISIBLE);
            getAgoraController().setMode(2);
            getAgoraController().setMuted(true);
            getAgoraController().setLocalAudioEnabled(true);
        }
    }

    protected void showIdleView() {
        // Shows the idle view and hides all video areas. ensureRendererView runs before
        // clearVideoSurface so there is always a surface to blank, and the local view is unbound
        // afterwards.
        idleView.setVisibility(View.VISIBLE);
        videoContent.setVisibility(View.INVISIBLE);
        wolfContent.setVisibility(View.INVISIBLE);
        discussView.setVisibility(View.INVISIBLE);
        ensureRendererView();
        clearVideoSurface();
        getAgoraController().setLocalView(null);
        PlayerView view = getSelfPlayerView();
        if (view != null) {
            view.setCountdown(-1L);
            view.setKeepVolumeShown(false);
            view.setVoiceInputViewShown(false);
            // Reset only inside this branch, so with no self view videoShowing keeps its earlier
            // value.
            videoShowing = false;
        }
    }

    @Override
    protected void onGameSettled(Game.SGameAction msg) {
        super.onGameSettled(msg);
        // Same flow as onGameEndPhase, but with states 16 and 15.
        if (ProfileStorageUtil.isUserGameRoomVideoEnable()) {
            // 视频房重制状态
            stateController.setCurrentState(16);
            NettyManager.send(Room.CRoomMessage.newBuilder()
                    .setText("")
                    .setRoomNo(WolfGameInfoManager.getInstance().getRoomNo())
                    .build()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        } else {
            stateController.setCurrentState(15);
        }
        scheduleTimeout();
    }

    @Override
    public void showPlayerCountdown(int orderNum, long millis) {
        // The sound plays even when no view matches orderNum; the countdown and audio routing
        // change only for a view that is found.
        MusicManager.getInstance().playSound(SoundEffects.SoundIds.OVER_WHEAT);
        PlayerView playerView = getPlayerViewByNum(orderNum);
        if (playerView != null) {
            playerView.setCountdown(millis);
            // 开启听筒
            getAgoraController().setMode(2);
            getAgoraController().setSpeakerEnabled(false);
        }
    }

    @Override
    protected void onHideVideo() {
        showIdleView();
    }

    @Override
    public void onGameReset() {
        super.onGameReset();
        // Every non-null discussion slot is reset before refreshView redraws.
        List<WerewolfVideoView> vList = discussView.getVideoViews();
        for (WerewolfVideoView v : vList) {
            if (v != null) {
                v.reset();
            }
        }
        refreshView();
    }

    @Override
    protected void showSeatVideo(int seat) {
        // Acts only for another player's seat; for the own seat the layout is left unchanged. The
        // single-video surface is blanked and removed so that showRemoteVideo creates a new one
        // when that seat's first frame is decoded.
        if (seat != selfNumber) {
            videoContent.setVisibility(View.INVISIBLE);
            clearVideoSurface();
            videoContent.removeAllViews();

            idleView.setVisibility(View.VISIBLE);
            wolfContent.setVisibility(View.INVISIBLE);
            discussView.setVisibility(View.INVISIBLE);
            PlayerView playerView = getPlayerViewByNum(seat);
            if (playerView != null && playerView.getPlayer() != null) {
                // The seat's stream is unbound here and bound again to a new surface once
                // onFirstRemoteVideoDecoded fires for it.
                getRtcEngine().setupRemoteVideo(new VideoCanvas(null, 1,
                        playerView.getPlayer().getUid()));
                playerView.setCountdown(-1L);
                playerView.setVoiceInputViewShown(false);
                // 顺序发言的时候打开音频
                getAgoraController().setMicEnabled(true);
                getAgoraController().setSpeakerEnabled(true);
            }
        }
    }

    private void clearVideoSurface() {
        // Paints child 0 black and then clears it to transparent so no stale frame stays visible.
        // lockCanvas can return null when the surface is not ready, and then nothing is drawn.
        // unlockCanvasAndPost runs in finally, only for a canvas that was obtained, so a drawing
        // error does not leave the surface locked.
        if (videoContent.getChildCount() > 0) {
            View videoView = videoContent.getChildAt(0);
            if (videoView instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) videoView).getHolder();
                if (holder != null) {
                    Canvas canvas = null;
                    try {
                        canvas = holder.lockCanvas(null);
                        if (canvas != null) {
                            canvas.drawColor(Color.BLACK);
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSpeakPhase() {
        // Speech and voting both use the idle layout.
        showIdleView();
    }

    @Override
    protected void onVotePhase() {
        showIdleView();
    }

    @Override
    protected void onWolfActionStart(Game.SGameAction msg) {
        super.onWolfActionStart(msg);

        refreshView();

        // Starts timer 3, shows the discussion area in place of the idle view and switches on the
        // own voice indicators before the slots are rebuilt.
        startTimer(3, false, 2000);
        wolfContent.setVisibility(View.VISIBLE);
        discussView.setVisibility(View.VISIBLE);
        idleView.setVisibility(View.INVISIBLE);
        if (selfPlayerView != null) {
            selfPlayerView.setVoiceInputViewShown(true);
            selfPlayerView.setKeepVolumeShown(true);
        }
        // 切换到狼人发言状态
        stateController.setCurrentState(21);

        // 清除已经绘制的狼人
        List<WerewolfVideoView> vList = discussView.getVideoViews();
        // Slots are reset first so the numbers and dead flags below are written onto clean slots.
        for (WerewolfVideoView v : vList) {
            v.reset();
        }

        // 关闭扬声器
        getAgoraController().setSpeakerEnabled(false);

        // 同步死亡状态
        for (int i = 0; i < playerSeats.size(); i++) {
            PlayerView playerView = getPlayerViewByNum(playerSeats.get(i).seat);
            if (playerView != null && i < discussView.getVideoViews().size()) {
                WerewolfVideoView videoView = discussView.getVideoViews().get(i);
                videoView.setNum(playerView.getPlayNum());
                videoView.setNumView(playerView.getPlayNum() == selfNumber);
                videoView.setDead(playerView.isDeadShown());
            }
        }

        // 把狼绘制出来
        for (int i = 0; i < wolfViews.size(); i++) {
            PlayerView playerView = wolfViews.valueAt(i);
            if (playerView != null && playerView.getPlayer() != null && !playerView.isDeadShown()) {
                for (int j = 0; j < discussView.getVideoViews().size(); j++) {
                    WerewolfVideoView videoView = discussView.getVideoViews().get(j);
                    if (videoView.getNum() == playerView.getNum()) {
                        if (videoView.getVideoArea().getChildCount() == 0) {
                            // Placed on top in z-order so the video draws above the window
                            // content.
                            SurfaceView surface = RtcEngine.CreateRendererView(AppController.getContext());
                            surface.setZOrderOnTop(true);
                            surface.setZOrderMediaOverlay(true);
                            videoView.getVideoArea().addView(surface, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        // For the own slot: with video on, the local camera is attached to the
                        // slot surface; otherwise mode 1 is set, local audio is disabled and
                        // muted, and the closed overlay is shown. Other wolves' slots are bound
                        // later in showWerewolfVideo.
                        if (videoView.getNum() == selfNumber) {
                            videoShowing = true;
                            if (ProfileStorageUtil.isUserGameRoomVideoEnable()) {
                                SurfaceView surfaceView = (SurfaceView) videoView.getVideoArea().getChildAt(0);
                                getAgoraController().attachVideoView(surfaceView);
                                videoView.setVideoCloseVisible(false);
                            } else {
                                getAgoraController().setMode(1);
                                getAgoraController().setLocalAudioEnabled(false);
                                getAgoraController().setMuted(true);
                                videoView.setVideoCloseVisible(true);
                            }
                        }
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected void onGiftReceived(Item.SGiftReceive msg) {
        try {
            // giverId is parsed as an int uid; a non-numeric id is caught and the gift is dropped.
            // The gift is forwarded only while messageFragment is attached.
            int seat = getSeatNumByUid(Integer.parseInt(msg.getGiverId()));
            if (messageFragment != null && messageFragment.isAdded()) {
                messageFragment.onGiftReceived(seat, msg);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWolfKillPhase() {
        // Ends the wolf discussion. It hides the discussion area, unbinds the local view and each
        // wolf's remote stream, and hides their voice indicators. It starts timer 14 and clears
        // videoShowing, so speaking changes are ignored until a video layout is shown again.
        wolfContent.setVisibility(View.INVISIBLE);
        discussView.setVisibility(View.INVISIBLE);
        idleView.setVisibility(View.VISIBLE);
        getAgoraController().setLocalView(null);
        if (wolfViews != null) {
            for (int i = 0; i < wolfViews.size(); i++) {
                PlayerView view = wolfViews.valueAt(i);
                if (view != null) {
                    view.setKeepVolumeShown(false);
                    view.setVoiceInputViewShown(false);
                    if (view.getPlayer() != null) {
                        getRtcEngine().setupRemoteVideo(new VideoCanvas(null, 1,
                                view.getPlayer().getUid()));
                    }
                }
            }
        }
        if (selfPlayerView != null) {
            selfPlayerView.setVoiceInputViewShown(false);
        }

        startTimer(14, false, 1000);
        videoShowing = false;
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        Log.d(LOG_TAG2, "onFirstRemoteVideoDecoded() called with: uid = [" + uid + "], width = [" + width + "], height = [" + height + "], elapsed = [" + elapsed + "], currentActionType = [" + actionType + "]");
        // Runs on the UI thread and is skipped once the activity is finishing. In wolf-kill the
        // stream goes to that player's discussion slot; otherwise it goes to the single area, but
        // only while the current seat is among seatNums.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (actionType == Defined.ActionType.WOLF_KILL) {
                        showWerewolfVideo(uid);
                    } else {
                        if (WolfGameUtil.containsSeat(seatNums, seatNum)) {
                            showRemoteVideo(uid);
                        }
                    }
                }
            }
        });
    }

    private void showRemoteVideo(final int uid) {
        // Unknown uids are ignored. For a known uid the voice indicators are shown and the stream
        // is bound to child 0 of videoContent, which the ensureRendererView call creates if it is
        // missing.
        PlayerView playerView = getPlayerViewByUid(uid);
        if (playerView != null) {
            playerView.setVoiceInputViewShown(true);
            playerView.setKeepVolumeShown(true);
            ensureRendererView();
            videoContent.setVisibility(View.VISIBLE);
            idleView.setVisibility(View.INVISIBLE);
            SurfaceView videoView = (SurfaceView) videoContent.getChildAt(0);
            if (videoView == null) {
                ensureRendererView();
            }
            getRtcEngine().setupRemoteVideo(new VideoCanvas(videoView, 1, uid));

        }
    }
    /**
     * 确保渲染View存在
     */
    public void ensureRendererView() {
        // Creates the renderer only when the container is empty, so repeated calls reuse child 0;
        // the surface fills videoContent.
        if (videoContent.getChildCount() == 0) {
            SurfaceView videoView = RtcEngine.CreateRendererView(AppController.getContext());
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            videoContent.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Binds a living player's stream to the discussion slot with their play number. This happens
     * only when that slot already has a surface, which onWolfActionStart creates just for living
     * wolves; otherwise the frame is not shown.
     */
    public void showWerewolfVideo(final int uid) {
        PlayerView playerView = getPlayerViewByUid(uid);
        if (playerView != null && !playerView.isDeadShown()) {
            Logger.log("onWereWolfVideoDecoded",
                    (Object) ("onWereWolfVideoDecoded uid = " + uid + "   uinum = " + playerView.getPlayNum()));
            playerView.setVoiceInputViewShown(true);
            playerView.setKeepVolumeShown(true);
            WerewolfVideoView videoView = discussView.findVideoView(playerView.getPlayNum());
            if (videoView != null) {
                SurfaceView surfaceView = (SurfaceView) videoView.getVideoArea().getChildAt(0);
                if (surfaceView != null && playerView.getPlayer() != null) {
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, 1,
                            playerView.getPlayer().getUid()));
                    videoView.setVideoCloseVisible(false);
                }
            }
        }
    }

    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        // Uids without a view are ignored. In wolf-kill the first slot with the matching play
        // number has its closed overlay set to the mute flag. Otherwise, if the uid's seat is the
        // current seat, videoContent and idleView swap visibility.
        Log.d(LOG_TAG2, "onUserMuteVideo() called with: uid = [" + uid + "], muted = [" + muted + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    PlayerView playerView = getPlayerViewByUid(uid);
                    if (playerView != null) {
                        if (actionType == Defined.ActionType.WOLF_KILL) {
                            if (playerView.getPlayer() != null) {
                                List<WerewolfVideoView> views = discussView.getVideoViews();
                                for (WerewolfVideoView videoView : views) {
                                    if (videoView.getNum() == playerView.getPlayNum()) {
                                        videoView.setVideoCloseVisible(muted);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // This local variable shadows the field, so the field is read through
                            // WFKillMainActivity.this.
                            int seatNum = getSeatNumByUid(uid);
                            if (seatNum == WFKillMainActivity.this.seatNum) {
                                videoContent.setVisibility(muted ? View.INVISIBLE : View.VISIBLE);
                                idleView.setVisibility(muted ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onJoinAllowed(int quality) {
        // Controller state is cleared and refreshed before mode 2 is applied with dimensions
        // chosen from the reported quality.
        getAgoraController().clearState();
        getAgoraController().refreshAgora();
        getAgoraController().setModeWithDimensions(
                2,
                WolfGameUtil.getVideoDimensionsByQuality(quality));
    }

    @Override
    public void onRoomInfoUpdated(Room.SRoomInfo msg) {
        super.onRoomInfoUpdated(msg);
        // The speaker follows the night flag: on at night, off by day.
        getAgoraController().setSpeakerEnabled(msg.getNight());
    }

    /**
     * 标记被保护的玩家
     */
    private void markProtectedPlayer() {
        // The last matching entry wins. With no match nothing is marked. The seat looked up is the
        // array position plus one, e.g. position 2 gives seat 3. Views with no player are skipped.
        boolean has = false;
        int num = 1;
        SparseArray<PlayerView> allPlayers = getPlayerViews();
        for (int i = 0; i < allPlayers.size(); i++) {
            PlayerView playerView = allPlayers.get(allPlayers.keyAt(i), null);
            if (playerView.getPlayer() != null
                    && getRoomInfo().getProtectedUid().equals(playerView.getPlayer().userId)) {
                has = true;
                num = i + 1;
            }
        }
        if (has) {
            PlayerView playerView = getPlayerViewByNum(num);
            playerView.setProtected(true);
            playerView.showProtectState();
        }
    }

    @Override
    public void onDisplayChanged(boolean show) {
        super.onDisplayChanged(show);
        // Any display change clears videoShowing, so onSpeakingAllowedChanged ignores updates
        // until a video layout sets it again.
        videoShowing = false;
    }

    @Override
    protected void onDestroy() {
        GameSession.getInstance().setGameType(null);

        // Containers are emptied before the Agora controller is torn down.
        if (wolfContent != null) {
            wolfContent.removeAllViews();
        }
        if (videoContent != null) {
            videoContent.removeAllViews();
        }

        // Teardown order: release, apply a leaving state for the room's channel, leave the
        // channel, then destroy. After that the audio config is set again and this activity is
        // removed as a video-config listener.
        getAgoraController().release();
        getAgoraController().applyState(false, null, getGameRoomState().getChannelName());
        getAgoraController().leaveChannel();
        getAgoraController().destroy();

        getAgoraController().setAudioConfig(getAudioConfig());
        getVideoConfig().removeListener(this);

        if (inputDialog != null) {
            inputDialog.setListener(null);
        }

        MusicManager.getInstance().release();

        // References are dropped after the dialog listener is unhooked and music is released; the
        // home socket reconnects before the base onDestroy.
        inputDialog = null;
        messageFragment = null;

        SocketManager.reconnectHome(this);

        super.onDestroy();
    }

    @Override
    public void onSpeakingAllowedChanged(boolean speakingAllowed) {
        super.onSpeakingAllowedChanged(speakingAllowed);
        // Ignored unless video is on screen. In wolf-kill with a valid own seat, only the own slot
        // is bound or unbound. Every other case, including wolf-kill with selfNumber <= 0, switches
        // the main videoContent area.
        if (videoShowing) {
            if (actionType != Defined.ActionType.WOLF_KILL) {
                // Outside wolf-kill, the state controller's mute flag follows the speaking
                // permission.
                stateController.setMuted(!speakingAllowed);
            }
            if (actionType == Defined.ActionType.WOLF_KILL && selfNumber > 0) {
                if (speakingAllowed) {
                    WerewolfVideoView videoView = discussView.findVideoView(selfNumber);
                    if (videoView != null) {
                        SurfaceView surfaceView = (SurfaceView) videoView.getVideoArea().getChildAt(0);
                        getAgoraController().attachVideoView(surfaceView);
                        videoView.setVideoCloseVisible(false);
                    }
                } else {
                    WerewolfVideoView videoView = discussView.findVideoView(selfNumber);
                    if (videoView != null) {
                        getAgoraController().setLocalView(null);
                        videoView.setVideoCloseVisible(true);
                    }
                }
            } else {
                if (speakingAllowed) {
                    // When speaking is granted, the local camera goes into the single area and
                    // state 13 is set, with the same empty room message that onGameEndPhase sends.
                    ensureRendererView();
                    videoContent.setVisibility(View.VISIBLE);
                    idleView.setVisibility(View.GONE);
                    SurfaceView surfaceView = (SurfaceView) videoContent.getChildAt(0);
                    getAgoraController().attachVideoView(surfaceView);
                    stateController.setCurrentState(13);
                    NettyManager.send(Room.CRoomMessage.newBuilder()
                            .setText("")
                            .setRoomNo(WolfGameInfoManager.getInstance().getRoomNo())
                            .build()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                    PlayerView playerView = getSelfPlayerView();
                    if (playerView != null) {
                        playerView.setKeepVolumeShown(true);
                        playerView.setVoiceInputViewShown(true);
                    }
                } else {
                    // When speaking is revoked, the player is muted and the idle view is shown.
                    // State 10 is chosen only while actionActive and isSpeaking are both true;
                    // otherwise state 12.
                    getAgoraController().setMuted(true);
                    getAgoraController().setLocalAudioEnabled(true);
                    idleView.setVisibility(View.VISIBLE);
                    videoContent.setVisibility(View.INVISIBLE);
                    if (getSelfPlayerView() != null) {
                        getSelfPlayerView().setKeepVolumeShown(false);
                        getSelfPlayerView().setVoiceInputViewShown(false);
                    }
                    if (actionActive) {
                        if (isSpeaking) {
                            stateController.setCurrentState(10);
                        } else {
                            stateController.setCurrentState(12);
                        }
                    } else {
                        stateController.setCurrentState(12);
                    }

                }
            }
        }
    }

    @Override
    public void onEventAction(Game.SEventAction msg) {
        super.onEventAction(msg);
        showSystemMessages(msg.getSysMsgList());
        // The remaining time from the end time is used only for the board; the player countdown
        // uses the tip's own value.
        long remaining = WolfGameUtil.getRemainingMillis(msg.getEndTime());
        if (msg.hasBoard()) {
            showBoard(msg.getBoard(), remaining);
        }
        EventTip eventTip = WolfGameUtil.getEventTip(msg.getEventType());
        if (eventTip != null) {
            showPlayerCountdown(eventTip.seatNum, eventTip.countdown);
        }
    }

    @Override
    protected void onGameStartPhase(Game.SGameAction msg) {
        super.onGameStartPhase(msg);
        // Rebuilds the layout and then sets actionActive, which onSpeakingAllowedChanged reads.
        scheduleTimeout();
        actionActive = true;
    }

    @Override
    protected void onEventStart(Game.SGameAction msg) {
        super.onEventStart(msg);
        startTimer(21, false, 0);
    }

    @Override
    protected void onRoomRestored() {
        super.onRoomRestored();
        // Unlike onRecoverGame, the own seat also falls back to the idle layout here; actionActive
        // is cleared after the layout is chosen.
        if (seatNum > 0 && seatNum != selfNumber) {
            showSeatVideo(seatNum);
        } else {
            onSpeakPhase();
        }
        actionActive = false;
    }


    public static void start(Context context) {
        // Launches with an intent that carries no extras.
        Intent starter = new Intent(context, WFKillMainActivity.class);
        context.startActivity(starter);
    }

}

/*
 * Runs the werewolf game screen on top of the ready-room activity. Server pushes for rooms,
 * stages, choices, deaths, votes and results arrive as callbacks, and most of them are dropped
 * unless their room number matches the one in WolfGameInfoManager. onGameAction records the
 * current stage (action type, speaker seat and acting seats) and dispatches to hooks that
 * subclasses override. onActionFinished then calls onActionEnd and clears that stage state, and
 * onGameResult resets all per-game state for the next round. Seat taps during one's own active
 * turn are sent through the presenter, and bottom-bar state codes follow who may speak.
 */
package com.zenmelin.wanya.module.game.wolf.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zenmelin.wanya.event.LogBean;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.bean.PlayerRecord;
import com.zenmelin.wanya.module.game.wolf.base.bean.RoleCard;
import com.zenmelin.wanya.module.game.wolf.base.bean.VoteResult;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.widget.BottomOperationBar;
import com.zenmelin.wanya.module.game.wolf.base.widget.PlayerView;
import com.zenmelin.wanya.module.game.wolf.mvp.presenter.GamePresenterImpl;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraAudioScenario;
import com.zenmelin.wanya.widget.dialog.VieCardDialog;
import com.zenmelin.wanya.widget.dialog.VoteResultDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 狼人杀的游戏环节：把服务端推送的开局、入夜、夜间行动（狼人、预言家、女巫、守卫、猎人）、天亮、警长竞选、
 * 轮流发言、投票、出局和结算交给对应的环节回调，维护当前环节（动作、发言座位、狼队），并把点选座位发给服务端。
 * 子类在这些回调里切换语音和视频。
 */
public abstract class NineWolfGameActivity extends RoomReadyActivity {

    /**
     * uiHandler 消息：按下过说话按钮，收起"按住说话"提示
     */
    private static final int MSG_HIDE_PRESS_TIP = 32233;

    /**
     * 当前环节的动作
     */
    protected Defined.ActionType actionType = Defined.ActionType.NO_ACTION;
    /**
     * 当前发言的座位，0 为没有
     */
    protected int seatNum;
    /**
     * 当前环节行动（发言）的座位，按顺序
     */
    protected List<PlayerRecord> seatNums = new ArrayList<>();
    /**
     * 狼队的座位（自己是狼人时开局得知）
     */
    protected List<PlayerRecord> wolfTeam = new ArrayList<>();
    /**
     * 狼人讨论时参与的座位
     */
    protected List<PlayerRecord> playerSeats = new ArrayList<>();
    /**
     * 本环节已天亮
     */
    protected boolean dayStarted;
    /**
     * 自己正在发言（或狼人讨论中可以说话）
     */
    protected boolean isSpeaking;
    /**
     * 底部操作栏的状态
     */
    protected BottomOperationBar stateController;
    /**
     * 没有视频时显示的画面
     */
    protected View idleView;
    /**
     * 声网 uid 对应的玩家
     */
    protected SparseArray<Player> uidPlayers = new SparseArray<>();
    /**
     * The handler is bound to the main looper, so delayed music and the tip message run on the UI
     * thread whatever thread posted them. It handles only MSG_HIDE_PRESS_TIP.
     */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_PRESS_TIP) {
                setTipPressVisible(false);
            }
        }
    };

    /**
     * 当前环节的推送，环节结束时交给 onActionEnd
     */
    private Game.SGameAction currentActionMessage;
    /**
     * 狼人的刀人选择：狼人座位 -> 目标座位
     */
    private final SparseIntArray wolfChoices = new SparseIntArray();
    /**
     * Kept so that showGoodsInfo can fill prices into the dialog while it is showing.
     */
    private VieCardDialog vieCardDialog;

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("activity_wolf_game");
    }

    @Override
    protected void initData() {
        super.initData();
        // Pairs with the unregister call in onDestroy.
        WolfGameInfoManager.getInstance().register();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // stateController and bottomOperationBar refer to the same bar, and the code below uses
        // both names.
        stateController = bottomOperationBar;
        idleView = findViewById(ResourceHelper.getId("idleView"));
        setupWeakNetwork();
        // Runs after super.initViews and the idle view lookup, so the seat views it reads have
        // been set up by this point.
        initGame();
    }

    /**
     * 网络较差提示的视图，子类放进自己的布局
     */
    protected void setupWeakNetwork() {
    }

    /**
     * 进入房间时准备游戏：记下每个座位的玩家
     */
    protected void initGame() {
        // The map is rebuilt from scratch, and seats with uid 0 are skipped. onPlayerJoined adds
        // players who arrive later.
        uidPlayers.clear();
        for (int i = 0; i < playerViews.size(); i++) {
            Player player = playerViews.valueAt(i).getPlayer();
            if (player != null && player.getUid() != 0) {
                uidPlayers.put(player.getUid(), player);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game hook runs after super.onResume. onPause mirrors this by running onPauseGame
        // before super.onPause.
        onResumeGame();
    }

    @Override
    protected void onPause() {
        onPauseGame();
        super.onPause();
    }

    protected void onResumeGame() {
    }

    protected void onPauseGame() {
    }

    @Override
    protected void onDestroy() {
        // Removes pending delayed music and tip messages, so none of them run after the activity
        // is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        // Unregisters what initData registered.
        WolfGameInfoManager.getInstance().unregister();
        super.onDestroy();
    }

    public PlayerView getPlayerViewByNum(int num) {
        return getPlayerViewAt(num);
    }

    /**
     * 离开房间后（房间信息已清空）也可以读，此时为等待中、频道名为空
     */
    public GameRoomState getGameRoomState() {
        // The status is 1 while WolfGameInfoManager reports a game in progress and 0 otherwise.
        return new GameRoomState(WolfGameInfoManager.getInstance().isInGame() ? 1 : 0, isSelfWolf(), getChannelName());
    }

    /**
     * 语音频道名：房间号
     */
    public String getChannelName() {
        return WolfGameInfoManager.getInstance().getRoomNo();
    }

    public AgoraAudioScenario getAudioConfig() {
        return AgoraAudioScenario.GAMING;
    }

    private boolean isSelfWolf() {
        // A seated player counts as a wolf if their seat is in wolfTeam or their own seat view
        // reports WOLF as the current live actor type. Spectators (seat 0) never count.
        return selfNumber > 0 && (WolfGameUtil.containsSeat(wolfTeam, selfNumber)
                || (selfPlayerView != null && selfPlayerView.getCurrentAliveActorType() == Defined.ActorType.WOLF));
    }

    /**
     * delayMillis 后播放 MusicManager 里的 soundId（法官语音、背景音乐）
     */
    public void startTimer(final int soundId, final boolean useEngine, int delayMillis) {
        // The delay is in milliseconds. The runnable goes through uiHandler, so onDestroy cancels
        // it if it has not run yet.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MusicManager.getInstance().playMusic(soundId, useEngine, false);
            }
        }, delayMillis);
    }

    public void showWifiTip(String tip) {
        showToast(tip);
    }

    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * 座位上显示倒计时
     */
    public void showPlayerCountdown(int seat, long millis) {
        PlayerView playerView = getPlayerViewAt(seat);
        if (playerView != null) {
            playerView.setCountdown(millis);
        }
    }

    /**
     * 顶部公告板显示文字和剩余时间
     */
    public void showBoard(String board, long remainingMillis) {
        showMessageWithTimer(board, remainingMillis);
    }

    // ---------------------------------------------------------------- 房间

    @Override
    public void onRoomInfo(Room.SRoomInfo info) {
        // Read before super.onRoomInfo, so the branch below compares against the state from before
        // this update.
        boolean wasInGame = WolfGameInfoManager.getInstance().isInGame();
        super.onRoomInfo(info);
        // Status 1 means a game is running and triggers recovery. A status other than 1 after
        // being in a game means the room went back to waiting. In every case onRoomInfoUpdated
        // runs last.
        if (info.getRoomStatus() == 1) {
            onRecoverGame();
        } else if (wasInGame) {
            onRoomRestored();
        }
        onRoomInfoUpdated(info);
    }

    /**
     * 断线重连或中途进入时回到进行中的游戏
     */
    protected void onRecoverGame() {
        setSpeakerState(1, true);
    }

    /**
     * 游戏结束后房间回到等待中
     */
    protected void onRoomRestored() {
        setSpeakerState(0, true);
    }

    /**
     * 收到新的房间信息
     */
    protected void onRoomInfoUpdated(Room.SRoomInfo info) {
    }

    /**
     * 房间状态（0 等待中，1 游戏中）改变时切换扬声器
     */
    protected void setSpeakerState(int roomStatus, boolean speakerphone) {
    }

    @Override
    protected void onPlayerJoined(Room.SJoinRoom room, Player p) {
        super.onPlayerJoined(room, p);
        // A uid of 0 is not mapped, matching initGame.
        if (p.getUid() != 0) {
            uidPlayers.put(p.getUid(), p);
        }
    }

    /**
     * 座位变化在座位视图更新前先交给这里
     */
    @Override
    public void onChangePosition(Room.SChangePosition position) {
        // Seat changes go through onPositionChange, so a subclass that overrides it can act first.
        // It must still reach super.onChangePosition, or the seat views stop updating.
        onPositionChange(position);
    }

    public void onPositionChange(Room.SChangePosition position) {
        super.onChangePosition(position);
    }

    @Override
    public void onLeaveRoom(Room.SLeaveRoom room) {
        // A leave counts as one's own when the room matches and the seat is 0 or less, or equals
        // one's own seat. For example, with self at seat 3, a leave from seat 3 calls onRoomLeave
        // but one from seat 5 does not. The check runs before the superclass handles the leave.
        if (room.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())
                && (room.getLeaveNum() <= 0 || room.getLeaveNum() == WolfGameInfoManager.getInstance().getSelfNumber())) {
            onRoomLeave();
        }
        super.onLeaveRoom(room);
    }

    /**
     * 自己离开房间
     */
    protected void onRoomLeave() {
    }

    /**
     * 自己在座位上的状态改变：audioMuted 为 false 时不再收听本房间
     */
    protected void onGameStateChanged(boolean audioMuted) {
    }

    @Override
    public void onReadyPlayers(Room.SReadyPlayers players) {
        super.onReadyPlayers(players);
        if (!players.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        for (Room.SReadyPlayers.Player p : players.getPlayersList()) {
            PlayerView view = getPlayerViewAt(p.getNumber());
            if (view != null) {
                view.setReadyState(p.getReady());
            }
            // Only one's own row changes the bottom bar, and the room master's bar is left alone.
            if (p.getNumber() == selfNumber && !getSelfPlayer().isMaster) {
                boolean hasReview = GameSession.getInstance().getReview() != null;
                // State 5 when ready. Otherwise 3 if a review is stored and 2 if not. For example,
                // a non-master who is not ready and has a stored review gets 3.
                bottomOperationBar.setCurrentState(p.getReady() ? 5 : (hasReview ? 3 : 2));
            }
        }
    }

    @Override
    public void onLoginError() {
        super.onLoginError();
        // A login error is handled like a dropped connection, so the reconnect loading is shown.
        onReconnecting();
    }

    /**
     * 长链断开，正在重连
     */
    public void onReconnecting() {
        showLoading("正在重连...");
    }

    @Override
    protected void onPositionChangeRequested() {
        MusicManager.getInstance().playSound(SoundEffects.SoundIds.BUTTON);
    }

    /**
     * 第一次坐下时提示按住说话，按过一次后不再提示
     */
    @Override
    protected void onSelfSeated() {
        // The tip stays visible until the stored preference records that the speak button has been
        // pressed.
        setTipPressVisible(!ProfileStorageUtil.isPressSpeakBtn());
    }

    @Override
    protected void onItemConsumed(int itemNum, Item.SGameItemUse use) {
        bottomOperationBar.refresh();
    }

    // ---------------------------------------------------------------- 开局

    @Override
    public void onGameStart(Room.SGameStart start) {
        super.onGameStart(start);
        if (!start.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // The room info is rebuilt with status 1 and the new game id, so later reads of it see the
        // running game.
        WolfGameInfoManager.getInstance().updateGameInfo(getRoomInfo().toBuilder()
                .setRoomStatus(1).setGameId(start.getGameId()).build());
        // Starting the session and clearing the old review also means onReadyPlayers picks state 2
        // rather than 3 until a new review arrives.
        GameSession.getInstance().begin();
        GameSession.getInstance().clearReview();
        // Wolf picks from an earlier game are dropped before any new choices arrive.
        wolfChoices.clear();
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView view = playerViews.valueAt(i);
            view.setRoomStatus(1);
            view.resetForNewRound();
            if (view.getPlayer() != null) {
                // A player is marked as in the game only if they have a positive user id.
                view.getPlayer().inGame = view.getPlayer().getUserIdValue() > 0;
            }
        }
        // 自己的身份牌
        if (selfPlayerView != null && selfPlayer != null && selfNumber > 0 && start.getIdCardsCount() > 0) {
            // Guarded above by a seated player, their views and at least one identity card. The
            // first card's actor type becomes the player's identity.
            ArrayList<RoleCard> cards = WolfGameUtil.toWolfCards(start.getIdCardsList());
            selfPlayerView.setIdentities(cards);
            selfPlayer.identity = cards.get(0).getActorType();
            identityCardView.setIdentity(selfPlayer.identity, selfNumber);
            identityCardView.show();
            MusicManager.getInstance().playSound(SoundEffects.SoundIds.ID_CARD_OUT_EFFECT);
        }
        // 狼人能看到同伴
        wolfTeam = PlayerRecord.fromSeats(start.getWolfTeamList());
        // wolfTeam holds whatever seats the push lists. Every listed seat except one's own gets
        // the wolf mark.
        for (PlayerRecord record : wolfTeam) {
            PlayerView view = getPlayerViewAt(record.seat);
            if (view != null && record.seat != selfNumber) {
                view.showWolfIdentity();
            }
        }
        // Seated players get the bar's ready state. Spectators get state 24, the same state a
        // player gets after dying in onActorDead.
        if (selfNumber > 0) {
            bottomOperationBar.showReadyState();
        } else {
            bottomOperationBar.setCurrentState(24);
        }
        // Night state, speaker and the start hook run in this order after every seat view has been
        // reset.
        updateNightState(1, false);
        setSpeakerState(1, true);
        onGameStartMessage(start);
    }

    /**
     * 开局消息处理完（身份已发）
     */
    public void onGameStartMessage(Room.SGameStart start) {
        showMessage("游戏开始");
    }

    @Override
    public void onRobIdentity(Room.SRobIdentity identity) {
        super.onRobIdentity(identity);
        // The identity-grab dialog opens only for a seated player, and its countdown comes from
        // the push's end time.
        if (identity.getGameId() == WolfGameInfoManager.getInstance().getRoomId() && selfNumber > 0) {
            // The presenter is cast to GamePresenterImpl, so this screen expects that presenter
            // type.
            vieCardDialog = new VieCardDialog(this, (GamePresenterImpl) presenter,
                    WolfGameUtil.getCountdownSeconds(identity.getEndTime()), identity);
            vieCardDialog.show();
        }
    }

    /**
     * 抢身份时的免狼卡（11003）和神职卡（11004）价格
     */
    @Override
    public void showGoodsInfo(GoodsResult.GoodsSummary summary) {
        // Prices are ignored when no dialog is showing. Items are matched by comparing metaId
        // strings.
        if (vieCardDialog == null || !vieCardDialog.isShowing()) {
            return;
        }
        if ("11003".equals(summary.metaId)) {
            vieCardDialog.setFreeCardPrice(summary);
        } else if ("11004".equals(summary.metaId)) {
            vieCardDialog.setPriesthoodCardPrice(summary);
        }
    }

    // ---------------------------------------------------------------- 环节

    @Override
    public void onGameAction(Game.SGameAction action) {
        if (!action.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // Kept so that onActionFinished can pass it to onActionEnd.
        currentActionMessage = action;
        actionType = action.getActionType();
        // The acting seats are replaced on every stage. isSelfActing, the prompt and the seat taps
        // all read them.
        seatNums = PlayerRecord.fromSeats(action.getActorsList());
        seatNum = action.getSpeaker();
        // Day number and night flag are written before the hooks run, so onNightChanged reads this
        // stage's day number.
        WolfGameInfoManager.getInstance().updateGameInfo(getRoomInfo().toBuilder()
                .setDayNum(action.getDayNum()).setNight(action.getNight()).build());
        // Every seat view learns the action type before any stage hook runs.
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.valueAt(i).setCurrentActionType(actionType);
        }
        switch (action.getStage()) {
            case GAME_START:
                // This calls the overload that takes a Game.SGameAction, which is a subclass hook,
                // not the Room.SGameStart handler above.
                onGameStart(action);
                onGameStartPhase(action);
                break;
            case NIGHT_START:
                onNightChanged(true);
                onNightStart(action);
                break;
            case NIGHT_ACTION:
                onNightActionStart(action);
                if (actionType == Defined.ActionType.WOLF_KILL) {
                    wolfChoices.clear();
                    // playerSeats now points to the same list object as seatNums. onActionFinished
                    // gives seatNums a new list instead of clearing the old one, so playerSeats
                    // keeps the wolf-kill actors.
                    playerSeats = seatNums;
                    // 狼人讨论只有狼队参加
                    if (isSelfWolf()) {
                        // Only a player who counts as a wolf under isSelfWolf gets the wolf
                        // discussion hook.
                        onWolfActionStart(action);
                    }
                }
                break;
            case DAY_START:
                onNightChanged(false);
                onDayStart(action);
                // Runs on every DAY_START, right after onDayStart.
                onFirstDay(action);
                break;
            case EVENT_START:
                onEventStart(action);
                break;
            case DAY_ACTION:
                // Speech-type actions go to onSpeakPhase and VOTE goes to onVotePhase. Other day
                // actions trigger no hook here.
                if (actionType == Defined.ActionType.SPEAK || actionType == Defined.ActionType.POLICE_SPEAK
                        || actionType == Defined.ActionType.LAST_WORD) {
                    onSpeakPhase();
                } else if (actionType == Defined.ActionType.VOTE) {
                    onVotePhase();
                }
                break;
            case GAME_END:
                onGameEndPhase(action);
                break;
            case SETTLED:
                onGameSettled(action);
                break;
            default:
                break;
        }
        // The stage prompt is skipped when there is no action. The speaker countdown is shown only
        // when a speaker seat is set and time remains.
        long remaining = WolfGameUtil.getRemainingMillis(action.getEndTime());
        if (actionType != Defined.ActionType.NO_ACTION) {
            showActionMessage(actionType.getNumber(), getActionPrompt(), remaining);
        }
        if (seatNum > 0 && remaining > 0) {
            showPlayerCountdown(seatNum, remaining);
        }
        // Runs for every stage, so the volume markers follow the current speaker or the wolf team.
        onTurnStart();
    }

    @Override
    protected void onNightChanged(boolean night) {
        super.onNightChanged(night);
        // The header board takes its day number from the room info that onGameAction has just
        // updated.
        updateNightState(1, night);
        headerBroadView.setDayTimeBoardState(getRoomInfo().getDayNum(), night);
    }

    private boolean isSelfActing() {
        // Acting means seated, alive and listed among the stage's actors.
        return selfNumber > 0 && getSelfPlayer().isAlive() && WolfGameUtil.containsSeat(seatNums, selfNumber);
    }

    /**
     * 顶部公告：自己行动时给出操作提示，否则告知谁在行动
     */
    private String getActionPrompt() {
        // Choice stages pick their text from whether one is acting. Speech stages compare the
        // speaker seat instead. For example, SPEAK with speaker 4 while self is seat 2 gives
        // "4号玩家发言".
        boolean acting = isSelfActing();
        switch (actionType) {
            case WOLF_KILL:
                return acting ? "狼人请睁眼，请选择要击杀的玩家" : "天黑请闭眼，狼人正在行动";
            case SEER_CHECK:
                return acting ? "预言家请选择要查验的玩家" : "预言家正在行动";
            case WITCH_DRUG:
                return acting ? "女巫请选择是否使用解药" : "女巫正在行动";
            case WITCH_POSION:
                return acting ? "女巫请选择是否使用毒药" : "女巫正在行动";
            case GUARD_ACT:
                return acting ? "守卫请选择要守护的玩家" : "守卫正在行动";
            case HUNTER_FIRE:
                return acting ? "猎人请选择开枪带走的玩家" : "猎人正在行动";
            case CHANGE_POLICE:
                return acting ? "警长请选择移交警徽的玩家" : "警长正在移交警徽";
            case VOTE:
                return acting ? "请选择要放逐的玩家" : "玩家正在投票";
            case SPEAK:
                return seatNum == selfNumber ? "轮到你发言" : String.format(Locale.getDefault(), "%d号玩家发言", seatNum);
            case POLICE_SPEAK:
                return seatNum == selfNumber ? "轮到你竞选发言" : String.format(Locale.getDefault(), "%d号玩家竞选发言", seatNum);
            case LAST_WORD:
                return seatNum == selfNumber ? "请发表遗言" : String.format(Locale.getDefault(), "%d号玩家发表遗言", seatNum);
            default:
                return "等待下一个环节开始";
        }
    }

    /**
     * 开局环节
     */
    protected void onGameStart(Game.SGameAction action) {
    }

    /**
     * 开局环节开始，每个人看到自己的画面
     */
    protected void onGameStartPhase(Game.SGameAction action) {
    }

    protected void onNightStart(Game.SGameAction action) {
        MusicManager.getInstance().playSound(SoundEffects.SoundIds.GOD_NIGHT_COMING);
    }

    /**
     * 夜间行动开始（狼人、预言家、女巫、守卫）
     */
    protected void onNightActionStart(Game.SGameAction action) {
    }

    /**
     * 狼人讨论和刀人开始（自己是狼人时）
     */
    protected void onWolfActionStart(Game.SGameAction action) {
    }

    /**
     * 狼人刀人结束
     */
    protected void onWolfKillPhase() {
    }

    protected void onDayStart(Game.SGameAction action) {
        MusicManager.getInstance().playSound(SoundEffects.SoundIds.GOD_DAY_COMING);
    }

    /**
     * 天亮（第 dayNum 天）
     */
    protected void onFirstDay(Game.SGameAction action) {
    }

    /**
     * 随机事件（祝福）环节
     */
    protected void onEventStart(Game.SGameAction action) {
    }

    protected void onSpeakPhase() {
    }

    protected void onVotePhase() {
        MusicManager.getInstance().playSound(SoundEffects.SoundIds.GOD_BEGIN_VOTE);
    }

    /**
     * 游戏结束环节
     */
    protected void onGameEndPhase(Game.SGameAction action) {
    }

    /**
     * 结算环节
     */
    protected void onGameSettled(Game.SGameAction action) {
    }

    /**
     * 当前环节结束
     */
    protected void onActionEnd(Game.SGameAction action) {
        if (isSpeaking) {
            onSpeakingAllowedChanged(false);
        }
        onHideVideo();
    }

    /**
     * 不再显示发言者的画面
     */
    protected void onHideVideo() {
    }

    /**
     * 显示 seat 号座位的画面
     */
    protected void showSeatVideo(int seat) {
    }

    /**
     * 显示区域被盖住（show 为 true）或露出
     */
    public void onDisplayChanged(boolean show) {
    }

    /**
     * 一轮发言（或狼人讨论）开始：标出能说话的座位
     */
    public void onTurnStart() {
        // Outside a game, no volume markers are changed.
        if (!WolfGameInfoManager.getInstance().isInGame()) {
            return;
        }
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView view = playerViews.valueAt(i);
            // Seats that may speak keep their volume indicator visible.
            view.setKeepVolumeShown(isSpeakable(view));
        }
    }

    /**
     * 狼人讨论时狼队、发言时当前发言者、等待中所有人可以说话
     */
    protected boolean isSpeakable(PlayerView playerView) {
        // Outside a game, every seat may speak.
        if (!WolfGameInfoManager.getInstance().isInGame()) {
            return true;
        }
        // During WOLF_KILL, only seats in wolfTeam may speak. Otherwise only the speaker seat may,
        // and a speaker seat of 0 means no one.
        if (actionType == Defined.ActionType.WOLF_KILL) {
            return WolfGameUtil.containsSeat(wolfTeam, playerView.getNum());
        }
        return seatNum > 0 && playerView.getNum() == seatNum;
    }

    public void startWolfKill() {
        // Only living players who count as wolves may speak in the wolf discussion.
        onSpeakingAllowedChanged(isSelfWolf() && getSelfPlayer().isAlive());
    }

    public void startSpeak() {
        startSeatSpeak(seatNum);
    }

    public void startSeatSpeak(int seat) {
        // Spectators are never allowed to speak. When the seat belongs to someone else, that
        // seat's video is shown instead.
        boolean allowed = selfNumber > 0 && seat == selfNumber;
        if (!allowed) {
            showSeatVideo(seat);
        }
        onSpeakingAllowedChanged(allowed);
    }

    /**
     * 警长竞选时上警的玩家都可以发言
     */
    public void startPoliceSpeak() {
        // A player may speak in the police campaign if their own seat view shows the raised hand
        // set from onPoliceElect.
        onSpeakingAllowedChanged(selfPlayerView != null && selfPlayerView.isHandleShown());
    }

    /**
     * 自己能否说话改变
     */
    public void onSpeakingAllowedChanged(boolean speakingAllowed) {
        // The flag is stored for everyone, but only a seated, living player's bar changes.
        isSpeaking = speakingAllowed;
        if (selfNumber > 0 && getSelfPlayer().isAlive()) {
            // 21 狼人讨论中，10 自己发言中，12 等待
            if (speakingAllowed) {
                stateController.setCurrentState(actionType == Defined.ActionType.WOLF_KILL ? 21 : 10);
            } else {
                stateController.setCurrentState(12);
            }
        }
    }

    @Override
    public void onActionFinished(Game.SActionFinished finished) {
        if (!finished.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // Every seat's selection is reset when any stage finishes.
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.valueAt(i).resetSelection();
        }
        // The wolf-kill hook runs before onActionEnd.
        if (finished.getActionType() == Defined.ActionType.WOLF_KILL) {
            onWolfKillPhase();
        }
        // onActionEnd runs only if a stage push was received for this stage.
        if (currentActionMessage != null) {
            onActionEnd(currentActionMessage);
        }
        // The stage state is cleared after the hooks have run, so they still see the finished
        // stage.
        stopTimerWithMessage("等待下一个环节开始");
        currentActionMessage = null;
        actionType = Defined.ActionType.NO_ACTION;
        seatNum = 0;
        // A new list is assigned rather than clearing the old one, because playerSeats may share
        // the old list.
        seatNums = new ArrayList<>();
        isSpeaking = false;
    }

    /**
     * 顶部倒计时结束：收起选中圈
     */
    @Override
    public void onFinish(int action) {
        // The handler returns without changes when the seat views are absent.
        if (playerViews == null) {
            return;
        }
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.valueAt(i).setSelected(false);
        }
    }

    // ---------------------------------------------------------------- 点选

    /**
     * 自己行动的环节里点选一个存活的玩家，把选择发给服务端
     */
    @Override
    public boolean onPlayerTouched(PlayerView playerView) {
        // Outside a game, the tap is handled by the ready-room behaviour.
        if (!WolfGameInfoManager.getInstance().isInGame()) {
            return super.onPlayerTouched(playerView);
        }
        Player target = playerView.getPlayer();
        // A tap is rejected unless one is acting, the action type is an active one for
        // WolfGameUtil, and the target seat holds a living player with a positive user id.
        if (!isSelfActing() || !WolfGameUtil.isActiveAction(actionType)
                || target == null || target.getUserIdValue() <= 0 || !target.isAlive()) {
            return false;
        }
        ((GamePresenterImpl) presenter).electPlayer(WolfGameInfoManager.getInstance().getRoomId(),
                actionType.getNumber(), 0, playerView.getNum(), actionType == Defined.ActionType.WITCH_DRUG);
        // Only the tapped seat stays selected. Its circle is not cleared automatically; onFinish
        // and onActionFinished clear it.
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.valueAt(i).setSelected(false);
        }
        playerView.setSelected(true);
        playerView.setSelectedCircleAutoClear(false);
        MusicManager.getInstance().playSound(SoundEffects.SoundIds.BUTTON);
        return true;
    }

    /**
     * 自己发言中按主按钮：结束发言
     */
    @Override
    public void onBottomButtonClick(View view, int state) {
        super.onBottomButtonClick(view, state);
        // State 10 is the own-speaking state set in onSpeakingAllowedChanged. The request is sent
        // only while a stage is live.
        if (state == 10 && currentActionMessage != null) {
            ((GamePresenterImpl) presenter).startAction(WolfGameInfoManager.getInstance().getRoomId(), getRoomNo(),
                    Game.CActionStart.ActType.NONE, actionType.getNumber());
        }
    }

    // ---------------------------------------------------------------- 环节结果

    @Override
    public void onWolfElect(Game.SGameWolfElect elect) {
        if (!elect.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // Keyed by wolf seat, so a wolf who changes target replaces their earlier pick.
        wolfChoices.put(elect.getFromNum(), elect.getToNum());
        // 每个目标座位上显示选了它的狼人
        for (int i = 0; i < playerViews.size(); i++) {
            // Each seat shows the wolves currently targeting it. For example, picks {2→5, 7→5,
            // 9→3} give seat 5 [2, 7] and seat 3 [9]. Every other seat gets an empty array, which
            // replaces its old marks.
            int seat = playerViews.keyAt(i);
            List<Integer> wolves = new ArrayList<>();
            for (int j = 0; j < wolfChoices.size(); j++) {
                if (wolfChoices.valueAt(j) == seat) {
                    wolves.add(wolfChoices.keyAt(j));
                }
            }
            int[] numbers = new int[wolves.size()];
            for (int j = 0; j < numbers.length; j++) {
                numbers[j] = wolves.get(j);
            }
            playerViews.valueAt(i).showKillNumbers(numbers);
        }
    }

    @Override
    public void onActorAction(Game.SActorAction action) {
        if (!action.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // The WITCH_DRUG result names the night's victim, and a target of 0 means a peaceful
        // night.
        if (action.getActionType() == Defined.ActionType.WITCH_DRUG) {
            showMessage(action.getToNum() > 0
                    ? String.format(Locale.getDefault(), "今晚%d号玩家被狼人击杀", action.getToNum())
                    : "今晚是平安夜");
            if (action.getToNum() > 0) {
                showPlayerCountdown(action.getToNum(), -1L);
            }
        } else if (action.getToNum() > 0) {
            showMessage(String.format(Locale.getDefault(), "你选择了%d号玩家", action.getToNum()));
        }
    }

    @Override
    public void onSeerCheck(Game.SSeerCheck check) {
        if (!check.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // Both WOLF and BAD are reported as a wolf. The seat view gets the exact actor type.
        boolean wolf = check.getActorType() == Defined.ActorType.WOLF || check.getActorType() == Defined.ActorType.BAD;
        showMessage(String.format(Locale.getDefault(), "%d号玩家是%s", check.getNumber(), wolf ? "狼人" : "好人"));
        PlayerView view = getPlayerViewAt(check.getNumber());
        if (view != null) {
            view.showActorIdentity(0, check.getActorType());
        }
    }

    @Override
    public void onActorDead(Game.SActorDead dead) {
        if (!dead.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // All deaths in one push are collected and shown together as system messages.
        List<String> messages = new ArrayList<>();
        for (int number : dead.getNumbersList()) {
            PlayerView view = getPlayerViewAt(number);
            if (view != null) {
                view.markDead();
            }
            messages.add(String.format(Locale.getDefault(), "%d号玩家出局", number));
            // One's own death adds a toast and a sound, and sets bar state 24, the same state
            // spectators get at game start.
            if (number == selfNumber) {
                showToast("你已出局");
                MusicManager.getInstance().playSound(SoundEffects.SoundIds.DEATH);
                stateController.setCurrentState(24);
            }
        }
        showSystemMessages(messages);
    }

    @Override
    public void onPoliceElect(Game.SPoliceElect elect) {
        if (!elect.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        for (int i = 0; i < playerViews.size(); i++) {
            // The raised hand shows exactly on the seats in this push and is cleared on all
            // others. Seat lists are joined as in joinSeats.
            playerViews.valueAt(i).setHandleUp(elect.getNumbersList().contains(playerViews.keyAt(i)));
        }
        showMessage(elect.getNumbersCount() > 0
                ? String.format("上警玩家：%s号", joinSeats(elect.getNumbersList()))
                : "没有玩家上警");
    }

    @Override
    public void onPoliceInsignia(Game.SPoliceInsignia insignia) {
        if (!insignia.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.valueAt(i).setHandleUp(false);
            // Every hand is lowered, and the badge goes only on the elected seat. Seat 0 leaves no
            // badge anywhere.
            playerViews.valueAt(i).setBadgeUp(playerViews.keyAt(i) == insignia.getNumber());
        }
        showMessage(insignia.getNumber() > 0
                ? String.format(Locale.getDefault(), "%d号玩家当选警长", insignia.getNumber())
                : "警徽被撕毁");
    }

    @Override
    public void onPk(Game.SPK pk) {
        if (!pk.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        showMessage(String.format("%s号玩家平票，进入PK", joinSeats(pk.getNumbersList())));
    }

    @Override
    public void onIncrSpeakTime(Game.SIncrSpeakTime incr) {
        if (!incr.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // updateTimer returns seconds. The speaker seat's countdown is refreshed only when the
        // card user is the current speaker, in milliseconds: for example, 30 gives 30000.
        long seconds = updateTimer(incr.getSeconds());
        if (seconds > 0 && incr.getNumber() == seatNum) {
            showPlayerCountdown(seatNum, seconds * 1000);
        }
        showMessage(String.format(Locale.getDefault(), "%d号玩家使用加时卡，发言时间增加%d秒", incr.getNumber(), incr.getSeconds()));
    }

    @Override
    public void onOnline(Game.SOnline online) {
        if (!online.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        PlayerView view = getPlayerViewAt(online.getNumber());
        if (view != null) {
            view.setOnlineState(online.getOnline());
        }
    }

    @Override
    public void onEventAction(Game.SEventAction eventAction) {
    }

    @Override
    public void onVoteResult(Game.SVoteResult result) {
        if (!result.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // Results are built relative to one's own seat. They are added to the message list when it
        // exists and always shown in a dialog.
        ArrayList<VoteResult> results = VoteResult.fromVotes(result, selfNumber);
        if (messageFragment != null) {
            messageFragment.addVoteResults(results);
        }
        VoteResultDialog.newInstance(this, results, 5).show();
    }

    /**
     * The separator goes only between seats: [3, 5, 8] gives "3、5、8", and an empty list gives "".
     */
    private static String joinSeats(List<Integer> seats) {
        StringBuilder builder = new StringBuilder();
        for (int seat : seats) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(seat);
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- 结算

    @Override
    public void onGameResult(Game.SGameResult result) {
        if (!result.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // A result of 1 means the good side won. Any other value is announced as a wolf win.
        boolean goodWins = result.getResult() == 1;
        showMessage(goodWins ? "游戏结束，好人胜利" : "游戏结束，狼人胜利");
        MusicManager.getInstance().playSound(goodWins ? SoundEffects.SoundIds.GOOD_WIN : SoundEffects.SoundIds.WOLF_WIN);
        stopTimerWithMessage(goodWins ? "好人胜利" : "狼人胜利");
        // Status, game id and night are reset, so later room info reads report waiting and
        // daytime.
        WolfGameInfoManager.getInstance().updateGameInfo(getRoomInfo().toBuilder()
                .setRoomStatus(0).setGameId(0).setNight(false).build());
        GameSession.getInstance().end();
        // All per-game state is cleared, including wolfTeam, so isSelfWolf relies only on the seat
        // view's actor type until the next start.
        actionType = Defined.ActionType.NO_ACTION;
        currentActionMessage = null;
        seatNum = 0;
        seatNums = new ArrayList<>();
        wolfTeam = new ArrayList<>();
        playerSeats = new ArrayList<>();
        wolfChoices.clear();
        isSpeaking = false;
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView view = playerViews.valueAt(i);
            view.setRoomStatus(0);
            view.resetSelection();
            if (view.getPlayer() != null) {
                view.getPlayer().inGame = false;
                // Ready flags are cleared, so players must ready up again for the next game.
                view.setReadyState(false);
            }
        }
        updateNightState(0, false);
        if (selfNumber > 0) {
            // The room master gets state 1, other seated players state 3, and spectators state 25.
            bottomOperationBar.setCurrentState(getSelfPlayer().isMaster ? 1 : 3);
        } else {
            bottomOperationBar.setCurrentState(25);
        }
        setSpeakerState(0, true);
        // Both hooks run after all state has been reset, onGameEnd first.
        onGameEnd();
        onGameReset();
    }

    /**
     * 游戏结束
     */
    public void onGameEnd() {
    }

    /**
     * 一局结束后重置游戏画面
     */
    public void onGameReset() {
    }

    /**
     * 复盘：保存到 GameSession 并显示
     */
    @Override
    public void showGameReview(Game.SGameReview review) {
        // A review without a room number is accepted. One for a different room is dropped.
        if (review.hasRoomNo() && !review.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            return;
        }
        // If one's own role cards are null, an empty list is stored with the review.
        List<RoleCard> cards = getSelfPlayer().roleCards != null ? getSelfPlayer().roleCards : Collections.<RoleCard>emptyList();
        GameSession.getInstance().setReviewData(cards, review);
        ReviewRecordFragment.newInstance(this, review).show();
        // The display is marked as covered while the review is open, and onReviewClosed uncovers
        // it.
        onDisplayChanged(true);
        onGameReview(review);
    }

    /**
     * 复盘界面关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReviewClosed(LogBean payload) {
        // Delivered by EventBus on the main thread for every LogBean posted to it.
        onDisplayChanged(false);
    }

    // ---------------------------------------------------------------- 请求结果

    @Override
    public void onReadyResult(boolean success, int action, String msg) {
        if (!success) {
            // The red button is re-enabled on failure so the user can try again. A toast shows
            // only when a message is present.
            bottomOperationBar.setRedButtonEnable(true);
            if (msg != null) {
                showToast(msg);
            }
        }
    }

    @Override
    public void onStartGameResult(boolean success, String msg) {
        if (!success) {
            bottomOperationBar.setRedButtonEnable(true);
            if (msg != null) {
                showToast(msg);
            }
        }
    }

    @Override
    public void onKickResult(boolean isOk, String msg) {
        // Failure toasts show only when the server gives a message.
        if (!isOk && msg != null) {
            showToast(msg);
        }
    }

    @Override
    public void onUseItemResult(boolean success) {
        if (!success) {
            showToast("道具使用失败");
        }
    }

    /**
     * 游戏房间的状态：房间状态（0 等待中，1 游戏中）、自己是否狼人、语音频道名
     */
    public static class GameRoomState {
        /**
         * isInGame derives from this value.
         */
        public final int status;
        private final boolean werewolf;
        private final String channelName;

        GameRoomState(int status, boolean werewolf, String channelName) {
            this.status = status;
            this.werewolf = werewolf;
            this.channelName = channelName;
        }

        public boolean isWerewolf() {
            return werewolf;
        }

        public boolean isInGame() {
            return status == 1;
        }

        public String getChannelName() {
            return channelName;
        }
    }
}

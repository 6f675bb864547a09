/*
 * Abstract base screen for a game room, which builds one seat view per seat from the room info
 * held by WolfGameInfoManager and binds the room's players to those seats. It registers itself as
 * the WolfGameInfoManager listener in onResume, so server room events (join, leave, seat change,
 * ready countdown, password, viewer count, item use) arrive here, and each is dropped unless its
 * room number matches the current room. User actions from the bottom bar, seat taps, the function
 * row and dialogs go to the GamePresenterImpl built in createPresenter, which every handler casts
 * to. Where the user sits is tracked by selfNumber, selfPlayer and selfPlayerView, which
 * refreshRoomUi, onChangePosition and onDestroy update together. playerViews and messageFragment
 * are created in initToolbar, and later handlers dereference playerViews without checking for
 * null. Subclasses supply the seat-change, seating and item hooks declared abstract at the end.
 */
package com.zenmelin.wanya.module.game.wolf.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ObjectsCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.CodeBean;
import com.zenmelin.wanya.event.DeviceBean;
import com.zenmelin.wanya.event.NamePayload;
import com.zenmelin.wanya.event.ReportBean;
import com.zenmelin.wanya.event.ReportEvent;
import com.zenmelin.wanya.manager.AppSessionManager;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.basic.Marker;
import com.zenmelin.wanya.module.basic.PhotoViewActivity;
import com.zenmelin.wanya.module.game.basic.GlobalGameActivity;
import com.zenmelin.wanya.module.game.wolf.PlayerSeatHelper;
import com.zenmelin.wanya.module.game.wolf.WFMessageFragment;
import com.zenmelin.wanya.module.game.wolf.WolfGameCallback;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.bean.PlayerRecord;
import com.zenmelin.wanya.module.game.wolf.base.util.GameHelper;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.widget.BottomOperationBar;
import com.zenmelin.wanya.module.game.wolf.base.widget.GamePlayerLayout;
import com.zenmelin.wanya.module.game.wolf.base.widget.IdentityCardView;
import com.zenmelin.wanya.module.game.wolf.base.widget.PlayerView;
import com.zenmelin.wanya.module.game.wolf.base.widget.RoomBaseFunctionRightView;
import com.zenmelin.wanya.module.game.wolf.base.widget.RoomHeaderBroadView;
import com.zenmelin.wanya.module.game.wolf.mvp.contract.GameContract;
import com.zenmelin.wanya.module.game.wolf.mvp.presenter.GamePresenterImpl;
import com.zenmelin.wanya.module.home.ConversationActivity;
import com.zenmelin.wanya.module.loginv2.ui.LoginActivity;
import com.zenmelin.wanya.module.other.help.GameHelpActivity;
import com.zenmelin.wanya.module.usercenter.UserDetailCardDialog;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.SeatUtils;
import com.zenmelin.wanya.util.TrackerHub;
import com.zenmelin.wanya.widget.ActionTimeView;
import com.zenmelin.wanya.widget.GameAnimationBGView;
import com.zenmelin.wanya.widget.dialog.BottomInputDialog;
import com.zenmelin.wanya.widget.dialog.ErrorReportDialog;
import com.zenmelin.wanya.widget.dialog.InviteFriendDialog;
import com.zenmelin.wanya.widget.dialog.RoomSettingsDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.SystemUtils;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Publisher;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher reads the annotated permission methods below and generates
 * RoomReadyPermissions. onVideoToggled calls its requestPermissions, and
 * onRequestPermissionsResult passes each result back through onPermissionResult.
 */
@RuntimePermissions
public abstract class RoomReadyActivity extends GlobalGameActivity implements Marker,
        GameContract.GameView, BottomOperationBar.BottomBarListener, PlayerView.ViewCallback, WolfGameCallback,
        ActionTimeView.ActionCallback, RoomSettingsDialog.SettingsListener, BottomInputDialog.BottomInputListener {
    /**
     * Seat number 0 means no seat. selfNumber holds 0 while the user is not seated, and
     * changePosition with 0 asks the server to take the player off their seat.
     */
    protected static final int NO_SEAT = 0;
    /**
     * Log tag for the kick-countdown traces in onReadyPlayers.
     */
    private static final String TAG = "BaseRoom";
    //左侧玩家所在容器
    public GamePlayerLayout leftPlayersLayout;
    //右侧玩家所在容器
    public GamePlayerLayout rightPlayersLayout;
    /**
     * Container with id chat_content, into which initToolbar places the chat fragment tagged
     * "chat".
     */
    public FrameLayout chatContentView;
    /**
     * Shown in refreshRoomUi only when the room status is 1 and the user has a seat, with the
     * user's identity and seat number.
     */
    public IdentityCardView identityCardView;
    //底部操作栏
    public BottomOperationBar bottomOperationBar;
    /**
     * Header area that shows the host text, the action timer, the blessing banner and the
     * day/night board.
     */
    RoomHeaderBroadView headerBroadView;
    /**
     * Seat views keyed by seat number, starting at 1, as the IntRange on getPlayerViewAt states.
     * It stays null if initToolbar found no room info, and onDestroy sets it back to null.
     */
    public SparseArray<PlayerView> playerViews;
    /**
     * Null while the user has no seat; callers that need a player either way go through
     * getSelfPlayer.
     */
    @Nullable
    public Player selfPlayer;
    /**
     * Always set and cleared together with selfPlayer and selfNumber.
     */
    @Nullable
    public PlayerView selfPlayerView;
    /**
     * One input dialog is reused across onStartButtonClick calls. onDestroy detaches its listener
     * before dropping it.
     */
    public BottomInputDialog inputDialog;
    /**
     * Chat fragment from initToolbar. It can be null, so every use checks for null first.
     */
    public WFMessageFragment messageFragment;
    /**
     * Local copy of the room password, taken from room info in refreshRoomUi and onRoomPwd.
     * onSetRoomPwd compares against it so an unchanged password is not sent again.
     */
    public String roomPwd;
    public List<PlayerRecord> playerRecords;
    /**
     * Kept only so onPause can dismiss the invite dialog if it is open.
     */
    public InviteFriendDialog inviteDialog;
    /**
     * Holds the exit confirmation first and then the countdown dialog that replaces it, so
     * onLeaveRoom's dismissDialog closes whichever one is current.
     */
    protected AlertDialog exitDialog;
    /**
     * Last user card opened by showUserCard. Leave and seat-change events turn its kick option on
     * or off when they concern the seat stored in it with setNum.
     */
    public UserDetailCardDialog userCardDialog;
    //房号
    private TextView roomNoView;
    //观看人数
    private TextView watcherView;
    /**
     * Set once the user confirms exit, so the kicked or auto-exit toasts in onLeaveRoom are not
     * shown for a leave the user asked for.
     */
    private boolean exitRequested;
    /**
     * Created on the first showRoomSettings call and updated in place after that.
     */
    private RoomSettingsDialog roomSettingsDialog;
    private View tipPressView;
    private PopupWindow functionPopup;
    //房间功能按键区域（聊天 邀请 设置 帮助 反馈）
    private RoomBaseFunctionRightView functionRightView;
    //退出按钮
    private ImageView exitButton;
    //动画背景
    public GameAnimationBGView animationBgView;
    /**
     * The user's seat number, or 0 when they have no seat.
     */
    public int selfNumber = 0;
    /**
     * Seat whose kick countdown art is running, or -1 when there is none. Only onReadyPlayers sets
     * it; clearKickCountdown and onLeaveRoom reset it.
     */
    private int kickCountdownNumber = -1;
    /**
     * Current unread-count subscription. refreshMessageDot disposes it before making a new one, so
     * only one is live at a time.
     */
    private Disposable messageDotDisposable;

    /**
     * Delegates to newGamePresenter so a subclass can supply a GamePresenterImpl subtype. Every
     * presenter cast in this class needs the result to be a GamePresenterImpl.
     */
    @Override
    public Presenter createPresenter() {
        return newGamePresenter();
    }

    public int getSelfNumber() {
        return selfNumber;
    }

    /**
     * Never returns null. With no seat it returns WolfGameUtil.createSelfPlayer() and leaves the
     * selfPlayer field null, so changes made to the returned object are not kept in the field.
     */
    public Player getSelfPlayer() {
        if (selfPlayer == null) {
            return WolfGameUtil.createSelfPlayer();
        }
        return selfPlayer;
    }

    public PlayerView getSelfPlayerView() {
        return selfPlayerView;
    }

    public SparseArray<PlayerView> getPlayerViews() {
        return playerViews;
    }

    /**
     * Goes through getSelfPlayer, so it also gives an answer while the user has no seat.
     */
    public String getSelfUserId() {
        return getSelfPlayer().userId;
    }

    /**
     * Reads the room number from the room info snapshot, while getSessionRoomNo asks
     * WolfGameInfoManager directly. Both values come from that manager.
     */
    public String getRoomNo() {
        return getRoomInfo().getRoomNo();
    }

    public long getGameId() {
        return getRoomInfo().getGameId();
    }

    /**
     * Shared room snapshot held by the WolfGameInfoManager singleton. onRoomInfo replaces it,
     * onDestroy resets the manager, and initToolbar allows for it being null.
     */
    public Room.SRoomInfo getRoomInfo() {
        return WolfGameInfoManager.getInstance().getGameInfo();
    }

    /**
     * Override point for the presenter type. The base version passes this activity as the game
     * view.
     */
    public GamePresenterImpl newGamePresenter() {
        return new GamePresenterImpl(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity is being restored rather than freshly opened, so it
        // sends the user to login instead of rebuilding the room.
        if(savedInstanceState != null) {
            LoginActivity.startAfterLogout(this, false);
        } else {
            // Lets the volume keys control the music stream while the room is open. onDestroy sets
            // it back to the default stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * The room notice and game type selection need the chat fragment created in initToolbar,
     * so nothing happens without it.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (messageFragment != null) {
            messageFragment.addTipMessage(WolfGameUtil.getRoomTip(this, getRoomInfo()));
            // The presenter is given the session room number before any game-type upload.
            if(presenter != null) {
                ((GamePresenterImpl) presenter).setRoomNo(getSessionRoomNo());
                Room.SRoomInfo info = getRoomInfo();
                // In SHOW_IDENTITY rooms the first showing only clears the first-show flag and
                // uploads nothing. Later showings upload the game type only while the game-choose
                // flag is unset. Other game types upload whenever that flag is unset.
                if(info.getGameType() == Defined.GameType.SHOW_IDENTITY) {
                    if(ProfileStorageUtil.isFirstShowIdentity()) {
                        ProfileStorageUtil.setFirstShowIdentity(false);
                    } else if(!ProfileStorageUtil.isGameChooseFlag()){
                        ((GamePresenterImpl) presenter).uploadGameType(info.getGameType());
                    }
                } else {
                    if(!ProfileStorageUtil.isGameChooseFlag()) {
                        ((GamePresenterImpl) presenter).uploadGameType(info.getGameType());
                    }
                }
            }
        }
    }

    /**
     * The generated RoomReadyPermissions calls this once all five permissions are granted. Its
     * body is empty, so granting them only ends the request.
     */
    @NeedsPermission(value = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"})
    void onPermissionsGranted() {
    }

    /**
     * Runs when any of the five is denied and only shows a toast about microphone, camera and
     * phone permissions.
     */
    @OnPermissionDenied(value = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"})
    void onPermissionDeniedHint() {
        showToast("请打开麦克风、摄像头和通话权限~");
    }

    /**
     * Without a request the dialog only informs. With one, confirming also calls its proceed() before
     * dismissing.
     */
    private void showPermissionDialog(@Nullable final PermissionRequest request) {
        // Both branches show the same title and text, with the app name taken from resources. Only
        // the second one continues the pending system request.
        if(request == null) {
            DialogHelper.showConfirmDialog(this, "权限申请",
                    "为了确保游戏体验，请务必开启视频（如果打开视频选项）和录音和通话权限（必须），请前往手机设置>应用权限管理>" + ResourceHelper.getString("app_name") + "，将所需权限打开",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            DialogHelper.showConfirmDialog(this, "权限申请",
                    "为了确保游戏体验，请务必开启视频（如果打开视频选项）和录音和通话权限（必须），请前往手机设置>应用权限管理>" + ResourceHelper.getString("app_name") + "，将所需权限打开",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.proceed();
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Runs when the system says a rationale should be shown. Confirming the dialog calls proceed,
     * which brings up the system prompt again.
     */
    @OnShowRationale(value = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"})
    public void showRationaleForPermissions(final PermissionRequest request) {
        showPermissionDialog(request);
    }

    /**
     * After "never ask again" the system prompt no longer appears, so only a toast points the user
     * to settings.
     */
    @OnNeverAskAgain(value = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"})
    void onPermissionNeverAskAgain() {
        showToast("权限被拒绝，若需要，请在设置中打开~");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Every view id is looked up by name through ResourceHelper.getId instead of generated R
        // constants.
        animationBgView = findViewById(ResourceHelper.getId("animationBG"));
        leftPlayersLayout = findViewById(ResourceHelper.getId("leftGamePlayers"));
        rightPlayersLayout = findViewById(ResourceHelper.getId("rightGamePlayers"));
        chatContentView = findViewById(ResourceHelper.getId("chat_content"));
        identityCardView = findViewById(ResourceHelper.getId("identityView"));
        bottomOperationBar = findViewById(ResourceHelper.getId("bottomOperationBar"));
        headerBroadView = findViewById(ResourceHelper.getId("headerBroadView"));
        tipPressView = findViewById(ResourceHelper.getId("tipPressView"));
        functionRightView = findViewById(ResourceHelper.getId("room_base_right_view"));
        roomNoView = findViewById(ResourceHelper.getId("roomNoView"));
        exitButton = findViewById(ResourceHelper.getId("btn_exit"));
        watcherView = findViewById(ResourceHelper.getId("watcherView"));

        // Seat views are built only when room info exists. Without it playerViews stays null, and
        // later handlers that index into it do not check for that.
        if (getRoomInfo() != null) {
            playerViews = PlayerSeatHelper.createPlayerViews(getRoomInfo(), this, leftPlayersLayout, rightPlayersLayout);
        }

        // A chat fragment already held under the tag "chat" is reused, for example after
        // recreation, so a second one is not stacked into chat_content. Anything else found under
        // that tag leaves messageFragment null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("chat");
        if(fragment == null) {
            messageFragment = WFMessageFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceHelper.getId("chat_content"), messageFragment, "chat")
                    .commit();
        } else {
            if(fragment instanceof WFMessageFragment) {
                messageFragment = (WFMessageFragment) fragment;
            }
        }
        // Empty hook in this class, run after the views and the chat fragment exist.
        resetFollowBusy();
        Logger.d("创建了新的游戏页面");
    }

    public void setTipPressVisible(boolean flag) {
        // GONE rather than INVISIBLE, so the hidden hint gives up its layout space.
        tipPressView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Subclass hook called at the end of initToolbar.
     */
    protected void resetFollowBusy() {

    }

    /**
     * Returns null when there is no view for that seat. It can also return null when the view has
     * no player bound.
     */
    @Nullable
    public Player getPlayerAt(@IntRange(from = 1L, to = 12L) int num) {
        PlayerView playerView = getPlayerViewAt(num);
        if (playerView != null) {
            return playerView.getPlayer();
        }
        return null;
    }

    public PlayerView getPlayerViewAt(@IntRange(from = 1L, to = 12L) int num) {
        // SparseArray.get returns null for a seat number that has no view.
        return playerViews.get(num);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        bottomOperationBar.setListener(this);
        headerBroadView.setActionDownCallback(this);

        watcherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the watcher list anchored to the count text for the current room number.
                WatcherListPopup.show(0, activity, view, getRoomNo());
            }
        });
        roomNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the room number exits only while the exit button is enabled, so
                // disabling exitButton also turns off this route.
                if(exitButton.isEnabled()) {
                    onExitButtonClick();
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitButtonClick();
            }
        });
        functionRightView.setOnItemViewClick(new RoomBaseFunctionRightView.ItemViewClickListener() {
            @Override
            public void onMessageClick() {
                // Chat and invite are refused with a toast while the room status is nonzero.
                // Settings, help and report are always available.
                if(getRoomInfo().getRoomStatus() != 0) {
                    ToastUtils.showCenter("游戏中不能进行聊天~");
                    return;
                }
                ConversationActivity.start(activity);
            }

            @Override
            public void onInviteClick() {
                if(getRoomInfo().getRoomStatus() != 0) {
                    ToastUtils.showCenter("游戏中不能进行邀请~");
                    return;
                }
                showInviteDialog();
            }

            @Override
            public void onSettingClick() {
                showRoomSettings();
            }

            @Override
            public void onHelpClick() {
                showGameHelp();
            }

            @Override
            public void onReportClick() {
                showErrorReport();
            }
        });
        // Sets the dot on the More entry once at setup. The message dot is kept current by
        // refreshMessageDot instead.
        functionRightView.updateMoreDot();
    }

    @Override
    public String getSessionRoomNo() {
        return WolfGameInfoManager.getInstance().getRoomNo();
    }

    @Override
    protected void onDestroy() {
        // Undoes the music-stream volume routing set in onCreate.
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);//还原
        MusicManager.getInstance().stopMusic();
        // Unregisters from the bottom bar and empties both seat containers before the views go
        // away, then drops the seat map and the seat number.
        if (bottomOperationBar != null) {
            bottomOperationBar.removeListener(this);
        }
        if (leftPlayersLayout != null) {
            leftPlayersLayout.removeAllViews();
        }
        if (rightPlayersLayout != null) {
            rightPlayersLayout.removeAllViews();
        }
        if (playerViews != null) {
            playerViews.clear();
        }
        playerViews = null;
        selfNumber = 0;
        // Releases presenter resources before resetting the shared WolfGameInfoManager state.
        releasePresenterRes();
        WolfGameInfoManager.getInstance().reset();
        // Sends leaveRoom with true and the room number from getSessionRoomNo. The null check
        // covers a presenter that was never created.
        if (presenter != null) {
            ((GamePresenterImpl) presenter).leaveRoom(true, getSessionRoomNo());
        }
        // Detaches this activity from the reused input dialog so it no longer calls back into a
        // destroyed screen.
        if (inputDialog != null) {
            inputDialog.setListener(null);
        }
        inputDialog = null;
        inviteDialog = null;
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        // GameHelper gets this activity before the first refreshRoomUi builds the room.
        GameHelper.getInstance().init(activity);
        refreshRoomUi();
    }

    /**
     * Rebuilds the whole room UI from the current SRoomInfo. initData calls it once and onRoomInfo
     * calls it for each new snapshot, so it must not depend on state left from an earlier pass
     * except the self fields noted below.
     */
    protected void refreshRoomUi() {
        // Clears the room held by GameSession and records the game type before seats are numbered
        // and bound.
        GameSession.getInstance().clearRoom();
        Room.SRoomInfo info = getRoomInfo();
        WolfGameUtil.setGameType(getRoomInfo().getGameType());

        //分配座位号
        PlayerSeatHelper.assignPlayerNumbers(getRoomInfo(), this, playerViews);

        // Viewer count comes from the room's viewer_count string resource filled with the count.
        watcherView.setText(getString(ResourceHelper.getStringId("viewer_count"), info.getViewerCount()));

        ((GamePresenterImpl) presenter).sendWelcome(info.getRoomNo());
        roomNoView.setText(String.format(Locale.getDefault(), "%s房", info.getRoomNo()));
        // Builds Player objects from the proto player list, the user's own seat number and the
        // hands-up list. Seats that SeatUtils reports as free for this player count are then reset
        // to empty.
        List<Player> items = Player.fromRoomInfo(info.getPlayersList(), info.getYourNumber(), info.getHandsUpList());
        markUnusedSeats(info.getNumType(), items);
        bottomOperationBar.setWatchImageUrl(UserManager.getInstance().getUser().avatar);
        for(int i = 0; i < items.size(); i++) {
            Player player = items.get(i);
            // Each player's seat view is assumed to exist. Room status is set on the view before
            // the player is bound.
            getPlayerViewAt(player.number).setRoomStatus(info.getRoomStatus());
            getPlayerViewAt(player.number).bindPlayer(player);
        }
        // Self fields are set only when the server reports a seat. With yourNumber 0 the earlier
        // values stay, and only onChangePosition and onDestroy clear them.
        if (info.getYourNumber() > 0) {
            selfPlayer = getPlayerAt(info.getYourNumber());
            selfPlayerView = getPlayerViewAt(info.getYourNumber());
            selfNumber = info.getYourNumber();
        }

        // With room status 0 the day board is hidden. The night flag drives both the background
        // and the header's top image.
        updateNightState(getRoomInfo().getRoomStatus(), info.getNight());

        // Bottom bar state for an idle room: a seated master gets 0, a seated ready player 5, a
        // seated unready player 2, and anyone without a seat 25. For example, seat 4 with a ready
        // non-master player gives 5.
        if (getRoomInfo().getRoomStatus() == 0) {
            if (selfNumber > 0) {
                if(getSelfPlayer().isMaster) {
                    bottomOperationBar.setCurrentState(0);
                } else {
                    if (getSelfPlayer().isReady()) {
                        bottomOperationBar.setCurrentState(5);
                    } else {
                        bottomOperationBar.setCurrentState(2);
                    }
                }
            } else {
                bottomOperationBar.setCurrentState(25);
            }
        } else if (getRoomInfo().getRoomStatus() == 1) {
            // Room status 1 means a game is running. The header shows the day number and night
            // flag and a waiting message until the next step begins.
            headerBroadView.setDayTimeBoardState(info.getDayNum(), info.getNight());
            setHeaderMessage("等待下一个环节开始");

            // Every seat refreshes its identity display. Null views are skipped.
            for(int i = 0; i < playerViews.size(); i++) {
                PlayerView playerView = playerViews.valueAt(i);
                if(playerView != null) {
                    playerView.refreshIdentity();
                }
            }

            // The user's own identity is drawn on their seat and on the identity card only while
            // they are seated and have a player.
            if (selfPlayerView != null && selfNumber > 0 && selfPlayer != null) {
                selfPlayerView.showActorType(getSelfPlayer().identity);
                identityCardView.setIdentity(selfPlayer.identity, getSelfPlayer().number);
                identityCardView.show();
            }

            // A seated user gets the ready-state bar; someone with no seat gets state 24. Room
            // statuses other than 0 and 1 leave the bar as it was.
            if(getSelfPlayer().number > 0) {
                bottomOperationBar.showReadyState();
            } else {
                bottomOperationBar.setCurrentState(24);
            }

            // The night hook only runs for a running game, after the board and identities are set.
            onNightChanged(info.getNight());
        }
        // Password taken from this snapshot, which onSetRoomPwd later compares against.
        roomPwd = info.getPwd();

        // The base-class present helper, when there is one, is told the user's seat and the player
        // list.
        if(presentHelper != null) {
            presentHelper.updateFromRoom(getRoomInfo().getYourNumber(), getRoomInfo().getPlayersList());
        }
        // 明身份六人局不能邀请好友
        if(getRoomInfo().getGameType() == Defined.GameType.SHOW_IDENTITY) {
            // Only the six-player SHOW_IDENTITY setup turns off the invite button. Nothing here
            // turns it back on for other setups.
            if(getRoomInfo().getNumType() == Defined.NumType.SIX) {
                functionRightView.setInviteBtnClick(false);
            }
        }
    }

    /**
     * For NINE rooms, every seat from 1 up to the number of views gets its number label, and seats
     * above 9 get a locked avatar. With 12 views, seats 10 to 12 are locked. It assumes seat keys
     * run from 1 to the number of views with no gaps.
     */
    protected void lockExtraSeats() {
        if(getRoomInfo().getNumType() == Defined.NumType.NINE) {
            for (int i = 1; i <= playerViews.size(); i++) {
                if(i > 9) {
                    getPlayerViewAt(i).setAvatarLocked(true);
                }
                getPlayerViewAt(i).setPlayerNum(i);
            }
        }
    }

    /**
     * Subclass hook, called from refreshRoomUi only when a running game is rebuilt.
     */
    protected void onNightChanged(boolean night) {

    }

    /**
     * Each seat number in the list is reset to an empty seat, so players bound to those seats
     * before are cleared from view.
     */
    protected void markUnusedSeats(Defined.NumType numType, List<Player> players) {
        List<Integer> emptySeatInfos = SeatUtils.availableSeatNumbers(numType.getNumber(), players);
        for(Integer num : emptySeatInfos) {
            getPlayerViewAt(num).setEmptySeat();
        }
    }

    @Override
    protected void onResume() {
        // The bar, the session manager and the presenter resume before super.onResume. Then this
        // activity becomes the WolfGameInfoManager listener, so room events from then on reach its
        // handlers.
        bottomOperationBar.onResume();
        AppSessionManager.getInstance().onResume();
        ((GamePresenterImpl) presenter).resume();
        super.onResume();
        WolfGameInfoManager.getInstance().setListener(this);
        WolfGameInfoManager.getInstance().resume();
        Room.SRoomInfo info = WolfGameInfoManager.getInstance().getGameInfo();
        if(info != null) {
            // Page tracking uses the name GameType_NumType, taken from the current room info if
            // there is one.
            TrackerHub.onPageStart(String.format("%s_%s", info.getGameType().name(), info.getNumType().name()));
        }
        // Subscribes again on every resume because unread counts may have changed while the screen
        // was away.
        refreshMessageDot();
    }

    @Override
    protected void onPause() {
        // Dialog fragments are dismissed with state loss allowed, because the activity may already
        // be saving state during pause.
        if(inputDialog != null && inputDialog.isDialogShowing()) {
            inputDialog.dismissAllowingStateLoss();
        }
        if(inviteDialog != null && inviteDialog.isDialogShowing()) {
            inviteDialog.dismissAllowingStateLoss();
        }
        Room.SRoomInfo info = WolfGameInfoManager.getInstance().getGameInfo();
        if(info != null) {
            TrackerHub.onPageStart(String.format("%s_%s", info.getGameType().name(), info.getNumType().name()));
        }
        super.onPause();
    }

    /**
     * Called from onDestroy. It needs presenter to be a GamePresenterImpl.
     */
    public void releasePresenterRes() {
        ((GamePresenterImpl) presenter).release();
    }

    /**
     * Sets the host text and then puts the header timer into the mode for this action and
     * duration.
     */
    public void showActionMessage(int action, String message, long time) {
        headerBroadView.setGodMessage(message);
        headerBroadView.setActionTimeMode(action, time);
    }

    public void showMessageWithTimer(String message, long time) {
        setHeaderMessage(message);
        headerBroadView.startActionTime(time);
    }

    /**
     * The header view computes the remaining time for the given value.
     */
    public long updateTimer(long time) {
        return headerBroadView.getRemainingTime(time);
    }

    public void updateHeaderMessage(String message) {
        setHeaderMessage(message);
    }

    /**
     * With a null message the current header text stays. The timer is hidden either way.
     */
    public void stopTimerWithMessage(String message) {
        if(message != null) {
            headerBroadView.setGodMessage(message);
        }
        headerBroadView.hideActionTime();
    }

    public static void start(Context context, Class<? extends RoomReadyActivity> activityClass, Room.SRoomInfo info) {
        // Room info travels as protobuf bytes under the "roomInfo" extra. activityClass picks
        // which concrete room screen opens.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("roomInfo", info.toByteString());
        context.startActivity(intent);
    }

    @Override
    public void onLeaveRoomResult(boolean result, String message) {
        // A successful leave is not reported here. Success is handled when the leave event arrives
        // in onLeaveRoom.
        if(!result) {
            showToast("房间退出失败");
        }
    }

    @Override
    public void onLeaveRoom(Room.SLeaveRoom room) {
        // As in every room event handler here, events for another room number are ignored.
        if(room.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            super.onLeaveRoom(room);
            if(!WolfGameInfoManager.getInstance().isInGame()) {
                // Outside a game, a leave for the user's own seat or a seat number of 0 or less
                // means the user is out of the room. A toast is shown unless they asked to exit
                // (the master gets the auto-exit text, others the kicked text), then music,
                // presenter disposables and the shared game state are cleared and the screen
                // finishes.
                if(room.getLeaveNum() == WolfGameInfoManager.getInstance().getSelfNumber() || room.getLeaveNum() <= 0) {
                    if(!exitRequested) {
                        if(selfPlayer != null && selfPlayer.isMaster) {
                            showToast("长时间未开始游戏你已自动退出");
                        } else {
                            showToast("你被T了~");
                        }
                    }
                    MusicManager.getInstance().stopMusic();
                    ((GamePresenterImpl) presenter).clearDisposables();
                    WolfGameInfoManager.getInstance().reset();
                    DialogHelper.dismissDialog(exitDialog);
                    finish();
                    return;
                }
                // Someone else left an idle room: their seat is emptied, and with no master number
                // the kick countdown is cleared and nothing else changes.
                PlayerView view = playerViews.get(room.getLeaveNum());
                if(view != null) {
                    view.setEmptySeat();
                }
                // The new master is marked master and ready. If that is the user and the room is
                // idle, the bar switches to state 0.
                int masterNum = room.getMasterNum();
                if(masterNum <= 0) {
                    clearKickCountdown();
                    return;
                }
                PlayerView masterView = playerViews.get(masterNum);
                if(masterView != null) {
                    masterView.getPlayer().isMaster = true;
                    masterView.setReadyState(true);
                    if(masterView.getPlayer() != null && masterView.getPlayer().isSelf && getRoomInfo().getRoomStatus() == 0) {
                        bottomOperationBar.setCurrentState(0);
                    }
                }
                // A running kick countdown is stopped because the seats or the master changed.
                if(kickCountdownNumber > 0) {
                    getPlayerViewAt(kickCountdownNumber).stopWordArt();
                    kickCountdownNumber = -1;
                }
            } else if(getRoomInfo().getRoomStatus() == 1) {
                // During a running game (status 1), a seat of 0 or the user's own seat, counted
                // only while they are seated, ends the game for the user. For example, with
                // selfNumber 0 a leave for seat 3 only marks seat 3 offline, while a leave for
                // seat 0 closes the screen.
                if(room.getLeaveNum() == selfNumber && selfNumber > 0 || room.getLeaveNum() == 0) {
                    if(!exitRequested) {
                        if(selfPlayer != null && selfPlayer.isMaster) {
                            showToast("长时间未开始游戏你已自动退出");
                        } else {
                            showToast("你被T了~");
                        }
                    }
                    // onExitGame runs before music and state are cleared, so subclasses still see
                    // the game state.
                    onExitGame();
                    MusicManager.getInstance().stopMusic();
                    ((GamePresenterImpl) presenter).clearDisposables();
                    WolfGameInfoManager.getInstance().reset();
                    DialogHelper.dismissDialog(exitDialog);
                    finish();
                } else {
                    // While a game runs, another player's seat is kept but shown offline, and only
                    // the master flag moves.
                    PlayerView view = playerViews.get(room.getLeaveNum());
                    if(view != null) {
                        view.setOnlineState(false);
                    }
                    int masterNum = room.getMasterNum();
                    if(masterNum <= 0) {
                        return;
                    }
                    PlayerView masterView = playerViews.get(masterNum);
                    if(masterView != null) {
                        masterView.getPlayer().isMaster = true;
                    }
                }
            }
            // If the open user card belongs to the seat that just left and the room is idle, its
            // kick option is removed, because there is no one left on that seat to kick.
            if(userCardDialog != null && userCardDialog.isDialogShowing()
                    && room.getLeaveNum() != WolfGameInfoManager.getInstance().getSelfNumber()
                    && !WolfGameInfoManager.getInstance().isInGame() && userCardDialog.getNum() == room.getLeaveNum()
                    && room.getLeaveNum() > 0) {
                userCardDialog.setKick(false);
            }
        }
    }

    @Override
    public void onViewerCount(Room.SViewerCount count) {
        if(count.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            // Updates the count with the same viewer_count string that refreshRoomUi uses.
            watcherView.setText(getString(ResourceHelper.getStringId("viewer_count"), count.getCount()));
        }
    }

    @Override
    public void onRoomPwd(Room.SRoomPwd pwd) {
        if(pwd.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            // The new password is written to the local field and also into a rebuilt room
            // snapshot, so later getRoomInfo().getPwd() reads match. Only the master gets the
            // toast; everyone gets the chat notice.
            roomPwd = pwd.getPwd();
            WolfGameInfoManager.getInstance().updateGameInfo(getRoomInfo().toBuilder().setPwd(roomPwd).build());
            if(getSelfPlayer().isMaster){
                showToast("密码修改成功");
            }
            if(messageFragment != null) {
                messageFragment.addSystemMessages(Collections.singletonList("房间密码已经修改"));
            }
        }
    }

    @Override
    public void onJoinRoom(Room.SJoinRoom room) {
        if(room.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            super.onJoinRoom(room);

            // The joining player's seat view is assumed to exist. Binding replaces whatever that
            // view showed before.
            PlayerView view = getPlayerViewAt(room.getNumber());
            Player p = Player.fromJoinRoom(room);
            view.bindPlayer(p);

            showMessage(String.format("%s加入房间", p.nickname));

            // Subclass hook, run after the seat is bound and the join notice is posted.
            onPlayerJoined(room, p);
        }

    }

    protected void onPlayerJoined(Room.SJoinRoom room, Player p) {
    }

    @Override
    public void onLoginError() {
        // Disconnect notices are shown only during a game and when the chat fragment exists.
        // Outside a game nothing is shown.
        if(messageFragment != null && WolfGameInfoManager.getInstance().isInGame()) {
            messageFragment.addTipMessage("连接断开，请检查网络");
            messageFragment.addTipMessage("正在为你重连...");
            showToast("断线重连数据恢复中，喵了个咪");
        }
    }

    public void onReconnected() {
        if(messageFragment != null && WolfGameInfoManager.getInstance().isInGame()) {
            messageFragment.addTipMessage("重连成功，下个环节加入游戏");
            showToast("经过抢修，已重连成功...");
        }
    }

    @Override
    public void onLoginValidated(Auth.SValidateLogin login) {
        // A validated login with no room ID, or one of 0 or less, means the user is no longer in a
        // room, so it takes the same path as a back press. Otherwise it reports a reconnect.
        if(!login.hasRoomId() || login.getRoomId() <= 0L) {
            requestExit();
        } else {
            onReconnected();
        }
    }

    protected void updateNightState(int roomStatus, boolean night) {
        animationBgView.setNight(night);
        // The day board is shown for any nonzero room status.
        headerBroadView.setDayTimeBoardVisible(roomStatus != 0);
        headerBroadView.setTopImageActive(night);
    }

    @Override
    public void onSystemMsg(Game.SSystemMsg msg) {
        if(msg.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            showSystemMessages(msg.getTextList());
        }
    }

    @Override
    public void onRoomInfo(Room.SRoomInfo info) {
        // The snapshot is stored first because refreshRoomUi reads everything through getRoomInfo.
        // Subclass extras run after the base UI is rebuilt.
        WolfGameInfoManager.getInstance().setGameInfo(info);
        refreshRoomUi();
        initRoomExtras(info);
    }

    public void showSystemMessages(List<String> messages) {
        // Nothing is added when the fragment is missing or SystemUtils reports the list empty.
        if(messageFragment != null && !SystemUtils.isEmpty(messages)) {
            messageFragment.addSystemMessages(messages);
        }
    }

    public void showMessage(String message) {
        // A single line is wrapped in a one-item list for the same fragment call.
        if(messageFragment != null && message != null) {
            messageFragment.addSystemMessages(Collections.singletonList(message));
        }
    }

    public void setHeaderMessage(String text) {
        headerBroadView.setGodMessage(text);
    }

    public void showHeaderBroad(String context, String me) {
        headerBroadView.showBlessing(context, me);
    }

    public void clearHeaderBroad() {
        headerBroadView.hideBlessing();
    }

    public void onGameReview(Game.SGameReview review) {
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while a game runs and the user is seated and alive. Seated players who
        // are out of the game, and users with no seat, can still leave.
        if (WolfGameInfoManager.getInstance().isInGame() && getSelfPlayer().isAlive() && getSelfPlayer().number > 0) {
            Logger.d("游戏已经开始不能返回");
            ToastUtils.showCenter("当前不能退出游戏~");
        } else if (exitButton.isEnabled()) {
            // Leaving goes through a confirmation, and only while the exit button is enabled.
            exitDialog = DialogHelper.showConfirmDialog(this, null, "确定要退出房间吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks the leave as the user's own choice before the server leave event
                    // arrives, so onLeaveRoom skips the kicked toast.
                    exitRequested = true;
                    dialog.dismiss();
                    ((GamePresenterImpl) presenter).leaveRoomSilently(getRoomNo());
                    // After a silent leave request, a 3000 ms countdown dialog offers a forced
                    // exit. That dialog is stored in exitDialog so onLeaveRoom can dismiss it when
                    // the user's leave event comes.
                    MusicManager.getInstance().stopMusic();
                    exitDialog = DialogHelper.showCountdownDialog(RoomReadyActivity.this.activity,
                            "正在退出...", "强制退出", 3000L, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The forced exit finishes only if the activity is still there
                                    // and not already finishing.
                                    if(activity != null && !activity.isFinishing()) {
                                        activity.finish();
                                    }
                                }
                            });
                }
            });
        }
    }

    public void requestExit() {
        // Shares the back-press checks, so a requested exit is also blocked mid-game and may show
        // the confirmation.
        onBackPressed();
    }

    /**
     * 房间退出
     */
    public void onExitButtonClick() {
        onBackPressed();
    }

    /**
     * 房间设置
     */
    public void showRoomSettings() {
        // The first call builds the dialog from roomPwd. Later calls update it from the room
        // snapshot's password, which onRoomPwd keeps equal to roomPwd.
        if(roomSettingsDialog == null) {
            roomSettingsDialog = RoomSettingsDialog.newInstance(this, roomPwd, getSelfPlayer().isMaster,
                    getRoomInfo().getRoomStatus());
            roomSettingsDialog.setListener(this);
        } else {
            roomSettingsDialog.updateSettings(getRoomInfo().getPwd(), getSelfPlayer().isMaster, getRoomInfo().getRoomStatus());
        }
        // Shown only if not already showing, so repeated taps don't stack dialogs.
        if(!roomSettingsDialog.isShowing()) {
            roomSettingsDialog.show();
        }
    }

    /**
     * 邀请好友
     */
    public void showInviteDialog() {
        // A fresh invite dialog is built on every call from the room number, the user's nickname
        // and the current password.
        inviteDialog = InviteFriendDialog.newInstance(getRoomNo(),
                UserManager.getInstance().getUser().nickname,
                roomPwd);
        InviteFriendDialog.showFragment(this, inviteDialog, "invite");
    }

    /**
     * 游戏帮助
     */
    public void showGameHelp() {
        // Opens help with the room type code that WolfGameUtil computes from the room info.
        GameHelpActivity.start(activity, 2, WolfGameUtil.getRoomTypeCode(getRoomInfo()));
    }

    /**
     * 错误上报
     */
    public void showErrorReport() {
        // The report dialog is given the presenter it sends through.
        new ErrorReportDialog(activity, (GamePresenterImpl) presenter).show();
    }

    @CallSuper
    @Override
    public void onBottomButtonClick(View view, int state) {
        // Subclasses handle other states and must call super. State 0 starts the game. States 1
        // and 2 send a ready request with that state value and change the header text.
        switch (state) {
            case 0: {
                ((GamePresenterImpl) presenter).startGame(getRoomNo());
                // The red button is disabled right after sending, so a second tap can't send the
                // request twice. This class never enables it again.
                bottomOperationBar.setRedButtonEnable(false);
                break;
            }
            case 1:
            case 2: {
                ((GamePresenterImpl) presenter).setReady(getRoomNo(), state);
                bottomOperationBar.setRedButtonEnable(false);
                setHeaderMessage("不要离开，马上开始");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStartButtonClick(View view) {
        // The input dialog is created once. Its listener is attached again on every call because
        // onDestroy clears it.
        if(inputDialog == null) {
            inputDialog = BottomInputDialog.newInstance();
        }
        inputDialog.setListener(this);
        if(!inputDialog.isDialogShowing()) {
            BottomInputDialog.showFragment(this, inputDialog, "inputDialog");
        }
    }

    @Override
    public void onCenterEndButtonClick(View view) {
        // In bar states 0, 1, 2, 3, 5 and 6 the centre button takes the user off their seat
        // (position 0) and then calls the subclass hook. Other states do nothing here.
        if(bottomOperationBar.getCurrentState() == 2 ||
                bottomOperationBar.getCurrentState() == 0 ||
                bottomOperationBar.getCurrentState() == 1 ||
                        bottomOperationBar.getCurrentState() == 6 ||
                            bottomOperationBar.getCurrentState() == 5 ||
                                    bottomOperationBar.getCurrentState() == 3) {
            // 下座围观
            ((GamePresenterImpl) presenter).changePosition(getRoomNo(), 0);
            onPositionChangeRequested();
        } else if(bottomOperationBar.getCurrentState() != 10 &&
                bottomOperationBar.getCurrentState() != 12 &&
                    bottomOperationBar.getCurrentState() == 15) {
        }
    }

    @Override
    public void onLeaveButtonClick(View view) {
        // State 4 also leaves the seat. States 25 and 26 request position 99. Each request is
        // followed by the subclass hook.
        if(bottomOperationBar.getCurrentState() == 4) {
            ((GamePresenterImpl) presenter).changePosition(getRoomNo(), 0);
            onPositionChangeRequested();
        } else if (bottomOperationBar.getCurrentState() == 25 ||
                bottomOperationBar.getCurrentState() == 26) {
            // 上麦
            ((GamePresenterImpl) presenter).changePosition(getRoomNo(), 99);
            onPositionChangeRequested();
        }
    }

    @Override
    public boolean onPlayerTouched(PlayerView playerView) {
        // In an idle room, the master tapping another seated user (ID above 0) opens their card.
        // Anyone tapping an empty, unlocked seat asks to sit there. Any other tap on an unlocked
        // seat returns false; a locked seat returns true.
        boolean handled = true;
        if (getRoomInfo().getRoomStatus() == 0 && playerView.getPlayer() != null
                && playerView.getPlayer().getUserIdValue() > 0 && getSelfPlayer().isMaster
                && !playerView.getPlayer().isSelf) {
            showUserCard(playerView);
            // The button sound plays only for the two handled idle-room cases.
            MusicManager.getInstance().playSound(SoundEffects.SoundIds.BUTTON);
        } else if (getRoomInfo().getRoomStatus() == 0 &&
                (playerView.getPlayer() == null || playerView.getPlayer().getUserIdValue() <= 0)
                && !playerView.isLockedShown()) {
            MusicManager.getInstance().playSound(SoundEffects.SoundIds.BUTTON);
            handled = requestSitDown(playerView);
        } else if (!playerView.isLockedShown()) {
            handled = false;
        }
        return handled;
    }

    protected boolean requestSitDown(PlayerView playerView) {
        // The request is sent only in an idle room, yet the tap is always reported as handled.
        if(getRoomInfo() != null && getRoomInfo().getRoomStatus() == 0) {
            ((GamePresenterImpl) presenter).changePosition(getRoomNo(), playerView.getPlayNum());
        }
        return true;
    }

    private void showUserCard(PlayerView view) {
        Player p = view.getPlayer();
        // The card opens with the kick option on, marked as not gaming, and stores the seat number
        // so leave and seat-change events can find it again.
        userCardDialog = UserDetailCardDialog.newInstance(p.userId, p.avatar, p.nickname);
        userCardDialog.setKick(true).setRoomNo(getSessionRoomNo()).setGaming(false).setNum(p.number);
        UserDetailCardDialog.showFragment(this, userCardDialog, "detail_card");
    }

    @Override
    public void onTick(int num, io.reactivex.disposables.Disposable s, long time) {

    }

    @Override
    protected boolean keepScreenOn() {
        // The screen stays on for as long as the room is open.
        return true;
    }

    @Override
    public void refreshView() {
        // Every seat view is assumed non-null here, unlike the null-checked loop in refreshRoomUi.
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.valueAt(i).refreshIdentity();
        }
    }

    @Override
    public void onChangePositionResult(boolean result, String playerNo) {
        // Only a failed seat change is reported. Successful ones show up through onChangePosition.
        if(!result) {
            showToast("更换位置失败");
        }
    }

    @Override
    public void onRoomMessage(Room.SRoomMessage message) {
        if(message.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            if(messageFragment != null) {
                // The current selfNumber goes along with each room message.
                messageFragment.addRoomMessage(message, selfNumber);
            }
        }
    }

    @Override
    public void onReadyPlayers(Room.SReadyPlayers players) {
        // A kick countdown is shown only for seat numbers from 1 up to the room's player count.
        if(players.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            //显示踢人倒计时
            if(players.hasKickNumber() && players.getKickNumber() > 0 && players.getKickNumber() <= WolfGameInfoManager.getInstance().getGameInfo().getNumType().getNumber()) {
                PlayerView pv = getPlayerViewAt(players.getKickNumber());
                if(pv != null) {
                    // Milliseconds left, from the server kick time minus the app's synced current
                    // time.
                    long ms = players.getKickTime() - AppController.get().getSystemCurrentTime();
                    Logger.d(TAG, "kick owner ms: " + ms);
                    if(ms > 0) {
                        // Integer division plus one rounds up to whole seconds: 4500 ms gives 4 +
                        // 1 = 5, 1000 ms gives 2, 1 ms gives 1.
                        int second = (int) (ms / 1000l + 1);
                        Logger.d(TAG, "kick owner second: " + second);
                        // Only 1 to 99 seconds are drawn. Any other value, or a time already
                        // passed, stops the art, but kickCountdownNumber keeps its earlier value.
                        if(second > 0 && second < 100) {
                            kickCountdownNumber = players.getKickNumber();
                            pv.playWordArt(second);
                        } else {
                            pv.stopWordArt();
                        }
                    } else {
                        pv.stopWordArt();
                    }
                }
            }
        }
    }

    @Override
    public void onChangePosition(Room.SChangePosition position) {
        if(position.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            // 从观众席上座
            if(position.getFromNum() == 0 && position.hasFromPlayer()) {
                // Seat 0 with a player attached means someone sat down from the audience. They are
                // master only if the target seat equals the master number.
                Player p = Player.fromProto(position.getFromPlayer());
                p.isMaster = position.getToNum() == position.getMasterNum();
                PlayerView view = playerViews.get(position.getToNum());
                if(view == null) {
                    return;
                }
                // A copy is bound so the seat view does not share the proto-built object. isSelf
                // is set by comparing the string form of the copy's numeric user ID with the
                // logged-in ID.
                Player copy = WolfGameUtil.copyPlayer(p);
                copy.isSelf = ObjectsCompat.equals(String.valueOf(copy.getUserIdValue()), UserManager.getInstance().getUserId());
                copy.number = position.getToNum();
                view.bindPlayer(copy);

                // When the person sitting down is the user, all three self fields and the
                // manager's seat number move to the new seat.
                if(ObjectsCompat.equals(position.getFromPlayer().getUserId(), UserManager.getInstance().getUserId())) {
                    selfPlayer = copy;
                    selfPlayer.isSelf = true;
                    selfPlayerView = view;
                    selfNumber = position.getToNum();
                    WolfGameInfoManager.getInstance().setSelfNumber(position.getToNum());
                    // The bar state depends on role and on whether GameSession holds a review:
                    // master 1 with a review or 0 without, others 3 with a review or 2 without.
                    if(getSelfPlayer().isMaster) {
                        bottomOperationBar.setCurrentState(GameSession.getInstance().getReview() != null ? 1 : 0);
                        if(userCardDialog != null && userCardDialog.isDialogShowing()) {
                            userCardDialog.setKick(true);
                        }
                    } else {
                        bottomOperationBar.setCurrentState(GameSession.getInstance().getReview() != null ? 3 : 2);
                    }
                    onSelfSeated();
                }
                // A master's open user card gets its kick option back.
                if(getSelfPlayer() != null && getSelfPlayer().isMaster && userCardDialog != null && userCardDialog.isDialogShowing()) {
                    userCardDialog.setKick(true);
                }
                // Each early return in this method also skips the super.onChangePosition call at
                // the end.
                playerViews.setValueAt(playerViews.indexOfKey(position.getToNum()), view);
            } else {
                // A target seat of 0 means a player left their seat for the audience. Any kick
                // countdown is cleared first.
                if(position.getToNum() == 0) {
                    clearKickCountdown();
                    // 下座
                    PlayerView view = playerViews.get(position.getFromNum());
                    // A missing seat view ends handling, including the super call.
                    if (view == null) {
                        return;
                    }
                    //重置view为空座
                    view.setEmptySeat();
                    // The same view stays at the same key; only its contents were reset.
                    playerViews.setValueAt(playerViews.indexOfKey(position.getFromNum()), view);
                    // 下座的是自己，切换为观众状态
                    if(position.getFromNum() == selfNumber) {
                        // If the user left their own seat, the bar becomes state 25 and every self
                        // field, including the manager's seat number, goes back to 0 or null.
                        bottomOperationBar.setCurrentState(25);
                        selfNumber = 0;
                        selfPlayer = null;
                        selfPlayerView = null;
                        WolfGameInfoManager.getInstance().setSelfNumber(0);
                    }

                    // 新房主
                    int masterNum = position.getMasterNum();
                    // A new master is marked master and not ready. If that is the user, the bar
                    // becomes 0 without a review or 1 with one. A missing master view, or a bound
                    // player with seat number 0 or less, returns early.
                    if(masterNum > 0) {
                        PlayerView masterView = getPlayerViewAt(masterNum);
                        if(masterView == null || (masterView.getPlayer() != null && masterView.getPlayer().number <= 0)) {
                            return;
                        }
                        // 变更为房主，并取消之前的准备状态
                        masterView.getPlayer().isMaster = true;
                        masterView.setReadyState(false);
                        if(masterNum == selfNumber) {
                            bottomOperationBar.setCurrentState(GameSession.getInstance().getReview() == null ? 0 : 1);
                        }
                    }
                    // The master's open user card loses its kick option when it belongs to the
                    // seat just vacated.
                    if(getSelfPlayer() != null && getSelfPlayer().isMaster && userCardDialog != null && userCardDialog.isDialogShowing()
                            && position.getFromNum() == userCardDialog.getNum() && userCardDialog.getNum() > 0) {
                        userCardDialog.setKick(false);
                    }
                } else {
                    // 如果是在玩家之间交换，则交换玩家位置
                    PlayerView view = playerViews.get(position.getFromNum());
                    // Otherwise a seated player moved seats. A missing view at either seat returns
                    // early.
                    if(view == null) {
                        return;
                    }
                    Player p = view.getPlayer();
                    PlayerView toView = playerViews.get(position.getToNum());
                    if(toView == null) {
                        return;
                    }
                    // The moved player is a copy given the target seat number. Whatever was bound
                    // to the target seat is replaced, not moved to the old seat.
                    Player np = WolfGameUtil.copyPlayer(p);
                    np.number = position.getToNum();
                    // 没有房主数据时不改动房主标记
                    if(position.hasMasterNum()) {
                        // The master flag changes only when the event carries a master number;
                        // otherwise the copied flag stays.
                        np.isMaster = np.number == position.getMasterNum();
                    }
                    np.isSelf = ObjectsCompat.equals(String.valueOf(np.getUserIdValue()), UserManager.getInstance().getUserId());
                    toView.bindPlayer(np);
                    // If the mover is the user, the self fields and the manager's seat number
                    // follow them to the new seat.
                    if(np.isSelf) {
                        selfPlayer = np;
                        selfPlayerView = toView;
                        selfNumber = position.getToNum();
                        WolfGameInfoManager.getInstance().setSelfNumber(position.getToNum());
                    }
                    // The old seat is emptied after the target is bound, so the copy was made
                    // while the player was still readable.
                    view.setEmptySeat();
                    playerViews.setValueAt(playerViews.indexOfKey(position.getFromNum()), view);
                    playerViews.setValueAt(playerViews.indexOfKey(position.getToNum()), toView);
                }
            }
            // The base handler runs only after the seat views and self fields are updated.
            super.onChangePosition(position);
        }
    }

    protected void clearKickCountdown() {
        // Does nothing when no countdown is recorded. Otherwise it stops that seat's art and sets
        // the number back to -1.
        if(kickCountdownNumber > 0) {
            PlayerView pv = getPlayerViewAt(kickCountdownNumber);
            pv.stopWordArt();
            kickCountdownNumber = -1;
        }
    }

    @Override
    public void onGameStart(Room.SGameStart start) {
        // A starting game cancels any pending kick countdown.
        if(start.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            clearKickCountdown();
        }
    }

    @Override
    public void onViewerInfo(Room.SViewerInfo info) {
    }

    @Override
    public void onRobIdentity(Room.SRobIdentity identity) {
        // This event is matched by comparing its game ID with the manager's room ID rather than by
        // room number.
        if(identity.getGameId() == WolfGameInfoManager.getInstance().getRoomId()) {
            clearKickCountdown();
        }
    }

    @Override
    public void onGameItemUse(Item.SGameItemUse use) {
        if(use.getRoomNo().equals(WolfGameInfoManager.getInstance().getRoomNo())) {
            // The event's consume ID picks the handling, and IDs not listed are ignored.
            switch (use.getConsumeId()) {
                case "11001":
                    // 11001 counts only when the user's own seat used it. The inventory is
                    // adjusted by the consumed amount and the bar refreshed so its counts match.
                    if(use.hasUserNum() && use.getUserNum() == selfNumber) {
                        UserManager.getInstance().getInventory().addItems(use.getConsumeId(), use.getConsumeNum());
                        bottomOperationBar.refresh();
                        showToast("加时卡使用成功");
                    }
                    break;
                // 11003 and 11004 have no seat check, so any such event in the room adds to the
                // local inventory. Both then call the subclass hook with 0 as the item number.
                case "11003":
                    showToast("成功获得免狼卡");
                    UserManager.getInstance().getInventory().addItems(use.getConsumeId(), use.getConsumeNum());
                    onItemConsumed(0, use);
                    break;

                case "11004":
                    UserManager.getInstance().getInventory().addItems(use.getConsumeId(), use.getConsumeNum());
                    showToast("成功获得神职卡");
                    onItemConsumed(0, use);
                    break;

                // 10002 changes the coin balance by the consumed amount instead of the item
                // inventory.
                case "10002":
                    UserManager.getInstance().getInventory().addCoins(use.getConsumeNum());
                    showToast("金币使用成功");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Subclass hook, called after each refreshRoomUi triggered by onRoomInfo.
     */
    protected void initRoomExtras(Room.SRoomInfo info) {

    }

    @Override
    public void onDialogShown(final EditText et) {
        if(et != null) {
            // The keyboard request is posted 100 ms later on the EditText's own queue instead of
            // being made right away.
            et.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DensityUtil.showSoftKeyboard(et.getContext(), et);
                }
            }, 100l);
        }
    }

    @Override
    public void onStartClick(View view) {
        // Assumes the input dialog was already created by onStartButtonClick.
        inputDialog.dismissAllowingStateLoss();
    }

    @Override
    public boolean onSend(View view, String text) {
        if(messageFragment != null) {
            // Reports the send as accepted even when there is no chat fragment.
            messageFragment.sendMessage(text);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarClickEvent(CodeBean payload) {
        // EventBus delivers this on the main thread. The tapped seat's avatar opens as a one-item
        // photo list, and a view with a null player is not allowed for.
        PlayerView pv = getPlayerViewAt(payload.number);
        if(pv != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(pv.getPlayer().avatar);
            PhotoViewActivity.start(this, urls);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyGameRoomEvent(DeviceBean payload) {
        // A room-destroy event takes the normal exit path, including its checks and confirmation.
        requestExit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportUserEvent(ReportEvent payload) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onNewMessageEvent(NamePayload namePayload) {
        // Each new-message event rebuilds the unread subscription.
        refreshMessageDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyPropCard(ReportBean payload) {
        // Refreshes the bar so it matches the inventory after a purchase.
        if(bottomOperationBar != null) {
            bottomOperationBar.refresh();
        }
    }

    private void refreshMessageDot() {
        // The old subscription is removed from the presenter and disposed, so repeated refreshes
        // leave only one active.
        if(messageDotDisposable != null) {
            ((GamePresenterImpl) presenter).removeDisposable(messageDotDisposable);
            messageDotDisposable.dispose();
        }
        // For each unread email count, concatMap subscribes to the chat unread stream, with DROP
        // backpressure, once any earlier inner stream has completed. The email count itself is not
        // read; only the chat count reaches the subscriber.
        messageDotDisposable = EmailManager.getInstance()
                .countUnread().concatMap(new Function<Integer, Publisher<Integer>>() {
            @Override
            public Publisher<Integer> apply(Integer integer) throws Exception {
                return ChatManager.getInstance().getMessageManager().observeUnreadCount().toFlowable(BackpressureStrategy.DROP);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // The dot shows when chat has unread messages or ProfileStorageUtil reports new
                // email. Work runs on the io scheduler and the view update runs on the main
                // thread.
                functionRightView.setMessageDot(integer > 0 || ProfileStorageUtil.isUserHasNewEmail());
            }
        });
        ((GamePresenterImpl) presenter).addSubscription(messageDotDisposable);
    }

    @Override
    public void onReportResult(boolean success) {
        showToast(success ? "举报成功" : "举报失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSetRoomPwd(int profitCoin, String pwd, boolean allowVoice) {
        //房间密码更改
        if(roomPwd != null || pwd != null) {
            // A change is sent only when the password differs. If both are null nothing is sent, a
            // null new password with an existing one sends null, and "1234" against a stored
            // "1234" sends nothing while "5678" is sent. profitCoin and allowVoice are not used
            // here.
            if (pwd == null || !pwd.equals(roomPwd)) {
                ((GamePresenterImpl) presenter).changePassword(getRoomNo(), pwd);
            }
        }
    }

    @Override
    public void onVideoToggled(boolean open) {
        // Only turning video on without camera permission triggers a toast and a request for all
        // five permissions.
        if(open && !PermissionUtils.hasSelfPermissions(activity, new String[]{"android.permission.CAMERA"})) {
            showToast("请打开视频权限");
            RoomReadyPermissions.requestPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated class so the annotated granted, denied and
        // never-ask methods run.
        RoomReadyPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Called after any seat-change request from the bottom bar.
     */
    protected abstract void onPositionChangeRequested();

    /**
     * Called when the user sits down from the audience, after the self fields and the bar state
     * are set.
     */
    protected abstract void onSelfSeated();

    /**
     * Called for consume IDs 11003 and 11004, always with 0 as the item number.
     */
    protected abstract void onItemConsumed(int itemNum, Item.SGameItemUse use);

    /**
     * Called when this user leaves the room while a game is running.
     */
    protected void onExitGame() {
    }
}

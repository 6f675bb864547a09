/*
 * Runs the home screen: it builds the two-column game grid with its header, routes grid and header
 * clicks to guide dialogs, create/join dialogs and activities, and turns match or create requests
 * into interactor calls. A match result comes back through onMatchResult, which resets the
 * singleton for the room's type, starts that room's activity and, 800 ms later, finishes the other
 * activities. A HomeHandler carries a 30-second request timeout and pending room-creation messages
 * whose what is the game type. initRecyclerView must run before setupListeners and before every
 * header method, because those use the gameAdapter and headerLayout it creates.
 */
package com.zenmelin.wanya.module.home.v3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.protobuf.MessageLite;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.CardBean;
import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.event.CreateRoomRequest;
import com.zenmelin.wanya.event.FlagPayload;
import com.zenmelin.wanya.event.PlayerEntry;
import com.zenmelin.wanya.event.TagBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.MissionResponse;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.listener.IntCallback;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.BannerManager;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.game.crime.CrimeCardRepository;
import com.zenmelin.wanya.module.game.crime.CrimeGameManager;
import com.zenmelin.wanya.module.game.crime.CrimeMainActivity;
import com.zenmelin.wanya.module.game.draw.DrawGameManager;
import com.zenmelin.wanya.module.game.draw.DrawMainActivity;
import com.zenmelin.wanya.module.game.wolf.WFKillMainActivity;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.home.DiscoverActivity;
import com.zenmelin.wanya.module.home.HomeFragment;
import com.zenmelin.wanya.module.home.RoomListActivity;
import com.zenmelin.wanya.module.home.contract.HomeContract;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wanya.module.home.model.RewardItem;
import com.zenmelin.wanya.module.home.rank.RankListActivity;
import com.zenmelin.wanya.module.other.SettingsActivity;
import com.zenmelin.wanya.module.store.ui.BackpackActivity;
import com.zenmelin.wanya.module.store.ui.RechargeActivity;
import com.zenmelin.wanya.module.store.ui.StoreActivity;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomListActivity;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wanya.service.ShareService;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wanya.util.WatermarkUtil;
import com.zenmelin.wanya.widget.banner.BannerDialogFragment;
import com.zenmelin.wanya.widget.dialog.DayTaskDialog;
import com.zenmelin.wanya.widget.dialog.FirstEnterDialog;
import com.zenmelin.wanya.widget.dialog.FirstEnterDialogV2;
import com.zenmelin.wanya.widget.dialog.GuideCompatDialog;
import com.zenmelin.wanya.widget.dialog.HomeGameCreateDialog;
import com.zenmelin.wanya.widget.dialog.HomeLrsGameCreateDialog;
import com.zenmelin.wanya.widget.dialog.WeeklyCheckInDialog;
import com.zenmelin.wanya.widget.dialog.checkin.WeeklyCheckIn;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.zenmelin.wolf.common.task.TaskScheduler;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the IntCallback for the first-enter and guide dialogs (onSelected) and as the listener
 * for every header button, so the dialogs and the header report back into this one object.
 */
public class HomePresenter implements IntCallback, HomeHeaderLayout.HomeHeaderListener {
    /**
     * Message code for the request timeout; handleMessage checks it before any other code, and
     * every other what it receives is a game type posted by onPendingEvent.
     */
    private static final int REQUEST_TIMEOUT_WHAT = 2;

    private final HomeFragment view;
    /**
     * Used to start every activity and as the fallback host for dialogs when ActivityStack has no
     * top activity.
     */
    private AppCompatActivity activity;

    private final Context context;
    /**
     * Carries the server calls and owns the Rx subscriptions added through addSubscription;
     * several methods check it for null and then skip the work.
     */
    private final HomeContract.Presenter interactor;
    /**
     * Created in the constructor on the constructing thread, so its messages are handled on that
     * thread's looper.
     */
    private final HomeHandler handler;

    private HomeGameCreateDialog gameCreateDialog;
    /**
     * Kept so that handleItemClick can close whichever LRS dialog is open before it acts on the
     * tapped stage.
     */
    private HomeLrsGameCreateDialog lrsCreateDialog, lrsJoinDialog;
    private HomeGameAdapter gameAdapter;
    private ThrottledItemClickListener itemClickListener;
    private HomeHeaderLayout headerLayout;
    /**
     * Set by onPendingEvent and read only when onMatchRequest creates a room of game type 8; it
     * stays null until the first pending event arrives.
     */
    private CreateRoomEvent pendingEvent;

    public HomePresenter(final HomeFragment view, AppCompatActivity activity, HomeContract.Presenter interactor) {
        this.view = view;
        this.activity = activity;
        this.interactor = interactor;
        this.context = view.getContext();
        this.handler = new HomeHandler(view, this);

        // Cache upkeep for the current user is submitted to TaskScheduler instead of running
        // inline: when the cache exceeds its limit it is cleared first, and createDirs runs
        // afterwards in both cases so the directories exist again after a clear.
        TaskScheduler.submit(new Runnable() {
            @Override
            public void run() {
                if (CacheManager.getInstance().isCacheExceeded(AppController.getContext(), UserManager.getInstance().getUserId())) {
                    CacheManager.getInstance().clearCache(AppController.getContext(), UserManager.getInstance().getUserId());
                }
                CacheManager.getInstance().createDirs(false, AppController.getContext(), UserManager.getInstance().getUserId());
            }
        });

        ShareService.startDownload(view.getContext());
    }

    /**
     * Must run before setupListeners and every header method, since it creates gameAdapter and
     * headerLayout.
     */
    public void initRecyclerView(View view){
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceHelper.getId("recyclerView"));

        gameAdapter = new HomeGameAdapter();

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // The value from getGameItemType is used directly as the span count in a 2-span grid, so
        // an item reporting 2 fills a whole row and one reporting 1 takes half of it.
        gameAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return gameAdapter.getGameItemType(i);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(gameAdapter);

        // The header is added as an adapter header view, so it scrolls with the grid; the header
        // methods below all go through this instance.
        headerLayout = new HomeHeaderLayout(view.getContext());
        gameAdapter.addHeaderView(headerLayout);
    }

    /**
     * Wires the grid clicks and the header callbacks; both fields it uses are set by
     * initRecyclerView, so calling this first would throw.
     */
    public void setupListeners() {
        itemClickListener = new ThrottledItemClickListener() {
            @Override
            protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                // If any of the five permissions is missing, the click only posts a TagBean on the
                // EventBus and goes no further.
                if (!PermissionUtils.hasSelfPermissions(HomePresenter.this.activity, new String[] {
                        "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE",
                })) {
                    EventBus.getDefault().post(new TagBean());
                } else {
                    Object item = adapter.getItem(position);
                    // Dispatches on the item's class. A HomeGameTypeItem is cast to
                    // HomeGameEntity, a HomeGameDataItem opens a guide by its id, and anything
                    // else is treated as a GameStageInfo in handleItemClick.
                    if (item instanceof HomeGameTypeItem) {
                        handleTaskClick(view, (HomeGameEntity) item);
                    } else if (item instanceof HomeGameDataItem) {
                        showGuideDialog(((HomeGameDataItem) item).getId());
                    } else {
                        handleItemClick(adapter, position);
                    }
                }
            }
        };
        gameAdapter.setOnItemClickListener(itemClickListener);
        headerLayout.setHomeHeadLayoutListener(this);
    }

    /**
     * Shows the mode guide over the top activity when the interactor asks for it, using this
     * presenter's own activity if the stack is empty; otherwise it only reloads the fragment
     * content.
     */
    private void showGuideDialog(final int guideIndex) {
        if (interactor.shouldShowModeGuide(guideIndex, 1)) {
            AppCompatActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
            if (topActivity == null) {
                topActivity = activity;
            }
            new GuideCompatDialog(guideIndex, topActivity, interactor, 1).show();
            EventTracker.reportGameGuide(String.valueOf(guideIndex));
        } else {
            view.reloadContent();
        }
    }

    /**
     * Closes any open LRS dialog first. Items with gameType -1 or null items are ignored, and a
     * locked stage only shows a toast with its openTime.
     */
    private void handleItemClick(BaseQuickAdapter adapter, int position) {
        dismissLrsDialogs();
        GameStageInfo item = (GameStageInfo) adapter.getItem(position);
        if (item != null && item.gameType != -1) {
            if (item.locked) {
                view.showToast("开放时间：" + item.openTime);
            } else {
                if (interactor.shouldShowStageGuide(item, 1)) {
                    AppCompatActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
                    if (topActivity == null) {
                        topActivity = activity;
                    }
                    new GuideCompatDialog(topActivity, interactor, item, 1).show();
                    // The tracker label is the two numbers joined as text, so gameType 5 with
                    // gameMode 3 reports "53".
                    EventTracker.reportGameGuide(String.valueOf(item.gameType) + String.valueOf(item.gameMode));
                } else {
                    view.reloadContent();
                }
            }
        }
    }

    /**
     * Type 0 with id 0 opens the create dialog and id 1 opens the wide variant. Both receive
     * itemClickListener, so taps inside them come back through the same listener and, for stage
     * items, into handleItemClick, which closes them. Type 3 opens a guide, and any other type
     * does nothing.
     */
    private void handleTaskClick(View view, HomeGameEntity entity) {
        int type = entity.getType();
        if (type == 0) {
            if (entity.getId() == 0) {
                lrsCreateDialog = DialogHelper.showLrsGameCreateDialog(context, itemClickListener);
            } else if (entity.getId() == 1) {
                lrsJoinDialog = DialogHelper.showWideLrsGameCreateDialog(context, itemClickListener);
            }
        } else if (type == 3) {
            showGuideDialog(entity.getId());
        }
    }

    /**
     * Closes the dialogs but leaves both fields set; the isShowing check makes a repeated call
     * harmless.
     */
    private void dismissLrsDialogs() {
        if (lrsCreateDialog != null && lrsCreateDialog.isShowing()) {
            lrsCreateDialog.close();
        }

        if (lrsJoinDialog != null && lrsJoinDialog.isShowing()) {
            lrsJoinDialog.close();
        }
    }

    /**
     * Resets the crime game manager and stores the room before the card repository loads on the io
     * thread. CrimeMainActivity starts only when the load emits true; false and an error show the
     * same failure toast. With a null interactor the manager is prepared but no load or activity
     * follows.
     */
    public void enterDrawRoom(Csi.SRoomInfo message) {
        CrimeGameManager.getInstance().reset();
        CrimeGameManager.getInstance().setRoomInfo(message);
        if (interactor != null) {
            interactor.addSubscription(
                CrimeCardRepository.getInstance().loadAll().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean success) throws Exception {
                    if (success) {
                        CrimeMainActivity.start(activity);
                    } else {
                        view.showToast("匹配失败，请重试");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    view.showToast("匹配失败，请重试");
                }
            }));
        }
    }

    /**
     * Content is reset first in every case. While GameSession reports a game in progress, the
     * result is otherwise ignored. Success and failure both post a FlagPayload.
     */
    public void onMatchResult(final MessageLite message, boolean success) {
        view.resetContent();
        if (!GameSession.getInstance().isGaming()) {
            if (success && message != null) {
                EventBus.getDefault().post(new FlagPayload());
                exitCurrentRoom(message);
                // Chooses the room by the message's concrete class: wolf, draw, crime (Csi) or
                // voice. An unrecognised class shows a toast, but finishMatch still runs.
                if (message instanceof Room.SRoomInfo) {
                    enterWolfRoom((Room.SRoomInfo) message);
                } else if (message instanceof Draw.SRoomInfo) {
                    enterDrawGameRoom((Draw.SRoomInfo) message);
                } else if (message instanceof Csi.SRoomInfo) {
                    enterDrawRoom((Csi.SRoomInfo) message);
                } else if (message instanceof Live.SRoomInfo) {
                    enterVoiceRoom((Live.SRoomInfo) message);
                } else {
                    view.showToast("未找到房间类型");
                }
                finishMatch(message);
            } else {
                view.showToast("匹配失败");
                EventBus.getDefault().post(new FlagPayload());
            }
        }
    }

    /**
     * Removes temp watermark files and closes the matching dialog at once. The other activities
     * are finished 800 ms later on the main thread, and that timer is held in the interactor's
     * subscriptions; with a null interactor nothing is finished.
     */
    private void finishMatch(MessageLite message) {
        WatermarkUtil.clearTempFiles();
        dismissMatchingDialog();

        if (interactor != null) {
            interactor.addSubscription(
                    Observable.just(true).delay(800, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ActivityStack.getInstance().finishAllButMainAndBasic();
                        }
                    }));
        }
    }

    /**
     * Closes the invite dialog on the current top activity and posts a CardBean before the next
     * room activity starts.
     */
    private void exitCurrentRoom(MessageLite message) {
        ActivityStack.getInstance().getTopBaseActivity().dismissInviteDialog();
        EventBus.getDefault().post(new CardBean());
    }

    /**
     * Each enter method resets its manager before storing the new room info, so nothing from a
     * previous room carries into the activity it then starts.
     */
    private void enterWolfRoom(Room.SRoomInfo message) {
        WolfGameInfoManager.getInstance().reset();
        WolfGameInfoManager.getInstance().setGameInfo(message);
        WFKillMainActivity.start(activity);
    }

    private void enterDrawGameRoom(Draw.SRoomInfo message) {
        DrawGameManager.getInstance().reset();
        DrawGameManager.getInstance().setRoomInfo(message);
        DrawMainActivity.start(activity);
    }

    /**
     * The voice path also clears LiveSongMgr before resetting VoiceRoomManager.
     */
    private void enterVoiceRoom(Live.SRoomInfo message) {
        LiveSongMgr.INSTANCE.clear();
        VoiceRoomManager.getInstance().reset();
        VoiceRoomManager.getInstance().setRoomInfo(message);
        VoiceRoomMainActivity.start(activity);
    }

    /**
     * Passes this presenter as the callback, so the user's choice arrives in onSelected.
     */
    public void showFirstEnterDialog() {
        new FirstEnterDialogV2(activity, this).show();
    }

    /**
     * 0 opens the guide with this presenter as callback and 1 hands off to interactor.claimNewUserGift.
     * -1001 shows the gift dialog only when the online config holds a non-empty "newGift" value.
     */
    @Override
    public void onSelected(int type) {
        if (type == 0) {
            AppCompatActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
            if (topActivity == null) {
                topActivity = activity;
            }
            new GuideCompatDialog(topActivity, this, true).show();
        } else if (type == 1) {
            if (interactor != null) {
                interactor.claimNewUserGift();
            }
        } else if (type == -1001)
        {
            String gift = OnlineConfig.getInstance().getString("newGift", null);
            if (!TextUtils.isEmpty(gift)) {
                new FirstEnterDialog(activity, this, 1, gift).show();
            }
        }
    }

    /**
     * Without a network this only shows a toast. Type 1 (join) calls joinGame only when the socket
     * is already authenticated; otherwise it starts a home reconnect unless one is in progress and
     * sends no request. Type 0 calls joinGame without checking the socket, and any other type does
     * nothing.
     */
    public void onRoomMatchRequest(CreateRoomRequest rr) {
        if (!NetworkUtil.isConnected(context)) {
            view.showToast(ResourceHelper.getString("no_network"));
        } else if (interactor != null) {
            if (rr.type == 1) {
                view.showLoadingDialog("正在匹配...", false);
                // Dismissing the loading dialog, for any reason, resets the fragment content
                // through this listener.
                view.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        view.resetContent();
                    }
                });
                if (!NettyManager.isAuthenticated()) {
                    if (!NettyManager.isConnecting()) {
                        SocketManager.reconnectHome(context);
                    }
                } else {
                    interactor.joinGame(rr);
                    view.reloadContent();
                }
            } else if (rr.type == 0) {
                view.showLoadingDialog("正在创建...", false);
                view.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        view.resetContent();
                    }
                });

                interactor.joinGame(rr);
                view.reloadContent();
            }
        }
    }

    /**
     * Position 1 is a match request and position 0 is a create request; other positions do
     * nothing. HomeHandler builds position-0 entries for pending events with what 5, 6 and 8.
     */
    public void onMatchRequest(PlayerEntry entry) {
        if (!NetworkUtil.isConnected(context)) {
            view.showToast(ResourceHelper.getString("no_network"));
        } else if (interactor != null) {
            if (entry.position == 1) {
                view.showLoadingDialog("正在匹配...", false);
                // Dismissing the match dialog also turns the session's active flag off, undoing
                // the setActive(true) that is set when the socket is not yet authenticated.
                view.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        GameSession.getInstance().setActive(false);
                        view.resetContent();
                    }
                });
                // The stage is stored in GameSession before the auth check. When the socket is not
                // authenticated, no matchRoom call is made here; the session is only marked active
                // and a home reconnect starts if none is in progress.
                GameSession.getInstance().setRoomModel(entry.stageInfo);
                if (!NettyManager.isAuthenticated()) {
                    if (!NettyManager.isConnecting()) {
                        SocketManager.reconnectHome(context);
                    }
                    GameSession.getInstance().setActive(true);
                } else {
                    GameSession.getInstance().setRoomModel(entry.stageInfo);
                    interactor.matchRoom(entry.stageInfo.gameType, entry.stageInfo.gameMode);
                    view.reloadContent();
                }
            } else if (entry.position == 0) {
                view.showLoadingDialog("正在创建...", false);
                view.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        view.resetContent();
                    }
                });
                view.reloadContent();
                // Game type 8 joins the stored pendingEvent and does nothing when none was
                // recorded. Other types go to createRoom with no password.
                if (entry.stageInfo.gameType == 8) {
                    if (pendingEvent != null) {
                        interactor.createVoiceRoom(pendingEvent);
                    }
                } else {
                    interactor.createRoom(entry.stageInfo.gameType, entry.stageInfo.gameMode, null);
                }
            }
        }
    }

    /**
     * Any pending timeout is removed first, so only one is queued. The new one fires after 30 *
     * 1000 = 30000 ms unless cancelTimeout or clearHandler runs first.
     */
    public void scheduleTimeout() {
        if (handler != null && handler.hasMessages(REQUEST_TIMEOUT_WHAT)) {
            handler.removeMessages(REQUEST_TIMEOUT_WHAT);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(REQUEST_TIMEOUT_WHAT, 30 * 1000);
        }
    }

    public void cancelTimeout() {
        if (handler != null && handler.hasMessages(REQUEST_TIMEOUT_WHAT)) {
            handler.removeMessages(REQUEST_TIMEOUT_WHAT);
        }
    }

    /**
     * Drops every queued message, including pending room-creation messages from onPendingEvent,
     * not only the timeout.
     */
    public void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRoomClick(View view) {
        RoomListActivity.start(activity);
        EventTracker.reportHomeButtonClick("房间");
    }

    @Override
    public void onRechargeClick(View view) {
        RechargeActivity.start(activity);
    }

    @Override
    public void onChatClick(View view) {
        // Opens the detail screen for the logged-in user from the top activity; nothing happens
        // when UserManager has no user.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            TransitionUtil.openUserDetailWithFlag(ActivityStack.getInstance().getTopBaseActivity(), ChatOne.create(user.avatar, user.nickname, user.id), true);
        }
    }

    @Override
    public void onDiscoverClick(View view) {
        // This and the other header actions below that check connectivity show the shared
        // network-error text and start nothing while offline.
        if (!NetworkUtil.isConnected(ResourceHelper.getContext())) {
            this.view.showToast(AppConstants.getNetworkErrorText());
        } else {
            DiscoverActivity.start(activity);
            EventTracker.reportHomeButtonClick("发现");
        }
    }

    @Override
    public void onSettingsClick(View view) {
        SettingsActivity.start(activity);
        EventTracker.reportHomeButtonClick("设置");
    }

    @Override
    public void onNoticeClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getContext())) {
            this.view.showToast(AppConstants.getNetworkErrorText());
        } else {
            // An empty or null banner list shows a toast instead of the dialog, and the dialog is
            // also skipped while the activity is finishing.
            List<BannerResult.BannerItem> banners = BannerManager.getInstance().getBanners();
            if (banners != null && banners.size() > 0) {
                BannerDialogFragment bannerDialog = BannerDialogFragment.newInstance(banners);
                if (activity != null && !activity.isFinishing()) {
                    // A failure while showing the dialog is caught and printed; in that case
                    // interactor.reportBannerClick is skipped.
                    try {
                        bannerDialog.show(activity.getSupportFragmentManager(), "notice");

                        interactor.reportBannerClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (this.view != null) {
                    this.view.showToast("当前没有新公告推送");
                }
            }

            // Reached whenever the device is online, whether or not the dialog was shown: the
            // banner is marked shown for today, the current version is flagged, and the header dot
            // is cleared.
            BannerManager.getInstance().markBannerShownToday();

            BannerManager.getInstance().setBannerShown(BannerManager.getInstance().getBannerVersion(), false);
            headerLayout.setNotifyDot(false);
        }
    }

    @Override
    public void onStoreClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getContext())) {
            this.view.showToast(AppConstants.getNetworkErrorText());
        } else {
            StoreActivity.start(activity);
            EventTracker.reportHomeButtonClick("商城");
        }
    }

    @Override
    public void onTaskClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getContext())) {
            this.view.showToast(AppConstants.getNetworkErrorText());
        } else {
            if (this.view != null) {
                this.view.showLoading("正在加载...");
                // The call is made only while the fragment reference is non-null, and its
                // disposable is handed to the interactor so it can be disposed with the others.
                Disposable disposable = RetrofitClient.api().getTaskList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<MissionResponse.MissionRefresh>>() {
                    @Override
                    public void accept(ApiResponse<MissionResponse.MissionRefresh> response) throws Exception {
                        // Code 0 means success; any other code shows the server message. The
                        // loading view is dismissed in both cases.
                        if (response.code == 0) {
                            if (!activity.isFinishing()) {
                                HomePresenter.this.view.dismissLoading();
                                DayTaskDialog.showDialog(activity, response.data);
                            }
                        } else {
                            HomePresenter.this.view.dismissLoading();
                            ToastUtils.showCenterAt(null, response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request only hides the loading view; unlike a non-zero code, it
                        // shows no message.
                        if (!activity.isFinishing()) {
                            HomePresenter.this.view.dismissLoading();
                        }
                    }
                });
                interactor.addSubscription(disposable);
                EventTracker.reportHomeButtonClick("任务");
            }
        }
    }

    public void enterMyBackpack(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getContext())) {
            this.view.showToast(AppConstants.getNetworkErrorText());
        } else {
            BackpackActivity.start(activity);
        }
    }

    @Override
    public void onRewardClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getContext())) {
            this.view.showToast(AppConstants.getNetworkErrorText());
        } else {
            // The loading view is shown before the rewards load on the io thread and is hidden
            // again on both success and error, unless the activity is finishing.
            this.view.showLoading("正在加载...");
            interactor.addSubscription(
                    WeeklyCheckIn.getInstance().loadRewardItems().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RewardItem>>() {
                        @Override
                        public void accept(List<RewardItem> rewardItems) throws Exception {
                            if (!activity.isFinishing()) {
                                HomePresenter.this.view.dismissLoading();
                                // Only a list of exactly 7 items opens the dialog, so 6 or 8 items
                                // show the failure toast. The cast requires loadRewardItems to
                                // emit an ArrayList.
                                if (rewardItems.size() == 7) {
                                    WeeklyCheckInDialog.start(activity, (ArrayList<RewardItem>) rewardItems);
                                } else {
                                    ToastUtils.showCenter("获取每日奖励失败");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (!activity.isFinishing()) {
                                HomePresenter.this.view.dismissLoading();
                                HomePresenter.this.view.showToast("每日奖励打开失败");
                            }
                        }
                    }));
            EventTracker.reportHomeButtonClick("奖励");
        }
    }

    @Override
    public void onRankClick(View view) {
        RankListActivity.start(activity);
        EventTracker.reportHomeButtonClick("榜单");
    }

    /**
     * This method and the next two pass straight through to the header, and they require
     * initRecyclerView to have run.
     */
    @Override
    public void refreshHeadwear(String headWearUrl) {
        headerLayout.setHeadWearUrl(headWearUrl);
    }

    @Override
    public void refreshDiamond() {
        headerLayout.refreshDiamond();
    }

    @Override
    public void refreshCoin() {
        headerLayout.refreshCoin();
    }

    @Override
    public void onVoiceRoomClick(View view) {
        VoiceRoomListActivity.start(activity);
    }

    public void updateDiamondRecharge(Home.SDiamondRecharge message) {
        headerLayout.onDiamondRecharge(message);
    }

    public void refreshHeader() {
        headerLayout.onUserInfoChanged();
    }

    public void updateHeaderItem(HomeTab homeTab, boolean showNotify) {
        headerLayout.updateTab(homeTab, showNotify);
    }

    /**
     * Stores the event and posts a message whose what is its gameType. For example, gameType 8
     * leads to handleMessage building a stage with (0, 8, 6) at position 0, so onMatchRequest
     * calls createVoiceRoom with this stored event. The message is handled later on the handler's
     * looper, not inside this call.
     */
    public void onPendingEvent(CreateRoomEvent pendingEvent) {
        this.pendingEvent = pendingEvent;
        handler.sendEmptyMessage(pendingEvent.gameType);
    }

    /**
     * Static and holding only weak references, so a queued message, such as a timeout delayed by
     * up to 30 s, does not keep the fragment or presenter in memory. A message that arrives after
     * the fragment is collected is dropped.
     */
    private static class HomeHandler extends Handler {
        private WeakReference<HomeFragment> viewRef;
        private WeakReference<HomePresenter> presenterRef;

        HomeHandler(HomeFragment view, HomePresenter presenter) {
            this.viewRef = new WeakReference<>(view);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment view = viewRef.get();
            if (view != null) {
                Context context = view.getContext();
                // On timeout it shows a toast, hides loading, and reconnects the game socket if
                // GameSession holds basic info, or the home socket otherwise.
                if (msg.what == REQUEST_TIMEOUT_WHAT) {
                    view.showToast("请求超时，稍后再试");
                    view.dismissLoading();
                    if (GameSession.getInstance().getBasicInfo() != null) {
                        SocketManager.reconnectGame(context);
                    } else {
                        SocketManager.reconnectHome(context);
                    }
                } else {
                    // For every other code, a reconnect is started first when the socket is
                    // neither authenticated nor connecting; the code is then dispatched whether or
                    // not that reconnect has finished.
                    if (!NettyManager.isAuthenticated()) {
                        if (!NettyManager.isConnecting()) {
                            if (GameSession.getInstance().getBasicInfo() != null) {
                                SocketManager.reconnectGame(context);
                            } else {
                                SocketManager.reconnectHome(context);
                            }
                        }
                    }

                    HomePresenter presenter = presenterRef.get();
                    // Codes 5 and 6 build a create request with the code as the second argument
                    // and 4 as the third, and code 8 uses 6 as the third. Any other code opens the
                    // matching dialog instead.
                    if (msg.what == 5) {
                        if (presenter != null) {
                            presenter.onMatchRequest(new PlayerEntry(new GameStageInfo(0, msg.what, 4), 0));
                        }
                    } else if (msg.what == 6) {
                        if (presenter != null) {
                            presenter.onMatchRequest(new PlayerEntry(new GameStageInfo(0, msg.what, 4), 0));
                        }
                    } else if (msg.what == 8) {
                        if (presenter != null) {
                            presenter.onMatchRequest(new PlayerEntry(new GameStageInfo(0, msg.what, 6), 0));
                        }
                    } else {
                        if (presenter != null) {
                            presenter.showMatchingDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown over the top activity only; unlike the guide methods, it does nothing when the stack
     * has no top activity. The dialog is kept in gameCreateDialog so finishMatch can close it.
     */
    public void showMatchingDialog() {
        Activity topActivity = ActivityStack.getInstance().getTopBaseActivity();
        if (topActivity != null) {
            gameCreateDialog = DialogHelper.showGameCreateDialog(topActivity, new ThrottledItemClickListener() {
                @Override
                protected void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GameStageInfo item = (GameStageInfo) adapter.getItem(position);
                    if (item != null && item.gameType != -1) {
                        if (item.locked) {
                            HomePresenter.this.view.showToast("开放时间：" + item.openTime);
                        } else {
                            if (!NetworkUtil.isConnected(context)) {
                                HomePresenter.this.view.showToast(ResourceHelper.getString("no_network"));
                            } else {
                                // An authenticated socket opens the stage guide with mode 0 or
                                // reloads content. While connecting, the tap only shows a toast.
                                // Otherwise it starts a game or home reconnect, chosen by
                                // GameSession basic info, and shows a reconnecting toast; the
                                // tapped stage is not retried.
                                if (NettyManager.isAuthenticated()) {
                                    if (interactor.shouldShowStageGuide(item, 0)) {
                                        new GuideCompatDialog(topActivity, interactor, item, 0).show();
                                        // The int is concatenated with the mode's string, so 5 and
                                        // 3 give "53", the same label handleItemClick reports.
                                        EventTracker.reportGameGuide(String.valueOf(item.gameType + String.valueOf(item.gameMode)));
                                    } else {
                                        HomePresenter.this.view.reloadContent();
                                    }
                                } else {
                                    if (NettyManager.isConnecting()) {
                                        ToastUtils.showCenterAt(null, "正在连接...");
                                    } else {
                                        if (GameSession.getInstance().getBasicInfo() != null) {
                                            SocketManager.reconnectGame(context);
                                        } else {
                                            SocketManager.reconnectHome(context);
                                        }

                                        ToastUtils.showCenterAt(null, "正在重新连接...");
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The field is cleared even when the dialog was already hidden, so later calls are no-ops
     * until showMatchingDialog runs again.
     */
    public void dismissMatchingDialog() {
        if (gameCreateDialog != null && gameCreateDialog.isShowing()) {
            gameCreateDialog.close();
        }
        gameCreateDialog = null;
    }

    /**
     * The dot follows shouldShowBanner. The notice opens by itself only when banners exist, popup
     * is enabled, the device is online, and either today's showing is still due or the banner
     * version changed; it is opened through the header's clickNotify.
     */
    public void refreshHeaderState() {
        headerLayout.setNotifyDot(BannerManager.getInstance().shouldShowBanner());
        List<BannerResult.BannerItem> banners = BannerManager.getInstance().getBanners();
        boolean shouldShow = BannerManager.getInstance().isBannerPopup() && (BannerManager.getInstance().needsBannerToday() || BannerManager.getInstance().isBannerVersionChanged());
        if (banners != null && banners.size() > 0 && shouldShow && NetworkUtil.isConnected(ResourceHelper.getContext())) {
            // 如果需要自动弹出, 则弹出
            if (headerLayout != null) {
                headerLayout.clickNotify();
            }
        }
    }

    /**
     * Passes the header whether ProfileStorageUtil finds the profile with this id updated and
     * different, together with the entity, so it can redraw its tabs.
     */
    public void onProfileLoaded(FollowResult.FollowUser entity) {
        boolean isFound = ProfileStorageUtil.isFoundUpdatedDifferent(entity.id);
        headerLayout.updateTabs(isFound, entity);
    }

    /**
     * Opens the check-in at most as often as WeeklyCheckIn allows: it is marked shown for today
     * only after it was actually triggered while online, so an offline attempt leaves today's
     * showing pending.
     */
    public void maybeShowCheckIn() {
        if (headerLayout != null) {
            if (WeeklyCheckIn.getInstance().shouldShowToday() && NetworkUtil.isConnected(ResourceHelper.getContext())) {
                headerLayout.onHeaderClick();
                WeeklyCheckIn.getInstance().markShownToday();
            }
        }
    }

    /**
     * The daily tab shows its notify dot while today's reward has not been received.
     */
    public void refreshDailyTask() {
        headerLayout.updateTab(HomeTab.DAYLIY, !WeeklyCheckIn.getInstance().isReceivedToday());
    }

    /**
     * Shows or hides the notify state of the task tab according to open.
     */
    public void setTaskVisible(boolean open) {
        headerLayout.updateTab(HomeTab.TASK, open);
    }

    /**
     * Returns the header created in initRecyclerView, or null before that method has run.
     */
    public View getHeaderView() {
        return headerLayout;
    }

    /**
     * Hands the voice room list to the header to display.
     */
    public void updateBanners(List<RoomResult.RoomInfo> voiceRooms) {
        headerLayout.setVoiceRooms(voiceRooms);
    }

    /**
     * Passes the layout change on to the header.
     */
    public void clearHeader() {
        headerLayout.onLayoutChanged();
    }
}

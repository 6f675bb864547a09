package com.zenmelin.wanya.module.home.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.event.CreateRoomRequest;
import com.zenmelin.wanya.event.GuideEvent;
import com.zenmelin.wanya.event.MatchBean;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.event.ShopBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.AttachmentBody;
import com.zenmelin.wanya.http.body.GuideBody;
import com.zenmelin.wanya.http.body.KeyBody;
import com.zenmelin.wanya.http.body.ProfileBody;
import com.zenmelin.wanya.http.body.UploadKeyBody;
import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.b.ResponseUtils;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.MissionResult;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.AppUpdateManager;
import com.zenmelin.wanya.manager.BannerManager;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.manager.SessionCounter;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.WolfVideoManager;
import com.zenmelin.wanya.manager.protocol.LtSdkManager;
import com.zenmelin.wanya.module.basic.bean.StringPair;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraController;
import com.zenmelin.wanya.module.home.contract.HomeContract;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wanya.module.home.model.RoomModel;
import com.zenmelin.wanya.module.present.GiftRepository;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wanya.module.voice.data.LiveRoomSummary;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomFinishActivity;
import com.zenmelin.wanya.service.ChatService;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.ConfigLoader;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wanya.widget.floatingview.FloatingViewManager;
import com.zenmelin.wolf.common.communication.net.QiniuUploader;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.task.TaskScheduler;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the home screen. It connects the socket, routes socket responses by channel number
 * to the view, keeps the unread badge current, and starts room creation, joining, matching and the
 * guides.
 */
public class HomePresenter extends BasePresenter implements LoginCallback, ResponseListener,
        HomeContract.Presenter {

    /**
     * Cleared by leaveVoiceRoom and set back to true at the end of every handled leave message, so
     * the suppression covers only the next leave message.
     */
    private boolean enableLeaveToast = true;

    /**
     * Starts at 0, so the first onResume always runs the full refresh.
     */
    private long lastRefreshTime = 0;

    private Disposable unreadDisposable;

    public HomePresenter(HomeContract.View2 view) {
        super(view);
    }

    @Override
    public void bindListeners() {
        // Both listeners are registered before connecting so callbacks caused by this connect
        // reach this presenter. detachView removes both.
        AppController.get().addOnConnectChangedListener(this);
        AppController.get().registerChannelResponseHandler(this);

        String gameUrl = ServerUrls.getInstance().getSocketUrl();
        int port = ProfileStorageUtil.getAppSettingsLogicPort();
        SocketManager.getInstance().connect(AppController.getContext(), null, UserManager.getInstance().getUid(), ProfileStorageUtil.getUserSecretKey(), gameUrl, port);
        // The location upload the view starts is disposed with the other subscriptions.
        if (getView() != null) {
            addSubscription(((HomeContract.View2) getView()).bindDisposable());
        }
        BannerManager.getInstance().fetchBanners();
        AppUpdateManager.getInstance().checkForUpdate();
        // New users get the first-enter dialog at once. claimNewUserGift clears this flag when the
        // gift claim gets a response.
        if (ProfileStorageUtil.isUserStateIsNew()) {
            ((HomeContract.View2) getView()).showFirstEnterDialog();
        }
        uploadAvatar();
        initManagers();
        reportBi();
        //初始化聊天session
        new ChatService().init(AppController.getContext());
        ChatManager.getInstance().getImManager().connect(AppConstants.buildEnvKey(UserManager.getInstance().getUserId()));
    }

    /**
     * Fire and forget; the outcome is only logged.
     */
    private void reportBi() {
        addSubscription(RetrofitClient.api().reportBi(LtSdkManager.buildBaseBody())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {
                        Log.d("reportBi", "accept() called with: ok bi report");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("reportBi", "accept() called with: throwable bi report");
                    }
                }));
    }

    //预加载
    @SuppressLint("CheckResult")
    private static void initManagers() {
        // Preloads configs and gifts, and does not wait for them to finish.
        ConfigLoader.loadMissions();
        ConfigLoader.loadMissionRefresh();
        ConfigLoader.loadProvinces();
        GiftRepository.getInstance().refreshGifts();
    }

    @Override
    public void onResume() {
        // Throttles the heavy refresh to once per 300000 ms (5 minutes). Resuming 2 minutes after
        // the last refresh skips it, while the dialog and room list below still run on every
        // resume.
        if (System.currentTimeMillis() - lastRefreshTime >= 300000) {
            // refreshEmptyState redraws the empty state from the update-prompt flag before
            // new data arrives.
            refreshEmptyState();
            loadLockInfo();
            loadNewerList();
            lastRefreshTime = System.currentTimeMillis();
        }
        // The dialog is posted 200 ms later, and the view may be gone by then, hence the null
        // check inside.
        TaskScheduler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    ((HomeContract.View2) getView()).showDialog();
                }
            }
        }, 200);
        loadVoiceRooms();

        if (!isViewDetached()) {
            refreshUnreadDot();
        }
    }

    /**
     * Asks for page 1 and shows only its first user; an empty or failed page leaves the view
     * untouched, and errors are ignored.
     */
    private void loadNewerList() {
        addSubscription(
                RetrofitClient.api().getNewerList(null, 1, null).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResponse<PageResult<FollowResult.FollowUser>>>() {
                            @Override
                            public void accept(ApiResponse<PageResult<FollowResult.FollowUser>> result) throws Exception {
                                if (!isViewDetached() && result != null && result.isSuccess() && result.data != null
                                        && result.data.items != null && result.data.items.size() > 0) {
                                    ((HomeContract.View2) getView()).showUserItem(result.data.items.get(0));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        })
        );
    }

    /**
     * Asks for 8 voice rooms. A response without a room list shows the no-rooms state, while an
     * empty list still goes to showRoomList.
     */
    private void loadVoiceRooms() {
        addSubscription(
                RetrofitClient.api().getVoiceRoomList(null, 8).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResponse<RoomResult.RoomListData>>() {
                            @Override
                            public void accept(ApiResponse<RoomResult.RoomListData> roomListDataApiResponse) throws Exception {
                                if (!isViewDetached()) {
                                    if (roomListDataApiResponse != null && roomListDataApiResponse.isSuccess() && roomListDataApiResponse.data != null
                                            && roomListDataApiResponse.data.rooms != null) {
                                        ((HomeContract.View2) getView()).showRoomList(roomListDataApiResponse.data.rooms);
                                    } else {
                                        ((HomeContract.View2) getView()).showNoVoiceRooms();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        })
        );
    }

    /**
     * The result is only logged, so it stays on the io scheduler with no switch to the main
     * thread.
     */
    private void loadLockInfo() {
        addSubscription(
                ((HomeContract.Model) getModel()).fetchLockRooms().subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                Logger.log("HomePresenter", (Object) ("锁场信息获取成功：" + aBoolean));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.log("HomePresenter", (Object) ("锁场信息获取异常:" + throwable));
                            }
                        })
        );
    }

    @Override
    protected BaseModel createModel() {
        return createHomeModel();
    }

    /**
     * Subclasses can override this to supply another HomeContract.Model; createModel always goes
     * through it.
     */
    protected HomeContract.Model createHomeModel() {
        return new RoomModel();
    }

    @Override
    public void onLoginError() {
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginValidated(Auth.SValidateLogin loginInfo) {
        if (!isViewDetached() && loginInfo != null) {
            // A positive room id means the user is still in a game room, so the game socket is
            // reconnected instead.
            if (loginInfo.hasRoomId() && loginInfo.getRoomId() > 0) {
                SocketManager.reconnectGame(AppController.getContext());
            } else {
                // With no room to return to, an active game session is turned back into a match
                // request with the stored type and mode.
                if (GameSession.getInstance().isActive()) {
                    GameStageInfo roomModel = GameSession.getInstance().getRoomModel();
                    if (roomModel != null) {
                        matchRoom(roomModel.gameType, roomModel.gameMode);
                    }

                    // Cleared even when no room model was stored, so a later validation will not
                    // re-match.
                    GameSession.getInstance().setActive(false);
                }
            }
            ((HomeContract.View2) getView()).showLoginResult(loginInfo);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        Logger.log("HomePresenter", (Object) "onDetach");
        AppController.get().removeOnConnectChangedListener(this);
        AppController.get().unregisterChannelResponseHandler(this);
    }

    /**
     * Dispatches on the channel number. Failed responses are dropped, except on 5104 and 5105,
     * which never check success. parseFrom errors propagate out of this method.
     */
    @Override
    public void onResponse(int channel, Resp.SResponse response) throws Exception {
        if (channel == 4101) {
            if (ResponseUtils.isSuccess(response)) {
                if (!isViewDetached()) {
                    Room.SRoomInfo roomInfo = Room.SRoomInfo.parseFrom(response.getData());
                    ((HomeContract.View2) getView()).showMessage(roomInfo, true);
                }
            }
        } else if (channel == 6102) {
            if (ResponseUtils.isSuccess(response)) {
                if (!isViewDetached()) {
                    Draw.SRoomInfo roomInfo = Draw.SRoomInfo.parseFrom(response.getData());
                    ((HomeContract.View2) getView()).showMessage(roomInfo, true);
                }
            }
        } else if (channel == 2101) {
            if (ResponseUtils.isSuccess(response)) {
                if (!isViewDetached()) {
                    Csi.SRoomInfo roomInfo = Csi.SRoomInfo.parseFrom(response.getData());
                    ((HomeContract.View2) getView()).showMessage(roomInfo, true);
                }
            }
        } else if (channel == 4108) {
            if (ResponseUtils.isSuccess(response)) {
                if (!isViewDetached()) {
                    Room.SRoomSearch search = Room.SRoomSearch.parseFrom(response.getData());
                    ((HomeContract.View2) getView()).showRoomSearch(search);
                }
            }
        } else if (channel == 5102) {
            if (ResponseUtils.isSuccess(response)) {
                if (!isViewDetached()) {
                    Home.SRoomServer server = Home.SRoomServer.parseFrom(response.getData());
                    ((HomeContract.View2) getView()).showRoomServer(server);
                }
            }
        } else if (channel == 5101) {
            // The invite is parsed and posted with no view check. Posting it sticky keeps it for
            // subscribers that register later.
            if (ResponseUtils.isSuccess(response)) {
                Home.SInviteMsg inviteMsg = Home.SInviteMsg.parseFrom(response.getData());
                EventBus.getDefault().postSticky(inviteMsg);
            }
        } else if (channel == 5103) {
            if (ResponseUtils.isSuccess(response)) {
                if (!isViewDetached()) {
                    Home.SDiamondRecharge recharge = Home.SDiamondRecharge.parseFrom(response.getData());
                    AppHelper.handleCurrencyCode(recharge.getCurrency(), recharge.getBlance());
                }
            }
        } else if (channel == 5104) {
            // The flag is written before the badge recompute so that refreshUnreadDot already sees
            // the new mail.
            ProfileStorageUtil.setUserHasNewEmail(true);
            refreshUnreadDot();
        } else if (channel == 6202) {
            if (ResponseUtils.isSuccess(response)) {
                if (!isViewDetached()) {
                    Live.SRoomInfo roomInfo = Live.SRoomInfo.parseFrom(response.getData());
                    ((HomeContract.View2) getView()).showMessage(roomInfo, true);
                }
            }
        } else if (channel == 6216) {
            // Leave and finish messages are ignored while a game is running.
            if (!GameSession.getInstance().isGaming()) {
                if (ResponseUtils.isSuccess(response)) {
                    if (!isViewDetached()) {
                        Live.SLeaveRoom leaveRoom = Live.SLeaveRoom.parseFrom(response.getData());
                        onLeaveRoom(leaveRoom);
                    }
                }
            }
        } else if (channel == 6200) {
            if (!GameSession.getInstance().isGaming()) {
                if (ResponseUtils.isSuccess(response)) {
                    if (!isViewDetached()) {
                        Live.SLiveFinish finishRoom = Live.SLiveFinish.parseFrom(response.getData());
                        onLiveFinish(finishRoom);
                    }
                }
            }
        } else if (channel == 5105) {
            // Recomputes the badge and then notifies MatchBean subscribers.
            refreshUnreadDot();
            EventBus.getDefault().post(new MatchBean());
        }
    }

    /**
     * Runs only when the finished room matches the stored basic info; with no stored info, nothing
     * happens.
     */
    private void onLiveFinish(Live.SLiveFinish finish) {
        StringPair basicInfo = GameSession.getInstance().getBasicInfo();
        if (basicInfo != null) {
            if (finish.getRoomNo().equals(basicInfo.getFirst())) {
                if (UserManager.getInstance().getUserId().equals(basicInfo.getFirst())) { // 房间主
                    // getLiveTime is multiplied by 1000L, treating it as seconds, and the long
                    // literal keeps the product from overflowing int. For example, 90 becomes
                    // 90000 ms.
                    VoiceRoomFinishActivity.start(ActivityStack.getInstance().getTopBaseActivity(), finish.getLiveTime() * 1000L, new LiveRoomSummary(finish));
                    clearVoiceRoom();
                } else {
                    // Other listeners get a recommendation page instead of the finish screen.
                    loadRecommendRooms();
                }
                FloatingViewManager.getInstance().detachFrom(ActivityStack.getInstance().getTopBaseActivity());
            }
        }
    }

    /**
     * Reacts only when the leaving user is the current user and the room matches the stored basic
     * info.
     */
    private void onLeaveRoom(Live.SLeaveRoom leaveRoom) {
        StringPair basicInfo = GameSession.getInstance().getBasicInfo();
        if (basicInfo != null) {
            if (leaveRoom.getRoomNo().equals(basicInfo.getFirst())) {
                if (UserManager.getInstance().getUserId().equals(leaveRoom.getUserId())) { // 当前用户T出房间
                    // A leave the user asked for through leaveVoiceRoom shows no toast.
                    if (enableLeaveToast) {
                        ToastUtils.showCenter("你被T了~");
                    }
                    clearVoiceRoom();
                    FloatingViewManager.getInstance().detachFrom(ActivityStack.getInstance().getTopBaseActivity());
                }
            }
        }
        // Reset even when the message did not match, so one suppression never outlives one
        // message.
        enableLeaveToast = true;
    }

    /**
     * Tears down voice-room state and then returns the socket to home.
     */
    @Override
    public void clearVoiceRoom() {
        AgoraController videoEngine = WolfVideoManager.getInstance().getVideoEngine();
        videoEngine.setVideoMuted(true);
        videoEngine.setAudioMuted(true);
        LiveSongMgr.INSTANCE.exit();
        videoEngine.release();
        videoEngine.leaveChannel();
        videoEngine.setChannelId("");

        ProfileStorageUtil.clearVrYouOpenedMicrophone();
        ProfileStorageUtil.clearVrYouOpenedLyric();
        // Once this is cleared, later leave and finish messages no longer match any room and are
        // ignored.
        GameSession.getInstance().setBasicInfo((StringPair) null);
        SocketManager.reconnectHome(AppController.getContext());
    }

    @Override
    public void reportBannerClick() {
        addSubscription(
                RetrofitClient.api().clickBanner()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResponse<Object>>() {
                            @Override
                            public void accept(ApiResponse<Object> result) throws Exception {

                            }
                        })
        );
    }

    /**
     * Each call replaces the previous combined subscription in the tracked set.
     */
    @Override
    public void refreshUnreadDot() {
        // DROP discards unread counts the downstream is not ready for. Only the latest value
        // matters for the badge.
        Flowable<Integer> flowable1 = ChatManager.getInstance().getMessageManager().observeUnreadCount().toFlowable(BackpressureStrategy.DROP);
        Flowable<Integer> flowable2 = EmailManager.getInstance().countUnread();
        // combineLatest emits nothing until both sources have emitted at least once.
        if (unreadDisposable != null) {
            unreadDisposable.dispose();
        }
        unreadDisposable = Flowable.combineLatest(flowable1, flowable2, new BiFunction<Integer, Integer, Boolean>() {
            @Override
            public Boolean apply(Integer unreadCount, Integer emailUnread) throws Exception {
                // For example, 0 chat + 2 mail + 0 sessions gives true. Integer unboxing throws if
                // either source emits null.
                return unreadCount + emailUnread + SessionCounter.getCount() > 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!isViewDetached()) {
                            // A stored new-mail flag or a positive dynamic unread count forces the
                            // badge on whatever the combined counts say.
                            if (ProfileStorageUtil.isUserHasNewEmail() || ProfileStorageUtil.getDynamicUnReadMessage() > 0) {
                                ((HomeContract.View2) getView()).showUnreadDot(true);
                            } else {
                                ((HomeContract.View2) getView()).showUnreadDot(aBoolean);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addSubscription(unreadDisposable);
    }

    @Override
    public void checkTaskReward() {
        addSubscription(RetrofitClient.api().getHasTaskReward()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<MissionResult.MissionStatus>>() {
                    @Override
                    public void accept(ApiResponse<MissionResult.MissionStatus> missionStatusApiResponse) throws Exception {
                        if (!isViewDetached() && getView() != null) {
                            // Refresh is shown only when data is present and missionDone is true;
                            // missing data counts as not done.
                            if (missionStatusApiResponse.data == null) {
                                ((HomeContract.View2) getView()).showTaskDot(false);
                            } else if (missionStatusApiResponse.data.missionDone) {
                                ((HomeContract.View2) getView()).showTaskDot(true);
                            } else {
                                ((HomeContract.View2) getView()).showTaskDot(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Shown after a room finishes for a non-owner. Asks for 4 rooms.
     */
    public void loadRecommendRooms() {
        // Song playback is stopped before the page is shown.
        LiveSongMgr.INSTANCE.exit();
        addSubscription(
                RetrofitClient.api().getVoiceRoomList(null, 4).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResponse<RoomResult.RoomListData>>() {
                            @Override
                            public void accept(ApiResponse<RoomResult.RoomListData> response) throws Exception {
                                if (!isViewDetached()) {
                                    // An empty list is treated the same as a failure, so the view
                                    // gets false with a null list.
                                    if (response != null && response.isSuccess()
                                            && response.data != null && response.data.rooms != null
                                            && response.data.rooms.size() > 0) {
                                        ((HomeContract.View2) getView()).showRecommendRooms(true, response.data.rooms);
                                    } else {
                                        ((HomeContract.View2) getView()).showRecommendRooms(false, (List) null);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // Errors also show the empty page.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ((HomeContract.View2) getView()).showRecommendRooms(false, (List) null);
                            }
                        })
        );
    }

    /**
     * Checks only the first bag item that is in use, because the loop breaks after it. Items not
     * in use are skipped.
     */
    @Override
    public void checkHeadwearExpiry() {
        Iterator<UserBagResponse.BagItem> iterator = InventoryManager.getInstance().getBagItems().iterator();
        while (iterator.hasNext()) {
            UserBagResponse.BagItem next = iterator.next();
            if (!next.inUse) {
                continue;
            }
            // An expireTime of "-1" never expires. A non-numeric value makes parseLong throw.
            if (!"-1".equals(String.valueOf(next.expireTime))) {
                // The value is seconds, so it is scaled to ms and compared with the app's current
                // time. For example, "1000" gives 1000000 ms; if the current time is later, the
                // result is negative and the headwear is cleared.
                long expireTime = Long.parseLong(next.expireTime) * 1000 - AppController.get().getSystemCurrentTime();
                if (expireTime < 0) {
                    updateHeadwear("");
                }
            }
            break;
        }
    }

    /**
     * Writes the changed user back through setUser so the stored copy is updated too.
     */
    private void updateHeadwear(String headwear) {
        User user = UserManager.getInstance().getUser();
        user.headwear = headwear;
        UserManager.getInstance().setUser(user);
        ((HomeContract.View2) getView()).showHeadwear();
    }

    /**
     * The join is sent fire and forget, and is not tracked by addSubscription.
     */
    @Override
    public void joinVoiceRoom(StringPair data) {
        Live.CJoinRoom joinRoom = Live.CJoinRoom.newBuilder().
                setRoomNo(data.getFirst()).build();
        NettyManager.send(joinRoom).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void leaveVoiceRoom(StringPair data) {
        // Marks the next leave message as self-initiated so onLeaveRoom shows no kick toast.
        enableLeaveToast = false;
        Live.CLeaveRoom leaveRoom = Live.CLeaveRoom.newBuilder().
                setRoomNo(data.getFirst()).build();
        NettyManager.send(leaveRoom).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void checkDynamicUnread() {
        // The last stored record id is sent to the server.
        int lastRecordId = ProfileStorageUtil.getDynamicRecordId();
        addSubscription(RetrofitClient.api().getHasUnReadDynamicRecord(lastRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<MissionResult.MissionStatus>>() {
                    @Override
                    public void accept(ApiResponse<MissionResult.MissionStatus> response) throws Exception {
                        if (!isViewDetached() && getView() != null) {
                            // The stored count is what refreshUnreadDot reads. Missing data and
                            // zero both store 0 and hide the badge.
                            if (response.data == null) {
                                ProfileStorageUtil.setDynamicUnReadMessage(0);
                                ((HomeContract.View2) getView()).showDynamicBadge(false);
                            } else if (response.data.socialScore > 0) {
                                ProfileStorageUtil.setDynamicUnReadMessage(response.data.socialScore);
                                ((HomeContract.View2) getView()).showDynamicBadge(true);
                            } else {
                                ProfileStorageUtil.setDynamicUnReadMessage(0);
                                ((HomeContract.View2) getView()).showDynamicBadge(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Starts matching for the given type and mode. The failure message comes from the throwable
     * and may be null.
     */
    @Override
    public void matchRoom(int gameType, int gameMode) {
        ((HomeContract.Model) getModel()).matchRoom(gameType, gameMode, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!isViewDetached()) {
                    ((HomeContract.View2) getView()).showEnterResult(result, (String) null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ((HomeContract.View2) getView()).showEnterResult(false, throwable.getMessage());
            }
        });
    }

    @Override
    public void createRoom(int gameType, int gameMode, String password) {
        ((HomeContract.Model) getModel()).createRoom(gameType, gameMode, password, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false result shows the same toast as an error.
                if (!isViewDetached() && !result) {
                    ToastUtils.showCenterAt(null, "房间创建失败");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (!isViewDetached()) {
                    ToastUtils.showCenterAt(null, "房间创建失败");
                }
            }
        });
    }

    @Override
    public void createVoiceRoom(CreateRoomEvent event) {
        ((HomeContract.Model) getModel()).createVoiceRoom(event, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!isViewDetached() && !result) {
                    ToastUtils.showCenterAt(null, "房间创建失败");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (!isViewDetached()) {
                    ToastUtils.showCenterAt(null, "房间创建失败");
                }
            }
        });
    }

    @Override
    public void searchRoom(String roomNo, String password, MessageInfo entry) {
        ((HomeContract.Model) getModel()).searchRoom(roomNo, password, entry, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!isViewDetached() && !result) {
                    ((HomeContract.View2) getView()).showSearchFailed();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ((HomeContract.View2) getView()).showSearchFailed();
            }
        });
    }

    /**
     * A failure text is passed only when the result is false, and null on success.
     */
    @Override
    public void inputRoomPassword(String roomNo, String password) {
        ((HomeContract.Model) getModel()).inputRoomPassword(roomNo, password, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!isViewDetached()) {
                    ((HomeContract.View2) getView())
                            .showJoinResult(result, result ? null : "加入房间失败");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (!isViewDetached()) {
                    ((HomeContract.View2) getView())
                            .showJoinResult(false, "加入房间失败");
                }
            }
        });
    }

    @Override
    public void onStart() {
        // nothing to do
    }

    @Override
    public void onStop() {
        // nothing to do
    }

    /**
     * This request is not tracked by addSubscription.
     */
    @Override
    public void loadUserDetail() {
        ((HomeContract.Model) getModel()).fetchUserDetail().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<UserResponse.DetailResponse>>() {
                    @Override
                    public void onSuccess(ApiResponse<UserResponse.DetailResponse> detailResponseApiResponse) {
                        // Stores the fresh user first, then updates the view and posts ShopBean.
                        if (!isViewDetached() && detailResponseApiResponse.isSuccess() && detailResponseApiResponse.data != null && detailResponseApiResponse.data.user != null) {
                            UserManager.getInstance().setUser(detailResponseApiResponse.data.user);
                            ((HomeContract.View2) getView()).showUserDetail(detailResponseApiResponse.data.user);
                            EventBus.getDefault().post(new ShopBean());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
    }

    /**
     * Shows the empty state, which depends on whether the update prompt has been shown.
     */
    @Override
    public void refreshEmptyState() {
        ((HomeContract.View2) getView()).showEmpty(AppUpdateManager.getInstance().isUpdatePrompted());
    }

    // Returns true when the guide for this stage is still to be shown; otherwise posts GuideEvent
    @Override
    public boolean shouldShowStageGuide(GameStageInfo stageInfo, int position) {
        // This is returned only from the not-yet-played branches. Every path that posts the event
        // returns false.
        boolean skipped = true;
        // Type 2 covers modes 3 and 6. These type/mode pairs must match the ones reportGuide uses
        // to mark guides done.
        if (stageInfo.gameType == 2 && (stageInfo.gameMode == 3 || stageInfo.gameMode == 6)) {
            Logger.log((Object) "e3eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
            if (!ProfileStorageUtil.isUserGameHasFunDoubleThree()) {
                return skipped;
            }
            Logger.log((Object) "fffffffffffffffffffffff");
            EventBus.getDefault().post(new GuideEvent(stageInfo, position));
        } else if (stageInfo.gameType == 4 && stageInfo.gameMode == 9) {
            if (!ProfileStorageUtil.isUserGameHasFunNineRd()) {
                return skipped;
            }
            EventBus.getDefault().post(new GuideEvent(stageInfo, position));
        } else if (stageInfo.gameType == 3 && stageInfo.gameMode == 9) {
            if (!ProfileStorageUtil.isUserGameHasFunNineWh()) {
                return skipped;
            }
            EventBus.getDefault().post(new GuideEvent(stageInfo, position));
        } else {
            // Any other stage always gets its guide event.
            EventBus.getDefault().post(new GuideEvent(stageInfo, position));
        }
        return false;
    }

    /**
     * Returns true only for mode 6 when its guide is due. Other modes return false, and modes
     * other than 5 and 6 post nothing.
     */
    @Override
    public boolean shouldShowModeGuide(int mode, int position) {
        boolean skipped = false;
        if (mode == 6) {
            boolean enabled = ProfileStorageUtil.isUserGameHasFunDraw();
            if (enabled) {
                EventBus.getDefault().post(new GuideEvent(new GameStageInfo(0, 6, 4), position));
            }
            if (!enabled) {
                skipped = true;
            }
        } else if (mode == 5) {
            // Mode 5 has no enabled check and always posts.
            EventBus.getDefault().post(new GuideEvent(new GameStageInfo(0, 5, 4), position));
        }
        return skipped;
    }

    @Override
    public void joinGame(CreateRoomRequest request) {
        ((HomeContract.Model) getModel()).joinGame(request, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!isViewDetached()) {
                    ((HomeContract.View2) getView()).showEnterResult(result, (String) null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ((HomeContract.View2) getView()).showEnterResult(false, throwable.getMessage());
            }
        });
    }

    /**
     * Guide type 0 marks a stage guide done using the same type/mode pairs as shouldShowStageGuide;
     * types 6 and 5 mark the mode guides.
     */
    @Override
    public void reportGuide(final int guideType, final GameStageInfo stageInfo) {
        addSubscription(RetrofitClient.api().update(GuideBody.forStage(guideType, stageInfo))
                .doOnNext(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> result) throws Exception {
                        // The flag is set on any emitted response, whether or not it reports
                        // success. An error skips it.
                        if (guideType == 0) {
                            if (stageInfo.gameType == 2 && (stageInfo.gameMode == 3 || stageInfo.gameMode == 6)) {
                                ProfileStorageUtil.setUserGameHasFunDoubleThree(true);
                            } else if (stageInfo.gameType == 4 && stageInfo.gameMode == 9) {
                                ProfileStorageUtil.setUserGameHasFunNineRd(true);
                            } else if (stageInfo.gameType == 3 && stageInfo.gameMode == 9) {
                                ProfileStorageUtil.setUserGameHasFunNineWh(true);
                            }
                        } else if (guideType == 6) {
                            ProfileStorageUtil.setUserGameHasFunDraw(true);
                        } else if (guideType == 5) {
                            ProfileStorageUtil.setUserGameHasFunCrime(true);
                        }
                    }
                }).subscribe());
    }

    /**
     * Claims the configured new-user gift. A null or empty code skips the request.
     */
    @Override
    public void claimNewUserGift() {
        String giftCode = OnlineConfig.getInstance().getString("newGift", null);
        if (!TextUtils.isEmpty(giftCode)) {
            addSubscription(
                    RetrofitClient.api().newUser(new AttachmentBody(giftCode))
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new Consumer<ApiResponse<Object>>() {
                                @Override
                                public void accept(ApiResponse<Object> result) throws Exception {
                                    // Runs on the io thread for any response, so the new-user
                                    // state clears even when the claim is rejected.
                                    ProfileStorageUtil.setUserStateIsNew(false);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ApiResponse<Object>>() {
                                @Override
                                public void accept(ApiResponse<Object> result) throws Exception {
                                    if (result.isSuccess()) {
                                        ToastUtils.showCenterAt(null, "领取成功");
                                    } else {
                                        ToastUtils.showCenterAt(null, "领取失败");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtils.showCenterAt(null, "领取失败");
                                }
                            })
            );
        }
    }

    @Override
    public void reconnectHome() {
        SocketManager.reconnectHome(AppController.getContext());
    }

    /**
     * Sums all values. For example, {a=2, b=3} stores 5. A null value throws on unboxing.
     */
    private void updateBadgeCount(Map<String, Integer> counter) {
        if (counter != null) {
            int count = 0;
            Collection<Integer> values = counter.values();
            for (Integer value : values) {
                count += value;
            }
            UserManager.getInstance().setBadgeCount(count);
        }
    }

    /**
     * Chain: upload token, file upload, identity lookup for the key, then a profile update.
     */
    private void uploadAvatar() {
        final String avatar = UserManager.getInstance().getUser().avatar;
        // Skips when the user manager reports no upload is needed or the avatar path is empty.
        if (!UserManager.getInstance().needsAvatarUpload() || TextUtils.isEmpty(avatar)) {
            Logger.log("HomePresenter", (Object) "七牛头像不需要上传或者已经上传过了！");
            return;
        }
        // uid and avatar are captured as finals for the anonymous steps below.
        final String uid = UserManager.getInstance().getUid();
        addSubscription(
                RetrofitClient.api().qiniuToken(new UploadKeyBody("avatar", uid))
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                            @Override
                            public void accept(ApiResponse<UploadTokenResponse> result) throws Exception {
                                Logger.log("HomePresenter", (Object) "qiniu token fetched");
                            }
                        })
                        .flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(ApiResponse<UploadTokenResponse> result) throws Exception {
                                if (result.isSuccess() && result.data != null) {
                                    return QiniuUploader.getInstance().uploadFile(uid, result.data.token, avatar);
                                }
                                // A failed token call becomes an error, so the later steps are
                                // skipped and the error consumer logs it.
                                return Observable.error(new IllegalArgumentException("qiniu token is fetch failed"));
                            }
                        })
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String key) throws Exception {
                                Logger.log("HomePresenter", (Object) ("qiniu uploaded & key is :" + key));
                            }
                        })
                        .flatMap(new Function<String, ObservableSource<ApiResponse<UploadTokenResponse>>>() {
                            @Override
                            public ObservableSource<ApiResponse<UploadTokenResponse>> apply(String key) throws Exception {
                                Logger.log("HomePresenter", (Object) "qiniu identity is start");
                                return RetrofitClient.api().qiniuIdentity(new KeyBody(key));
                            }
                        })
                        .flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<ApiResponse<Object>>>() {
                            @Override
                            public ObservableSource<ApiResponse<Object>> apply(ApiResponse<UploadTokenResponse> result) throws Exception {
                                if (result.isSuccess() && result.data != null && result.data.imageUrl != null) {
                                    return RetrofitClient.api().update(new ProfileBody(Collections.singletonList(result.data.imageUrl)));
                                } else {
                                    // Without an imageUrl the profile update is still sent, with
                                    // an empty list.
                                    return RetrofitClient.api().update(new ProfileBody(Collections.<String>emptyList()));
                                }
                            }
                        })
                        .doOnNext(new Consumer<ApiResponse<Object>>() {
                            @Override
                            public void accept(ApiResponse<Object> result) throws Exception {
                                Logger.log("HomePresenter", (Object) ("app uploaded & result is :" + result.isSuccess()));
                            }
                        })
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<ApiResponse<Object>>() {
                            @Override
                            public void accept(ApiResponse<Object> result) throws Exception {
                                // Only logged. Neither outcome reaches the view.
                                Logger.log("HomePresenter", (Object) (result.isSuccess() ? "第三方头像上传七牛成功" : "第三方头像上传七牛失败:" + result.msg));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.log("HomePresenter", (Object) ("第三方头像上传七牛发生异常:" + throwable.getMessage()));
                            }
                        })
        );
    }
}

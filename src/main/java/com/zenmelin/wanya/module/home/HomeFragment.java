/*
 * Hosts the home screen and splits its work between two presenters. presenter is the HomeContract
 * one from newPresenter, and its requests answer through the View2 callbacks. homePresenter is
 * built in initView with this fragment, the activity and presenter, and draws the header, banners,
 * daily task and match dialogs. Replies are mostly handed on to homePresenter, while many EventBus
 * events from other screens turn into presenter or homePresenter calls. A voice room held in
 * GameSession's basic info blocks matching, creating or entering any other room. Loading is a
 * single countdown dialog on the top activity, dismissed among other times when a FlagPayload or
 * ProtoErrorBean arrives.
 */
package com.zenmelin.wanya.module.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.MessageLite;
import com.zenmelin.app.push.PushProviderFactory;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.base.BaseMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.AvatarBean;
import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.event.CreateRoomRequest;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.event.FlagPayload;
import com.zenmelin.wanya.event.FollowEvent;
import com.zenmelin.wanya.event.GuideEvent;
import com.zenmelin.wanya.event.InviteBean;
import com.zenmelin.wanya.event.UpdatePayload;
import com.zenmelin.wanya.event.MatchBean;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.event.NamePayload;
import com.zenmelin.wanya.event.PlayerEntry;
import com.zenmelin.wanya.event.RewardBean;
import com.zenmelin.wanya.event.RoleBean;
import com.zenmelin.wanya.event.RoomEntry;
import com.zenmelin.wanya.event.ScoreBean;
import com.zenmelin.wanya.event.SeatBean;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.event.TextBean;
import com.zenmelin.wanya.event.RankBean;
import com.zenmelin.wanya.event.ProtoErrorBean;
import com.zenmelin.wanya.event.ValueHolder;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.LocationHelper;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.basic.bean.StringPair;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.game.crime.CrimeMainActivity;
import com.zenmelin.wanya.module.game.draw.DrawMainActivity;
import com.zenmelin.wanya.module.game.wolf.WFKillMainActivity;
import com.zenmelin.wanya.module.home.contract.HomeContract;
import com.zenmelin.wanya.module.home.v3.HomePresenter;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wanya.widget.dialog.SearchRoomDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveFinishDialog;
import com.zenmelin.wanya.widget.floatingview.FloatingViewManager;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.NetworkUtil;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseMvpFragment<HomeContract.Presenter> implements HomeContract.View2, SearchRoomDialog.Listener {

    private static final String TAG = "HomeFragment";

    /**
     * View helper created in initView; it is null before then, which is why many callbacks check
     * it first.
     */
    private HomePresenter homePresenter;

    @Override
    protected HomeContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push SDK call is made only when PushProviderFactory's device check passes.
        if (PushProviderFactory.isOppo()) {
            com.heytap.mcssdk.a_2.a().u();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("", (Object) HomeFragment.class.getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // homePresenter must exist before initListeners, which calls it without a null check; it
        // is given presenter so its actions reach the same HomeContract presenter.
        homePresenter = new HomePresenter(this, activity, presenter);
        homePresenter.initRecyclerView(rootView);
        MusicManager.getInstance().startTask();
        org.greenrobot.eventbus.EventBus.getDefault().post(new TagBean());
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // No super call here, so homePresenter's listeners are the only ones set up.
        homePresenter.setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, (Object) "onResume");
        // Each resume runs presenter.onResume and then repeats the task reward, headwear expiry
        // and dynamic unread checks.
        presenter.onResume();
        presenter.checkTaskReward();
        presenter.checkHeadwearExpiry();
        presenter.checkDynamicUnread();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, (Object) "onPause");
    }

    @Override
    public void showRecharge(Home.SDiamondRecharge recharge) {
        if (homePresenter != null) {
            homePresenter.updateDiamondRecharge(recharge);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_v3;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    protected HomeContract.Presenter newPresenter() {
        return new com.zenmelin.wanya.module.home.presenter.HomePresenter(this);
    }

    @Override
    public void showLoginResult(Auth.SValidateLogin validateLogin) {
        homePresenter.refreshHeader();
    }

    @Override
    public void showMessage(MessageLite messageLite, boolean success) {
        if (homePresenter != null) {
            homePresenter.onMatchResult(messageLite, success);
        }
    }

    @Override
    public void showJoinResult(boolean show, String msg) {
        // Only failure acts: it cancels the timeout and posts a FlagPayload, which this fragment's
        // onHideLoadingEvent turns into dismissing the loading dialog.
        if (!show) {
            showToast("");
            resetContent();
            org.greenrobot.eventbus.EventBus.getDefault().post(new FlagPayload());
        }
    }

    @Override
    public void showSearchFailed() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagPayload());
        resetContent();
        showToast("");
    }

    @Override
    public void showRoomSearch(Room.SRoomSearch roomSearch) {
        // Cancels the timeout and posts FlagPayload(true) before asking for the password in a
        // SearchRoomDialog on the top activity, falling back to this fragment's activity when the
        // stack has none.
        resetContent();
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagPayload(true));
        String password = roomSearch.getPwd();
        String roomNo = roomSearch.getRoomNo();
        AppCompatActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
        if (topActivity == null) {
            topActivity = activity;
        }
        // The room type number, room number and password come from the search reply; the last
        // argument is 1 here and 0 in onSearchRoomRequestEvent.
        SearchRoomDialog searchRoomDialog = new SearchRoomDialog(topActivity, roomSearch.getType().getNumber(), roomNo, password, 1);
        searchRoomDialog.show();
        // The password answer goes back as Room.CInputPwd: the room's info or the server's error
        searchRoomDialog.setListener(new SearchRoomDialog.Listener() {
            @Override
            public void onJoinRoomRequest(int type, String roomNo, String password, int count, MessageInfo info) {
                presenter.inputRoomPassword(roomNo, password);
            }
        });
    }

    @Override
    public void showEnterResult(boolean show, String code) {
        // The timeout is cancelled on success and failure alike; only failure shows the code and
        // posts FlagPayload.
        resetContent();
        if (!show) {
            showToast(code);
            org.greenrobot.eventbus.EventBus.getDefault().post(new FlagPayload());
        }
    }

    @Override
    public void showUserDetail(UserResponse.UserDetail userDetail) {
        if (homePresenter != null) {
            homePresenter.refreshHeader();
        }
    }

    /**
     * Forwards to the host activity, which must be a MainActivity for the cast to succeed.
     */
    @Override
    public void showUnreadDot(boolean show) {
        ((MainActivity) activity).showUnreadDot(show);
    }

    @Override
    public void showEmpty(boolean show) {
    }

    @Override
    public void showRoomServer(Home.SRoomServer roomServer) {
        if (homePresenter != null) {
            // The matching dialog is closed first; then the reply's server host and port are
            // stored through SocketManager.
            homePresenter.dismissMatchingDialog();
        }
        String roomId = roomServer.getRoomNo();
        String server = roomServer.getRoomSvrAddr();
        int port = roomServer.getRoomSvrPort();
        SocketManager.setGameAddress(context, server, port);
    }

    @Override
    public io.reactivex.disposables.Disposable bindDisposable() {
        return LocationHelper.uploadLocation(activity);
    }

    @Override
    public void onDestroyView() {
        // Clears homePresenter's handler and cancels its timeout before the view is torn down, so
        // queued work does not run against a destroyed view.
        homePresenter.clearHandler();
        resetContent();
        super.onDestroyView();
    }

    @Override
    public void showLoading(String msg) {
        // Every loading request goes through the countdown dialog with fake set to false.
        showLoadingDialog(msg, false);
    }

    @Override
    public void showLoadingDialog(String msg, boolean fake) {
        AppCompatActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
        if (topActivity == null) {
            topActivity = activity;
        }
        // Only one dialog at a time: while one shows, a new call leaves it and its message as they
        // are. Its button only dismisses it, and it is given a duration of 10000L.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = DialogHelper.showCountdownDialog(topActivity, msg, "", 10000L, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void reloadContent() {
        // reloadContent starts homePresenter's timeout and resetContent cancels it; resetContent
        // is called from the room reply callbacks and from onDestroyView.
        homePresenter.scheduleTimeout();
    }

    public void resetContent() {
        homePresenter.cancelTimeout();
    }

    @Override
    public void onJoinRoomRequest(int type, String roomNo, String password, int count, MessageInfo info) {
        // basicInfo is non-null while a voice room is held, and its first value is the room
        // number. For example, holding room "A", a request for "A" rejoins through joinVoiceRoom
        // and a request for "B" shows the warning.
        StringPair basicInfo = GameSession.getInstance().getBasicInfo();
        // While in a voice room only that same room may be re-entered
        if (basicInfo != null) {
            if (basicInfo.getFirst().equals(roomNo)) {
                showLoading("");
                presenter.joinVoiceRoom(basicInfo);
            } else {
                showInRoomWarning();
            }
        } else {
            // With no room held and a network, loading shows and the search goes to presenter with
            // the dialog's info; without a network only the no_network string is shown.
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (type == 0) {
                    showLoading(count == 0 ? "" : "");
                } else {
                    showLoading("");
                }
                presenter.searchRoom(roomNo, password, info);
            } else {
                showToast(ResourceHelper.getString("no_network"));
            }
        }
    }

    private void showInRoomWarning() {
        // The warning sits on the top activity, and its single button only closes it.
        DialogHelper.showWanyaSingleButtonDialog(ActivityStack.getInstance().getTopBaseActivity(), "",
                "你当前在语音房，不能进入其他房间", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public void onEmptyRetry() {
        if (presenter != null) {
            presenter.reconnectHome();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserEvent(TextBean task) {
        // A TextBean reloads the user detail; the reply comes back through showUserDetail, which
        // refreshes the header.
        presenter.loadUserDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerErrorEvent(ProtoErrorBean error) {
        dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLoadingEvent(FlagPayload task) {
        dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(NamePayload task) {
        // New messages and new follows both just refresh the unread dot, once presenter exists.
        if (presenter != null) {
            presenter.refreshUnreadDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveAlreadyFinishedEvent(RewardBean task) {
        if (presenter != null) {
            // Clears the voice room in presenter and in GameSession, then detaches the floating
            // view from the top activity; with basic info null, the in-room checks stop blocking.
            presenter.clearVoiceRoom();
        }
        dismissLoading();
        GameSession.getInstance().setBasicInfo(null);
        FloatingViewManager.getInstance().detachFrom(ActivityStack.getInstance().getTopBaseActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewChatMessageEvent(SeatBean task) {
        BaseActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
        // The sound plays only when the top activity is none of chat or the three game screens and
        // the chat-message setting is on; a null top activity passes all the instanceof tests.
        if (!(topActivity instanceof ChatActivity)
                && !(topActivity instanceof WFKillMainActivity)
                && !(topActivity instanceof DrawMainActivity)
                && !(topActivity instanceof CrimeMainActivity)) {
            if (ProfileStorageUtil.isChatMessageFlag()) {
                MusicManager.getInstance().playSound(SoundEffects.SoundIds.NEW_MESSAGE_SOUND);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDynamicMessageEvent(MatchBean task) {
        BaseActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
        // Same screen rule as for chat messages, but gated by the dynamic-message setting.
        if (!(topActivity instanceof ChatActivity)
                && !(topActivity instanceof WFKillMainActivity)
                && !(topActivity instanceof DrawMainActivity)
                && !(topActivity instanceof CrimeMainActivity)) {
            if (ProfileStorageUtil.isDynamicMessageFlag()) {
                MusicManager.getInstance().playSound(SoundEffects.SoundIds.NEW_MESSAGE_SOUND);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFollowEvent(FollowEvent task) {
        if (presenter != null) {
            presenter.refreshUnreadDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVersionEvent(RoleBean task) {
        if (presenter != null) {
            presenter.refreshEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchRoomEvent(MessageInfo task) {
        // Reuses onJoinRoomRequest as type 0, so the in-room and network checks also apply to
        // searches that arrive as events.
        onJoinRoomRequest(0, task.roomNo, task.password, task.count, task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRejoinVoiceRoomEvent(RoomEntry task) {
        // Both paths need a network: rejoining goes straight to joinVoiceRoom with loading shown,
        // while leaving first asks for confirmation and then calls leaveVoiceRoom.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (!task.isLeaving()) {
                showLoading("");
                presenter.joinVoiceRoom(task.getRoom());
            } else {
                DialogHelper.showWanyaCustomConfirmDialog(ActivityStack.getInstance().getTopBaseActivity(), "",
                        "确定退出房间吗？", "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                presenter.leaveVoiceRoom(task.getRoom());
                            }
                        });
            }
        } else {
            showToast(ResourceHelper.getString("no_network"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchRoomEvent(PlayerEntry task) {
        // Matching is refused while a voice room is held.
        if (GameSession.getInstance().getBasicInfo() != null) {
            showInRoomWarning();
        } else {
            if (homePresenter != null) {
                homePresenter.onMatchRequest(task);
            }
        }
    }

    // Posted when the stage's guide was already seen: match or create at once
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideEvent task) {
        // Routing through onMatchRoomEvent keeps the in-room check for matches that come from the
        // guide.
        onMatchRoomEvent(new PlayerEntry(task.getStageInfo(), task.getPosition()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiteGameMatchEvent(CreateRoomRequest task) {
        if (GameSession.getInstance().getBasicInfo() != null) {
            showInRoomWarning();
        } else {
            if (homePresenter != null) {
                homePresenter.onRoomMatchRequest(task);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchRoomRequestEvent(AvatarBean task) {
        AppCompatActivity topActivity = ActivityStack.getInstance().getTopBaseActivity();
        if (topActivity == null) {
            topActivity = activity;
        }
        // Opens with no type, room number or password, so the user enters them; the dialog then
        // calls this fragment's onJoinRoomRequest.
        SearchRoomDialog searchRoomDialog = new SearchRoomDialog(topActivity, 0, null, null, 0);
        searchRoomDialog.show();
        searchRoomDialog.setListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateRoomRequestEvent(CreateRoomEvent task) {
        // Creating a room follows the same rule as matching: no voice room may be held.
        if (GameSession.getInstance().getBasicInfo() != null) {
            showInRoomWarning();
        } else {
            if (homePresenter != null) {
                homePresenter.onPendingEvent(task);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBannerEvent(UpdatePayload task) {
        // Removing the sticky event first stops it from being delivered again when the fragment
        // registers next time.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(task);
        if (homePresenter != null) {
            homePresenter.refreshHeaderState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchRoomEvent(ValueHolder task) {
        homePresenter.refreshHeadwear(task.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDimondUpdateEvent(SoundBean task) {
        homePresenter.refreshDiamond();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinUpdateEvent(TagListBean task) {
        homePresenter.refreshCoin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardReceivedEvent(ScoreBean task) {
        if (homePresenter != null) {
            homePresenter.refreshDailyTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTaskRewardEvent(RankBean task) {
        presenter.checkTaskReward();
    }

    @Override
    public void showFirstEnterDialog() {
        if (homePresenter != null) {
            homePresenter.showFirstEnterDialog();
        }
    }

    @Override
    public void showUserItem(FollowResult.FollowUser followUser) {
        if (homePresenter != null) {
            homePresenter.onProfileLoaded(followUser);
        }
    }

    @Override
    public void showDialog() {
        if (homePresenter != null) {
            // Refreshes the daily task first, then passes the check-in dialog to
            // homePresenter.maybeShowCheckIn.
            homePresenter.refreshDailyTask();
            homePresenter.maybeShowCheckIn();
        }
    }

    @Override
    public void showTaskDot(boolean visible) {
        if (homePresenter != null) {
            homePresenter.setTaskVisible(visible);
        }
    }

    @Override
    public void showDynamicBadge(boolean show) {
        // The unread dot is refreshed either way; InviteBean is posted only when the badge should
        // show.
        presenter.refreshUnreadDot();
        if (show) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new InviteBean());
        }
    }

    @Override
    public void showHeadwear() {
        // Takes the headwear of the user that UserManager currently holds.
        User user = UserManager.getInstance().getUser();
        homePresenter.refreshHeadwear(user.headwear);
    }

    @Override
    public void showRoomList(List<RoomResult.RoomInfo> dataSets) {
        if (homePresenter != null) {
            homePresenter.updateBanners(dataSets);
        }
    }

    @Override
    public void showNoVoiceRooms() {
        if (homePresenter != null) {
            homePresenter.clearHeader();
        }
    }

    @Override
    public void showRecommendRooms(boolean found, List<RoomResult.RoomInfo> dataSets) {
        // Needs both the found flag and at least one room; an empty list takes the else branch
        // even when found is true.
        if (found && dataSets.size() > 0) {
            // The other branch leaves the room through the RewardBean handler
            presenter.clearVoiceRoom();
            VoiceLiveFinishDialog dialog = new VoiceLiveFinishDialog(ActivityStack.getInstance().getTopBaseActivity(), dataSets, true);
            dialog.show();
        } else {
            showToast("");
            org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledPayload());
            // This fragment also receives that RewardBean, so onLiveAlreadyFinishedEvent clears
            // GameSession's basic info and detaches the floating view.
            org.greenrobot.eventbus.EventBus.getDefault().post(new RewardBean());
        }
    }

    public static HomeFragment newInstance() {
        // The arguments bundle is empty, and nothing is read back from it.
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

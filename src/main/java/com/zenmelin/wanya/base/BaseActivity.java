/*
 * Base activity that runs a fixed startup sequence in onCreate, tracks whether it is resumed, and
 * offers shared UI helpers: a loading dialog, invite and request popups, toasts and fragment
 * replacement. onCreate calls preCreate and then initWindow. Only if initWindow returns true does
 * it set the layout and run handleIntent, initImmersionBar, initToolbar, afterContentSet,
 * initListeners, initPresenter, initData and initViews in that order, and then optionally register
 * with EventBus. A floating view from FloatingViewManager is attached in onResume and detached in
 * onPause, and its callbacks post RoomEntry events built from GameSession's basic info. A
 * ChannelBean event stops NettyManager and may log the user out.
 */
package com.zenmelin.wanya.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.FlagPayload;
import com.zenmelin.wanya.event.FollowEvent;
import com.zenmelin.wanya.event.RoomEntry;
import com.zenmelin.wanya.event.ChannelBean;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.StringPair;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.PopupUtils;
import com.zenmelin.wanya.util.TrackerHub;
import com.zenmelin.wanya.widget.EmptyView;
import com.zenmelin.wanya.widget.floatingview.FloatingMagnetView;
import com.zenmelin.wanya.widget.floatingview.FloatingViewListener;
import com.zenmelin.wanya.widget.floatingview.FloatingViewManager;
import com.zenmelin.wanya.widget.ToolbarHelper;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.util.DevTools;
import com.zenmelin.wolf.common.util.FragmentUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements EmptyView.EmptyViewListener, FloatingViewListener {

    /**
     * Set to this in onCreate and passed wherever a helper needs an Activity or Context.
     */
    protected Activity activity;

    @Nullable
    private ToolbarHelper toolbarHelper;

    /**
     * Holds the last dialog from showLoadingDialog. It is replaced when another dialog is shown
     * and is not cleared by dismissLoading.
     */
    private AlertDialog alertDialog;

    /**
     * True from onResume until onPause, and read through isActivityResumed.
     */
    private boolean resumed;

    /**
     * Records that onResume attached the floating view, so onPause undoes exactly that attach.
     */
    private boolean floatingViewAttached;

    /**
     * At most one invite popup and one request popup are referenced; showing a new one first
     * dismisses the previous one if it is still showing.
     */
    private PopupWindow inviteWindow;
    private PopupWindow requestWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Debug tools are switched on first, ahead of preCreate and super.onCreate, and only when
        // AppConstants reports a debug build.
        if (AppConstants.isDebugBuild()) {
            DevTools.enableDebugTools();
        }

        // preCreate is the only hook that runs before super.onCreate; savedInstanceState is null
        // on a fresh start.
        preCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        activity = this;
        // If an override of initWindow returns false, everything below is skipped: no layout, no
        // hooks, no EventBus registration and no floating view. The base version always returns
        // true.
        if (initWindow(savedInstanceState)) {
            setContentView(getLayoutId());
            handleIntent(getIntent(), savedInstanceState);
            // These hooks run after setContentView, so subclasses can look up views from the
            // layout, such as a title bar.
            initImmersionBar();
            initToolbar();
            afterContentSet(savedInstanceState);
            // initListeners runs before initPresenter, so in MVP subclasses the presenter does not
            // exist yet at that point; initData and initViews run after the presenter is created.
            initListeners();
            initPresenter();
            initData();
            initViews();
            // The isRegistered check prevents a second register call, which EventBus rejects with
            // an exception. Subclasses opt in through useEventBus.
            if (!EventBus.getDefault().isRegistered(this) && useEventBus()) {
                EventBus.getDefault().register(this);
            }

            // This only asks the manager to show the view; attaching it to this window happens in
            // onResume, and only if canShowFloatingView passes.
            if (isFloatingViewEnabled()) {
                FloatingViewManager.getInstance().show();
            }
        }
    }

    protected void preCreate(Bundle savedInstanceState) {

    }

    protected void afterContentSet(Bundle savedInstanceState) {

    }

    protected boolean isActivityResumed() {
        return resumed;
    }

    @CallSuper
    protected void initToolbar() {
        getToolbarHelper();
    }

    @CallSuper
    protected boolean initWindow(Bundle savedInstanceState) {
        // onDestroy clears the flag only if keepScreenOn still returns true, so overrides should
        // return a fixed value.
        if (keepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // setNavigationBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        return true;
    }

    protected boolean keepScreenOn() {
        return false;
    }

    /**
     * Receives getIntent() and the saved state during onCreate, before any view setup hook runs.
     */
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {

    }

    protected void initPresenter() {
    }

    protected void initListeners() {
    }

    protected void initImmersionBar() {
    }

    /**
     * Read both when registering in onCreate and when unregistering in onDestroy, so it must
     * return the same value at both points.
     */
    protected boolean useEventBus() {
        return false;
    }

    protected boolean shouldRetainState() {
        return false;
    }

    /**
     * Created on first use; initToolbar makes sure that happens during onCreate.
     */
    public ToolbarHelper getToolbarHelper() {
        if (toolbarHelper == null) {
            toolbarHelper = new ToolbarHelper(null, this);
        }
        return toolbarHelper;
    }

    /**
     * Empty retry handler for EmptyView; subclasses that show an EmptyView override it to reload.
     */
    @Override
    public void onRetry() {

    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so anything that runs inside the superclass call already sees
        // true.
        resumed = true;
        super.onResume();
        if (canShowFloatingView()) {
            // The listener is set before attaching, so the magnet and close callbacks reach this
            // activity while it is in front; onPause clears the listener again.
            FloatingViewManager.getInstance().setListener(this);
            FloatingViewManager.getInstance().attachTo(this);
            floatingViewAttached = true;
            // canShowFloatingView has already checked that basic info is non-null; its second
            // value is used as the image URL.
            StringPair basicInfo = GameSession.getInstance().getBasicInfo();
            FloatingViewManager.getInstance().setImageUrl(basicInfo.getSecond());
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Detached whenever it was attached in onResume, even if the show condition has changed
        // since.
        if (floatingViewAttached) {
            FloatingViewManager.getInstance().setListener(null);
            FloatingViewManager.getInstance().detachFrom(this);
            floatingViewAttached = false;
        }
        super.onPause();
    }

    protected boolean isFloatingViewEnabled() {
        return true;
    }

    /**
     * All four conditions must hold: the floating view is enabled for this class, basic info
     * exists, its first value is non-empty, and ActivityStack holds no voice room activity.
     */
    private boolean canShowFloatingView() {
        return isFloatingViewEnabled()
                && GameSession.getInstance().getBasicInfo() != null
                && !TextUtils.isEmpty(GameSession.getInstance().getBasicInfo().getFirst())
                && !ActivityStack.getInstance().hasVoiceRoomActivity();
    }

    @LayoutRes
    public abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Cancelable by default.
     */
    public void showLoading(String message) {
        showLoadingDialog(message, true);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        // Closes any earlier dialog before storing the new one.
        DialogHelper.dismissDialog(alertDialog);
        alertDialog = DialogHelper.showProcessingDialog(activity, message, cancelable);
    }

    /**
     * alertDialog keeps its reference after dismissal, so a later call passes the same dialog
     * again.
     */
    public void dismissLoading() {
        DialogHelper.dismissDialog(alertDialog);
    }

    public void showToast(String message) {
        // The centered toast uses AppController's context rather than this activity.
        ToastUtils.showCenterAt(AppController.getContext(), message);
    }

    public final void showNoNetworkToast() {
        // The message is looked up by resource name through ResourceHelper.
        showToast(getString(ResourceHelper.getStringResId("no_network")));
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment, String tag) {
        FragmentUtil.replaceFragment(this, fragment, containerId, tag);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to TrackerHub first. The return value comes from normal
        // dispatch, so tracking never consumes an event.
        TrackerHub.onTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Uses the same pair of checks as registration, so activities that never registered are
        // skipped.
        if (EventBus.getDefault().isRegistered(this) && useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // 去除屏幕常亮
        if (getWindow() != null && keepScreenOn()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopServerEvent(ChannelBean channel) {
        onServerStopped(channel);
        NettyManager.stop();
        EventBus.getDefault().removeStickyEvent(channel);
    }

    protected void onServerStopped(ChannelBean channel) {
        // Logs out only when an access token is present; subclasses override this to react
        // differently.
        if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
            AppHelper.logout((Context) activity);
        }
    }

    public void showInviteDialog(Home.SInviteMsg msg) {
        // A still-showing invite popup is dismissed before a new one is created and its reference
        // replaced.
        if (inviteWindow != null && inviteWindow.isShowing()) {
            inviteWindow.dismiss();
        }
        inviteWindow = PopupUtils.createInvitePopup(activity, msg);
    }

    public void dismissInviteDialog() {
        if (inviteWindow != null && inviteWindow.isShowing()) {
            inviteWindow.dismiss();
        }
    }

    public void showRequestDialog(FollowEvent followEvent) {
        if (requestWindow != null && requestWindow.isShowing()) {
            requestWindow.dismiss();
        }
        requestWindow = PopupUtils.createRequestPopup(activity, followEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLoadingEvent(FlagPayload payload) {
        dismissLoading();
        DialogHelper.dismissPopup(inviteWindow);
    }

    @Override
    public void onPositionChanged(FloatingMagnetView view) {
        showToast("移除");
    }

    @Override
    public void onMagnetClick(FloatingMagnetView view) {
        // Posts a RoomEntry with false for a tap on the view, while onCloseClick posts the same
        // event with true. Without basic info, only a toast is shown.
        StringPair basicInfo = GameSession.getInstance().getBasicInfo();
        if (basicInfo != null) {
            RoomEntry roomEntry = new RoomEntry(basicInfo, false);
            EventBus.getDefault().post(roomEntry);
        } else {
            showToast("房间信息不存在");
        }
    }

    @Override
    public void onCloseClick(View view) {
        StringPair basicInfo = GameSession.getInstance().getBasicInfo();
        if (basicInfo != null) {
            RoomEntry roomEntry = new RoomEntry(basicInfo, true);
            EventBus.getDefault().post(roomEntry);
        } else {
            showToast("房间信息不存在");
        }
    }
}

/*
 * Base fragment that inflates its layout once per view lifetime, runs setup hooks in
 * onViewCreated, and reports page start and end to TrackerHub under getPageName. onViewCreated
 * calls initArguments, initView, initData, initViews and initListeners in that order, then
 * registers with EventBus if useEventBus is true; unregistering waits until onDestroy. rootView is
 * reused if onCreateView runs again before onDestroyView, which removes the view from its parent
 * and clears it. It also offers a loading dialog and toasts, like the activity base.
 */
package com.zenmelin.wanya.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.BadgeBean;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.TrackerHub;
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends com.gyf.immersionbar.a.f {

    /**
     * Cached inflated layout. It becomes null after onDestroyView, so the next onCreateView
     * inflates a fresh one.
     */
    protected View rootView;
    protected Context context;
    protected AppCompatActivity activity;

    protected AlertDialog alertDialog;

    private boolean visible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false); // attachToRoot 设置为false
        } else {
            if (container != null) {
                container.removeView(rootView); // 保证rootView没有添加到任何地方
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArguments(savedInstanceState);
        initView(view);
        initData();
        initViews();
        initListeners();
        // Because of the isRegistered check, the fragment is registered only once even if its view
        // is recreated; removal happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this) && useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    protected void onLazyInit() {

    }

    /**
     * p_ forwards to onLazyInit, which is the hook subclasses override.
     */
    @Override
    public void p_() {
        onLazyInit();
    }

    @CallSuper
    protected void initView(View rootView) {

    }

    protected boolean useEventBus() {
        return false;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initData() {

    }

    protected void initArguments(Bundle savedInstanceState) {

    }

    protected abstract void initListeners();

    protected abstract void initViews();

    public abstract String getPageName();

    @Override
    public void onResume() {
        super.onResume();
        // getPageName must return the same value here and in onPause so that start and end pair
        // up.
        TrackerHub.onPageStart(getPageName());
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackerHub.onPageEnd(getPageName());
        visible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its parent before the reference is dropped.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this) && useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showToast(String msg) {
        ToastUtils.showCenterAt(AppController.getContext(), msg);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        showDialog(message, cancelable, null);
    }

    public void showDialog(String content, boolean cancelable, AnimatedDialogFragment.DismissCallback callback) {
        // Closes any earlier dialog before storing the new one.
        DialogHelper.dismissDialog(alertDialog);
        // Uses the context saved in onAttach, so this must not run before the fragment is
        // attached.
        alertDialog = DialogHelper.showProcessingDialog(context, content, cancelable);
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void showLoading(String message) {
        showLoadingDialog(message, true);
    }

    public void dismissLoading() {
        DialogHelper.dismissDialog(alertDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BadgeBean bean) {

    }
}

/*
 * Dialog that hosts the gift panel and connects it to a presenter and the event bus. initView
 * creates the PresentPresenter and the PresentPanel, binds views and starts the presenter. It then
 * passes the fragment arguments to the panel and binds listeners last. onDestroyView shuts down
 * both objects. Event-bus subscribers forward balance changes, person changes and balance error
 * codes to the panel. setGiftList passes presenter results on to it.
 */
package com.zenmelin.wanya.module.present;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.CountBean;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.event.TextRequest;
import com.zenmelin.wanya.widget.BaseBottomDialog;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PresentDialog extends BaseBottomDialog implements PresentContract.GiftListView {

    private PresentPanel panel;
    private PresentContract.Presenter presenter;
    private View rootView;

    @Override
    protected void initView(View rootView) {
        this.rootView = rootView;
        // The presenter gets this dialog as its view, and the panel gets that same presenter. Gift
        // lists therefore go from the presenter through the dialog to the panel.
        presenter = new PresentPresenter(this);
        panel = new PresentPanel(this, getContext(), presenter);
        panel.bindViews(rootView);
        presenter.onStart();
        panel.readArguments(getArguments());
        panel.bindListeners();
    }

    public View getRootView() {
        return rootView;
    }

    public void showToast(String msg) {
        ToastUtils.showCenter(msg);
    }

    /**
     * True unless entry_type is TYPE_2. A missing key counts as TYPE_1, but missing arguments give
     * false.
     */
    public boolean isNormalEntry() {
        return getArguments() != null
                && getArguments().getInt("entry_type", PresentType.TYPE_1) != PresentType.TYPE_2;
    }

    @Override
    protected void applyDimAmount() {
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // A missing entry_type key counts as TYPE_1 and dims at 0.4. Missing arguments give no
            // dimming at all.
            WindowManager.LayoutParams params = window.getAttributes();
            // Only dim the background when opened with entry type 1
            params.dimAmount = getArguments() != null
                    && getArguments().getInt("entry_type", PresentType.TYPE_1) == PresentType.TYPE_1 ? 0.4f : 0f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter goes first: it clears its subscriptions and drops its view reference, so
        // no result arrives after the panel is released.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (panel != null) {
            panel.release();
        }
        super.onDestroyView();
    }

    /**
     * Only writes into an arguments bundle that already exists; on a dialog without arguments the
     * id is dropped. Returns this so calls can be chained.
     */
    public PresentDialog setUserId(String userId) {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putString("userId", userId);
            setArguments(arguments);
        }
        return this;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_easy_present;
    }

    @Override
    public void setGiftList(List<GiftItem> list) {
        if (panel != null) {
            panel.setGiftList(list);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * SoundBean and TagListBean events both cause the same balance refresh; their contents are not
     * used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateDiamondEvent(SoundBean soundBean) {
        if (panel != null) {
            panel.refreshBalances();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateCoinEvent(TagListBean soundBean) {
        if (panel != null) {
            panel.refreshBalances();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonListChnagedEvent(TextRequest event){
        if(panel!=null){
            panel.selectPerson(event.text);
        }
    }

    /**
     * Receives the CountBean that PresentPresenter posts when a send fails with code 511, 512 or
     * 513.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceNotEnoughEvent(CountBean countBean) {
        if (panel != null) {
            panel.onCountEvent(countBean);
        }
    }

    /**
     * Stores roomNo and the person list for the panel to read in initView; setUserId can add a
     * userId later.
     */
    public static PresentDialog newInstance(int entryType, String roomNo, ArrayList<PersonPopItem> defaultUserIds) {
        Bundle args = new Bundle();
        PresentDialog fragment = new PresentDialog();
        args.putInt("entry_type", entryType);
        args.putParcelableArrayList("person_list", defaultUserIds);
        args.putString("roomNo", roomNo);
        fragment.setArguments(args);
        return fragment;
    }
}

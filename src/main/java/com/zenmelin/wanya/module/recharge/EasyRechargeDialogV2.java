/*
 * Bottom sheet that lists diamond products in a four-column grid, with the user's diamond and coin
 * balances above it. initCloseButton builds the presenter, views and adapter. initViews wires item
 * clicks to either a payment dialog or the goods detail dialog, and initData starts the product
 * load and fills the balances. The presenter reports back through onDataLoaded, and balance events
 * arriving on the main thread refresh the numbers and close the dialog.
 */
package com.zenmelin.wanya.module.recharge;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.app.chat.R;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment;
import com.zenmelin.wanya.widget.dialog.GoodsDetailDialog;
import com.zenmelin.wanya.widget.dialog.PaymentMethodDialog;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷充值选钻石界面
 */

public class EasyRechargeDialogV2 extends AnimatedDialogFragment implements RechargeContract.DataCallback {

    private RechargeContract.Presenter presenter;
    private EasyRechargeAdapterV2 adapter;
    private RecyclerView recyclerView;
    private TextView diamondNumView, coinNumView;

    @Override
    protected String getPageName() {
        return RechargeDialog.class.getSimpleName();
    }


    @Override
    protected void initCloseButton(View rootView) {
        super.initCloseButton(rootView);
        // No exchange callback is passed, so this dialog hears only product-list results from the
        // presenter.
        presenter = new RechargePresenter(this, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The divider is added only when the drawable resolves; otherwise the grid has no
        // separators.
        final Drawable divider = ContextCompat.getDrawable(context, com.zenmelin.wanya.R.drawable.divider_easy_recharge);
        if (divider != null) {
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            dividerDecoration.setDrawable(divider);
            recyclerView.addItemDecoration(dividerDecoration);
        }
        diamondNumView = rootView.findViewById(com.zenmelin.wanya.R.id.diamond_num_tv);
        coinNumView = rootView.findViewById(com.zenmelin.wanya.R.id.coin_num_tv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new EasyRechargeAdapterV2();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        // Needs the adapter created in initCloseButton.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                // Recharge items open payment; the appended exchange placeholder opens the goods
                // detail dialog.
                if (item instanceof Recharge) {
                    showPaymentDialog((Recharge) item);
                } else {
                    showGoodsDetail();
                }
            }
        });
    }

    public void refreshBalances() {
        // Counts come from the shared inventory and are shortened for display by
        // AppHelper.formatCountShort.
        diamondNumView.setText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
        coinNumView.setText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
    }

    @Override
    protected void initData() {
        // The load completes later through onDataLoaded, while the balances are filled at once
        // from local state.
        presenter.load();
        refreshBalances();
    }

    private void showGoodsDetail() {
        GoodsDetailDialog dialog = new GoodsDetailDialog(context, 3);
        dialog.show();
    }

    private void showPaymentDialog(Recharge recharge) {
        PaymentMethodDialog dialog = new PaymentMethodDialog(context, recharge);
        dialog.show();
        // Reported once the payment dialog is shown, before any payment outcome is known.
        EventTracker.reportOrderCreate(recharge);
    }

    @Override
    protected int getLayoutId() {
        return com.zenmelin.wanya.R.layout.fragment_easy_recharge_v2;
    }

    public static EasyRechargeDialogV2 newInstance() {
        // The arguments bundle stays empty; this dialog takes no parameters.
        Bundle args = new Bundle();
        EasyRechargeDialogV2 fragment = new EasyRechargeDialogV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        // Both a back press and a touch outside close this version.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void applyWindowLayout() {
        // Transparent, full-width, content-high window pinned to the bottom with a 0.3 dim; the
        // animation style is looked up by name at run time.
        dialog.getWindow().setBackgroundDrawableResource(com.zenmelin.wanya.R.color.colorTransparent);
        dialog.getWindow().setDimAmount(0.3f);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = ResourceHelper.getStyleId("BottomPushAnimation");
        params.width = MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    protected boolean shouldDimBackground() {
        return false;
    }

    @Override
    protected AnimatorSet createExitAnimator(View target) {
        return null;
    }

    @Override
    protected AnimatorSet createEnterAnimator(View target) {
        return null;
    }

    @Override
    public void onDataLoaded(List<Object> data) {
        // Guards against data arriving before the adapter exists; after a failed load the
        // presenter passes null here.
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    @Override
    protected boolean usesEventBus() {
        // Opts in to event delivery for the two @Subscribe handlers below.
        return true;
    }

    /**
     * Any SoundBean event refreshes both balances and then closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateDiamondEvent(SoundBean event) {
        refreshBalances();
        dismiss();
    }

    /**
     * TagListBean events are handled the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateCoinEvent(TagListBean event) {
        refreshBalances();
        dismiss();
    }

}

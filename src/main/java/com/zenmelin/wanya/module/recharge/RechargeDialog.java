/*
 * Bottom sheet listing diamond products in a four-column grid under the user's diamond and coin
 * balances, with its behaviour switched by a type argument. initCloseButton reads that type and
 * builds the presenter, views and adapter. initViews wires the close button and item clicks, and
 * initData starts the product load and fills the balances. Results return through onDataLoaded,
 * and balance-change events refresh the numbers.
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

public class RechargeDialog extends AnimatedDialogFragment implements RechargeContract.DataCallback {

    /**
     * Value 1 shows the close button, hides the title, blocks closing by touching outside and
     * keeps the dialog open after balance events. Any other value, including the 0 left when no
     * arguments were set, does the reverse.
     */
    private int type;
    private RechargeContract.Presenter presenter;
    private EasyRechargeAdapter adapter;
    private RecyclerView recyclerView;
    private View closeView;
    private TextView diamondNumView, coinNumView;
    private TextView titleView;

    @Override
    protected String getPageName() {
        return RechargeDialog.class.getSimpleName();
    }


    @Override
    protected void initCloseButton(View rootView) {
        super.initCloseButton(rootView);
        if (getArguments() != null) {
            // Read before the views below are configured, since title and close-button visibility
            // depend on it.
            type = getArguments().getInt("type");
        }
        // Null exchange callback: this dialog receives only product-list results.
        presenter = new RechargePresenter(this, null);
        closeView = rootView.findViewById(R.id.btn_close);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        titleView = rootView.findViewById(ResourceHelper.getId("title_tv"));
        if (type == 1) {
            titleView.setVisibility(View.GONE);
            closeView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
        }
        // Separators appear only when the divider drawable resolves.
        final Drawable divider = ContextCompat.getDrawable(context, com.zenmelin.wanya.R.drawable.divider_easy_recharge);
        if (divider != null) {
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            dividerDecoration.setDrawable(divider);
            recyclerView.addItemDecoration(dividerDecoration);
        }
        diamondNumView = rootView.findViewById(ResourceHelper.getId("diamond_num_tv"));
        coinNumView = rootView.findViewById(ResourceHelper.getId("coin_num_tv"));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new EasyRechargeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        // The close button is visible only for type 1, but the listener is set either way.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                // Recharge items open payment; the placeholder appended by the data source opens
                // the goods detail dialog.
                if (item instanceof Recharge) {
                    showPaymentDialog((Recharge) item);
                } else {
                    showGoodsDetail();
                }
            }
        });
    }

    public void refreshBalances() {
        // Reads the shared inventory counts and shortens them with AppHelper.formatCountShort.
        diamondNumView.setText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
        coinNumView.setText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
    }

    @Override
    protected void initData() {
        // Products arrive later via onDataLoaded; balances are shown at once from local state.
        presenter.load();
        refreshBalances();
    }

    private void showGoodsDetail() {
        GoodsDetailDialog dialog = new GoodsDetailDialog(context, 3);
        dialog.show();
    }

    private void showPaymentDialog(Recharge recharge) {
        // Unlike EasyRechargeDialogV2, no order-create report is sent here.
        PaymentMethodDialog dialog = new PaymentMethodDialog(context, recharge);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return com.zenmelin.wanya.R.layout.fragment_easy_recharge;
    }

    /**
     * Pass 1 for the variant with a close button that stays open after purchases; other values
     * give the titled variant that closes on an outside touch.
     */
    public static RechargeDialog newInstance(int type) {
        Bundle args = new Bundle();
        RechargeDialog fragment = new RechargeDialog();
        args.putInt("type", type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        dialog.setCancelable(true);
        // Type 1 closes only by a back press or the close button; other types also close on an
        // outside touch.
        if (type == 1) {
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void applyWindowLayout() {
        // Same transparent bottom window as the V2 dialog, but the animation style comes straight
        // from the R class.
        dialog.getWindow().setBackgroundDrawableResource(com.zenmelin.wanya.R.color.colorTransparent);
        dialog.getWindow().setDimAmount(0.3f);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = com.zenmelin.wanya.R.style.BottomPushAnimation;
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
        // Skips data that arrives before the adapter exists; a failed load delivers null.
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateDiamondEvent(SoundBean event) {
        // SoundBean events always refresh the balances; only dialogs whose type is not 1 then
        // close.
        refreshBalances();
        if (type != 1) {
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateCoinEvent(TagListBean event) {
        // Same handling for TagListBean events.
        refreshBalances();
        if (type != 1) {
            dismiss();
        }
    }

}

/*
 * Shows one shop decoration with its picture, description and expiry, and buys it through the shop
 * API when one of its purchase buttons is tapped and the balance covers that option. A successful
 * purchase applies the returned loot to the local inventory, tells the listener the new totals and
 * the items received, and closes the dialog. Failures only show a toast and leave the dialog open.
 * The purchase request is held in a CompositeDisposable created in initViews and cleared on
 * dismiss.
 */
package com.zenmelin.wanya.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.ExchangeBody;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.LootResult;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.store.adapter.DecorationBuyAdapter;
import com.zenmelin.wanya.module.store.ui.RechargeActivity;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.TimeUtils;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 装扮详情弹出框
 * The buy options come from the item's price, "currency:price:days" entries joined by "|"
 * (AppHelper.parseGoodsOptions); one button each. An option the balance does not cover opens the recharge prompt.
 */
public class DecorationDetailDialog extends CompatDialog {

    /**
     * Must not be null: initViews reads its fields straight away.
     */
    private final ShopResult.ShopItem decoration;
    /**
     * Optional; with no listener the purchase still goes through but nothing outside is told.
     */
    private DecorationChangeListener listener;
    /**
     * Created in initViews, not at construction, which is why onDismiss checks it for null.
     */
    private CompositeDisposable disposables;

    public DecorationDetailDialog(Context context, ShopResult.ShopItem decoration) {
        super(context);
        this.decoration = decoration;
    }

    public void setListener(DecorationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_decoration_detail;
    }

    @Override
    protected void initViews(View contentView) {
        // Must exist before any option button can be tapped, since buy adds its request here.
        disposables = new CompositeDisposable();

        ImageView goodsImage = findViewById(R.id.goods_img_iv);
        TextView goodsName = findViewById(R.id.goods_name_tv);
        TextView goodsDetail = findViewById(R.id.goods_detail_tv);
        TextView validTime = findViewById(R.id.valid_time_tv);
        RecyclerView buyOptions = findViewById(R.id.buy_option_rv);

        goodsName.setText(decoration.name);
        goodsDetail.setText(decoration.desc);
        // Same image rule as the store grid: home and microphone decor get rounded corners.
        if ("home_decor".equals(decoration.type) || "microphone".equals(decoration.type)) {
            ImageLoader2.with(getContext())
                    .load(decoration.icon)
                    .error(0)
                    .placeholder(0)
                    .apply(new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(8)))
                    .into(goodsImage);
        } else {
            // Every other decoration type gets a plain image sized to the view.
            ImageLoader2.loadImageSized(getContext(), goodsImage, decoration.icon);
        }

        // expT is set once the decoration is owned: "-1" for permanent, else the expiry in seconds.
        if (TextUtils.isEmpty(decoration.expT) || "0".equals(decoration.expT)) {
            validTime.setVisibility(View.GONE);
        } else if ("-1".equals(decoration.expT)) {
            validTime.setText("期限：永久");
        } else {
            validTime.setText("期限：" + TimeUtils.formatEpochSeconds(Long.parseLong(decoration.expT)));
        }

        final DecorationBuyAdapter adapter = new DecorationBuyAdapter();
        buyOptions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        buyOptions.setAdapter(adapter);
        // A decoration with no price string gets an empty option row, so nothing can be bought.
        adapter.setNewData(TextUtils.isEmpty(decoration.price)
                ? new java.util.ArrayList<ShopResult.ShopGoodsOption>() : AppHelper.parseGoodsOptions(decoration.price));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                ShopResult.ShopGoodsOption option = adapter.getItem(position);
                // The option's own currency decides; a short balance never sends a request and
                // opens the recharge prompt for that currency instead.
                if (AppHelper.canAfford(option)) {
                    buy(option);
                } else {
                    showRechargePrompt(option.buyType);
                }
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showRechargePrompt(String currencyId) {
        // Confirming opens the recharge screen and closes both the prompt and this dialog;
        // cancelling leaves this dialog open.
        DialogHelper.showConfirmDialog(getContext(), AppHelper.getRechargeMessage(currencyId),
                AppHelper.getRechargeTitle(currencyId), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RechargeActivity.start(getContext());
                        dialog.dismiss();
                        dismiss();
                    }
                });
    }

    /**
     * 购买装扮
     * The currency entries of the loot update the balances; the decoration's own entry goes to
     * onDecorationBought.
     */
    @SuppressLint("CheckResult")
    private void buy(ShopResult.ShopGoodsOption option) {
        // buyAmount is held as a string in the option and parsed to an int for the request body.
        disposables.add(RetrofitClient.api().buyGoodsV2(ExchangeBody.create(option.goodsAmount, decoration.metaId, "1",
                Integer.parseInt(option.buyAmount), option.buyType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<LootResult.LootData>>() {
                    @Override
                    public void accept(ApiResponse<LootResult.LootData> response) throws Exception {
                        // Three outcomes: a refused request shows the server's message, success
                        // with no loot counts as failure, and anything else is a purchase.
                        if (!response.isSuccess()) {
                            ToastUtils.showCenterAt(null, response.msg);
                        } else if (response.data == null || response.data.loot == null || response.data.loot.size() == 0) {
                            ToastUtils.showCenterAt(null, "购买失败");
                        } else {
                            // The totals are read back from the inventory after applyUpdates, so
                            // they already include this purchase; they are sent only when
                            // applyUpdates returns true and a listener is set.
                            if (AppHelper.applyUpdates(response.data.loot) && listener != null) {
                                listener.onDiamondChanged(UserManager.getInstance().getInventory().getDiamondCount());
                                listener.onCoinChanged(UserManager.getInstance().getInventory().getCoinCount());
                            }
                            // Every loot whose id is neither of the two listed ids gets its own
                            // callback, so one purchase can report several items.
                            for (Loot loot : response.data.loot) {
                                if (!"10001".equals(loot.lootId) && !"10002".equals(loot.lootId) && listener != null) {
                                    listener.onDecorationBought(loot);
                                }
                            }
                            MusicManager.getInstance().playSound(SoundEffects.SoundIds.BOX_PLUZZ);
                            ToastUtils.showCenterAt(getContext(), "购买成功");
                            // Dismissing clears the disposables, so nothing more arrives for this
                            // dialog.
                            dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors end here; the balance and the dialog stay as
                        // they were.
                        ToastUtils.showCenterAt(null, "购买失败");
                    }
                }));
    }

    @Override
    protected void initData() {
        // Both tapping outside and the back key close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        // Centred at 80% of the screen width, like the goods detail dialog.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is 80% of the screen: a 1080 px wide screen gives an 864 px dialog.
        lp.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.80f);
        window.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Guards the case where the dialog is dismissed before initViews has created the
        // disposables.
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * The values passed to the first two are final totals, not deltas.
     */
    public interface DecorationChangeListener {

        void onDiamondChanged(int diamonds);

        void onCoinChanged(int coins);

        /**
         * Called once for each loot of a purchase that is not a currency entry.
         */
        void onDecorationBought(Loot loot);
    }
}

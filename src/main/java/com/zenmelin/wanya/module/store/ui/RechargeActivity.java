/*
 * Lists diamond products from the server in a grid, with coin and diamond totals at the top, an
 * entry that opens a coin exchange dialog, and a title action that opens BackpackActivity.
 * initToolbar binds the views and shows totals from the cached inventory, then initData loads the
 * product list. Tapping a product opens a payment dialog and records whether it is a
 * first-recharge product, which later decides whether a SoundBean event reloads the list. Currency
 * changes arrive from dialog callbacks or CurrencyUpdateEvent and update both the display and
 * AppHelper's counts.
 */
package com.zenmelin.wanya.module.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.CurrencyUpdateEvent;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.listener.ThrottledAdapterItemClickListener;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.ProductIconMapper;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wanya.widget.CommonCurrencyView;
import com.zenmelin.wanya.widget.dialog.GoodsDetailDialog;
import com.zenmelin.wanya.widget.dialog.PaymentMethodDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends WanYaBaseActivity implements View.OnClickListener {

    private BaseTitleView titleView;
    private CommonCurrencyView currencyView;
    private GridView diamondGrid;
    private DiamondAdapter adapter;
    private LinearLayout exchangeCoinLayout;
    /**
     * Copied from the firstRecharge flag of the last tapped product; it is false until a product
     * is tapped.
     */
    private boolean useDiamondMode;

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initViews() {
        exchangeCoinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog's currency callbacks route to onDiamondsChanged and onCoinsChanged;
                // its item-use callback is not acted on.
                GoodsDetailDialog dialog = new GoodsDetailDialog(activity, 3);
                dialog.setListener(new GoodsDetailDialog.GoodsChangeListener() {

                    @Override
                    public void onDiamondChanged(int diamonds) {
                        RechargeActivity.this.onDiamondsChanged(diamonds);
                    }

                    @Override
                    public void onCoinChanged(int coins) {
                        RechargeActivity.this.onCoinsChanged(coins);
                    }

                    @Override
                    public void onGoodsUseChanged(int mode, String itemId, boolean used) {

                    }
                });
                dialog.show();
            }
        });
        adapter = new DiamondAdapter(activity);
        diamondGrid.setAdapter(adapter);
        diamondGrid.setOnItemClickListener(new ThrottledAdapterItemClickListener() {

            @Override
            protected void onThrottledItemClick(View view, int index) {
                // The first-recharge flag is recorded after the dialog opens; a null item leaves
                // useDiamondMode unchanged.
                DiamondListResponse.Products products = adapter.getItem(index);
                new PaymentMethodDialog(activity, products).show();
                if (products != null) {
                    setDiamondMode(products.firstRecharge);
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadDiamondItems();
    }

    private void loadDiamondItems() {
        // The "101" argument is passed as is, and each product's localName is filled from its
        // productId before the grid is updated.
        RetrofitClient.api().getDiamondItemList("101").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<DiamondListResponse.DiamondProductList>>() {
                    @Override
                    public void onSuccess(ApiResponse<DiamondListResponse.DiamondProductList> result) {
                        if (result.code == 0) {
                            if (result.data.products != null) {
                                for (DiamondListResponse.Products products : result.data.products) {
                                    products.localName = AppHelper.getProductSuffix(products.productId);
                                }
                                // Clearing first makes a reload replace the grid's items instead
                                // of appending to them.
                                adapter.clear();
                                adapter.addAll(result.data.products);
                                adapter.notifyDataSetChanged();
                            }else {
                                // A zero code with a null list shows the server message; non-zero
                                // codes change nothing.
                                ToastUtils.showCenterAt(null, result.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView = (BaseTitleView) findViewById(R.id.title_view7);
        currencyView = (CommonCurrencyView) findViewById(R.id.currency_view);
        currencyView.clearDrawables();
        diamondGrid = (GridView) findViewById(R.id.diamond_gv);
        exchangeCoinLayout = (LinearLayout) findViewById(R.id.exchange_coin_ll);
        // The title bar's right action opens the backpack screen over this one.
        titleView.setupRightView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackpackActivity.start(RechargeActivity.this);
            }
        });
        // Initial totals come from the cached inventory; later changes come through the handlers
        // below.
        refreshDiamonds();
        refreshCoins();
    }

    private void refreshDiamonds() {
        currencyView.setupDiamondText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
    }

    private void refreshCoins() {
        currencyView.setupCoinText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Updates the shown text and passes the raw amount to AppHelper.updateDiamondCount;
     * formatCountShort affects only the text.
     */
    public void onDiamondsChanged(int diamonds) {
        currencyView.setupDiamondText(AppHelper.formatCountShort(diamonds));
        AppHelper.updateDiamondCount(diamonds);
    }

    public void setDiamondMode(boolean firstCharge) {
        useDiamondMode = firstCharge;
    }

    public void onCoinsChanged(int coins) {
        currencyView.setupCoinText(AppHelper.formatCountShort(coins));
        AppHelper.updateCoinCount(coins);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDimondUpdateEvent(SoundBean bean) {
        // If a first-recharge product was tapped, the list is also reloaded, so each product's
        // firstRecharge flag and bonus label come fresh from the server. Otherwise only the
        // diamond total is redrawn from the cached inventory.
        if (useDiamondMode) {
            refreshDiamonds();
            loadDiamondItems();
        } else {
            refreshDiamonds();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrencyUpdateEvent(CurrencyUpdateEvent c) {
        // 10001 carries diamonds and 10002 carries coins, matching what MoreDecorationActivity
        // posts; any other id is ignored.
        if ("10001".equals(c.getCurrencyId())) {
            currencyView.setupDiamondText(AppHelper.formatCountShort(c.getAmount()));
            AppHelper.updateDiamondCount(c.getAmount());
        } else if ("10002".equals(c.getCurrencyId())) {
            currencyView.setupCoinText(AppHelper.formatCountShort(c.getAmount()));
            AppHelper.updateCoinCount(c.getAmount());
        }
    }

    /**
     * Uses the stock ArrayAdapter row with diamond_price_tv as its text view, then fills the other
     * fields itself.
     */
    private static class DiamondAdapter extends ArrayAdapter<DiamondListResponse.Products> {

        DiamondAdapter(@NonNull Context context) {
            super(context, R.layout.layout_diamond_item_info, R.id.diamond_price_tv);
        }

        @Override
        @SuppressLint("")
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // super.getView inflates or reuses the row and writes the item's toString into
            // diamond_price_tv; that text is overwritten with the price below.
            convertView = super.getView(position, convertView, parent);
            DiamondListResponse.Products products = getItem(position);
            // Ids are looked up by name on every call, since no view holder is kept.
            ImageView diamondImageView = (ImageView) convertView.findViewById(ResourceHelper.getId("diamond_img_iv"));
            TextView diamondNumberView = (TextView) convertView.findViewById(ResourceHelper.getId("diamond_num_tv"));
            TextView diamondFirstView = (TextView) convertView.findViewById(ResourceHelper.getId("diamond_first_tv"));
            TextView diamondPriceView = (TextView) convertView.findViewById(ResourceHelper.getId("diamond_price_tv"));

            if (products != null) {
                // First-recharge items show the badge and the count with the bonus; example: count
                // 60 and bonus 6 display as 60+6. Other items hide the badge, which matters
                // because rows are reused.
                if (products.firstRecharge) {
                    diamondFirstView.setVisibility(View.VISIBLE);
                    diamondNumberView.setText(products.diamondCount + "+" + products.firstRechargeBonus);
                } else {
                    diamondNumberView.setText(products.diamondCount);
                    diamondFirstView.setVisibility(View.GONE);
                }
                // Concatenating an empty string turns the price into text whatever its type.
                diamondPriceView.setText(products.price + "");
                // The icon is picked from the productId.
                diamondImageView.setImageResource(ProductIconMapper.getDiamondIcon(products.productId));
            }
            return convertView;
        }
    }
}

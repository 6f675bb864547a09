/*
 * Shows a grid of diamond recharge packs and opens a payment dialog when a pack is tapped. The
 * presenter comes from createPresenter. It answers a load by calling showDiamondProducts, which
 * replaces the adapter's contents. initViews and refresh both start that same load. The host
 * activity must implement StoreListener, and the reference is held from onAttach to onDetach. The
 * host receives coin and diamond changes from the exchange dialog and the first-recharge flag of a
 * tapped pack. Of the ProductCallback methods, only showDiamondProducts does anything here.
 */
package com.zenmelin.wanya.module.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.listener.ThrottledAdapterItemClickListener;
import com.zenmelin.wanya.module.store.StoreListener;
import com.zenmelin.wanya.module.store.contract.ProductContracts;
import com.zenmelin.wanya.module.store.presenter.StorePresenter;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.http.result.GoodsResponse;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.util.ProductIconMapper;
import com.zenmelin.wanya.widget.dialog.GoodsDetailDialog;
import com.zenmelin.wanya.widget.dialog.PaymentMethodDialog;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

public class DiamondFragment extends BaseMvpFragment implements ProductContracts.ProductCallback {

    /**
     * Set in onAttach and cleared in onDetach. The item click path checks it for null; the
     * exchange dialog listener uses it directly.
     */
    private StoreListener callback;
    private GridView gridView;
    /**
     * Created in initListeners and read by both the item click handler and showDiamondProducts.
     */
    private DiamondAdapter adapter;
    private LinearLayout exchangeCoinLayout;

    public static DiamondFragment newInstance() {
        // The bundle stays empty; the fragment reads no arguments.
        Bundle args = new Bundle();
        DiamondFragment fragment = new DiamondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AlertDialog dialog;

    @Override
    protected Presenter createPresenter() {
        // Because createStorePresenter is protected, a subclass can supply another ProductView.
        // initViews and refresh cast the resulting presenter back to ProductView.
        return createStorePresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without StoreListener fail at attach time rather than at its
        // first callback.
        if (context instanceof StoreListener) {
            callback = (StoreListener)context;
        }else {
            throw new IllegalArgumentException("activity must implements OnFragmentCallback");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        gridView = view.findViewById(R.id.diamond_gv);
        exchangeCoinLayout = view.findViewById(R.id.exchange_coin_ll);
    }

    @Override
    protected void initListeners() {
        exchangeCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coin changes are passed on as onCountChanged and diamond changes as
                // onIndexChanged. Goods-use changes are ignored here.
                GoodsDetailDialog dialog = new GoodsDetailDialog(activity, 3);
                dialog.setListener(new GoodsDetailDialog.GoodsChangeListener() {
                    @Override
                    public void onCoinChanged(int coin) {
                        callback.onCountChanged(coin);
                    }

                    @Override
                    public void onDiamondChanged(int diamond) {
                        callback.onIndexChanged(diamond);
                    }
                    @Override
                    public void onGoodsUseChanged(int avatar, String cardUrl, boolean vip) {

                    }
                });
                dialog.show();
            }
        });
        adapter = new DiamondAdapter(context);
        gridView.setAdapter(adapter);
        // Clicks arrive through onThrottledItemClick instead of the plain onItemClick.
        gridView.setOnItemClickListener(new ThrottledAdapterItemClickListener() {
            @Override
            protected void onThrottledItemClick(View view, int position) {
                DiamondListResponse.Products item = adapter.getItem(position);
                // The payment dialog is built and shown even if getItem returned null. onToggled
                // only fires for a non-null pack while a host is attached.
                PaymentMethodDialog clickDialog = new PaymentMethodDialog(context, item);
                clickDialog.show();
                if (callback != null && item != null) {
                    callback.onToggled(item.firstRecharge);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host activity so the fragment no longer holds it after detaching.
        this.callback = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diamond;
    }

    @Override
    protected void initViews() {
        // This cast holds because createStorePresenter returns a ProductView.
        ProductContracts.ProductView productView = (ProductContracts.ProductView) presenter;
        productView.loadDiamondProducts();
    }

    @Override
    public String getPageName() {
        return DiamondFragment.class.getSimpleName();
    }



    protected ProductContracts.ProductView createStorePresenter() {
        return new StorePresenter(this);
    }

    @Override
    public void showProducts(List<GoodsResponse.Goods> products) {

    }

    @Override
    public void showDiamondProducts(List<DiamondListResponse.Products> diamondProducts) {
        // The whole list is replaced rather than appended to, so each load shows exactly the
        // latest response.
        adapter.clear();
        adapter.addAll(diamondProducts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHeadDecorations(ShopResult.ShopGoodsList shopGoods) {

    }

    @Override
    public void showHomeDecorations(ShopResult.ShopGoodsList shopGoods) {

    }

    @Override
    public void showMicrophoneDecorations(ShopResult.ShopGoodsList shopGoods) {

    }

    /**
     * Public reload for the host. It starts the same load as initViews, and the results come back
     * through showDiamondProducts.
     */
    public void refresh() {
        ProductContracts.ProductView productView = (ProductContracts.ProductView) presenter;
        productView.loadDiamondProducts();
    }

    /**
     * Relies on ArrayAdapter's row inflation and recycling with layout_diamond_item_info. The base
     * getView writes the item's toString into diamond_price_tv, and this getView then overwrites
     * it.
     */
    private static class DiamondAdapter extends ArrayAdapter<DiamondListResponse.Products> {

        DiamondAdapter(@NonNull Context context) {
            super(context, R.layout.layout_diamond_item_info, R.id.diamond_price_tv);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            DiamondListResponse.Products products = getItem(position);
            // Views are looked up by name through ResourceHelper on every bind, not through R ids.
            ImageView imgIv = view.findViewById(ResourceHelper.getId("diamond_img_iv"));
            TextView numTv = view.findViewById(ResourceHelper.getId("diamond_num_tv"));
            TextView tipTv = view.findViewById(ResourceHelper.getId("diamond_first_tv"));
            TextView priceTv = view.findViewById(ResourceHelper.getId("diamond_price_tv"));
            if (products != null) {
                // Both branches set tipTv's visibility because rows are recycled and could keep
                // the previous pack's state. Example: diamondCount 60, bonus 6 with firstRecharge
                // shows "60+6" and the tip.
                if (products.firstRecharge) {
                    tipTv.setVisibility(View.VISIBLE);
                    numTv.setText(products.diamondCount + "+" + products.firstRechargeBonus);
                } else {
                    numTv.setText(products.diamondCount);
                    tipTv.setVisibility(View.GONE);
                }
                // The price gets a yuan sign prefix. ProductIconMapper picks the icon from
                // productId.
                priceTv.setText("¥"+products.price);
                imgIv.setImageResource(ProductIconMapper.getDiamondIcon(products.productId));

            }
            return view;
        }

    }
}

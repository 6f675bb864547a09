/*
 * Shows the goods of one store type in a grid and opens a goods detail dialog for a tapped item.
 * initViews reads the "type" argument and passes it to the presenter's loadGoods. The presenter
 * answers with showProducts, which keeps the list in goodsList and refills the adapter. The click
 * handler indexes goodsList by the grid position, so goodsList and the adapter must hold the same
 * items in the same order. The host activity must implement StoreListener, and receives coin and
 * diamond changes from the dialog.
 */
package com.zenmelin.wanya.module.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.module.store.StoreListener;
import com.zenmelin.wanya.module.store.contract.ProductContracts;
import com.zenmelin.wanya.module.store.presenter.StorePresenter;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.http.result.GoodsResponse;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.widget.dialog.GoodsDetailDialog;
import com.zenmelin.wanya.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseMvpFragment implements ProductContracts.ProductCallback {

    private StoreListener callback;

    /**
     * The type is stored under "type", the key initViews reads back.
     */
    public static StoreFragment newInstance(String type) {
        Bundle args = new Bundle();
        StoreFragment fragment = new StoreFragment();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private GridView gridView;
    private GoodsAdapter adapter;
    /**
     * Starts empty and is replaced by the list object that showProducts receives. Clicks before
     * the first load have nothing to index.
     */
    private List<GoodsResponse.Goods> goodsList = new ArrayList<>();

    @Override
    protected Presenter createPresenter() {
        return createStorePresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StoreListener) {
            callback = (StoreListener)context;
        }else {
            throw new IllegalArgumentException("activity must implements OnFragmentCallback");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        gridView = view.findViewById(R.id.store_gv);
    }

    @Override
    protected void initListeners() {
        adapter = new GoodsAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is built with the activity, the value 1 and the goods item at
                // position i.
                GoodsDetailDialog dialog = new GoodsDetailDialog(getActivity(), 1, goodsList.get(i));
                dialog.show();
                dialog.setListener(new GoodsDetailDialog.GoodsChangeListener() {
                    @Override
                    public void onCoinChanged(int coin) {
                        // Coin goes to onCountChanged and diamond to onIndexChanged.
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
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initViews() {
        // Without arguments no load starts and the grid stays empty. A bundle without "type" still
        // passes null to loadGoods.
        if (getArguments() != null) {
            String type = getArguments().getString("type");
            ProductContracts.ProductView productView = (ProductContracts.ProductView) presenter;
            productView.loadGoods(type);
        }
    }

    @Override
    public String getPageName() {
        return StoreFragment.class.getSimpleName();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    protected ProductContracts.ProductView createStorePresenter() {
        return new StorePresenter(this);
    }

    @Override
    public void showProducts(List<GoodsResponse.Goods> products) {
        // The reference is kept for click lookups. Items are added in list order, so positions in
        // the grid match indices in goodsList.
        goodsList = products;
        adapter.clear();
        adapter.addAll(goodsList);
    }

    @Override
    public void showDiamondProducts(List<DiamondListResponse.Products> diamondProducts) {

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
     * Rows use layout_store_item_info. The base getView writes each item's toString into
     * goods_discount_tv before getView fills in the real texts.
     */
    private static class GoodsAdapter extends ArrayAdapter<GoodsResponse.Goods> {

        GoodsAdapter(@NonNull Context context) {
            super(context, R.layout.layout_store_item_info, R.id.goods_discount_tv);
        }

        @SuppressLint({"CheckResult", "SetTextI18n"})
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            GoodsResponse.Goods goods = getItem(position);
            ImageView imgIv = view.findViewById(R.id.goods_img_iv);
            TextView nameTv = view.findViewById(R.id.goods_name_tv);
            TextView discountTv = view.findViewById(R.id.goods_discount_tv);
            TextView priceTv = view.findViewById(R.id.goods_price_tv);
            TextView originalPriceTv = view.findViewById(R.id.goods_original_price_tv);
            if (goods != null) {
                nameTv.setText(goods.name);
                priceTv.setText(goods.price);
                // A buyType of "10001" shows the diamond icon beside the price; any other value
                // shows the coin icon.
                priceTv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(
                        "10001".equals(goods.buyType)?
                                R.drawable.icon_zuanshi_v2: R.drawable.icon_jinbi_v2),null, null, null);
                // A discount of 0 or 10 hides both the discount and the original price. Otherwise
                // the original price is ceil(10 × price / discount). For example, price 80 at
                // discount 8 gives 100, and price 45 at discount 7 gives 64.29, rounded up to 65.
                if (Integer.parseInt(goods.discount) == 0 || Integer.parseInt(goods.discount) == 10) {
                    discountTv.setVisibility(View.GONE);
                    originalPriceTv.setVisibility(View.GONE);
                } else {
                    // The discount number is shown followed by a suffix character.
                    discountTv.setText(goods.discount + "\u6298");
                    originalPriceTv.setText(""+(int) Math.ceil((10 * Float.parseFloat(goods.price))/ Float.parseFloat(goods.discount)));
                    discountTv.setVisibility(View.VISIBLE);
                    originalPriceTv.setVisibility(View.VISIBLE);
                }
                // setFlags replaces all of the paint's flags, which is why anti-aliasing is turned
                // back on in the next line.
                originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                originalPriceTv.getPaint().setAntiAlias(true);//抗锯齿
                // The goods icon URL loads into the row's image view.
                ImageLoader2.with(getContext())
                        .load(goods.icon)
                        .placeholder(0)
                        .error(0)
                        .into(imgIv);
            }
            return view;
        }

    }
}

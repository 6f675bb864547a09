/*
 * Drives the decoration store tab. onAttach requires the host activity to implement StoreListener,
 * which gets diamond and coin changes from the purchase dialogs. initViews asks the presenter to
 * load decorations, and the three show callbacks each replace a full list field and give its
 * adapter at most the first six entries. Purchases reported by the detail dialogs, and KeyedResult
 * events from the EventBus, both go through updateOwned. updateOwned writes the new amount into
 * the matching entry and redraws that section.
 */
package com.zenmelin.wanya.module.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.KeyedResult;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.http.result.GoodsResponse;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.listener.ThrottledAdapterItemClickListener;
import com.zenmelin.wanya.module.store.StoreListener;
import com.zenmelin.wanya.module.store.contract.ProductContracts;
import com.zenmelin.wanya.module.store.presenter.StorePresenter;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wanya.widget.dialog.DecorationDetailDialog;
import com.zenmelin.wanya.widget.dialog.HomeDecorationDetailDialog;
import com.zenmelin.wanya.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Decoration tab with three sections: head decor, home decor and microphone. The presenter fills
 * them through showHeadDecorations, showHomeDecorations and showMicrophoneDecorations
 * respectively. Each section shows at most six items and a "more" link to the full list.
 */
public class DecorationFragment extends BaseMvpFragment implements ProductContracts.ProductCallback {

    /**
     * Grid for the head decorations; its adapter is headDecorAdapter.
     */
    private GridView itemGrid;
    // 家居装饰
    private GridView homeDecorGrid;
    // 麦位装饰
    private GridView microphoneGrid;

    private TextView moreHeadDecor, moreHomeDecor, moreMicrophone;

    private LinearLayout headDecorLayout, homeDecorLayout, microphoneLayout;

    private View line1, line2;

    /**
     * Full lists as last received from the presenter. The adapters hold at most their first six
     * entries in the same order, so a grid position can index these lists directly.
     */
    List<ShopResult.ShopItem> headDecorList = new ArrayList<>();
    List<ShopResult.ShopItem> homeDecorList = new ArrayList<>();
    List<ShopResult.ShopItem> microphoneList = new ArrayList<>();

    /**
     * Host activity, set in onAttach and cleared in onDetach; gets balance changes forwarded from
     * the dialogs.
     */
    private StoreListener callback;

    private DecorationAdapter headDecorAdapter;
    private DecorationAdapter homeDecorAdapter;
    private DecorationAdapter microphoneAdapter;


    @Override
    protected Presenter createPresenter() {
        return createStorePresenter();
    }

    /**
     * Stores type in the arguments under "type".
     */
    public static DecorationFragment newInstance(String type) {
        Bundle args = new Bundle();
        DecorationFragment fragment = new DecorationFragment();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host can't take balance callbacks, since the dialogs below
        // forward to callback.
        if (!(context instanceof StoreListener)) {
            throw new IllegalArgumentException("activity must implements OnFragmentCallback");
        }
        callback = (StoreListener) context;
    }


    protected ProductContracts.ProductView createStorePresenter() {
        return new StorePresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        itemGrid = rootView.findViewById(R.id.store_gv);
        homeDecorGrid = rootView.findViewById(R.id.home_decor_gv);
        microphoneGrid = rootView.findViewById(R.id.microphone_gv);

        headDecorLayout = rootView.findViewById(R.id.head_decor_ll);
        homeDecorLayout = rootView.findViewById(R.id.home_decor_ll);
        microphoneLayout = rootView.findViewById(R.id.microphone_ll);

        moreHeadDecor = rootView.findViewById(R.id.more_head_decor);
        moreHomeDecor = rootView.findViewById(R.id.more_home_decor);
        moreMicrophone = rootView.findViewById(R.id.more_microphone);

        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
    }


    @Override
    protected void initListeners() {
        // Each section has its own adapter, so clearing or filling one leaves the others
        // untouched.
        headDecorAdapter = new DecorationAdapter(context);
        homeDecorAdapter = new DecorationAdapter(context);
        microphoneAdapter = new DecorationAdapter(context);

        itemGrid.setAdapter(headDecorAdapter);
        itemGrid.setOnItemClickListener(new ThrottledAdapterItemClickListener() {
            @Override
            protected void onThrottledItemClick(View v, int position) {
                showDetail(position, headDecorAdapter, headDecorList);
            }
        });

        homeDecorGrid.setAdapter(homeDecorAdapter);

        homeDecorGrid.setOnItemClickListener(new ThrottledAdapterItemClickListener() {
            @Override
            protected void onThrottledItemClick(View v, int position) {
                // Home decor uses its own dialog class, but its three callbacks are handled the
                // same way as in showDetail.
                HomeDecorationDetailDialog dialog = new HomeDecorationDetailDialog(getActivity(), homeDecorList.get(position));
                dialog.show();
                dialog.setListener(new HomeDecorationDetailDialog.HomeDecorationChangeListener() {
                    @Override
                    public void onDiamondChanged(int diamond) {
                        // Forwards the new diamond count; StoreActivity, for example, writes it
                        // straight into its diamond label.
                        callback.onIndexChanged(diamond);
                    }

                    @Override
                    public void onCoinChanged(int coin) {
                        callback.onCountChanged(coin);
                    }

                    @Override
                    public void onDecorationBought(Loot loot) {
                        updateOwned(loot, homeDecorAdapter, homeDecorList);
                    }
                });
            }
        });

        microphoneGrid.setAdapter(microphoneAdapter);
        microphoneGrid.setOnItemClickListener(new ThrottledAdapterItemClickListener() {
            @Override
            protected void onThrottledItemClick(View v, int position) {
                showDetail(position, microphoneAdapter, microphoneList);
            }
        });

    }

    /**
     * Shared by the head and microphone grids. The list is passed in when the tap happens, so it
     * is the list the matching show callback stored most recently.
     */
    private void showDetail(int position, DecorationAdapter adapter, List<ShopResult.ShopItem> list) {

        DecorationDetailDialog dialog = new DecorationDetailDialog(getActivity(), list.get(position));
        dialog.show();
        dialog.setListener(new DecorationDetailDialog.DecorationChangeListener() {
            @Override
            public void onDiamondChanged(int diamond) {
                callback.onIndexChanged(diamond);
            }

            @Override
            public void onCoinChanged(int coin) {
                callback.onCountChanged(coin);
            }

            @Override
            public void onDecorationBought(Loot loot) {
                updateOwned(loot, adapter, list);
            }
        });


    }

    /**
     * Starts the load whose results arrive through the three show callbacks; the cast matches the
     * type createStorePresenter returns.
     */
    @Override
    protected void initViews() {
        ((ProductContracts.ProductView) presenter).loadDecorations();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_decoration;
    }

    @Override
    public String getPageName() {
        return DecorationFragment.class.getSimpleName();
    }

    /**
     * Left empty, as is showDiamondProducts; this tab draws only the three decoration sections.
     */
    @Override
    public void showProducts(List<GoodsResponse.Goods> products) {

    }

    @Override
    public void showDiamondProducts(List<DiamondListResponse.Products> products) {

    }

    /**
     * Keeps the full list but gives the adapter at most six entries. With 9 goods, entries 0 to 5
     * are shown and "more" becomes visible; with 4 goods, all are shown and "more" is hidden.
     * "more" opens MoreDecorationActivity with the key "decoration" and the full list. The section
     * stays hidden until this first runs.
     */
    @Override
    public void showHeadDecorations(ShopResult.ShopGoodsList shopGoods) {

        headDecorList = shopGoods.goods;

        headDecorAdapter.clear();
        if (headDecorList.size() > 6) {
            headDecorAdapter.addAll(shopGoods.goods.subList(0, 6));
            moreHeadDecor.setVisibility(View.VISIBLE);
        } else {
            headDecorAdapter.addAll(shopGoods.goods);
            moreHeadDecor.setVisibility(View.GONE);
        }

        moreHeadDecor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreDecorationActivity.start(activity, "decoration", headDecorList);
            }
        });

        headDecorLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Same as showHeadDecorations for home decor, using the key "home_decor".
     */
    @Override
    public void showHomeDecorations(ShopResult.ShopGoodsList shopGoods) {
        homeDecorList = shopGoods.goods;
        homeDecorAdapter.clear();
        if (homeDecorList.size() > 6) {
            homeDecorAdapter.addAll(shopGoods.goods.subList(0, 6));
            moreHomeDecor.setVisibility(View.VISIBLE);
        } else {
            homeDecorAdapter.addAll(shopGoods.goods);
            moreHomeDecor.setVisibility(View.GONE);
        }

        moreHomeDecor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreDecorationActivity.start(activity, "home_decor", homeDecorList);
            }
        });

        homeDecorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Same as showHeadDecorations for microphones, using the key "microphone".
     */
    @Override
    public void showMicrophoneDecorations(ShopResult.ShopGoodsList shopGoods) {
        microphoneList = shopGoods.goods;
        microphoneAdapter.clear();
        if (microphoneList.size() > 6) {
            microphoneAdapter.addAll(shopGoods.goods.subList(0, 6));
            moreMicrophone.setVisibility(View.VISIBLE);
        } else {
            microphoneAdapter.addAll(shopGoods.goods);
            moreMicrophone.setVisibility(View.GONE);
        }

        moreMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreDecorationActivity.start(activity, "microphone", microphoneList);
            }
        });

        microphoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Routes by the same keys that the "more" links pass to MoreDecorationActivity.start; any
     * other key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcorateListUpdateEvent(KeyedResult keyedResult) {
        if ("decoration".equals(keyedResult.getKey())) {
            updateOwned(keyedResult.getValue(), headDecorAdapter, headDecorList);
        } else if ("home_decor".equals(keyedResult.getKey())) {
            updateOwned(keyedResult.getValue(), homeDecorAdapter, homeDecorList);
        } else if ("microphone".equals(keyedResult.getKey())) {
            updateOwned(keyedResult.getValue(), microphoneAdapter, microphoneList);
        }
    }

    // Writes the new amount of the bought loot onto the first matching item
    private void updateOwned(Loot loot, DecorationAdapter adapter, List<ShopResult.ShopItem> list) {
        // A null loot changes nothing.
        if (loot == null) return;

        for (ShopResult.ShopItem goods : list) {
            // Matches the loot's lootId against each entry's metaId; afterAmount 30 becomes expT
            // "30". Only the first match is updated, and the grid redraws only when a match is
            // found.
            if (loot.lootId.equals(goods.metaId)) {
                goods.expT = String.valueOf(loot.afterAmount);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not hold the activity after detaching.
        callback = null;
    }

    /**
     * Built with goods_name_tv as its text view, so super.getView handles inflating and recycling;
     * the name is then set from data.name instead of toString.
     */
    public static class DecorationAdapter extends ArrayAdapter<ShopResult.ShopItem> {

        private RequestOptions imageLoadOptions;

        DecorationAdapter(@NonNull Context context) {
            super(context, R.layout.layout_store_decoration_info, R.id.goods_name_tv);
            imageLoadOptions = new RequestOptions();
            imageLoadOptions = imageLoadOptions.transform(new RoundedCornersTransform(8));
        }

        @SuppressLint({"CheckResult", "SetTextI18n"})
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            View v = super.getView(position, convertView, parent);

            ShopResult.ShopItem data = getItem(position);

            ImageView goodsIv = v.findViewById(R.id.goods_img_iv);
            TextView nameTv = v.findViewById(R.id.goods_name_tv);
            ImageView homeDecorView = v.findViewById(R.id.home_decor_iv);

            if (data != null) {
                nameTv.setText(data.name);


                // "home_decor" and "microphone" icons load into the rounded decor view; any other
                // type uses loadImageSized into the plain view. Both visibilities are set on every
                // bind because recycled rows may carry the other state.
                if ("home_decor".equals(data.type) || "microphone".equals(data.type)) {

                    ImageLoader2.with(homeDecorView.getContext()).load(data.icon).error(0).placeholder(0).apply(imageLoadOptions).into(homeDecorView);
                    goodsIv.setVisibility(View.GONE);
                    homeDecorView.setVisibility(View.VISIBLE);
                }
                else {

                    ImageLoader2.loadImageSized(goodsIv.getContext(), goodsIv, data.icon);
                    goodsIv.setVisibility(View.VISIBLE);
                    homeDecorView.setVisibility(View.GONE);
                }

            }
            return v;
        }


    }
}

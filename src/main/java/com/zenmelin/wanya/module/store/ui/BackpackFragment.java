/*
 * Shows the user's bag in a grid, picking the entries by the "type" argument: "0" merges items,
 * decors, home decors and microphones, "1" keeps only items, and "2" keeps the three decoration
 * lists. initViews reads type and backpack from the arguments. initListeners then fills the
 * adapter from them, attaches an empty view and opens a detail dialog for a tapped row. When the
 * dialog reports a use change, inUse is cleared on every entry of that kind and set on the chosen
 * one, the grid is redrawn and a TaskBean is posted on the EventBus. Rows are drawn by two static
 * binders, one for counted goods and one for timed goods.
 */
package com.zenmelin.wanya.module.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.TaskBean;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.module.store.contract.StoreContracts;
import com.zenmelin.wanya.module.store.presenter.DecorationPresenter;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wanya.widget.dialog.GoodsDetailDialog;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BackpackFragment extends BaseMvpFragment implements StoreContracts.StoreModel {

    private GridView gridView;

    private BackpackAdapter adapter;
    /**
     * Bag contents from the arguments; must be Serializable because newInstance stores it with
     * putSerializable.
     */
    private UserBagResponse.BagContent backpack;
    /**
     * Merged list for this tab; the adapter receives the same entry objects through addAll, so
     * changing inUse here changes what the grid draws.
     */
    private List<UserBagResponse.BagItem> goods;
    private String type;

    @Override
    protected Presenter createPresenter() {
        return createDecorationPresenter();
    }

    /**
     * Stores type and backpack in the arguments bundle, so they are still there if the system
     * re-creates the fragment; initViews reads them back.
     */
    public static BackpackFragment newInstance(String type, UserBagResponse.BagContent backpack) {
        Bundle args = new Bundle();
        BackpackFragment fragment = new BackpackFragment();
        args.putString("type", type);
        args.putSerializable("backpack", backpack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        gridView = rootView.findViewById(R.id.backpack_gv);
    }

    @Override
    protected void initListeners() {
        // Needs type and backpack already set from the arguments; a null type would throw on the
        // equals calls below.
        adapter = new BackpackAdapter(context, type);
        gridView.setAdapter(adapter);

        goods = new ArrayList<>();
        // Concatenation order sets the grid order: in tab "0", all items come first, then decors,
        // home decors and microphones. Any other type leaves goods empty, so the empty view shows.
        if (type.equals("0")) {
            goods.addAll(backpack.items);
            goods.addAll(backpack.decors);
            goods.addAll(backpack.homeDecors);
            goods.addAll(backpack.microphones);
        } else if (type.equals("1")) {
            goods.addAll(backpack.items);
        } else if (type.equals("2")) {
            goods.addAll(backpack.decors);
            goods.addAll(backpack.homeDecors);
            goods.addAll(backpack.microphones);
        }

        adapter.addAll(goods);

        // Inflated with no parent, so layout params are set by hand. setEmptyView only toggles
        // visibility, so the view must also be added to the grid's parent.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView textView = emptyView.findViewById(R.id.textView);
        textView.setText("您的背包还没有物品哦~");
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_liwu, 0, 0);

        ((ViewGroup) gridView.getParent()).addView(emptyView);
        gridView.setEmptyView(emptyView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog gets this position back as pos in onGoodsUseChanged.
                UserBagResponse.BagItem goods = adapter.getItem(position);
                GoodsDetailDialog dialog = new GoodsDetailDialog(getActivity(), 2, goods, position);
                dialog.show();
                dialog.setListener(new GoodsDetailDialog.GoodsChangeListener() {
                    @Override
                    public void onDiamondChanged(int diamond) {
                    }

                    @Override
                    public void onCoinChanged(int coin) {
                    }

                    @Override
                    public void onGoodsUseChanged(int pos, String type, boolean isUse) {
                        // Only one item of a type can be in use at a time
                        for (UserBagResponse.BagItem bagItem : BackpackFragment.this.goods) {
                            if (bagItem.getType().equals(type)) {
                                bagItem.inUse = false;
                            }
                        }
                        // pos indexes the adapter; the adapter and the goods field hold the same
                        // entries in the same order.
                        UserBagResponse.BagItem item = adapter.getItem(pos);
                        if (item != null) {
                            item.inUse = isUse;
                        }
                        adapter.notifyDataSetChanged();
                        // Posts to every TaskBean subscriber; nothing in this class handles it.
                        EventBus.getDefault().post(new TaskBean());
                    }
                });
            }
        });
    }

    /**
     * Redraws rows from the current entry state without reloading bag data.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            backpack = (UserBagResponse.BagContent) getArguments().getSerializable("backpack");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backpack;
    }

    @Override
    public String getPageName() {
        return BackpackFragment.class.getSimpleName();
    }

    /**
     * DecorationPresenter gets this fragment as its StoreModel; the return type is the
     * presenter-side contract.
     */
    protected StoreContracts.StoreView createDecorationPresenter() {
        return new DecorationPresenter(this);
    }


    /**
     * Built with goods_num_tv as its text view, so super.getView inflates or recycles the row and
     * writes each item's toString there first; the binders then overwrite that text.
     */
    private static class BackpackAdapter extends ArrayAdapter<UserBagResponse.BagItem> {

        private RequestOptions imageLoadOptions;
        private String type;

        BackpackAdapter(@NonNull Context context, String type) {
            super(context, R.layout.layout_backpack_item_info, R.id.goods_num_tv);
            this.type = type;
            imageLoadOptions = new RequestOptions();
            // Rounded corners of 8 are applied only to timed goods, which bindTimedGoods loads
            // into home_decor_iv.
            imageLoadOptions = imageLoadOptions.transform(new RoundedCornersTransform(8));
        }

        @SuppressLint("CheckResult")
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            View v = super.getView(position, convertView, parent);
            UserBagResponse.BagItem data = getItem(position);

            ImageView image = v.findViewById(R.id.goods_img_iv);
            TextView used = v.findViewById(R.id.goods_used_tv);
            TextView numTv = v.findViewById(R.id.goods_num_tv);
            TextView nameTv = v.findViewById(R.id.goods_name);
            ImageView homeDecorView = v.findViewById(R.id.home_decor_iv);



            if (data != null) {
                // Tab "0" mixes kinds, so each row picks a binder by its own getType():
                // "decoration", "home_decor" and "microphone" get the timed binder, and any other
                // kind gets the counted one. In the other tabs, "2" is always timed and "1" or any
                // other type is counted.
                if (type.equals("0")) {
                    if ("decoration".equals(data.getType()) || "home_decor".equals(data.getType()) || "microphone".equals(data.getType())) {
                        bindTimedGoods(data, used, numTv, homeDecorView, image, imageLoadOptions);
                    } else if ("item".equals(data.getType())) {
                        bindNormalGoods(data, used, numTv, homeDecorView, image);
                    } else {
                        bindNormalGoods(data, used, numTv, homeDecorView, image);
                    }
                } else {
                    if ("1".equals(type)) {
                        bindNormalGoods(data, used, numTv, homeDecorView, image);
                    } else if ("2".equals(type)) {
                        bindTimedGoods(data, used, numTv, homeDecorView, image, imageLoadOptions);
                    }else {
                        bindNormalGoods(data, used, numTv, homeDecorView, image);
                    }
                }
                nameTv.setText(data.name);

            }

            return v;
        }
    }


    /**
     * Hides the in-use label and the decor image and shows the plain icon. The count is capped for
     * display: an amount of 1500 shows "999+个", and 42 shows "42个".
     */
    @SuppressLint("SetTextI18n")
    private static void bindNormalGoods(UserBagResponse.BagItem data, TextView used, TextView numTv, ImageView homeDecorView, ImageView image) {
        used.setVisibility(View.GONE);
        if (data.amount > 999) {
            numTv.setText("999+个");
        } else {
            numTv.setText(data.amount + "个");
        }
        ImageLoader2.with(image.getContext()).load(data.icon).placeholder(0).error(0).into(image);
        homeDecorView.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the "使用中" label only when inUse is set. expireTime "-1" shows "永久"; any other value is
     * parsed as a long and given to TimeUtils.formatCountdown, so a non-numeric value throws
     * NumberFormatException. The icon goes into the rounded decor view, and the plain icon view is
     * hidden.
     */
    private static void bindTimedGoods(UserBagResponse.BagItem data, TextView used, TextView numTv, ImageView homeDecorView, ImageView image, RequestOptions imageLoadOptions) {
        if (data.inUse) {
            used.setVisibility(View.VISIBLE);
            used.setText("使用中");

        } else {
            used.setVisibility(View.GONE);
        }

        // "-1" marks goods that never expire
        if (data.expireTime.equals("-1")) {
            numTv.setText("永久");
        } else {
            numTv.setText(TimeUtils.formatCountdown(Long.parseLong(data.expireTime)));
        }

        ImageLoader2.with(homeDecorView.getContext()).load(data.icon).error(0).placeholder(0).apply(imageLoadOptions).into(homeDecorView);
        homeDecorView.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
    }

}

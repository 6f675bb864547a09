/*
 * Shows a full grid of one decoration category, which start passes in as a serialized list plus a
 * type string. initData reads both extras and sets the title by type, and initViews fills the grid
 * and opens a detail dialog on a throttled tap. Dialog callbacks post currency updates on the
 * EventBus. A purchase updates the matching item's expT, redraws the grid and posts a KeyedResult
 * tagged with the type.
 */
package com.zenmelin.wanya.module.store.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.CurrencyUpdateEvent;
import com.zenmelin.wanya.event.KeyedResult;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.listener.ThrottledAdapterItemClickListener;
import com.zenmelin.wanya.widget.dialog.DecorationDetailDialog;
import com.zenmelin.wanya.widget.dialog.HomeDecorationDetailDialog;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreDecorationActivity extends WanYaBaseActivity {

    private GridView gridView;
    /**
     * Taken from the intent in initData; purchases update its items in place.
     */
    private List<ShopResult.ShopItem> decorations;
    private DecorationFragment.DecorationAdapter adapter;
    private String type;

    public static void start(Context context, String type, List<ShopResult.ShopItem> decorations) {
        Intent intent = new Intent(context, MoreDecorationActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs a list whose class is Serializable, such as ArrayList, or it throws
        // ClassCastException.
        bundle.putSerializable("goods", (Serializable) decorations);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_decoration;
    }

    @Override
    protected void initViews() {
        // addAll below reads decorations, so initData must already have run and initToolbar must
        // already have found gridView.
        adapter = new DecorationFragment.DecorationAdapter(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ThrottledAdapterItemClickListener() {

            @Override
            protected void onThrottledItemClick(View view, int index) {
                // Only home_decor opens the home dialog; every other type, null included, gets the
                // general one.
                if ("home_decor".equals(type)) {
                    showHomeDecorationDetail(index, decorations);
                } else {
                    showDecorationDetail(index, decorations);
                }
            }
        });
        adapter.addAll(decorations);
    }

    private void showDecorationDetail(int index, final List<ShopResult.ShopItem> decorations) {
        // The grid position indexes straight into decorations, which assumes the adapter keeps the
        // list's order.
        DecorationDetailDialog dialog = new DecorationDetailDialog(activity, decorations.get(index));
        dialog.setListener(new DecorationDetailDialog.DecorationChangeListener() {

            @Override
            public void onDiamondChanged(int diamonds) {
                 // Posts the diamond amount under the id that RechargeActivity pairs with
                 // diamonds, so open screens can update their display.
                 EventBus.getDefault().post(new CurrencyUpdateEvent("10001", diamonds));
            }

            @Override
            public void onCoinChanged(int coins) {
                 EventBus.getDefault().post(new CurrencyUpdateEvent("10002", coins));
            }

            @Override
            public void onDecorationBought(Loot loot) {
                // The call is qualified because the listener's own method has the same name.
                MoreDecorationActivity.this.onDecorationBought(loot, decorations);
            }
        });
        dialog.show();
    }

    private void showHomeDecorationDetail(int index, final List<ShopResult.ShopItem> decorations) {
        HomeDecorationDetailDialog dialog = new HomeDecorationDetailDialog(activity, decorations.get(index));
        dialog.show();
        dialog.setListener(new HomeDecorationDetailDialog.HomeDecorationChangeListener() {
            @Override
            public void onDiamondChanged(int diamonds) {
                EventBus.getDefault().post(new CurrencyUpdateEvent("10001", diamonds));
            }

            @Override
            public void onCoinChanged(int coins) {
                EventBus.getDefault().post(new CurrencyUpdateEvent("10002", coins));
            }

            @Override
            public void onDecorationBought(Loot loot) {
                MoreDecorationActivity.this.onDecorationBought(loot, decorations);
            }
        });
    }

    private void onDecorationBought(Loot loot, List<ShopResult.ShopItem> decorations) {
        for (ShopResult.ShopItem decoration : decorations) {
            // Matches metaId against lootId and stops at the first hit. Example: a loot with
            // afterAmount 3 sets that item's expT to "3" and redraws the grid.
            if (decoration.metaId.equals(loot.lootId)) {
                decoration.expT = String.valueOf(loot.afterAmount);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // Posted whether or not an item matched; the type key lets receivers tell which category
        // the purchase came from.
        KeyedResult keyedResult = new KeyedResult(type, loot);
        EventBus.getDefault().post(keyedResult);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        decorations = (List<ShopResult.ShopItem>) getIntent().getSerializableExtra("goods");
        // An unknown type leaves the default title in place.
        if ("decoration".equals(type)) {
            getTitleView().setTitle("头饰");
        } else if ("home_decor".equals(type)) {
            getTitleView().setTitle("家居装饰");
        } else if ("microphone".equals(type)) {
            getTitleView().setTitle("麦位装饰");
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        gridView = (GridView) findViewById(R.id.store_gv);
    }
}

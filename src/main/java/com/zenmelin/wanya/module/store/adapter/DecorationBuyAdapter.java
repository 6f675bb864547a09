/*
 * Binds shop goods options into purchase buttons, each showing a duration and a price with a
 * currency icon. bindItem takes the duration label from goodsAmount and the icon from buyType.
 */
package com.zenmelin.wanya.module.store.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wolf.common.ResourceHelper;

public class DecorationBuyAdapter extends BaseQuickAdapter<ShopResult.ShopGoodsOption, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, ShopResult.ShopGoodsOption item) {
        bindItem(helper, item);
    }

    public DecorationBuyAdapter() {
        super(ResourceHelper.layout("layout_buy_yellow_btn"));
    }

    protected void bindItem(BaseViewHolder helper, ShopResult.ShopGoodsOption item) {
        // "999" is shown as the permanent label; any other amount gets the day suffix, so "30"
        // shows as "30天". goodsAmount must be non-null, since equals is called on it.
        if (item.goodsAmount.equals("999")) {
            helper.setText(ResourceHelper.id("decoration_buy_time"), "永久");
        }else {
            helper.setText(ResourceHelper.id("decoration_buy_time"), item.goodsAmount + "天");
        }

        Resources resources = mContext.getResources();
        // Both icons are loaded on every bind, though only one of them is used.
        Drawable goldmoney = resources.getDrawable(ResourceHelper.drawable("ui_icon_jinbi"));
        Drawable diamond = resources.getDrawable(ResourceHelper.drawable("ui_icon_zuanshi"));

        TextView button = helper.getView(ResourceHelper.id("decoration_pay_amount"));

        // A buyType of "10001" gets the diamond icon; any other value, null included, gets the
        // gold icon.
        if ("10001".equals(item.buyType)) {
            button.setCompoundDrawablesWithIntrinsicBounds(diamond,
                    null,
                    null,
                    null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(goldmoney,
                    null,
                    null,
                    null);
        }
        // The padding between the icon and the price text is given in pixels.
        button.setCompoundDrawablePadding(8);
        button.setText(item.buyAmount);
    }
}

/*
 * Binds recharge grid cells that hold either a Recharge product or any other object. Any other
 * object is drawn as a fixed tile for exchanging diamonds into 10 coins at a price of 1 diamond.
 */
package com.zenmelin.wanya.module.recharge;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ProductIconMapper;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.Locale;

public class EasyRechargeAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public EasyRechargeAdapter() {
        super(R.layout.item_easy_recharge);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The first-recharge badge is set visible or gone in every branch, because recycled cells
        // would otherwise keep the previous item's state.
        TextView first = helper.getView(R.id.diamond_first_tv);
        if (item instanceof Recharge) {
            Recharge recharge = (Recharge) item;
            if (recharge.firstRecharge) {
                first.setVisibility(View.VISIBLE);
                // With 60 diamonds and a bonus of 6, the label reads "60+6钻石".
                helper.setText(ResourceHelper.getId("text"), String.format(Locale.getDefault(), "%s+%s钻石", recharge.diamondCount, recharge.firstRechargeBonus));
            } else {
                helper.setText(ResourceHelper.getId("text"), String.format(Locale.getDefault(), "%s钻石", recharge.diamondCount));
                first.setVisibility(View.GONE);
            }
            // ProductIconMapper picks the icon from the product id.
            helper.setImageResource(ResourceHelper.getId("imageView"), ProductIconMapper.getDiamondIcon(recharge.productId));
            helper.setText(ResourceHelper.getId("priceView"), "¥" + recharge.price);
        } else {
            // Non-Recharge items, such as the placeholder object that RechargeDataSource appends,
            // take this branch.
            helper.setText(ResourceHelper.getId("text"), "兑换10金币");
            helper.setImageResource(ResourceHelper.getId("imageView"), ResourceHelper.getDrawableId("icon_jinbi"));
            helper.setText(ResourceHelper.getId("priceView"), String.format(Locale.getDefault(), "%d钻石", 1));
            first.setVisibility(View.GONE);
        }
    }
}

/*
 * Second grid binder for the same mixed list of Recharge products and the exchange placeholder. It
 * shows plain diamond counts with no first-recharge badge and swaps the icon's scale type between
 * the two kinds of cell.
 */
package com.zenmelin.wanya.module.recharge;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ProductIconMapper;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.Locale;

public class EasyRechargeAdapterV2 extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Scale type from the layout, captured from the first cell bound, before any cell has been
     * switched to CENTER_INSIDE.
     */
    private ImageView.ScaleType defaultScaleType;

    public EasyRechargeAdapterV2() {
        super(R.layout.item_easy_recharge_v2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ImageView icon = (ImageView) helper.getView(ResourceHelper.getId("imageView"));
        if (defaultScaleType == null) {
            defaultScaleType = icon.getScaleType();
        }
        if (item instanceof Recharge) {
            // Restored here because a recycled cell may last have shown the exchange tile with
            // CENTER_INSIDE.
            icon.setScaleType(defaultScaleType);
            Recharge recharge = (Recharge) item;
            helper.setText(ResourceHelper.getId("text"), String.format(Locale.getDefault(), "%s钻石", recharge.diamondCount));
            helper.setImageResource(ResourceHelper.getId("imageView"), ProductIconMapper.getDiamondIconV2(recharge.productId));
            helper.setText(ResourceHelper.getId("priceView"), "¥" + recharge.price);
        } else {
            // Any non-Recharge item is drawn as the exchange tile.
            helper.setText(ResourceHelper.getId("text"), "兑换10金币");
            helper.setImageResource(ResourceHelper.getId("imageView"), R.drawable.ui_picture_duihuan_v2);
            ImageView iv = ((ImageView) helper.getView(ResourceHelper.getId("imageView")));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            helper.setText(ResourceHelper.getId("priceView"), "1钻石");
        }
    }
}

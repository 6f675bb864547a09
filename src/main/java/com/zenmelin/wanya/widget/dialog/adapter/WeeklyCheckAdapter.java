/*
 * Binds weekly check-in reward cells, each a RewardItem, into one of two layouts chosen by the
 * item's view type. Each cell gets one of three looks: claimed, special and selected, or the
 * default look with the reward icon. In each look the "07" entry swaps in its own backgrounds.
 * Finally, only the cell whose day matches the WeeklyCheckIn singleton's today is left enabled.
 */
package com.zenmelin.wanya.widget.dialog.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.home.model.RewardItem;
import com.zenmelin.wanya.widget.dialog.checkin.WeeklyCheckIn;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;
import java.util.Locale;

public class WeeklyCheckAdapter extends BaseMultiItemQuickAdapter {

    private final ColorMatrixColorFilter grayFilter;

    public WeeklyCheckAdapter(List data) {
        super(data);

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        // Type 0 maps to the ordinary-day layout and type 1 to the day-7 layout, based on the type
        // each item reports.
        addItemType(0, R.layout.item_weekly_day_other);
        addItemType(1, R.layout.item_weekly_day_7);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to RewardItem, so the list must hold only RewardItem objects or
        // binding throws ClassCastException.
        bindItem(helper, (RewardItem) item);
    }

    protected void bindItem(BaseViewHolder viewHolder, RewardItem item) {
        ImageView imageView = viewHolder.getView(ResourceHelper.id("imageView"));
        TextView titleView = viewHolder.getView(ResourceHelper.id("text"));
        TextView numView = viewHolder.getView(ResourceHelper.id("numView"));
        View rootView = viewHolder.getView(ResourceHelper.id("rootView"));

        //原图
        Drawable normalDrawable = item.quantity != 0 ? ContextCompat.getDrawable(mContext, item.quantity) : null;

        // Claimed is tested first, so a claimed item keeps the claimed look even when it is also
        // special and selected.
        if (item.claimed) { // 已经领取
            // This is an exact string match, so only a name of "07" gets the seventh-day
            // backgrounds.
            if ("07".equals(item.name)) {
                rootView.setBackground(mContext.getResources().getDrawable(R.drawable.ui_bg_reward_seven_has_received));
            } else {
                rootView.setBackground(mContext.getResources().getDrawable(R.drawable.ui_bg_reward_has_received));

            }
            // Only claimed cells get a plus sign: 20 coins shows as +20金币 here, while the other
            // branches show 20金币.
            numView.setText(String.format(Locale.getDefault(), "+%d金币", item.coins));
            numView.setTextColor(mContext.getResources().getColor(R.color.reward_coin_text_high_color));
            titleView.setTextColor(mContext.getResources().getColor(R.color.reward_coin_text_normal_color));

            // Resource id 0 clears any icon left from a recycled holder. Only the last branch
            // shows the quantity drawable, which is null when quantity is 0.
            imageView.setImageResource(0);
        } else if (item.special && item.selected) { // 可以领取但是没有领取
            if ("07".equals(item.name)) {
                rootView.setBackground(mContext.getResources().getDrawable(R.drawable.ui_bg_reward_seven_unreceive));
            } else {
                rootView.setBackground(mContext.getResources().getDrawable(R.drawable.ui_bg_reward_unreceive));

            }
            numView.setText(String.format(Locale.getDefault(), "%d金币", item.coins));
            numView.setTextColor(mContext.getResources().getColor(R.color.normal_grey_text_color));
            titleView.setTextColor(mContext.getResources().getColor(R.color.reward_coin_text_normal_color));

            imageView.setImageResource(0);
        } else { // 不可以领取
            if ("07".equals(item.name)) {
                rootView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_day_reward_seven_item));
            } else {
                rootView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_day_reward_item));
            }
            numView.setText(String.format(Locale.getDefault(), "%d金币", item.coins));
            numView.setTextColor(mContext.getResources().getColor(R.color.reward_coin_text_high_color));
            titleView.setTextColor(mContext.getResources().getColor(R.color.reward_day_text_high_color));

            imageView.setImageDrawable(normalDrawable);
        }
        titleView.setText(item.name);

        // The enabled state is set on every bind so a recycled view does not keep a previous
        // cell's enabled state.
        if (item.day == WeeklyCheckIn.getInstance().getToday()) {
            rootView.setEnabled(true);
        } else {
            rootView.setEnabled(false);
        }
    }
}

/*
 * Draws a striped list of LiveDataItem rows, each with a description and a number. Even positions
 * get a grey background and odd positions a white one. The first row gets rounded top corners and
 * the last row rounded bottom corners. Both are chosen from the layout position and getItemCount
 * at bind time, so rows must be rebound for the corners to follow a change in item count.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.data.LiveDataItem;

public class LiveDataListAdapter extends BaseQuickAdapter<LiveDataItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LiveDataItem liveDataItem) {
        bindLiveData(baseViewHolder, liveDataItem);
    }

    public LiveDataListAdapter() {
        super(R.layout.layout_item_live_data_list);
    }

    /**
     * 数据列表
     */
    protected void bindLiveData(BaseViewHolder holder, LiveDataItem dataItem) {
        // 背景色
        RelativeLayout backgroundColorRLayout = holder.getView(R.id.live_item_root);
        // item position
        int position = holder.getLayoutPosition();
        // 灰色与白色区分
        if (position % 2 == 0) { // 偶数
            // This test runs before the last-row test, so a one-item list gets only the rounded
            // top.
            if (position == 0) { // 第一个灰色item顶部为圆角
                backgroundColorRLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_data_item_grey_top_radius));
            } else if (position == getItemCount() - 1) { // 倒数第一个灰色item底部为圆角
                backgroundColorRLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_data_item_grey_bottom_radius));
            } else {
                backgroundColorRLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_data_item_grey_shape));
            }
        } else { // 奇数
            // With four items, position 0 is grey with a rounded top, 1 and 2 are plain, and 3 is
            // white with a rounded bottom. With five items, position 4 takes the grey
            // bottom-radius shape instead.
            if (position == getItemCount() - 1) {
                backgroundColorRLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_data_item_white_bottom_radius));
            } else {
                backgroundColorRLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_data_item_white_shape));
            }
        }
        holder.setText(R.id.description, dataItem.getDescription());
        // Appending an empty string turns the count into text for setText.
        holder.setText(R.id.data_num, dataItem.getDataNum() + "");
    }
}

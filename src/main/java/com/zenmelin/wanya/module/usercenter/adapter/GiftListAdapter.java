/*
 * Shows each gift record as a small cell of layout_item_small_gift holding the gift icon and the
 * amount with an "x" in front, so amount 3 shows "x3". convert casts every item to
 * GiftRecordResponse.GiftRecord, so the list may hold no other type.
 */
package com.zenmelin.wanya.module.usercenter.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.http.result.GiftRecordResponse;
import com.zenmelin.wolf.common.ResourceHelper;

public class GiftListAdapter extends BaseQuickAdapter {

    public GiftListAdapter() {
        super(ResourceHelper.getLayoutId("layout_item_small_gift"));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GiftRecordResponse.GiftRecord) item);
    }

    protected void bindItem(BaseViewHolder helper, GiftRecordResponse.GiftRecord record) {
        ImageLoader2.loadImage((ImageView) helper.getView(ResourceHelper.getId("image")), record.giftIcon);
        helper.setText(ResourceHelper.getId("number"), "x" + record.amount);
    }
}

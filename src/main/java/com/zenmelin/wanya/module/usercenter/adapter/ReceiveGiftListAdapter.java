/*
 * Binds each received gift record into layout_item_gift: the sender's avatar and nickname, the
 * receive time, the gift name joined to its amount, and the gift icon. The avatar load passes
 * mContext, while the gift icon uses the ImageLoader2 overload without a context. convert casts
 * every item to GiftRecordResponse.GiftRecord.
 */
package com.zenmelin.wanya.module.usercenter.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.http.result.GiftRecordResponse;
import com.zenmelin.wolf.common.util.TimeUtils;

public class ReceiveGiftListAdapter extends BaseQuickAdapter {

    public ReceiveGiftListAdapter() {
        super(R.layout.layout_item_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GiftRecordResponse.GiftRecord)item);
    }

    protected void bindItem(BaseViewHolder helper, final GiftRecordResponse.GiftRecord post) {
        ImageView avatarView = helper.getView(R.id.avatar);
        helper.setText(R.id.nickname, post.nickname);
        ImageLoader2.loadImage(mContext, avatarView, post.avatar);

        TextView receiveTimeView = helper.getView(R.id.receive_time);
        TextView receiveGiftView = helper.getView(R.id.receive_gift);
        ImageView giftImageView =  helper.getView(R.id.gift_image);
        // timestampSeconds is handed to formatEpochSeconds unscaled, unlike the millisecond values
        // the post and reply adapters wrap in Date.
        receiveTimeView.setText(TimeUtils.formatEpochSeconds(post.timestampSeconds));
        // The name and amount are joined with "x" and no space, so "Rose" with amount 2 shows
        // "Rosex2".
        receiveGiftView.setText(post.giftName + "x"+post.amount);
        ImageLoader2.loadImage(giftImageView, post.giftIcon);
    }
}

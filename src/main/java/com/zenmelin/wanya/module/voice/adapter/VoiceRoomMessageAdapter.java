/*
 * Renders the room's message feed with six row layouts keyed by each VoiceListItem's type.
 * bindMessage branches on the holder's view type. Text (0) and picture (4) rows share nickname,
 * role badge and avatar. Types 1 and 2 show only a nickname, while types 3 and 5 show text that
 * may be HTML. Taps on avatars, nicknames, pictures and text go to the adapter's child-click
 * listener.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.data.VoiceListItem;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.util.RoundedCornersTransform;

import java.util.List;

public class VoiceRoomMessageAdapter extends BaseMultiItemQuickAdapter<VoiceListItem, BaseViewHolder> {

    private RequestOptions requestOptions;

    @Override
    protected void convert(BaseViewHolder holder, VoiceListItem item) {
        bindMessage(holder, item);
    }

    /**
     * The type numbers registered here must match the types items report and the branches in
     * bindMessage.
     */
    public VoiceRoomMessageAdapter(List<VoiceListItem> data) {
        super(data);
        addItemType(0, R.layout.row_voice_live_text);
        addItemType(4, R.layout.row_voice_live_photo);
        addItemType(2, R.layout.row_voice_live_follow_room);
        addItemType(1, R.layout.row_voice_live_join_room);
        addItemType(3, R.layout.row_voice_live_only_text);
        addItemType(5, R.layout.row_voice_live_simple_text);
        requestOptions = new RequestOptions();
        // 设置圆角
        requestOptions = requestOptions.transform(new RoundedCornersTransform(5));
    }

    /**
     * 文字滚动、文字列表
     */
    protected void bindMessage(BaseViewHolder holder, VoiceListItem item) {
        if (holder.getItemViewType() == 0
                || holder.getItemViewType() == 4) {
            // A colon is appended, so subtitle "abc" shows as "abc:".
            holder.setText(R.id.nick_name, item.subtitle + ":"); // 昵称
            if (item.position == 0) { // 位置对应关系 0、房主  1、管理 2、成员
                // setGone with true makes the badge visible: position 0 and position 1 get
                // different icons, and every other value hides the badge.
                holder.setGone(R.id.roleView, true);
                holder.setImageResource(R.id.roleView, R.drawable.icon_v_fangzhu);
            } else if (item.position == 1) {
                holder.setGone(R.id.roleView, true);
                holder.setImageResource(R.id.roleView, R.drawable.icon_v_guanli);
            } else {
                holder.setGone(R.id.roleView, false);
            }
            ImageView avatarImage = holder.getView(R.id.avatar);
            ImageLoader2.loadImage(mContext, avatarImage, item.avatarUrl);
            if (holder.getItemViewType() == 0) { // 文字信息
                holder.setText(R.id.text, item.extra); // 消息
            } else { // 图片信息
                ImageView imageView = holder.getView(R.id.image);
                // For picture rows, extra holds the image address rather than message text.
                ImageLoader2.with(mContext)
                        .load(item.extra)
                        .apply(requestOptions)
                        .into(imageView);
                holder.addOnClickListener(R.id.image);
            }
            holder.addOnClickListener(R.id.avatar, R.id.nick_name);
        } else if (holder.getItemViewType() == 2) { // 关注房间
            holder.setText(R.id.nick_name, item.subtitle); // 昵称
            holder.addOnClickListener(R.id.nick_name);
        } else if (holder.getItemViewType() == 1) { // 加入房间
            holder.setText(R.id.nick_name, item.subtitle); // 昵称
            holder.addOnClickListener(R.id.nick_name);
        } else if (holder.getItemViewType() == 3) {
            // When checked is set, extra is parsed with Html.fromHtml so its markup renders;
            // otherwise it is shown as is.
            holder.setText(R.id.text, item.checked ? Html.fromHtml(item.extra) : item.extra);
            holder.addOnClickListener(R.id.text);
        } else if (holder.getItemViewType() == 5) {
            holder.setText(R.id.text, item.checked ? Html.fromHtml(item.extra) : item.extra);
            holder.addOnClickListener(R.id.text);
        }
    }
}

/*
 * Binds Live.User entries to blacklist rows showing avatar and nickname. It registers btn_save as
 * a child click, so the host acts on the row's user through the adapter's child-click listener,
 * which receives the row position.
 */
package com.zenmelin.wanya.module.voice.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.protocol.Live;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceRoomBlackListAdapter extends BaseQuickAdapter<Live.User, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, Live.User item) {
        bindBlackUser(helper, item);
    }

    public VoiceRoomBlackListAdapter() {
        super(R.layout.item_black_man);
    }

    protected void bindBlackUser(BaseViewHolder holder, Live.User item) {
        CircleImageView imageView = holder.getView(R.id.avatar);
        holder.setText(R.id.nickname, item.getNickName());
        ImageLoader2.loadImage(mContext, imageView, item.getAvatar());
        holder.addOnClickListener(R.id.btn_save);
    }
}

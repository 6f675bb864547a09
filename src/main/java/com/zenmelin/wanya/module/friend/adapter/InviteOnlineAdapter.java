/*
 * Recycler adapter for the invite-online list. It binds each FollowResult.FollowUser to a row from
 * the layout_item_invite_online layout, filling in the nickname, the avatar and an invite button
 * whose label and enabled state come from the user's followed flag.
 */
package com.zenmelin.wanya.module.friend.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wolf.common.ResourceHelper;

public class InviteOnlineAdapter extends BaseQuickAdapter<FollowResult.FollowUser, BaseViewHolder>{

    private int index;

    public InviteOnlineAdapter() {
        super(ResourceHelper.getLayout("layout_item_invite_online"));
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowResult.FollowUser item) {
        bind(helper, item);
    }

    /**
     * Registers btn_invite as a child click target, so the adapter's item-child click listener
     * receives its taps. When followed is true, the button shows the already-invited label and is
     * disabled, so it cannot be tapped again for that row.
     */
    protected void bind(BaseViewHolder helper, FollowResult.FollowUser item) {
        final SimpleAvatarView view = (SimpleAvatarView) helper.getView(ResourceHelper.getId("avatar"));
        helper.setText(ResourceHelper.getId("nickname"), item.nickname);
        ImageLoader2.loadAvatar(mContext, view, item.avatar);
        helper.addOnClickListener(ResourceHelper.getId("btn_invite"));
        TextView button = (TextView) helper.getView(ResourceHelper.getId("btn_invite"));
        button.setText(item.followed ? "已邀请" : "邀请");
        button.setEnabled(!item.followed);
    }
}

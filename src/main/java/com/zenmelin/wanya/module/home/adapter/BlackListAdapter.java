/*
 * Fills one row of the blocked-users list per UserBrief: the nickname text, the avatar loaded
 * through ImageLoader2, and a child-click hook on the btn_save view so the list's owner receives
 * taps on that button. The layout and all view ids are looked up by name through ResourceHelper,
 * not through R constants.
 */
package com.zenmelin.wanya.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.http.result.UserBriefResult;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class BlackListAdapter extends BaseQuickAdapter<UserBriefResult.UserBrief, BaseViewHolder> {


    public BlackListAdapter() {
        super(ResourceHelper.getLayoutId("item_black_man"));
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBriefResult.UserBrief item) {
        bindItem(helper, item);

    }

    protected void bindItem(BaseViewHolder helper, UserBriefResult.UserBrief item) {
        CircleImageView avatar = helper.getView(ResourceHelper.getViewId("avatar"));
        helper.setText(ResourceHelper.getViewId("nickname"), item.nickname);
        ImageLoader2.loadImage(mContext, avatar, item.avatar);
        // Only registers the view for the adapter's child-click dispatch; the action on tap is set
        // by whoever attaches the item-child listener.
        helper.addOnClickListener(ResourceHelper.getViewId("btn_save"));
    }

}

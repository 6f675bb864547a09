/*
 * Binds one FollowUser per row of a friends list. Each row shows the nickname, the avatar and an
 * online marker. The listType fixed at construction switches between two row variants: type 4
 * shows the gender block and the add-admin label, and every other type shows a relation icon
 * instead. The icon's artwork follows the user's relation code.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.util.ImageLoader2;

public class FriendListAdapter extends BaseQuickAdapter<FollowResult.FollowUser, BaseViewHolder> {
    private int listType;//列表类型

    public FriendListAdapter(int listType) {
        super(R.layout.layout_item_friends);
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowResult.FollowUser item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FollowResult.FollowUser item) {
        RelativeLayout sexContainer = helper.getView(R.id.sex_rl);
        TextView addAdminTv = helper.getView(R.id.add_admin_tv);
        ImageView relationView = helper.getView(R.id.relationView);
        ImageView onlineImg = helper.getView(R.id.online_image);
        // The else branch must reset the view to GONE because row views are recycled; without it,
        // a marker from an earlier online user would stay visible.
        if(item.online){
            onlineImg.setVisibility(View.VISIBLE);
        }else {
            onlineImg.setVisibility(View.GONE);
        }

        // Toggles three views together so the admin-picking variant and the relation variant never
        // show at once.
        if (listType == 4) {
            sexContainer.setVisibility(View.VISIBLE);
            addAdminTv.setVisibility(View.VISIBLE);
            relationView.setVisibility(View.GONE);
        } else {
            sexContainer.setVisibility(View.GONE);
            addAdminTv.setVisibility(View.GONE);
            relationView.setVisibility(View.VISIBLE);
        }
        ImageView avatar = helper.getView(R.id.avatar);
        helper.setText(R.id.nickname, item.nickname);
        ImageLoader2.loadImage(mContext, avatar, item.avatar);
        // Registered even when listType is 4 and the view is GONE; a gone view receives no taps.
        helper.addOnClickListener(R.id.relationView);
        // relation 1 and 2 map to two distinct followed icons, and any other value, including 0 or
        // negative, shows the plain follow icon.
        if(item.relation == 1){
            helper.setImageResource(R.id.relationView,R.drawable.abc_ic_yiguanzhu);
        }else if(item.relation == 2){
            helper.setImageResource(R.id.relationView,R.drawable.abc_ic_huxiangguanzhu);
        }else{
            helper.setImageResource(R.id.relationView,R.drawable.abc_ic_guanzhu);
        }
    }

}

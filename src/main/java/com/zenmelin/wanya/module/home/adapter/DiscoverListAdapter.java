/*
 * Binds one FollowUser per row of a discover-style list. The listType given at construction
 * decides which variant each row shows: type 1 shows a relative creation time and a placeholder
 * city, and any other type shows distance and a blank city. Every row also gets its avatar, a
 * sized head-decoration image and gender styling.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class DiscoverListAdapter extends BaseQuickAdapter<FollowResult.FollowUser, BaseViewHolder> {
    /**
     * Fixed for the adapter's lifetime; compared only against 1 in bindItem.
     */
    private int listType;//列表类型

    public DiscoverListAdapter(int listType) {
        super(R.layout.layout_item_discover);
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowResult.FollowUser item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FollowResult.FollowUser item) {
        CircleImageView avatar = helper.getView(R.id.avatar);
        helper.setText(ResourceHelper.getViewId("nickname"), item.nickname);
        ImageLoader2.loadImage(mContext, (ImageView) avatar, item.avatar);
        TextView genderView = helper.getView(R.id.genderView);
        ImageView sexView = helper.getView(R.id.sex_view);
        ImageView headdecoration = helper.getView(R.id.decoration_head_iv);
        TextView cityView = helper.getView(R.id.tv_city);
        TextView timeOrDistanceView = helper.getView(R.id.time_or_distance);
        // 列表类型 1 显示时间，其余显示距离
        if(listType != 1){
            // Uses the default locale, so 3.456 becomes "3.46km", or "3,46km" where the locale
            // uses a comma separator.
            timeOrDistanceView.setText(String.format("%.2f", item.dist) + "km");
            if(TextUtils.isEmpty(item.city)){
                cityView.setText("");
            }else {
                cityView.setText(item.city);
            }
        }else {
            // createTime is scaled by 1000 before building the Date, so it is read as seconds;
            // 1700 becomes 1,700,000 ms. A value of 0 gives an empty label instead of a relative
            // date.
            timeOrDistanceView.setText(item.createTime == 0 ? "" : TimeUtils.formatRelativeDate(new Date(item.createTime * 1000)));
            // Unlike the distance branch, an empty city here shows the "火星" placeholder rather
            // than a blank.
            if (TextUtils.isEmpty(item.city)) {
                cityView.setText("火星");
            } else {
                cityView.setText(item.city);
            }
        }
        ImageLoader2.loadImageSized(mContext, headdecoration, item.headWear);
        // sex 1 and 0 get the girl and boy styling; every other value falls through to the sexless
        // badge and icon.
        if (item.sex == 1) {
            genderView.setBackgroundResource(R.drawable.bg_user_gender_girl);
            sexView.setImageResource(R.drawable.icon_girl);
        } else if(item.sex ==0){
            genderView.setBackgroundResource(R.drawable.bg_user_gender_boy);
            sexView.setImageResource(R.drawable.icon_boy);
        } else{
            genderView.setBackgroundResource(R.drawable.bg_user_gender_less);
            sexView.setImageResource(R.drawable.icon_sexless);
        }

    }

}

/*
 * Binds one PostEvent per row of the likes and comments record list. Each row gets a sentence
 * built from the operator's nickname, an interaction label and a content-type label, a
 * smart-formatted time and the operator's avatar. Child clicks are registered on the look-more
 * button and on the avatar.
 */
package com.zenmelin.wanya.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.http.result.PostEvent;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.Locale;

public class PraiseListAdapter extends BaseQuickAdapter<PostEvent, BaseViewHolder> {


    public PraiseListAdapter() {
        super(ResourceHelper.getLayoutId("item_praise_record"));
    }

    @Override
    protected void convert(BaseViewHolder helper, PostEvent item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, PostEvent item) {
        CircleImageView avatar = helper.getView(ResourceHelper.getViewId("avatar"));
        // The labels come from AppHelper mapping the operation and contentType codes; the sentence
        // has the shape nickname + action + "了我的" + content type.
        String content = String.format(Locale.getDefault(), "%s%s了我的%s",
                item.operatorNickname, AppHelper.getInteractionLabel(item.operation), AppHelper.getCommentTypeLabel(item.contentType));
        helper.setText(ResourceHelper.getViewId("content"), content);
        // createTime is passed to Date unscaled, so it is read as milliseconds.
        helper.setText(ResourceHelper.getViewId("time"), TimeUtils.formatDateSmart(new Date(item.createTime)));
        ImageLoader2.loadImage(mContext, avatar, item.operatorAvatar);
        helper.addOnClickListener(ResourceHelper.getViewId("look_for_more"));
        // The same avatar id is used for the image above and for this listener, so a tap on the
        // picture reaches the item-child handler.
        helper.addOnClickListener(ResourceHelper.getViewId("avatar"));
    }
}

/*
 * Binds posts (PostItem) into layout_item_dynamic rows and also supports partial rebinds. A full
 * bind fills the avatar, nickname, text, time, photo grid, like and comment counts and the three
 * action views. A notify with a payload refreshes only the time, like icon, counts and action
 * visibility from the item at that position, and leaves the avatar and photos untouched. In both
 * paths a post whose expanded flag is set has its praise, discuss and more views made invisible.
 */
package com.zenmelin.wanya.module.usercenter.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.widget.ninelayout.NineGridDynamicPhotoLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

public class DynamicListAdapter extends BaseQuickAdapter {

    private int userType;
    public DynamicListAdapter(int userType) {
        super(ResourceHelper.getLayoutId("layout_item_dynamic"));
        this.userType = userType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (PostItem) item);
    }


    /**
     * RecyclerView calls this payload overload for every bind, so all binding, full or partial,
     * passes through convertPayload.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        convertPayload((BaseViewHolder) holder, position, payloads);
    }

    /**
     * An empty payload list falls back to the two-argument onBindViewHolder, which runs the full
     * convert/bindItem path. Any non-empty list triggers the same partial refresh, because the
     * payload contents are never inspected.
     */
    public void convertPayload(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            TextView praise, discuss;
            ImageView more;

            praise = holder.getView(ResourceHelper.getId("praise"));
            discuss = holder.getView(ResourceHelper.getId("discuss"));
            more = holder.getView(ResourceHelper.getId("more"));

            // The refresh runs only when getItem returns an item for this position, and a null
            // skips it.
            PostItem pi = (PostItem) getItem(position);
            if (pi != null) {
                holder.setText(ResourceHelper.getId("publish_time"), TimeUtils.formatMessageTime(new Date(pi.createTs)));
                praise.setCompoundDrawablesWithIntrinsicBounds(pi.liked ?
                        mContext.getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_high")) :
                        mContext.getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_normal")),
                        null, null, null);

                holder.setText(ResourceHelper.getId("praise"), pi.likeCount <= 0 ? "" : String.valueOf(pi.likeCount));
                holder.setText(ResourceHelper.getId("discuss"), pi.commentCount <= 0 ? "" : String.valueOf(pi.commentCount));

                // INVISIBLE, not GONE, keeps the space the three views take, so the row does not
                // change size when expanded is toggled.
                if (pi.expanded) {
                    praise.setVisibility(View.INVISIBLE);
                    discuss.setVisibility(View.INVISIBLE);
                    more.setVisibility(View.INVISIBLE);
                } else {
                    more.setVisibility(View.VISIBLE);
                    praise.setVisibility(View.VISIBLE);
                    discuss.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Performs the full bind. Its like, count and expanded rules must match those in
     * convertPayload, or a partial refresh would show a row differently from a full bind.
     */
    protected void bindItem(BaseViewHolder helper, final PostItem post) {
        CircleImageView view = helper.getView(ResourceHelper.getId("avatarView"));
        ImageLoader2.loadImage(mContext, view, post.avatar);
        helper.setText(ResourceHelper.getId("nickname"), post.nickname);

        helper.setText(ResourceHelper.getId("content"), post.text);
        // Null or empty text hides the content view, so the row does not keep a blank gap.
        if(TextUtils.isEmpty(post.text)){
            helper.getView(ResourceHelper.getId("content")).setVisibility(View.GONE);
        }else
            helper.getView(ResourceHelper.getId("content")).setVisibility(View.VISIBLE);

        helper.setText(ResourceHelper.getId("publish_time"), TimeUtils.formatMessageTime(new Date(post.createTs)));

        NineGridDynamicPhotoLayout ndp = helper.getView(ResourceHelper.getId("photos_grid_view"));
        ndp.setIsShowAll(false);
        ndp.setUrlList(post.mediaUrls);
        // The photo grid is hidden when mediaUrls is null or empty, and shown otherwise.
        if (post.mediaUrls == null || post.mediaUrls.size() == 0){
            ndp.setVisibility(View.GONE);
        } else
            ndp.setVisibility(View.VISIBLE);


        TextView praise = helper.getView(ResourceHelper.getId("praise"));
        TextView discuss = helper.getView(ResourceHelper.getId("discuss"));
        ImageView more = helper.getView(ResourceHelper.getId("more"));
        praise.setCompoundDrawablesWithIntrinsicBounds(post.liked ?
                mContext.getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_high")) :
                mContext.getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_normal")),
                null, null, null);

        // The praise, discuss and more taps reach the host through the adapter's child click
        // listener, where they are told apart by view id.
        helper.addOnClickListener(ResourceHelper.getId("praise"));
        helper.addOnClickListener(ResourceHelper.getId("discuss"));
        helper.addOnClickListener(ResourceHelper.getId("more"));

        // Counts of zero or less show as empty text, the same rule the payload path uses.
        helper.setText(ResourceHelper.getId("praise"), post.likeCount<=0?"":String.valueOf(post.likeCount));
        helper.setText(ResourceHelper.getId("discuss"), post.commentCount<=0?"":String.valueOf(post.commentCount));

        if (post.expanded){
            praise.setVisibility(View.INVISIBLE);
            discuss.setVisibility(View.INVISIBLE);
            more.setVisibility(View.INVISIBLE);
        }
        else {
            more.setVisibility(View.VISIBLE);
            praise.setVisibility(View.VISIBLE);
            discuss.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Binds Live.User entries to contribution-board rows showing avatar, nickname with a gender tag, a
 * rank number, the score and a head decoration. convert delegates every row to bindContributeUser,
 * and no view here registers a click.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.protocol.Live;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContributeListAdapter extends BaseQuickAdapter<Live.User, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, Live.User user) {
        bindContributeUser(helper, user);
    }

    public ContributeListAdapter() {
        super(R.layout.layout_item_contribute);
    }

    /**
     * 贡献榜
     */
    protected void bindContributeUser(BaseViewHolder holder, Live.User user) {
        CircleImageView imageView = holder.getView(R.id.avatar);
        holder.setText(R.id.nickname, user.getNickName()); // 昵称
        ImageLoader2.loadImage(mContext, imageView, user.getAvatar());  // 头像
        TextView nicknameTv = holder.getView(R.id.nickname);
        nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, // 性别
                mContext.getResources().getDrawable(user.getSex() == 0 ? R.drawable.tag_boy
                        : user.getSex() == 1 ? R.drawable.tag_girl
                        : R.drawable.tag_sexless), null);
        // Numbering starts at 3, not 1: the row at layout position 0 shows 3, and position 4 shows
        // 7.
        holder.setText(R.id.number, String.valueOf(holder.getLayoutPosition() + 3)); // 序号
        // Appending an empty string turns the score into a CharSequence, so setText shows the
        // number itself.
        holder.setText(R.id.contribute_level, user.getScore() + ""); // 贡献值
        // 头饰
        ImageView decorationHeadImg = holder.getView(R.id.decoration_head_iv);
        ImageLoader2.loadImageSized(mContext, decorationHeadImg, user.getHead());
    }
}

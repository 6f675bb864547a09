/*
 * Binds one ranked user to each list row: rank number, nickname, score, and an avatar with
 * headwear, all in the single row layout given to the base adapter.
 */
package com.zenmelin.wanya.module.home.rank;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.RankResponse;
import com.zenmelin.wanya.widget.AvatarImageView;

/**
 * 排行榜的一行：名次、头像、昵称和分数。
 */
public class RankUserAdapter extends BaseQuickAdapter<RankResponse.RankResponseUser, BaseViewHolder> {

    public RankUserAdapter() {
        super(R.layout.item_rank_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankResponse.RankResponseUser item) {
        // Users without a rank of their own are numbered by their place in the list
        int rank = item.rank != null ? item.rank : helper.getAdapterPosition() + 1;
        // For example, the third row with a null rank has adapter position 2 and shows 3.
        helper.setText(R.id.tv_rank, String.valueOf(rank));
        helper.setText(R.id.tv_name, item.nickname);
        // A null score leaves the field empty instead of showing 0.
        helper.setText(R.id.tv_score, item.score == null ? "" : String.valueOf(item.score));
        AvatarImageView avatarView = helper.getView(R.id.iv_avatar);
        avatarView.setAvatarUrl(item.avatar);
        avatarView.setHeadWearUrl(item.headwear);
    }
}

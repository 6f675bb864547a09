package com.zenmelin.wanya.module.home.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.RankResponse;
import com.zenmelin.wanya.widget.AvatarImageView;

/**
 * The current user's row under a board: rank and score when on it, otherwise a hint of how to get
 * on it.
 */
public class RankItemView extends LinearLayout {
    private final View contentView;
    private final TextView rankView;
    private final AvatarImageView avatarView;
    private final TextView nameView;
    private final TextView scoreView;
    private final TextView hintView;

    public RankItemView(Context context) {
        this(context, null);
    }

    public RankItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_rank_item, this);
        contentView = findViewById(R.id.rank_content);
        rankView = (TextView) findViewById(R.id.tv_rank);
        avatarView = (AvatarImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        scoreView = (TextView) findViewById(R.id.tv_score);
        hintView = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * @param self whether the row is the current user's; the hint shows only for the current user
     *             off the board
     */
    public void setData(boolean self, RankResponse.RankResponseUser user, String hint) {
        boolean ranked = user.rank != null && user.rank > 0;
        rankView.setText(ranked ? String.valueOf(user.rank) : "未上榜");
        avatarView.setAvatarUrl(user.avatar);
        avatarView.setHeadWearUrl(user.headwear);
        nameView.setText(user.nickname);
        scoreView.setText(user.score == null ? "" : String.valueOf(user.score));
        hintView.setText(hint);
        hintView.setVisibility(self && !ranked ? VISIBLE : GONE);
        setContentVisible(true);
    }

    public void setContentVisible(boolean visible) {
        contentView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}

/*
 * A vertical RecyclerView for one round of vote results, placed inside the chat list. Nested
 * scrolling is off so that the outer list does the scrolling.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget.vote;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zenmelin.wanya.module.game.wolf.base.adapter.VoteResultAdapter;
import com.zenmelin.wanya.module.game.wolf.base.bean.VoteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表里的一轮投票结果，每行一个被投座位及投给它的座位。
 */
public class VoteLayoutView extends RecyclerView {

    public VoteLayoutView(Context context) {
        this(context, null);
    }

    public VoteLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
    }

    public void setVoteResults(List<VoteResult> results) {
        // Each call builds a new adapter over a copy of the list, so later changes to the caller's
        // list reach the rows only on the next call.
        setAdapter(new VoteResultAdapter(getContext(), new ArrayList<>(results)));
    }
}

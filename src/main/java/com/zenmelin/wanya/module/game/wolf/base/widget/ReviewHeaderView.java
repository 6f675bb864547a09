/*
 * Shows a game review's actors in two grids. Actors holding a wolf card go to the bad-side grid
 * and the rest go to the good-side grid. The constructor inflates the layout and binds each grid
 * to an adapter over its own list. updateActors later refills those same lists from a review and
 * notifies both adapters.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenmelin.wanya.module.game.wolf.base.adapter.ReviewHeaderAdapter;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.widget.NestedGridView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;

import java.util.ArrayList;
import java.util.List;

public class ReviewHeaderView extends LinearLayout {
    private NestedGridView goodManGridView;
    private NestedGridView badManGridView;

    /**
     * Backing list of the good-side adapter. It is only cleared and refilled, never reassigned, so
     * the instance given to the adapter stays the one being updated.
     */
    private List<Game.SGameReview.Actor> goodManActors;

    private List<Game.SGameReview.Actor> badManActors;

    private ReviewHeaderAdapter goodManAdapter;
    private ReviewHeaderAdapter badManAdapter;

    public ReviewHeaderView(Context context) {
        this(context, null);
    }

    public ReviewHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReviewHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("layout_review_actor"), this);
        goodManGridView = findViewById(ResourceHelper.getViewId("goodManGridView"));
        badManGridView = findViewById(ResourceHelper.getViewId("badManGridView"));
        goodManActors = new ArrayList<>();
        badManActors = new ArrayList<>();
        goodManAdapter = new ReviewHeaderAdapter(context, goodManActors);
        badManAdapter = new ReviewHeaderAdapter(context, badManActors);
        goodManGridView.setAdapter(goodManAdapter);
        badManGridView.setAdapter(badManAdapter);
    }

    public void updateActors(Game.SGameReview review) {
        List<Game.SGameReview.Actor> wolfList = new ArrayList<>();
        List<Game.SGameReview.Actor> normalList = new ArrayList<>();
        List<Game.SGameReview.Actor> actors = review.getActorsList();
        for (Game.SGameReview.Actor actor : actors) {
            List<Defined.IdCard> idCardList = actor.getIdCardList();
            // In a single-card game only the first id card decides the side, so each actor must
            // carry at least one card here.
            if (WolfGameUtil.isNotDoubleGame()) {
                if (idCardList.get(0).getActorType() == Defined.ActorType.WOLF) {
                    wolfList.add(actor);
                } else {
                    normalList.add(actor);
                }
            } else if (WolfGameUtil.isDoubleGame()) {

                if (idCardList.get(0).getActorType() == Defined.ActorType.WOLF || idCardList.get(1).getActorType() == Defined.ActorType.WOLF) {
                    wolfList.add(actor);
                } else {
                    normalList.add(actor);
                }
            }
        }
        // These lists are the instances handed to the adapters in the constructor. They are
        // refilled in place rather than replaced before the two notifications, so the adapters see
        // the new actors.
        badManActors.clear();
        badManActors.addAll(wolfList);
        goodManActors.clear();
        goodManActors.addAll(normalList);
        goodManAdapter.notifyDataSetChanged();
        badManAdapter.notifyDataSetChanged();
    }
}

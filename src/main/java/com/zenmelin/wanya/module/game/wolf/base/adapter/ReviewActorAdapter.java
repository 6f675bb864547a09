/*
 * Binds a game review into a sectioned list in which header rows show a text label and item rows
 * show one recorded action. The constructor picks the item layout once from
 * WolfGameUtil.isNotDoubleGame, and bindItem checks the game mode again at bind time, so the views
 * it looks up must exist in the layout chosen earlier. convert and convertHead hand off to
 * bindItem and bindHeader. The row background and divider depend on the bean's positionType. The
 * action's actors are drawn either as number chips with role icons or as card views.
 */
package com.zenmelin.wanya.module.game.wolf.base.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.zenmelin.wanya.module.game.wolf.base.bean.ReviewActorBean;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.widget.ReviewCardView;
import com.zenmelin.wanya.widget.OutlineTextView;
import com.zenmelin.wanya.widget.WFFlexBoxLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Game;

import java.util.List;

public class ReviewActorAdapter extends BaseSectionQuickAdapter<ReviewActorBean, BaseViewHolder> {

    public ReviewActorAdapter() {
        // The second argument is the section header layout. The item layout is fixed for the
        // adapter's lifetime.
        super(WolfGameUtil.isNotDoubleGame() ? 
              ResourceHelper.getLayoutId("item_review_record") :
              ResourceHelper.getLayoutId("item_double_review_record"),
              ResourceHelper.getLayoutId("item_review_record_header"),
              null);
    }

    protected void bindHeader(BaseViewHolder baseViewHolder, ReviewActorBean item) {
        // Shows the bean's header string in actorDescView.
        baseViewHolder.setText(ResourceHelper.getViewId("actorDescView"), item.header);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, ReviewActorBean bean) {
        // The divider is fetched before the null check. It is then shown or hidden according to
        // the row's place in its section.
        View viewById = baseViewHolder.getView(ResourceHelper.getViewId("line1"));
        // A row with no bean or no action returns early. A recycled holder then keeps whatever it
        // showed before.
        if (bean == null || bean.action == null) {
            return;
        }

        // Background and divider depend on the row's place in its section
        if (bean.positionType == 0) {
            baseViewHolder.itemView.setBackgroundResource(ResourceHelper.getDrawableId("drawable_review_top"));
            viewById.setVisibility(View.VISIBLE);
        } else if (bean.positionType == 2) {
            baseViewHolder.itemView.setBackgroundResource(ResourceHelper.getDrawableId("drawable_review_bottom"));
            viewById.setVisibility(View.GONE);
        } else if (bean.positionType == 3) {
            baseViewHolder.itemView.setBackgroundResource(ResourceHelper.getDrawableId("drawable_review_one"));
            viewById.setVisibility(View.GONE);
        } else {
            // Any positionType other than 0, 2 or 3, such as 1, gets the center background with
            // the divider shown.
            baseViewHolder.itemView.setBackgroundResource(ResourceHelper.getDrawableId("drawable_review_center"));
            viewById.setVisibility(View.VISIBLE);
        }

        Game.SGameReview.GRecord.Action record = bean.action;
        // If neither mode check holds, only the background and divider are updated.
        if (WolfGameUtil.isNotDoubleGame()) {
            WFFlexBoxLayout actorBoxLayout = (WFFlexBoxLayout)baseViewHolder.getView(ResourceHelper.getViewId("actorBoxLayout"));
            // Holders are reused, so old number chips are cleared before fillActors adds new ones.
            // Without this they would pile up across rows.
            actorBoxLayout.removeAllViews();
            ImageView fromActorType = (ImageView)baseViewHolder.getView(ResourceHelper.getViewId("fromActorType"));
            OutlineTextView fromActionType = (OutlineTextView)baseViewHolder.getView(ResourceHelper.getViewId("fromActionType"));
            OutlineTextView toActorNumber = (OutlineTextView)baseViewHolder.getView(ResourceHelper.getViewId("toActorNumber"));
            ImageView toActorType = (ImageView)baseViewHolder.getView(ResourceHelper.getViewId("toActorType"));
            if (record.getFromActorCount() > 0) {
                actorBoxLayout.setVisibility(View.VISIBLE);
                fromActorType.setVisibility(View.VISIBLE);
                fillActors(actorBoxLayout, record.getFromActorList());
                // The icon comes from the first id card of the first from-actor. That actor is
                // expected to have at least one id card.
                fromActorType.setImageResource(WolfGameUtil.getIdentityIconRes(record.getFromActor(0).getIdCard(0).getActorType()));
            } else {
                // INVISIBLE rather than GONE keeps the views' space in the layout.
                actorBoxLayout.setVisibility(View.INVISIBLE);
                fromActorType.setVisibility(View.INVISIBLE);
            }

            fromActionType.setText(WolfGameUtil.getActionName(record.getOperate()));

            if (record.hasToActor()) {
                toActorNumber.setVisibility(View.VISIBLE);
                toActorType.setVisibility(View.VISIBLE);
                toActorNumber.setText(String.valueOf(record.getToActor().getNumber()));
                // The role icon again uses only the target's first id card.
                toActorType.setImageResource(WolfGameUtil.getIdentityIconRes(record.getToActor().getIdCard(0).getActorType()));
            } else {
                toActorNumber.setVisibility(View.INVISIBLE);
                toActorType.setVisibility(View.INVISIBLE);
            }
        } else if (WolfGameUtil.isDoubleGame()) {
            TextView fromActionType = (TextView) baseViewHolder.getView(ResourceHelper.getViewId("fromActionType"));
            ReviewCardView fromReviewCard = (ReviewCardView) baseViewHolder.getView(ResourceHelper.getViewId("fromReviewCard"));
            ReviewCardView toReviewCard = (ReviewCardView) baseViewHolder.getView(ResourceHelper.getViewId("toReviewCard"));
            if (record.getFromActorCount() > 0) {
                fromReviewCard.setVisibility(View.VISIBLE);
                // In double games only the first from-actor is shown, together with all of its id
                // cards as cards.
                Game.SGameReview.Actor fromActor = record.getFromActor(0);
                fromReviewCard.setCards(WolfGameUtil.toWolfCards(fromActor.getIdCardList()));
                fromReviewCard.setActorNum(fromActor.getNumber());
            } else {
                fromReviewCard.setVisibility(View.INVISIBLE);
            }
            if (record.hasToActor()) {
                toReviewCard.setVisibility(View.VISIBLE);
                toReviewCard.setCards(WolfGameUtil.toWolfCards(record.getToActor().getIdCardList()));
                toReviewCard.setActorNum(record.getToActor().getNumber());
            } else {
                toReviewCard.setVisibility(View.INVISIBLE);
            }
            fromActionType.setText(WolfGameUtil.getActionName(record.getOperate()));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewActorBean item) {
        bindItem(helper, item);
    }

    /**
     * Adds one inflated number view per actor, in list order, after first making the layout
     * visible. The callers clear the layout beforehand.
     */
    private void fillActors(FlexboxLayout layout, List<Game.SGameReview.Actor> actors) {
        layout.setVisibility(View.VISIBLE);
        for (Game.SGameReview.Actor actor : actors) {
            // The view is inflated with no parent, so the root's layout params from the XML are
            // not applied.
            OutlineTextView view = (OutlineTextView) mLayoutInflater.inflate(ResourceHelper.getLayoutId("layout_game_number"), null);
            view.setText(String.valueOf(actor.getNumber()));
            view.setGravity(Gravity.CENTER);
            layout.addView(view);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ReviewActorBean item) {
        bindHeader(helper, item);
    }
}

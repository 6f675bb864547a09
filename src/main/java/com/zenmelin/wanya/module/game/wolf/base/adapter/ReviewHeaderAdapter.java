/*
 * Feeds a list or grid with one cell per review actor, showing the actor's avatar with its seat
 * number. In double games each cell also shows a strip of cards; otherwise it shows one role icon.
 * The adapter fixes viewType at construction from WolfGameUtil.isDoubleGame. getView uses viewType
 * to pick both the layout and the holder class, and caches the holder in the view's tag. Because
 * viewType never changes for an adapter, a recycled convertView always carries the holder type
 * that getView expects.
 */
package com.zenmelin.wanya.module.game.wolf.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.widget.ReviewCardView;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.NumberAvatarView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Game;

import java.util.List;

public class ReviewHeaderAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * This is the caller's list reference, not a copy. Changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private final List<Game.SGameReview.Actor> actors;
    private final int viewType;

    public ReviewHeaderAdapter(@NonNull Context ctx, @NonNull List<Game.SGameReview.Actor> actors) {
        this.actors = actors;
        inflater = LayoutInflater.from(ctx);
        // The value is 2 for double games and 1 otherwise; getView only tests for 2.
        viewType = WolfGameUtil.isDoubleGame() ? 2 : 1;
    }

    @Override
    public int getCount() {
        return actors.size();
    }

    @Override
    public Object getItem(int position) {
        return getActor(position);
    }

    public Game.SGameReview.Actor getActor(int position) {
        return actors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        Game.SGameReview.Actor actor = getActor(position);
        if (viewType == 2) {
            DoubleReviewHolder holder;
            if (convertView == null) {
                // The view is inflated with the parent so its layout params are resolved, but it
                // is not attached, because the list adds it itself.
                convertView = inflater.inflate(ResourceHelper.getLayoutId("item_double_review_header"), parent, false);
                holder = new DoubleReviewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // The tag set when this view was inflated is a DoubleReviewHolder, since viewType
                // is the same on every call.
                holder = (DoubleReviewHolder) convertView.getTag();
            }

            holder.bind(actor);
        } else {
            ReviewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(ResourceHelper.getLayoutId("item_review_header"), parent, false);
                holder = new ReviewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReviewHolder) convertView.getTag();
            }

            holder.bind(actor);
        }

        return convertView;
    }

    /**
     * Holds the avatar and card strip views of a double-game cell, looked up once per inflated
     * view.
     */
    private static class DoubleReviewHolder {
        NumberAvatarView avatarView;
        ReviewCardView reviewCardView;

        DoubleReviewHolder(View itemView) {
            avatarView = (NumberAvatarView) itemView.findViewById(ResourceHelper.getViewId("avatarView"));
            reviewCardView = (ReviewCardView) itemView.findViewById(ResourceHelper.getViewId("reviewCardView"));

        }

        void bind(Game.SGameReview.Actor actor) {
            avatarView.setAvatarNumber(actor.getNumber());
            // Type 0 marks the current user's own seat; every other actor gets type 1.
            avatarView.setNumberBackgroundType(
                    UserManager.getInstance().getUserId().equals(actor.getUserId())
                            ? 0
                            : 1
            );

            // Any exception from the avatar load is printed, and binding goes on to set the cards.
            try {
                ImageLoader2.loadAvatar(AppController.getContext(), avatarView, actor.getAvatar());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All of the actor's id cards are converted with the state flag set to true.
            reviewCardView.setCards(WolfGameUtil.toWolfCardsWithState(actor.getIdCardList(), true));
        }
    }

    /**
     * Holds the avatar and role icon views of a normal-game cell.
     */
    private static class ReviewHolder {
        NumberAvatarView avatarView;
        ImageView roleView;

        public ReviewHolder(View itemView) {
            avatarView = (NumberAvatarView) itemView.findViewById(ResourceHelper.getViewId("avatarView"));
            roleView = (ImageView) itemView.findViewById(ResourceHelper.getViewId("roleView"));
        }

        public void bind(Game.SGameReview.Actor actor) {
            avatarView.setAvatarNumber(actor.getNumber());
            avatarView.setNumberBackgroundType(
                    UserManager.getInstance().getUserId().equals(actor.getUserId())
                            ? 0
                            : 1
            );
            // Unlike the double-game holder, this load is not wrapped, so an exception here leaves
            // getView.
            ImageLoader2.loadAvatar(AppController.getContext(), avatarView, actor.getAvatar());
            // Only the first id card decides the role icon. With no id cards, the icon is
            // cleared.
            if (actor.getIdCardCount() > 0 ){
                roleView.setImageResource(WolfGameUtil.getIdentityIconRes(actor.getIdCard(0).getActorType()));
            } else {
                roleView.setImageDrawable(null);
            }
        }
    }
}

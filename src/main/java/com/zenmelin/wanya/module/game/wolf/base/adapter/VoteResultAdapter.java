/*
 * Shows vote results in a RecyclerView using two kinds of row, chosen by VoteResult.getType. A
 * normal row shows the voted-for target's number plus a chip for each voter. A drop row shows only
 * the voter chips. Each bind clears the row's flex box and builds a fresh square TextView per
 * voter. Each view's frame drawable depends on the actor's highlighted flag. The chip size is
 * computed once in the constructor from 35 dp.
 */
package com.zenmelin.wanya.module.game.wolf.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.wanya.module.game.wolf.base.bean.VoteActor;
import com.zenmelin.wanya.module.game.wolf.base.bean.VoteResult;
import com.zenmelin.wanya.widget.WFFlexBoxLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;

public class VoteResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<VoteResult> results;
    /**
     * This is the chip edge length in pixels, used for both width and height.
     */
    private int itemWidth;

    public VoteResultAdapter(Context ctx, ArrayList<VoteResult> results) {
        this.results = results;
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        itemWidth = DensityUtil.dp2px(ctx, 35.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_NORMAL and TYPE_DROP produce a holder; any other type leaves it null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VoteResult.TYPE_NORMAL:
                View view0 = inflater.inflate(ResourceHelper.getLayoutId("item_normal_vote_result"), parent, false);
                holder = new NormalVoteHolder(view0);
                break;
            case VoteResult.TYPE_DROP:
                View view1 = inflater.inflate(ResourceHelper.getLayoutId("item_drop_vote_result"), parent, false);
                holder = new DropVoteHolder(view1);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // If the list is null or the position is past its end, the call falls back to
        // RecyclerView's default type, which is 0.
        if (results != null && results.size() > position) {
            return results.get(position).getType();
        }

        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This dispatches on the same type used in onCreateViewHolder, so each cast matches the
        // holder created for that type.
        switch (getItemViewType(position)) {
            case VoteResult.TYPE_NORMAL:
                NormalVoteHolder normalHolder = (NormalVoteHolder) holder;
                VoteResult result = results.get(position);
                VoteActor mainActor = result.target;
                normalHolder.numberView.setText(String.valueOf(mainActor.number));
                // A highlighted target gets the _06 frame and any other target gets the _05 frame.
                // The voter chips below use the same rule.
                normalHolder.numberView.setBackgroundResource(mainActor.highlighted ? ResourceHelper.getDrawableId("ui_frame_player_num_06") : ResourceHelper.getDrawableId("ui_frame_player_num_05"));
                // Reused holders still hold the previous row's chips, so they are cleared before
                // rebuilding.
                normalHolder.actorBoxLayout.removeAllViews();
                for (VoteActor actor : result.voters) {
                    TextView view = new TextView(context);
                    view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
                    view.setText(String.valueOf(actor.number));
                    view.setGravity(Gravity.CENTER);
                    view.setTextColor(Color.WHITE);
                    // The size is in dip, so it scales with screen density but not with the user's
                    // font scale.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    view.setBackgroundResource(actor.highlighted ? ResourceHelper.getDrawableId("ui_frame_player_num_06") : ResourceHelper.getDrawableId("ui_frame_player_num_05"));
                    normalHolder.actorBoxLayout.addView(view);
                }

                break;
            case VoteResult.TYPE_DROP:
                DropVoteHolder dropHolder = (DropVoteHolder) holder;
                VoteResult dropResult = results.get(position);
                // Drop rows have no target, so only the voters are rebuilt.
                dropHolder.actorBoxLayout.removeAllViews();
                for (VoteActor actor : dropResult.voters) {
                    TextView view = new TextView(context);
                    view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
                    view.setText(String.valueOf(actor.number));
                    view.setGravity(Gravity.CENTER);
                    view.setTextColor(Color.WHITE);
                    view.setBackgroundResource(actor.highlighted ? ResourceHelper.getDrawableId("ui_frame_player_num_06") : ResourceHelper.getDrawableId("ui_frame_player_num_05"));
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    dropHolder.actorBoxLayout.addView(view);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty adapter instead of throwing.
        return results == null ? 0 : results.size();
    }

    /**
     * Caches the target number view and the voter flex box of a normal row.
     */
    private static class NormalVoteHolder extends RecyclerView.ViewHolder {

        TextView numberView;
        WFFlexBoxLayout actorBoxLayout;

        NormalVoteHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(ResourceHelper.getViewId("numberView"));
            actorBoxLayout = (WFFlexBoxLayout) itemView.findViewById(ResourceHelper.getViewId("actorBoxLayout"));
        }
    }

    /**
     * Caches the voter flex box of a drop row.
     */
    private static class DropVoteHolder extends RecyclerView.ViewHolder {

        WFFlexBoxLayout actorBoxLayout;

        DropVoteHolder(View itemView) {
            super(itemView);
            actorBoxLayout = (WFFlexBoxLayout) itemView.findViewById(ResourceHelper.getViewId("actorBoxLayout"));
        }
    }


}

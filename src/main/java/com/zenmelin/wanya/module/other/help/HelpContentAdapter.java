/*
 * Turns a mixed list of help objects into RecyclerView rows, choosing the row type from each
 * object's runtime class. getItemViewType maps HelpSection, SpeechTactic, BoardConfig and
 * RoleInfo2 to five view types. onCreateViewHolder inflates a layout for each type, and
 * onBindViewHolder casts the object back and fills the holder. A BoardConfig with a null title
 * shows its number, position, hit, skill, description and badges; one with a title shows only
 * title and detail. The list is held by reference, so the owner can fill it later and call
 * notifyDataSetChanged.
 */
package com.zenmelin.wanya.module.other.help;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.List;
import java.util.Locale;

public class HelpContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PROCESS = 0;

    private static final int TYPE_BOARD_CONFIG = 1;

    private static final int TYPE_KOUTONG = 2;

    private static final int TYPE_SIMPLE_TEXT = 3;

    private static final int TYPE_ROLE = 4;

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<Object> items;

    public HelpContentAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType outside the five constants.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_PROCESS:
            // Simple-text rows reuse the process layout and holder, since both show only a title
            // and a detail.
            case TYPE_SIMPLE_TEXT:
                viewHolder = new ProcessViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(ResourceHelper.getLayoutRes("row_game_help_process"), parent, false));
                break;
            case TYPE_BOARD_CONFIG:
                viewHolder = new BoardConfigViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(ResourceHelper.getLayoutRes("row_game_help_board_config"), parent, false));
                break;
            case TYPE_KOUTONG:
                // Speech tactic rows have their own layout but the same holder, so that layout
                // must carry the titleView and detailView ids.
                viewHolder = new ProcessViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(ResourceHelper.getLayoutRes("row_game_help_koutong"), parent, false));
                break;
            case TYPE_ROLE:
                viewHolder = new RoleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(ResourceHelper.getLayoutRes("row_game_help_role"), parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_PROCESS:
                HelpSection helpSection = (HelpSection) items.get(position);
                ProcessViewHolder processViewHolder = (ProcessViewHolder) holder;
                processViewHolder.titleText.setText(helpSection.title);
                processViewHolder.detailText.setText(helpSection.detail);
                break;
            case TYPE_BOARD_CONFIG:
                BoardConfig boardConfig = (BoardConfig) items.get(position);
                BoardConfigViewHolder boardConfigViewHolder = (BoardConfigViewHolder) holder;
                boardConfigViewHolder.numberView.setText(boardConfig.number);
                boardConfigViewHolder.positionView.setText(boardConfig.position);
                boardConfigViewHolder.hitView.setText(boardConfig.hit);
                boardConfigViewHolder.skillView.setText(boardConfig.skill);
                boardConfigViewHolder.descView.setText(boardConfig.desc);
                // Holders are recycled, so the badges left by a previous BoardConfig must be
                // cleared first; otherwise badges from several rows would stack up.
                boardConfigViewHolder.tagsLayout.removeAllViews();

                if (boardConfig.badges != null && boardConfig.badges.length > 0) {
                    for (BoardConfig.RoleBadge rb : boardConfig.badges) {
                        // Each badge is a TextView built in code: the count as text, such as x3
                        // for a count of 3, with the badge icon 4dp to its left, in the main text
                        // color.
                        TextView textView = new TextView(boardConfigViewHolder.tagsLayout.getContext());
                        textView.setText(String.format(Locale.getDefault(), "x%d", rb.count));
                        textView.setCompoundDrawablesWithIntrinsicBounds(rb.iconRes, 0, 0, 0);
                        textView.setCompoundDrawablePadding(DensityUtil.dp2px(boardConfigViewHolder.tagsLayout.getContext(), 4));
                        textView.setTextColor(ContextCompat.getColor(boardConfigViewHolder.tagsLayout.getContext(), ResourceHelper.getColorRes("colorMainText")));
                        // The size is set on the Paint in pixels converted from 14sp.
                        textView.getPaint().setTextSize(DensityUtil.sp2px(boardConfigViewHolder.tagsLayout.getContext(), 14f));
                        boardConfigViewHolder.tagsLayout.addView(textView);
                    }
                }
                break;
            case TYPE_KOUTONG:
                SpeechTactic speechTactic = (SpeechTactic) items.get(position);
                ProcessViewHolder processViewHolder1 = (ProcessViewHolder) holder;
                processViewHolder1.titleText.setText(speechTactic.title);
                // Speech tactic details are parsed as HTML, so markup in them shows as styled text
                // and not as literal tags.
                processViewHolder1.detailText.setText(Html.fromHtml(speechTactic.detail));
                break;
            case TYPE_SIMPLE_TEXT:
                BoardConfig boardConfig1 = (BoardConfig) items.get(position);
                ProcessViewHolder processViewHolder2 = (ProcessViewHolder) holder;
                processViewHolder2.titleText.setText(boardConfig1.title);
                processViewHolder2.detailText.setText(boardConfig1.detail);
                break;
            case TYPE_ROLE:
                RoleInfo2 roleInfo2 = (RoleInfo2) items.get(position);
                RoleViewHolder roleViewHolder = (RoleViewHolder) holder;
                roleViewHolder.titleText.setText(roleInfo2.title);
                roleViewHolder.targetText.setText(roleInfo2.goal);
                roleViewHolder.skillText.setText(roleInfo2.ability);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof HelpSection) {
            return TYPE_PROCESS;
        } else if (object instanceof SpeechTactic) {
            return TYPE_KOUTONG;
        } else if (object instanceof BoardConfig) {
            BoardConfig boardConfig = (BoardConfig) object;
            // A null title is what selects the detailed board row; any BoardConfig with a title
            // becomes a plain text row.
            if (boardConfig.title == null) {
                return TYPE_BOARD_CONFIG;
            } else {
                return TYPE_SIMPLE_TEXT;
            }
        } else if (object instanceof RoleInfo2) {
            return TYPE_ROLE;
        }
        // Any other class gets the base adapter's default type of 0, the same value as
        // TYPE_PROCESS.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holder for rows with a title and a detail text, found by the titleView and detailView ids.
     * Process, simple-text and speech tactic rows all use it.
     */
    private static class ProcessViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        TextView detailText;

        ProcessViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(ResourceHelper.getIdRes("titleView"));
            detailText = (TextView) itemView.findViewById(ResourceHelper.getIdRes("detailView"));
        }
    }

    /**
     * Holder for the detailed board row: five text fields plus a FlexboxLayout that receives one
     * TextView per badge.
     */
    private static class BoardConfigViewHolder extends RecyclerView.ViewHolder {

        TextView numberView;

        TextView positionView;

        FlexboxLayout tagsLayout;

        TextView hitView;

        TextView skillView;

        TextView descView;

        BoardConfigViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(ResourceHelper.getIdRes("yxrs"));
            positionView = itemView.findViewById(ResourceHelper.getIdRes("jzp"));
            tagsLayout = itemView.findViewById(ResourceHelper.getIdRes("flexboxLayout"));
            hitView = itemView.findViewById(ResourceHelper.getIdRes("lrsb"));
            skillView = itemView.findViewById(ResourceHelper.getIdRes("jzjx"));
            descView = itemView.findViewById(ResourceHelper.getIdRes("fyfs"));
        }
    }

    /**
     * Holder for role rows, showing a role's title, goal and ability.
     */
    private static class RoleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView targetText;
        TextView skillText;

        RoleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceHelper.getIdRes("titleView"));
            targetText = itemView.findViewById(ResourceHelper.getIdRes("targetView"));
            skillText = itemView.findViewById(ResourceHelper.getIdRes("skillView"));
        }
    }

}

/*
 * Shows a list of clues in which each row's name colour and flag icon follow the item's selected
 * state. setSelected moves the highlight to one index and redraws the list.
 */
package com.zenmelin.wanya.module.game.crime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

public class ClueItemAdapter extends ArrayAdapter<ClueItem> {

    public ClueItemAdapter(@NonNull Context context) {
        // The row layout and the text view are looked up by resource name. Passing the text view
        // id lets ArrayAdapter inflate or reuse rows and fill that view with the item; getView
        // then overwrites that text with the clue name.
        super(context, ResourceHelper.getLayoutId("layout_clue_item_info"), ResourceHelper.getId("location_name"));
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View clueItemView = super.getView(position, convertView, parent);
        ClueItem clue = getItem(position);
        ImageView flag = (ImageView) clueItemView.findViewById(ResourceHelper.getId("selector_flag"));
        TextView name = (TextView) clueItemView.findViewById(ResourceHelper.getId("location_name"));
        if (clue != null) {
            name.setText(clue.getName());
            // Both states are set on every call because recycled rows keep the colour and flag
            // visibility of the item they last showed.
            name.setTextColor(clue.isSelected() ? Color.parseColor("#fdff30") : Color.parseColor("#916c4c"));
            flag.setVisibility(clue.isSelected() ? View.VISIBLE : View.GONE);
        }
        return clueItemView;
    }

    /**
     * An index outside 0..getCount()-1, such as -1, clears every item. For 3 items, setSelected(1)
     * leaves only item 1 selected.
     */
    public void setSelected(int selected) {
        for (int i = 0; i < getCount(); i++) {
            if (selected == i) {
                ClueItem clueItem = getItem(i);
                if (clueItem != null) {
                    clueItem.setSelected(true);
                }
            } else {
                ClueItem clueItem = getItem(i);
                if (clueItem != null) {
                    clueItem.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }
}

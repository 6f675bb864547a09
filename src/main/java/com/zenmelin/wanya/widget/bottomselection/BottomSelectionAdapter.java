/*
 * Binds BottomCommonSelection items into rows inflated from a caller-chosen layout. Each row view
 * is reused through a ViewHolder stored in its tag. The holder looks up the standard icon, text1
 * and text2 ids, and any that the layout lacks are simply skipped when binding. The row position
 * doubles as the item id.
 */
package com.zenmelin.wanya.widget.bottomselection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BottomSelectionAdapter extends BaseAdapter {

    private final int layoutId;
    private final List<BottomCommonSelection> items;

    /**
     * layoutId should contain views with ids android.R.id.icon, text1 or text2, or the row shows
     * nothing from the item.
     */
    BottomSelectionAdapter(int layoutId, List<BottomCommonSelection> items) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public BottomCommonSelection getSelection(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getSelection(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final BottomCommonSelection item = items.get(i);
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. A recycled view carries its
        // holder in the tag, which saves repeated findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // findViewById yields null for ids absent from the layout, so each field is set only when
        // its view exists.
        if (holder.iconView != null) {
            holder.iconView.setImageResource(item.getIconRes());
        }
        if (holder.titleView != null) {
            holder.titleView.setText(item.getTitle());
        }
        if (holder.descView != null) {
            holder.descView.setText(item.getDesc());
        }

        return view;
    }

    private static class ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView descView;

        ViewHolder(View view) {
            this.iconView = view.findViewById(android.R.id.icon);
            this.titleView = view.findViewById(android.R.id.text1);
            this.descView = view.findViewById(android.R.id.text2);
        }
    }
}

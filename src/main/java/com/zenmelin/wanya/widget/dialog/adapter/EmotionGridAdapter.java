/*
 * Adapter that fills one grid page with DialogArgs entries, reusing inflated item views through a
 * holder kept in each view's tag. Each cell shows the entry's type as a drawable resource and its
 * message as text.
 */
package com.zenmelin.wanya.widget.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.dialog.checkin.DialogArgs;

import java.util.List;

public class EmotionGridAdapter extends BaseAdapter {

    private List<DialogArgs> items;

    /**
     * Package-private, and built by EmotionPagerAdapter in this package with the entries of one
     * page.
     */
    EmotionGridAdapter(List<DialogArgs> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid requests no cells and getItem and getView are
        // not reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogArgs d = items.get(position);
        EmotionViewHolder holder;
        View rootView = convertView;
        // Inflates only when the grid offers no recycled view. Otherwise the holder stored in the
        // tag saves repeated findViewById calls.
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vr_emotions, parent, false);
            holder = new EmotionViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            holder = (EmotionViewHolder) rootView.getTag();
        }
        // type must be a drawable resource id, because it goes straight to setImageResource.
        holder.iconView.setImageResource(d.type);
        holder.subtextView.setText(d.message);
        return rootView;
    }

    private static class EmotionViewHolder {
        ImageView iconView;
        TextView textView;
        TextView subtextView;

        private EmotionViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.image);
            textView = (TextView) view.findViewById(R.id.text);
            subtextView = (TextView) view.findViewById(R.id.text1);
        }
    }
}

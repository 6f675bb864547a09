/*
 * Grid adapter for gifts. Each cell shows an icon sized to the given cell dimensions, the product
 * name, the price and the currency name, and one position can be marked as selected with a
 * highlight background. Views are recycled through a holder stored in the view's tag.
 */
package com.zenmelin.wanya.module.present;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

public class PresentGiftAdapter extends BaseAdapter {

    private final List<GiftItem> gifts;
    private final int cellWidth;
    private final int cellHeight;

    public PresentGiftAdapter(Context context, List<GiftItem> gifts, int cellWidth, int cellHeight) {
        this.gifts = gifts;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /**
     * -1 means no gift is selected, so no cell is highlighted.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition, boolean refreshUI) {
        // Setting the same position again does nothing, not even a refresh.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            if (refreshUI) {
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never reached for it.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GiftItem item = (GiftItem) getItem(i);

        GiftViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_easy_present, viewGroup, false);
            holder = new GiftViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }
        // The size is reapplied on every bind because a recycled view keeps whatever params it
        // had.
        ViewGroup.LayoutParams iconParams = holder.imageView.getLayoutParams();
        iconParams.width = cellWidth;
        iconParams.height = cellHeight;
        holder.imageView.setLayoutParams(iconParams);

        ImageLoader2.loadImage(holder.imageView, item.iconUrl);

        holder.text.setText(item.productName);
        holder.priceView.setText(String.valueOf(item.getPriceAmount()));
        holder.currencyView.setText(CurrencyUtil.currencyName(item.getPriceName()));
        if (selectedPosition == i) {
            holder.rootView.setBackgroundResource(ResourceHelper.getDrawableId("bg_chouse"));
        } else {
            // Resource 0 removes the background, clearing a highlight left on a recycled cell.
            holder.rootView.setBackgroundResource(0);
        }
        return view;
    }

    private static class GiftViewHolder {

        private ImageView imageView;
        private TextView text;
        private TextView priceView;
        private TextView currencyView;
        private View rootView;

        GiftViewHolder(View itemView) {
            imageView = itemView.findViewById(R.id.imageView);
            text = itemView.findViewById(R.id.text);
            currencyView = itemView.findViewById(R.id.currencyView);
            priceView = itemView.findViewById(R.id.priceView);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }
}

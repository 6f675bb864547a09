/*
 * List adapter for NumberItem rows that highlights one row. ArrayAdapter binds each row's text
 * first, then the row at selectedPosition gets the selected background. Callers move the highlight
 * with setSelectedPosition.
 */
package com.zenmelin.wanya.module.present;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

public class NumberAdapter extends ArrayAdapter<NumberItem> {

    private int selectedPosition = 0;

    NumberAdapter(@NonNull Context context, List<NumberItem> data) {
        super(context, R.layout.item_easy_present_number, R.id.text1, data);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(R.id.text1);
        // Setting 0 on every other row matters because convertView may be a recycled row that was
        // highlighted before.
        textView.setBackgroundResource(selectedPosition == position ? ResourceHelper.getDrawableId("bg_present_number_item_selected") : 0);
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * With notify set to false, only the index is stored; rows show the change the next time they
     * are bound.
     */
    public void setSelectedPosition(int selectedPosition, boolean notify) {
        this.selectedPosition = selectedPosition;
        if (notify) notifyDataSetChanged();
    }
}

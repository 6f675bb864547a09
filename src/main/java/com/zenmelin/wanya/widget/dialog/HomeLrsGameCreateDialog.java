/*
 * Shows a caller-supplied adapter either as a single column or, when wide is set, as one row with
 * a column per item. The dialog holds no data and no click logic: the caller fills the adapter and
 * wires taps through setOnItemClickListener.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wolf.common.dialog.CompatDialog;

/**
 * 狼人杀场次选择 of the home screen (HomeGameCreateAdapter): the 娱乐 options in one column, or
 * with wide the 标准 options side by side in one row. The caller's listener handles the item taps.
 */
public class HomeLrsGameCreateDialog extends CompatDialog {
    private final BaseAnimationDialogAdapter adapter;
    /**
     * Chooses the layout once, in initViews; changing the layout afterwards needs a new dialog.
     */
    private final boolean wide;

    public HomeLrsGameCreateDialog(Context context, BaseAnimationDialogAdapter adapter, boolean wide) {
        super(context);
        this.adapter = adapter;
        this.wide = wide;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_lrs_game_create;
    }

    @Override
    protected void initViews(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        if (wide) {
            // The span count is the item count when the views are built: 3 items give one row of 3
            // columns. An empty adapter gets 1 because GridLayoutManager rejects a span count
            // below 1.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, adapter.getData().size())));
        } else {
            // Without wide the items stack in one vertical column.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    public void setOnItemClickListener(ThrottledItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void close() {
        dismiss();
    }
}

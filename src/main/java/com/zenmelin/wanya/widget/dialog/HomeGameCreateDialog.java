/*
 * Shows a caller-supplied adapter in a two-column grid inside a CompatDialog. The dialog holds no
 * data and no click logic of its own: the caller fills the adapter and wires taps through
 * setOnItemClickListener.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wolf.common.dialog.CompatDialog;

/**
 * 创建游戏：lists every werewolf game option in two columns (GameCreateAdapter); the caller's
 * listener handles the item taps.
 */
public class HomeGameCreateDialog extends CompatDialog {
    /**
     * Supplied by the caller and used as is; its items decide what the grid shows.
     */
    private final BaseAnimationDialogAdapter adapter;

    public HomeGameCreateDialog(Context context, BaseAnimationDialogAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_game_create;
    }

    @Override
    protected void initViews(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Forwards straight to the adapter, so it works whether it is called before or after the
     * dialog is shown.
     */
    public void setOnItemClickListener(ThrottledItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Lets the caller's tap handler close the dialog after it acts.
     */
    public void close() {
        dismiss();
    }
}

/*
 * Shows a dialog built from the dialog_create_diff_room layout; it only supplies that layout id,
 * and its view, data and listener overrides are empty, so no views are bound and no click handlers
 * are set.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wolf.common.dialog.CompatDialog;

public class CreateDiffRoomDialog extends CompatDialog {

    public CreateDiffRoomDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_create_diff_room;
    }

    @Override
    protected void initViews(View contentView) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}

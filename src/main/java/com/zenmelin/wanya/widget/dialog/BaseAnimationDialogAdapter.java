package com.zenmelin.wanya.widget.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Item adapter of the game create dialogs (HomeGameCreateDialog, HomeLrsGameCreateDialog); every
 * item uses the one layout given here.
 */
public abstract class BaseAnimationDialogAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseAnimationDialogAdapter(int layoutResId) {
        super(layoutResId);
    }
}

package com.zenmelin.wanya.module.basic;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The only change is in onAutoCompletion(): thumbImageView is hidden after super.onAutoCompletion() runs.
 */
public class JZVideoPlayerStandardShowTextureViewAfterAutoComplete extends JZVideoPlayerStandard {
    public JZVideoPlayerStandardShowTextureViewAfterAutoComplete(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardShowTextureViewAfterAutoComplete(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // This must come after super.onAutoCompletion(), so any visibility super.onAutoCompletion() gives thumbImageView is replaced by
        // GONE.
        thumbImageView.setVisibility(GONE);
    }
}

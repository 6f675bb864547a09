package com.zenmelin.wanya.module.basic;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The only change is in o(): au is hidden after super.o() runs.
 */
public class JZVideoPlayerStandardShowTextureViewAfterAutoComplete extends JZVideoPlayerStandard {
    public JZVideoPlayerStandardShowTextureViewAfterAutoComplete(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardShowTextureViewAfterAutoComplete(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void o() {
        super.o();
        // This must come after super.o(), so any visibility super.o() gives au is replaced by
        // GONE.
        au.setVisibility(GONE);
    }
}

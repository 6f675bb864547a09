package com.zenmelin.wanya.util;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that hands the tap to a View.OnClickListener. The TextView needs
 * LinkMovementMethod for taps to arrive.
 */
public class ClickSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    /**
     * 0 keeps the TextView's link colour.
     */
    @ColorInt
    private final int color;
    private final boolean underline;

    public ClickSpan(View.OnClickListener listener, @ColorInt int color, boolean underline) {
        this.listener = listener;
        this.color = color;
        this.underline = underline;
    }

    /**
     * Drawn in the TextView's link colour.
     */
    public ClickSpan(View.OnClickListener listener, boolean underline) {
        this(listener, 0, underline);
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setUnderlineText(underline);
    }
}

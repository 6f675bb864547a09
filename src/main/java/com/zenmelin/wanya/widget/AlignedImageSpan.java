package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * ImageSpan that also centres the image on the text line when the alignment is 2, the value
 * ImageSpan only handles itself from API 29 on. Alignments 0 (bottom) and 1 (baseline) behave as
 * in ImageSpan.
 */
public class AlignedImageSpan extends ImageSpan {

    private static final int ALIGN_CENTER = 2;

    public AlignedImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public AlignedImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (getVerticalAlignment() != ALIGN_CENTER) {
            return super.getSize(paint, text, start, end, fm);
        }
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            // Widens the line only as far as an image taller than the text needs, split evenly
            // above and below the text's centre.
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int centerY = (textMetrics.ascent + textMetrics.descent) / 2;
            int half = bounds.height() / 2;
            fm.ascent = Math.min(textMetrics.ascent, centerY - half);
            fm.descent = Math.max(textMetrics.descent, centerY + half);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return bounds.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (getVerticalAlignment() != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        // y is the baseline; the image's middle goes to the middle of the text's ascent and descent.
        int transY = y + (textMetrics.ascent + textMetrics.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

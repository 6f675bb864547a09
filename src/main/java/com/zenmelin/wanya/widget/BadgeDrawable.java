/*
 * Wraps an optional drawable and paints a filled dot over its top-right corner while the badge is
 * switched on. Bounds, alpha, colour filter, intrinsic size and opacity are passed to or read from
 * the wrapped drawable, so the badge can stand in for it wherever a Drawable is expected. show,
 * hide and toggle flip one flag and call invalidateSelf. draw paints the wrapped drawable first,
 * so the dot always sits on top. The dot starts hidden.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;

public class BadgeDrawable extends Drawable {

    /**
     * May be null. Every delegating method checks for null, so a bare badge draws only the dot and
     * reports the base class's intrinsic size.
     */
    private final @Nullable Drawable wrappedDrawable;
    private final int dotRadius;
    private boolean visible;
    /**
     * An anti-aliased fill in a fixed colour. setAlpha and setColorFilter reach only the wrapped
     * drawable, so the dot never fades or tints.
     */
    private Paint dotPaint;

    public BadgeDrawable(Context context, @DimenRes int dotRadiusResId, @DrawableRes int drawableResId) {
        this(context, dotRadiusResId, ResourcesCompat.getDrawable(context.getResources(), drawableResId, null));
    }

    public BadgeDrawable(Context context, @DimenRes int dotRadiusResId, @Nullable Drawable wrappedDrawable) {
        this.wrappedDrawable = wrappedDrawable;

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#EF465F"));

        dotRadius = dotRadiusResId;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (wrappedDrawable != null) {
            wrappedDrawable.draw(canvas);
        }
        // The centre sits dotRadius in from the right and top edges, so the circle touches the
        // top-right corner of the bounds. For example, bounds (0,0,48,48) and radius 6 give a
        // centre at (42,6).
        if (visible) {
            canvas.drawCircle(
                    getBounds().right - dotRadius,
                    getBounds().top + dotRadius,
                    dotRadius,
                    dotPaint
            );
        }
    }

    public void show() {
        visible = true;
        invalidateSelf();
    }

    public void hide() {
        visible = false;
        invalidateSelf();
    }

    public void toggle() {
        if (visible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Both overloads push the same rectangle to the wrapped drawable. draw never sets the wrapped
     * bounds itself, so this is what keeps the image and the dot aligned.
     */
    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Only the wrapped image takes the alpha; the dot keeps full opacity.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicHeight() : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicWidth() : super.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        // With no wrapped drawable, this reports TRANSLUCENT.
        return wrappedDrawable != null ? wrappedDrawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    /**
     * Both factories only call the matching constructor.
     */
    public static BadgeDrawable createFromResource(Context context, @DimenRes int dotRadiusResId, @DrawableRes int drawableResId) {
        return new BadgeDrawable(context, dotRadiusResId, drawableResId);
    }

    public static BadgeDrawable createFromDrawable(Context context, @DimenRes int dotRadiusResId, @Nullable Drawable wrappedDrawable) {
        return new BadgeDrawable(context, dotRadiusResId, wrappedDrawable);
    }
}

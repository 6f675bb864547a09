/*
 * Image view that, once started, greys itself out, disables itself and draws a shrinking countdown
 * number over its image. When the countdown completes, it restores its look and enables itself.
 * Attributes supply the countdown length, text color list, text size, disable tint and whether to
 * start automatically on attach. startCountdown subscribes to AppHelper.countdown, and each
 * emitted value goes through setText to onDrawForeground. Subscriptions are held in a
 * CompositeDisposable that is cleared on detach.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.ResourceHelper;

public class TimerEnableImageView extends AppCompatImageView {

    private int countdownTime;
    private ColorStateList textColors;
    private int currentTextColor;
    private int disableColor;
    /**
     * Only the text size is set at construction; the color is applied on each draw from
     * currentTextColor.
     */
    private TextPaint textPaint;

    /**
     * Defaults to true, so the countdown starts whenever the view is attached unless the attribute
     * turns it off.
     */
    private boolean autoStart;

    private io.reactivex.disposables.CompositeDisposable countdownDisposable;

    /**
     * Empty until the first value arrives, so nothing visible is drawn before the countdown
     * starts.
     */
    private String countdownText = "";

    public TimerEnableImageView(Context context) {
        this(context, null);
    }

    public TimerEnableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerEnableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        TypedArray array = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("TimerEnableImageView"));
        countdownTime = array.getInt(ResourceHelper.getStyleableIndex("TimerEnableImageView_tev_countdownTime"), 0);
        textColors = array.getColorStateList(ResourceHelper.getStyleableIndex("TimerEnableImageView_android_textColor"));
        disableColor = array.getColor(ResourceHelper.getStyleableIndex("TimerEnableImageView_tev_disableColor"), 0xff444444);
        autoStart = array.getBoolean(ResourceHelper.getStyleableIndex("TimerEnableImageView_tev_autoStart"), true);


        // Without a textColor attribute, black is used for every state.
        if(textColors == null)
            textColors = ColorStateList.valueOf(Color.BLACK);

        // Picks the color matching the current drawable state, with 0, fully transparent, if no
        // state matches.
        currentTextColor = textColors.getColorForState(getDrawableState(), 0);
        // When the attribute is missing, the default is 15 raw pixels, not scaled for density.
        int textSize = array.getDimensionPixelSize(ResourceHelper.getStyleableIndex("TimerEnableImageView_android_textSize"), 15);
        countdownTime = array.getInt(ResourceHelper.getStyleableIndex("TimerEnableImageView_tev_countdownTime"), 0);
        array.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

    }


    @Override
    protected void drawableStateChanged() {
        if (textColors != null) {
            // Refreshes the text color whenever state such as enabled changes, so disabling during
            // a countdown can switch to a disabled color from the list.
            currentTextColor = textColors.getColorForState(getDrawableState(), 0);
        }
        super.drawableStateChanged();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {

        super.onDrawForeground(canvas);

        if(countdownText != null) {
            textPaint.setColor(currentTextColor);

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Center alignment puts x at the middle; the y value centres the text vertically
            // because top is negative. For height 100, top -14 and bottom 4, the baseline is (100
            // - 4 + 14) / 2 = 55.
            canvas.drawText(countdownText, getWidth() / 2, (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2, textPaint);
        }

    }


    public void startCountdown() {

        // The tint plus setEnabled(false) mark the countdown; the completion action below undoes
        // both.
        setColorFilter(disableColor, PorterDuff.Mode.SRC_ATOP);
        setEnabled(false);

        // Created lazily and kept across calls, since clear() on detach leaves it usable for a
        // later start.
        if(countdownDisposable == null)
            countdownDisposable = new io.reactivex.disposables.CompositeDisposable();

        // disabled while counting down, enabled again on completion
        countdownDisposable.add(
                AppHelper.countdown(countdownTime)
                        .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                                       @Override
                                       public void accept(Integer integer) throws Exception {
                                           setText(integer);
                                       }
                                   }
                                , new io.reactivex.functions.Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                }
                                , new io.reactivex.functions.Action() {
                                    @Override
                                    public void run() throws Exception {
                                        setColorFilter(null);
                                        setEnabled(true);
                                    }
                                })
        );
    }

    /**
     * A value of 0 clears the text, so nothing remains once the count reaches zero.
     */
    private void setText(int time) {
        if (time == 0) {
            countdownText = "";
        } else {
            countdownText = String.valueOf(time);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach means each re-attach starts a new countdown when autoStart is set.
        if(autoStart)
            startCountdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear() disposes running countdowns so no further values reach a detached view.
        if(countdownDisposable != null) countdownDisposable.clear();
        super.onDetachedFromWindow();
    }
}

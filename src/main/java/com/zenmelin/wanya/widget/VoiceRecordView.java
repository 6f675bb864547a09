/*
 * Draws a rounded recording panel with a filled background, a border that burns away clockwise
 * like a countdown, a microphone icon with a stack of volume bars, and a caption. onSizeChanged
 * computes the rectangles and builds an offscreen bitmap that holds only the border. While not
 * recording, onDraw copies that bitmap and erases a growing pie wedge from it with DST_OUT.
 * startBurn drives burnPosition from 0 to 360 degrees through an ObjectAnimator, and
 * startRecording switches to the border-free look. release, also run on detach, stops the
 * animator, frees the bitmap and hides the view.
 */
package com.zenmelin.wanya.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.Logger;

public class VoiceRecordView extends View {

    private Paint paint;
    private Paint maskPaint;
    private int viewWidth;
    private int viewHeight;

    private ObjectAnimator burnAnimator;
    /**
     * The offscreen layer holds only the border, so erasing the burnt part never touches the
     * background, icon or text.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    private RectF progressRect;
    private RectF backgroundRect;
    /**
     * Degrees erased so far, from 0 to 360, measured clockwise from 12 o'clock.
     */
    private int burnPosition;
    private RectF burnRect;
    /**
     * Half the view's diagonal, so a wedge of this radius around the centre reaches every corner.
     */
    private int circleRadius;

    // 背景
    private int backgroundColor = Color.rgb(0x2c, 0xb1, 0xd3);

    // 边框
    private int progressWidth = 20;
    private int progressColor = Color.rgb(0xf7, 0xdf, 0x09);

    // 圆角
    private int cornerRadius = 30;

    // 音量图标
    private int micSpace = 15;
    private int maxVolumeLength = 23;
    private int singleVolumeHeight = 3;
    private int volumeGap = 2;
    private int volumeLevel = 5;

    // 文字
    private int textSize = 14;
    private int textColor = 0xFFFFFFFF;
    private int textGap = 17;

    private Drawable voiceDrawable;
    private String text;
    /**
     * When true, the border is not drawn at all; when false, the burning border is shown.
     */
    private boolean recording;
    PorterDuffXfermode xfermode;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        try {
            // Attributes are looked up by name through ResourceHelper, with dimension fallbacks
            // taken as raw pixel initial values; the finally block recycles the array even if a
            // lookup throws.
            a = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("VoiceRecordView"));

            progressWidth = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_progressWidth"), progressWidth);
            singleVolumeHeight = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_singleVolumeHeight"), singleVolumeHeight);
            micSpace = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_micSpace"), micSpace);

            progressColor = a.getColor(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_progressColor"), progressColor);
            backgroundColor = a.getColor(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_backgroundColor"), backgroundColor);

            cornerRadius = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_radius"), cornerRadius);

            voiceDrawable = a.getDrawable(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_voiceDrawable"));
            // When the attribute is missing, a default icon resource is loaded instead.
            if (voiceDrawable == null) {
                voiceDrawable = ContextCompat.getDrawable(context, ResourceHelper.getDrawableId("ui_icon_yuyin_01"));
            }
            maxVolumeLength = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_maxVolumeLength"), maxVolumeLength);
            volumeGap = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_volumeGap"), volumeGap);
            volumeLevel = a.getInt(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_volumeLevel"), volumeLevel);

            text = a.getString(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_text"));
            if (text == null) {
                text = "松手结束发言";
            }
            textSize = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_textSize"), textSize);
            textColor = a.getColor(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_textColor"), textColor);
            textGap = a.getDimensionPixelSize(ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_textGap"), textGap);
        } finally {
            if (a != null) a.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        maskPaint.setColor((Color.BLACK));

        progressRect = new RectF();
        backgroundRect = new RectF();
        burnRect = new RectF();

        // DST_OUT keeps the destination only where the source is transparent, so drawing an opaque
        // shape with it erases that shape.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Keep
    public void setBurnPosition(int position) {
        this.burnPosition = position;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        progressRect.set(0, 0, w, h);
        // The border stroke is centred on progressRect, so insetting by a full stroke width leaves
        // a half-width margin between the stroke's outer edge and the view edge.
        progressRect.inset(progressWidth, progressWidth);
        backgroundRect.set(progressRect);
        // The background sits a third of a stroke width inside the border path, so the stroke's
        // inner half overlaps its edge.
        backgroundRect.inset(progressWidth/3f, progressWidth/3f);

        // Example: a 300 by 400 view has a 500 px diagonal, so circleRadius is 250.
        circleRadius = (int) Math.sqrt(this.viewWidth*this.viewWidth + this.viewHeight * this.viewHeight)/2;

        burnRect.set(w/2f - circleRadius,  h/2f - circleRadius, w/2f + circleRadius, h/2f + circleRadius);
        // Resizing rebuilds the cache, which restores the full border.
        createCache();
    }

    /**
     * Allocates a new bitmap and draws the complete border into it. The view needs a non-zero size
     * first, because createBitmap rejects a zero width or height.
     */
    private Bitmap createCache() {
        cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setColor(progressColor);
        maskPaint.setStrokeWidth(progressWidth);
        cacheCanvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, maskPaint);
        return cacheBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(0);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        if (!recording) {
            canvas.save();

            // DST_OUT uses only the source alpha, so any opaque color erases fully.
            maskPaint.setColor(progressColor);

            // The cache is drawn before the wedge is erased from it, so each frame shows the wedge
            // from the previous burnPosition. The erasures build up in the cache, and since the
            // angle only grows during a burn, each new wedge covers the earlier ones.
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            maskPaint.setXfermode(xfermode);
            maskPaint.setStyle(Paint.Style.FILL);
            cacheCanvas.drawArc(burnRect, -90, burnPosition, true, maskPaint);
            // Cleared so that the next createCache paints the border instead of erasing.
            maskPaint.setXfermode(null);
            canvas.restore();
        }

        if (voiceDrawable != null) {
            // The icon is drawn at 1.2 times its intrinsic size.
            int w = (int) (voiceDrawable.getIntrinsicWidth() * 1.2f);
            int h = (int) (voiceDrawable.getIntrinsicHeight() * 1.2f);

            // The icon, the gap and the longest bar form one group that is centred horizontally.
            int width = micSpace + w + maxVolumeLength;
            int voiceDrawableStart = (getWidth() - width)/2;
            int voiceDrawableTop = (int) (getHeight() * 0.25F);
            voiceDrawable.setBounds(0, 0, w, h);
            canvas.save();
            canvas.translate(voiceDrawableStart, voiceDrawableTop);
            voiceDrawable.draw(canvas);
            canvas.restore();

            for (int i = 0; i < volumeLevel; i++) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                int left = voiceDrawableStart + w + micSpace;
                // Bar 0 sits on the icon's bottom edge, and each following bar rises by
                // singleVolumeHeight + volumeGap.
                int top = voiceDrawableTop + h - volumeGap*i - singleVolumeHeight*(i+1);
                // Bars start at 24% of maxVolumeLength and lengthen by 8.6% per step. With the
                // default 23 px, bar 0 is about 5 px and bar 4 about 13 px; the int cast drops the
                // fraction of the whole right edge.
                int itemLength = (int) (left + (0.24f + i * 0.086f) * maxVolumeLength);
                int bottom = top + singleVolumeHeight;
                canvas.drawRect(left, top, itemLength, bottom, paint);
            }

            if (text != null) {
                paint.setColor(textColor);
                paint.setStrokeWidth(0);
                paint.setTextSize(textSize);
                float strWidth = paint.measureText(text);
                float textStart = (getWidth() - strWidth)/2F;
                // drawText takes a baseline y, so this places the baseline textGap plus half the
                // ascent-to-descent height below the icon.
                float textTop = voiceDrawableTop + h + textGap + (paint.descent() - paint.ascent())/2F;
                canvas.drawText(text, textStart, textTop, paint);
            }
        }
    }

    /**
     * Restarts the burn from a full border: it rebuilds the cache, then animates burnPosition
     * linearly from 0 to 360 over duration ms (10000 ms sweeps 36 degrees a second). The first
     * call creates the animator; later calls cancel and reuse it, and each call adds another
     * logging listener.
     */
    public void startBurn(long duration) {
        this.recording = false;
        setVisibility(VISIBLE);
        createCache();
        if (burnAnimator != null) {
            burnAnimator.cancel();
        } else {
            burnAnimator = ObjectAnimator.ofInt(this, "burnPosition", 0, 360);
            burnAnimator.setInterpolator(new LinearInterpolator());
        }
        burnAnimator.setDuration(duration);
        burnAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log("TAG", (Object) ("onAnimationEnd() called with: animation = [" + animation + "]"));
            }
        });
        burnAnimator.start();
    }

    /**
     * Only sets the flag and shows the view. A running burn animator keeps changing burnPosition,
     * but onDraw skips the border.
     */
    public void startRecording() {
        this.recording = true;
        setVisibility(VISIBLE);
    }

    /**
     * Leaves the view invisible with no usable cache bitmap; a later startBurn builds a fresh one.
     */
    public void release() {
        if (burnAnimator != null) {
            burnAnimator.cancel();
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        setVisibility(INVISIBLE);
        recording = false;
    }

    public void setVolumeLevel(@IntRange(from=0, to=10) int level) {
        // Maps a level on VoiceInputView's MAX_LEVEL scale to the number of bars onDraw paints;
        // integer division drops any fraction.
        this.volumeLevel = level * 10/VoiceInputView.MAX_LEVEL;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the burn and frees the bitmap through release.
        release();
        super.onDetachedFromWindow();
    }
}

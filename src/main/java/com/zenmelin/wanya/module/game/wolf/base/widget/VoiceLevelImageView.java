/*
 * SVGA image view used as a speaking indicator. It draws a semi-transparent black disc behind its
 * frame, but only while keepShown is set or its drawable's level exceeds 3000. setMicrophoneUrl
 * loads an SVGA animation and falls back to a static drawable on error. The urlLoaded and detached
 * flags keep callbacks from acting before a load finishes or after the view leaves the window.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenmelin.wanya.util.ext.SvgaLoadKt;
import com.zenmelin.wolf.common.ResourceHelper;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class VoiceLevelImageView extends SVGAImageView {
    private static final int DEFAULT_ID = 2121;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * Forces the disc and content to draw whatever the drawable level is. It is cleared whenever
     * the view is set to anything but VISIBLE.
     */
    private boolean keepShown;

    private boolean urlLoaded;
    private boolean isSilence;
    private boolean detached;

    public VoiceLevelImageView(Context context) {
        this(context, null);
    }

    public VoiceLevelImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLevelImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xBC000000);
        paint.setStrokeWidth(0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Both branches act only after an animation has loaded. Making the view visible calls
        // stopAnimationIfReady, and any other visibility calls startAnimationIfReady.
        if (visibility == View.VISIBLE) {
            stopAnimationIfReady();
        } else {
            keepShown = false;
            startAnimationIfReady();
        }
    }

    private void startAnimationIfReady() {
        if (urlLoaded && a()) {
            d();
        }
    }

    private void stopAnimationIfReady() {
        if (urlLoaded && !a()) {
            b();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the larger side plus 2 px. For example, 40 by 30 gives 22, so the
        // disc reaches just past the view bounds.
        int radius = Math.max(getWidth(), getHeight()) / 2 + 2;
        if (keepShown) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            super.onDraw(canvas);
        } else if (getDrawable() != null && getDrawable().getLevel() > 3000) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            super.onDraw(canvas);
        }
    }


    public void setKeepShown(boolean keepShown) {
        this.keepShown = keepShown;
        invalidate();
    }

    public void setMicrophoneUrl(String url) {
        // Runs before urlLoaded is reset, so it still sees the previous load's state.
        startAnimationIfReady();
        urlLoaded = false;
        SvgaLoadKt.microphoneParser(this, url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Set even when detached, but the frame is applied only while attached.
                urlLoaded = true;
                if (!detached) {
                    setVideoItem(videoItem);
                    if (getVisibility() == View.VISIBLE && keepShown) {
                        stopAnimationIfReady();
                    }
                }
            }

            @Override
            public void onError() {
                if (!detached) {
                    setImageResource(ResourceHelper.getDrawableId("voice_recording"));
                }
                urlLoaded = false;
            }
        });
    }

    public void setIsSilence(boolean silence) {
        isSilence = silence;
    }

    public boolean getIsSilence() {
        return isSilence;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reset so that visibility changes after detaching do nothing until a new load completes.
        urlLoaded = false;
        detached = true;
        super.onDetachedFromWindow();
    }
}

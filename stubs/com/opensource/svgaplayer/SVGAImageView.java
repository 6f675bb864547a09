/* Stand-in for SVGAPlayer's SVGAImageView (stubs/): plain stand-in; an ImageView that keeps its video item and a playing flag and draws only its normal image.
   Obfuscated members: a() = isAnimating, a(frame, andPlay) = stepToFrame, b() = startAnimation, c() = pauseAnimation, d() = stopAnimation. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /** Plays only when a video item is set. */
    public void startAnimation() {
        animating = videoItem != null;
    }

    public boolean a() {
        return animating;
    }

    public void a(int frame, boolean andPlay) {
        if (andPlay) {
            startAnimation();
        }
    }

    public void b() {
        startAnimation();
    }

    public void c() {
        animating = false;
    }

    public void d() {
        animating = false;
    }
}

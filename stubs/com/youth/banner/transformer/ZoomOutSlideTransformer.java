/* Stand-in for youth Banner 1.x's ZoomOutSlideTransformer (stubs/): small working replacement, pages
   shrink and fade as they slide away from the centre. */
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float gap = (1 - scale) / 2;
        // Pull the shrunk page back towards the centre so neighbours close the gap.
        float horizontal = page.getWidth() * gap;
        page.setTranslationX(position < 0 ? horizontal : -horizontal);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}

/* Stand-in for MagicIndicator's IPagerIndicator (stubs/): the view a CommonNavigator draws over its
   titles (e.g. a line under the current tab). Implementations must be Views. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Bounds of every title view, in the indicator's own coordinates, after each layout. */
    void onPositionDataProvide(List<Rect> titleBounds);
}

/* Stand-in for PhotoView 2.x's OnViewTapListener (stubs/): told where a PhotoView was tapped. */
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}

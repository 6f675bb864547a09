/* Stand-in for PhotoView 2.x's PhotoViewAttacher (stubs/): holds the tap listener of its PhotoView
   (zoom is left out). */
package com.github.chrisbanes.photoview;

public class PhotoViewAttacher {

    OnViewTapListener viewTapListener;

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }
}

/* Stand-in for Umeng share's UMImage (stubs/): plain stand-in; holds the settings the app writes,
   the image itself is never read since nothing is shared from here. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, int resourceId) {
    }

    public void setThumb(UMImage thumb) {
    }
}

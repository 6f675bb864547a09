package com.zenmelin.wanya.widget.photolayout;

/**
 * One cell of SortableNinePhotoLayout: a local file path or an uploaded image url.
 */
public class PhotoItem {

    public final String path;

    private PhotoItem(String path) {
        this.path = path;
    }

    public static PhotoItem of(String path) {
        return new PhotoItem(path);
    }
}

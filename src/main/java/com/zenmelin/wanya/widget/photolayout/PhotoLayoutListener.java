package com.zenmelin.wanya.widget.photolayout;

import android.view.View;

/**
 * Callbacks of SortableNinePhotoLayout.
 */
public interface PhotoLayoutListener {

    /**
     * A photo was dragged from one position to another; the layout has already reordered it.
     */
    void onPhotoMoved(int fromPosition, int toPosition);

    void onPhotoClick(int position, PhotoItem photo);

    /**
     * The delete mark of a photo was tapped. Returning true refuses the delete.
     */
    boolean onPhotoDelete(View view, int position);

    /**
     * The add cell was tapped.
     */
    void pickImages();
}

/*
 * Lays out a moment's photos as square image cells. setUrlList keeps every url but creates an
 * image view and starts a Glide load only for the photos shown. onMeasure and onLayout then size
 * the cells from the width and the child count, so the grid shape follows how many views exist.
 * setIsShowAll must be called before setUrlList, because the count is fixed there.
 */
package com.zenmelin.wanya.widget.ninelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenmelin.wanya.module.basic.PhotoViewerActivity;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of a moment in a grid: one photo is shown larger, four as two by two, the others three
 * to a row. Unless setIsShowAll(true), at most nine are shown. A tap opens the photo viewer at
 * that photo.
 */
public class NineGridDynamicPhotoLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int spacing;
    private final List<String> urlList = new ArrayList<>();
    private boolean isShowAll;

    public NineGridDynamicPhotoLayout(Context context) {
        this(context, null);
    }

    public NineGridDynamicPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtil.dp2px(context, 4);
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setUrlList(List<String> urls) {
        urlList.clear();
        if (urls != null) {
            urlList.addAll(urls);
        }
        removeAllViews();
        // When not showing all, twelve urls give nine cells; the other three stay in urlList.
        int count = isShowAll ? urlList.size() : Math.min(urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets a copy of every url, including any that are not shown, and
                    // index points into that full list.
                    PhotoViewerActivity.start(getContext(), new ArrayList<>(urlList), index);
                }
            });
            addView(imageView);
            Glide.with(imageView).load(urlList.get(i)).centerCrop().into(imageView);
        }
        requestLayout();
    }

    /**
     * One photo gives one column and exactly four give two, forming a two by two block; any other
     * count gives three.
     */
    private int columns() {
        int count = getChildCount();
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    /**
     * Cell side: a third of the width, except the single photo which takes two thirds.
     */
    private int cellSize(int width) {
        // With width 312 and spacing 6, each third is 100, and a single photo gets 206: two cells
        // plus the gap between them.
        int third = (width - spacing * 2) / 3;
        return getChildCount() == 1 ? third * 2 + spacing : third;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int size = cellSize(width);
        int childSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Rounds up: five photos in three columns make two rows, so in the example above the
        // height is 2 * 100 + 6 = 206.
        int rows = (count + columns() - 1) / columns();
        setMeasuredDimension(width, rows * size + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int size = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < count; i++) {
            // Cells go row by row from the view's top left corner, each step being one cell plus
            // spacing.
            int left = (i % columns) * (size + spacing);
            int top = (i / columns) * (size + spacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}

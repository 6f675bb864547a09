/*
 * Splits a list of DialogArgs into fixed-size grid pages for a ViewPager, each page holding up to
 * columns times rows entries. Each page's entries come from PageCache.getPage and are shown in a
 * GridView backed by EmotionGridAdapter. Pages are inflated and removed on demand, and the page
 * view itself serves as the key object.
 */
package com.zenmelin.wanya.widget.dialog.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.dialog.checkin.DialogArgs;
import com.zenmelin.wanya.widget.dialog.checkin.PageCache;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {

    private final List<DialogArgs> items;
    private final int columns;
    private final int rows;
    private final int pageCount;
    private final int pageSize;

    public EmotionPagerAdapter(List<DialogArgs> items, int columns, int rows) {
        this.items = items;
        this.columns = columns;
        this.rows = rows;
        int itemCount = this.items.size();
        this.pageSize = columns * rows;
        // round up so a partially filled last page is counted
        if (itemCount <= this.pageSize) {
            // An empty list still yields one empty page.
            pageCount = 1;
        } else {
            // For example, 10 items with 4 columns and 2 rows give pageSize 8, and 10 / 8 plus 1
            // for the remainder of 2 gives 2 pages. If pageSize is 0 while there are items, this
            // division throws ArithmeticException.
            pageCount = itemCount / pageSize + (itemCount % pageSize > 0 ? 1 : 0);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, so the page view itself can be
        // returned as the key.
        View emotionView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_emotion_grid, container, false);
        GridView gridView = (GridView) emotionView.findViewById(R.id.grid);
        gridView.setAdapter(new EmotionGridAdapter(PageCache.getPage(position, pageCount, pageSize, items)));
        container.addView(emotionView);
        return emotionView;
    }

    public int getPageCount() {
        // Same value as getCount.
        return pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the inflated view itself.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }
}

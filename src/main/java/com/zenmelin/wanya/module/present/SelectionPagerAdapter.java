/*
 * ViewPager adapter that shows the gift list as pages of grids, one GridView per page. Each grid
 * has its own PresentGiftAdapter over one Paginator slice. This class is the click listener of
 * every grid and keeps a single selection across all pages by remembering which page adapter holds
 * it. A tap on another page clears the old highlight before marking the new one, and then the gift
 * is reported to the GiftSelectListener.
 */
package com.zenmelin.wanya.module.present;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenmelin.wanya.R;

import java.util.List;

public class SelectionPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private final List<GiftItem> gifts;
    private final Paginator<GiftItem> pager;
    private final int columns, rows;
    private PresentGiftAdapter selectedAdapter;
    private GiftSelectListener listener;

    public SelectionPagerAdapter(List<GiftItem> gifts, GiftSelectListener listener, int columns, int rows) {
        this.gifts = gifts;
        // The page size is 8; columns and rows are only passed on to each page's adapter.
        pager = new Paginator<>(this.gifts, 8);
        this.columns = columns;
        this.rows = rows;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pager.getPageCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the click listener before the page is removed drops the grid's reference to
        // this adapter.
        View view = ((View) object).findViewById(R.id.gridView);
        if (view instanceof GridView) {
            ((GridView) view).setOnItemClickListener(null);
        }
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View pageView = inflater.inflate(R.layout.layout_present_selection_grid, container, false);
        GridView gridView = pageView.findViewById(R.id.gridView);
        // A new adapter is built for each page the pager creates, over that position's slice of
        // the list.
        gridView.setAdapter(new PresentGiftAdapter(pageView.getContext(), pager.getPage(position), columns, rows));
        gridView.setOnItemClickListener(this);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Adapter adapter = adapterView.getAdapter();
        if (adapter instanceof PresentGiftAdapter) {
            // On the same page, only the highlight moves. On another page, the previous page's
            // highlight is first cleared with -1.
            if (adapter == selectedAdapter) {
                selectedAdapter.setSelectedPosition(position, true);
            } else {
                if (selectedAdapter != null) {
                    selectedAdapter.setSelectedPosition(-1, true);
                }
                selectedAdapter = (PresentGiftAdapter) adapter;
                selectedAdapter.setSelectedPosition(position, true);
            }
            // position counts from the start of this page's slice, so the item comes from the page
            // adapter and not from gifts.
            GiftItem gift = (GiftItem) selectedAdapter.getItem(position);
            if (listener != null) listener.onGiftSelected(gift);
        }
    }

    public int getPageCount() {
        return pager.getPageCount();
    }

    /**
     * Drops the listener so later taps are ignored.
     */
    public void clearListener() {
        listener = null;
    }
}

/*
 * Lays out the configured selections as pages of a fixed-size grid inside a full-width dialog
 * pinned to the bottom of the window. The setters only store fields. initView reads title, items,
 * spanCount and rows once, when the view is created, and cuts the list into pages of spanCount *
 * rows items for the ViewPager. Each page's GridView reads the column, spacing and layout settings
 * at the moment that page is built. The listener comes from the host context in onAttach and is
 * checked on every tap.
 */
package com.zenmelin.wanya.widget.bottomselection;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelin.wanya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen with a grid of selections, spanCount wide and rows high per
 * page, more pages swiped sideways. A tap goes to the host activity when it is a
 * BottomSelectionListener. Built with newBuilder() and the chained setters, then shown.
 */
public class BaseBottomSelectionDialog extends DialogFragment {

    /**
     * Never null: it starts empty and setItems always replaces it with a new list, so initView's
     * isEmpty check is safe.
     */
    private List<BottomCommonSelection> items = new ArrayList<>();
    /**
     * Together with rows it sets the page size handed to SelectionPaginator: 4 * 2 = 8 selections
     * per page with the defaults.
     */
    private int spanCount = 4;
    private int rows = 2;
    private String title;
    /**
     * Passed to GridView.setColumnWidth; with STRETCH_COLUMN_WIDTH the columns then widen to share
     * any leftover row width.
     */
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Both spacings default to 0 and go to the GridView unchanged, in pixels.
     */
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * Layout of each cell, handed to BottomSelectionAdapter for every page.
     */
    private int itemLayout = R.layout.item_vr_selection_menu;
    private int dialogLayout = R.layout.dialog_bottom_selection;

    /**
     * Stays null unless the attached context implements BottomSelectionListener; taps are then
     * ignored.
     */
    @Nullable
    private BottomSelectionListener listener;

    public static BaseBottomSelectionDialog newBuilder() {
        return new BaseBottomSelectionDialog();
    }

    /**
     * Copies the given elements into a fresh list, so later changes to the caller's list do not
     * reach the dialog; null gives an empty list.
     */
    public BaseBottomSelectionDialog setItems(List<? extends BottomCommonSelection> items) {
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        return this;
    }

    public BaseBottomSelectionDialog setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public BaseBottomSelectionDialog setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public BaseBottomSelectionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseBottomSelectionDialog setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }

    public BaseBottomSelectionDialog setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        return this;
    }

    public BaseBottomSelectionDialog setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        return this;
    }

    public BaseBottomSelectionDialog setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
        return this;
    }

    public BaseBottomSelectionDialog setDialogLayout(int dialogLayout) {
        this.dialogLayout = dialogLayout;
        return this;
    }

    /**
     * onCreateView inflates whatever this returns, so a subclass can override it instead of
     * calling setDialogLayout.
     */
    public int getLayoutId() {
        return dialogLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the context passed to onAttach is checked; a listener cannot be set any other way.
        if (context instanceof BottomSelectionListener) {
            listener = (BottomSelectionListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the platform title bar so the layout's own title view is the only heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window may be
        // missing.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Set in onStart, after the content has been attached to the dialog, so the sheet is
            // shown full width, as tall as its content and anchored to the bottom.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Fills the title and the pages of the grid.
     */
    protected void initView(View view) {
        TextView titleView = view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
            // A null or empty title hides the view rather than leaving a blank line.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // With no items no adapter is set, so the pager stays empty instead of getting zero pages.
        if (viewPager != null && !items.isEmpty()) {
            viewPager.setAdapter(new PageAdapter(new SelectionPaginator<>(items, spanCount * rows)));
        }
    }

    private class PageAdapter extends PagerAdapter {

        /**
         * Shared by all pages; getCount and instantiateItem both ask it, so page numbers and page
         * contents agree.
         */
        private final SelectionPaginator<BottomCommonSelection> paginator;

        PageAdapter(SelectionPaginator<BottomCommonSelection> paginator) {
            this.paginator = paginator;
        }

        @Override
        public int getCount() {
            return paginator.getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the GridView itself as the page key, so identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = new GridView(container.getContext());
            // Read from the outer fields now, so a setter called before a page is built still
            // affects that page.
            gridView.setNumColumns(spanCount);
            gridView.setColumnWidth(itemWidth);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setGravity(Gravity.CENTER);
            // The adapter only holds this page's slice, so the click index i below is relative to
            // the page and getSelection maps it to the right item.
            final BottomSelectionAdapter adapter = new BottomSelectionAdapter(itemLayout, paginator.getPage(position));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // Re-checked on every tap because the listener is only present when the host
                    // implements the interface.
                    if (listener != null) {
                        listener.onItemClick(view, adapter.getSelection(i));
                    }
                }
            });
            // The page must be added to the container before being returned, or the pager shows
            // nothing for it.
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are discarded here and rebuilt from scratch by instantiateItem when swiped
            // back into range.
            container.removeView((View) object);
        }
    }
}

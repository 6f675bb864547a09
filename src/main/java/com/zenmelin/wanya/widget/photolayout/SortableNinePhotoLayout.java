/*
 * Edits a list of photos shown in a three column RecyclerView grid. The items list is the single
 * source: the adapter shows one cell per item, plus an add cell at position items.size() while
 * there is room. Drags and delete marks change items in place before notifying the adapter.
 * originPaths holds the paths from the last setNewItemsList, so isChanged can tell whether order
 * or content now differs. PhotoLayoutListener receives clicks, moves, delete requests and add cell
 * taps.
 */
package com.zenmelin.wanya.widget.photolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.SquareFrameLayout;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to maxItemCount photos (9 unless the layout says otherwise) with a delete mark on
 * each and an add cell after the last while there is room. Photos can be dragged into another
 * order. isChanged compares the current paths with the ones given to setNewItemsList.
 */
public class SortableNinePhotoLayout extends RecyclerView {

    private static final int SPAN_COUNT = 3;

    /**
     * Photos in display order; for every photo cell, the adapter position equals the list index.
     */
    private final List<PhotoItem> items = new ArrayList<>();
    /**
     * Paths as last given to setNewItemsList; only that method changes them.
     */
    private final List<String> originPaths = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private int maxItemCount = 9;
    private PhotoLayoutListener listener;

    public SortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public SortableNinePhotoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // maxItemCount can be set from layout XML; without that attribute it stays 9.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SortableNinePhotoLayout);
            maxItemCount = a.getInt(R.styleable.SortableNinePhotoLayout_maxItemCount, maxItemCount);
            a.recycle();
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setAdapter(adapter);
        // Enables long press dragging through DragCallback; swiping is never enabled.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setPhotoLayoutListener(PhotoLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the photos and takes them as the unchanged state. A null list counts as empty.
     */
    public void setNewItemsList(List<String> paths) {
        items.clear();
        originPaths.clear();
        if (paths != null) {
            for (String path : paths) {
                items.add(PhotoItem.of(path));
                originPaths.add(path);
            }
        }
        // Also resets the comparison base, so isChanged is false right after this call.
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored once the layout is full.
     */
    public void addItem(PhotoItem item) {
        // When the grid is full nothing is added or notified. The add cell disappears once the
        // size reaches maxItemCount, because getItemCount stops counting it.
        if (items.size() < maxItemCount) {
            items.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself rather than a copy; changes made through it reach the
     * adapter only at the next notify.
     */
    public List<PhotoItem> getSortableItems() {
        return items;
    }

    public List<String> getSortableItemsList() {
        List<String> paths = new ArrayList<>();
        for (PhotoItem item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    /**
     * Order counts: swapping two photos makes this true, while deleting a photo and adding the
     * same path back at the same place makes it false.
     */
    public boolean isChanged() {
        return !originPaths.equals(getSortableItemsList());
    }

    /**
     * Meaningful only while there is room; once the grid is full, no adapter position equals
     * items.size().
     */
    private boolean isAddPosition(int position) {
        return position == items.size();
    }

    private class PhotoAdapter extends Adapter<PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int padding = DensityUtil.dp2px(context, 4);
            SquareFrameLayout cell = new SquareFrameLayout(context);
            cell.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setPadding(padding, padding, padding, padding);
            // the cell squares only itself: the photo squares itself too, so that it has a size before an image loads
            ImageView photoView = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView deleteView = new ImageView(context);
            deleteView.setImageResource(R.drawable.btn_delete_n);
            int size = DensityUtil.dp2px(context, 20);
            // The delete mark sits over the top end corner of the photo.
            cell.addView(deleteView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            return new PhotoHolder(cell, photoView, deleteView);
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
            if (isAddPosition(position)) {
                holder.deleteView.setVisibility(View.GONE);
                // Clears any Glide request left on a recycled photo cell, so a late image load
                // cannot replace the add image.
                Glide.with(holder.photoView).clear(holder.photoView);
                holder.photoView.setImageResource(R.drawable.bg_photo_add);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.pickImages();
                        }
                    }
                });
                return;
            }
            holder.deleteView.setVisibility(View.VISIBLE);
            Glide.with(holder.photoView).load(items.get(position).path).centerCrop().into(holder.photoView);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time, because a drag moves cells with
                    // notifyItemMoved without rebinding them, so the bound position can be stale;
                    // -1 during pending updates is filtered out.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos >= 0 && pos < items.size()) {
                        listener.onPhotoClick(pos, items.get(pos));
                    }
                }
            });
            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos < 0 || pos >= items.size()) {
                        return;
                    }
                    // With a listener, its onPhotoDelete decides; without one the photo is always
                    // removed. The full rebind brings the add cell back if the grid was full.
                    if (listener == null || !listener.onPhotoDelete(v, pos)) {
                        items.remove(pos);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // With 3 photos and a maximum of 9 this returns 4, the last cell being the add cell;
            // with 9 photos it returns 9 and there is no add cell.
            return items.size() < maxItemCount ? items.size() + 1 : items.size();
        }
    }

    private static class PhotoHolder extends ViewHolder {
        final ImageView photoView;
        final ImageView deleteView;

        PhotoHolder(View itemView, ImageView photoView, ImageView deleteView) {
            super(itemView);
            this.photoView = photoView;
            this.deleteView = deleteView;
        }
    }

    /**
     * Drag in all directions; the add cell neither moves nor takes a photo's place.
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // Zero flags stop the add cell from being picked up at all.
            if (isAddPosition(viewHolder.getAdapterPosition())) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder source, @NonNull ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Also stops a photo from being dropped onto the add cell, so the add cell stays last.
            if (isAddPosition(from) || isAddPosition(to)) {
                return false;
            }
            // Remove then insert shifts the photos in between: [A, B, C] moved from 0 to 2 gives
            // [B, C, A].
            items.add(to, items.remove(from));
            adapter.notifyItemMoved(from, to);
            if (listener != null) {
                listener.onPhotoMoved(from, to);
            }
            return true;
        }

        /**
         * Left empty because the swipe flags are always 0, so no swipe is ever reported.
         */
        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }
    }
}

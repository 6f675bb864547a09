/*
 * A RecyclerView that supplies its own empty-state view to BaseQuickAdapter adapters. The view is
 * inflated once per instance and its text view is styled through the setters. setAdapter hands
 * that same view to the adapter along with the stored on/off flag, while adapters of any other
 * type get neither.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;

public class LrsRecyclerView extends RecyclerView {

    /**
     * Inflated in every constructor with no parent, so it exists before any setter or setAdapter
     * call.
     */
    private View emptyView;
    private boolean useEmptyView = true;
    private TextView emptyTextView;

    public LrsRecyclerView(Context context) {
        super(context);
        initEmptyView(context);
    }

    public LrsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initEmptyView(context);
    }

    public LrsRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEmptyView(context);
    }

    private void initEmptyView(Context context) {
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.textView);
    }

    /**
     * The cast requires the text view to sit directly in a ConstraintLayout in layout_empty_view;
     * a bias of 0 places it at the top and 1 at the bottom.
     */
    public void setEmptyViewVerticalBias(float bias) {
        ConstraintLayout.LayoutParams textViewLayoutParams = (ConstraintLayout.LayoutParams) emptyTextView.getLayoutParams();
        textViewLayoutParams.verticalBias = bias;
        emptyTextView.setLayoutParams(textViewLayoutParams);
    }

    public void setEmptyText(String text) {
        emptyTextView.setText(text);
    }

    /**
     * The resource is drawn above the text; passing 0 removes the drawable.
     */
    public void setEmptyImage(int res) {
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
    }

    /**
     * Stores the flag for later setAdapter calls and also applies it at once to the adapter
     * already set, if that adapter is a BaseQuickAdapter.
     */
    public void setUseEmptyViewImm(boolean useEmptyView) {
        this.useEmptyView = useEmptyView;
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) adapter).isUseEmpty(this.useEmptyView);
        }
    }

    public void setEmptyViewColor(int color) {
        emptyTextView.setTextColor(color);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The stored flag is reapplied here, so a choice made before the adapter existed still
        // takes effect.
        if (adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) adapter).setEmptyView(emptyView);
            ((BaseQuickAdapter) adapter).isUseEmpty(useEmptyView);
        }
    }
}

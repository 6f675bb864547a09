/* Stand-in for BaseRecyclerViewAdapterHelper 2.9's SimpleLoadMoreView (stubs/): small working replacement.
   The default load-more footer, built in code (no layout resource): a spinner with "loading", a "failed, tap to retry" text and an "no more" text. */
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleLoadMoreView extends LoadMoreView {

    private final int loadingViewId = View.generateViewId();
    private final int loadFailViewId = View.generateViewId();
    private final int loadEndViewId = View.generateViewId();

    /**
     * This stub builds the footer in code, because getLayoutId gives no layout resource to
     * inflate.
     */
    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        LinearLayout loading = new LinearLayout(context);
        loading.setId(loadingViewId);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loading.addView(spinner);
        TextView loadingText = text(context, "正在加载…");
        loadingText.setPadding((int) (8 * density), 0, 0, 0);
        loading.addView(loadingText);
        root.addView(loading, centered());

        TextView fail = text(context, "加载失败，点击重试");
        fail.setId(loadFailViewId);
        root.addView(fail, centered());

        TextView end = text(context, "没有更多了");
        end.setId(loadEndViewId);
        root.addView(end, centered());
        return root;
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(14);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** No layout resource: createView builds the footer. */
    @Override
    public int getLayoutId() {
        // This stub returns 0. The library's SimpleLoadMoreView returns its bundled load-more
        // layout resource instead, so code that inflates getLayoutId() directly would fail here.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return loadFailViewId;
    }

    @Override
    protected int getLoadEndViewId() {
        return loadEndViewId;
    }
}

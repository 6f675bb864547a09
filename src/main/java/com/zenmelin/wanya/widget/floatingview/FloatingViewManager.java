/*
 * Keeps the single floating icon and the container it belongs to, and every method returns the
 * manager for chaining. show creates an EnFloatingView once, with default bottom-end layout
 * params, and adds it to the remembered container. attachTo and detachFrom move the view between
 * containers or record a container for a later show. remove drops the view, so the next show
 * builds a new one. The icon, URL, layout and listener setters only reach a view that exists, so
 * they take effect only after show.
 */
package com.zenmelin.wanya.widget.floatingview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wolf.common.util.DensityUtil;

public class FloatingViewManager implements FloatingViewController {

    /**
     * volatile together with the double-checked lock in getInstance makes the instance visible
     * fully constructed to other threads.
     */
    private static volatile FloatingViewManager instance;
    private EnFloatingView floatingView;
    /**
     * The container the view was last attached to, or one recorded for a later show; may be null.
     */
    private FrameLayout container;

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatingViewManager.class) {
                if (instance == null) {
                    instance = new FloatingViewManager();
                }
            }
        }
        return instance;
    }

    @Override
    public FloatingViewManager remove() {
        // Posted to the main looper so removal runs on the UI thread whatever thread calls
        // remove(). floatingView is cleared at once, so a show() right after creates a new view.
        final EnFloatingView view;
        // Swapped out under the same lock as ensureCreated, so a concurrent show sees either the
        // old view or null.
        synchronized (this) {
            view = floatingView;
            floatingView = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // Runs later on the main thread, and removes the old view only if it is still
                    // attached and a container is remembered at that time.
                    if (ViewCompat.isAttachedToWindow(view) && container != null) {
                        container.removeView(view);
                    }
                }
            }
        });
        return this;
    }

    private void ensureCreated(Context context) {
        synchronized (this) {
            if (floatingView == null) {
                // The application context keeps the view from holding a reference to any one
                // activity.
                floatingView = new EnFloatingView(context.getApplicationContext());
                floatingView.setLayoutParams(createLayoutParams());
                // With no container remembered yet, the view is created but not shown until
                // attachTo adds it.
                addToContainer(floatingView);
            }
        }
    }

    @Override
    public FloatingViewManager show() {
        // Calling show while a view already exists does nothing.
        ensureCreated(AppController.get());
        return this;
    }

    @Override
    public FloatingViewManager attachTo(Activity activity) {
        attachTo(findContentLayout(activity));
        return this;
    }

    @Override
    public FloatingViewManager attachTo(FrameLayout container) {
        // A null container clears the remembered one. With no view yet, the container is only
        // stored, for ensureCreated to use.
        if (container == null || floatingView == null) {
            this.container = container;
        } else {
            // Skipped when the view already sits in this container. Otherwise the view leaves the
            // old remembered container before joining the new one; for example, attaching activity
            // B after activity A moves the view from A's content to B's.
            if (floatingView.getParent() != container) {
                if (this.container != null && floatingView.getParent() == this.container) {
                    this.container.removeView(floatingView);
                }
                this.container = container;
                this.container.addView(floatingView);
            }
        }
        return this;
    }

    @Override
    public FloatingViewManager detachFrom(Activity activity) {
        detachFrom(findContentLayout(activity));
        return this;
    }

    @Override
    public FloatingViewManager detachFrom(FrameLayout container) {
        if (floatingView != null && container != null) {
            // The view is removed only while it is attached to a window, and the remembered
            // container is cleared only when it is the one passed in.
            if (ViewCompat.isAttachedToWindow(floatingView)) {
                container.removeView(floatingView);
            }
        }
        if (this.container == container) {
            this.container = null;
        }
        return this;
    }

    @Override
    public EnFloatingView getFloatingView() {
        return floatingView;
    }

    @Override
    public FloatingViewManager setIcon(@DrawableRes int resId) {
        // Has no effect before show has created the view, and the same holds for the URL, layout
        // and listener setters.
        if (floatingView != null) {
            floatingView.setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingViewManager setImageUrl(String url) {
        if (floatingView != null) {
            floatingView.setImageUrl(url);
        }
        return this;
    }

    @Override
    public FloatingViewManager setLayoutParams(ViewGroup.LayoutParams params) {
        if (floatingView != null) {
            floatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingViewManager setListener(FloatingViewListener listener) {
        if (floatingView != null) {
            floatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    private void addToContainer(EnFloatingView floatingView) {
        if (container != null) {
            container.addView(floatingView);
        }
    }

    // 默认的布局参数，放置在右下角。
    private FrameLayout.LayoutParams createLayoutParams() {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Left and top margins keep the values the new params start with. Only the right and
        // bottom margins are set, converted from dp to pixels.
        int leftMargin = params.leftMargin;
        int topMargin = params.topMargin;
        int rightMargin = DensityUtil.dp2px(AppController.getContext(), 18);
        int bottomMargin = DensityUtil.dp2px(AppController.getContext(), 80);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        return params;
    }

    /**
     * Returns the window's android.R.id.content view, or null for a null activity or when the
     * lookup or cast throws. attachTo then treats null as clearing the container.
     */
    private FrameLayout findContentLayout(Activity activity) {
        FrameLayout contentLayout = null;
        try {
            if (activity != null) {
                contentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentLayout;
    }
}

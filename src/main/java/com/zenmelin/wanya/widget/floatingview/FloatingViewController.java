package com.zenmelin.wanya.widget.floatingview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Every method returns the single manager for chaining. The icon, URL, layout and listener setters
 * take effect only after show() has created the view, and remove() completes later on the main
 * thread.
 */
public interface FloatingViewController {

    /**
     * 设置icon
     *
     * @param resId icon图片对应的资源Id
     * @return manager
     */
    FloatingViewManager setIcon(@DrawableRes int resId);

    /**
     * 将悬浮球加到Activity的R.id.content容器中
     *
     * @param activity activity
     * @return manager
     */
    FloatingViewManager attachTo(Activity activity);

    /**
     * 为悬浮球自定义设置布局参数
     *
     * @param params params
     * @return manager
     */
    FloatingViewManager setLayoutParams(ViewGroup.LayoutParams params);

    /**
     * 将悬浮球加入container
     *
     * @param container container
     * @return manager
     */
    FloatingViewManager attachTo(FrameLayout container);

    /**
     * 设置监听
     *
     * @param listener 监听
     * @return manager
     */
    FloatingViewManager setListener(FloatingViewListener listener);

    /**
     * 使用一个url地址作为icon
     *
     * @param url url地址
     * @return manager
     */
    FloatingViewManager setImageUrl(String url);

    /**
     * 移除它
     *
     * @return manager
     */
    FloatingViewManager remove();

    /**
     * Detach MagnetView from a specific Activity.
     *
     * @param activity activity
     * @return manager
     */
    FloatingViewManager detachFrom(Activity activity);

    /**
     * Detach from the container
     *
     * @param container container
     * @return manager
     */
    FloatingViewManager detachFrom(FrameLayout container);

    /**
     * 立即显示
     *
     * @return manager
     */
    FloatingViewManager show();

    /**
     * 获得这个悬浮球
     *
     * @return 悬浮球
     */
    EnFloatingView getFloatingView();
}

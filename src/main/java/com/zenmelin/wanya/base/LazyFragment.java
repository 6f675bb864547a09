/*
 * Adds visibility-driven loading to BaseFragment. onLazyLoad runs once the view is created and
 * again each time setUserVisibleHint reports visible, while a hidden report calls onInvisible.
 * visibleToUser and viewCreated keep both states so that onLazyLoad can decide whether to load.
 */
package com.zenmelin.wanya.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class LazyFragment extends BaseFragment {

    protected boolean visibleToUser;
    /**
     * view 是否已经创建好
     */
    protected boolean viewCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            visibleToUser = true; // 可见
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        onLazyLoad();
    }

    protected void onInvisible() {

    }

    protected void onVisible() {
        // onLazyLoad also runs from onViewCreated, so it may run repeatedly. Check viewCreated
        // and visibleToUser before loading.
        onLazyLoad();
    }

    @Override
    protected void initViews() {

    }

    public abstract void onLazyLoad();

}

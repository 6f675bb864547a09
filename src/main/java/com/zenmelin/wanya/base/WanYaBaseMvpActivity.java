/*
 * MVP counterpart of WanYaBaseActivity, with the same title_bar lookup and setTitle redirection.
 * Its immersion bar sets dark status bar font but chooses no status bar color.
 */
package com.zenmelin.wanya.base;

import android.support.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.widget.BaseTitleView;

public abstract class WanYaBaseMvpActivity<P extends Presenter> extends BaseMvpActivity<P> {


    @Nullable
    private BaseTitleView titleView;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView = findViewById(R.id.title_bar);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(R.id.title_bar)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Titles go only to the title bar view and are dropped when the layout has none.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
    }

    @Nullable
    public BaseTitleView getTitleView() {
        return titleView;
    }
}

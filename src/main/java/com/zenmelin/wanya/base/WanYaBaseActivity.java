/*
 * BaseActivity with a title bar. initToolbar, which runs after setContentView, finds the view with
 * id title_bar, and initImmersionBar makes the status bar white with dark font and uses that same
 * view as the title bar.
 */
package com.zenmelin.wanya.base;

import android.support.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseTitleView;

public abstract class WanYaBaseActivity extends BaseActivity {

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
                .statusBarColor(R.color.white)
                .titleBar(R.id.title_bar)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * Sends the title only to the title bar and does not call super; without a title_bar view it
     * does nothing.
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

/*
 * Adds a presenter to BaseActivity. createPresenter runs in the initPresenter step of onCreate,
 * before initData and initViews; a non-null presenter is bound at that point and detached after
 * the base onDestroy has run.
 */
package com.zenmelin.wanya.base;

import com.zenmelin.wanya.base.mvp.Presenter;

/**
 * 基于mvp的activity基类
 *
 * @param <P> presenter
 */
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity {

    public P presenter;

    public abstract P createPresenter();

    @Override
    protected void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.bindListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}

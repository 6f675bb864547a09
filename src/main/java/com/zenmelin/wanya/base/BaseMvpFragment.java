/*
 * Gives BaseFragment a presenter that createPresenter builds in onAttach, that is bound in
 * initData during onViewCreated, and that is detached in onDetach. Subclasses overriding initData
 * must call super, or bindListeners never runs; a null presenter skips both steps.
 */
package com.zenmelin.wanya.base;

import android.content.Context;

import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;

public abstract class BaseMvpFragment<P extends Presenter> extends BaseFragment implements PresenterView<P> {

    protected P presenter;

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void initData() {
        if (presenter != null) {
            presenter.bindListeners();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = createPresenter();
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }
}

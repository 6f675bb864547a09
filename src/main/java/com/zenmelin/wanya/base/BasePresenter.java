/*
 * Base presenter that holds one view and one model and collects Rx subscriptions in a container
 * created on first use. detachView clears those subscriptions and drops the view, and
 * isViewDetached reports whether the view is gone.
 */
package com.zenmelin.wanya.base;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wolf.common.util.SystemUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel> implements Presenter {

    // 维护View、Model的引用
    private V view;                             // view
    private M model;                            // model

    private CompositeDisposable disposables;

    /**
     * The private no-argument constructor leaves subclasses only the constructor that takes a
     * view.
     */
    private BasePresenter() {

    }

    public BasePresenter(V view) {
        // createModel runs inside this constructor, before subclass field initializers run, so it
        // cannot rely on subclass fields.
        this.model = createModel();
        this.view = view;
    }

    protected M getModel() {
        return model;
    }

    protected V getView() {
        return view;
    }

    protected abstract M createModel();

    // 绑定 view
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // 清空 Rx 容器
        if (disposables != null) {
            // clear() cancels the subscriptions but keeps the container, so addSubscription can
            // still add to it after the view is attached again.
            disposables.clear();
        }
        view = null;
    }

    public boolean isViewDetached() {
        return SystemUtils.isNull(view);
    }

    @Override
    public void addSubscription(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
}

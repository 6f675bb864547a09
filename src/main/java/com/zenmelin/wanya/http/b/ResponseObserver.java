package com.zenmelin.wanya.http.b;

/**
 * 解析我们自定义的响应封装类。仅需要重写两个方法。
 * <code>
 * public abstract void onSuccess(T data); // 请求成功,我们处理数据的地方
 * public abstract void onFailure(Throwable throwable)； // 请求失败，处理失败情况的地方
 * </code>
 * <p/>
 * 网络和数据解析类的异常我们会在这个类里面自动将其转成我们可以识别的 {@link RequestException}
 */
public abstract class ResponseObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable throwable) {
        // Known network and parse errors reach onFailure as RequestException; any other throwable
        // passes through unchanged.
        onFailure(ErrorHandler.toUserError(throwable));
    }

    /**
     * Nothing to do on completion; results arrive only through onNext.
     */
    @Override
    public void onComplete() {

    }

    /**
     * 请求成功,我们处理数据的地方
     *
     * @param t 我们请求的数据的实体
     */
    public abstract void onSuccess(T t);

    /**
     * 请求失败，处理失败情况的地方
     *
     * @param throwable {@link RequestException} 定义的错误信息
     */
    public abstract void onFailure(Throwable throwable);

}

package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.module.home.contract.UserDetailContract;
import com.zenmelin.wanya.module.home.model.RelationModel;
import com.zenmelin.wolf.common.util.ToastUtils;

public class UserRelationPresenter extends BasePresenter implements UserDetailContract.Presenter {
    public UserRelationPresenter(UserDetailContract.View2 view) {
        super(view);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void addSubscription(UserDetailContract.View2 view) {
        attachView(view);
    }

    @Override
    protected UserDetailContract.Model createModel() {
        return new RelationModel();
    }

    /**
     * On success the count is data.data.each. A server failure reaches the view and also shows a
     * toast with the server's message.
     */
    @Override
    public void sendMessage(String id, String content) {
        ((UserDetailContract.Model) getModel()).fetchUserRelation(id, content)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        if (data.isSuccess() && data.data != null) {
                            ((UserDetailContract.View2) getView()).showStatusMessage(true, data.data.each, "关注成功");
                        } else {
                            ((UserDetailContract.View2) getView()).showStatusMessage(false, -1, data.msg);
                            ToastUtils.showCenterAt(null, data.msg);
                        }
                    }

                    // This only shows a toast: the view is never told, and the attach check is
                    // skipped.
                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showCenterAt(null, "关注失败");
                    }
                });

    }

    /**
     * The view gets the same success flag used to pick the message. A network error reports false.
     */
    @Override
    public void setState(int type, int status) {
        ((UserDetailContract.Model) getModel()).postStatus(type, status)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> data) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showUserResult(data.isSuccess(), data.isSuccess() ?"举报成功" : "举报失败");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showUserResult(false, "举报失败");
                    }
                });
    }

    /**
     * Relation comes from data.data.relation. A missing body or a server failure reports -1, with
     * the server's success flag passed through unchanged.
     */
    @Override
    public void setPage(int page) {
        ((UserDetailContract.Model) getModel()).fetchUserList(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        if (data.isSuccess() && data.data != null) {
                            ((UserDetailContract.View2) getView()).showStatus(data.isSuccess(), data.data.relation);
                        } else {
                            ((UserDetailContract.View2) getView()).showStatus(data.isSuccess(), -1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showStatus(false, -1);
                    }
                });
    }

    /**
     * On success this reports 0, without reading data.data; any failure reports -1.
     */
    @Override
    public void sendRequest(String id) {
        ((UserDetailContract.Model) getModel()).fetchUserInfo(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        if (data.isSuccess()) {
                            ((UserDetailContract.View2) getView()).showNotice(0, "取消成功");
                        } else {
                            ((UserDetailContract.View2) getView()).showNotice(-1, "取消失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showNotice(-1, "取消失败");
                    }
                });

    }

    /**
     * On success data.data is passed with a null message, even if the body is null. A server
     * failure passes the server message; a network failure passes a fixed text.
     */
    @Override
    public void removeItem(String id) {
        ((UserDetailContract.Model) getModel()).fetchDetail(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<UserResponse.DetailResponse>>() {
                    @Override
                    public void onSuccess(ApiResponse<UserResponse.DetailResponse> data) {
                        if (isViewDetached()) return;
                        if (data.isSuccess()) {
                           ((UserDetailContract.View2) getView()).showDetail(data.data, null);
                        } else {
                            ((UserDetailContract.View2) getView()).showDetail(null, data.msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showDetail(null, "用户信息获取失败");
                    }
                });
    }

}

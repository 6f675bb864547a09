/*
 * Drives the user detail screen: following and unfollowing, reporting, reading the current
 * relation and loading profile details. Each call goes through the UserDetailContract.Model
 * created by createModel, is subscribed on the io scheduler and observed on the main thread.
 * Results reach a View2 callback only while the view is attached. Success messages are fixed
 * strings, while failures pass either a fixed string or the server's msg.
 */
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
    public void bindView(UserDetailContract.View2 view) {
        // Delegates to BasePresenter.attachView so that a view can be attached after construction.
        attachView(view);
    }

    @Override
    protected UserDetailContract.Model createModel() {
        return new RelationModel();
    }

    @Override
    public void follow(String id, String roomNo) {
        ((UserDetailContract.Model) getModel()).follow(id, roomNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        // A success flag without a counter body is treated as a failure, with -1
                        // as the count.
                        if (data.isSuccess() && data.data != null) {
                            ((UserDetailContract.View2) getView()).showFollowResult(true, data.data.each, "关注成功");
                        } else {
                            ((UserDetailContract.View2) getView()).showFollowResult(false, -1, data.msg);
                            // On a rejected follow, the server's msg is both passed to the view
                            // and shown as a centered toast.
                            ToastUtils.showCenterAt(null, data.msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Transport errors only show a toast. There is no detach check here
                        // because the view is not touched.
                        ToastUtils.showCenterAt(null, "关注失败");
                    }
                });

    }

    @Override
    public void reportUser(int userId, int reportType) {
        ((UserDetailContract.Model) getModel()).reportUser(userId, reportType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<Object>>() {
                    // The success flag selects both the boolean and the message, so true gives
                    // 举报成功 and false gives 举报失败.
                    @Override
                    public void onSuccess(ApiResponse<Object> data) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showReportResult(data.isSuccess(), data.isSuccess() ?"举报成功" : "举报失败");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showReportResult(false, "举报失败");
                    }
                });
    }

    @Override
    public void loadRelation(int userId) {
        ((UserDetailContract.Model) getModel()).fetchRelation(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        // showRelation receives the raw success flag even in the else branch. A
                        // success with a null body gives (true, -1), a rejected call gives (false,
                        // -1), and a body with relation 2 gives (true, 2).
                        if (data.isSuccess() && data.data != null) {
                            ((UserDetailContract.View2) getView()).showRelation(data.isSuccess(), data.data.relation);
                        } else {
                            ((UserDetailContract.View2) getView()).showRelation(data.isSuccess(), -1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A transport error reports (false, -1), the same as a rejected call.
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showRelation(false, -1);
                    }
                });
    }

    @Override
    public void unfollow(String id) {
        ((UserDetailContract.Model) getModel()).unfollow(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        // Only the success flag is read here. The count sent to the view is 0 on
                        // success and -1 on failure, never a value from the server.
                        if (data.isSuccess()) {
                            ((UserDetailContract.View2) getView()).showUnfollowResult(0, "取消成功");
                        } else {
                            ((UserDetailContract.View2) getView()).showUnfollowResult(-1, "取消失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((UserDetailContract.View2) getView()).showUnfollowResult(-1, "取消失败");
                    }
                });

    }

    @Override
    public void loadUserDetail(String id) {
        ((UserDetailContract.Model) getModel()).fetchDetail(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<UserResponse.DetailResponse>>() {
                    @Override
                    public void onSuccess(ApiResponse<UserResponse.DetailResponse> data) {
                        if (isViewDetached()) return;
                        // On success, data.data is passed through without a null check and no
                        // message is sent. On failure, the server's msg replaces the fixed
                        // 用户信息获取失败 used for transport errors.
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

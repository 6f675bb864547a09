/*
 * Handles profile actions on another user: loading the detail, blocking, following and
 * unfollowing. Each action reports to a FriendContract.View2 as a value plus an optional message.
 * Blocking goes through UserRelationHelper, and the other three go through the UserActionModel
 * returned by newModel. Each request is subscribed on IO and observed on the main thread, and each
 * result is reported only while the view is still attached. A failed server reply passes on the
 * server's msg, while a thrown error passes a fixed text.
 */
package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.module.basic.UserRelationHelper;
import com.zenmelin.wanya.module.home.contract.FriendContract;
import com.zenmelin.wanya.module.home.model.UserActionModel;

public class UserPresenter extends BasePresenter implements FriendContract.Presenter {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public UserPresenter(FriendContract.View2 view) {
        super(view);
    }

    protected FriendContract.Model newModel() {
        return new UserActionModel();
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void block(String id) {
        // blockUser yields a Boolean. Only a non-null true counts as success, and both null and
        // false give the same failure text as a thrown error.
        UserRelationHelper.blockUser(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (!isViewDetached()) {
                            // The null check comes before unboxing, because unboxing a null
                            // Boolean would throw NullPointerException.
                            if (data != null &&data){
                                ((FriendContract.View2) getView()).showBlockResult(true,"拉黑成功");

                            }else {
                                ((FriendContract.View2) getView()).showBlockResult(false,"拉黑失败");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (!isViewDetached()) {
                            ((FriendContract.View2) getView()).showBlockResult(false,"拉黑失败");
                        }
                    }
                });
    }

    /**
     * The user id goes to the model as given. Of the two arguments to showFriendDetail, exactly
     * one is null on each path.
     */
    @Override
    public void loadUserDetail(String id) {
        ((FriendContract.Model) getModel()).fetchUserDetail(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<UserResponse.DetailResponse>>() {

            @Override
            public void onSuccess(ApiResponse<UserResponse.DetailResponse> result) {
                if (!isViewDetached()) {
                    // On success the data goes with a null message, otherwise null data goes with
                    // the server's msg. The view can therefore tell the two cases apart by which
                    // argument is null.
                    if (result.isSuccess()) {
                        ((FriendContract.View2) getView()).showFriendDetail(result.data, null);
                    } else {
                        ((FriendContract.View2) getView()).showFriendDetail(null, result.msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A thrown error reports null data with a fixed message, in the same shape as a
                // refused reply.
                if (!isViewDetached()) {
                    ((FriendContract.View2) getView()).showFriendDetail(null, "用户信息获取失败");
                }
            }
        });
    }

    /**
     * -1 is the failure value for showFollowResult. On success, the counter's each field is
     * passed with a null message.
     */
    @Override
    public void follow(String userID) {
        ((FriendContract.Model) getModel()).follow(userID)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {

                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> result) {
                        if (!isViewDetached()) {
                            if (result.isSuccess()) {
                                ((FriendContract.View2) getView()).showFollowResult(result.data.each, null);
                            } else {
                                ((FriendContract.View2) getView()).showFollowResult(-1, result.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (!isViewDetached()) {
                            ((FriendContract.View2) getView()).showFollowResult(-1, "关注失败");
                        }
                    }
                });

    }

    @Override
    public void unfollow(String userID) {
        ((FriendContract.Model) getModel()).unfollow(userID)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {

                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> result) {
                        if (!isViewDetached()) {
                            // Success always reports 0 and does not read the returned counter,
                            // while both failure paths report -1 as follow does.
                            if (result.isSuccess()) {
                                ((FriendContract.View2) getView()).showUnfollowResult(0, null);
                            } else {
                                ((FriendContract.View2) getView()).showUnfollowResult(-1, result.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A thrown error gives -1 and the fixed text used for unfollow failures.
                        if (!isViewDetached()) {
                            ((FriendContract.View2) getView()).showUnfollowResult(-1, "取消关注失败");
                        }
                    }
                });

    }
}

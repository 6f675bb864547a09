/*
 * Follows and unfollows users from a list screen, passing the row position through to the result
 * callback. Each call goes through the RankContract.Model created by createModel, is subscribed on
 * the io scheduler and observed on the main thread. Each call stops early if the view has
 * detached. Results reach showFollowResult or showUnfollowResult together with a count and a fixed
 * message.
 */
package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.module.home.contract.RankContract;
import com.zenmelin.wanya.module.home.model.FollowModel;

public class FollowPresenter extends BasePresenter implements RankContract.Presenter {
    public FollowPresenter(RankContract.View2 view) {
        super(view);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    protected RankContract.Model createModel() {
        return new FollowModel();
    }

    /**
     * The position is passed back unchanged so the view can update that row. A value of -1 marks
     * failure; otherwise the count comes from data.data.each.
     */
    @Override
    public void follow(final int position, String uid) {
       ((RankContract.Model) getModel()).follow(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        // Follow needs the counter body: a success flag with null data still
                        // reports 关注失败. For example, a successful response with each = 42 calls
                        // showFollowResult(position, 42, 关注成功).
                        if (data.isSuccess() && data.data != null) {
                            ((RankContract.View2) getView()).showFollowResult(position, data.data.each, "关注成功");
                        } else {
                            ((RankContract.View2) getView()).showFollowResult(position, -1, "关注失败");
                        }
                    }

                    // Transport errors map to the same -1 result as a rejected request, so the
                    // view cannot tell the two apart.
                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((RankContract.View2) getView()).showFollowResult(position, -1, "关注失败");
                    }
                });
    }

    @Override
    public void unfollow(final int position, String uid) {
        ((RankContract.Model) getModel()).unfollow(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void onSuccess(ApiResponse<FollowResult.FollowCounter> data) {
                        if (isViewDetached()) return;
                        // Unlike follow, only the success flag is checked and the counter body is
                        // ignored. A successful unfollow therefore always reports 0 as the count
                        // rather than a server value.
                        if (data.isSuccess()) {
                            ((RankContract.View2) getView()).showUnfollowResult(position, 0, "取消成功");
                        } else {
                            ((RankContract.View2) getView()).showUnfollowResult(position, -1, "取消失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (isViewDetached()) return;
                        ((RankContract.View2) getView()).showUnfollowResult(position, -1, "取消失败");
                    }
                });
    }
}

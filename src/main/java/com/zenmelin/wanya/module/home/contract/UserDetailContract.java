package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;

import io.reactivex.Observable;

public interface UserDetailContract {

    /**
     * bindView hands the presenter a view typed to this contract, because View2 here
     * extends BaseView rather than PresenterView.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 取消关注
         * @param userId 用户id
         */
        void unfollow(String userId);

        /**
         * 关注
         * @param userId 用户id
         * @param roomNo 房间号
         */
        void follow(String userId, String roomNo);

        /**
         * 绑定视图
         * @param view 视图
         */
        void bindView(View2 view);

        /**
         * 获取用户关系
         * @param userId 用户id
         */
        void loadRelation(int userId);

        /**
         * 举报用户
         * @param userId 用户id
         * @param reportType 举报类型
         */
        void reportUser(int userId, int reportType);

        /**
         * 获取用户详情
         * @param userId 用户id
         */
        void loadUserDetail(String userId);
    }

    /**
     * Results are reported with a success flag plus the identifier or message they belong to, so
     * the view can match each one to its request.
     */
    interface View2 extends BaseView {

        /**
         * 显示详情
         * @param userId 用户id
         */
        void showDetail(UserResponse.DetailResponse result, String userId);

        /**
         * 显示举报结果
         * @param message 提示信息
         */
        void showReportResult(boolean success, String message);

        /**
         * 显示用户关系
         * @param relation 关系，-1 表示失败
         */
        void showRelation(boolean success, int relation);

        /**
         * 显示关注结果
         * @param relation 关系，-1 表示失败
         * @param message 提示信息
         */
        void showFollowResult(boolean success, int relation, String message);

        void showUnfollowResult(int relation, String message);
    }

    /**
     * reportUser returns ApiResponse<Object>, so callers get no typed payload from it and read the
     * outcome from the wrapper.
     */
    interface Model extends BaseModel {

        /**
         * 取消关注
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(String userId);

        /**
         * 关注
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> follow(String userId, String roomNo);

        /**
         * 获取用户关系
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchRelation(int userId);

        /**
         * 举报用户
         * @param userId 用户id
         * @param reportType 举报类型
         * @return Observable
         */
        Observable<ApiResponse<Object>> reportUser(int userId, int reportType);

        /**
         * 获取用户详情
         * @param userId 用户名
         * @return Observable
         */
        Observable<ApiResponse<UserResponse.DetailResponse>> fetchDetail(String userId);
    }
}

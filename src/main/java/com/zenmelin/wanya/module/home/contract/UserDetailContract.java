package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;

import io.reactivex.Observable;

public interface UserDetailContract {

    /**
     * addSubscription hands the presenter a view typed to this contract, because View2 here
     * extends BaseView rather than PresenterView.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 发送好友请求
         * @param userId 用户id
         */
        void sendRequest(String userId);

        /**
         * 发送消息
         * @param content 发送的消息内容
         * @param userId 用户id
         */
        void sendMessage(String content, String userId);

        /**
         * 添加订阅
         * @param view 视图
         */
        void addSubscription(View2 view);

        /**
         * 设置页数
         * @param page 当前页数
         */
        void setPage(int page);

        /**
         * 设置状态
         * @param status 状态
         * @param operation 类型
         */
        void setState(int status, int operation);

        /**
         * 移除好友条目
         * @param userId 用户id
         */
        void removeItem(String userId);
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
         * 显示添加好友请求
         * @param userId 用户id
         */
        void showUserResult(boolean success, String userId);

        /**
         * 显示发送消息
         * @param userId 用户id
         */
        void showStatus(boolean success, int userId);

        /**
         * 显示状态消息
         * @param status 状态
         * @param message 消息
         */
        void showStatusMessage(boolean success, int status, String message);

        void showNotice(int type, String message);
    }

    /**
     * postStatus returns ApiResponse<Object>, so callers get no typed payload from it and read the
     * outcome from the wrapper.
     */
    interface Model extends BaseModel {

        /**
         * 获取用户信息
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchUserInfo(String userId);

        /**
         * 获取用户关系
         * @param userIds 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchUserRelation(String userIds, String category);

        /**
         * 获取用户分页列表
         * @param page 当前页数
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchUserList(int page);

        /**
         * 发送请求状态
         * @param status 状态
         * @param operation 操作类型
         * @return Observable
         */
        Observable<ApiResponse<Object>> postStatus(int status, int operation);

        /**
         * 获取用户详情
         * @param userId 用户名
         * @return Observable
         */
        Observable<ApiResponse<UserResponse.DetailResponse>> fetchDetail(String userId);
    }
}

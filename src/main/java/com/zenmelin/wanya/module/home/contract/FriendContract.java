package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;

import io.reactivex.Observable;

public interface FriendContract {


    /**
     * Add, remove, block and unblock are all keyed by a userId String. The view callbacks return
     * the same id, so the view can tell which row changed.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 添加好友
         * @param userId 用户id
         */
        void onAdd(String userId);

        /**
         * 删除好友
         * @param userId 用户id
         */
        void onRemove(String userId);

        /**
         * 拉黑好友
         * @param userId 用户id
         */
        void onBlock(String userId);

        /**
         * 取消拉黑好友
         * @param userId 用户id
         */
        void onUnblock(String userId);

    }

    /**
     * showFriendStatus and showFriendMessage carry int codes whose meaning is set by whoever calls
     * them.
     */
    interface View2 extends BaseView {

        /**
         * 显示添加结果
         * @param success 是否成功
         * @param userId 用户id
         */
        void showFriendResult(boolean success, String userId);

        /**
         * 显示好友请求
         * @param status 好友请求状态
         * @param userId 用户id
         */
        void showFriendStatus(int status, String userId);

        /**
         * 显示好友详情
         * @param result 好友详情
         * @param userId 用户id
         */
        void showFriendDetail(UserResponse.DetailResponse result, String userId);

        /**
         * 显示好友消息
         * @param op 操作类型
         * @param message 消息体
         */
        void showFriendMessage(int op, String message);
    }

    /**
     * deleteFriend returns ApiResponse<Object>, so success is read from the wrapper. The list and
     * request fetches share FollowResult.FollowCounter as their payload.
     */
    interface Model extends BaseModel {

        /**
         * 删除好友
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<Object>> deleteFriend(String userId);

        /**
         * 获取好友详情
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<UserResponse.DetailResponse>> fetchFriendInfo(String userId);

        /**
         * 获取好友列表
         * @param friendListType 好友列表类型
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchFriendList(String friendListType);

        /**
         * 获取好友请求
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> fetchFriendRequests(String userId);
    }
}

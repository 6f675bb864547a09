package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;

import io.reactivex.Observable;

public interface FriendContract {


    /**
     * Block, detail, follow and unfollow are all keyed by a userId String. The view callbacks return
     * a message, not the id.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 拉黑
         * @param userId 用户id
         */
        void block(String userId);

        /**
         * 获取用户详情
         * @param userId 用户id
         */
        void loadUserDetail(String userId);

        /**
         * 关注
         * @param userId 用户id
         */
        void follow(String userId);

        /**
         * 取消关注
         * @param userId 用户id
         */
        void unfollow(String userId);

    }

    /**
     * showUnfollowResult and showFollowResult carry int codes whose meaning is set by whoever calls
     * them.
     */
    interface View2 extends BaseView {

        /**
         * 显示拉黑结果
         * @param success 是否成功
         * @param message 提示信息
         */
        void showBlockResult(boolean success, String message);

        /**
         * 显示取消关注结果
         * @param relation 关系，-1 表示失败
         * @param message 提示信息
         */
        void showUnfollowResult(int relation, String message);

        /**
         * 显示好友详情
         * @param result 好友详情
         * @param message 提示信息
         */
        void showFriendDetail(UserResponse.DetailResponse result, String message);

        /**
         * 显示关注结果
         * @param relation 关系，-1 表示失败
         * @param message 消息体
         */
        void showFollowResult(int relation, String message);
    }

    /**
     * block returns ApiResponse<Object>, so success is read from the wrapper. The follow and
     * unfollow calls share FollowResult.FollowCounter as their payload.
     */
    interface Model extends BaseModel {

        /**
         * 拉黑
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<Object>> block(String userId);

        /**
         * 获取用户详情
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<UserResponse.DetailResponse>> fetchUserDetail(String userId);

        /**
         * 关注
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> follow(String userId);

        /**
         * 取消关注
         * @param userId 用户id
         * @return Observable
         */
        Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(String userId);
    }
}

package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wanya.http.result.UserResponse;

import java.util.List;

/**
 * DetailView, ListView and EditView each declare showFollowResult(int, String), so one class
 * implementing several needs only one such method.
 */
public interface UserInfoContract {
    /**
     * Api declares no methods.
     */
    interface Api extends BaseModel {
    }

    /**
     * DetailView receives the loaded detail response together with a message string.
     */
    interface DetailView extends BaseView {

        void showDetail(UserResponse.DetailResponse response, String msg);

        void showFollowResult(int relation, String msg);
    }

    /**
     * ListView also receives a count as a boxed Integer, which an implementation must check for
     * null before unboxing.
     */
    interface ListView extends BaseView {

        void showDetail(UserResponse.DetailResponse response, String msg);

        void showCount(Integer count, String msg);

        void showFollowResult(int relation, String msg);
    }

    /**
     * EditView reports block and unblock outcomes as a boolean with a message.
     */
    interface EditView extends BaseView {

        void showBlockResult(boolean success, String msg);

        void showFollowResult(int relation, String msg);

        void showUnblockResult(boolean success, String msg);
    }

    /**
     * ToggleView receives only a success flag for a report, with no message.
     */
    interface ToggleView extends BaseView {
        void showReportResult(boolean success);
    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        String formatRange(int startDate, int startTime);

        /**
         * Following is set through a single boolean, true to follow and false to unfollow, and the
         * call also passes a roomNo.
         */
        void setFollowed(boolean follow, String userId, String roomNo);

        /**
         * A call loadUserDetail(id, null) compiles against the two-argument overload, because a
         * null literal fits Integer, not this one.
         */
        void loadUserDetail(String userId);

        void loadDynamicCount(String userId);

        void reportUser(String userId, String nickname, boolean block, int reportCode, String content);

        /**
         * checkStatus delivers its answer through the ValueCallback instead of a view method.
         */
        void checkStatus(String userId, ValueCallback<Boolean> callback);

        /**
         * gameType is a boxed Integer and may arrive as null.
         */
        void loadUserDetail(String userId, Integer gameType);

        void setBlocked(String userId, boolean block);

        /**
         * loadTags returns its list directly, not through a view callback.
         */
        List<String> loadTags(String assetTag);
    }
}

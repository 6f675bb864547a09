/*
 * Groups the interfaces for one screen. Api declares verifyCode by phone and submitName, each
 * returning Observable<ApiResponse<Object>>. View2, which extends the MVP Presenter base, loads,
 * praises and deletes posts and fetches a pending post. Presenter, which extends BaseView, gets
 * results back by list position, as a new top post, or as a PageResult handed over with a string
 * key.
 */
package com.zenmelin.wanya.module.usercenter.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.result.PostItem;

import io.reactivex.Observable;

public interface RealNameContract {
    interface Api extends BaseModel {

        Observable<ApiResponse<Object>> verifyCode(String phone);

        Observable<ApiResponse<Object>> submitName(String name);
    }

    interface View2 extends com.zenmelin.wanya.base.mvp.Presenter {
        void praise(int position, String postId);

        void loadPosts(String uid, String lastPostId, int pageSize);

        void loadPendingPost();

        void deletePost(int position, String postId);
    }

    interface Presenter extends BaseView {
        void togglePraise(int position);

        void addPostAtTop(PostItem postItem);

        void removeItem(int position);

        void submit(String key, PageResult<PostItem> pageResult);
    }
}

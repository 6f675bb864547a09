/*
 * Drives the list of one user's posts. Each server call runs on the io scheduler, is observed on
 * the main thread and is registered through addSubscription, and its result reaches the view only
 * while the view is attached. Paging is keyset style: loadPosts derives the cursor for the next
 * request from the last post it received. loadPendingPost reads the local upload record instead of
 * the server and turns it into a PostItem placed above the loaded pages. The row actions praise
 * and deletePost carry the list position through to the view, so only that row changes.
 */
package com.zenmelin.wanya.module.usercenter.presenters;

import android.text.TextUtils;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.MessageTypeBody;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.manager.UploadRecordManager;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.usercenter.contract.RealNameContract;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * Posts of one user (UserDynamicFragment): pages of the list, like, delete, and the row shown
 * for a post of the signed-in user that is still uploading.
 */
public class UserDynamicPresenter extends BasePresenter<RealNameContract.Presenter, BaseModel>
        implements RealNameContract.View2 {

    /**
     * cType of a post in the social calls (1 comment, 2 reply).
     */
    private static final int TYPE_POST = 3;

    public UserDynamicPresenter(RealNameContract.Presenter view) {
        super(view);
    }

    @Override
    protected BaseModel createModel() {
        // No model is used; server calls go through RetrofitClient.api() and the pending post
        // through UploadRecordManager.
        return null;
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Likes or unlikes the post; the list row flips on success.
     */
    @Override
    public void praise(final int position, String postId) {
        // position is the row index at the time of the call and is passed back unchanged on
        // success.
        addSubscription(RetrofitClient.api().praise(MessageTypeBody.create(TYPE_POST, postId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                getView().togglePraise(position);
                            }
                        } else {
                            // A server refusal shows its own msg, and the row is left as it was.
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("操作失败");
                    }
                }));
    }

    /**
     * Loads a page of the user's posts after lastPostId (null for the first page). The next page
     * starts after the last post of this one.
     */
    @Override
    public void loadPosts(String uid, final String lastPostId, int pageSize) {
        addSubscription(RetrofitClient.api().getDynamicList(uid, lastPostId, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<PostItem>>>() {
                    @Override
                    public void accept(ApiResponse<List<PostItem>> response) throws Exception {
                        if (response.isSuccess()) {
                            // The raw list is wrapped so the view gets the items, their count and
                            // the next cursor together.
                            PageResult<PostItem> page = new PageResult<>();
                            page.items = response.data;
                            // On a null or empty list, count and next are left as PageResult
                            // constructs them.
                            if (response.data != null && response.data.size() > 0) {
                                page.count = response.data.size();
                                // The cursor is the postId of the last item: items with ids p7, p8
                                // and p9 give count 3 and next p9, and the following call passes
                                // p9 as lastPostId.
                                page.next = response.data.get(response.data.size() - 1).postId;
                            }
                            if (!isViewDetached()) {
                                // The lastPostId of this request goes back with the page, so a
                                // first page (null) can be told apart from a later one.
                                getView().submit(lastPostId, page);
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("动态获取失败");
                    }
                }));
    }

    /**
     * A post was just published: the record it was saved to is shown at the top as a pending post
     * (expanded, not openable) with its local photos. Its commentPostId is the client id sent
     * with the post (the record's timestamp), which the upload result carries back.
     */
    @Override
    public void loadPendingPost() {
        // No ApiResponse here, because the record comes from the local store; a read error only
        // prints its stack trace.
        addSubscription(UploadRecordManager.getInstance().fetchRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalDynamic>() {
                    @Override
                    public void accept(PersonalDynamic dynamic) throws Exception {
                        PostItem item = new PostItem();
                        // Name and avatar come from the signed-in user; with no user they stay
                        // unset, while uid is still taken from the record.
                        User user = UserManager.getInstance().getUser();
                        item.uid = dynamic.userId;
                        if (user != null) {
                            item.nickname = user.nickname;
                            item.avatar = user.avatar;
                        }
                        item.text = dynamic.dynamicContent;
                        item.createTs = dynamic.dynamicTimestamp;
                        // A timestamp of 1234567 gives the id "1234567", the same value as
                        // createTs.
                        item.commentPostId = String.valueOf(dynamic.dynamicTimestamp);
                        item.expanded = true;
                        // pathExtra holds the local photo paths joined by ':', so "/a.jpg:/b.jpg"
                        // becomes two media entries; null or empty adds none.
                        if (!TextUtils.isEmpty(dynamic.pathExtra)) {
                            item.mediaUrls.addAll(Arrays.asList(dynamic.pathExtra.split(":")));
                        }
                        if (!isViewDetached()) {
                            // It is added at the top rather than merged into a page, so it never
                            // affects the paging cursor, which comes only from server data.
                            getView().addPostAtTop(item);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Deletes the post; the row goes on success.
     */
    @Override
    public void deletePost(final int position, String postId) {
        addSubscription(RetrofitClient.api().delete(TYPE_POST, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            // The success toast appears even if the view has already detached;
                            // only the row removal needs the view.
                            ToastUtils.showCenter("删除成功");
                            if (!isViewDetached()) {
                                // position is the row index at the time of the call, passed back
                                // unchanged.
                                getView().removeItem(position);
                            }
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("删除失败");
                    }
                }));
    }
}

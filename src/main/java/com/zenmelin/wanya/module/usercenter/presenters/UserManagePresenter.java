/*
 * Drives actions on another user's profile: loading details and post counts, following, blocking,
 * reporting and checking chat online status. Results go to the attached ListView when there is
 * one, otherwise to optional listeners set by the constructors. EditView takes block and follow
 * results, ToggleView takes report results, and DetailView acts as a fallback for details and
 * follows. Each constructor sets at most one listener, and the DetailView constructor passes null
 * as the view. Network calls subscribe on io, deliver on the main thread and are registered with
 * addSubscription. detachView clears every listener before the base detach.
 */
package com.zenmelin.wanya.module.usercenter.presenters;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.module.basic.UserRelationHelper;
import com.zenmelin.wanya.module.usercenter.contract.UserInfoContract;
import com.zenmelin.wanya.module.usercenter.models.UserManageModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserManagePresenter extends BasePresenter<UserInfoContract.ListView, BaseModel> implements UserInfoContract.View2 {

    /**
     * Receives report results. Only the ToggleView constructor sets it.
     */
    private UserInfoContract.ToggleView reportListener;
    /**
     * Receives block, unblock and follow results. Only the EditView constructor sets it.
     */
    private UserInfoContract.EditView blockListener;
    /**
     * Receives detail and follow results when the view is detached. Only the DetailView
     * constructor sets it.
     */
    private UserInfoContract.DetailView fallbackListener;

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public UserManagePresenter(UserInfoContract.ListView view) {
        super(view);
    }

    public UserManagePresenter(UserInfoContract.ListView view, UserInfoContract.EditView l) {
        super(view);
        blockListener = l;
    }

    public UserManagePresenter(UserInfoContract.ListView view, UserInfoContract.ToggleView l) {
        super(view);
        reportListener = l;
    }

    public UserManagePresenter(UserInfoContract.DetailView fallbackListener) {
        super(null);
        this.fallbackListener = fallbackListener;
    }

    protected UserInfoContract.Api newModel() {
        return new UserManageModel();
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Same as loadUserDetail with a null gameType.
     */
    @Override
    public void loadUserDetail(String userId) {
        loadUserDetail(userId, null);
    }

    /**
     * gameType may be null and is passed through to the userDetail request as is.
     */
    @Override
    public void loadUserDetail(String userId, Integer gameType) {
        // Each outcome goes to at most one receiver: the attached view, else fallbackListener,
        // else nowhere.
        addSubscription(RetrofitClient.api()
                .userDetail(userId, gameType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<UserResponse.DetailResponse>>() {
                    @Override
                    public void accept(ApiResponse<UserResponse.DetailResponse> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                getView().showDetail(response.data, null);
                            } else {
                                if (fallbackListener != null) {
                                    fallbackListener.showDetail(response.data, null);
                                }
                            }
                        } else {
                            if (!isViewDetached()) {
                                getView().showDetail((UserResponse.DetailResponse)null, response.msg);
                            } else {
                                if (fallbackListener != null) {
                                    fallbackListener.showDetail(null, response.msg);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any network or parsing error is shown with one fixed message instead of
                        // the exception text.
                        if (!isViewDetached()) {
                            getView().showDetail((UserResponse.DetailResponse)null, "用户信息获取失败");
                        } else {
                            if (fallbackListener != null) {
                                fallbackListener.showDetail(null, "用户信息获取失败");
                            }
                        }
                    }
                }));
    }

    /**
     * Uses the same code mapping as ProfilePresenter.formatRange, but every else-branch result
     * gains the suffix 出没. So (2, 1) gives 每天晚上出没, unknown codes give just 出没, and only (3, 3)
     * skips the suffix.
     */
    @Override
    public String formatRange(int startDate, int startTime) {
        String range = "";
        if (startDate == 3 &&  startTime == 3) {
            range = "神出鬼没";
        } else {
            if (startDate == 0) {
                range += "工作日";
            } else if (startDate == 1) {
                range += "周末";
            } else if (startDate == 2) {
                range += "每天";
            }
            if (startTime == 0) {
                range += "白天";
            } else if (startTime == 1) {
                range += "晚上";
            } else if (startTime == 2) {
                range += "全天";
            }
            range += "出没";
        }
        return range;
    }

    /**
     * true follows with the room number, and false unfollows. A status of -1 always signals failure. A
     * successful follow reports the server's each value, while a successful unfollow reports 0.
     * blockListener takes priority over fallbackListener, and the unfollow branch never calls
     * getView().
     */
    @Override
    public void setFollowed(boolean followed, String userId, String roomNo) {
        if (followed ) {
            // Follow results go first to the attached view, then to blockListener, then to
            // fallbackListener, so exactly one of them, or none, is notified.
            addSubscription(UserRelationHelper.follow(userId, roomNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse<FollowResult.FollowCounter>>() {
                        @Override
                        public void accept(ApiResponse<FollowResult.FollowCounter> response) throws Exception {
                            if (response.isSuccess()) {
                                if (!isViewDetached()) {
                                    getView().showFollowResult(response.data.each, null);
                                } else {
                                    if (blockListener != null) {
                                        blockListener.showFollowResult(response.data.each, null);
                                    } else if (fallbackListener != null) {
                                        fallbackListener.showFollowResult(response.data.each, null);
                                    }
                                }
                            } else {
                                if (!isViewDetached()) {
                                    getView().showFollowResult(-1, response.msg);
                                } else {
                                    if (blockListener != null) {
                                        blockListener.showFollowResult(-1, response.msg);
                                    } else if (fallbackListener != null) {
                                        fallbackListener.showFollowResult(-1, response.msg);
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (!isViewDetached()) {
                                // Errors map to -1 with one fixed message, following the same
                                // receiver order as responses.
                                getView().showFollowResult(-1, "操作失败");
                            } else {
                                if (blockListener != null) {
                                    blockListener.showFollowResult(-1, "操作失败");
                                } else if (fallbackListener != null) {
                                    fallbackListener.showFollowResult(-1, "操作失败");
                                }
                            }
                        }
                    }));
        } else {
            // The unfollow request sends only the userId.
            addSubscription(UserRelationHelper.unfollow(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse<FollowResult.FollowCounter>>() {
                        @Override
                        public void accept(ApiResponse<FollowResult.FollowCounter> response) throws Exception {
                            if (response.isSuccess()) {
                                // The counter in response.data is not read here, and success is
                                // always reported as 0.
                                if (blockListener != null) {
                                    blockListener.showFollowResult(0, null);
                                } else if (fallbackListener != null) {
                                    fallbackListener.showFollowResult(0, null);
                                }
                            } else {
                                if (blockListener != null) {
                                    blockListener.showFollowResult(-1, response.msg);
                                } else if (fallbackListener != null) {
                                    fallbackListener.showFollowResult(-1, response.msg);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (blockListener != null) {
                                blockListener.showFollowResult(-1, "操作失败");
                            } else if (fallbackListener != null) {
                                fallbackListener.showFollowResult(-1, "操作失败");
                            }
                        }
                    }));
        }
    }

    @Override
    public List<String> loadTags(String assetTag) {
        // Wraps the single tag in a new mutable list sized for one element. A null tag gives a
        // list holding one null.
        List<String> tags = new ArrayList<>(1);
        tags.add(assetTag);
        return tags;
    }

    @Override
    public void checkStatus(String userId, final ValueCallback<Boolean> callback) {
        // The user id is converted into the chat client's key before the status query.
        String chatId = AppConstants.buildEnvKey(userId);
        // The query is not registered with addSubscription, so detachView does not cancel it. A
        // null callback simply drops the result.
        ChatManager.getInstance().getClient().queryStatus(chatId, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean value) {
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        });
    }

    /**
     * true blocks and false unblocks. A null Boolean from either call counts as failure. Block
     * results go to showBlockResult, and unblock results go to showUnblockResult.
     */
    @Override
    public void setBlocked(final String userId, boolean block) {
        if (block) {
            // Block and unblock results go only to blockListener, never to the view, even when it
            // is attached.
            addSubscription(UserRelationHelper.blockUser(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSuccess) throws Exception {
                            if (isSuccess != null && isSuccess) {
                                if (blockListener != null) {
                                    blockListener.showBlockResult(true, "拉黑成功");
                                }
                            } else {
                                blockListener.showBlockResult(false, "拉黑失败");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors report the same failure message as an unsuccessful result.
                            if (blockListener != null) {
                                blockListener.showBlockResult(false, "拉黑失败");
                            }
                        }
                    }));
        } else {
            addSubscription(UserRelationHelper.unblockUser(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSuccess) throws Exception {
                            if (blockListener != null) {
                                if (isSuccess != null && isSuccess) {
                                    blockListener.showUnblockResult(true, "解除成功");
                                } else {
                                    blockListener.showUnblockResult(false, "解除失败");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (blockListener != null) {
                                blockListener.showUnblockResult(false, "解除失败");
                            }
                        }
                    }));
        }
    }

    /**
     * Zips the report chain with an optional block call. The subscriber ignores the combined
     * value: showReportResult(true) fires on any emission, even when the report responded
     * unsuccessfully, and showReportResult(false) fires only when either source errors.
     */
    @Override
    public void reportUser(final String userId, final String nickname, final boolean block, final int reportCode, final String content) {
        // The report is built with sub-type 1 plus the caller's code and content. A successful
        // report then saves a receipt through EmailManager and emits that Boolean, while a failed
        // one emits false. When block is false, the second zip source is just(true), so zip still
        // gets one item to pair.
        addSubscription(Observable.zip(RetrofitClient.api().prosecute(ShareRoomBody.createWithSubType(userId, 1, reportCode, content))
                .flatMap(new Function<ApiResponse<Object>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(ApiResponse<Object> response) throws Exception {
                        return response.isSuccess() ? EmailManager.getInstance().saveReportReceipt(userId, nickname).toObservable() : Observable.just(response.isSuccess());
                    }
                }),
                block ? UserRelationHelper.blockUser(userId) : Observable.just(true), new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean reportSuc, Boolean black) throws Exception {
                        // True only if both paths report true. For example, a successful report
                        // with a block that returns false gives false.
                        return reportSuc && black;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean reportSuc) throws Exception {
                        if(reportListener != null){
                            reportListener.showReportResult(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(reportListener != null){
                            reportListener.showReportResult(false);
                        }
                    }
                }));
    }

    @Override
    public void loadDynamicCount(String userId) {
        // Only a successful response with an attached view reaches showCount with the count.
        // Failed responses and errors produce no callback.
        addSubscription(RetrofitClient.api().getDynamicCount(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Integer>>() {
                    @Override
                    public void accept(ApiResponse<Integer> response) throws Exception {
                        if (response.isSuccess()) {
                            if (!isViewDetached()) {
                                getView().showCount(response.data, null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    public void detachView() {
        // All three listeners are dropped so that later results are no longer delivered to them,
        // and then the base class detaches the view.
        blockListener = null;
        reportListener = null;
        fallbackListener = null;
        super.detachView();
    }
}

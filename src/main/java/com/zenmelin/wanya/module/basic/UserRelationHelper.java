/*
 * Static helpers for user relationships: following, blocking, unblocking, syncing the blacklist
 * and sending a chat message. Most methods return an unsubscribed Observable from
 * RetrofitClient.api(), so nothing happens until the caller subscribes and picks the threads. The
 * block and unblock paths also update ChatManager's local blacklist store, keyed by
 * AppConstants.buildEnvKey(uid). loadBlacklist() subscribes on its own and fills that store from
 * the server only when it is empty.
 */
package com.zenmelin.wanya.module.basic;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.MessageBody;
import com.zenmelin.wanya.http.body.RoomInviteBody;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserBriefResult;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.misc.PlaceholderValue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关系
 */

public class UserRelationHelper {


    /**
     * The follow request body is built from the room number and the target uid through
     * RoomInviteBody.create.
     */
    public static Observable<ApiResponse<FollowResult.FollowCounter>> follow(String targetUid, String roomNo){
        return RetrofitClient.api().follow(RoomInviteBody.create(roomNo, targetUid));
    }

    public static Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(final String uid){
        return RetrofitClient.api().unfollow(uid);
    }

    /**
     * Emits true only when the server accepts the block; the local stores are touched only in that
     * case.
     */
    public static Observable<Boolean> blockUser(final String uid) {
        return RetrofitClient.api().black(uid).doOnNext(new Consumer<ApiResponse<Object>>() {
            @Override
            public void accept(ApiResponse<Object> objectApiResponse) throws Exception {
                if (objectApiResponse.isSuccess()){
                    // The uid is stored in its env-keyed form so it matches the entries
                    // loadBlacklist() writes; it is added to the blacklist and dropped from the
                    // friend store together.
                    ChatManager.getInstance().getBlacklistStore().add(AppConstants.buildEnvKey(uid));
                    ChatManager.getInstance().getFriendStore().remove(AppConstants.buildEnvKey(uid));
                    // A TimeBean is posted on EventBus after a successful block, on whatever
                    // thread delivers the response.
                    EventBus.getDefault().post(new TimeBean());
                }
            }
        }).map(new Function<ApiResponse<Object>, Boolean>() {
            @Override
            public Boolean apply(ApiResponse<Object> response) throws Exception {
                return response.isSuccess();
            }
        });
    }

    public static Observable<Boolean> unblockUser(final String uid){
        // zip subscribes to both sources, so the local blacklist entry is removed as soon as this
        // is subscribed, whatever the server answers.
        return Observable.zip(RetrofitClient.api().unblack(uid), Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                ChatManager.getInstance().getBlacklistStore().remove(AppConstants.buildEnvKey(uid));
                emitter.onNext(PlaceholderValue.INSTANCE);
                emitter.onComplete();
            }
        }), new BiFunction<ApiResponse<Object>, Object, Boolean>() {
            @Override
            public Boolean apply(@NonNull ApiResponse<Object> objectApiResponse, @NonNull Object value) throws Exception {
                // The result is true only when the server reports success and the local removal
                // step has emitted its value.
                return objectApiResponse.isSuccess() && value != null;
            }
        });
    }

    @SuppressLint("CheckResult")
    public static void loadBlacklist() {
        ChatManager.getInstance().getBlacklistStore().load(new ValueCallback<List<String>>() {
            @Override
            public void onResult(List<String> strings) {
                    if (strings.size() == 0) {
                        // Fetches the server blacklist in a single request, maps it on the io
                        // thread and writes it into the store on the main thread.
                        RetrofitClient.api().blacks(null, 10000)
                                .toFlowable(BackpressureStrategy.LATEST)
                                .map(new Function<ApiResponse<PageResult<UserBriefResult.UserBrief>>, List<String>>() {
                                    @Override
                                    public List<String> apply(ApiResponse<PageResult<UserBriefResult.UserBrief>> response) throws Exception {
                                        List<String> uidCache = new ArrayList<>();
                                        // A failed response, missing data or missing items all
                                        // produce an empty list, and that empty list is still
                                        // passed to setAll.
                                        if (response.isSuccess() && response.data != null && response.data.items != null) {
                                            Logger.log("AgoraIM", (Object) ("the black network container size =" + response.data.items.size()));
                                            for (UserBriefResult.UserBrief brief : response.data.items) {
                                                // Each server id is stored in its env-keyed form,
                                                // the same form blockUser and unblockUser use.
                                                uidCache.add(AppConstants.buildEnvKey(brief.id));
                                            }
                                        }
                                        return uidCache;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<String>>() {
                                    @Override
                                    public void accept(List<String> uids) throws Exception {
                                        ChatManager.getInstance().getBlacklistStore().setAll(uids);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Errors are only printed, so the store stays empty and
                                        // the next call to loadBlacklist() tries the fetch again.
                                        throwable.printStackTrace();
                                    }
                                });
                    }
            }
        });
    }

    /**
     * The target uid and text are wrapped in a MessageBody; the caller subscribes and handles the
     * response.
     */
    public static Observable<ApiResponse<Object>> sendChatMessage(String toUid, String content) {
        return RetrofitClient.api().chattingBi(new MessageBody(toUid, content));
    }
}

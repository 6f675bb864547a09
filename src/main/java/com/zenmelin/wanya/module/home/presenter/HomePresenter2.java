/*
 * Drives the main screen: it fetches notice and update data with retries, loads the user's bag on
 * start, binds a push alias on resume, reports push clicks, and reloads mail when login validation
 * or a channel push says new mail exists. bindListeners registers this object with AppController
 * as a channel response handler and a connection listener, and detachView removes both, so the two
 * calls form a pair. The only state it keeps is the resumed flag, which is written to and read
 * from a Bundle. Requests are observed on the Android main thread before they reach the view.
 */
package com.zenmelin.wanya.module.home.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.event.ProfileBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.home.contract.MainContract;
import com.zenmelin.wanya.module.home.model.StartupModel;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePresenter2 extends BasePresenter implements LoginCallback, ResponseListener, MainContract.Presenter {
    private static final String TAG = "MainActivity";

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * In the shown code this is assigned only by onRestore and read only by onSave, and it stays
     * false until a Bundle restores it.
     */
    private boolean resumed;

    public HomePresenter2(MainContract.View2 view) {
        super(view);
    }

    @NonNull
    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    @NonNull
    protected MainContract.Model newModel() {
        return new StartupModel();
    }

    @Override
    public void bindListeners() {
        // Both registrations pass this presenter; detachView undoes them, so calling bindListeners
        // again without a detach would register it a second time only if AppController allows
        // duplicates.
        AppController ac = AppController.get();
        ac.registerChannelResponseHandler(this);
        ac.addOnConnectChangedListener(this);
    }

    @Override
    public void onLoginError() {

    }

    @Override
    public void onLoginCancel() {
        if (isViewDetached()) {
        }
    }

    @Override
    public void onLoginValidated(Auth.SValidateLogin vl) {
        // Any exception from reading the validation result or from starting the mail sync is
        // printed here and is not passed back to the login caller.
        try {
             // Mail is reloaded only when the validated login reports new mail; otherwise the
             // login is ignored here.
             if (vl.hasNewMail()) {
                 loadEmails();
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSave(Bundle savedInstanceState) {
        // The flag is saved under the key "onResume" only while a view is attached; onRestore
        // reads the same key with false as the default, so a Bundle that lacks the key restores
        // false.
        if (!isViewDetached()) {
            savedInstanceState.putBoolean("onResume", resumed);
        }
    }

    @Override
    public void onRestore(Bundle outState) {
        // A null Bundle leaves resumed at its current value.
        if (null != outState) {
            resumed = outState.getBoolean("onResume", false);
        }
    }

    @Override
    public void checkUpdate(MainActivity activity) {
        // The model's stream can emit notice items and update objects, and the subscriber
        // dispatches on their runtime type. On an error, retryWhen shows a retry number and
        // resubscribes after a timer. For example, a first network error shows 1 and waits 6
        // seconds, and a second shows 2. A SecurityException shows its number and then ends the
        // stream, so it reaches the error consumer, which only prints it.
        addSubscription(((MainContract.Model) getModel()).checkUpdate(activity)
                .retryWhen(new io.reactivex.functions.Function<Flowable<Throwable>, org.reactivestreams.Publisher<?>>() {
                    @Override
                    public org.reactivestreams.Publisher<?> apply(Flowable<Throwable> throwableFlowable) throws Exception {
                        return throwableFlowable.flatMap(new io.reactivex.functions.Function<Throwable, org.reactivestreams.Publisher<?>>() {

                            // Each retry handler has its own counter. It starts at 1 and goes up
                            // by one after each showRetry call, so the view sees 1, 2, 3 and so
                            // on.
                            private int retryCount = 1;

                            @Override
                            public org.reactivestreams.Publisher<?> apply(Throwable throwable) throws Exception {
                                // The retry number goes to the view only while it is attached, but
                                // retryCount advances only inside this branch, so a detached view
                                // does not consume numbers.
                                if (!isViewDetached()) {
                                    ((MainContract.View2) getView()).showRetry(retryCount++);
                                }
                                // SecurityException ends the retries, anything else retries after 6 seconds
                                return throwable instanceof SecurityException ? Flowable.error(throwable) : Flowable.timer(6L, TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    // The io observeOn is followed by a main-thread observeOn, and the last one
                    // decides the thread, so this consumer runs on the main thread.
                    @Override
                    public void accept(Object response) throws Exception {
                        if (!isViewDetached()) {
                            // Emissions that are neither a notice item nor an update object are
                            // dropped without any view call.
                            if (response instanceof BannerResult.NoticeItem) {
                                ((MainContract.View2) getView()).showNotice(((BannerResult.NoticeItem) response));
                            } else if (response instanceof UpdateResponse.Update) {
                                Logger.log((Object) "调起强制更新");
                                ((MainContract.View2) getView()).showUpdate(((UpdateResponse.Update) response));
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onStart() {
        // The bag reaches showBagpack only when the reply is non-null, has code 0 and carries
        // non-null data and a non-null bagPack; any other reply is dropped silently.
        this.addSubscription(RetrofitClient.api().getBagpack().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<UserBagResponse.BagPackResponse>>() {
                    @Override
                    public void accept(ApiResponse<UserBagResponse.BagPackResponse> result) throws Exception {
                        if (result != null && result.code == 0 && result.data != null && result.data.bagPack != null) {
                            ((MainContract.View2) HomePresenter2.this.getView()).showBagpack(result.data.bagPack);
                        }
                    }
                }));
    }

    @Override
    public void onResume() {
        // The alias id is read and bound again with setAlias every time the screen resumes, as login
        // binds it; a start that skips login still gets it bound. The reply is ignored.
        String aliasId = com.heytap.mcssdk.a_2.a().d();
        // The id is sent exactly as the library call returns it.
        this.addSubscription(RetrofitClient.api().setAlias(aliasId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                    }
                }));
    }

    @Override
    public void reportPushClick(String taskId) {
        // The fixed value 101 is sent together with the task id. taskId is parsed with
        // Integer.valueOf before the request is built, so a null or non-numeric id throws
        // NumberFormatException here and no request is sent.
        this.addSubscription(RetrofitClient.api().clickNotifyBi(101, Integer.valueOf(taskId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                    }
                }));

    }

    @Override
    public void detachView() {
        // The base class detaches first. The two AppController registrations from bindListeners
        // are then removed in reverse order, so this presenter no longer gets channel pushes or
        // connection changes after detach.
        super.detachView();
        AppController ac = AppController.get();
        ac.removeOnConnectChangedListener(this);
        ac.unregisterChannelResponseHandler(this);
    }

    @Override
    public void onResponse(int type, Resp.SResponse resp) throws Exception {
        // 5104: push of new mail
        if (!isViewDetached() && type == 5104) {
            // Pushes of other types, and any push that arrives while the view is detached, are
            // ignored.
            loadEmails();
        }

    }


    /**
     * The new-mail flag is stored before the sync starts, so it stays set even when the sync
     * fails. A successful sync posts a fresh ProfileBean on the default EventBus and does not pass
     * the synced list on. Sync errors are consumed silently, so they never reach RxJava's global
     * error handler.
     */
    private void loadEmails() {
        ProfileStorageUtil.setUserHasNewEmail(true);
        addSubscription(EmailManager.getInstance().syncEmails(false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<AppEmail>>() {
                       @Override
                       public void accept(List<AppEmail> result) throws Exception {
                           org.greenrobot.eventbus.EventBus.getDefault().post(new ProfileBean());
                       }
                   }, new io.reactivex.functions.Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                       }
                   }

                ));

    }


}

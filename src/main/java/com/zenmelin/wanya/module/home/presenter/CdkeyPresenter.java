/*
 * Sends a redeem-code string to the server and reports the outcome to a RoomContract.View2, while
 * the room-listener and room-validation hooks do nothing. The request is subscribed on the IO
 * scheduler and observed on the Android main thread, and the subscription is registered with
 * addSubscription.
 */
package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.module.home.contract.RoomContract;
import com.zenmelin.wanya.module.home.model.HomeModelStubO;

public class CdkeyPresenter extends BasePresenter implements RoomContract.Presenter {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public CdkeyPresenter(RoomContract.View2 view) {
        super(view);
    }

    protected RoomContract.Model newModel() {
        return new HomeModelStubO();
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public boolean isRoomValid(String roomNo) {
        // Returns false for every roomNo, including null.
        return false;
    }

    @Override
    public void redeemCdkey(String content) {
        // A reply that arrives passes its own success flag and msg straight to showRedeemResult,
        // so a server-side refusal still goes through onSuccess; only a thrown error becomes false
        // with the fixed failure text.
        addSubscription(RetrofitClient.api().cdkey(content).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> response) {
                        // The view can detach while the request is in flight, so the reply is
                        // shown only while it is still attached.
                        if (!isViewDetached()) {
                            ((RoomContract.View2) getView()).showRedeemResult(response.isSuccess(), response.msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ((RoomContract.View2) getView()).showRedeemResult(false, "领取失败");
                    }
                }));
    }

}

/*
 * Listens for channel responses from AppController and flags the profile view when a new email or
 * a new dynamic message arrives. bindListeners registers this presenter as a handler and
 * detachView unregisters it, so the two calls must be paired. HomeModelStubC is supplied only as
 * the model.
 */
package com.zenmelin.wanya.module.home.presenter;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.module.home.contract.ProfileContract;
import com.zenmelin.wanya.module.home.model.HomeModelStubC;
import com.zenmelin.wolf.common.protocol.Resp;

public class ChannelPresenter extends BasePresenter implements ResponseListener {
    public ChannelPresenter(ProfileContract.View2 view) {
        super(view);
    }

    @Override
    public void bindListeners() {
        AppController.get().registerChannelResponseHandler(this);
    }

    @Override
    protected ProfileContract.Model createModel() {
        return new HomeModelStubC();
    }

    @Override
    public void onResponse(int resultCode, Resp.SResponse resp) throws Exception {
        // 5104 shows the new email and 5105 the new dynamic message; every other code is ignored.
        if (resultCode == 5104) {
            if (isViewDetached()) return;
            ((ProfileContract.View2) getView()).showNewEmail(true);
        } else if (resultCode == 5105) {
            if (isViewDetached()) return;
            ((ProfileContract.View2) getView()).showNewDynamicMessage(true);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering here keeps AppController from delivering further responses to this
        // presenter after its view has been detached.
        AppController.get().unregisterChannelResponseHandler(this);
    }
}

/*
 * Presenter with no listeners: it passes a VoiceEmptyContract presenter to the base class as its
 * view and builds a VoiceMicModel as its model.
 */
package com.zenmelin.wanya.module.voice.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.voice.contract.VoiceEmptyContract;
import com.zenmelin.wanya.module.voice.model.VoiceMicModel;

public class VoiceSeatPresenter extends BasePresenter implements VoiceEmptyContract.VoiceEmptyView {


    public VoiceSeatPresenter(VoiceEmptyContract.VoiceEmptyPresenter pr) {
        super(pr);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    protected BaseModel createModel() {
        // createMicModel is the point to override; its VoiceEmptyLoadingView result is returned as
        // a BaseModel without a cast.
        return createMicModel();
    }

    protected VoiceEmptyContract.VoiceEmptyLoadingView createMicModel() {
        return new VoiceMicModel();
    }
}

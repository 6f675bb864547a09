/*
 * Minimal presenter for the voice hint view: createModel returns a new VoiceQueueModel through the
 * overridable createDefaultModel, and bindListeners registers nothing.
 */
package com.zenmelin.wanya.module.voice.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.voice.contract.VoiceHintContract;
import com.zenmelin.wanya.module.voice.model.VoiceQueueModel;

public class VoiceBasePresenter extends BasePresenter {

    @Override
    protected BaseModel createModel() {
        return createDefaultModel();
    }

    public VoiceBasePresenter(VoiceHintContract.VoiceHintActionView view) {
        super(view);
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Override point for subclasses that need a different model.
     */
    protected VoiceHintContract.VoiceHintLoadingView createDefaultModel() {
        return new VoiceQueueModel();
    }

}

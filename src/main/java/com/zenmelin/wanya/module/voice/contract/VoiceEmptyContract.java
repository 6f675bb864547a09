/*
 * Three empty interfaces extend the MVP bases Presenter, PresenterView and BaseModel, with
 * VoiceEmptyPresenter bound to VoiceEmptyView.
 */
package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;

public interface VoiceEmptyContract {

    interface VoiceEmptyView extends Presenter {

    }

    interface VoiceEmptyPresenter extends PresenterView<VoiceEmptyView> {

    }

    interface VoiceEmptyLoadingView extends BaseModel {

    }
}

/*
 * Three interfaces extend the MVP bases Presenter, BaseView and BaseModel, and none of them adds a
 * method of its own.
 */
package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;

public interface VoiceHintContract {

    interface VoiceHintView extends Presenter {

    }

    interface VoiceHintActionView extends BaseView {
    }

    interface VoiceHintLoadingView extends BaseModel {

    }
}

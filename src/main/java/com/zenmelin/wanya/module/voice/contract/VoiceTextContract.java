/*
 * VoiceTextView lists the room operations, each keyed only by a user id string. VoiceTextPresenter
 * ties to it through PresenterView, and the model interface adds nothing.
 */
package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;

/**
 * Contract for the room management messages; each method sends one message about a user.
 */
public interface VoiceTextContract {

    interface VoiceTextView extends Presenter {
        void addAdmin(String userId);
        void requestForAudience(String userId);
        void requestForMicrophone(String userId);
        void kickUser(String userId);
        void removeAdmin(String userId);
        void callAdmin(String userId);
        void removeFromBlackList(String userId);
    }

    /**
     * This interface adds no methods; its only link to VoiceTextView is the PresenterView type
     * argument.
     */
    interface VoiceTextPresenter extends PresenterView<VoiceTextView> {

    }

    interface VoiceTextLoadingView extends BaseModel {

    }
}

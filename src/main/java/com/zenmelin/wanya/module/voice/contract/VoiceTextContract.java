package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;

/**
 * Contract for a text-only screen; each callback fills one text slot.
 */
public interface VoiceTextContract {

    interface VoiceTextView extends Presenter {
        void showTitle(String title);
        void showSubtitle(String subtitle);
        void showHint(String hint);
        void showContent(String content);
        void showButtonText(String buttonText);
        void showTag(String tag);
        void showDescription(String description);
    }

    /**
     * The presenter declares nothing beyond binding to a VoiceTextView.
     */
    interface VoiceTextPresenter extends PresenterView<VoiceTextView> {

    }

    interface VoiceTextLoadingView extends BaseModel {

    }
}

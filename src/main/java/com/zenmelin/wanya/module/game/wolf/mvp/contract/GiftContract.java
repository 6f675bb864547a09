/*
 * Declares the gift screen's contract: the view receives gifts, appends game messages and
 * refreshes its gift list, while the model and presenter interfaces add nothing to their base
 * types.
 */
package com.zenmelin.wanya.module.game.wolf.mvp.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.module.game.wolf.base.bean.GameMessage;
import com.zenmelin.wolf.common.protocol.Item;

public interface GiftContract {

    interface GiftView extends PresenterView<GiftPresenter> {

        void onGiftReceived(int type, Item.SGiftReceive received);

        void addMessage(GameMessage message);

        void refreshGiftList();
    }

    interface GiftModel extends BaseModel {

    }

    interface GiftPresenter extends Presenter {

    }
}

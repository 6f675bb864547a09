/*
 * Groups the presenter, view and model interfaces of the game review screen. The presenter
 * receives a review or a user id, the view shows status messages and the list rows with their
 * header, and the model returns a boolean Observable for a user id.
 */
package com.zenmelin.wanya.module.game.wolf.base.review;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.module.game.wolf.base.bean.ReviewActorBean;
import com.zenmelin.wolf.common.protocol.Game;

import io.reactivex.Observable;

import java.util.List;

public interface ReviewContract {

    interface ReviewPresenter extends Presenter {

        void showReview(Game.SGameReview review);

        void showActor(long userId);
    }

    interface ReviewView extends PresenterView<ReviewPresenter> {

        void showStatus(boolean success, String content);

        void showActors(List<ReviewActorBean> actors, String header);
    }

    interface ReviewModel extends BaseModel {
        Observable<Boolean> queryState(long userId);
    }
}

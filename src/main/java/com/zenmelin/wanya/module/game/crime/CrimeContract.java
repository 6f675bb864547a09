/*
 * Groups the interfaces that connect the crime game's views, presenters and data source. CrimeView
 * carries the in-game display, state and interaction calls. CrimeDataSource and CrimeCallback
 * carry the goods lookup and its results. CrimeActionListener receives the centre-button and
 * evidence-selection clicks.
 */
package com.zenmelin.wanya.module.game.crime;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;

import io.reactivex.Observable;

import java.util.List;

public interface CrimeContract {

    /**
     * Inside CrimeContract, the simple name Presenter resolves to the nested
     * CrimeContract.Presenter below, so a CrimeView also inherits assassinate and kick.
     */
    interface CrimeView extends Presenter {

        void showRound(int round);

        void showPlayerState(int no, int state, int value);

        void showPlayerName(int no, String name);

        void showScene(SceneConfig scene);

        void showAction(Csi.ACT_TYPE type, int from, int to, int value);

        void showClues(Csi.SViewClues viewClues);

        void showGameType(Defined.GameType gameType);

        void showMessage(String message);

        void showNotice(String title, String notice);

        void setInteractive(boolean enable);

        /**
         * Unlike the show and update calls, these query methods return whether the given action or
         * clue choice is allowed right now.
         */
        boolean canAct(Csi.ACT_TYPE type, int from, int to);

        boolean canUseClues(Csi.Clue... clues);

        void updateState(int to, int state, int value);

        void updatePlayerName(int no, String name);

        void showError(String error);

        void showPlayerTip(int no, String tip);

        void showTip(String tip);

        void dismissDialog();

        void onStartGame();

        void onEndGame();

        void onRestart();
    }

    interface CrimeDataSource extends BaseModel {

        Observable<ApiResponse<GoodsResult.GoodsSummaryWrapper>> fetchGoodsInfo(String goodsId);
    }

    interface CrimeCallback extends BaseView {

        void showResult(GoodsResult.GoodsSummary goodsSummary);

        void showSceneInfo(SceneConfig sceneConfig);

        void showNotice(String title, String msg);

        void showClueList(List<String> clueList);
    }

    /**
     * 中间按钮（结束发言）和证物选择的回调
     */
    interface CrimeActionListener {

        void onCenterButtonClicked();

        void selectInstrument(int what, int index, int extra);
    }

    /**
     * CrimeMainActivity 的 presenter：刺杀和踢人
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        void assassinate(int seat, String userId);

        void kick(String userId);
    }
}

/*
 * Groups the drawing screen's view, model and listener contracts. The listener is the presenter
 * that the activity calls for touch input, seating, readiness, saving and loading pictures,
 * reviews and feedback. It also inherits sendMessage from the chat contract, so chat and guessing
 * share one presenter. The model returns its goods lookup as an RxJava Observable. Results come
 * back to the screen through the view interface.
 */
package com.zenmelin.wanya.module.game.draw;

import android.graphics.Bitmap;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;

import io.reactivex.Observable;

/**
 * 传情画意游戏页的 view、model 和 presenter（DrawPresenter）
 */
public interface DrawGameContract {

    interface DrawExhibitionView extends BaseView {

        /**
         * 一张画已存到本地，imagePath 为图片路径
         */
        void onPlayerImageReady(DrawPlayerInfo player, String imagePath);

        /**
         * Called by the activity's review flow with one picture at a time; a non-empty ranking
         * also replaces the topic text.
         */
        void showReview(Draw.SGameReview gameReview, Defined.Picture picture, String ranking);

        void onWordTipsLoaded(GoodsResult.GoodsSummary goods);
    }

    interface DrawExhibitionModel extends BaseModel {

        Observable<ApiResponse<GoodsResult.GoodsSummaryWrapper>> loadWordTips(String keyword);
    }

    interface DrawExhibitionListener extends DrawChatContract.Presenter {

        void onTouchStart(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchEnd(float x, float y);

        /**
         * Receives the board view itself, and the activity calls it on every start-of-turn draw
         * action after the board has been cleared.
         */
        void initCanvasSize(WriteBoardView view);

        void clearBoard();

        void setReady(boolean isReady);

        void changePosition(int toNum);

        void leaveRoom();

        void sendBoardAction();

        /**
         * yes says whether the picture is praised; the activity only ever passes true, from its
         * praise button.
         */
        void praisePicture(Draw.SGameReview gameReview, Defined.Picture picture, boolean yes);

        void useItem(String itemId, int swapIndex);

        void selectWord(Draw.SWordSelect.Word word);

        /**
         * The activity passes page index 1 and the current question's text as word, once per
         * finished turn.
         */
        void saveDrawing(long gameId, int pageIndex, Bitmap bitmap, DrawPlayerInfo player, String word);

        void loadDrawing(long gameId, DrawPlayerInfo player);

        /**
         * Same signature as the view's showReview; the activity calls this one once for each
         * picture in a review message.
         */
        void showReview(Draw.SGameReview gameReview, Defined.Picture picture, String ranking);

        void saveImageToAlbum(String imagePath);

        void deleteRoomDrawings();

        void submitFeedback(int type, String content);

        void changeRoomPassword(String roomNO, String pwd);

        void sendWelcome(String roomNO);

        void uploadFirstGameType(Defined.GameType gameType);

        void fetchWordTips(String keyword);
    }
}

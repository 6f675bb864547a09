/*
 * Groups the interfaces that tie the draw game screen together. The view is typed to a
 * RoomPresenter, and that presenter is told about seat and word changes. A separate listener
 * receives ready toggles and seat taps.
 */
package com.zenmelin.wanya.module.game.draw;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.List;

public interface DrawContract {

    interface DrawView extends PresenterView<RoomPresenter> {

        void showTips(String... messages);

        void showHints(String... messages);

        void showNotices(String... messages);

        void showGift(int userNumber, Item.SGiftReceive receive);

        void showResult(DrawPlayerInfo player, int code, String answer, long userId);

        void showVoteAllow(Draw.SVoteAllow voteAllow);

        void showVoteEnd(Draw.SVoteEnd voteEnd);

        void showRoomMessage(Room.SRoomMessage message);

        void showWords(List<String> list);

        void showBoardCleared();

        void onClearBoard();
    }

    interface RoomPresenter extends Presenter {

        void onPositionChanged(int position);

        void onWordChanged(String word);
    }

    /**
     * Declares no members of its own and only marks a model type.
     */
    interface DrawPresenterBase extends BaseModel {

    }

    /**
     * 准备界面的回调：准备/取消准备，点座位（0 回到观众位）
     */
    interface DrawExhibitionListener {

        void onReadyClick(boolean ready);

        void onSeatClick(int seatNumber);
    }
}

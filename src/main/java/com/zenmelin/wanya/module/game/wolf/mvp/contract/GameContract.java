package com.zenmelin.wanya.module.game.wolf.mvp.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Contract for the wolf game room screen. The view receives results, the model sends requests, and
 * the presenter sits between them.
 */
public interface GameContract {

    interface GameView extends BaseView {

        void showLoading();

        void hideLoading();

        /**
         * 显示商品信息
         * @param summary   物品信息对象
         */
        void showGoodsInfo(GoodsResult.GoodsSummary summary);

        /**
         * 显示战绩界面
         * @param gameReview   战绩服务端数据
         */
        void showGameReview(Game.SGameReview gameReview);

        /**
         * 准备结果回调
         * @param success   准备成功或失败
         * @param action    准备或取消准备
         * @param msg       若失败给出失败原因
         */
        void onReadyResult(boolean success, int action, String msg);

        /**
         * 开始游戏的结果回调
         * @param success   成功或失败
         * @param msg       若失败给出失败原因
         */
        void onStartGameResult(boolean success, String msg);

        void refreshView();

        void onKickResult(boolean isOk, String msg);

        void onLeaveRoomResult(boolean result, String message);

        void onChangePositionResult(boolean isOk, String msg);

        /**
         * Also called with false when the request fails.
         */
        void onUseItemResult(boolean b);

        void onReportResult(boolean success);
    }

    interface GameModel extends BaseModel {

        /**
         * 申请退出房间
         * @param observer   观察者
         */
        void leaveRoom(String roomNo, ResponseObserver<Boolean> observer);

        /**
         * 申请退出房间
         * 返回成功或失败的可观察对象
         */
        Observable<Boolean> leaveRoomWithResult(String roomNo);

        /**
         * 申请准备
         * @param toReady       要设置的目标状态：准备或取消准备
         * @param observer      观察者
         */
        void setReady(String roomNo, Room.CReadyOne toReady, ResponseObserver<Boolean> observer);

        /**
         * 开始游戏
         * @param observer      观察者
         */
        void startGame(String roomNo, ResponseObserver<Boolean> observer);

        /**
         * 踢人
         * @param kickNum       要踢人的玩家序号
         * @param observer      观察者
         */
        void kickPlayer(String roomNo, int kickNum, ResponseObserver<Boolean> observer);

        /**
         * 发送游戏确认
         */
        void confirmGame(String roomNo);

        /**
         * 设置房间密码
         * 失败时使用 ToastUtils 提示
         * @param password   null不需要密码，非null需要输入密码
         */
        void changePassword(String roomNo, String password);

        /**
         * activeForceLeave is sent to the server as the save field of the elect request.
         */
        void electPlayer(long gameId, String roomNo, int type, int electType, int actorNum, boolean activeForceLeave);

        void startAction(long gameId, String roomNo, Game.CActionStart.ActType actType, int cat);

        /**
         * 换位请求
         * @param goToNum    目标位置
         * @param observer  观察者
         */
        void changePosition(String roomNo, int goToNum, ResponseObserver<Boolean> observer);

        /**
         * 使用道具，num 不为 0 时指定目标玩家序号
         */
        void useItem(Room.SRoomInfo room, int num, String itemId, ResponseObserver<Boolean> observer);

        /**
         * Uploads the enum's numeric value, not its name.
         */
        Observable<ApiResponse<Object>> uploadGameType(Defined.GameType gameType);

        /**
         * Emits false, and saves no report receipt, when the first report request is not successful.
         */
        Observable<Boolean> reportUser(int type, String uid, String content);

        void sendWelcome(String roomNo);

        Observable<ApiResponse<GoodsResult.GoodsSummaryWrapper>> loadGoodsInfo(String goodsId);
    }

    interface GamePresenter extends Presenter {

        /**
         * 申请退出房间
         */
        void leaveRoom(boolean keepAlive, String roomNo);

        void setReady(String roomNo, int action);

        /**
         * 设置密码
         * @param password   密码明文，null 是清除密码
         */
        void changePassword(String roomNo, String password);

        void changePosition(String roomNo, int goToNum);

        /**
         * 发送游戏确认
         */
        void confirmGame(String roomNo);

        /**
         * Stores the room number that electPlayer sends and creates the disposable container.
         * Subscriptions added before this call are not tracked.
         */
        void setRoomNo(String roomNo);

        void kickPlayer(String roomNo, int number);

        /**
         * Takes no room number; the one stored by setRoomNo is sent.
         */
        void electPlayer(long gameId, int type, int electType, int actorNum, boolean activeForceLeave);

        void startAction(long gameId, String roomNo, Game.CActionStart.ActType actType, int cat);

        void startGame(String roomNo);

        @Override
        void addSubscription(Disposable disposable);

        void clearDisposables();

        void removeDisposable(Disposable disposable);

        /**
         * Calls made within one second of the last submitted use are dropped.
         */
        void useItem(Room.SRoomInfo room, int num, String itemId);

        void uploadGameType(Defined.GameType gameType);

        void reportUser(int type, String uid, String content);

        void sendFeedback(int type, String content);

        void sendWelcome(String roomNo);

        /**
         * Sends the leave request with no result callback and no reconnect.
         */
        void leaveRoomSilently(String roomNo);

        void loadGoodsInfo(String goodsId);

        void release();

        void pause();

        void resume();
    }
}

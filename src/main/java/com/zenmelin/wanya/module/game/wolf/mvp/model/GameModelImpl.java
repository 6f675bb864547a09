/*
 * Implements the game room model by building protobuf requests and sending them through
 * NettyManager, plus HTTP calls made through RetrofitClient. Socket calls that take a
 * ResponseObserver subscribe on the io scheduler and deliver the Boolean result to that observer
 * on the Android main thread. changePassword supplies its own observer that toasts failures, and
 * confirmGame, electPlayer, startAction and sendWelcome subscribe with no observer, so their
 * results are discarded. leaveRoomWithResult, reportUser, uploadGameType and loadGoodsInfo return
 * their Observable unsubscribed, leaving threading and subscription to the caller. The class holds
 * no fields, so its methods can be called in any order.
 */
package com.zenmelin.wanya.module.game.wolf.mvp.model;

import android.text.TextUtils;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.module.game.wolf.mvp.contract.GameContract;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GameModelImpl implements GameContract.GameModel {

    @Override
    public void leaveRoom(String roomNo, ResponseObserver<Boolean> observer) {
        Room.CLeaveRoom request = Room.CLeaveRoom.newBuilder().setRoomNo(roomNo).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public Observable<Boolean> leaveRoomWithResult(String roomNo) {
        Room.CLeaveRoom request = Room.CLeaveRoom.newBuilder().setRoomNo(roomNo).build();
        return NettyManager.sendWithResult(request, true);
    }

    @Override
    public void setReady(String roomNo, Room.CReadyOne toReady, ResponseObserver<Boolean> observer) {
        // Only the action is copied from toReady; the room number always comes from the roomNo
        // argument, so a room number set inside toReady is never sent.
        Room.CReadyOne request = Room.CReadyOne.newBuilder().setRoomNo(roomNo).setAction(toReady.getAction()).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void startGame(String roomNo, ResponseObserver<Boolean> observer) {
        Room.CGameStart request = Room.CGameStart.newBuilder().setRoomNo(roomNo).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void kickPlayer(String roomNo, int kickNum, ResponseObserver<Boolean> observer) {
        Room.CRoomKick request = Room.CRoomKick.newBuilder().setRoomNo(roomNo).setNumber(kickNum).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void confirmGame(String roomNo) {
        Room.CGameConfirm request = Room.CGameConfirm.newBuilder().setRoomNo(roomNo).build();
        // Fire-and-forget: subscribing with no observer starts the send but nothing reads the
        // result.
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public void changePassword(String roomNo, String password) {
        // Null is mapped to an empty string because generated protobuf setters reject null; an
        // empty pwd is how a null password reaches the server.
        Room.CRoomPwd request = Room.CRoomPwd.newBuilder().setRoomNo(roomNo).setPwd(password == null ? "" : password).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A false result and a transport error show the same toast; a true result shows
                // nothing.
                if (!aBoolean) {
                    ToastUtils.showCenterAt(null, "密码修改失败");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showCenterAt(null, "密码修改失败");
            }
        });
    }

    @Override
    public void electPlayer(long gameId, String roomNo, int type, int electType, int actorNum, boolean activeForceLeave) {
        // The activeForceLeave flag travels in the request's save field.
        Game.CGameElect request = Game.CGameElect.newBuilder().setGameId(gameId).setRoomNo(roomNo).setType(type).setElectType(electType).setActorNum(actorNum).setSave(activeForceLeave).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public void startAction(long gameId, String roomNo, Game.CActionStart.ActType actType, int cat) {
        Game.CActionStart request = Game.CActionStart.newBuilder().setGameId(gameId).setRoomNo(roomNo).setActType(actType).setCat(cat).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public void changePosition(String roomNo, int goToNum, ResponseObserver<Boolean> observer) {
        Room.CChangePosition request = Room.CChangePosition.newBuilder().setRoomNo(roomNo).setToNum(goToNum).build();
        NettyManager.send(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void useItem(Room.SRoomInfo room, int num, String itemId, ResponseObserver<Boolean> observer) {
        // room is dereferenced here, so callers must not pass null; GamePresenterImpl.useItem
        // checks this before calling.
        Item.CGameItemUse.Builder builder = Item.CGameItemUse.newBuilder().setGameId(room.getGameId()).setRoomNo(room.getRoomNo());
        // A null or empty itemId leaves the field unset rather than sending an empty string.
        if (!TextUtils.isEmpty(itemId)) {
            builder.setItemId(itemId);
        }
        // A num of 0 means no target, so the user number stays unset; for example num 3 sets user
        // number 3, while num 0 sends the request without one.
        if (num != 0) {
            builder.setUserNum(num);
        }
        NettyManager.send(builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public Observable<Boolean> reportUser(final int type, final String uid, final String content) {
        // Only uid and type go into the report request; content is used solely for the locally
        // saved receipt after a successful report.
        Observable<ApiResponse<Object>> reportResponse = RetrofitClient.api().prosecute(ShareRoomBody.createForUser(uid, type));
        return reportResponse.flatMap(new Function<ApiResponse<Object>, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(ApiResponse<Object> response) throws Exception {
                // If the report succeeded, the result is the receipt save. Otherwise false is emitted
                // directly and no receipt is saved.
                return response.isSuccess()
                        ? EmailManager.getInstance().saveReportReceipt(uid, content).toObservable()
                        : Observable.just(response.isSuccess());
            }
        });
    }

    @Override
    public void sendWelcome(String roomNo) {
        Room.CWelcome request = Room.CWelcome.newBuilder().setRoomNo(roomNo).build();
        // Sent with no observer, so a failed welcome is not reported anywhere.
        NettyManager.send(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public Observable<ApiResponse<Object>> uploadGameType(Defined.GameType gameType) {
        // The enum's protobuf number, not its name, is what gets uploaded.
        return RetrofitClient.api().uploadFirstGameType(gameType.getNumber());
    }

    @Override
    public Observable<ApiResponse<GoodsResult.GoodsSummaryWrapper>> loadGoodsInfo(String goodsId) {
        // Returned unsubscribed; GamePresenterImpl.loadGoodsInfo subscribes, observes on the main
        // thread and tracks the disposable.
        return RetrofitClient.api().getGoodsInfo(goodsId);
    }
}

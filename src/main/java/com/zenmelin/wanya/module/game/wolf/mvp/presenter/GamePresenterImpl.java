/*
 * Turns game-screen actions into GameModel calls and relays their outcomes to the GameView on the
 * Android main thread, skipping most callbacks once the view is detached. setRoomNo stores the
 * room number and creates the CompositeDisposable, so it must run before any call whose
 * subscription should be tracked; reportUser, sendFeedback, uploadGameType and loadGoodsInfo add
 * theirs through addSubscription, and clearDisposables cancels them. Socket actions that pass a
 * ResponseObserver to the model are not tracked, and leaveRoom discards its Disposable. The model
 * comes from createGameModel, so a subclass can substitute it while keeping the GameModel type the
 * casts here need.
 */
package com.zenmelin.wanya.module.game.wolf.mvp.presenter;

import android.annotation.SuppressLint;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.ReportBody;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.game.wolf.mvp.contract.GameContract;
import com.zenmelin.wanya.module.game.wolf.mvp.model.GameModelImpl;
import com.zenmelin.wanya.util.AppConfig;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GamePresenterImpl extends BasePresenter implements GameContract.GamePresenter {

    private static final String TAG = GamePresenterImpl.class.getSimpleName();

    /**
     * Created only by setRoomNo and null until then.
     */
    private CompositeDisposable disposables;

    /**
     * Set by setRoomNo. Used by electPlayer and as the room number inside the setReady request.
     */
    private String roomNo;

    private boolean paused;

    public GamePresenterImpl(GameContract.GameView gameView) {
        super(gameView);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Routing through createGameModel keeps the model typed as GameContract.GameModel, which every
     * cast of getModel() in this class expects.
     */
    @Override
    protected BaseModel createModel() {
        return createGameModel();
    }

    protected GameContract.GameModel createGameModel() {
        return new GameModelImpl();
    }

    /**
     * Repeated calls replace roomNo but keep the same CompositeDisposable, so subscriptions added
     * under an earlier room stay tracked.
     */
    @Override
    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public void addSubscription(Disposable disposable) {
        // Before setRoomNo the disposable is not tracked and clearDisposables never disposes it.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * CompositeDisposable.remove also disposes the removed item, so this cancels the subscription
     * as well as untracking it.
     */
    @Override
    public void removeDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.remove(disposable);
        }
    }

    /**
     * clear disposes every tracked subscription but leaves the container usable, so later
     * addSubscription calls still work.
     */
    @Override
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Starts at 0, so the first useItem call always passes the one-second check. Example: a call
     * at 5000 ms is sent and stores 5000; a call at 5600 ms gives 600 and returns; a call at 6000
     * ms gives 1000, which is not below 1000, so it is sent.
     */
    private long lastSubmitTime;

    @Override
    public void useItem(Room.SRoomInfo room, int num, String itemId) {
        // 1 秒内只提交一次
        if (System.currentTimeMillis() - lastSubmitTime < 1000) return;
        // With a null room nothing is sent, the view gets no callback, and lastSubmitTime is not
        // updated, so a null-room call does not open a new one-second window.
        if (room != null) {
            ((GameContract.GameModel) getModel()).useItem(room, num, itemId, new ResponseObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (!isViewDetached()) {
                        ((GameContract.GameView) getView()).onUseItemResult(aBoolean);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    if (!isViewDetached()) {
                        ((GameContract.GameView) getView()).onUseItemResult(false);
                    }
                }
            });
            lastSubmitTime = System.currentTimeMillis();
        }
    }

    /**
     * The view receives the model's Boolean: false when the report itself was not successful,
     * otherwise the outcome of saving the receipt; an error is shown as false.
     */
    @Override
    public void reportUser(int type, String uid, String content) {
        addSubscription(
                ((GameContract.GameModel) getModel()).reportUser(type, uid, content)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResponseObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (!isViewDetached()) {
                                    ((GameContract.GameView) getView()).onReportResult(aBoolean);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                ((GameContract.GameView) getView()).onReportResult(false);
                            }
                        })
        );
    }

    @Override
    public void sendFeedback(int type, String content) {
        // When AppConfig says the user is not in a room the body carries only type and content;
        // otherwise the current game info from WolfGameInfoManager is attached.
        ReportBody body = AppConfig.getInstance().isNotInRoom() ? ReportBody.create(type, content) : ReportBody.createWithRoom(type, content, WolfGameInfoManager.getInstance().getGameInfo());
        Disposable disposable = RetrofitClient.api().feedback(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> objectApiResponse) {
                        ToastUtils.showCenterAt(null, "反馈成功");
                        // Resetting the flag means the next feedback is built with room info
                        // unless something sets isNotInRoom again.
                        AppConfig.getInstance().setNotInRoom(false);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showCenterAt(null, "反馈失败");
                    }
                });
        addSubscription(disposable);
    }

    @Override
    public void sendWelcome(String roomNo) {
        ((GameContract.GameModel) getModel()).sendWelcome(roomNo);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void release() {

    }

    /**
     * Success passes the server's Boolean with a null message; an error passes false with the
     * exception's message.
     */
    @Override
    public void changePosition(String roomNo, int goToNum) {
        ((GameContract.GameModel) getModel()).changePosition(roomNo, goToNum, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!isViewDetached()) {
                    ((GameContract.GameView) getView()).onChangePositionResult(aBoolean, null);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (!isViewDetached()) {
                    ((GameContract.GameView) getView()).onChangePositionResult(false, e.getMessage());
                }
            }
        });
    }

    @Override
    public void leaveRoomSilently(String roomNo) {
        // Bypasses the model and sends CLeaveRoom directly, with no view callback, no home
        // reconnect and no tracked subscription.
        Room.CLeaveRoom request = Room.CLeaveRoom.newBuilder().setRoomNo(roomNo).build();
        NettyManager.send(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Scheduling is added here because leaveRoomWithResult returns a bare Observable. The
     * Disposable is discarded, so clearDisposables cannot cancel this request. In both branches
     * the view is told first and the home reconnect follows when keepAlive is false.
     */
    @Override
    @SuppressLint("CheckResult")
    public void leaveRoom(final boolean keepAlive, String roomNo) {
        ((GameContract.GameModel) getModel()).leaveRoomWithResult(roomNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The reconnect runs on both success and error; the returned Boolean only
                        // goes to the view.
                        if (!isViewDetached()) {
                            ((GameContract.GameView) getView()).onLeaveRoomResult(aBoolean, null);
                        }
                        if (!keepAlive) {
                            SocketManager.reconnectHome(AppController.getContext());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!isViewDetached()) {
                            ((GameContract.GameView) getView()).onLeaveRoomResult(false, throwable.getMessage());
                        }
                        if (!keepAlive) {
                            SocketManager.reconnectHome(AppController.getContext());
                        }
                    }
                });
    }

    @Override
    public void setReady(String targetRoomNo, final int action) {
        // Action values 2, 3 and 4 map to true and every other value to false; for example action
        // 3 sends true and action 1 sends false. The original int, not the Boolean, is what
        // onReadyResult receives.
        Room.CReadyOne toReady = Room.CReadyOne.newBuilder()
                .setRoomNo(roomNo) // 自己在房间的roomNo
                .setAction(action == 2 || action == 3 || action == 4)
                .build();

        ((GameContract.GameModel) getModel()).setReady(targetRoomNo, toReady, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!isViewDetached()) {
                    ((GameContract.GameView) getView()).onReadyResult(aBoolean, action, null);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (!isViewDetached()) {
                    ((GameContract.GameView) getView()).onReadyResult(false, action, "操作失败");
                }
            }
        });
    }

    /**
     * A failure always reaches the view with the same fixed message, not the exception's text.
     */
    @Override
    public void startGame(String roomNo) {
        ((GameContract.GameModel) getModel()).startGame(roomNo, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!isViewDetached()) {
                    ((GameContract.GameView) getView()).onStartGameResult(aBoolean, null);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (!isViewDetached()) {
                    ((GameContract.GameView) getView()).onStartGameResult(false, "游戏开始失败，请稍候重试");
                }
            }
        });
    }

    @Override
    public void kickPlayer(String roomNo, int number) {
        ((GameContract.GameModel) getModel()).kickPlayer(roomNo, number, new ResponseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    @Override
    public void confirmGame(String roomNo) {
        ((GameContract.GameModel) getModel()).confirmGame(roomNo);
    }

    @Override
    public void changePassword(String roomNo, String password) {
        ((GameContract.GameModel) getModel()).changePassword(roomNo, password);
    }

    @Override
    public void electPlayer(long gameId, int type, int electType, int actorNum, boolean activeForceLeave) {
        ((GameContract.GameModel) getModel()).electPlayer(gameId, roomNo, type, electType, actorNum, activeForceLeave);
    }

    @Override
    public void startAction(long gameId, String roomNo, Game.CActionStart.ActType actType, int cat) {
        ((GameContract.GameModel) getModel()).startAction(gameId, roomNo, actType, cat);
    }

    @Override
    public void uploadGameType(Defined.GameType gameType) {
        Disposable disposable = ((GameContract.GameModel) getModel())
                .uploadGameType(gameType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> objectApiResponse) {
                        // The game-choose flag is only set when the response reports success; an
                        // unsuccessful response or an error leaves it unchanged.
                        if (objectApiResponse.isSuccess()) {
                            ProfileStorageUtil.setGameChooseFlag(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
        addSubscription(disposable);
    }

    @Override
    public void loadGoodsInfo(String goodsId) {
        Disposable disposable = ((GameContract.GameModel) getModel())
                .loadGoodsInfo(goodsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<ApiResponse<GoodsResult.GoodsSummaryWrapper>>() {
                    @Override
                    public void onSuccess(ApiResponse<GoodsResult.GoodsSummaryWrapper> apiResponse) {
                        // The view is shown goods info only when the response succeeded and both
                        // data and goods are non-null; any other response reaches the view not at
                        // all.
                        if (apiResponse.isSuccess() && apiResponse.data != null && apiResponse.data.goods != null) {
                            ((GameContract.GameView) getView()).showGoodsInfo(apiResponse.data.goods);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Errors are only printed; the view gets no callback on failure.
                        e.printStackTrace();
                    }
                });
        addSubscription(disposable);
    }
}

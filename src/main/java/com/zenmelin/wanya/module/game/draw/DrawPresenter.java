/*
 * Turns draw game UI actions into protobuf messages and sends them with NettyManager, most of them
 * fire-and-forget on the IO scheduler. The game id, local seat number and room number come from
 * the DrawGameManager singleton. Pen settings and canvas size are read from static DrawPenState
 * fields that the presenter and other code share. REST calls go through RetrofitClient, and
 * drawing files go through DrawRecordStore. Asynchronous results come back on the main thread and
 * are handed to the view, cast to DrawExhibitionView. Calls registered with addSubscription are
 * tracked by the presenter.
 */
package com.zenmelin.wanya.module.game.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.body.ReportBody;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.util.AppConfig;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DrawPresenter extends BasePresenter
        implements DrawGameContract.DrawExhibitionListener {

    /**
     * Delegates to createDrawModel, so a subclass can supply a different model by overriding that
     * protected hook.
     */
    @Override
    protected BaseModel createModel() {
        return createDrawModel();
    }

    public DrawPresenter(DrawGameContract.DrawExhibitionView view) {
        super(view);
    }

    protected DrawGameContract.DrawExhibitionModel createDrawModel() {
        return new DrawGameModel();
    }

    @Override
    public void bindListeners() {

    }

    /**
     * The three touch handlers differ only in the finger status they attach (START, MOVE or UP),
     * so the receiver can rebuild a stroke from the order of the points.
     */
    @Override
    public void onTouchStart(float x, float y) {
        sendDrawPaint(x, y, Defined.FingerStatus.START);
    }

    @Override
    public void onTouchMove(float x, float y) {
        sendDrawPaint(x, y, Defined.FingerStatus.MOVE);
    }

    @Override
    public void onTouchEnd(float x, float y) {
        sendDrawPaint(x, y, Defined.FingerStatus.UP);
    }

    /**
     * Sends one DrawPaint per touch point. Canvas size, pen mode, command and colour are read from
     * DrawPenState at send time, so a change to the pen state affects only points sent after it.
     * subscribe() is given no callbacks, so the send result is ignored.
     */
    private void sendDrawPaint(float x, float y, Defined.FingerStatus status) {
        NettyManager.send(Draw.DrawPaint.newBuilder()
                .setGameId(DrawGameManager.getInstance().getGameId())
                .setPlayNum(DrawGameManager.getInstance().getPlayNum())
                .setPointX(x)
                .setPointY(y)
                .setCanvasW(DrawPenState.lastX)
                .setCanvasH(DrawPenState.lastY)
                .setPenMode(DrawPenState.penMode)
                .setCmd(DrawPenState.penCmd)
                .setColor(DrawPenState.colorIndex)
                .setFinger(status)
                .build())
                .subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 初始化时，如果没有值的话，那么取View的真实尺寸来当做初始化的时候画笔的起始宽高
     */
    @Override
    public void initCanvasSize(WriteBoardView view) {
        // The size is filled in only while either stored dimension is zero, so a size that is
        // already set survives later calls. For example, lastX 0 and lastY 500 are both
        // overwritten with the view's size.
        if (DrawPenState.lastX == 0 || DrawPenState.lastY == 0) {
            DrawPenState.lastX = view.getWidth();
            DrawPenState.lastY = view.getHeight();
            // When getWidth() returns 0, both dimensions are taken from the measured size instead.
            // For example, width 0 with a measured size of 1080x1500 stores 1080 and 1500.
            if (DrawPenState.lastX == 0) {
                // Not laid out yet: fall back to the measured size
                DrawPenState.lastX = view.getMeasuredWidth();
                DrawPenState.lastY = view.getMeasuredHeight();
            }
        }
    }

    @Override
    public void clearBoard() {
        // A clear command carries no point, finger or colour. It sends only the game, seat, canvas
        // size and the CLEAR command.
        NettyManager.send(Draw.DrawPaint.newBuilder()
                .setGameId(DrawGameManager.getInstance().getGameId())
                .setPlayNum(DrawGameManager.getInstance().getPlayNum())
                .setCanvasW(DrawPenState.lastX)
                .setCanvasH(DrawPenState.lastY)
                .setCmd(Defined.PenCmd.CLEAR).build())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    //准备
    @Override
    public void setReady(boolean isReady) {
        // isReady true sends a ready action and false cancels it. Both use the room number held by
        // DrawGameManager.
        NettyManager.send(Room.CReadyOne.newBuilder()
                .setAction(isReady).setRoomNo(DrawGameManager.getInstance().getRoomNo()).build())
                .subscribeOn(Schedulers.io()).subscribe();
    }

    //换位置
    @Override
    public void changePosition(int toNum) {
        NettyManager.send(Room.CChangePosition.newBuilder()
                .setRoomNo(DrawGameManager.getInstance().getRoomNo())
                .setToNum(toNum).build())
                .subscribeOn(Schedulers.io()).subscribe();
    }

    //离开房间
    @Override
    public void leaveRoom() {
        NettyManager.send(com.zenmelin.wolf.common.protocol.Room.CLeaveRoom.newBuilder()
                .setRoomNo(DrawGameManager.getInstance().getRoomNo())
                .build())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void sendBoardAction() {
        Draw.CDrawAction.Builder builder = Draw.CDrawAction.newBuilder();
        // The action code is fixed at 2 for every call. Only the game id and room number vary.
        builder.setGameId(DrawGameManager.getInstance().getGameId()).setRoomNo(DrawGameManager.getInstance().getRoomNo()).setAct(2);
        NettyManager.send(builder.build()).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void praisePicture(Draw.SGameReview gameReview, Defined.Picture picture, boolean yes) {
        // The game id comes from the review message rather than from DrawGameManager, so a praise
        // can target a game other than the current one.
        NettyManager.send(Draw.CDrawPraise.newBuilder()
                .setGameId(gameReview.getGameId())
                .setNumber(picture.getNumber())
                .build())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void useItem(String itemId, int swapIndex) {
        Item.CGameItemUse.Builder builder = Item.CGameItemUse.newBuilder()
                .setGameId(DrawGameManager.getInstance().getGameId())
                .setRoomNo(DrawGameManager.getInstance().getRoomNo());
        // Optional fields are set only when present. An empty or null itemId leaves the item id
        // unset.
        if (!TextUtils.isEmpty(itemId)) builder.setItemId(itemId);
        // A swapIndex of 0 means no target seat, so UserNum keeps its protobuf default. For
        // example, useItem("x", 0) sends only the game, room and item id.
        if (swapIndex != 0) builder.setUserNum(swapIndex);
        NettyManager.send(builder.build())
                .subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void selectWord(Draw.SWordSelect.Word word) {
        // The word is sent as its enum number, not as text.
        NettyManager.send(Draw.CWordSelect.newBuilder()
                .setSelect(word.getNumber())
                .setGameId(DrawGameManager.getInstance().getGameId())
                .build())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void saveDrawing(final long gameId, final int pageIndex, final Bitmap bitmap, final DrawPlayerInfo player, String word) {
        // Draws the stroke bitmap onto a same-size ARGB_8888 copy filled with a fixed opaque
        // colour. Transparent pixels of the drawing are saved as that background instead of
        // staying see-through.
        Bitmap bkp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bkp.eraseColor(0xFFFFFEEF);
        Paint bitPaint = new Paint();
        Canvas cv = new Canvas(bkp);
        cv.drawBitmap(bitmap, 0, 0, bitPaint);
        // Saving runs on the IO scheduler and the saved path arrives on the main thread. The
        // subscription is registered so the presenter can track it.
        addSubscription(DrawRecordStore.saveDrawImageAsync(gameId, bkp, player.userId, player.nickname, player.avatar, player.number, word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The view is told only in two cases. The first is when the player is the
                        // local seat and the page/seat pair is not excluded: page 1 skips seat 4
                        // and page 2 skips seat 1. The second is when the local seat number is 0
                        // and isViewDetached() returns false.
                        if (player.number == DrawGameManager.getInstance().getPlayNum() && ((pageIndex == 1 && player.number != 4) || (pageIndex == 2 && player.number != 1))
                                || (DrawGameManager.getInstance().getPlayNum() == 0 && !isViewDetached())) {
                            ((DrawGameContract.DrawExhibitionView) getView()).onPlayerImageReady(player, s);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed save only shows a toast, and the view is not told.
                        ToastUtils.showCenter("信息获取失败");
                    }
                }));
    }

    @Override
    public void loadDrawing(long gameId, final DrawPlayerInfo player) {
        // A null player makes no request at all.
        if (player != null) {
            addSubscription(DrawRecordStore.getRecordPathAsync(gameId, player.userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // The path arrives after asynchronous work, so the view is checked
                            // again before it is used.
                            if (!isViewDetached() && player != null) {
                                ((DrawGameContract.DrawExhibitionView) getView()).onPlayerImageReady(player, s);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtils.showCenter("信息获取失败");
                        }
                    }));
        }
    }

    /**
     * Forwards the review straight to the view without any network call.
     */
    @Override
    public void showReview(Draw.SGameReview gameReview, Defined.Picture picture, String ranKing) {
        ((DrawGameContract.DrawExhibitionView) getView()).showReview(gameReview, picture, ranKing);
    }

    @Override
    public void saveImageToAlbum(String imagePath) {
        // saveImageToGallery emits a string, and an empty result counts as failure. For example,
        // "" shows "保存失败", while any non-empty path shows the success toast.
        addSubscription(DrawRecordStore.saveImageToGallery(AppController.getContext(), new File(imagePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ToastUtils.showUpper(!TextUtils.isEmpty(s) ? "已保存到手机相册" : "保存失败");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("信息获取失败");
                    }
                }));
    }

    @Override
    public void deleteRoomDrawings() {
        // Deleting the room's drawings is fire-and-forget and is not registered with
        // addSubscription.
        DrawRecordStore.deleteRoomDrawAsync(DrawGameManager.getInstance().getRoomNo()).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void submitFeedback(int type, String content) {
        final ReportBody body;
        // While the not-in-room flag is set, the report goes without the room data. Once a report
        // succeeds the flag is cleared, so later reports include it.
        if (AppConfig.getInstance().isNotInRoom()) {
            body = ReportBody.create(type, content);
        } else {
            body = ReportBody.createWithDraw(type, content, DrawGameManager.getInstance().getRoomInfo());
        }
        // No subscribeOn is applied here, so the request runs on whatever scheduler feedback()
        // uses. ResponseObserver splits the outcome into onSuccess and onFailure.
        addSubscription(RetrofitClient.api()
                .feedback(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> response) {
                        ToastUtils.showCenterAt(null, "反馈成功");
                        AppConfig.getInstance().setNotInRoom(false);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showCenterAt(null, "反馈失败");
                    }
                }));
    }


    @Override
    public void changeRoomPassword(String roomNO, String pwd) {
        // A null password is sent as an empty string. The send result is read as a Boolean: false
        // or an error shows the same failure toast, while true shows nothing.
        NettyManager.send(Room.CRoomPwd.newBuilder()
                .setRoomNo(roomNO).setPwd(pwd == null ? "" : pwd).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ret) {
                        if (!ret) {
                            ToastUtils.showCenterAt(null, "密码修改失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showCenterAt(null, "密码修改失败");
                    }
                });
    }

    /**
     * 聊天和猜词都作为房间消息发出
     */
    @Override
    public void sendMessage(String text) {
        NettyManager.send(Room.CRoomMessage.newBuilder()
                .setRoomNo(DrawGameManager.getInstance().getRoomNo())
                .setText(text).build())
                .subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void sendWelcome(String roomNO) {
        Room.CWelcome welcome = Room.CWelcome.newBuilder().setRoomNo(roomNO).build();
        // The welcome's result is ignored, even though it is observed on the main thread.
        NettyManager.send(welcome).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public void uploadFirstGameType(Defined.GameType gameType) {
        // Sends the game type's enum number. The choose flag is stored whenever a response is
        // emitted, without checking its success field, and errors are dropped.
        addSubscription(RetrofitClient.api().uploadFirstGameType(gameType.getNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {
                        ProfileStorageUtil.setGameChooseFlag(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    public void fetchWordTips(String keyword) {
        // The view is updated only when the response succeeds and both data and goods are
        // non-null. Otherwise nothing changes, and a failure only prints its stack trace.
        addSubscription(((DrawGameContract.DrawExhibitionModel) getModel()).loadWordTips(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<ApiResponse<GoodsResult.GoodsSummaryWrapper>>() {
                    @Override
                    public void onSuccess(ApiResponse<GoodsResult.GoodsSummaryWrapper> goodsSummaryWrapperApiResponse) {
                        if (goodsSummaryWrapperApiResponse.isSuccess()
                                && goodsSummaryWrapperApiResponse.data != null
                                && goodsSummaryWrapperApiResponse.data.goods != null) {
                            ((DrawGameContract.DrawExhibitionView) getView()).onWordTipsLoaded(goodsSummaryWrapperApiResponse.data.goods);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }
}

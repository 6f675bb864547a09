/*
 * Decodes the drawing game's server messages by numeric type and forwards each one to the
 * DrawMainActivity listener. DrawGameManager creates this handler, and the activity registers
 * itself with the manager to become the listener. dispatch lets the base class process the shared
 * room messages before its own switch runs. Each type listed here maps to exactly one protobuf
 * class and one activity method.
 */
package com.zenmelin.wanya.module.game.draw;

import com.google.protobuf.ByteString;
import com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler;
import com.zenmelin.wolf.common.protocol.Draw;

import io.reactivex.functions.Consumer;

/**
 * 传情画意的消息处理器：房间的公共消息由基类处理，这里按消息号解析画画的消息交给 DrawMainActivity
 */
public class DrawGameMessageHandler extends GlobalGameMessageParserHandler<DrawMainActivity> {

    @Override
    protected void dispatch(int type, ByteString data) {
        // The base class runs first; type codes not listed below then pass through the switch with
        // nothing more done here.
        super.dispatch(type, data);
        switch (type) {
            // Type 6102 is a full room snapshot; the activity stores it in DrawGameManager and
            // then rebinds the seats and board.
            case 6102:
                parserFrom(Draw.SRoomInfo.class, data, new Consumer<Draw.SRoomInfo>() {
                    @Override
                    public void accept(Draw.SRoomInfo roomInfo) throws Exception {
                        // Every case follows this shape: getListener can be null when no activity
                        // is attached, and the parsed message is then dropped.
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onRoomInfo(roomInfo);
                        }
                    }
                });
                break;
            // Type 6110 starts a game, and the activity records its game id in the manager.
            case 6110:
                parserFrom(Draw.SGameStart.class, data, new Consumer<Draw.SGameStart>() {
                    @Override
                    public void accept(Draw.SGameStart gameStart) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onGameStart(gameStart);
                        }
                    }
                });
                break;
            // Type 6111 ends the game, and the activity sets the manager's game id back to 0.
            case 6111:
                parserFrom(Draw.SGameEnd.class, data, new Consumer<Draw.SGameEnd>() {
                    @Override
                    public void accept(Draw.SGameEnd gameEnd) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onGameEnd(gameEnd);
                        }
                    }
                });
                break;
            // Type 6113 names the seat that is choosing a word and the words offered to it.
            case 6113:
                parserFrom(Draw.SWordSelect.class, data, new Consumer<Draw.SWordSelect>() {
                    @Override
                    public void accept(Draw.SWordSelect wordSelect) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onWordSelect(wordSelect);
                        }
                    }
                });
                break;
            // Type 6101 is a draw action whose act field tells a turn start (1) from a turn end
            // (2).
            case 6101:
                parserFrom(Draw.SDrawAction.class, data, new Consumer<Draw.SDrawAction>() {
                    @Override
                    public void accept(Draw.SDrawAction drawAction) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onDrawAction(drawAction);
                        }
                    }
                });
                break;
            // Type 6003 carries paint strokes; the activity skips strokes sent from its own seat.
            case 6003:
                parserFrom(Draw.DrawPaint.class, data, new Consumer<Draw.DrawPaint>() {
                    @Override
                    public void accept(Draw.DrawPaint drawPaint) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onDrawPaint(drawPaint);
                        }
                    }
                });
                break;
            // Type 6116 is a guess result that becomes a chat line.
            case 6116:
                parserFrom(Draw.SActionFinished.class, data, new Consumer<Draw.SActionFinished>() {
                    @Override
                    public void accept(Draw.SActionFinished actionFinished) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onActionFinished(actionFinished);
                        }
                    }
                });
                break;
            // Type 6115 is a tip that is added to the chat as a hint line.
            case 6115:
                parserFrom(Draw.SDrawTips.class, data, new Consumer<Draw.SDrawTips>() {
                    @Override
                    public void accept(Draw.SDrawTips drawTips) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onDrawTips(drawTips);
                        }
                    }
                });
                break;
            // Type 6114 reports a praise count for one seat's picture.
            case 6114:
                parserFrom(Draw.SDrawPraise.class, data, new Consumer<Draw.SDrawPraise>() {
                    @Override
                    public void accept(Draw.SDrawPraise drawPraise) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onDrawPraise(drawPraise);
                        }
                    }
                });
                break;
            // Type 6112 is the review; the activity sends each picture in it to the presenter
            // separately.
            case 6112:
                parserFrom(Draw.SGameReview.class, data, new Consumer<Draw.SGameReview>() {
                    @Override
                    public void accept(Draw.SGameReview gameReview) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onGameReview(gameReview);
                        }
                    }
                });
                break;
            // Type 6119 goes straight to the ready controller.
            case 6119:
                parserFrom(Draw.SReadyKick.class, data, new Consumer<Draw.SReadyKick>() {
                    @Override
                    public void accept(Draw.SReadyKick readyKick) throws Exception {
                        DrawMainActivity activity = getListener();
                        if (activity != null) {
                            activity.onReadyKick(readyKick);
                        }
                    }
                });
                break;
        }
    }
}

/*
 * Turns the crime scene page's user actions into protocol messages and sends them over the long
 * connection. Each action method builds one message and passes it to send. Most messages carry a
 * room number, which is CrimeGameManager's session key. Action messages also carry a game id,
 * which is the manager's room id. No game state is kept here; the composite disposable only holds
 * subscriptions handed in through addSubscription.
 */
package com.zenmelin.wanya.module.game.crime;

import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 犯罪现场的指令发送。房间号和游戏 id 在发送时从 CrimeGameManager 读取。
 */
public class CrimeGamePresenter implements CrimeContract.Presenter, CrimeContract.CrimeActionListener {

    /**
     * Holds subscriptions passed in by the view side so detachView can dispose them; messages
     * started by send are never added here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void bindListeners() {

    }

    @Override
    public void addSubscription(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void detachView() {
        // clear disposes the held subscriptions but leaves the container usable, so
        // addSubscription still works if a view attaches again.
        disposables.clear();
    }

    /**
     * 发送后不等结果，也不随 detachView 取消，离开房间的指令在页面销毁时仍能发出
     */
    private void send(com.google.protobuf.MessageLite message) {
        NettyManager.send(message).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The room number in every message is the manager's session key, read at send time rather than
     * cached here.
     */
    private String getRoomNo() {
        return CrimeGameManager.getInstance().getSessionKey();
    }

    public void startGame() {
        send(Csi.CGameStart.newBuilder().setRoomNo(getRoomNo()).build());
    }

    public void leaveRoom() {
        send(Room.CLeaveRoom.newBuilder().setRoomNo(getRoomNo()).build());
    }

    /**
     * 刺杀按座位号
     */
    @Override
    public void assassinate(int seat, String userId) {
        // The target is given by seat number, and the game id is the manager's room id.
        send(Csi.CSelectAction.newBuilder()
                .setGameId(CrimeGameManager.getInstance().getRoomId())
                .setRoomNo(getRoomNo())
                .setActType(Csi.ACT_TYPE.SNIPE)
                .setToNumber(seat)
                .build());
    }

    /**
     * 指认 seat 号的一张蓝卡和一张红卡
     */
    public void allege(int seat, int blueCard, int redCard) {
        send(Csi.CSelectAction.newBuilder()
                .setGameId(CrimeGameManager.getInstance().getRoomId())
                .setRoomNo(getRoomNo())
                .setActType(Csi.ACT_TYPE.ALLEGE)
                .setToNumber(seat)
                .setAllege(Csi.Allege.newBuilder().setBlueCard(blueCard).setRedCard(redCard))
                .build());
    }

    @Override
    public void kick(String userId) {
        send(Csi.CKickPlayer.newBuilder().setRoomNo(getRoomNo()).setUserId(userId).build());
    }

    /**
     * 结束自己的发言
     */
    @Override
    public void onCenterButtonClicked() {
        // The default instance is sent, so this message carries no room number and no game id.
        send(Csi.CCSIActionEnd.getDefaultInstance());
    }

    /**
     * what 0 蓝卡 1 红卡，index 为卡在手牌中的下标
     */
    @Override
    public void selectInstrument(int what, int index, int extra) {
        // Only the row and the card's index in the hand are sent; the card number is not part of
        // this message.
        send(Csi.SelectCard.newBuilder().setCardType(what).setCardIndex(index).build());
    }
}

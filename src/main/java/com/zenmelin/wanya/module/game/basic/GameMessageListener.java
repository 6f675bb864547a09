/*
 * Callbacks the message handler calls on the main thread with decoded room, item and home
 * messages, plus the login callbacks inherited from LoginCallback. Each method receives one parsed
 * message. Item balance changes are applied inside the handler and never reach this listener.
 */
package com.zenmelin.wanya.module.game.basic;

import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

/**
 * 长链消息的解析, 需要通知到 view 的有当前几个, 接入方可按需重写
 *
 * @see {@link com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler}
 */
public interface GameMessageListener extends LoginCallback {

    void onRoomMessage(Room.SRoomMessage message);

    void onJoinRoom(Room.SJoinRoom response);

    void onLeaveRoom(Room.SLeaveRoom response);

    void onViewerInfo(Room.SViewerInfo sViewerInfo);

    void onViewerCount(Room.SViewerCount sViewerCount);

    void onChangePosition(Room.SChangePosition response);

    void onReadyPlayers(Room.SReadyPlayers response);

    void onRoomPwd(Room.SRoomPwd sRoomPwd);

    void onGameItemUse(Item.SGameItemUse use);

    void onGiftReceive(Item.SGiftReceive sGiftReceive);

    void onDiamondRecharge(Home.SDiamondRecharge sDiamondRecharge);

}

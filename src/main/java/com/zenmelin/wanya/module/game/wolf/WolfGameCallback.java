/*
 * Listener for parsed wolf-game server messages. WolfGameMessageParserHandler decodes each
 * incoming payload into one protobuf message and calls the matching method here. There is one
 * method per message type, and each receives the already-parsed object.
 */
package com.zenmelin.wanya.module.game.wolf;

import com.zenmelin.wanya.module.game.basic.GameMessageListener;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Room;

public interface WolfGameCallback extends GameMessageListener {
	void onVoteResult(Game.SVoteResult voteResult);

	void onGameResult(Game.SGameResult gameResult);

	void onWolfElect(Game.SGameWolfElect wolfElect);

	void onActorAction(Game.SActorAction actorAction);

	void onGameAction(Game.SGameAction gameAction);

	void onActionFinished(Game.SActionFinished actionFinished);

	void onEventAction(Game.SEventAction eventAction);

	void onActorDead(Game.SActorDead actorDead);

	void showGameReview(Game.SGameReview gameReview);

	void onSystemMsg(Game.SSystemMsg systemMsg);

	void onRoomInfo(Room.SRoomInfo roomInfo);

	void onGameStart(Room.SGameStart gameStart);

	void onSeerCheck(Game.SSeerCheck seerCheck);

	void onPoliceElect(Game.SPoliceElect policeElect);

	void onPoliceInsignia(Game.SPoliceInsignia policeInsignia);

	void onPk(Game.SPK pk);

	void onRobIdentity(Room.SRobIdentity robIdentity);

	void onIncrSpeakTime(Game.SIncrSpeakTime incrSpeakTime);

	void onOnline(Game.SOnline online);
}

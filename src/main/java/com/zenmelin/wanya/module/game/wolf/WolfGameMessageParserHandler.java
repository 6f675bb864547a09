/*
 * Decodes wolf-game server messages by their stype code and forwards each to the registered
 * WolfGameCallback. dispatch first passes every message to the base handler. The switch then maps
 * each known code to one protobuf class. parserFrom is given that class, the ByteString and a
 * Consumer; the Consumer looks up the listener at that moment and calls the matching callback.
 * Codes not listed reach the default and trigger no callback here.
 */
package com.zenmelin.wanya.module.game.wolf;

import android.support.annotation.Keep;

import com.google.protobuf.ByteString;
import com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.functions.Consumer;

/**
 * The generic parameter fixes the listener type, so getListener returns a WolfGameCallback and
 * each case can call its method directly.
 */
public class WolfGameMessageParserHandler extends GlobalGameMessageParserHandler<WolfGameCallback> {
    @Override
    @Keep
    public void dispatch(int stype, ByteString data) {
        // The base handler is invoked first for every stype, including codes this switch ignores.
        super.dispatch(stype, data);
        // Cases match by value, so their order carries no priority. Codes in the 3100 range decode
        // to Game classes, and those in the 4100 range decode to Room classes.
        switch (stype) {
            case 3106: {
                // Each case passes the protobuf class to decode and a Consumer that receives the
                // decoded object.
                parserFrom(Game.SVoteResult.class, data, new Consumer<Game.SVoteResult>() {
                    @Override
                    public void accept(Game.SVoteResult sVoteResult) {
                        // The listener is fetched when the Consumer runs, not when dispatch
                        // starts, so a listener replaced or cleared in between is respected; with
                        // none registered the message is dropped. Every case below follows this
                        // same pattern.
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onVoteResult(sVoteResult);
                    }
                });
            }
            break;
            case 3110: {
                parserFrom(Game.SGameResult.class, data, new Consumer<Game.SGameResult>() {
                    @Override
                    public void accept(Game.SGameResult sGameResult) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onGameResult(sGameResult);
                    }
                });
            }
            break;
            case 3102: {
                parserFrom(Game.SGameWolfElect.class, data, new Consumer<Game.SGameWolfElect>() {
                    @Override
                    public void accept(Game.SGameWolfElect sGameWolfElect) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onWolfElect(sGameWolfElect);
                    }
                });
            }
            break;
            case 3104: {
                parserFrom(Game.SActorAction.class, data, new Consumer<Game.SActorAction>() {
                    @Override
                    public void accept(Game.SActorAction sActorAction) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onActorAction(sActorAction);
                    }
                });
            }
            break;
            case 3101: {
                parserFrom(Game.SGameAction.class, data, new Consumer<Game.SGameAction>() {
                    @Override
                    public void accept(Game.SGameAction sGameAction) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onGameAction(sGameAction);
                    }
                });
            }
            break;
            case 3108: {
                parserFrom(Game.SActionFinished.class, data, new Consumer<Game.SActionFinished>() {
                    @Override
                    public void accept(Game.SActionFinished sActionFinished) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onActionFinished(sActionFinished);
                    }
                });
            }
            break;
            case 3115: {
                parserFrom(Game.SEventAction.class, data, new Consumer<Game.SEventAction>() {
                    @Override
                    public void accept(Game.SEventAction sEventAction) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onEventAction(sEventAction);
                    }
                });
            }
            break;
            case 3103: {
                parserFrom(Game.SActorDead.class, data, new Consumer<Game.SActorDead>() {
                    @Override
                    public void accept(Game.SActorDead sActorDead) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onActorDead(sActorDead);
                    }
                });
            }
            break;
            case 3109: {
                // This code routes to showGameReview, the only callback here whose name does not
                // start with on.
                parserFrom(Game.SGameReview.class, data, new Consumer<Game.SGameReview>() {
                    @Override
                    public void accept(Game.SGameReview sGameReview) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.showGameReview(sGameReview);
                    }
                });
            }
            break;
            case 3107: {
                parserFrom(Game.SSystemMsg.class, data, new Consumer<Game.SSystemMsg>() {
                    @Override
                    public void accept(Game.SSystemMsg sSystemMsg) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onSystemMsg(sSystemMsg);
                    }
                });
            }
            break;
            case 4101: {
                // Room info arrives as the same SRoomInfo type that WolfGameInfoManager stores,
                // but this handler only forwards it and does not write it there.
                parserFrom(Room.SRoomInfo.class, data, new Consumer<Room.SRoomInfo>() {
                    @Override
                    public void accept(Room.SRoomInfo sRoomInfo) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onRoomInfo(sRoomInfo);
                    }
                });
            }
            break;
            case 4106: {
                // Game start decodes to a Room class even though it sits between game events in
                // this switch.
                parserFrom(Room.SGameStart.class, data, new Consumer<Room.SGameStart>() {
                    @Override
                    public void accept(Room.SGameStart sGameStart) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onGameStart(sGameStart);
                    }
                });
            }
            break;
            case 3111: {
                parserFrom(Game.SSeerCheck.class, data, new Consumer<Game.SSeerCheck>() {
                    @Override
                    public void accept(Game.SSeerCheck sSeerCheck) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onSeerCheck(sSeerCheck);
                    }
                });
            }
            break;
            case 3113: {
                parserFrom(Game.SPoliceElect.class, data, new Consumer<Game.SPoliceElect>() {
                    @Override
                    public void accept(Game.SPoliceElect sPoliceElect) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onPoliceElect(sPoliceElect);
                    }
                });
            }
            break;
            case 3112: {
                parserFrom(Game.SPoliceInsignia.class, data, new Consumer<Game.SPoliceInsignia>() {
                    @Override
                    public void accept(Game.SPoliceInsignia sPoliceInsignia) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onPoliceInsignia(sPoliceInsignia);
                    }
                });
            }
            break;
            case 3114: {
                parserFrom(Game.SPK.class, data, new Consumer<Game.SPK>() {
                    @Override
                    public void accept(Game.SPK sPK) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onPk(sPK);
                    }
                });
            }
            break;
            case 4112: {
                // Like room info and game start, this case uses a code in the 4100 range and a
                // Room class.
                parserFrom(Room.SRobIdentity.class, data, new Consumer<Room.SRobIdentity>() {
                    @Override
                    public void accept(Room.SRobIdentity sRobIdentity) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onRobIdentity(sRobIdentity);
                    }
                });
            }
            break;
            case 3116: {
                parserFrom(Game.SIncrSpeakTime.class, data, new Consumer<Game.SIncrSpeakTime>() {
                    @Override
                    public void accept(Game.SIncrSpeakTime sIncrSpeakTime) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onIncrSpeakTime(sIncrSpeakTime);
                    }
                });
            }
            break;
            case 3105: {
                // 3105 is listed last but is matched the same way as every other case.
                parserFrom(Game.SOnline.class, data, new Consumer<Game.SOnline>() {
                    @Override
                    public void accept(Game.SOnline sOnline) {
                        WolfGameCallback listener = getListener();
                        if (listener != null) listener.onOnline(sOnline);
                    }
                });
            }
            break;
            // A code not listed above, for example 4102, reaches no callback from this switch.
            default:
                break;
        }

    }
}

/*
 * Routes incoming crime game messages to the current CrimeVoicePresenter. dispatch first passes
 * every message to the shared base handler. Then, for the type codes listed here, it decodes the
 * ByteString payload into the matching protobuf class through parserFrom and calls one presenter
 * method with the result. Each callback looks up the listener when it runs and drops the message
 * if none is attached. Type codes not listed fall through the switch with no crime-specific
 * handling.
 */
package com.zenmelin.wanya.module.game.crime;

import com.google.protobuf.ByteString;
import com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Game;

import io.reactivex.functions.Consumer;

/**
 * crime的消息处理器
 */
public class CrimeGameMessageHandler extends GlobalGameMessageParserHandler<CrimeVoicePresenter> {
    @SuppressWarnings("unchecked")
    @Override
    public void dispatch(int type, ByteString data) {
        // Called before the switch, so the base class sees every type, including those also
        // handled below.
        super.dispatch(type, data);
        switch (type) {
            // Selection messages arrive under two codes: 2016 is decoded as Csi.SelectCard and
            // 2017 as Csi.SelectClue. Each is forwarded unchanged to its presenter method.
            case 2016:
                parserFrom(Csi.SelectCard.class, data, new Consumer<Csi.SelectCard>() {
                    @Override
                    public void accept(Csi.SelectCard selectCard) throws Exception {
                        // The listener is fetched inside the callback rather than before parsing,
                        // so the presenter attached when the decoded message is delivered receives
                        // it. A null listener means none is attached, and the message is dropped.
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onSelectCard(selectCard);
                        }
                    }
                });
                break;
            case 2017:
                parserFrom(Csi.SelectClue.class, data, new Consumer<Csi.SelectClue>() {
                    @Override
                    public void accept(Csi.SelectClue selectClue) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onSelectClue(selectClue);
                        }
                    }
                });
                break;
            // Room-level messages: 2101 carries room info for updateRoomInfo and 2103 a kick for
            // onKickPlayer. Both use the same null-guarded delivery as above.
            case 2101:
                parserFrom(Csi.SRoomInfo.class, data, new Consumer<Csi.SRoomInfo>() {
                    @Override
                    public void accept(Csi.SRoomInfo roomInfo) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.updateRoomInfo(roomInfo);
                        }
                    }
                });
                break;
            case 2103:
                parserFrom(Csi.SKickPlayer.class, data, new Consumer<Csi.SKickPlayer>() {
                    @Override
                    public void accept(Csi.SKickPlayer kickPlayer) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onKickPlayer(kickPlayer);
                        }
                    }
                });
                break;

            // The start and end of a game come as separate codes, 2109 and 2110. Each reaches the
            // presenter as its own decoded message.
            case 2109:
                parserFrom(Csi.SGameStart.class, data, new Consumer<Csi.SGameStart>() {
                    @Override
                    public void accept(Csi.SGameStart sGameStart) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onGameBegin(sGameStart);
                        }
                    }
                });
                break;
            case 2110:
                parserFrom(Csi.SGameEnd.class, data, new Consumer<Csi.SGameEnd>() {
                    @Override
                    public void accept(Csi.SGameEnd sGameEnd) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onGameEnd(sGameEnd);
                        }
                    }
                });
                break;
            // Actions use two codes: 2111 is decoded as SCSIAction for handleAction, and 2112 as
            // SCSIActionEnd for onActionEnd.
            case 2111:
                parserFrom(Csi.SCSIAction.class, data, new Consumer<Csi.SCSIAction>() {
                    @Override
                    public void accept(Csi.SCSIAction sCSIAction) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.handleAction(sCSIAction);
                        }
                    }
                });
                break;
            case 2112:
                parserFrom(Csi.SCSIActionEnd.class, data, new Consumer<Csi.SCSIActionEnd>() {
                    @Override
                    public void accept(Csi.SCSIActionEnd sCSIActionEnd) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onActionEnd(sCSIActionEnd);
                        }
                    }
                });
                break;
            // 2114 carries clues to view and 2115 a game review. The presenter receives both
            // without any filtering here.
            case 2114:
                parserFrom(Csi.SViewClues.class, data, new Consumer<Csi.SViewClues>() {
                    @Override
                    public void accept(Csi.SViewClues viewClues) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onViewClues(viewClues);
                        }
                    }
                });
                break;
            case 2115:
                parserFrom(Csi.SGameReview.class, data, new Consumer<Csi.SGameReview>() {
                    @Override
                    public void accept(Csi.SGameReview sGameReview) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onGameReview(sGameReview);
                        }
                    }
                });
                break;
            // 2118 allege events, 2120 speak-time increases and 2121 online-state changes each map
            // to one presenter callback.
            case 2118:
                parserFrom(Csi.SAllegeEvent.class, data, new Consumer<Csi.SAllegeEvent>() {
                    @Override
                    public void accept(Csi.SAllegeEvent sAllegeEvent) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onAllegeEvent(sAllegeEvent);
                        }
                    }
                });
                break;
            case 2120:
                parserFrom(Csi.SIncrSpeakTime.class, data, new Consumer<Csi.SIncrSpeakTime>() {
                    @Override
                    public void accept(Csi.SIncrSpeakTime sIncrSpeakTime) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onIncrSpeakTime(sIncrSpeakTime);
                        }
                    }
                });
                break;
            case 2121:
                parserFrom(Csi.SOnline.class, data, new Consumer<Csi.SOnline>() {
                    @Override
                    public void accept(Csi.SOnline sOnline) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onPlayerOnline(sOnline);
                        }
                    }
                });
                break;
            // Unlike the cases above, 3107 is decoded with Game.SSystemMsg from the general Game
            // protocol rather than with a Csi message.
            case 3107:
                parserFrom(Game.SSystemMsg.class, data, new Consumer<Game.SSystemMsg>() {
                    @Override
                    public void accept(Game.SSystemMsg sSystemMsg) throws Exception {
                        CrimeVoicePresenter presenter = getListener();
                        if (presenter != null) {
                            presenter.onSystemMessage(sSystemMsg);
                        }
                    }
                });
                break;
        }

    }
}

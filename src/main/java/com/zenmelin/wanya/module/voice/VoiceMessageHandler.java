/*
 * Turns raw voice-room messages into Live protobuf objects and delivers each to the current
 * VoiceEventListener. dispatch hands every message to the base handler first, then, for each
 * number it recognizes, parses the payload with parserFrom into the matching type and calls the
 * matching listener method from a Consumer. The listener is looked up inside each Consumer when it
 * runs, not when dispatch starts, and with no listener the parsed message is dropped.
 */
package com.zenmelin.wanya.module.voice;

import com.google.protobuf.ByteString;
import com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler;
import com.zenmelin.wolf.common.protocol.Live;

import io.reactivex.functions.Consumer;

/**
 * 按消息号把收到的消息解析成对应的实体结构，
 * 通过接口回调的形式回调给调用方
 */
public class VoiceMessageHandler extends GlobalGameMessageParserHandler<VoiceEventListener> {

    /**
     * Known numbers are the even values 6200 to 6232 except 6218; for example 6214 parses the
     * payload as Live.SJoinRoom and ends in onJoinRoom. Every number, known or not, first passes
     * through super.dispatch.
     */
    @Override
    protected void dispatch(int method, ByteString payload) {
        super.dispatch(method, payload);
        switch (method) {
            case 6200:
                parserFrom(Live.SLiveFinish.class, payload, new Consumer<Live.SLiveFinish>() {
                    @Override
                    public void accept(Live.SLiveFinish value) throws Exception {
                        // The listener is read here, when the consumer runs, so whichever listener
                        // is set at delivery gets the message; with none set the parsed value is
                        // dropped. Every case below repeats this check.
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onLiveFinish(value);
                        }
                    }
                });
                break;
            // The cases advance in steps of two and follow VoiceEventListener's method order.
            case 6202:
                parserFrom(Live.SRoomInfo.class, payload, new Consumer<Live.SRoomInfo>() {
                    @Override
                    public void accept(Live.SRoomInfo info) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onRoomInfo(info);
                        }
                    }
                });
                break;
            case 6204:
                parserFrom(Live.SChangeRoom.class, payload, new Consumer<Live.SChangeRoom>() {
                    @Override
                    public void accept(Live.SChangeRoom response) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onChangeRoom(response);
                        }
                    }
                });
                break;
            // The consumer's parameter type must match the class passed to parserFrom, here and in
            // every case.
            case 6206:
                parserFrom(Live.SUserList.class, payload, new Consumer<Live.SUserList>() {
                    @Override
                    public void accept(Live.SUserList userList) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onUserList(userList);
                        }
                    }
                });
                break;
            case 6208:
                parserFrom(Live.SUserManage.class, payload, new Consumer<Live.SUserManage>() {
                    @Override
                    public void accept(Live.SUserManage manage) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onUserManage(manage);
                        }
                    }
                });
                break;
            // 6210 and 6212 deliver SSeatSetting and SMicrophoneManage to the seat and microphone
            // callbacks.
            case 6210:
                parserFrom(Live.SSeatSetting.class, payload, new Consumer<Live.SSeatSetting>() {
                    @Override
                    public void accept(Live.SSeatSetting setting) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onSeatSetting(setting);
                        }
                    }
                });
                break;
            case 6212:
                parserFrom(Live.SMicrophoneManage.class, payload, new Consumer<Live.SMicrophoneManage>() {
                    @Override
                    public void accept(Live.SMicrophoneManage setting) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onMicrophoneManage(setting);
                        }
                    }
                });
                break;
            // 6214 and 6216 route SJoinRoom and SLeaveRoom to onJoinRoom and onLeaveRoom.
            case 6214:
                parserFrom(Live.SJoinRoom.class, payload, new Consumer<Live.SJoinRoom>() {
                    @Override
                    public void accept(Live.SJoinRoom response) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onJoinRoom(response);
                        }
                    }
                });
                break;
            case 6216:
                parserFrom(Live.SLeaveRoom.class, payload, new Consumer<Live.SLeaveRoom>() {
                    @Override
                    public void accept(Live.SLeaveRoom response) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onLeaveRoom(response);
                        }
                    }
                });
                break;
            // 6218 has no case and reaches only super.dispatch; numbering resumes here at 6220
            // with SNotice.
            case 6220:
                parserFrom(Live.SNotice.class, payload, new Consumer<Live.SNotice>() {
                    @Override
                    public void accept(Live.SNotice notice) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onNotice(notice);
                        }
                    }
                });
                break;
            case 6222:
                parserFrom(Live.SMakefun.class, payload, new Consumer<Live.SMakefun>() {
                    @Override
                    public void accept(Live.SMakefun makefun) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onMakefun(makefun);
                        }
                    }
                });
                break;
            // 6224 to 6232 cover the media player, play progress, song list and KTV state
            // messages, each with its own callback.
            case 6224:
                parserFrom(Live.SMediaPlayerManage.class, payload, new Consumer<Live.SMediaPlayerManage>() {
                    @Override
                    public void accept(Live.SMediaPlayerManage manage) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onMediaPlayerManage(manage);
                        }
                    }
                });
                break;
            case 6226:
                parserFrom(Live.SPlayProgress.class, payload, new Consumer<Live.SPlayProgress>() {
                    @Override
                    public void accept(Live.SPlayProgress progress) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onPlayProgress(progress);
                        }
                    }
                });
                break;
            // 6228 and 6230 are separate: SSongListManage goes to onSongListManage, SGetSongList
            // to onGetSongList.
            case 6228:
                parserFrom(Live.SSongListManage.class, payload, new Consumer<Live.SSongListManage>() {
                    @Override
                    public void accept(Live.SSongListManage manage) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onSongListManage(manage);
                        }
                    }
                });
                break;
            case 6230:
                parserFrom(Live.SGetSongList.class, payload, new Consumer<Live.SGetSongList>() {
                    @Override
                    public void accept(Live.SGetSongList songList) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onGetSongList(songList);
                        }
                    }
                });
                break;
            case 6232:
                parserFrom(Live.SKtvState.class, payload, new Consumer<Live.SKtvState>() {
                    @Override
                    public void accept(Live.SKtvState response) throws Exception {
                        final VoiceEventListener listener = getListener();
                        if (listener != null) {
                            listener.onKtvState(response);
                        }
                    }
                });
                break;
            // Any other number does nothing here beyond what super.dispatch already did.
            default:
                break;
        }
    }
}

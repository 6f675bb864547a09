/*
 * Callback contract for decoded voice-room messages, on top of the game message listener.
 * VoiceMessageHandler calls each method with one Live message type, mapping the even numbers 6200
 * to 6232 onto them in declaration order, with 6218 skipped.
 */
package com.zenmelin.wanya.module.voice;

import com.zenmelin.wanya.module.game.basic.GameMessageListener;
import com.zenmelin.wolf.common.protocol.Live;

public interface VoiceEventListener extends GameMessageListener {

    void onLiveFinish(Live.SLiveFinish finish);

    void onRoomInfo(Live.SRoomInfo roomInfo);

    void onChangeRoom(Live.SChangeRoom response);

    void onUserList(Live.SUserList userList);

    void onUserManage(Live.SUserManage manage);

    void onSeatSetting(Live.SSeatSetting setting);

    void onMicrophoneManage(Live.SMicrophoneManage setting);

    void onJoinRoom(Live.SJoinRoom response);

    void onLeaveRoom(Live.SLeaveRoom response);

    void onNotice(Live.SNotice notice);

    void onMakefun(Live.SMakefun response);

    void onMediaPlayerManage(Live.SMediaPlayerManage manage);

    void onPlayProgress(Live.SPlayProgress progress);

    void onSongListManage(Live.SSongListManage songList);

    void onGetSongList(Live.SGetSongList songList);

    void onKtvState(Live.SKtvState response);
}

/*
 * Sends room-management commands for the current voice room: each action method builds a Live
 * protobuf message stamped with the room number from VoiceRoomManager's session key and hands it
 * to NettyManager.send on the io scheduler. No result or error from these sends is observed, and
 * none of the subscriptions is registered with addSubscription, so callers get no feedback here.
 * createModel supplies a VoiceSettingModel through createDefaultModel.
 */
package com.zenmelin.wanya.module.voice.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.contract.VoiceTextContract;
import com.zenmelin.wanya.module.voice.model.VoiceSettingModel;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;

import io.reactivex.schedulers.Schedulers;

public class VoiceManagePresenter extends BasePresenter implements VoiceTextContract.VoiceTextView {

    @Override
    protected BaseModel createModel() {
        return createDefaultModel();
    }

    /**
     * The VoiceTextPresenter contract object is passed to BasePresenter as its view, while this
     * class itself implements the VoiceTextView contract.
     */
    public VoiceManagePresenter(VoiceTextContract.VoiceTextPresenter voiceTextPresenter) {
        super(voiceTextPresenter);
    }

    @Override
    public void bindListeners() {

    }

    /**
     * Subclasses can override this to replace the VoiceSettingModel that createModel returns.
     */
    protected VoiceTextContract.VoiceTextLoadingView createDefaultModel() {
        return new VoiceSettingModel();
    }

    /**
     * Adds the user as ADMIN; removeAdmin removes that role and callAdmin sends CALL for it.
     */
    @Override
    public void addAdmin(String userId) {
        //处理房管信息
        Live.CUserManage cUserManage = Live.CUserManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setUserType(Live.UserType.ADMIN)
                .setOp(Live.UserManageOp.ADD)
                .setTargetUserId(userId)
                .build();
        // Builds the same message VoiceRoomPresenter2.setAdmin sends when hasRoomManageRole is
        // true.
        NettyManager.send(cUserManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestForAudience(String userId) {
        // Only the target user is set here; VoiceRoomPresenter2.requestForAudience sends the same
        // op with a seat number and type as well.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.REQUEST_FOR_AUDIENCE)
                .setTargetUserId(userId)
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestForMicrophone(String userId) {
        // The target is the given user and no seat is set, unlike
        // VoiceRoomPresenter2.requestForMicrophone, which targets the logged-in user at a chosen
        // seat.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.REQUEST_FOR_MICROPHONE)
                .setTargetUserId(userId)
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void kickUser(String userId) {
        // KICK targets the given user id, the same op VoiceRoomPresenter2.kickUser sends for
        // a user object.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.KICK)
                .setTargetUserId(userId)
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void removeAdmin(String userId) {
        // Equivalent to VoiceRoomPresenter2.setAdmin with hasRoomManageRole false: DELETE on user
        // type ADMIN.
        Live.CUserManage cUserManage = Live.CUserManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.UserManageOp.DELETE)
                .setUserType(Live.UserType.ADMIN)
                .setTargetUserId(userId)
                .build();
        NettyManager.send(cUserManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void callAdmin(String userId) {
        // CALL uses the same CUserManage message as add and remove, and only the op field tells
        // them apart.
        Live.CUserManage cUserManage = Live.CUserManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.UserManageOp.CALL)
                .setUserType(Live.UserType.ADMIN)
                .setTargetUserId(userId)
                .build();
        NettyManager.send(cUserManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void removeFromBlackList(String userId) {
        // Removes the user from the BLACK list that VoiceRoomPresenter2.addToBlackList adds to.
        Live.CUserManage cUserManage = Live.CUserManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.UserManageOp.DELETE)
                .setUserType(Live.UserType.BLACK)
                .setTargetUserId(userId)
                .build();
        NettyManager.send(cUserManage).subscribeOn(Schedulers.io()).subscribe();
    }
}

/*
 * Turns voice-room actions into protocol messages and HTTP calls. Most methods build a Live or
 * Room protobuf message stamped with the room number from VoiceRoomManager's session key and send
 * it through NettyManager on the io scheduler without observing the result, so no reply is handled
 * in this class. uploadPicture, updateNotice, loadRoomList and followUser instead chain RxJava
 * calls, register them with addSubscription, switch to the main thread and report back through
 * MemberListPresenter view callbacks or toasts. The only state they read is the shared session
 * key, the logged-in user id from UserManager and the view held by BasePresenter.
 */
package com.zenmelin.wanya.module.voice.presenter;

import android.graphics.Bitmap;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.KeyBody;
import com.zenmelin.wanya.http.body.UploadKeyBody;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.UserRelationHelper;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.contract.MemberListContract;
import com.zenmelin.wanya.module.voice.model.VoiceSeatModel;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;
import com.zenmelin.wolf.common.communication.net.QiniuUploader;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.BitmapUtil;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wanya.http.b.Md5Utils;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.zenmelin.wolf.common.util.compress.ImageCompressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/*
    * 语音房交互事件
    * */
public class VoiceRoomPresenter2 extends BasePresenter implements MemberListContract.MemberListView {

    @Override
    protected BaseModel createModel() {
        // Returns whatever createDefaultModel gives, so subclasses change the model by overriding
        // that method.
        return createDefaultModel();
    }

    /**
     * The MemberListPresenter contract object is the view given to BasePresenter; the HTTP
     * callbacks below cast getView() back to that type.
     */
    public VoiceRoomPresenter2(MemberListContract.MemberListPresenter listView) {
        super(listView);
    }

    @Override
    public void bindListeners() {
    }

    /**
     * Override point; the default model is a VoiceSeatModel.
     */
    protected MemberListContract.MemberListLoadingView createDefaultModel() {
        return new VoiceSeatModel();
    }

    @Override
    public void leaveRoom() {
        // Same CLeaveRoom message as leaveRoomAsOwner, with only the room number set.
        Live.CLeaveRoom cLeaveRoom = Live.CLeaveRoom.newBuilder().setRoomNo(VoiceRoomManager.getInstance().getSessionKey()).build();
        NettyManager.send(cLeaveRoom).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void closeMicrophone(Live.Position position, Live.User user) {
        // The seat is addressed only by position number and type, and no target user is set;
        // openMicrophone sends the same fields with OPEN_MICROPHONE.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.CLOSE_MICROPHONE)
                .setToPositionNum(position.getNum())
                .setToPositionType(position.getType())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void closePosition(Live.Position position, Live.User user) {
        // Acts on the seat itself rather than its microphone; openPosition sends the matching
        // OPEN_POSITION message with the same fields.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.CLOSE_POSITION)
                .setToPositionNum(position.getNum())
                .setToPositionType(position.getType())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestForAudience(Live.Position position, Live.User user) {
        // Sets the target user together with the seat number and type, unlike
        // VoiceManagePresenter.requestForAudience, which sends the user alone.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.REQUEST_FOR_AUDIENCE)
                .setTargetUserId(user.getUserId())
                .setToPositionNum(position.getNum())
                .setToPositionType(position.getType())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void kickUser(Live.Position position, Live.User user) {
        // Only the target user id goes into the KICK message; no seat number or type is set.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.KICK)
                .setTargetUserId(user.getUserId())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestForMicrophone(Live.Position position) {
        // The target is the logged-in user from UserManager, so this asks for the given seat on
        // the caller's own behalf.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.REQUEST_FOR_MICROPHONE)
                .setToPositionNum(position.getNum())
                .setToPositionType(position.getType())
                .setTargetUserId(UserManager.getInstance().getUserId())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestArrangeList() {
        // TYPE_ARRANGE selects the arrange list; refreshMemberList sends the same request with
        // TYPE_VIEW.
        Live.CUserList cUserList = Live.CUserList.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setType(Live.ListType.TYPE_ARRANGE)
                .build();
        NettyManager.send(cUserList).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void cancelForArrange(Live.User user) {
        // The target is always the logged-in user from UserManager; requestForArrange and
        // endArrange fill it the same way.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.CANCEL_FOR_ARRANGE)
                .setTargetUserId(UserManager.getInstance().getUserId())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestForArrange(Live.User user) {
        // Sends the same fields as cancelForArrange, with REQUEST_FOR_ARRANGE as the op.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.REQUEST_FOR_ARRANGE)
                .setTargetUserId(UserManager.getInstance().getUserId())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void endArrange(Live.User user) {
        // END_ARRANGE, like CANCEL_FOR_ARRANGE, names the logged-in user as target, while
        // START_ARRANGE below sends no target at all.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.END_ARRANGE)
                .setTargetUserId(UserManager.getInstance().getUserId())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void startArrange(Live.User user) {
        // Only the room number and op are set; no user or seat is sent.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.START_ARRANGE)
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void arrangeUser(Live.User user) {
        // ARRANGE and DELETE_FROM_ARRANGE target the passed user's id, unlike the arrange requests
        // above that always name the logged-in user.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.ARRANGE)
                .setTargetUserId(user.getUserId())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void deleteFromArrange(Live.User user) {
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.DELETE_FROM_ARRANGE)
                .setTargetUserId(user.getUserId())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void changeRoom(Live.RoomBase roomBase) {
        // ALL_EXCLUDE_NOTICE sends the whole room base apart from the notice, which is changed
        // separately through updateNotice.
        Live.CChangeRoom cChangeRoom = Live.CChangeRoom.newBuilder().setRoom(roomBase).setType(Live.RoomChangeType.ALL_EXCLUDE_NOTICE).build();
        // Unlike the other messages, no room number is set from the session key; the message
        // carries only roomBase and the change type.
        NettyManager.send(cChangeRoom).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void refreshMemberList() {
        Live.CUserList cUserList = Live.CUserList.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setType(Live.ListType.TYPE_VIEW)
                .build();
        // Same CUserList request as requestArrangeList, with TYPE_VIEW as the list type.
        NettyManager.send(cUserList).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void sendTextMessage(String string) {
        // The same CRoomMessage carries plain text here, a picture in sendPictureMessage and a
        // selection key in sendEmojiMessage; only the type field differs.
        Room.CRoomMessage cRoomMessage = Room.CRoomMessage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setText(string)
                .setType(Room.RoomMessageType.PLAIN)
                .build();
        NettyManager.send(cRoomMessage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void sendPictureMessage(String string) {
        // The given string goes into the text field unchanged, tagged PICTURE.
        Room.CRoomMessage cRoomMessage = Room.CRoomMessage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setText(string)
                .setType(Room.RoomMessageType.PICTURE)
                .build();
        NettyManager.send(cRoomMessage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void sendEmojiMessage(BottomCommonSelection bottomCommonSelection) {
        // The selection's key, not any display text, fills the text field, tagged EMOJI.
        Room.CRoomMessage cRoomMessage = Room.CRoomMessage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setText(bottomCommonSelection.getKey())
                .setType(Room.RoomMessageType.EMOJI)
                .build();
        NettyManager.send(cRoomMessage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void sendMakefun(BottomCommonSelection bottomCommonSelection, Live.User user) {
        // The selection key becomes the item id and the passed user's id becomes the recipient; no
        // sender id is set on the message.
        Live.CMakefun cMakefun = Live.CMakefun.newBuilder()
                .setItemId(bottomCommonSelection.getKey())
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setToId(user.getUserId())
                .build();
        NettyManager.send(cMakefun).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void openPosition(Live.Position position, Live.User user) {
        // Mirrors closePosition with OPEN_POSITION: seat number and type only, no target user.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.OPEN_POSITION)
                .setToPositionNum(position.getNum())
                .setToPositionType(position.getType())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void openMicrophone(Live.Position position, Live.User user) {
        // Opens the microphone at the seat; the fields are the same as in closeMicrophone.
        Live.CMicrophoneManage cMicrophoneManage = Live.CMicrophoneManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setOp(Live.MicrophoneOp.OPEN_MICROPHONE)
                .setToPositionNum(position.getNum())
                .setToPositionType(position.getType())
                .build();
        NettyManager.send(cMicrophoneManage).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void uploadPicture(final String path) {
        // 压缩图片，获取上传凭证，上传后再提交图片 key
        final File cropImageFile = new File(path);
        // Each call gets a new MD5-hashed name built from the user id and current time, for
        // example the digest of vr_photo_42_1000 for user 42 at time 1000, so successive uploads
        // get distinct file names.
        final String cropImageFilename = Md5Utils.md5("vr_photo_" + UserManager.getInstance().getUserId() + "_" + System.currentTimeMillis());
        // A one-element array lets the anonymous stages below share the compressed file, since
        // they may only capture effectively final locals; the first doOnNext fills it and every
        // later stage reads it.
        final File[] cropImageFileResult = new File[1];
        // Compression writes a JPEG into the cache images directory, bounded to 800 by 800 along
        // with the size limit and gear set below.
        addSubscription(ImageCompressor
                .compress(cropImageFile, new File(CacheManager.getInstance().getImagesDir()))
                .setFileName(cropImageFilename)
                .setMaxSize(500)
                .setMaxWidth(800)
                .setMaxHeight(800)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setGear(4)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // This must run before the flatMaps, which read the name and path of this
                        // compressed file rather than the original file at path.
                        cropImageFileResult[0] = file;
                        Logger.d("tag", "Luban压缩后:" + BitmapUtil.getFileSize(file.getPath(), 1024));
                        Logger.d("tag", "文件路径：" + file.getAbsolutePath());
                    }
                })
                .flatMap(new Function<File, ObservableSource<ApiResponse<UploadTokenResponse>>>() {

                    @Override
                    public ObservableSource<ApiResponse<UploadTokenResponse>> apply(File file) throws Exception {
                        // Requests an upload token, passing "avatar" and the compressed file's
                        // name in an UploadKeyBody.
                        return RetrofitClient.api().qiniuToken(new UploadKeyBody("avatar", cropImageFileResult[0].getName()));
                    }

                })
                .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> uploadTokenResponseApiResponse) throws Exception {
                        // The token is cached in ProfileStorageUtil only on success; the next
                        // stage checks success again to decide whether to upload.
                        if (uploadTokenResponseApiResponse.isSuccess()) {
                            ProfileStorageUtil.setQiniuAvatarToken(uploadTokenResponseApiResponse.data.token);
                        }
                    }
                })
                .flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<String>>() {

                    @Override
                    public ObservableSource<String> apply(ApiResponse<UploadTokenResponse> uploadTokenResponseApiResponse) throws Exception {
                        // With a token, the compressed file is uploaded under its own name and the
                        // emitted string feeds the next stage; without one, the error carries the
                        // server message and skips straight to the error consumer.
                        if (uploadTokenResponseApiResponse.isSuccess()) {
                            return QiniuUploader.getInstance()
                                    .uploadFile(cropImageFileResult[0].getName(), uploadTokenResponseApiResponse.data.token,
                                            cropImageFileResult[0].getAbsolutePath());
                        } else {
                            return Observable.error(new IllegalArgumentException(uploadTokenResponseApiResponse.msg));
                        }
                    }

                })
                .flatMap(new Function<String, ObservableSource<ApiResponse<UploadTokenResponse>>>() {
                    @Override
                    public ObservableSource<ApiResponse<UploadTokenResponse>> apply(String s) throws Exception {
                        // Sends the string emitted by the upload to qiniuIdentity; the response's
                        // data.imageUrl is what the view receives.
                        return RetrofitClient.api().qiniuIdentity(new KeyBody(s));
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<UploadTokenResponse>>() {
                    @Override
                    public void accept(ApiResponse<UploadTokenResponse> response) throws Exception {
                        // A detached view gets no callback. Success passes imageUrl with a null
                        // message, and a failed response passes null with the server message.
                        if (!isViewDetached()) {
                            if (response.isSuccess()) {
                               ((MemberListContract.MemberListPresenter) getView()).onPictureUploaded(response.data.imageUrl, null);
                            } else {
                                ((MemberListContract.MemberListPresenter) getView()).onPictureUploaded(null, response.msg);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every thrown error, including the missing-token error above, reaches the
                        // view with the same fixed message, so the throwable's own text is not
                        // shown.
                        if (!isViewDetached()) {
                            ((MemberListContract.MemberListPresenter) getView()).onPictureUploaded(null, "照片处理失败");
                        }
                    }
                }));
    }

    @Override
    public void requestNotice() {
        //请求群组公告
        Live.CGetNotice cGetNotice = Live.CGetNotice.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .build();
        // Only the request is sent; no reply is observed here.
        NettyManager.send(cGetNotice).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void updateNotice(final String notice, final boolean visible) {
        Live.CUpdateNotice cUpdateNotice = Live.CUpdateNotice.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setNotice(notice)
                .setVisible(visible)
                .build();
        // Unlike the fire-and-forget sends, this one is registered with addSubscription and its
        // Boolean result is read on the main thread.
        addSubscription(NettyManager.send(cUpdateNotice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // true shows a success toast and false a failure toast; a thrown error
                        // below shows the same failure toast.
                        if (aBoolean) {
                            ToastUtils.showCenter("公告修改成功");
                        } else {
                            ToastUtils.showCenter("公告修改失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("公告修改失败");
                    }
                }));
    }

    @Override
    public void setAdmin(String userId, boolean hasRoomManageRole) {
        //设置房间管理
        Live.CUserManage cUserManage = Live.CUserManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey()).setOp(hasRoomManageRole ? Live.UserManageOp.ADD : Live.UserManageOp.DELETE)
                .setUserType(Live.UserType.ADMIN)
                .setTargetUserId(userId).build();

        // hasRoomManageRole picks the op: true sends ADD and false sends DELETE, both on user type
        // ADMIN, matching VoiceManagePresenter.addAdmin and removeAdmin.
        NettyManager.send(cUserManage).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Adds the user to the room's BLACK list; VoiceManagePresenter.removeFromBlackList removes from
     * it.
     */
    @Override
    public void addToBlackList(String userId) {
        //拉入黑名单
        Live.CUserManage cUserManage = Live.CUserManage.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey()).setOp(Live.UserManageOp.ADD)
                .setUserType(Live.UserType.BLACK)
                .setTargetUserId(userId).build();

        // As with the other user-management sends, no result is observed, so the caller gets no
        // success or failure signal.
        NettyManager.send(cUserManage).subscribeOn(Schedulers.io()).subscribe();

    }

    @Override
    public void leaveRoomAsOwner() {
        //离开房间
        Live.CLeaveRoom cLeaveRoom = Live.CLeaveRoom.newBuilder().setRoomNo(VoiceRoomManager.getInstance().getSessionKey()).build();
        // Identical to the message leaveRoom sends; nothing in it marks the sender as owner.
        NettyManager.send(cLeaveRoom).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void loadRoomList() {
        // Registered with addSubscription, with the response read on the main thread.
        addSubscription(RetrofitClient.api()
                .getVoiceRoomList(null, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<RoomResult.RoomListData>>() {
                    @Override
                    public void accept(ApiResponse<RoomResult.RoomListData> listDataApiResponse) throws Exception {
                        if (!isViewDetached()) {
                            // Only a non-null, successful response with a non-empty rooms list
                            // counts as loaded; for example, a successful response with zero rooms
                            // still reports false with a null list.
                            if (listDataApiResponse != null && listDataApiResponse.isSuccess() &&
                                    listDataApiResponse.data != null && listDataApiResponse.data.rooms != null && listDataApiResponse.data.rooms.size() > 0) {
                                ((MemberListContract.MemberListPresenter) getView()).onRoomsLoaded(true, listDataApiResponse.data.rooms);
                            } else {
                                ((MemberListContract.MemberListPresenter) getView()).onRoomsLoaded(false, null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A thrown error also reports false with a null list.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((MemberListContract.MemberListPresenter) getView()).onRoomsLoaded(false, null);
                    }
                }));
    }

    @Override
    public void followUser(Live.User user) {
        // Passes the session key as the second argument along with the target user's id.
        addSubscription(UserRelationHelper.follow(user.getUserId(), VoiceRoomManager.getInstance().getSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<FollowResult.FollowCounter>>() {
                    @Override
                    public void accept(ApiResponse<FollowResult.FollowCounter> followCounterApiResponse) throws Exception {
                        // A failed response shows the server's message, while a thrown error shows
                        // a fixed failure toast instead.
                        if (followCounterApiResponse.isSuccess()) {
                            ToastUtils.showCenter("关注成功");
                        } else {
                            ToastUtils.showCenter(followCounterApiResponse.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("关注失败");
                    }
                }));
    }

    @Override
    public void setKtvOpen(boolean open) {
        // The open flag is sent unchanged as isOpen.
        Live.CKtvState ktvState = Live.CKtvState.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .setIsOpen(open)
                .build();
        NettyManager.send(ktvState).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestPlayProgress() {
        // Asks for the room's play progress; no reply is handled in this class.
        Live.CPlayProgress cPlayProgress = Live.CPlayProgress.newBuilder().setRoomNo(VoiceRoomManager.getInstance().getSessionKey()).build();
        NettyManager.send(cPlayProgress).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void requestSongList() {
        // Only the room number is sent, and the song list itself is not read here.
        Live.CGetSongList cGetSongList = Live.CGetSongList.newBuilder()
                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                .build();
        NettyManager.send(cGetSongList).subscribeOn(Schedulers.io()).subscribe();
    }
}

package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;
import com.zenmelin.wolf.common.protocol.Live;

import java.util.List;

/**
 * Contract for the room's actions: most MemberListView methods send one room message (mic
 * positions, moderation, chat), and the MemberListPresenter gets the results.
 */
public interface MemberListContract {

    interface MemberListView extends Presenter {

        void sendMakefun(BottomCommonSelection selection, Live.User user);

        void arrangeUser(Live.User user);

        void followUser(Live.User user);

        void changeRoom(Live.RoomBase roomBase);

        void addToBlackList(String userId);

        /**
         * The position-and-user methods below all take the same argument pair; each sends its
         * own operation on that mic position.
         */
        void kickUser(Live.Position position, Live.User user);

        void closePosition(Live.Position position, Live.User user);

        void startArrange(Live.User user);

        void requestForAudience(Live.Position position, Live.User user);

        void openPosition(Live.Position position, Live.User user);

        void closeMicrophone(Live.Position position, Live.User user);

        void requestForArrange(Live.User user);

        void sendTextMessage(String text);

        void openMicrophone(Live.Position position, Live.User user);

        void endArrange(Live.User user);

        void sendEmojiMessage(BottomCommonSelection selection);

        void requestNotice();

        /**
         * Makes the user a room admin, or removes the role when hasRoomManageRole is false.
         */
        void setAdmin(String userId, boolean hasRoomManageRole);

        void sendPictureMessage(String imageUrl);

        void refreshMemberList();

        void uploadPicture(String path);

        void requestArrangeList();

        void cancelForArrange(Live.User user);

        void deleteFromArrange(Live.User user);

        void leaveRoomAsOwner();

        void requestForMicrophone(Live.Position position);

        void setKtvOpen(boolean open);

        void leaveRoom();

        void updateNotice(String notice, boolean visible);

        void requestPlayProgress();

        void loadRoomList();

        void requestSongList();
    }

    /**
     * The presenter is bound to a MemberListView through PresenterView.
     */
    interface MemberListPresenter extends PresenterView<MemberListView> {
        /**
         * The succeed flag is passed along with the room list.
         */
        void onRoomsLoaded(boolean succeed, List<RoomResult.RoomInfo> list);
        /**
         * Gets the uploaded picture's address, or null and the error message when the upload failed.
         */
        void onPictureUploaded(String imageUrl, String error);
    }

    /**
     * Empty marker type that adds nothing to BaseModel.
     */
    interface MemberListLoadingView extends BaseModel {

    }
}

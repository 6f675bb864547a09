package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;
import com.zenmelin.wolf.common.protocol.Live;

import java.util.List;

/**
 * Contract for the room member list: view callbacks for menus, mic positions and moderation
 * prompts, plus the presenter that drives them.
 */
public interface MemberListContract {

    interface MemberListView extends Presenter {

        void sendMakefun(BottomCommonSelection selection, Live.User user);

        void arrangeUser(Live.User user);

        void followUser(Live.User user);

        void changeRoom(Live.RoomBase roomBase);

        void addToBlackList(String userId);

        /**
         * The position-and-user callbacks below all take the same argument pair. They differ only
         * by name, so the presenter picks the callback to match the mic event it received.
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
         * The teenager flag travels with the dialog text, so the view gets both in one call.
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
         * Both the room and the target user are addressed by string id.
         */
        void onPictureUploaded(String imageUrl, String error);
    }

    /**
     * Empty marker type that adds nothing to BaseModel.
     */
    interface MemberListLoadingView extends BaseModel {

    }
}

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

        void showUserOperationMenu(BottomCommonSelection menu, Live.User user);

        void showManagerUser(Live.User user);

        void showOwnerInfo(Live.User owner);

        void showRoomInfo(Live.RoomBase roomInfo);

        void showWarning(String message);

        /**
         * The position-and-user callbacks below all take the same argument pair. They differ only
         * by name, so the presenter picks the callback to match the mic event it received.
         */
        void showUserOnMic(Live.Position position, Live.User user);

        void showMicOnUser(Live.Position position, Live.User user);

        void showBlackUser(Live.User user);

        void showUpdatedMicUser(Live.Position position, Live.User user);

        void showMicOffUser(Live.Position position, Live.User user);

        void showPositionUser(Live.Position position, Live.User user);

        void showKickConfirm(Live.User user);

        void showMessage(String content);

        void showAddToPosition(Live.Position position, Live.User user);

        void showAdminUser(Live.User user);

        void showOperationMenu(BottomCommonSelection menu);

        void showEmptyList();

        /**
         * The teenager flag travels with the dialog text, so the view gets both in one call.
         */
        void showDialogText(String content, boolean isTeenager);

        void showToast(String content);

        void refreshMemberList();

        void showError(String errMsg);

        void clearMembers();

        void showUserInfo(Live.User user);

        void showRoomOwner(Live.User owner);

        void onRefreshComplete();

        void updateMicPosition(Live.Position position);

        void setMuted(boolean muted);

        void dismissMenu();

        void showNotice(String notice, boolean isShowAll);

        void onRetry();

        void onLoadFinished();

        void onDismiss();
    }

    /**
     * The presenter is bound to a MemberListView through PresenterView.
     */
    interface MemberListPresenter extends PresenterView<MemberListView> {
        /**
         * The refresh flag is passed along with the room list.
         */
        void onRoomsLoaded(boolean refresh, List<RoomResult.RoomInfo> list);
        /**
         * Both the room and the target user are addressed by string id.
         */
        void updateRoomInfo(String roomId, String targetId);
    }

    /**
     * Empty marker type that adds nothing to BaseModel.
     */
    interface MemberListLoadingView extends BaseModel {

    }
}

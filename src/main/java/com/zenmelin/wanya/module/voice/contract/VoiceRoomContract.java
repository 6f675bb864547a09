package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.module.voice.data.RoomInfo;

import java.io.File;
import java.util.List;

/**
 * Groups the view callbacks, the action view and the loading model used by the voice room screen.
 */
public interface VoiceRoomContract {

    interface VoiceRoomView extends Presenter {

        /**
         * Reports the room with its type, text and the URLs of the pictures.
         */
        void reportRoom(int type, String content, List<String> pictures);
        /**
         * Sends a report body; title and content go to the report mail when set.
         */
        void sendReport(String title, String content, ShareRoomBody body, int type);
        void uploadImage(File file);
        void loadRoomSetting();
    }

    interface VoiceRoomActionView extends BaseView {
        void onReportResult(boolean success);
        void showSetting(RoomInfo roomInfo);
        void showImageUploadResult(String imageUrl, String error);
    }

    /**
     * Empty marker type that adds nothing to BaseModel.
     */
    interface VoiceRoomLoadingView extends BaseModel {

    }
}

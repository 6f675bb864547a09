package com.zenmelin.wanya.module.voice.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.module.voice.data.VoiceRoomData;

import java.io.File;
import java.util.List;

/**
 * Groups the view callbacks, the action view and the loading model used by the voice room screen.
 */
public interface VoiceRoomContract {

    interface VoiceRoomView extends Presenter {

        /**
         * The result code and message arrive together with the photo URL list.
         */
        void onPhotosLoaded(int code, String message, List<String> photoList);
        /**
         * The password, share body and room type come in the same call as the room id, so the
         * receiver gets everything about the new room at once.
         */
        void onRoomCreated(String roomId, String roomPassword, ShareRoomBody shareRoomBody, int roomType);
        void onRoomImageSelected(File roomImgPath);
        void onRequestFailed();
    }

    interface VoiceRoomActionView extends BaseView {
        void setHasPassword(boolean hasPassword);
        void updateRoom(VoiceRoomData roomInfo);
        void uploadImages(String thumbImage, String backgroundImage);
    }

    /**
     * Empty marker type that adds nothing to BaseModel.
     */
    interface VoiceRoomLoadingView extends BaseModel {

    }
}

package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

public interface RoomContract {


    /**
     * isRoomValid judges the raw input. showEnterResult reports success together with the roomId
     * that was entered.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 判断房间是否合法
         * @param input 输入内容
         * @return true | false
         */
        boolean isRoomValid(String input);

        void onEnter(String roomId);
    }

    interface View2 extends BaseView {

        /**
         * 显示房间结果
         * @param success true | false
         * @param roomId 房间id
         */
        void showEnterResult(boolean success, String roomId);
    }

    interface Model extends BaseModel {

    }
}

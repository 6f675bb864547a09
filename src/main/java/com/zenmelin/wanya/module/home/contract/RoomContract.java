package com.zenmelin.wanya.module.home.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;

public interface RoomContract {


    /**
     * isRoomValid judges the raw input. showRedeemResult reports success together with the message
     * to show.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 判断房间是否合法
         * @param input 输入内容
         * @return true | false
         */
        boolean isRoomValid(String input);

        void redeemCdkey(String cdkey);
    }

    interface View2 extends BaseView {

        /**
         * 显示兑换结果
         * @param success true | false
         * @param message 提示信息
         */
        void showRedeemResult(boolean success, String message);
    }

    interface Model extends BaseModel {

    }
}

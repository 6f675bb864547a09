/*
 * Contract between the gift panel and its presenter: the view receives gift lists, and the
 * presenter loads gifts and sends one.
 */
package com.zenmelin.wanya.module.present;

import java.util.List;

public interface PresentContract {

    interface Presenter {
        void onStart();
        void onDestroy();
        void loadGifts();
        void sendGift(int entryType, String roomNo, PersonPopItem toUser, String giftId, int count);
    }

    interface GiftListView {
        void setGiftList(List<GiftItem> data);
    }
}

package com.zenmelin.wanya.event;

import com.zenmelin.wanya.http.result.BannerResult;

/**
 * Banners and notices were fetched, posted sticky by BannerManager.
 */
public class UpdatePayload {

    private final BannerResult.NoticeList noticeList;

    public UpdatePayload(BannerResult.NoticeList noticeList) {
        this.noticeList = noticeList;
    }
}

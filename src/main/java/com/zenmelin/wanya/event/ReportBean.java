package com.zenmelin.wanya.event;

/**
 * An item card was bought in BuyGoodsDialog; RoomReadyActivity refreshes its bottom bar.
 */
public class ReportBean {
}

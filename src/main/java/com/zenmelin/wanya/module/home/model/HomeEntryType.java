package com.zenmelin.wanya.module.home.model;

/**
 * Reordering constants changes their ordinal() and their values() order.
 */
public enum HomeEntryType {
	AMUSEMENT, // 娱乐
	STANDARD,
	CREATE, // 创建
	ROOM, // 房间
	SEARCH, // 搜索
	FRIEND, // 好友
	DRAW,
	CSI,//侦探
	FEEDBACK //反馈
}

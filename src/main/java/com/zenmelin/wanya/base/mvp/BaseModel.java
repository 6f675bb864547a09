package com.zenmelin.wanya.base.mvp;

/**
 * 处理数据业务
 */
public interface BaseModel {
}

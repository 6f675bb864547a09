/*
 * Marker interface with no members; BasePresenter's view type must implement it.
 */
package com.zenmelin.wanya.base.mvp;

public interface BaseView {

}

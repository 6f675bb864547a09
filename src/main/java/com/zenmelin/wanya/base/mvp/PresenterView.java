/*
 * View interface linked to one presenter type; it declares no members of its own.
 */
package com.zenmelin.wanya.base.mvp;

public interface PresenterView<T extends Presenter> extends BaseView{
}

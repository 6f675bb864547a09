/*
 * Holds up to five Android resource IDs for a dialog to read back through the getters: an icon
 * drawable, an image drawable, and title, subtitle and hint strings. Start with create and chain
 * the setters, each of which returns the same instance. The class is Serializable, so it can
 * travel in a Bundle or an Intent extra.
 */
package com.zenmelin.wanya.module.basic.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.io.Serializable;

public class DialogResources implements Serializable {

    /**
     * Any field never set stays 0, so readers must treat 0 as meaning no resource.
     */
    @DrawableRes private int iconRes;
    @DrawableRes private int imageRes;
    @StringRes private int titleRes;
    @StringRes private int subtitleRes;
    @StringRes private int hintRes;

    public DialogResources setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public DialogResources setImageRes(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public DialogResources setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public DialogResources setSubtitleRes(@StringRes int subtitleRes) {
        this.subtitleRes = subtitleRes;
        return this;
    }

    public DialogResources setHintRes(@StringRes int hintRes) {
        this.hintRes = hintRes;
        return this;
    }

    public static DialogResources create() {
        return new DialogResources();
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public int getHintRes() {
        return hintRes;
    }
}

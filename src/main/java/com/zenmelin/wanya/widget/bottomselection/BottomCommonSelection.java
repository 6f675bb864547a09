/*
 * Describes one parcelable option row by key, icon resource, title and description.
 */
package com.zenmelin.wanya.widget.bottomselection;

import android.os.Parcelable;

public interface BottomCommonSelection extends Parcelable {

    String getKey();

    int getIconRes();

    String getTitle();

    String getDesc();
}

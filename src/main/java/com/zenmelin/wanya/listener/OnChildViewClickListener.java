/*
 * Callback for a child view click, given position and view.
 */
package com.zenmelin.wanya.listener;

import android.view.View;

public interface OnChildViewClickListener {

    void onChildClick(int pos, View view);
}

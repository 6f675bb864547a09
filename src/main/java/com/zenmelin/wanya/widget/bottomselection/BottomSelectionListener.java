/*
 * Callback that receives the clicked view and the selection it shows.
 */
package com.zenmelin.wanya.widget.bottomselection;

import android.view.View;

public interface BottomSelectionListener {

    void onItemClick(View view, BottomCommonSelection selection);
}

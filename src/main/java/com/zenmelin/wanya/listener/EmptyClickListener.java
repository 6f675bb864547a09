/*
 * Click listener that does nothing, for places needing a listener.
 */
package com.zenmelin.wanya.listener;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }
}

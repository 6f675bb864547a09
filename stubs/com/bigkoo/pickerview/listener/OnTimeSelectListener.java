/* Stand-in for Android-PickerView's OnTimeSelectListener (stubs/): the real-named side of `d.g`;
   the app implements onTimeSelect, the pickers call a(..). */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener extends com.bigkoo.pickerview.d.g {

    void onTimeSelect(Date date, View v);

    @Override
    default void a(Date date, View v) {
        onTimeSelect(date, v);
    }
}

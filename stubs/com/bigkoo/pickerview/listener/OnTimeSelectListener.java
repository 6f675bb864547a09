/* Stand-in for Android-PickerView's OnTimeSelectListener (stubs/): the app implements
   onTimeSelect, the pickers call it. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}

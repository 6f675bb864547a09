/* Stand-in for Android-PickerView's OnOptionsSelectListener (stubs/): the app implements
   onOptionsSelect, the pickers call it. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}

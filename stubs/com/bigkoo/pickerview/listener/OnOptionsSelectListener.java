/* Stand-in for Android-PickerView's OnOptionsSelectListener (stubs/): the real-named side of `d.e`;
   the app implements onOptionsSelect, the pickers call a(..). */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener extends com.bigkoo.pickerview.d.e {

    void onOptionsSelect(int options1, int options2, int options3, View v);

    @Override
    default void a(int options1, int options2, int options3, View v) {
        onOptionsSelect(options1, options2, options3, v);
    }
}

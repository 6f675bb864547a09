/* Stand-in for Android-PickerView's CustomListener (stubs/): customLayout lets the app bind the
   custom picker layout it supplied. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View view);
}

/* Stand-in for Android-PickerView's CustomListener under its obfuscated name `d.a_2` (stubs/):
   a(View)=customLayout, lets the app bind the custom picker layout it supplied. */
package com.bigkoo.pickerview.d;

import android.view.View;

public interface a_2 {

    void a(View view);
}

/* Stand-in for Android-PickerView's OnOptionsSelectListener under its obfuscated letter `d.e`
   (stubs/): a(int,int,int,View)=onOptionsSelect. */
package com.bigkoo.pickerview.d;

import android.view.View;

public interface e {

    void a(int options1, int options2, int options3, View v);
}

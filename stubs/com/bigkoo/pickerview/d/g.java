/* Stand-in for Android-PickerView's OnTimeSelectListener under its obfuscated letter `d.g` (stubs/):
   a(Date,View)=onTimeSelect. */
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface g {

    void a(Date date, View v);
}

/* Stand-in for Android-PickerView's TimePickerBuilder under its obfuscated name `b.b_2` (stubs/):
   a(Calendar,Calendar)=setRangDate, a(int,CustomListener)=setLayoutRes, a(ViewGroup)=setDecorView,
   a()=build; i/m/j(int) are styling (text size and colours), accepted but not applied. */
package com.bigkoo.pickerview.b;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Calendar;

public class b_2 {

    private final Context context;
    private final com.bigkoo.pickerview.d.g listener;
    private Calendar start;
    private Calendar end;
    private int layoutRes;
    private com.bigkoo.pickerview.d.a_2 customListener;
    private ViewGroup container;

    public b_2(Context context, com.bigkoo.pickerview.d.g listener) {
        this.context = context;
        this.listener = listener;
    }

    public b_2 a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public b_2 a(int layoutRes, com.bigkoo.pickerview.d.a_2 customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public b_2 i(int value) {
        return this;
    }

    public b_2 m(int value) {
        return this;
    }

    public b_2 j(int value) {
        return this;
    }

    public b_2 a(ViewGroup container) {
        this.container = container;
        return this;
    }

    public com.bigkoo.pickerview.f.c_2 a() {
        return new com.bigkoo.pickerview.f.c_2(context, container, layoutRes, customListener, listener, start, end);
    }
}

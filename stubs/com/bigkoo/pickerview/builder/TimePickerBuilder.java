/* Stand-in for Android-PickerView's TimePickerBuilder (stubs/): i/m/j(int) are styling (text size
   and colours) under their obfuscated letters, accepted but not applied. */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar start;
    private Calendar end;
    private int layoutRes;
    private CustomListener customListener;
    private ViewGroup container;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public TimePickerBuilder i(int value) {
        return this;
    }

    public TimePickerBuilder m(int value) {
        return this;
    }

    public TimePickerBuilder j(int value) {
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup container) {
        this.container = container;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, container, layoutRes, customListener, listener, start, end);
    }
}

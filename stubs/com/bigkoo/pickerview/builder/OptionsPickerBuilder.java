/* Stand-in for Android-PickerView's OptionsPickerBuilder (stubs/): j/l/e/k(int) are styling (text
   size and colours) under their obfuscated letters, accepted but not applied. */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private int layoutRes;
    private CustomListener customListener;
    private int option1;
    private int option2;
    private ViewGroup container;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    public OptionsPickerBuilder j(int value) {
        return this;
    }

    public OptionsPickerBuilder l(int value) {
        return this;
    }

    public OptionsPickerBuilder e(int value) {
        return this;
    }

    public OptionsPickerBuilder k(int value) {
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup container) {
        this.container = container;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, container, layoutRes, customListener, listener, option1, option2);
    }
}

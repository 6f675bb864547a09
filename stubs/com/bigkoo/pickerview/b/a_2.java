/* Stand-in for Android-PickerView's OptionsPickerBuilder under its obfuscated name `b.a_2` (stubs/):
   a(int,CustomListener)=setLayoutRes, a(int,int)=setSelectOptions, a(ViewGroup)=setDecorView,
   a()=build; j/l/e/k(int) are styling (text size and colours), accepted but not applied. */
package com.bigkoo.pickerview.b;

import android.content.Context;
import android.view.ViewGroup;

public class a_2 {

    private final Context context;
    private final com.bigkoo.pickerview.d.e listener;
    private int layoutRes;
    private com.bigkoo.pickerview.d.a_2 customListener;
    private int option1;
    private int option2;
    private ViewGroup container;

    public a_2(Context context, com.bigkoo.pickerview.d.e listener) {
        this.context = context;
        this.listener = listener;
    }

    public a_2 a(int layoutRes, com.bigkoo.pickerview.d.a_2 customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public a_2 a(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    public a_2 j(int value) {
        return this;
    }

    public a_2 l(int value) {
        return this;
    }

    public a_2 e(int value) {
        return this;
    }

    public a_2 k(int value) {
        return this;
    }

    public a_2 a(ViewGroup container) {
        this.container = container;
        return this;
    }

    public com.bigkoo.pickerview.f.b_2 a() {
        return new com.bigkoo.pickerview.f.b_2(context, container, layoutRes, customListener, listener, option1, option2);
    }
}

/* Stand-in for Android-PickerView's OptionsPickerView under its obfuscated name `f.b_2` (stubs/): small
   working replacement, one wheel per level (the second follows the first); a(List,List)=setPicker,
   d()=show, m()=returnData, f()=dismiss. */
package com.bigkoo.pickerview.f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class b_2 extends BasePickerView {

    private final com.bigkoo.pickerview.d.e listener;
    private final NumberPicker first;
    private final NumberPicker second;
    private List<?> options2Items;
    private int selected1;
    private int selected2;

    public b_2(Context context, ViewGroup container, int layoutRes, com.bigkoo.pickerview.d.a_2 customListener,
               com.bigkoo.pickerview.d.e listener, int selected1, int selected2) {
        super(context, container, layoutRes, customListener);
        this.listener = listener;
        this.selected1 = selected1;
        this.selected2 = selected2;
        first = addWheel();
        second = addWheel();
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showSecond(0);
            }
        });
        fill(first, null, 0);
        fill(second, null, 0);
    }

    /** setPicker: the first level, and for each of its items the list of second-level items (may be null). */
    public void a(List<?> options1Items, List<?> options2Items) {
        this.options2Items = options2Items;
        fill(first, options1Items, selected1);
        showSecond(selected2);
    }

    /** returnData: reports the selected indices to the listener. */
    public void m() {
        if (listener != null) {
            int o1 = first.getVisibility() == View.VISIBLE ? first.getValue() : 0;
            int o2 = second.getVisibility() == View.VISIBLE ? second.getValue() : 0;
            listener.a(o1, o2, 0, null);
        }
    }

    private void showSecond(int index) {
        Object items = options2Items != null && first.getVisibility() == View.VISIBLE
                && first.getValue() < options2Items.size() ? options2Items.get(first.getValue()) : null;
        fill(second, items instanceof List ? (List<?>) items : null, index);
    }

    private static void fill(NumberPicker wheel, List<?> items, int index) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(index, texts.length - 1)));
        wheel.setVisibility(View.VISIBLE);
    }
}

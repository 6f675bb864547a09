/* Stand-in for Android-PickerView's OptionsPickerView (stubs/): small working replacement, one wheel
   per level (the second follows the first). */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker first;
    private final NumberPicker second;
    private List<?> options2Items;
    private int selected1;
    private int selected2;

    public OptionsPickerView(Context context, ViewGroup container, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener listener, int selected1, int selected2) {
        super(context, container, layoutRes, customListener);
        this.listener = listener;
        this.selected1 = selected1;
        this.selected2 = selected2;
        first = addWheel();
        second = addWheel();
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The second wheel goes back to its first item whenever the first wheel moves; the
                // library keeps the second index, cut down to the last item of the new list.
                showSecond(0);
            }
        });
        fill(first, null, 0);
        fill(second, null, 0);
    }

    /** The first level, and for each of its items the list of second-level items (may be null). */
    public void setPicker(List<?> options1Items, List<?> options2Items) {
        this.options2Items = options2Items;
        fill(first, options1Items, selected1);
        showSecond(selected2);
    }

    /** Reports the selected indices to the listener. */
    public void returnData() {
        if (listener != null) {
            int o1 = first.getVisibility() == View.VISIBLE ? first.getValue() : 0;
            int o2 = second.getVisibility() == View.VISIBLE ? second.getValue() : 0;
            listener.onOptionsSelect(o1, o2, 0, null);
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

/* Stand-in for Android-PickerView's TimePickerView (stubs/): small working replacement,
   year/month/day wheels within a range. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    /** start and end bound the dates; null leaves that side at 1900 / 2100. */
    public TimePickerView(Context context, ViewGroup container, int layoutRes, CustomListener customListener,
                          OnTimeSelectListener listener, Calendar start, Calendar end) {
        super(context, container, layoutRes, customListener);
        this.listener = listener;
        this.start = start;
        this.end = end;
        year = addWheel();
        month = addWheel();
        day = addWheel();
        year.setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
        year.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
        year.setWrapSelectorWheel(false);
        // Months and days run in full even in the first and last year of the range, and only
        // returnData clamps the result; the library's wheels narrow themselves to the range in
        // those years.
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        setDate(Calendar.getInstance());
    }

    /** Clamped to the range. */
    public void setDate(Calendar date) {
        Calendar c = clamp((Calendar) date.clone());
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        fitDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    /** Reports the selected day (clamped to the range) to the listener. */
    public void returnData() {
        if (listener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        listener.onTimeSelect(clamp(c).getTime(), null);
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar clamp(Calendar c) {
        if (start != null && c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
        return c;
    }
}

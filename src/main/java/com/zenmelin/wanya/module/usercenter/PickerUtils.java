/*
 * Shows pickers for profile fields: gender, usual online period, birthday, game type and region.
 * Gender, period and game type use OptionsWheelDialog, which opens only when the context is a
 * FragmentActivity, and pass the chosen indices to the caller's listener. Birthday and region
 * build pickerview widgets from custom layouts. A PickerLayoutBinder sets the layout's title and
 * wires its confirm button, so it must be handed the built picker before the user can confirm.
 * Both widgets attach to the activity's root_view when it exists, and otherwise to the window's
 * content view.
 */
package com.zenmelin.wanya.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.store.StoreCache;
import com.zenmelin.wanya.widget.dialog.OptionsWheelDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public class PickerUtils {

    /**
     * Does nothing when ctx is not a FragmentActivity. genderIndex preselects one of three labels,
     * the last being a placeholder. The chosen row reaches the listener as option1, with option2
     * as the dialog reports it, option3 fixed at 0 and a null view.
     */
    public static void showGenderPicker(Context ctx, int genderIndex, final OnOptionsSelectListener listener) {
        if (ctx instanceof FragmentActivity) {
            FragmentActivity fa = (FragmentActivity) ctx;
            OptionsWheelDialog.newInstance()
                    .setOptions1(new String[]{"男", "女", "- -"})
                    .setTitle("选择性别")
                    .setOption1Index(genderIndex)
                    .setListener(new OptionsWheelDialog.OnOptionsSelectedListener() {
                        @Override
                        public void onOptionsSelected(int option1, int option2) {
                            listener.onOptionsSelect(option1, option2, 0, null);
                        }
                    })
                    .show(fa.getSupportFragmentManager(), "often");
        }
    }

    /**
     * Two independent wheels, each ending with a placeholder entry, preselected by option1 and
     * option2. The dialog uses the same fragment tag, "often", as the gender picker.
     */
    public static void showOftenTimePicker(Context ctx, int option1, int option2, final OnOptionsSelectListener listener) {
        if (ctx instanceof FragmentActivity) {
            FragmentActivity fa = (FragmentActivity) ctx;
            OptionsWheelDialog.newInstance()
                    .setOptions1(new String[]{"工作日", "周末", "每天", "- -"})
                    .setOptions2(new String[]{"白天", "晚上", "全天", "- -"})
                    .setTitle("常在时段")
                    .setOption1Index(option1)
                    .setOption2Index(option2)
                    .setListener(new OptionsWheelDialog.OnOptionsSelectedListener() {
                        @Override
                        public void onOptionsSelected(int option1, int option2) {
                            listener.onOptionsSelect(option1, option2, 0, null);
                        }
                    })
                    .show(fa.getSupportFragmentManager(), "often");
        }
    }

    /**
     * from is epoch millis, and 0 means no stored birthday. With a current year Y from
     * AppController and from == 0, c becomes January 1 of Y-18. That is the initial date, and the
     * range starts at January 1 of Y-98. With a nonzero from, c keeps the device clock, so the
     * start is January 1 of Y-80. In both cases c.set keeps the time of day.
     */
    public static void showBirthdayPicker(Context ctx, long from, final OnTimeSelectListener listener) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        if (from == 0) {
            // default to January 1st, eighteen years ago
            AppController controller = AppController.get();
            long currentTime = controller.getSystemCurrentTime();
            c.setTimeInMillis(currentTime);
            c.set(c.get(Calendar.YEAR) - 18, 0, 1);
            from = c.getTimeInMillis();
        }
        // start and end are cloned from c before c is reused for the initial selection, so
        // changing c later does not move the range.
        Calendar start = (Calendar) c.clone();
        start.set(c.get(Calendar.YEAR) - 80, 0, 1);

        Calendar end = (Calendar) c.clone();

        AppController controller = AppController.get();
        long currentTime = controller.getSystemCurrentTime();
        // The range ends at AppController's current time, so a future birthday cannot be chosen.
        end.setTimeInMillis(currentTime);

        PickerLayoutBinder binder = new PickerLayoutBinder("选择年月日");

        TimePickerBuilder builder = new TimePickerBuilder(ctx, listener)
                .setRangDate(start, end)
                .setLayoutRes(R.layout.layout_wanya_time_picker, binder)
                .i(20)
                .m(0xFF000000)
                .j(0xFFEAEAEA);

        // A context that is not an Activity leaves the builder's default decor view in place.
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            ViewGroup rootView = activity.findViewById(R.id.root_view);
            if (rootView != null) {
                builder.setDecorView(rootView);
            } else {
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                builder.setDecorView(content);
            }
        }
        TimePickerView picker = builder.build();
        c.setTimeInMillis(from);
        // The binding must happen after build and before show. A confirm tap on an unbound binder
        // does nothing.
        binder.bindTimePicker(picker);
        picker.setDate(c);
        picker.show();
    }

    /**
     * The listener gets a null DialogInterface and the selected row as which. The second wheel
     * index is ignored.
     */
    public static void showGameTypePicker(Context ctx, int option, final DialogInterface.OnClickListener listener) {
        if (ctx instanceof FragmentActivity) {
            FragmentActivity fa = (FragmentActivity) ctx;
            OptionsWheelDialog.newInstance()
                    .setOptions1(new String[]{"全部游戏", "标准场", "娱乐场", "CSI", "传情画意"})
                    .setOption1Index(option)
                    .setTitle("选择游戏类型")
                    .setListener(new OptionsWheelDialog.OnOptionsSelectedListener() {
                        @Override
                        public void onOptionsSelected(int option1, int option2) {
                            listener.onClick(null, option1);
                        }
                    })
                    .show(fa.getSupportFragmentManager(), "wheel");
        }
    }

    /**
     * option1 and option2 preselect the two columns. The two StoreCache lists fill the first and
     * second columns when setPicker is called after the binder has the picker.
     */
    public static void showRegionPicker(Context ctx, int option1, int option2, final OnOptionsSelectListener listener) {
        PickerLayoutBinder binder = new PickerLayoutBinder("地区选择");

        OptionsPickerBuilder builder = new OptionsPickerBuilder(ctx, listener)
                .setLayoutRes(R.layout.layout_wanya_options_picker, binder)
                .j(20)
                .l(0xff000000)
                .e(0x00ffffff)
                .setSelectOptions(option1, option2)
                .k(0xFFEAEAEA);

        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            ViewGroup rootView = activity.findViewById(R.id.root_view);
            if (rootView != null) {
                builder.setDecorView(rootView);
            } else {
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                builder.setDecorView(content);
            }
        }
        OptionsPickerView picker = builder.build();
        binder.bindOptionsPicker(picker);
        picker.setPicker(StoreCache.getInstance().getWolfItems(), StoreCache.getInstance().getItemNames());
        picker.show();
    }

    /**
     * Binds the title and the confirm button of a custom picker layout.
     */
    private static class PickerLayoutBinder implements CustomListener {

        /**
         * A binder sets only one of the two references. The click handler checks the options
         * reference first, so a binder bound to both would confirm only the options picker.
         */
        private WeakReference<OptionsPickerView> optionsPickerRef;
        private WeakReference<TimePickerView> timePickerRef;

        private String title;

        PickerLayoutBinder(String title) {
            this.title = title;
        }

        public void bindOptionsPicker(OptionsPickerView picker) {
            optionsPickerRef = new WeakReference<>(picker);
        }

        public void bindTimePicker(TimePickerView picker) {
            timePickerRef = new WeakReference<>(picker);
        }

        /**
         * The layout must contain the btn_ok and title ids. On confirm, returnData delivers the
         * current selection to the listener given to the builder, then dismiss closes the picker.
         * If the picker has been collected, the tap is ignored.
         */
        @Override
        public void customLayout(View view) {
            Button ok = view.findViewById(R.id.btn_ok);
            TextView title = view.findViewById(R.id.title);
            title.setText(this.title);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionsPickerRef != null) {
                        OptionsPickerView picker = optionsPickerRef.get();
                        if (picker != null) {
                            picker.returnData();
                            picker.dismiss();
                        }
                    } else if (timePickerRef != null) {
                        TimePickerView picker = timePickerRef.get();
                        if (picker != null) {
                            picker.returnData();
                            picker.dismiss();
                        }
                    }
                }
            });
        }
    }
}

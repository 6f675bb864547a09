/*
 * Bottom sheet dialog that shows an optional title and up to two wheel pickers, then reports the
 * two selected indices. Callers configure it through chained setters, which write the title,
 * option arrays and start indices into the fragment's arguments Bundle. initView reads that Bundle
 * once, when the view is built, so values set later do not reach the shown wheels. The receiver is
 * whatever setListener stored, unless onAttach replaces it because the host context implements the
 * callback interface. Pressing the cancel view reports both wheel indices and closes the dialog.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseBottomDialog;
import com.zenmelin.wanya.widget.wheel.WheelView;

public class OptionsWheelDialog extends BaseBottomDialog {

    private WheelView firstWheel;
    private WheelView secondWheel;

    /**
     * Receives the two indices. It stays null when neither setListener nor the host context
     * supplies one, and then selections are dropped without notice.
     */
    private OnOptionsSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs when the fragment attaches, so a host that implements the callback overrides any
        // listener passed earlier through setListener.
        if (context instanceof OnOptionsSelectedListener) {
            listener = (OnOptionsSelectedListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window title area, so the title view inside the layout is the only title
        // shown.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_options_wheel_bottom;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both wheels are read whatever their visibility, so the callback always gets
                    // two values.
                    listener.onOptionsSelected(firstWheel.getSelectedIndex(), secondWheel.getSelectedIndex());
                }
                dismiss();
            }
        });

        Bundle bundle = getArguments();
        // Without arguments there is nothing to show, so the dialog closes itself.
        // dismissAllowingStateLoss avoids the exception a plain dismiss can throw after the host
        // has saved its state.
        if (bundle == null) {
            dismissAllowingStateLoss();
            return;
        }

        String title = bundle.getString("title", null);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        // A null title and an empty title both hide the title view, so setTitle("") behaves the
        // same as setting no title.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        firstWheel = (WheelView) view.findViewById(R.id.wheel01);
        String[] options1 = bundle.getStringArray("options1");
        // A missing or empty array hides the wheel. Otherwise styling is applied before the items
        // and the index, and a missing option1Index starts the wheel at 0.
        if (options1 != null && options1.length > 0) {
            firstWheel.setVisibility(View.VISIBLE);
            setupFirstWheel();
            firstWheel.setItems(options1);
            firstWheel.setSelectedIndex(bundle.getInt("option1Index", 0));
        } else {
            firstWheel.setVisibility(View.GONE);
        }

        secondWheel = (WheelView) view.findViewById(R.id.wheel02);
        String[] options2 = bundle.getStringArray("options2");
        if (options2 != null && options2.length > 0) {
            secondWheel.setVisibility(View.VISIBLE);
            setupSecondWheel();
            secondWheel.setItems(options2);
            secondWheel.setSelectedIndex(bundle.getInt("option2Index", 0));
        } else {
            secondWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the wheel stop at its ends instead of wrapping, and sets a thin divider, tripled line
     * spacing, 20f text and two text colours. setupSecondWheel applies identical values, so both
     * columns look the same.
     */
    private void setupFirstWheel() {
        firstWheel.setCycleDisable(true);
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setColor(0xffeaeaea)
                .setRatio(0f)
                .setVisible(true)
                .setThickness(2f);
        firstWheel.setDividerConfig(dividerConfig);
        firstWheel.setLineSpaceMultiplier(3f);
        firstWheel.setTextSize(20f);
        firstWheel.setUseWeight(true);
        firstWheel.setTextColor(0xffbdbdbd, 0xff000000);
    }

    private void setupSecondWheel() {
        secondWheel.setCycleDisable(true);
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setColor(0xffeaeaea)
                .setRatio(0f)
                .setVisible(true)
                .setThickness(2f);
        secondWheel.setDividerConfig(dividerConfig);
        secondWheel.setLineSpaceMultiplier(3f);
        secondWheel.setTextSize(20f);
        secondWheel.setUseWeight(true);
        secondWheel.setTextColor(0xffbdbdbd, 0xff000000);
    }

    /**
     * Returns this for chaining. A host context that implements the interface still replaces this
     * listener on attach.
     */
    public OptionsWheelDialog setListener(OnOptionsSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts with an empty Bundle, so the setters below always have arguments to extend.
     */
    public static OptionsWheelDialog newInstance() {
        Bundle bundle = new Bundle();
        OptionsWheelDialog dialog = new OptionsWheelDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Each setter reuses the existing arguments Bundle, or creates one, writes one key and stores
     * the Bundle back. The keys must match the ones read in initView.
     */
    public OptionsWheelDialog setOptions1(String[] items) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putStringArray("options1", items);
        setArguments(bundle);
        return this;
    }

    public OptionsWheelDialog setTitle(String title) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("title", title);
        setArguments(bundle);
        return this;
    }

    /**
     * The index is stored without checking its range, and initView passes it straight to the
     * wheel.
     */
    public OptionsWheelDialog setOption1Index(int index) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("option1Index", index);
        setArguments(bundle);
        return this;
    }

    public OptionsWheelDialog setOption2Index(int index) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("option2Index", index);
        setArguments(bundle);
        return this;
    }

    public OptionsWheelDialog setOptions2(String[] items) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putStringArray("options2", items);
        setArguments(bundle);
        return this;
    }


    /**
     * Receives the selected positions of the first and second wheel, in that order.
     */
    public interface OnOptionsSelectedListener {
        void onOptionsSelected(int option1, int option2);
    }
}

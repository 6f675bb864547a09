/*
 * Inflates the discover filter layout and sends taps on its three options through one shared
 * listener to whatever setOnOptionClickListener last stored.
 */
package com.zenmelin.wanya.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmelin.wanya.R;

/**
 * 发现页筛选：全部、只看男生、只看女生. A tap closes the dialog and reaches the option listener with
 * the tapped view (R.id.all_type, R.id.male or R.id.female).
 */
public class DiscoverFilterDialog extends DialogFragment {
    private View.OnClickListener optionClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_discover_filter, container, false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every option tap, even when no option listener has been
                // set.
                dismiss();
                // With no listener set, a tap only closes the dialog.
                if (optionClickListener != null) {
                    optionClickListener.onClick(v);
                }
            }
        };
        root.findViewById(R.id.all_type).setOnClickListener(listener);
        root.findViewById(R.id.male).setOnClickListener(listener);
        root.findViewById(R.id.female).setOnClickListener(listener);
        return root;
    }

    /**
     * The listener lives only in this field: a dialog that the fragment manager rebuilds has none
     * until this is called again.
     */
    public void setOnOptionClickListener(View.OnClickListener listener) {
        this.optionClickListener = listener;
    }
}

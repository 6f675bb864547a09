/*
 * A bottom sheet with two options and a cancel entry that reports the chosen option index to its
 * host. The host takes part only by implementing CreditOptionListener, because the listener is
 * taken from the attaching context in onAttach and there is no setter.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseBottomDialog;

public class CreditBottomDialog extends BaseBottomDialog {

    public interface CreditOptionListener {
        void onOptionSelected(int option);
    }

    private CreditOptionListener listener;

    public CreditBottomDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, so tapping an option
        // only dismisses the sheet.
        if (context instanceof CreditOptionListener) {
            listener = (CreditOptionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_credit_bottom;
    }

    @Override
    protected void initView(View view) {
        View text1 = view.findViewById(R.id.text1);
        View text2 = view.findViewById(R.id.text2);
        View cancel = view.findViewById(R.id.cancel);

        // text1 reports 0 and text2 reports 1, each dismissing the sheet before the callback.
        // Cancel dismisses without reporting anything.
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onOptionSelected(0);
                }
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onOptionSelected(1);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static CreditBottomDialog newInstance() {
        Bundle args = new Bundle();
        CreditBottomDialog fragment = new CreditBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * A bottom sheet with two options and a cancel entry that reports the indices 0, 1 and 2 to a host
 * implementing EmailOptionListener. The cancel entry reports too, so the host hears about every
 * tap.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseBottomDialog;

public class EmailListDialog extends BaseBottomDialog {

    public EmailListDialog() {
    }

    public interface  EmailOptionListener {
        void onOptionSelected(int option);
    }

    private EmailOptionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only taken from an attaching context that implements the interface, and
        // there is no setter, so other hosts get no callbacks.
        if (context instanceof EmailOptionListener) {
            listener = (EmailOptionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is removed, and theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_email_list_bootom;
    }

    @Override
    protected void initView(View inflatedView) {
        View text1 = inflatedView.findViewById(R.id.text1);
        View text2 = inflatedView.findViewById(R.id.text2);
        View cancel = inflatedView.findViewById(R.id.cancel);

        // Each entry dismisses before calling back: text1 gives 0, text2 gives 1 and cancel gives
        // 2.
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
        // The host sees cancel as option 2, not as a missing callback.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onOptionSelected(2);
                }
            }
        });
    }

    public static EmailListDialog newInstance() {

        Bundle args = new Bundle();

        EmailListDialog fragment = new EmailListDialog();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public boolean useEventBus() {
        return true;
    }
}

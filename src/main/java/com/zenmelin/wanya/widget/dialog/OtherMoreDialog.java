/*
 * Bottom menu with two choices and a cancel entry. Each choice dismisses the dialog and then
 * reports index 0 or 1 to the hosting context, provided that context implements OtherMoreListener.
 * Cancel only dismisses. Tapping outside also closes the dialog, through the
 * isCancelableOnTouchOutside override.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseBottomDialog;

public class OtherMoreDialog extends BaseBottomDialog {

    public interface OtherMoreListener {
        void onItemSelected(int which);
    }

    private OtherMoreListener listener;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // A host that does not implement the interface leaves listener null, so the choices only
        // close the dialog.
        if (context instanceof OtherMoreListener) {
            listener = (OtherMoreListener) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vr_other_more_bottom;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the host acts after dismissal
                // has been requested.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(0);
                }
            }
        });
        view.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(1);
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Attaches an empty Bundle, so getArguments() is non-null.
     */
    public static OtherMoreDialog newInstance() {
        Bundle bundle = new Bundle();
        OtherMoreDialog dialog = new OtherMoreDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns true so that a touch outside the sheet cancels it.
     */
    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}

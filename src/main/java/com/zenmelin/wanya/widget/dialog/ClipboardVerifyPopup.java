/*
 * A wrap-content popup that, when its content is tapped, hands the digits found on the clipboard
 * to a VerifyCodeListener as a verification code and then closes.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.ResourceHelper;

public class ClipboardVerifyPopup extends PopupWindow {

    public interface VerifyCodeListener {
        void onVerifyCodeSelected(@Nullable String code);
    }

    private VerifyCodeListener listener;

    public ClipboardVerifyPopup(final Context context) {
        super(context);

        final View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutRes("layout_clipbaord_verify_code"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable and focusable lets a touch
        // outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setOutsideTouchable(true);
        setFocusable(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing and the popup stays open. With one, the
                // popup always dismisses, and a code is delivered only when AppHelper returns
                // non-empty digits, so onVerifyCodeSelected never gets null or "" from here.
                if (listener != null) {
                    String code = AppHelper.getClipboardDigits(context);
                    if (!TextUtils.isEmpty(code)) {
                        listener.onVerifyCodeSelected(code);
                    }

                    dismiss();
                }
            }
        });
    }

    public void setListener(VerifyCodeListener listener) {
        this.listener = listener;
    }
}

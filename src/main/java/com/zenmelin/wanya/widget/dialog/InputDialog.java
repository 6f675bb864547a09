/*
 * Bottom sheet for typing a chat message. It opens with text prefilled from its arguments, raises
 * the soft keyboard once started, and on send passes the text to the hosting context if that
 * context implements InputListener. Empty or blank input shows a centred toast and keeps the
 * dialog open. The listener is captured in onAttach, the title-less style is set in onCreate,
 * views and the send handler are wired in initView, and background dimming is switched off both
 * through shouldDimBackground and in onStart.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseBottomDialog;
import com.zenmelin.wolf.common.util.KeyboardUtil;
import com.zenmelin.wolf.common.util.StringUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

public class InputDialog extends BaseBottomDialog {

    private EditText inputEdit;
    private TextView sendButton;

    private InputListener listener;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Only a host context that implements InputListener receives messages. Otherwise listener
        // stays null and sends are dropped.
        if (context instanceof InputListener) {
            listener = (InputListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vr_input_bottom;
    }

    /**
     * Returning false, together with the zero dim amount set in onStart, leaves whatever is behind
     * the sheet undimmed.
     */
    @Override
    protected boolean shouldDimBackground() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(0.0f);
            }

            // The keyboard request is posted to the edit text so it runs after onStart returns.
            // getContext is checked again inside it because the fragment may be detached by the
            // time it runs.
            inputEdit.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    if (context != null) {
                        KeyboardUtil.showKeyboard(context, inputEdit);
                    }
                }
            });
        }
    }

    @Override
    protected void initView(View view) {
        sendButton = view.findViewById(R.id.btn_send);
        inputEdit = view.findViewById(R.id.et_input_content);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString();
                // Both an empty string and a blank one (via StringUtil.isBlank) count as no input
                // and only show the toast.
                if (TextUtils.isEmpty(content) || StringUtil.isBlank(content)) {
                    ToastUtils.showCenter("请输入聊天内容");
                } else {
                    // With no listener, the text is neither cleared nor sent and the dialog stays
                    // open. The keyboard is still hidden below.
                    if (listener != null) {
                        listener.onSend(inputEdit.getText().toString());
                        inputEdit.setText("");
                        // dismissAllowingStateLoss lets the dismissal go through even after the
                        // host has saved its state.
                        dismissAllowingStateLoss();
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        KeyboardUtil.hideKeyboard(activity);
                    }
                }
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString with a default returns "" when the key is absent or holds null, so
            // newInstance(null) still yields a non-null string.
            String content = bundle.getString("content", "");
            inputEdit.setText(content);
            // Puts the cursor after the prefilled text. For example, "hello" puts it at position
            // 5.
            inputEdit.setSelection(content.length());
        }
    }

    public interface InputListener {
        void onSend(String content);
    }

    public static InputDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        InputDialog dialog = new InputDialog();
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        return dialog;
    }
}

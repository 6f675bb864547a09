/*
 * A bottom chat input dialog that sends text together with a nickname to a ChatInputListener,
 * which it holds through a WeakReference. newInstanceWithContent stores a nickname and a draft in
 * the arguments, and initCloseButton reads them back, binds the field and send button, and fills
 * in the draft. The keyboard send action and the send button both trim the text and pass it with
 * the nickname to onSend, and a true result clears the field and dismisses. The listener is also
 * told when the dialog is shown and dismissed, and markClearOnShow asks for the field to be
 * emptied once on the next show.
 */
package com.zenmelin.wanya.widget.dialog;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.lang.ref.WeakReference;

public class ChatInputDialog extends AnimatedDialogFragment {

    public static final String TAG = ChatInputDialog.class.getSimpleName();
    private EditText inputEdit;
    private String nickname;
    private String content;
    private Button sendButton;
    private boolean clearOnShow;
    /**
     * The weak reference keeps the dialog from holding its host alive. get() may return null, in
     * which case sends and the show and dismiss callbacks are skipped. setListener must run before
     * any of these, because listenerRef itself is dereferenced without a null check.
     */
    private WeakReference<ChatInputListener> listenerRef;
    private int mode;

    /**
     * onSend receives trimmed text and the nickname, and returns true when the dialog should clear
     * the field and close.
     */
    public interface ChatInputListener {

        void onDialogShown(final EditText inputEdit, String nickname);

        void onDialogDismissed(final EditText inputEdit);

        boolean onSend(View view, String content, String nickname);
    }

    public static ChatInputDialog newInstance() {
        Bundle args = new Bundle();
        ChatInputDialog fragment = new ChatInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null values are stored as they are, and a null or empty content leaves the field empty.
     */
    public static ChatInputDialog newInstanceWithContent(String nickname, String content) {
        Bundle args = new Bundle();
        ChatInputDialog fragment = new ChatInputDialog();
        args.putString("nickname", nickname);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected AnimatorSet createExitAnimator(View contentView) {
        return null;
    }

    @Override
    protected AnimatorSet createEnterAnimator(View contentView) {
        return null;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    @Override
    protected void applyWindowLayout() {
        dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getColorRes("colorTransparent"));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DensityUtil.getScreenWidth(context);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void initCloseButton(final View view) {
        super.initCloseButton(view);
        // nickname is sent with every message and content is the prefilled draft. newInstance
        // leaves both of them null.
        this.nickname = getArguments().getString("nickname");
        this.content = getArguments().getString("content");
        inputEdit = (EditText) view.findViewById(ResourceHelper.getViewId("et_input_content"));



        sendButton = (Button) view.findViewById(ResourceHelper.getViewId("btn_send"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick(v);
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 or an Enter key counts as a send. The key-up half of Enter is
                // consumed without sending, so one press sends once.
                boolean isSendAction = (actionId == 4) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                if (isSendAction) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // If the listener has been collected, the event falls through to return false
                    // and gets default handling.
                    ChatInputListener listener = listenerRef.get();
                    if (listener != null) {
                        boolean result = listener.onSend(v, inputEdit.getText().toString().trim(), nickname);
                        if (result) {
                            inputEdit.setText("");
                            sendButton.setEnabled(false);
                            dismissAllowingStateLoss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button tracks emptiness before any trimming, so text made only of spaces
                // enables it even though onSend would then receive an empty string.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });

        // The draft is filled in after the watcher is attached, so the watcher enables the send
        // button for it. The cursor goes to the end of the draft.
        if (!TextUtils.isEmpty(content)) {
            inputEdit.setText(content);
            inputEdit.setSelection(content.length());
        }
    }

    @Override
    protected boolean shouldDimBackground() {
        return false;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The field is reported on every dismissal, whether it comes from a send, the back key or
        // a touch outside.
        ChatInputListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDialogDismissed(inputEdit);
        }
    }

    @Override
    protected void playEnterAnimation(DialogInterface dialog, View contentView) {
        super.playEnterAnimation(dialog, contentView);

        ChatInputListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDialogShown(inputEdit, nickname);
            // The clear runs after onDialogShown and only when a listener is present. The flag is
            // then reset, so the clear applies to one show only.
            if (clearOnShow && inputEdit != null) {
                inputEdit.setText("");
                clearOnShow = false;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutRes( "fragment_chat_bottom_input");
    }

    /**
     * Takes the same path as the keyboard send. A false result keeps both the text and the dialog.
     */
    public void onSendClick(View v) {
        ChatInputListener listener = listenerRef.get();
        if (listener != null) {
            boolean result = listener.onSend(v, inputEdit.getText().toString().trim(), nickname);
            if (result) {
                inputEdit.setText("");
                dismissAllowingStateLoss();
            }
        }
    }

    public void setListener(ChatInputListener listener) {
        this.listenerRef = new WeakReference<ChatInputListener>(listener);
    }

    /**
     * Sets a one-shot flag that playEnterAnimation consumes.
     */
    public void markClearOnShow() {
        clearOnShow = true;
    }
}

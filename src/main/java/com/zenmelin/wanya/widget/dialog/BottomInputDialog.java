/*
 * A bottom-anchored, full-width text input dialog that passes typed text to a BottomInputListener
 * and builds no animator sets. initCloseButton finds the field and wires the two icons, and
 * initViews attaches the editor-action listener and text watcher to that field, so initViews
 * relies on initCloseButton having run first. Text can be sent from the keyboard's send or Enter
 * action or from the send icon. Both paths ask the listener and clear the field when it returns
 * true, but only the icon path also dismisses. Dismissal hides the soft keyboard, and onDismiss
 * and onDestroy detach the watcher and drop the field and listener.
 */
package com.zenmelin.wanya.widget.dialog;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.listener.SimpleTextWatcher;
import com.zenmelin.wolf.common.util.DensityUtil;

public class BottomInputDialog extends AnimatedDialogFragment {


    public static final String TAG = BottomInputDialog.class.getSimpleName();

    public static BottomInputDialog newInstance() {

        Bundle args = new Bundle();
        BottomInputDialog fragment = new BottomInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onDialogShown receives the field after the enter animation starts. onSend returns true when
     * the content was accepted, which clears the field. onStartClick reports taps on the
     * input-type icon.
     */
    public interface BottomInputListener {

        void onDialogShown(final EditText inputEdit);
        boolean onSend(View view, String content);
        void onStartClick(View view);
    }


    /**
     * Assigned in initCloseButton and set back to null in onDismiss, so it is only usable between
     * those two points.
     */
    private EditText inputEdit;
    private BottomInputListener listener;
    private SimpleTextWatcher textWatcher;

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void initCloseButton(final View view) {
        super.initCloseButton(view);

        this.inputEdit = (EditText) view.findViewById(ResourceHelper.getViewId("et_input_content"));
        view.findViewById(ResourceHelper.getViewId("iv_change_input_type"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomInputDialog.this.onChangeInputTypeClick(v);
                    }
                });

        view.findViewById(ResourceHelper.getViewId("iv_word_send"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomInputDialog.this.onSendClick(v);
                    }
                });

    }

    /**
     * Both animator factories return null, so no AnimatorSet is built for this dialog.
     */
    @Override
    protected AnimatorSet createExitAnimator(View view) {
        return null;
    }

    @Override
    protected AnimatorSet createEnterAnimator(View view) {
        return null;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    @Override
    protected void applyWindowLayout() {
        // The window gets a transparent background, is pinned to the bottom and is stretched to
        // the screen width reported by DensityUtil, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getColorRes("colorTransparent"));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DensityUtil.getScreenWidth(context.getApplicationContext());
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected boolean shouldDimBackground() {
        return false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Hides the keyboard tied to inputEdit before the superclass dismissal runs.
        DensityUtil.hideSoftInput(context.getApplicationContext(), inputEdit);
        super.dismissAllowingStateLoss();
    }

    @Override
    protected void initViews() {
        this.inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 or an Enter key event counts as a send. Without a listener the
                // method returns false and the event is left to default handling.
                boolean isSendAction = (actionId == 4) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                if (isSendAction && listener != null) {
                    // Enter arrives as a down event and an up event. Only ACTION_DOWN sends, and
                    // the up is consumed, so one press sends once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // Unlike the send icon, a keyboard send keeps the dialog open and only clears
                    // the field when onSend accepts the text.
                    if (listener.onSend(v, inputEdit.getText().toString())) {
                        inputEdit.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        // A leading "@" is expanded to the full prefix. For s = "@" with count 1, the rest is "",
        // so the text becomes "@法官 " with the cursor at the end. The call that setText triggers
        // sees a string starting with "@法官" with length 4, so neither branch fires. Pasting "@abc"
        // likewise gives "@法官 abc", and text already starting with "@法" is left alone.
        this.textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                CharSequence chars = s;
                if (chars != null && s.toString().startsWith("@")
                        && !s.toString().startsWith("@法官")
                        && !s.toString().startsWith("@法")
                        && count > 0) {

                    chars = s.subSequence(1, s.length());

                    inputEdit.setText(String.format("@法官 %s", chars));
                    inputEdit.setSelection(inputEdit.getText().length());
                }
                else if(chars != null && s.toString().startsWith("@法官")
                        && before > 0 && s.length() == 3) {
                    inputEdit.setText("");
                }
            }
        };
        this.inputEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void playEnterAnimation(DialogInterface dialog, View contentView) {
        super.playEnterAnimation(dialog, contentView);
        // The listener is called only after the superclass has started the enter animation.
        if (listener != null) {
            listener.onDialogShown(inputEdit);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutRes( "fragment_bottom_input");
    }

    public void onChangeInputTypeClick(View v) {
        if (listener != null) {
            listener.onStartClick(v);
        }
    }

    /**
     * Sends the untrimmed text. When it is accepted, the field is cleared and the dialog
     * dismissed; when it is rejected, nothing changes.
     */
    public void onSendClick(View v) {
        if (listener != null) {
            if (listener.onSend(v, inputEdit.getText().toString())) {
                inputEdit.setText("");
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Detaching the watcher and dropping the reference leaves a dismissed dialog holding no
        // view. The null check lets a second dismissal pass without touching the field.
        if (inputEdit != null) {
            inputEdit.removeTextChangedListener(textWatcher);
            inputEdit = null;
        }
    }

    @Override
    public void onDestroy() {
        // After onDismiss, inputEdit is already null here. The listener is cleared so the host is
        // no longer referenced after destruction.
        if (inputEdit != null) {
            inputEdit.removeTextChangedListener(textWatcher);
        }
        listener = null;
        super.onDestroy();
    }

    public void setListener(BottomInputListener listener) {
        this.listener = listener;
    }
}

/*
 * A PIN-style input: an EditText from the layout holds the text while a row of fixed-size TextView
 * cells, one per allowed character, displays it. The constructor inflates layout_password_input
 * and reads text size, color, cell count, cell background, spacing and cell size from the
 * PasswordInputPanel styleable. It then builds the cells and attaches a watcher that copies the
 * EditText's characters into them. Clicking the panel shows the soft keyboard for the EditText,
 * and the watcher is removed on detach and re-added on attach.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.listener.SimpleTextWatcher;

public class PasswordInputPanel extends FrameLayout {
    private EditText editText;
    private LinearLayout contentLayout;

    /**
     * These fields start at 0, so an absent maxLength attribute yields no cells and absent sizes
     * yield zero-size cells.
     */
    private int textSize;
    private int textColor;
    private int maxLength;
    private Drawable digitBackground;
    private int dividerWidth;
    private int singleSize;

    private SimpleTextWatcher textWatcher;

    public PasswordInputPanel(@NonNull Context context) {
        this(context, null);
    }

    public PasswordInputPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInputPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("layout_password_input"), this);
        editText = (EditText) findViewById(ResourceHelper.getViewId("et_input_content"));
        contentLayout = (LinearLayout) findViewById(ResourceHelper.getViewId("ll_content"));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("PasswordInputPanel"));
        textSize = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("PasswordInputPanel_android_textSize"), textSize);
        textColor = typedArray.getColor(ResourceHelper.getStyleableIndex("PasswordInputPanel_android_textColor"), textColor);
        maxLength = typedArray.getInt(ResourceHelper.getStyleableIndex("PasswordInputPanel_android_maxLength"), maxLength);
        // Falls back to ui_frame_erji_01 when the styled attribute gives no drawable.
        digitBackground = typedArray.getDrawable(6);
        if (digitBackground == null) {
            digitBackground = ContextCompat.getDrawable(context, R.drawable.ui_frame_erji_01);
        }
        dividerWidth = typedArray.getDimensionPixelOffset(ResourceHelper.getStyleableIndex("PasswordInputPanel_dividerWidth"), dividerWidth);
        singleSize = typedArray.getDimensionPixelOffset(ResourceHelper.getStyleableIndex("PasswordInputPanel_singleSize"), singleSize);
        typedArray.recycle();

        // Must follow the attribute reads, since the cell count, size, colors and spacing are
        // taken from these fields.
        addDigitViews(context);

        textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears every cell, then fills one character per cell. Cells are indexed by
                // character position; characters beyond the cell count are not shown.
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    ((TextView) contentLayout.getChildAt(i)).setText("");
                }
                for (int i = 0; i < Math.min(s.length(), contentLayout.getChildCount()); i++) {
                    ((TextView) contentLayout.getChildAt(i)).setText(s.subSequence(i, i + 1));
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        // Lets a tap anywhere on the panel open the keyboard for the EditText, unless the panel is
        // disabled.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled()) {
                    DensityUtil.showSoftInput(context, editText);
                }
            }
        });
    }

    private void addDigitViews(Context context) {
        // Example: maxLength 6, singleSize 40px and dividerWidth 8px give six 40x40 cells with
        // five 8px gaps, 280px of content width in all.
        for (int i = 0; i < maxLength; i++) {
            TextView textView = new TextView(context);
            textView.getPaint().setTextSize(textSize);
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(digitBackground);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleSize, singleSize);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // The first cell gets no left margin, so gaps appear only between cells.
            if (i != 0) {
                layoutParams.leftMargin = dividerWidth;
            }
            contentLayout.addView(textView, layoutParams);
        }
    }

    /**
     * Callers read or clear the entered text through this view; changes made to it pass through
     * the watcher and update the cells.
     */
    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the watcher after a detach; removing first avoids adding it twice.
        if (editText != null && textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
            editText.addTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the superclass detach so text changes made while detached do not touch
        // the cells; onAttachedToWindow restores it.
        if (editText != null && textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        super.onDetachedFromWindow();
    }
}

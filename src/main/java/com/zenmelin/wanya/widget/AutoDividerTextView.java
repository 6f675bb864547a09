/*
 * A text view that reformats its own text into space-separated groups while dividerEnabled is
 * true. Spaces are removed, then the first three characters form one group and the rest go in
 * groups of four.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenmelin.wolf.common.listener.SimpleTextWatcher;

public class AutoDividerTextView extends AppCompatTextView {

    public boolean dividerEnabled = true;
    private String divider = " ";
    private boolean selfChanging = false;

    public AutoDividerTextView(Context context) {
        this(context, null);
    }

    public AutoDividerTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoDividerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below re-enters this callback. The flag set before it makes that nested
                // call return and clear the flag.
                if (selfChanging) {
                    selfChanging = false;
                    return;
                }
                selfChanging = true;
                if (dividerEnabled) {
                    String text = "";
                    int i;
                    s = s.toString().replace(" ", "");
                    // Example: 11 characters become groups of 3, 4 and 4, so "13812345678" turns
                    // into "138 1234 5678". Three or fewer characters stay as one group.
                    if (s.length() > 3) {
                        text += s.subSequence(0, 3) + divider;
                        i = 3;
                    } else {
                        i = 0;
                    }
                    for (; i+4 < s.length(); i += 4) {
                        text += s.subSequence(i, i+4) + divider;
                    }
                    text += s.subSequence(i, s.length());
                    setText(text);
                }
            }
        });
    }

}

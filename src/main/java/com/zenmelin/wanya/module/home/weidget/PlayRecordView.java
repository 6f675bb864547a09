/*
 * Text view that keeps its XML text as a fixed label and appends record data after it in the
 * colorWin color; only the two-argument constructor exists, so it is meant to be inflated from a
 * layout.
 */
package com.zenmelin.wanya.module.home.weidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.zenmelin.wolf.common.ResourceHelper;

/**
 * 在原文本后追加带颜色战绩数据的 play record view
 */
public class PlayRecordView extends AppCompatTextView {

    /**
     * Captured once in the constructor, so later setText calls do not change the label.
     */
    private final CharSequence originalText;

    public PlayRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        originalText = getText();
    }

    public void setRecordData(String data) {
        if (data == null) {
            setText(originalText);
        } else {
            // Rebuilt from the label each time so values never pile up: label "Wins " with data
            // "12" gives "Wins 12", colored from index 5 to 7.
            SpannableStringBuilder builder = new SpannableStringBuilder(originalText);
            int start, end;
            start = builder.length();
            builder.append(data);
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), ResourceHelper.getColorId("colorWin"), null)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(builder);
        }
    }
}

/*
 * Glide target that builds styled text for a TextView once an image has loaded. It colours parts
 * of the text, replaces the bracketed part with the image, and adds an optional prefix and suffix
 * around the result.
 */
package com.zenmelin.wanya.module.present;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmelin.wanya.widget.AlignedImageSpan;

import java.lang.ref.WeakReference;

public class StyledTextTarget extends SimpleTarget<Drawable> {

    /**
     * A weak reference, so a pending image load does not keep the view alive.
     */
    private final WeakReference<TextView> textViewRef;
    private final String text;
    private final CharSequence prefix;
    private final CharSequence suffix;

    /**
     * text must contain "[" and "]" around the part the image replaces, and an "X" where the last
     * coloured span starts. Otherwise indexOf returns -1 and setSpan throws.
     */
    public StyledTextTarget(TextView tv, String text, CharSequence prefix, CharSequence suffix) {
        this.text = text;
        this.textViewRef = new WeakReference<>(tv);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        int start = 0;
        int end = 2;
        spannable.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = text.indexOf("[");
        end = 3;
        spannable.setSpan(new ForegroundColorSpan(0xFFEA852C), end, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        end = text.indexOf("]");
        float maxSide = Math.max(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
        // Example: a 144x96 image gives a scale of 0.5 and bounds of 72x48.
        float scale = (float) 72 / maxSide;

        // The "[...]" part is replaced by the image, scaled so its longer side is 72px
        resource.setBounds(0, 0, (int) (resource.getIntrinsicWidth() * scale), (int) (resource.getIntrinsicHeight() * scale));
        // The span runs from "[" through "]" inclusive, which is why the end is end + 1.
        spannable.setSpan(new AlignedImageSpan(resource,
                        2),
                start,
                end + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Inserting the prefix afterwards shifts every span along with its characters, so indexes
        // computed on text stay correct.
        start = text.indexOf("X");
        end = text.length();
        spannable.setSpan(new ForegroundColorSpan(0xFFFFD925), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (prefix != null) {
            spannable.insert(0, prefix);
        }
        if (suffix != null) {
            spannable.append(suffix);
        }
        TextView textView = textViewRef.get();
        // Nothing happens if the view has already been collected, or has since been bound to
        // another text (a recycled row).
        if (textView != null && text.contentEquals(textView.getText())) {
            textView.setText(spannable);
        }
    }

}

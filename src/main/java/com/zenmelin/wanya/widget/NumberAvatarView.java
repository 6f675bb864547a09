/*
 * An avatar view that overlays a number badge, inflated from layout_number_avatar on top of
 * SimpleAvatarView's content. The constructor reads the badge background type, margin and initial
 * text from the NumberAvatarView styleable, then applies them to the badge. Afterwards
 * setAvatarNumber changes the text and setNumberBackgroundType swaps the badge drawable.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NumberAvatarView extends SimpleAvatarView {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {BACKGROUND_TYPE_01, BACKGROUND_TYPE_02, BACKGROUND_TYPE_03})
    public @interface BackgroundType {

    }

    /**
     * Type 03 has the value 0, which is also the field default and the attribute fallback.
     */
    public static final int BACKGROUND_TYPE_03 = 0;
    public static final int BACKGROUND_TYPE_01 = 1;
    public static final int BACKGROUND_TYPE_02 = 2;

    private final TextView numberView;
    private int margin = 0;
    private String number;

    /**
     * Holds the last applied type; setNumberBackgroundType compares against it and skips the call
     * when the type is unchanged.
     */
    private @BackgroundType int backgroundType = BACKGROUND_TYPE_03;

    public NumberAvatarView(Context context) {
        this(context, null);
    }

    public NumberAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("layout_number_avatar"), this);
        // Starts from the current type so a missing attribute leaves it unchanged.
        int type = backgroundType;
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("NumberAvatarView"));
            type = typedArray.getInt(ResourceHelper.getStyleableIndex("NumberAvatarView_backgroundType"), backgroundType);
            margin = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("NumberAvatarView_margin"), margin);
            // Null when the attribute is absent, and TextView shows null as empty text.
            number = typedArray.getString(ResourceHelper.getStyleableIndex("NumberAvatarView_no"));
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        numberView = (TextView) findViewById(ResourceHelper.getViewId("avatarNumber"));
        numberView.setText(number);
        setNumberBackgroundType(type);

        // The cast requires the badge's parent in the layout to be a FrameLayout; the margin is
        // applied equally on all four sides.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) numberView.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        numberView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the number as decimal text, e.g. 12 becomes "12", and negative values keep their minus
     * sign.
     */
    public void setAvatarNumber(int number) {
        if (numberView != null) {
            numberView.setText(String.valueOf(number));
        }
    }

    public void setNumberBackgroundType(@BackgroundType int backgroundType) {
        // The same type is not reapplied; a value outside the three constants is stored, but no
        // case matches, so the drawable stays as it was.
        if (this.backgroundType != backgroundType) {
            this.backgroundType = backgroundType;
            switch (backgroundType) {
                case BACKGROUND_TYPE_01:
                    numberView.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_01"));
                    break;
                case BACKGROUND_TYPE_02:
                    numberView.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_02"));
                    break;
                case BACKGROUND_TYPE_03:
                    numberView.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_03"));
                    break;
            }
        }
    }
}

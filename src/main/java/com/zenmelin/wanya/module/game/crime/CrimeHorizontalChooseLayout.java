/*
 * Compound view that inflates layout_crime_horizontal_choose into itself: an optional tip label
 * and an optional title label around a horizontal StringScrollPicker. The constructor reads the
 * tip and title text from XML attributes through ResourceHelper styleables and applies both with
 * type 0. setTip and setTitle change the margins of the fl body and the title, so the layout
 * shifts when either label is empty. Type 1 picks an alternate drawable set, and any other type
 * picks the default set. The remaining public methods forward to the picker.
 */
package com.zenmelin.wanya.module.game.crime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelin.wanya.widget.wheel.ScrollPickerView;
import com.zenmelin.wanya.widget.wheel.StringScrollPicker;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.List;

public class CrimeHorizontalChooseLayout extends RelativeLayout {

    /**
     * Found after setTip and setTitle have run in the constructor; those methods do not touch the
     * picker.
     */
    private StringScrollPicker horizontalPicker;
    private TextView tipView;
    private final ImageView coverView;
    private final TextView titleLabel;

    public CrimeHorizontalChooseLayout(Context context) {
        this(context, null);
    }

    public CrimeHorizontalChooseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrimeHorizontalChooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout("layout_crime_horizontal_choose"), this);
        tipView = (TextView) findViewById(ResourceHelper.getId("tipView"));
        titleLabel = (TextView) findViewById(ResourceHelper.getId("titleLabel"));
        coverView = (ImageView) findViewById(ResourceHelper.getId("coverView"));

        // With the one-argument constructor attrs is null, no values are read, and both texts come
        // back null; the tip then hides and the title disappears.
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("CrimeHorizontalChooseLayout"));
        CharSequence tip = ta.getText(ResourceHelper.getStyleableIndex("CrimeHorizontalChooseLayout_chcl_tips_text"));
        setTip(tip, 0);
        CharSequence title = ta.getText(ResourceHelper.getStyleableIndex("CrimeHorizontalChooseLayout_chcl_title_label"));
        setTitle(title, 0);
        // A TypedArray must be recycled once read.
        ta.recycle();

        horizontalPicker = (StringScrollPicker) findViewById(ResourceHelper.getId("horizontalView"));


    }

    public void applyHighlightColors() {
        // Passes two fixed colours to the picker's setColor.
        horizontalPicker.setColor(Color.parseColor("#f37b12"), Color.parseColor("#ffffff"));
    }

    public void setTip(CharSequence value, int type) {
        // An empty or null value hides the tip's parent container, not only the tip text.
        boolean visible = !TextUtils.isEmpty(value);
        ((View)tipView.getParent()).setVisibility(visible ? VISIBLE : GONE);
        tipView.setText(value);
        // Without a tip, the body's top margin is 0 and the title's is 7 dp. With a tip they
        // become 30 dp and 37 dp, so the title stays 7 dp below the body's top either way.
        if (!visible) {
            View body = findViewById(ResourceHelper.getId("fl"));
            // Assumes the body's parent is a FrameLayout and the title's parent is this
            // RelativeLayout; otherwise these casts throw.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) body.getLayoutParams();
            params.topMargin = 0;
            body.setLayoutParams(params);
            LayoutParams titleParams = (LayoutParams) titleLabel.getLayoutParams();
            titleParams.topMargin = DensityUtil.dp2px(getContext(), 7);
            titleLabel.setLayoutParams(titleParams);
        } else {
            View body = findViewById(ResourceHelper.getId("fl"));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) body.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(getContext(), 30);
            body.setLayoutParams(params);
            LayoutParams titleParams = (LayoutParams) titleLabel.getLayoutParams();
            titleParams.topMargin = DensityUtil.dp2px(getContext(), 37);
            titleLabel.setLayoutParams(titleParams);
        }
        // The drawable choice is independent of visibility, so it applies even when the tip is
        // hidden.
        if (type == 1) {
            tipView.setBackgroundResource(ResourceHelper.getDrawable("ui_biaoqian_05"));
            coverView.setImageResource(ResourceHelper.getDrawable("ui_frame_gundong_cheng"));
        } else {
            tipView.setBackgroundResource(ResourceHelper.getDrawable("ui_biaoqian_02"));
            coverView.setImageResource(ResourceHelper.getDrawable("ui_frame_gundong"));
        }
    }

    public void setTitle(CharSequence value, int type) {
        // An empty title removes the label and the body's left offset. A visible title pulls the
        // body 8 dp to the left.
        if (TextUtils.isEmpty(value)) {
            View body = findViewById(ResourceHelper.getId("fl"));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) body.getLayoutParams();
            params.leftMargin = 0;
            body.setLayoutParams(params);
            titleLabel.setVisibility(GONE);
        } else {
            View body = findViewById(ResourceHelper.getId("fl"));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) body.getLayoutParams();
            params.leftMargin = -DensityUtil.dp2px(getContext(), 8);
            body.setLayoutParams(params);
            titleLabel.setVisibility(VISIBLE);
        }
        // The text is set even when the label is hidden.
        titleLabel.setText(value);
        // Type 1 picks the alternate background; any other type picks the default one.
        if (type == 1) {
            titleLabel.setBackgroundResource(ResourceHelper.getDrawable("ui_biaoqian_chengse"));
        } else {
            titleLabel.setBackgroundResource(ResourceHelper.getDrawable("ui_biaoqian_zise"));
        }
    }

    public void setListData(List<String> listData) {
        // Replaces the picker's items; setSelection and getSelection index into this list.
        horizontalPicker.setData(listData);
    }

    public void setScrollEnable(boolean scrollEnable) {
        // Forwarded to the picker, which decides whether the user may scroll it.
        horizontalPicker.setScrollEnable(scrollEnable);
    }

    public void setOnScrollSelectedListener(ScrollPickerView.OnSelectedListener listener) {
        horizontalPicker.setOnSelectedListener(listener);
    }

    public void setSelection(int selection) {
        // Moves the picker to the given index in the current list.
        horizontalPicker.setSelectedPosition(selection);
    }

    public int getSelection() {
        return horizontalPicker.getSelectedPosition();
    }

}

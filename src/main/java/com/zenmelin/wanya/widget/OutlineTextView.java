/*
 * Draws outlined text by keeping a second, unattached TextView, built from the same attributes,
 * whose paint strokes the glyphs. That copy shares text size, typeface, flags, alpha and gravity
 * with this view, and it takes its stroke width and color from the OutlineTextView styleable. It
 * follows this view's text, layout params, measure and layout, so its stroke lines up with the
 * fill drawn over it in onDraw.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

public class OutlineTextView extends WFTextView {

    private TextView outlineView = null;

    public OutlineTextView(Context context) {
        this(context, null);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("OutlineTextView"));
        outlineView = new TextView(context, attrs, defStyleAttr);
        TextPaint paint = outlineView.getPaint();
        paint.setTextSize(getPaint().getTextSize());
        paint.setTypeface(getPaint().getTypeface());
        // Copying the paint flags carries settings such as underline or strike-through into both
        // layers.
        paint.setFlags(getPaintFlags());
        paint.setAlpha(getPaint().getAlpha());
        // Stroke width defaults to 5 pixels and color to black; because the paint uses STROKE
        // style, that text color colors only the outline.
        paint.setStrokeWidth(typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("OutlineTextView_outline_text_stroke_width"), 5));
        paint.setStyle(Paint.Style.STROKE);
        outlineView.setTextColor(typedArray.getColor(ResourceHelper.getStyleableIndex("OutlineTextView_outline_text_stroke_color"),
                Color.BLACK));
        outlineView.setGravity(getGravity());

        typedArray.recycle();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        CharSequence outLineText = outlineView.getText();
        // Syncs the text before measuring so both views measure the same content.
        if (outLineText == null || !outLineText.equals(getText())) {
            outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);
    }

    public void refreshOutline() {
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // setText can run from TextView's constructor before outlineView is assigned, hence the
        // null check.
        if (outlineView != null) {
            CharSequence outLineText = outlineView.getText();
            if (outLineText == null || !outLineText.equals(getText())) {
                outlineView.setText(getText());
                postInvalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the normal fill covers the inner half of the stroke,
        // leaving the outer part visible around each glyph.
        outlineView.draw(canvas);
        super.onDraw(canvas);
    }

    public void setBorderStrokeColor(int color) {
        outlineView.setTextColor(color);
    }
}

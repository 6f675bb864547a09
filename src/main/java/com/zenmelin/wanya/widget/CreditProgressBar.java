/*
 * Draws a rounded pill made of an outlined track, a left-to-right gradient fill whose width
 * follows a 0–100 value, and that value printed centred in white bold text. Sizes are applied in
 * onSizeChanged, and setProgress moves only the fill's right edge. Both recompute the text
 * position before the next draw.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenmelin.wolf.common.util.DensityUtil;

public class CreditProgressBar extends View {
	
	private final GradientDrawable backgroundDrawable = new GradientDrawable();
	
	private final GradientDrawable progressDrawable;
	
	private int strokeWidth;
	
	private TextPaint textPaint;
	
	private String text;
	
	private float textX, textY;

	public CreditProgressBar(Context context) {
		this(context, null);
	}

	public CreditProgressBar(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CreditProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// The stroke width is also the inset of the fill, which keeps the fill inside the outline.
		strokeWidth = DensityUtil.dp2px(context, 2.0F);
		backgroundDrawable.setStroke(strokeWidth, 0x8FFFFFFF);
		
		progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xFFF71E42, 0xFFFF5C7E});
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(DensityUtil.sp2px(context, 13.0F));
		
		text = "100";
	}
	
	private void updateTextPosition() {
		float textWidth = textPaint.measureText(text);
		textX = (getMeasuredWidth() - textWidth) / 2;
		// Centres the glyphs vertically with baseline = h/2 - descent + (descent - ascent)/2. For
		// example, h 40, ascent -12 and descent 3 give 20 - 3 + 7.5 = 24.5.
		float baseLineY = getMeasuredHeight() / 2f - textPaint.descent() + (textPaint.descent() - textPaint.ascent()) / 2;
		textY = baseLineY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		backgroundDrawable.setBounds(0, 0, w, h);
		backgroundDrawable.setCornerRadius(h / 2f);
		
		progressDrawable.setBounds(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
		progressDrawable.setCornerRadius((h - strokeWidth * 2) / 2f);
		
		updateTextPosition();
	}
	
	@Keep
	public synchronized void setProgress(@IntRange(from = 0, to = 100) int progress) {
		text = String.valueOf(progress);
		// Values from 1 to 9 draw as 10, so a small nonzero score still shows a visible fill while
		// the text keeps the real number.
		if (progress > 0 && progress < 10) {
			progress = 10;
		}
		float weight = progress / 100f;
		// For example, with width 200 px, stroke 4 px and progress 50, the result is 0.5 × 196 =
		// 98, so the fill ends at x 98. At 100 it ends at w - stroke, matching the bounds set in
		// onSizeChanged.
		float width = weight * (getMeasuredWidth() - strokeWidth);
		Rect rect = progressDrawable.getBounds();
		progressDrawable.setBounds(rect.left, rect.top, (int) width, getMeasuredHeight() - strokeWidth);
		
		updateTextPosition();
		// postInvalidate lets this method be called off the UI thread.
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		backgroundDrawable.draw(canvas);
		progressDrawable.draw(canvas);
		
		canvas.drawText(text, textX, textY, textPaint);
	}
}

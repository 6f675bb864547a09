/*
 * Lays out children as a ConstraintLayout and paints a blurred rounded rectangle along its bottom
 * edge, beneath them, as a shadow. The constructor reads insets, radii, color and alpha from
 * attributes. onMeasure grows the height to leave room for the shadow. onSizeChanged builds the
 * blur filter and the shadow rectangle from the final size, and dispatchDraw paints that rectangle
 * before the children.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.zenmelin.wanya.R;

public class ShaderLayout extends ConstraintLayout {

    private int leftInset;
    private int rightInset;
    private int shadowRadius;
    private int shadowOffset;
    private int cornerRadius;

    private Paint paint;
    private RectF rect;

    public ShaderLayout(Context context) {
        this(context, null);
    }

    public ShaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        // the blur mask filter needs software rendering
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.ShaderLayout);
            // Attributes are read by raw position in the styleable array, so these indices must
            // match the declared attribute order.
            leftInset = array.getDimensionPixelSize(0, 0);
            rightInset = array.getDimensionPixelSize(1, 0);
            shadowRadius = array.getDimensionPixelSize(2, 0);
            shadowOffset = array.getDimensionPixelSize(4, 0);
            cornerRadius = array.getDimensionPixelSize(5, 20);
            paint.setColor(array.getColor(3, 0x261F239D));
            // setAlpha replaces the alpha channel set by setColor just above, so the alpha
            // attribute (default 15 of 255) decides the shadow's opacity.
            paint.setAlpha(array.getInt(6, 15));
        } finally {
            if (array != null) array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // extra height below the content for the shadow
        float bottom = shadowRadius + getPaddingBottom();
        // Example: content measured at 200 px, with shadowRadius 20 and bottom padding 8, gives a
        // height of 228.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() + bottom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
        // The shadow spans the inset width and the bottom shadowRadius pixels, shifted down by
        // shadowOffset; with h 228, radius 20 and offset 5 it runs from y 213 to 228.
        rect = new RectF(leftInset, h - shadowRadius + shadowOffset, w - rightInset, h);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the children paint over the shadow; rect comes from
        // onSizeChanged, which runs before the first draw after layout.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.dispatchDraw(canvas);
    }


}

/*
 * Circular avatar image that paints its drawable itself through a bitmap shader instead of the
 * parent's drawing. Setting an image converts the drawable to a bitmap; updateShader then fits a
 * square into the padded area, insets it by the combined stroke widths, and updateShaderMatrix
 * scales and centres the bitmap in that circle like centre crop. onDraw fills the circle with the
 * shader paint, or falls back to plain ImageView drawing when the circular transform is disabled.
 * If the superclass constructor reaches the overridden setters, the update is only recorded
 * through viewReady and pendingUpdate and runs in initialize.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenmelin.wolf.common.ResourceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 通用的圆形头像视图
 */

public class CommonAvatarView extends CircleImageView {

    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_INSET = 2;

    private final RectF circleBounds = new RectF();
    private final RectF imageBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint paint = new Paint();

    private int totalBorderWidth;

    private Bitmap sourceBitmap;

    private BitmapShader bitmapShader;

    private int bitmapWidth;
    private int bitmapHeight;

    private final RectF reservedRect = new RectF();
    private int reservedWidth;
    private int reservedHeight;

    private float radius;

    private ColorFilter colorFilter;

    private boolean viewReady;
    private boolean pendingUpdate;

    private boolean borderOverlay;
    private boolean disableCircularTransform;

    private final RectF contentBounds = new RectF();
    private int outerStrokeWidth;
    private int outerStrokeColor;
    private int innerStrokeWidth;
    private int innerStrokeColor;
    private int totalStrokeWidth;

    public CommonAvatarView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Reads both stroke widths and colours; widths absent from the attributes stay 0. The
     * one-argument constructor reads no attributes, so its strokes are zero.
     */
    public CommonAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("CommonAvatarView"));
            outerStrokeWidth = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("CommonAvatarView_outerStrokeWidth"), outerStrokeWidth);
            outerStrokeColor = typedArray.getColor(ResourceHelper.getStyleableIndex("CommonAvatarView_outerStrokeColor"), outerStrokeColor);
            innerStrokeWidth = typedArray.getDimensionPixelSize(ResourceHelper.getStyleableIndex("CommonAvatarView_InnerStrokeWidth"), innerStrokeWidth);
            innerStrokeColor = typedArray.getColor(ResourceHelper.getStyleableIndex("CommonAvatarView_InnerStrokeColor"), innerStrokeColor);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        totalStrokeWidth = outerStrokeWidth + innerStrokeWidth;
        initialize();
    }

    public CommonAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * super.setScaleType bypasses this class's override; pendingUpdate carries any update asked
     * for before the view was ready and runs it now.
     */
    private void initialize() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        viewReady = true;
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds both strokes on each side; e.g. outer 2 and inner 3 px turn a 100x100 measurement
        // into 110x110.
        totalBorderWidth = (outerStrokeWidth + innerStrokeWidth) * 2;
        setMeasuredDimension(getMeasuredWidth() + totalBorderWidth, getMeasuredHeight() + totalBorderWidth);
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only CENTER_CROP is accepted, matching the crop done in updateShaderMatrix; any other
        // type throws.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (disableCircularTransform) {
            super.onDraw(canvas);
        } else if (sourceBitmap != null) {
            // With no bitmap, e.g. a null drawable or a failed conversion, nothing is drawn.
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }

    @Override
    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    @Override
    public void setBorderOverlay(boolean borderOverlay) {
        // Only a real change triggers a shader update.
        if (borderOverlay != this.borderOverlay) {
            this.borderOverlay = borderOverlay;
            updateShader();
        }
    }

    @Override
    public boolean isDisableCircularTransformation() {
        return disableCircularTransform;
    }

    @Override
    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (this.disableCircularTransform != disableCircularTransformation) {
            this.disableCircularTransform = disableCircularTransformation;
            // The bitmap is dropped when the transform is turned off and rebuilt from the drawable
            // when it is turned on.
            refreshSourceBitmap();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        refreshSourceBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshSourceBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        refreshSourceBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        refreshSourceBitmap();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Kept in this class and set on the shader paint, since in circular mode onDraw does not
        // use the parent's drawing.
        if (cf != colorFilter) {
            colorFilter = cf;
            applyColorFilter();
            invalidate();
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    private void applyColorFilter() {
        // paint would be null if this ran during the superclass constructor, before this class's
        // field initialisers.
        if (paint != null) {
            paint.setColorFilter(colorFilter);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // A bitmap drawable is used directly without redrawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // Colour drawables have no intrinsic size, so a 2x2 bitmap is filled and then
                // scaled up by the shader matrix.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // Drawables without an intrinsic size report -1, which makes createBitmap throw;
                // the catch then returns null and nothing circular is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void refreshSourceBitmap() {
        if (disableCircularTransform) {
            sourceBitmap = null;
        } else {
            sourceBitmap = drawableToBitmap(getDrawable());
        }
        updateShader();
    }

    private void updateShader() {
        if (!viewReady) {
            // Before initialize the request is only recorded; afterwards work starts once either
            // dimension is non-zero.
            pendingUpdate = true;
        } else if (getWidth() != 0 || getHeight() != 0) {

            if (sourceBitmap == null) {
                invalidate();
            } else {

                // CLAMP extends edge pixels outward; with the centre-crop matrix the scaled bitmap
                // covers the whole circle.
                bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setAntiAlias(true);
                paint.setShader(bitmapShader);
                // The bitmap's own size is used for scaling.
                bitmapHeight = sourceBitmap.getHeight();
                bitmapWidth = sourceBitmap.getWidth();
                imageBounds.set(computeImageBounds());
                contentBounds.set(imageBounds);

                Math.min((contentBounds.height() - totalStrokeWidth) / 2.0F, (contentBounds.width() - totalStrokeWidth) / 2.0F);

                circleBounds.set(contentBounds);

                if (totalStrokeWidth > 0) {
                    // Each side shrinks by one pixel less than the combined strokes; e.g. a
                    // 110x110 view with strokes 2 and 3 gives bounds 4..106 and radius 51.
                    circleBounds.inset(totalStrokeWidth - 1, totalStrokeWidth - 1);
                }

                radius = Math.min(circleBounds.height() / 2, circleBounds.width() / 2);
                applyColorFilter();
                updateShaderMatrix();
                invalidate();
            }
        }
    }

    /**
     * Largest square inside the padding, centred along the spare axis; e.g. 120x100 with no
     * padding gives (10,0) to (110,100).
     */
    private RectF computeImageBounds() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sideLength = Math.min(availableWidth, availableHeight);

        float left = (availableWidth - sideLength) / 2.0F + getPaddingLeft();
        float top = (availableHeight - sideLength) / 2.0F + getPaddingTop();

        return new RectF(left, top, sideLength + left, sideLength + top);
    }

    private void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;
        shaderMatrix.set(null);
        // Compares aspect ratios by cross-multiplying: a bitmap wider than the circle is scaled to
        // its height and centred horizontally, otherwise scaled to its width and centred
        // vertically.
        if (bitmapWidth * circleBounds.height() > circleBounds.width() * bitmapHeight) {
            scale = circleBounds.height() / (float) bitmapHeight;
            dx = (circleBounds.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = circleBounds.width() / (float) bitmapWidth;
            dx = 0;
            dy = (circleBounds.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating, then moved to the circle's corner;
        // e.g. a 400x200 bitmap in a 100 px circle at left 4 scales by 0.5, dx -50 becomes -49,
        // and the image starts at x -45.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + circleBounds.left, (int) (dy + 0.5f) + circleBounds.top);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }
}

/* Stand-in for Scissors' CropView (stubs/): small working replacement, shows a bitmap filling a centred
   square viewport (drag to move it), dims the rest, and crop() cuts out what the viewport shows. */
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The viewport is always a centred square on the shorter side in this stub, whereas Scissors'
 * CropView lets its viewport ratio be set.
 */
public class CropView extends ImageView {

    private Bitmap bitmap;
    private final RectF viewport = new RectF();
    private final Paint shade = new Paint();
    private float scale = 1f;
    private float dx;
    private float dy;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        shade.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fit();
    }

    /** The part of the bitmap inside the viewport, at the bitmap's own resolution; null without one. */
    public synchronized Bitmap crop() {
        if (bitmap == null || viewport.isEmpty()) {
            return null;
        }
        Rect src = new Rect(
                Math.round((viewport.left - dx) / scale), Math.round((viewport.top - dy) / scale),
                Math.round((viewport.right - dx) / scale), Math.round((viewport.bottom - dy) / scale));
        if (!src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || src.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Centres the square viewport and scales the bitmap to just cover it. */
    private synchronized void fit() {
        int w = getWidth();
        int h = getHeight();
        float side = Math.min(w, h);
        viewport.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        if (bitmap == null || side == 0) {
            return;
        }
        scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        dx = (w - bitmap.getWidth() * scale) / 2;
        dy = (h - bitmap.getHeight() * scale) / 2;
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Only a one-finger drag moves the image here; Scissors' CropView also zooms with a pinch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            synchronized (this) {
                // Keep the image covering the viewport.
                float w = bitmap.getWidth() * scale;
                float h = bitmap.getHeight() * scale;
                dx = Math.min(viewport.left, Math.max(viewport.right - w, dx + event.getX() - lastX));
                dy = Math.min(viewport.top, Math.max(viewport.bottom - h, dy + event.getY() - lastY));
                applyMatrix();
            }
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, viewport.top, shade);
        canvas.drawRect(0, viewport.bottom, w, h, shade);
        canvas.drawRect(0, viewport.top, viewport.left, viewport.bottom, shade);
        canvas.drawRect(viewport.right, viewport.top, w, viewport.bottom, shade);
    }
}

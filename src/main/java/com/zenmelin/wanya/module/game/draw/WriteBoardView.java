/*
 * Drawing board that paints strokes into an offscreen bitmap the size of the view and copies that
 * bitmap to the screen in onDraw. Local touches are drawn only when drawing is enabled and a
 * listener is set; they use the pen mode and colour held in DrawPenState and are then forwarded to
 * the listener. Strokes received from other players go through applyPaint, which scales their
 * coordinates from the sender's canvas size. Both paths share stroke, which joins each point to
 * the previous one, so each stroke's points must arrive as START, then MOVE, then UP.
 */
package com.zenmelin.wanya.module.game.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;

/**
 * 画板。作画的人在这里落笔，每个触点交给 presenter 发出；其他人的画板按收到的 DrawPaint 重画，
 * 坐标按对方画布和本画布的宽高比例换算。
 */
public class WriteBoardView extends View {

    /**
     * One stroke paint is shared by local and remote strokes. stroke sets its width and colour
     * again before every segment, because the two sources can use different pens.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * The previous point of the current stroke, shared by local and remote strokes. Each new
     * segment starts here.
     */
    private float lastX, lastY;

    private boolean drawEnabled;
    private DrawGameContract.DrawExhibitionListener listener;

    public WriteBoardView(Context context) {
        this(context, null);
    }

    public WriteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setListener(DrawGameContract.DrawExhibitionListener listener) {
        this.listener = listener;
    }

    /**
     * 只有作画的人可以落笔
     */
    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height is skipped because a bitmap needs positive dimensions. Each
        // resize replaces the bitmap with a new blank one, so anything drawn before is not carried
        // over.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views, so a player who is not drawing
        // neither draws nor sends points.
        if (!drawEnabled || listener == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each point is drawn locally first and then handed to the listener, so the
                // drawer's own board does not wait on the round trip.
                stroke(Defined.FingerStatus.START, x, y, DrawPenState.penMode, DrawPenState.colorIndex);
                listener.onTouchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke(Defined.FingerStatus.MOVE, x, y, DrawPenState.penMode, DrawPenState.colorIndex);
                listener.onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is treated like UP, so an interrupted gesture still finishes its stroke with
            // a final segment.
            case MotionEvent.ACTION_CANCEL:
                stroke(Defined.FingerStatus.UP, x, y, DrawPenState.penMode, DrawPenState.colorIndex);
                listener.onTouchEnd(x, y);
                break;
        }
        return true;
    }

    /**
     * 别人的一笔：清屏，或换算到本画布后落笔
     */
    public void applyPaint(Draw.DrawPaint drawPaint) {
        if (drawPaint.getCmd() == Defined.PenCmd.CLEAR) {
            clear();
            return;
        }
        // The scale is this board's size divided by the sender's canvas size. For example, a
        // sender width of 540 on a board 1080 wide gives 2, and a point at x=100 lands at 200. A
        // canvas size of zero or less leaves coordinates unscaled.
        float scaleX = drawPaint.getCanvasW() > 0 ? getWidth() / drawPaint.getCanvasW() : 1f;
        float scaleY = drawPaint.getCanvasH() > 0 ? getHeight() / drawPaint.getCanvasH() : 1f;
        stroke(drawPaint.getFinger(), drawPaint.getPointX() * scaleX, drawPaint.getPointY() * scaleY,
                drawPaint.getPenMode(), drawPaint.getColor());
    }

    private void stroke(Defined.FingerStatus status, float x, float y, Defined.PenMode penMode, int colorIndex) {
        // Before the first size change there is no canvas, so the point is dropped and lastX/lastY
        // keep their old values.
        if (canvas == null) return;
        // START only records the point. Each MOVE or UP draws a segment from the previous point,
        // so START followed by two MOVEs draws two segments.
        if (status != Defined.FingerStatus.START) {
            paint.setStrokeWidth(DrawPenState.applyPenMode(penMode));
            paint.setColor(DrawPenState.applyColorIndex(colorIndex));
            canvas.drawLine(lastX, lastY, x, y, paint);
            invalidate();
        }
        lastX = x;
        lastY = y;
    }

    public void clear() {
        if (bitmap != null) {
            // Clearing erases to transparent rather than to a colour, so whatever lies behind the
            // view shows through.
            bitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    /**
     * 当前画面，用于保存这一轮的画
     */
    public Bitmap getBitmap() {
        // This returns the live bitmap field itself, so later strokes or a resize change or
        // replace what the caller holds.
        return bitmap;
    }
}

/*
 * Draws lyrics three rows at a time: the current line centred, larger and in the highlight colour,
 * with one line above and one below. setLrcRows replaces the lines and goes back to the first one.
 * seekTo picks the current line from a play position in milliseconds and redraws only when that
 * line changes. While there are no lines, one centred message is drawn, chosen by the downloading
 * flag.
 */
package com.zenmelin.wanya.widget.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the lyric line being sung in the middle, highlighted, with the lines before and after it.
 * seekTo moves to the line of a play position.
 */
public class LrcView extends View {

    /**
     * Number of lines drawn on each side of the current line; onMeasure and onDraw both use it.
     */
    private static final int SIDE_LINES = 1;

    private final List<LrcLine> lines = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int currentLine;
    private boolean downloading;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14sp in pixels; the current line is 15% larger, and each row is 1.8 text sizes tall.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(Color.WHITE);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize * 1.15f);
        currentPaint.setColor(0xFFEF465F);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        lineHeight = textSize * 1.8f;
    }

    public void setLrcRows(List<LrcLine> rows) {
        lines.clear();
        if (rows != null) {
            lines.addAll(rows);
        }
        currentLine = 0;
        invalidate();
    }

    public void setDownLoadingStatus(boolean downloading) {
        this.downloading = downloading;
        invalidate();
    }

    /**
     * No lyrics, nothing loading.
     */
    public void reset() {
        lines.clear();
        currentLine = 0;
        downloading = false;
        invalidate();
    }

    /**
     * Moves to the last line starting at or before progress (ms). The two flags tell whether the
     * seek came from a seek bar and from the user; the view moves the same way either way.
     */
    public void seekTo(int progress, boolean fromSeekBar, boolean fromUser) {
        int line = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getTime() <= progress) {
                line = i;
            } else {
                break;
            }
        }
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three rows of lineHeight, which resolveSize may cut down to what the parent
        // allows.
        int height = (int) (lineHeight * (SIDE_LINES * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        // Moves the baseline so the middle of the text, not its baseline, sits at the view centre;
        // ascent is negative, so this adds about half the text height.
        float centerY = getHeight() / 2f - (normalPaint.descent() + normalPaint.ascent()) / 2f;
        if (lines.isEmpty()) {
            canvas.drawText(downloading ? "歌词加载中..." : "暂无歌词", centerX, centerY, normalPaint);
            return;
        }
        // Indices before the first line or after the last are skipped, so the first line has
        // nothing drawn above it.
        for (int i = currentLine - SIDE_LINES; i <= currentLine + SIDE_LINES; i++) {
            if (i < 0 || i >= lines.size()) {
                continue;
            }
            float y = centerY + (i - currentLine) * lineHeight;
            canvas.drawText(lines.get(i).getContent(), centerX, y, i == currentLine ? currentPaint : normalPaint);
        }
    }
}

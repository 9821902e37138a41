/*
 * Draws a ring gauge for a progress value. setProgress clamps the value and invalidates the view.
 * onDraw then fits a square ring into the padded area and draws the full track circle, followed by
 * the progress arc on top of it. Both paints share the one stroke width set in the constructor.
 */
package com.torrebex.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress gauge: a faint full circle with an arc over it from the top, clockwise, for
 * progress out of 100.
 */
public class CircularSeekBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Kept within 0..100 by setProgress; starts at 0.
     */
    private int progress;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 6 dp converted to pixels: at density 2.0 the stroke is 12 px.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // White with alpha 60 of 255, so the track stays faint under the arc.
        trackPaint.setColor(Color.argb(60, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0, 168, 224));
    }

    /** Sets the progress, 0 to 100; values outside are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        // The ring uses the smaller padded side and is centred along the other: a 200 by 100 view
        // with no padding gives size 100, left 50 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Inset by half the stroke so the stroke is drawn inside the square; with a 12 px stroke
        // the example above gives bounds 56, 6, 144, 94.
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, trackPaint);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise: progress 25
        // gives 90 degrees. The 360f keeps the division in floats.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}

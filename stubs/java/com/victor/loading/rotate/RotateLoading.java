/*
 * Stand-in for com.victor.loading.rotate.RotateLoading, a loading-spinner library that no registry
 * serves: a View that draws an arc turning while it is started and nothing once it is stopped.
 */
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * While started, draws a 270-degree arc in the largest centred square and turns its start by 8
 * degrees each frame, requesting the next frame; stopped, it draws nothing.
 */
public class RotateLoading extends View {

    private static final int ARC_COLOR = 0xFF2196F3;
    private static final float STEP_DEGREES = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean started;
    private float angle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ARC_COLOR);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, angle, 270, false, paint);
        angle = (angle + STEP_DEGREES) % 360;
        postInvalidateOnAnimation();
    }
}

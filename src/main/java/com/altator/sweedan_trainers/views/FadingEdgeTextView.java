/*
 * TextView with a 100 px vertical fading edge. Every constructor calls init. The bottom fade
 * strength is fixed at full, so the bottom edge fades even when no more text lies below, while the
 * top keeps the default strength.
 */
package com.altator.sweedan_trainers.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class FadingEdgeTextView extends TextView {
    public FadingEdgeTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFadingEdgeLength(100);
        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // 1 is the maximum strength, so the bottom edge is always drawn fully faded.
        return 1;
    }

    public FadingEdgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public FadingEdgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

package com.altator.sweedan_trainers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns each page about its vertical centre line in proportion to its distance from the centre:
 * the centred page is flat, and a page one width away is turned MAX_ROTATION degrees.
 */
public class RotatingPagesTransformation implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 45f;

    @Override
    public void transformPage(View view, float position) {
        // Pages further than one width away are off screen and stay at the full turn.
        float clamped = Math.max(-1f, Math.min(1f, position));
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(clamped * MAX_ROTATION);
    }
}

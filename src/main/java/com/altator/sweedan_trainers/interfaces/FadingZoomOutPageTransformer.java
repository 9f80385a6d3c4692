package com.altator.sweedan_trainers.interfaces;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages within one page width of centre shrink toward MIN_SCALE and fade toward MIN_ALPHA. Pages
 * further out are hidden.
 */
public class FadingZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            // Example: position 0.5 gives scale 0.925 and, after the closing setAlpha, alpha 0.75.
            // Position -1 or 1 gives scale 0.85 and alpha 0.5.
            if (position <= 0) { // [-1,0]
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1.0f - position);
                view.setPivotX(pageWidth * 0.5f);
                view.setScaleY(scaleFactor);
            } else if (position <= 1) { // (0,1]
                view.setAlpha(1.0f - position);
                view.setPivotY(pageHeight * 0.5f);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
            // Fade the page relative to its size
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}

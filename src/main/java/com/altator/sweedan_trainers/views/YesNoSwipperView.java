/*
 * Swipe area that reports a horizontal drag beyond 50 px as LEFT or RIGHT. Two gradient overlays,
 * sized in onMeasure to cover the view, fade in while dragging: green for left and red for right.
 * They are cleared on release. setGrey, setRed and setGreen reset the overlays, and the last two
 * also set a solid background colour.
 */
package com.altator.sweedan_trainers.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.enums.Direction;
import com.altator.sweedan_trainers.interfaces.OnSlideCompleteListener;

public class YesNoSwipperView extends RelativeLayout {

    public YesNoSwipperView(Context context) {
        super(context);
        init();
    }

    public YesNoSwipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YesNoSwipperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextView redView;
    private TextView greenView;

    /**
     * Green is added before red, so red draws on top. Both start fully transparent.
     */
    private void init() {
        redView = new TextView(getContext());
        greenView = new TextView(getContext());

        greenView.setBackgroundResource(R.drawable.green_grad_rect);
        redView.setBackgroundResource(R.drawable.red_grad_rect);

        // 100x100 is only an initial size; onMeasure stretches both overlays to the view.
        LayoutParams greenParams = new LayoutParams(
                100, 100);
        greenView.setLayoutParams(greenParams);
        LayoutParams redParams = new LayoutParams(
                100, 100);
        redView.setLayoutParams(redParams);

        greenView.setAlpha(0);
        redView.setAlpha(0);

        addView(greenView);
        addView(redView);
    }

    /**
     * Start of the current touch, set on ACTION_DOWN. While it is NaN, every difference is NaN and
     * every threshold comparison is false.
     */
    float historicX = Float.NaN, historicY = Float.NaN;
    /**
     * Horizontal distance in pixels that a drag must exceed.
     */
    static final int TRIGGER_DELTA = 50;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception only logs, so children still receive events normally.
        Log.d("InterceptTOUCH", event.toString());

        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.d("TOUCH", e.toString());
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                historicX = e.getX();
                historicY = e.getY();
                // Returning true claims the gesture, so the later move and up events arrive here.
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Overlays clear on release or cancel, whether or not the swipe counts.
                greenView.setAlpha(0);
                redView.setAlpha(0);

                // Only X is compared. A move of -60 px reports LEFT, +60 px reports RIGHT, and
                // anything within ±50 px falls through to the superclass.
                if (e.getX() - historicX < -TRIGGER_DELTA) {
                    onSlideComplete(Direction.LEFT);
                    return true;
                } else if (e.getX() - historicX > TRIGGER_DELTA) {
                    onSlideComplete(Direction.RIGHT);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (e.getX() - historicX < -TRIGGER_DELTA) {
                    // Green fades in from the threshold. At -75 px, |-75 + 50| / 50 = 0.5, and
                    // alpha is capped at 1 from -100 px onwards.
                    float alpha = Math.abs(e.getX() - historicX + TRIGGER_DELTA)/TRIGGER_DELTA;
                    if (alpha > 1)
                        alpha = 1;
                    greenView.setAlpha(alpha);
                    redView.setAlpha(0);
                    return true;
                } else if (e.getX() - historicX > TRIGGER_DELTA) {
                    // At +80 px, (80 - 50) / 50 = 0.6 red, capped at 1 from +100 px onwards.
                    float alpha = (e.getX() - historicX - TRIGGER_DELTA)/TRIGGER_DELTA;
                    if (alpha > 1)
                        alpha = 1;
                    redView.setAlpha(alpha);
                    greenView.setAlpha(0);
                    return true;
                }
                break;
            default:
                return super.onTouchEvent(e);
        }

        return super.onTouchEvent(e);
    }

    private void onSlideComplete(Direction direction) {

        if (onSlideCompleteListener != null) {
            onSlideCompleteListener.onSlideComplete(this, direction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both overlays take the view's measured size so they cover it completely, and
        // requestLayout applies the new sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = greenView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams = redView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        requestLayout();
    }

    private OnSlideCompleteListener onSlideCompleteListener;

    public void setOnSlideCompleteListener(OnSlideCompleteListener onSlideCompleteListener) {
        this.onSlideCompleteListener = onSlideCompleteListener;
    }

    /**
     * Clears only the overlays; the background colour is left as it is.
     */
    public void setGrey() {
        redView.setAlpha(0);
        greenView.setAlpha(0);
    }

    public void setRed() {
        setGrey();
        // Opaque red ARGB background, shown after the overlays are cleared.
        this.setBackgroundColor(0xfff04f4f);
    }

    public void setGreen() {
        setGrey();
        // Opaque green ARGB background, shown after the overlays are cleared.
        this.setBackgroundColor(0xff04bd5a);
    }
}

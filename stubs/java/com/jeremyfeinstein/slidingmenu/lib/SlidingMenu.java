/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves: the side menu panel. attachToActivity wraps the activity's content in a frame holding
 * the content, a dimming layer and this panel; the panel stays GONE until shown and then slides in
 * from its side, leaving the behind offset of the content uncovered. A tap on the dimmed content
 * closes it. In TOUCHMODE_MARGIN a drag that starts within the margin threshold of the panel's
 * side opens it (a threshold of 0 turns that off). The shadow settings are kept but not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final int touchSlop;
    private int mode;
    private int touchModeAbove;
    private int marginThreshold;
    private int shadowWidth;
    private int shadowDrawableRes;
    private int behindOffset;
    private float fadeDegree;
    private View dim;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setVisibility(GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setTouchmodeMarginThreshold(int marginThreshold) {
        this.marginThreshold = marginThreshold;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawableRes = resId;
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Puts the activity's content and this panel (over it) into one frame. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout frame = new FrameLayout(activity) {
            private float downX;
            private boolean fromMargin;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (!showing && touchModeAbove == TOUCHMODE_MARGIN && marginThreshold > 0) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        downX = ev.getX();
                        fromMargin = mode == RIGHT ? downX >= getWidth() - marginThreshold : downX <= marginThreshold;
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && fromMargin) {
                        float towardsContent = mode == RIGHT ? downX - ev.getX() : ev.getX() - downX;
                        if (towardsContent > touchSlop) {
                            fromMargin = false;
                            showMenu(true);
                            return true;
                        }
                    }
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            frame.addView(child);
        }
        dim = new View(activity);
        dim.setBackgroundColor(Color.BLACK);
        dim.setAlpha(fadeDegree);
        dim.setVisibility(GONE);
        dim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(true);
            }
        });
        frame.addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams panel = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) {
            panel.leftMargin = behindOffset;
        } else {
            panel.rightMargin = behindOffset;
        }
        frame.addView(this, panel);
        content.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public void toggle(boolean animate) {
        if (showing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    public void showMenu(boolean animate) {
        showing = true;
        setVisibility(VISIBLE);
        if (dim != null) {
            dim.setVisibility(VISIBLE);
        }
        animate().cancel();
        if (animate) {
            setTranslationX(hiddenTranslation());
            animate().translationX(0);
        } else {
            setTranslationX(0);
        }
    }

    public void showContent(boolean animate) {
        showing = false;
        if (dim != null) {
            dim.setVisibility(GONE);
        }
        animate().cancel();
        if (animate) {
            animate().translationX(hiddenTranslation()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!showing) {
                        setVisibility(GONE);
                    }
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    /** The shift that puts the panel just outside its side of the screen. */
    private float hiddenTranslation() {
        int width = getWidth();
        if (width == 0 && getParent() != null) {
            width = ((View) getParent()).getWidth() - behindOffset;
        }
        return mode == RIGHT ? width : -width;
    }
}

package com.altator.sweedan_trainers.CardsSwipper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.altator.sweedan_trainers.enums.Direction;
import com.altator.sweedan_trainers.interfaces.MyActionListener;

/**
 * Lets one card be dragged by touch; the constructor makes it the card's touch listener. Let go
 * more than a third of the card's width from where the drag began, the card flies out to that
 * side and hides, and onSwipAway gets Direction.LEFT or RIGHT. A shorter drag springs back, and a
 * tap clicks the card.
 */
public class CardSwipListener implements View.OnTouchListener {

    private static final float MAX_ROTATION = 15f;
    private static final int ANIMATION_DURATION = 250;

    private final View card;
    private final int touchSlop;
    private MyActionListener onSwipAway;
    private float downX, downY;
    private boolean swipedAway;

    public CardSwipListener(View card) {
        this.card = card;
        touchSlop = ViewConfiguration.get(card.getContext()).getScaledTouchSlop();
        card.setOnTouchListener(this);
    }

    public void setOnSwipAway(MyActionListener onSwipAway) {
        this.onSwipAway = onSwipAway;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (swipedAway)
            return false;
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The views around the card, such as a pager, must not take the drag.
                if (card.getParent() != null)
                    card.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                card.setTranslationY(dy);
                card.setRotation(MAX_ROTATION * dx / Math.max(1, card.getWidth()));
                onDrag(Math.max(-1f, Math.min(1f, dx / threshold())));
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > threshold()) {
                    swipAway(dx < 0 ? Direction.LEFT : Direction.RIGHT);
                } else {
                    springBack();
                    if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop)
                        card.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
        }
        return false;
    }

    /**
     * Sends the card out to the left, as a drag past the threshold would.
     */
    public void selectLeft() {
        if (!swipedAway)
            swipAway(Direction.LEFT);
    }

    /**
     * Called while the card is dragged, from -1 (at the left threshold) to 1 (at the right one).
     */
    protected void onDrag(float progress) {
    }

    private float threshold() {
        return Math.max(1, card.getWidth()) / 3f;
    }

    private void springBack() {
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIMATION_DURATION);
        onDrag(0);
    }

    /**
     * The listener is told at once; the flight out is only shown, so a caller may send several
     * cards away in a row.
     */
    private void swipAway(Direction direction) {
        swipedAway = true;
        int side = direction == Direction.LEFT ? -1 : 1;
        card.animate().translationX(side * 2f * Math.max(card.getWidth(), touchSlop))
                .rotation(side * MAX_ROTATION).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        card.setVisibility(View.GONE);
                    }
                });
        if (onSwipAway != null)
            onSwipAway.onAction(direction);
    }
}

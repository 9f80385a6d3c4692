package com.altator.sweedan_trainers.CardsSwipper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.altator.sweedan_trainers.enums.Direction;
import com.altator.sweedan_trainers.interfaces.MyActionListener;

import java.util.ArrayList;

/**
 * Shows the adapter's first MAX_VISIBLE items as a stack of cards, the first item on top. The top
 * card is dragged by touch (CardSwipListener); sent out to a side, by a drag or selectLeft, the
 * fling listener gets that side's exit with the item, then removes it from the adapter, and the
 * stack is rebuilt from what is left. A tap on the top card is an item click.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    private static final int MAX_VISIBLE = 3;
    /**
     * How far, in dp, each card lies below the one above it.
     */
    private static final float STACK_OFFSET = 8f;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener onItemClickListener;
    private CardSwipListener topCardListener;
    private View topCard;
    /**
     * Cards sent out whose flight is still shown; they stay above the rebuilt stack until hidden.
     */
    private final ArrayList<View> leavingCards = new ArrayList<>();
    private boolean dataChanged;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Only the top card can be shown");
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The top card's listener, for the current adapter contents. Once the stack is empty, the last
     * top card's listener is kept, and its card is already gone.
     */
    public CardSwipListener getTopCardListener() {
        if (dataChanged) {
            buildStack();
            requestLayout();
        }
        return topCardListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged)
            buildStack();
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            card.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            card.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        }
    }

    private void buildStack() {
        dataChanged = false;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!leavingCards.contains(child) || child.getVisibility() != VISIBLE) {
                leavingCards.remove(child);
                removeViewInLayout(child);
            }
        }
        int count = adapter == null ? 0 : Math.min(MAX_VISIBLE, adapter.getCount());
        float offset = STACK_OFFSET * getResources().getDisplayMetrics().density;
        // Added from the bottom card up, beneath any card still flying out.
        for (int i = count - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            card.setTranslationY(i * offset);
            card.setScaleX(1f - 0.04f * i);
            addViewInLayout(card, count - 1 - i, generateDefaultLayoutParams(), true);
        }
        if (count > 0) {
            topCard = getChildAt(count - 1);
            final View card = topCard;
            topCardListener = new CardSwipListener(card) {
                @Override
                protected void onDrag(float progress) {
                    flingListener.onScroll(progress);
                }
            };
            topCardListener.setOnSwipAway(new MyActionListener() {
                @Override
                public void onAction(Object direction) {
                    leavingCards.add(card);
                    cardExited(direction == Direction.LEFT);
                }
            });
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClicked(0, adapter.getItem(0));
                }
            });
        } else {
            topCard = null;
        }
    }

    private void cardExited(boolean left) {
        Object item = adapter.getItem(0);
        if (left)
            flingListener.onLeftCardExit(item);
        else
            flingListener.onRightCardExit(item);
        flingListener.removeFirstObjectInAdapter();
        // Reported once fewer items are left than the stack shows.
        if (adapter.getCount() < MAX_VISIBLE)
            flingListener.onAdapterAboutToEmpty(adapter.getCount());
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * How far the top card is dragged, from -1 (far enough left to leave) to 1 (right).
         */
        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }
}

/*
 * Creates one child per adapter item each time the adapter is set or reports a change, and then
 * places the children row by row in two passes. onMeasure measures each child at its span's width
 * and adds up the row heights; onLayout walks the children in the same order with the same wrap
 * rule to position them. Views are never reused, and selection does nothing. An adapter that
 * implements CalculateChildrenPosition is called back during layout with each child's row and
 * column.
 */
package com.altator.sweedan_trainers.views.draggable_listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays its adapter's views out in rows of android:numColumns columns (2 when
 * unset). A view takes as many columns as the span of its LayoutParams; one that does not fit in
 * what is left of a row starts the next row.
 */
public class SpanVariableGridView extends AdapterView<ListAdapter> {

    /** An adapter that implements this is told where each of its views was placed. */
    public interface CalculateChildrenPosition {
        /**
         * Row and column are zero-based, and column counts from the start edge, so in
         * right-to-left layouts column 0 is the rightmost.
         */
        void onCalculatePosition(View view, int position, int row, int column);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Read through spanOf, which clamps it to 1..numColumns, so a span of 5 in a 3-column grid
         * fills one whole row.
         */
        public int span = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Only the grid's own params carry a span over; any other source keeps its width and
            // height and gets span 1.
            if (source instanceof LayoutParams) {
                span = ((LayoutParams) source).span;
            }
        }
    }

    private final int numColumns;
    private ListAdapter adapter;

    /**
     * A change and an invalidation both rebuild every child from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public SpanVariableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        int columns = a.getInt(0, 2);
        a.recycle();
        // Without android:numColumns, getInt yields 2, and a value of zero or less also falls back
        // to 2, so the column width division never divides by zero.
        numColumns = columns > 0 ? columns : 2;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        // No selection is kept, so this is always null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillChildren() {
        // The children are removed and added "in layout" to avoid a layout request for each one;
        // the single requestLayout at the end covers the whole rebuild.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView means each item gets a new view on every rebuild.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // An item view without params gets match-parent width and wrap-content height;
                // onMeasure sets the width exactly anyway.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The params are wrapped in the grid's LayoutParams so spanOf can read a span, which
            // is 1 unless the item supplied one.
            addViewInLayout(child, -1, lp instanceof LayoutParams ? lp : new LayoutParams(lp), true);
        }
        requestLayout();
        invalidate();
    }

    private int spanOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int span = lp instanceof LayoutParams ? ((LayoutParams) lp).span : 1;
        return Math.max(1, Math.min(span, numColumns));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: 1000 px with no padding and 3 columns gives 333 px columns and leaves
        // 1 px unused.
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / numColumns;
        int column = 0;
        int rowHeight = 0;
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int span = spanOf(child);
            // Wrap rule: with 3 columns, spans 2 then 2 put the second child on a new row, and the
            // finished row adds its tallest child's height.
            if (column + span > numColumns) {
                height += rowHeight;
                column = 0;
                rowHeight = 0;
            }
            // A fixed height is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative, so
            // the child chooses its own height without limit.
            int childHeight = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(columnWidth * span, MeasureSpec.EXACTLY),
                    childHeight >= 0 ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column += span;
        }
        // The last row's height is added here because the loop adds a row only when it wraps;
        // resolveSize keeps the total within the parent's height spec.
        setMeasuredDimension(width, resolveSize(height + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / numColumns;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int column = 0;
        int row = 0;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int span = spanOf(child);
            if (column + span > numColumns) {
                rowTop += rowHeight;
                row++;
                column = 0;
                rowHeight = 0;
            }
            // Width 900 with no padding and 3 columns gives 300 px columns; column 1 with span 2
            // starts at 300 left to right, and at 900 - 300*3 = 0 right to left.
            int childLeft = rtl ? getWidth() - getPaddingRight() - columnWidth * (column + span)
                    : getPaddingLeft() + columnWidth * column;
            child.layout(childLeft, rowTop, childLeft + child.getMeasuredWidth(), rowTop + child.getMeasuredHeight());
            // Called for every child on every layout pass, so an adapter may hear about the same
            // item many times.
            if (adapter instanceof CalculateChildrenPosition) {
                ((CalculateChildrenPosition) adapter).onCalculatePosition(child, i, row, column);
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column += span;
        }
    }
}

package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.wrapper.MultibleChoiceWrapper;

import java.util.ArrayList;

/**
 * The choices of a sort question in the order the user gives them; only the first count are shown.
 * A long press picks a row up, moving the finger carries it through the list, and letting go
 * reports the drag to onDraged and refreshes.
 */
public class SortChoicesListAdapter extends ArrayAdapter<MultibleChoiceWrapper> {

    private static final int NO_DRAG = -1;

    private final ArrayList<MultibleChoiceWrapper> choices;
    private final int count;
    private OnActionListener onDraged;
    private OnActionListener noRefresh;
    private int draggedPosition = NO_DRAG;
    private boolean moved;

    public SortChoicesListAdapter(Context context, ArrayList<MultibleChoiceWrapper> choices, int count) {
        super(context, android.R.layout.simple_list_item_1, choices);
        this.choices = choices;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText((position + 1) + ". " + getItem(position).title);
        // The row being carried is shown faded.
        row.setAlpha(position == draggedPosition ? 0.5f : 1f);
        return row;
    }

    public void setOnDraged(OnActionListener onDraged) {
        this.onDraged = onDraged;
    }

    /**
     * Called by refresh with the choices in their current order.
     */
    public void setNoRefresh(OnActionListener noRefresh) {
        this.noRefresh = noRefresh;
    }

    /**
     * Shows the current order again and hands it to the refresh listener.
     */
    public void refresh() {
        notifyDataSetChanged();
        noRefresh.onAction(choices);
    }

    /**
     * Lets the rows of listView, which shows this adapter, be reordered by long press and drag.
     */
    public void setListViewDragable(final ListView listView) {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                draggedPosition = position;
                moved = false;
                // The pager or card around the list must not take the drag.
                listView.requestDisallowInterceptTouchEvent(true);
                notifyDataSetChanged();
                return true;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (draggedPosition == NO_DRAG)
                    return false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int target = listView.pointToPosition((int) event.getX(), (int) event.getY());
                        if (target != AdapterView.INVALID_POSITION && target != draggedPosition) {
                            choices.add(target, choices.remove(draggedPosition));
                            draggedPosition = target;
                            moved = true;
                            notifyDataSetChanged();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        int dropPosition = draggedPosition;
                        draggedPosition = NO_DRAG;
                        if (moved)
                            onDraged.onAction(dropPosition);
                        refresh();
                        break;
                }
                return true;
            }
        });
    }
}

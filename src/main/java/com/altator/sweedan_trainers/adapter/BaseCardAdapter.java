/*
 * Card-deck adapter for a swipe view: allItems holds the whole deck and items the cards still on
 * the stack, so allItems.size() - items.size() is the number already swiped. Subclasses fill both
 * lists through loadForId; items is not created here and must be set before the adapter is used.
 * swipToIndex reaches a card by issuing left swipes on the SwipeFlingAdapterView, rebuilding the
 * stack first when the target lies behind the current card. The undo and unsolved-question helpers
 * compute their targets from that swiped count.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altator.sweedan_trainers.CardsSwipper.SwipeFlingAdapterView;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.dialog.CardInstructions;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardAdapter<T> extends ArrayAdapter<T> {

    /**
     * Cards not yet swiped, top first; getCount, getItem and remove work on this list only.
     */
    protected ArrayList<T> items;
    /**
     * Full deck in original order; it never shrinks here, which lets the swiped count be derived.
     */
    protected ArrayList<T> allItems = new ArrayList<T>();

    /**
     * mRes and mTextId are set only by the (Context, int, int) constructor; with any other
     * constructor they stay 0.
     */
    private int mRes;
    private int mTextId;
    private LayoutInflater mInflater;

    public BaseCardAdapter(Context context, int resource) {
        super(context, resource);
    }

    public BaseCardAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mRes = resource;
        mTextId = textViewResourceId;

    }

    public BaseCardAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public BaseCardAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public BaseCardAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public BaseCardAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public abstract void loadForId(String uniqueCode);

    public ArrayList<T> getitems() {
        return allItems;
    }

    /**
     * The work is posted to the view, after 1000 ms or at once. Forward case: with 4 swiped and
     * index 7, the loop below swipes left 3 times.
     */
    public void swipToIndex(final AdapterView<?> parent, final int index, boolean withDelay) {
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                T instance = null;
                try {
                    // The placeholder needs a public no-argument constructor on the item class; if
                    // creation fails, instance stays null and is added as it is.
                    if (allItems.size() > 0)
                        instance = (T) allItems.get(0).getClass().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int currentItemIndex = allItems.size() - items.size();
                // Rewind case: items becomes a fresh placeholder plus allItems from index on, and
                // the adapter is set on the view again. Example: 10 cards with 4 swiped and index
                // 2 give items of 1 + 8 = 9, so currentItemIndex becomes 1 and the loop issues one
                // left swipe, on the placeholder on top.
                if (currentItemIndex > index) {
                    items.clear();
                    items.add(instance);
                    notifyDataSetChanged();
                    for (int i = index; i < allItems.size(); i++) {
                        items.add(allItems.get(i));
                    }
                    notifyDataSetChanged();

                    SwipeFlingAdapterView swipeFlingAdapterView = (SwipeFlingAdapterView) parent;
                    swipeFlingAdapterView.setAdapter(BaseCardAdapter.this);

                    currentItemIndex = allItems.size() - items.size();
                }

                for (int i = currentItemIndex; i < index; i++) {
                    if (parent instanceof SwipeFlingAdapterView)
                        ((SwipeFlingAdapterView) parent).getTopCardListener().selectLeft();
                }
            }
        }, withDelay ? 1000 : 0);
    }

    /**
     * Index 0 is skipped: nothing happens when the first unanswered card is already on top or none
     * is found. i counts in items, so the swiped count is added to reach its index in allItems.
     */
    public void swipToUnSolvedQuest(AdapterView<?> parent) {
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof QuestionWrapper && ((QuestionWrapper) items.get(i)).getUserAnswer() == QuestionAnswers.none) {
                break;
            }
        }

        if (i < items.size() && i > 0) {
            swipToIndex(parent, allItems.size() - items.size() + i, true);
            Log.d("swipping to index ", "#" + i);
        }
    }

    /**
     * The index is in items, not allItems; 0 is returned both when the top card is the first
     * unanswered one and when there is none.
     */
    public int getFirstUnsolvedCardIndex() {
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof QuestionWrapper && ((QuestionWrapper) items.get(i)).getUserAnswer() == QuestionAnswers.none) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getTotalCount() {
        return allItems.size();
    }

    @Override
    public T getItem(int position) {
        // The modulo wraps positions past the end, e.g. 7 with 5 cards gives 2; an empty items
        // list makes it throw ArithmeticException.
        return items.get(position % items.size());
    }

    @Override
    public void remove(T object) {
        // Removes from items only, so the card stays in allItems and the swiped count grows by
        // one.
        items.remove(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, getItem(position));
    }

    /**
     * Binds like ArrayAdapter's own view, using mRes and mTextId, with the item passed in rather
     * than looked up; a CharSequence item is shown as it is, any other through toString.
     */
    public View getView(int position, View convertView, ViewGroup parent, T item) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        View view;
        TextView text;

        if (convertView == null) {
            // Inflated without a parent, so layout parameters from the XML root are not applied.
            view = mInflater.inflate(mRes, null, false);
        } else {
            view = convertView;
        }

        try {
            if (mTextId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(mTextId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    /**
     * The target is one card before the current one, e.g. 3 swiped gives index 2, which
     * swipToIndex handles by rebuilding; with nothing swiped it does nothing.
     */
    public void undoSwip(AdapterView parent) {
        if (allItems.size() != items.size())
            swipToIndex(parent, allItems.size() - items.size() - 1, false);
    }

    /**
     * Needs at least two swiped cards: with 10 cards and 8 left, 2 are swiped and the target is
     * index 0.
     */
    public void undoTwoSwip(AdapterView parent) {
        if (allItems.size() - 1 > items.size())
            swipToIndex(parent, allItems.size() - items.size() - 2, false);
    }

    public void showInstructions() {
        CardInstructions instructions = new CardInstructions();
        instructions.setInstructionsFileName("true_instructions.png");
        // Shown only when the adapter's context is a FragmentActivity, since the dialog needs its
        // fragment manager.
        if (getContext() instanceof FragmentActivity)
            instructions.show(((FragmentActivity) getContext()).getSupportFragmentManager(), System.currentTimeMillis() + "");
    }
}

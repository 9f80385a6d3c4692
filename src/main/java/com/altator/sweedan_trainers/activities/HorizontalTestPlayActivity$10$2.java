package com.altator.sweedan_trainers.activities;

import com.altator.sweedan_trainers.adapter.BaseCardAdapter;
import com.altator.sweedan_trainers.interfaces.MyActionListener;

/**
 * Scores the card at position in the adapter's list when the action fires.
 */
class HorizontalTestPlayActivity$10$2 implements MyActionListener {
    final HorizontalTestPlayActivity$10 owner;
    final BaseCardAdapter adapter;
    final int position;
    


    HorizontalTestPlayActivity$10$2(final HorizontalTestPlayActivity$10 horizontalTestPlayActivity$10, final BaseCardAdapter baseCardAdapter, final int n) {
        this.owner = horizontalTestPlayActivity$10;
        this.adapter = baseCardAdapter;
        this.position = n;
    }

    @Override
    public void onAction(final Object o) {


        // The modulo wraps position into the list, e.g. 7 with 5 items gives 2; an empty list
        // throws ArithmeticException.
        owner.activity.addMarks(adapter.getitems().get(position % adapter.getitems().size()));
    }
}

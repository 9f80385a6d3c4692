/*
 * Lists ExerWrapper items with stock ArrayAdapter behavior, writing each item's text into
 * exercise_name of the trainers row layout.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;

public class ExersAdapter extends ArrayAdapter<ExerWrapper> {
    public ExersAdapter(Context context) {
        super(context, R.layout.exercise_list_item_traineres, R.id.exercise_name  );
    }
}

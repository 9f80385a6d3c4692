/*
 * Lists the choices of one multiple-choice question as checkboxes, showing only the first
 * selectionsCount entries of the given list. A checkbox change is written into the choice's
 * isChecked and then reported by index through the listener from setonCheckListener, which has to
 * be set before any box is toggled.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.views.RTLCheckBox;
import com.altator.sweedan_trainers.wrapper.MultibleChoiceWrapper;

import java.util.ArrayList;

public class MultibleChoicesListAdapter extends ArrayAdapter<MultibleChoiceWrapper> {

	private final ArrayList<MultibleChoiceWrapper> choices;
	private OnActionListener onActionListener;
	private int count;

	public MultibleChoicesListAdapter(Context context,
			ArrayList<MultibleChoiceWrapper> arrayList, int selectionsCount) {
		super(context, R.layout.multible_choice_list_item, arrayList);
		count = selectionsCount;
		choices = arrayList;
	}

	@Override
	public int getCount() {
		// The row count is the count passed in, not the list size, so choices beyond it are not
		// shown.
		return count;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(getContext(),
					R.layout.multible_choice_list_item, null);

		RTLCheckBox cb = ((RTLCheckBox) convertView.findViewById(R.id.cb));
		cb.setText(getItem(position).title);
		// The callback reads the item by position when it fires, stores the new checked state,
		// then passes the position on.
		cb.setOnCheck(new MyActionListener() {
			@Override
			public void onAction(Object actionResult) {
				getItem(position).isChecked = (Boolean) actionResult;
				onActionListener.onAction(position);
			}
		});
		// Restores the stored state so a recycled row does not keep another choice's check.
		cb.setChecked(getItem(position).isChecked);

		return convertView;
	}

	public void setonCheckListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	/**
	 * Returns the list given to the constructor, including any choices beyond count.
	 */
	public ArrayList<MultibleChoiceWrapper> getChoices() {
		return choices;
	}
}

/*
 * Shows one checkbox row per choice of a single ExerWrapper and caps the number of checked choices
 * at limit. The constructor counts the choices already checked. On each box change the checked
 * choices are counted again from the wrapper. A new check past the limit is refused with a toast;
 * otherwise the state is stored, the listener given to setonCheckListener is told and the list
 * rebinds. setLimit and setonCheckListener must be called before the user changes a box.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.views.RTLCheckBox;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;

public class LimitedSelectListAdapter extends ArrayAdapter<ExerWrapper> {
    private final ExerWrapper exer;
    private int count;
    public int theSelectedCount;

    public LimitedSelectListAdapter(Context context, ExerWrapper exer) {
        super(context, R.layout.limited_select_list_item);
        int theSelectedCount = 0;
        for (int i = 0; i < exer.getChoicesCount(); i++) {
            if (exer.isChecked(i)) {
                theSelectedCount++;
            }
        }
        this.theSelectedCount = theSelectedCount;
        this.exer = exer;
        this.count = exer.getChoicesCount();
    }
@Override
    public ExerWrapper getItem(int position) {
        // Every row shares the one wrapper, and rows differ only by the choice index passed to it.
        return exer;
    }
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.limited_select_list_item, null);
        }
        final RTLCheckBox cb = (RTLCheckBox) convertView.findViewById(R.id.cb);
        cb.setText(getItem(0).getChoice(position));
        // The old listener is removed before the stored state is applied and the new one is
        // attached afterwards, so a recycled row's listener cannot act on the binding.
        cb.setOnCheck(null);
        cb.setChecked(getItem(0).isChecked(position));
        convertView.setBackgroundColor(getItem(0).isChecked(position) ? 0xFFE9E9E9 : 0x00FFFFFF);
        cb.setOnCheck(new MyActionListener() {
            @Override
            public void onAction(Object result) {
                // This count reads the wrapper before the change is stored, so it covers only the
                // boxes checked so far.
                int theSelectedCount = 0;
                for (int i = 0; i < LimitedSelectListAdapter.this.getCount(); i++) {
                    if (LimitedSelectListAdapter.this.getItem(i).isChecked(i)) {
                        theSelectedCount++;
                    }
                }
                // Example: with 2 checked, a new check makes the count 3, while an uncheck makes
                // it 1.
                LimitedSelectListAdapter.this.theSelectedCount = theSelectedCount + ((Boolean) result?1:-1);
                // With limit left at its default of 0, every new check is refused. The box is
                // reset without firing the listener, and the count drops the refused check.
                if (theSelectedCount >= limit && (Boolean) result) {
                    // With limit 3 and three already checked, a fourth check lands here: the count
                    // stays 3 and the box returns to unchecked.
                    LimitedSelectListAdapter.this.theSelectedCount = theSelectedCount;
                    cb.setOnCheck(null);
                    cb.setChecked(getItem(0).isChecked(position));
                    cb.setOnCheck(this);
                    Toast.makeText(getContext(), getContext().getString(R.string.cannot_select_more_than) + " " + limit, Toast.LENGTH_SHORT).show();
                } else {
                    // Unchecking always takes this path, whatever the limit.
                    getItem(0).setChecked(position, (Boolean) result);
                    onActionListener.onAction(position);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    private int limit;
    private OnActionListener onActionListener;

    public void setonCheckListener(OnActionListener onCheckListener) {
        this.onActionListener = onCheckListener;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTheSelectedCount() {
        return theSelectedCount;
    }

    public boolean isAllAnswered() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(0).isChecked(i)) {
                count++;
            }
        }
        // True once at least limit choices are checked, so with the default limit of 0 it is true
        // even when none are.
        return count >= limit;
    }

    public String getLimit() {
        return limit + "";
    }
}

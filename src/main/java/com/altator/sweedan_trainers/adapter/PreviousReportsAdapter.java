/*
 * Lists earlier report attempts, each row showing the attempt date and an underlined link text.
 * The whole row and the link are both tagged with the row position and both use this adapter as
 * their click handler. Either click therefore reaches onClick, which passes the position to the
 * listener set by setOnClick, if one is set.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.wrapper.ReportsTriesWrapper;

public class PreviousReportsAdapter extends
		ArrayAdapter<ReportsTriesWrapper> implements View.OnClickListener {

	private OnActionListener onActionListener;

	public PreviousReportsAdapter(Context context) {
		super(context, R.layout.report_try_list_item, R.id.desc_tv);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The base ArrayAdapter fills desc_tv with the item's toString().
		View superView = super.getView(position, convertView, parent);

		((TextView) superView.findViewById(R.id.repo_tv)).setText(Html
				.fromHtml("<u>" + getContext().getString(R.string.show_rep_tafsil) + "</u>"));

		((TextView) superView.findViewById(R.id.date_tv))
				.setText(getItem(position).date);
		superView.setTag(position);
		
		// Only the first row shows supp_plate; INVISIBLE rather than GONE keeps its space in the
		// other rows, so every row has the same layout.
		superView.findViewById(R.id.supp_plate).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		
		superView.findViewById(R.id.repo_tv).setTag(position);
		superView.findViewById(R.id.repo_tv).setOnClickListener(this);
		
		superView.setOnClickListener(this);
		
		return superView;
	}

	public void setOnClick(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	@Override
	public void onClick(View v) {
		// Both clickable views get an Integer tag in getView, which the cast relies on.
		int position = (Integer)v.getTag();
		if (onActionListener != null)
			onActionListener.onAction(position);
	}
}

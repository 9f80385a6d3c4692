/*
 * Shows a list of ExerWrapper exercises as cards, picking for each item either a true/false card
 * with a seek bar or a multiple-choice card that holds a nested choice list. getView dispatches on
 * isTF(). Each card builder inflates its layout only when the recycled view is missing or was
 * built as the other card type, and it tags its result so the next reuse can tell which layout it
 * holds. Answers given on a true/false card are written back into the item through the seek bar's
 * yes/no listeners. addAll sorts incoming items by their order value before they reach the
 * adapter.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.views.TestingSeekBar;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MixedCardsAdapter extends ArrayAdapter<ExerWrapper> {

	/**
	 * Tag values stored on each card view; the card builders compare a recycled view's tag against
	 * them to decide whether its layout can be reused.
	 */
	private static final Object TF_CARD = "TFCARD";

	/**
	 * Keeps the list passed to the constructor, which is also handed to the ArrayAdapter as its
	 * data.
	 */
	private final ArrayList<ExerWrapper> items;

	private static final Object CHOICES_CARD = "CHOICESCARD";

	public MixedCardsAdapter(Context context,
			ArrayList<ExerWrapper> arr) {
		super(context, android.R.layout.simple_list_item_1, arr);
		items = arr;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		return getItem(position).isTF() ? getTrueFalseView(position, convertView, parent) : getChoicesView(position, convertView, parent);
	}

	
	
	
	private View getChoicesView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it was built as a choices card, because a view
		// tagged TF_CARD has a different layout and a fresh one is inflated instead.
		if (convertView == null || !convertView.getTag().equals(CHOICES_CARD))
			convertView = View
					.inflate(getContext(), R.layout.limited_select_test_card, null);
		((TextView) convertView.findViewById(R.id.test_text)).setMovementMethod(new ScrollingMovementMethod());
		// A new nested adapter is built on every bind, so the choice list always matches the item
		// at this position. The counter label set below depends on course_id: when it is "40", the
		// label shows only position+1 (position 2 reads 3); otherwise it shows the role text
		// followed by getOrder().
		LimitedSelectListAdapter adapter = new LimitedSelectListAdapter(getContext(), getItem(position));
		((TextView) convertView.findViewById(R.id.test_text)).setText(getItem(position).toString());
		((TextView) convertView.findViewById(R.id.counter_tv)).setText(
				Html.fromHtml("<font color=\"#abd9ef\">" + (getItem(position).course_id.equals("40") ? "" :  getContext().getString(R.string.role))
				+ getContext().getString(R.string.pale_color_close_tag) + " " + (getItem(position).course_id.equals("40")? (position+1) : getItem(position).getOrder())));
		
		adapter.setLimit(getItem(position).getLimit());
		adapter.setonCheckListener(new OnActionListener() {
			@Override
			public void onAction(Object object) {
			}
		});
		((TextView) convertView.findViewById(R.id.counter_tv)).setText(
				Html.fromHtml("<font color=\"#abd9ef\">" + (getItem(position).course_id.equals("40") ? "" :  getContext().getString(R.string.role))
				+ getContext().getString(R.string.pale_color_close_tag) + " " + (getItem(position).course_id.equals("40")? (position+1) : getItem(position).getOrder())));
		((ListView) convertView.findViewById(R.id.multible_choices_listview)).setAdapter(adapter);
		
		// Tagging after binding lets a later getView that receives this view as convertView skip
		// inflating.
		convertView.setTag(CHOICES_CARD);
		return convertView;
	}




	/**
	 * Builds a true/false card with the question text, a fixed background image, a counter made of
	 * the role text and getOrder(), and a seek bar bound to the item's stored answer.
	 */
	private View getTrueFalseView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null || !convertView.getTag().equals(TF_CARD))
			convertView = View
					.inflate(getContext(), R.layout.test_card, null);
		
		((TextView) convertView.findViewById(R.id.test_text)).setMovementMethod(new ScrollingMovementMethod());
		((TextView) convertView.findViewById(R.id.test_text)).setText(getItem(
				position).toString());
		
		convertView.findViewById(R.id.test_image).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int width = convertView.findViewById(R.id.test_image)
				.getMeasuredWidth();
		int height = convertView.findViewById(R.id.test_image)
				.getMeasuredHeight();
		Bitmap photo = null;
		if (photo != null)
			((ImageView) convertView.findViewById(R.id.test_image))
					.setImageBitmap(photo);
		else
			((ImageView) convertView.findViewById(R.id.test_image))
					.setImageResource(R.drawable.test_bg);

		((TextView) convertView.findViewById(R.id.counter_tv)).setText(
				Html.fromHtml("<font color=\"#abd9ef\">" + getContext().getString(R.string.role) + getContext().getString(R.string.pale_color_close_tag) + " " + getItem(position).getOrder()));

		// The seek bar is given the stored answer when the item has one; otherwise it goes back to
		// the middle, so a reused card shows no earlier item's answer.
		if (getItem(position)
				.getUserAnswer() != QuestionAnswers.none)
			((TestingSeekBar) convertView.findViewById(R.id.testing_seek_bar))
					.setAnswer(getItem(position).getUserAnswer());
		else
			((TestingSeekBar) convertView.findViewById(R.id.testing_seek_bar))
					.setAnswer(QuestionAnswers.none);

		((TestingSeekBar) convertView.findViewById(R.id.testing_seek_bar))
				.setOnNoListener(new MyActionListener() {
					@Override
					public void onAction(Object actionResult) {
						// The item is looked up by the captured position when the listener fires,
						// so the answer goes to whatever item sits at that position at that
						// moment.
						getItem(position).setUserAnswer(
								QuestionAnswers.no);
					}
				});
		((TestingSeekBar) convertView.findViewById(R.id.testing_seek_bar))
				.setOnYesListener(new MyActionListener() {
					@Override
					public void onAction(Object actionResult) {
						getItem(position).setUserAnswer(
								QuestionAnswers.yes);
					}
				});
		
		convertView.setTag(TF_CARD);
		return convertView;
	}
	
	/**
	 * The collection is sorted in place before it is appended, so the caller's own list is
	 * reordered too; the cast requires the argument to be a List.
	 */
	@Override
	public void addAll(Collection<? extends ExerWrapper> collection) {
		Collections.sort((List<ExerWrapper>) collection, new Comparator<ExerWrapper>() {
			@Override
			public int compare(ExerWrapper lhs, ExerWrapper rhs) {
				// Compares only the integer part of each order value, so 2.7 and 2.1 compare
				// equal; they keep their incoming relative order because Collections.sort is
				// stable.
				return NullableDouble.getDouble(lhs.order).intValue() - NullableDouble.getDouble(rhs.order).intValue();
			}
		});
		super.addAll(collection);
	}


	/**
	 * Returns the backing list itself, not a copy.
	 */
	public ArrayList<ExerWrapper> getitems() {
		return items;
	}
}

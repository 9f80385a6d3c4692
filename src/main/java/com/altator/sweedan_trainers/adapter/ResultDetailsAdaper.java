/*
 * Builds a list of answered questions, one row per QuestionWrapper, each with its number, text and
 * a mark for the answer. getItem turns the question at a position into a fresh ResultWrapper on
 * every call, and getView reads that wrapper many times while choosing icons, colours and labels.
 * isMine decides whether rows compare the user's answer with the expected one and add thumb
 * indicators, or show only the expected answer. The header callbacks give every row the same
 * header id and hide all of the header's children.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.altator.sweedan_trainers.wrapper.ResultWrapper;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ResultDetailsAdaper extends ArrayAdapter<ResultWrapper> implements StickyListHeadersAdapter {

	/**
	 * Source list; getCount and getItem read it directly, so its size is the row count.
	 */
	protected final ArrayList<QuestionWrapper> myAnswers;

	/**
	 * True when rows show the user's own answers against the expected ones.
	 */
	protected final boolean isMine;
	protected int textColor;

	public ResultDetailsAdaper(Context context, ArrayList<QuestionWrapper> myAnswers, boolean isMine) {
		// ArrayAdapter binds answer_desc_tv with the item's toString text before getView sets the
		// other views.
		super(context, R.layout.result_det_list_item, R.id.answer_desc_tv);
		this.myAnswers = myAnswers;
		this.isMine = isMine;
	}

	@Override
	public int getCount() {
		return myAnswers.size();
	}

	@Override
	public ResultWrapper getItem(int position) {

		// A new wrapper is built on each call, so changes made to a returned wrapper are not seen
		// by later calls.
		ResultWrapper resultWrapper = new ResultWrapper();
		resultWrapper.right_desctibtion = myAnswers.get(position).getBestResult();
		resultWrapper.question_text = myAnswers.get(position).getQuestion();
		// Rows are numbered from 1: position 0 shows "1".
		resultWrapper.counting = "" + (position + 1);
		// Every wrapper gets the yes style, which drives the style checks in getView.
		resultWrapper.isYourAnswerStyle = QuestionAnswers.yes;

		if (isMine) {
			// isAnswerCorrect says whether the user's answer equals the expected one; isCorrect
			// and correct_ico say only whether the user answered yes, so answering yes to a
			// question expecting no gives a tick but isAnswerCorrect false.
			resultWrapper.isAnswerCorrect = myAnswers.get(position).getUserAnswer() == myAnswers.get(position).getYesOrNo();
			resultWrapper.isCorrect = myAnswers.get(position).getUserAnswer() == QuestionAnswers.yes;
			resultWrapper.correct_ico = resultWrapper.isCorrect;
		} else {
			// Without the user's answer, isCorrect says whether the expected answer is yes.
			resultWrapper.isCorrect = myAnswers.get(position).getYesOrNo() == QuestionAnswers.yes;
		}

		return resultWrapper;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		((TextView) view.findViewById(R.id.counting_tv)).setText(getItem(position).counting);
		((TextView) view.findViewById(R.id.question_tv)).setText(getItem(position).question_text);
		((TextView) view.findViewById(R.id.question_tv)).setTextColor(getTextColor());

		// For the user's own answers, the yes style hides answer_desc_tv and keeps mark_iv; other
		// styles hide mark_iv instead.
		if (isMine) {
			if (getItem(position).isYourAnswerStyle != QuestionAnswers.yes)
				view.findViewById(R.id.mark_iv).setVisibility(View.INVISIBLE);
			else
				view.findViewById(R.id.answer_desc_tv).setVisibility(View.GONE);

			((TextView) view.findViewById(R.id.counting_tv)).setVisibility(View.VISIBLE);

			if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes) {

				if (getItem(position).correct_ico)
					((ImageView) view.findViewById(R.id.mark_iv)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.correct));
				else
					((ImageView) view.findViewById(R.id.mark_iv)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.incorrect));
			} else {
				((ImageView) view.findViewById(R.id.mark_iv)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle));
			}

			// The green or red label and the approve or reject icon follow isCorrect, which here
			// means the user said yes.
			if (getItem(position).isCorrect) {
				((TextView) view.findViewById(R.id.mark_desc_tv)).setTextColor(getContext().getResources().getColor(R.color.green));
				((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.correct));

				if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.correct));
				else if (getItem(position).isYourAnswerStyle == QuestionAnswers.mutlible_choice)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.correct_choice));
				else if (getItem(position).isYourAnswerStyle == QuestionAnswers.sort)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.correct_sort));
				((ImageView) view.findViewById(R.id.marck_desc_iv)).setImageResource(R.drawable.approve);
			} else {
				((TextView) view.findViewById(R.id.mark_desc_tv)).setTextColor(getContext().getResources().getColor(R.color.red));

				if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.incorrect));
				else if (getItem(position).isYourAnswerStyle == QuestionAnswers.mutlible_choice)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.incorrect_choice));
				else if (getItem(position).isYourAnswerStyle == QuestionAnswers.sort)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.incorrect_sort));
				((ImageView) view.findViewById(R.id.marck_desc_iv)).setImageResource(R.drawable.not_approv);
			}

			// For the yes style the label set above is replaced by the you_answered text, while
			// its green or red colour and icon are kept.
			if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes) {
				((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.you_answered));

				((ImageView) view.findViewById(R.id.marck_desc_iv)).setVisibility(View.VISIBLE);
			}

		} else {

			// addRule changes the row's existing params, so a reused row keeps the BELOW rule from
			// an earlier bind.
			if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes)
				((RelativeLayout.LayoutParams) view.findViewById(R.id.counting_tv).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.mark_iv);

			((TextView) view.findViewById(R.id.counting_tv)).setVisibility(View.VISIBLE);

			if (getItem(position).isYourAnswerStyle != QuestionAnswers.yes)
				view.findViewById(R.id.answer_desc_tv).setVisibility(View.GONE);

			// Tick or cross shows whether the expected answer is yes.
			if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes) {
				if (getItem(position).isCorrect)
					((ImageView) view.findViewById(R.id.mark_iv)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.correct));
				else
					((ImageView) view.findViewById(R.id.mark_iv)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.incorrect));
			} else
				((ImageView) view.findViewById(R.id.mark_iv)).setVisibility(View.INVISIBLE);

			if (getItem(position).isCorrect) {

			}

			// Label colour and text describe the expected answer, context_correct or
			// context_incorrect for the yes style.
			if (getItem(position).isCorrect) {

				((TextView) view.findViewById(R.id.mark_desc_tv)).setTextColor(getContext().getResources().getColor(R.color.green));
				if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.context_correct));
				else if (getItem(position).isYourAnswerStyle == QuestionAnswers.mutlible_choice)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.the_correct_choice));

			} else {
				((TextView) view.findViewById(R.id.mark_desc_tv)).setTextColor(getContext().getResources().getColor(R.color.red));

				if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.context_incorrect));
				else if (getItem(position).isYourAnswerStyle == QuestionAnswers.mutlible_choice)
					((TextView) view.findViewById(R.id.mark_desc_tv)).setText(getContext().getResources().getString(R.string.the_incorrect_choice));
			}
		}

		// Runs after the branches above, so for the user's yes-style rows it hides the tick on
		// mark_iv and shows a thumb up when the answer matched the expected one, thumb down
		// otherwise.
		if (isMine) {

			if (getItem(position).isYourAnswerStyle == QuestionAnswers.yes) {
				view.findViewById(R.id.mark_iv).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.myansindicator).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.myansindicator)).setImageResource(getItem(position).isAnswerCorrect ? R.drawable.thumb_up
						: R.drawable.thumb_down);
			}
		}

		// Multiple-choice rows turn the number into an empty check box, checked when isCorrect,
		// and clear the label text.
		if (getItem(position).isYourAnswerStyle == QuestionAnswers.mutlible_choice) {
			((TextView) view.findViewById(R.id.question_tv)).setTypeface(Typeface.DEFAULT);
			view.findViewById(R.id.myansindicatorabove).setVisibility(View.VISIBLE);
			view.findViewById(R.id.mark_iv).setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.counting_tv)).setBackgroundResource(getItem(position).isCorrect ? R.drawable.check_box_checked
					: R.drawable.check_box_normal);
			((TextView) view.findViewById(R.id.counting_tv)).setText("");
			view.findViewById(R.id.answer_desc_tv).setVisibility(View.GONE);
			view.findViewById(R.id.marck_desc_iv).setVisibility(View.GONE);

			if (isMine) {
				((ImageView) view.findViewById(R.id.myansindicatorabove)).setImageResource(getItem(position).isAnswerCorrect ? R.drawable.thumb_up
						: R.drawable.thumb_down);
			}

			((TextView) view.findViewById(R.id.mark_desc_tv)).setText("");
		}

		// Padding is given in dp and turned into pixels: at density 2 the top is 40 px and the
		// bottom 100 px.
		int padd = (int) (50 * getContext().getResources().getDisplayMetrics().density);
		int paddTop = (int) (20 * getContext().getResources().getDisplayMetrics().density);
		view.setPadding(0, paddTop, 0, padd);

		return view;
	}

	@Override
	public View getHeaderView(int position, View view, ViewGroup viewGroup) {
		// A header view is inflated only when none is passed in for reuse.
		if (view == null) {
			view = View.inflate(getContext(), R.layout.header_result_list_item, null);
		}

		((TextView) view.findViewById(R.id.header_text)).setText("");

		// headers are kept but all of their children are hidden
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			((ViewGroup) view).getChildAt(i).setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public long getHeaderId(int i) {
		// The same id for every position puts all rows under one header group.
		return -1;
	}

	/**
	 * Reads the colour resource on every call and stores it in textColor before returning it.
	 */
	public int getTextColor() {
		textColor = getContext().getResources().getColor(R.color.text_selector);
		return textColor;
	}
}

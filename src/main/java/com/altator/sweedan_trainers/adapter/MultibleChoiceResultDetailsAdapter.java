/*
 * Expands multiple-choice results into one row per choice, grouped under one header per question.
 * A row position maps to question position / n and choice position % n, where n is the selection
 * count of the first question, so all questions are treated as having that count. With isMine set,
 * each row compares the user's stored answer with the best result; otherwise it shows only the
 * best result.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.altator.sweedan_trainers.wrapper.ResultWrapper;

import java.util.ArrayList;

public class MultibleChoiceResultDetailsAdapter extends ResultDetailsAdaper {

	public MultibleChoiceResultDetailsAdapter(Context context,
			ArrayList<QuestionWrapper> myAnswers, boolean isMine) {
		super(context, myAnswers, isMine);
	}

	@Override
	public int getCount() {
		// Rows are super.getCount() times n, so 3 and 4 give 12 rows; the result is 0 when there
		// are no questions.
		return super.getCount() * getSelectionsCount(0);
	}

	/**
	 * The position argument is not used: the count always comes from the first question, and it is
	 * 0 when the list is empty.
	 */
	public int getSelectionsCount(int position) {
		return (myAnswers.size() > 0) ? myAnswers.get(0).getSelectionsCount()
				: 0;
	}

	@Override
	public ResultWrapper getItem(int position) {
		ResultWrapper resultWrapper = new ResultWrapper();
		// Worked example with n = 4: position 9 maps to question 2, choice 1, and its counting
		// label is "2".
		resultWrapper.counting = (position % getSelectionsCount(position) + 1)
				+ "";
		resultWrapper.right_desctibtion = "";
		resultWrapper.isYourAnswerStyle = QuestionAnswers.mutlible_choice;
		resultWrapper.question_text = myAnswers.get(position
				/ getSelectionsCount(position)).getQuestion(position
				% getSelectionsCount(position));

		if (isMine) {
			// A choice counts as selected when its stored user answer is "1". isAnswerCorrect
			// holds when that answer equals the best result for the same choice, and correct_ico
			// repeats the selected test.
			resultWrapper.isCorrect = myAnswers.get(position
					/ getSelectionsCount(position))
					.getUserAnswer(position % getSelectionsCount(position))
					.equals("1");
			resultWrapper.isAnswerCorrect = myAnswers.get(
					position / getSelectionsCount(position))
					.getUserAnswer(position % getSelectionsCount(position))
					.equals(myAnswers.get(position / getSelectionsCount(position))
							.getBestResult(position % getSelectionsCount(position)));
			resultWrapper.correct_ico = myAnswers.get(
					position / getSelectionsCount(position))
					.getUserAnswer(position % getSelectionsCount(position))
					.equals("1");
		} else {
			// Without isMine, only the best result for the choice decides the mark.
			resultWrapper.isCorrect = myAnswers.get(
					position / getSelectionsCount(position))
					.getBestResult(position % getSelectionsCount(position))
					.equals("1");
		}

		return resultWrapper;
	}

	@Override
	public long getHeaderId(int i) {
		// All n rows of one question share that question's index as header id, which places them
		// under a single header.
		return (i / getSelectionsCount(0));
	}

	@Override
	public View getHeaderView(int i, View view, ViewGroup viewGroup) {
		// The header shows the full question text and the question's 1-based index.
		if (view == null)
			view = View.inflate(getContext(), R.layout.header_result_list_item,
					null);

		((TextView) view.findViewById(R.id.header_text)).setText(myAnswers.get(
				i / getSelectionsCount(0)).getQuestion());
		((TextView) view.findViewById(R.id.counting_tv_head)).setText(""
				+ (i / getSelectionsCount(0) + 1));

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		int padd = (int) (getContext().getResources().getDisplayMetrics().density * 50);
		
		int paddTop = (int) (getContext().getResources().getDisplayMetrics().density * 20);
		
		int selectionsCount = getSelectionsCount(0);
		// Every row gets 20dp of top padding, and only the last choice row of each question also
		// gets 50dp at the bottom to leave a gap before the next header. With n = 4, rows 3, 7 and
		// 11 are the last rows.
		if (position % selectionsCount == selectionsCount - 1)
			view.setPadding(0, paddTop, 0, padd);
		else
			view.setPadding(0, paddTop, 0, 0);

		return view;
	}
	
	@Override
	public int getTextColor() { // default
		// Reads grey_text on each call and stores it in textColor before returning it.
		textColor = getContext().getResources().getColor(R.color.grey_text);
		return textColor;
	}
}

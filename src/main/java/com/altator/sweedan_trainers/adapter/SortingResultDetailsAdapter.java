/*
 * Flattens sorted answers into one row per question slot for a sticky-header list. Row p belongs
 * to question p / n at slot p % n, where n is the first question's selection count and is used for
 * every question. Each question gets a header with its text and its 1-based number. isMine shows
 * the user's order with per-slot correctness; otherwise rows follow each question's best result.
 */
package com.altator.sweedan_trainers.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.altator.sweedan_trainers.wrapper.ResultWrapper;

import java.util.ArrayList;

public class SortingResultDetailsAdapter extends ResultDetailsAdaper {

    public SortingResultDetailsAdapter(FragmentActivity context, ArrayList<QuestionWrapper> myAnswers, boolean isMine) {
        super(context, myAnswers, isMine);

    }

    @Override
    public int getCount() {
        // Example: 3 questions with 4 selections each give 12 rows. An empty list gives 0 because
        // n is then 0.
        return super.getCount() * getSelectionsCount(0);
    }

    /**
     * Ignores position and always reads the first question's count.
     */
    public int getSelectionsCount(int position) {
        return myAnswers.size() > 0 ? myAnswers.get(0).getSelectionsCount() : 0;
    }

    @Override
    public ResultWrapper getItem(int position) {
        ResultWrapper resultWrapper = new ResultWrapper();
        resultWrapper.right_desctibtion = "";
        // Shows the 1-based slot: with n = 4, row 5 is question 1, slot 1, and counting shows "2".
        resultWrapper.counting = (position % getSelectionsCount(position) + 1) + "";
        resultWrapper.isYourAnswerStyle = QuestionAnswers.sort;
        if (isMine) {

            // The user's choice at this slot. correct_ico is true when the user answer stored for
            // the slot is "1".
            resultWrapper.question_text = myAnswers.get(position / getSelectionsCount(position)).getUserQuestion((position % getSelectionsCount(position)));
            resultWrapper.isCorrect = myAnswers.get(position / getSelectionsCount(position)).isPositionCorrect(position % getSelectionsCount(position), resultWrapper.question_text);
            resultWrapper.correct_ico = myAnswers.get(position / getSelectionsCount(position)).getUserAnswer(position % getSelectionsCount(position)).equals("1");


        } else {

            // best result is a bracketed, comma separated list of 1-based choice indexes
            String[] split = myAnswers.get(position / getSelectionsCount(position)).getBestResult().substring(1, myAnswers.get(position / getSelectionsCount(position)).getBestResult().length() - 1).split(",");
            // Example: for a best result of "[3,1,2]" at slot 0, the substring drops the brackets,
            // "3" is parsed to 3 and made 0-based, and question choice 2 is shown.
            resultWrapper.question_text = myAnswers.get(position / getSelectionsCount(position)).getQuestion(NullableDouble.getDouble(split[(position % getSelectionsCount(position))]).intValue() - 1);
            resultWrapper.isCorrect = myAnswers.get(position / getSelectionsCount(position)).getBestResult((position % getSelectionsCount(position))).equals("1");

        }

        return resultWrapper;
    }

    @Override
    public long getHeaderId(int i) {
        // Every n consecutive rows share one header id, so each question's slots sit under one
        // header.
        return i / getSelectionsCount(0);
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // Inflates the header only when no recycled view is passed in.
        if (view == null) {
            view = View.
                    inflate(getContext(), R.layout.header_result_list_item, null);

        }
        ((TextView) view.findViewById(R.id.header_text)).

                setText(myAnswers.get(i / getSelectionsCount(0)).getQuestion());
        ((TextView) view.findViewById(R.id.counting_tv_head)).

                setText((i / getSelectionsCount(0) + 1) + "");

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        // 50 dp and 20 dp converted to pixels; at density 2 they are 100 px and 40 px. Only the
        // last slot of each question gets the bottom padding, which separates question groups.
        int padd = (int) (getContext().getResources().getDisplayMetrics().density * 50);
        int paddTop = (int) (getContext().getResources().getDisplayMetrics().density * 20);
        int selectionsCount = getSelectionsCount(0);
        if (position % selectionsCount == selectionsCount - 1)
            v.setPadding(0, paddTop, 0, padd);
        else
            v.setPadding(0, paddTop, 0, 0);
        return v;
    }

    @Override
    public int getTextColor() {
        // Grey text for sorting results, also cached in textColor.
        textColor = getContext().getResources().getColor(R.color.grey_text);
        return textColor;
    }
}

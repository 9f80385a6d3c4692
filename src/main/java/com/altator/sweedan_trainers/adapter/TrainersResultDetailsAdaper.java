/*
 * Shows one row per exercise answer, with the question text and an HTML description of its
 * choices. For the user's own answers, each choice is marked checked or unchecked and carries a
 * yes or no image for whether that mark was right. Otherwise each choice is marked by whether it
 * should be checked. The ImageGetter in getView turns the "yes" and "no" image sources into thumb
 * drawables. Course "40" gets special handling: checked choices are left out of the description,
 * and a row whose isAnswerCorrect flag is set is either hidden or has its texts cleared. Headers
 * are emptied and share one id, so no grouping appears.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.altator.sweedan_trainers.wrapper.ResultWrapper;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TrainersResultDetailsAdaper extends ArrayAdapter<ResultWrapper> implements StickyListHeadersAdapter {

    protected final ArrayList<ExerWrapper> myAnswers;
    protected final boolean isMine;
    /**
     * Set by getTextColor each time it is called.
     */
    protected int textColor;

    public TrainersResultDetailsAdaper(Context context, ArrayList<ExerWrapper> myAnswers, boolean isMine) {
        super(context, R.layout.result_det_list_item_trainers, R.id.answer_desc_tv);
        this.myAnswers = myAnswers;
        this.isMine = isMine;


    }

    @Override
    public int getCount() {

        return myAnswers.size();
    }


    @Override
    public ResultWrapper getItem(int position) {
        // Builds a new wrapper on every call, so each getItem in getView rebuilds the HTML.
        ResultWrapper resultWrapper = new ResultWrapper();
        if (isMine) {
            resultWrapper.isAnswerCorrect = myAnswers.get(position).isCorrect();
            resultWrapper.question_text = myAnswers.get(position).toString();

            if (!myAnswers.get(position).isTF())
                for (int i = 0; i < myAnswers.get(position).getChoicesCount(); i++) {
                    // Example: a checked choice whose check is correct adds a green ✓, the choice
                    // text and an image with source "yes", which is drawn as a thumb up.
                    boolean checked = myAnswers.get(position).isChecked(i);
                    boolean checkCorrect = myAnswers.get(position).isCheckCorrect(i);

                    // For course "40" only unchecked choices are listed; every other course lists
                    // all choices.
                    if (!myAnswers.get(position).course_id.equals("40") || !checked) {


                        resultWrapper.right_desctibtion +=
                                "<br/>(<font align=right color=\"" + (checked ? "#8abf58" : "#f55875") + "\">" + (checked ? "✓" : "✗") + getContext().getString(R.string.pale_color_close_tag) + ")" +
                                        "\t" + myAnswers.get(position).getChoice(i) +
                                        "\t <img src=\"" + (checkCorrect ? "yes" : "no") + "\"/>";
                    }
                }
            else {
                boolean checked;
                // For true/false questions, ✓ means the user answered yes, and the image is "yes"
                // when the user answer equals the correct answer.
                checked = (myAnswers.get(position).getUserAnswer() == (QuestionAnswers.yes));
                boolean answerCorrect;
                answerCorrect = myAnswers.get(position).getUserAnswer() == myAnswers.get(position).getCorrectAnswer();

                resultWrapper.right_desctibtion +=
                        "<br/>" + getContext().getString(R.string.you_answered) + "(<font align=right color=\"" + (checked ? "#8abf58" : "#f55875") + "\">" + (checked ? "✓" : "✗") + getContext().getString(R.string.pale_color_close_tag) + ")" +
                                "\t\t<img src=\"" + (answerCorrect ? "yes" : "no") + "\"/>";


            }
        } else {

            resultWrapper.question_text = myAnswers.get(position).toString();

            if (!myAnswers.get(position).isTF())
                for (int i = 0; i < myAnswers.get(position).getChoicesCount(); i++) {
                    // Green ✓ marks a choice that needCheck says should be checked; red ✗ marks
                    // every other choice.
                    if (myAnswers.get(position).needCheck(i))
                        resultWrapper.right_desctibtion += "<br/>(<font align=right color=\"#8abf58\">" + "✓" + getContext().getString(R.string.pale_color_close_tag) + ")\t" + myAnswers.get(position).
                                getChoice(i);
                    else
                        resultWrapper.right_desctibtion += "<br/>(<font align=right color=\"#f55875\">" + "✗" + getContext().getString(R.string.pale_color_close_tag) + ")\t" + myAnswers.get(position).
                                getChoice(i);
                }
            else {
                boolean checked;
                // Shows ✓ when the correct true/false answer is yes, and ✗ otherwise.
                checked = (myAnswers.get(position).getCorrectAnswer() == (QuestionAnswers.yes));
                resultWrapper.right_desctibtion +=
                        "<br/>" + getContext().getString(R.string.
                                correct_answer) + " (<font align=right color=\"" + (checked ? "#8abf58" : "#f55875") + "\">" + (checked ? "✓" : "✗") + getContext().getString(R.string.pale_color_close_tag) + ")";
            }

            // Clears both texts for course "40" rows whose isAnswerCorrect flag is set.
            if (myAnswers.get(position).
                    course_id.

                            equals("40") && resultWrapper.isAnswerCorrect)

            {
                resultWrapper.right_desctibtion = "";
                resultWrapper.question_text = "";
            }


        }

        return resultWrapper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super sets answer_desc_tv to the item's string form, which is replaced by the HTML
        // below.
        View v = super.getView(position, convertView, parent);

        ((TextView) v.
                findViewById(R.id.question_tv)).

                setText(getItem(position).
                        question_text);


        if (isMine)

        {
            if (getItem(position).

                    isAnswerCorrect)

            {
                ((ImageView) v.
                        findViewById(R.id.mark_iv)).

                        setImageDrawable(getContext().

                                getResources().

                                getDrawable(R.drawable.correct));

            } else {
                ((ImageView) v.
                        findViewById(R.id.mark_iv)).
                        setImageDrawable(getContext().
                                getResources().

                                getDrawable(R.drawable.incorrect));
            }

            // In course "40", correct rows are collapsed and other rows made visible, which also
            // resets any recycled view.
            if (myAnswers.get(position).course_id.

                    equals("40")

                    )
                v.setVisibility(getItem(position).isAnswerCorrect?View.GONE:View.VISIBLE);
        } else

        {
            // magenta with zero alpha, i.e. fully transparent
            v.setBackgroundColor(0x00FF00FF);
            ((ImageView) v.
                    findViewById(R.id.mark_iv)).setVisibility(View.INVISIBLE);
        }

        ((TextView) v.
                findViewById(R.id.question_tv)).

                setText(getItem(position).
                        question_text);

        ((TextView) v.
                findViewById(R.id.answer_desc_tv)).

                setText(Html.fromHtml(getItem(position).right_desctibtion, new Html.

                        ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Any source other than "yes" gets the thumb down drawable.
                        int id = R.drawable.thumb_down;
                        if (source.equals("yes"))
                            id = R.drawable.thumb_up;

                        Drawable d = getContext().getResources().

                                getDrawable(id);
                        // Html sizes inline images by their bounds, so each image is made a square
                        // with sides of indicator_pic.
                        d.setBounds(0, 0,
                                (int) getContext().getResources().

                                        getDimension(R.dimen.indicator_pic),

                                (int) getContext().getResources().

                                        getDimension(R.dimen.indicator_pic));

                        return d;
                    }
                }, null));
        return v;
    }

    @Override
    public View getHeaderView
            (
                    int position, View view, ViewGroup

                            viewGroup) {
        if (view == null) {
            view = View.inflate(getContext(),
                    R.layout.header_result_list_item, null);

        }
        ((TextView) view
                .findViewById(R.id.header_text)).

                setText("");
        // Hides every child, so the header takes its size but shows nothing.
        for (int i = 0; i < ((ViewGroup) view).

                getChildCount(); i++)

            ((ViewGroup) view).getChildAt(i).setVisibility(View.GONE);
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Every row reports the same header id, so all rows fall under one header.
        return -1;
    }

    public int getTextColor() {
        // Uses the text_selector color and also caches it in textColor.
        textColor = getContext().getResources().getColor(R.color.text_selector);
        return textColor;
    }
}

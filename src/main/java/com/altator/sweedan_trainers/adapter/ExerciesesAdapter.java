/*
 * Fills a list with one row per exercisesDatabase item, each showing a DonutProgress ring, a
 * progress label, a price button and a report button. Their look depends on whether the item must
 * still be bought and whether it has any tries. Each row is inflated fresh through ArrayAdapter,
 * which also writes the item's text into exercise_name. getView then adjusts visibility, colors
 * and the ring's stroke. Report buttons pass the item id to the OnActionListener given to
 * setOnShowReport, so that listener must be set before any report button is clicked.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.views.CircularImageView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;

public class ExerciesesAdapter extends ArrayAdapter<exercisesDatabase> {

    private OnActionListener onShowReport;
    private final int[] colors;

    public ExerciesesAdapter(Context context) {
        super(context, R.layout.exercise_list_item, R.id.exercise_name);
        // The palette is stored in reverse, with progress_5 at index 0 and progress_1 at index 4.
        // getView picks colors[(percent / 20) % 5], so 45% gives band 2 and progress_3, while 100%
        // wraps to band 0 and progress_5.
        colors = new int[5];
        colors[4] = context.getResources().getColor(R.color.progress_1);
        colors[3] = context.getResources().getColor(R.color.progress_2);
        colors[2] = context.getResources().getColor(R.color.progress_3);
        colors[1] = context.getResources().getColor(R.color.progress_4);
        colors[0] = context.getResources().getColor(R.color.progress_5);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Passing null instead of convertView makes ArrayAdapter inflate a new row each time.
        // Nothing set for an earlier item, such as alpha 0 on the report button or a scaled
        // stroke, carries into this one.
        View v = super.getView(position, null, parent);
        int progressPercent = getItem(position).getBookProgressPercentage();
        ((DonutProgress) v.findViewById(R.id.exercise_progress)).setProgress(progressPercent);
        ((TextView) v.findViewById(R.id.progress_label)).setText(getItem(position).getProgressText());
        ((TextView) v.findViewById(R.id.buy_button)).setText(getContext().getString(R.string.buy) + getItem(position).getPrice() + "$");
        // Bought items get the gv_bg background and no price button, and the result is shown once
        // there is at least one try.
        if (!getItem(position).needToBuy()) {
            v.findViewById(R.id.main_list_item).setBackgroundResource(R.drawable.gv_bg);
            if (getItem(position).getTries() == 0) {
                v.findViewById(R.id.locker).setVisibility(View.GONE);
                v.findViewById(R.id.progress_place_holder).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.locker).setVisibility(View.GONE);
                v.findViewById(R.id.progress_place_holder).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.progress_place_holder)).setText("" + getItem(position).getResult());
            }
            v.findViewById(R.id.buy_button).setVisibility(View.GONE);
            // The report button appears and gets a listener only once the item has been tried.
            if (getItem(position).getTries() > 0) {
                v.findViewById(R.id.report_button).setVisibility(View.VISIBLE);

                v.findViewById(R.id.report_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowReport.onAction(getItem(position).getId());
                    }
                });
            } else {
                v.findViewById(R.id.report_button).setVisibility(View.GONE);
            }
            v.findViewById(R.id.exercise_date).setVisibility(View.GONE);
            ((DonutProgress) v.findViewById(R.id.exercise_progress)).setTextColor(getContext().getResources().getColor(R.color.text_selector));
            ((TextView) v.findViewById(R.id.exercise_name)).setTextColor(getContext().getResources().getColor(R.color.text_selector));
            ((ImageView) v.findViewById(R.id.buy_indicator)).setImageResource(R.drawable.approve);
        } else {
            ((TextView) v.findViewById(R.id.exercise_name)).setTextColor(getContext().getResources().getColor(R.color.grey_text));
            // Items that still need buying get the gv_bg2 background. The locker shows until the
            // first try, and after that the result replaces it.
            v.findViewById(R.id.main_list_item).setBackgroundResource(R.drawable.gv_bg2);
            if (getItem(position).getTries() > 0) {
                v.findViewById(R.id.locker).setVisibility(View.GONE);
                v.findViewById(R.id.progress_place_holder).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.progress_place_holder)).setText("" + getItem(position).getResult());
            } else {
                v.findViewById(R.id.locker).setVisibility(View.VISIBLE);
                v.findViewById(R.id.progress_place_holder).setVisibility(View.GONE);
            }
            if (getItem(position).getTries() > 0) {
                v.findViewById(R.id.report_button).setVisibility(View.VISIBLE);
            } else {
                // With no tries the report button is only made transparent, so it keeps its space
                // in the row and the click listener set just below.
                v.findViewById(R.id.report_button).setAlpha(0);
            }
            v.findViewById(R.id.report_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowReport.onAction(getItem(position).getId());
                }
            });
            v.findViewById(R.id.exercise_date).setVisibility(View.GONE);
            ((ImageView) v.findViewById(R.id.buy_indicator)).setImageResource(R.drawable.not_approv);

        }
        ((DonutProgress) v.findViewById(R.id.exercise_progress)).setTextColor(getContext().getResources().getColor(R.color.trans));
        ((DonutProgress) v.findViewById(R.id.exercise_progress)).setFinishedStrokeColor(colors[(progressPercent / 20) % 5]);
        int objHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels - getContext().getResources().getDisplayMetrics().density * 70);
        ViewGroup.LayoutParams layoutParams = v.findViewById(R.id.exercise_progress).getLayoutParams();
        // The stroke is scaled by the ring's width-to-height ratio and then by 1.1, so width 100,
        // height 50 and stroke 10 give 20, then 22. The row is freshly inflated, so the base
        // stroke is the layout's value each time.
        float stroke = (((DonutProgress) v.findViewById(R.id.exercise_progress)).getFinishedStrokeWidth()) * layoutParams.width / layoutParams.height;
        stroke *= 1.1;
        ((DonutProgress) v.findViewById(R.id.exercise_progress)).setFinishedStrokeWidth(stroke);
        ((DonutProgress) v.findViewById(R.id.exercise_progress)).setUnfinishedStrokeWidth(stroke);
        v.findViewById(R.id.exercise_progress).setLayoutParams(layoutParams);
        // When both buttons are visible, the label and the indicator become INVISIBLE, which keeps
        // their space so the row layout does not shift.
        if (v.findViewById(R.id.buy_button).getVisibility() == View.VISIBLE && v.findViewById(R.id.report_button).getVisibility() == View.VISIBLE) {
            ((TextView) v.findViewById(R.id.progress_label)).setVisibility(View.INVISIBLE);
            ((ImageView) v.findViewById(R.id.buy_indicator)).setVisibility(View.INVISIBLE);
        }
        ((CircularImageView) v.findViewById(R.id.locker)).setImageBitmap(getItem(position).getPhoto());
        ((CircularImageView) v.findViewById(R.id.locker)).setVisibility(View.VISIBLE);
        // With the two lines above, this leaves every row showing the item photo in the locker and
        // hiding the placeholder, whatever the branches chose.
        v.findViewById(R.id.progress_place_holder).setVisibility(View.GONE);
        return v;
    }

    /**
     * Builds a book row sized to the screen. With heightPixels 1920 and density 3, (1920 - 210) /
     * 5.8 gives 294 px, and the progress container and locker are squares of half that, 147 px.
     */
    private View getBookView() {
        View bookView = View.inflate(getContext(), R.layout.book_list_item, null);
        int objHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels - getContext().getResources().getDisplayMetrics().density * 70);
        bookView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (objHeight / 5.8)));
        ViewGroup.LayoutParams progressParams = bookView.findViewById(R.id.exercise_progress_container).getLayoutParams();
        progressParams.height = (int) (bookView.getLayoutParams().height * .5);
        progressParams.width = (int) (bookView.getLayoutParams().height * .5);
        bookView.findViewById(R.id.exercise_progress_container).setLayoutParams(progressParams);
        // The locker gets the same LayoutParams object as the progress container, so both share
        // one size.
        bookView.findViewById(R.id.locker).setLayoutParams(progressParams);
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        boolean didFinish = true;
        // The locker is hidden only when every exercise has at least one try, and an empty list
        // also counts as finished.
        for (exercisesDatabase exer : exercises) {
            if (exer.getTries() == 0) {
                didFinish = false;
                break;
            }
        }
        if (didFinish) {
            bookView.findViewById(R.id.locker).setVisibility(View.GONE);
        } else {
            bookView.findViewById(R.id.locker).setVisibility(View.VISIBLE);
        }
        return bookView;
    }

    public void setOnShowReport(OnActionListener onShowReport) {
        this.onShowReport = onShowReport;
    }

    @Override
    public exercisesDatabase getItem(int position) {
        // Both branches return the inherited item, so position 0 gets no special handling.
        return position == 0 ? super.getItem(position) : super.getItem(position);
    }
}

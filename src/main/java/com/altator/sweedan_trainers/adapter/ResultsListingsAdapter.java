/*
 * Shows score bands as grid cells and highlights the band whose inclusive mark range holds the
 * user's score with a tinted background and an avatar. Each cell's donut progress value and color
 * come only from its position, not from its marks. Colors come from a five-entry palette counted
 * back from the end of the list. Cell height follows the small flag, which affects only views
 * built after setSmall is called. getColorForRes reuses the same palette indexing to color an
 * arbitrary result by its band.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionResultWrapper;
import com.altator.sweedan_trainers.views.draggable_listview.SpanVariableGridView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;

public class ResultsListingsAdapter extends ArrayAdapter<QuestionResultWrapper> implements SpanVariableGridView.CalculateChildrenPosition {
    private boolean small;
    private final Double myScore;
    private final ArrayList<QuestionResultWrapper> questions;

    /**
     * Holds progress_5 at index 0 up to progress_1 at index 4, so the index count - position - 1,
     * capped at 4, gives the last item progress_5 and every item five or more from the end
     * progress_1.
     */
    private int[] colors = new int[5];
    private final double min;
    private final double max;

    public ResultsListingsAdapter(Context context, Double myScore, ArrayList<QuestionResultWrapper> questions, double min, double max) {
        super(context, R.layout.list_item_result_listing, R.id.result_evaluation);
        this.questions = questions;
        this.myScore = myScore;
        this.min = min;
        this.max = max;

        colors[4] = context.getResources().getColor(R.color.progress_1);
        colors[3] = context.getResources().getColor(R.color.progress_2);
        colors[2] = context.getResources().getColor(R.color.progress_3);
        colors[1] = context.getResources().getColor(R.color.progress_4);
        colors[0] = context.getResources().getColor(R.color.progress_5);
    }

    /**
     * Scales only the alpha channel and keeps the red, green and blue channels; for example,
     * opaque alpha 255 times 0.35 rounds to 89.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public QuestionResultWrapper getItem(int position) {
        return questions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ArrayAdapter inflates list_item_result_listing and sets result_evaluation to the string
        // form of getItem(position), which is read from questions.
        View v = super.getView(position, convertView, parent);

        ((TextView) v.findViewById(R.id.myscore_tv)).setText(getItem(position).getBoundries());

        // Copies the current layout params so that span and height can be set on the grid's own
        // params type.
        SpanVariableGridView.LayoutParams lp = new SpanVariableGridView.LayoutParams(v.getLayoutParams());
        // items in the last row widen by their column index
        lp.span = position / 3 == getCount() / 3 ? position % 3 + 1 : 1;


        try {
            // The range is inclusive at both marks, so a score of 40 matches a band marked 30 to
            // 40. Any exception here, including from unboxing myScore, is only printed, and the
            // cell still gets its progress and size below.
            if (myScore >= NullableDouble.getDouble(getItem(position).getMark1()) && myScore <= NullableDouble.getDouble(getItem(position).getMark2())) {
                // Tints the cell with the band's palette color at 35% of its alpha.
                v.setBackgroundColor(adjustAlpha(colors[(getCount() - position - 1) >= colors.length ? colors.length - 1 : getCount() - position - 1], 0.35f));
                v.findViewById(R.id.result_profile_iv).setVisibility(View.VISIBLE);
                Bitmap avtr = null;
                if (avtr != null) {
                    ((ImageView)
                            v.findViewById(R.id.result_profile_iv)).setImageBitmap(avtr);

                } else {
                    ((ImageView)
                            v.findViewById(R.id.result_profile_iv)).setImageResource(PowerApp.get(getContext(), "gndr").equals("0") ? R.drawable.avatar_male : R.drawable.avatar_female);

                }
            } else {
                ((ImageView)
                        v.findViewById(R.id.result_profile_iv)).setVisibility(View.GONE);

                // Both branches set the avatar visibility and the background because a recycled
                // convertView may still carry the other state.
                v.setBackgroundResource(R.drawable.rectangle);

            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // Integer math gives earlier positions higher values: with 4 items, positions 0 to 3 get
        // 100, 75, 50 and 25.
        int prog = 100 * (getCount() - position) / getCount();
        ((DonutProgress) v.findViewById(R.id.result_progress)).setProgress(prog);
        ((DonutProgress) v.findViewById(R.id.result_progress)).setFinishedStrokeColor(colors[(getCount() - position - 1) >= colors.length ? colors.length - 1 : getCount() - position - 1]);
        ViewGroup.LayoutParams progLp = v.findViewById(R.id.exercise_progress_container).getLayoutParams();
        // Keeps the progress container square at one fifteenth of the screen width, for example 72
        // px on a 1080 px wide screen.
        progLp.height = (getContext().getResources().getDisplayMetrics().widthPixels / 15);
        progLp.width = (getContext().getResources().getDisplayMetrics().widthPixels / 15);


        // Rows are a tenth of the screen height by default and an eighth when small, for example
        // 192 or 240 px on a 1920 px tall screen.
        if (!small)
            lp.height = (getContext().getResources().getDisplayMetrics().heightPixels / 10);
        else
            lp.height = (getContext().getResources().getDisplayMetrics().heightPixels / 8);
        v.setLayoutParams(lp);

        return v;
    }

    /**
     * Maps the midpoint of the band's two marks to a percentage of min..max; for example, marks 20
     * and 40 with min 0 and max 100 give 30.
     */
    private int calculateProg(QuestionResultWrapper item) {
        Double m1 = NullableDouble.getDouble(item.getMark1());
        Double m2 = NullableDouble.getDouble(item.getMark2());
        double mean = (m1 + m2) / 2;
        return (int) (((mean - min) / (max - min)) * 100);
    }

    public void setSmall(boolean small) {
        this.small = small;
    }


    @Override
    public void onCalculatePosition(View view, int position, int row, int column) {
    }

    /**
     * Returns the palette color of the first band whose marks strictly enclose result, in either
     * mark order; for example, marks 50 and 30 enclose 40. A result equal to a mark, or outside
     * every band, falls back to colors[0].
     */
    public int getColorForRes(int result) {
        for (int i = 0; i < questions.size(); i++) {
            QuestionResultWrapper band = questions.get(i);
            if ((result > NullableDouble.getDouble(band.getMark1()) && result < NullableDouble.getDouble(band.getMark2()))
                    || (result < NullableDouble.getDouble(band.getMark1()) && result > NullableDouble.getDouble(band.getMark2()))) {

                return colors[(getCount() - i - 1) >= colors.length ? colors.length - 1 : getCount() - i - 1];
            }
        }
        return colors[0];

    }
}

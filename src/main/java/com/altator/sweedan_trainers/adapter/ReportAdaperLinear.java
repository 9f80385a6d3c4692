/*
 * Shows one list row per report entry with the user's result, the maximum and a donut whose fill
 * and colour come from where the result falls between the entry's two marks. getView reuses a row
 * through super.getView, clears its rotation, hides the profile image, then sets texts and the
 * donut from calculateProg; donut strokes are 1.5 times the shared thickness dimension.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.views.draggable_listview.SpanVariableGridView;
import com.altator.sweedan_trainers.wrapper.ReportWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;

public class ReportAdaperLinear extends ArrayAdapter<ReportWrapper> implements SpanVariableGridView.CalculateChildrenPosition {

	private final ArrayList<ReportWrapper> questionForExercise;

	/**
	 * Index 0 holds progress_5 and index 4 progress_1; getView indexes it with progress * 5 / 101.
	 */
	private int[] colors = new int[5];

	public ReportAdaperLinear(Context context, ArrayList<ReportWrapper> questionForExercise) {
		super(context, R.layout.list_item_result_listing_linear, R.id.result_evaluation);
		this.questionForExercise = questionForExercise;
		colors[4] = context.getResources().getColor(R.color.progress_1);
		colors[3] = context.getResources().getColor(R.color.progress_2);
		colors[2] = context.getResources().getColor(R.color.progress_3);
		colors[1] = context.getResources().getColor(R.color.progress_4);
		colors[0] = context.getResources().getColor(R.color.progress_5);
	}

	public static int adjustAlpha(int color, float factor) {
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	@Override
	public int getCount() {
		return questionForExercise.size();
	}

	@Override
	public ReportWrapper getItem(int position) {
		// Indexes wrap modulo the list size, so position 5 with four entries reads entry 1; an
		// empty list throws ArithmeticException.
		return questionForExercise.get(position % questionForExercise.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = super.getView(position, convertView, parent);

		// Clears any Y rotation left on a reused row.
		v.findViewById(R.id.top_view).setRotationY(0);

		// The profile image is hidden for every report row.
		v.findViewById(R.id.result_profile_iv).setVisibility(View.GONE);

		// progress * 5 / 101 turns 0..100 into colour index 0..4, for example 20 gives 0 and 81
		// gives 4. calculateProg keeps progress in 0..100.
		int progress = calculateProg(getItem(position));

		((TextView) v.findViewById(R.id.from)).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.myscore_tv)).setText(getItem(position).getUser_result());
		((TextView) v.findViewById(R.id.total_tv)).setText("" + getItem(position).getMax());

		((DonutProgress) v.findViewById(R.id.result_progress)).setProgress(progress);
		((TextView) v.findViewById(R.id.myscore_tv)).setTextColor(colors[progress * 5 / 101]);
		((DonutProgress) v.findViewById(R.id.result_progress)).setFinishedStrokeColor(colors[progress * 5 / 101]);

		((DonutProgress) v.findViewById(R.id.result_progress)).setFinishedStrokeWidth((float) (getContext().getResources().getDimension(
				R.dimen.progress_thikness) * 1.5));
		((DonutProgress) v.findViewById(R.id.result_progress))
				.setUnfinishedStrokeWidth((float) (getContext().getResources().getDimension(R.dimen.progress_thikness) * 1.5));

		return v;
	}

	/**
	 * Result as a percentage between mark1 and mark2, truncated toward zero. For example, mark1
	 * 10, mark2 30 and result 25 give 75. A result outside the marks gives 0 or 100. When mark1
	 * equals mark2, a result above that mark gives 100 and any other 0.
	 */
	public static int calculateProg(ReportWrapper item) {

		Double m1 = NullableDouble.getDouble(item.getMark1());
		Double m2 = NullableDouble.getDouble(item.getMark2());

		double result = NullableDouble.getDouble(item.getUser_result());

		// Reversed marks still work: mark1 30, mark2 10 and result 15 give (15 - 30) / (10 - 30) *
		// 100 = 75. Equal marks avoid dividing by zero.
		int progress = m2 - m1 == 0 ? (result > m1 ? 100 : 0) : (int) (((result - m1) / (m2 - m1)) * 100);

		// The clamp keeps progress * 5 / 101 a valid colour index.
		return Math.max(0, Math.min(100, progress));
	}

	/**
	 * Rows need no per-child positioning, so this callback does nothing.
	 */
	@Override
	public void onCalculatePosition(View view, int position, int row, int column) {
	}
}

/*
 * Lists score bands, one row per band, and highlights the row whose mark range contains the user's
 * score. getView lets super.getView inflate or reuse the row, then sets the band label, the
 * highlight or its reset, and a donut whose fill and colour depend only on the row's position.
 * getView and getColorForRes share the colors array and map a band index to a colour the same way.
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

public class ReAdaperLinear extends ArrayAdapter<QuestionResultWrapper> implements SpanVariableGridView.CalculateChildrenPosition {

	private final ArrayList<QuestionResultWrapper> questionForExercise;
	private final Double myScore;
	private final double min, max;

	/**
	 * Index 0 holds progress_5 and index 4 holds progress_1. A band index maps to getCount() -
	 * index - 1, capped at 4: with six bands, index 0 gives 4 and index 5 gives 0.
	 */
	private int[] colors = new int[5];

	public ReAdaperLinear(Context context, Double myScore, ArrayList<QuestionResultWrapper> questionForExercise, double min, double max) {
		super(context, R.layout.list_item_result_listing_linear, R.id.result_evaluation);
		this.questionForExercise = questionForExercise;
		this.myScore = myScore;
		this.min = min;
		this.max = max;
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
	public QuestionResultWrapper getItem(int position) {
		return questionForExercise.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter writes the item's toString text into result_evaluation, reading the item
		// through the overridden getItem.
		View v = super.getView(position, convertView, parent);
		// Clears any Y rotation left on a reused row.
		v.findViewById(R.id.top_view).setRotationY(0);
		((TextView) v.findViewById(R.id.myscore_tv)).setText(getItem(position).getBoundries());
		try {
			// Both marks are inclusive, so with bands 0-10 and 10-20 a score of 10 highlights both
			// rows.
			if (myScore >= NullableDouble.getDouble(getItem(position).getMark1()) && myScore <= NullableDouble.getDouble(getItem(position).getMark2())) {
				v.setBackgroundColor(adjustAlpha(colors[getCount() - position - 1 >= colors.length ? colors.length - 1 : getCount() - position - 1], 0.35f));
				v.findViewById(R.id.result_profile_iv).setVisibility(View.VISIBLE);
				Bitmap avatar = PowerApp.getAvatar(getContext());
				if (avatar != null)
					((ImageView) v.findViewById(R.id.result_profile_iv)).setImageBitmap(avatar);
				else
					((ImageView) v.findViewById(R.id.result_profile_iv)).setImageResource(PowerApp.get(getContext(), "gndr").equals("0") ? R.drawable.avatar_male
							: R.drawable.avatar_female);
			} else {
				((ImageView) v.findViewById(R.id.result_profile_iv)).setVisibility(View.GONE);
				v.setBackgroundColor(Color.WHITE);
			}
		} catch (Exception exc) {
			// Any exception here, including unboxing a null myScore, is only printed and the rest
			// of this step is skipped, so the row may keep state from an earlier bind.
			exc.printStackTrace();
		}

		// Fill falls with position: four rows give 100, 75, 50 and 25.
		int prog = (getCount() - position) * 100 / getCount();
		((DonutProgress) v.findViewById(R.id.result_progress)).setProgress(prog);
		((DonutProgress) v.findViewById(R.id.result_progress))
				.setFinishedStrokeColor(colors[getCount() - position - 1 >= colors.length ? colors.length - 1 : getCount() - position - 1]);

		((DonutProgress) v.findViewById(R.id.result_progress)).setFinishedStrokeWidth((float) (getContext().getResources().getDimension(
				R.dimen.progress_thikness) * 1.5));
		((DonutProgress) v.findViewById(R.id.result_progress))
				.setUnfinishedStrokeWidth((float) (getContext().getResources().getDimension(R.dimen.progress_thikness) * 1.5));
		return v;
	}

	/**
	 * Maps the midpoint of the marks into min..max as a truncated percentage, for example marks 20
	 * and 40 with min 0 and max 60 give 50; the result is not clamped.
	 */
	private int calculateProg(QuestionResultWrapper item) {

		Double m1 = NullableDouble.getDouble(item.getMark1());
		Double m2 = NullableDouble.getDouble(item.getMark2());

		double mean = (m1 + m2) / 2;

		return (int) (((mean - min) / (max - min)) * 100);
	}

	private boolean small;

	public void setSmall(boolean small) {
		this.small = small;
	}

	@Override
	public void onCalculatePosition(View view, int position, int row, int column) {
	}

	/**
	 * Returns the colour of the first band whose marks strictly enclose res, in either order,
	 * indexed as in getView; a res on a band edge, outside every band, or an empty list gives
	 * colors[0].
	 */
	public int getColorForRes(int res) {
		int ret = colors[0];
		for (int i = 0; i < questionForExercise.size(); i++) {
			QuestionResultWrapper band = questionForExercise.get(i);

			if ((res > (NullableDouble.getDouble(band.getMark1())) && res < (NullableDouble.getDouble(band.getMark2())))
					|| (res < (NullableDouble.getDouble(band.getMark1())) && res > (NullableDouble.getDouble(band.getMark2())))) {
				ret = colors[getCount() - i - 1 >= colors.length ? colors.length - 1 : getCount() - i - 1];
				break;
			} else
				ret = colors[0];
		}
		return ret;
	}
}

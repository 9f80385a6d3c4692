/*
 * Builds multiple-choice question cards on top of BaseCardAdapter for one exercise, whose
 * questions are loaded by loadForId. Each card gets scrolling question text with a fading edge, an
 * optional "how do you act" prompt, a situation counter and a nested list of choices. Check
 * changes in that list are copied into the QuestionWrapper, and a button opens an instruction
 * dialog. loadForId runs before cards are shown, since it fills items and allItems and sets the
 * exercise id that getView reads.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.dialog.CardInstructions;
import com.altator.sweedan_trainers.wrapper.MultibleChoiceWrapper;

public class MultibleChoiceCardsAdapter extends
		BaseCardAdapter<QuestionWrapper> {

	private String exerId;

	/**
	 * Off by default; setShowHowToAct turns on the extra prompt line under each question.
	 */
	private boolean showHowToAct = false;

	public MultibleChoiceCardsAdapter(Context context) {
		super(context, R.layout.multible_choice_test_card, R.id.test_text);
	}

	@Override
	public void loadForId(String exerciseId) {
		// Questions are appended to allItems while items is replaced, so calling this for a second
		// exercise keeps the first exercise's questions in allItems.
		this.exerId = exerciseId;
		items = QuestionWrapper.getQuestionForExercise(exerciseId);
		allItems.addAll(items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent,
			final QuestionWrapper wrapper) {
		// Starts from the view the base adapter builds for this item; this override adds styling
		// and, when the prompt is on, new text.
		View card = super.getView(position, convertView, parent, wrapper);
		((TextView) card.findViewById(R.id.test_text))
				.setMovementMethod(new ScrollingMovementMethod());

		((TextView) card.findViewById(R.id.test_text))
				.setVerticalFadingEdgeEnabled(true);
		((TextView) card.findViewById(R.id.test_text))
				.setFadingEdgeLength(100);

		// With the prompt enabled, the text is rebuilt as HTML: the item's text, a line break,
		// then the how_do_you_act string inside a colored font tag.
		if (showHowToAct) {
			((TextView) card.findViewById(R.id.test_text)).setText(Html
					.fromHtml(getItem(position).toString()
							+ "<br/><font color=\"#11eed9\">"
							+ getContext().getString(R.string.how_do_you_act)
							+ getContext().getString(
									R.string.pale_color_close_tag) + "<br/>"));
		}

		// The counter below reads getTotalCount() - (getCount() - 1 - position): with a total of
		// 10, a count of 4 and position 0, it shows 7 \ 10, followed by the question title.
		card.findViewById(R.id.test_image).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int width = card.findViewById(R.id.test_image).getMeasuredWidth();
		int height = card.findViewById(R.id.test_image).getMeasuredHeight();

		wrapper.getPhoto(width, height);

		((TextView) card.findViewById(R.id.counter_tv))
				.setText(Html.fromHtml("<font color=\"#abd9ef\">"
						+ getContext().getString(R.string.situation)
						+ getContext().getString(R.string.pale_color_close_tag)
						+ " " + (getTotalCount() - (getCount() - 1 - position))
						+ "<font color=\"#abd9ef\">\\" + getTotalCount()
						+ getContext()
								.getString(R.string.pale_color_close_tag) + " "
						+ wrapper.getTitle()));

		// The choice list shows getSelectionsCount() rows. Each check change reports its row
		// index, and the wrapper stores that index together with the row's new checked state.
		final MultibleChoicesListAdapter adapter = new MultibleChoicesListAdapter(
				getContext(), wrapper.getChoicesList(),
				wrapper.getSelectionsCount());

		adapter.setonCheckListener(new OnActionListener() {
			@Override
			public void onAction(Object object) {
				wrapper.setCheck((Integer) object, adapter.getItem(
						(Integer) object).isChecked);
			}
		});
		((ListView) card.findViewById(R.id.multible_choices_listview))
				.setAdapter(adapter);

		card.findViewById(R.id.question_mark_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showInstructions();
					}
				});

		// When exerId parses to 4, the image is replaced by a flat color resource.
		if (NullableDouble.getDouble(exerId).intValue() == 4) // HFF
			((ImageView) card.findViewById(R.id.test_image))
					.setImageResource(R.color.hffColor);

		return card;
	}

	/**
	 * The instruction image dialog opens only when the context is a FragmentActivity, because its
	 * support fragment manager is needed; the timestamp gives each shown dialog a distinct tag.
	 */
	@Override
	public void showInstructions() {
		CardInstructions instructionsDialog = new CardInstructions();
		instructionsDialog.setInstructionsFileName("multi_choice_instructions.png");
		if (getContext() instanceof FragmentActivity)
			instructionsDialog.show(((FragmentActivity) getContext())
					.getSupportFragmentManager(), "" + System.currentTimeMillis());
	}

	public void setShowHowToAct(boolean showHowToAct) {
		this.showHowToAct = showHowToAct;
	}
}

/*
 * Shows ExerWrapper items as grid cards laid out like the question grid, but with the image always
 * hidden. Each card shows the item's toString() text, a 1-based number and an overlay when the
 * item's answer is not none, and is sized from the screen width.
 */
package com.altator.sweedan_trainers.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;

public class QuestionsGridAdapterTrainers extends ArrayAdapter<ExerWrapper> {

	public QuestionsGridAdapterTrainers(FragmentActivity fragmentActivity,
			ArrayList<ExerWrapper> items) {
		super(fragmentActivity, R.layout.questions_list_item, R.id.card_text,
				items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates questions_list_item or reuses convertView, and it writes the
		// item's toString() into card_text.
		View card = super.getView(position, convertView, parent);
		
		card.findViewById(R.id.card_image).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int width = card.findViewById(R.id.card_image).getMeasuredWidth();
		int height = card.findViewById(R.id.card_image).getMeasuredHeight();
		
		// The image view is always GONE here, so it takes no space in the card.
		card.findViewById(R.id.card_image).setVisibility(View.GONE);

		((TextView) card.findViewById(R.id.card_count)).setText((position+1)+"");
		
		card.findViewById(R.id.cart_overlay).setVisibility(getItem(position).getUserAnswer() != QuestionAnswers.none ? View.VISIBLE : View.GONE);
		
		// Width is half the screen width and height is 1.25 times that, so on a 720 px screen a
		// card is 360 by 450 px.
		float cardWidth = getContext().getResources().getDisplayMetrics().widthPixels / 2f;  
		
		ViewGroup.LayoutParams lp = card.getLayoutParams();
		lp.width=(int) (cardWidth);
		lp.height=(int) (cardWidth * 1.25);
		card.setLayoutParams(lp);
		
		return card;
	}
}

/*
 * Shows questions as grid cards sized from the screen width, each with its number, an optional
 * photo and an overlay once the question is answered. The base ArrayAdapter puts the question's
 * toString() into card_text, and this override adds the rest.
 */
package com.altator.sweedan_trainers.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;

public class QuestionsGridAdapter extends ArrayAdapter<QuestionWrapper> {

	public QuestionsGridAdapter(FragmentActivity fragmentActivity,
			ArrayList<QuestionWrapper> items) {
		super(fragmentActivity, R.layout.questions_list_item, R.id.card_text,
				items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View card = super.getView(position, convertView, parent);
		
		// The image view is measured first so that getPhoto is asked for a bitmap of its measured
		// size.
		card.findViewById(R.id.card_image).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int width = card.findViewById(R.id.card_image).getMeasuredWidth();
		int height = card.findViewById(R.id.card_image).getMeasuredHeight();
		Bitmap photo = getItem(position).getPhoto(width, height);
		((ImageView) card.findViewById(R.id.card_image))
				.setImageBitmap(photo);
		
		// Without a photo the image view is GONE and takes no space; the else branch makes it
		// visible again on a recycled card that had hidden it.
		if (photo == null)
			card.findViewById(R.id.card_image).setVisibility(View.GONE);
		else
			card.findViewById(R.id.card_image).setVisibility(View.VISIBLE);

		((TextView) card.findViewById(R.id.card_count)).setText((position+1)+"");
		
		// The overlay marks any question whose user answer is not none.
		card.findViewById(R.id.cart_overlay).setVisibility(getItem(position).getUserAnswer() != QuestionAnswers.none ? View.VISIBLE : View.GONE);
		
		// Two cards fit across the screen, each 1.25 times as tall as it is wide: on a 1080 px
		// wide screen a card is 540 by 675 px.
		float cardWidth = getContext().getResources().getDisplayMetrics().widthPixels / 2f;  
		
		ViewGroup.LayoutParams lp = card.getLayoutParams();
		lp.width=(int) (cardWidth);
		lp.height=(int) (cardWidth * 1.25);
		card.setLayoutParams(lp);
		
		return card;
	}
}

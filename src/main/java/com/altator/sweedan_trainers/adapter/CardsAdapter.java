/*
 * Binds each QuestionWrapper to a test card built by BaseCardAdapter. It adds a photo sized to the
 * card's image view, a two-part counter and a seek bar whose yes and no callbacks write the answer
 * back into the item. The counter's second number is getTotalCount() - (getCount() - 1 -
 * position). With a total of 10 and 10 items, position 9 shows 10 and position 0 shows 1.
 * loadForId fills the data that getView later reads.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.views.TestingSeekBar;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

	public class CardsAdapter extends BaseCardAdapter<QuestionWrapper> {
		
		public CardsAdapter(final Context context){
			super(
					context, 
					R.layout.test_card,
					R.id.test_text
					);
		}
		
		@Override
		public View getView(int position, View convertView, final ViewGroup parent,
				final QuestionWrapper item) {
			
			final View theView = super.getView(position, convertView, parent, item);
			
			((TextView)theView.findViewById(R.id.test_text)).setMovementMethod(new ScrollingMovementMethod());
			// The measured size is what the item is asked to scale its photo to. When the item
			// returns no bitmap, the fixed test_bg drawable is shown so a reused card does not
			// keep an earlier photo.
			theView.findViewById(R.id.test_image).measure( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			int width = theView.findViewById(R.id.test_image).getMeasuredWidth();
			int height = theView.findViewById(R.id.test_image).getMeasuredHeight();
			Bitmap bit = item.getPhoto(width, height);
			if(bit != null){
				((ImageView)theView.findViewById(R.id.test_image)).setImageBitmap(bit);
			}else{
				((ImageView)theView.findViewById(R.id.test_image)).setImageResource(R.drawable.test_bg);
			}
			
			((TextView)theView.findViewById(R.id.counter_tv)).setText(Html.fromHtml(
					"<font color=\"#00FF00\">" + getTotalCount() + getContext().getString(R.string.pale_color_close_tag) + 
					"\\<font color=\"#FF00FF\">" + (getTotalCount() - (getCount() - 1 -position)) + 
					getContext().getString(R.string.pale_color_close_tag)
					)
					);
			// The stored answer is pushed to the seek bar when one was given; otherwise the bar goes
			// back to the middle, so a reused card shows no earlier item's answer.
			if(item.getUserAnswer() != QuestionAnswers.none){
				((TestingSeekBar)theView.findViewById(R.id.testing_seek_bar)).setAnswer(item.getUserAnswer());
			}else{
				((TestingSeekBar)theView.findViewById(R.id.testing_seek_bar)).setAnswer(QuestionAnswers.none);
			}
			((TestingSeekBar)theView.findViewById(R.id.testing_seek_bar)).setOnNoListener(new MyActionListener() {
				
				@Override
				public void onAction(Object message) {
					// The answer is written into the item itself, not the view, so the block above
					// can restore it when this card is bound again.
					item.setUserAnswer(QuestionAnswers.no);
				}
			});
			((TestingSeekBar)theView.findViewById(R.id.testing_seek_bar)).setOnYesListener(new MyActionListener() {
				
				@Override
				public void onAction(Object message) {
					item.setUserAnswer(QuestionAnswers.yes);
				}
			});
			
			return theView;
		}
		
		@Override
		public void loadForId(String id) {
			// items is replaced by the exercise's questions, while allItems gets them appended, so
			// allItems grows on each call.
			items = QuestionWrapper.getQuestionForExercise(id);
			allItems.addAll(items);
			notifyDataSetChanged();
		}
}

/*
 * Lists exercises in a RecyclerView, one row each with name, download state, score label and a
 * donut progress. The progress comes from summed ExerWrapper results, or from marksArray when it
 * has an entry for that row. Rows learn their position through the view tag set at bind time. A
 * tap opens an ACtionPickerDialog with the exercise's fields. A long press asks for confirmation,
 * then deletes the exercise's stored data and files and broadcasts a refresh. marksArray holds
 * "score:total" strings matched to rows by index, and it may be null or shorter than the list.
 */
package com.altator.sweedan_trainers.adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.ACtionPickerDialog;
import com.altator.sweedan_trainers.dialog.EmptyDialog;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.util.ArrayList;

	public class CourseActivityAdapter extends RecyclerView.Adapter<CourseActivityAdapter.CoursesViewHolder> implements View.OnClickListener,View.OnLongClickListener{
		
		private float x1,x2;
		private float MIN_DISTANCE = 100;
		private OnActionListener onReportClicked;
		
		private ArrayList<exercisesDatabase> mObjects = new ArrayList<exercisesDatabase>();
		
		private final FragmentActivity context;
		
		private ArrayList<String> marksArray;
		
		private int mLayoutResId;
		
		public CourseActivityAdapter(FragmentActivity context){
			this.mLayoutResId = R.layout.course_exer_list_item_old_grid;
			this.context = context;
		}
		
		/**
		 * The pivot at x = 0 makes the overlay shrink toward its left edge. It is set GONE only
		 * after the animation ends, so the shrink stays visible.
		 */
		private void closeOverlay(final View v) {
			v.findViewById(R.id.layout_to_slide).setPivotX(0);
			
			v.findViewById(R.id.layout_to_slide).animate().scaleX(0).setListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					v.findViewById(R.id.layout_to_slide).setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			}).start();
			
			
		}

		/**
		 * The overlay is made VISIBLE before scaling up. Clearing the listener matters because the
		 * view's animator keeps its listener, and a leftover close listener would hide the overlay
		 * when this animation ends.
		 */
		private void openOverLay(View v) {
			
			v.findViewById(R.id.layout_to_slide).setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.layout_to_slide).setPivotX(0);
			
			v.findViewById(R.id.layout_to_slide).animate().scaleX(1).setListener(null).start();
			
		}
		
		@Override
		public void onClick(View view) {
			// The tag is the adapter position set in onBindViewHolder.
			final int position = ((Integer)view.getTag()).intValue();
			
			showPickerDialog(position);
		}
		
		private void showPickerDialog(int position){
			
			final ACtionPickerDialog actionPickerDialog = new ACtionPickerDialog();
			Bundle args = new Bundle();
			args.putString("id", getItem(position).getexerId());
			args.putString("options",getItem(position).getOpen());
			args.putString("book_code",getItem(position).getBookCode());
            args.putString("exer_code",getItem(position).getExerCode());
            args.putString("name",getItem(position).toString());
            args.putString("reps_code",getItem(position).getRepsCode());
            try{
            	// For a mark "12:20", my_ressssss gets "12" and my_res gets "20\12". If the mark
            	// has no colon, my_ressssss is still set before splits[1] throws. The exception is
            	// swallowed, so my_res is simply left out.
            	if(marksArray != null && position < marksArray.size()){
            		final String[] splits = marksArray.get(position).split(":");
            		args.putString("my_ressssss", splits[0]);
    				args.putString("my_res", splits[1] + "\\" +  splits[0]);
            	}
    		}catch (Exception e) {
    			
    		}
			actionPickerDialog.setArguments(args);
			actionPickerDialog.setOnReportClicked(onReportClicked);
            // A timestamp tag gives each shown dialog its own fragment tag.
            actionPickerDialog.show(getContext().getSupportFragmentManager().beginTransaction(), System.currentTimeMillis() + "");
		}
		
		public exercisesDatabase getItem(int position){
			return mObjects.get(position);
		}
		
		public void setOnReportClicked(OnActionListener onClicked){
			this.onReportClicked = onClicked;
		}
		
		@Override
		public CoursesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View v;
			
			//inflate the layout
	        LayoutInflater layoutInflater = (LayoutInflater)
	        		getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated against the parent without being attached. The RecyclerView
			// attaches it itself, and this gives it the layout params that onBindViewHolder later
			// resizes.
			v = layoutInflater.inflate(mLayoutResId, parent, false);
			
			final CoursesViewHolder vh = new CoursesViewHolder(v);
              
            // The adapter is the one listener for every row, so onClick and onLongClick depend on
            // the position tag.
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
			return vh;
		}

		@Override
		public void onBindViewHolder(CoursesViewHolder holder, int position) {
			final View v = holder.itemView;
			
			((TextView)v.findViewById(R.id.exer_name)).setText(getItem(position).toString());
			
			// Progress is userResultSum * 100 / totalResultSum. For sums of 3 and 4 it is 75. With
			// no questions it is 0/0, which is NaN as a float and casts to 0.
			float userResultSum = 0F;
			float totalResultSum = 0F;
			
			int i = 0;
			
			final ArrayList<ExerWrapper> questions = ExerWrapper.getQuestionForExercise(getItem(position).getexerId());
			
			for(i = 0; i < questions.size(); i++){
				userResultSum += questions.get(i).getUserResult();
				totalResultSum += questions.get(i).getTotalResult();
				
			}
			
			((DonutProgress)v.findViewById(R.id.exercise_progress)).setProgress((int)((userResultSum*100)/totalResultSum));
			
			v.setTag(Integer.valueOf(position));
			
			((ImageView)v.findViewById(R.id.downloaded)).setImageResource((getItem(position).isDownloaded() ? R.drawable.approve : R.drawable.not_approv));
			
			if(getItem(position).shouldCalculate()){
				((TextView)v.findViewById(R.id.progress_place_holder)).setText(getItem(position).getTrainerScore() + "");
			}else{
				((TextView)v.findViewById(R.id.progress_place_holder)).setText("?");
			}
			
            // A mark for this row overrides both the progress and the label. For "12:20" the
            // progress is 60 and the label is "12". Any exception here is swallowed and leaves the
            // values set above.
            try{
        		if(marksArray != null && position < marksArray.size()){
        			final String[] splits = marksArray.get(position).split(":");
        			((DonutProgress)v.findViewById(R.id.exercise_progress)).setProgress((int)(NullableDouble.getDouble(splits[0])*100/NullableDouble.getDouble(splits[1])));
    				((TextView)v.findViewById(R.id.progress_place_holder)).setText(splits[0]);
        		}
    		}catch (Exception e) {
    			
    		}
            // This runs last, so an unchecked flag always shows "0", whatever the score or mark.
            if(!getItem(position).isFlagChecked()){
            	((TextView)v.findViewById(R.id.progress_place_holder)).setText("0");
            }
            // Each row is one 6.2th of the screen height. On a 1920 pixel screen that is 309
            // pixels.
            v.getLayoutParams().height = (int) (getContext().getResources().getDisplayMetrics().heightPixels / 6.2);
		}
		
		@Override
		public int getItemCount() {
			return mObjects.size();
		}
		
			
		
		public FragmentActivity getContext() {
			return context;
		}
		
		/**
	     * Adds the specified object at the end of the array.
	     *
	     * @param object The object to add at the end of the array.
	     */
	    public void add(exercisesDatabase object) {
			// Unlike clear, this does not notify, so the caller has to call notifyDataSetChanged
			// for new rows to appear.
			mObjects.add(object);
	    }
	
	    /**
	     * Remove all elements from the list.
	     */
	    public void clear() {
			mObjects.clear();
	        notifyDataSetChanged();
	    }
	    
	    public class CoursesViewHolder extends RecyclerView.ViewHolder{

			public CoursesViewHolder(View itemView) {
				super(itemView);
			}
			
		}

		@Override
		public boolean onLongClick(final View v) {
			final int position = ((Integer)v.getTag()).intValue();
			
			final EmptyDialog emptyDialog = new EmptyDialog();
			emptyDialog.setOnButtonClicked(new OnActionListener() {

				@Override
				public void onAction(Object object) {
					
					// Any value other than "finish" runs the deletion. The dialog's cancel button
					// is labelled as the clearing action and its accept button as cancel.
					if(!object.equals("finish")){
						ExerWrapper.remove(getItem(position));
						getItem(position).remove(v.getContext());
						
						// Only files directly inside the exercise's folder under files/trkde_trnr
						// are deleted, and nothing is deleted when the path is not a directory.
						File dir = new File(context.getFilesDir() + "/trkde_trnr/" + getItem(position).getexerId());
						if (dir.isDirectory())
						{
							String[] children = dir.list();
							for (int i = 0; i < children.length; i++)
							{
								new File(dir, children[i]).delete();
							}
						}
						
						// Other parts of the app listening for this action can reload after the
						// data is cleared.
						final Intent refreshIntent = new Intent("com.example.POWER.REFRESH");
						v.getContext().sendBroadcast(refreshIntent);
						Toast.makeText(getContext(), R.string.cach_cleared, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			emptyDialog.setCancelButtonText("مسح البيانات");
			emptyDialog.setAcceptButtonText("الغاء الأمر");
			emptyDialog.setDisc("هل تريد مسح بيانات  " + getItem(position).toString());
			emptyDialog.show(getContext().getSupportFragmentManager(), System.currentTimeMillis() + "");
			
			return true;
		}

		
		public void setMarksArray(ArrayList<String> marksArray){
			this.marksArray = marksArray;
		}
		
		public ArrayList<String> getMarks(){
			return marksArray;
		}
		
		public int getPositionOfExerId(String exerId){
			// Returns the index of the first exercise with a matching id, or -1 when none matches.
			for(exercisesDatabase e : mObjects){
				if(e.getexerId().equals(exerId)){
					return mObjects.indexOf(e);
				}
			}
			
			return -1;
		}
	}

/*
 * Lists the stored reports of one exercise, chosen by the "id" intent extra, and shows how many
 * tries are left. Tapping a report opens a ResultFragment that compares that try's score with the
 * exercise's maximum mark, and it can lead on to a DetailedResultFragment. The correct_answers
 * button opens a DetailedResultListFragment of the exercise's questions. The field fragment
 * records which overlay the back button should remove; onBackPressed removes it and resets the
 * title, or uses the default back handling when it is null.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.PreviousReportsAdapter;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.database.QuestionResultWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.fragments.DetailedResultFragment;
import com.altator.sweedan_trainers.fragments.DetailedResultListFragment;
import com.altator.sweedan_trainers.fragments.ResultFragment;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.altator.sweedan_trainers.wrapper.ReportsTriesWrapper;

import java.util.ArrayList;

public class PreviousReports extends SideBarActivity{
	private ListView reportsListView;
	private PreviousReportsAdapter listAdapter;
	private Fragment fragment;
	private ResultFragment resultFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_prev_reports);
		

		reportsListView = (ListView)findViewById(R.id.reports_lv);
		listAdapter = new PreviousReportsAdapter(this);
		reportsListView.setAdapter(listAdapter);
		// The exercise loaded from this id is captured by the listeners below and reused for every
		// question, mark and report lookup.
		final String id = getIntent().getStringExtra("id");
		final exercisesDatabase exerciseWithId = exercisesDatabase.getExerciseWithId(id);
		listAdapter.addAll(exerciseWithId.getReportsList());
		
		// Remaining tries are bought times minus used tries, each parsed through NullableDouble
		// and truncated, so times "5" and tries "2" give 3. The message shows this count next to
		// the raw times string.
		int triesSoFar = NullableDouble.getDouble(exerciseWithId.getTimes()).intValue()
				- NullableDouble.getDouble(exerciseWithId.getTries()).intValue();
		((TextView)findViewById(R.id.tries)).setText( "لديك " + 
				triesSoFar  + " محاولة متبقية لحل التمرين، من أصل "+ 
				exerciseWithId.getTimes() +" محاولة قمت بشرائها.");
		
		((TextView)findViewById(R.id.exercise_name)).setText(exerciseWithId.toString());
		findViewById(R.id.back_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Shows the exercise's questions in correct_holder and stores the fragment so back removes
		// it. footer2 is shown as an on-screen back button that goes through onBackPressed, which
		// hides it again.
		findViewById(R.id.correct_answers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailedResultListFragment detailedResultListFragment = new DetailedResultListFragment();
				ArrayList<QuestionWrapper> resutls = QuestionWrapper.getQuestionForExercise(exerciseWithId.getId());
				detailedResultListFragment.setUp(resutls ,exerciseWithId.getId(), false);
				((TextView)(findViewById(R.id.title_tv))).setText(R.string.exer_answers);
				fragment = detailedResultListFragment;
				getSupportFragmentManager().beginTransaction().replace(R.id.correct_holder, detailedResultListFragment).commit();

				findViewById(R.id.footer2).setVisibility(View.VISIBLE);
				findViewById(R.id.footer2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		});
		
		// The adapter passes the tapped row's position as an Integer, and that row's exer_result
		// is the score set against the maximum mark.
		listAdapter.setOnClick(new OnActionListener() {
			@Override
			public void onAction(Object object) {
				resultFragment = new ResultFragment();
				
				int index = (Integer)object;
				ReportsTriesWrapper item = listAdapter.getItem(index);
				String exer_result = item.exer_result;
				double totalScroe = QuestionResultWrapper.getMaxMark(exerciseWithId.getId());
				double myScoreValue = NullableDouble.getDouble(exer_result);
				
				resultFragment.setNeedSync(false);
				// The maximum mark is truncated to an int, so 17.5 becomes 17, while the user's
				// score keeps its fraction.
				resultFragment.setExerID(exerciseWithId.getId(), myScoreValue, new Double( totalScroe ).intValue());
				resultFragment.setOnActionListener(new MyActionListener() {
					@Override
					public void onAction(Object object) {
						// Because fragment is cleared first, a later back press no longer removes
						// the result overlay and takes the default back handling. "SHOW_DEt" opens
						// the detailed answers, and any other action removes the result fragment.
						fragment = null;
						if(object.equals("SHOW_DEt")){
							showDet(exerciseWithId.getId());
						}else{
							getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).remove(resultFragment).commit();
						}
					}
				});
				
				ArrayList<QuestionWrapper> resutls = QuestionWrapper.getQuestionForExercise(exerciseWithId.getId());
				// If any question has no user answer, the details button is removed. One such
				// question is enough, so the loop stops there.
				for (QuestionWrapper questionWrapper : resutls) {
					if(questionWrapper.getUserAnswer() == QuestionAnswers.none){
						resultFragment.removeDetButton();
						break;
					}
				}
				
				// Recorded so that onBackPressed removes this overlay from report_holder.
				fragment = resultFragment;
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).replace(R.id.report_holder , resultFragment).commit();
			}
		});
	}
	
	/**
	 * Shows each question with the user's answer in det_report_holder, above the result overlay.
	 * "DISMIS" removes both the result fragment and the detailed fragment in two transactions,
	 * while "BACK" removes only the detailed one. This fragment is not stored in fragment, so
	 * onBackPressed does not remove it.
	 */
	private void showDet(String exerId){
		final ArrayList<QuestionWrapper> resutls = QuestionWrapper.getQuestionForExercise(exerId);
		final Fragment detailedResultFragment = new DetailedResultFragment();
		((DetailedResultFragment)detailedResultFragment ).setMyAnswers(resutls,exerId);
		((DetailedResultFragment)detailedResultFragment ).setOnActionListener(new MyActionListener() {
			@Override
			public void onAction(Object object) {
				if("DISMIS".equals(object)){
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).remove(resultFragment).commit();
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).remove(detailedResultFragment ).commit();
				}
	
				if("BACK".equals(object)){
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).remove(detailedResultFragment ).commit();
				}
			}
		});
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).replace(R.id.det_report_holder , detailedResultFragment  ).commit();
	}
	
	@Override
	public void onBackPressed() {
		// footer2 is hidden on every back press, whether or not an overlay is removed.
		findViewById(R.id.footer2).setVisibility(View.GONE);
		if(fragment != null){
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			fragment = null;

			((TextView)(findViewById(R.id.title_tv))).setText(R.string.app_name);
		}else{
			super.onBackPressed();
		}
	}

}

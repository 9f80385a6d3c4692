/*
 * Shows one exercise's tips as swipeable pages and leads into starting that exercise. onCreate
 * loads the tip settings for the exercise id from the intent and sets up a pager. In that pager,
 * page 0 is a start page and pages 1 to n are the tips. It opens on the last tip, so the user
 * moves backwards toward page 0. onPageSelected changes the title and the left arrow's image,
 * padding and click action depending on whether page 0 is shown. The settings list is shared by
 * onCreate, onPageSelected and the adapter.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.RotatingPagesTransformation;
import com.altator.sweedan_trainers.database.SettingsWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.fragments.ExerciseTipsFragment;
import com.altator.sweedan_trainers.fragments.StartExerciseFragment;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ExerciseTipsActivity extends SideBarActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<SettingsWrapper> settings;
	private CircleIndicator tipsIndicator;
	private ViewPager tipsPager;
	public static final String EXERCISE_ID = "excid";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Locks the screen to the orientation it had at creation, before super.onCreate runs.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercises_tips);
		// The list must not be empty: the title below reads index count-2, which is size-1, and
		// getItem takes a modulo by size.
		settings = SettingsWrapper.getQuestionForExercise(getIntent().getStringExtra(EXERCISE_ID));
		tipsPager = (ViewPager) findViewById(R.id.tipsPager);
		tipsPager.setAdapter(new TipsPager(getSupportFragmentManager()));
		tipsPager.setPageTransformer(true, new RotatingPagesTransformation());
		tipsIndicator = (CircleIndicator) findViewById(R.id.tipsIndicator);
		tipsIndicator.setViewPager(tipsPager);
		tipsPager.addOnPageChangeListener(this);
		findViewById(R.id.leftArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page and clamps at 0, so pressing this on page 0 stays on page 0.
				tipsPager.setCurrentItem(tipsPager.getCurrentItem()-1 < 0?0:tipsPager.getCurrentItem()-1);
			}
		});
		findViewById(R.id.rightArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps forward and clamps at the last page; with 3 tips the count is 4, so from
				// page 3 it stays on page 3.
				tipsPager.setCurrentItem(tipsPager.getCurrentItem()+1 >= tipsPager.getAdapter().getCount()?
						tipsPager.getAdapter().getCount()-1:tipsPager.getCurrentItem()+1);
			}
		});
		// The pager starts on the last tip; page 0 is the start-exercise page
		((TextView)findViewById(R.id.title_tv)).setText(settings.get(tipsPager.getAdapter().getCount()-2).getTitle());
		// With 3 tips this opens page 3, which shows settings[2], the same entry whose title was
		// set just above.
		tipsPager.setCurrentItem(tipsPager.getAdapter().getCount()-1);
		if(findViewById(R.id.skip_tv)!=null) {
			findViewById(R.id.skip_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipsPager.setCurrentItem(0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 is the start page, so the left arrow becomes the approve button instead of a back
		// arrow.
		if(position == 0){
			((TextView)findViewById(R.id.title_tv)).setText(exercisesDatabase.getExerciseWithId(
					getIntent().getStringExtra(EXERCISE_ID)).toString());
			findViewById(R.id.skip_tv).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.leftArrow)).setImageResource(R.drawable.approve);
			((ImageView)findViewById(R.id.leftArrow)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the exercise id and its type to the play activity under the keys
					// "exerID" and "exrtyp". finish() then removes the tips screen from the back
					// stack.
					Intent intent = new Intent(ExerciseTipsActivity.this, HorizontalTestPlayActivity.class);
					intent.putExtra("exerID", getIntent().getStringExtra(EXERCISE_ID));
					intent.putExtra("exrtyp", PowerApp.getExerType(getIntent().getStringExtra(EXERCISE_ID)));
					startActivity(intent);
					finish();
				}
			});
			int p = ((ImageView)findViewById(R.id.rightArrow)).getPaddingLeft();
			// The compound assignment truncates back to int: a padding of 10 becomes 19, and the
			// bottom then gets (int)(19*0.95) = 18.
			p *= 1.9;
			((ImageView)findViewById(R.id.leftArrow)).setPadding(p,p,p,(int)(p*0.95));
		}
		else{
			((TextView)findViewById(R.id.title_tv)).setText(settings.get(position-1).getTitle());
			((ImageView)findViewById(R.id.leftArrow)).setImageResource(R.drawable.left_arrow);
			findViewById(R.id.skip_tv).setVisibility(View.VISIBLE);
			// Restores the arrow's padding, using the right arrow's left padding on three sides
			// and none on the left.
			int p = ((ImageView)findViewById(R.id.rightArrow)).getPaddingLeft();
			((ImageView)findViewById(R.id.leftArrow)).setPadding(0,p,p,p);
			// The back-stepping listener is set again here because selecting page 0 replaced it
			// with the launch action.
			findViewById(R.id.leftArrow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipsPager.setCurrentItem(tipsPager.getCurrentItem()-1 < 0?0:tipsPager.getCurrentItem()-1);
				}
			});
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Maps position 0 to the start fragment and position k to the tip at settings[k-1].
	 */
	private class TipsPager extends FragmentPagerAdapter{

		public TipsPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if(position == 0){
				StartExerciseFragment f = new StartExerciseFragment();
				f.setExerId(getIntent().getStringExtra(EXERCISE_ID));
				return f;
			}
			else {
				ExerciseTipsFragment tips_fragment = new ExerciseTipsFragment();
				// For positions 1 to size, position-1 is already in range, so the modulo leaves
				// the index unchanged.
				tips_fragment.setup(settings.get((position - 1) % settings.size()));
				return tips_fragment;
			}
		}

		@Override
		public int getCount() {
			// One page more than the tip count, for the start page at position 0.
			return settings.size()+1;
		}
	}
}

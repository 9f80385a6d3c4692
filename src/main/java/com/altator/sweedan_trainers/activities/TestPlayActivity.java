/*
 * Plays one exercise as a stack of swipeable question cards and ends with a score. The "exrtyp"
 * extra picks the card adapter, and loadCards fills it for the "exerID" extra. Each swiped card
 * goes through addMarks, which saves the answer and keeps its mark in myScore. When the stack
 * empties and every question has an answer, noMoreQuestions leads through a confirm dialog to
 * showRes, which sums myScore against the exercise's maximum mark. A question grid can be laid
 * over the cards at any time: fragmentIsVisible, gridF and the grid icon's click listener change
 * together in showGrid and onBackPressed.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.CardsSwipper.CardSwipListener;
import com.altator.sweedan_trainers.CardsSwipper.SwipeFlingAdapterView;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.BaseCardAdapter;
import com.altator.sweedan_trainers.adapter.CardsAdapter;
import com.altator.sweedan_trainers.adapter.MultibleChoiceCardsAdapter;
import com.altator.sweedan_trainers.adapter.SortChoicesCardsAdapter;
import com.altator.sweedan_trainers.database.QuestionResultWrapper;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.EmptyDialog;
import com.altator.sweedan_trainers.dialog.ShowResultConfirmDialog;
import com.altator.sweedan_trainers.fragments.DetailedResultFragment;
import com.altator.sweedan_trainers.fragments.NoMoreQuestionsFragment;
import com.altator.sweedan_trainers.fragments.QuestionsGridFragment;
import com.altator.sweedan_trainers.fragments.ResultFragment;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.HashMap;

public class TestPlayActivity extends SideBarActivity {
	private SwipeFlingAdapterView flingContainer;
	private BaseCardAdapter arrayAdapter;
	/**
	 * True while gridF sits in fragment_holder. onBackPressed and a grid tap read it to close the
	 * grid rather than leave the screen.
	 */
	private boolean fragmentIsVisible;
	private QuestionsGridFragment gridF;
	/**
	 * Holds the last fragment put in under_fragment_holder. Once it is a NoMoreQuestionsFragment,
	 * a grid tap opens a single card instead of moving the stack.
	 */
	private Fragment detailedResultFragment;
	/**
	 * Keyed by question id, so answering the same question again replaces its mark. A question
	 * scored 1.0 and later 0.5 counts as 0.5 in showRes.
	 */
	HashMap<String, Double> myScore = new HashMap<String, Double>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_play);
		flingContainer = (SwipeFlingAdapterView) findViewById(R.id.card_swipper);
		// "yesorno", "srting" and "bultiblechs" select the yes/no, sorting and multiple-choice
		// adapters.
		if (getIntent().getStringExtra("exrtyp").equals("yesorno"))
			arrayAdapter = new CardsAdapter(TestPlayActivity.this);
		else if (getIntent().getStringExtra("exrtyp").equals("srting"))
			arrayAdapter = new SortChoicesCardsAdapter(TestPlayActivity.this);
		else if (getIntent().getStringExtra("exrtyp").equals("bultiblechs"))
			arrayAdapter = new MultibleChoiceCardsAdapter(TestPlayActivity.this);
		flingContainer.setAdapter(arrayAdapter);
		flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
				try {
					// Drops the top card from the adapter so the container can show the next one.
					arrayAdapter.remove(arrayAdapter.getItem(0));
				} catch (Exception err) {
				}
				arrayAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLeftCardExit(Object dataObject) {
				addMarks(dataObject);
			}

			@Override
			public void onRightCardExit(Object dataObject) {
				// A right exit records the mark just as a left exit does, then also passes the
				// container to the adapter's undoTwoSwip.
				addMarks(dataObject);
				((BaseCardAdapter) flingContainer.getAdapter()).undoTwoSwip(flingContainer);
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
				// Acts only once no cards remain. It scans every item the adapter returns for an
				// answer still equal to QuestionAnswers.none.
				if (itemsInAdapter == 0) {
					boolean allAnswered = true;
					for (Object quest : arrayAdapter.getitems()) {
						if (((QuestionWrapper) quest).getUserAnswer() == QuestionAnswers.none) {
							allAnswered = false;
							break;
						}
					}
					if (allAnswered) {
						noMoreQuestions();
					} else {
						EmptyDialog emptyDialog = new EmptyDialog();
						emptyDialog.setTitle(getString(R.string.didnt_answer_all));
						emptyDialog.setDisc(getString(R.string.didnt_answer_all_desc));
						emptyDialog.setOnButtonClicked(new OnActionListener() {
							@Override
							public void onAction(Object object) {
								// Restarts this activity with its own intent, so "exrtyp" and
								// "exerID" carry over, plus a "SKIP" extra of "1".
								Intent intent = getIntent();
								intent.putExtra("SKIP", "1");
								finish();
								startActivity(intent);
							}
						});
						emptyDialog.setMode("mono");
						emptyDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
					}
				}
			}

			@Override
			public void onScroll(float scrollProgressPercent) {
			}
		});
		flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
			@Override
			public void onItemClicked(int itemPosition, Object dataObject) {
			}
		});
		findViewById(R.id.downArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseCardAdapter) flingContainer.getAdapter()).undoSwip(flingContainer);
			}
		});
		findViewById(R.id.upArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the top card out to the left, so it goes through onLeftCardExit and is
				// marked like a swipe.
				flingContainer.getTopCardListener().selectLeft();
			}
		});
		findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGrid();
			}
		});
		// The cards load before the title is set from the exercise looked up by "exerID".
		loadCards();
		((TextView) findViewById(R.id.title_tv)).setText(exercisesDatabase.getExerciseWithId(getIntent().getStringExtra("exerID")).toString());
	}

	private void addMarks(Object dataObject) {
		QuestionWrapper quest = (QuestionWrapper) dataObject;
		// The blank card that BaseCardAdapter.swipToIndex puts on top is no question.
		if (quest.getId() == null)
			return;
		// The mark is read before QuestionWrapper.update saves the question under this exercise
		// id, then stored in myScore.
		double mark = quest.getUserMark();
		QuestionWrapper.update(quest, getIntent().getStringExtra("exerID"));
		myScore.put(quest.getId(), mark);
	}

	private void noMoreQuestions() {
		detailedResultFragment = new NoMoreQuestionsFragment();
		((NoMoreQuestionsFragment) detailedResultFragment).setActionListener(new MyActionListener() {
			@Override
			public void onAction(Object actionResult) {
				if (NoMoreQuestionsFragment.SHOW_GRID.equals(actionResult)) {
					showGrid();
				} else if (NoMoreQuestionsFragment.SHOW_RES.equals(actionResult)) {
					ShowResultConfirmDialog confirmDialog = new ShowResultConfirmDialog();
					confirmDialog.setListener(new OnActionListener() {
						@Override
						public void onAction(Object object) {
							// The confirm dialog reports its choice as the string "inish", and
							// only that choice shows the result.
							if (object.equals("inish")) {
								showRes();
							}
						}
					});
					confirmDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
				}
			}
		});
		// Replaces whatever is in under_fragment_holder, and the card stack stays in place
		// underneath.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).replace(R.id.under_fragment_holder, detailedResultFragment).commit();

	}

	private void showRes() {
		ResultFragment resultFragment = new ResultFragment();
		arrayAdapter.getitems();
		String exerID = getIntent().getStringExtra("exerID");
		// The maximum comes from QuestionResultWrapper, but the achieved score sums only the
		// questions marked since this activity was created.
		double totalScroe = QuestionResultWrapper.getMaxMark(exerID);
		double myScoreValue = 0;
		for (Double score : myScore.values()) {
			myScoreValue += score;
		}
		// The maximum is cut to an int, so a maximum of 7.5 is passed as 7.
		resultFragment.setExerID(exerID, myScoreValue, new Double(totalScroe).intValue());
		resultFragment.setOnActionListener(new MyActionListener() {
			@Override
			public void onAction(Object actionResult) {
				if ("DISMIS".equals(actionResult)) {
					finish();
				}
				if ("SHOW_DEt".equals(actionResult)) {
					showDet();
				}
			}
		});
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).replace(R.id.under_fragment_holder, resultFragment).commit();
	}

	private void showDet() {
		detailedResultFragment = new DetailedResultFragment();
		((DetailedResultFragment) detailedResultFragment).setMyAnswers(arrayAdapter.getitems(), getIntent().getStringExtra("exerID"));
		((DetailedResultFragment) detailedResultFragment).setOnActionListener(new MyActionListener() {
			@Override
			public void onAction(Object actionResult) {
				// "DISMIS" and "BACK" both close the activity.
				if ("DISMIS".equals(actionResult)) {
					finish();
				}
				if ("BACK".equals(actionResult)) {
					finish();
				}
			}
		});
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).replace(R.id.under_fragment_holder, detailedResultFragment).commit();
	}

	private void showGrid() {
		gridF = new QuestionsGridFragment();
		gridF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The tap reads the adapter from the container rather than the arrayAdapter field.
				final BaseCardAdapter adapter = ((BaseCardAdapter) flingContainer.getAdapter());
				if (adapter instanceof BaseCardAdapter) {
					// Closes the grid in the same way as onBackPressed before acting on the tapped
					// question.
					if (fragmentIsVisible) {
						getSupportFragmentManager().beginTransaction().remove(gridF).commit();
						((ImageView) findViewById(R.id.grid_icon)).setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
						findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showGrid();
							}
						});
						fragmentIsVisible = false;
					}
					// Once all questions are done, a picked question is shown as a single swipeable card
					if (detailedResultFragment != null && detailedResultFragment instanceof NoMoreQuestionsFragment) {
						// Builds a standalone view of the tapped question, places it in
						// single_card_container with the card margins and hides its counter.
						// Swiping it away records that question's marks through addMarks.
						View card = adapter.getView(position, null, null, adapter.getitems().get(position));
						((FrameLayout) findViewById(R.id.single_card_container)).addView(card);
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) card.getLayoutParams();
						layoutParams.setMargins((int) getResources().getDimension(R.dimen.card_hori_margin), (int) getResources().getDimension(R.dimen.card_ver_margin), (int) getResources().getDimension(R.dimen.card_hori_margin), (int) getResources().getDimension(R.dimen.card_ver_margin));
						CardSwipListener l = new CardSwipListener(card);
						card.findViewById(R.id.counter_tv).setVisibility(View.GONE);
						l.setOnSwipAway(new MyActionListener() {
							@Override
							public void onAction(Object actionResult) {
								addMarks(adapter.getitems().get(position));
							}
						});
						card.setOnTouchListener(l);

					} else {
						// Before the stack is finished, the adapter moves the stack itself to the
						// tapped position.
						adapter.swipToIndex(flingContainer, position, true);
					}
				}
			}
		});
		gridF.setData(arrayAdapter.getitems());
		((ImageView) findViewById(R.id.grid_icon)).setImageDrawable(getResources().getDrawable(R.drawable.no_mark));
		findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top).replace(R.id.fragment_holder, gridF).commit();
		fragmentIsVisible = true;
	}

	@Override
	public void onBackPressed() {
		// With the grid open, Back only closes it and restores the grid icon and its click
		// listener. Otherwise a dialog asks first, and only the "finish" result performs the real
		// Back.
		if (fragmentIsVisible) {
			getSupportFragmentManager().beginTransaction().remove(gridF).commit();
			((ImageView) findViewById(R.id.grid_icon)).setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
			findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGrid();
				}
			});
			fragmentIsVisible = false;
		} else {
			EmptyDialog emptyDialog = new EmptyDialog();
			emptyDialog.setOnButtonClicked(new OnActionListener() {
				@Override
				public void onAction(Object object) {
					if (object.equals("finish")) {
						TestPlayActivity.super.onBackPressed();
					}
				}
			});
			emptyDialog.setTitle(getString(R.string.finish_play_test));
			emptyDialog.setDisc(getString(R.string.finish_play_test_desc));
			emptyDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
		}
	}

	private void loadCards() {
		arrayAdapter.loadForId(getIntent().getStringExtra("exerID"));
		// Posted 1000 ms ahead, so it runs after onCreate has returned. It then moves the stack to
		// a question that has not been solved yet.
		flingContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				arrayAdapter.swipToUnSolvedQuest(flingContainer);
			}
		}, 1000);
	}
}

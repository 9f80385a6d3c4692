/*
 * Runs one timed-free practice test as a swipeable pager of question cards, with the card adapter
 * chosen from the "exrtyp" extra and the exercise from "exerID". Each time the pager leaves a
 * page, onPageSelected records that card's mark through addMarks, which saves it and keeps it in
 * myScore. Reaching the page one past the last card opens either the end screen or a dialog
 * listing unanswered questions. From the end screen, showRes sums myScore into the result fragment
 * and showDet can open the detailed answers. A question grid from showGrid jumps to a card, or
 * shows it alone over the end screen. Back presses and every startActivity call first ask for
 * confirmation through EmptyDialog.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.CardsSwipper.CardSwipListener;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.BaseCardAdapter;
import com.altator.sweedan_trainers.adapter.CardsAdapter;
import com.altator.sweedan_trainers.adapter.CardsPagerBaseAdapter;
import com.altator.sweedan_trainers.adapter.MultibleChoiceCardsAdapter;
import com.altator.sweedan_trainers.adapter.SortChoicesCardsAdapter;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.database.SettingsWrapper;
import com.altator.sweedan_trainers.database.QuestionResultWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.EmptyDialog;
import com.altator.sweedan_trainers.dialog.InstructionsDialog;
import com.altator.sweedan_trainers.dialog.ShowResultConfirmDialog;
import com.altator.sweedan_trainers.fragments.DetailedResultFragment;
import com.altator.sweedan_trainers.fragments.NoMoreQuestionsFragment;
import com.altator.sweedan_trainers.fragments.QuestionsGridFragment;
import com.altator.sweedan_trainers.fragments.ResultFragment;
import com.altator.sweedan_trainers.interfaces.FadingZoomOutPageTransformer;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

public class HorizontalTestPlayActivity extends SideBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Pager holding one page per card; its adapter wraps arrayAdapter.
     */
    private ViewPager flingContainer;
    private BaseCardAdapter arrayAdapter;
    /**
     * Mark per question id, so revisiting a card overwrites its entry instead of adding it twice:
     * card "7" marked 1.0 then 0.5 leaves 0.5.
     */
    HashMap<String, Double> myScore = new HashMap<>();
    private QuestionsGridFragment gridF;
    /**
     * Holds whichever of the end screen or the detailed results was shown last; showGrid tests it
     * with instanceof to know whether the test is over.
     */
    private Fragment detailedResultFragment;
    /**
     * True while the question grid is shown; onBackPressed and grid clicks use it to remove the
     * grid and restore the grid icon.
     */
    private boolean fragmentIsVisible;
    /**
     * Page whose mark is recorded when the pager moves away from it; starts at the first card.
     */
    private int currentVisibleIndex = 0;
    private CircleIndicator tipsIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Locks the activity to the orientation it opened in, so turning the device does not
        // recreate it and drop the marks held only in myScore.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {

            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {

            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The orientation request is made before super.onCreate so the lock is in place before the
        // content view is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_test_play);
        flingContainer = (ViewPager) findViewById(R.id.card_swipper);
        // The card adapter type depends on "exrtyp"; only the "yesorno" cards get the touch filter
        // below.
        if (getIntent().getStringExtra("exrtyp").equals("yesorno")) {
            flingContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("TOUCH", event.toString());

                    // Touches on the seek bar strip at the bottom must not swipe the pager
                    if (event.getY() >= flingContainer.getHeight() - 1.2 * getResources().getDimension(R.dimen.seek_height)) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    // Returning false lets the pager still receive the event, which is cancelled
                    // when it came from the seek strip.
                    return false;
                }
            });
            arrayAdapter = new CardsAdapter(this);


        } else if (getIntent().getStringExtra("exrtyp").equals("srting")) {
            arrayAdapter = new SortChoicesCardsAdapter(this);

        } else if (getIntent().getStringExtra("exrtyp").equals("bultiblechs")) {
            arrayAdapter = new MultibleChoiceCardsAdapter(this);

            // Exercise "2" of the multiple choice type also shows how-to-act guidance on its
            // cards.
            if (getIntent().getStringExtra("exerID").equals("2"))
                ((MultibleChoiceCardsAdapter) arrayAdapter).setShowHowToAct(true);
        }
        // Registered before loadCards, so a jump made there already reaches onPageSelected.
        flingContainer.addOnPageChangeListener(this);


        findViewById(R.id.downArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last page is the end page, so the down arrow stops there.
                if (!(flingContainer.getCurrentItem() == flingContainer.getAdapter().getCount() - 1)) {
                    flingContainer.setCurrentItem(flingContainer.getCurrentItem() + 1);
                }
            }
        });
        findViewById(R.id.upArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(flingContainer.getCurrentItem() == 0)) {
                    flingContainer.setCurrentItem(flingContainer.getCurrentItem() - 1);
                }
            }
        });
        findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrid();
            }
        });
        // If the exercise still has report details from an earlier attempt, its result history is
        // cleared and the flag is saved off, so this attempt starts with no stored results.
        exercisesDatabase exerciseWrapper = exercisesDatabase.getExerciseWithId(getIntent().getStringExtra("exerID"));
        if (exerciseWrapper.isReportDetailsAvailable()) {
            PowerApp.clearResultHisory(exerciseWrapper.getId());
            exerciseWrapper.setReportDetailsUnavailable();
            exercisesDatabase.update(exerciseWrapper);
        }

        ((TextView) findViewById(R.id.title_tv)).setText(exerciseWrapper.toString());
        loadCards();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The info icon delegates to the adapter's own instructions.
        findViewById(R.id.info_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrayAdapter.showInstructions();
            }
        });
    }

    /**
     * Joins the HTML of every instruction entry for this exercise, in list order, into one dialog.
     */
    private void showInstructions() {

        ArrayList<SettingsWrapper> instructionsForExercise = SettingsWrapper.getInstructionsForExercise(getIntent().getStringExtra("exerID"));
        String html = "";
        for (int i = 0; i < instructionsForExercise.size(); i++) {
            html = html + instructionsForExercise.get(i).getHtml();
        }

        InstructionsDialog instructionsDialog = new InstructionsDialog();
        instructionsDialog.setHtml(html);
        // The current time is used as the tag so each dialog gets a distinct tag.
        instructionsDialog.show(getSupportFragmentManager(), "" + System.currentTimeMillis());
    }

    /**
     * Saves the card's mark for this exercise and stores it in myScore under the question id; the
     * object must be a QuestionWrapper.
     */
    final void addMarks(Object dataObject) {
        QuestionWrapper quest = (QuestionWrapper) dataObject;
        double mark = quest.getUserMark();
        Log.d("RES QUESTION\t", "-------------------------------   + ");
        Log.d("RES MARK\t", "#" + quest.getId() + "\t\t\t" + mark);
        QuestionWrapper.update(quest, getIntent().getStringExtra("exerID"));
        myScore.put(quest.getId(), mark);
    }

    private void noMoreQuestions() {

        // Kept in detailedResultFragment so showGrid can tell the end screen is up.
        detailedResultFragment = new NoMoreQuestionsFragment();
        ((NoMoreQuestionsFragment) detailedResultFragment).setActionListener(new MyActionListener() {
            @Override
            public void onAction(Object actionResult) {

                if (NoMoreQuestionsFragment.SHOW_GRID.equals(actionResult)) {
                    showGrid();
                } else if (NoMoreQuestionsFragment.SHOW_RES.equals(actionResult)) {
                    ShowResultConfirmDialog dialog = new ShowResultConfirmDialog();
                    dialog.setListener(new OnActionListener() {
                        @Override
                        public void onAction(Object object) {
                            // Results are shown only when the confirm dialog reports "inish"; any
                            // other result leaves the end screen as it is.
                            if (object.equals("inish"))
                                showRes();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "" + System.currentTimeMillis());

                }

            }
        });
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top)
                .replace(R.id.under_fragment_holder, detailedResultFragment).commit();

    }

    private void showRes() {
        ResultFragment resultFragment = new ResultFragment();
        arrayAdapter.getitems();
        String exerID = getIntent().getStringExtra("exerID");
        // The maximum mark is cut to an int for the result fragment: 9.5 becomes 9. The user's
        // score is the sum of every mark in myScore.
        double totalScroe = QuestionResultWrapper.getMaxMark(exerID);
        double myScoreValue = 0;
        for (Double score : this.myScore.values()) {
            myScoreValue += score;
        }
        resultFragment.setExerID(exerID, myScoreValue, new Double(totalScroe).intValue());
        resultFragment.setOnActionListener(new MyActionListener() {
            @Override
            public void onAction(Object actionResult) {
                // "DISMIS" closes the activity; "SHOW_DEt" opens the detailed answers over the
                // result.
                if ("DISMIS".equals(actionResult)) {
                    finish();
                }
                if ("SHOW_DEt".equals(actionResult)) {
                    showDet();
                }
            }
        });
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top)
                .replace(R.id.under_fragment_holder, resultFragment).commit();
    }

    private void showDet() {
        detailedResultFragment = new DetailedResultFragment();
        ((DetailedResultFragment) detailedResultFragment).setMyAnswers(arrayAdapter.getitems(), getIntent().getStringExtra("exerID"));
        ((DetailedResultFragment) detailedResultFragment).setOnActionListener(new MyActionListener() {
            @Override
            public void onAction(Object actionResult) {
                if ("DISMIS".equals(actionResult)) {
                    finish();
                }
                // "BACK" removes only the detail fragment, leaving the result fragment under it.
                if ("BACK".equals(actionResult)) {
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top).remove(detailedResultFragment).commit();
                }
            }
        });
        // Placed in det_fragment_holder, above the result in under_fragment_holder, and stored in
        // detailedResultFragment, so the end-screen test in showGrid fails from here on.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top)
                .replace(R.id.det_fragment_holder, detailedResultFragment).commit();
    }

    private void showGrid() {
        gridF = new QuestionsGridFragment();

        gridF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final BaseCardAdapter adapter = arrayAdapter;
                if (arrayAdapter instanceof BaseCardAdapter) {

                    // A pick first closes the grid and restores the grid icon and its click, as
                    // onBackPressed does.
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
                    // Once all questions are done, the picked card is shown alone over the end
                    // screen, as in TestPlayActivity; swiping it away records its mark again.
                    if (detailedResultFragment instanceof NoMoreQuestionsFragment) {
                        // The picked card is built fresh from the adapter and added on top of the
                        // end screen instead of moving the pager.
                        View card = adapter.getView(position, null, null, adapter.getitems().get(position));
                        ((FrameLayout) findViewById(R.id.under_fragment_holder)).addView(card);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) card.getLayoutParams();
                        // Card margins come from the card dimension resources; the step counter is
                        // hidden since the card stands alone.
                        layoutParams.setMargins((int) getResources().getDimension(R.dimen.card_hori_margin), (int) getResources().getDimension(R.dimen.card_ver_margin), (int) getResources().getDimension(R.dimen.card_hori_margin), (int) getResources().getDimension(R.dimen.card_ver_margin));
                        card.findViewById(R.id.counter_tv).setVisibility(View.GONE);
                        new CardSwipListener(card).setOnSwipAway(new MyActionListener() {
                            @Override
                            public void onAction(final Object o) {
                                // For any position inside the list the modulo gives the position
                                // back: position 3 of 10 cards is card 3.
                                addMarks(adapter.getitems().get(position % adapter.getitems().size()));
                            }
                        });
                        // Returns here so the end screen stays and the pager does not move.
                        return;
                    }
                    // During the test, or after the detailed view was opened, a pick removes that
                    // fragment and moves the pager to the chosen card.
                    if (detailedResultFragment != null)
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_top)
                                .remove(detailedResultFragment).commit();
                    flingContainer.setCurrentItem(position);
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
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top).replace(R.id.fragment_holder, gridF).commit();
        fragmentIsVisible = true;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open grid; otherwise the confirmation dialog decides whether the
        // activity leaves.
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
            final EmptyDialog emptyDialog = new EmptyDialog();
            emptyDialog.setOnButtonClicked(new OnActionListener() {
                @Override
                public void onAction(Object object) {
                    // The normal back action runs only when the dialog reports something other
                    // than "finish".
                    if (!object.equals("finish"))
                        HorizontalTestPlayActivity.super.onBackPressed();
                }
            });
            emptyDialog.setCancelButtonText("حفظ وخروج");
            emptyDialog.setAcceptButtonText("عودة للتمرين");
            emptyDialog.setTitle(getString(R.string.finish_play_test));
            emptyDialog.setDisc(getString(R.string.finish_play_test_desc));
            emptyDialog.show(getSupportFragmentManager(), "" + System.currentTimeMillis());


        }
    }

    @Override
    public void startActivity(final Intent intent) {
        final EmptyDialog emptyDialog = new EmptyDialog();
        emptyDialog.setOnButtonClicked(new OnActionListener() {
            @Override
            public void onAction(Object object) {
                if (!object.equals("finish"))
                    HorizontalTestPlayActivity.super.startActivity(intent);
            }
        });
        emptyDialog.setCancelButtonText("حفظ وخروج");
        emptyDialog.setAcceptButtonText("عودة للتمرين");
        emptyDialog.setTitle(getString(R.string.finish_play_test));
        emptyDialog.setDisc(getString(R.string.finish_play_test_desc));
        emptyDialog.show(getSupportFragmentManager(), "" + System.currentTimeMillis());


    }

    private void loadCards() {

        // Cards must be loaded before the pager adapter is built around arrayAdapter.
        arrayAdapter.loadForId(getIntent().getStringExtra("exerID"));

        flingContainer.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);

        flingContainer.setPageTransformer(true, new FadingZoomOutPageTransformer());
        flingContainer.setAdapter(new CardsPagerBaseAdapter(getSupportFragmentManager(), arrayAdapter, flingContainer));
        tipsIndicator = (CircleIndicator) findViewById(R.id.indic);
        // Bound after the pager has its adapter, so the indicator reads the page count.
        tipsIndicator.setViewPager(flingContainer);

        if (getIntent().getExtras() != null) {
            String skip = getIntent().getStringExtra("SKIP");
            // With "SKIP" set to "1" the test opens at the first unsolved card; that jump fires
            // onPageSelected and so records the first card's mark.
            if (skip != null)
                if (skip.equals("1"))
                    flingContainer.setCurrentItem(arrayAdapter.getFirstUnsolvedCardIndex());

        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("RES split\t", "================================================================================");
        // Sorting cards refresh the list of the card being left before its mark is read.
        if (arrayAdapter instanceof SortChoicesCardsAdapter)
            ((SortChoicesCardsAdapter) arrayAdapter).getItem(currentVisibleIndex).getListAdapter().refresh();
        // Records the mark of the page being left, then moves currentVisibleIndex: going from page
        // 0 to 1 saves card 0.
        addMarks(arrayAdapter.getItem(currentVisibleIndex));
        currentVisibleIndex = position;
        // True only on the page one past the last card index, the end page.
        if (position == arrayAdapter.getCount()) {
            boolean allAnswerd = true;
            for (Object item : arrayAdapter.getitems()) {
                // Stops at the first question still without an answer.
                if (((QuestionWrapper) item).getUserAnswer() == QuestionAnswers.none) {
                    allAnswerd = false;
                    break;
                }
            }
            if (allAnswerd) {
                noMoreQuestions();
            } else {
                final EmptyDialog emptyDialog = new EmptyDialog();
                emptyDialog.setTitle(getString(R.string.didnt_answer_all));
                emptyDialog.setDisc("- العودة الآن لإتمام الأسئلة المتبقية.\n" +
                        "- الخروج والعودة لاحقاً لإكمال التمرين، (سيتم حفظ إجاباتك الحالية).");
                emptyDialog.setOnButtonClicked(new OnActionListener() {
                    @Override
                    public void onAction(Object object) {
                        // "finish" dismisses the dialog and goes back to the first unsolved card;
                        // any other result closes the activity.
                        if (!object.equals("finish"))
                            finish();
                        else {
                            emptyDialog.dismiss();
                            flingContainer.setCurrentItem(arrayAdapter.getFirstUnsolvedCardIndex());
                        }
                    }
                });
                emptyDialog.setCancelButtonText("حفظ وخروج");
                emptyDialog.setAcceptButtonText("عودة للتمرين");
                emptyDialog.show(getSupportFragmentManager(), "" + System.currentTimeMillis());

            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}

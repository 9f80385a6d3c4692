/*
 * Shows tip pages for a course, identified by the COURSE_ID extra, and then hands its questions to
 * BookYesNoCardsActivity. loadExers first asks the local store for questions and settings and uses
 * them if any questions exist. Otherwise it posts a token, AppNum "-1" and the course id to the
 * server through PowerApp. It then parses the "answers" and "settings" lists of the returned map,
 * inserts both under the course id and adds them to this screen's lists. The pager is built only
 * after sets is filled, because TipsPager takes its page count and pages from sets.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.RotatingPagesTransformation;
import com.altator.sweedan_trainers.database.SettingsWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.fragments.ExerciseTipsFragment;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;

import java.util.ArrayList;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookExerciseHintActivity extends FragmentActivity {

    private ViewPager tipsPager;
    private CircleIndicator tipsIndicator;
    /**
     * Intent extra key for the course id; it is also forwarded to the next activity.
     */
    public static final String COURSE_ID = "courseid";
    /**
     * Extra passed through unchanged to BookYesNoCardsActivity.
     */
    public static final String RES_MY = "resmy";
    /**
     * Filled by loadExers and handed by reference to BookYesNoCardsActivity.
     */
    private ArrayList<ExerWrapper> questions = new ArrayList<>();
    private WebView webview;
    /**
     * Settings behind the tip pages, one page per entry.
     */
    ArrayList<SettingsWrapper> sets = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_exer_hint);

        findViewById(R.id.start_exer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent newIntent = new Intent(v.getContext(), BookYesNoCardsActivity.class);
                newIntent.putExtra(COURSE_ID, getIntent().getStringExtra(COURSE_ID));
                newIntent.putExtra(RES_MY, getIntent().getStringExtra(RES_MY));
                // The questions travel through a static field, not the intent, so the next
                // activity reads this same list object.
                BookYesNoCardsActivity.exers = questions;
                BookYesNoCardsActivity.title = exercisesDatabase.getExerciseWithId(getIntent().getStringExtra(COURSE_ID)).toString();
                startActivity(newIntent);
                // Finishing takes this screen off the back stack, so going back from the cards
                // does not return here.
                finish();
            }
        });
        loadExers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When questions were loaded, back passes the exercise record, found through the first
        // question's course_id, to ExerWrapper.remove. With no questions, nothing is called.
        if (questions.size() > 0) {
            ExerWrapper.remove(exercisesDatabase.getExerciseWithId(questions.get(0).course_id));
        }
    }


    private void setUpPager() {
        tipsPager = (ViewPager) findViewById(R.id.tipsPager);
        tipsPager.setAdapter(new TipsPager(getSupportFragmentManager()));
        tipsPager.setPageTransformer(true, new RotatingPagesTransformation());
        tipsIndicator = (CircleIndicator) findViewById(R.id.tipsIndicator);
        tipsIndicator.setViewPager(tipsPager);
        // Opens on the last page; with 3 settings the pager starts at index 2.
        tipsPager.setCurrentItem(tipsPager.getAdapter().getCount() - 1);
    }


    private void loadExers() {
        final String courseID = getIntent().getStringExtra(COURSE_ID);
        ArrayList<ExerWrapper> questionForExercise = ExerWrapper.getQuestionForExercise(courseID);
        ArrayList<SettingsWrapper> settingsForExercise = SettingsWrapper.getQuestionForExercise(courseID);
        // A null or empty local result falls through to the server request.
        if (questionForExercise != null && questionForExercise.size() > 0) {
            questions.addAll(questionForExercise);
            // Local settings are taken only when local questions exist.
            sets.addAll(settingsForExercise);
            setUpPager();
        } else {
            ArrayList<NameValuePair> pageData = new ArrayList<>();
            // The token is read through PowerApp.get and sent with the course id.
            pageData.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
            pageData.add(new BasicNameValuePair("AppNum", "-1"));
            pageData.add(new BasicNameValuePair("id", courseID));
            final UndeterminedProgressDialog undeterminedProgressDialog = new UndeterminedProgressDialog();
            undeterminedProgressDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");

            // The listener below receives the loaded result and builds the lists and pager from
            // it.
            PowerApp.loadJsonListFromServerOrBackup(this, "https://training.example/api/GetAnswersTrainers.php", pageData, "temp", exercisesDatabase.class, new AfterLoadListener() {

                @Override
                public void afterCall(Object result) {
                    try {
                        // Only a Map result is parsed; for anything else the lists stay empty and
                        // only the dialog is closed.
                        if (result != null && result instanceof Map) {
                            ArrayList<ExerWrapper> exers = new ArrayList<ExerWrapper>();
                            // Both keys must hold lists. A missing key gives null, the for-each
                            // throws, and the catch below swallows it, leaving no pager.
                            ArrayList answers = (ArrayList) (((Map) result).get("answers"));
                            ArrayList settingsItems = (ArrayList) (((Map) result).get("settings"));
                            for (Object answer : answers) {
                                Map answerMap = (Map) answer;
                                ExerWrapper exer = new ExerWrapper();
                                exer.fromMap(answerMap);
                                if (exer != null)
                                    exers.add(exer);
                            }
                            for (Object setting : settingsItems) {
                                Map settingMap = (Map) setting;
                                SettingsWrapper theSetting = new SettingsWrapper();
                                theSetting.fromMap(settingMap);
                                if (theSetting != null)
                                    sets.add(theSetting);
                            }
                            // Both parsed lists are stored under the course id before they are
                            // shown.
                            ExerWrapper.insert(exers, courseID);
                            SettingsWrapper.insert(sets, courseID);
                            questions.addAll(exers);
                            setUpPager();
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    // This runs outside the try, so the progress dialog closes whether parsing
                    // succeeded or threw.
                    undeterminedProgressDialog.dismiss();
                }
            }, false, "exercises", null);

        }
    }

    /**
     * Pager adapter that builds one ExerciseTipsFragment per settings entry.
     */
    private class TipsPager extends FragmentPagerAdapter {
        public TipsPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ExerciseTipsFragment exerciseTipsFragment = new ExerciseTipsFragment();
            // The modulo keeps the index inside the list, so with 3 settings position 4 maps to
            // entry 1.
            exerciseTipsFragment.setup(sets.get(position % sets.size()));
            return exerciseTipsFragment;
        }

        @Override
        public int getCount() {
            return sets.size();
        }
    }

}

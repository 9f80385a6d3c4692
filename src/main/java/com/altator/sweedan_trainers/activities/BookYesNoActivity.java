/*
 * Shows the yes/no questions of one book exercise in a list. The exercise is found by the id in
 * the launching intent. BookYesNoAdapter collects the answers, and they are written back for that
 * exercise each time the activity pauses.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.BookYesNoAdapter;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;

import java.util.ArrayList;

public class BookYesNoActivity extends FragmentActivity {

    public ListView yesNoListview;
    public BookYesNoAdapter adapter;

    private BookExercisesWrapper exer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id extra must match a stored exercise, because exer is used right below with no null
        // check.
        exer = BookExercisesWrapper.getExerWithId(getIntent().getStringExtra(BookExerPlayActivity.EXER_ID));

        setContentView(R.layout.activity_yes_no_book);

        ((TextView)findViewById(R.id.title_tv)).setText(exer.toString());
        yesNoListview = (ListView) findViewById(R.id.yes_no_lost);
        // The adapter is given the exercise before the questions are added, so it can relate each
        // answer to that exercise.
        adapter = new BookYesNoAdapter(this, exer);
        yesNoListview.setAdapter(adapter);

        ArrayList<String> yesNoQuestions = exer.getYesNoQuestions();

        adapter.addAll(yesNoQuestions);

        // answers are saved in onPause
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause also runs when the user leaves the app or presses back, so the answers are
        // stored without the save button.
        BookExercisesWrapper.saveYesNoAnswers(adapter.getYesNoList(), exer);
    }
}

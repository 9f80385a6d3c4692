/*
 * Shows one multiple-choice book exercise, looked up by the BookExerPlayActivity.EXER_ID extra.
 * initCard puts the question in a scrolling text view with faded edges and hides the counter. It
 * fills a ListView from the exercise's choices through MultibleChoicesListAdapter, and a help
 * button opens a CardInstructions dialog. The adapter keeps the checked state; onPause writes it
 * back through exer.saveChoices. The save button only finishes the activity, which leads to that
 * pause.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.MultibleChoicesListAdapter;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.dialog.CardInstructions;
import com.altator.sweedan_trainers.wrapper.MultibleChoiceWrapper;

import java.util.ArrayList;

public class BookMultibleChoiceActivity extends FragmentActivity {

    private BookExercisesWrapper exer;

    /**
     * Kept as a field so onPause can read the current choices from it.
     */
    private MultibleChoicesListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id key comes from BookExerPlayActivity. The lookup precedes setContentView because
        // the title below uses the exercise.
        exer=BookExercisesWrapper.getExerWithId(getIntent().getStringExtra(BookExerPlayActivity.EXER_ID));

        setContentView(R.layout.activity_book_multible_choice);
        ((TextView)findViewById(R.id.title_tv)).setText(exer.toString());
        initCard();
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initCard() {
        ((TextView)findViewById(R.id.test_text)).setText(exer.getQuestion());
        ((TextView)findViewById(R.id.test_text)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView)findViewById(R.id.test_text)).setVerticalFadingEdgeEnabled(true);
        ((TextView)findViewById(R.id.test_text)).setFadingEdgeLength(100);
        findViewById(R.id.counter_tv).setVisibility(View.GONE);
        final ArrayList<MultibleChoiceWrapper> choicesList=getChoicesList();
        // The list's size is passed as the number of rows to show.
        adapter=new MultibleChoicesListAdapter(this,choicesList,choicesList.size());
        adapter.setonCheckListener(new OnActionListener() {
            @Override
            public void onAction(Object object) {
                // The callback object is the clicked position as an Integer; the checked flag is
                // read from the item at that position.
                setCheck((Integer)object, adapter.getItem((Integer)object).isChecked);
            }
        });
        ((ListView) findViewById(R.id.multible_choices_listview)).setAdapter(adapter);
        findViewById(R.id.question_mark_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardInstructions instructionsDialog = new CardInstructions();
                // Image asset shown by the instructions dialog.
                instructionsDialog.setInstructionsFileName("multi_choice_instructions.png");
                instructionsDialog.show(getSupportFragmentManager(), "" + System.currentTimeMillis());
            }
        });


    }
    private void setCheck(Integer position,boolean isChecked) {

    }

    private ArrayList<MultibleChoiceWrapper> getChoicesList() {
        return exer.getChoices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one caused by the save button's finish; the adapter
        // is always set in onCreate before this.
        exer.saveChoices(adapter.getChoices());
    }
}

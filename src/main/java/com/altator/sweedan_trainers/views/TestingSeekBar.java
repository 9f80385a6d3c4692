/*
 * Yes/no slider. It inflates testing_seekbar, tints red and green overlays while the thumb moves,
 * and classifies the release position. Releasing near either end reports a Direction, hides the
 * opposite mark and fires the yes or no listener. Releasing anywhere else snaps back to the
 * middle. setAnswer drives the same release logic from code.
 */
package com.altator.sweedan_trainers.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.enums.Direction;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.interfaces.OnSlideCompleteListener;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.nineoldandroids.view.ViewHelper;

public class TestingSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {


    private final SeekBar progress;
    private final View redView, greenView;

    private MyActionListener onYes, onNo;
    public void setOnYesListener(MyActionListener onYes) {
        this.onYes = onYes;
    }
    public void setOnNoListener(MyActionListener onNo) {
        this.onNo = onNo;
    }

    private OnSlideCompleteListener onSlideCompleteListener;


    public TestingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout becomes the only child, and the following lookups search it.
        addView(View.inflate(context, R.layout.testing_seekbar, null));
        progress = (SeekBar) findViewById(R.id.progress);
        redView = findViewById(R.id.red_view);
        greenView = findViewById(R.id.green_view);

        progress.setOnSeekBarChangeListener(this);

    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener onSlideCompleteListener) {
        this.onSlideCompleteListener = onSlideCompleteListener;
    }

    private void onSlideComplete(Direction direction) {

        if (onSlideCompleteListener != null) {
            onSlideCompleteListener.onSlideComplete(this, direction);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
        // Tints scale with the distance from 50. At progress 20, red is 0.6; at 100, green is 1;
        // at 50, both are 0.
        float redAlpha = (50 - progressValue) / 50.0f;
        float greenAlpha = (progressValue - 50) / 50.0f;
        ViewHelper.setAlpha(redView, redAlpha);
        ViewHelper.setAlpha(greenView, greenAlpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int current = seekBar.getProgress();
        // Above 85 counts as yes (LEFT) and below 15 as no (RIGHT). The direction is reported even
        // when no yes or no listener is set, but the marks and snapping only change when one is
        // set.
        if (current > 85) {
            this.onSlideComplete(Direction.LEFT);
            if (onYes != null) {
                findViewById(R.id.no_mark).setVisibility(INVISIBLE);
                onYes.onAction(null);
                // For yes, the listener runs before the thumb snaps to 100. For no, the thumb
                // snaps to 0 first.
                seekBar.setProgress(100);
            }
        } else if (current < 15) {
            this.onSlideComplete(Direction.RIGHT);
            if (onNo != null) {
                findViewById(R.id.yes_mark).setVisibility(INVISIBLE);
                seekBar.setProgress(0);

                onNo.onAction(null);
            }

        } else {
            // From 15 to 85 inclusive, both marks are restored and the thumb returns to 50.
            this.onSlideComplete(Direction.NONE);
            findViewById(R.id.yes_mark).setVisibility(VISIBLE);
            findViewById(R.id.no_mark).setVisibility(VISIBLE);
            seekBar.setProgress(50);

        }
    }

    /**
     * Moves to an end and reruns the release logic, so the listeners fire as if the user had slid.
     * None goes back to the middle, where no listener fires and both marks show.
     */
    public void setAnswer(QuestionAnswers answer) {
        // no maps to 0, none to 50, and any other value to 100.
        progress.setProgress(answer==QuestionAnswers.no?0:answer==QuestionAnswers.none?50:100);
        // setProgress already triggered onProgressChanged, so the tints match before the release
        // logic runs.
        onStopTrackingTouch(progress);
    }
}

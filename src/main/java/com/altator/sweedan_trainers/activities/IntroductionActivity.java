/*
 * Shows the introduction screen with a video from the layout's video fragment. The skip button
 * hands off to PowerApp.checkLogin, a button opens the measurement idea dialog, and the checkbox
 * saves whether the introduction should be skipped.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.dialog.MeasurmentsIdeaDialog;
import com.altator.sweedan_trainers.fragments.TheVideoFragment;

public class IntroductionActivity extends SideBarActivity {

    private TheVideoFragment videoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        findViewById(R.id.skip_intro_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerApp.checkLogin(IntroductionActivity.this);
            }
        });

        findViewById(R.id.measurement_idea_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MeasurmentsIdeaDialog().show(getSupportFragmentManager(), "DIALOOOOG");
            }
        });
        ((CheckBox)findViewById(R.id.skip_intro_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle stores "1" when checked and "0" when unchecked under "skpintro".
                PowerApp.save(IntroductionActivity.this,"skpintro",isChecked?"1":"0");
            }
        });
        // The fragment comes from the layout, so setContentView must run first; it is then given
        // the video id to play.
        videoFragment = (TheVideoFragment) getSupportFragmentManager().findFragmentById(R.id.video_fragment_container);
        videoFragment.setVideoId("d_vO2bVbORw");

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}

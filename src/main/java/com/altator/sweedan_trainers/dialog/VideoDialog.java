/*
 * Activity, not a dialog fragment, that plays a fixed video in an embedded video fragment inside
 * the SideBarActivity frame. The back button finishes the activity.
 */
package com.altator.sweedan_trainers.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.activities.SideBarActivity;
import com.altator.sweedan_trainers.fragments.TheVideoFragment;

public class VideoDialog extends SideBarActivity {

    private VideoView videoView;
    private TheVideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);

        // The fragment comes from the layout set just above, so this lookup relies on
        // setContentView having run first.
        videoFragment = (TheVideoFragment) getSupportFragmentManager().findFragmentById(R.id.video_fragment_container);
        videoFragment.setVideoId("d_vO2bVbORw");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected int selectedIndex() {
        return 3;
    }
}

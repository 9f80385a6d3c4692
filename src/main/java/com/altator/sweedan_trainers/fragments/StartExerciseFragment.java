/*
 * Shows a start screen for one exercise, and its button opens HorizontalTestPlayActivity with that
 * exercise's id and the type from PowerApp.getExerType. setExerId has to be called before the tap,
 * because the id is read only when the button is pressed. The view also sizes one image as a
 * square that is 40% of the screen width.
 */
package com.altator.sweedan_trainers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.activities.HorizontalTestPlayActivity;

public class StartExerciseFragment extends Fragment {
    private View rootView;
    private String exerId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView  = inflater.inflate(R.layout.fragment_start_exercise,null);
        rootView.findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent start = new Intent(getActivity(),HorizontalTestPlayActivity.class);
                // The play activity receives the id under "exerID" and the type under "exrtyp".
                start.putExtra("exerID", exerId);
                start.putExtra("exrtyp", PowerApp.getExerType(exerId));
                startActivity(start);
                // Finishing the host takes it off the back stack, so leaving the play screen does
                // not come back to this page.
                getActivity().finish();
            }
        });

        ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.tarek_iv).getLayoutParams();
        // Dividing by 2.5 makes a square 40% of the screen width; a 1080 px wide screen gives 432
        // by 432 px.
        layoutParams.width = (int) ((getResources().getDisplayMetrics().widthPixels)/2.5);
        layoutParams.height = (int) ((getResources().getDisplayMetrics().widthPixels)/2.5);
        rootView.findViewById(R.id.tarek_iv).setLayoutParams(layoutParams);
        return rootView;
    }

    public void setExerId(String exerID) {
        this.exerId=exerID;
    }
}

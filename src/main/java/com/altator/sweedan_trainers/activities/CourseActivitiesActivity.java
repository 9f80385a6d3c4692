/*
 * Shows the course activities layout and exposes its exercise ListView through a public field;
 * onCreate attaches no adapter to it.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.altator.sweedan_trainers.R;

public class CourseActivitiesActivity extends SideBarActivity {

    public ListView exersListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_activities);
        exersListView = (ListView) findViewById(R.id.exers_list_view);

    }
}

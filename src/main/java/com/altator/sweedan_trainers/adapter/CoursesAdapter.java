package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.exercisesDatabase;

import java.util.ArrayList;

/**
 * Courses shown by their toString() (the course name) in exercise_name of the trainers' row
 * layout. The list is the caller's, so items it adds show after notifyDataSetChanged.
 */
public class CoursesAdapter extends ArrayAdapter<exercisesDatabase> {

    public CoursesAdapter(Context context, ArrayList<exercisesDatabase> courses) {
        super(context, R.layout.exercise_list_item_traineres, R.id.exercise_name, courses);
    }
}

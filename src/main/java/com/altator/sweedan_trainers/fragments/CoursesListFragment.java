/*
 * Shows the trainer's courses in a grid and opens a course's contents when one is tapped.
 * onCreateView builds a CoursesAdapter from the fragment's own courses list and then calls
 * loadExers with the stored token. The callback empties that list, refills it with one
 * exercisesDatabase per map under "courses" and calls notifyDataSetChanged. onItemClick sends the
 * tapped item's getexerId() to CourseContentActivity under the extra key "CCId".
 */
package com.altator.sweedan_trainers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.activities.CourseContentActivity;
import com.altator.sweedan_trainers.adapter.CoursesAdapter;
import com.altator.sweedan_trainers.database.exercisesDatabase;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CoursesListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public CoursesAdapter adapter;
    public GridView coursesGV;
    public View rootView;
    /**
     * The load callback mutates this list and then notifies the adapter that was constructed with
     * it.
     */
    private ArrayList<exercisesDatabase> courses = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_courses_list, null);

        coursesGV = (GridView) rootView.findViewById(R.id.courses_gv);
        adapter = new CoursesAdapter(getActivity(), courses);
        coursesGV.setAdapter(adapter);
        loadExers();

        coursesGV.setOnItemClickListener(this);

        return rootView;
    }

    private void loadExers() {
        ArrayList<NameValuePair> pageData = new ArrayList<>();
        pageData.add(new BasicNameValuePair("token", PowerApp.get(getActivity(), "token")));
        pageData.add (new BasicNameValuePair("AppNum", "-1"));

        PowerApp.loadJsonListFromServerOrBackup(getActivity(),"https://backend.example/api/GetCoursesTrainers.php", pageData, "temp", exercisesDatabase.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                try {
                    if (result != null) {
                        if (result instanceof Map) {
                            ArrayList settings = (ArrayList) ((Map) result).get("courses");
                            // The list is cleared before the loop, so a reload replaces the
                            // courses instead of doubling them. If "courses" is missing, the loop
                            // throws after the clear, the list stays empty and the notify below is
                            // skipped.
                            courses.clear();
                            for (Object setting : settings) {
                                Map settingMap = (Map) setting;
                                exercisesDatabase theSetting = new exercisesDatabase();
                                theSetting.fromMap(settingMap);
                                courses.add(theSetting);
                            }
                            // A single notify after the whole refill redraws the grid once.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        },false,"exercises", null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CourseContentActivity.class);
        // "CCId" is the key BooksListFragment reads from its arguments to pick a course.
        intent.putExtra("CCId", adapter.getItem(position).getexerId());
        startActivity(intent);
    }
}

/*
 * Main course screen: lists courses in a two-column staggered grid and shows the user's overall
 * score in a donut and a text field. It opens an exercise report when the adapter reports a click.
 * onResume and a refresh broadcast reload the courses, and onResume also reloads the marks. Marks
 * are "mine:total" strings held by the adapter, and three places sum them into the same
 * percentage. Back closes an open report fragment before it leaves the screen.
 */
package com.altator.sweedan_trainers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.CourseActivityAdapter;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.EmptyDialogSmall;
import com.altator.sweedan_trainers.fragments.ExerReportFragment;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CoursesActivity extends SideBarActivity {

    RecyclerView coursesLv;
    public CourseActivityAdapter adapter;
    /**
     * Set while a report fragment is shown; onBackPressed uses it to decide whether back closes
     * the report or the screen.
     */
    private ExerReportFragment exerReportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        coursesLv = (RecyclerView) findViewById(R.id.course_lv);
        adapter = new CourseActivityAdapter(this);
        coursesLv.setAdapter(adapter);
        adapter.setOnReportClicked(new OnActionListener() {
            @Override
            public void onAction(Object object) {
                // Only String payloads are treated as exercise ids; any other object is ignored.
                if (object instanceof String) {
                    String exerId = (String) object;
                    openReports(exerId);
                }
            }
        });
        StaggeredGridLayoutManager staggered = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        coursesLv.setLayoutManager(staggered);
        // The header circle is square: its height is the screen height divided by 5.5, capped at
        // the screen width, then copied to the width. On a 1080x1920 screen that gives 349x349 px.
        int height = (int) (getResources().getDisplayMetrics().heightPixels / 5.5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (lp.height > getResources().getDisplayMetrics().widthPixels) {
            lp.height = getResources().getDisplayMetrics().widthPixels;
        }
        lp.width = lp.height;
        findViewById(R.id.header_circle_layout).setLayoutParams(lp);
        ((ImageView) findViewById(R.id.profil_avatar)).setImageBitmap(PowerApp.getAvatar(this));

        try {
            // Any broadcast with this action reloads the course list; errors from registering are
            // ignored.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loadExers();
                }
            }, new IntentFilter("com.example.POWER.REFRESH"));
        } catch (Exception exc) {
        }

        findViewById(R.id.container_220).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmptyDialogSmall emptyDialogSmall = new EmptyDialogSmall();
                emptyDialogSmall.removeHeader(true);
                emptyDialogSmall.setTitle(getString(R.string.exe_you_made));
                ArrayList<String> marks = adapter.getMarks();
                int total = 0, total_all = 0;
                // Each mark is "mine:total". The parts are added into ints with +=, so each
                // addition truncates: "2.5:5" twice gives total 4, not 5, and total_all 10.
                for (int k = 0; k < marks.size(); k++) {
                    String[] results = marks.get(k).split(":");
                    total += NullableDouble.getDouble(results[0]);
                    total_all += NullableDouble.getDouble(results[1]);

                }
                // Skipped when total_all is zero, which avoids dividing by zero; otherwise 30 out
                // of 40 gives a progress of 75.
                if (total_all != 0)
                    ((DonutProgress) findViewById(R.id.total_prog)).setProgress((int) ((100 * total) / (total_all * 1f)));
                // The Java literal "\\" is a single backslash, so the text shows the sum of all
                // totals, a backslash, then the user's sum, for example 40\30.
                emptyDialogSmall.setDisc(total_all + "\\" + total);
                emptyDialogSmall.setMode("mono");
                emptyDialogSmall.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, so the grid and score are refreshed each time the screen
        // comes back.
        loadExers();
        loadRes();
    }

    private void loadRes() {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        // Marks are requested for the stored user id, with the same token used for the course
        // list.
        pairs.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
        pairs.add(new BasicNameValuePair("user_id", PowerApp.get(this, "ID")));
        PowerApp.loadJsonListFromServerOrBackup(this, "https://backend.example/api/GetMarksTrainers.php",
                pairs, "loadres", exercisesDatabase.class, new AfterLoadListener() {
                    @Override
                    public void afterCall(Object result) {
                        try {
                            if (result != null && result instanceof Map) {
                                // Expects a "results" list in the response map; each entry is
                                // turned into a string and stored as the adapter's marks.
                                ArrayList arrayList = (ArrayList) ((Map) result).get("results");
                                ArrayList<String> array = new ArrayList<String>();
                                for (Object item : arrayList) {
                                    String s = item.toString();
                                    array.add(s);
                                }
                                adapter.setMarksArray(array);
                                adapter.notifyDataSetChanged();
                                int total = 0, total_all = 0;
                                for (int k = 0; k < array.size(); k++) {
                                    String[] results = array.get(k).split(":");
                                    total += NullableDouble.getDouble(results[0]);
                                    total_all += NullableDouble.getDouble(results[1]);
                                }

                                if (total_all != 0)
                                    ((DonutProgress) findViewById(R.id.total_prog)).setProgress((int) ((100 * total) / (total_all * 1f)));
                                ((TextView) findViewById(R.id.score_tv)).setText(total_all + "\\" + total);
                            }
                        } catch (Exception exc) {
                            // A malformed response, such as one with no "results" list, fails
                            // before setMarksArray; it is logged and the previous marks stay in
                            // place.
                            exc.printStackTrace();
                        }
                    }
                }, false, "exercises", null);
    }

    private void openReports(String exerId) {
        ArrayList<ExerWrapper> exerWrappers = ExerWrapper.getQuestionForExercise(exerId);
        final exercisesDatabase exer = exercisesDatabase.getExerciseWithId(exerId);
        try {
            // Exercise "40" has its own path: it shows a report without setting scores, and only
            // when its mark at the adapter position is above zero. Any other case, or an exception
            // here, falls through to the general path below.
            if(exerId.equals("40")){
               if(!exer.isFlagChecked() && (exerWrappers==null || exerWrappers.size()==0)){
                   Toast.makeText(this, R.string.didnt_do_test, Toast.LENGTH_SHORT).show();
                   return;
               }
                int index = adapter.getPositionOfExerId(exerId);
               if(index >=0)
               {
                   String spile = adapter.getMarks().get(index);
                   double mark = NullableDouble.getDouble(spile);
                   if(mark>0){
                       exerReportFragment = new ExerReportFragment();
                       exerReportFragment.setExerWrapper(exerWrappers, exerId);
                       getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, exerReportFragment).commit();
                       return;
                   }
               }
            }
        } catch (Exception exc) {
        }

        // An exercise counts as done when its flag is checked or it has at least one question
        // wrapper; otherwise only a toast is shown.
        if(!exer.isFlagChecked() && (exerWrappers==null || exerWrappers.size()==0)){
            Toast.makeText(this, R.string.didnt_do_test, Toast.LENGTH_SHORT).show();
        }else {
            exerReportFragment = new ExerReportFragment();
            exerReportFragment.setExerWrapper(exerWrappers, exer.getexerId());
            // the marks may not be loaded yet, or hold no entry for this exercise
            int index = adapter.getPositionOfExerId(exerId);
            if (adapter.getMarks() != null && index >= 0 && index < adapter.getMarks().size()) {
                String scoreString = adapter.getMarks().get(index);
                String[] scoresPairs = scoreString.split(":");
                // The part before the colon goes to setMyResult and the part after it to setTotal,
                // so "3:5" gives 3 and 5.
                exerReportFragment.setMyResult(scoresPairs[0]);
                exerReportFragment.setTotal(scoresPairs[1]);
            }
            // Replaces whatever is in fragment_holder; exerReportFragment now points to the new
            // report, which onBackPressed relies on.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, exerReportFragment).commit();
        }
    }

    private void loadExers() {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
        PowerApp.loadJsonListFromServerOrBackup(this, "https://backend.example/api/GetCoursesTrainers.php", pairs, "coursesTemp", exercisesDatabase.class,
                new AfterLoadListener() {
                    @Override
                    public void afterCall(Object result) {
                        try {
                            if (result != null && result instanceof Map) {
                                ArrayList<Map<String, String>> courses = (ArrayList<Map<String, String>>) ((Map) result).get("courses");
                                // The adapter is cleared only when the response has at least one
                                // course, so an empty list keeps the previous grid.
                                if (courses.size() > 0) {
                                    adapter.clear();
                                }
                                for (Map<String, String> courseMap : courses) {
                                    exercisesDatabase course = new exercisesDatabase();
                                    course.fromMap(courseMap);
                                    // Each course is written to the local table and then read back
                                    // by id, so the adapter holds the stored row rather than the
                                    // parsed one.
                                    exercisesDatabase.insertOrUpdate(course);
                                    course = exercisesDatabase.getExerciseWithId(course.getexerId());
                                    adapter.add(course);
                                }
                                adapter.notifyDataSetChanged();
                                // Recomputes the score from the marks already in the adapter; any
                                // failure here, such as marks not yet loaded, is swallowed so the
                                // course list still shows.
                                try{
                                ArrayList<String> array = adapter.getMarks();
                                int total = 0, total_all = 0;
                                for (int k = 0; k < array.size(); k++) {
                                    String[] results = array.get(k).split(":");
                                    total += NullableDouble.getDouble(results[0]);
                                    total_all += NullableDouble.getDouble(results[1]);
                                }
                                if (total_all != 0)
                                    ((DonutProgress) findViewById(R.id.total_prog)).setProgress((int) ((100 * total) / (total_all * 1f)));
                                ((TextView) findViewById(R.id.score_tv)).setText(total_all + "\\" + total);
                            }catch (Exception exc){}
                            }
                        } catch (Exception exc) {
                            // A malformed response, such as one with no "courses" list, fails
                            // before the adapter is cleared; it is logged and the grid is left as
                            // it was.
                            exc.printStackTrace();
                        }
                    }
                }, false, "exercises", null);
    }

    @Override
    protected int selectedIndex() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        if(exerReportFragment==null)
            super.onBackPressed();
        else{
            // When the report declines removal, back is consumed and neither the report nor the
            // screen closes.
            if(exerReportFragment.willRemoveWithBack()) {
                getSupportFragmentManager().beginTransaction().remove(exerReportFragment).commit();
                exerReportFragment = null;
            }
        }
    }
}

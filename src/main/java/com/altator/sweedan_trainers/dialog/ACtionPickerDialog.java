/*
 * Shows a picker for one item that offers up to three actions: book, exercises and report. The
 * item's id, name, visible options and unlock codes all come from the fragment arguments. Each
 * action is gated by a code. If the flag "unlckd" plus a letter plus the id was saved earlier
 * through PowerApp, the action runs at once. Otherwise an InputDialog asks for the code, compares
 * it with the matching argument and saves the flag on a match. The report action hands the id to
 * the listener from setOnReportClicked, which has to be set first; exercises open
 * BookExerciseHintActivity; books are loaded from the server or a backup, and the first main book
 * opens in BookReaderTrainers.
 */
package com.altator.sweedan_trainers.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.activities.BookExerciseHintActivity;
import com.altator.sweedan_trainers.activities.BookReaderTrainers;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.wrapper.BookWrapperr;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Dismisses itself after any button click, so every follow-up dialog or activity is started from
 * the captured activity rather than from this fragment.
 */
public class ACtionPickerDialog extends DialogFragment implements View.OnClickListener{

    private View rootView;
    /**
     * Receives the report id, either right away when the report is already unlocked or after the
     * correct reps_code is entered; it is called without a null check.
     */
    private OnActionListener onReportClicked;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent because the dialog window hosts it.
        rootView = inflater.inflate(R.layout.dialog_action_picker,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the buttons can close the picker; a tap outside does nothing.
        getDialog().setCanceledOnTouchOutside(false);
        rootView.findViewById(R.id.reps_btn).setOnClickListener(this);
        rootView.findViewById(R.id.book_btn).setOnClickListener(this);
        rootView.findViewById(R.id.exer_btn).setOnClickListener(this);
        ((TextView)rootView.findViewById(R.id.title_tv)).setText(getArguments().getString("name"));
        rootView.findViewById(R.id.close_button).setOnClickListener(this);

        try {
            // The options argument holds three flags in book, exercises, report order. For example
            // ["1","0","1"] is stripped to 1,0,1, which shows the book button, hides the exercises
            // button and shows the reps button.
            String options = getArguments().getString("options").replace("[","").replace("\"","").replace("]","");
            String[] splited = options.split(",");
            rootView.findViewById(R.id.book_btn).setVisibility(splited[0].equals("1")?View.VISIBLE:View.GONE);
            rootView.findViewById(R.id.exer_btn).setVisibility(splited[1].equals("1")?View.VISIBLE:View.GONE);
            // If options is missing or has fewer than three entries, the exception is swallowed.
            // Buttons already handled keep their new visibility, and the rest keep the layout's
            // default.
            rootView.findViewById(R.id.reps_btn).setVisibility(splited[2].equals("1")?View.VISIBLE:View.GONE);
        }catch (Exception exc){

        }


        return rootView;
    }

    @Override
    public void onClick(View view) {

        // The close button matches no case and falls straight through to dismiss.
        switch (view.getId()){
            case R.id.reps_btn:
                openReport(getArguments().getString("id"));
                break;
            case R.id.exer_btn:
                loadExers(getArguments().getString("id"));
                break;
            case R.id.book_btn:
                loadBooks(getArguments().getString("id"));
                break;
        }
        // Runs after the chosen action has started, including when that action has only opened the
        // code dialog.
        dismiss();
    }


    /**
     * Report unlock flow: the saved flag "unlckdR"+id skips the code prompt, and a correct code
     * saves that flag so later calls skip it too.
     */
    private void openReport(final String report_id){

        final InputDialog inputDialog = new InputDialog();
        inputDialog.setTitle(getString(R.string.enter_your_code));
        // The activity is captured now because the callback runs after this picker has been
        // dismissed and detached.
        final  FragmentActivity activity=getActivity();
        inputDialog.setOnButtonClicked(new OnActionListener() {
            @Override
            public void onAction(Object obj) {
                // The check against the "back" literal is by reference, so only that exact string
                // instance skips the check. Any other value is compared by its toString() with the
                // reps_code argument.
                if(obj != "back") {
                    if (obj.toString().equals(getArguments().getString("reps_code"))) {
                        // For id "12" this stores "1" under "unlckdR12".
                        PowerApp.save(activity,"unlckdR"+report_id,"1");
                        onReportClicked.onAction(report_id);
                    } else
                        Toast.makeText(activity, R.string.wrong_code, Toast.LENGTH_SHORT).show();
                }
                // The input dialog closes after every result, whether the code was right, wrong or
                // back was chosen.
                inputDialog.dismiss();
            }
        });
        if (PowerApp.get(activity,"unlckdR"+report_id).equals("1")){
            onReportClicked.onAction(report_id);
        }else
            inputDialog.show(getFragmentManager(), ""+System.currentTimeMillis());
    }

    public void setOnReportClicked(OnActionListener onReportClicked) {
        this.onReportClicked = onReportClicked;
    }

    /**
     * Works like openReport, with the "unlckdE" prefix and the exer_code argument, but on success
     * it opens the exercise hint screen.
     */
    private void loadExers(final String courseId) {
        exercisesDatabase.getExerciseWithId(courseId);

        final InputDialog inputDialog = new InputDialog();
        inputDialog.setTitle(getString(R.string.enter_your_code));
        final  FragmentActivity activity=getActivity();
        inputDialog.setOnButtonClicked(new OnActionListener() {
            @Override
            public void onAction(Object obj) {
                if(obj != "back") {
                    if (obj.toString().equals(getArguments().getString("exer_code"))) {
                        PowerApp.save(activity,"unlckdE"+courseId,"1");
                        openExerciseHint(activity,courseId);
                    } else
                        Toast.makeText(activity, R.string.wrong_code, Toast.LENGTH_SHORT).show();
                }
                inputDialog.dismiss();
            }
        });
        if (PowerApp.get(activity,"unlckdE"+courseId).equals("1")){
            openExerciseHint(activity,courseId);
        }else
            inputDialog.show(getFragmentManager(), ""+System.currentTimeMillis());

    }

    /**
     * Passes the course id as "courseid" and the my_res argument as "resmy".
     */
    private void openExerciseHint(FragmentActivity activity, String courseId) {
        Intent intent = new Intent(activity,BookExerciseHintActivity.class);
        intent.putExtra("courseid",courseId);
        intent.putExtra("resmy",getArguments().getString("my_res"));
        activity.startActivity(intent);
    }

    /**
     * Works like loadExers, with the "unlckdB" prefix and the book_code argument, but on success
     * it loads the book list.
     */
    private void loadBooks(final String courseId) {
        final InputDialog inputDialog = new InputDialog();
        inputDialog.setTitle(getString(R.string.enter_your_code));
        final  FragmentActivity activity=getActivity();
        inputDialog.setOnButtonClicked(new OnActionListener() {
            @Override
            public void onAction(Object obj) {
                if(obj != "back") {
                    if (obj.toString().equals(getArguments().getString("book_code"))) {
                        PowerApp.save(activity,"unlckdB"+courseId,"1");
                        loadBookTrainers(activity,courseId);
                    } else
                        Toast.makeText(activity, R.string.wrong_code, Toast.LENGTH_SHORT).show();
                }
                inputDialog.dismiss();
            }
        });
        if (PowerApp.get(activity,"unlckdB"+courseId).equals("1")){
            loadBookTrainers(activity,courseId);
        }else
            inputDialog.show(getFragmentManager(), ""+System.currentTimeMillis());


    }

    /**
     * Posts token, AppNum -1 and the course id, and caches the reply under "book"+courseId. The
     * callback handles only a Map result. It marks the course downloaded, turns each entry of the
     * "book" list into a BookWrapperr and then opens only the first entry flagged main. If no
     * entry is main, nothing opens.
     */
    private void loadBookTrainers(final FragmentActivity activity, final String courseId) {
        ArrayList<NameValuePair> postParams=new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("token",PowerApp.get(activity,"token")));
        postParams.add(new BasicNameValuePair("AppNum","-1"));
        postParams.add(new BasicNameValuePair("id",courseId));

        PowerApp.loadJsonListFromServerOrBackup(activity, "https://trainers.example/api/GetBookTrainers.php", postParams, "book" + courseId, exercisesDatabase.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object allSettings) {
                try {
                    if (allSettings != null && allSettings instanceof Map) {
                        exercisesDatabase course = exercisesDatabase.getExerciseWithId(courseId);
                        course.setDownloaded(activity);
                        ArrayList settings = (ArrayList) (((Map) allSettings).get("book"));
                        ArrayList<BookWrapperr> bks = new ArrayList<BookWrapperr>();
                        for (Object setting : settings) {
                            Map settingMap = (Map) setting;
                            BookWrapperr theSetting = new BookWrapperr();
                            theSetting.fromMap(settingMap);
                            bks.add(theSetting);
                            // For each answer-detail book, the id, name, path, orientation and
                            // course id are saved under keys prefixed with the course id; for
                            // course "7" the keys are "7id", "7name" and so on. If several books
                            // qualify, the last one's values remain.
                            if (theSetting.isAnsDet()) {
                                PowerApp.save(activity,courseId+"id",theSetting.getId());
                                PowerApp.save(activity,courseId+"name",theSetting.toString());
                                PowerApp.save(activity,courseId+"path",theSetting.getFileUrl());
                                PowerApp.save(activity,courseId+"land",theSetting.isLand()?"1":"0");
                                PowerApp.save(activity,courseId+"cid",theSetting.getCourseId());
                            }
                        }
                        if (bks.size() > 0) {
                            for (BookWrapperr bk : bks) {
                                if(!bk.isMain())continue;
                                Intent bookIntent = new Intent(activity, BookReaderTrainers.class);
                                bookIntent.putExtra("book_id", bk.getId());
                                bookIntent.putExtra("book_name", bk.toString());
                                // Orientation is passed as "1" for landscape and "0" otherwise.
                                bookIntent.putExtra("laaaand", bk.isLand() ? "1" : "0");
                                bookIntent.putExtra("book_path", bk.getFileUrl());
                                bookIntent.putExtra("course_id", bk.getCourseId());

                                activity.startActivity(bookIntent);
                                // Only one reader is started, even when several books are main.
                                break;

                            }
                        }
                    }

                } catch (Exception exc) {
                    // Any failure while parsing or starting the reader is printed and swallowed,
                    // so nothing opens and no message is shown.
                    exc.printStackTrace();
                }
            }
        }, false, "exercises", null);
    }


}

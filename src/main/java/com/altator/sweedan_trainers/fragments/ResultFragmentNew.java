/*
 * Shows one exercise's result as a ListView with a header and a footer. The header holds the
 * avatar, a thanks line, the score total, a donut progress and the evaluation with its advice; the
 * footer holds a share button and a details button. List rows come from ReAdaperLinear over the
 * exercise's question results. onCreateView inflates the three layouts and then calls checkReport,
 * which finds the exercise, fills the header, picks the evaluation band that contains the score
 * and, when needSync is set, saves the score through PowerApp. Button presses reach the host only
 * as the SHOW_DET or DISMIS strings passed to the listener. exerID, myScore, max and needSync are
 * carried across recreation in the saved state.
 */
package com.altator.sweedan_trainers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.ReAdaperLinear;
import com.altator.sweedan_trainers.database.QuestionResultWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;

/**
 * Score screen for one exercise. setExerID must be called before the view is created, because
 * onCreateView reads exerID and unboxes myScore; a recreated fragment takes them from its saved
 * state.
 */
public class ResultFragmentNew extends Fragment {
    /**
     * Action strings sent through MyActionListener.onAction; the host tells the two buttons'
     * intents apart by these values.
     */
    public static final String SHOW_DET = "SHOW_DEt";
    public static final String DISMIS = "DISMIS";
    private MyActionListener onActionListener;
    private View rootView;
    private View mainView;
   private String exerID;
    private Double myScore;
    private exercisesDatabase theExer;
    private ListView resultsGv;
    private ReAdaperLinear adapter;
    private View footerView;
    private String evaluation;
    private String advice;
    private int max;
    /**
     * Remembers a removeDetButton call made before the view existed, so the end of checkReport can
     * still hide the button.
     */
    private boolean disabledDetails = false;
    /**
     * While true, every view creation saves the score again through checkReport;
     * setNeedSync(false) stops that save.
     */
    private boolean needSync = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_result_new, null);

        rootView = inflater.inflate(R.layout.result_head, null);
        footerView = inflater.inflate(R.layout.result_footer,null);
        resultsGv = (ListView)mainView.findViewById(R.id.results_gv);
        // Header and footer are added before checkReport sets the adapter, which older ListView
        // versions require.
        resultsGv.addHeaderView(rootView);
        resultsGv.addFooterView(footerView);
        // The adapter gets the score together with the exercise's question results and their
        // lowest and highest marks.
        adapter  = new ReAdaperLinear(getActivity(),myScore,
                QuestionResultWrapper.getQuestionForExercise(exerID),
                QuestionResultWrapper.getMinMark(exerID),
                QuestionResultWrapper.getMaxMark(exerID));
        ((ImageView) rootView.findViewById(R.id.me_avatar)).setImageBitmap(PowerApp.getAvatar(getActivity()));

       mainView.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Without a listener the tap does nothing. With one, it sends SHOW_DET while the
               // details button is visible and DISMIS once removeDetButton has hidden it.
               if(onActionListener==null){
                   return;
               }
               if(onActionListener!=null){
                   if(footerView.findViewById(R.id.show_res_details_btn).getVisibility()==View.VISIBLE){
                       onActionListener.onAction(SHOW_DET);
                   }else{
                       onActionListener.onAction(DISMIS);
                   }

               }
           }
       });
        checkReport();
        return mainView;
    }
    /**
     * Expects exerID to be among exercisesDatabase.getExercises(); theExer comes from that match.
     * The progress shown is this score out of the test's maximum.
     */
    private void checkReport() {

        // Takes the first exercise whose id equals exerID. With no match, theExer keeps its
        // earlier value, which is null on a first view, and percent stays 0.
        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
        double percent = 0;
        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).getId().equals(exerID)) {
                theExer = exercises.get(i);
                // A score of 30 with max 40 gives 75.0, drawn as 75. With max 0, the division
                // gives infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                percent = 100.0 * myScore / max;
                break;
            }
        }
        ((TextView) rootView.findViewById(R.id.letmamek))
                .setText("لإتمامك حل " + theExer.toString());
        ((TextView) rootView.findViewById(R.id.exer_name)).setText(theExer.toString());
        ((DonutProgress) rootView.findViewById(R.id.donut_progress)).setProgress((int) percent);

        footerView.findViewById(R.id.show_res_details_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onActionListener!=null){
                    onActionListener.onAction(SHOW_DET);
                }
            }
        });
        // The thanks line shows the stored full name and falls back to the username when the full
        // name is empty.
        String fullName = PowerApp.get(getActivity(), "fullName");
        String username = PowerApp.get(getActivity(), "username");
        ((TextView) rootView.findViewById(R.id.thx_tv)).setText(Html.fromHtml("شكراً : <font color=\"#5083d1\">"
                + (!fullName.isEmpty() ? fullName : username) + getString(R.string.pale_color_close_tag)));
        ((TextView) rootView.findViewById(R.id.total_tv)).setText(Html.fromHtml("<big><font color=\"#EB854C\">" + (myScore.intValue())
                + "</big>" + getString(R.string.pale_color_close_tag) +
                "<small> من </small>" + "<big><font color=\"#EB854C\">" + max + "</big>" + getString(R.string.pale_color_close_tag)));

        resultsGv.setAdapter(adapter);

        ((DonutProgress) rootView.findViewById(R.id.donut_progress)).setFinishedStrokeColor(adapter.getColorForRes(theExer.getResult()));
        ((DonutProgress) rootView.findViewById(R.id.donut_progress)).setFinishedStrokeWidth(15f * getResources().getDisplayMetrics().density);
        ((DonutProgress) rootView.findViewById(R.id.donut_progress)).setUnfinishedStrokeWidth(15f * getResources().getDisplayMetrics().density);
        resultsGv.setAdapter(adapter);
        // The first question result whose inclusive mark1..mark2 range holds the score sets the
        // evaluation and advice. A score that falls in no range leaves both fields and their
        // TextViews unset.
        ArrayList<QuestionResultWrapper> data = QuestionResultWrapper.getQuestionForExercise(exerID);
        for (int i = 0; i < data.size(); i++) {
            if (myScore >= NullableDouble.getDouble(data.get(i).getMark1()) &&
                    myScore <= NullableDouble.getDouble(data.get(i).getMark2())) {
                advice = data.get(i).getAdvice();
                evaluation = data.get(i).toString();
                ((TextView) rootView.findViewById(R.id.total_eval)).setText(evaluation);
                ((TextView) rootView.findViewById(R.id.advice_tv)).setText(advice);
                break;

            }
        }

        // With needSync true, every run saves the score again, including runs on a recreated view.
        if(needSync){
            PowerApp.saveExerciseScore(exerID, myScore);
        }
        // Both share buttons send the same plain-text ACTION_SEND built by getShareString.
        rootView.findViewById(R.id.share_butt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getShareString());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        footerView.findViewById(R.id.share_det).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getShareString());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });

        // Applies a removeDetButton call made before this view was built.
        if(disabledDetails){
            footerView.findViewById(R.id.show_res_details_btn).setVisibility(View.GONE);
        }
    }



    /**
     * Reads theExer and evaluation, which are set only by checkReport, so it is called only from
     * share buttons that exist after checkReport has run. The name falls back to the username as
     * in the thanks line, and the score is truncated, so 37.8 is shown as 37.
     */
    private String getShareString() {
        String exe_name =theExer.toString();
        String fullName =  PowerApp.get(getActivity(),"fullName");
        String score = "" + myScore.intValue();


        return
                "(" + evaluation + ")" + "\n" +
                        "هذه نتيجتي في (" + exe_name + ") من مجموعة مقاييس القوة والنفوذ لـ د. سامر الخطيب:\n" +
                        "حصل (" + (fullName.isEmpty() ? PowerApp.get(getActivity(), "username") : fullName)
                        + ") على علامة (" + score + " من " + max + ") وبتقييم (" + evaluation + ") \n" +
                        "في (" + exe_name + ")" + "\n" +
                        "======" + "\n" +
                        "حمل مجاناً تطبيق مجموعة مقاييس القوة والنفوذ لـ د. سامر الخطيب،" +
                        " وعزز خبراتك ومهاراتك في هذا العلم الهام." + "\n" +
                        "https://play.google.com/store/apps/details?id=com.altator.sweedan_trainers"
                ;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote. getDouble returns a primitive that is boxed
        // into myScore, so a recreated fragment has a non-null score.
        if (savedInstanceState != null) {
            exerID = savedInstanceState.getString("exerID");
            myScore = savedInstanceState.getDouble("myScore");
            max = savedInstanceState.getInt("max");
            needSync = savedInstanceState.getBoolean("needSync");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("exerID", exerID);
        // putDouble unboxes myScore, so the score must have been set before state is saved.
        outState.putDouble("myScore", myScore);
        outState.putInt("max", max);
        outState.putBoolean("needSync", needSync);
    }


    public void setOnActionListener(MyActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * These values are read only when the view is built, so calling this after onCreateView does
     * not refresh the screen.
     */
    public void setExerID(String exerID,Double score,int max) {
        this.exerID = exerID;
        this.myScore = score;
        this.max=max;


    }

    /**
     * footerView is inflated in the same onCreateView call as rootView, so a non-null rootView
     * means the footer exists. The flag makes any later view hide the button too.
     */
    public void removeDetButton() {
        if (rootView != null) {
            footerView.findViewById(R.id.show_res_details_btn).setVisibility(View.GONE);
        }
        disabledDetails=true;
    }

    public void setNeedSync(boolean needSync){
        this.needSync=needSync;
    }
}

/*
 * Shows the overall report across all exercises. The server report supplies the per-exercise rows,
 * the evaluation and the advice, while the score and percentage are summed from locally stored
 * exercise results. A spinner runs until the callback fills the donut, score, grid and share
 * button, then fades out as the donut fades in. The footer hands control back to the owner through
 * MyActionListener, with a null argument.
 */
package com.altator.sweedan_trainers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.ReportAdaper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.views.draggable_listview.CoolDragAndDropGridView;
import com.altator.sweedan_trainers.wrapper.ReportWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FinalReportFragment extends Fragment {
    public static final String DISMIS = "DISMIS";

    /**
     * Set by the owner; footer taps do nothing while it is null.
     */
    private MyActionListener onActionListener;

    private View rootView;
    private CoolDragAndDropGridView resultsGv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_final_report,null);
        resultsGv = (CoolDragAndDropGridView)rootView.findViewById(R.id.results_gv);
        rootView.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onActionListener!=null) onActionListener.onAction(null);
            }
        });
        ((RotateLoading)rootView.findViewById(R.id.rotateloading)).start();
        checkReport();
        return rootView;
    }

    public void setOnActionListener(MyActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * A field rather than a local, so the share click reads the score computed in the callback.
     */
    private int myScore;
    private void checkReport() {
        ArrayList<NameValuePair> pageData = new ArrayList<>();

        pageData.add(
                new BasicNameValuePair("token", PowerApp.get(getActivity(),"token")));
        pageData.add(
                new BasicNameValuePair("AppNum", "-1"));
        // The request sends the token and AppNum "-1", cached under the key "temp".
        PowerApp.loadJsonListFromServerOrBackup(getActivity(), "https://app-server.example/api/GetAppReport.php", pageData, "temp", ReportWrapper.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                // isAdded guards the getActivity and getString calls below, since the callback can
                // arrive after the fragment is detached.
                if(result!=null && result instanceof  Map && isAdded()){
                    ArrayList resultExerAll = (ArrayList)((Map<String, ?>)result).get("result_exer_all");
                    // The first entry of "result_exer_all" holds the overall evaluation and
                    // advice.
                    Map<String,Object> map = (Map<String,Object>)resultExerAll.get(0);
                    final ReportWrapper totalScore = new ReportWrapper();
                    totalScore.fromMap(map);
                    // Each "result_exer" entry becomes one row of the results grid.
                    ArrayList resultExer = (ArrayList)((Map<String, ?>)result).get("result_exer");
                    final ArrayList<ReportWrapper> resultWrapper = new ArrayList<>();
                    for (Object object:resultExer){
                        Map<String,Object> resultMap = (Map<String,Object>)object;
                        ReportWrapper theResult = new ReportWrapper();
                        theResult.fromMap(resultMap);
                        resultWrapper.add(theResult);
                    }


                    // lowest score band first
                    final int[] progressColors = new int[]{getActivity().getResources().getColor(R.color.progress_5),getActivity().getResources().getColor(R.color.progress_4),getActivity().getResources().getColor(R.color.progress_3),getActivity().getResources().getColor(R.color.progress_2),getActivity().getResources().getColor(R.color.progress_1),};
                    // The score shown comes from exercisesDatabase, not from the server rows.
                    myScore = 0;
                    int maxTotal = 0;

                    ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
                    for (exercisesDatabase e:exercises){
                        myScore+=e.getResult();
                        maxTotal+=e.getMax();
                    }
                    // The percentage is truncated and is 0 when there is no maximum; 37 of 50
                    // gives 74. progress*5/101 maps it to a color index from 0 to 4 (0–20 is 0,
                    // 21–40 is 1, 81–100 is 4), and dividing by 101 keeps 100 at index 4. score_tv
                    // reads max then score, e.g. 50\37.
                    final int progress = maxTotal > 0 ? myScore*100/maxTotal : 0;

                    ((DonutProgress)rootView.findViewById(R.id.donut_progress)).setFinishedStrokeColor(progressColors[progress*5/101]);
                    ((DonutProgress)rootView.findViewById(R.id.donut_progress)).setProgress(progress);
                    ((TextView)rootView.findViewById(R.id.score_tv)).setText(""+maxTotal+"\\"+myScore);
                    ((TextView)rootView.findViewById(R.id.total_eval)).setText(totalScore.getEvaluation());

                    ((TextView)rootView.findViewById(R.id.score_tv)).setTextColor(progressColors[(progress*5/101)]);
                    ((TextView)rootView.findViewById(R.id.advice_tv)).setText(totalScore.getAdvice());

                    // The grid gets the server rows in the order they arrived.
                    resultsGv.setAdapter(new ReportAdaper(getActivity(),resultWrapper));
                    ((RotateLoading)rootView.findViewById(R.id.rotateloading)).stop();
                    // The spinner fades out over one second while the donut fades in.
                    ViewPropertyAnimator.animate(rootView.findViewById(R.id.rotateloading)).alpha(0).setDuration(1000).start();
                    ViewPropertyAnimator.animate(rootView.findViewById(R.id.donut_progress)).alpha(1).setDuration(1000).start();
                    // A final copy of maxTotal for the click listener; myScore is a field, so it
                    // needs no copy.
                    final int finalMaxTotal = maxTotal;
                    rootView.findViewById(R.id.share_butt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // The shared text holds the score as score/max, plus the evaluation
                            // and advice.
                            sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_string)+"\n"+getString(R.string.my_res_is)+myScore+"/"+ finalMaxTotal+"\n"+totalScore.getEvaluation()+"\n"+totalScore.getAdvice());
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }
                    });
                }
            }
        }, false, "result_exer", null);
    }
}

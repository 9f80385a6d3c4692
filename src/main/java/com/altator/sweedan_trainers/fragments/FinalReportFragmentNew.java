/*
 * Shows the end-of-quiz report as a list whose header holds the avatar, a score donut and texts,
 * and whose footer is a separate view. onCreateView builds the list, starts a loading spinner and
 * calls checkReport. checkReport requests the report with the saved token. Its load callback fills
 * the header from the server's totals, computes the score from the local exercise records, and
 * sets the per-exercise rows as the list adapter. The share button is wired only after the data
 * arrives. A tap on the view with id footer goes to the listener given to setOnActionListener.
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

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.ReportAdaperLinear;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.wrapper.ReportWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FinalReportFragmentNew extends Fragment {

	/**
	 * Header view inflated from final_rep_head; kept in a field because the load callback writes
	 * into it after onCreateView has returned.
	 */
	private View rootView;
	private View mainView;
	private View footerView;
	private MyActionListener onActionListener;
	private ListView resultsGv;
	/**
	 * A field rather than a local so the share click handler reads the value the callback
	 * computed.
	 */
	private int myScore;
	public final static String DISMIS = "DISMIS";
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.fragment_final_report_new, null);
		rootView = inflater.inflate(R.layout.final_rep_head, null);
		footerView = inflater.inflate(R.layout.final_rep_footer, null);
		resultsGv = (ListView)mainView.findViewById(R.id.results_gv);
		// Header and footer are attached here, before the adapter is set in the callback, which
		// older ListView versions require.
		resultsGv.addHeaderView(rootView);
		resultsGv.addFooterView(footerView);
		((ImageView)(rootView.findViewById(R.id.me_avatar))).setImageBitmap(PowerApp.getAvatar(getActivity()));
		// Tapping passes null to the host listener; nothing happens if no listener has been set
		// yet.
		mainView.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onActionListener != null){
					onActionListener.onAction(null);
				}
			}
		});
		((RotateLoading)(rootView.findViewById(R.id.rotateloading))).start();
		// The spinner is started before the request, so it runs until the callback stops it and
		// fades it out.
		checkReport();
		return mainView;
	}
	/**
	 * The click handler reads this field at tap time, so the listener can be set before or after
	 * onCreateView.
	 */
	public void setOnActionListener(MyActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}
	
	private void checkReport(){
		// Request parameters are the token from PowerApp storage and AppNum fixed at "-1".
		ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
		pageData.add(new BasicNameValuePair("token", PowerApp
                .get(getActivity(), "token")));
		pageData.add(new BasicNameValuePair("AppNum", "-1"));
		PowerApp.loadJsonListFromServerOrBackup(getActivity(), "https://reports.example/projects/app/api/GetAppReport.php",
				pageData, "temp", ReportWrapper.class,
                new AfterLoadListener() {
                    @SuppressWarnings("unchecked")
					@Override
                    public void afterCall(Object result) {
                    	// isAdded guards the UI work because the reply can arrive after the
                    	// fragment is detached, when getActivity would return null.
                    	if(result != null && result instanceof Map<?,?> && isAdded()){
							ArrayList<Object> result_exer_all = (ArrayList<Object>) ((Map<String, Object>)result).get("result_exer_all");
							// The first element of result_exer_all holds the overall evaluation
							// and advice for the header; result_exer holds one map per exercise
							// for the list rows.
							Map<String, Object> resultTotal = (Map<String, Object>) result_exer_all.get(0);
							final ReportWrapper totalScore = new ReportWrapper();
							totalScore.fromMap(resultTotal);
							ArrayList<Object> result_exer = (ArrayList<Object>) ((Map<String, Object>)result).get("result_exer");
							ArrayList<ReportWrapper> resultWrapper = new ArrayList<ReportWrapper>();
							for (Object res : result_exer) {
								Map<String, Object> resMap = (Map<String, Object>) res;
								ReportWrapper theResult = new ReportWrapper();
								theResult.fromMap(resMap);
								resultWrapper.add(theResult);
							}
							
							// Ordered from progress_5 down to progress_1, so a low progress picks
							// progress_5 and a full score picks progress_1.
							int[] colors = {getActivity().getResources().getColor(R.color.progress_5)
									,getActivity().getResources().getColor(R.color.progress_4)
									,getActivity().getResources().getColor(R.color.progress_3)
									,getActivity().getResources().getColor(R.color.progress_2)
									,getActivity().getResources().getColor(R.color.progress_1)};
							
							// The score and the maximum are summed from the local exercise
							// records, not taken from the server reply.
							myScore = 0;
							ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
							int maxTotal = 0;
							for(exercisesDatabase ex : exercises){
								myScore += ex.getResult();
								maxTotal += ex.getMax();
								
							}
							
							// Integer percentage, 0 when there is no maximum: 37 of 50 gives 3700
							// / 50 = 74. The colour index (progress * 5) / 101 maps 0-20 to 0,
							// 21-40 to 1, up to 81-100 to 4. For 74 it gives 370 / 101 = 3, which
							// is progress_2.
							int progress = maxTotal > 0 ? myScore * 100 / maxTotal : 0;
							((DonutProgress)rootView.findViewById(R.id.donut_progress)).setFinishedStrokeWidth(15 * getResources().getDisplayMetrics().density);
							((DonutProgress)rootView.findViewById(R.id.donut_progress)).setUnfinishedStrokeWidth(15 * getResources().getDisplayMetrics().density);
							((DonutProgress)rootView.findViewById(R.id.donut_progress)).setFinishedStrokeColor(colors[(progress * 5) / 101]);
							((DonutProgress)rootView.findViewById(R.id.donut_progress)).setProgress(progress);
							// The thank-you line and the share text both use the username when
							// fullName is empty.
							String fullName = PowerApp.get(getActivity(), "fullName");
							String userName = PowerApp.get(getActivity(), "username");
							((TextView)rootView.findViewById(R.id.thx_tv)).setText(Html.fromHtml("شكراً : <font color=\"#5083d1\">" + (fullName.isEmpty() ? userName : fullName) + getString(R.string.pale_color_close_tag)));
							((TextView)rootView.findViewById(R.id.total_tv)).setText(Html.fromHtml("<big><font color=\"#" + Integer.toHexString(colors[(progress * 5) / 101]).substring(2, 8) + "\">" + myScore 
									+ "</big>"+getString(R.string.pale_color_close_tag)+"<small> من </small><big><font color=\"#" + Integer.toHexString(colors[(progress * 5) / 101]).substring(2, 8) + "\">" + maxTotal +"</big>"+getString(R.string.pale_color_close_tag)));
							((TextView)rootView.findViewById(R.id.total_eval)).setText(totalScore.getEvaluation());
							((TextView)rootView.findViewById(R.id.score_tv)).setTextColor(colors[(progress * 5) / 101]);
							((TextView)rootView.findViewById(R.id.advice_tv)).setText(totalScore.getAdvice());
							// The adapter is set only now, after the header and footer were added,
							// so the exercise rows appear together with the filled header.
							resultsGv.setAdapter(new ReportAdaperLinear(getActivity(), resultWrapper));
							((RotateLoading)rootView.findViewById(R.id.rotateloading)).stop();
							
							// The spinner fades out over one second and is set GONE when the fade
							// ends, so it no longer takes space in the header.
							ViewPropertyAnimator.animate(rootView.findViewById(R.id.rotateloading)).alpha(0).setDuration(1000).setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									rootView.findViewById(R.id.rotateloading).setVisibility(View.GONE);
								}

								@Override
								public void onAnimationCancel(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}
							}).start();

							// The donut fades to full opacity over the same second.
							ViewPropertyAnimator.animate(rootView.findViewById(R.id.donut_progress)).alpha(1).setDuration(1000).start();
							
							// Copied into a final local so the anonymous click handler can capture
							// it.
							final int finalMaxTotal = maxTotal;
							// The share button does nothing until a report has loaded, because its
							// listener is attached only here.
							mainView.findViewById(R.id.share_butt).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Builds a plain-text ACTION_SEND with the evaluation, the
									// name, the score and the maximum; startActivity lets the user
									// choose the receiving app.
									Intent sendIntent = new Intent();
								    sendIntent.setAction(Intent.ACTION_SEND);
								    String s = PowerApp.get(getActivity(),"fullName");
								    sendIntent.putExtra(Intent.EXTRA_TEXT,
								    		new StringBuilder().append("(")
								    		.append(totalScore.getEvaluation())
								    		.append(")\nهذه نتيجتي في مجموعة مقاييس القوة والنفوذ لـ د. خالد المثال:\nحصل (")
								    		.append(s.isEmpty()?PowerApp.get(getActivity(),"username"):s)
								    		.append(") على علامة (")
								    		.append(myScore)
								    		.append(" من ")
								    		.append(finalMaxTotal)
								    		.append(") وبتقييم (")
								    		.append(totalScore.getEvaluation())
								    		.append(") \n======\nحمل مجاناً تطبيق مجموعة مقاييس القوة والنفوذ لـ د. خالد المثال، وعزز خبراتك ومهاراتك في هذا العلم الهام.\nhttps://play.google.com/store/apps/details?id=com.altator.sweedan_trainers").toString());
								    sendIntent.setType("text/plain");
								    startActivity(sendIntent);
								}
							});
                    	}
                    }
                }, false,  "result_exer", null);
		
	}
}

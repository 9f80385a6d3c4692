/*
 * Shows the report for one finished exercise: a donut percentage, the user's score out of the
 * total, and a thank-you line. The score and total are parsed from the strings given to
 * setMyResult and setTotal. The question list given to setExerWrapper decides whether the
 * show-answers button appears and which details child the button opens. These setters are read
 * when the view is built, so they are set before it is shown; after recreation, onCreate restores
 * them from the saved bundle. The answers-details button opens a book reader for the exercise and
 * fetches the book record from the server the first time.
 */
package com.altator.sweedan_trainers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.activities.BookReaderTrainers;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.InputDialog;
import com.altator.sweedan_trainers.wrapper.BookWrapperr;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExerReportFragment extends Fragment implements View.OnClickListener {
    private String exerName = "";
    private String myResult;
    private String totalRES;
    private String exerId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exer_report, container, false);
        float userScrore = 0;
        float total = 0;
        // A null list becomes empty, so the loops here and in onClick can run on it.
        if(exerWrapper == null) exerWrapper = new ArrayList<>();
        for (int i=0;i<exerWrapper.size();i++){
            userScrore+=exerWrapper.get(i).getUserResult();
            total+=exerWrapper.get(i).getTotalResult();
        }
        // The shown score and total come from the two strings, and intValue truncates them, so
        // "7.9" of "10" displays as 7 of 10. The donut then gets 100*7/10 = 70, computed in float.
        userScrore = NullableDouble.getDouble(myResult).intValue();
        total = NullableDouble.getDouble(totalRES).intValue();
        rootView.findViewById(R.id.show_answers_btn).setOnClickListener(ExerReportFragment.this);
        rootView.findViewById(R.id.footer).setOnClickListener(ExerReportFragment.this);
        rootView.findViewById(R.id.answers_dets).setOnClickListener(ExerReportFragment.this);
        try{
            // Exercise "40" has no answers-details button. If exerId is null, the exception is
            // swallowed and the button stays visible.
            if(exerId.equals("40")) rootView.findViewById(R.id.answers_dets).setVisibility(View.GONE);
        }catch (Exception e){

        }
        ((ImageView)rootView.findViewById(R.id.me_avatar)).setImageBitmap(PowerApp.getAvatar(getActivity()));
        ((TextView)rootView.findViewById(R.id.letmamek)).setText("لإتمامك حل "+exerName);
        ((DonutProgress)rootView.findViewById(R.id.donut_progress)).setProgress((int)(100*userScrore/total));
        // The thank-you line uses the full name and falls back to the username when the full name
        // is empty.
        String fullName = PowerApp.get(getActivity(),"fullName");
        String userName = PowerApp.get(getActivity(),"username");

        ((TextView)rootView.findViewById(R.id.thx_tv)).setText(Html.fromHtml("شكراً : <font color=\"#5083d1\">"+ (fullName.isEmpty()?userName:fullName) +getString(R.string.pale_color_close_tag)));
        ((TextView)rootView.findViewById(R.id.total_tv)).setText(Html.fromHtml("<big><font color=\"#EB854C\">"+(int)userScrore+"</big>"+getString(R.string.pale_color_close_tag)+"<small> من </small>"+"<big><font color=\"#EB854C\">"+(int)total+"</big>"+getString(R.string.pale_color_close_tag)));
        // Counts the questions whose answer is still QuestionAnswers.none.
        int unanswered = 0;
        for (int i=0;i<exerWrapper.size();i++){
            if(exerWrapper.get(i).getUserAnswer() == QuestionAnswers.none) unanswered++;
        }

        // The show-answers button is hidden when there are no questions or when every question is
        // unanswered.
        if(exerWrapper!=null&&exerWrapper.size()==0) rootView.findViewById(R.id.show_answers_btn).setVisibility(View.GONE);
        else if(unanswered==exerWrapper.size()) rootView.findViewById(R.id.show_answers_btn).setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Kept so that onClick and willRemoveWithBack can reach the report's views after creation.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // recreated: the answers are read again, the rest comes from the saved state
            setExerWrapper(ExerWrapper.getQuestionForExercise(savedInstanceState.getString("exerId")), savedInstanceState.getString("exerId"));
            // The two result strings are restored after setExerWrapper, so exerId and exerName are
            // already set from the same saved id.
            myResult = savedInstanceState.getString("myResult");
            totalRES = savedInstanceState.getString("totalRES");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys must match the ones onCreate reads back.
        outState.putString("exerId", exerId);
        outState.putString("myResult", myResult);
        outState.putString("totalRES", totalRES);
    }

    /**
     * Questions of the current exercise, set by setExerWrapper or reloaded on recreation. It can
     * be null until onCreateView replaces it.
     */
    ArrayList<ExerWrapper> exerWrapper;
    public void setExerWrapper(ArrayList<ExerWrapper> wrapper,String exerId){
        this.exerWrapper = wrapper;
        try{
            // If the lookup fails, exerName keeps its previous value, which is empty by default.
            exerName = exercisesDatabase.getExerciseWithId(exerId).toString();
        }catch (Exception e){
        }
        this.exerId = exerId;
    }

    /**
     * The child currently shown in det_fragment_holder, or null when none is open. The footer and
     * the back handling use it to choose between closing the child and removing the whole report.
     */
    private Fragment detailedResultFragment;
    @Override
    public void onClick(View v) {

        // Two-step close: the first footer press removes the open details child, and a later press
        // removes this report from the activity.
        if(v.getId() == R.id.footer){
            if(detailedResultFragment != null){
                getChildFragmentManager().beginTransaction().remove(detailedResultFragment).commit();
                detailedResultFragment = null;
            }else {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }
            return;
        } else if(v.getId() == R.id.answers_dets){
            // A stored id under the key exerId+"id" means the book was fetched before, so it opens
            // at once. Otherwise loadBook fetches the book and then opens it.
            String bookid = PowerApp.get(getActivity(), exerId+"id");
            if(bookid.isEmpty()){
                loadBook(exerId);
            }else {
                openBook(exerId);
            }
            return;
        }
        // Any other click comes from the show-answers button and picks which details child to
        // show.
        int unanswered = 0;
        for (int i=0;i<exerWrapper.size();i++){
            if(exerWrapper.get(i).getUserAnswer() == QuestionAnswers.none) unanswered++;
        }
        // Exercise "40" with at least one question gets the list view with the flag true. Errors
        // while building it are swallowed, which leaves detailedResultFragment unchanged.
        if(exerWrapper!=null&&exerWrapper.size()>0 && exerId.equals("40")){
            try {
                TrainersDetailedResultListFragment detailedResultListFragment = new TrainersDetailedResultListFragment();
                detailedResultListFragment.setUp(exerWrapper,exerId,true);
                detailedResultFragment = detailedResultListFragment;
            } catch (Exception e) {

            }
        }else if(unanswered==exerWrapper.size()
                ){
            // Reached when every question is unanswered, which includes an empty list outside
            // exercise "40". The background switches and the list view gets the flag false.
            rootView.setBackgroundResource(R.drawable.base_bg);
            TrainersDetailedResultListFragment detailedResultListFragment = new TrainersDetailedResultListFragment();
            detailedResultListFragment.setUp(exerWrapper,exerId,false);
            detailedResultFragment = detailedResultListFragment;
        }else{
            // At least one question was answered, so the per-answer view is shown.
            detailedResultFragment = new TrainersDetailedResultFragment();
            ((TrainersDetailedResultFragment)detailedResultFragment).setMyAnswers(exerWrapper,exerId);
        }

        // replace keeps at most one details child in the holder.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,R.anim.abc_slide_out_top).replace(R.id.det_fragment_holder,detailedResultFragment).commit();
    }


    private void loadBook(final String exerId) {
        InputDialog inputDialog = new InputDialog();
        inputDialog.setTitle(getString(R.string.enter_your_code));

        final FragmentActivity activity = getActivity();
        // The request carries the token, AppNum "-1" and the exercise id, and it is cached under
        // "book"+exerId.
        ArrayList<NameValuePair> pageData = new ArrayList<>();
        pageData.add(
                new BasicNameValuePair("token", PowerApp.get(activity, "token"))
        );
        pageData.add(
                new BasicNameValuePair("AppNum", "-1")
        );
        pageData.add(
                new BasicNameValuePair("id", exerId)
        );
        PowerApp.loadJsonListFromServerOrBackup(activity, "https://app-server.example/api/GetBookTrainers.php", pageData, "book" + exerId, exercisesDatabase.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                try {
                    // Only a Map result is used: the exercise is marked downloaded, and each entry
                    // of its "book" list is parsed.
                    if (result != null && result instanceof Map) {
                        exercisesDatabase.getExerciseWithId(exerId).setDownloaded(activity);
                        ArrayList list = (ArrayList) ((Map<String, Object>) result).get("book");
                        ArrayList<BookWrapperr> bks = new ArrayList<>();
                        for (Object object : list) {
                            Map<String, Object> map = (Map<String, Object>) object;
                            BookWrapperr theSetting = new BookWrapperr();
                            theSetting.fromMap(map);
                            bks.add(theSetting);
                            // Each book's fields are saved under keys prefixed with exerId, so
                            // with several books the last one's values remain. openBook reads
                            // these same keys.
                            PowerApp.save(activity, exerId + "id", theSetting.getId());
                            PowerApp.save(activity, exerId + "name", theSetting.toString());
                            PowerApp.save(activity, exerId + "path", theSetting.getFileUrl());
                            PowerApp.save(activity, exerId + "land", theSetting.isLand() ? "1" : "0");
                            PowerApp.save(activity, exerId + "cid", theSetting.getCourseId());
                        }

                        // The reader opens at most once, and only if some book is not the main
                        // one. If all are main, nothing opens.
                        if (bks.size() > 0) {
                            for (BookWrapperr bk : bks) {
                                if (!bk.isMain()) {
                                    ExerReportFragment.this.openBook(exerId);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A missing "book" list or a bad cast ends up here and is only printed.
                    e.printStackTrace();
                }
            }
        }, false, "exercises", null);
    }

    /**
     * Builds the reader intent entirely from the five values loadBook stored for this exercise.
     */
    private void openBook(String exerId){
        Intent intent = new Intent(this.getActivity(), BookReaderTrainers.class);
        String bookId = PowerApp.get(this.getActivity(),exerId+"id");
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_name",PowerApp.get(this.getActivity(),exerId+"name"));
        intent.putExtra("laaaand",PowerApp.get(this.getActivity(),exerId+"land"));
        intent.putExtra("book_path",PowerApp.get(this.getActivity(),exerId+"path"));
        intent.putExtra("course_id",PowerApp.get(this.getActivity(),exerId+"cid"));
        this.getActivity().startActivity(intent);
    }

    /**
     * Back handling: true lets the caller remove the report. Otherwise it closes the open details
     * child and returns false.
     */
    public boolean willRemoveWithBack(){
        if (detailedResultFragment == null) return true;
        // The report's footer action; the first R.id.footer under rootView can be one inside the details.
        onClick(rootView.findViewById(R.id.footer));
        return false;
    }

    /**
     * Parsed into the displayed score in onCreateView and saved in onSaveInstanceState.
     */
    public void setMyResult(String res) {
        this.myResult = res;
    }

    /**
     * Parsed into the displayed total, the donut's denominator.
     */
    public void setTotal(String total) {
        totalRES = total;
    }
}

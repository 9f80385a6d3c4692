/*
 * Shows a list of per-question results under sticky headers. setUp supplies the answers and flags,
 * and loadAnswers wraps TrainersResultDetailsAdaper in a fade-in animation adapter and then a
 * sticky-header decorator before attaching it to the list. onCreateView switches the root to the
 * base background for exercise "40" or when no question has an answer.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.TrainersResultDetailsAdaper;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the user's per-question results in a list with sticky headers. setUp must be called before
 * the view is created, because onCreateView reads myAnswers and exerID without null checks; a
 * recreated fragment takes exerID and isMine from its saved state and reads the answers again.
 */
public class TrainersDetailedResultListFragment extends Fragment {
    /**
     * Per-question rows, in the order the adapter shows them; set only through setUp.
     */
    private ArrayList<ExerWrapper> myAnswers;

    private String exerID;

    private View rootView;

    private TrainersResultDetailsAdaper adapter;
    private OnActionListener onFinish;

    private StickyListHeadersListView resDetialsListView;
    private boolean isMine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the ID and the flag survive in the bundle, so the answers are read again from
            // the exercise store with the saved ID.
            setUp(ExerWrapper.getQuestionForExercise(savedInstanceState.getString("exerID")),
                    savedInstanceState.getString("exerID"), savedInstanceState.getBoolean("isMine"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("exerID", exerID);
        outState.putBoolean("isMine", isMine);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // loadAnswers needs resDetialsListView, so the list must be looked up before it runs.
        rootView = inflater.inflate(R.layout.fragment_details_list, null);


        resDetialsListView = (StickyListHeadersListView) rootView.findViewById(R.id.res_details_listview);


        loadAnswers();

        // Exercise "40" gets the base background whatever its answers are.
        if (exerID.equals("40")) {
            rootView.setBackgroundResource(R.drawable.base_bg);
        }

        // Counts unanswered rows. If every row is none, for example 3 of 3, the base background is
        // set. An empty list also matches, because 0 == 0.
        int noAnswersC = 0;
        for (int i = 0; i < myAnswers.size(); i++) {
            if (myAnswers.get(i).getUserAnswer() == QuestionAnswers.none)
                noAnswersC++;
        }
        if (noAnswersC == myAnswers.size()) {
            rootView.setBackgroundResource(R.drawable.base_bg);

        }

        return rootView;
    }


    public void setUp(ArrayList<ExerWrapper> myAnswers, String exerID, boolean isMine) {
        this.myAnswers = myAnswers;
        this.exerID = exerID;
        this.isMine = isMine;

    }

    private void loadAnswers() {
        // Chain: the adapter feeds AlphaInAnimationAdapter, which feeds the sticky decorator, and
        // only the outermost layer is given to the list view.
        adapter = new TrainersResultDetailsAdaper(getActivity(), myAnswers, isMine);

        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(
                adapter);
        StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(
                animationAdapter);
        // The wrapper gives the decorator access to the list view that its animator works on.
        stickyListHeadersAdapterDecorator
                .setListViewWrapper(new StickyListHeadersListViewWrapper(
                        resDetialsListView));

        // These asserts only check when assertions are enabled. Otherwise a null animator surfaces
        // as a NullPointerException on the next line.
        assert animationAdapter.getViewAnimator() != null;
        // Both layers wait 500 ms before their first items fade in.
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);
        assert stickyListHeadersAdapterDecorator.getViewAnimator() != null;
        stickyListHeadersAdapterDecorator.getViewAnimator()
                .setInitialDelayMillis(500);
        resDetialsListView.setAdapter(stickyListHeadersAdapterDecorator);
        adapter.notifyDataSetChanged();
    }

}

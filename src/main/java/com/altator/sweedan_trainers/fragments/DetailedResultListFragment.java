/*
 * Lists the result details of one exercise and picks the row adapter by exercise type. setUp must
 * run before the view is created, because onCreateView calls loadAnswers right away. onCreateView
 * also wires the footer to the optional onFinish listener. loadAnswers picks an adapter from
 * PowerApp.getExerType(exerID). It wraps that adapter in an alpha fade-in and a sticky-header
 * decorator and attaches the result to the StickyListHeadersListView.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.MultibleChoiceResultDetailsAdapter;
import com.altator.sweedan_trainers.adapter.ResultDetailsAdaper;
import com.altator.sweedan_trainers.adapter.SortingResultDetailsAdapter;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DetailedResultListFragment extends Fragment {
    private ArrayList<QuestionWrapper> myAnswers;
    private StickyListHeadersListView resDetialsListView;
    private View rootView;
    private ResultDetailsAdaper adapter;
    private OnActionListener onFinish;
    private String exerID;
    private boolean isMine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_details_list, null);

        resDetialsListView = (StickyListHeadersListView) rootView.findViewById(R.id.res_details_listview);

        loadAnswers();

        rootView.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until setOnFinish has been called. The listener always
                // receives null.
                if (onFinish != null) {
                    onFinish.onAction(null);
                }
            }
        });

        return rootView;
    }


    /**
     * isMine is true for the user's own answers and false for the correct answers, as
     * DetailedResultFragment passes it by page.
     */
    public void setUp(ArrayList<QuestionWrapper> myAnswers, String exerID, boolean isMine) {
        this.myAnswers = myAnswers;
        this.exerID = exerID;
        this.isMine = isMine;
    }

    private void loadAnswers() {
        // The type strings are matched exactly as written. "yesorno" uses the base
        // ResultDetailsAdaper, "bultiblechs" the multiple-choice adapter and "srting" the sorting
        // adapter. Any other type leaves adapter unset before the wrapping below.
        if (PowerApp.getExerType(exerID).equals("yesorno")) {
            // Only the yes-or-no type hides the footer. The other types keep it, so onFinish can
            // still be triggered.
            rootView.findViewById(R.id.footer).setVisibility(View.GONE);
            adapter = new ResultDetailsAdaper(getActivity(), myAnswers, isMine);
        } else if (PowerApp.getExerType(exerID).equals("bultiblechs")) {
            adapter = new MultibleChoiceResultDetailsAdapter(getActivity(), myAnswers, isMine);
        } else if (PowerApp.getExerType(exerID).equals("srting")) {
            adapter = new SortingResultDetailsAdapter(getActivity(), myAnswers, isMine);
        }

        // Wrapping order is base adapter, then fade animation, then sticky headers. The decorator
        // gets the list view wrapper before it is set on the list.
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator =
                new StickyListHeadersAdapterDecorator(animationAdapter);

        stickyListHeadersAdapterDecorator.setListViewWrapper(
                new StickyListHeadersListViewWrapper(resDetialsListView)
        );
        // Java assertions are off unless enabled, so these lines do not stop a null animator at
        // run time.
        assert animationAdapter.getViewAnimator() != null;
        // Both layers wait 500 ms before animating their first rows.
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);
        assert stickyListHeadersAdapterDecorator.getViewAnimator() != null;
        stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);

        resDetialsListView.setAdapter(stickyListHeadersAdapterDecorator);

        adapter.notifyDataSetChanged();
    }

    public void setOnFinish(OnActionListener onFinish) {
        this.onFinish = onFinish;
    }
}

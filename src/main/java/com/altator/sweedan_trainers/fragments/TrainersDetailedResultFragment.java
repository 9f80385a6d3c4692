/*
 * Shows detailed answers in a two-page ViewPager, with tabs drawn by SmartTabLayout. Both pages
 * are TrainersDetailedResultListFragment instances set up with the same answers and exercise id.
 * The first page passes true, under the "your answers" title, and the second passes false, under
 * "correct answers". setMyAnswers must be called before the pager creates its pages, because
 * getItem reads the stored fields.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class TrainersDetailedResultFragment extends Fragment {

    public static final String BACK="BACK";
    public static final String DISMIS="DISMIS";
    private MyActionListener onActionListener;
    private View rootView;
    private ViewPager pager;
    private SmartTabLayout indicator;
    private ArrayList<ExerWrapper> myAnswers;
    private String exerID;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_result_det_trainers, null);

        pager = (ViewPager)rootView.findViewById(R.id.details_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pager.setAdapter(new DetailedResultFragmentAdapter(getChildFragmentManager()));
        indicator = (SmartTabLayout) rootView.findViewById(R.id.details_pager_indicator);
        indicator.setViewPager(pager);

        return rootView;
    }

    public void setOnActionListener(MyActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setMyAnswers(ArrayList<ExerWrapper> myAnswers,String exerID) {
        this.myAnswers = myAnswers;
        this.exerID=exerID;
    }

    private class DetailedResultFragmentAdapter extends FragmentPagerAdapter {
        public DetailedResultFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
             // FragmentPagerAdapter calls getItem only when it holds no fragment for that
             // position. Pages that the manager restores on its own are not passed through setUp
             // here.
             TrainersDetailedResultListFragment frag = new  TrainersDetailedResultListFragment();
            frag.setUp(myAnswers,exerID,position==0);
            return frag;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0, the page set up with true, is titled with your_answers; the other page
            // is titled with correct_answers.
            return position==0?getString(R.string.your_answers):getString(R.string.correct_answers);
        }
    }
}

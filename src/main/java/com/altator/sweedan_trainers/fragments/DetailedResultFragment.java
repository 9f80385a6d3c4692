/*
 * Shows a finished exercise's answers on two swipeable tabs, one with the user's answers and one
 * with the correct answers. setMyAnswers must be called before the pages are built, because the
 * pager adapter passes the stored list and exercise id to each DetailedResultListFragment it
 * creates. Page 0 gets isMine true and page 1 gets false. The footer and back button report DISMIS
 * or BACK to the listener from setOnActionListener.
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
import android.widget.ListView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.ResultDetailsAdaper;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class DetailedResultFragment extends Fragment {
    public static final String DISMIS = "DISMIS";
    public static final String BACK = "BACK";
    private MyActionListener onActionListener;

    private View rootView;
    private ViewPager pager;
    private SmartTabLayout indicator;

    private ArrayList<QuestionWrapper> myAnswers;
    private ResultDetailsAdaper adapter;
    private ListView resDetialsListView;
    private View finishCard;

    private String exerID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_result_det, null);

        pager = (ViewPager) rootView.findViewById(R.id.details_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pager.setAdapter(new DetailedResultFragmentAdapter(getChildFragmentManager()));

        indicator = (SmartTabLayout) rootView.findViewById(R.id.details_pager_indicator);

       rootView.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // If no listener has been set, tapping the footer or the back button throws a
               // NullPointerException.
               onActionListener.onAction(DISMIS);
           }
       });

        rootView.findViewById(R.id.back_to_res).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionListener.onAction(BACK);
            }
        });

        // The indicator is linked after the pager has its adapter, so the tabs take their titles
        // from getPageTitle.
        indicator.setViewPager(pager);

        return rootView;
    }

    public void setOnActionListener(MyActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setMyAnswers(ArrayList<QuestionWrapper> myAnswers, String exerID) {
        this.myAnswers = myAnswers;
        this.exerID = exerID;
    }

    private class DetailedResultFragmentAdapter extends FragmentPagerAdapter {

        public DetailedResultFragmentAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only for a position it has no fragment for yet. A
            // page built earlier keeps the answers it was given at that time.
            DetailedResultListFragment detailedResultListFragment = new DetailedResultListFragment();
            detailedResultListFragment.setUp(myAnswers, exerID, (position == 0));
            return detailedResultListFragment;
        }

        @Override
        public int getCount() {
            return 2; // two pages
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled as the user's answers and position 1 as the correct answers,
            // matching the isMine flag set in getItem.
            return position == 0 ?getString(R.string.your_answers) :getString(R.string.correct_answers);
        }
    }
}

/*
 * Hosts a grid of ExerWrapper items in the same layout as the question grid and passes item taps
 * to a listener set from outside. setData may be called before or after onCreateView: the list is
 * kept in items and used when the view is built, and a call after that puts a fresh adapter on the
 * existing grid. The fragment is the grid's own click listener and forwards each tap to the
 * listener given through setOnItemClickListener.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.QuestionsGridAdapterTrainers;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;

import java.util.ArrayList;

public class QuestionsGridFragmentTrainers extends Fragment implements AdapterView.OnItemClickListener {
    private ArrayList<ExerWrapper> items;
    private View rootView;
    private GridView questionsGrid;
    private AdapterView.OnItemClickListener onItemClickListener;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_questions_grid, null);
        questionsGrid = (GridView) rootView.findViewById(R.id.questions_grid);
        questionsGrid.setOnItemClickListener(this);
        // items is still null here if setData has not been called yet; it is passed to the adapter
        // as it is.
        questionsGrid.setAdapter(new QuestionsGridAdapterTrainers(getActivity(),items));
        return rootView;
 }


    public void setData(ArrayList<ExerWrapper> items) {
        this.items = items;
        if(questionsGrid != null){
            questionsGrid.setAdapter(new QuestionsGridAdapterTrainers(getActivity(),items));
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Taps that come before a listener is set are dropped.
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(parent,view,position,id);
        }
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

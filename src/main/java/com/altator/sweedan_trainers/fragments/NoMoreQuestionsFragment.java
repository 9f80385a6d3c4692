/*
 * Shows the card displayed when no questions remain, with two buttons that report the user's
 * choice to a host listener. The results button sends SHOW_RES and the answers button sends
 * SHOW_GRID through onAction. Clicks are ignored until setActionListener has supplied a listener.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altator.sweedan_trainers.CardsSwipper.CardSwipListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.MyActionListener;

public class NoMoreQuestionsFragment extends Fragment {
	
	private View rootView;
	private MyActionListener actionListener;
	private View finishCard;
	/**
	 * Tokens passed to onAction so the host can tell which button was pressed by comparing against
	 * these constants.
	 */
	public final static Object SHOW_RES = "SHOW_RES";
	public final static Object SHOW_GRID = "SHOW_GRID";
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_no_more_quest, null);
		finishCard = rootView.findViewById(R.id.finish_card);
		// A CardSwipListener is constructed around the finish card; no reference to it is kept in
		// this class.
		new CardSwipListener(finishCard);
		rootView.findViewById(R.id.show_res_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check makes a click before setActionListener a no-op instead of a
				// crash.
				if (actionListener != null) {
					actionListener.onAction(SHOW_RES);
				}
			}
		});
		rootView.findViewById(R.id.show_answers_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onAction(SHOW_GRID);
				}
			}
		});
		return rootView;
	}

	/**
	 * Can be called before or after onCreateView, since each click reads the field at tap time.
	 */
	public void setActionListener(MyActionListener actionListener) {
		this.actionListener = actionListener;
	}
}

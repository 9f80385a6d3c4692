/*
 * Drives a modal progress dialog with a donut ring, a title line and a download button.
 * onCreateView builds the dialog and locks it against back presses and outside touches. onStart
 * disables the button and calls the click listener so the caller can start its work, and
 * setProgress and setHint report progress while it runs. The dialog itself closes only when the
 * done button is tapped, after which the dismiss listener runs. Both setProgress and dismiss read
 * rootView, so onCreateView must have run first.
 */
package com.altator.sweedan_trainers.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.github.lzyzsd.circleprogress.DonutProgress;

/**
 * Same as ProgressDialog2 but on the same layout. dismiss() only reaches the done state once
 * progress is complete, has no exception guard and sends no broadcast.
 */
public class ProgressDialog3 extends DialogFragment {

    /**
     * Fired with null from onStart as the signal to begin the job.
     */
    private OnActionListener onClickListener;
    private View rootView;

    /**
     * Fired with null once the done button has closed the dialog.
     */
    private OnActionListener onDismis;
    /**
     * Shown in the title by onCreateView if it was set before the view was created.
     */
    private String hint = "";
    private View downBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_progress2, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DonutProgress donutProgress = (DonutProgress) rootView.findViewById(R.id.newton_cradle_loading);
        // The ring always begins at 0.
        donutProgress.setProgress(0);

        // check if there is Internet connection

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Runs only for an active network that is not connected; a null network info skips it.
        if (netInfo != null && !netInfo.isConnected() ) {
            TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
            tv.setText(getString(R.string.no_internet_download));
        }

        // Cancel is turned off, so back presses go to the key listener instead of closing the
        // dialog.
        getDialog().setCancelable(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // A new confirmation appears on each back press; the time-based tag keeps
                    // every shown copy distinct.
                    final EmptyDialog confirmDialog = new EmptyDialog();
                    confirmDialog.setTitle(getString(R.string.are_you_sure_you_want_cancel));
                    confirmDialog.setOnButtonClicked(new OnActionListener() {
                        @Override
                        public void onAction(Object object) {
                            if (object == EmptyDialog.FINISH){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The FINISH answer closes the underlying Dialog after 200
                                        // ms, going around the overridden dismiss, so the done
                                        // button and onDismis are skipped.
                                        getDialog().dismiss();
                                    }
                                }, 200);

                            }
                        }
                    });
                    confirmDialog.show(getChildFragmentManager(),System.currentTimeMillis() + "");

                }
                // Every key is consumed, so none falls through to the dialog's own handling.
                return true;
            }

        });
        getDialog().setCanceledOnTouchOutside(false);

        TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
        tv.setText(hint);

        downBtn = rootView.findViewById(R.id.download_btn);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button is disabled, faded to half opacity and bouncing until dismiss enables it.
        downBtn.setEnabled(false);
        Animation an = AnimationUtils.loadAnimation(downBtn.getContext(), R.anim.bounce_slowly);
        downBtn.startAnimation(an);
        downBtn.setAlpha(.5f);

        TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
        tv.setText(getString(R.string.loading));
        // Calling the listener here, once the view exists, lets the caller's progress updates find
        // rootView.
        if (onClickListener != null) onClickListener.onAction(null);
    }

    /**
     * Stores the hint and, once the view exists, shows it under the loading line; for example,
     * "part 1" gives the loading string, a newline, then part 1.
     */
    public void setHint(String s) {
        hint = s;
        if (rootView != null) {
            TextView tv = ((TextView) rootView.findViewById(R.id.title_tv));
            tv.setText(getString(R.string.loading) + "\n" + s);
        }
    }

    /**
     * rootView is read unchecked, so this needs onCreateView to have run.
     */
    public void setProgress(int progress){
        DonutProgress donutProgress = (DonutProgress) rootView.findViewById(R.id.newton_cradle_loading);
        donutProgress.setProgress(progress);
    }

    public void setOnClickListener(OnActionListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void dismiss() {
        // dismiss can be called several times. For example, a call at progress 60 only recolours
        // the ring text, and a later call after setProgress(100) reaches the done state; each
        // passing call replaces the button's click listener.
        DonutProgress donutProgress = (DonutProgress) rootView.findViewById(R.id.newton_cradle_loading);
        donutProgress.setTextColor(getResources().getColor(R.color.trans));
        // Only a finished download (100) passes. Below that only the text colour changes and the
        // dialog stays open with the button disabled.
        if(donutProgress.getProgress() >= 100) {
            TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
            tv.setText(getString(R.string.done_loading));
            ((ImageView)downBtn).setImageResource(R.drawable.yes_mark);
            downBtn.setEnabled(true);
            downBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment really closes only here, and onDismis runs afterwards.
                    ProgressDialog3.super.dismiss();
                    if (onDismis != null) onDismis.onAction(null);
                }
            });
        }
    }

    public void setOnDismis(OnActionListener onDismis) {
        this.onDismis = onDismis;
    }
}

/*
 * Runs a modal download-progress dialog with a donut ring, a title line and a download button, and
 * hands control back to the caller through two listeners. onCreateView builds the view and blocks
 * back presses and outside touches. onStart disables and animates the button, then fires the click
 * listener so the caller can begin its work, and setProgress and setHint update the view while
 * that work runs. The overridden dismiss leaves the dialog open and switches it to a done state;
 * only a tap on the button closes it and fires the dismiss listener.
 */
package com.altator.sweedan_trainers.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class ProgressDialog2 extends DialogFragment {

    /**
     * Called once from onStart with null, which tells the caller the dialog is on screen and the
     * job can start.
     */
    private OnActionListener onClickListener;
    private View rootView;

    /**
     * Called with null after the user taps the done button and the dialog has been closed.
     */
    private OnActionListener onDismis;
    /**
     * Kept so that a hint set before the view exists is still shown when onCreateView runs.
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
        // The ring always starts empty, whatever the caller intends to report later.
        donutProgress.setProgress(0);

        // check if there is Internet connection

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Taken only when an active network exists but is not connected; when getActiveNetworkInfo
        // returns null the branch is skipped.
        if (netInfo != null && !netInfo.isConnected() ) {
            TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
            tv.setText(getString(R.string.no_internet_download));
        }

        // With cancelable off, the back key is handled by the key listener below instead of
        // closing the dialog.
        getDialog().setCancelable(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Each back press opens a fresh confirmation dialog, and the tag built from
                    // the current time keeps every shown instance distinct.
                    final EmptyDialog confirmDialog = new EmptyDialog();
                    confirmDialog.setTitle(getString(R.string.are_you_sure_you_want_cancel));
                    confirmDialog.setOnButtonClicked(new OnActionListener() {
                        @Override
                        public void onAction(Object object) {
                            if (object == EmptyDialog.FINISH){
                                // After 200 ms the underlying Dialog is dismissed directly, which
                                // bypasses the overridden dismiss below, so neither the done state
                                // nor onDismis is triggered.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getDialog().dismiss();
                                    }
                                }, 200);

                            }
                        }
                    });
                    confirmDialog.show(getChildFragmentManager(),System.currentTimeMillis() + "");

                }
                // Returning true consumes every key, not just back, so no key reaches the dialog's
                // default handling.
                return true;
            }

        });
        getDialog().setCanceledOnTouchOutside(false);

        TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
        // Shows the stored hint without the loading prefix that setHint adds; onStart then
        // replaces it with the loading text.
        tv.setText(hint);

        downBtn = rootView.findViewById(R.id.download_btn);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button stays disabled, half transparent and bouncing until dismiss turns it into the
        // done button.
        downBtn.setEnabled(false);
        Animation an = AnimationUtils.loadAnimation(downBtn.getContext(), R.anim.bounce_slowly);
        downBtn.startAnimation(an);
        downBtn.setAlpha(.5f);

        TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
        tv.setText(getString(R.string.loading));
        if (onClickListener != null) onClickListener.onAction(null);
    }

    /**
     * Puts the hint under the loading line; for example, setHint("file 2") shows the loading
     * string, a newline, then file 2. Before the view exists, only the field is stored, and
     * onCreateView later shows it without the prefix.
     */
    public void setHint(String s) {
        hint = s;
        if (rootView != null) {
            TextView tv = ((TextView) rootView.findViewById(R.id.title_tv));
            tv.setText(getString(R.string.loading) + "\n" + s);
        }
    }

    /**
     * Same as setHint but without the loading line, so the title shows only the given text.
     */
    public void setHintNoTitle(String s) {
        hint = s;
        if (rootView != null) {
            TextView tv = ((TextView) rootView.findViewById(R.id.title_tv));
            tv.setText(s);
        }
    }

    /**
     * Must run only after onCreateView, because rootView is read without a check.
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
        // Any exception here, such as a null rootView when the view was never created, is dropped;
        // the ring text is set to the trans colour, the title reads done, and the button gets the
        // check-mark image and is enabled.
        try{
            DonutProgress donutProgress = (DonutProgress) rootView.findViewById(R.id.newton_cradle_loading);
            donutProgress.setTextColor(getResources().getColor(R.color.trans));
            TextView tv = ((TextView)rootView.findViewById(R.id.title_tv));
            tv.setText(getString(R.string.done_loading));
            ((ImageView)downBtn).setImageResource(R.drawable.yes_mark);
            downBtn.setEnabled(true);
            downBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this tap really closes the fragment, and onDismis runs after it.
                    ProgressDialog2.super.dismiss();
                    if (onDismis != null) onDismis.onAction(null);
                }
            });
        }catch (Exception ignored){}
        // The refresh broadcast goes out on every call, even if the done state above failed;
        // errors such as a null context after detaching are ignored.
        try{
            Intent refreshIntent = new Intent("com.example.POWER.REFRESH");
            getContext().sendBroadcast(refreshIntent);
        }catch (Exception ignored){}
    }

    public void setOnDismis(OnActionListener onDismis) {
        this.onDismis = onDismis;
    }
}

/*
 * Shows a non-cancelable download dialog with a progress ring, a status text and a download
 * button, and runs the flow through two listeners. Tapping the button disables it and notifies
 * onClickListener. The caller then pushes values with setProgress and calls dismiss(). At 100 the
 * overridden dismiss() shows a done state instead of closing. The dialog actually closes only when
 * the user taps the done button, which calls the real dismiss and then onDismis, or confirms the
 * back-key prompt.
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

public class ProgressDialog extends DialogFragment {


    private View rootView;
    /**
     * Applied at the end of onCreateView, so a non-empty hint replaces the no-internet message.
     */
    private String hint = "";
    private OnActionListener onClickListener;
    private OnActionListener onDismis;
    private View downBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_progress, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((DonutProgress) rootView.findViewById(R.id.newton_cradle_loading)).setProgress(0);
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            ((TextView) rootView.findViewById(R.id.title_tv)).setText(getString(R.string.no_internet_download));
        }
        getDialog().setCanceledOnTouchOutside(false);
        downBtn = rootView.findViewById(R.id.download_btn);
        // Together with the key listener below, this stops back presses and outside taps from
        // closing the dialog without confirmation.
        getDialog().setCancelable(false);
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops repeated taps from starting a second download.
                // The listener receives null as its value.
                downBtn.setEnabled(false);
                Animation an = AnimationUtils
                        .loadAnimation(downBtn.getContext(), R.anim.bounce_slowly);
                downBtn.startAnimation(an);
                downBtn.setAlpha(0.5f);
                ((TextView) rootView.findViewById(R.id.title_tv)).setText(getString(R.string.loading));
                if (onClickListener != null)
                    onClickListener.onAction(null);
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Every key returns true, so all key events are consumed. The prompt opens only on
                // ACTION_UP, so one back press opens one prompt.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        EmptyDialog emptyDialog = new EmptyDialog();
                        emptyDialog.setTitle(getString(R.string.are_you_sure_you_want_cancel));
                        emptyDialog.setOnButtonClicked(new OnActionListener() {
                            @Override
                            public void onAction(Object value) {

                                // The comparison is by reference, so only the same constant object
                                // delivered by the confirm dialog counts as confirmation.
                                if (value == EmptyDialog.FINISH) {
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Closes the underlying Dialog directly rather than
                                            // through this fragment's dismiss(), so the done state
                                            // and the refresh broadcast are skipped.
                                            getDialog().dismiss();
                                        }
                                    }, 200);
                                }

                            }
                        });
                        emptyDialog.show(getChildFragmentManager(), System.currentTimeMillis() + "");
                    }
                    return true;
                }
                return true;
            }
        });


        if (hint != null && hint.length() > 0)
            ((TextView) rootView.findViewById(R.id.title_tv)).setText(hint);
        return rootView;
    }

    public void setHint(String s) {
        this.hint = s;
        if (rootView != null)
            ((TextView) rootView.findViewById(R.id.title_tv)).setText(s);
    }

    /**
     * Needs the view to exist, so call it only after the dialog has been shown and created.
     */
    public void setProgress(int progress) {
        ((DonutProgress) rootView.findViewById(R.id.newton_cradle_loading)).setProgress(progress);
    }

    public void setOnClickListener(OnActionListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void dismiss() {
        // Below 100 this only hides the ring's text and sends the broadcast, and the dialog stays
        // open. For example, setProgress(100) followed by dismiss() shows the done text and a
        // check mark and re-enables the button.
        try {
            ((DonutProgress) rootView.findViewById(R.id.newton_cradle_loading)).setTextColor(getResources().getColor(R.color.trans));
            // Progress runs from 0 to 100; only a finished download shows the done state.
            if (((DonutProgress) rootView.findViewById(R.id.newton_cradle_loading)).getProgress() >= 100) {
                ((TextView) rootView.findViewById(R.id.title_tv)).setText(getString(R.string.done_loading));
                ((ImageView) downBtn).setImageResource(R.drawable.yes_mark);
                downBtn.setEnabled(true);
                // The new handler replaces the download handler, so the next tap closes the
                // fragment via super.dismiss() and then calls onDismis. Exceptions there are
                // caught and ignored.
                downBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            ProgressDialog.super.dismiss();
                            onDismis.onAction(null);

                        } catch (Exception e) {

                        }

                    }
                });
            }
            // Sent on every dismiss() call whatever the progress, telling receivers to refresh.
            Intent refreshIntent = new Intent("com.example.POWER.REFRESH");
            getActivity().sendBroadcast(refreshIntent);


        } catch (Exception e) {

        }

    }

    public void setOnDismis(OnActionListener  onDismis) {
        this.onDismis = onDismis;
    }
}

/*
 * Asks the user, in a transparent dialog, whether to go back or finish the exercise, and reports
 * the choice to one listener as the BACK or FINISH_EXER string. The close button just dismisses
 * and never calls the listener. setListener must be called before the dialog is shown, because the
 * back and finish handlers call the listener unconditionally.
 */
package com.altator.sweedan_trainers.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;

public class ShowResultConfirmDialog extends DialogFragment {

    /**
     * Values passed to onAction; a receiver tells the two choices apart by comparing against these
     * constants.
     */
    public static final String BACK = "back";
    public static final String FINISH_EXER = "inish";
    private View rootView;
    private OnActionListener onActionListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_confirm_show_result, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));


        rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first and the listener notified after, so the listener
                // runs once closing has been requested and may open another screen.
                ShowResultConfirmDialog.this.onActionListener.onAction(BACK);
            }
        });
        rootView.findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ShowResultConfirmDialog.this.onActionListener.onAction(FINISH_EXER);
            }
        });
        return rootView;
    }

    /**
     * Must be set before show, since both action buttons call it without checking.
     */
    public void setListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}

/*
 * Shows a spinning loading indicator with no progress value in a dialog with a trans background.
 * The indicator starts as soon as the view is created.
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

import com.altator.sweedan_trainers.R;
import com.victor.loading.rotate.RotateLoading;

public class UndeterminedProgressDialog extends DialogFragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_progress_undetermined,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The background colour comes from R.color.trans instead of a fixed transparent colour.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));

        ((RotateLoading) rootView.findViewById(R.id.rotateloading)).start();

        return rootView;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception ignored){}
    }
}

/*
 * Shows an image from the app's assets in a zoomable, pannable view, with a close button that
 * dismisses the dialog. The asset name is set through setInstructionsFileName before the dialog is
 * shown, because the image is loaded only when the view is built.
 */
package com.altator.sweedan_trainers.dialog;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;

public class CardInstructions extends DialogFragment {



    private View rootView;
    private OnActionListener onButtonClicked;
    /**
     * Asset path passed to ImageSource.asset when the view is created.
     */
    private String instructionsFileName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_tips,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SubsamplingScaleImageView sImg = (SubsamplingScaleImageView)rootView.findViewById(R.id.how_to_iv);
        sImg.setImage(ImageSource.asset(instructionsFileName));
        // The smallest zoom still fills the view, cropping the image if its aspect ratio differs.
        sImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        // Initial view: scale 0 centred on source point (0,0), the image's top-left corner.
        sImg.setScaleAndCenter(0, new PointF(0, 0));

        rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * Takes effect only if called before onCreateView.
     */
    public void setInstructionsFileName(String instructionsFileName) {
        this.instructionsFileName = instructionsFileName;
    }

    public String getInstructionsFileName() {
        return instructionsFileName;
    }
}

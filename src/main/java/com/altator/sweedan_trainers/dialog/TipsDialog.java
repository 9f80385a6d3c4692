/*
 * Shows a tips image from the app assets in a zoomable, pannable view inside a transparent dialog.
 * The close button is the only control, and it just dismisses the dialog.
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

public class TipsDialog extends DialogFragment {

    private View rootView;
    private OnActionListener onButtonClicked;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout attributes on the layout's top element are not
        // applied by a parent.
        rootView = inflater.inflate(R.layout.dialog_tips,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SubsamplingScaleImageView img = (SubsamplingScaleImageView) rootView.findViewById(R.id.how_to_iv);
        // The image is read from the assets folder, so the subsampling view decodes it in tiles
        // instead of as a single bitmap.
        img.setImage(ImageSource.asset("how_to.png"));
        // Center crop as the minimum scale means the image can never be zoomed out below filling
        // the view.
        img.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        img.setScaleAndCenter(.0f, new PointF(.0f,.0f));

        rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}

/*
 * Shows a single-field input dialog with a title and two buttons, prefilled from initWithString
 * and reporting through one listener. The finish button sends the field's current text and the
 * back button sends BACK. Neither button dismisses the dialog, so the listener's owner decides
 * when it closes. The title and initial text are read only in onCreateView, so they must be set
 * before showing.
 */
package com.altator.sweedan_trainers.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;

public class ForgotPasswordDialog extends DialogFragment {


    public static final String FINISH = "finish";

    public static final String CLOSE = "close";
    public static final String BACK = "back";
    private OnActionListener onButtonClicked;
    private View rootView;
    private String initText;
    private String title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_forgot_pass, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do nothing, so the dialog closes only when the caller dismisses it or the
        // back key cancels it.
        getDialog().setCanceledOnTouchOutside(false);


        rootView.findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked != null) {

                    EditText fieldEt = (EditText) rootView.findViewById(R.id.field_et);
                    // Passes the EditText's Editable rather than a String, and that object keeps
                    // changing as the user types, so receivers should call toString() before
                    // storing it.
                    onButtonClicked.onAction(fieldEt.getText());
                }

            }
        });

        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked != null)
                    onButtonClicked.onAction(BACK);
            }
        });

        // A null or empty title keeps whatever text the layout defines.
        if (title != null && title.length() > 0)
            ((TextView) rootView.findViewById(R.id.title_tv)).setText(title);
        EditText fieldEt = (EditText) rootView.findViewById(R.id.field_et);
        fieldEt.setText(initText);
        return rootView;
    }

    public void setOnButtonClicked(OnActionListener onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }

    public void initWithString(String initText) {
        this.initText = initText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

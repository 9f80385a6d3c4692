/*
 * Shows a code-entry dialog that reports back through a single listener. Finish passes the text
 * field's contents, and back passes BACK. The dialog never dismisses itself, so the listener has
 * to call dismiss. Text given to initWithString is put in the field when the view is built, so it
 * must be given before the dialog is shown.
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

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;

public class BookCodeInputDialog extends DialogFragment {
    public static final String CLOSE = "close";
    public static final String FINISH = "finish";
    public static final String BACK = "back";

    private View rootView;

    /**
     * Receives either the field's Editable or the BACK string; with no listener set, both buttons
     * do nothing.
     */
    private OnActionListener onButtonClicked;

    private String initText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_input,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing needs an explicit choice because a tap outside is ignored.
        getDialog().setCanceledOnTouchOutside(false);

        rootView.findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked!=null){
                    EditText field = (EditText)rootView.findViewById(R.id.field_et);
                    // Passes the Editable itself, not a String, so receivers compare it through
                    // toString().
                    onButtonClicked.onAction(field.getText());
                }
            }
        });

        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked!=null)onButtonClicked.onAction(BACK);
            }
        });

        EditText field = (EditText)rootView.findViewById(R.id.field_et);

        // A null initText leaves the field empty.
        field.setText(initText);

        return rootView;
    }

    public void setOnButtonClicked(OnActionListener onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }


    /**
     * Read only in onCreateView; a call after the view exists changes nothing on screen.
     */
    public void initWithString(String initText) {
        this.initText = initText;
    }
}

/*
 * Shows a one-line text entry dialog from the dialog_input layout, with a settable title and
 * initial text and one listener for both buttons. Finish reports the field's current contents and
 * back reports BACK. The dialog stays open after either press until its owner dismisses it. Set
 * the title, initial text and listener before showing, because onCreateView reads them only once.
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

public class InputDialog extends DialogFragment {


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
        rootView = inflater.inflate(R.layout.dialog_input, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Ignoring outside taps keeps the entry from being lost by a stray touch.
        getDialog().setCanceledOnTouchOutside(false);


        rootView.findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked != null) {

                    EditText fieldEt = (EditText) rootView.findViewById(R.id.field_et);
                    // The value is the live Editable of the field, not a String copy, so convert
                    // it before keeping it.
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

        // Without a non-empty title, the layout's own title text stays in place.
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

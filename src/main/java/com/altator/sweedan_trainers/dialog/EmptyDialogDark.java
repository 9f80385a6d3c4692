/*
 * Builds the same alert as EmptyDialog on the dark layout, with the same setters, button codes and
 * height rule. It differs in two ways: it has no large-font option, and it keeps the dialog's
 * default handling of touches outside. The setters are read only in onCreateView, so they must be
 * called before showing.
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
import android.widget.Button;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;

public class EmptyDialogDark extends DialogFragment {
    public static final String CLOSE = "close";
    public static final String FINISH = "finish";
    /**
     * Private, yet its "back" value still reaches the listener when the back button is pressed.
     */
    private static final String BACK = "back";
    private String acceptButtonText = "حسنا";
    private String cancelButtonText = "إغلاق";
    private View rootView;
    private OnActionListener onButtonClicked;
    private String title;
    private String describtion;

    private String mode = "";
    public static final String MONO_BUTTON = "mono";

    /**
     * When true, the listener alone decides when the dialog closes.
     */
    private boolean dontDismiss = false;
    private boolean removeHeader = false;

    /**
     * With the default 3 on an 1800 px screen, the scroll area is 600 px tall.
     */
    private float heightDevider = 3;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_alert_dark,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike EmptyDialog, setCanceledOnTouchOutside is not called here.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView.findViewById(R.id.scrolll).getLayoutParams().height = (int)(getResources().getDisplayMetrics().heightPixels/heightDevider);
        // MONO_BUTTON hides only the back button; any other mode shows both buttons.
        if (mode.equals(MONO_BUTTON))
            rootView.findViewById(R.id.back_button).setVisibility(View.GONE);

        rootView.findViewById(R.id.header_tit).setVisibility(removeHeader?View.GONE:View.VISIBLE);

        rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before the dialog dismisses, while the dialog is still
                // showing.
                if (onButtonClicked!=null)onButtonClicked.onAction(CLOSE);
                if (!dontDismiss)
                    dismiss();
            }
        });

        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked!=null)onButtonClicked.onAction(BACK);
                if (!dontDismiss)
                    dismiss();
            }
        });

        ((Button)rootView.findViewById(R.id.finish_button)).setText(acceptButtonText);
        ((Button)rootView.findViewById(R.id.back_button)).setText(cancelButtonText);

        rootView.findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked!=null)onButtonClicked.onAction(FINISH);
                if (!dontDismiss)
                    dismiss();
            }
        });

        // A null or empty title hides the title view.
        if (title == null||title.isEmpty())
            ((TextView)rootView.findViewById(R.id.title_tv)).setVisibility(View.GONE);

        ((TextView)rootView.findViewById(R.id.title_tv)).setText(title);


        // A null or empty description hides the description view.
        if (describtion == null||describtion.isEmpty())
            ((TextView)rootView.findViewById(R.id.desc_tv)).setVisibility(View.GONE);

        ((TextView)rootView.findViewById(R.id.desc_tv)).setText(describtion);
        return rootView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisc(String description) {
        this.describtion = description;
    }

    public void setAcceptButtonText(String acceptButtonText) {
        this.acceptButtonText = acceptButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setOnButtonClicked(OnActionListener onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }

    public void setDontDismiss(boolean dontDismiss) {
        this.dontDismiss = dontDismiss;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void removeHeader(boolean removeHeader) {
        this.removeHeader = removeHeader;
    }

    /**
     * Values below 1 make the scroll area taller than the screen; for example 0.5 gives twice the
     * screen height.
     */
    public void setHeightDevider(float heightDevider) {
        this.heightDevider = heightDevider;
    }
}

/*
 * Shows a small confirmation-style dialog with a title, a description and up to three buttons, and
 * reports each press as a string to one listener. Callers configure it through the setters before
 * it is shown, because onCreateView reads the fields once while it builds the view and the setters
 * never touch views. Each button press first notifies the listener with FINISH, BACK or CLOSE. It
 * then dismisses the dialog unless dontDismiss was set, in which case the caller must close it.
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

public class EmptyDialogSmall extends DialogFragment {


    /**
     * Action values passed to the listener; callers compare results against these, and MONO_BUTTON
     * selects the one-button mode. BACK is private, but the back button still emits it.
     */
    public static final String FINISH = "finish";
    public static final String MONO_BUTTON = "mono";
    public static final String CLOSE = "close";
    private static final String BACK = "back";
    private OnActionListener onButtonClicked;
    private View rootView;
    private String title;
    private String describtion;
    /**
     * Empty by default, so the back button stays visible unless the mode equals MONO_BUTTON.
     */
    private String mode = "";
    private String acceptButtonText = "حسنا";
    private String cancelButtonText = "إغلاق";
    /**
     * When true, the buttons only notify the listener and leave the dialog open.
     */
    private boolean dontDismiss = false;
    private boolean removeHeader = false;
    private float heightDevider = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout parameters for the root
        // view.
        rootView = inflater.inflate(R.layout.dialog_alert_small, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps are ignored, so the dialog closes only through its buttons or the back key,
        // and the back key triggers no listener call.
        getDialog().setCanceledOnTouchOutside(false);
        if (mode.equals(MONO_BUTTON)) {
            rootView.findViewById(R.id.back_button).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.header_tit).setVisibility(removeHeader ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss(), so it is called while the dialog is still
                // showing.
                if (onButtonClicked != null)
                    onButtonClicked.onAction(CLOSE);
                if (!dontDismiss)
                    dismiss();
            }
        });
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked != null)
                    onButtonClicked.onAction(BACK);
                if (!dontDismiss)
                    dismiss();
            }
        });

        ((Button) rootView.findViewById(R.id.finish_button)).setText(acceptButtonText);
        ((Button) rootView.findViewById(R.id.back_button)).setText(cancelButtonText);

        rootView.findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClicked != null)
                    onButtonClicked.onAction(FINISH);
                if (!dontDismiss)
                    dismiss();
            }
        });

        // A null or empty title hides its view instead of leaving a blank gap, and the description
        // below follows the same rule.
        if (title == null || title.isEmpty())
            ((TextView) rootView.findViewById(R.id.title_tv)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(title);
        if (describtion == null || describtion.isEmpty())
            ((TextView) rootView.findViewById(R.id.desc_tv)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.desc_tv)).setText(describtion);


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

    public void setHeightDevider(float heightDevider) {
        this.heightDevider = heightDevider;
    }
}

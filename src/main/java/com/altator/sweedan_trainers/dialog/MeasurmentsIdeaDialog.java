/*
 * Shows a hosted PDF inside a WebView dialog by loading an online document viewer page that embeds
 * it, so the dialog needs network access to show anything. It shares the layout, close button,
 * 200-pixel window margin, zoom setup and long-press blocking of the other WebView dialogs. It
 * then enables scripts and plugins before loading.
 */
package com.altator.sweedan_trainers.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.altator.sweedan_trainers.R;

public class MeasurmentsIdeaDialog extends DialogFragment {


    private View rootView;
    private WebView browser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_measurement_idea, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        // Subtracting 200 pixels from each screen dimension gives the dialog a visible margin.
        wmlp.width = getResources().getDisplayMetrics().widthPixels - 200;
        wmlp.height = getResources().getDisplayMetrics().heightPixels - 200;

        browser = (WebView) rootView.findViewById(R.id.webview);

        WebSettings mWebSettings = browser.getSettings();

        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Returning true swallows long presses, so no selection or context menu opens over the
        // document.
        browser.setOnLongClickListener(new View.OnLongClickListener() {@Override
        public boolean onLongClick(View v) {
            return true;
        }});
        browser.setLongClickable(false);


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);

        // Script and plugin settings are applied before loadUrl, so they are already in effect
        // when the viewer page loads.
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The close button is the only way out of the dialog that this code wires.
        browser.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=http://files.example/wp-content/uploads/Training-Trainer.pdf");
        return rootView;
    }
}

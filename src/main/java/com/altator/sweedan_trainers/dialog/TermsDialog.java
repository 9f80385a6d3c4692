/*
 * Opens a near-full-screen dialog that loads one of three bundled HTML pages, chosen by the
 * screen's smallest width in dp, with pinch zoom allowed and long presses blocked. The close
 * button dismisses it, and nothing else is reported to the caller.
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

public class TermsDialog extends DialogFragment {

    private WebView browser;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_measurement_idea,container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The attribute object gets the display width and height minus 200 px each.
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.width = getResources().getDisplayMetrics().widthPixels - 200;
        wmlp.height = getResources().getDisplayMetrics().heightPixels - 200;

        browser = (WebView) rootView.findViewById(R.id.webview);

        WebSettings mWebSettings = browser.getSettings();
        // Pinch zoom stays available without the floating zoom buttons.
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Consuming the long press keeps the WebView from starting text selection or its context
        // menu.
        browser.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        browser.setLongClickable(false);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float density = metrics.density;

        // dp comes from pixels over density; for example, 1200 x 1920 px at density 1.5 gives 800
        // x 1280 dp.
        float widthDp = widthPixels / density;
        float heightDp = heightPixels / density;
        float smallestWidth = Math.min(widthDp, heightDp);
        // With 800 dp as the smaller side, the tab10 page loads. The bounds are strict, so 720 dp
        // falls to tab7 and 600 dp to mobile.
        if (smallestWidth > 720)
            browser.loadUrl("file:///android_asset/html/index-tab10.html");
        else if (smallestWidth > 600)
            browser.loadUrl("file:///android_asset/html/index-tab7.html");
        else
            browser.loadUrl("file:///android_asset/html/index-mobile.html");



        return rootView;
    }


}

/*
 * Shows a bundled HTML page in a dialog nearly as large as the screen, with pinch zoom on and long
 * presses swallowed. The page is chosen among three asset files by the screen's smallest width in
 * dp. The close button only dismisses the dialog.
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

public class TermsAndConditionsDialog extends DialogFragment {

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
        // The width and height are taken 200 px under the display size in each direction, written
        // into the window's attribute object.
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.width = getResources().getDisplayMetrics().widthPixels - 200;
        wmlp.height = getResources().getDisplayMetrics().heightPixels - 200;

        browser = (WebView) rootView.findViewById(R.id.webview);

        WebSettings mWebSettings = browser.getSettings();
        // Built-in zoom allows pinch gestures, while the on-screen zoom buttons are hidden.
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Returning true consumes the long press, so the WebView's text selection and context menu
        // never start.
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

        // Pixels are divided by density to get dp; for example, 1080 x 1920 px at density 3 gives
        // 360 x 640 dp.
        float widthDp = widthPixels / density;
        float heightDp = heightPixels / density;
        float smallestWidth = Math.min(widthDp, heightDp);
        // The tests are strict, so exactly 720 dp gets the tab7 page and exactly 600 dp the mobile
        // page; in the 360 dp example, the mobile page is loaded, and 800 dp would get tab10.
        if (smallestWidth > 720)
            browser.loadUrl("file:///android_asset/html/sa-tab10.html");
        else if (smallestWidth > 600)
            browser.loadUrl("file:///android_asset/html/sa-tab7.html");
        else
            browser.loadUrl("file:///android_asset/html/sa-mobile.html");



        return rootView;
    }


}

/*
 * Shows a large help dialog that renders one of three bundled FAQ HTML pages in a WebView, chosen
 * by screen size. onCreateView inflates the shared web layout and wires the close button. It then
 * shrinks the window and disables long press in the browser. Finally it measures the display to
 * pick the page.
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

public class FAQDialog extends DialogFragment {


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
        // Sets a target size of the screen minus 200 pixels on each axis, which leaves a margin
        // around the dialog.
        wmlp.width = getResources().getDisplayMetrics().widthPixels - 200;
        wmlp.height = getResources().getDisplayMetrics().heightPixels - 200;

        browser = (WebView) rootView.findViewById(R.id.webview);

        WebSettings mWebSettings = browser.getSettings();

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Returning true consumes long presses, so the WebView starts no text selection or context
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
        float scaleFactor = metrics.density;
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        // The smallest width in dp picks the page. For example, 1080x1920 px at density 3 gives
        // 360x640 dp, so 360 falls to the mobile page. 1200x1920 px at density 1.5 gives 800x1280
        // dp and the 10-inch page. Exactly 720 takes the 7-inch branch, and exactly 600 the mobile
        // one.
        float smallestWidth = Math.min(widthDp, heightDp);
        if (smallestWidth > 720) {
            //Device is a 10" tablet
            browser.loadUrl("file:///android_asset/html/faq-tab10.html");


        } else if (smallestWidth > 600) {
            //Device is a 7" tablet
            browser.loadUrl("file:///android_asset/html/faq-tab7.html");
        } else {
            browser.loadUrl("file:///android_asset/html/faq-mob.html");
        }


        return rootView;
    }

}

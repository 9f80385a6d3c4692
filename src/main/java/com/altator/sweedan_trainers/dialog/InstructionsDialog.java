/*
 * Shows caller-supplied HTML in a WebView dialog, wrapped in a page whose stylesheet declares two
 * Arabic fonts from the app's assets. setHtml must run before the dialog is shown, because
 * onCreateView builds and loads the page once. With the default empty string the page contains
 * only the head. Window sizing, zoom setup and long-press blocking match the other WebView dialogs
 * in this package.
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

public class InstructionsDialog extends DialogFragment {


    private View rootView;
    private WebView browser;
    /**
     * Inserted right after the closing head tag and before the closing html tag, so it should
     * supply its own body element.
     */
    String html = "";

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
        // The window targets the screen size minus 200 pixels on each axis.
        wmlp.width = getResources().getDisplayMetrics().widthPixels - 200;
        wmlp.height = getResources().getDisplayMetrics().heightPixels - 200;

        browser = (WebView) rootView.findViewById(R.id.webview);

        WebSettings mWebSettings = browser.getSettings();

        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Consuming long presses keeps the WebView from starting text selection on the
        // instructions.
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

        // Any exception while loading is caught, and the view is still returned and shown.
        try {
            // The asset base URL lets relative links and images in the supplied HTML resolve
            // against the bundled html folder. Declaring UTF-8 makes the Arabic text decode as
            // intended.
            browser.loadDataWithBaseURL("file:///android_asset/html", "<html>\n" +
                    "<head>\n" +
                    "<style>\n" +

                    "\t\t@font-face {\n" +
                    "\t\t    font-family: \"Noto Kufi Arabic Bold\";\n" +
                    "\t\t    src:   url(\"file:///android_asset/html/NotoKufiArabic-Bold.ttf\");\n" +
                    "\t\t}\n\n" +
                    "\t\t@font-face {\n" +
                    "\t\t    font-family: \"Noto Naskh Arabic Bold\";\n" +
                    "\t\t    src:     url(\"file:///android_asset/html/NotoNaskhArabic-Bold.ttf\");\n" +
                    "\t\t}\n\n\n" +

                    "\t</style>\n" +
                    "</head>\n" +

                    html +
                    "</html>\n", "text/html", "utf-8", null);
        } catch (Exception e) {

        }

        return rootView;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}

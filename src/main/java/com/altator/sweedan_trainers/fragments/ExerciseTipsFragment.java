/*
 * Shows a tips page from a SettingsWrapper in a WebView, wrapping its HTML with two Arabic font
 * faces loaded from the app's assets. setup must run before the view is created; with no settings
 * the call inside the try throws, and the WebView stays empty.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.SettingsWrapper;

public class ExerciseTipsFragment extends Fragment{
    private SettingsWrapper setings;
    private View rootView;
    private WebView webview;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tips_intro, null);
        webview = (WebView)rootView.findViewById(R.id.contents_wv);
        WebSettings mWebSettings = webview.getSettings();
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Long presses are consumed and long-clicking is disabled, so a long press does nothing in
        // the page.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setLongClickable(false);
        try{
            // The base URL points into android_asset/html so relative references resolve to
            // bundled files. The settings HTML is placed after the head and before the closing
            // html tag.
            webview.loadDataWithBaseURL("file:///android_asset/html", "<html>\n" +
                    "<head>\n" +
                    "<style>\n" +
                    "\t\t@font-face {\n" +
                    "\t\t    font-family: \"Noto Kufi Arabic Bold\";\n" +
                    "\t\t    src:   url(\"file:///android_asset/html/NotoKufiArabic-Bold.ttf\");\n" +
                    "\t\t}\n" +
                    "\n" +
                    "\t\t@font-face {\n" +
                    "\t\t    font-family: \"Noto Naskh Arabic Bold\";\n" +
                    "\t\t    src:     url(\"file:///android_asset/html/NotoNaskhArabic-Bold.ttf\");\n" +
                    "\t\t}\n" +
                    "\n" +
                    "\n" +
                    "\t</style>\n" +
                    "</head>\n" +
                    setings.getHtml() +
                    "</html>\n", "text/html", "utf-8", null);
        }catch (Exception e){

        }
        return rootView;
    }

    public void setup(SettingsWrapper settings) {
        this.setings = settings;
    }
}

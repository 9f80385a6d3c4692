/*
 * Shows the user's course report page in a WebView and offers to share its address or open it in
 * an external browser. The page load, share and open actions each build the same report URL from
 * the stored "ID" value. The WebView gets pinch zoom with the on-screen zoom buttons hidden. Its
 * long presses are consumed without doing anything.
 */
package com.altator.sweedan_trainers.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.MyActionListener;

public class BooksReportFragmentNew extends Fragment {
    public static final String DISMIS = "DISMIS";
    private WebView browser;
    private MyActionListener onActionListener;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_books_report_new, null);

        browser = (WebView) rootView.findViewById(R.id.webview);
        WebSettings mWebSettings = browser.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Returning true marks the long press as handled, so the WebView's default long-press
        // handling does not run.
        browser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        browser.setLongClickable(false);
        browser.loadUrl("https://backend.example/api/report/app-take-course.php?id=" + PowerApp.get(getActivity(), "ID"));

        rootView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        rootView.findViewById(R.id.open_in_browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });

        return rootView;
    }

    private void open() {
        String url = "https://backend.example/api/report/app-take-course.php?id=" + PowerApp.get(getActivity(), "ID");
        // ACTION_VIEW with an https Uri lets the system pick an app to open the page. If no app
        // can handle it, startActivity throws ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);

    }



    /**
     * Builds the text as the app name, a newline and then the report URL, and sends it as plain
     * text through ACTION_SEND.
     */
    private void share () {
        String shareText = getString(R.string.app_name);
        shareText += "\nhttps://backend.example/api/report/app-take-course.php?id=" + PowerApp.get(getActivity(), "ID");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    /**
     * Only stores the listener for later use.
     */
    public void setOnActionListener(MyActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}

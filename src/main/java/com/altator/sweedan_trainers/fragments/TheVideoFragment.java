/*
 * Loads a YouTube embed page for videoId into a WebView with JavaScript enabled. The id may arrive
 * before or after the view exists: onCreateView loads it if it is already set, and setVideoId
 * loads it at once when there is a view and otherwise only stores it.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a YouTube video in a WebView on the video's embed page.
 */
public class TheVideoFragment extends Fragment {
    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView webView;
    private String videoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // With no id yet, the WebView stays blank until setVideoId is called.
        if (videoId != null) {
            webView.loadUrl(EMBED_URL + videoId);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setVideoId after the view is destroyed only stores the id for the next
        // onCreateView.
        webView = null;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        if (webView != null) {
            webView.loadUrl(EMBED_URL + videoId);
        }
    }
}

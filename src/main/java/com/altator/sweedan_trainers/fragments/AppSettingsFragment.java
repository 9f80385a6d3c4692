/*
 * Shows six settings checkboxes, fills them from a "GetSettings" request and can send them back
 * with a "SetSettings" request. onCreateView inflates the layout, binds the boxes, starts the
 * spinner and calls loadSettings. The load callback stops the spinner, ticks each box whose
 * wrapper field equals "1", and then reveals the main layout. saveSettings posts all six states
 * through the same PowerApp loader. saveSettingsLocal stores only two of them through
 * PowerApp.save. Both save methods read the checkbox fields, so they must not run before
 * onCreateView has bound them.
 */
package com.altator.sweedan_trainers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.views.RTLCheckBox;
import com.altator.sweedan_trainers.wrapper.AppSettingsWrapper;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppSettingsFragment extends Fragment {
    RTLCheckBox email_noti;
    RTLCheckBox share;
    RTLCheckBox req_login;
    RTLCheckBox network_sync;
    RTLCheckBox exer_noti;
    RTLCheckBox app_noti;
    private RotateLoading progress;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this screen has focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With a null parent, the layout params of the inflated root are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_app_settings, null);

        progress = ((RotateLoading) rootView.findViewById(R.id.rotateloading));
        email_noti = (RTLCheckBox) rootView.findViewById(R.id.email_not);
        share = (RTLCheckBox) rootView.findViewById(R.id.share);
        req_login = (RTLCheckBox) rootView.findViewById(R.id.req_login);
        network_sync = (RTLCheckBox) rootView.findViewById(R.id.network_sync);
        exer_noti = (RTLCheckBox) rootView.findViewById(R.id.exer_not);
        app_noti = (RTLCheckBox) rootView.findViewById(R.id.app_noti);

        // The spinner stops only when the callback receives an AppSettingsWrapper. On a null
        // result or any other type it keeps turning and the settings stay hidden.
        progress.start();

        loadSettings();

        return rootView;
    }

    private void loadSettings() {
        ArrayList<NameValuePair> pageData = new ArrayList<>();

        pageData.add(new BasicNameValuePair("page", "GetSettings"));
        pageData.add(new BasicNameValuePair("token", PowerApp.get(getActivity(), "token")));
        pageData.add(new BasicNameValuePair("UserID", PowerApp.get(getActivity(), "ID")));
        pageData.add(new BasicNameValuePair("AppID", "-1"));

        PowerApp.loadJsonSingleItemFromServerOrBackup(getActivity(), "https://backend.example/api/UserSettings.php", pageData, "temp", AppSettingsWrapper.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                // Only an AppSettingsWrapper result changes the screen. Any other result leaves
                // the fragment in its loading state.
                if (result != null) {
                    if (result instanceof AppSettingsWrapper) {
                        progress.stop();
                        // Each flag counts as checked only if it equals the string "1", so "0", ""
                        // or any other value leaves the box unchecked. A null field would throw a
                        // NullPointerException here.
                        email_noti.setChecked(((AppSettingsWrapper) result).email_noti.equals("1"));
                        share.setChecked(((AppSettingsWrapper) result).share_result.equals("1"));
                        req_login.setChecked(((AppSettingsWrapper) result).login.equals("1"));
                        // The network_sync box is read from _3g_sync, the same flag saveSettings
                        // sends under the key "3GSync".
                        network_sync.setChecked(((AppSettingsWrapper) result)._3g_sync.equals("1"));
                        exer_noti.setChecked(((AppSettingsWrapper) result).exer_noti.equals("1"));
                        app_noti.setChecked(((AppSettingsWrapper) result).app_noti.equals("1"));

                        // The main layout is made visible only here, after all six boxes hold the
                        // loaded values.
                        rootView.findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                    }
                }
            }
        }, false, "UserSettings", null);
    }

    /**
     * Only the login and network-sync choices are stored locally, under the keys "alwaysLogin" and
     * "networkSync". The other four go only to the server through saveSettings.
     */
    public void saveSettingsLocal() {
        PowerApp.save(getActivity(), "alwaysLogin", req_login.isCheckedString());
        PowerApp.save(getActivity(), "networkSync", network_sync.isCheckedString());
    }

    /**
     * Sends every box's current state together with the same token, UserID and AppID that
     * loadSettings uses. Call it only after onCreateView, because the checkbox fields are null
     * before then.
     */
    public void saveSettings() {
        ArrayList<NameValuePair> pageData = new ArrayList<>();

        pageData.add(new BasicNameValuePair("page", "SetSettings"));
        pageData.add(new BasicNameValuePair("token", PowerApp.get(getActivity(), "token")));
        pageData.add(new BasicNameValuePair("UserID", PowerApp.get(getActivity(), "ID")));
        pageData.add(new BasicNameValuePair("AppID", "-1"));

        pageData.add(new BasicNameValuePair("EmailNoti", email_noti.isCheckedString()));
        pageData.add(new BasicNameValuePair("ShareResult", share.isCheckedString()));
        pageData.add(new BasicNameValuePair("login", req_login.isCheckedString()));
        pageData.add(new BasicNameValuePair("3GSync", network_sync.isCheckedString()));
        pageData.add(new BasicNameValuePair("ExerNoti", exer_noti.isCheckedString()));
        pageData.add(new BasicNameValuePair("AppNoti", app_noti.isCheckedString()));

        PowerApp.loadJsonSingleItemFromServerOrBackup(getActivity(), "https://backend.example/api/UserSettings.php", pageData, "temp", AppSettingsWrapper.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                if (result != null) {
                    if (result instanceof AppSettingsWrapper) {

                    }
                }
            }
        }, false, "UserSettings", null);
    }
}

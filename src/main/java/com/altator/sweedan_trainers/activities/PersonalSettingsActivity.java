/*
 * Settings screen that loads PersonalSettingsFragment into personal_holder and submits it when the
 * footer is tapped. A missing network connection only shows a toast, and the form still loads. The
 * soft keyboard starts hidden. As a click listener, the activity saves app settings through
 * appSettingsFragment when that field is set, and selectedIndex reports index 2 to the base class.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.fragments.AppSettingsFragment;
import com.altator.sweedan_trainers.fragments.PersonalSettingsFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class PersonalSettingsActivity extends SideBarActivity implements View.OnClickListener{
    private ViewPager pager;
    private SmartTabLayout indicator;
    private AppSettingsFragment appSettingsFragment;
    private PersonalSettingsFragment personalSettingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settings_per);

        //check internet
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here, as does a network that is neither connected nor connecting.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (!(activeNetwork != null && activeNetwork.isConnectedOrConnecting()))
            Toast.makeText(this, R.string.no_internet_settings, Toast.LENGTH_SHORT).show();

        // The footer listener captures this local instance, so submit goes to the very fragment
        // placed in personal_holder.
        final PersonalSettingsFragment personalSettingsFragment = new PersonalSettingsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.personal_holder, personalSettingsFragment).commit();
        findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalSettingsFragment.submit();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.personal_settings));
    }

    @Override
    public void onClick(View v){
        // Does nothing while appSettingsFragment is null.
        if (appSettingsFragment != null)
                appSettingsFragment.saveSettings();
    }

    @Override
    protected int selectedIndex() {
        return 2;
    }

}

/*
 * Shows the settings screen as two swipeable tabs, app settings and personal settings, inside the
 * side-menu frame inherited from its parent. onCreate warns with a toast when there is no network,
 * builds the pager and tab strip, opens the personal tab and makes the footer a save button. The
 * appSettingsFragment field is shared three ways: onCreate reuses a restored instance, the
 * adapter's getItem creates one if none exists, and onClick saves through whichever instance is
 * held.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.fragments.AppSettingsFragment;
import com.altator.sweedan_trainers.fragments.PersonalSettingsFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class SettingsActivity extends SideBarActivity implements View.OnClickListener{
	
	private ViewPager pager;
	private SmartTabLayout indicator;
	private PersonalSettingsFragment personalSettingsFragment;
	private AppSettingsFragment appSettingsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.activity_settings);
		ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		// getActiveNetworkInfo gives null when no network is active, so null counts as offline,
		// while a connection still being set up counts as connected.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
		                      activeNetwork.isConnectedOrConnecting();
		if(!isConnected)
			Toast.makeText(this, R.string.no_internet_settings, Toast.LENGTH_SHORT).show();
		
		
		pager=(ViewPager) findViewById(R.id.settings_pager);
		indicator=(SmartTabLayout) findViewById(R.id.indicator);

		// after a rotation the pager shows its restored pages without calling getItem, so the save uses that one
		appSettingsFragment = (AppSettingsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.settings_pager + ":0");
		pager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager()));
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		indicator.setViewPager(pager);
		// Index 1 is the personal settings tab, so the screen opens on that tab rather than app
		// settings.
		pager.setCurrentItem(1);
		findViewById(R.id.footer).setOnClickListener(this);
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		TextView titleTV=(TextView) findViewById(R.id.title_tv);
		titleTV.setText(getString(R.string.settings));
	}
	
	
	private class SettingsPagerAdapter extends FragmentPagerAdapter {
		 
        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
 
        @Override
        public Fragment getItem(int index) {
        	// Both fragments are created on the first call and reused afterwards; index 0 gets app
        	// settings and every other index gets personal settings.
        	if(appSettingsFragment==null)
        		appSettingsFragment=new AppSettingsFragment();
            
            if(personalSettingsFragment==null)
            	personalSettingsFragment=new PersonalSettingsFragment();
            
        	return index==0?appSettingsFragment:personalSettingsFragment;
        }
 
        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            return 2;
        }
 
        @Override
        public CharSequence getPageTitle(int position) {
            
        		 return position==0?getString(R.string.app_settings):getString(R.string.personal_settings);
        }
    }
	
	@Override
	public void onClick(View v) {
		// If the pager has neither created nor restored the app settings fragment yet, tapping the
		// footer does nothing.
		if(appSettingsFragment!=null)
			appSettingsFragment.saveSettings();
	}
	
	@Override
	protected int selectedIndex() {
		// The parent's onItemClick ignores a tap on the side-menu row at this position, and the
		// adapter receives it to mark the current row.
		return 6;
	}

}

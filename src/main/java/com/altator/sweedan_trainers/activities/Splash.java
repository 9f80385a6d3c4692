/*
 * Runs the launch screen, then checks permissions and picks the next screen. onCreate sets the
 * status bar colour on Lollipop and later, spins the loading image, and after 2 s fades out
 * splash1 over 2 s. Only that fade has this activity as its listener, so its end starts the
 * permission step 2 s later, about 6 s after launch. Once ACCESS_NETWORK_STATE and
 * READ_EXTERNAL_STORAGE are both granted, either at once or through onRequestPermissionsResult,
 * carryOn opens the introduction or hands over to PowerApp.checkLogin. The "permAsked" and
 * "skpintro" values kept through PowerApp decide which branch runs.
 */
package com.altator.sweedan_trainers.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.dialog.EmptyDialogDark;

public class Splash extends FragmentActivity implements Animation.AnimationListener {
	/**
	 * Tags the permission request so onRequestPermissionsResult can tell its answer apart from
	 * others.
	 */
	private static final int PERMISSION_REQ_CODE = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.header_floor));
		}
		setContentView(R.layout.activity_splash);
		// Fades from fully opaque to invisible, and fillAfter keeps the view hidden after the fade
		// instead of letting it snap back.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(2000L);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(this);
		findViewById(R.id.splash1).postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.splash1).startAnimation(alphaAnimation);
			}
		}, 2000L);
		// The pivot uses half the layout width for both x and y, so a view 80 px wide turns about
		// (40, 40).
		Animation an = new RotateAnimation(0.0F, 360.0F, findViewById(R.id.loading_iv).getLayoutParams().width / 2, findViewById(R.id.loading_iv).getLayoutParams().width / 2);
		an.setDuration(1000L);
		// A repeat count of 10 gives 11 one-second turns, about 11 s in all, and fillAfter then
		// holds the last frame.
		an.setRepeatCount(10);
		an.setRepeatMode(Animation.RESTART);
		an.setFillAfter(true);
		findViewById(R.id.loading_iv).setAnimation(an);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_splash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed with no action, so the default handler never sees it.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQ_CODE:
				boolean allGranted = true;
				// Every result must be granted to continue. An empty array leaves allGranted true, and
				// any denial leaves the screen where it is.
				for (int grantResult : grantResults) {
					allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
				}
				if (allGranted) {
					carryOn();
				}
				break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posted on splash1 so the permission check waits 2 s after the fade ends and runs on the
		// UI thread.
		findViewById(R.id.splash1).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both permissions must be granted already to skip asking.
				if (ContextCompat.checkSelfPermission(Splash.this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(Splash.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					carryOn();
				} else if (PowerApp.get(Splash.this, "permAsked").isEmpty() || ActivityCompat.shouldShowRequestPermissionRationale(Splash.this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(Splash.this, Manifest.permission.ACCESS_NETWORK_STATE)) {
					// Asked on the first launch, and again while Android still lets the app ask;
					// after a refusal for good the dialog below sends the user to the settings.
					PowerApp.save(Splash.this, "permAsked", "1");
					ActivityCompat.requestPermissions(Splash.this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQ_CODE);
				} else {
					EmptyDialogDark permNeededDialog = new EmptyDialogDark();
					permNeededDialog.removeHeader(true);
					permNeededDialog.setHeightDevider(3.5F);
					permNeededDialog.setTitle(getString(R.string.what_is_final));
					permNeededDialog.setDisc(getString(R.string.need_permissions));
					permNeededDialog.setAcceptButtonText(getString(R.string.open_settings));
					permNeededDialog.setCancelButtonText(getString(R.string.close));
					// Accept opens the app's settings page, any other choice kills the process
					permNeededDialog.setOnButtonClicked(new OnActionListener() {
						@Override
						public void onAction(Object object) {
							if (object.equals("finish")) {
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								startActivity(intent);
							} else {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});
					// The current time in milliseconds serves as the fragment tag, so each showing
					// gets its own tag.
					permNeededDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
				}
			}
		}, 2000L);
	}


	/**
	 * Shows the introduction unless "skpintro" holds "1". When it goes there, finish removes the
	 * splash so Back does not return to it.
	 */
	private void carryOn() {
		if (PowerApp.get(this, "skpintro").equals("1")) {

            PowerApp.checkLogin(this);
		} else {
			startActivity(new Intent(this, IntroductionActivity.class));
			finish();

		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}

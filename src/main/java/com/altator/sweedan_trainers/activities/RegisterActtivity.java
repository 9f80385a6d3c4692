/*
 * Runs a two-page sign-up form: page 1 holds the account fields and the terms check, and page 0
 * holds the profile fields. Both pages are prefilled from intent extras such as name, email,
 * gender, token and picture. The footer first moves from page 1 to page 0, then submits through
 * doReg. doReg validates page 1, posts all fields to the sign-up endpoint and, when a UserWrapper
 * comes back, saves the user and the avatar. It then opens CoursesActivity, first downloading the
 * exercise list through loadExers when none is stored locally.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.fragments.RegisterFragment1;
import com.altator.sweedan_trainers.fragments.RegisterFragment2;
import com.altator.sweedan_trainers.wrapper.UserWrapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActtivity extends SideBarActivity{
	private ViewPager viewpager;
	private RegisterFragment1 fragment1;
	private RegisterFragment2 fragment2;
	private UndeterminedProgressDialog undeterminedProgressDialog;
	/**
	 * These defaults are overwritten by getStringExtra, which returns null for a missing extra, so
	 * every later use checks for null again.
	 */
	String fullName = "";
	String email = "";
	String gender = "" ;
	String token = "";
	String userName = "" ;
	String imagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		setContentView(R.layout.activity_register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		hideHeaderIcons();
		viewpager = (ViewPager)findViewById(R.id.register_viewpager);
		// Fades the ovar_left and ovar_middle overlays to mark the current page. It also swaps the
		// footer icon between an arrow on page 1 and a yes mark on page 0.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				findViewById(R.id.ovar_left).setAlpha( position == 1 ? 1.0f : 0.0f );
				findViewById(R.id.ovar_middle).setAlpha( position == 0 ? 0.0f : 1.0f);
				((ImageButton)findViewById(R.id.footer)).setImageResource(position == 1 ? R.drawable.left_arrow : R.drawable.yes_mark);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.d("PAGER " , position + " - " + positionOffset + " - " + positionOffsetPixels);
				// Only the scroll between pages 0 and 1 cross-fades: at offset 0.25, ovar_left is
				// at 0.25 and ovar_middle at 0.75. Offset 0 is skipped, so a settled page keeps
				// the alphas set in onPageSelected.
				if(positionOffset != 0 && position <= 0){
					findViewById(R.id.ovar_left).setAlpha( positionOffset );
					findViewById(R.id.ovar_middle).setAlpha( 1 - positionOffset);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		viewpager.setAdapter(new RegisterFragmentAdapter(getSupportFragmentManager()));
		// after a rotation the pager shows its restored pages without calling getItem, so those are the ones read
		Fragment page1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.register_viewpager + ":1");
		Fragment page0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.register_viewpager + ":0");
		// getItem returns these fields, so page 1 must be fragment1 and page 0 fragment2. On a
		// fresh start, these new instances are the ones the pager adds.
		fragment1 = page1 != null ? (RegisterFragment1) page1 : new RegisterFragment1();
		fragment2 = page0 != null ? (RegisterFragment2) page0 : new RegisterFragment2();
		
		try{
			fullName = getIntent().getStringExtra("fullName");
			email = getIntent().getStringExtra("emaikl");
			gender = getIntent().getStringExtra("gndr");
			token = getIntent().getStringExtra("token");
			userName = getIntent().getStringExtra("username");
			imagePath = getIntent().getStringExtra("picpa");
		}catch (Exception e) {
		}

		// Normalised to empty so that the isEmpty and equals checks below never meet null.
		gender = gender == null ? "" : gender;
		
		fragment1.setEmailString(email == null ? "" : email);
		fragment1.setUserName(userName == null ? "" : userName);
		
		// An empty gender shows a placeholder label, "0" shows one label, and any other value
		// shows the other.
		fragment2.setgender(gender.isEmpty() ? "اختر الجنس" : 
							gender.equals("0") ? "ذكر" : "انثى");
		fragment2.setImagePath( imagePath == null ? "" : imagePath);
		fragment2.setFullName(fullName == null ? "" : fullName);
		
		// The form opens on page 1, and the overlay alphas are set here directly to match it.
		viewpager.setCurrentItem(1);
		findViewById(R.id.ovar_left).setAlpha( 1.0f );
		findViewById(R.id.ovar_middle).setAlpha( 0.0f );
		
		findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On page 1 the footer only moves to page 0; on page 0 it submits.
				if(viewpager.getCurrentItem() == 1){
					viewpager.setCurrentItem(0);
				} else {
					doReg();
				}
			}
		});
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		((TextView)(findViewById(R.id.title_tv))).setText("حساب جديد");
	}
	
	/**
	 * Checks page 1 in this order: user name, password, email, password confirmation, then the
	 * agreement. The first failure shows a toast, returns to page 1 and focuses the field, and
	 * nothing is sent. Page 0 fields are sent without checks, along with the token from the
	 * intent.
	 */
	public void doReg(){
		final ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
		if(fragment1.getUserName().isEmpty()){
			Toast.makeText(this, R.string.un_is_empty, Toast.LENGTH_SHORT).show();
			viewpager.setCurrentItem(1);
			fragment1.focus(R.id.un_et);
		} else if(fragment1.getPass().isEmpty()){
			Toast.makeText(this, R.string.pass_is_empty, Toast.LENGTH_SHORT).show();
			viewpager.setCurrentItem(1);
			fragment1.focus(R.id.pass_et);
		} else if(fragment1.getEmail().isEmpty()){
			Toast.makeText(this, R.string.email_is_empty, Toast.LENGTH_SHORT).show();
			viewpager.setCurrentItem(1);
			fragment1.focus(R.id.email_et);
		}  else if(!fragment1.getPass().equals( fragment1.getPassConf())){
			Toast.makeText(this, R.string.pass_conf_no_match, Toast.LENGTH_SHORT).show();
			viewpager.setCurrentItem(1);
			fragment1.focus(R.id.pass_confirm_et);
		} else if(fragment1.didntagree()){
			Toast.makeText(this, R.string.didnt_agree, Toast.LENGTH_SHORT).show();
			viewpager.setCurrentItem(1);
		} else {
			undeterminedProgressDialog = new UndeterminedProgressDialog();
			// Using the current time as the tag gives each dialog a distinct tag.
			undeterminedProgressDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");

			pageData.add(new BasicNameValuePair("username",fragment1.getUserName()));
			pageData.add(new BasicNameValuePair("password", fragment1.getPass()));
			pageData.add(new BasicNameValuePair("email", fragment1.getEmail()));
			pageData.add(new BasicNameValuePair("name", fragment2.getFullName() ));
			pageData.add(new BasicNameValuePair("facebook_token", token));
			pageData.add(new BasicNameValuePair("birth_date",fragment2.getDate()));
			pageData.add(new BasicNameValuePair("gender", fragment2.getGender()));
			pageData.add(new BasicNameValuePair("mobile", fragment2.getPhone()));
			pageData.add(new BasicNameValuePair("photo", fragment2.getPhoto()));
			// The callback receives either a String or a parsed UserWrapper, and the progress
			// dialog is dismissed first in every case. A String containing "705" shows only the
			// duplic toast, and one containing "704" shows the username_pass_wrong toast. The user
			// is saved only for a UserWrapper.
			PowerApp.loadJsonSingleItemFromServerOrBackup(this, "https://server.example/projects/trainers/api/SignUp.php", pageData, "reg-te", UserWrapper.class, new AfterLoadListener() {
				@Override
				public void afterCall(Object object) {
					undeterminedProgressDialog.dismiss();
					if(object != null && object instanceof String && ((String)object).contains("705")){
						Toast.makeText(RegisterActtivity.this, R.string.duplic, Toast.LENGTH_SHORT).show();
					} else {
						if(object != null && object instanceof String && ((String)object).contains("704")){
							Toast.makeText(RegisterActtivity.this, R.string.username_pass_wrong, Toast.LENGTH_SHORT).show();
						}
						if(object != null &&  object instanceof UserWrapper){
							UserWrapper user = (UserWrapper)object;
							// The user's fields are stored through PowerApp.save under these keys;
							// for email and gender they match the intent extra names read in
							// onCreate.
							PowerApp.save(RegisterActtivity.this, "username", user.userName);
							PowerApp.save(RegisterActtivity.this, "fullName", user.fullName);
							PowerApp.save(RegisterActtivity.this, "ID", user.id);
							PowerApp.save(RegisterActtivity.this, "token", user.token);
							PowerApp.save(RegisterActtivity.this, "fullName", user.fullName);
							PowerApp.save(RegisterActtivity.this, "ID", user.id);
							PowerApp.save(RegisterActtivity.this, "date", user.birth_date);
							PowerApp.save(RegisterActtivity.this, "emaikl", user.email);
							PowerApp.save(RegisterActtivity.this, "mbile", user.mobile);
							PowerApp.save(RegisterActtivity.this, "gndr", user.gender);
							PowerApp.save(RegisterActtivity.this, "token", user.token);
							
							// The photo string is decoded to a Bitmap and handed to PowerApp as
							// the current avatar, even when it is null.
							Bitmap bitmap = PowerApp.bitmapFromString(user.photo);
							PowerApp.setAvtr(bitmap);

							// cache the avatar in private storage under the user's id
							if(bitmap!= null){
								FileOutputStream out = null;
								try {
								    // The file name is built from the ID saved just above, so this
								    // must run after those saves. The PNG quality argument of 100
								    // is ignored by that lossless format.
								    out = openFileOutput("usravtr" + PowerApp.get(RegisterActtivity.this, "ID"), Context.MODE_PRIVATE);
								    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								} catch (Exception e) {
								    e.printStackTrace();
								} finally {
								    try {
								        if (out != null) {
								            out.close();
								        }
								    } catch (IOException e) {
								        e.printStackTrace();
								    }
								}
							}
							Toast.makeText(RegisterActtivity.this, getString(R.string.welcome)+" " + user.userName, Toast.LENGTH_SHORT).show();
							
							// With no exercises stored locally, loadExers fetches them before
							// moving on. Otherwise CoursesActivity opens now and this activity
							// finishes.
							if (exercisesDatabase.getCount() == 0)
								loadExers();
							else {
								undeterminedProgressDialog.dismiss();
								startActivity(new Intent(RegisterActtivity.this, CoursesActivity.class));
								finish();
							}
						}
					}
				}
			},false, "user_info",null);
		}
	}
	
	/**
	 * Requests the exercise list with the saved token, the user ID and AppNum "-1", and expects a
	 * Map whose "exercises" entry is a list of maps. Each map becomes an exercisesDatabase through
	 * fromMap, all of them are inserted together, and then CoursesActivity replaces this activity.
	 * Any other result only dismisses the dialog and leaves the user on this screen.
	 */
	private void loadExers(){
		ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
		pageData.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
		pageData.add(new BasicNameValuePair("AppNum", "-1"));
		pageData.add(new BasicNameValuePair("user_id", PowerApp.get(this, "ID")));
		PowerApp.loadJsonListFromServerOrBackup(this, "https://server.example/projects/trainers/api/GetBooks.php", pageData, "temp", exercisesDatabase.class, new AfterLoadListener() {
			@Override
			public void afterCall(Object object) {
				undeterminedProgressDialog.dismiss();
				if (object != null && object instanceof Map) {
					final ArrayList<exercisesDatabase> exercises = new ArrayList<exercisesDatabase>();
					for (Object entry : ((ArrayList<?>) ((Map<?, ?>) object).get("exercises"))) {
						Map<String, Object> exerciseMap = (Map<String, Object>) entry;
						exercisesDatabase exercise = new exercisesDatabase();
						exercise.fromMap(exerciseMap);
						exercises.add(exercise);
					}
					exercisesDatabase.insert(exercises);

					startActivity(new Intent(RegisterActtivity.this, CoursesActivity.class));
					finish();
				}
			}
		},false, "exercises", null);
	}
	
	private class RegisterFragmentAdapter extends FragmentPagerAdapter{

		public RegisterFragmentAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// Page 1 is the account form, and every other position is the profile form.
			return position == 1 ? fragment1 : fragment2;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}
}

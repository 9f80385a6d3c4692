/*
 * Base activity that attaches a right-hand sliding menu to every subclass, fills it with ten fixed
 * rows plus the user's name, avatar and total exercise progress, and sends row taps to screens,
 * dialogs, browser links or logout. Subclasses override selectedIndex to mark their own row, and
 * taps on that row are ignored. The menu is built in onPostCreate, after the subclass has set its
 * layout in onCreate, so enableSlideToOpen and onResume depend on that order. The download-all
 * path chains asynchronous callbacks: downloadAll picks free, undownloaded exercises, loadForIndex
 * fetches and downloads their books course by course, then loadExers fetches answers and settings
 * for every exercise one at a time and finally closes the progress dialog.
 */
package com.altator.sweedan_trainers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.SideMenuAdapter;
import com.altator.sweedan_trainers.database.SettingsWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.EmptyDialog;
import com.altator.sweedan_trainers.dialog.FAQDialog;
import com.altator.sweedan_trainers.dialog.MeasurmentsIdeaDialog;
import com.altator.sweedan_trainers.dialog.ProgressDialog2;
import com.altator.sweedan_trainers.dialog.TermsAndConditionsDialog;
import com.altator.sweedan_trainers.dialog.TipsDialog;
import com.altator.sweedan_trainers.dialog.VideoDialog;
import com.altator.sweedan_trainers.wrapper.BookWrapperr;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.SideMenuWrapper;
import com.altator.sweedan_trainers.wrapper.UserWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SideBarActivity extends FragmentActivity implements AdapterView.OnItemClickListener{

	/**
	 * Stays null until onPostCreate builds the menu.
	 */
	private SlidingMenu menu;
	private SideMenuAdapter adapter;
	private ListView sideMenuListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while registering is swallowed, so the screen still opens without the logout
		// listener.
		try{
			// closes this screen when a logout is broadcast
			registerReceiver(new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			}, new IntentFilter("com.example.trainers.POWER.LOGOUT"));
		}catch(Exception exc){}

	}

	/**
	 * A 150 px edge margin lets a swipe open the menu; onPostCreate sets it to 0, so until this is
	 * called only the header icon opens it.
	 */
	public void enableSlideToOpen(){
		menu.setTouchmodeMarginThreshold(150);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);


		// setStatusBarColor exists only from API 21, and the colour only shows with system bar
		// backgrounds drawn and translucent status cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.header_floor));
		}


		menu=new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setTouchmodeMarginThreshold(0);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// The offset is a third of the screen width, so the menu covers two thirds: on a 1080 px
		// wide screen the offset is 360 px and the menu 720 px.
		menu.setBehindOffset(getResources().getDisplayMetrics().widthPixels/3 );
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		menu.setMenu(R.layout.menu);
		TextView userName=(TextView) menu.findViewById(R.id.user_name);
		userName.setText(PowerApp.get(SideBarActivity.this, "fullName"));

		sideMenuListView=(ListView) menu.findViewById(R.id.sidemenu_list);

		// The adapter receives the subclass's row index so it can mark the current screen's row.
		adapter=new SideMenuAdapter(this,selectedIndex());
		sideMenuListView.setOnItemClickListener(this);
		sideMenuListView.setAdapter(adapter);

		loadSideMenuItems();

		// Not every layout has the header icons, so each listener is attached only when its view
		// is found.
		if(findViewById(R.id.sidemenu_icon)!=null)
			findViewById(R.id.sidemenu_icon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.toggle(true);
				}
			});
		if(findViewById(R.id.info_iv)!=null)
			findViewById(R.id.info_iv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTips();
				}
			});

		// One percentage drives both the donut and the progress bar.
		int progress=exercisesDatabase.getMyTotalProgressPercentage();
		((DonutProgress)menu.findViewById(R.id.exercise_progress))
		.setProgress(progress);
		((ProgressBar)menu.findViewById(R.id.progress)).setProgress(progress);
		((TextView)menu.findViewById(R.id.progress_txt)).setText(exercisesDatabase.getMyTotalProgress());
		((ImageView)menu.findViewById(R.id.locker)).setImageBitmap(PowerApp.getAvatar(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		((ImageView)menu.findViewById(R.id.locker)).setImageBitmap(PowerApp.getAvatar(this));
	}

	private void showTips() {
		TipsDialog d=new TipsDialog();
		// A tag built from the current time gives each shown dialog its own tag.
		d.show(getSupportFragmentManager(), ""+System.currentTimeMillis());
	}

	/**
	 * The order of these rows sets the positions used by the onItemClick switch and by each
	 * subclass's selectedIndex: 0 main, 1 download all, 2 settings, and so on to 9 logout;
	 * reordering needs both updated.
	 */
	private void loadSideMenuItems() {
		adapter.add(new SideMenuWrapper(getString(R.string.main), R.drawable.main_menu));
		adapter.add(new SideMenuWrapper(getString(R.string.download_all), R.drawable.down_arrow));
		adapter.add(new SideMenuWrapper(getString(R.string.settings), R.drawable.settings));
		adapter.add(new SideMenuWrapper(getString(R.string.watch_video), R.drawable.video));
		adapter.add(new SideMenuWrapper(getString(R.string.watch_video_attach), R.drawable.video));
		adapter.add(new SideMenuWrapper(getString(R.string.intro_file), R.drawable.cond));
		adapter.add(new SideMenuWrapper(getString(R.string.usage_policy), R.drawable.cond));
		adapter.add(new SideMenuWrapper(getString(R.string.faq), R.drawable.faq));
		adapter.add(new SideMenuWrapper(getString(R.string.contact_us), R.drawable.icon16));
		adapter.add(new SideMenuWrapper(getString(R.string.logout), R.drawable.logout));

		adapter.notifyDataSetChanged();

	}

	/**
	 * Both views must exist in the current layout; unlike onPostCreate there is no null check.
	 */
	protected void hideHeaderIcons() {
		findViewById(R.id.info_iv).setVisibility(View.GONE);
		findViewById(R.id.sidemenu_icon).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row of the screen already shown does nothing; the default -1 matches no row.
		if(position!=selectedIndex())
			switch (position) {
			case 0:
				startActivity(new Intent(this, CoursesActivity.class));
				break;
			case 1:
				downloadAll();
				break;
			case 2:
				openSettings();
				break;
			case 3:
				openVideoDialog();
				break;
			case 4:
				openVideoAttaches();

				break;

			case 5:
				openIntroBook();

				break;
			case 6:
				showPolicy();
				break;
			case 7:
				showFaq();
				break;
			case 8:
				openContactUs();
				break;
			case 9:
				showConfirmLogout();
				break;

			case 10:
				showConfirmLogout();
				break;
			case 11:
				showConfirmLogout();
				break;
			// Any position without its own case shows an empty dialog.
			default:
				showEmptyDialog();
				break;

			}
	}
	private void openVideoAttaches() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/playlist?list=PLJxQt3r3aUJNMFIeo3ERc6LXpzjUyylOf"));
		startActivity(browserIntent);		
	}
	private void showFaq() {
		FAQDialog faqDialog = new FAQDialog();
		faqDialog.show(getSupportFragmentManager(), ""+System.currentTimeMillis());
	}
	private void showPolicy() {
		TermsAndConditionsDialog faqDialog = new TermsAndConditionsDialog();
		faqDialog.show(getSupportFragmentManager(), ""+System.currentTimeMillis());
	}
	private void openOffers() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://backend.example/projects/app/02.php"));
		startActivity(browserIntent);		
	}

	private void openIntroBook() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://drive.google.com/viewerng/viewer?embedded=true&url=http://www.company.example/wp-content/uploads/Training-Trainer.pdf"));
		startActivity(browserIntent);		
	}

	private void idea() {
		new MeasurmentsIdeaDialog().show(getSupportFragmentManager(), "DIALOOOOG");
	}

	private void showProducts() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://backend.example/projects/app/01.php"));
		startActivity(browserIntent);
	}

	private void showAboutActivity() {
		startActivity(new Intent(SideBarActivity.this, AboutActivity.class));
	}

	private void openVideoDialog() {
		startActivity(new Intent(SideBarActivity.this, VideoDialog.class));
	}

	private void downloadAll() {
		// downloaded counts every downloaded exercise, while exercisesWithAnims counts only those
		// that need no purchase; with 5 exercises, 3 of them free and 1 of those downloaded, two
		// are queued and 1 differs from 3, so the download starts.
		final ArrayList<exercisesDatabase> exs=exercisesDatabase.getExercises();
		ArrayList<exercisesDatabase> exercisesToDownload=new ArrayList<>();
		int downloaded=0;
		int exercisesWithAnims=0;
		for(int i=0;i<exs.size();i++){
			if(!exs.get(i).isDownloaded()){
				if(!exs.get(i).needToBuy()){
					exercisesToDownload.add(exs.get(i));
				}
			}else{
				downloaded++;
			}
			if(!exs.get(i).needToBuy())
				exercisesWithAnims++;
		}
		// No free exercises at all gives a message instead of a download.
		if(exercisesWithAnims==0){
			EmptyDialog d=new EmptyDialog();
			d.setDisc(getString(R.string.no_apps_to_down));
			d.setMode("mono");
			d.show(getSupportFragmentManager(), ""+System.currentTimeMillis());
		}else if(downloaded==exercisesWithAnims){
			EmptyDialog d=new EmptyDialog();
			d.setDisc(getString(R.string.you_have_them_all));
			d.setMode("mono");
			d.show(getSupportFragmentManager(), ""+System.currentTimeMillis());
		}else {
			downloadExercieses(this, exercisesToDownload);
		}
	}

	/**
	 * Shows one progress dialog that the whole chain below updates, then starts at the first
	 * course.
	 */
	public void downloadExercieses(FragmentActivity activity
			,ArrayList<exercisesDatabase> items) {
		final ProgressDialog2 pd=new ProgressDialog2();
		pd.show(activity.getSupportFragmentManager(), ""+System.currentTimeMillis());

		loadForIndex(activity,items,0,pd);

	}

	// Downloads the books of each course in turn, then moves on to the exercise answers.
	private void loadForIndex(final FragmentActivity activity,final ArrayList<exercisesDatabase> items
			,final int currentIndex,final ProgressDialog2 pd) {
		Log.d("DOWNLOADD",""+currentIndex);
		// Past the last course, or on an empty list, the chain moves to the answers phase.
		if(currentIndex>=items.size()){
			loadExers(0,pd);
		}else {
			final ArrayList<NameValuePair> pageData=new ArrayList<>();
			// The course id keys both the cached book list and the preferences saved below.
			final String courseId=items.get(currentIndex).getexerId();

			pageData.add(new BasicNameValuePair("token",PowerApp.get(activity,"token")));
			pageData.add(new BasicNameValuePair("AppNum", "-1"));
			pageData.add(new BasicNameValuePair("id",courseId));
			// Shows the course position, e.g. "2/5" for the second of five.
			pd.setHint((currentIndex+1)+"/"+items.size());
			// The loaded book list arrives in afterCall as a Map holding a "book" list, while load
			// progress arrives through the OnActionListener as text.
			PowerApp.loadJsonListFromServerOrBackup(activity
					, "https://backend.example/projects/app/api/GetBookTrainers.php"
					, pageData
					, "book"+courseId
					, UserWrapper.class
					, new AfterLoadListener() {
						@Override
						public void afterCall(final Object result) {
							try{
								if(result!=null&&result instanceof Map){
									final ArrayList books=(ArrayList) ((Map)result).get("book");
									Log.d("DOWNLOADD",(currentIndex)+"\tbookscount = "+books.size());
									// A course with no books is marked downloaded and the chain
									// advances at once.
									if(books.size()==0){
										exercisesDatabase.getExerciseWithId(courseId).setDownloaded(activity);
										if(currentIndex+1<items.size() ){
											loadForIndex(activity,items,currentIndex+1,pd);
										}else{
											loadExers(0,pd);
										}
									}else {
										// Every book of the course is started in this loop without
										// waiting for the others.
										for(final Object bookEntry:books){
											Map bookMap=(Map) bookEntry;
											final BookWrapperr book=new BookWrapperr();
											book.fromMap(bookMap);
											Log.d("DOWNLOADD",(currentIndex)+"\tbook # = "+book.getId());
											ExercisesActivity.downloadBook(activity, new AfterLoadListener() {

												@Override
												public void afterCall(Object result) {
													exercisesDatabase.getExerciseWithId(courseId).setDownloaded(activity);
													// the last book of this course moves on to the next course
													if(books.indexOf(bookEntry)==books.size()-1){
														if(currentIndex+1<items.size() ){
															loadForIndex(activity,items,currentIndex+1,pd);
														}else{
															loadExers(0,pd);
														}
													}
													// Books flagged this way have their details saved
													// under keys prefixed with the course id, so a later
													// flagged book of the same course overwrites an
													// earlier one.
													if(book.isAnsDet()){
														PowerApp.save(activity, courseId+"id", book.getId());
														PowerApp.save(activity, courseId+"name", book.toString());
														PowerApp.save(activity, courseId+"path", book.getFileUrl());
														PowerApp.save(activity, courseId+"land",book.isLand()?"1":"0");
														PowerApp.save(activity, courseId+"cid",book.getCourseId());
													}
												}
											}, book.getCourseId(), book.getId(), book.getFileUrl(), new AfterLoadListener() {
												
												@Override
												public void afterCall(Object result) {
													// Each book download reports its progress as an
													// Integer.
													pd.setProgress((Integer)result);
												}
											});
										}
									}
								}else{
									// no book list: the dialog can be closed and says the download failed
									pd.dismiss();
									pd.setHintNoTitle(activity.getString(R.string.no_internet_download));
								}
							}
							catch(Exception exc){
								exc.printStackTrace();
								pd.dismiss();
								pd.setHintNoTitle(activity.getString(R.string.no_internet_download));
							}
						}
					}, false, "result_exer",new OnActionListener() {

						@Override
						public void onAction(final Object object) {
							// The progress callback may run off the UI thread, so the dialog
							// update is posted to it; text "42.7" becomes 42.
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									pd.setProgress(new Double(object.toString()).intValue());
								}
							});
						}
					});
		}
	}

	// Loads answers and settings for each exercise in turn, then closes the progress dialog.
	private void loadExers(final int i,final ProgressDialog2 pd) {
		// Walks the whole exercise list by index, not just the exercises whose books were
		// downloaded.
		final ArrayList<exercisesDatabase> exercisesDbs=exercisesDatabase.getExercises();
		// At the end of the list, or with no exercises, the dialog is dismissed on the UI thread
		// and the chain stops.
		if(exercisesDbs==null||exercisesDbs.size()==0||i>=exercisesDbs.size()){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
				}
			});
			return;
		}
		final String courseID=exercisesDbs.get(i).getexerId();
		// The hint ends with the position, i+1 out of the total.
		pd.setHint("جاري تحميل التمارين"+(i+1)+"/"+exercisesDbs.size());
		ArrayList<NameValuePair> pageData=new ArrayList<NameValuePair>();
		pageData.add(new BasicNameValuePair("token",PowerApp.get(this,"token")));
		pageData.add(new BasicNameValuePair("AppNum", "-1"));
		pageData.add(new BasicNameValuePair("id",courseID));
		// Every exercise uses the same cache key "temp".
		PowerApp.loadJsonListFromServerOrBackup(this
				, "https://backend.example/projects/app/api/GetAnswersTrainers.php", pageData, "temp"
				, exercisesDatabase.class, new AfterLoadListener() {

					@Override
					public void afterCall(Object result) {
						try{
							if(result!=null&&result instanceof Map){
								ArrayList<ExerWrapper> exers=new ArrayList<ExerWrapper>();
								ArrayList answers=(ArrayList) ((Map)result).get("answers");
								ArrayList settingsItems=(ArrayList) ((Map)result).get("settings");
								// Each answer map becomes an ExerWrapper and each settings map a
								// SettingsWrapper; both lists are then stored under this
								// exercise's id.
								for(Object answer:answers){
									Map answerMap=(Map) answer;
									ExerWrapper exer=new ExerWrapper();
									exer.fromMap(answerMap);
									if(exer!=null)
										exers.add(exer);
								}
								ArrayList<SettingsWrapper> sets=new ArrayList<SettingsWrapper>();
								for(Object setting:settingsItems){
									Map settingMap=(Map) setting;
									SettingsWrapper theSetting=new SettingsWrapper();
									theSetting.fromMap(settingMap);
									if(theSetting!=null)
										sets.add(theSetting);
								}
								ExerWrapper.insert(exers, courseID);
								SettingsWrapper.insert(sets, courseID);
							}
						}catch(Exception exc){
							exc.printStackTrace();
						}
						loadExers(i+1,pd);
					}
				}, false, "exercises",new OnActionListener() {

					@Override
					public void onAction(final Object result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Same text-to-int conversion as the book progress, here through
								// NullableDouble.
								pd.setProgress(NullableDouble.getDouble(result.toString()).intValue());
							}
						});
					}
				});
	}

	/**
	 * Opens PersonalSettingsActivity; protected so a subclass can override it.
	 */
	protected void openSettings() {
		startActivity(new Intent(SideBarActivity.this, PersonalSettingsActivity.class));
	}

	protected void openContactUs() {
		startActivity(new Intent(SideBarActivity.this, ContactUsActivity.class));
	}

	private void showConfirmLogout() {
		EmptyDialog confirmDialog=new EmptyDialog();
		confirmDialog.setOnButtonClicked(new OnActionListener() {

			@Override
			public void onAction(Object object) {
				// Logout runs only when the dialog reports "finish"; any other value leaves the
				// user logged in.
				if(object.equals("finish")){
					PowerApp.doLogout(SideBarActivity.this);
				}
			}
		});
				confirmDialog.setTitle(getString(R.string.confirm_logout));
				// The confirm dialog shows only its title.
				confirmDialog.setDisc("");
				confirmDialog.show(getSupportFragmentManager(), ""+System.currentTimeMillis());
	}

	private void showEmptyDialog() {
		EmptyDialog d=new EmptyDialog();
		d.show(getSupportFragmentManager(), ""+System.currentTimeMillis());
	}

	/**
	 * Subclasses return their own side-menu row; -1 matches no row, so every tap is handled.
	 */
	protected int selectedIndex(){
		return -1;
	}
}

/*
 * Shows the user's exercise list under a header that holds an avatar, a score text and a donut
 * progress ring, and opens report fragments on top of the list. Rows always come from the local
 * exercisesDatabase. loadExers fetches books from the server, upserts them and then calls
 * loadExercises, which sorts the rows and refills the adapter. onCreate, onResume and the sync
 * callback run that fetch-and-reload path, while a broadcast rereads only local data.
 * getTotalScore saves the server total before the header is redrawn from the database, and the
 * fragment field records the report being shown so onBackPressed can remove it.
 */
package com.altator.sweedan_trainers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.DownloadTask;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.ExerciesesAdapter;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.EmptyDialog;
import com.altator.sweedan_trainers.dialog.EmptyDialogSmall;
import com.altator.sweedan_trainers.dialog.ProgressDialog;
import com.altator.sweedan_trainers.fragments.BooksReportFragmentNew;
import com.altator.sweedan_trainers.fragments.DetailedResultFragment;
import com.altator.sweedan_trainers.fragments.FinalReportFragmentNew;
import com.altator.sweedan_trainers.fragments.ResultFragment;
import com.altator.sweedan_trainers.interfaces.MyActionListener;
import com.altator.sweedan_trainers.sync_service.SyncService;
import com.altator.sweedan_trainers.wrapper.ResWrapper;
import com.altator.sweedan_trainers.wrapper.UserWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.victor.loading.rotate.RotateLoading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Hooks into SideBarActivity through selectedIndex and through onPostCreate, which enables
 * slide-to-open once the layout exists.
 */
public class ExercisesActivity extends SideBarActivity {

	/**
	 * A plain ListView, despite its name; headerView is added to it as a scrolling header above
	 * the exercise rows.
	 */
	private ListView exercisesGridView;
	private ExerciesesAdapter adapter;
	private View headerView;
	private TextView scoreTv;
	/**
	 * The report fragment currently placed in report_holder, or null when none is shown;
	 * onBackPressed relies on this to decide between closing the report and leaving the screen.
	 */
	private Fragment fragment;
	private ResultFragment resultFragment;
	private View reportBtn;
	private Button btn;
	private DonutProgress pv;
	/**
	 * Rotating indicator that is faded in and out around the refresh done after a background sync.
	 */
	private RotateLoading resultProgress;
	/**
	 * Chooses what the report button does: false shows a "cannot show" dialog, true opens the
	 * books report; loadExercises sets it to true.
	 */
	private boolean isEnabled = false;
	/**
	 * Overlay on the report button that is hidden once the button is enabled.
	 */
	private View reportLocker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercises);

		// Registration and the receiver body are both wrapped so that a failure in either is
		// swallowed and the screen still builds; the REFRESH_EXER broadcast only rereads local
		// rows, with no server call.
		try {
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					try {
						refreshList();
					} catch (Exception e) {
					}
				}
			}, new IntentFilter("com.altator.sweedan_trainers.REFRESH_EXER"));
		} catch (Exception e) {
		}
		exercisesGridView = (ListView) findViewById(R.id.exercises_gv);
		adapter = new ExerciesesAdapter(this);
		// The adapter reports an exercise id string when a row's report is requested, and showDet
		// opens that exercise's detailed answers.
		adapter.setOnShowReport(new OnActionListener() {
			@Override
			public void onAction(Object object) {
				showDet((String) object);
			}
		});
		headerView = View.inflate(this, R.layout.header_view_exercices_activity,
				null);
		// The header circle is sized as a square: height is screen height divided by 5.5, capped
		// at screen width, and width is set equal to it. For example, on a 1920x1080 screen, 1920
		// / 5.5 = 349.09, which truncates to 349; since 349 < 1080 it is kept, giving a 349x349
		// circle.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) ((getResources().getDisplayMetrics().heightPixels) / 5.5));
		if (params.height > getResources().getDisplayMetrics().widthPixels) {
			params.height = getResources().getDisplayMetrics().widthPixels;
		}
		params.width = params.height;
		// The rotating loader receives the same square size as the header circle.
		android.view.ViewGroup.LayoutParams loadingParams = findViewById(
				R.id.rotateloading).getLayoutParams();
		loadingParams.height = params.height;
		loadingParams.width = params.width;
		findViewById(R.id.rotateloading).setLayoutParams(loadingParams);
		headerView.findViewById(R.id.header_circle_layout).setLayoutParams(
				params);
		resultProgress = (RotateLoading) findViewById(R.id.rotateloading);
		reportBtn = headerView.findViewById(R.id.show_report_btn);
		reportLocker = headerView.findViewById(R.id.show_report_locker);
		headerView.findViewById(R.id.profil_avatar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openSettings();
					}
				});
		((ImageView) headerView.findViewById(R.id.profil_avatar))
				.setImageBitmap(PowerApp.getAvatar(ExercisesActivity.this));
		scoreTv = ((TextView) headerView.findViewById(R.id.score_tv));
		// Tapping the score container shows a small headerless dialog repeating the current score
		// text.
		headerView.findViewById(R.id.container_220).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EmptyDialogSmall emptyDialog = new EmptyDialogSmall();
						emptyDialog.removeHeader(true);
						emptyDialog.setTitle(getString(R.string.exe_you_made));
						emptyDialog.setDisc(scoreTv.getText().toString());
						emptyDialog.setMode("mono");
						emptyDialog.show(getSupportFragmentManager(), ""
								+ System.currentTimeMillis());
					}
				});
		pv = (DonutProgress) headerView.findViewById(R.id.total_prog);
		// Seeds the ring from local data so it shows a value before the server total arrives.
		pv.setProgress(exercisesDatabase.getMyTotalProgressPercentage());

		// ListView on older platform versions accepts header views only before an adapter is set,
		// so this order matters.
		exercisesGridView.addHeaderView(headerView);
		exercisesGridView.setAdapter(adapter);
		exercisesGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
					}
				});
		// loadExers starts the server fetch, and loadExercises fills the list right away from
		// stored rows, so the list is visible before the network answers.
		loadExers();
		loadExercises();

		// Show dialog report
		reportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isEnabled) {
					EmptyDialog emptyDialog = new EmptyDialog();
					emptyDialog.setMode("mono");
					emptyDialog
							.setTitle(ExercisesActivity.this
									.getString(R.string.cann_show_dialog));
					emptyDialog.show(getSupportFragmentManager(), ""
							+ System.currentTimeMillis());
				} else {
					showBooksReportFragment();
				}
			}
		});
		// Local score text shown first; getTotalScore then refreshes it and the ring from the
		// server.
		scoreTv.setText(exercisesDatabase.getMyTotalProgressSlash());
		getTotalScore();
	}

	private void refreshList() {
		loadExercises();
	}

	/**
	 * Loads the stored questions for the exercise id and shows them in a DetailedResultFragment
	 * placed in det_report_holder. "DISMIS" removes both resultFragment and the detail view, while
	 * "BACK" removes only the detail view. All three transactions use the same grow-in and
	 * slide-out animations.
	 */
	private void showDet(String exerId) {
		ArrayList<QuestionWrapper> resutls = QuestionWrapper
				.getQuestionForExercise(exerId);
		final Fragment detailedResultFragment = new DetailedResultFragment();
		((DetailedResultFragment) detailedResultFragment).setMyAnswers(resutls,
				exerId);
		((DetailedResultFragment) detailedResultFragment)
				.setOnActionListener(new MyActionListener() {
					@Override
					public void onAction(Object actionResult) {
						if ("DISMIS".equals(actionResult)) {
							getSupportFragmentManager()
									.beginTransaction()
									.setCustomAnimations(
											R.anim.abc_grow_fade_in_from_bottom,
											R.anim.abc_slide_out_top)
									.remove(resultFragment).commit();
							getSupportFragmentManager()
									.beginTransaction()
									.setCustomAnimations(
											R.anim.abc_grow_fade_in_from_bottom,
											R.anim.abc_slide_out_top)
									.remove(detailedResultFragment).commit();
						}
						if (("BACK").equals(actionResult)) {
							getSupportFragmentManager()
									.beginTransaction()
									.setCustomAnimations(
											R.anim.abc_grow_fade_in_from_bottom,
											R.anim.abc_slide_out_top)
									.remove(detailedResultFragment).commit();
						}
					}
				});
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,
						R.anim.abc_slide_out_top)
				.replace(R.id.det_report_holder, detailedResultFragment)
				.commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		enableSlideToOpen();
	}

	/**
	 * Posts the token, AppNum -1 and the stored user id. The callback expects a Map holding an
	 * "exercises" list and turns each entry into an exercisesDatabase through fromMap before
	 * calling insertOrUpdate. It then reloads the list. Any exception, such as a missing list or a
	 * non-map entry, is swallowed, so the list keeps its previous contents.
	 */
	private void loadExers() {
		ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
		pageData.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
		pageData.add(new BasicNameValuePair("AppNum", "-1"));
		pageData.add(new BasicNameValuePair("user_id", PowerApp
				.get(ExercisesActivity.this, "ID")));
		PowerApp.loadJsonListFromServerOrBackup(this,
				"https://backend.example/api/GetBooks.php",
				pageData, "temp", exercisesDatabase.class, new AfterLoadListener() {
					@Override
					public void afterCall(Object result) {
						try {
							if (result != null && result instanceof Map) {
								ArrayList<exercisesDatabase> output = new ArrayList<exercisesDatabase>();
								Map myMap = (Map) result;
								ArrayList exercises = (ArrayList) myMap
										.get("exercises");
								for (Object entry : exercises) {
									Map exerciseMap = (Map) entry;
									exercisesDatabase exercise = new exercisesDatabase();
									exercise.fromMap(exerciseMap);
									exercisesDatabase
											.insertOrUpdate(exercise);
								}
								loadExercises();
							}
						} catch (Exception e) {
						}
					}
				}, false, "exercises", null);
	}

	/**
	 * Same request shape as loadExers but without the user id. Each received exercise goes through
	 * update instead of insertOrUpdate, and there is no try block around the parsing.
	 */
	private void checkReport() {
		ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
		pageData.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
		pageData.add(new BasicNameValuePair("AppNum", "-1"));
		PowerApp.loadJsonListFromServerOrBackup(this,
				"https://backend.example/api/GetAppReport.php",
				pageData, "temp", exercisesDatabase.class, new AfterLoadListener() {
					@Override
					public void afterCall(Object result) {
						if (result != null && result instanceof Map) {
							ArrayList<exercisesDatabase> output = new ArrayList<exercisesDatabase>();
							Map myMap = (Map) result;
							ArrayList exercises = (ArrayList) myMap
									.get("exercises");
							for (Object entry : exercises) {
								Map exerciseMap = (Map) entry;
								exercisesDatabase exercise = new exercisesDatabase();
								exercise.fromMap(exerciseMap);
								exercisesDatabase
										.update(exercise);
							}
							loadExercises();
						}
					}
				}, false, "exercises", null);
	}

	/**
	 * Asks the package manager for activities able to view a PDF at the app's files path. With no
	 * match it opens the in-app BookViewActivity; otherwise CopyReadAssets writes the bundled file
	 * and launches an external viewer.
	 */
	private void openBook() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + getFilesDir() + "/" + "power.pdf"),
				"application/pdf");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
		if (appsList.size() == 0) {
			startActivity(new Intent(this, BookViewActivity.class));
		} else {
			CopyReadAssets();
		}
	}

	/**
	 * Shows a ProgressDialog; the download request is sent only when the dialog's click listener
	 * fires, and dismissing the dialog calls onDismis with null. The response Map must hold a
	 * "question" list and a "result_exer" list. Each question takes the result of the first result
	 * entry with the same exer id, and the questions are then inserted under item.getId(). A null
	 * result stores nothing.
	 */
	public static void downloadExerciese(final FragmentActivity activity,
			final exercisesDatabase item, final AfterLoadListener onDismis) {
		final ProgressDialog pd = new ProgressDialog();
		pd.show(activity.getSupportFragmentManager(), ""
				+ System.currentTimeMillis());
		pd.setOnDismis(new OnActionListener() {
			@Override
			public void onAction(Object object) {
				if (onDismis != null) {
					onDismis.afterCall(null);
				}
			}
		});
		pd.setOnClickListener(new OnActionListener() {
			@Override
			public void onAction(Object object) {
				ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
				pageData.add(new BasicNameValuePair("user_id", PowerApp.get(activity, "ID")));
				pageData.add(new BasicNameValuePair("num", item.getNum()));
				pageData.add(new BasicNameValuePair("token", PowerApp.get(activity, "token")));
				pageData.add(new BasicNameValuePair("AppNum", "-1"));
				pageData.add(new BasicNameValuePair("ExerID", item.getexerId()));
				pageData.add(new BasicNameValuePair("BookID", item.getexerId()));
				PowerApp.loadJsonListFromServerOrBackup(activity,
						"https://backend.example/api/downloadBooks.php", pageData, "temp",
						UserWrapper.class, new AfterLoadListener() {
							@Override
							public void afterCall(Object result) {
								if (result != null) {
									try {
										Map exersizeMap = (Map) result;
										ArrayList question = (ArrayList) exersizeMap.get("question");
										ArrayList result_exer = (ArrayList) exersizeMap.get("result_exer");
										ArrayList<BookExercisesWrapper> questionsWrapper = new ArrayList<BookExercisesWrapper>();
										ArrayList<ResWrapper> exerReses = new ArrayList<ResWrapper>();
										for (Object res : result_exer) {
											Map questionMap = (Map) res;
											ResWrapper theQuestion = new ResWrapper();
											theQuestion.fromMap(questionMap);
											exerReses.add(theQuestion);
										}
										for (Object quest : question) {
											Map questionMap = (Map) quest;
											BookExercisesWrapper theQuestion = new BookExercisesWrapper();
											theQuestion.fromMap(questionMap);
											// The break keeps the first matching result only; a
											// question with no matching entry is inserted without
											// a result being set.
											for (ResWrapper res : exerReses) {
												if (res.getExerId()
														.equals(theQuestion
																.getExerId())) {
													theQuestion.setResult(res
															.getResult());
													break;
												}
											}
											questionsWrapper.add(theQuestion);
										}
										pd.setHint(activity
												.getString(R.string.downloading_book));
										BookExercisesWrapper.insert(
												questionsWrapper, item.getId());
									} catch (Exception exc) {
										exc.printStackTrace();
									}
								}
							}
						}, false, "result_exer", new OnActionListener() {
							@Override
							public void onAction(final Object object) {
								// The progress value is applied on the UI thread because it
								// changes the dialog. It is parsed as a Double and truncated, so
								// "42.7" becomes 42; values that fail to parse are ignored.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											pd.setProgress(new Double(object
													.toString()).intValue());
										} catch (Exception e) {
										}
									}
								});
							}
						});
			}
		});

	}

	/**
	 * Runs a DownloadTask for id and cId and calls onDownloaded with null on completion, so
	 * onDownloaded must not be null. Tick values reach onProgress only when they are Integers and
	 * onProgress is non-null.
	 */
	public static void downloadBook(final Context context,
			final AfterLoadListener onDownloaded, final String cId,
			final String id, String fileUrl,
			final AfterLoadListener onProgress) {
		DownloadTask downloadTask = new DownloadTask(context,
				new AfterLoadListener() {
					@Override
					public void afterCall(Object result) {
						onDownloaded.afterCall(null);
						File file = new File(context.getFilesDir()
								+ "/trkde_trnr/" + cId + "/" + id);
					}
				}, id, cId);
		downloadTask.setonTick(new AfterLoadListener() {
			@Override
			public void afterCall(Object result) {
				if (result instanceof Integer) {
					if (onProgress != null) {
						onProgress.afterCall(result);
					}
				}
			}
		});
		downloadTask.execute(fileUrl);
	}

	/**
	 * Every return to the screen refetches from the server, rereads local rows, starts a sync and
	 * reloads the avatar bitmap.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadExers();
		loadExercises();
		notifySyncService();
		((ImageView) headerView.findViewById(R.id.profil_avatar))
				.setImageBitmap(PowerApp.getAvatar(ExercisesActivity.this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When SyncService reports back, this moves to the UI thread and shows the spinner. It then
	 * refetches exercises, reloads the list and refreshes the score. The spinner's hide is
	 * scheduled 2000 ms later through the spinner view's own handler.
	 */
	private void notifySyncService() {
		SyncService.doSync(this, new AfterLoadListener() {
			@Override
			public void afterCall(Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressLoading();
						loadExers();
						loadExercises();
						getTotalScore();
						resultProgress.postDelayed(new Runnable() {
							@Override
							public void run() {
								hideProgressLoading();
							}
						}, 2000);
					}
				});
			}
		});
	}

	/**
	 * Fades the spinner out over 2000 ms and also runs the fetch and local reload a second time.
	 */
	private void hideProgressLoading() {
		ViewPropertyAnimator.animate(resultProgress).alpha(0)
				.setDuration(2000).start();
		loadExers();
		loadExercises();
	}

	/**
	 * Starts rotation and fades the spinner to 0.6 alpha in 100 ms.
	 */
	private void showProgressLoading() {
		resultProgress.start();
		ViewPropertyAnimator.animate(resultProgress).alpha(0.6f)
				.setDuration(100).start();
	}

	/**
	 * Only a String result is used. It is parsed by NullableDouble, truncated and saved under key
	 * "220"; for example, "57.9" is stored as "57". The score text and ring are then redrawn from
	 * exercisesDatabase, and each is null-checked first.
	 */
	private void getTotalScore() {
		ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
		pageData.add(new BasicNameValuePair("AppNum", "-1"));
		pageData.add(new BasicNameValuePair("token", PowerApp.get(this,"token")));
		PowerApp.loadJsonSingleItemFromServerOrBackup(this,
				"https://backend.example/api/GetTotal.php",
				pageData, "temp", UserWrapper.class, new AfterLoadListener() {
					@Override
					public void afterCall(Object result) {
						if (result != null && result instanceof String) {
							PowerApp.save(ExercisesActivity.this, "220",
									NullableDouble.getDouble(result.toString())
											.intValue() + "");
							if (scoreTv != null) {
								scoreTv.setText(exercisesDatabase
										.getMyTotalProgressSlash());
							}
							if (pv != null) {
								pv.setProgress(exercisesDatabase
										.getMyTotalProgressPercentage());
							}
						}
					}
				}, false, "", null);
	}

	/**
	 * Reads every stored exercise and logs each with its code, then enables the report button. It
	 * sorts ascending by the integer part of each exercise number and replaces the adapter
	 * contents.
	 */
	private void loadExercises() {
		ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();
		boolean didFinish = true;
		for (exercisesDatabase exercise : exercises) {
			Log.d("exer", exercise.toString() + "\t\t" + exercise.getCode());
		}
		// Marks the report button enabled, switches its background and hides the lock overlay.
		if (didFinish && reportBtn != null) {
			isEnabled = true;
			reportBtn.setBackgroundResource(R.drawable.enabeled_bg);
			reportLocker.setVisibility(View.GONE);
		}
		Collections.sort(exercises, new Comparator<exercisesDatabase>() {
			@Override
			public int compare(exercisesDatabase lhs, exercisesDatabase rhs) {
				// Subtraction gives the order: for numbers 3 and 10 the result is 3 - 10 = -7, so
				// 3 sorts first; equal integer parts return 0.
				return (NullableDouble.getDouble(lhs.getExerNum()).intValue() - NullableDouble
						.getDouble(rhs.getExerNum()).intValue());
			}
		});
		// Clearing before addAll keeps rows from being duplicated on repeated reloads.
		adapter.clear();
		adapter.addAll(exercises);
		adapter.notifyDataSetChanged();
	}

	/**
	 * With a report showing, back removes it, clears the field and restores the app title.
	 * Otherwise the task moves to the background instead of finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commit();
			fragment = null;
			((TextView) findViewById(R.id.title_tv)).setText(R.string.app_name);
		} else {
			this.moveTaskToBack(true);
		}
	}

	/**
	 * Puts a FinalReportFragmentNew in report_holder under a fixed title. Its action removes it,
	 * restores the app title and clears the fragment field.
	 */
	private void showFinalReportFragment() {
		final FinalReportFragmentNew finalReportFragment = new FinalReportFragmentNew();
		finalReportFragment.setOnActionListener(new MyActionListener() {
			@Override
			public void onAction(Object actionResult) {
				getSupportFragmentManager().beginTransaction()
						.remove(finalReportFragment).commit();
				((TextView) findViewById(R.id.title_tv))
						.setText(R.string.app_name);
				fragment = null;
			}
		});
		fragment = finalReportFragment;
		((TextView) findViewById(R.id.title_tv))
				.setText("التقرير النهائي لمجموعة القوة والنفوذ");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.report_holder, fragment).commit();
	}

	/**
	 * Puts a BooksReportFragmentNew in report_holder under a fixed title. The listener set after
	 * the field assignment sends the action through onBackPressed, which removes the fragment
	 * through the fragment field and restores the title.
	 */
	private void showBooksReportFragment() {
		final BooksReportFragmentNew finalReportFragment = new BooksReportFragmentNew();
		finalReportFragment.setOnActionListener(new MyActionListener() {
			@Override
			public void onAction(Object actionResult) {
				getSupportFragmentManager().beginTransaction()
						.remove(finalReportFragment).commit();
				((TextView) findViewById(R.id.title_tv))
						.setText(R.string.app_name);
				fragment = null;
			}
		});
		fragment = finalReportFragment;
		finalReportFragment.setOnActionListener(new MyActionListener() {
			@Override
			public void onAction(Object actionResult) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.title_tv))
				.setText("إجاباتي لتمارين الدورة");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.report_holder, fragment).commit();
	}

	@Override
	protected int selectedIndex() {
		return 0;
	}

	private void CopyReadAssets() {
		AssetManager assetManager = getAssets();

		File outFile = null;

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open("power.pdf");
			outFile = new File(getFilesDir(), "power.pdf");
			out = openFileOutput(outFile.getName(), MODE_WORLD_READABLE);
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + getFilesDir() + "/" + "power.pdf"),
				"application/pdf");
		startActivity(intent);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read so
	 * the last partial chunk adds no padding. Closing the streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}

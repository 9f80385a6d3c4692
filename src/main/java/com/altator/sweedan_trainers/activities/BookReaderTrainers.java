/*
 * Shows a course book PDF described entirely by intent extras, with the window kept out of
 * screenshots and the orientation fixed by the LAND extra. The file is expected at
 * files/trkde_trnr/<COURSE_ID>/book_<BOOK_ID>; when it is missing, it is downloaded from BOOK_PATH
 * and then opened. Opening builds a PdfFragment whose callbacks hide or show the header and go-to
 * controls and keep the zero-based currentPage up to date. onPause saves that page under
 * PAGE_BOOK<BOOK_ID> and onResume applies it again, while a logout broadcast closes the screen.
 */
package com.altator.sweedan_trainers.activities;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.AsyncTask;
import com.artifex.mupdfdemo.ButtonsListener;
import com.artifex.mupdfdemo.OnPageChangedListener;
import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.DownloadTask;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.dialog.InputDialog;
import com.altator.sweedan_trainers.dialog.ProgressDialog2;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.fragments.PdfFragment;

import java.io.File;

public class BookReaderTrainers extends FragmentActivity
{
    public static final String FILE_PATH = "filepath";
    /**
     * Read in onPostCreate: "1" requests portrait, any other value landscape.
     */
    public static final String LAND = "laaaand";
    public static final String BOOK_ID = "book_id";
    /**
     * Together with BOOK_ID, names the storage folder and file.
     */
    public static final String COURSE_ID = "course_id";
    /**
     * URL passed to the download task when the file is missing.
     */
    public static final String BOOK_PATH = "book_path";
    /**
     * Title shown in the header.
     */
    public static final String BOOK_NAME = "book_name";

    private PdfFragment fragment;
    /**
     * Zero-based page, -1 until read from storage or reported by the fragment.
     */
    private int currentPage = -1;

    public BroadcastReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,

                WindowManager.LayoutParams.FLAG_SECURE);

        //close on logout broadcast
        try
        {
            // Any broadcast with the logout action finishes this screen; registration failures are
            // ignored.
            receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    finish();
                }};
            registerReceiver(receiver , new IntentFilter("com.example.trainers.POWER.LOGOUT"));
        } catch (Exception e) {
            //do nothing
        }
        setContentView(R.layout.activity_book_reader_trainers);

        // The status bar color only shows on API 21 and up, with system bar backgrounds drawn and
        // translucency cleared.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            // change status bar colour

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.header_floor));
        }
        //get book path
        File book = new File (getFilesDir()+ "/trkde_trnr/"+getIntent().getStringExtra(COURSE_ID)+ "/book_" + getIntent().getStringExtra(BOOK_ID));
        if(book.exists())
        {
            openPdfWithFragment();
        }
        else{
            downloadPdfAndLoad();
        }
        //set book name
        ((TextView)findViewById(R.id.title_tv)).setText(getIntent().getStringExtra(BOOK_NAME));

        //setup go-to fab button
        findViewById(R.id.goto_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final InputDialog inputDialog = new InputDialog();
                inputDialog.setTitle(getString(R.string.enter_page_number));
                inputDialog.setOnButtonClicked(new OnActionListener()
                {
                    @Override
                    public void onAction(Object object)
                    {
                        if(object != "back")
                        {
                            // Entered numbers are one-based, so typing 12 goes to index 11.
                            fragment.gotoPage(NullableDouble.getDouble(object.toString()).intValue()-1);
                        }
                        inputDialog.dismiss();
                    }
                });
                inputDialog.show(getSupportFragmentManager(),""+System.currentTimeMillis());
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after onCreate has finished, and the orientation request is made here.
        super.onPostCreate(savedInstanceState);

        if(getIntent().getStringExtra(LAND).equals("1"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Downloads the file behind a progress dialog the user cannot cancel, passing BOOK_ID and
     * COURSE_ID to the task, and opens it only if it exists afterwards; otherwise a toast reports
     * the error.
     */
    private void downloadPdfAndLoad()
    {
        final ProgressDialog2 mProgressDialog = new ProgressDialog2();
        mProgressDialog.setCancelable(false);

        mProgressDialog.show(getSupportFragmentManager(),""+System.currentTimeMillis());

        final DownloadTask downloadTask = new DownloadTask(BookReaderTrainers.this,new AfterLoadListener() {
            @Override
            public void afterCall(Object object) {
                mProgressDialog.dismiss();
                //check if downloaded
                File f = new File (getFilesDir()+"/trkde_trnr/"+getIntent().getStringExtra(COURSE_ID)+ "/book_" + getIntent().getStringExtra(BOOK_ID));
                if (f.exists()) {
                    openPdfWithFragment();
                } else {
                    Toast.makeText(BookReaderTrainers.this, R.string.error_loading_pdf, Toast.LENGTH_SHORT).show();
                }
            }
        }, getIntent().getStringExtra(BOOK_ID), getIntent().getStringExtra(COURSE_ID));

        // Integer ticks set the dialog's progress; any other object is ignored.
        downloadTask.setonTick(new AfterLoadListener() {
            @Override
            public void afterCall(Object object) {
                if(object instanceof Integer)
                    mProgressDialog.setProgress( (int) object);
            }
        });

        downloadTask.execute(getIntent().getStringExtra(BOOK_PATH));
    }

    /**
     * Writes nothing to either bundle in the persistable variant.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        //do nothing
    }
    /**
     * Reads the page saved for this book, then builds and attaches the PdfFragment inside
     * onPostExecute of an AsyncTask whose background step does nothing.
     */
    public void openPdfWithFragment()
    {
        final UndeterminedProgressDialog mProgressDialog = new UndeterminedProgressDialog();

        // If showing the dialog throws, the error is dropped and loading goes on.
        try {
            mProgressDialog.show(getSupportFragmentManager(),""+ SystemClock.currentThreadTimeMillis());
        } catch (Exception e)
        {
        }
        //current page
        currentPage = NullableDouble.getDouble(PowerApp.get(this,"PAGE_BOOK"+getIntent().getStringExtra(BOOK_ID))).intValue();
        try
        {
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    super.onPostExecute(result);
                    // Any error while building or attaching the fragment is swallowed without a
                    // message.
                    try{
                    mProgressDialog.dismiss();
                    // If a fragment is already attached under tag ss, the book is showing, so no
                    // second copy is added; onResume finds it by this tag.
                    if(getFragmentManager().findFragmentByTag("ss") != null)
                    {
                        return;
                    }

                    fragment = new PdfFragment();
                    Bundle pdfArgs = new Bundle();
                    String fileName = getFilesDir() + "/trkde_trnr/"+getIntent().getStringExtra(COURSE_ID)+ "/book_" + getIntent().getStringExtra(BOOK_ID);
                    pdfArgs.putString(FILE_PATH, fileName);
                    fragment.setArguments(pdfArgs);

                    fragment.setButtonsListener(new ButtonsListener() {
                        @Override
                        public void show() {
                            Log.d("CONTROLS","show");
                            showControls();
                        }
                        @Override
                        public void hide() {
                            Log.d("CONTROLS","hide");
                            hideControls();
                        }
                    });
                    fragment.setOnPageChanged(new OnPageChangedListener() {
                        @Override
                        public void pageChagedTo(int page) {
                            updateSideBarForPage(page);
                        }
                    });
                    // The reader fragment uses the platform fragment manager, unlike the support
                    // manager used for dialogs, so tag lookups must use getFragmentManager.
                    FragmentManager fragmentManager = getFragmentManager();

                    fragmentManager.beginTransaction()
                            .replace(R.id.reader_holder, fragment,"ss")
                            .commit();

                    // commit only schedules the transaction, so the start page reaches the
                    // fragment before its view is built.
                    fragment.setInitialPage(currentPage);
                    } catch (Exception e)
                    {

                    }
                }
            }.execute();
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mProgressDialog.dismiss();

                            fragment = new PdfFragment();
                            Bundle pdfArgs = new Bundle();
                            String fileName = getFilesDir() + "/trkde_trnr/"+getIntent().getStringExtra(COURSE_ID)+ "/book_" + getIntent().getStringExtra(BOOK_ID);
                            pdfArgs.putString(FILE_PATH, fileName);
                            fragment.setArguments(pdfArgs);

                            fragment.setButtonsListener(new ButtonsListener() {
                                @Override
                                public void show() {
                                    Log.d("CONTROLS","show");
                                    showControls();
                                }
                                @Override
                                public void hide() {
                                    Log.d("CONTROLS","hide");
                                    hideControls();
                                }
                            });
                            fragment.setOnPageChanged(new OnPageChangedListener() {
                                @Override
                                public void pageChagedTo(int page) {
                                    updateSideBarForPage(page);
                                }
                            });
                            FragmentManager fragmentManager = getFragmentManager();

                            fragmentManager.beginTransaction()
                                    .replace(R.id.reader_holder, fragment)
                                    .commit();

                        }
                    });
                }
            };

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the page one-based and only when it changed, e.g. page 0 is shown as 1.
     */
    private void updateSideBarForPage(int page)
    {
        if(currentPage != page)
        {
            currentPage = page;
            ((TextView)findViewById(R.id.page_count)).setText(""+(page+1));
        }
    }

    /**
     * Fades and shrinks the go-to button, fades the counter, and moves the header up by its own
     * height, off screen.
     */
    private void hideControls()
    {
        findViewById(R.id.goto_fab).animate().alpha(0).scaleX(0).scaleY(0);
        findViewById(R.id.header).animate().translationY(-findViewById(R.id.header).getHeight());
        findViewById(R.id.page_count).animate().alpha(0);
    }

    /**
     * Brings back the controls, then after 5000 ms hides them again if the counter is still fully
     * opaque; if they were hidden in between, its alpha is 0 and nothing happens.
     */
    private void showControls()
    {
        findViewById(R.id.goto_fab).animate().alpha(1).scaleX(1).scaleY(1);
        findViewById(R.id.header).animate().translationY(0);
        findViewById(R.id.page_count).animate().alpha(1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(findViewById(R.id.page_count).getAlpha() == 1)
                    hideControls();
            }
        },5000);
    }

    /**
     * Does not call super, so no view or fragment state goes into outState and no fragment is
     * brought back from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // If this instance holds no fragment, the one attached under tag ss is used.
        if(fragment == null)
        {
            fragment = (PdfFragment) getFragmentManager().findFragmentByTag("ss");
        }
        if(fragment != null)
        {
            // Jumps to the zero-based page saved in onPause, then reconnects page tracking.
            fragment.gotoPage(NullableDouble.getDouble(PowerApp.get(this,"PAGE_BOOK"+getIntent().getStringExtra(BOOK_ID))).intValue());
            fragment.setOnPageChanged(new OnPageChangedListener() {
                @Override
                public void pageChagedTo(int page) {
                    updateSideBarForPage(page);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the zero-based page as text; -1 if no page was ever read or reported.
        PowerApp.save(this,"PAGE_BOOK"+getIntent().getStringExtra(BOOK_ID),""+currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logout receiver goes with the screen; a failed registration left none to remove.
        try
        {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            //do nothing
        }
    }
}

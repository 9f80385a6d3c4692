/*
 * Shows one book's PDF next to a drawer that lists the book's exercises and shows the user's
 * progress, avatar and name. onCreate looks up the record with the BOOK_ID extra. It then opens
 * the stored file at files/trkde_trnr/<id>/book_<id>, or downloads the file first and opens it if
 * the download left it on disk. Opening builds a PdfFragment whose callbacks hide or show the
 * header and go-to controls and report page changes into currentPage. That zero-based page is
 * saved under PAGE_BOOK<id> in onPause and applied again in onResume, which also rebuilds the
 * exercise list and requests a sync.
 */
package com.altator.sweedan_trainers.activities;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.altator.sweedan_trainers.adapter.BookExerListAdapter;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.InputDialog;
import com.altator.sweedan_trainers.dialog.ProgressDialog2;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.fragments.PdfFragment;
import com.altator.sweedan_trainers.sync_service.SyncService;

import java.io.File;

public class BookReader extends FragmentActivity implements AdapterView.OnItemClickListener
{
    /**
     * Key for the PDF path inside the PdfFragment argument bundle.
     */
    public static final String FILE_PATH = "filepath";
    /**
     * Intent extra whose id is passed both to exercisesDatabase and to the exercise list adapter.
     */
    public static final String BOOK_ID = "book_id";

    private String fileName = "download/power.pdf";
    /**
     * Record for the open book; its getexerId() builds the storage path, the download ids and the
     * saved-page key, so it must be non-null once onCreate's lookup returns.
     */
    public exercisesDatabase exer;
    private PdfFragment fragment;
    /**
     * Zero-based page last read or reported; -1 at start, so the first page event always updates
     * the counter.
     */
    private int currentPage = -1;

    public ListView bookExerListView;
    public BookExerListAdapter bookExerListAdapter;

    /**
     * Logout listener; registered in onCreate and removed in onDestroy.
     */
    public BroadcastReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every step below reads exer, so this lookup has to come first.
        exer = exercisesDatabase.getExerciseWithId(getIntent().getStringExtra(BOOK_ID));
        //close on logout broadcast
        try
        {
            // Any broadcast carrying the logout action closes this screen; if registration throws,
            // the error is dropped and the screen works without it.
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
        setContentView(R.layout.activity_book_reader);
        // The percentage drives the bar, while getBookProgress supplies the text shown beside it.
        int progress = exer.getBookProgressPercentage();

        //set progress
        ((ProgressBar)findViewById(R.id.progress)).setProgress(progress);
        //set text
        ((TextView)findViewById(R.id.progress_txt)).setText(exer.getBookProgress());
        //image
        ((ImageView)findViewById(R.id.locker)).setImageBitmap( PowerApp.getAvatar(this) );
        //name
        ((TextView)findViewById(R.id.user_name)).setText(PowerApp.get(this,"fullName"));
        // setStatusBarColor exists only from API 21, and the color shows only when system bar
        // backgrounds are drawn and translucency is cleared.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            // change status bar colour

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.header_floor));
        }
        findViewById(R.id.sidemenu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the left drawer: closes it when open, otherwise opens it.
                if(((DrawerLayout)findViewById(R.id.drawer_layout)).isDrawerOpen(findViewById(R.id.left_drawer)))
                    ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(findViewById(R.id.left_drawer));
                else
                    ((DrawerLayout)findViewById(R.id.drawer_layout)).openDrawer(findViewById(R.id.left_drawer));

            }
        });

        // Each row is an exercise of this book; taps are routed to onItemClick.
        bookExerListView = (ListView) findViewById(R.id.book_exer_listview);
        bookExerListAdapter = new BookExerListAdapter(this,getIntent().getStringExtra(BOOK_ID));
        bookExerListView.setAdapter(bookExerListAdapter);

        bookExerListView.setOnItemClickListener(this);

        //get book path
        File book = new File (getFilesDir()+ "/trkde_trnr/" + exer.getexerId() + "/book_" + exer.getexerId());
        if(book.exists())
        {
            openPdfWithFragment();
        }
        else{
            downloadPdfAndLoad();
        }
        //set book name
        ((TextView)findViewById(R.id.title_tv)).setText(exer.toString());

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
                            // Users type one-based page numbers and the fragment counts from zero,
                            // so entering 12 goes to index 11.
                            fragment.gotoPage(NullableDouble.getDouble(object.toString()).intValue()-1);
                        }
                        inputDialog.dismiss();
                    }
                });
                // A time-based tag gives each shown dialog its own fragment tag.
                inputDialog.show(getSupportFragmentManager(),""+System.currentTimeMillis());
            }
        });

    }

    /**
     * Fetches exer.getFileUrl() behind a progress dialog the user cannot cancel, then opens the
     * book if the file now exists, or shows an error toast if it does not.
     */
    private void downloadPdfAndLoad()
    {
        final ProgressDialog2 mProgressDialog = new ProgressDialog2();
        mProgressDialog.setCancelable(false);

        mProgressDialog.show(getSupportFragmentManager(),""+System.currentTimeMillis());
        
        final DownloadTask downloadTask = new DownloadTask(BookReader.this,new AfterLoadListener() {
            @Override
            public void afterCall(Object object) {
                mProgressDialog.dismiss();
                //check if downloaded
                File f = new File (getFilesDir()+"/trkde_trnr/"+exer.getexerId()+"/book_"+exer.getexerId());
                if (f.exists()) {
                    openPdfWithFragment();
                } else {
                    Toast.makeText(BookReader.this, R.string.error_loading_pdf, Toast.LENGTH_SHORT).show();
                }
            }
        }, exer.getexerId(), exer.getexerId());

        // Integer ticks set the dialog's progress; any other object is ignored.
        downloadTask.setonTick(new AfterLoadListener() {
            @Override
            public void afterCall(Object object) {
                if(object instanceof Integer)
                    mProgressDialog.setProgress( (int) object);
            }
        });

        downloadTask.execute(exer.getFileUrl());
    }
    /**
     * Reads the saved page, then builds and attaches the PdfFragment inside onPostExecute of an
     * AsyncTask whose background step does nothing.
     */
    public void openPdfWithFragment()
    {
        final UndeterminedProgressDialog mProgressDialog = new UndeterminedProgressDialog();

        mProgressDialog.show(getSupportFragmentManager(),""+ SystemClock.currentThreadTimeMillis());

        //current page
        currentPage = NullableDouble.getDouble(PowerApp.get(this,"PAGE_BOOK"+exer.getexerId())).intValue();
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

                    mProgressDialog.dismiss();
                    // A fragment already attached under tag ss means the book is on screen, so no
                    // second copy is added; onResume finds that one by the same tag.
                    if(getFragmentManager().findFragmentByTag("ss") != null)
                    {
                        return;
                    }

                    fragment = new PdfFragment();
                    Bundle pdfArgs = new Bundle();
                    fileName = getFilesDir() + "/trkde_trnr/"+exer.getexerId()+"/book_"+exer.getexerId();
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
                    // The reader fragment lives in the platform fragment manager, not the support
                    // one used for dialogs, so every tag lookup must use getFragmentManager.
                    FragmentManager fragmentManager = getFragmentManager();

                    fragmentManager.beginTransaction()
                            .replace(R.id.reader_holder, fragment,"ss")
                            .commit();

                    // commit only schedules the transaction, so the start page reaches the
                    // fragment before it builds its view.
                    fragment.setInitialPage(currentPage);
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
                    fileName = getFilesDir() + "/trkde_trnr/"+exer.getexerId()+"/book_"+exer.getexerId();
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
     * Fades and shrinks the go-to button, fades the page counter, and slides the header up by its
     * own height, off the top edge.
     */
    private void hideControls()
    {
        findViewById(R.id.goto_fab).animate().alpha(0).scaleX(0).scaleY(0);
        findViewById(R.id.header).animate().translationY(-findViewById(R.id.header).getHeight());
        findViewById(R.id.page_count).animate().alpha(0);
    }

    /**
     * Brings back all three controls, then after 5000 ms hides them again if the counter is still
     * fully opaque; if they were hidden in between, its alpha is 0 and nothing happens.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // This local exer is the tapped row and hides the field of the same name for the rest of
        // the method.
        BookExercisesWrapper exer = bookExerListAdapter.getItem(position);
        // The exercise opens in the player for its type, in the order BookExerListAdapter picks its icon.
        Intent in = new Intent(this, exer.isCheckBox() ? BookExerPlayActivity.class : exer.isMultibleChoice() ? BookMultibleChoiceActivity.class
                : exer.isTrueFalse() ? BookYesNoActivity.class : BookExerPlayActivity.class);
        // All three players read the id under BookExerPlayActivity's key.
        in.putExtra(BookExerPlayActivity.EXER_ID,exer.getExerId());
        startActivity(in);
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
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the exercise list adapter each time the screen returns and requests a sync. If this
     * instance holds no fragment, it takes the one attached under tag ss and reconnects page
     * tracking to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bookExerListAdapter = new BookExerListAdapter(this,getIntent().getStringExtra(BOOK_ID));
        bookExerListView.setAdapter(bookExerListAdapter);

        SyncService.doSync(this,null);

        if(fragment == null)
        {
            fragment = (PdfFragment) getFragmentManager().findFragmentByTag("ss");
        }
        if(fragment != null)
        {
            fragment.setOnPageChanged(new OnPageChangedListener() {
                @Override
                public void pageChagedTo(int page) {
                    updateSideBarForPage(page);
                }
            });
            // Jumps to the zero-based page that onPause saved.
            fragment.gotoPage(NullableDouble.getDouble(PowerApp.get(BookReader.this,"PAGE_BOOK"+exer.getexerId())).intValue());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the zero-based page as text; if no page was ever read or reported, -1 is stored.
        PowerApp.save(this,"PAGE_BOOK"+exer.getexerId(),""+currentPage);
    }
}

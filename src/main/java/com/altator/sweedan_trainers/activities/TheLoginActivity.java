/*
 * Signs a user in: the enter button checks connectivity and that both fields are filled, then
 * posts the credentials to the sign-in endpoint through PowerApp while a progress dialog is shown.
 * A UserWrapper answer is stored key by key with PowerApp.save, its photo is written as a private
 * PNG, and CoursesActivity replaces this screen. A String answer containing "704", or any other
 * answer that is not a user, dismisses the dialog and shows a toast instead. The forgot-password
 * link collects an email in a dialog and posts it with the stored token. The progress dialog field
 * is shared by doLogin and the load callbacks, so it must be shown before any callback dismisses
 * it.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.EmptyDialog;
import com.altator.sweedan_trainers.dialog.ForgotPasswordDialog;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.wrapper.UserWrapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TheLoginActivity extends SideBarActivity {

    private EditText userNameEt;
    private EditText passEt;
    /**
     * Set only in doLogin just before the sign-in request; the callbacks there and in loadExers
     * dismiss it, so they assume doLogin has already run.
     */
    private UndeterminedProgressDialog undeterminedProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_login);

        // Keeps the soft keyboard closed when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        findViewById(R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        userNameEt = (EditText) findViewById(R.id.user_name_et);
        passEt = (EditText) findViewById(R.id.pass_et);
        hideHeaderIcons();

        findViewById(R.id.register_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TheLoginActivity.this, RegisterActtivity.class));
            }
        });


        findViewById(R.id.forgot_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ForgotPasswordDialog inputDialog = new ForgotPasswordDialog();
                inputDialog.setOnButtonClicked(new OnActionListener() {
                    @Override
                    public void onAction(Object object) {
                        // Anything other than the "back" marker is taken as the typed email and
                        // passed on as text; the dialog is closed afterwards in both cases.
                        if (object != "back") {
                            sendForgot(object.toString());
                        }
                        inputDialog.dismiss();
                    }
                });
                // The current time in milliseconds serves as the fragment tag, giving each shown
                // dialog its own tag.
                inputDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
            }
        });
    }

    /**
     * Posts the email with the saved token and an AppNum of "-1"; the callback shows the same
     * confirmation toast for whatever result arrives, including null.
     */
    private void sendForgot(String email) {
        ArrayList<NameValuePair> pageData = new ArrayList<>();
        pageData.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
        pageData.add(new BasicNameValuePair("AppNum", "-1"));
        pageData.add(new BasicNameValuePair("email", email));

        PowerApp.loadJsonListFromServerOrBackup(this,
                "https://backend.example/api/ForgetPassword.php",
                pageData, "temp",
                exercisesDatabase.class,
                new AfterLoadListener() {
                    @Override
                    public void afterCall(Object result) {
                        Toast.makeText(TheLoginActivity.this, R.string.forgot_msg, Toast.LENGTH_SHORT).show();
                    }
                },
                false, "exercises", null);
    }

    /**
     * Runs from the enter button; each early return leaves the screen as it is and sends no
     * request.
     */
    private void doLogin() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline
        // and the offline dialog is shown instead of a request.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {

            EmptyDialog emptyDialog = new EmptyDialog();
            emptyDialog.setTitle(getString(R.string.your_offline));
            emptyDialog.setMode("mono");
            emptyDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");

            return;
        }

        ArrayList<NameValuePair> pageData = new ArrayList<>();
        // Both fields are checked before returning, so when both are empty both boxes shake at
        // once rather than only the first.
        boolean shallReturn = false;
        if (userNameEt.getText().toString().isEmpty()) {
            PowerApp.shakeBoxes(userNameEt);
            shallReturn = true;
        }

        if (passEt.getText().toString().isEmpty()) {
            PowerApp.shakeBoxes(passEt);
            shallReturn = true;
        }

        if (shallReturn) {
            return;
        }

        // Kept in a field so the callbacks can dismiss it. It is dismissed whatever the answer is.
        undeterminedProgressDialog = new UndeterminedProgressDialog();
        undeterminedProgressDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
        // "page" and "type" are sent as fixed values next to the username and password exactly as
        // typed.
        pageData.add(new BasicNameValuePair("page", "sign_in"));
        pageData.add(new BasicNameValuePair("type", "1"));
        pageData.add(new BasicNameValuePair("username", userNameEt.getText().toString()));
        pageData.add(new BasicNameValuePair("password", passEt.getText().toString()));

        PowerApp.loadJsonSingleItemFromServerOrBackup(this,
                "https://backend.example/api/sign-in.php",
                pageData, "temp",
                UserWrapper.class,
                new AfterLoadListener() {
                    @Override
                    public void afterCall(Object result) {
                        // A String result containing "704" is handled as wrong credentials: both
                        // boxes shake and the user stays on this screen to retry.
                        if (result != null && result instanceof String && result.toString().contains("704")) {
                            undeterminedProgressDialog.dismiss();
                            PowerApp.shakeBoxes(userNameEt);
                            PowerApp.shakeBoxes(passEt);
                            Toast.makeText(TheLoginActivity.this, R.string.username_pass_wrong, Toast.LENGTH_SHORT).show();

                        } else if (!(result instanceof UserWrapper)) {
                            // no answer or another error: the user may try again
                            undeterminedProgressDialog.dismiss();
                            Toast.makeText(TheLoginActivity.this, R.string.your_offline, Toast.LENGTH_SHORT).show();
                        }

                        // Only a UserWrapper reaches this branch, so exactly one of the three
                        // outcomes runs for each answer; null falls into the branch above.
                        if (result != null && result instanceof UserWrapper) {
                            UserWrapper user = ((UserWrapper) result);
                            PowerApp.save(TheLoginActivity.this, "username", user.userName);
                            PowerApp.save(TheLoginActivity.this, "fullName", user.fullName);
                            // The "ID" stored here is read back when naming the avatar file below,
                            // so it must be saved before that file is opened.
                            PowerApp.save(TheLoginActivity.this, "ID", user.id);
                            PowerApp.save(TheLoginActivity.this, "token", user.token);
                            PowerApp.save(TheLoginActivity.this, "username", user.userName);
                            PowerApp.save(TheLoginActivity.this, "fullName", user.fullName);
                            PowerApp.save(TheLoginActivity.this, "ID", user.id);
                            PowerApp.save(TheLoginActivity.this, "date", user.birth_date);
                            PowerApp.save(TheLoginActivity.this, "emaikl", user.email);
                            PowerApp.save(TheLoginActivity.this, "mbile", user.mobile);
                            PowerApp.save(TheLoginActivity.this, "gndr", user.gender);
                            PowerApp.save(TheLoginActivity.this, "token", user.token);

                            // setAvtr receives the decoded bitmap even when decoding gives null;
                            // only a non-null bitmap is written to disk.
                            Bitmap bitmap = PowerApp.bitmapFromString(user.photo);
                            PowerApp.setAvtr(bitmap);
                            if (bitmap != null) {
                                FileOutputStream out = null;
                                try {

                                    // The file name is "usravtr" followed by the stored user ID,
                                    // e.g. ID 42 gives "usravtr42", kept private to the app by
                                    // MODE_PRIVATE.
                                    out = openFileOutput("usravtr" + PowerApp.get(TheLoginActivity.this, "ID"), Context.MODE_PRIVATE);
                                    // PNG is lossless, so the quality value 100 has no effect on
                                    // the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }

                            Toast.makeText(TheLoginActivity.this, getString(R.string.welcome) + " " + user.userName, Toast.LENGTH_SHORT).show();
                            // The dialog is dismissed before CoursesActivity starts, and finish
                            // removes the login screen so Back does not return to it.
                            undeterminedProgressDialog.dismiss();
                            startActivity(new Intent(TheLoginActivity.this, CoursesActivity.class));
                            finish();
                        }
                    }
                }, false, "user_info", null
        );

    }

    /**
     * Fetches the exercise list with the stored token and ID. A Map result has its "exercises"
     * list turned into exercisesDatabase rows via fromMap, which are inserted in one call, and
     * CoursesActivity then replaces this screen.
     */
    private void loadExers() {
        ArrayList<NameValuePair> pageData = new ArrayList<>();
        pageData.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
        pageData.add(new BasicNameValuePair("AppNum", "-1"));
        pageData.add(new BasicNameValuePair("user_id", PowerApp.get(this, "ID")));
        PowerApp.loadJsonListFromServerOrBackup(this,
                "https://backend.example/api/GetBooks.php",
                pageData, "temp",
                exercisesDatabase.class,
                new AfterLoadListener() {
                    @Override
                    public void afterCall(Object result) {
                        // Dismissed before the result is checked, so a null or non-Map answer
                        // leaves the user on this screen with no dialog and no message.
                        undeterminedProgressDialog.dismiss();
                        if (result != null && result instanceof Map) {
                            ArrayList<exercisesDatabase> exercises = new ArrayList<>();

                            //noinspection unchecked
                            ArrayList exerciseMaps = (ArrayList) ((Map) result).get("exercises");
                            for (Object entry : exerciseMaps) {
                                //noinspection unchecked
                                Map exerciseMap = (Map) entry;
                                exercisesDatabase exercise = new exercisesDatabase();
                                exercise.fromMap(exerciseMap);
                                exercises.add(exercise);
                            }

                            exercisesDatabase.insert(exercises);
                            startActivity(new Intent(TheLoginActivity.this, CoursesActivity.class));
                            finish();
                        }

                    }
                },
                false, "exercises", null
        );
    }
}

/*
 * Signs the user in, either by opening a separate login or register screen or through Facebook.
 * The Facebook path is a chain of callbacks: faceLog registers a login callback and starts the
 * login, and onActivityResult hands the result back through callbackManager. The success callback
 * then asks the Graph API for the profile, and the profile's access token is posted to the sign-in
 * endpoint. A returned UserWrapper is stored through PowerApp and leads to CoursesActivity, after
 * loadExers fills an empty exercise table; any other result sends the profile data to the register
 * screen.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.wrapper.UserWrapper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends SideBarActivity {
    /**
     * Created anew on each Facebook login attempt in faceLog, and null until then, which
     * onActivityResult has to tolerate.
     */
    private CallbackManager callbackManager;
    /**
     * Set as a side effect of getSaveOutputMediaFile so the register branch can read the path of
     * the picture it just wrote.
     */
    private File mediaFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Button facebook_login = (Button) findViewById(R.id.login_facebook_btn);
        // Computes a SHA digest of each signing certificate of this package and logs it in Base64;
        // a missing package or digest algorithm is ignored and the screen still loads.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.altator.sweedan_trainers",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // Opens the plain login screen and finishes this one, so back does not return here.
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(LoginActivity.this, TheLoginActivity.class));
                finish();
            }
        });
        // Opens registration without finishing, so back returns to this screen.
        findViewById(R.id.register_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(LoginActivity.this, RegisterActtivity.class));
            }
        });

        findViewById(R.id.login_facebook_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceLog();
            }
        });
        hideHeaderIcons();
    }

    /**
     * Each click initializes the SDK, makes a fresh CallbackManager and registers the callback
     * before starting login; the registration must come first because the outcome arrives later
     * through onActivityResult, which forwards it to callbackManager.
     */
    private void faceLog() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        final List<String> permissions = new ArrayList<>();
        // The email, name and gender read from the profile below depend on the read permissions
        // requested here.
        permissions.add("email");
        permissions.add("public_profile");
        permissions.add("user_birthday");
        LoginManager manager = LoginManager.getInstance();

        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Runs a Graph "me" request asynchronously; its callback runs once the profile is
                // returned, and on a response error nothing happens, so the user stays on this
                // screen.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                if (response.getError() == null) {
                                    // optString yields an empty string for a missing field, so
                                    // absent values pass on as "" rather than null.
                                    final String email = object.optString("email");
                                    final String userName = object.optString("name");
                                    final String first_name = object.optString("first_name");
                                    final String last_name = object.optString("last_name");
                                    // Only "male", in any letter case, maps to "0"; "female", any
                                    // other value or a missing gender gives "1".
                                    final String gender_num = object.optString("gender").toLowerCase().equals("male") ? "0" : "1";
                                    // the verified access token, not the public user id, signs in
                                    final String token = loginResult.getAccessToken().getToken();
                                    final String id = object.optString("id");
                                    String url = "http://graph.facebook.com/" + id + "/picture?type=large";
                                    // The dialog tag is the current time in milliseconds, giving
                                    // each shown dialog its own tag; it is dismissed first thing
                                    // in afterCall.
                                    final UndeterminedProgressDialog pd = new UndeterminedProgressDialog();
                                    pd.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
                                    // The sign-in request carries the Facebook token with empty
                                    // username and password fields.
                                    ArrayList<NameValuePair> pageData = new ArrayList<>();
                                    pageData.add(new BasicNameValuePair("page", "sign_in"));
                                    pageData.add(new BasicNameValuePair("facebook_token", token));
                                    pageData.add(new BasicNameValuePair("username", ""));
                                    pageData.add(new BasicNameValuePair("type", "1"));
                                    pageData.add(new BasicNameValuePair("password", ""));
                                    PowerApp.loadJsonSingleItemFromServerOrBackup(LoginActivity.this, "https://backend.example/projects/app/api/sign-in.php", pageData, "temp-lgin", UserWrapper.class, new AfterLoadListener() {
                                        @Override
                                        public void afterCall(Object result) {
                                            pd.dismiss();
                                            // A UserWrapper means the server accepted this
                                            // Facebook account; any other result, including null,
                                            // falls to the register branch.
                                            if (result != null && result instanceof UserWrapper) {
                                                UserWrapper user = (UserWrapper) result;
                                                // Each field is stored under its key exactly as
                                                // written, and other code must use the same keys
                                                // with PowerApp.get.
                                                PowerApp.save(LoginActivity.this, "username", user.userName);
                                                PowerApp.save(LoginActivity.this, "fullName", user.fullName);
                                                PowerApp.save(LoginActivity.this, "ID", user.id);
                                                PowerApp.save(LoginActivity.this, "date", user.birth_date);
                                                PowerApp.save(LoginActivity.this, "emaikl", user.email);
                                                PowerApp.save(LoginActivity.this, "mbile", user.mobile);
                                                PowerApp.save(LoginActivity.this, "gndr", user.gender);
                                                PowerApp.save(LoginActivity.this, "token", user.token);
                                                // setAvtr receives the converted bitmap even when it
                                                // is null, but only a non-null bitmap is written to
                                                // disk.
                                                Bitmap bitmap = PowerApp.bitmapFromString(user.photo);
                                                PowerApp.setAvtr(bitmap);
                                                if (bitmap != null) {
                                                    FileOutputStream out = null;

                                                    try {
                                                        // The private file name is built from the ID saved
                                                        // just above, so that save must come first; with ID
                                                        // 42 the file is "usravtr42". The stream is closed
                                                        // in finally whether or not compress succeeded.
                                                        out = LoginActivity.this.openFileOutput("usravtr" + PowerApp.get(LoginActivity.this, "ID"), MODE_PRIVATE);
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

                                                Toast.makeText(LoginActivity.this, getString(R.string.welcome)+" "+user.userName, Toast.LENGTH_SHORT).show();

                                                // An empty exercise table is filled by loadExers,
                                                // which opens CoursesActivity itself on success;
                                                // otherwise the courses screen opens at once.
                                                if (exercisesDatabase.getCount() == 0)
                                                    loadExers();

                                                else {
                                                    startActivity(new Intent(LoginActivity.this, CoursesActivity.class));
                                                    finish();
                                                }
                                            } else {
                                                //register
                                                final Intent register = new Intent(LoginActivity.this, RegisterActtivity.class);
                                                register.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                register.putExtra("fullName", first_name);
                                                register.putExtra("gndr", gender_num);
                                                register.putExtra("emaikl", email);
                                                register.putExtra("token", token);
                                                register.putExtra("username", userName);
                                                // the picture is downloaded off the UI thread, then the register screen opens
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // getSaveOutputMediaFile must run before mediaFile
                                                            // is read on the next line, since it sets that
                                                            // field. If the folder cannot be made, the download
                                                            // fails or the image cannot be decoded, the
                                                            // exception is printed and the register screen still
                                                            // opens, without the picpa extra.
                                                            getFacebookProfilePicture(id).compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(getSaveOutputMediaFile()));
                                                            register.putExtra("picpa", mediaFile.getPath());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // startActivity is posted to the UI thread only
                                                        // after the picture step, so the picpa extra, when
                                                        // set, is already in the intent.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                startActivity(register);
                                                            }
                                                        });
                                                    }
                                                }).start();
                                            }
                                        }
                                    }, false, "user_info", null);
                                }
                            }
                        });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error only show a toast; the user stays on this screen and can try
                // again.
                Toast.makeText(getApplicationContext(), "in LoginResult on cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), "in LoginResult on error", Toast.LENGTH_LONG).show();
            }
        });
        // Starts the Facebook login UI; nothing further happens here until its result comes back
        // through onActivityResult.
        manager.logInWithReadPermissions(this, permissions);
    }

    /**
     * Fetches the exercise list with the stored token and ID, saves it, then opens
     * CoursesActivity; the token and ID must already be saved, which the sign-in branch does
     * before calling here.
     */
    private void loadExers(){
        ArrayList<NameValuePair> pageData=new ArrayList<>();
        pageData.add(new BasicNameValuePair("token",PowerApp.get(this,"token")));
        pageData.add(new BasicNameValuePair("AppNum","-1"));
        pageData.add(new BasicNameValuePair("user_id",PowerApp.get(this,"ID")));
        PowerApp.loadJsonListFromServerOrBackup(this, "https://backend.example/projects/app/api/GetBooks.php", pageData, "temp", exercisesDatabase.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                if (result != null && result instanceof Map) {
                    ArrayList<exercisesDatabase> exercises = new ArrayList<>();
                    // The "exercises" entry is read as a list of maps; each map fills one
                    // exercisesDatabase object and all are inserted in one call. A result that is
                    // not a Map leaves the user on this screen.
                    ArrayList exers=(ArrayList )((Map) result).get("exercises");
                    for (Object entry : exers) {

                        Map exerciseMap = (Map) entry;
                        exercisesDatabase exercise = new exercisesDatabase();
                        exercise.fromMap(exerciseMap);
                        exercises.add(exercise);
                    }
                    exercisesDatabase.insert(exercises);
                    startActivity(new Intent(LoginActivity.this,CoursesActivity.class));
                    finish();
                }
            }
        }, false, "exercises", null);
    }

    /**
     * Builds the path IMG_<current millis>.jpg in the hidden ".power" folder under the shared
     * Pictures directory, creating the folder if needed, and stores it in mediaFile; returns null
     * when the folder cannot be created.
     */
    private File getSaveOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), ".power/");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + System.currentTimeMillis() + ".jpg");
        return mediaFile;
    }

    public static Bitmap getFacebookProfilePicture(String userID) throws SocketException, SocketTimeoutException, MalformedURLException, IOException, Exception {
        // lifts any thread policy on the thread that downloads (the caller runs it off the main thread)
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String imageURL = "http://graph.facebook.com/" + userID + "/picture?type=large";
        URL url = new URL(imageURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // With redirects off, the picture address is read from the Location header of this first
        // response, then fetched and decoded; BitmapFactory.decodeStream returns null when the
        // data is not an image.
        conn.setInstanceFollowRedirects(false);

        URL secondURL = new URL(conn.getHeaderField("Location"));

        InputStream in = (InputStream) secondURL.getContent();
        return BitmapFactory.decodeStream(in);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // From API 21 the window draws its own system bar background, so clearing the translucent
        // flag lets setStatusBarColor paint the bar in header_floor_dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.header_floor_dark));

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shrinks each compound drawable larger than the fitted size, keeping it centred where it was.
     * Left and right drawables (indexes 0 and 2) fit to the button height, top and bottom to its
     * width. Example: a 64×64 left icon, button height 48 and fitFactor 0.5 give factor 24/64 =
     * 0.375, so the icon becomes 24×24 and its left and top move in by (64−24)/2 = 20. Drawables
     * without intrinsic size, or with factor ≥ 1, stay unchanged; before layout the button size is
     * 0, so factor is 0 and drawables shrink to nothing.
     */
    public static void scaleButtonDrawables(Button btn, double fitFactor) {
        // Obtain the Drawables

        Drawable drawables[] = btn.getCompoundDrawables();
        // For each Drawable (0:left, 1:top, 2:right, 3:bottom) ...
        for (int i = 0; i < drawables.length; i++) {
            // Only if it has a valid Drawable ...
            if (drawables[i] != null) {
                // Get width and height of the Drawable
                int width, height;
                width = drawables[i].getIntrinsicWidth();
                height = drawables[i].getIntrinsicHeight();
                // Proceed only if width and height are valid
                if (height > 0 && width > 0) {
                    float factor = 1;

                    if (i == 0 || i == 2)
                        factor = (float) (btn.getHeight() * fitFactor) / height;
                    else
                        factor = (float) (btn.getWidth() * fitFactor) / width;

                    // Resize only if there is need to do it
                    if (factor < 1.0) {
                        Rect bounds = drawables[i].getBounds();
                        int newWidth = (int) (width * factor);
                        int newHeight = (int) (height * factor);

                        bounds.left += (int) (0.5 * (width - newWidth));
                        bounds.top += (int) (0.5 * (height - newHeight));

                        bounds.right = bounds.left + newWidth;
                        bounds.bottom = bounds.top + newHeight;
                        drawables[i].setBounds(bounds);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager exists only after faceLog has run; for a result arriving before that,
        // the call throws and the exception is only printed.
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}

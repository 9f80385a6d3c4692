package com.altator.sweedan_trainers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.altator.sweedan_trainers.activities.CoursesActivity;
import com.altator.sweedan_trainers.activities.LoginActivity;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.database.QuestionsDatabaseHelper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.sync_service.SyncService;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The application: opens the database, starts the sync service, keeps the saved user settings
 * and loads the server's JSON answers, falling back to the last saved answer when offline and
 * the caller asks for it.
 */
public class PowerApp extends Application {

    public static QuestionsDatabaseHelper mDbHelper;

    private static final String PREFS = "PowerApp";
    private static final String LOGOUT_ACTION = "com.example.trainers.POWER.LOGOUT";
    /**
     * User keys written at login; doLogout removes them all.
     */
    private static final String[] USER_KEYS = {"token", "ID", "username", "fullName", "date", "emaikl", "mbile", "gndr"};

    private static Bitmap avatar;

    @Override
    public void onCreate() {
        super.onCreate();
        mDbHelper = new QuestionsDatabaseHelper(this);
        startService(new Intent(this, SyncService.class));
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * A saved token opens the courses, otherwise the login screen; the calling screen is closed.
     */
    public static void checkLogin(Activity activity) {
        if (!get(activity, "token").isEmpty()) {
            activity.startActivity(new Intent(activity, CoursesActivity.class));
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        activity.finish();
    }

    /**
     * Forgets the user, closes the screens listening for the logout broadcast and opens the login
     * screen.
     */
    public static void doLogout(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        avatar = null;
        activity.sendBroadcast(new Intent(LOGOUT_ACTION));
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * The avatar set by setAvtr, else the one the login screens wrote to "usravtr" + ID; null when
     * there is none.
     */
    public static Bitmap getAvatar(Context context) {
        if (avatar == null) {
            File file = new File(context.getFilesDir(), "usravtr" + get(context, "ID"));
            if (file.exists()) {
                avatar = BitmapFactory.decodeFile(file.getPath());
            }
        }
        return avatar;
    }

    public static void setAvtr(Bitmap bitmap) {
        avatar = bitmap;
    }

    public static Bitmap bitmapFromString(String base64) {
        return decodeBase64(base64);
    }

    /**
     * Base64 image text to a bitmap; null when the text is empty or is not an image.
     */
    public static Bitmap decodeBase64(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Shrinks the bitmap, keeping its proportions, so that neither side is over maxSize; a smaller
     * bitmap is returned as it is.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxSize) {
        float ratio = Math.min(maxSize / realImage.getWidth(), maxSize / realImage.getHeight());
        if (ratio >= 1) {
            return realImage;
        }
        return Bitmap.createScaledBitmap(realImage, Math.round(ratio * realImage.getWidth()),
                Math.round(ratio * realImage.getHeight()), true);
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Shakes a field sideways to show that it is in error.
     */
    public static void shakeBoxes(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(shake);
    }

    /**
     * The stored type of the exercise: "yesorno", "srting" or "bultiblechs"; "" when the exercise
     * is not stored.
     */
    public static String getExerType(String exerId) {
        Cursor c = mDbHelper.getReadableDatabase().query(exercisesDatabase.FeedEntry.TABLE_NAME,
                new String[]{exercisesDatabase.FeedEntry.COLUMN_NAME_PRODUCT_type},
                exercisesDatabase.FeedEntry.COLUMN_NAME_EXER_ID + "=?", new String[]{exerId},
                null, null, null);
        String type = "";
        if (c.moveToFirst() && c.getString(0) != null) {
            type = c.getString(0);
        }
        c.close();
        return type;
    }

    /**
     * Stores the exercise's new score, counts the try and marks it for sync.
     */
    public static void saveExerciseScore(String exerId, Double score) {
        exercisesDatabase exercise = exercisesDatabase.getExerciseWithId(exerId);
        if (exercise != null) {
            exercise.setResult("" + score);
        }
    }

    /**
     * Forgets the answers given to the exercise's questions.
     */
    public static void clearResultHisory(String exerId) {
        for (QuestionWrapper question : QuestionWrapper.getQuestionForExercise(exerId)) {
            question.setUserAnswer(QuestionAnswers.none);
            for (int i = 0; i < 10; i++) {
                question.setCheck(i, false);
            }
            QuestionWrapper.update(question, exerId);
        }
    }

    /**
     * Forgets the stored answers of a book exercise once the server has them.
     */
    public static void clearExerciseScore(String exerId) {
        BookExercisesWrapper exercise = BookExercisesWrapper.getExerWithId(exerId);
        if (exercise != null) {
            exercise.setResult("{}");
            BookExercisesWrapper.update(exercise);
        }
    }

    /**
     * Posts the params in the background and hands done, on the UI thread, the answer's JSON
     * object as a Map, or the answer itself when it is not one; null when there is no answer.
     * useBackup true falls back to the answer saved under backupKey when the server can't be
     * reached.
     */
    public static void loadJsonListFromServerOrBackup(final Context context, final String url,
                                                      final List<NameValuePair> params, final String backupKey,
                                                      Class cls, final AfterLoadListener done, final boolean useBackup,
                                                      String key, final OnActionListener progress) {
        loadJsonSingleItemFromServerOrBackup(context, url, params, backupKey, null, done, useBackup, null, progress);
    }

    /**
     * Like loadJsonListFromServerOrBackup, but done gets a cls made with fromMap from the JSON
     * member named key when the answer holds one.
     */
    public static void loadJsonSingleItemFromServerOrBackup(final Context context, final String url,
                                                            final List<NameValuePair> params, final String backupKey,
                                                            final Class cls, final AfterLoadListener done, final boolean useBackup,
                                                            final String key, final OnActionListener progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = load(context, url, params, backupKey, useBackup, progress);
                postResult(done, toResult(body, cls, key));
            }
        }).start();
    }

    /**
     * Like loadJsonListFromServerOrBackup, but done is called on the request's own thread as soon
     * as the answer is read.
     */
    public static void loadJsonListFromServerOrBackupSYNC(final Context context, final String url,
                                                          final List<NameValuePair> params, final String backupKey,
                                                          Class cls, final AfterLoadListener done, final boolean useBackup,
                                                          String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = load(context, url, params, backupKey, useBackup, null);
                done.afterCall(toResult(body, null, null));
            }
        }).start();
    }

    private static void postResult(final AfterLoadListener done, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                done.afterCall(result);
            }
        });
    }

    /**
     * The server's answer, saved under backupKey; when the server can't be reached, null, or with
     * useBackup the answer saved before.
     */
    private static String load(Context context, String url, List<NameValuePair> params, String backupKey,
                               boolean useBackup, OnActionListener progress) {
        String body = post(url, params, progress);
        if (body != null) {
            save(context, backupKey, body);
            return body;
        }
        if (!useBackup) {
            return null;
        }
        body = get(context, backupKey);
        return body.isEmpty() ? null : body;
    }

    private static Object toResult(String body, Class cls, String key) {
        if (body == null) {
            return null;
        }
        Object json;
        try {
            json = new Gson().fromJson(body, Object.class);
        } catch (Exception e) {
            return body;
        }
        if (!(json instanceof Map)) {
            return body;
        }
        if (cls == null) {
            return json;
        }
        Object item = ((Map) json).get(key);
        if (item instanceof Map) {
            try {
                return ((Mappable) cls.newInstance()).fromMap((Map) item);
            } catch (Exception e) {
                return body;
            }
        }
        return body;
    }

    /**
     * Sends the params form-encoded and returns the answer, or null when the server can't be
     * reached. progress gets the percentage read so far when the length is known.
     */
    private static String post(String url, List<NameValuePair> params, OnActionListener progress) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                if (pair.getValue() != null) {
                    form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
                if (progress != null && length > 0) {
                    progress.onAction(100.0 * body.size() / length);
                }
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The system property "backend.url" (unset on a device), e.g. "http://127.0.0.1:8123", takes
     * the place of the URL's scheme and host; path and query are kept.
     */
    private static String serverUrl(String url) throws IOException {
        String base = System.getProperty("backend.url");
        if (base == null || base.isEmpty()) {
            return url;
        }
        return base.replaceAll("/+$", "") + new URL(url).getFile();
    }
}

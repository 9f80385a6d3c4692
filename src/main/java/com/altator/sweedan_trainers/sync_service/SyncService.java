/*
 * Uploads the user's unsent answers, one request per answer. onStartCommand runs this only on a
 * connected network, while doSync runs it directly with a caller callback. doSendAnswers walks
 * every stored exercise and posts each pending answer with running totals. The reply callback
 * marks an answer sent by saving status "1", so later passes skip it.
 */
package com.altator.sweedan_trainers.sync_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.activities.BookYesNoCardsActivity;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.wrapper.AppSettingsWrapper;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SyncService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only used through start commands.
        Log.d("Service", "I have for binded");

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active connected network nothing is sent, but START_STICKY is still returned.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            try {
                // No callback is passed here, and any exception thrown during the pass is
                // swallowed.
                doSendAnswers(SyncService.this, null);
            } catch (Exception e) {

            }
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    private static void doSendAnswers(final Context con, final AfterLoadListener afterSync) {

        ArrayList<exercisesDatabase> exercises = exercisesDatabase.getExercises();


        for (exercisesDatabase exercise : exercises) {
            String exerId = exercise.getexerId();
            // Answers are reloaded from storage on every pass, so a status saved by an earlier
            // reply is seen here.
            final ArrayList<ExerWrapper> answers = ExerWrapper.getQuestionForExercise(exerId);
            for (final ExerWrapper item : answers) {
                // An answer is pending when its status, with quotes stripped, is not "1", its flag
                // is not checked, and it has an answer. A status of "\"1\"" therefore counts as
                // sent.
                if (!item.getStatus().replace("\"", "").equals("1")&&!item.isFlagChecked()&&item.getUserAnswer()!=QuestionAnswers.none) {
                    final ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();

                    // running totals up to and including this answer
                    float total = 0, total_me = 0;
                    // These are cumulative sums from the first answer through this one. With
                    // totals 2, 3, 5 and user results 1, 0, 5, the third answer sends total 10 and
                    // total_result 6.
                    for (int i = 0; i <= answers.indexOf(item); i++) {
                        total += answers.get(i).getTotalResult();
                        total_me += answers.get(i).getUserResult();
                    }

                    pageData.add(new BasicNameValuePair("token", PowerApp.get(con, "token")));
                    pageData.add(new BasicNameValuePair("user_id", PowerApp.get(con, "ID")));
                    pageData.add(new BasicNameValuePair("AppNum", "-1"));
                    pageData.add(new BasicNameValuePair("course_id", item.course_id));
                    pageData.add(new BasicNameValuePair("answer_id", item.getOrder()));
                    // from is this answer's own total. total and total_result are the running
                    // sums.
                    pageData.add(new BasicNameValuePair("from", "" + item.getTotalResult()));
                    pageData.add(new BasicNameValuePair("total", "" + total));
                    pageData.add(new BasicNameValuePair("total_result", "" + total_me));
                    pageData.add(new BasicNameValuePair("questions", item.getUserStringAnswer()));
                    pageData.add(new BasicNameValuePair("result", "" + item.getUserResult()));
                    // type is 0 for true/false questions and 1 otherwise.
                    pageData.add(new BasicNameValuePair("type", "" + (item.isTF() ? 0 : 1)));
                    pageData.add(new BasicNameValuePair("last_questions", "0"));


                    Log.d("SYNC WILL", item.getOrder() + "\t" + total + "\tfrom\t" + total_me);

                    // When the exercise's last answer is pending, submitEx runs for its course
                    // before that answer's own request is sent.
                    if (answers.indexOf(item) == answers.size() - 1) {
                        BookYesNoCardsActivity.submitEx(con, item.course_id);
                    }
                    // Each pending answer gets its own request and its own callback, which
                    // captures that item.
                    PowerApp.loadJsonListFromServerOrBackupSYNC(con,
                            "https://sync.example/projects/trainers/api/SetAnswersTrainers.php", pageData,
                            "temp", AppSettingsWrapper.class, new AfterLoadListener() {
                                @Override
                                public void afterCall(Object obj) {

                                    try {
                                        Log.d("SYNC FINISHED", item.getOrder());

                                        // Only a reply of "DONE", ignoring case and surrounding
                                        // spaces, marks the answer sent. Any other reply leaves it
                                        // pending for the next pass, and a null reply throws and
                                        // is swallowed.
                                        if (obj.toString().trim().toUpperCase()
                                                .equals("DONE")) {
                                            item.setStatus("1");

                                            ExerWrapper.update(item);
                                            Log.d("SYNC REMOVED", item.getOrder());
                                            // afterSync fires once for each confirmed answer, not
                                            // once per pass.
                                            if (afterSync != null)
                                                afterSync.afterCall(null);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                            }, false, "UserSettings");


                }
            }
        }
    }

    /**
     * Runs the same upload as the service but skips the connectivity check and reports each
     * confirmed answer to afterSync.
     */
    public static void doSync(final Context con, final AfterLoadListener afterSync) {
        doSendAnswers(con, afterSync);


    }
}

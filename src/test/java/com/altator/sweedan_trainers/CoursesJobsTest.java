/*
 * Drives the signed-in courses screen end to end against the test backend. Some tests first post
 * answers and submit flags over HTTP so that the home screen loads them, then read the course
 * rows, their marks and the total score. A course row opens a picker whose book and report buttons
 * ask for an unlock code once. After that, the book reader downloads into files under trkde_trnr
 * and keeps its page in preferences. The side menu's download-all fills those files and the
 * question tables, a row's long press empties them, and each test waits for the list to reload
 * before asserting.
 */
package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.altator.sweedan_trainers.activities.BookReaderTrainers;
import com.altator.sweedan_trainers.database.SettingsWrapper;
import com.altator.sweedan_trainers.dialog.ProgressDialog2;
import com.altator.sweedan_trainers.fragments.ExerReportFragment;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** J12-J17, J19, J20, J33, J50: the courses home and what hangs off it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursesJobsTest extends Steps {
    @Test
    public void homeShowsCoursesMarksAndTheScoreDialog() throws Exception {
        // Course 1 gets an answer but no submit flag, while course 2 gets 4 of 6 and a flag; the
        // rows below expect only the flagged course to show its result.
        send("SetAnswersTrainers.php", "token=trainer-token&user_id=1&course_id=1&answer_id=1&result=1&from=1");
        send("SetAnswersTrainers.php", "token=trainer-token&user_id=1&course_id=2&answer_id=1&result=4&from=6");
        send("SetFlagForExerTrainer.php", "token=trainer-token&user_id=1&course_id=2");
        Activity home = home();
        assertEquals(3, courses(home).getAdapter().getItemCount());
        assertEquals("Training the trainer", text(row(home, 0), R.id.exer_name));
        assertEquals("0", text(row(home, 0), R.id.progress_place_holder)); // answered, not submitted
        assertEquals("4", text(row(home, 1), R.id.progress_place_holder));
        assertEquals(R.drawable.not_approv, image(row(home, 0), R.id.downloaded));
        assertEquals("11\\5", text(home, R.id.score_tv));
        assertEquals(45, ((DonutProgress) home.findViewById(R.id.total_prog)).getProgress());
        // Course 2 was sent result 4 from 6, which its row's donut must show as 66.
        assertEquals(66, ((DonutProgress) row(home, 1).findViewById(R.id.exercise_progress)).getProgress());
        // The score container opens a dialog that repeats the same score text.
        StartApp.tap(home, "container_220");
        assertEquals("11\\5", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.desc_tv));
    }

    @Test
    public void bookOpensOnceUnlockedDownloadsAndKeepsItsPage() {
        Activity home = home();
        pick(home, 0);
        StartApp.tap(home, "book_btn");
        // A code for another book is refused with a toast, and no screen is started.
        enter(home, "B-102");
        assertEquals(home.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertNull(StartApp.next());
        pick(home, 0);
        StartApp.tap(home, "book_btn");
        enter(home, "B-101");
        // The right code marks the book unlocked in preferences and stores 12 under 1id.
        assertEquals("1", Steps.pref("unlckdB1"));
        assertEquals("12", Steps.pref("1id"));
        final Activity reader = next();
        assertEquals(BookReaderTrainers.class, reader.getClass());
        // On the first open there is no file yet, so a progress dialog covers the download.
        assertTrue(dialog(reader, DialogFragment.class) instanceof ProgressDialog2);
        // The reader's fragment tagged ss exists only once the PDF is shown, so this waits for the
        // download and load.
        waitFor(() -> reader.getFragmentManager().findFragmentByTag("ss") != null);
        assertTrue(new File(reader.getFilesDir(), "trkde_trnr/1/book_11").length() > 0);
        StartApp.tap(reader, "goto_fab");
        // Typed page numbers count from 1 and the view's pages from 0: typing 3 lands on page 2,
        // and the counter reads 3.
        enter(reader, "3");
        assertEquals(2, pdf(reader).getCurrentPage());
        assertEquals("3", text(reader, R.id.page_count));
        // One tap on the PDF fades the page counter out and the next fades it back in; run(1000)
        // lets each fade finish.
        pdf(reader).performClick();
        StartApp.run(1000);
        assertEquals(0f, reader.findViewById(R.id.page_count).getAlpha(), 0.01);
        pdf(reader).performClick();
        StartApp.run(1000);
        assertEquals(1f, reader.findViewById(R.id.page_count).getAlpha(), 0.01);

        reader.onBackPressed();
        // Leaving the reader must have unregistered its logout receiver from the application.
        home = loaded(StartApp.open(home.getIntent())); // back home: the reader is left
        assertFalse(shadowOf(home.getApplication()).getReceiversForIntent(new Intent("com.example.trainers.POWER.LOGOUT")).contains(((BookReaderTrainers) reader).receiver));
        // The last page shown, counted from 0, is kept under the book's key.
        assertEquals("2", Steps.pref("PAGE_BOOK11"));
        pick(home, 0);
        StartApp.tap(home, "book_btn"); // unlocked: no code asked again
        Activity again = next();
        StartApp.run(1000);
        // The file is already present, so no download dialog appears, and the saved page 2 is
        // restored.
        assertFalse(dialog(again, DialogFragment.class) instanceof ProgressDialog2);
        assertEquals(2, pdf(again).getCurrentPage());
    }

    @Test
    public void reportNeedsAnswersThenShowsTheScoreAndTheAnswersBook() throws Exception {
        send("SetAnswersTrainers.php", "token=trainer-token&user_id=1&course_id=2&answer_id=1&result=4&from=6");
        send("SetFlagForExerTrainer.php", "token=trainer-token&user_id=1&course_id=2");
        Activity home = home();
        pick(home, 0);
        StartApp.tap(home, "reps_btn");
        enter(home, "A-101");
        // Course 1 has no submitted answers, so even its valid code gives this toast instead of
        // the report.
        assertEquals(home.getString(R.string.didnt_do_test), ShadowToast.getTextOfLatestToast());
        pick(home, 1);
        StartApp.tap(home, "reps_btn");
        enter(home, "A-202");
        assertEquals("1", Steps.pref("unlckdR2"));
        Fragment report = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertTrue(report instanceof ExerReportFragment);
        // The report totals the 4 of 6 posted for course 2 before home opened.
        assertEquals("4 من 6", text(report.getView(), R.id.total_tv));
        StartApp.tap(home, "answers_dets");
        Activity book = next();
        assertEquals(BookReaderTrainers.class, book.getClass());
        // The answers button opens the reader on book 22, the same value later stored as course
        // 2's answer key.
        assertEquals("22", book.getIntent().getStringExtra("book_id"));
    }

    @Test
    public void courseButtonsFollowTheCourseOptions() {
        Activity home = home();
        // The third course offers only its book, so the exercise and report buttons are gone.
        pick(home, 2);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.book_btn).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.exer_btn).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.reps_btn).getVisibility());
    }

    @Test
    public void downloadAllFetchesEveryCourseThenHasThemAll() throws Exception {
        Activity home = home();
        StartApp.stopBackend(); // offline: the progress says the download failed and can be closed
        menuRow(home, 1);
        // Offline, the progress dialog's title becomes the no-internet text, and download_btn then
        // closes it before the backend returns.
        waitFor(() -> text(dialog(home, ProgressDialog2.class).getView(), R.id.title_tv).equals(home.getString(R.string.no_internet_download)));
        StartApp.tap(home, "download_btn");
        StartApp.startBackend();
        downloadAll(home);
        // Each book of the three courses must be on disk: two each for courses 1 and 2, and one
        // for course 3.
        for (String book : new String[]{"1/book_11", "1/book_12", "2/book_21", "2/book_22", "3/book_31"}) {
            assertTrue(book, new File(home.getFilesDir(), "trkde_trnr/" + book).length() > 0);
        }
        assertEquals(3, ExerWrapper.getQuestionForExercise("1").size());
        assertEquals(2, SettingsWrapper.getQuestionForExercise("1").size());
        // The second question of course 2 has 12 choices.
        assertEquals(12, ExerWrapper.getQuestionForExercise("2").get(1).getChoicesCount());
        assertEquals("22", Steps.pref("2id")); // the answer key
        assertEquals(R.drawable.approve, image(row(home, 2), R.id.downloaded));
        // With everything present, a second download-all only says so in a dialog.
        menuRow(home, 1);
        assertEquals(home.getString(R.string.you_have_them_all), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.desc_tv));
    }

    @Test
    public void longPressClearsTheCourseAndReloads() {
        Activity home = home();
        downloadAll(home);
        row(home, 0).performLongClick();
        StartApp.run(1000);
        // After the long press, back_button is the tap this test expects to clear row 0's course.
        StartApp.tap(home, "back_button");
        assertEquals(home.getString(R.string.cach_cleared), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(home.getFilesDir(), "trkde_trnr/1/book_11").exists());
        // Row 0's book file and questions are gone, while the next row keeps its downloaded mark.
        assertEquals(0, ExerWrapper.getQuestionForExercise("1").size());
        waitFor(() -> image(row(home, 0), R.id.downloaded) == R.drawable.not_approv); // the list reloaded
        assertEquals(R.drawable.approve, image(row(home, 1), R.id.downloaded));
    }

    /** Signs in and waits for the courses and their marks. */
    private static Activity home() {
        return loaded(Steps.signIn());
    }

    private static Activity loaded(Activity home) {
        // Three rows, the last one bound, and a non-empty score together show that both the
        // courses and the marks have arrived.
        waitFor(() -> courses(home).getAdapter().getItemCount() == 3 && row(home, 2) != null && text(home, R.id.score_tv).length() > 0);
        return home;
    }

    private static void downloadAll(Activity home) {
        menuRow(home, 1);
        // Polls until the last book file, course 2's questions in SettingsWrapper, the done title
        // in the dialog and row 0's downloaded mark are all in place; the last check shows the
        // list was reloaded after the download.
        waitFor(() -> new File(home.getFilesDir(), "trkde_trnr/3/book_31").exists()
                && SettingsWrapper.getQuestionForExercise("2").size() > 0
                && text(dialog(home, DialogFragment.class).getView(), R.id.title_tv).equals(home.getString(R.string.done_loading))
                && image(row(home, 0), R.id.downloaded) == R.drawable.approve); // and the list reloaded
    }

    /** Posts a form to the backend stand-in, as another device of the user would. */
    private static void send(String php, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StartApp.server.url() + "/api/" + php).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Asking for the response is what sends the request; closing it frees the connection.
        c.getInputStream().close();
    }

    private static RecyclerView courses(Activity home) {
        return home.findViewById(R.id.course_lv);
    }

    private static PDFView pdf(Activity reader) {
        // The reader holds the PDF in a platform fragment tagged ss, not in a support one.
        return (PDFView) reader.getFragmentManager().findFragmentByTag("ss").getView();
    }

    private static int image(View row, int id) {
        // Answers with the drawable resource the image was created from, so marks can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Opens screens straight from their Intents, then checks what each shows and stores: the book
 * players, reader and viewer, course content, the exercises dashboard, About and the product
 * screens. exer() writes book exercises under book 1, and the players open them by id through the
 * xrid extra. Stored answers are read back through BookExercisesWrapper after the screen has been
 * opened again. Swipes and drags are built from raw MotionEvents, and loads are awaited with
 * waitFor and StartApp.run.
 */
package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.activities.AboutActivity;
import com.altator.sweedan_trainers.activities.BookExerPlayActivity;
import com.altator.sweedan_trainers.activities.BookMultibleChoiceActivity;
import com.altator.sweedan_trainers.activities.BookReader;
import com.altator.sweedan_trainers.activities.BookReaderTrainers;
import com.altator.sweedan_trainers.activities.BookViewActivity;
import com.altator.sweedan_trainers.activities.ContactUsActivity;
import com.altator.sweedan_trainers.activities.BookYesNoActivity;
import com.altator.sweedan_trainers.activities.CourseContentActivity;
import com.altator.sweedan_trainers.activities.ExercisesActivity;
import com.altator.sweedan_trainers.activities.OurProductsSimple;
import com.altator.sweedan_trainers.activities.ProductsActivity;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.CardInstructions;
import com.altator.sweedan_trainers.fragments.PdfFragment;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.joanzapata.pdfview.PDFView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** J30-J39, J47, J48: the screens nothing in the app starts, each opened from its Intent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest extends Steps {
    /** A book exercise row made through the app's own table class: id, type, then field pairs. */
    private static void exer(String id, String type, String... fields) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("book_id", "1");
        m.put("name", "exer " + id);
        m.put("type", type);
        // fields alternates keys and values; an odd count throws at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) m.put(fields[i], fields[i + 1]);
        // The row is stored under book 1, matching the book_id put above.
        BookExercisesWrapper.insert((BookExercisesWrapper) new BookExercisesWrapper().fromMap(m), "1");
    }

    private static Activity open(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // extras alternates names and values, just as in exer().
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return StartApp.open(intent);
    }

    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Only a down and an up 50 ms apart at height 10, with no move events between them: a
        // horizontal fling from fromX to toX.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void bookYesNoSwipesAreSavedOnLeaving() {
        // Three comma-separated questions give three rows.
        exer("51", "5", "question", "q1,q2,q3");
        Activity screen = open(BookYesNoActivity.class, "xrid", "51");
        ListView list = (ListView) view(screen, "yes_no_lost");
        assertEquals(3, list.getChildCount());
        // Row 0 is swiped leftwards from 300 to 100, row 2 rightwards, and row 1 is left alone.
        swipe(list.getChildAt(0), 300, 100);
        swipe(list.getChildAt(2), 100, 300);
        StartApp.tap(screen, "save_button");
        assertTrue(screen.isFinishing());
        open(BookYesNoActivity.class, "xrid", "51");
        // The leftward swipe stored 1, the untouched row 0 and the rightward swipe -1.
        assertEquals("[1, 0, -1]", BookExercisesWrapper.getExerWithId("51").getYesNoAnswers().toString());
    }

    @Test
    public void bookMultipleChoiceTicksAreSavedOnLeaving() {
        exer("52", "3", "question", "Which ones?", "is_details", "a,b,c", "choices", "0,0,0");
        Activity screen = open(BookMultibleChoiceActivity.class, "xrid", "52");
        assertEquals("Which ones?", ((TextView) view(screen, "test_text")).getText().toString());
        StartApp.tap(screen, "question_mark_button");
        // The help button opens CardInstructions with the multiple-choice image.
        assertEquals("multi_choice_instructions.png", dialog(screen, CardInstructions.class).getInstructionsFileName());
        StartApp.tap(screen, "close_button");
        ListView list = (ListView) view(screen, "multible_choices_listview");
        // Ticking row 1 turns only the middle of the three stored choices to "1".
        list.getChildAt(1).performClick();
        StartApp.tap(screen, "save_button");
        open(BookMultibleChoiceActivity.class, "xrid", "52");
        assertEquals("{\"0\",\"1\",\"0\"}", BookExercisesWrapper.getExerWithId("52").getResult());
    }

    @Test
    public void bookTablesKeepTogglesAndTypedCellsOnLeaving() {
        exer("53", "4", "row", "2", "column", "3", "row_name", "r1,r2", "column_name", "c1,c2,c3");
        Activity screen = open(BookExerPlayActivity.class, "xrid", "53");
        RecyclerView table = (RecyclerView) view(screen, "exer_table");
        // Two rows by three columns fill nine positions, the first three holding the column names
        // c1 to c3.
        assertEquals(9, table.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) assertEquals("c" + (i + 1), text(table.findViewHolderForAdapterPosition(i).itemView, R.id.cell_tv));
        // Clicking position 5 toggles one cell, which shows up as the second of the four stored
        // selections.
        table.findViewHolderForAdapterPosition(5).itemView.performClick();
        StartApp.tap(screen, "save_button");
        open(BookExerPlayActivity.class, "xrid", "53");
        assertEquals("[false, true, false, false]", BookExercisesWrapper.getExerWithId("53").getSelectionsArray().toString());

        exer("54", "2", "row", "2", "column", "2", "row_name", "r1,r2");
        screen = open(BookExerPlayActivity.class, "xrid", "54");
        table = (RecyclerView) view(screen, "exer_table");
        // Text is typed into position 3 while it has focus; clicking position 1 then moves the
        // focus away.
        EditText cell = (EditText) table.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cell_tv);
        cell.requestFocus();
        cell.setText("answer");
        table.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.run(1000);
        enter(screen, "first");
        StartApp.tap(screen, "save_button");
        open(BookExerPlayActivity.class, "xrid", "54");
        // "first" goes into the first slot, and the typed "answer" is stored as "Answer".
        assertEquals("[first, Answer]", BookExercisesWrapper.getExerWithId("54").getInputs().toString());

        exer("57", "2", "row", "2", "column", "0", "row_name", "r1,r2"); // rows only: each row header beside its one cell
        table = (RecyclerView) view(open(BookExerPlayActivity.class, "xrid", "57"), "exer_table");
        // With no columns, position 2 holds the second row's name.
        assertEquals("r2", text(table.findViewHolderForAdapterPosition(2).itemView, R.id.cell_tv));
        // Two empty inputs, one for each row.
        assertEquals("[, ]", BookExercisesWrapper.getExerWithId("57").getInputs().toString());
    }

    @Test
    public void bookReaderDownloadsTheBookAndARowOpensItsPlayer() {
        Steps.signIn();
        exer("55", "4", "row", "1", "column", "2");
        exer("56", "5", "question", "q1");
        Activity reader = open(BookReader.class, "book_id", "1");
        // The PDF fragment tagged ss appears only after the book has been fetched, so the test
        // waits for it before checking the file.
        waitFor(() -> reader.getFragmentManager().findFragmentByTag("ss") != null);
        assertTrue(new File(reader.getFilesDir(), "trkde_trnr/1/book_1").exists());
        PdfFragment pdf = (PdfFragment) reader.getFragmentManager().findFragmentByTag("ss");
        // The fetched book has three pages.
        assertEquals(3, ((PDFView) pdf.getView()).getPageCount());
        StartApp.tap(reader, "goto_fab");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.field_et)).setText("3");
        // The go-to dialog is given page 3 and then confirmed.
        StartApp.tap(reader, "finish_button");
        ListView rows = (ListView) view(reader, "book_exer_listview");
        assertEquals(2, rows.getCount());
        // The rows' order is not fixed, so the test picks whichever position holds the true/false
        // exercise.
        int yesNo = ((BookExercisesWrapper) rows.getItemAtPosition(0)).isTrueFalse() ? 0 : 1;
        rows.performItemClick(rows.getChildAt(yesNo), yesNo, yesNo);
        Activity player = StartApp.next();
        assertEquals(BookYesNoActivity.class, player.getClass());
        assertEquals("56", player.getIntent().getStringExtra("xrid"));
        // The page typed as 3 is saved as 2 for book 1.
        assertEquals("2", Steps.pref("PAGE_BOOK1"));
    }

    @Test
    public void bookViewShowsTheBundledBookAndEnablesArrowsByPage() {
        // No extras are passed, and the book comes with the app.
        Activity screen = open(BookViewActivity.class);
        PDFView pdf = (PDFView) view(screen, "book_view");
        assertTrue(pdf.getPageCount() > 1);
        // On page 0 the left arrow is disabled.
        assertFalse(view(screen, "leftArrow").isEnabled());
        StartApp.tap(screen, "rightArrow");
        assertEquals(1, pdf.getCurrentPage());
        assertTrue(view(screen, "leftArrow").isEnabled());
        while (pdf.getCurrentPage() < pdf.getPageCount() - 1) StartApp.tap(screen, "rightArrow");
        assertFalse(view(screen, "rightArrow").isEnabled());
        StartApp.tap(screen, "leftArrow");
        // One step back from the last page lands on the page before it.
        assertEquals(pdf.getPageCount() - 2, pdf.getCurrentPage());
    }

    @Test
    public void courseContentTabsListTheCourseAndABookOpensTheReader() {
        Steps.signIn();
        Activity screen = open(CourseContentActivity.class, "CCId", "2");
        // The test waits until both lists exist and hold four rows between them.
        waitFor(() -> view(screen, "exers_lv") != null && ((ListView) view(screen, "exers_lv")).getCount() + ((ListView) view(screen, "books_lv")).getCount() == 4);
        SmartTabLayout tabs = (SmartTabLayout) view(screen, "contents_pager_indicator");
        // The books tab comes first and the exercises tab second.
        assertEquals(screen.getString(R.string.the_books), ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.exers), ((TextView) tabs.getTabAt(1)).getText().toString());
        ListView books = (ListView) view(screen, "books_lv");
        assertEquals(2, books.getCount());
        assertEquals(2, ((ListView) view(screen, "exers_lv")).getCount());
        books.performItemClick(books.getChildAt(1), 1, 1);
        // peek leaves the Intent in place so that StartApp.next can still start it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("1", started.getStringExtra("laaaand"));
        assertEquals(BookReaderTrainers.class, StartApp.next().getClass());
        ListView exers = (ListView) view(screen, "exers_lv");
        exers.performItemClick(exers.getChildAt(1), 1, 1);
        // The exercise row starts its screen with book_id "22".
        assertEquals("22", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("book_id"));
    }

    @Test
    public void exercisesDashboardLoadsTotalsAndShowsTheAnswersReport() {
        Steps.signIn();
        Activity screen = open(ExercisesActivity.class);
        // The load fills preference 220, and the test waits for that.
        waitFor(() -> !Steps.pref("220").isEmpty());
        assertEquals("0", Steps.pref("220"));
        assertTrue(view(screen, "score_tv").isShown());
        assertEquals(exercisesDatabase.getMyTotalProgressSlash(), ((TextView) view(screen, "score_tv")).getText().toString());
        ListView rows = view(screen, "exercises_gv"); // the header, then a row each stored exercise
        // One header row, then one row for each stored exercise.
        assertEquals(1 + exercisesDatabase.getExercises().size(), rows.getCount());
        assertEquals(exercisesDatabase.getExercises().get(0).toString(), text(rows.getChildAt(1), R.id.exercise_name));
        StartApp.tap(screen, "show_report_btn");
        // The report button loads the course report page for id 1 over https.
        assertTrue(shadowOf((WebView) view(screen, "webview")).getLastLoadedUrl().matches("https://.*report/app-take-course.php\\?id=1"));
        StartApp.tap(screen, "share");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends text that ends with the same report page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("app-take-course.php?id=1"));
    }

    @Test
    public void aboutShowsUnderlinedCreditsAndItsFooterCloses() {
        Activity screen = open(AboutActivity.class);
        assertEquals(screen.getString(R.string.about_us), ((TextView) view(screen, "title_tv")).getText().toString());
        Spanned credit = (Spanned) ((TextView) view(screen, "author_name_tv")).getText();
        // The credit text carries exactly one underline span.
        assertEquals(1, credit.getSpans(0, credit.length(), UnderlineSpan.class).length);
        // Menu row 8 leads to the contact screen.
        assertEquals(ContactUsActivity.class.getName(), menuRow(screen, 8).getComponent().getClassName());
        StartApp.tap(screen, "footer");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void productsPageVerticallyAndTheOtherProductScreensOpen() {
        Activity screen = open(ProductsActivity.class);
        ViewPager pager = (ViewPager) view(screen, "prod_pager");
        // The products pager has four pages.
        assertEquals(4, pager.getAdapter().getCount());
        long t = SystemClock.uptimeMillis();
        int h = pager.getHeight();
        // A vertical drag: down at 80% of the height, five moves of 12% each 20 ms apart, then up
        // at 20%; this turns one page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h * 0.8f, 0));
        for (int i = 1; i <= 5; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, h * (0.8f - 0.12f * i), 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, h * 0.2f, 0));
        StartApp.run(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ContactUsActivity.class.getName(), menuRow(screen, 8).getComponent().getClassName());

        Activity simple = open(OurProductsSimple.class);
        assertEquals(screen.getString(R.string.our_products), ((TextView) view(simple, "title_tv")).getText().toString());
        // The instructions image's source is 320 px wide.
        assertEquals(320, ((SubsamplingScaleImageView) view(simple, "how_to_iv")).getSWidth());
        StartApp.tap(simple, "footer");
        assertTrue(simple.isFinishing());
    }
}

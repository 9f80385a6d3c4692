/*
 * Opens screens straight from Intents and drives them through whole flows: settings load and save,
 * tips into the pager player, the swiped card stack, sorting cards, and the previous-reports
 * screen. exercise() first writes each exercise to the local tables: its row, one tip, the score
 * bands and the questions. The players then read these by the id passed in the exerID extra.
 * Scores are checked on the result fragment that showResult reaches, and read back from
 * exercisesDatabase. Waits go through StartApp.run and waitFor, so the order of taps and waits
 * matters.
 */
package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.CardsSwipper.SwipeFlingAdapterView;
import com.altator.sweedan_trainers.activities.ExerciseTipsActivity;
import com.altator.sweedan_trainers.activities.HorizontalTestPlayActivity;
import com.altator.sweedan_trainers.activities.PreviousReports;
import com.altator.sweedan_trainers.activities.SettingsActivity;
import com.altator.sweedan_trainers.activities.TestPlayActivity;
import com.altator.sweedan_trainers.adapter.CardsPagerBaseAdapter;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.views.RTLCheckBox;
import com.altator.sweedan_trainers.views.TestingSeekBar;
import com.altator.sweedan_trainers.wrapper.ExerciseWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;
import com.altator.sweedan_trainers.wrapper.ResultWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J10 and J24-J29: the screens nothing starts, opened from their Intents, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MeasurementJobsTest extends Steps {
    /**
     * Two bands cover 0 to 2 and 3 to 6. The highest mark2, 6, is the total in every "من 6"
     * assertion below, and a score shows the evaluation and advice of the band whose range holds
     * it.
     */
    private static final String BANDS = "[{'id':'1','mark1':'0','mark2':'2','evaluation':'ضعيف','advice':'أعد'},"
            + "{'id':'2','mark1':'3','mark2':'6','evaluation':'ممتاز','advice':'أحسنت'}]";
    /**
     * Both questions are worth 2 for yes and 0 for no, so two yes answers score 4, which falls in
     * the second band.
     */
    private static final String YES_NO = "[{'id':'1','question':'سؤال 1','order':'1','if_true':'2','if_false':'0'},"
            + "{'id':'2','question':'سؤال 2','order':'2','if_true':'2','if_false':'0'}]";

    @Test
    public void settingsLoadAndTheFooterSavesThem() {
        Steps.signIn();
        Activity s = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // recreate returns the new activity, so s is reassigned and every later lookup goes to the
        // turned screen.
        s = recreate(s); // the save reads the pages shown after the turn
        ViewPager pager = s.findViewById(R.id.settings_pager);
        // The settings pager has two pages and opens on item 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Share loads checked, so the single click below turns it off.
        RTLCheckBox share = waitForSettings(s);
        assertTrue(share.isChecked());
        share.performClick();
        ViewGroup top = (ViewGroup) pager.getParent();
        // The footer is the last child of the pager's parent; the id check guards that layout
        // order before it is clicked.
        View footer = top.getChildAt(top.getChildCount() - 1);
        assertEquals(R.id.footer, footer.getId());
        footer.performClick();
        // Saving happens off the main flow, so the test waits until the temp preference holds
        // share_result as "0".
        waitFor(() -> Steps.pref("temp").contains("\"share_result\":\"0\""));
        s.finish();
        // A fresh screen loads the settings back, showing that the unchecked share and the checked
        // email setting were kept.
        s = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        assertFalse(waitForSettings(s).isChecked());
        assertTrue(((RTLCheckBox) s.findViewById(R.id.email_not)).isChecked());
    }

    @Test
    public void tipsStartTheYesNoPagerUpToResultAndDetails() {
        exercise("5", "yesorno", YES_NO);
        Activity tips = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), ExerciseTipsActivity.class).putExtra("excid", "5"));
        // The tips screen first shows the tip's title from exercise().
        assertEquals("نصيحة", text(tips, R.id.title_tv));
        StartApp.tap(tips, "skip_tv");
        // After skip, the title becomes the exercise name that exercise() builds from id 5.
        assertEquals("مقياس 5", text(tips, R.id.title_tv));
        StartApp.tap(tips, "start_button");
        // Start both finishes the tips screen and starts the horizontal player, which
        // StartApp.next returns.
        assertTrue(tips.isFinishing());
        Activity play = StartApp.next();
        assertEquals(HorizontalTestPlayActivity.class, play.getClass());
        ViewPager pager = play.findViewById(R.id.card_swipper);
        for (int i = 0; i < 2; i++) {
            // Each card is answered yes and then moved on with the down arrow; after the second
            // card the end page is reached.
            card(pager, i, R.id.testing_seek_bar, TestingSeekBar.class).setAnswer(QuestionAnswers.yes);
            StartApp.tap(play, "downArrow");
        }
        Fragment result = showResult(play);
        // Two yes answers at 2 each give 4 of 6.
        assertTrue(text(result.getView(), R.id.total_tv).startsWith("4 من 6"));
        // 4 * 100 / 6 is 66.67 and shows as 66, so the percentage is cut rather than rounded.
        assertEquals(66, ((DonutProgress) result.getView().findViewById(R.id.donut_progress)).getProgress());
        // 4 lies in the 3 to 6 band, so that band's evaluation and advice are shown.
        assertEquals("ممتاز", text(result.getView(), R.id.total_eval));
        assertEquals("أحسنت", text(result.getView(), R.id.advice_tv));
        // The score is also written to the exercise row.
        assertEquals(4, exercisesDatabase.getExerciseWithId("5").getResult());
        result.getView().findViewById(R.id.share_butt).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared text carries both the score and the band's evaluation.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("على علامة (4 من 6) وبتقييم (ممتاز)"));
        // The result's footer opens the details fragment; click waits 2000 ms for it.
        click(result.getView(), R.id.footer);
        Fragment det = ((FragmentActivity) play).getSupportFragmentManager().findFragmentById(R.id.det_fragment_holder);
        ViewPager tabs = det.getView().findViewById(R.id.details_pager);
        assertEquals(play.getString(R.string.correct_answers), tabs.getAdapter().getPageTitle(1));
        // The details list has one row for each of the two questions.
        assertEquals(2, ((StickyListHeadersListView) det.getView().findViewById(R.id.res_details_listview)).getCount());
        // The back control sits beside a footer in the same parent, and clicking that footer
        // closes the player.
        click((View) det.getView().findViewById(R.id.back_to_res).getParent(), R.id.footer);
        assertTrue(play.isFinishing());
        // the server's refresh of the course, whose num is not its id, keeps the local flags
        exercisesDatabase.insertOrUpdate((exercisesDatabase) new exercisesDatabase().fromMap(
                new Gson().fromJson("{'id':'5','num':'15','reports':'{\"reports\":[]}'}", Map.class)));
        // The refresh matches the row by id 5 although num is 15; the flag is checked after the
        // update so that a dropped flag would fail here.
        assertTrue(exercisesDatabase.getExerciseWithId("5").isReportDetailsAvailable());
    }

    @Test
    public void endPageWithAnUnansweredCardLeadsBackToIt() {
        exercise("5", "yesorno", YES_NO);
        Activity play = StartApp.open(play(HorizontalTestPlayActivity.class, "5", "yesorno"));
        ViewPager pager = play.findViewById(R.id.card_swipper);
        // The first card is passed over without an answer.
        StartApp.tap(play, "downArrow");
        card(pager, 1, R.id.testing_seek_bar, TestingSeekBar.class).setAnswer(QuestionAnswers.yes);
        StartApp.tap(play, "downArrow");
        // Reaching the end with a blank card opens a dialog titled didnt_answer_all in place of
        // the end page.
        assertEquals(play.getString(R.string.didnt_answer_all), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
        StartApp.tap(play, "finish_button");
        // The dialog's finish goes back to the unanswered card, item 0.
        assertEquals(0, pager.getCurrentItem());
        // The second card's answer, index 1, is already stored in the question table.
        assertEquals(QuestionAnswers.yes, QuestionWrapper.getQuestionForExercise("5").get(1).getUserAnswer());
    }

    /** Choice ج has no marks (check_3 blank), so it adds nothing wherever it is put. */
    @Test
    public void sortingCardsScoreTheDraggedOrder() {
        exercise("7", "srting", "[{'id':'1','question':'رتب','order':'1','selection_1':'أ','selection_2':'ب',"
                + "'selection_3':'ج','best_result':'{2,1,3}','check_1':'{1,2,0}','check_2':'{2,0,1}'}]");
        Activity play = StartApp.open(play(HorizontalTestPlayActivity.class, "7", "srting"));
        // The test waits for the card's list to lay out before touching its rows.
        StartApp.run(1000);
        ListView list = card((ViewPager) play.findViewById(R.id.card_swipper), 0, R.id.sort_choices_listview, ListView.class);
        // A press held for 1000 ms on the first row starts the drag; the move and release on the
        // second row drop it there.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        StartApp.run(1000);
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(1));
        StartApp.run(300);
        // The second row now shows the first choice numbered 2, so the order has changed.
        assertEquals("2. أ", ((TextView) list.getChildAt(1)).getText().toString());
        StartApp.tap(play, "downArrow");
        // The dragged order scores 4 of the bands' 6.
        assertTrue(text(showResult(play).getView(), R.id.total_tv).startsWith("4 من 6"));

        // bands with one- and two-digit marks: the result is out of the highest, 12; with no bands, out of 0
        exercise("8", "yesorno", YES_NO, "[{'id':'1','mark1':'2','mark2':'9'},{'id':'2','mark1':'10','mark2':'12'}]");
        // This exercise has an empty bands list.
        exercise("10", "yesorno", YES_NO, "[]");
        for (String id : new String[] {"8", "10"}) {
            play = StartApp.open(play(HorizontalTestPlayActivity.class, id, "yesorno"));
            for (int i = 0; i < 2; i++) {
                card((ViewPager) play.findViewById(R.id.card_swipper), i, R.id.testing_seek_bar, TestingSeekBar.class).setAnswer(QuestionAnswers.yes);
                StartApp.tap(play, "downArrow");
            }
            // With bands up to 12 the total reads 12, although as text "9" sorts after "12", so
            // the highest mark is taken as a number. With no bands the total is 0.
            assertTrue(text(showResult(play).getView(), R.id.total_tv).startsWith("4 من " + (id.equals("8") ? 12 : 0)));
        }
    }

    @Test
    public void swipedCardsScoreTheTickedChoicesAndTheDownArrowBringsACardBack() {
        exercise("6", "bultiblechs", "[{'id':'1','question':'اختر','order':'1','selection_1':'س','selection_2':'ص',"
                + "'selection_3':'ع','best_result':'{1,0,1}','check_1':'2','check_2':'-1','check_3':'1','not_check_3':'-1'}]");
        Activity play = StartApp.open(play(TestPlayActivity.class, "6", "bultiblechs"));
        // The test waits 1500 ms for the stack to lay out its top card.
        StartApp.run(1500);
        SwipeFlingAdapterView stack = play.findViewById(R.id.card_swipper);
        ListView choices = stack.getSelectedView().findViewById(R.id.multible_choices_listview);
        // The first and third choices are ticked.
        choices.getChildAt(0).performClick();
        choices.getChildAt(2).performClick();
        StartApp.tap(play, "upArrow");
        Fragment result = showResult(play);
        // 3 equals check_1 plus check_3, 2 + 1, the marks of the ticked choices, and it falls in
        // the 3 to 6 band.
        assertTrue(text(result.getView(), R.id.total_tv).startsWith("3 من 6"));
        assertEquals("ممتاز", text(result.getView(), R.id.total_eval));

        // yes/no cards in the stack: a slid card goes, and the down arrow brings it back
        exercise("5", "yesorno", YES_NO);
        play = StartApp.open(play(TestPlayActivity.class, "5", "yesorno"));
        StartApp.run(1500);
        SwipeFlingAdapterView yesNo = play.findViewById(R.id.card_swipper);
        ((TestingSeekBar) yesNo.getSelectedView().findViewById(R.id.testing_seek_bar)).setAnswer(QuestionAnswers.yes);
        // Up slides the answered top card away, which brings question 2 to the top.
        StartApp.tap(play, "upArrow");
        assertEquals("سؤال 2", text(yesNo.getSelectedView(), R.id.test_text));
        // Down puts the slid card back on top.
        StartApp.tap(play, "downArrow");
        assertEquals("سؤال 1", text(yesNo.getSelectedView(), R.id.test_text));

        // a card skipped before the opening jump to the first unanswered one: the jump still lands on it
        exercise("8", "yesorno", YES_NO.replace("}]", "},{'id':'3','question':'سؤال 3','order':'3','if_true':'2','if_false':'0'}]"));
        // Question 2, at index 1, is answered and stored before opening, so only questions 1 and 3
        // remain unanswered.
        QuestionWrapper answered = QuestionWrapper.getQuestionForExercise("8").get(1);
        answered.setUserAnswer(QuestionAnswers.yes);
        QuestionWrapper.update(answered, "8");
        play = StartApp.open(play(TestPlayActivity.class, "8", "yesorno"));
        // Up is clicked at once, before the 2500 ms wait, so it acts while the opening jump is
        // still pending.
        view(play, "upArrow").performClick();
        StartApp.run(2500);
        assertEquals("سؤال 3", text(((SwipeFlingAdapterView) view(play, "card_swipper")).getSelectedView(), R.id.test_text));

        // choice cards in the stack: the down arrow brings the swiped card back too
        exercise("7", "bultiblechs", "[{'id':'1','question':'اختر 1','order':'1','selection_1':'س','selection_2':'ص','selection_3':'ع',"
                + "'best_result':'{1,0,0}'},{'id':'2','question':'اختر 2','order':'2','selection_1':'س','selection_2':'ص',"
                + "'selection_3':'ع','best_result':'{0,1,0}'}]");
        play = StartApp.open(play(TestPlayActivity.class, "7", "bultiblechs"));
        StartApp.run(1500);
        SwipeFlingAdapterView multi = play.findViewById(R.id.card_swipper);
        // No choice is ticked on these cards; the arrows still move the card away and bring it
        // back.
        StartApp.tap(play, "upArrow");
        assertEquals("اختر 2", text(multi.getSelectedView(), R.id.test_text));
        StartApp.tap(play, "downArrow");
        assertEquals("اختر 1", text(multi.getSelectedView(), R.id.test_text));
    }

    @Test
    public void previousReportsListTriesAndShowAStoredResult() {
        exercise("9", "srting", "[{'id':'1','question':'رتب 1','order':'1','selection_1':'أ','selection_2':'ب',"
                + "'selection_3':'ج','best_result':'{2,3,1}'},{'id':'2','question':'رتب 2','order':'2','selection_1':'د',"
                + "'selection_2':'ه','selection_3':'و','best_result':'{3,1,2}'}]");
        // This screen takes the exercise id in the id extra, not in exerID.
        Activity rep = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), PreviousReports.class).putExtra("id", "9"));
        // times 3 from exercise() gives three tries left out of three.
        assertEquals("لديك 3 محاولة متبقية لحل التمرين، من أصل 3 محاولة قمت بشرائها.", text(rep, R.id.tries));
        ListView reports = rep.findViewById(R.id.reports_lv);
        // There is one row for each of the two entries in the reports string that exercise()
        // stores.
        assertEquals(2, reports.getCount());
        StartApp.tap(rep, "correct_answers");
        StickyListHeadersListView rows = ((FragmentActivity) rep).getSupportFragmentManager().findFragmentById(R.id.correct_holder).getView().findViewById(R.id.res_details_listview);
        // Two questions with three selections each give six rows.
        assertEquals(6, rows.getCount());
        // Row 3 is the second question's first row: its counting restarts at 1 and row 4 carries
        // that question's first selection.
        assertEquals("1", ((ResultWrapper) rows.getAdapter().getItem(3)).counting);
        assertEquals("د", ((ResultWrapper) rows.getAdapter().getItem(4)).question_text);
        // Back closes the correct-answers view so that the reports list takes clicks again.
        rep.onBackPressed();
        // Row 1 is the second report, whose exer_result is 2.
        reports.getChildAt(1).performClick();
        StartApp.run(1000);
        Fragment result = ((FragmentActivity) rep).getSupportFragmentManager().findFragmentById(R.id.report_holder);
        // 2 lies in the 0 to 2 band.
        assertTrue(text(result.getView(), R.id.total_tv).startsWith("2 من 6"));
        assertEquals("ضعيف", text(result.getView(), R.id.total_eval));
        assertEquals(0, exercisesDatabase.getExerciseWithId("9").getTries());
        rep = Steps.recreate(rep); // turned: the stored result shows again and is not saved as the score
        result = ((FragmentActivity) rep).getSupportFragmentManager().findFragmentById(R.id.report_holder);
        assertTrue(text(result.getView(), R.id.total_tv).startsWith("2 من 6"));
        // After the turn the row's result is still 0, so showing a past report did not store it as
        // the score.
        assertEquals(0, exercisesDatabase.getExerciseWithId("9").getResult());
    }

    /** Stores an exercise as the server hands it (not submitted), with one tip, the bands (up to 6) and its questions. */
    private static void exercise(String id, String type, String questions) {
        // Uses the two default bands, which total 6.
        exercise(id, type, questions, BANDS);
    }

    /** The same with these bands. */
    @SuppressWarnings("unchecked")
    private static void exercise(String id, String type, String questions, String bands) {
        Gson gson = new Gson();
        // These two past reports, with results 5 and 2, fill the previous-reports list.
        String reports = "{\"reports\":[{\"time\":\"1\",\"date\":\"2026-01-02\",\"exer_result\":\"5\"},{\"time\":\"2\",\"date\":\"2026-02-03\",\"exer_result\":\"2\"}]}";
        // num equals id here, flag is 0 and times is 3.
        Map<?, ?> row = gson.fromJson("{'id':'" + id + "','num':'" + id + "','name':'مقياس " + id + "','type':'" + type
                + "','flag':'0','times':'3'}", Map.class);
        ((Map<String, Object>) row).put("reports", reports);
        exercisesDatabase.insert((exercisesDatabase) new exercisesDatabase().fromMap(row));
        // The tip list, the questions and the bands are parsed from JSON and saved together under
        // the same id.
        ExerciseWrapper.saveExercise(gson.fromJson("[{'html':'<p>نصيحة</p>','title':'نصيحة','order':'1','type':'0'}]", ArrayList.class),
                gson.fromJson(questions, ArrayList.class), gson.fromJson(bands, ArrayList.class), id);
    }

    private static <T extends View> T card(ViewPager pager, int i, int id, Class<T> cls) {
        // Reads the view from the fragment that the pager adapter has registered at position i, so
        // that fragment must already have been created.
        return cls.cast(((CardsPagerBaseAdapter) pager.getAdapter()).getRegisteredFragment(i).getView().findViewById(id));
    }

    private static Intent play(Class<?> cls, String id, String type) {
        // The players read the exercise id from exerID and its type from exrtyp.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("exerID", id).putExtra("exrtyp", type);
    }

    /** From the end of the cards: the end screen's result button, then the confirm dialog's finish. */
    private static Fragment showResult(Activity play) {
        StartApp.tap(play, "show_res_btn");
        StartApp.tap(play, "finish_button");
        // The result fragment sits in under_fragment_holder.
        return ((FragmentActivity) play).getSupportFragmentManager().findFragmentById(R.id.under_fragment_holder);
    }

    private static RTLCheckBox waitForSettings(final Activity s) {
        // main_layout turns visible once the settings have loaded.
        waitFor(() -> s.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return s.findViewById(R.id.share);
    }

    private static void touch(View list, int action, View row) {
        long t = SystemClock.uptimeMillis();
        // The event lands 5 px inside the row's left edge at its vertical middle, with both the
        // down time and the event time set to now.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getLeft() + 5, row.getTop() + row.getHeight() / 2f, 0));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // The 2000 ms run lets the screen change that the click starts finish.
        StartApp.run(2000);
    }
}

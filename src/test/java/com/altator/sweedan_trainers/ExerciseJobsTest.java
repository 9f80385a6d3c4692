/*
 * Drives a course exercise through its screens against the test backend. A code on the course row
 * opens the tips screen, and its start button opens the yes/no and choice cards. Leaving or
 * finishing the cards posts answers that the backend keeps per user, course and answer_id; the
 * tests expect answer_id to be the card's position plus one, so cards 0, 1 and 2 arrive as 1, 2
 * and 3. Other tests read the report built from those answers, run SyncService directly for
 * answers not yet sent, and check ExerWrapper's scoring on hand-built questions. The static
 * BookYesNoCardsActivity.exers and the stored questions carry over between screens, so the order
 * of steps in each test matters.
 */
package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altator.sweedan_trainers.activities.BookExerciseHintActivity;
import com.altator.sweedan_trainers.activities.BookYesNoCardsActivity;
import com.altator.sweedan_trainers.activities.CoursesActivity;
import com.altator.sweedan_trainers.adapter.CardsPagerBaseAdapter;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.fragments.ExerReportFragment;
import com.altator.sweedan_trainers.fragments.ExerciseTipsFragment;
import com.altator.sweedan_trainers.fragments.QuestionsGridFragmentTrainers;
import com.altator.sweedan_trainers.fragments.TrainersDetailedResultFragment;
import com.altator.sweedan_trainers.sync_service.SyncService;
import com.altator.sweedan_trainers.views.RTLCheckBox;
import com.altator.sweedan_trainers.views.TestingSeekBar;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** J18, J21-J23, J49: the course exercise through the app's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseJobsTest extends Steps {
    @Test
    public void exerciseCodeOpensTheTipsOnTheLastPageThenTheCards() {
        // Only the first visit types the code; the second passes null because the unlocked course
        // no longer asks for it.
        Activity first = exercise(Steps.signIn(), "E-101");
        back(first); // the questions and tips are fetched again on the next visit
        Activity hint = exercise(StartApp.open(new Intent(first, CoursesActivity.class)), null);
        assertEquals(BookExerciseHintActivity.class, hint.getClass());
        ViewPager tips = view(hint, "tipsPager");
        assertEquals(2, tips.getAdapter().getCount());
        // There are two tips, and the screen opens on the last one, index 1.
        assertEquals(1, tips.getCurrentItem());
        assertEquals(2, ((ViewGroup) view(hint, "tipsIndicator")).getChildCount());
        assertTrue(page(tips, 1) instanceof ExerciseTipsFragment);
        assertEquals(3, ExerWrapper.getQuestionForExercise("1").size());
        StartApp.tap(hint, "start_exer");
        Activity cards = StartApp.next();
        assertEquals(BookYesNoCardsActivity.class, cards.getClass());
        assertEquals("Training the trainer", ((TextView) view(cards, "title_tv")).getText().toString());
        ViewPager pager = view(cards, "card_swipper");
        assertEquals(3, pager.getAdapter().getCount());
        // The pager and the page are each rotated, and together they must come to a multiple of
        // 360 so the card reads straight.
        assertEquals(0, (pager.getRotationY() + page(pager, 0).getView().getRotationY()) % 360, 0); // the pager turns its turned pages back
        // A third visit reuses the stored tips; fetching them again must not store them twice.
        ViewPager stored = view(exercise(StartApp.open(new Intent(cards, CoursesActivity.class)), null), "tipsPager");
        assertEquals(2, stored.getAdapter().getCount()); // the stored tips, each once
    }

    @Test
    public void cardsAreAnsweredMovedAndSentThenLeavingAsksFirst() {
        Activity cards = cards(Steps.signIn(), "E-101");
        ViewPager pager = view(cards, "card_swipper");
        // On card 0, 95 counts as yes; on card 1, 5 counts as no, which is the "0" read back
        // below.
        slide(pager, 95);
        StartApp.tap(cards, "downArrow");
        assertEquals(1, pager.getCurrentItem());
        slide(pager, 5);
        StartApp.tap(cards, "grid_icon");
        AdapterView<?> grid = view(cards, "questions_grid");
        assertNotNull(fragment(cards, QuestionsGridFragmentTrainers.class));
        // Grid position 2 jumps the pager to card 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        StartApp.run(1000);
        assertEquals(2, pager.getCurrentItem());
        ListView choices = (ListView) page(pager, 2).getView().findViewById(R.id.multible_choices_listview);
        // Three ticks against a limit of 2: the third, on choice 1, is refused with a toast and
        // stays unticked.
        choices.getChildAt(0).performClick();
        choices.getChildAt(2).performClick();
        choices.getChildAt(1).performClick();
        assertEquals(cards.getString(R.string.cannot_select_more_than) + " 2", ShadowToast.getTextOfLatestToast());
        assertTrue(((RTLCheckBox) choices.getChildAt(0)).isChecked() && !((RTLCheckBox) choices.getChildAt(1)).isChecked());
        StartApp.tap(cards, "upArrow");
        assertEquals(1, pager.getCurrentItem());
        // The up arrow sent card 2's answer, so all three have arrived; key 3 holds choices 0 and
        // 2 ticked and choice 1 not.
        Map<String, Map<String, String>> sent = sent("1", 3);
        assertTrue(sent.get("3").get("questions").startsWith("[\"1\",\"0\",\"1\",")); // the card the up arrow left
        assertEquals("1.0", sent.get("1").get("result"));
        // In the sent JSON, which begins ["0", index 2 is the first answer's digit, here the no
        // from card 1.
        assertEquals("0", sent.get("2").get("questions").substring(2, 3));
        assertEquals("2.0", sent.get("2").get("total_result"));

        // Back asks before leaving: finish_button in that prompt keeps the screen open, while
        // back_button after a second Back closes it.
        back(cards);
        StartApp.tap(cards, "finish_button");
        assertFalse(cards.isFinishing());
        back(cards);
        StartApp.tap(cards, "back_button");
        assertTrue(cards.isFinishing());

        BookYesNoCardsActivity.exers = null; // the process was ended, and Android brings the screen back
        // Reopened from its saved intent with no questions in memory, the screen must still be
        // able to finish.
        Activity restored = StartApp.open(cards.getIntent());
        restored.finish(); // what leaving it calls, as over the courses screen
        assertTrue(restored.isFinishing());
    }

    @Test
    public void endingTheExerciseSubmitsItAndTheCourseShowsItsScore() {
        Activity cards = cards(Steps.signIn(), "E-101");
        ViewPager pager = view(cards, "card_swipper");
        // Card 0 is set to no, then two down arrows reach card 2, where choices 0 and 2 are
        // ticked.
        slide(pager, 5);
        StartApp.tap(cards, "downArrow");
        StartApp.tap(cards, "downArrow");
        ListView choices = (ListView) page(pager, 2).getView().findViewById(R.id.multible_choices_listview);
        choices.getChildAt(0).performClick();
        choices.getChildAt(2).performClick();
        save(cards);
        // After save, finish_button submits the exercise and closes the screen.
        StartApp.tap(cards, "finish_button");
        assertTrue(cards.isFinishing());
        // Card 2 is sent with last_questions 1 and total 3.0, and the exercise is stored as one to
        // score, with 3.
        Map<String, String> last = sent("1", 3).get("3");
        assertEquals("1", last.get("last_questions"));
        assertEquals("3.0", last.get("total_result"));
        assertTrue(last.get("questions").startsWith("[\"1\",\"0\",\"1\","));
        assertTrue(exercisesDatabase.getExerciseWithId("1").shouldCalculate());
        assertEquals(3, exercisesDatabase.getExerciseWithId("1").getTrainerScore());
        Activity home = StartApp.open(new Intent(cards, CoursesActivity.class));
        // The courses row shows the 3 once the list has reloaded.
        waitFor(() -> "3".equals(text(row(home, 0), R.id.progress_place_holder)));

        // Saving the same exercise a second time shows a dialog, and the test matches part of its
        // text.
        save(cards(home, null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.desc_tv).contains("لن تدخل في المجموع العام"));
    }

    @Test
    public void theReportShowsMyAnswersAndTheCorrectOnes() {
        Activity home = Steps.signIn();
        Activity cards = cards(home, "E-101");
        // Card 0 is set to yes, so the report has a yes answer to show.
        slide(view(cards, "card_swipper"), 95);
        save(cards);
        StartApp.tap(cards, "finish_button");
        home = StartApp.open(new Intent(cards, CoursesActivity.class));
        pick(home, 0);
        StartApp.tap(home, "reps_btn");
        enter(home, "A-101");
        ExerReportFragment report = fragment(home, ExerReportFragment.class);
        report.getView().findViewById(R.id.show_answers_btn).performClick();
        StartApp.run(2000);
        TrainersDetailedResultFragment det = (TrainersDetailedResultFragment) report.getChildFragmentManager().findFragmentById(R.id.det_fragment_holder);
        ViewPager tabs = (ViewPager) det.getView().findViewById(R.id.details_pager);
        // The details pager shows the user's answers first and the correct ones second.
        assertEquals(home.getString(R.string.your_answers), tabs.getAdapter().getPageTitle(0));
        assertEquals(home.getString(R.string.correct_answers), tabs.getAdapter().getPageTitle(1));
        StickyListHeadersListView rows = (StickyListHeadersListView) page(tabs, 0).getView().findViewById(R.id.res_details_listview);
        assertEquals(3, rows.getAdapter().getCount());
        // Card 0 was answered yes, which the first row shows after the you_answered text.
        assertTrue(text(rows.getWrappedList().getChildAt(0), R.id.answer_desc_tv).contains(home.getString(R.string.you_answered) + "(✓)"));

        back(home); // Back closes the answers, then the report, then the home
        // The first Back removes only the details fragment from the report's child manager, the
        // second removes the report, and only the third finishes the home screen.
        assertNull(report.getChildFragmentManager().findFragmentById(R.id.det_fragment_holder));
        assertTrue(report.isAdded());
        back(home);
        assertFalse(report.isAdded());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());

        // turned while the answers show: the report, its score and the answers come back
        home = StartApp.open(new Intent(cards, CoursesActivity.class));
        pick(home, 0);
        StartApp.tap(home, "reps_btn");
        // The total is read before the recreation so it can be compared afterwards.
        String total = text(fragment(home, ExerReportFragment.class).getView(), R.id.total_tv);
        StartApp.tap(home, "show_answers_btn");
        // After the activity is recreated, the report and its details must come back with the same
        // total and all 3 rows.
        report = fragment(Steps.recreate(home), ExerReportFragment.class);
        assertEquals(total, text(report.getView(), R.id.total_tv));
        det = (TrainersDetailedResultFragment) report.getChildFragmentManager().findFragmentById(R.id.det_fragment_holder);
        rows = page((ViewPager) det.getView().findViewById(R.id.details_pager), 0).getView().findViewById(R.id.res_details_listview);
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void syncSendsUnsyncedAnswersOnce() throws Exception {
        Activity cards = cards(Steps.signIn(), "E-101");
        slide(view(cards, "card_swipper"), 95);
        back(cards);
        StartApp.tap(cards, "back_button");
        // Leaving the cards without finishing sends nothing.
        assertEquals(0, StartApp.server.answers("1", "1").size());
        // The service sends the stored answer and marks its status 1; the count checked after the
        // wait shows it was sent only once.
        sync();
        waitFor(() -> StartApp.server.answers("1", "1").size() == 1);
        waitFor(() -> "1".equals(ExerWrapper.getQuestionForExercise("1").get(0).getStatus()));
        assertEquals(1, StartApp.server.answers("1", "1").size());

        StartApp.stopBackend(); // offline, the "DONE" saved from that send is no answer
        // The second card is answered in memory, and with the backend down its status stays 0.
        ExerWrapper.getQuestionForExercise("1").get(1).setUserAnswer(QuestionAnswers.yes);
        sync();
        StartApp.run(1000);
        assertEquals("0", ExerWrapper.getQuestionForExercise("1").get(1).getStatus());
        StartApp.startBackend(); // a new server gets the unsent answer alone
        sync();
        waitFor(() -> "1".equals(ExerWrapper.getQuestionForExercise("1").get(1).getStatus()));
        assertEquals(1, StartApp.server.answers("1", "1").size());
        // The new server receives only that answer, answer_id 2 for card 1.
        assertEquals("2", StartApp.server.answers("1", "1").get(0).get("answer_id"));
    }

    /** ExerWrapper/ExerDetails scoring: yes/no by the better side (a tie is "no"), choices summed tick by tick. */
    @Test
    public void scoringRules() {
        // check1 of 1 against not_check_1 of 1 is a tie, so the correct answer is no.
        ExerWrapper tf = question("{\"isTF\":\"1\",\"check1\":\"1\",\"not_check_1\":\"1\"}");
        assertEquals(QuestionAnswers.no, tf.getCorrectAnswer());
        ExerWrapper mc = question("{\"isTF\":\"0\",\"option1\":\"a\",\"check1\":\"2\",\"not_check_1\":\"0\","
                + "\"option2\":\"b\",\"check2\":\"0\",\"not_check_2\":\"1\",\"option3\":\"\",\"check3\":\"5\"}");
        // option3 is empty, so only two choices count, while the limit stays 12, the length of the
        // answer string below.
        assertEquals(2, mc.getChoicesCount());
        assertEquals(12, mc.getLimit());
        // The expected numbers fit a choice giving its check value when ticked and its not_check
        // value when not: the best total is 2 plus 1, and with nothing ticked the user gets 0 plus
        // 1.
        assertEquals(3.0, mc.getTotalResult(), 0);
        assertEquals(1.0, mc.getUserResult(), 0);
        // Ticking choice 0 gives 2 plus 1, the best case, so the question counts as correct;
        // ticking choice 1 as well gives 2 plus 0.
        mc.setChecked(0, true);
        assertTrue(mc.isCorrect());
        mc.setChecked(1, true);
        assertEquals(2.0, mc.getUserResult(), 0);
        assertFalse(mc.isCorrect());
        // The answer string has all 12 slots, with 1 for each ticked choice.
        assertEquals("[\"1\",\"1\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"]", mc.getUserStringAnswer());
    }

    /** Swipes to the last card and taps its save button. */
    private static void save(Activity cards) {
        ((ViewPager) view(cards, "card_swipper")).setCurrentItem(2);
        // Lets the pager finish moving before the save button is tapped.
        StartApp.run(1000);
        StartApp.tap(cards, "save_button");
    }

    private static void back(Activity a) {
        a.onBackPressed();
        // Gives the Back handling and any prompt it opens time to run before the next step.
        StartApp.run(500);
    }

    private static ExerWrapper question(String details) {
        // ExerWrapper reads the question's details as one JSON string under the key name.
        return (ExerWrapper) new ExerWrapper().fromMap(Collections.singletonMap("name", details));
    }

    private static void sync() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sync runs only after checking that the emulated network is up, so an offline run comes
        // from a stopped backend and not from the device.
        assertTrue(cm.getActiveNetworkInfo().isConnected());
        // startCommand with flags 0 and start id 1 runs one sync pass, as a started service would.
        Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
    }

    /** The course row's exercise button, its code typed when asked, gives the tips screen. */
    private static Activity exercise(Activity home, String code) {
        pick(home, 0);
        StartApp.tap(home, "exer_btn");
        // A null code skips the typing, for a course already unlocked.
        if (code != null) {
            enter(home, code);
        }
        Activity hint = next();
        // The pager gets its adapter only once the tips are loaded, so this waits for them.
        waitFor(() -> ((ViewPager) view(hint, "tipsPager")).getAdapter() != null);
        return hint;
    }

    private static Activity cards(Activity home, String code) {
        Activity hint = exercise(home, code);
        StartApp.tap(hint, "start_exer");
        return StartApp.next();
    }

    /** Slides the current card's yes/no bar to that value and lets go. */
    private static void slide(ViewPager pager, int value) {
        // The plain SeekBar with id progress sits inside TestingSeekBar; setting it does nothing
        // until onStopTrackingTouch runs, as when a finger lifts.
        TestingSeekBar bar = (TestingSeekBar) page(pager, pager.getCurrentItem()).getView().findViewById(R.id.testing_seek_bar);
        SeekBar seek = (SeekBar) bar.findViewById(R.id.progress);
        seek.setProgress(value);
        bar.onStopTrackingTouch(seek);
    }

    private static Fragment page(ViewPager pager, int i) {
        // CardsPagerBaseAdapter keeps its live fragments by position; other adapters hand theirs
        // out through instantiateItem.
        return pager.getAdapter() instanceof CardsPagerBaseAdapter ? ((CardsPagerBaseAdapter) pager.getAdapter()).getRegisteredFragment(i)
                : (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    /** The answers the stand-in stored for the course, by answer_id, once it has n of them. */
    private static Map<String, Map<String, String>> sent(String course, int n) {
        // Polls until at least n answers arrive; in the map, a later answer with the same id
        // replaces an earlier one.
        waitFor(() -> StartApp.server.answers("1", course).size() >= n);
        Map<String, Map<String, String>> byId = new HashMap<>();
        for (Map<String, String> a : StartApp.server.answers("1", course)) byId.put(a.get("answer_id"), a);
        return byId;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // Returns the first support fragment of that class, or null if there is none.
            if (cls.isInstance(f)) return (T) f;
        }
        return null;
    }


}

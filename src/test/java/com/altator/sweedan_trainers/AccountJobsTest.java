package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.altator.sweedan_trainers.activities.CoursesActivity;
import com.altator.sweedan_trainers.activities.LoginActivity;
import com.altator.sweedan_trainers.activities.PersonalSettingsActivity;
import com.altator.sweedan_trainers.activities.TheLoginActivity;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** J4-J11: the account jobs through the app's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Steps {
    @Test
    public void signInSavesTheUserAndOpensTheCourses() {
        Steps.signIn();
        assertEquals("trainer-token", Steps.pref("token"));
        assertEquals("1", Steps.pref("ID"));
        assertEquals("trainer", Steps.pref("username"));
        assertEquals("Test Trainer", Steps.pref("fullName"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "usravtr1").exists());
    }

    @Test
    public void signInShakesEmptyFieldsAndRefusesAWrongPassword() throws Exception {
        Activity login = theLogin();
        // With both fields empty, each field gets an animation (the shake) instead of a request
        // being sent.
        login.findViewById(R.id.enter_btn).performClick();
        assertNotNull(login.findViewById(R.id.user_name_et).getAnimation());
        assertNotNull(login.findViewById(R.id.pass_et).getAnimation());
        Steps.type(login, "user_name_et", "trainer");
        Steps.type(login, "pass_et", "wrong");
        StartApp.tap(login, "enter_btn");
        // A wrong password shows its toast, starts no screen and leaves the token empty.
        assertEquals(login.getString(R.string.username_pass_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(StartApp.next());
        assertEquals("", Steps.pref("token"));
        StartApp.stopBackend(); // no answer: the spinner closes and the user may try again
        StartApp.tap(login, "enter_btn");
        // After the failed request no progress dialog is left open, and the offline toast is
        // shown.
        assertNull(dialog(login, UndeterminedProgressDialog.class));
        assertEquals(login.getString(R.string.your_offline), ShadowToast.getTextOfLatestToast());
        StartApp.startBackend();
    }

    @Test
    public void forgotPasswordSendsTheRequest() {
        Activity login = theLogin();
        StartApp.tap(login, "forgot_pass");
        // The forgot-password form is the latest dialog, and tap looks in a showing dialog first,
        // so finish_button is found there.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.field_et)).setText("trainer@example.com");
        StartApp.tap(login, "finish_button");
        assertFalse(dialog.isShowing());
        assertEquals(login.getString(R.string.forgot_msg), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> requests = StartApp.server.resetRequests();
        // The last recorded reset request carries the typed email.
        assertEquals("trainer@example.com", requests.get(requests.size() - 1).get("email"));
        assertEquals("1", requests.get(requests.size() - 1).get("user_id"));
    }

    @Test
    public void registerChecksTheFieldsInOrderAndRefusesATakenName() {
        StartApp.tap(Steps.toLogin(), "register_iv");
        Activity reg = StartApp.next();
        // The fields are filled in the order the form checks them: each round submits, expects the
        // toast for the first field still wrong, and then fills that field; in round 3 only the
        // confirmation is empty, which gives pass_conf_no_match.
        String[][] steps = {{"un_et", "trainer"}, {"pass_et", "pw"}, {"email_et", "t@example.com"}, {"pass_confirm_et", "pw"}};
        int[] toasts = {R.string.un_is_empty, R.string.pass_is_empty, R.string.email_is_empty, R.string.pass_conf_no_match};
        for (int i = 0; i < steps.length; i++) {
            assertEquals(reg.getString(toasts[i]), register(reg));
            // A refused submit leaves the pager on page 1, where register left it.
            assertEquals(1, ((ViewPager) reg.findViewById(R.id.register_viewpager)).getCurrentItem());
            Steps.type(reg, steps[i][0], steps[i][1]);
        }
        // With every field valid, the unticked box is refused next; once ticked, the name
        // "trainer" is refused as taken, and no screen opens.
        assertEquals(reg.getString(R.string.didnt_agree), register(reg));
        StartApp.tap(reg, "skip_intro_cb");
        assertEquals(reg.getString(R.string.duplic), register(reg));
        assertNull(StartApp.next());
    }

    @Test
    public void registerSavesTheUserLoadsTheCoursesAndOpensThem() {
        StartApp.tap(Steps.toLogin(), "register_iv");
        Activity reg = StartApp.next();
        Steps.type(reg, "un_et", "newbie");
        Steps.type(reg, "pass_et", "pw");
        Steps.type(reg, "pass_confirm_et", "pw");
        Steps.type(reg, "email_et", "newbie@example.com");
        StartApp.tap(reg, "skip_intro_cb");
        reg = recreate(reg); // the typed fields stay and are the ones read
        // The first footer tap moves to the page with the name and birth date, and the second one
        // submits.
        StartApp.tap(reg, "footer");
        Steps.type(reg, "full_name_et", "New Trainee");
        // Month 11 is December, so the field shows "24 - 12 - 1995" and the date is saved as
        // "1995-12-24".
        pickDate(reg, 1995, 11, 24);
        assertEquals("24 - 12 - 1995", text(reg, R.id.birthdate_et));
        StartApp.tap(reg, "footer");
        assertEquals(3, exercisesDatabase.getCount());
        assertEquals(CoursesActivity.class, StartApp.next().getClass());
        assertEquals("newbie", Steps.pref("username"));
        assertEquals("New Trainee", Steps.pref("fullName"));
        assertEquals("1995-12-24", Steps.pref("date"));
        assertFalse(Steps.pref("token").isEmpty());
    }

    @Test
    public void editProfileIsSavedAndShownAgain() {
        Activity settings = StartApp.open(menuRow(Steps.signIn(), 2));
        assertEquals(PersonalSettingsActivity.class, settings.getClass());
        assertEquals("3 - 5 - 1990", text(settings, R.id.birthdate_et));
        Steps.type(settings, "full_name_et", "Renamed Trainer");
        Steps.type(settings, "phone_et", "0511111111");
        // Month 0 is January, shown as "31 - 1 - 1991" and saved as "1991-1-31", without zero
        // padding.
        pickDate(settings, 1991, 0, 31);
        StartApp.tap(settings, "footer");
        assertEquals(settings.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertNull(menuRow(settings, 2));
        settings.finish();
        settings = StartApp.open(new Intent(settings, PersonalSettingsActivity.class));
        assertEquals("Renamed Trainer", text(settings, R.id.full_name_et));
        assertEquals("0511111111", text(settings, R.id.phone_et));
        assertEquals("31 - 1 - 1991", text(settings, R.id.birthdate_et));
        // Reopening the picker preselects the saved day; compareTo gives 0 only for the same day.
        assertEquals(0, openPicker(settings).getSelectedDay().compareTo(new MonthAdapter.CalendarDay(1991, 0, 31)));
        StartApp.tap(settings, "done_button");
        Steps.view(settings, "footer").performClick(); // saved again, and left before the answer comes
        settings.finish();
        // The stand-in kept them: a new sign-in brings them back.
        Activity login = StartApp.open(new Intent(settings, TheLoginActivity.class));
        Steps.type(login, "user_name_et", "trainer");
        Steps.type(login, "pass_et", "secret");
        StartApp.tap(login, "enter_btn");
        assertEquals("1991-1-31", Steps.pref("date"));
        assertEquals("Renamed Trainer", Steps.pref("fullName"));
    }

    @Test
    public void logoutForgetsTheUserAndClosesEveryScreen() {
        Activity home = Steps.signIn();
        Activity settings = StartApp.open(menuRow(home, 2));
        menuRow(settings, 9);
        // tap finds finish_button in the dialog on top if one is showing, and otherwise in the
        // activity.
        StartApp.tap(settings, "finish_button");
        assertEquals("", Steps.pref("token"));
        assertEquals("", Steps.pref("ID"));
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        int logouts = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.example.trainers.POWER.LOGOUT".equals(i.getAction())) logouts++;
        }
        // Logout sends exactly one broadcast with this action, which closes the open screens.
        assertEquals(1, logouts);
        assertEquals(LoginActivity.class, StartApp.next().getClass());

        StartApp.stopBackend(); // offline, the saved sign-in reply signs nobody in
        Activity login = StartApp.open(new Intent(settings, TheLoginActivity.class));
        Steps.type(login, "user_name_et", "anyone");
        Steps.type(login, "pass_et", "anything");
        StartApp.tap(login, "enter_btn");
        // Offline, no screen opens and the token stays empty.
        assertNull(StartApp.next());
        assertEquals("", Steps.pref("token"));
    }

    @Test
    public void facebookButtonOpensTheSdkLoginScreen() {
        Activity login = Steps.toLogin();
        // There are no Google Play services here, so the SDK's advertising-id lookup can't bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        StartApp.tap(login, "login_facebook_btn");
        // The started Intent is read directly instead of opened with next(), so FacebookActivity
        // is only checked, not run.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
    }

    private static Activity theLogin() {
        // login_btn is tapped on the screen Steps.toLogin reaches, and the screen it starts is
        // opened.
        StartApp.tap(Steps.toLogin(), "login_btn");
        return StartApp.next();
    }

    /** Moves from the register pager's first page to the last and submits there; gives the toast shown. */
    private static String register(Activity reg) {
        StartApp.tap(reg, "footer");
        StartApp.tap(reg, "footer");
        // Each tap runs the app for a while, so the latest toast is the one from the submit.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the birth date field and picks the day in the calendar dialog (month from 0). */
    private static void pickDate(Activity screen, int year, int month, int day) {
        // The day is set on the picker directly instead of by tapping the calendar, and
        // done_button then confirms it.
        openPicker(screen).onDayOfMonthSelected(year, month, day);
        StartApp.tap(screen, "done_button");
    }

    /** Taps the birth date field; gives the calendar dialog it opens. */
    private static CalendarDatePickerDialogFragment openPicker(Activity screen) {
        StartApp.tap(screen, "birthdate_et");
        // The picker is looked for among the child fragments of each of the activity's fragments,
        // only one level down, and null is returned when none is found.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof CalendarDatePickerDialogFragment) return (CalendarDatePickerDialogFragment) c;
            }
        }
        return null;
    }
}

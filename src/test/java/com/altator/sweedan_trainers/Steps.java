package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.activities.CoursesActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Steps the job tests share: a user's way through the app's own screens from its start, with a fresh backend stand-in for each test. */
public class Steps {
    @Before
    public void backend() throws Exception {
        StartApp.startBackend();
    }

    @After
    public void stopBackend() {
        StartApp.stopBackend();
    }

    /** From the app's start: intro skipped, then the login screen. */
    public static Activity toLogin() {
        StartApp.tap(StartApp.launch(true), "skip_intro_btn");
        return StartApp.next();
    }

    /** Types a text into the view with that id name. */
    public static void type(Activity screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }

    /** Signs in through LoginActivity and TheLoginActivity and gives the home screen. */
    public static Activity signIn(String user, String pass) {
        StartApp.tap(toLogin(), "login_btn");
        Activity login = StartApp.next();
        type(login, "user_name_et", user);
        type(login, "pass_et", pass);
        StartApp.tap(login, "enter_btn");
        Activity home = StartApp.next();
        assertEquals(CoursesActivity.class, home.getClass());
        return home;
    }

    /** Signs in as the backend stand-in's seeded user. */
    public static Activity signIn() {
        return signIn("trainer", "secret");
    }

    public static String pref(String key) {
        return PowerApp.get(RuntimeEnvironment.getApplication(), key);
    }

    /** Lets the app run until the condition holds (background requests take real time); fails after a minute. */
    public static void waitFor(Callable<Boolean> condition) {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; StartApp.run(200)) {
            try {
                if (condition.call()) return;
            } catch (Exception notYet) {
                // a view or a row that is not there yet
            }
        }
        fail("the app did not get there");
    }

    /** Waits for the screen the app starts and opens it. */
    public static Activity next() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return StartApp.next();
    }

    /** Opens the side menu when it is closed and taps its row; gives what the row started, or null. */
    public static Intent menuRow(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.sidemenu_list);
        if (!list.isShown()) StartApp.tap(screen, "sidemenu_icon");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        StartApp.run(2000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Turns the screen: Android makes the activity again from its saved state; gives the new one. */
    public static Activity recreate(Activity screen) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
        Activity again = controller.recreate().get();
        StartApp.run(1000);
        return again;
    }

    /** The courses list's row on the home screen; null or an exception while the list is not laid out. */
    public static View row(Activity home, int position) {
        return ((RecyclerView) home.findViewById(R.id.course_lv)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the course's row, once the list shows it, for its action picker. */
    public static void pick(Activity home, int position) {
        waitFor(() -> row(home, position) != null);
        row(home, position).performClick();
        StartApp.run(1000);
    }

    /** Types into the input dialog on top and taps its finish button. */
    public static void enter(Activity screen, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.field_et)).setText(text);
        StartApp.tap(screen, "finish_button");
    }

    /** The dialog fragment of that class shown last, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(Activity screen, Class<T> cls) {
        T top = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) top = (T) f;
        }
        return top;
    }

    /** The view with that id name on the screen. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity screen, String idName) {
        return (T) screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}

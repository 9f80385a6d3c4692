package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.altator.sweedan_trainers.activities.CoursesActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
        ((TextView) screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()))).setText(text);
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
}

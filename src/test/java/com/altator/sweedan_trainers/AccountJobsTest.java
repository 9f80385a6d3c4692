package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4-J11: the account jobs through the app's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @BeforeClass
    public static void backend() throws Exception {
        StartApp.startBackend();
    }

    @AfterClass
    public static void stop() {
        StartApp.stopBackend();
    }

    @Test
    public void signInSavesTheUserAndOpensTheCourses() {
        Steps.signIn();
        assertEquals("trainer-token", Steps.pref("token"));
        assertEquals("1", Steps.pref("ID"));
    }
}

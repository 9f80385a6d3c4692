/*
 * Checks where the app's launch path ends up. With the intro-skip flag and a token already saved,
 * the launch should land on the courses screen. If the permission request is refused, a second
 * launch should stay on Splash with the dark dialog showing. Both cases go through StartApp.launch
 * and read results from Robolectric shadows.
 */
package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.altator.sweedan_trainers.activities.CoursesActivity;
import com.altator.sweedan_trainers.activities.Splash;
import com.altator.sweedan_trainers.dialog.EmptyDialogDark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launch job, from the manifest's launcher through Splash's timeline. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Steps {
    @Test
    public void skippedIntroGoesToCoursesWithToken() {
        // Both values are saved before the launch, so they are already in place when the first
        // screen is chosen.
        PowerApp.save(RuntimeEnvironment.getApplication(), "skpintro", "1");
        PowerApp.save(RuntimeEnvironment.getApplication(), "token", "t1");
        assertEquals(CoursesActivity.class, StartApp.launch(true).getClass());
    }

    @Test
    public void refusedPermissionsShowTheDarkDialog() {
        Activity first = StartApp.launch(false); // the first launch asks Android for them
        // The request must hold at least two permissions, and the one at index 1 must be read
        // external storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[1]);
        Activity splash = StartApp.launch(false); // refused for good: only the settings are left
        assertEquals(Splash.class, splash.getClass());
        boolean shown = false;
        for (Fragment f : ((FragmentActivity) splash).getSupportFragmentManager().getFragments()) {
            // The OR keeps shown true once any showing EmptyDialogDark is found, whatever
            // fragments come after it.
            shown |= f instanceof EmptyDialogDark && ((DialogFragment) f).getDialog().isShowing();
        }
        assertTrue(shown);
    }
}

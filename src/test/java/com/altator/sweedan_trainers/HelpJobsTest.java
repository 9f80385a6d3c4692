/*
 * Covers the screens around the courses: the intro with its video and skip checkbox, and the
 * measurement idea document. It also covers the side menu, whose rows start activities, open
 * dialogs or return view intents, the policy and FAQ pages chosen by screen width, the tips image
 * and the contact form. Web views are checked by the last URL their Robolectric shadow loaded, and
 * asset pages also by opening the asset itself. The private helpers hold the checks the tests
 * share: one for the menu row of the screen already shown, and one for a form field left empty.
 */
package com.altator.sweedan_trainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altator.sweedan_trainers.activities.ContactUsActivity;
import com.altator.sweedan_trainers.activities.CoursesActivity;
import com.altator.sweedan_trainers.activities.IntroductionActivity;
import com.altator.sweedan_trainers.activities.LoginActivity;
import com.altator.sweedan_trainers.activities.PersonalSettingsActivity;
import com.altator.sweedan_trainers.dialog.FAQDialog;
import com.altator.sweedan_trainers.dialog.MeasurmentsIdeaDialog;
import com.altator.sweedan_trainers.dialog.TermsAndConditionsDialog;
import com.altator.sweedan_trainers.dialog.TipsDialog;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.dialog.VideoDialog;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.Map;

/** J2, J3, J40-J46: the intro, the side menu with its help screens, the tips and contact us. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest extends Steps {
    private static final String VIDEO = "https://www.youtube.com/embed/d_vO2bVbORw";

    @Test
    public void introShowsTheVideoAndTheSkipChoiceHolds() {
        Activity intro = StartApp.launch(true);
        assertEquals(IntroductionActivity.class, intro.getClass());
        assertEquals(VIDEO, url(intro.findViewById(R.id.video_fragment_container)));
        // Each tap flips the skpintro preference, and the third leaves it on, so the next launch
        // goes straight to sign-in.
        StartApp.tap(intro, "skip_intro_cb");
        assertEquals("1", Steps.pref("skpintro"));
        StartApp.tap(intro, "skip_intro_cb");
        assertEquals("0", Steps.pref("skpintro"));
        StartApp.tap(intro, "skip_intro_cb");
        StartApp.tap(intro, "skip_intro_btn");
        assertTrue(intro.isFinishing());
        assertEquals(LoginActivity.class, StartApp.next().getClass());
        assertEquals(LoginActivity.class, StartApp.launch(true).getClass());
    }

    @Test
    public void measurementIdeaShowsTheDocumentAndCloses() {
        Activity intro = StartApp.launch(true);
        StartApp.tap(intro, "measurement_idea_btn");
        DialogFragment d = dialog(intro, MeasurmentsIdeaDialog.class);
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url=http://files.example/wp-content/uploads/Training-Trainer.pdf",
                url(d.getView().findViewById(R.id.webview)));
        // close_button dismisses the dialog, and no fragment of its class is left.
        StartApp.tap(intro, "close_button");
        assertNull(dialog(intro, MeasurmentsIdeaDialog.class));
    }

    @Test
    public void sideMenuShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        // A small PNG is written to the app files as usravtr1 before sign-in, so that file exists
        // when the menu screens open.
        Bitmap avatar = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("usravtr1", 0)) {
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity home = Steps.signIn();
        StartApp.tap(home, "sidemenu_icon");
        assertTrue(home.findViewById(R.id.sidemenu_list).isShown());

        // Row 0 belongs to the home screen itself.
        ownRowDoesNothing(home, 0);
        // Rows 4 and 5 return view intents, which are checked by their data.
        assertEquals("https://www.youtube.com/playlist?list=PLJxQt3r3aUJNMFIeo3ERc6LXpzjUyylOf", menuRow(home, 4).getDataString());
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url=http://www.company.example/wp-content/uploads/Training-Trainer.pdf",
                menuRow(home, 5).getDataString());
        menuRow(home, 6);
        // Rows 6 and 7 open dialogs whose web views load the phone pages from the assets.
        page(dialog(home, TermsAndConditionsDialog.class), "file:///android_asset/html/sa-mobile.html");
        menuRow(home, 7);
        page(dialog(home, FAQDialog.class), "file:///android_asset/html/faq-mob.html");

        // Row 2 opens the settings screen, where row 2 is its own and row 0 leads back to the
        // courses.
        Activity settings = StartApp.open(menuRow(home, 2));
        assertEquals(PersonalSettingsActivity.class, settings.getClass());
        ownRowDoesNothing(settings, 2);
        assertEquals(CoursesActivity.class.getName(), menuRow(settings, 0).getComponent().getClassName());

        // Row 3 opens an activity, the video screen, despite the dialog in its class name.
        Activity video = StartApp.open(menuRow(home, 3));
        assertEquals(VideoDialog.class, video.getClass());
        assertEquals(VIDEO, url(video.findViewById(R.id.video_fragment_container)));
        ownRowDoesNothing(video, 3);
        StartApp.tap(video, "back");
        assertTrue(video.isFinishing());

        Activity contact = StartApp.open(menuRow(home, 8));
        assertEquals(ContactUsActivity.class, contact.getClass());
        ownRowDoesNothing(contact, 8);
        assertEquals("Test Trainer", text(contact, R.id.user_name));
        // The contact screen shows the user's name and a progress line with the counts 0 and 3.
        assertEquals("(0) تمرين محلول من أصل (3)", text(contact, R.id.progress_txt));
        assertNotNull(((ImageView) contact.findViewById(R.id.locker)).getDrawable());
        menuRow(contact, 7);
        assertNotNull(dialog(contact, FAQDialog.class));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void policyAndFaqShowTheTabletPagesOnAWideScreen() throws Exception {
        Activity intro = StartApp.launch(true);
        menuRow(intro, 6);
        // Under the wide-screen qualifier, both dialogs load the tablet pages instead.
        page(dialog(intro, TermsAndConditionsDialog.class), "file:///android_asset/html/sa-tab10.html");
        menuRow(intro, 7);
        page(dialog(intro, FAQDialog.class), "file:///android_asset/html/faq-tab10.html");
    }

    @Test
    public void infoIconShowsTheHowToTips() {
        Activity intro = StartApp.launch(true);
        StartApp.tap(intro, "info_iv");
        SubsamplingScaleImageView img = dialog(intro, TipsDialog.class).getView().findViewById(R.id.how_to_iv);
        waitFor(() -> img.getSWidth() > 0);
        // The shown image must be as wide as the asset file, decoded straight from the source
        // tree.
        assertEquals(BitmapFactory.decodeFile("src/main/assets/how_to.png").getWidth(), img.getSWidth());
    }

    @Test
    public void contactUsShakesMissingFieldsThenSendsTheMessage() throws Exception {
        Activity home = Steps.signIn();
        Activity contact = StartApp.open(menuRow(home, 8));
        // Mails are counted from here, so the failed checks can be shown to send nothing.
        int mails = StartApp.server.mails().size();
        // Each footer tap with a field still empty must shake that field: the title first, then
        // the message, then the reason.
        assertShakes(contact, R.id.message_title_et);
        Steps.type(contact, "message_title_et", "Price");
        assertShakes(contact, R.id.message_field);
        Steps.type(contact, "message_field", "For 20 trainees");
        assertShakes(contact, R.id.contact_reason);
        assertEquals(mails, StartApp.server.mails().size());

        StartApp.tap(contact, "contact_reason");
        // The reason's popup lists choices, and child 1 sets one text; a long press then offers a
        // list whose item 2 replaces it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup).getChildAt(1).performClick();
        assertEquals("ملاحظات أو مشاكل تقنية حول أداء التطبيق", text(contact, R.id.contact_reason));
        contact.findViewById(R.id.contact_reason).performLongClick();
        StartApp.run(500);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        StartApp.run(500);
        assertEquals("مشكلة في حساب المستخدم", text(contact, R.id.contact_reason));
        StartApp.stopBackend(); // offline, the screen stays: the saved sign-in reply is no answer
        // Offline, the screen neither finishes nor shows a progress dialog.
        StartApp.tap(contact, "footer");
        assertFalse(contact.isFinishing());
        assertNull(dialog(contact, UndeterminedProgressDialog.class));
        StartApp.startBackend();
        StartApp.tap(contact, "footer");
        waitFor(contact::isFinishing);
        // The one mail carries the reason, title, message and user id 1, under the field names the
        // backend receives.
        Map<String, String> mail = StartApp.server.mails().get(0);
        assertEquals("مشكلة في حساب المستخدم", mail.get("reson"));
        assertEquals("Price", mail.get("message_title"));
        assertEquals("For 20 trainees", mail.get("message"));
        assertEquals("1", mail.get("user_id"));
    }

    private static void ownRowDoesNothing(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.sidemenu_list);
        // getView builds the row fresh, so its background shows the pressed state that marks the
        // current screen.
        View own = list.getAdapter().getView(position, null, list);
        assertEquals(screen.getDrawable(R.drawable.side_menu_bg_pressed).getConstantState(), own.getBackground().getConstantState());
        int fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().size();
        // Tapping the screen's own row starts nothing and adds no fragment.
        assertNull(menuRow(screen, position));
        assertEquals(fragments, ((FragmentActivity) screen).getSupportFragmentManager().getFragments().size());
    }

    private static void assertShakes(Activity screen, int id) {
        screen.findViewById(R.id.footer).performClick();
        // The footer tap must have started an animation on the field; clearing it lets the next
        // check see a new one.
        assertNotNull(screen.findViewById(id).getAnimation());
        screen.findViewById(id).clearAnimation();
    }

    private static void page(DialogFragment d, String url) throws Exception {
        assertEquals(url, url(d.getView().findViewById(R.id.webview)));
        // Stripping the asset prefix leaves a path such as html/faq-mob.html, and opening it fails
        // if the page is not in the assets.
        RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length())).close();
        // Dismissing the dialog makes way for the next menu row's dialog.
        d.dismiss();
    }

    private static String url(View web) {
        // Robolectric's WebView shadow records the last URL loaded without rendering it.
        return shadowOf((WebView) web).getLastLoadedUrl();
    }
}

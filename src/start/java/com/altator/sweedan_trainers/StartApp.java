package com.altator.sweedan_trainers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The app's start under Robolectric, its host here: the backend stand-in runs on 127.0.0.1, the real
 * PowerApp and the manifest's launcher activity start, and the app goes on from screen to screen as a
 * phone would run it. For each screen it prints the activity's name and the texts shown, and writes a
 * PNG of it under target/screens/. -Dstart.taps=id1,id2 taps those views (by id name) on the screens
 * reached, as a user would. The tests drive the app through the same host steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static BackendServer server;
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static int shots;
    private static boolean showing;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("backend.url", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() {
        showing = true;
        Activity screen = launch(true);
        show(screen);
        String taps = System.getProperty("start.taps", "");
        for (String id : taps.split(",")) {
            if (id.trim().isEmpty()) continue;
            System.out.println("tap " + id.trim());
            tap(screen, id.trim());
            Activity next = next();
            if (next != null) screen = next;
            show(screen);
        }
    }

    /** Starts the launcher activity with its permissions granted (or refused) as the user would, and runs its timeline. */
    public static Activity launch(boolean grant) {
        screens.clear();
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (showing) show(screen);
        run(8000);
        Activity next = next();
        return next == null ? screen : next;
    }

    /** Opens the activity an Intent names, as Android would start it. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        if (!screens.isEmpty()) {
            ActivityController<? extends Activity> last = screens.get(screens.size() - 1);
            if (!last.get().isDestroyed()) {
                last.pause().stop();
                if (last.get().isFinishing()) last.destroy();
            }
        }
        // A device's package carries its signing certificate, which LoginActivity reads.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.signatures == null) info.signatures = new Signature[]{new Signature("0102")};
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            screens.add(controller);
            run(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity the app started last, or gives null when it started none. */
    public static Activity next() {
        Intent intent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) intent = i;
        }
        return intent == null ? null : open(intent);
    }

    /** Lets the app run for a while: the main looper's clock moves on, then its background work is waited for. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long end = System.currentTimeMillis() + 30000;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } while (appBusy() && System.currentTimeMillis() < end);
        // What the background work posted just before it ended.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** True while the app's own code runs on a thread other than the main one (a request, a download). */
    private static boolean appBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.altator.sweedan_trainers.")) return true;
            }
        }
        return false;
    }

    /** Taps the view with that id name in the dialog on top, or else in the activity, then lets the app run. */
    public static void tap(Activity screen, String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null) v = screen.findViewById(id);
        v.performClick();
        run(2000);
    }

    /** Prints the screen's name and the texts shown, and writes its PNG under target/screens. */
    public static void show(Activity screen) {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  (dialog)");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (root.getWidth() == 0) return;
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  png: " + png.getPath());
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}

/*
 * Drives one run of the app in Robolectric with native graphics, so that views really draw into a
 * bitmap. If the launcher starts another activity, that activity is taken as the registration
 * form: the server and regkey system properties fill it, it is submitted, and the launcher is
 * started again. The main looper is then pumped for "millis" milliseconds (5000 by default), and
 * each activity that gets started is followed in turn. The texts and a screenshot are taken from
 * the last activity, or from its dialog if one is showing.
 */
package syvario.vmp;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import syvario.vmp.app.ui.systeminitial.ActivityAppInitial;
import syvario.vmp.app.ui.systeminitial.ActivityRegistration;

/**
 * The host's part for a try of the app (README): starts the launcher activity under Robolectric,
 * registers with -Dserver and -Dregkey when the app asks for it, runs the main looper a while,
 * prints the texts on screen and saves a screenshot as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryApp {

    /**
     * Idles the main looper every 50 ms of wall time until ms has passed, so results that
     * background work posts back get handled.
     */
    private static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tryTheApp() throws Exception {
        Activity a = Robolectric.buildActivity(ActivityAppInitial.class).setup().get();
        // The start may come from the activity or from the application context, so both are
        // checked without consuming the intent.
        if (shadowOf(a).peekNextStartedActivity() != null || shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            a = AppTest.next(a);
            View root = a.getWindow().getDecorView();
            ((EditText) root.findViewById(1878).findViewById(971)).setText(System.getProperty("server", ""));
            ((EditText) root.findViewById(5671).findViewById(971)).setText(System.getProperty("regkey", ""));
            AppTest.button(root, 62).performClick();
            run(3000);
            // A fresh launcher is started after registration so that it runs with the registered
            // state.
            a = Robolectric.buildActivity(ActivityAppInitial.class).setup().get();
        }
        run(Long.getLong("millis", 5000));
        // Each started activity is built and pumped for a second, until no further start is
        // pending.
        while (shadowOf(a).peekNextStartedActivity() != null) {
            a = AppTest.next(a);
            run(1000);
        }
        View view = a.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is showing covers the activity, so the dialog's view is captured instead.
        if (dialog != null && dialog.isShowing()) {
            view = dialog.getWindow().getDecorView();
        }
        System.out.println("== " + a.getClass().getSimpleName() + "\n" + AppTest.texts(view));
        // Bitmap.createBitmap throws on a zero width or height, and a view that was never laid out
        // measures 0, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream o = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}

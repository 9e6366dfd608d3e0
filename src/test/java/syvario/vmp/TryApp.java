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

    /** The activity that the last one started, created as the system would, or null. */
    private static Activity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tryTheApp() throws Exception {
        Activity a = Robolectric.buildActivity(ActivityAppInitial.class).setup().get();
        Activity registration = started(a);
        if (registration instanceof ActivityRegistration) {
            a = registration;
            View root = a.getWindow().getDecorView();
            ((EditText) root.findViewById(1878).findViewById(971)).setText(System.getProperty("server", ""));
            ((EditText) root.findViewById(5671).findViewById(971)).setText(System.getProperty("regkey", ""));
            AppTest.button(root, 62).performClick();
            run(3000);
            a = Robolectric.buildActivity(ActivityAppInitial.class).setup().get();
        }
        run(Long.getLong("millis", 5000));
        for (Activity next = started(a); next != null; next = started(a)) {
            a = next;
            run(1000);
        }
        View view = a.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = dialog.getWindow().getDecorView();
        }
        System.out.println("== " + a.getClass().getSimpleName() + "\n" + AppTest.texts(view));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}

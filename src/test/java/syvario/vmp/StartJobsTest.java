package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import syvario.vmp.app.ui.main.ActivityAppMain;
import syvario.vmp.app.ui.systeminitial.ActivityAppInitial;
import syvario.vmp.app.ui.systeminitial.ActivityRegistration;

/** Jobs from the start: registration, initial load, main screen. */
public class StartJobsTest extends AppTest {

    private ActivityRegistration openRegistration() {
        ActivityAppInitial initial = Robolectric.buildActivity(ActivityAppInitial.class).setup().get();
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(ActivityRegistration.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityRegistration.class, next).setup().get();
    }

    private void fillAndRegister(ActivityRegistration a, String server, String key) {
        View root = a.getWindow().getDecorView();
        ((EditText) root.findViewById(1878).findViewById(971)).setText(server);
        ((EditText) root.findViewById(5671).findViewById(971)).setText(key);
        button(root, 62).performClick();
    }

    @Test
    public void registersFromTheFormAndLoadsTheInitialData() {
        ActivityRegistration a = openRegistration();
        fillAndRegister(a, server(), "ALICE-KEY");
        waitFor("registration", () -> a.isFinishing());
        assertEquals(server(), prefs().getServer());
        waitFor("initial data", () -> core().isInitialDataLoaded());
        assertEquals(1, prefs().getDeviceUserID());
        assertEquals("Alice", core().getContactsManager().getUser(1).getFirstName());
    }

    @Test
    public void aWrongKeyShowsTheServersRefusal() {
        ActivityRegistration a = openRegistration();
        fillAndRegister(a, server(), "NO-SUCH-KEY");
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid registration key", shadowOf(d).getMessage().toString());
        assertEquals("", prefs().getServer());
    }

    @Test
    public void anEmptyKeyGetsTheFormsOwnMessage() {
        ActivityRegistration a = openRegistration();
        fillAndRegister(a, server(), "");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_device_not_registered_invalid_value), shadowOf(d).getMessage().toString());
    }
}

/*
 * Sends alerts from a second device into the app's alarm handling and checks the result on the
 * Robolectric shadows of the notification manager, vibrator and main looper. Each scenario calls
 * alertFromBob, which creates the sending device, fills in the PASEND record shared with
 * AlertJobsTest and then calls pushNotify. The static helpers statusBar and vibrating read back
 * what the app produced. Scenarios then move the looper clock or tap the shown screens and check
 * the same shadows again.
 */
package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import syvario.vmp.app.ui.notification.ActivityNotificatiion;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;

/** Incoming items through the alarm rules: status bar, pop-up, vibration, remind later, Do Not Disturb, reading. */
public class AlarmRulesJobsTest extends AppTest {

    /**
     * Each alertFromBob call replaces this, so it names the device that sent the latest alert;
     * pushed(bob, ...) reads replies addressed to it.
     */
    Device bob;

    static List<Notification> statusBar() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    static boolean vibrating() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** Bob sends Alice an alert that asks for one of two responses; it arrives by polling. */
    void alertFromBob(String subject, boolean override) throws Exception {
        bob = new Device("BOB-KEY");
        // The body is "Now", the recipient user 1 and the response type M. When override is set,
        // the OverridePersonalAlarmSettings=Y line goes in by replacing the record's single EOR
        // marker, so it lands just before the terminator.
        bob.query("pasend", String.format(AlertJobsTest.PASEND, subject, "Now", "1", "M")
                .replace("EOR", override ? "OverridePersonalAlarmSettings=Y\r\nEOR" : "EOR"));
        pushNotify();
    }

    @Test
    public void anAlertIsPostedPlayedShownAndAnsweredFromThePopUp() throws Exception {
        AlertJobsTest.openAlerts();
        alertFromBob("Code Red", false);
        Activity popup = startedByCore(ActivityNotificatiion.class);
        assertTrue(screen(popup), screen(popup).contains("Subject: Code Red"));
        // For this M-type alert, the status bar text is the subject followed by "(response
        // required)".
        assertEquals("Code Red (response required)", shadowOf(statusBar().get(0)).getContentText().toString());
        assertTrue(vibrating());
        Notification lit = statusBar().get(0);
        // The LED must blink 300 ms on and 700 ms off with a non-zero colour; under Do Not Disturb
        // the scenario below expects ledOnMS of 0 instead.
        assertEquals(300, lit.ledOnMS);
        assertEquals(700, lit.ledOffMS);
        assertNotEquals(0, lit.ledARGB);

        // This pop-up control must close the pop-up, clear the notification, stop vibration and
        // then lead on to the alert in the list.
        tap(control(popup, 1, 2));
        assertTrue(popup.isFinishing());
        assertTrue(statusBar().isEmpty());
        assertFalse(vibrating());
        Activity received = next(startedByCore(ActivityInboxSent.class));
        assertTrue(screen(received), screen(received).contains("Subject: \nCode Red\n"));
        // The response row is located by its label text and clicked through its parent view.
        View response = find(received.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().contains("Response Require"));
        ((View) response.getParent()).performClick();
        Activity choices = next(received);
        item(choices, "ResponseItem", "Busy").performClick();
        Activity respond = next(choices);
        find(respond.getWindow().getDecorView(), EditText.class, e -> true).setText("In theatre");
        titleButtons(respond).get(1).performClick();
        // Bob receives the reply as a PALERTRCPSTAT record with Status R, and the typed text
        // arrives as ResponseComment.
        assertEquals("In theatre", pushed(bob, "PALERTRCPSTAT", r -> "R".equals(r.get("Status"))).get("ResponseComment"));
    }

    @Test
    public void remindLaterBringsThePopUpBackAfterTheSetTime() throws Exception {
        openMain("Pager");
        // A one-minute timeout means advancing the looper by 59 seconds is enough for the pop-up
        // to start again with vibration.
        prefs().setRemindLaterTimeoutMinutes(1);
        alertFromBob("Code Red", false);
        Activity popup = startedByCore(ActivityNotificatiion.class);
        tap(control(popup, 1, 0));
        assertTrue(popup.isFinishing());
        assertFalse(vibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Activity again = startedByCore(ActivityNotificatiion.class);
        assertTrue(screen(again), screen(again).contains("Subject: Code Red"));
        assertTrue(vibrating());
    }

    @Test
    public void doNotDisturbLeavesOnlyTheIconUnlessTheAlertOverridesIt() throws Exception {
        AlertJobsTest.openAlerts();
        // In silent mode, only the status bar entry appears: no vibration, ledOnMS 0 and no
        // started activity.
        prefs().setSilentMode(true);
        alertFromBob("Quiet", false);
        waitFor("the status bar", () -> !statusBar().isEmpty());
        // The extra looper second lets any delayed vibration or pop-up start before the negative
        // checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(vibrating());
        assertEquals(0, statusBar().get(0).ledOnMS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // An alert sent with the override flag breaks through silent mode and shows the pop-up
        // with vibration.
        alertFromBob("Fire", true);
        Activity popup = startedByCore(ActivityNotificatiion.class);
        assertTrue(screen(popup).contains("Subject: Fire"));
        assertTrue(vibrating());
        tap(control(popup, 1, 0));

        // With silent override also set, even an overriding alert stays quiet. The wait keys on
        // the new subject rather than on a non-empty status bar.
        prefs().setSilentOverride(true);
        alertFromBob("Fire again", true);
        waitFor("the status bar", () -> String.valueOf(shadowOf(statusBar().get(0)).getContentText()).startsWith("Fire again"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(vibrating());
    }

    @Test
    public void theStatusBarOpensTheAlertAndReadingItElsewhereCancelsIt() throws Exception {
        openMain("Pager");
        alertFromBob("Code Red", false);
        waitFor("the status bar", () -> !statusBar().isEmpty());
        // Sending the notification's content intent opens the alert list with the NewAlert extra
        // set, and the alert follows.
        statusBar().get(0).contentIntent.send();
        ActivityInboxSent inbox = startedByCore(ActivityInboxSent.class);
        assertTrue(inbox.getIntent().getBooleanExtra("NewAlert", false));
        assertTrue(screen(next(inbox)).contains("Code Red"));

        // Opening the second alert from the list must remove its status bar notification.
        alertFromBob("Code Blue", false);
        waitFor("the status bar", () -> String.valueOf(shadowOf(statusBar().get(0)).getContentText()).startsWith("Code Blue"));
        tapRow(inbox, "Code Blue");
        next(inbox);
        waitFor("the notification to go", () -> statusBar().isEmpty());
    }
}

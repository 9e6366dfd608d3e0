/*
 * Exercises the app from first start against the server that the shared test base provides. It
 * covers registration from the form and from a view intent, the refusal of bad keys, and the main
 * screen's app list, badges and licence handling. It also covers do-not-disturb, the log view,
 * starting on boot, pushed server events and the device-admin password policy. Work that goes
 * through the server is awaited with waitFor, and a second Device stands in for another user where
 * one is needed.
 */
package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.logview.ActivityLogView;
import syvario.vmp.app.ui.main.ActivityAppMain;
import syvario.vmp.app.ui.main.NotificationsGroupLayout;
import syvario.vmp.core.app.CoreDeviceAdminReceiver;
import syvario.vmp.core.app.CoreReceiver;
import syvario.vmp.core.app.CoreService;
import syvario.vmp.app.ui.systeminitial.ActivityAppInitial;
import syvario.vmp.app.ui.systeminitial.ActivityRegistration;

/** Jobs from the start: registration, initial load, main screen. */
public class StartJobsTest extends AppTest {

    /**
     * On a fresh install the initial activity must start registration; the built registration
     * activity receives that same intent.
     */
    private ActivityRegistration openRegistration() {
        ActivityAppInitial initial = Robolectric.buildActivity(ActivityAppInitial.class).setup().get();
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(ActivityRegistration.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityRegistration.class, next).setup().get();
    }

    /**
     * Both fields share the inner id 971, so the outer lookup is what tells the server field from
     * the key field.
     */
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
        // Registration is asynchronous, and the activity finishing is the sign that it succeeded.
        waitFor("registration", () -> a.isFinishing());
        assertEquals(server(), prefs().getServer());
        // Initial data loads after registration. User id 1 and the name Alice come from the
        // server's data for ALICE-KEY.
        waitFor("initial data", () -> core().isInitialDataLoaded());
        assertEquals(1, prefs().getDeviceUserID());
        assertEquals("Alice", core().getContactsManager().getUser(1).getFirstName());
    }

    @Test
    public void aRegistrationLinkFillsTheFormAndRegistersOnYes() {
        // The server and regkey query parameters fill the form. The activity asks before
        // registering, and the positive button below confirms.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://register.vmp/?server=" + server() + "&regkey=ALICE-KEY"));
        link.setClassName("syvario.vmp", ActivityRegistration.class.getName());
        ActivityRegistration a = Robolectric.buildActivity(ActivityRegistration.class, link).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.msg_device_registration_ask), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("registration", () -> a.isFinishing());
        assertEquals(server(), prefs().getServer());
    }

    @Test
    public void aWrongKeyShowsTheServersRefusal() {
        ActivityRegistration a = openRegistration();
        fillAndRegister(a, server(), "NO-SUCH-KEY");
        // ProgressDialog is a subclass of AlertDialog and can be the latest dialog while the
        // request runs, so it is skipped until the refusal appears.
        waitFor("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid registration key", shadowOf(d).getMessage().toString());
        // A refused key leaves the server preference empty.
        assertEquals("", prefs().getServer());
    }

    @Test
    public void anEmptyKeyGetsTheFormsOwnMessage() {
        ActivityRegistration a = openRegistration();
        // An empty key is refused before any request, so the dialog exists at once and no wait is
        // needed.
        fillAndRegister(a, server(), "");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.msg_device_not_registered_invalid_value), shadowOf(d).getMessage().toString());
    }

    @Test
    public void theMainScreenListsTheLicensedAppsAndTheirBadges() throws Exception {
        ActivityAppMain main = openMain("Pager,Chat,Contacts,Documents,MassMessenger");
        String shown = screen(main);
        // Licence names and displayed labels differ: Pager shows as Alert, Documents as Content
        // and MassMessenger as Notify. The trailing newline matches whole lines.
        for (String app : new String[] {"Alert", "Chat", "Contacts", "Notify", "Content"}) {
            assertTrue(shown, shown.contains(app + "\n"));
        }
        Device bob = new Device("BOB-KEY");
        // Bob sends an alert to user 1 with no distribution list; pushNotify then makes Alice's
        // device fetch it.
        bob.query("pasend", "$REC_TYPE=PAGINGALERTOUT\r\nSubject=Hi\r\nBody=Hello\r\nUsers=1\r\nDL=\r\nSeverity=1\r\nResponseType=N\r\nEOR\r\n");
        pushNotify();
        waitFor("the new alert", () -> prefs().getNewPagingAlertsCount() == 1);
        // Focus is given again so the main screen rebuilds its rows and shows the count "Alert
        // (1)".
        main.onWindowFocusChanged(true);
        assertTrue(screen(main), screen(main).contains("Alert (1)"));

        // Dropping Pager from the licence turns off alerting at once; the Alert row is gone only
        // after the main looper has run.
        license("Chat,Contacts,Documents,MassMessenger");
        assertFalse(core().getUIManager().isAlertable());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen(main), screen(main).contains("Alert"));
    }

    @Test
    public void withNoLicenceTheMainScreenSaysSoAndCloses() throws Exception {
        // The device is registered without going through openMain, and the main screen then
        // reports the missing licence in a dialog.
        register("ALICE-KEY");
        ActivityAppMain main = Robolectric.buildActivity(ActivityAppMain.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("User does not have a license"));
        assertFalse(core().getUIManager().isAlertable());
    }

    @Test
    public void doNotDisturbIsSavedAndShownOnTheMainScreen() throws Exception {
        ActivityAppMain main = openMain("Pager,Chat");
        find(main.getWindow().getDecorView(), NotificationsGroupLayout.class, g -> true).performClick();
        Activity dnd = next(main);
        find(dnd.getWindow().getDecorView(), SyvarioCheckBox.class, c -> true).performClick();
        // The back key is what saves do-not-disturb, with override left off; a newly built main
        // screen then shows it as ON.
        dnd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(prefs().getSilentMode());
        assertFalse(prefs().getSilentOverride());
        assertTrue(screen(Robolectric.buildActivity(ActivityAppMain.class).setup().get()).contains("Do Not Disturb: ON"));
    }

    @Test
    public void threeTapsOnATitleShowTheLog() throws Exception {
        ActivityAppMain main = openMain("Pager,Chat");
        SyvarioTitleBar title = find(main.getWindow().getDecorView(), SyvarioTitleBar.class, t -> true);
        // It takes three clicks on the title bar to start the log view. "CONTACTS LOADED" in the
        // log comes from the initial load.
        title.performClick();
        title.performClick();
        title.performClick();
        Activity log = next(main);
        assertTrue(log instanceof ActivityLogView);
        assertTrue(screen(log), screen(log).contains("CONTACTS LOADED"));
    }

    @Test
    public void bootStartsTheCoreService() {
        new CoreReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CoreService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pollingBringsQueuedItemsAndAcknowledgesThem() throws Exception {
        register("ALICE-KEY");
        // The server queues an on-call change to MONITOR for user 1 in list 10; once fetched, the
        // list's status reads 2.
        serverEvent("/admin/oncall?user=1&dl=10&status=MONITOR");
        pushNotify();
        waitFor("the on-call change", () -> core().getContactsManager().getDistList(10).getOnCallStatus() == 2);
        // Using the app's own device id, getpushdata is queried from the server's side until it
        // returns one record.
        Device me = new Device(null, prefs().getDeviceID());
        waitFor("the acknowledgement", () -> me.query("getpushdata", null).size() == 1);
    }

    @Test
    public void theServersWipeRequestUnregistersTheDevice() throws Exception {
        register("ALICE-KEY");
        serverEvent("/admin/wipe?user=1");
        notifyPush();
        // Both the server and the device id must be empty before the device counts as
        // unregistered.
        waitFor("the wipe", () -> prefs().getServer().isEmpty() && prefs().getDeviceID().isEmpty());
    }

    @Test
    public void enablingDeviceAdminAppliesThePasswordPolicy() throws Exception {
        register("ALICE-KEY");
        serverEvent("/admin/push?user=1&type=SYSOPTION&Id=ForceDevicePassword&Value=Y");
        // Both options arrive with one push, but only ForceDevicePassword is awaited.
        serverEvent("/admin/push?user=1&type=SYSOPTION&Id=DevicePassword.MinLength&Value=6");
        pushNotify();
        waitFor("the options", () -> prefs().getForceDevicePassword());
        ComponentName admin = new ComponentName(RuntimeEnvironment.getApplication(), CoreDeviceAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is made active on the shadow so that onEnabled can apply the policy; a length
        // of 6 comes from the MinLength option.
        shadowOf(dpm).setActiveAdmin(admin);
        new CoreDeviceAdminReceiver().onEnabled(RuntimeEnvironment.getApplication(), new Intent());
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
    }
}

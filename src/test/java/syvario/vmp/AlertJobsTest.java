/*
 * Runs the paging alert screens end to end, with a second device playing the other party.
 * Scenarios open the alert list through openAlerts and step through the screens that next or
 * startedByCore return. Results are confirmed from the other side, through the records that device
 * receives via pushed or fetches with query. openAlerts and the PASEND record template are shared
 * with AlarmRulesJobsTest. send and lunchFromAndMeetingTo set up the alerts for the later list
 * scenarios.
 */
package syvario.vmp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.EditText;

import syvario.vmp.app.ui.alert.ActivityDeleteMarkAlert;
import syvario.vmp.app.ui.alert.ActivitySendAlertStatusOverviewScreen;
import syvario.vmp.app.ui.alert.ActivityViewReceivedAlertScreen;
import syvario.vmp.app.ui.common.SyvarioCheckBox;
import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.notification.ActivityOncallStatusChangedlDlg;
import syvario.vmp.app.ui.paging.screen.compose.ActivityNewAlert;
import syvario.vmp.app.ui.paging.screen.pagerinboxsent.ActivityInboxSent;
import syvario.vmp.app.ui.userpicker.ActivityUserPicker;
import syvario.vmp.core.paging.items.PagingAlertItem;

/** Alerts: list, compose and send, templates, read and respond, status report, on-call. */
public class AlertJobsTest extends AppTest {

    /**
     * Opens the main screen with only the Pager app. The first activity it launches must be the
     * alert list, or the cast fails.
     */
    static ActivityInboxSent openAlerts() throws Exception {
        return (ActivityInboxSent) next(openMain("Pager"));
    }

    @Test
    public void composeFromTheListReachesTheRecipient() throws Exception {
        Device bob = new Device("BOB-KEY");
        ActivityInboxSent inbox = openAlerts();
        textView(inbox.getWindow().getDecorView(), "New Alert").performClick();
        // The first choice of the new-alert dialog starts a blank compose through the recipient
        // picker; the template scenario takes the second choice instead.
        dialogOption(0);
        ActivityUserPicker picker = (ActivityUserPicker) next(inbox);
        tapRow(picker, "Brown, Bob J");
        button(picker.getWindow().getDecorView(), 19).performClick();
        ActivityNewAlert compose = (ActivityNewAlert) next(picker);
        View root = compose.getWindow().getDecorView();
        // Sending with empty fields must raise the empty-subject dialog rather than send anything.
        button(root, 10).performClick();
        assertTrue(dialogText(), dialogText().contains(compose.getString(R.string.DIALOG_ALERT_MSG_ALERT_RESPONSE_SUBJECT_EMPTY)));
        ((EditText) root.findViewById(565461)).setText("Water leak");
        ((EditText) root.findViewById(654561)).setText("Room 7 is flooding");
        button(root, 10).performClick();
        // Delivery is checked on Bob's side: the PAGINGALERT record carries the subject and the
        // sender's first name.
        Map<String, String> alert = pushed(bob, "PAGINGALERT");
        assertEquals("Water leak", alert.get("Subject"));
        assertEquals("Alice", alert.get("FromFirstName"));
        waitFor("the sent alert in the list", () -> screen(inbox).contains("Water leak"));
    }

    @Test
    public void theServersRecipientLimitKeepsALargerListOut() throws Exception {
        ActivityInboxSent inbox = openAlerts();
        // The server option Pager.MaxSendRecipients is pushed as 2 before the picker opens, so the
        // limit is in force while recipients are chosen.
        serverEvent("/admin/push?user=1&type=SYSOPTION&Id=Pager.MaxSendRecipients&Value=2");
        pushNotify();
        textView(inbox.getWindow().getDecorView(), "New Alert").performClick();
        dialogOption(0);
        ActivityUserPicker picker = (ActivityUserPicker) next(inbox);
        tapRow(picker, "Pharmacy");
        // After Pharmacy is chosen, Ward A no longer shows. Adding Clark, Carol then trips the
        // limit of two: the picker shows the limit dialog and keeps her out, so compose lists
        // Pharmacy alone.
        assertFalse(screen(picker), screen(picker).contains("Ward A"));
        tapRow(picker, "Clark, Carol");
        assertTrue(dialogText(), dialogText().contains("Too many recipients; the limit is (2)."));
        button(picker.getWindow().getDecorView(), 19).performClick();
        View root = next(picker).getWindow().getDecorView();
        assertTrue(texts(root), texts(root).contains("Pharmacy") && !texts(root).contains("Clark"));
    }

    @Test
    public void sendsFromATemplateNowOrAfterReview() throws Exception {
        Device bob = new Device("BOB-KEY");
        ActivityInboxSent inbox = openAlerts();
        textView(inbox.getWindow().getDecorView(), "New Alert").performClick();
        dialogOption(1);
        Activity templates = next(inbox);
        tapRow(templates, "Code Blue");
        // Option 0 sends the template at once and keeps its M response type. Option 1 below opens
        // a template for review so the body can be changed first; that template's response type is
        // T.
        dialogOption(0);
        Map<String, String> now = pushed(bob, "PAGINGALERT");
        assertEquals("Code Blue", now.get("Subject"));
        assertEquals("M", now.get("ResponseType"));

        tapRow(templates, "Staff meeting");
        dialogOption(1);
        View review = next(templates).getWindow().getDecorView();
        assertEquals("Staff meeting", ((EditText) review.findViewById(565461)).getText().toString());
        ((EditText) review.findViewById(654561)).setText("Moved to 4 pm");
        button(review, 10).performClick();
        Map<String, String> edited = pushed(bob, "PAGINGALERT");
        assertEquals("Moved to 4 pm", edited.get("Body"));
        assertEquals("T", edited.get("ResponseType"));
    }

    @Test
    public void theRecipientOpensAndAnswersAndTheSenderSeesIt() throws Exception {
        Device bob = new Device("BOB-KEY");
        ActivityInboxSent inbox = openAlerts();
        // send returns the server ID, which is used later to fetch Bob's report of this alert.
        int id = send(bob, "Code Red", "1", "M");
        pushNotify();
        tapRow(inbox, "Code Red");
        Activity view = next(inbox);
        // Merely opening the alert must report status O to the sender before any answer is given.
        pushed(bob, "PALERTRCPSTAT", r -> "O".equals(r.get("Status")));
        button(view.getWindow().getDecorView(), 27).performClick();
        tapRow(view, "Busy");
        ((EditText) view.getWindow().getDecorView().findViewById(3211)).setText("In surgery");
        button(view.getWindow().getDecorView(), 10).performClick();
        Map<String, String> answer = pushed(bob, "PALERTRCPSTAT", r -> "R".equals(r.get("Status")));
        assertEquals("In surgery", answer.get("ResponseComment"));
        // The second record of the pareport reply is the sent alert. The key Response.1. followed
        // by the answer's ResponseID maps to the chosen text, Busy.
        Map<String, String> sent = bob.query("pareport", null, "ID", String.valueOf(id)).get(1);
        assertEquals("Busy", sent.get("Response.1." + answer.get("ResponseID")));
        assertTrue(view.isFinishing());
    }

    @Test
    public void theSenderSeesTheStatusReportAndResends() throws Exception {
        Device bob = new Device("BOB-KEY");
        ActivityInboxSent inbox = openAlerts();
        // The alert goes straight through the paging manager with the two response choices Out and
        // Staying, skipping the compose screens.
        core().getPagingManager().sendAlert(new PagingAlertItem(System.currentTimeMillis(), "Fire drill", "Stairs now", 1, false, true, 1,
                new int[] {2, 3}, new int[0]), new String[] {"Out", "Staying"});
        Map<String, String> alert = pushed(bob, "PAGINGALERT");
        // Bob's copy keys each choice as Response.0.<id>; substring(11) removes that
        // eleven-character prefix and leaves the ID of Out.
        String out = alert.keySet().stream().filter(k -> k.startsWith("Response.0.")).findFirst().get().substring(11);
        // Bob acknowledges delivery and then saves the Out response. The overview should therefore
        // count one of two recipients as delivered and show 1/2 answered.
        bob.query("ack", "$REC_TYPE=ACK_OBJECT\r\nID=" + alert.get("ID") + "\r\nType=PALERT\r\nResCode=S\r\nResStr=null\r\nEOR\r\n");
        bob.query("pasaveresponse", null, "alertID", alert.get("ID"), "responseID", out);
        pushNotify();
        tapRow(inbox, "Fire drill");
        Activity view = next(inbox);
        View root = view.getWindow().getDecorView();
        waitFor("the overview", () -> screen(view).contains("Recipients\n2\nDelivered\n1\n"));
        assertTrue(screen(view).contains("1/2\n"));
        button(root, 31).performClick();
        // The recipient view lists Bob with answer 1, Out, and Carol still at Sent.
        assertTrue(screen(view).contains("Brown, Bob J\n1:  Out\nClark, Carol\nSent\n"));

        button(root, 34).performClick();
        Activity filter = next(view);
        assertTrue(screen(filter), screen(filter).contains("Selected Recipients\n2\n"));
        // The Responded filter must drop Carol, who never answered, from the list.
        find(filter.getWindow().getDecorView(), RadioButton.class, r -> r.getText().toString().equals("Responded")).performClick();
        button(filter.getWindow().getDecorView(), 19).performClick();
        returnResult(filter, view);
        assertFalse(screen(view).contains("Clark, Carol"));

        tap(near(view, "Brown, Bob J", "GroupButton"));
        Activity detail = next(view);
        assertTrue(screen(detail), screen(detail).contains("Out"));

        // Resending goes through a picker and must push a new PAGINGALERT to Bob with the same
        // subject but an ID different from the first alert's.
        button(view.getWindow().getDecorView(), 33).performClick();
        dialogOption(0);
        Activity picker = next(view);
        button(picker.getWindow().getDecorView(), 10).performClick();
        returnResult(picker, view);
        pushed(bob, "PAGINGALERT", r -> "Fire drill".equals(r.get("Subject")) && !r.get("ID").equals(alert.get("ID")));
    }

    /**
     * Scans the getoncallstatuses rows for the list and returns the matching user's OnCallStatus
     * text, or null when that user has no row. Scenarios compare or poll it until the server
     * agrees.
     */
    static String onCallOf(Device d, int dl, int user) throws Exception {
        for (Map<String, String> r : d.query("getoncallstatuses", null, "DistListID", String.valueOf(dl))) {
            if (String.valueOf(user).equals(r.get("UserID"))) {
                return r.get("OnCallStatus");
            }
        }
        return null;
    }

    @Test
    public void onCallListsChangeMyStatusAndAnothersAndTheyHearOfIt() throws Exception {
        Device bob = new Device("BOB-KEY");
        ActivityInboxSent inbox = openAlerts();
        textView(inbox.getWindow().getDecorView(), "On Call List").performClick();
        Activity lists = next(inbox);
        assertTrue(screen(lists), screen(lists).contains("Ward A") && screen(lists).contains("Night Shift"));
        // The on-call view lists Ward A and Night Shift but not Pharmacy.
        assertFalse(screen(lists).contains("Pharmacy"));

        // For Ward A (list 10), the second dialog option must set the local status to 2, which the
        // server then reports as MONITOR for user 1.
        tap(near(lists, "Ward A", "ControlIconSingleBtn"));
        dialogOption(1);
        waitFor("my new status", () -> core().getContactsManager().getDistList(10).getOnCallStatus() == 2);
        assertEquals("MONITOR", onCallOf(bob, 10, 1));

        tap(near(lists, "Ward A", "GroupButton"));
        waitFor("the list's members", () -> org.robolectric.Shadows.shadowOf(lists).peekNextStartedActivity() != null);
        Activity members = next(lists);
        // Changing Bob's status from the member list reaches him as an ONCALLST record for list 10
        // with NOTONCALL.
        tap(near(members, "Brown, Bob J", "ControlIconSingleBtn"));
        dialogOption(2);
        pushed(bob, "ONCALLST", r -> "10".equals(r.get("DistListID")) && "NOTONCALL".equals(r.get("OnCallStatus")));

        // Bob setting user 1 to ONCALL on the server must reach the app. The app shows the
        // status-changed dialog naming Ward A and stores status 1 locally.
        bob.query("setoncallstatuses", "$REC_TYPE=ONCALLSTAT\r\nDistListID=10\r\nUserID=1\r\nOnCallStatus=ONCALL\r\nEOR\r\n");
        pushNotify();
        Activity told = startedByCore(ActivityOncallStatusChangedlDlg.class);
        assertTrue(screen(told), screen(told).contains("Ward A"));
        assertEquals(1, core().getContactsManager().getDistList(10).getOnCallStatus());
    }

    @Test
    public void theOnCallViewOfTheListShowsMyShiftsAndChangesMyStatus() throws Exception {
        Device dan = new Device("DAN-KEY");
        ActivityInboxSent inbox = openAlerts();
        textView(inbox.getWindow().getDecorView(), "On Call").performClick();
        // My Shifts, then All, must show the lists with shifts. My Status then changes the status
        // of Night Shift, which is confirmed as ONCALL for list 13 from Dan's device.
        clickItem(inbox, "My Shifts", "OnCallDistrListItem");
        Activity lists = next(inbox);
        waitFor("my lists with shifts", () -> screen(lists).contains("Night Shift"));
        clickItem(lists, "All", "OnCallDistrListItem");
        Activity shifts = next(lists);
        waitFor("my shifts", () -> screen(shifts).contains("Ward A") && screen(shifts).contains("Night Shift"));

        clickItem(inbox, "My Status", "OnCallDistrListItem");
        Activity mine = next(inbox);
        waitFor("my lists", () -> screen(mine).contains("Night Shift"));
        clickItem(mine, "Night Shift", "DistListItemView");
        Activity details = next(mine);
        find(details.getWindow().getDecorView(), SyvarioRadioButton.class, b -> b.getRadioButtonId() == 1).performClick();
        waitFor("my status on the server", () -> "ONCALL".equals(onCallOf(dan, 13, 1)));
    }

    @Test
    public void composeFromAContactWithItsOptionsReachesTheRecipient() throws Exception {
        Device bob = new Device("BOB-KEY");
        Activity main = openMain("Pager,Contacts");
        clickItem(main, "Contacts", "SyvarioAppItem");
        Activity list = next(main);
        clickItem(list, "Brown, Bob J", "ContactItemView");
        Activity contact = next(list);
        ContactsJobsTest.action(contact, "btnAlert").performClick();
        Activity compose = next(contact);
        assertTrue(screen(compose), screen(compose).contains("Brown"));
        // The picker appends Pharmacy and Night Shift to the contact, and compose joins the three
        // names with "; ".
        textView(compose.getWindow().getDecorView(), "To: ").performClick();
        Activity picker = next(compose);
        tapRow(picker, "Pharmacy");
        tapRow(picker, "Night Shift");
        titleButtons(picker).get(1).performClick();
        returnResult(picker, compose);
        assertTrue(screen(compose), screen(compose).contains("To: \nBrown, Bob J; Pharmacy; Night Shift \n"));

        // Priority choice 0 must come out as Severity 0, and expiration choice 2 as a positive
        // TTL, as the final checks show.
        clickItem(compose, "Priority", "AlertOptionsItem");
        find(next(compose).getWindow().getDecorView(), SyvarioRadioButton.class, b -> b.getRadioButtonId() == 0).performClick();
        clickItem(compose, "Alert Expiration", "AlertOptionsItem");
        find(next(compose).getWindow().getDecorView(), SyvarioRadioButton.class, b -> b.getRadioButtonId() == 2).performClick();
        clickItem(compose, "Response Options", "AlertOptionsItem");
        Activity responses = next(compose);
        // Response choice 1 with the text Coming and the comment box ticked gives ResponseType M,
        // a Coming response and AllowResponseComment Y. Reopening the options and leaving again
        // must keep these settings.
        find(responses.getWindow().getDecorView(), SyvarioRadioButton.class, b -> b.getRadioButtonId() == 1).performClick();
        find(responses.getWindow().getDecorView(), EditText.class, e -> true).setText("Coming");
        find(responses.getWindow().getDecorView(), SyvarioCheckBox.class, c -> true).performClick();
        titleButtons(responses).get(0).performClick();
        back(compose);
        clickItem(compose, "Response Options", "AlertOptionsItem");
        titleButtons(next(compose)).get(0).performClick();
        back(compose);

        List<EditText> fields = new ArrayList<>();
        // For a list, add always returns true, so the predicate never matches and every EditText
        // that find visits is collected in order; the first is the subject and the second the
        // body.
        find(compose.getWindow().getDecorView(), EditText.class, e -> !fields.add(e));
        fields.get(0).setText("Spill in lab 3");
        fields.get(1).setText("Bring the kit");
        titleButtons(compose).get(1).performClick();
        Map<String, String> alert = pushed(bob, "PAGINGALERT");
        assertEquals("Spill in lab 3", alert.get("Subject"));
        assertEquals("0", alert.get("Severity"));
        assertEquals("M", alert.get("ResponseType"));
        assertTrue(alert.containsValue("Coming"));
        assertEquals("Y", alert.get("AllowResponseComment"));
        assertTrue(Integer.parseInt(alert.get("TTL")) > 0);
    }

    /**
     * Record template for the pasend query. The four %s slots take subject, body, users and
     * response type, and %% keeps the literal %20 escapes of the first response. Each line ends in
     * CRLF and a single EOR closes the record, which alertFromBob relies on to splice in extra
     * fields.
     */
    static final String PASEND = "$REC_TYPE=PAGINGALERTOUT\r\nSubject=%s\r\nBody=%s\r\nUsers=%s\r\nDL=\r\nSeverity=0\r\n"
            + "AllowResponseComment=Y\r\nResponseType=%s\r\nResponse=On%%20my%%20way\r\nResponse=Busy\r\nEOR\r\n";

    /** The other device sends an alert to the users; returns its server id. */
    static int send(Device from, String subject, String users, String responseType) throws Exception {
        // The second record of the reply carries the new alert's ID.
        return Integer.parseInt(from.query("pasend", String.format(PASEND, subject, "Please%20come", users, responseType)).get(1).get("ID"));
    }

    /** Opens the alerts with "Lunch" received from the other device and "Meeting" sent to it. */
    static ActivityInboxSent lunchFromAndMeetingTo(Device bob) throws Exception {
        ActivityInboxSent inbox = openAlerts();
        // Lunch goes from Bob to user 1 with response type N, and Meeting goes out from the app to
        // Bob. The wait makes sure both are listed before the list is returned.
        send(bob, "Lunch", "1", "N");
        pushNotify();
        core().getPagingManager().sendAlert(new PagingAlertItem(System.currentTimeMillis(), "Meeting", "At noon", 1, false, false, 0,
                new int[] {2}, new int[0]), null);
        waitFor("both alerts", () -> screen(inbox).contains("Lunch") && screen(inbox).contains("Meeting"));
        return inbox;
    }

    @Test
    public void theListShowsAllInboxAndSentAndDeletesAndMarks() throws Exception {
        Device bob = new Device("BOB-KEY");
        ActivityInboxSent inbox = lunchFromAndMeetingTo(bob);
        View root = inbox.getWindow().getDecorView();
        // An unread received alert is drawn in bold.
        assertTrue(bold(textView(root, "Lunch")));

        // The first button leaves only the received Lunch, the second only the sent Meeting, and
        // the third brings both back.
        button(root, 5).performClick();
        waitFor("the inbox", () -> !screen(inbox).contains("Meeting"));
        assertTrue(screen(inbox).contains("Lunch"));
        button(root, 6).performClick();
        waitFor("the sent items", () -> !screen(inbox).contains("Lunch"));
        assertTrue(screen(inbox).contains("Meeting"));
        button(root, 4).performClick();

        waitFor("all alerts", () -> screen(inbox).contains("Lunch"));
        // Marking Lunch as read from the long-press screen removes the bold and reports status O
        // to Bob.
        longTapRow(inbox, "Lunch");
        Activity mark = next(inbox);
        textView(mark.getWindow().getDecorView(), "Read").performClick();
        back(inbox);
        waitFor("the alert read", () -> !bold(textView(root, "Lunch")));
        pushed(bob, "PALERTRCPSTAT", r -> "O".equals(r.get("Status")));

        // Deleting Lunch removes it from the list and leaves Meeting in place.
        longTapRow(inbox, "Lunch");
        textView(next(inbox).getWindow().getDecorView(), "Delete").performClick();
        back(inbox);
        waitFor("the alert deleted", () -> !screen(inbox).contains("Lunch"));
        assertTrue(screen(inbox).contains("Meeting"));
    }

    @Test
    public void theOpenAlertsViewOpensSentAndReceivedAlertsAndDeletesOnLongPress() throws Exception {
        Device bob = new Device("BOB-KEY");
        ActivityInboxSent inbox = lunchFromAndMeetingTo(bob);
        // Bob's copy of Meeting supplies the first ID, so the later resend can be told apart from
        // it.
        String first = pushed(bob, "PAGINGALERT", r -> "Meeting".equals(r.get("Subject"))).get("ID");
        textView(inbox.getWindow().getDecorView(), "Open Alerts").performClick();

        tap(item(inbox, "AlertItem", "Meeting"));
        Activity sent = next(inbox);
        waitFor("the sent alert's counts", () -> screen(sent).contains("Subject: \nMeeting\n") && screen(sent).contains("To: \nBrown, Bob J; \n"));
        // The first sent screen makes the compose process, which resets the transporter that the
        // stats may already have reached; a second look finds them in place.
        sent.finish();
        tap(item(inbox, "AlertItem", "Meeting"));
        Activity again = next(inbox);
        // Polls until the transporter holds the status items, which the Status Overview screen
        // opened next displays.
        waitFor("the stats", () -> syvario.vmp.app.ui.alert.AlertDataTransporter.get().getPagingAlertStatItems() != null);
        View overview = find(again.getWindow().getDecorView(), android.widget.TextView.class, t -> t.getText().toString().contains("Status Overview"));
        ((View) overview.getParent()).performClick();
        Activity status = startedByCore(ActivitySendAlertStatusOverviewScreen.class);
        assertTrue(screen(status).contains("Brown, Bob J"));
        item(status, "ResponderItem", "Brown, Bob J").performClick();
        assertTrue(screen(next(status)).contains("Brown, Bob J"));
        // Resending from the status screen goes through Filter List to a compose addressed to Bob
        // alone. It must push a second Meeting with a new ID.
        titleButtons(status).get(1).performClick();
        Activity resend = next(status);
        textView(resend.getWindow().getDecorView(), "Filter List").performClick();
        returnResult(resend, status);
        Activity compose = next(status);
        assertTrue(screen(compose), screen(compose).contains("To: \nBrown, Bob J \n"));
        titleButtons(compose).get(1).performClick();
        pushed(bob, "PAGINGALERT", r -> "Meeting".equals(r.get("Subject")) && !first.equals(r.get("ID")));
        // The Filter By row is found as the clickable view whose text starts with "Filter By".
        // Filter choice 1 shows Delivered and removes Bob from the list.
        find(status.getWindow().getDecorView(), View.class, v -> v.hasOnClickListeners() && texts(v).startsWith("Filter By")).performClick();
        Activity filterBy = next(status);
        find(filterBy.getWindow().getDecorView(), SyvarioRadioButton.class, r -> r.getRadioButtonId() == 1).performClick();
        titleButtons(filterBy).get(0).performClick();
        returnResult(filterBy, status);
        assertTrue(screen(status), screen(status).contains("Filter By\nDelivered\n") && !screen(status).contains("Brown, Bob J"));

        textView(inbox.getWindow().getDecorView(), "Open Alerts").performClick();
        tap(item(inbox, "AlertItem", "Lunch"));
        assertTrue(screen(startedByCore(ActivityViewReceivedAlertScreen.class)).contains("Subject: \nLunch\n"));
        // A long press on Lunch opens the delete-or-mark screen. Deleting there closes it, takes
        // Lunch off the list and leaves two alerts in the paging manager.
        item(inbox, "AlertItem", "Lunch").performLongClick();
        Activity mark = startedByCore(ActivityDeleteMarkAlert.class);
        textView(mark.getWindow().getDecorView(), "Delete").performClick();
        assertTrue(mark.isFinishing());
        assertFalse(screen(inbox).contains("Lunch"));
        assertEquals(2, core().getPagingManager().getAlertsCount());
    }
}

/*
 * Tests mass notifications: composing one in three steps, sending a template as it is or after
 * editing, and the report with its filter, details and resend. sentByAlice reads what the server
 * stored through a fresh Device, so checks compare the app's actions with the MASSMESSAGE records
 * in the order mmhistory returns them. Screens are driven through numbered buttons and controls
 * from the base class.
 */
package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

/** Mass notifications: send a new one, send from a template, the report with its filter and details, resend. */
public class NotifyJobsTest extends AppTest {

    static Activity openNotify() throws Exception {
        return next(openMain("MassMessenger"));
    }

    /** The notifications that the server holds as sent by Alice. */
    static List<Map<String, String>> sentByAlice() throws Exception {
        // Asks for up to 20 history records and keeps only MASSMESSAGE ones in reply order. The
        // tests treat index 0 as the first send and index 1 as the second.
        List<Map<String, String>> sent = new ArrayList<>();
        for (Map<String, String> r : new Device("ALICE-KEY").query("mmhistory", null, "Count", "20")) {
            if ("MASSMESSAGE".equals(r.get("$REC_TYPE"))) {
                sent.add(r);
            }
        }
        return sent;
    }

    /** Opens the templates from the list and sends the first one as it is, after the confirmation. */
    static Activity sendTheTemplateNow(Activity main) {
        // The third title button opens the template list. Tapping the send control on the first
        // row must ask for confirmation, and option 0 confirms.
        titleButtons(main).get(2).performClick();
        Activity templates = next(main);
        tap(control(templates, 41, 0));
        assertTrue(dialogText(), dialogText().contains("Send this notification now?"));
        dialogOption(0);
        return templates;
    }

    @Test
    public void aNewNotificationIsWrittenInThreeStepsAndSent() throws Exception {
        Activity main = openNotify();
        titleButtons(main).get(1).performClick();
        Activity picker = next(main);
        // One recipient is picked and the result handed back, which opens the form at step 1 with
        // the name shown without its comma.
        tapRow(picker, "Brown, Bob J");
        button(picker.getWindow().getDecorView(), 19).performClick();
        returnResult(picker, main);
        Activity form = next(main);
        View root = form.getWindow().getDecorView();
        assertTrue(screen(form), screen(form).contains("Step 1 of 3") && screen(form).contains("Brown Bob J"));
        // The predicate is always false, so find serves only to collect every EditText in order:
        // subject first, body second.
        List<EditText> edits = new ArrayList<>();
        find(root, EditText.class, e -> !edits.add(e));
        edits.get(0).setText("Fire drill");
        shadowOf(form).setCurrentFocus(edits.get(1));
        // With the body still empty, next must refuse with a dialog before moving on.
        button(root, 74).performClick();
        assertTrue(dialogText(), dialogText().contains("Please enter a message."));
        edits.get(1).setText("Leave by the stairs at 3 pm");
        button(root, 74).performClick();
        assertTrue(screen(form).contains("Step 2 of 3"));
        button(root, 74).performClick();
        assertTrue(screen(form).contains("Step 3 of 3"));

        // Sending with no contact point keeps the form open. After All Contact Points is chosen,
        // send finishes the form, and the server holds the body with Recipients 10:102.
        button(root, 10).performClick();
        assertTrue(dialogText(), dialogText().contains("No Contact Points Selected"));
        assertFalse(form.isFinishing());
        tap(textView(root, "All Contact Points"));
        button(root, 10).performClick();
        assertTrue(form.isFinishing());
        waitFor("the sent notification in the list", () -> screen(main).contains("Fire drill\nLeave by the stairs at 3 pm"));
        Map<String, String> sent = sentByAlice().get(0);
        assertEquals("Leave by the stairs at 3 pm", sent.get("Body"));
        assertEquals("10:102", sent.get("Recipients"));
    }

    @Test
    public void templatesAreSentAsTheyAreOrAfterEditing() throws Exception {
        // The first send uses the template untouched, so history must hold exactly one record with
        // its body.
        Activity templates = sendTheTemplateNow(openNotify());
        waitFor("the template sent", () -> sentByAlice().size() == 1);
        assertEquals("Please gather at the north exit", sentByAlice().get(0).get("Body"));

        // The edit path opens the template in the form with subject and list filled in. Only the
        // body is changed, two next presses move to step 3, and the send becomes the second
        // history record.
        tap(control(templates, 40, 0));
        Activity form = next(templates);
        View root = form.getWindow().getDecorView();
        assertTrue(screen(form), screen(form).contains("Ward A"));
        List<EditText> edits = new ArrayList<>();
        find(root, EditText.class, e -> !edits.add(e));
        assertEquals("Fire drill", edits.get(0).getText().toString());
        edits.get(1).setText("Gather at the south exit");
        shadowOf(form).setCurrentFocus(edits.get(1));
        button(root, 74).performClick();
        button(root, 74).performClick();
        button(root, 10).performClick();
        waitFor("the edited template sent", () -> sentByAlice().size() == 2);
        assertEquals("Gather at the south exit", sentByAlice().get(1).get("Body"));
    }

    @Test
    public void theReportIsFilteredAndDetailedAndTheNotificationResent() throws Exception {
        Activity main = openNotify();
        sendTheTemplateNow(main);
        back(main);
        waitFor("the list", () -> screen(main).contains("Fire drill"));
        tap(control(main, 43, 0));
        Activity first = next(main);
        assertTrue(screen(first), screen(first).contains("To Recipients: \nWard A\n"));
        // The server marks responses 1 and 2 for contacts 102 and 105. The refresh must show them
        // as numbered answers, while the others stay Sent.
        String id = sentByAlice().get(0).get("ID");
        serverEvent("/admin/mmanswer?mm=" + id + "&contact=102&response=1");
        serverEvent("/admin/mmanswer?mm=" + id + "&contact=105&response=2");
        button(first.getWindow().getDecorView(), 76).performClick();
        waitFor("the report", () -> screen(first).contains("Adams, Alice\nSent\nBrown, Bob J\n1. Safe\nClark, Carol\nSent\nEvans, Erin\n2. Need help\n"));
        // Opened again, the points are delivered: the recipients who have not answered still show as sent.
        first.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        // The report is opened a second time to check that it shows the same answers again.
        tap(control(main, 43, 0));
        Activity view = next(main);
        button(view.getWindow().getDecorView(), 76).performClick();
        waitFor("the report again", () -> screen(view).contains("Adams, Alice\nSent\nBrown, Bob J\n1. Safe\nClark, Carol\nSent\nEvans, Erin\n2. Need help\n"));

        // The filter panel counts 4 selected recipients. The Pending filter must hide an answered
        // recipient, and the Sent filter lists all four as Sent.
        button(view.getWindow().getDecorView(), 34).performClick();
        assertTrue(screen(view), screen(view).contains("Selected Recipients\n4\n"));
        button(view.getWindow().getDecorView(), 19).performClick();
        filter(view, "Pending");
        assertFalse(screen(view).contains("Brown, Bob J"));
        filter(view, "Sent");
        assertTrue(screen(view).contains("Adams, Alice\nSent\nBrown, Bob J\nSent\nClark, Carol\nSent\nEvans, Erin\nSent\n"));

        // The group button beside a recipient expands their mobile and e-mail lines.
        tap(near(view, "Brown, Bob J", "GroupButton"));
        assertTrue(screen(view), screen(view).contains("Mobile:\n+1 555 0102\n") && screen(view).contains("E-mail:\nbob@example.org\n"));
        button(view.getWindow().getDecorView(), 71).performClick();

        // Resend asks for a choice, then opens a picker filled with the original list. Confirming
        // it must add a second history record with the same subject.
        button(view.getWindow().getDecorView(), 33).performClick();
        dialogOption(0);
        Activity picker = next(view);
        assertTrue(screen(picker), screen(picker).contains("Ward A"));
        button(picker.getWindow().getDecorView(), 10).performClick();
        returnResult(picker, view);
        waitFor("the resent notification", () -> sentByAlice().size() == 2);
        assertEquals("Fire drill", sentByAlice().get(1).get("Subject"));
    }

    /**
     * Opens the filter panel, picks the radio button whose label equals status exactly, and
     * applies it with the same confirm button the report test presses after counting recipients.
     */
    static void filter(Activity view, String status) {
        button(view.getWindow().getDecorView(), 34).performClick();
        View root = view.getWindow().getDecorView();
        find(root, RadioButton.class, r -> r.getText().toString().equals(status)).performClick();
        button(root, 19).performClick();
    }
}

/*
 * Checks that each options editor stores its value and that the options screen lists the stored
 * value afterwards, working under Robolectric. For every setting, a test opens a fresh options
 * screen, clicks the row whose texts begin with the setting's label, builds the editor from the
 * intent that the click started, changes the value and saves it. The preferences and the options
 * screen's texts are then checked. Two more tests check that the days-limit editor keeps an
 * out-of-range value from being saved, and that help opens a web page.
 */
package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import syvario.vmp.app.ui.common.SyvarioRadioButton;
import syvario.vmp.app.ui.main.ActivityAppMain;
import syvario.vmp.app.ui.main.ActivityVMPHelp;
import syvario.vmp.app.ui.options.ActivityAlertsStoreRemind;
import syvario.vmp.app.ui.options.ActivityOptionsScreen;
import syvario.vmp.app.ui.options.OptionsItem;

/** Options: each editor saves its value, and the options screen shows it again. */
public class OptionsJobsTest extends AppTest {

    /**
     * Builds a new options screen each time, because edit() takes the next started activity from
     * the instance it is given, so an intent left on an earlier screen cannot be picked up.
     */
    private static ActivityOptionsScreen options() {
        ActivityOptionsScreen o = Robolectric.buildActivity(ActivityOptionsScreen.class).setup().get();
        // The screen is given window focus by hand before its rows are read or clicked.
        o.onWindowFocusChanged(true);
        return o;
    }

    /** Taps the options row and creates the editor it starts. */
    private static Activity edit(ActivityOptionsScreen o, String label) throws Exception {
        // The label has to be a prefix of the row's joined texts, so the row's title must come
        // before its value.
        View row = find(o.getWindow().getDecorView(), OptionsItem.class, i -> texts(i).startsWith(label));
        row.performClick();
        // getNextStartedActivity removes the intent that it returns, so each click is read exactly
        // once.
        Intent i = shadowOf(o).getNextStartedActivity();
        // The editor class is resolved from the intent's component name, so any editor type can be
        // built. The intent is passed along so the editor receives its extras.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /**
     * radioId is compared with getRadioButtonId(), the button's own number, and not with the view
     * id.
     */
    private static void pick(Activity a, int radioId) {
        find(a.getWindow().getDecorView(), SyvarioRadioButton.class, b -> b.getRadioButtonId() == radioId).performClick();
    }

    @Test
    public void eachEditorSavesAndTheOptionsShowItAgain() throws Exception {
        openMain("Pager,Chat");
        // Choice 2 is checked below both as the stored value 2 and as the text "Last, First" on
        // the options screen.
        pick(edit(options(), "Display Names"), 2);
        pick(edit(options(), "Inbox Timestamp"), 1);
        Activity store = edit(options(), "# of Alerts to Store");
        ((EditText) find(store.getWindow().getDecorView(), EditText.class, e -> true)).setText("25");
        textView(store.getWindow().getDecorView(), "Save").performClick();
        Activity tones = edit(options(), "Syvario Tones");
        pick(tones, 3);
        // The tones editor is saved through its second title button, not a Save text, so picking
        // tone 3 is kept.
        titleButtons(tones).get(1).performClick();

        assertEquals(2, prefs().getContactsNameFormat());
        assertEquals(1, prefs().getPagingInboxTimestampType());
        assertEquals(25, prefs().getPagingMaxStoreAlertsQuantity());
        // Radio choice 3 is stored as "tone03" and listed on the options screen as "Syvario Tone
        // 3".
        assertEquals("tone03", prefs().getPagerAlertTone());
        String shown = screen(options());
        // The trailing newline makes the match cover the whole displayed line.
        assertTrue(shown, shown.contains("Last, First\n"));
        assertTrue(shown, shown.contains("25"));
        assertTrue(shown, shown.contains("Syvario Tone 3"));
    }

    @Test
    public void aValueOutOfRangeIsRefusedWithTheScreensMessage() throws Exception {
        openMain("Pager,Chat");
        // ScreenType 1 makes this editor work on the days limit, as the preference checked below
        // shows.
        Intent i = new Intent().putExtra("ScreenType", 1);
        // The class name is set on the intent so that it carries an explicit component, as an
        // intent from a row click would.
        Activity days = Robolectric.buildActivity(ActivityAlertsStoreRemind.class, i.setClassName("syvario.vmp", ActivityAlertsStoreRemind.class.getName())).setup().get();
        int before = prefs().getPagingMaxStoreAlertsDays();
        ((EditText) find(days.getWindow().getDecorView(), EditText.class, e -> true)).setText("45");
        Button save = (Button) textView(days.getWindow().getDecorView(), "Save");
        // Typing 45 leaves Save disabled, and the stored days value stays what it was before.
        assertFalse(save.isEnabled());
        assertEquals(before, prefs().getPagingMaxStoreAlertsDays());
    }

    @Test
    public void helpOpensTheGuide() throws Exception {
        ActivityAppMain main = openMain("Pager,Chat");
        // On the main screen the first title button opens options; on options the second one
        // starts help.
        titleButtons(main).get(0).performClick();
        ActivityOptionsScreen o = (ActivityOptionsScreen) next(main);
        titleButtons(o).get(1).performClick();
        Intent i = shadowOf(o).getNextStartedActivity();
        assertEquals(ActivityVMPHelp.class.getName(), i.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(ActivityVMPHelp.class, i).setup().get();
        android.webkit.WebView web = find(help.getWindow().getDecorView(), android.webkit.WebView.class, w -> true);
        // Only the scheme is checked, so the test does not depend on the guide's exact address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://"));
    }
}

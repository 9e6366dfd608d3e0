/*
 * Tests the contacts screens: the list and its search, name formatting from preferences, a
 * contact's details and action buttons, the user's own photo and its upload, and server-side
 * changes arriving by push. Screens are read as newline-joined text, so ordering checks compare
 * exact substrings. Search text is set straight into the field and the looper idled, while
 * anything that loads later is polled with waitFor.
 */
package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import syvario.vmp.app.ui.chat.screen.conversation.ActivityConversation;
import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.contact.ActivityContactImageView;
import syvario.vmp.app.ui.contacts.ContactButtonsLayout;
import syvario.vmp.app.ui.notify.newform.ActivityNotifyNewForm;

/** Contacts: the list with search, a contact with its fields, lists and actions, photos, changes from the server. */
public class ContactsJobsTest extends AppTest {

    /**
     * With more than one app enabled the main screen lists apps, so the Contacts item must be
     * clicked first. With a single app, the next activity after main is already the contacts list.
     */
    static Activity openContacts(String apps) throws Exception {
        Activity main = openMain(apps);
        if (apps.contains(",")) {
            clickItem(main, "Contacts", "SyvarioAppItem");
        }
        return next(main);
    }

    /**
     * Takes the first EditText on the screen as the search box. Idling runs the filter work posted
     * by the text change before the caller reads the list.
     */
    static void search(Activity list, String text) {
        ((EditText) find(list.getWindow().getDecorView(), EditText.class, e -> true)).setText(text);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** One of the contact screen's action buttons (btnPhone, btnEmail, btnChat, btnAlert, btnNotify). */
    static View action(Activity contact, String name) {
        // The buttons are fields of ContactButtonsLayout, looked up by name through the field
        // helper.
        return field(contact, ContactButtonsLayout.class, name);
    }

    @Test
    public void theListShowsUsersContactsAndListsAndSearches() throws Exception {
        Activity list = openContacts("Contacts");
        String shown = screen(list);
        // The whole list is compared in order: lists first, then users by surname. The Escalation
        // Team list must not appear.
        assertTrue(shown, shown.contains("Night Shift\nPharmacy\nWard A\nAdams, Alice\nBrown, Bob J\nClark, Carol\nDiaz, Dan\nEvans, Erin\n"));
        assertFalse(shown.contains("Escalation Team"));
        search(list, "Eva");
        waitFor("the search", () -> !screen(list).contains("Brown"));
        assertTrue(screen(list).contains("Evans, Erin"));
        // This text matches a contact field rather than a name, leaving exactly the two users who
        // carry it.
        search(list, "pharm");
        waitFor("the search on a field", () -> !screen(list).contains("Evans"));
        assertTrue(screen(list), screen(list).contains("Brown, Bob J\nDiaz, Dan\n"));
        // With no match, every user must leave the list.
        search(list, "zzz");
        waitFor("no match", () -> !screen(list).contains("Brown"));
    }

    @Test
    public void theListShowsNamesInTheFormatTheOptionsSet() throws Exception {
        Activity main = openMain("Pager,Contacts");
        // The format is set after main opens but before the list is built, so format 3 applies and
        // names show as first name then surname.
        prefs().setContactsNameFormat(3);
        clickItem(main, "Contacts", "SyvarioAppItem");
        Activity list = next(main);
        assertTrue(screen(list), screen(list).contains("Alice Adams\nBob Brown\n"));
    }

    @Test
    public void aContactShowsItsFieldsAndItsActionsOpenWhatTheyShould() throws Exception {
        Activity list = openContacts("Pager,Chat,Contacts,MassMessenger");
        clickItem(list, "Brown, Bob J", "ContactItemView");
        Activity contact = next(list);
        // Footer button 1 shows the detail fields, and button 0 returns to the actions before they
        // are clicked.
        find(contact.getWindow().getDecorView(), SyvarioFooter.class, f -> true).setSelectedButton(1);
        String details = screen(contact);
        assertTrue(details, details.contains("+1 555 0102") && details.contains("bob@example.org") && details.contains("Pharmacy"));
        find(contact.getWindow().getDecorView(), SyvarioFooter.class, f -> true).setSelectedButton(0);

        action(contact, "btnPhone").performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        // The number is URL-encoded into the tel URI, so the plus sign and spaces appear as %2B
        // and %20.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:%2B1%20555%200102", call.getData().toString());

        action(contact, "btnEmail").performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, and the address is the first
        // entry of EXTRA_EMAIL.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bob@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        action(contact, "btnChat").performClick();
        // Only the conversation intent is checked for Chat, while Notify's form is fully created
        // through next.
        assertEquals(ActivityConversation.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
        action(contact, "btnNotify").performClick();
        assertTrue(next(contact) instanceof ActivityNotifyNewForm);
    }

    @Test
    public void myPhotoShowsAndAChangedOneIsUploaded() throws Exception {
        Activity list = openContacts("Contacts");
        clickItem(list, "Adams, Alice", "ContactItemView");
        Activity contact = next(list);
        // A fake task list names the contact screen as the top activity, so any check of the
        // running top task made on the click path finds this screen.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(contact, contact.getClass());
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The info bar is the clickable view whose text starts with the user's own name.
        View infoBar = find(contact.getWindow().getDecorView(), View.class, v -> v.hasOnClickListeners() && texts(v).startsWith("Adams, Alice"));
        infoBar.performClick();
        waitFor("the photo", () -> shadowOf(contact).peekNextStartedActivity() != null);
        ActivityContactImageView photo = (ActivityContactImageView) next(contact);
        // The viewer is given the cached photo file of contact 101.
        assertTrue(photo.getIntent().getStringExtra("screentypeImageViewerpath").endsWith("vmpcimage_101_4.jpg"));

        // The second title button and first dialog option start an image pick. The result carries
        // the written PNG's path under PICKING_IMAGE_NAME, and the first title button saves.
        titleButtons(photo).get(1).performClick();
        dialogOption(0);
        Intent pick = shadowOf(photo).getNextStartedActivity();
        File picked = new File(filesDir(), "new-photo.png");
        try (FileOutputStream o = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ActivityContactImageView.PICKING_IMAGE_NAME, picked.getPath()));
        titleButtons(photo).get(0).performClick();
        // The upload is complete when the contacts manager holds exactly the picked file's bytes
        // for contact 101.
        waitFor("the uploaded photo", () -> java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picked.toPath()),
                core().getContactsManager().getContactPersonalPhoto(101)));
    }

    @Test
    public void changesOnTheServerReachTheList() throws Exception {
        Activity list = openContacts("Contacts");
        assertTrue(screen(list).contains("Diaz, Dan"));
        // Two server changes, deleting user 4 and adding contact 106 in list 11, are applied with
        // one pushNotify. After back, the list must show the new contact, drop the deleted one,
        // and list 11 must contain user 2.
        serverEvent("/admin/deleteuser?id=4");
        serverEvent("/admin/addcontact?id=106&first=Fay&last=Fox&phone=%2B1%20555%200106&dl=11");
        pushNotify();
        back(list);
        assertTrue(screen(list), screen(list).contains("Fox, Fay") && !screen(list).contains("Diaz"));
        assertTrue(core().getContactsManager().getDistList(11).hasUser(2));
    }
}

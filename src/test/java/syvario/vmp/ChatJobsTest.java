/*
 * Drives the chat screens end to end under Robolectric. A second Device acts as another user on
 * the server: it posts messages and conferences through query or post, and each test checks what
 * the app pushed to it after a screen action. Each test opens the chat list through openMain and
 * reaches deeper screens with next. Sends and server pushes finish asynchronously, so the tests
 * idle the main looper or use waitFor before reading a screen. The say and serverFavorites helpers
 * are shared, and serverFavorites reads the server's state through a fresh Device instead of
 * through the app.
 */
package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;

import syvario.vmp.app.ui.common.SyvarioFooter;
import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.notification.ActivityNotificatiion;
import syvario.vmp.app.ui.chat.screen.conversation.ActivityImageViewer;
import syvario.vmp.app.ui.chat.screen.conversation.ConversationUI;

/** Chat: open chats, new chat, a conversation with text and images, favourites. */
public class ChatJobsTest extends AppTest {

    /**
     * Types into the conversation's message field, found by its view id, then fires the send
     * editor action as the keyboard would. Idling the main looper afterwards lets the posted send
     * work run before the caller checks pushes or the screen.
     */
    static void say(Activity conversation, String text) {
        EditText et = (EditText) conversation.getWindow().getDecorView().findViewById(0x11d1);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aConversationSendsTextAndImagesAndReportsReading() throws Exception {
        Device bob = new Device("BOB-KEY");
        Activity chats = next(openMain("Chat"));
        // The MessageID is taken from the second record of the reply, so this relies on the
        // message record being at index 1. It is kept to match the later CHATOPEN push to this
        // exact message.
        int hello = Integer.parseInt(bob.query("putchat", null, "RecipientID", "1", "Message", "Hello Alice", "Time", "2026-12-16 09:00:00 GMT").get(1).get("MessageID"));
        // Each server-side change is followed by pushNotify so the app fetches it, and the
        // notification popup started by the core is the first visible effect.
        pushNotify();
        Activity popup = startedByCore(ActivityNotificatiion.class);
        assertTrue(screen(popup), screen(popup).contains("Hello Alice"));
        tap(control(popup, 2, 1));
        // The chat list refreshes asynchronously, so waitFor polls instead of asserting at once.
        waitFor("the chat in the list", () -> screen(chats).contains("Hello Alice"));
        tap(item(chats, "ChatItem", "Brown, Bob J"));
        Activity conversation = next(chats);
        assertTrue(screen(conversation).contains("Hello Alice"));
        // Opening the conversation must report the message as read: the peer gets a CHATOPEN push
        // whose ID equals the stored MessageID, compared as strings.
        pushed(bob, "CHATOPEN", r -> String.valueOf(hello).equals(r.get("ID")));

        // The whitespace-only text is expected to be dropped; otherwise the first CHATMSG seen by
        // the peer could carry it instead of the text asserted below.
        say(conversation, "   ");
        say(conversation, "Hi Bob");
        Map<String, String> reply = pushed(bob, "CHATMSG");
        assertEquals("Hi Bob", reply.get("Message"));

        // Two messages arrive while the conversation is open, and one pushNotify must bring both
        // into it.
        bob.query("putchat", null, "RecipientID", "1", "Message", "Are you there", "Time", "2026-12-16 09:01:00 GMT");
        bob.query("putchat", null, "RecipientID", "1", "Message", "Room 4 please", "Time", "2026-12-16 09:02:00 GMT");
        pushNotify();
        waitFor("both messages in the open conversation", () -> screen(conversation).contains("Are you there") && screen(conversation).contains("Room 4 please"));

        // The camera button is a field of ConversationUI read by reflection, and the first option
        // of the dialog it raises is chosen.
        field(conversation, ConversationUI.class, "btnCamera").performClick();
        dialogOption(0);
        // Reads the UI manager's private close-screen listener list by reflection, to check that
        // once an option is picked no DialogManager stays registered.
        java.util.List<?> closeListeners = org.robolectric.util.ReflectionHelpers.getField(core().getUIManager(), "m_CloseScreenListeners");
        assertFalse("the picked dialog is let go", closeListeners.stream().anyMatch(l -> l instanceof DialogManager));
        // The camera result is faked: the started intent is answered with RESULT_OK and a 16 by 16
        // bitmap in the data extra, which the app must send on as a photo, so PhotoLen has to be
        // positive.
        Intent camera = shadowOf(conversation).getNextStartedActivity();
        shadowOf(conversation).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        Map<String, String> image = pushed(bob, "CHATMSG");
        assertTrue(Integer.parseInt(image.get("PhotoLen")) > 0);
    }

    @Test
    public void aNewChatWithSeveralUsersMakesAConferenceThatCanBeClosed() throws Exception {
        Device bob = new Device("BOB-KEY");
        Device carol = new Device("CAROL-KEY");
        Activity chats = next(openMain("Chat"));
        // The second title button starts a new chat. Pressing done with nobody picked must raise
        // the no-recipients dialog and leave the picker on the list that includes Pharmacy.
        titleButtons(chats).get(1).performClick();
        Activity pick = next(chats);
        titleButtons(pick).get(1).performClick();
        assertTrue(dialogText(), dialogText().contains(pick.getString(R.string.DIALOG_NEW_CHAT_No_recipients_specified)));
        assertTrue(screen(pick), screen(pick).contains("Pharmacy"));
        // Footer button 1 switches the picker to all users, which load asynchronously, hence the
        // wait for a user near the end of the list.
        find(pick.getWindow().getDecorView(), SyvarioFooter.class, f -> true).setSelectedButton(1);
        waitFor("all users", () -> textView(pick.getWindow().getDecorView(), "Clark, Carol") != null);
        tap(textView(pick.getWindow().getDecorView(), "Brown, Bob J"));
        tap(textView(pick.getWindow().getDecorView(), "Clark, Carol"));
        // With two recipients picked, done makes a conference. returnResult hands the picker's
        // result back to the chat list, which then starts the conversation activity.
        titleButtons(pick).get(1).performClick();
        returnResult(pick, chats);
        waitFor("the new conference", () -> shadowOf(chats).peekNextStartedActivity() != null);
        Activity conference = next(chats);
        // One send must reach both peers as CHATMSG pushes with the same text.
        say(conference, "Team meeting now");
        assertEquals("Team meeting now", pushed(bob, "CHATMSG").get("Message"));
        assertEquals("Team meeting now", pushed(carol, "CHATMSG").get("Message"));

        // The subtitle view is found by its simple class name, and tapping it opens the
        // participant screen.
        tap(find(conference.getWindow().getDecorView(), View.class, v -> v.getClass().getSimpleName().equals("ChatSubTitle")));
        Activity people = next(conference);
        waitFor("the participants", () -> screen(people).contains("Brown") && screen(people).contains("Clark"));

        back(chats);
        // a new chat with Bob alone brings the open conversation to the front with a new intent
        titleButtons(chats).get(1).performClick();
        Activity pickBob = next(chats);
        find(pickBob.getWindow().getDecorView(), SyvarioFooter.class, f -> true).setSelectedButton(1);
        waitFor("all users", () -> textView(pickBob.getWindow().getDecorView(), "Brown, Bob J") != null);
        tap(textView(pickBob.getWindow().getDecorView(), "Brown, Bob J"));
        titleButtons(pickBob).get(1).performClick();
        returnResult(pickBob, chats);
        // onNewIntent is called by reflection with the intent the chat list started, in place of
        // the system delivering it to the open activity. Idling then lets the switch finish before
        // the next send.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(conference, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(chats).getNextStartedActivity()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        say(conference, "Just you");
        // After the switch the same activity talks to one peer only, so the matching push carries
        // ModeU2U Y.
        assertEquals("Y", pushed(bob, "CHATMSG", r -> "Just you".equals(r.get("Message"))).get("ModeU2U"));
        waitFor("the conference in the list", () -> screen(chats).contains("Team meeting now"));
        // The conference row's first ControlButton closes it. Confirming with option 0 must push
        // CHATCCLO to the peer and drop the row from the list.
        find(item(chats, "ChatItem", "Team meeting now"), ControlButton.class, b -> true).performClick();
        dialogOption(0);
        assertNotNull(pushed(bob, "CHATCCLO").get("ID"));
        waitFor("the closed conference gone from the list", () -> !screen(chats).contains("Team meeting now"));
    }

    @Test
    public void aMessageIntoAConferenceClosedMeanwhileIsRefused() throws Exception {
        Device bob = new Device("BOB-KEY");
        Activity chats = next(openMain("Chat"));
        // The peer creates a conference of users 1 and 3 on the server. The ConferenceID is read
        // from the second reply record and reused for the message and the close.
        String id = bob.query("createconf", null, "Users", "1,3").get(1).get("ConferenceID");
        bob.query("putchat", null, "ConferenceID", id, "Message", "Huddle", "Time", "2026-12-16 09:00:00 GMT");
        pushNotify();
        waitFor("the conference", () -> screen(chats).contains("Huddle"));
        tap(item(chats, "ChatItem", "Huddle"));
        Activity conversation = next(chats);
        // The conference is closed on the server after the conversation opens, with no pushNotify,
        // so the app learns of it only from the send, which must end in the Conference Closed
        // dialog.
        bob.query("closeconf", null, "ConferenceID", id);
        say(conversation, "Coming");
        waitFor("the refusal", () -> dialogText().contains("Conference Closed"));
    }

    /** The favourites the server keeps for Alice, as a new device of hers gets them. */
    static Map<String, String> serverFavorites() throws Exception {
        // Scans the getcontacts reply for the first record of type FAVORITES and returns it, or
        // null when there is none.
        for (Map<String, String> r : new Device("ALICE-KEY").query("getcontacts", null)) {
            if ("FAVORITES".equals(r.get("$REC_TYPE"))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void favouritesAreAddedRemovedAndSavedToTheServer() throws Exception {
        Activity chats = next(openMain("Chat"));
        // Footer button 1 shows the favourites, which hold both a list and a user before any
        // change.
        find(chats.getWindow().getDecorView(), SyvarioFooter.class, f -> true).setSelectedButton(1);
        waitFor("the favourites", () -> screen(chats).contains("Pharmacy") && screen(chats).contains("Brown, Bob J"));
        // The manage screen's second title button opens a user picker, and the picked user returns
        // to the manage screen as a new favourite.
        titleButtons(chats).get(1).performClick();
        Activity manage = next(chats);
        titleButtons(manage).get(1).performClick();
        Activity picker = next(manage);
        waitFor("the users", () -> item(picker, "UserNameUI", "Clark, Carol") != null);
        item(picker, "UserNameUI", "Clark, Carol").performClick();
        returnResult(picker, manage);
        waitFor("the new favourite", () -> screen(manage).contains("Clark, Carol"));
        // add returns true, so the negated predicate is always false. It serves only to collect
        // the row's image buttons in order, and the first one removes the favourite.
        java.util.List<SyvarioImageButton> rowButtons = new java.util.ArrayList<>();
        find(item(manage, "FavoritiesUIItem", "Brown, Bob J"), SyvarioImageButton.class, b -> !rowButtons.add(b));
        rowButtons.get(0).performClick();
        waitFor("the removed favourite", () -> !screen(manage).contains("Brown, Bob J"));
        // The first title button saves. The server's record must then hold one user, 3, and the
        // distribution list 11.
        titleButtons(manage).get(0).performClick();
        waitFor("the favourites on the server", () -> "3".equals(serverFavorites().get("Users")));
        assertEquals("11", serverFavorites().get("DL"));
    }

    @Test
    public void aReceivedPhotoOpensInTheImageViewer() throws Exception {
        Device bob = new Device("BOB-KEY");
        Activity chats = next(openMain("Chat"));
        // A real 8 by 8 PNG is encoded so its exact bytes can be compared with the file the viewer
        // receives.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // post sends the PNG as the request body with Image Y and an empty message, making a
        // photo-only chat.
        bob.post("putchat", png.toByteArray(), "image/png", "RecipientID", "1", "Message", "", "Image", "Y", "Time", "2026-12-16 09:00:00 GMT");
        pushNotify();
        waitFor("the chat in the list", () -> screen(chats).contains("Brown, Bob J"));
        tap(item(chats, "ChatItem", "Brown, Bob J"));
        Activity conversation = next(chats);
        // The message bubble is found by its simple class name. Clicking its image must start the
        // viewer with a path extra whose file equals the posted PNG byte for byte.
        View bubble = find(conversation.getWindow().getDecorView(), View.class, v -> v.getClass().getSimpleName().equals("ChatMsgItemUI"));
        find(bubble, android.widget.ImageView.class, i -> true).performClick();
        Activity viewer = startedByCore(ActivityImageViewer.class);
        String path = viewer.getIntent().getStringExtra("screentypeImageViewerpath");
        assertArrayEquals(png.toByteArray(), java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));
    }
}

package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import syvario.vmp.app.ui.notification.ActivityNotificatiion;
import syvario.vmp.app.ui.chat.screen.conversation.ConversationUI;

/** Chat: open chats, new chat, a conversation with text and images, favourites. */
public class ChatJobsTest extends AppTest {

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
        int hello = Integer.parseInt(bob.query("putchat", null, "RecipientID", "1", "Message", "Hello Alice", "Time", "2026-12-16 09:00:00 GMT").get(1).get("MessageID"));
        pushNotify();
        Activity popup = startedByCore(ActivityNotificatiion.class);
        assertTrue(screen(popup), screen(popup).contains("Hello Alice"));
        tap(control(popup, 2, 1));
        waitFor("the chat in the list", () -> screen(chats).contains("Hello Alice"));
        tap(item(chats, "ChatItem", "Brown, Bob J"));
        Activity conversation = next(chats);
        assertTrue(screen(conversation).contains("Hello Alice"));
        pushed(bob, "CHATOPEN", r -> String.valueOf(hello).equals(r.get("ID")));

        say(conversation, "   ");
        say(conversation, "Hi Bob");
        Map<String, String> reply = pushed(bob, "CHATMSG");
        assertEquals("Hi Bob", reply.get("Message"));

        field(conversation, ConversationUI.class, "btnCamera").performClick();
        dialogOption(0);
        Intent camera = shadowOf(conversation).getNextStartedActivity();
        shadowOf(conversation).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        Map<String, String> image = pushed(bob, "CHATMSG");
        assertTrue(Integer.parseInt(image.get("PhotoLen")) > 0);
    }
}

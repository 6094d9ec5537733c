/*
 * Checks that a chat push broadcast to the app is stored in MyDatabase both as a message and as a
 * conversation entry with an unread count. deliverChat builds that broadcast and runs the main
 * looper, so receivers finish before the test reads the database. Other tests reuse deliverChat to
 * seed conversations.
 */
package vijay.com.bloodamb.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vijay.com.bloodamb.database.MyDatabase;

@RunWith(RobolectricTestRunner.class)
public class FirebaseReceiverTest {

    /** Delivers a chat push the way the host broadcasts it to the app. */
    public static void deliverChat(String sender, String name, String text, String date, String time) {
        Application app = RuntimeEnvironment.getApplication();
        // Code "4" and msgType "T" go with a text chat; msg is JSON whose msgDetails is itself a
        // JSON string, hence the escaped quotes. The arguments are spliced in as they are, so they
        // must hold no quotes or backslashes.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("code", "4").putExtra("title", name).putExtra("msgType", "T")
                .putExtra("msg", "{\"sender\":\"" + sender + "\",\"date\":\"" + date + "\",\"time\":\"" + time
                        + "\",\"msgDetails\":\"{\\\"message\\\":\\\"" + text + "\\\",\\\"profilePhoto\\\":\\\"\\\"}\"}");
        app.sendBroadcast(push);
        // Idling runs the receivers queued by sendBroadcast before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatPushStoresTheMessageAndTheConversation() {
        deliverChat("+919800000811", "Receiver Friend", "first hello", "2030-03-04", "10:15 AM");

        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        Cursor messages = db.getMessage("+919800000811", 0);
        assertTrue(messages.moveToFirst());
        // Column 1 holds the message type, column 2 holds "no" for a just-received message, and
        // column 9 holds the details JSON with the text.
        assertEquals("T", messages.getString(1));
        assertEquals("no", messages.getString(2));
        assertTrue(messages.getString(9).contains("first hello"));
        messages.close();
        Cursor chats = db.getChatDetails();
        assertTrue(chats.moveToFirst());
        // The conversation row has the sender at column 0, the name at 1, the last text at 2 and
        // the unread count at 6.
        assertEquals("+919800000811", chats.getString(0));
        assertEquals("Receiver Friend", chats.getString(1));
        assertEquals("first hello", chats.getString(2));
        assertEquals(1, chats.getInt(6));
        chats.close();
        db.close();
    }

    @Test
    public void unreadCountGoesUpByOneAMessage() {
        // Times run from 10:11 AM to 10:13 AM, so the third message is the latest.
        for (int i = 1; i <= 3; i++) deliverChat("+919800000812", "Counting Friend", "message " + i, "2030-03-05", "10:1" + i + " AM");

        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        // Each push adds one unread message, and the count comes back as a string.
        assertEquals("3", db.checkUnreadMsg("+919800000812"));
        Cursor messages = db.getMessage("+919800000812", 0);
        assertEquals(3, messages.getCount());
        messages.close();
        Cursor chats = db.getChatDetails();
        assertTrue(chats.moveToFirst());
        // The conversation keeps only the latest text.
        assertEquals("message 3", chats.getString(2));
        chats.close();
        db.close();
    }
}

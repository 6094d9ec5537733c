/*
 * Checks ChatMainActivity's conversation list, seeded with chat pushes through
 * FirebaseReceiverTest.deliverChat. The activity is built again after seeding so it reads the
 * stored conversations, and row idles the main looper before reading a holder. The tests cover
 * ordering, the unread badge, showing a time or a date, and the permission gate on opening a
 * conversation.
 */
package vijay.com.bloodamb.onlinechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.adapter.ChatMainAdapter;
import vijay.com.bloodamb.database.MyDatabase;
import vijay.com.bloodamb.fcm.FirebaseReceiverTest;

@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    @Before
    public void setUp() {
        TestServer.base();
        Robolectric.setupContentProvider(PicassoProvider.class, "vijay.com.bloodamb.com.squareup.picasso");
    }

    private static ChatMainAdapter.ChatMainViewHolder row(ChatMainActivity activity, int position) {
        // Advancing 100 ms of looper time, not just idling, lets delayed posts run before the
        // holder is read; a row that is not laid out yields null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (ChatMainAdapter.ChatMainViewHolder) activity.recyclerview.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsConversationsNewestFirstWithUnreadBadgeAndTodaysTime() {
        ChatMainActivity activity = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        // The first build only supplies today's date, in the format the list compares against.
        String today = activity.getCurrentDate();
        FirebaseReceiverTest.deliverChat("+919800000831", "Old Friend", "long ago", "2020-01-01", "08:00 AM");
        FirebaseReceiverTest.deliverChat("+919800000832", "New Friend", "hi", today, "09:00 AM");
        FirebaseReceiverTest.deliverChat("+919800000832", "New Friend", "are you there", today, "09:30 AM");
        // Built again so the list is read after the three pushes are stored.
        activity = Robolectric.buildActivity(ChatMainActivity.class).setup().get();

        ChatMainAdapter.ChatMainViewHolder newest = row(activity, 0);
        assertEquals("New Friend", newest.txtName.getText().toString());
        assertEquals("are you there", newest.txtLastMsg.getText().toString());
        // A conversation from today shows its time, while the older one shows its date instead.
        assertEquals("09:30 AM", newest.txtTime.getText().toString());
        assertEquals(View.VISIBLE, newest.txtUnreadMsg.getVisibility());
        // Two pushes from the same sender give an unread count of 2.
        assertEquals("2", newest.txtUnreadMsg.getText().toString());
        ChatMainAdapter.ChatMainViewHolder older = row(activity, 1);
        assertEquals("Old Friend", older.txtName.getText().toString());
        assertEquals("2020-01-01", older.txtTime.getText().toString());
        assertEquals("1", older.txtUnreadMsg.getText().toString());
    }

    @Test
    public void tapAsksForPermissionsThenMarksReadAndOpensTheConversation() {
        FirebaseReceiverTest.deliverChat("+919800000833", "Tap Friend", "tap me", "2030-04-05", "11:00 AM");
        ChatMainActivity activity = Robolectric.buildActivity(ChatMainActivity.class).setup().get();

        // Without the storage and audio permissions, a tap only requests them: the request starts
        // as a REQUEST_PERMISSIONS intent and the unread count stays at 1.
        row(activity, 0).chatLayout.performClick();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("1", new MyDatabase(activity).checkUnreadMsg("+919800000833"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Once the permissions are granted, the tap opens the conversation and clears its unread
        // count to "0".
        row(activity, 0).chatLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("+919800000833", started.getStringExtra("mobile"));
        assertEquals("Tap Friend", started.getStringExtra("name"));
        assertEquals("0", new MyDatabase(activity).checkUnreadMsg("+919800000833"));
    }
}

package vijay.com.bloodamb.onlinechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vijay.com.bloodamb.SentForms;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.adapter.ChatMessageAdapter;
import vijay.com.bloodamb.database.MyDatabase;
import vijay.com.bloodamb.fcm.FirebaseReceiverTest;
import vijay.com.bloodamb.model.ChatMessageDetails;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageActivityTest {

    @Before
    public void setUp() {
        TestServer.base();
        Robolectric.setupContentProvider(PicassoProvider.class, "vijay.com.bloodamb.com.squareup.picasso");
        SharedPreferenceManager me = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        me.setNAME("Chat Sender");
        me.setMOBILE("+919800000840");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static ActivityController<ChatMessageActivity> start(String mobile, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class)
                .putExtra("name", name).putExtra("mobile", mobile).putExtra("profilePhoto", "");
        return Robolectric.buildActivity(ChatMessageActivity.class, intent).setup();
    }

    private static ChatMessageActivity open(String mobile, String name) {
        return start(mobile, name).get();
    }

    /** A voice note sent earlier, stored as the app stores one. */
    private static void note(String mobile, String url, String duration) {
        new MyDatabase(RuntimeEnvironment.getApplication()).insertChatMessage(new ChatMessageDetails("", "A", "yes", mobile,
                "2030-05-07", "10:00 AM", "false", "1", url, "{\"size\":\"1\",\"duration\":\"" + duration + "\"}", false));
    }

    private static ChatMessageAdapter.ChatMessageViewHolder row(ChatMessageActivity activity, int position) {
        idle(100);
        return (ChatMessageAdapter.ChatMessageViewHolder) activity.recyclerview.findViewHolderForAdapterPosition(position);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The user's finger on the mic button. */
    private static void touch(ChatMessageActivity activity, int action, float dx) {
        float x = activity.fabRecord.getX() + 10 + dx;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, activity.fabRecord.getY() + 10, 0);
        activity.fabRecord.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the mic for millis and returns the file the recording went to, as the recorder writes it. */
    private static File hold(ChatMessageActivity activity, long millis) throws Exception {
        touch(activity, MotionEvent.ACTION_DOWN, 0);
        File file = new File(activity.getMFileName());
        assertTrue(file.createNewFile());
        idle(millis);
        return file;
    }

    @Test
    public void showsStoredMessagesAndSendsATypedText() throws Exception {
        List<String> sent = SentForms.watch();
        FirebaseReceiverTest.deliverChat("+919800000841", "Chat Friend", "hello from friend", "2030-05-06", "10:00 AM");
        ActivityController<ChatMessageActivity> controller = start("+919800000841", "Chat Friend");
        ChatMessageActivity activity = controller.get();
        assertEquals("Chat Friend", activity.txtName.getText().toString());
        ChatMessageAdapter.ChatMessageViewHolder received = row(activity, 0);
        assertEquals(View.VISIBLE, received.chatReceiveTextLayout.getVisibility());
        assertEquals("hello from friend", received.txtReceiveMsg.getText().toString());

        activity.edtMsg.setText("  reply from me ");
        assertEquals(View.VISIBLE, activity.fabSend.getVisibility());
        activity.fabSend.performClick();
        ChatMessageAdapter.ChatMessageViewHolder mine = row(activity, 1);
        assertEquals(View.VISIBLE, mine.chatSendTextLayout.getVisibility());
        assertEquals("reply from me", mine.txtSendMsg.getText().toString());
        assertEquals("", activity.edtMsg.getText().toString());

        MyDatabase db = new MyDatabase(activity);
        Cursor stored = db.getMessage("+919800000841", 0);
        assertEquals(2, stored.getCount());
        stored.close();
        Cursor chats = db.getChatDetails();
        assertTrue(chats.moveToFirst());
        assertEquals("reply from me", chats.getString(2));
        chats.close();
        db.close();
        TestServer.waitFor(() -> SentForms.find(sent, "send_text_message.php", "reply+from+me") != null);
        String form = SentForms.find(sent, "send_text_message.php", "reply+from+me");
        assertTrue(form, form.contains("receiver=%2B919800000841") && form.contains("sender=%2B919800000840") && form.contains("name=Chat+Sender"));

        controller.pause().stop().destroy();
        assertTrue(activity.executor.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void heldMicRecordsAVoiceNoteThatPlaysFromItsRow() throws Exception {
        ChatMessageActivity activity = open("+919800000842", "Voice Friend");
        File file = hold(activity, 2500);
        assertEquals(View.VISIBLE, activity.recordLayout.getVisibility());
        touch(activity, MotionEvent.ACTION_UP, 0);

        ChatMessageAdapter.ChatMessageViewHolder note = row(activity, 0);
        assertEquals(View.VISIBLE, note.chatAudioLayout.getVisibility());
        assertEquals("00:02", note.txtDuration.getText().toString());
        assertTrue(file.exists());
        assertEquals("A", activity.getMsgList().get(0).getMsgType());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(file.getPath())), new ShadowMediaPlayer.MediaInfo(2000, 0));
        note.playImage.performClick();
        assertTrue(activity.getAdapter().mp.isPlaying());
        assertEquals("00:00", note.txtDuration.getText().toString());
        idle(1000);
        assertEquals("00:01", note.txtDuration.getText().toString());
        idle(2000);
        assertEquals(0, note.seekbar.getProgress());
        assertEquals("00:02", note.txtDuration.getText().toString());
    }

    @Test
    public void shortPressAndCancelledSlideKeepNothing() throws Exception {
        ChatMessageActivity activity = open("+919800000843", "Slide Friend");
        File shortNote = hold(activity, 500);
        MediaRecorder recorder = activity.getMRecorder();
        touch(activity, MotionEvent.ACTION_UP, 0);
        assertFalse(shortNote.exists());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        idle(1000);
        File slid = hold(activity, 2500);
        touch(activity, MotionEvent.ACTION_MOVE, -150);
        touch(activity, MotionEvent.ACTION_UP, -150);
        assertFalse(slid.exists());
        assertTrue(activity.getMsgList().isEmpty());
        idle(1000);
        assertEquals(View.VISIBLE, activity.edtMsg.getVisibility());
        assertEquals(View.GONE, activity.recordLayout.getVisibility());
    }

    @Test
    public void aMissingNoteDoesNoHarmAndANewNoteStopsTheOneAtAnotherRow() throws Exception {
        String mobile = "+919800000844";
        String kept = "/notes/kept.3gp";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(kept)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        note(mobile, "/notes/gone.3gp", "00:09");
        for (int i = 1; i < 20; i++) note(mobile, kept, String.format("00:%02d", 10 + i));
        ChatMessageActivity activity = open(mobile, "Note Friend");

        row(activity, 0).playImage.performClick();
        row(activity, 1).playImage.performClick();
        MediaPlayer first = activity.getAdapter().mp;
        ChatMessageAdapter.ChatMessageViewHolder playing = row(activity, 2);
        playing.playImage.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(activity.getAdapter().mp.isPlaying());

        // The playing row scrolls away and its view shows another note.
        for (int i = 4; i < 20; i++) { activity.recyclerview.scrollToPosition(i); idle(10); }
        idle(1000);
        int now = playing.getAdapterPosition();
        assertTrue(now > 2);
        assertEquals(String.format("00:%02d", 10 + now), playing.txtDuration.getText().toString());
    }
}

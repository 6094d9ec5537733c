/*
 * Feeds data messages straight into MyFireBaseMessagingService.onMessageReceived and checks the
 * notification it posts and where a tap on it leads. The "code" entry picks the kind: 1 is a blood
 * request, 3 a camp and 4 a chat. push returns the intent saved in the notification's content
 * PendingIntent, which the tests then start as a real activity.
 */
package vijay.com.bloodamb.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.activity.DetailsActivity;
import vijay.com.bloodamb.activity.MainActivity;
import vijay.com.bloodamb.onlinechat.ChatMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFireBaseMessagingServiceTest {

    private MyFireBaseMessagingService service;

    @Before
    public void setUp() {
        TestServer.base();
        service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
    }

    /** The host delivers a push; returns the notification shown and the intent its tap starts. */
    private Intent push(Notification[] shown, String... data) {
        Map<String, String> map = new java.util.HashMap<>();
        // data is read as key, value pairs, so its length must be even; a repeated key keeps its
        // last value.
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        service.onMessageReceived(new RemoteMessage(map, null));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is always read at id 0, and the second push in a test is expected there
        // too, replacing the first.
        shown[0] = shadowOf(manager).getNotification(0);
        return shadowOf(shown[0].contentIntent).getSavedIntent();
    }

    @Test
    public void bloodRequestPushOpensItsDetailsAndBackGoesToMain() {
        Notification[] shown = new Notification[1];
        // msg is a JSON array holding one request, whose fields fill the details screen.
        Intent tap = push(shown, "code", "1", "title", "Blood needed", "description", "O- at Pushville",
                "msg", "[{\"name\":\"Push Patient\",\"bloodGroup\":\"O-\",\"date\":\"2030-01-02\",\"location\":\"Pushville\",\"mobile\":\"+919800000801\",\"id\":\"801\"}]");

        assertEquals("Blood needed", shown[0].extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("O- at Pushville", shown[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DetailsActivity.class.getName(), tap.getComponent().getClassName());
        // The flag is the string "true", not a boolean extra.
        assertEquals("true", tap.getStringExtra("isFromNotification"));

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tap).setup().get();
        assertEquals("Push Patient", details.txtRequestName.getText().toString());
        assertEquals("O-", details.txtRequestBloodGroup.getText().toString());
        // Having been opened from a notification, back is expected to start MainActivity.
        details.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void campPushOpensTheCampAndChatPushOpensTheChatList() {
        Notification[] shown = new Notification[1];
        // Camp pushes carry a camp object and open the same DetailsActivity, which shows the
        // camp's address.
        Intent tap = push(shown, "code", "3", "title", "New camp", "description", "Camp at Pushtown",
                "msg", "[{\"name\":\"Push Camp\",\"mobile\":\"+919800000802\",\"date\":\"2030-02-03\",\"organizerName\":\"Push Org\","
                        + "\"location\":\"Pushtown\",\"campAddress\":\"1 Push Road\",\"profile\":\"\",\"postedDate\":\"2030-01-01\",\"id\":\"802\"}]");
        assertEquals("New camp", shown[0].extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tap).setup().get();
        assertEquals("1 Push Road", details.txtCampAddress.getText().toString());

        // Chat pushes carry no msg; the notification text comes from the message field in
        // msgDetails, and a tap opens the conversation list.
        tap = push(shown, "code", "4", "title", "Push Friend", "msgDetails", "{\"message\":\"hello there\",\"profilePhoto\":\"\"}");
        assertEquals("Push Friend", shown[0].extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello there", shown[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ChatMainActivity.class.getName(), tap.getComponent().getClassName());
    }
}

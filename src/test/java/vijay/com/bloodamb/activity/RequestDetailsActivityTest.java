/*
 * Exercises RequestDetailsActivity, the screen listing donors who accepted a blood request,
 * against the test server. acceptedBy creates a request and its acceptances over HTTP and returns
 * the request id. Either open or a tapped card then starts the activity with that id and name, and
 * row reads laid-out rows after idling the main looper. The tests cover the listed donors, each
 * row's menu with call, share and message, the empty list, and the retry button when the server is
 * down.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vijay.com.bloodamb.activity.MyBloodRequestActivityTest.card;
import static vijay.com.bloodamb.activity.MyBloodRequestActivityTest.signIn;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RequestDetailsActivityTest {

    /**
     * Matches the text after, then any characters but a closing brace, then an "id" made of
     * digits, and returns those digits; with an empty after this is simply the first id in the
     * answer. For example, after "\"name\":\"Who Request\"" skips the ids of the user's other
     * requests. The assertion fails with the whole answer as its message when nothing matches.
     */
    private static String id(String answer, String after) {
        Matcher m = Pattern.compile(after + "[^}]*\"id\":\"(\\d+)\"").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** Adds the user's request and has each donor (name, mobile) accept it; returns its id. */
    private static String acceptedBy(String user, String request, String... donors) throws Exception {
        MyBloodRequestActivityTest.addRequest(user, request);
        // Finds the new request by its name in the user's request list, so request names must
        // differ for one user.
        String requestId = id(TestServer.post("myBloodRequest.php", "mobile", user), "\"name\":\"" + request + "\"");
        // donors is read as name, mobile pairs, so its length must be even; every donor registers
        // with group B+ in Donortown, which the tests later assert.
        for (int i = 0; i < donors.length; i += 2) {
            String donor = TestServer.post("register_donor.php", "name", donors[i], "bloodgroup", "B+", "mobile", donors[i + 1],
                    "location", "Donortown", "countryName", "India", "isAddProfilePhoto", "false");
            // The donor's id is the first id in its registration answer.
            TestServer.post("acceptRequest.php", "userId", id(donor, ""), "requestId", requestId);
        }
        return requestId;
    }

    private static RequestDetailsActivity open(String name, String id) {
        return Robolectric.buildActivity(RequestDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestDetailsActivity.class).putExtra("name", name).putExtra("id", id))
                .setup().get();
    }

    private static View row(RequestDetailsActivity who, int pos) {
        // Idling first lets pending adapter updates lay out; a position that is not laid out has
        // no holder, and the next line then throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return who.recyclerview.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static boolean menuShown(RequestDetailsActivity who, int pos) {
        // A row's menu counts as open exactly when its menuLayout is visible.
        return row(who, pos).findViewById(R.id.menuLayout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsWhoAcceptedMyRequest() throws Exception {
        signIn("9162000001");
        String id = acceptedBy("9162000001", "Who Request", "Donor Ann", "9162000011", "Donor Ben", "9162000012");
        MyBloodRequestActivity mine = MyBloodRequestActivityTest.open(new Intent(RuntimeEnvironment.getApplication(),
                MyBloodRequestActivity.class).putExtra("isBloodRequest", true), 1);
        // Opening through the card also checks that MyBloodRequestActivity passes the request id
        // in the intent it starts.
        card(mine, 0).findViewById(R.id.cardview).performClick();
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(id, started.getStringExtra("id"));

        RequestDetailsActivity who = Robolectric.buildActivity(RequestDetailsActivity.class, started).setup().get();
        // Rows load asynchronously, so the test waits until both acceptances are in the adapter.
        TestServer.waitFor(() -> who.adapter.getItemCount() == 2);

        assertEquals("Who Request", who.getSupportActionBar().getTitle());
        // Rows keep the order in which the donors accepted: Ann, then Ben.
        assertEquals("Donor Ann", ((TextView) row(who, 0).findViewById(R.id.txtName)).getText().toString());
        assertEquals("Donortown", ((TextView) row(who, 0).findViewById(R.id.txtLocation)).getText().toString());
        assertEquals("Donor Ben", ((TextView) row(who, 1).findViewById(R.id.txtName)).getText().toString());
        // The retry button stays hidden after a successful load.
        assertEquals(View.GONE, who.btnRetry.getVisibility());
    }

    @Test
    public void aRowOpensItsCallShareAndMessage() throws Exception {
        signIn("9162000002");
        String id = acceptedBy("9162000002", "Row Request", "Donor Cat", "9162000021", "Donor Dan", "9162000022");
        RequestDetailsActivity who = open("Row Request", id);
        TestServer.waitFor(() -> who.adapter.getItemCount() == 2);

        // Tapping a row opens its menu and closes any other, and tapping the open row again closes
        // it.
        row(who, 0).findViewById(R.id.contentLayout).performClick();
        assertTrue(menuShown(who, 0));
        row(who, 1).findViewById(R.id.contentLayout).performClick();
        assertTrue(!menuShown(who, 0) && menuShown(who, 1));
        row(who, 1).findViewById(R.id.contentLayout).performClick();
        assertTrue(!menuShown(who, 0) && !menuShown(who, 1));

        row(who, 0).findViewById(R.id.contentLayout).performClick();
        // Granted before the call tap, so an ACTION_CALL intent with the donor's number is started
        // rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(who, 0).findViewById(R.id.imgCall).performClick();
        Intent call = shadowOf(who).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9162000021", call.getDataString());
        row(who, 0).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(who).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Name : Donor Cat\nMobile : 9162000021\nAddress : Donortown"));
        row(who, 0).findViewById(R.id.imgMsg).performClick();
        Intent sms = shadowOf(who).getNextStartedActivity();
        // The message entry starts an sms: intent with the number in the "address" extra, not in
        // the URI.
        assertEquals("sms:", sms.getDataString());
        assertEquals("9162000021", sms.getStringExtra("address"));
    }

    @Test
    public void saysNoDonorsOrOffersRetry() throws Exception {
        signIn("9162000003");
        // No donors are passed, so only the request exists and the list stays empty.
        String id = acceptedBy("9162000003", "Lonely Request");
        RequestDetailsActivity none = open("Lonely Request", id);
        // An empty answer is reported through a toast, not through the retry button.
        TestServer.waitFor(() -> "No donors yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, none.adapter.getItemCount());
        assertEquals(View.GONE, none.btnRetry.getVisibility());

        // While the server flag is set the load fails and the retry button appears; finally resets
        // the flag so later tests reach the server again.
        ApiServer.down = true;
        try {
            RequestDetailsActivity down = open("Lonely Request", id);
            TestServer.waitFor(() -> down.btnRetry.getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.down = false;
        }
    }
}

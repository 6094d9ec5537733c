/*
 * Checks MyBloodRequestActivity, which lists the signed-in user's own blood requests or camps
 * depending on the isBloodRequest extra. signIn stores a mobile in preferences, and addRequest and
 * addCamp post rows owned by a given user mobile. open builds the screen and waits until the
 * adapter holds exactly the expected number of rows. card idles the main looper so the
 * RecyclerView is laid out before a row is read, and checked reads the selection mark shown in
 * action mode.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class MyBloodRequestActivityTest {

    /**
     * Only the mobile, a name and an empty photo are set; the listing tests show that rows are
     * matched to their owner by this mobile.
     */
    static void signIn(String mobile) {
        TestServer.base();
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.setMOBILE(mobile);
        prefs.setNAME("Owner " + mobile);
        prefs.setPROFILEPHOTO("");
    }

    static void addRequest(String user, String name) throws Exception {
        // The contact mobile is fixed; ownership comes from userMobile alone.
        TestServer.post("addBloodRequest.php", "name", name, "mobile", "9000000000", "date", "2031-1-2",
                "location", "Reqcity", "bloodGroup", "B+", "userMobile", user);
    }

    static void addCamp(String user, String name) throws Exception {
        TestServer.post("registerCamp.php", "campName", name, "mobileNumber", "9000000001", "campDate", "2031-3-4",
                "organizerName", "Org", "campCity", "Campcity", "campAddress", "1 Camp Road", "userMobile", user);
    }

    static MyBloodRequestActivity open(Intent intent, int rows) throws Exception {
        MyBloodRequestActivity mine = Robolectric.buildActivity(MyBloodRequestActivity.class, intent).setup().get();
        // The wait is for an exact count, so an extra row owned by the same mobile would keep it
        // waiting.
        TestServer.waitFor(() -> mine.recyclerview.getAdapter().getItemCount() == rows);
        return mine;
    }

    static View card(MyBloodRequestActivity mine, int pos) {
        // Idling lays the list out; a row that is not laid out has no view holder.
        shadowOf(Looper.getMainLooper()).idle();
        return mine.recyclerview.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    static boolean checked(View card) {
        // A card counts as selected while its img_select mark shows.
        return card.findViewById(R.id.img_select).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsMyRequestsFromTheDrawer() throws Exception {
        signIn("9161000001");
        addRequest("9161000001", "Mine One");
        // A request owned by another mobile is posted between the two, so the list must leave it
        // out.
        addRequest("9161000099", "Not Mine");
        addRequest("9161000001", "Mine Two");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer entry 1 opens this screen for requests.
        main.menuListView.performItemClick(null, 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();

        MyBloodRequestActivity mine = open(started, 2);

        assertEquals("My Blood Requests", mine.getSupportActionBar().getTitle());
        // Rows come newest first, so the second request posted is row 0.
        assertEquals("Mine Two", text(card(mine, 0), R.id.txtName));
        assertEquals("B+", text(card(mine, 0), R.id.txtBloodGroup));
        assertEquals("Mine One", text(card(mine, 1), R.id.txtName));
        assertEquals(View.GONE, mine.txtNoRecord.getVisibility());
    }

    @Test
    public void listsMyCampsAndOpensWhoJoined() throws Exception {
        signIn("9161000002");
        addCamp("9161000002", "Camp Mine");
        addCamp("9161000098", "Camp Not Mine");

        // Without isBloodRequest the screen lists camps.
        MyBloodRequestActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), MyBloodRequestActivity.class), 1);

        assertEquals("My Camps", mine.getSupportActionBar().getTitle());
        assertEquals("Camp Mine", text(card(mine, 0), R.id.txtCampName));
        assertEquals("Campcity", text(card(mine, 0), R.id.txtCampLocation));
        // In camp mode a tap opens RequestDetailsActivity with the camp's name and id.
        card(mine, 0).findViewById(R.id.cardview).performClick();
        Intent who = shadowOf(mine).getNextStartedActivity();
        assertEquals(RequestDetailsActivity.class.getName(), who.getComponent().getClassName());
        assertEquals("Camp Mine", who.getStringExtra("name"));
        assertEquals(mine.getBloodRequestList().get(0).getId(), who.getStringExtra("id"));
    }

    @Test
    public void showsNoRecordOrRetry() throws Exception {
        signIn("9161000003");
        Intent requests = new Intent(RuntimeEnvironment.getApplication(), MyBloodRequestActivity.class).putExtra("isBloodRequest", true);
        MyBloodRequestActivity none = Robolectric.buildActivity(MyBloodRequestActivity.class, requests).setup().get();
        // A user with no rows gets the no-record text and no retry button.
        TestServer.waitFor(() -> none.txtNoRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.btnRetry.getVisibility());

        // down is static, so finally resets it for later tests.
        ApiServer.down = true;
        try {
            MyBloodRequestActivity down = Robolectric.buildActivity(MyBloodRequestActivity.class, requests).setup().get();
            // A failed load shows retry and a toast, and keeps the no-record text hidden.
            TestServer.waitFor(() -> down.btnRetry.getVisibility() == View.VISIBLE);
            assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, down.txtNoRecord.getVisibility());
        } finally {
            ApiServer.down = false;
        }
    }

    @Test
    public void selectsAndDeletesWhatTheServerDeleted() throws Exception {
        signIn("9161000004");
        addRequest("9161000004", "Del Keep");
        addRequest("9161000004", "Del Gone");
        addRequest("9161000004", "Del Two");
        // Rows come newest first: Del Two, Del Gone, Del Keep.
        MyBloodRequestActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), MyBloodRequestActivity.class)
                .putExtra("isBloodRequest", true), 3);

        // A long click enters action mode, selects that card and shows edit and delete.
        card(mine, 0).findViewById(R.id.cardview).performLongClick();
        assertTrue(mine.isInActionMode());
        assertTrue(checked(card(mine, 0)));
        assertTrue(mine.toolbar.getMenu().findItem(R.id.edit).isVisible());
        assertTrue(mine.toolbar.getMenu().findItem(R.id.delete).isVisible());

        // A tap in this mode toggles a card; edit is offered for exactly one.
        card(mine, 1).findViewById(R.id.cardview).performClick();
        assertTrue(checked(card(mine, 1)));
        assertFalse(mine.toolbar.getMenu().findItem(R.id.edit).isVisible());
        card(mine, 1).findViewById(R.id.cardview).performClick();
        assertFalse(checked(card(mine, 1)));
        assertTrue(mine.toolbar.getMenu().findItem(R.id.edit).isVisible());
        // Deselecting the last selected card ends action mode and empties the toolbar menu.
        card(mine, 0).findViewById(R.id.cardview).performClick();
        assertFalse(mine.isInActionMode());
        assertEquals(0, mine.toolbar.getMenu().size());

        // "Del Gone" is deleted elsewhere meanwhile, so the server deletes "Del Two" alone.
        card(mine, 0).findViewById(R.id.cardview).performLongClick();
        card(mine, 1).findViewById(R.id.cardview).performClick();
        // The second card's row is removed on the server directly, with the same id list and type
        // that delete_request.php takes.
        String gone = mine.getBloodRequestList().get(1).getId();
        TestServer.post("delete_request.php", "id", "[{\"id\":\"" + gone + "\"}]", "type", "BR");
        mine.toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asking to delete changes nothing until the user confirms.
        assertEquals(3, mine.getBloodRequestList().size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list drops only what the server deleted: 3 rows with two selected become 2, so Del
        // Two goes while Del Gone stays shown.
        TestServer.waitFor(() -> mine.getBloodRequestList().size() == 2);
        assertFalse(mine.isInActionMode());
        assertEquals(0, mine.toolbar.getMenu().size());
        // Action mode ends and no card stays marked.
        assertFalse(checked(card(mine, 0)));

        assertEquals("Del Gone", text(card(mine, 0), R.id.txtName));
        assertEquals("Del Keep", text(card(mine, 1), R.id.txtName));
        // The server's own list confirms that Del Two is gone and Del Keep is kept.
        String left = TestServer.post("myBloodRequest.php", "mobile", "9161000004");
        assertFalse(left.contains("Del Two"));
        assertTrue(left.contains("Del Keep"));
    }
}

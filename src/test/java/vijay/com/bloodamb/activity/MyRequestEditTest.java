/*
 * Tests editing a blood request or a camp from MyBloodRequestActivity: a long press selects a
 * card, the edit action opens DetailsActivity, and saving must update both the server record and
 * the card in the list that opened it. signIn, addRequest, addCamp, open, card and text come from
 * MyBloodRequestActivityTest; each test seeds its own items under a distinct mobile. The refusal
 * test sets ApiServer.down inside try/finally so the server is back for the other tests.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vijay.com.bloodamb.activity.MyBloodRequestActivityTest.card;
import static vijay.com.bloodamb.activity.MyBloodRequestActivityTest.open;
import static vijay.com.bloodamb.activity.MyBloodRequestActivityTest.signIn;
import static vijay.com.bloodamb.activity.MyBloodRequestActivityTest.text;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;

/** Edit from my requests and my camps, through the editable DetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyRequestEditTest {

    /** Selects the card at pos with a long press and taps edit, returning the details screen. */
    private static DetailsActivity edit(MyBloodRequestActivity mine, int pos) {
        // A long press starts action mode with this card selected, and the edit menu item then
        // acts on that selection.
        card(mine, pos).findViewById(R.id.cardview).performLongClick();
        mine.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
        // Choosing edit must leave action mode, so the list is back to normal when the user
        // returns.
        assertFalse(mine.isInActionMode());
        // Built from the started intent, so the details screen gets the extras that say which item
        // and list it edits.
        return Robolectric.buildActivity(DetailsActivity.class, started).setup().get();
    }

    /**
     * The same activity lists requests when isBloodRequest is true and camps when it is false.
     */
    private static Intent mine(boolean requests) {
        return new Intent(RuntimeEnvironment.getApplication(), MyBloodRequestActivity.class).putExtra("isBloodRequest", requests);
    }

    @Test
    public void editsARequestAndItsCard() throws Exception {
        signIn("9163000001");
        MyBloodRequestActivityTest.addRequest("9163000001", "Edit Other");
        MyBloodRequestActivityTest.addRequest("9163000001", "Edit Me");
        // 2 matches the two requests just added.
        MyBloodRequestActivity mine = open(mine(true), 2);

        // Position 1 holds the request added first, so the list shows the newest at the top.
        DetailsActivity details = edit(mine, 1);
        assertEquals("Edit Other", details.txtRequestName.getText().toString());
        // The name cannot be edited, and Update stays hidden until an editable field changes.
        assertFalse(details.txtRequestName.isEnabled());
        assertEquals(View.GONE, details.txtUpdate.getVisibility());
        details.txtRequestBloodGroup.setText("AB-");
        details.txtRequestMobile.setText("9163000011");
        assertEquals(View.VISIBLE, details.txtUpdate.getVisibility());
        details.txtUpdate.performClick();
        TestServer.waitFor(() -> "Successfully updated".equals(ShadowToast.getTextOfLatestToast()));

        // The card at 1 shows the new group without a reload, while the other card keeps its own.
        assertEquals("AB-", text(card(mine, 1), R.id.txtBloodGroup));
        assertEquals("9163000011", mine.getBloodRequestList().get(1).getMobile());
        assertEquals("B+", text(card(mine, 0), R.id.txtBloodGroup));
        String stored = TestServer.post("myBloodRequest.php", "mobile", "9163000001");
        // The stored row must carry the new group and mobile and keep the name, date and location
        // it had.
        assertTrue(stored, stored.contains("\"name\":\"Edit Other\",\"bloodGroup\":\"AB-\",\"requestDate\":\"2031-1-2\",\"location\":\"Reqcity\",\"mobile\":\"9163000011\""));
    }

    @Test
    public void editsACampAddressAndDate() throws Exception {
        signIn("9163000002");
        MyBloodRequestActivityTest.addCamp("9163000002", "Edit Camp");
        MyBloodRequestActivity mine = open(mine(false), 1);

        DetailsActivity details = edit(mine, 0);
        assertEquals("1 Camp Road", details.txtCampAddress.getText().toString());
        details.txtCampAddress.setText("2 New Road");
        // pickDate takes a zero-based month, so month 0 shows as 1 in the field text.
        AddBloodRequestActivityTest.pickDate(details.txtCampDate, 2032, 0, 5);
        assertEquals("2032-1-5", details.txtCampDate.getText().toString());
        details.txtUpdate.performClick();
        TestServer.waitFor(() -> "Successfully updated".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("2032-1-5", text(card(mine, 0), R.id.txtCampDate));
        assertEquals("2 New Road", mine.getBloodRequestList().get(0).getCampAddress());
        String stored = TestServer.post("myBloodCamps.php", "mobile", "9163000002");
        assertTrue(stored, stored.contains("\"campDate\":\"2032-1-5\"") && stored.contains("\"campAddress\":\"2 New Road\""));
    }

    @Test
    public void keepsUpdateWhenTheServerRefusesOrIsDown() throws Exception {
        signIn("9163000003");
        MyBloodRequestActivityTest.addRequest("9163000003", "Edit Refused");
        MyBloodRequestActivity mine = open(mine(true), 1);
        DetailsActivity details = edit(mine, 0);

        // An empty mobile makes the server refuse: the toast says failure, the progress bar hides
        // and Update stays visible so the user can try again.
        details.txtRequestMobile.setText("");
        details.txtUpdate.performClick();
        TestServer.waitFor(() -> "failure".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, details.txtUpdate.getVisibility());
        assertEquals(View.GONE, details.updateProgressBar.getVisibility());

        details.txtRequestMobile.setText("9163000013");
        // With the server unreachable the app shows a different toast than for a refusal.
        ApiServer.down = true;
        try {
            details.txtUpdate.performClick();
            TestServer.waitFor(() -> "Error occures please try again later".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiServer.down = false;
        }
        assertEquals(View.VISIBLE, details.txtUpdate.getVisibility());
        // Neither failure touched the list item or the stored mobile, which still holds the value
        // addRequest seeded.
        assertEquals("9000000000", mine.getBloodRequestList().get(0).getMobile());
        assertTrue(TestServer.post("myBloodRequest.php", "mobile", "9163000003").contains("\"mobile\":\"9000000000\""));
    }
}

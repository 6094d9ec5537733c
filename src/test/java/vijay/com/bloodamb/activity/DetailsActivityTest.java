/*
 * Checks the read-only details screen for donors, requests and camps. Entries are created on the
 * shared server through MainActivityTest helpers and listed by the main screen. info() opens an
 * entry's popup menu via MenuFragmentTest, taps "info" and builds the DetailsActivity that the
 * resulting intent names. RUN keeps this run's entries apart from earlier ones on the same server.
 */
package vijay.com.bloodamb.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vijay.com.bloodamb.activity.MainActivityTest.RUN;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.fragment.MenuFragmentTest;
import vijay.com.bloodamb.model.AllDetails;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Before
    public void signIn() {
        MainActivityTest.signIn("");
    }

    private static DetailsActivity info(MainActivity activity, RecyclerView list, List<AllDetails> items, String name) {
        // Robolectric only records the started intent, so the activity is built from it by hand.
        MenuFragmentTest.tap(MenuFragmentTest.menu(activity, list, items, name), "info");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs the posted task that turns ButterKnife clicks back on, so the next click
        // here counts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void donorInfoIsReadOnlyWithCallShareAndMessage() throws Exception {
        String place = "Detailton" + RUN;
        MainActivityTest.donor("Shown " + RUN, "AB+", place, false);
        // donor answers with the server's JSON array, and the first object's id is taken as the
        // new donor's id.
        String hidden = new JSONArray(MainActivityTest.donor("Private " + RUN, "AB+", place, false)).getJSONObject(0).getString("id");
        // Sets this donor's Mobile privacy value to 0 directly on the server; the last assertions
        // expect call, share and message to be hidden for this donor.
        TestServer.post("update_privacy.php", "id", hidden, "type", "Mobile", "val", "0");
        // Both donors share the place, so the one search lists them both.
        MainActivity main = MainActivityTest.openAndSearch(place, 2).get();

        DetailsActivity details = info(main, main.donorFragment.recyclerview, main.donorFragment.getDonorList(), "Shown " + RUN);
        String mobile = details.getDetails().getMobile();
        assertEquals(View.VISIBLE, details.donorDetails.getVisibility());
        assertEquals("Shown " + RUN, details.txtDonorName.getText().toString());
        assertEquals(mobile, details.txtDonorMobile.getText().toString());
        assertEquals("AB+", details.txtDonorBloodGroup.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(details.imgCall);
        // Each tap is followed by reading the next started intent, so every intent is checked
        // against the tap that fired it.
        assertEquals("tel:" + mobile, shadowOf(details).getNextStartedActivity().getDataString());
        click(details.imgShare);
        assertTrue(shadowOf(details).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Blood Donor :\nName : Shown " + RUN));
        click(details.imgMsg);
        // The number travels in the "address" extra of the message intent.
        assertEquals(mobile, shadowOf(details).getNextStartedActivity().getStringExtra("address"));

        DetailsActivity hiddenDetails = info(main, main.donorFragment.recyclerview, main.donorFragment.getDonorList(), "Private " + RUN);
        assertEquals(View.GONE, hiddenDetails.imgCall.getVisibility());
        assertEquals(View.GONE, hiddenDetails.imgShare.getVisibility());
        assertEquals(View.GONE, hiddenDetails.imgMsg.getVisibility());
    }

    @Test
    public void requestAndCampInfoAreReadOnly() throws Exception {
        MainActivityTest.request("Detail req " + RUN, "Detailburg");
        MainActivityTest.camp("Detail camp " + RUN, "Detailburg", false);
        MainActivity main = MainActivityTest.open();

        // Page 0 holds the request list and page 2 the camp list, so each is made current before
        // its entry is opened.
        main.viewpager.setCurrentItem(0);
        DetailsActivity request = info(main, main.requestFragment.recyclerview, main.requestFragment.getBloodRequestList(), "Detail req " + RUN);
        assertEquals(View.VISIBLE, request.requestDetails.getVisibility());
        assertEquals("Detail req " + RUN, request.txtRequestName.getText().toString());
        // B+ and Hall 1 are not passed here; they come from the request and camp helpers.
        assertEquals("B+", request.txtRequestBloodGroup.getText().toString());
        assertFalse(request.txtRequestMobile.isEnabled() || request.txtRequestBloodGroup.isEnabled());
        click(request.findViewById(vijay.com.bloodamb.R.id.imgBackArrow));
        // The back arrow finishes the screen, which isFinishing reports without further lifecycle
        // steps.
        assertTrue(request.isFinishing());

        main.viewpager.setCurrentItem(2);
        DetailsActivity camp = info(main, main.campsFragment.recyclerview, main.campsFragment.getCampList(), "Detail camp " + RUN);
        assertEquals(View.VISIBLE, camp.campDetails.getVisibility());
        assertEquals("Detail camp " + RUN, camp.txtCampName.getText().toString());
        assertEquals("Hall 1", camp.txtCampAddress.getText().toString());
        assertFalse(camp.txtCampAddress.isEnabled() || camp.txtCampMobile.isEnabled() || camp.txtCampDate.isEnabled());
    }
}

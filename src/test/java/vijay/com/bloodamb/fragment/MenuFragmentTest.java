/*
 * Drives MenuFragment, the dialog that opens when a card in MainActivity's request, donor or camp
 * tab is tapped. Before each test a new donor is created and signed in. Each test seeds data
 * through MainActivityTest helpers, opens the activity, uses menu to open the dialog for a named
 * card and tap to press an entry by title. It then checks the intent started, the toast shown or
 * the permission requested. menu and tap are public so other tests can reuse them.
 */
package vijay.com.bloodamb.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.activity.DetailsActivity;
import vijay.com.bloodamb.activity.MainActivity;
import vijay.com.bloodamb.activity.MainActivityTest;
import vijay.com.bloodamb.model.AllDetails;
import vijay.com.bloodamb.model.MenuDetails;

import static vijay.com.bloodamb.activity.MainActivityTest.RUN;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    private String userId;

    @Before
    public void signInAsADonor() throws Exception {
        TestServer.base();
        userId = id(MainActivityTest.donor("Menu user " + RUN, "A+", "Menuhome" + RUN, false));
        MainActivityTest.signIn(userId);
    }

    static String id(String answer) throws Exception {
        // answer is a JSON array, and the id of its first object is returned.
        return new JSONArray(answer).getJSONObject(0).getString("id");
    }

    /** Taps the card of the named item and returns the menu it opens. */
    public static MenuFragment menu(MainActivity activity, RecyclerView list, List<AllDetails> items, String name) {
        // Finds the card's position by name, clicks it and idles the main looper so the dialog is
        // shown; the result is null if no fragment is tagged "Dialog".
        int position = MainActivityTest.indexOf(items, name);
        MainActivityTest.row(list, position).performClick();
        shadowOf(getMainLooper()).idle();
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    static List<String> titles(MenuFragment menu) {
        List<String> titles = new ArrayList<>();
        // Titles come in the menu's own order, which is also the grid position that tap clicks.
        for (MenuDetails entry : menu.getList()) titles.add(entry.getTitle());
        return titles;
    }

    /** Taps the menu entry with that title, as its icon in the menu's grid. */
    public static void tap(MenuFragment menu, String title) {
        // A missing title gives index -1, and the row lookup fails.
        MainActivityTest.row(menu.recyclerView, titles(menu).indexOf(title)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void requestMenuCallsChatsSharesAndAccepts() throws Exception {
        String name = "Menu req " + RUN;
        MainActivityTest.request(name, "Menutown");
        MainActivity activity = MainActivityTest.open();
        activity.viewpager.setCurrentItem(0);
        BloodRequestFragment tab = activity.requestFragment;
        // The mobile is read from the loaded list, so the call and SMS checks compare against what
        // the tab actually shows.
        String mobile = tab.getBloodRequestList().get(MainActivityTest.indexOf(tab.getBloodRequestList(), name)).getMobile();

        MenuFragment menu = menu(activity, tab.recyclerview, tab.getBloodRequestList(), name);
        // Request menus add "Accept" after the four shared entries.
        assertEquals(List.of("call", "chat", "info", "share", "Accept"), titles(menu));
        assertEquals(name, menu.txtName.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(menu, "call");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + mobile, call.getDataString());

        // The menu is reopened from the card before each entry is tapped.
        tap(menu(activity, tab.recyclerview, tab.getBloodRequestList(), name), "chat");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals(mobile, sms.getStringExtra("address"));

        tap(menu(activity, tab.recyclerview, tab.getBloodRequestList(), name), "share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text starts with a header line, then the name and the group, which is expected
        // to be B+.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Blood Request : \nName : " + name + "\nBlood Group : B+"));

        tap(menu(activity, tab.recyclerview, tab.getBloodRequestList(), name), "Accept");
        // Accepting goes through the server, so the test waits for its confirmation toast.
        TestServer.waitFor(() -> "You have accepted this request".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void donorMenuHidesAPrivateMobileAndAsksForTheCallPermission() throws Exception {
        String place = "Menuville" + RUN;
        String hidden = id(MainActivityTest.donor("Hidden " + RUN, "O-", place, false));
        // Setting privacy "Mobile" to "0" hides this donor's number.
        TestServer.post("update_privacy.php", "id", hidden, "type", "Mobile", "val", "0");
        MainActivityTest.donor("Open " + RUN, "O+", place, false);
        // Both donors share one place, so searching for it is expected to list both.
        MainActivity activity = MainActivityTest.openAndSearch(place, 2).get();
        DonorsFragment tab = activity.donorFragment;

        MenuFragment menu = menu(activity, tab.recyclerview, tab.getDonorList(), "Hidden " + RUN);
        // Donor menus have no fifth entry.
        assertEquals(List.of("call", "chat", "info", "share"), titles(menu));
        tap(menu, "call");
        // With the number hidden, call shows a toast instead of starting a call.
        assertEquals("Mobile Number not available", ShadowToast.getTextOfLatestToast());

        tap(menu(activity, tab.recyclerview, tab.getDonorList(), "Open " + RUN), "call");
        // CALL_PHONE is not granted in this test, so call asks for it instead of dialing.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));

        tap(menu(activity, tab.recyclerview, tab.getDonorList(), "Open " + RUN), "info");
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), info.getComponent().getClassName());
        // info opens DetailsActivity with code 2, passing the donor as a serializable AllDetails.
        assertEquals(2, info.getIntExtra("code", 0));
        assertEquals("Open " + RUN, ((AllDetails) info.getSerializableExtra("data")).getName());
    }

    @Test
    public void campMenuSharesAndJoins() throws Exception {
        String name = "Menu camp " + RUN;
        MainActivityTest.camp(name, "Campton", false);
        MainActivity activity = MainActivityTest.open();
        activity.viewpager.setCurrentItem(2);
        BloodCampFragment tab = activity.campsFragment;

        MenuFragment menu = menu(activity, tab.recyclerview, tab.getCampList(), name);
        // Camp menus end with "join".
        assertEquals(List.of("call", "chat", "info", "share", "join"), titles(menu));
        tap(menu, "share");
        // The camp's share text leads with its name, date and organizer, one per line.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Blood Camp : \nCamp Name : " + name + "\nCamp Date : 2030-02-02\nOrganizer Name : Org"));

        tap(menu(activity, tab.recyclerview, tab.getCampList(), name), "join");
        // Joining goes through the server, so the test waits for the toast.
        TestServer.waitFor(() -> "You have joined this camp".equals(ShadowToast.getTextOfLatestToast()));
    }
}

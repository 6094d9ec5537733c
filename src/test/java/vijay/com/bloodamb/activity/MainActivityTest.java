/*
 * Drives MainActivity's three tabs against the test server: donors, blood requests and camps are
 * posted first through the static helpers, then the screen is opened and waited on until its loads
 * settle. Every test starts from signIn, which keeps a signed-in user in preferences. Most fixture
 * names carry RUN, so rows left by other runs on the same server are told apart. launch, search
 * and openAndSearch wait through TestServer.waitFor on the fragments' spinners via idle. row,
 * shown and sort act as a user's scroll, a redraw and the sort dialog.
 */
package vijay.com.bloodamb.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;
import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.model.AllDetails;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Five digits from the clock, zero-padded, mark this run; for example a nanoTime ending in
     * 4217 gives "04217".
     */
    public static final String RUN = String.format("%05d", System.nanoTime() % 100000);
    /**
     * Counts mobile() calls across the whole run; only mobile() changes it, under its lock.
     */
    private static int seq;
    /**
     * Sent as profilePhoto with every donor and camp; only the isAddProfilePhoto flag differs
     * between calls.
     */
    static final String PHOTO = "/9j/4AAQSkZJRgABAQ==";

    @Before
    public void signIn() {
        // The kept user has an empty donor id.
        signIn("");
    }

    /** Keeps a signed-in user as LoginActivity would; id is the user's donor id on the server. */
    public static void signIn(String id) {
        TestServer.base();
        // The host installs the manifest's providers; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "vijay.com.bloodamb.com.squareup.picasso");
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.setNAME("Main Tester");
        prefs.setMOBILE(mobile());
        prefs.setLOCATION("Testtown");
        prefs.setCOUNTRYNAME("India");
        prefs.setPROFILEPHOTO("");
        prefs.setID(id);
    }

    public static synchronized String mobile() {
        // Each call gives a new ten-digit number made of "96", the five-digit RUN and a
        // three-digit counter, so with RUN "04217" the first call gives "9604217001".
        return "96" + RUN + String.format("%03d", ++seq);
    }

    /** Registers a donor as another user would and returns the server's answer. */
    public static String donor(String name, String group, String location, boolean photo) throws Exception {
        // mobile() is drawn per call, so every donor registers a distinct number.
        return TestServer.post("register_donor.php", "name", name, "bloodgroup", group, "mobile", mobile(),
                "location", location, "countryName", "India", "isAddProfilePhoto", String.valueOf(photo), "profilePhoto", PHOTO);
    }

    public static void request(String name, String place) throws Exception {
        // mobile() is called twice, so the request's contact number and userMobile differ, and
        // neither matches the signed-in user's number.
        TestServer.post("addBloodRequest.php", "name", name, "mobile", mobile(), "date", "2030-01-01",
                "location", place, "bloodGroup", "B+", "userMobile", mobile());
    }

    public static void camp(String name, String place, boolean image) throws Exception {
        TestServer.post("registerCamp.php", "campName", name, "mobileNumber", mobile(), "campDate", "2030-02-02",
                "organizerName", "Org", "campCity", place, "campAddress", "Hall 1", "userMobile", mobile(),
                "isAddProfilePhoto", String.valueOf(image), "profilePhoto", PHOTO);
    }

    public static int indexOf(List<AllDetails> list, String name) {
        // Compares by name only and returns the first match, or -1 when no entry has that name;
        // callers test the result with >= 0.
        for (int i = 0; i < list.size(); i++) if (name.equals(list.get(i).getName())) return i;
        return -1;
    }

    /** Opens the main screen and waits until its first load and any page it started are in. */
    public static ActivityController<MainActivity> launch() throws Exception {
        // setup runs the activity through create and resume, so the first loads have already
        // started when the wait begins.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // progressBar covers the first load and idle covers the paging spinners of all three tabs,
        // so both must be gone before tests read the lists.
        TestServer.waitFor(() -> activity.donorFragment.progressBar.getVisibility() == View.GONE && idle(activity));
        return controller;
    }

    public static MainActivity open() throws Exception {
        return launch().get();
    }

    static boolean idle(MainActivity a) {
        // True only when no tab shows its progressLayout.
        return a.donorFragment.progressLayout.getVisibility() != View.VISIBLE
                && a.requestFragment.progressLayout.getVisibility() != View.VISIBLE
                && a.campsFragment.progressLayout.getVisibility() != View.VISIBLE;
    }

    /** Sends the search as the SearchView does and waits for the donors of that place. */
    public static void search(ActivityController<MainActivity> controller, String text, int expected) throws Exception {
        // newIntent delivers the search to the same activity as a new ACTION_SEARCH intent.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, text));
        List<AllDetails> donors = controller.get().donorFragment.getDonorList();
        // expected is a lower bound: the wait ends once at least that many donors are in and no
        // tab is still paging.
        TestServer.waitFor(() -> donors.size() >= expected && idle(controller.get()));
    }

    public static ActivityController<MainActivity> openAndSearch(String text, int expected) throws Exception {
        ActivityController<MainActivity> controller = launch();
        search(controller, text, expected);
        return controller;
    }

    /** Lays out the list so that its last row shows, as a user's scroll to the end does. */
    public static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout; idling the main looper performs it, and without it
        // findViewHolderForAdapterPosition returns null and reading itemView throws.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Holds the row count that the list's adapter last told the list of, as a redraw shows it. */
    static int[] shown(RecyclerView list) {
        // A one-cell array lets the anonymous observer write a count that the caller keeps
        // reading.
        int[] count = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden, so the count moves on full data-set notifications and
            // not on range inserts or removals.
            @Override
            public void onChanged() {
                count[0] = list.getAdapter().getItemCount();
            }
        });
        return count;
    }

    /** Ticks these groups in the sort dialog and applies them. */
    static void sort(MainActivity activity, String... picked) {
        // The dialog's rows follow the comma-separated BLOOD_GROUPS order in preferences, so a
        // group's index in that list is its row.
        List<String> groups = Arrays.asList(new SharedPreferenceManager(activity).getBLOOD_GROUPS().split(","));
        shadowOf(activity).clickMenuItem(R.id.sort);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (String group : picked) shadowOf(dialog).clickOnItem(groups.indexOf(group));
        // The positive button applies the ticks and starts the reload; idling runs what the click
        // posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int color(View view) {
        // Throws a ClassCastException if the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void opensOnDonorsWithTheThreeTabsFilledAndTheUsersDrawer() throws Exception {
        String place = "Listville" + RUN;
        donor("Lister " + RUN, "A+", place, false);
        request("Req " + RUN, place);
        camp("Camp " + RUN, place, false);

        MainActivity activity = open();

        // Page 1 is the donors tab; requests are on page 0 and camps on page 2.
        assertEquals(1, activity.viewpager.getCurrentItem());
        assertTrue(indexOf(activity.requestFragment.getBloodRequestList(), "Req " + RUN) >= 0);
        assertTrue(indexOf(activity.campsFragment.getCampList(), "Camp " + RUN) >= 0);
        // The adapter shows exactly the rows in the donor list.
        assertEquals(activity.donorFragment.getDonorList().size(), activity.donorFragment.recyclerview.getAdapter().getItemCount());
        assertEquals("Main Tester", activity.getTxtName().getText().toString());
        // Location and country are joined with a comma and no space.
        assertEquals("Testtown,India", activity.getTxtLocation().getText().toString());

        activity.viewpager.setCurrentItem(0);
        // Moving to a page recolours both the toolbar and the tabs.
        assertEquals(ContextCompat.getColor(activity, R.color.primary_pos0), color(activity.toolbar));
        assertEquals(ContextCompat.getColor(activity, R.color.primary_pos0), color(activity.tabLayout));
        activity.viewpager.setCurrentItem(2);
        assertEquals(ContextCompat.getColor(activity, R.color.primarypos2), color(activity.toolbar));
    }

    @Test
    public void anEmptyServerShowsEachTabsEmptyText() throws Exception {
        // empty is static on ApiServer, so finally resets it even when an assertion fails, leaving
        // later tests a normal server.
        ApiServer.empty = true;
        try {
            MainActivity activity = open();
            assertEquals(View.GONE, activity.requestFragment.progressBar.getVisibility());
            assertEquals(View.VISIBLE, activity.donorFragment.txtNoDonors.getVisibility());
            assertEquals(View.VISIBLE, activity.requestFragment.txtNoRequest.getVisibility());
            assertEquals(View.VISIBLE, activity.campsFragment.txtNoCamps.getVisibility());
        } finally {
            ApiServer.empty = false;
        }
    }

    @Test
    public void offlineShowsRetryOnEveryTabAndRetryLoadsThem() throws Exception {
        request("Retry req " + RUN, "Retryville");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active network, every tab fails at once: one toast, and a retry button on each.
        shadowOf(getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.donorFragment.btnRetry.getVisibility());
        assertEquals(View.VISIBLE, activity.requestFragment.btnRetry.getVisibility());
        assertEquals(View.VISIBLE, activity.campsFragment.btnRetry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // One retry on the donors tab reloads all three tabs, so every retry button goes away.
        activity.donorFragment.btnRetry.performClick();
        shadowOf(getMainLooper()).idle();
        // The wait ends when the request posted before going offline appears in its tab.
        TestServer.waitFor(() -> indexOf(activity.requestFragment.getBloodRequestList(), "Retry req " + RUN) >= 0);
        assertEquals(View.GONE, activity.donorFragment.btnRetry.getVisibility());
        assertEquals(View.GONE, activity.requestFragment.btnRetry.getVisibility());
        assertEquals(View.GONE, activity.campsFragment.btnRetry.getVisibility());
    }

    @Test
    public void searchReloadsTheDonorsOfThatPlace() throws Exception {
        String place = "Searchford" + RUN;
        donor("Finder one " + RUN, "O+", place, false);
        donor("Finder two " + RUN, "A-", "North " + place + " Hills", false);
        donor("Elsewhere " + RUN, "O+", "Other" + RUN, false);

        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // The search icon opens the search box only.
        Menu menu = activity.toolbar.getMenu();
        // performIdentifierAction delivers the icon tap the way the toolbar would.
        menu.performIdentifierAction(R.id.search, 0);
        assertTrue(menu.findItem(R.id.search).isActionViewExpanded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The lower-case query still finds the donor whose place equals the search and the one
        // whose place only contains it, while the donor elsewhere is left out: 3 posted, 2 found.
        search(controller, "searchford" + RUN, 2);

        List<AllDetails> donors = activity.donorFragment.getDonorList();
        assertEquals(2, donors.size());
        assertTrue(indexOf(donors, "Finder one " + RUN) >= 0 && indexOf(donors, "Finder two " + RUN) >= 0);
        assertEquals(2, activity.donorFragment.recyclerview.getAdapter().getItemCount());
    }

    @Test
    public void sortOffersThePublishedGroupsAndReloadsOnlyThePickedOnes() throws Exception {
        donor("Sorted " + RUN, "AB-", "Sortville" + RUN, false);
        donor("Sorted two " + RUN, "O-", "Sortville" + RUN, false);
        MainActivity activity = open();
        List<String> groups = Arrays.asList(new SharedPreferenceManager(activity).getBLOOD_GROUPS().split(","));

        shadowOf(activity).clickMenuItem(R.id.sort);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog offers one row per published group.
        assertEquals(groups.size(), dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(groups.indexOf("AB-"));
        shadowOf(dialog).clickOnItem(groups.indexOf("O-"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<AllDetails> donors = activity.donorFragment.getDonorList();
        TestServer.waitFor(() -> donors.size() > 0 && idle(activity));

        // The group is passed as the failure message, so a stray donor shows its group.
        for (AllDetails d : donors) assertTrue(d.getBloodGroup(), d.getBloodGroup().equals("AB-") || d.getBloodGroup().equals("O-"));
    }

    @Test
    public void pagingAsksForTheNextPagesUntilAShortOrEmptyPage() throws Exception {
        String place = "Pageton" + RUN;
        // The 23 donors page as 10 + 10 + 3, and the short last page ends paging.
        for (int i = 0; i < 23; i++) donor("Pager " + i + " " + RUN, "B+", place, false);
        for (int i = 0; i < 21; i++) request("Paged req " + i + " " + RUN, place);
        for (int i = 0; i < 21; i++) camp("Paged camp " + i + " " + RUN, place, false);
        ActivityController<MainActivity> controller = openAndSearch(place, 10);
        MainActivity activity = controller.get();
        RecyclerView list = activity.donorFragment.recyclerview;
        List<AllDetails> donors = activity.donorFragment.getDonorList();
        // Taken before scrolling, so the count follows every later redraw.
        int[] shown = shown(list);

        // The first page fills the screen's end, which asks for start 10 at once; start 20 needs a scroll.
        TestServer.waitFor(() -> donors.size() == 20 && idle(activity));
        // Showing row 19 asks for start 20, which returns the last three.
        row(list, 19);
        TestServer.waitFor(() -> donors.size() == 23 && idle(activity));
        // The redraw reported all 23 rows, not only the list's own size.
        assertEquals(23, shown[0]);
        for (int i = 0; i < 23; i++) assertEquals("Pager " + i + " " + RUN, donors.get(i).getName());
        // Scrolling to the end after a short page asks for nothing more, so no paging spinner
        // shows.
        row(list, 22);
        assertEquals(View.GONE, activity.donorFragment.progressLayout.getVisibility());

        String even = "Evenham" + RUN;
        // Exactly two full pages: the request for start 20 comes back empty, and the list stays at
        // 20.
        for (int i = 0; i < 20; i++) donor("Even " + i + " " + RUN, "B+", even, false);
        search(controller, even, 10);
        TestServer.waitFor(() -> donors.size() == 20 && idle(activity));
        row(list, 19);
        TestServer.waitFor(() -> idle(activity));
        assertEquals(20, donors.size());

        // A search with no match ends with the no-donors text; the next search pages afresh.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Nowhere" + RUN));
        TestServer.waitFor(() -> activity.donorFragment.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.donorFragment.txtNoDonors.getVisibility());
        search(controller, place, 10);
        TestServer.waitFor(() -> donors.size() == 20 && idle(activity));
        // The no-donors text left by the empty search is hidden again.
        assertEquals(View.GONE, activity.donorFragment.txtNoDonors.getVisibility());

        // Requests and camps page too, also once their tab has been viewed.
        activity.viewpager.setCurrentItem(0);
        List<AllDetails> requests = activity.requestFragment.getBloodRequestList();
        TestServer.waitFor(() -> requests.size() >= 20 && idle(activity));
        int[] requestsShown = shown(activity.requestFragment.recyclerview);
        row(activity.requestFragment.recyclerview, 19);
        TestServer.waitFor(() -> requests.size() > 20 && idle(activity));
        // The 21 requests page as 20 + 1, and the redrawn count must match the list.
        assertEquals(requests.size(), requestsShown[0]);
        activity.viewpager.setCurrentItem(2);
        List<AllDetails> camps = activity.campsFragment.getCampList();
        TestServer.waitFor(() -> camps.size() >= 20 && idle(activity));
        row(activity.campsFragment.recyclerview, 19);
        TestServer.waitFor(() -> camps.size() > 20 && idle(activity));
        // The camps list starts with the latest camp posted, number 20 of 0 to 20, which arrives
        // only after paging.
        assertEquals("Paged camp 20 " + RUN, camps.get(0).getName());
    }

    @Test
    public void aPageOrSortWithNoNetworkAndAFailedSortEndTheirSpinners() throws Exception {
        String place = "Spinford" + RUN;
        for (int i = 0; i < 20; i++) donor("Spinner " + i + " " + RUN, "B+", place, false);
        MainActivity activity = openAndSearch(place, 10).get();
        TestServer.waitFor(() -> activity.donorFragment.getDonorList().size() == 20 && idle(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The network goes off only after the first 20 donors have loaded.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The page request at row 19 is refused with the no-internet toast and never shows the
        // paging spinner.
        row(activity.donorFragment.recyclerview, 19);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.donorFragment.progressLayout.getVisibility());
        // A sort with no network clears the donors and leaves the first-load spinner hidden.
        sort(activity, "B+");
        assertEquals(0, activity.donorFragment.getDonorList().size());
        assertEquals(View.GONE, activity.donorFragment.progressBar.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the server failing, the sort's spinner still ends; down is static, so finally
        // resets it.
        ApiServer.down = true;
        try {
            sort(activity, "B+");
            TestServer.waitFor(() -> activity.donorFragment.progressBar.getVisibility() == View.GONE);
        } finally {
            ApiServer.down = false;
        }
    }

    @Test
    public void photoAndCampImageOpenFullScreenAndBackReturns() throws Exception {
        String place = "Photoville" + RUN;
        // Only this donor and this camp carry an image.
        donor("Pictured " + RUN, "A+", place, true);
        camp("Pictured camp " + RUN, place, true);
        MainActivity activity = openAndSearch(place, 1).get();

        // The donor is row 0, as the only match for the searched place.
        row(activity.donorFragment.recyclerview, 0).findViewById(R.id.donorProfileImage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith(TestServer.base().replace("php/", "uploads/")));

        activity.viewpager.setCurrentItem(2);
        int camp = indexOf(activity.campsFragment.getCampList(), "Pictured camp " + RUN);
        row(activity.campsFragment.recyclerview, camp).findViewById(R.id.campImage).performClick();
        Intent campIntent = shadowOf(activity).getNextStartedActivity();
        // A camp image passes its campImage value unchanged as the url extra.
        assertEquals(activity.campsFragment.getCampList().get(camp).getCampImage(), campIntent.getStringExtra("url"));

        ViewImageActivity image = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        // imgBack finishes the image viewer.
        image.findViewById(R.id.imgBack).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(image.isFinishing());
    }
}

/*
 * Drives the sign-in screen's guest choice and the main screen's drawer under Robolectric. It
 * checks that a guest is refused the first three drawer entries with a toast, and that the sixth
 * entry reads as sign-in and returns to LoginActivity. It also checks that the same entry, for a
 * kept login, clears KEEP_LOGIN. Both tests pick a drawer entry by position through click and read
 * the started intent from the activity's shadow.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class GuestAndLogoutTest {

    @Before
    public void setUp() {
        TestServer.base();
        // The host installs the providers the manifest declares; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void guestBrowsesWithoutAProfileAndCanSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.txtGuest.performClick();
        // The guest tap posts its work to the main looper; idling runs it so the started intent
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // MainActivity is built from the very intent LoginActivity started, so it opens as
        // LoginActivity sent it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("GUEST", activity.getTxtName().getText().toString());
        for (int entry = 0; entry < 3; entry++) {
            // Resetting before each click makes the latest toast belong to this entry alone; a
            // toast left from the previous pass would otherwise satisfy the check.
            ShadowToast.reset();
            click(activity, entry);
            assertEquals("You are a guest user, you don't have any profile with us", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Position 5 is the sixth entry; its row view is built straight from the adapter to read
        // the label a guest sees there.
        android.view.View last = activity.menuListView.getAdapter().getView(5, null, activity.menuListView);
        assertEquals(activity.getString(R.string.signIn), ((TextView) last.findViewById(R.id.txtmenuItem)).getText().toString());
        click(activity, 5);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheKeptLogin() {
        // The preferences are written before MainActivity is built, as a kept login would leave
        // them.
        SharedPreferenceManager preferences = new SharedPreferenceManager(org.robolectric.RuntimeEnvironment.getApplication());
        preferences.setNAME("Logout Devi");
        preferences.setMOBILE("+914400220001");
        preferences.setKEEP_LOGIN(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // For a signed-in user the same sixth entry logs out instead of offering sign-in.
        click(activity, 5);

        assertFalse(preferences.getKEEP_LOGIN());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void click(MainActivity activity, int entry) {
        // No row view is passed; the position and the row id both carry the entry index.
        activity.menuListView.performItemClick(null, entry, entry);
    }
}

/*
 * Checks that a refreshed or new push token is saved in preferences, and that MainActivity sends
 * the latest one as mkey when it posts to getAllDetails.php. SentForms records the forms posted,
 * so the test can search them for that one.
 */
package vijay.com.bloodamb.fcm;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import vijay.com.bloodamb.SentForms;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.activity.MainActivity;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Test
    public void tokensAreKeptAndTheLatestIsSentWithGetAllDetails() throws Exception {
        TestServer.base();
        List<String> sent = SentForms.watch();
        SharedPreferenceManager preferences = new SharedPreferenceManager(RuntimeEnvironment.getApplication());

        Robolectric.buildService(MyFireBaseInstanceIdService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), preferences.getFCMKEY());
        // A newer token replaces the saved one.
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onNewToken("token-main-821");
        assertEquals("token-main-821", preferences.getFCMKEY());

        // The host creates the providers the manifest declares before the first screen.
        Robolectric.setupContentProvider(PicassoProvider.class, "vijay.com.bloodamb.com.squareup.picasso");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Startup loads asynchronously, so the test waits for a getAllDetails.php form carrying
        // the token from onNewToken.
        TestServer.waitFor(() -> SentForms.find(sent, "getAllDetails.php", "mkey=token-main-821") != null);
    }
}

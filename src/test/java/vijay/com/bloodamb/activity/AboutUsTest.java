/*
 * Signs in a new user, opens the main screen and clicks the fifth drawer entry, expecting a VIEW
 * intent for the site's address rather than another screen of the app.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vijay.com.bloodamb.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void aboutUsInTheDrawerOpensTheSite() throws Exception {
        TestServer.base();
        // System.nanoTime makes the second argument unique, as one server serves the whole test
        // run.
        MyProfileActivityTest.signIn("+917700900001", "AboutTown" + System.nanoTime());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.menuListView.performItemClick(null, 4, 4);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://website.example", intent.getDataString());
    }
}

package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vijay.com.bloodamb.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startsWithTheCountriesToPickFrom() {
        TestServer.base();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(activity.countrySpinner.getAdapter().getCount() > 200);
        assertEquals("Select Country", activity.countrySpinner.getAdapter().getItem(0));
    }
}

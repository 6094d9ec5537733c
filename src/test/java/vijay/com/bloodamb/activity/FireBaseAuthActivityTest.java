/*
 * Checks the first step of phone sign-in: a number in international form gets a code sent and a
 * verification id stored. A number without a leading + and country code is marked on the field,
 * and nothing is sent.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vijay.com.bloodamb.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FireBaseAuthActivityTest {

    private FireBaseAuthActivity activity;

    @Before
    public void setUp() {
        TestServer.base();
        activity = Robolectric.buildActivity(FireBaseAuthActivity.class).setup().get();
    }

    @Test
    public void sendsACodeToANumberInInternationalForm() {
        // Surrounding spaces are trimmed before sending, as lastCode is looked up under the bare
        // number.
        activity.edtMobile.setText(" +914400440001 ");
        signIn();
        assertNotNull(activity.verificationId);
        assertEquals(6, PhoneAuthProvider.lastCode("+914400440001").length());
        assertNull(activity.edtMobile.getError());
    }

    @Test
    public void marksAMalformedNumberOnTheMobileField() {
        activity.edtMobile.setText("4400440002");
        signIn();
        assertEquals("Invalid phone number.", activity.edtMobile.getError().toString());
        assertNull(activity.verificationId);
        assertNull(PhoneAuthProvider.lastCode("4400440002"));
    }

    private void signIn() {
        activity.imgSignIn.performClick();
        // Idling runs the callbacks posted to the main looper before the assertions read their
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

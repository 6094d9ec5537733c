/*
 * Exercises LoginActivity end to end against the test server: country choice, mobile entry, the
 * code sent for a registered number, code entry across six boxes, and the message shown for each
 * mistake. signIn, type and tap drive the screen the way a user would, and they idle the main
 * looper so that posted work lands before each assertion. Donors are registered through
 * TestServer.post first so that their number is known. The static PhoneAuthProvider.autoRetrieval
 * that one test turns off is restored after every test.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.auth.PhoneAuthProvider;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;
import vijay.com.bloodamb.util.GetCountryDetails;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Built fresh by setUp for each test, after TestServer.base has run.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestServer.base();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // autoRetrieval is static, so a test that turns it off would otherwise leave it off for
        // every later test in the run.
        PhoneAuthProvider.autoRetrieval = true;
    }

    @Test
    public void startsWithTheCountriesToPickFrom() {
        // Index 0 of the spinner is a prompt rather than a country, so the countries follow from
        // position 1.
        assertTrue(activity.countrySpinner.getAdapter().getCount() > 200);
        assertEquals("Select Country", activity.countrySpinner.getAdapter().getItem(0));
        // The connectivity receiver tells the screen in front of a change.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Nothing is asserted after the broadcast; idling delivers it so that any failure in the
        // receiver surfaces in this test.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void signsInWithTheCodeSentToTheRegisteredMobile() throws Exception {
        // The phone does not read the SMS itself: the user types the code.
        PhoneAuthProvider.autoRetrieval = false;
        TestServer.post("register_donor.php", "name", "Login Anand", "bloodgroup", "B+", "mobile", "+914400110001",
                "location", "Madurai", "countryName", "India");
        signIn("4400110001");
        // The mobile field shows the dialling code joined in front of the digits typed:
        // "4400110001" under India reads "+914400110001".
        assertEquals("+914400110001", activity.txtMobileNumber.getText().toString());
        // The registered name is stored once the number is recognised, before any code is entered.
        assertEquals("Login Anand", new SharedPreferenceManager(activity).getNAME());

        type(PhoneAuthProvider.lastCode("+914400110001"));
        tap(R.id.btnVerify);

        // Only a matching code sets KEEP_LOGIN and forwards to MainActivity.
        assertTrue(new SharedPreferenceManager(activity).getKEEP_LOGIN());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resendSendsANewCodeAndBackLeavesTheCodeView() throws Exception {
        TestServer.post("register_donor.php", "name", "Login Bala", "bloodgroup", "O+", "mobile", "+914400110002",
                "location", "Salem", "countryName", "India");
        // Resend is tapped before the service has reported the code sent.
        activity.countrySpinner.setSelection(new GetCountryDetails().getCountryList().indexOf("India"));
        // The country code follows the spinner selection only after posted work runs, hence the
        // wait for "+91" rather than reading it at once.
        TestServer.waitFor(() -> "+91".equals(activity.getCountryCode()));
        activity.edtMobile.setText("4400110002");
        activity.findViewById(R.id.imgSign).performClick();
        // Running one main-looper task at a time, rather than idling, stops as soon as the code
        // view shows, so the resend tap can land before the send is reported; the loop gives up
        // after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; !activity.otpLayout.isShown() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(activity.getMainLooper()).runOneTask();
        }
        String first = PhoneAuthProvider.lastCode("+914400110002");
        tap(R.id.txtResendOtp);
        // The resent code arrives asynchronously; waiting for lastCode to change proves a second
        // code was issued, and that second code is the one kept in preferences.
        TestServer.waitFor(() -> !first.equals(PhoneAuthProvider.lastCode("+914400110002")));
        String second = PhoneAuthProvider.lastCode("+914400110002");
        assertEquals(second, new SharedPreferenceManager(activity).getOTP());
        assertNotEquals(first, second);

        // The toolbar's home item leaves the code view for the number form without finishing the
        // screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, activity.otpLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());

        tap(R.id.imgSign);
        TestServer.waitFor(() -> activity.otpLayout.isShown());
        // Back from the code view also returns to the number form instead of closing the activity.
        activity.onBackPressed();
        assertTrue(activity.mainLayout.isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toldOfEachMistake() throws Exception {
        // The checks run in order: an empty mobile is reported before a missing country.
        tap(R.id.imgSign);
        assertEquals(activity.getString(R.string.enterMobile), ShadowToast.getTextOfLatestToast());
        activity.edtMobile.setText("4400110003");
        tap(R.id.imgSign);
        assertEquals("Please select your country", ShadowToast.getTextOfLatestToast());

        signIn("4400110003");
        // An unknown number opens RegisterActivity as a donor registration instead of showing the
        // code view.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("This mobile number is not registered, please register first", ShadowToast.getTextOfLatestToast());
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isDonorRegistration", false));

        TestServer.post("register_donor.php", "name", "Login Chitra", "bloodgroup", "A-", "mobile", "+914400110004",
                "location", "Erode", "countryName", "India");
        signIn("4400110004");
        String code = PhoneAuthProvider.lastCode("+914400110004");
        // Five digits fill only the first five boxes, so verification refuses with otprequired and
        // moves focus to the sixth box.
        type(code.substring(0, 5));
        tap(R.id.btnVerify);
        assertEquals(activity.getString(R.string.otprequired), ShadowToast.getTextOfLatestToast());
        assertSame(activity.edtotp6, activity.getCurrentFocus());
        // The last digit is swapped for one that surely differs: a code ending in 9 gets 1 and any
        // other code gets 9, so 482759 becomes 482751.
        activity.edtotp6.setText(code.endsWith("9") ? "1" : "9");
        tap(R.id.btnVerify);
        assertEquals(activity.getString(R.string.otpmismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(new SharedPreferenceManager(activity).getKEEP_LOGIN());
        assertTrue(activity.otpLayout.isShown());

        // A number that the verification service refuses is told, and the code view is left.
        TestServer.post("register_donor.php", "name", "Login Devi", "bloodgroup", "A+", "mobile", "+9144001 10005",
                "location", "Theni", "countryName", "India");
        activity.onBackPressed();
        activity.edtMobile.setText("44001 10005");
        tap(R.id.imgSign);
        // The refusal arrives asynchronously, so the wait matches the start of the toast;
        // String.valueOf turns a missing toast into "null", so the check never throws.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The phone number is not"));
        assertTrue(activity.mainLayout.isShown());
        assertFalse(activity.otpLayout.isShown());
    }

    @Test
    public void keptLoginOpensMainAtOnce() {
        new SharedPreferenceManager(activity).setKEEP_LOGIN(true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With KEEP_LOGIN already set, setup alone forwards to MainActivity and finishes the login
        // screen before any input.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * It returns when either the code view shows or another activity has started, which is how an
     * unregistered number ends.
     */
    private void signIn(String mobile) throws InterruptedException {
        activity.countrySpinner.setSelection(new GetCountryDetails().getCountryList().indexOf("India"));
        TestServer.waitFor(() -> "+91".equals(activity.getCountryCode()));
        activity.edtMobile.setText(mobile);
        tap(R.id.imgSign);
        TestServer.waitFor(() -> activity.otpLayout.isShown() || shadowOf(activity).peekNextStartedActivity() != null);
    }

    private void type(String digits) {
        // Delegates with the first of this screen's six code boxes.
        type(activity, activity.edtotp1, digits);
    }

    /**
     * Types the digits one by one into the box that holds the focus, starting at the first box, as
     * the host's window reports its focused view to the activity.
     */
    static void type(Activity activity, EditText first, String digits) {
        first.requestFocus();
        // Each digit goes into whichever box holds focus at that moment, so digits reach
        // successive boxes only because focus advances after each entry.
        for (char digit : digits.toCharArray()) {
            View focused = activity.getWindow().getDecorView().findFocus();
            shadowOf(activity).setCurrentFocus(focused);
            ((EditText) focused).setText(String.valueOf(digit));
        }
        // The final sync leaves getCurrentFocus on the box after the last digit, which
        // toldOfEachMistake reads after typing five.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so callers can assert on toasts and layout
        // straight away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

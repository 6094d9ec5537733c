package vijay.com.bloodamb.util;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vijay.com.bloodamb.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VolleySingletonTest {

    @Test
    public void aRequestThatIsNeverAnsweredGivesUpWithinAMinute() throws Exception {
        StringRequest request = new StringRequest(TestServer.base() + "feedback.php", answer -> { }, error -> { });
        VolleySingleton.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        VolleySingleton.INSTANCE.addToRequestQueue(request);
        request.cancel();

        RetryPolicy policy = request.getRetryPolicy();
        int waited = policy.getCurrentTimeout();
        policy.retry(new TimeoutError());
        waited += policy.getCurrentTimeout();
        assertThrows(TimeoutError.class, () -> policy.retry(new TimeoutError()));
        assertTrue(waited + " ms", waited < 60000);
    }
}

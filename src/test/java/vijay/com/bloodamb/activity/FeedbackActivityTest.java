/*
 * Sends feedback from the drawer through a real post to the local server, then checks a refused
 * submission and the toolbar's up arrow. Each test signs in a new user whose number comes from a
 * running counter.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vijay.com.bloodamb.activity.MyProfileActivityTest.tap;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vijay.com.bloodamb.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Static, so it keeps rising across this class's tests; %05d pads it, so 1 gives the suffix
     * 00001.
     */
    private static int seq;

    @Before
    public void setUp() throws Exception {
        TestServer.base();
        MyProfileActivityTest.signIn("+9177008" + String.format("%05d", ++seq), "FeedbackTown" + System.nanoTime());
    }

    @Test
    public void feedbackFromTheDrawerIsSent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 3 of the drawer list is the feedback entry.
        main.menuListView.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        activity.edtName.setText("Ravi");
        activity.edtFeedback.setText("Found a donor in time, thanks");
        tap(activity.btnSubmit);
        // Completion shows only as this toast, which arrives once Volley's answer is delivered on
        // the looper.
        TestServer.waitFor(() -> "Successfully uploaded your feedback".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", activity.edtName.getText().toString());
        assertEquals("", activity.edtFeedback.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void anotherAnswerIsToastedAndTheBackArrowLeaves() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.edtName.setText("Ravi");
        tap(activity.btnSubmit);
        TestServer.waitFor(() -> "Please write your feedback".equals(ShadowToast.getTextOfLatestToast()));

        // After the reply the button returns, the progress bar hides and the typed name stays, so
        // the user can try again.
        assertEquals(View.VISIBLE, activity.btnSubmit.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals("Ravi", activity.edtName.getText().toString());

        // android.R.id.home is the toolbar's up arrow, which finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

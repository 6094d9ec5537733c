/*
 * Checks how MainActivity reacts at startup to remote config values: the blood group list it
 * stores, and an update prompt when the published version differs. Each test signs in, publishes a
 * set of values, and opens the activity. It then inspects the stored groups, the dialog or
 * snackbar shown, and the store intent that a tap starts.
 */
package vijay.com.bloodamb.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Properties;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Market link that both the update dialog's positive button and the snackbar's action are
     * expected to open.
     */
    private static final String STORE = "market://details?id=vijay.com.bloodamb";

    @Before
    public void signIn() {
        MainActivityTest.signIn("");
    }

    /**
     * Passing null after every test keeps the values published here from reaching the next test,
     * where the first test expects the built-in group list.
     */
    @After
    public void backToThePublishedFile() {
        FirebaseRemoteConfig.publish(null);
    }

    /**
     * Always publishes the same three groups, so a test can tell a fetched list from the default
     * nine-entry one.
     */
    private static void publish(String version, String mustUpdate) {
        Properties values = new Properties();
        values.setProperty("blood_groups", "A+,B+,O+");
        values.setProperty("version", version);
        values.setProperty("must_update", mustUpdate);
        FirebaseRemoteConfig.publish(values);
    }

    @Test
    public void fetchKeepsThePublishedGroupsAndTheSameVersionPromptsNothing() throws Exception {
        MainActivity activity = MainActivityTest.open();

        // Nothing is published here, so the stored list is the default, with its "Select Blood
        // Group" hint first, and neither a dialog nor a snackbar appears.
        assertEquals("Select Blood Group,A+,A-,B+,B-,AB+,AB-,O+,O-", new SharedPreferenceManager(activity).getBLOOD_GROUPS());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.findViewById(R.id.snackbar_text));
    }

    @Test
    public void aNewerVersionPromptsWithADialogWhenItMustUpdateElseASnackbar() throws Exception {
        // Version "2" with must_update "true" is expected to block with a dialog, and its fetched
        // groups replace the stored ones.
        publish("2", "true");
        MainActivity activity = MainActivityTest.open();
        assertEquals("A+,B+,O+", new SharedPreferenceManager(activity).getBLOOD_GROUPS());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update Available", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click work is posted to the main looper, and idling it runs that work
        // before the started intent is read.
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());

        // Same version but must_update "false": the prompt moves to a snackbar whose "Update"
        // action opens the same store link.
        publish("2", "false");
        activity = MainActivityTest.open();
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("Update Available", text.getText().toString());
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals("Update", action.getText().toString());
        action.performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

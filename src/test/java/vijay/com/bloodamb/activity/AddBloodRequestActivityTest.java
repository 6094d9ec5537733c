/*
 * Drives the add-blood-request screen as a user would: it opens the screen from the main screen's
 * menu, fills every field, picks the date in the real DatePickerDialog and taps add, then reads
 * the request back from the server with a direct post. A second test checks that missing fields
 * are refused before anything is sent. The @Before signs a fixed user in through shared
 * preferences alone.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class AddBloodRequestActivityTest {

    private static final String USER = "9160000001";

    @Before
    public void signIn() {
        TestServer.base();
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.setMOBILE(USER);
        prefs.setNAME("Asha Add");
        prefs.setPROFILEPHOTO("");
        // The first entry is the spinner prompt, so the eight groups sit at positions 1 to 8.
        prefs.setBLOOD_GROUPS("Select Blood Group,A+,A-,B+,B-,AB+,AB-,O+,O-");
    }

    @Test
    public void addsARequestFromTheRequestsTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewpager.setCurrentItem(0);
        shadowOf(main).clickMenuItem(R.id.addCamps);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddBloodRequestActivity.class.getName(), started.getComponent().getClassName());
        AddBloodRequestActivity add = Robolectric.buildActivity(AddBloodRequestActivity.class, started).setup().get();

        add.edtUsername.setText("Ravi Addtest");
        add.edtMobile.setText("9160000002");
        add.edtLocation.setText("Addtown");
        // Position 7 of the list set above is O+, the group checked in the server's answer below.
        add.bloodGroupSpinner.setSelection(7);
        // DatePickerDialog months are zero-based, so 4 is May, and the field shows the date
        // without zero padding.
        pickDate(add.edtDate, 2031, 4, 9);
        assertEquals("2031-5-9", add.edtDate.getText().toString());

        tap(add);
        // This toast comes after the server's answer reaches the app through Volley, so the looper
        // is pumped until it appears.
        TestServer.waitFor(() -> "Goto My Blood Request to see the updates".equals(ShadowToast.getTextOfLatestToast()));
        // The host draws frames while the drawer slides open.
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            // Twenty 50 ms steps advance the paused looper one second in all, enough for the slide
            // to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(frame);
        }
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        // showedToast searches every toast shown, not only the latest, which is the hint awaited
        // above.
        assertTrue(ShadowToast.showedToast("Your blood request has been added"));
        assertEquals("", add.edtUsername.getText().toString());
        assertEquals("", add.edtDate.getText().toString());
        assertEquals(0, add.bloodGroupSpinner.getSelectedItemPosition());
        // Read straight from the server, so the check covers what was stored rather than what the
        // screen shows.
        String mine = TestServer.post("myBloodRequest.php", "mobile", USER);
        assertTrue(mine, mine.contains("\"name\":\"Ravi Addtest\",\"bloodGroup\":\"O+\",\"requestDate\":\"2031-5-9\",\"location\":\"Addtown\",\"mobile\":\"9160000002\""));
    }

    @Test
    public void asksForEveryField() throws Exception {
        AddBloodRequestActivity add = Robolectric.buildActivity(AddBloodRequestActivity.class).setup().get();
        tap(add);
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());

        // Everything but the blood group: still refused, and nothing reaches the server.
        ShadowToast.reset();
        add.edtUsername.setText("Nobody Addtest");
        add.edtMobile.setText("9160000003");
        add.edtLocation.setText("Addtown");
        add.edtDate.setText("2031-5-9");
        tap(add);
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
        assertTrue(!TestServer.post("myBloodRequest.php", "mobile", USER).contains("Nobody Addtest"));
        // A refused form keeps what was typed, unlike the cleared form after success.
        assertEquals("Nobody Addtest", add.edtUsername.getText().toString());
    }

    /** Taps add and lets ButterKnife's one-tap guard open again. */
    /** Lifts a finger on a date field and sets that date in the picker it opens, as a user does. */
    static void pickDate(View field, int year, int month, int day) {
        // A single up event at (0, 0) is dispatched, and the idle that follows lets the picker
        // dialog appear.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(AddBloodRequestActivity add) {
        add.findViewById(R.id.btnAddRequest).performClick();
        // Idling runs the posted task that turns ButterKnife clicks back on, so the next tap in
        // the same test is not ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

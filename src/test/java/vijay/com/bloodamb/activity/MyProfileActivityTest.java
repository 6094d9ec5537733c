/*
 * Drives MyProfileActivity under Robolectric against the server reached through TestServer. It
 * checks that privacy choices and a new profile photo reach the server, the shared preferences and
 * the other screens that show them. setUp registers a fresh donor with a photo under a location
 * made unique by the clock, and stores the login in the preferences, so listedDonor finds exactly
 * that donor. The helpers tap, choose and pickAndConfirm play the user's gestures and drain the
 * main looper; loadedPhoto advances the clock until Picasso's result lands in a view. Refusals are
 * caused by overwriting the stored id, and the text-page case restores ApiServer.plain in a
 * finally block so later tests get normal replies.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /**
     * Static, so it keeps counting across tests and each setUp signs in with a different mobile;
     * %05d pads it, so the first test ends the number in 00001.
     */
    private static int seq;
    /**
     * System.nanoTime() makes this differ per test, and listedDonor relies on that to match only
     * this test's donor.
     */
    private String location;
    private SharedPreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        TestServer.base();
        location = "ProfileTown" + System.nanoTime();
        prefs = signIn("+9177007" + String.format("%05d", ++seq), location);
        // The flag is static and shared with RegisterActivityTest, and photoBranches turns it off,
        // so it is set back to true before every test.
        RegisterActivityTest.PhotoProvider.withPath = true;
    }

    /**
     * Registers a donor with a photo on the server and keeps the login as the app does after sign-in.
     * Installs Picasso's provider from the manifest as the host does before the app starts.
     */
    static SharedPreferenceManager signIn(String mobile, String location) throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "vijay.com.bloodamb.com.squareup.picasso");
        // An 8x8 bitmap compressed to JPEG gives a small real image, sent Base64-encoded in the
        // profilePhoto field.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The reply is a JSON array; its first object carries the new id and the stored photo URL,
        // which are both copied into the preferences below.
        JSONObject answer = new JSONArray(TestServer.post("register_donor.php", "name", "Asha " + location, "bloodgroup", "O+",
                "mobile", mobile, "location", location, "countryName", "India", "mkey", "",
                "isAddProfilePhoto", "true", "profilePhoto", Base64.getEncoder().encodeToString(jpeg.toByteArray()))).getJSONObject(0);
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.setNAME("Asha " + location);
        prefs.setPROFILEPHOTO(answer.getString("profilePhoto"));
        prefs.setLOCATION(location);
        prefs.setCOUNTRYNAME("India");
        prefs.setMOBILE(mobile);
        prefs.setID(answer.getString("id"));
        prefs.setKEEP_LOGIN(true);
        return prefs;
    }

    /** The donor as the donors list reads it from getBloodDonors (a search by its unique location). */
    private JSONObject listedDonor() throws Exception {
        // Searching by type location with this test's unique location returns only this donor;
        // start 0 asks for the first page, and getJSONObject(0) throws if the donor is not listed.
        return new JSONArray(TestServer.post("getBloodDonors.php", "type", "location", "groups", location, "start", "0")).getJSONObject(0);
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    static void tap(View view) {
        view.performClick();
        // Some effects of a click, such as showing a dialog, only happen once the main looper
        // runs, so assertions right after tap see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the chooser dialog of a privacy row and clicks the radio button with the given id; the
     * dialog is returned so a caller can check it closed.
     */
    private AlertDialog choose(View row, int choice) {
        tap(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        return dialog;
    }

    @Test
    public void photoPrivacyChangeIsSentAndListsShowThePhotoAsPrivate() throws Exception {
        // setup() runs create, start and resume, so the labels already show what setUp stored in
        // the preferences.
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Asha " + location, activity.txtName.getText().toString());
        assertEquals(prefs.getMOBILE(), activity.txtMobile.getText().toString());
        assertEquals("India", activity.txtCountry.getText().toString());
        assertEquals("Everyone", activity.txtProfileStatus.getText().toString());

        AlertDialog dialog = choose(activity.findViewById(R.id.layoutProfile), R.id.rbNobody);
        // The dialog closes as soon as a choice is clicked, before the server has answered.
        assertFalse(dialog.isShowing());
        // The label only changes once the server confirms, so the test polls instead of asserting
        // at once.
        TestServer.waitFor(() -> activity.txtProfileStatus.getText().toString().equals("Nobody"));

        assertFalse(prefs.getISPROFILEEVERYONE());
        assertEquals(View.GONE, activity.profileProgressbar.getVisibility());
        // The server keeps 0 for Nobody and 1 for Everyone; mobile_privacy staying 1 shows that
        // only the profile flag was sent.
        assertEquals(0, listedDonor().getInt("profile_privacy"));
        assertEquals(1, listedDonor().getInt("mobile_privacy"));
    }

    @Test
    public void mobilePrivacyBranches() throws Exception {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        View row = activity.findViewById(R.id.mobileLayout);

        // Picking the state already set sends nothing.
        choose(row, R.id.rbEveryOne);
        // A hidden progress bar shows that no request went out for an unchanged choice.
        assertEquals(View.GONE, activity.mobileProgressbar.getVisibility());

        // Nobody, then back to Everyone, each confirmed by the server.
        choose(row, R.id.rbNobody);
        // Checked before waiting, because the bar is only visible while the request is still
        // pending.
        assertEquals(View.VISIBLE, activity.mobileProgressbar.getVisibility());
        TestServer.waitFor(() -> activity.txtMobileStatus.getText().toString().equals("Nobody"));
        assertFalse(prefs.getISMOBILEEVERYONE());
        assertEquals(0, listedDonor().getInt("mobile_privacy"));
        assertEquals(1, listedDonor().getInt("profile_privacy"));
        // A second activity reads the stored preference, so Nobody must survive after the first
        // screen is gone.
        MyProfileActivity reopened = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Nobody", reopened.txtMobileStatus.getText().toString());
        choose(reopened.findViewById(R.id.mobileLayout), R.id.rbEveryOne);
        TestServer.waitFor(() -> reopened.txtMobileStatus.getText().toString().equals("Everyone"));
        assertTrue(prefs.getISMOBILEEVERYONE());
        assertEquals(1, listedDonor().getInt("mobile_privacy"));

        // A refused change leaves the label and the preference.
        prefs.setID("no-such-donor");
        choose(reopened.findViewById(R.id.mobileLayout), R.id.rbNobody);
        // The bar hiding marks the end of the refused request; only then may the label and the
        // preference be checked as unchanged.
        TestServer.waitFor(() -> reopened.mobileProgressbar.getVisibility() == View.GONE);
        assertEquals("Everyone", reopened.txtMobileStatus.getText().toString());
        assertTrue(prefs.getISMOBILEEVERYONE());
    }

    /** Taps the photo, answers the picker with an image of the given size and confirms the upload. */
    private void pickAndConfirm(MyProfileActivity activity, int width, int height) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A new file per call, so one pick never serves the image of an earlier pick; the provider
        // always reads whatever file this static field points at.
        RegisterActivityTest.PhotoProvider.photo = new File(context.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        RegisterActivityTest.PhotoProvider.draw(width, height);
        Robolectric.setupContentProvider(RegisterActivityTest.PhotoProvider.class, "media");
        tap(activity.findViewById(R.id.headLayout));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/7"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
        // The decoded file is handed to the activity directly; getPicturePath then reflects the
        // column the provider gave: the file path when withPath is set, empty otherwise.
        activity.setImageBitmap(RegisterActivityTest.PhotoProvider.decoded());
        assertEquals(RegisterActivityTest.PhotoProvider.withPath ? RegisterActivityTest.PhotoProvider.photo.getAbsolutePath() : "", activity.getPicturePath());
        // The pick shows a confirmation dialog, and only its positive button starts the upload.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The photo Picasso has put in the view, or null; Picasso batches its results for 200 ms of the host's clock. */
    private static Bitmap loadedPhoto(ImageView view) {
        // 250 ms is past the 200 ms batch delay, so a finished load has reached the view when it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Drawable photo = view.getDrawable();
        // Only a PicassoDrawable counts as a loaded photo; any other drawable gives null, so
        // waitFor callers keep polling.
        return photo.getClass().getSimpleName().equals("PicassoDrawable") ? ((BitmapDrawable) photo).getBitmap() : null;
    }

    @Test
    public void newPhotoFromThePickerIsUploadedAndTheDrawerReloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted, tapping the photo opens the picker instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first drawer item starts the profile for a result; that intent is reused so the
        // profile screen starts exactly as MainActivity launched it.
        main.menuListView.performItemClick(null, 0, 0);
        Intent profile = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class, profile).setup().get();
        String oldPhoto = prefs.getPROFILEPHOTO();
        // A one-element array lets the lambda keep the first bitmap the drawer loaded, for
        // comparison at the end.
        Bitmap[] oldBitmap = new Bitmap[1];
        TestServer.waitFor(() -> (oldBitmap[0] = loadedPhoto(main.getProfileImage())) != null);

        // The stored copy checked below is 3500x875, the same 4:1 shape as this 4000x1000 pick.
        pickAndConfirm(activity, 4000, 1000);
        // The preference moves to the new URL only once the upload succeeds, so a change marks
        // completion.
        TestServer.waitFor(() -> !prefs.getPROFILEPHOTO().equals(oldPhoto));
        BufferedImage stored = ImageIO.read(new URL(prefs.getPROFILEPHOTO()));
        assertEquals("3500x875", stored.getWidth() + "x" + stored.getHeight());

        assertEquals("Successfully updated", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(prefs.getPROFILEPHOTO(), listedDonor().getString("profilePhoto"));
        // The drawer shows another photo than the one it showed before: the new one.
        TestServer.waitFor(() -> loadedPhoto(main.getProfileImage()) != null && loadedPhoto(main.getProfileImage()) != oldBitmap[0]);
    }

    @Test
    public void photoBranches() throws Exception {
        // Without the storage permission it is asked for and no picker opens.
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // No permission is granted yet in this test, so the tap requests it.
        tap(activity.findViewById(R.id.headLayout));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A refused upload toasts failure and shows the old photo again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String oldPhoto = prefs.getPROFILEPHOTO();
        // Waiting for the old photo first makes the later check that a photo is still shown after
        // the failure meaningful.
        TestServer.waitFor(() -> loadedPhoto(activity.profileImage) != null);
        prefs.setID("no-such-donor");
        pickAndConfirm(activity, 40, 30);
        TestServer.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
        assertEquals(oldPhoto, prefs.getPROFILEPHOTO());
        assertNotNull(loadedPhoto(activity.profileImage));

        // A photo from a provider without a file path, answered by a page of text, fails the same way.
        ShadowToast.reset();
        RegisterActivityTest.PhotoProvider.withPath = false;
        // While set, the server answers with this text instead of JSON; the finally block clears
        // it even if the wait fails.
        ApiServer.plain = "<b>Warning</b>: mysqli_connect(): Connection refused";
        try {
            pickAndConfirm(activity, 40, 30);
            TestServer.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        } finally {
            ApiServer.plain = null;
        }
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
        assertEquals(oldPhoto, prefs.getPROFILEPHOTO());
    }
}

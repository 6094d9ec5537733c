/*
 * Covers RegisterActivity both for donor sign-up and for adding a camp, with pictures served by
 * PhotoProvider, a content provider that returns a single JPEG file for any Uri. setUp points the
 * provider at a 40x30 photo, resets withPath, registers it and Picasso's provider, and grants
 * storage permission, so any test can tap the photo and be answered with a content Uri. pickPhoto
 * answers the picker and checks the path the activity resolved; fillDonor fills the donor form and
 * waits for the spinners to take effect. PhotoProvider's static fields are also used by
 * MyProfileActivityTest, which is why setUp resets them; tearDown restores
 * PhoneAuthProvider.autoRetrieval for the same reason.
 */
package vijay.com.bloodamb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.view.GravityCompat;

import com.google.firebase.auth.PhoneAuthProvider;
import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.SentForms;
import vijay.com.bloodamb.TestServer;
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager;
import vijay.com.bloodamb.util.GetCountryDetails;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The authority PhotoProvider is registered under in setUp; pickPhoto builds its Uri from it.
     */
    private static final String PHOTOS = "vijay.com.bloodamb.test.photos";

    /** The host's documents provider: one JPEG whose MediaStore data column is its file path. */
    public static class PhotoProvider extends ContentProvider {
        /**
         * Read by every query, openFile and decoded call, so a test must set it before draw or a
         * pick.
         */
        static File photo;
        // False plays a documents provider that gives no file path column.
        static boolean withPath = true;

        /** The photo as a device decodes it; the host's MediaStore decoder makes every picked stream 100x100. */
        static Bitmap decoded() {
            return BitmapFactory.decodeFile(photo.getPath());
        }

        /** Makes the photo a plain JPEG of the given size. */
        static void draw(int width, int height) throws IOException {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single column is DATA when withPath is set, so the app can read a file path, and
            // DISPLAY_NAME otherwise, which leaves getPicturePath empty.
            MatrixCursor cursor = new MatrixCursor(new String[] {withPath ? MediaStore.Images.Media.DATA : OpenableColumns.DISPLAY_NAME});
            // Every Uri gets the same one row, whatever projection or selection is asked for.
            cursor.addRow(new Object[] {photo.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every Uri opens the same file, read-only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.base();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(PhotoProvider.class, PHOTOS);
        PhotoProvider.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        PhotoProvider.withPath = true;
        PhotoProvider.draw(40, 30);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // autoRetrieval is static; one test turns it off, so it is restored after every test to
        // keep the others on automatic codes.
        PhoneAuthProvider.autoRetrieval = true;
    }

    @Test
    public void registersADonorWithPhotoAfterTheCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-up link starts RegisterActivity; that intent is reused so the activity gets the
        // extras LoginActivity set.
        tap(login, R.id.txtSignup);
        activity = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // The key stored here must come back later as the mkey field of the register form.
        new SharedPreferenceManager(activity).setFCMKEY("token-reg-01");
        // Starts recording the forms sent to the server, so the last step can find the
        // register_donor post.
        List<String> sent = SentForms.watch();
        fillDonor("Reg Kavya", "4400330001");
        // A wide photo from a provider without a file path, and a code typed by the user.
        PhotoProvider.draw(4000, 1000);
        PhotoProvider.withPath = false;
        // With automatic retrieval off the code must be typed in; lastCode returns the code sent
        // to that number.
        PhoneAuthProvider.autoRetrieval = false;
        pickPhoto();
        tap(activity, R.id.btnAdd);
        // The number shown for verification is the +91 country code followed by the digits
        // entered.
        assertEquals("+914400330001", activity.txtMobileNumber.getText().toString());
        assertTrue(activity.otpLayout.isShown());
        LoginActivityTest.type(activity, activity.edtotp1, PhoneAuthProvider.lastCode("+914400330001"));
        tap(activity, R.id.btnVerify);
        // Registration finishes asynchronously after verification, so the test polls until an
        // activity has been started.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferenceManager preferences = new SharedPreferenceManager(activity);
        assertTrue(preferences.getKEEP_LOGIN());
        assertEquals("+914400330001", preferences.getMOBILE());
        assertEquals("Reg Kavya", preferences.getNAME());
        // The photo URL points to the uploads directory that sits next to the php directory on the
        // server.
        assertTrue(preferences.getPROFILEPHOTO().startsWith(TestServer.base().replace("php/", "uploads/")));
        BufferedImage photo = ImageIO.read(new URL(preferences.getPROFILEPHOTO()));
        // The stored copy keeps the 4:1 shape of the 4000x1000 pick at 3500x875.
        assertEquals("3500x875", photo.getWidth() + "x" + photo.getHeight());
        String stored = TestServer.post("login.php", "mobile", "+914400330001");
        assertTrue(stored, stored.contains("\"name\":\"Reg Kavya\"") && stored.contains(preferences.getPROFILEPHOTO()));
        // The form may be sent after MainActivity has started, so this is polled as well.
        TestServer.waitFor(() -> SentForms.find(sent, "register_donor.php", "mkey=token-reg-01") != null);
    }

    @Test
    public void registersACampFromTheCampsTab() throws Exception {
        SharedPreferenceManager preferences = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        preferences.setNAME("Camp Owner");
        preferences.setMOBILE("+914400330003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 selects the camps tab; idling lets the page change run before its addCamps item
        // is clicked.
        main.viewpager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.addCamps);
        activity = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(activity.campRegisterLayout.isShown());

        activity.edtCampName.setText("Camp Ilango");
        activity.edtCampMobile.setText("+914400330004");
        // A day three days ahead of today keeps the picked date in the future whenever the test
        // runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        AddBloodRequestActivityTest.pickDate(activity.edtCampDate, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Calendar months are zero-based, so +1 gives the number the field shows, with month index
        // 0 written as 1.
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, activity.edtCampDate.getText().toString());
        activity.edtCampLocation.setText("Karur");
        activity.edtCampAddress.setText("Town hall");
        activity.edtOrganizerName.setText("Lions Club");
        PhotoProvider.draw(1000, 4000);
        pickPhoto();
        tap(activity, R.id.btnAddCamp);
        // The name field emptying shows the camp was accepted and the form reset.
        TestServer.waitFor(() -> activity.edtCampName.getText().length() == 0);
        // The host draws frames while the drawer slides open.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // At most 100 frames of 16 ms, about 1.6 s of clock; the loop stops as soon as the drawer
        // is open.
        for (int frame = 0; frame < 100 && !main.drawerLayout.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(screen);
        }

        assertEquals("Goto My Camps to see the updates", ShadowToast.getTextOfLatestToast());
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Concatenating both fields checks in one assertion that each was cleared.
        assertEquals("", activity.edtOrganizerName.getText().toString() + activity.edtCampDate.getText());
        String mine = TestServer.post("myBloodCamps.php", "mobile", "+914400330003");
        assertTrue(mine, mine.contains("\"campName\":\"Camp Ilango\"") && mine.contains("\"campDate\":\"" + date + "\"")
                && mine.contains("\"campImage\":\"http://127.0.0.1"));
        BufferedImage image = ImageIO.read(new URL(new JSONArray(mine).getJSONObject(0).getString("campImage")));
        // The stored camp image keeps the 1:4 shape of the 1000x4000 pick at 750x3000.
        assertEquals("750x3000", image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void refusesEmptyFieldsAndARegisteredMobile() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("isDonorRegistration", true)).setup().get();
        // Only the name is filled in, so the all-fields toast shows and no code is requested.
        activity.edtUsername.setText("Reg Nocountry");
        tap(activity, R.id.btnAdd);
        assertEquals(activity.getString(R.string.allFieldsRequired), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.otpLayout.isShown());

        // Registering this number first makes the later sign-up with the same number collide.
        TestServer.post("register_donor.php", "name", "Reg Mani", "bloodgroup", "O-", "mobile", "+914400330002",
                "location", "Vellore", "countryName", "India");
        fillDonor("Reg Other", "4400330002");
        tap(activity, R.id.btnAdd);
        LoginActivityTest.type(activity, activity.edtotp1, PhoneAuthProvider.lastCode("+914400330002"));
        tap(activity, R.id.btnVerify);
        // The conflict is reported only after the code is verified, as an error on the mobile
        // field; no activity is started.
        TestServer.waitFor(() -> activity.edtMobile.getError() != null);
        assertEquals(activity.getString(R.string.mobileNumberRegister), activity.edtMobile.getError().toString());
        assertEquals(activity.getString(R.string.mobileNumberRegister), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RegisterActivity camp = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("isDonorRegistration", false)).setup().get();
        camp.edtCampName.setText("Camp Empty");
        tap(camp, R.id.btnAddCamp);
        assertEquals(activity.getString(R.string.allFieldsRequired), ShadowToast.getTextOfLatestToast());
    }

    private void fillDonor(String name, String mobile) throws InterruptedException {
        activity.edtUsername.setText(name);
        // The spinner position is the index of AB+ in the activity's own blood list.
        activity.bloodGroupSpinner.setSelection(Arrays.asList(activity.bloodList).indexOf("AB+"));
        activity.countrySpinner.setSelection(new GetCountryDetails().getCountryList().indexOf("India"));
        // The selections take effect asynchronously; the test waits until the country code reads
        // +91 and a blood group is set before typing the rest.
        TestServer.waitFor(() -> "+91".equals(activity.edtCountryCode.getText().toString()) && !activity.getBloodGroup().isEmpty());
        activity.edtMobile.setText(mobile);
        activity.edtLocation.setText("Trichy");
    }

    /** Taps the photo and answers the system picker with a content Uri of an image. */
    private void pickPhoto() {
        assertTrue(activity.image.isShown());
        tap(activity, R.id.donorProfileImage);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        Intent answer = new Intent().setData(Uri.parse("content://" + PHOTOS + "/image/1"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        // The decoded file is handed to the activity directly, and getPicturePath must match the
        // column PhotoProvider gave.
        activity.setImageBitmap(PhotoProvider.decoded());
        assertEquals(PhotoProvider.withPath ? PhotoProvider.photo.getPath() : "", activity.getPicturePath());
    }

    private static void tap(Activity activity, int id) {
        // Same as MyProfileActivityTest.tap, but finds the view by id in the given activity.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

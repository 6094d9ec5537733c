/*
 * Starts a Firebase phone-number verification from a single mobile field. onCreate builds the
 * callback object before any click can arrive. Tapping the sign-in image sends the trimmed number
 * to PhoneAuthProvider. Firebase later reports back through that callback object, which stores the
 * verification id and resend token when a code is sent and shows failures on screen.
 */
package vijay.com.bloodamb.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.util.UtilActivity;

public class FireBaseAuthActivity extends UtilActivity {

    @BindView(R.id.edtMobile)
    EditText edtMobile;
    @BindView(R.id.imgSign)
    ImageView imgSignIn;
    /**
     * Set only by onCodeSent, so it stays null until Firebase has sent a code.
     */
    String verificationId;
    FirebaseAuth auth;
    private String TAG = "FireBaseAuth";
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallbacks;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        auth = FirebaseAuth.getInstance();

        // Assigned here, before any click can be handled, because verifyPhoneNumber passes this
        // object to Firebase.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.w(TAG, "onVerificationCompleted");
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                e.printStackTrace();

                // An invalid number is shown as an error on the input field and a quota error as a
                // snackbar. Any other failure only reaches the stack trace.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    edtMobile.setError("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCodeSent(String newVerificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // Overwrites any earlier id, so after a resend only the id of the latest code is
                // kept.
                verificationId = newVerificationId;
                mResendToken = forceResendingToken;
                Log.w(TAG, "Verification id received");
            }
        };
    }

    /**
     * Reached through the binding's click listener on the sign-in image.
     */
    @OnClick(R.id.imgSign)
    public void verify() {
        verifyPhoneNumber();
    }

    private void verifyPhoneNumber() {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                edtMobile.getText().toString().trim(),        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }
}

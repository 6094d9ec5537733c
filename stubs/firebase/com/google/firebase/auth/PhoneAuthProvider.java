// Stand-in for Firebase Auth's PhoneAuthProvider: "sends" a six-digit code to a phone number and reports it back.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    // The last code sent to each number: the SMS inbox a test reads.
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    // The code sent under each verification id: what a typed code is checked against.
    private static final Map<String, String> CODES_BY_ID = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Set by tests to play a phone that does not read the SMS itself: the user types the code. */
    public static volatile boolean autoRetrieval = true;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The last code sent to the number, or null if none was sent. */
    public static String lastCode(String phoneNumber) {
        return SENT_CODES.get(phoneNumber);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Whether the credential carries the code sent under its verification id. */
    static boolean matches(PhoneAuthCredential credential) {
        return credential.getSmsCode() != null && credential.getSmsCode().equals(CODES_BY_ID.get(credential.verificationId));
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+\\d+")) {
            mainThread.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The phone number is not in international form: " + phoneNumber)));
            return;
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        SENT_CODES.put(phoneNumber, code);
        String verificationId = UUID.randomUUID().toString();
        CODES_BY_ID.put(verificationId, code);
        mainThread.post(() -> {
            callbacks.onCodeSent(verificationId, new ForceResendingToken());
            if (autoRetrieval) {
                callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
            }
        });
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}

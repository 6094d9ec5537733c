// Stand-in for Firebase Auth's FirebaseAuth: the app's sign-in entry point.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
        // The app checks the code itself and never signs in with a credential, so no user is held
        // and there is nothing to clear.
    }
}

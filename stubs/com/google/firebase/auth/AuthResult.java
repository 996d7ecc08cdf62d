// Stand-in for Firebase Authentication (not served by any registry here), written from this app's
// callers: nobody is signed in until the app's own sign-in call.
package com.google.firebase.auth;

/**
 * A class here; the SDK's is an interface.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}

// Stand-in for Firebase Authentication (not served by any registry here), written from this app's
// callers: nobody is signed in until the app's own sign-in call.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

// Stand-in for Firebase Authentication (not served by any registry here), written from this app's
// callers: nobody is signed in until the app's own sign-in call.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Null until signInAnonymously has been called. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in a new user with a fresh id, on this device only. */
    public Task<AuthResult> signInAnonymously() {
        // New user every call; the SDK returns an existing anonymous user.
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult(currentUser));
    }
}

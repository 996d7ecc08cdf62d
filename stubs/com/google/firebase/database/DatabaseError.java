// Stand-in for the Firebase Realtime Database (not served by any registry here), written from this
// app's callers: values are kept in memory for the life of the process.
package com.google.firebase.database;

/** Never raised: the in-memory database does not fail. */
public class DatabaseError {
    private DatabaseError() {
    }
}

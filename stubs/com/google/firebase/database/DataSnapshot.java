// Stand-in for the Firebase Realtime Database (not served by any registry here), written from this
// app's callers: values are kept in memory for the life of the process.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * Gives the stored object as is, not SDK-converted types.
     */
    public Object getValue() {
        return value;
    }
}

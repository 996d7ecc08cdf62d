// Stand-in for the Firebase Realtime Database (not served by any registry here), written from this
// app's callers: values are kept in memory for the life of the process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A path in the in-memory database. setValue stores the value at this path and tells the listeners
 * of this path; a listener hears the current value when it is added and each later setValue, until
 * it is removed.
 */
public class DatabaseReference {
    private static final Map<String, Object> values = new HashMap<>();
    private static final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        values.put(path, value);
        // Parent paths' listeners hear nothing, unlike in the SDK.
        List<ValueEventListener> here = listeners.get(path);
        if (here != null) {
            for (ValueEventListener listener : new ArrayList<>(here)) {
                listener.onDataChange(new DataSnapshot(value));
            }
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        List<ValueEventListener> here = listeners.get(path);
        if (here == null) {
            here = new ArrayList<>();
            listeners.put(path, here);
        }
        here.add(listener);
        // Runs synchronously here; the SDK calls back later.
        listener.onDataChange(new DataSnapshot(values.get(path)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        List<ValueEventListener> here = listeners.get(path);
        if (here != null) {
            here.remove(listener);
        }
    }
}

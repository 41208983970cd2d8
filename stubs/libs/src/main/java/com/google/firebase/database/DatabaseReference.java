// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference: a place in the in-memory
// tree of FirebaseDatabase, to write data at and to listen to.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final List<String> mPath;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    /** The place at the relative path below this one. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, FirebaseDatabase.join(mPath, path));
    }

    /**
     * Replaces the data here: a Map or List becomes a node (a List's items keyed "0", "1", ...), numbers are kept as
     * Long or Double, null removes the data. Listeners hear of it on the main thread.
     */
    public Task<Void> setValue(Object value) {
        mDatabase.write(mPath, value);
        return Tasks.forResult(null);
    }

    /** Calls the listener on the main thread with the data here now, and again after every change to it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.listen(mPath, listener);
        return listener;
    }

    /** Stops the listener from hearing of the data here. */
    public void removeEventListener(ValueEventListener listener) {
        mDatabase.unlisten(mPath, listener);
    }
}

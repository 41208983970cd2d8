// Stand-in for Firebase Realtime Database's com.google.firebase.database.DataSnapshot: a copy of the data at one
// place in the tree. A node is a Map from key to child; a leaf is a String, Boolean, Long or Double.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    /** The data at the relative path (keys joined by '/'); it need not exist. */
    public DataSnapshot child(String path) {
        Object value = mValue;
        for (String key : FirebaseDatabase.keys(path)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return new DataSnapshot(value);
    }

    public boolean exists() {
        return mValue != null;
    }

    /** The direct children, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Object child : ((Map<?, ?>) mValue).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    /** The data: a Map for a node, the value itself for a leaf, null where nothing is. */
    public Object getValue() {
        return mValue;
    }
}

// Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase: one JSON-like tree held in
// memory in this process (there is no server to sync with), with value listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final Map<String, Object> mRoot = new TreeMap<>();
    private final List<Listener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final class Listener {
        final List<String> path;
        final ValueEventListener listener;

        Listener(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) sInstance = new FirebaseDatabase();
        return sInstance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** The place at path (keys joined by '/'). */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, keys(path));
    }

    /**
     * Keys are only split on '/', with empty ones dropped. Firebase also rejects paths containing
     * '.', '#', '$', '[' or ']' with a DatabaseException, which never happens here.
     */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    static List<String> join(List<String> path, String relative) {
        List<String> joined = new ArrayList<>(path);
        joined.addAll(keys(relative));
        return joined;
    }

    synchronized void write(List<String> path, Object value) {
        Object stored = toTree(value);
        if (path.isEmpty()) {
            mRoot.clear();
            if (stored instanceof Map) mRoot.putAll(castNode(stored));
        } else {
            Map<String, Object> node = mRoot;
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    if (stored == null) return;
                    child = new TreeMap<String, Object>();
                    node.put(key, child);
                }
                node = castNode(child);
            }
            String last = path.get(path.size() - 1);
            if (stored == null) node.remove(last);
            else node.put(last, stored);
            prune(mRoot, path);
        }
        for (Listener l : mListeners) {
            if (related(l.path, path)) post(l);
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        Listener l = new Listener(new ArrayList<>(path), listener);
        mListeners.add(l);
        post(l);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (Iterator<Listener> it = mListeners.iterator(); it.hasNext(); ) {
            Listener l = it.next();
            if (l.listener == listener && l.path.equals(path)) it.remove();
        }
    }

    /** Sends the listener a copy of its data as it is now. */
    private void post(final Listener l) {
        final DataSnapshot snapshot = new DataSnapshot(copy(read(l.path)));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.listener.onDataChange(snapshot);
            }
        });
    }

    private Object read(List<String> path) {
        Object value = mRoot;
        for (String key : path) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
    }

    /** A change at one path concerns listeners at, above and below it. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Removes the nodes along the path that the write left empty. */
    private static void prune(Map<String, Object> node, List<String> path) {
        if (path.isEmpty()) return;
        Object child = node.get(path.get(0));
        if (child instanceof Map) {
            prune(castNode(child), path.subList(1, path.size()));
            if (castNode(child).isEmpty()) node.remove(path.get(0));
        }
    }

    private static Object toTree(Object value) {
        if (value == null) return null;
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        // A List becomes a node keyed by index, and DataSnapshot.getValue gives it back as a Map
        // here. Firebase returns such array-like nodes as a List.
        if (value instanceof List) {
            Map<String, Object> node = new TreeMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toTree(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Object[]) return toTree(Arrays.asList((Object[]) value));
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        // A whole-number Double such as 2.0 stays a Double here; Firebase gives such a value back
        // as a Long.
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof String || value instanceof Boolean) return value;
        // Any other type throws here. Firebase instead maps a plain Java object's public fields
        // and getters to a node.
        throw new IllegalArgumentException("Cannot store " + value.getClass().getName());
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> e : castNode(value).entrySet()) node.put(e.getKey(), copy(e.getValue()));
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castNode(Object node) {
        return (Map<String, Object>) node;
    }
}

// Stand-in for Firebase Realtime Database's FirebaseDatabase (not served by any registry here):
// one in-memory JSON tree per process, shared by every screen; listeners hear about changes on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** A node is a Map<String, Object> (never empty), or a String, Boolean, Long or Double leaf. */
    private Object root;
    private final List<Listening> listenings = new ArrayList<>();

    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Listening(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, List.of());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node;
    }

    /** Puts an already converted value at path (null removes), then tells each listener whose result changed. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Listening l : listenings) {
            DataSnapshot snapshot = l.query.snapshot();
            if (!Objects.equals(snapshot.value, l.last)) {
                l.last = snapshot.value;
                post(() -> hear(l, snapshot));
            }
        }
    }

    /** A kept listener hears the result as of now, then each change; a one-time read is answered when it runs. */
    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        DataSnapshot snapshot = query.snapshot();
        if (keep) {
            Listening l = new Listening(query, listener);
            l.last = snapshot.value;
            listenings.add(l);
            post(() -> hear(l, snapshot));
        } else {
            post(() -> listener.onDataChange(query.snapshot()));
        }
    }

    /** A removed listener hears nothing more, not even what was already on its way. */
    synchronized void unlisten(ValueEventListener listener) {
        listenings.removeIf(l -> l.listener == listener);
    }

    private void hear(Listening l, DataSnapshot snapshot) {
        synchronized (this) {
            if (!listenings.contains(l)) {
                return;
            }
        }
        l.listener.onDataChange(snapshot);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        if (!(node instanceof Map) && value == null) {
            return node;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

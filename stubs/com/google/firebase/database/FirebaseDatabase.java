// Stand-in for the Firebase Realtime Database SDK: a small in-process replacement. One database per
// FirebaseApp holds the data as a tree of sorted maps; listeners get their data on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    // Maps and leaves (String, Number, Boolean); a write replaces the maps on its path, never
    // changes one in place, so a snapshot can keep the tree it was given.
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Sets each path to its value (tree form, null removes) and tells the listeners whose data changed. */
    synchronized void write(Map<String, Object> values) {
        Object before = root;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            root = with(root, keys(entry.getKey()), 0, entry.getValue());
        }
        for (Registration registration : registrations) {
            Object value = get(root, registration.query.path);
            if (!Objects.equals(get(before, registration.query.path), value)) {
                post(registration, value);
            }
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        post(registration, get(root, query.path));
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)
                    && Objects.equals(registration.query.orderBy, query.orderBy)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    private void post(final Registration registration, Object value) {
        Query query = registration.query;
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, query.path), value, query.orderBy);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object get(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        // Keys sort as plain strings, so "10" precedes "9", unlike the SDK, which orders
        // integer-like keys first and numerically.
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = with(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}

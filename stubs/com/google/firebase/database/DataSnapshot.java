// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of a node (or a query's
// result) with its children in query order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** A fresh Map<String, Object> for a node, or a String, Boolean, Long, Double, or null. */
    public Object getValue() {
        return copy(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map<?, ?> map) {
            map.forEach((k, v) -> children.add(new DataSnapshot((String) k, v)));
        }
        return children;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        Object node = value;
        for (String k : Query.split(path)) {
            node = node instanceof Map<?, ?> map ? map.get(k) : null;
        }
        return node != null;
    }

    public String getKey() {
        return key;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map<?, ?> map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        map.forEach((k, v) -> copy.put((String) k, copy(v)));
        return copy;
    }
}

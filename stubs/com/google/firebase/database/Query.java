// Stand-in for Firebase Realtime Database's Query: orderByChild and equalTo over the in-memory tree,
// children in Firebase's order (by the ordered child's value, then by key).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds immutable queries: each orderByChild or equalTo call returns a new Query, and snapshot()
 * reads the shared tree through FirebaseDatabase, keeps only the children whose ordered value
 * equals the filter, and sorts them by that value, then by key.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy;
    private final boolean filtered;
    private final Object equal;

    Query(FirebaseDatabase db, List<String> path, List<String> orderBy, boolean filtered, Object equal) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equal = equal;
    }

    public Query orderByChild(String path) {
        // A second orderByChild here just replaces the first and drops any equalTo filter, whereas
        // Firebase throws IllegalArgumentException when orderBy calls are combined.
        return new Query(db, this.path, split(path), false, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, true, value);
    }

    public Query equalTo(boolean value) {
        return new Query(db, path, orderBy, true, value);
    }

    public Query equalTo(double value) {
        return new Query(db, path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, false);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object node = db.get(path);
        if (orderBy == null || !(node instanceof Map<?, ?> map)) {
            return new DataSnapshot(key, filtered ? null : sortedCopy(node));
        }
        List<Map.Entry<?, ?>> children = new ArrayList<>(map.entrySet());
        if (filtered) {
            children.removeIf(e -> compareValues(childValue(e.getValue()), equal) != 0);
        }
        children.sort(Comparator.<Map.Entry<?, ?>, Object>comparing(e -> childValue(e.getValue()), Query::compareValues)
                .thenComparing(e -> (String) e.getKey(), Query::compareKeys));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : children) {
            result.put((String) e.getKey(), sortedCopy(e.getValue()));
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object childValue(Object node) {
        for (String key : orderBy) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node;
    }

    static List<String> split(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toList();
    }

    /** A deep copy with each map's children in key order. */
    static Object sortedCopy(Object node) {
        if (!(node instanceof Map<?, ?> map)) {
            return node;
        }
        List<String> keys = new ArrayList<>();
        map.keySet().forEach(k -> keys.add((String) k));
        keys.sort(Query::compareKeys);
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String k : keys) {
            copy.put(k, sortedCopy(map.get(k)));
        }
        return copy;
    }

    /** Firebase's value order: absent, false, true, numbers, strings, maps. */
    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) {
            return byRank;
        }
        if (a instanceof Number x) {
            return Double.compare(x.doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String s ? s.compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean b) {
            return b ? 2 : 1;
        }
        return v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    /** Firebase's key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long v = Long.parseLong(key);
        return v == (int) v ? Integer.valueOf((int) v) : null;
    }
}

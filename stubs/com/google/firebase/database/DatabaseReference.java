// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree;
// setValue converts values and model objects the way Firebase stores them.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setValue writes straight into the in-memory tree and returns a task that is already complete,
 * where Firebase completes it once the server accepts the write.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, false, null);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(split(path));
        return new DatabaseReference(db, childPath);
    }

    /** A child with a new key: 8 characters of time, then 12 random ones counted up within a millisecond. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        synchronized (DatabaseReference.class) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            if (now == lastPushTime) {
                int i = lastPushRandom.length - 1;
                while (lastPushRandom[i] == 63) {
                    lastPushRandom[i--] = 0;
                }
                lastPushRandom[i]++;
            } else {
                lastPushTime = now;
                for (int i = 0; i < lastPushRandom.length; i++) {
                    lastPushRandom[i] = RANDOM.nextInt(64);
                }
            }
            for (int i = 7; i >= 0; i--) {
                key.append(PUSH_CHARS.charAt((int) (now >>> (6 * i)) & 63));
            }
            for (int r : lastPushRandom) {
                key.append(PUSH_CHARS.charAt(r));
            }
        }
        return child(key.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        db.write(path, toTree(value, System.currentTimeMillis()));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Strings, Booleans, Long or Double numbers and maps stay; a model becomes a map; empty maps and nulls drop out. */
    private static Object toTree(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number n) {
            return n.longValue();
        }
        Map<?, ?> map = value instanceof Map<?, ?> m ? m : beanToMap(value);
        if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
            // The timestamp server value takes the local clock at the moment of the write, where
            // Firebase fills it in on the server.
            return now;
        }
        Map<String, Object> tree = new HashMap<>();
        map.forEach((k, v) -> {
            Object child = toTree(v, now);
            if (child != null) {
                tree.put(String.valueOf(k), child);
            }
        });
        return tree.isEmpty() ? null : tree;
    }

    /** Public fields and public getters (getX, or isX for a boolean) by their bean names. */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    map.put(f.getName(), f.get(bean));
                }
            }
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                Class<?> type = m.getReturnType();
                int prefix = name.startsWith("get") ? 3
                        : name.startsWith("is") && (type == boolean.class || type == Boolean.class) ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && m.getParameterCount() == 0 && type != void.class
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                    map.put(beanName(name.substring(prefix)), m.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + bean.getClass().getName(), e);
        }
        return map;
    }

    /** getUserID gives "userID", getURL gives "url", getcName gives "cName". */
    private static String beanName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}

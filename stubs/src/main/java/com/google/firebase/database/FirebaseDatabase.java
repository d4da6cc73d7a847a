// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database):
// one JSON tree kept in memory and saved to <data dir>/database.json after every write.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Nodes of the tree are TreeMaps (children in Firebase key order) or String/Long/Double/Boolean
 * leaves; a write builds new maps along its path, so a node once handed out never changes.
 * Empty maps are not kept: removing the last child removes its parent too.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Integer keys first, in numeric order, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    /** Objects are written by their public fields, like Firebase's mapper. */
    private static final Gson WRITE_GSON = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Getters are not read, unlike Firebase's mapper, which also writes a value
                    // for each public getter.
                    return !f.hasModifier(Modifier.PUBLIC);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(File file) {
        this.file = file;
        if (file.exists()) {
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                root = fromJson(JsonParser.parseString(json));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    /** One instance per data folder (a new Robolectric application gets a fresh one). */
    public static synchronized FirebaseDatabase getInstance() {
        // A new instance appears whenever the data folder changes, while Firebase's getInstance
        // gives one object for the whole app.
        File f = new File(dataDir(), "database.json");
        if (instance == null || !instance.file.equals(f)) {
            instance = new FirebaseDatabase(f);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static File dataDir() {
        String dir = System.getProperty("galvetec.data.dir");
        return dir != null ? new File(dir) : ActivityThread.currentApplication().getFilesDir();
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return sb.toString();
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    // ---- reading ----

    synchronized Object nodeAt(String path) {
        return childNode(root, path);
    }

    static Object childNode(Object node, String path) {
        for (String segment : segments(path)) {
            if (!(node instanceof TreeMap)) return null;
            node = ((TreeMap<?, ?>) node).get(segment);
        }
        return node;
    }

    /** The value as Firebase hands it out: HashMap, ArrayList (keys 0..n), Long, Double, String, Boolean. */
    static Object toValue(Object node) {
        if (!(node instanceof TreeMap)) return node;
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> map = (TreeMap<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(null);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                list.set(Integer.parseInt(e.getKey()), toValue(e.getValue()));
            }
            return list;
        }
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.put(e.getKey(), toValue(e.getValue()));
        }
        return result;
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    // ---- writing ----

    /** Converts a value given to setValue/updateChildren into a tree node (null when empty). */
    static Object toNode(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return number((Number) value);
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        return fromJson(WRITE_GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) return number(p.getAsNumber());
            return p.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            int i = 0;
            for (JsonElement element : json.getAsJsonArray()) {
                Object child = fromJson(element);
                if (child != null) map.put(String.valueOf(i), child);
                i++;
            }
        } else {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) map.put(e.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers are kept as Long, others as Double. */
    private static Object number(Number n) {
        if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        BigDecimal d = new BigDecimal(n.toString());
        try {
            if (d.signum() == 0 || d.stripTrailingZeros().scale() <= 0) return d.longValueExact();
        } catch (ArithmeticException tooBig) {
            // falls through to Double
        }
        return n.doubleValue();
    }

    /** Applies node values (already converted) at the given paths as one write. */
    synchronized void write(Map<String, Object> nodesByPath) {
        Object newRoot = root;
        for (Map.Entry<String, Object> e : nodesByPath.entrySet()) {
            newRoot = replace(newRoot, segments(e.getKey()), 0, e.getValue());
        }
        root = newRoot;
        // The whole tree is written to the file on every write and read back on startup, so data
        // outlives the process even though Firebase keeps no disk cache unless
        // setPersistenceEnabled(true) is called.
        save();
        for (Registration r : registrations) {
            Object now = r.query.select(root);
            if (!Objects.equals(now, r.last)) {
                r.last = now;
                post(r, now);
            }
        }
    }

    private static Object replace(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof TreeMap) {
            @SuppressWarnings("unchecked")
            TreeMap<String, Object> map = (TreeMap<String, Object>) node;
            copy.putAll(map);
        }
        Object child = replace(copy.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            copy.remove(segments[index]);
        } else {
            copy.put(segments[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private void save() {
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            String json = root == null ? "{}" : new GsonBuilder().disableHtmlEscaping().create().toJson(root);
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed save throws here instead of failing the returned Task as Firebase would.
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    // ---- listeners ----

    synchronized void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener);
        r.last = query.select(root);
        if (!once) registrations.add(r);
        post(r, r.last);
    }

    synchronized void removeListener(ValueEventListener listener) {
        // The query is not compared, so the listener is taken off every query it was added to,
        // while Firebase removes it only from the query whose removeEventListener was called; a
        // single-value listener is never in this list and cannot be removed before it fires.
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void post(final Registration r, final Object node) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only onDataChange is ever called here; Firebase calls onCancelled when the
                // server refuses the read.
                if (r.active) r.listener.onDataChange(new DataSnapshot(r.query.lastKey(), node));
            }
        });
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}

// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): an
// unchanging node of the local tree with its key.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    /** Fills a model's fields from the keys of the same name. */
    private static final Gson READ_GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return FirebaseDatabase.toValue(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value == null || valueType == Object.class) return (T) value;
        // Gson sets fields directly, private ones included, and calls no setters, while Firebase's
        // mapper fills a model only through public setters and public fields.
        T result = READ_GSON.fromJson(READ_GSON.toJsonTree(value), valueType);
        // A field typed Object gets the value as getValue() gives it (HashMap, ArrayList, Long...).
        for (Class<?> c = valueType; node instanceof TreeMap && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != Object.class || Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    field.set(result, FirebaseDatabase.toValue(((TreeMap<?, ?>) node).get(field.getName())));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        String normalized = FirebaseDatabase.normalize(path);
        return new DataSnapshot(normalized.substring(normalized.lastIndexOf('/') + 1),
                FirebaseDatabase.childNode(node, normalized));
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.childNode(node, FirebaseDatabase.normalize(path)) != null;
    }

    /** The children in Firebase key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof TreeMap) {
            for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof TreeMap ? ((TreeMap<?, ?>) node).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}

// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database): a path in the
// local tree, optionally filtered by orderByChild(key).equalTo(value).
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderByChild;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderByChild, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, FirebaseDatabase.normalize(key), equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    /** Fires on the main thread now and after every write that changes this query's value. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    String lastKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** This query's node within the given tree root: the direct children whose child matches. */
    Object select(Object root) {
        Object node = FirebaseDatabase.childNode(root, path);
        if (orderByChild == null || equalTo == null || !(node instanceof TreeMap)) return node;
        TreeMap<String, Object> result = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
            Object value = FirebaseDatabase.childNode(e.getValue(), orderByChild);
            if (value != null && !(value instanceof TreeMap) && equalTo.equals(String.valueOf(value))) {
                result.put((String) e.getKey(), e.getValue());
            }
        }
        return result.isEmpty() ? null : result;
    }
}

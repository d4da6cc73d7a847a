// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database):
// writes go into the local tree and complete their Task once stored.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.normalize(path + "/" + pathString));
    }

    /** A child with a new key: 8 characters of time then 12 random ones, so keys sort by creation. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        return lastKey();
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> write = new LinkedHashMap<>();
        write.put(path, FirebaseDatabase.toNode(value));
        return write(write);
    }

    /** Each key is a child path; a null value removes that child. */
    public Task<Void> updateChildren(Map<String, ?> update) {
        Map<String, Object> write = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : update.entrySet()) {
            write.put(FirebaseDatabase.normalize(path + "/" + e.getKey()), FirebaseDatabase.toNode(e.getValue()));
        }
        return write(write);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private Task<Void> write(Map<String, Object> nodesByPath) {
        // Nothing in the write is checked, while Firebase throws DatabaseException for a path
        // holding . # $ [ or ].
        database.write(nodesByPath);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // The Task is already finished when returned, whereas Firebase completes it only once the
        // server has taken the write.
        source.setResult(null);
        return source.getTask();
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (sameTime) {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) lastRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }
}

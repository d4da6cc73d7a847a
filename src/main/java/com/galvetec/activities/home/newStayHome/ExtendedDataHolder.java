package com.galvetec.activities.home.newStayHome;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects between the new-stay screens without putting them into Intent extras (the models
 * and lists can be too large for a Binder transaction). Values stay until they are overwritten or
 * clear() is called.
 */
public class ExtendedDataHolder {

    private static ExtendedDataHolder instance;

    private final Map<String, Object> extras = new HashMap<>();

    private ExtendedDataHolder() {
    }

    public static synchronized ExtendedDataHolder getInstance() {
        if (instance == null) {
            instance = new ExtendedDataHolder();
        }
        return instance;
    }

    public void putExtra(String name, Object object) {
        extras.put(name, object);
    }

    /**
     * Null when the key was never put (or was put with a null value).
     */
    public Object getExtra(String name) {
        return extras.get(name);
    }

    public boolean hasExtra(String name) {
        return extras.containsKey(name);
    }

    public void clear() {
        extras.clear();
    }
}

package com.galvetec.utils.Singelton;

import android.content.Context;

import com.galvetec.utils.PrefData;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Keeps the calendar-backend request that could not be sent (dstart, dend, filename, SUMMARY,
 * type, data, KEY_bookingID), so Home can send it again later. Every put writes the whole map as
 * JSON to the preference SAVE_HASHMAP, which is what Home reads back; the caller sets
 * json_arraydata to "Saved" itself.
 */
public class IcsSingelton {

    private static IcsSingelton instance;

    private final HashMap<String, String> data = new HashMap<>();

    private IcsSingelton() {
    }

    public static synchronized IcsSingelton getInstance() {
        if (instance == null) {
            instance = new IcsSingelton();
        }
        return instance;
    }

    public void putdata(String key, String value, Context context) {
        data.put(key, value);
        PrefData.setStringPrefs(context, PrefData.KEY_SAVEHASHMAP, new Gson().toJson(data));
    }
}

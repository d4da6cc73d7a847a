package com.galvetec.utils.sqlite;

import android.content.Context;

import com.galvetec.models.countries.Country;
import com.galvetec.models.countries.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Country and state lists for the address pickers. Countries are the ISO 3166 codes known to the
 * platform, with English names and ids 1, 2, 3, ... in code order; states come from the asset
 * countries_states.json (ISO code -> state names) and exist only for the countries listed there.
 */
public class CountryStateList {

    private static final String STATES_ASSET = "countries_states.json";

    /**
     * Returns a new list on every call.
     */
    public ArrayList<Country> getCountryList(Context context) {
        ArrayList<Country> countries = new ArrayList<>();
        String[] isoCodes = Locale.getISOCountries();
        for (int i = 0; i < isoCodes.length; i++) {
            String name = new Locale("", isoCodes[i]).getDisplayCountry(Locale.ENGLISH);
            countries.add(new Country(i + 1, name, isoCodes[i]));
        }
        return countries;
    }

    /**
     * The states of the country with this id (as given by getCountryList), in a new list; empty
     * when none are known.
     */
    public ArrayList<State> getStateCountryList(Context context, int countryId) {
        ArrayList<State> states = new ArrayList<>();
        String[] isoCodes = Locale.getISOCountries();
        if (countryId < 1 || countryId > isoCodes.length) {
            return states;
        }
        try {
            JSONObject all = new JSONObject(readAsset(context, STATES_ASSET));
            JSONArray names = all.optJSONArray(isoCodes[countryId - 1]);
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    states.add(new State(i + 1, names.getString(i)));
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return states;
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}

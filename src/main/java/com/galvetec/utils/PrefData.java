/*
 * Wraps Android SharedPreferences in static helpers keyed by the string constants below. Nearly
 * every getter and setter opens the private file named by PREFERENCE, while the device token goes
 * through the app's default shared preferences, so the two stores never see each other's keys.
 * Setters use commit(), which writes synchronously and returns whether it succeeded, except
 * setStringPrefsApply, which queues the write with apply(). Authenticated users are kept as one
 * Gson JSON string. The help screen flags can be copied into the static arrayListHelpScreens by
 * setValuesHelpScreenOpened and written back later by applyValuyesHelpScreen, and that shared list
 * is the only state the class holds between calls.
 */
package com.galvetec.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.models.ModalHelpScreenValues;

import java.util.ArrayList;

/**
 * Has only static members, so callers pass a Context on every call and each call fetches the
 * SharedPreferences instance anew.
 */
public class PrefData {

    /**
     * Name of the private preferences file behind every typed getter and setter in this class.
     * Changing it leaves all values saved under the old name unreachable. The default-preferences
     * helpers do not use it.
     */
    public static final String PREFERENCE = "GalveTec";
    public static final String KEY_TERM_FILENAME = "term_filename";
    public static final String KEY_TERM_URL = "term_url";
    /**
     * This key string differs from KEY_PRIVACY_FILENAME only by its trailing n, so the two name
     * separate entries and must not be swapped.
     */
    public static final String KEY_PRIVACY_FILENAME_N = "privacy_filenamen";
    public static final String KEY_PRIVACY_FILENAME = "privacy_filename";
    public static final String KEY_PRIVACY_URL = "privacy_url";
    public static final String CHANNEL_ADMINISTRATION_VERSION = "channel_administration_version";


    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_PROFILE_PIC_URL = "profile_pic_url";
    public static final String KEY_APP_MEASURE_SETTING = "app_measure";
    public static final String KEY_APP_CURRENCY_Code = "currencycode";
    public static final String KEY_APP_DATE_FORMAT = "app_date_format";


    public static final String KEY_APP_CURRENCY_SETTING = "app_currency";
    public static final String KEY_APP_CURRENCY_DECIMALDIVIDER = "currency_decimaldivider";
    public static final String MOBILE_LANGUAGE_DEV = "mobile_lang_dev";


    public static final String KEY_APP_LANGUAGE_SETTING = "app_language_setting";
    public static final String KEY_DEVICE_LANGUAGE_CODE = "device_language_code";
    public static final String KEY_APP_LANGUAGE_CODE = "app_language_code";
    public static final String KEY_CURRENCY_LOCALES = "currency_locales";


    //SETTINGS HELP SCREENS
    public static final String IS_OPEN_HELP_SETTINGS = "is_open_help_settings";

    /**
     * Each IS_OPEN_HELP key holds one boolean flag, read with a default of false by
     * setValuesHelpScreenOpened. A new key of this kind must also get a block there, or
     * applyValuyesHelpScreen will not write it back.
     */
    public static final String IS_OPEN_HELP_APP_SETTINGS = "is_open_help_app_settings";
    public static final String IS_OPEN_HELP_CHANNEL_ADMINISTRATION = "is_open_help_channel_administration";
    public static final String IS_OPEN_HELP_OWNER_HOST = "is_open_help_owner_host";
    public static final String IS_OPEN_HELP_OWNER_DETAILS = "is_open_help_owner_details";
    public static final String IS_OPEN_HELP_OBJECT_ROOM = "is_open_help_object_room";
    /**
     * The constant name is spelled DETIALS but the stored key reads details, so code should refer
     * to the constant rather than retype the string.
     */
    public static final String IS_OPEN_HELP_OBJECT_DETIALS = "is_open_help_object_details";
    public static final String IS_OPEN_HELP_SEARCH = "is_open_help_search";
    public static final String IS_OPEN_HELP_CALENDAR = "is_open_help_calendar";
    public static final String IS_OPEN_HELP_CALENDAR_ROOM = "is_open_help_calendar_room";
    public static final String IS_OPEN_HELP_NEW_STAY = "is_open_help_new_stay";
    public static final String IS_OPEN_HELP_USERDETAILS = "is_open_help_userdetails";
    public static final String IS_OPEN_HELP_ROOM_DETAILS = "is_open_help_room_details";
    public static final String IS_OPEN_HELP_ROOM_EQUIPMENTS = "is_open_help_equipments";
    public static final String IS_OPEN_HELP_SEASONRATES = "is_open_help_seasonrates";
    public static final String IS_OPEN_HELP_SEASONRATES_ROOM = "is_open_help_seasonrates_room";
    public static final String IS_OPEN_HELP_SEASONRATES_EDIT = "is_open_help_seasonrates_edit";
    public static final String IS_OPEN_HELP_AMENITIES = "is_open_help_amenities";
    public static final String IS_OPEN_HELP_AMENITIES_EDIT = "is_open_help_amenities_edit";
    public static final String IS_OPEN_HELP_VISITOR = "is_open_help_visitor";
    public static final String IS_OPEN_HELP_CITY = "is_open_help_city";
    public static final String IS_OPEN_HELP_VISITOR_EDIT = "is_open_help_visitor_edit";
    public static final String IS_OPEN_HELP_CITY_EDIT = "is_open_help_city_edit";
    public static final String IS_OPEN_HELP_TERM_LEASE = "is_open_help_tremlease";
    /**
     * The stored key is is_open_help_edit, without the lease part its neighbour carries, so no
     * other flag may reuse that exact string.
     */
    public static final String IS_OPEN_HELP_TERM_LEASE_EDIT = "is_open_help_edit";
    public static final String IS_OPEN_HELP_BOOKING_TYPE_FUTURE = "is_open_help_booking_type_future";
    public static final String IS_OPEN_HELP_BOOKING_TYPE_PAST = "is_open_help_booking_type_past";
    public static final String IS_OPEN_HELP_BOOKING_TYPE_TODAY_ARRIVAL = "is_open_help_booking_type_today_arrival";
    public static final String IS_OPEN_HELP_BOOKING_TYPE_TODAY_DEPARTURE = "is_open_help_booking_type_today_departure";
    public static final String IS_OPEN_HELP_BOOKING_TYPE_PAST_CAN = "is_open_help_booking_type_past_can";
    public static final String IS_OPEN_HELP_BOOKING_TYPE_FUTURE_CAN = "is_open_help_booking_type_future_can";
    public static final String IS_OPEN_HELP_LETTER_CONFIRM = "is_open_help_letter_confirm";
    public static final String IS_OPEN_HELP_LETTER_CANCEL = "is_open_help_letter_cancel";
    public static final String IS_OPEN_HELP_LETTER_CHANGE = "is_open_help_letter_change";
    public static final String IS_OPEN_HELP_CHANGE_PASSWORD = "is_open_help_change_password";
    public static final String IS_OPEN_HELP_ACTUAL_STAY = "is_open_help_actual_stay";
    public static final String IS_OPEN_HELP_STAY_SUMMARY = "is_open_help_stay_summary";
    public static final String IS_OPEN_HELP_STAY_FINALIZE = "is_open_help_stay_finalize";
    public static final String IS_OPEN_HELP_STAY_AMENITIES = "is_open_help_stay_amenities";

    /**
     * These short generic key names share the PREFERENCE file with every other key here. Any other
     * use of the same string would read and overwrite the same entry.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATE = "date";

    public static final String KEY_DSTART = "dstart";
    public static final String KEY_DEND = "dend";

    public static final String KEY_FILENAME = "filename";
    public static final String KEY_INDIVIDUALIZE_CONFIRMATION_LETER = "individualize_confirmation_letter";
    public static final String KEY_INDIVIDUALIZE_CACELATION_LETER = "individualize_cancelation_letter";
    public static final String KEY_INDIVIDUALIZE_CHNAGE_CONFIRMATION_LETER = "individualize_change_confirmation_letter";
    /**
     * The device token is written and read through the default shared preferences, not the
     * PREFERENCE file, so clearWholePreference leaves it in place.
     */
    public static final String PREFS_DEVICE_TKEN = "device_token";
    /**
     * Holds the JSON array of ModalUserAuthDetails that saveAuthUsers writes and getAuthUsers
     * parses.
     */
    public static final String PREFS_AUTH_USERS = "authUsers";
    public static final String PREFS_COUNT_NOTIFICATION= "notification_count";
    public static final String KEY_SUMMARY= "SUMMARY";

    public static final String KEY_bookingID= "bookingID";
    public static final String lOCAL_FROMDATE= "localsave_fromdate";
    public static final String lOCAL_TODATE= "localsave_todate";
    public static final String KEY_JSONSAVE= "json_arraydata";
    public static final String KEY_SAVEHASHMAP= "SAVE_HASHMAP";
    public static final String APP_EXIT_TIME = "app_exit_time";
    public static final String PREVIOUS_VERSION = "previous_version";
    public static final String KEY_CHANNEL_URL = "channel_url";


    /**
     * Delegates to setDefStringPrefs and drops its boolean commit result, so callers cannot tell
     * whether the write reached disk.
     */
    public static void saveDeviceToken(Context context, String value) {
        setDefStringPrefs(context, PREFS_DEVICE_TKEN, value);
    }

    /**
     * Returns null until saveDeviceToken has stored a value. A token saved with setStringPrefs
     * under the same key would not be found here, because that goes to the PREFERENCE file
     * instead.
     */
    public static String getDeviceToken(Context context) {
        return getDefStringPrefs(context, PREFS_DEVICE_TKEN);
    }

    /**
     * commit() writes synchronously and returns true on success, so calling it on the main thread
     * blocks on disk I/O. Every setter below except setStringPrefsApply uses the same pattern.
     */
    public static boolean setBooleanPrefs(Context context, String key, boolean value) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key reads as false. If the key holds a value of another type, SharedPreferences
     * throws ClassCastException.
     */
    public static boolean getBooleanPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Same lookup as above, but the caller picks the value returned for a missing key.
     */
    public static boolean getBooleanPrefs(Context context, String key, boolean def) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getBoolean(key, def);
    }

    /**
     * Passing null as value removes the key, as SharedPreferences.Editor.putString treats null
     * like remove.
     */
    public static boolean setStringPrefs(Context context, String key, String value) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, returning
     * nothing. A later getStringPrefs in this process already sees the new value, but a write
     * failure is never reported.
     */
    public static void setStringPrefsApply(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is absent, so callers such as getAuthUsers must handle a null
     * result.
     */
    public static String getStringPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getString(key, null);
    }

    public static String getStringPrefs(Context context, String key, String def) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * Stores into the PREFERENCE file with commit(). Reading the key back with a getter of another
     * type throws ClassCastException.
     */
    public static boolean setIntPrefs(Context context, String key, int value) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * A stored 0 and a missing key both return 0. Use the overload with a sentinel default, such
     * as -1, to tell them apart.
     */
    public static int getIntPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Returns def only when the key is missing. A stored value equal to def is indistinguishable
     * from absence.
     */
    public static int getIntPrefs(Context context, String key, int def) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getInt(key, def);
    }

    public static boolean setLongPrefs(Context context, String key, long value) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * A missing key reads as 0L, with the same ambiguity as getIntPrefs when 0 is also a valid
     * stored value.
     */
    public static long getLongPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getLong(key, 0);
    }

    public static long getLongPrefs(Context context, String key, long def) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getLong(key, def);
    }

    /**
     * Floats are stored as float, so a double from the caller must be narrowed before this call.
     */
    public static boolean setFloatPrefs(Context context, String key, float value) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    /**
     * A missing key reads as 0.0f.
     */
    public static float getFloatPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getFloat(key, 0);
    }

    /**
     * The long default is widened to float by Java before the lookup. For example, a default of
     * 16777217 comes back as 16777216.0 when the key is missing.
     */
    public static float getFloatPrefs(Context context, String key, long def) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).getFloat(key, def);
    }

    /**
     * Erases every key in the PREFERENCE file, including the help flags, the auth users and the
     * notification count, but not the device token in the default preferences. To keep the help
     * flags, snapshot them first with setValuesHelpScreenOpened and restore them afterwards with
     * applyValuyesHelpScreen.
     */
    public static boolean clearWholePreference(Context context) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Removes one key from the PREFERENCE file only. A key that is absent leaves the file
     * unchanged, and the default preferences are never touched.
     */
    public static boolean remove(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE, context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * Uses the app's default shared preferences rather than PREFERENCE. In this class it backs the
     * device token helpers.
     */
    public static boolean setDefStringPrefs(Context context, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is absent from the default preferences.
     */
    public static String getDefStringPrefs(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }




    //********************************************HELP SCREEN PREFS Values save and get***** Start ****************************************//
    public static ArrayList<ModalHelpScreenValues> arrayListHelpScreens = new ArrayList<>();

    /**
     * Writes each key and value held in the static arrayListHelpScreens into the PREFERENCE file,
     * with one commit per entry. After setValuesHelpScreenOpened has filled the list, that is 39
     * synchronous writes. If the list is empty, for example before any snapshot in this process,
     * nothing is written. The list lives only in memory, so a snapshot does not outlive the
     * process.
     */
    public static void applyValuyesHelpScreen(Context context) {
        if (arrayListHelpScreens.size() > 0) {
            for (int i = 0; i < arrayListHelpScreens.size(); i++) {
                ModalHelpScreenValues model = arrayListHelpScreens.get(i);
                // Entries are written in list order, so if a key appeared twice the later value
                // would win. setValuesHelpScreenOpened clears the list first and adds each key
                // once.
                setBooleanPrefs(context, model.getKey(), model.isValue());
            }
        }
    }

    /**
     * Serialises the whole list to one JSON string with a fresh Gson and replaces whatever list
     * was stored before. A null list is stored as the JSON text null, which getAuthUsers turns
     * back into an empty list.
     */
    public static void  saveAuthUsers(ArrayList<ModalUserAuthDetails> authUsers,Context context){
        setStringPrefs(context,PrefData.PREFS_AUTH_USERS,new Gson().toJson(authUsers));
    }
    public static ArrayList<ModalUserAuthDetails> getAuthUsers(Context context){
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ModalUserAuthDetails objects rather than generic maps. When nothing is stored,
        // getStringPrefs returns null and Gson's fromJson returns null. Malformed JSON throws
        // JsonSyntaxException instead.
        ArrayList<ModalUserAuthDetails> authUsers =(new Gson().fromJson(PrefData.getStringPrefs(context, PrefData.PREFS_AUTH_USERS), new TypeToken<ArrayList<ModalUserAuthDetails>>() {
        }.getType()));
        // Turns the missing or null case into an empty list, so callers can iterate and add
        // without checking for null.
        if(authUsers ==null){
            authUsers =new ArrayList<>();
        }
        return authUsers;
    }

    /**
     * Reads the current value of each of the 39 help screen flags from the PREFERENCE file into
     * the static list, using false for flags never set. Calling it before clearWholePreference and
     * applyValuyesHelpScreen after it keeps the flags across the clear. Each block follows one
     * pattern: read the flag, wrap it with its key in a ModalHelpScreenValues, and append it.
     */
    public static void setValuesHelpScreenOpened(Context context) {
        // Clearing first stops repeated calls from appending duplicate entries. Without it, two
        // calls would leave 78 entries and applyValuyesHelpScreen would write each key twice.
        arrayListHelpScreens.clear();
        boolean value_is_open_help_settings = getBooleanPrefs(context, IS_OPEN_HELP_SETTINGS, false);
        ModalHelpScreenValues model1 = new ModalHelpScreenValues();
        model1.setValue(value_is_open_help_settings);
        model1.setKey(IS_OPEN_HELP_SETTINGS);
        arrayListHelpScreens.add(model1);

        // The explicit false default matches the one-argument getBooleanPrefs, so either form
        // would read the same value here.
        boolean value_is_open_help_app_settings = getBooleanPrefs(context, IS_OPEN_HELP_APP_SETTINGS, false);
        ModalHelpScreenValues model2 = new ModalHelpScreenValues();
        model2.setValue(value_is_open_help_app_settings);
        model2.setKey(IS_OPEN_HELP_APP_SETTINGS);
        arrayListHelpScreens.add(model2);

        boolean value_is_open_help_owner_host = getBooleanPrefs(context, IS_OPEN_HELP_OWNER_HOST, false);
        ModalHelpScreenValues model3 = new ModalHelpScreenValues();
        model3.setValue(value_is_open_help_owner_host);
        model3.setKey(IS_OPEN_HELP_OWNER_HOST);
        arrayListHelpScreens.add(model3);

        boolean value_is_open_help_owner_details = getBooleanPrefs(context, IS_OPEN_HELP_OWNER_DETAILS, false);
        ModalHelpScreenValues model4 = new ModalHelpScreenValues();
        model4.setValue(value_is_open_help_owner_details);
        model4.setKey(IS_OPEN_HELP_OWNER_DETAILS);
        arrayListHelpScreens.add(model4);

        boolean value_is_open_help_object_room = getBooleanPrefs(context, IS_OPEN_HELP_OBJECT_ROOM, false);
        ModalHelpScreenValues model5 = new ModalHelpScreenValues();
        model5.setValue(value_is_open_help_object_room);
        model5.setKey(IS_OPEN_HELP_OBJECT_ROOM);
        arrayListHelpScreens.add(model5);

        boolean value_is_open_help_object_details = getBooleanPrefs(context, IS_OPEN_HELP_OBJECT_DETIALS, false);
        ModalHelpScreenValues model6 = new ModalHelpScreenValues();
        model6.setValue(value_is_open_help_object_details);
        model6.setKey(IS_OPEN_HELP_OBJECT_DETIALS);
        arrayListHelpScreens.add(model6);

        boolean value_is_open_help_search = getBooleanPrefs(context, IS_OPEN_HELP_SEARCH, false);
        ModalHelpScreenValues model7 = new ModalHelpScreenValues();
        model7.setValue(value_is_open_help_search);
        model7.setKey(IS_OPEN_HELP_SEARCH);
        arrayListHelpScreens.add(model7);

        boolean value_is_open_help_calendar = getBooleanPrefs(context, IS_OPEN_HELP_CALENDAR, false);
        ModalHelpScreenValues model8 = new ModalHelpScreenValues();
        model8.setValue(value_is_open_help_calendar);
        model8.setKey(IS_OPEN_HELP_CALENDAR);
        arrayListHelpScreens.add(model8);

        boolean value_is_open_help_calendar_room = getBooleanPrefs(context, IS_OPEN_HELP_CALENDAR_ROOM, false);
        ModalHelpScreenValues model9 = new ModalHelpScreenValues();
        model9.setValue(value_is_open_help_calendar_room);
        model9.setKey(IS_OPEN_HELP_CALENDAR_ROOM);
        arrayListHelpScreens.add(model9);

        boolean value_is_open_help_new_stay = getBooleanPrefs(context, IS_OPEN_HELP_NEW_STAY, false);
        ModalHelpScreenValues model10 = new ModalHelpScreenValues();
        model10.setValue(value_is_open_help_new_stay);
        model10.setKey(IS_OPEN_HELP_NEW_STAY);
        arrayListHelpScreens.add(model10);

        boolean value_is_open_help_userDetails = getBooleanPrefs(context, IS_OPEN_HELP_USERDETAILS, false);
        ModalHelpScreenValues model11 = new ModalHelpScreenValues();
        model11.setValue(value_is_open_help_userDetails);
        model11.setKey(IS_OPEN_HELP_USERDETAILS);
        arrayListHelpScreens.add(model11);

        boolean value_is_open_help_room_details = getBooleanPrefs(context, IS_OPEN_HELP_ROOM_DETAILS, false);
        ModalHelpScreenValues model12 = new ModalHelpScreenValues();
        model12.setValue(value_is_open_help_room_details);
        model12.setKey(IS_OPEN_HELP_ROOM_DETAILS);
        arrayListHelpScreens.add(model12);

        boolean value_is_open_help_equipments = getBooleanPrefs(context, IS_OPEN_HELP_ROOM_EQUIPMENTS, false);
        ModalHelpScreenValues model13 = new ModalHelpScreenValues();
        model13.setValue(value_is_open_help_equipments);
        model13.setKey(IS_OPEN_HELP_ROOM_EQUIPMENTS);
        arrayListHelpScreens.add(model13);

        boolean value_is_open_help_seasonrates = getBooleanPrefs(context, IS_OPEN_HELP_SEASONRATES, false);
        ModalHelpScreenValues model14 = new ModalHelpScreenValues();
        model14.setValue(value_is_open_help_seasonrates);
        model14.setKey(IS_OPEN_HELP_SEASONRATES);
        arrayListHelpScreens.add(model14);

        boolean value_is_open_help_seasonratesroom = getBooleanPrefs(context, IS_OPEN_HELP_SEASONRATES_ROOM, false);
        ModalHelpScreenValues model15 = new ModalHelpScreenValues();
        model15.setValue(value_is_open_help_seasonratesroom);
        model15.setKey(IS_OPEN_HELP_SEASONRATES_ROOM);
        arrayListHelpScreens.add(model15);

        boolean value_is_open_help_seasonratesEdit = getBooleanPrefs(context, IS_OPEN_HELP_SEASONRATES_EDIT, false);
        ModalHelpScreenValues model16 = new ModalHelpScreenValues();
        model16.setValue(value_is_open_help_seasonratesEdit);
        model16.setKey(IS_OPEN_HELP_SEASONRATES_EDIT);
        arrayListHelpScreens.add(model16);

        boolean value_is_open_help_amenities = getBooleanPrefs(context, IS_OPEN_HELP_AMENITIES, false);
        ModalHelpScreenValues model17 = new ModalHelpScreenValues();
        model17.setValue(value_is_open_help_amenities);
        model17.setKey(IS_OPEN_HELP_AMENITIES);
        arrayListHelpScreens.add(model17);

        boolean value_is_open_help_amenitiesedit = getBooleanPrefs(context, IS_OPEN_HELP_AMENITIES_EDIT, false);
        ModalHelpScreenValues model18 = new ModalHelpScreenValues();
        model18.setValue(value_is_open_help_amenitiesedit);
        model18.setKey(IS_OPEN_HELP_AMENITIES_EDIT);
        arrayListHelpScreens.add(model18);

        boolean value_is_open_help_visitor = getBooleanPrefs(context, IS_OPEN_HELP_VISITOR, false);
        ModalHelpScreenValues model19 = new ModalHelpScreenValues();
        model19.setValue(value_is_open_help_visitor);
        model19.setKey(IS_OPEN_HELP_VISITOR);
        arrayListHelpScreens.add(model19);

        boolean value_is_open_help_city = getBooleanPrefs(context, IS_OPEN_HELP_CITY, false);
        ModalHelpScreenValues model20 = new ModalHelpScreenValues();
        model20.setValue(value_is_open_help_city);
        model20.setKey(IS_OPEN_HELP_CITY);
        arrayListHelpScreens.add(model20);

        boolean value_is_open_help_visitoredit = getBooleanPrefs(context, IS_OPEN_HELP_VISITOR_EDIT, false);
        ModalHelpScreenValues model21 = new ModalHelpScreenValues();
        model21.setValue(value_is_open_help_visitoredit);
        model21.setKey(IS_OPEN_HELP_VISITOR_EDIT);
        arrayListHelpScreens.add(model21);

        boolean value_is_open_help_cityedit = getBooleanPrefs(context, IS_OPEN_HELP_CITY_EDIT, false);
        ModalHelpScreenValues model22 = new ModalHelpScreenValues();
        model22.setValue(value_is_open_help_cityedit);
        model22.setKey(IS_OPEN_HELP_CITY_EDIT);
        arrayListHelpScreens.add(model22);

        // Channel administration is read here, out of its declaration order. Nothing depends on
        // list position, because applyValuyesHelpScreen writes each entry by its own key.
        boolean value_is_open_help_channel_administration = getBooleanPrefs(context, IS_OPEN_HELP_CHANNEL_ADMINISTRATION, false);
        ModalHelpScreenValues model23 = new ModalHelpScreenValues();
        model23.setValue(value_is_open_help_channel_administration);
        model23.setKey(IS_OPEN_HELP_CHANNEL_ADMINISTRATION);
        arrayListHelpScreens.add(model23);

        boolean value_is_open_help_tremlease = getBooleanPrefs(context, IS_OPEN_HELP_TERM_LEASE, false);
        ModalHelpScreenValues model24 = new ModalHelpScreenValues();
        model24.setValue(value_is_open_help_tremlease);
        model24.setKey(IS_OPEN_HELP_TERM_LEASE);
        arrayListHelpScreens.add(model24);

        // Reads the flag stored under is_open_help_edit, the key string of
        // IS_OPEN_HELP_TERM_LEASE_EDIT.
        boolean value_is_open_help_tremleaseedit = getBooleanPrefs(context, IS_OPEN_HELP_TERM_LEASE_EDIT, false);
        ModalHelpScreenValues model25 = new ModalHelpScreenValues();
        model25.setValue(value_is_open_help_tremleaseedit);
        model25.setKey(IS_OPEN_HELP_TERM_LEASE_EDIT);
        arrayListHelpScreens.add(model25);

        boolean value_is_open_help_bookingTypeFuture = getBooleanPrefs(context, IS_OPEN_HELP_BOOKING_TYPE_FUTURE, false);
        ModalHelpScreenValues model26 = new ModalHelpScreenValues();
        model26.setValue(value_is_open_help_bookingTypeFuture);
        model26.setKey(IS_OPEN_HELP_BOOKING_TYPE_FUTURE);
        arrayListHelpScreens.add(model26);

        boolean value_is_open_help_bookingTypePast = getBooleanPrefs(context, IS_OPEN_HELP_BOOKING_TYPE_PAST, false);
        ModalHelpScreenValues model27 = new ModalHelpScreenValues();
        model27.setValue(value_is_open_help_bookingTypePast);
        model27.setKey(IS_OPEN_HELP_BOOKING_TYPE_PAST);
        arrayListHelpScreens.add(model27);

        boolean value_is_open_help_bookingTypeTodayArrival = getBooleanPrefs(context, IS_OPEN_HELP_BOOKING_TYPE_TODAY_ARRIVAL, false);
        ModalHelpScreenValues model28 = new ModalHelpScreenValues();
        model28.setValue(value_is_open_help_bookingTypeTodayArrival);
        model28.setKey(IS_OPEN_HELP_BOOKING_TYPE_TODAY_ARRIVAL);
        arrayListHelpScreens.add(model28);

        boolean value_is_open_help_bookingTypeTodayDeparture = getBooleanPrefs(context, IS_OPEN_HELP_BOOKING_TYPE_TODAY_DEPARTURE, false);
        ModalHelpScreenValues model29 = new ModalHelpScreenValues();
        model29.setValue(value_is_open_help_bookingTypeTodayDeparture);
        model29.setKey(IS_OPEN_HELP_BOOKING_TYPE_TODAY_DEPARTURE);
        arrayListHelpScreens.add(model29);

        boolean value_is_open_help_bookingTypePastCan = getBooleanPrefs(context, IS_OPEN_HELP_BOOKING_TYPE_PAST_CAN, false);
        ModalHelpScreenValues model30 = new ModalHelpScreenValues();
        model30.setValue(value_is_open_help_bookingTypePastCan);
        model30.setKey(IS_OPEN_HELP_BOOKING_TYPE_PAST_CAN);
        arrayListHelpScreens.add(model30);

        boolean value_is_open_help_bookingTypeFutureCan = getBooleanPrefs(context, IS_OPEN_HELP_BOOKING_TYPE_FUTURE_CAN, false);
        ModalHelpScreenValues model31 = new ModalHelpScreenValues();
        model31.setValue(value_is_open_help_bookingTypeFutureCan);
        model31.setKey(IS_OPEN_HELP_BOOKING_TYPE_FUTURE_CAN);
        arrayListHelpScreens.add(model31);

        boolean value_is_open_help_letterConfirm = getBooleanPrefs(context, IS_OPEN_HELP_LETTER_CONFIRM, false);
        ModalHelpScreenValues model32 = new ModalHelpScreenValues();
        model32.setValue(value_is_open_help_letterConfirm);
        model32.setKey(IS_OPEN_HELP_LETTER_CONFIRM);
        arrayListHelpScreens.add(model32);

        boolean value_is_open_help_letterCancel = getBooleanPrefs(context, IS_OPEN_HELP_LETTER_CANCEL, false);
        ModalHelpScreenValues model33 = new ModalHelpScreenValues();
        model33.setValue(value_is_open_help_letterCancel);
        model33.setKey(IS_OPEN_HELP_LETTER_CANCEL);
        arrayListHelpScreens.add(model33);

        boolean value_is_open_help_letterChange = getBooleanPrefs(context, IS_OPEN_HELP_LETTER_CHANGE, false);
        ModalHelpScreenValues model34 = new ModalHelpScreenValues();
        model34.setValue(value_is_open_help_letterChange);
        model34.setKey(IS_OPEN_HELP_LETTER_CHANGE);
        arrayListHelpScreens.add(model34);

        boolean value_is_open_help_changePass = getBooleanPrefs(context, IS_OPEN_HELP_CHANGE_PASSWORD, false);
        ModalHelpScreenValues model35 = new ModalHelpScreenValues();
        model35.setValue(value_is_open_help_changePass);
        model35.setKey(IS_OPEN_HELP_CHANGE_PASSWORD);
        arrayListHelpScreens.add(model35);


        // The four stay flags at the end of the list are read the same way as the others,
        // defaulting to false when never set.
        boolean value_is_open_help_actual_stay = getBooleanPrefs(context, IS_OPEN_HELP_ACTUAL_STAY, false);
        ModalHelpScreenValues model36 = new ModalHelpScreenValues();
        model36.setValue(value_is_open_help_actual_stay);
        model36.setKey(IS_OPEN_HELP_ACTUAL_STAY);
        arrayListHelpScreens.add(model36);


        boolean value_is_open_help_stay_summary = getBooleanPrefs(context, IS_OPEN_HELP_STAY_SUMMARY, false);
        ModalHelpScreenValues model37 = new ModalHelpScreenValues();
        model37.setValue(value_is_open_help_stay_summary);
        model37.setKey(IS_OPEN_HELP_STAY_SUMMARY);
        arrayListHelpScreens.add(model37);


        boolean value_is_open_help_stay_finalize = getBooleanPrefs(context, IS_OPEN_HELP_STAY_FINALIZE, false);
        ModalHelpScreenValues model38 = new ModalHelpScreenValues();
        model38.setValue(value_is_open_help_stay_finalize);
        model38.setKey(IS_OPEN_HELP_STAY_FINALIZE);
        arrayListHelpScreens.add(model38);


        // Last of the 39 entries. A new IS_OPEN_HELP key needs a block like this one, or the
        // snapshot will not carry it and a clear followed by a restore will lose it.
        boolean value_is_open_help_stay_amenities = getBooleanPrefs(context, IS_OPEN_HELP_STAY_AMENITIES, false);
        ModalHelpScreenValues model39 = new ModalHelpScreenValues();
        model39.setValue(value_is_open_help_stay_amenities);
        model39.setKey(IS_OPEN_HELP_STAY_AMENITIES);
        arrayListHelpScreens.add(model39);
    }
    //********************************************HELP SCREEN PREFS Values save and get***** End ****************************************//

}

package com.galvetec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.biometric.BiometricManager;

import com.galvetec.R;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.Singelton.Singleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static helpers shared by all screens.
 * <p>
 * Dates: every date stored in Firebase or passed between screens uses the fixed app format
 * dd-MM-yyyy ({@link #APP_DATE_FORMAT}); date-times (creation, change, acceptance stamps) use
 * dd-MM-yyyy HH:mm:ss. Only what the user sees is formatted with the user's date format
 * (preference app_date_format), and text read back from the screen is turned into the app format
 * again with {@link #changeDateFormatgetText(String)}. The calendar backend (ICS) uses yyyyMMdd
 * plus a "THHmmss" time.
 * <p>
 * Amounts: stored as plain numbers with a "." decimal point and two decimals. The user's decimal
 * divider (preference currency_decimaldivider) decides whether "," or "." is shown.
 */
public class Utils {

    /**
     * The fixed date format of every stored date.
     */
    public static final String APP_DATE_FORMAT = "dd-MM-yyyy";
    private static final String APP_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
    private static final String CSV_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    private static final String ICS_DATE_FORMAT = "yyyyMMdd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static ProgressDialog progressDialog;
    private static AlertDialog dialogUpdate;
    private static Context appContext;

    /**
     * Started when the user confirms the database update dialog.
     */
    public interface DialogUpdateBookings {
        void onClickUpdate();
    }

    // ------------------------------------------------------------------ context and preferences

    private static void remember(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The application context, for helpers that are called without one.
     */
    private static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // Not running inside an Android process: the preferences are then not read.
            }
        }
        return appContext;
    }

    private static String getPref(Context context, String key) {
        Context c = context != null ? context : getAppContext();
        if (c == null) {
            return "";
        }
        String value = PrefData.getStringPrefs(c, key, "");
        return value == null ? "" : value;
    }

    /**
     * The user's date format as a SimpleDateFormat pattern. Human spellings such as DD.MM.YYYY or
     * dd/mm/yyyy are accepted; an empty or unusable value gives the app format.
     */
    private static SimpleDateFormat getUserDateFormat() {
        String pattern = getPref(null, PrefData.KEY_APP_DATE_FORMAT).trim();
        if (pattern.equals("")) {
            pattern = APP_DATE_FORMAT;
        }
        pattern = pattern.replace('D', 'd').replace('Y', 'y');
        if (pattern.contains("mm") && !pattern.contains("MM")) {
            pattern = pattern.replace("mm", "MM");
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format;
        } catch (IllegalArgumentException e) {
            return strict(APP_DATE_FORMAT);
        }
    }

    private static SimpleDateFormat strict(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    private static Date parse(String value, String pattern) {
        if (value == null || value.trim().equals("")) {
            return null;
        }
        try {
            return strict(pattern).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    // ------------------------------------------------------------------ current date and time

    /**
     * Today in the app format, e.g. "05-03-2024".
     */
    public static String getCurrentDate() {
        return format(new Date(), APP_DATE_FORMAT);
    }

    public static Date getCurrentDateObj() {
        return new Date();
    }

    /**
     * Now as dd-MM-yyyy HH:mm:ss; used for acceptance, booking, change and cancellation stamps.
     */
    public static String getCurrentDatePolicy() {
        return format(new Date(), APP_DATE_TIME_FORMAT);
    }

    /**
     * Now as dd-MM-yyyy HH:mm:ss; used for the creation and modification stamps of settings.
     */
    public static String getLastModifiedDate() {
        return format(new Date(), APP_DATE_TIME_FORMAT);
    }

    /**
     * Today in the app format; used for PDF file names and the once-a-day login analytics.
     */
    public static String getCurrentPdfDate() {
        return format(new Date(), APP_DATE_FORMAT);
    }

    /**
     * Today as ddMMyyyy, the DDMMYYYY token of an invoice number.
     */
    public static String getCurrentInvoiceDate() {
        return format(new Date(), "ddMMyyyy");
    }

    /**
     * Now as yyyyMMdd_HHmmss, safe inside file names.
     */
    public static String getCurrentDateCsvFile() {
        return format(new Date(), CSV_FILE_DATE_FORMAT);
    }

    public static String getCurrentYear() {
        return format(new Date(), "yyyy");
    }

    public static String getDateFromMillis(long millis) {
        return format(new Date(millis), APP_DATE_FORMAT);
    }

    public static Date getDateFromMillisObj(long millis) {
        return new Date(millis);
    }

    // ------------------------------------------------------------------ parsing

    /**
     * Parses an app-format date; anything after the date (such as a time) is ignored. Returns
     * null for an empty or unparsable value, e.g. the "" end date of a Basic plan.
     */
    public static Date ChangeDateObject(String date) {
        return parse(date, APP_DATE_FORMAT);
    }

    public static Date ConvertToDateOnly(String date) {
        return parse(date, APP_DATE_FORMAT);
    }

    /**
     * Accepts unpadded values too, e.g. "5-3-2024".
     */
    public static Date parseDateString(String date) {
        return parse(date, APP_DATE_FORMAT);
    }

    /**
     * Millis of the start of the given app-format day, or 0 when it does not parse.
     */
    public static long ConvertDateInMillis(String date) {
        Date parsed = parse(date, APP_DATE_FORMAT);
        return parsed == null ? 0 : parsed.getTime();
    }

    /**
     * Millis of an app-format date with a time, e.g. "05-03-2024 15:00"; without a time the start
     * of the day.
     */
    public static long ConvertDateInMillisForCalendar(String dateTime) {
        Date parsed = parse(dateTime, "dd-MM-yyyy HH:mm");
        if (parsed == null) {
            parsed = parse(dateTime, APP_DATE_FORMAT);
        }
        return parsed == null ? 0 : parsed.getTime();
    }

    // ------------------------------------------------------------------ formatting for the user

    /**
     * App-format date to the user's date format. "" stays "", an unparsable value is returned as
     * it is.
     */
    public static String changeDateFormatAppSettings(String date) {
        Date parsed = parse(date, APP_DATE_FORMAT);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return getUserDateFormat().format(parsed);
    }

    /**
     * The reverse of changeDateFormatAppSettings: a date shown in the user's format (e.g. the
     * text of a date field) to the app format. Returns "" for empty or unparsable text, which the
     * screens use as "no date chosen".
     */
    public static String changeDateFormatgetText(String text) {
        if (text == null || text.trim().equals("")) {
            return "";
        }
        try {
            Date parsed = getUserDateFormat().parse(text.trim());
            return format(parsed, APP_DATE_FORMAT);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * A stored date-time stamp (dd-MM-yyyy HH:mm:ss) as "user date HH:mm". A stamp without time
     * shows the date only; "" stays "" and anything else is returned unchanged.
     */
    public static String changeDateTimeFormatAppSettings(String dateTime) {
        if (dateTime == null || dateTime.trim().equals("")) {
            return "";
        }
        Date parsed = parse(dateTime, "dd-MM-yyyy HH:mm");
        if (parsed != null) {
            return getUserDateFormat().format(parsed) + " " + format(parsed, "HH:mm");
        }
        parsed = parse(dateTime, APP_DATE_FORMAT);
        if (parsed != null) {
            return getUserDateFormat().format(parsed);
        }
        return dateTime;
    }

    /**
     * A getCurrentDateCsvFile value as "user date HH:mm".
     */
    public static String changeDateTimeFormatAppSettingsCsv(String dateTime) {
        Date parsed = parse(dateTime, CSV_FILE_DATE_FORMAT);
        if (parsed == null) {
            return dateTime == null ? "" : dateTime;
        }
        return getUserDateFormat().format(parsed) + " " + format(parsed, "HH:mm");
    }

    /**
     * Full month name in the current locale; 0 is January. It is parsed back with pattern MMMM.
     */
    public static String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    /**
     * Short day name ("Mon") of an app-format date in the current locale, for display.
     */
    public static String getDayName(String date) {
        Date parsed = parse(date, APP_DATE_FORMAT);
        return parsed == null ? "" : new SimpleDateFormat("EEE", Locale.getDefault()).format(parsed);
    }

    /**
     * Short English day name ("Sat", "Sun") of an app-format date, for weekend checks.
     */
    public static String getDayNameEnglish(String date) {
        Date parsed = parse(date, APP_DATE_FORMAT);
        return parsed == null ? "" : new SimpleDateFormat("EEE", Locale.ENGLISH).format(parsed);
    }

    // ------------------------------------------------------------------ ICS / event formats

    /**
     * App-format date to the ICS date yyyyMMdd, e.g. "05-03-2024" to "20240305". Unparsable
     * values are returned unchanged.
     */
    public static String dateFormatIcsFile(String date) {
        Date parsed = parse(date, APP_DATE_FORMAT);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return format(parsed, ICS_DATE_FORMAT);
    }

    /**
     * App-format date to the yyyyMMdd form of start_date / end_date in eventBookings, which Home
     * reads back from the first eight characters.
     */
    public static String chnageDateEventbooking(String date) {
        return dateFormatIcsFile(date);
    }

    /**
     * A room time "HH:mm" (e.g. EarlierCheckIn "15:00") as the ICS time "T150000". When the
     * time cannot be read, the whole-day bound is used: "T000000" for type "arrival", otherwise
     * "T235959".
     */
    public static String getRoomTimeFormet(String time, String type) {
        return toIcsTime(time, type);
    }

    /**
     * Same as getRoomTimeFormet, used for the booking's own dstart/dend.
     */
    public static String getRoomTimeFormetBooking(String time, String type) {
        return toIcsTime(time, type);
    }

    private static String toIcsTime(String time, String type) {
        String fallback = "arrival".equalsIgnoreCase(type) ? "T000000" : "T235959";
        if (time == null) {
            return fallback;
        }
        Date parsed = parse(time, "h:mm a");
        if (parsed == null) {
            parsed = parse(time, "HH:mm");
        }
        if (parsed == null) {
            return fallback;
        }
        return "T" + format(parsed, "HHmm") + "00";
    }

    // ------------------------------------------------------------------ day arithmetic

    /**
     * The date plus the given number of days, in the app format.
     */
    public static String addDaysInDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), APP_DATE_FORMAT);
    }

    /**
     * The date plus the given number of days, as the ICS date yyyyMMdd.
     */
    public static String addDaysInDateBooking(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), ICS_DATE_FORMAT);
    }

    /**
     * Calendar days from the second date to the first (first minus second), counted on the
     * calendar dates so that month ends, leap days and daylight-saving changes do not matter.
     * E.g. 02-03-2024 and 28-02-2024 give 3. 0 when either date is null.
     */
    public static int differenceinDays(Date to, Date from) {
        if (to == null || from == null) {
            return 0;
        }
        return (int) (epochDay(to) - epochDay(from));
    }

    /**
     * Nights between two dates of a stay (departure minus arrival), as differenceinDays.
     */
    public static int differenceinDaysNewStay(Date to, Date from) {
        return differenceinDays(to, from);
    }

    /**
     * Nights from the first date to the second, as text; e.g. 10-05 to 12-05 gives "2".
     */
    public static String printDifferenceInDates(Date startDate, Date endDate) {
        return String.valueOf(differenceinDays(endDate, startDate));
    }

    /**
     * Whole hours from the first date to the second.
     */
    public static long differenceinHours(Date from, Date to) {
        return (to.getTime() - from.getTime()) / (60L * 60 * 1000);
    }

    private static long epochDay(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return Math.floorDiv(utc.getTimeInMillis(), DAY_MILLIS);
    }

    // ------------------------------------------------------------------ amounts and currency

    /**
     * The decimal character the user chose: the last "," or "." in the divider setting (e.g.
     * "1.234,56" gives ","), a setting naming a comma gives ",", otherwise ".".
     */
    private static char getDecimalChar(Context context) {
        String divider = getPref(context, PrefData.KEY_APP_CURRENCY_DECIMALDIVIDER).trim();
        int comma = divider.lastIndexOf(',');
        int dot = divider.lastIndexOf('.');
        if (comma >= 0 || dot >= 0) {
            return comma > dot ? ',' : '.';
        }
        String lower = divider.toLowerCase(Locale.ROOT);
        if (lower.contains("comma") || lower.contains("komma")) {
            return ',';
        }
        return '.';
    }

    private static BigDecimal toAmount(String value) {
        if (value == null) {
            return null;
        }
        String cleaned = value.replaceAll("\\s+", "").replace(",", ".");
        if (cleaned.equals("")) {
            return null;
        }
        try {
            return new BigDecimal(cleaned).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * An amount typed by the user (either divider) in the stored form: "." and two decimals, e.g.
     * "12,5" gives "12.50". Applying it twice gives the same result. Empty or non-numeric text
     * gives "".
     */
    public static String sepratecoma_acccurrency(Context context, String amount) {
        BigDecimal value = toAmount(amount);
        return value == null ? "" : value.toPlainString();
    }

    /**
     * A stored amount for an input field: two decimals with the user's divider and no currency
     * sign or grouping, e.g. "12.5" gives "12,50". Text that is not a number is returned as it
     * is.
     */
    public static String getCurrencySymbolwithoutsymbol(Context context, String currencyCode, String amount) {
        BigDecimal value = toAmount(amount);
        if (value == null) {
            return amount == null ? "" : amount;
        }
        return value.toPlainString().replace('.', getDecimalChar(context));
    }

    /**
     * A stored amount for display: grouped, two decimals, the user's divider and the currency
     * symbol after it, e.g. "1234.5" and EUR give "1.234,50 €" with the comma divider.
     */
    public static String getCurrencySymbol(Context context, String currencyCode, String amount) {
        String symbol = getSymbol(context, currencyCode);
        BigDecimal value = toAmount(amount);
        if (value == null) {
            return ((amount == null ? "" : amount) + " " + symbol).trim();
        }
        char decimal = getDecimalChar(context);
        char grouping = decimal == ',' ? '.' : ',';
        String plain = value.abs().toPlainString();
        String integerPart = plain.substring(0, plain.indexOf('.'));
        String fraction = plain.substring(plain.indexOf('.') + 1);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < integerPart.length(); i++) {
            if (i > 0 && (integerPart.length() - i) % 3 == 0) {
                grouped.append(grouping);
            }
            grouped.append(integerPart.charAt(i));
        }
        String sign = value.signum() < 0 ? "-" : "";
        return (sign + grouped + decimal + fraction + " " + symbol).trim();
    }

    /**
     * A percentage or factor for display with the user's divider, e.g. "19.0%" gives "19,0%".
     */
    public static String sepratecomma_cityfactor(Context context, String value) {
        if (value == null) {
            return "";
        }
        if (getDecimalChar(context) == ',') {
            return value.replace('.', ',');
        }
        return value;
    }

    /**
     * The decimal divider ("," or ".") used in the country of the currency, taken from the
     * device locale when it uses that currency. Stored as the user's first divider setting.
     */
    public static String getDecimalDividerForCurrency(Context context, String currencyCode) {
        Locale locale = getLocaleForCurrency(currencyCode);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return String.valueOf(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator());
    }

    /**
     * The currency code of the device locale, "EUR" when the locale has no country.
     */
    public static String getCurrenctLocale(Context context) {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (Exception e) {
            return "EUR";
        }
    }

    /**
     * Stores, under currency_locales, the locale whose country uses each currency (code to
     * language_COUNTRY), preferring the device language. getCurrencySymbol uses it to show the
     * local symbol, e.g. "Kč" for CZK.
     */
    public static void currencyLocales(Context context) {
        HashMap<String, String> map = new HashMap<>();
        String language = Locale.getDefault().getLanguage();
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().length() != 2 || !locale.getVariant().equals("")) {
                continue;
            }
            try {
                Currency currency = Currency.getInstance(locale);
                String code = currency.getCurrencyCode();
                if (!map.containsKey(code) || locale.getLanguage().equals(language)) {
                    map.put(code, locale.getLanguage() + "_" + locale.getCountry());
                }
            } catch (Exception ignored) {
            }
        }
        PrefData.setStringPrefs(context, PrefData.KEY_CURRENCY_LOCALES, new Gson().toJson(map));
    }

    private static Locale getLocaleForCurrency(String currencyCode) {
        if (currencyCode == null || currencyCode.equals("")) {
            return null;
        }
        try {
            if (Currency.getInstance(Locale.getDefault()).getCurrencyCode().equals(currencyCode)) {
                return Locale.getDefault();
            }
        } catch (Exception ignored) {
        }
        String json = getPref(null, PrefData.KEY_CURRENCY_LOCALES);
        if (!json.equals("")) {
            try {
                HashMap<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                String tag = map == null ? null : map.get(currencyCode);
                if (tag != null && tag.contains("_")) {
                    String[] parts = tag.split("_");
                    return new Locale(parts[0], parts[1]);
                }
            } catch (Exception ignored) {
            }
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                if (locale.getCountry().length() == 2 && Currency.getInstance(locale).getCurrencyCode().equals(currencyCode)) {
                    return locale;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static String getSymbol(Context context, String currencyCode) {
        if (currencyCode == null || currencyCode.equals("")) {
            return "";
        }
        try {
            Currency currency = Currency.getInstance(currencyCode);
            Locale locale = getLocaleForCurrency(currencyCode);
            return locale == null ? currency.getSymbol() : currency.getSymbol(locale);
        } catch (Exception e) {
            // Not an ISO code: show it as it is.
            return currencyCode;
        }
    }

    /**
     * Lets an amount field accept digits and the user's decimal divider only.
     */
    public static void KeyboardFunction(Context context, EditText editText) {
        char decimal = getDecimalChar(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimal));
    }

    // ------------------------------------------------------------------ text helpers

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Upper-cases the first two characters (the country code of a VAT id or IBAN).
     */
    public static String setFirstTwoLetterCapital(String text) {
        if (text == null || text.length() == 0) {
            return text == null ? "" : text;
        }
        int end = Math.min(2, text.length());
        return text.substring(0, end).toUpperCase(Locale.ROOT) + text.substring(end);
    }

    /**
     * An IBAN in groups of four separated by spaces, e.g. "DE89370400440532013000" gives
     * "DE89 3704 0044 0532 0130 00".
     */
    public static String convertIBANNumber(String iban) {
        if (iban == null) {
            return "";
        }
        String compact = iban.replaceAll("\\s+", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < compact.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(compact.charAt(i));
        }
        return builder.toString();
    }

    /**
     * True when the encrypted phone ("code-number") has a number part.
     */
    public static boolean IsShowPhoneIcon(String encryptedPhone, String secKey) {
        if (encryptedPhone == null || encryptedPhone.equals("")) {
            return false;
        }
        String phone = AESEncryption.decrypt(encryptedPhone, secKey);
        if (phone == null) {
            return false;
        }
        phone = phone.trim();
        if (phone.contains("-")) {
            phone = phone.substring(phone.indexOf('-') + 1).trim();
        }
        return !phone.equals("");
    }

    /**
     * Closing lines added to the e-mails the app sends on the user's behalf.
     */
    public static String getImpresummContent() {
        return "GalveTec\n"
                + "Holiday home administration\n"
                + "http://holidayhome.example\n\n"
                + "This e-mail was created automatically by the GalveTec app.";
    }

    // ------------------------------------------------------------------ amenity names

    /**
     * The app-language name of a chargeable amenity, from its stored English key such as
     * "Parking Space". Unknown names are returned unchanged.
     */
    public static String changeLanguageChargeAmenities(String name, Context context) {
        if (name == null || name.equals("")) {
            return name == null ? "" : name;
        }
        refreshLocaleForLanguage(context);
        Integer resId = getChargeAmenityString(name.replace(" ", ""));
        return resId == null ? name : context.getString(resId);
    }

    /**
     * The display name of a free amenity key, with or without spaces ("HairDryer" or
     * "Hair Dryer"). Keys that are also chargeable amenities use the translated text; the others
     * are shown with their English name.
     */
    public static String changeLanguageFreeAmenities(String name, Context context) {
        if (name == null || name.equals("")) {
            return name == null ? "" : name;
        }
        String compact = name.replace(" ", "");
        refreshLocaleForLanguage(context);
        Integer resId = getChargeAmenityString(compact);
        if (resId != null) {
            return context.getString(resId);
        }
        for (String free : FREE_AMENITIES) {
            if (free.replace(" ", "").equalsIgnoreCase(compact)) {
                return free;
            }
        }
        return name;
    }

    private static final String[] FREE_AMENITIES = {
            "Balcony", "Outdoor seating", "Garden", "Terrace", "View",
            "Bathtub", "Extra Toilette", "Hair Dryer", "Shower", "WC",
            "BlueRay", "DVD", "Gaming Console", "Radio", "Surround", "TV",
            "Dishes", "Dishwasher", "Fridge", "Microwave", "Oven", "Stove", "Tumble Dryer", "Washing Machine",
            "Additional Beds", "Armchair", "Bed", "Chimney", "Cupboard", "Sofa", "Sofa Bed", "Wardrobe"
    };

    private static Integer getChargeAmenityString(String compactName) {
        switch (compactName.toLowerCase(Locale.ROOT)) {
            case "breakfast":
                return R.string.aID751;
            case "lunch":
                return R.string.aID752;
            case "dinner":
                return R.string.aID753;
            case "cleaningatendofstay":
                return R.string.aID738;
            case "dailycleaning":
                return R.string.aID739;
            case "paytv":
                return R.string.aID760;
            case "wlan":
                return R.string.aID747;
            case "petsallowed":
                return R.string.aID749;
            case "parkingspace":
                return R.string.aID745;
            case "pool":
                return R.string.aID755;
            case "solarium":
                return R.string.aID756;
            case "sauna":
                return R.string.aID757;
            case "whirlpool":
                return R.string.aID758;
            case "towels":
                return R.string.aID741;
            case "linen":
                return R.string.aID742;
            case "towelsandlinen":
                return R.string.aID743;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ countries and locale

    private static Locale getAppLocale(Context context) {
        String code = getPref(context, PrefData.KEY_APP_LANGUAGE_CODE);
        return code.equals("") ? Locale.getDefault() : new Locale(code);
    }

    /**
     * A stored English country name in the app language, e.g. "Germany" gives "Deutschland" for
     * German. Names that are no known country are returned unchanged.
     */
    public static String localizeCountryName(String countryName, Context context) {
        if (countryName == null || countryName.trim().equals("")) {
            return countryName == null ? "" : countryName;
        }
        Locale appLocale = getAppLocale(context);
        for (String iso : Locale.getISOCountries()) {
            Locale country = new Locale("", iso);
            if (country.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(countryName.trim())) {
                return country.getDisplayCountry(appLocale);
            }
        }
        return countryName;
    }

    /**
     * The reverse of localizeCountryName: a country name in the app language to the English name
     * that is stored. Unknown names are returned unchanged.
     */
    public static String convertLocalizationInEnglish(String countryName, Context context) {
        if (countryName == null || countryName.trim().equals("")) {
            return countryName == null ? "" : countryName;
        }
        Locale appLocale = getAppLocale(context);
        for (String iso : Locale.getISOCountries()) {
            Locale country = new Locale("", iso);
            if (country.getDisplayCountry(appLocale).equalsIgnoreCase(countryName.trim())
                    || country.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(countryName.trim())) {
                return country.getDisplayCountry(Locale.ENGLISH);
            }
        }
        return countryName;
    }

    /**
     * The ISO country code (upper case, e.g. "DE") of the SIM, else of the network, else of the
     * device locale.
     */
    public static String getUserCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String sim = tm.getSimCountryIso();
                if (sim != null && sim.length() == 2) {
                    return sim.toUpperCase(Locale.ROOT);
                }
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String network = tm.getNetworkCountryIso();
                    if (network != null && network.length() == 2) {
                        return network.toUpperCase(Locale.ROOT);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    /**
     * Re-applies the app language (app_language_code) to the context's resources, e.g. after the
     * system has reset the configuration.
     */
    public static void refreshLocaleForLanguage(Context context) {
        if (context == null) {
            return;
        }
        remember(context);
        String code = getPref(context, PrefData.KEY_APP_LANGUAGE_CODE);
        if (!code.equals("")) {
            LocaleHelper.setLocale(context, code);
        }
    }

    // ------------------------------------------------------------------ device

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when a biometric (fingerprint, face) is enrolled and usable.
     */
    public static boolean checkForBiometrics(Context context) {
        if (context == null) {
            return false;
        }
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Full-screen window; called before super.onCreate.
     */
    public static void hideStatusBar(Activity activity) {
        remember(activity);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the mail app with the recipient, subject and text filled in.
     */
    public static void sendEmail(String subject, String message, String email, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ mail attachments

    public static ArrayList<MultipartBody.Part> getMultipartImagesData(File file) {
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        if (file != null) {
            parts.add(filePart(file, "text/csv"));
        }
        return parts;
    }

    /**
     * The booking-list PDF and its CSV as attachments; a missing file is left out.
     */
    public static ArrayList<MultipartBody.Part> getMultipartImagesDataBooking(File pdfFile, File csvFile) {
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        if (pdfFile != null) {
            parts.add(filePart(pdfFile, "application/pdf"));
        }
        if (csvFile != null) {
            parts.add(filePart(csvFile, "text/csv"));
        }
        return parts;
    }

    private static MultipartBody.Part filePart(File file, String type) {
        RequestBody body = RequestBody.create(MediaType.parse(type), file);
        return MultipartBody.Part.createFormData("my_files[]", file.getName(), body);
    }

    // ------------------------------------------------------------------ subscription

    /**
     * False only for a paid "Advance" plan whose end date has not passed; Free, Basic, an expired
     * plan or no loaded plan show ads.
     */
    public static boolean checkSubsciptiontoshowAdd() {
        SubscriptionTable table = Singleton.getInstance().getSubscriptionTable();
        if (table == null || table.SubscriptionType == null) {
            return true;
        }
        if (table.SubscriptionType.equalsIgnoreCase("Advance")) {
            Date endDate = ChangeDateObject(table.SubscriptionEndDate);
            Date today = ChangeDateObject(getCurrentDate());
            return endDate == null || today.after(endDate);
        }
        return true;
    }

    /**
     * Tells the user that the feature needs another plan; OK opens AccountStatus.
     */
    public static void showAlertDialogOpenAccountStatus(final Activity activity, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.aID407));
            builder.setMessage(message);
            builder.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID396), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(activity, AccountStatus.class));
                            activity.overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ dialogs

    /**
     * A message with an OK button.
     */
    public static void showDialog(Context context, String message) {
        remember(context);
        showDialogWithTitle(context, message, null);
    }

    public static void showDialogWithTitle(Context context, String message, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true)
                    .setPositiveButton(context.getString(R.string.aID396), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message under the "attention" title with an OK button.
     */
    public static void showAttentiionAlertDialog(Context context, String message) {
        showDialogWithTitle(context, message, context.getString(R.string.aID407));
    }

    /**
     * Asks before leaving a screen with unsaved changes: the first button stays, the second
     * closes the activity without saving.
     */
    public static void showDialogForExit(final Activity activity, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                            activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message whose OK button (or cancelling) closes the activity.
     */
    public static void showDialogFinishActivity(final Activity activity, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.aID396), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                            activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The summary of a guest CSV import.
     */
    public static void showDialogImportCsv(Activity activity, String message) {
        showDialog(activity, message);
    }

    /**
     * Tells the user that the stored data must be converted to the current database version;
     * OK starts the update through the callback. The dialog cannot be cancelled; hideDialogUpdate
     * closes it if it is still open.
     */
    public static void showDialogUpdateDatabase(Activity activity, final DialogUpdateBookings dialogUpdateBookings) {
        try {
            hideDialogUpdate();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.aID1633));
            builder.setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.aID396), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialogUpdate = null;
                            dialogUpdateBookings.onClickUpdate();
                        }
                    });
            dialogUpdate = builder.create();
            dialogUpdate.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideDialogUpdate() {
        try {
            if (dialogUpdate != null && dialogUpdate.isShowing()) {
                dialogUpdate.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogUpdate = null;
    }

    /**
     * One shared, non-cancellable spinner; a second call from the same screen while it is
     * showing does nothing.
     */
    public static void showProgressDialog(Context context) {
        showProgressDialogWithMessage(context, null);
    }

    public static void showProgressDialogWithMessage(Context context, String message) {
        remember(context);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (progressDialog.getOwnerActivity() == context) {
                    if (message != null) {
                        progressDialog.setMessage(message);
                    }
                    return;
                }
                // Left over from another screen.
                hideProgressDialog();
            }
            progressDialog = new ProgressDialog(context);
            if (context instanceof Activity) {
                progressDialog.setOwnerActivity((Activity) context);
            }
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (message != null) {
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * Reads a classpath resource to its end; available() is no length to rely on, and one read may
     * return fewer bytes than asked.
     */
    public static byte[] readResource(Class<?> owner, String path) throws IOException {
        InputStream in = owner.getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

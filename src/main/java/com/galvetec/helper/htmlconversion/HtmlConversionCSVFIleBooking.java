package com.galvetec.helper.htmlconversion;

import android.app.Activity;
import android.text.TextUtils;

import com.galvetec.R;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.helper.exportcvsfile.ExportCvsFile;
import com.galvetec.models.bookingTypes.FinalBookingInfo;
import com.galvetec.models.bookingTypes.RoomInfo;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Builds an HTML table of room bookings from the asset template csvbooking.html. The result is
 * returned as a string and nothing is written to disk here.
 */
public class HtmlConversionCSVFIleBooking {

    /**
     * Used for localized header and amenity strings and for running the locale refresh on the UI
     * thread.
     */
    private Activity activity;

    /**
     * Constructor to initialize the activity context for HTML conversion and CSV generation.
     *
     * @param activity The {@link Activity} that provides the context for operations like
     *                 retrieving localized strings.
     */
    public HtmlConversionCSVFIleBooking(Activity activity) {
        this.activity = activity;
    }

    /**
     * Generates an HTML string for a table populated with booking information by reading a base
     * HTML template and injecting header columns and one row per room booking into it.
     * Guest fields are decrypted with a key taken from the Firebase user id. Depending on the
     * filter, the bookings of all objects, of one object or of one room of one object are included.
     *
     * @param heading       The heading to be displayed in the HTML page.
     * @param filterType    Filter option: "allobjects", "particularObject" or "particularRoom".
     * @param listFinalfilter List of {@link FinalBookingInfo} objects containing booking information.
     * @param objectPosition Index in the list of the object used by the "particularObject" and "particularRoom" filters.
     * @param roomPosition Index of the room used by the "particularRoom" filter.
     * @param add_LINE_BREAKS Not used.
     * @return The HTML string with replaced placeholders and populated table rows.
     */
    public String ChangesDataInHtml(String heading, String filterType, ArrayList<FinalBookingInfo> listFinalfilter, int objectPosition, int roomPosition, String add_LINE_BREAKS) {

        // The template must contain "Heading Lies Here...", "<th>Col-Heading1</th>" and
        // "<tr><td>data</td></tr>" for the replacements below to take effect. If reading fails,
        // the template is empty and so is the returned page.
        String htmlCode = getHtmlFileData();

        // Newlines are swapped for a control-character marker and swapped back at the end. Both replacements
        // must stay paired, or the returned page keeps the marker in place of its line breaks.
        htmlCode = htmlCode.replaceAll("\n", "\u0001");

        // When this is called on the UI thread, the refresh runs before this line returns. From
        // any other thread it is only queued, so the getString calls below may run first and use
        // the previous locale.
        refreshLocale();

        //write heading in view
        htmlCode = htmlCode.replaceAll("Heading Lies Here...", Matcher.quoteReplacement(heading));

        String table_Title1 = "<th>" + activity.getString(R.string.aID1748) + "</th>";
        String table_Title2 = table_Title1 + "<th>" + activity.getString(R.string.aID1732) + "</th>";
        String table_Title3 = table_Title2 + "<th>" + activity.getString(R.string.aID1733) + "</th>";
        String table_Title4 = table_Title3 + "<th>" + activity.getString(R.string.aID1734) + "</th>";
        String table_Title5 = table_Title4 + "<th>" + activity.getString(R.string.aID1735) + "</th>";
        String table_Title6 = table_Title5 + "<th>" + activity.getString(R.string.aID1736) + "</th>";
        String table_Title7 = table_Title6 + "<th>" + activity.getString(R.string.aID1737) + "</th>";
        String table_Title8 = table_Title7 + "<th>" + activity.getString(R.string.aID1738) + "</th>";
        String table_Title9 = table_Title8 + "<th>" + activity.getString(R.string.aID1739) + "</th>";
        String table_Title10 = table_Title9 + "<th>" + activity.getString(R.string.aID1740) + "</th>";
        String table_Title11 = table_Title10 + "<th>" + activity.getString(R.string.aID1741) + "</th>";
        String table_Title12 = table_Title11 + "<th>" + activity.getString(R.string.aID1742) + "</th>";
        String table_Title13 = table_Title12 + "<th>" + activity.getString(R.string.aID1743) + "</th>";
        String table_Title14 = table_Title13 + "<th>" + activity.getString(R.string.aID1744) + "</th>";
        String table_Title15 = table_Title14 + "<th>" + activity.getString(R.string.aID1745) + "</th>";
        String table_Title16 = table_Title15 + "<th>" + activity.getString(R.string.aID1746) + "</th>";
        String table_Title17 = table_Title16 + "<th>" + activity.getString(R.string.aID1747) + "</th>";

        String table_Title18 = table_Title17 + "<th>" + activity.getString(R.string.aID738) + "</th>";
        String table_Title19 = table_Title18 + "<th>" + activity.getString(R.string.aID739) + "</th>";
        String table_Title20 = table_Title19 + "<th>" + activity.getString(R.string.aID741) + "</th>";
        String table_Title21 = table_Title20 + "<th>" + activity.getString(R.string.aID742) + "</th>";
        String table_Title22 = table_Title21 + "<th>" + activity.getString(R.string.aID743) + "</th>";
        String table_Title23 = table_Title22 + "<th>" + activity.getString(R.string.aID745) + "</th>";
        String table_Title24 = table_Title23 + "<th>" + activity.getString(R.string.aID747) + "</th>";
        String table_Title25 = table_Title24 + "<th>" + activity.getString(R.string.aID749) + "</th>";
        String table_Title26 = table_Title25 + "<th>" + activity.getString(R.string.aID751) + "</th>";
        String table_Title27 = table_Title26 + "<th>" + activity.getString(R.string.aID752) + "</th>";
        String table_Title28 = table_Title27 + "<th>" + activity.getString(R.string.aID753) + "</th>";
        String table_Title29 = table_Title28 + "<th>" + activity.getString(R.string.aID755) + "</th>";
        String table_Title30 = table_Title29 + "<th>" + activity.getString(R.string.aID756) + "</th>";
        String table_Title31 = table_Title30 + "<th>" + activity.getString(R.string.aID757) + "</th>";
        String table_Title32 = table_Title31 + "<th>" + activity.getString(R.string.aID758) + "</th>";
        String table_Title33 = table_Title32 + "<th>" + activity.getString(R.string.aID760) + "</th>";

        // The single placeholder header cell becomes all 33 headers. quoteReplacement keeps any
        // "$" or "\" in a translated string literal instead of treating it as a group reference.
        htmlCode = htmlCode.replaceAll("<th>Col-Heading1</th>", Matcher.quoteReplacement(table_Title33));

        String table_Rows = "";
        String guest_FirstName = "";
        String guest_LastName = "";
        String guest_Address = "";
        String guest_ZipCode = "";
        String guest_City = "";
        String guest_Country = "";
        String guest_PhoneNo = "";
        String guest_Email = "";
        String str_Guest_FirstName = "";
        String str_Guest_LastName = "";
        String str_Guest_Address = "";
        String str_Guest_ZipCode = "";
        String str_Guest_City = "";
        String str_Guest_Country = "";
        String str_Guest_PhoneNo = "";
        String str_Guest_Email = "";
        String createdTime = "";
        String changeTime = "";
        String cancelTime = "";

        // The key is the first 16 characters of the Firebase user id. An id shorter than 16
        // characters throws StringIndexOutOfBoundsException before any row is built. Guest fields
        // decrypt to their stored values only if they were encrypted with this same key.
        String encyptionKey = FireBaseInstance.getFirebaseUserId().substring(0, 16);

        ArrayList<RoombookingInfo> roombookingInfoArrayList = new ArrayList<>();

        String objectName = "";
        String roomName = "";

        // With "allobjects" every list entry is visited. With the two "particular" filters only
        // index objectPosition is used, and the loop stops after one pass. An empty list
        // yields a table with no rows. Any other filter value leaves finalBookingInfo null and
        // throws below.
        for (int i = 0; i < listFinalfilter.size(); i++) {

            FinalBookingInfo finalBookingInfo = null;
            if (filterType.equals("allobjects")) {
                finalBookingInfo = listFinalfilter.get(i);
            } else if (filterType.equals("particularObject") || filterType.equals("particularRoom")) {
                finalBookingInfo = listFinalfilter.get(objectPosition);
            }

            // Bookings without object details are listed with an empty object name.
            if (finalBookingInfo.getObjectDetails()!= null)
                objectName = finalBookingInfo.getObjectDetails().ObjectName;
            else
                objectName = "";

            ArrayList<RoomInfo> roomInfoArrayList = finalBookingInfo.getRoomInfoArrayList();

            // Objects without rooms contribute no rows.
            if (roomInfoArrayList != null && roomInfoArrayList.size() > 0) {

                for (int j = 0; j < roomInfoArrayList.size(); j++) {

                    // With "particularRoom" only the room at index roomPosition is read, on the
                    // first pass. The break at the end of the pass keeps it from repeating.
                    if (filterType.equals("allobjects") || filterType.equals("particularObject")) {
                        roombookingInfoArrayList = roomInfoArrayList.get(j).getRoombookingInfoArrayList();
                        // getRooms() must be non-null for every room that is visited.
                        roomName = roomInfoArrayList.get(j).getRooms().RoomName;
                    } else if (filterType.equals("particularRoom")) {
                        roombookingInfoArrayList = roomInfoArrayList.get(roomPosition).getRoombookingInfoArrayList();
                        roomName = roomInfoArrayList.get(roomPosition).getRooms().RoomName;
                    } else {
                        roombookingInfoArrayList = null;
                    }

                    if (roombookingInfoArrayList != null && roombookingInfoArrayList.size() > 0) {

                        // Sorts the room's booking list in place by comparing
                        // Utils.ChangeDateObject of the arrival dates. The rows of each room come
                        // out in that order.
                        Collections.sort(roombookingInfoArrayList, new Comparator<RoombookingInfo>() {
                            @Override
                            public int compare(RoombookingInfo a, RoombookingInfo b) {
                                int compareValue = Utils.ChangeDateObject(a.getArrivalDate()).compareTo(Utils.ChangeDateObject(b.getArrivalDate()));
                                return compareValue;
                            }
                        });

                        for (int k = 0; k < roombookingInfoArrayList.size(); k++) {

                            RoombookingInfo roombookingInformations = roombookingInfoArrayList.get(k);

                            // Every booking must have a guest. A null guest throws here.
                            guest_FirstName = roombookingInformations.getGuest().FirstName;
                            guest_LastName = roombookingInformations.getGuest().LastName;
                            guest_Address = roombookingInformations.getGuest().Street;
                            guest_ZipCode = roombookingInformations.getGuest().ZipCode;
                            guest_City = roombookingInformations.getGuest().City;
                            guest_Country = roombookingInformations.getGuest().Country;
                            guest_PhoneNo = roombookingInformations.getGuest().PhoneNo;
                            guest_Email = roombookingInformations.getGuest().Email;

                            str_Guest_FirstName = AESEncryption.decrypt(guest_FirstName, encyptionKey);
                            str_Guest_LastName = AESEncryption.decrypt(guest_LastName, encyptionKey);
                            str_Guest_Address = AESEncryption.decrypt(guest_Address, encyptionKey);
                            str_Guest_ZipCode = AESEncryption.decrypt(guest_ZipCode, encyptionKey);
                            str_Guest_City = AESEncryption.decrypt(guest_City, encyptionKey);
                            str_Guest_Country = AESEncryption.decrypt(guest_Country, encyptionKey);
                            str_Guest_PhoneNo = AESEncryption.decrypt(guest_PhoneNo, encyptionKey);
                            str_Guest_Email = AESEncryption.decrypt(guest_Email, encyptionKey);

                            // Created, changed and cancelled times are formatted with the app's
                            // date-time settings. Arrival and departure use the date-only format.
                            createdTime = Utils.changeDateTimeFormatAppSettings(roombookingInformations.getBookingDate());

                            changeTime = Utils.changeDateTimeFormatAppSettings(roombookingInformations.getChangeDate());

                            cancelTime = Utils.changeDateTimeFormatAppSettings(roombookingInformations.getCancelDate());

                            // The first 17 cells line up with the first 17 headers, from aID1748
                            // through aID1747. Names and decrypted guest fields are HTML-escaped.
                            // Invoice number, status and formatted dates are inserted as they are.
                            // A null guest field becomes the text "null" in its cell.
                            table_Rows = table_Rows + "<tr>" + "<td>" + roombookingInformations.getInvoice_Number() + "</td>"
                                    + "<td>" + encodeText(objectName) + "</td>"
                                    + "<td>" + encodeText(roomName) + "</td>"
                                    + "<td>" + roombookingInformations.getStatus() + "</td>"
                                    + "<td>" + Utils.changeDateFormatAppSettings(roombookingInformations.getArrivalDate()) + "</td>"
                                    + "<td>" + Utils.changeDateFormatAppSettings(roombookingInformations.getDepartureDate()) + "</td>"
                                    + "<td>" + encodeText(str_Guest_FirstName) + "</td>"
                                    + "<td>" + encodeText(str_Guest_LastName) + "</td>"
                                    + "<td>" + encodeText(str_Guest_Address) + "</td>"
                                    + "<td>" + encodeText(str_Guest_ZipCode) + "</td>"
                                    + "<td>" + encodeText(str_Guest_City) + "</td>"
                                    + "<td>" + encodeText(str_Guest_Country) + "</td>"
                                    + "<td>" + encodeText(str_Guest_PhoneNo) + "</td>"
                                    + "<td>" + encodeText(str_Guest_Email) + "</td>"
                                    + "<td>" + createdTime + "</td>"
                                    + "<td>" + changeTime + "</td>"
                                    + "<td>" + cancelTime + "</td>";

                            // Amenity cells fill the last 16 header columns, aID738 through
                            // aID760.
                            HashMap hashMapAMenities = roombookingInformations.getHashMapAMenities();

                            // A booking with no amenity map gets only the 17 fixed cells.
                            if (hashMapAMenities != null && hashMapAMenities.size() > 0) {

                                // The sixteen key names below each produce one cell in header
                                // order, matched ignoring case, an absent one an empty cell, and
                                // any other key is skipped. A value that ExportCvsFile.isBooked
                                // counts as booked ("true", or a count above zero) shows aID1612,
                                // and every other value shows aID1613. A key mapped to null throws on toString().
                                for (String name : new String[]{"Cleaning At End Of Stay", "Daily Cleaning", "Towels", "Linen", "Towels And Linen", "Parking Space", "Wlan", "Pets Allowed", "Breakfast", "Lunch", "Dinner", "Pool", "Solarium", "Sauna", "Whirlpool", "PayTV"}) {
                                    String key = findAmenityKey(hashMapAMenities, name);
                                    if (key == null) {
                                        table_Rows = table_Rows + "<td></td>";
                                        continue;
                                    }
                                    if (key.equalsIgnoreCase("Cleaning At End Of Stay")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Daily Cleaning")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Towels")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Linen")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Towels And Linen")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Parking Space")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Wlan")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Pets Allowed")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Breakfast")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Lunch")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Dinner")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Pool")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Solarium")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Sauna")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("Whirlpool")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    } else if (key.equalsIgnoreCase("PayTV")) {
                                        table_Rows = table_Rows + "<td>" + (ExportCvsFile.isBooked(hashMapAMenities.get(key).toString()) ? activity.getResources().getString(R.string.aID1612) : activity.getResources().getString(R.string.aID1613)) + "</td>";
                                    }
                                }

                            }

                            table_Rows = table_Rows + "</tr>";
                        }
                    }
                    // Stops after the selected room so it is written once, not once per room in
                    // the object.
                    if (filterType.equals("particularRoom")) {
                        break;
                    }
                }
            }

            // The particular filters handle exactly one object, so the outer loop ends after its
            // first pass.
            if (filterType.equals("particularObject") || filterType.equals("particularRoom")) {
                break;
            }
        }


        // The template's sample row is replaced by all generated rows. If the template lacks this
        // exact text, no rows appear.
        htmlCode = htmlCode.replaceAll("<tr><td>data</td></tr>", Matcher.quoteReplacement(table_Rows));


        htmlCode = htmlCode.replaceAll("\u0001", "\n");

        return htmlCode;
    }


    /**
     * Returns null for null input. Concatenating that result puts the text "null" into the cell.
     */
    private static String encodeText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Returns the map key equal to name ignoring case, or null if there is none.
     */
    private static String findAmenityKey(HashMap map, String name) {
        for (String k : (Set<String>) map.keySet()) {
            if (k != null && k.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return null;
    }


    /**
     * Refreshes the locale settings for the activity. This ensures that any text or resources
     * fetched from string resources are translated according to the current app language.
     * The method runs on the UI thread to safely update locale-specific content.
     */
    private void refreshLocale() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failing refresh is only printed, and the export continues with whatever
                    // locale is active.
                    Utils.refreshLocaleForLanguage(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Loads and reads the content of the predefined HTML file ({@code csvbooking.html}) from the
     * {@code /assets/html/} resource path. This method is used to retrieve the HTML structure that
     * will be modified with booking data. If any I/O error occurs during file reading, the progress
     * dialog is hidden, and the stack trace is printed.
     *
     * @return The content of the HTML file as a String, or an empty string if reading fails.
     */
    private String getHtmlFileData() {

        String mData = "";
        try {
            // Loads the template from the classpath path /assets/html/. If the resource is
            // missing, the stream is null and the read throws NullPointerException, which
            // this catch does not handle.
            byte[] bytes = Utils.readResource(getClass(), "/assets/html/csvbooking.html");
            // Decodes with the platform default charset.
            mData = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error, the progress dialog is hidden so it does not stay on screen while
            // an empty page is returned.
            Utils.hideProgressDialog();
        }

        return mData;

    }
}

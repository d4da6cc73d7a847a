/*
 * Builds a printable HTML booking report by loading a template asset, generating markup for each
 * object, each of its rooms and each booking, then substituting that markup into the template.
 * ChangesDataInHtml drives the whole path. getHtmlFileData supplies the template, escapeHtml
 * encodes every free-text value, and changeLanguage turns amenity keys into localized labels.
 * Guest fields are decrypted with AESEncryption using a key cut from the Firebase user id. The
 * TypeofBooking string chooses whether all objects, a single object or a single room is rendered.
 */
package com.galvetec.helper.htmlconversion;

import android.app.Activity;
import android.text.TextUtils;

import com.galvetec.R;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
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
import java.util.regex.Matcher;

public class HtmlConversionBookingTypes {
    /**
     * Source of string resources, the UI thread and locale refreshes for every method here, so it
     * must be non-null before any call.
     */
    private Activity activity;

    public HtmlConversionBookingTypes(Activity activity) {
        this.activity = activity;
    }

    /**
     * TypeofBooking is expected to be "allobjects", "particularObject" or "particularRoom".
     * ObjectPos is read only in the two particular modes, and RoomPosition only in
     * "particularRoom".
     */
    public String ChangesDataInHtml(String heading, String TypeofBooking, ArrayList<FinalBookingInfo> finalBookingInfo, int ObjectPos, int RoomPosition, String Orientation) {
        String Html = getHtmlFileData();
        // newlines are kept as a placeholder while the template is edited
        Html = Html.replaceAll("\n", "888");
        // runOnUiThread runs the refresh at once when called on the UI thread; otherwise the
        // refresh is queued and may run after the strings below are read.
        refreshLocale();
        String finalHtml = "";
        String RoomName = "";
        String FirstName = "";
        String LastName = "";
        String Address = "";

        // The key is the first 16 characters of the user id; substring throws
        // StringIndexOutOfBoundsException if the id is shorter.
        String key = FireBaseInstance.getFirebaseUserId().substring(0, 16);

        // In the particular modes every pass reads the same ObjectPos entry and the break at the
        // end stops after one pass. If that object has no rooms, the continue skips the break, so
        // the same empty object is revisited finalBookingInfo.size() times and nothing is emitted.
        for (int i = 0; i < finalBookingInfo.size(); i++) {
            FinalBookingInfo ObjectListing = null;
            if (TypeofBooking.equals("allobjects")) {
                ObjectListing = finalBookingInfo.get(i);
            } else if (TypeofBooking.equals("particularObject") || TypeofBooking.equals("particularRoom")) {
                ObjectListing = finalBookingInfo.get(ObjectPos);
            }
            String ObjectName = "";
            String ObjectStreet = "";
            String ObjCity = "";
            String RoombookingData = "";
            // Without object details the name, street and city stay empty, but the object header
            // is still written.
            if (ObjectListing.getObjectDetails() != null) {
                ObjectName = ObjectListing.getObjectDetails().ObjectName;
                ObjectStreet = ObjectListing.getObjectDetails().ObjectStreet;
                // Zip and city are joined with one space, e.g. zip "10115" and city "Berlin" give
                // "10115 Berlin".
                ObjCity = ObjectListing.getObjectDetails().ObjectZip + " " + ObjectListing.getObjectDetails().ObjectCity;
            }
            ArrayList<RoomInfo> MultipleRoomInfo = ObjectListing.getRoomInfoArrayList();
            if (MultipleRoomInfo == null || MultipleRoomInfo.size() <= 0) {
                continue;
            }
            // Only the first block written lacks the "new-page" class. Every later object block
            // starts on a new page.
            if (finalHtml.equals("")) {
                RoombookingData = "<div class=\"obj\"><p>" + activity.getString(R.string.aID1732) + ": </p><span>" + escapeHtml(ObjectName) + "</span>, <span>" + escapeHtml(ObjectStreet) + "</span>, <span>" + escapeHtml(ObjCity) + "</span></div>";
            } else {
                RoombookingData = "<div class=\"obj new-page\"><p>" + activity.getString(R.string.aID1732) + ": </p><span>" + escapeHtml(ObjectName) + "</span>, <span>" + escapeHtml(ObjectStreet) + "</span>, <span>" + escapeHtml(ObjCity) + "</span></div>";
            }
            finalHtml = finalHtml + RoombookingData;
            // In "particularRoom" mode the body always reads RoomPosition, and the break further
            // down ends the loop after its first pass, so exactly one room is rendered.
            for (int k = 0; k < MultipleRoomInfo.size(); k++) {
                ArrayList<RoombookingInfo> booklist = null;
                if (TypeofBooking.equals("allobjects") || TypeofBooking.equals("particularObject")) {
                    booklist = MultipleRoomInfo.get(k).getRoombookingInfoArrayList();
                    RoomName = MultipleRoomInfo.get(k).getRooms().RoomName;
                } else if (TypeofBooking.equals("particularRoom")) {
                    booklist = MultipleRoomInfo.get(RoomPosition).getRoombookingInfoArrayList();
                    RoomName = MultipleRoomInfo.get(RoomPosition).getRooms().RoomName;
                }
                // A room header is written even when the room has no bookings.
                String roomHtml = "<div class=\"room\"><p>" + activity.getString(R.string.aID1733) + ": </p><span>" + escapeHtml(RoomName) + "</span></div>";
                finalHtml = finalHtml + roomHtml;
                if (booklist != null && booklist.size() > 0) {
                    // Bookings are ordered by arrival date parsed through Utils.ChangeDateObject;
                    // Collections.sort is stable, so equal arrival dates keep their list order.
                    Collections.sort(booklist, new Comparator<RoombookingInfo>() {
                        public int compare(RoombookingInfo o1, RoombookingInfo o2) {
                            return Utils.ChangeDateObject(o1.getArrivalDate()).compareTo(Utils.ChangeDateObject(o2.getArrivalDate()));
                        }
                    });

                    for (int bl = 0; bl < booklist.size(); bl++) {
                        RoombookingInfo bookiinfo = booklist.get(bl);
                        // A separator div goes between consecutive bookings, never before the
                        // first one.
                        if (bl != 0) {
                            finalHtml += "<div class=\"view\"></div>";
                        }

                        String Date = "<h5><span>" + Utils.changeDateFormatAppSettings(bookiinfo.getArrivalDate()) + "</span> - <span>" + Utils.changeDateFormatAppSettings(bookiinfo.getDepartureDate()) + "</span></h5>";
                        finalHtml += Date;


                        // Guest name, address and contact fields are decrypted with the shared
                        // key, while Salutation is escaped as stored.
                        FirstName = AESEncryption.decrypt(bookiinfo.getGuest().FirstName, key);
                        LastName = AESEncryption.decrypt(bookiinfo.getGuest().LastName, key);
                        String Name = "<div class=\"content\"><span>" + escapeHtml(bookiinfo.getGuest().Salutation) + "</span> <span>" + escapeHtml(FirstName) + " </span><span>" + escapeHtml(LastName) + "</span></div>";
                        finalHtml += Name;

                        String ZipCode = AESEncryption.decrypt(bookiinfo.getGuest().ZipCode, key);
                        String Street = AESEncryption.decrypt(bookiinfo.getGuest().Street, key);
                        String City = AESEncryption.decrypt(bookiinfo.getGuest().City, key);
                        // The checks run in this order, so an empty zip wins over the other cases.
                        // For example, Street "Main 1", ZipCode "" and City "Berlin" produce "Main
                        // 1, Berlin".
                        if (!ZipCode.equals("") && !Street.equals("") && !City.equals("")) {
                            Address = "<div class=\"content\"><span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().Street, key)) + "</span>, <span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().ZipCode, key)) + "</span>, <span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().City, key)) + "</span></div>";
                        } else if (ZipCode.equals("")) {
                            Address = "<div class=\"content\"><span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().Street, key)) + "</span>, <span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().City, key)) + "</span></div>";
                        } else if (Street.equals("")) {
                            Address = "<div class=\"content\"><span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().ZipCode, key)) + "</span>, <span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().City, key)) + "</span></div>";
                        } else if (City.equals("")) {
                            Address = "<div class=\"content\"><span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().Street, key)) + "</span>, <span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().ZipCode, key)) + "</span></div>";
                        } else {
                            Address = "<div class=\"content\"><span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().Street, key)) + "</span>, <span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().ZipCode, key)) + "</span>, <span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().City, key)) + "</span></div>";
                        }
                        finalHtml += Address;

                        // Phone and email are always written with a comma between them, even when
                        // one of them decrypts to an empty string.
                        String Contact = "<div class=\"content\"><p><span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().PhoneNo, key)) + "</span>, </p><span>" + escapeHtml(AESEncryption.decrypt(bookiinfo.getGuest().Email, key)) + "</span></div>";
                        finalHtml += Contact;

                        String NoofPersons = "<div class=\"content\"><p>" + activity.getResources().getString(R.string.aID225) + ": <span>" + escapeHtml(bookiinfo.getNoOfeoples()) + "</span></p></div>";
                        finalHtml += NoofPersons;

                        // Amenity values are compared against Strings: "true" shows a tick,
                        // "false" or "0" is left out, and anything else is printed as text. A null
                        // value throws NullPointerException. HashMap gives no fixed order, so the
                        // amenity order in the output can vary.
                        HashMap<String, Object> finalAmenties = booklist.get(bl).getHashMapAMenities();
                        ArrayList<String> amentities = new ArrayList<>();
                        if (finalAmenties != null && finalAmenties.size() > 0) {
                            // The block opens with a header paragraph and is appended only if at
                            // least one amenity was rendered.
                            String BoolBookings = "<div class=\"content\" style=\"padding-top:0\"><p>"+activity.getString(R.string.aID1458)+" </p>";
                            boolean hasAmenity =false;
                            for (String amenityKey : finalAmenties.keySet()) {
                                if (finalAmenties.get(amenityKey).equals("true")) {
                                    String bookDetail = "<p>" + escapeHtml(changeLanguage(amenityKey)) + ": <span><img src=file:///android_asset/html/tick_new.svg width=\"19px\" height= \"15px\"  style=\"margin-right: -2px;\"> </span>, </p>";
                                    BoolBookings += bookDetail;
                                    hasAmenity =true;
                                } else if (finalAmenties.get(amenityKey).equals("false") || finalAmenties.get(amenityKey).equals("0") || finalAmenties.get(amenityKey).equals("0")) {
                                    // disabled amenities are not listed
                                } else {
                                    String bookDetail = "<p>" + escapeHtml(changeLanguage(amenityKey)) + ": <span>" + escapeHtml(finalAmenties.get(amenityKey).toString()) + "</span>, </p>";
                                    BoolBookings += bookDetail;
                                    hasAmenity =true;
                                }
                            }
                            if(hasAmenity){
                                // Each entry ends in "</span>, </p>". The last one is rewritten to
                                // "</span></p>" so the list has no trailing comma, e.g. "<p>Pool:
                                // <span>2</span>, </p>" becomes "<p>Pool: <span>2</span></p>".
                                // Because the header comes first, pos is greater than 0 whenever
                                // an amenity was added.
                                int pos = BoolBookings.lastIndexOf("</span>, </p>");
                                String finalBool="";
                                if(pos >0){
                                    finalBool = BoolBookings.substring(0 ,pos)+"</span></p>";
                                    finalBool +="</div>";
                                }else{
                                    finalBool = BoolBookings+"</div>";
                                }

                                finalHtml += finalBool;
                            }
                        }

                        // Null dates are treated as empty. When both dates are set, both lines are
                        // written; when only one is set, only that line is written; when neither
                        // is set, nothing is added.
                        String bookingDate = booklist.get(bl).getBookingDate();
                        String changeDate = booklist.get(bl).getChangeDate();
                        if (bookingDate == null) {
                            bookingDate = "";
                        }

                        if (changeDate == null) {
                            changeDate = "";
                        }
                        if (bookingDate.equals("") && !changeDate.equals("")) {
                            String subbook = "<p>" + activity.getString(R.string.aID1746) + ": <span>" + Utils.changeDateTimeFormatAppSettings(booklist.get(bl).getChangeDate()) + "</span></p>";

                            subbook = "<div class=\"content\" style=\"padding-top:0\">"+subbook+"</div>";
                            finalHtml += subbook;
                        } else if (!bookingDate.equals("") && changeDate.equals("")) {
                            String subbook = "<p>" + activity.getString(R.string.aID1745) + ": <span>" + Utils.changeDateTimeFormatAppSettings(booklist.get(bl).getBookingDate()) + "</span></p>";

                            subbook = "<div class=\"content\" style=\"padding-top:0\">"+subbook+"</div>";
                            finalHtml += subbook;
                        } else if (!bookingDate.equals("") && !changeDate.equals("")) {
                            String subbook = "<p>" + activity.getString(R.string.aID1745) + ": <span>" + Utils.changeDateTimeFormatAppSettings(booklist.get(bl).getBookingDate()) + "</span>, </p><p>" + activity.getString(R.string.aID1746) + ": <span>" + Utils.changeDateTimeFormatAppSettings(booklist.get(bl).getChangeDate()) + "</span></p>";
                            subbook = "<div class=\"content\" style=\"padding-top:0\">"+subbook+"</div>";
                            finalHtml += subbook;
                        } else if (bookingDate.equals("")) {
                            if (changeDate.equals("")) {

                            }
                        }

                    }
                }

                if (TypeofBooking.equals("particularRoom")) {
                    break;
                }

            }
            if (TypeofBooking.equals("particularObject") || TypeofBooking.equals("particularRoom")) {
                break;
            }
        }

        // Newlines are restored before the generated markup is inserted, so an "888" inside
        // booking data such as a phone number is not turned into a newline. The heading is
        // replaced before the bookings, so the word "heading" inside booking data is left alone.
        // quoteReplacement keeps "$" and "\" in the markup from being read as group references.
        Html = Html.replaceAll("888", "\n");
        Html = Html.replaceAll("heading", Matcher.quoteReplacement("<h3>" + escapeHtml(heading) + "</h3>"));
        Html = Html.replaceAll("BookingsData", Matcher.quoteReplacement(finalHtml));
        return Html;
    }

    /**
     * Matches the key case-insensitively against a fixed set of amenity names and returns the
     * localized string; an unknown key is returned unchanged. For "key:value" input the value is
     * re-appended after the label, e.g. "Pool:2" returns the Pool label followed by ":2". A null
     * key passes the guard but throws at the first equalsIgnoreCase.
     */
    private String changeLanguage(String amenityKey) {
        String finalvalue = "";
        String selectblvalue = "";
        boolean DropDown = false;

        try{
            // Only the first two parts of the split are used, so in "a:b:c" the "c" is dropped.
            // With "Pool:" the split yields one part, so reading index 1 throws. amenityKey is
            // already "Pool" by then, so the label comes back without a suffix.
            if (amenityKey != null && !amenityKey.equals("") && amenityKey.contains(":")) {
                String[] selectBoxdata = amenityKey.split(":");
                amenityKey = selectBoxdata[0];
                selectblvalue = selectBoxdata[1];
                DropDown = true;
            }
            // Runs on the calling thread, and any exception here or in the split above is
            // swallowed.
            Utils.refreshLocaleForLanguage(activity);

        } catch (Exception e) {

        }

        if (amenityKey.equalsIgnoreCase("BreakFast")) {
            finalvalue = activity.getResources().getString(R.string.aID751);
        } else if (amenityKey.equalsIgnoreCase("Lunch")) {
            finalvalue = activity.getResources().getString(R.string.aID752);
        } else if (amenityKey.equalsIgnoreCase("Dinner")) {
            finalvalue = activity.getResources().getString(R.string.aID753);
        } else if (amenityKey.equalsIgnoreCase("Cleaning At End Of Stay")) {
            finalvalue = activity.getResources().getString(R.string.aID738);
        } else if (amenityKey.equalsIgnoreCase("Daily Cleaning")) {
            finalvalue = activity.getResources().getString(R.string.aID739);
        } else if (amenityKey.equalsIgnoreCase("PayTv")) {
            finalvalue = activity.getResources().getString(R.string.aID760);
        } else if (amenityKey.equalsIgnoreCase("Wlan")) {
            finalvalue = activity.getResources().getString(R.string.aID747);
        } else if (amenityKey.equalsIgnoreCase("Pets Allowed")) {
            finalvalue = activity.getResources().getString(R.string.aID749);
        } else if (amenityKey.equalsIgnoreCase("Parking Space")) {
            finalvalue = activity.getResources().getString(R.string.aID745);
        } else if (amenityKey.equalsIgnoreCase("Pool")) {
            finalvalue = activity.getResources().getString(R.string.aID755);
        } else if (amenityKey.equalsIgnoreCase("Solarium")) {
            finalvalue = activity.getResources().getString(R.string.aID756);
        } else if (amenityKey.equalsIgnoreCase("Sauna")) {
            finalvalue = activity.getResources().getString(R.string.aID757);
        } else if (amenityKey.equalsIgnoreCase("Whirlpool")) {
            finalvalue = activity.getResources().getString(R.string.aID758);
        } else if (amenityKey.equalsIgnoreCase("Towels")) {
            finalvalue = activity.getResources().getString(R.string.aID741);
        } else if (amenityKey.equalsIgnoreCase("Linen")) {
            finalvalue = activity.getResources().getString(R.string.aID742);
        } else if (amenityKey.equalsIgnoreCase("Towels And Linen")) {
            finalvalue = activity.getResources().getString(R.string.aID743);
        } else {
            finalvalue = amenityKey;
        }

        // DropDown is set only when the split produced at least two parts, so the ":" suffix is
        // never added for a key like "Pool:".
        if (DropDown) {
            return finalvalue + ":" + selectblvalue;
        } else {
            return finalvalue;
        }
    }

    /**
     * String.valueOf turns null into the text "null", so a missing field prints as "null".
     * htmlEncode escapes <, >, & and quotes, e.g. "A&B" becomes "A&amp;B".
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private void refreshLocale() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures during the locale refresh are only logged, so report building
                    // continues with whatever locale is current.
                    Utils.refreshLocaleForLanguage(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This reads the whole template from the classpath asset until end of stream,
     * and decodes it with the platform default charset.
     */
    private String getHtmlFileData() {
        String html = "";
        // On IOException the method returns an empty string and hides the progress dialog.
        // ChangesDataInHtml then finds no placeholders and returns an empty report.
        try {
            // The path is resolved against the classpath of this class, not through Android's
            // AssetManager.
            html = new String(Utils.readResource(getClass(), "/assets/html/bookingtypes.html"));
        } catch (IOException e) {
            e.printStackTrace();
            Utils.hideProgressDialog();
        }
        return html;
    }


}

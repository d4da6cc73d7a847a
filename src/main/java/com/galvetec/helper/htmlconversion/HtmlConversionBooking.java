/*
 * Builds a reservation confirmation letter as an HTML string by loading the bundled index.html
 * template and replacing its English placeholder texts with localized labels and the booking's
 * values. The full constructor stores the owner, room, guest, object, totals and the new-stay
 * summary tree by reference, and ChangesDataInHtml reads them in one pass. Price rows come from
 * lookups that find summary sections by their localized names and flatten each section's
 * sub-children into key/value rows; these lookups share the arrayListPrices field and overwrite
 * the price-sum fields. The payment block first computes the deposit split and due dates into
 * fields and then reads those fields to write its text.
 */
package com.galvetec.helper.htmlconversion;

import android.app.Activity;
import android.text.TextUtils;

import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.channeladministration.ModalChannelDetails;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayParent;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.utils.Utils;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import com.galvetec.R;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HtmlConversionBooking {

    private int sizeAmenities = 0;
    private float calamountset = 0.0f;
    private Activity activity;

    private OwnerHostDetails ownerDetails;
    private RoomDetails modalRoomDetails;
    private EquipmentOfRoom modalEquipmentsOfRoom;

    private ModalChannelDetails modalChannelDetails;

    /**
     * Start as the constructor's sums; getRoomRates and getCityTax overwrite all three with a
     * child's sums, and the visitor tax lookups overwrite totalPriceSum, so after
     * ChangesDataInHtml they hold the last lookup's values.
     */
    private String vatPriceSum = "";
    private String totalPriceSum = "";
    private String netPriceSum = "";
    /**
     * Total amount as text; calculateDepositSplit parses it with Float.parseFloat, so an empty or
     * non-numeric value makes the split throw and getPaymentDetails falls back to showing this
     * text as the remainder.
     */
    private String total_bill = "";
    private String net_bill = "";
    private String DateLapse = "";
    private String typeOfDatabase = "";
    private String IsBusinessTravel = "";
    private String ownerImage = "";
    private String roomImage = "";
    private String guestImage = "";
    private String objectImageUrl = "";
    private String invoiceNumber = "";
    private int count1 = 0;
    private String appCurrency = "";
    /**
     * Key passed to AESEncryption.decrypt for every owner and guest field read from the models,
     * and for the owner's bank and PayPal details.
     */
    private String secKey = "";
    /**
     * Deposit due date as dd-MM-yyyy text. It starts as the constructor value, dateCalculate
     * replaces it, and Comparedate moves it to today when it lies in the past; if dateCalculate
     * fails early the constructor value stays.
     */
    private String Completesetdate = "";
    /**
     * Remainder after the deposit, written by calculateDepositSplit as String.valueOf of a float
     * (a total of 200 with a deposit of 50 gives "150.0"), or total_bill unchanged when no deposit
     * applies.
     */
    private String followpay_amount = "";
    /**
     * The payment date code parses validFromDate with the pattern dd-MM-yyyy, so a date in another
     * format sends it to the fallback paths: the remainder is due on the raw arrival text and the
     * deposit date is left as it was.
     */
    private String validFromDate = "";
    private String validToDate = "";
    private String dateselect = "";
    private String noOfPeoples = "";

    private String accountImage = "";
    private String paypalImage = "";

    /**
     * Result list shared by every price lookup. Each lookup assigns a new list here before filling
     * it, and getRoomRates returns whatever the field holds when no child has sub-children, so in
     * that case the result depends on which lookup ran before.
     */
    private ArrayList<HashMap<String, Object>> arrayListPrices;
    private ArrayList<String> standasrAmenitiesArrayList;
    private ArrayList<String> roomImages;
    private ArrayList<String> objectImages;
    private float mainamount;
    private Guest modalGuestDetails;

    /**
     * VAT amounts keyed by rate text, for example "7" mapped to 3.5. HashMap keys come in no
     * sorted order, so the VAT rows appear in the map's iteration order.
     */
    private HashMap<String, Float> hashMapVats;
    private HashMap<String, Float> hashMapVatsDiscount;
    /**
     * Summary tree: each parent is a section whose name is compared with localized strings, its
     * children are line items (a season block, an amenity, a tax), and their sub-children are the
     * dated price rows.
     */
    private ArrayList<ModalNewStayParent> newStayParentArrayList;
    private FinalDetails finalDetails;
    private ObjectDetails objectDetails;
    /**
     * Deposit amount from the last split; only the percentage deposit text shows it, after
     * rounding to two decimals by getFloatValue.
     */
    private float depositamount;
    private int subtractdate;
    private float remainingAmount;


    /**
     * Leaves every booking field at its default, ownerDetails included, so only the public section
     * lookups, which take the parent list as an argument, are meant to run; getCityTax then keeps
     * each sub-child's own VAT values.
     */
    public HtmlConversionBooking(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores every argument by reference without copying, so the lists and maps stay shared with
     * the caller and later changes to them show up in the letter.
     */
    public HtmlConversionBooking(final Activity activity, final OwnerHostDetails ownerDetails, final RoomDetails modalRoomDetails, String vatPriceSum,
                                 String totalPriceSum, String netPriceSum,
                                 String total_bill, String net_bill,
                                 ArrayList<String> standasrAmenitiesArrayList, String dateLapse,
                                 EquipmentOfRoom modalEquipmentsOfRoom,
                                 ArrayList<String> roomImages, ArrayList<String> objectImages,
                                 FinalDetails finalDetails, String typeOfDatabase,
                                 String isBusinessTravel, String ownerImage,
                                 String roomImage, String guestImage, String objectImageUrl,
                                 Guest guestDetails, ObjectDetails objectDetails, String invoice_number,
                                 String appCurrency, String secKey, String completesetdate,
                                 HashMap<String, Float> hashMapVats, HashMap<String, Float> hashMapVatsDiscount,
                                 ArrayList<ModalNewStayParent> newStayParentArrayList,
                                 String validFromDate, String validToDate, String noOfPeoples,
                                 ModalChannelDetails modalChannelDetails,
                                 String accountImage, String paypalImage) {
        this.activity = activity;
        this.ownerDetails = ownerDetails;
        this.modalRoomDetails = modalRoomDetails;
        this.vatPriceSum = vatPriceSum;
        this.totalPriceSum = totalPriceSum;
        this.netPriceSum = netPriceSum;
        this.total_bill = total_bill;
        this.net_bill = net_bill;
        this.standasrAmenitiesArrayList = standasrAmenitiesArrayList;
        this.DateLapse = dateLapse;
        this.modalEquipmentsOfRoom = modalEquipmentsOfRoom;
        this.roomImages = roomImages;
        this.objectImages = objectImages;
        this.finalDetails = finalDetails;
        this.typeOfDatabase = typeOfDatabase;
        this.IsBusinessTravel = isBusinessTravel;
        this.ownerImage = ownerImage;
        this.roomImage = roomImage;
        this.guestImage = guestImage;
        this.objectImageUrl = objectImageUrl;
        this.objectDetails = objectDetails;
        this.modalGuestDetails = guestDetails;
        this.invoiceNumber = invoice_number;
        this.appCurrency = appCurrency;
        this.secKey = secKey;
        this.Completesetdate = completesetdate;
        this.hashMapVats = hashMapVats;
        this.hashMapVatsDiscount = hashMapVatsDiscount;
        this.newStayParentArrayList = newStayParentArrayList;
        this.validFromDate = validFromDate;
        this.validToDate = validToDate;
        this.noOfPeoples = noOfPeoples;
        this.modalChannelDetails = modalChannelDetails;
        this.accountImage = accountImage;
        this.paypalImage = paypalImage;
    }


    /**
     * Reads the template from the classpath; every other step in ChangesDataInHtml works on the
     * string this returns.
     */
    private String getHtmlFileData() {
        String data = "";
        try {
            // The bytes are decoded with the platform default charset.
            data = new String(Utils.readResource(getClass(), "/assets/html/index.html"));
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the progress dialog is hidden and "" is returned, so every replace
            // in ChangesDataInHtml matches nothing and the letter comes out empty.
            Utils.hideProgressDialog();
        }

        return data;
    }

    /**
     * Fills index.html with the booking held here: the confirmation letter, or the change
     * confirmation when typeOfDatabase is "update". Owner and guest fields are stored encrypted and
     * are decrypted with secKey; user values are HTML-escaped. The price, VAT and payment blocks are
     * built last, so no later replacement runs over their text.
     */
    public String ChangesDataInHtml() {
        // Each String.replace swaps every occurrence of its target, so a placeholder text that
        // appears twice in the template is filled in both places.
        String html = getHtmlFileData();
        // runOnUiThread runs the refresh at once only when called on the UI thread; from another
        // thread it is queued and this method goes on, so the strings read next may use the locale
        // in effect before the refresh.
        refreshLocale();

        // The fixed labels are localized first. Their English texts must not occur inside any
        // later placeholder, or that placeholder would be partly rewritten before it is filled.
        html = html.replace("Dear", activity.getResources().getString(R.string.aID583));
        html = html.replace("Sincerely", activity.getResources().getString(R.string.aID577));
        html = html.replace("Tel:", activity.getResources().getString(R.string.aID578));
        html = html.replace("Email:", activity.getResources().getString(R.string.aID579));
        html = html.replace("Max. Number of Guest:", activity.getResources().getString(R.string.aID572));
        html = html.replace("Aim of Travel:", activity.getResources().getString(R.string.aID573));
        html = html.replace("Object:", activity.getResources().getString(R.string.aID1732) + ":");
        html = html.replace("Room:", activity.getResources().getString(R.string.aID1733) + ":");
        // "update" in any letter case selects the change confirmation title; every other database
        // type gets the reservation title.
        if (typeOfDatabase.equalsIgnoreCase("update")) {
            html = html.replace("Confirmation for Reservation", activity.getResources().getString(R.string.aID735));
        } else {
            html = html.replace("Confirmation for Reservation", activity.getResources().getString(R.string.aID734));
        }

        if (objectImageUrl != null && !objectImageUrl.equals("")) {
            html = html.replace("defaultpic.png", objectImageUrl);
        } else {
            html = html.replace("defaultpic.png", "file:///android_asset/html/objectimage.png");
        }
        if (roomImage != null && !roomImage.equals("")) {
            html = html.replace("roompic.png", roomImage);
        } else {
            // Without a room image the whole img tag is removed; the pattern has to match the
            // template's tag character for character, attributes and spacing included, or the tag
            // stays with its placeholder source.
            html = html.replace("<img src=\"roompic.png\" alt=\"\" width=\"160\">", "");
        }

        html = html.replace("Object Name", htmlText(objectDetails.ObjectName));
        // Each owner field is decrypted with secKey and then HTML-escaped, so a name containing
        // "<" or "&" cannot break the markup.
        html = html.replace("Owner First Name", htmlText(AESEncryption.decrypt(ownerDetails.FirstName, secKey)));
        html = html.replace("Owner Last Name", htmlText(AESEncryption.decrypt(ownerDetails.LastName, secKey)));
        html = html.replace("Owner Street", htmlText(AESEncryption.decrypt(ownerDetails.Street, secKey)));
        html = html.replace("Owner Zip", htmlText(AESEncryption.decrypt(ownerDetails.ZipCode, secKey)));
        html = html.replace("Owner City", htmlText(AESEncryption.decrypt(ownerDetails.City, secKey)));
        String ownerPhone = AESEncryption.decrypt(ownerDetails.PhoneNo, secKey);
        // An empty phone removes its span together with the trailing comma, so the contact line
        // shows no empty entry.
        if (ownerPhone.equals("")) {
            html = html.replace("<span> Owner Phone</span><span>,", "");
        } else {
            html = html.replace("Owner Phone", htmlText(ownerPhone));
        }
        html = html.replace("Owner Email", htmlText(AESEncryption.decrypt(ownerDetails.Email, secKey)));
        // The Facebook placeholder is always blanked; no owner field is read for it.
        html = html.replace("Owner Facebook", "");
        // As in the cancellation letter, the removal patterns contain the English labels, so they
        // run before the labels are localized.
        String taxId = AESEncryption.decrypt(ownerDetails.TaxID, secKey);
        if (!taxId.equals("")) {
            html = html.replace("Owner Text Id", htmlText(taxId));
        } else {
            // Without a tax ID the label span, the value and the trailing separator are removed as
            // one block; this only works while the label is still the template's English "TAX
            // ID:".
            html = html.replace("<span>TAX ID:</span><span> Owner Text Id</span><span>, </span>", "");
        }
        String vatId = AESEncryption.decrypt(ownerDetails.VAT.VatID, secKey);
        if (vatId != null && !vatId.equals("")) {
            html = html.replace("Owner Vat Id", htmlText(vatId));
        } else {
            html = html.replace("<span>VAT ID:</span><span> Owner Vat Id</span>", "");
        }
        html = html.replace("TAX ID", activity.getResources().getString(R.string.aID580));
        html = html.replace("VAT ID:", activity.getResources().getString(R.string.aID581));

        // The state is decrypted once and reused for both state placeholders and for the emptiness
        // check.
        String guestState = AESEncryption.decrypt(modalGuestDetails.State, secKey);
        // The decrypted country is passed through Utils.localizeCountryName before escaping, so
        // the letter shows the name the app's localization yields.
        String guestCountry = Utils.localizeCountryName(AESEncryption.decrypt(modalGuestDetails.Country, secKey), activity);
        html = html.replace("Guest Solution", htmlText(modalGuestDetails.Salutation));
        html = html.replace("Guest First Name", htmlText(AESEncryption.decrypt(modalGuestDetails.FirstName, secKey)));
        html = html.replace("Guest Last Name", htmlText(AESEncryption.decrypt(modalGuestDetails.LastName, secKey)));
        html = html.replace("Guest Street", htmlText(AESEncryption.decrypt(modalGuestDetails.Street, secKey)));
        html = html.replace("Guest City", htmlText(AESEncryption.decrypt(modalGuestDetails.City, secKey)));
        // An empty state removes its span and comma from the address line; the separate
        // Guest_State placeholder below is still filled, with "" in that case.
        if (guestState.equals("")) {
            html = html.replace("<span> Guest State </span><span>,</span>", "");
        } else {
            html = html.replace("Guest State", htmlText(guestState));
        }
        html = html.replace("Guest Country", htmlText(guestCountry));
        html = html.replace("Guest_State", htmlText(guestState));
        html = html.replace("Guest_Country", htmlText(guestCountry));
        html = html.replace("Guest Zip", htmlText(AESEncryption.decrypt(modalGuestDetails.ZipCode, secKey)));
        html = html.replace("Guest title", htmlText(modalGuestDetails.Title));
        html = html.replace("Guest company", htmlText(modalGuestDetails.Company));
        html = html.replace("Guest Email", htmlText(AESEncryption.decrypt(modalGuestDetails.Email, secKey)));
        html = html.replace("Guest Phone", htmlText(AESEncryption.decrypt(modalGuestDetails.PhoneNo, secKey)));
        // The booking date is today's date, formatted by the app's date setting, not a date stored
        // with the booking.
        html = html.replace("Booking Date", Utils.changeDateFormatAppSettings(Utils.getCurrentDate()));

        // An empty street removes the placeholder with its comma, so the address does not start
        // with a separator.
        if (!objectDetails.ObjectStreet.equals("")) {
            html = html.replace("Object Street", htmlText(objectDetails.ObjectStreet));
        } else {
            html = html.replace("Object Street,", "");
        }
        html = html.replace("Object Zip", htmlText(objectDetails.ObjectZip));
        html = html.replace("Object City", htmlText(objectDetails.ObjectCity));
        // Phone is the only object field checked for null here; null or empty removes the opening
        // span and its comma.
        if (objectDetails.objectPhone == null || objectDetails.objectPhone.equals("")) {
            html = html.replace("<span>Object Phone,", "");
        } else {
            html = html.replace("Object Phone", htmlText(objectDetails.objectPhone));
        }
        html = html.replace("Object Email", htmlText(objectDetails.ObjectEmail));
        html = html.replace("Object Web Page", htmlText(objectDetails.ObjectWebsite));
        html = html.replace("Object Dscription", htmlText(objectDetails.Description));
        html = html.replace("Room Name", htmlText(modalRoomDetails.RoomName));
        html = html.replace("Room Location", htmlText(modalRoomDetails.Room_location));
        html = html.replace("Invoice Number", htmlText(invoiceNumber));
        html = html.replace("max Number Of Guest", htmlText(noOfPeoples));
        // The arrival placeholder becomes the formatted arrival date followed by the room's
        // check-in time; the date is not escaped because it comes from Utils formatting, not user
        // text.
        html = html.replace("Arrivel date Earlier time of Arrival: Eat Time", Utils.changeDateFormatAppSettings(validFromDate) + " " + htmlText(modalRoomDetails.EarlierCheckIn));
        // The departure placeholder is filled from validToDate and the room's EarlierCheckOut
        // field.
        html = html.replace("Departure date Latest time of Departure: LTD Time", Utils.changeDateFormatAppSettings(validToDate) + " " + htmlText(modalRoomDetails.EarlierCheckOut));
        // The footer credit keeps its text and gets the localized word and today's formatted date
        // appended.
        html = html.replace("Created by GalveTec", "Created by GalveTec " + activity.getResources().getString(R.string.aID1118) + " " + Utils.changeDateFormatAppSettings(Utils.getCurrentDate()));
        // Only "true" in any letter case counts as business travel; anything else, null excluded,
        // shows the private travel label.
        if (IsBusinessTravel.equalsIgnoreCase("true")) {
            html = html.replace("Business/Private", activity.getResources().getString(R.string.aID982));
        } else {
            html = html.replace("Business/Private", activity.getResources().getString(R.string.aID981));
        }

        // Amenity names are joined with ", ", each followed by its remark from
        // checkAmenityDescription and escaped together; for example "Towels" with the remark
        // "daily" gives "Towels:  daily". A null or empty list shows "-".
        String standardAmenities = "";
        if (standasrAmenitiesArrayList != null) {
            for (String amenity : standasrAmenitiesArrayList) {
                standardAmenities += (standardAmenities.equals("") ? "" : ", ") + htmlText(amenity + checkAmenityDescription(amenity));
            }
        }
        html = html.replace("Standard Amenities", standardAmenities.equals("") ? "-" : standardAmenities);

        // money returns "" for an empty bill, so an empty placeholder value removes the text
        // instead of showing a currency sign alone.
        html = html.replace("Net Bill", money(net_bill));
        html = html.replace("Total Bill", money(total_bill));

        // VAT per rate, then the discount VAT per rate with a leading "-", only for tax-liable owners.
        String vatRows = "";
        // Both VAT maps are skipped unless IncludeLiableTax is "true" in any letter case, and then
        // the VAT placeholder row is replaced by "".
        if (ownerDetails.IncludeLiableTax.equalsIgnoreCase("true")) {
            if (hashMapVats != null) {
                for (String key : hashMapVats.keySet()) {
                    vatRows += vatRow(key, "", hashMapVats.get(key));
                }
            }
            if (hashMapVatsDiscount != null) {
                for (String key : hashMapVatsDiscount.keySet()) {
                    vatRows += vatRow(key, "-", hashMapVatsDiscount.get(key));
                }
            }
        }
        // The placeholder row must match the template exactly; it is swapped as a whole, so the
        // VAT rows take its place inside the table.
        html = html.replace("<tr><td colspan=\"5\">Vat Rows</td></tr>", vatRows);

        // A channel that processes the payment replaces the owner's payment terms.
        boolean channelPays = modalChannelDetails != null && "true".equals(modalChannelDetails.getPaymentProcess());
        // "true".equals stays false for a null PaymentProcess, so a channel without that value
        // leaves the owner's terms in place.
        if (channelPays) {
            html = html.replace("Payment Channel", activity.getResources().getString(R.string.aID1966) + " " + htmlText(modalChannelDetails.getChannelName()));
            html = html.replace("Payment Details", "");
        } else {
            html = html.replace("Payment Channel", activity.getResources().getString(R.string.aID1966) + " " + activity.getResources().getString(R.string.aID1016));
            // getPaymentDetails also runs the deposit split and the date calculation, so those
            // fields are only current after this branch.
            html = html.replace("Payment Details", getPaymentDetails());
        }

        // Price rows are inserted last, after every text placeholder has been handled, so their
        // season and amenity names cannot be hit by an earlier replacement.
        html = html.replace("<tr><td colspan=\"5\">Price Rows</td></tr>", getPriceRows());
        return html;
    }

    /**
     * One row per room rate, charged amenity and tax line, grouped under the summary's section
     * names, each group followed by its discount when one is set.
     */
    @SuppressWarnings("unchecked")
    private String getPriceRows() {
        String rows = "";
        // Without a summary the price placeholder row is replaced by "" and the table keeps only
        // its other rows.
        if (newStayParentArrayList == null) {
            return rows;
        }
        ArrayList<HashMap<String, Object>> roomRates = getRoomRatesParent(newStayParentArrayList);
        // getRoomRatesParent returns null when no section has the localized room-rate name, so the
        // group header and its rows are written only when rates were found.
        if (roomRates != null && roomRates.size() > 0) {
            rows += groupRow(activity.getResources().getString(R.string.aID1457));
            for (HashMap<String, Object> row : roomRates) {
                // Rows typed "additional" show their additional price in the unit column instead
                // of the base price; the cost column is the same key for both.
                rows += priceRow(text(row.get("season")), row, "additional".equals(row.get("type")) ? "priceAdd" : "price", false);
            }
            // The room discount comes from the first child of the first parent, not from a search
            // by name.
            rows += discountRow(checkAndGetDiscount("", true));
        }
        HashMap<String, Object> amenities = getAmenityPricesDetail(newStayParentArrayList);
        if (amenities != null && amenities.size() > 0) {
            rows += groupRow(activity.getResources().getString(R.string.aID1458));
            // Amenities come out in HashMap key order, which need not match the order in the
            // summary.
            for (String name : amenities.keySet()) {
                ArrayList<HashMap<String, Object>> amenityRows = (ArrayList<HashMap<String, Object>>) amenities.get(name);
                if (amenityRows != null) {
                    for (HashMap<String, Object> row : amenityRows) {
                        // only Parking Space and Pets Allowed are a count per night (as in the summary); others show their quantity
                        rows += priceRow(Utils.changeLanguageChargeAmenities(name, activity) + checkAmenityDescription(name), row, "price",
                                name.equalsIgnoreCase("Parking Space") || name.equalsIgnoreCase("Pets Allowed"));
                    }
                }
                // Each amenity's discount is looked up by its untranslated child name, as stored
                // in the summary.
                rows += discountRow(checkAndGetDiscount(name, false));
            }
        }
        ArrayList<HashMap<String, Object>> cityTax = getCityTaxDetails(newStayParentArrayList);
        ArrayList<HashMap<String, Object>> visitorTax = getVisitorTaxDetails(newStayParentArrayList);
        ArrayList<HashMap<String, Object>> visitorTaxChild = getVisitorTaxDetailsChild(newStayParentArrayList);
        // The tax header is written when any of the three lists has rows; getCityTax returns an
        // empty list rather than null when its child is missing, so the size checks matter.
        if ((cityTax != null && cityTax.size() > 0) || (visitorTax != null && visitorTax.size() > 0) || (visitorTaxChild != null && visitorTaxChild.size() > 0)) {
            rows += groupRow(activity.getResources().getString(R.string.aID1459));
            // The city tax shows its count from noOfDay, while both visitor taxes show count per
            // night times nights derived from Factor.
            rows += taxRows(cityTax, activity.getResources().getString(R.string.aID493), "CityTax", false);
            rows += taxRows(visitorTax, activity.getResources().getString(R.string.aID494), "VisitorTax", true);
            rows += taxRows(visitorTaxChild, activity.getResources().getString(R.string.aID1529), "VisitorTax", true);
        }
        return rows;
    }

    /**
     * Writes one row per tax entry followed by that tax's discount; nothing, not even the
     * discount, is written for a null or empty list.
     */
    private String taxRows(ArrayList<HashMap<String, Object>> taxRows, String name, String priceKey, boolean withFactor) {
        String rows = "";
        if (taxRows != null && taxRows.size() > 0) {
            for (HashMap<String, Object> row : taxRows) {
                rows += priceRow(name, row, priceKey, withFactor);
            }
            // The discount is looked up by the localized display name, which matches because the
            // lookups select these children by the same localized strings.
            rows += discountRow(checkAndGetDiscount(name, false));
        }
        return rows;
    }

    /**
     * Bold header row spanning the table's five columns: description, period, quantity, unit price
     * and amount.
     */
    private String groupRow(String name) {
        return "<tr><td colspan=\"5\"><b>" + htmlText(name) + "</b></td></tr>";
    }

    /**
     * Builds one five-column row from a lookup map; priceKey picks the unit price entry, since
     * rates, amenities and taxes store it under different keys.
     */
    private String priceRow(String description, HashMap<String, Object> row, String priceKey, boolean withFactor) {
        String period = "";
        // Rows without a from date get an empty period cell; with one, both ends are formatted by
        // the app's date setting.
        if (!text(row.get("from")).equals("")) {
            period = Utils.changeDateFormatAppSettings(text(row.get("from"))) + " - " + Utils.changeDateFormatAppSettings(text(row.get("to")));
        }
        // By default the quantity cell shows the row's day count exactly as stored.
        String quantity = text(row.get("noOfDay"));
        if (withFactor) {
            // Factor holds count x nights; the row shows the count per night x the nights of its period.
            int nights = Utils.differenceinDaysNewStay(Utils.ChangeDateObject(text(row.get("to"))), Utils.ChangeDateObject(text(row.get("from"))));
            // Factor holds count times nights, so dividing by the nights gives the count per
            // night; for example a Factor of 6 over 3 nights shows "2 x 3". Zero nights gives a
            // count of 0 and "0 x 0".
            float count = nights == 0 ? 0 : Float.parseFloat(text(row.get("Factor"))) / nights;
            // DecimalFormat "0.##" drops trailing zeros and keeps at most two decimals, so 2.5
            // shows as "2.5" and 2.0 as "2"; the decimal sign follows the default locale.
            quantity = new DecimalFormat("0.##").format(count) + " x " + nights;
        }
        // Description and quantity are escaped; the period and money cells are passed in as Utils
        // formats them.
        return "<tr><td>" + htmlText(description) + "</td><td>" + period + "</td><td class=\"right\">" + htmlText(quantity)
                + "</td><td class=\"right\">" + money(row.get(priceKey)) + "</td><td class=\"right\">" + money(row.get("cost")) + "</td></tr>";
    }

    private String discountRow(ModalNewStayChild discountChild) {
        // A null child means no discount was found, and no row is written.
        if (discountChild == null) {
            return "";
        }
        String label = "Discount";
        // Any type other than "Fixed" shows the percentage; "%" is stripped first so a stored
        // "10%" or "10" both give "Discount (10%)".
        if (!discountChild.getDiscountType().equalsIgnoreCase("Fixed")) {
            label += " (" + discountChild.getDiscountPer().replace("%", "") + "%)";
        }
        // The amount is shown with a leading "-" to mark it as a deduction from the group above.
        return "<tr><td colspan=\"4\">" + htmlText(label) + "</td><td class=\"right\">-" + money(discountChild.getDiscountAmountTotal()) + "</td></tr>";
    }

    /**
     * One VAT line: localized label, rate text with "%:" run through
     * Utils.sepratecomma_cityfactor, and the amount rounded by getFloatValue; sign is "" for VAT
     * and "-" for discount VAT.
     */
    private String vatRow(String rate, String sign, Float amount) {
        return "<tr><td colspan=\"4\">" + activity.getResources().getString(R.string.aID898) + " " + Utils.sepratecomma_cityfactor(activity, rate + "%:")
                + "</td><td class=\"right\">" + sign + money("" + getFloatValue(amount)) + "</td></tr>";
    }

    /**
     * Deposit (with its due date) and remainder, or the whole amount when no deposit is required,
     * followed by the owner's payment methods and the bank/PayPal QR images.
     */
    private String getPaymentDetails() {
        String details = "";
        // The localized word for "until" with spaces on both sides, joined between each amount and
        // its due date.
        String until = " " + activity.getResources().getString(R.string.aID464) + " ";
        // The remainder due date is computed before the split, from the room's LatestPayment term,
        // and is used in both the deposit and the full-amount text.
        String remainderDate = Utils.changeDateFormatAppSettings(getRemainderDate());
        try {
            // Any exception from the split, such as a non-numeric total or deposit price, is
            // printed and the whole bill is shown as the remainder.
            calculateDepositSplit();
        } catch (Exception e) {
            e.printStackTrace();
            followpay_amount = total_bill;
        }
        // Only "true" in any letter case shows the deposit split; calculateDepositSplit only skips
        // the split for "false", so for other values the split it computes is not shown here.
        if (ownerDetails.RequiredDeposite.Deposite_Bool.equalsIgnoreCase("true")) {
            try {
                // A failure here keeps the earlier Completesetdate, which may still be the
                // constructor value.
                dateCalculate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String deposit;
            // A Fixed or empty type shows the configured deposit price as given, matching how
            // calculateDepositSplit treats an empty type.
            if (ownerDetails.RequiredDeposite.DepositType.equals("") || ownerDetails.RequiredDeposite.DepositType.equals("Fixed")) {
                deposit = money(ownerDetails.RequiredDeposite.DepositePrice);
            } else {
                // A percentage deposit shows the computed amount with the configured percentage,
                // e.g. 25 on a total of 200 shows 50 with "(25%)".
                deposit = money("" + getFloatValue(depositamount)) + " (" + htmlText(ownerDetails.RequiredDeposite.DepositePercentage) + "%)";
            }
            // An empty due date leaves the deposit line without the "until" part.
            String depositDate = Completesetdate.equals("") ? "" : until + Utils.changeDateFormatAppSettings(Completesetdate);
            details += "<p>Deposit: " + deposit + depositDate + "</p>";
            // The remainder is followpay_amount, set by the split or by the fallback above.
            details += "<p>Remaining amount: " + money(followpay_amount) + until + remainderDate + "</p>";
        } else {
            details += "<p>Amount due: " + money(total_bill) + until + remainderDate + "</p>";
        }
        // Cash, bank transfer and PayPal are checked one after another, so any combination of them
        // can appear, each in its own paragraph.
        if (ownerDetails.Cash_Bool.equalsIgnoreCase("true")) {
            details += "<p>Cash payment</p>";
        }
        if (ownerDetails.Account_Bool.equalsIgnoreCase("true")) {
            // The IBAN was already decrypted and formatted by the caller.
            details += "<p>" + activity.getResources().getString(R.string.aID458) + " " + htmlText(AESEncryption.decrypt(ownerDetails.Account_Transfer.AccountHolderName, secKey))
                    + "<br>" + activity.getResources().getString(R.string.aID460) + " " + htmlText(AESEncryption.decrypt(ownerDetails.Account_Transfer.BankName, secKey))
                    + "<br>" + activity.getResources().getString(R.string.aID461) + " " + htmlText(ownerDetails.Account_Transfer.IBAN)
                    + "<br>" + activity.getResources().getString(R.string.aID459) + " " + htmlText(AESEncryption.decrypt(ownerDetails.Account_Transfer.BIC, secKey))
                    + "</p>" + text(accountImage);
        }
        if (ownerDetails.Paypal_Bool.equalsIgnoreCase("true")) {
            // The PayPal address is decrypted and escaped, and the PayPal image HTML follows
            // unescaped.
            details += "<p>" + activity.getResources().getString(R.string.aID462) + " " + htmlText(AESEncryption.decrypt(ownerDetails.Paypal.PayPalAddress, secKey)) + "</p>" + text(paypalImage);
        }
        return details;
    }

    /**
     * Due date of the remainder from the room's LatestPayment: "Instantly" is today, "<n> days" is
     * n days before arrival, anything else ("On site") is the arrival date.
     */
    private String getRemainderDate() {
        // text turns a null term into "", whose split still yields one element, so terms[0] exists
        // and the parse below fails into the fallback.
        String[] terms = text(modalRoomDetails.LatestPayment).split("\\s+");
        if (terms.length > 0 && terms[0].equals("Instantly")) {
            return Utils.getCurrentDate();
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            // A term like "3 days" parses 3 and gives the date three days before arrival; a
            // non-numeric first word such as "On" throws and falls through to the arrival date.
            return formatter.format(subtractDays(formatter.parse(validFromDate), Integer.parseInt(terms[0])));
        } catch (Exception e) {
            // Any parse failure, of the term or of validFromDate, returns validFromDate as it was
            // given.
            return validFromDate;
        }
    }

    /**
     * null and "" give ""; any other value is passed as text, with the app currency, to
     * Utils.getCurrencySymbol.
     */
    private String money(Object amount) {
        String value = text(amount);
        return value.equals("") ? "" : Utils.getCurrencySymbol(activity, appCurrency, value);
    }

    /**
     * String.valueOf renders numbers as Java writes them, so a float 150 becomes "150.0".
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Escapes HTML special characters; null becomes "".
     */
    private static String htmlText(String value) {
        // TextUtils.htmlEncode turns &, <, >, " and ' into entities, so "A&B" becomes "A&amp;B".
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    // re-applies the app language on the UI thread
    private void refreshLocale() {
        // Every section lookup compares names with localized strings, so they need this refresh to
        // have run for the names to match the summary's language.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.refreshLocaleForLanguage(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rounds a float to at most two decimals through text, e.g. 19.456 becomes 19.46.
     */
    private float getFloatValue(float amount) {
        float returnFloat = amount;
        String text = String.valueOf(amount);
        if (text != null && !text.equals("")) {
            if (text.contains(",")) {
                String mytext = text.replace(",", ".");
                returnFloat = Float.valueOf(mytext);
            }
        }

        // "##.##" keeps up to two decimals and no grouping; in a locale with a comma decimal sign
        // it gives "19,46", which the next step turns into "19.46".
        String formatedText = new DecimalFormat("##.##").format(returnFloat);
        if (formatedText != null && !formatedText.equals("")) {
            if (formatedText.contains(",")) {
                formatedText = formatedText.replace(",", ".");
            }
        }
        // Float.valueOf needs a "." decimal sign, which the replacement above guarantees.
        return Float.valueOf(formatedText);
    }

    private String getValueTwoDecimalPlaces(String amount) {
        String returnString = amount;
        if (returnString != null && !returnString.equals("")) {
            returnString = String.format("%.2f", Float.valueOf(returnString.replaceAll("\\s+", "")));
        }

        return returnString;
    }

    //get the child with a discount: the first one for a one-time lookup, otherwise the one matching the child name
    private ModalNewStayChild checkAndGetDiscount(String childName, boolean oneTime) {
        boolean isCheck = false;
        ModalNewStayChild modalNewStayChild = null;
        if (newStayParentArrayList != null) {
            refreshLocale();

            // The one-time lookup only looks at the first parent's first child and returns it only
            // if its discount type is set.
            if (oneTime) {
                if (newStayParentArrayList.size() > 0) {
                    ModalNewStayParent modalNewStayParent = newStayParentArrayList.get(0);
                    // get(0) assumes the first parent has at least one child.
                    ModalNewStayChild modalNewStayChild1 = modalNewStayParent.getArrayListChildData().get(0);
                    if (!modalNewStayChild1.getDiscountType().equals("")) {
                        modalNewStayChild = modalNewStayChild1;
                    }
                }
                return modalNewStayChild;
            }


            // The search starts at index 1, skipping the first parent, which only the one-time
            // lookup reads.
            for (int i = 1; i < newStayParentArrayList.size(); i++) {
                ModalNewStayParent modalNewStayParent = newStayParentArrayList.get(i);
                ArrayList<ModalNewStayChild> arrayListChildData = modalNewStayParent.getArrayListChildData();
                if (arrayListChildData.size() > 0) {
                    for (int k = 0; k < arrayListChildData.size(); k++) {
                        ModalNewStayChild modalNewStayChild1 = arrayListChildData.get(k);
                        // An empty discount type means no discount; the name match is exact and
                        // case-sensitive, and the first match in parent order wins.
                        if (!modalNewStayChild1.getDiscountType().equals("") && childName.equals(modalNewStayChild1.getChildName())) {
                            modalNewStayChild = modalNewStayChild1;
                            isCheck = true;
                            break;
                        }
                    }
                }
                if (isCheck) {
                    break;
                }
            }
        }

        return modalNewStayChild;
    }






    /**
     * Get the remarks of the amenity with the given key, prefixed with ":  " if it has some description,
     * otherwise an empty string
     *
     * @param amentyKey Key value to find amenity by the key
     * @return Remarks value
     */
    private String checkAmenityDescription(String amentyKey) {

        String remarks = "";

        if (modalEquipmentsOfRoom != null) {
            if (modalEquipmentsOfRoom.Remarks != null && modalEquipmentsOfRoom.Remarks.size() > 0) {
                // Looks the key up by an exact, case-sensitive scan of the Remarks map; no match
                // keeps remarks empty.
                for (String key : modalEquipmentsOfRoom.Remarks.keySet()) {
                    if (key.equals(amentyKey)) {
                        remarks = modalEquipmentsOfRoom.Remarks.get(key);
                        break;
                    }
                }
            }
            // A stored null remark is normalized to "" so the check below cannot throw.
            if (remarks == null || remarks.equals("")) {
                remarks = "";
            }
        }

        if (!remarks.equals("")) {
            // Non-empty remarks get the ":  " prefix so they can be appended directly after the
            // amenity name.
            remarks = ":  " + remarks;
        }

        return remarks;
    }


    /**
     * Get all the amenities and their prices
     *
     * @return HashMap<String, Object> amenity details
     */
    public HashMap<String, Object> getAmenityPricesDetail(ArrayList<ModalNewStayParent> arrayListNewStayParent) {


        refreshLocale();


        for (int i = 0; i < arrayListNewStayParent.size(); i++) {
            // The first section whose name matches the localized amenities string and has children
            // is used; a matching section without children is skipped and the search goes on.
            if (arrayListNewStayParent.get(i).getMainInfoName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID1458))) {
                if (arrayListNewStayParent.get(i).getArrayListChildData() != null &&
                        arrayListNewStayParent.get(i).getArrayListChildData().size() > 0) {
                    return getAmenitiesPrices(arrayListNewStayParent.get(i).getArrayListChildData());
                }
            }
        }

        return null;
    }


    /**
     * Splits total_bill into deposit and remainder, writing mainamount, depositamount,
     * remainingAmount and followpay_amount; parse errors propagate to getPaymentDetails.
     */
    private void calculateDepositSplit() {
        // Only "false" in any letter case skips the split; any other value, including "", falls
        // into the deposit branch.
        if(ownerDetails.RequiredDeposite.Deposite_Bool.equalsIgnoreCase("false")){
            followpay_amount = total_bill;
        }else{
            if(!ownerDetails.RequiredDeposite.DepositType.equals("")){
                // A fixed deposit subtracts the configured price: a total of 300 with a price of
                // 100 leaves "200.0".
                if (ownerDetails.RequiredDeposite.DepositType.equals("Fixed")) {
                    mainamount = Float.parseFloat(total_bill);
                    depositamount = Float.parseFloat(ownerDetails.RequiredDeposite.DepositePrice);
                    remainingAmount = mainamount - depositamount;
                    followpay_amount = String.valueOf(remainingAmount);
                }else {
                    mainamount = Float.parseFloat(total_bill);
                    String depositPerCentage = ownerDetails.RequiredDeposite.DepositePercentage;
                    if(depositPerCentage!=null && !depositPerCentage.equals("")) {
                        // A percentage deposit is total times percentage over 100: 25 on a total
                        // of 200 gives 50 and leaves "150.0".
                        depositamount = (mainamount * Float.parseFloat(depositPerCentage)) / 100;
                        remainingAmount = mainamount - depositamount;
                        followpay_amount = String.valueOf(remainingAmount);
                    }else{
                        // A missing percentage means no deposit, so the remainder equals the whole
                        // total.
                        depositamount = 0;
                        remainingAmount = mainamount - depositamount;
                        followpay_amount = String.valueOf(remainingAmount);
                    }
                }
            }else{
                // An empty deposit type is handled like a fixed deposit.
                mainamount = Float.parseFloat(total_bill);
                depositamount = Float.parseFloat(ownerDetails.RequiredDeposite.DepositePrice);
                remainingAmount = mainamount - depositamount;
                followpay_amount = String.valueOf(remainingAmount);
            }

        }
    }


    /**
     * Setting the amenities price lists into a map keyed by the child name
     *
     * @param arrayListChild Child which contains the sub child as amenity price list itself
     * @return HashMap<String, Object> amenity price lists
     */
    private HashMap<String, Object> getAmenitiesPrices(ArrayList<ModalNewStayChild> arrayListChild) {
        // Maps each amenity child's name to its rows; the rows carry Factor so priceRow can show
        // count times nights.
        HashMap<String, Object> mainHashMap = new HashMap<>();
        for (int j = 0; j < arrayListChild.size(); j++) {
            String amenityName = arrayListChild.get(j).getChildName();
            arrayListPrices = new ArrayList<>();
            if (arrayListChild.get(j).getArrayListSubchild() != null && arrayListChild.get(j).getArrayListSubchild().size() > 0) {
                ArrayList<ModalNewStaySubChild> arrayListSubChild = arrayListChild.get(j).getArrayListSubchild();
                // This field is shared by every lookup and is replaced for every child, so a child
                // without sub-children is mapped to an empty list.
                for (int k = 0; k < arrayListSubChild.size(); k++) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("Factor", arrayListSubChild.get(k).getFactor());
                    hashMap.put("NET_Amount", arrayListSubChild.get(k).getNet());
                    hashMap.put("VAT%", arrayListSubChild.get(k).getVatPer());
                    hashMap.put("VAT_Amount", arrayListSubChild.get(k).getVat());
                    hashMap.put("amentyKey", arrayListSubChild.get(k).getKey());
                    hashMap.put("cost", arrayListSubChild.get(k).getTotal());
                    hashMap.put("from", arrayListSubChild.get(k).getValidFromDate());
                    hashMap.put("noOfDay", arrayListSubChild.get(k).getDays());
                    hashMap.put("price", arrayListSubChild.get(k).getPrice());
                    hashMap.put("to", arrayListSubChild.get(k).getValidTodate());
                    arrayListPrices.add(hashMap);
                }
            }
            // Two children with the same name share one key, so the later child's rows replace the
            // earlier ones.
            mainHashMap.put(amenityName, arrayListPrices);
        }
        return mainHashMap;
    }

    /**
     * Get the all the city/resort tax partial detail[city tax, maximum night, total price, net price, vat, total vat]
     *
     * @param arrayListNewStayParent pass parent list
     * @return city tax detail
     */
    public ArrayList<HashMap<String, Object>> getCityTaxDetails(ArrayList<ModalNewStayParent> arrayListNewStayParent) {

        refreshLocale();

        // Returns the rows of the first tax section with children, or null when no section has the
        // localized tax name.
        for (int i = 0; i < arrayListNewStayParent.size(); i++) {
            if (arrayListNewStayParent.get(i).getMainInfoName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID1459))) {
                if (arrayListNewStayParent.get(i).getArrayListChildData() != null &&
                        arrayListNewStayParent.get(i).getArrayListChildData().size() > 0) {
                    return getCityTax(arrayListNewStayParent.get(i).getArrayListChildData());
                }
            }
        }

        return null;
    }

    /**
     * @param arrayListSub passing child to get the detail of city tax
     * @return partial city tax detail
     */
    private ArrayList<HashMap<String, Object>> getCityTax(ArrayList<ModalNewStayChild> arrayListSub) {

        // A new list is made first, so a missing city tax child yields an empty list, not null.
        arrayListPrices = new ArrayList<>();

        for (int j = 0; j < arrayListSub.size(); j++) {
            if (arrayListSub.get(j).getChildName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID493))) {
                if (arrayListSub.get(j).getArrayListSubchild() != null && arrayListSub.get(j).getArrayListSubchild().size() > 0) {

                    // The city tax child's sums overwrite the shared sum fields, as getRoomRates
                    // does.
                    totalPriceSum = arrayListSub.get(j).getTotalPrice();
                    netPriceSum = arrayListSub.get(j).getNetPrice();
                    vatPriceSum = arrayListSub.get(j).getVat();


                    ArrayList<ModalNewStaySubChild> arrayListSubChild = arrayListSub.get(j).getArrayListSubchild();

                    for (int k = 0; k < arrayListSubChild.size(); k++) {

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("CityKey", arrayListSubChild.get(k).getKey());
                        // The city tax price is stored under "CityTax", the key taxRows passes as
                        // the unit price for city tax rows.
                        hashMap.put("CityTax", arrayListSubChild.get(k).getPrice());
                        hashMap.put("MaxNoNight", arrayListSubChild.get(k).getMaxNighs());
                        hashMap.put("NET_Amount", arrayListSubChild.get(k).getNet());
                        hashMap.put("Total_Price", arrayListSubChild.get(k).getCityTaxPrice());


                        // For owners not liable for tax the VAT entries are set to "0.00"; with no
                        // owner loaded the sub-child's own values are kept.
                        if (ownerDetails != null) {
                            if (ownerDetails.IncludeLiableTax.equalsIgnoreCase("true")) {
                                hashMap.put("VAT%", arrayListSubChild.get(k).getVatPer());
                                hashMap.put("VAT_Amount", arrayListSubChild.get(k).getVat());
                            } else {
                                hashMap.put("VAT%", "0.00");
                                hashMap.put("VAT_Amount", "0.00");
                            }
                        } else {
                            hashMap.put("VAT%", arrayListSubChild.get(k).getVatPer());
                            hashMap.put("VAT_Amount", arrayListSubChild.get(k).getVat());
                        }


                        hashMap.put("cost", arrayListSubChild.get(k).getTotal());
                        hashMap.put("from", arrayListSubChild.get(k).getValidFromDate());
                        hashMap.put("noOfDay", arrayListSubChild.get(k).getDays());
                        hashMap.put("to", arrayListSubChild.get(k).getValidTodate());


                        arrayListPrices.add(hashMap);
                    }
                }
                // The first child with the matching name ends the search, even if it has no
                // sub-children, in which case the list is empty.
                return arrayListPrices;
            }

        }

        return arrayListPrices;
    }


    /**
     * Get the all the visitor tax partial detail[visitor rate, total price, City/resort total price]
     *
     * @param arrayListNewStayParent pass parent list
     * @return visitor tax detail
     */
    public ArrayList<HashMap<String, Object>> getVisitorTaxDetailsChild(ArrayList<ModalNewStayParent> arrayListNewStayParent) {

        refreshLocale();

        // Same section search as getVisitorTaxDetails, but the rows come from the child visitor
        // tax child instead of the visitor tax child.
        for (int i = 0; i < arrayListNewStayParent.size(); i++) {
            if (arrayListNewStayParent.get(i).getMainInfoName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID1459))) {
                if (arrayListNewStayParent.get(i).getArrayListChildData() != null &&
                        arrayListNewStayParent.get(i).getArrayListChildData().size() > 0) {
                    return getVisitorTaxChild(arrayListNewStayParent.get(i).getArrayListChildData());
                }
            }
        }

        return null;
    }

    /**
     * @param arrayListSub passing child to get the detail of visitor tax
     * @return partial visitor tax detail
     */
    private ArrayList<HashMap<String, Object>> getVisitorTaxChild(ArrayList<ModalNewStayChild> arrayListSub) {

        // Starts a new list so a missing child visitor tax child yields an empty list.
        arrayListPrices = new ArrayList<>();

        for (int j = 0; j < arrayListSub.size(); j++) {

            if (arrayListSub.get(j).getChildName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID1529))) {

                // Only totalPriceSum is overwritten here; the net and VAT sums keep their earlier
                // values.
                totalPriceSum = arrayListSub.get(j).getTotalPrice();
                if (arrayListSub.get(j).getArrayListSubchild() != null && arrayListSub.get(j).getArrayListSubchild().size() > 0) {
                    ArrayList<ModalNewStaySubChild> arrayListSubChild = arrayListSub.get(j).getArrayListSubchild();

                    for (int k = 0; k < arrayListSubChild.size(); k++) {

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("Factor", arrayListSubChild.get(k).getFactor());
                        hashMap.put("NET_Amount", arrayListSubChild.get(k).getNet());
                        hashMap.put("VAT%", arrayListSubChild.get(k).getVatPer());
                        hashMap.put("VAT_Amount", arrayListSubChild.get(k).getVat());
                        // The price is stored under "VisitorTax", the key taxRows reads for both
                        // visitor tax groups.
                        hashMap.put("VisitorTax", arrayListSubChild.get(k).getPrice());
                        hashMap.put("cost", arrayListSubChild.get(k).getTotal());
                        hashMap.put("visitarKey", arrayListSubChild.get(k).getKey());
                        hashMap.put("from", arrayListSubChild.get(k).getValidFromDate());
                        hashMap.put("noOfDay", arrayListSubChild.get(k).getDays());
                        hashMap.put("to", arrayListSubChild.get(k).getValidTodate());


                        arrayListPrices.add(hashMap);

                    }

                }


                return arrayListPrices;
            }

        }


        return arrayListPrices;
    }


    /**
     * Get the all the visitor tax partial detail[visitor rate, total price, City/resort total price]
     *
     * @param arrayListNewStayParent pass parent list
     * @return visitor tax detail
     */
    public ArrayList<HashMap<String, Object>> getVisitorTaxDetails(ArrayList<ModalNewStayParent> arrayListNewStayParent) {

        refreshLocale();

        // Returns the visitor tax rows of the first tax section with children, or null when no
        // section has that name.
        for (int i = 0; i < arrayListNewStayParent.size(); i++) {
            if (arrayListNewStayParent.get(i).getMainInfoName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID1459))) {
                if (arrayListNewStayParent.get(i).getArrayListChildData() != null &&
                        arrayListNewStayParent.get(i).getArrayListChildData().size() > 0) {
                    return getVisitorTax(arrayListNewStayParent.get(i).getArrayListChildData());
                }
            }
        }

        return null;
    }

    /**
     * @param arrayListSub passing child to get the detail of visitor tax
     * @return partial visitor tax detail
     */
    private ArrayList<HashMap<String, Object>> getVisitorTax(ArrayList<ModalNewStayChild> arrayListSub) {

        arrayListPrices = new ArrayList<>();

        for (int j = 0; j < arrayListSub.size(); j++) {

            // The child is matched by the localized visitor tax name, ignoring case.
            if (arrayListSub.get(j).getChildName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID494))) {

                totalPriceSum = arrayListSub.get(j).getTotalPrice();
                if (arrayListSub.get(j).getArrayListSubchild() != null && arrayListSub.get(j).getArrayListSubchild().size() > 0) {
                    ArrayList<ModalNewStaySubChild> arrayListSubChild = arrayListSub.get(j).getArrayListSubchild();

                    for (int k = 0; k < arrayListSubChild.size(); k++) {

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("Factor", arrayListSubChild.get(k).getFactor());
                        hashMap.put("NET_Amount", arrayListSubChild.get(k).getNet());
                        hashMap.put("VAT%", arrayListSubChild.get(k).getVatPer());
                        hashMap.put("VAT_Amount", arrayListSubChild.get(k).getVat());
                        // Same key layout as the child visitor tax rows, so both can go through
                        // the same priceRow call.
                        hashMap.put("VisitorTax", arrayListSubChild.get(k).getPrice());
                        hashMap.put("cost", arrayListSubChild.get(k).getTotal());
                        hashMap.put("visitarKey", arrayListSubChild.get(k).getKey());
                        hashMap.put("from", arrayListSubChild.get(k).getValidFromDate());
                        hashMap.put("noOfDay", arrayListSubChild.get(k).getDays());
                        hashMap.put("to", arrayListSubChild.get(k).getValidTodate());


                        arrayListPrices.add(hashMap);

                    }

                }


                return arrayListPrices;
            }

        }


        return arrayListPrices;
    }

    /**
     * Depending upon the selection of owners deposit payment date this calculates the date
     * by which the deposit is to be paid
     */

    private void dateCalculate() {
        // "On site" in any letter case makes the deposit due on the arrival date, without the
        // past-date check.
        if(ownerDetails.RequiredDeposite.DepositePaymentDate.equalsIgnoreCase("On site")) {
            Completesetdate = validFromDate;
        } else {
            dateselect = ownerDetails.RequiredDeposite.DepositePaymentDate;
            String[] terms = dateselect.split("\\s+");
            // "Instantly" sets today; the past-date check then keeps it, since today is not before
            // today.
            if (terms[0].equals("Instantly")) {
                Completesetdate = Utils.getCurrentDate();
                Comparedate();
            } else {
                // A non-numeric first word throws NumberFormatException here, which
                // getPaymentDetails catches, keeping the earlier Completesetdate.
                subtractdate = Integer.parseInt(terms[0]);
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date startdate = formatter.parse(validFromDate);
                    // The deposit is due that many days before arrival; e.g. "14 days" with
                    // arrival in 5 days gives a date 9 days ago, which Comparedate moves to today.
                    Date newDate = subtractDays(startdate, subtractdate);
                    Completesetdate = new SimpleDateFormat("dd-MM-yyyy").format(newDate);
                    Comparedate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the date back by the given days through the calendar, so month and year boundaries
     * roll over correctly; a negative count moves it forward.
     */
    public static Date subtractDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, -days);
        return cal.getTime();
    }

    /**
     * Method to get the current date and compare with our settled date
     * It should not be less than the current date
     */
    public void Comparedate() {
        try {
            // Both dates are parsed with the same dd-MM-yyyy pattern, so they compare at midnight
            // and only the day counts.
            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date Complatedate = formatter.parse(Completesetdate);
            String currentDate1 = Utils.getCurrentDate();
            Date currentDate = formatter.parse(currentDate1);
            // A due date before today is replaced by today's date text; today or later is kept.
            if (Complatedate.before(currentDate)) {
                Completesetdate = currentDate1;
            }
        } catch (Exception e) {
            // A parse failure leaves Completesetdate unchanged.
            e.printStackTrace();
        }
    }




    /**
     * Get the all the Room rates partial detail[VAT%,VAT Amount,Price]
     *
     * @param arrayListNewStayParent pass parent list
     * @return room rates detail
     */
    public ArrayList<HashMap<String, Object>> getRoomRatesParent(ArrayList<ModalNewStayParent> arrayListNewStayParent) {

        refreshLocale();

        for (int i = 0; i < arrayListNewStayParent.size(); i++) {
            // Returns the room rate rows of the first matching section with children, or null when
            // none matches.
            if (arrayListNewStayParent.get(i).getMainInfoName().equalsIgnoreCase(activity.
                    getResources().getString(R.string.aID1457))) {
                if (arrayListNewStayParent.get(i).getArrayListChildData() != null &&
                        arrayListNewStayParent.get(i).getArrayListChildData().size() > 0) {
                    return getRoomRates(arrayListNewStayParent.get(i).getArrayListChildData());
                }
            }
        }

        return null;
    }


    /**
     * @param arrayListSub passing child to get the detail of room rates
     * @return partial room rates detail
     */
    private ArrayList<HashMap<String, Object>> getRoomRates(ArrayList<ModalNewStayChild> arrayListSub) {

        // Each child visited overwrites the shared sum fields, so they end up holding the sums of
        // the child whose rows are returned.
        for (int j = 0; j < arrayListSub.size(); j++) {
            totalPriceSum = arrayListSub.get(j).getTotalPrice(); // get the Total cost
            netPriceSum = arrayListSub.get(j).getNetPrice();
            vatPriceSum = arrayListSub.get(j).getVat();


            if (arrayListSub.get(j).getArrayListSubchild() != null && arrayListSub.get(j).getArrayListSubchild().size() > 0) {

                ArrayList<ModalNewStaySubChild> arrayListSubChild = arrayListSub.get(j).getArrayListSubchild();
                // A new list is assigned only when this child has sub-children; otherwise the
                // field keeps its earlier value.
                arrayListPrices = new ArrayList<>();

                for (int k = 0; k < arrayListSubChild.size(); k++) {
                    HashMap<String, Object> hashMap = new HashMap<>();

                    hashMap.put("NET_Amount", arrayListSubChild.get(k).getNet());
                    hashMap.put("VAT%", arrayListSubChild.get(k).getVatPer());
                    hashMap.put("VAT_Amount", arrayListSubChild.get(k).getVat());
                    hashMap.put("season", arrayListSubChild.get(k).getSeasonName());
                    hashMap.put("cost", arrayListSubChild.get(k).getTotal());
                    hashMap.put("seasonKey", arrayListSubChild.get(k).getKey());
                    hashMap.put("from", arrayListSubChild.get(k).getValidFromDate());
                    hashMap.put("noOfDay", arrayListSubChild.get(k).getDays());
                    hashMap.put("to", arrayListSubChild.get(k).getValidTodate());
                    hashMap.put("price", arrayListSubChild.get(k).getPrice());
                    // The type and the additional price and VAT are kept so getPriceRows can show
                    // additional rows with their own price.
                    hashMap.put("type", arrayListSubChild.get(k).getType());
                    hashMap.put("VAT%Add", arrayListSubChild.get(k).getVatPerAdditional());
                    hashMap.put("priceAdd", arrayListSubChild.get(k).getPriceAdditional());


                    arrayListPrices.add(hashMap);

                }


                // Only the first child with sub-children contributes rows; later children are not
                // read.
                return arrayListPrices;
            }

        }

        // When no child has sub-children this returns the shared field as it stands, which may be
        // another lookup's list or null.
        return arrayListPrices;
    }


}

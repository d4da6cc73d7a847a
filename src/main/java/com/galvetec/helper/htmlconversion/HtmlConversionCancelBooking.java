/*
 * Builds a localized HTML cancellation confirmation for one booking by loading a template from the
 * classpath and rewriting it through a long chain of literal text substitutions. The constructor
 * only stores the booking, owner, guest, room and object data plus the decryption key, and
 * changeCancelHtmlfile does all the work. That method first swaps the template's fixed English
 * labels for string resources, then inserts owner and guest fields decrypted with AESEncryption,
 * then object and room fields. Optional blocks are dropped by deleting their exact template markup
 * when the value is empty, so the placeholder text in the template and these strings must match
 * character for character.
 */
package com.galvetec.helper.htmlconversion;

import android.app.Activity;
import android.text.TextUtils;

import com.galvetec.R;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.Utils;

import java.io.IOException;

public class HtmlConversionCancelBooking {

    private ObjectDetails objectDetails;
    private OwnerHostDetails ownerDetails;
    private Guest modalGuestDetails;
    private RoomDetails modalRoomDetails;
    private String objectImageUrl;
    private String bookingdate = "";
    private Activity activity;
    /**
     * Key handed to AESEncryption.decrypt for every encrypted owner and guest field.
     */
    private String secKey = "";
    private String invoiceNumber="";
    private String validFromDate = "";
    private String noOfPeoples = "";
    private String validToDate = "";
    /**
     * Compared case-insensitively with "true". Any other text, including an empty string, selects
     * the private-travel label.
     */
    private String IsBusinessTravel = "";

    /**
     * Only stores references. The activity is used later for string resources, country
     * localization and the locale refresh.
     */
    public HtmlConversionCancelBooking(final Activity activity, String bookingdate, String imageUrl, ObjectDetails objectDetails,
                                       OwnerHostDetails ownerDetails, String secKey, String IsBusinessTravel, String validFromDate, String validToDate, String noOfPeoples,
                                       String invoiceNumber, Guest modalGuestDetails, RoomDetails modalRoomDetails) {
        this.activity = activity;
        this.objectImageUrl = imageUrl;
        this.bookingdate = bookingdate;
        this.objectDetails = objectDetails;
        this.ownerDetails = ownerDetails;
        this.secKey = secKey;
        this.noOfPeoples = noOfPeoples;
        this.validToDate = validToDate;
        this.validFromDate = validFromDate;
        this.IsBusinessTravel = IsBusinessTravel;
        this.invoiceNumber = invoiceNumber;
        this.modalGuestDetails = modalGuestDetails;
        this.modalRoomDetails = modalRoomDetails;
    }

    /**
     * Reads the template from the classpath and decodes it with the platform default
     * charset. On IOException it returns an empty string, so every later replacement finds nothing
     * and the page comes out empty.
     */
    private String getHtmlFileCancelGuestStay() {
        String HtmlString = "";
        try {
            HtmlString = new String(Utils.readResource(getClass(), "/assets/html/cancelIndex.html"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return HtmlString;
    }

    /**
     * Returns the filled page and caches nothing, so each call rereads the template and decrypts
     * every field again. String.replace swaps every occurrence, not just the first. The patterns
     * given to replaceAll here hold no regex metacharacters, so they also match literally. A null
     * model object, or a null value reaching replace, throws NullPointerException.
     */
    public String changeCancelHtmlfile() {
        String htmlcontentForCancel = "";
        htmlcontentForCancel = getHtmlFileCancelGuestStay();
        // Runs before the resource lookups below so the labels come from the current app language.
        refreshLocale();
        // Line breaks are masked with "888" while the template labels are replaced
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("\n", "888");
        htmlcontentForCancel = htmlcontentForCancel.replace("We are looking forward to welcome you in our Appartent in the future. Thank you again for being interested in our accomodation.", activity.getResources().getString(R.string.aID576));
        htmlcontentForCancel = htmlcontentForCancel.replace("Cancelled Object:", activity.getResources().getString(R.string.aID570));
        htmlcontentForCancel = htmlcontentForCancel.replace("Cancelled Room:", activity.getResources().getString(R.string.aID571));
        htmlcontentForCancel = htmlcontentForCancel.replace("Max. Number of Guest:", activity.getResources().getString(R.string.aID572));
        htmlcontentForCancel = htmlcontentForCancel.replace("Aim of Travel:", activity.getResources().getString(R.string.aID573));
        htmlcontentForCancel = htmlcontentForCancel.replace("Cancelled Arrival Date:", activity.getResources().getString(R.string.aID574));
        htmlcontentForCancel = htmlcontentForCancel.replace("Cancelled Departure Date:", activity.getResources().getString(R.string.aID575));
        htmlcontentForCancel = htmlcontentForCancel.replace("Sincerely", activity.getResources().getString(R.string.aID577));
        htmlcontentForCancel = htmlcontentForCancel.replace("Tel:", activity.getResources().getString(R.string.aID578));
        htmlcontentForCancel = htmlcontentForCancel.replace("Email:", activity.getResources().getString(R.string.aID579));
        htmlcontentForCancel = htmlcontentForCancel.replace("Dear", activity.getResources().getString(R.string.aID583));
        htmlcontentForCancel = htmlcontentForCancel.replace("We confirm your cancelation for the following reservation:", activity.getResources().getString(R.string.aID569));
        htmlcontentForCancel = htmlcontentForCancel.replace("Cancelation Confirmation for Reservation", activity.getResources().getString(R.string.aID567));
        // Restores the line breaks before the booking data goes in, so "888" in the data (such as a
        // phone number) stays as it is.
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("888", "\n");

        // A null or empty URL falls back to the bundled asset image, so the img tag never keeps
        // the template's default file name.
        if (objectImageUrl != null && !objectImageUrl.equals("")) {
            htmlcontentForCancel = htmlcontentForCancel.replace("defaultpic.png", objectImageUrl);
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replace("defaultpic.png", "file:///android_asset/html/objectimage.png");
        }
        // Labels are localized before any data goes in, so data that happens to contain label text
        // such as "Email:" is not translated.
        htmlcontentForCancel = htmlcontentForCancel.replace("Object Name", objectDetails.ObjectName);
        htmlcontentForCancel = htmlcontentForCancel.replace("Owner First Name", AESEncryption.decrypt(ownerDetails.FirstName, secKey));
        htmlcontentForCancel = htmlcontentForCancel.replace("Owner Last Name", AESEncryption.decrypt(ownerDetails.LastName, secKey));
        htmlcontentForCancel = htmlcontentForCancel.replace("Owner Street", AESEncryption.decrypt(ownerDetails.Street, secKey));
        htmlcontentForCancel = htmlcontentForCancel.replace("Owner Zip", AESEncryption.decrypt(ownerDetails.ZipCode, secKey));
        htmlcontentForCancel = htmlcontentForCancel.replace("Owner City", AESEncryption.decrypt(ownerDetails.City, secKey));

        // The phone is decrypted and checked first. When it is empty, the whole span including its
        // trailing comma is deleted, so no bare separator is left.
        if (AESEncryption.decrypt(ownerDetails.PhoneNo, secKey).equals("")) {
            htmlcontentForCancel = htmlcontentForCancel.replaceAll("<span> Owner Phone</span><span>,", "");
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replace("Owner Phone", AESEncryption.decrypt(ownerDetails.PhoneNo, secKey));
        }
        htmlcontentForCancel = htmlcontentForCancel.replace("Owner Email", AESEncryption.decrypt(ownerDetails.Email, secKey));
        // The Facebook placeholder is always blanked.
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("Owner Facebook", "");

        // The empty branch deletes markup that still reads "TAX ID:". That only works because the
        // label is localized later, at the "TAX ID" replacement.
        if (!AESEncryption.decrypt(ownerDetails.TaxID, secKey).equals("")) {
            htmlcontentForCancel = htmlcontentForCancel.replace("Owner Text Id", AESEncryption.decrypt(ownerDetails.TaxID, secKey));
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replaceAll("<span>TAX ID:</span><span> Owner Text Id</span><span>, </span>", "");
        }
        // Same pattern as the tax ID. The "VAT ID:" label is localized only after this removal,
        // for the same reason.
        if (AESEncryption.decrypt(ownerDetails.VAT.VatID, secKey) != null && !AESEncryption.decrypt(ownerDetails.VAT.VatID, secKey).equals("")) {
            htmlcontentForCancel = htmlcontentForCancel.replace("Owner Vat Id", AESEncryption.decrypt(ownerDetails.VAT.VatID, secKey));
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replaceAll("<span>VAT ID:</span><span> Owner Vat Id</span>", "");
        }
        // Must follow the tax ID removal above. Run earlier, it would change the markup that
        // removal looks for.
        htmlcontentForCancel = htmlcontentForCancel.replace("TAX ID", activity.getResources().getString(R.string.aID580));
        // Salutation, title and company are inserted without decryption. Guest values pass through
        // htmlText so characters like & and < display as text.
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest Solution", htmlText(modalGuestDetails.Salutation));
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("VAT ID:", activity.getResources().getString(R.string.aID581));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest First Name", htmlText(AESEncryption.decrypt(modalGuestDetails.FirstName, secKey)));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest Last Name", htmlText(AESEncryption.decrypt(modalGuestDetails.LastName, secKey)));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest Street", htmlText(AESEncryption.decrypt(modalGuestDetails.Street, secKey)));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest City", htmlText(AESEncryption.decrypt(modalGuestDetails.City, secKey)));
        // The raw stored state is tested before decryption. When it is empty, the span and its
        // comma are removed; the "Guest_State" placeholder further down is filled either way.
        if (modalGuestDetails.State.equals("")) {
            htmlcontentForCancel = htmlcontentForCancel.replaceAll("<span> Guest State </span><span>,</span>", "");
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replace("Guest State", htmlText(AESEncryption.decrypt(modalGuestDetails.State, secKey)));
        }
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest Country", htmlText(Utils.localizeCountryName(AESEncryption.decrypt(modalGuestDetails.Country, secKey), activity)));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest_State", htmlText(AESEncryption.decrypt(modalGuestDetails.State, secKey)));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest_Country", htmlText(Utils.localizeCountryName(AESEncryption.decrypt(modalGuestDetails.Country, secKey), activity)));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest Zip", htmlText(AESEncryption.decrypt(modalGuestDetails.ZipCode, secKey)));
        // Fills the booking date with today's date in the app's date format.
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("Booking Date", Utils.changeDateFormatAppSettings(Utils.getCurrentDate()));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest title", htmlText(modalGuestDetails.Title));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest company", htmlText(modalGuestDetails.Company));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest Email", htmlText(AESEncryption.decrypt(modalGuestDetails.Email, secKey)));
        htmlcontentForCancel = htmlcontentForCancel.replace("Guest Phone", htmlText(AESEncryption.decrypt(modalGuestDetails.PhoneNo, secKey)));
        // An empty street removes the placeholder with its comma, so the address does not start
        // with ", ".
        if (!objectDetails.ObjectStreet.equals("")) {
            htmlcontentForCancel = htmlcontentForCancel.replace("Object Street", objectDetails.ObjectStreet);
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replaceAll("Object Street,", "");
        }
        htmlcontentForCancel = htmlcontentForCancel.replace("Object Zip", objectDetails.ObjectZip);
        htmlcontentForCancel = htmlcontentForCancel.replace("Object City", objectDetails.ObjectCity);
        // The object phone may be null or empty. Either case removes the opening span and
        // placeholder text.
        if (objectDetails.objectPhone == null || objectDetails.objectPhone.equals("")) {
            htmlcontentForCancel = htmlcontentForCancel.replaceAll("<span>Object Phone,", "");
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replace("Object Phone", objectDetails.objectPhone);
        }
        htmlcontentForCancel = htmlcontentForCancel.replace("Object Email", objectDetails.ObjectEmail);
        htmlcontentForCancel = htmlcontentForCancel.replace("Object Web Page", objectDetails.ObjectWebsite);
        htmlcontentForCancel = htmlcontentForCancel.replace("Object Dscription", objectDetails.Description);
        htmlcontentForCancel = htmlcontentForCancel.replace("Room Name", modalRoomDetails.RoomName);
        htmlcontentForCancel = htmlcontentForCancel.replace("Room Location", modalRoomDetails.Room_location);
        htmlcontentForCancel = htmlcontentForCancel.replace("Invoice Number", invoiceNumber);
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("max Number Of Guest", noOfPeoples);
        // The arrival line becomes the formatted start date, a space and the room's EarlierCheckIn
        // value. The departure line below pairs the end date with EarlierCheckOut.
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("Arrivel date Earlier time of Arrival: Eat Time", Utils.changeDateFormatAppSettings(validFromDate) + " " + modalRoomDetails.EarlierCheckIn);
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("Departure date Latest time of Departure: LTD Time", Utils.changeDateFormatAppSettings(validToDate) + " " + modalRoomDetails.EarlierCheckOut);
        // Keeps the "Created by GalveTec" text and appends a localized word and today's formatted
        // date after it.
        htmlcontentForCancel = htmlcontentForCancel.replaceAll("Created by GalveTec", "Created by GalveTec " + activity.getResources().getString(R.string.aID1118) + " " + Utils.changeDateFormatAppSettings(Utils.getCurrentDate()));
        // For example "TRUE" or "true" gives resource aID982, while "false" or "" gives aID981. A
        // null value throws here.
        if (IsBusinessTravel.equalsIgnoreCase("true")) {
            htmlcontentForCancel = htmlcontentForCancel.replace("Business/Private", activity.getResources().getString(R.string.aID982));
        } else {
            htmlcontentForCancel = htmlcontentForCancel.replace("Business/Private", activity.getResources().getString(R.string.aID981));
        }
        return htmlcontentForCancel;
    }

    /**
     * Escapes HTML special characters, e.g. "Smith & Sons" becomes "Smith &amp; Sons". A null
     * input comes back as null, which the caller's replace then rejects.
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Called on the UI thread, the Runnable runs at once. From another thread it is only posted,
     * and this method returns without waiting. Any exception from the refresh is printed and
     * swallowed, leaving the current locale in place.
     */
    private void refreshLocale() {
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
}

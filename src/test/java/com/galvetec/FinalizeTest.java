/*
 * Drives the finalize step of a stay booking end to end under Robolectric. seed() writes an owner,
 * object, room, guest and companion under the verified user's database node, with many fields
 * encrypted by a key taken from the user id. Each test fills the ExtendedDataHolder singleton
 * through fillHolder, starts the summary and follows the Intents it launches into
 * NewStayFinalizeReservation. It then taps proceed and polls the database, the calendar backend's
 * .ics file, the HTML loaded into the web view and the ACTION_SEND intent. finishLetter must run
 * before closeToHome, because the mail intent it collects is fed back as the mail app's result
 * before the closing dialogs appear.
 */
package com.galvetec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.newStayHome.ActivityStaySummary;
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder;
import com.galvetec.activities.home.newStayHome.NewStayFinalizeReservation;
import com.galvetec.activities.home.newStayHome.NewStayHome;
import com.galvetec.dialogs.DialogDiscount;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import im.delight.android.webview.AdvancedWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Save a new booking, edit it, cancel it: NewStayFinalizeReservation, reached from
 * ActivityStaySummary with the ExtendedDataHolder filled as the new-stay screens fill it.
 */
public class FinalizeTest extends AppTestBase {

    /**
     * Stay range shared by the season, the visitor tax, the amenity price periods and the holder
     * dates; it spans three nights, which matches noOfNightsStay and the "x 3" rows in the letter.
     */
    private static final String FROM = "10-07-2031", TO = "13-07-2031";
    /**
     * uid and secKey are set in seed(). channelId stays empty unless a test sets it before
     * fillHolder, and JUnit makes a new instance for each test, so one test's channel never
     * carries into another.
     */
    private String uid, secKey, channelId = "";

    @Before
    public void seed() throws Exception {
        // Help screens already seen, as Home loads the stored flags; the 7-day Free plan as Home reads it.
        Singleton.getInstance().getModalHelpFiles().newstaysummary = "1";
        Singleton.getInstance().getModalHelpFiles().newstayfinalizereservation = "1";
        // Free plan ending in 7 days; closeToHome expects this plan's ad dialog after the finish
        // dialog.
        SubscriptionTable plan = new SubscriptionTable();
        plan.SubscriptionType = "Free";
        plan.SubscriptionEndDate = Utils.addDaysInDate(new java.util.Date(), 7);
        Singleton.getInstance().setSubscriptionTable(plan);
        uid = verifiedUser("host@example.com", "secret12").getUid();
        // AES key for enc(): the first 16 characters of the uid, one key for every encrypted
        // field; substring throws if the uid is shorter than 16.
        secKey = uid.substring(0, 16);
        Application app = RuntimeEnvironment.getApplication();
        // The letter's PDF is written to external storage (see the path checked in the first
        // test), so both storage permissions are granted before any activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The invoice counter starts at 000041: a new booking uses it and stores 000042, while an
        // edit or a failed save leaves it as it is. The six # of invoiceFormat take the counter
        // and the rest takes the date. Cash is the only payment method enabled and the deposit is
        // off, which the last test overrides.
        Map<String, Object> owner = map("Account_Bool", "false", "Cash_Bool", "true", "Paypal_Bool", "false",
                "City", enc("Bonn"), "Street", enc("Hauptstr. 1"), "ZipCode", enc("53111"), "Country", enc("Germany"), "State", "",
                "CompanyName", "", "Current_Invoice_No", "000041", "invoice_index", "000001", "Invoice_Year", "2031",
                "invoiceFormat", "######-DDMMYYYY", "Email", enc("owner@example.com"), "FirstName", enc("Olga"),
                "LastName", enc("Owner"), "Name", enc("Olga Owner"), "PhoneNo", enc("0228123"), "TaxID", "",
                "IncludeLiableTax", "true", "imageName", "", "OwnerCreationDate", "01-01-2031 10:00:00",
                "VAT", map("IncludeVAT", "true", "VatID", ""),
                "RequiredDeposite", map("Deposite_Bool", "false", "DepositePaymentDate", "", "DepositePrice", "", "DepositePercentage", "", "DepositType", ""),
                "Account_Transfer", map("AccountHolderName", "", "BankName", "", "BIC", "", "IBAN", "", "qrCodeImage", ""),
                "Paypal", map("PayPalAddress", "", "PayPalSurcharging_Bool", "false", "PayPalSurchargingRate_Fixed", "", "PayPalSurchargingRate_Percent", "", "qrCodeImage", ""),
                "Objects", map("obj1", map("ObjectKey", "obj1")),
                "Guest", map("g1", map("GuestKey", "g1", "FirstName", enc("Gina"), "LastName", enc("Guest"), "Salutation", "Mrs.")));
        set("OwnerData/o1", owner);
        set("ObjectDetails/obj1", map("ObjectName", "Seeblick", "ObjectStreet", "Seeweg 2", "ObjectZip", "88045",
                "ObjectCity", "Friedrichshafen", "Country", "Germany", "State", "", "objectPhone", "07541 888", "ObjectEmail", "info@seeblick.example",
                "ObjectWebsite", "seeblick.example", "ObjectFacebookPage", "", "Description", "Holiday flats", "ObjectImage", "",
                "CityTaxBool", "false", "VisitorTaxBool", "true", "ownerKey", "o1", "ownerName", enc("Olga Owner"),
                "Rooms", map("r1", map("RoomId", "r1", "RoomName", "Blue room")),
                "VisitorTax", map("vt1", map("ValidFrom", "01-01-2031", "ValidTo", "31-12-2031", "VisitorTax", "2", "VisitorTaxChild", "1", "VAT", "0"))));
        set("RoomDetails/r1", map("RoomName", "Blue room", "Room_location", "1st floor", "EarlierCheckIn", "15:00", "EarlierCheckOut", "10:00",
                "LatestPayment", "On site", "maxOccupancy", "4", "standardMaxOccupancy", "", "ObjectKey", "obj1", "OwnerKey", "o1", "RoomImage", "",
                "Seasons", map("s1", map("SeasonName", "Summer", "ValidFrom", "01-06-2031", "ValidTo", "31-08-2031", "roomprice", "80", "VAT", "7"))));
        set("Guest/g1", map("FirstName", enc("Gina"), "LastName", enc("Guest"), "Salutation", "Mrs.", "Title", "", "Company", "",
                "Email", enc("gina@example.com"), "PhoneNo", enc("0171 5"), "Street", enc("Ring 3"), "ZipCode", enc("10115"),
                "City", enc("Berlin"), "Country", enc("Germany"), "State", "", "OwnerKey", "o1", "GuestPhoto", ""));
        set("Companions/c1", map("FirstName", enc("Carl"), "LastName", enc("Guest"), "Salutation", "Mr.", "bookingKey", "", "companionKey", "c1", "guestKey", "g1"));
    }

    /** Summary Done -> Finalize -> calendar backend, write chain, letter, PDF, mail, Home. */
    @Test
    public void newBookingIsSavedLetteredAndMailed() throws Exception {
        // Built by hand instead of through openFinalize, because an amenity and two discounts must
        // be added between filling the holder and pressing Done.
        fillHolder("");
        // and 4 breakfasts in all (a quantity, not a count per night)
        ModalNewStayChild breakfast = parking().get(0);
        breakfast.setChildName("BreakFast");
        breakfast.getArrayListSubchild().get(0).setFactor("4");
        ((ArrayList<ModalNewStayChild>) ExtendedDataHolder.getInstance().getExtra("arrayListNewStayAmenties")).add(breakfast);
        ActivityStaySummary summary = Robolectric.buildActivity(ActivityStaySummary.class).setup().get();
        idle();
        // 10% off the room, picked in the room's discount dialog
        RecyclerView rv = summary.findViewById(R.id.recycle_all_details);
        // RecyclerView creates view holders only after measure and layout, so without these two
        // calls findViewHolderForAdapterPosition would return null; position 0 is the room row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        ((View) ReflectionHelpers.getField(rv.findViewHolderForAdapterPosition(0), "tvDiscount")).performClick();
        idle();
        // The click shows the dialog as a fragment tagged DialogDiscount, looked up after idle()
        // so the fragment transaction has run.
        DialogDiscount discount = (DialogDiscount) summary.getSupportFragmentManager().findFragmentByTag("DialogDiscount");
        discount.requireView().findViewById(R.id.radioBtnPrecentageDis).performClick();
        // Calls the dialog's selection callback directly with the 10% entry of type Percentage,
        // instead of opening and tapping its list.
        discount.getItemOwnerText(9, null, "10%", "Percentage");
        discount.requireView().findViewById(R.id.llDonelay).performClick();
        idle();
        // 5.00 off the parking row (its own button) at a 0% discount VAT rate
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        RecyclerView amenityRows = (RecyclerView) ReflectionHelpers.getField(rv.findViewHolderForAdapterPosition(1), "recycle_child_newStaySummary");
        amenityRows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        amenityRows.layout(0, 0, 1000, 4000);
        ((View) ReflectionHelpers.getField(amenityRows.findViewHolderForAdapterPosition(0), "tvDiscount")).performClick();
        idle();
        discount = (DialogDiscount) summary.getSupportFragmentManager().findFragmentByTag("DialogDiscount");
        ((android.widget.TextView) discount.requireView().findViewById(R.id.editPrice)).setText("5");
        discount.requireView().findViewById(R.id.tvVatDiscount).performClick();
        // Picks the first entry of the VAT list; the stored DiscountVat of 0.0 asserted below
        // shows that this entry is the 0% rate.
        discount.getItemClickSpinner().setOnClickItem(0);
        discount.requireView().findViewById(R.id.llDonelay).performClick();
        idle();
        // Done fills the holder and starts Finalize; startFinalize builds the activity from that
        // started Intent.
        summary.findViewById(R.id.layout_done).performClick();
        NewStayFinalizeReservation finalize = startFinalize(summary);
        // Expected number: counter 000041, a hyphen, then the current invoice date, following the
        // two parts of invoiceFormat.
        String invoice = "000041-" + Utils.getCurrentInvoiceDate();
        assertEquals(invoice, text(finalize, R.id.tv_invoice_number));
        // Salutation, first name and last name joined by spaces, the names shown in plain text
        // although they are stored encrypted.
        assertEquals("Mrs. Gina Guest", text(finalize, R.id.tv_guest_name));

        finalize.findViewById(R.id.layout_proceed).performClick();
        // Proceed calls the calendar backend first. awaitNode keeps the looper running until the
        // table has an entry, and since there is only one booking, its first key is the new
        // booking.
        Map<String, Object> booking = awaitNode("BookingInfoTable");
        String key = booking.keySet().iterator().next();
        Intent mail = finishLetter(finalize);

        // 1. calendar backend: the room's .ics holds the stay, its UID is the stored Room_EventID
        String ics = new String(Files.readAllBytes(new File(backendDir, "createIcs/r1.ics").toPath()), StandardCharsets.UTF_8);
        Map<String, Object> b = child(read("BookingInfoTable"), key);
        // The event id stored with the booking is the UID the backend wrote into the room's
        // calendar file, which links the two.
        assertTrue(ics.contains("UID:" + b.get("Room_EventID")));
        // The arrival date FROM in the compact year-month-day form used by iCalendar dates.
        assertTrue(ics.contains("20310710"));
        // 2. write chain
        assertEquals("Confirmed", b.get("Status"));
        assertEquals("uid-7", b.get("ExternalUID"));
        assertEquals(invoice, b.get("Invoice_Number"));
        assertEquals(FROM, b.get("Arrival_Date"));
        // The owner snapshot kept inside the booking already carries the incremented counter:
        // 000041 + 1 = 000042.
        assertEquals("000042", child(b, "Owner_Detail").get("Current_Invoice_No"));
        assertNotNull(b.get("Roomrate_Detail"));
        assertNotNull(b.get("Visitor_TAX_Detail"));
        assertNotNull(child(b, "Companions").get("c1"));
        // the parking discount at 0% is all net: no VAT share is stored with it
        assertEquals("5", child(child(b, "Discount"), "Parking Space").get("DiscountAmount"));
        // Stored as a decimal string, so a 0% share reads 0.0 and not 0.
        assertEquals("0.0", child(child(b, "Discount"), "Parking Space").get("DiscountVat"));
        // Besides BookingInfoTable, the save writes BookingInfo and the owner, object, room, guest
        // and companion links, each checked in turn.
        assertEquals("Confirmed", child(read("BookingInfo"), key).get("Status"));
        assertEquals("000042", read("OwnerData/o1").get("Current_Invoice_No"));
        assertNotNull(child(read("OwnerData/o1/Booking_Info"), key));
        Map<String, Object> objRoom = read("ObjectDetails/obj1/Booking_Info/r1");
        assertEquals("Blue room", objRoom.get("RoomName"));
        // 3 persons = noOfPeoples 2 + noOfchildren 1, both set in fillHolder.
        assertEquals("3", child(objRoom, key).get("Num_Of_Person"));
        assertNotNull(child(read("RoomDetails/r1/Booking_Info"), key));
        assertNotNull(child(read("Guest/g1/Booking_Info"), key));
        assertEquals(key, read("Companions/c1").get("bookingKey"));
        // 4. letter: index.html filled from the booking, the PDF, the mail to the guest with the owner in copy
        String html = letterHtml(finalize);
        for (String s : new String[]{invoice, "Gina", "Guest", "Berlin", "Seeblick", "Blue room", "Olga", "owner@example.com", "Summer"})
            assertTrue(s, html.contains(s));
        // None of the template's placeholder texts may survive the filling.
        for (String placeholder : new String[]{"Guest First Name", "Owner Email", "Price Rows", "Vat Rows", "Total Bill", "Payment Details", "Invoice Number"})
            assertFalse(placeholder, html.contains(placeholder));
        // rows read count per night x nights (2 parking spaces, 1 adult, 1 child over 3 nights), the discount one %
        assertTrue(html, html.contains(">2 x 3</td>") && html.contains(">1 x 3</td>") && html.contains("Discount (10%)<"));
        // Breakfast is a plain quantity, so its cell shows the factor 4 as 4.0 instead of a count
        // x nights.
        assertTrue(html, html.contains(">4.0</td>"));
        // The PDF is named from the PDF date, the invoice and the status, in the app folder on
        // external storage.
        File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "GalveTec/PDF Files/" + Utils.getCurrentPdfDate() + "-" + invoice + "-Confirmed.pdf");
        // Read as ISO-8859-1 so each byte maps to one char and the %PDF header can be compared as
        // text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("gina@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("owner@example.com", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(invoice));
        // EXTRA_STREAM carries the attachment, which must be present.
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // 5. back to Home
        assertEquals(Home.class.getName(), closeToHome(finalize, mail).getComponent().getClassName());
    }

    /** An edit saves "Edited" under the same key and invoice index, with the change letter. */
    @Test
    public void editKeepsKeyAndMarksEdited() throws Exception {
        // An empty typeOfDatabase makes the first save a new booking, which the edit then reopens
        // by its key.
        NewStayFinalizeReservation first = openFinalize("");
        first.findViewById(R.id.layout_proceed).performClick();
        String key = awaitNode("BookingInfoTable").keySet().iterator().next();
        Intent mail = finishLetter(first);
        closeToHome(first, mail);

        // 2 parking spaces a night are stored as count x nights; Edit hands the count per night on
        assertEquals("6.0", child(child(read("BookingInfoTable"), key), "Amenities").get("Parking Space"));
        // Kept to show that the edit, with unchanged selections, works out the same total.
        Object total = child(read("BookingInfoTable"), key).get("Total_Bill");
        NewStayFinalizeReservation edit = openSaved(key, "update");
        // savedSummary hands the summary the stored map with 6.0, and the holder must end up with
        // the string 2 for parking.
        assertEquals("2", ((Map<?, ?>) ExtendedDataHolder.getInstance().getExtra("hashMapAmenitiesSelected")).get("Parking Space"));
        String invoice = (String) child(read("BookingInfoTable"), key).get("Invoice_Number");
        // An edit keeps the saved invoice number and appends the suffix _001.
        assertEquals(invoice + "_001", text(edit, R.id.tv_invoice_number));
        edit.findViewById(R.id.layout_proceed).performClick();
        // The key already exists, so awaitNode would return at once; the wait is on the status
        // turning Edited.
        idleUntil(() -> "Edited".equals(child(read("BookingInfoTable"), key).get("Status")));
        Intent change = finishLetter(edit);
        Map<String, Object> b = child(read("BookingInfoTable"), key);
        assertEquals(invoice + "_001", b.get("Invoice_Number"));
        assertEquals(total, b.get("Total_Bill"));
        assertFalse("".equals(b.get("Change_Date")));
        // Still one entry: the edit was written under the old key, not under a new one.
        assertEquals(1, read("BookingInfoTable").size());
        // The edit takes no new invoice number, so the counter stays at 000042 from the first
        // save.
        assertEquals("000042", read("OwnerData/o1").get("Current_Invoice_No"));
        assertEquals("Edited", child(read("BookingInfo"), key).get("Status"));
        assertTrue(change.getStringExtra(Intent.EXTRA_SUBJECT).contains(invoice + "_001"));
        // the calendar backend got the occupancy list without the old range: the stay is there once
        String ics = new String(Files.readAllBytes(new File(backendDir, "createIcs/r1.ics").toPath()), StandardCharsets.UTF_8);
        // split returns one more piece than there are VEVENT blocks, so pieces minus one counts
        // them; 1 means the old range was not kept next to the new one.
        assertEquals(1, ics.split("BEGIN:VEVENT").length - 1);
        // The event summary carries the edited invoice number.
        assertTrue(ics.contains("SUMMARY:" + invoice + "_001"));
    }

    /** A cancellation marks the booking, removes its links and mails the cancellation letter, dollar signs in its text as written. */
    @Test
    public void cancelRemovesLinksAndSendsCancellationLetter() throws Exception {
        set("ObjectDetails/obj1/Description", "Flats from $50");
        set("Guest/g1/Street", enc("Ring $3"));
        // The Description and Street values written just above contain '$', which has a special
        // meaning in java.util.regex replacement strings; the letter check further down requires
        // them unchanged.
        NewStayFinalizeReservation first = openFinalize("");
        first.findViewById(R.id.layout_proceed).performClick();
        String key = awaitNode("BookingInfoTable").keySet().iterator().next();
        // The first save's letter is finished and closed, so the dialogs and intents that follow
        // belong only to the cancel flow.
        closeToHome(first, finishLetter(first));

        // Cancel goes straight from the saved summary to Finalize, with no NewStayHome step.
        NewStayFinalizeReservation cancel = openSaved(key, "cancel");
        cancel.findViewById(R.id.layout_proceed).performClick();
        // Waits for the guest link to disappear; the other removals and status writes are asserted
        // once it has.
        idleUntil(() -> read("Guest/g1/Booking_Info") == null);
        Map<String, Object> b = child(read("BookingInfoTable"), key);
        assertEquals("Cancel", b.get("Status"));
        assertFalse("".equals(b.get("Cancelation_Date")));
        assertEquals("Cancel", child(read("BookingInfo"), key).get("Status"));
        // The object's per-room entry stays and is marked Cancel, while the room and owner links
        // are removed entirely.
        assertEquals("Cancel", child(read("ObjectDetails/obj1/Booking_Info/r1"), key).get("Status"));
        assertNull(read("RoomDetails/r1/Booking_Info"));
        assertNull(read("OwnerData/o1/Booking_Info"));
        String html = letterHtml(cancel);
        assertTrue(html.contains("Gina") && html.contains(b.get("Invoice_Number").toString()));
        // The object phone from the seeded object node is printed in the cancellation letter.
        assertTrue(html.contains("07541 888"));
        assertTrue(html, html.contains("Flats from $50") && html.contains("Ring $3"));
        Intent mail = finishLetter(cancel);
        assertEquals("gina@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String ics = new String(Files.readAllBytes(new File(backendDir, "createIcs/r1.ics").toPath()), StandardCharsets.UTF_8);
        // The room calendar no longer holds the arrival day, so the cancelled stay was taken out
        // of the backend.
        assertFalse(ics.contains("20310710"));
        assertEquals(Home.class.getName(), closeToHome(cancel, mail).getComponent().getClassName());
    }

    /** A channel that neither takes the payment nor confirms: asked first, saved, the letter made but not mailed. */
    @Test
    public void channelWithoutPaymentOrConfirmationAsksAndSendsNoMail() {
        set("ChannelAdministration/obj1/r1/Channels/ch1", map("channelName", "Booking.example", "channelLink", "", "lastUpdate", "",
                "IsLinkVerified", "false", "paymentProcess", "false", "confirmation", "false", "icalLinkActive", "true"));
        // Set before openFinalize so that fillHolder passes ch1 and the channel name on to the
        // summary.
        channelId = "ch1";
        NewStayFinalizeReservation finalize = openFinalize("");
        finalize.findViewById(R.id.layout_proceed).performClick();
        idle();
        // The channel neither takes the payment nor confirms, so proceed first shows this
        // question; the booking is saved only after its positive button.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(finalize.getString(R.string.aID1965), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Map<String, Object> all = awaitNode("BookingInfoTable");
        Map<String, Object> b = child(all, all.keySet().iterator().next());
        assertEquals("Booking.example", b.get("Channel"));
        assertEquals("ch1", b.get("channelId"));
        // makePdf and not finishLetter, because finishLetter waits for an ACTION_SEND that this
        // flow does not start.
        makePdf(finalize);
        // Done once a dialog other than the question is showing, the one that ends the letter
        // step.
        idleUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        Intent next;
        // Drains every intent started so far; none of them may be a mail.
        while ((next = shadowOf(finalize).getNextStartedActivity()) != null)
            assertFalse(Intent.ACTION_SEND.equals(next.getAction()));
        // No mail intent, so closeToHome skips receiveResult and starts at the dialogs.
        assertEquals(Home.class.getName(), closeToHome(finalize, null).getComponent().getClassName());
    }

    /** Calendar service unreachable: nothing is written and proceed can be tapped again. */
    @Test
    public void unreachableCalendarServiceSavesNothing() throws Exception {
        NewStayFinalizeReservation finalize = openFinalize("");
        View proceed = finalize.findViewById(R.id.layout_proceed);
        // The port is kept so the backend can be restarted at the same address.
        int port = backend.port();
        backend.stop();
        try {
            proceed.performClick();
            // Proceed is disabled while the calendar request is open, which blocks a second tap.
            assertFalse(proceed.isEnabled());
            // The button is enabled again once the request has failed, so the user can retry.
            idleUntil(proceed::isEnabled);
        } finally {
            // Restarted in finally, so the backend is back even when an assertion above fails.
            backend = BackendServer.start(backendDir, port);
        }
        // The calendar failure stops the save before any database write: neither table exists, and
        // the counter is still 000041.
        assertNull(read("BookingInfoTable"));
        assertNull(read("BookingInfo"));
        assertEquals("000041", read("OwnerData/o1").get("Current_Invoice_No"));
    }

    /** Arrival in 3 days, deposit 14 days before: the letter makes it due today; an amenity without a price period prints no rows. */
    @Test
    public void nearStayLetterDepositDueTodayAndUnpricedAmenityWithoutRows() throws Exception {
        set("OwnerData/o1/RequiredDeposite", map("Deposite_Bool", "true", "DepositePaymentDate", "14 days", "DepositePrice", "50", "DepositePercentage", "", "DepositType", "Fixed"));
        // Deposit set above: fixed 50, due 14 days before arrival. An arrival 3 days away puts
        // that date 11 days in the past.
        fillHolder("");
        ExtendedDataHolder.getInstance().putExtra("validFromDate", day(3));
        ExtendedDataHolder.getInstance().putExtra("validToDate", day(6));
        // No sub-children are set, so this amenity has no price period.
        ModalNewStayChild cleaning = new ModalNewStayChild();
        cleaning.setChildName("Cleaning At End Of Stay");
        ((ArrayList<ModalNewStayChild>) ExtendedDataHolder.getInstance().getExtra("arrayListNewStayAmenties")).add(0, cleaning);
        ActivityStaySummary summary = Robolectric.buildActivity(ActivityStaySummary.class).setup().get();
        idle();
        summary.findViewById(R.id.layout_done).performClick();
        NewStayFinalizeReservation finalize = startFinalize(summary);
        finalize.findViewById(R.id.layout_proceed).performClick();
        String html = letterHtml(finalize);
        // Cuts out the deposit paragraph, up to the start of the remaining-amount paragraph.
        String deposit = html.substring(html.indexOf("<p>Deposit: "), html.indexOf("<p>Remaining amount: "));
        // The due date printed is today's date in the app's date format, not the past date.
        assertTrue(deposit, deposit.endsWith(Utils.changeDateFormatAppSettings(day(0)) + "</p>"));
        assertFalse(html, html.contains("<td>" + finalize.getString(R.string.aID738)));
    }

    // ---- flow helpers ----

    /** The summary as NewStayAmenities starts it for a new stay; its Done button fills the holder and opens Finalize. */
    private NewStayFinalizeReservation openFinalize(String typeOfDatabase) {
        // An empty typeOfDatabase gives the new-stay path.
        fillHolder(typeOfDatabase);
        ActivityStaySummary summary = Robolectric.buildActivity(ActivityStaySummary.class).setup().get();
        idle();
        summary.findViewById(R.id.layout_done).performClick();
        return startFinalize(summary);
    }

    /**
     * Each call overwrites every key below, so values left by an earlier activity are replaced.
     * snap and read pull the current nodes, so a value a test set after seed() (the deposit, the
     * description) reaches the summary.
     */
    private void fillHolder(String typeOfDatabase) {
        ExtendedDataHolder h = ExtendedDataHolder.getInstance();
        OwnerHostDetails owner = snap("OwnerData/o1").getValue(OwnerHostDetails.class);
        FinalDetails fd = new FinalDetails();
        // FinalDetails carries raw maps of the nodes, while the extras below carry typed models of
        // the same nodes.
        fd.setHashMapOwner(read("OwnerData/o1"));
        fd.setHashMapRoom(read("RoomDetails/r1"));
        fd.setHashMapObject(read("ObjectDetails/obj1"));
        fd.setHashMapGuest(read("Guest/g1"));
        // Season and visitor tax both span exactly FROM to TO, so every night is priced at 80 with
        // 7% VAT, with VisitorTax 2 and VisitorTaxChild 1 at 0% VAT.
        FinalSeason season = new FinalSeason();
        season.SeasonName = "Summer";
        season.ValidFrom = FROM;
        season.ValidTo = TO;
        season.roomprice = "80";
        season.VAT = "7";
        season.seasonKey = "s1";
        FinalVisitorTax tax = new FinalVisitorTax();
        tax.ValidFrom = FROM;
        tax.ValidTo = TO;
        tax.VisitorTax = "2";
        tax.VisitorTaxChild = "1";
        tax.VAT = "0";
        tax.visitorKey = "vt1";
        ModalCompanions companion = snap("Companions/c1").getValue(ModalCompanions.class);
        h.putExtra("objectDetails", snap("ObjectDetails/obj1").getValue(ObjectDetails.class));
        h.putExtra("ownerDetails", owner);
        h.putExtra("modalGuestDetails", snap("Guest/g1").getValue(Guest.class));
        h.putExtra("modalRoomDetails", snap("RoomDetails/r1").getValue(RoomDetails.class));
        h.putExtra("arrayListSeasonsLiesDates", list(season));
        h.putExtra("arrayListVisitorTaxLiesDates", list(tax));
        // No city tax period, in line with CityTaxBool false on the seeded object.
        h.putExtra("arrayListCityTaxLiesDates", new ArrayList<FinalCityTax>());
        h.putExtra("arrayListNewStayAmenties", parking());
        h.putExtra("ownerKey", "o1");
        h.putExtra("objectKey", "obj1");
        h.putExtra("roomKey", "r1");
        h.putExtra("guestKey", "g1");
        h.putExtra("validFromDate", FROM);
        h.putExtra("validToDate", TO);
        // 2 people and 1 child; the first test expects 3 persons in total.
        h.putExtra("noOfPeoples", "2");
        h.putExtra("noOfchildren", "1");
        h.putExtra("noOfNightsStay", "3");
        h.putExtra("listCompanions", list(companion));
        // The channel name is given only when a channel id was set.
        h.putExtra("channelsForObject", channelId.equals("") ? "" : "Booking.example");
        h.putExtra("referenceno", "");
        h.putExtra("IataTidscode", "");
        h.putExtra("IsBusinessTravel", "false");
        h.putExtra("modalEquipmentsOfRoom", null);
        h.putExtra("finalDetails", fd);
        h.putExtra("Room_EventID", "");
        h.putExtra("bookingKey", "");
        h.putExtra("invoiceNumber", "");
        // Empty for a new stay, staySummary or update for a saved one.
        h.putExtra("typeOfDatabase", typeOfDatabase);
        h.putExtra("bookingdate", "");
        h.putExtra("eventKeyBooking", "");
        // Stored as the booking's ExternalUID, which the first test checks.
        h.putExtra("ExternalUID", "uid-7");
        h.putExtra("channelId", channelId);
        h.putExtra("modalChannelDetailsSelected", null);
    }

    /**
     * A saved stay as ActivitySearchResult opens it ("staySummary"), then Cancel (-> Finalize) or Edit (-> NewStayHome;
     * after NewStayHome and NewStayAmenities the summary is restarted in "update" mode and Done opens Finalize).
     */
    private NewStayFinalizeReservation openSaved(String key, String action) {
        ActivityStaySummary saved = savedSummary(key, "staySummary");
        if (action.equals("cancel")) {
            saved.findViewById(R.id.layout_cancel_booking).performClick();
            return startFinalize(saved);
        }
        saved.findViewById(R.id.layout_edit_booking).performClick();
        // Edit starts NewStayHome. Those screens are skipped here and the summary is rebuilt in
        // update mode instead.
        assertEquals(NewStayHome.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        // The summary's Edit writes its mode under typeOfDataBase, a key other than the
        // typeOfDatabase set by fillHolder.
        assertEquals("update", ExtendedDataHolder.getInstance().getExtra("typeOfDataBase"));
        ActivityStaySummary update = savedSummary(key, "update");
        update.findViewById(R.id.layout_done).performClick();
        return startFinalize(update);
    }

    private ActivityStaySummary savedSummary(String key, String typeOfDatabase) {
        // The saved booking is read first, then the holder is refilled and the stored fields are
        // laid over it, so the summary works on the saved stay.
        Map<String, Object> b = child(read("BookingInfoTable"), key);
        fillHolder(typeOfDatabase);
        ExtendedDataHolder h = ExtendedDataHolder.getInstance();
        h.putExtra("bookingKey", key);
        h.putExtra("invoiceNumber", b.get("Invoice_Number"));
        h.putExtra("Room_EventID", b.get("Room_EventID"));
        h.putExtra("bookingdate", b.get("Booking_Date"));
        h.putExtra("status", b.get("Status"));
        h.putExtra("lastchangedate", b.get("Change_Date"));
        // The stored count x nights map, for example Parking Space 6.0.
        h.putExtra("amenitiesSelected", b.get("Amenities"));
        ActivityStaySummary summary = Robolectric.buildActivity(ActivityStaySummary.class).setup().get();
        idle();
        return summary;
    }

    /** 2 parking spaces a night at 5.00 (19%), as NewStayAmenities hands them on; new each time, as the summary writes into it. */
    private ArrayList<ModalNewStayChild> parking() {
        // One price period over FROM..TO: 5.00 at 19% VAT with factor 2 a night, so 2 x 3 nights
        // in the letter.
        ModalNewStaySubChild price = new ModalNewStaySubChild();
        price.setValidFromDate(FROM);
        price.setValidTodate(TO);
        price.setKey("p1");
        price.setPrice("5");
        price.setVatPer("19");
        price.setFactor("2");
        ModalNewStayChild parking = new ModalNewStayChild();
        parking.setChildName("Parking Space");
        parking.setArrayListSubchild(list(price));
        return list(parking);
    }

    private NewStayFinalizeReservation startFinalize(Activity from) {
        // Takes the next intent the previous activity started and builds Finalize with it, so its
        // extras reach onCreate.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(NewStayFinalizeReservation.class.getName(), next.getComponent().getClassName());
        NewStayFinalizeReservation f = Robolectric.buildActivity(NewStayFinalizeReservation.class, next).setup().get();
        idle();
        return f;
    }

    /** The letter is loaded into the web view; once the page has finished, the PDF is made and the mail app started. */
    private Intent finishLetter(NewStayFinalizeReservation f) {
        makePdf(f);
        // A one-element array because the lambda cannot assign a local; started intents other than
        // ACTION_SEND are taken off the queue and dropped.
        Intent[] mail = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(f).getNextStartedActivity();
            if (i != null && Intent.ACTION_SEND.equals(i.getAction())) mail[0] = i;
            return mail[0] != null;
        });
        return mail[0];
    }

    private void makePdf(NewStayFinalizeReservation f) {
        AdvancedWebView web = f.findViewById(R.id.wv);
        // Waits until the letter HTML has been loaded into the web view.
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Robolectric's WebView does not render pages, so the page-finished callback is called by
        // hand to start the PDF step.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        // Moves the main looper clock 3 seconds ahead so that work posted with a delay after the
        // callback runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private String letterHtml(NewStayFinalizeReservation f) {
        AdvancedWebView web = f.findViewById(R.id.wv);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The data passed to loadDataWithBaseURL, which is the filled letter.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Back from the mail app (if any): finish dialog, the Free plan's ad dialog closed, OK -> Home. */
    private Intent closeToHome(NewStayFinalizeReservation f, Intent mail) {
        // Feeds the mail intent back as the mail app's RESULT_OK result, which is what brings up
        // the finish dialog.
        if (mail != null) shadowOf(f).receiveResult(mail, Activity.RESULT_OK, null);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The Free plan's ad dialog; its cross button closes it.
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.iv_cross).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next;
        // Skips intents until one targets Home. Implicit ones with no component are passed over,
        // and null means the queue is empty.
        do {
            next = shadowOf(f).getNextStartedActivity();
        } while (next != null && !Home.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        return next;
    }

    // ---- data helpers ----

    private String enc(String s) throws Exception {
        // Encrypts with secKey, the same key for every seeded field.
        return AESEncryption.encryptString(s, secKey);
    }

    private void set(String path, Object value) {
        // Writes under the user's node and blocks on the returned task.
        await(FirebaseDatabase.getInstance().getReference("Users/" + uid + "/" + path).setValue(value));
    }

    private DataSnapshot snap(String path) {
        return dbSnapshot("Users/" + uid + "/" + path);
    }

    /**
     * Yields null for a missing node, which the assertNull checks depend on.
     */
    private HashMap<String, Object> read(String path) {
        return dbMap("Users/" + uid + "/" + path);
    }

    private Map<String, Object> awaitNode(String path) {
        // Polls until the node exists and has at least one child, then reads it once more for the
        // result.
        idleUntil(() -> {
            Map<String, Object> m = read(path);
            return m != null && !m.isEmpty();
        });
        return read(path);
    }
}

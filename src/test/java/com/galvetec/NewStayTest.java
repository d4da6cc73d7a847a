/*
 * Robolectric tests that drive a new stay through the app's screens against a database that is
 * seeded fresh for each test. NewStayHome collects the object, room, dates, guest, persons and
 * channel. It hands them through the ExtendedDataHolder singleton to NewStayAmenities, which adds
 * amenity quantities before ActivityStaySummary prices the stay. setUp clears the holder, signs in
 * a verified user, derives the encryption key from the uid and writes the fixtures, and single
 * tests then change one or two database values before opening a screen. The summary tests check
 * totals, VAT, payment lines and discounts against amounts traced from the seeded rates.
 */
package com.galvetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.home.newStayHome.ActivityStaySummary;
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder;
import com.galvetec.activities.home.newStayHome.NewGuestActivity;
import com.galvetec.activities.home.newStayHome.NewStayAmenities;
import com.galvetec.activities.home.newStayHome.NewStayHome;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new stay from NewStayHome through the amenities to the stay summary and its discount. */
public class NewStayTest extends AppTestBase {

    /**
     * Uid of the signed-in test user; every database path written or read here lies under Users/
     * plus this uid.
     */
    private String uid;
    /**
     * Encryption key shared by enc and by the decrypt checks, so values the tests write and values
     * the app saves can both be read back in plain text.
     */
    private String key;
    /**
     * Root of the user's data; seed and the per-test changes write only below it.
     */
    private DatabaseReference user;

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's log lines show up in the
        // test output.
        ShadowLog.stream = System.out;
        // The holder is one process-wide instance, so extras left by an earlier test are cleared
        // here and cannot satisfy this test's assertions.
        ExtendedDataHolder.getInstance().clear();
        uid = verifiedUser("host@example.com", "secret12").getUid();
        // Takes the first 16 characters of the uid, which assumes a uid of at least that length; a
        // shorter one would throw StringIndexOutOfBoundsException before any test runs.
        key = uid.substring(0, 16);
        user = FirebaseDatabase.getInstance().getReference("Users/" + uid);
        // Seeding comes after the key is set, because the fixtures encrypt names and email with
        // it.
        seed();
    }

    /**
     * Encrypts the way the app stores personal fields, so the screens can decrypt the seeded names
     * with the same per-user key.
     */
    private String enc(String s) throws Exception {
        return AESEncryption.encryptString(s, key);
    }

    /** Owner, object with two seasons (sharing 15-06-2030), visitor and city tax, a room with prices, a booking, a block date, amenities and a guest, as the settings screens write them. */
    private void seed() throws Exception {
        // Owner own1 takes a 20% deposit of percentage type due 14 days before arrival and accepts
        // cash only. IncludeVAT is true, so the prices below are gross. Guest g1 is nested here as
        // one of the owner's guests.
        Map<String, Object> owner = map("Name", enc("Olga Owner"), "FirstName", enc("Olga"), "LastName", enc("Owner"),
                "City", "", "ZipCode", "", "PhoneNo", "", "Email", enc("olga@example.com"), "TaxID", "", "CompanyName", "",
                "IncludeLiableTax", "true", "Cash_Bool", "true", "Account_Bool", "false", "Paypal_Bool", "false",
                "invoiceFormat", "", "invoice_index", "", "Current_Invoice_No", "", "Invoice_Year", "",
                "VAT", map("IncludeVAT", "true", "VatID", ""),
                "RequiredDeposite", map("Deposite_Bool", "true", "DepositePaymentDate", "14 days", "DepositePrice", "",
                        "DepositePercentage", "20", "DepositType", "Percentage"),
                "Paypal", map("PayPalAddress", "", "PayPalSurcharging_Bool", "false", "PayPalSurchargingRate_Fixed", "", "PayPalSurchargingRate_Percent", ""),
                "Account_Transfer", map("AccountHolderName", "", "BankName", "", "BIC", "", "IBAN", "", "qrCodeImage", ""),
                "Guest", map("g1", map("GuestKey", "g1", "FirstName", enc("Gina"), "LastName", enc("Guest"), "Salutation", "Mrs")));
        // Each write is awaited, so the data is in place before an activity attaches its
        // listeners.
        await(user.child("OwnerData").child("own1").setValue(owner));
        // The same guest g1 is also stored at the top level, linked to owner own1.
        await(user.child("Guest").child("g1").setValue(map("GuestKey", "g1", "FirstName", enc("Gina"), "LastName", enc("Guest"),
                "Salutation", "Mrs", "OwnerKey", "own1", "City", "", "Country", "", "Email", "", "PhoneNo", "", "State", "", "Street", "", "ZipCode", "", "BirthDate", "")));

        // Object obj1 has room1 and two seasons, Low 01-06..15-06 and High 15-06..30-06, which
        // share 15-06. It has visitor tax of 2.00 per adult and 1.00 per child at 7%, and city tax
        // 5.00 without VAT over at most 10 nights. The summary tests read this city tax as 5% of
        // the taxed base.
        Map<String, Object> object = map("ObjectName", "Seaside", "ObjectImage", "false", "ownerKey", "own1", "ownerName", enc("Olga Owner"),
                "ObjectStreet", "Beach 1", "ObjectZip", "12345", "ObjectCity", "Sandton", "objectPhone", "", "ObjectEmail", "",
                "ObjectFacebookPage", "", "ObjectWebsite", "", "VisitorTaxBool", "true", "CityTaxBool", "true", "CityTaxType", "GROSS",
                "Rooms", map("room1", map("RoomId", "room1", "RoomName", "Room A", "maxOccupancy", "4", "standardMaxOccupancy", "", "image", "false", "Room_location", "1st floor")),
                // the later season was created first, so its push key sorts first
                "Seasons", map("-Ns1", map("SeasonName", "High", "ValidFrom", "15-06-2030", "ValidTo", "30-06-2030", "SeasonPrice", "true"),
                        "-Ns2", map("SeasonName", "Low", "ValidFrom", "01-06-2030", "ValidTo", "15-06-2030", "SeasonPrice", "true")),
                "VisitorTax", map("v1", map("ValidFrom", "01-06-2030", "ValidTo", "30-06-2030", "VisitorTax", "2.00", "VisitorTaxChild", "1.00", "VAT", "7.0")),
                "CityTax", map("c1", map("ValidFrom", "01-06-2030", "ValidTo", "30-06-2030", "CityTax", "5.00", "MaxNoNight", "10", "VAT", "")));
        await(user.child("ObjectDetails").child("obj1").setValue(object));

        // Only Cleaning At End Of Stay and Parking Space are marked "true". They are the two
        // amenity rows the amenities screen is expected to list (see the count of 2 in
        // amenitiesQuantitiesGoToSummary).
        Map<String, Object> charge = new HashMap<>();
        charge.put("Catering", map("BreakFast", "false", "Dinner", "false", "Lunch", "false"));
        charge.put("Cleaning", map("Cleaning At End Of Stay", "true", "Daily Cleaning", "false"));
        charge.put("Extras", map("PayTv", "false"));
        charge.put("Internet", map("Wlan", "false"));
        charge.put("Parking", map("Parking Space", "true"));
        charge.put("Pets", map("Pets Allowed", "false"));
        charge.put("Service packs", map("Linen", "false", "Towels", "false", "Towels And Linen", "false"));
        charge.put("Wellness", map("Pool", "false", "Sauna", "false", "Solarium", "false", "Whirlpool", "false"));
        // Room prices use the object's season push keys: Low 100.00 and High 150.00, both at 7%.
        // Booking b1 (05-06..08-06) drives the overlap refusal, and block date 20-06 drives the
        // blocked-arrival refusal. The extra-person fields are empty, so there is no surcharge
        // until a test sets standardMaxOccupancy and roompriceAdditional.
        Map<String, Object> room = map("RoomName", "Room A", "ObjectKey", "obj1", "OwnerKey", "own1", "maxOccupancy", "4",
                "standardMaxOccupancy", "", "LatestPayment", "7 days", "Room_location", "1st floor", "RoomImage", "false",
                "Seasons", map("-Ns2", map("roomprice", "100.00", "SeasonName", "Low", "ValidFrom", "01-06-2030", "ValidTo", "15-06-2030", "VAT", "7.0", "VATAdditional", "", "roompriceAdditional", ""),
                        "-Ns1", map("roomprice", "150.00", "SeasonName", "High", "ValidFrom", "15-06-2030", "ValidTo", "30-06-2030", "VAT", "7.0", "VATAdditional", "", "roompriceAdditional", "")),
                "Booking_Info", map("b1", map("Arrival_Date", "05-06-2030", "Departure_Date", "08-06-2030", "Booking_Key", "b1")),
                "BlockDates", map("ev1", map("BlockDate", "20-06-2030", "RoomEventId", "ev1")),
                "EquipmentOfRoom", map("ChargeEquipment", charge, "freeEquipment", new HashMap<>(), "KeyHandOnSite", "false"));
        await(user.child("RoomDetails").child("room1").setValue(room));
        // One channel, Direct, which fillStay picks at position 0 and which reaches the holder as
        // channelsForObject.
        await(user.child("ChannelAdministration").child("obj1").child("room1").child("Channels").setValue(
                map("ch1", map("channelName", "Direct", "channelLink", "", "paymentProcess", "false", "confirmation", "true"))));
        // Amenity prices valid through all of 2030 at 19%: parking 10.00 per unit and night,
        // cleaning 30.00 once. They are keyed by the same names as the charged equipment.
        await(user.child("AmentiesData").child("obj1").child("room1").setValue(map("RoomName", "Room A", "roomImage", "false",
                "Equipment", map(
                        "Parking Space", map("ItemName", "Parking Space", "Price", map("p1", map("Price", "10.00", "VAT", "19.0", "ValidFrom", "01-01-2030", "ValidTo", "31-12-2030"))),
                        "Cleaning At End Of Stay", map("ItemName", "Cleaning At End Of Stay", "Price", map("p2", map("Price", "30.00", "VAT", "19.0", "ValidFrom", "01-01-2030", "ValidTo", "31-12-2030")))))));
    }

    /** Taps entry `pos` of the list in the spinner dialog the app has just opened. */
    private static void pickFromLatestDialog(int pos) {
        // Must run right after the click that opened the spinner, because it takes whichever
        // dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.customSpinnerRecycler);
        // A RecyclerView creates view holders only once it is measured and laid out. With no real
        // window, an exact 1000 by 4000 pixel layout binds enough rows for
        // findViewHolderForAdapterPosition. A position past the laid-out rows gives null and the
        // click then throws a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.textSpinner).performClick();
        // Lets the work posted by the click, such as closing the dialog and updating the field,
        // run before the caller goes on.
        idle();
    }

    private NewStayHome openNewStay() {
        // setup runs create, start and resume; the idle afterwards lets the database listeners
        // deliver the seeded data to the screen.
        NewStayHome home = Robolectric.buildActivity(NewStayHome.class, new Intent()).setup().get();
        idle();
        return home;
    }

    /** Picks object, room, guest and 3 persons (1 child) as a user does, and types the dates. */
    private void fillStay(NewStayHome home, String from, String to) {
        // With the default fixtures there is one object and one room, so position 0 selects obj1
        // and then room1.
        home.findViewById(R.id.object).performClick();
        pickFromLatestDialog(0);
        home.findViewById(R.id.room).performClick();
        pickFromLatestDialog(0);
        ((TextView) home.findViewById(R.id.arrivalDate)).setText(Utils.changeDateFormatAppSettings(from));
        ((TextView) home.findViewById(R.id.departureDate)).setText(Utils.changeDateFormatAppSettings(to));
        // The dates above are typed straight into the fields, formatted by the app's own Utils
        // helper, instead of going through a date picker.
        home.findViewById(R.id.selectGuest).performClick();
        pickFromLatestDialog(0);
        // Position 2 of the persons list gives 3 persons and position 1 of the children list gives
        // 1 child, as newStayGoesToAmenities asserts with "3" and "1".
        home.findViewById(R.id.noOfPeople).performClick();
        pickFromLatestDialog(2);
        home.findViewById(R.id.thereOfChildren).performClick();
        pickFromLatestDialog(1);
        home.findViewById(R.id.channelLay).performClick();
        pickFromLatestDialog(0);
    }

    /** A stay 13-06..17-06-2030 across the season boundary goes to the amenities screen with everything in the holder. */
    @Test
    public void newStayGoesToAmenities() throws Exception {
        // A second guest g2 for the owner, so that re-reading the guest list when the object is
        // picked again could change the selection if the screen reset it.
        await(user.child("OwnerData/own1/Guest/g2").setValue(map("GuestKey", "g2", "FirstName", enc("Hugo"), "LastName", enc("GUNTHER"), "Salutation", "Mr")));
        // visitor and city tax change on 15-06 too: each period goes on under its own key
        await(user.child("ObjectDetails/obj1/VisitorTax/v1/ValidTo").setValue("15-06-2030"));
        // v1 now ends on 15-06 and v2 (3.00 per adult, 1.50 per child) starts there. c1 and c2
        // (6.00) split the same way, so the stay 13-06..17-06 crosses a period boundary for every
        // rate.
        await(user.child("ObjectDetails/obj1/VisitorTax/v2").setValue(map("ValidFrom", "15-06-2030", "ValidTo", "30-06-2030", "VisitorTax", "3.00", "VisitorTaxChild", "1.50", "VAT", "7.0")));
        await(user.child("ObjectDetails/obj1/CityTax/c1/ValidTo").setValue("15-06-2030"));
        await(user.child("ObjectDetails/obj1/CityTax/c2").setValue(map("ValidFrom", "15-06-2030", "ValidTo", "30-06-2030", "CityTax", "6.00", "MaxNoNight", "10", "VAT", "")));
        NewStayHome home = openNewStay();
        fillStay(home, "13-06-2030", "17-06-2030");
        // the object picked again re-reads the guests; the guest shown stays the one handed on
        home.findViewById(R.id.object).performClick();
        pickFromLatestDialog(0);
        home.findViewById(R.id.room).performClick();
        pickFromLatestDialog(0);
        home.findViewById(R.id.layout_done).performClick();
        idle();

        // getNextStartedActivity pops started intents in order. The loop discards the others until
        // NewStayAmenities, and null means it was never started.
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(NewStayAmenities.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("NewStayAmenities started", next);
        ExtendedDataHolder h = ExtendedDataHolder.getInstance();
        assertEquals("obj1", h.getExtra("objectKey"));
        assertEquals("room1", h.getExtra("roomKey"));
        assertEquals("own1", h.getExtra("ownerKey"));
        // The holder keeps dates in dd-MM-yyyy form whatever format the fields display.
        assertEquals("13-06-2030", h.getExtra("validFromDate"));
        assertEquals("17-06-2030", h.getExtra("validToDate"));
        assertEquals("3", h.getExtra("noOfPeoples"));
        assertEquals("1", h.getExtra("noOfchildren"));
        assertEquals("Direct", h.getExtra("channelsForObject"));
        assertEquals("g1", ((com.galvetec.models.ownerHost.Guest) h.getExtra("modalGuestDetails")).GuestKey);
        assertEquals("Gina Guest", text(home, R.id.selectGuest));
        // Seasons come in date order, not push-key order. -Ns1 sorts first as a key, yet Low
        // (-Ns2) comes first, because nights 13 and 14 are Low and nights 15 and 16 are High.
        List<FinalSeason> seasons = (List<FinalSeason>) h.getExtra("arrayListSeasonsLiesDates");
        assertEquals(2, seasons.size());
        assertEquals("100.00", seasons.get(0).roomprice);
        assertEquals("-Ns2", seasons.get(0).seasonKey);
        assertEquals("150.00", seasons.get(1).roomprice);
        assertEquals("-Ns1", seasons.get(1).seasonKey);
        // Both visitor tax periods are handed on, v1 before v2, with v2 carrying its own rate of
        // 3.00.
        List<FinalVisitorTax> visitorTaxes = (List<FinalVisitorTax>) h.getExtra("arrayListVisitorTaxLiesDates");
        assertEquals(2, visitorTaxes.size());
        assertEquals("v1", visitorTaxes.get(0).visitorKey);
        assertEquals("3.00", visitorTaxes.get(1).VisitorTax);
        assertEquals("v2", visitorTaxes.get(1).visitorKey);
        // The city tax splits the same way, and c2 covers the second half of the stay.
        List<FinalCityTax> cityTaxes = (List<FinalCityTax>) h.getExtra("arrayListCityTaxLiesDates");
        assertEquals(2, cityTaxes.size());
        assertEquals("c2", cityTaxes.get(1).cityKey);

        // the new-guest field opens the new-guest screen; the guest saved there comes back selected
        home.findViewById(R.id.addNewGuestLay).performClick();
        Intent toGuest = nextStarted(home, NewGuestActivity.class);
        // The singleton's subscription table is set before the new-guest form is built.
        com.galvetec.utils.Singelton.Singleton.getInstance().setSubscriptionTable(
                new com.galvetec.models.subscription.SubscriptionTable("1", "7", "08-01-2030", "", "", "01-01-2030", "Free"));
        NewGuestActivity form = Robolectric.buildActivity(NewGuestActivity.class, toGuest).setup().get();
        idle();
        // Position 1 of the salutation spinner; the form then gets first name, last name and
        // email.
        form.findViewById(R.id.salutationLay).performClick();
        pickFromLatestDialog(1);
        type(form, R.id.firstName, "Nora");
        type(form, R.id.LastName, "Newman");
        type(form, R.id.email, "nora@example.com");
        form.findViewById(R.id.doneLay).performClick();
        // Waits until the alert with the aID520 text is shown, then confirms it, so the form sets
        // its result.
        idleUntil(() -> form.getString(R.string.aID520).equals(lastAlert()));
        lastAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Activities built one by one with Robolectric do not pass results to each other, so the
        // form's result code and intent are handed to the home screen as its activity result.
        shadowOf(home).receiveResult(toGuest, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
        assertEquals("Nora Newman", text(home, R.id.selectGuest));
        home.findViewById(R.id.layout_done).performClick();
        idle();
        // The guest in the holder keeps its last name encrypted; it decrypts to Newman only with
        // the user's key.
        assertEquals("Newman", AESEncryption.decrypt(((com.galvetec.models.ownerHost.Guest) h.getExtra("modalGuestDetails")).LastName, key));
    }

    /** Stay rules: an overlapping stay, a blocked arrival day and dates no season covers are refused. */
    @Test
    public void newStayRefusesOverlapBlockedDayAndGap() {
        // The stay 06-06..10-06 overlaps booking b1 (05-06..08-06) on the nights of 06-06 and
        // 07-06, so the overlap alert aID481 is expected.
        NewStayHome home = openNewStay();
        fillStay(home, "06-06-2030", "10-06-2030");
        home.findViewById(R.id.layout_done).performClick();
        idle();
        assertEquals(home.getString(R.string.aID481), lastAlert());

        ((TextView) home.findViewById(R.id.arrivalDate)).setText(Utils.changeDateFormatAppSettings("20-06-2030"));
        ((TextView) home.findViewById(R.id.departureDate)).setText(Utils.changeDateFormatAppSettings("22-06-2030"));
        // Arrival on 20-06 hits the room's block date, and the alert appends that date to aID480.
        home.findViewById(R.id.layout_done).performClick();
        idle();
        assertEquals(home.getString(R.string.aID480) + " 20-06-2030", lastAlert());

        ((TextView) home.findViewById(R.id.arrivalDate)).setText(Utils.changeDateFormatAppSettings("28-06-2030"));
        ((TextView) home.findViewById(R.id.departureDate)).setText(Utils.changeDateFormatAppSettings("02-07-2030"));
        // The stay 28-06..02-07 runs past 30-06, where both seasons end, so no season covers its
        // last nights and the gap alert aID484 shows.
        home.findViewById(R.id.layout_done).performClick();
        idle();
        assertEquals(home.getString(R.string.aID484), lastAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the gap alert starts ActivitySeasonAndRates; the loop below skips any other
        // started intents to find it.
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(ActivitySeasonAndRates.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("gap dialog opens the seasons screen", next);
    }

    /** Stay rules: a stay running on from High into a season the room has no price for is refused as a gap. */
    @Test
    public void newStayRefusesSeasonWithoutRoomPrice() {
        // Season -Ns3 exists on the object only; room1 has no price under that key. The tax
        // periods are stretched to 10-07 so the stay is fully taxed, which leaves the missing room
        // price as the only gap.
        await(user.child("ObjectDetails/obj1/Seasons/-Ns3").setValue(map("SeasonName", "Late", "ValidFrom", "30-06-2030", "ValidTo", "10-07-2030", "SeasonPrice", "true")));
        await(user.child("ObjectDetails/obj1/VisitorTax/v1/ValidTo").setValue("10-07-2030"));
        await(user.child("ObjectDetails/obj1/CityTax/c1/ValidTo").setValue("10-07-2030"));
        NewStayHome home = openNewStay();
        // The nights 28-06 and 29-06 fall in High, and 30-06 and 01-07 fall in Late, the season
        // without a room price.
        fillStay(home, "28-06-2030", "02-07-2030");
        home.findViewById(R.id.layout_done).performClick();
        idle();
        assertEquals(home.getString(R.string.aID484), lastAlert());
    }

    /** Stay rules: after switching from room A (booked 05-06..08-06) to room B without bookings, B takes 06-06..10-06. */
    @Test
    public void otherRoomWithoutBookingsTakesTheStay() {
        // Room B has prices (90.00 Low, 140.00 High) but no Booking_Info, so 06-06..10-06 overlaps
        // nothing in it.
        await(user.child("ObjectDetails/obj1/Rooms/room2").setValue(map("RoomId", "room2", "RoomName", "Room B", "maxOccupancy", "4", "standardMaxOccupancy", "", "image", "false", "Room_location", "2nd floor")));
        await(user.child("RoomDetails/room2").setValue(map("RoomName", "Room B", "ObjectKey", "obj1", "OwnerKey", "own1", "maxOccupancy", "4",
                "standardMaxOccupancy", "", "LatestPayment", "7 days", "Room_location", "2nd floor", "RoomImage", "false",
                "Seasons", map("-Ns2", map("roomprice", "90.00", "SeasonName", "Low", "ValidFrom", "01-06-2030", "ValidTo", "15-06-2030", "VAT", "7.0", "VATAdditional", "", "roompriceAdditional", ""),
                        "-Ns1", map("roomprice", "140.00", "SeasonName", "High", "ValidFrom", "15-06-2030", "ValidTo", "30-06-2030", "VAT", "7.0", "VATAdditional", "", "roompriceAdditional", "")))));
        NewStayHome home = openNewStay();
        fillStay(home, "06-06-2030", "10-06-2030");
        // room A first, then room B
        int roomB = "Room B".equals(text(home, R.id.room)) ? 0 : 1;
        // The order of rooms in the dialog is not fixed. If position 0 gave Room B, Room A sits at
        // position 1 and is picked here; otherwise Room B sits at position 1. In both cases Room A
        // is selected before the switch.
        if (roomB == 0) {
            home.findViewById(R.id.room).performClick();
            pickFromLatestDialog(1);
        }
        assertEquals("Room A", text(home, R.id.room));
        // Switching to Room B must stop room A's booking b1 from blocking the stay; done then has
        // to reach the amenities screen with room2.
        home.findViewById(R.id.room).performClick();
        pickFromLatestDialog(roomB);
        assertEquals("Room B", text(home, R.id.room));
        home.findViewById(R.id.layout_done).performClick();
        idle();
        nextStarted(home, NewStayAmenities.class);
        assertEquals("room2", ExtendedDataHolder.getInstance().getExtra("roomKey"));
    }

    /** A companion recorded from the stay is saved encrypted under Companions and listed on the stay. */
    @Test
    public void companionIsSavedAndListed() throws Exception {
        NewStayHome home = openNewStay();
        // The add-companion field starts NewGuestActivity; the loop below skips any other started
        // intents.
        home.findViewById(R.id.llAddNewCom).performClick();
        Intent toGuest = shadowOf(home).getNextStartedActivity();
        while (toGuest != null && !toGuest.getComponent().getClassName().equals(NewGuestActivity.class.getName())) {
            toGuest = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(toGuest);
        // These extras make the form insert a companion rather than a guest and tell it that the
        // new-stay screen opened it.
        assertEquals("insertCompanion", toGuest.getStringExtra("typeGuestDatabase"));
        assertEquals("newStayHome", toGuest.getStringExtra("fromScreen"));

        NewGuestActivity guest = Robolectric.buildActivity(NewGuestActivity.class, toGuest).setup().get();
        idle();
        ((TextView) guest.findViewById(R.id.firstName)).setText("Carl");
        ((TextView) guest.findViewById(R.id.LastName)).setText("Companion");
        // Saving runs asynchronously, so the test polls until the Companions node exists in the
        // database.
        guest.findViewById(R.id.doneLay).performClick();
        idleUntil(() -> dbValue("Users/" + uid + "/Companions") != null);
        Map<String, Object> companions = (Map<String, Object>) dbValue("Users/" + uid + "/Companions");
        // Exactly one companion is saved, under a key the test reads back instead of choosing it.
        assertEquals(1, companions.size());
        String companionKey = companions.keySet().iterator().next();
        Map<String, Object> c = (Map<String, Object>) companions.get(companionKey);
        // The stored last name decrypts with the user's key to the typed text, and the next check
        // makes sure it is not stored in plain text.
        assertEquals("Companion", AESEncryption.decrypt((String) c.get("LastName"), key));
        assertTrue(!"Companion".equals(c.get("LastName")));

        // After saving, the form shows the aID1785 message, whose English text is pinned right
        // below.
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(guest.getString(R.string.aID1785), shadowOf(saved).getMessage().toString());
        assertEquals("The companion has been saved.", guest.getString(R.string.aID1785));
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The form's result code after the dialog is confirmed must be 1001 before the home screen
        // receives it.
        assertEquals(1001, shadowOf(guest).getResultCode());
        shadowOf(home).receiveResult(toGuest, shadowOf(guest).getResultCode(), shadowOf(guest).getResultIntent());
        idle();
        RecyclerView list = home.findViewById(R.id.rvCompanions);
        // The home screen lists the returned companion once.
        assertEquals(1, list.getAdapter().getItemCount());

        // Continuing to amenities hands the companion on under listCompanions with the same
        // database key.
        fillStay(home, "13-06-2030", "17-06-2030");
        home.findViewById(R.id.layout_done).performClick();
        idle();
        List<ModalCompanions> handed = (List<ModalCompanions>) ExtendedDataHolder.getInstance().getExtra("listCompanions");
        assertEquals(1, handed.size());
        assertEquals(companionKey, handed.get(0).companionKey);
    }

    /**
     * Like nextOf, but fails with the class name in the message when no such activity was started.
     */
    private static Intent nextStarted(Activity a, Class<?> cls) {
        Intent next = nextOf(a, cls);
        assertNotNull(cls.getSimpleName() + " started", next);
        return next;
    }

    /** Enters the stay details and amenities: the stay 13-06..17-06-2030 for 3 persons (1 child), 2 parking spaces, cleaning at the end. */
    private ActivityStaySummary openSummary() {
        NewStayHome home = openNewStay();
        fillStay(home, "13-06-2030", "17-06-2030");
        home.findViewById(R.id.layout_done).performClick();
        idle();
        // Built from the intent NewStayHome started; the stay data itself travels in the
        // ExtendedDataHolder.
        NewStayAmenities amenities = Robolectric.buildActivity(NewStayAmenities.class, nextStarted(home, NewStayAmenities.class)).setup().get();
        idle();
        // the quantity picker the parking row opens (group 1 = Parking, after Cleaning)
        amenities.showDialogSpinnerSelectQuantity(amenities.getString(R.string.aID745), 1, 0);
        // Position 2 gives quantity 2, so parking costs 2 x 4 nights x 10.00 = 80, which with
        // cleaning 30 makes the 110 at 19%.
        pickFromLatestDialog(2);
        amenities.findViewById(R.id.layout_done).performClick();
        idle();
        ActivityStaySummary summary = Robolectric.buildActivity(ActivityStaySummary.class, nextStarted(amenities, ActivityStaySummary.class)).setup().get();
        idle();
        return summary;
    }

    /**
     * Formats an expected amount the way the screens do: the currency preference, or the aID1552
     * resource when it is empty, through Utils.getCurrencySymbol, so the assertions hold for any
     * currency setting.
     */
    private static String money(Activity a, String amount) {
        String cur = com.galvetec.utils.PrefData.getStringPrefs(a, "app_currency", "");
        if (cur.equals("")) cur = a.getString(R.string.aID1552);
        return Utils.getCurrencySymbol(a, cur, amount);
    }

    /** The chosen amenity quantities reach the summary. */
    @Test
    public void amenitiesQuantitiesGoToSummary() {
        NewStayHome home = openNewStay();
        fillStay(home, "13-06-2030", "17-06-2030");
        home.findViewById(R.id.layout_done).performClick();
        idle();
        NewStayAmenities amenities = Robolectric.buildActivity(NewStayAmenities.class, nextStarted(home, NewStayAmenities.class)).setup().get();
        idle();
        // a price set meanwhile (the gap dialog leads to the amenity prices) rebuilds the list, not adds to it
        await(user.child("AmentiesData/obj1/room1/Equipment/Parking Space/Price/p1/Price").setValue("12.00"));
        idle();
        assertEquals(2, ((RecyclerView) amenities.findViewById(R.id.recycle_view_amenities_main)).getAdapter().getItemCount());
        amenities.showDialogSpinnerSelectQuantity(amenities.getString(R.string.aID745), 1, 0);
        pickFromLatestDialog(2);
        amenities.findViewById(R.id.layout_done).performClick();
        idle();
        nextStarted(amenities, ActivityStaySummary.class);
        List<ModalNewStayChild> chosen = (List<ModalNewStayChild>) ExtendedDataHolder.getInstance().getExtra("arrayListNewStayAmenties");
        Map<String, String> factors = new HashMap<>();
        // Maps each amenity name to the factor of its first sub-row; cleaning at the end of the
        // stay keeps factor 1.
        for (ModalNewStayChild c : chosen) factors.put(c.getChildName(), c.getArrayListSubchild().get(0).getFactor());
        assertEquals("2", factors.get("Parking Space"));
        assertEquals("1", factors.get("Cleaning At End Of Stay"));
        // Four nights, from the 13th to the 17th.
        assertEquals("4", ExtendedDataHolder.getInstance().getExtra("noOfNightsStay"));
        assertEquals("g1", ExtendedDataHolder.getInstance().getExtra("guestKey"));
    }

    /**
     * Prices from the stored rates, gross prices (IncludeVAT true):
     * room 2 nights x 100 (Low) + 2 nights x 150 (High) = 500 at 7%; parking 2 x 4 nights x 10 = 80 and cleaning 30 at 19%;
     * city tax 5% of (500/4 per night x 4 + 30) = 26.50 without VAT; visitor tax 2 adults x 4 x 2.00 = 16 and
     * 1 child x 4 x 1.00 = 4 at 7%. Total 656.50; deposit 20% = 131.30 due 14 days before arrival, rest 525.20 due 7 days before.
     */
    @Test
    public void summaryComputesPricesTaxesAndPayments() {
        ActivityStaySummary s = openSummary();
        // The net price divides each gross part by its VAT rate: 500/1.07 = 467.29, 110/1.19 =
        // 92.44, city tax 26.50 unchanged and 20/1.07 = 18.69, about 604.92. The VAT is 656.50 -
        // 604.92 = 51.58.
        double net = 500 / 1.07 + 110 / 1.19 + 26.5 + 20 / 1.07;
        assertEquals(money(s, "656.5"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(money(s, String.format(java.util.Locale.US, "%.2f", net)), ((TextView) s.findViewById(R.id.tv_net_price)).getText().toString());
        assertEquals(money(s, String.format(java.util.Locale.US, "%.2f", 656.5 - net)), ((TextView) s.findViewById(R.id.tv_total_vat)).getText().toString());
        String vatRates = texts(s.findViewById(R.id.layout_vat_pers));
        String vatAmounts = texts(s.findViewById(R.id.layout_vat_prices));
        assertTrue(vatRates, vatRates.contains("7.0%") && vatRates.contains("19.0%"));
        // 7% covers room and visitor tax: 520 - 520/1.07 = 34.02. 19% covers the amenities: 110 -
        // 92.44 = 17.56. The city tax has no VAT rate of its own.
        assertTrue(vatAmounts, vatAmounts.contains(money(s, "34.02")) && vatAmounts.contains(money(s, "17.56")));
        assertEquals("4", ((TextView) s.findViewById(R.id.tv_TotalNights)).getText().toString());
        String deposit = ((TextView) s.findViewById(R.id.tv_payment_cashdeposit)).getText().toString();
        String rest = ((TextView) s.findViewById(R.id.tv_payment_cash)).getText().toString();
        // Deposit 20% of 656.50 = 131.30, due 14 days before the 13-06 arrival, which is 30-05.
        // The rest, 525.20, is due by the room's LatestPayment of 7 days, which is 06-06.
        assertTrue(deposit, deposit.startsWith(money(s, "131.3")) && deposit.endsWith("30-05-2030"));
        assertTrue(rest, rest.startsWith(money(s, "525.2")) && rest.endsWith("06-06-2030"));
    }

    /** A 20% deposit due 7 days before arrival, like the rest, folds into one line of 131.30 + 525.20 = 656.50. */
    @Test
    public void depositDueWithRestFoldsIntoOneLine() {
        // With the deposit also due 7 days ahead, both payments share 06-06, so the rest line
        // carries the full 656.50 and the deposit line is hidden.
        await(user.child("OwnerData/own1/RequiredDeposite/DepositePaymentDate").setValue("7 days"));
        ActivityStaySummary s = openSummary();
        String rest = ((TextView) s.findViewById(R.id.tv_payment_cash)).getText().toString();
        assertTrue(rest, rest.startsWith(money(s, "656.5")) && rest.endsWith("06-06-2030"));
        assertEquals(View.GONE, s.findViewById(R.id.tv_payment_cashdeposit).getVisibility());
    }

    /** A fixed price of 1000 kept from an earlier fixed deposit plays no part in the 20% deposit: 131.30 and 525.20 as above. */
    @Test
    public void percentageDepositIgnoresKeptFixedPrice() {
        // DepositType stays Percentage, so the 1000 must not change the 131.30 and 525.20 split.
        await(user.child("OwnerData/own1/RequiredDeposite/DepositePrice").setValue("1000"));
        ActivityStaySummary s = openSummary();
        String deposit = ((TextView) s.findViewById(R.id.tv_payment_cashdeposit)).getText().toString();
        String rest = ((TextView) s.findViewById(R.id.tv_payment_cash)).getText().toString();
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_payment_cashdeposit).getVisibility());
        assertTrue(deposit, deposit.startsWith(money(s, "131.3")) && deposit.endsWith("30-05-2030"));
        assertTrue(rest, rest.startsWith(money(s, "525.2")) && rest.endsWith("06-06-2030"));
    }

    /**
     * The seasonal extra-person price through the summary to the confirmation letter: 3 persons in a room for 2 add 1 x 2 nights x 20.00 (Low)
     * and 1 x 2 x 30.00 (High) = 100 to the room; city tax 5% of (600 / 4 x 4 + 30) = 31.50. Total 761.50; the letter
     * prices the extra person's rows at the extra-person price.
     */
    @Test
    public void extraPersonPriceReachesSummaryAndLetter() {
        // With a standard occupancy of 2, the third person is charged the season's extra price: 2
        // nights x 20.00 + 2 x 30.00 = 100, so the room comes to 600.
        await(user.child("RoomDetails/room1/standardMaxOccupancy").setValue("2"));
        await(user.child("RoomDetails/room1/Seasons/-Ns2/roompriceAdditional").setValue("20.00"));
        await(user.child("RoomDetails/room1/Seasons/-Ns1/roompriceAdditional").setValue("30.00"));
        // Sets the owner's invoice number and street before the booking is finalized and the
        // letter is built.
        await(user.child("OwnerData/own1").updateChildren(map("Current_Invoice_No", "000041", "Street", "")));
        com.galvetec.utils.Singelton.Singleton.getInstance().setSubscriptionTable(
                new com.galvetec.models.subscription.SubscriptionTable("1", "7", "08-01-2030", "", "", "01-01-2030", "Free"));
        // Grants the storage permissions so permission checks in the finalize step pass without a
        // prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityStaySummary s = openSummary();
        assertEquals(money(s, "761.5"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());
        s.findViewById(R.id.layout_done).performClick();
        idle();
        Activity f = Robolectric.buildActivity(com.galvetec.activities.home.newStayHome.NewStayFinalizeReservation.class,
                nextStarted(s, com.galvetec.activities.home.newStayHome.NewStayFinalizeReservation.class)).setup().get();
        idle();
        f.findViewById(R.id.layout_proceed).performClick();
        // Proceeding saves the booking asynchronously. The test waits for BookingInfoTable, then
        // for the WebView to receive the letter's HTML.
        idleUntil(() -> dbValue("Users/" + uid + "/BookingInfoTable") != null);
        android.webkit.WebView web = f.findViewById(R.id.wv);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String cell = "</td><td class=\"right\">";
        // The High row for the extra person shows 2.0 nights at 30.00, totalling 60.00, the
        // extra-person price and not the 150.00 room price.
        assertTrue(html, html.contains("<td>High</td><td>15-06-2030 - 17-06-2030</td><td class=\"right\">2.0" + cell + money(f, "30.00") + cell + money(f, "60.00") + "</td>"));

        // reopened from the search results, the saved stay costs the same again: the extra person's rows are no second room price
        com.galvetec.activities.home.editSearchHome.EditSearchHome search = Robolectric.buildActivity(com.galvetec.activities.home.editSearchHome.EditSearchHome.class).setup().get();
        ((TextView) search.findViewById(R.id.edt_search)).setText("*");
        // The search text "*" is expected to list the booking just saved; awaitNext waits for the
        // results screen to start.
        search.findViewById(R.id.layout_search).performClick();
        com.galvetec.activities.home.editSearchHome.ActivitySearchResult results = Robolectric.buildActivity(com.galvetec.activities.home.editSearchHome.ActivitySearchResult.class,
                awaitNext(search, com.galvetec.activities.home.editSearchHome.ActivitySearchResult.class)).setup().get();
        // Opens the summary for the first result's first row; the same 761.50 shows that the saved
        // extra-person rows are not priced again as a room.
        results.startNewStaySummary(0, 0);
        ActivityStaySummary reopened = Robolectric.buildActivity(ActivityStaySummary.class, awaitNext(results, ActivityStaySummary.class)).setup().get();
        idle();
        assertEquals(money(reopened, "761.5"), ((TextView) reopened.findViewById(R.id.tv_total_price)).getText().toString());
    }

    /**
     * A room discount covers the room with its extra-person charge, once: 150.00 off the 600 (more than the 100 the
     * extra person adds) leaves 450, city tax 5% of (450 + 30) = 24, total 604; 10% instead takes 60.00 off the room,
     * city tax 5% of (540 + 30) = 28.50, total 698.50.
     */
    @Test
    public void roomDiscountCoversExtraPersonOnce() {
        await(user.child("RoomDetails/room1/standardMaxOccupancy").setValue("2"));
        await(user.child("RoomDetails/room1/Seasons/-Ns2/roompriceAdditional").setValue("20.00"));
        await(user.child("RoomDetails/room1/Seasons/-Ns1/roompriceAdditional").setValue("30.00"));
        ActivityStaySummary s = openSummary();
        // Row 0 of group 0 is the room line; a fixed 150 off the 600 gives 450.
        View v = openRowDiscount(s, 0, 0).requireView();
        v.findViewById(R.id.radiobtnFixedDis).performClick();
        ((TextView) v.findViewById(R.id.editPrice)).setText("150");
        v.findViewById(R.id.llDonelay).performClick();
        idle();
        // The city tax is 5% of (450 + 30) = 24.00, and the total is 450 + 110 + 24 + 20 = 604.
        assertEquals(money(s, "604"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());

        // The heading's 10% (position 9 of the percentage list) is taken on the full 600 and
        // replaces the fixed 150. That gives 540, city tax 28.50 and a total of 698.50, not a
        // further cut from 450.
        v = openRoomDiscount(s).requireView();
        v.findViewById(R.id.radioBtnPrecentageDis).performClick();
        v.findViewById(R.id.tvPercentageDiscount).performClick();
        pickFromLatestDialog(9);
        v.findViewById(R.id.llDonelay).performClick();
        idle();
        assertEquals(money(s, "698.5"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());
        // the room line's discount, as its row, the saved booking and the letter show it
        ModalNewStayChild room = ((List<com.galvetec.models.newStay.newStaySummary.ModalNewStayParent>) org.robolectric.util.ReflectionHelpers.getField(s, "newStayParentArrayList")).get(0).getArrayListChildData().get(0);
        assertEquals(60f, Float.parseFloat(room.getDiscountAmountTotal()), 0.001f);
    }

    /**
     * Collects the text of every TextView under a view depth-first, each followed by '|', so a
     * rate or amount can be found anywhere in a layout.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    private static androidx.fragment.app.DialogFragment openRoomDiscount(ActivityStaySummary s) {
        RecyclerView rv = s.findViewById(R.id.recycle_all_details);
        // The summary list is laid out 8000 pixels tall so the room heading's view holder exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        // the room heading's own discount button
        ((View) org.robolectric.util.ReflectionHelpers.getField(rv.findViewHolderForAdapterPosition(0), "tvDiscount")).performClick();
        idle();
        // The discount dialog is found by its fragment tag, so the test fails here if the click
        // opened nothing.
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) s.getSupportFragmentManager().findFragmentByTag("DialogDiscount");
        assertNotNull(d);
        return d;
    }

    /** The discount button of one summary row (parent row, row inside it). */
    private static androidx.fragment.app.DialogFragment openRowDiscount(ActivityStaySummary s, int parentPos, int childPos) {
        RecyclerView rv = s.findViewById(R.id.recycle_all_details);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        // Each summary group holds its own RecyclerView of rows, which needs its own measure and
        // layout before its row holders exist.
        RecyclerView rows = (RecyclerView) org.robolectric.util.ReflectionHelpers.getField(rv.findViewHolderForAdapterPosition(parentPos), "recycle_child_newStaySummary");
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        ((View) org.robolectric.util.ReflectionHelpers.getField(rows.findViewHolderForAdapterPosition(childPos), "tvDiscount")).performClick();
        idle();
        // Returns the dialog by its tag; the callers go on to use its view.
        return (androidx.fragment.app.DialogFragment) s.getSupportFragmentManager().findFragmentByTag("DialogDiscount");
    }

    /**
     * A fixed discount of 50.00 (7% VAT) and then 20% on the room lower the totals; the city tax, a share of the
     * room price over at most 2 nights, follows and keeps its night limit: 5% of (500 / 4 x 2 + 30) = 14.00, then
     * 5% of (450 / 4 x 2 + 30) = 12.75, then 5% of (400 / 4 x 2 + 30) = 11.50.
     */
    @Test
    public void discountChangesTotals() {
        // The city tax base now counts at most 2 nights: 5% of (500/4 x 2 + 30) = 14.00, so the
        // total is 500 + 110 + 14 + 20 = 644.
        await(user.child("ObjectDetails/obj1/CityTax/c1/MaxNoNight").setValue("2"));
        ActivityStaySummary s = openSummary();
        assertEquals(money(s, "644"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());
        // the room line's own discount button, as the heading's
        androidx.fragment.app.DialogFragment d = openRowDiscount(s, 0, 0);
        View v = d.requireView();
        v.findViewById(R.id.radiobtnFixedDis).performClick();
        ((TextView) v.findViewById(R.id.editPrice)).setText("50");
        v.findViewById(R.id.llDonelay).performClick();
        idle();
        // The net price before any discount, the same sum as in the summary test but with city tax
        // 14.00.
        double net = 500 / 1.07 + 110 / 1.19 + 14 + 20 / 1.07;
        // 50 off the room gives 450, and the city tax becomes 5% of (225 + 30) = 12.75. The net
        // falls by 50/1.07 plus the 1.25 drop in city tax.
        assertEquals(money(s, "592.75"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(money(s, String.format(java.util.Locale.US, "%.2f", net - 50 / 1.07 - 1.25)), ((TextView) s.findViewById(R.id.tv_net_price)).getText().toString());

        // The heading's 20% (position 19) replaces the fixed 50: the room becomes 400, the city
        // tax 5% of (200 + 30) = 11.50, and the total 541.50.
        d = openRoomDiscount(s);
        v = d.requireView();
        v.findViewById(R.id.radioBtnPrecentageDis).performClick();
        v.findViewById(R.id.tvPercentageDiscount).performClick();
        pickFromLatestDialog(19);
        v.findViewById(R.id.llDonelay).performClick();
        idle();
        assertEquals(money(s, "541.5"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(money(s, String.format(java.util.Locale.US, "%.2f", net - 100 / 1.07 - 2.5)), ((TextView) s.findViewById(R.id.tv_net_price)).getText().toString());

        // 10.00 off the parking row at a 0% discount VAT rate: all of it comes off the net, none off the VAT
        v = openRowDiscount(s, 1, 1).requireView();
        // Row 1 of group 1 is parking, and position 0 of the VAT list is the 0% rate. The total
        // drops by 10 to 531.50, while the city tax stays 11.50, since parking is not in its base.
        v.findViewById(R.id.radiobtnFixedDis).performClick();
        ((TextView) v.findViewById(R.id.editPrice)).setText("10");
        v.findViewById(R.id.tvVatDiscount).performClick();
        pickFromLatestDialog(0);
        v.findViewById(R.id.llDonelay).performClick();
        idle();
        assertEquals(money(s, "531.5"), ((TextView) s.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(money(s, String.format(java.util.Locale.US, "%.2f", net - 100 / 1.07 - 12.5)), ((TextView) s.findViewById(R.id.tv_net_price)).getText().toString());
    }

    /** A fixed discount of only a decimal separator is refused like an empty one, and the summary stays open; turning the screen closes the dialog. */
    @Test
    public void discountOfOnlyASeparatorIsRefused() {
        ActivityStaySummary s = openSummary();
        View v = openRowDiscount(s, 0, 0).requireView();
        v.findViewById(R.id.radiobtnFixedDis).performClick();
        ((TextView) v.findViewById(R.id.editPrice)).setText(".");
        // A fixed discount of "." is refused with the aID2010 toast, and the summary stays open.
        v.findViewById(R.id.llDonelay).performClick();
        idle();
        assertEquals(s.getString(R.string.aID2010), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // turned while the dialog shows, the summary is made again without it
        org.robolectric.android.controller.ActivityController<ActivityStaySummary> turned = Robolectric.buildActivity(ActivityStaySummary.class, s.getIntent()).setup();
        idle();
        // A second summary built from the same intent opens a row's discount dialog and is then
        // recreated, as on a screen rotation; the recreated activity must hold no DialogDiscount
        // fragment.
        openRowDiscount(turned.get(), 0, 0);
        turned.recreate();
        idle();
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("DialogDiscount"));
    }
}

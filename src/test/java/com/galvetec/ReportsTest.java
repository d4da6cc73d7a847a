/*
 * Robolectric tests seed a signed-in user's Firebase data in the shapes the app writes, open
 * report and administration screens, and check both what those screens compute and what they
 * export. Exports are followed end to end: the WebView's page-load callbacks are fired, the looper
 * clock is advanced past the render delay, and the mail that reaches the backend's numbered outbox
 * folders is read back with its CSV and PDF attachments. Personal fields are encrypted with the
 * first 16 characters of the user id, both when seeding and when decrypting results. Private
 * fields of activities and adapter view holders are reached by reflection and by binding
 * RecyclerView rows by hand, so the computed lists can be inspected directly.
 */
package com.galvetec;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes;
import com.galvetec.activities.settings.fellowtravellers.ActivityFellowTraveller;
import com.galvetec.activities.settings.financialReport.IndividualFinancalReportActivity;
import com.galvetec.activities.settings.guestAdministrationSetting.GuestAdministration;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.bookingTypes.FinalBookingInfo;
import com.galvetec.models.bookingTypes.RoomInfo;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.fellowtraveller.ModalChildFellowTraveller;
import com.galvetec.models.fellowtraveller.ModalFellowTravellerDetails;
import com.galvetec.models.fellowtraveller.ModalParentFellowTraveller;
import com.galvetec.models.individualFinancialReport.ModalFinancialOwner;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.AppConstants;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking lists and their e-mailed exports, guest CSV export/import, financial and fellow-traveller reports. */
public class ReportsTest extends AppTestBase {

    /**
     * key is the AES key used for every encrypted field; values the app stores are decrypted with
     * it in the assertions, so seeds must use the same key to be readable by the app.
     */
    private String uid, key;
    private DatabaseReference db;

    /**
     * Runs before each test: signs a verified user in, derives the key and the user's root
     * reference, and resets shared state.
     */
    @Before
    public void signIn() {
        uid = verifiedUser("host@example.com", "secret12").getUid();
        // substring throws if the uid were shorter than 16 characters.
        key = uid.substring(0, 16);
        db = FirebaseDatabase.getInstance().getReference("Users/" + uid);
        // The Singleton outlives a single test, so the help-file model is replaced and the
        // subscription cleared to keep state from an earlier test out of this one.
        Singleton.getInstance().setModalHelpFiles(new com.galvetec.models.ModalHelpFiles());
        Singleton.getInstance().setSubscriptionTable(null);
        // Storage permissions let exports write their CSV and PDF files without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---------------------------------------------------------------- seeding in the app's shapes

    private String enc(String s) {
        // Wraps the checked exception so seeding helpers can call enc inline inside map literals.
        try {
            return AESEncryption.encryptString(s, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Paths are relative to the user's node; await blocks until the write completes, so the next
     * screen opened sees it.
     */
    private void set(String path, Object value) {
        await(db.child(path).setValue(value));
    }

    private Map<String, Object> guestMap(String first, String last) {
        Map<String, Object> g = new HashMap<>();
        g.put("Salutation", "Mr");
        g.put("Title", "");
        g.put("FirstName", enc(first));
        g.put("LastName", enc(last));
        g.put("Street", enc("Main St 1"));
        g.put("ZipCode", enc("12345"));
        g.put("City", enc("Berlin"));
        g.put("State", enc(""));
        g.put("Country", enc("Germany"));
        g.put("PhoneNo", enc("+49-4651888"));
        g.put("Email", enc(first.toLowerCase() + "@guest.example"));
        g.put("OwnerKey", "-O1");
        g.put("OwnerName", enc("Olga Owner"));
        return g;
    }

    /** Owner -O1 with object -OB1 "Seaview" and room -R1 "Room A", as the settings screens write them. */
    private void seedOwnerObjectRoom() {
        // Owner -O1 with a plain display name and a current invoice number alongside its encrypted
        // name parts.
        Map<String, Object> owner = new HashMap<>();
        owner.put("FirstName", enc("Olga"));
        owner.put("LastName", enc("Owner"));
        owner.put("Name", "Olga Owner");
        owner.put("Current_Invoice_No", "000010");
        set("OwnerData/-O1", owner);
        Map<String, Object> room = new HashMap<>();
        room.put("RoomId", "-R1");
        room.put("RoomName", "Room A");
        room.put("RoomImage", "");
        Map<String, Object> object = new HashMap<>();
        object.put("ObjectName", "Seaview");
        object.put("ObjectStreet", "Beach 2");
        object.put("ObjectZip", "23456");
        object.put("ObjectCity", "Kiel");
        object.put("ObjectImage", "");
        object.put("ownerKey", "-O1");
        object.put("ownerName", "Olga Owner");
        // The room sits under the object's Rooms map keyed by its id, in a mutable HashMap wrapped
        // around the immutable Map.of.
        object.put("Rooms", new HashMap<>(Map.of("-R1", room)));
        set("ObjectDetails/-OB1", object);
        // RoomDetails repeats the room's fields and adds the check-in and check-out times.
        Map<String, Object> roomDetails = new HashMap<>(room);
        roomDetails.put("EarlierCheckIn", "15:00");
        roomDetails.put("EarlierCheckOut", "10:00");
        set("RoomDetails/-R1", roomDetails);
    }

    /**
     * One booking in the shapes NewStayFinalizeReservation writes: BookingInfoTable (full), BookingInfo (compact),
     * ObjectDetails/<obj>/Booking_Info/<room>/<b> (object copy).
     */
    private Map<String, Object> seedBooking(String bookingKey, String invoice, int arrival, int departure, String status,
                                            String first, List<Object> roomRates, Map<String, Object> amenities,
                                            Map<String, Object> vat, String net, String total) {
        // arrival and departure are day offsets from today passed to day(); the night count is
        // their difference, e.g. 10 and 13 give "3".
        Map<String, Object> guest = guestMap(first, "Guest");
        Map<String, Object> full = new HashMap<>();
        full.put("Arrival_Date", day(arrival));
        full.put("Departure_Date", day(departure));
        full.put("Booking_Date", Utils.getCurrentDatePolicy());
        full.put("Change_Date", "");
        // A "Cancel" status stamps a cancellation date and leaves the confirmation date empty; any
        // other status does the reverse.
        full.put("Cancelation_Date", status.equals("Cancel") ? Utils.getCurrentDatePolicy() : "");
        full.put("Confirmation_Date", status.equals("Cancel") ? "" : Utils.getCurrentDatePolicy());
        full.put("Mail_Sent_On", Utils.getCurrentDatePolicy());
        full.put("Business_Travel", "false");
        full.put("Channel", "");
        full.put("channelId", "");
        full.put("Channel_Ref_code", "");
        full.put("TIDS_code", "");
        full.put("FirstName", enc(first));
        full.put("LastName", enc("Guest"));
        full.put("Salutation", "Mr");
        full.put("Guest_Info", "-G" + bookingKey);
        full.put("Invoice_Number", invoice);
        full.put("Net_Bill", net);
        full.put("Total_Bill", total);
        full.put("Num_Of_Child", "0");
        full.put("Num_Of_Night", String.valueOf(departure - arrival));
        full.put("Num_Of_Person", "2");
        full.put("Object_Info", "-OB1");
        full.put("Owner_Info", "-O1");
        full.put("Room_Info", "-R1");
        full.put("Room_EventID", "ev" + bookingKey);
        full.put("Status", status);
        full.put("VAT_Check", "true");
        full.put("ExternalUID", "");
        // The booking's breakfast count is "2" when amenity details are given and "0" otherwise;
        // Pool is always "false".
        full.put("Amenities", new HashMap<>(Map.of("BreakFast", amenities.isEmpty() ? "0" : "2", "Pool", "false")));
        // The detail map is stored only when non-empty, under the key spelled Amenties_Detail as
        // the app reads it.
        if (!amenities.isEmpty()) full.put("Amenties_Detail", amenities);
        full.put("Roomrate_Detail", roomRates);
        full.put("VAT_Detail", vat);
        full.put("Guest_Detail", guest);
        full.put("Owner_Detail", new HashMap<>(Map.of("Name", "Olga Owner", "Current_Invoice_No", invoice)));
        full.put("Object_Detail", new HashMap<>(Map.of("ObjectName", "Seaview", "ObjectStreet", "Beach 2", "ObjectZip", "23456", "ObjectCity", "Kiel")));
        full.put("Room_Detail", new HashMap<>(Map.of("RoomName", "Room A", "RoomImage", "")));
        set("BookingInfoTable/" + bookingKey, full);

        // The compact BookingInfo entry copies fourteen fields of the full record and adds its own
        // Booking_Key.
        Map<String, Object> compact = new HashMap<>();
        for (String k : Arrays.asList("Arrival_Date", "Departure_Date", "Invoice_Number", "Guest_Info", "FirstName", "LastName",
                "Status", "Room_EventID", "Room_Info", "Salutation", "Object_Info", "Owner_Info", "Num_Of_Person", "Booking_Date"))
            compact.put(k, full.get(k));
        compact.put("Booking_Key", bookingKey);
        set("BookingInfo/" + bookingKey, compact);

        // The object's copy always starts with no breakfast; tests that need booked amenities
        // overwrite Amenities_Info afterwards.
        Map<String, Object> copy = new HashMap<>();
        copy.put("Amenities_Info", new HashMap<>(Map.of("BreakFast", "0", "Pool", "false")));
        copy.put("Guest_Info", guest);
        for (String k : Arrays.asList("Arrival_Date", "Departure_Date", "Cancelation_Date", "Change_Date", "Confirmation_Date",
                "Invoice_Number", "Num_Of_Person", "Room_Info", "Status", "Room_EventID"))
            copy.put(k, full.get(k));
        copy.put("Booking_Key", bookingKey);
        set("ObjectDetails/-OB1/Booking_Info/-R1/RoomName", "Room A");
        set("ObjectDetails/-OB1/Booking_Info/-R1/RoomImage", "");
        set("ObjectDetails/-OB1/Booking_Info/-R1/" + bookingKey, copy);
        // Returns the full record, though the callers here ignore it.
        return full;
    }

    /**
     * Seeds a standard booking: one rate of 100 net and 119 gross at 19% VAT, no amenities, a VAT
     * map of 19.0 under "19,0", net 100 and total 119.
     */
    private Map<String, Object> simpleBooking(String bookingKey, String invoice, int arrival, int departure, String status) {
        return seedBooking(bookingKey, invoice, arrival, departure, status, "Gina",
                new ArrayList<>(List.of(rate("100", "119", "19.0"))), new HashMap<>(),
                new HashMap<>(Map.of("19,0", "19.0")), "100", "119");
    }

    /**
     * Each rate's season runs from 30 days ago to 60 days ahead, which covers every booking offset
     * the tests use (from -20 to 52); price equals the net amount.
     */
    private static Map<String, Object> rate(String net, String cost, String vat) {
        Map<String, Object> m = new HashMap<>();
        m.put("NET_Amount", net);
        m.put("cost", cost);
        m.put("VAT%", vat);
        m.put("season", "Summer");
        m.put("seasonKey", "-S1");
        m.put("price", net);
        m.put("from", day(-30));
        m.put("to", day(60));
        return m;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, and any
     * failure, including a misspelt name, becomes a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Framework and AppCompat alert dialogs expose their message differently, so each is read its
     * own way; any other dialog falls back to toString, which never equals a resource string.
     */
    private static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            android.widget.TextView tv = d.findViewById(android.R.id.message);
            return String.valueOf(tv.getText());
        }
        return d.toString();
    }

    /**
     * Waits until the newest dialog's text equals the given text exactly, not just contains it.
     */
    private static void awaitDialog(String text) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && latestDialogText().equals(text));
    }

    private static File latestOutbox() {
        // Only folders with all-digit names count as mails; the newest is chosen by numeric value,
        // so "10" beats "9" where a string comparison would not. With no such folders the result
        // is null.
        File[] folders = new File(backendDir, "outbox").listFiles((dir, name) -> name.matches("\\d+"));
        assertNotNull(folders);
        File latest = null;
        for (File f : folders) {
            if (latest == null || Integer.parseInt(f.getName()) > Integer.parseInt(latest.getName())) latest = f;
        }
        return latest;
    }

    /** Taps the export button; the WebView loads the report, the 3 s render delay passes and the mail reaches the backend. */
    private static void exportAndWait(android.app.Activity activity) {
        // Uses the screen's export-all button; room-level exports pass their own button to the
        // two-argument form.
        exportAndWait(activity, activity.findViewById(R.id.layout_export_all));
    }

    /** The export button of room row roomPos of the first owner's first object, in a report's nested lists. */
    private static android.view.View roomExport(android.app.Activity activity, int listId, int roomPos) {
        // Walks owner row 0, then its object list row 0, then room row roomPos, binding each level
        // by hand, and returns that room's export button.
        android.view.View object = bind(bind(activity.findViewById(listId), 0).findViewById(R.id.recycle_view_object), 0);
        return bind(object.findViewById(R.id.recycle_view_rooms), roomPos).findViewById(R.id.layout_export_room);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static android.view.View bind(android.view.View list, int pos) {
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(pos));
        rv.getAdapter().bindViewHolder(h, pos);
        return h.itemView;
    }

    private static void exportAndWait(android.app.Activity activity, android.view.View button) {
        // Robolectric's WebView does not report page loads by itself, so the client's success
        // callbacks are fired first, before the export is started.
        shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).performSuccessfulPageLoadClientCallbacks();
        // The outbox count taken before the click is what the wait compares against; a mail
        // already present would otherwise satisfy it at once.
        int before = outboxCount();
        button.performClick();
        idleUntil(() -> {
            // Each poll advances the main looper's clock by 500 ms, so a three-second render delay
            // is passed after about six polls.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return outboxCount() > before;
        });
        // A final idle lets follow-up work such as the confirmation dialog run after the mail has
        // arrived.
        idle();
    }

    // ---------------------------------------------------------------- Booking lists by type (and e-mailing them)

    private ActivityBookingTypes openList(int typeRes) {
        // The list type is passed as the localized label text of the resource, not as the resource
        // id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBookingTypes.class);
        intent.putExtra("bookingType", RuntimeEnvironment.getApplication().getString(typeRes));
        ActivityBookingTypes activity = Robolectric.buildActivity(ActivityBookingTypes.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> listedInvoices(ActivityBookingTypes activity) {
        List<String> invoices = new ArrayList<>();
        // Reads the screen's private list and flattens object, room and booking levels; rooms
        // whose booking list is null are skipped.
        ArrayList<FinalBookingInfo> objects = field(activity, "finalBookingInfoArrayList");
        for (FinalBookingInfo o : objects)
            for (RoomInfo r : o.getRoomInfoArrayList())
                if (r.getRoombookingInfoArrayList() != null)
                    for (RoombookingInfo b : r.getRoombookingInfoArrayList()) invoices.add(b.getInvoice_Number());
        return invoices;
    }

    @Test
    public void eachBookingTypeListsItsBookings_andExportMailsPdfAndCsv() {
        seedOwnerObjectRoom();
        // Offsets from today give one booking per list: -B1 future, -B2 past, -B3 arriving today,
        // -B4 departing today, -B5 staying over today, -B6 and -B7 cancelled in the past and
        // future.
        simpleBooking("-B1", "F-FUT", 10, 13, "Confirmed");
        // amenities with a quantity are stored as their count
        set("ObjectDetails/-OB1/Booking_Info/-R1/-B1/Amenities_Info", map("BreakFast", "2", "Parking Space", "1", "Lunch", "0", "Pool", "false"));
        simpleBooking("-B2", "F-PAST", -10, -7, "Confirmed");
        simpleBooking("-B3", "F-ARR", 0, 2, "Confirmed");
        simpleBooking("-B4", "F-DEP", -3, 0, "Edited");
        simpleBooking("-B5", "F-STAY", -1, 1, "Confirmed");
        simpleBooking("-B6", "F-PCAN", -20, -18, "Cancel");
        simpleBooking("-B7", "F-FCAN", 20, 22, "Cancel");
        // rebooked for the same dates and cancelled again; the cancel chain stamps Change_Date in the object's copy
        simpleBooking("-B8", "F-FCAN2", 20, 22, "Cancel");
        set("ObjectDetails/-OB1/Booking_Info/-R1/-B8/Change_Date", Utils.getCurrentDatePolicy());

        // Each list type must show exactly its own booking, in the order given.
        assertEquals(List.of("F-FUT"), listedInvoices(openList(R.string.aID540)));
        assertEquals(List.of("F-PAST"), listedInvoices(openList(R.string.aID541)));
        assertEquals(List.of("F-ARR"), listedInvoices(openList(R.string.aID542)));
        assertEquals(List.of("F-DEP"), listedInvoices(openList(R.string.aID545)));
        assertEquals(List.of("F-PCAN"), listedInvoices(openList(R.string.aID543)));
        // Both future cancellations are listed, including -B8 whose object copy carries a change
        // date.
        assertEquals(List.of("F-FCAN", "F-FCAN2"), listedInvoices(openList(R.string.aID544)));
        // The stay-over list holds -B5 (yesterday to tomorrow) and -B3 (today to day 2), but not
        // -B4, which leaves today.
        assertEquals(List.of("F-STAY", "F-ARR"), listedInvoices(openList(R.string.aID1691)));

        // first visit opened the help page once and recorded it
        ActivityBookingTypes future = openList(R.string.aID540);
        // Uses a fresh future list so the help page opened on the first visit has already been
        // recorded.
        exportAndWait(future);
        File mail = latestOutbox();
        String json = readFile(new File(mail, "mail.json"));
        // The mail is addressed to the signed-in user and names the future-bookings report in its
        // JSON.
        assertTrue(json, json.contains("\"to\": \"host@example.com\""));
        assertTrue(json, json.contains("Future bookings"));
        // Every file in the mail folder except mail.json is an attachment; exactly one CSV and one
        // PDF are expected among them.
        File[] attachments = mail.listFiles((d, n) -> !n.equals("mail.json"));
        File csv = null, pdf = null;
        for (File f : attachments) {
            if (f.getName().endsWith(".csv")) csv = f;
            if (f.getName().endsWith(".pdf")) pdf = f;
        }
        assertNotNull("csv attached: " + Arrays.toString(attachments), csv);
        assertNotNull("pdf attached: " + Arrays.toString(attachments), pdf);
        String csvText = readFile(csv);
        assertTrue(csvText, csvText.contains("F-FUT") && csvText.contains("Seaview") && csvText.contains("Gina"));
        assertTrue(!csvText.contains("F-PAST"));
        // Location fields come out decrypted and quoted. In the amenity check below, the -B1
        // copy's Parking Space count 1 and breakfast count 2 become "Yes", Lunch 0 and Pool false
        // become "No", and amenities absent from the copy stay blank.
        assertTrue(csvText, csvText.contains("\"Berlin\",\"Germany\","));
        // Parking space, WLAN, Pets allowed, Breakfast, Lunch, Dinner, Pool
        assertTrue(csvText, csvText.contains("\"Yes\",\"\",\"\",\"Yes\",\"No\",\"\",\"No\""));
        // A generated PDF starts with its "%PDF" header.
        assertTrue(readFile(pdf).startsWith("%PDF"));
        // the filled bookingtypes.html carries the listed booking
        String html = shadowOf((android.webkit.WebView) future.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The HTML passed to the WebView holds the future booking's arrival date and not the past
        // booking's.
        assertTrue(html, html.contains(day(10)) && html.contains("Gina") && html.contains("Room A") && !html.contains(day(-10)));
        // The export ends with a confirmation dialog.
        awaitDialog(future.getString(R.string.aID1637));

        // the stay-over list mails its PDF under its own name
        ActivityBookingTypes stay = openList(R.string.aID1691);
        // The stay-over export must attach exactly one PDF whose name ends with its own suffix.
        exportAndWait(stay);
        File[] stayPdf = latestOutbox().listFiles((d, n) -> n.endsWith(".pdf"));
        assertEquals(1, stayPdf.length);
        assertTrue(stayPdf[0].getName(), stayPdf[0].getName().endsWith("-StayOver.pdf"));

        ActivityBookingTypes cancelled = openList(R.string.aID544);
        // Only the generated HTML is checked for the cancelled list, so no wait for the mail is
        // needed.
        cancelled.findViewById(R.id.layout_export_all).performClick();
        html = shadowOf((android.webkit.WebView) cancelled.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(cancelled.getString(R.string.aID1746) + ": <span>"));
    }

    @Test
    public void exportWithoutBookingsIsRefused() {
        seedOwnerObjectRoom();
        simpleBooking("-B2", "F-PAST", -10, -7, "Confirmed");
        ActivityBookingTypes future = openList(R.string.aID540);
        int before = outboxCount();
        future.findViewById(R.id.layout_export_all).performClick();
        idle();
        assertEquals(future.getString(R.string.aID1586), latestDialogText());
        assertEquals(before, outboxCount());
    }

    // ---------------------------------------------------------------- Export guests to CSV by e-mail; Import guests from CSV

    private GuestAdministration openGuestAdministration(String plan) {
        // The subscription with the given plan is placed in the Singleton before the activity is
        // built, so the screen's plan checks see it from the start.
        Singleton.getInstance().setSubscriptionTable(new SubscriptionTable("5", "30", day(20), "sku", "", day(-10), plan));
        GuestAdministration activity = Robolectric.buildActivity(GuestAdministration.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The guest is written both to the user's Guest node and under owner -O1, the two places the
     * import test counts.
     */
    private void seedGuest(String guestKey, String first) {
        Map<String, Object> g = guestMap(first, "Guest");
        g.put("Company", "");
        g.put("Nationality", enc("German"));
        g.put("Passport_number", enc(""));
        g.put("Car_License_Plate", enc(""));
        g.put("GuestKey", guestKey);
        set("Guest/" + guestKey, g);
        set("OwnerData/-O1/Guest/" + guestKey, g);
    }

    /**
     * Types into the first EditText found in the latest dialog and presses its positive button,
     * then drains the looper.
     */
    private void enterPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = findEditText(dialog.getWindow().getDecorView());
        edit.setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search returning the first EditText met, or null when the tree has none.
     */
    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void guestExportChecksPasswordAndMailsCsv() {
        seedOwnerObjectRoom();
        seedGuest("-G1", "Gina");
        set("OwnerData/-O1/Guest/-G1/State", enc("Bavaria"));
        set("OwnerData/-O1/Guest/-G1/PhoneNo", enc("40111"));   // saved without a country code
        // "Advance" is used here because the free plan refuses export and import.
        GuestAdministration activity = openGuestAdministration("Advance");
        activity.findViewById(R.id.layout_export_all).performClick();
        idle();
        int before = outboxCount();
        // A wrong password ends the export before any mail is written.
        enterPassword("wrong-pw");
        assertEquals(before, outboxCount());

        activity.findViewById(R.id.layout_export_all).performClick();
        idle();
        enterPassword("secret12");
        // before was taken after the failed attempt, so only the mail from the correct password
        // ends the wait.
        idleUntil(() -> outboxCount() > before);
        awaitDialog(activity.getString(R.string.aID1637));
        File mail = latestOutbox();
        File[] csv = mail.listFiles((d, n) -> n.endsWith(".csv"));
        assertEquals(1, csv.length);
        String text = readFile(csv[0]);
        assertTrue(text, text.contains("Gina") && text.contains("O1") && text.contains("G1") && text.contains("gina@guest.example"));
        // The overwritten State and PhoneNo appear quoted exactly as stored; the phone saved
        // without a country code gets none added on export.
        assertTrue(text, text.contains("\"Bavaria\"") && text.contains("\"40111\""));
    }

    @Test
    public void j60_freePlanIsRefused() {
        // The free plan refuses both actions, each with its own message, before any password
        // dialog.
        GuestAdministration activity = openGuestAdministration("Free");
        activity.findViewById(R.id.layout_export_all).performClick();
        idle();
        assertEquals(activity.getString(R.string.aID1661), latestDialogText());
        activity.findViewById(R.id.layout_import).performClick();
        idle();
        assertEquals(activity.getString(R.string.aID1695), latestDialogText());
    }

    @Test
    public void guestImportStoresGoodRowsAndReportsTheRest() throws Exception {
        seedOwnerObjectRoom();
        seedGuest("-G1", "Gina");
        GuestAdministration activity = openGuestAdministration("Advance");
        activity.findViewById(R.id.layout_import).performClick();
        idle();
        enterPassword("secret12");
        // After the password, import opens an ACTION_GET_CONTENT picker; its intent is kept to
        // answer it below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Seven data rows: one updating G1, Hans new, Karl twice without a key, two rows sharing
        // key XX, and one without a first name. The summary expects 7 processed = 1 updated + 3
        // new (Hans and both Karl rows) + 2 duplicates + 1 rejected.
        File csv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guests.csv");
        Files.write(csv.toPath(), (String.join("\n",
                "OwnerName,OwnerKey,GuestKey,Salutation,Title,FirstName,LastName,Company,Street,Zip,City,Country,State,Nationality,Passport_number,Country_Code,Phone,Email,Car_License_Plate",
                "Olga Owner,O1,G1,Mrs,,Gina,Newname,,Harbour 3,11111,Hamburg,Germany,,German,,49,40111,gina@guest.example,",
                "Olga Owner,O1,,Mr,,Hans,Neu,,Dorfweg 1,22222,Bremen,Germany,,German,,49,42111,hans@guest.example,",
                "Olga Owner,O1,,Mr,,Karl,Klein,,Dorfweg 2,22222,Bremen,Germany,,German,,,,karl@guest.example,",
                "Olga Owner,O1,,Mr,,Karl,Klein,,Dorfweg 2,22222,Bremen,Germany,,German,,,,karl@guest.example,",
                "Olga Owner,O1,XX,Mr,,Dup,One,,,,,,,,,,,d1@guest.example,",
                "Olga Owner,O1,XX,Mr,,Dup,Two,,,,,,,,,,,d2@guest.example,",
                "Olga Owner,O1,,Mr,,,Nofirst,,,,,,,,,,,bad@guest.example,") + "\n").getBytes(StandardCharsets.UTF_8));
        // The result URI comes from FileProvider with the app's authority, as a picked document
        // would.
        Intent result = new Intent().setData(androidx.core.content.FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.galvetec.provider", csv));
        // receiveResult delivers the picked file to the activity's result handling, which starts
        // the import.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, result);
        // Waits for a framework AlertDialog whose message contains the processed-count label,
        // which marks the summary.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(activity.getString(R.string.aID1683));
        });
        String message = latestDialogText();
        assertTrue(message, message.contains(activity.getString(R.string.aID1683) + " 7"));   // processed
        assertTrue(message, message.contains(activity.getString(R.string.aID1679) + " 2"));   // duplicate pair XX
        assertTrue(message, message.contains(activity.getString(R.string.aID1690) + " 1"));   // row without first name
        assertTrue(message, message.contains(activity.getString(R.string.aID1688) + " 3"));   // new guests
        assertTrue(message, message.contains(activity.getString(R.string.aID1684) + " 1"));   // updated G1

        Map<String, Object> guests = value("Guest");
        // G1 plus three new guests gives four entries; the XX rows and the row without a first
        // name store nothing.
        assertEquals(4, guests.size());
        Map<String, Object> gina = (Map<String, Object>) guests.get("-G1");
        assertEquals("Newname", AESEncryption.decrypt((String) gina.get("LastName"), key));
        // Country_Code 49 and Phone 40111 from the CSV are stored together as "+49-40111".
        assertEquals("+49-40111", AESEncryption.decrypt((String) gina.get("PhoneNo"), key));
        Map<String, Object> ownerGuests = value("OwnerData/-O1/Guest");
        assertEquals(4, ownerGuests.size());
        List<String> names = new ArrayList<>();
        for (Object g : ownerGuests.values()) names.add(AESEncryption.decrypt((String) ((Map<String, Object>) g).get("FirstName"), key));
        assertTrue(names.toString(), names.containsAll(List.of("Gina", "Hans", "Karl")));

        // a header shorter than the app's own is still the header: its first guest is imported
        activity.findViewById(R.id.layout_import).performClick();
        idle();
        enterPassword("secret12");
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This header lacks GuestKey and several other columns, yet its single row is still
        // imported as one new guest.
        Files.write(csv.toPath(), "OwnerName,OwnerKey,Salutation,FirstName,LastName,Email\nOlga Owner,O1,Mrs,Lena,Lang,lena@guest.example\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, result);
        String added = activity.getString(R.string.aID1688) + " 1", failed = activity.getString(R.string.aID1686);
        // Waits for either the added count or the failure message, so a failure ends the wait and
        // the assertion shows its text.
        idleUntil(() -> latestDialogText().contains(added) || latestDialogText().equals(failed));
        assertTrue(latestDialogText(), latestDialogText().contains(added));
        // Four guests from before plus the one just added.
        assertEquals(5, value("Guest").size());

        // a guest key that is not stored is refused on the file's last row too
        activity.findViewById(R.id.layout_import).performClick();
        idle();
        enterPassword("secret12");
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Key ZZ matches no stored guest, so the row is refused with the wrong-guest count rather
        // than counted as updated.
        Files.write(csv.toPath(), "OwnerName,OwnerKey,GuestKey,Salutation,FirstName,LastName,Email\nOlga Owner,O1,ZZ,Mrs,Zora,Zett,zora@guest.example\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, result);
        String wrongGuest = activity.getString(R.string.aID1680) + " 1", updated = activity.getString(R.string.aID1684) + " 1";
        idleUntil(() -> latestDialogText().contains(wrongGuest) || latestDialogText().contains(updated));
        assertTrue(latestDialogText(), latestDialogText().contains(wrongGuest));
        // CSV keys map to stored keys with a leading dash, as G1 matched -G1 above, so -ZZ must
        // not have been created.
        assertTrue(!value("Guest").containsKey("-ZZ"));
    }

    /**
     * Reads a path below the signed-in user's node.
     */
    private Map<String, Object> value(String path) {
        return dbMap("Users/" + uid + "/" + path);
    }

    // ---------------------------------------------------------------- Individual financial report

    private void seedFinancialBookings() {
        // -B1 confirmed for days 2 to 4; -B2 edited for days 5 to 8 with a breakfast of 10 net and
        // 10.7 gross at 7%; -B3 cancelled for days 9 to 10; -B4 confirmed but after the report
        // period.
        seedOwnerObjectRoom();
        seedBooking("-B1", "000011", 2, 4, "Confirmed", "Anna",
                new ArrayList<>(List.of(rate("100", "119", "19.0"))), new HashMap<>(),
                new HashMap<>(Map.of("19,0", "19.0")), "100", "119");
        seedBooking("-B2", "000012", 5, 8, "Edited", "Bert",
                new ArrayList<>(List.of(rate("200", "214", "7.0"))),
                new HashMap<>(Map.of("BreakFast", new ArrayList<>(List.of(new HashMap<>(Map.of("NET_Amount", "10", "cost", "10.7", "VAT%", "7.0")))))),
                new HashMap<>(Map.of("7,0", "14.7")), "210", "224.7");
        seedBooking("-B3", "000013", 9, 10, "Cancel", "Carl",
                new ArrayList<>(List.of(rate("50", "59.5", "19.0"))), new HashMap<>(),
                new HashMap<>(Map.of("19,0", "9.5")), "50", "59.5");
        seedBooking("-B4", "000014", 40, 42, "Confirmed", "Dora",   // outside the period
                new ArrayList<>(List.of(rate("100", "119", "19.0"))), new HashMap<>(),
                new HashMap<>(Map.of("19,0", "19.0")), "100", "119");
    }

    /**
     * The report period is today to 30 days ahead; the event type is passed by its enum name.
     */
    private IndividualFinancalReportActivity openFinancial(AppConstants.EventType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndividualFinancalReportActivity.class);
        intent.putExtra("start_date", day(0));
        intent.putExtra("end_date", day(30));
        intent.putExtra("event_type", type.name());
        IndividualFinancalReportActivity activity = Robolectric.buildActivity(IndividualFinancalReportActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void financialReportTotalsAreSumsOfListedBookings_andExportIsMailed() {
        seedFinancialBookings();
        set("BookingInfoTable/-B2/Amenities/BreakFast", "6.0");   // the count as the new stay stores it
        // The confirmation report counts the confirmed -B1 and the edited -B2, but not the
        // cancelled -B3 or the out-of-period -B4.
        IndividualFinancalReportActivity confirmed = openFinancial(AppConstants.EventType.CONFIRMATION);
        ArrayList<ModalFinancialOwner> owners = field(confirmed, "listFinancialOwner");
        assertEquals(1, owners.size());
        ModalFinancialOwner owner = owners.get(0);
        // Sums over -B1 and -B2: nights 2+3=5, gross 119+224.7=343.7, net 100+210=310.0, VAT
        // 19+14.7=33.7, room prices 119+214=333.0 and amenities 10.7, so 333.0+10.7=343.7.
        assertEquals("2", owner.getTotalOfBookings());
        assertEquals("5", owner.getTotalOfDays());
        assertEquals("343.7", owner.getInvoicePriceTotal());
        assertEquals("310.0", owner.getInvoicePriceNet());
        assertEquals("33.7", owner.getVatPriceTotal());
        assertEquals("333.0", owner.getObjectpriceTotal());
        assertEquals("10.7", owner.getAmenitiesPriceTotal());
        assertEquals("2", owner.getListParent().get(0).getListPaymentChild().get(0).getTotalOfBookings());
        // first visit opens the help page and records it
        Intent help = shadowOf(confirmed).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        assertEquals("1", value("AppSettings/HelpFilesStatus").get("individualFinancialReport"));

        // 10% off Carl's room: its 0.95 VAT share, stored with the discount, comes off the VAT map's 9.50
        set("BookingInfoTable/-B3/Discount/RoomDiscount", Map.of("DiscountType", "Per", "DiscountPer", "10%", "DiscountVatPer", "19.0", "DiscountVat", "0.95"));
        // The cancellation report holds only -B3: its VAT is 9.50-0.95=8.55, while the invoice
        // total stays 59.5.
        ModalFinancialOwner cancelled = ((ArrayList<ModalFinancialOwner>) field(openFinancial(AppConstants.EventType.CANCELATION), "listFinancialOwner")).get(0);
        assertEquals("1", cancelled.getTotalOfBookings());
        assertEquals("8.55", cancelled.getVatPriceTotal());
        assertEquals("59.5", cancelled.getInvoicePriceTotal());
        // All types within the period: three bookings and 343.7+59.5=403.2 gross; -B4 is still
        // excluded by date.
        ModalFinancialOwner all = ((ArrayList<ModalFinancialOwner>) field(openFinancial(AppConstants.EventType.ALL), "listFinancialOwner")).get(0);
        assertEquals("3", all.getTotalOfBookings());
        assertEquals("403.2", all.getInvoicePriceTotal());

        exportAndWait(confirmed);
        File mail = latestOutbox();
        File[] csv = mail.listFiles((d, n) -> n.endsWith(".csv"));
        File[] pdf = mail.listFiles((d, n) -> n.endsWith(".pdf"));
        assertEquals(1, csv.length);
        assertEquals(1, pdf.length);
        String csvText = readFile(csv[0]);
        // The CSV lists the two confirmed invoices but not the cancelled one.
        assertTrue(csvText, csvText.contains("000011") && csvText.contains("000012") && !csvText.contains("000013"));
        // Bert's breakfast is booked
        assertTrue(csvText, csvText.lines().filter(l -> l.contains("000012")).allMatch(l -> l.contains("\"Yes\"")));
        // The HTML groups VAT by rate with a comma decimal and prints totals with two decimals.
        String html = shadowOf((android.webkit.WebView) confirmed.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Bert") && html.contains("VAT 7,0%") && html.contains("343.70") && !html.contains("Carl"));
        // "888" in the guest's phone stays as it is
        assertTrue(html, html.contains("+49-4651888"));

        // prices entered without VAT: a fixed 5.00 off Bert's breakfast is net, with its 7% VAT 5.35 off the gross
        set("BookingInfoTable/-B2/Owner_Detail/VAT", Map.of("IncludeVAT", "false", "VatID", ""));
        set("BookingInfoTable/-B2/Discount/BreakFast", Map.of("DiscountType", "Fixed", "DiscountAmount", "5", "DiscountPer", "0", "DiscountVatPer", "07.0", "DiscountVat", "0.35"));
        // With VAT excluded for -B2's owner, the breakfast gross falls from 10.7 by 5.00+0.35 to
        // 5.35, and its net from 10 by 5 to 5.0.
        ModalFinancialOwner netPrices = ((ArrayList<ModalFinancialOwner>) field(openFinancial(AppConstants.EventType.CONFIRMATION), "listFinancialOwner")).get(0);
        assertEquals("5.35", netPrices.getAmenitiesPriceTotal());
        assertEquals("5.0", netPrices.getAmnitiesPriceNet());

        // a second room's export names that room
        seedBooking("-B5", "000015", 3, 5, "Confirmed", "Emil", new ArrayList<>(List.of(rate("100", "119", "19.0"))), new HashMap<>(),
                new HashMap<>(Map.of("19,0", "19.0")), "100", "119");
        set("BookingInfoTable/-B5/Room_Info", "-R2");
        set("BookingInfoTable/-B5/Room_Detail/RoomName", "Room B");
        // -B5 is moved to room -R2 in its full record, so the report shows a second room row.
        IndividualFinancalReportActivity rooms = openFinancial(AppConstants.EventType.CONFIRMATION);
        // Room row 1 is the second room; its export button sends only that room's bookings.
        exportAndWait(rooms, roomExport(rooms, R.id.recyclerview_financial_report, 1));
        html = shadowOf((android.webkit.WebView) rooms.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The room export holds only -B5 and its room name, nothing from Room A.
        assertTrue(html, html.contains("Emil") && html.contains("Room B") && !html.contains("Room A") && !html.contains("Bert"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reboundReportRowShowsNoAmenitiesOfTheBookingBefore() {
        seedFinancialBookings();
        IndividualFinancalReportActivity report = openFinancial(AppConstants.EventType.CONFIRMATION);
        // Binds the first owner and its first object by hand to reach the first room's inner
        // report list.
        android.view.View object = bind(bind(report.findViewById(R.id.recyclerview_financial_report), 0).findViewById(R.id.recycle_view_object), 0);
        androidx.recyclerview.widget.RecyclerView rv = bind(object.findViewById(R.id.recycle_view_rooms), 0).findViewById(R.id.rvFinanciaReports);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = rv.getAdapter();
        // Finds -B2's position: if row 0 has no amenities it belongs to -B1, so -B2 is row 1,
        // otherwise row 0.
        int bert = ((com.galvetec.adapters.individualfinancialreport.AdapterFinancialReport) adapter).getListFinReport().get(0).getArrayListAmenities().isEmpty() ? 1 : 0;
        // One view holder is bound twice to reproduce RecyclerView reusing a row.
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(h, bert);       // Bert booked breakfast
        adapter.bindViewHolder(h, 1 - bert);   // Anna booked no amenities
        // After rebinding to a booking without amenities, the amenities text must be empty rather
        // than left over from the earlier row.
        assertEquals("", ((android.widget.TextView) h.itemView.findViewById(R.id.tv_amenities)).getText().toString());
    }

    // ---------------------------------------------------------------- Fellow-traveller (guest register) report

    private static void pickDate(int offset) {
        // Sets the latest date picker to today plus offset days and confirms it; month and day
        // come from the same Calendar so month ends roll over correctly.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fellowTravellersOfThePeriodWithCompanions() {
        seedOwnerObjectRoom();
        // -B1 is in the period, -B2 is cancelled, -B3 lies after day 10, and -B4 is in the period
        // but moved to room -R2.
        simpleBooking("-B1", "000021", 2, 5, "Confirmed");
        simpleBooking("-B2", "000022", 3, 6, "Cancel");
        simpleBooking("-B3", "000023", 50, 52, "Confirmed");
        simpleBooking("-B4", "000024", 4, 7, "Confirmed");   // in a second room
        set("BookingInfoTable/-B4/Room_Info", "-R2");
        set("BookingInfoTable/-B4/Room_Detail/RoomName", "Room B");
        // The companion is linked to -B1 through bookingKey, with encrypted name and address
        // fields.
        Map<String, Object> companion = new HashMap<>();
        companion.put("bookingKey", "-B1");
        companion.put("Salutation", "Mrs");
        companion.put("FirstName", enc("Clara"));
        companion.put("LastName", enc("Companion"));
        companion.put("Street", enc("Lindenweg 5"));
        companion.put("ZipCode", enc("10115"));
        companion.put("City", enc("Berlin"));
        set("Companions/-C1", companion);

        ActivityFellowTraveller activity = Robolectric.buildActivity(ActivityFellowTraveller.class).setup().get();
        idle();
        // The period is chosen through both date pickers, today to ten days ahead, before the list
        // is checked.
        activity.findViewById(R.id.tvStartDate).performClick();
        pickDate(0);
        activity.findViewById(R.id.tvEndDate).performClick();
        pickDate(10);
        idle();
        // One owner with one object; its first room lists only -B1, whose companion decrypts back
        // to the seeded first name.
        ArrayList<ModalParentFellowTraveller> owners = field(activity, "listFellowTraveller");
        assertEquals(1, owners.size());
        ModalChildFellowTraveller object = owners.get(0).getListParent().get(0);
        List<ModalFellowTravellerDetails> bookings = object.getListSubChildFellowTraveller().get(0).getListReports();
        assertEquals(1, bookings.size());
        assertEquals("000021", bookings.get(0).getInvoiceNumber());
        assertEquals("Clara", AESEncryption.decrypt(bookings.get(0).getCompanionsList().get(0).getFirstName(), key));

        exportAndWait(activity);
        File[] csv = latestOutbox().listFiles((d, n) -> n.endsWith(".csv"));
        assertEquals(1, csv.length);
        String text = readFile(csv[0]);
        // The CSV excludes the cancelled -B2 and the out-of-period -B3.
        assertTrue(text, text.contains("000021") && text.contains("Gina") && !text.contains("000022") && !text.contains("000023"));
        String html = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Clara") && html.contains("Gina") && html.contains("Lindenweg 5"));
        // "888" in the guest's phone stays as it is
        assertTrue(html, html.contains("+49-4651888"));

        // the second room's export names that room
        exportAndWait(activity, roomExport(activity, R.id.recyclerview_fellow_traveller, 1));
        // The second room's export names Room B only and carries no companion, since the companion
        // belongs to -B1 in Room A.
        html = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Room B") && !html.contains("Room A") && !html.contains("Clara"));
    }
}

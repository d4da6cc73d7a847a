/*
 * Drives the channel-event list, channel administration overview, room details and channel editor
 * screens under Robolectric, against data seeded in the signed-in user's Firebase subtree. seed
 * registers a verified user, sets a Free plan in the Singleton, and writes three channel events
 * (NEW, EDIT, CANCELLED), stored bookings for the two already accepted, and one room with three
 * channels. Tests open screens through openEvents or openOverview, find views with find after
 * forcing a full layout, open collapsed room rows with expandRooms, and check outcomes through
 * read, the ExtendedDataHolder extras, dialogs, toasts and started intents. plan swaps the
 * subscription during a test, so each gate is checked before and after the switch.
 */
package com.galvetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.galvetec.activities.home.newStayHome.ActivityStaySummary;
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder;
import com.galvetec.activities.home.newStayHome.NewStayHome;
import com.galvetec.activities.ical.NewBookingEventsActivity;
import com.galvetec.activities.settings.channeladministration.ActivityChannelAdmEditNew;
import com.galvetec.activities.settings.channeladministration.ChannelAdminstrationOverview;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.ical.ModalChannelsBookings;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Review channel events, accept, reject, share a room's iCal feed (plan gate),
 * manage the sales-channel iCal links of a room.
 */
public class ChannelEventsTest extends AppTestBase {

    /**
     * The year after the current one, so every seeded stay lies in the future whenever the test
     * runs; events append month and day to it, bookings put it after day and month.
     */
    private static final int Y = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * uid roots every path that set and read touch under Users/uid; secKey is the first 16
     * characters of uid and is the key enc uses, so both must be set before any seeding call.
     */
    private String uid, secKey;

    @Before
    public void seed() throws Exception {
        // Starts the holder empty so the extras asserted in acceptEvents come only from this
        // test's clicks.
        ExtendedDataHolder.getInstance().clear();
        // A Free plan ending seven days from today; the sharing and add-channel gates read this
        // Singleton table when clicked.
        plan("Free", Utils.addDaysInDate(Utils.ChangeDateObject(Utils.getCurrentDate()), 7));
        // Must run before set, read and enc, which all depend on uid or the key taken from it.
        uid = verifiedUser("host@example.com", "secret12").getUid();
        secKey = uid.substring(0, 16);
        // channel events as NewStayFinalizeReservation.addEventBooking / the channel import write them
        set("eventBookings/e1", event("Booking.com", "obj1", "Seeblick", "r1", "Blue room", Y + "0310", Y + "0313", "NEW", "uid-1"));
        set("eventBookings/e2", event("Booking.com", "obj1", "Seeblick", "r1", "Blue room", Y + "0301", Y + "0304", "EDIT", "uid-2"));
        // Built apart from the other events because only this one carries bookingID and encrypted
        // guest names; the others lack those keys, which openEvents turns into empty strings.
        Map<String, Object> cancelled = event("Airbnb", "obj2", "Bergblick", "r2", "Red room", Y + "0401", Y + "0403", "CANCELLED", "uid-3");
        cancelled.put("bookingID", "e3");
        cancelled.put("firstNameGuest", enc("Gina"));
        cancelled.put("lastNameGuest", enc("Guest"));
        set("eventBookings/e3", cancelled);
        // e2 and e3 were accepted before: their bookings are stored under the event key
        set("BookingInfoTable/e2", booking("r1", "obj1", "02-03-" + Y, "05-03-" + Y)); // the channel moved it a day earlier
        set("BookingInfoTable/e3", booking("r2", "obj2", "01-04-" + Y, "03-04-" + Y));
        // channel administration as RoomDetails.insertChannelsInFirebase writes it for a new room
        set("ChannelAdministration/obj1", map("ownerKey", "o1", "ObjectName", "Seeblick", "ObjectImage", "",
                "r1", map("RoomName", "Blue room", "RoomImage", "false", "Channels", map(
                        "c1", map("channelName", "Email", "channelLink", "", "paymentProcess", "false", "confirmation", "true"),
                        "c2", map("channelName", "Phone", "channelLink", "", "paymentProcess", "false", "confirmation", "true"),
                        "c3", map("channelName", "Direct", "channelLink", "", "paymentProcess", "false", "confirmation", "true")))));
    }

    /** The events are grouped object -> room, each room's events by start date. */
    @Test
    public void eventsGroupedByObjectAndRoom() {
        // Two object headers are expected: obj1 holds e1 and e2 in one room, obj2 holds e3.
        NewBookingEventsActivity events = openEvents();
        List<View> objects = find(events, R.id.tv_object_name);
        assertEquals(2, objects.size());
        assertTrue(((TextView) objects.get(0)).getText().toString().contains("Seeblick"));
        List<View> from = find(events, R.id.tvFromDate);
        // One from-date per event; the display order is e2, e1, e3, which the button indexes in
        // the other tests rely on.
        assertEquals(3, from.size());
        assertEquals("01-03-" + Y, ((TextView) from.get(0)).getText().toString()); // EDIT first: earlier start
        assertEquals("10-03-" + Y, ((TextView) from.get(1)).getText().toString());
        // Only e3 has names; the row shows them decrypted and joined by a space.
        assertEquals("Gina Guest", ((TextView) find(events, R.id.tvGuestFirstName).get(2)).getText().toString());
    }

    /** NEW opens a new stay from the event; EDIT and CANCELLED open the stored booking's summary. */
    @Test
    public void acceptEvents() {
        NewBookingEventsActivity events = openEvents();
        // Index 1 is e1, since e2 sorts first in room r1.
        find(events, R.id.btnAccept).get(1).performClick(); // NEW
        assertNotNull(nextOf(events, NewStayHome.class));
        // NEW hands the event to the stay form through the shared ExtendedDataHolder, not through
        // intent extras; the dates arrive turned from the event's year-first form into
        // day-month-year.
        ExtendedDataHolder holder = ExtendedDataHolder.getInstance();
        assertEquals("eventBooking", holder.getExtra("typeOfDataBase"));
        assertEquals("e1", holder.getExtra("eventKeyBooking"));
        assertEquals("10-03-" + Y, holder.getExtra("validFromDate"));
        assertEquals("13-03-" + Y, holder.getExtra("validToDate"));
        assertEquals("uid-1", holder.getExtra("ExternalUID"));
        assertEquals("r1", holder.getExtra("roomKey"));
        // Taken from the event's OwnerKey, which event sets to o1 for every seeded event.
        assertEquals("o1", holder.getExtra("ownerKey"));

        find(events, R.id.btnAccept).get(0).performClick(); // EDIT
        Intent toSummary = awaitNext(events, ActivityStaySummary.class);
        // The key is spelled typeOfDatabase here but typeOfDataBase for NEW; both spellings are
        // asserted as written.
        assertEquals("staySummary", holder.getExtra("typeOfDatabase"));
        // The booking is found by the event key because accepted bookings are stored under it in
        // BookingInfoTable.
        assertEquals("e2", holder.getExtra("bookingKey"));
        assertEquals("newbooking", holder.getExtra("fromScreen"));
        assertEquals("EDIT", holder.getExtra("status"));
        // The event's new start, one day before the stored booking's arrival.
        assertEquals("01-03-" + Y, holder.getExtra("eventValidFromDate"));
        // the summary goes straight on to the stay form, which keeps the stored stay's range for Finalize to take out
        ActivityStaySummary summary = Robolectric.buildActivity(ActivityStaySummary.class, toSummary).setup().get();
        idle();
        assertNotNull(nextOf(summary, NewStayHome.class));
        // Built without an intent; the preferences checked next must hold the stored booking's
        // arrival and departure, not the event's dates.
        Robolectric.buildActivity(NewStayHome.class).setup();
        idle();
        // The stored arrival in ICS date form with the time part 150000 appended; the departure
        // below gets 100000.
        assertEquals(Utils.dateFormatIcsFile("02-03-" + Y) + "T150000", com.galvetec.utils.PrefData.getStringPrefs(events, "localsave_fromdate", ""));
        assertEquals(Utils.dateFormatIcsFile("05-03-" + Y) + "T100000", com.galvetec.utils.PrefData.getStringPrefs(events, "localsave_todate", ""));

        // Index 2 is the CANCELLED event e3.
        find(events, R.id.btnAccept).get(2).performClick(); // CANCELLED
        assertNotNull(awaitNext(events, ActivityStaySummary.class));
        assertEquals("e3", holder.getExtra("bookingKey"));
        // The stored booking's Status, not the event's CANCELLED.
        assertEquals("Confirmed", holder.getExtra("status"));
    }

    /** Rejecting tells the calendar backend, marks the event "Rejected" and drops it from the list. */
    @Test
    public void rejectEvents() throws Exception {
        NewBookingEventsActivity events = openEvents();
        find(events, R.id.tvBtnReject).get(1).performClick(); // NEW
        // Polls the database because the status is written only after the backend call returns.
        idleUntil(() -> "Rejected".equals(read("eventBookings/e1").get("status")));
        expandRooms(events);
        // After e1 leaves, the rows are e2 and e3, so index 1 is now e3; the list is expanded
        // again because it was rebuilt.
        find(events, R.id.tvBtnReject).get(1).performClick(); // now the CANCELLED one
        idleUntil(() -> "Rejected".equals(read("eventBookings/e3").get("status")));
        assertEquals("EDIT", read("eventBookings/e2").get("status"));
        // The backend records in events.json each rejected UID with the status it was sent:
        // CANCELLED for a rejected NEW event, Cancel for a rejected CANCELLED one.
        String rejected = new String(Files.readAllBytes(new File(backendDir, "events.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(rejected.contains("\"uid-1\": \"CANCELLED\""));
        assertTrue(rejected.contains("\"uid-3\": \"Cancel\""));
        expandRooms(events);
        // Only e2, which was never rejected, is left.
        assertEquals(1, find(events, R.id.btnAccept).size());
    }

    /** Two events rejected one right after the other both drop out of the list, and only they. */
    @Test
    public void rejectTwoEventsAtOnce() throws Exception {
        NewBookingEventsActivity events = openEvents();
        // Captured once, so both indexes refer to the rows before any removal.
        List<View> reject = find(events, R.id.tvBtnReject);
        reject.get(0).performClick(); // EDIT
        // Clicked before idling, so the second request is sent before the first answer arrives.
        reject.get(1).performClick(); // NEW, before the first answer
        idleUntil(() -> "Rejected".equals(read("eventBookings/e2").get("status")) && "Rejected".equals(read("eventBookings/e1").get("status")));
        idle();
        expandRooms(events);
        assertEquals(1, find(events, R.id.btnAccept).size());
        // The one row left is e3, whose start is in April.
        assertEquals("01-04-" + Y, ((TextView) find(events, R.id.tvFromDate).get(0)).getText().toString());
    }

    /** Sharing a room's .ics link is refused on the Free plan (aID665) and sends the link on Advance. */
    @Test
    public void shareRoomFeedNeedsPaidPlan() {
        ChannelAdminstrationOverview overview = openOverview();
        find(overview, R.id.layout_share_link).get(0).performClick();
        // The refusal is an alert with string aID665.
        assertEquals(overview.getString(R.string.aID665), lastAlert());
        // A null class makes nextOf look for an intent without a component, such as a share
        // chooser; none must have started.
        assertNull(nextOf(overview, null));

        // Thirty days of Advance; the open overview picks it up on the next click, without being
        // reopened.
        plan("Advance", Utils.addDaysInDate(Utils.ChangeDateObject(Utils.getCurrentDate()), 30));
        find(overview, R.id.layout_share_link).get(0).performClick();
        Intent share = nextOf(overview, null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The link is the room's feed named by its key r1.
        assertEquals("http://calendar.backend.example/createIcs/r1.ics", share.getStringExtra(Intent.EXTRA_TEXT)); // the feed craete_ics.php keeps

        // RoomDetails in update mode for the same room r1 of obj1, at positions 0, needs the owner
        // and object reference list to resolve it.
        OwnerAndObjectRef ref = new OwnerAndObjectRef();
        ref.setObjectKey("obj1");
        ref.setObjectName("Seeblick");
        ref.setOwnerKey("o1");
        ArrayList<OwnerAndObjectRef> refs = new ArrayList<>();
        refs.add(ref);
        Intent edit = new Intent().putExtra("modalRoom", new Rooms("false", "4", "1st floor", "r1", "Blue room", "2"))
                .putExtra("typeRoomObject", "update").putExtra("RoomPos", 0).putExtra("ObjectPos", 0).putExtra("ownerAndObjectRefList", refs);
        RoomDetails room = Robolectric.buildActivity(RoomDetails.class, edit).setup().get();
        idle();
        while (shadowOf(room).getNextStartedActivity() != null) ; // what opened on start (help)
        // The room screen's share button is not gated here, as the plan is already Advance.
        room.findViewById(R.id.layout_share_link).performClick();
        Intent roomShare = nextOf(room, null);
        assertEquals(Intent.ACTION_SEND, roomShare.getAction());
        assertEquals("http://calendar.backend.example/createIcs/r1.ics", roomShare.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Add a channel with a tested iCal link, then delete it; Free may not add, a bad link fails the test. */
    @Test
    public void addTestSaveAndDeleteChannel() {
        ChannelAdminstrationOverview overview = openOverview();
        find(overview, R.id.llAddChannel).get(0).performClick();
        // Adding on the Free plan shows alert aID1773 and opens no editor.
        assertEquals(overview.getString(R.string.aID1773), lastAlert());

        plan("Advance", Utils.addDaysInDate(Utils.ChangeDateObject(Utils.getCurrentDate()), 30));
        find(overview, R.id.llAddChannel).get(0).performClick();
        Intent add = nextOf(overview, ActivityChannelAdmEditNew.class);
        // The editor is opened in insert mode for a new channel.
        assertEquals("insert", add.getStringExtra("typeObj"));
        ActivityChannelAdmEditNew edit = Robolectric.buildActivity(ActivityChannelAdmEditNew.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.edtChannelName)).setText("Booking.com");
        ((EditText) edit.findViewById(R.id.edtChannelLink)).setText("not a link");
        // A malformed link fails the test, shown as toast aID1781.
        edit.findViewById(R.id.tvTestLink).performClick();
        idleUntil(() -> edit.getString(R.string.aID1781).equals(ShadowToast.getTextOfLatestToast()));
        ((Switch) edit.findViewById(R.id.switchIcalLink)).setChecked(true);
        // The iCal switch refuses to stay on while the link is not verified.
        assertTrue(!((Switch) edit.findViewById(R.id.switchIcalLink)).isChecked());

        ((EditText) edit.findViewById(R.id.edtChannelLink)).setText("https://ical.booking.example/export/4711.ics");
        edit.findViewById(R.id.tvTestLink).performClick();
        // The test succeeds once the last-update field is filled; the request goes through the
        // proxy to the test backend.
        idleUntil(() -> !((TextView) edit.findViewById(R.id.tvLastUpdate)).getText().toString().isEmpty());
        ((Switch) edit.findViewById(R.id.switchIcalLink)).setChecked(true);
        ((Switch) edit.findViewById(R.id.switchConfirmation)).setChecked(true);
        // Done writes the channel; the room goes from the three seeded channels to four.
        edit.findViewById(R.id.doneLay).performClick();
        idleUntil(() -> read("ChannelAdministration/obj1/r1/Channels").size() == 4);
        Map<String, Object> saved = null;
        // The new node has a generated key, so the channel is found by name.
        for (Object c : read("ChannelAdministration/obj1/r1/Channels").values()) {
            if ("Booking.com".equals(((Map<?, ?>) c).get("channelName"))) saved = (Map<String, Object>) c;
        }
        assertNotNull(saved);
        assertEquals("https://ical.booking.example/export/4711.ics", saved.get("channelLink"));
        // Stored as strings, not booleans; IsLinkVerified comes from the successful test and
        // paymentProcess stays false because it was never switched.
        assertEquals("true", saved.get("IsLinkVerified"));
        assertEquals("true", saved.get("icalLinkActive"));
        assertEquals("true", saved.get("confirmation"));
        assertEquals("false", saved.get("paymentProcess"));
        // The save ends with alert aID1533; its positive button closes the editor.
        idleUntil(() -> edit.getString(R.string.aID1533).equals(lastAlert()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());

        // the overview follows; delete the new channel (rows sorted by name: Booking.com first)
        idleUntil(() -> {
            // The overview reloads asynchronously, so rooms are expanded again on each poll until
            // four delete buttons show.
            expandRooms(overview);
            return find(overview, R.id.delete_layout).size() == 4;
        });
        find(overview, R.id.delete_layout).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The delete dialog's negative button confirms the delete; the count returns to the seeded
        // three.
        idleUntil(() -> read("ChannelAdministration/obj1/r1/Channels").size() == 3);
    }

    // ---------------------------------------------------------------- flows

    private NewBookingEventsActivity openEvents() {
        // the list Home.checkNewChannelEvents builds from eventBookings (bookingId = node key)
        ArrayList<ModalChannelsBookings> list = new ArrayList<>();
        // Mirrors the list the home screen passes, one model per node with bookingId set to the
        // node key.
        Map<String, Object> all = read("eventBookings");
        // A fixed order; the activity sorts the rows itself, as the first test shows.
        for (String key : new String[]{"e1", "e2", "e3"}) {
            Map<?, ?> e = (Map<?, ?>) all.get(key);
            ModalChannelsBookings b = new ModalChannelsBookings();
            b.bookingId = key;
            b.channelName = (String) e.get("channel_name");
            b.description = (String) e.get("description");
            b.start_date = (String) e.get("start_date");
            b.end_date = (String) e.get("end_date");
            b.objectId = (String) e.get("objectId");
            b.objectname = (String) e.get("ObjectName");
            b.roomId = (String) e.get("room_id");
            b.roomName = (String) e.get("RoomName");
            b.status = (String) e.get("status");
            b.uid = (String) e.get("UID");
            b.ownerKey = (String) e.get("OwnerKey");
            b.channelId = (String) e.get("channelId");
            // e1 and e2 have no guest names, so these fall back to empty strings rather than null.
            b.firstNameGuest = e.containsKey("firstNameGuest") ? (String) e.get("firstNameGuest") : "";
            b.lastNameGuest = e.containsKey("lastNameGuest") ? (String) e.get("lastNameGuest") : "";
            list.add(b);
        }
        Intent intent = new Intent().putExtra("bookings", list);
        NewBookingEventsActivity events = Robolectric.buildActivity(NewBookingEventsActivity.class, intent).setup().get();
        idle();
        // Room rows start collapsed, so the event rows and their buttons would not be found
        // otherwise.
        expandRooms(events);
        return events;
    }

    private ChannelAdminstrationOverview openOverview() {
        ChannelAdminstrationOverview overview = Robolectric.buildActivity(ChannelAdminstrationOverview.class).setup().get();
        // Waits for the single seeded object's arrow, since the overview loads asynchronously.
        idleUntil(() -> find(overview, R.id.layout_arrow).size() == 1);
        find(overview, R.id.layout_arrow).get(0).performClick();
        expandRooms(overview);
        // Ready once the three seeded channel names are shown.
        idleUntil(() -> find(overview, R.id.tvChannelName).size() == 3);
        return overview;
    }

    private static void plan(String type, String end) {
        SubscriptionTable plan = new SubscriptionTable();
        plan.SubscriptionType = type;
        plan.SubscriptionEndDate = end;
        // One subscribed room, matching the single seeded room r1.
        plan.NumOfRoomSubscribed = "1";
        Singleton.getInstance().setSubscriptionTable(plan);
    }

    // ---------------------------------------------------------------- seeding in the app's shapes

    private static Map<String, Object> event(String channel, String obj, String objName, String room, String roomName,
                                             String start, String end, String status, String icsUid) {
        // The keys follow what the app reads from eventBookings; OwnerKey is always o1 and
        // channelId is "ch-" plus the channel name.
        return map("channel_name", channel, "description", "", "end_date", end, "external_status", "0", "objectId", obj,
                "ObjectName", objName, "OwnerKey", "o1", "room_id", room, "RoomName", roomName, "start_date", start,
                "UID", icsUid, "channelId", "ch-" + channel, "status", status);
    }

    private Map<String, Object> booking(String room, String obj, String from, String to) throws Exception {
        // Only arrival, departure, room and object vary; guest and owner names are encrypted with
        // secKey, as the app stores them.
        return map("Arrival_Date", from, "Departure_Date", to, "Booking_Date", "01-12-2026 10:00:00", "Business_Travel", "false",
                "Cancelation_Date", "", "Change_Date", "", "Channel", "Booking.com", "channelId", "ch-Booking.com", "Channel_Ref_code", "",
                "Confirmation_Date", "01-12-2026 10:00:00", "FirstName", enc("Gina"), "LastName", enc("Guest"), "Guest_Info", "g1",
                "Invoice_Number", "000041-01122026", "Mail_Sent_On", "01-12-2026 10:00:00", "Num_Of_Child", "0", "Num_Of_Night", "3",
                "Num_Of_Person", "2", "Object_Info", obj, "Owner_Info", "o1", "Room_EventID", "ev-" + room, "Room_Info", room,
                "Salutation", "Mrs.", "Status", "Confirmed", "TIDS_code", "", "VAT_Check", "true", "ExternalUID", "uid",
                "Room_Detail", map("RoomName", "Blue room", "LatestPayment", "On site"), "Object_Detail", map("ObjectName", "Seeblick", "ownerKey", "o1"),
                "Owner_Detail", map("FirstName", enc("Olga"), "IncludeLiableTax", "true", "VAT", map("IncludeVAT", "true", "VatID", ""),
                        "RequiredDeposite", map("Deposite_Bool", "false", "DepositePaymentDate", "", "DepositePrice", "", "DepositePercentage", "", "DepositType", "")), "Guest_Detail", map("FirstName", enc("Gina"), "LastName", enc("Guest")));
    }

    private String enc(String s) throws Exception {
        // Uses secKey, so it only works after seed has set it from uid.
        return AESEncryption.encryptString(s, secKey);
    }

    private void set(String path, Object value) {
        // Waits for the write to complete, so later seeding and the activities see the data.
        await(FirebaseDatabase.getInstance().getReference("Users/" + uid + "/" + path).setValue(value));
    }

    private HashMap<String, Object> read(String path) {
        // Returns null when nothing is stored at the path.
        return dbMap("Users/" + uid + "/" + path);
    }

    // ---------------------------------------------------------------- views and intents

    /** Views with the id that are shown, after laying the window out (nested lists bind their rows then). */
    private static List<View> find(Activity a, int id) {
        // Runs the looper 500 milliseconds ahead so row animations finish before views are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // item animations end
        View decor = a.getWindow().getDecorView();
        // Lays the window out at 1080 by 20000 pixels so nested lists bind every row without
        // scrolling.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 20000);
        List<View> all = new ArrayList<>(), out = new ArrayList<>();
        collect(decor, all);
        // Hidden swipe buttons count too, as long as their swipe row is shown.
        for (View v : all) if (v.getId() == id && (v.isShown() || inSwipeLayout(v))) out.add(v);
        return out;
    }

    /** Opens every collapsed room row (its arrow), as the user does before acting on a room's entries. */
    private static void expandRooms(Activity a) {
        // The arrow's parent is the room row that holds the expandable body.
        for (View arrow : find(a, R.id.layout_down_arrow)) {
            View row = (View) arrow.getParent();
            net.cachapa.expandablelayout.ExpandableLayout body = row.findViewById(R.id.expandable_layout);
            // Clicks only collapsed rows, because the arrow toggles and would close an open one.
            if (body != null && !body.isExpanded()) arrow.performClick();
        }
    }

    /** The swipe-revealed buttons (accept/reject, delete) of a shown row. */
    private static boolean inSwipeLayout(View v) {
        View parent = (View) v.getParent();
        // Climbs the ancestors until a SwipeLayout, or stops when a parent is no longer a View, as
        // at the window root.
        while (parent != null && !(parent instanceof com.daimajia.swipe.SwipeLayout)) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        // True only when a SwipeLayout encloses the view and is itself shown.
        return parent != null && parent.isShown();
    }
}

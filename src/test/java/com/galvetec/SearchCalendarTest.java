/*
 * Drives the booking search, the search result list and the per-room year calendar with
 * Robolectric, against a Firebase Realtime Database seeded under Users/<uid>. Before each test,
 * seed() clears the shared ExtendedDataHolder and the Singleton booking list, signs up a user and
 * writes one owner, two objects, one priced room and three bookings at the paths the app reads.
 * The tests tap views found by id, run the main looper with idleUntil until a condition holds, and
 * then check the started Intent, the extras left in ExtendedDataHolder, database nodes read back
 * through read(), or the backend file createIcs/r1.ics. Every calendar test starts from
 * openRoomCalendar, which moves the calendar forward to year Y, so row n is day n+1 of that year.
 */
package com.galvetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.calender.ActivityCalendarPerRoom;
import com.galvetec.activities.calender.ActivityCalenderSelection;
import com.galvetec.activities.home.editSearchHome.ActivitySearchResult;
import com.galvetec.activities.home.editSearchHome.EditSearchHome;
import com.galvetec.activities.home.newStayHome.ActivityStaySummary;
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder;
import com.galvetec.activities.home.newStayHome.NewStayHome;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.newStay.search.ModalGuestDetail;
import com.galvetec.models.newStay.search.ModalSearchResult;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search bookings, sort results and open one, choose a room calendar, the room's year
 * calendar, block/unblock days. Bookings are seeded as NewStayFinalizeReservation writes them.
 */
public class SearchCalendarTest extends AppTestBase {

    /** Next year, so every seeded day lies in the future whatever today is. */
    private static final int Y = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * uid prefixes every path that set and read touch. secKey is the first 16 characters of uid
     * and is the AES key enc passes to AESEncryption, so both must be assigned before the first
     * enc call.
     */
    private String uid, secKey;

    /**
     * Runs before every test, and the order inside matters: enc needs secKey, secKey needs uid, so
     * the user is created before any encrypted field is written.
     */
    @Before
    public void seed() throws Exception {
        // Clears the process-wide holder, so extras such as bookingKey or typeOfDatabase that a
        // test asserts can only come from that test's own taps.
        ExtendedDataHolder.getInstance().clear();
        // Drops any booking list that an earlier test left in the Singleton, so search results are
        // built from this test's data alone.
        Singleton.getInstance().setBookingLst(null);
        uid = verifiedUser("host@example.com", "secret12").getUid();
        // substring(0, 16) needs a uid of at least 16 characters; a shorter uid would throw
        // StringIndexOutOfBoundsException here, before any data is seeded.
        secKey = uid.substring(0, 16);
        set("OwnerData/o1", map("FirstName", enc("Olga"), "LastName", enc("Owner"), "Current_Invoice_No", "000043",
                "Objects", map("obj1", map("ObjectKey", "obj1"), "obj2", map("ObjectKey", "obj2"))));
        set("ObjectDetails/obj1", object("Seeblick", "r1", "Blue room"));
        set("ObjectDetails/obj2", object("Bergblick", "r2", "Red room"));
        set("RoomDetails/r1", map("RoomName", "Blue room", "Room_location", "1st floor", "maxOccupancy", "4", "ObjectKey", "obj1",
                "OwnerKey", "o1", "RoomImage", "", "EarlierCheckIn", "15:00", "EarlierCheckOut", "10:00",
                "Seasons", map("s1", map("SeasonName", "Winter", "ValidFrom", "01-01-" + Y, "ValidTo", "31-03-" + Y, "roomprice", "80", "VAT", "7"))));
        // b1 and b2 both use room r1 of obj1, so a '*' search puts two guests under one object. b1
        // runs from d(10, 1) to d(12, 1), which gives the arrival, middle and departure rows at
        // calendar positions 9, 10 and 11.
        booking("b1", "obj1", "Seeblick", "r1", "Gina", "Guest", d(10, 1), d(12, 1), "000041-01122026");
        // b2's invoice is the only one that ends in 02122026 and has the highest prefix, 000043,
        // so it is the single match for that tail and comes first in a descending invoice sort.
        booking("b2", "obj1", "Seeblick", "r1", "Anna", "Berger", d(3, 2), d(5, 2), "000043-02122026");
        // b3 is the only booking of obj2/r2. Its arrival d(5, 1) is what the dotted date search
        // has to find.
        booking("b3", "obj2", "Bergblick", "r2", "Max", "Muster", d(5, 1), d(7, 1), "000042-01122026");
    }

    /** A name search lists the matching booking, grouped under its object, on the result screen. */
    @Test
    public void searchByNameOpensResults() {
        // setup() runs create, start and resume, so the search field and button exist before
        // search() types into them.
        EditSearchHome search = Robolectric.buildActivity(EditSearchHome.class).setup().get();
        Intent result = search(search, "Gina");
        // The started intent has to target the result screen and carry the typed text back as the
        // searchText extra.
        assertEquals(ActivitySearchResult.class.getName(), result.getComponent().getClassName());
        assertEquals("Gina", result.getStringExtra("searchText"));
        // groups(Intent) reads the grouped list passed as a serializable extra. Only b1's guest
        // has that first name, so exactly one object group is expected.
        ArrayList<ModalSearchResult> groups = groups(result);
        assertEquals(1, groups.size());
        assertEquals("Seeblick", groups.get(0).getObjectName());
        // The guest name was seeded as two encrypted fields. It comes back decrypted as first
        // name, a space and last name, next to b1's booking key.
        assertEquals("Gina Guest", guest(groups.get(0), 0).getGuestname());
        assertEquals("b1", guest(groups.get(0), 0).getBookingKey());
    }

    /** Search rules: "*" lists all (grouped, by arrival), date with dots, invoice tail; no match and empty text are refused. */
    @Test
    public void searchRules() {
        // A fresh search screen. search() can be called on it several times because each call
        // overwrites the text field before clicking.
        EditSearchHome search = Robolectric.buildActivity(EditSearchHome.class).setup().get();
        // '*' returns every booking. b1 and b2 in obj1 and b3 in obj2 give two object groups.
        ArrayList<ModalSearchResult> all = groups(search(search, "*"));
        assertEquals(2, all.size());
        // The order of the groups is not asserted, so the obj1 group is picked by its object name
        // rather than by index.
        ModalSearchResult seeblick = all.get(0).getObjectName().equals("Seeblick") ? all.get(0) : all.get(1);
        // Inside a group, guests follow arrival date: b1 on d(10, 1) comes before b2 on d(3, 2).
        assertEquals("Gina Guest", guest(seeblick, 0).getGuestname());
        assertEquals("Anna Berger", guest(seeblick, 1).getGuestname());
        // The date is typed as dd.MM.yyyy, "05.01." + Y, which matches only b3's arrival 05-01-Y.
        assertEquals("Max Muster", guest(groups(search(search, "05." + "01." + Y)).get(0), 0).getGuestname());
        // A bare invoice tail is enough to match; only b2's invoice ends in 02122026.
        assertEquals("Anna Berger", guest(groups(search(search, "02122026")).get(0), 0).getGuestname());
        // an arrival date typed in a slash date format chosen in the settings
        PrefData.setStringPrefs(search, PrefData.KEY_APP_DATE_FORMAT, "dd/MM/yyyy");
        // Once the date-format preference is dd/MM/yyyy, "10/01/" + Y is read in that format and
        // finds b1's arrival day.
        assertEquals("Gina Guest", guest(groups(search(search, "10/01/" + Y)).get(0), 0).getGuestname());

        ((EditText) search.findViewById(R.id.edt_search)).setText("Nobody");
        // No booking matches "Nobody", so the click has to end in an alert rather than a started
        // result screen.
        search.findViewById(R.id.layout_search).performClick();
        // The refusal can come only after the database query returns, so the test waits for the
        // aID491 text instead of reading the alert at once.
        idleUntil(() -> lastAlert() != null && lastAlert().equals(search.getString(R.string.aID491)));
        // nextOf returning null shows that the refused search started no activity.
        assertNull(nextOf(search, ActivitySearchResult.class));
        ((EditText) search.findViewById(R.id.edt_search)).setText("");
        // An empty field is refused without a wait: the aID490 alert is read right after the
        // click.
        search.findViewById(R.id.layout_search).performClick();
        assertEquals(search.getString(R.string.aID490), lastAlert());
    }

    /** The sort sheet reorders each object's guests; tapping a guest opens its stay summary. */
    @Test
    public void sortResultsAndOpenSummary() {
        // The '*' search yields the intent, and the result screen is then built from that same
        // intent, much as the system would start it.
        EditSearchHome search = Robolectric.buildActivity(EditSearchHome.class).setup().get();
        Intent found = search(search, "*");
        ActivitySearchResult results = Robolectric.buildActivity(ActivitySearchResult.class, found).setup().get();
        // Reads the result screen's own list by reflection, so the effect of the sorts below shows
        // up in this list.
        ArrayList<ModalSearchResult> groups = groups(results);
        // Picked by name because the order of the groups is not asserted.
        ModalSearchResult seeblick = groups.get(0).getObjectName().equals("Seeblick") ? groups.get(0) : groups.get(1);

        // sort() opens the sheet, taps the name header and then the ascending option. Ascending by
        // name puts b2's guest first.
        sort(results, R.id.rlSortByName, R.id.tvAscName);
        assertEquals("Anna Berger", guest(seeblick, 0).getGuestname());
        // Descending by invoice: b2's 000043-02122026 outranks b1's 000041-01122026.
        sort(results, R.id.rlSortByInvoice, R.id.tvDscInvoice);
        assertEquals("000043-02122026", guest(seeblick, 0).getInvoicenumber());
        // Ascending by arrival puts b1 (d(10, 1)) back on top, which is the order the guest-row
        // tap further down relies on.
        sort(results, R.id.rlSortByDate, R.id.tvAscDate);
        assertEquals("Gina Guest", guest(seeblick, 0).getGuestname());

        // The group's index in the list is used as the row index among the RecyclerView's attached
        // children; this holds here because both groups fit in the 20000-pixel layout.
        int parent = groups.indexOf(seeblick);
        // The first layout attaches every group row before rowsOf reads the RecyclerView's
        // children.
        layout(results);
        View row = rowsOf(results, R.id.recycleview_searchresult).get(parent);
        // Only the arrow that sits inside the chosen group's row is clicked, which expands that
        // one group into guest rows.
        for (View arrow : find(results.getWindow().getDecorView(), R.id.layout_arrow)) {
            if (isInside(row, arrow)) arrow.performClick();
        }
        // A second layout attaches the guest rows that the expansion added.
        layout(results);
        List<View> guestRows = find(row, R.id.parent_layout);
        // The expanded group shows its two guests, b1 and b2.
        assertEquals(2, guestRows.size());
        // After the arrival-date sort, row 0 is b1.
        guestRows.get(0).performClick();
        // The summary screen has to be started; the booking it shows is then checked in
        // ExtendedDataHolder rather than on the intent.
        Intent summary = awaitNext(results, ActivityStaySummary.class);
        assertNotNull(summary);
        // The holder must name the summary mode, b1's key, b1's arrival d(10, 1) and b1's invoice
        // number.
        ExtendedDataHolder holder = ExtendedDataHolder.getInstance();
        assertEquals("staySummary", holder.getExtra("typeOfDatabase"));
        assertEquals("b1", holder.getExtra("bookingKey"));
        assertEquals(d(10, 1), holder.getExtra("validFromDate"));
        assertEquals("000041-01122026", holder.getExtra("invoiceNumber"));
    }

    /** The calendar overview lists objects and rooms; a room shows its year with price, booking and guest. */
    @Test
    public void roomCalendarShowsSeasonsBookingsAndOpensDays() throws Exception {
        // Returns a calendar already moved to year Y, with b1's arrival showing on row 9.
        ActivityCalendarPerRoom calendar = openRoomCalendar();
        // The year label confirms the calendar shows Y, the year all seeds lie in.
        assertEquals(String.valueOf(Y), ((TextView) calendar.findViewById(R.id.tv_year)).getText().toString());
        // b1 runs from 10-01 to 12-01. Its rows read A on the arrival day, X on the night in
        // between and D on the departure day.
        View arrival = row(calendar, 9); // 10 January
        assertEquals("A", text(arrival, R.id.tv_status));
        // The guest column joins the seeded salutation "Mrs." with the decrypted first and last
        // names.
        assertEquals("Mrs. Gina Guest", text(arrival, R.id.tv_guest_name));
        // The price comes from season s1 of room r1 (roomprice 80, valid 01-01-Y to 31-03-Y),
        // which covers 10 January.
        assertTrue(text(arrival, R.id.tv_price).contains("80"));
        // Row 10 is the day between arrival and departure, marked X.
        assertEquals("X", text(row(calendar, 10), R.id.tv_status));
        // Row 11 is b1's departure day, marked D.
        assertEquals("D", text(row(calendar, 11), R.id.tv_status));

        // a booked day opens its stay summary
        row(calendar, 9).findViewById(R.id.layout_guestname_calendar).performClick();
        // Tapping the guest cell of a booked day starts the stay summary for b1.
        assertNotNull(awaitNext(calendar, ActivityStaySummary.class));
        assertEquals("b1", ExtendedDataHolder.getInstance().getExtra("bookingKey"));
        assertEquals("staySummary", ExtendedDataHolder.getInstance().getExtra("typeOfDatabase"));

        // a free day starts a one-night stay
        row(calendar, 19).findViewById(R.id.layout_new_stay_calendar).performClick();
        // The new-stay cell on row 19, 20 January of Y, is free, so it starts NewStayHome.
        assertNotNull(nextOf(calendar, NewStayHome.class));
        ExtendedDataHolder holder = ExtendedDataHolder.getInstance();
        // The new-stay flow is tagged insertFromCalendar under the key spelled typeOfDataBase. The
        // holder matches keys exactly, so this key differs from the summary's typeOfDatabase.
        assertEquals("insertFromCalendar", holder.getExtra("typeOfDataBase"));
        // A one-night stay: from the tapped day d(20, 1) to the next day d(21, 1), for room r1 of
        // owner o1.
        assertEquals(d(20, 1), holder.getExtra("validFromDate"));
        assertEquals(d(21, 1), holder.getExtra("validToDate"));
        assertEquals("r1", holder.getExtra("roomKey"));
        assertEquals("o1", holder.getExtra("ownerKey"));

        // another change under the room (here a new stay's entry) rebuilds the year shown, not this year
        set("RoomDetails/r1/Booking_Info/b9", map("Arrival_Date", d(1, 6), "Booking_Key", "b9", "Departure_Date", d(3, 6)));
        // Nothing visible changes after adding b9, so the looper runs for a fixed 800 ms to let
        // any rebuild finish before checking.
        long until = System.currentTimeMillis() + 800;
        idleUntil(() -> System.currentTimeMillis() > until);
        // Row 9 still shows b1's arrival, so the rebuild kept year Y instead of going back to the
        // current year.
        assertEquals("A", text(row(calendar, 9), R.id.tv_status));
        assertEquals("A", text(row(calendar, 33), R.id.tv_status));   // 3 February: Anna arrives
        // a changed season price replaces the old one in the year shown
        set("RoomDetails/r1/Seasons/s1/roomprice", "95");
        // Waits for the rebuilt row to show the new season price of 95 in place of 80.
        idleUntil(() -> text(row(calendar, 9), R.id.tv_price).contains("95"));
        // the opened booking is cancelled: its days turn free in the year shown
        set("BookingInfoTable/b1/Status", "Cancel");
        // With b1 cancelled, its arrival row's status becomes an empty string.
        idleUntil(() -> text(row(calendar, 9), R.id.tv_status).equals(""));
        // The cancellation does not change the year shown.
        assertEquals(String.valueOf(Y), ((TextView) calendar.findViewById(R.id.tv_year)).getText().toString());
        // b2's arrival on row 33 stays marked after b1 leaves the calendar.
        assertEquals("A", text(row(calendar, 33), R.id.tv_status));
        // a later change to the cancelled booking leaves the other bookings on the calendar
        set("BookingInfoTable/b1/Cancelation_Date", "02-12-2026 10:00:00");
        // Another fixed 800 ms run, since a change that leaves the screen as it was has no
        // condition to wait for.
        long later = System.currentTimeMillis() + 800;
        idleUntil(() -> System.currentTimeMillis() > later);
        // b2 is still shown after a further change to the cancelled b1.
        assertEquals("A", text(row(calendar, 33), R.id.tv_status));

        // An object without rooms (listed first by name) offers "add room" for itself
        set("ObjectDetails/obj3", map("ObjectName", "Alpenblick", "ownerKey", "o1", "ownerName", enc("Olga Owner")));
        // A fresh selection screen is opened after obj3 exists, so it lists three objects.
        ActivityCalenderSelection selection = Robolectric.buildActivity(ActivityCalenderSelection.class).setup().get();
        // Layout runs inside the wait so that rows are attached while the list fills from the
        // database.
        idleUntil(() -> {
            layout(selection);
            return find(selection.getWindow().getDecorView(), R.id.tv_object_name).size() == 3;
        });
        // Every visible img_room is clicked. The asserts below expect the only visible one to
        // belong to obj3, the object with no rooms.
        for (View add : find(selection.getWindow().getDecorView(), R.id.img_room)) if (add.getVisibility() == View.VISIBLE) add.performClick();
        // The room settings screen has to be started from that click.
        Intent addRoom = nextOf(selection, com.galvetec.activities.settings.objectAndRooms.RoomDetails.class);
        // The room screen opens in "insert" mode.
        assertEquals("insert", addRoom.getStringExtra("typeRoomObject"));
        // ownerAndObjectRefList is a serialized list, and ObjectPos indexes into it. The -1
        // default would throw IndexOutOfBoundsException if the extra were missing.
        List<?> refs = (List<?>) addRoom.getSerializableExtra("ownerAndObjectRefList");
        assertEquals("obj3", ((com.galvetec.models.ownerHost.OwnerAndObjectRef) refs.get(addRoom.getIntExtra("ObjectPos", -1))).getObjectKey());
    }

    /** Block a day (calendar backend + BlockDates), describe it, unblock it; block a range with a description. */
    @Test
    public void blockDescribeUnblockAndBlockRange() throws Exception {
        // Each block test starts from a calendar showing year Y with b1 on row 9.
        ActivityCalendarPerRoom calendar = openRoomCalendar();
        // The checkbox on row 14 blocks that single day.
        row(calendar, 14).findViewById(R.id.img_check_uncheck).performClick(); // 15 January
        // The block is written asynchronously, so the test waits until BlockDates holds a child.
        idleUntil(() -> read("RoomDetails/r1/BlockDates") != null);
        // There is exactly one block, so the first child key is that block's key.
        String key = read("RoomDetails/r1/BlockDates").keySet().iterator().next();
        Map<String, Object> block = child(read("RoomDetails/r1/BlockDates"), key);
        assertEquals(d(15, 1), block.get("BlockDate"));
        // Reads the room's calendar file that the backend writes to createIcs/r1.ics under
        // backendDir.
        String ics = ics();
        // The UID of the ICS event equals the RoomEventId stored with the block, which ties the
        // file entry to the database entry.
        assertTrue(ics.contains("UID:" + block.get("RoomEventId")));
        // DTSTART is Y0115T150000: the blocked day at 15:00, the room's seeded EarlierCheckIn.
        assertTrue(ics.contains("DTSTART:" + Y + "0115T150000"));
        // Block events carry the summary "Room Block".
        assertTrue(ics.contains("SUMMARY:Room Block"));

        // Tapping the guest cell of a blocked day asks for a description in an AlertDialog.
        row(calendar, 14).findViewById(R.id.layout_guestname_calendar).performClick();
        answerDescription("Painter");
        // Waits until the description is stored on the same block key.
        idleUntil(() -> "Painter".equals(child(read("RoomDetails/r1/BlockDates"), key).get("BlockDescription")));
        // The description then appears in the row's guest-name column.
        assertEquals("Painter", text(row(calendar, 14), R.id.tv_guest_name));
        // The ICS event picks up the description too.
        assertTrue(ics().contains("DESCRIPTION:Painter"));

        // A second tap on the same checkbox removes the block.
        row(calendar, 14).findViewById(R.id.img_check_uncheck).performClick();
        // Removing the only block deletes the whole BlockDates node, which read() reports as null.
        idleUntil(() -> read("RoomDetails/r1/BlockDates") == null);
        // No event on that day remains in the ICS.
        assertFalse(ics().contains(Y + "0115T"));

        // range 20-22 February with one description
        row(calendar, 50).findViewById(R.id.img_check_uncheck).performLongClick();
        // DatePickerDialog months are zero-based, so 1 is February; with the call below the range
        // is 20-02 to 22-02.
        pickDate(Y, 1, 20);
        pickDate(Y, 1, 22);
        answerDescription("Renovation");
        // One block per day of the range, so three entries.
        idleUntil(() -> read("RoomDetails/r1/BlockDates") != null && read("RoomDetails/r1/BlockDates").size() == 3);
        List<String> days = new ArrayList<>();
        for (Object b : read("RoomDetails/r1/BlockDates").values()) {
            assertEquals("Renovation", ((Map<?, ?>) b).get("BlockDescription"));
            days.add((String) ((Map<?, ?>) b).get("BlockDate"));
        }
        // Each day of the range has its own entry with the shared description.
        assertTrue(days.contains(d(20, 2)) && days.contains(d(21, 2)) && days.contains(d(22, 2)));
        // The middle day, 21 February, has its own ICS event starting at check-in time.
        assertTrue(ics().contains("DTSTART:" + Y + "0221T150000"));
        // each day of the range ends the next day at check-out time, as a single block does
        assertTrue(ics().contains("DTEND:" + Y + "0223T100000"));
        // A blocked day hides the add-new-stay icon. The check != VISIBLE accepts both INVISIBLE
        // and GONE.
        assertTrue(row(calendar, 50).findViewById(R.id.img_add_new_stay).getVisibility() != View.VISIBLE);

        // A new stay (started on 20 January) cannot be moved onto a blocked day, today's included; unblocked it can
        row(calendar, 19).findViewById(R.id.layout_new_stay_calendar).performClick();
        // NewStayHome is built from the intent the calendar just started, so its stay begins on 20
        // January of Y.
        NewStayHome stay = Robolectric.buildActivity(NewStayHome.class, nextOf(calendar, NewStayHome.class)).setup().get();
        // The left arrow moves the calendar back from Y to the current year, and the 600 ms idle
        // lets that switch run.
        calendar.findViewById(R.id.left_arrow_calendar).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // DAY_OF_YEAR counts from 1 while rows count from 0, so today's row is DAY_OF_YEAR - 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
        // An empty status on row 9 shows the current year is loaded, since the only booking on 10
        // January is in Y.
        idleUntil(() -> calendarSize(calendar) > 300 && text(row(calendar, 9), R.id.tv_status).equals("")); // this year shown
        // Blocks today in the current year.
        row(calendar, today).findViewById(R.id.img_check_uncheck).performClick();
        // Four blocks now: the three range days in February of Y and today.
        idleUntil(() -> read("RoomDetails/r1/BlockDates").size() == 4);
        // Each pick is refused, which leaves the arrival field empty.
        pickStay(stay, 19, 21, 1);   // 19-21 February, over the blocked 20th and 21st
        // The range ran over the blocked 20 and 21 February, so no arrival date was taken.
        assertEquals("", text(stay, R.id.arrivalDate));
        pickStay(stay, 0, 1, -1);    // today to tomorrow
        // Today is blocked, so today-to-tomorrow is refused as well.
        assertEquals("", text(stay, R.id.arrivalDate));
        // Unblocks today again.
        row(calendar, today).findViewById(R.id.img_check_uncheck).performClick();
        // Back to the three range days.
        idleUntil(() -> read("RoomDetails/r1/BlockDates").size() == 3);
        pickStay(stay, 0, 1, -1);
        // With today free the pick is kept. The arrival field holds a display-format date, which
        // is converted back before comparing with day(0).
        assertEquals(day(0), com.galvetec.utils.Utils.changeDateFormatgetText(text(stay, R.id.arrivalDate)));
    }

    /** A range of one day blocks that day; a range into the next year marks only the shown year's days. */
    @Test
    public void blockOneDayRangeAndRangeOverNewYear() throws Exception {
        // Long-pressing a checkbox opens the range pickers; the dates chosen there, not the row
        // pressed, decide the range.
        ActivityCalendarPerRoom calendar = openRoomCalendar();
        row(calendar, 50).findViewById(R.id.img_check_uncheck).performLongClick();
        // A range whose start and end are both 25 February.
        pickDate(Y, 1, 25);
        pickDate(Y, 1, 25);
        answerDescription("Plumber");
        // A single block appears.
        idleUntil(() -> read("RoomDetails/r1/BlockDates") != null);
        // The one-day range blocks only that day, d(25, 2).
        assertEquals(d(25, 2), ((Map<?, ?>) read("RoomDetails/r1/BlockDates").values().iterator().next()).get("BlockDate"));

        // Again the long-pressed row only opens the pickers.
        row(calendar, 360).findViewById(R.id.img_check_uncheck).performLongClick();
        // 30 December of Y (month 11) to 2 January of Y + 1 (month 0).
        pickDate(Y, 11, 30);
        pickDate(Y + 1, 0, 2);
        answerDescription("Holidays");
        // Five entries: the 25 February block plus the four days from 30 December to 2 January,
        // with the next-year days stored too.
        idleUntil(() -> read("RoomDetails/r1/BlockDates").size() == 5);
        // Row 364 is 30 or 31 December depending on leap year; both fall in the range, so the add
        // icon is hidden.
        assertTrue(row(calendar, 364).findViewById(R.id.img_add_new_stay).getVisibility() != View.VISIBLE);
        // Row 0 of the year shown stays free, although 1 January of Y + 1 was blocked.
        assertEquals(View.VISIBLE, row(calendar, 0).findViewById(R.id.img_add_new_stay).getVisibility()); // 1 January of the year shown
    }

    /** Picks a stay range in the new-stay screen: days of the given month of next year, or (month -1) days from today. */
    private void pickStay(NewStayHome stay, int from, int to, int month) {
        // Clicking the arrival field opens the first picker. Each pickDate confirms one dialog,
        // first the start and then the end.
        stay.findViewById(R.id.arrivalDate).performClick();
        for (int d : new int[]{from, to}) {
            // For a negative month, d is an offset from today: from 0, to 1 picks today and
            // tomorrow. Calendar.add rolls over the end of a month or year.
            Calendar c = Calendar.getInstance();
            if (month < 0) c.add(Calendar.DAY_OF_MONTH, d);
            else c.set(Y, month, d);
            // Otherwise c.set(Y, month, d) uses Calendar's zero-based month, the same numbering
            // pickDate hands to the picker.
            pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
    }

    // ---------------------------------------------------------------- flows

    private Intent search(EditSearchHome search, String text) {
        ((EditText) search.findViewById(R.id.edt_search)).setText(text);
        // layout_search is the clickable search area. awaitNext returns the intent of the result
        // screen the click started, waiting if needed.
        search.findViewById(R.id.layout_search).performClick();
        return awaitNext(search, ActivitySearchResult.class);
    }

    /**
     * Opens the sort sheet, taps a header and then an option inside it.
     */
    private void sort(ActivitySearchResult results, int header, int option) {
        results.findViewById(R.id.imgFilter).performClick();
        // An idle makes the sheet show before it is fetched as the latest dialog.
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(header).performClick();
        // The final idle lets the list take the new order before the caller reads it.
        sheet.findViewById(option).performClick();
        idle();
    }

    /** The overview lists Seeblick with Blue room; tapping the room starts its calendar. */
    private ActivityCalendarPerRoom openRoomCalendar() {
        // The selection screen fills its list from the database, so its rows appear only after the
        // looper runs.
        ActivityCalenderSelection selection = Robolectric.buildActivity(ActivityCalenderSelection.class).setup().get();
        idleUntil(() -> {
            layout(selection);
            // Two object name views mean both obj1 and obj2 rows are attached.
            return find(selection.getWindow().getDecorView(), R.id.tv_object_name).size() == 2;
        });
        List<View> names = find(selection.getWindow().getDecorView(), R.id.tv_object_name);
        // Objects are listed by name, obj2's before obj1's. endsWith allows text in front of the
        // name.
        assertTrue(((TextView) names.get(0)).getText().toString().endsWith("Bergblick"));
        assertTrue(((TextView) names.get(1)).getText().toString().endsWith("Seeblick"));
        // The second arrow, index 1, expands obj1's row to show its room.
        find(selection.getWindow().getDecorView(), R.id.layout_arrow).get(1).performClick();
        layout(selection);
        View room = null;
        // isShown skips room views inside collapsed rows, and the last visible match is kept.
        for (View v : find(selection.getWindow().getDecorView(), R.id.tv_room_name)) {
            if (((TextView) v).getText().toString().contains("Blue room") && v.isShown()) room = v;
        }
        assertNotNull(room);
        View parent = room;
        while (parent.getId() != R.id.layout_parent) parent = (View) parent.getParent();
        // Walks up from the room name to its layout_parent container, which is the view clicked to
        // open the calendar.
        parent.performClick();
        Intent open = nextOf(selection, ActivityCalendarPerRoom.class);
        // The calendar is opened for obj1.
        assertEquals("obj1", open.getStringExtra("objectKey"));

        // The calendar is built from the intent the selection screen produced.
        ActivityCalendarPerRoom calendar = Robolectric.buildActivity(ActivityCalendarPerRoom.class, open).setup().get();
        // Waits until the year's rows are loaded, more than 300 of them.
        idleUntil(() -> calendarSize(calendar) > 300);
        // The calendar opens on the current year. The right arrow moves it to Y, and the 600 ms
        // idle lets the switch begin.
        calendar.findViewById(R.id.right_arrow_calendar).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Row 9 showing A, b1's arrival, confirms that year Y is loaded.
        idleUntil(() -> calendarSize(calendar) > 300 && text(row(calendar, 9), R.id.tv_status).equals("A"));
        return calendar;
    }

    /**
     * Returns 0 until the adapter is set, so polling before the data arrives returns 0 instead of
     * throwing NullPointerException.
     */
    private static int calendarSize(ActivityCalendarPerRoom calendar) {
        RecyclerView rv = calendar.findViewById(R.id.recycleview_calendar);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Waits for the latest dialog to be a showing AlertDialog that contains an EditText. The
     * description dialog appears only after the app reacts to the tap.
     */
    private void answerDescription(String text) {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && editIn(ShadowDialog.getLatestDialog()) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Types the text and confirms with the positive button, then idles so the save runs.
        editIn(dialog).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Walks the dialog's whole view tree and returns the first EditText found, or null when there
     * is none.
     */
    private static EditText editIn(Dialog dialog) {
        List<View> all = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), all);
        for (View v : all) if (v instanceof EditText) return (EditText) v;
        return null;
    }

    /**
     * Idles first so the picker opened by the previous click is the latest dialog. A dialog of any
     * other kind makes the cast throw ClassCastException.
     */
    private static void pickDate(int year, int month, int day) {
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as in Calendar.
        picker.updateDate(year, month, day);
        // The positive button confirms the date. The closing idle lets the next picker or dialog
        // open.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String ics() throws Exception {
        // The file is named after room r1, the only room that gets blocks in these tests.
        return readFile(new File(backendDir, "createIcs/r1.ics"));
    }

    // ---------------------------------------------------------------- seeding in the app's shapes

    private Map<String, Object> object(String name, String room, String roomName) throws Exception {
        // The same object shape is used for both objects: fixed address fields, the owner name
        // encrypted with secKey, and a single Rooms entry keyed by the room id.
        return map("ObjectName", name, "ObjectStreet", "Seeweg 2", "ObjectZip", "88045", "ObjectCity", "Friedrichshafen",
                "Country", "Germany", "State", "", "ObjectEmail", "info@example.com", "ObjectImage", "", "ownerKey", "o1",
                "ownerName", enc("Olga Owner"), "Rooms", map(room, map("RoomId", room, "RoomName", roomName, "Room_location", "1st floor",
                        "maxOccupancy", "4", "image", "false")));
    }

    /** BookingInfo (compact), BookingInfoTable (full) and ObjectDetails/<obj>/Booking_Info/<room>, as the finalize chain writes them. */
    private void booking(String key, String obj, String objName, String room, String first, String last, String from, String to, String invoice) throws Exception {
        set("BookingInfo/" + key, map("Arrival_Date", from, "Departure_Date", to, "Invoice_Number", invoice, "Guest_Info", "g-" + key,
                "FirstName", enc(first), "LastName", enc(last), "Status", "Confirmed", "Room_EventID", "ev-" + key, "Room_Info", room,
                "Salutation", "Mrs.", "Object_Info", obj, "Owner_Info", "o1", "Num_Of_Person", "2", "Booking_Key", key,
                "ObjectName", objName, "ObjectImage", "", "ExternalUID", "", "Booking_Date", "01-12-2026 10:00:00"));
        // The guest map is built once and written into both BookingInfoTable and the object's
        // Booking_Info entry. Personal fields are encrypted; state, salutation and title stay
        // plain.
        Map<String, Object> guest = map("FirstName", enc(first), "LastName", enc(last), "Salutation", "Mrs.", "Title", "", "Street", enc("Ring 3"),
                "ZipCode", enc("10115"), "City", enc("Berlin"), "PhoneNo", enc("0171"), "Email", enc("guest@example.com"), "State", "",
                "Country", enc("Germany"), "OwnerKey", "o1", "OwnerName", enc("Olga Owner"));
        set("BookingInfoTable/" + key, map("Arrival_Date", from, "Departure_Date", to, "Booking_Date", "01-12-2026 10:00:00",
                "Business_Travel", "false", "Cancelation_Date", "", "Change_Date", "", "Channel", "Direct", "channelId", "", "Channel_Ref_code", "",
                "Confirmation_Date", "01-12-2026 10:00:00", "FirstName", enc(first), "LastName", enc(last), "Guest_Info", "g-" + key,
                "Invoice_Number", invoice, "Mail_Sent_On", "01-12-2026 10:00:00", "Net_Bill", "149.53", "Total_Bill", "160",
                "Num_Of_Child", "0", "Num_Of_Night", "2", "Num_Of_Person", "2", "Object_Info", obj, "Owner_Info", "o1",
                "Room_EventID", "ev-" + key, "Room_Info", room, "Salutation", "Mrs.", "Status", "Confirmed", "TIDS_code", "", "VAT_Check", "true",
                "Amenities", map("Wlan", "false"), "Companions", map(),
                "Roomrate_Detail", list(map("VAT%", "7", "seasonKey", "s1", "to", to, "from", from, "season", "Winter", "price", "80")),
                "Room_Detail", map("RoomName", room.equals("r1") ? "Blue room" : "Red room", "ObjectKey", obj),
                "Owner_Detail", map("FirstName", enc("Olga"), "LastName", enc("Owner"), "Current_Invoice_No", "000041"),
                "Object_Detail", map("ObjectName", objName, "ownerKey", "o1"), "Guest_Detail", guest, "VAT_Detail", map("7", "10.47")));
        set("ObjectDetails/" + obj + "/Booking_Info/" + room + "/RoomName", room.equals("r1") ? "Blue room" : "Red room");
        set("ObjectDetails/" + obj + "/Booking_Info/" + room + "/" + key, map("Arrival_Date", from, "Departure_Date", to, "Booking_Key", key,
                "Cancelation_Date", "", "Change_Date", "", "Confirmation_Date", "01-12-2026 10:00:00", "Invoice_Number", invoice,
                "Num_Of_Person", "2", "Room_Info", room, "Status", "Confirmed", "Room_EventID", "ev-" + key, "Guest_Info", guest,
                "Amenities_Info", map("Wlan", "true", "Towels", "0")));
        set("RoomDetails/" + room + "/Booking_Info/" + key, map("Arrival_Date", from, "Booking_Key", key, "Departure_Date", to));
    }

    /**
     * d(10, 1) gives "10-01-" + Y, the dd-MM-yyyy form the seeded records use. The month here is
     * one-based, unlike in the pickers.
     */
    private static String d(int day, int month) {
        return String.format("%02d-%02d-%d", day, month, Y);
    }

    /**
     * Encrypts with the current user's key, which is why seed() sets secKey before any enc call.
     */
    private String enc(String s) throws Exception {
        return AESEncryption.encryptString(s, secKey);
    }

    /**
     * Every path is placed under Users/<uid>. await blocks until the write finishes, so the next
     * step sees the data.
     */
    private void set(String path, Object value) {
        await(FirebaseDatabase.getInstance().getReference("Users/" + uid + "/" + path).setValue(value));
    }

    /**
     * Reads a node under the user as a map. Tests compare the result with null to detect a removed
     * node.
     */
    private HashMap<String, Object> read(String path) {
        return dbMap("Users/" + uid + "/" + path);
    }

    // ---------------------------------------------------------------- views and intents

    @SuppressWarnings("unchecked")
    private static ArrayList<ModalSearchResult> groups(Intent result) {
        // Unchecked cast of the serialized group list the search screen puts on its intent.
        return (ArrayList<ModalSearchResult>) result.getSerializableExtra("modalSearchResultArrayList");
    }

    /** The list the result screen shows (its own copy of the extra). */
    @SuppressWarnings("unchecked")
    private static ArrayList<ModalSearchResult> groups(ActivitySearchResult results) {
        // Reads the private field modalSearchResultArrayList by reflection, because the sorts
        // change the screen's list and not the intent extra.
        try {
            java.lang.reflect.Field f = ActivitySearchResult.class.getDeclaredField("modalSearchResultArrayList");
            f.setAccessible(true);
            return (ArrayList<ModalSearchResult>) f.get(results);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static ModalGuestDetail guest(ModalSearchResult group, int i) {
        // The guest at index i of the group's guest list.
        return group.getArrayListGuest().get(i);
    }

    private static void layout(Activity a) {
        // Measures and lays out the whole window at exactly 1080 by 20000, tall enough that
        // RecyclerViews attach far more rows than a phone screen would.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 20000);
    }

    /** The row of the calendar list at the given day of the year, scrolled into view. */
    private static View row(ActivityCalendarPerRoom calendar, int position) {
        // stopScroll ends any running scroll, scrollToPosition brings the row into range, and
        // layout attaches it, so findViewHolderForAdapterPosition can return it.
        RecyclerView rv = calendar.findViewById(R.id.recycleview_calendar);
        rv.stopScroll();
        rv.scrollToPosition(position);
        layout(calendar);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A null holder fails with the row number in the message.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The rows of a RecyclerView, in order. */
    private static List<View> rowsOf(Activity a, int recyclerId) {
        // Only the children attached at the time of the call, in layout order.
        List<View> out = new ArrayList<>();
        RecyclerView parent = a.findViewById(recyclerId);
        for (int i = 0; i < parent.getChildCount(); i++) out.add(parent.getChildAt(i));
        return out;
    }

    private static boolean isInside(View root, View v) {
        // Climbs the parent chain from v and stops when a parent is not a View, as at the top of
        // the window.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == root) return true;
        return false;
    }

    private static String text(View root, int id) {
        // Assumes the view with that id is a TextView; otherwise the cast throws
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<View> find(View root, int id) {
        // Collects every descendant of root and keeps those whose id matches, in tree order.
        List<View> all = new ArrayList<>(), out = new ArrayList<>();
        collect(root, all);
        for (View v : all) if (v.getId() == id) out.add(v);
        return out;
    }
}

/*
 * Starts the Home dashboard under Robolectric the way Splash or Login start it, after writing an
 * account's nodes under Users/<uid>. It then checks what Home shows and writes back: today's
 * booking counts, setup to-do cards, grouped channel-event cards, the welcome mail, session
 * analytics, data migrations, a resent calendar request and the rate prompt. signIn runs before
 * each test and fixes uid, newAccount writes the baseline nodes, and each test adds or changes
 * children before it calls startHome. Home reacts through database listeners and delayed posts, so
 * startHome idles the main looper. cards() binds list items by hand and idles again before their
 * texts are read.
 */
package com.galvetec;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.activities.home.menuHome.UserDetails;
import com.galvetec.activities.ical.NewBookingEventsActivity;
import com.galvetec.activities.settings.Setting;
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.ical.ModalChannelsBookings;
import com.galvetec.models.policy.Data_Privacy_Policy;
import com.galvetec.models.policy.Term_of_Ussage;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.models.tempTable.Subscription;
import com.galvetec.models.tempTable.TempTable;
import com.galvetec.models.userModel.UserData;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.IcsSingelton;
import com.galvetec.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Home dashboard, started as Splash and Login start it for a verified, signed-in user. */
public class HomeTest extends AppTestBase {

    /**
     * Set before each test by signIn. Every helper path is built under Users/<uid>, and its first
     * 16 characters serve as the encryption key in the owner tests.
     */
    private String uid;

    @Before
    public void signIn() {
        uid = verifiedUser("host@example.com", "secret12").getUid();
    }

    // ---------------------------------------------------------------- helpers

    private DatabaseReference user(String path) {
        // Reference below the user's node, used for writes.
        return FirebaseDatabase.getInstance().getReference("Users/" + uid + "/" + path);
    }

    private Object read(String path) {
        // Reads the raw value through dbValue. Numbers come back as Long, which is why the session
        // checks compare against 1L.
        return dbValue("Users/" + uid + "/" + path);
    }

    private static String icsDay(int offset) {
        // Converts a day offset into the date format the event-booking data uses. The calendar
        // test appends a time such as T150000 to the result.
        return Utils.chnageDateEventbooking(day(offset));
    }

    /** UserData, TempTable, SubscriptionTable and UserAnalytics as RegisterFragment writes them for a new account. */
    private UserData newAccount(String dbVersion, String guestVersion, String blockVersion, String welcomeEmailSent) {
        // The policy dates and the plan end date are computed from today. Expected texts that
        // contain the end date must repeat the same addDaysInDate call.
        String policyDate = Utils.getCurrentDatePolicy();
        // The four parameters fill the version slots and welcomeEmailSent, so a test can simulate
        // an older schema or an unsent welcome mail. All arguments are positional in UserData's
        // constructor order.
        UserData userData = new UserData("Anna Host", "Host", "Anna", "", "host@example.com",
                new Data_Privacy_Policy(policyDate, "privacy.pdf", "true", ""),
                new Term_of_Ussage(policyDate, "terms.pdf", "true", ""),
                "", "", "", "", "", "", "", "", "English", "en", dbVersion, "EUR", ",",
                "m2", guestVersion, blockVersion, welcomeEmailSent, "1", "", "Android");
        // Seven days from now, written as the end date in both TempTable and SubscriptionTable.
        String end = Utils.addDaysInDate(Calendar.getInstance().getTime(), 7);
        await(user("UserData").setValue(userData));
        await(user("TempTable").setValue(new TempTable("false", "false", new Subscription("1", "7", end, "Free"))));
        await(user("SubscriptionTable").setValue(new SubscriptionTable("1", "7", end, "", "", Utils.getCurrentDate(), "Free")));
        HashMap<String, Object> analytics = new HashMap<>();
        analytics.put("LastDateLoggedIn", Utils.getCurrentPdfDate());
        analytics.put("NumberofSessions", 0);
        analytics.put("FirstDateLoggedIn", Utils.getCurrentPdfDate());
        // updateChildren merges these keys into any existing UserAnalytics node rather than
        // replacing it. NumberofSessions starts at 0.
        await(user("UserAnalytics").updateChildren(analytics));
        return userData;
    }

    private void newAccount() {
        // These are the values the migration test ends with: DbVersion 2, GuestVersion 3,
        // BlockDataVersion 1, and the welcome mail marked as sent. Home therefore neither migrates
        // nor mails.
        newAccount("2", "3", "1", "1");
    }

    private Home startHome(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class);
        intent.putExtra(extra, value);
        // setup() takes the activity through create, start and resume. The two-second looper idle
        // lets delayed main-thread posts fire, and idle() settles what they started.
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idle();
        return home;
    }

    private Home startFromSplash() {
        // The start path from Splash. The rate-prompt and same-day session checks below depend on
        // it.
        return startHome("fromspalsh", "FromSplash");
    }

    private static void drainStarted(Home home) {
        // Empties the queue of activities started earlier, so the next read returns what a click
        // just caused. The loop body is empty because each call already removes one entry.
        while (shadowOf(home).getNextStartedActivity() != null) { }
    }

    /** Lays the list out and lets the adapter's delayed binding run; returns the card texts. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<TextView> cards(Home home, int recyclerId) {
        RecyclerView rv = home.findViewById(recyclerId);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<TextView> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // One new holder is created and bound per item. A click on a returned view therefore
            // runs the listener the adapter set during binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(holder.itemView.findViewById(R.id.textAdministrativeTodo));
        }
        // Runs the adapter's delayed binding, so the returned TextViews hold their final text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return texts;
    }

    private File outboxMail(int n) {
        // Sent mails are read from outbox/<n>/mail.json. The welcome test reads number before + 1
        // after counting before entries.
        return new File(backendDir, "outbox/" + n + "/mail.json");
    }

    // ---------------------------------------------------------------- Today's figures and quick booking lists

    @Test
    public void todaysFiguresAndTilesOpenBookingLists() {
        newAccount();
        // Relative to today: b1 is the one arrival (b4 is cancelled), b2 is the one departure, and
        // b1 and b3 are current stays. b5 lies in the future and counts nowhere.
        await(user("BookingInfo").updateChildren(map(
                "b1", map("Arrival_Date", day(0), "Departure_Date", day(2), "Status", "Confirmed"),
                "b2", map("Arrival_Date", day(-3), "Departure_Date", day(0), "Status", "Confirmed"),
                "b3", map("Arrival_Date", day(-1), "Departure_Date", day(1), "Status", "Confirmed"),
                "b4", map("Arrival_Date", day(0), "Departure_Date", day(3), "Status", "Cancel"),
                "b5", map("Arrival_Date", day(5), "Departure_Date", day(7), "Status", "Confirmed"))));
        Home home = startFromSplash();

        assertEquals("1", text(home, R.id.countArrivalTextview));
        assertEquals("1", text(home, R.id.countDepartureTextview));
        assertEquals("2", text(home, R.id.tvActualstays));   // arrival day + strictly between; cancelled not counted
        assertNull(ShadowAlertDialog.getLatestAlertDialog());  // a current account (DbVersion "2") gets no update dialog

        // the listener is live: a new arrival today raises the count
        await(user("BookingInfo/b6").setValue(map("Arrival_Date", day(0), "Departure_Date", day(1), "Status", "Confirmed")));
        idle();
        assertEquals("2", text(home, R.id.countArrivalTextview));

        // Each tile must open ActivityBookingTypes with the matching type string. drainStarted
        // discards earlier starts, so only the intent from this click is read.
        int[] tiles = {R.id.todayArrivalLay, R.id.todayDepartureLay, R.id.llActualStay};
        int[] types = {R.string.aID542, R.string.aID545, R.string.aID1691};
        for (int i = 0; i < tiles.length; i++) {
            drainStarted(home);
            home.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ActivityBookingTypes.class.getName(), next.getComponent().getClassName());
            assertEquals(home.getString(types[i]), next.getStringExtra("bookingType"));
        }
    }

    // ---------------------------------------------------------------- Setup to-do list ("administration")

    @Test
    public void newAccountShowsSetupCardsThatOpenTheirScreens() {
        newAccount();
        Home home = startFromSplash();
        // Passes if the synchronize dialog fragment is either absent or not added.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("DialogSynchronize") == null
                || !home.getSupportFragmentManager().findFragmentByTag("DialogSynchronize").isAdded());

        List<TextView> cards = cards(home, R.id.homeTodoRecycler);
        // A new account gets three cards: the plan end date, then aID412, then aID411.
        assertEquals(3, cards.size());
        String end = Utils.addDaysInDate(Calendar.getInstance().getTime(), 7);
        // The first card places the end date between two strings, which is why end is recomputed
        // from today here.
        assertEquals(home.getString(R.string.aID413) + " " + end + home.getString(R.string.aID414), cards.get(0).getText().toString());
        assertEquals(home.getString(R.string.aID412), cards.get(1).getText().toString());
        assertEquals(home.getString(R.string.aID411), cards.get(2).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.todoLayout).getVisibility());

        Class<?>[] screens = {AccountStatus.class, OwnersAndHostOverView.class, UserDetails.class};
        for (int i = 0; i < 3; i++) {
            drainStarted(home);
            cards.get(i).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            // Each card opens its screen for a result with request code 10. Only the first two
            // cards pass screenType home; the third passes none.
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(10, next.requestCode);   // HOME_TODO_REQUEST_CODE
            assertEquals(i < 2 ? "home" : null, next.intent.getStringExtra("screenType"));
        }
    }

    @Test
    public void ownerWithoutObjectsShowsDecryptedOwnerCards() throws Exception {
        newAccount();
        // Owner names are stored encrypted with the uid's first 16 characters, and the cards must
        // show them decrypted.
        String encrypted = AESEncryption.encryptString("Maria Rossi", uid.substring(0, 16));
        // The Owner and UserData flags are set to true. o1's OwnerPaymentMethod false produces its
        // missing-payment card.
        await(user("TempTable").updateChildren(map("Owner", "true", "UserData", "true")));
        await(user("TempTable/Owners/o1").updateChildren(map("OwnerName", encrypted, "OwnerPhoneNumber", "true",
                "OwnerAddress", "true", "OwnerVatID", "none", "OwnerPaymentMethod", "false")));
        // o2 pays by transfer without bank details; o3 takes cash only, so it has no OwnerAccountDetails flag
        await(user("TempTable/Owners/o2").updateChildren(map("OwnerName", AESEncryption.encryptString("Otto", uid.substring(0, 16)),
                "OwnerPhoneNumber", "true", "OwnerAddress", "true", "OwnerVatID", "none", "OwnerPaymentMethod", "true", "OwnerAccountDetails", "false")));
        await(user("TempTable/Owners/o3").updateChildren(map("OwnerName", AESEncryption.encryptString("Ute", uid.substring(0, 16)),
                "OwnerPhoneNumber", "true", "OwnerAddress", "true", "OwnerVatID", "none", "OwnerPaymentMethod", "true")));
        Home home = startFromSplash();

        List<TextView> cards = cards(home, R.id.homeTodoRecycler);
        // subscription, the owner without objects and its missing payment method, Otto and his bank details, Ute alone
        assertEquals(6, cards.size());
        // The aID1983 and aID1981 texts appear with their colons removed, after the owner title
        // line.
        assertEquals(home.getString(R.string.aID1991) + " Otto:\n" + home.getString(R.string.aID1983).replace(":", ""), cards.get(4).getText().toString());
        assertEquals(home.getString(R.string.aID1991) + " Ute:\n" + home.getString(R.string.aID425), cards.get(5).getText().toString());
        String title = home.getString(R.string.aID1991) + " Maria Rossi:\n";
        assertEquals(title + home.getString(R.string.aID425), cards.get(1).getText().toString());
        assertEquals(title + home.getString(R.string.aID1981).replace(":", ""), cards.get(2).getText().toString());
        // Clicking o1's payment card opens the owner overview for a result.
        drainStarted(home);
        cards.get(2).performClick();
        assertEquals(OwnersAndHostOverView.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void roomWithoutSeasonsGetsNoPriceCardOfTheRoomBefore() throws Exception {
        newAccount();
        await(user("TempTable").updateChildren(map("Owner", "true", "UserData", "true")));
        await(user("TempTable/Owners/o1").updateChildren(map("OwnerName", AESEncryption.encryptString("Maria", uid.substring(0, 16)),
                "OwnerPhoneNumber", "true", "OwnerAddress", "true", "OwnerVatID", "none", "OwnerPaymentMethod", "true",
                "Objects", map("obj1", map("ObjectName", "Villa", "Rooms", map(
                        "r1", map("RoomName", "Blue room", "Seasons", map("s1", map("SeasonName", "Winter", "SeasonPrice", "false"))),
                        "r2", map("RoomName", "Red room")))))));
        Home home = startFromSplash();

        List<TextView> cards = cards(home, R.id.homeTodoRecycler);
        // A price card starts with the room name, aID423 and the object name. Counting by this
        // prefix ignores the rest of the text.
        String price = " " + home.getString(R.string.aID423) + " Villa, ";
        int blue = 0, red = 0;
        for (TextView card : cards) {
            if (card.getText().toString().startsWith("Blue room" + price)) blue++;
            if (card.getText().toString().startsWith("Red room" + price)) red++;
        }
        assertTrue(blue > 0);
        assertEquals(0, red);   // Red room has no season, so no price is missing there
    }

    // ---------------------------------------------------------------- New channel-booking alerts

    @Test
    public void channelEventsAreGroupedIntoCardsPerChannel() {
        newAccount();
        // The first channel's four events give one card counting three, and e4, whose status is
        // Confirmed, is not among the three. The second channel's two events give no card at all.
        await(user("eventBookings").updateChildren(map(
                "e1", map("channel_name", "Booking.com", "status", "NEW", "start_date", icsDay(1), "end_date", icsDay(3), "room_id", "r1"),
                "e2", map("channel_name", "Booking.com", "status", "EDIT", "start_date", icsDay(0), "end_date", icsDay(2), "room_id", "r1"),
                "e3", map("channel_name", "Booking.com", "status", "CANCELLED", "start_date", icsDay(4), "end_date", icsDay(6), "bookingID", "b9"),
                "e4", map("channel_name", "Booking.com", "status", "Confirmed", "start_date", icsDay(4), "end_date", icsDay(6)),
                "e5", map("channel_name", "Airbnb", "status", "NEW", "start_date", icsDay(-2), "end_date", icsDay(1)),
                "e6", map("channel_name", "Airbnb", "status", "CANCELLED", "start_date", icsDay(2), "end_date", icsDay(3), "bookingID", ""))));
        Home home = startFromSplash();

        assertEquals(View.VISIBLE, home.findViewById(R.id.llNewEvents).getVisibility());
        List<TextView> cards = cards(home, R.id.recycleNewEvents);
        assertEquals(1, cards.size());
        // The card text is the channel name, a colon, a line break, then the count before aID1788.
        assertEquals("Booking.com:\n3 " + home.getString(R.string.aID1788), cards.get(0).getText().toString());

        drainStarted(home);
        cards.get(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewBookingEventsActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ModalChannelsBookings> bookings = (ArrayList<ModalChannelsBookings>) next.getSerializableExtra("bookings");
        // The opened screen receives exactly the grouped events as a serializable list, all from
        // one channel.
        assertEquals(3, bookings.size());
        for (ModalChannelsBookings b : bookings) assertEquals("Booking.com", b.channelName);
    }

    @Test
    public void channelNameWithColonKeepsTheWholeCardText() {
        newAccount();
        await(user("eventBookings").updateChildren(map(
                "e1", map("channel_name", "Booking.com: Villa", "status", "NEW", "start_date", icsDay(1), "end_date", icsDay(3), "room_id", "r1"))));
        Home home = startFromSplash();

        List<TextView> cards = cards(home, R.id.recycleNewEvents);
        // A channel name that itself contains a colon still yields a card, whose text ends with
        // the part after that colon, the count 1 and aID1956.
        assertTrue(cards.get(0).getText().toString().endsWith(" Villa:1 " + home.getString(R.string.aID1956)));
    }

    // ---------------------------------------------------------------- Welcome e-mail

    @Test
    public void welcomeMailIsSentOnceForANewRegistration() throws Exception {
        // An empty welcomeEmailSent marks the mail as not yet sent.
        newAccount("2", "3", "1", "");
        int before = outboxCount();
        startFromSplash();
        // Home sets the flag to 1 once the mail is out, and the outbox then holds exactly one more
        // mail.
        idleUntil(() -> "1".equals(read("UserData/welcomeEmailSent")));
        assertEquals(before + 1, outboxCount());
        @SuppressWarnings("unchecked")
        Map<String, Object> mail = new com.google.gson.Gson().fromJson(new String(Files.readAllBytes(outboxMail(before + 1).toPath())), Map.class);
        assertEquals("host@example.com", mail.get("to"));
        assertEquals("EN", ((Map<?, ?>) mail.get("fields")).get("folder"));   // app language "en", upper-cased

        // welcomeEmailSent is now "1": another start sends nothing
        startFromSplash();
        assertEquals(before + 1, outboxCount());
    }

    @Test
    public void welcomeMailIsSentOnceWhenUserDataChangesBeforeItIsSent() throws Exception {
        newAccount("2", "3", "1", "");
        int before = outboxCount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("fromspalsh", "FromSplash");
        // Home is built but not idled, so the welcome mail is still pending when the user data
        // changes below.
        Robolectric.buildActivity(Home.class, intent).setup();
        // the user data changes again (e.g. a settings write) while the mail is still on its way
        await(user("UserData/City").setValue("Rome"));
        idleUntil(() -> "1".equals(read("UserData/welcomeEmailSent")));
        // The sleep and the idle give any second send time to land before the outbox is counted.
        Thread.sleep(500);
        idle();
        assertEquals(before + 1, outboxCount());
    }

    // ---------------------------------------------------------------- Usage analytics and app indexing

    @Test
    public void sessionsAreCountedAfterLoginAndFirstRecordIsCreated() {
        newAccount();
        // A start from Login counts one session and stamps LastDateLoggedIn with today.
        startHome("IsFromLogin", "true");
        idleUntil(() -> Long.valueOf(1).equals(read("UserAnalytics/NumberofSessions")));
        assertEquals(Utils.getCurrentPdfDate(), read("UserAnalytics/LastDateLoggedIn"));

        // same day, opened from Splash: no second count
        startFromSplash();
        assertEquals(1L, read("UserAnalytics/NumberofSessions"));

        // no analytics node yet: the first record is written
        await(user("UserAnalytics").removeValue());
        startFromSplash();
        idleUntil(() -> read("UserAnalytics/FirstDateLoggedIn") != null);
        // A freshly written analytics record begins at one session.
        assertEquals(1L, read("UserAnalytics/NumberofSessions"));
        assertEquals(Utils.getCurrentPdfDate(), read("UserAnalytics/FirstDateLoggedIn"));
    }

    // ---------------------------------------------------------------- Database migrations

    @Test
    public void oldAccountDataIsMigratedAfterTheUpdateDialog() {
        // Versions 1, 2 and 0 mark an old schema, so Home asks with the aID1633 dialog before it
        // migrates.
        newAccount("1", "2", "0", "1");
        // The full booking under BookingInfoTable, with a nested Object_Detail and an extra key,
        // is the old shape.
        HashMap<String, Object> booking = map("Arrival_Date", day(0), "Departure_Date", day(2), "Booking_Date", day(-5),
                "Invoice_Number", "INV-1", "Guest_Info", "g1", "FirstName", "Tom", "LastName", "Guest", "Total_Bill", "200",
                "Status", "Confirmed", "Room_EventID", "ev1", "Room_Info", "r1", "Salutation", "Mr", "Object_Info", "obj1",
                "Owner_Info", "o1", "Num_Of_Person", "2", "Extra", "x",
                "Object_Detail", map("ObjectName", "Villa", "ObjectImage", "villa.jpg"));
        await(user("BookingInfoTable/b1").setValue(booking));
        await(user("Guest/g1").setValue(map("Email", "tom@example.com", "PhoneNo", "123", "OwnerKey", "o1", "City", "Rome",
                "Company", "", "Country", "Italy", "State", "", "Street", "Via 1", "ZipCode", "00100")));
        // Old block dates map a date directly to an event id.
        await(user("RoomDetails/r1/BlockDates").setValue(map(day(10), "blk1")));
        Home home = startFromSplash();

        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.aID1633), shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for BlockDataVersion to become 1 and then expects the other migrations to
        // be done as well.
        idleUntil(() -> "1".equals(read("UserData/BlockDataVersion")));

        assertEquals("2", read("UserData/DbVersion"));
        assertEquals("3", read("UserData/GuestVersion"));
        // The compact copy under BookingInfo takes ObjectName from Object_Detail, gets its own key
        // as Booking_Key, and leaves out keys such as Extra.
        @SuppressWarnings("unchecked") Map<String, Object> compact = (Map<String, Object>) read("BookingInfo/b1");
        assertEquals("Villa", compact.get("ObjectName"));
        assertEquals("b1", compact.get("Booking_Key"));
        assertEquals(day(0), compact.get("Arrival_Date"));
        assertFalse(compact.containsKey("Extra"));
        // The guest's e-mail appears under its owner at OwnerData/o1/Guest/g1.
        assertEquals("tom@example.com", read("OwnerData/o1/Guest/g1/Email"));
        // The single block date becomes one child under a new key, holding BlockDate and
        // RoomEventId.
        @SuppressWarnings("unchecked") Map<String, Object> blocks = (Map<String, Object>) read("RoomDetails/r1/BlockDates");
        assertEquals(1, blocks.size());
        assertEquals(map("BlockDate", day(10), "RoomEventId", "blk1"), blocks.values().iterator().next());
    }

    @Test
    public void settingCopiesObjectsIntoChannelAdministration() {
        newAccount();
        await(user("ObjectDetails/obj1").setValue(map("ObjectName", "Villa", "ObjectImage", "villa.jpg", "ownerKey", "o1",
                "Rooms", map("r1", map("RoomId", "r1", "RoomName", "Blue room", "image", "blue.jpg")))));
        // Setting, not Home, runs this copy. An empty channel_administration_version makes it run,
        // and the copy sets the preference to 1 when it is done.
        PrefData.setStringPrefs(RuntimeEnvironment.getApplication(), "channel_administration_version", "");
        Robolectric.buildActivity(Setting.class, new Intent(RuntimeEnvironment.getApplication(), Setting.class).putExtra("roomKey", "")).setup();
        idleUntil(() -> "1".equals(PrefData.getStringPrefs(RuntimeEnvironment.getApplication(), "channel_administration_version", "")));
        assertEquals("Villa", read("ChannelAdministration/obj1/ObjectName"));
        assertEquals("o1", read("ChannelAdministration/obj1/ownerKey"));
        // Each room is stored under its object as RoomName and RoomImage, taken from RoomName and
        // image.
        assertEquals(map("RoomName", "Blue room", "RoomImage", "blue.jpg"), read("ChannelAdministration/obj1/r1"));
        assertEquals("1", read("UserData/channelAdminstrationUpdate"));
    }

    // ---------------------------------------------------------------- Retry a booking's calendar sync

    @Test
    public void savedCalendarRequestIsSentAgain() throws Exception {
        newAccount();
        await(user("TempTable").updateChildren(map("Owner", "true", "UserData", "true")));
        await(user("TempTable/Owners/o1").updateChildren(map("OwnerName", AESEncryption.encryptString("Maria", uid.substring(0, 16)),
                "OwnerPhoneNumber", "true", "OwnerAddress", "true", "OwnerVatID", "none", "OwnerPaymentMethod", "true",
                "Objects", map("obj1", map("ObjectName", "Villa", "Rooms", map("roomJ16", map("RoomName", "Blue room")))))));
        // Both booking copies start with an empty Room_EventID.
        await(user("BookingInfoTable/b1").setValue(map("Arrival_Date", day(3), "Departure_Date", day(5), "Room_EventID", "")));
        await(user("BookingInfo/b1").setValue(map("Arrival_Date", day(3), "Departure_Date", day(5), "Room_EventID", "")));
        // what NewStayFinalizeReservation keeps when the calendar backend could not be reached
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The json_arraydata flag Saved and the IcsSingelton values together form the kept
        // request: start and end with times, the ics file name, the summary, type add, and the
        // booking key b1.
        PrefData.setStringPrefs(app, "json_arraydata", "Saved");
        PrefData.setStringPrefs(app, "date", day(3));
        IcsSingelton ics = IcsSingelton.getInstance();
        ics.putdata("dstart", icsDay(3) + "T150000", app);
        ics.putdata("dend", icsDay(5) + "T100000", app);
        ics.putdata("filename", "roomJ16.ics", app);
        ics.putdata("SUMMARY", "INV-1", app);
        ics.putdata("type", "add", app);
        ics.putdata("data", "[]", app);
        ics.putdata("KEY_bookingID", "b1", app);
        startFromSplash();

        File icsFile = new File(backendDir, "createIcs/roomJ16.ics");
        // On start Home resends the request. The backend fake then holds createIcs/roomJ16.ics,
        // and the booking gets a non-empty event id.
        idleUntil(() -> icsFile.exists() && read("BookingInfoTable/b1/Room_EventID") != null && !"".equals(read("BookingInfoTable/b1/Room_EventID")));
        String id = (String) read("BookingInfoTable/b1/Room_EventID");
        // The same id appears in the written file and in the compact booking copy.
        assertTrue(new String(Files.readAllBytes(icsFile.toPath())).contains(id));
        assertEquals(id, read("BookingInfo/b1/Room_EventID"));
        // An add request writes no block dates for the room.
        assertNull(read("RoomDetails/roomJ16/BlockDates"));
        // the kept request is cleared, so the next start sends nothing
        assertNotEquals("Saved", PrefData.getStringPrefs(app, "json_arraydata", ""));
        startFromSplash();
        Thread.sleep(500);
        idle();
        // A second start, given time to run, leaves the event id unchanged.
        assertEquals(id, read("BookingInfoTable/b1/Room_EventID"));
    }

    // ---------------------------------------------------------------- Rate-the-app prompt

    @Test
    public void ratePromptAfterTheSecondLaunch() {
        newAccount();
        startFromSplash();
        // The first launch shows no prompt.
        assertNull(rateDialog());

        // the second launch on the first day is too early: the prompt waits three days
        startFromSplash();
        assertNull(rateDialog());
        // Backdating date_firstlaunch by three days in the apprater preferences satisfies the
        // wait, so the next launch shows the prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit();
        startFromSplash();
        Dialog rate = rateDialog();
        assertTrue(rate.isShowing());

        // "later" counts the launches from zero again
        LinearLayout ll = (LinearLayout) ((android.view.ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) ll.getChildAt(2)).performClick();
        // Resetting ShadowDialog clears the list of shown dialogs, so rateDialog sees only dialogs
        // opened after this point.
        ShadowDialog.reset();
        startFromSplash();
        assertNull(rateDialog());
        // After later, the first launch stays quiet and the second prompts again.
        startFromSplash();
        rate = rateDialog();
        ll = (LinearLayout) ((android.view.ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) ll.getChildAt(1)).performClick();
        // The store page is opened through the application with ACTION_VIEW, and the dialog
        // closes.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galvetec&hl=en", store.getDataString());
        assertFalse(rate.isShowing());

        // not from Splash (after login): no prompt
        ShadowDialog.reset();
        startHome("IsFromLogin", "true");
        assertNull(rateDialog());

        // rated: no prompt on later launches
        startFromSplash();
        assertNull(rateDialog());
    }

    private static Dialog rateDialog() {
        // Returns the first shown dialog whose content holds a TextView that exactly matches
        // aID1601, or null when there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (containsText(d, R.string.aID1601)) return d;
        return null;
    }

    private static boolean containsText(Dialog dialog, int stringId) {
        View content = dialog.findViewById(android.R.id.content);
        // A dialog with no content view counts as no match.
        return content != null && containsText(content, dialog.getContext().getString(stringId));
    }

    private static boolean containsText(View v, String text) {
        // Depth-first walk of the view tree that stops at the first TextView whose text has
        // exactly the same characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (containsText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}

/*
 * Robolectric tests that drive the app's background services, mail presenter, info and help pages,
 * ad prompt and plan screen. They run against a signed-in user's Firebase node and a local backend
 * whose output files are read back from disk. Before each test a verified user is signed in, and
 * its "Users/<uid>" node becomes the root for set and value. The Singleton also gets a fresh
 * ModalHelpFiles and loses any cached SubscriptionTable, and after each test the billing test
 * purchases are emptied. Results land asynchronously, so tests wait with idleUntil instead of
 * asserting right after a call.
 */
package com.galvetec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galvetec.activities.WhatsNew;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.menuHome.AboutActivity;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.activities.settings.guestAdministrationSetting.GuestAdministration;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.helper.icsfileUpdation.ICSFileUpdateService;
import com.galvetec.models.ModalHelpFiles;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background services, info pages, ads, help and AccountStatus: iCal republishing, push notifications, mail presenter, info pages, ads, help, plans. */
public class ServicesTest extends AppTestBase {

    /**
     * Set anew by signIn before each test and used to build every database path the helpers read.
     */
    private String uid;
    /**
     * Reference to the signed-in user's node; all set() writes are relative to it.
     */
    private DatabaseReference db;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the Singleton's SubscriptionTable matters because
     * adDialogAfterSavingOwnerOffersAccountStatus puts a Free table there, which would otherwise
     * carry into later tests' plan checks.
     */
    @Before
    public void signIn() {
        uid = verifiedUser("host@example.com", "secret12").getUid();
        db = FirebaseDatabase.getInstance().getReference("Users/" + uid);
        Singleton.getInstance().setModalHelpFiles(new ModalHelpFiles());
        Singleton.getInstance().setSubscriptionTable(null);
    }

    /**
     * accountStatus_testPurchaseWritesAdvance adds a purchase to this static list; left in place,
     * every later AccountStatus would restore it on start.
     */
    @After
    public void noPurchases() {
        BillingClient.testPurchases.clear();
    }

    /**
     * Blocks on the write task so the data is stored before the code under test reads it.
     */
    private void set(String path, Object value) {
        await(db.child(path).setValue(value));
    }

    /**
     * The path is relative to the user, so "SubscriptionTable" reads
     * "Users/<uid>/SubscriptionTable".
     */
    private Map<String, Object> value(String path) {
        return dbMap("Users/" + uid + "/" + path);
    }

    /**
     * AlertDialog messages come from the shadow, while other dialogs are searched for the standard
     * message TextView. A dialog without one yields "" rather than null, so callers can test
     * isEmpty.
     */
    private static String dialogText(Dialog d) {
        if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
        TextView tv = d.findViewById(android.R.id.message);
        return tv == null ? "" : String.valueOf(tv.getText());
    }

    /**
     * Directory of the n-th mail the backend stored; tests count mails before sending, so the
     * first new mail is before + 1.
     */
    private static File outbox(int n) {
        return new File(backendDir, "outbox/" + n);
    }

    // ---------------------------------------------------------------- Re-publish every room's iCal file

    private void booking(String key, String room, int arrival, int departure, String status) {
        // The invoice and event ids are derived from the key, so for "-B1" the iCal file should
        // carry "INV-B1" and "ev-B1"; the dates are day offsets passed through day().
        Map<String, Object> b = new HashMap<>();
        b.put("Arrival_Date", day(arrival));
        b.put("Departure_Date", day(departure));
        b.put("Invoice_Number", "INV" + key);
        b.put("Room_Info", room);
        b.put("Room_EventID", "ev" + key);
        b.put("Status", status);
        b.put("Booking_Key", key);
        b.put("Object_Info", "-OB1");
        b.put("Owner_Info", "-O1");
        set("BookingInfo/" + key, b);
    }

    /**
     * Two rooms each have their own check-in/out times and one block. Bookings -B1 (Confirmed) and
     * -B3 (Edited) must appear in their rooms' files, while -B2 (Cancel) must not.
     */
    @Test
    public void icsServiceRepublishesEachRoomFromBookingsAndBlocks() throws Exception {
        Map<String, Object> r1 = new HashMap<>();
        r1.put("RoomName", "Room A");
        r1.put("EarlierCheckIn", "15:00");
        r1.put("EarlierCheckOut", "10:00");
        r1.put("BlockDates", map("-K0", map("BlockDate", day(20), "RoomEventId", "blk0")));
        set("RoomDetails/-R1", r1);
        Map<String, Object> block = new HashMap<>();
        block.put("BlockDate", day(30));
        block.put("RoomEventId", "blk1");
        block.put("BlockDescription", "Painting");
        set("RoomDetails/-R2", new HashMap<>(Map.of("RoomName", "Room B", "EarlierCheckIn", "16:00", "EarlierCheckOut", "09:30", "BlockDates", new HashMap<>(Map.of("-K1", block)))));
        booking("-B1", "-R1", 5, 8, "Confirmed");
        booking("-B2", "-R1", 10, 12, "Cancel");
        booking("-B3", "-R2", 3, 4, "Edited");

        // onHandleWork is protected in JobIntentService, so it is fetched from that class and made
        // accessible; invoking it on the service instance runs the subclass's override.
        ICSFileUpdateService service = Robolectric.buildService(ICSFileUpdateService.class).create().get();
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app, ICSFileUpdateService.class));
        // The backend writes one file per room, named after the room key, under createIcs.
        File ics1 = new File(backendDir, "createIcs/-R1.ics");
        File ics2 = new File(backendDir, "createIcs/-R2.ics");
        // Waiting on existence alone could read -R2's file before its block entry is present, so
        // the wait also requires "blk1".
        idleUntil(() -> ics1.exists() && ics2.exists() && readFile(ics2).contains("blk1"));
        String one = readFile(ics1);
        // T150000 is Room A's "15:00" check-in written as HHmmss after the booking's date.
        assertTrue(one, one.contains("ev-B1") && one.contains("INV-B1") && one.contains("T150000"));
        assertFalse(one, one.contains("ev-B2"));
        String two = readFile(ics2);
        assertTrue(two, two.contains("ev-B3") && two.contains("Room Block") && two.contains("Painting"));
        // each block with its own room's times
        assertTrue(one, one.contains("DTSTART:" + Utils.dateFormatIcsFile(day(20)) + "T150000") && one.contains("DTEND:" + Utils.dateFormatIcsFile(day(21)) + "T100000"));
        // Room B's block on day 30 runs from 16:00 that day to 09:30 on day 31, giving T160000 and
        // T093000; a block spans one night using its own room's times.
        assertTrue(two, two.contains("DTSTART:" + Utils.dateFormatIcsFile(day(30)) + "T160000") && two.contains("DTEND:" + Utils.dateFormatIcsFile(day(31)) + "T093000"));
    }

    /**
     * A room with no bookings and no check-in times must still get a file holding its block.
     */
    @Test
    public void icsServicePublishesBlocksOfRoomWithoutBookings() throws Exception {
        set("RoomDetails/-R3", map("RoomName", "Room C", "BlockDates", map("-K3", map("BlockDate", day(40), "RoomEventId", "blk3"))));
        ICSFileUpdateService service = Robolectric.buildService(ICSFileUpdateService.class).create().get();
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app, ICSFileUpdateService.class));
        File ics = new File(backendDir, "createIcs/-R3.ics");
        // isStoppedBySelf ensures the first job has finished before the file is deleted, so the
        // second job's output can't be confused with a late write from the first.
        idleUntil(() -> ics.exists() && readFile(ics).contains("blk3") && shadowOf(service).isStoppedBySelf());
        // a second job on the same service instance syncs the rooms again
        assertTrue(ics.delete());
        // The file reappearing proves the service still works after it stopped itself.
        work.invoke(service, new Intent(app, ICSFileUpdateService.class));
        idleUntil(() -> ics.exists() && readFile(ics).contains("blk3"));
    }

    // ---------------------------------------------------------------- Push notifications for new events

    @Test
    public void fcmStoresTokenAndNotifiesNewEventsOpeningHome() {
        com.galvetec.GalveTecFCMService service = Robolectric.buildService(com.galvetec.GalveTecFCMService.class).create().get();
        service.onNewToken("device-token-1");
        assertEquals("device-token-1", PrefData.getDeviceToken(app));

        // Preset to 2 so the notification number of 3 shows each message adds one to the stored
        // count.
        PrefData.setIntPrefs(app, "notification_count", 2);
        service.onMessageReceived(new RemoteMessage.Builder("host@fcm.example").addData("id", "7").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts new-event notifications under id 101 on the "New_Events" channel, which
        // must also have been created.
        Notification n = shadowOf(manager).getNotification(101);
        assertNotNull(n);
        assertEquals("New_Events", n.getChannelId());
        assertNotNull(manager.getNotificationChannel("New_Events"));
        assertEquals(3, n.number);
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Home.class.getName(), open.getComponent().getClassName());
        // The Home intent carries id 1 even though the message data held "7".
        assertEquals(1, open.getIntExtra("id", 0));
    }

    // ---------------------------------------------------------------- Send a file / welcome mail through the backend

    private final List<String> results = new ArrayList<>();
    /**
     * Callbacks are recorded as "ok" or "fail:<message>", so comparing whole lists also catches a
     * second or mixed callback.
     */
    private final SendPdfFileContract.SendPdfFileView view = new SendPdfFileContract.SendPdfFileView() {
        @Override
        public void onSuccessSendPdfFile(String message) {
            results.add("ok");
        }

        @Override
        public void onFailureSendPdfFile(String message) {
            results.add("fail:" + message);
        }
    };

    @Test
    public void sendPdfFileSucceedsAndFails() throws Exception {
        SendPdfFilePresentor presenter = new SendPdfFilePresentor(app, view);
        File file = new File(app.getCacheDir(), "report.csv");
        Files.write(file.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The attachment goes in the "my_files[]" form field with its file name, which is why the
        // backend's copy is read back as report.csv.
        parts.add(MultipartBody.Part.createFormData("my_files[]", file.getName(), RequestBody.create(MediaType.parse("text/csv"), file)));
        // Mails already in the outbox are counted, so this test's mails are numbered before + 1
        // and before + 2.
        int before = outboxCount();
        presenter.onSendPdfFilePresentor("host@example.com", "Report", "Here it is", parts);
        idleUntil(() -> !results.isEmpty());
        assertEquals(List.of("ok"), results);
        File mail = outbox(before + 1);
        assertTrue(readFile(new File(mail, "mail.json")).contains("Here it is"));
        assertEquals("a,b\n1,2\n", readFile(new File(mail, "report.csv")));

        // welcome mail
        results.clear();
        // The empty third argument still produces a welcome mail addressed to the given recipient.
        presenter.onSendWelcomeEmail("host@example.com", "EN", "");
        idleUntil(() -> !results.isEmpty());
        assertEquals(List.of("ok"), results);
        assertTrue(readFile(new File(outbox(before + 2), "mail.json")).contains("host@example.com"));

        // the backend refuses a mail without recipient: its message is handed on
        results.clear();
        // An empty recipient and no parts make the backend refuse, and its own message "no
        // recipient" must reach the view unchanged.
        presenter.onSendPdfFilePresentor("", "Report", "x", new ArrayList<>());
        idleUntil(() -> !results.isEmpty());
        assertEquals(List.of("fail:no recipient"), results);

        // backend not reachable
        results.clear();
        // The port is kept so the restarted backend listens where the app expects. Restarting in
        // finally keeps later tests working even if the wait times out.
        int port = backend.port();
        backend.stop();
        try {
            new SendPdfFilePresentor(app, view).onSendPdfFilePresentor("host@example.com", "Report", "x", new ArrayList<>());
            idleUntil(() -> !results.isEmpty());
        } finally {
            backend = BackendServer.start(backendDir, port);
        }
        // When the backend can't be reached, the view gets the fixed text "Try Again Later" rather
        // than an error from the connection.
        assertEquals(List.of("fail:Try Again Later"), results);
    }

    // ---------------------------------------------------------------- Product information: What's new, About

    @Test
    public void whatsNewAndAboutLoadTheirPages() {
        // The language code picks the page folder: "da" loads the DK page, and "en-rAU" loads the
        // ENAUS page for About.
        PrefData.setStringPrefs(app, "app_language_code", "da");
        WhatsNew whatsNew = Robolectric.buildActivity(WhatsNew.class).setup().get();
        assertEquals("https://prod-help.example/DK/AboutAndroid.html",
                shadowOf((WebView) whatsNew.findViewById(R.id.whatsnewWebView)).getLastLoadedUrl());
        PrefData.setStringPrefs(app, "app_language_code", "en-rAU");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("http://prod-help.example/ENAUS/AboutAndroid.html",
                shadowOf((WebView) about.findViewById(R.id.aboutWebView)).getLastLoadedUrl());
        // the login screen opens What's new once per app version
        assertNotNull(nextOf(startLogin(""), WhatsNew.class));
        // Logging in again on the same version must not reopen What's new.
        assertNull(nextOf(startLogin(""), WhatsNew.class));
        // An older stored version makes the login treat the app as updated and show What's new
        // once more.
        PrefData.setStringPrefs(app, "previous_version", "0.9");
        assertNotNull(nextOf(startLogin(""), WhatsNew.class));
    }

    // ---------------------------------------------------------------- Ads and upgrade prompts

    @Test
    public void adDialogAfterSavingOwnerOffersAccountStatus() {
        // A Free subscription in the Singleton lets the activity treat the account as free, which
        // is what leads to the ad and upgrade prompt.
        Singleton.getInstance().setSubscriptionTable(new SubscriptionTable("1", "7", day(7), "", "", day(0), "Free"));
        Intent intent = new Intent(app, OwnerAndHostsDetails.class);
        intent.putExtra("typeForDatabase", "insert");
        intent.putExtra("typeForSetting", "ownerHost");
        // Insert mode for an owner/host record, so saving creates OwnerData.
        OwnerAndHostsDetails activity = Robolectric.buildActivity(OwnerAndHostsDetails.class, intent).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.edt_host_first_name)).setText("Olga");
        ((EditText) activity.findViewById(R.id.edt_host_last_name)).setText("Owner");
        ((EditText) activity.findViewById(R.id.edit_host_street)).setText("Beach 2");
        ((EditText) activity.findViewById(R.id.edt_host_zip)).setText("23456");
        ((EditText) activity.findViewById(R.id.edt_host_city)).setText("Kiel");
        ((EditText) activity.findViewById(R.id.edit_host_phone)).setText("301234");
        ((EditText) activity.findViewById(R.id.edit_host_email)).setText("olga@owner.example");
        activity.findViewById(R.id.doneLay).performClick();
        idle();
        // Both signals are checked so the test works whether or not the first tap already saved
        // the record.
        if (dialogText(ShadowDialog.getLatestDialog()).isEmpty() || !String.valueOf(value("OwnerData")).contains("Current_Invoice_No")) {
            activity.findViewById(R.id.doneLay).performClick();   // the first tap only fills the default invoice format
        }
        // Saving ends in the aID688 dialog; its positive button is what brings up the ad.
        idleUntil(() -> dialogText(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.aID688)));
        assertNotNull(value("OwnerData"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The ad dialog is recognised by its adView; closing it with iv_cross raises the upgrade
        // question.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad.findViewById(R.id.adView));
        ad.findViewById(R.id.iv_cross).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.aID1835), dialogText(ask));
        assertEquals("Yes", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());   // the answer that opens the plans
        // Pressing this answer must open AccountStatus and finish the owner screen.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Several activities may have been started on the way, so the queue is drained until
        // AccountStatus turns up.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(AccountStatus.class.getName()))
            next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // FromScreen tells AccountStatus it was reached from the host details screen.
        assertEquals("HostDetail", next.getStringExtra("FromScreen"));
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------- Context help

    @Test
    public void helpOpensThePageOfEachScreenType() {
        // German selects the DE folder. Each pair maps a screenType extra to a page name, and two
        // keys are string resources, so they follow the app's current strings.
        PrefData.setStringPrefs(app, "app_language_code", "de");
        String[][] pages = {
                {"Home", "Dashboard"}, {"Setting", "SettingsStatistics"}, {"newstay", "NewStay"},
                {app.getString(R.string.aID544), "ListofFutureBookings"}, {app.getString(R.string.aID1691), "StayOver"},
                {"ChannelAdministration", "ChannelAdministration"}, {"individualFinancialReport", "PersonalFinancialReport"},
                {"fellowTraveller", "FellowTravellers"}, {"guestAdministration", "GuestOverview"}, {"newCompanion", "StayParticipants"}};
        for (String[] page : pages) {
            Intent intent = new Intent(app, Help.class).putExtra("screenType", page[0]);
            Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
            // The screen type is the assertion message, so a failure names the screen whose page
            // was wrong.
            assertEquals(page[0], "https://help-docs.example/DE/" + page[1] + ".html",
                    shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl());
        }
    }

    @Test
    public void firstVisitOpensHelpOnceAndRecordsIt() {
        // The first visit opens Help for "guestAdministration" and stores "1" under
        // HelpFilesStatus/guestoverview.
        GuestAdministration first = Robolectric.buildActivity(GuestAdministration.class).setup().get();
        idle();
        Intent help = shadowOf(first).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        assertEquals("guestAdministration", help.getStringExtra("screenType"));
        assertEquals("1", value("AppSettings/HelpFilesStatus").get("guestoverview"));
        GuestAdministration second = Robolectric.buildActivity(GuestAdministration.class).setup().get();
        idle();
        // With that flag stored, a second visit starts no activity.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- AccountStatus

    private AccountStatus openAccountStatus() {
        set("SubscriptionTable", new SubscriptionTable("1", "7", day(7), "", "", day(0), "Free"));
        // The Free table is written to Firebase first, so the activity reads a plan ending on day
        // 7.
        AccountStatus activity = Robolectric.buildActivity(AccountStatus.class).setup().get();
        idle();
        return activity;
    }

    /**
     * A holder is created and bound directly for the position, so the click doesn't depend on
     * which carousel cards are laid out. The click on cardColor runs whatever listener the adapter
     * bound.
     */
    private static void clickPlan(AccountStatus activity, int position) {
        RecyclerView plans = activity.findViewById(R.id.rvSubscriptionCarousel);
        RecyclerView.Adapter adapter = plans.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(plans, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.cardColor).performClick();
        idle();
    }

    @Test
    public void accountStatus_showsFreePlan_andUnpaidChoiceGrantsNothing() {
        AccountStatus activity = openAccountStatus();
        assertTrue(((TextView) activity.findViewById(R.id.tvPlanType)).getText().toString().contains("Free"));
        assertTrue(((TextView) activity.findViewById(R.id.tvPlanEndDate)).getText().toString().contains(day(7)));
        // Choosing the plan at position 1 with no purchase leaves the type "Free" and the screen
        // open.
        clickPlan(activity, 1);
        assertEquals("Free", value("SubscriptionTable").get("SubscriptionType"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountStatus_testPurchaseWritesAdvance() throws Exception {
        String[] skus = app.getResources().getStringArray(R.array.arrayProductIds);
        // A purchase of the product at index 3 of arrayProductIds, with a token and an empty
        // signature.
        BillingClient.testPurchases.add(new Purchase("{\"productId\":\"" + skus[3] + "\",\"purchaseToken\":\"tok\"}", ""));
        AccountStatus activity = openAccountStatus();
        // The purchase is restored when the screen starts, with no click needed.
        idleUntil(() -> "Advance".equals(value("SubscriptionTable").get("SubscriptionType")));   // restored on start
        Map<String, Object> table = value("SubscriptionTable");
        // Restoring that product writes 5 rooms for 365 days, with the product id as receipt, and
        // mirrors the type into TempTable/Subscription.
        assertEquals("5", table.get("NumOfRoomSubscribed"));
        assertEquals("365", table.get("SubscriptionDuration"));
        assertEquals(skus[3], table.get("SubscriptionReceipt"));
        assertEquals("Advance", value("TempTable/Subscription").get("SubscriptionType"));
        // After the restore the screen finishes itself.
        assertTrue(activity.isFinishing());
    }
}

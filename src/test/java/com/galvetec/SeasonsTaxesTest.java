/*
 * Exercises the settings screens for seasons, seasonal room prices, visitor tax, city tax, amenity
 * prices and terms of lease with Robolectric, against Firebase Realtime Database data under
 * Users/<uid>. Each test calls seedObject for owner o1, object obj1 and room r1, writes any
 * periods at the paths the screens read, opens an overview with start(), taps a row, and starts
 * the editor from next(overview), with every intent passed through a Parcel. After a save, a test
 * waits for the screen's alert and compares the stored periods, formatted by seasons() or
 * periods() as "from..to value" and sorted by start date, with an expected contiguous list. In
 * that list each period starts on the day the previous one ends, and GAP entries fill the holes.
 */
package com.galvetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.settings.seasonsAndRates.ActivityNewEditSeason;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonalRatePerRoom;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.ownerHost.VAT;
import com.galvetec.models.seasonRate.Seasons;
import com.galvetec.utils.Utils;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seasons, seasonal room prices, visitor tax, city tax, amenity prices, terms of lease. */
public class SeasonsTaxesTest extends AppTestBase {

    /**
     * uid is set in seedObject, and ref and read put every path under it, so neither can be used
     * before seedObject. secKey is the first 16 characters of uid and is used to encrypt the
     * owner's name.
     */
    String uid, secKey;

    /**
     * Before each test, Robolectric's log output is sent to standard out.
     */
    @org.junit.Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    // ------------------------------------------------------------------ seeding

    /** An owner with one object "Seaside" holding one room r1, in the shapes the setup screens write. */
    void seedObject() throws Exception {
        // The user must exist first, because every ref() path depends on uid.
        uid = verifiedUser("host@example.com", "secret12").getUid();
        secKey = uid.substring(0, 16);
        OwnerHostDetails owner = new OwnerHostDetails();
        // The owner's name is the only encrypted seed field, encrypted with secKey.
        owner.Name = AESEncryption.encryptString("Anna Host", secKey);
        owner.IncludeLiableTax = "false";
        owner.VAT = new VAT("false", "");
        // await blocks until each write finishes, so a screen started afterwards sees the data.
        await(ref("OwnerData/o1").setValue(owner));
        Map<String, Object> ownerObj = new HashMap<>();
        ownerObj.put("ObjectID", "obj1");
        ownerObj.put("ObjectName", "Seaside");
        ownerObj.put("images", "");
        ownerObj.put("Address", "Beach 1, 12345, Town, 123");
        // The owner's Objects entry links obj1 to o1, while ObjectDetails/obj1 holds the object
        // record itself.
        await(ref("OwnerData/o1/Objects/obj1").setValue(ownerObj));
        ObjectDetails object = new ObjectDetails();
        object.ObjectName = "Seaside";
        object.ObjectStreet = "Beach 1";
        object.ObjectZip = "12345";
        object.ObjectCity = "Town";
        object.ownerKey = "o1";
        object.ownerName = "Anna Host";
        // ownerKey "o1" ties the object to the owner written above.
        await(ref("ObjectDetails/obj1").setValue(object));
        Map<String, Object> room = new HashMap<>();
        room.put("image", "false");
        room.put("maxOccupancy", "2");
        room.put("standardMaxOccupancy", "2");
        room.put("Room_location", "");
        room.put("RoomId", "r1");
        room.put("RoomName", "Blue");
        // The room is written twice: as an entry under ObjectDetails/obj1/Rooms and as its own
        // RoomDetails/r1 record.
        await(ref("ObjectDetails/obj1/Rooms/r1").setValue(room));
        RoomDetails roomDetails = new RoomDetails();
        roomDetails.RoomName = "Blue";
        roomDetails.ObjectKey = "obj1";
        roomDetails.OwnerKey = "o1";
        // RoomDetails/r1 carries the name, object and owner keys, but no seasons yet.
        await(ref("RoomDetails/r1").setValue(roomDetails));
    }

    void seedSeason(String key, String name, String from, String to) {
        // from and to are dd-MM-yyyy strings. The last argument is stored as SeasonPrice, and
        // seedSeason writes "false"; the priced seeds elsewhere pass "true" and later read it back
        // from SeasonPrice.
        await(ref("ObjectDetails/obj1/Seasons/" + key).setValue(new Seasons("01-01-2030", "01-01-2030", name, from, to, "false")));
    }

    DatabaseReference ref(String path) {
        // Every path is placed under Users/<uid>.
        return FirebaseDatabase.getInstance().getReference("Users/" + uid + "/" + path);
    }

    Object read(String path) {
        // Tests cast the result to a Map for a node, compare a leaf as a string, and use null for
        // a path that is absent.
        return dbValue("Users/" + uid + "/" + path);
    }

    /** Seasons of obj1 as "name from..to" sorted by start date. */
    List<String> seasons() {
        // Unchecked cast: each child of Seasons is expected to be a map of fields.
        Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) read("ObjectDetails/obj1/Seasons");
        List<String> list = new ArrayList<>();
        // When the object has no seasons the node is null and the list stays empty.
        if (all != null) for (Map<String, Object> s : all.values())
            list.add(s.get("ValidFrom") + ".." + s.get("ValidTo") + " " + s.get("SeasonName"));
        // Sorts by the first 10 characters, the ValidFrom date, parsed with
        // Utils.ChangeDateObject. As text "10-07-2030" would come before "30-06-2030"; as dates it
        // comes after.
        list.sort((a, b) -> Utils.ChangeDateObject(a.substring(0, 10)).compareTo(Utils.ChangeDateObject(b.substring(0, 10))));
        return list;
    }

    // ------------------------------------------------------------------ UI helpers

    static String show(String appDate) {
        // Turns a stored dd-MM-yyyy date into the format set in the app settings, the form the
        // editors' date fields hold and parse.
        return Utils.changeDateFormatAppSettings(appDate);
    }

    /** Starts the screen with a parcelled copy of the intent, as the system hands extras over. */
    static <T extends Activity> T start(Class<T> c, Intent intent) {
        // Writes the intent to a Parcel and reads it back, so the started screen gets extras
        // rebuilt from serialized form rather than the objects the overview put in. Extras that
        // cannot round-trip fail here.
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(p);
        // The parcel is recycled only after the new intent has been read from it.
        p.recycle();
        T a = Robolectric.buildActivity(c, intent).setup().get();
        // Idles after setup so the screen's database reads and list updates finish before the
        // caller touches its views.
        idle();
        return a;
    }

    static View row(RecyclerView rv, int pos) {
        // Measures at width 1080 and at most 4000 high, then lays out, so rows up to the given
        // position get attached.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // A missing holder fails with the row position in the message.
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    /** Opens the season editor the way the overview row (add) or a season row (edit) opens it. */
    ActivityNewEditSeason openSeasonEditor(int seasonRow) {
        // Row 0 of the overview is obj1, the only object seeded.
        ActivitySeasonAndRates overview = start(ActivitySeasonAndRates.class, new Intent());
        View objectRow = row(overview.findViewById(R.id.recyclerview_season_rates), 0);
        // A negative seasonRow taps the object's add-season view. Any other value taps the season
        // row at that index, in start-date order.
        if (seasonRow < 0) {
            click(objectRow.findViewById(R.id.layout_add_season));
        } else {
            click(row(objectRow.findViewById(R.id.recycle_view_seasons), seasonRow).findViewById(R.id.parent_layout));
        }
        // next(overview) gives the intent the click started, which must target the season editor.
        Intent intent = next(overview);
        assertEquals(ActivityNewEditSeason.class.getName(), intent.getComponent().getClassName());
        return start(ActivityNewEditSeason.class, intent);
    }

    void enterSeason(Activity editor, String name, String from, String to) {
        // Types the name and both dates straight into the fields, in display format, then taps
        // done. No date picker is involved.
        type(editor, R.id.edt_season_name, name);
        type(editor, R.id.tv_valid_from, show(from));
        type(editor, R.id.tv_valid_to, show(to));
        click(editor.findViewById(R.id.doneLay));
    }

    // ------------------------------------------------------------------ Define seasons

    @Test
    public void addSeasonAfterLastFillsGapAndRegistersRooms() throws Exception {
        seedObject();
        // Summer ends on 30-06.
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
        // The editor opens in add mode.
        ActivityNewEditSeason editor = openSeasonEditor(-1);
        // Autumn starts on 10-07, leaving a hole after Summer's end.
        enterSeason(editor, "Autumn", "10-07-2030", "31-07-2030");
        // The editor offers to fill 30-06..10-07 with a GAP; "continue" is the negative button.
        assertTrue(lastAlert().startsWith(editor.getString(R.string.aID706) + " 30-06-2030 - 10-07-2030"));
        // After this choice the save runs and ends with the aID968 alert.
        lastAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        idleUntil(() -> editor.getString(R.string.aID968).equals(lastAlert()));
        // The GAP runs from Summer's end day to Autumn's start day. Boundary days are shared, so
        // the list stays contiguous.
        assertEquals(List.of("01-06-2030..30-06-2030 Summer", "30-06-2030..10-07-2030 GAP", "10-07-2030..31-07-2030 Autumn"), seasons());
        // The object's Season flag in TempTable is set to "true".
        assertEquals("true", read("TempTable/Owners/o1/Objects/obj1/Season"));
        // Each room of obj1 gets an entry for the new season. r1 is the only room, so there is one
        // entry, named Autumn.
        Map<String, Object> roomSeasons = (Map<String, Object>) read("TempTable/Owners/o1/Objects/obj1/Rooms/r1/Seasons");
        assertEquals(1, roomSeasons.size());
        assertEquals("Autumn", ((Map<?, ?>) roomSeasons.values().iterator().next()).get("SeasonName"));
        // The positive button on the success alert closes the editor with result code 600.
        lastAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(600, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editStartsLaterInsertsGapAndMovesRoomPrice() throws Exception {
        // Summer is unpriced. s2, Autumn, is priced: the last constructor argument is "true".
        seedObject();
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
        await(ref("ObjectDetails/obj1/Seasons/s2").setValue(new Seasons("01-01-2030", "01-01-2030", "Autumn", "30-06-2030", "31-07-2030", "true")));
        // Autumn has room price entries under the same key s2 in r1 and r2. r2 has only its Rooms
        // entry and this Seasons node, with no full RoomDetails record.
        await(ref("RoomDetails/r1/Seasons/s2").setValue(new Seasons("", "", "Autumn", "30-06-2030", "31-07-2030", "true")));
        await(ref("ObjectDetails/obj1/Rooms/r2").setValue(Map.of("RoomId", "r2", "RoomName", "Green")));
        await(ref("RoomDetails/r2/Seasons/s2").setValue(new Seasons("", "", "Autumn", "30-06-2030", "31-07-2030", "true")));
        // Row 1 is Autumn, the second season by start date. The name field shows it on opening.
        ActivityNewEditSeason editor = openSeasonEditor(1);
        assertEquals("Autumn", ((TextView) editor.findViewById(R.id.edt_season_name)).getText().toString());
        // Moving the start from 30-06 to 10-07 opens a hole after Summer, which becomes a GAP
        // without a prompt in edit mode.
        enterSeason(editor, "Autumn", "10-07-2030", "31-07-2030");
        idleUntil(() -> editor.getString(R.string.aID968).equals(lastAlert()));
        assertEquals(List.of("01-06-2030..30-06-2030 Summer", "30-06-2030..10-07-2030 GAP", "10-07-2030..31-07-2030 Autumn"), seasons());
        // The priced season's room entries follow the new dates, in every room, under the season's own key.
        assertEquals("10-07-2030", read("RoomDetails/r1/Seasons/s2/ValidFrom"));
        // r2's update can land after the alert, so it is awaited.
        idleUntil(() -> "10-07-2030".equals(read("RoomDetails/r2/Seasons/s2/ValidFrom")));
        // r2 still has one season entry, so no second key was added for the moved season.
        assertEquals(1, ((Map<?, ?>) read("RoomDetails/r2/Seasons")).size());
    }

    /** obj1 with Summer, a GAP, Autumn and Winter. */
    void seedSummerGapAutumnWinter() throws Exception {
        // Four contiguous periods: each starts on the day the previous one ends.
        seedObject();
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
        seedSeason("g1", "GAP", "30-06-2030", "10-07-2030");
        seedSeason("s2", "Autumn", "10-07-2030", "31-07-2030");
        seedSeason("s3", "Winter", "31-07-2030", "31-08-2030");
    }

    @Test
    public void editEndOfSeasonAfterGapKeepsThatGap() throws Exception {
        seedSummerGapAutumnWinter();
        // Row 2 is Autumn: Summer is row 0 and the GAP row 1.
        ActivityNewEditSeason editor = openSeasonEditor(2);
        // Only the end moves, from 31-07 to 20-07.
        enterSeason(editor, "Autumn", "10-07-2030", "20-07-2030");
        idleUntil(() -> editor.getString(R.string.aID968).equals(lastAlert()));
        // The GAP before Autumn keeps its dates; the freed days become a new GAP.
        assertEquals(List.of("01-06-2030..30-06-2030 Summer", "30-06-2030..10-07-2030 GAP", "10-07-2030..20-07-2030 Autumn",
                "20-07-2030..31-07-2030 GAP", "31-07-2030..31-08-2030 Winter"), seasons());
    }

    /** The range picker takes a season's end on the first day of the named season after it, a day that season holds. */
    @Test
    public void seasonEndingWhereTheNextBeginsIsPickedAgain() throws Exception {
        seedObject();
        // Autumn starts on Summer's end day, 30-06.
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
        seedSeason("s2", "Autumn", "30-06-2030", "31-07-2030");
        // Row 0 is Summer.
        ActivityNewEditSeason editor = openSeasonEditor(0);
        // The start picker leads into a second picker for the end date, so the loop below confirms
        // two dialogs.
        click(editor.findViewById(R.id.picker_valid_from));
        // Month 5 is June in DatePickerDialog's zero-based numbering. The loop picks 01-06 and
        // then 30-06, and 30-06 is also Autumn's first day.
        for (int day : new int[]{1, 30}) {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2030, 5, day);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The picked start shows in the start field.
        assertEquals(show("01-06-2030"), ((TextView) editor.findViewById(R.id.tv_valid_from)).getText().toString());
        // 30-06 is accepted as the end even though Autumn holds that day.
        assertEquals(show("30-06-2030"), ((TextView) editor.findViewById(R.id.tv_valid_to)).getText().toString());
    }

    @Test
    public void renameSeasonAfterGapAddsNoGap() throws Exception {
        seedSummerGapAutumnWinter();
        // Row 2 is Autumn, placed after the GAP.
        ActivityNewEditSeason editor = openSeasonEditor(2);
        // Same dates, new name.
        enterSeason(editor, "Fall", "10-07-2030", "31-07-2030");
        idleUntil(() -> editor.getString(R.string.aID968).equals(lastAlert()));
        // Only the name changed: no zero-length GAP is written after the season.
        assertEquals(List.of("01-06-2030..30-06-2030 Summer", "30-06-2030..10-07-2030 GAP", "10-07-2030..31-07-2030 Fall",
                "31-07-2030..31-08-2030 Winter"), seasons());
    }

    @Test
    public void editBothDatesBetweenGapsResizesBothGaps() throws Exception {
        seedObject();
        // Summer, g1, a priced Autumn, g2 and Winter form a contiguous list.
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
        seedSeason("g1", "GAP", "30-06-2030", "10-07-2030");
        await(ref("ObjectDetails/obj1/Seasons/s2").setValue(new Seasons("01-01-2030", "01-01-2030", "Autumn", "10-07-2030", "20-07-2030", "true")));
        seedSeason("g2", "GAP", "20-07-2030", "31-07-2030");
        seedSeason("s3", "Winter", "31-07-2030", "31-08-2030");
        ActivityNewEditSeason editor = openSeasonEditor(2);
        // The start moves from 10-07 to 05-07, shortening g1, and the end from 20-07 to 25-07,
        // shortening g2.
        enterSeason(editor, "Autumn", "05-07-2030", "25-07-2030");
        idleUntil(() -> editor.getString(R.string.aID968).equals(lastAlert()));
        // g1 keeps its start, 30-06, and g2 keeps its end, 31-07. Only the sides that touch Autumn
        // move.
        assertEquals(List.of("01-06-2030..30-06-2030 Summer", "30-06-2030..05-07-2030 GAP", "05-07-2030..25-07-2030 Autumn",
                "25-07-2030..31-07-2030 GAP", "31-07-2030..31-08-2030 Winter"), seasons());
        // The season keeps its price flag.
        assertEquals("true", read("ObjectDetails/obj1/Seasons/s2/SeasonPrice"));
    }

    @Test
    public void firstSeasonMovedEarlierAddsNoBackwardGap() throws Exception {
        seedObject();
        // Summer is the first season, followed by g1 and Autumn.
        seedSeason("s1", "Summer", "01-06-2030", "10-06-2030");
        seedSeason("g1", "GAP", "10-06-2030", "20-06-2030");
        seedSeason("s2", "Autumn", "20-06-2030", "30-06-2030");
        ActivityNewEditSeason editor = openSeasonEditor(0);
        // The new range, 25-05 to 08-06, starts before Summer's old start and ends before its old
        // end.
        enterSeason(editor, "Summer", "25-05-2030", "08-06-2030");
        idleUntil(() -> editor.getString(R.string.aID968).equals(lastAlert()));
        // Nothing lies before the first season, so only the following GAP moves.
        assertEquals(List.of("25-05-2030..08-06-2030 Summer", "08-06-2030..20-06-2030 GAP", "20-06-2030..30-06-2030 Autumn"), seasons());
    }

    @Test
    public void deleteMergesWithNeighbouringGapAndCleansRooms() throws Exception {
        seedSummerGapAutumnWinter();
        // Autumn has a room price in RoomDetails and a SeasonPrice flag in TempTable, so deleting
        // it has to remove both.
        await(ref("RoomDetails/r1/Seasons/s2").setValue(new Seasons("", "", "Autumn", "10-07-2030", "31-07-2030", "true")));
        await(ref("TempTable/Owners/o1/Objects/obj1/Rooms/r1/Seasons/s2/SeasonPrice").setValue("true"));
        ActivitySeasonAndRates overview = start(ActivitySeasonAndRates.class, new Intent());
        // Row 0 is obj1. Its nested season list has Autumn at row 2.
        View objectRow = row(overview.findViewById(R.id.recyclerview_season_rates), 0);
        // Tapping delete_layout on Autumn's row deletes the season.
        click(row(objectRow.findViewById(R.id.recycle_view_seasons), 2).findViewById(R.id.delete_layout));
        // "Deleted" is a literal alert text, not a string resource.
        idleUntil(() -> "Deleted".equals(lastAlert()));
        // Autumn and the GAP before it become one GAP; the list stays contiguous.
        assertEquals(List.of("01-06-2030..30-06-2030 Summer", "30-06-2030..31-07-2030 GAP", "31-07-2030..31-08-2030 Winter"), seasons());
        // The room's price entry for s2 is gone.
        assertNull(read("RoomDetails/r1/Seasons/s2"));
        // The TempTable entry for s2 under r1 is gone.
        assertNull(read("TempTable/Owners/o1/Objects/obj1/Rooms/r1/Seasons/s2"));
    }

    @Test
    public void refusedSeasonInput() throws Exception {
        seedObject();
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
        // The add editor with one existing season, Summer.
        ActivityNewEditSeason editor = openSeasonEditor(-1);
        // Done with every field empty gives aID561.
        click(editor.findViewById(R.id.doneLay));
        assertEquals(editor.getString(R.string.aID561), lastAlert());
        // With only the start date filled, done gives aID562.
        type(editor, R.id.tv_valid_from, show("10-06-2030"));
        click(editor.findViewById(R.id.doneLay));
        assertEquals(editor.getString(R.string.aID562), lastAlert());
        // With both dates filled and the name still empty, done gives aID708.
        type(editor, R.id.tv_valid_to, show("10-07-2030"));
        click(editor.findViewById(R.id.doneLay));
        assertEquals(editor.getString(R.string.aID708), lastAlert());
        // Starting inside "Summer" is refused with a message naming it.
        enterSeason(editor, "Autumn", "10-06-2030", "10-07-2030");
        // The message is aID702, the overlapped season's name and aID705, separated by spaces.
        assertEquals(editor.getString(R.string.aID702) + " Summer " + editor.getString(R.string.aID705), lastAlert());
        // No refused input was saved: Summer is still the only season.
        assertEquals(1, seasons().size());
    }

    // ------------------------------------------------------------------ Set seasonal price per room

    @Test
    public void pricePerRoomIsStoredAndFlagged() throws Exception {
        seedObject();
        // One unpriced season, Summer.
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
        ActivitySeasonAndRates overview = start(ActivitySeasonAndRates.class, new Intent());
        View objectRow = row(overview.findViewById(R.id.recyclerview_season_rates), 0);
        // layout_rates on Summer's row opens the per-room price screen.
        click(row(objectRow.findViewById(R.id.recycle_view_seasons), 0).findViewById(R.id.layout_rates));
        Intent intent = next(overview);
        assertEquals(ActivitySeasonalRatePerRoom.class.getName(), intent.getComponent().getClassName());
        ActivitySeasonalRatePerRoom rates = start(ActivitySeasonalRatePerRoom.class, intent);
        // Row 0 is room r1; the name view ends with its room name.
        View roomRow = row(rates.findViewById(R.id.recycle_rooms), 0);
        assertTrue(((TextView) roomRow.findViewById(R.id.tv_room_name)).getText().toString().endsWith("Blue"));
        ((TextView) roomRow.findViewById(R.id.edt_usd)).setText("80");
        ((TextView) roomRow.findViewById(R.id.edtUSdAdditional)).setText("20,5");
        click(rates.findViewById(R.id.doneLay));
        // aID967 is the alert that ends a price save.
        idleUntil(() -> rates.getString(R.string.aID967).equals(lastAlert()));
        Map<String, Object> price = (Map<String, Object>) read("RoomDetails/r1/Seasons/s1");
        // "80" is stored with two decimals, as "80.00".
        assertEquals("80.00", price.get("roomprice"));
        // the price per additional person is stored in the same form, as the stay summary reads it
        assertEquals("20.50", price.get("roompriceAdditional"));
        // The room entry also copies the season's name.
        assertEquals("Summer", price.get("SeasonName"));
        // Pricing a room marks the season as priced on the object.
        assertEquals("true", read("ObjectDetails/obj1/Seasons/s1/SeasonPrice"));
        // The same flag is set in TempTable for this room.
        assertEquals("true", read("TempTable/Owners/o1/Objects/obj1/Rooms/r1/Seasons/s1/SeasonPrice"));
    }

    /** obj1 with a second room, Green (r2), and one season, Summer. */
    void seedSummerForBlueAndGreen() throws Exception {
        // obj1 with two rooms, r1 and r2.
        seedObject();
        // r2 gets both its Rooms entry and a full RoomDetails record with name, object and owner
        // keys.
        await(ref("ObjectDetails/obj1/Rooms/r2").setValue(Map.of("RoomId", "r2", "RoomName", "Green")));
        RoomDetails green = new RoomDetails();
        green.RoomName = "Green";
        green.ObjectKey = "obj1";
        green.OwnerKey = "o1";
        await(ref("RoomDetails/r2").setValue(green));
        // One season, Summer, with no prices yet.
        seedSeason("s1", "Summer", "01-06-2030", "30-06-2030");
    }

    @Test
    public void seasonIsFlaggedPricedWhenAnyRoomHasAPrice() throws Exception {
        seedSummerForBlueAndGreen();
        ActivitySeasonAndRates overview = start(ActivitySeasonAndRates.class, new Intent());
        View objectRow = row(overview.findViewById(R.id.recyclerview_season_rates), 0);
        click(row(objectRow.findViewById(R.id.recycle_view_seasons), 0).findViewById(R.id.layout_rates));
        // The per-room price screen for Summer lists both rooms.
        ActivitySeasonalRatePerRoom rates = start(ActivitySeasonalRatePerRoom.class, next(overview));
        // Only Blue gets a price; Green stays empty.
        for (int i = 0; i < 2; i++) {
            View roomRow = row(rates.findViewById(R.id.recycle_rooms), i);
            if (((TextView) roomRow.findViewById(R.id.tv_room_name)).getText().toString().endsWith("Blue"))
                ((TextView) roomRow.findViewById(R.id.edt_usd)).setText("80");
        }
        // r2's price field is left empty.
        click(rates.findViewById(R.id.doneLay));
        idleUntil(() -> rates.getString(R.string.aID967).equals(lastAlert()));
        // An extra idle after the alert lets the remaining writes land.
        idle();
        // r1, which has a price, is flagged "true".
        assertEquals("true", read("TempTable/Owners/o1/Objects/obj1/Rooms/r1/Seasons/s1/SeasonPrice"));
        // r2, left empty, is flagged "false" rather than left out.
        assertEquals("false", read("TempTable/Owners/o1/Objects/obj1/Rooms/r2/Seasons/s1/SeasonPrice"));
        // The object's season is flagged "true" because at least one room has a price.
        assertEquals("true", read("ObjectDetails/obj1/Seasons/s1/SeasonPrice"));
    }

    @Test
    public void recycledRoomRowKeepsEachRoomsPrice() throws Exception {
        seedSummerForBlueAndGreen();
        ActivitySeasonAndRates overview = start(ActivitySeasonAndRates.class, new Intent());
        // Opens Summer's per-room prices through the nested list, as in the tests above.
        click(row(row(overview.findViewById(R.id.recyclerview_season_rates), 0).findViewById(R.id.recycle_view_seasons), 0).findViewById(R.id.layout_rates));
        ActivitySeasonalRatePerRoom rates = start(ActivitySeasonalRatePerRoom.class, next(overview));
        RecyclerView rooms = rates.findViewById(R.id.recycle_rooms);
        // One row view, used for both rooms below.
        View roomRow = row(rooms, 0);
        // Which room holds row 0 is read from the row's name, giving first as r1 or r2.
        String first = ((TextView) roomRow.findViewById(R.id.tv_room_name)).getText().toString().endsWith("Blue") ? "r1" : "r2";
        ((TextView) roomRow.findViewById(R.id.edt_usd)).setText("80");
        // The row's view is reused for the other room, as scrolling does, and that room gets 50.
        rooms.getAdapter().bindViewHolder(rooms.findViewHolderForAdapterPosition(0), 1);
        ((TextView) roomRow.findViewById(R.id.edt_usd)).setText("50");
        // Both prices were typed into the same EditText view, rebound between rooms.
        click(rates.findViewById(R.id.doneLay));
        idleUntil(() -> rates.getString(R.string.aID967).equals(lastAlert()));
        // The room bound first keeps "80.00".
        assertEquals("80.00", read("RoomDetails/" + first + "/Seasons/s1/roomprice"));
        // The other room gets "50.00", so the rebinding did not carry the first room's price over.
        assertEquals("50.00", read("RoomDetails/" + (first.equals("r1") ? "r2" : "r1") + "/Seasons/s1/roomprice"));
    }

    /** Periods under ObjectDetails/obj1/<node> as "from..to value" sorted by start date. */
    List<String> periods(String node, String field) {
        // field picks the value column: VisitorTax, VisitorTaxChild, CityTax or Price. A GAP row
        // holds "GAP" there, while a GAP's child tax is empty, which is why one expected string
        // ends in a space.
        Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) read(node);
        List<String> list = new ArrayList<>();
        if (all != null) for (Map<String, Object> s : all.values())
            list.add(s.get("ValidFrom") + ".." + s.get("ValidTo") + " " + s.get(field));
        // Sorted by the ValidFrom date, parsed from the first 10 characters, as in seasons().
        list.sort((a, b) -> Utils.ChangeDateObject(a.substring(0, 10)).compareTo(Utils.ChangeDateObject(b.substring(0, 10))));
        return list;
    }

    /** Opens an editor from the add row of the first object on an overview screen. */
    Activity openFromOverview(Class<? extends Activity> overviewClass, int listId, int addId, Class<? extends Activity> editorClass) {
        // listId is the overview's object list, and addId is the add view inside its row 0.
        Activity overview = start(overviewClass, new Intent());
        click(row(overview.findViewById(listId), 0).findViewById(addId));
        Intent intent = next(overview);
        // The intent from the add click has to target editorClass before the editor is started.
        assertEquals(editorClass.getName(), intent.getComponent().getClassName());
        return start(editorClass, intent);
    }

    // ------------------------------------------------------------------ Visitor tax

    @Test
    public void visitorTaxPeriodAfterLastFillsGap() throws Exception {
        seedObject();
        // VisitorTaxBool "true" switches visitor tax on for obj1.
        await(ref("ObjectDetails/obj1/VisitorTaxBool").setValue("true"));
        com.galvetec.models.visitorTax.VisitorTax first = new com.galvetec.models.visitorTax.VisitorTax();
        first.ValidFrom = "01-01-2030";
        first.ValidTo = "31-03-2030";
        first.VisitorTax = "2.00";
        first.VisitorTaxChild = "1.00";
        // The first period, 01-01 to 31-03, has adult tax 2.00 and child tax 1.00.
        await(ref("ObjectDetails/obj1/VisitorTax/v1").setValue(first));
        Activity editor = openFromOverview(com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview.class,
                R.id.recyclerview_visitor_tax, R.id.layout_add_visitor_tax, com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxEditNew.class);
        // The new period starts on 10-04, leaving a hole after 31-03.
        type(editor, R.id.tv_valid_from, show("10-04-2030"));
        type(editor, R.id.tv_valid_to, show("30-06-2030"));
        // "2,5" uses a comma as decimal mark.
        type(editor, R.id.edt_tax_adult, "2,5");
        click(editor.findViewById(R.id.doneLay));
        // Saving without a child tax is refused with aID699.
        assertEquals(editor.getString(R.string.aID699), lastAlert());
        type(editor, R.id.edt_tax_child, "1");
        click(editor.findViewById(R.id.doneLay));
        // With the child tax filled, the GAP prompt ends with the hole's bounds.
        assertTrue(lastAlert().endsWith("31-03-2030 - 10-04-2030"));
        // The negative button accepts the GAP and saves.
        lastAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Three periods: the old one, the GAP and the new one.
        idleUntil(() -> periods("ObjectDetails/obj1/VisitorTax", "VisitorTax").size() == 3);
        // The adult "2,5" is stored as 2.50. The GAP carries "GAP" as its adult tax.
        assertEquals(List.of("01-01-2030..31-03-2030 2.00", "31-03-2030..10-04-2030 GAP", "10-04-2030..30-06-2030 2.50"),
                periods("ObjectDetails/obj1/VisitorTax", "VisitorTax"));
        // The child "1" is stored as 1.00, and the GAP's child tax is empty.
        assertEquals(List.of("01-01-2030..31-03-2030 1.00", "31-03-2030..10-04-2030 ", "10-04-2030..30-06-2030 1.00"),
                periods("ObjectDetails/obj1/VisitorTax", "VisitorTaxChild"));
    }

    /** Opens the visitor tax editor on period row pos of obj1, seeded from {key, from, to, adult tax}. */
    Activity openVisitorTaxRow(String[][] seed, int pos) throws Exception {
        // Seeds obj1 and switches visitor tax on.
        seedObject();
        await(ref("ObjectDetails/obj1/VisitorTaxBool").setValue("true"));
        for (String[] s : seed)
            await(ref("ObjectDetails/obj1/VisitorTax/" + s[0]).setValue(new com.galvetec.models.visitorTax.VisitorTax(s[1], s[2], "", "01-01-2030", "01-01-2030", s[3], s[3].equals("GAP") ? "" : "1.00")));
        Activity overview = start(com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview.class, new Intent());
        // Row 0 of the overview is obj1. Its nested period list is clicked at row pos.
        click(row(row(overview.findViewById(R.id.recyclerview_visitor_tax), 0).findViewById(R.id.recycle_view_visitortax), pos).findViewById(R.id.parent_layout));
        // The editor opens on that period.
        return start(com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxEditNew.class, next(overview));
    }

    /**
     * Five contiguous periods: v1, g1, v2, g2 and v3. Row 2 is v2.
     */
    static final String[][] VISITOR_TAX_BETWEEN_GAPS = {{"v1", "01-01-2030", "31-01-2030", "2.00"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
            {"v2", "10-02-2030", "28-02-2030", "3.00"}, {"g2", "28-02-2030", "10-03-2030", "GAP"}, {"v3", "10-03-2030", "31-03-2030", "4.00"}};

    @Test
    public void visitorTaxStretchedOverBothGapsAbsorbsThem() throws Exception {
        // Opens v2, between the two GAPs.
        Activity editor = openVisitorTaxRow(VISITOR_TAX_BETWEEN_GAPS, 2);
        type(editor, R.id.tv_valid_from, show("31-01-2030"));
        // The new range, 31-01 to 10-03, covers g1 and g2 completely.
        type(editor, R.id.tv_valid_to, show("10-03-2030"));
        click(editor.findViewById(R.id.doneLay));
        // aID700 is the alert that ends a visitor tax save.
        idleUntil(() -> editor.getString(R.string.aID700).equals(lastAlert()));
        // Both GAPs are removed; the periods on either side stay.
        assertEquals(List.of("01-01-2030..31-01-2030 2.00", "31-01-2030..10-03-2030 3.00", "10-03-2030..31-03-2030 4.00"),
                periods("ObjectDetails/obj1/VisitorTax", "VisitorTax"));
    }

    @Test
    public void visitorTaxEditedBetweenGapsResizesBothGaps() throws Exception {
        Activity editor = openVisitorTaxRow(VISITOR_TAX_BETWEEN_GAPS, 2);
        // v2 moves to 05-02 to 05-03, inside both GAPs.
        type(editor, R.id.tv_valid_from, show("05-02-2030"));
        // g2 will then run from 05-03 to its old end, 10-03.
        type(editor, R.id.tv_valid_to, show("05-03-2030"));
        click(editor.findViewById(R.id.doneLay));
        idleUntil(() -> editor.getString(R.string.aID700).equals(lastAlert()));
        // The previous GAP keeps its own start and ends at the new start.
        assertEquals(List.of("01-01-2030..31-01-2030 2.00", "31-01-2030..05-02-2030 GAP", "05-02-2030..05-03-2030 3.00",
                "05-03-2030..10-03-2030 GAP", "10-03-2030..31-03-2030 4.00"), periods("ObjectDetails/obj1/VisitorTax", "VisitorTax"));
    }

    @Test
    public void firstVisitorTaxMovedEarlierAddsNoBackwardGap() throws Exception {
        Activity editor = openVisitorTaxRow(new String[][]{{"v1", "01-06-2030", "10-06-2030", "2.00"}, {"g1", "10-06-2030", "20-06-2030", "GAP"},
                {"v2", "20-06-2030", "30-06-2030", "3.00"}}, 0);
        type(editor, R.id.tv_valid_from, show("25-05-2030"));
        // The new range, 25-05 to 08-06, starts before v1's old start.
        type(editor, R.id.tv_valid_to, show("08-06-2030"));
        click(editor.findViewById(R.id.doneLay));
        idleUntil(() -> editor.getString(R.string.aID700).equals(lastAlert()));
        // Nothing lies before the first period, so only the following GAP moves.
        assertEquals(List.of("25-05-2030..08-06-2030 2.00", "08-06-2030..20-06-2030 GAP", "20-06-2030..30-06-2030 3.00"),
                periods("ObjectDetails/obj1/VisitorTax", "VisitorTax"));
    }

    @Test
    public void visitorTaxAmountEditAfterGapAddsNoGap() throws Exception {
        Activity editor = openVisitorTaxRow(new String[][]{{"v1", "01-01-2030", "31-01-2030", "2.00"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
                {"v2", "10-02-2030", "28-02-2030", "3.00"}, {"v3", "28-02-2030", "31-03-2030", "4.00"}}, 2);
        // Only the adult amount changes, to 3,5; the dates stay.
        type(editor, R.id.edt_tax_adult, "3,5");
        click(editor.findViewById(R.id.doneLay));
        idleUntil(() -> editor.getString(R.string.aID700).equals(lastAlert()));
        // Only the amount changed: no zero-length GAP is written after the period.
        assertEquals(List.of("01-01-2030..31-01-2030 2.00", "31-01-2030..10-02-2030 GAP", "10-02-2030..28-02-2030 3.50",
                "28-02-2030..31-03-2030 4.00"), periods("ObjectDetails/obj1/VisitorTax", "VisitorTax"));
    }

    // ------------------------------------------------------------------ City tax

    @Test
    public void cityTaxPeriodsFirstThenGapAndOverlapRefused() throws Exception {
        seedObject();
        // CityTaxBool "true" switches city tax on for obj1.
        await(ref("ObjectDetails/obj1/CityTaxBool").setValue("true"));
        Class<? extends Activity> overview = com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview.class;
        Class<? extends Activity> editorClass = com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxEditNew.class;
        // The add editor on obj1, which has no city tax periods yet.
        Activity editor = openFromOverview(overview, R.id.recyclerview_city_tax, R.id.layout_add_city_tax, editorClass);
        type(editor, R.id.tv_valid_from, show("01-01-2030"));
        type(editor, R.id.tv_valid_to, show("31-03-2030"));
        // Saving with only dates is refused with aID564.
        click(editor.findViewById(R.id.doneLay));
        assertEquals(editor.getString(R.string.aID564), lastAlert());
        // Maximum nights is 7.
        type(editor, R.id.edt_max_nights, "7");
        // The tax is typed in the form Utils.sepratecomma_cityfactor makes from "10.0%".
        type(editor, R.id.tv_city_tax, Utils.sepratecomma_cityfactor(editor, "10.0%"));
        click(editor.findViewById(R.id.doneLay));
        // The first period is saved without a GAP prompt because nothing lies before it.
        idleUntil(() -> periods("ObjectDetails/obj1/CityTax", "CityTax").size() == 1);
        assertEquals(List.of("01-01-2030..31-03-2030 10.0"), periods("ObjectDetails/obj1/CityTax", "CityTax"));
        // The single period stores MaxNoNight as "7".
        assertEquals("7", ((Map<?, ?>) ((Map<?, ?>) read("ObjectDetails/obj1/CityTax")).values().iterator().next()).get("MaxNoNight"));

        // A second add editor, opened from the overview again.
        Activity second = openFromOverview(overview, R.id.recyclerview_city_tax, R.id.layout_add_city_tax, editorClass);
        type(second, R.id.edt_max_nights, "5");
        type(second, R.id.tv_valid_from, show("15-03-2030"));
        // 15-03 to 30-04 overlaps the first period, which ends 31-03.
        type(second, R.id.tv_valid_to, show("30-04-2030"));
        click(second.findViewById(R.id.doneLay));
        // The overlap is refused with aID557.
        assertEquals(second.getString(R.string.aID557), lastAlert());
        // Moving the start to 10-04 clears the overlap and leaves a hole 31-03 to 10-04.
        type(second, R.id.tv_valid_from, show("10-04-2030"));
        click(second.findViewById(R.id.doneLay));
        // The negative button accepts the GAP.
        lastAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Three periods: the first, the GAP and the new one.
        idleUntil(() -> periods("ObjectDetails/obj1/CityTax", "CityTax").size() == 3);
        assertEquals(List.of("01-01-2030..31-03-2030 10.0", "31-03-2030..10-04-2030 GAP", "10-04-2030..30-04-2030 05.0"),
                periods("ObjectDetails/obj1/CityTax", "CityTax"));
    }

    @Test
    public void cityTaxStretchedOverBothGapsAbsorbsThem() throws Exception {
        // c2 sits between g1 and g2. Row 2 is c2.
        Activity editor = openCityTaxRow(new String[][]{{"c1", "01-01-2030", "31-01-2030", "10.0"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
                {"c2", "10-02-2030", "28-02-2030", "05.0"}, {"g2", "28-02-2030", "10-03-2030", "GAP"}, {"c3", "10-03-2030", "31-03-2030", "07.0"}}, 2);
        type(editor, R.id.tv_valid_from, show("31-01-2030"));
        // The new range, 31-01 to 10-03, covers both GAPs.
        type(editor, R.id.tv_valid_to, show("10-03-2030"));
        click(editor.findViewById(R.id.doneLay));
        // aID566 is the alert that ends a city tax save.
        idleUntil(() -> editor.getString(R.string.aID566).equals(lastAlert()));
        // Both GAPs are removed; the periods on either side stay.
        assertEquals(List.of("01-01-2030..31-01-2030 10.0", "31-01-2030..10-03-2030 05.0", "10-03-2030..31-03-2030 07.0"),
                periods("ObjectDetails/obj1/CityTax", "CityTax"));
    }

    @Test
    public void firstCityTaxMovedEarlierAddsNoBackwardGap() throws Exception {
        Activity editor = openCityTaxRow(new String[][]{{"c1", "01-06-2030", "10-06-2030", "10.0"}, {"g1", "10-06-2030", "20-06-2030", "GAP"},
                {"c2", "20-06-2030", "30-06-2030", "05.0"}}, 0);
        type(editor, R.id.tv_valid_from, show("25-05-2030"));
        // The new range starts before c1's old start and ends before its old end.
        type(editor, R.id.tv_valid_to, show("08-06-2030"));
        click(editor.findViewById(R.id.doneLay));
        idleUntil(() -> editor.getString(R.string.aID566).equals(lastAlert()));
        // Nothing lies before the first period, so only the following GAP moves.
        assertEquals(List.of("25-05-2030..08-06-2030 10.0", "08-06-2030..20-06-2030 GAP", "20-06-2030..30-06-2030 05.0"),
                periods("ObjectDetails/obj1/CityTax", "CityTax"));
    }

    @Test
    public void cityTaxAmountEditAfterGapAddsNoGap() throws Exception {
        Activity editor = openCityTaxRow(new String[][]{{"c1", "01-01-2030", "31-01-2030", "10.0"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
                {"c2", "10-02-2030", "28-02-2030", "05.0"}, {"c3", "28-02-2030", "31-03-2030", "07.0"}}, 2);
        // Only the tax changes, typed in the same form as in the add test.
        type(editor, R.id.tv_city_tax, Utils.sepratecomma_cityfactor(editor, "06.0%"));
        click(editor.findViewById(R.id.doneLay));
        idleUntil(() -> editor.getString(R.string.aID566).equals(lastAlert()));
        // Only the tax changed: no zero-length GAP is written after the period.
        assertEquals(List.of("01-01-2030..31-01-2030 10.0", "31-01-2030..10-02-2030 GAP", "10-02-2030..28-02-2030 06.0",
                "28-02-2030..31-03-2030 07.0"), periods("ObjectDetails/obj1/CityTax", "CityTax"));
    }

    /** Opens the city tax editor on period row pos of obj1, seeded from {key, from, to, tax}. */
    Activity openCityTaxRow(String[][] seed, int pos) throws Exception {
        // Seeds obj1 and switches city tax on.
        seedObject();
        await(ref("ObjectDetails/obj1/CityTaxBool").setValue("true"));
        for (String[] s : seed)
            await(ref("ObjectDetails/obj1/CityTax/" + s[0]).setValue(new com.galvetec.models.cityTax.CityTax("01-01-2030", "01-01-2030", s[3], "7", s[1], s[2], "")));
        Activity overview = start(com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview.class, new Intent());
        // Row 0 is obj1. Its nested city tax list is clicked at row pos.
        click(row(row(overview.findViewById(R.id.recyclerview_city_tax), 0).findViewById(R.id.recycle_view_citytax), pos).findViewById(R.id.parent_layout));
        // The city tax editor opens on that period.
        return start(com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxEditNew.class, next(overview));
    }

    // ------------------------------------------------------------------ Amenity prices

    @Test
    public void amenityPriceAfterLastFillsGap() throws Exception {
        seedObject();
        Map<String, Object> amenities = new HashMap<>();
        amenities.put("OwnerKey", "o1");
        amenities.put("image", "false");
        amenities.put("ObjectName", "Seaside");
        // The object node under AmentiesData (stored under that spelling) holds the owner key and
        // object name beside the room nodes.
        await(ref("AmentiesData/obj1").setValue(amenities));
        Map<String, Object> price = new HashMap<>();
        price.put("ValidFrom", "01-01-2030");
        price.put("ValidTo", "31-03-2030");
        // p1 covers 01-01 to 31-03 at 8.00, with an empty VAT.
        price.put("Price", "8.00");
        price.put("VAT", "");
        price.put("AmenityCreationDate", "01-01-2030");
        price.put("AmenityLastModificationDate", "01-01-2030");
        Map<String, Object> breakfast = new HashMap<>();
        breakfast.put("ItemName", "BreakFast");
        // Prices are a map keyed by price id under Equipment/BreakFast/Price.
        breakfast.put("Price", Map.of("p1", price));
        Map<String, Object> room = new HashMap<>();
        room.put("roomImage", "false");
        room.put("RoomName", "Blue");
        room.put("Equipment", Map.of("BreakFast", breakfast));
        // Room r1's node holds its name and the BreakFast equipment entry.
        await(ref("AmentiesData/obj1/r1").setValue(room));

        Activity overview = start(com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview.class, new Intent());
        // The overview nests three lists: object, room and amenity. Row 0 is taken at each level.
        View roomRow = row(row(overview.findViewById(R.id.recyclerview_amenities_overview), 0).findViewById(R.id.recycle_view_rooms), 0);
        // The add view sits on the amenity row.
        click(row(roomRow.findViewById(R.id.recycleview_child_amenities), 0).findViewById(R.id.layout_add_amenities));
        Intent intent = next(overview);
        Activity editor = start(com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesEditNew.class, intent);
        type(editor, R.id.tv_valid_from, show("10-04-2030"));
        type(editor, R.id.tv_valid_to, show("30-06-2030"));
        // The new price starts on 10-04, after p1's end, 31-03.
        click(editor.findViewById(R.id.doneLay));
        // Saving without a price is refused with aID717.
        assertEquals(editor.getString(R.string.aID717), lastAlert());
        // "9,5" uses a comma as decimal mark.
        type(editor, R.id.edt_price, "9,5");
        click(editor.findViewById(R.id.doneLay));
        // The GAP prompt ends with the hole's bounds.
        assertTrue(lastAlert().endsWith("31-03-2030 - 10-04-2030"));
        // The negative button accepts the GAP and saves.
        lastAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String node = "AmentiesData/obj1/r1/Equipment/BreakFast/Price";
        // Three prices: p1, the GAP and the new one.
        idleUntil(() -> periods(node, "Price").size() == 3);
        // The new price is stored as 9.50. The GAP carries "GAP" in its Price field.
        assertEquals(List.of("01-01-2030..31-03-2030 8.00", "31-03-2030..10-04-2030 GAP", "10-04-2030..30-06-2030 9.50"), periods(node, "Price"));
    }

    /** Seeds BreakFast prices of room r1 ({key, from, to, price}) and opens the one at row pricePos in its editor. */
    Activity openAmenityPrice(String[][] prices, int pricePos) throws Exception {
        seedObject();
        // The object node of the amenity data, with no rooms yet.
        await(ref("AmentiesData/obj1").setValue(Map.of("OwnerKey", "o1", "image", "false", "ObjectName", "Seaside")));
        Map<String, Object> priceMap = new HashMap<>();
        for (String[] p : prices)
            priceMap.put(p[0], Map.of("ValidFrom", p[1], "ValidTo", p[2], "Price", p[3], "VAT", p[3].equals("GAP") ? "0" : "",
                    "AmenityCreationDate", "01-01-2030", "AmenityLastModificationDate", "01-01-2030"));
        // Room r1 with one amenity, BreakFast, holding the seeded prices.
        await(ref("AmentiesData/obj1/r1").setValue(Map.of("roomImage", "false", "RoomName", "Blue",
                "Equipment", Map.of("BreakFast", Map.of("ItemName", "BreakFast", "Price", priceMap)))));
        Activity overview = start(com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview.class, new Intent());
        // Row 0 of the object list, then row 0 of its room list.
        View roomRow = row(row(overview.findViewById(R.id.recyclerview_amenities_overview), 0).findViewById(R.id.recycle_view_rooms), 0);
        View amenityRow = row(roomRow.findViewById(R.id.recycleview_child_amenities), 0);
        // The price list inside the amenity row is clicked at pricePos.
        click(row(amenityRow.findViewById(R.id.recycleview_child_amenities_prices), pricePos).findViewById(R.id.parent_layout));
        return start(com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesEditNew.class, next(overview));
    }

    /** Seeds BreakFast prices as openAmenityPrice does, edits the one at row pricePos to from..to and saves. */
    List<String> editAmenityPrice(String[][] prices, int pricePos, String from, String to) throws Exception {
        Activity editor = openAmenityPrice(prices, pricePos);
        type(editor, R.id.tv_valid_from, show(from));
        type(editor, R.id.tv_valid_to, show(to));
        click(editor.findViewById(R.id.doneLay));
        // aID1533 is the alert that ends an amenity price save.
        idleUntil(() -> editor.getString(R.string.aID1533).equals(lastAlert()));
        return periods("AmentiesData/obj1/r1/Equipment/BreakFast/Price", "Price");
    }

    @Test
    public void priceTypedIntoAmenityGapAsksBeforeBack() throws Exception {
        Activity editor = openAmenityPrice(new String[][]{{"p1", "01-01-2030", "31-01-2030", "8.00"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
                {"p2", "10-02-2030", "28-02-2030", "9.00"}}, 1);
        // A price typed into the GAP's editor is not saved yet.
        type(editor, R.id.edt_price, "12,5");
        // Pressing back with the unsaved price raises the aID655 alert.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.aID655), lastAlert());
    }

    @Test
    public void amenityPriceMovedBetweenGapsResizesBothGaps() throws Exception {
        String[][] prices = {{"p1", "01-01-2030", "31-01-2030", "8.00"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
                {"p2", "10-02-2030", "28-02-2030", "9.00"}, {"g2", "28-02-2030", "10-03-2030", "GAP"}, {"p3", "10-03-2030", "31-03-2030", "7.00"}};
        // p2 moves to 05-02 to 05-03. g1 now ends at 05-02 and g2 starts at 05-03, while each
        // keeps its outer bound.
        assertEquals(List.of("01-01-2030..31-01-2030 8.00", "31-01-2030..05-02-2030 GAP", "05-02-2030..05-03-2030 9.00",
                "05-03-2030..10-03-2030 GAP", "10-03-2030..31-03-2030 7.00"), editAmenityPrice(prices, 2, "05-02-2030", "05-03-2030"));
    }

    @Test
    public void firstAmenityPriceMovedEarlierAddsNoBackwardGap() throws Exception {
        // p1 is first, so there is nothing before it to resize.
        String[][] prices = {{"p1", "01-06-2030", "10-06-2030", "8.00"}, {"g1", "10-06-2030", "20-06-2030", "GAP"},
                {"p2", "20-06-2030", "30-06-2030", "9.00"}};
        // Nothing lies before the first price, so only the following GAP moves.
        assertEquals(List.of("25-05-2030..08-06-2030 8.00", "08-06-2030..20-06-2030 GAP", "20-06-2030..30-06-2030 9.00"),
                editAmenityPrice(prices, 0, "25-05-2030", "08-06-2030"));
    }

    @Test
    public void amenityPriceAfterGapEndingEarlierKeepsThatGap() throws Exception {
        // p2's end moves from 28-02 to 20-02. p3 starts on 28-02, so 20-02 to 28-02 becomes a new
        // GAP, and g1 keeps 31-01 to 10-02.
        String[][] prices = {{"p1", "01-01-2030", "31-01-2030", "8.00"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
                {"p2", "10-02-2030", "28-02-2030", "9.00"}, {"p3", "28-02-2030", "31-03-2030", "7.00"}};
        // The GAP before the edited price keeps its dates; the freed days become a new GAP.
        assertEquals(List.of("01-01-2030..31-01-2030 8.00", "31-01-2030..10-02-2030 GAP", "10-02-2030..20-02-2030 9.00",
                "20-02-2030..28-02-2030 GAP", "28-02-2030..31-03-2030 7.00"), editAmenityPrice(prices, 2, "10-02-2030", "20-02-2030"));
    }

    @Test
    public void amenityPriceSavedAfterGapWithSameDatesAddsNoGap() throws Exception {
        // p2 is saved with its own dates, 10-02 to 28-02. p3 follows it directly.
        String[][] prices = {{"p1", "01-01-2030", "31-01-2030", "8.00"}, {"g1", "31-01-2030", "10-02-2030", "GAP"},
                {"p2", "10-02-2030", "28-02-2030", "9.00"}, {"p3", "28-02-2030", "31-03-2030", "7.00"}};
        // Dates unchanged, as in a price-only edit: no zero-length GAP is written after the price.
        assertEquals(List.of("01-01-2030..31-01-2030 8.00", "31-01-2030..10-02-2030 GAP", "10-02-2030..28-02-2030 9.00",
                "28-02-2030..31-03-2030 7.00"), editAmenityPrice(prices, 2, "10-02-2030", "28-02-2030"));
    }

    // ------------------------------------------------------------------ Terms of lease

    Map<String, Object> terms() {
        // The terms are stored under keys TL-0, TL-1 and so on, in display order. The result is
        // null when there are none.
        return (Map<String, Object>) read("ObjectDetails/obj1/TermsOfLease");
    }

    View termsRow(Activity overview) {
        // Row 0 of the terms overview is obj1's row.
        return row(overview.findViewById(R.id.recyclerview_terms_of_lease), 0);
    }

    @Test
    public void termsOfLeaseAddEditDeleteRenumbers() throws Exception {
        seedObject();
        // Two terms to start: TL-0 and TL-1.
        await(ref("ObjectDetails/obj1/TermsOfLease").setValue(Map.of("TL-0", "No pets", "TL-1", "No smoking")));
        Class<? extends Activity> overviewClass = com.galvetec.activities.settings.termsOfLease.ActivityTermsLeaseOverview.class;
        Class<? extends Activity> editorClass = com.galvetec.activities.settings.termsOfLease.ActivityTermsOfLease.class;
        Activity overview = start(overviewClass, new Intent());
        // The add view in obj1's row opens the terms editor.
        click(termsRow(overview).findViewById(R.id.layout_add_obj));
        Activity editor = start(editorClass, next(overview));
        click(editor.findViewById(R.id.img_add_object_termLease));
        // Adding with an empty field is refused with aID509.
        assertEquals(editor.getString(R.string.aID509), lastAlert());
        type(editor, R.id.edt_new_term_of_lease, "Check-out by 10");
        click(editor.findViewById(R.id.img_add_object_termLease));
        // The new term takes the next key, TL-2.
        idleUntil(() -> terms().size() == 3);
        assertEquals(Map.of("TL-0", "No pets", "TL-1", "No smoking", "TL-2", "Check-out by 10"), terms());

        // The nested list of obj1's terms, in key order.
        View terms = termsRow(overview).findViewById(R.id.recycleview_child_termsLease);
        // Tapping row 1 opens TL-1 for editing.
        click(row((RecyclerView) terms, 1).findViewById(R.id.perent_layout));
        Intent edit = next(overview);
        // The editor is opened in "update" mode.
        assertEquals("update", edit.getStringExtra("typeOfObj"));
        Activity editor2 = start(editorClass, edit);
        // The editor shows the stored text of TL-1.
        assertEquals("No smoking", ((TextView) editor2.findViewById(R.id.edt_new_term_of_lease)).getText().toString());
        type(editor2, R.id.edt_new_term_of_lease, "No smoking indoors");
        click(editor2.findViewById(R.id.img_add_object_termLease));
        // The edit is written back under the same key, TL-1.
        idleUntil(() -> "No smoking indoors".equals(terms().get("TL-1")));

        // The child list is looked up again rather than reusing the earlier reference.
        terms = termsRow(overview).findViewById(R.id.recycleview_child_termsLease);
        // Deletes row 0, TL-0.
        click(row((RecyclerView) terms, 0).findViewById(R.id.delete_layout));
        // A fixed one-second idle runs any delayed work the delete posts before polling.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> terms().size() == 2 && terms().containsKey("TL-0"));
        // The remaining terms are renumbered from TL-0: the old TL-1 becomes TL-0 and the old TL-2
        // becomes TL-1.
        assertEquals(Map.of("TL-0", "No smoking indoors", "TL-1", "Check-out by 10"), terms());
    }

    @Test
    public void dragReorderSavesNewOrder() throws Exception {
        seedObject();
        // Three terms, TL-0 to TL-2.
        await(ref("ObjectDetails/obj1/TermsOfLease").setValue(Map.of("TL-0", "No pets", "TL-1", "No smoking", "TL-2", "Quiet at 22")));
        Activity overview = start(com.galvetec.activities.settings.termsOfLease.ActivityTermsLeaseOverview.class, new Intent());
        // layout_drag_drop_list switches obj1's terms into drag mode.
        click(termsRow(overview).findViewById(R.id.layout_drag_drop_list));
        RecyclerView terms = termsRow(overview).findViewById(R.id.recycleview_child_termsLease);
        View first = row(terms, 0);
        // In drag mode each term row shows its drag handle.
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_icon_drag).getVisibility());
        androidx.recyclerview.widget.ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, so it is found by scanning the
        // list's decorations.
        for (int i = 0; i < terms.getItemDecorationCount(); i++)
            if (terms.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper)
                helper = (androidx.recyclerview.widget.ItemTouchHelper) terms.getItemDecorationAt(i);
        assertNotNull(helper);
        // press on the first term, long-press starts the drag, move it below the third and let go
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        // h is the height of one row. The moves below are measured in multiples of it.
        float h = first.getHeight();
        // An ACTION_DOWN at the centre of the first row gives the helper a starting point for the
        // later moves.
        terms.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // startDrag begins dragging row 0 directly, without a long press.
        helper.startDrag(terms.findViewHolderForAdapterPosition(0));
        // Ten moves of a quarter row each, 2.5 rows in all. row() lays the list out again after
        // each move so the helper can swap rows as it passes them.
        for (int step = 1; step <= 10; step++) {
            terms.dispatchTouchEvent(android.view.MotionEvent.obtain(0, step * 20, android.view.MotionEvent.ACTION_MOVE, x, y + step * h * 0.25f, 0));
            row(terms, 0);
        }
        // Released 2.5 rows below the start, under the third term.
        terms.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 300, android.view.MotionEvent.ACTION_UP, x, y + 2.5f * h, 0));
        // A fixed one-second idle lets the drop and the save run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> "No smoking".equals(terms().get("TL-0")));
        // The dragged term moves to the end, and the keys are rewritten in the new order.
        assertEquals(Map.of("TL-0", "No smoking", "TL-1", "Quiet at 22", "TL-2", "No pets"), terms());
    }

    @Test
    public void dragInOneObjectWhileAnotherIsInDragMode() throws Exception {
        seedObject();
        await(ref("ObjectDetails/obj1/TermsOfLease").setValue(Map.of("TL-0", "No pets", "TL-1", "No smoking", "TL-2", "Quiet at 22")));
        ObjectDetails wood = new ObjectDetails();
        // obj2 is a second object, listed after obj1.
        wood.ObjectName = "Woodside";   // listed after Seaside
        wood.ownerKey = "o1";
        await(ref("ObjectDetails/obj2").setValue(wood));
        // obj2 has its own two terms.
        await(ref("ObjectDetails/obj2/TermsOfLease").setValue(Map.of("TL-0", "Keys at desk", "TL-1", "No parties")));
        Activity overview = start(com.galvetec.activities.settings.termsOfLease.ActivityTermsLeaseOverview.class, new Intent());
        RecyclerView objects = overview.findViewById(R.id.recyclerview_terms_of_lease);
        // Drag mode is switched on for obj1's row first.
        click(row(objects, 0).findViewById(R.id.layout_drag_drop_list));
        // Then for obj2's row, so both objects are in drag mode during the drag.
        click(row(objects, 1).findViewById(R.id.layout_drag_drop_list));
        // Drag the first object's first term below its third.
        RecyclerView terms = row(objects, 0).findViewById(R.id.recycleview_child_termsLease);
        androidx.recyclerview.widget.ItemTouchHelper helper = null;
        for (int i = 0; i < terms.getItemDecorationCount(); i++)
            if (terms.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper)
                helper = (androidx.recyclerview.widget.ItemTouchHelper) terms.getItemDecorationAt(i);
        // obj1's list has its own ItemTouchHelper, found as in the previous test.
        assertNotNull(helper);
        View first = row(terms, 0);
        // The press position and row height are taken from the first term of obj1.
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f, h = first.getHeight();
        terms.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging starts on obj1's first term.
        helper.startDrag(terms.findViewHolderForAdapterPosition(0));
        for (int step = 1; step <= 10; step++) {
            // The same ten quarter-row moves as in the previous test.
            terms.dispatchTouchEvent(android.view.MotionEvent.obtain(0, step * 20, android.view.MotionEvent.ACTION_MOVE, x, y + step * h * 0.25f, 0));
            row(terms, 0);
        }
        // Released below obj1's third term.
        terms.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 300, android.view.MotionEvent.ACTION_UP, x, y + 2.5f * h, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> "No smoking".equals(terms().get("TL-0")));
        // obj1's terms are saved in the new order.
        assertEquals(Map.of("TL-0", "No smoking", "TL-1", "Quiet at 22", "TL-2", "No pets"), terms());
        // obj2's terms keep their keys and texts.
        assertEquals(Map.of("TL-0", "Keys at desk", "TL-1", "No parties"), read("ObjectDetails/obj2/TermsOfLease"));
    }
}

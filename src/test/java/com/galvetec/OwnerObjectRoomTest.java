/*
 * Drives the owner, object, room and room-equipment screens under Robolectric against a Firebase
 * backend, seeding data under the signed-in user's node and then checking what the screens write
 * back. Each test starts signed in as a verified user on a Free plan with "1" as its room count,
 * with the shared Singleton's user data cleared; some tests raise the plan through plan() first.
 * The seeding helpers write nodes in the shape the edit screens produce, with owner text fields
 * encrypted under a key cut from the user id, so asserts must decrypt with the same key. Screens
 * are chained by taking the intent one activity started and building the next activity from it,
 * and activity results are handed back by hand with receiveResult. RecyclerView rows are reached
 * by forcing a measure and layout first, since rows only exist once laid out.
 */
package com.galvetec;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.activities.settings.objectAndRooms.ChannelAdministration;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.activities.settings.objectAndRooms.RoomEquipmentAmenities;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Owners, objects (with sales channels), rooms and room equipment. */
public class OwnerObjectRoomTest extends AppTestBase {

    /**
     * Signed-in user, set fresh before each test; its uid roots every database path that db()
     * builds.
     */
    private FirebaseUser user;
    /**
     * Encryption key for owner fields: the first 16 characters of the uid, so a 28-character uid
     * contributes only its leading 16; substring would throw if the uid were shorter than 16.
     */
    private String key;

    /**
     * Runs before every test: signs in, derives the key, clears the Singleton's user data so
     * nothing from an earlier test is reused, and installs a Free plan with room count "1", the
     * limit the owner and room refusals later depend on.
     */
    @Before
    public void signIn() {
        user = verifiedUser("owner@example.com", "secret12");
        key = user.getUid().substring(0, 16);
        Singleton.getInstance().setUserData(null);
        plan("Free", "1");
    }

    // ------------------------------------------------------------------ helpers

    private void plan(String type, String rooms) {
        // End date seven days after today; with today passed as the start date, the plan stays
        // current for the whole run.
        String end = Utils.addDaysInDate(Utils.getCurrentDateObj(), 7);
        // The room count goes in first and the plan type last; e.g. plan("Advance", "5") lets
        // later steps add more owners and rooms than the Free default.
        Singleton.getInstance().setSubscriptionTable(new SubscriptionTable(rooms, "7", end, "", "", Utils.getCurrentDate(), type));
    }

    private String db(String sub) {
        // Every path is relative to the user's node, e.g. db("OwnerData/o1") gives
        // "Users/<uid>/OwnerData/o1".
        return "Users/" + user.getUid() + "/" + sub;
    }

    private void put(String sub, Object value) {
        // Blocks until the write completes so a screen built afterwards sees the data; setValue
        // replaces the whole node at that path, which is why callers write single children when
        // sibling fields must survive.
        await(FirebaseDatabase.getInstance().getReference(db(sub)).setValue(value));
    }

    private Object read(String sub) {
        // Returns the stored value as it comes back: a String, a Map for nested nodes, a List for
        // array-like nodes, or null once a node is gone, which every delete check relies on.
        return dbValue(db(sub));
    }

    private String enc(String s) throws Exception {
        // Encrypts with the per-user key; checks on stored values use AESEncryption.decrypt with
        // the same key to get plain text back.
        return AESEncryption.encryptString(s, key);
    }

    /** An owner as OwnerAndHostsDetails writes it (names encrypted), with the TempTable flags. */
    private void seedOwner(String ownerKey, String name) throws Exception {
        Map<String, Object> o = new HashMap<>();
        o.put("Name", enc(name));
        // The name is split on spaces, so it needs at least two words: "Otto Owner" gives
        // FirstName "Otto" and LastName "Owner", while a one-word name would throw
        // ArrayIndexOutOfBoundsException at index 1.
        o.put("FirstName", enc(name.split(" ")[0]));
        o.put("LastName", enc(name.split(" ")[1]));
        o.put("Country", enc("Germany"));
        o.put("Email", enc("o@example.com"));
        // Flags are stored as the string "true", not a boolean, the same form the assertions on
        // saved owners expect.
        o.put("Cash_Bool", "true");
        put("OwnerData/" + ownerKey, o);
        // The TempTable copy holds only the encrypted name, plus the Owner flag set to "true";
        // deleting the last owner in the overview is expected to turn that flag to "false".
        put("TempTable/Owners/" + ownerKey + "/OwnerName", enc(name));
        put("TempTable/Owner", "true");
    }

    private static void button(int which) {
        // Clicks a button of whichever AlertDialog was shown last, so it must follow the step that
        // raised the dialog; idling afterwards lets the click's effects run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static View row(RecyclerView rv, int pos) {
        // Measures with an exact width of 1080 pixels and at most 5000 pixels of height, then lays
        // out, so the layout manager attaches child views; findViewByPosition gives null for a
        // position outside that laid-out area, which callers must allow for.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 5000);
        // Nested lists work the same way: passing a row's inner RecyclerView yields that inner
        // row.
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    // ------------------------------------------------------------------ Owners / hosts overview

    @Test
    public void ownersOverviewAddAndDeleteOnlyWithoutObjects() throws Exception {
        // An owner-less overview first: with no owners the add button opens the details screen in
        // insert mode.
        OwnersAndHostOverView empty = Robolectric.buildActivity(OwnersAndHostOverView.class).setup().get();
        idle();
        // The intent returned here is dropped so that the next() below yields the one started by
        // the add tap.
        next(empty);
        click(empty, R.id.addLay);
        Intent add = next(empty);
        assertEquals(OwnerAndHostsDetails.class.getName(), cls(add));
        assertEquals("insert", add.getStringExtra("typeForDatabase"));

        seedOwner("o1", "Otto Owner");
        // One object under the owner makes the owner undeletable until that object is gone.
        put("OwnerData/o1/Objects/obj1/ObjectName", "Seeblick");
        OwnersAndHostOverView a = Robolectric.buildActivity(OwnersAndHostOverView.class).setup().get();
        idle();
        RecyclerView rv = a.findViewById(R.id.recyclerview_owner_host);
        View r = row(rv, 0);
        assertEquals("Otto Owner", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
        // a Free plan allows one owner only
        click(a, R.id.addLay);
        // With one owner on a one-owner plan, the add tap raises the aID683 alert instead of
        // opening a screen.
        assertEquals(a.getString(R.string.aID683), lastAlert());
        // an owner with objects stays
        r.findViewById(R.id.delete_layout).performClick();
        idle();
        assertEquals(a.getString(R.string.aID684), lastAlert());
        // The refused delete leaves the owner node in place.
        assertNotNull(read("OwnerData/o1"));

        // deleting the object (no rooms) also drops its amenity data, so the amenity overview no longer lists it
        put("ObjectDetails/obj1/ObjectName", "Seeblick");
        // The object is mirrored in ObjectDetails and AmentiesData so its delete has all three
        // places to clear.
        put("AmentiesData/obj1/ObjectName", "Seeblick");
        // Outer row 0 holds the owner and its child list; the inner row 0 is the object, whose
        // delete is allowed because it has no rooms.
        row(row(rv, 0).findViewById(R.id.childObjectRecycler), 0).findViewById(R.id.delete_layout).performClick();
        // The test waits until both the owner's object list and the object's own details are gone
        // before checking the amenity node.
        idleUntil(() -> read("OwnerData/o1/Objects") == null && read("ObjectDetails/obj1") == null);
        assertNull(read("AmentiesData/obj1"));
        // With its object removed, the owner itself can now be deleted.
        row(rv, 0).findViewById(R.id.delete_layout).performClick();
        idleUntil(() -> read("OwnerData/o1") == null);
        assertNull(read("TempTable/Owners/o1"));
        // Removing the last owner resets the TempTable Owner flag to the string "false".
        assertEquals("false", read("TempTable/Owner"));

        // "add object" on a row hands that row's owner on, whatever the order of the owner keys
        plan("Advance", "5");
        // The Advance plan with "5" allows more owners; o2 and o3 are seeded while the earlier
        // overview is still open, and its list is expected to pick them up.
        seedOwner("o2", "Zora Zeller");
        seedOwner("o3", "Anna Adler");
        // Row 0 is expected to be Anna Adler although her key o3 sorts after o2, so the tap must
        // pass on the owner of the tapped row, not the owner at the same index in key order.
        row(rv, 0).findViewById(R.id.layout_add_object).performClick();
        // nextOf takes the started intent for ObjectSetUpAndedit, which is then built as the next
        // screen.
        ObjectSetUpAndedit obj = Robolectric.buildActivity(ObjectSetUpAndedit.class, nextOf(a, ObjectSetUpAndedit.class)).setup().get();
        assertEquals("Anna Adler", ((TextView) obj.findViewById(R.id.tv_host)).getText().toString());
    }

    /** Back on an owner whose country alone was changed asks before the change is dropped. */
    @Test
    public void ownerEditBackAsksWhenOnlyTheCountryChanged() throws Exception {
        seedOwner("o1", "Otto Owner");
        // the rest of the owner as the edit screen writes it back unchanged
        Map<String, Object> rest = Map.of("Account_Bool", "false", "Paypal_Bool", "false", "IncludeLiableTax", "false",
                "Current_Invoice_No", "000001", "invoice_index", "000001", "Invoice_Year", Utils.getCurrentYear(), "PhoneNo", enc("+49-381123"),
                "Paypal", Map.of("PayPalAddress", enc(""), "PayPalSurcharging_Bool", "false"),
                "RequiredDeposite", Map.of("Deposite_Bool", "false", "DepositePaymentDate", "Instantly"), "VAT", Map.of("VatID", enc("")));
        // Map.of accepts at most ten key-value pairs and rest already uses all ten, so the IBAN
        // goes in through its own put; each entry is written as its own child so the fields
        // seedOwner stored stay in place.
        for (Map.Entry<String, Object> e : rest.entrySet()) put("OwnerData/o1/" + e.getKey(), e.getValue());
        put("OwnerData/o1/Account_Transfer/IBAN", enc(""));
        OwnersAndHostOverView ov = Robolectric.buildActivity(OwnersAndHostOverView.class).setup().get();
        idle();
        row(ov.findViewById(R.id.recyclerview_owner_host), 0).findViewById(R.id.parentOwnerLayout).performClick();
        OwnerAndHostsDetails u = Robolectric.buildActivity(OwnerAndHostsDetails.class, nextOf(ov, OwnerAndHostsDetails.class)).setup().get();
        idle();
        // Calls the picker's callback directly, as choosing France from the country list would,
        // changing nothing but the country.
        u.getItemPhoneText(0, null, "France", "countryCode");
        // Back with that single change pending raises the aID655 question instead of leaving.
        u.onBackPressed();
        assertEquals(u.getString(R.string.aID655), lastAlert());
    }

    // ------------------------------------------------------------------ Owner / host details (invoicing and payment data)

    @Test
    public void ownerDetailsSavedEncryptedThenAdDialog() throws Exception {
        // Insert mode, the same extra the overview's add tap passes.
        Intent start = new Intent().putExtra("typeForDatabase", "insert");
        OwnerAndHostsDetails a = Robolectric.buildActivity(OwnerAndHostsDetails.class, start).setup().get();
        idle();
        // In insert mode the screen opens with the aID1972 alert, which is closed before any
        // typing.
        assertEquals(a.getString(R.string.aID1972), lastAlert());
        button(DialogInterface.BUTTON_POSITIVE);
        type(a, R.id.edt_host_first_name, "Otto");
        type(a, R.id.edt_host_last_name, "Owner");
        type(a, R.id.edit_host_street, "Seestr. 5");
        type(a, R.id.edt_host_zip, "18055");
        type(a, R.id.edt_host_city, "Rostock");
        type(a, R.id.edit_host_phone, "381123");
        type(a, R.id.edit_host_email, "otto@example.com");
        type(a, R.id.edt_host_taxId, "DE123");
        type(a, R.id.editInvoiceNumber, "42");
        ((Switch) a.findViewById(R.id.cashSwitch)).setChecked(true);
        ((Switch) a.findViewById(R.id.accountTransferSwitch)).setChecked(true);
        // With both cash and bank transfer switched on, the IBAN is checked on save.
        type(a, R.id.edit_host_Iban, "DE89370400440532013000");
        type(a, R.id.edit_host_account_holder, "Otto Owner");
        click(a, R.id.doneLay);          // first tap fills the default invoice format when none is chosen
        assertEquals(a.getString(R.string.invoiceformat_one), ((TextView) a.findViewById(R.id.txtInvoiceFormat)).getText().toString());
        // a bank transfer needs a valid IBAN
        type(a, R.id.edit_host_Iban, "DE89");
        // With "DE89", only four characters, as IBAN the save stops at the aID1936 alert.
        click(a, R.id.doneLay);
        assertEquals(a.getString(R.string.aID1936), lastAlert());
        type(a, R.id.edit_host_Iban, "DE89370400440532013000");
        type(a, R.id.edit_host_bic, "DEUTDEFF500");    // a valid BIC with digits in its location and branch code
        // With a full IBAN and a BIC the save goes through and ends at the aID688 alert.
        click(a, R.id.doneLay);
        idleUntil(() -> a.getString(R.string.aID688).equals(lastAlert()));

        // OwnerData was empty before, so its only key is the new owner's generated key.
        Map<?, ?> owners = (Map<?, ?>) read("OwnerData");
        assertEquals(1, owners.size());
        String ownerKey = (String) owners.keySet().iterator().next();
        Map<?, ?> o = (Map<?, ?>) owners.get(ownerKey);
        // The stored name differs from the plain text and decrypts back with the user key.
        assertNotEquals("Otto Owner", o.get("Name"));
        assertEquals("Otto Owner", AESEncryption.decrypt((String) o.get("Name"), key));
        assertEquals("Rostock", AESEncryption.decrypt((String) o.get("City"), key));
        // The typed invoice number "42" is stored zero-padded to six digits, as "000042".
        assertEquals("000042", o.get("Current_Invoice_No"));
        // The invoice format filled in by the first done tap is saved with the owner.
        assertEquals(a.getString(R.string.invoiceformat_one), o.get("invoiceFormat"));
        assertEquals("true", o.get("Cash_Bool"));
        assertEquals("true", o.get("Account_Bool"));
        assertEquals("DE89370400440532013000",
                AESEncryption.decrypt((String) ((Map<?, ?>) o.get("Account_Transfer")).get("IBAN"), key));
        assertEquals("DEUTDEFF500",
                AESEncryption.decrypt((String) ((Map<?, ?>) o.get("Account_Transfer")).get("BIC"), key));
        // Saving also sets TempTable/Owner to "true" and adds a TempTable entry under the new
        // owner's key.
        assertEquals("true", read("TempTable/Owner"));
        assertNotNull(read("TempTable/Owners/" + ownerKey));

        // Free plan -> ad dialog; closing it asks about subscribing
        button(DialogInterface.BUTTON_POSITIVE);
        // Closing the aID688 alert on a Free plan shows an ad dialog, taken here as the latest
        // dialog; its cross raises the aID1835 question.
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.iv_cross).performClick();
        idle();
        assertEquals(a.getString(R.string.aID1835), lastAlert());
        // The negative button of that question opens AccountStatus, tagged with FromScreen
        // "HostDetail".
        button(DialogInterface.BUTTON_NEGATIVE);
        Intent acc = next(a);
        assertEquals(AccountStatus.class.getName(), cls(acc));
        assertEquals("HostDetail", acc.getStringExtra("FromScreen"));

        // the overview shows the name decrypted
        OwnersAndHostOverView ov = Robolectric.buildActivity(OwnersAndHostOverView.class).setup().get();
        idle();
        View r = row(ov.findViewById(R.id.recyclerview_owner_host), 0);
        assertEquals("Otto Owner", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());

        // editing the owner keeps the date it was created
        r.findViewById(R.id.parentOwnerLayout).performClick();
        // Tapping the owner row starts the details screen again; its intent is taken from the
        // overview to build the editor.
        OwnerAndHostsDetails u = Robolectric.buildActivity(OwnerAndHostsDetails.class, nextOf(ov, OwnerAndHostsDetails.class)).setup().get();
        idle();
        type(u, R.id.edt_host_city, "Warnemuende");
        type(u, R.id.edit_host_Iban, "NL91ABNA0417164300");   // 18 characters, letters in the bank code
        click(u, R.id.doneLay);
        // The test waits until the stored city decrypts to the new value before reading the other
        // fields of the second save.
        idleUntil(() -> "Warnemuende".equals(AESEncryption.decrypt((String) read("OwnerData/" + ownerKey + "/City"), key)));
        assertEquals("NL91ABNA0417164300",
                AESEncryption.decrypt((String) read("OwnerData/" + ownerKey + "/Account_Transfer/IBAN"), key));
        // OwnerCreationDate is compared with the value in the first save's snapshot o, so the edit
        // must write back the original date.
        assertEquals(o.get("OwnerCreationDate"), read("OwnerData/" + ownerKey + "/OwnerCreationDate"));
    }

    /** Deleting the photo of an owner and then saving the owner leaves the photo deleted. */
    @Test
    public void ownerPhotoDeletedThenSavedStaysDeleted() throws Exception {
        seedOwner("o1", "Otto Owner");
        // The picture is stored at <uid>/p.jpg, and imageName below points at that same path.
        String photo = user.getUid() + "/p.jpg";
        await(FirebaseStorage.getInstance().getReference().child(photo).putBytes(new byte[]{1, 2, 3}));
        // the rest of the owner as the edit screen writes it
        Map<String, Object> rest = Map.of("imageName", photo, "IncludeLiableTax", "false", "VAT", Map.of("VatID", enc("")),
                "Account_Transfer", Map.of("IBAN", enc("")), "Paypal", Map.of("PayPalAddress", enc("")),
                "RequiredDeposite", Map.of("Deposite_Bool", "false"));
        // Same per-child writes as in the country test, keeping the fields seedOwner stored.
        for (Map.Entry<String, Object> e : rest.entrySet()) put("OwnerData/o1/" + e.getKey(), e.getValue());
        // Granting camera and storage permissions up front lets the photo dialog open without a
        // permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        OwnersAndHostOverView ov = Robolectric.buildActivity(OwnersAndHostOverView.class).setup().get();
        idle();
        row(ov.findViewById(R.id.recyclerview_owner_host), 0).findViewById(R.id.parentOwnerLayout).performClick();
        OwnerAndHostsDetails u = Robolectric.buildActivity(OwnerAndHostsDetails.class, nextOf(ov, OwnerAndHostsDetails.class)).setup().get();
        idle();
        click(u, R.id.layout_add_photo);
        // The delete button sits in the photo chooser, the latest dialog; the positive button then
        // confirms the delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_delete));
        button(DialogInterface.BUTTON_POSITIVE);
        // The delete writes an empty imageName right away, before the owner is saved.
        idleUntil(() -> "".equals(read("OwnerData/o1/imageName")));
        type(u, R.id.edit_host_street, "Seestr. 5");
        type(u, R.id.edt_host_zip, "18055");
        type(u, R.id.edt_host_city, "Rostock");
        type(u, R.id.edit_host_phone, "381123");
        click(u, R.id.doneLay);          // first tap fills the default invoice format
        // The second tap saves; the owner record it writes must not bring back the old picture
        // path.
        click(u, R.id.doneLay);
        idleUntil(() -> u.getString(R.string.aID688).equals(lastAlert()));
        assertEquals("", read("OwnerData/o1/imageName"));
    }

    // ------------------------------------------------------------------ Object setup (incl. sales channels)

    private ObjectSetUpAndedit objectScreen() throws Exception {
        seedOwner("o1", "Otto Owner");
        // The GuestReference carries the key and display name of the owner offered in the host
        // list.
        GuestReference ref = new GuestReference();
        ref.setOwnerKey("o1");
        ref.setOwnerName("Otto Owner");
        ArrayList<GuestReference> owners = new ArrayList<>();
        owners.add(ref);
        // OwnerPos 0 points at the single entry of onlyownersList, which is why the host field is
        // expected to read Otto Owner.
        Intent start = new Intent().putExtra("typeObject", "insert").putExtra("OwnerPos", 0)
                .putExtra("fromScreen", "owner").putExtra("onlyownersList", owners);
        ObjectSetUpAndedit a = Robolectric.buildActivity(ObjectSetUpAndedit.class, start).setup().get();
        idle();
        return a;
    }

    @Test
    public void objectSetupWithSalesChannels() throws Exception {
        ObjectSetUpAndedit a = objectScreen();
        assertEquals("Otto Owner", ((TextView) a.findViewById(R.id.tv_host)).getText().toString());
        type(a, R.id.edt_obj_name, "Seeblick");
        type(a, R.id.edt_street, "Seestr. 5");
        type(a, R.id.edt_zip_code, "18055");
        type(a, R.id.edt_city, "Rostock");
        type(a, R.id.edt_phone, "381123");
        // the style picker shows localized names; the object keeps the key that editing maps back
        a.getItemOwnerText(0, null, a.getResources().getStringArray(R.array.aID1410)[0], "style");

        // The channel screen opens through an intent that is also used to build it and later to
        // match its result.
        click(a, R.id.layout_channel_administration);
        Intent pick = next(a);
        assertEquals(ChannelAdministration.class.getName(), cls(pick));
        ChannelAdministration ch = Robolectric.buildActivity(ChannelAdministration.class, pick).setup().get();
        RecyclerView list = ch.findViewById(R.id.fast_scroller_recycler);
        // Channels fill in after setup, so the test waits for at least one item before reading
        // rows.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = new ArrayList<>();
        // Rows beyond the laid-out 5000 pixels come back null and are skipped; of the rows shown,
        // only Airbnb and Direkt are switched on.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View r = row(list, p);
            if (r == null) continue;
            String name = ((TextView) r.findViewById(R.id.channel_name)).getText().toString();
            shown.add(name);
            if (name.equals("Airbnb") || name.equals("Direkt")) {
                ((Switch) r.findViewById(R.id.switch_channel)).setChecked(true);
            }
        }
        // The assert message is the list of shown names, so a failure reports what was listed.
        assertTrue(shown.toString(), shown.contains("Booking.com"));
        click(ch, R.id.doneLay);
        // The done tap finishes with result code 300, which receiveResult then hands to the object
        // screen, since Robolectric does not route results between separately built activities.
        assertEquals(300, shadowOf(ch).getResultCode());
        shadowOf(a).receiveResult(pick, shadowOf(ch).getResultCode(), shadowOf(ch).getResultIntent());

        click(a, R.id.doneLay);
        // The save counts as finished once the owner's TempTable object list exists and an alert
        // is up.
        idleUntil(() -> read("TempTable/Owners/o1/Objects") != null && lastAlert() != null);
        Map<?, ?> objects = (Map<?, ?>) read("ObjectDetails");
        // ObjectDetails was empty before, so its only key is the new object.
        String objKey = (String) objects.keySet().iterator().next();
        Map<?, ?> obj = (Map<?, ?>) objects.get(objKey);
        assertEquals("Seeblick", obj.get("ObjectName"));
        assertEquals("o1", obj.get("ownerKey"));
        // The object stores "Appartment House" for the first entry of the localized style list,
        // not the localized text.
        assertEquals("Appartment House", obj.get("ObjectStyle"));
        List<?> channels = (List<?>) obj.get("Channels");
        // The chosen channels are stored as a list on the object.
        assertTrue(channels.toString(), channels.contains("Airbnb") && channels.contains("Direkt"));
        // The object is written in four places: ObjectDetails, the owner's Objects, AmentiesData
        // and the TempTable copy.
        assertEquals("Seeblick", read("OwnerData/o1/Objects/" + objKey + "/ObjectName"));
        assertEquals("Seeblick", read("AmentiesData/" + objKey + "/ObjectName"));
        assertNotNull(read("TempTable/Owners/o1/Objects/" + objKey));
    }

    /** The object editor as the overview's object row opens it. */
    private ObjectSetUpAndedit objectEditScreen() {
        // Needs seedObject first; row 0 of the overview is the seeded object, and tapping its
        // details starts the editor.
        ObjectAndRoomsOverview ov = Robolectric.buildActivity(ObjectAndRoomsOverview.class).setup().get();
        idle();
        row(ov.findViewById(R.id.recyclerview_owner_room), 0).findViewById(R.id.layout_user_details_lst).performClick();
        ObjectSetUpAndedit a = Robolectric.buildActivity(ObjectSetUpAndedit.class, nextOf(ov, ObjectSetUpAndedit.class)).setup().get();
        idle();
        return a;
    }

    /** An owner added from the object screen is offered by name in the host list. */
    @Test
    public void ownerAddedFromObjectScreenIsOfferedByName() throws Exception {
        ObjectSetUpAndedit a = objectScreen();
        // The add tap starts the owner screen; its intent is reused as the request for the result
        // handed back below.
        click(a, R.id.addOwnerLay);
        Intent add = next(a);
        OwnerHostDetails added = new OwnerHostDetails();
        added.Name = enc("Anna Berg");
        // Result code 200 carries an owner whose Name is encrypted, under key o9.
        shadowOf(a).receiveResult(add, 200, new Intent().putExtra("ownerHostDetails", added).putExtra("ownerKey", "o9"));
        click(a, R.id.select_host);
        // In the host spinner row 0 is the seeded Otto Owner and row 1 the added owner, whose name
        // must show decrypted.
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.customSpinnerRecycler), 1).findViewById(R.id.textSpinner));
        assertEquals("Anna Berg", ((TextView) a.findViewById(R.id.tv_host)).getText().toString());
    }

    /** An object moved to another owner keeps its rooms' amenity prices. */
    @Test
    public void objectMovedToAnotherOwnerKeepsItsAmenityPrices() throws Exception {
        seedObject();
        seedOwner("o2", "Zora Zeller");
        // A price deep under the room's equipment, which moving the object must not drop.
        put("AmentiesData/obj1/r1/Equipment/Towels/Price/p1/Price", "5");
        ObjectSetUpAndedit a = objectEditScreen();
        click(a, R.id.select_host);
        // Row 1 of the host spinner is the second owner, Zora Zeller.
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.customSpinnerRecycler), 1).findViewById(R.id.textSpinner));
        assertEquals("Zora Zeller", ((TextView) a.findViewById(R.id.tv_host)).getText().toString());
        type(a, R.id.edt_phone, "381123");
        click(a, R.id.doneLay);
        // The move counts as finished once the object sits under o2 in both OwnerData and
        // TempTable.
        idleUntil(() -> read("OwnerData/o2/Objects/obj1") != null && read("TempTable/Owners/o2/Objects/obj1") != null);
        assertEquals("5", read("AmentiesData/obj1/r1/Equipment/Towels/Price/p1/Price"));
        // The amenity node keeps its price; only its OwnerKey changes to o2.
        assertEquals("o2", read("AmentiesData/obj1/OwnerKey"));
    }

    /** A stored picture deleted after a new one was dragged before it: just that picture goes. */
    @Test
    public void storedPictureDeletedAfterANewOneWasDraggedBeforeIt() throws Exception {
        seedObject();
        // One picture already stored at <uid>/a.jpg and listed in nameOfImages.
        await(FirebaseStorage.getInstance().getReference().child(user.getUid()).child("a.jpg").putBytes(new byte[]{1, 2, 3}));
        put("ObjectDetails/obj1/nameOfImages", List.of(user.getUid() + "/a.jpg"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ObjectSetUpAndedit a = objectEditScreen();
        RecyclerView grid = a.findViewById(R.id.recycle_grid_image);
        // Grid position 0 holds the add cell; its tap opens the picture dialog, whose gallery
        // button starts a picker intent.
        click(row(grid, 0).findViewById(R.id.layout_add_delete_image));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery_insert));
        Intent gallery = next(a);
        // The picker result lists one new file path from the cache directory.
        shadowOf(a).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(new File(a.getCacheDir(), "new.jpg").getPath()))));
        // itemTouchHelperAdapter is private, so reflection reads it to fire the same move a drag
        // would.
        java.lang.reflect.Field drag = ObjectSetUpAndedit.class.getDeclaredField("itemTouchHelperAdapter");
        drag.setAccessible(true);
        ((com.galvetec.interfaces.ItemTouchHelperAdapter) drag.get(a)).onItemMove(2, 1);   // the new picture dragged first
        // After the move from position 2 to 1, position 2 holds the stored picture; its delete
        // must remove that picture and not the new one now in front of it.
        click(row(grid, 2).findViewById(R.id.img_object));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_delete));
        // Once the only stored picture is deleted, nameOfImages reads as null.
        idleUntil(() -> read("ObjectDetails/obj1/nameOfImages") == null);
        // The grid keeps two items: the add cell and the new picture.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** New pictures dropped after a back press that stayed on the screen are not saved as the object's pictures. */
    @Test
    public void newPicturesDroppedAfterBackAreNotSaved() throws Exception {
        seedObject();
        // A real 40 by 40 JPEG at quality 90 in the cache directory, so the picked path points at
        // a readable image.
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(img)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ObjectSetUpAndedit a = objectEditScreen();
        // The same gallery result is fed to both pickers, for the main picture and for the grid.
        Intent result = new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(img.getPath())));
        click(a, R.id.layout_obj_img);                                                     // main picture
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery_insert));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery_insert));
        // next(a) is the gallery intent the insert tap started; it also serves as the request for
        // receiveResult.
        shadowOf(a).receiveResult(next(a), android.app.Activity.RESULT_OK, result);
        RecyclerView grid = a.findViewById(R.id.recycle_grid_image);
        click(row(grid, 0).findViewById(R.id.layout_add_delete_image));                    // a further picture
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery_insert));
        shadowOf(a).receiveResult(next(a), android.app.Activity.RESULT_OK, result);

        type(a, R.id.edt_phone, "381123");
        // Back with unsaved pictures raises a question; its positive button keeps the screen open.
        a.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);                                            // stay
        // Row 1 of the grid is the newly added picture; its delete removes it, and the main
        // picture's delete is then confirmed with the positive button.
        click(row(grid, 1).findViewById(R.id.img_object));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_delete));
        click(a, R.id.layout_obj_img);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_delete));
        button(DialogInterface.BUTTON_POSITIVE);
        // Saving after both deletes ends at the aID681 alert.
        click(a, R.id.doneLay);
        idleUntil(() -> a.getString(R.string.aID681).equals(lastAlert()));
        // The object had no nameOfImages and still has none, and ObjectImage stays "".
        assertNull(read("ObjectDetails/obj1/nameOfImages"));
        assertEquals("", read("ObjectDetails/obj1/ObjectImage"));
    }

    @Test
    public void objectSetupRefusesIncompleteInput() throws Exception {
        ObjectSetUpAndedit a = objectScreen();
        // An empty form stops at aID678.
        click(a, R.id.doneLay);
        assertEquals(a.getString(R.string.aID678), lastAlert());
        type(a, R.id.edt_obj_name, "Seeblick");
        type(a, R.id.edt_street, "Seestr. 5");
        type(a, R.id.edt_zip_code, "18055");
        type(a, R.id.edt_city, "Rostock");
        type(a, R.id.edt_phone, "381123");
        type(a, R.id.txtPhoneCode, "Code");      // no dialling code known for the device
        click(a, R.id.doneLay);
        // With every field filled but the dialling code left as "Code", the save stops at aID1816.
        assertEquals(a.getString(R.string.aID1816), lastAlert());
        // Neither refusal writes an ObjectDetails node.
        assertNull(read("ObjectDetails"));
    }

    // ------------------------------------------------------------------ Objects and rooms overview; Room details; Room equipment and amenities

    /** An owner with one object as ObjectSetUpAndedit writes it. */
    private void seedObject() throws Exception {
        seedOwner("o1", "Otto Owner");
        Map<String, Object> obj = new HashMap<>();
        obj.put("ObjectName", "Seeblick");
        obj.put("ObjectStreet", "Seestr. 5");
        obj.put("ObjectCity", "Rostock");
        obj.put("ownerKey", "o1");
        obj.put("ownerName", "Otto Owner");
        obj.put("ObjectImage", "");
        put("ObjectDetails/obj1", obj);
        Map<String, Object> ref = new HashMap<>();
        ref.put("ObjectID", "obj1");
        ref.put("ObjectName", "Seeblick");
        // The address joins street, zip and city, each followed by ", ", so the stored text ends
        // in a comma and a space.
        ref.put("Address", "Seestr. 5, 18055, Rostock, ");
        ref.put("images", "");
        // The owner's reference uses ObjectID "obj1", the same key as the ObjectDetails node.
        put("OwnerData/o1/Objects/obj1", ref);
        put("AmentiesData/obj1/ObjectName", "Seeblick");
        // AmentiesData starts with two children, ObjectName and OwnerKey; the room test relies on
        // that when it waits for more than two.
        put("AmentiesData/obj1/OwnerKey", "o1");
    }

    /** Overview -> "add room" on the object row -> RoomDetails as the overview starts it. */
    private RoomDetails roomScreen(ObjectAndRoomsOverview ov) {
        // Row 0 is the only seeded object; its add-room tap starts RoomDetails in insert mode.
        RecyclerView rv = ov.findViewById(R.id.recyclerview_owner_room);
        row(rv, 0).findViewById(R.id.layout_add_room).performClick();
        idle();
        Intent add = next(ov);
        assertEquals(RoomDetails.class.getName(), cls(add));
        assertEquals("insert", add.getStringExtra("typeRoomObject"));
        RoomDetails r = Robolectric.buildActivity(RoomDetails.class, add).setup().get();
        idle();
        // The returned value is dropped so that later next(r) calls return intents from the test's
        // own taps.
        next(r);
        return r;
    }

    @Test
    public void roomCreatedWithIcsFeedAndEquipment() throws Exception {
        seedObject();
        // One season s1 on the object; it is expected to be copied under the new room in
        // TempTable.
        put("ObjectDetails/obj1/Seasons/s1/SeasonName", "Summer");
        ObjectAndRoomsOverview ov = Robolectric.buildActivity(ObjectAndRoomsOverview.class).setup().get();
        idle();
        RoomDetails r = roomScreen(ov);
        // Done on an empty form is refused with aID657; this refused tap must leave no seasons
        // behind.
        click(r, R.id.layout_done);
        assertEquals(r.getString(R.string.aID657), lastAlert());
        type(r, R.id.room_name, "Room 1");
        type(r, R.id.max_occupancy, "4");
        type(r, R.id.standardOccupancy, "2");
        type(r, R.id.room_size, "30");

        // Equipment round trip
        click(r, R.id.roomEquipLay);
        // The equipment screen opens from the room screen and returns its switches with result
        // code 100.
        Intent eq = next(r);
        assertEquals(RoomEquipmentAmenities.class.getName(), cls(eq));
        RoomEquipmentAmenities e = Robolectric.buildActivity(RoomEquipmentAmenities.class, eq).setup().get();
        idle();
        ((Switch) e.findViewById(R.id.switch_wlan)).setChecked(true);
        ((Switch) e.findViewById(R.id.switch_pool)).setChecked(true);
        click(e, R.id.doneLay);
        assertEquals(100, shadowOf(e).getResultCode());
        shadowOf(r).receiveResult(eq, 100, shadowOf(e).getResultIntent());

        click(r, R.id.layout_done);
        // Waits for the room under the object and for AmentiesData/obj1 to grow past its two
        // seeded children; ObjectName and OwnerKey plus the new room's node make three.
        idleUntil(() -> read("ObjectDetails/obj1/Rooms") != null && read("AmentiesData/obj1") instanceof Map
                && ((Map<?, ?>) read("AmentiesData/obj1")).size() > 2);
        Map<?, ?> rooms = (Map<?, ?>) read("RoomDetails");
        // RoomDetails was empty before, so its only key is the new room.
        String roomKey = (String) rooms.keySet().iterator().next();
        Map<?, ?> room = (Map<?, ?>) rooms.get(roomKey);
        assertEquals("Room 1", room.get("RoomName"));
        // EarlierCheckIn was never typed, so "15:00" is the value the screen saves on its own.
        assertEquals("15:00", room.get("EarlierCheckIn"));
        assertEquals("Room 1", read("ObjectDetails/obj1/Rooms/" + roomKey + "/RoomName"));
        String equipment = String.valueOf(read("RoomDetails/" + roomKey + "/EquipmentOfRoom"));
        // The equipment text must contain an Internet entry and the value true once the WLAN
        // switch is on.
        assertTrue(equipment, equipment.contains("Internet") && equipment.contains("true"));
        // An .ics file named after the room key appears in the backend's createIcs folder; the
        // test waits for it, then checks it holds a VCALENDAR.
        idleUntil(() -> new File(backendDir, "createIcs/" + roomKey + ".ics").exists());
        String ics = new String(Files.readAllBytes(new File(backendDir, "createIcs/" + roomKey + ".ics").toPath()), StandardCharsets.UTF_8);
        assertTrue(ics.contains("BEGIN:VCALENDAR"));
        // the to-do list's copy gets the object's seasons under the new room only, not from the refused first tap
        idleUntil(() -> read("TempTable/Owners/o1/Objects/obj1/Rooms/" + roomKey + "/Seasons/s1") != null);
        assertEquals("Summer", read("TempTable/Owners/o1/Objects/obj1/Rooms/" + roomKey + "/Seasons/s1/SeasonName"));
        // A Seasons node directly under Rooms would come from the refused first tap and must not
        // exist.
        assertNull(read("TempTable/Owners/o1/Objects/obj1/Rooms/Seasons"));

        // renaming the room reaches the to-do list's copy (TempTable) too
        ObjectAndRoomsOverview ov2 = Robolectric.buildActivity(ObjectAndRoomsOverview.class).setup().get();
        idle();
        // The nested row: row 0 of the object row's room list opens RoomDetails for editing.
        row(row(ov2.findViewById(R.id.recyclerview_owner_room), 0).findViewById(R.id.recycle_view_rooms), 0)
                .findViewById(R.id.layout_parent_userdetails).performClick();
        RoomDetails u = Robolectric.buildActivity(RoomDetails.class, nextOf(ov2, RoomDetails.class)).setup().get();
        idle();
        type(u, R.id.room_name, "Suite");
        click(u, R.id.layout_done);
        // Saving the renamed room ends at the aID659 alert.
        idleUntil(() -> u.getString(R.string.aID659).equals(lastAlert()));
        assertEquals("Suite", read("ObjectDetails/obj1/Rooms/" + roomKey + "/RoomName"));
        assertEquals("Suite", read("TempTable/Owners/o1/Objects/obj1/Rooms/" + roomKey + "/RoomName"));
    }

    @Test
    public void overviewRoomLimitAndDeletes() throws Exception {
        seedObject();
        // One room r1 seeded in all four places a room lives: under the object, in RoomDetails, in
        // AmentiesData and in TempTable.
        Map<String, Object> room = new HashMap<>();
        room.put("RoomId", "r1");
        room.put("RoomName", "Room 1");
        room.put("maxOccupancy", "4");
        put("ObjectDetails/obj1/Rooms/r1", room);
        put("RoomDetails/r1/RoomName", "Room 1");
        put("AmentiesData/obj1/r1/RoomName", "Room 1");
        put("TempTable/Owners/o1/Objects/obj1/Rooms/r1/Season", "false");
        ObjectAndRoomsOverview ov = Robolectric.buildActivity(ObjectAndRoomsOverview.class).setup().get();
        idle();
        // The returned value is dropped so that the next(ov) below only sees what the add tap
        // starts.
        next(ov);
        RecyclerView rv = ov.findViewById(R.id.recyclerview_owner_room);
        // the Free plan's one room is used up
        row(rv, 0).findViewById(R.id.layout_add_room).performClick();
        idle();
        // The refusal text is built as aID674, " 1 ", aID675, where 1 is the room count of the
        // Free plan set in signIn.
        assertEquals(ov.getString(R.string.aID674) + " 1 " + ov.getString(R.string.aID675), lastAlert());
        // The refused add starts no screen, so next(ov) has nothing to return.
        assertNull(next(ov));
        // an object with rooms stays
        row(rv, 0).findViewById(R.id.delete_layout).performClick();
        idle();
        // An object that still has rooms cannot be deleted and raises aID1566.
        assertEquals(ov.getString(R.string.aID1566), lastAlert());

        // Object position 0 and room position 0, called directly instead of tapping the nested
        // room row.
        ov.deleteRoomFromObject(0, 0);   // as the room row's delete does
        idleUntil(() -> "Deleted".equals(lastAlert()));
        assertNull(read("ObjectDetails/obj1/Rooms/r1"));
        assertNull(read("RoomDetails/r1"));
        assertNull(read("AmentiesData/obj1/r1"));
        // All four copies of r1 are gone.
        assertNull(read("TempTable/Owners/o1/Objects/obj1/Rooms/r1"));

        // Without rooms the object delete goes through and ends at aID1582, clearing the object's
        // three places.
        row(rv, 0).findViewById(R.id.delete_layout).performClick();
        idleUntil(() -> ov.getString(R.string.aID1582).equals(lastAlert()));
        assertNull(read("ObjectDetails/obj1"));
        assertNull(read("OwnerData/o1/Objects/obj1"));
        assertNull(read("AmentiesData/obj1"));
    }

    @Test
    public void secondRoomKeepsFirstRoomsChannels() throws Exception {
        // Advance with "5" rooms, so the second room is allowed.
        plan("Advance", "5");
        seedObject();
        for (String name : new String[]{"Room 1", "Room 2"}) {
            // A fresh overview each round, so its list includes the room added in the round
            // before.
            ObjectAndRoomsOverview ov = Robolectric.buildActivity(ObjectAndRoomsOverview.class).setup().get();
            idle();
            RoomDetails r = roomScreen(ov);
            type(r, R.id.room_name, name);
            type(r, R.id.max_occupancy, "4");
            type(r, R.id.standardOccupancy, "2");
            click(r, R.id.layout_done);
            // Waits for one room after the first round and two after the second; name is
            // effectively final, so the lambda may use it.
            idleUntil(() -> read("ObjectDetails/obj1/Rooms") != null && ((Map<?, ?>) read("ObjectDetails/obj1/Rooms")).size() == (name.equals("Room 1") ? 1 : 2));
        }
        Map<?, ?> rooms = (Map<?, ?>) read("RoomDetails");
        assertEquals(2, rooms.size());
        // Channels for the object live under ChannelAdministration/obj1, with the object name
        // beside one child per room key.
        Map<?, ?> channels = (Map<?, ?>) read("ChannelAdministration/obj1");
        assertEquals("Seeblick", channels.get("ObjectName"));
        for (Object roomKey : rooms.keySet()) {
            Map<?, ?> room = (Map<?, ?>) channels.get(roomKey);
            assertNotNull("channels of " + roomKey, room);
            // Every room, the first one included, must still hold three channels after the second
            // room is added.
            assertEquals(3, ((Map<?, ?>) room.get("Channels")).size());
        }
    }
}

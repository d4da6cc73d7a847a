/*
 * Drives the guest administration screens under Robolectric against the test database and reads
 * the database back after each action. seed() writes owner o1 with guest g1 twice, once under
 * OwnerData/o1/Guest and once under the top-level Guest path, encrypting personal fields with a
 * key cut from the signed-in user's uid. Each test then opens GuestAdministration, clicks an owner
 * or guest row, takes the intent that click started through next(), and starts the target screen
 * (NewGuestActivity, SearchGuestActivity or OwnerAndHostsDetails) by hand with start(). Every test
 * must call seed() first, because seed() sets db.uid and secKey, and enc() and dec() need both.
 */
package com.galvetec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.galvetec.activities.home.newStayHome.NewGuestActivity;
import com.galvetec.activities.settings.guestAdministrationSetting.GuestAdministration;
import com.galvetec.activities.settings.guestAdministrationSetting.SearchGuestActivity;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.ownerHost.VAT;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.galvetec.SeasonsTaxesTest.row;
import static com.galvetec.SeasonsTaxesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guest administration (list, add, edit, delete, search, call / e-mail, owner edit). */
public class GuestAdminTest extends AppTestBase {

    /**
     * SeasonsTaxesTest instance used here for its ref and read database helpers and its uid field.
     * seed() sets db.uid, so the paths written through it belong to the signed-in user.
     */
    final SeasonsTaxesTest db = new SeasonsTaxesTest();
    /**
     * The first 16 characters of the uid, set in seed(). It holds no key until seed() has run, so
     * enc() and dec() must only be called after that.
     */
    String secKey;

    @org.junit.Before
    public void log() {
        // Sends Robolectric's log stream to standard out, so the app's log lines appear with the
        // test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    String enc(String s) throws Exception {
        // Encrypts a value with the per-user key, as the stored guest and owner name, e-mail and
        // phone fields are kept. Even the blank guest fields below go through this call instead of
        // being stored as plain blanks.
        return AESEncryption.encryptString(s, secKey);
    }

    String dec(Object s) {
        // String.valueOf turns the Object that db.read returns into text before decryption. A
        // missing value therefore arrives as the text "null" rather than as a null reference.
        return AESEncryption.decrypt(String.valueOf(s), secKey);
    }

    /** Owner o1 with guest g1 (Guest/g1 + OwnerData/o1/Guest/g1), as OwnerAndHostsDetails / NewGuestActivity write them. */
    void seed() throws Exception {
        // Signs in a verified user and keeps its uid. The key is the first 16 characters, the same
        // slice HomeTest passes to encryptString.
        db.uid = verifiedUser("host@example.com", "secret12").getUid();
        secKey = db.uid.substring(0, 16);
        OwnerHostDetails owner = new OwnerHostDetails();
        owner.Name = enc("Anna Host");
        owner.FirstName = enc("Anna");
        owner.LastName = enc("Host");
        // Flags such as IncludeLiableTax and the VAT object stay plain text, while the name fields
        // above are encrypted.
        owner.IncludeLiableTax = "false";
        owner.VAT = new VAT("false", "");
        owner.Account_Transfer = new com.galvetec.models.ownerHost.AccountTransfer();
        owner.Paypal = new com.galvetec.models.ownerHost.Paypal();
        owner.RequiredDeposite = new com.galvetec.models.ownerHost.RequiredDeposite();
        await(db.ref("OwnerData/o1").setValue(owner));
        // The owner-scoped guest record. Names, e-mail, phone and country are encrypted, while the
        // key g1 and the salutation stay plain. The arguments follow the positional order of this
        // Guest model's constructor.
        Guest g = new Guest(enc("Bert"), "g1", "", enc("Miller"), "Mr.", "", enc("bert@example.com"), enc("+49-12345"),
                "", enc("Germany"), enc(""), enc(""), enc(""), enc(""), enc(""), enc(""), enc(""), enc(""));
        await(db.ref("OwnerData/o1/Guest/g1").setValue(g));
        // The top-level record is a different Guest model. It reuses the already encrypted fields
        // and links back to its owner through the plain OwnerKey o1, which later tests check on
        // both paths.
        com.galvetec.models.guestAdmin.Guest full = new com.galvetec.models.guestAdmin.Guest();
        full.FirstName = g.FirstName;
        full.LastName = g.LastName;
        full.Email = g.Email;
        full.PhoneNo = g.PhoneNo;
        full.Salutation = "Mr.";
        full.OwnerKey = "o1";
        full.OwnerName = enc("Anna Host");
        await(db.ref("Guest/g1").setValue(full));
        // As Home holds it for a new account: the 7-day Free plan.
        com.galvetec.utils.Singelton.Singleton.getInstance().setSubscriptionTable(
                new com.galvetec.models.subscription.SubscriptionTable("1", "7", "08-01-2030", "", "", "01-01-2030", "Free"));
    }

    /** A further owner with guest guestKey (Carl Young), written as seed() writes o1 and g1. */
    void owner(String key, String name, String guestKey) throws Exception {
        OwnerHostDetails owner = new OwnerHostDetails();
        owner.Name = enc(name);
        // The name must contain a space: with no second word, split(" ")[1] throws
        // ArrayIndexOutOfBoundsException before anything is written.
        owner.FirstName = enc(name.split(" ")[0]);
        owner.LastName = enc(name.split(" ")[1]);
        owner.IncludeLiableTax = "false";
        owner.VAT = new VAT("false", "");
        owner.Account_Transfer = new com.galvetec.models.ownerHost.AccountTransfer();
        owner.Paypal = new com.galvetec.models.ownerHost.Paypal();
        owner.RequiredDeposite = new com.galvetec.models.ownerHost.RequiredDeposite();
        await(db.ref("OwnerData/" + key).setValue(owner));
        // The guest data is the same for every key. The tests add only one extra owner, so no two
        // guests clash on name or phone.
        Guest g = new Guest(enc("Carl"), guestKey, "", enc("Young"), "Mr.", "", enc("carl@example.com"), enc("+49-555"),
                "", enc("Germany"), enc(""), enc(""), enc(""), enc(""), enc(""), enc(""), enc(""), enc(""));
        await(db.ref("OwnerData/" + key + "/Guest/" + guestKey).setValue(g));
        com.galvetec.models.guestAdmin.Guest full = new com.galvetec.models.guestAdmin.Guest();
        full.FirstName = g.FirstName;
        full.LastName = g.LastName;
        full.Email = g.Email;
        full.PhoneNo = g.PhoneNo;
        full.Salutation = "Mr.";
        full.OwnerKey = key;
        full.OwnerName = enc(name);
        await(db.ref("Guest/" + guestKey).setValue(full));
    }

    View ownerRow(GuestAdministration admin) {
        // First row of the owner list. The screen decides which owner comes first, and
        // editGuestOfSecondCreatedOwnerStaysWithHer depends on o1 being listed before o0.
        return row(admin.findViewById(R.id.recyclerview_guest_administration), 0);
    }

    View guestRow(GuestAdministration admin) {
        // First guest row inside the first owner row's own nested RecyclerView.
        return row(ownerRow(admin).findViewById(R.id.childGuestRecycler), 0);
    }

    void pick(Activity a, int layId, int item) {
        // Opens a custom spinner by clicking its layout, then clicks entry item in the list of the
        // most recent dialog. No other dialog may open between the two clicks, or the wrong list
        // would be used.
        click(a.findViewById(layId));
        Dialog d = ShadowDialog.getLatestDialog();
        click(row(d.findViewById(R.id.customSpinnerRecycler), item).findViewById(R.id.textSpinner));
    }

    @Test
    public void addGuestForOwner() throws Exception {
        seed();
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        // The add button on the owner row opens the guest form in insert mode for that owner.
        click(ownerRow(admin).findViewById(R.id.layout_add_guest));
        Intent intent = next(admin);
        assertEquals(NewGuestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("insert", intent.getStringExtra("typeGuestDatabase"));
        NewGuestActivity form = start(NewGuestActivity.class, intent);
        assertEquals("Anna Host", ((TextView) form.findViewById(R.id.host)).getText().toString());
        // Entry 1 of the salutation list is picked, then the chosen text is read back from the
        // view. This keeps the stored-salutation check below independent of the list's wording.
        pick(form, R.id.salutationLay, 1);
        String salutation = ((TextView) form.findViewById(R.id.salutation)).getText().toString();
        type(form, R.id.firstName, "Clara");
        type(form, R.id.LastName, "Adams");
        type(form, R.id.email, "clara@example.com");
        type(form, R.id.phone, "5551234");
        type(form, R.id.city, "Rome");
        click(form.findViewById(R.id.doneLay));
        // Saving runs asynchronously. The test waits until the latest alert is aID520 before it
        // reads the database.
        idleUntil(() -> form.getString(R.string.aID520).equals(lastAlert()));
        Map<String, Map<String, Object>> guests = (Map<String, Map<String, Object>>) db.read("OwnerData/o1/Guest");
        // Two guests remain: the seeded g1 plus the new one. The new key is whichever child is not
        // g1.
        assertEquals(2, guests.size());
        String key = null;
        for (Map.Entry<String, Map<String, Object>> e : guests.entrySet()) if (!e.getKey().equals("g1")) key = e.getKey();
        Map<String, Object> own = guests.get(key);
        assertEquals("Clara", dec(own.get("FirstName")));
        assertEquals("clara@example.com", dec(own.get("Email")));
        // The salutation is compared as stored, without dec(), because it is kept unencrypted.
        assertEquals(salutation, own.get("Salutation"));
        // The top-level record holds the rest of the form, City included, together with the plain
        // OwnerKey o1.
        Map<String, Object> full = (Map<String, Object>) db.read("Guest/" + key);
        assertEquals("Adams", dec(full.get("LastName")));
        assertEquals("Rome", dec(full.get("City")));
        assertEquals("o1", full.get("OwnerKey"));
        // Confirming the alert and idling finishes the form with result code 801.
        lastAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(801, shadowOf(form).getResultCode());
    }

    @Test
    public void refusedGuestInput() throws Exception {
        seed();
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        click(ownerRow(admin).findViewById(R.id.layout_add_guest));
        NewGuestActivity form = start(NewGuestActivity.class, next(admin));
        // Done on an empty form raises the aID1689 alert and saves nothing.
        click(form.findViewById(R.id.doneLay));
        assertEquals(form.getString(R.string.aID1689), lastAlert());
        // Adding to the device contacts is gated: the Free plan gets the account-status alert.
        android.widget.CompoundButton toContacts = form.findViewById(R.id.switch_add_device_addressbook);
        toContacts.setChecked(true);
        idle();
        assertEquals(form.getString(R.string.aID652), lastAlert());
        assertTrue(!toContacts.isChecked());
        pick(form, R.id.salutationLay, 0);
        type(form, R.id.firstName, "Clara");
        type(form, R.id.LastName, "Adams");
        // Valid names with a malformed e-mail are refused with a different alert, aID532.
        type(form, R.id.email, "not-an-address");
        click(form.findViewById(R.id.doneLay));
        assertEquals(form.getString(R.string.aID532), lastAlert());
        // Only g1 is still under o1, so neither refused attempt wrote a guest.
        assertEquals(1, ((Map<?, ?>) db.read("OwnerData/o1/Guest")).size());
    }

    @Test
    public void editThenDeleteGuest() throws Exception {
        seed();
        // On a paid plan, where a new guest's address-book switch starts on.
        com.galvetec.utils.Singelton.Singleton.getInstance().setSubscriptionTable(
                new com.galvetec.models.subscription.SubscriptionTable("1", "365", "01-01-2031", "", "", "01-01-2030", "Advance"));
        // One stay of g1 in room r1 of a two-room object, in the shapes the finalize step writes.
        await(db.ref("ObjectDetails/ob1").setValue(map("ownerKey", "o1", "Rooms", map("r1", map("RoomId", "r1"), "r2", map("RoomId", "r2")))));
        // BookingInfo/b1 ties the booking to guest g1. The per-room stay entry sits only under r1,
        // although the object has rooms r1 and r2.
        await(db.ref("BookingInfo/b1").setValue(map("Booking_Date", "01-01-2030", "Guest_Info", "g1")));
        await(db.ref("ObjectDetails/ob1/Booking_Info/r1").setValue(map("RoomName", "A", "b1", map("Arrival_Date", "02-02-2030",
                "Departure_Date", "05-02-2030", "Change_Date", "", "Cancelation_Date", "", "Invoice_Number", "11", "Num_Of_Person", "2",
                "Room_Info", "r1", "Status", "Confirm", "Booking_Date", "01-01-2030"))));
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        // Clicking the guest row opens the form in update mode, keyed by g1.
        click(guestRow(admin).findViewById(R.id.childLayout));
        Intent intent = next(admin);
        assertEquals("update", intent.getStringExtra("typeGuestDatabase"));
        assertEquals("g1", intent.getStringExtra("guestkey"));
        NewGuestActivity form = start(NewGuestActivity.class, intent);
        // Idling lets the form load the stored guest and its booking list before the views are
        // read.
        idle();
        assertEquals("Bert", ((TextView) form.findViewById(R.id.firstName)).getText().toString());
        // The guest's booking history lists the stay once, not once per room of the object.
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rv_guestdetail)).getAdapter().getItemCount());
        // The stored guest was not added to the address book: the switch shows off and Done asks for no contacts access.
        assertTrue(!((android.widget.CompoundButton) form.findViewById(R.id.switch_add_device_addressbook)).isChecked());
        // Only the first name changes. Because the address-book switch is off, Done must request
        // no permission.
        type(form, R.id.firstName, "Albert");
        click(form.findViewById(R.id.doneLay));
        assertNull(shadowOf(form).getLastRequestedPermission());
        idleUntil(() -> form.getString(R.string.aID520).equals(lastAlert()));
        // Both copies get the new first name, and the top-level record keeps the unchanged last
        // name.
        assertEquals("Albert", dec(db.read("OwnerData/o1/Guest/g1/FirstName")));
        assertEquals("Albert", dec(db.read("Guest/g1/FirstName")));
        assertEquals("Miller", dec(db.read("Guest/g1/LastName")));

        // Delete is clicked on the same guest row. The test waits for the alert reading Deleted,
        // after which both paths must be empty.
        click(guestRow(admin).findViewById(R.id.delete_layout));
        idleUntil(() -> "Deleted".equals(lastAlert()));
        assertNull(db.read("OwnerData/o1/Guest/g1"));
        assertNull(db.read("Guest/g1"));
    }

    @Test
    public void searchCallAndMailGuest_editOwner() throws Exception {
        seed();
        // The call permission is granted up front, so the phone icon dials without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        click(guestRow(admin).findViewById(R.id.imgPhone));
        Intent dial = next(admin);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the decrypted phone number, so the row decrypts before it builds
        // the intent.
        assertEquals("tel:+49-12345", dial.getData().toString());
        click(guestRow(admin).findViewById(R.id.imgEmail));
        Intent mail = next(admin);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is sent as the first entry of EXTRA_EMAIL on a SENDTO intent.
        assertEquals("bert@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(ownerRow(admin).findViewById(R.id.llSearch));
        Intent search = next(admin);
        assertEquals(SearchGuestActivity.class.getName(), search.getComponent().getClassName());
        SearchGuestActivity found = start(SearchGuestActivity.class, search);
        View hit = row(found.findViewById(R.id.recycleSearchGuest), 0);
        // endsWith allows text before the full decrypted name in the search result row.
        assertTrue(((TextView) hit.findViewById(R.id.tv_child_username)).getText().toString().endsWith("Bert Miller"));
        // a denied call permission is not asked for again
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(hit.findViewById(R.id.imgPhone));
        // The request made under denial is answered with PERMISSION_DENIED. assertSame then shows
        // that handling the answer started no newer permission request.
        ShadowActivity.PermissionsRequest asked = shadowOf(found).getLastRequestedPermission();
        found.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(found).getLastRequestedPermission());
        // With the permission granted again, the same icon dials at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(hit.findViewById(R.id.imgPhone));
        assertEquals("tel:+49-12345", next(found).getData().toString());
        click(hit.findViewById(R.id.childLayout));
        Intent edit = next(found);
        assertEquals(NewGuestActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("g1", edit.getStringExtra("guestkey"));

        // Clicking the owner row itself opens the owner form in update mode, with typeForSetting
        // set to guest.
        click(ownerRow(admin).findViewById(R.id.parentLayout));
        Intent owner = next(admin);
        assertEquals(OwnerAndHostsDetails.class.getName(), owner.getComponent().getClassName());
        assertEquals("guest", owner.getStringExtra("typeForSetting"));
        assertEquals("update", owner.getStringExtra("typeForDatabase"));
        OwnerAndHostsDetails ownerForm = start(OwnerAndHostsDetails.class, owner);
        // The owner form must stay open on the seeded owner rather than finish at once.
        assertTrue(!ownerForm.isFinishing());
    }

    @Test
    public void editGuestOfSecondCreatedOwnerStaysWithHer() throws Exception {
        seed();
        // o0 sorts before o1 by key, yet o1's guest is in the first row. Saving that guest must
        // leave it under o1, not under the other owner.
        owner("o0", "Zoe Zander", "g0");    // created before Anna, listed after her
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        click(guestRow(admin).findViewById(R.id.childLayout));
        NewGuestActivity form = start(NewGuestActivity.class, next(admin));
        type(form, R.id.phone, "999888");
        click(form.findViewById(R.id.doneLay));
        idleUntil(() -> form.getString(R.string.aID520).equals(lastAlert()));
        assertEquals("o1", db.read("Guest/g1/OwnerKey"));
        assertNull(db.read("OwnerData/o0/Guest/g1"));
    }

    @Test
    public void searchOnSecondOwnerRowEditsThatOwnersGuest() throws Exception {
        seed();
        owner("o2", "Zoe Zander", "g2");
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        // Row 1 of the owner list is o2's row, so its search lists only g2. Saving the edit must
        // keep g2 under o2 and not move it to o1 in row 0.
        click(row(admin.findViewById(R.id.recyclerview_guest_administration), 1).findViewById(R.id.llSearch));
        SearchGuestActivity found = start(SearchGuestActivity.class, next(admin));
        click(row(found.findViewById(R.id.recycleSearchGuest), 0).findViewById(R.id.childLayout));
        NewGuestActivity form = start(NewGuestActivity.class, next(found));
        type(form, R.id.phone, "999888");
        click(form.findViewById(R.id.doneLay));
        idleUntil(() -> form.getString(R.string.aID520).equals(lastAlert()));
        assertEquals("o2", db.read("Guest/g2/OwnerKey"));
        assertNull(db.read("OwnerData/o1/Guest/g2"));
    }

    @Test
    public void ownerEditFromGuestAdminAsksBeforeBack() throws Exception {
        seed();
        // Current_Invoice_No is written on o1 before the owner form opens. After a city is typed,
        // back must raise the aID655 alert instead of leaving.
        await(db.ref("OwnerData/o1/Current_Invoice_No").setValue("000001"));
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        click(ownerRow(admin).findViewById(R.id.parentLayout));
        OwnerAndHostsDetails form = start(OwnerAndHostsDetails.class, next(admin));
        type(form, R.id.edt_host_city, "Rome");
        form.onBackPressed();
        assertEquals(form.getString(R.string.aID655), lastAlert());
    }

    @Test
    public void addOwnerFromGuestAdminOpensTheOwnerFormForInsert() throws Exception {
        seed();
        GuestAdministration admin = start(GuestAdministration.class, new Intent());
        // The header's add image opens the owner form in insert mode, not the guest form.
        click(admin.findViewById(R.id.addGuestImg));
        Intent add = next(admin);
        assertEquals(OwnerAndHostsDetails.class.getName(), add.getComponent().getClassName());
        assertEquals("insert", add.getStringExtra("typeForDatabase"));
    }
}

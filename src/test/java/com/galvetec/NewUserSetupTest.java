/*
 * Drives the app through Robolectric from first start to a finished setup, in one test that uses
 * the Home to-do list as its checkpoint. home() rebuilds Home from the intent saved at sign-in,
 * binds every to-do card itself, keeps the card views in the cards field and returns their texts.
 * openCard() taps a card by its index in that list and starts the screen Home asked for through
 * start(), which passes the intent through a Parcel. Each step runs home(), openCard(), fills the
 * form, saves through saved() or a Done tap, then calls home() again and compares the texts.
 */
package com.galvetec;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.menuHome.UserDetails;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesEditNew;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxEditNew;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.activities.settings.objectAndRooms.RoomEquipmentAmenities;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.activities.settings.seasonsAndRates.ActivityNewEditSeason;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonalRatePerRoom;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxEditNew;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview;
import com.galvetec.activities.splash.Splash;
import com.galvetec.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user registers, confirms, signs in and completes the setup through the settings screens, each opened from its
 * Home to-do card as Home opens it; after each step Home is started again and the step's card is gone, until only the
 * plan card is left.
 */
public class NewUserSetupTest extends AppTestBase {

    /**
     * Intent that started Home after the second sign-in; it is set only there, and home() reuses
     * it for every restart, so home() must not run before it is assigned.
     */
    private Intent homeIntent;
    /**
     * Latest Home built by home(); openCard() reads the next started activity from it, so it must
     * come from the same home() call as the card list.
     */
    private Home home;
    /**
     * Card text views in adapter order, refilled by each home() call; openCard() indexes this list
     * by a text's position in the returned list, so both must come from the same call.
     */
    private final List<TextView> cards = new ArrayList<>();

    /** Starts Home again and returns the texts of its to-do cards. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> home() {
        // setup() runs the usual lifecycle up to resume, and the two idle seconds let queued
        // main-thread work, such as loading the cards, run before the adapter is read.
        home = Robolectric.buildActivity(Home.class, homeIntent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView rv = home.findViewById(R.id.homeTodoRecycler);
        RecyclerView.Adapter adapter = rv.getAdapter();
        cards.clear();
        // Each card gets its own holder, created and bound by the test outside the RecyclerView,
        // so no layout is needed and none is recycled; a tap on such a view reaches whatever
        // listener the adapter's binding set.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cards.add(holder.itemView.findViewById(R.id.textAdministrativeTodo));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the cards are filled after a delay
        // Empties Robolectric's queue of started activities, since getNextStartedActivity removes
        // the intent it returns; afterwards nextOf(home, ...) in openCard() can only find what the
        // card tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        List<String> texts = new ArrayList<>();
        for (TextView v : cards) texts.add(v.getText().toString());
        return texts;
    }

    /** Taps the to-do card with this text and starts the screen it opens. */
    private <T extends Activity> T openCard(List<String> todo, String text, Class<T> type) {
        // The message shows the whole list, so a missing card names what Home offered instead;
        // indexOf picks the first card when two texts are equal.
        assertTrue(todo.toString(), todo.contains(text));
        click(cards.get(todo.indexOf(text)));
        return start(nextOf(home, type), type);
    }

    /** Starts a screen with a parcelled copy of its caller's intent, as the system hands extras over. */
    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Fails here when the tap started no activity of the expected type.
        assertNotNull(intent);
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Reading starts at the position after the write, so without this rewind createFromParcel
        // would read past the data.
        p.setDataPosition(0);
        // Extras that cannot be parcelled fail here, as they would when the system delivers the
        // intent; the activity gets the copy, not the caller's object.
        T a = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(p)).setup().get();
        // The Parcel comes from a pool through obtain() and is handed back once the copy exists.
        p.recycle();
        idle();
        return a;
    }

    /**
     * Returns the row view at pos of a RecyclerView given as a plain View.
     */
    private static View row(View list, int pos) {
        RecyclerView rv = (RecyclerView) list;
        // A detached RecyclerView has no size and no children; measuring 1080 wide and up to 5000
        // tall, then laying out, makes the layout manager create the rows. findViewByPosition
        // gives null for a row that did not fit, and the callers' findViewById would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 5000);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** Taps the row showing text in the latest picker dialog. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pick(String text) {
        // Only the most recent dialog is searched, so pick() must follow the tap that opened the
        // picker.
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.customSpinnerRecycler);
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int p = 0; p < ad.getItemCount(); p++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(p));
            ad.bindViewHolder(h, p);
            TextView row = h.itemView.findViewById(R.id.textSpinner);
            // Exact, case-sensitive match; the first matching row is tapped and the loop stops.
            if (row.getText().toString().equals(text)) {
                click(row);
                return;
            }
        }
        // Reached only when no row matches, with the wanted text in the message.
        throw new AssertionError("no row " + text);
    }

    /**
     * Turns the switch on through setChecked, which calls its change listener only when the state
     * actually changes.
     */
    private static void on(Activity a, int switchId) {
        ((CompoundButton) a.findViewById(switchId)).setChecked(true);
    }

    /**
     * Fills a validity period from day(0) to day(365), written in the app's date format by
     * Utils.changeDateFormatAppSettings.
     */
    private static void period(Activity a) {
        type(a, R.id.tv_valid_from, Utils.changeDateFormatAppSettings(day(0)));
        type(a, R.id.tv_valid_to, Utils.changeDateFormatAppSettings(day(365)));
    }

    /**
     * Taps Done and waits until the latest alert shows the given message, which marks the save as
     * finished.
     */
    private static void saved(Activity a, int messageId) {
        click(a, R.id.doneLay);
        idleUntil(() -> a.getString(messageId).equals(lastAlert()));
    }

    /**
     * Builds a card text as the title, a colon and a line break, then the message with every colon
     * removed; a title "T" with a message "a: b" gives "T:\na b".
     */
    private static String card(String title, int messageId) {
        return title + ":\n" + str(messageId).replace(":", "");
    }

    @Test
    public void newUserCompletesTheSetupUntilOnlyThePlanCardIsLeft() {
        // register, confirm, sign in
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash is given three seconds to move on before its next started activity is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        BaseActivityLoginRegister login = start(nextOf(splash, BaseActivityLoginRegister.class), BaseActivityLoginRegister.class);
        click(login, R.id.signUpLayout);
        type(login, R.id.edt_first_name, "Anna");
        type(login, R.id.edt_last_name, "Host");
        type(login, R.id.edt_email_id, "anna@example.com");
        type(login, R.id.edt_repeat_email_id, "anna@example.com");
        type(login, R.id.edt_password, "secret12");
        type(login, R.id.edt_repeat_pass, "secret12");
        on(login, R.id.switch_data_privacy);
        on(login, R.id.switch_data_usage);
        click(login, R.id.register);
        // The confirm link appears only after registration completes, so the test waits for the
        // view to exist.
        idleUntil(() -> login.findViewById(R.id.clickHere) != null);
        click(login, R.id.clickHere);
        // Tapping the link leads to Home; signing out afterwards makes the next Home come from a
        // real sign-in.
        assertNotNull(awaitNext(login, Home.class));
        FirebaseAuth.getInstance().signOut();
        BaseActivityLoginRegister again = startLogin("");
        type(again, R.id.edt_emailid, "anna@example.com");
        type(again, R.id.edt_password, "secret12");
        click(again, R.id.doneLogin);
        // Kept for every later home() call.
        homeIntent = awaitNext(again, Home.class);

        // The plan card text joins two strings around day(7).
        String plan = str(R.string.aID413) + " " + day(7) + str(R.string.aID414);
        List<String> todo = home();
        // A new user sees three cards in this order: plan, owner, user details.
        assertEquals(List.of(plan, str(R.string.aID412), str(R.string.aID411)), todo);

        // user details
        UserDetails ud = openCard(todo, str(R.string.aID411), UserDetails.class);
        assertEquals("Anna", text(ud, R.id.edt_first_name));
        type(ud, R.id.edt_street, "Hauptstr. 1");
        type(ud, R.id.edt_zip_code, "10115");
        type(ud, R.id.edt_city, "Berlin");
        type(ud, R.id.edt_mobno, "301234");
        click(ud, R.id.tv_country);
        pick("Germany");
        click(ud, R.id.tv_state);
        pick("Berlin");
        click(ud, R.id.layout_save_details);
        idleUntil(() -> ud.getString(R.string.aID730).equals(lastAlert()));
        todo = home();
        assertEquals(List.of(plan, str(R.string.aID412)), todo);

        // owner: owners overview -> add
        OwnersAndHostOverView owners = openCard(todo, str(R.string.aID412), OwnersAndHostOverView.class);
        click(owners, R.id.addLay);
        OwnerAndHostsDetails od = start(nextOf(owners, OwnerAndHostsDetails.class), OwnerAndHostsDetails.class);
        // OwnerAndHostsDetails opens with an alert; its positive button is pressed before the form
        // is filled.
        lastAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(od, R.id.edt_host_first_name, "Otto");
        type(od, R.id.edt_host_last_name, "Owner");
        type(od, R.id.edit_host_street, "Seestr. 5");
        type(od, R.id.edt_host_zip, "18055");
        type(od, R.id.edt_host_city, "Rostock");
        type(od, R.id.edit_host_phone, "381123");
        type(od, R.id.edit_host_email, "otto@example.com");
        click(od, R.id.countryLay);
        pick("Germany");
        click(od, R.id.stateLay);
        pick("Mecklenburg-Vorpommern");
        on(od, R.id.cashSwitch);
        click(od, R.id.doneLay);   // the first tap fills the default invoice format
        saved(od, R.string.aID688);
        todo = home();
        // The owner card is titled with the owner's full name as typed above.
        String ownerCard = card(str(R.string.aID1991) + " Otto Owner", R.string.aID425);
        assertEquals(List.of(plan, ownerCard), todo);

        // object with visitor and city tax: owners overview -> add object on the owner's row
        owners = openCard(todo, ownerCard, OwnersAndHostOverView.class);
        // Row 0 is the only owner, Otto Owner; the add-object control inside that row is tapped.
        click(row(owners.findViewById(R.id.recyclerview_owner_host), 0).findViewById(R.id.layout_add_object));
        ObjectSetUpAndedit os = start(nextOf(owners, ObjectSetUpAndedit.class), ObjectSetUpAndedit.class);
        // The new object is tied to the owner whose row was tapped.
        assertEquals("Otto Owner", text(os, R.id.tv_host));
        type(os, R.id.edt_obj_name, "Seeblick");
        type(os, R.id.edt_street, "Seestr. 5");
        type(os, R.id.edt_zip_code, "18055");
        type(os, R.id.edt_city, "Rostock");
        type(os, R.id.edt_phone, "381123");
        on(os, R.id.switch_visitorTax);
        on(os, R.id.switch_cityTax);
        saved(os, R.string.aID681);
        todo = home();
        String object = str(R.string.aID1990) + " Seeblick";
        String noRoom = card(object, R.string.aID424);
        // Only the count is fixed here; the exact cards are compared after the room is added.
        assertEquals(5, todo.size());
        assertTrue(todo.toString(), todo.contains(noRoom) && !todo.contains(ownerCard));

        // room with a chargeable breakfast: objects overview -> add room on the object's row -> equipment
        ObjectAndRoomsOverview ov = openCard(todo, noRoom, ObjectAndRoomsOverview.class);
        click(row(ov.findViewById(R.id.recyclerview_owner_room), 0).findViewById(R.id.layout_add_room));
        RoomDetails rd = start(nextOf(ov, RoomDetails.class), RoomDetails.class);
        type(rd, R.id.room_name, "Room 1");
        type(rd, R.id.max_occupancy, "4");
        type(rd, R.id.standardOccupancy, "2");
        type(rd, R.id.room_size, "30");
        type(rd, R.id.edt_description, "Bright room facing the sea");
        click(rd, R.id.roomEquipLay);
        Intent equipment = nextOf(rd, RoomEquipmentAmenities.class);
        RoomEquipmentAmenities eq = start(equipment, RoomEquipmentAmenities.class);
        on(eq, R.id.switch_breakfast);
        click(eq, R.id.doneLay);
        // The equipment screen's result code and intent are handed to RoomDetails by hand, with
        // the intent that started it, because the test drives each activity on its own.
        shadowOf(rd).receiveResult(equipment, shadowOf(eq).getResultCode(), shadowOf(eq).getResultIntent());
        click(rd, R.id.layout_done);
        idleUntil(() -> rd.getString(R.string.aID659).equals(lastAlert()));
        todo = home();
        String seasonCard = card(object, R.string.aID420), visitorCard = card(object, R.string.aID421),
                cityCard = card(object, R.string.aID418), amenityCard = card("Room 1 Breakfast", R.string.aID1993);
        assertEquals(List.of(plan, seasonCard, visitorCard, cityCard, amenityCard), todo);   // only the chargeable amenity lacks a price

        // season: seasons overview -> add season on the object's row
        ActivitySeasonAndRates so = openCard(todo, seasonCard, ActivitySeasonAndRates.class);
        click(row(so.findViewById(R.id.recyclerview_season_rates), 0).findViewById(R.id.layout_add_season));
        ActivityNewEditSeason se = start(nextOf(so, ActivityNewEditSeason.class), ActivityNewEditSeason.class);
        type(se, R.id.edt_season_name, "Main");
        period(se);
        saved(se, R.string.aID968);
        todo = home();
        String priceCard = card("Room 1 " + str(R.string.aID423) + " Seeblick, Main", R.string.aID422);
        // After the season the price card for Room 1 appears, the season card is gone and the
        // aID415 text is absent.
        assertTrue(todo.toString(), todo.contains(priceCard) && !todo.contains(seasonCard) && !todo.contains(str(R.string.aID415)));

        // room price: seasons overview -> rates of the season
        so = openCard(todo, priceCard, ActivitySeasonAndRates.class);
        // Two levels of rows: row 0 of the objects list holds its own seasons list, whose row 0 is
        // the new season; each RecyclerView is laid out by row() in turn.
        click(row(row(so.findViewById(R.id.recyclerview_season_rates), 0).findViewById(R.id.recycle_view_seasons), 0).findViewById(R.id.layout_rates));
        ActivitySeasonalRatePerRoom rp = start(nextOf(so, ActivitySeasonalRatePerRoom.class), ActivitySeasonalRatePerRoom.class);
        ((TextView) row(rp.findViewById(R.id.recycle_rooms), 0).findViewById(R.id.edt_usd)).setText("80");
        saved(rp, R.string.aID967);
        todo = home();
        assertEquals(List.of(plan, visitorCard, cityCard, amenityCard), todo);

        // visitor tax
        Activity vo = openCard(todo, visitorCard, VisitorTaxOverview.class);
        click(row(vo.findViewById(R.id.recyclerview_visitor_tax), 0).findViewById(R.id.layout_add_visitor_tax));
        VisitorTaxEditNew ve = start(nextOf(vo, VisitorTaxEditNew.class), VisitorTaxEditNew.class);
        period(ve);
        // Amounts are typed with a decimal comma, as in 2,5.
        type(ve, R.id.edt_tax_adult, "2,5");
        type(ve, R.id.edt_tax_child, "1");
        saved(ve, R.string.aID700);
        todo = home();
        assertEquals(List.of(plan, cityCard, amenityCard), todo);

        // city tax
        Activity co = openCard(todo, cityCard, ActivityCityTaxOverview.class);
        click(row(co.findViewById(R.id.recyclerview_city_tax), 0).findViewById(R.id.layout_add_city_tax));
        ActivityCityTaxEditNew ce = start(nextOf(co, ActivityCityTaxEditNew.class), ActivityCityTaxEditNew.class);
        period(ce);
        type(ce, R.id.edt_max_nights, "7");
        // The rate is typed in the form that Utils.sepratecomma_cityfactor returns for 5.0%.
        type(ce, R.id.tv_city_tax, Utils.sepratecomma_cityfactor(ce, "5.0%"));
        saved(ce, R.string.aID566);
        todo = home();
        assertEquals(List.of(plan, amenityCard), todo);

        // amenity price: amenities overview -> the room's breakfast
        Activity ao = openCard(todo, amenityCard, ActivityAmenitiesOverview.class);
        View roomRow = row(row(ao.findViewById(R.id.recyclerview_amenities_overview), 0).findViewById(R.id.recycle_view_rooms), 0);
        click(row(roomRow.findViewById(R.id.recycleview_child_amenities), 0).findViewById(R.id.layout_add_amenities));
        ActivityAmenitiesEditNew ae = start(nextOf(ao, ActivityAmenitiesEditNew.class), ActivityAmenitiesEditNew.class);
        period(ae);
        type(ae, R.id.edt_price, "9,5");
        // This save has no fixed message to wait for, so the test keeps the current alert dialog
        // and waits for a different one.
        Dialog before = lastAlertDialog();
        click(ae, R.id.doneLay);
        idleUntil(() -> lastAlertDialog() != before);
        // With every price and tax set, only the plan card is left.
        assertEquals(List.of(plan), home());
    }
}

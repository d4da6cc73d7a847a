/*
 * Robolectric tests drive the settings screens against a signed-in user and check what each action
 * writes to the realtime database, shared preferences or storage, or shows in dialogs. Before each
 * test, signIn stores a verified user and clears the subscription table and user data cached in
 * the Singleton. Tests that need a plan or a profile call plan or seedUserData first. The helpers
 * pickDay, pick and button click inside the latest dialog and then idle, so posted work has run
 * before the asserts. The tests cover plan gates on the settings and reporting menus, app
 * settings, password change, guest letters, the user details screen, consent withdrawal, Facebook
 * linking, biometric sign-in, data export and account deletion.
 */
package com.galvetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.activities.home.menuHome.UserDetails;
import com.galvetec.activities.home.newStayHome.NewGuestActivity;
import com.galvetec.activities.policyTerms.BlockPrivacyTerm;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.activities.settings.Setting;
import com.galvetec.activities.settings.activityAppSettings.ActivityAppSettings;
import com.galvetec.activities.settings.activityAppSettings.ActivityChangePassword;
import com.galvetec.activities.settings.activityAppSettings.ActivityIndividualisation;
import com.galvetec.activities.settings.activityAppSettings.ActivityIndividualizeLetter;
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes;
import com.galvetec.activities.settings.channeladministration.ChannelAdminstrationOverview;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.activities.settings.reporting.ActivityReporting;
import com.galvetec.models.policy.Data_Privacy_Policy;
import com.galvetec.models.policy.Term_of_Ussage;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.models.userModel.UserData;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.widgets.DatePickerFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings menus and their gates, app settings, password, letters and the user details screen. */
public class SettingsTest extends AppTestBase {

    /**
     * Credentials of the test user. Later tests sign in again with PW, or with a new password, to
     * prove whether the stored password was kept or replaced.
     */
    private static final String EMAIL = "host@example.com", PW = "secret12";
    /**
     * Set anew before each test; its uid roots every database path "Users/<uid>/..." and the
     * storage folder these tests read and write.
     */
    private FirebaseUser user;

    @Before
    public void signIn() {
        // The uid of this user is what every user(...) lookup and storage reference below is keyed
        // on.
        user = verifiedUser(EMAIL, PW);
        // Clearing both cached values keeps a plan or profile from an earlier test out of screens
        // built here; plan and seedUserData put them back when a test needs them.
        Singleton.getInstance().setSubscriptionTable(null);
        Singleton.getInstance().setUserData(null);
    }

    // ------------------------------------------------------------------ helpers

    private void plan(String type) {
        // Builds a plan starting today: "Free" gives a 7-day plan with "1", "7" and an empty
        // product id. Any other type gives 30 days with "5", "30" and "subs_5_rooms_monthly", so
        // plan("Advance") ends 30 days from today.
        String today = Utils.getCurrentDate();
        String end = Utils.addDaysInDate(Utils.getCurrentDateObj(), type.equals("Free") ? 7 : 30);
        SubscriptionTable t = new SubscriptionTable(type.equals("Free") ? "1" : "5", type.equals("Free") ? "7" : "30", end,
                type.equals("Free") ? "" : "subs_5_rooms_monthly", "", today, type);
        // The table is written under the user and idled so database listeners see it, and it is
        // also put in the Singleton, since screens started afterwards read the cached copy.
        FirebaseDatabase.getInstance().getReference("Users/" + user.getUid() + "/SubscriptionTable").setValue(t);
        idle();
        Singleton.getInstance().setSubscriptionTable(t);   // as Home caches it
    }

    /** UserData as RegisterFragment.createUser writes it. */
    private UserData seedUserData() {
        // Policy and terms are both accepted ("true"). Currency "EUR" and the "1.234,56" divider
        // sample are what the app-settings test formats with, and "Hanna" is the first name later
        // tests expect to see loaded or exported.
        UserData u = new UserData("Hanna Host", "Host", "Hanna", "", EMAIL,
                new Data_Privacy_Policy("01-01-2024 10:00:00", "20240101DataPrivacyPolicy1.0.txt", "true", ""),
                new Term_of_Ussage("01-01-2024 10:00:00", "20240101TermsOfUsage1.0.txt", "true", ""),
                "", "", "", "", "", "", "", "", "English", "en", "2", "EUR", "1.234,56", "m2", "3", "1", "", "1", "", "Android");
        // Waits for the write to finish so a screen built right after already finds the record.
        await(FirebaseDatabase.getInstance().getReference("Users/" + user.getUid() + "/UserData").setValue(u));
        return u;
    }

    /**
     * Reads Users/<uid>/<sub> through dbValue. Callers cast a node to Map or compare a leaf as a
     * String, and a null result means nothing is stored there.
     */
    private Object user(String sub) {
        return dbValue("Users/" + user.getUid() + "/" + sub);
    }

    /** Picks a day of January 2030 in the latest date picker dialog. */
    private static void pickDay(int day) {
        // The latest dialog must be a date picker; any other kind fails here with a
        // ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January; pickDay(20) selects 20 January 2030.
        picker.updateDate(2030, 0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the row showing text in the latest picker dialog (custom_pop_up_spinner). */
    private static void pick(String text) {
        // Rows are made by binding each adapter position into a fresh holder, so the match does
        // not depend on the dialog's list having been laid out.
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.customSpinnerRecycler);
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int p = 0; p < ad.getItemCount(); p++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(p));
            ad.bindViewHolder(h, p);
            TextView row = h.itemView.findViewById(R.id.textSpinner);
            // Text must match exactly and the first match wins; taps run through the row's own
            // click listener.
            if (row.getText().toString().equals(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        // No row with that text ends the test at once instead of leaving the picker open.
        throw new AssertionError("no row " + text);
    }

    /**
     * Presses one button (BUTTON_POSITIVE or BUTTON_NEGATIVE) of the given alert and lets its
     * posted work run.
     */
    private static void button(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    // ------------------------------------------------------------------ Settings and reporting menus

    @Test
    public void settingsMenusOpenScreensAndFreePlanMeetsGates() {
        // The free plan makes past bookings, channel administration and the financial report
        // gated, as the alerts below show.
        plan("Free");
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        idle();
        // The first intent is dropped so each check below looks only at what the following click
        // started.
        next(s);
        click(s, R.id.layout_app_settings);
        assertEquals(ActivityAppSettings.class.getName(), cls(next(s)));
        click(s, R.id.layout_owner_host);
        assertEquals(OwnersAndHostOverView.class.getName(), cls(next(s)));
        click(s, R.id.booking_type_future);
        Intent future = next(s);
        assertEquals(ActivityBookingTypes.class.getName(), cls(future));
        // Future bookings open the shared booking-type screen with the aID540 text as its
        // "bookingType" extra.
        assertEquals(s.getString(R.string.aID540), future.getStringExtra("bookingType"));
        click(s, R.id.llReporting);
        assertEquals(ActivityReporting.class.getName(), cls(next(s)));

        // On the free plan these three menus show an alert instead of opening a screen.
        click(s, R.id.booking_type_past);
        assertEquals(s.getString(R.string.aID652), lastAlert());
        click(s, R.id.layout_channel_administration);
        assertEquals("Channel administration is available with a paid plan. Please upgrade in your account status.", lastAlert());
        click(s, R.id.llFinancialReport);
        assertEquals(s.getString(R.string.aID1928), lastAlert());
        // None of the gated taps started an activity.
        assertNull(next(s));
        // Confirming the financial-report alert leads to the account status screen.
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AccountStatus.class.getName(), cls(next(s)));

        // The reporting screen applies the same plan gate to past bookings and to fellow
        // travellers.
        ActivityReporting r = Robolectric.buildActivity(ActivityReporting.class).setup().get();
        click(r, R.id.booking_type_past);
        assertEquals(r.getString(R.string.aID652), lastAlert());
        click(r, R.id.llFellowTraveller);
        assertEquals(r.getString(R.string.aID1939), lastAlert());
        assertNull(next(r));
    }

    @Test
    public void advancePlanPassesGates() {
        // Any non-free type takes the 30-day paid branch of plan, which opens the gates.
        plan("Advance");
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        idle();
        next(s);
        click(s, R.id.booking_type_past);
        Intent past = next(s);
        assertEquals(ActivityBookingTypes.class.getName(), cls(past));
        // Past bookings pass aID541, so one booking-type screen serves both directions.
        assertEquals(s.getString(R.string.aID541), past.getStringExtra("bookingType"));
        click(s, R.id.layout_channel_administration);
        assertEquals(ChannelAdminstrationOverview.class.getName(), cls(next(s)));
        click(s, R.id.llFinancialReport);
        // On a paid plan the financial report opens a dialog with a submit button rather than an
        // alert.
        Dialog report = ShadowDialog.getLatestDialog();
        assertNotNull(report.findViewById(R.id.btnSubmit));
        // a new start picked over a range, with the end pick cancelled, leaves no end date
        click(report.findViewById(R.id.llStartDate));
        // Day 1 fills the start and day 10 the picker that follows, giving the range 1–10 January
        // 2030.
        pickDay(1);
        pickDay(10);
        click(report.findViewById(R.id.llStartDate));
        // A new start of day 20 lies after the old end of day 10; cancelling the next picker
        // leaves the end unset, so submit answers with aID1906.
        pickDay(20);
        ShadowDialog.getLatestDialog().cancel();
        click(report.findViewById(R.id.btnSubmit));
        assertEquals(s.getString(R.string.aID1906), lastAlert());

        ActivityReporting r = Robolectric.buildActivity(ActivityReporting.class).setup().get();
        // Cancelled past bookings pass aID543 as their booking type.
        click(r, R.id.booking_type_cancel_past);
        assertEquals(r.getString(R.string.aID543), next(r).getStringExtra("bookingType"));
    }

    // ------------------------------------------------------------------ App settings

    @Test
    public void appSettingsSaveToUserDataAndPrefs() {
        seedUserData();
        // signed in anew (no preferences on this device): Home restores the divider kept in UserData
        Robolectric.buildActivity(Home.class).setup();
        idle();
        // With the seeded "1.234,56" divider, "1234.5" in EUR formats with a dot for thousands, a
        // comma and two decimals, then the symbol: "1.234,50 €".
        assertEquals("1.234,50 €", Utils.getCurrencySymbol(RuntimeEnvironment.getApplication(), "EUR", "1234.5"));
        ActivityAppSettings a = Robolectric.buildActivity(ActivityAppSettings.class).setup().get();
        idle();
        // The currency picker opens on the value stored in UserData.
        assertEquals("EUR", ((TextView) a.findViewById(R.id.picker_currency)).getText().toString());

        click(a, R.id.picker_currency);
        pick("USD");
        click(a, R.id.picker_measure);
        // Each picker gets index 1 of its own array, and that same string is what is expected back
        // in UserData.
        String measure = a.getResources().getStringArray(R.array.aID1555)[1];
        pick(measure);
        click(a, R.id.picker_currencydivider);
        String divider = a.getResources().getStringArray(R.array.aID1623)[1];
        pick(divider);
        click(a, R.id.pickerDateFormat);
        String dateFormat = a.getResources().getStringArray(R.array.aID1969)[1];
        pick(dateFormat);
        idle();
        // Every pick is saved to the user record; FirstName still reading "Hanna" shows the saves
        // kept the rest of the record.
        Map<?, ?> ud = (Map<?, ?>) user("UserData");
        assertEquals("USD", ud.get("AppCurrency"));
        assertEquals(measure, ud.get("Measurement"));
        assertEquals(divider, ud.get("DecimalDivider"));
        assertEquals(dateFormat, ud.get("DateFormat"));
        assertEquals("Hanna", ud.get("FirstName"));
        // Currency and date format are also mirrored to preferences under "app_currency" and
        // "app_date_format".
        assertEquals("USD", PrefData.getStringPrefs(a, "app_currency", ""));
        assertEquals(dateFormat, PrefData.getStringPrefs(a, "app_date_format", ""));
        // a birth date shown in the chosen format reopens its picker on that day
        Intent g = new Intent(a, NewGuestActivity.class).putExtra("typeGuestDatabase", "insert").putExtra("fromScreen", "guestAdmin");
        ActivityController<NewGuestActivity> guestScreen = Robolectric.buildActivity(NewGuestActivity.class, g).setup();
        NewGuestActivity guest = guestScreen.get();
        click(guest, R.id.tvBirthDate);
        ((DatePickerFragment) guest.getSupportFragmentManager().findFragmentByTag("DatePicker")).onDateSet(null, 1990, 4, 10);
        assertEquals("10.05.1990", text(guest, R.id.tvBirthDate));
        click(guest, R.id.tvBirthDate);
        // Reopening parses the shown text back, so the picker starts on day 10.
        assertEquals(10, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getDayOfMonth());
        // turned while the picker shows, the screen is made again without it
        guestScreen.recreate();
        idle();
        // After recreate no fragment tagged "DatePicker" is left.
        assertNull(guestScreen.get().getSupportFragmentManager().findFragmentByTag("DatePicker"));

        // The language and code arrays are parallel: index 1 of each belongs to the same language.
        String language = a.getResources().getStringArray(R.array.aID1550)[1];
        String code = a.getResources().getStringArray(R.array.aID1551)[1];
        click(a, R.id.picker_language);
        pick(language);
        idle();
        ud = (Map<?, ?>) user("UserData");
        // Choosing a language writes both name and code to UserData and the code to
        // "app_language_code".
        assertEquals(language, ud.get("Language"));
        assertEquals(code, ud.get("LanguageCode"));
        assertEquals(code, PrefData.getStringPrefs(a, "app_language_code", ""));
        // A language change restarts at Home and finishes the settings screen.
        Intent home = next(a);
        assertEquals(com.galvetec.activities.home.Home.class.getName(), cls(home));
        assertTrue(a.isFinishing());
    }

    // ------------------------------------------------------------------ Change password

    @Test
    public void changePasswordRefusesWrongOldPassword() {
        ActivityChangePassword a = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
        // Both new passwords have six characters but differ, which gives the aID439 alert.
        type(a, R.id.edt_old_password, PW);
        type(a, R.id.edt_new_pass, "newpw1");
        type(a, R.id.edt_repeat_pass, "newpw2");
        click(a, R.id.doneLay);
        assertEquals(a.getString(R.string.aID439), lastAlert());
        // "short" has five characters and still differs from the repeat, yet the alert becomes
        // aID732, so the length check is made before the match check.
        type(a, R.id.edt_new_pass, "short");
        click(a, R.id.doneLay);
        assertEquals(a.getString(R.string.aID732), lastAlert());

        type(a, R.id.edt_old_password, "wrongpw");
        type(a, R.id.edt_new_pass, "newpw1");
        type(a, R.id.edt_repeat_pass, "newpw1");
        click(a, R.id.doneLay);
        // Waits for an alert other than the length warning, which is the answer to the wrong old
        // password.
        idleUntil(() -> lastAlert() != null && !lastAlert().equals(a.getString(R.string.aID732)));
        // aID731 is the success text, as the next test shows, so it must not appear here.
        assertFalse(a.getString(R.string.aID731).equals(lastAlert()));
        FirebaseAuth.getInstance().signOut();
        // Signing in with the first password still works, proving it was not changed.
        com.google.android.gms.tasks.Task<?> t = FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PW);
        idleUntil(t::isComplete);
        assertTrue(t.isSuccessful());
    }

    @Test
    public void changePasswordWithRightOldPassword() {
        ActivityChangePassword a = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
        type(a, R.id.edt_old_password, PW);
        type(a, R.id.edt_new_pass, "newpw1");
        type(a, R.id.edt_repeat_pass, "newpw1");
        click(a, R.id.doneLay);
        // aID731 only appears once the change has gone through.
        idleUntil(() -> a.getString(R.string.aID731).equals(lastAlert()));
        FirebaseAuth.getInstance().signOut();
        // Only the new password is tried; success shows the stored password was replaced.
        com.google.android.gms.tasks.Task<?> t = FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, "newpw1");
        idleUntil(t::isComplete);
        assertTrue(t.isSuccessful());
    }

    // ------------------------------------------------------------------ Individualise guest letters

    @Test
    public void individualLetterSavedPerObject() {
        // One object named "Seeblick" under obj1 gives the letter list exactly one row.
        FirebaseDatabase.getInstance().getReference("Users/" + user.getUid() + "/ObjectDetails/obj1/ObjectName").setValue("Seeblick");
        idle();
        ActivityIndividualisation ind = Robolectric.buildActivity(ActivityIndividualisation.class).setup().get();
        click(ind, R.id.layout_letter_confirmation);
        Intent i = next(ind);
        assertEquals(ActivityIndividualizeLetter.class.getName(), cls(i));
        // The confirmation menu entry passes aID734 as the letter screen's title.
        assertEquals(ind.getString(R.string.aID734), i.getStringExtra("toolbarTitle"));

        ActivityController<ActivityIndividualizeLetter> letters = Robolectric.buildActivity(ActivityIndividualizeLetter.class, i).setup();
        ActivityIndividualizeLetter a = letters.get();
        idle();
        RecyclerView rv = a.findViewById(R.id.rlIndividualLetters);
        // Measuring and laying out the list makes its first row a child that can be read.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getChildAt(0);
        EditText text = row.findViewById(R.id.edt_letter_details);
        // A letter with no saved text starts from the aID947 default.
        assertEquals(a.getString(R.string.aID947), text.getText().toString());
        text.setText("Welcome to Seeblick! ");
        // a tag button inserts the placeholder the letter code replaces, at the cursor of the focused letter
        text.requestFocus();
        // The cursor is put at the end so the tag is appended after the typed text.
        text.setSelection(text.length());
        click(a, R.id.tv_host_firstname_tag);
        assertEquals("Welcome to Seeblick! <HostFirstName>", text.getText().toString());
        click(a, R.id.img_donelay);
        // The letter is saved per object under Confirmation/<object key>, with its text and the
        // object's name.
        Map<?, ?> saved = (Map<?, ?>) user("AppSettings/IndividualLetters/Confirmation/obj1");
        assertEquals("Welcome to Seeblick! <HostFirstName>", saved.get("letterDetails"));
        assertEquals("Seeblick", saved.get("ObjectName"));
        // aID959 confirms the save.
        assertEquals(a.getString(R.string.aID959), lastAlert());
        // once the screen is gone, a later change of the stored letter text no longer rebuilds its list
        RecyclerView.Adapter<?> shown = rv.getAdapter();
        // Destroying the screen must detach its database listener; the list then keeps the same
        // adapter after the write.
        letters.pause().stop().destroy();
        await(FirebaseDatabase.getInstance().getReference("Users/" + user.getUid() + "/AppSettings/IndividualLetter/ConfirmLetter").setValue("Hello"));
        idle();
        assertSame(shown, rv.getAdapter());
    }

    @Test
    public void individualLetterKeepsItsTextWhenItsRowIsReused() {
        FirebaseDatabase.getInstance().getReference("Users/" + user.getUid() + "/ObjectDetails/obj1/ObjectName").setValue("Seeblick");
        FirebaseDatabase.getInstance().getReference("Users/" + user.getUid() + "/ObjectDetails/obj2/ObjectName").setValue("Bergblick");
        idle();
        ActivityIndividualisation ind = Robolectric.buildActivity(ActivityIndividualisation.class).setup().get();
        click(ind, R.id.layout_letter_confirmation);
        ActivityIndividualizeLetter a = Robolectric.buildActivity(ActivityIndividualizeLetter.class, next(ind)).setup().get();
        idle();
        RecyclerView rv = a.findViewById(R.id.rlIndividualLetters);
        RecyclerView.Adapter ad = rv.getAdapter();
        // Two objects give two letter rows.
        assertEquals(2, ad.getItemCount());
        // one row holder is bound to the first letter, edited, then scrolled onto the second letter
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(0));
        ad.bindViewHolder(h, 0);
        // The object shown first is read back rather than assumed, since the test does not fix the
        // row order.
        String first = ((TextView) h.itemView.findViewById(R.id.tvObjectName)).getText().toString();
        ((EditText) h.itemView.findViewById(R.id.edt_letter_details)).setText("Welcome to " + first);
        // Rebinding the same holder to position 1 is what scrolling does; the edit must stay with
        // the first letter, not move to the second.
        ad.bindViewHolder(h, 1);
        click(a, R.id.img_donelay);
        // Maps the name shown back to the key its letter is saved under.
        String key = first.equals("Seeblick") ? "obj1" : "obj2";
        Map<?, ?> saved = (Map<?, ?>) user("AppSettings/IndividualLetters/Confirmation/" + key);
        assertEquals("Welcome to " + first, saved.get("letterDetails"));
        // The other letter keeps the default aID947 text.
        assertEquals(a.getString(R.string.aID947), ((Map<?, ?>) user("AppSettings/IndividualLetters/Confirmation/" + (key.equals("obj1") ? "obj2" : "obj1"))).get("letterDetails"));
    }

    // ------------------------------------------------------------------ Edit user profile and photo

    @Test
    public void userDetailsProfilePhotoAndCountryState() throws Exception {
        seedUserData();
        UserDetails a = Robolectric.buildActivity(UserDetails.class).setup().get();
        idle();
        // The form opens filled from the seeded UserData.
        assertEquals("Hanna", ((TextView) a.findViewById(R.id.edt_first_name)).getText().toString());
        type(a, R.id.edt_first_name, "Hanne");
        type(a, R.id.edt_street, "Hauptstr. 1");
        type(a, R.id.edt_zip_code, "10115");
        type(a, R.id.edt_city, "Berlin");
        type(a, R.id.edt_mobno, "301234");
        click(a, R.id.tv_country);
        // The state is picked after the country has been set to Germany.
        pick("Germany");
        click(a, R.id.tv_state);
        pick("Berlin");

        // photo from the gallery
        File img = new File(a.getFilesDir(), "pick.jpg");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(img)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Permissions are granted up front so tapping the photo goes straight to the chooser
        // dialogs.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, R.id.layout_user_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery_insert).performClick();   // "add"
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery_insert).performClick();   // "gallery"
        Intent gallery = next(a);
        // The gallery choice starts an ACTION_PICK intent; its result is handed back with the
        // file's URI.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(img)));
        // unsaved changes: back asks first
        a.onBackPressed();
        // aID655 is the unsaved-changes question; its positive button closes it, and the test then
        // saves from the same screen.
        assertEquals(a.getString(R.string.aID655), lastAlert());
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        click(a, R.id.layout_save_details);
        // aID730 is the saved alert, which appears only after every write has finished.
        idleUntil(() -> a.getString(R.string.aID730).equals(lastAlert()));
        Map<?, ?> ud = (Map<?, ?>) user("UserData");
        assertEquals("Hanne", ud.get("FirstName"));
        assertEquals("Germany", ud.get("Country"));
        assertEquals("Berlin", ud.get("State"));
        // The stored phone number ends with "-" and the digits typed, so a prefix is put in front.
        assertTrue(((String) ud.get("PhoneNo")).endsWith("-301234"));
        String imageName = (String) ud.get("ImageName");
        // The photo is stored under the user's own folder, and a download URL proves the upload
        // happened.
        assertTrue(imageName.startsWith(user.getUid() + "/"));
        assertNotNull(await(FirebaseStorage.getInstance().getReference().child(imageName).getDownloadUrl()));
        // A "true" flag under TempTable/UserData is set on save.
        assertEquals("true", user("TempTable/UserData"));
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Closing the saved alert sets result code 10 for the screen that opened this one.
        assertEquals(10, shadowOf(a).getResultCode());
    }

    @Test
    public void userDetailsSavedAgainAfterClosingTheDoneDialog() {
        seedUserData();
        UserDetails a = Robolectric.buildActivity(UserDetails.class).setup().get();
        idle();
        type(a, R.id.edt_first_name, "Hanne");
        click(a, R.id.layout_save_details);
        idleUntil(() -> a.getString(R.string.aID730).equals(lastAlert()));
        // Cancelling fires no button, so the screen stays open with its form.
        ShadowAlertDialog.getLatestAlertDialog().cancel();   // closed with Back, screen stays
        // Clearing the remembered dialogs makes the next wait need a new saved alert, not the one
        // just closed.
        ShadowDialog.reset();
        idle();

        type(a, R.id.edt_first_name, "Hanni");
        click(a, R.id.layout_save_details);
        idleUntil(() -> a.getString(R.string.aID730).equals(lastAlert()));
        // The second save writes again and does not stop at the closed dialog.
        assertEquals("Hanni", ((Map<?, ?>) user("UserData")).get("FirstName"));
        assertEquals("true", user("TempTable/UserData"));
        // The flag is written only as TempTable/UserData; no TempTable/FirstName entry appears.
        assertNull(user("TempTable/FirstName"));
    }

    // ------------------------------------------------------------------ Withdraw privacy / terms consent

    @Test
    public void withdrawConsentBlocksApp() {
        seedUserData();
        // The stored country is set to something else so the check below can tell it from the
        // device's own.
        await(FirebaseDatabase.getInstance().getReference("Users/" + user.getUid() + "/UserData/Country").setValue("Austria"));
        UserDetails a = Robolectric.buildActivity(UserDetails.class).setup().get();
        idle();
        ((Switch) a.findViewById(R.id.switch_privacy_policy)).setChecked(false);
        assertEquals(a.getString(R.string.aID726), lastAlert());
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        click(a, R.id.layout_save_details);
        idleUntil(() -> a.getString(R.string.aID730).equals(lastAlert()));
        Map<?, ?> policy = (Map<?, ?>) user("UserData/Data_Privacy_Policy");
        // A withdrawal empties IsAccept and fills WithdrawDate.
        assertEquals("", policy.get("IsAccept"));
        assertFalse(((String) policy.get("WithdrawDate")).isEmpty());
        assertEquals("Austria", user("UserData/Country"));   // the stored country, not the device's
        // Closing the saved alert sends the user to the blocking screen, carrying the user data as
        // "modalUserData".
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent block = next(a);
        assertEquals(BlockPrivacyTerm.class.getName(), cls(block));
        assertNotNull(block.getSerializableExtra("modalUserData"));
    }

    // ------------------------------------------------------------------ Manage sign-in methods (Facebook link, biometric)

    @Test
    public void facebookLinkAndUnlink() {
        seedUserData();
        // These properties set the e-mail and name of the Facebook account; FBName later equals
        // the name set here.
        System.setProperty("galvetec.facebook.email", EMAIL);
        System.setProperty("galvetec.facebook.name", "Hanna Host");
        try {
            UserDetails a = Robolectric.buildActivity(UserDetails.class).setup().get();
            idle();
            ((Switch) a.findViewById(R.id.switch_facebook)).setChecked(true);
            // aID718 asks before linking; the positive answer links.
            assertEquals(a.getString(R.string.aID718), lastAlert());
            button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            // Linking is done when LinkedWithFacebook reads "true"; the label then shows aID722.
            idleUntil(() -> "true".equals(user("UserData/LinkedWithFacebook")));
            assertEquals("Hanna Host", user("UserData/FBName"));
            assertEquals(a.getString(R.string.aID722), ((TextView) a.findViewById(R.id.tv_facebook_account)).getText().toString());

            ((Switch) a.findViewById(R.id.switch_facebook)).setChecked(false);
            // Unlinking asks with aID720 and, once confirmed, empties the flag and shows aID725.
            assertEquals(a.getString(R.string.aID720), lastAlert());
            button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            idleUntil(() -> "".equals(user("UserData/LinkedWithFacebook")));
            assertEquals(a.getString(R.string.aID725), ((TextView) a.findViewById(R.id.tv_facebook_account)).getText().toString());

            // a Facebook account with another e-mail is refused
            System.setProperty("galvetec.facebook.email", "other@example.com");
            ((Switch) a.findViewById(R.id.switch_facebook)).setChecked(true);
            button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            // The mismatch gives aID724, turns the switch back off and leaves the flag empty.
            idleUntil(() -> a.getString(R.string.aID724).equals(lastAlert()));
            assertFalse(((Switch) a.findViewById(R.id.switch_facebook)).isChecked());
            assertEquals("", user("UserData/LinkedWithFacebook"));
        } finally {
            // Cleared in finally so a failed assertion cannot leave the Facebook account set for
            // other tests.
            System.clearProperty("galvetec.facebook.email");
            System.clearProperty("galvetec.facebook.name");
        }
    }

    @Test
    public void biometricSwitchStoresAndRemovesCredentials() {
        seedUserData();
        // The shadow biometric manager reports that authentication is possible, which makes the
        // biometric row visible.
        ShadowBiometricManager bm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        bm.setCanAuthenticate(true);
        UserDetails a = Robolectric.buildActivity(UserDetails.class).setup().get();
        idle();
        Switch bio = a.findViewById(R.id.switchBiometric);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBiometric).getVisibility());

        // Turning the switch on first asks for the password of the signed-in e-mail.
        bio.setChecked(true);
        Dialog pw = ShadowDialog.getLatestDialog();
        assertEquals(EMAIL, ((TextView) pw.findViewById(R.id.tv_useremail)).getText().toString());
        ((EditText) pw.findViewById(R.id.et_deletpaswd)).setText(PW);
        pw.findViewById(R.id.btnSubmit).performClick();
        // Idling the main looper for one second lets delayed work run before the prompt is
        // answered.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Succeeding the shown prompt is what lets the credentials be stored.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        // Exactly one entry holds the e-mail and the password typed into the dialog.
        ArrayList<ModalUserAuthDetails> stored = PrefData.getAuthUsers(a);
        assertEquals(1, stored.size());
        assertEquals(EMAIL, stored.get(0).getEmailId());
        assertEquals(PW, stored.get(0).getPassword());
        assertTrue(bio.isChecked());

        bio.setChecked(false);
        // Turning the switch off removes the stored entries.
        assertTrue(PrefData.getAuthUsers(a).isEmpty());
    }

    // ------------------------------------------------------------------ Export all my data

    @Test
    public void exportAllDataMailsJson() throws Exception {
        seedUserData();
        UserDetails a = Robolectric.buildActivity(UserDetails.class).setup().get();
        idle();
        click(a, R.id.rv_exportdata);
        // aID1637 appears once the export has been sent.
        idleUntil(() -> a.getString(R.string.aID1637).equals(lastAlert()));
        File mail = null;
        // Each outbox folder holds one mail.json; the last one naming the user's e-mail and a
        // ".json" file is taken.
        for (File dir : new File(backendDir, "outbox").listFiles()) {
            File m = new File(dir, "mail.json");
            String json = new String(Files.readAllBytes(m.toPath()), StandardCharsets.UTF_8);
            if (json.contains(EMAIL) && json.contains(".json")) mail = dir;
        }
        assertNotNull(mail);
        Map<?, ?> m = new Gson().fromJson(new String(Files.readAllBytes(new File(mail, "mail.json").toPath()), StandardCharsets.UTF_8), Map.class);
        assertEquals(a.getString(R.string.aID1634), m.get("subject"));
        // The first attachment name is a file in the same folder, holding the exported data as
        // JSON.
        String name = (String) ((java.util.List<?>) m.get("attachments")).get(0);
        String exported = new String(Files.readAllBytes(new File(mail, name).toPath()), StandardCharsets.UTF_8);
        // The export contains the seeded first name as a JSON field.
        assertTrue(exported.contains("\"FirstName\":\"Hanna\""));
    }

    // ------------------------------------------------------------------ Delete my account

    @Test
    public void deleteAccountRemovesEverything() {
        seedUserData();
        Robolectric.buildActivity(Home.class).setup();   // in the back stack, listening on UserData
        idle();
        // Deletes with the right password; the wait then ends on sign-out or on the screen
        // finishing.
        UserDetails a = deleteAccount(PW);
        idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() == null || a.isFinishing());
        idle();
        // After deletion the app goes back to the login and register screen.
        Intent login = next(a);
        assertEquals(BaseActivityLoginRegister.class.getName(), cls(login));
        assertNull(user("UserData"));   // not all of Users/<uid>: Home's help-status listener writes its flag back
        com.google.android.gms.tasks.Task<?> list = FirebaseStorage.getInstance().getReference().child(user.getUid()).listAll();
        idleUntil(list::isComplete);
        // The storage folder is empty, or cannot be listed at all.
        assertTrue(!list.isSuccessful() || ((com.google.firebase.storage.ListResult) list.getResult()).getItems().isEmpty());
        com.google.android.gms.tasks.Task<?> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PW);
        idleUntil(signIn::isComplete);
        // Signing in again fails because the account is gone.
        assertFalse(signIn.isSuccessful());
    }

    @Test
    public void deleteAccountWithWrongPasswordRemovesNothing() {
        deleteAccount("wrong1");
        // This text is what the failed reauthentication reports as the alert.
        assertEquals("The password is invalid or the user does not have a password.", lastAlert());
        assertNotNull(user("UserData"));
        // The single seeded "a.jpg" file is still stored, and the user stays signed in.
        assertEquals(1, await(FirebaseStorage.getInstance().getReference().child(user.getUid()).listAll()).getItems().size());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** Seeds data and a file, then asks UserDetails to delete the account with the given password. */
    private UserDetails deleteAccount(String password) {
        // Seeds the profile and one three-byte file so deletion has both database and storage data
        // to remove.
        seedUserData();
        await(FirebaseStorage.getInstance().getReference().child(user.getUid()).child("a.jpg").putBytes(new byte[]{1, 2, 3}));
        UserDetails a = Robolectric.buildActivity(UserDetails.class).setup().get();
        idle();
        ((Switch) a.findViewById(R.id.switch_deleteaccount)).setChecked(true);
        // Checking the switch asks aID1834 first; the negative button is the one that goes on to
        // the password dialog.
        assertEquals(a.getString(R.string.aID1834), lastAlert());
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.et_deletpaswd)).setText(password);
        // The password is only checked after the delete button is clicked, and idle lets the first
        // steps run before the caller checks.
        pw.findViewById(R.id.btn_delete).performClick();
        idle();
        return a;
    }
}

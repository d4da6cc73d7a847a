/*
 * Robolectric tests drive the registration, legal-document and policy re-acceptance screens
 * through their views, then check what those screens leave behind: Firebase database nodes, shared
 * preferences, started intents and shown dialogs. Tests that need the current policy file names
 * and URLs first run the Splash activity and wait for them to reach preferences. The registration
 * form is reached by opening the login activity and tapping its sign-up layout, which changes the
 * same activity rather than starting a new one. Expected messages are looked up from string
 * resources, so the assertions follow the app's localisation rather than fixed text.
 */
package com.galvetec;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.policyTerms.BlockPrivacyTerm;
import com.galvetec.activities.policyTerms.PrivacyAndTerm;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.activities.splash.Splash;
import com.galvetec.fragments.registerLogin.VerificationEmailFragment;
import com.galvetec.models.policy.Data_Privacy_Policy;
import com.galvetec.models.policy.Term_of_Ussage;
import com.galvetec.models.userModel.UserData;
import com.galvetec.services.DownLoadFile;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, legal documents, re-accepting the policy and terms. */
public class RegisterTest extends AppTestBase {

    // ---- helpers ----

    /** Splash asks get_filename.php for the current policy files and keeps them in prefs. */
    private static void policyPrefsFromSplash() {
        // setup() takes the activity through create, start and resume, so whatever request Splash
        // makes at startup is issued here.
        Robolectric.buildActivity(Splash.class).setup();
        // The wait ends as soon as term_url is non-empty; the privacy keys and term_filename read
        // later are not waited on separately.
        idleUntil(() -> !PrefData.getStringPrefs(RuntimeEnvironment.getApplication(), "term_url", "").equals(""));
    }

    /**
     * Returns the login activity itself, because tapping sign-up swaps the form inside it; later
     * lookups of the registration fields and the register button are made on this same instance.
     */
    private static BaseActivityLoginRegister startRegister() {
        BaseActivityLoginRegister activity = startLogin("");
        activity.findViewById(R.id.signUpLayout).performClick();
        // Drains the main looper so the sign-up views exist before any caller looks them up.
        idle();
        return activity;
    }

    /**
     * Sets all six text fields on every call, so each refusal case overwrites the previous case's
     * input completely; the consent and biometric switches are not touched and keep whatever state
     * an earlier step gave them.
     */
    private static void fill(Activity a, String first, String last, String email, String email2, String pw, String pw2) {
        ((EditText) a.findViewById(R.id.edt_first_name)).setText(first);
        ((EditText) a.findViewById(R.id.edt_last_name)).setText(last);
        ((EditText) a.findViewById(R.id.edt_email_id)).setText(email);
        ((EditText) a.findViewById(R.id.edt_repeat_email_id)).setText(email2);
        ((EditText) a.findViewById(R.id.edt_password)).setText(pw);
        ((EditText) a.findViewById(R.id.edt_repeat_pass)).setText(pw2);
    }

    /**
     * Casting to CompoundButton lets one helper toggle switches and check boxes alike; setChecked
     * fires the change listeners just as a user tap would.
     */
    private static void check(Activity a, int id, boolean on) {
        ((CompoundButton) a.findViewById(id)).setChecked(on);
    }

    /**
     * Taps register, drains the looper and returns lastAlert()'s text, so the result is whatever
     * message the most recent refusal dialog carried.
     */
    private static String registerRefusal(Activity a) {
        a.findViewById(R.id.register).performClick();
        idle();
        return lastAlert();
    }

    /**
     * A missing key reads as "", the same value policyPrefsFromSplash waits to see replaced.
     */
    private static String pref(String key) {
        return PrefData.getStringPrefs(RuntimeEnvironment.getApplication(), key, "");
    }

    // ---- Register an account (starts the free trial) ----

    @Test
    @Config(qualifiers = "en-rUS")
    public void registerStartsFreeTrialAndAsksForConfirmation() {
        // Runs Splash first so the form's policy label and the stored policy file name have real
        // values to compare against.
        policyPrefsFromSplash();
        // Snapshot of all four policy preferences joined into one string, compared again after
        // registering to show that registration leaves them as Splash stored them.
        String policy = pref("privacy_filename") + pref("privacy_url") + pref("term_filename") + pref("term_url");
        // The BiometricManager shadow is told that authentication is possible, otherwise turning
        // on the biometric switch would have no prompt to complete.
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        BaseActivityLoginRegister activity = startRegister();
        String shown = ((TextView) activity.findViewById(R.id.privacyPolicyText)).getText().toString();
        // The label must end with the version-and-date suffix of the policy file Splash reported;
        // the label text is passed as the assertion message so a failure shows it.
        assertTrue(shown, shown.endsWith(" V1.0, 01.03.2024)"));

        fill(activity, "Anna", "Host", "anna@example.com", "anna@example.com", "secret12", "secret12");
        check(activity, R.id.switch_data_privacy, true);
        check(activity, R.id.switch_data_usage, true);
        // Turning the biometric switch on raises a prompt; the idle lets it appear,
        // authenticateCurrentSessionSuccessfully answers it, and the second idle lets the success
        // callback run before register is tapped.
        check(activity, R.id.switchBiometric, true);
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        // The UserAnalytics node is used as the signal that the registration writes have reached
        // the database, so the checks below read finished data.
        activity.findViewById(R.id.register).performClick();
        String uid = FirebaseAuth.getInstance().getUid();
        idleUntil(() -> dbMap("Users/" + uid + "/UserAnalytics") != null);

        // A successful registration leaves the e-mail verification fragment in the base container
        // instead of the form.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.baseFragmentContainer) instanceof VerificationEmailFragment);
        await(FirebaseAuth.getInstance().getCurrentUser().reload()); // the stand-in counts a requested verification as done
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());

        // Checks the UserData node field by field, including fixed values such as DbVersion "2",
        // Measurement "m2" and GuestVersion "3" written for every new account.
        Map<String, Object> user = dbMap("Users/" + uid + "/UserData");
        assertEquals("Anna Host", user.get("Name"));
        assertEquals("anna@example.com", user.get("Email"));
        assertEquals("2", user.get("DbVersion"));
        assertEquals("m2", user.get("Measurement"));
        assertEquals("3", user.get("GuestVersion"));
        assertEquals("", user.get("welcomeEmailSent"));
        assertEquals("Android", user.get("deviceType"));
        assertEquals("USD", user.get("AppCurrency"));      // the device's, though the app language was set
        assertEquals(policy, pref("privacy_filename") + pref("privacy_url") + pref("term_filename") + pref("term_url"));
        Map<?, ?> privacy = (Map<?, ?>) user.get("Data_Privacy_Policy");
        assertEquals("true", privacy.get("IsAccept"));
        // Checked with startsWith so the stored name may carry a suffix or extension after the
        // version.
        assertTrue(((String) privacy.get("CurrentFileName")).startsWith("20240301DataPrivacyPolicyV1.0"));
        assertEquals("true", ((Map<?, ?>) user.get("Term_of_Ussage")).get("IsAccept"));

        // The expected trial end is computed with the same Utils helper as seven days from now, so
        // both TempTable and SubscriptionTable must carry exactly this string.
        String end = Utils.addDaysInDate(Calendar.getInstance().getTime(), 7);
        Map<String, Object> temp = dbMap("Users/" + uid + "/TempTable");
        assertEquals("false", temp.get("Owner"));
        assertEquals("Free", ((Map<?, ?>) temp.get("Subscription")).get("SubscriptionType"));
        assertEquals(end, ((Map<?, ?>) temp.get("Subscription")).get("SubscriptionEndDate"));
        Map<String, Object> subscription = dbMap("Users/" + uid + "/SubscriptionTable");
        assertEquals("Free", subscription.get("SubscriptionType"));
        assertEquals("1", subscription.get("NumOfRoomSubscribed"));
        assertEquals("7", subscription.get("SubscriptionDuration"));
        assertEquals(end, subscription.get("SubscriptionEndDate"));
        assertEquals(Utils.getCurrentDate(), subscription.get("SubscriptionStartDate"));
        // Read through Number because the database may return the counter as a Long; a new account
        // starts with zero sessions.
        assertEquals(0L, ((Number) dbMap("Users/" + uid + "/UserAnalytics").get("NumberofSessions")).longValue());
        assertEquals("anna@example.com", PrefData.getAuthUsers(activity).get(0).getEmailId()); // for biometric sign-in
    }

    @Test
    public void registerRefusesIncompleteOrMismatchedInput() {
        // No Splash run is needed here, since every case is refused before policy data matters.
        BaseActivityLoginRegister activity = startRegister();

        // Empty last name with everything else valid.
        fill(activity, "Anna", "", "anna@example.com", "anna@example.com", "secret12", "secret12");
        assertEquals(str(R.string.aID437), registerRefusal(activity));

        // "short" has five characters, so only the password length fails.
        fill(activity, "Anna", "Host", "anna@example.com", "anna@example.com", "short", "short");
        assertEquals(str(R.string.aID732), registerRefusal(activity));

        // Passwords differ by one character; besides the refusal, the password field is expected
        // to be emptied.
        fill(activity, "Anna", "Host", "anna@example.com", "anna@example.com", "secret12", "secret13");
        assertEquals(str(R.string.aID439), registerRefusal(activity));
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_password)).getText().toString());

        // Both e-mail fields are filled but differ.
        fill(activity, "Anna", "Host", "anna@example.com", "other@example.com", "secret12", "secret12");
        assertEquals(str(R.string.aID443), registerRefusal(activity));

        // All text valid but only the data-usage switch on gives one refusal; the next case turns
        // it off and data privacy on, giving another, so each consent is checked on its own.
        fill(activity, "Anna", "Host", "anna@example.com", "anna@example.com", "secret12", "secret12");
        check(activity, R.id.switch_data_usage, true);
        assertEquals(str(R.string.aID444), registerRefusal(activity));

        check(activity, R.id.switch_data_usage, false);
        check(activity, R.id.switch_data_privacy, true);
        assertEquals(str(R.string.aID445), registerRefusal(activity));

        // After every refusal no Firebase user may exist, proving none of the attempts reached
        // sign-up.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    // ---- Read / download legal documents ----

    @Test
    public void privacyPolicyIsShownAndDownloaded() throws Exception {
        // Storage permissions are granted up front so the PDF download can write to external
        // storage without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        policyPrefsFromSplash();
        BaseActivityLoginRegister login = startLogin("");
        login.findViewById(R.id.layout_privacy_policy).performClick();
        // nextOf is given the expected activity class; the returned intent carries the screen type
        // and the URL taken from preferences.
        Intent intent = nextOf(login, PrivacyAndTerm.class);
        assertEquals("policy", intent.getStringExtra("screen"));
        assertEquals(pref("privacy_url"), intent.getStringExtra("url"));

        // The started intent is not launched by Robolectric, so the screen is built by hand from
        // that captured intent.
        PrivacyAndTerm screen = Robolectric.buildActivity(PrivacyAndTerm.class, intent).setup().get();
        assertEquals(str(R.string.aID505), ((TextView) screen.findViewById(R.id.tv_toolbar_title)).getText().toString());
        WebView web = screen.findViewById(R.id.privacyTermWebView);
        assertEquals(pref("privacy_url"), shadowOf(web).getLastLoadedUrl());

        screen.findViewById(R.id.img_download_pdf).performClick();
        // The download button starts DownLoadFile with the PDF URL instead of fetching it itself.
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals("http://policies.backend.example/files/20240301DataPrivacyPolicyV1.0.pdf", service.getStringExtra("url"));
        // handleIntent runs the IntentService's work synchronously on the test thread; the idle
        // then delivers the share intent it triggers.
        Robolectric.buildIntentService(DownLoadFile.class, service).handleIntent();
        idle();

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // Exactly one file must land in GalveTec/Privacy, and the share intent's stream URI must
        // end with that file's name.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "GalveTec/Privacy").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("DataPrivacyPolicy"));
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith(saved[0].getName()));
        // Byte-for-byte comparison with the backend fixture proves the download saved the served
        // file unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/20240301DataPrivacyPolicyV1.0.pdf").toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void legalNoticeAndTermsOfUse() {
        // Splash first so the terms URL preference exists for the second half of the test.
        policyPrefsFromSplash();
        BaseActivityLoginRegister login = startLogin("");
        login.findViewById(R.id.layout_legal_notice).performClick();
        Intent legal = nextOf(login, PrivacyAndTerm.class);
        assertEquals("legal_notice", legal.getStringExtra("screen"));
        PrivacyAndTerm screen = Robolectric.buildActivity(PrivacyAndTerm.class, legal).setup().get();
        assertEquals(str(R.string.aID504), ((TextView) screen.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The legal notice comes from a bundled HTML asset rather than a preference URL, and has
        // no PDF to download, so the download button is hidden.
        assertEquals("file:///android_asset/html/impressum.html", shadowOf((WebView) screen.findViewById(R.id.privacyTermWebView)).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.img_download_pdf).getVisibility());

        // The terms link lives only in the sign-up form, so the same login activity is switched to
        // sign-up before tapping it.
        login.findViewById(R.id.signUpLayout).performClick();
        idle();
        login.findViewById(R.id.llTermUsage).performClick();
        Intent term = nextOf(login, PrivacyAndTerm.class);
        assertEquals("term", term.getStringExtra("screen"));
        assertEquals(pref("term_url"), term.getStringExtra("url"));
        screen = Robolectric.buildActivity(PrivacyAndTerm.class, term).setup().get();
        assertEquals(str(R.string.aID506), ((TextView) screen.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals(pref("term_url"), shadowOf((WebView) screen.findViewById(R.id.privacyTermWebView)).getLastLoadedUrl());
    }

    // ---- Re-accept privacy policy and terms ----

    @Test
    public void reacceptPolicyAndTerms() {
        // Splash first so the current policy and terms file names exist; re-accepting must write
        // them into the user's records.
        policyPrefsFromSplash();
        String uid = verifiedUser("host@example.com", "secret12").getUid();
        // Seeds a user whose privacy acceptance is empty with a withdraw date set, and whose terms
        // were accepted against an older file, so both records are out of date.
        UserData userData = new UserData("Anna Host", "Host", "Anna", "", "host@example.com",
                new Data_Privacy_Policy("01-01-2024 10:00:00", "old.txt", "", "02-02-2024 10:00:00"),
                new Term_of_Ussage("01-01-2024 10:00:00", "old.txt", "true", ""),
                "", "", "", "", "", "", "", "", "English", "en", "2", "EUR", ",",
                "m2", "3", "1", "", "1", "", "Android");
        // The user node is written first so the screen's update changes an existing record.
        await(FirebaseDatabase.getInstance().getReference("Users/" + uid + "/UserData").setValue(userData));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockPrivacyTerm.class);
        // The screen receives the user data through the "modalUserData" extra rather than loading
        // it itself.
        intent.putExtra("modalUserData", userData);
        BlockPrivacyTerm screen = Robolectric.buildActivity(BlockPrivacyTerm.class, intent).setup().get();

        // Proceeding with the privacy switch off is refused with a dialog, and nothing else
        // happens yet.
        screen.findViewById(R.id.proceedText).performClick();
        assertEquals(str(R.string.aID410), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Only the privacy switch is turned on; the terms record still ends up with the current
        // file name, so proceeding updates both.
        check(screen, R.id.switch_data_privacy, true);
        screen.findViewById(R.id.proceedText).performClick();
        idle();

        // Success starts Home and finishes this screen, so back navigation cannot return to it.
        assertNotNull(nextOf(screen, Home.class));
        assertTrue(screen.isFinishing());
        Map<?, ?> privacy = (Map<?, ?>) dbMap("Users/" + uid + "/UserData").get("Data_Privacy_Policy");
        assertEquals("true", privacy.get("IsAccept"));
        assertEquals(pref("privacy_filename"), privacy.get("CurrentFileName"));
        // Accepting again clears the earlier withdraw date.
        assertEquals("", privacy.get("WithdrawDate"));
        Map<?, ?> term = (Map<?, ?>) dbMap("Users/" + uid + "/UserData").get("Term_of_Ussage");
        assertEquals(pref("term_filename"), term.get("CurrentFileName"));
    }
}

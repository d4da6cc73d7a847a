/*
 * Drives the login activity, Home and one other screen under Robolectric to check how e-mail,
 * biometric and Facebook sign-in, e-mail confirmation, logout and session expiry end. Each test
 * first prepares state: accounts in Firebase Auth, stored biometric users, preferences or database
 * records. It then starts a screen, clicks its views and idles the main looper. Last, it checks
 * the next started activity, the last alert text, the current Firebase user and stored values. The
 * private helpers hold the setup and clicking steps that several tests share.
 */
package com.galvetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.policyTerms.PrivacyAndTerm;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.fragments.registerLogin.FacebookLoginFragment;
import com.galvetec.fragments.registerLogin.LoginFragment;
import com.galvetec.fragments.registerLogin.VerificationEmailFragment;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.models.policy.Data_Privacy_Policy;
import com.galvetec.models.policy.Term_of_Ussage;
import com.galvetec.models.userModel.UserData;
import com.galvetec.utils.PrefData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E-mail sign-in, biometric sign-in, Facebook sign-in, confirming the e-mail, logout. */
public class SignInTest extends AppTestBase {

    /**
     * Shared by account, storeBiometricUsers and the tests, so a stored biometric user's password
     * matches the account made for the same e-mail.
     */
    private static final String EMAIL = "host@example.com";
    private static final String PASSWORD = "secret12";

    // ---- helpers ----

    /** A signed-out, verified account, as a returning user has. */
    private static String account(String email) {
        // Signing out after verifiedUser means the test starts with no current user, so the screen
        // under test has to do the sign-in itself.
        String uid = verifiedUser(email, PASSWORD).getUid();
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    /**
     * Fills both fields and presses the done button, then idles before returning, since the tests
     * assert on the alert, started activity or current user right after.
     */
    private static void signIn(Activity activity, String email, String password) {
        type(activity, R.id.edt_emailid, email);
        type(activity, R.id.edt_password, password);
        activity.findViewById(R.id.doneLogin).performClick();
        idle();
    }

    /**
     * Tests check the class of this fragment to tell which step of the login activity is showing:
     * login, Facebook linking or e-mail verification.
     */
    private static Fragment current(BaseActivityLoginRegister activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.baseFragmentContainer);
    }

    /**
     * Makes the application's BiometricManager report, through Robolectric's shadow, that
     * authentication is possible.
     */
    private static void enableBiometrics() {
        BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ShadowBiometricManager shadow = Shadow.extract(manager);
        shadow.setCanAuthenticate(true);
    }

    /**
     * Saves one entry per e-mail, in the given order, each with PASSWORD and the link flag set;
     * the tests call it before startLogin, and biometricSignInChoosesAmongStoredUsers relies on
     * that order for list position 1.
     */
    private static void storeBiometricUsers(String... emails) {
        ArrayList<ModalUserAuthDetails> users = new ArrayList<>();
        for (String email : emails) {
            ModalUserAuthDetails user = new ModalUserAuthDetails();
            user.setEmailId(email);
            user.setPassword(PASSWORD);
            user.setLink(true);
            users.add(user);
        }
        PrefData.saveAuthUsers(users, RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first search of view and its descendants, returning the first ListView met or null
     * when there is none; for a popup whose content is a layout wrapping a ListView, the layout is
     * entered and that ListView returned.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- Sign in with e-mail/password (incl. forgotten password) ----

    @Test
    public void emailSignInOpensHome() {
        String uid = account(EMAIL);
        BaseActivityLoginRegister activity = startLogin("");
        signIn(activity, EMAIL, PASSWORD);

        // IsFromLogin marks a Home start coming from the login screen, and the deviceType value
        // read from the database shows the sign-in also wrote to the user's record.
        Intent home = nextOf(activity, Home.class);
        assertNotNull(home);
        assertTrue(home.getBooleanExtra("IsFromLogin", false));
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        assertEquals("Android", dbValue("Users/" + uid + "/UserData/deviceType"));
    }

    @Test
    public void signInRefusesWrongPasswordAndUnverifiedAccount() {
        account(EMAIL);
        // Created without verification, unlike account, so this user has the right password and
        // must still be refused.
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("new@example.com", PASSWORD));
        FirebaseAuth.getInstance().signOut();
        BaseActivityLoginRegister activity = startLogin("");

        signIn(activity, EMAIL, "wrong-password");
        // The text of Firebase Auth's wrong-password error, shown unchanged as the alert.
        assertEquals("The password is invalid or the user does not have a password.", lastAlert());

        signIn(activity, "new@example.com", PASSWORD);
        // The same aID1548 alert that confirmEmailThenHome expects while the address is still
        // unconfirmed.
        assertEquals(str(R.string.aID1548), lastAlert());
        assertNull(nextOf(activity, Home.class));
    }

    @Test
    public void forgotPasswordSendsResetMail() {
        account(EMAIL);
        BaseActivityLoginRegister activity = startLogin("");

        // Pressed while the e-mail field is still empty; the aID430 alert is read without an idle,
        // unlike the aID431 one after the second press.
        activity.findViewById(R.id.layout_forget_password).performClick();
        assertEquals(str(R.string.aID430), lastAlert());

        type(activity, R.id.edt_emailid, EMAIL);
        activity.findViewById(R.id.layout_forget_password).performClick();
        idle();
        assertEquals(str(R.string.aID431), lastAlert());
    }

    // ---- Biometric quick sign-in ----

    @Test
    public void biometricSignInWithOneStoredUser() {
        account(EMAIL);
        enableBiometrics();
        storeBiometricUsers(EMAIL);
        BaseActivityLoginRegister activity = startLogin("");
        // authenticateCurrentSessionSuccessfully needs a prompt already showing, and this test
        // never clicks imgBiometric, so the main looper is advanced one second for the screen to
        // open the prompt by itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertNotNull(nextOf(activity, Home.class));
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void biometricSignInChoosesAmongStoredUsers() {
        account(EMAIL);
        // Two verified, signed-out accounts, so either stored user can sign in with PASSWORD.
        account("second@example.com");
        enableBiometrics();
        storeBiometricUsers(EMAIL, "second@example.com");
        BaseActivityLoginRegister activity = startLogin("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        // With two stored users, the choice is offered in a dialog fragment tagged AuthDialog in
        // the current fragment's child manager.
        DialogFragment sheet = (DialogFragment) current(activity).getChildFragmentManager().findFragmentByTag("AuthDialog");
        RecyclerView list = sheet.getDialog().findViewById(R.id.rvAuthUsers);
        // RecyclerView creates view holders only during layout, so measure(0, 0) with unspecified
        // sizes and a 1000 by 1000 layout are run by hand; without them
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Position 1 is the second e-mail passed to storeBiometricUsers.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("second@example.com", ((TextView) second.findViewById(R.id.tvUserEmail)).getText().toString());
        second.findViewById(R.id.llParent).performClick();
        idle();

        assertNotNull(nextOf(activity, Home.class));
        assertEquals("second@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void biometricSignInWithoutStoredUserWarns() {
        // No account and no stored users; here the prompt is opened by clicking imgBiometric, and
        // a successful scan then yields only the aID1950 alert.
        enableBiometrics();
        BaseActivityLoginRegister activity = startLogin("");
        activity.findViewById(R.id.imgBiometric).performClick();
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(str(R.string.aID1950), lastAlert());
    }

    // ---- Sign in with Facebook / link Facebook to an e-mail account ----

    private static void facebookLogin(Activity activity, String facebookEmail) {
        // The Facebook e-mail and display name are set as system properties before the click. The
        // tests expect the outcome to turn on the e-mail: an existing account leads to linking, an
        // unknown one to the aID432 alert and an empty one to an error.
        System.setProperty("galvetec.facebook.email", facebookEmail);
        System.setProperty("galvetec.facebook.name", "Fabian Book");
        activity.findViewById(R.id.facebookLayout).performClick();
        idle();
        idle();
    }

    @Test
    public void facebookLoginLinksExistingEmailAccount() {
        String uid = account(EMAIL);
        BaseActivityLoginRegister activity = startLogin("");
        facebookLogin(activity, EMAIL);

        // An e-mail that already has an account is not signed in at once: the linking fragment
        // opens with that e-mail filled in and asks for the account's password.
        assertTrue(current(activity) instanceof FacebookLoginFragment);
        assertEquals(EMAIL, ((EditText) activity.findViewById(R.id.edt_email_id)).getText().toString());
        type(activity, R.id.edt_password, PASSWORD);
        activity.findViewById(R.id.tv_proceed).performClick();
        idle();

        assertNotNull(nextOf(activity, Home.class));
        // The link is recorded in the user's database record as the string "true", next to the
        // Facebook name.
        assertEquals("true", dbValue("Users/" + uid + "/UserData/LinkedWithFacebook"));
        assertEquals("Fabian Book", dbValue("Users/" + uid + "/UserData/FBName"));

        // Later, Facebook alone signs in to the linked account.
        FirebaseAuth.getInstance().signOut();
        BaseActivityLoginRegister again = startLogin("");
        facebookLogin(again, EMAIL);
        assertNotNull(nextOf(again, Home.class));
        // The uid of the original e-mail account, so the second Facebook sign-in made no new user.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }

    @Test
    public void facebookLoginWithoutAccountOffersRegistration() {
        BaseActivityLoginRegister activity = startLogin("");
        facebookLogin(activity, "unknown@example.com");

        assertEquals(str(R.string.aID432), lastAlert());
        // Nothing stays signed in when the Facebook e-mail has no account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void facebookLoginWithoutEmailShowsTheError() {
        BaseActivityLoginRegister activity = startLogin("");
        facebookLogin(activity, "");
        // An empty Facebook e-mail reaches Firebase Auth, and its malformed-address error is shown
        // as it comes.
        assertEquals("The email address is badly formatted.", lastAlert());
    }

    // ---- Confirm e-mail address ----

    @Test
    public void confirmEmailThenHome() {
        // Firebase Auth signs a newly created user in, so this user is current but unverified,
        // which together with startLogin("false") puts the verification fragment in front.
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, PASSWORD));
        // Set before the screen starts, and its value shows up in the greeting text checked below.
        PrefData.setStringPrefs(RuntimeEnvironment.getApplication(), "first_name", "Anna");
        BaseActivityLoginRegister activity = startLogin("false");
        assertTrue(current(activity) instanceof VerificationEmailFragment);
        assertTrue(((TextView) activity.findViewById(R.id.tv_welcome_text)).getText().toString().contains(" Anna\n"));

        activity.findViewById(R.id.clickHere).performClick();
        idle();
        // Checking before the address is confirmed gives the same aID1548 alert as an unverified
        // sign-in and does not start Home.
        assertEquals(str(R.string.aID1548), lastAlert());
        assertNull(nextOf(activity, Home.class));

        activity.findViewById(R.id.tv_resend_link).performClick();
        idle();
        activity.findViewById(R.id.clickHere).performClick();
        idle();
        assertNotNull(nextOf(activity, Home.class));
    }

    @Test
    public void verificationBackToLoginSignsOut() {
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, PASSWORD));
        BaseActivityLoginRegister activity = startLogin("false");

        activity.findViewById(R.id.layout_back_login).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.aID404), shadowOf(dialog).getMessage().toString());
        // As in logoutFromHomeUserMenu, the negative button of the aID404 dialog is the one that
        // goes on; afterwards the user is signed out and the login fragment replaces the
        // verification one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(current(activity) instanceof LoginFragment);
    }

    // ---- Log out / automatic session expiry ----

    @Test
    public void logoutFromHomeUserMenu() {
        // Not signed out here, unlike account, so Home starts with a current user.
        String uid = verifiedUser(EMAIL, PASSWORD).getUid();
        // A full UserData record is awaited into the database before Home starts; the constructor
        // is positional.
        await(FirebaseDatabase.getInstance().getReference("Users/" + uid + "/UserData").setValue(new UserData(
                "Anna Host", "Host", "Anna", "", EMAIL,
                new Data_Privacy_Policy("01-01-2024 10:00:00", "p.txt", "true", ""),
                new Term_of_Ussage("01-01-2024 10:00:00", "t.txt", "true", ""),
                "", "", "", "", "", "", "", "", "English", "en", "2", "EUR", ",", "m2", "3", "1", "1", "1", "", "Android")));
        // privacy_url must survive logout while first_name must be cleared, as the last two
        // assertions check.
        PrefData.setStringPrefs(RuntimeEnvironment.getApplication(), "privacy_url", "http://policies.backend.example/p.txt");
        PrefData.setStringPrefs(RuntimeEnvironment.getApplication(), "first_name", "Anna");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class);
        // The same extra that Splash puts on its Home intent, as StartTest.verifiedUserGoesHome
        // checks.
        intent.putExtra("fromspalsh", "FromSplash");
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        home.findViewById(R.id.user_dash_img).performClick();
        idle();
        // The user menu opens as a popup window, and its ListView is found by searching the
        // popup's content view.
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Logout is expected as the last item, so its position is the count minus one; with five
        // items it is position 4.
        int logout = items.getCount() - 1;
        assertEquals(str(R.string.menu_logout), ((MenuItem) items.getItemAtPosition(logout)).getTitle().toString());
        // Clicked by position with no item view, so the list's item click listener runs directly.
        items.performItemClick(null, logout, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.aID404), shadowOf(dialog).getMessage().toString());
        // The negative button of the aID404 dialog confirms logout, as in
        // verificationBackToLoginSignsOut.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotNull(nextOf(home, BaseActivityLoginRegister.class));
        assertTrue(home.isFinishing());
        assertEquals("http://policies.backend.example/p.txt", PrefData.getStringPrefs(home, "privacy_url", ""));
        // Read with a default of "", so this passes whether logout emptied first_name or removed
        // it.
        assertEquals("", PrefData.getStringPrefs(home, "first_name", ""));
    }

    @Test
    public void sessionExpiresAfterTwelveHoursAway() {
        verifiedUser(EMAIL, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAndTerm.class);
        intent.putExtra("screen", "legal_notice");
        // Built through its controller so that pause and resume can be called.
        ActivityController<PrivacyAndTerm> controller = Robolectric.buildActivity(PrivacyAndTerm.class, intent).setup();
        PrivacyAndTerm activity = controller.get();

        // Back after 11 hours: still signed in.
        controller.pause();
        // Set after pause and before resume, so resume sees the test's value whatever pause
        // stores; 11 × 3,600,000 ms = 39,600,000 ms ago, inside twelve hours.
        PrefData.setStringPrefs(activity, "app_exit_time", "" + (System.currentTimeMillis() - 11 * 3600_000L));
        controller.resume();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextOf(activity, BaseActivityLoginRegister.class));

        // Back after 13 hours: signed out and sent to login.
        controller.pause();
        // 13 × 3,600,000 ms = 46,800,000 ms ago, past twelve hours, so resume is expected to sign
        // out, start the login activity and finish this one.
        PrefData.setStringPrefs(activity, "app_exit_time", "" + (System.currentTimeMillis() - 13 * 3600_000L));
        controller.resume();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotNull(nextOf(activity, BaseActivityLoginRegister.class));
        assertTrue(activity.isFinishing());
    }
}

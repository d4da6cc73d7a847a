/*
 * Sets up language and currency preferences from the device locale, starts a background fetch of
 * the privacy and terms file data, then routes the user after a 2-second delay. With no
 * connection, a dialog sends the user to the device home screen instead. A signed-in user is
 * reloaded from Firebase and goes to Home only when the email is verified and the stored exit time
 * is under 12 hours old. Every other case goes through startBaseActivity, which clears the
 * preferences apart from a kept set and then opens the login/register screen.
 */
package com.galvetec.activities.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.galvetec.R;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.services.retrofit.ApiService;
import com.galvetec.services.retrofit.RetrofitClient;
import com.galvetec.utils.ApiConstants;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.LocaleHelper;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends AppCompatActivity {

    /*todo splash time out*/
    private static int SPLASH_TIME_OUT = 2000;

    /*todo override oncreate method*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The policy request starts first and runs in the background. Its result lands in
        // preferences whenever it arrives, independent of the routing below.
        getJsonFormat();

        // Empty strings are the fallback when the locale cannot be read, and the checks below
        // treat empty as "no device value".
        String mobileLanguageCodeDevice = ""; // current language
        String mobileLanguageNameDevice = "";
        try {
            mobileLanguageCodeDevice = java.util.Locale.getDefault().getLanguage();
            mobileLanguageNameDevice = java.util.Locale.getDefault().getDisplayLanguage();
        } catch (Exception ignored) {

        }

        String mobileCurrencyDevice = "";
        try {
            // Currency.getInstance throws IllegalArgumentException for a locale with no supported
            // country currency, such as a language-only locale. The currency then stays empty and
            // no default is stored.
            mobileCurrencyDevice = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (Exception ignored) {

        }

        String appLangName = PrefData.getStringPrefs(this, "app_language_setting", "");
        // The device language name is stored only when no setting exists yet, so a language saved
        // earlier is never overwritten here.
        if (appLangName.equals("") && mobileLanguageNameDevice != null && !mobileLanguageNameDevice.equals("")) {
            PrefData.setStringPrefs(this, "app_language_setting", mobileLanguageNameDevice);
        }

        String appLangCode = PrefData.getStringPrefs(this, "app_language_code", "");
        // Precedence is: a saved code wins; otherwise the device code is saved as both the app
        // code and mobile_lang_dev; otherwise "en". For example, a saved "" with device "fr"
        // stores and applies "fr".
        if (appLangCode != null && !appLangCode.equals("")) {
            LocaleHelper.setLocale(this, appLangCode);
        } else {

            if (mobileLanguageCodeDevice != null && !mobileLanguageCodeDevice.equals("")) {
                PrefData.setStringPrefs(this, "mobile_lang_dev", mobileLanguageCodeDevice);
                PrefData.setStringPrefs(this, "app_language_code", mobileLanguageCodeDevice);
                LocaleHelper.setLocale(this, mobileLanguageCodeDevice);
            } else {
                PrefData.setStringPrefs(this, "app_language_code", "en");
                LocaleHelper.setLocale(this, "en");
            }
        }

        String appCurrency = PrefData.getStringPrefs(this, "app_currency", "");
        // The device currency code fills the setting only while it is still empty. For example, an
        // fr_FR device with no saved currency stores "EUR".
        if (appCurrency.equals("") && mobileCurrencyDevice != null && !mobileCurrencyDevice.equals("")) {
            PrefData.setStringPrefs(this, "app_currency", mobileCurrencyDevice);
        }

        /*todo check Internet Connection if Valid continue after delay else show alert dialog */
        if (ConnectivityReceiver.isConnected()) {
            // The Handler is bound to the main looper because onCreate runs there, and it fires
            // after SPLASH_TIME_OUT (2000 ms). Routing then depends on whether Firebase still
            // holds a signed-in user.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    /*todo check firebase auth current instance user detail is null*/
                    if (FireBaseInstance.getAuth().getCurrentUser() != null) {
                        checkStatusEmailVerification();
                    } else {
                        /*todo start Base Activity*/
                        startBaseActivity("");
                    }
                }
            }, SPLASH_TIME_OUT);
        } else {
            // Without a connection nothing is scheduled, so no routing happens. The dialog's OK
            // leaves for the device home screen.
            showDialog(this, getString(R.string.aID1547));
        }
    }

    /*todo get the current privacy policy and terms file names and urls*/
    private void getJsonFormat() {
        // Fetches a JSON object from the policies base URL and copies its privacy and terms
        // filename and URL entries into preferences under the same keys. A failed request does
        // nothing and keeps whatever values are already stored.
        RetrofitClient.getClient(ApiConstants.BASE_URL_POLICIES).create(ApiService.class).GetPolicyFile().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or non-JSON text throws into the catch below. Keys are copied
                    // one at a time, so if one is missing the earlier keys stay written and the
                    // later ones are skipped.
                    JSONObject policy = new JSONObject(response.body().string());
                    for (String key : new String[]{PrefData.KEY_PRIVACY_FILENAME, PrefData.KEY_PRIVACY_URL, PrefData.KEY_TERM_FILENAME, PrefData.KEY_TERM_URL}) {
                        PrefData.setStringPrefs(Splash.this, key, policy.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void openUpiGooglPay() {
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", "your-merchant-vpa@xxx")
                .appendQueryParameter("pn", "your-merchant-name")
                .appendQueryParameter("mc", "your-merchant-code")
                .appendQueryParameter("tr", "your-transaction-ref-id")
                .appendQueryParameter("tn", "Pay for mFunn")
                .appendQueryParameter("am", "10")
                .appendQueryParameter("cu", "INR")
                .appendQueryParameter("url", "your-transaction-url")
                .build();


        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);

        upiPayIntent.setPackage("com.google.android.apps.nbu.paisa.user"); //Only Google pay Application

        startActivityForResult(upiPayIntent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("", "");
    }


    /*todo show dialog*/

    public void showDialog(Context context, String msg) {
        // The OK button dismisses the alert, opens the device home screen with a new-task home
        // intent and finishes this activity, so the splash does not stay in the back stack.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }
        });
        alertDialog.show();
    }

    /*todo check Status Email Verification*/
    private void checkStatusEmailVerification() {
        /*todo verify user email*/
        FireBaseInstance.getAuth().getCurrentUser().reload().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The user is re-read after the reload so isEmailVerified reflects a verification
                // done outside the app; a failed reload or a user gone after the reload goes to
                // the login flow.
                FirebaseUser firebaseUser = FireBaseInstance.getAuth().getCurrentUser();
                if (firebaseUser != null) {
                    // An unverified email passes "false" as IsVerifyEmail to the login screen;
                    // every other route to login passes an empty string. A verified user still
                    // goes to login when checkAppExitTime reports 12 or more hours, and that path
                    // signs out first so the next launch finds no current user.
                    if (firebaseUser.isEmailVerified()) {
                        /*todo check App Exit Time*/
                        boolean isTime = checkAppExitTime();
                        if (isTime) {
                            /*todo if time >= 12 hr open Base Login Activity*/
                            FireBaseInstance.getAuth().signOut();
                            startBaseActivity("");
                        } else {
                            // Home receives the extra "fromspalsh" = "FromSplash". The transition
                            // animation is set right after startActivity and finish, which is
                            // where overridePendingTransition must be called to take effect.
                            Intent intent = new Intent(Splash.this, Home.class);
                            intent.putExtra("fromspalsh", "FromSplash");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                    } else {
                        /*todo start Base Activity*/
                        startBaseActivity("false");
                    }
                } else {
                    startBaseActivity("");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed reload sends the user to login with an empty flag, without signing out.
                startBaseActivity("");
            }
        });
    }

    /*todo check App Exit Time*/
    private boolean checkAppExitTime() {
        // Returns true only when a non-empty app_exit_time is stored and at least 12 hours lie
        // between it and now. With no stored time it returns false, so the user stays signed in.
        // For example, a difference of 12 hours gives true and 11 gives false.
        boolean isHrDiff = false;
        /*todo check App Exit Time >= 12 hr then go to login screen*/
        String appExitTime = PrefData.getStringPrefs(this, "app_exit_time", "");
        if (appExitTime != null && !appExitTime.equals("")) {
            Date currentDateObj = Utils.getCurrentDateObj();
            // The stored value is epoch milliseconds as text. A non-numeric value makes
            // Long.parseLong throw NumberFormatException out of this method.
            long appExitTimePerfLong = Long.parseLong(appExitTime);
            Date appExitDateObj = Utils.getDateFromMillisObj(appExitTimePerfLong);
            /*todo calculate hours difference*/
            long diffHours = Utils.differenceinHours(appExitDateObj, currentDateObj);
            /*todo if difference hrs >= 12 open form login page*/
            if (diffHours >= 12) {
                isHrDiff = true;
            } else {
                isHrDiff = false;
            }
        }
        return isHrDiff;
    }


    /*todo start Base Activity*/
    private void startBaseActivity(String isVerifyEmail) {

        /*todo get some settings from perf before clearing perf*/
        String appLangName = PrefData.getStringPrefs(this, "app_language_setting", "");
        // Copies the preferences meant to survive, clears the store, then writes them back before
        // opening the login/register screen. Keys that are not read and rewritten here, such as
        // app_exit_time and mobile_lang_dev, are not restored.
        String appCurrency = PrefData.getStringPrefs(this, "app_currency", "");
        String appMeasure = PrefData.getStringPrefs(this, "app_measure", "");
        String appLangCode = PrefData.getStringPrefs(this, "app_language_code", "");
        String privacyFilename = PrefData.getStringPrefs(this, "privacy_filename", "");
        String privacyUrl = PrefData.getStringPrefs(this, "privacy_url", "");
        String termFilename = PrefData.getStringPrefs(this, "term_filename", "");
        String termUrl = PrefData.getStringPrefs(this, "term_url", "");
        String previousVersion = PrefData.getStringPrefs(this, "previous_version", "");
        String firstName = PrefData.getStringPrefs(this, "first_name", "");

        /*todo keep authorised biometric users before clearing perf*/
        ArrayList<ModalUserAuthDetails> authorisedUserListBio = PrefData.getAuthUsers(this);

        /*todo help screens opened to pref*/
        /*todo because it is saved on restart remain*/
        PrefData.setValuesHelpScreenOpened(this);
        // The order is required. The values and the biometric user list must be read before the
        // clear, and the help-screen flags are saved into PrefData before it and applied after it;
        // otherwise they would be erased with everything else.
        PrefData.clearWholePreference(this);
        /*todo because it is saved on restart remain*/
        PrefData.applyValuyesHelpScreen(this);
        /*todo set again values perf before page show*/
        PrefData.setStringPrefs(this, "app_language_setting", appLangName);
        PrefData.setStringPrefs(this, "app_currency", appCurrency);
        PrefData.setStringPrefs(this, "app_measure", appMeasure);
        PrefData.setStringPrefs(this, "app_language_code", appLangCode);
        PrefData.setStringPrefs(this, "privacy_filename", privacyFilename);
        PrefData.setStringPrefs(this, "privacy_url", privacyUrl);
        PrefData.setStringPrefs(this, "term_filename", termFilename);
        PrefData.setStringPrefs(this, "term_url", termUrl);
        PrefData.setStringPrefs(this, "previous_version", previousVersion);
        PrefData.setStringPrefs(this, "first_name", firstName);
        // Writes back the biometric user list captured before the clear, so previously authorised
        // users survive a sign-out.
        PrefData.saveAuthUsers(authorisedUserListBio, this);

        Intent intent = new Intent(this, BaseActivityLoginRegister.class);
        // The flag is passed as a string rather than a boolean: "false" marks an unverified email
        // and "" any other reason.
        intent.putExtra("IsVerifyEmail", isVerifyEmail);
        startActivity(intent);
        finish();

    }

}

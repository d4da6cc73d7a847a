/*
 * Shows and edits the signed-in user's app preferences (language, currency, decimal divider,
 * measurement and date format) and keeps them in step between local PrefData values and the user's
 * UserData node in Firebase Realtime Database. onCreate loads the cached values, binds the views
 * and attaches a live listener on UserData. Non-empty server fields in that listener overwrite the
 * cache and the pickers. Tapping a picker fills the shared arrayList from a resource array,
 * records picker_type and opens CustomSpinner, and setOnClickItem later reads the chosen index
 * against that same list and type. Currency, divider, measurement and date choices are written
 * back together from the picker texts. A language change saves the whole UserData object and
 * restarts the app at Home, and onDestroy detaches the listener.
 */
package com.galvetec.activities.settings.activityAppSettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.menuHome.UserDetails;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.models.userModel.UserData;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.LocaleHelper;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.spinner.CustomSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ActivityAppSettings extends AppCompatActivity implements ItemClickSpinner {

    /**
     * Names the picker that is open: "language", "currency", "measure", "currencydivider" or
     * "dateformat". Each picker's click handler sets it before opening the spinner, and
     * setOnClickItem switches on it to decide what the chosen index means.
     */
    String picker_type = "";
    /**
     * Text of the last chosen spinner entry; UpdateDetails also copies it into userData.Language.
     */
    String wheelItem = "";
    /**
     * Comes either from the server's LanguageCode field or from arrayListLanguageCode at the
     * chosen position.
     */
    String languageCode = "";
    /**
     * Current setting values, first read from PrefData in onCreate and then replaced by non-empty
     * server values; each is passed to the spinner as the entry already selected.
     */
    String appCurrency = "";
    String appMeasure = "";
    String appDateformat = "";
    String appDecimalDivider = "";
    String appLanguage = "";
    /**
     * One list shared by every picker, cleared and refilled on each open, so a position handed to
     * setOnClickItem is only meaningful for the picker opened last.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> arrayListdecimaldivider = new ArrayList<>();
    /**
     * Parallel to arrayList while the language picker is open: the same position holds the code
     * for the displayed name, so the two resource arrays must have the same length and order.
     */
    ArrayList<String> arrayListLanguageCode = new ArrayList<>();
    LinearLayout mlayout_back_press, mlayout_letter_change_confirmation, mlayout_letter_cancelation, mHelpLay,
            mlayout_letter_confirmation, mlayout_user_details, mlayout_change_password;
    TextViewFont mpicker_language, mpicker_currency, mpicker_currencydivider, mpicker_measure, pickerDateFormat, tvDateFormatCaption;
    private CustomSpinner mCustomDialogSpinner;
    private FirebaseAuth mAuth = FireBaseInstance.getAuth();
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * The user's root reference, built in getUserUid; readers and writers append the "UserData"
     * child themselves.
     */
    private DatabaseReference databaseReference;
    /**
     * Kept so onDestroy can detach the same live listener that getDetailsofUser attached.
     */
    private ValueEventListener userDataListener;
    String displayLanguage = "";
    String mUid = "";
    private FirebaseUser user;
    /**
     * Last UserData read from the server; UpdateDetails writes this whole object back.
     */
    UserData userData;
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(ActivityAppSettings.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.appSetting.name(), this);
        saveHelpFileStatus = new SaveHelpFileStatus(ActivityAppSettings.this);

        // Setup runs only when connected; otherwise no views are bound or listeners attached, and
        // only a dialog with a resource string is shown.
        if (ConnectivityReceiver.isConnected()) {
            // If locale refresh or reference lookup throws, the trace is printed and setup still
            // continues.
            try {
                Utils.refreshLocaleForLanguage(this);
                getUserUid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCustomDialogSpinner = new CustomSpinner(this);
            // Cached values default to an empty string, which setDefaultValues treats as "keep the
            // layout's text" for every field but the divider.
            appCurrency = PrefData.getStringPrefs(this, "app_currency", "");
            appMeasure = PrefData.getStringPrefs(this, "app_measure", "");
            appDateformat = PrefData.getStringPrefs(this, "app_date_format", "");
            appLanguage = PrefData.getStringPrefs(this, "app_language_setting", "");
            appDecimalDivider = PrefData.getStringPrefs(this, "currency_decimaldivider", "");

            // Views must be bound before checkUserDetails, because the listener's callback writes
            // straight into the picker views.
            setWidgets();
            checkUserDetails();
            tvDateFormatCaption.setText(getString(R.string.aID1968)+ ":");
            // Open the help screen automatically the first time this screen is shown
            if (!singleton.getModalHelpFiles().appsetting.equals("1")) {
                // The status is recorded locally and through SaveHelpFileStatus before the click,
                // so the help screen opens only on the first visit.
                saveHelpFileStatus.updateSaveStatus(HelpFiles.appsetting.name());
                singleton.getModalHelpFiles().appsetting = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                // Runs the help handler attached in setToolbar, which is why setWidgets has to
                // come first.
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }

    }

    private void checkUserDetails() {
        getDetailsofUser();
    }

    private void getDetailsofUser() {
        // Hidden again inside both callbacks, whether the read succeeds or is cancelled.
        Utils.showProgressDialog(this);
        // addValueEventListener stays attached, so this callback fires once with the current data
        // and again on every later change to UserData, including this screen's own writes.
        // Assigning the listener inside the call keeps a handle for onDestroy.
        databaseReference.child("UserData").addValueEventListener(userDataListener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Utils.hideProgressDialog();
                // Firebase returns null here when the UserData node does not exist yet.
                userData = snapshot.getValue(UserData.class);
                if (userData != null) {
                    // Each server field replaces the cached value and preference only when it is
                    // non-empty, so an empty field on the server leaves the local value in place.
                    if (!userData.AppCurrency.equals("")) {
                        appCurrency = userData.AppCurrency;
                        PrefData.setStringPrefs(ActivityAppSettings.this, "app_currency", appCurrency);
                    }
                    if (!userData.Measurement.equals("")) {
                        appMeasure = userData.Measurement;
                        PrefData.setStringPrefs(ActivityAppSettings.this, "app_measure", appMeasure);
                    }
                    if (!userData.DateFormat.equals("")) {
                        appDateformat = userData.DateFormat;
                        PrefData.setStringPrefs(ActivityAppSettings.this, "app_date_format", appDateformat);
                    }
                    if (!userData.Language.equals("")) {
                        appLanguage = userData.Language;
                        PrefData.setStringPrefs(ActivityAppSettings.this, "app_language_setting", appLanguage);
                    }
                    if (!userData.DecimalDivider.equals("")) {
                        appDecimalDivider = userData.DecimalDivider;
                        PrefData.setStringPrefs(ActivityAppSettings.this, "currency_decimaldivider", appDecimalDivider);
                    }
                    if (!userData.LanguageCode.equals("")) {
                        languageCode = userData.LanguageCode;
                        PrefData.setStringPrefs(ActivityAppSettings.this, "app_language_code", languageCode);
                    }
                    // Pickers are refreshed once, after all fields have been merged.
                    setDefaultValues();
                    // When the server has neither a currency nor a divider, the current picker
                    // texts are pushed up so the node gains those fields.
                    if (userData.AppCurrency.equals("") && userData.DecimalDivider.equals("")) {
                        updateCurrency();
                    }
                } else {
                    // No UserData node: the pickers show the cached values, and updateCurrency
                    // writes them as the first server copy.
                    setDefaultValues();
                    updateCurrency();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancellation the pickers keep the cached values read in onCreate.
                Utils.hideProgressDialog();
            }
        });

    }

    /**
     * Binding comes first because setToolbar and setListeners attach handlers to the fields
     * assigned here.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        setToolbar();
        mlayout_letter_change_confirmation = findViewById(R.id.layout_letter_change_confirmation);
        mlayout_letter_cancelation = findViewById(R.id.layout_letter_cancelation);
        mlayout_letter_confirmation = findViewById(R.id.layout_letter_confirmation);
        mlayout_user_details = findViewById(R.id.layout_user_details);
        mlayout_change_password = findViewById(R.id.layout_change_password);

        mpicker_language = findViewById(R.id.picker_language);
        mpicker_currency = findViewById(R.id.picker_currency);
        mpicker_measure = findViewById(R.id.picker_measure);
        pickerDateFormat = findViewById(R.id.pickerDateFormat);
        mpicker_currencydivider = findViewById(R.id.picker_currencydivider);
        tvDateFormatCaption = findViewById(R.id.tvDateFormatCaption);

        setListeners();
    }

    private void setDefaultValues() {

        // The divider is set even when empty, which clears the field; the other pickers keep their
        // layout text when their value is empty.
        mpicker_currencydivider.setText(appDecimalDivider);

        if (!appCurrency.equals(""))
            mpicker_currency.setText(appCurrency);
        if (!appDateformat.equals(""))
            pickerDateFormat.setText(appDateformat);
        if (!appMeasure.equals(""))
            mpicker_measure.setText(appMeasure);
        if (!appLanguage.equals(""))
            mpicker_language.setText(appLanguage);

    }

    private void setToolbar() {
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentHelp = new Intent(ActivityAppSettings.this, Help.class);;
                // The "screenType" extra tells Help which screen it was opened from.
                intentHelp.putExtra("screenType", "appSettings");
                startActivity(intentHelp);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

    }

    private void setListeners() {
        mpicker_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the spinner opens, because setOnClickItem reads it to
                // interpret the chosen position.
                picker_type = "language";

                if (arrayList != null && arrayList.size() > 0) {
                    arrayList.clear();
                }
                if (arrayListLanguageCode != null && arrayListLanguageCode.size() > 0) {
                    arrayListLanguageCode.clear();
                }

                // Both language lists are refilled together and left unsorted so that positions
                // still line up between names and codes.
                Collections.addAll(arrayListLanguageCode, getResources().getStringArray(R.array.aID1551));
                Collections.addAll(arrayList, getResources().getStringArray(R.array.aID1550));

                showPickerDialog(arrayList, getString(R.string.aID272), appLanguage);
            }
        });

        mpicker_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker_type = "currency";

                if (arrayList != null && arrayList.size() > 0) {
                    arrayList.clear();
                }

                Collections.addAll(arrayList, getResources().getStringArray(R.array.aID1553));

                // Sorted before display, so the position returned later refers to the sorted
                // order; for example "usd", "EUR", "chf" becomes "chf", "EUR", "usd".
                CurrencySort(arrayList);

                showPickerDialog(arrayList, getString(R.string.aID1303), appCurrency);
            }
        });

        mpicker_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker_type = "measure";

                if (arrayList != null && arrayList.size() > 0) {
                    arrayList.clear();
                }
                Collections.addAll(arrayList, getResources().getStringArray(R.array.aID1555));

                showPickerDialog(arrayList, getString(R.string.aID1532), appMeasure);
            }
        });

        mpicker_currencydivider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker_type = "currencydivider";

                if (arrayList != null && arrayList.size() > 0) {
                    arrayList.clear();
                }

                Collections.addAll(arrayList, getResources().getStringArray(R.array.aID1623));

                showPickerDialog(arrayList, getString(R.string.aID1620), appDecimalDivider);
            }
        });

        pickerDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker_type = "dateformat";

                if (arrayList != null && arrayList.size() > 0) {
                    arrayList.clear();
                }

                Collections.addAll(arrayList, getResources().getStringArray(R.array.aID1969));

                showPickerDialog(arrayList, getString(R.string.aID1968), appDateformat)
                ;
            }
        });

        mlayout_letter_change_confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both letter rows open the same screen and differ only in the "toolbarTitle"
                // extra passed.
                startActivityIndividualizeLetter(getResources().getString(R.string.aID735));
            }
        });
        mlayout_letter_cancelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityIndividualizeLetter(getResources().getString(R.string.aID736));
            }
        });
        mlayout_letter_confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the individualisation screen with no extras.
                Intent intIndiv = new Intent(ActivityAppSettings.this, ActivityIndividualisation.class);

                startActivity(intIndiv);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        mlayout_user_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityUserDetails();
            }
        });

        mlayout_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityChangePassword();
            }
        });
    }

    /**
     * Sorts the given list in place by compareToIgnoreCase; Collections.sort is stable, so entries
     * equal apart from case keep their resource order.
     */
    private void CurrencySort(ArrayList<String> currencies) {
        Collections.sort(currencies, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
    }

    private void startActivityChangePassword() {
        startActivity(new Intent(this, ActivityChangePassword.class));
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityUserDetails() {
        startActivity(new Intent(this, UserDetails.class));
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityIndividualizeLetter(String toolBarTitle) {

        Intent intentLetter = new Intent(this, ActivityIndividualizeLetter.class);
        intentLetter.putExtra("toolbarTitle", toolBarTitle);
        startActivity(intentLetter);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

    }

    /**
     * This activity is passed as the ItemClickSpinner whose setOnClickItem handles the choice, and
     * selectedString marks the current value.
     */
    private void showPickerDialog(ArrayList<String> pickerArrayList, String pickerTitle, String selectedString) {
        mCustomDialogSpinner.getCustomSpinner(picker_type, pickerArrayList, pickerTitle, this, selectedString);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when entering screens.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onDestroy() {
        // Detaches the live UserData listener so its callbacks stop writing into this activity's
        // views once it is destroyed.
        if (databaseReference != null && userDataListener != null) {
            databaseReference.child("UserData").removeEventListener(userDataListener);
        }
        super.onDestroy();
    }

    @Override
    public void setOnClickItem(int position) {

        if (mCustomDialogSpinner != null) {
            mCustomDialogSpinner.dismissDialog();
        }

        // The position indexes arrayList as it was last filled by the picker named in picker_type.
        wheelItem = arrayList.get(position);

        switch (picker_type) {
            case "language":
                // Choosing the language already in use only closes the dialog; nothing is saved
                // and the app is not restarted.
                if (!(appLanguage.equals(wheelItem))) {

                    mpicker_language.setText(wheelItem);

                    // The code is taken from the parallel list at the same position as the chosen
                    // name.
                    languageCode = arrayListLanguageCode.get(position);

                    PrefData.setStringPrefs(this, "app_language_setting", wheelItem);
                    PrefData.setStringPrefs(this, "app_language_code", languageCode);

                    // Saves to the server and restarts at Home only after the write succeeds; the
                    // preferences above are already updated either way.
                    UpdateDetails();
                }
                break;
            case "currency":
                // The field is set before updateCurrency because that method reads all four picker
                // texts and sends them together, not only the one that changed.
                mpicker_currency.setText(wheelItem);

                PrefData.setStringPrefs(this, "app_currency", wheelItem);

                // The currency is also stored under "currencycode" with the same value.
                PrefData.setStringPrefs(this, "currencycode", wheelItem);

                Log.e("gggg", PrefData.setStringPrefs(this, "app_currency", wheelItem) + " " + PrefData.setStringPrefs(this, "currencycode", wheelItem));

                // The field is read back from PrefData, so it matches what was just stored.
                appCurrency = PrefData.getStringPrefs(this, "app_currency", "");

                updateCurrency();

                break;

            case "measure":
                mpicker_measure.setText(wheelItem);

                PrefData.setStringPrefs(this, "app_measure", wheelItem);

                appMeasure = PrefData.getStringPrefs(this, "app_measure", "");
                // Like the currency case, this pushes the current text of all four pickers.
                updateCurrency();

                break;

            case "currencydivider":
                mpicker_currencydivider.setText(wheelItem);

                PrefData.setStringPrefs(this, "currency_decimaldivider", wheelItem);

                appDecimalDivider = PrefData.getStringPrefs(this, "currency_decimaldivider", "");
                updateCurrency();

                break;

            case "dateformat":
                pickerDateFormat.setText(wheelItem);

                PrefData.setStringPrefs(this, "app_date_format", wheelItem);

                appDateformat = PrefData.getStringPrefs(this, "app_date_format", "");
                updateCurrency();

                break;
        }
    }

    /**
     * Applies the new locale, then clears any activities above an existing Home and starts it in a
     * new task, and finishes this screen so the app rebuilds from Home.
     */
    private void ChangeAppLanguage(String languageCode) {
        LocaleHelper.setLocale(this, languageCode);
        Intent intent = new Intent(this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * mUid stays at its previous value when no user is signed in; the reference is built from
     * whatever mUid holds, and stays null if mAuthFirebase is null.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser currentUser = mAuthFirebase.getCurrentUser();
            if (currentUser != null) {
                mUid = currentUser.getUid();
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    private void getUserDetails() {
        Utils.showProgressDialog(this);
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid).child("UserData");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                userData = snapshot.getValue(UserData.class);
                userData.LanguageCode = languageCode;
                userData.Language = wheelItem;
                UpdateDetails();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Utils.hideProgressDialog();
            }
        });

    }

    /**
     * setValue replaces the whole UserData node with this object, so every field it carries is
     * written, not only the language ones. The write also triggers the live listener in
     * getDetailsofUser.
     */
    private void UpdateDetails() {
        userData.LanguageCode = languageCode;
        userData.Language = wheelItem;

        if (databaseReference != null) {
            databaseReference.child("UserData").setValue(userData).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Utils.hideProgressDialog();
                    // Only a successful write switches the language; a failure just hides the
                    // progress dialog.
                    if (task.isSuccessful()) {
                        ChangeAppLanguage(languageCode);
                    }
                }
            });
        }
    }

    private void updateLocaton(String picCity, String location) throws Exception {
        if (TextUtils.isEmpty(mUid)) {
            mUid = mAuth.getUid();
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("City", languageCode);
        result.put("Language", wheelItem);
        databaseReference.child(mUid).child("UserData").updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    if (task.isSuccessful()) {
                        Toast.makeText(ActivityAppSettings.this, "Eworking", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(ActivityAppSettings.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * updateChildren changes only these four keys and leaves Language, LanguageCode and the other
     * fields of UserData untouched.
     */
    private void updateCurrency() {
        HashMap<String, Object> result = new HashMap<>();
        // Values are read from the picker views rather than from the fields, so whatever text a
        // picker currently shows is what gets stored.
        result.put("AppCurrency", mpicker_currency.getText().toString());
        result.put("DecimalDivider", mpicker_currencydivider.getText().toString());
        result.put("Measurement", mpicker_measure.getText().toString());
        result.put("DateFormat", pickerDateFormat.getText().toString());
        databaseReference.child("UserData").updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // On completion, successful or not, both the progress dialog and the update dialog
                // are hidden; the failure listener below hides only the progress dialog.
                Utils.hideProgressDialog();
                Utils.hideDialogUpdate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        });
    }

}

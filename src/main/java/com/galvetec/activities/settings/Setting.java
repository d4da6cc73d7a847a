/*
 * Runs the settings hub screen. onCreate reads the signed-in user's database reference, loads
 * policy URLs from preferences, binds each menu row to a click handler and, on the first visit,
 * opens the help screen automatically. Several rows first check the subscription held in the
 * shared Singleton and show an alert instead of opening their screen. The financial-report row
 * opens a dialog whose date rows share one range picker; its results return through onSelectDates
 * into tvStartDate and tvEndDate. When the local version flag is not "1", a channel-administration
 * data update runs, and its navigator callbacks end by marking the user record and that flag.
 */
package com.galvetec.activities.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.policyTerms.PrivacyAndTerm;
import com.galvetec.activities.settings.activityAppSettings.ActivityAppSettings;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview;
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes;
import com.galvetec.activities.settings.channeladministration.ChannelAdminstrationOverview;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview;
import com.galvetec.activities.settings.fellowtravellers.ActivityFellowTraveller;
import com.galvetec.activities.settings.financialReport.IndividualFinancalReportActivity;
import com.galvetec.activities.settings.guestAdministrationSetting.GuestAdministration;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.activities.settings.reporting.ActivityReporting;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.activities.settings.termsOfLease.ActivityTermsLeaseOverview;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.databaseUpdations.UpdateChannelAdmTableData;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.AppConstants;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.customCalendar.builders.DatePickerBuilder;
import com.galvetec.utils.customCalendar.listeners.OnSelectDateListener;
import com.galvetec.utils.customCalendar.listeners.OnSelectDates;
import com.galvetec.utils.customCalendar.utils.DateUtils;
import com.galvetec.widgets.DatePickerFragment;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements OnSelectDateListener so it can be passed to DatePickerBuilder as the listener
 * argument; the range picker's results are applied through the separate onSelectDates field
 * instead.
 */
public class Setting extends BaseActivity implements OnSelectDateListener {
    /**
     * Menu rows looked up in setWidgets; they stay null when onCreate runs offline, because
     * setWidgets is skipped on that path.
     */
    private LinearLayout
            mlayout_app_settings, mHelpLay, llReporting, mlayout_owner_host, mlayout_object_rooms,
            mlayout_season_rates, mlayout_visitor_tax, mlayout_city_tax, mlayout_guest_administration,
            mlayout_amenities_overview, mlayout_back_press, mbooking_type_future
            , mbooking_type_past, mbooking_type_today_arrivalse, mbooking_type_today_departure,
            mbooking_type_cancel_past, mbooking_type_cancel_future,
            llActualstay, layout_channel_administration, llFinancialReport, llFellowTraveller,
            mlayout_term_lease, mlayout_legal_notice, mlayout_data_privacy_policy, mlayout_term_usage;

    /**
     * The URLs are filled from preferences by getPolicyFileNameFromPrefereces and passed to
     * PrivacyAndTerm. roomKey comes from the launching intent, is forwarded to every booking-type
     * screen and stays "" when the extra is absent.
     */
    private String privacy_filename = "", privacy_url = "", term_filename = "", term_url = "",
            roomKey = "";
    /**
     * Process-wide store read here for the help-file flags and the user's SubscriptionTable; the
     * changed help flag is written back into it so later reads see it.
     */
    Singleton singleton = Singleton.getInstance();
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    SaveHelpFileStatus saveHelpFileStatus;
    /**
     * Used only as the result code passed to setResult in onBackPressed, so the caller receives
     * 10.
     */
    private int HOME_TODO_REQUEST_CODE = 10;
    UpdateChannelAdmTableData updateChannelAdmTableData;
    /**
     * Set by getUserUid only when a Firebase user is signed in; updateUserForChannelAdm writes
     * below it under "UserData".
     */
    private DatabaseReference mDatabaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(Setting.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.setting.name(), this);
        // Any exception from reading the current user is only logged, so the screen still opens
        // and mDatabaseReference stays null.
        try {
            getUserUid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveHelpFileStatus = new SaveHelpFileStatus(Setting.this);
        // The navigator passed here receives the outcome of the channel-administration update
        // started at the end of onCreate.
        updateChannelAdmTableData = new UpdateChannelAdmTableData(Setting.this, updateChannelAdmTableDataNavigator);
        // Widgets and listeners are set up only when online; offline the user sees the aID1547
        // message and the rows get no click handlers.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            getPolicyFileNameFromPrefereces();
            setWidgets();
        } else {
            Utils.showDialog(Setting.this, getString(R.string.aID1547));
        }
        // The help screen opens automatically only once. The "setting" help flag is saved through
        // SaveHelpFileStatus and set to "1" in the Singleton before the simulated click, so later
        // visits skip this branch. The null check covers the offline path, where setWidgets never
        // assigned mHelpLay. performClick runs the listener set in setToolbar, which starts Help.
        if (mHelpLay != null && !singleton.getModalHelpFiles().setting.equals("1")) {
            saveHelpFileStatus.updateSaveStatus(HelpFiles.setting.name());
            singleton.getModalHelpFiles().setting = "1";
            singleton.setModalHelpFiles(singleton.getModalHelpFiles());
            mHelpLay.performClick();
        }

        // Starts the channel-administration update whenever the local version preference is
        // missing or not "1". The flag becomes "1" only after updateUserForChannelAdm succeeds, so
        // a failed attempt runs again on the next visit.
        if (!PrefData.getStringPrefs(this, "channel_administration_version", "").equals("1")) {
            Utils.showProgressDialogWithMessage(this, getResources().getString(R.string.aID1633));
            updateChannelAdmTableData.startUpdationChannelAdministartion();
        }
    }

    /**
     * get database reference for the current user uid
     */
    private void getUserUid() throws Exception {
        // Leaves mDatabaseReference untouched when there is no auth instance or no signed-in user.
        if (mAuthFirebase != null) {
            FirebaseUser mFirebaseUser = mAuthFirebase.getCurrentUser();
            if (mFirebaseUser != null) {
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mFirebaseUser.getUid());
            }
        }
    }


    /**
     * UPDATE user data for channel administration
     */
    private void updateUserForChannelAdm() {
        // Marks the user's database record with channelAdminstrationUpdate "1", alongside the
        // local preference set on success.
        HashMap<String, Object> updateMap = new HashMap<>();

        updateMap.put("channelAdminstrationUpdate", "1");

        // Depends on the reference set in getUserUid. updateChildren merges only the
        // channelAdminstrationUpdate key into the UserData node and leaves its other children as
        // they are.
        DatabaseReference databaseRef = mDatabaseReference.child("UserData");

        // onComplete runs whether the write succeeded or failed. The local
        // "channel_administration_version" flag is therefore written only when the task succeeded,
        // and on failure the progress dialog is hidden by both listeners.
        databaseRef.updateChildren(updateMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Utils.hideProgressDialog();
                if (task.isSuccessful()) {
                    PrefData.setStringPrefs(Setting.this, "channel_administration_version", "1");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * A missing preference yields "", so the policy and terms screens then receive an empty url
     * extra.
     */
    private void getPolicyFileNameFromPrefereces() {
        privacy_filename = PrefData.getStringPrefs(this, "privacy_filename", "");
        privacy_url = PrefData.getStringPrefs(this, "privacy_url", "");
        term_filename = PrefData.getStringPrefs(this, "term_filename", "");
        term_url = PrefData.getStringPrefs(this, "term_url", "");
    }

    @SuppressLint("CutPasteId")
    private void setWidgets() {
        // The help and back rows must be looked up before setToolbar, which attaches their click
        // listeners.
        mHelpLay = findViewById(R.id.helpLay);
        mlayout_back_press = findViewById(R.id.layout_back_press);
        llReporting = findViewById(R.id.llReporting);
        setToolbar();
        mlayout_app_settings = findViewById(R.id.layout_app_settings);
        mlayout_owner_host = findViewById(R.id.layout_owner_host);
        llActualstay = findViewById(R.id.llActualstay);
        layout_channel_administration = findViewById(R.id.layout_channel_administration);
        llFinancialReport = findViewById(R.id.llFinancialReport);
        llFellowTraveller = findViewById(R.id.llFellowTraveller);
        mlayout_object_rooms = findViewById(R.id.layout_object_rooms);
        mlayout_season_rates = findViewById(R.id.layout_season_rates);
        mlayout_visitor_tax = findViewById(R.id.layout_visitor_tax);
        mlayout_city_tax = findViewById(R.id.layout_city_tax);
        mlayout_guest_administration = findViewById(R.id.layout_guest_administration);
        mlayout_amenities_overview = findViewById(R.id.layout_amenities_overview);

        mbooking_type_future = findViewById(R.id.booking_type_future);
        mbooking_type_past = findViewById(R.id.booking_type_past);
        mbooking_type_today_arrivalse = findViewById(R.id.booking_type_today_arrivals);
        mbooking_type_today_departure = findViewById(R.id.booking_type_today_departure);
        mbooking_type_cancel_past = findViewById(R.id.booking_type_cancel_past);
        mbooking_type_cancel_future = findViewById(R.id.booking_type_cancel_future);

        mlayout_term_lease = findViewById(R.id.layout_term_lease);
        mlayout_legal_notice = findViewById(R.id.layout_legal_notice);
        mlayout_data_privacy_policy = findViewById(R.id.layout_data_privacy_policy);
        mlayout_term_usage = findViewById(R.id.layout_term_usage);

        // Runs only after every row above has been looked up, since setListeners calls
        // setOnClickListener on each field.
        setListeners();

        // getExtras() returns null when the intent carries no extras at all, hence the outer check
        // before reading roomKey.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("roomKey")) {
                roomKey = getIntent().getStringExtra("roomKey");
            }
        }
    }

    /**
     * set Toolbar
     */
    private void setToolbar() {
        // The back row delegates to onBackPressed, so the result code and exit animation match the
        // system back button.
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, Help.class);
                intent.putExtra("screenType", "Setting");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    /**
     * Each row either opens its screen directly or first checks the Singleton's subscription. The
     * gated rows do nothing at all when no SubscriptionTable is loaded.
     */
    private void setListeners() {
        mlayout_app_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityappSettings();
            }
        });

        mlayout_owner_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityOwnerHost();
            }
        });

        mlayout_object_rooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityObjectRooms();
            }
        });

        mlayout_season_rates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitySeasonRates();
            }
        });

        mlayout_visitor_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityViistorTax();
            }
        });

        mlayout_city_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityCityTax();
            }
        });

        mlayout_guest_administration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityGuestAdministration();
            }
        });

        mlayout_amenities_overview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityAmenitiesOverview();
            }
        });

        // Future bookings open with no subscription check, unlike the past and cancelled lists.
        mbooking_type_future.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityBookingTypes(getResources().getString(R.string.aID540));
            }
        });

        mbooking_type_past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Past bookings are gated. A "free" type, compared ignoring case, or an empty
                // SubscriptionEndDate shows the aID652 alert; any other plan opens the list.
                SubscriptionTable userSubscription = singleton.getSubscriptionTable();
                if (userSubscription != null) {
                    if (userSubscription.SubscriptionType.equalsIgnoreCase("free")) {
                        Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID652));
                    } else {
                        if (userSubscription.SubscriptionEndDate.equals("")) {
                            Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID652));
                        } else {
                            startActivityBookingTypes(getResources().getString(R.string.aID541));
                        }
                    }
                }
            }
        });

        // Today's arrivals open with no subscription check.
        mbooking_type_today_arrivalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityBookingTypes(getResources().getString(R.string.aID542));
            }
        });
        // Reporting opens directly, with no subscription check.
        llReporting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, ActivityReporting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        mbooking_type_today_departure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityBookingTypes(getResources().getString(R.string.aID545));
            }
        });

        mbooking_type_cancel_past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelled past bookings are blocked for both "free" and "Basic" plans, compared
                // ignoring case. Unlike the past-bookings row, the end date is not checked here.
                SubscriptionTable userSubscription = singleton.getSubscriptionTable();
                if (userSubscription != null) {
                    if (userSubscription.SubscriptionType.equalsIgnoreCase("free") || userSubscription.SubscriptionType.equalsIgnoreCase("Basic")) {
                        Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID654));

                    } else {
                        startActivityBookingTypes(getResources().getString(R.string.aID543));
                    }
                }
            }
        });

        mbooking_type_cancel_future.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same free-or-Basic gate as the cancelled-past row, but shows the aID653
                // alert.
                SubscriptionTable userSubscription = singleton.getSubscriptionTable();
                if (userSubscription != null) {
                    if (userSubscription.SubscriptionType.equalsIgnoreCase("free") || userSubscription.SubscriptionType.equalsIgnoreCase("Basic")) {
                        Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID653));
                    } else {
                        startActivityBookingTypes(getResources().getString(R.string.aID544));
                    }
                }
            }
        });

        llActualstay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Actual stays use the same free-or-Basic gate and the same aID653 alert as
                // cancelled future bookings.
                SubscriptionTable userSubscription = singleton.getSubscriptionTable();
                if (userSubscription != null) {
                    if (userSubscription.SubscriptionType.equalsIgnoreCase("free") || userSubscription.SubscriptionType.equalsIgnoreCase("Basic")) {
                        Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID653));
                    } else {
                        startActivityBookingTypes(getResources().getString(R.string.aID1691));
                    }
                }
            }
        });

        mlayout_term_lease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityTermLease();
            }
        });

        mlayout_legal_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The legal notice screen gets no url extra, unlike the policy and terms screens
                // below.
                Intent intent = new Intent(Setting.this, PrivacyAndTerm.class);
                intent.putExtra("screen", "legal_notice");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        mlayout_data_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, PrivacyAndTerm.class);
                intent.putExtra("screen", "policy");
                // privacy_url as loaded in onCreate, or "" when that preference was never saved.
                intent.putExtra("url", privacy_url);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        mlayout_term_usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, PrivacyAndTerm.class);
                intent.putExtra("screen", "term");
                // term_url as loaded in onCreate, or "" when that preference was never saved.
                intent.putExtra("url", term_url);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        layout_channel_administration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Channel administration follows the past-bookings rule. A free type or an empty
                // end date shows aID1942; otherwise ChannelAdminstrationOverview opens.
                SubscriptionTable userSubscription = singleton.getSubscriptionTable();
                if (userSubscription != null) {
                    if (userSubscription.SubscriptionType.equalsIgnoreCase("free")) {
                        Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID1942));
                    } else {
                        if (userSubscription.SubscriptionEndDate.equals("")) {
                            Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID1942));
                        } else {
                            startActivityChannelsOverview();
                        }
                    }
                }

            }
        });

        llFellowTraveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same free-or-no-end-date gate as channel administration, here with the aID1939
                // alert.
                SubscriptionTable userSubscription = singleton.getSubscriptionTable();
                if (userSubscription != null) {
                    if (userSubscription.SubscriptionType.equalsIgnoreCase("free")) {
                        Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID1939));
                    } else {
                        if (userSubscription.SubscriptionEndDate.equals("")) {
                            Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID1939));
                        } else {
                            Intent intent = new Intent(Setting.this, ActivityFellowTraveller.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                    }
                }
            }
        });

        llFinancialReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paid users get the date-range dialog rather than a new activity; the report
                // screen is started from that dialog's submit button.
                SubscriptionTable userSubscription = singleton.getSubscriptionTable();
                if (userSubscription != null) {
                    if (userSubscription.SubscriptionType.equalsIgnoreCase("free")) {
                        Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID1928));
                    } else {
                        if (userSubscription.SubscriptionEndDate.equals("")) {
                            Utils.showAlertDialogOpenAccountStatus(Setting.this, getString(R.string.aID1928));
                        } else {
                            showDialogFinancialReport();
                        }
                    }
                }
            }
        });
    }

    private void showDialogFinancialReport() {
        // Reset on every opening, so the default matches the Confirmed radio checked below even if
        // an earlier dialog left another value.
        radioSelectionEventType = AppConstants.EventType.CONFIRMATION.name();
        Dialog dialog = new Dialog(this, R.style.DilaogThemeSliding);
        dialog.setContentView(R.layout.dialog_individual_financial_report);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        LinearLayout llStartDate = dialog.findViewById(R.id.llStartDate);
        LinearLayout llEndDate = dialog.findViewById(R.id.llEndDate);

        RadioGroup rgEvents = dialog.findViewById(R.id.rgEvents);
        RadioButton radioAll = dialog.findViewById(R.id.radioAll);

        RadioButton radioConfirmed = dialog.findViewById(R.id.radioConfirmed);
        radioConfirmed.setChecked(true);

        // These fields are reassigned for each new dialog, so the date callbacks, openDatePicker
        // and getAlreadySelectedDates act on the dialog currently shown.
        tvStartDate = dialog.findViewById(R.id.tvStartDate);
        tvEndDate = dialog.findViewById(R.id.tvEndDate);

        // Maps the checked radio button to the EventType name later sent as "event_type"; an id
        // not listed leaves the previous value.
        rgEvents.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (rgEvents.getCheckedRadioButtonId()) {
                    case R.id.radioAll:
                        radioSelectionEventType = AppConstants.EventType.ALL.name();
                        break;
                    case R.id.radioConfirmed:
                        radioSelectionEventType = AppConstants.EventType.CONFIRMATION.name();
                        break;
                    case R.id.radioCancelled:
                        radioSelectionEventType = AppConstants.EventType.CANCELATION.name();
                        break;
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {


            }
        });


        // The start and end rows open the same range picker, which fills both dates through
        // onSelectDates.
        llEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }

        });

        llStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before validation, so when a date is missing the aID1905 or
                // aID1906 message appears and the dialog has to be opened again.
                dialog.dismiss();

                // The text goes through Utils.changeDateFormatgetText. An empty result counts as
                // no date chosen, and the same converted strings are sent as start_date and
                // end_date.
                if (Utils.changeDateFormatgetText(tvStartDate.getText().toString()).equals("")) {
                    Utils.showDialog(Setting.this, getString(R.string.aID1905));
                } else if (Utils.changeDateFormatgetText(tvEndDate.getText().toString()).equals("")) {
                    Utils.showDialog(Setting.this, getString(R.string.aID1906));
                } else {
                    Intent intent = new Intent(Setting.this, IndividualFinancalReportActivity.class);
                    intent.putExtra("start_date", Utils.changeDateFormatgetText(tvStartDate.getText().toString()));
                    intent.putExtra("end_date", Utils.changeDateFormatgetText(tvEndDate.getText().toString()));
                    intent.putExtra("event_type", radioSelectionEventType);

                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });
        dialog.show();
    }

    /**
     * Holds the EventType name for the financial report; set in showDialogFinancialReport and by
     * its radio listener.
     */
    String radioSelectionEventType = "";
    TextView tvStartDate, tvEndDate;
    /**
     * Writes a picked date string straight into the start-date view; the range picker in
     * openDatePicker reports through onSelectDates instead.
     */
    DatePickerFragment.DatePickerFragmentListener datePickerFragmentListenerStartDate = new DatePickerFragment.DatePickerFragmentListener() {
        @Override
        public void onDateSelect(@NotNull String dateName) {

            tvStartDate.setText(dateName);

        }

    };

    /**
     * End-date counterpart of the listener above, writing into tvEndDate.
     */
    DatePickerFragment.DatePickerFragmentListener datePickerFragmentListenerEndDate = new DatePickerFragment.DatePickerFragmentListener() {
        @Override
        public void onDateSelect(@NotNull String dateName) {

            tvEndDate.setText(dateName);

        }

    };
    /**
     * Receives range-picker results, and the tag decides which views change. For example,
     * "validTo" formats the calendar's millis into the end-date view, "clearAndSelectOne" sets the
     * start and empties the end, and "clearAll" empties both. Nothing happens for a null calendar,
     * even with a clear tag, or for an unknown tag.
     */
    OnSelectDates onSelectDates = new OnSelectDates() {
        @Override
        public void OnSelectDate(Calendar calendar, String tag) {
            if (calendar != null) {
                // The millis pass through getDateFromMillis and then changeDateFormatAppSettings
                // before being shown.
                String date = Utils.getDateFromMillis(calendar.getTimeInMillis());
                if (tag.equalsIgnoreCase("validFrom")) {
                    tvStartDate.setText(Utils.changeDateFormatAppSettings(date));
                } else if (tag.equalsIgnoreCase("validTo")) {
                    tvEndDate.setText(Utils.changeDateFormatAppSettings(date));
                } else if (tag.equalsIgnoreCase("clearValidTo")) {
                    tvEndDate.setText("");
                } else if (tag.equalsIgnoreCase("validFromClick")) {
                    tvStartDate.setText(Utils.changeDateFormatAppSettings(date));
                } else if (tag.equalsIgnoreCase("clearAll")) {
                    tvStartDate.setText("");
                    tvEndDate.setText("");
                } else if (tag.equalsIgnoreCase("clearAndSelectOne")) {
                    tvStartDate.setText(Utils.changeDateFormatAppSettings(date));
                    tvEndDate.setText("");
                }
            }
        }

    };

    private void openDatePicker() {
        // With both dates already chosen, the picker opens in "update" mode showing the current
        // range with each of its days preselected. Otherwise it opens in "insert" mode with an
        // empty range and today's date passed to date().
        if (!Utils.changeDateFormatgetText(tvStartDate.getText().toString()).equals("") && !Utils.changeDateFormatgetText(tvEndDate.getText().toString()).equals("")) {
            DatePickerBuilder startDatePicker = new DatePickerBuilder(Setting.this, this, onSelectDates)
                    .pickerType(DatePickerBuilder.RANGE_PICKER)
                    .headerColor(R.color.colorWhite)
                    .abbreviationsBarColor(R.color.colorGreySetting)
                    .abbreviationsLabelsColor(R.color.colorGreyBlack)
                    .pagesColor(R.color.colorWhite)
                    .selectionColor(R.color.colorGrey)
                    .selectionLabelColor(R.color.colorWhite)
                    .todayLabelColor(R.color.colorBlack)
                    .dialogButtonsColor(R.color.colorGreyBlack)
                    .daysLabelsColor(R.color.colorGreyBlack)
                    .anotherMonthsDaysLabelsColor(R.color.colorGrey)
                    .setDatesInCalendarView(Utils.changeDateFormatgetText(tvStartDate.getText().toString()), Utils.changeDateFormatgetText(tvEndDate.getText().toString()))
                    .arrivalDepartureDays(getArrivalDepartureDays())
                    .disabledDays(getDisabledDays())
                    .setTypeOfCalendarOpen("update")
                    .setAlreadySelecteDates(getAlreadySelectedDates());

            startDatePicker.show();
        } else {
            DatePickerBuilder startDatePicker = new DatePickerBuilder(Setting.this, this, onSelectDates)
                    .pickerType(DatePickerBuilder.RANGE_PICKER)
                    .headerColor(R.color.colorWhite)
                    .abbreviationsBarColor(R.color.colorGreySetting)
                    .abbreviationsLabelsColor(R.color.colorGreyBlack)
                    .pagesColor(R.color.colorWhite)
                    .selectionColor(R.color.colorGrey)
                    .selectionLabelColor(R.color.colorWhite)
                    .todayLabelColor(R.color.colorBlack)
                    .setDatesInCalendarView("", "")
                    .dialogButtonsColor(R.color.colorGreyBlack)
                    .daysLabelsColor(R.color.colorGreyBlack)
                    .anotherMonthsDaysLabelsColor(R.color.colorGrey)
                    .arrivalDepartureDays(getArrivalDepartureDays())
                    .disabledDays(getDisabledDays())
                    .setTypeOfCalendarOpen("insert").date(getMinmumDate());

            startDatePicker.show();
        }
    }

    /**
     * Returns one Calendar per day from the start date through the end date inclusive, or an empty
     * list when either date is missing. If differenceinDays(end, start) returns 2, the loop runs
     * three times, giving the start day and the two days after it; a result of 0 or less adds
     * nothing.
     */
    private List<Calendar> getAlreadySelectedDates() {
        List<Calendar> calendars = new ArrayList<>();
        if (Utils.changeDateFormatgetText(tvStartDate.getText().toString()).equals("")) {
        } else if (Utils.changeDateFormatgetText(tvEndDate.getText().toString()).equals("")) {
        } else {
            // Both dates are parsed back into Date objects from the converted display text.
            Date datefrom = Utils.ChangeDateObject(Utils.changeDateFormatgetText(tvStartDate.getText().toString()));
            int diff = Utils.differenceinDays(Utils.ChangeDateObject(Utils.changeDateFormatgetText(tvEndDate.getText().toString())), datefrom);
            if (diff > 0) {
                // diff + 1 iterations make the end day itself part of the list.
                for (int i = 0; i < diff + 1; i++) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(datefrom);
                    // The cursor advances before the day is read, but cal already holds the
                    // earlier date, so the first entry is the start day.
                    datefrom = Utils.ChangeDateObject(Utils.addDaysInDate(datefrom, 1));
                    int date = cal.get(Calendar.DAY_OF_MONTH);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    // Only year, month and day are copied, so the other calendar fields come from
                    // DateUtils.getCalendar rather than from the parsed date.
                    Calendar newDate = DateUtils.getCalendar();
                    newDate.set(year, month, date);
                    calendars.add(newDate);
                }
            }
        }
        return calendars;
    }

    /**
     * Today's date, built by parsing Utils.getCurrentDate through ChangeDateObject; handed to the
     * picker's date() in insert mode.
     */
    private Calendar getMinmumDate() {
        Date minDate = Utils.ChangeDateObject(Utils.getCurrentDate());
        Calendar minimumDate = Calendar.getInstance();
        minimumDate.setTime(minDate);
        return minimumDate;
    }

    /**
     * Returns a new empty list, so the picker disables no days.
     */
    private List<Calendar> getDisabledDays() {
        List<Calendar> disabledDays = new ArrayList<>();
        return disabledDays;
    }

    /**
     * Returns a new empty list, so no days are marked as arrival or departure.
     */
    private List<Calendar> getArrivalDepartureDays() {
        List<Calendar> arrival = new ArrayList<>();
        return arrival;
    }


    /**
     * Takes no action; picked ranges are applied by onSelectDates.
     */
    @Override
    public void onSelect(List<Calendar> calendars) {

    }

    @Override
    public void onBackPressed() {
        // The caller receives result code 10 with no data intent.
        setResult(HOME_TODO_REQUEST_CODE);
        finish();
        // Called after finish, so closing uses the left-to-right animation pair instead of the
        // default transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * start activity
     */
    private void startActivityChannelsOverview() {
        Intent intent = new Intent(this, ChannelAdminstrationOverview.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityappSettings() {
        Intent intent = new Intent(this, ActivityAppSettings.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityOwnerHost() {
        Intent intent = new Intent(this, OwnersAndHostOverView.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityObjectRooms() {
        Intent intent = new Intent(this, ObjectAndRoomsOverview.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivitySeasonRates() {
        Intent intent = new Intent(this, ActivitySeasonAndRates.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityViistorTax() {
        Intent intent = new Intent(this, VisitorTaxOverview.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityCityTax() {
        Intent intent = new Intent(this, ActivityCityTaxOverview.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityGuestAdministration() {
        Intent intent = new Intent(this, GuestAdministration.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityAmenitiesOverview() {
        Intent intent = new Intent(this, ActivityAmenitiesOverview.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    /**
     * All booking lists share ActivityBookingTypes. The bookingType extra carries the resolved
     * string resource chosen by the row, and roomKey is "" when this screen was opened without
     * one.
     */
    private void startActivityBookingTypes(String bookingTypes) {
        Intent intent = new Intent(this, ActivityBookingTypes.class);
        intent.putExtra("bookingType", bookingTypes);
        intent.putExtra("roomKey", roomKey);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void startActivityTermLease() {
        Intent intent = new Intent(this, ActivityTermsLeaseOverview.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Callbacks for the channel administration table update
     */
    UpdateChannelAdmTableData.UpdateChannelAdmTableDataNavigator updateChannelAdmTableDataNavigator = new UpdateChannelAdmTableData.UpdateChannelAdmTableDataNavigator() {
        @Override
        public void onUpdateSuccess() {
            // On success, control passes to updateUserForChannelAdm, whose listeners hide the
            // progress dialog shown in onCreate and set the local flag.
            updateUserForChannelAdm();
        }

        @Override
        public void onUpdateFailure() {
            // On failure the flag stays unset, so onCreate starts the update again on the next
            // visit.
            Utils.hideProgressDialog();
        }
    };

}

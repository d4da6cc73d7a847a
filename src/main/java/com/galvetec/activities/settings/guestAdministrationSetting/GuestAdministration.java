/*
 * Shows the signed-in user's owners and their guests from the realtime database in a list. It also
 * offers CSV export of all guest data by e-mail, CSV import, deleting a guest, and contacting a
 * guest by e-mail or phone. A value listener on the user's OwnerData node rebuilds two shared
 * lists in place, sorts them by decrypted owner name, and tells the adapter, which holds the same
 * list objects, to redraw. Import and export share one path: subscription check, then storage
 * permission on Android M and later, then a dialog whose callback either opens a file picker or
 * builds and sends the CSV, with the IsImport field choosing which. Names are decrypted with the
 * first 16 characters of the user id, so secKey must be set in onCreate before any data arrives.
 */
package com.galvetec.activities.settings.guestAdministrationSetting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.adapters.guestAdministraSettingAdapter.GuestAdminParentAdapter;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.PermissionHelper;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.helper.exportcvsfile.ExportCvsFile;
import com.galvetec.helper.importCsvFile.CsvFileReader;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.guestAdmin.OwnerDataGuest;
import com.galvetec.models.ownerHost.Booking_Info;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.models.ownerHost.Objects;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.DialogUtils;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity itself is the click listener for the add, export and import views; the back and
 * help views get their own anonymous listeners.
 */
public class GuestAdministration extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLayout_back_press, mRecyclerGuestLay, mNoGuestLay, layout_import, layout_export_all;
    private ImageView mAddGuestImg;

    private android.widget.LinearLayout helpLay;

    private RecyclerView mRecyclerview_guest_administration;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    /**
     * Keeps the OwnerData reference the listener was added to, because mDatabaseReference is later
     * reassigned to the user's root node by deleteGuestFromOwner; onDestroy removes the listener
     * through this field.
     */
    private DatabaseReference mOwnerDataReference;
    private ValueEventListener mOwnerDataListener;
    private GuestAdminParentAdapter parentAdapter;
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    /**
     * The adapter receives these two list objects in setAdapter, so they are cleared and refilled
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<OwnerDataGuest> ownerGuestArraylist = new ArrayList<>();
    private ArrayList<GuestReference> guestReferenceArrayList = new ArrayList<>();
    /**
     * The first three are compared with the result code in onActivityResult, while
     * PICKFILE_REQUEST_CODE is the request code of the file picker.
     */
    private int RESULT_CODE_INSERT_GUEST = 801, RESULT_CODE_UPDATE_GUEST_DETAILS_HOST = 803,
            RESULT_CODE_UPDATE_GUEST_DETAILS = 804, PICKFILE_REQUEST_CODE = 805;
    /**
     * phoneNumber carries the number across the asynchronous call-permission request, whose
     * callbacks take no argument.
     */
    String secKey = "", phoneNumber = "";
    TextView tvNoGuest;
    Singleton singleton = Singleton.getInstance();
    /**
     * Set by checkSubscription; when called from onClick it is the same object as
     * ownerGuestArraylist, so an export sends the list as it stands when the dialog callback runs.
     */
    ArrayList<OwnerDataGuest> exportGuestList = null;
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);
    /**
     * Records whether the pending subscription, permission and dialog flow is an import (true) or
     * an export (false); guestDataNavigator reads it when the dialog reports success.
     */
    boolean IsImport = false;
    ProgressDialog progressDialog;
    PermissionHelper permissionsHelperRequest;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is hidden before super.onCreate runs.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_administration);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.GuestOverview.name(), this);
        // sendPdfFileView is a field initializer, so it already exists here even though it is
        // declared further down.
        sendPdfFilePresentor = new SendPdfFilePresentor(this, sendPdfFileView);
        permissionsHelperRequest = new PermissionHelper(this);
        // When offline, only a dialog is shown: widgets are not bound, no listener is registered
        // and secKey stays empty.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            secKey = FireBaseInstance.getFirebaseUserId();
            // The AES key is the first 16 characters of the user id; substring throws if the id is
            // shorter than 16 characters.
            secKey = secKey.substring(0, 16);
            setWidgets();
            // fetchDatabase must run after setWidgets because its callbacks use the views and the
            // adapter bound there.
            fetchDatabase();

            // On the first visit the help status is saved and the flag set to "1" in the singleton
            // so this runs once, then a simulated click opens the help screen.
            if (!singleton.getModalHelpFiles().guestoverview.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.guestoverview.name());
                singleton.getModalHelpFiles().guestoverview = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                helpLay.performClick();
            }


        } else
            Utils.showDialog(GuestAdministration.this, getString(R.string.aID1547));
    }

    /**
     * Views are bound before setToolbar, setRecycler and setListeners, which attach to them.
     */
    private void setWidgets() {
        mLayout_back_press = findViewById(R.id.back_press);
        setToolbar();
        mRecyclerGuestLay = findViewById(R.id.recyclerGuestLay);
        mNoGuestLay = findViewById(R.id.noGuestLay);
        layout_export_all = findViewById(R.id.layout_export_all);
        layout_import = findViewById(R.id.layout_import);
        tvNoGuest = findViewById(R.id.tvNoGuest);
        helpLay = findViewById(R.id.helpLay);
        mAddGuestImg = findViewById(R.id.addGuestImg);
        mRecyclerview_guest_administration = findViewById(R.id.recyclerview_guest_administration);
        setRecycler();
        setListeners();
    }

    private void setToolbar() {
        mLayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setListeners() {
        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuestAdministration.this, Help.class);
                intent.putExtra("screenType", "guestAdministration");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        mAddGuestImg.setOnClickListener(this);
        layout_export_all.setOnClickListener(this);
        layout_import.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addGuestImg:
                startActivity(new Intent(GuestAdministration.this, OwnerAndHostsDetails.class).putExtra("typeForDatabase", "insert"));
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;
            case R.id.layout_export_all:
                IsImport = false;
                // Export and import reach the same checkSubscription path; only the flag differs,
                // and it decides later which action the dialog leads to.
                checkSubscription(ownerGuestArraylist, IsImport);
                break;

            case R.id.layout_import:
                IsImport = true;
                checkSubscription(ownerGuestArraylist, IsImport);
                break;
        }
    }

    /**
     * Posts the locale refresh to the UI thread, so it runs after the current click handling
     * returns.
     */
    private void refreshLocale() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.refreshLocaleForLanguage(GuestAdministration.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    ///Import and export need a paid subscription with an end date
    public void checkSubscription(ArrayList<OwnerDataGuest> exportGuestList, boolean IsImport) {
        refreshLocale();
        this.IsImport = IsImport;
        this.exportGuestList = exportGuestList;
        SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();
        // With no subscription table in the singleton nothing happens and no message is shown.
        if (subscriptionTable != null) {
            // A free plan, or any other plan with an empty end date, only gets an account-status
            // alert, with the string picked by IsImport; only a non-free plan with an end date
            // reaches verifyAuthdialog.
            if (subscriptionTable.SubscriptionType.equalsIgnoreCase("free")) {
                if (IsImport) {
                    Utils.showAlertDialogOpenAccountStatus(GuestAdministration.this, getString(R.string.aID1695));
                } else
                    Utils.showAlertDialogOpenAccountStatus(GuestAdministration.this, getString(R.string.aID1661));
            } else {
                if (subscriptionTable.SubscriptionEndDate.equals("")) {
                    if (IsImport) {
                        Utils.showAlertDialogOpenAccountStatus(GuestAdministration.this, getString(R.string.aID1695));
                    } else
                        Utils.showAlertDialogOpenAccountStatus(GuestAdministration.this, getString(R.string.aID1661));
                } else
                    verifyAuthdialog();
            }
        }
    }

    /**
     * Does nothing when the list is null or empty, so an export with no owners sends no mail.
     */
    private void exportDataToCsv() {
        if (exportGuestList != null) {
            if (exportGuestList.size() > 0) {
                generateCsvFile();
            }
        }
    }

    /// Generate the CSV file and send it to the user's e-mail
    private void generateCsvFile() {
        // A null file from the exporter ends the export with no message; otherwise the progress
        // dialog stays up until one of sendPdfFileView's callbacks hides it.
        File exportCvsFile = ExportCvsFile.generateCsvFileGuestData(GuestAdministration.this, exportGuestList);
        if (exportCvsFile != null) {
            String Subject = getResources().getString(R.string.aID1667);
            String message = getResources().getString(R.string.aID1666) + "\n\n\n" + Utils.getImpresummContent();
            Utils.showProgressDialog(GuestAdministration.this);
            // The CSV goes to the signed-in user's own address, not to a guest.
            sendPdfFilePresentor.onSendPdfFilePresentor(FireBaseInstance.getUserEmailId(),
                    Subject, message, Utils.getMultipartImagesData(exportCvsFile));
        }
    }

    SendPdfFilePresentor sendPdfFilePresentor;
    ///Send file to server
    SendPdfFileContract.SendPdfFileView sendPdfFileView = new SendPdfFileContract.SendPdfFileView() {
        @Override
        public void onSuccessSendPdfFile(String successMessage) {
            Utils.hideProgressDialog();
            Utils.showDialog(GuestAdministration.this, getResources().getString(R.string.aID1637));
        }

        @Override
        public void onFailureSendPdfFile(String errorMessage) {
            Utils.hideProgressDialog();
            Toast.makeText(GuestAdministration.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    ///Get File Authentication Dialog
    private void verifyAuthdialog() {
        // On Android M and later storage permission is asked first, and the dialog only opens from
        // the grant callback; older versions open the dialog directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsHelperRequest.checkAndRequestStoragePermission(permissionsResultStorage);
        } else
            new DialogUtils(this).showDialogGuestExport(guestDataNavigator, IsImport);
    }

    ///Check Permissions
    PermissionHelper.OnRequestPermissionsResult permissionsResultStorage = new PermissionHelper.OnRequestPermissionsResult() {
        @Override
        public void onPermissionsGranted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new DialogUtils(GuestAdministration.this).showDialogGuestExport(guestDataNavigator, IsImport);
            }
        }

        @Override
        public void onPermissionsDenied() {
            // A denial asks again with the same callback, so the request repeats until granted and
            // the dialog does not open meanwhile.
            permissionsHelperRequest.checkAndRequestStoragePermission(permissionsResultStorage);
        }
    };

    ///Guest Data Import and export navigator
    DialogUtils.GuestDataNavigator guestDataNavigator = new DialogUtils.GuestDataNavigator() {
        @Override
        public void exportData() {
            // IsImport was set by checkSubscription before the dialog opened; true leads to the
            // file picker and onActivityResult, false to the CSV export.
            if (IsImport) {
                openFileStorageIntent();
            } else
                exportDataToCsv();
        }

        @Override
        public void authFailed() {
            Toast.makeText(GuestAdministration.this, "Auth Failed!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showProgressDialog() {
            Utils.showProgressDialog(GuestAdministration.this);
        }

        @Override
        public void hideProgressDialog() {
            Utils.hideProgressDialog();
        }
    };

    ///Select import file
    private void openFileStorageIntent() {
        Intent intent = new Intent();
        // Any MIME type can be picked; the .csv check happens after the pick in onActivityResult.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICKFILE_REQUEST_CODE);
    }

    /*Set up the recycler view and its adapter*/
    @SuppressLint("WrongConstant")
    private void setRecycler() {
        // Fixed size tells the RecyclerView that item changes don't change its own size, so it can
        // skip relayout of itself.
        mRecyclerview_guest_administration.setHasFixedSize(true);
        mRecyclerview_guest_administration.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // LinearLayout.VERTICAL and the layout manager's own VERTICAL constant both equal 1, so
        // this gives a vertical list; the WrongConstant suppression covers the constant from the
        // other class.
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerview_guest_administration.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerview_guest_administration.setLayoutManager(layoutManager);
        mRecyclerview_guest_administration.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }


    private void setAdapter() {
        parentAdapter = new GuestAdminParentAdapter(ownerGuestArraylist, GuestAdministration.this, guestReferenceArrayList);
        mRecyclerview_guest_administration.setAdapter(parentAdapter);
    }

    private void fetchDatabase() {
        // The progress dialog stays up until the first onDataChange or onCancelled.
        Utils.showProgressDialog(GuestAdministration.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String databaseRef = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(databaseRef).child("OwnerData");
        mOwnerDataReference = mDatabaseReference;
        // addValueEventListener fires once with the current data and again on every change under
        // OwnerData, including deletions made from this screen, so each call rebuilds both lists
        // from scratch.
        mOwnerDataListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Utils.hideProgressDialog();
                // A missing node means no owners: the list, import and export are hidden and the
                // empty-state layout is shown.
                if (dataSnapshot.getValue() != null) {
                    guestReferenceArrayList.clear();
                    if (ownerGuestArraylist != null && ownerGuestArraylist.size() > 0)
                        ownerGuestArraylist.clear();
                    for (DataSnapshot ownerDetailsSnapshot : dataSnapshot.getChildren()) {
                        // Each child of OwnerData becomes one OwnerDataGuest; only children that
                        // map to OwnerHostDetails get the key, details and a GuestReference, but
                        // every child is added to ownerGuestArraylist.
                        OwnerDataGuest ownerDataGuest = new OwnerDataGuest();
                        OwnerHostDetails ownerHostDetails = ownerDetailsSnapshot.getValue(OwnerHostDetails.class);
                        if (ownerHostDetails != null) {
                            ownerDataGuest.setOwnerKey(ownerDetailsSnapshot.getKey());
                            ownerDataGuest.setOwnerHostDetails(ownerHostDetails);

                            GuestReference guestReference = new GuestReference();
                            guestReference.setOwnerKey(ownerDetailsSnapshot.getKey());
                            // Owner names are stored encrypted; the decrypted name is kept here
                            // for sorting.
                            guestReference.setOwnerName(AESEncryption.decrypt(ownerHostDetails.Name, secKey));
                            guestReferenceArrayList.add(guestReference);
                        }
                        // A failure while mapping guests or objects is caught and logged, so the
                        // owner is still added, just without that list.
                        try {
                            if (ownerDetailsSnapshot.hasChild("Guest")) {
                                DataSnapshot guestDetailsSnapshot = ownerDetailsSnapshot.child("Guest");
                                ArrayList<Guest> guestArraylist = new ArrayList<Guest>();
                                for (DataSnapshot guestDetails : guestDetailsSnapshot.getChildren()) {
                                    String GuestKey = guestDetails.getKey();
                                    // Null guest entries are skipped.
                                    if (guestDetails.getValue() != null) {
                                        Guest guest = guestDetails.getValue(Guest.class);
                                        guestArraylist.add(guest);
                                    }
                                }
                                // Each owner's guests are sorted by decrypted last name, ignoring
                                // case, e.g. "smith" and "Adams" become Adams, smith.
                                if (guestArraylist.size() > 0)
                                    sortGuestArraylist(guestArraylist);
                                ownerDataGuest.setGuestArraylist(guestArraylist);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (ownerDetailsSnapshot.hasChild("Objects")) {
                                DataSnapshot objectsSnapshot = ownerDetailsSnapshot.child("Objects");
                                ArrayList<Objects> objectsArraylist = new ArrayList<Objects>();
                                for (DataSnapshot objectsDetails : objectsSnapshot.getChildren()) {
                                    if (objectsDetails.getValue() != null) {
                                        Objects objects = objectsDetails.getValue(Objects.class);
                                        objectsArraylist.add(objects);
                                    }
                                }
                                ownerDataGuest.setObjectArraylist(objectsArraylist);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ownerDetailsSnapshot.hasChild("Booking_Info")) {
                            DataSnapshot bookingInfoSnapshot = ownerDetailsSnapshot.child("Booking_Info");
                            ArrayList<Booking_Info> bookingArraylist = new ArrayList<Booking_Info>();
                            for (DataSnapshot bookingDetails : bookingInfoSnapshot.getChildren()) {
                                Booking_Info booking_info = bookingDetails.getValue(Booking_Info.class);
                                bookingArraylist.add(booking_info);
                            }
                            ownerDataGuest.setBookingArraylist(bookingArraylist);
                        }
                        ownerGuestArraylist.add(ownerDataGuest);
                    }

                    // Owners are sorted by decrypted Name, ignoring case, the same key the
                    // reference sort below uses.
                    if (ownerGuestArraylist != null && ownerGuestArraylist.size() > 0)
                        sortListOwners(ownerGuestArraylist);
                    // The references are sorted by the same name, so a row's position picks the same owner in both lists.
                    Collections.sort(guestReferenceArrayList, (lhs, rhs) -> lhs.getOwnerName().compareToIgnoreCase(rhs.getOwnerName()));
                    // Both lists were changed in place, so notifying the adapter is enough for it
                    // to show the new rows.
                    parentAdapter.notifyDataSetChanged();
                    layout_import.setVisibility(View.VISIBLE);
                    layout_export_all.setVisibility(View.VISIBLE);
                    mNoGuestLay.setVisibility(View.GONE);
                    mRecyclerGuestLay.setVisibility(View.VISIBLE);
                    tvNoGuest.setText(getResources().getString(R.string.aID1408));
                } else {
                    layout_import.setVisibility(View.GONE);
                    layout_export_all.setVisibility(View.GONE);
                    mRecyclerGuestLay.setVisibility(View.GONE);
                    mNoGuestLay.setVisibility(View.VISIBLE);
                    tvNoGuest.setText(getResources().getString(R.string.aID1401));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.hideProgressDialog();
                Utils.showDialog(GuestAdministration.this, databaseError.getMessage());
            }
        });
    }

    private void sortGuestArraylist(ArrayList<Guest> guestArraylist) {
        Collections.sort(guestArraylist, new Comparator<Guest>() {
            @Override
            public int compare(Guest o1, Guest o2) {
                // Both last names are decrypted on every comparison, so sorting n guests decrypts
                // roughly 2·n·log n values.
                return AESEncryption.decrypt(o1.LastName, secKey)
                        .compareToIgnoreCase(AESEncryption.decrypt(o2.LastName, secKey));
            }
        });
    }

    private void sortListOwners(ArrayList<OwnerDataGuest> list) {
        Collections.sort(list, new Comparator<OwnerDataGuest>() {
            @Override
            public int compare(OwnerDataGuest lhs, OwnerDataGuest rhs) {
                return AESEncryption.decrypt(lhs.getOwnerHostDetails().Name, secKey)
                        .compareToIgnoreCase(AESEncryption.decrypt(rhs.getOwnerHostDetails().Name, secKey));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, so a successful pick never matches the three resultCode checks above
        // and reaches the picker branch.
        if (data != null && resultCode == RESULT_CODE_UPDATE_GUEST_DETAILS_HOST) {

        } else if (data != null && resultCode == RESULT_CODE_INSERT_GUEST) {
        } else if (data != null && resultCode == RESULT_CODE_UPDATE_GUEST_DETAILS) {
        } else if (requestCode == PICKFILE_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The picked content is copied to local storage first so CsvFileReader gets a plain
            // file path.
            String filePath = getFilePathForN(uri, this);
            if (filePath == null) {
                Utils.showDialog(GuestAdministration.this, getResources().getString(R.string.aID1686));
                return;
            }
            // The extension is taken from the last dot and compared case-sensitively: "guests.csv"
            // gives ".csv" and is read, while "guests.CSV" gives ".CSV" and "guests" gives "", and
            // both are ignored without a message.
            int dotIndex = filePath.lastIndexOf(".");
            String fileExtension = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
            if (fileExtension.equals(".csv")) {
                try {
                    CsvFileReader csvFileReader = new CsvFileReader(this, csvReaderNavigator);
                    // The reader reports progress and results through csvReaderNavigator; an
                    // exception thrown here shows the same error dialog as onErrorCsvFile.
                    csvFileReader.readCsvFile(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showDialog(GuestAdministration.this, getResources().getString(R.string.aID1686));
                }
            }
        }
    }

    // Receive Data from csv file
    CsvFileReader.CsvReaderNavigator csvReaderNavigator = new CsvFileReader.CsvReaderNavigator() {
        @Override
        public void showProgress() {
            showProgressDialogImport();
        }

        @Override
        public void showProgressCount(String count) {
            // progressDialog is created by showProgress, so counts must arrive after it; each
            // count text replaces the previous message.
            progressDialog.setMessage(count);
        }

        @Override
        public void hideProgress() {
            hideProgressDialogImport();
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onErrorCsvFile() {
            Utils.showDialog(GuestAdministration.this, getResources().getString(R.string.aID1686));
        }

        @Override
        public void onSuccessCsvReader(int objectCount, int GuestCount, int objectInsert, int objectUpdated, int insertObjectBooking, int updatedObjectBookingKey, int GuestUpdate) {
            // Seven counts, each after its label and separated by blank lines; the display order
            // differs from the parameter order, with GuestUpdate before updatedObjectBookingKey
            // and insertObjectBooking last.
            String message = "\n" + getResources().getString(R.string.aID1683) + " " + objectCount + "\n\n" +
                    getResources().getString(R.string.aID1679) + " " + GuestCount + "\n\n" +
                    getResources().getString(R.string.aID1681) + " " + objectInsert + "\n\n" +
                    getResources().getString(R.string.aID1680) + " " + objectUpdated + "\n\n" +
                    getResources().getString(R.string.aID1690) + " " + GuestUpdate + "\n\n" +
                    getResources().getString(R.string.aID1688) + " " + updatedObjectBookingKey + "\n\n" +
                    getResources().getString(R.string.aID1684) + " " + insertObjectBooking;
            Utils.showDialogImportCsv(GuestAdministration.this, message);
        }
    };


    public void showProgressDialogImport() {
        // A new non-cancelable dialog is made per import; the field holds only the latest one,
        // which hideProgressDialogImport dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.aID1693));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialogImport() {
        // Tolerates being called before any import dialog exists or after it was already
        // dismissed.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    // Copies the picked content into the app's files directory and returns its path
    private static String getFilePathForN(Uri uri, Context context) {
        // The query supplies the display name used for the local copy; moveToFirst selects the
        // first row before it is read.
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();
        // new File(name).getName() keeps only the last path segment of the display name, e.g.
        // "dir/guests.csv" becomes "guests.csv" in the app's files directory; an existing file of
        // that name is overwritten.
        File file = new File(context.getFilesDir(), new File(name).getName());
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(file);
            int read = 0;
            // The buffer is available() capped at 1 MiB, or 1024 bytes when available() reports 0:
            // e.g. 300 gives a 300-byte buffer reused until read returns -1, and 5 MB gives
            // 1,048,576 bytes.
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            if (bufferSize <= 0)
                bufferSize = 1024;

            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            outputStream.close();
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
            // Any failure deletes the partial copy and returns null, which onActivityResult
            // reports with an error dialog.
            file.delete();
            return null;
        } finally {
            // finally closes both streams even after a failure; closeQuietly skips nulls and
            // swallows close errors, so closing the output again does no harm.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return file.getPath();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /*Delete a guest of an owner on the server*/
    public void deleteGuestFromOwner(final int ownerPosition, final int guestPosition) {
        Utils.showProgressDialog(GuestAdministration.this);
        // The positions index into ownerGuestArraylist and that owner's guest list in their
        // current sorted order, so callers must take them from the lists as currently shown.
        String ownerKey = ownerGuestArraylist.get(ownerPosition).getOwnerKey();
        final String guestKey = ownerGuestArraylist.get(ownerPosition)
                .getGuestArraylist().get(guestPosition).GuestKey;
        String databaseRef = "Users/" + mFirebaseAuth.getUid();
        // Reassigns mDatabaseReference to the user's root so deleteGuestDetails can address the
        // top-level Guest node; mFirebaseDatabase is set only in fetchDatabase, which must have
        // run first.
        mDatabaseReference = mFirebaseDatabase.getReference(databaseRef);
        // The guest entry under the owner is removed first, and only on success the top-level
        // Guest record; the OwnerData listener then rebuilds the list.
        mDatabaseReference.child("OwnerData")
                .child(ownerKey)
                .child("Guest").child(guestKey)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only success continues; a failure goes to the failure listener, which
                        // hides the progress dialog and shows the error.
                        if (task.isSuccessful())
                            deleteGuestDetails(ownerPosition, guestPosition, guestKey);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showDialog(GuestAdministration.this, e.getMessage());
                    }
                });
    }

    private void deleteGuestDetails(int ownerPosition, int guestPosition, String guestKey) {
        // mDatabaseReference is Users/<uid> as set by the caller, so this removes
        // Users/<uid>/Guest/<guestKey>.
        mDatabaseReference.child("Guest")
                .child(guestKey)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(GuestAdministration.this, "Deleted");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showDialog(GuestAdministration.this, e.getMessage());

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super so it applies to this finishing activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when the device was offline at onCreate, since fetchDatabase never
        // ran.
        if (mOwnerDataReference != null && mOwnerDataListener != null)
            mOwnerDataReference.removeEventListener(mOwnerDataListener);
        super.onDestroy();
    }

    /*Send an e-mail to the guest*/
    public void sendEmailIntent(String emailId) {
        Utils.sendEmail("", "", emailId, GuestAdministration.this);
    }

    /*Call To Guest Phone number*/
    public void callToGuestPhone(String phoneNumber) {
        // Stored before the permission request because the grant callback reads it.
        this.phoneNumber = phoneNumber;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsHelperRequest.checkAndRequestPhoneCallPermission(permissionsResultCall);
        } else
            callPhoneIntent();
    }

    private void callPhoneIntent() {
        // An empty number opens nothing; ACTION_DIAL only fills in the dialer and does not place
        // the call.
        if (!this.phoneNumber.equals("")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + this.phoneNumber));
            startActivity(callIntent);
        }


    }

    /*Check phone call permission*/
    PermissionHelper.OnRequestPermissionsResult permissionsResultCall = new PermissionHelper.OnRequestPermissionsResult() {
        @Override
        public void onPermissionsGranted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                callPhoneIntent();
            }
        }

        @Override
        public void onPermissionsDenied() {
            // A denial is final: the dialer is not opened and the permission is not asked again.
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionHelper match the request and run the granted or denied
        // callback of the storage or call flow.
        permissionsHelperRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

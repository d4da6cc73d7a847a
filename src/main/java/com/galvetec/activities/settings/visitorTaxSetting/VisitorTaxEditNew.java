/*
 * Lets a user add a visitor-tax period (dates, adult tax, child tax, VAT) to one object, or edit
 * an existing one, and stores it under ObjectDetails/<ObjectKey>/VisitorTax below the reference
 * FireBaseInstance gives for the signed-in uid. The object's periods arrive as a date-ordered list
 * with a parallel list of Firebase keys, and entries whose VisitorTax is "GAP" fill the spans
 * between taxed periods. Pressing Done validates the form and classifies the change against the
 * neighbouring entries into the typeOfObj string. UpdateDeatilsFirebase then hands that case to a
 * writer that chains one to three Firebase writes, each started from the previous write's
 * completion callback and tracked by the shared count field. Each successful write is mirrored
 * into visitorArrayUpdated and arrayVisitorKeys, and the closing dialog returns both lists to the
 * calling screen, while an owner-data listener decides whether the VAT row is shown and required.
 */
package com.galvetec.activities.settings.visitorTaxSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;
import com.galvetec.interfaces.datePicker.Datepicker;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.visitorTax.VisitorTax;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.customCalendar.EventDay;
import com.galvetec.utils.customCalendar.builders.DatePickerBuilder;
import com.galvetec.utils.customCalendar.listeners.OnDayClickListener;
import com.galvetec.utils.customCalendar.listeners.OnSelectDateListener;
import com.galvetec.utils.customCalendar.listeners.OnSelectDates;
import com.galvetec.utils.customCalendar.listeners.OnSelectionAbilityListener;
import com.galvetec.utils.customCalendar.utils.DateUtils;
import com.galvetec.utils.dialog.datePickerDialog.DateCalendarPicker;
import com.galvetec.utils.dialog.spinner.CustomSpinner;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the date-picker, popup and calendar listener interfaces so this activity can be
 * passed as the callback to DateCalendarPicker and DatePickerBuilder. Of these callbacks only
 * getDate does any work; ranges chosen in the range calendar reach the form through the
 * onSelectDates field, which every DatePickerBuilder in openCalendarView receives.
 */
public class VisitorTaxEditNew extends BaseActivity implements
        Datepicker, ItemNewStayListener, OnSelectDateListener,OnDayClickListener,
        OnSelectionAbilityListener {

    /**
     * The placeholder icon and the circular image are shown one at a time by
     * setVisibilityImageView; the placeholder stays until setDetailsInviews finds an ObjectImage
     * path to load.
     */
    private ImageView mdefault_img_obj;
    private CircleImageView mImg_obj;
    /**
     * The date views hold dates in the app's display format. Every read goes back through
     * Utils.changeDateFormatgetText before parsing or saving, and an empty result there is how
     * this class tells that no date has been chosen.
     */
    private TextViewFont mtv_valid_from, mtv_valid_to, mtv_vat, mtv_object_name, mtv_obj_address, mtv_vat_included;
    /**
     * Both tax fields are read through Utils.sepratecoma_acccurrency before validation and saving;
     * an empty result counts as a missing value in UpdateInsertDetails.
     */
    private EditTextFont medt_tax_adult, medt_tax_child;
    private LinearLayout mPicker_valid_from;
    /**
     * mlayout_vat is the whole VAT row: fetchOwnerDetails shows or hides it, and
     * UpdateInsertDetails requires a VAT only while it is visible.
     */
    private LinearLayout mPicker_valid_to, mlayout_vat;
    private LinearLayout mPicker_vat;
    private DateCalendarPicker dateCalendarPicker;
    /**
     * mDoneLay starts the save and is switched off and on around the Firebase writes by
     * disableDoneLay and enableDoneLay; mHelpLay opens the help screen.
     */
    private LinearLayout mDoneLay, mHelpLay;
    private LinearLayout mlayout_back_press;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Root reference for the signed-in uid from FireBaseInstance.getReferenceDatabase; every read
     * and write in this class hangs off it. It stays null when getUserUid finds no user, and
     * createTempTable builds it again from mUid.
     */
    DatabaseReference databaseReference;
    /**
     * The object whose visitor taxes are edited: its name, address and image fill the header, and
     * its ownerKey selects both the owner node read in fetchOwnerDetails and the TempTable path
     * written in createTempTable.
     */
    private ObjectDetails modalObjectDetails;
    ArrayList<OwnerAndObjectRef> objectRefArrayList;
    //varibles
    String pickerType = "";
    /**
     * VAT choices built once by getVatSpinnerItems as one-decimal strings with a dot separator;
     * the spinner reports a position in this list back to itemClickSpinner.
     */
    ArrayList<String> arrayListVat = new ArrayList<>();
    private CustomSpinner mCustomDialogSpinnerVat;
    /**
     * Firebase child key the next write targets. It starts as the edited entry's key from
     * arrayVisitorKeys, and the multi-step writers reassign it to a neighbour's key or a freshly
     * pushed key, so partway through a save it no longer names the edited entry.
     */
    private String mVisitorTaxKey = "";
    /**
     * Either "insert" or "update", read from the intent; it selects the classifier in checkGap,
     * the calendar setup in openCalendarView, and what the "cancel" type of onSelectDates
     * restores.
     */
    private String typeVisitorObject = "";
    private String mUid = "";
    private String ObjectKey = "";
    private int mVisitorTaxPos = 0;
    /**
     * Carried through unchanged: showDialog puts mObjectPos back into the result Intent under
     * "ObjectPos" so the caller can match the returned lists to its object.
     */
    private int mObjectPos = 0;
    private int RESULT_CODE_UPDATE_VISITOR_TAX = 401;
    /**
     * showDialog returns RESULT_CODE_INSERT_VISITOR_TAX (400) after inserts and updates alike.
     */
    int RESULT_CODE_INSERT_VISITOR_TAX = 400;
    /**
     * Firebase keys parallel to the visitor lists, key i belonging to entry i. manageVisitorArray
     * appends a key on insert and removes one on delete so the keys stay aligned with
     * visitorArrayUpdated, and both lists go back to the caller.
     */
    ArrayList<String> arrayVisitorKeys;
    /**
     * visitorArray is the list the classifiers, getDisabledDays and the neighbour lookups read for
     * pre-edit dates; the code here adds, replaces and removes entries only in
     * visitorArrayUpdated, which showDialog returns.
     */
    ArrayList<VisitorTax> visitorArray, visitorArrayUpdated;
    /**
     * The entry being edited as received in the intent, or an empty VisitorTax. The update writers
     * read its ValidFrom, ValidTo and VisitorCreationDate as the pre-edit values;
     * CreateVisitorTax, UpdateVisitorDetails and step 2 of UpdateThreeRefInFirebase overwrite it.
     */
    private VisitorTax objectVisitorTax;
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * Position of the edited entry in visitorArray, visitorArrayUpdated and arrayVisitorKeys; the
     * update classifier and writers reach its neighbours at visitorIndex - 1 and visitorIndex + 1.
     */
    int visitorIndex = 0;
    /**
     * check_objectVisitorTax is the baseline onBackPressed compares the form against to decide
     * whether to warn about unsaved edits.
     */
    VisitorTax check_objectVisitorTax, check_objectgapVisitorTax;
    /**
     * Step counter shared by the chained writers (notGapInPrePostUpdateThreeRef,
     * UpdateTwoRefInFirebase, UpdateInsertThreeRef, UpdateThreeRefInFirebase,
     * UpdateBothRefWithoutInsert, deleteValuesFromFirebase). A successful step increments it and
     * calls its writer again, the last step sets it back to 0, and an unsuccessful or failed step
     * leaves it where it was.
     */
    int count = 0;
    /**
     * validFromDate and validToDate are the form dates in the dd-MM-yyyy text ChangeInDateObject
     * parses, set by checkGap. startDateSeason and endDateSeason hold the entry being compared
     * during insert validation and then the span of the GAP to insert, and typeOfObj names the
     * case the writers branch on.
     */
    String validFromDate = "", validToDate = "", startDateSeason = "", endDateSeason = "", typeOfObj = "";
    //check values for firebase
    private String mValidToDate = "",mValidFromDate = "",mVisitorTaxAdult = "",
            mVisitorTaxChildren = "",mVAT = "",mCreationDate = "",mModifyDate = "";
     /**
      * mVisitorIndex and the m* strings above carry the values of the write in flight into its
      * completion callback, which hands them to createModalAfterUpdate; each writer sets them just
      * before it issues its write.
      */
     private int mVisitorIndex = 0;
     //gap object
     VisitorTax objectgapVisitorTax;
     /**
      * Currency code from preferences under "app_currency", used to format the stored tax amounts
      * for display in setDetailsInviews.
      */
     String appCurrency = "";
    /**
     * Holds the shared help-file flags; onCreate marks visitortaxeditnew as seen through it and
     * through SaveHelpFileStatus.
     */
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);

    /**
     * Receives the range calendar's result as a date plus a type string, and a null calendar
     * becomes an empty date, the same value the clearing types write. "validFrom" and
     * "clearAndSelectOne" set the start and clear the end, "validTo" sets the end,
     * "validFromClick" sets only the start, "clearValidTo" and "clearAll" clear, and "cancel"
     * restores the starting values; any other type changes nothing.
     */
    OnSelectDates onSelectDates = new OnSelectDates() {
        @Override
        public void OnSelectDate(Calendar calendar, String type) {
            String date;
            if (calendar != null) {
                date = Utils.getDateFromMillis(calendar.getTimeInMillis());
            } else {
                date = "";
            }
            if (type.equalsIgnoreCase("validFrom")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(date));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (type.equalsIgnoreCase("clearAndSelectOne")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(date));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (type.equalsIgnoreCase("validTo")) {
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(date));
            } else if (type.equalsIgnoreCase("cancel")) {
                if (typeVisitorObject.equalsIgnoreCase("update")) {
                    // Cancel in update mode restores the stored dates of the edited entry from
                    // visitorArray, not whatever the form showed before the calendar opened; in
                    // insert mode it empties both dates.
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(visitorArray.get(visitorIndex).ValidFrom));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(visitorArray.get(visitorIndex).ValidTo));
                } else {
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
                }
            } else if (type.equalsIgnoreCase("clearValidTo")) {
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (type.equalsIgnoreCase("validFromClick")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(date));
            } else if (type.equalsIgnoreCase("clearAll")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is hidden before super.onCreate and before the layout is set.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_tax_edit_new);
        // Records the visit to this screen as an analytics event under
        // ScreenRecords.visitorTaxEditNew.
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.visitorTaxEditNew.name(), this);
        // Without a connection only the aID1547 dialog appears: no views are bound and no
        // listeners are set on this screen.
        if(ConnectivityReceiver.isConnected()) {
            try {
                // A failure while refreshing the locale is printed and the screen is still set up.
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Order matters: getUserUid must run before setWidgets because fetchOwnerDetails,
            // reached from setWidgets, needs databaseReference, and getIntentData must also run
            // before setWidgets because setDetailsInviews reads typeVisitorObject,
            // modalObjectDetails and objectVisitorTax.
            mCustomDialogSpinnerVat=new CustomSpinner(this);
            dateCalendarPicker=new DateCalendarPicker(this,this);
            appCurrency = PrefData.getStringPrefs(this,"app_currency", "");
            getUserUid();
            getVatSpinnerItems();
            getIntentData();
            setWidgets();
            // On the first visit the help screen opens by itself. The flag is saved through
            // SaveHelpFileStatus and the singleton before the click, so it opens once, and
            // performClick works because setToolbar, called inside setWidgets, has already
            // attached the help listener.
            if(!singleton.getModalHelpFiles().visitortaxeditnew.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.visitortaxeditnew.name());
                singleton.getModalHelpFiles().visitortaxeditnew = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    /**
     * Leaves mUid empty and databaseReference null when no user is signed in; the first Firebase
     * call in fetchOwnerDetails then throws, and setWidgets catches it.
     */
    private void getUserUid() {
        if(mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if(firebaseUser != null)  {
                mUid = firebaseUser.getUid();
                 databaseReference=FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    /**
     * Every extra is optional. Missing lists become empty lists, a missing entry becomes an empty
     * VisitorTax, and the edited entry's key is read from arrayVisitorKeys at visitorIndex. When
     * the intent carries no extras at all, none of this runs and the lists and objectVisitorTax
     * stay null.
     */
    private void getIntentData() {
        if(getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("objectVisitorTax")) {
                objectVisitorTax = (VisitorTax) getIntent().getSerializableExtra("objectVisitorTax");
                // The baseline for onBackPressed is made with VisitorTax.visitor_copy from the
                // received entry; for a new entry the baseline is an empty VisitorTax.
                check_objectVisitorTax=VisitorTax.visitor_copy(objectVisitorTax);
            } else {
                objectVisitorTax = new VisitorTax();
                check_objectVisitorTax=new VisitorTax();
            }
            if(bundle.containsKey("arrayVisitorKeys")) {
                arrayVisitorKeys = (ArrayList<String>) getIntent().getSerializableExtra("arrayVisitorKeys");
            }
            if(bundle.containsKey("typeVisitorObject")) {
                typeVisitorObject = getIntent().getStringExtra("typeVisitorObject");
            }
            if(bundle.containsKey("ObjectKey")) {
                ObjectKey = getIntent().getStringExtra("ObjectKey");
            }
            if(bundle.containsKey("VisitorTaxPos")) {
                mVisitorTaxPos = getIntent().getIntExtra("VisitorTaxPos", 0);
            }
            if(bundle.containsKey("ObjectPos")) {
                mObjectPos = getIntent().getIntExtra("ObjectPos", 0);
            }
            if(bundle.containsKey("modalObjectDetails")) {
                modalObjectDetails = (ObjectDetails) getIntent().getSerializableExtra("modalObjectDetails");
            }
            if(bundle.containsKey("visitorArray")) {
                visitorArray = (ArrayList<VisitorTax>) getIntent().getSerializableExtra("visitorArray");
            }
            if(bundle.containsKey("visitorArrayForUpdation")) {
                visitorArrayUpdated = (ArrayList<VisitorTax>) getIntent().getSerializableExtra("visitorArrayForUpdation");
            }
            if(bundle.containsKey("visitorIndex")) {
                visitorIndex = getIntent().getIntExtra("visitorIndex", 0);
            }
            // The key lookup needs both arrayVisitorKeys and visitorIndex, so it runs after every
            // extra has been read; an index outside the list is caught and leaves the key empty.
            if(arrayVisitorKeys != null) {
                try {
                    mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex);
                } catch (Exception e) {
                    mVisitorTaxKey = "";
                }
            }
            if(visitorArray == null) {
                visitorArray = new ArrayList<>();
            }
            if(visitorArrayUpdated == null) {
                visitorArrayUpdated = new ArrayList<>();
            }
            if(arrayVisitorKeys == null) {
                arrayVisitorKeys = new ArrayList<>();
            }
        }
    }

    /**
     * Builds the VAT strings by stepping a float from 0 by 0.1 while it stays below 99.9, each
     * formatted with one decimal in the default locale. Values up to 10 get a leading "0", so 0
     * becomes "00.0" and 2.5 becomes "02.5", while 12.3 stays "12.3".
     */
    private void getVatSpinnerItems() {
        for(float i = 0; i < 99.9; i += 0.1F) {
            String str = "";
            if(i <= 10) {
                str = String.format("0%.01f", i);
            } else {
                str = String.format("%.01f", i);
            }
            // Locales with a decimal comma format 2.5 as "02,5"; the comma is swapped for a dot so
            // every list entry uses a dot.
            if(str.contains(",")) {
                str=str.replace(",",".");
            }
            arrayListVat.add(str);
        }
    }

    /**
     * Binds the views, wires the listeners, fills the header and stored values, and finally starts
     * the owner-data listener. setToolbar needs the three toolbar layouts bound before it, and
     * setDetailsInviews needs the text views.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);
        mdefault_img_obj = findViewById(R.id.default_img_obj);
        mImg_obj = findViewById(R.id.img_obj);
        setToolbar();
        mPicker_valid_from = findViewById(R.id.picker_valid_from);
        mPicker_valid_to = findViewById(R.id.picker_valid_to);
        mPicker_vat = findViewById(R.id.picker_vat);
        mtv_valid_from = findViewById(R.id.tv_valid_from);
        mtv_valid_to = findViewById(R.id.tv_valid_to);
        mtv_vat = findViewById(R.id.tv_vat);
        mtv_vat_included = findViewById(R.id.tv_vat_included);
        mtv_object_name = findViewById(R.id.tv_object_name);
        mtv_obj_address = findViewById(R.id.tv_obj_address);
        medt_tax_adult = findViewById(R.id.edt_tax_adult);
        medt_tax_child = findViewById(R.id.edt_tax_child);
        mlayout_vat = findViewById(R.id.layout_vat);
        setListeners();
        Utils.KeyboardFunction(this,medt_tax_adult);
        Utils.KeyboardFunction(this,medt_tax_child);
        // An update needs both the object and the entry before filling the form; an insert only
        // needs the object, since setDetailsInviews copies entry values into the form only in
        // update mode.
        if(typeVisitorObject.equalsIgnoreCase("update")) {
            if (modalObjectDetails != null && objectVisitorTax != null) {
                setDetailsInviews();
            }
        } else {
            if (modalObjectDetails != null) {
                setDetailsInviews();
            }
        }
        // Any exception from fetchOwnerDetails, such as from a null databaseReference or object,
        // is swallowed here and leaves the VAT row as the layout defines it.
        try {
            fetchOwnerDetails();
        } catch (Exception e) {

        }
    }

    /**
     * Called when a save sequence finishes, when an insert write reports no success, or when a
     * writer throws before its first write.
     */
    private void enableDoneLay() {
        mDoneLay.setEnabled(true);
    }

    /**
     * Called at the start of each save so a second Done press cannot start another sequence on the
     * shared count and m* fields.
     */
    private void disableDoneLay() {
        mDoneLay.setEnabled(false);
    }
    /**
     * Owner record last read by fetchOwnerDetails; its IncludeLiableTax and VAT.IncludeVAT flags
     * drive the VAT row and its label.
     */
    OwnerHostDetails ownerHostDetails;
    private DatabaseReference ownerDataReference;
    private ValueEventListener ownerDataListener;

    /**
     * Reads the owner node to decide whether VAT applies. The listener stays attached until
     * onDestroy, so every later change to the owner node runs this again and re-applies the
     * visibility. When IncludeLiableTax is "false" the VAT row is hidden, and UpdateInsertDetails
     * then no longer requires a VAT. The flags are stored as the strings "true" and "false".
     */
    private void fetchOwnerDetails() {
        // Both callbacks below hide this progress dialog again.
        Utils.showProgressDialog(this);
        // Reads OwnerData/<ownerKey> below the user's reference; a null modalObjectDetails throws
        // here, before any listener is attached.
        ownerDataReference = databaseReference.child("OwnerData").child(modalObjectDetails.ownerKey);
        ownerDataListener = ownerDataReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing owner node leaves the VAT row and its label as they were.
                if(snapshot.getValue() != null) {
                    ownerHostDetails = snapshot.getValue(OwnerHostDetails.class);

                    if (ownerHostDetails != null) {
                        // IncludeLiableTax is compared case-sensitively with "false"; any other
                        // value, including "False", shows the row.
                        if (ownerHostDetails.IncludeLiableTax.equals("false")) {
                            mlayout_vat.setVisibility(View.GONE);
                        } else {
                            mlayout_vat.setVisibility(View.VISIBLE);
                        }
                        // IncludeVAT picks the suffix appended to the aID555 label: aID405 when it
                        // is "true" in any case, aID556 otherwise.
                        if (ownerHostDetails.VAT.IncludeVAT.equalsIgnoreCase("true")) {
                            mtv_vat_included.setText(getString(R.string.aID555) + " " + getString(R.string.aID405));
                        } else {
                            mtv_vat_included.setText(getString(R.string.aID555) + " " + getString(R.string.aID556));
                        }
                    }
                }
                Utils.hideProgressDialog();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when fetchOwnerDetails never attached its listener, for example
        // offline or after an exception, so nothing is removed then.
        if (ownerDataReference != null && ownerDataListener != null) {
            ownerDataReference.removeEventListener(ownerDataListener);
        }
        super.onDestroy();
    }

    /**
     * true shows the loaded object image and hides the placeholder; false does the reverse.
     */
    private void setVisibilityImageView(boolean visibility) {
        if(visibility) {
            mdefault_img_obj.setVisibility(View.GONE);
            mImg_obj.setVisibility(View.VISIBLE);
        } else {
            mdefault_img_obj.setVisibility(View.VISIBLE);
            mImg_obj.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header with the object's name and address, loads its image from Firebase Storage
     * through Glide when ObjectImage holds a path, and in update mode copies the stored entry's
     * dates, taxes and VAT into the form.
     */
    private void setDetailsInviews() {
        mtv_object_name.setText(getString(R.string.aID501) + " " + modalObjectDetails.ObjectName);
        mtv_obj_address.setText(modalObjectDetails.ObjectStreet + ", " + modalObjectDetails.ObjectZip + ", " + modalObjectDetails.ObjectCity + ", " + modalObjectDetails.Country);

        // A null or empty ObjectImage keeps the placeholder from the layout and skips the Storage
        // load.
        if(modalObjectDetails.ObjectImage != null && !modalObjectDetails.ObjectImage.equals("")) {
            setVisibilityImageView(true);
            StorageReference storageReference=FirebaseStorage.getInstance().getReference().child(modalObjectDetails.ObjectImage);
            Glide.with(this).using(new FirebaseImageLoader()).load(storageReference).into(mImg_obj);
        }

        if (objectVisitorTax != null) {
            if (typeVisitorObject.equalsIgnoreCase("update")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(objectVisitorTax.ValidFrom));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(objectVisitorTax.ValidTo));
                // A GAP entry leaves the adult field empty instead of showing "GAP", so saving an
                // edited GAP requires typing an adult amount. Whitespace is stripped from the
                // stored amounts before they are formatted with appCurrency.
                if(!objectVisitorTax.VisitorTax.equalsIgnoreCase("GAP")) {
                    medt_tax_adult.setText(Utils.getCurrencySymbolwithoutsymbol(this,appCurrency,objectVisitorTax.VisitorTax.replaceAll("\\s+","")));
                }
                medt_tax_child.setText(Utils.getCurrencySymbolwithoutsymbol(this,appCurrency,objectVisitorTax.VisitorTaxChild.replaceAll("\\s+","")));
                // The stored VAT plus "%" is passed through Utils.sepratecomma_cityfactor for
                // display; the save routines strip the "%" and turn commas back into dots.
                if (!objectVisitorTax.VAT.equalsIgnoreCase("")) {
                    mtv_vat.setText(Utils.sepratecomma_cityfactor(this, objectVisitorTax.VAT + "%"));
                }
            }
        }
    }

    /**
     * Both date rows open the same range calendar and differ only in the pickerType they set; the
     * VAT row opens the spinner with the current value preselected.
     */
    private void setListeners() {

        mPicker_valid_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerType="valid_from";
                openCalendarView();
            }
        });

        mPicker_valid_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerType="valid_to";
                openCalendarView();
            }
        });

        mPicker_vat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vat="";
                // The shown VAT minus "%" is the preselected value, so "19.0%" preselects "19.0";
                // an empty VAT preselects "00.0", the first entry of arrayListVat.
                String vatText = mtv_vat.getText().toString();
                if(vatText.contains("%")) {
                    vat = vatText.replace("%","");
                } else {
                    vat = vatText;
                }
                if(!vat.equals("")) {
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType,arrayListVat,getString(R.string.aID1534),itemClickSpinner,vat);

                } else {
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType, arrayListVat,getString(R.string.aID1534), itemClickSpinner, "00.0");
                }
            }
        });
    }

    /**
     * Closes the spinner and writes the chosen entry plus "%", through
     * Utils.sepratecomma_cityfactor, into the VAT view.
     */
    ItemClickSpinner itemClickSpinner = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int position) {
            if(mCustomDialogSpinnerVat !=null)
                mCustomDialogSpinnerVat.dismissDialog();
            mtv_vat.setText(Utils.sepratecomma_cityfactor(VisitorTaxEditNew.this,(arrayListVat.get(position) + "%")));
        }
    };


    /**
     * Gives the calendar the date to open on: the displayed start date, or today from
     * getMinmumDate when the field is empty or converting it throws.
     */
    private Calendar getValidFromDate() {
        try {
            Date date = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString()));
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        } catch (Exception e) {
            return getMinmumDate();
        }
    }


    /**
     * Builds one of three range-calendar setups. Update mode disables the other entries' days,
     * shows and preselects the current range and opens on its start, with no minimum date. Insert
     * with both dates already chosen does the same but adds today as the minimum and passes
     * "update" as the open type. Insert with no range yet passes empty dates and "insert", opens
     * on today, and preselects nothing.
     */
    private void openCalendarView() {
        DatePickerBuilder builder;
        if(typeVisitorObject.equalsIgnoreCase("update")) {
             builder = new DatePickerBuilder(this, this,onSelectDates)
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
                    .disabledDays(getDisabledDays())
                    .setTypeOfCalendarOpen(typeVisitorObject)
                     .date(getValidFromDate())
                     .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText()
                             .toString()), Utils.changeDateFormatgetText(mtv_valid_to.getText()
                             .toString()))
                        .setAlreadySelecteDates(getAlreadySelectedDates());
        } else {
            // Both dates present means a range was already picked earlier while inserting, so the
            // calendar reopens on it.
            if (!Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString())
                    .equals("")

                    && !Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString())
                    .equals("")) {
                builder = new DatePickerBuilder(this, this,onSelectDates)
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
                        .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText()
                                .toString()), Utils.changeDateFormatgetText(mtv_valid_to.getText()
                                .toString()))
                        .disabledDays(getDisabledDays())
                        .minimumDate(getMinmumDate())
                        .setTypeOfCalendarOpen("update")
                        .date(getValidFromDate())
                        .setAlreadySelecteDates(getAlreadySelectedDates());
            } else {
                builder = new DatePickerBuilder(this, this,onSelectDates)
                        .pickerType(DatePickerBuilder.RANGE_PICKER)
                        .headerColor(R.color.colorWhite)
                        .abbreviationsBarColor(R.color.colorGreySetting)
                        .abbreviationsLabelsColor(R.color.colorGreyBlack)
                        .pagesColor(R.color.colorWhite)
                        .selectionColor(R.color.colorGrey)
                        .selectionLabelColor(R.color.colorWhite)
                        .todayLabelColor(R.color.colorBlack)
                        .setDatesInCalendarView("","")
                        .dialogButtonsColor(R.color.colorGreyBlack)
                        .daysLabelsColor(R.color.colorGreyBlack)
                        .anotherMonthsDaysLabelsColor(R.color.colorGrey)
                        .disabledDays(getDisabledDays())
                        .setTypeOfCalendarOpen("insert")
                        .date(getMinmumDate());
            }
        }
        // Only shows the picker; the chosen range comes back later through onSelectDates.
        builder.build().show();
    }

    /**
     * Today as given by Utils.getCurrentDate and converted with Utils.ChangeDateObject; used as
     * the insert minimum and as the fallback opening date.
     */
    private Calendar getMinmumDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.ChangeDateObject(Utils.getCurrentDate()));
        return calendar;
    }

    /**
     * Returns one calendar per day from the shown start through the shown end, both included, for
     * the picker to preselect; the list is empty when either date is missing or the day difference
     * is not positive.
     */
    private List<Calendar> getAlreadySelectedDates() {

        List<Calendar> events = new ArrayList<>();

        if (!Utils.changeDateFormatgetText(mtv_valid_from.getText()
                .toString())
                .equals("")
                && !Utils.changeDateFormatgetText(mtv_valid_to.getText()
                .toString())
                .equals("")) {
            Date dateFrom;
            Date dateTo;
            dateFrom = Utils.ChangeDateObject(Utils
                    .changeDateFormatgetText(mtv_valid_from.getText().toString()));
            dateTo = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            // dayCount adds one so the end day is included: if differenceinDays gives 3 for a
            // range from day 1 to day 4, days 1, 2, 3 and 4 are added.
            int diff = Utils.differenceinDays(dateTo, dateFrom);
            if (diff > 0) {
                int dayCount=diff+1;
                for (int i = 0; i < dayCount; i++) {
                    Calendar dayCalendar = Calendar.getInstance();
                    dayCalendar.setTime(dateFrom);
                    // dateFrom moves one day ahead on each pass; dayCalendar keeps the day being added.
                    dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                    final int day = dayCalendar.get(Calendar.DAY_OF_MONTH);
                    int year = dayCalendar.get(Calendar.YEAR);
                    int month = dayCalendar.get(Calendar.MONTH);

                    Calendar calendar = DateUtils.getCalendar();
                    calendar.set(year, month, day);
                    events.add(calendar);
                }
            }
        }
        return events;
    }


    /**
     * Lists the days the picker must not offer. For each existing entry it adds diff days, diff
     * being Utils.differenceinDays of its end and its start, counting from the start advanced by
     * one day. The start is not advanced when it equals the previous entry's end, so a day shared
     * by two touching entries is blocked while the first and last days of the list stay open.
     * Example: entries days 1–5 and 5–10 block days 2–4 and 5–9.
     */
    private List<Calendar> getDisabledDays() {

        List<Calendar> events = new ArrayList<>();
        if (visitorArray != null) {
            if (visitorArray.size() > 0) {
                for (int i = 0; i < visitorArray.size(); i++) {
                    Date dateFrom;
                    Date dateTo;
                    if(typeVisitorObject.equalsIgnoreCase("update")) {
                        // In update mode the edited entry is skipped so its own days stay
                        // selectable while its dates change; the entry after it still compares its
                        // start with the edited entry's stored end.
                        if(i != visitorIndex) {
                            dateFrom = Utils.ChangeDateObject(visitorArray.get(i).ValidFrom);
                            dateTo = Utils.ChangeDateObject(visitorArray.get(i).ValidTo);
                            if (i > 0) {
                                if (dateFrom.equals
                                        (Utils.ChangeDateObject(visitorArray.get(i - 1).ValidTo))) {
                                    dateFrom = Utils.ChangeDateObject(visitorArray.get(i).ValidFrom);
                                } else {
                                    dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                                }
                            } else {
                                dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                            }

                            int diff = Utils.differenceinDays(dateTo, dateFrom);
                            // A non-positive difference adds no days, as for an entry whose
                            // advanced start already reaches its end.
                            if (diff > 0) {
                                for (int j = 0; j < diff; j++) {
                                    Calendar dayCalendar = Calendar.getInstance();
                                    dayCalendar.setTime(dateFrom);
                                    dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                                    final int day = dayCalendar.get(Calendar.DAY_OF_MONTH);
                                    int year = dayCalendar.get(Calendar.YEAR);
                                    int month = dayCalendar.get(Calendar.MONTH);

                                    Calendar calendar = DateUtils.getCalendar();
                                    calendar.set(year, month, day);
                                    events.add(calendar);
                                }
                            }
                        }

                    } else {
                        // Insert mode applies the same rule to every entry, none skipped.
                        dateFrom = Utils.ChangeDateObject(visitorArray.get(i).ValidFrom);
                        dateTo = Utils.ChangeDateObject(visitorArray.get(i).ValidTo);
                        if (i > 0) {
                            if (dateFrom.equals
                                    (Utils.ChangeDateObject(visitorArray.get(i - 1).ValidTo))) {
                                dateFrom = Utils.ChangeDateObject(visitorArray.get(i).ValidFrom);
                            } else {
                                dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                            }
                        } else {
                            dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                        }


                        int diff = Utils.differenceinDays(dateTo, dateFrom);
                        if (diff > 0) {
                            for (int j = 0; j < diff; j++) {
                                Calendar dayCalendar = Calendar.getInstance();
                                dayCalendar.setTime(dateFrom);
                                dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                                final int day = dayCalendar.get(Calendar.DAY_OF_MONTH);
                                int year = dayCalendar.get(Calendar.YEAR);
                                int month = dayCalendar.get(Calendar.MONTH);

                                Calendar calendar = DateUtils.getCalendar();
                                calendar.set(year, month, day);
                                events.add(calendar);
                            }
                        }
                    }
                }
            }
        }
        return events;
    }


    /**
     * Back goes through onBackPressed so unsaved edits are noticed; Help opens the Help screen
     * with screenType "visitorEditNew"; Done starts validation and saving.
     */
    private void setToolbar() {
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(VisitorTaxEditNew.this, Help.class);
                intent.putExtra("screenType","visitorEditNew");
                startActivity(intent);

            }
        });

        mDoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateInsertDetails();
            }
        });
    }

    /**
     * Checks the form in a fixed order and shows the dialog for the first missing value only:
     * start date, end date, adult tax, child tax, then VAT while its row is visible. Only a
     * complete form reaches checkGap.
     */
    private void UpdateInsertDetails() {
        if(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("")) {
            Utils.showDialog(this,getString(R.string.aID561));
        } else if(Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
            Utils.showDialog(this,getString(R.string.aID562));
        } else if (Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()).equals("")) {
            Utils.showDialog(this,getString(R.string.aID698));
        } else if (Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()).equals("")) {
            Utils.showDialog(this,getString(R.string.aID699));
        } else if (mlayout_vat.getVisibility() == View.VISIBLE && mtv_vat.getText().toString().equals("")) {
            Utils.showDialog(this,getString(R.string.aID565));
        } else {
            checkGap();
        }
    }

    /**
     * Routes a complete form: with existing entries to the insert or update classifier chosen by
     * typeVisitorObject, otherwise straight to CreateVisitorTax, which stores the form as the only
     * entry.
     */
    private void checkGap() {
         validFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
         validToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        if (visitorArray != null && visitorArray.size() > 0) {
            //-- For Inserting new Object  -------
            if(typeVisitorObject.equalsIgnoreCase("insert")) {
                checkValidationForInsert();
            } else if(typeVisitorObject.equalsIgnoreCase("update")) {
                chaeckValidationForUpdate();
            }
        } else {
            try {
                CreateVisitorTax();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the new range with each existing entry in list order and stops at the first
     * conflict: a start strictly inside an entry (valid_from), an end strictly inside one
     * (valid_to), a start before an entry's start (season_range), or an end equal to an entry's
     * end (valid_to). Each of these only shows a dialog through InsertObject. Saving happens only
     * in the checks after the loop, so a new range can be added only at or after the last entry's
     * end.
     */
    private void checkValidationForInsert() {
        Date startSeasonDate, endSeasonDate = null, validFromDT = null, validToDT = null;
        for (int i = 0; i < visitorArray.size(); i++) {
            startDateSeason = visitorArray.get(i).ValidFrom;
            endDateSeason = visitorArray.get(i).ValidTo;

            startSeasonDate = ChangeInDateObject(startDateSeason);
            endSeasonDate = ChangeInDateObject(endDateSeason);
            validFromDT = ChangeInDateObject(validFromDate);
            validToDT = ChangeInDateObject(validToDate);

            if (validFromDT.after(startSeasonDate) && validFromDT.before(endSeasonDate)) {
                typeOfObj = "valid_from";
                InsertObject("");
                break;

            }
            if (validToDT.after(startSeasonDate) && validToDT.before(endSeasonDate)) {
                typeOfObj = "valid_to";
                InsertObject("");
                break;
            }
            if (validFromDT.before(startSeasonDate)) {
                typeOfObj = "season_range";
                InsertObject("");
                break;
            }
            if (validToDT.equals(endSeasonDate)) {
                typeOfObj = "valid_to";
                InsertObject("");
                break;
            }
            endSeasonDate = ChangeInDateObject(visitorArray.get(i).ValidTo);
        }
        // endSeasonDate now holds the end of the last entry examined, the final entry when nothing
        // broke the loop. A start after it is insert_gap: startDateSeason and endDateSeason become
        // the GAP from the last entry's end to the new start, and showDialogForGap asks before
        // both are stored. Example: last entry ends on day 10 and the new range is days 15–20,
        // giving a GAP of days 10–15.
        if (validFromDT.after(endSeasonDate) && !validToDT.equals(endSeasonDate)) {
            typeOfObj = "insert_gap";
            startDateSeason = visitorArray.get(visitorArray.size() - 1).ValidTo;
            endDateSeason = validFromDate;
            InsertObject("");
        } else if (validFromDT.equals(endSeasonDate) && !validToDT.equals(endSeasonDate)) {
            typeOfObj = "insert_new_obj";
            InsertObject("");
        }


    }

    /**
     * Classifies an edit of the entry at visitorIndex by its position (only, first, last or
     * middle) and by which neighbours are GAP entries. Each branch first rejects a range that
     * crosses a neighbour, mostly with aID693 for a bad start and aID694 for a bad end, then sets
     * typeOfObj to the case telling UpdateDeatilsFirebase which nodes to rewrite. Form dates are
     * compared with the stored ones in visitorArray.
     */
    private void chaeckValidationForUpdate() {
        Date validFromDatet, validToDatet;
        validFromDatet = ChangeInDateObject(this.validFromDate);
        validToDatet = ChangeInDateObject(this.validToDate);
        // With a single entry there are no neighbours to reshape, so any range simply overwrites
        // it.
        if (this.visitorArray.size() == 1) {
            typeOfObj = "simple_update";
            UpdateDeatilsFirebase();
        } else {
            // First entry. postStartDate and postEndDate hold the following entry's dates.
            if (visitorIndex == 0) {
                Date postStartDate = ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidFrom);
                Date postEndDate = ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidTo);
                // The next entry is a GAP: the edited range may grow into it, up to the GAP's end.
                if(this.visitorArray.get(visitorIndex + 1).VisitorTax.equalsIgnoreCase("GAP")) {
                    // Rejected: a start beyond the GAP's end (aID693) or an end beyond it
                    // (aID694).
                    if(validFromDatet.after(postEndDate)) {
                        Utils.showDialog(this,getString(R.string.aID693));
                    } else if(validToDatet.after(postEndDate)) {
                        Utils.showDialog(this,getString(R.string.aID694));
                    } else {
                        // One of the entry's own dates is unchanged, so the cases below look at
                        // where the other one moved.
                        if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) || validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                            // End on the GAP's end with the start kept: the entry takes over the
                            // whole GAP, and combine_post_gap deletes the GAP node.
                            if (validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidTo))) {
                                if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    typeOfObj = "combine_post_gap";
                                    UpdateDeatilsFirebase();
                                }
                            } else if(validToDatet.after(postStartDate)) {
                                if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    typeOfObj = "valid_to_after_startDatePost";
                                    UpdateDeatilsFirebase();
                                }
                            } else if(validToDatet.before(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    typeOfObj = "valid_to_before_ownDate";
                                    UpdateDeatilsFirebase();
                                }
                            } else {
                                typeOfObj = "simple_update";
                                UpdateDeatilsFirebase();
                            }
                        } else {
                            typeOfObj = "change_in_both_date_post_gap";
                            UpdateDeatilsFirebase();
                        }
                    }

                } else {
                    // The next entry is taxed: the end may not pass its start.
                    if (validToDatet.after(postStartDate)) {
                        Utils.showDialog(this, getString(R.string.aID694));
                    } else {
                        // End moved earlier: update_paths_validfromEqual writes the form range to
                        // the entry and inserts a GAP from the new end to the old end.
                        if(validToDatet.before(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                            typeOfObj = "update_paths_validfromEqual";
                            UpdateDeatilsFirebase();
                        } else {
                            typeOfObj = "simple_update";
                            UpdateDeatilsFirebase();
                        }
                    }
                }
            } else if (visitorIndex == this.visitorArray.size() - 1) {
                Date preStartDate = ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidFrom);
                Date preEndDate = ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidTo);

                if(this.visitorArray.get(visitorIndex - 1).VisitorTax.equalsIgnoreCase("GAP")) {
                    // A start before the previous GAP begins is rejected with aID693.
                    if(validFromDatet.before(preStartDate)) {
                        Utils.showDialog(this,getString(R.string.aID693));
                    } else if(validFromDatet.before(preEndDate) && validFromDatet.after(preStartDate)) {
                        if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                            typeOfObj = "update_gap_when_last_item";
                            UpdateDeatilsFirebase();
                        }

                    } else if(validFromDatet.equals(preStartDate)) {
                        typeOfObj = "combine_pre_gap";
                        UpdateDeatilsFirebase();
                    }  else if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) && validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                        typeOfObj = "simple_update";
                        UpdateDeatilsFirebase();
                    } else if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                        if(!validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                            typeOfObj = "simple_update";
                            UpdateDeatilsFirebase();
                        }
                    } else if(!validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) && !validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                        typeOfObj = "change_in_both_date_last_item";
                        UpdateDeatilsFirebase();
                    } else if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                        if(validFromDatet.after(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                            typeOfObj = "change_in_both_date_last_item";
                            UpdateDeatilsFirebase();
                        }
                    }

                } else {
                    // The previous entry is taxed: the start may not move before its end.
                    if (validFromDatet.before(preEndDate)) {
                        Utils.showDialog(this, getString(R.string.aID693));
                    } else {
                        // Start moved later: valid_from_after_ownDate updates the entry and
                        // inserts a GAP from the old start to the new one. Example: entry days
                        // 10–20 now starting on day 14 adds GAP 10–14.
                        if(validFromDatet.after(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                            typeOfObj = "valid_from_after_ownDate";
                            UpdateDeatilsFirebase();
                        } else if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                            typeOfObj ="simple_update";
                            UpdateDeatilsFirebase();
                        }

                    }
                }
            } else {
                // A taxed entry in the middle: four cases by which neighbours are GAPs, each with
                // its own bounds check before the case is chosen.
                if (!this.objectVisitorTax.VisitorTax.equalsIgnoreCase("GAP")) {
                    Date preStartDate = ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidFrom);
                    Date preEndDate = ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidTo);

                    Date postStartDate = ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidFrom);
                    Date postEndDate = ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidTo);
                    // GAPs on both sides: the range may spread into either GAP but not beyond
                    // them.
                    if(this.visitorArray.get(visitorIndex - 1).VisitorTax.equalsIgnoreCase("GAP") && this.visitorArray.get(visitorIndex + 1).VisitorTax.equalsIgnoreCase("GAP") ) {
                        if(validFromDatet.before(preStartDate)) {
                            Utils.showDialog(this,getString(R.string.aID693));
                        } else if(validFromDatet.after(postEndDate)) {
                            Utils.showDialog(this,getString(R.string.aID693));
                        } else if(validToDatet.before(preStartDate)) {
                            Utils.showDialog(this,getString(R.string.aID694));
                        } else if(validToDatet.after(postEndDate)) {
                            Utils.showDialog(this,getString(R.string.aID694));
                        } else {
                            if (validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) || validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                // End on the next GAP's end with the start kept: combine_post_gap.
                                if (validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidTo))) {
                                    if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                        typeOfObj = "combine_post_gap";
                                        UpdateDeatilsFirebase();
                                    }
                                } else if (validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidFrom))) {
                                    if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                        typeOfObj = "combine_pre_gap";
                                        UpdateDeatilsFirebase();
                                    }

                                } else if (validFromDatet.equals(preStartDate) && validToDatet.equals(postEndDate)) {
                                    typeOfObj = "combine_gap";
                                    UpdateDeatilsFirebase();
                                } else if (validFromDatet.before(postEndDate) && validFromDatet.after(preStartDate)) {
                                    if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                        typeOfObj = "lies_in_pre_gap";
                                        UpdateDeatilsFirebase();
                                    } else if (validToDatet.before(postEndDate) && validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                        typeOfObj = "lies_in_post_gap";
                                        UpdateDeatilsFirebase();
                                    }

                                } else if (validToDatet.before(postEndDate) && validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    typeOfObj = "lies_in_post_gap";
                                    UpdateDeatilsFirebase();
                                }
                            } else  {
                                if (validFromDatet.equals(preStartDate) && validToDatet.equals(postEndDate)) {
                                    typeOfObj = "combine_gap";
                                } else {
                                    typeOfObj = "change_in_both_date";
                                }
                                UpdateDeatilsFirebase();
                            }
                        }
                    } else if(this.visitorArray.get(visitorIndex - 1).VisitorTax.equalsIgnoreCase("GAP") && !this.visitorArray.get(visitorIndex + 1).VisitorTax.equalsIgnoreCase("GAP")) {
                        if(validFromDatet.before(preStartDate)) {
                            Utils.showDialog(this,getString(R.string.aID693));
                        } else if(validFromDatet.after(postEndDate)) {
                            Utils.showDialog(this,getString(R.string.aID693));
                        } else if(validToDatet.after(postStartDate)) {
                            Utils.showDialog(this,getString(R.string.aID694));
                        } else if(validToDatet.before(preStartDate)) {
                            Utils.showDialog(this,getString(R.string.aID694));
                        } else {
                            // Start inside the previous GAP with the end kept: lies_in_pre_gap
                            // shortens the GAP to end at the new start.
                            if(validFromDatet.after(preStartDate) && validFromDatet.before(preEndDate)) {
                                if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                    typeOfObj = "lies_in_pre_gap";
                                    UpdateDeatilsFirebase();
                                }
                            } else {
                                // Start moved later with the end kept:
                                // valid_from_after_ownDate_pre stretches the previous GAP up to
                                // the new start.
                                if (validFromDatet.after(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                        typeOfObj = "valid_from_after_ownDate_pre";
                                        UpdateDeatilsFirebase();
                                    }

                                } else if (validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidFrom))) {
                                    if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                        typeOfObj = "combine_pre_gap";
                                        UpdateDeatilsFirebase();
                                    }

                                } else if (validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) && validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                    typeOfObj = "simple_update";
                                    UpdateDeatilsFirebase();
                                } else if (!validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo)) && !validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                    typeOfObj = "change_in_both_date_pre_gap";
                                    UpdateDeatilsFirebase();
                                }
                            }
                        }

                    } else if(!this.visitorArray.get(visitorIndex - 1).VisitorTax.equalsIgnoreCase("GAP") && this.visitorArray.get(visitorIndex + 1).VisitorTax.equalsIgnoreCase("GAP") ) {
                        if (validFromDatet.before(preEndDate)) {
                            Utils.showDialog(this, getString(R.string.aID693));
                        } else if (validFromDatet.after(postEndDate)) {
                            Utils.showDialog(this, getString(R.string.aID693));
                        } else if (validToDatet.after(postEndDate)) {
                            Utils.showDialog(this, getString(R.string.aID694));
                        } else if (validToDatet.before(preStartDate)) {
                            Utils.showDialog(this, getString(R.string.aID694));
                        } else {
                            // Both dates changed: change_in_both_date_post_gap, which also
                            // reshapes the following GAP.
                            if (!validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) && !validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                typeOfObj = "change_in_both_date_post_gap";
                                UpdateDeatilsFirebase();
                            } else if (validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidTo))) {
                                if (validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    typeOfObj = "combine_post_gap";
                                    UpdateDeatilsFirebase();
                                }
                            } else if (validToDatet.after(postStartDate)) {
                                if (validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    typeOfObj = "valid_to_after_startDatePost";
                                    UpdateDeatilsFirebase();
                                }
                            } else if (validToDatet.before(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                if (validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    typeOfObj = "valid_to_before_ownDate";
                                    UpdateDeatilsFirebase();
                                }
                            } else if(validFromDatet.after(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) && validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                typeOfObj = "valid_from_after_ownDate";
                                UpdateDeatilsFirebase();
                            }
                        }
                    } else if (!this.visitorArray.get(visitorIndex - 1).VisitorTax.equalsIgnoreCase("GAP") && !this.visitorArray.get(visitorIndex + 1).VisitorTax.equalsIgnoreCase("GAP") ) {
                        if(validFromDatet.before(preEndDate)) {
                            Utils.showDialog(this,getString(R.string.aID693));
                        } else if(validFromDatet.after(postStartDate)) {
                            Utils.showDialog(this,getString(R.string.aID693));
                        } else if(validToDatet.before(preEndDate)) {
                            Utils.showDialog(this,getString(R.string.aID694));
                        } else if(validToDatet.after(postStartDate)) {
                            Utils.showDialog(this,getString(R.string.aID694));
                        } else {
                            // A range filling exactly the space between both neighbours is a plain
                            // overwrite.
                            if(validFromDatet.equals(preEndDate) && validToDatet.equals(postStartDate)) {
                                typeOfObj = "simple_update";
                                UpdateDeatilsFirebase();
                            } else if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom)) || validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                // Start later with the end kept: valid_from_after_ownDate adds a
                                // GAP before the entry.
                                if (validFromDatet.after(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                    if(validToDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                        typeOfObj = "valid_from_after_ownDate";
                                        UpdateDeatilsFirebase();
                                    }
                                } else if (validToDatet.before(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo))) {
                                    if(validFromDatet.equals(ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom))) {
                                        typeOfObj = "update_paths_validfromEqual";
                                        UpdateDeatilsFirebase();
                                    }
                                }
                            } else {
                                typeOfObj = "not_gap_pre_and_post_obj";
                                UpdateDeatilsFirebase();
                            }
                        }
                    }
                } else {
                    Date ownStartDate = ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidFrom);
                    Date ownEndDate = ChangeInDateObject(this.visitorArray.get(visitorIndex).ValidTo);

                    Date preStartDate = ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidFrom);
                    Date preEndDate = ChangeInDateObject(this.visitorArray.get(visitorIndex - 1).ValidTo);

                    Date postStartDate = ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidFrom);
                    Date postEndDate = ChangeInDateObject(this.visitorArray.get(visitorIndex + 1).ValidTo);
                    // The range may not reach before the previous entry's end or past the next
                    // entry's start.
                    if(validFromDatet.before(preEndDate) || validToDatet.before(preEndDate)) {
                        Utils.showDialog(this,getString(R.string.aID693));
                    } else if(validToDatet.after(postStartDate) || validFromDatet.after(postEndDate)) {
                        Utils.showDialog(this,getString(R.string.aID694));
                    } else if (validFromDatet.equals(ownStartDate) && !validToDatet.equals(ownEndDate))
                    {
                        typeOfObj = "update_paths_validfromEqual";
                        UpdateDeatilsFirebase();
                    }
                    else if(validToDatet.equals(ownEndDate) && !validFromDatet.equals(ownStartDate))
                    {
                        typeOfObj = "update_paths_validToEqual";
                        UpdateDeatilsFirebase();
                    }
                    else if(validFromDatet.after(ownStartDate) && validFromDatet.before(ownEndDate))
                    {
                        if(validToDatet.after(ownStartDate) && validToDatet.before(ownEndDate))
                        {
                            typeOfObj = "update_three_paths";
                            UpdateDeatilsFirebase();
                        }
                    } else if(validFromDatet.equals(ownStartDate) && validToDatet.equals(ownEndDate)){
                        typeOfObj = "update_gap";
                        showDialogForGap(this, getString(R.string.aID485) + " " + getString(R.string.aID598) + " " + this.visitorArray.get(visitorIndex).ValidFrom + " - " + this.visitorArray.get(visitorIndex).ValidTo);
                    }

                }
            }
        }
    }


    //-------- Firebase Insertion code ------------

    private void UpdateDeatilsFirebase() {
        // Runs the writer for typeOfObj behind a progress dialog with Done disabled:
        // UpdateThreeRefInFirebase for update_three_paths and change_in_both_date;
        // UpdateTwoRefInFirebase for the two update_paths types and valid_from_after_ownDate;
        // UpdateVisitorDetails for update_gap, combine_gap and simple_update; UpdateInsertThreeRef
        // for the two change_in_both_date_*_gap types; UpdateCombinePostPreGap for
        // combine_post_gap and combine_pre_gap; notGapInPrePostUpdateThreeRef for
        // not_gap_pre_and_post_obj; UpdateBothRefWithoutInsert for the other listed types. A
        // writer that throws before its first write re-enables Done.
        disableDoneLay();
        if(typeOfObj.equals("update_three_paths")) {
            Utils.showProgressDialog(this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                e.printStackTrace();
                enableDoneLay();
            }

        } else if(typeOfObj.equals("update_paths_validToEqual") || typeOfObj.equals("update_paths_validfromEqual")) {
            Utils.showProgressDialog(this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("update_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateVisitorDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }  else if(typeOfObj.equals("combine_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateVisitorDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("lies_in_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("lies_in_post_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("not_lies_in_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("change_in_both_date")) {
            Utils.showProgressDialog(this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("valid_to_after_startDatePost")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("valid_to_before_ownDate")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("valid_from_after_ownDate")) {
            Utils.showProgressDialog(this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("change_in_both_date_post_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("simple_update")) {
            Utils.showProgressDialog(this);
            try {
                UpdateVisitorDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("change_in_both_date_last_item")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("update_gap_when_last_item")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("valid_from_after_ownDate_pre")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equals("change_in_both_date_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }

        }   else if(typeOfObj.equals("combine_post_gap") ||typeOfObj.equals("combine_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateCombinePostPreGap();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if(typeOfObj.equalsIgnoreCase("not_gap_pre_and_post_obj")) {
            Utils.showProgressDialog(this);
            try {
                notGapInPrePostUpdateThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }

    }

    /**
     * Wraps the throwing writer so its completion callbacks can re-enter it; an exception is only
     * printed.
     */
    private void recursiveCallNotPrePostGap() {
        try {
            notGapInPrePostUpdateThreeRef();
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Three writes for a taxed entry between two taxed neighbours whose dates both moved inward.
     * Step 0 writes the form to the entry, step 1 pushes a GAP from its old start to the new
     * start, step 2 pushes a GAP from the new end to its old end, and the completion dialog
     * follows. Example: entry days 5–20 edited to 8–15 leaves the entry at 8–15 plus GAPs 5–8 and
     * 15–20. The old dates are read from visitorArray.
     */
    private void notGapInPrePostUpdateThreeRef() throws Exception {
        if(count == 0) {
            HashMap<String,Object> map = new HashMap<>();
            map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString()));
            map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString()));
            map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
            map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
            map.put("VAT", mtv_vat.getText()
                    .toString().replace("%","").replace(",","."));
            map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
            mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
            mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
            mModifyDate = Utils.getLastModifiedDate();
            // The loaded entry's creation date is kept for the list mirror; only the modification
            // date is new.
            mCreationDate = objectVisitorTax.VisitorCreationDate;
            mVisitorIndex = visitorIndex;

            databaseReference.child("ObjectDetails").child
                    (ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // An unsuccessful task stops the chain without touching count; the failure
                    // listener is what shows the error.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // count moves on before the re-entry so the next call runs step 1.
                    count++;
                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                            mValidFromDate, mValidToDate, mCreationDate,
                            mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);
                    try {
                        notGapInPrePostUpdateThreeRef();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });


        } else if(count == 1) {
            // Step 1: a GAP covering the days freed before the entry, from its stored start to the
            // new start.
            VisitorTax gapEntry = new VisitorTax();
            gapEntry.VisitorTax = "GAP";
            gapEntry.ValidFrom = visitorArray.get(visitorIndex).ValidFrom;
            gapEntry.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString());
            gapEntry.VisitorCreationDate = Utils.getLastModifiedDate();
            gapEntry.VisitorLastModificationDate =  Utils.getLastModifiedDate();

            mVisitorTaxAdult = gapEntry.VisitorTax;
            mValidFromDate = gapEntry.ValidFrom;
            mValidToDate = gapEntry.ValidTo;
            mCreationDate = gapEntry.VisitorCreationDate;
            mModifyDate = gapEntry.VisitorLastModificationDate;

            // push().getKey() only generates a new unique child key; the node itself is created by
            // the setValue that follows.
            mVisitorTaxKey = databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").push().getKey();
            databaseReference.child("ObjectDetails").child
                    (ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .setValue(gapEntry).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count++;
                    // Mirrored as an "insert", which appends the GAP and its key at the end of the
                    // lists; manageVisitorArray ignores the index for inserts.
                    createModalAfterUpdate("", mVisitorTaxAdult, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mVisitorIndex, "insert", mVisitorTaxKey);
                    recursiveCallNotPrePostGap();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });
        }
        else if(count == 2) {
            // Step 2: a GAP covering the days freed after the entry, from the new end to its
            // stored end.
            VisitorTax gapEntry = new VisitorTax();
            gapEntry.VisitorTax = "GAP";
            gapEntry.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            gapEntry.ValidTo = visitorArray.get(visitorIndex).ValidTo;
            gapEntry.VisitorCreationDate = Utils.getLastModifiedDate();
            gapEntry.VisitorLastModificationDate = Utils.getLastModifiedDate();

            mVisitorTaxAdult = gapEntry.VisitorTax;
            mValidFromDate = gapEntry.ValidFrom;
            mValidToDate = gapEntry.ValidTo;
            mCreationDate = gapEntry.VisitorCreationDate ;
            mModifyDate = gapEntry.VisitorLastModificationDate;

            mVisitorTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("VisitorTax").push().getKey();
            databaseReference.child("ObjectDetails").child
                    (ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .setValue(gapEntry).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    createModalAfterUpdate("", mVisitorTaxAdult, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mVisitorIndex, "insert", mVisitorTaxKey);
                    // Last step: count goes back to 0 and Done is re-enabled before the dialog
                    // that returns the lists and closes the screen.
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(VisitorTaxEditNew.this,getString(R.string.aID700));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });
        }
    }


    /**
     * Writes the form into the edited entry, which now also spans the neighbouring GAP, then
     * deletes that GAP through deleteValuesPrePostGap. Both branches build the same map; the type
     * matters only for which neighbour is deleted afterwards.
     */
    private void UpdateCombinePostPreGap() throws Exception {
        HashMap<String,Object> map = new HashMap<>();
        if(typeOfObj.equals("combine_post_gap")) {
            map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString()));
            map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString()));
            map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
            map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
            map.put("VAT", mtv_vat.getText()
                    .toString().replace("%","").replace(",","."));
            map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());
        } else if(typeOfObj.equals("combine_pre_gap")) {
            map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString()));
            map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString()));
            map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
            map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
            map.put("VAT", mtv_vat.getText()
                    .toString().replace("%","").replace(",","."));
            map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());
        }

        mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
        mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
        mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
        mModifyDate = Utils.getLastModifiedDate();
        // The list mirror keeps the loaded entry's creation date.
        mCreationDate = objectVisitorTax.VisitorCreationDate;
        mVisitorIndex = visitorIndex;

        databaseReference.child("ObjectDetails").child
                (ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                        mValidFromDate, mValidToDate, mCreationDate,mModifyDate, mVisitorIndex,
                        "update", mVisitorTaxKey);
                try {
                    deleteValuesPrePostGap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
            }
        });
    }

    /**
     * Deletes the GAP the entry took over: the next node for combine_post_gap, the previous one
     * for combine_pre_gap. Its key is still at visitorIndex ± 1 because the step before only
     * updated an entry in place.
     */
    private void deleteValuesPrePostGap() throws Exception {
        if(typeOfObj.equals("combine_post_gap")) {
            mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex + 1);
        } else if(typeOfObj.equals("combine_pre_gap")) {
            mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
        }

        databaseReference.child("ObjectDetails").child
                (ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Removing the slot shifts later entries down by one, so for combine_pre_gap the
                // edited entry ends up at visitorIndex - 1 in the returned lists.
                if(typeOfObj.equals("combine_post_gap")) {
                    createModalAfterUpdate("", "", "", "", "",
                            "", "", VisitorTaxEditNew.this.visitorIndex + 1, "delete", "");
                } else if(typeOfObj.equals("combine_pre_gap")) {
                    createModalAfterUpdate("", "", "", "", "",
                            "", "", VisitorTaxEditNew.this.visitorIndex -1 , "delete", "");
                }

                Utils.hideProgressDialog();
                enableDoneLay();
                showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
            }
        });

    }

    /**
     * Wrapper so the completion callback can re-enter UpdateTwoRefInFirebase; exceptions are
     * printed only.
     */
    public void RecucrsiveCallTwoRefUpdate() {
        try {
            UpdateTwoRefInFirebase();
        } catch (Exception e) {e.printStackTrace();}
    }



    /**
     * Two writes: step 0 updates the node at mVisitorTaxKey, step 1 pushes one new node. For
     * update_paths_validfromEqual the entry takes the form range and a GAP covers the new end to
     * the old end. For update_paths_validToEqual, used when the edited node is a GAP, the node
     * stays a GAP ending at the new start and the taxed range is pushed. For
     * valid_from_after_ownDate the entry takes the form range and a GAP covers the old start to
     * the new start.
     */
    public void UpdateTwoRefInFirebase() throws Exception {
        if(count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if(typeOfObj.equals("update_paths_validfromEqual")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            }else if(typeOfObj.equals("update_paths_validToEqual")) {
                // The node keeps its old start from objectVisitorTax and now ends where the new
                // taxed range begins; its adult tax stays "GAP" while child tax and VAT come from
                // the form.
                map.put("ValidFrom", objectVisitorTax.ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = objectVisitorTax.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("valid_from_after_ownDate")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()).replace("%",""));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            }

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey)
                    .child("VisitorTax")
                    .child(mVisitorTaxKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT, mValidFromDate, mValidToDate, mCreationDate,
                            mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);
                    count++;

                    RecucrsiveCallTwoRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if(count == 1) {
                // Step 1: builds the node to push; which one depends on typeOfObj, with the loaded
                // entry's dates as the old bounds.
                VisitorTax newEntry=null;
                if (typeOfObj.equals("update_paths_validfromEqual")) {
                    newEntry = new VisitorTax();
                    newEntry.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                    // Example: an entry of days 1–10 shortened to 1–6 pushes GAP 6–10.
                    newEntry.ValidTo = objectVisitorTax.ValidTo;
                    newEntry.VisitorTax = "GAP";
                    newEntry.VisitorCreationDate = Utils.getLastModifiedDate();
                    newEntry.VisitorLastModificationDate =  Utils.getLastModifiedDate();
                } else if (typeOfObj.equals("update_paths_validToEqual")) {
                    newEntry = new VisitorTax();
                    newEntry.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                    newEntry.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                    newEntry.VisitorTax = Utils.sepratecoma_acccurrency(this, medt_tax_adult.getText().toString());
                    newEntry.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                    newEntry.VisitorTaxChild = Utils.sepratecoma_acccurrency(this, medt_tax_child.getText().toString());
                    newEntry.VisitorCreationDate = Utils.getLastModifiedDate();
                    newEntry.VisitorLastModificationDate = Utils.getLastModifiedDate();
                } else if(typeOfObj.equals("valid_from_after_ownDate")) {
                    newEntry = new VisitorTax();
                    newEntry.ValidFrom = visitorArray.get(visitorIndex).ValidFrom;
                    newEntry.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                    newEntry.VisitorTax = "GAP";
                    newEntry.VisitorCreationDate = Utils.getLastModifiedDate();
                    newEntry.VisitorLastModificationDate =  Utils.getLastModifiedDate();
                }  else if(typeOfObj.equals("change_in_both_date_last_item")) {

                }

                mVisitorTaxKey = databaseReference.child("ObjectDetails")
                        .child(ObjectKey).child("VisitorTax").push().getKey();

                mValidFromDate = newEntry.ValidFrom;
                mValidToDate = newEntry.ValidTo;
                mVisitorTaxAdult = newEntry.VisitorTax;
                mVAT = newEntry.VAT;
                mVisitorTaxChildren = newEntry.VisitorTaxChild;
                mModifyDate = newEntry.VisitorLastModificationDate;
                mCreationDate = newEntry.VisitorCreationDate;
                mVisitorIndex = visitorIndex;

                databaseReference.child("ObjectDetails")
                        .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                        .setValue(newEntry).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Inserted entries are appended, so the returned list holds them at the
                        // end rather than in date order.
                        createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT, mValidFromDate, mValidToDate, mCreationDate,
                                mModifyDate, 0, "insert", mVisitorTaxKey);
                        count = 0;
                        Utils.hideProgressDialog();
                        enableDoneLay();
                        showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showDialog(VisitorTaxEditNew.this, e.getMessage().toString());
                    }
                });
        }
    }

    /**
     * Wrapper so the completion callbacks can re-enter UpdateInsertThreeRef; exceptions are
     * printed only.
     */
    private void RecursiveCallUpdateInsertThreeRef() {
        try {
            UpdateInsertThreeRef();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Three writes for a taxed entry whose dates both moved while one neighbour is a GAP. Step 0
     * writes the form to the entry, step 1 pushes a GAP over the days freed on the side away from
     * that neighbour, and step 2 moves the neighbouring GAP's edge to meet the new range. For the
     * post-GAP type: GAP from old start to new start, and the next GAP starts at the new end. For
     * the pre-GAP type: GAP from new end to old end, and the previous GAP ends at the new start.
     */
    private void UpdateInsertThreeRef() throws Exception {
        if(count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if(typeOfObj.equals("change_in_both_date_post_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());
            } else if(typeOfObj.equals("change_in_both_date_pre_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());
            }

            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
            mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
            mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
            mModifyDate = Utils.getLastModifiedDate();
            mCreationDate = objectVisitorTax.VisitorCreationDate;
            mVisitorIndex = visitorIndex;

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT, mValidFromDate, mValidToDate,
                            mCreationDate, mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);
                    count++;

                    RecursiveCallUpdateInsertThreeRef();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });

        } else if(count == 1) {
            if(typeOfObj.equals("change_in_both_date_post_gap") && !ChangeInDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString())).after(ChangeInDateObject(visitorArray.get(visitorIndex).ValidFrom))) {
                // A start moved earlier frees no days before the entry, so there is no GAP to push.
                count++;
                RecursiveCallUpdateInsertThreeRef();
                return;
            }
            VisitorTax newEntry=null;
            if(typeOfObj.equals("change_in_both_date_post_gap")) {
                newEntry = new VisitorTax();
                newEntry.ValidFrom = visitorArray.get(visitorIndex).ValidFrom;
                newEntry.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString());
                newEntry.VisitorTax = "GAP";
                newEntry.VisitorLastModificationDate = Utils.getLastModifiedDate();
                newEntry.VisitorCreationDate = Utils.getLastModifiedDate();

                mValidFromDate = newEntry.ValidFrom;
                mValidToDate = newEntry.ValidTo;
                mVisitorTaxAdult = newEntry.VisitorTax;
                mModifyDate = newEntry.VisitorLastModificationDate;
                mCreationDate = newEntry.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("change_in_both_date_pre_gap")) {
                newEntry = new VisitorTax();
                newEntry.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString());
                newEntry.ValidTo = visitorArray.get(visitorIndex).ValidTo;
                newEntry.VisitorTax = "GAP";
                newEntry.VisitorLastModificationDate = Utils.getLastModifiedDate();
                newEntry.VisitorCreationDate = Utils.getLastModifiedDate();

                mValidFromDate = newEntry.ValidFrom;
                mValidToDate = newEntry.ValidTo;
                mVisitorTaxAdult = newEntry.VisitorTax;
                mModifyDate = newEntry.VisitorLastModificationDate;
                mCreationDate = newEntry.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            }
            mVisitorTaxKey = databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").push().getKey();
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .setValue(newEntry).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // The new GAP is mirrored as an appended entry with empty child tax and VAT.
                    createModalAfterUpdate("", mVisitorTaxAdult, "", mValidFromDate, mValidToDate,
                            mCreationDate,mModifyDate, 0, "insert", mVisitorTaxKey);
                    count++;



                    RecursiveCallUpdateInsertThreeRef();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });
        } else if(count == 2) {
            HashMap<String, Object> map = new HashMap<>();
            if(typeOfObj.equals("change_in_both_date_post_gap")) {
                // Step 2 retargets mVisitorTaxKey at the neighbouring GAP; that GAP's far edge is
                // kept from visitorArray.
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex + 1);
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("ValidTo", visitorArray.get(visitorIndex + 1).ValidTo);
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = visitorArray.get(visitorIndex + 1).ValidTo;
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex + 1;

            } else if(typeOfObj.equals("change_in_both_date_pre_gap")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
                map.put("ValidFrom", visitorArray.get(visitorIndex - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = visitorArray.get(visitorIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex - 1;
            }

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    createModalAfterUpdate("", mVisitorTaxAdult, "", mValidFromDate, mValidToDate, mCreationDate,
                            mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();

                    Utils.showDialog(VisitorTaxEditNew.this, e.getMessage().toString());
                }
            });

        }
    }

    //Three ref update in firebase
    public void RecucrsiveCallThreeRefUpdate() {
        // Wrapper so the completion callbacks can re-enter UpdateThreeRefInFirebase; exceptions
        // are printed only.
        try {
            UpdateThreeRefInFirebase();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Three writes. For change_in_both_date, a taxed middle entry with GAPs on both sides, the
     * previous GAP ends at the new start, the entry is rewritten from the form, and the next GAP
     * restarts at the new end. For update_three_paths, a GAP with a taxed range chosen inside it,
     * the GAP node is cut to end at the new start, the taxed range is pushed, and another GAP is
     * pushed from the new end to the old end. Example: GAP days 1–31 with 10–20 chosen becomes GAP
     * 1–10, taxed 10–20 and GAP 20–31.
     */
    public void UpdateThreeRefInFirebase() throws Exception {

        if(count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if(typeOfObj.equals("change_in_both_date")) {
                // Step 0 of change_in_both_date targets the previous GAP, so mVisitorTaxKey moves
                // off the edited entry here.
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
                map.put("ValidFrom", visitorArray.get(visitorIndex - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = visitorArray.get(visitorIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mVAT = "";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex - 1;

            } else {
                // Step 0 of update_three_paths keeps mVisitorTaxKey on the edited GAP and cuts it
                // at the new start.
                map.put("ValidFrom", objectVisitorTax.ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");

                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = objectVisitorTax.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mVAT = mtv_vat.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            }

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT, mValidFromDate, mValidToDate,
                            mCreationDate, mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);

                    count++;
                    RecucrsiveCallThreeRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });

        }  else if(count == 1) {
            // The creation date is read from the field before the local objectVisitorTax below
            // shadows it; the field still holds the loaded entry after this step.
            String createDate = "";
            if(objectVisitorTax != null) {
                createDate = objectVisitorTax.VisitorCreationDate;
            }
            VisitorTax objectVisitorTax=new VisitorTax();
            objectVisitorTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString());
            objectVisitorTax.ValidTo =  Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString());
            objectVisitorTax.VisitorTax =Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
            objectVisitorTax.VisitorTaxChild = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
            objectVisitorTax.VAT = mtv_vat.getText()
                    .toString().replace("%","").replace(",",".");

            if(this.typeOfObj.equals("change_in_both_date")) {
                // change_in_both_date rewrites the edited node with setValue, which replaces the
                // whole node, so its original creation date is set on the new object.
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex);
                objectVisitorTax.VisitorCreationDate = createDate;

                mValidFromDate = objectVisitorTax.ValidFrom;
                mValidToDate = objectVisitorTax.ValidTo;
                mVisitorTaxAdult = objectVisitorTax.VisitorTax;
                mVAT = objectVisitorTax.VAT;
                mVisitorTaxChildren = objectVisitorTax.VisitorTaxChild;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
                // In this step the list mirror is updated before setValue is issued, not in its
                // completion callback.
                createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                        mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mVisitorIndex,
                        "update", mVisitorTaxKey);


            } else {
                // update_three_paths pushes the taxed range as a new node.
                mVisitorTaxKey = databaseReference.child("ObjectDetails")
                        .child(ObjectKey).child("VisitorTax").push().getKey();
                objectVisitorTax.VisitorCreationDate = Utils.getLastModifiedDate();

                mValidFromDate = objectVisitorTax.ValidFrom;
                mValidToDate = objectVisitorTax.ValidTo;
                mVisitorTaxAdult = objectVisitorTax.VisitorTax;
                mVAT = objectVisitorTax.VAT;
                mVisitorTaxChildren = objectVisitorTax.VisitorTaxChild;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = 0;

                createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                        mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mVisitorIndex,
                        "insert", mVisitorTaxKey);
            }


            objectVisitorTax.VisitorLastModificationDate =  Utils.getLastModifiedDate();
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .setValue(objectVisitorTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    count++;
                    RecucrsiveCallThreeRefUpdate();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });

        }
        else if(count == 2) {
             // Step 2 replaces the field objectVisitorTax with the trailing GAP, so the loaded
             // entry is no longer held after this point.
             objectVisitorTax = new VisitorTax();
            this.objectVisitorTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString());
            this.objectVisitorTax.VisitorTax = "GAP";
            if(this.typeOfObj.equals("change_in_both_date")) {
                // change_in_both_date rewrites the next GAP node from the new end to its stored
                // end, keeping that GAP's creation date.
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex + 1);
                this.objectVisitorTax.ValidTo = visitorArray.get(visitorIndex + 1).ValidTo;
                this.objectVisitorTax.VisitorCreationDate = visitorArray.get(visitorIndex + 1).VisitorCreationDate;

                mValidFromDate = this.objectVisitorTax.ValidFrom;
                mValidToDate = this.objectVisitorTax.ValidTo;
                mVisitorTaxAdult = this.objectVisitorTax.VisitorTax;
                mVAT = this.objectVisitorTax.VAT;
                mVisitorTaxChildren = this.objectVisitorTax.VisitorTaxChild;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = this.objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex + 1;

                createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                        mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mVisitorIndex,
                        "update", mVisitorTaxKey);

            } else {
                // update_three_paths pushes a new GAP from the new end to the edited GAP's stored
                // end.
                this.objectVisitorTax.ValidTo = visitorArray.get(visitorIndex).ValidTo;
                this.objectVisitorTax.VisitorCreationDate = Utils.getLastModifiedDate();

                mVisitorTaxKey = databaseReference.child("ObjectDetails")
                        .child(ObjectKey).child("VisitorTax").push().getKey();

                mValidFromDate = this.objectVisitorTax.ValidFrom;
                mValidToDate = this.objectVisitorTax.ValidTo;
                mVisitorTaxAdult = this.objectVisitorTax.VisitorTax;
                mVAT = this.objectVisitorTax.VAT;
                mVisitorTaxChildren = this.objectVisitorTax.VisitorTaxChild;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = this.objectVisitorTax.VisitorLastModificationDate;
                mVisitorIndex = 0;

                createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                        mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mVisitorIndex,
                        "insert", mVisitorTaxKey);
            }
            this.objectVisitorTax.VisitorLastModificationDate =  Utils.getLastModifiedDate();
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .setValue(this.objectVisitorTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // No mirror call here, since this step's list change was made before the
                    // write.
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });
        }
    }

    //Recuursive call UPdate Without Insert>
    private void RecursiveCallUpdateWithoutInsert() {
        // Wrapper so the completion callback can re-enter UpdateBothRefWithoutInsert; exceptions
        // are printed only.
        try {
            UpdateBothRefWithoutInsert();
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Two updates and no new nodes: step 0 writes the form into the edited entry, step 1 moves one
     * edge of a neighbouring GAP to meet it. lies_in_pre_gap, change_in_both_date_last_item,
     * update_gap_when_last_item and valid_from_after_ownDate_pre end the previous GAP at the new
     * start; lies_in_post_gap, valid_to_after_startDatePost and valid_to_before_ownDate start the
     * next GAP at the new end. Example: GAP days 1–10 before an entry 10–20 whose start moves to 6
     * gives entry 6–20 and GAP 1–6.
     */
    private void UpdateBothRefWithoutInsert() throws Exception {
        if(count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if(typeOfObj.equals("lies_in_pre_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                // lies_in_pre_gap writes the stored end; the classifier chooses this case only
                // when the form end equals it.
                map.put("ValidTo", objectVisitorTax.ValidTo);
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = objectVisitorTax.ValidTo;
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else      if(typeOfObj.equals("lies_in_post_gap"))  {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("not_lies_in_pre_gap"))  {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("valid_to_after_startDatePost"))  {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("valid_to_before_ownDate"))  {

                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("change_in_both_date_last_item")) {

                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("update_gap_when_last_item")) {

                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            } else if(typeOfObj.equals("valid_from_after_ownDate_pre")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("VisitorTax", Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString()));
                map.put("VisitorTaxChild", Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString()));
                map.put("VAT", mtv_vat.getText()
                        .toString().replace("%","").replace(",","."));
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mVisitorTaxAdult = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%","").replace(",",".");
                mVisitorTaxChildren = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex;
            }

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT, mValidFromDate, mValidToDate, mCreationDate,
                            mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);
                    count++;
                    RecursiveCallUpdateWithoutInsert();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });
        }
        else if(count == 1) {

            // Step 1: mVisitorTaxKey moves to the neighbouring GAP's key, and only that GAP's
            // dates, tax and modification date are updated.
            HashMap<String, Object> map = new HashMap<>();
            if(typeOfObj.equals("lies_in_pre_gap")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);

                map.put("ValidFrom", visitorArray.get(visitorIndex - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = visitorArray.get(visitorIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex - 1;

            } else if(typeOfObj.equals("lies_in_post_gap")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex + 1);
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("ValidTo", visitorArray.get(visitorIndex + 1).ValidTo);
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = visitorArray.get(visitorIndex + 1).ValidTo;
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex + 1;

            } else if(typeOfObj.equals("not_lies_in_pre_gap")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
            } else if(typeOfObj.equals("valid_to_after_startDatePost")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex + 1);
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("ValidTo", visitorArray.get(visitorIndex + 1).ValidTo);
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = visitorArray.get(visitorIndex + 1).ValidTo;
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex + 1;
            } else if(typeOfObj.equals("valid_to_before_ownDate")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex + 1);
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText()
                        .toString()));
                map.put("ValidTo", visitorArray.get(visitorIndex + 1).ValidTo);
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = visitorArray.get(visitorIndex + 1).ValidTo;
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex + 1;
            } else if(typeOfObj.equals("change_in_both_date_last_item")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
                map.put("ValidFrom", visitorArray.get(visitorIndex - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = visitorArray.get(visitorIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex - 1;
            } else if(typeOfObj.equals("update_gap_when_last_item")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
                map.put("ValidFrom", visitorArray.get(visitorIndex - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = visitorArray.get(visitorIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex - 1;
            } else if(typeOfObj.equals("valid_from_after_ownDate_pre")) {
                mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
                map.put("ValidFrom", visitorArray.get(visitorIndex - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText()
                        .toString()));
                map.put("VisitorTax", "GAP");
                map.put("VisitorLastModificationDate", Utils.getLastModifiedDate());

                mValidFromDate = visitorArray.get(visitorIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mVisitorTaxAdult = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectVisitorTax.VisitorCreationDate;
                mVisitorIndex = visitorIndex - 1;
            }

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // The GAP is mirrored at its neighbour index with empty child tax and VAT.
                    createModalAfterUpdate("", mVisitorTaxAdult, "", mValidFromDate, mValidToDate,
                            mCreationDate, mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });
        }
    }
//-------------- insert new object ---------------
    private void InsertObject(String pickerType) {

        // Acts on the case found by checkValidationForInsert: the conflict types show their dialog
        // and save nothing, insert_gap asks before creating a GAP followed by the new entry, and
        // insert_new_obj creates the entry at once.
        if (typeOfObj.equalsIgnoreCase("valid_from")) {
            Utils.showDialog(this, getString(R.string.aID693));

        } else if (typeOfObj.equalsIgnoreCase("valid_to")) {
            Utils.showDialog(this, getString(R.string.aID694));

        } else if (typeOfObj.equalsIgnoreCase("season_range")) {
            Utils.showDialog(this, getString(R.string.aID560));

        } else if(typeOfObj.equals("lies_in_season")) {
            Utils.showDialog(this,getString(R.string.aID560));

        } else if (typeOfObj.equals("insert_gap")) {
            // The message names the GAP span, from the last entry's end to the new start.
            showDialogForGap(this, getString(R.string.aID485) + " " + getString(R.string.aID598) + " " + startDateSeason + " - " + endDateSeason);
        } else if (typeOfObj.equals("insert_new_obj")) {
            try {
                CreateVisitorTax();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirmation before a GAP change. The negative button (aID1953) continues, with update_gap
     * going to UpdateDeatilsFirebase and any other case to CreateVisitorTax; the positive button
     * (aID428) and cancelling only close the dialog.
     */
    public void showDialogForGap(Activity activity, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg);
            builder.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID428),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
            builder.setNegativeButton(activity.getString(R.string.aID1953),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try {
                                if(typeOfObj.equalsIgnoreCase("update_gap")) {
                                    UpdateDeatilsFirebase();
                                } else {
                                    CreateVisitorTax();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the object to store and saves it. For insert_gap it builds the GAP over
     * startDateSeason to endDateSeason into objectgapVisitorTax; InsertDetailsInFirebase later
     * clears typeOfObj and calls back here, so the second pass builds the taxed entry from the
     * form into objectVisitorTax.
     */
    private void CreateVisitorTax() throws Exception {
        disableDoneLay();
        if(typeOfObj.equalsIgnoreCase("insert_gap")) {
            objectgapVisitorTax = new VisitorTax();
            objectgapVisitorTax.ValidFrom = startDateSeason;
            objectgapVisitorTax.ValidTo = endDateSeason;
            objectgapVisitorTax.VisitorTax = "GAP";
            // GAP entries carry an empty child tax and VAT.
            objectgapVisitorTax.VisitorTaxChild = "";
            objectgapVisitorTax.VAT = "";
            objectgapVisitorTax.VisitorCreationDate = Utils.getLastModifiedDate();
            objectgapVisitorTax.VisitorLastModificationDate = Utils.getLastModifiedDate();

            mValidFromDate = objectgapVisitorTax.ValidFrom;
            mValidToDate = objectgapVisitorTax.ValidTo;
            mVAT = objectgapVisitorTax.VAT;
            mVisitorTaxAdult = objectgapVisitorTax.VisitorTax;
            mVisitorTaxChildren = objectgapVisitorTax.VisitorTaxChild;
            mModifyDate = objectgapVisitorTax.VisitorLastModificationDate;
            mCreationDate = objectgapVisitorTax.VisitorCreationDate;
            mVisitorIndex = 0;
        } else {
            objectVisitorTax = new VisitorTax();
            objectVisitorTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString());
            objectVisitorTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString());
            objectVisitorTax.VisitorTax = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
            objectVisitorTax.VisitorTaxChild = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
            objectVisitorTax.VAT = mtv_vat.getText()
                    .toString().replace("%","").replace(",",".");
            objectVisitorTax.VisitorLastModificationDate =  Utils.getLastModifiedDate();
            objectVisitorTax.VisitorCreationDate = Utils.getLastModifiedDate();

            mValidFromDate = objectVisitorTax.ValidFrom;
            mValidToDate = objectVisitorTax.ValidTo;
            mVAT = objectVisitorTax.VAT;
            mVisitorTaxAdult = objectVisitorTax.VisitorTax;
            mVisitorTaxChildren = objectVisitorTax.VisitorTaxChild;
            mModifyDate = objectVisitorTax.VisitorLastModificationDate;
            mCreationDate = objectVisitorTax.VisitorCreationDate;
            mVisitorIndex = 0;

        }
        try {
            InsertDetailsInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a new key and writes the prepared entry. A taxed entry is mirrored into the lists and
     * followed by createTempTable, whose callback shows the completion dialog. A GAP is mirrored,
     * typeOfObj is cleared and CreateVisitorTax runs again for the taxed entry. Example: last
     * entry ends on day 10 and the new range is days 15–20, so GAP 10–15 is written first, then
     * 15–20.
     */
    private void InsertDetailsInFirebase() throws Exception {
        if(!typeOfObj.equalsIgnoreCase("insert_gap")) {
            Utils.showProgressDialog(this);
            mVisitorTaxKey = databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").push().getKey();

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .setValue(objectVisitorTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // An unsuccessful write re-enables Done so the user can try again.
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }

                    if(!typeOfObj.equalsIgnoreCase("insert_gap")) {
                        createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                                mValidFromDate, mValidToDate, mCreationDate, mModifyDate,
                                mVisitorIndex, "insert", mVisitorTaxKey);
                        try {
                            createTempTable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this, e.getMessage().toString());
                }
            });

        } else   if(typeOfObj.equalsIgnoreCase("insert_gap")) {
            if (typeOfObj.equalsIgnoreCase("insert_gap")) {
                Utils.showProgressDialog(this);
            }
            mVisitorTaxKey = databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").push().getKey();

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .setValue(objectgapVisitorTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }

                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT, mValidFromDate,
                            mValidToDate, mCreationDate, mModifyDate, mVisitorIndex, "insert", mVisitorTaxKey);
                    // The progress dialog is hidden between the two inserts; the second pass shows
                    // it again.
                    Utils.hideProgressDialog();
                    // Clearing typeOfObj is what makes the next CreateVisitorTax pass build the
                    // taxed entry instead of another GAP.
                    typeOfObj = "";
                    try {
                        CreateVisitorTax();
                    } catch (Exception e) {
                        enableDoneLay();
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this, e.getMessage().toString());
                }
            });
        }
    }


    /**
     * Packs the written values into a VisitorTax and applies it to the local lists. An exception
     * there, such as an index outside visitorArrayUpdated, is only printed, so the Firebase write
     * stands even when the lists cannot follow it.
     */
    private void createModalAfterUpdate(String VisitorTaxChild, String VisitorTax, String VAT, String validFrom, String validTo, String creationDate,
                                        String lastModifiedDate, int index, String type, String key) {
        VisitorTax visitorTax = new VisitorTax();
        visitorTax.VisitorTax = VisitorTax;
        visitorTax.ValidTo = validTo;
        visitorTax.ValidFrom = validFrom;
        visitorTax.VisitorCreationDate = creationDate;
        visitorTax.VisitorLastModificationDate = lastModifiedDate;
        visitorTax.VAT = VAT;
        visitorTax.VisitorTaxChild = VisitorTaxChild;

        try {
            manageVisitorArray(index,visitorTax,type,key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * "update" copies the fields onto the entry at index, "insert" appends the entry and its key
     * at the end and ignores index, and "delete" removes index from both lists. Nothing changes
     * while visitorArrayUpdated is null.
     */
    private void manageVisitorArray(int index, VisitorTax visitorTax, String type, String key) throws Exception {
        if(visitorArrayUpdated != null && visitorTax != null) {
            if(type.equalsIgnoreCase("update")) {
                VisitorTax storedEntry = visitorArrayUpdated.get(index);
                storedEntry.VisitorTax = visitorTax.VisitorTax;
                storedEntry.ValidTo = visitorTax.ValidTo;
                storedEntry.ValidFrom = visitorTax.ValidFrom;
                storedEntry.VAT = visitorTax.VAT;
                storedEntry.VisitorTaxChild = visitorTax.VisitorTaxChild;

                storedEntry.VisitorCreationDate = visitorTax.VisitorCreationDate;
                storedEntry.VisitorLastModificationDate = visitorTax.VisitorLastModificationDate;
                visitorArrayUpdated.set(index,storedEntry);

            } else if(type.equalsIgnoreCase("insert")) {
                visitorArrayUpdated.add(visitorTax);
                arrayVisitorKeys.add(key);
            } else if(type.equalsIgnoreCase("delete")) {
                visitorArrayUpdated.remove(index);
                arrayVisitorKeys.remove(index);
            }

        }
    }

    //-------------------------update details in firebase ---------------
    private void UpdateVisitorDetails() throws Exception {

        // Overwrites the loaded entry with the form values before writing; for update_gap this
        // turns the GAP into a taxed entry.
        objectVisitorTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText()
                .toString());
        objectVisitorTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText()
                .toString());
        objectVisitorTax.VisitorTax = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
        objectVisitorTax.VisitorTaxChild = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
        objectVisitorTax.VAT = mtv_vat.getText()
                .toString().replace("%","").replace(",",".");
        objectVisitorTax.VisitorLastModificationDate =  Utils.getLastModifiedDate();
        try {
            UpdateVisitorTaxInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateChildren touches only the listed children, so the stored creation date remains.
     * combine_gap then deletes both neighbouring GAPs; the other types end with the completion
     * dialog.
     */
    private void UpdateVisitorTaxInFirebase() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ValidFrom", objectVisitorTax.ValidFrom);
        map.put("ValidTo", objectVisitorTax.ValidTo);
        map.put("VisitorTax", objectVisitorTax.VisitorTax);
        map.put("VisitorTaxChild", objectVisitorTax.VisitorTaxChild);
        map.put("VAT", objectVisitorTax.VAT);
        map.put("VisitorLastModificationDate", objectVisitorTax.VisitorLastModificationDate);

        mValidFromDate = objectVisitorTax.ValidFrom;
        mValidToDate = objectVisitorTax.ValidTo;
        mVisitorTaxAdult = objectVisitorTax.VisitorTax;
        mVAT = objectVisitorTax.VAT;
        mVisitorTaxChildren = objectVisitorTax.VisitorTaxChild;
        mModifyDate = Utils.getLastModifiedDate();
        mCreationDate = objectVisitorTax.VisitorCreationDate;
        mVisitorIndex = visitorIndex;

        databaseReference.child("ObjectDetails")
                .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                if (typeOfObj.equals("combine_gap")) {
                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT,
                            mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mVisitorIndex,
                            "update", mVisitorTaxKey);
                    try {
                        deleteValuesFromFirebase();
                    } catch (Exception e) {e.printStackTrace();}
                } else {
                    createModalAfterUpdate(mVisitorTaxChildren, mVisitorTaxAdult, mVAT, mValidFromDate,
                            mValidToDate, mCreationDate, mModifyDate, mVisitorIndex, "update", mVisitorTaxKey);
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(VisitorTaxEditNew.this, e.getMessage().toString());
            }
        });
    }


    //delete values
    private void RecursiveCallDeletion() {
        // Wrapper so the completion callback can re-enter deleteValuesFromFirebase; exceptions are
        // printed only.
        try {
            deleteValuesFromFirebase();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Deletes the GAP before and then the GAP after the edited entry for combine_gap. Example:
     * keys [g1, e, g2] with visitorIndex 1: step 0 removes g1 and leaves [e, g2], step 1 removes
     * index 1, which is g2.
     */
    private void deleteValuesFromFirebase() throws Exception {
        if(count == 0) {
            mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex - 1);
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count++;
                    createModalAfterUpdate("", "", "", "", "", "", "", VisitorTaxEditNew.this.visitorIndex - 1, "delete", "");
                    RecursiveCallDeletion();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });

        } else if(count == 1) {
            // Step 0 removed the entry before the edited one, so the following GAP is now at
            // visitorIndex.
            mVisitorTaxKey = arrayVisitorKeys.get(visitorIndex);
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("VisitorTax").child(mVisitorTaxKey)
                    .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count = 0;
                    createModalAfterUpdate("", "", "", "", "", "", "", VisitorTaxEditNew.this.visitorIndex, "delete", "");
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxEditNew.this,e.getMessage().toString());
                }
            });
        }
    }

    //show dialog
    public void showDialog(Context context, String msg) {
        // Completion dialog: its button returns visitorArrayUpdated, mObjectPos and
        // arrayVisitorKeys with RESULT_CODE_INSERT_VISITOR_TAX and closes the screen. Touches
        // outside the dialog do not dismiss it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(msg);
        alertDialog.setButton(getResources().getString(R.string.aID396),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent data = new Intent();
                        data.putExtra("visitorArray", visitorArrayUpdated);
                        data.putExtra("ObjectPos", mObjectPos);
                        data.putExtra("arrayVisitorKeys", arrayVisitorKeys);
                        setResult(RESULT_CODE_INSERT_VISITOR_TAX, data);
                        finish();
                    }
                });
        alertDialog.show();

    }


    //----------Back press code ------------
    public void updatemodel() {
        // Copies the form's dates and tax amounts onto objectVisitorTax for the unsaved-change
        // check; VAT keeps its loaded value.
        if (objectVisitorTax.VisitorTax.equalsIgnoreCase("GAP")) {
            objectVisitorTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString());
            objectVisitorTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString());
            // A GAP shows no adult tax, so an empty field keeps "GAP" and counts as no change.
            String adultTax = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
            objectVisitorTax.VisitorTax = adultTax.equals("") ? objectVisitorTax.VisitorTax : adultTax;
            objectVisitorTax.VisitorTaxChild = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
        } else {
            objectVisitorTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText()
                    .toString());
            objectVisitorTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText()
                    .toString());
            objectVisitorTax.VisitorTax = Utils.sepratecoma_acccurrency(this,medt_tax_adult.getText().toString());
            objectVisitorTax.VisitorTaxChild = Utils.sepratecoma_acccurrency(this,medt_tax_child.getText().toString());
        }
    }


    @Override
    public void onBackPressed() {
        // The comparison runs on a copy: the save routines read the loaded objectVisitorTax as
        // the pre-edit entry when the user stays on the screen.
        VisitorTax loadedVisitorTax = objectVisitorTax;
        try {
            objectVisitorTax = VisitorTax.visitor_copy(loadedVisitorTax);
            updatemodel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the edited copy matches the baseline the screen closes at once; otherwise
        // Utils.showDialogForExit asks first with aID655.
        boolean unchanged = VisitorTax.visitortax_compare(objectVisitorTax, check_objectVisitorTax);
        objectVisitorTax = loadedVisitorTax;

        if (unchanged) {
            finish();
        } else {
            Utils.showDialogForExit(VisitorTaxEditNew.this, getString(R.string.aID655));
        }
    }


    @Override
    public void getDate(String date, String type) {
        // Date callback from DateCalendarPicker; the type names which date view receives the
        // value.
        if (type.equalsIgnoreCase("valid_from")) {
            mtv_valid_from.setText(Utils.changeDateFormatAppSettings(date));
        } else if (type.equalsIgnoreCase("valid_to")) {
            mtv_valid_to.setText(Utils.changeDateFormatAppSettings(date));
        }
    }

    /**
     * Calendar callbacks unused on this screen, since the range picker reports through
     * onSelectDates.
     */
    @Override
    public void onSelect(List<Calendar> calendar) {

    }

    @Override
    public void onChange(boolean enabled) {

    }

    @Override
    public void onDayClick(EventDay eventDay) {

    }

    /**
     * Parses the dd-MM-yyyy text used by the form and the stored entries into a Date; a
     * ParseException is printed and null is returned.
     */
    public Date ChangeInDateObject(String date)
    {
        SimpleDateFormat formatter=new SimpleDateFormat("dd-MM-yyyy");
        Date parsedDate=null;
        try {
            parsedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;

    }
    /**
     * After a new taxed entry is stored, marks the object under
     * TempTable/Owners/<ownerKey>/Objects/<ObjectKey> with its trimmed name and Visitor "true".
     * databaseReference is rebuilt from mUid first. Success shows the completion dialog; a failure
     * hides the progress dialog and shows a short toast.
     */
    private void createTempTable() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ObjectName", modalObjectDetails.ObjectName.trim());
        map.put("Visitor", "true");
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable")
                .child("Owners").child(modalObjectDetails.ownerKey)
                .child("Objects").child(ObjectKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        Utils.hideProgressDialog();
                        enableDoneLay();
                        showDialog(VisitorTaxEditNew.this, getString(R.string.aID700));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(VisitorTaxEditNew.this,"Error,try Again",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Part of ItemNewStayListener; this screen has nothing to do with it.
     */
    @Override
    public void getItemText(int position, String text, String type) {
    }

}

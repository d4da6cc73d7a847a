/*
 * Adds a city tax period to a property object or edits an existing one. Periods are stored under
 * ObjectDetails/<ObjectKey>/CityTax in the signed-in user's Firebase Realtime Database tree, and
 * days that no tax period covers are held by entries whose CityTax is GAP. onCreate loads the user
 * root and the intent extras before setWidgets fills the form and starts the owner read, which
 * decides whether VAT is shown and required. Done validates the form, then checkGap compares the
 * new range with the neighbouring periods, picks an insert or update case and stores its name in
 * typeOfObj. The chosen routine chains up to three database writes; each starts from the previous
 * write's completion callback, and the shared count field tracks the step. Each successful write
 * is mirrored into cityArrayUpdated and arrayCityKeys, and the final dialog returns both lists to
 * the caller and finishes.
 */
package com.galvetec.activities.settings.cityTaxSettings;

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
import com.galvetec.models.cityTax.CityTax;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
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
 * The Datepicker interface supplies getDate, which DateCalendarPicker calls back. The onChange,
 * onSelect, onDayClick and getItemText overrides have empty bodies. Picks from the range calendar
 * arrive through the onSelectDates field instead.
 */
public class ActivityCityTaxEditNew extends BaseActivity implements Datepicker, ItemNewStayListener,
        OnSelectDateListener, OnDayClickListener, OnSelectionAbilityListener {
    /**
     * Form fields. Dates are shown in the app's display format and turned back into the stored
     * form with Utils.changeDateFormatgetText wherever they are validated or saved. The VAT and
     * city tax fields show a % sign, and the save code strips it and turns any comma into a dot
     * before writing.
     */
    private TextViewFont mtv_valid_from, mtv_valid_to, mtv_vat, mtv_vat_included, mtv_object_name, mtv_city_tax_based_on;
    /**
     * Clickable rows. The two date rows open the range calendar, and the VAT and city tax rows
     * open the shared spinner. fetchOwnerDetails hides or shows mlayout_vat from the owner record.
     */
    private LinearLayout mlayout_back_press, mPicker_valid_from, mPicker_valid_to, mPicker_vat, mPicker_city_tax, mlayout_vat;
    private CircleImageView mImg_obj;
    /**
     * Root of the signed-in user's data, set in getUserUid and rebuilt in createTempTable. It
     * stays null when nobody is signed in. Every read, write and delete in this class builds its
     * path from it, with the tax periods under ObjectDetails/<ObjectKey>/CityTax.
     */
    DatabaseReference databaseReference;
    /**
     * Which picker was opened last: valid_from, valid_to, vat or city_tax. itemClickSpinner reads
     * it to decide where a chosen value goes. vat fills the VAT field and any other value fills
     * the city tax field.
     */
    String pickerType = "";
    /**
     * Percent choices shared by the VAT and city tax spinners, filled once by getVatSpinnerItems.
     * A spinner position is used directly as an index into this list.
     */
    ArrayList<String> arrayListVat = new ArrayList<>();
    /**
     * mCityTaxKey starts as the key of the edited period, taken from arrayCityKeys at cityIndex,
     * or stays empty when there is none. The multi-step save routines overwrite it with the key of
     * each record they write or delete, so it names the edited period only until the first such
     * step. typeCityObject is insert or update and chooses the validation path.
     */
    private String mCityTaxKey = "", typeCityObject = "", mUid = "", ObjectKey = "";
    private int mCityTaxPos = 0, mObjectPos = 0, RESULT_CODE_UPDATE_CITY_TAX = 501;
    /**
     * Result code that showDialog passes to setResult, after inserts and updates alike.
     */
    int RESULT_CODE_INSERT_CITY_TAX = 500;
    private EditTextFont medt_max_nights;
    /**
     * objectCityTax is the period being edited, or a blank CityTax in insert mode.
     * check_objectCityTax is made from it at load time with CityTax.city_copy, and onBackPressed
     * compares the form against it to detect unsaved edits.
     */
    private CityTax objectCityTax, check_objectCityTax;
    private ObjectDetails modalObjectDetails;
    /**
     * The object's periods as handed in, in list order. The validation code reads neighbours by
     * position (cityIndex - 1 and cityIndex + 1). Nothing in this class adds to or removes from
     * this list, so its positions match the state before any write made on this screen.
     */
    ArrayList<CityTax> cityArray;
    /**
     * Working copy that manageCityArray changes after each successful write: updates replace
     * fields at an index, inserts append at the end, deletes remove at an index. showDialog
     * returns it to the caller.
     */
    ArrayList<CityTax> cityArrayUpdated;
    /**
     * Database keys in the same order as the period lists: the key at position i belongs to the
     * period at position i. manageCityArray changes it on inserts and deletes together with
     * cityArrayUpdated, and it is returned with that list.
     */
    ArrayList<String> arrayCityKeys;
    /**
     * One spinner dialog serves both the VAT and the city tax pickers; pickerType tells the shared
     * callback which field to fill.
     */
    private CustomSpinner mCustomDialogSpinnerVat;
    /**
     * Owner record loaded by fetchOwnerDetails. It stays null until the first read arrives. While
     * it is null, UpdateInsertDetails does not require a VAT value.
     */
    OwnerHostDetails ownerHostDetails;
    private LinearLayout mHelpLay, mDoneLay;
    private DateCalendarPicker dateCalendarPicker;
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * Position of the edited period in cityArray and arrayCityKeys. getIntentData uses it to pick
     * mCityTaxKey, and it also locates the neighbours during validation and in every save step.
     */
    int cityIndex = 0;
    /**
     * Shared app state. onCreate reads and sets the citytaxeditnew help flag on it, so the help
     * screen opens by itself only on the first visit.
     */
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);
    /**
     * Placeholder for the object picture; setVisibilityImageView swaps it with mImg_obj when a
     * picture load starts.
     */
    private ImageView mdefault_img_obj;
    private TextViewFont tv_city_tax;

    /**
     * hideStatusBar runs before super.onCreate. The order below matters: getUserUid must set
     * databaseReference, and getIntentData must load modalObjectDetails and typeCityObject, before
     * setWidgets fills the form and starts fetchOwnerDetails. Offline, only a message is shown; no
     * click listeners are wired, so Done, help and the pickers do not respond.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(ActivityCityTaxEditNew.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_tax_edit_new);
        // The screen view is logged before the connectivity check, so offline openings are counted
        // too.
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.cityTaxEditNew.name(), ActivityCityTaxEditNew.this);
        if (ConnectivityReceiver.isConnected()) {
            try {
                // A failure to refresh the locale is logged and ignored so the screen still opens.
                Utils.refreshLocaleForLanguage(ActivityCityTaxEditNew.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spinner is created before setWidgets wires the rows that open it.
            mCustomDialogSpinnerVat = new CustomSpinner(ActivityCityTaxEditNew.this);
            dateCalendarPicker = new DateCalendarPicker(ActivityCityTaxEditNew.this, ActivityCityTaxEditNew.this);
            getUserUid();
            getVatSpinnerItems();
            getIntentData();
            setWidgets();
            // First visit only. The help flag is stored as 1 through SaveHelpFileStatus and in the
            // singleton, then the help screen opens through a simulated tap on mHelpLay, whose
            // listener setWidgets has just attached. Later visits skip this because the flag
            // already equals 1.
            if (!singleton.getModalHelpFiles().citytaxeditnew.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.citytaxeditnew.name());
                singleton.getModalHelpFiles().citytaxeditnew = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID1547));
        }
    }

    /**
     * Shows either the placeholder or the loaded picture, never both. setDetailsInviews calls it
     * with true when it starts a load from Storage.
     */
    private void setVisibilityImageView(boolean showImage) {
        if (showImage) {
            mdefault_img_obj.setVisibility(View.GONE);
            mImg_obj.setVisibility(View.VISIBLE);
        } else {
            mdefault_img_obj.setVisibility(View.VISIBLE);
            mImg_obj.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the launch extras. With no extras at all nothing below runs, so objectCityTax and the
     * three lists stay null and typeCityObject stays empty, which later code treats like insert
     * mode.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("objectCityTax")) {
                // In update mode the caller passes the period itself. A city_copy of it becomes
                // check_objectCityTax, the baseline that onBackPressed compares the form against.
                objectCityTax = (CityTax) getIntent().getSerializableExtra("objectCityTax");
                check_objectCityTax = CityTax.city_copy(objectCityTax);
            } else {
                // In insert mode both sides of the unsaved-changes comparison start as blank
                // records.
                objectCityTax = new CityTax();
                check_objectCityTax = new CityTax();
            }
            // The keys are expected in the same order as the periods, so that cityIndex can pick
            // the key of the period at the same position.
            if (bundle.containsKey("arrayCityKey")) {
                arrayCityKeys = (ArrayList<String>) getIntent().getSerializableExtra("arrayCityKey");
            }

            // typeCityObject is compared without regard to case everywhere in this class.
            if (bundle.containsKey("typeCityObject")) {
                typeCityObject = getIntent().getStringExtra("typeCityObject");
            }
            if (bundle.containsKey("ObjectKey")) {
                ObjectKey = getIntent().getStringExtra("ObjectKey");
            }
            if (bundle.containsKey("CityTaxPos")) {
                mCityTaxPos = getIntent().getIntExtra("CityTaxPos", 0);

            }
            // ObjectPos is sent back unchanged in the result intent from showDialog, so the caller
            // can tell which object the returned lists belong to.
            if (bundle.containsKey("ObjectPos")) {
                mObjectPos = getIntent().getIntExtra("ObjectPos", 0);
            }

            if (bundle.containsKey("modalObjectDetails")) {
                modalObjectDetails = (ObjectDetails) getIntent().getSerializableExtra("modalObjectDetails");
            }
            // cityArray is the list that validation reads. cityArrayForUpdation arrives as a
            // separate list and becomes the mirror that is edited and returned.
            if (bundle.containsKey("cityArray")) {
                cityArray = (ArrayList<CityTax>) getIntent().getSerializableExtra("cityArray");
            }
            if (bundle.containsKey("cityArrayForUpdation")) {
                cityArrayUpdated = (ArrayList<CityTax>) getIntent().getSerializableExtra("cityArrayForUpdation");
            }
            if (bundle.containsKey("cityIndex")) {
                cityIndex = getIntent().getIntExtra("cityIndex", 0);
            }

            //for get key from array list
            if (arrayCityKeys != null) {
                try {
                    // All extras, including cityIndex, are read before this lookup. An index
                    // outside the key list, for example 0 on an empty list in insert mode, is
                    // caught and leaves the key empty.
                    mCityTaxKey = arrayCityKeys.get(cityIndex);
                } catch (Exception e) {
                    mCityTaxKey = "";
                }
            }

            // Missing lists become empty so size checks and appends work later. An empty cityArray
            // sends checkGap straight to CreateCityTax.
            if (cityArray == null) {
                cityArray = new ArrayList<>();
            }

            if (cityArrayUpdated == null) {
                cityArrayUpdated = new ArrayList<>();
            }
            if (arrayCityKeys == null) {
                arrayCityKeys = new ArrayList<>();
            }
        }
    }

    /**
     * Builds the percent list from 0 upward in steps of 0.1 while the value is below 99.9. Values
     * up to about 10 get a leading zero, so 5 becomes 05.0 while 12.3 stays 12.3. Printing with
     * one decimal also hides the small drift that builds up from adding 0.1f again and again.
     */
    private void getVatSpinnerItems() {
        for (float i = 0; i < 99.9; i = i + 0.1f) {
            String str;
            if (i <= 10) {
                str = String.format("0%.01f", i);
            } else {
                str = String.format("%.01f", i);
            }

            // String.format follows the default locale, which may use a comma as decimal
            // separator. The replace turns 05,0 into 05.0, so every entry uses a dot, as the
            // stored values do.
            if (str.contains(",")) {
                str = str.replace(",", ".");
            }
            arrayListVat.add(str);
        }
    }

    /**
     * Takes the uid of the signed-in Firebase user and builds the per-user database root from it.
     * With no signed-in user, mUid stays empty and databaseReference stays null.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
                databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    /**
     * Binds the views, wires the toolbar and the pickers, fills the form, and then starts the
     * owner read. Update mode fills the form only when both the object and the period arrived;
     * insert mode needs only the object for its name, picture and tax basis.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);
        setToolbar();
        mdefault_img_obj =  findViewById(R.id.default_img_obj);
        mImg_obj =  findViewById(R.id.img_obj);

        mPicker_valid_from = findViewById(R.id.picker_valid_from);
        mPicker_valid_to = findViewById(R.id.picker_valid_to);
        mPicker_vat = findViewById(R.id.picker_vat);
        mPicker_city_tax = findViewById(R.id.picker_city_tax);

        mtv_valid_from = findViewById(R.id.tv_valid_from);
        mtv_valid_to = findViewById(R.id.tv_valid_to);
        mtv_vat = findViewById(R.id.tv_vat);
        mtv_vat_included = findViewById(R.id.tv_vat_included);
        mtv_object_name = findViewById(R.id.tv_object_name);
        mtv_city_tax_based_on = findViewById(R.id.tv_city_tax_based_on);
        tv_city_tax = findViewById(R.id.tv_city_tax);

        medt_max_nights = findViewById(R.id.edt_max_nights);
        mlayout_vat = findViewById(R.id.layout_vat);
        setListeners();
        // In update mode setDetailsInviews also copies the period's dates and values into the
        // form; in insert mode the form fields stay as the layout defines them.
        if (typeCityObject.equalsIgnoreCase("update")) {
            if (modalObjectDetails != null && objectCityTax != null) {
                setDetailsInviews();
            }
        } else {
            if (modalObjectDetails != null) {
                setDetailsInviews();
            }
        }
        try {
            // fetchOwnerDetails dereferences databaseReference and modalObjectDetails. If either
            // is null the resulting exception is logged here and the VAT row keeps its layout
            // state.
            fetchOwnerDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Done is disabled at the start of each save, by CreateCityTax or UpdateDeatilsFirebase. It is
     * enabled again when a chain's last write succeeds, and on some failure paths. This keeps a
     * second tap from starting another chain while count, mCityTaxKey and the staging fields are
     * in use.
     */
    private void enableDoneLay() {
        mDoneLay.setEnabled(true);
    }

    private void disableDoneLay() {
        mDoneLay.setEnabled(false);
    }

    /**
     * Kept so that onDestroy can detach the owner listener.
     */
    private DatabaseReference ownerDataReference;
    private ValueEventListener ownerDataListener;

    /**
     * Reads the owner record to set up the VAT row. The listener stays attached until onDestroy, so
     * the block reruns whenever that record changes. IncludeLiableTax and IncludeVAT are stored as
     * the strings "true" or "false". IncludeLiableTax also decides whether VAT is required on
     * save.
     */
    private void fetchOwnerDetails() {
        // The progress dialog shown here is hidden in both callbacks, also when the owner snapshot
        // is empty.
        Utils.showProgressDialog(ActivityCityTaxEditNew.this);
        // The owner is addressed through the ownerKey of the object passed in, under OwnerData in
        // the user's tree.
        ownerDataReference = databaseReference.child("OwnerData").child(modalObjectDetails.ownerKey);
        ownerDataListener = ownerDataReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.getValue() != null) {
                    ownerHostDetails = snapshot.getValue(OwnerHostDetails.class);
                    if (ownerHostDetails != null) {

                        // Only the exact lowercase string false hides the VAT row; any other value
                        // shows it. UpdateInsertDetails requires VAT only when the same field is
                        // exactly true.
                        if (ownerHostDetails.IncludeLiableTax.equals("false")) {
                            mlayout_vat.setVisibility(View.GONE);
                        } else {
                            mlayout_vat.setVisibility(View.VISIBLE);
                        }

                        // The VAT label suffix depends on IncludeVAT, which is compared without
                        // regard to case, unlike IncludeLiableTax above.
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

    /**
     * Detaches the owner listener so its callbacks stop touching this activity's views once it is
     * destroyed. Both fields stay null when the screen opened offline or when fetchOwnerDetails
     * failed before attaching, so the null check avoids a second failure here.
     */
    @Override
    protected void onDestroy() {
        if (ownerDataReference != null && ownerDataListener != null) {
            ownerDataReference.removeEventListener(ownerDataListener);
        }
        super.onDestroy();
    }

    /**
     * Parses text in day-month-year form with dashes. The validation code passes both the stored
     * ValidFrom and ValidTo strings and the form's converted dates through it, so the two can be
     * compared as Date objects. On a parse error it logs the error and returns null.
     */
    public Date ChangeInDateObject(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Fills the header for both modes and, in update mode, the form. The picture is loaded only
     * when ObjectImage is a non-empty Storage path other than the string false; otherwise the
     * image views keep their layout visibility.
     */
    private void setDetailsInviews() {

        mtv_object_name.setText(getString(R.string.aID501) + " " + modalObjectDetails.ObjectName);
        if (modalObjectDetails.ObjectImage != null) {
            if (!modalObjectDetails.ObjectImage.equals("")) {
                if (!modalObjectDetails.ObjectImage.equals("false")) {
                    setVisibilityImageView(true);
                    // ObjectImage is used as a path below the Storage root. Glide's using hook
                    // with FirebaseImageLoader lets Glide load straight from the StorageReference.
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference()
                            .child(modalObjectDetails.ObjectImage);
                    Glide.with(ActivityCityTaxEditNew.this)
                            .using(new FirebaseImageLoader())
                            .load(storageRef)
                            .into(mImg_obj);
                }
            }
        }
  // The tax basis label is set for NET, Gross or Fixed Amount, matched without regard to case. Any
  // other or missing CityTaxType leaves the label's layout text.
  if(modalObjectDetails !=null) {
      if (modalObjectDetails.CityTaxType != null) {
          if (modalObjectDetails.CityTaxType.equalsIgnoreCase("NET")) {
              mtv_city_tax_based_on.setText(getResources().getString(R.string.aID929) + " " + getResources().getString(R.string.aID899));
          } else if (modalObjectDetails.CityTaxType.equalsIgnoreCase("Gross")) {
              mtv_city_tax_based_on.setText(getResources().getString(R.string.aID929) + " " + getResources().getString(R.string.aID1571));
          } else if (modalObjectDetails.CityTaxType.equalsIgnoreCase("Fixed Amount")) {
              mtv_city_tax_based_on.setText(getResources().getString(R.string.aID929) + " " + getResources().getString(R.string.aID1570));
          }
      }
  }
        if (objectCityTax != null) {
            if (typeCityObject.equalsIgnoreCase("update")) {
                // changeDateFormatAppSettings turns a stored date into the display format; the
                // save code reverses this with Utils.changeDateFormatgetText before writing.
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(objectCityTax.ValidFrom));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(objectCityTax.ValidTo));
                // A GAP period shows an empty tax field instead of the word GAP. If it is saved
                // that way, UpdateInsertDetails fills in 05.0 first.
                if (!objectCityTax.CityTax.equalsIgnoreCase("GAP")) {
                    tv_city_tax.setText(Utils.sepratecomma_cityfactor(this, objectCityTax.CityTax + "%"));
                }
                medt_max_nights.setText(objectCityTax.MaxNoNight);
                // Stored rates are plain numbers. A % sign is appended and sepratecomma_cityfactor
                // produces the display text, which the save code reverses by removing % and
                // turning any comma into a dot.
                mtv_vat.setText(Utils.sepratecomma_cityfactor(this, objectCityTax.VAT + "%"));
            }
        }
    }

    /**
     * Each row records pickerType before it opens a picker. Only the spinner callback reads it;
     * the range calendar reports through onSelectDates with its own click types instead.
     */
    private void setListeners() {
        mPicker_valid_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerType = "valid_from";
                openCalendarView();
            }
        });

        mPicker_valid_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerType = "valid_to";
                openCalendarView();
            }
        });

        mPicker_vat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerType = "vat";
                // The VAT field's text without its % sign is passed to the spinner as the current
                // value. An empty field sends 00.0, which is written in the same form as the list
                // entries.
                String str = mtv_vat.getText().toString();
                if (str.contains("%")) {
                    str = str.replace("%", "");
                }

                if (!str.equals("")) {
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1534), itemClickSpinner, str);

                } else {
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1534), itemClickSpinner, "00.0");
                }
            }
        });

        mPicker_city_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerType = "city_tax";
                // The same applies to the city tax row, except that an empty field sends 05.0, the
                // value UpdateInsertDetails stores when the field is left empty.
                String str = tv_city_tax.getText().toString();
                if (str.contains("%")) {
                    str = str.replace("%", "");
                }
                if (!str.equals("")) {
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1535), itemClickSpinner, str);
                } else {
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1535), itemClickSpinner, "05.0");
                }
            }
        });
    }

    /**
     * Calendar for the date in the valid-from field, passed to the builder's date(). When the
     * field is empty or does not parse, the exception is caught and today from getMinmumDate is
     * used instead.
     */
    private Calendar getValidFromDate() {
        Calendar calendar;
        Date parsedValidFrom;
        try {
            parsedValidFrom = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            calendar = Calendar.getInstance();
            calendar.setTime(parsedValidFrom);
        } catch (Exception e) {
            calendar = getMinmumDate();
        }
        return calendar;
    }

    /**
     * Opens the range calendar in one of three setups. Update mode shows the current range, marks
     * its days as already selected and sets no minimum date. Insert mode with both dates filled
     * does the same but sets today as the minimum date and passes update as the open type. Insert
     * mode with either date empty opens with an empty range as insert, with date() set to today
     * and no minimum date. All three setups disable the days from getDisabledDays, and all send
     * picks to onSelectDates.
     */
    private void openCalendarView() {
        DatePickerBuilder builder = null;
        if (typeCityObject.equalsIgnoreCase("update")) {
            builder = new DatePickerBuilder(ActivityCityTaxEditNew.this,
                    ActivityCityTaxEditNew.this, onSelectDates).pickerType(DatePickerBuilder.RANGE_PICKER)
                    .headerColor(R.color.colorWhite).abbreviationsBarColor(R.color.colorGreySetting)
                    .abbreviationsLabelsColor(R.color.colorGreyBlack)
                    .pagesColor(R.color.colorWhite).selectionColor(R.color.colorGrey)
                    .selectionLabelColor(R.color.colorWhite).todayLabelColor(R.color.colorBlack)
                    .dialogButtonsColor(R.color.colorGreyBlack).daysLabelsColor(R.color.colorGreyBlack)
                    .anotherMonthsDaysLabelsColor(R.color.colorGrey).disabledDays(getDisabledDays())
                    .setTypeOfCalendarOpen(typeCityObject).date(getValidFromDate())
                    .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()), Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()))
                    .setAlreadySelecteDates(getAlreadySelectedDates());
        } else {
            if (!Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("") &&
                    !Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
                builder = new DatePickerBuilder(ActivityCityTaxEditNew.this,
                        ActivityCityTaxEditNew.this, onSelectDates).pickerType(DatePickerBuilder.RANGE_PICKER)
                        .headerColor(R.color.colorWhite).abbreviationsBarColor(R.color.colorGreySetting)
                        .abbreviationsLabelsColor(R.color.colorGreyBlack)
                        .pagesColor(R.color.colorWhite).selectionColor(R.color.colorGrey)
                        .selectionLabelColor(R.color.colorWhite).todayLabelColor(R.color.colorBlack)
                        .dialogButtonsColor(R.color.colorGreyBlack).daysLabelsColor(R.color.colorGreyBlack)
                        .anotherMonthsDaysLabelsColor(R.color.colorGrey)
                        .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()),
                                Utils.changeDateFormatgetText(mtv_valid_to.getText().toString())).disabledDays(getDisabledDays())
                        .minimumDate(getMinmumDate()).date(getValidFromDate()).setTypeOfCalendarOpen("update")
                        .setAlreadySelecteDates(getAlreadySelectedDates());

            } else {
                builder = new DatePickerBuilder(ActivityCityTaxEditNew.this,
                        ActivityCityTaxEditNew.this, onSelectDates).pickerType(DatePickerBuilder.RANGE_PICKER)
                        .headerColor(R.color.colorWhite).abbreviationsBarColor(R.color.colorGreySetting)
                        .abbreviationsLabelsColor(R.color.colorGreyBlack)
                        .pagesColor(R.color.colorWhite).selectionColor(R.color.colorGrey)
                        .selectionLabelColor(R.color.colorWhite).todayLabelColor(R.color.colorBlack)
                        .setDatesInCalendarView("", "")
                        .dialogButtonsColor(R.color.colorGreyBlack).daysLabelsColor(R.color.colorGreyBlack)
                        .anotherMonthsDaysLabelsColor(R.color.colorGrey).disabledDays(getDisabledDays())
                        .setTypeOfCalendarOpen("insert").date(getMinmumDate());
            }
        }
        // Each of the three branches above assigns builder before it is shown.
        builder.build().show();
    }

    /**
     * Today as a Calendar, built by parsing the string from Utils.getCurrentDate. It serves as the
     * minimum date for insert mode and as the fallback start date of the calendar.
     */
    private Calendar getMinmumDate() {
        Date CurrentDate = Utils.ChangeDateObject(Utils.getCurrentDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(CurrentDate);
        return calendar;
    }

    /**
     * Returns every day from valid-from to valid-to with both ends included, so the loop runs dayCount +
     * 1 times. Nothing is returned unless both dates are set and dayCount is above zero, so a range that
     * starts and ends on the same day yields an empty list.
     */
    private List<Calendar> getAlreadySelectedDates() {
        String ValidFrom, ValidTo;
        Date minDate, maxDate;
        List<Calendar> calendars = new ArrayList<>();

        // Both fields must hold a date; otherwise the empty list means no preselected days.
        if (!Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("") &&
                !Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
            ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            minDate = Utils.ChangeDateObject(ValidFrom);
            maxDate = Utils.ChangeDateObject(ValidTo);
            int dayCount = Utils.differenceinDays(maxDate, minDate);
            if (dayCount > 0) {
                for (int i = 0; i <= dayCount; i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minDate);
                    // minDate moves one day ahead through the Utils helpers, while calendar still
                    // holds the day just taken.
                    minDate = Utils.ChangeDateObject(Utils.addDaysInDate(minDate, 1));
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    // Only the year, month and day are copied into a calendar from
                    // DateUtils.getCalendar, which is the form handed to the custom calendar for
                    // its selected and disabled days.
                    Calendar calendar2 = DateUtils.getCalendar();
                    calendar2.set(year, month, day);
                    calendars.add(calendar2);

                }
            }
        }
        return calendars;
    }

    /**
     * Days the picker must not offer because other records cover them. In update mode the edited
     * record is skipped, so its own days stay selectable. Each record's days start the day after
     * its start, or on its start when it begins on the previous record's end; dayCount consecutive days
     * are then added. Example: a record from day 10 to day 15 whose predecessor ends on day 8
     * starts at day 11. With dayCount 4, days 11 to 14 are disabled and day 15 is not added.
     */
    private List<Calendar> getDisabledDays() {
        List<Calendar> calendarList = new ArrayList<>();
        String ValidFrom, ValidTo;
        // With no other periods, no day is disabled.
        if (cityArray != null && cityArray.size() > 0) {
            for (int i = 0; i < cityArray.size(); i++) {
                if (typeCityObject.equalsIgnoreCase("update")) {
                    Date fromDate, toDate, startDate;
                    if (i != cityIndex) {
                        ValidFrom = cityArray.get(i).ValidFrom;
                        ValidTo = cityArray.get(i).ValidTo;
                        fromDate = Utils.ChangeDateObject(ValidFrom);
                        toDate = Utils.ChangeDateObject(ValidTo);

                        if (i > 0) {
                            // The comparison with the previous entry uses cityArray as handed in.
                            // In update mode, the period right after the edited one is therefore
                            // still compared with the edited period's old end, even though the
                            // edited period itself is skipped.
                            if (fromDate.equals(Utils.ChangeDateObject(cityArray.get(i - 1).ValidTo))) {
                                startDate = Utils.ChangeDateObject(cityArray.get(i).ValidFrom);
                            } else {
                                startDate = Utils.ChangeDateObject(Utils.addDaysInDate(fromDate, 1));
                            }
                        } else {
                            startDate = Utils.ChangeDateObject(Utils.addDaysInDate(fromDate, 1));
                        }

                        // Example for a short period: from day 10 to day 11 with a predecessor
                        // that does not end on day 10, the days start at day 11, dayCount is 0 and
                        // nothing is disabled.
                        int dayCount = Utils.differenceinDays(toDate, startDate);
                        if (dayCount > 0) {
                            for (int j = 0; j < dayCount; j++) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(startDate);
                                startDate = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                Calendar calendar2 = DateUtils.getCalendar();
                                calendar2.set(year, month, day);
                                calendarList.add(calendar2);
                            }
                        }
                    }
                } else {
                    Date fromDate, toDate, startDate;
                    // This insert branch repeats the update branch above, minus the cityIndex
                    // skip, so every stored period, including a GAP, contributes its days.
                    ValidFrom = cityArray.get(i).ValidFrom;
                    ValidTo = cityArray.get(i).ValidTo;
                    fromDate = Utils.ChangeDateObject(ValidFrom);
                    toDate = Utils.ChangeDateObject(ValidTo);

                    if (i > 0) {
                        if (fromDate.equals(Utils.ChangeDateObject(cityArray.get(i - 1).ValidTo))) {
                            startDate = Utils.ChangeDateObject(cityArray.get(i).ValidFrom);
                        } else {
                            startDate = Utils.ChangeDateObject(Utils.addDaysInDate(fromDate, 1));
                        }
                    } else {
                        startDate = Utils.ChangeDateObject(Utils.addDaysInDate(fromDate, 1));
                    }

                    int dayCount = Utils.differenceinDays(toDate, startDate);
                    if (dayCount > 0) {
                        for (int j = 0; j < dayCount; j++) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(startDate);
                            startDate = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            Calendar calendar2 = DateUtils.getCalendar();
                            calendar2.set(year, month, day);
                            calendarList.add(calendar2);
                        }
                    }
                }
            }
        }
        return calendarList;
    }

    /**
     * The back arrow goes through onBackPressed so the unsaved-changes check runs. Help opens the
     * Help screen with screenType cityEditNew, and Done starts UpdateInsertDetails.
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
                Intent intent = new Intent(ActivityCityTaxEditNew.this, Help.class);
                intent.putExtra("screenType", "cityEditNew");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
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
     * Checks the form in order and stops at the first problem: valid-from, valid-to, max nights,
     * then VAT. VAT is required only when the owner record has loaded and IncludeLiableTax is
     * exactly true, so while the owner read has not answered, an empty VAT passes. An empty city
     * tax becomes 05.0 in display form before checkGap reads the form.
     */
    private void UpdateInsertDetails() {
        if (Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID561));
        } else if (Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID562));
        } else if (medt_max_nights.getText().toString().equals("")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID564));
        } else if (ownerHostDetails != null && ownerHostDetails.IncludeLiableTax.equals("true") && mtv_vat.getText().toString().equals("")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID565));
        } else {
            if (tv_city_tax.getText().toString().equals("")) {
                // Writing the default into the field itself means every save routine reads the
                // same value from tv_city_tax.
                tv_city_tax.setText(Utils.sepratecomma_cityfactor(this, "05.0"));
            }
            checkGap();
        }
    }

    //check gap
    String validFromDate = "", validToDate = "";
    /**
     * startDateSeason and endDateSeason are scratch values. While an insert is checked they hold
     * the period being compared; for insert_gap they become the GAP's start and end. typeOfObj
     * names the chosen case and steers InsertObject, showDialogForGap, CreateCityTax,
     * InsertDetailsInFirebase, UpdateDeatilsFirebase and each save routine.
     */
    String startDateSeason = "", endDateSeason = "", typeOfObj = "";

    /**
     * Takes the form's dates once, in stored form, into validFromDate and validToDate, which both
     * checks compare. With no existing periods, both modes go straight to CreateCityTax and push a
     * new record. A typeCityObject other than insert or update does nothing here.
     */
    private void checkGap() {
        validFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        if (cityArray != null && cityArray.size() > 0) {
            if (typeCityObject.equalsIgnoreCase("insert")) {
                checkValidationForInsert();
            } else if (typeCityObject.equalsIgnoreCase("update")) {
                chaeckValidationForUpdate();
            }
        } else {
            CreateCityTax();
        }
    }

    /**
     * Walks the periods in list order and stops at the first one the new range collides with. A
     * new range may not start before any existing period's start, because the first period that
     * starts later triggers the third test. The tests use strict before and after.
     */
    private void checkValidationForInsert() {
        Date startDateSeasonObj = null, endDateSeasonObj = null, validFromDateObj = null, validToDateObj = null;
        for (int i = 0; i < cityArray.size(); i++) {
            startDateSeason = cityArray.get(i).ValidFrom;
            endDateSeason = cityArray.get(i).ValidTo;
            startDateSeasonObj = ChangeInDateObject(startDateSeason);
            endDateSeasonObj = ChangeInDateObject(endDateSeason);
            validFromDateObj = ChangeInDateObject(validFromDate);
            validToDateObj = ChangeInDateObject(validToDate);
            // Example with an existing period 10–20: 15–25 stops at the first test, 5–15 at the
            // second, 5–25 at the third and 20–20 at the fourth. 20–25 passes all four and is
            // handled after the loop.
            if (validFromDateObj.after(startDateSeasonObj) && validFromDateObj.before(endDateSeasonObj)) {
                typeOfObj = "valid_from";
                InsertObject("");
                break;
            } else if (validToDateObj.after(startDateSeasonObj) && validToDateObj.before(endDateSeasonObj)) {
                typeOfObj = "valid_to";
                InsertObject("");
                break;
            } else if (validFromDateObj.before(startDateSeasonObj)) {
                typeOfObj = "season_range";
                InsertObject("");
                break;
            } else if (validToDateObj.equals(endDateSeasonObj)) {
                typeOfObj = "valid_to";
                InsertObject("");
                break;
            }
            endDateSeasonObj = ChangeInDateObject(cityArray.get(i).ValidTo);
        }
        // This check also runs after a break. For a range whose start is not after its end, none
        // of the four break cases has a start after that period's end, so it adds nothing. After a
        // full pass, endDateSeasonObj holds the last period's end. Example: the last period ends
        // on day 20. Range 25–30 offers a GAP 20–25 first; range 20–30 is inserted at once.
        if (validFromDateObj.after(endDateSeasonObj) && !validToDateObj.equals(endDateSeasonObj)) {
            typeOfObj = "insert_gap";
            // The GAP runs from the last period's end to the new start. Both values stay as stored
            // strings, for the dialog text and for the record CreateCityTax builds.
            startDateSeason = cityArray.get(cityArray.size() - 1).ValidTo;
            endDateSeason = validFromDate;
            InsertObject("");
        } else if (validFromDateObj.equals(endDateSeasonObj) && !validToDateObj.equals(endDateSeasonObj)) {
            typeOfObj = "insert_new_obj";
            InsertObject("");
        }
    }

    /**
     * Turns the case in typeOfObj into a message or an action. valid_from shows one overlap
     * message, valid_to and season_range show another, insert_gap asks for confirmation and names
     * the GAP's range, and insert_new_obj saves at once.
     */
    private void InsertObject(String name) {

        if (typeOfObj.equalsIgnoreCase("valid_from")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
        } else if (typeOfObj.equalsIgnoreCase("valid_to")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
        } else if (typeOfObj.equalsIgnoreCase("season_range")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
        } else if (typeOfObj.equals("lies_in_season")) {
            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
        } else if (typeOfObj.equals("insert_gap")) {
            showDialogForGap(ActivityCityTaxEditNew.this, getString(R.string.aID559) + " " + getString(R.string.aID598) + " " +
                    startDateSeason + " - " + endDateSeason);
        } else if (typeOfObj.equals("insert_new_obj")) {
            CreateCityTax();
        }
    }

    /**
     * Confirmation shared by the insert_gap case and by an unchanged GAP edit. The positive button
     * only closes the dialog and nothing is saved. The negative button continues: update_gap saves
     * through UpdateDeatilsFirebase and any other case through CreateCityTax. Errors while
     * building the dialog are logged.
     */
    public void showDialogForGap(final Activity activity, String msg) {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setMessage(msg);
            alert.setCancelable(true).setPositiveButton(activity.getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(activity.getString(R.string.aID1953), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            if (typeOfObj.equalsIgnoreCase("update_gap")) {
                                UpdateDeatilsFirebase();
                            } else {
                                CreateCityTax();
                            }
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //insert city tax
    CityTax objectgapCityTax;

    /**
     * Builds the record to push and copies its fields into the staging fields that
     * InsertDetailsInFirebase's callback mirrors into cityArrayUpdated. For insert_gap this is the
     * GAP from startDateSeason to endDateSeason with empty VAT and nights; otherwise it is the
     * entered period, stored without % and with a dot as decimal separator. mcityIndex is 0
     * because inserts append and ignore the index.
     */
    private void CreateCityTax() {
        disableDoneLay();
        if (typeOfObj.equalsIgnoreCase("insert_gap")) {
            objectgapCityTax = new CityTax();
            objectgapCityTax.ValidFrom = startDateSeason;
            objectgapCityTax.ValidTo = endDateSeason;
            objectgapCityTax.CityTax = "GAP";
            objectgapCityTax.MaxNoNight = "";
            objectgapCityTax.VAT = "";
            objectgapCityTax.CityCreationDate = Utils.getLastModifiedDate();
            objectgapCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
            mValidFromDate = objectgapCityTax.ValidFrom;
            mValidToDate = objectgapCityTax.ValidTo;
            mVAT = objectgapCityTax.VAT;
            mMaxNumberOfNights = objectgapCityTax.MaxNoNight;
            mCityTax = objectgapCityTax.CityTax;
            mModifyDate = objectgapCityTax.CityLastModificationDate;
            mCreationDate = objectgapCityTax.CityCreationDate;
            mcityIndex = 0;
        } else {
            objectCityTax = new CityTax();
            // The period gets fresh creation and modification dates. Both are taken from
            // Utils.getLastModifiedDate in separate calls.
            objectCityTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            objectCityTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectCityTax.CityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
            objectCityTax.MaxNoNight = medt_max_nights.getText().toString();
            objectCityTax.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
            objectCityTax.CityCreationDate = Utils.getLastModifiedDate();
            objectCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
            mValidFromDate = objectCityTax.ValidFrom;
            mValidToDate = objectCityTax.ValidTo;
            mVAT = objectCityTax.VAT;
            mMaxNumberOfNights = objectCityTax.MaxNoNight;
            mCityTax = objectCityTax.CityTax;
            mModifyDate = objectCityTax.CityLastModificationDate;
            mCreationDate = objectCityTax.CityCreationDate;
            mcityIndex = 0;
        }
        InsertDetailsInFirebase();
    }

    /**
     * Two paths share one pattern: push a key, write the whole record with setValue, then mirror
     * it. The plain period path ends by marking the object in TempTable through createTempTable,
     * whose callback shows the final dialog. The GAP path mirrors the GAP and then starts a second
     * round that writes the entered period.
     */
    private void InsertDetailsInFirebase() {
        if (!typeOfObj.equalsIgnoreCase("insert_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            // push() only creates a new unique child key on the client. Nothing is stored until
            // setValue writes the whole record under it, and from here on mCityTaxKey names this
            // new record.
            mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey).setValue(objectCityTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // A failed write reaches both listeners. This one re-enables Done, and the
                    // failure listener below hides the progress dialog and shows the error text.
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    if (!typeOfObj.equalsIgnoreCase("insert_gap")) {
                        createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "insert", mCityTaxKey); //operation="insert"
                        try {
                            // An exception while starting createTempTable is only logged; its
                            // success callback is the one that shows the final dialog.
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
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else {
            // Example: the last period ends on day 20 and 25–30 is saved after confirmation. GAP
            // 20–25 is written and appended first, then period 25–30 under a second pushed key, so
            // both go to the end of the mirror in that order.
            if (typeOfObj.equalsIgnoreCase("insert_gap")) {
                Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            }
            mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .setValue(objectgapCityTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "insert", mCityTaxKey);
                    Utils.hideProgressDialog();
                    // typeOfObj is cleared before CreateCityTax is called again. The second round
                    // then builds the entered period and takes the first branch of this method;
                    // with insert_gap left in place it would write the GAP again.
                    typeOfObj = "";
                    CreateCityTax();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                        }
                    });
        }
    }

    //update city tax
    private void chaeckValidationForUpdate() {
        // Picks an update case from where the edited period sits and whether its neighbours are
        // GAPs, then hands the case to UpdateDeatilsFirebase. Date tests use strict before and
        // after, with equals for shared boundaries. Neighbours are read from cityArray as handed
        // in. A range that runs past a neighbour shows one of two messages and saves nothing.
        Date validFromObj = null, validToObj = null, startDatePostObj = null, endDatePostobj = null, startDatePreObj = null,
                endDatePreObj = null, endDateGapObj = null;
        // The form's dates are parsed once; each neighbour date is parsed again where a test needs
        // it.
        validFromObj = ChangeInDateObject(validFromDate);
        validToObj = ChangeInDateObject(validToDate);

        // With a single period there is no neighbour to adjust, so any new range is written over
        // it in place.
        if (cityArray.size() == 1) {
            typeOfObj = "simple_update";
            UpdateDeatilsFirebase();
        } else {
            if (cityIndex == 0) { // first item, the next one may be a gap or a city tax
                // The next period's range. The size check above means at least two periods exist
                // here, so cityIndex + 1 is in range.
                startDatePostObj = ChangeInDateObject(cityArray.get(cityIndex + 1).ValidFrom);
                endDatePostobj = ChangeInDateObject(cityArray.get(cityIndex + 1).ValidTo);
                // The next period is a GAP, for example period 10–15 followed by GAP 15–20. End 18
                // gives valid_to_after_startDatePost (period 10–18, GAP 18–20); end 20 gives
                // combine_post_gap and the GAP is deleted; end 12 gives valid_to_before_ownDate
                // (period 10–12, GAP 12–20). Each of these needs the start unchanged.
                if (cityArray.get(cityIndex + 1).CityTax.equalsIgnoreCase("GAP")) {
                    // Either date past the GAP's end shows a message and saves nothing.
                    if (validFromObj.after(endDatePostobj)) {
                        Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                    } else if (validToObj.after(endDatePostobj)) {
                        Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                    } else if (!validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                            !validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                        // Both dates changed: UpdateInsertThreeRef writes the period, adds a GAP
                        // in front when the start moved later, and makes the next GAP start at the
                        // new end.
                        typeOfObj = "change_in_both_date_post_gap";
                        UpdateDeatilsFirebase();
                    } else if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex + 1).ValidTo))) {
                        if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "combine_post_gap";
                            UpdateDeatilsFirebase();
                        }
                    } else if (validToObj.after(startDatePostObj)) {
                        if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "valid_to_after_startDatePost";
                            UpdateDeatilsFirebase();
                        }
                    } else if (validToObj.before(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                        if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "valid_to_before_ownDate";
                            UpdateDeatilsFirebase();
                        }
                    } else {
                        // Unchanged dates land here. So does a changed start with the end left
                        // where it was, since an end on the GAP's start is neither after nor
                        // before the tested dates.
                        typeOfObj = "simple_update";
                        UpdateDeatilsFirebase();
                    }
                } else {
                    // The next period is a tax period, so the end may not pass its start. A
                    // shorter period splits off a GAP from the new end to the old end through
                    // update_paths_validfromEqual; any other range is written in place.
                    if (validToObj.after(startDatePostObj)) {
                        Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                    } else if (validToObj.before(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                        typeOfObj = "update_paths_validfromEqual";
                        UpdateDeatilsFirebase();
                    } else {
                        typeOfObj = "simple_update";
                        UpdateDeatilsFirebase();
                    }
                }
            } else if (cityIndex == cityArray.size() - 1) {
                // The previous period's range. Here cityIndex is the last position and the list
                // has at least two entries, so cityIndex - 1 is in range.
                startDatePreObj = ChangeInDateObject(cityArray.get(cityIndex - 1).ValidFrom);
                endDatePreObj = ChangeInDateObject(cityArray.get(cityIndex - 1).ValidTo);
                if (cityArray.get(cityIndex - 1).CityTax.equalsIgnoreCase("GAP")) { // it checks that the before item is GAP or not
                    // The previous period is a GAP, for example GAP 5–10 then period 10–15. Start
                    // 7 with end 15 gives update_gap_when_last_item (period 7–15, GAP 5–7). Start
                    // 5 gives combine_pre_gap and the GAP is deleted. A start later than 10 with
                    // end 15 reaches the last branch, change_in_both_date_last_item, which moves
                    // the GAP's end up to the new start.
                    if (validFromObj.before(startDatePreObj)) {
                        Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                    } else if (validFromObj.before(endDatePreObj) && validFromObj.after(startDatePreObj)) {
                        if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                            typeOfObj = "update_gap_when_last_item";
                            UpdateDeatilsFirebase();
                        }
                    } else if (validFromObj.equals(startDatePreObj)) {
                        typeOfObj = "combine_pre_gap";
                        UpdateDeatilsFirebase();
                    } else if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                            validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                        typeOfObj = "simple_update";
                        UpdateDeatilsFirebase();
                    } else if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                        if (!validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                            typeOfObj = "simple_update";
                            UpdateDeatilsFirebase();
                        }
                    } else if (!validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                            !validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                        typeOfObj = "change_in_both_date_last_item";
                        UpdateDeatilsFirebase();
                    } else if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                        if (validFromObj.after(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "change_in_both_date_last_item";
                            UpdateDeatilsFirebase();
                        }
                    }
                } else {
                    // The previous period is a tax period, so the start may not go before its end.
                    // A later start keeps the days given up as a new GAP through
                    // valid_from_after_ownDate; an unchanged start is written in place, whatever
                    // the end.
                    if (validFromObj.before(endDatePreObj)) {
                        Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                    } else {
                        if (validFromObj.after(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "valid_from_after_ownDate";
                            UpdateDeatilsFirebase();
                        } else if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "simple_update";
                            UpdateDeatilsFirebase();
                        }
                    }
                }
            } else {
                // A middle period that is not a GAP, judged by the loaded record. The four
                // branches below cover each mix of GAP and tax neighbours; all four read both
                // neighbours, which exist because this is neither the first nor the last position.
                if (!objectCityTax.CityTax.equalsIgnoreCase("GAP")) {
                    startDatePreObj = ChangeInDateObject(cityArray.get(cityIndex - 1).ValidFrom);
                    endDatePreObj = ChangeInDateObject(cityArray.get(cityIndex - 1).ValidTo);
                    startDatePostObj = ChangeInDateObject(cityArray.get(cityIndex + 1).ValidFrom);
                    endDatePostobj = ChangeInDateObject(cityArray.get(cityIndex + 1).ValidTo);
                    // Both neighbours are GAPs, for example GAP 5–10, period 10–15, GAP 15–20.
                    // Start 5 and end 20 give combine_gap, which keeps one period 5–20 and deletes
                    // both GAPs. Start 7 and end 18 give change_in_both_date, which leaves GAP
                    // 5–7, period 7–18 and GAP 18–20.
                    if (cityArray.get(cityIndex - 1).CityTax.equalsIgnoreCase("GAP") &&
                            cityArray.get(cityIndex + 1).CityTax.equalsIgnoreCase("GAP")) {
                        if (validFromObj.before(startDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validFromObj.after(endDatePostobj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validToObj.before(startDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else if (validToObj.after(endDatePostobj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else if (!validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                                !validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                            if (validFromObj.equals(startDatePreObj) && validToObj.equals(endDatePostobj)) {
                                typeOfObj = "combine_gap";
                            } else {
                                typeOfObj = "change_in_both_date";
                            }
                            UpdateDeatilsFirebase();
                        } else if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex + 1).ValidTo))) { //combine post gap
                            if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                                typeOfObj = "combine_post_gap";
                                UpdateDeatilsFirebase();
                            }
                        } else if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex - 1).ValidFrom))) {// combine pre gap
                            if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "combine_pre_gap";
                                UpdateDeatilsFirebase();
                            }
                        } else if (validFromObj.equals(startDatePreObj) && validToObj.equals(endDatePostobj)) {
                            typeOfObj = "combine_gap";
                            UpdateDeatilsFirebase();
                        } else if (validFromObj.before(endDatePostobj) && validFromObj.after(startDatePreObj)) {
                            if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "lies_in_pre_gap";
                                UpdateDeatilsFirebase();
                            } else if (validToObj.before(endDatePostobj) && validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                                typeOfObj = "lies_in_post_gap";
                                UpdateDeatilsFirebase();
                            }
                        } else if (validToObj.before(endDatePostobj) && validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "lies_in_post_gap";
                            UpdateDeatilsFirebase();
                        }
                    } else if (cityArray.get(cityIndex - 1).CityTax.equalsIgnoreCase("GAP")
                            && !cityArray.get(cityIndex + 1).CityTax.equalsIgnoreCase("GAP")) {
                        //gap in prev , no gap in post
                        if (validFromObj.before(startDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validFromObj.after(endDatePostobj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validToObj.after(startDatePostObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else if (validToObj.before(startDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else if (validFromObj.after(startDatePreObj) && validFromObj.before(endDatePreObj)) { // valid-from lies in the previous gap
                            if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "lies_in_pre_gap";
                                UpdateDeatilsFirebase();
                            }
                        } else if (validFromObj.after(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "valid_from_after_ownDate_pre";
                                UpdateDeatilsFirebase();
                            }
                        } else if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex - 1).ValidFrom))) { //combine pre gap
                            if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "combine_pre_gap";
                                UpdateDeatilsFirebase();
                            }
                        } else if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                                validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                            typeOfObj = "simple_update";
                            UpdateDeatilsFirebase();
                        } else if (!validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo)) &&
                                !validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                            // In the same example, keeping start 10 and ending at 13 gets here.
                            // UpdateInsertThreeRef then leaves GAP 5–10, period 10–13 and a new
                            // GAP 13–15.
                            typeOfObj = "change_in_both_date_pre_gap";
                            UpdateDeatilsFirebase();
                        }
                    } else if (!cityArray.get(cityIndex - 1).CityTax.equalsIgnoreCase("GAP") &&
                            cityArray.get(cityIndex + 1).CityTax.equalsIgnoreCase("GAP")) {
                        //gap in post , no gap in pre
                        if (validFromObj.before(endDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validFromObj.after(endDatePostobj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validToObj.after(endDatePostobj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else if (validToObj.before(startDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else {
                            // In this branch a tax period comes before and a GAP after, for
                            // example tax up to 10, period 10–15, GAP 15–20. The cases match those
                            // of a first period followed by a GAP. Here a later start with end 15
                            // also gives valid_from_after_ownDate, which pushes a GAP from 10 to
                            // the new start.
                            if (!validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                                    !validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "change_in_both_date_post_gap";
                                UpdateDeatilsFirebase();
                            } else if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex + 1).ValidTo))) {
                                if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                                    typeOfObj = "combine_post_gap";
                                    UpdateDeatilsFirebase();
                                }
                            } else if (validToObj.after(startDatePostObj)) {
                                if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                                    typeOfObj = "valid_to_after_startDatePost";
                                    UpdateDeatilsFirebase();
                                }
                            } else if (validToObj.before(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                if (validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                                    typeOfObj = "valid_to_before_ownDate";
                                    UpdateDeatilsFirebase();
                                }
                            } else if (validFromObj.after(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                                    validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "valid_from_after_ownDate";
                                UpdateDeatilsFirebase();
                            }
                        }
                    } else if (!cityArray.get(cityIndex - 1).CityTax.equalsIgnoreCase("GAP") &&
                            !cityArray.get(cityIndex + 1).CityTax.equalsIgnoreCase("GAP")) {
                        //no gap in pre , no gap in post
                        if (validFromObj.before(endDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validFromObj.after(startDatePostObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                        } else if (validToObj.before(endDatePreObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else if (validToObj.after(startDatePostObj)) {
                            Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                        } else if (validFromObj.equals(endDatePreObj) && validToObj.equals(startDatePostObj)) {
                            typeOfObj = "simple_update";
                            UpdateDeatilsFirebase();
                        } else if (!validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom)) &&
                                !validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                            typeOfObj = "not_gap_pre_and_post_obj";
                            UpdateDeatilsFirebase();
                        } else if (validFromObj.after(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            if (validToObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidTo))) {
                                typeOfObj = "valid_from_after_ownDate";
                                UpdateDeatilsFirebase();
                            }
                        } else if (validToObj.before(ChangeInDateObject(cityArray.get(cityIndex).ValidTo)) &&
                                validFromObj.equals(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                            typeOfObj = "update_paths_validfromEqual";
                            UpdateDeatilsFirebase();
                        }
                    }
                } else {
                    // The edited record is a GAP. In this branch startDatePreObj and endDatePreObj
                    // hold the GAP's own dates, and endDateGapObj holds the previous record's end.
                    startDatePreObj = ChangeInDateObject(cityArray.get(cityIndex).ValidFrom);
                    endDatePreObj = ChangeInDateObject(cityArray.get(cityIndex).ValidTo);
                    ChangeInDateObject(cityArray.get(cityIndex - 1).ValidFrom);
                    endDateGapObj = ChangeInDateObject(cityArray.get(cityIndex - 1).ValidTo);
                    startDatePostObj = ChangeInDateObject(cityArray.get(cityIndex + 1).ValidFrom);
                    endDatePostobj = ChangeInDateObject(cityArray.get(cityIndex + 1).ValidTo);
                    // Example with tax up to 10, GAP 10–20, tax from 20. Start 10 and end 14 give
                    // update_paths_validfromEqual (period 10–14, GAP 14–20). Start 16 and end 20
                    // give update_paths_validToEqual (GAP 10–16, period 16–20). Range 13–17 gives
                    // update_three_paths (GAP 10–13, period 13–17, GAP 17–20). Range 10–20 asks
                    // first, then turns the whole GAP into a period.
                    if (validFromObj.before(endDateGapObj) || validToObj.before(endDateGapObj)) {
                        Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID557));
                    } else if (validToObj.after(startDatePostObj) || validFromObj.after(endDatePostobj)) {
                        Utils.showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID560));
                    } else if (validFromObj.equals(startDatePreObj) && !validToObj.equals(endDatePreObj)) {
                        typeOfObj = "update_paths_validfromEqual";
                        UpdateDeatilsFirebase();
                    } else if (validToObj.equals(endDatePreObj) && !validFromObj.equals(startDatePreObj)) {
                        typeOfObj = "update_paths_validToEqual";
                        UpdateDeatilsFirebase();
                    } else if (validFromObj.after(startDatePreObj) && validFromObj.before(endDatePreObj)) {
                        if (validToObj.after(startDatePreObj) && validToObj.before(endDatePreObj)) {
                            typeOfObj = "update_three_paths";
                            UpdateDeatilsFirebase();
                        }
                    } else if (validFromObj.equals(startDatePreObj) && validToObj.equals(endDatePreObj)) {
                        //GAP
                        typeOfObj = "update_gap";
                        // The dialog names the GAP's stored range. If the user goes on, update_gap
                        // makes UpdateCityDetails write the entered values over the GAP.
                        showDialogForGap(ActivityCityTaxEditNew.this,
                                getString(R.string.aID559) + " " + getString(R.string.aID598) + " " +
                                        cityArray.get(cityIndex).ValidFrom + " - " + cityArray.get(cityIndex).ValidTo);
                    }
                }
            }
        }
    }

    /**
     * Sends each update case to the routine that performs it. Plain writes, the GAP-to-period
     * change and combine_gap go to UpdateCityDetails. Cases that also move one neighbouring GAP go
     * to UpdateBothRefWithoutInsert, and splits that add one record go to UpdateTwoRefInFirebase.
     * Three-record cases go to UpdateThreeRefInFirebase, UpdateInsertThreeRef or
     * notGapInPrePostUpdateThreeRef, and merges with one neighbour go to UpdateCombinePostPreGap.
     * Done is disabled first.
     */
    private void UpdateDeatilsFirebase() {
        disableDoneLay();
        if (typeOfObj.equals("update_three_paths")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                // An exception thrown while a routine sets up its first write lands here and
                // re-enables Done, so the user can try again. This pattern repeats for every case
                // below.
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("update_paths_validToEqual") || typeOfObj.equals("update_paths_validfromEqual")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("update_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateCityDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("combine_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateCityDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }

        } else if (typeOfObj.equals("lies_in_pre_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("lies_in_post_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_to_before_ownDate")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_from_after_ownDate")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date_post_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("simple_update")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateCityDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date_last_item")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("update_gap_when_last_item")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("combine_post_gap") || typeOfObj.equals("combine_pre_gap")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                UpdateCombinePostPreGap();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equalsIgnoreCase("not_gap_pre_and_post_obj")) {
            Utils.showProgressDialog(ActivityCityTaxEditNew.this);
            try {
                notGapInPrePostUpdateThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }
    }

    /**
     * Step counter shared by the multi-step save routines. Each routine switches on it, raises it
     * as a step completes, calls itself again through a wrapper, and sets it back to 0 after its
     * last write. Every chain's first step expects it at 0.
     */
    int count = 0;

    /**
     * Restarts the chain from a completion callback. The checked exception the routine declares
     * cannot leave the callback, so it is logged here.
     */
    private void recursiveCallNotPrePostGap() {
        try {
            notGapInPrePostUpdateThreeRef();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when a tax record with tax records on both sides has both dates changed. Step 0 updates
     * the edited record in place with the new range and the entered values. Step 1 pushes a GAP
     * from its old start to the new start. Step 2 pushes a GAP from the new end to its old end.
     * Example: a record from day 10 to day 20 narrowed to day 12 to day 18 becomes GAP 10–12,
     * record 12–18 and GAP 18–20. Adjoining records share their boundary day.
     */
    private void notGapInPrePostUpdateThreeRef() throws Exception {
        // Step 0 writes only the listed fields with updateChildren, so CityCreationDate keeps its
        // stored value; mCreationDate takes it from the loaded period for the mirror entry.
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
            hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
            hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
            hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
            mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
            mMaxNumberOfNights = medt_max_nights.getText().toString();
            mModifyDate = Utils.getLastModifiedDate();
            mCreationDate = objectCityTax.CityCreationDate;
            mcityIndex = cityIndex;
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // The counter is raised before the mirror update and the call that starts step
                    // 1.
                    count++;
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey);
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
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            // Step 1 GAP: from the old start, taken from the list, to the new start. Its mirror
            // entry gets empty VAT and nights.
            CityTax objectGapCityTax = new CityTax();
            objectGapCityTax.CityTax = "GAP";
            objectGapCityTax.ValidFrom = cityArray.get(cityIndex).ValidFrom;
            objectGapCityTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            objectGapCityTax.CityCreationDate = Utils.getLastModifiedDate();
            objectGapCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
            mCityTax = objectGapCityTax.CityTax;
            mValidFromDate = objectGapCityTax.ValidFrom;
            mValidToDate = objectGapCityTax.ValidTo;
            mCreationDate = objectGapCityTax.CityCreationDate;
            mModifyDate = objectGapCityTax.CityLastModificationDate;
            // From here on mCityTaxKey names the new GAP, not the edited period.
            mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .setValue(objectGapCityTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count++;
                    createModalAfterUpdate("", mCityTax, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "insert", mCityTaxKey);
                    recursiveCallNotPrePostGap();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 2) {
            // Step 2 GAP: from the new end to the old end. Its success ends the chain with count
            // back at 0, Done enabled and the final dialog.
            CityTax objectGapCityTax = new CityTax();
            objectGapCityTax.CityTax = "GAP";
            objectGapCityTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectGapCityTax.ValidTo = cityArray.get(cityIndex).ValidTo;
            objectGapCityTax.CityCreationDate = Utils.getLastModifiedDate();
            objectGapCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
            mCityTax = objectGapCityTax.CityTax;
            mValidFromDate = objectGapCityTax.ValidFrom;
            mValidToDate = objectGapCityTax.ValidTo;
            mCreationDate = objectGapCityTax.CityCreationDate;
            mModifyDate = objectGapCityTax.CityLastModificationDate;
            mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .setValue(objectGapCityTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate("", mCityTax, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "insert", mCityTaxKey);
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * Merges the edited period with the GAP next to it. Both cases write the same fields to the
     * edited period; typeOfObj only decides, in deleteValuesPrePostGap, whether the GAP after
     * (combine_post_gap) or the GAP before (combine_pre_gap) is deleted. Example: period 10–15 and
     * GAP 15–20 saved as 10–20 leave one period 10–20.
     */
    private void UpdateCombinePostPreGap() throws Exception {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (typeOfObj.equals("combine_post_gap")) {
            hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
            hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
            hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
            hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
        } else if (typeOfObj.equals("combine_pre_gap")) {
            hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
            hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
            hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
            hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
        }
        mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
        mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
        mMaxNumberOfNights = medt_max_nights.getText().toString();
        mModifyDate = Utils.getLastModifiedDate();
        // The loaded period's creation date goes into the mirror, matching the stored value that
        // updateChildren leaves in place.
        mCreationDate = objectCityTax.CityCreationDate;
        mcityIndex = cityIndex;
        databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey);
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
                Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
            }
        });
    }

    /**
     * By now the edited period is already updated in the mirror at cityIndex. Removing the GAP at
     * cityIndex + 1 or cityIndex - 1 from both lists keeps keys and periods at the same positions.
     * This delete ends the chain.
     */
    private void deleteValuesPrePostGap() throws Exception {
        if (typeOfObj.equals("combine_post_gap")) {
            mCityTaxKey = arrayCityKeys.get(cityIndex + 1);
        } else if (typeOfObj.equals("combine_pre_gap")) {
            mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
        }
        databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        if (typeOfObj.equals("combine_post_gap")) {
                            createModalAfterUpdate("", "", "",
                                    "", "", "",
                                    "", cityIndex + 1, "delete", "");
                        } else if (typeOfObj.equals("combine_pre_gap")) {
                            createModalAfterUpdate("", "", "",
                                    "", "", "",
                                    "", cityIndex - 1, "delete", "");
                        }

                        Utils.hideProgressDialog();
                        enableDoneLay();
                        showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Wrapper that lets a completion callback start the next step; the checked exception is
     * logged.
     */
    private void RecursiveCallUpdateInsertThreeRef() {
        try {
            UpdateInsertThreeRef();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three steps when both dates change beside one GAP. Step 0 writes the entered values to the
     * edited period. Step 1 pushes a new GAP for the days given up on the side with no GAP. Step 2
     * moves the near edge of the neighbouring GAP to the period's new edge. Example for post_gap:
     * period 10–15 and GAP 15–20 saved as 12–18 give GAP 10–12, period 12–18 and GAP 18–20.
     */
    private void UpdateInsertThreeRef() throws Exception {
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
            }
            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
            mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
            mMaxNumberOfNights = medt_max_nights.getText().toString();
            mModifyDate = Utils.getLastModifiedDate();
            mCreationDate = objectCityTax.CityCreationDate;
            mcityIndex = cityIndex;
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey);
                    count++;
                    RecursiveCallUpdateInsertThreeRef();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            // For change_in_both_date_post_gap, a start that did not move later skips the push and
            // goes straight to step 2 through the wrapper, with the counter raised.
            if (typeOfObj.equals("change_in_both_date_post_gap") && !ChangeInDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString())).after(ChangeInDateObject(cityArray.get(cityIndex).ValidFrom))) {
                // A start moved earlier frees no days before the entry, so there is no GAP to push.
                count++;
                RecursiveCallUpdateInsertThreeRef();
                return;
            }
            CityTax objectGapCityTax = null;
            // post_gap: the new GAP runs from the old start in the list to the new start. pre_gap:
            // it runs from the new end to the old end.
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                objectGapCityTax = new CityTax();
                objectGapCityTax.ValidFrom = cityArray.get(cityIndex).ValidFrom;
                objectGapCityTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                objectGapCityTax.CityTax = "GAP";
                objectGapCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
                objectGapCityTax.CityCreationDate = Utils.getLastModifiedDate();
                mValidFromDate = cityArray.get(cityIndex).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = Utils.getLastModifiedDate();
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                objectGapCityTax = new CityTax();
                objectGapCityTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                objectGapCityTax.ValidTo = cityArray.get(cityIndex).ValidTo;
                objectGapCityTax.CityTax = "GAP";
                objectGapCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
                objectGapCityTax.CityCreationDate = Utils.getLastModifiedDate();
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = cityArray.get(cityIndex).ValidTo;
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = Utils.getLastModifiedDate();
                mcityIndex = cityIndex;
            }
            mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .setValue(objectGapCityTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // The new GAP is appended to the mirror; the index passed is ignored for
                    // inserts.
                    createModalAfterUpdate("", mCityTax, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, 0, "insert", mCityTaxKey);
                    count++;
                    RecursiveCallUpdateInsertThreeRef();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 2) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // post_gap rewrites the next GAP to start at the new end; pre_gap rewrites the
            // previous GAP to end at the new start. In both, the GAP's far edge is written again
            // with its value from the list.
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex + 1);
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", cityArray.get(cityIndex + 1).ValidTo);
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = cityArray.get(cityIndex + 1).ValidTo;
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex + 1;
            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
                hashMap.put("ValidFrom", cityArray.get(cityIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = cityArray.get(cityIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex - 1;
            }
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate("", mCityTax, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey);
                    // Success of this last step resets the counter and shows the final dialog that
                    // returns the lists.
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * Public wrapper that lets the step callbacks re-enter UpdateThreeRefInFirebase, logging the
     * checked exception.
     */
    public void RecucrsiveCallThreeRefUpdate() {
        try {
            UpdateThreeRefInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three writes for two cases. For change_in_both_date, a tax period between two GAPs, all
     * three existing records are rewritten: the previous GAP ends at the new start, the period
     * takes the new range and values, and the next GAP starts at the new end. For
     * update_three_paths, an edited GAP is cut to end at the new start, then the entered period
     * and a GAP from the new end to the old end are pushed. Example: GAP 10–20 saved as 13–17
     * gives GAP 10–13, period 13–17, GAP 17–20.
     */
    public void UpdateThreeRefInFirebase() throws Exception {
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
                hashMap.put("ValidFrom", cityArray.get(cityIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = cityArray.get(cityIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mVAT = mtv_vat.getText().toString();
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex - 1;
            } else {
                // mCityTaxKey still names the edited GAP here, because no earlier step of this
                // chain has replaced it.
                hashMap.put("ValidFrom", objectCityTax.ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = objectCityTax.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mVAT = mtv_vat.getText().toString();
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            }
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey);
                    count++;
                    RecucrsiveCallThreeRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            // Step 1 writes the whole record with setValue. The rewritten period keeps its old
            // creation date, while a pushed period gets a fresh one.
            String oldCreationDate = "";
            if (objectCityTax != null) {
                oldCreationDate = objectCityTax.CityCreationDate;
            }
            CityTax objectUpdate = new CityTax();
            objectUpdate.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            objectUpdate.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectUpdate.CityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
            objectUpdate.MaxNoNight = medt_max_nights.getText().toString();
            objectUpdate.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");

            if (typeOfObj.equals("change_in_both_date")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex);
                objectUpdate.CityCreationDate = oldCreationDate;
                mValidFromDate = objectUpdate.ValidFrom;
                mValidToDate = objectUpdate.ValidTo;
                mCityTax = objectUpdate.CityTax;
                mVAT = objectUpdate.VAT;
                mMaxNumberOfNights = objectUpdate.MaxNoNight;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectUpdate.CityCreationDate;
                mcityIndex = cityIndex;
                // In this step the mirror is updated before the write is sent, not in its
                // callback.
                createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey); //operation="update"
            } else {
                mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
                objectUpdate.CityCreationDate = Utils.getLastModifiedDate();
                mValidFromDate = objectUpdate.ValidFrom;
                mValidToDate = objectUpdate.ValidTo;
                mCityTax = objectUpdate.CityTax;
                mVAT = objectUpdate.VAT;
                mMaxNumberOfNights = objectUpdate.MaxNoNight;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectUpdate.CityCreationDate;
                mcityIndex = 0;
                createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "insert", mCityTaxKey); //operation="insert"
            }
            objectUpdate.CityLastModificationDate = Utils.getLastModifiedDate();
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .setValue(objectUpdate).addOnCompleteListener(new OnCompleteListener<Void>() {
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
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 2) {
            // From this point objectCityTax holds the GAP built in this step, not the loaded
            // period. It always starts at the new end.
            objectCityTax = new CityTax();
            objectCityTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectCityTax.CityTax = "GAP";
            if (typeOfObj.equals("change_in_both_date")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex + 1);
                objectCityTax.ValidTo = cityArray.get(cityIndex + 1).ValidTo;
                // The rewritten next GAP keeps its own creation date from the list.
                objectCityTax.CityCreationDate = cityArray.get(cityIndex + 1).CityCreationDate;
                mValidFromDate = objectCityTax.ValidFrom;
                mValidToDate = objectCityTax.ValidTo;
                mCityTax = objectCityTax.CityTax;
                mVAT = objectCityTax.VAT;
                mMaxNumberOfNights = objectCityTax.MaxNoNight;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex + 1;
                createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey); //operation="update"
            } else {
                objectCityTax.ValidTo = cityArray.get(cityIndex).ValidTo;
                objectCityTax.CityCreationDate = Utils.getLastModifiedDate();
                mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
                mValidFromDate = objectCityTax.ValidFrom;
                mValidToDate = objectCityTax.ValidTo;
                mCityTax = objectCityTax.CityTax;
                mVAT = objectCityTax.VAT;
                mMaxNumberOfNights = objectCityTax.MaxNoNight;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = 0;
                createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "insert", mCityTaxKey); //operation="insert"
            }
            objectCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .setValue(objectCityTax).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Success of the third write resets the counter and ends the chain with the
                    // final dialog.
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * Wrapper for re-entering UpdateTwoRefInFirebase from a completion callback; the checked
     * exception is logged.
     */
    public void RecucrsiveCallTwoRefUpdate() {
        try {
            UpdateTwoRefInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits one record into two. For update_paths_validfromEqual, the record takes the entered
     * start, ends at the new end and takes the entered values; step 1 pushes a GAP from the new
     * end to its old end. For update_paths_validToEqual, the edited record is a GAP; it keeps its
     * start, ends at the new start and stays a GAP, and step 1 pushes the tax record from the new
     * start to the new end. For valid_from_after_ownDate, the record moves to the new range and
     * step 1 pushes a GAP from its old start to the new start. Example for validfromEqual: a
     * record from day 10 to day 20 cut back to 10–15 leaves record 10–15 and GAP 15–20.
     */
    public void UpdateTwoRefInFirebase() throws Exception {
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("update_paths_validfromEqual")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("update_paths_validToEqual")) {
                hashMap.put("ValidFrom", objectCityTax.ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                // The edited GAP keeps its GAP marker and gets the entered max nights and an empty
                // VAT, while its end moves to the new start.
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", "");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = objectCityTax.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mVAT = "";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("valid_from_after_ownDate")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            }
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey); //operation="update"
                    count++;
                    RecucrsiveCallTwoRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            CityTax objectUpdate = null;
            if (typeOfObj.equals("update_paths_validfromEqual")) {
                objectUpdate = new CityTax();
                objectUpdate.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                objectUpdate.ValidTo = objectCityTax.ValidTo;
                objectUpdate.CityTax = "GAP";
                objectUpdate.CityCreationDate = Utils.getLastModifiedDate();
                objectUpdate.CityLastModificationDate = Utils.getLastModifiedDate();

            } else if (typeOfObj.equals("update_paths_validToEqual")) {
                objectUpdate = new CityTax();
                objectUpdate.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                objectUpdate.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                objectUpdate.CityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                objectUpdate.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                objectUpdate.MaxNoNight = medt_max_nights.getText().toString();
                objectUpdate.CityCreationDate = Utils.getLastModifiedDate();
                objectUpdate.CityLastModificationDate = Utils.getLastModifiedDate();
            } else if (typeOfObj.equals("valid_from_after_ownDate")) {
                objectUpdate = new CityTax();
                objectUpdate.ValidFrom = cityArray.get(cityIndex).ValidFrom;
                objectUpdate.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                objectUpdate.CityTax = "GAP";
                objectUpdate.CityCreationDate = Utils.getLastModifiedDate();
                objectUpdate.CityLastModificationDate = Utils.getLastModifiedDate();
            } else if (typeOfObj.equals("change_in_both_date_last_item")) {
            }
            // The second record always gets a new pushed key and is appended to the mirror with
            // index 0, which inserts ignore.
            mCityTaxKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").push().getKey();
            mValidFromDate = objectUpdate.ValidFrom;
            mValidToDate = objectUpdate.ValidTo;
            mCityTax = objectUpdate.CityTax;
            mVAT = objectUpdate.VAT;
            mMaxNumberOfNights = objectUpdate.MaxNoNight;
            mModifyDate = objectUpdate.CityLastModificationDate;
            mCreationDate = objectUpdate.CityCreationDate;
            mcityIndex = cityIndex;
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .setValue(objectUpdate).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, 0, "insert", mCityTaxKey); //operation="insert"
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * Wrapper for re-entering UpdateBothRefWithoutInsert from a completion callback; the checked
     * exception is logged.
     */
    private void RecursiveCallUpdateWithoutInsert() {
        try {
            UpdateBothRefWithoutInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two writes and no new keys. Step 0 writes the entered values to the edited period; step 1
     * moves one edge of a neighbouring GAP to the period's new edge. The previous GAP is made to
     * end at the new start for lies_in_pre_gap, change_in_both_date_last_item,
     * update_gap_when_last_item and valid_from_after_ownDate_pre. The next GAP is made to start at
     * the new end for lies_in_post_gap, valid_to_after_startDatePost and valid_to_before_ownDate.
     */
    private void UpdateBothRefWithoutInsert() throws Exception {
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // For lies_in_pre_gap the loaded end is written instead of the form's end. Both places
            // that choose this case require the form's end to equal the stored end, so the value
            // is the same.
            if (typeOfObj.equals("lies_in_pre_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", objectCityTax.ValidTo);
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = objectCityTax.ValidTo;
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("lies_in_post_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("valid_to_before_ownDate")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("change_in_both_date_last_item")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("update_gap_when_last_item")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            } else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("CityTax", tv_city_tax.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("MaxNoNight", medt_max_nights.getText().toString());
                hashMap.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mCityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mMaxNumberOfNights = medt_max_nights.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex;
            }
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey); //operation="update"
                    count++;
                    RecursiveCallUpdateWithoutInsert();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("lies_in_pre_gap")) {
                // Example for lies_in_pre_gap: GAP 5–10 and period 10–15 with start 8 leave GAP
                // 5–8 and period 8–15. The GAP keeps its stored start and only its end follows the
                // period.
                mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
                hashMap.put("ValidFrom", cityArray.get(cityIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = cityArray.get(cityIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex - 1;
            } else if (typeOfObj.equals("lies_in_post_gap")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex + 1);
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", cityArray.get(cityIndex + 1).ValidTo);
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = cityArray.get(cityIndex + 1).ValidTo;
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex + 1;
            } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
            } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
                // Example for valid_to_after_startDatePost: period 10–15 and GAP 15–20 with end 18
                // leave period 10–18 and GAP 18–20. The GAP keeps its stored end.
                mCityTaxKey = arrayCityKeys.get(cityIndex + 1);
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", cityArray.get(cityIndex + 1).ValidTo);
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = cityArray.get(cityIndex + 1).ValidTo;
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex + 1;
            } else if (typeOfObj.equals("valid_to_before_ownDate")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex + 1);
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", cityArray.get(cityIndex + 1).ValidTo);
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = cityArray.get(cityIndex + 1).ValidTo;
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex + 1;
            } else if (typeOfObj.equals("change_in_both_date_last_item")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
                hashMap.put("ValidFrom", cityArray.get(cityIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = cityArray.get(cityIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex - 1;
            } else if (typeOfObj.equals("update_gap_when_last_item")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
                hashMap.put("ValidFrom", cityArray.get(cityIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = cityArray.get(cityIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex - 1;
            } else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
                mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
                hashMap.put("ValidFrom", cityArray.get(cityIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("CityTax", "GAP");
                hashMap.put("CityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = cityArray.get(cityIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mCityTax = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectCityTax.CityCreationDate;
                mcityIndex = cityIndex - 1;
            }
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // The neighbouring GAP's mirror entry gets empty VAT and nights. Its success
                    // resets the counter and shows the final dialog.
                    createModalAfterUpdate("", mCityTax, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey); //operation="update"
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * Staging copy of the record a step writes. A step sets these before it starts its write, and
     * the write's completion callback reads them to update the mirror; this holds because a chain
     * has only one write pending at a time.
     */
    private String mValidToDate = "";
    private String mValidFromDate = "";
    private String mCityTax = "";
    private String mMaxNumberOfNights = "";
    private String mVAT = "";
    private String mCreationDate = "";
    private String mModifyDate = "";
    private int mcityIndex = 0;

    /**
     * Packs the staged values into a new CityTax and applies it to the mirror lists. The
     * parameters shadow the staging fields of the same names. Any exception from manageCityArray,
     * such as an index outside the list, is logged so the calling Firebase chain carries on.
     */
    private void createModalAfterUpdate(String mMaxNumberOfNights, String mCityTax, String mVAT, String mValidFromDate,
                                        String mValidToDate, String mCreationDate, String mModifyDate, int mcityIndex,
                                        String operation, String mCityTaxKey) {
        CityTax city = new CityTax();
        city.CityTax = mCityTax;
        city.ValidTo = mValidToDate;
        city.ValidFrom = mValidFromDate;
        city.CityCreationDate = mCreationDate;
        city.CityLastModificationDate = mModifyDate;
        city.VAT = mVAT;
        city.MaxNoNight = mMaxNumberOfNights;
        try {
            manageCityArray(mcityIndex, city, operation, mCityTaxKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update copies every field onto the entry at cityIndex and leaves the key list alone. insert
     * appends the record and its key at the end, whatever the index, so new entries land last
     * whatever their dates. delete removes the entry and key at cityIndex, so later entries shift
     * down by one: deleting index 2 of five moves old index 3 to 2.
     */
    private void manageCityArray(int cityIndex, CityTax city, String operation, String cityTaxKey) throws Exception {
        if (cityArrayUpdated != null && city != null) {
            if (operation.equalsIgnoreCase("update")) {
                CityTax modal = cityArrayUpdated.get(cityIndex);
                modal.CityTax = city.CityTax;
                modal.ValidTo = city.ValidTo;
                modal.ValidFrom = city.ValidFrom;
                modal.VAT = city.VAT;
                modal.MaxNoNight = city.MaxNoNight;
                modal.CityCreationDate = city.CityCreationDate;
                modal.CityLastModificationDate = city.CityLastModificationDate;
                cityArrayUpdated.set(cityIndex, modal);
            } else if (operation.equalsIgnoreCase("insert")) {
                cityArrayUpdated.add(city);
                arrayCityKeys.add(cityTaxKey);
            } else if (operation.equalsIgnoreCase("delete")) {
                cityArrayUpdated.remove(cityIndex);
                arrayCityKeys.remove(cityIndex);
            }
        }
    }

    /**
     * Copies the form into objectCityTax in stored form and writes it over the edited record. It
     * serves simple_update, update_gap and combine_gap.
     */
    private void UpdateCityDetails() throws Exception {
        objectCityTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        objectCityTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        objectCityTax.CityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
        objectCityTax.MaxNoNight = medt_max_nights.getText().toString();
        objectCityTax.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
        objectCityTax.CityLastModificationDate = Utils.getLastModifiedDate();
        try {
            UpdateCityTaxInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void UpdateCityTaxInFirebase() throws Exception {
        // updateChildren writes only these six fields, so CityCreationDate keeps its stored value.
        // For combine_gap the callback goes on to delete both neighbouring GAPs; for the other
        // cases this write ends the save.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ValidFrom", objectCityTax.ValidFrom);
        hashMap.put("ValidTo", objectCityTax.ValidTo);
        hashMap.put("CityTax", objectCityTax.CityTax);
        hashMap.put("MaxNoNight", objectCityTax.MaxNoNight);
        hashMap.put("VAT", objectCityTax.VAT);
        hashMap.put("CityLastModificationDate", objectCityTax.CityLastModificationDate);
        mValidFromDate = objectCityTax.ValidFrom;
        mValidToDate = objectCityTax.ValidTo;
        mCityTax = objectCityTax.CityTax;
        mVAT = objectCityTax.VAT;
        mMaxNumberOfNights = objectCityTax.MaxNoNight;
        mModifyDate = Utils.getLastModifiedDate();
        mCreationDate = objectCityTax.CityCreationDate;
        mcityIndex = cityIndex;
        databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                if (typeOfObj.equals("combine_gap")) {
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey); //operation="update"
                    try {
                        deleteValuesFromFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    createModalAfterUpdate(mMaxNumberOfNights, mCityTax, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mcityIndex, "update", mCityTaxKey); //operation="update"
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                }
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                    }
                });
    }

    /**
     * Wrapper for re-entering deleteValuesFromFirebase from a completion callback; the checked
     * exception is logged.
     */
    private void RecursiveCallDeletion() {
        try {
            deleteValuesFromFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the GAP before and then the GAP after the edited period once combine_gap has written
     * its range. Example: GAP 5–10, period 10–15, GAP 15–20 saved as 5–20 leave one period 5–20.
     */
    private void deleteValuesFromFirebase() throws Exception {
        if (count == 0) {
            mCityTaxKey = arrayCityKeys.get(cityIndex - 1);
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // The counter is raised before the mirror removal at cityIndex - 1,
                            // which moves the edited period and the next GAP down one position in
                            // both mirror lists.
                            count++;
                            createModalAfterUpdate("", "", "",
                                    "", "", "",
                                    "", cityIndex - 1, "delete", "");
                            RecursiveCallDeletion();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            // Step 0 removed the entry before the edited record, so the following GAP is now at
            // cityIndex.
            mCityTaxKey = arrayCityKeys.get(cityIndex);
            databaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(mCityTaxKey)
                    .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // The second delete ends the chain: the counter is reset, the mirror drops the
                    // entry now at cityIndex, and the final dialog appears.
                    count = 0;
                    createModalAfterUpdate("", "", "",
                            "", "", "",
                            "", cityIndex, "delete", "");
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxEditNew.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * Final dialog after a successful save. Its button sets the result, the mirror lists and
     * ObjectPos with RESULT_CODE_INSERT_CITY_TAX for inserts and updates alike, and then finishes
     * the activity. A tap outside the dialog does not close it.
     */
    public void showDialog(Context context, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(msg);
        alertDialog.setButton(getResources().getString(R.string.aID396),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("cityArray", cityArrayUpdated);
                        intent.putExtra("ObjectPos", mObjectPos);
                        intent.putExtra("arrayCityKeys", arrayCityKeys);
                        setResult(RESULT_CODE_INSERT_CITY_TAX, intent);
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Receives the chosen index into arrayListVat, closes the spinner and shows the value with %
     * in display form. It goes to the VAT field when pickerType is vat and to the city tax field
     * for any other type.
     */
    ItemClickSpinner itemClickSpinner = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int SpinnerPos) {
            if (mCustomDialogSpinnerVat != null) {
                mCustomDialogSpinnerVat.dismissDialog();
            }
            if (pickerType.equalsIgnoreCase("vat")) {
                mtv_vat.setText(Utils.sepratecomma_cityfactor(ActivityCityTaxEditNew.this, arrayListVat.get(SpinnerPos) + "%"));
            }else {//cityfactor
                tv_city_tax.setText(Utils.sepratecomma_cityfactor(ActivityCityTaxEditNew.this, arrayListVat.get(SpinnerPos) + "%"));
            }
        }
    };

    @Override
    public void getItemText(int pos, String text, String pickerType) {

    }

    /**
     * Copies the form's dates, max nights and, unless the baseline is a GAP, the tax value into
     * objectCityTax for the unsaved-changes comparison. A GAP's tax is left alone because its
     * field is shown empty and would otherwise always count as a change.
     */
    public void modelupdate() {
        objectCityTax.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        objectCityTax.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        if (check_objectCityTax != null && !check_objectCityTax.CityTax.equalsIgnoreCase("GAP")) {
            objectCityTax.CityTax = tv_city_tax.getText().toString().replace("%", "").replace(",", ".");
        }
        objectCityTax.MaxNoNight = medt_max_nights.getText().toString();
    }

    /**
     * An unchanged form closes at once without setting a result. A changed one is handed to
     * Utils.showDialogForExit with a confirmation message.
     */
    @Override
    public void onBackPressed() {
        // Exceptions from modelupdate are caught so the comparison still runs when the screen was
        // not fully set up. It runs on a copy: the save routines read the loaded objectCityTax as
        // the pre-edit record when the user stays on the screen.
        CityTax loadedCityTax = objectCityTax;
        try {
            objectCityTax = CityTax.city_copy(loadedCityTax);
            modelupdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The comparison runs against the baseline copy taken when the screen loaded.
        boolean unchanged = CityTax.citytax_compare(objectCityTax, check_objectCityTax);
        objectCityTax = loadedCityTax;
        if (unchanged) {
            finish();
        } else {
            Utils.showDialogForExit(ActivityCityTaxEditNew.this, getString(R.string.aID655));
        }
    }

    /**
     * Callback from DateCalendarPicker. valid_from and valid_to set the matching field in display
     * form; any other type is ignored.
     */
    @Override
    public void getDate(String date, String dateType) {
        if (dateType.equalsIgnoreCase("valid_from")) {
            mtv_valid_from.setText(Utils.changeDateFormatAppSettings(date));
        } else if (dateType.equalsIgnoreCase("valid_to")) {
            mtv_valid_to.setText(Utils.changeDateFormatAppSettings(date));
        }
    }

    @Override
    public void onChange(boolean status) {

    }

    @Override
    public void onSelect(List<Calendar> dates) {

    }

    @Override
    public void onDayClick(EventDay eventDay) {

    }

    /**
     * Range calendar callback. validFrom and clearAndSelectOne set the start and clear the end;
     * validTo sets the end; validFromClick sets only the start; clearValidTo and clearAll clear
     * fields. cancel restores the edited period's stored range from cityArray in update mode and
     * clears both fields in insert mode.
     */
    OnSelectDates onSelectDates = new OnSelectDates() {
        @Override
        public void OnSelectDate(Calendar calendar, String clickType) {
            String selectedDate = "";
            if (calendar != null) {
                // A null calendar leaves the date empty, which is passed on the same way the clear
                // actions pass an empty string.
                selectedDate = Utils.getDateFromMillis(calendar.getTimeInMillis());
            }
            if (clickType.equalsIgnoreCase("validFrom")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(selectedDate));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (clickType.equalsIgnoreCase("clearAndSelectOne")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(selectedDate));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (clickType.equalsIgnoreCase("validTo")) {
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(selectedDate));
            } else if (clickType.equalsIgnoreCase("cancel")) {
                if (typeCityObject.equalsIgnoreCase("update")) {
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(cityArray.get(cityIndex).ValidFrom));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(cityArray.get(cityIndex).ValidTo));
                } else {
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
                }
            } else if (clickType.equalsIgnoreCase("clearValidTo")) {
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (clickType.equalsIgnoreCase("validFromClick")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(selectedDate));
            } else if (clickType.equalsIgnoreCase("clearAll")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            }
        }
    };

    /**
     * Last step of a plain insert. It merges ObjectName and City true into
     * TempTable/Owners/<ownerKey>/Objects/<ObjectKey> with updateChildren, leaving other children
     * there as they are. Success shows the final dialog that returns the lists; failure shows a
     * short toast.
     */
    private void createTempTable() throws Exception {
        HashMap<String, Object> tempHashMap = new HashMap<>();
        tempHashMap.put("ObjectName", modalObjectDetails.ObjectName.trim());
        tempHashMap.put("City", "true");
        // The user root is rebuilt from mUid before the write, so this step does not depend on the
        // reference set at startup.
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable").child("Owners").child(modalObjectDetails.ownerKey)
                .child("Objects").child(ObjectKey).updateChildren(tempHashMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            try {
                                Utils.hideProgressDialog();
                                enableDoneLay();
                                showDialog(ActivityCityTaxEditNew.this, getString(R.string.aID566));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ActivityCityTaxEditNew.this, "Error,try Again", Toast.LENGTH_SHORT).show();

            }
        });
    }
}

/*
 * Lets an owner add or edit one dated price range of one room amenity and saves it to Firebase
 * Realtime Database under AmentiesData/objectKey/roomKey/Equipment/amenityName/Price. The full
 * list of ranges arrives by intent. On Done, the entered dates are checked against the
 * neighbouring ranges and the edit is classified into a case label held in typeOfObj. Each label
 * selects a routine that runs its record writes in order, stepped by the shared count field. These
 * routines fill freed days with records whose Price is "GAP" and mirror each write into
 * pricesArrayListsUpdation. After the last write, a TempTable flag is set, and the dialog's button
 * returns the list with result code 800.
 */
package com.galvetec.activities.settings.amenitiesSettinsPrice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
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
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.Equipment;
import com.galvetec.models.roomEquipments.FinalModalRoomEquipments;
import com.galvetec.models.roomEquipments.FinalPrice;
import com.galvetec.models.roomEquipments.Price;
import com.galvetec.models.roomEquipments.RoomDetailAmenities;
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
 * Of the listener methods implemented here, only getDate changes the screen. getItemText,
 * onSelect, onChange and onDayClick have empty bodies. Range-picker results arrive instead through
 * the onSelectDates field. State lives in fields shared by the validation routines and the
 * asynchronous write callbacks, so one save must finish before another starts.
 */
public class ActivityAmenitiesEditNew extends BaseActivity implements Datepicker, ItemNewStayListener, OnSelectDateListener, OnDayClickListener, OnSelectionAbilityListener {
    /**
     * VAT choices for the spinner, filled once in onCreate by getVatSpinnerItems as dot-separated
     * strings with one decimal, such as "07.0" or "12.5".
     */
    ArrayList<String> arrayListVat =  new ArrayList<>();

    /**
     * Owner, object and room data passed in by intent. Its object key, owner key, room list and
     * image paths feed the Firebase paths and the header views.
     */
    FinalModalRoomEquipments finalModalRoomEquipments;
    /**
     * Ranges of this amenity as passed in, read by position through objPricePos and its neighbours
     * at objPricePos - 1 and + 1. After getIntentData the code only reads it, so during a save its
     * entries still hold the pre-edit dates and keys.
     */
    ArrayList<FinalPrice> pricesArrayList;
    /**
     * Working copy that mirrors every successful write through manageAmenitiesArray and is
     * returned as the "pricesArrayList" extra. Updates replace fields by position, inserts append
     * at the end, and deletes shift later entries left, so its order can drift from that of
     * pricesArrayList.
     */
    ArrayList<FinalPrice> pricesArrayListsUpdation;
    /**
     * objectPos is only sent back in the result intent. roomPos and amenityTypePos are sent back
     * too, and they also pick the room and amenity shown in the header.
     */
    int objectPos = 0;
    int roomPos = 0;
    int amenityTypePos = 0;
    /**
     * Index in pricesArrayList of the range being edited. It stays 0 when the extra is missing,
     * which is also what insert mode usually sees.
     */
    int objPricePos = 0;
    /**
     * Step number of the multi-step write chains. A chain reads it to pick its next write,
     * increments it in a success callback before re-entering itself, and resets it to 0 only after
     * its final write succeeds. All chains share this one field.
     */
    int count = 0;
    OwnerHostDetails ownerHostDetails;
    /**
     * Result code handed to setResult when the confirmation dialog's button is pressed after a
     * save.
     */
    int RESULT_CODE_INSERT_UPDATE_PRICES_TAX = 800;
    private LinearLayout mlayout_back_press;
    private LinearLayout mHelpLay;
    private LinearLayout mDoneLay;

    /**
     * Storage-format copies of the chosen dates, taken by checkGap just before the insert or
     * update validation parses them.
     */
    String validFromDate = "";
    String validToDate = "";
    /**
     * Bounds used by checkValidationForInsert. During its loop they hold the range being compared.
     * For insert_gap they become the start and end of the GAP record and appear in its
     * confirmation text.
     */
    String startDateSeason = "";
    String endDateSeason = "";
    /**
     * Case label chosen by the validation routines. UpdateDeatilsFirebase, InsertObject,
     * showDialogForGap and the write routines branch on it. InsertDetailsInFirebase clears it
     * between the GAP write and the range write.
     */
    String typeOfObj = "";
    private TextViewFont mtv_object_name;
    private TextViewFont mtv_room_name;
    private TextViewFont mtv_amenity_type;
    private FrameLayout mlayout_obj_img;
    private ImageView mdefault_img_obj;
    private CircleImageView mImg_obj;
    private CircleImageView mimg_room;
    private ImageView mdefault_img_room;

    private LinearLayout mPicker_valid_from, mPicker_valid_to, mPicker_vat;
    private TextViewFont mtv_valid_from, mtv_valid_to, mtv_vat, mtv_app_currency;
    private EditTextFont medt_price;
    private LinearLayout mlayout_vat;
    /**
     * The edited range as loaded. Several routines read its ValidFrom/ValidTo as the pre-edit
     * dates. UpdateThreeRefInFirebase replaces it in its last step.
     */
    Price objectPrice;
    /**
     * GAP record built by CreateAmenityPrice for insert_gap. It is written before the new range
     * and covers the days between the last range's end and the new start.
     */
    Price objectPriceGap;
    /**
     * Baseline compared with the screen by onBackPressed. It is set only in getIntentData and
     * never written to Firebase.
     */
    Price check_objectPrice;
    private DateCalendarPicker dateCalendarPicker;
    private CustomSpinner mCustomDialogSpinnerVat;
    /**
     * mValidToDate through mModifyDate, and mobjPricePos, hold the values of the record the
     * current step writes. Steps that mirror a record set them before starting the write, and the
     * completion callback reads them later to update pricesArrayListsUpdation.
     */
    private String mValidToDate = "";
    private String mValidFromDate = "";
    private String mPrice = "";
    private String mVAT = "";
    private String mCreationDate = "";
    private String mModifyDate = "";
    private TextViewFont mtv_vat_included;
    private int mobjPricePos = 0;
    /**
     * Screen mode from the intent, "insert" or "update". It is distinct from typeOfObj, which
     * names the case of one save.
     */
    String typeObj = "";
    String objectKey = "";
    String roomKey = "";
    /**
     * Firebase key the current write targets. It starts as the edited range's key. Chain steps
     * overwrite it with a neighbour's key or a fresh push() key, so after a multi-step save it no
     * longer names the edited range.
     */
    String mPriceKey = "";
    /**
     * Set to "valid_from" or "valid_to" by the two date rows. The VAT spinner receives whatever
     * value it holds last, or "" before any date row is tapped.
     */
    String pickerType = "";
    /**
     * Per-user root returned by FireBaseInstance.getReferenceDatabase. It stays null when no user
     * is signed in. updateTempTable fetches it again before writing.
     */
    DatabaseReference databaseReference;
    private DatabaseReference ownerDataRef;
    private ValueEventListener ownerDataListener;
    String mUid = "";
    String amenityName = "";
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    String appCurrency = "";
    private String blockCharacterSet = "(/)N;-+*#.";
    private String blockCharacterSetcomma = "(/)N;-+*#,";
    /**
     * Shared holder of help-file flags. onCreate reads it to decide whether the help screen opens
     * on its own on the first visit.
     */
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus =new SaveHelpFileStatus(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amenities_edit_new);

        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.AmenityEditNew.name(),this);
        // Without a connection, no view is bound and no listener is set; only a dialog is shown. A
        // back press then lands in the catch of onBackPressed, because the views are null, and the
        // screen closes.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dateCalendarPicker = new DateCalendarPicker(this, this);
            mCustomDialogSpinnerVat = new CustomSpinner(this);
            // Currency label shown next to the price. It falls back to the aID1552 string when the
            // preference is empty.
            appCurrency = PrefData.getStringPrefs(this, "app_currency", "");
            if (appCurrency.equals(""))
                appCurrency = getString(R.string.aID1552);
            // Order matters here. getUserUid sets databaseReference and getIntentData sets the
            // keys, lists and positions. setWidgets needs both when it fills the views and starts
            // fetchOwnerDetails. The VAT list is built before any spinner can open.
            getUserUid();
            getIntentData();
            getVatSpinnerItems();
            setWidgets();


            // First visit only. The help flag is saved and set to "1" in the singleton, then the
            // help screen opens. performClick must run after setWidgets, because that is where the
            // click listener is attached.
            if (!singleton.getModalHelpFiles().amenityeditnew.equals("1")){
                saveHelpFileStatus.updateSaveStatus(HelpFiles.amenityeditnew.name());
                singleton.getModalHelpFiles().amenityeditnew="1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }

        } else {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1547));
        }
    }

    /**
     * Sets mUid and databaseReference from the signed-in user. With no user, both keep their
     * defaults, "" and null.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser user = mAuthFirebase.getCurrentUser();
            if (user != null) {
                mUid = user.getUid();
                databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    /**
     * Each extra is read only when present. Missing positions stay 0, and missing lists are
     * replaced by empty ones below. roomKey comes from the room at roomPos, so that position must
     * be valid for the room list.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("finalModalRoomEquipments"))
                finalModalRoomEquipments = (FinalModalRoomEquipments) getIntent().getSerializableExtra("finalModalRoomEquipments");
            if (bundle.containsKey("objectPos"))
                objectPos = getIntent().getIntExtra("objectPos", 0);
            if (bundle.containsKey("roomPos"))
                roomPos = getIntent().getIntExtra("roomPos", 0);
            if (bundle.containsKey("amenityTypePos"))
                amenityTypePos = getIntent().getIntExtra("amenityTypePos", 0);
            if (bundle.containsKey("typeObj"))
                this.typeObj = getIntent().getStringExtra("typeObj");
            if (bundle.containsKey("objPricePos"))
                objPricePos = getIntent().getIntExtra("objPricePos", 0);
            if (bundle.containsKey("pricesArrayList"))
                pricesArrayList = (ArrayList<FinalPrice>) getIntent().getSerializableExtra("pricesArrayList");
            if (bundle.containsKey("pricesArrayListsUpdation"))
                pricesArrayListsUpdation = (ArrayList<FinalPrice>) getIntent().getSerializableExtra("pricesArrayListsUpdation");
            if (finalModalRoomEquipments != null) {
                objectKey = finalModalRoomEquipments.getObjectKey();
                // roomKey and objectKey, together with amenityName, form the path every price
                // write uses.
                roomKey = finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getRoomKey();
            }

            // Empty defaults let the later size checks, getDisabledDays and the insert path run on
            // lists that are never null.
            if (pricesArrayList == null)
                pricesArrayList = new ArrayList<>();
            if (pricesArrayListsUpdation == null)
                pricesArrayListsUpdation = new ArrayList<>();

            // This also runs in insert mode when the list is not empty, copying entry objPricePos
            // (0 by default); the insert path later replaces objectPrice. mPriceKey starts as this
            // entry's key and stays so until a write step changes it.
            if (pricesArrayList != null && pricesArrayList.size() > 0) {
                FinalPrice objPrice = pricesArrayList.get(objPricePos);
                if (objPrice != null) {
                    mPriceKey = objPrice.priceKey;
                    objectPrice = new Price();
                    objectPrice.ValidFrom = objPrice.ValidFrom;
                    objectPrice.ValidTo = objPrice.ValidTo;
                    objectPrice.Price = objPrice.Price;
                    objectPrice.AmenityCreationDate = objPrice.AmenityCreationDate;
                    objectPrice.AmenityLastModificationDate = objPrice.AmenityLastModificationDate;
                    objectPrice.VAT = objPrice.VAT;
                    // Baseline taken before any edit, for the unsaved-change test in
                    // onBackPressed. A GAP's price field shows empty, so its baseline price is
                    // empty too.
                    check_objectPrice = Price.price_copy(objectPrice);
                    if (check_objectPrice.Price.equalsIgnoreCase("GAP")) {
                        check_objectPrice.Price = "";
                    }
                }
            }

        }
    }

    /**
     * Views must be bound before setToolbar and setListeners attach click handlers.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay  = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);

        setToolbar();

        mlayout_obj_img = findViewById(R.id.layout_obj_img);
        mdefault_img_obj = findViewById(R.id.default_img_obj);
        mImg_obj = findViewById(R.id.img_obj);

        mimg_room = findViewById(R.id.img_room);
        mdefault_img_room = findViewById(R.id.default_img_room);

        mtv_object_name = findViewById(R.id.tv_object_name);
        mtv_room_name = findViewById(R.id.tv_room_name);
        mtv_amenity_type = findViewById(R.id.tv_amenity_type);
        mPicker_valid_from = findViewById(R.id.picker_valid_from);
        mPicker_valid_to = findViewById(R.id.picker_valid_to);
        mPicker_vat = findViewById(R.id.picker_vat);
        mtv_valid_from = findViewById(R.id.tv_valid_from);
        mtv_valid_to = findViewById(R.id.tv_valid_to);
        mtv_vat = findViewById(R.id.tv_vat);
        medt_price = findViewById(R.id.edt_price);
        mlayout_vat = findViewById(R.id.layout_vat);
        mtv_vat_included = findViewById(R.id.tv_vat_included);
        mtv_app_currency = findViewById(R.id.tv_app_currency);
        mtv_app_currency.setText(appCurrency + ":");

        setListeners();
        Utils.KeyboardFunction(this, medt_price);
        // setDetailsInViews and fetchOwnerDetails each run in their own try, so an exception in
        // the first does not stop the owner fetch. Exceptions here are dropped without a message.
        try {
            setDetailsInViews();
        } catch (Exception e) {
        }
        try {
            fetchOwnerDetails();
        } catch (Exception e) {
        }

    }


    /**
     * Done is disabled while a save runs, so a second tap cannot start another chain over the
     * shared count and m* fields. Each chain enables it again after its final successful write.
     */
    private void enableDoneLay(){
        mDoneLay.setEnabled(true);
    }

    private void disableDoneLay(){
        mDoneLay.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The owner listener added by fetchOwnerDetails stays registered until it is removed here.
        // Both fields are null when onCreate stopped early or fetchOwnerDetails threw before
        // registering.
        if (ownerDataRef != null && ownerDataListener != null) {
            ownerDataRef.removeEventListener(ownerDataListener);
        }
        super.onDestroy();
    }



    /**
     * Loads the owner node OwnerData/<owner key> to drive the VAT row. IncludeLiableTax equal to
     * "false" hides the row, and any other value shows it. UpdateInsertDetails demands a VAT only
     * for "true". IncludeVAT picks the aID405 or aID980 suffix for the VAT label. ownerHostDetails
     * stays null until the first snapshot arrives.
     */
    private void fetchOwnerDetails() {
        Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
        // addValueEventListener stays registered until onDestroy. onDataChange therefore runs again on every
        // change to this owner node and re-applies the VAT visibility each time. The progress
        // dialog is hidden in both callbacks.
        ownerDataRef = databaseReference.child("OwnerData").child(finalModalRoomEquipments.getOwnerKey());
        ownerDataListener = ownerDataRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An absent node leaves ownerHostDetails and the VAT views as they were, but the
                // progress dialog is still hidden below.
                if (dataSnapshot.getValue() != null) {
                    ownerHostDetails = dataSnapshot.getValue(OwnerHostDetails.class);
                    if (ownerHostDetails != null) {
                        if (ownerHostDetails.IncludeLiableTax.equals("false")) {
                            mlayout_vat.setVisibility(View.GONE);
                        } else {
                            mlayout_vat.setVisibility(View.VISIBLE);
                        }
                        if (ownerHostDetails.VAT.IncludeVAT.equalsIgnoreCase("true")) {
                            mtv_vat_included.setText(getString(R.string.aID555) + " " + getString(R.string.aID405));
                        } else {
                            mtv_vat_included.setText(getString(R.string.aID555) + " " + getString(R.string.aID980));
                        }
                    }
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Swaps the room placeholder for the loaded image. This code calls it only with true, right
     * before Glide loads the room picture.
     */
    private void setVisibilityRoomImage(boolean showImageView) {
        if (showImageView) {
            mdefault_img_room.setVisibility(View.GONE);
            mimg_room.setVisibility(View.VISIBLE);
        } else {
            mdefault_img_room.setVisibility(View.VISIBLE);
            mimg_room.setVisibility(View.GONE);
        }
    }

    /**
     * Same swap for the object picture: true hides the placeholder and shows mImg_obj. It is
     * called only with true, just before the object image loads.
     */
    private void setVisibilityImageView(boolean showImageView) {
        if (showImageView) {
            mdefault_img_obj.setVisibility(View.GONE);
            mImg_obj.setVisibility(View.VISIBLE);
        } else {
            mdefault_img_obj.setVisibility(View.VISIBLE);
            mImg_obj.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the VAT choices from 0 upward in steps of 0.1, for as long as the counter stays below
     * 99.9.
     */
    private void getVatSpinnerItems() {

        // The float counter gathers rounding error as it steps, but "%.01f" rounds each value to
        // one decimal, so 7.000001 still prints as 7.0.
        for (float i = 0; i < 99.9; i += 0.1f) {
            String vat = "";
            // Values up to 10 get a leading "0", so 7.0 becomes "07.0". That is the same form as
            // the spinner's default preselection in setListeners.
            if (i <= 10.0) {
                vat = String.format("0%.01f", i);
            } else {
                vat = String.format("%.01f", i);
            }
            // String.format uses the default locale, which can write "7,0". The comma is turned
            // back into a dot so that every entry has the same form.
            if (vat.contains(",")) {
                vat = vat.replace(",", ".");
            }
            arrayListVat.add(vat);
        }
    }

    /**
     * Closes the spinner and shows the chosen entry with a "%" suffix. The save routines later
     * strip "%" and turn commas into dots before storing the value.
     */
    ItemClickSpinner itemClickSpinner = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int position) {
            if (mCustomDialogSpinnerVat != null) {
                mCustomDialogSpinnerVat.dismissDialog();
            }
            mtv_vat.setText(Utils.sepratecomma_cityfactor(ActivityAmenitiesEditNew.this, arrayListVat.get(position)+"%"));
        }
    };

    private void setListeners() {
        mPicker_valid_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openCalendarView does not read pickerType; which end was picked comes back
                // through onSelectDates. The VAT spinner is what later receives this value.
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
                // The current VAT text without "%" is passed so the spinner can preselect it. An
                // empty field preselects "07.0".
                String vat = mtv_vat.getText().toString();
                if(vat.contains("%"))
                    vat = vat.replace("%","");
                if (!vat.equals(""))
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1534), itemClickSpinner, vat);
                else
                    mCustomDialogSpinnerVat.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1534), itemClickSpinner, "07.0");
            }
        });
    }

    /**
     * Parses the shown from-date into a Calendar for the picker's opening month. Empty or
     * unparsable text, or any other exception, falls back to today through getMinmumDate.
     */
    private Calendar getValidFromDate() {
        try {
            Date dateObj = null;
            Calendar dateCalArr = null;
            dateObj = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            dateCalArr = Calendar.getInstance();
            dateCalArr.setTime(dateObj);
            return dateCalArr;
        } catch (Exception e) {

        }
        return getMinmumDate();
    }

    /**
     * Opens a range picker in one of three setups, and each blocks other ranges' days through
     * getDisabledDays and marks range bounds through getArrivalDepartureDays. Update mode opens on
     * the current from-date with the edited range preselected and no minimum date. Insert mode
     * with both dates set does the same, but passes "update" as the calendar type and today as the
     * minimum. Otherwise the dates are empty, the type is "insert" and the picker opens on today.
     */
    private void openCalendarView() {
        DatePickerBuilder builder = null;
        if (typeObj.equalsIgnoreCase("update")) {
            builder = new DatePickerBuilder(this, this, onSelectDates)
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
                    .arrivalDepartureDays(getArrivalDepartureDays())
                    .disabledDays(getDisabledDays())
                    .setTypeOfCalendarOpen(typeObj)
                    .date(getValidFromDate())
                    .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()), Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()))
                    .setAlreadySelecteDates(getAlreadySelectedDates())
            ;
        } else if (!Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {

            builder = new DatePickerBuilder(this, this, onSelectDates)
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
                    .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()), Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()))
                    .arrivalDepartureDays(getArrivalDepartureDays())
                    .disabledDays(getDisabledDays())
                    .minimumDate(getMinmumDate())
                    .date(getValidFromDate())
                    .setTypeOfCalendarOpen("update")
                    .setAlreadySelecteDates(getAlreadySelectedDates());
        } else {
            builder = new DatePickerBuilder(this, this, onSelectDates)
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
                    .setTypeOfCalendarOpen("insert")
                    .date(getMinmumDate());

        }


        // Each of the three branches sets builder, so build() always has a configuration here.
        builder.build().show();

    }

    /**
     * Today as a Calendar, rebuilt from Utils.getCurrentDate on every call so that each caller
     * gets its own instance.
     */
    private Calendar getMinmumDate() {
        Calendar calendar = Calendar.getInstance();
        Date today = Utils.ChangeDateObject(Utils.getCurrentDate());
        calendar.setTime(today);

        return calendar;
    }

    // Every day from valid-from through valid-to, inclusive.
    private List<Calendar> getAlreadySelectedDates() {
        List<Calendar> alreadySelectedDates = new ArrayList<>();
        if (!Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
            Date currentDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            Date maxDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            // With from equal to to, dif is 0 and no day is preselected. If differenceinDays gives
            // 3 from day 10 to day 13, loop is 4 and days 10, 11, 12 and 13 are listed.
            int dif = Utils.differenceinDays(maxDate, currentDate);
            if (dif > 0) {
                int loop = dif + 1;
                for (int i = 0; i < loop; i++) {
                    Calendar obj = Calendar.getInstance();
                    obj.setTime(currentDate);
                    currentDate = Utils.ChangeDateObject(Utils.addDaysInDate(currentDate, 1));
                    int day = obj.get(Calendar.DATE);
                    int year = obj.get(Calendar.YEAR);
                    int month = obj.get(Calendar.MONTH);
                    // Only year, month and day are copied, into a calendar from
                    // DateUtils.getCalendar. The time of day therefore comes from that helper, not
                    // from the parsed date.
                    Calendar calendar = DateUtils.getCalendar();
                    calendar.set(year, month, day);
                    alreadySelectedDates.add(calendar);
                }
            }
        }

        return alreadySelectedDates;
    }

    /**
     * Days already covered by other ranges, which the picker blocks. In edit mode the entry at
     * index objPricePos is skipped. For each range the loop emits dif consecutive days starting at
     * currentDate, one fewer than the dif + 1 used by getAlreadySelectedDates, so the range's
     * ValidTo stays free. If differenceinDays gives 4 from day 11 to day 15, days 11 to 14 are
     * blocked.
     */
    private List<Calendar> getDisabledDays() {
        List<Calendar> disabeledDates = new ArrayList<>();
        if (pricesArrayList != null && pricesArrayList.size() > 0) {
            for (int i = 0; i < pricesArrayList.size(); i++) {
                // In update mode the edited range is skipped, so its own days stay selectable
                // while moving its bounds. Insert mode blocks the days of every range.
                if (typeObj.equalsIgnoreCase("update")) {
                    if (i != objPricePos) {
                        Date currentDate = Utils.ChangeDateObject(pricesArrayList.get(i).ValidFrom);
                        Date maxDate = Utils.ChangeDateObject(pricesArrayList.get(i).ValidTo);
                        // A range that starts on the day the previous one ends keeps that shared
                        // day in its blocked run; otherwise its first day is skipped. With ranges
                        // 5–10 and 10–15, the second blocks from day 10, while the first blocks
                        // from day 6.
                        if (i > 0) {
                            Date preEndDate = Utils.ChangeDateObject(pricesArrayList.get(i - 1).ValidTo);

                            if (currentDate.equals(preEndDate)) {
                                currentDate = Utils.ChangeDateObject(pricesArrayList.get(i).ValidFrom);
                            } else {
                                currentDate = Utils.ChangeDateObject(Utils.addDaysInDate(currentDate, 1));
                            }
                        } else {
                            currentDate = Utils.ChangeDateObject(Utils.addDaysInDate(currentDate, 1));
                        }
                        int dif = Utils.differenceinDays(maxDate, currentDate);
                        if (dif > 0) {
                            for (int j = 0; j < dif; j++) {
                                Calendar obj = Calendar.getInstance();
                                obj.setTime(currentDate);
                                currentDate = Utils.ChangeDateObject(Utils.addDaysInDate(currentDate, 1));
                                int day = obj.get(Calendar.DATE);
                                int year = obj.get(Calendar.YEAR);
                                int month = obj.get(Calendar.MONTH);
                                Calendar calendar = DateUtils.getCalendar();
                                calendar.set(year, month, day);
                                disabeledDates.add(calendar);
                            }
                        }
                    }
                } else {
                    // Same walk as the update branch, over every range, the one at objPricePos
                    // included.
                    Date currentDate = Utils.ChangeDateObject(pricesArrayList.get(i).ValidFrom);
                    Date maxDate = Utils.ChangeDateObject(pricesArrayList.get(i).ValidTo);
                    if (i > 0) {
                        Date preEndDate = Utils.ChangeDateObject(pricesArrayList.get(i - 1).ValidTo);

                        if (currentDate.equals(preEndDate)) {
                            currentDate = Utils.ChangeDateObject(pricesArrayList.get(i).ValidFrom);
                        } else {
                            currentDate = Utils.ChangeDateObject(Utils.addDaysInDate(currentDate, 1));
                        }
                    } else {
                        currentDate = Utils.ChangeDateObject(Utils.addDaysInDate(currentDate, 1));
                    }
                    int dif = Utils.differenceinDays(maxDate, currentDate);
                    if (dif > 0) {
                        for (int j = 0; j < dif; j++) {
                            Calendar obj = Calendar.getInstance();
                            obj.setTime(currentDate);
                            currentDate = Utils.ChangeDateObject(Utils.addDaysInDate(currentDate, 1));
                            int day = obj.get(Calendar.DATE);
                            int year = obj.get(Calendar.YEAR);
                            int month = obj.get(Calendar.MONTH);
                            Calendar calendar = DateUtils.getCalendar();
                            calendar.set(year, month, day);
                            disabeledDates.add(calendar);
                        }
                    }
                }

            }
        }
        return disabeledDates;
    }

    /**
     * Collects each range's ValidFrom and ValidTo as two calendars, in list order and including
     * the edited range. A list of n ranges gives 2n entries, and a day shared by two neighbours
     * appears twice.
     */
    private List<Calendar> getArrivalDepartureDays() {
        List<Calendar> arrivalDepartureDates = new ArrayList<>();
        if (pricesArrayList != null && pricesArrayList.size() > 0) {
            for (int i = 0; i < pricesArrayList.size(); i++) {

                Date validFrom = Utils.ChangeDateObject(pricesArrayList.get(i).ValidFrom);
                Date validTo = Utils.ChangeDateObject(pricesArrayList.get(i).ValidTo);

                Calendar boundaryCalendar = Calendar.getInstance();
                boundaryCalendar.setTime(validFrom);
                int arrivalDate = boundaryCalendar.get(Calendar.DATE);
                int arrivalYear = boundaryCalendar.get(Calendar.YEAR);
                int arrivalMOnth = boundaryCalendar.get(Calendar.MONTH);

                Calendar arrivalCalendar = DateUtils.getCalendar();
                arrivalCalendar.set(arrivalYear, arrivalMOnth, arrivalDate);
                arrivalDepartureDates.add(arrivalCalendar);


                boundaryCalendar.setTime(validTo);
                int departureDate = boundaryCalendar.get(Calendar.DATE);
                int departureYear = boundaryCalendar.get(Calendar.YEAR);
                int departureMonth = boundaryCalendar.get(Calendar.MONTH);

                Calendar departureCalendar = DateUtils.getCalendar();
                departureCalendar.set(departureYear, departureMonth, departureDate);
                arrivalDepartureDates.add(departureCalendar);


            }
        }

        return arrivalDepartureDates;
    }



    /**
     * Fills the header from the intent data. In update mode it also fills the editable fields from
     * entry objPricePos.
     */
    @SuppressLint("SetTextI18n")
    private void setDetailsInViews() {
        //set from finalRoomEquipments
        if (finalModalRoomEquipments != null) {
            // Each header line is a label string followed by its value: object name, room name,
            // and the translated amenity name.
            mtv_object_name.setText(getString(R.string.aID501) + " " + finalModalRoomEquipments.getObjectName());
            mtv_room_name.setText(getString(R.string.aID499) + " " + finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getRoomName());
            mtv_amenity_type.setText(getString(R.string.aID711) + " " + getStringAccordingLanguage(finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(amenityTypePos).getItemName()));
            // amenityName keeps the raw item name, not the translated label. Every write uses it
            // as the child key under Equipment and under TempTable's AmentiesKeys, so it must be
            // set here before any save.
            amenityName = finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(amenityTypePos).getItemName();
            // A path that is empty or "false" leaves the placeholder. Otherwise FirebaseUI's
            // FirebaseImageLoader lets Glide load the picture straight from its Storage reference.
            if (finalModalRoomEquipments.getImage() != null && !finalModalRoomEquipments.getImage().equals("") && !finalModalRoomEquipments.getImage().equals("false")) {
                setVisibilityImageView(true);
                StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(finalModalRoomEquipments.getImage());
                Glide.with(this)
                        .using(new FirebaseImageLoader())
                        .load(storageReference)
                        .into(mImg_obj);
            }
            if (finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getRoomImage() != null && !finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getRoomImage().equals("") && !finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getRoomImage().equals("false")) {
                setVisibilityRoomImage(true);
                StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getRoomImage());
                Glide.with(this)
                        .using(new FirebaseImageLoader())
                        .load(storageReference)
                        .into(mimg_room);
            }

        }

        //set Prices
        if (pricesArrayList != null && typeObj.equalsIgnoreCase("update")) {
            mtv_valid_from.setText(Utils.changeDateFormatAppSettings(pricesArrayList.get(objPricePos).ValidFrom));
            mtv_valid_to.setText(Utils.changeDateFormatAppSettings(pricesArrayList.get(objPricePos).ValidTo));
            if (!pricesArrayList.get(objPricePos).Price.equalsIgnoreCase("GAP")) {
                medt_price.setText(Utils.getCurrencySymbolwithoutsymbol(ActivityAmenitiesEditNew.this, appCurrency, pricesArrayList.get(objPricePos).Price));
            }
            if (!pricesArrayList.get(objPricePos).VAT.equals("")) {
                mtv_vat.setText(Utils.sepratecomma_cityfactor(ActivityAmenitiesEditNew.this, pricesArrayList.get(objPricePos).VAT+"%"));
            }
        }


    }

    /**
     * Maps stored English item names to localized strings after refreshing the app locale. Null or
     * empty input is returned unchanged. An unknown name yields "", which leaves only the label
     * prefix in the header.
     */
    private String getStringAccordingLanguage(String itemName) {
        String item = "";
        if (itemName == null || itemName.equals("")) {
            return itemName;
        }
        try {
            Utils.refreshLocaleForLanguage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemName.equalsIgnoreCase("Cleaning At End Of Stay")) {
            item = getResources().getString(R.string.aID738);
        } else if (itemName.equalsIgnoreCase("Daily Cleaning")) {
            item = getResources().getString(R.string.aID739);
        } else if (itemName.equalsIgnoreCase("PayTv")) {
            item = getResources().getString(R.string.aID760);
        } else if (itemName.equalsIgnoreCase("Wlan")) {
            item = getResources().getString(R.string.aID747);
        } else if (itemName.equalsIgnoreCase("Parking Space")) {
            item = getResources().getString(R.string.aID745);
        } else if (itemName.equalsIgnoreCase("Pets Allowed")) {
            item = getResources().getString(R.string.aID749);
        } else if (itemName.equalsIgnoreCase("Linen")) {
            item = getResources().getString(R.string.aID742);
        } else if (itemName.equalsIgnoreCase("Towels")) {
            item = getResources().getString(R.string.aID741);
        } else if (itemName.equalsIgnoreCase("Towels And Linen")) {
            item = getResources().getString(R.string.aID743);
        } else if (itemName.equalsIgnoreCase("Pool")) {
            item = getResources().getString(R.string.aID755);
        } else if (itemName.equalsIgnoreCase("Sauna")) {
            item = getResources().getString(R.string.aID757);
        } else if (itemName.equalsIgnoreCase("Solarium")) {
            item = getResources().getString(R.string.aID756);
        } else if (itemName.equalsIgnoreCase("Whirlpool")) {
            item = getResources().getString(R.string.aID758);
        } else if (itemName.equalsIgnoreCase("Lunch")) {
            item = getResources().getString(R.string.aID752);
        } else if (itemName.equalsIgnoreCase("Dinner")) {
            item = getResources().getString(R.string.aID753);
        } else if (itemName.equalsIgnoreCase("BreakFast")) {
            item = getResources().getString(R.string.aID751);
        }

        return item;
    }


    /**
     * The back row goes through onBackPressed, so the unsaved-change check runs for both ways of
     * leaving.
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
            public void onClick(View v) { Intent intent = new Intent(ActivityAmenitiesEditNew.this , Help.class);
                // The help screen is told which screen opened it through the "screenType" extra,
                // here "amenitiesEdit".
                intent.putExtra("screenType","amenitiesEdit");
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
     * Checks the required fields in order and stops at the first one missing, each with its own
     * dialog (aID561, aID562, aID717, aID565). VAT is required only once owner data has loaded
     * with IncludeLiableTax "true". While ownerHostDetails is null, that check is skipped.
     */
    private void UpdateInsertDetails() {
        if (Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID561));
            return;
        }
        if (Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID562));
            return;
        }
        if (Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()).equals("")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID717));
            return;
        }
        if (ownerHostDetails != null && ownerHostDetails.IncludeLiableTax.equals("true") && mtv_vat.getText().toString().equals("")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID565));
            return;
        }
        checkGap();
    }

    private void checkGap() {

        // The dates are taken from the views in storage form, which is the dd-MM-yyyy form
        // ChangeInDateObject parses during validation.
        validFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        // With no ranges yet, the first range is written directly, since there are no neighbours
        // to check. A mode other than "insert" or "update" with a non-empty list does nothing.
        if (pricesArrayList != null && pricesArrayList.size() > 0) {
            if (typeObj.equalsIgnoreCase("insert"))
                checkValidationForInsert();
            else if (typeObj.equalsIgnoreCase("update"))
                chaeckValidationForUpdate();
        } else {
            try {
                CreateAmenityPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Builds the record for an insert and starts its write. For insert_gap it builds the GAP from
     * startDateSeason to endDateSeason with VAT "0"; otherwise it builds the user's range from the
     * screen. Creation and modification dates both take the current time. mobjPricePos does not
     * matter, because inserts are appended to the working list.
     */
    private void CreateAmenityPrice() {
        disableDoneLay();

        if (typeOfObj.equalsIgnoreCase("insert_gap")) {
            objectPriceGap = new Price();
            objectPriceGap.ValidFrom = startDateSeason;
            objectPriceGap.ValidTo = endDateSeason;
            objectPriceGap.Price = "GAP";
            objectPriceGap.VAT = "0";
            objectPriceGap.AmenityCreationDate = Utils.getLastModifiedDate();
            objectPriceGap.AmenityLastModificationDate = Utils.getLastModifiedDate();
            mValidFromDate = objectPriceGap.ValidFrom;
            mValidToDate = objectPriceGap.ValidTo;
            mVAT = objectPriceGap.VAT;
            mPrice = objectPriceGap.Price;
            mModifyDate = objectPriceGap.AmenityLastModificationDate;
            mCreationDate = objectPriceGap.AmenityCreationDate;
            mobjPricePos = 0;
        } else {
            objectPrice = new Price();
            objectPrice.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            objectPrice.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectPrice.Price = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
            objectPrice.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
            objectPrice.AmenityLastModificationDate = Utils.getLastModifiedDate();
            objectPrice.AmenityCreationDate = Utils.getLastModifiedDate();
            mValidFromDate = objectPrice.ValidFrom;
            mValidToDate = objectPrice.ValidTo;
            mVAT = objectPrice.VAT;
            mPrice = objectPrice.Price;
            mModifyDate = objectPrice.AmenityLastModificationDate;
            mCreationDate = objectPrice.AmenityCreationDate;
            mobjPricePos = 0;
        }
        // Only exceptions thrown while starting the write land here and re-enable Done. Failures
        // reported later come through the write's listeners.
        try {
            InsertDetailsInFirebase();
        } catch (Exception e) {
            enableDoneLay();
            e.printStackTrace();
        }


    }


    /**
     * push().getKey() makes a new unique child key on the client, and setValue then writes the
     * whole record under it. The non-GAP branch ends the save with the TempTable step.
     */
    private void InsertDetailsInFirebase() {
        if (!typeOfObj.equalsIgnoreCase("insert_gap")) {

            // The progress dialog stays up until the write completes. Done was already disabled by
            // CreateAmenityPrice.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).setValue(objectPrice).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // An unsuccessful task re-enables Done. The failure listener separately hides
                    // the progress dialog and shows the error message.
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                    } else if (!typeOfObj.equalsIgnoreCase("insert_gap")) {
                        createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "insert", mPriceKey);
                        Utils.hideProgressDialog();
                        enableDoneLay();
                        saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                        }
                    });
        } else if (typeOfObj.equalsIgnoreCase("insert_gap")) {
            if (typeOfObj.equalsIgnoreCase("insert_gap")) {
                Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            }
            // If the last range ends on day 10 and the new one starts on day 14, GAP 10–14 is
            // written here first, and the range from day 14 follows in the next pass.
            mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).setValue(objectPriceGap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }

                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "insert", mPriceKey);
                    Utils.hideProgressDialog();
                    // Clearing the label sends the next CreateAmenityPrice call down its non-GAP
                    // branch, which writes the user's range and then runs the TempTable step.
                    // Without it, the GAP branch would run again.
                    typeOfObj = "";
                    try {
                        CreateAmenityPrice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                        }
                    });
        }

    }

    /**
     * Wraps the given values in a FinalPrice and applies it to the working list. An exception
     * there, such as a position out of range, is printed and swallowed, so the calling step still
     * goes on.
     */
    private void createModalAfterUpdate(String mPrice, String mVAT, String mValidFromDate, String mValidToDate, String mCreationDate, String mModifyDate, int mobjPricePos, String action, String priceKey) {
        FinalPrice obj = new FinalPrice();
        obj.Price = mPrice;
        obj.ValidTo = mValidToDate;
        obj.ValidFrom = mValidFromDate;
        obj.AmenityCreationDate = mCreationDate;
        obj.AmenityLastModificationDate = mModifyDate;
        obj.VAT = mVAT;
        obj.priceKey = priceKey;
        try {
            manageAmenitiesArray(mobjPricePos, obj, action, priceKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one write to pricesArrayListsUpdation, with parameters that shadow the fields of the
     * same names. "update" overwrites the fields of the entry at objPricePos, "insert" appends
     * regardless of position, and "delete" removes by index so later entries move down one.
     * Nothing happens when either argument is null or the action is another string.
     */
    private void manageAmenitiesArray(int objPricePos, FinalPrice objectPrice, String action, String priceKey) {
        if (pricesArrayListsUpdation != null && objectPrice != null) {
            if (action.equalsIgnoreCase("update")) {
                FinalPrice price = pricesArrayListsUpdation.get(objPricePos);
                price.Price = objectPrice.Price;
                price.ValidTo = objectPrice.ValidTo;
                price.ValidFrom = objectPrice.ValidFrom;
                price.VAT = objectPrice.VAT;
                price.AmenityCreationDate = objectPrice.AmenityCreationDate;
                price.AmenityLastModificationDate = objectPrice.AmenityLastModificationDate;
                price.priceKey = priceKey;
                pricesArrayListsUpdation.set(objPricePos, price);
            } else if (action.equalsIgnoreCase("insert")) {
                pricesArrayListsUpdation.add(objectPrice);
            } else if (action.equalsIgnoreCase("delete")) {
                pricesArrayListsUpdation.remove(objPricePos);
            }
        }

    }

    /**
     * Marks this amenity as changed by setting AmentiesKeys/<amenityName> to "true" for this
     * owner, object and room under TempTable. updateChildren merges that key and leaves sibling
     * entries in place. A failure shows a short toast instead of the dialog.
     */
    public void updateTempTable(Context context, String message) {
        HashMap<String, Object> amenityKeyFlag = new HashMap<>();

            amenityKeyFlag.put(amenityName, "true");
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            databaseReference.child("TempTable").child("Owners").child(finalModalRoomEquipments.getOwnerKey()).child("Objects")
                    .child(objectKey).child("Rooms").child(roomKey).child("AmentiesKeys").updateChildren(amenityKeyFlag).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task1) {
                    // The dialog appears only after the flag write succeeds, so the result goes
                    // back only once every write of the save has gone through.
                    if (task1.isSuccessful()) {
                        try {

                            // Touching outside the dialog does not close it.
                            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setMessage(message);

                            alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                    Intent intent = new Intent();
                                    // The caller receives the updated working list under
                                    // "pricesArrayList", the same key it used to send the original
                                    // list.
                                    intent.putExtra("pricesArrayList", pricesArrayListsUpdation );
                                    intent.putExtra("objectPos", objectPos);
                                    intent.putExtra("roomPos", roomPos);
                                    intent.putExtra("amenityTypePos", amenityTypePos);
                                    setResult(RESULT_CODE_INSERT_UPDATE_PRICES_TAX, intent);
                                    finish();

                                }
                            });
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Toast.makeText(ActivityAmenitiesEditNew.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                }
            });

    }


    /**
     * This first writes the temp-table flag; the dialog appears only after that write succeeds.
     * Every write routine calls it as its final step.
     */
    public void saveTempTableFlagAndShowDialog(Context context,String message)
    {
        updateTempTable(context, message);
    }


    /// Update Validation



    private void chaeckValidationForUpdate() {
        // Classifies an update by where the edited range sits: only range, first, last, middle
        // GAP, or middle priced range. Within each case, the new dates are compared with the
        // range's old dates and its neighbours' bounds. A date crossing a bound shows aID712 or
        // aID713, and an accepted combination sets typeOfObj and calls UpdateDeatilsFirebase.
        Date validFrom = null;
        Date validTo = null;
        validFrom = ChangeInDateObject(validFromDate);
        validTo = ChangeInDateObject(validToDate);

        // A single range has no neighbours, so any accepted change is written over the record in
        // place.
        if (pricesArrayList.size() == 1) {
            //No Gap,No Post ,No Pre
            typeOfObj = "simple_update";
            UpdateDeatilsFirebase();
        } else if (objPricePos == 0) {
            // First range: only the following entry, at objPricePos + 1, bounds it.
            Date nextValidFrom = null;
            Date nextValidTo = null;
            nextValidFrom = ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidFrom);
            nextValidTo = ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidTo);
            // A following GAP is room the first range can grow into or give back. With range 1–10
            // and GAP 10–15, new dates 1–15 give combine_post_gap, 1–13 give
            // valid_to_after_startDatePost, 1–8 give valid_to_before_ownDate, and 3–12 give
            // change_in_both_date_post_gap.
            if (pricesArrayList.get(objPricePos + 1).Price.equalsIgnoreCase("GAP")) {
                if (validFrom.after(nextValidTo)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validTo.after(nextValidTo)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (!validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom)) && !validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    // change_in_both_date_post_gap
                    typeOfObj = "change_in_both_date_post_gap";
                    UpdateDeatilsFirebase();
                } else if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidTo))) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //combine_post_gap
                        typeOfObj = "combine_post_gap";
                        UpdateDeatilsFirebase();
                    }
                } else if (validTo.after(nextValidFrom)) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //valid_to_after_startDatePost
                        typeOfObj = "valid_to_after_startDatePost";
                        UpdateDeatilsFirebase();
                    }
                } else if (validTo.before(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //valid_to_before_ownDate
                        typeOfObj = "valid_to_before_ownDate";
                        UpdateDeatilsFirebase();
                    }
                } else {
                    //No Change
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                }
            } else {
                // A priced neighbour cannot be overlapped, so the new end may not pass its start.
                // Ending earlier than before gives update_paths_validfromEqual, which pushes a GAP
                // for the freed days; with range 1–10 cut to 1–7, GAP 7–10 is added.
                if (validTo.after(nextValidFrom)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (validTo.before(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    //update_paths_validfromEqual
                    typeOfObj = "update_paths_validfromEqual";
                    UpdateDeatilsFirebase();
                } else {
                    //No Change
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                }
            }
        } else if (objPricePos == pricesArrayList.size() - 1) {
            // Last range: only the previous entry, at objPricePos - 1, bounds it.
            Date prevValidFrom = null;
            Date prevValidTo = null;
            prevValidFrom = ChangeInDateObject(pricesArrayList.get(objPricePos - 1).ValidFrom);
            prevValidTo = ChangeInDateObject(pricesArrayList.get(objPricePos - 1).ValidTo);

            // A last range after a GAP can start anywhere within that GAP. With GAP 5–10 and range
            // 10–20, new dates 5–20 give combine_pre_gap, 7–20 give update_gap_when_last_item, and
            // 12–25 give change_in_both_date_last_item, which ends the GAP at day 12.
            if (pricesArrayList.get(objPricePos - 1).Price.equalsIgnoreCase("GAP")) {
                if (validFrom.before(prevValidFrom)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validFrom.before(prevValidTo) && validFrom.after(prevValidFrom)) {
                    //valid from lies in the previous gap
                    if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                        //update_gap_when_last_item
                        typeOfObj = "update_gap_when_last_item";
                        UpdateDeatilsFirebase();
                    }
                } else if (validFrom.equals(prevValidFrom)) {
                    //combine_pre_gap
                    typeOfObj = "combine_pre_gap";
                    UpdateDeatilsFirebase();
                } else if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom)) &&
                        validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    //NO CHANGE
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                } else if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                    if (!validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                        // change in valid to
                        typeOfObj = "simple_update";
                        UpdateDeatilsFirebase();
                    }


                } else if (!validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom)) &&
                        !validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    //change in both dates of the last item
                    typeOfObj = "change_in_both_date_last_item";
                    UpdateDeatilsFirebase();
                } else if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo)) && validFrom.after(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                    typeOfObj = "change_in_both_date_last_item";
                    UpdateDeatilsFirebase();
                }
            } else {
                // A last range after a priced range may not start before that range's end. A later
                // start gives valid_from_after_ownDate, which pushes a GAP for the freed days. An
                // unchanged start with any end is a plain update.
                if (validFrom.before(prevValidTo)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validFrom.after(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                    //valid_from_after_ownDate
                    typeOfObj = "valid_from_after_ownDate";
                    UpdateDeatilsFirebase();
                } else if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                    //Change in valid to
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                }
            }
        } else if (objectPrice.Price.equalsIgnoreCase("GAP")) {
            //Validtion for gap
            Date validFrom_current = null;
            // Middle GAP: the edited entry is itself a GAP between two ranges and can be filled
            // only within its own bounds. With GAP 10–20, new dates 10–20 give update_gap after a
            // confirm dialog, 10–16 give update_paths_validfromEqual, 14–20 give
            // update_paths_validToEqual, and 12–18 give update_three_paths.
            Date validTo_current = null;
            Date validFrom_previous = null;
            Date validTo_previous = null;
            Date validFrom_post = null;
            Date validTo_post = null;
            validFrom_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom);
            validTo_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo);
            validFrom_previous = ChangeInDateObject(pricesArrayList.get(objPricePos - 1).ValidFrom);
            validTo_previous = ChangeInDateObject(pricesArrayList.get(objPricePos - 1).ValidTo);
            validFrom_post = ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidFrom);
            validTo_post = ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidTo);


            // The GAP may not start or end before the previous range ends (aID712), nor end after
            // the next range starts or start after it ends (aID713).
            if (validFrom.before(validTo_previous) || validTo.before(validTo_previous)) {
                Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
            } else if (validTo.after(validFrom_post) || validFrom.after(validTo_post)) {
                Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
            } else if (validFrom.equals(validFrom_current) &&
                    !validTo.equals(validTo_current)) {
                //change in valid to
                typeOfObj = "update_paths_validfromEqual";
                UpdateDeatilsFirebase();
            } else if (validTo.equals(validTo_current) &&
                    !validFrom.equals(validFrom_current)) {
                typeOfObj = "update_paths_validToEqual";
                UpdateDeatilsFirebase();
            } else if (validFrom.after(validFrom_current) && validFrom.before(validTo_current)) {
                if (validTo.after(validFrom_current) && validTo.before(validTo_current)) {
                    //update_three_paths
                    typeOfObj = "update_three_paths";
                    UpdateDeatilsFirebase();
                }
            } else if (validFrom.equals(validFrom_current) && validTo.equals(validTo_current)) {
                //update_gap
                typeOfObj = "update_gap";
                showDialogForGap(ActivityAmenitiesEditNew.this, getString(R.string.aID715) + " " +
                        Utils.changeLanguageChargeAmenities(amenityName, ActivityAmenitiesEditNew.this) + " " + getString(R.string.aID598) + " "
                        + pricesArrayList.get(objPricePos).ValidFrom + " - " + pricesArrayList.get(objPricePos).ValidTo);
            }
        } else if (!objectPrice.Price.equalsIgnoreCase("GAP")) {
            // Middle priced range: four sub-cases follow, chosen by whether the previous and next
            // entries are GAPs. A GAP neighbour can be grown into or extended, while a priced
            // neighbour only bounds the new dates.
            Date validFrom_previous = null;
            Date validTo_previous = null;
            Date validFrom_post = null;
            Date validTo_post = null;
            validFrom_previous = ChangeInDateObject(pricesArrayList.get(objPricePos - 1).ValidFrom);
            validTo_previous = ChangeInDateObject(pricesArrayList.get(objPricePos - 1).ValidTo);
            validFrom_post = ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidFrom);
            validTo_post = ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidTo);
            //previous and next amenity are gap
            if (pricesArrayList.get(objPricePos - 1).Price.equalsIgnoreCase("GAP") &&
                    pricesArrayList.get(objPricePos + 1).Price.equalsIgnoreCase("GAP")) {
                // GAPs on both sides. With GAP 1–5, range 5–10 and GAP 10–15, new dates 1–15 give
                // combine_gap, 3–12 give change_in_both_date, 5–15 give combine_post_gap, 1–10
                // give combine_pre_gap, 3–10 give lies_in_pre_gap, and 5–12 give lies_in_post_gap.
                Date validFrom_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom);
                Date validTo_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo);

                // Both dates must stay between the previous GAP's start and the next GAP's end.
                // aID712 reports a start outside those bounds, and aID713 an end outside them.
                if (validFrom.before(validFrom_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validFrom.after(validTo_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validTo.before(validFrom_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (validTo.after(validTo_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (!validFrom.equals(validFrom_current) && !validTo.equals(validTo_current)) {
                    //change_in_both_date
                    typeOfObj = (validFrom.equals(validFrom_previous) && validTo.equals(validTo_post)) ? "combine_gap" : "change_in_both_date";
                    UpdateDeatilsFirebase();
                } else if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidTo))) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //"combine_post_gap";
                        typeOfObj = "combine_post_gap";
                        UpdateDeatilsFirebase();
                    }
                } else if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos - 1).ValidFrom))) {
                    if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                        typeOfObj = "combine_pre_gap";
                        UpdateDeatilsFirebase();
                    }
                } else if (validFrom.equals(validFrom_previous) && validTo.equals(validTo_post)) {
                    typeOfObj = "combine_gap";
                    UpdateDeatilsFirebase();
                } else if (validFrom.before(validTo_post) && validFrom.after(validFrom_previous)) {
                    if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {

                        typeOfObj = "lies_in_pre_gap";
                        UpdateDeatilsFirebase();
                    } else if (validTo.before(validTo_post) && validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        typeOfObj = "lies_in_post_gap";
                        UpdateDeatilsFirebase();
                    }
                } else if (validTo.before(validTo_post) && validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                    typeOfObj = "lies_in_post_gap";
                    UpdateDeatilsFirebase();
                }


            } else if (pricesArrayList.get(objPricePos - 1).Price.equalsIgnoreCase("GAP") &&
                    !pricesArrayList.get(objPricePos + 1).Price.equalsIgnoreCase("GAP")) {

                // GAP before, priced range after. With GAP 1–5, range 5–10 and range 10–15, new
                // dates 3–10 give lies_in_pre_gap, 7–10 give valid_from_after_ownDate_pre, 1–10
                // give combine_pre_gap, 5–10 give a plain update, and 5–8 give
                // change_in_both_date_pre_gap.
                Date validFrom_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom);
                Date validTo_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo);

                // The start stays between the previous GAP's start and the next range's end, and
                // the end may not pass the next range's start or fall before the previous GAP's
                // start.
                if (validFrom.before(validFrom_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validFrom.after(validTo_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validTo.after(validFrom_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (validTo.before(validFrom_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (validFrom.after(validFrom_previous) && validFrom.before(validTo_previous)) {
                    if (validTo.equals(validTo_current)) {
                        // validfrom lies in gap 'Pre gap'
                        typeOfObj = "lies_in_pre_gap";
                        UpdateDeatilsFirebase();
                    }
                } else if (validFrom.after(validFrom_current)) {
                    if (validTo.equals(validTo_current)) {
                        // valid_from_after_ownDate_pre
                        typeOfObj = "valid_from_after_ownDate_pre";
                        UpdateDeatilsFirebase();
                    }
                } else if (validFrom.equals(validFrom_previous)) {
                    if (validTo.equals(validTo_current)) {
                        typeOfObj = "combine_pre_gap";
                        UpdateDeatilsFirebase();
                    }
                } else if (validFrom.equals(validFrom_current) && validTo.equals(validTo_current)) {
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                } else if (!validFrom.equals(validTo_current) && !validFrom.equals(validTo_current)) {
                    typeOfObj = "change_in_both_date_pre_gap";
                    UpdateDeatilsFirebase();
                }


            } else if (!pricesArrayList.get(objPricePos - 1).Price.equalsIgnoreCase("GAP") &&
                    pricesArrayList.get(objPricePos + 1).Price.equalsIgnoreCase("GAP")) {

                // Priced range before, GAP after. With range 1–5, range 5–10 and GAP 10–15, new
                // dates 7–12 give change_in_both_date_post_gap, 5–15 give combine_post_gap, 5–13
                // give valid_to_after_startDatePost, 5–8 give valid_to_before_ownDate, and 7–10
                // give valid_from_after_ownDate.
                Date validFrom_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom);
                Date validTo_current = ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo);

                // The start may not move before the previous range's end or past the next GAP's
                // end. The end may not pass the next GAP's end.
                if (validFrom.before(validTo_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validFrom.after(validTo_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validTo.after(validTo_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (validTo.before(validFrom_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (!validFrom.equals(validFrom_current) && !validTo.equals(validTo_current)) {
                    //change_in_both_date_post_gap
                    typeOfObj = "change_in_both_date_post_gap";
                    UpdateDeatilsFirebase();
                } else if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos + 1).ValidTo))) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //"combine_post_gap";
                        typeOfObj = "combine_post_gap";
                        UpdateDeatilsFirebase();
                    }
                } else if (validTo.after(validFrom_post)) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //valid_to_after_startDatePost
                        typeOfObj = "valid_to_after_startDatePost";
                        UpdateDeatilsFirebase();
                    }
                } else if (validTo.before(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //valid_to_before_ownDate
                        typeOfObj = "valid_to_before_ownDate";
                        UpdateDeatilsFirebase();
                    }
                } else if (validFrom.after(validFrom_current) && validTo.equals(validTo_current)) {
                    typeOfObj = "valid_from_after_ownDate";
                    UpdateDeatilsFirebase();
                }
            } else if (!pricesArrayList.get(objPricePos - 1).Price.equalsIgnoreCase("GAP") &&
                    !pricesArrayList.get(objPricePos + 1).Price.equalsIgnoreCase("GAP")) {
                // Priced ranges on both sides, so both dates stay between the previous range's end
                // and the next range's start. With ranges 1–5, 5–10 and 10–15, dates 5–10 give a
                // plain update, 7–10 give valid_from_after_ownDate, 5–8 give
                // update_paths_validfromEqual, and 6–9 give not_gap_pre_and_post_obj.
                if (validFrom.before(validTo_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validFrom.after(validFrom_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
                } else if (validTo.before(validTo_previous)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (validTo.after(validFrom_post)) {
                    Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
                } else if (validFrom.equals(validTo_previous) && validTo.equals(validFrom_post)) {
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                } else if (!validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom)) && !validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    //"not_gap_pre_and_post_obj";
                    typeOfObj = "not_gap_pre_and_post_obj";
                    UpdateDeatilsFirebase();
                } else if (validFrom.after(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                    if (validTo.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                        //valid_from_after_ownDate
                        typeOfObj = "valid_from_after_ownDate";
                        UpdateDeatilsFirebase();
                    }
                } else if (validTo.before(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidTo))) {
                    if (validFrom.equals(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                        //update_paths_validfromEqual
                        typeOfObj = "update_paths_validfromEqual";
                        UpdateDeatilsFirebase();
                    }
                }
            }
        }
    }

    /**
     * Routes the case label to its write routine after disabling Done. Each branch shows the
     * progress dialog first, and re-enables Done if the routine throws before its first write is
     * started.
     */
    private void UpdateDeatilsFirebase() {
        disableDoneLay();
        // update_three_paths splits the edited GAP into GAP, new priced range and GAP, through the
        // non-change_in_both_date branch of UpdateThreeRefInFirebase.
        if (typeOfObj.equals("update_three_paths")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }
        else if (typeOfObj.equals("update_paths_validToEqual") || typeOfObj.equals("update_paths_validfromEqual")) {
            // Both update_paths labels update the edited record and push one new record.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }

        else if (typeOfObj.equals("update_gap")) {
            // update_gap puts a price on a GAP in place and keeps its key. combine_gap makes the
            // same write and then deletes the GAPs on both sides.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateAmenitiesDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("combine_gap")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateAmenitiesDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("lies_in_pre_gap")) {
            // The lies_in_*, valid_to_*, change_in_both_date_last_item, update_gap_when_last_item
            // and valid_from_after_ownDate_pre labels each move one boundary. The edited record is
            // updated, then the neighbouring GAP is resized, with no insert.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("lies_in_post_gap")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date")) {
            // change_in_both_date rewrites three existing records: the previous GAP, the edited
            // range and the next GAP.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_to_before_ownDate")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }
        else if (typeOfObj.equals("valid_from_after_ownDate")) {
            // valid_from_after_ownDate updates the edited record with the later start, then pushes
            // a GAP from the old start to the new start.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }

        else if (typeOfObj.equals("change_in_both_date_post_gap")) {
            // The change_in_both_date_*_gap labels update the edited range, push a GAP for days
            // freed on the side without a GAP, and resize the neighbouring GAP.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("simple_update")) {
            // simple_update writes the screen values over the edited record only, under the same
            // key.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateAmenitiesDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date_last_item")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("update_gap_when_last_item")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }

        else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }

        else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("combine_post_gap") || typeOfObj.equals("combine_pre_gap")) {
            // The combine labels extend the edited range over one neighbouring GAP and then delete
            // that GAP.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                UpdateCombinePostPreGap();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }else if (typeOfObj.equalsIgnoreCase("not_gap_pre_and_post_obj")) {
            // For not_gap_pre_and_post_obj the edited range shrinks and a GAP is pushed on each
            // side.
            Utils.showProgressDialog(ActivityAmenitiesEditNew.this);
            try {
                notGapInPrePostUpdateThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        }
    }

    ///For Not Gap
    private void recursiveCallNotPrePostGap() {
        // Wrapper so a completion callback can re-enter the throwing chain method; exceptions are
        // only printed.
        try {
            notGapInPrePostUpdateThreeRef();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three sequential steps for not_gap_pre_and_post_obj. Step 0 updates the edited record's
     * dates, price and VAT. Step 1 inserts a GAP from the old start to the new start. Step 2
     * inserts a GAP from the new end to the old end. The old dates come from pricesArrayList. For
     * example, range 10–20 shrunk to 12–18 gets gaps 10–12 and 18–20.
     */
    private void notGapInPrePostUpdateThreeRef() throws Exception {
        if (count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
            map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
            map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mPrice = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
            mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
            mModifyDate = Utils.getLastModifiedDate();
            // The creation date is kept from the loaded record; only the modification date
            // changes.
            mCreationDate = objectPrice.AmenityCreationDate;
            mobjPricePos = objPricePos;
            //update the current Ref
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // count advances before the re-entry, so the call below takes the next branch.
                    count++;
                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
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
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            Price price = new Price();
            price.Price = "GAP";
            // pricesArrayList still holds the pre-edit dates, so entry objPricePos gives the old
            // start for the leading GAP.
            price.ValidFrom = pricesArrayList.get(objPricePos).ValidFrom;
            price.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            price.AmenityCreationDate = Utils.getLastModifiedDate();
            price.AmenityLastModificationDate = Utils.getLastModifiedDate();
            price.VAT = "0";
            mPrice = price.Price;
            mValidFromDate = price.ValidFrom;
            mValidToDate = price.ValidTo;
            mCreationDate = price.AmenityCreationDate;
            mModifyDate = price.AmenityLastModificationDate;
            // push() creates the key of the new GAP record, and mPriceKey leaves the edited
            // range's key from here on.
            mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();
            //Insert The Gap in pre Ref
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).setValue(price).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count++;
                    createModalAfterUpdate(mPrice, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "insert", mPriceKey);
                    recursiveCallNotPrePostGap();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });

        } else if (count == 2) {
            Price price = new Price();
            price.Price = "GAP";
            price.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            price.ValidTo = pricesArrayList.get(objPricePos).ValidTo;
            price.AmenityCreationDate = Utils.getLastModifiedDate();
            price.AmenityLastModificationDate = Utils.getLastModifiedDate();
            price.VAT = "0";
            mPrice = price.Price;
            mValidFromDate = price.ValidFrom;
            mValidToDate = price.ValidTo;
            mCreationDate = price.AmenityCreationDate;
            mModifyDate = price.AmenityLastModificationDate;

            mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();
            //Insert The Gap in post Ref
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).setValue(price).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mPrice, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "insert", mPriceKey);

                    // count returns to 0 before the TempTable step, so a later chain starts at its
                    // first step.
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                        }
                    });

        }
    }


    ///For Case : combine_post_gap and combine_pre_gap

    private void UpdateCombinePostPreGap() throws Exception {
        // Both labels write the same map: the screen's dates, price and VAT go onto the edited
        // record, whose new dates already span the neighbouring GAP. deleteValuesPrePostGap
        // removes that GAP afterwards. mPriceKey is still the edited range's key at this point.
        HashMap<String, Object> map = new HashMap<>();
        if (typeOfObj.equals("combine_post_gap")) {
            map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
            map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
            map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
        } else if (typeOfObj.equals("combine_pre_gap")) {
            map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
            map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
            map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
        }


        mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        mPrice = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
        mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
        mModifyDate = Utils.getLastModifiedDate();
        mCreationDate = objectPrice.AmenityCreationDate;
        mobjPricePos = objPricePos;
        //update the current Ref
        databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                .child(mPriceKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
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
                Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Takes the absorbed GAP's key from pricesArrayList, the next entry for combine_post_gap and
     * the previous one for combine_pre_gap. It removes that record and deletes the same index from
     * the working list. With the range at index 2 and its GAP at index 3, combine_post_gap removes
     * index 3.
     */
    private void deleteValuesPrePostGap() throws Exception {

        if (typeOfObj.equals("combine_post_gap")) {
            mPriceKey = pricesArrayList.get(objPricePos + 1).priceKey;
        } else if (typeOfObj.equals("combine_pre_gap")) {
            mPriceKey = pricesArrayList.get(objPricePos - 1).priceKey;
        }
        //remove Gap
        databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").child(mPriceKey).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        if (typeOfObj.equals("combine_post_gap")) {
                            createModalAfterUpdate("", "", "", "", "", "", objPricePos + 1, "delete", "");
                        } else if (typeOfObj.equals("combine_pre_gap")) {
                            createModalAfterUpdate("", "", "", "", "", "", objPricePos - 1, "delete", "");
                        }

                        Utils.hideProgressDialog();
                        enableDoneLay();
                        saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                    }
                });


    }

    ///For 3 Update
    private void RecursiveCallUpdateInsertThreeRef() {
        // Re-entry point for the callbacks of UpdateInsertThreeRef; exceptions are printed and the
        // chain stops.
        try {
            UpdateInsertThreeRef();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three steps for the change_in_both_date_*_gap labels. Step 0 writes the new dates, price and
     * VAT over the edited record. Step 1 pushes a GAP for the days freed on the side without a GAP
     * neighbour: old start to new start for post_gap, new end to old end for pre_gap. Step 2
     * resizes the GAP neighbour to meet the new bound. With GAP 1–5, range 5–10 and a priced range
     * after, new dates 5–8 end as GAP 1–5, range 5–8 and GAP 8–10.
     */
    private void UpdateInsertThreeRef() throws Exception {
        if (count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
            }

            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mPrice = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
            mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
            mModifyDate = Utils.getLastModifiedDate();
            mCreationDate = objectPrice.AmenityCreationDate;
            mobjPricePos = objPricePos;
            //update the current Ref
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
                    count++;
                    RecursiveCallUpdateInsertThreeRef();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            if (typeOfObj.equals("change_in_both_date_post_gap") && !ChangeInDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString())).after(ChangeInDateObject(pricesArrayList.get(objPricePos).ValidFrom))) {
                // A start moved earlier frees no days before the entry, so there is no GAP to push.
                count++;
                RecursiveCallUpdateInsertThreeRef();
                return;
            }
            Price price = null;
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                price = new Price();
                price.ValidFrom = pricesArrayList.get(objPricePos).ValidFrom;
                price.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                price.Price = "GAP";
                price.AmenityLastModificationDate = Utils.getLastModifiedDate();
                price.AmenityCreationDate = Utils.getLastModifiedDate();
                price.VAT = "0";
                mValidFromDate = pricesArrayList.get(objPricePos).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = Utils.getLastModifiedDate();
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                price = new Price();
                price.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                price.ValidTo = pricesArrayList.get(objPricePos).ValidTo;
                price.Price = "GAP";
                price.AmenityLastModificationDate = Utils.getLastModifiedDate();
                price.AmenityCreationDate = Utils.getLastModifiedDate();
                price.VAT = "0";
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = pricesArrayList.get(objPricePos).ValidTo;
                mPrice = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = Utils.getLastModifiedDate();
                mobjPricePos = objPricePos;
            }
            //create new
            mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).setValue(price).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Inserts are appended to the working list, so the position 0 passed here is
                    // not used.
                    createModalAfterUpdate(mPrice, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, 0, "insert", mPriceKey);
                    count++;
                    RecursiveCallUpdateInsertThreeRef();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                        }
                    });
        } else if (count == 2) {
            HashMap<String, Object> map = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                // The next GAP keeps its key and its end, and now starts at the new end date, so
                // the two records meet exactly.
                mPriceKey = pricesArrayList.get(objPricePos + 1).priceKey;
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("ValidTo", pricesArrayList.get(objPricePos + 1).ValidTo);
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = pricesArrayList.get(objPricePos + 1).ValidTo;
                mPrice = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos + 1;
            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                // The previous GAP keeps its key and its start, and now ends at the new start
                // date.
                mPriceKey = pricesArrayList.get(objPricePos - 1).priceKey;
                map.put("ValidFrom", pricesArrayList.get(objPricePos - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = pricesArrayList.get(objPricePos - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos - 1;
            }

            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mPrice, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });

        }
    }


    ///For Update Simple

    private void UpdateAmenitiesDetails() {
        // Copies the screen into objectPrice and writes it over the edited record. Used for
        // simple_update, for update_gap (a GAP gets a price under the same key) and for
        // combine_gap.
        objectPrice.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        objectPrice.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        objectPrice.Price =  Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
        objectPrice.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
        objectPrice.AmenityLastModificationDate = Utils.getLastModifiedDate();
        try {
            UpdateAmenitiesInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateChildren sets only the listed fields, so the stored AmenityCreationDate keeps its
     * value.
     */
    private void UpdateAmenitiesInFirebase() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ValidFrom", objectPrice.ValidFrom);
        map.put("ValidTo", objectPrice.ValidTo);
        map.put("Price", objectPrice.Price);
        map.put("VAT", objectPrice.VAT);
        map.put("AmenityLastModificationDate", objectPrice.AmenityLastModificationDate);
        mValidFromDate = objectPrice.ValidFrom;
        mValidToDate = objectPrice.ValidTo;
        mPrice = objectPrice.Price;
        mVAT = objectPrice.VAT;
        mModifyDate = Utils.getLastModifiedDate();
        mCreationDate = objectPrice.AmenityCreationDate;
        mobjPricePos = objPricePos;

        databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").child(mPriceKey)
                .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // combine_gap goes on to deleteValuesFromFirebase, which removes both neighbouring
                // GAPs and then runs the TempTable step. Every other label finishes here.
                if (typeOfObj.equals("combine_gap")) {
                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);

                    try {
                        deleteValuesFromFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
            }
        });
    }


    ///For Update Deletion

    private void RecursiveCallDeletion() {
        // Re-entry point for the second deletion step; exceptions are printed and the chain stops.
        try {
            deleteValuesFromFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two steps for combine_gap: step 0 deletes the previous GAP, and step 1 deletes the next one.
     * The keys come from pricesArrayList, which keeps its order, so objPricePos - 1 and + 1 still
     * address the neighbours.
     */
    private void deleteValuesFromFirebase() {

        if (count == 0) {
            mPriceKey = pricesArrayList.get(objPricePos - 1).priceKey;
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").child(mPriceKey).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            count++;
                            createModalAfterUpdate("", "", "", "", "", "", objPricePos - 1, "delete", "");
                            RecursiveCallDeletion();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                        }
                    });


        } else if (count == 1) {
            mPriceKey = pricesArrayList.get(objPricePos + 1).priceKey;
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").child(mPriceKey).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            count = 0;
                            // Step 0 removed the previous entry, so the following one now sits at objPricePos.
                            createModalAfterUpdate("", "", "", "", "", "", objPricePos, "delete", "");

                            Utils.hideProgressDialog();
                            enableDoneLay();

                            saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                        }
                    });

        }

    }


    ///for two Update

    private void RecursiveCallUpdateWithoutInsert() {
        // Re-entry point for UpdateBothRefWithoutInsert after its first write; exceptions are
        // printed and the chain stops.
        try {
            UpdateBothRefWithoutInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two updates without an insert. Step 0 writes the new dates, price and VAT over the edited
     * record; for lies_in_pre_gap the end comes from objectPrice, the loaded end. Step 1 moves the
     * shared bound of the neighbouring GAP. With range 5–10 and GAP 10–15, a new end of 13 leaves
     * GAP 13–15.
     */
    private void UpdateBothRefWithoutInsert() throws Exception {
        if (count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if (typeOfObj.equals("lies_in_pre_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", objectPrice.ValidTo);
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = objectPrice.ValidTo;
                mPrice = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("lies_in_post_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice =Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice =Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("valid_to_before_ownDate")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice =Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("change_in_both_date_last_item")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo",Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice =Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("update_gap_when_last_item")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo",Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice =Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo",Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice =Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            }

            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // count advances only after success, so the neighbour update never runs when
                    // the first write failed.
                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
                    count++;
                    RecursiveCallUpdateWithoutInsert();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });

        } else if (count == 1) {
            //second update
            HashMap<String, Object> map = new HashMap<>();
            if (typeOfObj.equals("lies_in_pre_gap")) {
                // Labels that moved the start resize the previous entry: its start is kept, and
                // its end becomes the new start.
                mPriceKey = pricesArrayList.get(objPricePos - 1).priceKey;
                map.put("ValidFrom", pricesArrayList.get(objPricePos - 1).ValidFrom);
                map.put("ValidTo",Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price",   "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = pricesArrayList.get(objPricePos - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice =   "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos - 1;
            } else if (typeOfObj.equals("lies_in_post_gap")) {
                // Labels that moved the end resize the next entry: its end is kept, and its start
                // becomes the new end.
                mPriceKey = pricesArrayList.get(objPricePos + 1).priceKey;
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("ValidTo", pricesArrayList.get(objPricePos + 1).ValidTo);
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = pricesArrayList.get(objPricePos + 1).ValidTo;
                mPrice = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos + 1;
            } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
                mPriceKey = pricesArrayList.get(objPricePos - 1).priceKey;
            }
            else if (typeOfObj.equals("valid_to_after_startDatePost")) {
                mPriceKey = pricesArrayList.get(objPricePos + 1).priceKey;
                map.put("ValidFrom",Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("ValidTo",pricesArrayList.get(objPricePos+1).ValidTo);
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate =pricesArrayList.get(objPricePos+1).ValidTo;
                mPrice =  "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos + 1;
            }
            else if (typeOfObj.equals("valid_to_before_ownDate")) {
                mPriceKey = pricesArrayList.get(objPricePos + 1).priceKey;
                map.put("ValidFrom",Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("ValidTo",pricesArrayList.get(objPricePos+1).ValidTo);
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate =pricesArrayList.get(objPricePos+1).ValidTo;
                mPrice =  "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos + 1;
            }
            else if (typeOfObj.equals("change_in_both_date_last_item")) {
                mPriceKey = pricesArrayList.get(objPricePos -1).priceKey;
                map.put("ValidFrom",pricesArrayList.get(objPricePos-1).ValidFrom);
                map.put("ValidTo",Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate =pricesArrayList.get(objPricePos-1).ValidFrom;
                mValidToDate =Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice =  "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos - 1;
            }
            else if (typeOfObj.equals("update_gap_when_last_item")) {
                mPriceKey = pricesArrayList.get(objPricePos -1).priceKey;
                map.put("ValidFrom",pricesArrayList.get(objPricePos-1).ValidFrom);
                map.put("ValidTo",Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate =pricesArrayList.get(objPricePos-1).ValidFrom;
                mValidToDate =Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice =  "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos - 1;
            }
            else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
                mPriceKey = pricesArrayList.get(objPricePos -1).priceKey;
                map.put("ValidFrom",pricesArrayList.get(objPricePos-1).ValidFrom);
                map.put("ValidTo",Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate =pricesArrayList.get(objPricePos-1).ValidFrom;
                mValidToDate =Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice =  "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos - 1;
            }

            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // VAT is not in the step-1 map, so the neighbour keeps its stored VAT in
                    // Firebase.
                    createModalAfterUpdate(mPrice, "", mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });
        }
    }


    ///for three Update


    public void RecucrsiveCallThreeRefUpdate() {
        // Re-entry point for UpdateThreeRefInFirebase; exceptions are printed and the chain stops.
        try {
            UpdateThreeRefInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three steps with two layouts. For change_in_both_date, all three records exist: the previous
     * GAP ends at the new start, the edited record is replaced by the new range, and the next GAP
     * starts at the new end. For update_three_paths, the edited GAP is cut to end at the new
     * start, then a priced range and a GAP up to the old end are pushed. With GAP 10–20 and new
     * dates 12–18, the result is 10–12, 12–18 and 18–20.
     */
    public void UpdateThreeRefInFirebase() throws Exception {
        if (count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date")) {
                mPriceKey = pricesArrayList.get(objPricePos - 1).priceKey;
                map.put("ValidFrom", pricesArrayList.get(objPricePos - 1).ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = pricesArrayList.get(objPricePos - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice = "GAP";
                mVAT = "";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos - 1;
            } else {
                // mPriceKey is still the edited GAP's key here, and objectPrice still holds its
                // loaded start.
                map.put("ValidFrom", objectPrice.ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price", "GAP");
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = objectPrice.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice = "GAP";
                mVAT = mtv_vat.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            }
            //Update the first Ref

            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
                    count++;
                    RecucrsiveCallThreeRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });


        } else if (count == 1) {
            String amenityCreateTime = "";
            if (objectPrice != null) {
                amenityCreateTime = objectPrice.AmenityCreationDate;
            }

            // setValue replaces the whole record, so the creation date is set explicitly. It is
            // kept from the loaded record when the edited key is reused, and set to the current
            // time for a new key.
            Price price = new Price();
            price.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            price.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            price.Price = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
            price.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
            if (typeOfObj.equals("change_in_both_date")) {
                // The edited range keeps its own key, so the replacement lands on the same child.
                mPriceKey = pricesArrayList.get(objPricePos).priceKey;
                price.AmenityCreationDate = amenityCreateTime;
                mValidFromDate = price.ValidFrom;
                mValidToDate = price.ValidTo;
                mPrice = price.Price;
                mVAT = price.VAT;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = price.AmenityCreationDate;
                mobjPricePos = objPricePos;
                // In steps 1 and 2, the working list is changed before the write is started; the
                // other steps wait for success.
                createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
            } else {
                mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();
                price.AmenityCreationDate = Utils.getLastModifiedDate();
                mValidFromDate = price.ValidFrom;
                mValidToDate = price.ValidTo;
                mPrice = price.Price;
                mVAT = price.VAT;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = price.AmenityCreationDate;
                mobjPricePos = 0;
                createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "insert", mPriceKey);
            }

            price.AmenityLastModificationDate = Utils.getLastModifiedDate();
            //write the edited price
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).setValue(price).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count++;
                    RecucrsiveCallThreeRefUpdate();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                        }
                    });
        } else if (count == 2) {
            objectPrice = new Price();
            objectPrice.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectPrice.Price = "GAP";
            if (typeOfObj.equals("change_in_both_date")) {
                // The next GAP keeps its key, its end and its creation date; only its start moves
                // to the new end.
                mPriceKey = pricesArrayList.get(objPricePos + 1).priceKey;
                objectPrice.ValidTo = pricesArrayList.get(objPricePos + 1).ValidTo;
                objectPrice.AmenityCreationDate = pricesArrayList.get(objPricePos + 1).AmenityCreationDate;
                mValidFromDate = objectPrice.ValidFrom;
                mValidToDate = objectPrice.ValidTo;
                mPrice = objectPrice.Price;
                mVAT = objectPrice.VAT;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos + 1;
                //update the Ref
                createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
            } else {
                // pricesArrayList still gives the old end, so the new GAP runs from the new end to
                // where the edited GAP ended.
                objectPrice.ValidTo = pricesArrayList.get(objPricePos).ValidTo;
                objectPrice.AmenityCreationDate = Utils.getLastModifiedDate();
                mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();

                mValidFromDate = objectPrice.ValidFrom;
                mValidToDate = objectPrice.ValidTo;
                mPrice = objectPrice.Price;
                mVAT = objectPrice.VAT;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = 0;
                //Insert new
                createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "insert", mPriceKey);
            }


            objectPrice.AmenityLastModificationDate = Utils.getLastModifiedDate();
            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                    .child(mPriceKey).setValue(objectPrice).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });

        }
    }

    ///For Two Update


    public void RecucrsiveCallTwoRefUpdate() {
        // Re-entry point for UpdateTwoRefInFirebase after its first write; exceptions are printed
        // and the chain stops.
        try {
            UpdateTwoRefInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two steps: step 0 updates the edited record and step 1 pushes one new record. With
     * update_paths_validfromEqual the start is kept, so 10–20 cut to 10–16 adds GAP 16–20. With
     * update_paths_validToEqual the edited GAP becomes old start to new start, so GAP 10–20 with
     * new 14–20 gives GAP 10–14 and range 14–20. With valid_from_after_ownDate, a GAP is pushed
     * from the old start to the new start.
     */
    public void UpdateTwoRefInFirebase() throws Exception {
        if (count == 0) {
            HashMap<String, Object> map = new HashMap<>();
            if (typeOfObj.equals("update_paths_validfromEqual")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            } else if (typeOfObj.equals("update_paths_validToEqual")) {
                map.put("ValidFrom", objectPrice.ValidFrom);
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("Price", "GAP");
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = objectPrice.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mPrice = "GAP";
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            }

            else if (typeOfObj.equals("valid_from_after_ownDate")) {
                map.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                map.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                map.put("Price", Utils.sepratecoma_acccurrency(this,medt_price.getText().toString()).replace("%","").replace(",","."));
                map.put("VAT", mtv_vat.getText().toString().replace("%", "").replace(",", "."));
                map.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mPrice = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                mVAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectPrice.AmenityCreationDate;
                mobjPricePos = objPricePos;
            }

            databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").child(mPriceKey)
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mobjPricePos, "update", mPriceKey);
                    count++;
                    RecucrsiveCallTwoRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                }
            });
        }

            else if (count == 1) {
                Price price = null;
                if (typeOfObj.equals("update_paths_validfromEqual")) {
                    price = new Price();
                    price.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                    price.ValidTo = objectPrice.ValidTo;
                    price.Price = "GAP";
                    price.AmenityCreationDate = Utils.getLastModifiedDate();
                    price.AmenityLastModificationDate = Utils.getLastModifiedDate();
                }
                else if (typeOfObj.equals("update_paths_validToEqual")) {
                    price = new Price();
                    price.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                    price.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                    price.Price = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
                    price.VAT = mtv_vat.getText().toString().replace("%", "").replace(",", ".");
                    price.AmenityCreationDate = Utils.getLastModifiedDate();
                    price.AmenityLastModificationDate = Utils.getLastModifiedDate();
                }
                else if (typeOfObj.equals("valid_from_after_ownDate")) {
                     price = new Price();
                    price.ValidFrom = pricesArrayList.get(objPricePos).ValidFrom;
                    price.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                    price.Price = "GAP";
                    price.AmenityCreationDate = Utils.getLastModifiedDate();
                    price.AmenityLastModificationDate = Utils.getLastModifiedDate();
                }
                else if (typeOfObj.equals("change_in_both_date_last_item")) {

                }


                // A fresh key is pushed for the new record, and the working list gets it appended
                // once the write succeeds.
                mPriceKey = databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price").push().getKey();
                mValidFromDate = price.ValidFrom;
                mValidToDate = price.ValidTo;
                mPrice = price.Price;
                mVAT = price.VAT;
                mModifyDate = price.AmenityLastModificationDate;
                mCreationDate = price.AmenityCreationDate;
                mobjPricePos = objPricePos;

                //insert the gap
                databaseReference.child("AmentiesData").child(objectKey).child(roomKey).child("Equipment").child(amenityName).child("Price")
                        .child(mPriceKey).setValue(price).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        createModalAfterUpdate(mPrice, mVAT, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, 0, "insert", mPriceKey);
                        count = 0;
                        Utils.hideProgressDialog();
                        enableDoneLay();
                        saveTempTableFlagAndShowDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID1533));
                    }
                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Utils.hideProgressDialog();
                                Utils.showDialog(ActivityAmenitiesEditNew.this, e.getMessage().toString());
                            }
                        });

            }

    }

    ///For insertion
    private void checkValidationForInsert() {
        // Checks a new range against the existing ones in list order, and the first range that
        // conflicts ends the loop with a rejecting label. A start strictly inside a range, an end
        // strictly inside one, a start before any range's start, or an end equal to a range's end
        // is rejected. A new range can therefore only follow the last one.
        Date validFrom = null;
        Date validTo = null;
        Date validToComingObj = null;
        Date validFromComingObj = null;

        for (int i = 0; i < pricesArrayList.size(); i++) {
            startDateSeason = pricesArrayList.get(i).ValidFrom;
            endDateSeason = pricesArrayList.get(i).ValidTo;
            validFrom = ChangeInDateObject(startDateSeason);
            validTo = ChangeInDateObject(endDateSeason);
            validFromComingObj = ChangeInDateObject(validFromDate);
            validToComingObj = ChangeInDateObject(validToDate);
            // The tests are strict, so a new start exactly on a range's end is not a conflict.
            // That is how a range that directly follows the last one gets through.
            if (validFromComingObj.after(validFrom) && validFromComingObj.before(validTo)) {
                //validity_from
                typeOfObj = "valid_from";
                InsertObject("");
                break;
            } else if (validToComingObj.after(validFrom) && validToComingObj.before(validTo)) {
                //validty _to
                typeOfObj = "valid_to";
                InsertObject("");
                break;
            } else if (validFromComingObj.before(validFrom)) {
                //season_range return
                typeOfObj = "season_range";
                InsertObject("");
                break;
            } else if (validToComingObj.equals(validTo)) {
                //Validity to
                typeOfObj = "valid_to";
                InsertObject("");
                break;
            }
            validTo = ChangeInDateObject(pricesArrayList.get(i).ValidTo);
        }
        // After a full loop, validTo holds the last range's end. A start after it leaves days
        // uncovered, so insert_gap asks before writing a GAP from that end to the new start; a
        // start on it appends the range directly. With ranges 1–10 and 10–20, new dates 25–30 give
        // GAP 20–25, and 20–30 is inserted as is.
        if (validFromComingObj.after(validTo) && !validToComingObj.equals(validTo)) {
            //gap show messgae
            typeOfObj = "insert_gap";
            startDateSeason = pricesArrayList.get(pricesArrayList.size() - 1).ValidTo;
            endDateSeason = validFromDate;
            InsertObject("");
        } else if (validFromComingObj.equals(validTo) && !validToComingObj.equals(validTo)) {
            typeOfObj = "insert_new_obj";
            //insert the object
            InsertObject("");
        }
    }


    /**
     * Turns the insert label into an action. The three rejecting labels show their messages,
     * insert_gap asks through showDialogForGap, and insert_new_obj writes the range at once.
     */
    private void InsertObject(String message) {
        if (typeOfObj.equalsIgnoreCase("valid_from")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID712));
            return;
        }
        if (typeOfObj.equalsIgnoreCase("valid_to")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID713));
            return;
        }
        if (typeOfObj.equalsIgnoreCase("season_range")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID560));
            return;
        }
        if (typeOfObj.equals("lies_in_season")) {
            Utils.showDialog(ActivityAmenitiesEditNew.this, getString(R.string.aID560));
            return;
        }
        if (typeOfObj.equals("insert_gap")) {
            showDialogForGap(ActivityAmenitiesEditNew.this, getString(R.string.aID715) + " " + Utils.changeLanguageChargeAmenities(amenityName, ActivityAmenitiesEditNew.this) + " " + getString(R.string.aID598) + " " + startDateSeason + " - " + endDateSeason);
        } else if (typeOfObj.equals("insert_new_obj")) {
            try {
                CreateAmenityPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Confirms a GAP-related save. The positive button (aID428) only closes the dialog. The
     * negative button (aID1953) proceeds: to UpdateDeatilsFirebase for update_gap, and otherwise
     * to CreateAmenityPrice, which for insert_gap writes the GAP and then the range.
     */
    public void showDialogForGap(Activity mContext, String message) {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setMessage(message);
            alert.setCancelable(true)
                    .setPositiveButton(mContext.getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.aID1953), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            try {
                                if (typeOfObj.equalsIgnoreCase("update_gap")) {
                                    UpdateDeatilsFirebase();
                                } else {
                                    CreateAmenityPrice();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            final AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the dd-MM-yyyy form, in which the strings from Utils.changeDateFormatgetText and the
     * list entries are compared. A ParseException is printed and null is returned.
     */
    public Date ChangeInDateObject(String dateText) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = format.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }


    /**
     * Copies the screen values into objectPrice, in the same forms the save routines store. Used
     * by onBackPressed, which in edit mode runs it on a copy and then puts the loaded objectPrice
     * back.
     */
    public void updatemodel() {
        objectPrice.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        objectPrice.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        objectPrice.Price = Utils.sepratecoma_acccurrency(this,medt_price.getText().toString());
        objectPrice.VAT = mtv_vat.getText().toString().replace("%","").replace(",",".");

    }

    @Override
    public void onBackPressed() {
        // In update mode the check runs on a copy, so objectPrice keeps the loaded values the save
        // routines read. In insert mode objectPrice is replaced by the screen values, and any
        // filled field asks for confirmation with aID655. Any exception, such as views never
        // bound, simply closes the screen.
        try {
            if(typeObj.equalsIgnoreCase("update")){
                if (objectPrice != null) {
                    Price loadedPrice = objectPrice;
                    objectPrice = Price.price_copy(loadedPrice);
                    updatemodel();
                    boolean unchanged = Price.price_compare(objectPrice,check_objectPrice);
                    objectPrice = loadedPrice;
                    if(unchanged){
                        finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }else{
                        Utils.showDialogForExit(ActivityAmenitiesEditNew.this,getString(R.string.aID655));
                    }
                }
                else {
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                }
            }else{
                objectPrice = new Price();
                updatemodel();
                if(checkDataEnteredOrNot()){
                    Utils.showDialogForExit(ActivityAmenitiesEditNew.this,getString(R.string.aID655));
                }else{
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            }

        } catch (Exception e) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        }


    }

    /**
     * True when any of VAT, price, from-date or to-date is non-empty; updatemodel has just filled
     * all four from the screen.
     */
    private boolean checkDataEnteredOrNot() {
        if(objectPrice!=null) {
            if (!objectPrice.VAT.equals(""))
                return true;
            else if (!objectPrice.Price.equals(""))
                return true;
            else if (!objectPrice.ValidFrom.equals(""))
                return true;
            else if (!objectPrice.ValidTo.equals(""))
                return true;
        }
        return false;
    }

    /**
     * Datepicker callback from DateCalendarPicker. The tag decides which date view gets the
     * formatted date, and other tags are ignored.
     */
    @Override
    public void getDate(String selectedDate, String tag) {
        if (tag.equalsIgnoreCase("valid_from")) {
            mtv_valid_from.setText(Utils.changeDateFormatAppSettings(selectedDate));
        } else if (tag.equalsIgnoreCase("valid_to")) {
            mtv_valid_to.setText(Utils.changeDateFormatAppSettings(selectedDate));
        }
    }

    @Override
    public void getItemText(int pos, String keysql, String itemValue) {

    }

    @Override
    public void onSelect(List<Calendar> calendars) {

    }

    @Override
    public void onChange(boolean isCalendarOpen) {


    }

    @Override
    public void onDayClick(EventDay eventDay) {

    }
    /**
     * Receives the range picker's events by label. validFrom and clearAndSelectOne set the start
     * and clear the end, validTo sets the end, and validFromClick sets only the start;
     * clearValidTo and clearAll clear fields. cancel clears both dates in insert mode and restores
     * entry objPricePos's loaded dates in update mode. With a null calendar, the date string stays
     * empty.
     */
    OnSelectDates onSelectDates = new OnSelectDates() {
        @Override
        public void OnSelectDate(Calendar calendar, String typeOfCalendarOpen) {
            String date = "";
            if (calendar != null)
                date = Utils.getDateFromMillis(calendar.getTimeInMillis());

            if(typeOfCalendarOpen.equalsIgnoreCase("validFrom")){
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(date));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));

            }else if(typeOfCalendarOpen.equalsIgnoreCase("clearAndSelectOne")){
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(Utils.changeDateFormatAppSettings(date)));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            }else if(typeOfCalendarOpen.equalsIgnoreCase("validTo")){
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(date));
            }else if(typeOfCalendarOpen.equalsIgnoreCase("cancel")){
                if(!typeObj.equalsIgnoreCase("update")) {
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
                }else{
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(pricesArrayList.get(objPricePos).ValidFrom));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(pricesArrayList.get(objPricePos).ValidTo));
                }
            }else if(typeOfCalendarOpen.equalsIgnoreCase("clearValidTo")){
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));

            }else if(typeOfCalendarOpen.equalsIgnoreCase("validFromClick")){
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(date));

            }else if(typeOfCalendarOpen.equalsIgnoreCase("clearAll")){
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));

            }

        }


    };




}

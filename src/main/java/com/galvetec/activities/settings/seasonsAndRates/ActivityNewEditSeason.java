package com.galvetec.activities.settings.seasonsAndRates;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;
import com.galvetec.interfaces.datePicker.Datepicker;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.seasonRate.Seasons;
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
 * Acts as date-picker, popup-item and calendar listener for the widgets it opens; range results
 * from the calendar arrive through the onSelectDates field, while onChange, onSelect, onDayClick
 * and getItemText have empty bodies.
 */
public class ActivityNewEditSeason extends BaseActivity implements Datepicker, ItemNewStayListener, OnSelectDateListener,
        OnDayClickListener, OnSelectionAbilityListener {
    private LinearLayout mlayout_back_press,mHelpLay,mDoneLay;
    private LinearLayout mPicker_valid_from, mPicker_valid_to;
    private EditTextFont medt_season_name;
    private TextViewFont mtv_obj_name, mtv_valid_from, mtv_valid_to;
    private CircleImageView img_object;

    private ImageView default_image;
    DatabaseReference databaseReference;
    private DatabaseReference mDatabaseReference;
    /**
     * pickerType records which date row was tapped last ("valid_from" or "valid_to");
     * mSeasonKeyGap holds the pushed key of a GAP written on the insert_gap path, kept apart from
     * mSeasonKey, which the season write that follows overwrites with its own new key.
     */
    String pickerType = "", mSeasonKeyGap = "";
    /**
     * mSeasonKey is the database key of the node the next write targets: it starts as the key at
     * seasonIndex and the write chains move it to neighbour keys or freshly pushed keys step by
     * step. typeSeasonObject is "update" or "insert" from the intent and picks both the calendar
     * setup and the validation routine. SeasonName is scratch space for the entry named in a
     * rejection dialog and is also overwritten by getDisabledDays.
     */
    private String mSeasonKey = "", typeSeasonObject = "", mUid = "", ObjectKey = "", SeasonName = "";
    /**
     * validFromDate and validToDate hold the picked range as read by checkGap, in the text form
     * ChangeInDateObject parses with the dd-MM-yyyy pattern. startDateSeason and endDateSeason are
     * the entry compared during insert validation, and for the insert_gap case they become the
     * GAP's range. typeOfObj is the case string validation picks and that UpdateDeatilsFirebase,
     * every chain step, showDialogForGap and createSeason branch on.
     */
    String validFromDate = "", validToDate = "", startDateSeason = "", endDateSeason = "", typeOfObj = "", seasonName = "";
    private ObjectDetails modalObjectDetails;
    /**
     * objectSeason is the entry being edited, taken from the intent, or the new season
     * createSeason builds; check_objectSeason is the copy taken at load for the unsaved-change
     * check in onBackPressed, though insert validation may repoint both at an existing entry.
     * objectgapSeason is the GAP createSeason builds for the insert_gap case.
     */
    Seasons objectSeason, objectgapSeason, check_objectSeason;
    /**
     * Values of the entry just written, set before each write and read in its completion callback
     * to mirror that entry through createModalAfterUpdate; each chain step overwrites them, so
     * they only ever describe the current step.
     */
    private String mValidToDate = "", mValidFromDate = "", mSeasonName = "", mCreationDate = "",
            mModifyDate = "";
    /**
     * Position in seasonsArrayUpdated that an "update" mirror step rewrites; for "insert" it is
     * passed along but manageSeasonArray appends instead and does not use it.
     */
    private int mSeasonIndex = 0;
    ActivitySeasonAndRates activitySeasonAndRates = new ActivitySeasonAndRates();
    /**
     * Database keys in the same order as seasonsArray, so index i of one names the entry at index
     * i of the other. Mirror inserts append to it and deletes remove from it, which shifts later
     * keys down by one while a chain is still reading it.
     */
    ArrayList<String> arraySeasonKeys;
    Context context;
    /**
     * Step counter shared by every multi-write chain and by deleteValuesFromFirebase: a step's
     * completion callback increments it and calls the chain again, and only the last step of a
     * chain sets it back to 0. A second chain started before the first one ends would read the
     * first one's step, which is why Done is disabled while writing.
     */
    int count = 0;
    /** Index of the edited entry, whose SeasonPrice UpdateDeatilsFirebase checks before rewriting room dates. */
    private int mSeasonPos = 0, mObjectPos = 0;
    /**
     * seasonsArray is the list as received and is only read, so every neighbour lookup during a
     * chain sees the original dates; seasonsArrayUpdated starts as the caller's second list,
     * receives each mirrored write and is returned as the result.
     */
    ArrayList<Seasons> seasonsArray, seasonsArrayUpdated;
    /**
     * Only RESULT_CODE_INSERT_SEASON is passed to setResult here, for inserts and updates alike.
     */
    private int RESULT_CODE_UPDATE_SEASON = 601;
    int RESULT_CODE_INSERT_SEASON = 600;
    private DateCalendarPicker dateCalendarPicker;
    /**
     * Position of the edited entry in seasonsArray and arraySeasonKeys; insert validation sets it
     * to the entry that contains the whole picked range.
     */
    int seasonIndex = 0;
    private ObjectAndRoomsOverview objectAndRoomsOverview;
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();

    private FirebaseDatabase mFirebaseDatabase;
    int objectPos = 0;
    int seasonPos = 0;
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    /**
     * Rooms of the object; when non-empty, a new season also gets a TempTable node per room, and a
     * priced season's edited dates are copied to each room under RoomDetails.
     */
    ArrayList<Rooms> roomsArrayList;
    public String lastDeparture = "";
    /**
     * Holds the help-file flags; onCreate sets neweditseason to "1" after opening help once.
     */
    Singleton singleton=Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus=new SaveHelpFileStatus(this);
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_edit_season);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.NewEditSeason.name(),this);
        // View binding, listeners and intent reading all happen only with a connection; offline,
        // the layout is shown with a dialog and none of its rows get click listeners.
        if (ConnectivityReceiver.isConnected()) {
            try {
                // A failure to refresh the locale is printed and the screen still loads.
                Utils.refreshLocaleForLanguage(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            dateCalendarPicker = new DateCalendarPicker(this, this);
            // Order matters: the database reference and intent data must exist before setWidgets,
            // which reads typeSeasonObject and modalObjectDetails to fill the views, and mHelpLay
            // is only bound inside setWidgets, so the help tap below must come after it.
            getUserUid();
            getIntentData();
            setWidgets();
            // First visit to this screen: the flag is saved through SaveHelpFileStatus and in the
            // singleton, then the help screen is opened by simulating a tap on the help row, so it
            // shows only while the saved flag is not yet "1".
            if(!singleton.getModalHelpFiles().neweditseason.equals("1")){
                saveHelpFileStatus.updateSaveStatus(HelpFiles.neweditseason.name());
                singleton.getModalHelpFiles().neweditseason="1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else
            Utils.showDialog(this, getString(R.string.aID1547));

    }

    /**
     * Sets databaseReference from the signed-in user's uid; with no user it stays null, and every
     * later database write goes through it.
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
     * Reads each optional extra when present; with no extras at all nothing is set, so
     * typeSeasonObject stays empty and seasonsArray stays null.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // An edited season arrives as objectSeason and its copy becomes the baseline for the
            // back-press comparison; for a new season both start as empty Seasons.
            if (bundle.containsKey("objectSeason")) {
                objectSeason = (Seasons) getIntent().getSerializableExtra("objectSeason");
                check_objectSeason = Seasons.season_copy(objectSeason);
            } else {
                objectSeason = new Seasons();
                check_objectSeason = new Seasons();
            }
            if (bundle.containsKey("arraySeasonKey")) {
                arraySeasonKeys = (ArrayList<String>) getIntent().getSerializableExtra("arraySeasonKey");
            }

            if (bundle.containsKey("typeSeasonObject")) {
                typeSeasonObject = getIntent().getStringExtra("typeSeasonObject");
            }
            if (bundle.containsKey("ObjectKey")) {
                ObjectKey = getIntent().getStringExtra("ObjectKey");
            }
            if (bundle.containsKey("SeasonPos")) {
                mSeasonPos = getIntent().getIntExtra("SeasonPos", 0);


            }
            if (bundle.containsKey("ObjectPos")) {
                mObjectPos = getIntent().getIntExtra("ObjectPos", 0);


            }
            if (bundle.containsKey("modalObjectDetails")) {
                modalObjectDetails = (ObjectDetails) getIntent().getSerializableExtra("modalObjectDetails");


            }
            if (bundle.containsKey("seasonsArray")) {
                seasonsArray = (ArrayList<Seasons>) getIntent().getSerializableExtra("seasonsArray");
            }
            if (bundle.containsKey("seasonsArrayForUpdation")) {
                seasonsArrayUpdated = (ArrayList<Seasons>) getIntent().getSerializableExtra("seasonsArrayForUpdation");
            }
            if (bundle.containsKey("seasonIndex")) {
                seasonIndex = getIntent().getIntExtra("seasonIndex", 0);

            }
            if (bundle.containsKey("roomsArrayList")) {
                roomsArrayList = (ArrayList<Rooms>) getIntent().getSerializableExtra("roomsArrayList");
            }
            // The edited entry's key is looked up by seasonIndex; an index outside the list leaves
            // the key empty instead of failing.
            if (arraySeasonKeys != null) {
                try {
                    mSeasonKey = arraySeasonKeys.get(seasonIndex);
                } catch (Exception e) {
                    mSeasonKey = "";
                }
            }

            // Missing lists become empty so later size checks, index lookups and mirror appends
            // need no null test.
            if (seasonsArray == null)
                seasonsArray = new ArrayList<>();
            if (seasonsArrayUpdated == null)
                seasonsArrayUpdated = new ArrayList<>();
            if (arraySeasonKeys == null)
                arraySeasonKeys = new ArrayList<>();

        }
    }

    /**
     * Binds the views and wires the toolbar and date rows before filling them, because
     * setDetailsInviews writes into the bound text views.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);
        setToolbar();
        mPicker_valid_from = findViewById(R.id.picker_valid_from);
        mPicker_valid_to = findViewById(R.id.picker_valid_to);
        medt_season_name = findViewById(R.id.edt_season_name);
        mtv_obj_name = findViewById(R.id.tv_obj_name);
        mtv_valid_from = findViewById(R.id.tv_valid_from);
        mtv_valid_to = findViewById(R.id.tv_valid_to);
        img_object = findViewById(R.id.img_object);
        default_image = findViewById(R.id.default_image);
        context = this;
        setListeners();
        // In update mode the stored dates and name are shown only when both the object and the
        // season arrived; in insert mode only the object header and image are filled.
        if (typeSeasonObject.equalsIgnoreCase("update")) {
            if (modalObjectDetails != null)
                if (objectSeason != null)
                    setDetailsInviews();
        } else
            if (modalObjectDetails != null)
                setDetailsInviews();
    }

    private void setDetailsInviews() {
        mtv_obj_name.setText(getString(R.string.aID501) + " " + modalObjectDetails.ObjectName);
        // The object image path is resolved in Firebase Storage and loaded by Glide through
        // FirebaseImageLoader; with no path the placeholder view is shown instead.
        if (modalObjectDetails.ObjectImage != null && !modalObjectDetails.ObjectImage.equals("")) {
            setVisibilityImageView(true);
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(modalObjectDetails.ObjectImage);
            Glide.with(ActivityNewEditSeason.this)
                    .using(new FirebaseImageLoader())
                    .load(storageReference)
                    .into(img_object);
        } else
            setVisibilityImageView(false);
        if (objectSeason != null) {
            if (typeSeasonObject.equalsIgnoreCase("update")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(objectSeason.ValidFrom));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(objectSeason.ValidTo));
                // A GAP's name is never put in the field, so turning a GAP into a season requires
                // typing a name, which UpdateInsertDetails enforces before saving.
                if (!objectSeason.SeasonName.equalsIgnoreCase("GAP"))
                    medt_season_name.setText(objectSeason.SeasonName);
            }
        }
    }

    /**
     * Exactly one of the two image views is visible at a time: the loaded object image or the
     * placeholder.
     */
    private void setVisibilityImageView(boolean isVisible) {
        if (isVisible) {
            default_image.setVisibility(View.GONE);
            img_object.setVisibility(View.VISIBLE);
        } else {
            default_image.setVisibility(View.VISIBLE);
            img_object.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // Both rows open the same range calendar; a full from–to range is chosen there whichever
        // row was tapped.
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
    }

    /**
     * Returns the shown start date as a Calendar for the calendar's first page; an empty or
     * unparsable row makes the conversion throw, and today is returned instead.
     */
    private Calendar getValidFromDate() {
        try {

            Date date = null;
            date = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {

            return getMinmumDate();
        }
    }

    /**
     * Builds one of three range-calendar setups. Update mode: other seasons' inner days disabled,
     * every entry's boundary days marked, the current range preselected and no minimum date.
     * Insert with both rows filled: the same, plus today as minimum date, typed "update" so the
     * filled range is shown. Insert with empty rows: nothing preselected, typed "insert", opening
     * on today's month.
     */
    private void openCalendarView() {
        com.galvetec.utils.customCalendar.builders.DatePickerBuilder builder;
        if (typeSeasonObject.equalsIgnoreCase("update")) {
            builder = new com.galvetec.utils.customCalendar.builders.DatePickerBuilder(this, ActivityNewEditSeason.this, onSelectDates)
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
                    .date(getValidFromDate())
                    .setTypeOfCalendarOpen(typeSeasonObject)
                    .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()), Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()))
                    .setAlreadySelecteDates(getAlreadySelectedDates());
        } else {
            if (!Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
                builder = new com.galvetec.utils.customCalendar.builders.DatePickerBuilder(this, ActivityNewEditSeason.this, onSelectDates)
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
                        .setTypeOfCalendarOpen("update")
                        .date(getValidFromDate())
                        .setAlreadySelecteDates(getAlreadySelectedDates());
            } else {
                builder = new com.galvetec.utils.customCalendar.builders.DatePickerBuilder(this, ActivityNewEditSeason.this, onSelectDates)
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
        }

        builder.build().show();
    }

    /**
     * Today as a Calendar, obtained by parsing the current-date string from Utils.
     */
    private Calendar getMinmumDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.ChangeDateObject(Utils.getCurrentDate()));
        return calendar;
    }

    /**
     * Lists each day of the shown range with both ends included. Example: if differenceinDays
     * gives 3 for the 10th to the 13th, the loop runs i = 0..3 and adds the 10th, 11th, 12th and
     * 13th. A one-day range (difference 0) or an empty row gives an empty list.
     */
    private List<Calendar> getAlreadySelectedDates() {

        Date startDate = null;
        List<Calendar> calendars = new ArrayList<>();
        if (!Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
            startDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            int differnce = Utils.differenceinDays(Utils.ChangeDateObject(Utils.changeDateFormatgetText(mtv_valid_to.getText().toString())), startDate);
            if (differnce > 0) {
                for (int i = 0; i <= differnce; i++) {
                    // Both branches do the same: copy the current day's year, month and day into a
                    // fresh DateUtils calendar, then advance startDate by one day.
                    if (i == 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startDate);
                        startDate = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        Calendar calendar = DateUtils.getCalendar();
                        calendar.set(year, month, day);
                        calendars.add(calendar);
                    } else {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startDate);
                        startDate = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        Calendar calendar = DateUtils.getCalendar();
                        calendar.set(year, month, day);
                        calendars.add(calendar);
                    }

                }
            }
        }
        return calendars;
    }

    /**
     * Collects the days no new range may cover: for each non-GAP entry, the days between its
     * ValidFrom and ValidTo with the ends excluded, so a new range can still start on another
     * season's last day or end on its first. GAP entries contribute nothing, and in update mode
     * the edited entry itself is skipped so its own days stay selectable.
     */
    private List<Calendar> getDisabledDays() {
        Date startDate = null, endDate = null;
        List<Calendar> calendars = new ArrayList<>();
        if (seasonsArray != null) {
            if (seasonsArray.size() > 0) {
                for (int i = 0; i < seasonsArray.size(); i++) {
                    SeasonName = seasonsArray.get(i).SeasonName;
                    if (typeSeasonObject.equalsIgnoreCase("update")) {
                        if (i != seasonIndex) {
                            if (!SeasonName.equalsIgnoreCase("GAP")) {
                                Date tempDateStart = null;
                                startDate = Utils.ChangeDateObject(seasonsArray.get(i).ValidFrom);
                                endDate = Utils.ChangeDateObject(seasonsArray.get(i).ValidTo);

                                // When this season starts on the day the previous entry ends and
                                // that entry is not a GAP, its start day is disabled too. Example:
                                // previous season ends on the 10th, this one runs 10th–15th:
                                // tempDateStart is the 10th, the difference is 5 and days 10–14
                                // are disabled; after a GAP, or with free days before it, start +
                                // 1 gives days 11–14.
                                if (i > 0) {
                                    Date previousValidTo = Utils.ChangeDateObject(seasonsArray.get(i - 1).ValidTo);
                                    String oldSeasonName = seasonsArray.get(i - 1).SeasonName;
                                    if (startDate.equals(previousValidTo) && oldSeasonName.equalsIgnoreCase("GAP")) {
                                        tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                                    } else if (startDate.equals(previousValidTo)) {
                                        tempDateStart = Utils.ChangeDateObject(seasonsArray.get(i).ValidFrom);

                                    } else {
                                        tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                                    }
                                } else {
                                    tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                                }
                                // The loop stops one short of the difference, which leaves endDate
                                // itself enabled.
                                int differnce = Utils.differenceinDays(endDate, tempDateStart);
                                if (differnce > 0) {
                                    for (int j = 0; j < differnce; j++) {
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(tempDateStart);
                                        tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(tempDateStart, 1));
                                        int day = cal.get(Calendar.DAY_OF_MONTH);
                                        int year = cal.get(Calendar.YEAR);
                                        int month = cal.get(Calendar.MONTH);
                                        Calendar calendar = DateUtils.getCalendar();
                                        calendar.set(year, month, day);
                                        calendars.add(calendar);
                                    }
                                }

                            }

                        }
                    } else {
                        // Insert mode applies the same rule to every entry, with no index skipped.
                        if (!SeasonName.equalsIgnoreCase("GAP")) {
                            Date tempDateStart = null;
                            startDate = Utils.ChangeDateObject(seasonsArray.get(i).ValidFrom);
                            endDate = Utils.ChangeDateObject(seasonsArray.get(i).ValidTo);

                            if (i > 0) {
                                Date previousValidTo = Utils.ChangeDateObject(seasonsArray.get(i - 1).ValidTo);
                                String oldSeasonName = seasonsArray.get(i - 1).SeasonName;
                                if (startDate.equals(previousValidTo) && oldSeasonName.equalsIgnoreCase("GAP")) {
                                    tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                                } else if (startDate.equals(previousValidTo)) {
                                    tempDateStart = Utils.ChangeDateObject(seasonsArray.get(i).ValidFrom);

                                } else {
                                    tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                                }
                            } else {
                                tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                            }

                            int differnce = Utils.differenceinDays(endDate, tempDateStart);
                            if (differnce > 0) {
                                for (int j = 0; j < differnce; j++) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(tempDateStart);
                                    tempDateStart = Utils.ChangeDateObject(Utils.addDaysInDate(tempDateStart, 1));
                                    int day = cal.get(Calendar.DAY_OF_MONTH);
                                    int year = cal.get(Calendar.YEAR);
                                    int month = cal.get(Calendar.MONTH);
                                    Calendar calendar = DateUtils.getCalendar();
                                    calendar.set(year, month, day);
                                    calendars.add(calendar);
                                }
                            }

                        }
                    }

                }
            }
        }
        return calendars;
    }


    /**
     * Marks two days per entry, GAPs included: its ValidFrom and its ValidTo. Adjacent entries
     * share a day, so that day is added twice; n entries give 2n calendars.
     */
    private List<Calendar> getArrivalDepartureDays() {
        Date startDate = null, endDate = null;
        List<Calendar> calendars = new ArrayList<>();
        if (seasonsArray != null) {
            if (seasonsArray.size() > 0) {
                for (int i = 0; i < seasonsArray.size(); i++) {
                    startDate = Utils.ChangeDateObject(seasonsArray.get(i).ValidFrom);
                    endDate = Utils.ChangeDateObject(seasonsArray.get(i).ValidTo);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(startDate);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    Calendar calendar = DateUtils.getCalendar();
                    calendar.set(year, month, day);
                    calendars.add(calendar);
                    cal.setTime(endDate);
                    day = cal.get(Calendar.DAY_OF_MONTH);
                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH);
                    Calendar calendar1 = DateUtils.getCalendar();
                    calendar1.set(year, month, day);
                    calendars.add(calendar1);

                }
            }
        }
        return calendars;
    }

    /**
     * Back runs the unsaved-change check in onBackPressed, help opens the Help screen for this
     * screen type, and Done starts the field checks, validation and saving.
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
                Intent intent = new Intent(ActivityNewEditSeason.this, Help.class);
                intent.putExtra("screenType","newEditSeason");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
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
     * Reads the two rows into validFromDate and validToDate, then routes: with no existing entries
     * the season is created directly with no overlap checks; otherwise insert or update validation
     * decides what happens.
     */
    private void checkGap() {

        validFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        if (seasonsArray != null) {
            if (seasonsArray.size() > 0) {
                if (typeSeasonObject.equalsIgnoreCase("insert")) {
                    // Exceptions from validation, such as a null date from an unparsable row or a
                    // neighbour index past the list end, are only printed, and no dialog appears.
                    try {
                        checkValidationForInsert();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (typeSeasonObject.equalsIgnoreCase("update")) {
                    try {
                        chaeckValidationForUpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else
                createSeason();


        } else
            createSeason();

    }

    /**
     * Walks the entries in stored order and stops at the first rule that applies to entry i; the
     * comparisons use strict after/before, so a picked date equal to an entry's boundary does not
     * count as inside it.
     */
    private void checkValidationForInsert() {
        Date startDate = null, endDate = null, pickedFrom = null, pickedTo = null;
        for (int i = 0; i < seasonsArray.size(); i++) {
            startDateSeason = seasonsArray.get(i).ValidFrom;
            endDateSeason = seasonsArray.get(i).ValidTo;
            startDate = ChangeInDateObject(startDateSeason);
            endDate = ChangeInDateObject(endDateSeason);
            pickedFrom = ChangeInDateObject(validFromDate);
            pickedTo = ChangeInDateObject(validToDate);

            // The whole range lies strictly inside entry i: that entry becomes the edited one and
            // the update_three_paths chain splits it into a leading GAP, the new season and a
            // trailing GAP. Example: entry 10–20, pick 12–15 gives GAP 10–12, season 12–15, GAP
            // 15–20.
            if (pickedFrom.after(startDate) && pickedFrom.before(endDate)) {
                if (pickedTo.after(startDate) && pickedTo.before(endDate)) {
                    objectSeason = seasonsArray.get(i);
                    check_objectSeason = seasonsArray.get(i);
                    seasonIndex = i;
                    mSeasonKey = arraySeasonKeys.get(i);
                    typeOfObj = "update_three_paths";
                    UpdateDeatilsFirebase();
                    break;
                }
            }
            // Only the start falls inside entry i, so the range would overlap it; the dialog names
            // that entry and nothing is written.
            if (pickedFrom.after(startDate) && pickedFrom.before(endDate)) {
                seasonName = seasonsArray.get(i).SeasonName;
                typeOfObj = "valid_from";
                InsertObject(seasonName);
                break;
            }
            // Only the end falls inside entry i; rejected the same way with the end message.
            if (pickedTo.after(startDate) && pickedTo.before(endDate)) {
                typeOfObj = "valid_to";
                seasonName = seasonsArray.get(i).SeasonName;
                InsertObject(seasonName);
                break;
            }
            // A start before entry i means the range begins earlier than an existing entry; this
            // is rejected, so the inserts this method starts are only a split of one entry, a GAP
            // plus season after the last entry, or a season joined to the last entry's end.
            if (pickedFrom.before(startDate)) {
                typeOfObj = "season_range";
                seasonName = seasonsArray.get(i).SeasonName;
                InsertObject(seasonName);
                break;
            }
            // An end equal to entry i's end means the range covers that entry's last stretch; it
            // is rejected as well.
            if (pickedTo.equals(endDate)) {
                typeOfObj = "valid_to";
                seasonName = seasonsArray.get(i).SeasonName;
                InsertObject(seasonName);
                break;
            }
            endDate = ChangeInDateObject(seasonsArray.get(i).ValidTo);
        }
        // After a full pass endDate is the last entry's ValidTo. A start after it leaves days
        // uncovered, so a GAP from that end to the picked start is offered first; a start on that
        // very day joins the chain directly. Example: last entry ends on the 20th; picking the
        // 25th–30th offers GAP 20–25, picking the 20th–30th inserts at once.
        if (pickedFrom.after(endDate) && !pickedTo.equals(endDate)) {
            typeOfObj = "insert_gap";
            // The dialog shows startDateSeason and endDateSeason, and createSeason later stores
            // them as the GAP's range.
            startDateSeason = seasonsArray.get(seasonsArray.size() - 1).ValidTo;
            endDateSeason = validFromDate;
            InsertObject("");
        } else if (pickedFrom.equals(endDate) && !pickedTo.equals(endDate)) {
            typeOfObj = "insert_new_obj";
            InsertObject("");
        }
    }


    /**
     * Turns the case from insert validation into its outcome: a rejection dialog naming the
     * overlapped entry, a GAP confirmation for insert_gap, or an immediate createSeason for
     * insert_new_obj.
     */
    private void InsertObject(String seasonName) {
        if (typeOfObj.equalsIgnoreCase("valid_from"))
            Utils.showDialog(this, getString(R.string.aID702) + " " + seasonName + " " + getString(R.string.aID705));
        else if (typeOfObj.equalsIgnoreCase("valid_to"))
            Utils.showDialog(this, getString(R.string.aID703) + " " + seasonName + " " + getString(R.string.aID705));
        else if (typeOfObj.equalsIgnoreCase("season_range"))
            Utils.showDialog(this, getString(R.string.aID704) + " " + seasonName + " " + getString(R.string.aID705));
        else if (typeOfObj.equals("lies_in_season"))
            Utils.showDialog(this, getString(R.string.aID1545) + " " + seasonName + " " + getString(R.string.aID705));
        else if (typeOfObj.equals("insert_gap")) {
            // The message shows the GAP's range in its stored text form; confirming continues in
            // showDialogForGap.
            showDialogForGap(this, getString(R.string.aID706) + " " + startDateSeason + " - " + endDateSeason + " " + getString(R.string.aID705));
        } else if (typeOfObj.equals("insert_new_obj")) {
            createSeason();
        }


    }

    /**
     * Classifies an edit by the entry's position and by whether its neighbours are GAPs, then
     * either rejects it with a dialog naming the neighbour it would run into or sets typeOfObj and
     * starts the matching chain. In each branch startDate and endDate hold a neighbour's range,
     * while the edited entry's own stored range is read from seasonsArray at seasonIndex.
     */
    private void chaeckValidationForUpdate() {
        Date startDate = null, endDate = null, pickedFrom = null, pickedTo = null;
        Date tempDatestartDateOldObject = null, tempEndDateOldObject = null,
                tempDatestartDateOldNextObject = null, tempEndDateOldNextObject = null;

        pickedFrom = ChangeInDateObject(validFromDate);
        pickedTo = ChangeInDateObject(validToDate);
        // A single entry has no neighbours to adjust, so only its range and name are rewritten.
        if (seasonsArray.size() == 1) {
            typeOfObj = "simple_update";
            UpdateDeatilsFirebase();
        } else if (seasonIndex == 0) {
            startDate = ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidFrom);
            endDate = ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo);
            if (seasonsArray.get(seasonIndex + 1).SeasonName.equalsIgnoreCase("GAP")) {
                // The next entry is a GAP: moving either date past the GAP's end would reach the
                // entry after it, which the dialog names from index seasonIndex + 2.
                if (pickedFrom.after(endDate)) {
                    SeasonName = seasonsArray.get(seasonIndex + 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.after(endDate)) {
                    SeasonName = seasonsArray.get(seasonIndex + 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (!pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && !pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    typeOfObj = "change_in_both_date_post_gap";
                    UpdateDeatilsFirebase();
                } else if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "combine_post_gap";
                        UpdateDeatilsFirebase();
                    }

                } else if (pickedTo.after(startDate)) {
                    if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "valid_to_after_startDatePost";
                        UpdateDeatilsFirebase();
                    }
                } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "valid_to_before_ownDate";
                        UpdateDeatilsFirebase();

                    }
                } else {
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();

                }
            } else if (pickedTo.after(startDate)) {
                SeasonName = seasonsArray.get(seasonIndex + 1).SeasonName;
                Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                return;
            } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                typeOfObj = "update_paths_validfromEqual";
                UpdateDeatilsFirebase();
            } else {
                typeOfObj = "simple_update";
                UpdateDeatilsFirebase();

            }

        } else if (seasonIndex == seasonsArray.size() - 1) {
            startDate = ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom);
            endDate = ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidTo);
            if (seasonsArray.get(seasonIndex - 1).SeasonName.equalsIgnoreCase("GAP")) {
                // The previous entry is a GAP; a start before the GAP's own start is rejected with
                // a message naming that previous entry.
                if (pickedFrom.before(startDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.before(endDate) && pickedFrom.after(startDate)) {
                    if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "update_gap_when_last_item";
                        UpdateDeatilsFirebase();
                    }


                } else if (pickedFrom.equals(startDate)) {
                    typeOfObj = "combine_pre_gap";
                    UpdateDeatilsFirebase();
                } else if ((pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo)))) {
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();

                } else if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    if (!pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "simple_update";
                        UpdateDeatilsFirebase();

                    }
                } else if (!pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && !pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    typeOfObj = "change_in_both_date_last_item";
                    UpdateDeatilsFirebase();

                } else if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo)) && pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    typeOfObj = "change_in_both_date_last_item";
                    UpdateDeatilsFirebase();

                }


            } else {
                if (pickedFrom.before(endDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    typeOfObj = "valid_from_after_ownDate";
                    UpdateDeatilsFirebase();
                } else if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                }

            }

        } else if (!objectSeason.SeasonName.equalsIgnoreCase("GAP")) {
            startDate = ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom);
            endDate = ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidTo);
            // GAPs on both sides: the range may move anywhere from the previous GAP's start to the
            // next GAP's end; beyond them lie the entries at seasonIndex - 2 and seasonIndex + 2,
            // which the dialogs name.
            if (seasonsArray.get(seasonIndex - 1).SeasonName.equalsIgnoreCase("GAP") && seasonsArray.get(seasonIndex + 1).SeasonName.equalsIgnoreCase("GAP")) {
                if (pickedFrom.before(startDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    SeasonName = seasonsArray.get(seasonIndex + 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.before(startDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    SeasonName = seasonsArray.get(seasonIndex + 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (!pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && !pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    if (pickedFrom.equals(startDate) && pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo)))
                        typeOfObj = "combine_gap";
                    else
                        typeOfObj = "change_in_both_date";
                    UpdateDeatilsFirebase();

                } else if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "combine_post_gap";
                        UpdateDeatilsFirebase();
                    }

                } else if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom))) {
                    if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "combine_pre_gap";
                        UpdateDeatilsFirebase();
                    }

                } else if ((pickedFrom.equals(startDate) && pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo)))) {
                    typeOfObj = "combine_gap";
                    UpdateDeatilsFirebase();

                } else if ((pickedFrom.before(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo)) && pickedFrom.after(startDate))) {
                    if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "lies_in_pre_gap";
                        UpdateDeatilsFirebase();

                    } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo)) && pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "lies_in_post_gap";
                        UpdateDeatilsFirebase();

                    }
                } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo)) && pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    typeOfObj = "lies_in_post_gap";
                    UpdateDeatilsFirebase();

                }


            } else if (seasonsArray.get(seasonIndex - 1).SeasonName.equalsIgnoreCase("GAP") && !seasonsArray.get(seasonIndex + 1).SeasonName.equalsIgnoreCase("GAP")) {
                if (pickedFrom.before(startDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    SeasonName = seasonsArray.get(seasonIndex + 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidFrom))) {
                    SeasonName = seasonsArray.get(seasonIndex + 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom))) {
                    SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom)) && pickedFrom.before(ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidTo))) {
                    if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "lies_in_pre_gap";
                        UpdateDeatilsFirebase();

                    }
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "valid_from_after_ownDate_pre";
                        UpdateDeatilsFirebase();

                    }
                } else if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom))) {
                    if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "combine_pre_gap";
                        UpdateDeatilsFirebase();
                    }

                } else if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();
                } else if (!pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo)) && !pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    typeOfObj = "change_in_both_date_pre_gap";
                    UpdateDeatilsFirebase();

                }


            } else if (!seasonsArray.get(seasonIndex - 1).SeasonName.equalsIgnoreCase("GAP") && seasonsArray.get(seasonIndex + 1).SeasonName.equalsIgnoreCase("GAP")) {
                if (pickedFrom.before(endDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    SeasonName = seasonsArray.get(seasonIndex + 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    SeasonName = seasonsArray.get(seasonIndex + 2).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom))) {
                    SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (!pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && !pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    typeOfObj = "change_in_both_date_post_gap";
                    UpdateDeatilsFirebase();

                } else if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo))) {
                    if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "combine_post_gap";
                        UpdateDeatilsFirebase();
                    }

                } else if (pickedTo.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidFrom))) {
                    if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "valid_to_after_startDatePost";
                        UpdateDeatilsFirebase();

                    }
                } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {

                    if (pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                        typeOfObj = "valid_to_before_ownDate";
                        UpdateDeatilsFirebase();

                    }
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    typeOfObj = "valid_from_after_ownDate";
                    UpdateDeatilsFirebase();

                }


            } else if (!seasonsArray.get(seasonIndex - 1).SeasonName.equalsIgnoreCase("GAP") && !seasonsArray.get(seasonIndex + 1).SeasonName.equalsIgnoreCase("GAP")) {
                if (pickedFrom.before(endDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidFrom))) {
                    SeasonName = seasonsArray.get(seasonIndex + 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.before(endDate)) {
                    SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedTo.after(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidFrom))) {
                    SeasonName = seasonsArray.get(seasonIndex + 1).SeasonName;
                    Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                    return;
                } else if (pickedFrom.equals(endDate) && pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidFrom))) {
                    typeOfObj = "simple_update";
                    UpdateDeatilsFirebase();


                } else if (!pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom)) && !pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                    typeOfObj = "not_gap_pre_and_post_obj";
                    UpdateDeatilsFirebase();

                } else if (pickedFrom.after(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    if (pickedTo.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo))) {
                        typeOfObj = "valid_from_after_ownDate";
                        UpdateDeatilsFirebase();

                    }


                } else if (pickedTo.before(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo)) && pickedFrom.equals(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                    typeOfObj = "update_paths_validfromEqual";
                    UpdateDeatilsFirebase();

                }


            }
        } else {
            startDate = ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom);
            endDate = ChangeInDateObject(seasonsArray.get(seasonIndex).ValidTo);
            tempDatestartDateOldObject = ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidFrom);
            tempEndDateOldObject = ChangeInDateObject(seasonsArray.get(seasonIndex - 1).ValidTo);
            tempDatestartDateOldNextObject = ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidFrom);
            tempEndDateOldNextObject = ChangeInDateObject(seasonsArray.get(seasonIndex + 1).ValidTo);
            // Either date before the previous entry's end is rejected with the start message
            // naming that entry.
            if (pickedFrom.before(tempEndDateOldObject) || pickedTo.before(tempEndDateOldObject)) {
                SeasonName = seasonsArray.get(seasonIndex - 1).SeasonName;
                Utils.showDialog(this, getString(R.string.aID702) + " " + SeasonName + " " + getString(R.string.aID705));
                return;
            }
            // An end after the next entry's start, or a start after its end, is rejected with the
            // end message naming the next entry.
            if (pickedTo.after(tempDatestartDateOldNextObject) || pickedFrom.after(tempEndDateOldNextObject)) {
                SeasonName = seasonsArray.get(seasonIndex + 1).SeasonName;
                Utils.showDialog(this, getString(R.string.aID703) + " " + SeasonName + " " + getString(R.string.aID705));
                return;
            }

            if (pickedFrom.equals(startDate) && !pickedTo.equals(endDate)) {
                // start kept, end moved: the remaining part of the gap becomes a new gap
                typeOfObj = "update_paths_validfromEqual";
                UpdateDeatilsFirebase();
            } else if (pickedTo.equals(endDate) && !pickedFrom.equals(startDate)) {
                // end kept, start moved: the gap is shortened and the season inserted
                typeOfObj = "update_paths_validToEqual";
                UpdateDeatilsFirebase();
            } else if (pickedFrom.after(startDate) && pickedFrom.before(endDate)) {
                if (pickedTo.after(startDate) && pickedTo.before(endDate)) {
                    typeOfObj = "update_three_paths";
                    UpdateDeatilsFirebase();
                }
            } else if (pickedFrom.equals(startDate) && pickedTo.equals(endDate)) {
                typeOfObj = "update_gap";
                // The message shows the GAP's stored range; typeOfObj is already update_gap, so
                // the dialog's continue button routes back to UpdateDeatilsFirebase.
                showDialogForGap(this, getString(R.string.aID706) + " " + seasonsArray.get(seasonIndex).ValidFrom + " - " + seasonsArray.get(seasonIndex).ValidTo + " " + getString(R.string.aID705));

            }


        }
    }

    /**
     * Done is re-enabled when a chain ends or a step fails, so the user can try again.
     */
    private void enableDoneLay()
    {
        mDoneLay.setEnabled(true);
    }
    private void disableDoneLay()
    {
        mDoneLay.setEnabled(false);
    }
    /**
     * Dispatches the case in typeOfObj to its write chain with Done disabled. Several cases share
     * a chain that branches on typeOfObj again: UpdateBothRefWithoutInsert moves one neighbouring
     * GAP, UpdateTwoRefInFirebase and UpdateThreeRefInFirebase push new entries,
     * UpdateInsertThreeRef and notGapInPrePostUpdateThreeRef rewrite and push,
     * UpdateCombinePostPreGap merges, UpdateSeasonDetails rewrites the edited node. A catch here
     * only sees exceptions thrown before the first write is issued; later failures surface in the
     * write callbacks.
     */
    private void UpdateDeatilsFirebase() {
        disableDoneLay();
        if (typeOfObj.equals("update_three_paths")) {
            Utils.showProgressDialog(this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                e.printStackTrace();
                enableDoneLay();
            }
        } else if (typeOfObj.equals("update_paths_validToEqual") || typeOfObj.equals("update_paths_validfromEqual")) {
            Utils.showProgressDialog(this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("update_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateSeasonDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("combine_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateSeasonDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("lies_in_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("lies_in_post_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date")) {
            Utils.showProgressDialog(this);
            try {
                UpdateThreeRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_to_before_ownDate")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_from_after_ownDate")) {
            Utils.showProgressDialog(this);
            try {
                UpdateTwoRefInFirebase();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date_post_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("simple_update")) {
            Utils.showProgressDialog(this);
            try {
                UpdateSeasonDetails();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date_last_item")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("update_gap_when_last_item")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
            Utils.showProgressDialog(this);
            try {
                UpdateBothRefWithoutInsert();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateInsertThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }
        } else if (typeOfObj.equals("combine_post_gap") || typeOfObj.equals("combine_pre_gap")) {
            Utils.showProgressDialog(this);
            try {
                UpdateCombinePostPreGap();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }

        } else if (typeOfObj.equalsIgnoreCase("not_gap_pre_and_post_obj")) {
            Utils.showProgressDialog(this);
            try {
                notGapInPrePostUpdateThreeRef();
            } catch (Exception e) {
                enableDoneLay();
                e.printStackTrace();
            }

        }

        // Room dates are written right after the season chain is started, not after it finishes.
        // They are written only in update mode, with rooms and seasons present, and when the entry
        // at mSeasonPos has SeasonPrice "true".
        if (typeSeasonObject.equalsIgnoreCase("update")) {
            if (roomsArrayList != null && roomsArrayList.size() > 0) {
                if (seasonsArray != null && seasonsArray.size() > 0) {
                    // mSeasonPos comes from the intent and is used as an index into seasonsArray,
                    // so it must lie within that list.
                    Seasons seasons = seasonsArray.get(mSeasonPos);
                    if (seasons != null && seasons.SeasonPrice != null && seasons.SeasonPrice.equalsIgnoreCase("true")) {
                        roomSeasonKey = arraySeasonKeys.get(seasonIndex);
                        // updateRoomSeasons continues room by room through its own callbacks,
                        // running alongside the season chain.
                        updateRoomSeasons();
                    }
                }
            }
        }

    }

    /**
     * Moves the chain to its next step from a completion callback; an exception from that step is
     * printed and the chain stops there.
     */
    private void recursiveCallNotPrePostGap() {
        try {
            notGapInPrePostUpdateThreeRef();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs one write per call; count selects the step and the completion callbacks advance it.
    private void notGapInPrePostUpdateThreeRef() throws Exception {
        // Step 0 rewrites the edited season under its own key with the picked range and name; the
        // mirror entry keeps the season's creation date.
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            hashMap.put("SeasonName", medt_season_name.getText().toString());
            hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mSeasonName = medt_season_name.getText().toString();
            mModifyDate = Utils.getLastModifiedDate();
            mCreationDate = objectSeason.SeasonCreationDate;
            mSeasonIndex = seasonIndex;
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // A failed write re-enables Done and the chain stops at this step.
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    count++;
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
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
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            // Step 1 pushes a GAP for the freed front days, from the original ValidFrom still held
            // in seasonsArray to the new start.
            Seasons seasons = new Seasons();
            seasons.SeasonName = "GAP";
            seasons.ValidFrom = seasonsArray.get(seasonIndex).ValidFrom;
            seasons.ValidTo = Utils.changeDateFormatgetText(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            seasons.SeasonCreationDate = Utils.getLastModifiedDate();
            seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();
            mSeasonName = seasons.SeasonName;
            mValidFromDate = seasons.ValidFrom;
            mValidToDate = seasons.ValidTo;
            mCreationDate = seasons.SeasonCreationDate;
            mModifyDate = seasons.SeasonLastModificationDate;
            // push().getKey() only generates a new unique key locally; the node exists once
            // setValue completes.
            mSeasonKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
            databaseReference.child("ObjectDetails").
                    child(ObjectKey).child("Seasons").child(mSeasonKey).setValue(seasons).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    count++;
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "insert", mSeasonKey);
                    recursiveCallNotPrePostGap();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 2) {
            // Step 2 pushes a GAP for the freed tail days, from the new end to the original
            // ValidTo, then ends the chain.
            Seasons seasons = new Seasons();
            seasons.SeasonName = "GAP";
            seasons.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            seasons.ValidTo = seasonsArray.get(seasonIndex).ValidTo;
            seasons.SeasonCreationDate = Utils.getLastModifiedDate();
            seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();
            mSeasonName = seasons.SeasonName;
            mValidFromDate = seasons.ValidFrom;
            mValidToDate = seasons.ValidTo;
            mCreationDate = seasons.SeasonCreationDate;
            mModifyDate = seasons.SeasonLastModificationDate;
            mSeasonKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
            databaseReference.child("ObjectDetails").
                    child(ObjectKey).child("Seasons").child(mSeasonKey).setValue(seasons).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // The last step resets count for any later chain and hands over to showDialog,
                    // whose button returns the mirrored list.
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "insert", mSeasonKey);
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        }
    }


    /**
     * Merges the edited season with one neighbouring GAP: the season node gets the picked range,
     * which already includes the GAP's days, and after that write succeeds the GAP node is
     * removed. Example: season 10–15 with GAP 15–25 after it, picked 10–25, leaves one season
     * 10–25. Both cases send the same four fields; they differ only in which neighbour
     * deleteValuesPrePostGap removes.
     */
    private void UpdateCombinePostPreGap() throws Exception {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (typeOfObj.equals("combine_post_gap")) {
            hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            hashMap.put("SeasonName", medt_season_name.getText().toString());
            hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
        } else if (typeOfObj.equals("combine_pre_gap")) {
            hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
            hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
            hashMap.put("SeasonName", medt_season_name.getText().toString());
            hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
        }
        mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        mSeasonName = medt_season_name.getText().toString();
        mModifyDate = Utils.getLastModifiedDate();
        mCreationDate = objectSeason.SeasonCreationDate;
        mSeasonIndex = seasonIndex;
        databaseReference.child("ObjectDetails")
                .child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    enableDoneLay();
                    return;
                }
                createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
                deleteValuesPrePostGap();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Parses a stored date with the dd-MM-yyyy pattern; an unparsable string, an empty one
     * included, is printed and gives null, and the next before/after call made on that null
     * throws.
     */
    public Date ChangeInDateObject(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date parsedDate = null;
        try {
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Moves UpdateBothRefWithoutInsert to its next step; an exception there is printed and ends
     * the chain.
     */
    private void RecursiveCallUpdateWithoutInsert() {
        try {
            UpdateBothRefWithoutInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-step chain that rewrites the edited season, then moves the touching end of one
     * neighbouring GAP; no node is created or deleted. Pre cases (lies_in_pre_gap,
     * change_in_both_date_last_item, update_gap_when_last_item, valid_from_after_ownDate_pre) set
     * the previous GAP's ValidTo to the new start; post cases (lies_in_post_gap,
     * valid_to_after_startDatePost, valid_to_before_ownDate) set the next GAP's ValidFrom to the
     * new end.
     */
    private void UpdateBothRefWithoutInsert() throws Exception {

        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // lies_in_pre_gap writes the stored end from objectSeason rather than the shown one,
            // since validation only picks that case when the end is unchanged.
            if (typeOfObj.equals("lies_in_pre_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", objectSeason.ValidTo);
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = objectSeason.ValidTo;
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("lies_in_post_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("valid_to_before_ownDate")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("change_in_both_date_last_item")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("update_gap_when_last_item")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            }

            // Step 0 writes under mSeasonKey, which at this point is still the edited season's
            // key.
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
                    count++;
                    RecursiveCallUpdateWithoutInsert();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("lies_in_pre_gap")) {
                // Example: GAP 5–10 before season 10–15, new start 8: the GAP becomes 5–8 and the
                // season 8–15.
                mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
                hashMap.put("ValidFrom", seasonsArray.get(seasonIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = seasonsArray.get(seasonIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex - 1;

            } else if (typeOfObj.equals("lies_in_post_gap")) {
                // Example: season 10–15 with GAP 15–25 after it, new end 18: the GAP becomes
                // 18–25.
                mSeasonKey = arraySeasonKeys.get(seasonIndex + 1);
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", seasonsArray.get(seasonIndex + 1).ValidTo);
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = seasonsArray.get(seasonIndex + 1).ValidTo;
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex + 1;
            } else if (typeOfObj.equals("not_lies_in_pre_gap")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);

            } else if (typeOfObj.equals("valid_to_after_startDatePost")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex + 1);
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", seasonsArray.get(seasonIndex + 1).ValidTo);
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = seasonsArray.get(seasonIndex + 1).ValidTo;
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex + 1;

            } else if (typeOfObj.equals("valid_to_before_ownDate")) {
                // Example: season 10–15 shortened to 10–12: the following GAP 15–25 becomes 12–25
                // and takes the freed days.
                mSeasonKey = arraySeasonKeys.get(seasonIndex + 1);

                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", seasonsArray.get(seasonIndex + 1).ValidTo);
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = seasonsArray.get(seasonIndex + 1).ValidTo;
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex + 1;

            } else if (typeOfObj.equals("change_in_both_date_last_item")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
                hashMap.put("ValidFrom", seasonsArray.get(seasonIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = seasonsArray.get(seasonIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex - 1;

            } else if (typeOfObj.equals("update_gap_when_last_item")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
                hashMap.put("ValidFrom", seasonsArray.get(seasonIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = seasonsArray.get(seasonIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex - 1;

            } else if (typeOfObj.equals("valid_from_after_ownDate_pre")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
                hashMap.put("ValidFrom", seasonsArray.get(seasonIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = seasonsArray.get(seasonIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex - 1;

            }

            databaseReference.child("ObjectDetails").
                    child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Last step: mirrors the neighbour at its index, resets count and ends the
                    // chain with the final dialog.
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);

                    count = 0;

                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        }

    }

    /**
     * Moves UpdateTwoRefInFirebase to its next step; an exception there is printed and ends the
     * chain.
     */
    public void RecucrsiveCallTwoRefUpdate() {
        try {
            UpdateTwoRefInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-step chain: step 0 rewrites the node at mSeasonKey, step 1 pushes one new node with
     * setValue. update_paths_validfromEqual keeps the entry's start and pushes a GAP for the freed
     * tail (entry 10–20 to 10–15 plus GAP 15–20); update_paths_validToEqual makes the edited GAP
     * end at the new start and pushes the season (GAP 10–20, pick 14–20 gives GAP 10–14 and season
     * 14–20); valid_from_after_ownDate moves the season's start later and pushes a GAP over the
     * freed days.
     */
    public void UpdateTwoRefInFirebase() throws Exception {
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("update_paths_validfromEqual")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("update_paths_validToEqual")) {
                // update_paths_validToEqual: the edited GAP keeps its node and start and now ends
                // at the picked start.
                hashMap.put("ValidFrom", objectSeason.ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = objectSeason.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            } else if (typeOfObj.equals("valid_from_after_ownDate")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mSeasonName = medt_season_name.getText().toString();
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
            }
            databaseReference.child("ObjectDetails").
                    child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
                    count++;
                    RecucrsiveCallTwoRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            // seasons stays null for any case other than the three below, so this step expects one
            // of them.
            Seasons seasons = null;
            if (typeOfObj.equals("update_paths_validfromEqual")) {
                seasons = new Seasons();
                // update_paths_validfromEqual: the pushed GAP covers the freed tail, from the new
                // end to the entry's original end.
                seasons.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                seasons.ValidTo = objectSeason.ValidTo;
                seasons.SeasonName = "GAP";
                seasons.SeasonCreationDate = Utils.getLastModifiedDate();
                seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();

            } else if (typeOfObj.equals("update_paths_validToEqual")) {
                seasons = new Seasons();
                seasons.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                seasons.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                seasons.SeasonName = medt_season_name.getText().toString();
                seasons.SeasonCreationDate = Utils.getLastModifiedDate();
                seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();
            } else if (typeOfObj.equals("valid_from_after_ownDate")) {
                seasons = new Seasons();
                // valid_from_after_ownDate: the pushed GAP covers the days between the stored
                // start and the new one.
                seasons.ValidFrom = seasonsArray.get(seasonIndex).ValidFrom;
                seasons.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                seasons.SeasonName = "GAP";
                seasons.SeasonCreationDate = Utils.getLastModifiedDate();
                seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();
            } else if (typeOfObj.equals("change_in_both_date_last_item")) {
            }
            // A new key is created for the pushed entry; the mirror appends it, so the index 0
            // passed below does not place it.
            mSeasonKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
            mValidFromDate = seasons.ValidFrom;
            mValidToDate = seasons.ValidTo;
            mSeasonName = seasons.SeasonName;
            mModifyDate = seasons.SeasonLastModificationDate;
            mCreationDate = seasons.SeasonCreationDate;
            mSeasonIndex = seasonIndex;
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).setValue(seasons).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, 0, "insert", mSeasonKey);
                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });

        }
    }

    private void RecursiveCallUpdateInsertThreeRef() {
        try {
            UpdateInsertThreeRef();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-step chain for a season that changes both dates next to a GAP. For
     * "change_in_both_date_post_gap", step 0 rewrites the season. Step 1 pushes a GAP from the old
     * ValidFrom to the new one. Step 2 moves the following GAP's start to the new ValidTo.
     * Example: season 10th–15th and next GAP 15th–25th with a new range 12th–18th gives season
     * 12–18, new GAP 10–12 and GAP 18–25. "change_in_both_date_pre_gap" mirrors this. The pushed
     * GAP runs from the new ValidTo to the old one. Step 2 rewrites the previous entry as a GAP
     * from its own ValidFrom to the season's new ValidFrom.
     */
    private void UpdateInsertThreeRef() throws Exception {
        // Step 0 is the same for both cases: the edited season gets the picked range and name
        // under its own key.
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());

            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());

            }
            mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            mValidToDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            mSeasonName = medt_season_name.getText().toString();
            mModifyDate = Utils.getLastModifiedDate();
            mCreationDate = objectSeason.SeasonCreationDate;
            mSeasonIndex = seasonIndex;
            databaseReference.child("ObjectDetails").
                    child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
                    count++;
                    RecursiveCallUpdateInsertThreeRef();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            if (typeOfObj.equals("change_in_both_date_post_gap") && !ChangeInDateObject(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString())).after(ChangeInDateObject(seasonsArray.get(seasonIndex).ValidFrom))) {
                // A start moved earlier frees no days before the entry, so there is no GAP to push.
                count++;
                RecursiveCallUpdateInsertThreeRef();
                return;
            }
            Seasons seasons = null;
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                seasons = new Seasons();
                seasons.ValidFrom = seasonsArray.get(seasonIndex).ValidFrom;
                seasons.ValidTo = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                seasons.SeasonName = "GAP";
                seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();
                seasons.SeasonCreationDate = Utils.getLastModifiedDate();
                mValidFromDate = seasonsArray.get(seasonIndex).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = Utils.getLastModifiedDate();
                mSeasonIndex = seasonIndex;

            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                seasons = new Seasons();
                seasons.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                seasons.ValidTo = seasonsArray.get(seasonIndex).ValidTo;
                seasons.SeasonName = "GAP";
                seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();
                seasons.SeasonCreationDate = Utils.getLastModifiedDate();
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = seasonsArray.get(seasonIndex).ValidTo;
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = Utils.getLastModifiedDate();
                mSeasonIndex = seasonIndex;
            }
            // The pushed GAP gets a new key; step 2 then picks the neighbour's key from
            // arraySeasonKeys, whose earlier indices are unaffected because mirror inserts append.
            mSeasonKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).setValue(seasons).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, 0, "insert", mSeasonKey);
                    count++;
                    RecursiveCallUpdateInsertThreeRef();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 2) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date_post_gap")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex + 1);
                hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));
                hashMap.put("ValidTo", seasonsArray.get(seasonIndex + 1).ValidTo);
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
                mValidToDate = seasonsArray.get(seasonIndex + 1).ValidTo;
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex + 1;
            } else if (typeOfObj.equals("change_in_both_date_pre_gap")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
                hashMap.put("ValidFrom", seasonsArray.get(seasonIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = seasonsArray.get(seasonIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex - 1;
            }

            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);

                    count = 0;
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        }

    }

    /**
     * Applies one write to the local mirror. "update" copies five fields into the entry at index
     * and leaves its key; "insert" appends the entry and its key at the end, ignoring index, so
     * new entries sit after existing ones whatever their dates; "delete" removes both at index,
     * shifting every later entry and key down by one. Nothing happens when the mirror list or the
     * entry is null; objectSeason here is the parameter, not the field.
     */
    private void manageSeasonArray(int index, Seasons objectSeason, String typeOf, String arraySeasonkey) {


        if (seasonsArrayUpdated != null && objectSeason != null)
            if (typeOf.equalsIgnoreCase("update")) {
                Seasons seasons = seasonsArrayUpdated.get(index);
                seasons.SeasonName = objectSeason.SeasonName;
                seasons.ValidTo = objectSeason.ValidTo;
                seasons.ValidFrom = objectSeason.ValidFrom;
                seasons.SeasonCreationDate = objectSeason.SeasonCreationDate;
                seasons.SeasonLastModificationDate = objectSeason.SeasonLastModificationDate;
                seasonsArrayUpdated.set(index, seasons);
            } else if (typeOf.equalsIgnoreCase("insert")) {
                seasonsArrayUpdated.add(objectSeason);
                arraySeasonKeys.add(arraySeasonkey);
            } else if (typeOf.equalsIgnoreCase("delete")) {
                seasonsArrayUpdated.remove(index);
                arraySeasonKeys.remove(index);
            }
    }

    /**
     * Wraps the written values in a fresh Seasons, so the mirror never shares an object with a
     * write payload; SeasonPrice is not among the copied fields.
     */
    private void createModalAfterUpdate(String SeasonName, String validFrom, String validTo, String
            creationDate, String lastModifiedDATA, int index, String typeOF, String arraySeasonkeyFornUpdation) {


        Seasons modal = new Seasons();
        modal.SeasonName = SeasonName;
        modal.ValidTo = validTo;
        modal.ValidFrom = validFrom;
        modal.SeasonCreationDate = creationDate;
        modal.SeasonLastModificationDate = lastModifiedDATA;
        manageSeasonArray(index, modal, typeOF, arraySeasonkeyFornUpdation);

    }

    /**
     * Chooses the write for step 1 of UpdateThreeRefInFirebase: a whole-node setValue for a newly
     * pushed key, a five-field updateChildren for change_in_both_date.
     */
    private Task<Void> writeSeasonNode(DatabaseReference reference, Seasons seasons) {
        if (!typeOfObj.equals("change_in_both_date"))
            return reference.setValue(seasons);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ValidFrom", seasons.ValidFrom);
        hashMap.put("ValidTo", seasons.ValidTo);
        hashMap.put("SeasonName", seasons.SeasonName);
        hashMap.put("SeasonCreationDate", seasons.SeasonCreationDate);
        hashMap.put("SeasonLastModificationDate", seasons.SeasonLastModificationDate);
        return reference.updateChildren(hashMap);
    }

    /**
     * Moves UpdateThreeRefInFirebase to its next step; an exception there is printed and ends the
     * chain.
     */
    public void RecucrsiveCallThreeRefUpdate() {
        try {
            UpdateThreeRefInFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-step chain for two cases. change_in_both_date (season with GAPs on both sides): step 0
     * sets the previous GAP's end to the new start, step 1 updates the season, step 2 rewrites the
     * next GAP from the new end to its old end; GAP 5–10, season 10–15, GAP 15–25 picked as 8–18
     * gives GAP 5–8, season 8–18, GAP 18–25. Otherwise (update_three_paths) the edited entry
     * becomes a leading GAP and the season and trailing GAP are pushed under new keys.
     */
    public void UpdateThreeRefInFirebase() throws Exception {
        if (count == 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (typeOfObj.equals("change_in_both_date")) {
                // The previous entry becomes a GAP running from its own stored ValidFrom to the
                // picked start.
                mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
                hashMap.put("ValidFrom", seasonsArray.get(seasonIndex - 1).ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = seasonsArray.get(seasonIndex - 1).ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex - 1;

            } else {
                // update_three_paths: the edited entry keeps its node and start and becomes the
                // leading GAP ending at the picked start.
                hashMap.put("ValidFrom", objectSeason.ValidFrom);
                hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
                hashMap.put("SeasonName", "GAP");
                hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
                mValidFromDate = objectSeason.ValidFrom;
                mValidToDate = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
                mSeasonName = "GAP";
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex;

            }
            databaseReference.child("ObjectDetails").
                    child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
                    count++;
                    RecucrsiveCallThreeRefUpdate();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            String creationDate = "";
            if (objectSeason != null)
                creationDate = objectSeason.SeasonCreationDate;
            Seasons seasons = new Seasons();
            seasons.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            seasons.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            seasons.SeasonName = medt_season_name.getText().toString();
            // A new entry is written whole with setValue. The edited season is updated field by
            // field, so children not set on seasons, such as SeasonPrice, keep their stored values.
            if (typeOfObj.equals("change_in_both_date")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex);
                seasons.SeasonCreationDate = creationDate;
                mValidFromDate = seasons.ValidFrom;
                mValidToDate = seasons.ValidTo;
                mSeasonName = seasons.SeasonName;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = seasons.SeasonCreationDate;
                mSeasonIndex = seasonIndex;
                // Unlike the other steps, the mirror is updated here before the write is issued.
                createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
            } else {
                mSeasonKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
                seasons.SeasonCreationDate = Utils.getLastModifiedDate();
                mValidFromDate = seasons.ValidFrom;
                mValidToDate = seasons.ValidTo;
                mSeasonName = seasons.SeasonName;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = seasons.SeasonCreationDate;
                mSeasonIndex = 0;
                createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "insert", mSeasonKey);
            }
            seasons.SeasonLastModificationDate = Utils.getLastModifiedDate();
            writeSeasonNode(databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey), seasons).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    count++;
                    RecucrsiveCallThreeRefUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 2) {
            // The field objectSeason is replaced by the trailing GAP here, so after this step it
            // no longer refers to the edited season.
            objectSeason = new Seasons();
            objectSeason.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectSeason.SeasonName = "GAP";
            if (typeOfObj.equals("change_in_both_date")) {
                mSeasonKey = arraySeasonKeys.get(seasonIndex + 1);
                objectSeason.ValidTo = seasonsArray.get(seasonIndex + 1).ValidTo;
                // change_in_both_date keeps the next GAP's creation date; setValue rewrites that
                // whole node with these fields.
                objectSeason.SeasonCreationDate = seasonsArray.get(seasonIndex + 1).SeasonCreationDate;
                mValidFromDate = objectSeason.ValidFrom;
                mValidToDate = objectSeason.ValidTo;
                mSeasonName = objectSeason.SeasonName;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = seasonIndex + 1;
                createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
            } else {
                // update_three_paths: the trailing GAP runs from the picked end to the edited
                // entry's original end, read from seasonsArray because objectSeason was just
                // replaced.
                objectSeason.ValidTo = seasonsArray.get(seasonIndex).ValidTo;
                objectSeason.SeasonCreationDate = Utils.getLastModifiedDate();
                mSeasonKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
                mValidFromDate = objectSeason.ValidFrom;
                mValidToDate = objectSeason.ValidTo;
                mSeasonName = objectSeason.SeasonName;
                mModifyDate = Utils.getLastModifiedDate();
                mCreationDate = objectSeason.SeasonCreationDate;
                mSeasonIndex = 0;
                createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "insert", mSeasonKey);
            }
            objectSeason.SeasonLastModificationDate = Utils.getLastModifiedDate();
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).setValue(objectSeason).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    count = 0;
                    enableDoneLay();
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });

        }

    }

    /**
     * Asks for confirmation before a GAP-related write. The positive button only closes the
     * dialog. The negative one continues: for "update_gap" it runs the update, otherwise it calls
     * createSeason, which stores the GAP and then the season.
     */
    public void showDialogForGap(Activity activity, String message) {
        try {


            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setMessage(message);
            alert.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setNegativeButton(activity.getString(R.string.aID1953), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // typeOfObj still holds the case chosen by validation, since nothing changes
                    // it while the dialog is open.
                    if (typeOfObj.equalsIgnoreCase("update_gap")) {
                        UpdateDeatilsFirebase();

                    } else
                        createSeason();


                }
            });
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Done handler: the start, the end and the name must be filled, checked in that order with one
     * message for the first one missing; only then does checkGap validate the range.
     */
    private void UpdateInsertDetails() {
        if (Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("")) {
            Utils.showDialog(ActivityNewEditSeason.this, getString(R.string.aID561));
        } else if (Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
            Utils.showDialog(ActivityNewEditSeason.this, getString(R.string.aID562));
        } else if (medt_season_name.getText().toString().equals("")) {
            Utils.showDialog(ActivityNewEditSeason.this, getString(R.string.aID708));
        } else
            checkGap();

    }

    /**
     * Rewrites the edited entry in place; used by simple_update, update_gap and combine_gap.
     * objectSeason is changed first so UpdateSeasonInFirebase can read the new values from it.
     */
    private void UpdateSeasonDetails() throws Exception {
        objectSeason.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        objectSeason.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        objectSeason.SeasonName = medt_season_name.getText().toString();
        objectSeason.SeasonLastModificationDate = Utils.getLastModifiedDate();
        UpdateSeasonInFirebase();
    }

    /**
     * Sends only four fields with updateChildren, so other children of the node, such as the
     * creation date and SeasonPrice, keep their stored values.
     */
    private void UpdateSeasonInFirebase() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ValidFrom", objectSeason.ValidFrom);
        hashMap.put("ValidTo", objectSeason.ValidTo);
        hashMap.put("SeasonName", objectSeason.SeasonName);
        hashMap.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
        mValidFromDate = objectSeason.ValidFrom;
        mValidToDate = objectSeason.ValidTo;
        mSeasonName = objectSeason.SeasonName;
        mModifyDate = Utils.getLastModifiedDate();
        mCreationDate = objectSeason.SeasonCreationDate;
        mSeasonIndex = seasonIndex;
        databaseReference.child("ObjectDetails").
                child(ObjectKey).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    enableDoneLay();
                    return;
                }
                // combine_gap has absorbed both neighbouring GAPs, which are deleted next; every
                // other case ends the save here.
                if (typeOfObj.equals("combine_gap")) {
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
                    deleteValuesFromFirebase();

                } else {
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "update", mSeasonKey);
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Removes the one GAP absorbed by UpdateCombinePostPreGap, the next entry for combine_post_gap
     * or the previous one for combine_pre_gap, then drops it from the mirror and ends the chain.
     */
    private void deleteValuesPrePostGap() {

        if (typeOfObj.equals("combine_post_gap")) {
            mSeasonKey = arraySeasonKeys.get(seasonIndex + 1);
        } else if (typeOfObj.equals("combine_pre_gap")) {
            mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
        }
        databaseReference.child("ObjectDetails")
                .child(ObjectKey).child("Seasons").child(mSeasonKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (typeOfObj.equals("combine_post_gap")) {
                    // No earlier step of this chain shifted the lists, so the original neighbour
                    // index still points at the GAP.
                    createModalAfterUpdate("", "", "", "", "", seasonIndex + 1, "delete", "");
                } else if (typeOfObj.equals("combine_pre_gap")) {
                    createModalAfterUpdate("", "", "", "", "", seasonIndex - 1, "delete", "");
                }
                Utils.hideProgressDialog();
                enableDoneLay();
                showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
            }
        });


    }

    /**
     * Moves deleteValuesFromFirebase to its next step.
     */
    private void RecursiveCallDeletion() {
        deleteValuesFromFirebase();
    }

    /**
     * Two-step deletion for combine_gap: step 0 removes the previous GAP, step 1 the next GAP.
     * Example: GAP 5–10, season 10–15, GAP 15–25 merged into 5–25 leaves one entry.
     */
    private void deleteValuesFromFirebase() {
        if (count == 0) {
            // Step 0 reads the key at seasonIndex - 1 before any mirror change, so it names the
            // previous GAP.
            mSeasonKey = arraySeasonKeys.get(seasonIndex - 1);
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    count++;
                    createModalAfterUpdate("", "", "", "", "", seasonIndex - 1, "delete", "");
                    RecursiveCallDeletion();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            // Step 0 removed the previous entry from the lists, so the next GAP is now at seasonIndex.
            mSeasonKey = arraySeasonKeys.get(seasonIndex);
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    count = 0;
                    // After step 0's removal the next GAP sits at seasonIndex, so the mirror
                    // removal uses that index too.
                    createModalAfterUpdate("", "", "", "", "", seasonIndex, "delete", "");
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });

        }
    }

    /**
     * Builds the entry InsertDetailsInFirebase writes: for insert_gap, the GAP over
     * startDateSeason–endDateSeason; otherwise the season from the screen. InsertDetailsInFirebase
     * calls this again after the GAP write, with typeOfObj cleared, to build the season.
     */
    private void createSeason() {
        disableDoneLay();
        if (typeOfObj.equalsIgnoreCase("insert_gap")) {
            objectgapSeason = new Seasons();
            objectgapSeason.ValidFrom = startDateSeason;
            objectgapSeason.ValidTo = endDateSeason;
            objectgapSeason.SeasonName = "GAP";
            objectgapSeason.SeasonCreationDate = Utils.getLastModifiedDate();
            objectgapSeason.SeasonLastModificationDate = Utils.getLastModifiedDate();
            mValidFromDate = objectgapSeason.ValidFrom;
            mValidToDate = objectgapSeason.ValidTo;
            mSeasonName = objectgapSeason.SeasonName;
            mModifyDate = objectgapSeason.SeasonLastModificationDate;
            mCreationDate = objectgapSeason.SeasonCreationDate;
            mSeasonIndex = 0;
        } else {
            objectSeason = new Seasons();
            objectSeason.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
            objectSeason.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
            objectSeason.SeasonName = medt_season_name.getText().toString();
            objectSeason.SeasonCreationDate = Utils.getLastModifiedDate();
            objectSeason.SeasonLastModificationDate = Utils.getLastModifiedDate();
            // New seasons start unpriced, so later edits of them skip the room date copy in
            // UpdateDeatilsFirebase.
            objectSeason.SeasonPrice="false";
            mValidFromDate = objectSeason.ValidFrom;
            mValidToDate = objectSeason.ValidTo;
            mSeasonName = objectSeason.SeasonName;
            mModifyDate = objectSeason.SeasonLastModificationDate;
            mCreationDate = objectSeason.SeasonCreationDate;
            mSeasonIndex = 0;
        }
        InsertDetailsInFirebase();
    }

    /**
     * Writes the object built by createSeason under a new pushed key. The season path mirrors the
     * entry, marks the object in TempTable and, with rooms, adds a TempTable season node per room;
     * those calls close the progress dialog and show the final one. The GAP path mirrors the GAP
     * under its own key and loops back into createSeason for the season.
     */
    private void InsertDetailsInFirebase() {
        if (!typeOfObj.equalsIgnoreCase("insert_gap")) {
            Utils.showProgressDialog(this);
            mSeasonKey = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
            databaseReference.child("ObjectDetails").
                    child(ObjectKey).child("Seasons").child(mSeasonKey).setValue(objectSeason).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    if (!typeOfObj.equalsIgnoreCase("insert_gap")) {
                        createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "insert", mSeasonKey);
                        try {
                            // mSeasonKey now holds the new season's key, which
                            // createTempTableseasons uses for each room node.
                            createTempTable();
                            if(roomsArrayList!=null && roomsArrayList.size()>0)
                                createTempTableseasons();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    enableDoneLay();
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });
        } else if (typeOfObj.equalsIgnoreCase("insert_gap")) {
            if (typeOfObj.equalsIgnoreCase("insert_gap"))
                Utils.showProgressDialog(this);
            // The GAP gets its own key field so the season write that follows can push into
            // mSeasonKey without losing it.
            mSeasonKeyGap = databaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").push().getKey();
            databaseReference.child("ObjectDetails")
                    .child(ObjectKey).child("Seasons").child(mSeasonKeyGap).setValue(objectgapSeason).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        enableDoneLay();
                        return;
                    }
                    createModalAfterUpdate(mSeasonName, mValidFromDate, mValidToDate, mCreationDate, mModifyDate, mSeasonIndex, "insert", mSeasonKeyGap);
                    Utils.hideProgressDialog();
                    // Clearing typeOfObj makes the next createSeason call take the season
                    // branch instead of building the GAP again.
                    typeOfObj = "";
                    createSeason();
                }
            }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityNewEditSeason.this, e.getMessage().toString());
                }
            });

        }

    }

    /**
     * Final dialog of every successful save: its button returns the mirrored season list, the key
     * list and the object position to the caller with RESULT_CODE_INSERT_SEASON, then closes the
     * screen. A touch outside does not dismiss it.
     */
    public void showDialog(Context context, String message) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(message);
        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("seasonsArray", seasonsArrayUpdated);
                intent.putExtra("ObjectPos", mObjectPos);
                intent.putExtra("arraySeasonKeys", arraySeasonKeys);
                setResult(RESULT_CODE_INSERT_SEASON, intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the range calendar like openCalendarView but without boundary-day markers or a
     * first-page date; in insert mode with both rows empty it also sets today as minimum date.
     */
    public void updatemodeldata() {

        com.galvetec.utils.customCalendar.builders.DatePickerBuilder builder;
        if (typeSeasonObject.equalsIgnoreCase("update")) {
            builder = new com.galvetec.utils.customCalendar.builders.DatePickerBuilder(this, ActivityNewEditSeason.this, onSelectDates)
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
                    .setTypeOfCalendarOpen(typeSeasonObject)
                    .setDatesInCalendarView(Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()), Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()))
                    .setAlreadySelecteDates(getAlreadySelectedDates());
        } else {
            if (!Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()).equals("")) {
                builder = new com.galvetec.utils.customCalendar.builders.DatePickerBuilder(this, ActivityNewEditSeason.this, onSelectDates)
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
                        .disabledDays(getDisabledDays())
                        .minimumDate(getMinmumDate())
                        .setTypeOfCalendarOpen("update")
                        .setAlreadySelecteDates(getAlreadySelectedDates());
            } else {
                builder = new com.galvetec.utils.customCalendar.builders.DatePickerBuilder(this, ActivityNewEditSeason.this, onSelectDates)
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
                        .disabledDays(getDisabledDays())
                        .setTypeOfCalendarOpen("insert")
                        .minimumDate(getMinmumDate());
            }
        }

        builder.build().show();
    }

    /**
     * Copies the shown dates into objectSeason, and the name too unless the entry was loaded as a
     * GAP, so onBackPressed can compare it with the loaded copy.
     */
    public void updatemodel() {

        objectSeason.ValidFrom = Utils.changeDateFormatgetText(mtv_valid_from.getText().toString());
        objectSeason.ValidTo = Utils.changeDateFormatgetText(mtv_valid_to.getText().toString());
        if (check_objectSeason != null) {
            if (!check_objectSeason.SeasonName.equalsIgnoreCase("GAP"))
                objectSeason.SeasonName = medt_season_name.getText().toString();
        }
    }

    @Override
    public void onBackPressed() {
        // The comparison runs on a copy, so the loaded objectSeason keeps the old dates if the user stays.
        Seasons loadedSeason = objectSeason;
        objectSeason = Seasons.season_copy(loadedSeason);
        try {
            updatemodel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean unchanged = Seasons.season_compare(objectSeason, check_objectSeason);
        objectSeason = loadedSeason;
        // Unchanged leaves at once without setting a result; a change asks first through the exit
        // dialog.
        if (unchanged) {
            finish();
        } else
            Utils.showDialogForExit(this, getString(R.string.aID655));
    }

    /**
     * Datepicker callback: fills the row named by type ("valid_from" or "valid_to") in the app's
     * display format; other types are ignored.
     */
    @Override
    public void getDate(String date, String type) {
        if (type.equalsIgnoreCase("valid_from"))
            mtv_valid_from.setText(Utils.changeDateFormatAppSettings(Utils.changeDateFormatAppSettings(date)));
        else if (type.equalsIgnoreCase("valid_to")) {
            mtv_valid_to.setText(Utils.changeDateFormatAppSettings(date));
        }
    }

    @Override
    public void getItemText(int position, String text, String Type) {

    }

    /**
     * Receives the range calendar's events and keeps the two rows in step with it. A new start
     * (validFrom, clearAndSelectOne) clears the end; validTo sets the end; cancel restores or
     * clears; validFromClick sets only the start; clearValidTo and clearAll clear rows. The picked
     * calendar becomes a date string from its millis, then display format; a null calendar gives
     * an empty string.
     */
    OnSelectDates onSelectDates = new OnSelectDates() {
        @Override
        public void OnSelectDate(Calendar calendar, String type) {
            String selectedDate = "";
            if (calendar != null) {
                selectedDate = Utils.getDateFromMillis(calendar.getTimeInMillis());
            }
            if (type.equalsIgnoreCase("validFrom")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(selectedDate));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (type.equalsIgnoreCase("clearAndSelectOne")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(selectedDate));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (type.equalsIgnoreCase("validTo")) {
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(selectedDate));
            } else if (type.equalsIgnoreCase("cancel")) {
                // In update mode cancel reads the stored range at seasonIndex from seasonsArray,
                // so edits made in the calendar are undone.
                if (typeSeasonObject.equalsIgnoreCase("update")) {
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(seasonsArray.get(seasonIndex).ValidFrom));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(seasonsArray.get(seasonIndex).ValidTo));
                } else {
                    mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                    mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
                }
            } else if (type.equalsIgnoreCase("clearValidTo")) {
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            } else if (type.equalsIgnoreCase("validFromClick")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(selectedDate));
            } else if (type.equalsIgnoreCase("clearAll")) {
                mtv_valid_from.setText(Utils.changeDateFormatAppSettings(""));
                mtv_valid_to.setText(Utils.changeDateFormatAppSettings(""));
            }

        }
    };

    /**
     * Sets Season to "true" under TempTable/Owners/<ownerKey>/Objects/<ObjectKey> after a new
     * season is written. On success it closes the progress dialog and re-enables Done; the final
     * dialog comes from here only when there are no rooms, otherwise createTempTableseasons shows
     * it. A failure shows a toast.
     */
    private void createTempTable() throws Exception {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Season", "true");

        databaseReference.child("TempTable").child("Owners").child(modalObjectDetails.ownerKey).child("Objects").
                child(ObjectKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Utils.hideProgressDialog();
                    enableDoneLay();
                    if(roomsArrayList==null || roomsArrayList.size()==0) {
                        showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ActivityNewEditSeason.this, "Error,Try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Index of the next room updateRoomSeasons writes; it only grows, by one per room.
     */
    int countRoomSeasons = 0;
    // Room writes of createTempTableseasons that have succeeded so far.
    int countTempRoomSeasons = 0;
    // The edited season's key; the season chain moves mSeasonKey on to its neighbours meanwhile.
    String roomSeasonKey = "";

    /**
     * Issues one write per room at once, each adding SeasonName and SeasonPrice "false" for the
     * new season's key under that room. The final dialog appears when the success counter equals
     * the room count; a failure shows a toast.
     */
    private void createTempTableseasons() throws Exception {
        if (roomsArrayList != null && roomsArrayList.size() > 0) {
            countTempRoomSeasons = 0;
            for (int i = 0; i < roomsArrayList.size(); i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("SeasonName", medt_season_name.getText().toString());
                hashMap.put("SeasonPrice", "false");
                databaseReference.child("TempTable").child("Owners").child(modalObjectDetails.ownerKey).child("Objects").
                        child(ObjectKey).child("Rooms").child(roomsArrayList.get(i).RoomId).child("Seasons").child(mSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            countTempRoomSeasons++;
                            if (countTempRoomSeasons == roomsArrayList.size()) {
                                Utils.hideProgressDialog();
                                showDialog(ActivityNewEditSeason.this, getString(R.string.aID968));
                            }

                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(ActivityNewEditSeason.this, "Error,Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Starts the next room write until every room has had one; both success and failure of a write
     * lead here, so one failed room does not stop the rest.
     */
    private void recusrsiveCallRoomSeasonUpdate() {
        if (countRoomSeasons != roomsArrayList.size())
            updateRoomSeasons();
    }

    /**
     * Writes the shown range as ValidFrom and ValidTo of roomSeasonKey under
     * RoomDetails/<RoomId>/Seasons for one room, then moves on; rooms are written one after
     * another, not in parallel.
     */
    private void updateRoomSeasons() {
        Rooms rooms = roomsArrayList.get(countRoomSeasons);
        countRoomSeasons++;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ValidFrom", Utils.changeDateFormatgetText(mtv_valid_from.getText().toString()));
        hashMap.put("ValidTo", Utils.changeDateFormatgetText(mtv_valid_to.getText().toString()));

        databaseReference.child("RoomDetails").child(rooms.RoomId).child("Seasons").child(roomSeasonKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                recusrsiveCallRoomSeasonUpdate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                recusrsiveCallRoomSeasonUpdate();
            }
        });
    }

    /**
     * Calendar listener callbacks with empty bodies: the screen takes its dates from
     * onSelectDates.
     */
    @Override
    public void onChange(boolean selectable) {
    }

    @Override
    public void onSelect(List<Calendar> dates) {
    }

    @Override
    public void onDayClick(EventDay eventDay) {

    }
}

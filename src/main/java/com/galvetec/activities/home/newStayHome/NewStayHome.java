/*
 * Collects a stay: object, room, arrival and departure, guest, head counts, channel and
 * companions, which Done checks and hands to NewStayAmenities through ExtendedDataHolder.
 * typeOfDataBase, read first in getIntentData, picks the mode: "update", "insertFromCalendar" and
 * "eventBooking" prefill the form and chain fetchDatabaseForGuest into fetchDatabaseForSeasons,
 * while a plain insert loads data as spinner choices are made. Firebase listeners under
 * Users/<uid> fill shared fields with objects and their sorted seasons and taxes, the owner's
 * guests, and the room's bookings, block dates and priced seasons. Done then runs the booking
 * overlap, arrival block-date and season, visitor-tax and city-tax gap checks, and the matched
 * periods travel on with the stay.
 */
package com.galvetec.activities.home.newStayHome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview;
import com.galvetec.adapters.newStayHomeAdapter.AdapterCompanions;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;
import com.galvetec.interfaces.datePicker.Datepicker;
import com.galvetec.models.channeladministration.ModalChannelDetails;
import com.galvetec.models.cityTax.CityTax;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.NewStaySpinnerModel;
import com.galvetec.models.newStay.newStaySummary.Booking_Info;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.models.seasonRate.Seasons;
import com.galvetec.models.visitorTax.VisitorTax;
import com.galvetec.utils.AppConstants;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.SimpleDividerItemDecoration;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the callback target of several widgets. DateCalendarPicker reports
 * through getDate and CustomSpinner reports through getItemText, each with an identifier string
 * that says which field changed. The calendar listener methods further down are empty. Results
 * from the range picker arrive through the onSelectDates field instead.
 */
public class NewStayHome extends BaseActivity implements View.OnClickListener, Datepicker, ItemNewStayListener, OnSelectDateListener, OnDayClickListener, OnSelectionAbilityListener {

    /**
     * ll_newstayhelp is also clicked from code in onCreate the first time the screen opens.
     * llExternalUId is made visible only in "eventBooking" mode. llCompanion opens the screen for
     * adding a companion.
     */
    LinearLayout ll_newstayhelp, llExternalUId, llCompanion;

    /**
     * Persists the flag that records the help screen as already shown, so the automatic help click
     * in onCreate happens only once.
     */
    SaveHelpFileStatus saveHelpFileStatus;

    private LinearLayout mChannelLay;

    /**
     * A single picker dialog serves objects, rooms, guests, people, children and channels. The
     * identifier passed to newStaySpinner comes back in getItemText, which uses it to decide which
     * field the chosen position belongs to.
     */
    private CustomSpinner mCustomSpinner;

    private LinearLayout addNewGuestLay;
    ProgressDialog progressDialog;
    // =============================================================================>>> firebase
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Every fetch method overwrites this reference with its own path, so it only names the most
     * recent query. The room listener is tracked separately in seasonsReference so that it can be
     * detached later.
     */
    private DatabaseReference mDatabaseReference;
    /**
     * Both this field and mFirebaseAuth come from FireBaseInstance.getAuth(). The database paths
     * are built with mFirebaseAuth.getUid().
     */
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    String mUid = "";
    private LinearLayout mImgBackPress;
    private LinearLayout layout_toolbar_background;
    private TextViewFont tv_toolbar_title;
    private TextView mArrivalDate;
    private TextView mDepartureDate;
    TextView tvExternalUID;
    /**
     * Holds the last date string handled in getDate, including the shifted value when arrival and
     * departure would fall on the same day.
     */
    private String date = " ";
    /**
     * Starts as a single space. setDetailsInViewsForEvents shows that space as the object name
     * when the caller passed no "objectName" extra.
     */
    private String mObjectStr = " ";
    private String mRoomStr = "";
    private TextView mObject;
    private TextView mRoom;
    private TextView mSelectGuest, tvCompaninions;
    private TextView mNoOfPeople;
    /**
     * Display names fed to the object spinner. The list is rebuilt on every ObjectDetails snapshot
     * and only gets entries for children that have an ObjectName.
     */
    private ArrayList<String> mObjectArraylist = new ArrayList<>();
    private ArrayList<String> mRoomArraylist = new ArrayList<>();
    private ArrayList<String> mGuestArraylist = new ArrayList<>();
    /**
     * Runs parallel to mGuestArraylist and holds only the decrypted last names. The searchable
     * guest spinner receives both lists.
     */
    private ArrayList<String> mGuestArraylistLastname = new ArrayList<>();
    /**
     * Holds the strings "1" up to the room's maxOccupancy, built by loadListInMaxOccupancy. The
     * list stays empty until a room is chosen, and while it is empty a tap on the people field
     * only shows a dialog.
     */
    private ArrayList<String> mNoPeopleArraylist = new ArrayList<>();
    /**
     * Holds the strings "0" up to one less than the chosen number of people, so the children count
     * can never reach the total head count.
     */
    private ArrayList<String> mNoChildrenArraylist = new ArrayList<>();

    private DateCalendarPicker dateCalendarPicker;
    private LinearLayout mlayout_done;
    private String mGuestStr = "";

    /**
     * Of these fields, mNoOfChild is the one the shown code reads. It holds the chosen number of
     * people and serves as the exclusive upper bound in loadListInThereChild.
     */
    private int mYear, mMonth, mDay, mNoOfChild;
    private TextView mThereOfChildren;

    private String mNoPeopleStr = "";
    private String mNoChildrenStr = "";
    private TextView mChannelObject;
    private String mChannelStr = "";
    private String mChannelId = "";
    /**
     * Filled either by a tap in the channel spinner or, while channels load, by matching the
     * caller's mChannelId. It is forwarded to NewStayAmenities.
     */
    private ModalChannelDetails modalChannelDetailsSelected = null;
    private DatabaseReference databaseReference;
    private VisitorTax visitorTax;
    /**
     * Output of sortVisitorTax. The method assigns a new list on every call, so each object's
     * model keeps its own sorted list instead of sharing one.
     */
    private ArrayList<VisitorTax> arrayListvisitorTaxesSorted = new ArrayList<>();

    private Seasons seasons;
    /**
     * validFromDate and validToDate hold the dates in the storage format returned by
     * Utils.changeDateFormatgetText. Every check method overwrites them with the dates currently
     * shown on screen.
     */
    private String validFromDateUpdate = "";
    private String validFromDate = "";
    /**
     * validFromDateUpdate and validToDateUpdate keep the original range of the stay that was
     * opened. The update overlap check and getDisabledDays use this range to leave the stay itself
     * out.
     */
    private String validToDateUpdate = "";
    private String validToDate = "";
    private String pickerType = "";
    /**
     * Kept as the string "true" or "false" rather than a boolean. The switch listener keeps it in
     * sync, setDataInViews reads it, and it is forwarded unchanged.
     */
    private String IsBusinessTravel = "false";
    private OwnerHostDetails ownerDetails;
    /**
     * Set to "Season", "VisitorTax" or "CityTax" by the first gap check that fails.
     * showDialogForGap reads it to choose the settings screen that its positive button opens.
     */
    private String closeGapType = "";
    /**
     * The overlap checks set this to "arrival" or "departure" just before they return true.
     * onClick reads it to choose the error message.
     */
    private String bookingTypeLiesIn = "";
    /**
     * The object key passed by the caller. It preselects the object while objects load and decides
     * whether the caller's amenity selection is forwarded again.
     */
    private String objectKeyGet = "";
    private String ownerKey = "";
    private String roomKey = "";
    private String guestKey = "";
    private String noOfPeoples = "";
    private String noOfchildren = "";
    private String channelsForObject = "";
    private String referenceno = "";
    private String IataTidscode = "";
    private String bookingKey = "";
    private String Room_EventID = "";
    private String invoiceNumber = "";
    private String blockDateOn = "";
    /**
     * Holds the first 16 characters of the Firebase user id and is used as the key for
     * AESEncryption.decrypt on guest names. substring throws if the id is shorter than 16
     * characters.
     */
    private String secKey = "";
    /**
     * The mode string from the caller. getIntentData turns "staySummary" into "update", and an
     * empty value means a plain new stay.
     */
    private String typeOfDataBase = "";
    private String bookingdate = "";
    /**
     * Date forms of the on-screen dates. Each check recomputes them first, and the gap checks read
     * them without recomputing, so they must be set before any checkDateLiesInGap method runs.
     */
    private Date validFromDateObj = null;
    private Date validToDateObj = null;
    private ObjectDetails objectDetails;
    private OwnerHostDetails ownerHostDetails;
    /**
     * Index into objectSpinnerArraylist. Spinner taps set it directly, and in prefilled modes it
     * is set while objects load by matching objectKeyGet.
     */
    private int selectedObjPos = 0;
    private Switch mswitch_bussinessTravel;
    /**
     * Index into the rooms of the selected object. In prefilled modes it is set by matching
     * roomKey against RoomId while objects load.
     */
    private int selectedRoomPos = 0;
    /**
     * Index into arrayListGuests in its sorted order. The spinner and the name lists are built in
     * that same order, so a spinner position can be used here directly.
     */
    private int selectedGuestPos = 0;
    /**
     * Set by CheckHasSeasonRoomPrice to the matching index in arrayListSeasons. The getFinalSeason
     * call that follows each price check uses it for arrayListSeasons and also for seasonKeys,
     * because both lists are filled together.
     */
    private int indexSeasonWithPrice = 0;
    /**
     * Running counters for the load loops. A counter value minus one gives the position of the
     * entry whose key matches the caller's key.
     */
    private int updateObjPos = 0;
    private int updateRoomPos = 0;
    private int updateGuestPos = 0;
    /**
     * The guest passed by the caller. It is only used to show the decrypted name in update mode;
     * the guest that is forwarded is taken from arrayListGuests.
     */
    private Guest modalGuestDetails;
    private ArrayList<VisitorTax> arrayListvisitorTaxes;
    private ArrayList<String> visitorKeysSorted;
    private ArrayList<String> cityKeysSorted;
    private ArrayList<String> arrayListChhannels;
    private CityTax cityTax;

    /**
     * Set to true when a date check starts, and back to false when a gap dialog is answered, when
     * the object changes, or when a date is still missing.
     */
    boolean checkValidationForDates = false;
    int countVar = 0;
    private ArrayList<CityTax> arrayListCityTaxSorted = new ArrayList<>();
    private ArrayList<String> arrayListBookingPosCancel = new ArrayList<>();
    /**
     * The room's own seasons with prices, read from RoomDetails/<roomId>/Seasons. The list runs
     * parallel to seasonKeys and is cleared together with it on every room snapshot.
     */
    private ArrayList<com.galvetec.models.seasonRate.roomSeasons.Seasons> arrayListSeasons = new ArrayList<>();

    /**
     * The object-level seasons: dates, names and "GAP" entries, without prices. During loading it
     * is the raw list. checkDateLiesInGapSeason later points it at the sorted list of the selected
     * object.
     */
    private ArrayList<Seasons> arrayListSeasonWithoutPrice = new ArrayList<>();
    private ArrayList<Seasons> arrayListSeasonWithoutPriceSorted = new ArrayList<>();
    /**
     * The guests of the selected object's owner, rebuilt by the owner listener and sorted by
     * decrypted last name. The arrayList field below refers to this same list object.
     */
    private ArrayList<com.galvetec.models.ownerHost.Guest> arrayListGuests = new ArrayList<>();
    ArrayList<com.galvetec.models.ownerHost.Guest> arrayList = arrayListGuests;
    private Booking_Info booking_info;
    /**
     * Starts as the raw BlockDates map of the room. After getUpcomingBlockDates it maps each block
     * date string from today on to its RoomEventId.
     */
    HashMap<String, Object> hashMapBlockDates;
    /**
     * The caller's amenity selection. startActivityNewStayAmenities forwards it only while the
     * selected object is still the caller's object.
     */
    HashMap<String, Object> hashMapAmenitiesSelected;
    /**
     * These three lists hold the tax and season periods that cover the chosen dates. The gap
     * checks fill them, the caller may preset them, and they are forwarded with the stay.
     */
    private ArrayList<FinalVisitorTax> arrayListVisitorTaxLiesDates = new ArrayList<>();
    private ArrayList<FinalCityTax> arrayListCityTaxLiesDates = new ArrayList<>();
    private ArrayList<FinalSeason> arrayListSeasonsLiesDates = new ArrayList<>();
    private ArrayList<String> visitorTaxKeys = new ArrayList<>();
    private ArrayList<String> cityTaxKeys = new ArrayList<>();
    private ArrayList<String> seasonKeys = new ArrayList<>();
    /**
     * The room's bookings, sorted by arrival date and with cancelled bookings removed
     * asynchronously. The field stays null until the room details load, and each overlap check
     * treats null or empty as free.
     */
    private ArrayList<Booking_Info> booking_infoArrayList;
    /**
     * One model per non-null ObjectDetails child, in snapshot order. Spinner positions index this
     * list directly, which matches mObjectArraylist as long as every child has an ObjectName.
     */
    private ArrayList<NewStaySpinnerModel> objectSpinnerArraylist = new ArrayList<>();
    private NewStaySpinnerModel objectModel, roomModel;
    private ArrayList<NewStaySpinnerModel> roomSpinnerArraylist = new ArrayList<>();

    /**
     * Collects the raw maps for the object, the room and the owner for the next screen. onCreate
     * assigns a new instance after getIntentData, so the listeners fill that new instance.
     */
    FinalDetails finalDetails;
    private ArrayList<Rooms> arrayListRooms;
    private ArrayList<CityTax> arrayListCityTax;
    /**
     * RoomDetails of the selected room from its latest snapshot. It is forwarded under
     * "roomModel".
     */
    RoomDetails roomDetails;
    /**
     * Used as the request code when NewGuestActivity is opened and compared with the result code
     * in onActivityResult.
     */
    private int RESULT_CODE_INSERT_GUEST_NEW_HOME = 802;
    private RoomDetails modalRoomDetails;
    /**
     * Comes from the caller or is rebuilt from the room's EquipmentOfRoom child. When it is not
     * null it is forwarded to NewStayAmenities.
     */
    private EquipmentOfRoom modalEquipmentOfRoom = null;

    boolean IsFirstClickCalender = false;

    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();

    String validFromDateCalendar = "", validToDateCalendar = "";

    /**
     * Holds the app-wide help-file flags. onCreate reads and updates the stayscreen flag there.
     */
    Singleton singleton = Singleton.getInstance();

    /**
     * Channel names and channel details are both sorted by name ignoring case. A position chosen
     * in the channel spinner therefore also indexes arrayListChannelDetails.
     */
    ArrayList<String> arrayListChannelNames = new ArrayList<>();
    ArrayList<ModalChannelDetails> arrayListChannelDetails = new ArrayList<>();

    String eventKeyBooking = "";
    /**
     * The caller's channel name. It is shown in "eventBooking" mode once the channels have loaded.
     */
    String channelName = "";

    /**
     * The dates of an external event. They are used for display and as the original range when
     * fromScreen is "newBooking" and the stay is not an update.
     */
    String eventValidFromDate = "";

    String eventValidToDate = "";

    String fromScreen = "";

    /**
     * Shown in the llExternalUId row in "eventBooking" mode and forwarded with the stay.
     */
    String ExternalUID = "";

    RecyclerView rvCompanions;

    AdapterCompanions adapterCompanions = null;

    /**
     * Stores the adapter position at the time of a delete tap. The success callback of
     * deleteCompanion later removes that position from listCompanions.
     */
    int posCompanionDeletion = 0;

    /**
     * Setup only runs when a connection exists. Offline, the layout is shown but initViews,
     * setListeners and the data loads are skipped, so taps on the form do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stay_home);

        // Firebase Analytics Event
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.stayScreen.name(), this);

        saveHelpFileStatus = new SaveHelpFileStatus(NewStayHome.this);

        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The user id is cut to its first 16 characters to form the decryption key; this must
            // happen before any guest name is decrypted.
            secKey = FireBaseInstance.getFirebaseUserId();
            secKey = secKey.substring(0, 16);
            try {
                // Runs before everything else, because typeOfDataBase, the keys and the prefilled
                // models it reads control the toolbar, the preselection during loading and which
                // fill method runs below.
                getIntentData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The picker receives this activity as its Datepicker, so a chosen date comes back in
            // getDate.
            dateCalendarPicker = new DateCalendarPicker(this, this);
            mCustomSpinner = new CustomSpinner(this);
            mCustomSpinner.setItemNewStayListener(this);

            // Assigned after getIntentData, so this new instance is the one later filled with the
            // object, room and owner maps, whatever the caller passed.
            finalDetails = new FinalDetails();

            try {
                // Only attaches the listener. Object data arrives later, after initViews has run,
                // which is why the listener callback can safely write to views.
                fetchDatabaseForObjects();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setToolbar inside initViews needs typeOfDataBase, and the companions adapter takes
            // listCompanions, both of which getIntentData has already filled.
            initViews();
            setListeners();

            if (typeOfDataBase.equalsIgnoreCase("update")) {
                try {
                    // Needs objectDetails, modalRoomDetails and modalGuestDetails from the caller.
                    // If any of them is missing, the exception is caught and the form stays partly
                    // filled.
                    setDataInViews();
                } catch (Exception e) {
                }
            } else if (typeOfDataBase.equals("insertFromCalendar")) {
                try {
                    setDataInViewsFromCalendar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (typeOfDataBase.equals("eventBooking")) {
                try {
                    llExternalUId.setVisibility(View.VISIBLE);
                    tvExternalUID.setText(ExternalUID);
                    setDetailsInViewsForEvents();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                llExternalUId.setVisibility(View.GONE);
            }

            // The help screen opens once per install. The stayscreen flag is saved as "1" both
            // persistently and in the singleton before the help button is clicked from code.
            if (!singleton.getModalHelpFiles().stayscreen.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.stayscreen.name());
                singleton.getModalHelpFiles().stayscreen = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                ll_newstayhelp.performClick();
            }
        } else {
            Utils.showDialog(NewStayHome.this, getString(R.string.aID1547));
        }
    }

    /**
     * Returns the date moved back by the given number of days in the default time zone, so
     * subtracting 1 from 1 March gives the last day of February. A negative count moves the date
     * forward.
     */
    public static Date subtractDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();

        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, -days);

        return cal.getTime();
    }

    /**
     * Event mode fills object, room and dates from the names and dates passed by the caller. It
     * then starts the owner, guest and room data chain.
     */
    private void setDetailsInViewsForEvents() {
        mObject.setText(mObjectStr);
        mRoom.setText(mRoomStr);
        mArrivalDate.setText(Utils.changeDateFormatAppSettings(validFromDate));
        mDepartureDate.setText(Utils.changeDateFormatAppSettings(validToDate));

        try {
            fetchDatabaseForGuest();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar mode takes the names from the caller's ObjectDetails and RoomDetails models, so
     * both extras must be present.
     */
    private void setDataInViewsFromCalendar() {
        mObject.setText(objectDetails.ObjectName);
        mRoom.setText(modalRoomDetails.RoomName);
        mArrivalDate.setText(Utils.changeDateFormatAppSettings(validFromDate));
        mDepartureDate.setText(Utils.changeDateFormatAppSettings(validToDate));

        try {
            fetchDatabaseForGuest();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataInViews() {

        // Marks the dates as checked before any check has run, because an edited stay starts from
        // dates that were already valid.
        checkValidationForDates = true;

        mObject.setText(objectDetails.ObjectName);
        mRoom.setText(modalRoomDetails.RoomName);

        // For an edit opened from a new booking, the event dates are shown instead of the stored
        // stay dates.
        if (fromScreen.equalsIgnoreCase("newbooking")) {
            mArrivalDate.setText(Utils.changeDateFormatAppSettings(eventValidFromDate));
            mDepartureDate.setText(Utils.changeDateFormatAppSettings(eventValidToDate));
        } else {
            mArrivalDate.setText(Utils.changeDateFormatAppSettings(validFromDate));
            mDepartureDate.setText(Utils.changeDateFormatAppSettings(validToDate));
        }

        // Guest names are stored encrypted. Both parts are decrypted with secKey and joined with a
        // space.
        mSelectGuest.setText(AESEncryption.decrypt(modalGuestDetails.FirstName, secKey) + " " + AESEncryption.decrypt(modalGuestDetails.LastName, secKey));

        mNoOfPeople.setText(noOfPeoples);
        mThereOfChildren.setText(noOfchildren);

        if (IsBusinessTravel.equalsIgnoreCase("true")) {
            mswitch_bussinessTravel.setChecked(true);
        } else {
            mswitch_bussinessTravel.setChecked(false);
        }
        mChannelObject.setText(channelsForObject);
        mRefNumber.setText(referenceno);
        mIataCode.setText(IataTidscode);

        try {
            // Loads the owner's guests. In update mode the listener also selects the stored guest
            // and then loads the room details.
            fetchDatabaseForGuest();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =============================================================================>>> Get Intent data
    private void getIntentData() throws Exception {
        // ExtendedDataHolder carries large objects between screens in place of intent extras. Each
        // key is read only when present, so the field defaults stay otherwise, and the holder is
        // cleared at the end so the next screen does not see stale values.
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        if (extendedDataHolder.hasExtra("ownerDetails")) {
            ownerDetails = (OwnerHostDetails) extendedDataHolder.getExtra("ownerDetails");
        }
        if (extendedDataHolder.hasExtra("typeOfDataBase")) {
            typeOfDataBase = (String) extendedDataHolder.getExtra("typeOfDataBase");
        }

        if (extendedDataHolder.hasExtra("modalEquipmentsOfRoom")) {
            modalEquipmentOfRoom = (EquipmentOfRoom) extendedDataHolder.getExtra("modalEquipmentsOfRoom");
        }

        if (extendedDataHolder.hasExtra("objectKey")) {
            objectKeyGet = (String) extendedDataHolder.getExtra("objectKey");
        }

        if (extendedDataHolder.hasExtra("ownerKey")) {
            ownerKey = (String) extendedDataHolder.getExtra("ownerKey");
        }

        if (extendedDataHolder.hasExtra("roomKey")) {
            roomKey = (String) extendedDataHolder.getExtra("roomKey");
        }
        if (extendedDataHolder.hasExtra("objectDetails")) {
            objectDetails = (ObjectDetails) extendedDataHolder.getExtra("objectDetails");
        }

        if (extendedDataHolder.hasExtra("ownerDetails")) {
            // The same "ownerDetails" extra feeds both owner fields. The owner listener later
            // replaces ownerHostDetails with fresh database data.
            ownerHostDetails = (OwnerHostDetails) extendedDataHolder.getExtra("ownerDetails");
        }
        if (extendedDataHolder.hasExtra("validFromDate")) {
            validFromDate = (String) extendedDataHolder.getExtra("validFromDate");
        }
        if (extendedDataHolder.hasExtra("validToDate")) {
            validToDate = (String) extendedDataHolder.getExtra("validToDate");
        }

        if (extendedDataHolder.hasExtra("noOfPeoples")) {
            noOfPeoples = (String) extendedDataHolder.getExtra("noOfPeoples");
        }

        if (extendedDataHolder.hasExtra("noOfchildren")) {
            noOfchildren = (String) extendedDataHolder.getExtra("noOfchildren");
        }

        if (extendedDataHolder.hasExtra("channelsForObject")) {
            channelsForObject = (String) extendedDataHolder.getExtra("channelsForObject");
        }

        if (extendedDataHolder.hasExtra("referenceno")) {
            referenceno = (String) extendedDataHolder.getExtra("referenceno");
        }

        if (extendedDataHolder.hasExtra("IataTidscode")) {
            IataTidscode = (String) extendedDataHolder.getExtra("IataTidscode");
        }

        if (extendedDataHolder.hasExtra("IsBusinessTravel")) {
            IsBusinessTravel = (String) extendedDataHolder.getExtra("IsBusinessTravel");
        }

        if (extendedDataHolder.hasExtra("arrayListSeasonsLiesDates")) {
            arrayListSeasonsLiesDates = (ArrayList<FinalSeason>) extendedDataHolder.getExtra("arrayListSeasonsLiesDates");
        }

        if (extendedDataHolder.hasExtra("arrayListVisitorTaxLiesDates")) {
            arrayListVisitorTaxLiesDates = (ArrayList<FinalVisitorTax>) extendedDataHolder.getExtra("arrayListVisitorTaxLiesDates");
        }

        if (extendedDataHolder.hasExtra("arrayListCityTaxLiesDates")) {
            arrayListCityTaxLiesDates = (ArrayList<FinalCityTax>) extendedDataHolder.getExtra("arrayListCityTaxLiesDates");
        }

        if (extendedDataHolder.hasExtra("modalGuestDetails")) {
            modalGuestDetails = (Guest) extendedDataHolder.getExtra("modalGuestDetails");
        }

        if (extendedDataHolder.hasExtra("roomModel")) {
            // The "roomModel" extra is a RoomDetails and goes into modalRoomDetails, which the
            // fill methods use for the room name.
            modalRoomDetails = (RoomDetails) extendedDataHolder.getExtra("roomModel");
        }

        if (extendedDataHolder.hasExtra("finalDetails")) {
            finalDetails = (FinalDetails) extendedDataHolder.getExtra("finalDetails");
        }


        if (extendedDataHolder.hasExtra("guestKey")) {
            guestKey = (String) extendedDataHolder.getExtra("guestKey");
        }


        if (extendedDataHolder.hasExtra("bookingKey")) {
            bookingKey = (String) extendedDataHolder.getExtra("bookingKey");
        }

        if (extendedDataHolder.hasExtra("Room_EventID")) {
            Room_EventID = (String) extendedDataHolder.getExtra("Room_EventID");
        }

        if (extendedDataHolder.hasExtra("invoiceNumber")) {
            invoiceNumber = (String) extendedDataHolder.getExtra("invoiceNumber");
        }

        if (extendedDataHolder.hasExtra("bookingdate")) {
            bookingdate = (String) extendedDataHolder.getExtra("bookingdate");
        }

        if (extendedDataHolder.hasExtra("hashMapAmenitiesSelected")) {
            hashMapAmenitiesSelected = (HashMap<String, Object>) extendedDataHolder.getExtra("hashMapAmenitiesSelected");
        }

        if (extendedDataHolder.hasExtra("roomName")) {
            mRoomStr = (String) extendedDataHolder.getExtra("roomName");
        }

        if (extendedDataHolder.hasExtra("objectName")) {
            mObjectStr = (String) extendedDataHolder.getExtra("objectName");
        }

        if (extendedDataHolder.hasExtra("listCompanions")) {
            listCompanions = (ArrayList<ModalCompanions>) extendedDataHolder.getExtra("listCompanions");
        }

        if (extendedDataHolder.hasExtra("eventKeyBooking")) {
            eventKeyBooking = (String) extendedDataHolder.getExtra("eventKeyBooking");
        }

        if (extendedDataHolder.hasExtra("channelName")) {
            channelName = (String) extendedDataHolder.getExtra("channelName");
        }

        if (extendedDataHolder.hasExtra("eventValidFromDate")) {
            eventValidFromDate = (String) extendedDataHolder.getExtra("eventValidFromDate");
        }

        if (extendedDataHolder.hasExtra("eventValidToDate")) {
            eventValidToDate = (String) extendedDataHolder.getExtra("eventValidToDate");
        }
        if (extendedDataHolder.hasExtra("fromScreen")) {
            fromScreen = (String) extendedDataHolder.getExtra("fromScreen");
        }


        if (extendedDataHolder.hasExtra("ExternalUID")) {
            ExternalUID = (String) extendedDataHolder.getExtra("ExternalUID");
        }


        if (extendedDataHolder.hasExtra("channelId")) {
            mChannelId = (String) extendedDataHolder.getExtra("channelId");
        }

        // A stay opened from the summary is handled exactly like an update from here on.
        if (typeOfDataBase.equalsIgnoreCase("staySummary")) {
            typeOfDataBase = "update";
        }


        if (typeOfDataBase.equalsIgnoreCase("update")) {
            // The stored stay's dates, also for an edit opened from a channel event, in iCalendar
            // basic form with a fixed time-of-day suffix each, are saved to preferences under the
            // localsave keys as the old range.
            String fromDateCalendar = Utils.dateFormatIcsFile(validFromDate) + "T150000";
            String toDateCalender = Utils.dateFormatIcsFile(validToDate) + "T100000";
            PrefData.setStringPrefs(NewStayHome.this, "localsave_fromdate", fromDateCalendar);
            PrefData.setStringPrefs(NewStayHome.this, "localsave_todate", toDateCalender);
        }

        // Decides the original range of the stay. Example: fromScreen "newBooking" without update
        // mode takes the event dates, while every update and every other source takes the stored
        // validFromDate and validToDate.
        if (fromScreen.equalsIgnoreCase("newBooking")) {
            if (typeOfDataBase.equalsIgnoreCase("update")) {
                validFromDateUpdate = validFromDate;
                validToDateUpdate = validToDate;
            } else {
                validFromDateUpdate = eventValidFromDate;
                validToDateUpdate = eventValidToDate;
            }

        } else {
            validFromDateUpdate = validFromDate;
            validToDateUpdate = validToDate;
        }

        // Clearing here means the extras are consumed once; a second call would find none of them.
        extendedDataHolder.clear();
    }

    // =============================================================================>>> Initialize views

    private EditText mRefNumber, mIataCode;

    /**
     * mImgBackPress is looked up before setToolbar, because setToolbar attaches the back click
     * listener to it.
     */
    private void initViews() {
        mImgBackPress = findViewById(R.id.img_back);
        rvCompanions = findViewById(R.id.rvCompanions);
        setToolbar();
        addNewGuestLay = findViewById(R.id.addNewGuestLay);
        mChannelLay = findViewById(R.id.channelLay);
        mlayout_done = findViewById(R.id.layout_done);
        llExternalUId = findViewById(R.id.llExternalUId);

        tvExternalUID = findViewById(R.id.tvExternalUID);
        mObject = findViewById(R.id.object);
        mRoom = findViewById(R.id.room);
        mArrivalDate = findViewById(R.id.arrivalDate);
        mDepartureDate = findViewById(R.id.departureDate);
        mSelectGuest = findViewById(R.id.selectGuest);
        mNoOfPeople = findViewById(R.id.noOfPeople);
        mThereOfChildren = findViewById(R.id.thereOfChildren);
        mChannelObject = findViewById(R.id.channelObject);
        ll_newstayhelp = findViewById(R.id.ll_newstayhelp);
        mswitch_bussinessTravel = findViewById(R.id.switch_bussinessTravel);
        // Toggling the switch only changes IsBusinessTravel; nothing is written to the database
        // here.
        mswitch_bussinessTravel.setOnCheckedChangeListener(onCheckedChangeListenerForSwitchButton);

        mRefNumber = findViewById(R.id.refNumber);
        mIataCode = findViewById(R.id.iataCode);
        tvCompaninions = findViewById(R.id.tvCompaninions);
        llCompanion = findViewById(R.id.llAddNewCom);

        LinearLayoutManager layoutManager = new LinearLayoutManager(NewStayHome.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCompanions.addItemDecoration(new SimpleDividerItemDecoration(NewStayHome.this));
        rvCompanions.setLayoutManager(layoutManager);
        rvCompanions.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the same listCompanions object that onActivityResult and
        // deleteCompanion modify, so refreshing the adapter is enough to update the list on
        // screen.
        adapterCompanions = new AdapterCompanions(NewStayHome.this, listCompanions, adapterCompanionsNavigator,true);
        rvCompanions.setAdapter(adapterCompanions);

    }

    /**
     * Remembers the tapped position first, because the removal from the local list happens later
     * in the asynchronous success callback.
     */
    AdapterCompanions.AdapterCompanionsNavigator adapterCompanionsNavigator = new AdapterCompanions.AdapterCompanionsNavigator() {

        @Override
        public void onClickDelete(int pos) {
            posCompanionDeletion = pos;
            deleteCompanion(listCompanions.get(pos).companionKey);
        }
    };

    /**
     * Deletes Users/<uid>/Companions/<key> in the database. Only on success is the entry at
     * posCompanionDeletion removed and the list redrawn. On failure only the progress dialog is
     * hidden and the list stays unchanged.
     */
    private void deleteCompanion(String companionKey) {
        Utils.showProgressDialog(this);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(refPath).child("Companions").child(companionKey);

        mDatabaseReference.removeValue().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Utils.hideProgressDialog();
                listCompanions.remove(posCompanionDeletion);
                adapterCompanions.notifyDataSetChanged();
            }
        });
    }

    /**
     * Update mode gets its own title string and a red bar; every other mode gets the green bar.
     * The back arrow behaves like the system back button, including the animation.
     */
    private void setToolbar() {
        layout_toolbar_background = findViewById(R.id.layout_toolbar_background);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);

        if (typeOfDataBase.equalsIgnoreCase("update")) {
            tv_toolbar_title.setText(getString(R.string.aID1493));
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));
        } else {
            tv_toolbar_title.setText(getString(R.string.aID1119));
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorGreenHome));
        }

        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // =============================================================================>>> Set listeners
    private void setListeners() {
        // The summary fields open pickers when tapped. Done runs the checks, and the help and
        // companion rows open other screens.
        mArrivalDate.setOnClickListener(this);
        mDepartureDate.setOnClickListener(this);
        mObject.setOnClickListener(this);
        mRoom.setOnClickListener(this);
        mSelectGuest.setOnClickListener(this);
        mNoOfPeople.setOnClickListener(this);
        mThereOfChildren.setOnClickListener(this);
        mChannelLay.setOnClickListener(this);
        mlayout_done.setOnClickListener(this);
        ll_newstayhelp.setOnClickListener(this);
        tvCompaninions.setOnClickListener(this);
        llCompanion.setOnClickListener(this);
    }

    /**
     * Companions of this stay: the caller's list plus any added here. The list is shown in
     * rvCompanions and forwarded under "listCompanions".
     */
    ArrayList<ModalCompanions> listCompanions = new ArrayList<>();

    /**
     * Keys of the companions added on this screen, in the order they were added.
     */
    ArrayList<String> listCompanionKeys = new ArrayList<>();

    /**
     * Opens NewGuestActivity in "insertCompanion" mode. The new companion comes back in
     * onActivityResult under AppConstants.REQUEST_CODE_ADD_COMPANION.
     */
    private void showDialogAddCompanion() {
        Intent intent = new Intent(this, NewGuestActivity.class);
        intent.putExtra("typeGuestDatabase", "insertCompanion");
        intent.putExtra("fromScreen", "newStayHome");
        startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_COMPANION);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    // =============================================================================>>> On click
    @Override
    public void onClick(View v) {
        // Done validates in a fixed order. The first empty required field shows its own message,
        // then come the booking overlap check, the block-date check and finally the gap checks,
        // which open NewStayAmenities when nothing fails.
        switch (v.getId()) {
            case R.id.layout_done:

                if (mObject.getText().toString().equals("")) {
                    Utils.showDialog(this, getString(R.string.aID474));
                } else if (mRoom.getText().toString().equals("")) {
                    Utils.showDialog(this, getString(R.string.aID475));
                } else if (Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("")) {
                    Utils.showDialog(this, getString(R.string.aID476));
                } else if (Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("")) {
                    Utils.showDialog(this, getString(R.string.aID477));
                } else if (mSelectGuest.getText().toString().equals("")) {
                    Utils.showDialog(this, getString(R.string.aID478));
                } else if (mNoOfPeople.getText().toString().equals("")) {
                    Utils.showDialog(this, getString(R.string.aID479));
                } else {

                    // An update uses the overlap variant that first leaves out the booking being
                    // edited, so the stay does not collide with itself.
                    if (typeOfDataBase.equalsIgnoreCase("update")) {
                        if (checkDateLiesBookingUpdate()) {
                            if (bookingTypeLiesIn.equalsIgnoreCase("arrival")) {
                                Utils.showDialog(this, getString(R.string.aID481));
                            } else if (bookingTypeLiesIn.equalsIgnoreCase("validfromGreater")) {
                                Utils.showDialog(this, getString(R.string.aID477));
                            } else {
                                Utils.showDialog(this, getString(R.string.aID483));

                            }
                        } else {
                            if (checkDateLiesInBlockDates()) {
                                // The message carries the block date that matched the arrival day.
                                Utils.showDialog(this, getString(R.string.aID480) + " " + blockDateOn);
                            } else {
                                checkDatesNotInGapforintent();
                            }
                        }
                    } else {
                        // A new stay is checked against every booking of the room, with no booking
                        // left out.
                        if (checkDateLiesInBooking()) {
                            if (bookingTypeLiesIn.equalsIgnoreCase("arrival")) {
                                Utils.showDialog(this, getString(R.string.aID481));
                            } else {
                                Utils.showDialog(this, getString(R.string.aID483));
                            }
                        } else {
                            if (checkDateLiesInBlockDates()) {
                                Utils.showDialog(this, getString(R.string.aID480) + " " + blockDateOn);
                            } else {
                                checkDatesNotInGapforintent();
                            }
                        }
                    }

                }
                break;

            case R.id.arrivalDate:
                // A new picker is created on every tap. Arrival and departure open the same range
                // picker through setBookingDates.
                dateCalendarPicker = new DateCalendarPicker(this, this);
                pickerType = "valid_from";

                // Dates need an object and a room first, because the picker disables days based on
                // that room's bookings and block dates.
                if (mObject.getText().toString().equals("") || mRoom.getText().toString().equals("")) {
                    if (mObject.getText().toString().equals("")) {
                        Utils.showDialog(this, getString(R.string.aID474));
                    } else {
                        Utils.showDialog(this, getString(R.string.aID475));
                    }
                } else {
                    setBookingDates();
                }

                break;

            // =============================================================================>>> Spinner
            case R.id.object:
                // Without objects, the dialog offers the owner and object setup screen.
                if (mObjectArraylist.size() == 0) {
                    showDialog(getResources().getString(R.string.aID466), "object");
                } else {
                    // Picking another object clears the room, because room positions belong to the
                    // previous object.
                    clearTextViews();
                    mCustomSpinner.newStaySpinner("objects", mObjectArraylist);
                }
                break;
            case R.id.room:
                if (mObject.getText().toString().equals("")) {
                    Utils.showDialog(this, getResources().getString(R.string.aID474));
                } else {
                    // Rooms come from the selected object's model. The dialog here offers the
                    // rooms overview when the object has no rooms.
                    if (objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms().size() == 0) {
                        showDialog(getResources().getString(R.string.aID667), "room");
                    } else {
                        if (mRoomArraylist != null && mRoomArraylist.size() > 0) {
                            mRoomArraylist.clear();
                        }

                        // The name list is rebuilt on every tap, so it always matches the current
                        // object's rooms in the same order as getArrayListRooms, which
                        // selectedRoomPos indexes.
                        for (Rooms rooms : objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms()) {
                            mRoomArraylist.add(rooms.RoomName);

                        }
                        mCustomSpinner.newStaySpinner("rooms", mRoomArraylist);
                    }
                }
                break;

            case R.id.selectGuest:
                if (mObject.getText().equals("")) {
                    Utils.showDialog(this, getResources().getString(R.string.aID474));
                } else if (mRoom.getText().toString().equals("")) {
                    Utils.showDialog(this, getResources().getString(R.string.aID475));
                } else {
                    // Without guests for the owner, the dialog offers to create a new guest.
                    if (arrayListGuests.size() == 0) {
                        showDialog(getString(R.string.aID1701), "guest");

                    } else {

                        if (arrayListGuests != null && arrayListGuests.size() > 0) {
                            // The two display lists are built in the sorted order of
                            // arrayListGuests. The position returned by the spinner is then also
                            // the guest's index. This sort ignores case, as sortGuestList does,
                            // so a position kept from either sort names the same guest.
                            lstnameSort(arrayListGuests);
                        }
                        if (mGuestArraylist != null && mGuestArraylist.size() > 0) {
                            mGuestArraylist.clear();
                            mGuestArraylistLastname.clear();
                        }
                        for (com.galvetec.models.ownerHost.Guest modalGuest : arrayListGuests) {
                            // Each entry joins the decrypted first and last names with a space.
                            // The last names also go into their own list, which the spinner search
                            // uses.
                            mGuestArraylist.add(AESEncryption.decrypt(modalGuest.FirstName, secKey) + " " + AESEncryption.decrypt(modalGuest.LastName, secKey));
                            mGuestArraylistLastname.add(AESEncryption.decrypt(modalGuest.LastName, secKey));
                        }
                        mCustomSpinner.newstaySpinnerSearch("guest", mGuestArraylist, mGuestArraylistLastname);
                    }
                }

                break;

            case R.id.departureDate:

                dateCalendarPicker = new DateCalendarPicker(this, this);
                pickerType = "valid_to";


                if (mObject.getText().toString().equals("") || mRoom.getText().toString().equals("")) {
                    if (mObject.getText().toString().equals("")) {
                        Utils.showDialog(this, getString(R.string.aID474));
                    } else {
                        Utils.showDialog(this, getString(R.string.aID475));
                    }
                } else {
                    setBookingDates();
                }

                break;

            case R.id.noOfPeople:

                // People are offered only after a room has set the maximum occupancy; otherwise a
                // message dialog appears whose positive button only closes it.
                if (mNoPeopleArraylist.size() == 0) {
                    showDialog(getResources().getString(R.string.aID353), "number");
                } else {
                    mCustomSpinner.newStaySpinner("noOfPeople", mNoPeopleArraylist);
                }
                break;
            case R.id.thereOfChildren:
                // Children are offered only after the number of people has been chosen, which
                // builds the list.
                if (mNoChildrenArraylist.size() == 0) {
                    showDialog(getResources().getString(R.string.aID353), "number");

                } else {
                    mCustomSpinner.newStaySpinner("noOfChildren", mNoChildrenArraylist);
                }

                break;

            case R.id.channelLay:
                // Channels belong to an object and a room, so a room must be chosen first.
                if (mRoom.getText().toString().equals("")) {
                    Utils.showDialog(this, getResources().getString(R.string.aID475));
                } else {
                    if (arrayListChannelNames.size() == 0) {
                        showDialog(getResources().getString(R.string.aID472), "number");
                    } else {
                        // arrayListChannelNames is already sorted, so the position the spinner
                        // returns indexes arrayListChannelDetails.
                        mCustomSpinner.newStaySpinner("channel", arrayListChannelNames);
                    }

                }

                break;
            case R.id.ll_newstayhelp:
                Intent intent = new Intent(NewStayHome.this, Help.class);
                intent.putExtra("screenType", "newstay");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;

            case R.id.llAddNewCom:

                showDialogAddCompanion();

                break;
        }
    }

    /**
     * Sorts in place by decrypted last name, ignoring case, and decrypts both names on every
     * comparison. Collections.sort is stable, so guests with equal last names keep their loaded
     * order.
     */
    private void lstnameSort(ArrayList<com.galvetec.models.ownerHost.Guest> arrayListGuests) {
        Collections.sort(arrayListGuests, new Comparator<com.galvetec.models.ownerHost.Guest>() {
            @Override
            public int compare(com.galvetec.models.ownerHost.Guest o1, com.galvetec.models.ownerHost.Guest o2) {

                String lastName1 = AESEncryption.decrypt(o1.LastName, secKey);
                String lastName2 = AESEncryption.decrypt(o2.LastName, secKey);
                return lastName1.compareToIgnoreCase(lastName2);
            }
        });
    }

    // =============================================================================>>> Check date lies in booking
    private boolean checkDateLiesBookingUpdate() {
        // The dates currently on screen are read first, because the overlap rules compare Date
        // objects.
        validFromDate = Utils.changeDateFormatgetText(mArrivalDate.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mDepartureDate.getText().toString());
        validFromDateObj = Utils.ChangeDateObject(validFromDate);
        validToDateObj = Utils.ChangeDateObject(validToDate);

        // A copy of the bookings is used so that leaving out the edited stay does not change
        // booking_infoArrayList, which the picker still needs in full.
        if (booking_infoArrayList != null && booking_infoArrayList.size() > 0) {
            ArrayList<Booking_Info> otherBookings = new ArrayList<>();
            otherBookings.addAll(booking_infoArrayList);

            Date originalValidFrom = Utils.ChangeDateObject(validFromDateUpdate);
            Date originalValidTo = Utils.ChangeDateObject(validToDateUpdate);
            for (int i = 0; i < otherBookings.size(); i++) {

                Date checkValidFromDate = Utils.ChangeDateObject(otherBookings.get(i).Arrival_Date);
                Date checkValidToDate = Utils.ChangeDateObject(otherBookings.get(i).Departure_Date);

                // Only the first booking whose arrival and departure both equal the original range
                // is left out. If the edited stay's dates changed in the database, nothing is left
                // out.
                if (originalValidFrom.equals(checkValidFromDate) && originalValidTo.equals(checkValidToDate)) {
                    otherBookings.remove(i);
                    break;

                }

            }


            if (otherBookings.size() > 0) {
                for (int i = 0; i < otherBookings.size(); i++) {

                    Date checkValidFromDate = Utils.ChangeDateObject(otherBookings.get(i).Arrival_Date);
                    Date checkValidToDate = Utils.ChangeDateObject(otherBookings.get(i).Departure_Date);

                    // These rules, traced against a booking from the 10th to the 15th: 12→14 has
                    // its arrival inside, so "arrival"; 8→12 has its departure inside, so
                    // "departure"; 8→20 encloses the booking's arrival, so "arrival"; 10→12 has
                    // the same arrival, so "arrival". 15→18 and 5→10 only touch the booking on its
                    // departure or arrival day and pass.
                    if (checkValidFromDate.equals(validFromDateObj) && checkValidToDate.equals(validToDateObj)) {
                        bookingTypeLiesIn = "arrival";
                        return true;
                    } else if (validFromDateObj.after(checkValidFromDate) && validFromDateObj.before(checkValidToDate)) {
                        bookingTypeLiesIn = "arrival";
                        return true;
                    } else if (validToDateObj.before(checkValidToDate) && validToDateObj.after(checkValidFromDate)) {
                        bookingTypeLiesIn = "departure";
                        return true;
                    } else if (validFromDateObj.equals(checkValidFromDate)) {
                        bookingTypeLiesIn = "arrival";
                        return true;
                    } else if (checkValidFromDate.after(validFromDateObj) && checkValidFromDate.before(validToDateObj)) {
                        bookingTypeLiesIn = "arrival";
                        return true;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Applies the same overlap rules as the update check to every booking of the room. It returns
     * false when the booking list is null or empty.
     */
    private boolean checkDateLiesInBooking() {
        validFromDate = Utils.changeDateFormatgetText(mArrivalDate.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mDepartureDate.getText().toString());
        validFromDateObj = Utils.ChangeDateObject(validFromDate);
        validToDateObj = Utils.ChangeDateObject(validToDate);

        if (booking_infoArrayList != null && booking_infoArrayList.size() > 0) {
            for (int i = 0; i < booking_infoArrayList.size(); i++) {
                Date checkValidFromDate = Utils.ChangeDateObject(booking_infoArrayList.get(i).Arrival_Date);
                Date checkValidToDate = Utils.ChangeDateObject(booking_infoArrayList.get(i).Departure_Date);

                if (checkValidFromDate.equals(validFromDateObj) && checkValidToDate.equals(validToDateObj)) {
                    bookingTypeLiesIn = "arrival";
                    return true;
                } else if (validFromDateObj.after(checkValidFromDate) && validFromDateObj.before(checkValidToDate)) {
                    bookingTypeLiesIn = "arrival";
                    return true;
                } else if (validToDateObj.before(checkValidToDate) && validToDateObj.after(checkValidFromDate)) {
                    bookingTypeLiesIn = "departure";
                    return true;
                } else if (validFromDateObj.equals(checkValidFromDate)) {
                    bookingTypeLiesIn = "arrival";
                    return true;
                } else if (checkValidFromDate.after(validFromDateObj) && checkValidFromDate.before(validToDateObj)) {
                    bookingTypeLiesIn = "arrival";
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Packs the full state of the form into ExtendedDataHolder, then starts NewStayAmenities. The
     * positions selectedObjPos, selectedRoomPos and selectedGuestPos must all be valid, because
     * each one indexes a list here.
     */
    private void startActivityNewStayAmenities() {
        if (finalDetails != null) {
            // The raw object map travels in finalDetails next to the room and owner maps that the
            // listeners stored there.
            finalDetails.setHashMapObject(objectSpinnerArraylist.get(selectedObjPos).getHashMapObject());
        }
        Intent intent = new Intent(NewStayHome.this, NewStayAmenities.class);
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra("extra", new byte[1024 * 1024 * 1]);
        if (modalEquipmentOfRoom != null) {
            extendedDataHolder.putExtra("modalEquipmentsOfRoom", modalEquipmentOfRoom);
        }

        extendedDataHolder.putExtra("objectKey", objectSpinnerArraylist.get(selectedObjPos).getObjectKey());
        extendedDataHolder.putExtra("ownerKey", objectSpinnerArraylist.get(selectedObjPos).getOwnerKey());


        // The room key is read from the selected room, so it follows a changed room choice and not
        // the caller's roomKey.
        extendedDataHolder.putExtra("roomKey", objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms().get(selectedRoomPos).RoomId);
        extendedDataHolder.putExtra("objectDetails", objectSpinnerArraylist.get(selectedObjPos).getObjectDetails());
        extendedDataHolder.putExtra("ownerDetails", ownerHostDetails);

        // Dates are forwarded in storage format, converted back from the display format of the
        // TextViews.
        extendedDataHolder.putExtra("validFromDate", Utils.changeDateFormatgetText(mArrivalDate.getText().toString()));

        extendedDataHolder.putExtra("validToDate", Utils.changeDateFormatgetText(mDepartureDate.getText().toString()));

        extendedDataHolder.putExtra("noOfPeoples", mNoOfPeople.getText().toString());
        extendedDataHolder.putExtra("listCompanions", listCompanions);
        // An empty children field is forwarded as "0" so that the next screen always gets a
        // number.
        if (mThereOfChildren.getText().toString().equals("")) {
            extendedDataHolder.putExtra("noOfchildren", "0");
        } else {
            extendedDataHolder.putExtra("noOfchildren", mThereOfChildren.getText().toString());
        }

        // The event dates and fromScreen are forwarded only for a stay that came from a new
        // booking.
        if (fromScreen.equalsIgnoreCase("newBooking")) {
            extendedDataHolder.putExtra("eventValidFromDate", eventValidFromDate);
            extendedDataHolder.putExtra("eventValidToDate", eventValidToDate);
            extendedDataHolder.putExtra("fromScreen", fromScreen);
        }

        extendedDataHolder.putExtra("channelsForObject", mChannelObject.getText().toString());

        extendedDataHolder.putExtra("channelId", mChannelId);
        extendedDataHolder.putExtra("modalChannelDetailsSelected", modalChannelDetailsSelected);
        extendedDataHolder.putExtra("referenceno", mRefNumber.getText().toString());
        extendedDataHolder.putExtra("IataTidscode", mIataCode.getText().toString());
        extendedDataHolder.putExtra("IsBusinessTravel", IsBusinessTravel);


        extendedDataHolder.putExtra("arrayListSeasonsLiesDates", arrayListSeasonsLiesDates);
        extendedDataHolder.putExtra("arrayListVisitorTaxLiesDates", arrayListVisitorTaxLiesDates);
        extendedDataHolder.putExtra("arrayListCityTaxLiesDates", arrayListCityTaxLiesDates);
        // The guest is taken from arrayListGuests at selectedGuestPos, the freshly loaded record,
        // and not the caller's modalGuestDetails.
        extendedDataHolder.putExtra("modalGuestDetails", arrayListGuests.get(selectedGuestPos));
        extendedDataHolder.putExtra("roomModel", roomDetails);
        extendedDataHolder.putExtra("finalDetails", finalDetails);
        extendedDataHolder.putExtra("ExternalUID", ExternalUID);
        // The key is spelled "typeOfDatbase"; the receiving screen has to read it with exactly
        // that spelling.
        extendedDataHolder.putExtra("typeOfDatbase", typeOfDataBase);
        extendedDataHolder.putExtra("bookingKey", bookingKey);
        extendedDataHolder.putExtra("bookingdate", bookingdate);
        extendedDataHolder.putExtra("invoiceNumber", invoiceNumber);
        extendedDataHolder.putExtra("eventKeyBooking", eventKeyBooking);

        // The earlier amenity choice only travels on while the object is unchanged; after a switch
        // to another object the next screen receives no selection.
        if (objectSpinnerArraylist.get(selectedObjPos).getObjectKey().equalsIgnoreCase(objectKeyGet)) {
            extendedDataHolder.putExtra("hashMapAmenitiesSelected", hashMapAmenitiesSelected);
        }
        extendedDataHolder.putExtra("Room_EventID", Room_EventID);

        // An update waits for a result with request code 100; onActivityResult answers result code
        // 100 by passing "update" up and finishing. A new stay starts the next screen without a
        // result, and its data is read from the holder either way.
        if (typeOfDataBase.equalsIgnoreCase("update")) {

            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        } else {
            startActivity(new Intent(NewStayHome.this, NewStayAmenities.class));
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        }
    }

    /**
     * Hands the status string back under "status", uses finishCode as the result code and closes
     * the screen.
     */
    private void passIntent(String status, int finishCode) {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        setResult(finishCode, intent);
        finish();
    }

    /**
     * Runs after an object is picked. The season check is skipped because the room was cleared and
     * the priced room seasons belong to the previous room. Only the visitor tax and city tax are
     * checked, and the screen stays put whatever the result.
     */
    private void checkDatesNotInGapWhenUpdation() {
        validFromDate = Utils.changeDateFormatgetText(mArrivalDate.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mDepartureDate.getText().toString());
        validFromDateObj = Utils.ChangeDateObject(validFromDate);
        validToDateObj = Utils.ChangeDateObject(validToDate);

        if (checkDateLiesInGapVisitorTax()) {
            closeGapType = "VisitorTax";
            showDialogForGap(this, getString(R.string.aID485));
        } else if (checkDateLiesInGapCityTax()) {
            closeGapType = "CityTax";
            showDialogForGap(this, getString(R.string.aID489));
        } else {
            Log.e("VisitorTax", "" + arrayListVisitorTaxLiesDates.size());
            Log.e("CityTax", "" + arrayListCityTaxLiesDates.size());
        }
    }

    /**
     * Checks seasons, then visitor tax, then city tax, and only the first failure opens a dialog.
     * When all pass, the matched periods remain in the LiesDates lists and the screen stays open
     * until Done is tapped.
     */
    private void checkDatesNotInGap() {
        checkValidationForDates = true;
        validFromDate = Utils.changeDateFormatgetText(mArrivalDate.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mDepartureDate.getText().toString());
        validFromDateObj = Utils.ChangeDateObject(validFromDate);
        validToDateObj = Utils.ChangeDateObject(validToDate);

        if (checkDateLiesInGapSeason()) {
            closeGapType = "Season";
            showDialogForGap(this, getString(R.string.aID484));
        } else if (checkDateLiesInGapVisitorTax()) {
            closeGapType = "VisitorTax";
            showDialogForGap(this, getString(R.string.aID485));
        } else if (checkDateLiesInGapCityTax()) {
            closeGapType = "CityTax";
            showDialogForGap(this, getString(R.string.aID489));
        } else {
            checkValidationForDates = true;
            Log.e("Seasons", "" + arrayListSeasonsLiesDates.size());
            Log.e("VisitorTax", "" + arrayListVisitorTaxLiesDates.size());
            Log.e("CityTax", "" + arrayListCityTaxLiesDates.size());
        }
    }

    /**
     * Runs the same three checks in the same order as checkDatesNotInGap, but when all pass it
     * goes straight on to NewStayAmenities. Done uses it as its final step.
     */
    private void checkDatesNotInGapforintent() {
        checkValidationForDates = true;
        validFromDate = Utils.changeDateFormatgetText(mArrivalDate.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mDepartureDate.getText().toString());
        validFromDateObj = Utils.ChangeDateObject(validFromDate);
        validToDateObj = Utils.ChangeDateObject(validToDate);

        if (checkDateLiesInGapSeason()) {
            closeGapType = "Season";
            showDialogForGap(this, getString(R.string.aID484));
        } else if (checkDateLiesInGapVisitorTax()) {
            closeGapType = "VisitorTax";
            showDialogForGap(this, getString(R.string.aID485));
        } else if (checkDateLiesInGapCityTax()) {
            closeGapType = "CityTax";
            showDialogForGap(this, getString(R.string.aID489));
        } else {
            checkValidationForDates = true;
            Log.e("Seasons", "" + arrayListSeasonsLiesDates.size());
            Log.e("VisitorTax", "" + arrayListVisitorTaxLiesDates.size());
            Log.e("CityTax", "" + arrayListCityTaxLiesDates.size());
            startActivityNewStayAmenities();
        }
    }


    /**
     * Only the arrival date is compared with the block dates. After getUpcomingBlockDates the keys of
     * hashMapBlockDates are date strings, so each key is parsed directly. The matching key is kept
     * in blockDateOn for the error message.
     */
    private boolean checkDateLiesInBlockDates() {
        // Both dates are refreshed into the shared fields, although only the arrival Date is
        // compared below.
        validFromDate = Utils.changeDateFormatgetText(mArrivalDate.getText().toString());
        validToDate = Utils.changeDateFormatgetText(mDepartureDate.getText().toString());
        validFromDateObj = Utils.ChangeDateObject(validFromDate);
        validToDateObj = Utils.ChangeDateObject(validToDate);

        if (hashMapBlockDates != null && hashMapBlockDates.size() > 0) {
            for (String keyBlockDate : hashMapBlockDates.keySet()) {
                Date blockDate = Utils.ChangeDateObject(keyBlockDate);
                if (validFromDateObj.equals(blockDate)) {
                    blockDateOn = keyBlockDate;
                    return true;
                }
            }
        }

        return false;
    }

    // =============================================================================>>> Dialog
    public void showDialogForGap(final Activity context, String message) {
        // The positive button opens the settings screen named by closeGapType, so the missing
        // period can be filled in. Either button resets checkValidationForDates. A tap outside
        // does not close the dialog, though back does. Errors while showing it are caught and
        // printed.
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage(message);

            alert.setCancelable(true)
                    .setPositiveButton(context.getString(R.string.aID873), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                            checkValidationForDates = false;
                            if (closeGapType.equalsIgnoreCase("CityTax")) {
                                Intent intent = new Intent(NewStayHome.this, ActivityCityTaxOverview.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            } else if (closeGapType.equalsIgnoreCase("Season")) {
                                Intent intent = new Intent(NewStayHome.this, ActivitySeasonAndRates.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            } else if (closeGapType.equalsIgnoreCase("VisitorTax")) {
                                Intent intent = new Intent(NewStayHome.this, VisitorTaxOverview.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            checkValidationForDates = false;
                            dialog.dismiss();

                        }
                    });
            AlertDialog dialog = alert.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the stay is not fully covered by object seasons that have a room price,
     * and fills arrayListSeasonsLiesDates with the priced room seasons when it is covered. It
     * relies on the room seasons in arrayListSeasons being loaded.
     */
    private boolean checkDateLiesInGapSeason() {

        if (arrayListSeasonsLiesDates != null && arrayListSeasonsLiesDates.size() > 0) {
            arrayListSeasonsLiesDates.clear();
        }
        // The object's seasons are sorted by ValidFrom while loading, so the first entry starts
        // the covered span and the last entry is taken as its end.
        arrayListSeasonWithoutPrice = objectSpinnerArraylist.get(selectedObjPos).getArrayListSeasons();
        if (arrayListSeasonWithoutPrice != null && arrayListSeasonWithoutPrice.size() > 0) {
            // Any date outside the span from the first ValidFrom to the last ValidTo counts as a
            // gap. Example: seasons from 1 Jan to 31 Dec and a stay from 20 Dec to 3 Jan of the
            // next year give true, because the departure lies after 31 Dec.
            if (validFromDateObj.before(Utils.ChangeDateObject(arrayListSeasonWithoutPrice.get(0).ValidFrom)) || validFromDateObj.after(Utils.ChangeDateObject(arrayListSeasonWithoutPrice.get(arrayListSeasonWithoutPrice.size() - 1).ValidTo)) || validToDateObj.before(Utils.ChangeDateObject(arrayListSeasonWithoutPrice.get(0).ValidFrom)) || validToDateObj.after(Utils.ChangeDateObject(arrayListSeasonWithoutPrice.get(arrayListSeasonWithoutPrice.size() - 1).ValidTo))) {
                return true;
            }

            boolean checkHasPriceBool = false;
            for (int i = 0; i < arrayListSeasonWithoutPrice.size(); i++) {
                Seasons modalSeason = arrayListSeasonWithoutPrice.get(i);
                Date validFrom = Utils.ChangeDateObject(modalSeason.ValidFrom);
                Date validTo = Utils.ChangeDateObject(modalSeason.ValidTo);
                // A "GAP" season fails the stay when the arrival or departure lies strictly inside
                // it; touching its first or last day is allowed.
                if (modalSeason.SeasonName.equalsIgnoreCase("GAP")) {
                    if (validFromDateObj.after(validFrom) && validFromDateObj.before(validTo)) {
                        return true;
                    } else if (validToDateObj.after(validFrom) && validToDateObj.before(validTo)) {
                        return true;
                    }
                } else if (validFromDateObj.equals(validFrom) && validToDateObj.equals(validTo)) {
                    boolean hasPrice = CheckHasSeasonRoomPrice(arrayListSeasonWithoutPrice.get(i));
                    if (hasPrice) {
                        arrayListSeasonsLiesDates.add(getFinalSeason(seasonKeys.get(indexSeasonWithPrice), arrayListSeasons.get(indexSeasonWithPrice)));
                        return false;
                    } else {
                        return true;
                    }

                } else if (validFromDateObj.after(validFrom) && validToDateObj.before(validTo)) {
                    boolean hasPrice = CheckHasSeasonRoomPrice(arrayListSeasonWithoutPrice.get(i));
                    if (hasPrice) {
                        arrayListSeasonsLiesDates.add(getFinalSeason(seasonKeys.get(indexSeasonWithPrice), arrayListSeasons.get(indexSeasonWithPrice)));
                        return false;
                    } else {
                        return true;
                    }
                } else if (validFromDateObj.equals(validFrom) && validToDateObj.before(validTo)) {
                    boolean hasPrice = CheckHasSeasonRoomPrice(arrayListSeasonWithoutPrice.get(i));
                    if (hasPrice) {
                        arrayListSeasonsLiesDates.add(getFinalSeason(seasonKeys.get(indexSeasonWithPrice), arrayListSeasons.get(indexSeasonWithPrice)));
                        return false;
                    } else {
                        return true;
                    }
                } else if (validFromDateObj.after(validFrom) && validToDateObj.equals(validTo)) {
                    boolean hasPrice = CheckHasSeasonRoomPrice(arrayListSeasonWithoutPrice.get(i));
                    if (hasPrice) {
                        arrayListSeasonsLiesDates.add(getFinalSeason(seasonKeys.get(indexSeasonWithPrice), arrayListSeasons.get(indexSeasonWithPrice)));
                        return false;
                    } else {
                        return true;
                    }
                } else if ((validFromDateObj.equals(validFrom) || validFromDateObj.after(validFrom)) && validFromDateObj.before(validTo)) {
                    boolean hasPrice = CheckHasSeasonRoomPrice(arrayListSeasonWithoutPrice.get(i));
                    if (hasPrice) {
                        arrayListSeasonsLiesDates.add(getFinalSeason(seasonKeys.get(indexSeasonWithPrice), arrayListSeasons.get(indexSeasonWithPrice)));
                        // Example: A from 1 Jun to 30 Jun and B from 30 Jun to 31 Aug, both
                        // priced, with a stay from 25 Jun to 5 Jul. A is added, B is added, and 5
                        // Jul lies before 31 Aug, so the walk stops with two entries and false.
                        for (int j = i + 1; j < arrayListSeasonWithoutPrice.size(); j++) {
                            Seasons modalSeasonLater = arrayListSeasonWithoutPrice.get(j);
                            Date validFromLater = Utils.ChangeDateObject(arrayListSeasonWithoutPrice.get(j).ValidFrom);
                            Date validToLater = Utils.ChangeDateObject(arrayListSeasonWithoutPrice.get(j).ValidTo);
                            if (modalSeasonLater.SeasonName.equalsIgnoreCase("GAP")) {
                                return true;
                            } else {
                                boolean hasPrice1 = CheckHasSeasonRoomPrice(arrayListSeasonWithoutPrice.get(j));
                                if (hasPrice1) {
                                    arrayListSeasonsLiesDates.add(getFinalSeason(seasonKeys.get(indexSeasonWithPrice), arrayListSeasons.get(indexSeasonWithPrice)));
                                    if (validToDateObj.before(validToLater) || validToDateObj.equals(validToLater)) {
                                        checkHasPriceBool = true;
                                        break;
                                    }
                                } else {
                                    return true;
                                }
                            }
                        }
                        // If the walk runs out of seasons before reaching the departure, the
                        // partial list is cleared and the outer loop goes on with the next season.
                        // If no branch returns, the method ends with false.
                        if (checkHasPriceBool) {
                            return false;
                        } else {
                            arrayListSeasonsLiesDates.clear();
                        }
                    } else {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Matches an object season to a room season by equal ValidFrom and takes the first match only.
     * An empty roomprice, no match or no room seasons give false; a match with a price stores its
     * index in indexSeasonWithPrice for the caller.
     */
    private boolean CheckHasSeasonRoomPrice(Seasons modalObj) {
        if (arrayListSeasons.size() > 0) {
            for (int i = 0; i < arrayListSeasons.size(); i++) {
                Date roomObjSeasonValidFrom = Utils.ChangeDateObject(modalObj.ValidFrom);
                Date seasonValidFrom = Utils.ChangeDateObject(arrayListSeasons.get(i).ValidFrom);
                if (roomObjSeasonValidFrom.equals(seasonValidFrom)) {
                    if (arrayListSeasons.get(i).roomprice.equals("")) {
                        return false;
                    } else {
                        indexSeasonWithPrice = i;
                        return true;
                    }

                }

            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Rebuilds the list in ValidFrom order. Example: starts of 1 Aug, 1 Jun and 1 Jul give the
     * indices 1, 2, 0. Entries are taken from arrayListSeasonWithoutPrice by the index found in
     * list; the one caller passes that same list.
     */
    private void sortArrayListSeason(ArrayList<Seasons> list) {
        arrayListSeasonWithoutPriceSorted = new ArrayList<>();
        ArrayList<Date> arrayListDates = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayListDates.add(Utils.ChangeDateObject(list.get(i).ValidFrom));
        }
        Collections.sort(arrayListDates);
        // For each sorted date the first entry with that date is taken. Two seasons with the same
        // ValidFrom therefore give the first one twice and never the second.
        for (int i = 0; i < arrayListDates.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                Date validFrom = Utils.ChangeDateObject(list.get(j).ValidFrom);
                if (arrayListDates.get(i).equals(validFrom)) {

                    arrayListSeasonWithoutPriceSorted.add(arrayListSeasonWithoutPrice.get(j));
                    break;
                }
            }
        }
    }

    /**
     * Only runs when the object's VisitorTaxBool is "true"; otherwise there is nothing to check
     * and the result is false. The structure is the same as the season check, but no price lookup
     * is made, and the selected object's lists become the current values of arrayListvisitorTaxes
     * and visitorKeysSorted.
     */
    private boolean checkDateLiesInGapVisitorTax() {
        if (objectSpinnerArraylist.get(selectedObjPos).getObjectDetails() != null && objectSpinnerArraylist.get(selectedObjPos).getObjectDetails().VisitorTaxBool.equals("true")) {
            if (arrayListVisitorTaxLiesDates != null && arrayListVisitorTaxLiesDates.size() > 0) {
                arrayListVisitorTaxLiesDates.clear();
            }
            arrayListvisitorTaxes = objectSpinnerArraylist.get(selectedObjPos).getArrayListVisitorTacx();
            visitorKeysSorted = objectSpinnerArraylist.get(selectedObjPos).getVisitorKeys();
            if (arrayListvisitorTaxes != null && arrayListvisitorTaxes.size() > 0) {
                // The same outer span rule as for seasons, and an empty tax list also counts as a
                // gap. Example: taxes covering 1 Jan to 31 Dec and an arrival on 31 Dec still pass
                // here, because only dates strictly after 31 Dec fail.
                if (validFromDateObj.before(Utils.ChangeDateObject(arrayListvisitorTaxes.get(0).ValidFrom)) || validFromDateObj.after(Utils.ChangeDateObject(arrayListvisitorTaxes.get(arrayListvisitorTaxes.size() - 1).ValidTo)) || validToDateObj.before(Utils.ChangeDateObject(arrayListvisitorTaxes.get(0).ValidFrom)) || validToDateObj.after(Utils.ChangeDateObject(arrayListvisitorTaxes.get(arrayListvisitorTaxes.size() - 1).ValidTo))) {
                    return true;
                } else {
                    boolean checkHasVisitor = false;
                    for (int i = 0; i < arrayListvisitorTaxes.size(); i++) {
                        VisitorTax modalVisitor = arrayListvisitorTaxes.get(i);
                        Date validFrom = Utils.ChangeDateObject(modalVisitor.ValidFrom);
                        Date validTo = Utils.ChangeDateObject(modalVisitor.ValidTo);
                        if (modalVisitor.VisitorTax.equalsIgnoreCase("GAP")) {
                            if (validFromDateObj.after(validFrom) && validFromDateObj.before(validTo)) {
                                return true;
                            } else if (validToDateObj.after(validFrom) && validToDateObj.before(validTo)) {
                                return true;
                            }
                        } else if (validFromDateObj.equals(validFrom) && validToDateObj.equals(validTo)) {
                            // visitorKeysSorted runs parallel to the sorted taxes, so index i
                            // gives the database key of the tax that covers the stay.
                            arrayListVisitorTaxLiesDates.add(getFinalVisitorTax(visitorKeysSorted.get(i), arrayListvisitorTaxes.get(i)));
                            return false;
                        } else if (validFromDateObj.after(validFrom) && validToDateObj.before(validTo)) {
                            arrayListVisitorTaxLiesDates.add(getFinalVisitorTax(visitorKeysSorted.get(i), arrayListvisitorTaxes.get(i)));
                            return false;
                        } else if (validFromDateObj.equals(validFrom) && validToDateObj.before(validTo)) {
                            arrayListVisitorTaxLiesDates.add(getFinalVisitorTax(visitorKeysSorted.get(i), arrayListvisitorTaxes.get(i)));
                            return false;
                        } else if (validFromDateObj.after(validFrom) && validToDateObj.equals(validTo)) {
                            arrayListVisitorTaxLiesDates.add(getFinalVisitorTax(visitorKeysSorted.get(i), arrayListvisitorTaxes.get(i)));
                            return false;
                        } else if ((validFromDateObj.equals(validFrom) || validFromDateObj.after(validFrom)) && validFromDateObj.before(validTo)) {
                            arrayListVisitorTaxLiesDates.add(getFinalVisitorTax(visitorKeysSorted.get(i), arrayListvisitorTaxes.get(i)));
                            for (int j = i + 1; j < arrayListvisitorTaxes.size(); j++) {
                                Date validToLater = Utils.ChangeDateObject(arrayListvisitorTaxes.get(j).ValidTo);
                                if (arrayListvisitorTaxes.get(j).VisitorTax.equalsIgnoreCase("GAP")) {
                                    return true;
                                }
                                arrayListVisitorTaxLiesDates.add(getFinalVisitorTax(visitorKeysSorted.get(j), arrayListvisitorTaxes.get(j)));

                                if (validToDateObj.before(validToLater) || validToDateObj.equals(validToLater)) {
                                    checkHasVisitor = true;
                                    break;
                                }
                            }

                            // A walk that never reaches the departure clears the list and the loop
                            // goes on with the next tax period.
                            if (checkHasVisitor) {
                                return false;
                            } else {
                                arrayListVisitorTaxLiesDates.clear();
                            }
                        }
                    }
                }
            } else {
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Sorts the visitor taxes by ValidFrom and carries their keys along. visitorTaxKeys must still
     * hold the keys of the same object in loading order, which the object listener fills just
     * before calling this method.
     */
    private void sortVisitorTax(ArrayList<VisitorTax> list) {
        arrayListvisitorTaxesSorted = new ArrayList<>();
        visitorKeysSorted = new ArrayList<>();
        ArrayList<Date> arrayListDates = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayListDates.add(Utils.ChangeDateObject(list.get(i).ValidFrom));
        }
        Collections.sort(arrayListDates);
        for (int i = 0; i < arrayListDates.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                Date validFrom = Utils.ChangeDateObject(list.get(j).ValidFrom);
                if (arrayListDates.get(i).equals(validFrom)) {

                    arrayListvisitorTaxesSorted.add(list.get(j));
                    visitorKeysSorted.add(visitorTaxKeys.get(j));
                    break;
                }
            }
        }
    }

    /**
     * The same as the visitor tax check but for city tax. It is guarded by the object's
     * CityTaxBool being "true" and fills arrayListCityTaxLiesDates with the keys from
     * cityKeysSorted.
     */
    private boolean checkDateLiesInGapCityTax() {
        if (objectSpinnerArraylist.get(selectedObjPos).getObjectDetails() != null && objectSpinnerArraylist.get(selectedObjPos).getObjectDetails().CityTaxBool.equals("true")) {
            if (arrayListCityTaxLiesDates != null && arrayListCityTaxLiesDates.size() > 0) {
                arrayListCityTaxLiesDates.clear();
            }
            arrayListCityTax = objectSpinnerArraylist.get(selectedObjPos).getArrayListCityTax();
            cityKeysSorted = objectSpinnerArraylist.get(selectedObjPos).getCityKeys();
            if (arrayListCityTax != null && arrayListCityTax.size() > 0) {
                // Any date outside the span from the first ValidFrom to the last ValidTo of the
                // sorted city taxes counts as a gap.
                if (validFromDateObj.before(Utils.ChangeDateObject(arrayListCityTax.get(0).ValidFrom)) || validFromDateObj.after(Utils.ChangeDateObject(arrayListCityTax.get(arrayListCityTax.size() - 1).ValidTo)) || validToDateObj.before(Utils.ChangeDateObject(arrayListCityTax.get(0).ValidFrom)) || validToDateObj.after(Utils.ChangeDateObject(arrayListCityTax.get(arrayListCityTax.size() - 1).ValidTo))) {
                    return true;
                } else {

                    boolean checkHasCity = false;
                    for (int i = 0; i < arrayListCityTax.size(); i++) {
                        CityTax modalCity = arrayListCityTax.get(i);
                        Date validFrom = Utils.ChangeDateObject(modalCity.ValidFrom);
                        Date validTo = Utils.ChangeDateObject(modalCity.ValidTo);
                        if (modalCity.CityTax.equalsIgnoreCase("GAP")) {
                            if (validFromDateObj.after(validFrom) && validFromDateObj.before(validTo)) {
                                return true;
                            } else if (validToDateObj.after(validFrom) && validToDateObj.before(validTo)) {
                                return true;
                            }
                        } else if (validFromDateObj.equals(validFrom) && validToDateObj.equals(validTo)) {
                            arrayListCityTaxLiesDates.add(getFinalCityTax(cityKeysSorted.get(i), arrayListCityTax.get(i)));
                            return false;
                        } else if (validFromDateObj.after(validFrom) && validToDateObj.before(validTo)) {
                            arrayListCityTaxLiesDates.add(getFinalCityTax(cityKeysSorted.get(i), arrayListCityTax.get(i)));
                            return false;
                        } else if (validFromDateObj.equals(validFrom) && validToDateObj.before(validTo)) {
                            arrayListCityTaxLiesDates.add(getFinalCityTax(cityKeysSorted.get(i), arrayListCityTax.get(i)));
                            return false;
                        } else if (validFromDateObj.after(validFrom) && validToDateObj.equals(validTo)) {
                            arrayListCityTaxLiesDates.add(getFinalCityTax(cityKeysSorted.get(i), arrayListCityTax.get(i)));
                            return false;
                        } else if ((validFromDateObj.equals(validFrom) || validFromDateObj.after(validFrom)) && validFromDateObj.before(validTo)) {
                            arrayListCityTaxLiesDates.add(getFinalCityTax(cityKeysSorted.get(i), arrayListCityTax.get(i)));
                            for (int j = i + 1; j < arrayListCityTax.size(); j++) {
                                Date validFromLater = Utils.ChangeDateObject(arrayListCityTax.get(j).ValidFrom);
                                Date validToLater = Utils.ChangeDateObject(arrayListCityTax.get(j).ValidTo);
                                if (arrayListCityTax.get(j).CityTax.equalsIgnoreCase("GAP")) {
                                    return true;
                                }
                                arrayListCityTaxLiesDates.add(getFinalCityTax(cityKeysSorted.get(j), arrayListCityTax.get(j)));
                                if (validToDateObj.before(validToLater) || validToDateObj.equals(validToLater)) {
                                    checkHasCity = true;
                                    break;
                                }
                            }
                            if (checkHasCity) {
                                return false;
                            } else {
                                arrayListCityTaxLiesDates.clear();
                            }
                        }
                    }
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    // =============================================================================>>> Add new guest
    public void addNewGuest(View view) {
        // Needs an object and a room. When the object has ObjectDetails, a GuestReference with its
        // owner key and owner name goes along, so the new guest can be filed under that owner.
        if (mObject.getText().equals("")) {
            Utils.showDialog(this, getResources().getString(R.string.aID474));
        } else if (mRoom.getText().toString().equals("")) {
            Utils.showDialog(this, getResources().getString(R.string.aID475));
        } else {
            Intent intent = new Intent(NewStayHome.this, NewGuestActivity.class);
            intent.putExtra("typeGuestDatabase", "insert");
            intent.putExtra("fromScreen",  "newStayHome");

            if (!mObject.getText().toString().equals("")) {
                ObjectDetails objectDetails = objectSpinnerArraylist.get(selectedObjPos).getObjectDetails();
                if (objectDetails != null) {
                    GuestReference guestReference = new GuestReference();
                    guestReference.setOwnerKey(objectDetails.ownerKey);
                    guestReference.setOwnerName(objectDetails.ownerName);
                    intent.putExtra("guestReference", guestReference);
                }
            }

            // The request code is RESULT_CODE_INSERT_GUEST_NEW_HOME, which onActivityResult
            // expects back as the result code.
            startActivityForResult(intent, RESULT_CODE_INSERT_GUEST_NEW_HOME);
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        }
    }

    // =============================================================================>>> Set Date
    @Override
    public void getDate(String date, String calendarNo) {
        // A chosen arrival equal to the departure is moved one day earlier, and a chosen departure
        // equal to the arrival one day later, so at least one night remains. Example: with a
        // departure of 10 Mar, choosing 10 Mar as arrival gives 9 Mar.
        if (calendarNo.equalsIgnoreCase("valid_from")) {
            this.date = date;
            mArrivalDate.setText(Utils.changeDateFormatAppSettings(date));
            if (!Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("")) {
                Date arrtivalDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mArrivalDate.getText().toString()));
                Date departureDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mDepartureDate.getText().toString()));
                if (arrtivalDate.equals(departureDate)) {
                    String dateString = Utils.addDaysInDate(departureDate, -1);
                    this.date = dateString;
                    mArrivalDate.setText(Utils.changeDateFormatAppSettings(dateString));
                }
            }

            // Once an object is chosen and both dates are set, the gap checks run at once; with a
            // date missing, the dates only count as unchecked.
            if (!mObject.getText().toString().equals("")) {
                if (!Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("")) {
                    checkDatesNotInGap();
                } else {
                    checkValidationForDates = false;
                }
            }
        } else if (calendarNo.equalsIgnoreCase("valid_to")) {
            this.date = date;

            mDepartureDate.setText(Utils.changeDateFormatAppSettings(date));

            if (!Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("")) {
                Date arrtivalDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mArrivalDate.getText().toString()));
                Date departureDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mDepartureDate.getText().toString()));
                if (arrtivalDate.equals(departureDate)) {
                    String dateString = Utils.addDaysInDate(departureDate, 1);
                    this.date = dateString;
                    mDepartureDate.setText(Utils.changeDateFormatAppSettings(dateString));
                }
            }

            if (!mObject.getText().toString().equals("")) {
                if (!Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("")) {
                    checkDatesNotInGap();
                } else {
                    checkValidationForDates = false;
                }
            }
        }
    }

    // =============================================================================>>> Value of one by one

    @Override
    public void getItemText(int i, String string, String identifiedby) {
        // The identifier tells which spinner answered, and i is the position within the list that
        // was shown to it.
        if (identifiedby.equalsIgnoreCase("objects")) {
            selectedObjPos = i;
            mObjectStr = string;
            mObject.setText(mObjectStr);
            try {
                // Picking an object loads the owner's guests. In a plain insert the owner comes
                // from the picked object's model.
                fetchDatabaseForGuest();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkValidationForDates = false;
            // Runs when at least one of the two dates is set.
            if (!(Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("") && Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals(""))) {
                checkDatesNotInGapWhenUpdation();
            }


        } else if (identifiedby.equalsIgnoreCase("rooms")) {
            mRoomStr = string;
            mRoom.setText(mRoomStr);
            selectedRoomPos = i;
            // The room model is read before the loads, because loadListInMaxOccupancy needs its
            // maxOccupancy.
            Rooms modalRoom = objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms().get(i);
            try {
                // A room choice loads its channels and its RoomDetails, which holds bookings,
                // block dates, equipment and priced seasons, and it rebuilds the people list.
                fetchDatabaseForChannels();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fetchDatabaseForSeasons();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                loadListInMaxOccupancy(modalRoom);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (identifiedby.equalsIgnoreCase("guest")) {
            // The position is the guest's index in arrayListGuests, because the spinner list was
            // built in that order.
            selectedGuestPos = i;
            mGuestStr = string;
            mSelectGuest.setText(mGuestStr);
        } else if (identifiedby.equalsIgnoreCase("noOfPeople")) {

            mNoPeopleStr = string;
            mNoOfPeople.setText(mNoPeopleStr);
            // The chosen count bounds the children list. Example: 3 people offers the children
            // counts "0", "1" and "2".
            mNoOfChild = Integer.parseInt(string);
            try {
                loadListInThereChild();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (identifiedby.equalsIgnoreCase("noOfChildren")) {
            mNoChildrenStr = string;
            mThereOfChildren.setText(mNoChildrenStr);
        } else if (identifiedby.equalsIgnoreCase("channel")) {


            mChannelStr = string;
            // The position is valid for arrayListChannelDetails because both channel lists were
            // sorted by the same name.
            mChannelId = arrayListChannelDetails.get(i).getChannelId();
            modalChannelDetailsSelected = arrayListChannelDetails.get(i);
            mChannelObject.setText(mChannelStr);
        }
    }

    /**
     * The identifier decides what the positive button does. "object" opens the object setup,
     * "room" the rooms overview, "guest" a new-guest screen with a result, and "number" only
     * closes the dialog.
     */
    private void showDialog(String message, String identifiedby) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.aID1530));
            alert.setMessage(message);
            alert.setCancelable(true)
                    .setPositiveButton(getString(R.string.aID396), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            if (identifiedby.equalsIgnoreCase("object")) {
                                dialog.dismiss();
                                Intent intent = new Intent(NewStayHome.this, ObjectSetUpAndedit.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            } else if (identifiedby.equalsIgnoreCase("room")) {
                                dialog.dismiss();
                                Intent intent = new Intent(NewStayHome.this, ObjectAndRoomsOverview.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            } else if (identifiedby.equalsIgnoreCase("guest")) {
                                dialog.dismiss();
                                Intent intent = new Intent(NewStayHome.this, NewGuestActivity.class);
                                intent.putExtra("typeGuestDatabase", "insert");
                                intent.putExtra("fromScreen",  "newStayHome");

                                startActivityForResult(intent, RESULT_CODE_INSERT_GUEST_NEW_HOME);
                                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            } else if (identifiedby.equalsIgnoreCase("number")) {
                                dialog.dismiss();
                            }


                        }
                    })
                    .setNegativeButton(getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // =============================================================================>>> Object fetch Database

    private void fetchDatabaseForObjects() throws Exception {
        // Attaches a lasting listener to Users/<uid>/ObjectDetails, so every change in the
        // database rebuilds both object lists. In prefilled modes the progress dialog stays open
        // here and is hidden after the room details load.
        Utils.showProgressDialog(this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(refPath).child("ObjectDetails");

        mDatabaseReference.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Counts only children that have an ObjectName, which is the same set that gets a
                // spinner name.
                updateObjPos = 0;

                if (!typeOfDataBase.equalsIgnoreCase("update") && !typeOfDataBase.equals("insertFromCalendar") && !typeOfDataBase.equals("eventBooking")) {
                    Utils.hideProgressDialog();
                }
                if (mObjectArraylist.size() > 0) {
                    mObjectArraylist.clear();
                }
                if (objectSpinnerArraylist.size() > 0) {
                    objectSpinnerArraylist.clear();
                }

                for (DataSnapshot data : snapshot.getChildren()) {
                    if (data.getValue() != null) {

                        NewStaySpinnerModel objectModel = new NewStaySpinnerModel();

                        // The raw map is kept next to the typed model so that the whole object can
                        // be forwarded through finalDetails.
                        HashMap<String,Object> mapObject = (HashMap<String, Object>) data.getValue();

                        ObjectDetails objectModelGetValue = data.getValue(ObjectDetails.class);
                        if (objectModelGetValue != null) {
                            objectModel.setObjectDetails(objectModelGetValue);
                            objectModel.setHashMapObject(mapObject);
                        }

                        if (data.hasChild("ObjectName")) {
                            String key = data.getKey();
                            // ObjectImage and ownerKey must exist whenever ObjectName does,
                            // because their values are dereferenced without a check.
                            String objectName = data.child("ObjectName").getValue().toString();
                            String objectImage = data.child("ObjectImage").getValue().toString();
                            String ownerKey = data.child("ownerKey").getValue().toString();
                            updateObjPos++;
                            if (typeOfDataBase.equalsIgnoreCase("update") || typeOfDataBase.equals("insertFromCalendar") || typeOfDataBase.equals("eventBooking")) {
                                // Preselects the caller's object in prefilled modes. The position
                                // is the count of named objects up to and including this one,
                                // minus one.
                                if (objectKeyGet.equalsIgnoreCase(key)) {
                                    selectedObjPos = updateObjPos - 1;
                                }
                            }

                            objectModel.setObjectKey(key);
                            objectModel.setObjectName(objectName);
                            objectModel.setOwnerKey(ownerKey);
                            objectModel.setObjectImage(objectImage);
                            mObjectArraylist.add(objectName);
                        }

                        if (data.hasChild("VisitorTax")) {
                            DataSnapshot visitorTaxOjb = data.child("VisitorTax");
                            arrayListvisitorTaxes = new ArrayList<>();
                            visitorTaxKeys = new ArrayList<>();
                            // Keys and values are collected in the same loop so that their indices
                            // match before sortVisitorTax reorders both of them.
                            for (DataSnapshot visitorTaxData : visitorTaxOjb.getChildren()) {
                                if (visitorTaxData.getValue() != null) {
                                    visitorTaxKeys.add(visitorTaxData.getKey().toString());
                                    visitorTax = visitorTaxData.getValue(VisitorTax.class);
                                    arrayListvisitorTaxes.add(visitorTax);
                                }
                            }
                            // Sorting has to follow the loop above, because sortVisitorTax reads
                            // the visitorTaxKeys field filled there. The sorted list is attached
                            // to the model only when it is not empty.
                            sortVisitorTax(arrayListvisitorTaxes);
                            if (arrayListvisitorTaxesSorted != null && arrayListvisitorTaxesSorted.size() > 0) {
                                objectModel.setArrayListVisitorTacx(arrayListvisitorTaxesSorted);
                                objectModel.setVisitorKeys(visitorKeysSorted);


                            }
                        } else {
                            arrayListvisitorTaxes = new ArrayList<>();
                            objectModel.setArrayListVisitorTacx(arrayListvisitorTaxes);

                        }

                        if (data.hasChild("CityTax")) {
                            DataSnapshot cityTaxObject = data.child("CityTax");
                            arrayListCityTax = new ArrayList<>();
                            cityTaxKeys = new ArrayList<>();

                            for (DataSnapshot cityTaxData : cityTaxObject.getChildren()) {
                                if (cityTaxData.getValue() != null) {
                                    cityTaxKeys.add(cityTaxData.getKey());
                                    cityTax = cityTaxData.getValue(CityTax.class);
                                    arrayListCityTax.add(cityTax);
                                }
                            }
                            // The same pattern for city tax: cityTaxKeys is filled first, and the
                            // sort reorders taxes and keys together into arrayListCityTaxSorted
                            // and cityKeysSorted.
                            sortArrayListCityTax(arrayListCityTax);
                            if (arrayListCityTaxSorted != null && arrayListCityTaxSorted.size() > 0) {
                                objectModel.setArrayListCityTax(arrayListCityTaxSorted);
                                objectModel.setCityKeys(cityKeysSorted);

                            }
                        } else {
                            arrayListCityTax = new ArrayList<>();
                            objectModel.setArrayListCityTax(arrayListCityTax);
                        }

                        if (data.hasChild("Seasons")) {
                            DataSnapshot seasonsObject = data.child("Seasons");
                            arrayListSeasonWithoutPrice = new ArrayList<>();
                            for (DataSnapshot seasonData : seasonsObject.getChildren()) {
                                if (seasonData.getValue() != null) {
                                    seasons = seasonData.getValue(Seasons.class);
                                    arrayListSeasonWithoutPrice.add(seasons);
                                }
                            }
                            // Object seasons are sorted by ValidFrom, which the season gap check
                            // relies on for its first and last entries.
                            sortArrayListSeason(arrayListSeasonWithoutPrice);
                            if (arrayListSeasonWithoutPriceSorted != null && arrayListSeasonWithoutPriceSorted.size() > 0) {
                                objectModel.setArrayListSeasons(arrayListSeasonWithoutPriceSorted);

                            }
                        } else {
                            arrayListSeasonWithoutPrice = new ArrayList<>();
                            objectModel.setArrayListSeasons(arrayListSeasonWithoutPrice);

                        }

                        if (data.hasChild("Rooms")) {
                            // Room positions restart at zero for each object. In prefilled modes
                            // selectedRoomPos becomes the index of the room whose RoomId matches
                            // the caller's roomKey.
                            updateRoomPos = 0;
                            DataSnapshot roomObject = data.child("Rooms");
                            arrayListRooms = new ArrayList<>();
                            for (DataSnapshot dataRooms : roomObject.getChildren()) {
                                Rooms modalRoomGetValue = dataRooms.getValue(Rooms.class);
                                updateRoomPos++;
                                if (typeOfDataBase.equalsIgnoreCase("update") || typeOfDataBase.equals("insertFromCalendar") || typeOfDataBase.equals("eventBooking")) {
                                    if (roomKey.equalsIgnoreCase(modalRoomGetValue.RoomId)) {
                                        selectedRoomPos = updateRoomPos - 1;
                                    }
                                }
                                arrayListRooms.add(modalRoomGetValue);

                            }

                            objectModel.setArrayListRooms(arrayListRooms);
                        } else {
                            arrayListRooms = new ArrayList<>();
                            objectModel.setArrayListRooms(arrayListRooms);

                        }
                        if (data.hasChild("Channels")) {
                            DataSnapshot channelSsnaapshot = data.child("Channels");
                            arrayListChhannels = (ArrayList<String>) channelSsnaapshot.getValue();
                            objectModel.setArrayListChannels(arrayListChhannels);
                        } else {
                            arrayListChhannels = new ArrayList<>();
                            objectModel.setArrayListChannels(arrayListChhannels);

                        }

                        objectSpinnerArraylist.add(objectModel);
                    }
                    Log.e("", "");
                }


                // In prefilled modes the channels of the preselected object and room are loaded as
                // soon as the objects exist.
                if (objectSpinnerArraylist != null && objectSpinnerArraylist.size() > 0) {

                    if (typeOfDataBase.equals("eventBooking") || typeOfDataBase.equals("insertFromCalendar") || typeOfDataBase.equals("update")) {
                        fetchDatabaseForChannels();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Copies the tax period into a FinalVisitorTax and adds its database key, the form that is
     * forwarded to the next screen.
     */
    private FinalVisitorTax getFinalVisitorTax(String visitorKey, VisitorTax visitorTax) {
        FinalVisitorTax finalVisitorTax = new FinalVisitorTax();
        finalVisitorTax.setValidFrom(visitorTax.ValidFrom);
        finalVisitorTax.setValidTo(visitorTax.ValidTo);
        finalVisitorTax.setVAT(visitorTax.VAT);
        finalVisitorTax.setVisitorCreationDate(visitorTax.VisitorCreationDate);
        finalVisitorTax.setVisitorTax(visitorTax.VisitorTax);
        finalVisitorTax.setVisitorKey(visitorKey);
        finalVisitorTax.setVisitorTaxChild(visitorTax.VisitorTaxChild);
        finalVisitorTax.setVisitorLastModificationDate(visitorTax.VisitorLastModificationDate);
        return finalVisitorTax;
    }

    /**
     * Copies the city tax period into a FinalCityTax together with its database key and its
     * MaxNoNight value.
     */
    private FinalCityTax getFinalCityTax(String cityKey, CityTax cityTax) {
        FinalCityTax finalCityTax = new FinalCityTax();
        finalCityTax.setCityCreationDate(cityTax.CityCreationDate);
        finalCityTax.setCityLastModificationDate(cityTax.CityLastModificationDate);
        finalCityTax.setCityKey(cityKey);
        finalCityTax.setCityTax(cityTax.CityTax);
        finalCityTax.setMaxNoNight(cityTax.MaxNoNight);
        finalCityTax.setValidFrom(cityTax.ValidFrom);
        finalCityTax.setValidTo(cityTax.ValidTo);
        finalCityTax.setVAT(cityTax.VAT);
        return finalCityTax;
    }

    /**
     * Builds the forwarded season from the room's priced season, not from the object season, so
     * that roomprice and the additional price and VAT travel with it.
     */
    private FinalSeason getFinalSeason(String seasonKey, com.galvetec.models.seasonRate.roomSeasons.Seasons season) {
        FinalSeason finalSeason = new FinalSeason();
        finalSeason.setRoomprice(season.roomprice);
        finalSeason.setSeasonName(season.SeasonName);
        finalSeason.setValidFrom(season.ValidFrom);
        finalSeason.setValidTo(season.ValidTo);
        finalSeason.setVAT(season.VAT);
        finalSeason.setVATAdditionale(season.VATAdditional);
        finalSeason.setRoompriceAdditina(season.roompriceAdditional);

        finalSeason.setVAT(season.VAT);
        finalSeason.setSeasonKey(seasonKey);
        return finalSeason;
    }

    /**
     * Sorts the city taxes by ValidFrom and carries their keys along from cityTaxKeys, which must
     * still hold the same object's keys in loading order. A ValidFrom shared by two taxes gives
     * the first of them twice.
     */
    private void sortArrayListCityTax(ArrayList<CityTax> list) {
        arrayListCityTaxSorted = new ArrayList<>();
        cityKeysSorted = new ArrayList<>();
        ArrayList<Date> arrayListDates = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayListDates.add(Utils.ChangeDateObject(list.get(i).ValidFrom));
        }
        Collections.sort(arrayListDates);
        for (int i = 0; i < arrayListDates.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                Date validFrom = Utils.ChangeDateObject(list.get(j).ValidFrom);
                if (arrayListDates.get(i).equals(validFrom)) {

                    arrayListCityTaxSorted.add(list.get(j));
                    cityKeysSorted.add(cityTaxKeys.get(j));
                    break;
                }
            }
        }
    }

    // =============================================================================>>> Channel fetch Database

    private void fetchDatabaseForChannels() {
        // Listens on ChannelAdministration/<objectKey>/<roomId>/Channels for the selected object
        // and room. Both indices must be valid when this is called.
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(refPath).child("ChannelAdministration").
                child(objectSpinnerArraylist.get(selectedObjPos).getObjectKey()).child(objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms().get(selectedRoomPos).RoomId).
                child("Channels");

        mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // An empty node leaves both lists as they were; only a snapshot with a value
                // rebuilds them.
                if (snapshot.getValue() != null) {
                    arrayListChannelNames.clear();
                    arrayListChannelDetails.clear();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        String key = dataSnapshot.getKey();
                        Map<String, Object> map = (HashMap) dataSnapshot.getValue();
                        ModalChannelDetails model = new ModalChannelDetails();
                        if (map.containsKey("channelName")) {
                            model.setChannelName((String) map.get("channelName"));
                        }
                        if (map.containsKey("channelLink")) {
                            model.setChannelLink((String) map.get("channelLink"));
                        }
                        if (map.containsKey("lastUpdate")) {
                            model.setLastUpdate((String) map.get("lastUpdate"));
                        }
                        if (map.containsKey("paymentProcess")) {
                            model.setPaymentProcess((String) map.get("paymentProcess"));
                        }
                        if (map.containsKey("confirmation")) {
                            model.setConfirmation((String) map.get("confirmation"));
                        }
                        if (map.containsKey("icalLinkActive")) {
                            model.setIcalLinkActive((String) map.get("icalLinkActive"));
                        }
                        if (map.containsKey("IsLinkVerified")) {
                            model.setIsLinkVerified((String) map.get("IsLinkVerified"));
                        }

                        model.setChannelId(key);
                        arrayListChannelDetails.add(model);
                        // Reselects the caller's channel by its key, so an edited stay keeps its
                        // channel details without a new tap.
                        if (!mChannelId.equals("")) {

                            if (mChannelId.equals(key)) {
                                modalChannelDetailsSelected = model;
                            }
                        }


                        String channelName = (String) map.get("channelName");


                        arrayListChannelNames.add(channelName);


                    }

                    // Names and details are sorted separately by the same key. Collections.sort is
                    // stable and both lists were filled in the same order, so equal names keep
                    // matching positions.
                    if (arrayListChannelNames != null && arrayListChannelNames.size() > 0) {
                        Collections.sort(arrayListChannelNames, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareToIgnoreCase(o2);
                            }
                        });
                        Collections.sort(arrayListChannelDetails, new Comparator<ModalChannelDetails>() {
                            @Override
                            public int compare(ModalChannelDetails o1, ModalChannelDetails o2) {
                                return o1.getChannelName().compareToIgnoreCase(o2.getChannelName());
                            }
                        });

                    }

                    // In this branch channelName is the field holding the caller's value, because
                    // the loop's local variable of the same name is out of scope here.
                    if (typeOfDataBase.equals("eventBooking")) {
                        mChannelStr = channelName;
                        mChannelObject.setText(mChannelStr);
                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });


    }

    // =============================================================================>>> Seasons fetch Database
    private DatabaseReference seasonsReference;
    /**
     * The current room listener and its reference are kept so that the previous room's listener is
     * removed before a new one is attached, and also in onDestroy.
     */
    private ValueEventListener seasonsListener;

    /**
     * Listens on RoomDetails/<roomId>. Each snapshot rebuilds bookings, block dates, equipment and
     * room seasons, reruns the people list and the gap checks when dates are set, starts the
     * cancellation filter and hides the progress dialog.
     */
    private void fetchDatabaseForSeasons() throws Exception {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refPath = "Users/" + mFirebaseAuth.getUid();

        mDatabaseReference = mFirebaseDatabase.getReference(refPath).child("RoomDetails").child(objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms().get(selectedRoomPos).RoomId);
        if (seasonsReference != null && seasonsListener != null) {
            seasonsReference.removeEventListener(seasonsListener);
        }
        seasonsReference = mDatabaseReference;
        seasonsListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                countVar = 0;

                // Room seasons and their keys grow together, so they are cleared together to stay
                // parallel.
                if (arrayListSeasons.size() > 0) {
                    arrayListSeasons.clear();
                    seasonKeys.clear();
                }

                if (snapshot.getValue() != null) {

                    roomDetails = snapshot.getValue(RoomDetails.class);
                    HashMap<String, Object> roomObject = (HashMap<String, Object>) snapshot.getValue();
                    // The raw room map is forwarded through finalDetails together with the object
                    // and owner maps.
                    finalDetails.setHashMapRoom(roomObject);
                    if (snapshot.hasChild("Booking_Info")) {
                        DataSnapshot bookingInfo = snapshot.child("Booking_Info");
                        // booking_infoArrayList is rebuilt from the Booking_Info child. A room
                        // without bookings gets an empty list.
                        booking_infoArrayList = new ArrayList<>();

                        for (DataSnapshot data : bookingInfo.getChildren()) {
                            if (data.getValue() != null) {

                                booking_info = data.getValue(Booking_Info.class);
                                if (booking_info != null) {
                                    mFirebaseDatabase = FirebaseDatabase.getInstance();

                                    booking_infoArrayList.add(booking_info);
                                }
                            }

                        }

                        if (booking_infoArrayList != null && booking_infoArrayList.size() > 0) {
                            // The bookings are sorted by arrival because getDisabledDays compares
                            // each booking with the one before it.
                            sortBookingInfoList();
                        }
                    } else {
                        booking_infoArrayList = new ArrayList<>();
                    }

                    if (snapshot.hasChild("BlockDates")) {
                        DataSnapshot blockDatesData = snapshot.child("BlockDates");
                        if (blockDatesData.getValue() != null) {
                            // The raw map has database keys whose values hold BlockDate and
                            // RoomEventId. The next step turns it into a map keyed by date.
                            hashMapBlockDates = (HashMap<String, Object>) blockDatesData.getValue();
                        }
                    } else {
                        hashMapBlockDates = new HashMap<>();
                    }
                    if (hashMapBlockDates != null && hashMapBlockDates.size() > 0) {
                        hashMapBlockDates = getUpcomingBlockDates();
                    }

                    // Without an EquipmentOfRoom child, the earlier value stays, whether it came
                    // from the caller or from a previously chosen room.
                    if (snapshot.hasChild("EquipmentOfRoom")) {
                        DataSnapshot equipmentOfRoom = snapshot.child("EquipmentOfRoom");
                        if (equipmentOfRoom.getValue() != null) {
                            HashMap<String, Object> equipmentMap = (HashMap<String, Object>) equipmentOfRoom.getValue();
                            modalEquipmentOfRoom = new EquipmentOfRoom();
                            modalEquipmentOfRoom.freeEquipment = (HashMap) equipmentMap.get("freeEquipment");
                            modalEquipmentOfRoom.ChargeEquipment = (HashMap) equipmentMap.get("ChargeEquipment");

                            if (equipmentMap.containsKey("Remarks")) {

                                modalEquipmentOfRoom.Remarks = (HashMap<String,String>) equipmentMap.get("Remarks");
                            }
                            modalEquipmentOfRoom.KeyHandOnSite = (String) equipmentMap.get("KeyHandOnSite");
                            modalEquipmentOfRoom.KeyHandoverPhone = (String) equipmentMap.get("KeyHandoverPhone");
                            modalEquipmentOfRoom.keyHandOverName = (String) equipmentMap.get("keyHandOverName");
                            modalEquipmentOfRoom.keyHandOverStreet = (String) equipmentMap.get("keyHandOverStreet");
                            modalEquipmentOfRoom.keyHandoverCity = (String) equipmentMap.get("keyHandoverCity");
                            modalEquipmentOfRoom.keyHandoverZip = (String) equipmentMap.get("keyHandoverZip");
                            if (equipmentMap.containsKey("keyHandoverRemark")) {
                                modalEquipmentOfRoom.keyHandoverRemark = (String) equipmentMap.get("keyHandoverRemark");
                            }
                        }
                    }

                    if (snapshot.hasChild("Seasons")) {
                        DataSnapshot seasonsObject = snapshot.child("Seasons");
                        // Room seasons keep the snapshot order. CheckHasSeasonRoomPrice searches
                        // them by ValidFrom, so they need no sorting.
                        for (DataSnapshot seasonData : seasonsObject.getChildren()) {
                            com.galvetec.models.seasonRate.roomSeasons.Seasons seasons = seasonData.getValue(com.galvetec.models.seasonRate.roomSeasons.Seasons.class);
                            seasonKeys.add(seasonData.getKey().toString());
                            arrayListSeasons.add(seasons);
                        }

                    }


                    // With dates and a room already set, as in prefilled modes, the people list is
                    // rebuilt and the new room data is checked for gaps at once.
                    if (!Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("") && !mRoom.getText().toString().equals("")) {
                        if (objectSpinnerArraylist != null && objectSpinnerArraylist.size() > 0) {

                            Rooms modalRoom = objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms().get(selectedRoomPos);
                            try {
                                loadListInMaxOccupancy(modalRoom);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("")) {
                            checkDatesNotInGap();
                        }

                    }
                }


                if (booking_infoArrayList != null && booking_infoArrayList.size() > 0) {
                    arrayListBookingPosCancel.clear();
                    // Starts the asynchronous removal of cancelled bookings. Until its answer
                    // arrives, booking_infoArrayList still contains them.
                    checkBookingConfirmOrCancel(objectSpinnerArraylist.get(selectedObjPos).getArrayListRooms().get(selectedRoomPos).RoomId);
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Removes the room listener so that later database changes no longer reach this finished
     * screen, and closes any progress dialog still showing.
     */
    @Override
    protected void onDestroy() {
        Utils.hideProgressDialog();
        if (seasonsReference != null && seasonsListener != null) {
            seasonsReference.removeEventListener(seasonsListener);
        }
        super.onDestroy();
    }

    /**
     * Sorts the bookings in place by arrival date in ascending order.
     */
    private void sortBookingInfoList() {
        Collections.sort(booking_infoArrayList, new Comparator<Booking_Info>() {
            public int compare(Booking_Info o1, Booking_Info o2) {
                Date date1 = Utils.ChangeDateObject(o1.Arrival_Date);
                Date date2 = Utils.ChangeDateObject(o2.Arrival_Date);
                return date1.compareTo(date2);
            }
        });
    }

    /**
     * Removes only the first booking whose key matches, ignoring case.
     */
    private void removeCancelledBooking(String bookingKey) {
        for (int i = 0; i < booking_infoArrayList.size(); i++) {
            if (booking_infoArrayList.get(i).Booking_Key.equalsIgnoreCase(bookingKey)) {
                booking_infoArrayList.remove(i);
                break;
            }
        }
    }

    /**
     * Runs a one-time query on BookingInfo for entries whose Room_Info equals the room id, and
     * removes every entry with Status "Cancel" from the local booking list, so those days count as
     * free in later checks and in the picker.
     */
    private void checkBookingConfirmOrCancel(String roomKey) {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refPath = "Users/" + mFirebaseAuth.getUid();

        mFirebaseDatabase.getReference(refPath).child("BookingInfo").orderByChild("Room_Info").equalTo(roomKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.exists()) {
                    HashMap<String, Object> hashMapBookingInfo = (HashMap<String, Object>) snapshot.getValue();
                    String status = "", bookingKey = "";
                    if (hashMapBookingInfo != null && hashMapBookingInfo.size() > 0) {
                        for (Object bookingKeyId : hashMapBookingInfo.keySet()) {
                            HashMap<String, Object> bookingMap = (HashMap<String, Object>) hashMapBookingInfo.get(bookingKeyId.toString());
                            status = (String) bookingMap.get("Status");
                            bookingKey = (String) bookingMap.get("Booking_Key");
                            if (status.equalsIgnoreCase("Cancel")) {
                                if (booking_infoArrayList != null && booking_infoArrayList.size() > 0) {
                                    removeCancelledBooking(bookingKey);
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }


    // keeps only block dates from today on, keyed by date
    private HashMap<String, Object> getUpcomingBlockDates() {

        // Today counts as upcoming, because both sides go through Utils.ChangeDateObject before
        // the comparison. The result maps each block date string to its RoomEventId.
        HashMap<String, Object> upcomingBlockDates = new HashMap<>();
        HashMap<String, Object> singleMapObject;
        ArrayList<Date> arraylistDates = new ArrayList<>();
        for (String key : hashMapBlockDates.keySet()) {
            singleMapObject = (HashMap<String, Object>) hashMapBlockDates.get(key);
            String blockDate = singleMapObject.get("BlockDate").toString();
            Date blockDateValue = Utils.ChangeDateObject(blockDate);
            Date currentDate = Utils.ChangeDateObject(Utils.getCurrentDate());
            if (blockDateValue.equals(currentDate) || blockDateValue.after(currentDate)) {
                arraylistDates.add(Utils.ChangeDateObject(blockDate));
            }

        }

        // The result is a HashMap, so its iteration order does not follow this sort. getBlockDates
        // sorts its own list again.
        Collections.sort(arraylistDates);
        //convert sorted list to map
        for (int j = 0; j < arraylistDates.size(); j++) {
            // For each kept date the first raw entry with that date supplies the RoomEventId. Two
            // block entries on the same day end up as one key.
            for (String key : hashMapBlockDates.keySet()) {
                Map<String, Object> innerMap = (HashMap<String, Object>) hashMapBlockDates.get(key);
                String blockDate = (String) innerMap.get("BlockDate");
                String roomEventID = (String) innerMap.get("RoomEventId");
                if (arraylistDates.get(j).equals(Utils.ChangeDateObject(blockDate))) {
                    upcomingBlockDates.put(blockDate, roomEventID);
                    Log.e("keyname", key);
                    break;
                }
            }
        }

        return upcomingBlockDates;
    }

    /**
     * Listens on OwnerData/<ownerKey>. In a plain insert the owner comes from the selected object;
     * in prefilled modes the caller's ownerKey is used, so this can run before the objects have
     * loaded.
     */
    private void fetchDatabaseForGuest() throws Exception {

        if (!typeOfDataBase.equalsIgnoreCase("update") && !typeOfDataBase.equalsIgnoreCase("insertFromCalendar") && !typeOfDataBase.equals("eventBooking")) {
            ownerKey = objectSpinnerArraylist.get(selectedObjPos).getOwnerKey();
        }


        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(refPath).child("OwnerData").child(ownerKey);
        mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                updateGuestPos = 0;
                // The owner record and its raw map are refreshed on every change, and the map is
                // forwarded through finalDetails.
                ownerHostDetails = snapshot.getValue(OwnerHostDetails.class);
                HashMap<String, Object> ownerMap = (HashMap<String, Object>) snapshot.getValue();
                finalDetails.setHashMapOwner(ownerMap);
                if (mGuestArraylist != null && mGuestArraylist.size() > 0) {
                    mGuestArraylist.clear();
                    mGuestArraylistLastname.clear();

                }
                if (arrayListGuests != null && arrayListGuests.size() > 0) {
                    arrayListGuests.clear();
                }

                if (snapshot.hasChild("Guest")) {
                    DataSnapshot guest = snapshot.child("Guest");
                    for (DataSnapshot guestData : guest.getChildren()) {
                        com.galvetec.models.ownerHost.Guest modalGuest = guestData.getValue(com.galvetec.models.ownerHost.Guest.class);
                        updateGuestPos++;
                        arrayListGuests.add(modalGuest);
                    }

                    if (arrayListGuests != null && arrayListGuests.size() > 0) {
                        // Guests are sorted by decrypted last name, ignoring case, the same order
                        // lstnameSort produces, so positions stay valid between the two sorts.
                        sortGuestList();
                    }
                    // In update mode the stored guest is reselected by its GuestKey, ignoring
                    // case. If the key is not found, the previous selectedGuestPos stays.
                    if (typeOfDataBase.equalsIgnoreCase("update") && arrayListGuests != null && arrayListGuests.size() > 0) {
                        for (int i = 0; i < arrayListGuests.size(); i++) {
                            if (arrayListGuests.get(i).GuestKey.equalsIgnoreCase(guestKey)) {
                                selectedGuestPos = i;
                                break;
                            }
                        }


                    }
                }


                // In prefilled modes the owner load goes on to the room details, which completes
                // the start-up chain begun in onCreate.
                if (typeOfDataBase.equalsIgnoreCase("update") || typeOfDataBase.equals("insertFromCalendar") || typeOfDataBase.equals("eventBooking")) {
                    try {
                        fetchDatabaseForSeasons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Used after guests load; it compares the same way lstnameSort does, so both sorts give the
     * same order.
     */
    private void sortGuestList() {
        Collections.sort(arrayListGuests, new Comparator<com.galvetec.models.ownerHost.Guest>() {
            @Override
            public int compare(com.galvetec.models.ownerHost.Guest o1, com.galvetec.models.ownerHost.Guest o2) {
                String lastName1 = AESEncryption.decrypt(o1.LastName, secKey);
                String lastName2 = AESEncryption.decrypt(o2.LastName, secKey);
                return lastName1.compareToIgnoreCase(lastName2);

            }

        });
    }

    // =============================================================================>>> Max occupancy and their child
    private void loadListInMaxOccupancy(Rooms modalRoom) throws Exception {
        // Builds the choices "1" up to the occupancy. Example: "4" gives the strings "1" to "4";
        // "0" gives an empty list. A value that is not a number throws, and every caller catches
        // it.
        if (mNoPeopleArraylist.size() > 0) {
            mNoPeopleArraylist.clear();
        }
        String maxOccupancy = modalRoom.maxOccupancy;
        int occupancy = Integer.parseInt(maxOccupancy);
        for (int i = 1; i <= occupancy; i++) {
            String numbers = String.valueOf(i);
            mNoPeopleArraylist.add(numbers);
        }
    }

    /**
     * Builds the choices "0" up to mNoOfChild minus one. Example: one person gives only "0", so a
     * stay cannot consist of children alone.
     */
    private void loadListInThereChild() throws Exception {
        if (mNoChildrenArraylist.size() > 0) {
            mNoChildrenArraylist.clear();
        }
        for (int i = 0; i < mNoOfChild; i++) {
            String numbers = String.valueOf(i);
            mNoChildrenArraylist.add(numbers);
        }
    }

    /**
     * Only the room is cleared on an object change; dates, guest and counts keep their values.
     */
    private void clearTextViews() {
        mRoom.setText("");

    }

    /**
     * The result code is checked before the request code. 802 brings a new guest, 100 ends an
     * update, and any other result with data is tested for the companion request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_INSERT_GUEST_NEW_HOME) {
            if (data != null) {
                try {
                    com.galvetec.models.ownerHost.Guest modalGuestNewGuest = (com.galvetec.models.ownerHost.Guest) data.getSerializableExtra("modalGuest");
                    if (modalGuestNewGuest != null) {
                        if (arrayListGuests != null && arrayListGuests.size() > 0) {
                            for (int i = 0; i < arrayListGuests.size(); i++) {
                                com.galvetec.models.ownerHost.Guest modalGuest = arrayListGuests.get(i);
                                // The new guest is looked up by GuestKey in the list the owner
                                // listener keeps. It becomes selected only if that list already
                                // contains it; otherwise no guest is selected.
                                if (modalGuest.GuestKey.equalsIgnoreCase(modalGuestNewGuest.GuestKey)) {
                                    guestKey = modalGuest.GuestKey;
                                    mSelectGuest.setText(AESEncryption.decrypt(modalGuest.FirstName, secKey) + " " + AESEncryption.decrypt(modalGuest.LastName, secKey));
                                    selectedGuestPos = i;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    Log.e("", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (data != null && resultCode == 100) {
            // The amenities screen finished an update, so this screen hands "update" to its own
            // caller and closes as well.
            passIntent("update", 100);
        }else if (data != null) {
            if (requestCode == AppConstants.REQUEST_CODE_ADD_COMPANION) {
                ModalCompanions companions = (ModalCompanions) data.getSerializableExtra("modalCompanion");
                String key = data.getStringExtra("guestKey");
                if (companions != null) {
                    // The companion and its key are added to the parallel lists, and the adapter
                    // receives the updated list.
                    listCompanions.add(companions);
                    listCompanionKeys.add(key);
                    adapterCompanions.notifyListData(listCompanions);
                }
            }
        }
    }


    // =============================================================================>>> Back button
    @Override
    public void onBackPressed() {
        // The reverse slide animation is applied after the default back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    // =============================================================================>>> picker
    private void setBookingDates() {
        DatePickerBuilder datePickerBuilder;
        // Prefilled modes always open the range picker on the current dates and mark them as
        // selected. A plain insert without both dates opens at today with nothing selected. All
        // variants disable booked days and block dates and forbid days before today.
        if (typeOfDataBase.equalsIgnoreCase("update") || typeOfDataBase.equalsIgnoreCase("insertFromCalendar") || typeOfDataBase.equals("eventBooking")) {
            datePickerBuilder = new DatePickerBuilder(this, this, onSelectDates)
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
                    .arrivalDepartureDays(getArrivalDepartureDays())
                    .setBlockDates(getBlockDates())
                    .setDatesInCalendarView(Utils.changeDateFormatgetText(mArrivalDate.getText().toString()), Utils.changeDateFormatgetText(mDepartureDate.getText().toString()))
                    .minimumDate(getMinmumDate())
                    .setTypeOfCalendarOpen("newStayScreen")
                    .setAlreadySelecteDates(getAlreadySelectedDates());

        } else {

            if (Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("") || Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("")) {
                datePickerBuilder = new DatePickerBuilder(this, this, onSelectDates)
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
                        .arrivalDepartureDays(getArrivalDepartureDays())
                        .setBlockDates(getBlockDates())
                        .setTypeOfCalendarOpen("newStayScreen")
                        .date(getMinmumDate())
                        .minimumDate(getMinmumDate());
            } else {
                datePickerBuilder = new DatePickerBuilder(this, this, onSelectDates)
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
                        .setDatesInCalendarView(Utils.changeDateFormatgetText(mArrivalDate.getText().toString()), Utils.changeDateFormatgetText(mDepartureDate.getText().toString()))
                        .disabledDays(getDisabledDays())
                        .arrivalDepartureDays(getArrivalDepartureDays())
                        .minimumDate(getMinmumDate())
                        .setBlockDates(getBlockDates())
                        .date(getMinmumDate())
                        .setTypeOfCalendarOpen("newStayScreen")
                        .setAlreadySelecteDates(getAlreadySelectedDates());
            }

        }
        datePickerBuilder.build().show();

    }

    /**
     * Today, taken from Utils.getCurrentDate and parsed back into a Date, is the earliest day the
     * picker allows.
     */
    private Calendar getMinmumDate() {
        Calendar calendar = Calendar.getInstance();
        Date minDate = Utils.ChangeDateObject(Utils.getCurrentDate());
        calendar.setTime(minDate);
        return calendar;

    }

    /**
     * Lists every day from arrival to departure inclusive for the picker to show as selected.
     * Example: a difference of 3 days gives four days, the arrival and the three after it. Missing
     * dates give an empty list.
     */
    private List<Calendar> getAlreadySelectedDates() {
        List<Calendar> calendarList = new ArrayList<>();
        if (!Utils.changeDateFormatgetText(mArrivalDate.getText().toString()).equals("") && !Utils.changeDateFormatgetText(mDepartureDate.getText().toString()).equals("")) {
            Date validFromDate = Utils.ChangeDateObject(Utils.changeDateFormatgetText(mArrivalDate.getText().toString()));
            int daysDifference = Utils.differenceinDays(Utils.ChangeDateObject(Utils.changeDateFormatgetText(mDepartureDate.getText().toString())), validFromDate);
            if (daysDifference > 0) {
                for (int j = 0; j < daysDifference + 1; j++) {
                    Calendar calendarMain = Calendar.getInstance();
                    calendarMain.setTime(validFromDate);
                    validFromDate = Utils.ChangeDateObject(Utils.addDaysInDate(validFromDate, 1));
                    int date = calendarMain.get(Calendar.DAY_OF_MONTH);
                    int year = calendarMain.get(Calendar.YEAR);
                    int month = calendarMain.get(Calendar.MONTH);
                    Calendar calendar = DateUtils.getCalendar();
                    calendar.set(year, month, date);
                    calendarList.add(calendar);
                }

            }
        }
        return calendarList;
    }

    /**
     * Disables the nights of each booking, from the day after arrival up to the day before
     * departure, while arrival and departure days stay selectable. When a booking arrives on the
     * previous booking's departure day, that turnover day is disabled too. Example: bookings 10→15
     * and 15→18 disable 11 to 14 and 15 to 17.
     */
    private List<Calendar> getDisabledDays() {
        List<Calendar> calendarList = new ArrayList<>();
        if (booking_infoArrayList != null && booking_infoArrayList.size() > 0) {
            for (int i = 0; i < booking_infoArrayList.size(); i++) {
                Date startDate = null;
                // In prefilled modes a booking counts only when both its arrival and its departure
                // differ from the original range, so the stay being edited does not block its own
                // days.
                if ((typeOfDataBase.equalsIgnoreCase("update")) || (typeOfDataBase.equalsIgnoreCase("insertFromCalendar")) || typeOfDataBase.equals("eventBooking")) {
                    if (!booking_infoArrayList.get(i).Arrival_Date.equalsIgnoreCase(validFromDateUpdate) && !booking_infoArrayList.get(i).Departure_Date.equalsIgnoreCase(validToDateUpdate)) {

                        Date validFromDisable = Utils.ChangeDateObject(booking_infoArrayList.get(i).Arrival_Date);
                        Date validToDisable = Utils.ChangeDateObject(booking_infoArrayList.get(i).Departure_Date);
                        if (i > 0) {
                            Date previousDeparture = Utils.ChangeDateObject(booking_infoArrayList.get(i - 1).Departure_Date);
                            if (validFromDisable.equals(previousDeparture)) {
                                startDate = Utils.ChangeDateObject(booking_infoArrayList.get(i).Arrival_Date);
                            } else {
                                startDate = Utils.ChangeDateObject(Utils.addDaysInDate(validFromDisable, 1));
                            }

                        } else {
                            startDate = Utils.ChangeDateObject(Utils.addDaysInDate(validFromDisable, 1));
                        }
                        int daysDifference = Utils.differenceinDays(validToDisable, startDate);
                        if (daysDifference > 0) {
                            for (int j = 0; j < daysDifference; j++) {
                                Calendar calendarMain = Calendar.getInstance();
                                calendarMain.setTime(startDate);
                                startDate = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                                int date = calendarMain.get(Calendar.DAY_OF_MONTH);
                                int year = calendarMain.get(Calendar.YEAR);
                                int month = calendarMain.get(Calendar.MONTH);
                                Calendar calendar = DateUtils.getCalendar();
                                calendar.set(year, month, date);
                                calendarList.add(calendar);
                            }

                        }
                    }
                } else {
                    Date validFromDisable = Utils.ChangeDateObject(booking_infoArrayList.get(i).Arrival_Date);
                    Date validToDisable = Utils.ChangeDateObject(booking_infoArrayList.get(i).Departure_Date);
                    if (i > 0) {
                        Date previousDeparture = Utils.ChangeDateObject(booking_infoArrayList.get(i - 1).Departure_Date);
                        if (validFromDisable.equals(previousDeparture)) {
                            startDate = Utils.ChangeDateObject(booking_infoArrayList.get(i).Arrival_Date);
                        } else {
                            startDate = Utils.ChangeDateObject(Utils.addDaysInDate(validFromDisable, 1));
                        }
                    } else {
                        startDate = Utils.ChangeDateObject(Utils.addDaysInDate(validFromDisable, 1));
                    }

                    int daysDifference = Utils.differenceinDays(validToDisable, startDate);
                    if (daysDifference > 0) {
                        for (int j = 0; j < daysDifference; j++) {
                            Calendar calendarMain = Calendar.getInstance();
                            calendarMain.setTime(startDate);
                            startDate = Utils.ChangeDateObject(Utils.addDaysInDate(startDate, 1));
                            int date = calendarMain.get(Calendar.DAY_OF_MONTH);
                            int year = calendarMain.get(Calendar.YEAR);
                            int month = calendarMain.get(Calendar.MONTH);
                            Calendar calendar = DateUtils.getCalendar();
                            calendar.set(year, month, date);
                            calendarList.add(calendar);
                        }

                    }

                }
            }
        }
        return calendarList;
    }

    /**
     * Marks every booking's arrival and departure day for the picker, in booking order. The
     * booking being edited is included.
     */
    private List<Calendar> getArrivalDepartureDays() {
        List<Calendar> calendarList = new ArrayList<>();
        if (booking_infoArrayList != null && booking_infoArrayList.size() > 0) {
            for (int i = 0; i < booking_infoArrayList.size(); i++) {
                Date validFromDisable = Utils.ChangeDateObject(booking_infoArrayList.get(i).Arrival_Date);
                Date validToDisable = Utils.ChangeDateObject(booking_infoArrayList.get(i).Departure_Date);
                // for arrival date
                Calendar calendarMain = Calendar.getInstance();
                calendarMain.setTime(validFromDisable);
                int date = calendarMain.get(Calendar.DAY_OF_MONTH);
                int year = calendarMain.get(Calendar.YEAR);
                int month = calendarMain.get(Calendar.MONTH);
                Calendar calendar = DateUtils.getCalendar();
                calendar.set(year, month, date);
                calendarList.add(calendar);

                // for depature date
                Calendar calendarMainDeaprture = Calendar.getInstance();
                calendarMainDeaprture.setTime(validToDisable);
                int dateDeaprture = calendarMainDeaprture.get(Calendar.DAY_OF_MONTH);
                int yearDeaprture = calendarMainDeaprture.get(Calendar.YEAR);
                int monthDeaprture = calendarMainDeaprture.get(Calendar.MONTH);
                Calendar calendarDepature = DateUtils.getCalendar();
                calendarDepature.set(yearDeaprture, monthDeaprture, dateDeaprture);
                calendarList.add(calendarDepature);
            }
        }
        return calendarList;
    }

    /**
     * Turns the upcoming block-date keys into calendar days and sorts them, because the map they
     * come from has no order.
     */
    private List<Calendar> getBlockDates() {
        List<Calendar> calendarList = new ArrayList<>();
        if (hashMapBlockDates != null && hashMapBlockDates.size() > 0) {
            for (String keyBlockDate : hashMapBlockDates.keySet()) {

                Date blockDate = Utils.ChangeDateObject(keyBlockDate);

                Calendar calendarMain = Calendar.getInstance();
                calendarMain.setTime(blockDate);
                int date = calendarMain.get(Calendar.DAY_OF_MONTH);
                int year = calendarMain.get(Calendar.YEAR);
                int month = calendarMain.get(Calendar.MONTH);
                Calendar calendar = DateUtils.getCalendar();
                calendar.set(year, month, date);
                calendarList.add(calendar);

            }
        }

        if (calendarList.size() > 0) {
            Collections.sort(calendarList, new Comparator<Calendar>() {
                @Override
                public int compare(Calendar o1, Calendar o2) {
                    return o1.compareTo(o2);

                }
            });
        }
        return calendarList;
    }

    /**
     * Required by the listener interfaces. Range selections arrive through onSelectDates instead.
     */
    @Override
    public void onSelect(List<Calendar> calendars) {

    }

    @Override
    public void onChange(boolean onSelectAbility) {

    }

    @Override
    public void onDayClick(EventDay eventDay) {

    }

    /**
     * The picker names each event with a string. A new arrival clears the departure, "cancel"
     * restores the earlier dates in prefilled modes and clears them otherwise, and "ok" runs the
     * gap checks. A null calendar sets an empty date.
     */
    OnSelectDates onSelectDates = new OnSelectDates() {
        @Override
        public void OnSelectDate(Calendar calendar, String identifiedby) {
            String selectedDate = "";
            if (calendar != null) {
                selectedDate = Utils.getDateFromMillis(calendar.getTimeInMillis());
            }
            if (identifiedby.equalsIgnoreCase("validFrom")) {
                mArrivalDate.setText(Utils.changeDateFormatAppSettings(selectedDate));
                mDepartureDate.setText(Utils.changeDateFormatAppSettings(""));
            } else if (identifiedby.equalsIgnoreCase("clearAndSelectOne")) {
                mArrivalDate.setText(Utils.changeDateFormatAppSettings(selectedDate));
                mDepartureDate.setText(Utils.changeDateFormatAppSettings(""));
            } else if (identifiedby.equalsIgnoreCase("validTo")) {
                mDepartureDate.setText(Utils.changeDateFormatAppSettings(selectedDate));
            } else if (identifiedby.equalsIgnoreCase("cancel")) {
                if (typeOfDataBase.equalsIgnoreCase("update") || typeOfDataBase.equalsIgnoreCase("insertFromCalendar") || typeOfDataBase.equals("eventBooking")) {
                    mArrivalDate.setText(Utils.changeDateFormatAppSettings(validFromDate));
                    mDepartureDate.setText(Utils.changeDateFormatAppSettings(validToDate));
                } else {
                    mArrivalDate.setText(Utils.changeDateFormatAppSettings(""));
                    mDepartureDate.setText(Utils.changeDateFormatAppSettings(""));
                }
            } else if (identifiedby.equalsIgnoreCase("ok")) {
                // Confirming the range only runs the checks; the stay moves on only when Done is
                // tapped.
                checkDatesNotInGap();
            } else if (identifiedby.equalsIgnoreCase("validFromClick")) {
                mArrivalDate.setText(Utils.changeDateFormatAppSettings(selectedDate));
            } else if (identifiedby.equalsIgnoreCase("clearAll")) {
                mArrivalDate.setText(Utils.changeDateFormatAppSettings(""));
                mDepartureDate.setText(Utils.changeDateFormatAppSettings(""));
            }
        }
    };


    /**
     * Keeps IsBusinessTravel in step with the switch, including the setChecked calls made by
     * setDataInViews.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerForSwitchButton = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                IsBusinessTravel = "true";
            } else {
                IsBusinessTravel = "false";
            }
        }
    };

}

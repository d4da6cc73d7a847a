package com.galvetec.activities.calender;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.newStayHome.ActivityStaySummary;
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder;
import com.galvetec.activities.home.newStayHome.NewStayHome;
import com.galvetec.adapters.calendarSelection.AdapterCalendarView;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.interfaces.datePicker.Datepicker;
import com.galvetec.models.ModalBlockDates;
import com.galvetec.models.ModalCalendarDates;
import com.galvetec.models.ModalCalendarView;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.calendarSelection.RoomDetailsCalendarSelection;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.newStay.newStayUpdation.ModalBookingInfoTable;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.models.seasonRate.roomSeasons.Seasons;
import com.galvetec.services.retrofit.ApiService;
import com.galvetec.services.retrofit.ApiUtils;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.DialogUtils;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.IcsSingelton;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.customCalendar.builders.DatePickerBuilder;
import com.galvetec.utils.customCalendar.listeners.OnSelectDateListener;
import com.galvetec.utils.customCalendar.listeners.OnSelectDates;
import com.galvetec.utils.customCalendar.utils.DateUtils;
import com.galvetec.utils.dialog.datePickerDialog.DateCalendarPicker;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Datepicker and OnSelectDateListener, but their callbacks here do nothing; date ranges
 * for blocking arrive through the onSelectDates field passed to DatePickerBuilder. Rows are
 * addressed everywhere by their index in arrayListCalendar, counting from January 1 of the year in
 * mtv_year.
 */
public class ActivityCalendarPerRoom extends BaseActivity implements Datepicker, OnSelectDateListener {

    /**
     * Set to this activity only on the connected path of onCreate; the icsSingelton.putdata calls
     * in the request callbacks pass it.
     */
    Context context;
    private ImageView mright_arrow_calendar, mleft_arrow_calendar;
    RecyclerView mrecycleview_calendar;
    /**
     * The one list object the adapter holds: onPostExecute clears and refills it rather than
     * replacing it, and row indices coming back from the adapter index into it. A built year has
     * 365 or 366 rows, January 1 at index 0.
     */
    ArrayList<ModalCalendarView> arrayListCalendar = new ArrayList<>();
    AdapterCalendarView adapterCalendarView;
    private TextViewFont mtv_name_parent, mtv_address_parent, mtv_country_parent, mtv_name_child, mtv_person_count_child, mtv_year;
    private ImageView default_img, default_img_obj;
    private LinearLayout mlayout_back_press, helpLay;
    CircleImageView img_object, img_room;
    /**
     * posToScroll is the index of the row before today in the last built year; it is set only when
     * the built year contains today and is reset to 0 by the year arrows before a new year is
     * built.
     */
    int currentyear = 0, posToScroll = 0;
    /**
     * Today's date from Utils.getCurrentDate, read once in onCreate; setCalendarAccordingYear
     * compares each day with it to mark past days, while the other today checks call
     * Utils.getCurrentDate again.
     */
    String current_date = "";
    ObjectDetails objectDetails;
    RoomDetailsCalendarSelection roomDetailsCalendarSelection;
    private ApiService mApiService;
    private ApiUtils apiUtils;
    private FirebaseDatabase mFirebaseDatabase, mFirebaseDatabaseRoomDetails;
    private DatabaseReference databaseReference, databaseReferenceValueEvent, mDatabaseReferenceRoomDetails;
    private DateCalendarPicker dateCalendarPicker;
    DialogUtils dialogUtils;
    ProgressDialog progressDialog;
    LinearLayoutManager layoutManager;
    /**
     * roomkey is the room id from the intent's selection; roomKey starts empty and is set to the
     * room node's key by the room listener, so the request filenames and BlockDates paths built
     * from roomKey are empty until that listener's first data arrives.
     */
    String mUid = "", roomKey = "", objectKey = "", roomkey = "";
    /**
     * Time suffixes appended to ICS date strings for event starts and ends. They default to
     * T000000 and T235959 and are replaced in getRoomDetailsInfo when the room node has
     * EarlierCheckIn or EarlierCheckOut, before the booking and block entries are built.
     */
    String roomArrivalTime = "T000000", roomDepartureTime = "T235959";
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * The room's bookings from the intent. setWidgets replaces its contents with the non-cancelled
     * bookings in arrival order; the year build and getDisabledDays rely on that order, and
     * fetchBookingDetails removes or updates entries in place.
     */
    ArrayList<RoombookingInfo> roombookingInfoArrayList;

    /**
     * Scratch list filled by sortRoomBookingInfoList; its entries are copied back into
     * roombookingInfoArrayList.
     */
    ArrayList<RoombookingInfo> roombookingInfoArrayListSorted = new ArrayList<>();

    /**
     * One entry per block node, sorted by BlockDate, built by sortByValues. Each entry's
     * RoomEventId field holds the block node's database key, not the event id, so a lookup by
     * BlockDate here gives the key that unblock and description updates address.
     */
    ArrayList<ModalBlockDates.BlockData> arrayListblockData;
    /**
     * Null when the room has no BlockDates. The room listener first stores the raw node map here,
     * keyed by push key, then replaces it with sortByValues' map from BlockDate string to
     * RoomEventId; the year build and getBlockDates parse its keys as dates, so they depend on
     * that replacement.
     */
    HashMap<String, Object> hashMapBlockDates = null;
    /**
     * handlerCalendar and runnableCalendar debounce the year arrows: each click cancels the
     * pending runnable and posts a new one 500 ms later, so a quick run of clicks builds only the
     * last year shown.
     */
    Handler handlerCalendar;
    Runnable runnableCalendar;
    TextViewFont tv_year_text;
    /**
     * False means the next finished year build scrolls near today once and then sets it to true.
     * It starts false so the first build scrolls, the arrows set it false again, and
     * blockUnBlockTheParticularDay sets it true.
     */
    boolean IsBlockClick = false;
    /**
     * First 16 characters of the signed-in user's id, the key AESEncryption.decrypt uses for guest
     * first and last names. An id shorter than 16 characters makes substring throw in onCreate.
     */
    String secKey = "";
    /**
     * Set by fetchBookingDetails and cleared once the stay summary opens, so the booking listener
     * opens the summary for the first data it gets and later changes to that booking only update
     * the local list.
     */
    boolean IsOpenSatySummary = false;
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    /**
     * additem_list is the room's full event list, as JSON objects with Arrival_Date,
     * Departure_Date, Room_EventID, Status, Summary, Room Info and DESCRIPTION, sent with each
     * block and unblock request. additem_listBooking holds only the booking entries, so the
     * BlockDates listener can rebuild additem_list from them plus the current blocks.
     */
    JSONArray additem_list = new JSONArray(), additem_listBooking = new JSONArray(), additem_listdata = new JSONArray();
    IcsSingelton icsSingelton = IcsSingelton.getInstance();
    /**
     * Row index of the day last picked for a single-day block, unblock or description edit; the
     * database write steps later set that row's description, so it must still point at the same
     * row when the response arrives.
     */
    int posBlockUnblock = 0;
    /**
     * True while a block or unblock round trip runs. The room listener then only hides the
     * progress dialog and refreshes the adapter, keeping the row flags the block code set, and
     * resets it; a failed block request resets it as well, so the next room change rebuilds the
     * year.
     */
    boolean IsClickBlockUnblock = false;
    /**
     * Year from mtv_year at the time startActivityNewStay runs, used for the new stay's start
     * date.
     */
    String selectCalendarYear = "";
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus;
    String blockDescription = "";
    /**
     * Kept so onDestroy can detach the live BlockDates listener that getRoomDetails adds.
     */
    ValueEventListener valueEventListenerBlockDates;
    /**
     * One live listener per booking key opened through fetchBookingDetails; opening the same
     * booking again replaces its old listener, and onDestroy detaches every one.
     */
    HashMap<String, ValueEventListener> bookingListeners = new HashMap<>();


    /**
     * Live listener on the room node, attached by fetchRoomDetails. Each change reloads
     * roomDetails, the seasons and the block dates, sorts them, and then either refreshes the
     * adapter for a block round trip or rebuilds the shown year.
     */
    ValueEventListener valueEventListenerDetails = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A deleted or empty room node changes nothing here, so the year last built stays on
            // screen.
            if (dataSnapshot.getValue() != null) {
                // The snapshot key is the room id this listener was attached under; it becomes the
                // roomKey later used for request filenames and BlockDates paths.
                roomKey = dataSnapshot.getKey();
                roomDetails = dataSnapshot.getValue(RoomDetails.class);
                // Cleared first because this runs on every change to the room node; without it
                // each event would append the seasons again.
                seasonsArrayList.clear();
                if (dataSnapshot.hasChild("Seasons")) {
                    for (DataSnapshot data : dataSnapshot.child("Seasons").getChildren()) {
                        Seasons seasons = data.getValue(Seasons.class);
                        seasonsArrayList.add(seasons);
                    }
                }

                // Reset so that a room whose BlockDates child was removed ends with null here
                // instead of the previous map.
                if (hashMapBlockDates != null) {
                    hashMapBlockDates = null;
                }
                if (dataSnapshot.hasChild("BlockDates")) {
                    DataSnapshot dataSnapshot1 = dataSnapshot.child("BlockDates");
                    if (dataSnapshot1.getValue() != null) {
                        // Raw form: push key to a map holding BlockDate, RoomEventId and,
                        // optionally, BlockDescription.
                        hashMapBlockDates = (HashMap<String, Object>) dataSnapshot1.getValue();
                    }
                }

                if (hashMapBlockDates != null && hashMapBlockDates.size() > 0) {
                    Log.e("called", "Called");
                }

                if (hashMapBlockDates != null && hashMapBlockDates.size() > 0) {
                    // Replaces the raw map with BlockDate to RoomEventId and refills
                    // arrayListblockData; it must run before any year build because that build
                    // parses these keys as dates.
                    hashMapBlockDates = sortByValues();
                }

                if (seasonsArrayList.size() > 0) {
                    // Seasons sorted by ValidFrom, so where seasons overlap the year build prices
                    // a day from the one starting earliest.
                    sortSeasonArraylist();
                }
                // During a block or unblock the changed rows were already updated locally, so only
                // the adapter is refreshed and the flag is reset for the next change.
                if (IsClickBlockUnblock) {
                    Utils.hideProgressDialog();
                    IsClickBlockUnblock = false;
                    adapterCalendarView.notifyDataSetChanged();
                } else {
                    // Otherwise the year shown in mtv_year is rebuilt.
                    new CalendarAcordingYesr().execute(Integer.parseInt(mtv_year.getText().toString()));
                }
            }
        }

        // A cancelled read is ignored and the year stays as last built.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };
    RoomDetails roomDetails;
    ArrayList<Seasons> seasonsArrayList = new ArrayList<>();
    String sample = "";
    ArrayList<ModalCompanions> listCompanions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_per_room);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.calenderPerRoom.name(),this);
        saveHelpFileStatus=new SaveHelpFileStatus(this);
        dialogUtils = new DialogUtils(this);

        // Without a connection only a dialog is shown: no views are looked up, no listeners are
        // attached and the list stays empty, so the other methods assume this branch ran.
        if (ConnectivityReceiver.isConnected()) {

            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            context = this;
            // Needs a signed-in user: the id is cut to its first 16 characters at once.
            secKey = FireBaseInstance.getFirebaseUserId();
            secKey = secKey.substring(0, 16);
            // Builds the API service whose block and unblock calls are enqueued in
            // gettingBlockIdFromApi and unBlockDateApi.
            apiUtils = new ApiUtils("https://prod-calendar.example/");
            mApiService = apiUtils.getAPIService();
            // Must run before setWidgets, because fetchRoomDetails extends
            // databaseReferenceValueEvent, which getUserUid creates.
            getUserUid();
            currentyear = Calendar.getInstance().get(Calendar.YEAR);
            current_date = Utils.getCurrentDate();
            // Each extra is optional here, but roomDetailsCalendarSelection is dereferenced just
            // below, so an intent without it fails with a NullPointerException; objectDetails is
            // likewise needed later by startActivityNewStay.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("objectKey")) {
                    objectKey = getIntent().getStringExtra("objectKey");
                }
                if (getIntent().getExtras().containsKey("objectDetails")) {
                    objectDetails = (ObjectDetails) getIntent().getSerializableExtra("objectDetails");
                }
                if (getIntent().getExtras().containsKey("roomDetailsCalendarSelection")) {
                    roomDetailsCalendarSelection = (RoomDetailsCalendarSelection) getIntent().getSerializableExtra("roomDetailsCalendarSelection");
                }
            }
            roomkey = roomDetailsCalendarSelection.getRooms().RoomId;
            // Asynchronous: until this read returns and its follow-up reads finish, additem_list
            // holds no booking or block entries.
            getRoomDetailsInfo(roomkey);

            // setWidgets also attaches the live room listener, whose first event builds the year.
            setWidgets();
            // Created after setWidgets; only the arrow clicks use it, so it just has to exist
            // before the first click.
            handlerCalendar = new Handler();
            // On the first visit the help screen opens once: the calenderperroom flag is saved and
            // set to "1" in the shared Singleton before the help button is clicked from code, so
            // later visits skip this.
            if (!singleton.getModalHelpFiles().calenderperroom.equals("1")){
                saveHelpFileStatus.updateSaveStatus(HelpFiles.calenderperroom.name());
                singleton.getModalHelpFiles().calenderperroom="1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                helpLay.performClick();
            }


        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }


    /**
     * One-time read of the room node for its check-in and check-out times. Only when the node
     * exists does it start getRoomInfo and getRoomDetails, so with a missing node additem_list
     * never gets booking or block entries.
     */
    private void getRoomDetailsInfo(String roomkey) {
        mFirebaseDatabaseRoomDetails = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReferenceRoomDetails = mFirebaseDatabaseRoomDetails.getReference(userPath).child("RoomDetails").child(roomkey);
        mDatabaseReferenceRoomDetails.addListenerForSingleValueEvent(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Read as a raw map so the two optional time keys can be tested with
                    // containsKey.
                    HashMap<String, Object> roomDetailsMap = (HashMap<String, Object>) dataSnapshot.getValue();

                    if (roomDetailsMap.containsKey("EarlierCheckIn")) {
                        String arrivaltime = roomDetailsMap.get("EarlierCheckIn").toString();
                        // Utils.getRoomTimeFormet gives the suffix stored in roomArrivalTime;
                        // without EarlierCheckIn the default T000000 stays.
                        roomArrivalTime = Utils.getRoomTimeFormet(arrivaltime, "arrival");

                    }
                    if (roomDetailsMap.containsKey("EarlierCheckOut")) {
                        String Departure = roomDetailsMap.get("EarlierCheckOut").toString();
                        roomDepartureTime = Utils.getRoomTimeFormet(Departure, "arrival");

                    }

                    // Started only now so both build their ICS start and end strings with the
                    // room's times.
                    getRoomInfo(roomkey);
                    getRoomDetails(roomkey);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Keeps only bookings whose status is not Cancel, ignoring case, and orders them by arrival
     * date: the arrival dates are sorted, then for each date the first booking with that arrival
     * is taken. For arrivals 12-03 and 05-03 the result holds the 05-03 booking first. A null
     * status throws.
     */
    private void sortRoomBookingInfoList(ArrayList<RoombookingInfo> roombookingInfoArrayList) {
        // Cleared because the result list is a field reused across calls.
        if (roombookingInfoArrayListSorted != null) {
            roombookingInfoArrayListSorted.clear();
        }
        ArrayList<RoombookingInfo> temproombookingInfoArrayList = new ArrayList<>();
        for (int i = 0; i < roombookingInfoArrayList.size(); i++) {
            if (!roombookingInfoArrayList.get(i).getStatus().equalsIgnoreCase("Cancel")) {
                temproombookingInfoArrayList.add(roombookingInfoArrayList.get(i));
            }
        }
        ArrayList<Date> listDates = new ArrayList<>();
        for (int i = 0; i < temproombookingInfoArrayList.size(); i++) {
            listDates.add(Utils.ChangeDateObject(temproombookingInfoArrayList.get(i).getArrivalDate()));
        }
        // Dates compare by time, so the order is chronological whatever the string format.
        Collections.sort(listDates);
        for (int i = 0; i < listDates.size(); i++) {
            for (int j = 0; j < temproombookingInfoArrayList.size(); j++) {
                if (listDates.get(i).equals(Utils.ChangeDateObject(temproombookingInfoArrayList.get(j).getArrivalDate()))) {
                    roombookingInfoArrayListSorted.add(temproombookingInfoArrayList.get(j));
                    break;
                }
            }
        }
        Log.e("", "");

    }

    /**
     * Reads the current user's id into mUid and builds two references from
     * FireBaseInstance.getReferenceDatabase. If no user is signed in, mUid stays empty and the
     * references are still built from it.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
            }
            // databaseReference is kept for writes and booking reads, while
            // databaseReferenceValueEvent is later moved to the room node by fetchRoomDetails; the
            // two fields are not interchangeable after that.
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            databaseReferenceValueEvent = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    /**
     * Looks up the views, fills the header, wires the buttons and creates the adapter before the
     * booking list is sorted and the room listener attached; the listener's first event builds
     * into the adapter's list, so the adapter must exist first.
     */
    private void setWidgets() {
        setToolbar();
        mtv_name_parent = findViewById(R.id.tv_name_parent);
        mtv_address_parent = findViewById(R.id.tv_address_parent);
        mtv_country_parent = findViewById(R.id.tv_country_parent);
        mtv_name_child = findViewById(R.id.tv_name_child);
        mtv_person_count_child = findViewById(R.id.tv_person_count_child);
        mtv_year = findViewById(R.id.tv_year);
        default_img = findViewById(R.id.default_img);
        default_img_obj = findViewById(R.id.default_img_obj);
        img_object = findViewById(R.id.img_object);
        img_room = findViewById(R.id.img_room);
        helpLay = findViewById(R.id.helpLay);
        tv_year_text = findViewById(R.id.tv_year_text);
        tv_year_text.setText(getString(R.string.aID978) + " ");
        mrecycleview_calendar = findViewById(R.id.recycleview_calendar);
        mright_arrow_calendar = findViewById(R.id.right_arrow_calendar);
        mleft_arrow_calendar = findViewById(R.id.left_arrow_calendar);


        setValuesInViews();
        setListeners();
        setAdapterCalendar();
        if (roomDetailsCalendarSelection != null) {
            // Sorting happens here, before fetchRoomDetails attaches the room listener, so the
            // first year build already sees the ordered list.
            roombookingInfoArrayList = roomDetailsCalendarSelection.getRoombookingInfoArrayList();
            if (roombookingInfoArrayList != null && roombookingInfoArrayList.size() > 0) {
                sortRoomBookingInfoList(roombookingInfoArrayList);
            }
            // The intent's list is rewritten in place with the sorted, non-cancelled bookings; if
            // every booking was cancelled the list ends up empty, so cancelled bookings never
            // reach the year build or the picker.
            if (roombookingInfoArrayListSorted != null && roombookingInfoArrayListSorted.size() > 0) {
                roombookingInfoArrayList.clear();
                roombookingInfoArrayList.addAll(roombookingInfoArrayListSorted);
            } else if (roombookingInfoArrayListSorted != null && roombookingInfoArrayListSorted.size() == 0) {
                if (roombookingInfoArrayList != null) {
                    roombookingInfoArrayList.clear();
                }
            }
        }


        try {
            // An exception here is only logged; then no room listener is attached and no year is
            // built.
            fetchRoomDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter receives arrayListCalendar itself, so each rebuild must change that list's
     * contents, as onPostExecute does, rather than assign a new list.
     */
    @SuppressLint("WrongConstant")
    private void setAdapterCalendar() {
        // setHasFixedSize tells the RecyclerView that item changes do not change its own size, so
        // it skips re-measuring itself on updates.
        mrecycleview_calendar.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mrecycleview_calendar.setLayoutManager(layoutManager);
        mrecycleview_calendar.setItemAnimator(new DefaultItemAnimator());
        adapterCalendarView = new AdapterCalendarView(this, arrayListCalendar);
        mrecycleview_calendar.setAdapter(adapterCalendarView);

    }


    /**
     * Wires the help button and the two year arrows.
     */
    private void setListeners() {
        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen with screenType calendarPerRoom; onCreate also triggers
                // this click on the first visit.
                Intent intentHelp = new Intent(ActivityCalendarPerRoom.this, Help.class);
                intentHelp.putExtra("screenType", "calendarPerRoom");
                startActivity(intentHelp);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        mright_arrow_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting IsBlockClick and posToScroll makes the new year's build scroll once,
                // near today if that year contains today; otherwise posToScroll stays 0.
                IsBlockClick = false;
                posToScroll = 0;
                try {
                    // The new year shows at once while the build waits; a label that is not a
                    // number makes parseInt throw, and the catch below ignores the click.
                    final int year = Integer.parseInt(mtv_year.getText().toString()) + 1;
                    mtv_year.setText("" + year);
                    // Cancels a build still waiting from an earlier click, so only the last of
                    // several quick clicks builds.
                    handlerCalendar.removeCallbacks(runnableCalendar);
                    runnableCalendar = new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog shown here is hidden by onPostExecute.
                            Utils.showProgressDialog(ActivityCalendarPerRoom.this);
                            new CalendarAcordingYesr().execute(year);
                        }
                    };

                    handlerCalendar.postDelayed(runnableCalendar, 500);



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same as the right arrow, one year back.
        mleft_arrow_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsBlockClick = false;
                posToScroll = 0;
                try {
                    final int year = Integer.parseInt(mtv_year.getText().toString()) - 1;
                    mtv_year.setText("" + year);
                    handlerCalendar.removeCallbacks(runnableCalendar);
                    runnableCalendar = new Runnable() {
                        @Override
                        public void run() {
                            Utils.showProgressDialog(ActivityCalendarPerRoom.this);
                            new CalendarAcordingYesr().execute(year);
                        }
                    };


                    handlerCalendar.postDelayed(runnableCalendar, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Builds one row per day of the given year, January to December, and returns a new list
     * without touching arrayListCalendar. Each row gets its month, day name, date and weekend
     * flag, a price from the first season covering the day, a booking status, and block flags;
     * today's row also sets posToScroll. It runs on the AsyncTask's background thread and reads
     * seasonsArrayList, roombookingInfoArrayList, hashMapBlockDates and arrayListblockData.
     */
    private ArrayList<ModalCalendarView> setCalendarAccordingYear(int year) {
        ArrayList<ModalCalendarView> arrayListCalendartemp = new ArrayList<>();
        for (int m = 0; m < 12; m++) {
            String month = Utils.getMonth(m);

            // getActualMaximum gives the real length of the month, so February 2024 gives 29 rows
            // and February 2025 gives 28.
            GregorianCalendar cal = new GregorianCalendar(year, m, 1);
            int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);


            // The i == 0 step bumps i to 1 before the first row, so the rows run from day 1 to
            // daysInMonth.
            for (int i = 0; i <= daysInMonth; i++) {
                if (i == 0) {
                    if (i == daysInMonth) {
                        break;
                    }
                    i++;
                }
                // Unpadded day-month-year, such as 5-3-2024 for 5 March 2024.
                String dayyofMonth = i + "-" + (m + 1) + "-" + year;
                Date dayDate = Utils.parseDateString(dayyofMonth);
                Date today = Utils.parseDateString(current_date);

                // posToScroll takes the list size before today's row is added, which is the index
                // of the previous day: for 10 January the size is 9, so posToScroll is 8.
                if (dayDate.equals(today)) {
                    posToScroll = arrayListCalendartemp.size() - 1;
                }
                ModalCalendarView modelCalendarView = new ModalCalendarView();
                // Every day before today starts as booked, the same flag occupied days get; the
                // booking branches below may set it again.
                if (dayDate.before(today)) {
                    modelCalendarView.setBooked(true);
                }
                // Seasons are sorted by ValidFrom, so the first season whose range holds the day,
                // both ends included, sets the price and stops the loop. A season that does not
                // hold the day sets 0 until a later one matches, so a day outside all seasons ends
                // at 0, while a room with no seasons leaves the price unset. With one season 01-06
                // to 31-08 at 80, 15-07 is priced 80 and 15-09 is priced 0.
                if (seasonsArrayList.size() > 0) {
                    for (int j = 0; j < seasonsArrayList.size(); j++) {
                        Date fromCurrentix = Utils.ChangeDateObject(seasonsArrayList.get(j).ValidFrom);
                        Date toCurrentix = Utils.ChangeDateObject(seasonsArrayList.get(j).ValidTo);
                        Date dateCurrentixString = Utils.ChangeDateObject(dayyofMonth);

                        if (fromCurrentix.equals(dateCurrentixString)) {
                            modelCalendarView.setPrice(seasonsArrayList.get(j).roomprice);
                            break;
                        } else if (toCurrentix.equals(dateCurrentixString)) {
                            modelCalendarView.setPrice(seasonsArrayList.get(j).roomprice);
                            break;
                        } else {
                            if (dateCurrentixString.after(fromCurrentix) && dateCurrentixString.before(toCurrentix)) {
                                modelCalendarView.setPrice(seasonsArrayList.get(j).roomprice);
                                break;
                            } else {
                                modelCalendarView.setPrice("0");
                            }

                        }
                    }
                }

                if (Utils.ChangeDateObject(dayyofMonth).equals(Utils.ChangeDateObject(Utils.getCurrentDate()))) {
                    modelCalendarView.setCurrentDate(true);
                }
                // The bookings are in arrival order. The first booking whose arrival, departure or
                // stay covers the day decides the status and stops the loop; a day outside every
                // booking ends with an empty status and booked set by past or future.
                if (roombookingInfoArrayList != null && roombookingInfoArrayList.size() > 0) {


                    for (int k = 0; k < roombookingInfoArrayList.size(); k++) {
                        Date dateArrivalbooking = Utils.ChangeDateObject(roombookingInfoArrayList.get(k).getArrivalDate());
                        Date dateDeparturebooking = Utils.ChangeDateObject(roombookingInfoArrayList.get(k).getDepartureDate());
                        Date dateCurrentix = Utils.ChangeDateObject(dayyofMonth);

                        // Arrival day: status A, the guest's decrypted name, booked, and that
                        // booking's key.
                        if (dateCurrentix.equals(dateArrivalbooking)) {
                            modelCalendarView.setStatus("A");
                            modelCalendarView.setGuestName(roombookingInfoArrayList.get(k).getGuest().Salutation + " " + AESEncryption.decrypt(roombookingInfoArrayList.get(k).getGuest().FirstName,secKey) + " " + AESEncryption.decrypt(roombookingInfoArrayList.get(k).getGuest().LastName,secKey));
                            modelCalendarView.setBooked(true);
                            modelCalendarView.setBookingKey(roombookingInfoArrayList.get(k).getBookingKey());
                            break;

                        } else if (dateCurrentix.equals(dateDeparturebooking)) {

                            // Departure day of booking k: if the next booking in arrival order
                            // arrives the same day, the row is a changeover, status D,A, showing
                            // the next guest and key. Bookings 10-05 to 13-05 and 13-05 to 15-05
                            // give A on 10-05, X on 11-05 and 12-05, D,A on 13-05, X on 14-05 and
                            // D on 15-05.
                            if (roombookingInfoArrayList.size() > (k + 1)) {
                                Date dateArrivalbookingNext = Utils.ChangeDateObject(roombookingInfoArrayList.get(k + 1).getArrivalDate());

                                if (dateArrivalbookingNext.equals(dateCurrentix)) {
                                    modelCalendarView.setStatus("D,A");
                                    modelCalendarView.setGuestName(roombookingInfoArrayList.get(k + 1).getGuest().Salutation + " " + AESEncryption.decrypt(roombookingInfoArrayList.get(k + 1).getGuest().FirstName,secKey) + " " + AESEncryption.decrypt(roombookingInfoArrayList.get(k + 1).getGuest().LastName,secKey));
                                    modelCalendarView.setBooked(true);
                                    modelCalendarView.setBookingKey(roombookingInfoArrayList.get(k + 1).getBookingKey());
                                    break;
                                } else {


                                    // A departure without a following arrival is free for a new
                                    // arrival when it is today or later and stays booked if it is
                                    // in the past; the row keeps the departing booking's key but
                                    // no guest name.
                                    if (dateCurrentix.after(Utils.ChangeDateObject(Utils.getCurrentDate())) || dateCurrentix.equals(Utils.ChangeDateObject(Utils.getCurrentDate()))) {
                                        modelCalendarView.setBooked(false);
                                    } else {
                                        modelCalendarView.setBooked(true);

                                    }

                                    modelCalendarView.setStatus("D");
                                    modelCalendarView.setGuestName("");
                                    modelCalendarView.setBookingKey(roombookingInfoArrayList.get(k).getBookingKey());
                                    break;

                                }
                            } else {

                                // Same handling when booking k is the last in the list, so there
                                // is no next arrival to check.
                                if (dateCurrentix.after(Utils.ChangeDateObject(Utils.getCurrentDate())) || dateCurrentix.equals(Utils.ChangeDateObject(Utils.getCurrentDate()))) {
                                    modelCalendarView.setBooked(false);
                                } else {
                                    modelCalendarView.setBooked(true);

                                }

                                modelCalendarView.setStatus("D");
                                modelCalendarView.setGuestName("");
                                modelCalendarView.setBookingKey(roombookingInfoArrayList.get(k).getBookingKey());
                                break;
                            }
                        } else if (dateCurrentix.after(dateArrivalbooking) && dateCurrentix.before(dateDeparturebooking)) {
                            // Nights strictly between arrival and departure: status X, booked, no
                            // name.
                            modelCalendarView.setStatus("X");
                            modelCalendarView.setGuestName("");
                            modelCalendarView.setBooked(true);
                            modelCalendarView.setBookingKey(roombookingInfoArrayList.get(k).getBookingKey());
                            break;
                        } else {

                            // The day is outside booking k. These values are provisional: a later
                            // booking that covers the day overwrites them and breaks, while a day
                            // outside all bookings keeps the values from the last booking checked.
                            if (dateCurrentix.after(Utils.ChangeDateObject(Utils.getCurrentDate())) || dateCurrentix.equals(Utils.ChangeDateObject(Utils.getCurrentDate()))) {
                                modelCalendarView.setBooked(false);
                                if (dateCurrentix.equals(Utils.ChangeDateObject(Utils.getCurrentDate()))) {
                                    modelCalendarView.setCurrentDate(true);
                                } else {
                                    modelCalendarView.setCurrentDate(false);
                                }
                            } else {
                                modelCalendarView.setBooked(true);

                            }

                            modelCalendarView.setGuestName("");
                            modelCalendarView.setStatus("");
                        }

                    }
                }

                /*******************Check Date Block================================**/
                if (hashMapBlockDates != null && hashMapBlockDates.size() > 0) {

                    // Block flags are applied after the booking status, so a blocked day keeps its
                    // status and gains blockUnblock. The keys here are BlockDate strings, parsed
                    // like the other dates.
                    for (String key : hashMapBlockDates.keySet()) {
                        Date blockDay = Utils.ChangeDateObject(key);
                        Date calendarDay = Utils.ChangeDateObject(dayyofMonth);
                        Date currentDay = Utils.ChangeDateObject(Utils.getCurrentDate());
                        if (blockDay.equals(calendarDay)) {

                            // A block on a past day is shown as a previous block and not booked,
                            // overriding the past-day booked flag set above.
                            if (blockDay.before(currentDay)) {
                                modelCalendarView.setBooked(false);
                                modelCalendarView.setBlockPreviously(true);
                            }
                            modelCalendarView.setBlockUnblock(true);

                            // The description comes from arrayListblockData by exact string match
                            // with the key, which works because both come from the same BlockDate
                            // values.
                            if (arrayListblockData != null && arrayListblockData.size() > 0) {
                                for (ModalBlockDates.BlockData blockData : arrayListblockData) {
                                    if (blockData.getBlockDate().equals(key)) {
                                        modelCalendarView.setBlockDescription(blockData.getBlockDescription());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Weekend detection uses the English day abbreviation, so it is the same in every
                // app language, while the displayed day name comes from Utils.getDayName.
                String dayofWeekEng = Utils.getDayNameEnglish(dayyofMonth);
                String dayForNrmalCase = Utils.getDayName(dayyofMonth);
                modelCalendarView.setMonth(month);
                modelCalendarView.setMonthValue(m + 1);
                if (dayofWeekEng.equals("Sun") || dayofWeekEng.equals("Sat")) {

                    modelCalendarView.setWeekend(true);
                }
                modelCalendarView.setDay(dayForNrmalCase);
                // The date is stored unpadded, such as 5; code that rebuilds a date from a row
                // pads it to two digits.
                modelCalendarView.setDate(i + "");

                arrayListCalendartemp.add(modelCalendarView);
            }
        }
        return arrayListCalendartemp;
    }

    /**
     * Builds a year off the main thread and swaps it into the shown list on the main thread. It is
     * started by the room listener, the year arrows and a booking that became cancelled.
     */
    class CalendarAcordingYesr extends AsyncTask<Integer, Void, ArrayList<ModalCalendarView>> {
        @Override
        protected ArrayList<ModalCalendarView> doInBackground(Integer... years) {
            ArrayList<ModalCalendarView> arrayList = null;
            try {
                // Any exception during the build is only logged and gives a null result, which
                // leaves the list empty after onPostExecute.
                arrayList = setCalendarAccordingYear(years[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ModalCalendarView> result) {
            super.onPostExecute(result);


            // Hides the dialog shown by fetchRoomDetails or by an arrow click.
            Utils.hideProgressDialog();
            try {
                // The items are copied from result, the list this build's setCalendarAccordingYear
                // returned. clear and addAll keep the list object the adapter was created with.
                arrayListCalendar.clear();
                if (result != null) {
                    arrayListCalendar.addAll(result);
                }
                adapterCalendarView.setArraySizeBlockUnBlock(arrayListCalendar);
                adapterCalendarView.notifyDataSetChanged();

                // Scrolls only once after each reset of IsBlockClick, so rebuilds caused by block
                // or booking changes leave the list where the user had it.
                if (!IsBlockClick) {
                    IsBlockClick = true;
                    // SNAP_TO_START puts the target row at the top. The target is three rows
                    // before posToScroll: for 10 January posToScroll is 8, so row 5, 6 January,
                    // goes to the top and today's row sits four rows below it.
                    final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(ActivityCalendarPerRoom.this) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    smoothScroller.setTargetPosition(posToScroll - 3);
                    layoutManager.startSmoothScroll(smoothScroller);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the progress dialog and attaches the live room listener. It moves
     * databaseReferenceValueEvent from the user root to the RoomDetails child for the room id, so
     * it is meant to run once per reference from getUserUid; the listener stays until the back
     * arrow or onDestroy detaches it.
     */
    private void fetchRoomDetails() {
        Utils.showProgressDialog(this);
        databaseReferenceValueEvent = databaseReferenceValueEvent.child("RoomDetails").child(roomDetailsCalendarSelection.getRooms().RoomId);
        databaseReferenceValueEvent.addValueEventListener(valueEventListenerDetails);
    }


    /**
     * Returns a map from BlockDate string to RoomEventId. As a side effect it replaces
     * arrayListblockData with a list of BlockDate, block node key and description sorted by date. A
     * missing BlockDate in any node throws NullPointerException.
     */
    private HashMap sortByValues() {
        HashMap sorted_map = new HashMap();
        ArrayList list = new ArrayList();
        arrayListblockData = new ArrayList<>();
        // Pass one: one BlockData per node, with the node key stored in its RoomEventId field,
        // plus the node's parsed date for sorting.
        for (String key : hashMapBlockDates.keySet()) {
            HashMap<String, Object> hashMapBlock = (HashMap<String, Object>) hashMapBlockDates.get(key);
            String BLockDate = hashMapBlock.get("BlockDate").toString();
            ModalBlockDates.BlockData blockData = new ModalBlockDates.BlockData();
            blockData.setBlockDate(BLockDate);
            blockData.setRoomEventId(key);
            if (hashMapBlock.containsKey("BlockDescription")) {
                blockData.setBlockDescription(hashMapBlock.get("BlockDescription").toString());
            }
            arrayListblockData.add(blockData);
            list.add(Utils.ChangeDateObject(BLockDate));
        }
        // Sorted by parsed date, not by string, so the string format does not affect the order.
        Collections.sort(arrayListblockData, new Comparator<ModalBlockDates.BlockData>() {
            @Override
            public int compare(ModalBlockDates.BlockData lhs, ModalBlockDates.BlockData rhs) {
                return Utils.ChangeDateObject(lhs.getBlockDate()).compareTo(Utils.ChangeDateObject(rhs.getBlockDate()));
            }
        });
        Collections.sort(list);

        // Pass two: for each sorted date the first node with that date supplies the map entry,
        // whose value is the node's stored RoomEventId field rather than the node key; two nodes
        // on one date give one entry.
        for (int i = 0; i < list.size(); i++) {
            for (String key : hashMapBlockDates.keySet()) {
                HashMap<String, Object> hashMapBlock = (HashMap<String, Object>) hashMapBlockDates.get(key);
                String BLockDate = (String) hashMapBlock.get("BlockDate");
                String RoomEventId = (String) hashMapBlock.get("RoomEventId");
                if (((Date) list.get(i)).equals(Utils.ChangeDateObject(BLockDate))) {
                    sorted_map.put(BLockDate, RoomEventId);
                    break;
                }
            }
        }
        return sorted_map;
    }

    /**
     * Orders seasons by parsed ValidFrom, earliest first, which decides the price when seasons
     * overlap in the year build.
     */
    private void sortSeasonArraylist() {
        Collections.sort(seasonsArrayList, new Comparator<Seasons>() {
            @Override
            public int compare(Seasons lhs, Seasons rhs) {
                return Utils.ChangeDateObject(lhs.ValidFrom).compareTo(Utils.ChangeDateObject(rhs.ValidFrom));
            }
        });
    }

    /**
     * Fills the header from objectDetails and the intent's room and shows the year. Images load
     * from Firebase Storage paths through Glide's FirebaseImageLoader; an empty object image path
     * or a room image of "false" shows the default image instead.
     */
    @SuppressLint("SetTextI18n")
    private void setValuesInViews() {
        // The initial year; the year arrows and each date built from a row read this label back,
        // so it must hold only the year number.
        mtv_year.setText("" + currentyear);
        if (objectDetails != null) {
            mtv_name_parent.setText(getString(R.string.aID501) + " " + objectDetails.ObjectName);
            mtv_address_parent.setText(objectDetails.ObjectStreet + ", " + objectDetails.ObjectZip + " " + objectDetails.ObjectCity + ", " + objectDetails.ObjectEmail);
            mtv_country_parent.setText(objectDetails.State + ", " + objectDetails.Country);
            if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("")) {
                default_img_obj.setVisibility(View.GONE);
                img_object.setVisibility(View.VISIBLE);
                StorageReference ref = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);
                Glide.with(this)
                        .using(new FirebaseImageLoader())
                        .load(ref)
                        .placeholder(R.drawable.first_name)
                        .into(img_object);


            } else {
                default_img_obj.setVisibility(View.VISIBLE);
                img_object.setVisibility(View.GONE);
                img_object.setImageDrawable(getResources().getDrawable(R.drawable.first_name));
            }
        }
        if (roomDetailsCalendarSelection != null) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Rooms rooms = roomDetailsCalendarSelection.getRooms();
            mtv_name_child.setText(getString(R.string.aID499) + " " + rooms.RoomName);
            mtv_person_count_child.setText(rooms.Room_location + ", " + rooms.maxOccupancy + " " + getString(R.string.aID956));
            if (rooms.image != null && !rooms.image.equals("false")) {

                img_room.setVisibility(View.VISIBLE);
                default_img.setVisibility(View.GONE);
                StorageReference ref = FirebaseStorage.getInstance().getReference().child(rooms.image);
                Glide.with(this)
                        .using(new FirebaseImageLoader())
                        .load(ref)
                        .into(img_room);
            } else {

                img_room.setVisibility(View.GONE);
                default_img.setVisibility(View.VISIBLE);
                img_room.setImageDrawable(getResources().getDrawable(R.drawable.room));
            }

        }

    }


    /**
     * Opens a new stay starting on the day at row pos and ending the next day. The date is rebuilt
     * from the row's month name, parsed with the MMMM pattern in the default locale, its unpadded
     * date and the shown year: date 7 in a March row with 2025 shown gives 07-03-2025 and
     * 08-03-2025. A month name the pattern cannot parse throws ParseException, which is logged,
     * and nothing opens.
     */
    @SuppressLint("SimpleDateFormat")
    public void startActivityNewStay(int pos) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat("MMMM");
            Date date = parser.parse(arrayListCalendar.get(pos).getMonth().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int month = cal.get(Calendar.MONTH) + 1;

            String monthstr = String.valueOf(month).length() == 1 ? ("0" + month) : ("" + month);

            String dayy = arrayListCalendar.get(pos).getDate().length() == 1 ? ("0" + arrayListCalendar.get(pos).getDate()) : ("" + arrayListCalendar.get(pos).getDate());
            selectCalendarYear = mtv_year.getText().toString();
            String FromDate = dayy + "-" + monthstr + "-" + selectCalendarYear;
            String NextDay = getNextDayDate(FromDate);
            // The data goes to NewStayHome through the shared ExtendedDataHolder; the intent
            // itself carries no extras.
            ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
            extendedDataHolder.putExtra("extra", new byte[1024 * 1024 * 1]);
            extendedDataHolder.putExtra("validFromDate", FromDate);

            // The companions list is emptied first so the new stay starts without companions; the
            // same list object is also handed to the stay summary.
            if (listCompanions != null && listCompanions.size() > 0) {
                listCompanions.clear();
            }
            extendedDataHolder.putExtra("listCompanions", listCompanions);
            extendedDataHolder.putExtra("validToDate", NextDay);
            extendedDataHolder.putExtra("objectDetails", objectDetails);
            extendedDataHolder.putExtra("objectKey", objectKey);
            extendedDataHolder.putExtra("roomKey", roomKey);
            extendedDataHolder.putExtra("typeOfDataBase", "insertFromCalendar");
            // objectDetails must have come with the intent; a null here throws outside the
            // ParseException catch.
            extendedDataHolder.putExtra("ownerKey", objectDetails.ownerKey);
            extendedDataHolder.putExtra("roomModel", roomDetails);
            Intent i = new Intent(this, NewStayHome.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback of the block description dialog. With IsMultipleBlock set it blocks the picked
     * range in one request; otherwise it edits the description of the single blocked day at
     * posBlockUnblock.
     */
    DialogUtils.BlockDescriptionNavigator blockDescriptionNavigator = new DialogUtils.BlockDescriptionNavigator() {
        @Override
        public void onDescriptionAdd(String description, boolean IsUpdate) {

            // Range path: gettingBlockIdFromApi builds one entry per day from arrayListdates, and
            // IsClickBlockUnblock makes the room listener only refresh the adapter when the new
            // nodes arrive.
            if (IsMultipleBlock) {
                IsClickBlockUnblock = true;
                gettingBlockIdFromApi("", "", "Room Block", "MultipleBlocking", additem_list.toString(), description, false, "");
            } else {

                String fromCurrentix = "";
                String toCurrentix = "";
                try {
                    SimpleDateFormat parser = new SimpleDateFormat("MMMM");
                    // The row's date is rebuilt as in startActivityNewStay; a parse failure leaves
                    // both dates empty.
                    Date date = parser.parse(arrayListCalendar.get(posBlockUnblock).getMonth().toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int month = cal.get(Calendar.MONTH) + 1;

                    String monthstr = String.valueOf(month).length() == 1 ? ("0" + month) : ("" + month);

                    String dayy = arrayListCalendar.get(posBlockUnblock).getDate().length() == 1 ? ("0" + arrayListCalendar.get(posBlockUnblock).getDate()) : ("" + arrayListCalendar.get(posBlockUnblock).getDate());
                    fromCurrentix = dayy + "-" + monthstr + "-" + mtv_year.getText().toString();
                    toCurrentix = getNextDayDate(fromCurrentix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IsClickBlockUnblock = true;
                String blockNodeKey = "";
                // Finds the day's block node key by its BlockDate, so handler updates that node
                // instead of adding a new one.
                if (arrayListblockData != null && arrayListblockData.size() > 0) {
                    for (ModalBlockDates.BlockData blockData : arrayListblockData) {
                        if (blockData.getBlockDate().equals(fromCurrentix)) {
                            blockNodeKey = blockData.getRoomEventId();
                            break;
                        }
                    }
                }

                // The day's block event is dropped from additem_list by its ICS start string
                // before the request, so the list sent holds only the other events.
                String startDate = Utils.dateFormatIcsFile(fromCurrentix) + roomArrivalTime;
                deletblockitem(startDate);
                // isUpdateDesc is true, so handler calls updateBlockDetailsDescription with the
                // returned identifier and this node key.
                gettingBlockIdFromApi(fromCurrentix, toCurrentix, "Room Block", "create_confirm_room", additem_list.toString(), description, true, blockNodeKey);
            }
        }

        @Override
        public void onError() {

        }
    };

    /**
     * Opens the description dialog for the single blocked day at posSelected, in edit mode when it
     * already has a description; a null description throws.
     */
    public void showDescription(int posSelected, String blockDescirption) {
        IsMultipleBlock = false;
        posBlockUnblock = posSelected;
        if (blockDescirption.equals("")) {
            dialogUtils.showDialogBlockDesc(blockDescriptionNavigator, false, blockDescirption);
        } else {
            dialogUtils.showDialogBlockDesc(blockDescriptionNavigator, true, blockDescirption);
        }
    }

    /**
     * Shows the progress dialog and attaches a live listener to the booking's BookingInfoTable
     * node. When the room has bookings in the local list, the first data opens the stay summary
     * and later data keeps roombookingInfoArrayList in step with the database.
     */
    public void fetchBookingDetails(String bookingKey) {
        IsOpenSatySummary = true;
        if (IsOpenSatySummary) {
            Utils.showProgressDialog(this);
        }
        // Any listener left from an earlier open of this booking is removed first, so one listener
        // per booking stays attached.
        DatabaseReference bookingReference = databaseReference.child("BookingInfoTable").child(bookingKey);
        ValueEventListener previousBookingListener = bookingListeners.remove(bookingKey);
        if (previousBookingListener != null) {
            bookingReference.removeEventListener(previousBookingListener);
        }
        bookingListeners.put(bookingKey, bookingReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A deleted booking node is ignored.
                if (dataSnapshot.getValue() != null) {
                    ModalBookingInfoTable modalBookingInfoTable = new ModalBookingInfoTable();
                    modalBookingInfoTable.setBookingKey(bookingKey);
                    HashMap<String, Object> hashMapBookingData = (HashMap<String, Object>) dataSnapshot.getValue();
                    // These keys are read in one try: a missing key throws at its toString, the
                    // catch swallows it, and each field after it stays unset. Only ExternalUID and
                    // channelId are checked for first.
                    try {
                        modalBookingInfoTable.setArrival_Date(hashMapBookingData.get("Arrival_Date").toString());
                        if (hashMapBookingData.containsKey("ExternalUID")) {
                            modalBookingInfoTable.setExternalUID(hashMapBookingData.get("ExternalUID").toString());
                        }
                        modalBookingInfoTable.setBooking_Date(hashMapBookingData.get("Booking_Date").toString());
                        modalBookingInfoTable.setBusiness_Travel(hashMapBookingData.get("Business_Travel").toString());
                        modalBookingInfoTable.setCancelation_Date(hashMapBookingData.get("Cancelation_Date").toString());
                        modalBookingInfoTable.setChange_Date(hashMapBookingData.get("Change_Date").toString());
                        modalBookingInfoTable.setChannel(hashMapBookingData.get("Channel").toString());
                        if (hashMapBookingData.containsKey("channelId")) {
                            modalBookingInfoTable.setChanneld(hashMapBookingData.get("channelId").toString());
                        }
                        modalBookingInfoTable.setChannel_Ref_code(hashMapBookingData.get("Channel_Ref_code").toString());
                        modalBookingInfoTable.setConfirmation_Date(hashMapBookingData.get("Confirmation_Date").toString());
                        modalBookingInfoTable.setDeparture_Date(hashMapBookingData.get("Departure_Date").toString());
                        modalBookingInfoTable.setGuest_Info(hashMapBookingData.get("Guest_Info").toString());
                        modalBookingInfoTable.setInvoice_Number(hashMapBookingData.get("Invoice_Number").toString());
                        // Names are stored encrypted and decrypted with secKey.
                        modalBookingInfoTable.setLastName(AESEncryption.decrypt(hashMapBookingData.get("LastName").toString(),secKey));
                        modalBookingInfoTable.setFirstName(AESEncryption.decrypt(hashMapBookingData.get("FirstName").toString(),secKey));
                        modalBookingInfoTable.setMail_Sent_On(hashMapBookingData.get("Mail_Sent_On").toString());
                        modalBookingInfoTable.setNum_Of_Child(hashMapBookingData.get("Num_Of_Child").toString());
                        modalBookingInfoTable.setNum_Of_Night(hashMapBookingData.get("Num_Of_Night").toString());
                        modalBookingInfoTable.setNum_Of_Person(hashMapBookingData.get("Num_Of_Person").toString());
                        modalBookingInfoTable.setObject_Info(hashMapBookingData.get("Object_Info").toString());
                        modalBookingInfoTable.setOwner_Info(hashMapBookingData.get("Owner_Info").toString());
                        modalBookingInfoTable.setRoom_EventID(hashMapBookingData.get("Room_EventID").toString());
                        modalBookingInfoTable.setRoom_Info(hashMapBookingData.get("Room_Info").toString());
                        modalBookingInfoTable.setSalutation(hashMapBookingData.get("Salutation").toString());
                        modalBookingInfoTable.setStatus(hashMapBookingData.get("Status").toString());
                        modalBookingInfoTable.setTIDS_code(hashMapBookingData.get("TIDS_code").toString());
                        modalBookingInfoTable.setVAT_Check(hashMapBookingData.get("VAT_Check").toString());
                    } catch (Exception e) {

                    }

                    // Raw maps of the four detail children, kept in FinalDetails alongside the
                    // typed copies built below.
                    HashMap<String, Object> objectDetailsHasMap = (HashMap<String, Object>) dataSnapshot.child("Object_Detail").getValue();
                    HashMap<String, Object> ownerDetailsHasMap = (HashMap<String, Object>) dataSnapshot.child("Owner_Detail").getValue();
                    HashMap<String, Object> roomDetailsHasMap = (HashMap<String, Object>) dataSnapshot.child("Room_Detail").getValue();
                    HashMap<String, Object> guestDetailHasMap = (HashMap<String, Object>) dataSnapshot.child("Guest_Detail").getValue();

                    FinalDetails finalDetails = new FinalDetails();
                    finalDetails.setHashMapGuest(guestDetailHasMap);
                    finalDetails.setHashMapObject(objectDetailsHasMap);
                    finalDetails.setHashMapOwner(ownerDetailsHasMap);
                    finalDetails.setHashMapRoom(roomDetailsHasMap);
                    modalBookingInfoTable.setFinalDetails(finalDetails);

                    /***********Details Of table***************/
                    ObjectDetails objectDetails1 = dataSnapshot.child("Object_Detail").getValue(ObjectDetails.class);
                    // Typed copies of the same children, mapped onto the model classes by
                    // Firebase.
                    RoomDetails roomDetails = dataSnapshot.child("Room_Detail").getValue(RoomDetails.class);
                    Guest guest = dataSnapshot.child("Guest_Detail").getValue(Guest.class);
                    OwnerHostDetails ownerHostDetails = dataSnapshot.child("Owner_Detail").getValue(OwnerHostDetails.class);

                    // Room equipment is copied field by field from the raw map; without an
                    // EquipmentOfRoom child the booking gets no equipment object.
                    HashMap<String, Object> hashMapEQf = (HashMap<String, Object>) dataSnapshot.child("Room_Detail").child("EquipmentOfRoom").getValue();
                    EquipmentOfRoom equipmentOfRoom = new EquipmentOfRoom();
                    if (hashMapEQf != null) {
                        equipmentOfRoom.freeEquipment = (HashMap) hashMapEQf.get("freeEquipment");
                        equipmentOfRoom.ChargeEquipment = (HashMap) hashMapEQf.get("ChargeEquipment");
                        equipmentOfRoom.KeyHandOnSite = (String) hashMapEQf.get("KeyHandOnSite");
                        equipmentOfRoom.KeyHandoverPhone = (String) hashMapEQf.get("KeyHandoverPhone");
                        equipmentOfRoom.keyHandOverName = (String) hashMapEQf.get("keyHandOverName");
                        equipmentOfRoom.keyHandOverStreet = (String) hashMapEQf.get("keyHandOverStreet");
                        equipmentOfRoom.keyHandoverCity = (String) hashMapEQf.get("keyHandoverCity");
                        equipmentOfRoom.keyHandoverZip = (String) hashMapEQf.get("keyHandoverZip");
                        modalBookingInfoTable.setModalEquipmentsRoom(equipmentOfRoom);
                    }
                    // Roomrate_Detail is stored as a list of maps; each row that is not additional
                    // must have VAT%, seasonKey, to, from, season and price, while priceAdd and
                    // VAT%Add are optional.
                    if (dataSnapshot.hasChild("Roomrate_Detail")) {
                        ArrayList<Object> arrayListSeasons = (ArrayList<Object>) dataSnapshot.child("Roomrate_Detail").getValue();
                        ArrayList<FinalSeason> arrayListSeasonsss = new ArrayList<>();
                        if (arrayListSeasons.size() > 0) {
                            for (int i = 0; i < arrayListSeasons.size(); i++) {
                                // The extra-person rows saved after the room's own rows are priced
                                // again from priceAdd, so they are not room seasons.
                                if ("additional".equals(((HashMap<String, Object>) arrayListSeasons.get(i)).get("type")))
                                    continue;
                                FinalSeason seasonModel = new FinalSeason();
                                seasonModel.setVAT(((HashMap<String, Object>) arrayListSeasons.get(i)).get("VAT%").toString());
                                seasonModel.setSeasonKey(((HashMap<String, Object>) arrayListSeasons.get(i)).get("seasonKey").toString());
                                seasonModel.setValidTo(((HashMap<String, Object>) arrayListSeasons.get(i)).get("to").toString());
                                seasonModel.setValidFrom(((HashMap<String, Object>) arrayListSeasons.get(i)).get("from").toString());
                                seasonModel.setSeasonName(((HashMap<String, Object>) arrayListSeasons.get(i)).get("season").toString());
                                seasonModel.setRoomprice(((HashMap<String, Object>) arrayListSeasons.get(i)).get("price").toString());
                                if (((HashMap<String, Object>) arrayListSeasons.get(i)).containsKey("priceAdd")) {
                                    seasonModel.setRoompriceAdditina(((HashMap<String, Object>) arrayListSeasons.get(i)).get("priceAdd").toString());
                                }
                                if (((HashMap<String, Object>) arrayListSeasons.get(i)).containsKey("VAT%Add")) {
                                    seasonModel.setVATAdditionale(((HashMap<String, Object>) arrayListSeasons.get(i)).get("VAT%Add").toString());
                                }

                                arrayListSeasonsss.add(seasonModel);

                            }
                        }
                        modalBookingInfoTable.setArrayListSeasons(arrayListSeasonsss);
                    }
                    /************When Details Got from Visitor TAx Details**/
                    ArrayList<FinalVisitorTax> arrayListVisitorTax = new ArrayList<>();
                    // Visitor tax rows are paired by index with Visitor_TAX_Child_Detail: the
                    // child tax of row i comes from child row i, so the child list must be at
                    // least as long.
                    if (dataSnapshot.hasChild("Visitor_TAX_Detail")) {
                        ArrayList<Object> arrayListvisitorTax = (ArrayList<Object>) dataSnapshot.child("Visitor_TAX_Detail").getValue();
                        if (arrayListvisitorTax.size() > 0) {
                            for (int i = 0; i < arrayListvisitorTax.size(); i++) {
                                FinalVisitorTax visitorTaxModel = new FinalVisitorTax();
                                visitorTaxModel.setVAT(((HashMap<String, Object>) arrayListvisitorTax.get(i)).get("VAT%").toString());
                                visitorTaxModel.setVisitorTax(((HashMap<String, Object>) arrayListvisitorTax.get(i)).get("VisitorTax").toString());
                                visitorTaxModel.setVisitorKey(((HashMap<String, Object>) arrayListvisitorTax.get(i)).get("visitarKey").toString());
                                visitorTaxModel.setValidTo(((HashMap<String, Object>) arrayListvisitorTax.get(i)).get("to").toString());
                                visitorTaxModel.setValidFrom(((HashMap<String, Object>) arrayListvisitorTax.get(i)).get("from").toString());
                                if (dataSnapshot.hasChild("Visitor_TAX_Child_Detail")) {
                                    ArrayList<Object> arrayChilddd = (ArrayList<Object>) dataSnapshot.child("Visitor_TAX_Child_Detail").getValue();
                                    visitorTaxModel.setVisitorTaxChild(((HashMap<String, Object>) arrayChilddd.get(i)).get("VisitorTax").toString());
                                }
                                arrayListVisitorTax.add(visitorTaxModel);
                            }
                        }
                    }
                    modalBookingInfoTable.setVisitorTaxArrayList(arrayListVisitorTax);

                    /************City Details****************************/
                    ArrayList<FinalCityTax> arrayListCityTax = new ArrayList<>();
                    // City tax rows need VAT%, MaxNoNight, to, from, CityTax and CityKey; a
                    // missing one throws out of onDataChange.
                    if (dataSnapshot.hasChild("City_TAX_Detail")) {
                        ArrayList<Object> arrayListCitytax = (ArrayList<Object>) dataSnapshot.child("City_TAX_Detail").getValue();
                        if (arrayListCitytax.size() > 0) {
                            for (int i = 0; i < arrayListCitytax.size(); i++) {
                                FinalCityTax finalCityTax = new FinalCityTax();
                                finalCityTax.setVAT(((HashMap<String, Object>) arrayListCitytax.get(i)).get("VAT%").toString());

                                finalCityTax.setMaxNoNight(((HashMap<String, Object>) arrayListCitytax.get(i)).get("MaxNoNight").toString());

                                finalCityTax.setValidTo(((HashMap<String, Object>) arrayListCitytax.get(i)).get("to").toString());

                                finalCityTax.setValidFrom(((HashMap<String, Object>) arrayListCitytax.get(i)).get("from").toString());

                                finalCityTax.setCityTax(((HashMap<String, Object>) arrayListCitytax.get(i)).get("CityTax").toString());


                                finalCityTax.setCityKey(((HashMap<String, Object>) arrayListCitytax.get(i)).get("CityKey").toString());

                                arrayListCityTax.add(finalCityTax);
                            }
                        }
                    }
                    modalBookingInfoTable.setCityTaxArrayList(arrayListCityTax);

                    /*******************Vat Detils*******************/

                    if (dataSnapshot.hasChild("VAT_Detail")) {
                        // VAT details and selected amenities are passed on as raw maps.
                        HashMap<String, Object> hashMapVatDetails = (HashMap<String, Object>) dataSnapshot.child("VAT_Detail").getValue();
                        modalBookingInfoTable.setHashMapVatDetails(hashMapVatDetails);
                    }
                    if (dataSnapshot.hasChild("Amenities")) {
                        HashMap<String, Object> hashMapAmenitiesSelected = (HashMap<String, Object>) dataSnapshot.child("Amenities").getValue();
                        modalBookingInfoTable.setHashMapAmenitiesSelected(hashMapAmenitiesSelected);
                    }
                    /****************************Set Amenties Details*********************************/
                    ArrayList<ModalNewStayChild> arrayListAmenties = new ArrayList<>();
                    // Amenties_Detail maps each amenity group name to its list of period rows;
                    // each row needs to, from, price, amentyKey, VAT% and Factor.
                    if (hashMapBookingData != null && hashMapBookingData.containsKey("Amenties_Detail")) {
                        HashMap<String, Object> hashMapAmenities = (HashMap<String, Object>) hashMapBookingData.get("Amenties_Detail");
                        for (String key : hashMapAmenities.keySet()) {
                            ArrayList<Object> arrayListAmenitiesChild = (ArrayList<Object>) hashMapAmenities.get(key);
                            ModalNewStayChild modalNewStayChild = new ModalNewStayChild();
                            modalNewStayChild.setChildName(key);
                            ArrayList<ModalNewStaySubChild> arrayListAmenitiesChild1 = new ArrayList<>();
                            for (int i = 0; i < arrayListAmenitiesChild.size(); i++) {
                                ModalNewStaySubChild modalNewStaySubChild = new ModalNewStaySubChild();
                                modalNewStaySubChild.setValidTodate(((HashMap<String, Object>) arrayListAmenitiesChild.get(i)).get("to").toString());
                                modalNewStaySubChild.setValidFromDate(((HashMap<String, Object>) arrayListAmenitiesChild.get(i)).get("from").toString());
                                modalNewStaySubChild.setPrice(((HashMap<String, Object>) arrayListAmenitiesChild.get(i)).get("price").toString());
                                modalNewStaySubChild.setKey(((HashMap<String, Object>) arrayListAmenitiesChild.get(i)).get("amentyKey").toString());
                                modalNewStaySubChild.setVatPer(((HashMap<String, Object>) arrayListAmenitiesChild.get(i)).get("VAT%").toString());
                                modalNewStaySubChild.setFactor(((HashMap<String, Object>) arrayListAmenitiesChild.get(i)).get("Factor").toString());
                                arrayListAmenitiesChild1.add(modalNewStaySubChild);
                            }
                            modalNewStayChild.setArrayListSubchild(arrayListAmenitiesChild1);
                            arrayListAmenties.add(modalNewStayChild);
                        }
                    }

                    modalBookingInfoTable.setArrayListAmenities(arrayListAmenties);
                    modalBookingInfoTable.setOwnerHostDetails(ownerHostDetails);
                    modalBookingInfoTable.setObjectDetails(objectDetails1);
                    modalBookingInfoTable.setRoomDetails(roomDetails);
                    modalBookingInfoTable.setGuest(guest);
                    // The dialog is hidden here, before the local list is touched, whether or not
                    // the summary opens next.
                    Utils.hideProgressDialog();

                    // With no bookings in the local list nothing below runs, so the summary does
                    // not open.
                    if (roombookingInfoArrayList != null && roombookingInfoArrayList.size() > 0) {
                        // A booking now cancelled is dropped from the local list and the shown
                        // year is rebuilt, so its days show as free.
                        if (modalBookingInfoTable.getStatus().equalsIgnoreCase("Cancel")) {
                            try {
                                int bookingPos = -1;
                                for (int i = 0; i < roombookingInfoArrayList.size(); i++) {
                                    if (roombookingInfoArrayList.get(i).getBookingKey().equalsIgnoreCase(bookingKey)) {
                                        bookingPos = i;
                                        break;
                                    }
                                }
                                if (bookingPos >= 0) {
                                    roombookingInfoArrayList.remove(bookingPos);
                                    new CalendarAcordingYesr().execute(Integer.parseInt(mtv_year.getText().toString()));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A still-active booking is copied into its local entry, so the rows
                            // and picker lists use the new dates and status on the next build; the
                            // year is not rebuilt here. A key not in the list makes get(-1) throw
                            // an IndexOutOfBoundsException, which the catch only logs.
                            try {
                                int bookingPos = -1;
                                for (int i = 0; i < roombookingInfoArrayList.size(); i++) {
                                    if (roombookingInfoArrayList.get(i).getBookingKey().equalsIgnoreCase(bookingKey)) {
                                        bookingPos = i;
                                        break;
                                    }
                                }
                                roombookingInfoArrayList.get(bookingPos).setConfirmation_Date(modalBookingInfoTable.getConfirmation_Date());
                                roombookingInfoArrayList.get(bookingPos).setInvoice_Number(modalBookingInfoTable.getInvoice_Number());
                                roombookingInfoArrayList.get(bookingPos).setStatus(modalBookingInfoTable.getStatus());
                                roombookingInfoArrayList.get(bookingPos).setNoOfeoples(modalBookingInfoTable.getNum_Of_Person());
                                roombookingInfoArrayList.get(bookingPos).setDepartureDate(modalBookingInfoTable.getDeparture_Date());
                                roombookingInfoArrayList.get(bookingPos).setArrivalDate(modalBookingInfoTable.getArrival_Date());
                                roombookingInfoArrayList.get(bookingPos).setBookingDate(modalBookingInfoTable.getBooking_Date());
                                roombookingInfoArrayList.get(bookingPos).setGuest(modalBookingInfoTable.getGuest());
                                roombookingInfoArrayList.get(bookingPos).setConfirmation_Date(modalBookingInfoTable.getConfirmation_Date());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Opens the summary only for the first data after fetchBookingDetails.
                        if (IsOpenSatySummary) {
                            startActivityStaySummary(modalBookingInfoTable);
                            IsOpenSatySummary = false;
                        }
                    }


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        }));
    }


    /**
     * Passes the booking to ActivityStaySummary through the shared ExtendedDataHolder and starts
     * it with a plain intent carrying no extras.
     */
    private void startActivityStaySummary(ModalBookingInfoTable modalBookingInfoTable) {
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra("extra", new byte[1024 * 1024 * 1]);
        extendedDataHolder.putExtra("objectDetails", modalBookingInfoTable.getObjectDetails());

        // Companions are emptied as for a new stay; the list is not filled from the booking here.
        if (listCompanions != null && listCompanions.size() > 0) {
            listCompanions.clear();
        }
        extendedDataHolder.putExtra("listCompanions", listCompanions);
        extendedDataHolder.putExtra("ownerDetails", modalBookingInfoTable.getOwnerHostDetails());
        extendedDataHolder.putExtra("channelId", modalBookingInfoTable.getChanneld());
        extendedDataHolder.putExtra("modalGuestDetails", modalBookingInfoTable.getGuest());
        extendedDataHolder.putExtra("modalRoomDetails", modalBookingInfoTable.getRoomDetails());
        extendedDataHolder.putExtra("arrayListSeasonsLiesDates", modalBookingInfoTable.getArrayListSeasons());
        extendedDataHolder.putExtra("arrayListVisitorTaxLiesDates", modalBookingInfoTable.getVisitorTaxArrayList());
        extendedDataHolder.putExtra("arrayListCityTaxLiesDates", modalBookingInfoTable.getCityTaxArrayList());
        extendedDataHolder.putExtra("arrayListNewStayAmenties", modalBookingInfoTable.getArrayListAmenities());
        extendedDataHolder.putExtra("ownerKey", modalBookingInfoTable.getOwner_Info());
        extendedDataHolder.putExtra("objectKey", modalBookingInfoTable.getObject_Info());
        extendedDataHolder.putExtra("roomKey", modalBookingInfoTable.getRoom_Info());
        extendedDataHolder.putExtra("guestKey", modalBookingInfoTable.getGuest_Info());
        extendedDataHolder.putExtra("validFromDate", modalBookingInfoTable.getArrival_Date());
        extendedDataHolder.putExtra("validToDate", modalBookingInfoTable.getDeparture_Date());
        extendedDataHolder.putExtra("noOfPeoples", modalBookingInfoTable.getNum_Of_Person());
        extendedDataHolder.putExtra("noOfchildren", modalBookingInfoTable.getNum_Of_Child());
        extendedDataHolder.putExtra("noOfNightsStay", modalBookingInfoTable.getNum_Of_Night());
        extendedDataHolder.putExtra("channelsForObject", modalBookingInfoTable.getChannel());
        extendedDataHolder.putExtra("referenceno", modalBookingInfoTable.getChannel_Ref_code());
        extendedDataHolder.putExtra("IataTidscode", modalBookingInfoTable.getTIDS_code());
        extendedDataHolder.putExtra("IsBusinessTravel", modalBookingInfoTable.getBusiness_Travel());
        extendedDataHolder.putExtra("modalEquipmentsOfRoom", modalBookingInfoTable.getModalEquipmentsRoom());
        extendedDataHolder.putExtra("invoiceNumber", modalBookingInfoTable.getInvoice_Number());
        extendedDataHolder.putExtra("finalDetails", modalBookingInfoTable.getFinalDetails());
        extendedDataHolder.putExtra("Room_EventID", modalBookingInfoTable.getRoom_EventID());
        extendedDataHolder.putExtra("amenitiesSelected", modalBookingInfoTable.getHashMapAmenitiesSelected());

        extendedDataHolder.putExtra("typeOfDatabase", "staySummary");
        extendedDataHolder.putExtra("bookingKey", modalBookingInfoTable.getBookingKey());
        extendedDataHolder.putExtra("status", modalBookingInfoTable.getStatus());
        extendedDataHolder.putExtra("bookingdate", modalBookingInfoTable.getBooking_Date());
        extendedDataHolder.putExtra("lastchangedate", modalBookingInfoTable.getChange_Date());
        extendedDataHolder.putExtra("ExternalUID", modalBookingInfoTable.getExternalUID());
        Intent intent = new Intent(ActivityCalendarPerRoom.this, ActivityStaySummary.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    /**
     * Stores a new description and event id on an existing block node. The row at posBlockUnblock
     * gets the description first; the database write then reaches the room listener, which with
     * IsClickBlockUnblock set only refreshes the adapter. updateChildren changes just the three
     * named fields of node KeyUnBlock.
     */
    private void updateBlockDetailsDescription(String KeyUnBlock, String blockDescription, String roomEventId, String BlockDate) {
        arrayListCalendar.get(posBlockUnblock).setBlockDescription(blockDescription);
        HashMap<String, Object> blockDatesLastChange = new HashMap<>();
        blockDatesLastChange.put("RoomEventId", roomEventId);
        blockDatesLastChange.put("BlockDate", BlockDate);
        blockDatesLastChange.put("BlockDescription", blockDescription);

        databaseReference.child("RoomDetails").child(roomKey).child("BlockDates").child(KeyUnBlock).updateChildren(blockDatesLastChange)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The progress dialog from gettingBlockIdFromApi is hidden on completion
                        // and on failure.
                        Utils.hideProgressDialog();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        });

    }


    /**
     * Opens the range picker for blocking several days, starting its view at the date of row pos.
     * Booked nights are disabled, arrival and departure days and existing blocks are marked, and
     * today is the minimum date; the chosen range arrives through onSelectDates.
     */
    public void showCalendar(int pos) {


        Calendar pickerStartDate = Calendar.getInstance();
        try {
            SimpleDateFormat parser = new SimpleDateFormat("MMMM");
            Date date1 = parser.parse(arrayListCalendar.get(pos).getMonth().toString());

            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);
            int month = cal.get(Calendar.MONTH) + 1;
            String monthstr = String.valueOf(month).length() == 1 ? ("0" + month) : ("" + month);
            String dayy = arrayListCalendar.get(pos).getDate().length() == 1 ? ("0" + arrayListCalendar.get(pos).getDate()) : ("" + arrayListCalendar.get(pos).getDate());
            String dateSelectedd = dayy + "-" + monthstr + "-" + mtv_year.getText().toString();
            // On a parse failure the picker start stays at the current time.
            pickerStartDate.setTime(Utils.ChangeDateObject(dateSelectedd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last range is cleared and IsMultipleBlock set, so the description dialog that
        // follows OK takes the range path.
        startDateBlock = "";
        endDateBlock = "";
        IsMultipleBlock = true;
        dateCalendarPicker = new DateCalendarPicker(this, this);


        DatePickerBuilder builder;
        // With a start and end already held, the picker also marks that range as selected through
        // getAlreadySelectedDates.
        if (!Utils.changeDateFormatgetText(startDateBlock).equals("") && !Utils.changeDateFormatgetText(endDateBlock).equals("")) {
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
                    .disabledDays(getDisabledDays())
                    .arrivalDepartureDays(getArrivalDepartureDays())
                    .minimumDate(getMinmumDate())
                    .setBlockDates(getBlockDates())
                    .date(pickerStartDate)
                    .setTypeOfCalendarOpen("newStayScreen")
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
                    .disabledDays(getDisabledDays())
                    .arrivalDepartureDays(getArrivalDepartureDays())
                    .setBlockDates(getBlockDates())
                    .setTypeOfCalendarOpen("newStayScreen")
                    .date(pickerStartDate)
                    .minimumDate(getMinmumDate());
        }

        builder.build().show();
    }


    /**
     * startDateBlock and endDateBlock hold the picked range in the app's date setting format, set
     * through Utils.changeDateFormatAppSettings; they are turned back with
     * Utils.changeDateFormatgetText before being parsed.
     */
    String startDateBlock = "";
    String endDateBlock = "";
    /**
     * Row indices in the shown year of the days in the picked range, handed to the adapter when
     * the range block succeeds.
     */
    ArrayList<Integer> arrayListBlockPostions = new ArrayList<>();
    /**
     * Chooses between the range and single-day paths in the description callback and in handler;
     * showCalendar and OK set it, while showDescription and blockUnBlockTheParticularDay clear it.
     */
    boolean IsMultipleBlock = false;
    /**
     * Receives picker events by header: validFrom and clearAndSelectOne start a new range,
     * validFromClick sets only the start, validTo sets the end, clearAll empties both, and ok
     * turns the range into block entries and opens the description dialog. A null calendar gives
     * an empty selected date.
     */
    OnSelectDates onSelectDates = new OnSelectDates() {
        @Override
        public void OnSelectDate(Calendar calendar, String header) {
            String selectedDate = "";
            if (calendar != null) {
                selectedDate = Utils.getDateFromMillis(calendar.getTimeInMillis());
            }
            if (header.equalsIgnoreCase("validFrom")) {

                startDateBlock = Utils.changeDateFormatAppSettings(selectedDate);
                endDateBlock = Utils.changeDateFormatAppSettings("");
            } else if (header.equalsIgnoreCase("clearAndSelectOne")) {

                startDateBlock = Utils.changeDateFormatAppSettings(selectedDate);
                endDateBlock = Utils.changeDateFormatAppSettings("");

            } else if (header.equalsIgnoreCase("validTo")) {
                endDateBlock = Utils.changeDateFormatAppSettings(selectedDate);

            } else if (header.equalsIgnoreCase("ok")) {
                // Builds one entry per day from start to end inclusive, each ending on the next
                // day. A range of 10-05 to 12-05 gives 10→11, 11→12 and 12→13, and one of 10-05
                // to 10-05 gives 10→11.
                arrayListBlockPostions = new ArrayList<>();
                IsMultipleBlock = true;
                // Cleared so only the current range is sent.
                arrayListdates.clear();
                Date dateFrom = Utils.ChangeDateObject(Utils.changeDateFormatgetText(startDateBlock));
                Date dateTo = Utils.ChangeDateObject(Utils.changeDateFormatgetText(endDateBlock));
                // A negative difference, an end before the start, builds no entries, but the
                // description dialog below still opens.
                int diff = Utils.differenceinDays(dateTo, dateFrom);
                if (diff >= 0) {
                    for (int i = 0; i < diff + 1; i++) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(dateFrom);
                        String fromDateBlock = Utils.getDateFromMillis(dateFrom.getTime());
                        SimpleDateFormat parser = new SimpleDateFormat("MMMM");
                        String monthYear = parser.format(c.getTime());
                        // Positions are matched by day number and month name only, so only days
                        // of the year currently shown are marked in the list.
                        int selectedpos = getListItemBlockPos(c.get(Calendar.DATE) + "", monthYear);
                        if (String.valueOf(c.get(Calendar.YEAR)).equals(mtv_year.getText().toString())) arrayListBlockPostions.add(selectedpos);
                        // Advances one day; the entry's end is that next day's date.
                        dateFrom = Utils.ChangeDateObject(Utils.addDaysInDate(dateFrom, 1));
                        String toDateBlock = Utils.getDateFromMillis(dateFrom.getTime());
                        ModalCalendarDates modalCalendarDates = new ModalCalendarDates();
                        modalCalendarDates.setStartDate(fromDateBlock);
                        modalCalendarDates.setEndDate(toDateBlock);
                        arrayListdates.add(modalCalendarDates);
                    }
                }

                // Opens in add mode; its callback sends the range because IsMultipleBlock is set.
                dialogUtils.showDialogBlockDesc(blockDescriptionNavigator, false, "");

            } else if (header.equalsIgnoreCase("validFromClick")) {
                startDateBlock = Utils.changeDateFormatAppSettings(selectedDate);

            } else if (header.equalsIgnoreCase("clearAll")) {
                startDateBlock = Utils.changeDateFormatAppSettings("");
                endDateBlock = Utils.changeDateFormatAppSettings("");
            }
        }
    };

    /**
     * Lists the arrival and departure day of each booking, two calendars per booking, for the
     * picker to mark. Only year, month and day are set on each calendar from
     * DateUtils.getCalendar().
     */
    private List<Calendar> getArrivalDepartureDays() {
        List<Calendar> arrivalDepartureDayList = new ArrayList<>();
        if (roombookingInfoArrayList != null && roombookingInfoArrayList.size() > 0) {
            for (int i = 0; i < roombookingInfoArrayList.size(); i++) {
                Date arrivalDateNew = Utils.ChangeDateObject(roombookingInfoArrayList.get(i).getArrivalDate());
                Date departureDateNew = Utils.ChangeDateObject(roombookingInfoArrayList.get(i).getDepartureDate());

                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(arrivalDateNew);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                final Calendar cal = DateUtils.getCalendar();
                cal.set(year, month, day);
                arrivalDepartureDayList.add(cal);

                calendar.setTime(departureDateNew);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                final Calendar cal1 = DateUtils.getCalendar();
                cal1.set(year, month, day);
                arrivalDepartureDayList.add(cal1);
            }
        }

        return arrivalDepartureDayList;
    }

    /**
     * Lists the days a block range may not include: the days after arrival up to the day before
     * departure, plus the arrival day itself when the previous booking departs that day. With
     * bookings 10-05 to 13-05 and 13-05 to 15-05 this gives 11-05, 12-05, 13-05 and 14-05, leaving
     * 10-05 and 15-05 free. It relies on the list being in arrival order.
     */
    private List<Calendar> getDisabledDays() {
        List<Calendar> disabledDayList = new ArrayList<>();
        if (roombookingInfoArrayList != null && roombookingInfoArrayList.size() > 0) {
            for (int i = 0; i < roombookingInfoArrayList.size(); i++) {
                Date departureDateNew, arrivalDateNew = null;
                arrivalDateNew = Utils.ChangeDateObject(roombookingInfoArrayList.get(i).getArrivalDate());
                departureDateNew = Utils.ChangeDateObject(roombookingInfoArrayList.get(i).getDepartureDate());

                if (i > 0) {
                    arrivalDateNew = Utils.ChangeDateObject(roombookingInfoArrayList.get(i - 1).getDepartureDate()).equals(arrivalDateNew) ? Utils.ChangeDateObject(roombookingInfoArrayList.get(i).getArrivalDate()) : Utils.ChangeDateObject(Utils.addDaysInDate(arrivalDateNew, 1));
                } else {
                    arrivalDateNew = Utils.ChangeDateObject(Utils.addDaysInDate(arrivalDateNew, 1));
                }

                // Days from the first disabled day to departure; departure itself is never added.
                int diff = Utils.differenceinDays(departureDateNew, arrivalDateNew);
                if (diff > 0) {
                    for (int j = 0; j < diff; j++) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(arrivalDateNew);

                        arrivalDateNew = Utils.ChangeDateObject(Utils.addDaysInDate(arrivalDateNew, 1));


                        int day = c.get(Calendar.DAY_OF_MONTH);
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);

                        final Calendar cal = DateUtils.getCalendar();
                        cal.set(year, month, day);
                        disabledDayList.add(cal);
                    }
                }


            }
        }
        return disabledDayList;
    }

    /**
     * Lists every day from startDateBlock to endDateBlock inclusive when both are set: 10-05 to
     * 12-05 gives 10-05, 11-05 and 12-05. A one-day range gives an empty list, as diff must be
     * above 0.
     */
    private List<Calendar> getAlreadySelectedDates() {
        List<Calendar> selectedDays = new ArrayList<>();
        if (!Utils.changeDateFormatgetText(startDateBlock).equals("") && !Utils.changeDateFormatgetText(endDateBlock).equals("")) {
            Date rangeDay = Utils.ChangeDateObject(Utils.changeDateFormatgetText(startDateBlock));
            Date rangeEnd = Utils.ChangeDateObject(Utils.changeDateFormatgetText(endDateBlock));
            int diff = Utils.differenceinDays(rangeEnd, rangeDay);
            if (diff > 0) {
                for (int j = 0; j < diff + 1; j++) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(rangeDay);
                    rangeDay = Utils.ChangeDateObject(Utils.addDaysInDate(rangeDay, 1));
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    final Calendar cal = DateUtils.getCalendar();
                    cal.set(year, month, day);
                    selectedDays.add(cal);

                }
            }
        }
        return selectedDays;
    }

    /**
     * Turns the block date keys into calendars, ascending, for the picker to mark. The keys must
     * already be BlockDate strings from sortByValues.
     */
    private List<Calendar> getBlockDates() {
        List<Calendar> arrayListBlock = new ArrayList<>();
        if (hashMapBlockDates != null && hashMapBlockDates.size() > 0) {
            for (String key : hashMapBlockDates.keySet()) {
                Date blockedDateObj = Utils.ChangeDateObject(key);
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(blockedDateObj);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                final Calendar cal = DateUtils.getCalendar();
                cal.set(year, month, day);
                arrayListBlock.add(cal);
            }
        }


        if (arrayListBlock.size() > 0) {
            Collections.sort(arrayListBlock, new Comparator<Calendar>() {
                @Override
                public int compare(Calendar lhs, Calendar rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }

        return arrayListBlock;
    }

    /**
     * Today, parsed from Utils.getCurrentDate, given to the picker as its earliest date.
     */
    private Calendar getMinmumDate() {

        Calendar calendar = Calendar.getInstance();
        Date date = Utils.ChangeDateObject(Utils.getCurrentDate());
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Finds the first row, from January 1 on, whose date string and month name match. It returns
     * 0, the January 1 row, when nothing matches, and matches only when the given month name
     * equals the one Utils.getMonth stored in the row.
     */
    private int getListItemBlockPos(String currentday, String monthname) {
        int pos = 0;
        for (int i = 0; i < arrayListCalendar.size(); i++) {
            if (arrayListCalendar.get(i).getDate().equals(currentday) && arrayListCalendar.get(i).getMonth().equals(monthname)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onSelect(List<Calendar> calendars) {

    }

    /**
     * Both type checks do nothing, so dates sent to this Datepicker callback are ignored.
     */
    @Override
    public void getDate(String data, String typePickerOpen) {
        if (typePickerOpen.equalsIgnoreCase("valid_from")) {
        } else if (typePickerOpen.equalsIgnoreCase("valid_to")) {
        }
    }

    /**********Block Unblock********************************/
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void blockUnBlockTheParticularDay(int posSelected, boolean isBlock) {
        // Blocks or unblocks the single day at row posSelected. Blocking asks the API for an event
        // id and then adds a block node; unblocking removes the day from additem_list, sends the
        // rest, and then deletes the day's block node.
        IsMultipleBlock = false;
        // Keeps later rebuilds from scrolling the list.
        IsBlockClick = true;
        posBlockUnblock = posSelected;
        String fromCurrentix = "";
        String toCurrentix = "";

        // The date is rebuilt as dd-MM-yyyy: date 5 in a March row with 2025 shown gives
        // 05-03-2025, and 06-03-2025 as the next day. A failure leaves both dates empty.
        try {
            SimpleDateFormat parser = new SimpleDateFormat("MMMM");
            Date date = parser.parse(arrayListCalendar.get(posSelected).getMonth().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int month = cal.get(Calendar.MONTH) + 1;

            String monthstr = String.valueOf(month).length() == 1 ? ("0" + month) : ("" + month);

            String dayy = arrayListCalendar.get(posSelected).getDate().length() == 1 ? ("0" + arrayListCalendar.get(posSelected).getDate()) : ("" + arrayListCalendar.get(posSelected).getDate());
            fromCurrentix = dayy + "-" + monthstr + "-" + mtv_year.getText().toString();
            toCurrentix = getNextDayDate(fromCurrentix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //then block or unblock the date
        IsClickBlockUnblock = true;
        // A new block has no description and is not an update, so handler adds a fresh node.
        if (isBlock) {
            gettingBlockIdFromApi(fromCurrentix, toCurrentix, "Room Block", "create_confirm_room", additem_list.toString(), "", false, "");
        } else {
            // An unblock first removes the day's entry from additem_list, keyed by its ICS start
            // string, then looks up the day's block node key to send.
            String KeyLastUnblock = Utils.dateFormatIcsFile(fromCurrentix) + roomArrivalTime;
            deletblockitem(KeyLastUnblock);
            String blockNodeKey = "";
            if (arrayListblockData != null && arrayListblockData.size() > 0) {
                for (ModalBlockDates.BlockData blockData : arrayListblockData) {
                    if (blockData.getBlockDate().equals(fromCurrentix)) {
                        blockNodeKey = blockData.getRoomEventId();
                        break;
                    }
                }
            }
            // On success handler deletes the block node with this key.
            unBlockDateApi(blockNodeKey, fromCurrentix, "", "", "create_confirm_room", additem_list.toString());
        }
    }

    /**
     * Removes from additem_list the entries whose Arrival_Date equals the given ICS start,
     * ignoring case. JSONArray.remove exists only from API level 19, which the annotation states.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void deletblockitem(String icsArrivalDate) {

        for (int i = 0; i < additem_list.length(); i++) {
            try {
                JSONObject jsonObject = additem_list.getJSONObject(i);
                String Arrival_Date = jsonObject.getString("Arrival_Date");
                if (Arrival_Date.equalsIgnoreCase(icsArrivalDate)) {
                    additem_list.remove(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the next calendar day as dd-MM-yyyy, so a day of 23 or 25 hours still moves one
     * date forward. The input must be a string that Utils.ConvertDateInMillis accepts.
     */
    private String getNextDayDate(String dateString) {
        long dateInMillis = Utils.ConvertDateInMillis(dateString);
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(dateInMillis);
        // Adding to DAY_OF_MONTH rolls over months and years: 31-12-2024 gives 01-01-2025.
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        Date nextDate = nextDay.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String nextDateStr = dateFormat.format(nextDate);
        return nextDateStr;
    }

    /********** Api work To get roomEventId****/
    private void unBlockDateApi(String keyUnblock, String validFromDate, String validToDate, String blockDescription, String type, String itemListJson) {
        // Sends the unblock request and passes the response to handler as message 2, with the
        // block node key under the "validFromDate" key.
        Utils.showProgressDialog(this);
        // The request carries the room key as filename, the type, the current additem_list and the
        // user id; dates and description go as empty strings.
        String filename = roomKey;
        Call<ResponseBody> call = mApiService.UnBlockCalendarDate("", "", filename, "", type, additem_list.toString(), mUid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only a 200 response with a body reaches handler; the body is read here, so
                // handler gets it as a string.
                if (response.code() == 200 && response.body() != null) {

                    try {
                        String data = response.body().string();
                        Bundle b = new Bundle();
                        Message msg = new Message();
                        msg.what = 2;
                        msg.setTarget(handler);
                        b.putString("RESPONSE", data);
                        b.putString("validFromDate", keyUnblock);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // When the body cannot be read, the request's filename, type and item list
                        // are stored through icsSingelton and the json_arraydata preference is set
                        // to Saved; no message goes to handler, so the block node stays.
                        String json_arraydata = "Saved";
                        PrefData.setStringPrefs(ActivityCalendarPerRoom.this, "json_arraydata", json_arraydata);
                        icsSingelton.putdata("dstart", "", context);
                        icsSingelton.putdata("dend", "", context);
                        icsSingelton.putdata("filename", filename, context);
                        icsSingelton.putdata("SUMMARY", "", context);
                        icsSingelton.putdata("type", type, context);
                        icsSingelton.putdata("data", additem_list.toString(), context);
                        icsSingelton.putdata("KEY_bookingID", "", context);

                    }
                } else {
                    // A non-200 response hides the dialog, logs, and stores the same request data
                    // as the read failure above.
                    Utils.hideProgressDialog();
                    Log.e("Err", response.message() + " : " + response.raw().toString());

                    String json_arraydata = "Saved";
                    PrefData.setStringPrefs(ActivityCalendarPerRoom.this, "json_arraydata", json_arraydata);
                    icsSingelton.putdata("dstart", "", context);
                    icsSingelton.putdata("dend", "", context);
                    icsSingelton.putdata("filename", filename, context);
                    icsSingelton.putdata("SUMMARY", "", context);
                    icsSingelton.putdata("type", type, context);
                    icsSingelton.putdata("data", additem_list.toString(), context);
                    icsSingelton.putdata("KEY_bookingID", "", context);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the dialog.
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * One entry per day of the picked range, start and next day as strings from
     * Utils.getDateFromMillis. Filled by the OK step of onSelectDates, sent by
     * gettingBlockIdFromApi, then given node keys by addMultipleBlockDetailsInfirebase, which
     * pairs entry i with UID i of the response.
     */
    ArrayList<ModalCalendarDates> arrayListdates = new ArrayList<>();

    /**
     * A separate, non-cancelable dialog for range blocks, apart from the one
     * Utils.showProgressDialog manages; hideProgressDialogInsert closes it.
     */
    public void showProgressDialogInsert() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.aID1563));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was made or it is already closed.
     */
    public void hideProgressDialogInsert() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Receives the API responses posted from the Retrofit callbacks: message 1 for block requests,
     * message 2 for unblock. It is created while the activity is constructed on the main thread,
     * so it handles messages there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject result;
                        String data = b.getString("RESPONSE");
                        String validFromDatee = b.getString("validFromDate");
                        String blockD = b.getString("blockDescription");
                        String UpdatekeyBlocking = b.getString("KeyUnBlock");
                        boolean isUpdateDesc = b.getBoolean("IsUpdateDesc", false);
                        result = new JSONObject(data);
                        // Only a success value of "1" continues; anything else hides both dialogs
                        // and writes nothing.
                        if (result.getString("success").equals("1")) {
                            if (IsMultipleBlock) {
                                // Range block: the response's UID array holds one event id per day
                                // entry, in the order sent; an empty array writes nothing.
                                JSONArray jsonArray = result.getJSONArray("UID");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    addMultipleBlockDetailsInfirebase(jsonArray, "", blockD);
                                }
                            } else {
                                // Single day: the response identifier becomes the node's
                                // RoomEventId, either on the existing node for a description edit
                                // or on a new node.
                                String roomEventId = result.getString("identifier");
                                if (isUpdateDesc) {
                                    updateBlockDetailsDescription(UpdatekeyBlocking, blockD, roomEventId, validFromDatee);
                                } else {
                                    addBlockDetailsInfirebase(roomEventId, validFromDatee, blockD);
                                }
                            }
                        } else {
                            hideProgressDialogInsert();
                            Utils.hideProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject result;
                        String data = b.getString("RESPONSE");
                        // For unblock messages the validFromDate entry carries the block node key.
                        String unBlockKey = b.getString("validFromDate");
                        result = new JSONObject(data);
                        // On success the node is removed; otherwise the dialog is hidden and the
                        // node kept.
                        if (result.getString("success").equals("1")) {
                            removeBlockDateFromDatabase(unBlockKey);
                        } else {
                            Utils.hideProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };


    /**
     * Asks the API for block event ids, passing the current additem_list as the room's existing
     * events. MultipleBlocking sends one start and end pair per entry of arrayListdates; each
     * other type sends a single start and end built from validFromDate and validToDate. The reply
     * goes to handler as message 1 with the date, description, node key and update flag that
     * handler needs.
     */
    private void gettingBlockIdFromApi(String validFromDate, String validToDate, String summary, String type, String itemListJson, String blockDescription, boolean isUpdateDesc, String keyUnblock) {
        // The room key is the filename for both request shapes.
        String filename = roomKey;
        if (type.equals("MultipleBlocking")) {
            showProgressDialogInsert();
            JSONArray jsonArrayMultiple = new JSONArray();
            if (arrayListdates.size() > 0) {
                try {
                    for (int i = 0; i < arrayListdates.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        // Each multi-day entry runs from its start date at roomArrivalTime to its
                        // end date at roomDepartureTime, as a single-day block does.
                        jsonObject.put("dend", Utils.dateFormatIcsFile(arrayListdates.get(i).getEndDate()) + roomDepartureTime);
                        jsonObject.put("dstart", Utils.dateFormatIcsFile(arrayListdates.get(i).getStartDate()) + roomArrivalTime);
                        jsonObject.put("UID", "");
                        jsonObject.put("Summary", "");
                        jsonObject.put("DESCRIPTION", "");
                        jsonArrayMultiple.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The days to block travel in jsonArrayMultiple, while additem_list holds only the
            // events already stored.
            Call<ResponseBody> call = mApiService.GetBlockDateIdMultiple(blockDescription, filename, summary, type, additem_list.toString(), jsonArrayMultiple.toString(), mUid);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.code() == 200 && response.body() != null) {

                        try {
                            String data = response.body().string();
                            Bundle b = new Bundle();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.setTarget(handler);
                            b.putString("RESPONSE", data);
                            b.putString("validFromDate", validFromDate);
                            b.putString("blockDescription", blockDescription);
                            b.putString("KeyUnBlock", keyUnblock);
                            b.putBoolean("IsUpdateDesc", isUpdateDesc);
                            msg.setData(b);
                            handler.sendMessage(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                            PrefData.setStringPrefs(ActivityCalendarPerRoom.this, "json_arraydata", "Saved");
                            icsSingelton.putdata("dstart", "", context);
                            icsSingelton.putdata("dend", "", context);
                            icsSingelton.putdata("filename", filename, context);
                            icsSingelton.putdata("SUMMARY", "", context);
                            icsSingelton.putdata("type", type, context);
                            icsSingelton.putdata("data", additem_list.toString(), context);
                            icsSingelton.putdata("KEY_bookingID", "", context);
                        }
                    } else {
                        // On an error response the range dialog closes and IsClickBlockUnblock is
                        // cleared, so the next room change rebuilds the year; the request data is
                        // stored through icsSingelton as in unBlockDateApi.
                        hideProgressDialogInsert();
                        IsClickBlockUnblock = false;
                        Log.e("Err", response.message() + " : " + response.raw().toString());
                        PrefData.setStringPrefs(ActivityCalendarPerRoom.this, "json_arraydata", "Saved");
                        icsSingelton.putdata("dstart", "", context);
                        icsSingelton.putdata("dend", "", context);
                        icsSingelton.putdata("filename", filename, context);
                        icsSingelton.putdata("SUMMARY", "", context);
                        icsSingelton.putdata("type", type, context);
                        icsSingelton.putdata("data", additem_list.toString(), context);
                        icsSingelton.putdata("KEY_bookingID", "", context);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hideProgressDialogInsert();
                    IsClickBlockUnblock = false;
                }
            });
        } else {
            // With the default times, 05-03-2025 and its next day 06-03-2025 give a start of the
            // first day's ICS date followed by T000000 and an end of the next day's ICS date
            // followed by T235959.
            String dstart = Utils.dateFormatIcsFile(validFromDate) + roomArrivalTime;
            String dend = Utils.dateFormatIcsFile(validToDate) + roomDepartureTime;
            Utils.showProgressDialog(this);
            Call<ResponseBody> call = mApiService.GetBlockDateId(blockDescription, dstart, dend, filename, summary, type, additem_list.toString(), mUid);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.code() == 200 && response.body() != null) {

                        try {
                            String data = response.body().string();
                            Bundle b = new Bundle();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.setTarget(handler);
                            b.putString("RESPONSE", data);
                            b.putString("validFromDate", validFromDate);
                            b.putString("blockDescription", blockDescription);
                            b.putString("KeyUnBlock", keyUnblock);
                            b.putBoolean("IsUpdateDesc", isUpdateDesc);
                            msg.setData(b);
                            handler.sendMessage(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                            PrefData.setStringPrefs(ActivityCalendarPerRoom.this, "json_arraydata", "Saved");
                            icsSingelton.putdata("dstart", "", context);
                            icsSingelton.putdata("dend", "", context);
                            icsSingelton.putdata("filename", filename, context);
                            icsSingelton.putdata("SUMMARY", "", context);
                            icsSingelton.putdata("type", type, context);
                            icsSingelton.putdata("data", additem_list.toString(), context);
                            icsSingelton.putdata("KEY_bookingID", "", context);
                        }
                    } else {
                        // Same error handling as the range path, with the shared progress dialog.
                        Utils.hideProgressDialog();
                        IsClickBlockUnblock = false;
                        Log.e("Err", response.message() + " : " + response.raw().toString());
                        PrefData.setStringPrefs(ActivityCalendarPerRoom.this, "json_arraydata", "Saved");
                        icsSingelton.putdata("dstart", "", context);
                        icsSingelton.putdata("dend", "", context);
                        icsSingelton.putdata("filename", filename, context);
                        icsSingelton.putdata("SUMMARY", "", context);
                        icsSingelton.putdata("type", type, context);
                        icsSingelton.putdata("data", additem_list.toString(), context);
                        icsSingelton.putdata("KEY_bookingID", "", context);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.hideProgressDialog();
                    IsClickBlockUnblock = false;
                }
            });
        }
    }

    /**
     * Clears the row's description and deletes the room's BlockDates child with this key. The
     * delete fires the BlockDates listener, which rebuilds additem_list, and the room listener,
     * which with IsClickBlockUnblock set hides the progress dialog and refreshes the adapter; so
     * only a failure hides the dialog here.
     */
    private void removeBlockDateFromDatabase(String key) {
        arrayListCalendar.get(posBlockUnblock).setBlockDescription("");
        databaseReference.child("RoomDetails").child(roomKey).child("BlockDates").child(key).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        });

    }

    /***********Insert Data in Multiple Block Dates***********/
    private void addMultipleBlockDetailsInfirebase(JSONArray jsonArray, String blockDate, String blockDescription) {
        // Rows of the range are marked in the adapter first, then one node per day is written; the
        // room listener, with IsClickBlockUnblock set, only refreshes the adapter afterwards.
        adapterCalendarView.addBlockDates(arrayListBlockPostions, blockDescription);

        HashMap<String, Object> hashMapUpdate = new HashMap<>();
        for (int i = 0; i < arrayListdates.size(); i++) {
            // push().getKey() makes a unique key on the client without writing anything; the key
            // is also kept on the entry.
            String keyForNodeValue = databaseReference.child("RoomDetails").child(roomKey).child("BlockDates").push().getKey();
            arrayListdates.get(i).setKey(keyForNodeValue);

            HashMap<String, Object> blockDatesLastChange = new HashMap<>();
            try {
                // Entry i takes UID i of the response; a shorter array makes getString throw, and
                // that node is written without RoomEventId.
                blockDatesLastChange.put("RoomEventId", jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // BlockDate is the entry's start string from Utils.getDateFromMillis.
            blockDatesLastChange.put("BlockDate", arrayListdates.get(i).getStartDate());
            blockDatesLastChange.put("BlockDescription", blockDescription);
            hashMapUpdate.put(keyForNodeValue, blockDatesLastChange);
        }
        databaseReference.child("RoomDetails").child(roomKey).child("BlockDates").push().getKey();
        // All nodes go in one updateChildren call, which Firebase applies as one atomic multi-path
        // update, so listeners see the whole range at once.
        databaseReference.child("RoomDetails").child(roomKey).child("BlockDates").updateChildren(hashMapUpdate)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        hideProgressDialogInsert();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });

    }

    /***********Insert Data block Single Date Start Date************/
    private void addBlockDetailsInfirebase(String roomEventId, String validFrom, String blockD) {
        // Row description first, then a new node under a fresh push key. The room listener then
        // hides the progress dialog, since IsClickBlockUnblock is set, so the completion handler
        // is empty and only a failure hides it here.
        arrayListCalendar.get(posBlockUnblock).setBlockDescription(blockD);

        HashMap<String, Object> blockDatesLastChange = new HashMap<>();
        blockDatesLastChange.put("RoomEventId", roomEventId);
        blockDatesLastChange.put("BlockDate", validFrom);
        blockDatesLastChange.put("BlockDescription", blockD);

        String keyForNodeValue = databaseReference.child("RoomDetails").child(roomKey).child("BlockDates").push().getKey();
        databaseReference.child("RoomDetails").child(roomKey).child("BlockDates").child(keyForNodeValue).updateChildren(blockDatesLastChange)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {


                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        });

    }
    /*************************Set ToolBar Data**************************/

    private void setToolbar() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room listener is detached here, and in onDestroy for every other route.
                if (databaseReferenceValueEvent != null && valueEventListenerDetails != null) {
                    databaseReferenceValueEvent.removeEventListener(valueEventListenerDetails);
                }
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onDestroy() {
        // Detaches the room listener, the BlockDates listener and each booking listener before the
        // activity goes, so none of them runs against a destroyed screen.
        if (databaseReferenceValueEvent != null && valueEventListenerDetails != null) {
            databaseReferenceValueEvent.removeEventListener(valueEventListenerDetails);
        }
        // mDatabaseReferenceRoomDetails was last set by getRoomDetails to the BlockDates node,
        // where this listener lives.
        if (mDatabaseReferenceRoomDetails != null && valueEventListenerBlockDates != null) {
            mDatabaseReferenceRoomDetails.removeEventListener(valueEventListenerBlockDates);
        }
        for (String bookingKey : bookingListeners.keySet()) {
            // Each booking listener is detached through a fresh reference to its BookingInfoTable
            // path.
            databaseReference.child("BookingInfoTable").child(bookingKey).removeEventListener(bookingListeners.get(bookingKey));
        }
        bookingListeners.clear();
        super.onDestroy();
    }
    /*************************************Data fetching********************************/

    private void getRoomInfo(String roomKey) {
        // One-time read of the user's bookings whose Room_Info equals this room, turned into JSON
        // events for additem_list and additem_listBooking, leaving out cancelled ones.
        // additem_listBooking is replaced on each read, while additem_list is only appended to,
        // since the BlockDates listener may already have filled it with blocks.
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        Query bookingListQuery = mFirebaseDatabase.getReference(userPath).child("BookingInfo").orderByChild("Room_Info").equalTo(roomKey);
        bookingListQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                additem_listBooking = new JSONArray();
                if (dataSnapshot != null && dataSnapshot.exists()) {
                    HashMap<String, Object> hashMapBookingList = (HashMap<String, Object>) dataSnapshot.getValue();
                    Iterator iterator = null;
                    if (hashMapBookingList != null) {
                        iterator = hashMapBookingList.keySet().iterator();
                    }
                    while (iterator.hasNext()) {
                        Object bookingNodeKey = iterator.next();
                        HashMap<String, Object> hashMapBooking = (HashMap<String, Object>) hashMapBookingList.get(bookingNodeKey.toString());
                        String Room_Info = (String) hashMapBooking.get("Room_Info");
                        String Status = (String) hashMapBooking.get("Status");
                        String ArrivalDateBooking = (String) hashMapBooking.get("Arrival_Date");
                        String DepartureDateBooking = (String) hashMapBooking.get("Departure_Date");
                        String RoomEventId = (String) hashMapBooking.get("Room_EventID");
                        String invoiceNumber = (String) hashMapBooking.get("Invoice_Number");

                        // Dates become ICS strings with the room's check-in and check-out
                        // suffixes, the same form deletblockitem matches against.
                        ArrivalDateBooking = Utils.dateFormatIcsFile(ArrivalDateBooking) + roomArrivalTime;
                        DepartureDateBooking = Utils.dateFormatIcsFile(DepartureDateBooking) + roomDepartureTime;
                        // The query already filters on Room_Info; this check repeats it ignoring
                        // case and drops bookings with status Cancel.
                        if (Room_Info.equalsIgnoreCase(roomKey) && !Status.equalsIgnoreCase("Cancel")) {

                            JSONObject jsonObjectSend = new JSONObject();
                            try {
                                jsonObjectSend.put("Arrival_Date", ArrivalDateBooking);
                                jsonObjectSend.put("Room_EventID", RoomEventId);
                                jsonObjectSend.put("Status", Status);
                                // Booking events carry the invoice number as Summary, while block
                                // events carry Room Block.
                                jsonObjectSend.put("Summary", invoiceNumber);
                                jsonObjectSend.put("Room Info", Room_Info);
                                jsonObjectSend.put("Departure_Date", DepartureDateBooking);
                                jsonObjectSend.put("DESCRIPTION", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            additem_list.put(jsonObjectSend);
                            additem_listBooking.put(jsonObjectSend);

                        }
                    }

                    Log.e("", "");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /*********************Room Detalis***************************/

    private void getRoomDetails(String roomKey) {
        // Live listener on the room's BlockDates node. On each change it rebuilds additem_list
        // from the booking entries plus one Confirmed event per block node, starting on the block
        // day at roomArrivalTime and ending the next day at roomDepartureTime.
        mFirebaseDatabaseRoomDetails = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReferenceRoomDetails = mFirebaseDatabaseRoomDetails.getReference(userPath).child("RoomDetails").child(roomKey).child("BlockDates");
        // Stored so onDestroy can detach it; this also repoints mDatabaseReferenceRoomDetails at
        // the BlockDates node.
        valueEventListenerBlockDates = mDatabaseReferenceRoomDetails.addValueEventListener(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    HashMap<String, Object> hashMapBdata = (HashMap<String, Object>) dataSnapshot.getValue();

                    additem_list = new JSONArray();
                    if (additem_listBooking.length() > 0) {
                        for (int i = 0; i < additem_listBooking.length(); i++) {
                            try {
                                additem_list.put(additem_listBooking.get(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (hashMapBdata != null && hashMapBdata.size() > 0) {

                        Iterator itr2 = hashMapBdata.keySet().iterator();
                        while (itr2.hasNext()) {
                            Object key = itr2.next();
                            HashMap<String, Object> hashMapRoomBlock = (HashMap<String, Object>) hashMapBdata.get(key.toString());
                            // A node without BlockDate or RoomEventId throws here;
                            // BlockDescription is optional.
                            String blockDay = hashMapRoomBlock.get("BlockDate").toString();
                            String BlockDataRoomEvent = hashMapRoomBlock.get("RoomEventId").toString();
                            String DESCRIPTION = "";
                            if (hashMapRoomBlock.containsKey("BlockDescription")) {
                                DESCRIPTION = hashMapRoomBlock.get("BlockDescription").toString();
                            }
                            String dstart = Utils.dateFormatIcsFile(blockDay) + roomArrivalTime;
                            // The end is the following day, from Utils.addDaysInDateBooking, with
                            // roomDepartureTime appended.
                            String dend = Utils.addDaysInDateBooking(Utils.ChangeDateObject(blockDay), 1) + roomDepartureTime;
                            JSONObject jsonObjectSend = new JSONObject();
                            try {
                                jsonObjectSend.put("Arrival_Date", dstart);
                                jsonObjectSend.put("Room_EventID", BlockDataRoomEvent);
                                jsonObjectSend.put("Room Info", roomKey);
                                jsonObjectSend.put("Status", "Confirmed");
                                jsonObjectSend.put("Summary", "Room Block");
                                jsonObjectSend.put("Departure_Date", dend);
                                jsonObjectSend.put("DESCRIPTION", DESCRIPTION);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            additem_list.put(jsonObjectSend);
                        }
                        Log.e("", "");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}

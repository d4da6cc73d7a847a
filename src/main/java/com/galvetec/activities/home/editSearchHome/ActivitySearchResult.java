/*
 * Shows search results as groups of guest bookings, lets the user sort the guests inside each
 * group, and opens a stay summary for a tapped booking. onCreate reads the search text and grouped
 * results from the intent, takes the cached booking table from the singleton and derives the
 * decryption key. It then wires the views and the list. A tap reported through startNewStaySummary
 * attaches a value listener to that booking's database node. The listener's first delivery
 * refreshes the cached booking and opens the summary; later deliveries drop a cancelled row or
 * refresh the shown guest. Listeners are tracked in a map and detached in onDestroy.
 */
package com.galvetec.activities.home.editSearchHome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.newStayHome.ActivityStaySummary;
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder;
import com.galvetec.adapters.searchAdapters.AdapterParentSearchResult;
import com.galvetec.bottomsheets.BottomSheetCalendarSorting;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.newStay.newStayUpdation.ModalBookingInfoTable;
import com.galvetec.models.newStay.search.ModalGuestDetail;
import com.galvetec.models.newStay.search.ModalSearchResult;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen state is split between the grouped rows shown in the list and the booking cache they are
 * matched against by booking key; the two are kept in step by the database listeners.
 */
public class ActivitySearchResult extends BaseActivity {

    private LinearLayout mlayout_back_press;
    private TextViewFont mtv_search_text;
    private RecyclerView mrecycleview_searchresult;

    /**
     * Built only when the grouped results are non-null. The sort callbacks and the booking
     * listener redraw through it with notifyDataSetChanged.
     */
    AdapterParentSearchResult adapterParentSearchResult;
    /**
     * The empty default leaves the heading text as laid out when the intent carries no search
     * text.
     */
    String searchText = "";
    /**
     * Grouped results from the intent; each group holds its own list of guest rows. If the extra
     * is absent this stays null, no adapter is built, and every sort callback returns without
     * doing anything.
     */
    ArrayList<ModalSearchResult> modalSearchResultArrayList;
    /**
     * Supplies the cached booking table and the help-file flags that decide whether the help
     * screen opens on entry.
     */
    Singleton singleton;
    private FirebaseAuth mAuthFirebase;
    /**
     * Stays empty when no user is signed in, and the database reference is then built from the
     * empty value.
     */
    String mUid = "";
    /**
     * Per-user root reference under which booking nodes are read; it stays null when the auth
     * instance is null.
     */
    private DatabaseReference databaseReference;

    /**
     * Booking cache that tap positions index into. It starts empty and is replaced by the
     * singleton's table only when that table has entries.
     */
    ArrayList<ModalBookingInfoTable> infoTableArrayList;
    /**
     * Reassigned to a fresh list on every booking delivery, so amenities from an earlier booking
     * never carry over.
     */
    ArrayList<ModalNewStayChild> arrayListNewStayAmenties = new ArrayList<>();

    private StorageReference storageReference;
    /**
     * infoListPos is the cache index found at the last tap; parentmodalSearchListPos is the group
     * index of the last tap, copied into each new listener when it is created.
     */
    int infoListPos = 0, parentmodalSearchListPos = 0;
    /**
     * Set on a tap and cleared by the first delivery that opens the summary, so later changes to
     * the same booking do not open the screen again.
     */
    boolean IsOpenSatySummary = false;
    LinearLayout llHelpLay;
    /**
     * The first sixteen characters of the user id, used as the AES key for stored guest names.
     */
    String secKey = "";
    ImageView imgFilter;
    /**
     * Each listener is mapped to the reference it was added to, so onDestroy can remove every one
     * from the right node.
     */
    HashMap<ValueEventListener, DatabaseReference> bookingListeners = new HashMap<>();

    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);

    /**
     * Runs before onCreate, so the cache is an empty list rather than null until the singleton's
     * table replaces it.
     */
    public ActivitySearchResult() {
        infoTableArrayList = new ArrayList<>();
        singleton = Singleton.getInstance();
        mAuthFirebase = FireBaseInstance.getAuth();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is hidden before the base activity is created.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Records a screen-view analytics event under the search-result screen name.
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.searchResult.name(), this);

        // Without a connection only a dialog is shown; no views are wired, no list is built and no
        // help screen opens.
        if (ConnectivityReceiver.isConnected()) {

            try {
                // A failed locale refresh is printed and does not stop the screen from loading.
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty or missing singleton table leaves the cache empty; taps then attach no
            // listener, because startNewStaySummary checks that the cache has entries.
            if (singleton.getBookingInfoTable() != null && singleton.getBookingInfoTable().size() > 0) {
                infoTableArrayList = singleton.getBookingInfoTable();
            }
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();

                // Each extra is read only when its key is present, so missing keys keep the field
                // defaults.
                if (bundle.containsKey("searchText")) {
                    searchText = getIntent().getStringExtra("searchText");
                }
                if (bundle.containsKey("modalSearchResultArrayList")) {
                    // The cast is unchecked; the list is used as delivered by the caller.
                    modalSearchResultArrayList = (ArrayList<ModalSearchResult>) getIntent().getSerializableExtra("modalSearchResultArrayList");
                }

            }

            secKey = FireBaseInstance.getFirebaseUserId();
            // substring(0, 16) needs an id of at least sixteen characters; a shorter id throws
            // StringIndexOutOfBoundsException here.
            secKey = secKey.substring(0, 16);

            // The user reference is resolved before the views are wired, so it exists before any
            // tap can attach a booking listener.
            getUserUid();
            setWidgets();

            // for help screen
            if (!singleton.getModalHelpFiles().searchresult.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.searchresult.name());

                singleton.getModalHelpFiles().searchresult = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());

                llHelpLay.performClick();
            }

        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }

    }

    /**
     * Resolves the signed-in user's id and the matching database reference; the reference is built
     * even when no user is signed in, using the empty uid.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser currentUser = mAuthFirebase.getCurrentUser();
            if (currentUser != null) {
                mUid = currentUser.getUid();
            }
            // The reference is rebuilt from whatever mUid holds at this point.
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    /**
     * Sets a vertical linear layout with dividers and a default animator, then attaches the
     * adapter. It is called once from setWidgets, so the divider decoration is added only once.
     */
    @SuppressLint("WrongConstant")
    private void setRecycleView() {
        mrecycleview_searchresult.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mrecycleview_searchresult.addItemDecoration(new SimpleDividerItemDecoration(this));
        mrecycleview_searchresult.setLayoutManager(layoutManager);
        mrecycleview_searchresult.setItemAnimator(new DefaultItemAnimator());

        setAdapter();
    }

    /**
     * The adapter holds the same grouped list the sort callbacks reorder, so notifyDataSetChanged
     * shows their changes.
     */
    private void setAdapter() {
        adapterParentSearchResult = new AdapterParentSearchResult(this, modalSearchResultArrayList);
        mrecycleview_searchresult.setAdapter(adapterParentSearchResult);
    }

    /**
     * The toolbar and the view lookups must come before setDataInViews, which writes to the
     * heading and the filter icon.
     */
    private void setWidgets() {
        setToolbar();

        mtv_search_text = findViewById(R.id.tv_search_text);
        llHelpLay = findViewById(R.id.llHelpLay);
        imgFilter = findViewById(R.id.imgFilter);

        mrecycleview_searchresult = findViewById(R.id.recycleview_searchresult);

        // With no results the list has no adapter. The sort callbacks stop on the same null check,
        // so they never reach the missing adapter.
        if (modalSearchResultArrayList != null) {
            setRecycleView();
        }

        setDataInViews();

        llHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen is told which page to show through the screenType extra.
                Intent intent = new Intent(ActivitySearchResult.this, Help.class);
                intent.putExtra("screenType", "searchResult");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    /**
     * Fills the heading and wires the sort icon. For example, the search text Miller shows the
     * label string followed by 'Miller' in single quotes.
     */
    private void setDataInViews() {
        if (!searchText.equals("")) {
            mtv_search_text.setText(getString(R.string.aID449) + " '" + searchText + "'");
        }
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet receives the navigator declared at the end of this class; its
                // callbacks do the sorting.
                BottomSheetCalendarSorting bottomSheet = new BottomSheetCalendarSorting(bottomSheetCalendarSortingNavigator);
                bottomSheet.show(getSupportFragmentManager(), "Sortingdialog");
            }
        });
    }

    /**
     * The back row runs the same onBackPressed as the system back button, so both use the same
     * exit animation.
     */
    private void setToolbar() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The transition is set after the base call finishes the screen, so it applies to that
        // exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onDestroy() {
        // Every booking listener is detached so its callbacks stop once the screen is gone.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : bookingListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        bookingListeners.clear();
        super.onDestroy();
    }

    /**
     * Returns the index of the guest whose booking key equals the given key within one group, or
     * -1 if none does. The match is exact and case-sensitive. For example, keys A, B and C with
     * key B give 1.
     */
    private int guestRowOf(int parentPos, String bookingKey) {
        // Indexes the grouped list directly, so parentPos must be a valid group index.
        ArrayList<ModalGuestDetail> guests = modalSearchResultArrayList.get(parentPos).getArrayListGuest();
        for (int i = 0; i < guests.size(); i++) {
            if (bookingKey.equals(guests.get(i).getBookingKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called by the adapter with the tapped group index and the guest index inside that group.
     * The group index is saved; the change listener later finds the visible row by booking key
     * within that group.
     */
    public void startNewStaySummary(int parentpos, int pos) {
        // The key is read before anything changes, using the tapped group and guest indexes from
        // the adapter.
        String bookingKey = modalSearchResultArrayList.get(parentpos).getArrayListGuest().get(pos).getBookingKey();
        parentmodalSearchListPos = parentpos;
        if (infoTableArrayList != null && infoTableArrayList.size() > 0) {
            int infoListpos = 0;
            // The cache is searched ignoring case, and the loop stops at the first matching
            // booking key.
            for (int i = 0; i < infoTableArrayList.size(); i++) {

                if (bookingKey.equalsIgnoreCase(infoTableArrayList.get(i).getBookingKey())) {
                    infoListpos = i;
                    break;
                }
            }
            // Set before the listener is attached, so the listener's first delivery finds it set
            // and opens the summary.
            IsOpenSatySummary = true;
            infoListPos = infoListpos;
            // A listener is attached only when the cache has entries; otherwise the tap does
            // nothing.
            bookingUpdateCancel(bookingKey, infoListPos);
        }
    }

    /**
     * Copies every part of cache entry i into the shared ExtendedDataHolder under fixed keys, then
     * opens the summary screen, which reads them back by those keys. The cache entry must already
     * hold the fresh booking before this runs.
     */
    private void startActivitySummary(int i) {
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra("extra", new byte[1048576]);
        extendedDataHolder.putExtra("objectDetails", infoTableArrayList.get(i).getObjectDetails());
        // listCompanions is passed as declared in this class.
        extendedDataHolder.putExtra("listCompanions", listCompanions);

        extendedDataHolder.putExtra("channelId", infoTableArrayList.get(i).getChanneld());
        extendedDataHolder.putExtra("ownerDetails", infoTableArrayList.get(i).getOwnerHostDetails());
        extendedDataHolder.putExtra("modalGuestDetails", infoTableArrayList.get(i).getGuest());
        extendedDataHolder.putExtra("modalRoomDetails", infoTableArrayList.get(i).getRoomDetails());
        extendedDataHolder.putExtra("arrayListSeasonsLiesDates", infoTableArrayList.get(i).getArrayListSeasons());
        extendedDataHolder.putExtra("arrayListVisitorTaxLiesDates", infoTableArrayList.get(i).getVisitorTaxArrayList());
        extendedDataHolder.putExtra("arrayListCityTaxLiesDates", infoTableArrayList.get(i).getCityTaxArrayList());
        extendedDataHolder.putExtra("arrayListNewStayAmenties", infoTableArrayList.get(i).getArrayListAmenities());
        extendedDataHolder.putExtra("ownerKey", infoTableArrayList.get(i).getOwner_Info());
        extendedDataHolder.putExtra("objectKey", infoTableArrayList.get(i).getObject_Info());
        extendedDataHolder.putExtra("roomKey", infoTableArrayList.get(i).getRoom_Info());
        extendedDataHolder.putExtra("guestKey", infoTableArrayList.get(i).getGuest_Info());
        extendedDataHolder.putExtra("validFromDate", infoTableArrayList.get(i).getArrival_Date());
        extendedDataHolder.putExtra("validToDate", infoTableArrayList.get(i).getDeparture_Date());
        extendedDataHolder.putExtra("noOfPeoples", infoTableArrayList.get(i).getNum_Of_Person());
        extendedDataHolder.putExtra("noOfchildren", infoTableArrayList.get(i).getNum_Of_Child());
        extendedDataHolder.putExtra("noOfNightsStay", infoTableArrayList.get(i).getNum_Of_Night());
        extendedDataHolder.putExtra("channelsForObject", infoTableArrayList.get(i).getChannel());
        extendedDataHolder.putExtra("referenceno", infoTableArrayList.get(i).getChannel_Ref_code());
        extendedDataHolder.putExtra("IataTidscode", infoTableArrayList.get(i).getTIDS_code());
        extendedDataHolder.putExtra("IsBusinessTravel", infoTableArrayList.get(i).getBusiness_Travel());
        extendedDataHolder.putExtra("modalEquipmentsOfRoom", infoTableArrayList.get(i).getModalEquipmentsRoom());
        extendedDataHolder.putExtra("invoiceNumber", infoTableArrayList.get(i).getInvoice_Number());
        extendedDataHolder.putExtra("finalDetails", infoTableArrayList.get(i).getFinalDetails());
        extendedDataHolder.putExtra("Room_EventID", infoTableArrayList.get(i).getRoom_EventID());

        extendedDataHolder.putExtra("amenitiesSelected", infoTableArrayList.get(i).getHashMapAmenitiesSelected());

        // Tells the summary screen which kind of data it was opened with.
        extendedDataHolder.putExtra("typeOfDatabase", "staySummary");
        extendedDataHolder.putExtra("bookingKey", infoTableArrayList.get(i).getBookingKey());
        extendedDataHolder.putExtra("status", infoTableArrayList.get(i).getStatus());
        extendedDataHolder.putExtra("bookingdate", infoTableArrayList.get(i).getBooking_Date());
        extendedDataHolder.putExtra("lastchangedate", infoTableArrayList.get(i).getChange_Date());
        extendedDataHolder.putExtra("ExternalUID", infoTableArrayList.get(i).getExternalUID());
        // The intent itself carries no extras; all data travels through the holder.
        startActivity(new Intent(ActivitySearchResult.this, ActivityStaySummary.class));
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

    }

    ArrayList<ModalCompanions> listCompanions = new ArrayList<>();

    /**
     * Attaches a value listener to one booking. pos is the cache index to overwrite, and the group
     * index is taken from the field at the moment this is called. Each call adds a new listener
     * and registers it for removal.
     */
    private void bookingUpdateCancel(String bookingKey, int pos) {

        // count tells the first delivery apart from later ones. Each listener keeps its own
        // count, declared in the listener below.
        final int parentPos = parentmodalSearchListPos;

        // The booking lives under BookingInfoTable, keyed by its booking key, below the user's
        // root.
        DatabaseReference bookingRef = databaseReference.child("BookingInfoTable").child(bookingKey);
        // addValueEventListener returns the listener it was given, which is stored below. The
        // database delivers the current value first and then again on every change.
        ValueEventListener listener = bookingRef.addValueEventListener(new ValueEventListener() {
            int count = 0;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The count grows on every delivery, including deliveries with no value, so only
                // the very first delivery has count equal to one.
                count = count + 1;
                // A missing node delivers a null value; nothing is updated and the summary does
                // not open.
                if (dataSnapshot.getValue() != null) {
                    ModalBookingInfoTable modalBookingInfo;
                    modalBookingInfo = new ModalBookingInfoTable();
                    modalBookingInfo.setBookingKey(bookingKey);

                    HashMap<String, Object> map;
                    // Only ExternalUID, channelId and Room_EventID are guarded. Every other key
                    // read here must exist, or toString on the missing value throws a
                    // NullPointerException that this method does not catch.
                    map = (HashMap<String, Object>) dataSnapshot.getValue();

                    if (map.containsKey("ExternalUID")) {
                        modalBookingInfo.setExternalUID(map.get("ExternalUID").toString());
                    }

                    modalBookingInfo.setArrival_Date(map.get("Arrival_Date").toString());
                    modalBookingInfo.setBooking_Date(map.get("Booking_Date").toString());
                    if (map.containsKey("channelId")) {
                        modalBookingInfo.setChanneld(map.get("channelId").toString());
                    }
                    modalBookingInfo.setBusiness_Travel(map.get("Business_Travel").toString());
                    modalBookingInfo.setCancelation_Date(map.get("Cancelation_Date").toString());
                    modalBookingInfo.setChange_Date(map.get("Change_Date").toString());
                    modalBookingInfo.setChannel(map.get("Channel").toString());
                    modalBookingInfo.setChannel_Ref_code(map.get("Channel_Ref_code").toString());
                    modalBookingInfo.setConfirmation_Date(map.get("Confirmation_Date").toString());
                    modalBookingInfo.setDeparture_Date(map.get("Departure_Date").toString());
                    modalBookingInfo.setGuest_Info(map.get("Guest_Info").toString());
                    modalBookingInfo.setInvoice_Number(map.get("Invoice_Number").toString());

                    // Guest names are stored encrypted and decrypted with the key cut from the
                    // user id.
                    modalBookingInfo.setLastName(AESEncryption.decrypt(map.get("LastName").toString(), secKey));
                    modalBookingInfo.setFirstName(AESEncryption.decrypt(map.get("FirstName").toString(), secKey));

                    modalBookingInfo.setMail_Sent_On(map.get("Mail_Sent_On").toString());
                    modalBookingInfo.setNum_Of_Child(map.get("Num_Of_Child").toString());
                    modalBookingInfo.setNum_Of_Night(map.get("Num_Of_Night").toString());
                    modalBookingInfo.setNum_Of_Person(map.get("Num_Of_Person").toString());
                    modalBookingInfo.setObject_Info(map.get("Object_Info").toString());
                    modalBookingInfo.setOwner_Info(map.get("Owner_Info").toString());
                    if (map.containsKey("Room_EventID")) {
                        modalBookingInfo.setRoom_EventID(map.get("Room_EventID").toString());
                    }
                    modalBookingInfo.setRoom_Info(map.get("Room_Info").toString());
                    modalBookingInfo.setSalutation(map.get("Salutation").toString());
                    modalBookingInfo.setStatus(map.get("Status").toString());
                    modalBookingInfo.setTIDS_code(map.get("TIDS_code").toString());
                    modalBookingInfo.setVAT_Check(map.get("VAT_Check").toString());

                    HashMap<String, Object> hashMapObject;
                    // The four detail children are kept as raw maps in FinalDetails and are also
                    // mapped to typed classes just below.
                    hashMapObject = (HashMap<String, Object>) dataSnapshot.child("Object_Detail").getValue();
                    HashMap<String, Object> hashMapOwner;
                    hashMapOwner = (HashMap<String, Object>) dataSnapshot.child("Owner_Detail").getValue();
                    HashMap<String, Object> hashMapRoom;
                    hashMapRoom = (HashMap<String, Object>) dataSnapshot.child("Room_Detail").getValue();
                    HashMap<String, Object> hashMapGuest;
                    hashMapGuest = (HashMap<String, Object>) dataSnapshot.child("Guest_Detail").getValue();

                    FinalDetails finalDetailsClass = new FinalDetails();
                    finalDetailsClass.setHashMapGuest(hashMapGuest);
                    finalDetailsClass.setHashMapObject(hashMapObject);
                    finalDetailsClass.setHashMapOwner(hashMapOwner);
                    finalDetailsClass.setHashMapRoom(hashMapRoom);

                    modalBookingInfo.setFinalDetails(finalDetailsClass);

                    // The database maps each child onto these classes by matching field names.
                    ObjectDetails objectDetails = dataSnapshot.child("Object_Detail").getValue(ObjectDetails.class);
                    RoomDetails roomDetails = dataSnapshot.child("Room_Detail").getValue(RoomDetails.class);
                    Guest guestDetails = dataSnapshot.child("Guest_Detail").getValue(Guest.class);
                    OwnerHostDetails ownerHostDetails = dataSnapshot.child("Owner_Detail").getValue(OwnerHostDetails.class);

                    HashMap<String, Object> hashMapEquipments;
                    // Room equipment is read from inside the room detail. When that node is absent
                    // the equipment setter is not called at all.
                    hashMapEquipments = (HashMap<String, Object>) dataSnapshot.child("Room_Detail").child("EquipmentOfRoom").getValue();
                    EquipmentOfRoom modalEquipmentsOfRoom = new EquipmentOfRoom();
                    if (hashMapEquipments != null) {
                        modalEquipmentsOfRoom.freeEquipment = (HashMap) hashMapEquipments.get("freeEquipment");
                        modalEquipmentsOfRoom.ChargeEquipment = (HashMap) hashMapEquipments.get("ChargeEquipment");
                        modalEquipmentsOfRoom.KeyHandOnSite = (String) hashMapEquipments.get("KeyHandOnSite");
                        modalEquipmentsOfRoom.KeyHandoverPhone = (String) hashMapEquipments.get("KeyHandoverPhone");
                        modalEquipmentsOfRoom.keyHandOverName = (String) hashMapEquipments.get("keyHandOverName");
                        modalEquipmentsOfRoom.keyHandOverStreet = (String) hashMapEquipments.get("keyHandOverStreet");
                        modalEquipmentsOfRoom.keyHandoverCity = (String) hashMapEquipments.get("keyHandoverCity");
                        modalEquipmentsOfRoom.keyHandoverZip = (String) hashMapEquipments.get("keyHandoverZip");

                        modalBookingInfo.setModalEquipmentsRoom(modalEquipmentsOfRoom);
                    }

                    // Seasons are set only when the rate node exists; the database returns a child
                    // with sequential integer keys as a list.
                    if (dataSnapshot.hasChild("Roomrate_Detail")) {
                        ArrayList<HashMap<String, Object>> arrayListSeasonsLiesDates = (ArrayList<HashMap<String, Object>>) dataSnapshot.child("Roomrate_Detail").getValue();

                        ArrayList<FinalSeason> arrayList = new ArrayList<>();
                        if (arrayListSeasonsLiesDates.size() > 0) {
                            for (int a = 0; a < arrayListSeasonsLiesDates.size(); a++) {
                                // The extra-person rows saved after the room's own rows are priced
                                // again from priceAdd, so they are not room seasons.
                                if ("additional".equals(arrayListSeasonsLiesDates.get(a).get("type")))
                                    continue;
                                FinalSeason finalSeason = new FinalSeason();
                                // Every kept season row must carry VAT%, seasonKey, to, from,
                                // season and price; priceAdd and VAT%Add are optional.
                                finalSeason.setVAT(arrayListSeasonsLiesDates.get(a).get("VAT%").toString());
                                finalSeason.setSeasonKey(arrayListSeasonsLiesDates.get(a).get("seasonKey").toString());
                                finalSeason.setValidTo(arrayListSeasonsLiesDates.get(a).get("to").toString());
                                finalSeason.setValidFrom(arrayListSeasonsLiesDates.get(a).get("from").toString());
                                finalSeason.setSeasonName(arrayListSeasonsLiesDates.get(a).get("season").toString());
                                finalSeason.setRoomprice(arrayListSeasonsLiesDates.get(a).get("price").toString());

                                if (arrayListSeasonsLiesDates.get(a).containsKey("priceAdd")) {
                                    finalSeason.setRoompriceAdditina(arrayListSeasonsLiesDates.get(a).get("priceAdd").toString());
                                }
                                if (arrayListSeasonsLiesDates.get(a).containsKey("VAT%Add")) {
                                    finalSeason.setVATAdditionale(arrayListSeasonsLiesDates.get(a).get("VAT%Add").toString());
                                }

                                arrayList.add(finalSeason);
                            }
                        }
                        modalBookingInfo.setArrayListSeasons(arrayList);
                    }

                    // Visitor taxes are always set, as an empty list when the node is missing.
                    ArrayList<FinalVisitorTax> finalVisitorTaxArrayList = new ArrayList<>();
                    if (dataSnapshot.hasChild("Visitor_TAX_Detail")) {
                        ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) dataSnapshot.child("Visitor_TAX_Detail").getValue();
                        if (arrayList.size() > 0) {
                            for (int a = 0; a < arrayList.size(); a++) {
                                FinalVisitorTax finalVisitorTax = new FinalVisitorTax();
                                finalVisitorTax.setVAT(arrayList.get(a).get("VAT%").toString());
                                finalVisitorTax.setVisitorTax(arrayList.get(a).get("VisitorTax").toString());
                                finalVisitorTax.setVisitorKey(arrayList.get(a).get("visitarKey").toString());
                                finalVisitorTax.setValidTo(arrayList.get(a).get("to").toString());
                                finalVisitorTax.setValidFrom(arrayList.get(a).get("from").toString());

                                // Child visitor tax is read from a parallel list at the same index
                                // a, so row a there belongs to visitor tax row a here; its
                                // VisitorTax is used only when that row has the key.
                                if (dataSnapshot.hasChild("Visitor_TAX_Child_Detail")) {
                                    ArrayList<HashMap<String, Object>> arrayList1 = (ArrayList<HashMap<String, Object>>) dataSnapshot.child("Visitor_TAX_Child_Detail").getValue();
                                    if (arrayList1.get(a).containsKey("VisitorTax")) {
                                        finalVisitorTax.setVisitorTaxChild(arrayList1.get(a).get("VisitorTax").toString());
                                    }
                                }

                                finalVisitorTaxArrayList.add(finalVisitorTax);
                            }
                        }
                    }
                    modalBookingInfo.setVisitorTaxArrayList(finalVisitorTaxArrayList);

                    // City taxes are always set, as an empty list when the node is missing; each
                    // row needs VAT%, MaxNoNight, to, from, CityTax and CityKey.
                    ArrayList<FinalCityTax> finalCityTaxArrayList = new ArrayList<>();
                    if (dataSnapshot.hasChild("City_TAX_Detail")) {
                        ArrayList<HashMap<String, Object>> arrayListCityTaxLiesDates = (ArrayList<HashMap<String, Object>>) dataSnapshot.child("City_TAX_Detail").getValue();
                        if (arrayListCityTaxLiesDates.size() > 0) {
                            for (int a = 0; a < arrayListCityTaxLiesDates.size(); a++) {
                                FinalCityTax finalCityTax = new FinalCityTax();

                                finalCityTax.setVAT(arrayListCityTaxLiesDates.get(a).get("VAT%").toString());
                                finalCityTax.setMaxNoNight(arrayListCityTaxLiesDates.get(a).get("MaxNoNight").toString());
                                finalCityTax.setValidTo(arrayListCityTaxLiesDates.get(a).get("to").toString());
                                finalCityTax.setValidFrom(arrayListCityTaxLiesDates.get(a).get("from").toString());
                                finalCityTax.setCityTax(arrayListCityTaxLiesDates.get(a).get("CityTax").toString());
                                finalCityTax.setCityKey(arrayListCityTaxLiesDates.get(a).get("CityKey").toString());

                                finalCityTaxArrayList.add(finalCityTax);
                            }
                        }
                    }
                    modalBookingInfo.setCityTaxArrayList(finalCityTaxArrayList);

                    // VAT details are set only when that node exists.
                    if (dataSnapshot.hasChild("VAT_Detail")) {
                        HashMap<String, Object> hashMapVatDetails = (HashMap<String, Object>) dataSnapshot.child("VAT_Detail").getValue();
                        modalBookingInfo.setHashMapVatDetails(hashMapVatDetails);
                    }

                    HashMap<String, Object> amenitiesSelected;
                    // The selected amenities map is passed on as read and is null when the node is
                    // missing.
                    amenitiesSelected = (HashMap<String, Object>) dataSnapshot.child("Amenities").getValue();
                    modalBookingInfo.setHashMapAmenitiesSelected(amenitiesSelected);

                    arrayListNewStayAmenties = new ArrayList<>();

                    // Amenties_Detail maps each amenity name to a list of period rows. Each name
                    // becomes one child holding one sub-child per row, and the children follow the
                    // HashMap key order.
                    if (map != null && map.containsKey("Amenties_Detail")) {


                        HashMap<String, Object> hashMapamenties;
                        hashMapamenties = (HashMap<String, Object>) map.get("Amenties_Detail");
                        for (String key : hashMapamenties.keySet()) {

                            ArrayList<HashMap<String, Object>> arrayListSubHash;
                            arrayListSubHash = (ArrayList<HashMap<String, Object>>) hashMapamenties.get(key);

                            ModalNewStayChild newStayChild = new ModalNewStayChild();
                            newStayChild.setChildName(key);
                            ArrayList<ModalNewStaySubChild> arrayListSubChild = new ArrayList<>();
                            for (int i = 0; i < arrayListSubHash.size(); i++) {
                                ModalNewStaySubChild newStaySubChild = new ModalNewStaySubChild();
                                // Each period row must carry to, from, price, amentyKey, VAT% and
                                // Factor.
                                newStaySubChild.setValidTodate(arrayListSubHash.get(i).get("to").toString());
                                newStaySubChild.setValidFromDate(arrayListSubHash.get(i).get("from").toString());
                                newStaySubChild.setPrice(arrayListSubHash.get(i).get("price").toString());
                                newStaySubChild.setKey(arrayListSubHash.get(i).get("amentyKey").toString());
                                newStaySubChild.setVatPer(arrayListSubHash.get(i).get("VAT%").toString());
                                newStaySubChild.setFactor(arrayListSubHash.get(i).get("Factor").toString());

                                arrayListSubChild.add(newStaySubChild);
                            }
                            newStayChild.setArrayListSubchild(arrayListSubChild);
                            arrayListNewStayAmenties.add(newStayChild);
                        }
                    }
                    modalBookingInfo.setArrayListAmenities(arrayListNewStayAmenties);

                    // Typed details are attached last, after every list has been built.
                    modalBookingInfo.setOwnerHostDetails(ownerHostDetails);
                    modalBookingInfo.setObjectDetails(objectDetails);
                    modalBookingInfo.setRoomDetails(roomDetails);
                    modalBookingInfo.setGuest(guestDetails);

                    // The cache and the shown rows are touched only when the cache has entries.
                    if (infoTableArrayList != null && infoTableArrayList.size() > 0) {

                        // A count above one means the booking changed after the listener's first
                        // delivery.
                        if (count > 1) {
                            // The status is compared to Cancel ignoring case; a cancelled booking
                            // leaves both the cache and its group.
                            if (modalBookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                try {
                                    infoTableArrayList.remove(modalBookingInfo);
                                    if (modalSearchResultArrayList != null && modalSearchResultArrayList.size() > 0) {
                                        // The row is found by booking key within the group saved
                                        // on the tap. An exception here is caught and only
                                        // printed.
                                        modalSearchResultArrayList.get(parentPos).getArrayListGuest().remove(guestRowOf(parentPos, bookingKey));
                                        adapterParentSearchResult.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // Any other change overwrites the cache entry at the index
                                    // captured at tap time, then refreshes the group and the guest
                                    // row from the new booking.
                                    infoTableArrayList.set(pos, modalBookingInfo);

                                    ModalSearchResult modalSearchResult = modalSearchResultArrayList.get(parentPos);
                                    modalSearchResult.setObjectName(modalBookingInfo.getObjectDetails().ObjectName);
                                    modalSearchResult.setObjectKey(modalBookingInfo.getObject_Info());
                                    modalSearchResult.setObjectImage(modalBookingInfo.getObjectDetails().ObjectImage);

                                    // The guest row is located by booking key, because sorting may
                                    // have moved it since the tap.
                                    ModalGuestDetail searchResultGuest = modalSearchResult.getArrayListGuest().get(guestRowOf(parentPos, bookingKey));
                                    searchResultGuest.setGuestKey(modalBookingInfo.getGuest_Info());
                                    searchResultGuest.setInvoicenumber(modalBookingInfo.getInvoice_Number());
                                    searchResultGuest.setArrivalDate(modalBookingInfo.getArrival_Date());

                                    // The shown name is the decrypted first name, a space, then
                                    // the decrypted last name.
                                    searchResultGuest.setGuestname(AESEncryption.decrypt(modalBookingInfo.getGuest().FirstName, secKey) + " " + AESEncryption.decrypt(modalBookingInfo.getGuest().LastName, secKey));
                                    adapterParentSearchResult.notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The first delivery only refreshes the cache entry; the shown row is
                            // left as it was.
                            infoTableArrayList.set(pos, modalBookingInfo);
                        }

                    }

                    if (IsOpenSatySummary) {
                        IsOpenSatySummary = false;
                        // pos is the cache index, already overwritten above
                        // (infoTableArrayList.set(pos, ...)) with the fresh booking.
                        startActivitySummary(pos);
                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read hides any progress dialog and shows the database's error
                // message.
                Utils.hideProgressDialog();
                Utils.showDialog(ActivitySearchResult.this, databaseError.getMessage().toString());
            }
        });
        // Registered for removal in onDestroy.
        bookingListeners.put(listener, bookingRef);
    }

    /**
     * Each callback sorts the guest list of every group in place; the groups keep their order.
     * Descending orders sort ascending and then reverse the list.
     */
    BottomSheetCalendarSorting.BottomSheetCalendarSortingNavigator bottomSheetCalendarSortingNavigator = new BottomSheetCalendarSorting.BottomSheetCalendarSortingNavigator() {
        // Names are compared with String.compareTo, so the order is case-sensitive; for example,
        // Zoe comes before adam because capitals sort first.
        @Override
        public void sortingNameAsc() {
            if (modalSearchResultArrayList != null && modalSearchResultArrayList.size() > 0) {
                for (int i = 0; i < modalSearchResultArrayList.size(); i++) {
                    ArrayList<ModalGuestDetail> arrayList = modalSearchResultArrayList.get(i).getArrayListGuest();
                    if (arrayList != null && arrayList.size() > 0) {
                        Collections.sort(arrayList, new Comparator<ModalGuestDetail>() {
                            @Override
                            public int compare(ModalGuestDetail o1, ModalGuestDetail o2) {
                                return o1.getGuestname().compareTo(o2.getGuestname());
                            }
                        });
                    }
                }
                adapterParentSearchResult.notifyDataSetChanged();
            }
        }

        @Override
        public void sortingNameDsc() {

            if (modalSearchResultArrayList != null && modalSearchResultArrayList.size() > 0) {
                for (int i = 0; i < modalSearchResultArrayList.size(); i++) {
                    ArrayList<ModalGuestDetail> arrayList = modalSearchResultArrayList.get(i).getArrayListGuest();
                    if (arrayList != null && arrayList.size() > 0) {
                        Collections.sort(arrayList, new Comparator<ModalGuestDetail>() {
                            @Override
                            public int compare(ModalGuestDetail o1, ModalGuestDetail o2) {
                                return o1.getGuestname().compareTo(o2.getGuestname());
                            }
                        });
                        Collections.reverse(arrayList);
                    }
                }
                adapterParentSearchResult.notifyDataSetChanged();
            }
        }

        @Override
        public void sortingDateAsc() {
            if (modalSearchResultArrayList != null && modalSearchResultArrayList.size() > 0) {
                for (int i = 0; i < modalSearchResultArrayList.size(); i++) {
                    ArrayList<ModalGuestDetail> arrayList = modalSearchResultArrayList.get(i).getArrayListGuest();
                    if (arrayList != null && arrayList.size() > 0) {
                        Collections.sort(arrayList, new Comparator<ModalGuestDetail>() {
                            @Override
                            public int compare(ModalGuestDetail o1, ModalGuestDetail o2) {
                                Date firstObject = Utils.ChangeDateObject(o1.getArrivalDate());
                                Date secondObject = Utils.ChangeDateObject(o2.getArrivalDate());
                                return firstObject.compareTo(secondObject);
                            }
                        });
                    }
                }
                adapterParentSearchResult.notifyDataSetChanged();
            }
        }

        @Override
        public void sortingDateDsc() {

            if (modalSearchResultArrayList != null && modalSearchResultArrayList.size() > 0) {
                for (int i = 0; i < modalSearchResultArrayList.size(); i++) {
                    ArrayList<ModalGuestDetail> arrayList = modalSearchResultArrayList.get(i).getArrayListGuest();
                    if (arrayList != null && arrayList.size() > 0) {
                        Collections.sort(arrayList, new Comparator<ModalGuestDetail>() {
                            @Override
                            public int compare(ModalGuestDetail o1, ModalGuestDetail o2) {
                                Date firstObject = Utils.ChangeDateObject(o1.getArrivalDate());
                                Date secondObject = Utils.ChangeDateObject(o2.getArrivalDate());
                                return firstObject.compareTo(secondObject);
                            }
                        });
                        Collections.reverse(arrayList);
                    }
                }
                adapterParentSearchResult.notifyDataSetChanged();
            }
        }

        @Override
        public void sortingInvoiceAsc() {
            if (modalSearchResultArrayList != null && modalSearchResultArrayList.size() > 0) {
                for (int i = 0; i < modalSearchResultArrayList.size(); i++) {
                    ArrayList<ModalGuestDetail> arrayList = modalSearchResultArrayList.get(i).getArrayListGuest();
                    if (arrayList != null && arrayList.size() > 0) {
                        Collections.sort(arrayList, new Comparator<ModalGuestDetail>() {
                            @Override
                            public int compare(ModalGuestDetail o1, ModalGuestDetail o2) {
                                return o1.getInvoicenumber().compareTo(o2.getInvoicenumber());
                            }
                        });
                    }
                }
                adapterParentSearchResult.notifyDataSetChanged();
            }
        }

        @Override
        public void sortingInvoiceDsc() {

            if (modalSearchResultArrayList != null && modalSearchResultArrayList.size() > 0) {
                for (int i = 0; i < modalSearchResultArrayList.size(); i++) {
                    ArrayList<ModalGuestDetail> arrayList = modalSearchResultArrayList.get(i).getArrayListGuest();
                    if (arrayList != null && arrayList.size() > 0) {
                        Collections.sort(arrayList, new Comparator<ModalGuestDetail>() {
                            @Override
                            public int compare(ModalGuestDetail o1, ModalGuestDetail o2) {
                                return o1.getInvoicenumber().compareTo(o2.getInvoicenumber());
                            }
                        });
                        Collections.reverse(arrayList);
                    }
                }
                adapterParentSearchResult.notifyDataSetChanged();
            }
        }
    };
}

/*
 * Lets the user choose extra charged amenities for one room stay and hands the result, with the
 * booking data it received, to ActivityStaySummary. getIntentData reads the booking from the
 * shared ExtendedDataHolder, then fetchAmenitiesDeatils listens on AmentiesData/objectKey/roomKey
 * and parses each amenity with its dated price periods. makeListToShowAccordingPrice keeps only
 * the amenities that modalEquipmentsOfRoom marks as charged, sorts their prices, checks them
 * against the stay dates and fills the adapter list. The adapter's switch and quantity callbacks
 * edit that list in place, and the Done button turns the selected, priced rows into
 * arrayListNewStayAmenties. The intent data must be read before the widgets are set up, because
 * the toolbar and the Firebase path depend on it.
 */
package com.galvetec.activities.home.newStayHome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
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
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview;
import com.galvetec.adapters.newStayHomeAdapter.AdapterNewStayAmenitiesRooms;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.models.channeladministration.ModalChannelDetails;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.FinalModalRoomEquipments;
import com.galvetec.models.newStay.ModalRoomEquipments;
import com.galvetec.models.newStay.ModalSelectedEquipments;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.Equipment;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.models.roomEquipments.FinalPrice;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.spinner.CustomSpinner;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class NewStayAmenities extends BaseActivity {
    CircleImageView img_obj, img_room;
    LinearLayout layout_done, ll_newstayhelp, layout_recycle, no_amenities_set, layout_toolbar_background;
    TextViewFont tv_obj_name, tv_room_name, tv_validTill_date, tv_toolbar_title;
    LinearLayout imgBackPress;
    RecyclerView recycle_view_amenities;
    /**
     * Every String starts as "" so the equals and equalsIgnoreCase calls on them work even when an
     * extra is missing; only an extra stored as null can make one of them null.
     */
    String objectImage = "", objectKey = "", ownerKey = "", roomKey = "", objectName = "", mUid = "", validToDate = "", validFromDate = "", priceAmenity = "", noOfNightsStay = "", pickerType = "", typeOfDatbase = "",
            noOfPeoples = "", noOfchildren = "", channelsForObject = "", referenceno = "", IataTidscode = "", IsBusinessTravel = "", Room_EventID = "", bookingKey = "", invoiceNumber = "", bookingdate = "", eventKeyBooking = "";
    /**
     * Row position of the quantity picker, stored by showDialogSpinnerSelectQuantity and read back
     * by itemClickSpinner when the user picks a value.
     */
    int parentIndex = 0, childIndex = 0;
    int count = 0;
    String ExternalUID = "",
            channelId = "";
    ModalChannelDetails modalChannelDetailsSelected = null;
    ArrayList<String> arrayListPrices = new ArrayList<>();
    /**
     * Every amenity parsed from the latest AmentiesData snapshot, each with its name and unsorted
     * price periods; it is rebuilt on each snapshot.
     */
    ArrayList<Equipment> arrayListEquipmwnts = new ArrayList<Equipment>();
    /**
     * One entry per charged category that has at least one sub-amenity set to "true", rebuilt by
     * getEquipmentsSelectedNames.
     */
    ArrayList<ModalSelectedEquipments> selectedEquipmentsArrayList = new ArrayList<>();
    /**
     * The adapter's data: one entry per category with its visible amenity rows; the switch and
     * quantity callbacks change these rows directly.
     */
    ArrayList<FinalModalRoomEquipments> arrayListFinalAmenities = new ArrayList<>();
    ArrayList<String> arrayListItemQuantity = new ArrayList<String>();
    /**
     * Output buffer of sortPriceList, read right after each call; it is shared and is cleared at
     * the start of every sort.
     */
    ArrayList<FinalPrice> finalPriceArrayListSorted = new ArrayList<FinalPrice>();
    /**
     * Output of checkDateLiesInGapAmenities: the price periods that cover the stay, valid only
     * right after a call that returned false.
     */
    ArrayList<FinalPrice> arrayListPricesLies;
    private ArrayList<FinalVisitorTax> arrayListVisitorTaxLiesDates = new ArrayList<>();
    private ArrayList<FinalCityTax> arrayListCityTaxLiesDates = new ArrayList<>();
    private ArrayList<FinalSeason> arrayListSeasonsLiesDates = new ArrayList<>();
    /**
     * Built on Done by getUpdateAmenitiesPrices and passed to the summary; it holds only the rows
     * that are switched on, priced and with a quantity other than "0".
     */
    ArrayList<ModalNewStayChild> arrayListNewStayAmenties = new ArrayList<>();
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    private CustomSpinner mCustomSpinnerQuantity;
    AdapterNewStayAmenitiesRooms adapterNewStayAmenitiesRooms;
    /**
     * Saved selections keyed by amenity name, used only in update mode to restore switch states
     * ("true") and quantities.
     */
    HashMap<String, Object> hashMapAmenitiesSelected;
    OwnerHostDetails ownerDetails;
    DatabaseReference databaseReference;
    GoogleApiClient mClient;
    SaveHelpFileStatus saveHelpFileStatus;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    RoomDetails roomModel;
    ObjectDetails objectDetails;
    Singleton singleton = Singleton.getInstance();
    Guest modalGuest;
    com.galvetec.models.ownerHost.Guest modalGuestDetails;
    ArrayList<ModalCompanions> listCompanions = new ArrayList<>();
    FinalDetails finalDetails;
    EquipmentOfRoom modalEquipmentsOfRoom;
    String fromScreen = "";
    /**
     * References kept with their listeners so that onDestroy can detach exactly the listeners that
     * were attached.
     */
    private DatabaseReference guestReference, amenitiesReference;
    private ValueEventListener guestListener, amenitiesListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naw_stay_amenities);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.newStayAmenities.name(), this);

        saveHelpFileStatus = new SaveHelpFileStatus(NewStayAmenities.this);

        // Built before the connectivity check because onStart and onStop use mClient even when the
        // rest of the screen was never set up.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();
        // Offline, only a dialog is shown; no views are bound and no Firebase listeners are
        // attached.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(NewStayAmenities.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCustomSpinnerQuantity = new CustomSpinner(NewStayAmenities.this);
            // Order matters: getUserUid sets databaseReference and getIntentData sets
            // typeOfDatbase, objectKey and roomKey, all of which setWidgets needs.
            getUserUid();
            getIntentData();
            setWidgets();

            // Opens the help screen once per user: the flag is saved as "1" first, so later visits
            // skip the automatic click.
            if (!singleton.getModalHelpFiles().newstayamenities.equals("1")) {

                saveHelpFileStatus.updateSaveStatus(HelpFiles.newstayamenities.name());
                singleton.getModalHelpFiles().newstayamenities = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                ll_newstayhelp.performClick();

            }
        } else {
            Utils.showDialog(NewStayAmenities.this, getString(R.string.aID1547));
        }


    }

    /**
     * Copies each known extra from the shared holder into its field only when the key is present,
     * so absent keys keep their defaults. The list and map casts are unchecked, and a value of
     * another type fails with a ClassCastException.
     */
    private void getIntentData() {
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();

        if (extendedDataHolder.hasExtra("ownerDetails")) {
            ownerDetails = (OwnerHostDetails) extendedDataHolder.getExtra("ownerDetails");
        }
        if (extendedDataHolder.hasExtra("fromScreen")) {
            fromScreen = (String) extendedDataHolder.getExtra("fromScreen");
        }
        if (extendedDataHolder.hasExtra("bookingdate")) {
            bookingdate = (String) extendedDataHolder.getExtra("bookingdate");
        }
        if (extendedDataHolder.hasExtra("modalGuestDetails")) {
            modalGuestDetails = (com.galvetec.models.ownerHost.Guest) extendedDataHolder.getExtra("modalGuestDetails");
        }
        if (extendedDataHolder.hasExtra("objectKey")) {
            objectKey = (String) extendedDataHolder.getExtra("objectKey");
        }
        if (extendedDataHolder.hasExtra("objectDetails")) {
            objectDetails = (ObjectDetails) extendedDataHolder.getExtra("objectDetails");
        }
        if (extendedDataHolder.hasExtra("ownerKey")) {
            ownerKey = (String) extendedDataHolder.getExtra("ownerKey");
        }
        if (extendedDataHolder.hasExtra("roomKey")) {
            roomKey = (String) extendedDataHolder.getExtra("roomKey");
        }
        if (extendedDataHolder.hasExtra("roomModel")) {
            roomModel = (RoomDetails) extendedDataHolder.getExtra("roomModel");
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
        if (extendedDataHolder.hasExtra("modalEquipmentsOfRoom")) {
            modalEquipmentsOfRoom = (EquipmentOfRoom) extendedDataHolder.getExtra("modalEquipmentsOfRoom");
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
        if (extendedDataHolder.hasExtra("finalDetails")) {
            finalDetails = (FinalDetails) extendedDataHolder.getExtra("finalDetails");
        }
        if (extendedDataHolder.hasExtra("typeOfDatbase")) {
            typeOfDatbase = (String) extendedDataHolder.getExtra("typeOfDatbase");
        }
        if (extendedDataHolder.hasExtra("Room_EventID")) {
            Room_EventID = (String) extendedDataHolder.getExtra("Room_EventID");
        }
        if (extendedDataHolder.hasExtra("bookingKey")) {
            bookingKey = (String) extendedDataHolder.getExtra("bookingKey");
        }
        if (extendedDataHolder.hasExtra("invoiceNumber")) {
            invoiceNumber = (String) extendedDataHolder.getExtra("invoiceNumber");
        }
        if (extendedDataHolder.hasExtra("eventKeyBooking")) {
            eventKeyBooking = (String) extendedDataHolder.getExtra("eventKeyBooking");
        }
        if (extendedDataHolder.hasExtra("hashMapAmenitiesSelected")) {
            hashMapAmenitiesSelected = (HashMap<String, Object>) extendedDataHolder.getExtra("hashMapAmenitiesSelected");
        }
        if (extendedDataHolder.hasExtra("listCompanions")) {
            listCompanions = (ArrayList<ModalCompanions>) extendedDataHolder.getExtra("listCompanions");
        }

        if (extendedDataHolder.hasExtra("ExternalUID")) {
            ExternalUID = (String) extendedDataHolder.getExtra("ExternalUID");
        }
        if (extendedDataHolder.hasExtra("channelId")) {
            channelId = (String) extendedDataHolder.getExtra("channelId");
        }
        if (extendedDataHolder.hasExtra("modalChannelDetailsSelected")) {
            modalChannelDetailsSelected = (ModalChannelDetails) extendedDataHolder.getExtra("modalChannelDetailsSelected");
        }
        // The night count is derived only when both dates are non-empty; otherwise it stays "" and
        // the pickers that parse it will fail.
        if (validFromDate != null && validToDate != null) {
            if (!validFromDate.equals("") && !validToDate.equals("")) {
                noOfNightsStay = Utils.printDifferenceInDates(Utils.ChangeDateObject(validFromDate), Utils.ChangeDateObject(validToDate));
            }
        }
        // Needs modalGuestDetails.GuestKey; any failure while attaching the listener is only
        // logged.
        if (modalGuestDetails != null) {
            try {
                fetchGuestDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The holder is shared across screens, so it is emptied once read; the Done button fills
        // it again for the summary.
        extendedDataHolder.clear();


    }

    private void fetchRoomDetails() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String path = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(path).child("RoomDetails").child(roomKey);

        ValueEventListener roomDetailsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        mDatabaseReference.addValueEventListener(roomDetailsListener);

    }

    /**
     * Listens on Users/<uid>/Guest/<GuestKey>. Each snapshot stores the raw map in finalDetails
     * (when present) and maps the same data to modalGuest, which Done passes on as
     * modalGuestDetails.
     */
    private void fetchGuestDetails() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String path = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(path).child("Guest").child(modalGuestDetails.GuestKey);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty snapshot leaves the previous modalGuest and finalDetails values
                // unchanged.
                if (dataSnapshot.getValue() != null) {
                    HashMap<String, Object> hashMapGuest = (HashMap<String, Object>) dataSnapshot.getValue();
                    if (finalDetails != null) {
                        finalDetails.setHashMapGuest(hashMapGuest);
                    }
                    modalGuest = dataSnapshot.getValue(Guest.class);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        guestReference = mDatabaseReference;
        guestListener = listener;
        mDatabaseReference.addValueEventListener(listener);
    }

    /**
     * Views must be bound before setListeners and setDetailsInViews use them; the Firebase fetch
     * comes after because its callback toggles no_amenities_set and layout_recycle.
     */
    private void setWidgets() {

        imgBackPress = findViewById(R.id.imgBackPress);
        layout_done = findViewById(R.id.layout_done);
        ll_newstayhelp = findViewById(R.id.ll_newstayhelp);
        // setToolbar reads typeOfDatbase, so getIntentData must already have run.
        setToolbar();
        no_amenities_set = findViewById(R.id.no_amenities_set);
        layout_recycle = findViewById(R.id.layout_recycle);
        img_room = findViewById(R.id.img_room);
        img_obj = findViewById(R.id.img_obj);
        tv_obj_name = findViewById(R.id.tv_obj_name);
        tv_room_name = findViewById(R.id.tv_room_name);
        tv_validTill_date = findViewById(R.id.tv_validTill_date);
        recycle_view_amenities = findViewById(R.id.recycle_view_amenities_main);

        setListeners();
        setDetailsInViews();
        // If no user was signed in, databaseReference is null and the fetch throws; the exception
        // is logged and setRecycleView is then skipped as well.
        try {

            fetchAmenitiesDeatils();

            setRecycleView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Update mode ("update", any case) shows the title aID1494 on a red bar; any other value shows
     * aID1437 on a green bar.
     */
    private void setToolbar() {
        layout_toolbar_background = findViewById(R.id.layout_toolbar_background);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        if (typeOfDatbase.equalsIgnoreCase("update")) {
            tv_toolbar_title.setText(getString(R.string.aID1494));
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));

        } else {
            tv_toolbar_title.setText(getString(R.string.aID1437));
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorGreenHome));
        }
    }

    /**
     * Sets up a vertical list with dividers, then attaches a new adapter built over the current
     * arrayListFinalAmenities.
     */
    private void setRecycleView() {
        recycle_view_amenities.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(NewStayAmenities.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_view_amenities.addItemDecoration(new SimpleDividerItemDecoration(
                NewStayAmenities.this));
        recycle_view_amenities.setLayoutManager(layoutManager);
        recycle_view_amenities.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    /**
     * The adapter is given the list object itself, so it has to be rebuilt whenever
     * arrayListFinalAmenities is reassigned to a new list.
     */
    private void setAdapter() {
        adapterNewStayAmenitiesRooms = new AdapterNewStayAmenitiesRooms(NewStayAmenities.this, arrayListFinalAmenities);
        recycle_view_amenities.setAdapter(adapterNewStayAmenitiesRooms);
    }

    /**
     * mUid and databaseReference are set only when a user is signed in; otherwise both keep their
     * earlier values.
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
     * Attaches a persistent listener, so every later change under AmentiesData/objectKey/roomKey
     * runs this parse again and rebuilds the screen. The progress dialog shown here is hidden in
     * both callbacks.
     */
    private void fetchAmenitiesDeatils() throws Exception {
        Utils.showProgressDialog(NewStayAmenities.this);
        DatabaseReference myRef = databaseReference.child("AmentiesData").child(objectKey).child(roomKey);
        ValueEventListener roomListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Equipment equipment = null;
                // Without an Equipment child, arrayListEquipmwnts stays empty for this
                // snapshot.
                arrayListEquipmwnts.clear();
                // The snapshot is parsed only if it has an Equipment child; otherwise the list
                // stays empty and the "no amenities" view is shown.
                if (dataSnapshot.hasChild("Equipment")) {
                    if (dataSnapshot.getValue() != null) {

                        HashMap<String, Object> roomAmenitiesData = (HashMap<String, Object>) dataSnapshot.getValue();
                        // Expected layout: each map-valued child holds amenities; an amenity's
                        // map-valued fields are price-period maps keyed by price key, and its
                        // plain fields give its name. Any other top-level child that is a map is
                        // parsed the same way.
                        for (String key : roomAmenitiesData.keySet()) {
                            if (roomAmenitiesData.get(key) instanceof HashMap) {
                                HashMap<String, Object> equipmentItems = (HashMap<String, Object>) roomAmenitiesData.get(key);
                                for (String key1 : equipmentItems.keySet()) {
                                    // An Equipment is created and added for every entry, even one
                                    // that is not a map; such an entry is added with no name and
                                    // no prices.
                                    equipment = new Equipment();
                                    if (equipmentItems.get(key1) instanceof HashMap) {
                                        ArrayList<FinalPrice> finalPriceArrayList = new ArrayList<>();
                                        HashMap<String, Object> equipmentItem = (HashMap<String, Object>) equipmentItems.get(key1);
                                        for (String key2 : equipmentItem.keySet()) {
                                            if (equipmentItem.get(key2) instanceof HashMap) {
                                                HashMap<String, Object> priceEntries = (HashMap<String, Object>) equipmentItem.get(key2);
                                                // Each price entry becomes one FinalPrice whose
                                                // priceKey is its Firebase key, which
                                                // getUpdateAmenitiesPrices later passes on as the
                                                // sub-item key.
                                                for (String key3 : priceEntries.keySet()) {
                                                    FinalPrice finalPrice = new FinalPrice();
                                                    HashMap<String, Object> priceFields = (HashMap<String, Object>) priceEntries.get(key3);
                                                    finalPrice.priceKey = key3;

                                                    // Field names are matched without regard to case,
                                                    // but the value is read with the exact spelling, so
                                                    // a field stored as "price" would yield the String
                                                    // "null".
                                                    for(String keyString:priceFields.keySet()){
                                                        if(keyString.equalsIgnoreCase("AmenityCreationDate")){
                                                            finalPrice.AmenityCreationDate=String.valueOf(priceFields.get("AmenityCreationDate"));
                                                        }else  if(keyString.equalsIgnoreCase("AmenityLastModificationDate")){
                                                            finalPrice.AmenityLastModificationDate=String.valueOf(priceFields.get("AmenityLastModificationDate"));
                                                        }else  if(keyString.equalsIgnoreCase("Price")){
                                                            finalPrice.Price=String.valueOf(priceFields.get("Price"));
                                                        }else  if(keyString.equalsIgnoreCase("VAT")){
                                                            finalPrice.VAT=String.valueOf(priceFields.get("VAT"));
                                                        }else  if(keyString.equalsIgnoreCase("ValidFrom")){
                                                            finalPrice.ValidFrom=String.valueOf(priceFields.get("ValidFrom"));
                                                        }else  if(keyString.equalsIgnoreCase("ValidTo")){
                                                            finalPrice.ValidTo=String.valueOf(priceFields.get("ValidTo"));
                                                        }

                                                    }

                                                    finalPriceArrayList.add(finalPrice);
                                                }

                                            } else {
                                                // Each plain value overwrites the name, so when an
                                                // amenity has more than one non-map field the last
                                                // one iterated wins.
                                                equipment.setItemName(String.valueOf(equipmentItem.get(key2)));
                                            }
                                        }
                                        equipment.setPrice(finalPriceArrayList);
                                    }
                                    arrayListEquipmwnts.add(equipment);

                                }
                            }
                        }
                    }
                }
                Utils.hideProgressDialog();
                // Only a non-empty parse goes on to filtering; the filter can still yield no rows,
                // and makeListToShowAccordingPrice then shows the empty view again.
                if (arrayListEquipmwnts.size() > 0) {
                    no_amenities_set.setVisibility(View.GONE);
                    layout_recycle.setVisibility(View.VISIBLE);
                    makeListToShowAccordingPrice();
                } else {
                    // A fresh empty list is assigned, but the adapter keeps the list it was built
                    // with until setRecycleView runs again.
                    arrayListFinalAmenities = new ArrayList<>();
                    no_amenities_set.setVisibility(View.VISIBLE);
                    layout_recycle.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
                Utils.showDialog(NewStayAmenities.this, databaseError.getMessage().toString());
            }
        };
        // Stored so that onDestroy can remove this listener; without that, every later data change
        // would keep rebuilding this screen.
        amenitiesReference = myRef;
        amenitiesListener = roomListener;
        myRef.addValueEventListener(roomListener);
    }

    /**
     * Turns the ChargeEquipment flags into categories with their selected sub-amenities, in the
     * fixed order Catering, Cleaning, Extras, Internet, Parking, Pets, Service packs, Wellness. A
     * missing category map or key throws a NullPointerException, which the caller catches, so only
     * the categories built before it are kept.
     */
    private void getEquipmentsSelectedNames() {
        HashMap<String, HashMap> hashMapChargeEqipments = modalEquipmentsOfRoom.ChargeEquipment;
        selectedEquipmentsArrayList.clear();
        boolean isSelected = false;

        ModalSelectedEquipments modalSelectedEquipments = new ModalSelectedEquipments();
        ArrayList<String> selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapCatering = hashMapChargeEqipments.get("Catering");
        // Here the flag must be exactly "true"; this comparison is case-sensitive, while the
        // Cleaning and Extras checks below ignore case.
        if (hashMapCatering.get("BreakFast").equals("true")) {
            selectedSubEquipmentList.add("BreakFast");
            isSelected = true;
        }

        if (hashMapCatering.get("Dinner").equals("true")) {
            selectedSubEquipmentList.add("Dinner");
            isSelected = true;
        }

        if (hashMapCatering.get("Lunch").equals("true")) {
            selectedSubEquipmentList.add("Lunch");
            isSelected = true;
        }

        // A category with no selected sub-amenity is left out entirely, so it gets no header row.
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Catering");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);

            selectedEquipmentsArrayList.add(modalSelectedEquipments);
            isSelected = false;
        }

        modalSelectedEquipments = new ModalSelectedEquipments();
        selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapCleaning = hashMapChargeEqipments.get("Cleaning");
        // For example, Cleaning with "Cleaning At End Of Stay" = "TRUE" and "Daily Cleaning" =
        // "false" gives one Cleaning entry holding only "Cleaning At End Of Stay".
        if (hashMapCleaning.get("Cleaning At End Of Stay").equalsIgnoreCase("true")) {

            selectedSubEquipmentList.add("Cleaning At End Of Stay");
            isSelected = true;
        }

        if (hashMapCleaning.get("Daily Cleaning").equalsIgnoreCase("true")) {

            selectedSubEquipmentList.add("Daily Cleaning");
            isSelected = true;
        }
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Cleaning");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);
            selectedEquipmentsArrayList.add(modalSelectedEquipments);
            isSelected = false;
        }

        modalSelectedEquipments = new ModalSelectedEquipments();
        selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapExtras = hashMapChargeEqipments.get("Extras");
        if (hashMapExtras.get("PayTv").equalsIgnoreCase("true")) {
            selectedSubEquipmentList.add("PayTv");
            isSelected = true;
        }
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Extras");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);
            selectedEquipmentsArrayList.add(modalSelectedEquipments);
            isSelected = false;
        }

        modalSelectedEquipments = new ModalSelectedEquipments();
        selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapIntertnet = hashMapChargeEqipments.get("Internet");
        if (hashMapIntertnet.get("Wlan").equals("true")) {
            selectedSubEquipmentList.add("Wlan");
            isSelected = true;
        }
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Internet");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);
            selectedEquipmentsArrayList.add(modalSelectedEquipments);
            isSelected = false;
        }

        modalSelectedEquipments = new ModalSelectedEquipments();
        selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapParking = hashMapChargeEqipments.get("Parking");
        if (hashMapParking.get("Parking Space").equals("true")) {
            selectedSubEquipmentList.add("Parking Space");
            isSelected = true;
        }
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Parking");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);
            selectedEquipmentsArrayList.add(modalSelectedEquipments);
            isSelected = false;
        }

        modalSelectedEquipments = new ModalSelectedEquipments();
        selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapPets = hashMapChargeEqipments.get("Pets");
        if (hashMapPets.get("Pets Allowed").equals("true")) {
            selectedSubEquipmentList.add("Pets Allowed");
            isSelected = true;
        }
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Pets");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);
            selectedEquipmentsArrayList.add(modalSelectedEquipments);
            isSelected = false;
        }

        modalSelectedEquipments = new ModalSelectedEquipments();
        selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapServicePacks = hashMapChargeEqipments.get("Service packs");
        if (hashMapServicePacks.get("Linen").equals("true")) {
            selectedSubEquipmentList.add("Linen");
            isSelected = true;
        }
        if (hashMapServicePacks.get("Towels").equals("true")) {
            selectedSubEquipmentList.add("Towels");
            isSelected = true;
        }
        if (hashMapServicePacks.get("Towels And Linen").equals("true")) {
            selectedSubEquipmentList.add("Towels And Linen");
            isSelected = true;
        }
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Service packs");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);
            selectedEquipmentsArrayList.add(modalSelectedEquipments);
            isSelected = false;
        }

        modalSelectedEquipments = new ModalSelectedEquipments();
        selectedSubEquipmentList = new ArrayList<>();
        HashMap<String, String> hashMapWellness = hashMapChargeEqipments.get("Wellness");
        if (hashMapWellness.get("Pool").equals("true")) {
            selectedSubEquipmentList.add("Pool");
            isSelected = true;
        }
        if (hashMapWellness.get("Sauna").equals("true")) {
            selectedSubEquipmentList.add("Sauna");
            isSelected = true;
        }
        if (hashMapWellness.get("Solarium").equals("true")) {
            selectedSubEquipmentList.add("Solarium");
            isSelected = true;
        }
        if (hashMapWellness.get("Whirlpool").equals("true")) {
            selectedSubEquipmentList.add("Whirlpool");
            isSelected = true;
        }
        if (isSelected) {
            modalSelectedEquipments.setMainEqipName("Wellness");
            modalSelectedEquipments.setArrayListSubEqipments(selectedSubEquipmentList);
            selectedEquipmentsArrayList.add(modalSelectedEquipments);
        }

    }

    /**
     * Builds the adapter rows: for each charged category and each of its sub-amenities, it finds
     * the parsed amenity with the same name, sorts its prices, checks whether the stay is fully
     * priced, and sets the row's price, quantity and switch state.
     */
    private void makeListToShowAccordingPrice() {
        arrayListFinalAmenities = new ArrayList<>();
        boolean isSelectedSwitchShown = false;
        // Without the room's equipment data, selectedEquipmentsArrayList keeps its earlier
        // content, which is empty on first load, and no rows are built.
        if (modalEquipmentsOfRoom != null) {
            try {
                getEquipmentsSelectedNames();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }



        // A category is added even when none of its sub-amenities match a parsed amenity; it then
        // has an empty row list.
        for (int i = 0; i < selectedEquipmentsArrayList.size(); i++) {
            FinalModalRoomEquipments finalModalRoomEquipments = new FinalModalRoomEquipments();
            finalModalRoomEquipments.setMainAmenityType(selectedEquipmentsArrayList.get(i).getMainEqipName());
            ArrayList<ModalRoomEquipments> modalRoomEquipmentsArrayList = new ArrayList<>();
            ModalRoomEquipments modalRoomEquipments = null;

            if (selectedEquipmentsArrayList.get(i).getArrayListSubEqipments().size() > 0) {
                for (int j = 0; j < selectedEquipmentsArrayList.get(i).getArrayListSubEqipments().size(); j++) {
                    // A new ModalRoomEquipments is made for every candidate, but only a name match
                    // is added to the row list.
                    for (int h = 0; h < arrayListEquipmwnts.size(); h++) {
                        modalRoomEquipments = new ModalRoomEquipments();
                        // Names must match exactly, including case, so a Firebase name that
                        // differs in case from the ChargeEquipment key is not shown.
                        if (selectedEquipmentsArrayList.get(i).getArrayListSubEqipments().get(j).equals(arrayListEquipmwnts.get(h).getItemName())) {
                            if (arrayListEquipmwnts.get(h).getPrice().size() > 0) {
                                // The sorted copy replaces the amenity's price list, so
                                // checkDateLiesInGapAmenities receives periods ordered by
                                // ValidFrom, as it requires.
                                sortPriceList(arrayListEquipmwnts.get(h).getPrice());
                                if (finalPriceArrayListSorted != null && finalPriceArrayListSorted.size() > 0) {
                                    arrayListEquipmwnts.get(h).setPrice(new ArrayList<FinalPrice>(finalPriceArrayListSorted));
                                }
                                // A true result means the stay cannot be fully priced: the row is
                                // shown without a price, with quantity "0" and the switch off, so
                                // it is never collected on Done.
                                if (checkDateLiesInGapAmenities(arrayListEquipmwnts.get(h).getPrice(), validFromDate, validToDate)) {
                                    isSelectedSwitchShown = false;
                                    modalRoomEquipments.setAmenityName(arrayListEquipmwnts.get(h).getItemName());
                                    modalRoomEquipments.setSingleAmenityPrice("");
                                    modalRoomEquipments.setItemQuantity("0");
                                    modalRoomEquipments.setSelectSwitch(false);
                                    // The category's switch flag is overwritten by each matched
                                    // row, so the category ends with the flag of its last matched
                                    // amenity.
                                    isSelectedSwitchShown = checkItemSwitchButtonIsShown(arrayListEquipmwnts.get(h).getItemName());
                                    if (isSelectedSwitchShown) {
                                        modalRoomEquipments.setIsshownSwitch(true);
                                        finalModalRoomEquipments.setIsshownSwitch(true);
                                    } else {
                                        modalRoomEquipments.setIsshownSwitch(false);
                                        finalModalRoomEquipments.setIsshownSwitch(false);
                                    }

                                } else {
                                    // Fully priced stay: the row keeps the covering periods and
                                    // shows the first period's price.
                                    String eqName = arrayListEquipmwnts.get(h).getItemName();
                                    boolean isSelectSwitch = false;
                                    modalRoomEquipments.setAmenityName(eqName);

                                    // A false result can still leave the list empty, for example
                                    // when no period test matched; then no price is set here.
                                    if (arrayListPricesLies.size() > 0) {
                                        modalRoomEquipments.setArrayListLiesPricesDates(arrayListPricesLies);
                                        modalRoomEquipments.setSingleAmenityPrice(arrayListPricesLies.get(0).Price);
                                    }
                                    // "Cleaning At End Of Stay" starts switched on; in update mode
                                    // with saved selections the saved state below replaces this.
                                    if (eqName.equalsIgnoreCase("Cleaning At End Of Stay")) {
                                        modalRoomEquipments.setSelectSwitch(true);
                                    } else {
                                        modalRoomEquipments.setSelectSwitch(false);
                                    }
                                    isSelectedSwitchShown = checkItemSwitchButtonIsShown(eqName);
                                    // Switch rows always carry quantity "1", so on Done they are
                                    // collected whenever the switch is on.
                                    if (isSelectedSwitchShown) {
                                        modalRoomEquipments.setIsshownSwitch(true);
                                        finalModalRoomEquipments.setIsshownSwitch(true);
                                        modalRoomEquipments.setItemQuantity("1");
                                        // Without saved selections in update mode, the default
                                        // switch state from above is kept.
                                        if (typeOfDatbase.equalsIgnoreCase("update")) {
                                            if (hashMapAmenitiesSelected != null) {
                                                isSelectSwitch = checkSwitchSelection(eqName).equalsIgnoreCase("true") ? true : false;
                                                if (isSelectSwitch) {
                                                    modalRoomEquipments.setSelectSwitch(true);
                                                } else {
                                                    modalRoomEquipments.setSelectSwitch(false);
                                                }
                                            }
                                        }

                                    } else {
                                        // Quantity items: in update mode with saved selections,
                                        // the switch is turned on and the saved quantity is
                                        // restored. A name missing from hashMapAmenitiesSelected
                                        // gets quantity "0".
                                        if (typeOfDatbase.equalsIgnoreCase("update")) {
                                            if (hashMapAmenitiesSelected != null && hashMapAmenitiesSelected.size() > 0) {
                                                modalRoomEquipments.setSelectSwitch(true);
                                                modalRoomEquipments.setItemQuantity(getItemQuantity(eqName));
                                            } else {
                                                modalRoomEquipments.setItemQuantity("0");
                                            }
                                        } else {
                                            modalRoomEquipments.setItemQuantity("0");
                                        }

                                        modalRoomEquipments.setIsshownSwitch(false);
                                        finalModalRoomEquipments.setIsshownSwitch(false);
                                    }
                                }
                            } else {
                                // An amenity without any price periods is shown like a gap row:
                                // empty price, quantity "0", switch off.
                                isSelectedSwitchShown = false;
                                modalRoomEquipments.setAmenityName(arrayListEquipmwnts.get(h).getItemName());
                                modalRoomEquipments.setSingleAmenityPrice("");
                                modalRoomEquipments.setItemQuantity("0");
                                modalRoomEquipments.setSelectSwitch(false);
                                isSelectedSwitchShown = checkItemSwitchButtonIsShown(arrayListEquipmwnts.get(h).getItemName());
                                if (isSelectedSwitchShown) {
                                    modalRoomEquipments.setIsshownSwitch(true);
                                    finalModalRoomEquipments.setIsshownSwitch(true);
                                } else {
                                    modalRoomEquipments.setIsshownSwitch(false);
                                    finalModalRoomEquipments.setIsshownSwitch(false);
                                }

                            }

                            modalRoomEquipmentsArrayList.add(modalRoomEquipments);
                        }

                    }


                }
            }


            finalModalRoomEquipments.setModalRoomEquipmentsArrayList(modalRoomEquipmentsArrayList);
            arrayListFinalAmenities.add(finalModalRoomEquipments);
            // arrayListFinalAmenities was reassigned at the start of this method, so the adapter
            // is rebuilt here to point at the new list.
            setRecycleView();
        }

        // No category gives the "no amenities" view; otherwise the adapter is refreshed with the
        // finished list.
        if (arrayListFinalAmenities.size() > 0) {
            no_amenities_set.setVisibility(View.GONE);
            layout_recycle.setVisibility(View.VISIBLE);
            adapterNewStayAmenitiesRooms.UpdateList(arrayListFinalAmenities);
        } else {
            no_amenities_set.setVisibility(View.VISIBLE);
            layout_recycle.setVisibility(View.GONE);
        }


    }

    /**
     * Only the String value "true" selects the switch; a Boolean true stored in the map does not.
     * A missing key gives "false".
     */
    private String checkSwitchSelection(String eqName) {
        if ("true".equals(hashMapAmenitiesSelected.get(eqName))) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Returns the saved value's text form, so an Integer 3 becomes "3"; a name that was never
     * saved gives "0".
     */
    private String getItemQuantity(String eqName) {
        Object quantity = hashMapAmenitiesSelected.get(eqName);
        return quantity != null ? quantity.toString() : "0";
    }

    /**
     * The arguments are passed in the order from, then to, although the parameters are declared to
     * first, then from. A result that is not an integer makes parseInt throw a
     * NumberFormatException.
     */
    private int getDaysLiesinDates(String itemKeyValidTo, String itemKeyValidFrom) {

        String noOfDays = Utils.printDifferenceInDates(Utils.ChangeDateObject(itemKeyValidFrom), Utils.ChangeDateObject(itemKeyValidTo));

        return Integer.parseInt(noOfDays);
    }

    /**
     * True only for "Parking Space" and "Pets Allowed", ignoring case.
     */
    private boolean checkItemForFactor(String eqName) {
        return eqName.equalsIgnoreCase("Parking Space") || eqName.equalsIgnoreCase("Pets Allowed");
    }

    /**
     * Names in this list, compared without case, are picked by quantity and return false; every
     * other name, such as "Pool", "Wlan" or "Cleaning At End Of Stay", returns true and is shown
     * as an on/off switch.
     */
    private boolean checkItemSwitchButtonIsShown(String amenityName) {
        if (amenityName.equalsIgnoreCase("Towels")
                || amenityName.equalsIgnoreCase("Linen")
                || amenityName.equalsIgnoreCase("Parking Space")
                || amenityName.equalsIgnoreCase("Daily Cleaning")
                || amenityName.equalsIgnoreCase("Dinner")
                || amenityName.equalsIgnoreCase("Lunch")
                || amenityName.equalsIgnoreCase("Pets Allowed")
                || amenityName.equalsIgnoreCase("Linen")
                || amenityName.equalsIgnoreCase("BreakFast")
                || amenityName.equalsIgnoreCase("Towels And Linen")
        ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when the stay cannot be fully priced: it starts or ends outside the listed
     * periods, or it touches a period whose Price is "GAP". Returns false otherwise, and then
     * arrayListPricesLies holds the periods that cover the stay. The list must already be sorted
     * by ValidFrom, because the outer bounds come from the first ValidFrom and the last ValidTo.
     */
    private boolean checkDateLiesInGapAmenities(ArrayList<FinalPrice> arrayListPrices, String validFromStayDetails, String validToStayDetails) {
        // Reset on every call, so a true result always leaves it empty and the caller never sees
        // periods from an earlier amenity.
        arrayListPricesLies = new ArrayList<FinalPrice>();
        Date stayValidFrom = Utils.ChangeDateObject(validFromStayDetails);
        Date stayValidTo = Utils.ChangeDateObject(validToStayDetails);
        boolean isfound = false;
        if (arrayListPrices != null && arrayListPrices.size() > 0) {
            // Outer bounds test. With sorted periods A (day 1 to 10) and B (day 10 to 20), a stay
            // from day 0 or ending on day 21 returns true at once; the bounds are inclusive, so a
            // stay ending on day 20 passes.
            if (stayValidFrom.before(Utils.ChangeDateObject(arrayListPrices.get(0).ValidFrom))
                    || (stayValidFrom.after(Utils.ChangeDateObject(arrayListPrices.get(arrayListPrices.size() - 1).ValidTo)))
                    || (stayValidTo.before(Utils.ChangeDateObject(arrayListPrices.get(0).ValidFrom)))
                    || (stayValidTo.after(Utils.ChangeDateObject(arrayListPrices.get(arrayListPrices.size() - 1).ValidTo)))
            ) {
                return true;
            } else {
                for (int j = 0; j < arrayListPrices.size(); j++) {
                    FinalPrice finalPriceModal = arrayListPrices.get(j);
                    Date periodValidFrom = Utils.ChangeDateObject(finalPriceModal.ValidFrom);
                    Date periodValidTo = Utils.ChangeDateObject(finalPriceModal.ValidTo);
                    // The GAP tests use strict after and before, so a stay that starts or ends
                    // exactly on a GAP period's edge is not caught by these two checks.
                    if (finalPriceModal.Price.equalsIgnoreCase("GAP")) {
                        if (stayValidFrom.after(periodValidFrom) && stayValidFrom.before(periodValidTo)) {
                            return true;
                        }
                        if (stayValidTo.after(periodValidFrom) && stayValidTo.before(periodValidTo)) {
                            return true;
                        }
                    } else {
                        // Four cases where one period alone covers the stay, edges included: that
                        // period is the only entry and the result is false.
                        if (stayValidFrom.equals(periodValidFrom) && stayValidTo.equals(periodValidTo)) {
                            arrayListPricesLies.add(arrayListPrices.get(j));
                            return false;
                        } else if (stayValidFrom.after(periodValidFrom) && stayValidTo.before(periodValidTo)) {
                            arrayListPricesLies.add(arrayListPrices.get(j));
                            return false;
                        } else if (stayValidFrom.equals(periodValidFrom) && stayValidTo.before(periodValidTo)) {
                            arrayListPricesLies.add(arrayListPrices.get(j));
                            return false;
                        } else if (stayValidFrom.after(periodValidFrom) && stayValidTo.equals(periodValidTo)) {
                            arrayListPricesLies.add(arrayListPrices.get(j));
                            return false;
                        } else {
                            // The stay starts inside this period but runs past its end. Example: A
                            // 1 to 10 at 50, B 10 to 20 at 60, stay 5 to 15: A is added, then B,
                            // and since 15 is before 20 the result is false with [A, B].
                            if (stayValidFrom.equals(periodValidFrom) || stayValidFrom.after(periodValidFrom)) {
                                if (stayValidFrom.before(periodValidTo)) {
                                    // The stay spans several price periods: collect them until the stay end is covered
                                    arrayListPricesLies.add(arrayListPrices.get(j));
                                    // Later periods are added in order until one ends on or after
                                    // the stay end; any GAP period on the way returns true.
                                    for (int k = (j + 1); k < arrayListPrices.size(); k++) {
                                        FinalPrice finalPriceModalchildData = arrayListPrices.get(k);
                                        Date laterPeriodValidFrom = Utils.ChangeDateObject(finalPriceModalchildData.ValidFrom);
                                        Date laterPeriodValidTo = Utils.ChangeDateObject(finalPriceModalchildData.ValidTo);
                                        if (arrayListPrices.get(k).Price.equalsIgnoreCase("GAP")) {
                                            return true;
                                        } else {
                                            arrayListPricesLies.add(arrayListPrices.get(k));
                                            if (stayValidTo.before(laterPeriodValidTo) || stayValidTo.equals(laterPeriodValidTo)) {
                                                isfound = true;
                                                break;
                                            }
                                        }


                                    }
                                    if (isfound) {
                                        return false;
                                    } else {
                                        // Running out of periods without reaching the stay end
                                        // discards what was collected, and the outer loop moves on
                                        // to the next period.
                                        arrayListPricesLies.clear();

                                    }

                                }

                            }
                        }
                    }


                }
            }

        }

        // Reached when no rule matched or the list was null or empty; the caller then treats the
        // stay as priced, even though arrayListPricesLies may be empty.
        return false;
    }


    /**
     * Orders the given periods by ValidFrom into finalPriceArrayListSorted, leaving the input list
     * unchanged. Example: periods starting on day 10, day 1 and day 20 come out as 1, 10, 20.
     */
    private void sortPriceList(ArrayList<FinalPrice> arrayListPrices) {
        if (finalPriceArrayListSorted != null && finalPriceArrayListSorted.size() > 0) {
            finalPriceArrayListSorted.clear();
        }
        ArrayList<Date> arrayListNewDates = new ArrayList<>();

        for (int i = 0; i < arrayListPrices.size(); i++) {
            FinalPrice finalPrice = arrayListPrices.get(i);
            Date priceValidFrom = Utils.ChangeDateObject(finalPrice.ValidFrom);
            arrayListNewDates.add(priceValidFrom);

        }
        // The start dates are sorted, and each sorted date is then matched back to a period in the
        // input list.
        Collections.sort(arrayListNewDates);
        for (int i = 0; i < arrayListNewDates.size(); i++) {
            for (int j = 0; j < arrayListPrices.size(); j++) {
                FinalPrice finalPrice = arrayListPrices.get(j);
                // The inner loop stops at the first match, so when two periods share a ValidFrom,
                // the first of them is added twice and the second is not added.
                if (arrayListNewDates.get(i).equals(Utils.ChangeDateObject(finalPrice.ValidFrom))) {
                    finalPriceArrayListSorted.add(arrayListPrices.get(j));
                    break;
                }
            }

        }

    }

    /**
     * Fills the header with the object name and image, the stay dates and, if roomModel is
     * present, the room name and image. Any exception, such as a null objectDetails, is only
     * logged, and views not yet set stay as they are.
     */
    private void setDetailsInViews() {

        try {
            tv_obj_name.setText(getString(R.string.aID501) + " " + objectDetails.ObjectName);
            tv_validTill_date.setText(Utils.changeDateFormatAppSettings(validFromDate) + " - " + Utils.changeDateFormatAppSettings(validToDate));
            if (objectDetails.ObjectImage != null) {
                // "" or "false" means no image and shows the placeholder; any other value is used
                // as a Firebase Storage path and loaded through Glide.
                if (objectDetails.ObjectImage.equals("") || objectDetails.ObjectImage.equals("false")) {
                    img_obj.setImageDrawable(getResources().getDrawable(R.drawable.first_name));
                } else {
                    StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);
                    Glide.with(NewStayAmenities.this).using(new FirebaseImageLoader()).load(storageReference).into(img_obj);
                }

            } else {
                img_obj.setImageDrawable(getResources().getDrawable(R.drawable.first_name));
            }
            if (roomModel != null) {
                tv_room_name.setText(getString(R.string.aID499) + " " + roomModel.RoomName);
                if (roomModel.RoomImage != null) {
                    if (roomModel.RoomImage.equals("") || roomModel.RoomImage.equalsIgnoreCase("false")) {
                        img_room.setImageDrawable(getResources().getDrawable(R.drawable.room));
                    } else {
                        StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(roomModel.RoomImage);
                        Glide.with(NewStayAmenities.this).using(new FirebaseImageLoader()).load(storageReference).into(img_room);

                    }
                } else {
                    img_room.setImageDrawable(getResources().getDrawable(R.drawable.room));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the help, back and Done actions; the Done action writes the extras the summary reads
     * from ExtendedDataHolder.
     */
    private void setListeners() {
        ll_newstayhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent helpIntent=new Intent(NewStayAmenities.this,Help.class);
                helpIntent.putExtra("screenType","newstayAmenities");
                startActivity(helpIntent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

            }
        });
        imgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The selected amenities must be collected before arrayListNewStayAmenties is
                    // written to the holder. Any exception is swallowed, and the summary still
                    // opens with whatever was collected.
                    getUpdateAmenitiesPrices();

                } catch (Exception e) {


                }
                Intent intent = new Intent(NewStayAmenities.this, ActivityStaySummary.class);
                ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
                extendedDataHolder.putExtra("extra", new byte[1024 * 1024]);
                extendedDataHolder.putExtra("objectDetails", objectDetails);
                extendedDataHolder.putExtra("ownerDetails", ownerDetails);
                extendedDataHolder.putExtra("modalGuestDetails", modalGuest);
                extendedDataHolder.putExtra("modalRoomDetails", roomModel);


                extendedDataHolder.putExtra("arrayListSeasonsLiesDates", arrayListSeasonsLiesDates);
                extendedDataHolder.putExtra("arrayListVisitorTaxLiesDates", arrayListVisitorTaxLiesDates);
                extendedDataHolder.putExtra("arrayListCityTaxLiesDates", arrayListCityTaxLiesDates);
                extendedDataHolder.putExtra("arrayListNewStayAmenties", arrayListNewStayAmenties);
                extendedDataHolder.putExtra("ownerKey", ownerKey);
                extendedDataHolder.putExtra("objectKey", objectKey);
                extendedDataHolder.putExtra("roomKey", roomKey);
                extendedDataHolder.putExtra("guestKey", modalGuestDetails.GuestKey);
                extendedDataHolder.putExtra("validFromDate", validFromDate);
                extendedDataHolder.putExtra("validToDate", validToDate);
                extendedDataHolder.putExtra("noOfPeoples", noOfPeoples);
                extendedDataHolder.putExtra("noOfchildren", noOfchildren);
                extendedDataHolder.putExtra("noOfNightsStay", noOfNightsStay);
                extendedDataHolder.putExtra("listCompanions", listCompanions);
                extendedDataHolder.putExtra("channelsForObject", channelsForObject);
                extendedDataHolder.putExtra("referenceno", referenceno);
                extendedDataHolder.putExtra("IataTidscode", IataTidscode);
                extendedDataHolder.putExtra("IsBusinessTravel", IsBusinessTravel);
                extendedDataHolder.putExtra("modalEquipmentsOfRoom", modalEquipmentsOfRoom);
                extendedDataHolder.putExtra("finalDetails", finalDetails);
                extendedDataHolder.putExtra("Room_EventID", Room_EventID);
                extendedDataHolder.putExtra("bookingKey", bookingKey);
                extendedDataHolder.putExtra("invoiceNumber", invoiceNumber);
                extendedDataHolder.putExtra("typeOfDatabase", typeOfDatbase);
                extendedDataHolder.putExtra("bookingdate", bookingdate);
                extendedDataHolder.putExtra("eventKeyBooking", eventKeyBooking);
                extendedDataHolder.putExtra("ExternalUID", ExternalUID);
                extendedDataHolder.putExtra("channelId", channelId);
                extendedDataHolder.putExtra("modalChannelDetailsSelected", modalChannelDetailsSelected);
                // fromScreen is forwarded only for "newBooking"; other values are not passed on.
                if (fromScreen.equalsIgnoreCase("newBooking")) {
                    extendedDataHolder.putExtra("fromScreen", fromScreen);
                }

                // In update mode the summary is started for result with request code 100, so that
                // onActivityResult can pass its result back up the chain.
                if (typeOfDatbase.equalsIgnoreCase("update")) {
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else {
                    Intent summaryIntent=new Intent(NewStayAmenities.this,ActivityStaySummary.class);
                    startActivity(summaryIntent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }

            }
        });
    }

    /**
     * When the summary returns with data and result code 100, this screen returns "update" with
     * code 100 and closes, so earlier screens in the update flow can close as well.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == 100) {
                passIntent("update", 100);
            }
        }
    }

    /**
     * Sends the status back to the caller under the "status" key with the given result code, then
     * finishes this activity.
     */
    private void passIntent(String status, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        setResult(resultCode, intent);
        finish();
    }

    // Collects the selected, priced amenities for the stay summary
    private void getUpdateAmenitiesPrices() {
        ModalNewStayChild modalNewStayChild;
        // The output list is emptied first, so repeated Done taps do not duplicate rows.
        if (arrayListNewStayAmenties != null && arrayListNewStayAmenties.size() > 0) {
            arrayListNewStayAmenties.clear();
        }

        if (arrayListFinalAmenities != null && arrayListFinalAmenities.size() > 0) {
            for (int i = 0; i < arrayListFinalAmenities.size(); i++) {
                ArrayList<ModalRoomEquipments> arrayListRoomEquipment = arrayListFinalAmenities.get(i).getModalRoomEquipmentsArrayList();

                if (arrayListRoomEquipment != null && arrayListRoomEquipment.size() > 0) {
                    for (int j = 0; j < arrayListRoomEquipment.size(); j++) {
                        modalNewStayChild = new ModalNewStayChild();
                        ModalRoomEquipments modalRoomEquipments = arrayListRoomEquipment.get(j);
                        // A row is collected only if it has a price, a quantity other than "0" and
                        // the switch on; gap rows always fail the price test.
                        if (!modalRoomEquipments.getSingleAmenityPrice().equals("") && !modalRoomEquipments.getItemQuantity().equals("0") && modalRoomEquipments.isSelectSwitch()) {
                            modalNewStayChild.setChildName(modalRoomEquipments.getAmenityName());
                            ArrayList<FinalPrice> pricePeriods = modalRoomEquipments.getArrayListLiesPricesDates();
                            if (pricePeriods != null && pricePeriods.size() > 0) {
                                ArrayList<ModalNewStaySubChild> arrayListNewStaySUb = new ArrayList<>();
                                ModalNewStaySubChild modalNewStaySubChild;
                                for (int h = 0; h < pricePeriods.size(); h++) {
                                    modalNewStaySubChild = new ModalNewStaySubChild();
                                    modalNewStaySubChild.setValidTodate(pricePeriods.get(h).ValidTo);
                                    modalNewStaySubChild.setValidFromDate(pricePeriods.get(h).ValidFrom);
                                    modalNewStaySubChild.setKey(pricePeriods.get(h).priceKey);
                                    modalNewStaySubChild.setPrice(pricePeriods.get(h).Price);
                                    // Each covering period becomes one sub-item with its key,
                                    // dates, price and VAT, all carrying the row's quantity as the
                                    // factor. Example: Dinner with quantity "4" over periods A and
                                    // B gives two sub-items, each with factor "4".
                                    modalNewStaySubChild.setFactor(modalRoomEquipments.getItemQuantity());
                                    modalNewStaySubChild.setVatPer(pricePeriods.get(h).VAT);
                                    arrayListNewStaySUb.add(modalNewStaySubChild);
                                }
                                modalNewStayChild.setArrayListSubchild(arrayListNewStaySUb);
                            }
                            arrayListNewStayAmenties.add(modalNewStayChild);
                        }

                    }

                }
            }


        }
    }

    /**
     * Called with a row's picker type and position; stores them for itemClickSpinner and opens a
     * picker whose maximum depends on the type. noOfPeoples and noOfNightsStay must parse as
     * integers, or Integer.parseInt throws a NumberFormatException.
     */
    public void showDialogSpinnerSelectQuantity(String pickerType, int parentIndex, int childIndex) {
        this.pickerType = pickerType;
        this.parentIndex = parentIndex;
        this.childIndex = childIndex;
        // Types are compared, ignoring case, with localized strings, so pickerType must be passed
        // in the same language as the current resources.
        if (pickerType.equalsIgnoreCase(getString(R.string.aID738))) {
            showDialogSpinner("2");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID739))) {
            showDialogSpinner(noOfNightsStay);
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID741))) {
            // People times nights. Example: 2 people and 3 nights give a maximum of 6, so the
            // picker offers 0 to 6.
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID742))) {
            showDialogSpinner(Integer.parseInt(noOfPeoples) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID743))) {
            showDialogSpinner(Integer.parseInt(noOfPeoples) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID745))) {
            showDialogSpinner(Integer.parseInt(noOfPeoples) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID747))) {
            showDialogSpinner(Integer.parseInt(noOfNightsStay) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID749))) {
            showDialogSpinner(Integer.parseInt(noOfNightsStay) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID751))) {
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID752))) {
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID753))) {
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID755))) {
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID757))) {
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID756))) {
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else if (pickerType.equalsIgnoreCase(getString(R.string.aID758))) {
            showDialogSpinner((Integer.parseInt(noOfPeoples) * Integer.parseInt(noOfNightsStay)) + "");
        } else {
            // Any type not matched above gets a maximum of 2.
            showDialogSpinner((2) + "");
        }
    }

    /**
     * Rebuilds the shared option list from 0 up to the given maximum and shows it; the maximum
     * must be a non-negative integer string.
     */
    private void showDialogSpinner(String quantity) {

        if (arrayListItemQuantity != null && arrayListItemQuantity.size() > 0) {
            arrayListItemQuantity.clear();
        }

        // Inclusive bound: quantity "3" gives the four options "0", "1", "2" and "3", so a
        // position equals the chosen number.
        for (int i = 0; i <= Integer.parseInt(quantity); i++) {
            arrayListItemQuantity.add(i + "");
        }

        mCustomSpinnerQuantity.getCustomSpinner("Quantity", arrayListItemQuantity, "Items", itemClickSpinner, "0");


    }

    /**
     * Writes the chosen quantity into the row stored by showDialogSpinnerSelectQuantity, switches
     * it on and refreshes the adapter. Choosing "0" still switches the row on, but the "0"
     * quantity keeps it out of the summary.
     */
    ItemClickSpinner itemClickSpinner = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int position) {

            mCustomSpinnerQuantity.dismissDialog();
            arrayListFinalAmenities.get(parentIndex).getModalRoomEquipmentsArrayList().get(childIndex).setItemQuantity(arrayListItemQuantity.get(position));
            arrayListFinalAmenities.get(parentIndex).getModalRoomEquipmentsArrayList().get(childIndex).setSelectSwitch(true);
            adapterNewStayAmenitiesRooms.UpdateList(arrayListFinalAmenities);
        }
    };

    /**
     * Shows aID1517 followed by the given message; the positive button opens
     * ActivityAmenitiesOverview and the negative one only closes the dialog.
     */
    public void showDialogGapAmenities(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewStayAmenities.this);
            builder.setMessage(getString(R.string.aID1517) + " " + message + ".");
            builder.setCancelable(true)
                    .setPositiveButton(getString(R.string.aID873), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent;

                            intent = new Intent(NewStayAmenities.this, ActivityAmenitiesOverview.class);

                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                    })
                    .setNegativeButton(getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Plays the back transition animation after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Only updates the row model; the adapter is not refreshed, and the new state is read from
     * this row when Done collects the selection.
     */
    public void ItemsSelectedUsingSwitchButton(boolean isItemCheckedStatus, int parentIndex, int childIndex) {
        if (isItemCheckedStatus) {
            arrayListFinalAmenities.get(parentIndex).getModalRoomEquipmentsArrayList().get(childIndex).setSelectSwitch(true);

        } else {
            arrayListFinalAmenities.get(parentIndex).getModalRoomEquipmentsArrayList().get(childIndex).setSelectSwitch(false);

        }
    }

    /**
     * The null checks cover screens where a listener was never attached, such as offline starts or
     * missing guest details.
     */
    @Override
    protected void onDestroy() {
        if (guestReference != null && guestListener != null) {
            guestReference.removeEventListener(guestListener);
        }
        if (amenitiesReference != null && amenitiesListener != null) {
            amenitiesReference.removeEventListener(amenitiesListener);
        }
        super.onDestroy();
    }

    /**
     * Ends the App Indexing view that onStart began, then disconnects the client that onStart
     * connected.
     */
    @Override
    public void onStop() {
        super.onStop();

        Uri baseURL = Uri.parse(
                "android-app://com.galvetec/manageammenties/ammenties");

        AppIndex.AppIndexApi.viewEnd(mClient, this,
                baseURL).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

                if (status.isSuccess()) {
                    Log.e("success", "App Indexing API: Recorded recipeview end successfully.");
                } else {
                    Log.e("error", "App Indexing API: There was an error" +
                            status.toString());
                }


            }
        });
        mClient.disconnect();
    }

    /**
     * Connects the client and records an App Indexing view for the fixed app URI; onStop ends this
     * view.
     */
    @Override
    public void onStart() {
        super.onStart();

        mClient.connect();
        Uri baseURL = Uri.parse(
                "android-app://com.galvetec/manageammenties/ammenties");
        AppIndex.AppIndexApi.view(mClient, this, baseURL,
                "Manage holiday apartment", null, null).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

                if (status.isSuccess()) {
                    Log.e("success", "App Indexing API: Recorded recipe view successfully.");
                } else {
                    Log.e("error", "App Indexing API: There was an error" +
                            status.toString());
                }


            }
        });

    }
}

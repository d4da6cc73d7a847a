/*
 * Shows the rooms, amenities and dated price seasons for each property object stored under the
 * signed-in user's Users/<uid> node in Firebase Realtime Database, and deletes single seasons from
 * that tree. Start-up runs onCreate, setWidgets, setRecycleView and fetchOwnerHostDetail in that
 * order. A live OwnerData listener attaches a live AmentiesData listener, and that listener's
 * parse refills the list shared with AdapterParentAmenities; getDifferentOwners then attaches
 * owner details and setObjectDeatils sorts and redraws. Deletes enter through
 * UpdateDetailsInfireBaseAfterDelete, which picks a strategy string from the neighbouring seasons,
 * and the strategy methods chain Firebase writes through the count field and the saved key fields.
 */
package com.galvetec.activities.settings.amenitiesSettinsPrice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.adapters.amenitiesSettingPrice.AdapterParentAmenities;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.Equipment;
import com.galvetec.models.roomEquipments.FinalModalRoomEquipments;
import com.galvetec.models.roomEquipments.FinalPrice;
import com.galvetec.models.roomEquipments.RoomDetailAmenities;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * All working state lives in fields shared between the Firebase callbacks and the delete chain.
 * Realtime Database value listeners and Task listeners registered without an executor run on the
 * Android main thread, so these fields are read and written from that one thread.
 */
public class ActivityAmenitiesOverview extends BaseActivity {


    /**
     * mNoObjectLay and mlayout_objects are toggled as a pair: when one is VISIBLE the other is set
     * to GONE.
     */
    private LinearLayout mlayout_back_press, mNoObjectLay, mlayout_objects, mHelpLay;
    private RecyclerView mrecyclerview_amenities_overview;
    AdapterParentAmenities adapterParentAmenities;
    /**
     * Holds one entry per object from the latest AmentiesData snapshot. The adapter keeps this
     * same instance, so the parser clears and refills it in place instead of assigning a new list.
     * Delete positions index into it, so they only make sense against its current, sorted
     * contents.
     */
    ArrayList<FinalModalRoomEquipments> arrayListfinalModalRoomEquipments = new ArrayList<>();
    /**
     * First set in fetchOwnerHostDetail; the delete methods call getReference on it without
     * fetching the instance again, so they depend on that load having started.
     */
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Scratch reference that each method reassigns just before it uses it; no method relies on the
     * value another method left here.
     */
    private DatabaseReference mDatabaseReference;
    /**
     * getUid() of this instance builds every path as Users/<uid>, so all reads and writes are
     * scoped to the signed-in account.
     */
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    /**
     * Latest object key. Each pass of the AmentiesData parser overwrites it, and so do the delete
     * methods, so its value cannot be trusted across an asynchronous step.
     */
    String ObjectKey = "";

    /**
     * Key of the season a delete targets first. mPriceKeySecond and mPriceKeyThird hold the
     * neighbour keys that a chained delete writes to in later steps.
     */
    String mPriceKey = "";
    String mPriceKeySecond = "";

    String mPriceKeyThird = "";

    /**
     * Like ObjectKey, overwritten by the parser and by the delete methods.
     */
    String RoomKey = "";
    int REQUEST_CODE_INSERT_UPDATE_PRICES_TAX = 800;
    /**
     * Step counter for the chained deletes. At 0 the first write is still to be made; at 1 the
     * first write has succeeded and the next one is due. The last completion callback of a chain
     * sets it back to 0.
     */
    int count = 0;
    /**
     * Positions copied from the latest UpdateDetailsInfireBaseAfterDelete call: object, room,
     * amenity and season index.
     */
    int objectPos = 0;
    int roomPos = 0;
    int amenityPos = 0;
    int pricePos = 0;

    /**
     * Strategy chosen by UpdateDetailsInfireBaseAfterDelete and read again inside the async
     * callbacks to choose the next step. It is one of simple_delete, delete_two_ref_if_first_item,
     * delete_two_ref_if_last_item, not_gap_item_pre_post, pre_post_gap, gap_in_post_item or
     * gap_in_pre_item.
     */
    String typeOfDelObj = "";
    /**
     * Used as the child key under Equipment in every delete path, so the title passed in must
     * match that database key exactly.
     */
    String amenityName = "";

    /**
     * Output of SortAmenitiesPrice: the seasons it was given, in ascending ValidFrom order.
     */
    ArrayList<FinalPrice> finalPriceArrayList = new ArrayList<>();
    /**
     * Process-wide holder of the help-screen flags that onCreate reads and updates.
     */
    Singleton singleton = Singleton.getInstance();
    TextView tvNoSetup, tvObject;
    ImageView addObjectImg;
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(ActivityAmenitiesOverview.this);
    /**
     * One reference per parsed object, carrying owner key, object key, name and image. It is
     * rebuilt on each amenities snapshot, handed to ObjectSetUpAndedit when an object is added,
     * and given to the adapter in setObjectDeatils.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList = new ArrayList<>();
    private int REQUEST_CODE_INSERT_OBJECT = 100;
    /**
     * Set by the OwnerData listener to true whenever any owner data exists. It decides whether the
     * add button opens owner setup or object setup.
     */
    boolean IsHostSetup = false;
    private int RESULT_CODE_INSERT_OWNER = 200;
    /**
     * Object and room keys captured at the first step of a chained delete. Later steps use them so
     * they still address the same node after the live listener has re-parsed and overwritten
     * ObjectKey and RoomKey.
     */
    String objectKeySecondTime = "";
    String roomKeySecondTime = "";
    /**
     * Kept so that onDestroy can detach the live listeners. The amenities pair is also used when
     * the listener is attached again.
     */
    private DatabaseReference mOwnerRef, mAmenitiesRef;
    private ValueEventListener mOwnerListener, mAmenitiesListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amenities_overview_sett);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.AmenitiesOverview.name(), ActivityAmenitiesOverview.this);
        // Without a connection the screen only shows a dialog. No views are wired and no listeners
        // are attached, so the list stays empty for the life of this activity.
        if (ConnectivityReceiver.isConnected()) {
            try {
                // A locale failure is printed and ignored, and loading continues in whatever
                // language is active.
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run before the help check below. performClick only opens Help once setToolbar,
            // called inside setWidgets, has attached the click listener.
            setWidgets();
            // Help opens by itself on the first visit only. The flag is set to "1" in the
            // singleton and passed to SaveHelpFileStatus before the click, so later visits skip
            // this block.
            if (!singleton.getModalHelpFiles().amenitiesoverview.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.amenitiesoverview.name());
                singleton.getModalHelpFiles().amenitiesoverview = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(ActivityAmenitiesOverview.this, getString(R.string.aID1547));
        }


    }

    /**
     * Passes every result straight to the superclass and handles no request code. Any refresh
     * after returning from the owner or object screens therefore comes only from the live Firebase
     * listeners.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sorts a season list by ValidFrom into finalPriceArrayList. Dates are parsed and sorted, then
     * for each sorted date the first season whose parsed ValidFrom equals it is appended. Example:
     * seasons stored as [A, B, C] whose ValidFrom dates rise in the order C, A, B come out as [C,
     * A, B].
     */
    private void SortAmenitiesPrice(ArrayList<FinalPrice> arrayListPrices) {

        // The field is cleared rather than reassigned, so the same list instance is refilled.
        if (finalPriceArrayList != null) {
            finalPriceArrayList.clear();
            finalPriceArrayList.clear();
        }
        // An unparseable ValidFrom gives null here, and Collections.sort on a list that holds null
        // throws NullPointerException.
        ArrayList<Date> mTempDate = new ArrayList<>();
        for (int i = 0; i < arrayListPrices.size(); i++) {
            mTempDate.add(i, ChangeInDateObject(arrayListPrices.get(i).ValidFrom));
        }
        Collections.sort(mTempDate);
        for (int i = 0; i < mTempDate.size(); i++) {
            for (int j = 0; j < arrayListPrices.size(); j++) {
                if (mTempDate.get(i).equals(ChangeInDateObject(arrayListPrices.get(j).ValidFrom))) {
                    finalPriceArrayList.add(arrayListPrices.get(j));
                    break;
                }
            }
        }


    }

    /**
     * Finds the views and attaches the click handlers, then builds the list and only after that
     * starts the Firebase load.
     */
    private void setWidgets() {
        addObjectImg = findViewById(R.id.addObjectImg);
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        setToolbar();
        mrecyclerview_amenities_overview = findViewById(R.id.recyclerview_amenities_overview);
        mNoObjectLay = findViewById(R.id.noObjectLay);
        mlayout_objects = findViewById(R.id.layout_objects);
        addObjectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without owner data, the add button opens the owner form in insert mode. With
                // owner data, it opens object setup in insert mode and passes the parsed owner
                // references.
                if (!IsHostSetup) {
                    Intent intent = new Intent(ActivityAmenitiesOverview.this, OwnerAndHostsDetails.class);
                    intent.putExtra("typeForDatabase", "insert");
                    startActivityForResult(intent, RESULT_CODE_INSERT_OWNER);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else {
                    Intent intent = new Intent(ActivityAmenitiesOverview.this, ObjectSetUpAndedit.class);
                    intent.putExtra("typeObject", "insert");
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                    }
                    startActivityForResult(intent, REQUEST_CODE_INSERT_OBJECT);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

                }
            }
        });
        // The adapter must exist before loading starts, because the load's callbacks end in
        // setObjectDeatils, which calls the adapter.
        setRecycleView();
        fetchOwnerHostDetail();

    }

    /**
     * Attaches a live listener to Users/<uid>/OwnerData. It fires once with the current data and
     * again on every change, and each time it either starts the amenities load or shows the
     * no-setup state. The progress dialog shown here is hidden by whichever branch ends the load,
     * including getDifferentOwners further down the chain.
     */
    private void fetchOwnerHostDetail() {
        // Both views are looked up here and used by the listener branches below.
        tvNoSetup = findViewById(R.id.tvNoSetup);
        tvObject = findViewById(R.id.tvObject);
        Utils.showProgressDialog(ActivityAmenitiesOverview.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String USER_REF = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(USER_REF).child("OwnerData");
        mOwnerRef = mDatabaseReference;
        mOwnerListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Any non-null value, even a single owner, counts as set up, and the amenities
                // listener is then attached or attached again.
                if (dataSnapshot.getValue() != null) {
                    tvObject.setVisibility(View.VISIBLE);
                    IsHostSetup = true;
                    fetchAmenitiesDetails();
                } else {
                    // No owners: the empty layout shows the aID1401 message. The progress dialog
                    // is hidden here because no further load follows.
                    tvObject.setVisibility(View.GONE);
                    IsHostSetup = false;
                    tvNoSetup.setText(getResources().getString(R.string.aID1401));
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read only hides the dialog; both layouts keep whatever visibility
                // they had before.
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Attaches a live listener to Users/<uid>/AmentiesData. Each snapshot is turned into the
     * object, room, equipment and season model in arrayListfinalModalRoomEquipments, plus one
     * OwnerAndObjectRef per object. Each object is read as scalar fields (ObjectName, OwnerKey,
     * image) plus room maps. Each room is read as RoomName, roomImage and nested maps whose
     * entries are equipment. Each equipment is read as scalars plus maps of season entries.
     */
    private void fetchAmenitiesDetails() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String USER_REF = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(USER_REF).child("AmentiesData");
        // The OwnerData listener calls this method on every owner change. Removing the previous
        // listener first keeps exactly one amenities listener attached; otherwise each snapshot
        // would be parsed once for every earlier call.
        if (mAmenitiesRef != null && mAmenitiesListener != null) {
            mAmenitiesRef.removeEventListener(mAmenitiesListener);
        }
        mAmenitiesRef = mDatabaseReference;
        mAmenitiesListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Cleared in place because the adapter holds this same list instance.
                    if (arrayListfinalModalRoomEquipments != null && arrayListfinalModalRoomEquipments.size() > 0) {
                        arrayListfinalModalRoomEquipments.clear();
                    }
                    // Rebuilt from scratch so that it holds only the objects in this snapshot.
                    ownerAndObjectRefArrayList.clear();
                    mNoObjectLay.setVisibility(View.GONE);
                    mlayout_objects.setVisibility(View.VISIBLE);
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        FinalModalRoomEquipments finalModalRoomEquipments = new FinalModalRoomEquipments();
                        // Written to the shared field as the parse goes, which is why chained
                        // deletes keep their own copies in objectKeySecondTime and
                        // roomKeySecondTime.
                        ObjectKey = snapshot.getKey();
                        finalModalRoomEquipments.setObjectKey(ObjectKey);
                        Map<String, Object> mObjectMap = (HashMap<String, Object>) snapshot.getValue();
                        if (mObjectMap != null && mObjectMap.size() > 0) {
                            OwnerAndObjectRef ownerAndObjectRef = new OwnerAndObjectRef();

                            if (mObjectMap.containsKey("OwnerKey")) {
                                ownerAndObjectRef.setOwnerKey(String.valueOf(mObjectMap.get("OwnerKey")));
                            }
                            // Owner names are not looked up here; the reference carries an empty
                            // name.
                            ownerAndObjectRef.setOwnerName("");

                            ownerAndObjectRef.setObjectKey(ObjectKey);
                            if (mObjectMap.containsKey("ObjectName")) {
                                ownerAndObjectRef.setObjectName(String.valueOf(mObjectMap.get("ObjectName")));
                            }
                            // String.valueOf turns a stored false into the text "false". That
                            // value means no image and leaves the object image unset.
                            if (mObjectMap.containsKey("image")) {
                                String mImage = String.valueOf(mObjectMap.get("image"));
                                if (mImage != null && !mImage.equals("false")) {
                                    ownerAndObjectRef.setObjectImage(mImage);

                                }
                            }
                            ownerAndObjectRefArrayList.add(ownerAndObjectRef);
                        }

                        ArrayList<RoomDetailAmenities> roomDetailAmenitiesArrayList = new ArrayList<>();
                        // getValue returns nested nodes as maps. Every map-valued key under an
                        // object is treated as a room, and scalar keys fill the object's own
                        // fields in the else branch.
                        for (String mKey : mObjectMap.keySet()) {
                            if (mObjectMap.get(mKey) instanceof HashMap<?, ?>) {
                                RoomDetailAmenities roomDetailAmenities = new RoomDetailAmenities();
                                HashMap<String, Object> mRoomMap = (HashMap<String, Object>) mObjectMap.get(mKey);
                                RoomKey = mKey;
                                roomDetailAmenities.setRoomKey(RoomKey);
                                ArrayList<Equipment> EquipmentList = new ArrayList<>();
                                // Inside a room, scalar keys give RoomName or roomImage. Every
                                // nested map is read as a container of equipment entries, so
                                // entries from all such maps land in one EquipmentList.
                                for (String mRoomKey : mRoomMap.keySet()) {
                                    if (mRoomMap.get(mRoomKey) instanceof HashMap<?, ?>) {
                                        HashMap<String, Object> equipmentsMap = (HashMap<String, Object>) mRoomMap.get(mRoomKey);
                                        for (String mEqkey : equipmentsMap.keySet()) {
                                            // An Equipment is added for every entry in the
                                            // container, but only map-valued entries receive a
                                            // name and seasons.
                                            Equipment equipment = new Equipment();
                                            if (equipmentsMap.get(mEqkey) instanceof HashMap<?, ?>) {
                                                ArrayList<FinalPrice> mPriceList = new ArrayList<>();
                                                HashMap<String, Object> equipmentMap = (HashMap<String, Object>) equipmentsMap.get(mEqkey);
                                                for (String equipmentFieldKey : equipmentMap.keySet()) {
                                                    // Map-valued fields of an equipment are read as
                                                    // season containers. Every other field is stored as
                                                    // the item name, so when there are several scalar
                                                    // fields, the last one visited sets the name.
                                                    if (equipmentMap.get(equipmentFieldKey) instanceof HashMap<?, ?>) {
                                                        HashMap<String, Object> priceMap = (HashMap<String, Object>) equipmentMap.get(equipmentFieldKey);
                                                        for (String priceEntryKey : priceMap.keySet()) {

                                                            // Each season entry is read as a map of named
                                                            // fields, matched case-insensitively. Its database
                                                            // key becomes priceKey, which the delete methods use
                                                            // as the child key to remove or update.
                                                            HashMap<String, Object> mGetprice = (HashMap<String, Object>) priceMap.get(priceEntryKey);
                                                            FinalPrice finalPrice = new FinalPrice();
                                                            finalPrice.priceKey = priceEntryKey;
                                                            for (String mKeyPrice : mGetprice.keySet()) {
                                                                if (mKeyPrice.equalsIgnoreCase("AmenityCreationDate")) {
                                                                    finalPrice.AmenityCreationDate = String.valueOf(mGetprice.get("AmenityCreationDate"));
                                                                } else if (mKeyPrice.equalsIgnoreCase("AmenityLastModificationDate")) {
                                                                    finalPrice.AmenityLastModificationDate = String.valueOf(mGetprice.get("AmenityLastModificationDate"));
                                                                } else if (mKeyPrice.equalsIgnoreCase("Price")) {
                                                                    finalPrice.Price = String.valueOf(mGetprice.get("Price"));
                                                                } else if (mKeyPrice.equalsIgnoreCase("VAT")) {
                                                                    finalPrice.VAT = String.valueOf(mGetprice.get("VAT"));
                                                                } else if (mKeyPrice.equalsIgnoreCase("ValidFrom")) {
                                                                    finalPrice.ValidFrom = String.valueOf(mGetprice.get("ValidFrom"));
                                                                } else if (mKeyPrice.equalsIgnoreCase("ValidTo")) {
                                                                    finalPrice.ValidTo = String.valueOf(mGetprice.get("ValidTo"));
                                                                }
                                                            }
                                                            mPriceList.add(finalPrice);

                                                        }
                                                    } else {
                                                        equipment.setItemName(String.valueOf(equipmentMap.get(equipmentFieldKey)));
                                                    }
                                                }
                                                // Seasons stay in database iteration order here.
                                                // setObjectDeatils later sorts them by ValidFrom,
                                                // and the delete logic relies on that sorted order.
                                                equipment.setPrice(mPriceList);
                                            }
                                            EquipmentList.add(equipment);
                                        }
                                    } else {
                                        if (mRoomKey.equalsIgnoreCase("RoomName")) {
                                            roomDetailAmenities.setRoomName(String.valueOf(mRoomMap.get("RoomName")));
                                        } else if (mRoomKey.equalsIgnoreCase("roomImage")) {
                                            roomDetailAmenities.setRoomImage(String.valueOf(mRoomMap.get("roomImage")));
                                        }
                                    }
                                    roomDetailAmenities.setEquipmentArrayList(EquipmentList);
                                }
                                roomDetailAmenitiesArrayList.add(roomDetailAmenities);
                            } else {
                                if (mKey.equalsIgnoreCase("ObjectName")) {
                                    finalModalRoomEquipments.setObjectName(String.valueOf(mObjectMap.get("ObjectName")));
                                } else if (mKey.equalsIgnoreCase("OwnerKey")) {
                                    finalModalRoomEquipments.setOwnerKey(String.valueOf(mObjectMap.get("OwnerKey")));
                                } else if (mKey.equalsIgnoreCase("image")) {
                                    finalModalRoomEquipments.setImage(String.valueOf(mObjectMap.get("image")));
                                }
                            }
                            finalModalRoomEquipments.setRoomDetailAmenitiesArrayList(roomDetailAmenitiesArrayList);
                        }
                        // An object whose map is empty still adds an entry with only its key set.
                        arrayListfinalModalRoomEquipments.add(finalModalRoomEquipments);
                    }
                    // getDifferentOwners hides the progress dialog and calls setObjectDeatils, so
                    // the display is refreshed only when at least one object was parsed.
                    if (arrayListfinalModalRoomEquipments != null && arrayListfinalModalRoomEquipments.size() > 0) {
                        getDifferentOwners();
                    }

                } else {

                    // No amenity data at all: the aID1400 message is shown in place of the list.
                    tvNoSetup.setText(getResources().getString(R.string.aID1400));
                    Utils.hideProgressDialog();
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Errors both hide the dialog and show the database message.
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityAmenitiesOverview.this, databaseError.getMessage());
            }
        });
    }


    /**
     * Reads OwnerData once and attaches each owner's OwnerHostDetails to a parsed object whose
     * OwnerKey equals that owner's key. It then sorts and redraws through setObjectDeatils.
     * Because this is a single-value read, no listener has to be removed later.
     */
    private void getDifferentOwners() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String USER_REF = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(USER_REF).child("OwnerData");
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        String ownerKey = snapshot.getKey();
                        // The Realtime Database maps snapshot fields onto the model class by name.
                        OwnerHostDetails ownerHostDetails = snapshot.getValue(OwnerHostDetails.class);
                        if (arrayListfinalModalRoomEquipments != null && arrayListfinalModalRoomEquipments.size() > 0) {
                            for (int i = 0; i < arrayListfinalModalRoomEquipments.size(); i++) {
                                FinalModalRoomEquipments finalModalRoomEquipments = arrayListfinalModalRoomEquipments.get(i);
                                // The break stops the search at the first object in list order
                                // that carries this owner key.
                                if (finalModalRoomEquipments.getOwnerKey().equals(ownerKey)) {
                                    if (ownerHostDetails != null) {
                                        finalModalRoomEquipments.setOwnerHostDetails(ownerHostDetails);
                                    }
                                    break;
                                }

                            }
                        }
                    }
                    // The progress dialog opened in fetchOwnerHostDetail is closed here on the
                    // normal path.
                    Utils.hideProgressDialog();
                    if (arrayListfinalModalRoomEquipments != null && arrayListfinalModalRoomEquipments.size() > 0) {
                        setObjectDeatils();
                    }
                } else {
                    // Reached when OwnerData reads as empty at this point. The list area is hidden
                    // even though amenity objects were parsed.
                    Utils.hideProgressDialog();
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityAmenitiesOverview.this, databaseError.getMessage());
            }
        });
    }

    // Chooses how to delete a season depending on whether the neighbouring seasons are gaps.
    public void UpdateDetailsInfireBaseAfterDelete(int mainItemPos, int headItemPos, int subItemPos, int pos, String title) {
        // The positions and title are stored in fields. amenityName is read by every later delete
        // step, and the positions are passed on as arguments. The indices refer to
        // arrayListfinalModalRoomEquipments after setObjectDeatils has sorted each season list by
        // ValidFrom, so pos - 1 and pos + 1 are the chronological neighbours.
        objectPos = mainItemPos;
        roomPos = headItemPos;
        amenityPos = subItemPos;
        pricePos = pos;
        amenityName = title;
        // Looked up for the target here; each strategy method resolves the key again itself.
        mPriceKey = arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos).priceKey;
        // With one or two seasons no merge is attempted, and only the target is removed.
        if (arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().size() > 2) {
            // First season: only its successor can be a gap. If the successor is GAP in any letter
            // case, both entries are removed; otherwise only the first is. Example: [S0, GAP, S2]
            // with index 0 deleted leaves [S2].
            if (pricePos==0) {
                if (arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos + 1).Price.equalsIgnoreCase("GAP")) {
                    try {
                        typeOfDelObj = "delete_two_ref_if_first_item";
                        deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        typeOfDelObj = "simple_delete";
                        deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (pricePos > 0) {
                // Last season: the mirror of the first-season case, checking the predecessor
                // instead. Example: [S0, S1, GAP, S3] with index 3 deleted removes S3 and the GAP
                // at index 2.
                if (pos == arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().size() -1 ) {

                    if (arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos - 1).Price.equalsIgnoreCase("GAP")) {
                        try {
                            typeOfDelObj = "delete_two_ref_if_last_item";
                            deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            typeOfDelObj = "simple_delete";
                            deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Middle season: each of the four combinations of predecessor and successor
                    // being GAP gets its own strategy. Here GAP is compared case-sensitively,
                    // unlike the end cases. Neither is a gap: the target becomes a gap. Both are:
                    // the three merge into one gap. Only the successor: merge forward. Only the
                    // predecessor: merge backward.
                    if (!arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos - 1).Price.equals("GAP")
                            && !arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos + 1).Price.equals("GAP")
                    ) {

                        // Example: [S0, S1, S2] with index 1 deleted becomes [S0, GAP, S2], and
                        // the GAP keeps S1's dates.
                        typeOfDelObj = "not_gap_item_pre_post";
                        deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                    } else if (arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos - 1).Price.equals("GAP")
                            && arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos + 1).Price.equals("GAP")
                    ) {

                        // Example: [S0, GAP, S2, GAP, S4] with index 2 deleted becomes [S0, GAP,
                        // S4]. The single GAP runs from the first gap's ValidFrom to the second
                        // gap's ValidTo.
                        typeOfDelObj = "pre_post_gap";
                        deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                    } else if (!arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos - 1).Price.equals("GAP")
                            && arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos + 1).Price.equals("GAP")
                    ) {

                        // Example: [S0, S1, GAP, S3] with index 1 deleted turns S1 into a GAP
                        // extended to the old gap's ValidTo, then removes the old gap.
                        typeOfDelObj = "gap_in_post_item";
                        deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                    } else if (arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos - 1).Price.equals("GAP")
                            && !arrayListfinalModalRoomEquipments.get(objectPos).getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pricePos + 1).Price.equals("GAP")
                    ) {
                        // Example: [S0, GAP, S2, S3] with index 2 deleted turns S2 into a GAP that
                        // starts at the old gap's ValidFrom, then removes the old gap.
                        typeOfDelObj = "gap_in_pre_item";
                        deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
                    }

                }
            }
        } else {
            try {
                typeOfDelObj = "simple_delete";
                deleteItemFromDatbase(objectPos, headItemPos, subItemPos, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dispatches on typeOfDelObj to one strategy method and shows the progress dialog first. The
     * dialog is closed by the completion or failure callback of that strategy's final write.
     * gap_in_post_item and gap_in_pre_item share mergeSeasonGapObj, which reads typeOfDelObj again
     * to choose the direction.
     */
    private void deleteItemFromDatbase(int mainItemPos, int headItemPos, int subItemPos, int pos) {
        if (typeOfDelObj.equals("simple_delete")) {
            Utils.showProgressDialog(ActivityAmenitiesOverview.this);
            try {
                // An empty key makes simpleDeleteSeason resolve the object, room and season keys
                // from the positions.
                simpleDeleteSeason(mainItemPos, headItemPos, subItemPos, pos, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeOfDelObj.equals("delete_two_ref_if_first_item") || typeOfDelObj.equals("delete_two_ref_if_last_item")) {
            Utils.showProgressDialog(ActivityAmenitiesOverview.this);
            try {
                deleteItemsTwoRef(mainItemPos, headItemPos, subItemPos, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeOfDelObj.equals("not_gap_item_pre_post")) {
            Utils.showProgressDialog(ActivityAmenitiesOverview.this);
            try {
                makeGapObj(mainItemPos, headItemPos, subItemPos, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeOfDelObj.equals("gap_in_post_item")) {
            Utils.showProgressDialog(ActivityAmenitiesOverview.this);
            try {
                mergeSeasonGapObj(mainItemPos, headItemPos, subItemPos, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeOfDelObj.equals("gap_in_pre_item")) {
            Utils.showProgressDialog(ActivityAmenitiesOverview.this);
            try {
                mergeSeasonGapObj(mainItemPos, headItemPos, subItemPos, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeOfDelObj.equals("pre_post_gap")) {
            Utils.showProgressDialog(ActivityAmenitiesOverview.this);
            try {
                mergeThreeSeasonGapObj(mainItemPos, headItemPos, subItemPos, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the completion callback, so the second step of deleteItemsTwoRef runs with count
     * already at 1.
     */
    private void RecursiveCallDeleteTwoRef(int mainItemPos, int headItemPos, int subItemPos, int pos) {
        deleteItemsTwoRef(mainItemPos, headItemPos, subItemPos, pos);
    }

    /**
     * Removes a season and its adjacent gap with two sequential removeValue calls, using count as
     * the step. Step 0 resolves every key, removes the target and advances count. Step 1 removes
     * the saved neighbour key, resets count and reports Deleted. All keys are resolved before the
     * first write, because that write fires the live AmentiesData listener, which rebuilds the
     * list and overwrites ObjectKey and RoomKey.
     */
    private void deleteItemsTwoRef(int mainItemPos, int headItemPos, int subItemPos, int pos) {
        if (count == 0) {
            ObjectKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getObjectKey();
            RoomKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getRoomKey();
            mPriceKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos).priceKey;
            objectKeySecondTime = ObjectKey;
            roomKeySecondTime = RoomKey;
            // The neighbour is the successor when the first season is deleted and the predecessor
            // when the last season is deleted.
            if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                mPriceKeySecond = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos + 1).priceKey;
            } else if (typeOfDelObj.equals("delete_two_ref_if_last_item")) {
                mPriceKeySecond = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos - 1).priceKey;
            }
            String USER_REF = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(USER_REF);
            mDatabaseReference.child("AmentiesData").child(ObjectKey).child(RoomKey).child("Equipment")
                    .child(amenityName).child("Price").child(mPriceKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task1) {
                    // On failure count stays 0 and the chain stops. The failure listener
                    // registered below hides the dialog and shows the error.
                    if (!task1.isSuccessful()) {
                        return;
                    }
                    count = count + 1;
                    if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                        RecursiveCallDeleteTwoRef(mainItemPos, headItemPos, subItemPos, pos);
                    } else if (typeOfDelObj.equals("delete_two_ref_if_last_item")) {
                        // pos - 1 is passed, but step 1 only uses mPriceKeySecond and the saved
                        // object and room keys, so the position no longer matters.
                        RecursiveCallDeleteTwoRef(mainItemPos, headItemPos, subItemPos, pos - 1);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesOverview.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            String USER_REF = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(USER_REF);
            mDatabaseReference.child("AmentiesData").child(objectKeySecondTime).child(roomKeySecondTime).child("Equipment")
                    .child(amenityName).child("Price").child(mPriceKeySecond).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // count goes back to 0 whether or not the removal succeeded, so the next
                    // delete starts at step 0.
                    count = 0;
                    Utils.hideProgressDialog();
                    if (task.isSuccessful()) {
                        Utils.showDialog(ActivityAmenitiesOverview.this, "Deleted");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesOverview.this, e.getMessage().toString());
                }
            });

        }
    }

    /**
     * Turns the target season into a gap in place. updateChildren replaces only Price, VAT and
     * AmenityLastModificationDate, so the entry keeps its key, ValidFrom and ValidTo. This is a
     * single write, so no neighbour key is saved.
     */
    private void makeGapObj(int mainItemPos, int headItemPos, int subItemPos, int pos) {
        ObjectKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getObjectKey();
        RoomKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getRoomKey();
        mPriceKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos).priceKey;
        HashMap<String, Object> mGetMap = new HashMap<>();
        mGetMap.put("Price", "GAP");
        mGetMap.put("VAT", "");
        mGetMap.put("AmenityLastModificationDate", Utils.getLastModifiedDate());


        String USER_REF = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(USER_REF);
        mDatabaseReference.child("AmentiesData").child(ObjectKey).child(RoomKey).child("Equipment")
                .child(amenityName).child("Price").child(mPriceKey).updateChildren(mGetMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Unlike the delete paths, no Deleted message is shown here; the dialog is only
                // hidden.
                count = 0;
                Utils.hideProgressDialog();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityAmenitiesOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Merges the target with one adjacent gap. The target entry is rewritten as a GAP whose date
     * range covers both, then the old gap is removed through simpleDeleteSeason with the saved
     * key. Both neighbours' dates are read up front; only middle seasons reach this method, so pos
     * - 1 and pos + 1 exist.
     */
    private void mergeSeasonGapObj(int mainItemPos, int headItemPos, int subItemPos, int pos) {
        ObjectKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getObjectKey();
        RoomKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getRoomKey();
        mPriceKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos).priceKey;
        String mValidTo = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos + 1).ValidTo;
        String mValidFrom = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos - 1).ValidFrom;

        HashMap<String, Object> mGetMap = new HashMap<>();
        // Gap after the target: only ValidTo is moved to the gap's end, and ValidFrom stays the
        // target's own.
        if (typeOfDelObj.equals("gap_in_post_item")) {
            mPriceKeySecond = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos + 1).priceKey;
            mGetMap.put("ValidTo", mValidTo);
        } else if (typeOfDelObj.equals("gap_in_pre_item")) {
            mPriceKeySecond = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos - 1).priceKey;
            mGetMap.put("ValidTo", arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos).ValidTo);
            mGetMap.put("ValidFrom", mValidFrom);
        }

        mGetMap.put("Price", "GAP");
        mGetMap.put("AmenityLastModificationDate", Utils.getLastModifiedDate());
        mGetMap.put("VAT", "");

        String USER_REF = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(USER_REF);
        // Saved before the async write. simpleDeleteSeason, when given a non-empty key, reads
        // these fields, so it addresses the same object and room even after the listener
        // overwrites ObjectKey and RoomKey.
        objectKeySecondTime = ObjectKey;
        roomKeySecondTime = RoomKey;
        mDatabaseReference.child("AmentiesData").child(ObjectKey).child(RoomKey).child("Equipment")
                .child(amenityName).child("Price").child(mPriceKey).updateChildren(mGetMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task1) {
                if (!task1.isSuccessful()) {
                    return;
                }
                // count stays at 1 only while the chain runs; the completion in simpleDeleteSeason
                // resets it to 0.
                count = count + 1;
                if (typeOfDelObj.equals("gap_in_post_item")) {
                    simpleDeleteSeason(mainItemPos, headItemPos, subItemPos, pos + 1, mPriceKeySecond);
                } else if (typeOfDelObj.equals("gap_in_pre_item")) {
                    simpleDeleteSeason(mainItemPos, headItemPos, subItemPos, pos - 1, mPriceKeySecond);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityAmenitiesOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Called by the step-0 callback to re-enter mergeThreeSeasonGapObj with count at 1.
     */
    private void RecursiveCallmergeThreeSeasonGapObj(int mainItemPos, int headItemPos, int subItemPos, int pos) {
        mergeThreeSeasonGapObj(mainItemPos, headItemPos, subItemPos, pos);
    }

    /**
     * Handles a target with gaps on both sides in three writes. Step 0 rewrites the target as one
     * GAP from the predecessor's ValidFrom to the successor's ValidTo. Step 1 removes the
     * successor gap, and simpleDeleteSeason then removes the predecessor gap. Example with the
     * target at index 2: step 0 updates index 2, the callback re-enters with pos 3, step 1 removes
     * the key saved from index 3, then passes pos 1 with the key saved from index 1.
     */
    private void mergeThreeSeasonGapObj(int mainItemPos, int headItemPos, int subItemPos, int pos) {
        if (count == 0) {
            ObjectKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getObjectKey();
            RoomKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getRoomKey();
            mPriceKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos).priceKey;
            String mValidTo = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos + 1).ValidTo;
            String mValidFrom = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos - 1).ValidFrom;

            HashMap<String, Object> mGetMap = new HashMap<>();
            mGetMap.put("ValidFrom", mValidFrom);
            mGetMap.put("ValidTo", mValidTo);
            mGetMap.put("Price", "GAP");
            mGetMap.put("VAT", "");
            mGetMap.put("AmenityLastModificationDate", Utils.getLastModifiedDate());


            String USER_REF = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(USER_REF);
            try {

                // Both neighbour keys are captured before any write. Later steps run after the
                // list has been rebuilt, so their position arguments cannot be used to find these
                // entries.
                mPriceKeySecond = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos + 1).priceKey;
                mPriceKeyThird = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos - 1).priceKey;

            } catch (Exception e) {
                e.printStackTrace();
            }
            objectKeySecondTime = ObjectKey;
            roomKeySecondTime = RoomKey;
            mDatabaseReference.child("AmentiesData").child(ObjectKey).child(RoomKey).child("Equipment")
                    .child(amenityName).child("Price").child(mPriceKey).updateChildren(mGetMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task1) {
                    if (!task1.isSuccessful()) {
                        return;
                    }
                    count = count + 1;
                    RecursiveCallmergeThreeSeasonGapObj(mainItemPos, headItemPos, subItemPos, pos + 1);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesOverview.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            String USER_REF = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(USER_REF);
            mDatabaseReference.child("AmentiesData").child(objectKeySecondTime).child(roomKeySecondTime).child("Equipment")
                    .child(amenityName).child("Price").child(mPriceKeySecond).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task1) {
                    if (!task1.isSuccessful()) {
                        return;
                    }
                    // pos here is the original position plus one, so pos - 2 is the predecessor.
                    // simpleDeleteSeason does not use it anyway, because a key is supplied.
                    simpleDeleteSeason(mainItemPos, headItemPos, subItemPos, pos - 2, mPriceKeyThird);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityAmenitiesOverview.this, e.getMessage().toString());
                }
            });

        }
    }

    /**
     * Removes one season entry and ends any delete chain: it resets count, hides the dialog and
     * shows Deleted on success. With a non-empty priceKeyToDelete, it uses that key together with
     * the objectKeySecondTime and roomKeySecondTime saved by the caller. With an empty key, it
     * resolves all three from the positions and saves the object and room keys itself.
     */
    private void simpleDeleteSeason(int mainItemPos, int headItemPos, int subItemPos, int pos, String priceKeyToDelete) {


        if (priceKeyToDelete != null && !priceKeyToDelete.equals("")) {
            mPriceKey = priceKeyToDelete;
        } else {
            ObjectKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getObjectKey();
            RoomKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getRoomKey();
            mPriceKey = arrayListfinalModalRoomEquipments.get(mainItemPos).getRoomDetailAmenitiesArrayList().get(headItemPos).getEquipmentArrayList().get(subItemPos).getPrice().get(pos).priceKey;
            objectKeySecondTime = ObjectKey;
            roomKeySecondTime = RoomKey;
        }
        String USER_REF = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(USER_REF);
        // Path shape shared by every delete write:
        // Users/<uid>/AmentiesData/<object>/<room>/Equipment/<amenityName>/Price/<season key>.
        mDatabaseReference.child("AmentiesData").child(objectKeySecondTime).child(roomKeySecondTime).child("Equipment")
                .child(amenityName).child("Price").child(mPriceKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                count = 0;
                Utils.hideProgressDialog();
                if (task.isSuccessful()) {
                    Utils.showDialog(ActivityAmenitiesOverview.this, "Deleted");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityAmenitiesOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Sorts the parsed model, hands the owner references to the adapter and redraws. Seasons are
     * sorted by date, objects by name and equipment by item name. Any exception is printed and
     * ends the steps early, but notifyDataSetChanged sits outside the try, so the list is still
     * drawn in whatever order it had reached.
     */
    private void setObjectDeatils() {
        try {
            sortingArrayLsiSeason();
            sortListObjects(arrayListfinalModalRoomEquipments);
            sortListAmenities(arrayListfinalModalRoomEquipments);
            adapterParentAmenities.OwnersAndObjectRefList(ownerAndObjectRefArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapterParentAmenities.notifyDataSetChanged();
    }

    /**
     * Sorts the equipment list of each room in each object in place. Rooms with a null or empty
     * equipment list are skipped.
     */
    private void sortListAmenities(ArrayList<FinalModalRoomEquipments> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FinalModalRoomEquipments finalModalRoomEquipments = list.get(i);
                if (finalModalRoomEquipments.getRoomDetailAmenitiesArrayList() != null && finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().size() > 0) {
                    for (int j = 0; j < finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().size(); j++) {
                        RoomDetailAmenities roomDetailAmenities = finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(j);
                        if (roomDetailAmenities.getEquipmentArrayList() != null) {
                            if (roomDetailAmenities.getEquipmentArrayList() != null && roomDetailAmenities.getEquipmentArrayList().size() > 0) {
                                actualSortingAmenities(roomDetailAmenities.getEquipmentArrayList());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares item names case-insensitively, so equipment from every container in a room appears
     * in one alphabetical list. A null item name throws NullPointerException, which
     * setObjectDeatils catches.
     */
    private void actualSortingAmenities(ArrayList<Equipment> list) {
        Collections.sort(list, new Comparator<Equipment>() {
            @Override
            public int compare(Equipment equipment1, Equipment equipment2) {
                return equipment1.getItemName().compareToIgnoreCase(equipment2.getItemName());
            }
        });

    }

    /**
     * Compares object names case-insensitively. Collections.sort is stable, so objects with equal
     * names keep their parse order.
     */
    private void sortListObjects(ArrayList<FinalModalRoomEquipments> list) {
        Collections.sort(list, new Comparator<FinalModalRoomEquipments>() {
            @Override
            public int compare(FinalModalRoomEquipments finalModalRoomEquipments1, FinalModalRoomEquipments finalModalRoomEquipments2) {
                return finalModalRoomEquipments1.getObjectName().compareToIgnoreCase(finalModalRoomEquipments2.getObjectName());
            }
        });

    }


    /**
     * Replaces each equipment's season list with a new list ordered by ascending ValidFrom, so the
     * positions used by UpdateDetailsInfireBaseAfterDelete follow calendar order. Dates are parsed
     * into a list and sorted. Each sorted date then picks the first season with that date not yet
     * in sortedList, so seasons that share a ValidFrom come one after another. Example: stored [A,
     * B, C] with ValidFrom order B, C, A becomes [B, C, A].
     */
    private void sortingArrayLsiSeason() {
        for (int i = 0; i < arrayListfinalModalRoomEquipments.size(); i++) {
            if (arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList() != null) {
                ArrayList<RoomDetailAmenities> RoomDetailAmenitiesArrayList = arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList();
                for (int j = 0; j < RoomDetailAmenitiesArrayList.size(); j++) {
                    if (arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList().get(j).getEquipmentArrayList() != null && arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList().get(j).getEquipmentArrayList().size() > 0) {
                        ArrayList<Equipment> EquipmentArrayList = arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList().get(j).getEquipmentArrayList();
                        for (int k = 0; k < EquipmentArrayList.size(); k++) {
                            if (arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList().get(j).getEquipmentArrayList().get(k).getPrice() != null && arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList().get(j).getEquipmentArrayList().get(k).getPrice().size() > 0) {
                                ArrayList<FinalPrice> mOldPriceList = arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList().get(j).getEquipmentArrayList().get(k).getPrice();
                                if (mOldPriceList != null && mOldPriceList.size() > 0) {
                                    // Collects the season keys in their stored order; the ordering
                                    // below is computed from the dates alone.
                                    ArrayList<String> preSeasonstr = new ArrayList<>();
                                    ArrayList<FinalPrice> sortedList = new ArrayList<>();
                                    ArrayList<Date> mEquipmentPriceDate = new ArrayList<>();
                                    for (int l = 0; l < mOldPriceList.size(); l++) {
                                        preSeasonstr.add(mOldPriceList.get(l).priceKey);
                                    }
                                    for (int l = 0; l < mOldPriceList.size(); l++) {
                                        mEquipmentPriceDate.add(l, ChangeInDateObject(mOldPriceList.get(l).ValidFrom));
                                    }
                                    // An unparseable date is null here, which makes this sort
                                    // throw; setObjectDeatils catches the exception.
                                    Collections.sort(mEquipmentPriceDate);
                                    for (int l = 0; l < mEquipmentPriceDate.size(); l++) {
                                        for (int m = 0; m < mOldPriceList.size(); m++) {
                                            if (mEquipmentPriceDate.get(l).equals(ChangeInDateObject(mOldPriceList.get(m).ValidFrom)) && !sortedList.contains(mOldPriceList.get(m))) {
                                                sortedList.add(mOldPriceList.get(m));
                                                sortedList.get(l).priceKey = mOldPriceList.get(m).priceKey;
                                                break;
                                            }
                                        }
                                    }
                                    // The new list replaces the old one through setPrice, so any
                                    // earlier reference to the old price list keeps the unsorted
                                    // order.
                                    if (sortedList.size() > 0) {
                                        arrayListfinalModalRoomEquipments.get(i).getRoomDetailAmenitiesArrayList().get(j).getEquipmentArrayList().get(k).setPrice(sortedList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Parses with the dd-MM-yyyy pattern and returns null when a ParseException occurs.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing;
     * for example, day 32 becomes the first day of the following month.
     */
    public Date ChangeInDateObject(String dateString) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * setHasFixedSize only tells the RecyclerView that item changes do not resize the view itself.
     * The divider and default animator are added here, which setWidgets does once per creation.
     */
    private void setRecycleView() {
        mrecyclerview_amenities_overview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mrecyclerview_amenities_overview.addItemDecoration(new SimpleDividerItemDecoration(ActivityAmenitiesOverview.this));
        mrecyclerview_amenities_overview.setLayoutManager(layoutManager);
        mrecyclerview_amenities_overview.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    /**
     * The adapter is built on the list field. Later refills of that same list reach the screen
     * through notifyDataSetChanged in setObjectDeatils.
     */
    private void setAdapter() {
        adapterParentAmenities = new AdapterParentAmenities(ActivityAmenitiesOverview.this, arrayListfinalModalRoomEquipments);
        mrecyclerview_amenities_overview.setAdapter(adapterParentAmenities);
    }

    /**
     * The back control goes through onBackPressed, so it uses the same exit animation as the
     * system back button.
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
                Intent intent = new Intent(ActivityAmenitiesOverview.this, Help.class);
                intent.putExtra("screenType", "amenitiesOverview");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

    }

    /**
     * Detaches both live listeners so that later database changes do not call into a destroyed
     * activity. Callbacks of delete tasks already in flight are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        if (mOwnerRef != null && mOwnerListener != null) {
            mOwnerRef.removeEventListener(mOwnerListener);
        }
        if (mAmenitiesRef != null && mAmenitiesListener != null) {
            mAmenitiesRef.removeEventListener(mAmenitiesListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so that the finishing activity leaves with the
        // reversed slide animation.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}

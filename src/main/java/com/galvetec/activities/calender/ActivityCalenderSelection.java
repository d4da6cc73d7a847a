/*
 * Shows the signed-in user's objects, with each object's rooms and bookings, in a list read live
 * from Firebase Realtime Database. When the device is online, onCreate resolves the user's
 * database reference, then setWidgets wires the views, builds the RecyclerView and adapter, and
 * starts a listener on OwnerData. Whenever owner data exists, that listener attaches a second
 * listener on ObjectDetails. Each update from it rebuilds the shared object and owner-reference
 * lists in place, sorts them by name and refreshes the adapter. Both listeners are kept in fields
 * so that re-attaching and onDestroy can detach them.
 */
package com.galvetec.activities.calender;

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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.adapters.calendarSelection.AdapterParentCalendarSelection;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.calendarSelection.ObjectDetailsCalendarSelection;
import com.galvetec.models.calendarSelection.RoomDetailsCalendarSelection;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ActivityCalenderSelection extends BaseActivity  {
    /**
     * Stays empty if the auth instance reports no current user; getUserUid passes it to
     * getReferenceDatabase either way.
     */
    String mUid = "";
    /**
     * The adapter is created with this same list instance, so each update clears and refills it
     * rather than assigning a new list, which the adapter would never see.
     */
    ArrayList<ObjectDetailsCalendarSelection> calendarSelectionArrayList = new ArrayList<>();
    /**
     * Holds one entry per object, built in the same loop as the object list and sorted on the same
     * name key, so an index into one list matches the other.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList = new ArrayList<>();
    AdapterParentCalendarSelection adapterParentCalendarSelection;
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference databaseReference;
    private DatabaseReference mDatabaseReference;
    private FirebaseAuth mAuth = FireBaseInstance.getAuth();
    private FirebaseUser user;
    private LinearLayout mlayout_back_press;
    Singleton singleton = Singleton.getInstance();
    private LinearLayout noObjectLay, helpLay, layout_objects;
    private RecyclerView mrecycle_view_calenderselection;
    TextViewFont tvNoDataFound;
    ImageView addObjectImg;
    /**
     * Starts false and is set by the OwnerData listener; the add-object icon reads it to choose
     * its target screen.
     */
    boolean IsOwnerFound = false;
    SaveHelpFileStatus saveHelpFileStatus;
    /**
     * Kept so fetchObjectDetailsFirebase and onDestroy can remove exactly the listener instances
     * that were registered.
     */
    private ValueEventListener ownerDataListener;
    private ValueEventListener objectDetailsListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the status bar is already hidden when the base activity
        // sets up the window.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_selection);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.calenderOverView.name(), ActivityCalenderSelection.this);//Analytic Event
        saveHelpFileStatus = new SaveHelpFileStatus(ActivityCalenderSelection.this);
        // When offline, only a dialog is shown: no views are wired and no listeners are attached,
        // so databaseReference stays null and onDestroy skips its removal block.
        if (ConnectivityReceiver.isConnected()) {

            //language
            try {
                // A failed locale refresh is only logged, so the screen still loads in the current
                // language.
                Utils.refreshLocaleForLanguage(ActivityCalenderSelection.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run before setWidgets, because setWidgets ends by calling fetchOwnerDetails,
            // which reads databaseReference.
            getUserUid();
            setWidgets();

            //helpfilecheck
            if (!singleton.getModalHelpFiles().calenderoverview.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.calenderoverview.name());
                singleton.getModalHelpFiles().calenderoverview = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                helpLay.performClick();
            }
        } else {
            Utils.showDialog(ActivityCalenderSelection.this, getString(R.string.aID1547));
        }
    }

    /**
     * Sets databaseReference only when the auth instance exists; with no current user the
     * reference is still built, from the empty mUid.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser user = mAuthFirebase.getCurrentUser();
            if (user != null) {
                mUid = user.getUid();
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    private void setWidgets() {
        setToolbar();
        mrecycle_view_calenderselection = findViewById(R.id.recycle_view_calenderselection);
        noObjectLay = findViewById(R.id.noObjectLay);
        layout_objects = findViewById(R.id.layout_objects);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        helpLay = findViewById(R.id.helpLay);
        addObjectImg = findViewById(R.id.addObjectImg);

        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "screenType" extra is what the Help screen receives to identify this caller.
                Intent intent = new Intent(ActivityCalenderSelection.this, Help.class);
                intent.putExtra("screenType", "calendarSelection");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        addObjectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With owner data present this opens ObjectAndRoomsOverview; otherwise it opens
                // OwnersAndHostOverView.
                if (IsOwnerFound) {
                    Intent intent = new Intent(ActivityCalenderSelection.this, ObjectAndRoomsOverview.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else {
                    Intent intent = new Intent(ActivityCalenderSelection.this, OwnersAndHostOverView.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });

        // The adapter has to exist before the fetch starts, since the database callbacks call
        // notifyDataSetChanged and OwnerAndObjectRefArrayList on it.
        setRecycleView();
        try {
            // Any exception thrown while attaching the listener is logged instead of ending
            // onCreate.
            fetchOwnerDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addValueEventListener fires once with the current OwnerData and again on every change, so
     * this branch logic can run many times while the screen is open. The progress dialog shown
     * here is hidden by whichever path finishes.
     */
    private void fetchOwnerDetails() {
        Utils.showProgressDialog(ActivityCalenderSelection.this);
        ownerDataListener = databaseReference.child("OwnerData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Any non-null value under OwnerData counts as an owner being present, and each
                // such callback re-runs the object fetch.
                if (dataSnapshot.getValue() != null) {
                    IsOwnerFound = true;
                    fetchObjectDetailsFirebase();
                } else {
                    // Resetting the flag here sends later taps on the add icon to the owners
                    // screen.
                    IsOwnerFound = false;
                    tvNoDataFound.setText(getString(R.string.aID1401));
                    noObjectLay.setVisibility(View.VISIBLE);
                    layout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read gets the same no-owner message but leaves IsOwnerFound at its
                // previous value.
                tvNoDataFound.setText(getString(R.string.aID1401));
                noObjectLay.setVisibility(View.VISIBLE);
                layout_objects.setVisibility(View.GONE);
                Utils.hideProgressDialog();
            }
        });
    }

    private void fetchObjectDetailsFirebase() {
        // OwnerData can fire repeatedly, so the earlier ObjectDetails listener is detached first.
        // Without this, listeners would pile up and each change would rebuild the lists once per
        // listener.
        if (objectDetailsListener != null) {
            databaseReference.child("ObjectDetails").removeEventListener(objectDetailsListener);
        }
        objectDetailsListener = databaseReference.child("ObjectDetails").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A null value means the ObjectDetails node is missing or empty, which leads to
                // the no-objects layout below.
                if (snapshot.getValue() != null) {

                    // Cleared in place because the adapter holds this same list instance.
                    if (calendarSelectionArrayList != null && calendarSelectionArrayList.size() > 0) {
                        calendarSelectionArrayList.clear();
                    }

                    if (ownerAndObjectRefArrayList != null && ownerAndObjectRefArrayList.size() > 0) {
                        ownerAndObjectRefArrayList.clear();
                    }

                    noObjectLay.setVisibility(View.GONE);
                    layout_objects.setVisibility(View.VISIBLE);

                    // Each child is one object, whose snapshot key becomes the object key on both
                    // the row model and the owner reference.
                    for (DataSnapshot objectdata : snapshot.getChildren()) {

                        ObjectDetailsCalendarSelection objectDetailsCalendarSelection = new ObjectDetailsCalendarSelection();

                        objectDetailsCalendarSelection.setObjectKey(objectdata.getKey());
                        // The owner reference below reads ownerKey, ownerName and ObjectName from
                        // this mapped model.
                        ObjectDetails objectDetails = objectdata.getValue(ObjectDetails.class);
                        objectDetailsCalendarSelection.setObjectDetails(objectDetails);

                        OwnerAndObjectRef ownerAndObjectRef = new OwnerAndObjectRef();
                        ownerAndObjectRef.setOwnerKey(objectDetails.ownerKey);
                        ownerAndObjectRef.setOwnerName(objectDetails.ownerName);
                        ownerAndObjectRef.setObjectKey(objectdata.getKey().toString());
                        ownerAndObjectRef.setObjectName(objectDetails.ObjectName);
                        ownerAndObjectRefArrayList.add(ownerAndObjectRef);

                        // Only objects with a Rooms child get a room list; for the others the
                        // setter is never called and the model keeps its default.
                        if (objectdata.hasChild("Rooms")) {
                            DataSnapshot roomsnapshot = objectdata.child("Rooms");
                            ArrayList<RoomDetailsCalendarSelection> roomDetailsCalendarSelectionArrayList = new ArrayList<>();
                            for(DataSnapshot roomSnapshot : roomsnapshot.getChildren()){

                                RoomDetailsCalendarSelection roomDetailsCalendarSelection = new RoomDetailsCalendarSelection();

                                // RoomId from this model is the key used to find the room's
                                // bookings under Booking_Info.
                                Rooms rooms = roomSnapshot.getValue(Rooms.class);
                                roomDetailsCalendarSelection.setRooms(rooms);

                                ArrayList<RoombookingInfo> roombookingInfoArrayList = new ArrayList<>();

                                // The whole Booking_Info node is scanned for every room, so the
                                // work is rooms times booking nodes per object.
                                if (objectdata.hasChild("Booking_Info")) {

                                    for (DataSnapshot bookingdata : objectdata.child("Booking_Info").getChildren()) {

                                        // Booking_Info children are keyed by room id, and only the
                                        // child whose key equals this room's RoomId is read.
                                        if (bookingdata.getKey().equals(rooms.RoomId)) {
                                            // Firebase returns nested nodes as maps, so the room's
                                            // bookings arrive as key-to-map entries.
                                            HashMap<String, Object> roomBookingsMap = (HashMap<String, Object>) bookingdata.getValue();

                                            for (String bookingKey : roomBookingsMap.keySet()) {
                                                //skip the room image and room name keys, every other key is a booking
                                                if (!bookingKey.equalsIgnoreCase("RoomImage") && !bookingKey.equalsIgnoreCase("RoomName")) {

                                                    RoombookingInfo roombookingInfo = new RoombookingInfo();
                                                    roombookingInfo.setBookingKey(bookingKey);
                                                    // Every field read below with toString must be
                                                    // present in each booking and in its Guest_Info map,
                                                    // since get returns null for a missing key.
                                                    HashMap<String, Object> bookingMap = (HashMap<String, Object>) roomBookingsMap.get(bookingKey);
                                                    roombookingInfo.setArrivalDate(bookingMap.get("Arrival_Date").toString());
                                                    roombookingInfo.setBookingDate(bookingMap.get("Confirmation_Date").toString());
                                                    roombookingInfo.setNoOfeoples(bookingMap.get("Num_Of_Person").toString());
                                                    roombookingInfo.setChangeDate(bookingMap.get("Change_Date").toString());
                                                    roombookingInfo.setDepartureDate(bookingMap.get("Departure_Date").toString());
                                                    roombookingInfo.setCancelDate(bookingMap.get("Cancelation_Date").toString());
                                                    roombookingInfo.setStatus(bookingMap.get("Status").toString());

                                                    HashMap<String, Object> GuestInfoMap = (HashMap<String, Object>) bookingMap.get("Guest_Info");
                                                    Guest guest = new Guest();
                                                    guest.FirstName = GuestInfoMap.get("FirstName").toString();
                                                    guest.LastName = GuestInfoMap.get("LastName").toString();
                                                    guest.Street = GuestInfoMap.get("Street").toString();

                                                    guest.ZipCode = GuestInfoMap.get("ZipCode").toString();
                                                    guest.FirstName = GuestInfoMap.get("FirstName").toString();

                                                    guest.City = GuestInfoMap.get("City").toString();

                                                    guest.PhoneNo = GuestInfoMap.get("PhoneNo").toString();
                                                    guest.Email = GuestInfoMap.get("Email").toString();

                                                    guest.Title = GuestInfoMap.get("Title").toString();

                                                    guest.Salutation = GuestInfoMap.get("Salutation").toString();
                                                    guest.OwnerKey = GuestInfoMap.get("OwnerKey").toString();

                                                    guest.OwnerName = GuestInfoMap.get("OwnerName").toString();

                                                    guest.State = GuestInfoMap.get("State").toString();

                                                    // Amenities are optional; a booking without
                                                    // Amenities_Info never has setArrayListAmenities
                                                    // called.
                                                    if (bookingMap.containsKey("Amenities_Info")) {

                                                        ArrayList<String> arrayListAmenities = new ArrayList<>();
                                                        HashMap<String, Object> amenitiesMap = (HashMap<String, Object>) bookingMap.get("Amenities_Info");
                                                        if (amenitiesMap != null) {

                                                            for (String amenityInfodataKey : amenitiesMap.keySet()) {
                                                                // Values are compared with strings. For example,
                                                                // {Breakfast:"true", Parking:"2", Pets:"false"}
                                                                // gives "Breakfast" and "Parking: 2", and Pets is
                                                                // dropped. The order follows HashMap key iteration,
                                                                // which is unspecified.
                                                                if (amenitiesMap.get(amenityInfodataKey).equals("true")) {
                                                                    arrayListAmenities.add(amenityInfodataKey);
                                                                } else if (!amenitiesMap.get(amenityInfodataKey).equals("false") && !amenitiesMap.get(amenityInfodataKey).equals("0") && !amenitiesMap.get(amenityInfodataKey).equals("0")) {
                                                                    arrayListAmenities.add(amenityInfodataKey + ": " + amenitiesMap.get(amenityInfodataKey).toString());
                                                                }

                                                            }
                                                            roombookingInfo.setArrayListAmenities(arrayListAmenities);

                                                        }
                                                    }
                                                    roombookingInfo.setGuest(guest);

                                                    roombookingInfoArrayList.add(roombookingInfo);

                                                }
                                            }
                                            // Runs inside the matching branch, so a room without a
                                            // Booking_Info entry never gets a booking list set.
                                            roomDetailsCalendarSelection.setRoombookingInfoArrayList(roombookingInfoArrayList);
                                        }
                                    }
                                }

                                // Rooms are added whether or not any bookings matched them.
                                roomDetailsCalendarSelectionArrayList.add(roomDetailsCalendarSelection);

                            }
                            // An empty Rooms node yields no rows, so neither sorting nor setting
                            // the list happens.
                            if(roomDetailsCalendarSelectionArrayList.size()>0){
                                sortRoomList(roomDetailsCalendarSelectionArrayList);
                                objectDetailsCalendarSelection.setRoomDetailsCalendarSelectionArrayList(roomDetailsCalendarSelectionArrayList);
                            }
                        }


                        calendarSelectionArrayList.add(objectDetailsCalendarSelection);
                    }
                    // Parsing is complete here, so the dialog is hidden before sorting and redraw.
                    Utils.hideProgressDialog();

                    if (calendarSelectionArrayList.size() > 0) {
                        sortObjectsList(calendarSelectionArrayList);
                        // Same name order as the rows: the add-room icon passes the row index as ObjectPos.
                        Collections.sort(ownerAndObjectRefArrayList, (u1, u2) -> u1.getObjectName().compareToIgnoreCase(u2.getObjectName()));
                        // The adapter only receives the references when at least one exists; it
                        // keeps whatever list it had otherwise.
                        if (ownerAndObjectRefArrayList != null && ownerAndObjectRefArrayList.size() > 0) {
                            adapterParentCalendarSelection.OwnerAndObjectRefArrayList(ownerAndObjectRefArrayList);
                        }
                        // Redraws the whole list because every row may have changed after the full
                        // rebuild.
                        adapterParentCalendarSelection.notifyDataSetChanged();
                    }
                } else {
                    // This path does not change tvNoDataFound, so the message shown is whatever
                    // the layout or an earlier callback set.
                    noObjectLay.setVisibility(View.VISIBLE);
                    layout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                noObjectLay.setVisibility(View.VISIBLE);
                layout_objects.setVisibility(View.GONE);
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Sorts in place by ObjectName, ignoring case; for example, "beach house" and "Alpine" become
     * "Alpine", "beach house". Collections.sort is stable, so objects with equal names keep
     * database order. That order matches the order the reference list sorts them into, which keeps
     * the two lists index-aligned.
     */
    private void sortObjectsList(ArrayList<ObjectDetailsCalendarSelection> calendarSelectionArrayList) {
        Collections.sort(calendarSelectionArrayList, new Comparator<ObjectDetailsCalendarSelection>() {
            @Override
            public int compare(ObjectDetailsCalendarSelection o1, ObjectDetailsCalendarSelection o2) {
                return o1.getObjectDetails().ObjectName.compareToIgnoreCase(o2.getObjectDetails().ObjectName);
            }
        });
    }
    /**
     * Sorts a single object's rooms in place by RoomName, ignoring case, using the same stable
     * sort as the objects.
     */
    private void sortRoomList(ArrayList<RoomDetailsCalendarSelection> roomDetailsCalendarSelectionArrayList) {
        Collections.sort(roomDetailsCalendarSelectionArrayList, new Comparator<RoomDetailsCalendarSelection>() {
            @Override
            public int compare(RoomDetailsCalendarSelection o1, RoomDetailsCalendarSelection o2) {
                return o1.getRooms().RoomName.compareToIgnoreCase(o2.getRooms().RoomName);
            }
        });
    }
    /**
     * Sets up a vertical, fixed-size list with dividers and default animations, then attaches the
     * adapter, which starts out bound to the still-empty object list.
     */
    private void setRecycleView() {
        mrecycle_view_calenderselection.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(ActivityCalenderSelection.this);
        llm.setOrientation(RecyclerView.VERTICAL);
        mrecycle_view_calenderselection.addItemDecoration(new SimpleDividerItemDecoration(ActivityCalenderSelection.this));
        mrecycle_view_calenderselection.setLayoutManager(llm);
        mrecycle_view_calenderselection.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    private void setAdapter() {
        // The activity is passed as context, and the list is passed by reference, so later
        // in-place updates reach the adapter.
        adapterParentCalendarSelection = new AdapterParentCalendarSelection(ActivityCalenderSelection.this, calendarSelectionArrayList);
        mrecycle_view_calenderselection.setAdapter(adapterParentCalendarSelection);
    }

    private void setToolbar() {
        // The toolbar's back layout follows the same path as the system back button, so both use
        // the same exit animation.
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
        super.onBackPressed();
        // Called after super so the reverse slide replaces the default transition for closing this
        // screen.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed on the same child paths they were added on; otherwise they would
        // keep firing and touching views of a destroyed activity. If the device was offline at
        // creation, databaseReference is null and nothing was ever registered.
        if (databaseReference != null) {
            if (ownerDataListener != null) {
                databaseReference.child("OwnerData").removeEventListener(ownerDataListener);
            }
            if (objectDetailsListener != null) {
                databaseReference.child("ObjectDetails").removeEventListener(objectDetailsListener);
            }
        }
        super.onDestroy();
    }

}

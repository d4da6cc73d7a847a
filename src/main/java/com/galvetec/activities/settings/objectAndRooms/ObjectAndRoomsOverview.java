/*
 * Shows the signed-in user's objects and their rooms in a list, and deletes objects or rooms from
 * the Firebase Realtime Database under Users/<uid>. When online, onCreate derives an AES key from
 * the user id, builds the views and attaches a live listener on OwnerData. Each owner snapshot
 * decrypts the owner names, sets IsHostSetup and then re-attaches a live listener on
 * ObjectDetails, which rebuilds the object, owner/object reference and room lists and hands them
 * to AdapterParentObjectRoom. The adapter calls back into deleteObject, deleteRoomFromObject and
 * showDailogOpenAccountStatus with positions in the sorted object list. Each deletion is a chain
 * of removeValue calls in which a step starts only after the previous one succeeded, with shared
 * key fields carrying the keys from step to step.
 */
package com.galvetec.activities.settings.objectAndRooms;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.galvetec.adapters.objectAndRooms.AdapterParentObjectRoom;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.objectAndRooms.FinalObjectDetails;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.objectAndRooms.Seasons;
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

public class ObjectAndRoomsOverview extends BaseActivity {
    private LinearLayout mLayout_back_press;
    /**
     * mNoObjectLay and mlayout_objects are toggled as a pair by the value listeners: the
     * empty-state layout is shown when there is no owner or no object data, and the list layout is
     * shown when objects exist.
     */
    private LinearLayout mAddObjectSetUpLay,mHelpLay,mNoObjectLay,mNoOwnerLay,mlayout_objects, mOwnerRecyclerLay;
    TextView tvNotSetup;
    private ImageView mAddOwnerImg, maddObjectImg;
    private SwipeRefreshLayout mSwipe_refresh;
    private RecyclerView mRecyclerview_owner_room;
    AdapterParentObjectRoom adapterParentObjectRoom;
    /**
     * seasons, rooms and objectDetails only hold the item most recently parsed inside the
     * ObjectDetails listener; each new snapshot overwrites them.
     */
    Seasons seasons;
    Rooms rooms;
    ObjectDetails objectDetails;
    SaveHelpFileStatus saveHelpFileStatus;

    /**
     * Define arraylist for save owner and object references and the owners list *
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList = new ArrayList<>();
    /**
     * Filled from OwnerData; each entry pairs an owner key with the decrypted owner name. It is
     * rebuilt on every owner snapshot and passed both to the object setup screen and to the
     * adapter.
     */
    ArrayList<GuestReference> ownersList = new ArrayList<>();
    /**
     * Room arraylist with all rooms of all objects.
     */
    ArrayList<Rooms> arrayListTotalRooms = new ArrayList<>();

    /**
     * Get firebase values object * declared *
     */
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Read at field initialisation; getUid() supplies the <uid> segment of every database path
     * built in this class.
     */
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    private DatabaseReference mDatabaseReference;
    /**
     * Each reference is stored next to its listener so that onDestroy and fetchObjectsDetail can
     * remove exactly the listener that was registered. mDatabaseReference, by contrast, is
     * reassigned by many methods and only holds the most recent path.
     */
    private DatabaseReference mOwnerDataRef, mObjectDetailsRef;
    private ValueEventListener mOwnerDataListener, mObjectDetailsListener;
    /**
     * define an arraylist of FinalObjectDetails to hold the object details loaded from firebase with key, rooms and seasons.
     */
    private ArrayList<FinalObjectDetails> finalObjectDetailsArrayList = new ArrayList<>();

    /**
     * define string for save object key as well as owner and room key.
     */
    private String ObjectKey="",ObjectKeyDeletion="",ownerKey="",RoomKey="",screenType="";
    /**
     * Set in onCreate to the first 16 characters of the Firebase user id and used as the AES key
     * when decrypting owner names.
     */
    private String secKey ="";
    private String mSeasonKey = "";

    /**
     * define constants for handle the insert and edit owner and object results after finish the activity of add and edit owner. *
     */
    private int REQUEST_CODE_INSERT_OBJECT = 100;
    private int REQUEST_CODE_UPDATE_OBJECT = 101;
    private int REQUEST_CODE_INSERT_ROOM = 200;
    private int REQUEST_CODE_UPDATE_ROOM = 201;
    /**
     * Passed to setResult as a result code in onBackPressed when the screen was opened with
     * screenType "home".
     */
    private int HOME_TODO_REQUEST_CODE = 10;

    Singleton singleton = Singleton.getInstance();

    /**
     * Set by the OwnerData listener: true when the node has any value, false when it is empty. It
     * decides whether the add-object image opens the owner screen or the object setup screen;
     * until the first snapshot arrives it stays false.
     */
    boolean IsHostSetup = false;
    /**
     * Used as the request code when the owner details screen is started from the add-object image.
     */
    private int RESULT_CODE_INSERT_OWNER = 200;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(ObjectAndRoomsOverview.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_and_room);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.objectRoomOverView.name(),
                ObjectAndRoomsOverview.this);
        saveHelpFileStatus=new SaveHelpFileStatus(this);
        // When offline, only a dialog is shown. No widgets are bound and no listeners are
        // attached, which is why onDestroy null-checks both listeners.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            secKey=FireBaseInstance.getFirebaseUserId();
            // Keeps characters 0 to 15, so a 28-character user id yields its first 16 characters
            // as the key. substring(0, 16) throws StringIndexOutOfBoundsException if the id is
            // shorter than 16 characters.
            secKey=secKey.substring(0, 16);
            getIntentData();
            setWidgets();//set all widgets which are use in this class
            // Opens help automatically on the first visit only. The flag is saved and set to "1"
            // before the click, so later visits skip this block.
            if (!singleton.getModalHelpFiles().objectroomoverView.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.objectroomoverView.name());
                singleton.getModalHelpFiles().objectroomoverView = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                // Fires the click listener registered in setListeners, so this must run after
                // setWidgets.
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(ObjectAndRoomsOverview.this, getString(R.string.aID1547));
        }
    }
    /*
     * Method Name: getIntentData()
     * To get data from intent
     * */
    private void getIntentData() {
        Intent startIntent = getIntent();
        // screenType keeps its empty default when the extras or the key are absent, and
        // onBackPressed then takes the non-home branch.
        if (startIntent.getExtras() != null) {
            if (startIntent.getExtras().containsKey("screenType")) {
                this.screenType = startIntent.getStringExtra("screenType");
            }
        }
    }
    /**
     * Method for initialize widgets *
     */
    private void setWidgets() {
        /**
         * LinearLayout initialization for Back Press Event *
         */
        mLayout_back_press = findViewById(R.id.layout_back_press);
        /**
         * Layout which is used to add an object *
         */
        mAddObjectSetUpLay = findViewById(R.id.addObjectSetUpLay);
        // Bound before setListeners attaches its click handler; onCreate's automatic help opening
        // depends on that handler.
        mHelpLay = findViewById(R.id.helpLay);
        /**
         * Text View which is set the text according language that added in xml  according language id's *
         */
        tvNotSetup = findViewById(R.id.tvNotSetup);
        /**
         * Initialize toolbar used in this activity owner and object *
         */
        setToolbar();
        /**
         * Initialize the layout which is used when owner is not present added in this activity *
         */
        mNoOwnerLay = findViewById(R.id.noOwnerLay);
        /**
         * Add owner image *
         */
        mAddOwnerImg = findViewById(R.id.addOwnerImg);
        /**
         * Initialze recycle view which is set for the view that shown exist object according specified object and respected rooms that added in this activity *
         */
        mRecyclerview_owner_room = findViewById(R.id.recyclerview_owner_room);
        /**
         * Initialize the layout that used when object not present added in this activity *
         */
        mNoObjectLay = findViewById(R.id.noObjectLay);
        /**
         * Initialize the layout that used when object list is present in this activity *
         */
        mlayout_objects = findViewById(R.id.layout_objects);
        /**
         * Add object image *
         */
        maddObjectImg = findViewById(R.id.addObjectImg);

        /**
         * Used to execute the function for recycle view added in this activity  *
         */
        setRecycleView();
        // Runs after setRecycleView, so the adapter exists when the first snapshot arrives.
        // Exceptions are only printed, and setListeners below still runs either way.
        try {
        /**
         * Used to execute the function which fetches the owners from firebase database *
         */
            fetchDatabaseForHost();
        }catch (Exception e){
            e.printStackTrace();
        }

        /**
         * Used to execute the function for listner which is used in this activity  *
         */
        setListeners();

    }

    /**
     * Method for set the recycle view which is used to show exist objects with their rooms, layout manager used to specify the vertical layout manager for recycle view *
     */
    private void setRecycleView() {
        // The list's own size does not depend on its content, so RecyclerView can skip relayout
        // when items change.
        mRecyclerview_owner_room.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Adds a divider between rows; the layout manager below lays the rows out vertically.
        mRecyclerview_owner_room.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerview_owner_room.setLayoutManager(layoutManager);
        mRecyclerview_owner_room.setItemAnimator(new DefaultItemAnimator());
        /**
         * Create the object of adapterParentObjectRoom *
         */
        setAdapter();
    }
    /*
     * setAdapter
     * To set adapter for object list to set on recyclerview in list
     **/
    private void setAdapter() {
        // The activity is passed so the adapter can call its public delete and dialog methods.
        // finalObjectDetailsArrayList is only cleared and refilled in place, never reassigned, so
        // the activity keeps updating the same instance it hands over here.
        adapterParentObjectRoom = new AdapterParentObjectRoom(ObjectAndRoomsOverview.this,finalObjectDetailsArrayList);
        mRecyclerview_owner_room.setAdapter(adapterParentObjectRoom);
    }

    /*
     * setListeners
     * To set listener  on widgets
     **/
    private void setListeners() {
        // Until an owner exists (IsHostSetup false), this opens the owner screen in insert mode
        // instead of the object setup screen.
        maddObjectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IsHostSetup){
                    Intent intent =new Intent(ObjectAndRoomsOverview.this, OwnerAndHostsDetails.class);
                    intent.putExtra("typeForDatabase","insert");
                    startActivityForResult(intent,RESULT_CODE_INSERT_OWNER);
                    overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
                }else {
                    // Object insert mode, with both owner lists as extras. ArrayList is
                    // Serializable, so these extras are written with putExtra(String,
                    // Serializable), and the element types must be serializable for that to
                    // succeed.
                    Intent intent = new Intent(ObjectAndRoomsOverview.this, ObjectSetUpAndedit.class);
                    intent.putExtra("typeObject", "insert");
                    if(ownersList!=null){intent.putExtra("onlyownersList", ownersList);}
                    if(ownersList!=null){intent.putExtra("onlyownersList", ownersList);}
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                    }
                    startActivityForResult(intent, REQUEST_CODE_INSERT_OBJECT);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }

            }
        });

        // Unlike the add-object image, this layout opens object setup directly, without checking
        // IsHostSetup.
        mAddObjectSetUpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ObjectAndRoomsOverview.this, ObjectSetUpAndedit.class);
                intent.putExtra("typeObject", "insert");
                if(ownersList!=null){intent.putExtra("onlyownersList", ownersList);}
                if(ownersList!=null){intent.putExtra("onlyownersList", ownersList);}
                if (ownerAndObjectRefArrayList != null) {
                    intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                }
                startActivityForResult(intent, REQUEST_CODE_INSERT_OBJECT);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        // Opens the help screen with screenType "objectOverview"; it is started without a request
        // code, so no result is expected.
        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(ObjectAndRoomsOverview.this, Help.class);
                it.putExtra("screenType","objectOverview");
                startActivity(it);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super. The lists on this screen change solely through the two value
        // listeners, not through activity results.
        super.onActivityResult(requestCode, resultCode, data);

    }


    /*
     * setToolbar
     * To set back button to perform actions
     **/
    private void setToolbar() {

        // Routes the on-screen back control through onBackPressed, so it follows the same
        // home/non-home result logic as the system back button.
        mLayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*
     * addObject
     * To open the object setup screen
     **/
    public void addObject(View view) {
        // Starts object setup with no extras and without a request code, unlike the click
        // listeners, which pass "typeObject" and the owner lists.
        startActivity(new Intent(this, ObjectSetUpAndedit.class));
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    /*
     * setObjectDeatils
     * To set object details to adapter
     **/
    private void setObjectDeatils() {
        /**
         * Sort the object details and owner/object references by object name *
         */
        Collections.sort(finalObjectDetailsArrayList, new Comparator<FinalObjectDetails>() {
            @Override
            public int compare(FinalObjectDetails u1, FinalObjectDetails u2) {
                // Case-insensitive ascending order, so "apartment" sorts before "Beach". Every
                // entry's ObjectDetails and ObjectName must be non-null for compareToIgnoreCase to
                // run.
                return u1.getObjectDetails().ObjectName.compareToIgnoreCase(u2.getObjectDetails().ObjectName);  // To cause ascending order.
            }
        });
        // Sorted by the same name key. Both lists are filled in the same snapshot order and
        // Collections.sort is stable, so when every object has details the two lists hold matching
        // entries at the same indexes.
        Collections.sort(ownerAndObjectRefArrayList, new Comparator<OwnerAndObjectRef>() {
            @Override
            public int compare(OwnerAndObjectRef u1, OwnerAndObjectRef u2) {
                return u1.getObjectName().compareToIgnoreCase(u2.getObjectName());  // To cause ascending order.
            }
        });
        // The adapter gets the references, all rooms and the owners, and then a full redraw; the
        // object list itself is already the adapter's list.
        adapterParentObjectRoom.OwnersAndObjectRefList(ownerAndObjectRefArrayList);
        if (arrayListTotalRooms != null) {
            adapterParentObjectRoom.setListTotalRooms(arrayListTotalRooms);
        }
        adapterParentObjectRoom.OwnersList(ownersList);
        adapterParentObjectRoom.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The listeners exist only if onCreate ran online; otherwise they stay null and nothing is
        // removed.
        if (mOwnerDataListener != null) {
            mOwnerDataRef.removeEventListener(mOwnerDataListener);
        }
        if (mObjectDetailsListener != null) {
            mObjectDetailsRef.removeEventListener(mObjectDetailsListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // equalsIgnoreCase accepts "home" in any case. Only that case reports
        // HOME_TODO_REQUEST_CODE back to the caller; both branches finish with the same
        // transition.
        if (screenType.equalsIgnoreCase("home")) {
            setResult(HOME_TODO_REQUEST_CODE);
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /*
     * fetchDatabaseForHost
     * To fetch owners from Firebase and save them to local arraylist
     **/
    private void fetchDatabaseForHost()throws Exception {
        // Shown here and hidden in every branch of the owner listener, either directly or at the
        // end of fetchObjectsDetail.
        Utils.showProgressDialog(ObjectAndRoomsOverview.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String Uid_User = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(Uid_User).child("OwnerData");
        mOwnerDataRef = mDatabaseReference;
        // addValueEventListener delivers the current data once and then again on every change
        // under OwnerData, so this callback can run many times during the activity's life.
        mOwnerDataListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so that repeated snapshots rebuild the list instead of appending
                // duplicates.
                if(ownersList!=null && ownersList.size()>0){
                    ownersList.clear();;
                }
                if (dataSnapshot.getValue() != null) {
                    IsHostSetup=true;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                       if(snapshot.getValue()!=null){
                           // Only owner nodes with a Name child are listed; other children under
                           // OwnerData are skipped.
                           if(snapshot.hasChild("Name")){
                               String ownerID = snapshot.getKey();
                               GuestReference ownerRef = new GuestReference();
                               String encryptedName = snapshot.child("Name").getValue().toString();
                               ownerRef.setOwnerKey(ownerID);
                               // Names are stored encrypted and are decrypted with secKey, the
                               // first 16 characters of the user id.
                               String decryptedName = AESEncryption.decrypt(encryptedName, secKey);
                               ownerRef.setOwnerName(decryptedName);
                               ownersList.add(ownerRef);
                           }

                       }
                    }
                    // Called on every owner snapshot, so object data is reloaded whenever any
                    // owner changes.
                    fetchObjectsDetail();
                } else {
                    // With no OwnerData, the empty-state layout shows a different message resource
                    // from the one used when owners exist but no objects do.
                    IsHostSetup=false;
                    tvNotSetup.setText(getResources().getString(R.string.aID1401));
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only hides the progress dialog; the lists and layouts keep
                // their previous state.
                Utils.hideProgressDialog();
            }
        });
    }
    private void fetchObjectsDetail(){
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String Uid_User = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(Uid_User).child("ObjectDetails");
        // Removing the previous listener before adding a new one leaves exactly one ObjectDetails
        // listener. For example, three owner updates still produce one listener, not three.
        if (mObjectDetailsListener != null) {
            mObjectDetailsRef.removeEventListener(mObjectDetailsListener);
        }
        mObjectDetailsRef = mDatabaseReference;
        mObjectDetailsListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // All three lists are rebuilt from scratch on each snapshot, so removals made by
                // the delete chains disappear from the screen when the listener fires again.
                if (finalObjectDetailsArrayList.size() > 0) {
                    finalObjectDetailsArrayList.clear();
                }
                if (ownerAndObjectRefArrayList.size() > 0) {
                    ownerAndObjectRefArrayList.clear();
                }
                if (arrayListTotalRooms != null && arrayListTotalRooms.size() > 0) {
                    arrayListTotalRooms.clear();
                }
                if (dataSnapshot.getValue() != null) {
                    mNoObjectLay.setVisibility(View.GONE);
                    mlayout_objects.setVisibility(View.VISIBLE);
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        FinalObjectDetails finalObjectDetails = new FinalObjectDetails();
                        // The snapshot key is the object key that the delete methods later use in
                        // database paths.
                        ObjectKey = snapshot.getKey();
                        finalObjectDetails.setObjectKey(ObjectKey);
                        objectDetails = snapshot.getValue(ObjectDetails.class);
                        // An object whose value cannot be mapped still gets a FinalObjectDetails
                        // entry, but no owner/object reference.
                        if (objectDetails != null) {
                            finalObjectDetails.setObjectDetails(objectDetails);
                            OwnerAndObjectRef ownerAndObject = new OwnerAndObjectRef();
                            ownerAndObject.setOwnerKey(objectDetails.ownerKey);
                            ownerAndObject.setOwnerName(objectDetails.ownerName);
                            ownerAndObject.setObjectKey( ObjectKey);
                            ownerAndObject.setObjectName(objectDetails.ObjectName);
                            ownerAndObject.setObjectImage(objectDetails.ObjectImage);
                            ownerAndObjectRefArrayList.add(ownerAndObject);
                        }
                        // Objects without a Rooms child get no room list set here, which is why
                        // deleteObject checks getRoomsArrayList for null.
                        if (snapshot.hasChild("Rooms")) {
                            DataSnapshot roomsSnapshot = snapshot.child("Rooms");
                            ArrayList<Rooms> roomsList = new ArrayList<>();
                            for (DataSnapshot roomSnapshot : roomsSnapshot.getChildren()) {
                                rooms = roomSnapshot.getValue(Rooms.class);
                                roomsList.add(rooms);
                                // Each room goes into both the object's own list and the list of
                                // all rooms passed to the adapter.
                                arrayListTotalRooms.add(rooms);
                            }
                            /**
                             * sort the room list of the object by room name. *
                             */
                            if (roomsList.size() > 0) {
                                // Sorted by room name, so the positionRoom values the adapter
                                // passes to deleteRoomFromObject refer to this order.
                                sortRoomList(roomsList);
                            }
                            finalObjectDetails.setRoomsArrayList(roomsList);
                        }

                        if (snapshot.hasChild("Seasons")) {
                            DataSnapshot seasonsSnapshot = snapshot.child("Seasons");
                            /**
                             * Add the seasons fetched from firebase with their keys to a new arraylist. *
                             */
                            ArrayList<Seasons> seasonsList = new ArrayList<Seasons>();

                            for (DataSnapshot seasonSnapshot : seasonsSnapshot.getChildren()) {
                                // The season key lives in the node name rather than in its value,
                                // so it is copied onto the model by hand.
                                mSeasonKey = seasonSnapshot.getKey();
                                seasons = seasonSnapshot.getValue(Seasons.class);
                                seasons.setSeasonKey(mSeasonKey);
                                seasonsList.add(seasons);
                            }
                            finalObjectDetails.setSeasonsArrayList(seasonsList);
                        }

                        // The flag is true only when VisitorTax exists and has children. For
                        // example, two entries give true, while an absent node gives false;
                        // CityTax below follows the same rule.
                        if (snapshot.hasChild("VisitorTax")) {
                            if (snapshot.child("VisitorTax").getChildrenCount() > 0) {
                                finalObjectDetails.setVisitorTax(true);
                            } else {
                                finalObjectDetails.setVisitorTax(false);
                            }
                        } else {
                            finalObjectDetails.setVisitorTax(false);
                        }

                        if (snapshot.hasChild("CityTax")) {
                            if (snapshot.child("CityTax").getChildrenCount() > 0) {
                                finalObjectDetails.setCityTax(true);
                            } else {
                                finalObjectDetails.setCityTax(false);
                            }
                        } else {
                            finalObjectDetails.setCityTax(false);
                        }

                        /**
                         * Add the value which is get values from firebase and add to arraylist of respected final object details class. *
                         */
                        finalObjectDetailsArrayList.add(finalObjectDetails);
                    }
                    // Hidden before the adapter is refreshed. The object layout was already made
                    // visible at the top of this branch.
                    Utils.hideProgressDialog();
                    /**
                     * Call method to set the adapter for check the object and rooms respected for recycle view show that object *
                     */
                    setObjectDeatils();
                } else {
                    // Owners exist but ObjectDetails is empty, so the empty-state layout shows the
                    // no-objects message.
                    tvNotSetup.setText(getResources().getString(R.string.aID1402));
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }
    /**
     * Sorts in place, ascending and case-insensitively by RoomName; each RoomName must be
     * non-null.
     */
    private void sortRoomList(ArrayList<Rooms> roomsList) {
        Collections.sort(roomsList, new Comparator<Rooms>() {
            @Override
            public int compare(Rooms u1, Rooms u2) {
                return u1.RoomName.compareToIgnoreCase(u2.RoomName);  // To cause ascending order.
            }
        });
    }
    /*
     * deleteObject
     * To delete object from database
     **/
    public void deleteObject(int positionObject) {
        // An object can only be deleted once it has no rooms. positionObject indexes the
        // name-sorted finalObjectDetailsArrayList and must be within its bounds.
        if (finalObjectDetailsArrayList.size() > 0) {
            if (finalObjectDetailsArrayList.get(positionObject).getRoomsArrayList() != null && finalObjectDetailsArrayList.get(positionObject).getRoomsArrayList().size() > 0) {
                Utils.showDialogWithTitle(ObjectAndRoomsOverview.this, getString(R.string.aID1566), getString(R.string.aID395));
                // Redraws the list after refusing the deletion, so the rows show the unchanged
                // data again.
                adapterParentObjectRoom.notifyDataSetChanged();
            } else {
                deleteObjectFromDataBase(positionObject);
            }
        }
    }

    private void showDialogFinish() {
        // Builds a titled alert whose single "OK" button just dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(ObjectAndRoomsOverview.this).create();
        alertDialog.setTitle(getString(R.string.aID402));
        alertDialog.setMessage(getString(R.string.aID941));
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /*
     * deleteObjectFromDataBase
     * To delete the object from database
     **/
    private void deleteObjectFromDataBase(int positionObject) {
        // First step of the object deletion chain: ObjectDetails, then OwnerData/<owner>/Objects,
        // then AmentiesData, then TempTable. Each step runs only after the previous one reported
        // success.
        Utils.showProgressDialog(ObjectAndRoomsOverview.this);
        // The later steps read ObjectKeyDeletion and ownerKey from these fields, so they always
        // use the values of the most recent deletion call.
        ObjectKey = finalObjectDetailsArrayList.get(positionObject).getObjectKey();
        ObjectKeyDeletion=finalObjectDetailsArrayList.get(positionObject).getObjectKey();
        ownerKey = finalObjectDetailsArrayList.get(positionObject).getObjectDetails().ownerKey;
        String Uid_User = "Users" + "/" + mFirebaseAuth.getUid();
        // mFirebaseDatabase is assigned in fetchDatabaseForHost, which runs during setWidgets when
        // the device is online.
        mDatabaseReference = mFirebaseDatabase.getReference(Uid_User);
        mDatabaseReference.child("ObjectDetails").child(this.ObjectKeyDeletion).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    deleteObjectFromOwnerTable(positionObject);
                }

            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Any failed step hides the progress dialog and shows the exception message, and
                // the remaining steps do not run.
                Utils.hideProgressDialog();
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Second step: removes the object's entry under its owner in OwnerData.
     */
    private void deleteObjectFromOwnerTable(int positionObject) {
        String Uid_User = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(Uid_User);
        mDatabaseReference.child("OwnerData").child(ownerKey).child("Objects").child(ObjectKeyDeletion).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    deleteObjectFromAmenitiesTable();
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage());
            }
        });
    }
    /**
     * Last step of the object chain: removes the TempTable copy, then hides the progress dialog
     * and shows the success message.
     */
    private void deleteObjectFromTempTable() {
        String Uid_User = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(Uid_User);
        mDatabaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").child(ObjectKeyDeletion).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ObjectAndRoomsOverview.this, getString(R.string.aID1582));
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage());
            }
        });
    }
    /**
     * Third step: removes the object's amenities node, keyed by object key, then moves on to
     * TempTable.
     */
    private void deleteObjectFromAmenitiesTable() {
        String Uid_User = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(Uid_User);
        mDatabaseReference.child("AmentiesData").child(ObjectKeyDeletion).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    deleteObjectFromTempTable();
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage());
            }
        });
    }

    /**
     * Room deletion chain: ObjectDetails/<obj>/Rooms/<room>, then RoomDetails, then TempTable,
     * then AmentiesData/<obj>/<room>. positionRoom indexes the object's name-sorted room list.
     */
    public void deleteRoomFromObject(int positionObject, int positionRoom) {
        Utils.showProgressDialog(ObjectAndRoomsOverview.this);
        ObjectKey = finalObjectDetailsArrayList.get(positionObject).getObjectKey();
        ObjectKeyDeletion=finalObjectDetailsArrayList.get(positionObject).getObjectKey();
        ownerKey = finalObjectDetailsArrayList.get(positionObject).getObjectDetails().ownerKey;
        // RoomId is read from the room's stored value and reused as the child key in every step of
        // the chain.
        RoomKey=finalObjectDetailsArrayList.get(positionObject).getRoomsArrayList().get(positionRoom).RoomId;
        String Uid_User = "Users" + "/" + mFirebaseAuth.getUid();
        // Later room steps reuse mDatabaseReference as the user root set here, rather than
        // rebuilding the path.
        mDatabaseReference = mFirebaseDatabase.getReference(Uid_User);
        mDatabaseReference.child("ObjectDetails").child(ObjectKeyDeletion).child("Rooms").child(RoomKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    deleteRoomDetails(positionObject, positionRoom);
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage().toString());
            }
        });
    }
    /**
     * Second room step: removes the room's own RoomDetails node.
     */
    private void deleteRoomDetails(int positionObject, int positionRoom) {
        mDatabaseReference.child("RoomDetails").child(RoomKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;
                // The progress dialog is hidden here, so the TempTable and amenities steps run
                // without it.
                Utils.hideProgressDialog();
                // Any exception thrown while starting the TempTable step is only printed.
                try {
                    deleteRoomFromTempTable();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage().toString());
            }
        });
    }
    /**
     * Third room step: removes the room's copy under the owner's object in TempTable.
     */
    private void deleteRoomFromTempTable()throws Exception {
        mDatabaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").child(ObjectKeyDeletion).child("Rooms").child(RoomKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    deleteRoomFromAmnities();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure here only the message is shown; the dialog was already hidden in the
                // previous step.
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage());
            }
        });


    }
    /**
     * Final room step: removes the room's amenities entry under the object, then shows the literal
     * "Deleted".
     */
    private void deleteRoomFromAmnities() {
        mDatabaseReference.child("AmentiesData").child(ObjectKeyDeletion).child(RoomKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Utils.showDialog(ObjectAndRoomsOverview.this, "Deleted");
                }

            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.showDialog(ObjectAndRoomsOverview.this, e.getMessage());
            }
        });
    }
    /**
     * Places the interval between two message resources, separated by spaces. For example,
     * interval "3" yields "<first text> 3 <second text>".
     */
    public void showDailogOpenAccountStatus(String interval) {
        Utils.showAlertDialogOpenAccountStatus(ObjectAndRoomsOverview.this, getString(R.string.aID674) + " " + interval + " " + getString(R.string.aID675));
    }
}

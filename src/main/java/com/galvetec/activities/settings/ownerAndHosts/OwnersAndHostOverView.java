/*
 * Shows the signed-in user's owners as a list and lets the list's adapter call back here to delete
 * an owner or one of its objects. onCreate reads the intent, binds the views and click handlers,
 * and then registers a live Firebase listener on Users/<uid>/OwnerData. Each data change rebuilds
 * two lists: one FinalOwnerDetails per owner with its objects, bookings and guests, and one
 * GuestReference per parsed owner with its key and decrypted name. Both lists are sorted by that
 * decrypted name. Deletes are chains of Firebase writes, each step started from the previous
 * step's completion callback, and the steps pass state through the ownerKey, ownerKeyDeletion,
 * objectKey and mDatabaseReference fields. onDestroy removes the listener.
 */
package com.galvetec.activities.settings.ownerAndHosts;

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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.adapters.ownerAndObject.OwnerParentAdapter;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.Booking_Info;
import com.galvetec.models.ownerHost.FinalOwnerDetails;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.models.ownerHost.Objects;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class OwnersAndHostOverView extends BaseActivity {
    private LinearLayout mImgBackPress;
    private LinearLayout mNoOwnerLay,mHelpLay,mOwnerRecyclerLay;
    private ImageView mAddOwnerImg;
    private RecyclerView mrecyclerview_owner_host;
    private SwipeRefreshLayout mswipe_refresh;
    private LinearLayout mAddLay;
    private FirebaseDatabase mFirebaseDatabase;
    private OwnerParentAdapter adapterOwnerObject;
    private DatabaseReference mDatabaseReference;
    /**
     * One GuestReference per owner whose details parsed to non-null, holding its key and decrypted
     * name. The list is rebuilt on each data change and also given to the adapter. Its size
     * decides, in deleteOwnerFromTempTable, whether the TempTable Owner flag is reset.
     */
    ArrayList<GuestReference> ownerAndObjectRefArrayList = new ArrayList<>();
    TextView noOwnerText;
    private FirebaseUser currentUserFirebase;
    /**
     * One entry per child of OwnerData. The adapter is built with this list object, and the
     * listener clears and refills it rather than assigning a new list, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<FinalOwnerDetails> ownerFinalArraylist=new ArrayList();
    /**
     * Scratch holders that the listener overwrites on each loop pass; only the value from the
     * current pass is read.
     */
    private OwnerHostDetails ownerHostDetails,check_ownerHostDetails;
    private Objects objects;
    private Booking_Info booking_info;
    private Guest guest;
    private FirebaseAuth mFirebaseAuth=FireBaseInstance.getAuth();
    private int RESULT_CODE_UPDATE_OWNER =201;
    /**
     * Request code used each time OwnerAndHostsDetails is opened with typeForDatabase "insert".
     */
    private int RESULT_CODE_INSERT_OWNER =200;
    private int RESULT_CODE_INSERT_OBJECT=100;
    private int RESULT_CODE_UPDATE_OBJECT=101;
    /**
     * Later delete steps read these fields rather than parameters, so each one holds whatever the
     * latest step that wrote it stored. The listener also writes ownerKey on every owner it
     * parses.
     */
    private String ownerKey="",ownerKeyDeletion ="",objectKey ="";
    private String screenType="";
    /**
     * First 16 characters of the Firebase user id. It is passed as the key to
     * AESEncryption.decrypt and OwnerHostDetails.copy, and is set in onCreate only when a
     * connection exists.
     */
    private String secKey="";
    /**
     * Kept separately so onDestroy can detach the live listener, because the delete methods
     * reassign mDatabaseReference to other paths.
     */
    private DatabaseReference ownerDataRef;
    private ValueEventListener ownerDataListener;
    Singleton singleton = Singleton.getInstance();
    /**
     * Result code passed to setResult when the screen was opened with screenType "home".
     */
    private int HOME_TODO_REQUEST_CODE=10;
    SaveHelpFileStatus saveHelpFileStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(OwnersAndHostOverView.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owners_and_host);
        // Logs a screen event named after ScreenRecords.ownerOverview.
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.ownerOverview.name(),this);
        saveHelpFileStatus = new SaveHelpFileStatus(this);

        // When offline, only a dialog is shown: views are never bound, no listener is registered
        // and secKey stays empty.
        if (ConnectivityReceiver.isConnected()){
            try {
                // A locale refresh failure is printed and ignored so the screen still loads.
                Utils.refreshLocaleForLanguage(OwnersAndHostOverView.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            secKey = FireBaseInstance.getFirebaseUserId();
            // substring(0,16) needs a user id of at least 16 characters; a shorter one throws
            // StringIndexOutOfBoundsException here.
            secKey = secKey.substring(0,16);
            // Order matters. setWidgets binds the views and creates the adapter, and
            // fetchOwnerHostDetail's callback then toggles those layouts and notifies that
            // adapter.
            getIntentData();
            setWidgets();
            fetchOwnerHostDetail();
            setListeners();
            // On the first visit, per the singleton's owneroverview flag, the status is saved, the
            // flag is set to "1" and the help screen opens once. It is opened by a simulated click
            // on the help button, whose listener setToolBar attached inside setWidgets.
            if (!singleton.getModalHelpFiles().owneroverview.equals("1")){
                saveHelpFileStatus.updateSaveStatus(HelpFiles.owneroverview.name());
                singleton.getModalHelpFiles().owneroverview="1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        }else{
            Utils.showDialog(OwnersAndHostOverView.this,getString(R.string.aID1547));
        }
    }

    /**
     * Reads the optional screenType extra. Without it the field stays "", so onBackPressed takes
     * the plain finish branch.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if (intent.getExtras()!=null){
            if (intent.getExtras().containsKey("screenType")){
              screenType =  intent.getStringExtra("screenType");
            }
        }
    }
    /**
     * setToolBar is called after mImgBackPress, mHelpLay and mAddLay are found, because it
     * attaches listeners to those three views.
     */
    private void setWidgets() {
        mImgBackPress=findViewById(R.id.imgBackPress);
        noOwnerText=findViewById(R.id.noOwnerText);
        mHelpLay =findViewById(R.id.helpLay);
        mAddLay =findViewById(R.id.addLay);
        noOwnerText.setText(getResources().getString(R.string.aID1401));
        setToolBar();
        mNoOwnerLay =findViewById(R.id.noOwnerLay);
        mOwnerRecyclerLay =findViewById(R.id.ownerRecyclerLay);
        mAddOwnerImg =findViewById(R.id.addOwnerImg);
        mrecyclerview_owner_host =findViewById(R.id.recyclerview_owner_host);
        mswipe_refresh =findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is switched off; the list is refreshed by the value listener instead.
        mswipe_refresh.setEnabled(false);
        setRecycler();
    }

    private void setToolBar() {
        mImgBackPress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHelpLay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(OwnersAndHostOverView.this, Help.class);
                intent.putExtra("screenType","owner_host_overview");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
            }
        });
        // Plans named "free" or "Basic" (ignoring case) may add an owner only while the list is
        // empty. For example, SubscriptionType "basic" with one owner listed shows the alert
        // instead of opening the insert screen. Any other plan, or no subscription record in the
        // singleton, opens the insert screen directly.
        mAddLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              SubscriptionTable object  =singleton.getSubscriptionTable();
              if (object!=null){
                  if (object.SubscriptionType.equalsIgnoreCase("free") || object.SubscriptionType.equalsIgnoreCase("Basic")){
                      if (ownerFinalArraylist!=null && ownerFinalArraylist.size() >=1){
                          Utils.showAlertDialogOpenAccountStatus(OwnersAndHostOverView.this,getString(R.string.aID683));
                      }else{
                          Intent intent = new Intent(OwnersAndHostOverView.this,OwnerAndHostsDetails.class);
                          intent.putExtra("typeForDatabase","insert");
                          startActivityForResult(intent,RESULT_CODE_INSERT_OWNER);
                          overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
                      }
                  }else{
                      Intent intent = new Intent(OwnersAndHostOverView.this,OwnerAndHostsDetails.class);
                      intent.putExtra("typeForDatabase","insert");
                      startActivityForResult(intent,RESULT_CODE_INSERT_OWNER);
                      overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
                  }

              }else{
                  Intent intent = new Intent(OwnersAndHostOverView.this,OwnerAndHostsDetails.class);
                  intent.putExtra("typeForDatabase","insert");
                  startActivityForResult(intent,RESULT_CODE_INSERT_OWNER);
                  overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
              }
            }
        });
    }
    private void setListeners() {
        // The add image in the empty-state layout opens the insert screen without the plan check.
        // That layout is shown only when no owners are listed.
        mAddOwnerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnersAndHostOverView.this,OwnerAndHostsDetails.class);
                intent.putExtra("typeForDatabase","insert");
                startActivityForResult(intent,RESULT_CODE_INSERT_OWNER);
                overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
            }
        });
    }

    private void setRecycler() {
        // Tells RecyclerView that adapter changes don't alter the view's own size, so it can skip
        // relayout of the container.
        mrecyclerview_owner_host.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OwnersAndHostOverView.this);
        mrecyclerview_owner_host.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = mrecyclerview_owner_host.getItemAnimator();
        // Change animations are turned off, so notifyDataSetChanged redraws rows without the
        // default cross-fade.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mrecyclerview_owner_host.setLayoutManager(linearLayoutManager);
        setAdapter();
    }
    private void setAdapter() {
        // The adapter is built once with both list objects. Later updates arrive by mutating those
        // lists, by the OwnersAndObjectRefList call in the listener, and by notifyDataSetChanged.
        adapterOwnerObject =new OwnerParentAdapter(OwnersAndHostOverView.this,ownerFinalArraylist,ownerAndObjectRefArrayList);
        mrecyclerview_owner_host.setAdapter(adapterOwnerObject);
    }
    @Override
    public void onBackPressed() {
        // Both branches finish with the same slide transition. Only the "home" branch sets result
        // code 10 first.
        if (screenType.equalsIgnoreCase("home")){
            setResult(HOME_TODO_REQUEST_CODE);
            finish();
            overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
        }else{
            finish();
        overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
        }

    }

    @Override
    protected void onDestroy() {
        // The null check covers the offline path, where no listener was registered. Removing the
        // listener stops callbacks that would otherwise touch this activity's views after it is
        // destroyed.
        if (ownerDataRef != null && ownerDataListener != null) {
            ownerDataRef.removeEventListener(ownerDataListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super. Added or edited owners reach the list through the live listener,
        // not through returned results.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Shows a progress dialog and registers a persistent listener. onDataChange fires once with
     * the current data and again after every change under OwnerData, including the deletes made
     * from this screen.
     */
    private void fetchOwnerHostDetail() {
        Utils.showProgressDialog(OwnersAndHostOverView.this);
        // mFirebaseDatabase is assigned only here, and the delete methods later use it.
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String ref = "Users/"+mFirebaseAuth.getUid();
        mDatabaseReference =mFirebaseDatabase.getReference(ref).child("OwnerData");
        ownerDataRef = mDatabaseReference;
        ownerDataListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Both lists are emptied first because each callback delivers the whole
                    // OwnerData node, not the changes.
                    if (ownerFinalArraylist.size()>0){
                        ownerFinalArraylist.clear();
                    }
                    if (ownerAndObjectRefArrayList.size()>0){
                        ownerAndObjectRefArrayList.clear();
                    }
                    // A null value means the OwnerData node doesn't exist, which leads to the
                    // empty-state branch.
                    if (dataSnapshot.getValue()!=null){
                        for (Iterator<DataSnapshot> ownerValue = dataSnapshot.getChildren().iterator(); ownerValue.hasNext();){
                            DataSnapshot ownerChild = ownerValue.next();
                            FinalOwnerDetails finalOwnerDetails = new FinalOwnerDetails();
                            // The ownerKey field is overwritten for each owner, so after the loop
                            // it holds the last owner's key.
                            ownerKey = ownerChild.getKey();
                            finalOwnerDetails.setOwnerKey(ownerKey);
                            ownerHostDetails = ownerChild.getValue(OwnerHostDetails.class);
                            check_ownerHostDetails = OwnerHostDetails.copy(ownerHostDetails,secKey);
                            // A reference entry is added only when the owner's details parse to
                            // non-null. The FinalOwnerDetails entry is added either way.
                            if (ownerHostDetails!=null){
                                finalOwnerDetails.setOwnerHostDetails(ownerHostDetails);
                                GuestReference ownerAndObjectRef = new GuestReference();
                                ownerAndObjectRef.setOwnerKey(ownerKey);
                                ownerAndObjectRef.setOwnerName(decryptedOwnerName(finalOwnerDetails));
                                ownerAndObjectRefArrayList.add(ownerAndObjectRef);
                            }

                            DataSnapshot objectValue;
                            DataSnapshot objectChild;
                            // Object parsing has its own try, so an exception there is printed and
                            // the owner is still added without its object list. One example is a
                            // null ObjectName hit during the sort.
                            try {
                                if (ownerChild.hasChild("Objects")) {
                                    objectValue = ownerChild.child("Objects");
                                    ArrayList<Objects> objectsArrayList =new ArrayList<>();
                                    for (Iterator<DataSnapshot> objectInnerValue = objectValue.getChildren().iterator(); objectInnerValue.hasNext(); ) {
                                        objectChild = objectInnerValue.next();
                                        if (objectChild.getValue() != null) {
                                            objects = objectChild.getValue(Objects.class);
                                            objectsArrayList.add(objects);
                                        }
                                    }
                                    if (objectsArrayList.size()>0){
                                        sortObjectArraylist(objectsArrayList);
                                    }
                                    // Owners without an Objects child get no list set here, which
                                    // is why deleteOwner checks getObjectArraylist for null before
                                    // reading its size.
                                    finalOwnerDetails.setObjectArraylist(objectsArrayList);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            DataSnapshot bookingValue;
                            DataSnapshot bookingChild;
                            // Booking and guest entries are added even when a child parses to
                            // null. These loops are outside the inner try, so an exception here
                            // reaches the outer catch.
                            if (ownerChild.hasChild("Booking_Info")){
                                bookingValue =  ownerChild.child("Booking_Info");
                                ArrayList<Booking_Info> bookingInfoArrayList=new ArrayList<>();
                                for (Iterator<DataSnapshot> bookingInnerValue = bookingValue.getChildren().iterator(); bookingInnerValue.hasNext();){
                                    bookingChild = bookingInnerValue.next();
                                    booking_info = bookingChild.getValue(Booking_Info.class);
                                    bookingInfoArrayList.add(booking_info);
                                }
                                finalOwnerDetails.setBookingArraylist(bookingInfoArrayList);
                            }

                            DataSnapshot guestValue;
                            DataSnapshot guestChild;
                            if (ownerChild.hasChild("Guest")){
                                guestValue = ownerChild.child("Guest");
                                ArrayList<Guest> guestArrayList=new ArrayList<>();
                                for (Iterator<DataSnapshot> guestInnerValue = guestValue.getChildren().iterator(); guestInnerValue.hasNext();){
                                    guestChild = guestInnerValue.next();
                                    guest = guestChild.getValue(Guest.class);
                                    guestArrayList.add(guest);
                                }
                                finalOwnerDetails.setGuestArraylist(guestArrayList);
                            }

                            ownerFinalArraylist.add(finalOwnerDetails);
                            ownerFinalArraylist.size();
                        }
                        // The layouts switch and the progress dialog closes before sorting.
                        // notifyDataSetChanged comes last, so rows are drawn from the sorted
                        // lists.
                        mNoOwnerLay.setVisibility(View.GONE);
                        mOwnerRecyclerLay.setVisibility(View.VISIBLE);
                        Utils.hideProgressDialog();
                        // The reference list is sorted by the same decrypted name as
                        // ownerFinalArraylist below, so a row's position (OwnerPos) picks the same
                        // owner in both lists.
                        if (ownerAndObjectRefArrayList!=null){
                            adapterOwnerObject.OwnersAndObjectRefList(ownerAndObjectRefArrayList);
                        }
                        // Owners are ordered by decrypted name with compareNames, which is
                        // case-sensitive. For example, "Zoe" comes before "adam" because 'Z' (90)
                        // is less than 'a' (97).
                        sortOwnerFinalArraylist(ownerFinalArraylist);
                        Collections.sort(ownerAndObjectRefArrayList, (r1, r2) -> compareNames(r1.getOwnerName(), r2.getOwnerName()));
                        adapterOwnerObject.notifyDataSetChanged();
                    }else{
                        Utils.hideProgressDialog();
                        mNoOwnerLay.setVisibility(View.VISIBLE);
                        mOwnerRecyclerLay.setVisibility(View.GONE);
                    }

                }catch (NullPointerException e){
                    Utils.hideProgressDialog();
                    mNoOwnerLay.setVisibility(View.VISIBLE);
                    mOwnerRecyclerLay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only the dialog is closed; the lists and layouts keep their previous state.
                Utils.hideProgressDialog();
            }
        });
    }

    //sort the ArrayList on the base of object name A-Z
    private void sortObjectArraylist(ArrayList<Objects> objectsArrayList) {
        Collections.sort(objectsArrayList, new Comparator<Objects>() {
            @Override
            public int compare(Objects obj1, Objects obj2) {
                // Unlike owner names, object names compare without regard to case, so "apple"
                // sorts before "Banana". A null ObjectName throws here, and the caller's try
                // catches it.
                return obj1.ObjectName.compareToIgnoreCase(obj2.ObjectName);
            }
        });
    }

    //sort the FinalOwner ArrayList on the base of OwnerName A-Z
    private void sortOwnerFinalArraylist(ArrayList<FinalOwnerDetails> ownerFinalArraylist) {
        Collections.sort(ownerFinalArraylist, new Comparator<FinalOwnerDetails>() {
            @Override
            public int compare(FinalOwnerDetails obj1, FinalOwnerDetails obj2) {
                return compareNames(decryptedOwnerName(obj1), decryptedOwnerName(obj2));
            }
        });
    }

    /**
     * Returns null when the details or Name are missing, and otherwise decrypts Name with secKey.
     * The sort calls this for every comparison, so a name is decrypted many times per sort.
     */
    private String decryptedOwnerName(FinalOwnerDetails details) {
        OwnerHostDetails ownerDetails = details.getOwnerHostDetails();
        return ownerDetails == null || ownerDetails.Name == null ? null : AESEncryption.decrypt(ownerDetails.Name, secKey);
    }

    /**
     * Nulls sort first, then String.compareTo orders by UTF-16 code units.
     * compareNames(null,"Ann") returns -1, and compareNames("Bob","ann") is negative because 'B'
     * is 66 and 'a' is 97.
     */
    private static int compareNames(String a, String b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
    // deletes the owner, unless objects are still attached to it
    public void deleteOwner(int pos){
        // pos must index ownerFinalArraylist; the guard covers only an empty list.
        if (ownerFinalArraylist.size()>0){
            if (ownerFinalArraylist.get(pos).getObjectArraylist()!=null && ownerFinalArraylist.get(pos).getObjectArraylist().size()>0){
                Utils.showDialogWithTitle(OwnersAndHostOverView.this,getString(R.string.aID684),getString(R.string.aID395));
                // Redraws the rows after the refusal dialog. Nothing is deleted while the owner
                // still has objects.
                adapterOwnerObject.notifyDataSetChanged();
            }else{
                  deleteOwnerFromTempTable(pos);
            }

        }
    }

    /**
     * Reads ownerKeyDeletion, which only deleteOwnerFromTempTable writes, unlike ownerKey, which
     * the listener also overwrites. Removing the node fires the live listener, which rebuilds the
     * list without this owner.
     */
    private void deleteOwnerFromFirebase() {
        String ref = "Users/"+mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(ref);
        // The success dialog appears only when the task succeeded. Failures are reported through
        // onFailure with the exception message.
        mDatabaseReference.child("OwnerData").child(ownerKeyDeletion).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;
                Utils.hideProgressDialog();
                Utils.showDialog(OwnersAndHostOverView.this,getString(R.string.aID1582));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(OwnersAndHostOverView.this,e.getMessage());
            }
        });
    }

    /**
     * The first step of an owner delete removes TempTable/Owners/<key>, then continues in
     * deleteOwnerFromFirebase, either directly or via updateOwnerInTempTable. It needs
     * mFirebaseDatabase, which fetchOwnerHostDetail sets.
     */
    private void deleteOwnerFromTempTable(int pos) {
        Utils.showProgressDialog(OwnersAndHostOverView.this);
        ownerKey =ownerFinalArraylist.get(pos).getOwnerKey();
        ownerKeyDeletion =ownerFinalArraylist.get(pos).getOwnerKey();
        String ref = "Users/"+mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(ref);
        mDatabaseReference.child("TempTable").child("Owners").child(ownerKeyDeletion).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;
                // The size is read before OwnerData is touched, so it still counts the owner being
                // deleted. With two owners the size is 2, so the owner is removed and the flag is
                // left alone. With one owner the size is 1, so TempTable/Owner is set to "false"
                // first.
                if (ownerAndObjectRefArrayList!=null && ownerAndObjectRefArrayList.size()>1){
                    deleteOwnerFromFirebase();
                }else {
                    updateOwnerInTempTable();
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull final Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(OwnersAndHostOverView.this,e.getMessage());
            }
        });
    }
    /**
     * Writes the string "false", not a boolean, under TempTable/Owner. The owner removal proceeds
     * whether this write succeeds or fails.
     */
    private void updateOwnerInTempTable() {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("Owner","false");
        String ref = "Users/"+mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(ref);
        mDatabaseReference.child("TempTable").updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                deleteOwnerFromFirebase();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                deleteOwnerFromFirebase();
            }
        });
    }

    public void deleteObjectFromOwner(final int ownerPos,final int objectpos){
        // Both positions come from the adapter, and the owner at ownerPos must have a non-null
        // object list.
        ownerKey =ownerFinalArraylist.get(ownerPos).getOwnerKey();
        objectKey =ownerFinalArraylist.get(ownerPos).getObjectArraylist().get(objectpos).ObjectID;
        String ref = "Users/"+mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(ref);
        // This listener reads the node once. If ObjectDetails has no entry for the object,
        // nothing is deleted.
        mDatabaseReference.child("ObjectDetails").child(objectKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A snapshot with an empty Rooms child, or none at all, counts as zero rooms and
                // goes on to the delete. For example, an object with two Rooms children gets the
                // refusal dialog instead.
                if (dataSnapshot.getValue() !=null){
                    ArrayList roomList =new ArrayList();
                    if (dataSnapshot.hasChild("Rooms")){
                        DataSnapshot roomsSnapshot = dataSnapshot.child("Rooms");
                        for (Iterator<DataSnapshot> roomIterator = roomsSnapshot.getChildren().iterator(); roomIterator.hasNext();){
                            DataSnapshot roomChild = roomIterator.next();
                            Rooms rooms = roomChild.getValue(Rooms.class);
                            roomList.add(rooms);
                        }
                    }
                    if(roomList.size()>0){
                        Utils.hideProgressDialog();
                        Utils.showDialogWithTitle(OwnersAndHostOverView.this,getString(R.string.aID1566),getString(R.string.aID395));
                        adapterOwnerObject.notifyDataSetChanged();
                    }else{
                        deleteObjectsFromDatabase(ownerPos,objectpos);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Object delete runs in three steps, each started from the previous callback:
     * OwnerData/<owner>/Objects/<id>, then ObjectDetails/<id> (with AmentiesData/<id>), then
     * TempTable/Owners/<owner>/Objects/<id>. mDatabaseReference still points at Users/<uid> from
     * deleteObjectFromOwner.
     */
    private void deleteObjectsFromDatabase(final int ownerPos, final int objectpos) {
        Utils.showProgressDialog(OwnersAndHostOverView.this);
        // The keys are read again from the positions, overwriting the fields set in
        // deleteObjectFromOwner.
        ownerKey =ownerFinalArraylist.get(ownerPos).getOwnerKey();
        objectKey =ownerFinalArraylist.get(ownerPos).getObjectArraylist().get(objectpos).ObjectID;
        // Removing this node changes OwnerData, so the live listener fires and rebuilds both lists
        // while the later steps run.
        mDatabaseReference.child("OwnerData").child(ownerKey).child("Objects").child(objectKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;
                deleteObjectDetails(ownerPos,objectpos);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(OwnersAndHostOverView.this,e.getMessage());
            }
        });
    }
    private void deleteObjectDetails(int ownerPos,int objectpos) {
        // This uses the objectKey field set in deleteObjectsFromDatabase, not the position
        // arguments. The object's AmentiesData goes with it, as in ObjectAndRoomsOverview.
        mDatabaseReference.child("AmentiesData").child(objectKey).removeValue();
        mDatabaseReference.child("ObjectDetails").child(objectKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;
                // The progress dialog closes here, so the final TempTable step runs without it.
                Utils.hideProgressDialog();
                try {
                    // Any exception thrown while starting the TempTable removal is printed, and no
                    // dialog is shown for it.
                    deleteObjectFromTempTable();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(OwnersAndHostOverView.this,e.getMessage());
            }
        });
    }

    private void deleteObjectFromTempTable() throws Exception {
        // Uses the ownerKey and objectKey fields as they stand when this runs. A successful
        // removal shows the same completion dialog as an owner delete.
        mDatabaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").child(objectKey).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                       if (!task.isSuccessful()) return;
                       Utils.showDialog(OwnersAndHostOverView.this,getString(R.string.aID1582));
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull final Exception e) {
                Utils.showDialog(OwnersAndHostOverView.this,e.getMessage());
            }
        });
    }
}

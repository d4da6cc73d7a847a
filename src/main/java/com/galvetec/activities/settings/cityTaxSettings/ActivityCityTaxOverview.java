/*
 * Lists the signed-in user's objects with their city tax seasons, read from the Firebase Realtime
 * Database under Users/<uid>, and deletes seasons while keeping the GAP entries between them
 * consistent. Loading runs as a chain: fetchOwnerHostDetail watches OwnerData, fetchObjectsDetail
 * watches ObjectDetails and rebuilds finalDetailsCityTaxArrayList, getDifferentOwners attaches
 * owner records once, and setObjectDeatils sorts the list and refreshes the adapter. A delete
 * starts in UpdateDetailsInfireBaseAfterDelete, which stores a strategy name in typeOfDelObj.
 * deleteItemFromDatbase then runs chained writes of one to three steps that share the key fields
 * and the step counter count. Deletes never edit the local list; the ObjectDetails listener
 * reloads it after each write.
 */
package com.galvetec.activities.settings.cityTaxSettings;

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
import com.galvetec.adapters.cityTax.AdapterParentCityTax;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.cityTax.CityTax;
import com.galvetec.models.cityTax.FinalDetailsCityTax;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.ownerHost.OwnerHostDetails;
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

public class ActivityCityTaxOverview extends BaseActivity {
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    private RecyclerView mrecyclerview_city_tax;
    /**
     * Keys of the object and seasons being written. Delete steps run in separate completion
     * callbacks and read the values an earlier step stored here, so only one delete may run at a
     * time.
     */
    private String ObjectKey = "", cityTaxKey = "", cityTaxKeySecond = "", cityTaxKeyThird = "";
    /**
     * Name of the chosen delete strategy. It is set before deleteItemFromDatbase runs and read
     * again inside the completion callbacks of deleteItemsTwoRef and mergeSeasonGapObj, so it must
     * stay unchanged until the chain ends.
     */
    private String typeOfDelObj = "";
    ImageView addObjectImg;
    AdapterParentCityTax adapterParentCityTax;
    CityTax cityTax;
    LinearLayout mlayout_back_press, mlayout_objects, noObjectLay;
    LinearLayout mhelpLay;
    SaveHelpFileStatus saveHelpFileStatus;
    ObjectDetails objectDetails;
    /**
     * onActivityResult matches the returned result code against these values, so a child screen's
     * result is handled only when it finishes with 100 or 101.
     */
    private int REQUEST_CODE_INSERT_OBJECT = 100;
    private int REQUEST_CODE_UPDATE_OBJECT = 101;
    private int RESULT_CODE_UPDATE_CITY_TAX = 501;
    private String screenType = "";
    private int RESULT_CODE_INSERT_CITy_TAX = 500;
    /**
     * Passed to setResult by onBackPressed when the screen was opened with screenType home.
     */
    private int HOME_TODO_REQUEST_CODE = 10;
    /**
     * Owner and object pairs for every object whose details could be read. The list is rebuilt on
     * each ObjectDetails snapshot and handed to ObjectSetUpAndedit and to the adapter.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList = new ArrayList<>();
    /**
     * Given to the adapter in setAdapter. Afterwards it is only cleared, appended to and sorted in
     * place, never reassigned, so the list the adapter received stays the one this activity fills.
     */
    ArrayList<FinalDetailsCityTax> finalDetailsCityTaxArrayList = new ArrayList<>();
    ArrayList<CityTax> arrayListCityTax = new ArrayList<>();
    ArrayList<String> arrayListKeys = new ArrayList<>();
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    private DatabaseReference ownerDataReference, objectDetailsReference;
    private ValueEventListener ownerDataListener, objectDetailsListener;
    /**
     * Step counter of the multi-step deletes: 0 means the first write is next and 1 the second.
     * The last completion handler of every chain sets it back to 0.
     */
    int count = 0;
    /**
     * Positions of the object and season last passed to UpdateDetailsInfireBaseAfterDelete.
     */
    int objectPos = 0, seasonPos = 0;
    Singleton singleton = Singleton.getInstance();
    TextView tvNoSetup, tvObject;
    /**
     * Becomes true once OwnerData has any value. It decides whether the add button opens the owner
     * setup or the object setup.
     */
    boolean IsHostSetup=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_tax_overview);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.CityTaxOverview.name(), ActivityCityTaxOverview.this);
        saveHelpFileStatus = new SaveHelpFileStatus(this);
        // Without a connection no views are bound and no listeners are attached; only the dialog
        // is shown. The null checks in onDestroy allow for this.
        if (ConnectivityReceiver.isConnected()) {
            try {
                // A locale failure is only logged, and loading continues with the current locale.
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getIntentData();
            setWidgets();
            // this help is for first time users
            if (!singleton.getModalHelpFiles().citytaxoverview.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.citytaxoverview.name());
                singleton.getModalHelpFiles().citytaxoverview = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mhelpLay.performClick();
            }
        } else {
            Utils.showDialog(ActivityCityTaxOverview.this, getString(R.string.aID1547));
        }
    }

    private void getIntentData() {
        Intent mIntent = getIntent();
        // Without extras, screenType stays empty and back navigation takes the plain finish path.
        if (mIntent.getExtras() != null) {
            if (mIntent.getExtras().containsKey("screenType")) {
                screenType = mIntent.getStringExtra("screenType");
            }
        }
    }

    /**
     * setToolbar needs mlayout_back_press and mhelpLay bound first. The adapter must also exist
     * before fetchOwnerHostDetail starts the loads that notify it.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mhelpLay = findViewById(R.id.helpLay);
        noObjectLay = findViewById(R.id.noObjectLay);
        mlayout_objects = findViewById(R.id.layout_objects);
        addObjectImg = findViewById(R.id.addObjectImg);
        setToolbar();
        mrecyclerview_city_tax = findViewById(R.id.recyclerview_city_tax);
        setRecycleView();
        setListeners();
        fetchOwnerHostDetail();
    }

    private void setRecycleView() {
        // Fixed size lets the RecyclerView skip re-measuring itself when only item contents
        // change.
        mrecyclerview_city_tax.setHasFixedSize(true);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(this);
        mrecyclerview_city_tax.addItemDecoration(itemDecoration);
        mrecyclerview_city_tax.setLayoutManager(mlayoutManager);
        mrecyclerview_city_tax.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    private void setAdapter() {
        adapterParentCityTax = new AdapterParentCityTax(this, finalDetailsCityTaxArrayList);
        mrecyclerview_city_tax.setAdapter(adapterParentCityTax);
    }

    private void setListeners() {
        addObjectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without OwnerData, the button opens the owner screen in insert mode. With it,
                // the object screen opens in insert mode and receives the current owner and object
                // pairs.
                if (!IsHostSetup) {
                    Intent intent1 = new Intent(ActivityCityTaxOverview.this, OwnerAndHostsDetails.class);
                    intent1.putExtra("typeForDatabase", "insert");
                    // Owner data added on that screen reaches this one through the OwnerData
                    // listener, which sets IsHostSetup and starts loading objects.
                    startActivityForResult(intent1, RESULT_CODE_INSERT_OWNER);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }else {
                    Intent intent = new Intent(ActivityCityTaxOverview.this, ObjectSetUpAndedit.class);
                    intent.putExtra("typeObject", "insert");
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                    }
                    startActivityForResult(intent, REQUEST_CODE_INSERT_OBJECT);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });
    }

    private int RESULT_CODE_INSERT_OWNER = 200;

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires non-null data. The insert branch appends the returned object at
        // the end as an entry without seasons or owner details, and the next ObjectDetails
        // snapshot rebuilds the whole list from scratch.
        if (data != null && resultCode == REQUEST_CODE_INSERT_OBJECT) {
            try {
                noObjectLay.setVisibility(View.GONE);
                mlayout_objects.setVisibility(View.VISIBLE);
                objectDetails = (ObjectDetails) data.getSerializableExtra("objectDetails");
                ObjectKey = data.getStringExtra("ObjectKey");
                if (objectDetails != null) {
                    FinalDetailsCityTax finalDetailsCityTax = new FinalDetailsCityTax();
                    finalDetailsCityTax.setObjectKey(ObjectKey);
                    finalDetailsCityTax.setObjectDetails(objectDetails);
                    finalDetailsCityTaxArrayList.add(finalDetailsCityTax);
                    adapterParentCityTax.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        } else if (data != null && resultCode == REQUEST_CODE_UPDATE_OBJECT) {
            try {
                objectDetails = (ObjectDetails) data.getSerializableExtra("objectDetails");
                // ObjectPos defaults to 0 when missing. An out-of-range position throws inside the
                // try, and the update is dropped silently.
                int objectPos = data.getIntExtra("ObjectPos", 0);
                finalDetailsCityTaxArrayList.get(objectPos).setObjectDetails(objectDetails);
                adapterParentCityTax.notifyDataSetChanged();
            } catch (Exception e) {
            }
        } else if (data != null && resultCode == RESULT_CODE_UPDATE_CITY_TAX) {

        } else if (data != null && resultCode == RESULT_CODE_INSERT_CITy_TAX) {

        }
    }

    private void SortCityTax(ArrayList<CityTax> arrayListCityTax, ArrayList<String> arrayListKeys) {
        if (ActivityCityTaxOverview.this.arrayListCityTax != null) {
            ActivityCityTaxOverview.this.arrayListCityTax.clear();
            this.arrayListKeys.clear();
        }
        ArrayList<Date> dateList = new ArrayList<>();
        for (int i = 0; i < arrayListCityTax.size(); i++) {
            dateList.add(ChangeInDateObject(arrayListCityTax.get(i).ValidFrom));
        }
        Collections.sort(dateList);
        for (int i = 0; i < dateList.size(); i++) {
            for (int j = 0; j < arrayListCityTax.size(); j++) {
                if (dateList.get(i).equals(ChangeInDateObject(arrayListCityTax.get(j).ValidFrom))) {
                    ActivityCityTaxOverview.this.arrayListCityTax.add(arrayListCityTax.get(j));
                    this.arrayListKeys.add(arrayListKeys.get(j));
                    break;
                }
            }
        }
    }

    //---------|Toolbar methods.|--------
    private void setToolbar() {
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // onCreate also triggers this listener through performClick for first-time users.
        mhelpLay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(ActivityCityTaxOverview.this, Help.class);
                myIntent.putExtra("screenType", "cityOverview");
                startActivity(myIntent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A caller that opened this screen with screenType home receives result code 10. Other
        // callers get no result set. Both paths finish with the same animation.
        if (screenType.equalsIgnoreCase("home")) {
            setResult(HOME_TODO_REQUEST_CODE);
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    @Override
    protected void onDestroy() {
        // Both value listeners stay registered until here. The owner read in getDifferentOwners is
        // a single-value read and needs no removal.
        if (ownerDataReference != null && ownerDataListener != null) {
            ownerDataReference.removeEventListener(ownerDataListener);
        }
        if (objectDetailsReference != null && objectDetailsListener != null) {
            objectDetailsReference.removeEventListener(objectDetailsListener);
        }
        super.onDestroy();
    }

    private void fetchOwnerHostDetail() {
        tvNoSetup = findViewById(R.id.tvNoSetup);
        tvObject = findViewById(R.id.tvObject);
        // This dialog is hidden at the end of whichever branch finishes the load chain. That is
        // here when no owner exists, in fetchObjectsDetail when no objects exist, and otherwise in
        // getDifferentOwners; onCancelled also hides it.
        Utils.showProgressDialog(ActivityCityTaxOverview.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
        // mDatabaseReference is shared and reassigned by every load and delete method. The
        // reference this listener uses is therefore kept separately in ownerDataReference for
        // removal.
        mDatabaseReference = mFirebaseDatabase.getReference(UserPath).child("OwnerData");
        ValueEventListener ownerListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any value under OwnerData counts as set up. Loading objects starts only from
                // here, so objects are never listed while OwnerData is empty.
                if (dataSnapshot.getValue() != null) {
                    tvObject.setVisibility(View.VISIBLE);
                    IsHostSetup = true;
                    fetchObjectsDetail();
                } else {
                    tvObject.setVisibility(View.GONE);
                    IsHostSetup = false;
                    // With no owner, the empty layout shows the owner prompt text.
                    // fetchObjectsDetail sets a different text for the case of no objects.
                    tvNoSetup.setText(getResources().getString(R.string.aID1401));
                    noObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        };
        // addValueEventListener keeps firing on every later change to OwnerData. Each firing with
        // data calls fetchObjectsDetail again, which replaces its previous listener.
        ownerDataReference = mDatabaseReference;
        ownerDataListener = ownerListener;
        mDatabaseReference.addValueEventListener(ownerListener);
    }

    private void fetchObjectsDetail() {

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(UserPath).child("ObjectDetails");
        // Fires once on attach and again after every change under ObjectDetails, including the
        // writes of the delete methods, so the list and the adapter follow the database.
        ValueEventListener objectsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The object list is rebuilt from scratch on every snapshot.
                // ownerAndObjectRefArrayList is rebuilt here as well.
                if (finalDetailsCityTaxArrayList != null && finalDetailsCityTaxArrayList.size() > 0) {
                    finalDetailsCityTaxArrayList.clear();
                }
                ownerAndObjectRefArrayList.clear();
                if (dataSnapshot.getValue() != null) {
                    noObjectLay.setVisibility(View.GONE);
                    mlayout_objects.setVisibility(View.VISIBLE);
                    // Each child key is an object key. Its value maps to ObjectDetails, and its
                    // optional CityTax child holds the seasons keyed by season key.
                    for (DataSnapshot Snapshort : dataSnapshot.getChildren()) {
                        FinalDetailsCityTax finalDetailsCityTax = new FinalDetailsCityTax();
                        // The ObjectKey field is overwritten for each child, so after the loop it
                        // holds the last object's key. Every delete chain sets it again before
                        // use.
                        ObjectKey = Snapshort.getKey();
                        finalDetailsCityTax.setObjectKey(ObjectKey);
                        objectDetails = Snapshort.getValue(ObjectDetails.class);
                        // An object whose details fail to map still gets an entry with its key and
                        // seasons, but no owner and object pair.
                        if (objectDetails != null) {
                            finalDetailsCityTax.setObjectDetails(objectDetails);
                            OwnerAndObjectRef ownerAndObjectRef = new OwnerAndObjectRef();
                            ownerAndObjectRef.setOwnerKey(objectDetails.ownerKey);
                            ownerAndObjectRef.setOwnerName(objectDetails.ownerName);
                            ownerAndObjectRef.setObjectKey(ObjectKey);
                            ownerAndObjectRef.setObjectName(objectDetails.ObjectName);
                            ownerAndObjectRefArrayList.add(ownerAndObjectRef);
                        }
                        // Seasons and their keys are appended in pairs, so index i of one list
                        // matches index i of the other. Every delete method relies on this
                        // alignment. Objects without a CityTax child get no lists set here.
                        if (Snapshort.hasChild("CityTax")) {
                            DataSnapshot cityTaxSnapshot = Snapshort.child("CityTax");
                            ArrayList<CityTax> arrayListCityTax = new ArrayList<>();
                            ArrayList<String> arrayListKeys = new ArrayList<>();
                            for (DataSnapshot snapshotCityTax : cityTaxSnapshot.getChildren()) {
                                // Null season values are skipped for both lists together, so the
                                // two lists never differ in length.
                                if (snapshotCityTax.getValue() != null) {
                                    cityTaxKey = snapshotCityTax.getKey();
                                    cityTax = snapshotCityTax.getValue(CityTax.class);
                                    arrayListCityTax.add(cityTax);
                                    arrayListKeys.add(cityTaxKey);
                                }
                            }
                            finalDetailsCityTax.setCityTaxArrayList(arrayListCityTax);
                            finalDetailsCityTax.setArrayListCityTaxKeys(arrayListKeys);
                        }
                        finalDetailsCityTaxArrayList.add(finalDetailsCityTax);
                    }
                    // When objects exist, getDifferentOwners, not this listener, hides the
                    // progress dialog.
                    if (finalDetailsCityTaxArrayList.size() > 0) {
                        getDifferentOwners();
                    }
                } else {
                    tvNoSetup.setText(getResources().getString(R.string.aID1399));
                    noObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        };
        // Removing the listener from an earlier call keeps one ObjectDetails listener active, even
        // though each OwnerData change calls this method again.
        if (objectDetailsReference != null && objectDetailsListener != null) {
            objectDetailsReference.removeEventListener(objectDetailsListener);
        }
        objectDetailsReference = mDatabaseReference;
        objectDetailsListener = objectsListener;
        mDatabaseReference.addValueEventListener(objectsListener);
    }

    private void getDifferentOwners() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
        // A single-value read is enough because each ObjectDetails snapshot calls this method
        // again.
        mDatabaseReference = mFirebaseDatabase.getReference(UserPath).child("OwnerData");
        ValueEventListener ownerDetailsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot Snapshot : dataSnapshot.getChildren()) {
                        String ownerKey = Snapshot.getKey();
                        OwnerHostDetails ownerHostDetails = Snapshot.getValue(OwnerHostDetails.class);
                        if (finalDetailsCityTaxArrayList != null && finalDetailsCityTaxArrayList.size() > 0) {
                            // Because of the break, each owner record is attached only to the
                            // first object in list order whose ownerKey matches.
                            for (int j = 0; j < finalDetailsCityTaxArrayList.size(); j++) {
                                FinalDetailsCityTax finalDetailsCityTax = finalDetailsCityTaxArrayList.get(j);
                                if (finalDetailsCityTax.getObjectDetails() != null && finalDetailsCityTax.getObjectDetails().ownerKey.equals(ownerKey)) {
                                    if (ownerHostDetails != null) {
                                        finalDetailsCityTax.setOwnerHostDetails(ownerHostDetails);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Owner attachment is finished at this point; sorting and the adapter refresh
                    // follow.
                    Utils.hideProgressDialog();
                    if (finalDetailsCityTaxArrayList != null && finalDetailsCityTaxArrayList.size() > 0) {
                        setObjectDeatils();
                    }
                } else {
                    // With no owner records at all, the object list is hidden even though objects
                    // were read.
                    Utils.hideProgressDialog();
                    noObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityCityTaxOverview.this, databaseError.getMessage());
            }
        };
        mDatabaseReference.addListenerForSingleValueEvent(ownerDetailsListener);
    }

    /* removes a season of an object and adjusts the neighbouring gap seasons */
    public void UpdateDetailsInfireBaseAfterDelete(int objectPos, int seasonTaxPos) {
        // Positions index finalDetailsCityTaxArrayList and that object's season list in the order
        // setObjectDeatils last produced, so callers must take them from that same order. The
        // chosen strategy goes into typeOfDelObj, and deleteItemFromDatbase dispatches on it.
        this.objectPos = objectPos;
        this.seasonPos = seasonTaxPos;
        ObjectKey = finalDetailsCityTaxArrayList.get(this.objectPos).getObjectKey();
        // With one or two seasons a plain removal is used, even when a neighbour is a GAP. With
        // more seasons, the neighbours decide the strategy.
        if (finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().size() > 2) {
            // First season: only the following entry matters, and a following GAP is removed
            // together with the season.
            if (seasonTaxPos == 0) {
                if (finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((this.seasonPos + 1)).CityTax.equalsIgnoreCase("GAP")) {
                    //delete this season and the following gap from firebase
                    try {
                        typeOfDelObj = "delete_two_ref_if_first_item";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // remove one ref from firebase
                        typeOfDelObj = "simple_delete";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);
                    } catch (Exception e) {
                    }
                }
            } else if (seasonTaxPos > 0) {
                // Last season: only the preceding entry matters, which mirrors the first-season
                // case.
                if (seasonTaxPos == (finalDetailsCityTaxArrayList.get(objectPos).getCityTaxArrayList().size() - 1)) {
                    if (finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos - 1)).CityTax.equalsIgnoreCase("GAP")) {
                        //delete this season and the preceding gap from firebase
                        try {
                            typeOfDelObj = "delete_two_ref_if_last_item";
                            deleteItemFromDatbase(this.objectPos, this.seasonPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // remove one ref from firebase
                            typeOfDelObj = "simple_delete";
                            deleteItemFromDatbase(this.objectPos, this.seasonPos);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Middle season, so both neighbours exist, and GAP is compared
                    // case-sensitively here. Example: seasons A, B and C, where neither A nor C is
                    // a GAP, and B is deleted. B keeps its dates and becomes a GAP between A and
                    // C.
                    if (!finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos - 1)).CityTax.equals("GAP") && !finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos + 1)).CityTax.equals("GAP")) {
                        //turn this season into a gap keeping its own dates
                        typeOfDelObj = "not_gap_item_pre_post";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);
                    } else if (finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos - 1)).CityTax.equals("GAP") && finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos + 1)).CityTax.equals("GAP")) {
                        //merge pre gap, this season and post gap into one gap from pre validfrom to post validTo

                        typeOfDelObj = "pre_post_gap";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);
                    } else if (!finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos - 1)).CityTax.equals("GAP") && finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos + 1)).CityTax.equals("GAP")) {
                        //turn this season into a gap up to the post validTo and delete the post gap
                        typeOfDelObj = "gap_in_post_item";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);
                    } else if (finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos - 1)).CityTax.equals("GAP") && !finalDetailsCityTaxArrayList.get(this.objectPos).getCityTaxArrayList().get((seasonTaxPos + 1)).CityTax.equals("GAP")) {
                        //turn this season into a gap from the pre validfrom and delete the pre gap
                        typeOfDelObj = "gap_in_pre_item";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);
                    }
                }
            }
        } else {
            // remove one ref from firebase
            try {
                typeOfDelObj = "simple_delete";
                deleteItemFromDatbase(this.objectPos, seasonTaxPos);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Every branch opens the progress dialog first, and the last completion or failure handler of
     * each chain hides it. A strategy name that matches no branch does nothing.
     */
    private void deleteItemFromDatbase(int objectPos, int seasonTaxPos) {
        if (typeOfDelObj.equals("simple_delete")) {
            Utils.showProgressDialog(ActivityCityTaxOverview.this);
            simpleDeleteSeason(objectPos, seasonTaxPos, "");
        } else if (typeOfDelObj.equals("delete_two_ref_if_first_item") || typeOfDelObj.equals("delete_two_ref_if_last_item")) {
            Utils.showProgressDialog(ActivityCityTaxOverview.this);
            deleteItemsTwoRef(objectPos, seasonTaxPos);
        } else if (typeOfDelObj.equals("not_gap_item_pre_post")) {
            Utils.showProgressDialog(ActivityCityTaxOverview.this);
            makeGapObj(objectPos, seasonTaxPos);
        } else if (typeOfDelObj.equals("gap_in_post_item")) {
            Utils.showProgressDialog(ActivityCityTaxOverview.this);
            mergeSeasonGapObj(objectPos, seasonTaxPos);
        } else if (typeOfDelObj.equals("gap_in_pre_item")) {
            Utils.showProgressDialog(ActivityCityTaxOverview.this);
            mergeSeasonGapObj(objectPos, seasonTaxPos);
        } else if (typeOfDelObj.equals("pre_post_gap")) {
            Utils.showProgressDialog(ActivityCityTaxOverview.this);
            mergeThreeSeasonGapObj(objectPos, seasonTaxPos);
        }
    }

    /**
     * Lets the completion callback re-enter mergeThreeSeasonGapObj, which then runs its count 1
     * step.
     */
    private void RecursiveCallmergeThreeSeasonGapObj(int objectPos, int seasonTaxPos) {
        mergeThreeSeasonGapObj(objectPos, seasonTaxPos);
    }

    private void mergeThreeSeasonGapObj(final int objectPos, final int seasonTaxPos) {
        // Step 0, example with seasons G1, S and G2 at positions 1, 2 and 3. S's record is
        // rewritten as a GAP running from G1's ValidFrom to G2's ValidTo. The keys of G2 and G1
        // are saved for the next steps.
        if (count == 0) {
            ObjectKey = finalDetailsCityTaxArrayList.get(objectPos).getObjectKey();
            cityTaxKey = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get(seasonTaxPos);
            String ValidTo = finalDetailsCityTaxArrayList.get(objectPos).getCityTaxArrayList().get((seasonTaxPos + 1)).ValidTo;
            String ValidFrom = finalDetailsCityTaxArrayList.get(objectPos).getCityTaxArrayList().get((seasonTaxPos - 1)).ValidFrom;

            HashMap<String, Object> result = new HashMap<>();
            result.put("ValidFrom", ValidFrom);
            result.put("ValidTo", ValidTo);
            result.put("CityTax", "GAP");
            result.put("VAT", "");
            result.put("MaxNoNight", "");
            result.put("CityLastModificationDate", Utils.getLastModifiedDate());
            String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
            // mFirebaseDatabase is set only by the load methods, so every delete assumes loading
            // has already run.
            mDatabaseReference = mFirebaseDatabase.getReference(UserPath);
            try {
                cityTaxKeySecond = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get((seasonTaxPos + 1));
                cityTaxKeyThird = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get((seasonTaxPos - 1));
            } catch (Exception e) {
            }
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(cityTaxKey).updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Only a successful write advances count. The next call receives seasonTaxPos
                    // + 1, but step 1 works from the saved keys, not from positions.
                    count++;
                    RecursiveCallmergeThreeSeasonGapObj(objectPos, (seasonTaxPos + 1));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxOverview.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(UserPath);
            // Step 1 removes G2's key. simpleDeleteSeason then removes G1's key through
            // cityTaxKeyThird and resets count. Its position argument, which equals G1's position,
            // goes unused because a key is passed.
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(cityTaxKeySecond).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    try {
                        simpleDeleteSeason(objectPos, (seasonTaxPos - 2), cityTaxKeyThird);
                    } catch (Exception e) {
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxOverview.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * Two steps. First the season is rewritten as a GAP that absorbs one neighbouring GAP; then
     * simpleDeleteSeason removes that neighbour's key.
     */
    private void mergeSeasonGapObj(final int objectPos, final int seasonTaxPos) {
        ObjectKey = finalDetailsCityTaxArrayList.get(objectPos).getObjectKey();
        cityTaxKey = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get(seasonTaxPos);
        // Both neighbours are read in every case, which needs 0 < seasonTaxPos < size - 1.
        // UpdateDetailsInfireBaseAfterDelete routes only middle seasons here.
        String ValidTo = finalDetailsCityTaxArrayList.get(objectPos).getCityTaxArrayList().get((seasonTaxPos + 1)).ValidTo;
        String ValidFrom = finalDetailsCityTaxArrayList.get(objectPos).getCityTaxArrayList().get((seasonTaxPos - 1)).ValidFrom;
        HashMap<String, Object> result = new HashMap<>();
        // Example with S followed by a GAP G. S becomes a GAP from its own ValidFrom to G's
        // ValidTo, and then G is deleted.
        if (typeOfDelObj.equals("gap_in_post_item")) {
            cityTaxKeySecond = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get((seasonTaxPos + 1));
            result.put("ValidTo", ValidTo);
        } else if (typeOfDelObj.equals("gap_in_pre_item")) {
            // the preceding gap is merged into this one, so it is the one to delete
            cityTaxKeySecond = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get((seasonTaxPos - 1));
            // Example with a GAP G followed by S. S becomes a GAP from G's ValidFrom to its own
            // ValidTo, and then G is deleted.
            result.put("ValidTo", finalDetailsCityTaxArrayList.get(objectPos).getCityTaxArrayList().get(seasonTaxPos).ValidTo);
            result.put("ValidFrom", ValidFrom);
        }
        // updateChildren changes only the listed fields, so in the post case ValidFrom keeps its
        // stored value.
        result.put("CityTax", "GAP");
        result.put("CityLastModificationDate", Utils.getLastModifiedDate());
        result.put("VAT", "");
        result.put("MaxNoNight", "");

        String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(UserPath);
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(cityTaxKey).updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // count is raised here, but simpleDeleteSeason resets it to 0 when its removal
                // completes.
                count++;
                if (typeOfDelObj.equals("gap_in_post_item")) {
                    simpleDeleteSeason(objectPos, (seasonTaxPos + 1), cityTaxKeySecond);
                } else if (typeOfDelObj.equals("gap_in_pre_item")) {
                    simpleDeleteSeason(objectPos, (seasonTaxPos - 1), cityTaxKeySecond);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityCityTaxOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * A single write. updateChildren leaves unlisted fields alone, so the season keeps its
     * ValidFrom and ValidTo and only its tax fields take GAP values.
     */
    private void makeGapObj(int objectPos, int seasonTaxPos) {
        ObjectKey = finalDetailsCityTaxArrayList.get(objectPos).getObjectKey();
        cityTaxKey = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get(seasonTaxPos);
        HashMap<String, Object> result = new HashMap<>();
        result.put("CityTax", "GAP");
        result.put("VAT", "");
        result.put("MaxNoNight", "");
        result.put("CityLastModificationDate", Utils.getLastModifiedDate());
        String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(UserPath);
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(cityTaxKey).updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Runs on both success and failure, resetting count and closing the dialog. On
                // failure the failure listener also shows the message.
                count = 0;
                Utils.hideProgressDialog();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityCityTaxOverview.this, e.getMessage().toString());
            }
        });
    }

    private void RecursiveCallDeleteTwoRef(int objectPos, int seasonTaxPos) {
        deleteItemsTwoRef(objectPos, seasonTaxPos);
    }

    /**
     * Removes the season at seasonTaxPos and then its GAP neighbour: the next entry for a first
     * season, the previous one for a last season. Example: first season 0 with a GAP at 1. Step 0
     * removes key 0, and step 1 removes key 1.
     */
    private void deleteItemsTwoRef(final int objectPos, final int seasonTaxPos) {
        if (count == 0) {
            ObjectKey = finalDetailsCityTaxArrayList.get(objectPos).getObjectKey();
            cityTaxKey = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get(seasonTaxPos);
            if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                cityTaxKeySecond = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get((seasonTaxPos + 1));
            } else if (typeOfDelObj.equals("delete_two_ref_if_last_item")) {
                cityTaxKeySecond = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get((seasonTaxPos - 1));
            }
            String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(UserPath);
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(cityTaxKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count++;
                    // The position passed on differs between the two cases, but step 1 reads only
                    // cityTaxKeySecond.
                    if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                        RecursiveCallDeleteTwoRef(objectPos, seasonTaxPos);
                    } else if (typeOfDelObj.equals("delete_two_ref_if_last_item")) {
                        try {
                            RecursiveCallDeleteTwoRef(objectPos, (seasonTaxPos - 1));
                        } catch (Exception e) {
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxOverview.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(UserPath);
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(cityTaxKeySecond).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Ends the chain. count returns to 0 whatever the outcome, and the
                    // ObjectDetails listener refreshes the list.
                    count = 0;
                    Utils.hideProgressDialog();
                    if (task.isSuccessful()) {
                        Utils.showDialog(ActivityCityTaxOverview.this, "Deleted");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivityCityTaxOverview.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * A non-empty key is removed under the ObjectKey that the calling step already set. An empty
     * key makes both the object key and the season key come from the positions, as in a plain
     * delete.
     */
    private void simpleDeleteSeason(int objectPos, int seasonTaxPos, String cityTaxKey) {

        if (cityTaxKey != null && !cityTaxKey.equals("")) {
            this.cityTaxKey = cityTaxKey;
        } else {
            ObjectKey = finalDetailsCityTaxArrayList.get(objectPos).getObjectKey();
            this.cityTaxKey = finalDetailsCityTaxArrayList.get(objectPos).getArrayListCityTaxKeys().get(seasonTaxPos);
        }
        String UserPath = "Users" + "/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(UserPath);
        // The field, not the parameter, holds the key to remove, because the parameter shadows it.
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("CityTax").child(ActivityCityTaxOverview.this.cityTaxKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Final step of the plain delete and of both merge chains, so count is reset here.
                count = 0;
                Utils.hideProgressDialog();
                if (task.isSuccessful()) {
                    Utils.showDialog(ActivityCityTaxOverview.this, "Deleted");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivityCityTaxOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Seasons are ordered before objects, and the owner pairs are handed over before the refresh.
     * A sort that throws, for example on an unparseable ValidFrom or an object without details, is
     * swallowed. The adapter is still refreshed, possibly with entries in load order.
     */
    private void setObjectDeatils() {
        try {
            sortingArrayLsiSeason();
            sortListObjects(finalDetailsCityTaxArrayList);
        } catch (Exception e) {
        }
        adapterParentCityTax.OwnersAndObjectRefList(ownerAndObjectRefArrayList);
        adapterParentCityTax.notifyDataSetChanged();
    }

    private void sortListObjects(ArrayList<FinalDetailsCityTax> finalDetailsCityTaxArrayList) {
        // Initializing Comparator interface
        Comparator<FinalDetailsCityTax> comparator = new Comparator<FinalDetailsCityTax>() {
            @Override
            public int compare(FinalDetailsCityTax e1, FinalDetailsCityTax e2) {
                // Orders objects by ObjectName, ignoring case. Seasons travel with their objects,
                // so season positions inside an object stay valid.
                return e1.getObjectDetails().ObjectName.compareToIgnoreCase(e2.getObjectDetails().ObjectName);
            }
        };
        Collections.sort(finalDetailsCityTaxArrayList, comparator);

    }

    /**
     * The sort works by value, not with a comparator. It sorts the parsed ValidFrom dates, then
     * for each date takes the first season not yet taken whose date equals it, and moves its key
     * along so both lists stay index-aligned. Seasons sharing a ValidFrom each appear once. A
     * ValidFrom that does not parse gives a null date, which makes
     * Collections.sort throw.
     */
    private void sortingArrayLsiSeason() {
        // Each object's season and key lists are replaced by new lists in ValidFrom order.
        // Example: seasons A, B and C starting on the third, first and second of a month. The
        // dates sort as first, second, third, giving B, C, A, and the keys move the same way.
        for (int l = 0; l < finalDetailsCityTaxArrayList.size(); l++) {
            if (finalDetailsCityTaxArrayList.get(l).getCityTaxArrayList() != null) {
                ArrayList<CityTax> arrayListCityTax = finalDetailsCityTaxArrayList.get(l).getCityTaxArrayList();
                ArrayList<String> arrayListCityTaxKeys = finalDetailsCityTaxArrayList.get(l).getArrayListCityTaxKeys();
                ArrayList<String> arrayListCityTaxKeysNew = new ArrayList<>();
                ArrayList<CityTax> arrayListCityTaxNew = new ArrayList<>();

                ArrayList<Date> dateList = new ArrayList<>();
                for (int i = 0; i < arrayListCityTax.size(); i++) {
                    dateList.add(ChangeInDateObject(arrayListCityTax.get(i).ValidFrom));
                }
                Collections.sort(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    for (int j = 0; j < arrayListCityTax.size(); j++) {
                        if (dateList.get(i).equals(ChangeInDateObject(arrayListCityTax.get(j).ValidFrom)) && !arrayListCityTaxKeysNew.contains(arrayListCityTaxKeys.get(j))) {
                            arrayListCityTaxNew.add(arrayListCityTax.get(j));
                            arrayListCityTaxKeysNew.add(arrayListCityTaxKeys.get(j));
                            break;
                        }
                    }
                }
                // An object with an empty season list keeps its original lists.
                if (arrayListCityTaxNew.size() > 0) {
                    finalDetailsCityTaxArrayList.get(l).setCityTaxArrayList(arrayListCityTaxNew);
                    finalDetailsCityTaxArrayList.get(l).setArrayListCityTaxKeys(arrayListCityTaxKeysNew);
                }
            }
        }
    }

    /**
     * Parses the dd-MM-yyyy form with a new formatter per call. A string that does not parse is
     * logged and gives null. The formatter is lenient by default, so a day such as 32 rolls into
     * the next month instead of failing.
     */
    public Date ChangeInDateObject(String dateString) {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}

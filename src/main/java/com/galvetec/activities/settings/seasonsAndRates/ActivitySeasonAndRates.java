/*
 * Lists the signed-in user's objects with their seasons and deletes seasons in Firebase Realtime
 * Database under Users/<uid>. A live OwnerData listener starts a live ObjectDetails listener. That
 * listener rebuilds one FinalDetailsSeasons per object (rooms, seasons, season keys), sorts
 * seasons by ValidFrom and objects by name, and refreshes the adapter.
 * UpdateDetailsInfireBaseAfterDelete picks a case from whether the season's neighbours are named
 * GAP and stores it in typeOfDelObj. deleteItemFromDatbase then runs a chain of asynchronous
 * writes that share count, countTempSeason and the key fields. Most chains end by removing the
 * deleted season's key from each room in TempTable, then in RoomDetails.
 */
package com.galvetec.activities.settings.seasonsAndRates;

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
import com.galvetec.adapters.seasonAndRates.AdapterParentSeasonRates;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.seasonRate.FinalDetailsSeasons;
import com.galvetec.models.seasonRate.Seasons;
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

public class ActivitySeasonAndRates extends BaseActivity {

    AdapterParentSeasonRates adapterParentSeasonRates;
    TextView tvNoSetup, tvObject;
    ImageView addObjectImg;
    /**
     * Object key for the write in progress; set by the insert result and by each delete chain, but
     * not by the load path.
     */
    String ObjectKey = "";
    /**
     * Object key captured when a delete starts; only the TempTable room path reads it, so later
     * writes to ObjectKey do not move it.
     */
    String ObjectKeyDeletion = "";
    /**
     * Season key for the write in progress; the load loop also overwrites it with the last season
     * key it reads.
     */
    String seasonRateKey = "";
    /**
     * Key of the season the user chose to delete; both room passes always remove this key,
     * whichever neighbour records the chain also touched.
     */
    String seasonRateKeyDeletion = "";
    /**
     * Neighbour season keys that a merge or two-record delete touches in a later step; they are
     * set in the first step and read after its callback.
     */
    String seasonRateKeySecond = "";
    String seasonRateKeyThird = "";
    LinearLayout noObjectLay, mlayout_objects;
    private RecyclerView mrecyclerview_season_rates;
    private LinearLayout mHelpLay, mlayout_back_press;
    ObjectDetails objectDetails, objectDetailsDeletion;
    Rooms rooms;
    Seasons seasons;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private DatabaseReference ownerDataRef, objectsRef;
    private ValueEventListener ownerDataListener, objectsListener;
    private String screenType = "";
    String typeOfDelObj = "";
    /**
     * count selects the step in mergeThreeSeasonGapObj and deleteItemsTwoRef (0 = first write, 1 =
     * second), and the chains set it back to 0 when they end; objectPos and seasonPos hold the
     * season chosen for deletion.
     */
    int count = 0, objectPos = 0, seasonPos = 0;
    ArrayList<Seasons> arrayListSeasons = new ArrayList<>();
    ArrayList<String> arrayListKeys = new ArrayList<>();
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList = new ArrayList<>();

    /**
     * One entry per object; the adapter receives this same instance, so loads clear and refill it
     * in place rather than replacing it.
     */
    ArrayList<FinalDetailsSeasons> finalDetailsSeasonsArrayList = new ArrayList<>();
    /**
     * Shallow copy taken when a delete starts; a reload that clears and refills the main list
     * leaves this copy's entries in place, and room passes read their rooms from it.
     */
    ArrayList<FinalDetailsSeasons> finalDetailsSeasonsArrayListForDeletion = new ArrayList<>();

    //Objects for inner call
    int REQUEST_CODE_INSERT_OBJECT = 100;
    /**
     * Compared with resultCode, not requestCode, in onActivityResult.
     */
    int RESULT_CODE_UPDATE_SEASON = 601;
    int RESULT_CODE_INSERT_SEASON = 600;
    private int HOME_TODO_REQUEST_CODE = 10;


    /**
     * Rooms of the object being changed; countTempSeason indexes it while the two room passes walk
     * it one room at a time.
     */
    ArrayList<Rooms> roomsArrayListDeletion = null;

    //Firebase
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);
    /**
     * Room index for the room passes; each pass counts up to the room count and then resets to 0.
     */
    int countTempSeason = 0;
    /**
     * True once OwnerData has a value; it decides which setup screen the add button opens.
     */
    boolean IsHostSetup = false;
    private int RESULT_CODE_INSERT_OWNER = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season_and_rates);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.seasonRateOverView.name(), ActivitySeasonAndRates.this);

        // Offline, only a dialog is shown: no views are bound and no listener starts, so onDestroy
        // finds both listeners null and skips removal.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(ActivitySeasonAndRates.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getIntentData();
            setWidgets();
            // The help screen opens on its own only the first time: the flag is saved and set to
            // "1" before the click, so later launches skip this block. It must follow setWidgets,
            // which binds mHelpLay and attaches its click listener.
            if (!singleton.getModalHelpFiles().seasonrateoverView.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.seasonrateoverView.name());
                singleton.getModalHelpFiles().seasonrateoverView = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(ActivitySeasonAndRates.this, getString(R.string.aID1547));
        }
    }

    /**
     * Reads the optional screenType extra; when it is absent, the field stays "", which
     * onBackPressed treats as not home.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("screenType")) {
                screenType = intent.getStringExtra("screenType");
            }
        }
    }

    /**
     * Order matters: setToolBar needs the two toolbar views found first, and setRecycleView
     * creates the adapter before fetchOwnerHostDetail starts listeners whose callbacks refresh it.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        noObjectLay = findViewById(R.id.noObjectLay);
        mlayout_objects = findViewById(R.id.layout_objects);
        setToolBar();
        mrecyclerview_season_rates = findViewById(R.id.recyclerview_season_rates);
        addObjectImg = findViewById(R.id.addObjectImg);
        setRecycleView();
        setListeners();
        fetchOwnerHostDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == REQUEST_CODE_INSERT_OBJECT) {
            try {
                noObjectLay.setVisibility(View.GONE);
                mlayout_objects.setVisibility(View.VISIBLE);
                objectDetails = (ObjectDetails) data.getSerializableExtra("objectDetails");
                ObjectKey = data.getStringExtra("ObjectKey");
                if (objectDetails != null) {
                    FinalDetailsSeasons finalDetailsSeasons = new FinalDetailsSeasons();
                    finalDetailsSeasons.setObjectKey(ObjectKey);
                    finalDetailsSeasons.setObjectDetails(objectDetails);
                    finalDetailsSeasonsArrayList.add(finalDetailsSeasons);
                    adapterParentSeasonRates.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        } else if (data != null && resultCode == RESULT_CODE_UPDATE_SEASON) {
        } else if (data != null && resultCode == RESULT_CODE_INSERT_SEASON) {
        }
    }

    /**
     * First room pass: removes the season from
     * TempTable/Owners/<ownerKey>/Objects/<ObjectKeyDeletion>/Rooms/<roomKey>/Seasons, then on
     * completion advances countTempSeason. After the last room it resets the counter and starts
     * the RoomDetails pass at room 0. Rooms go strictly one after another; for 3 rooms this
     * removes for rooms 0, 1 and 2, then calls deleteSesonFromRooms for room 0.
     */
    private void removeSeasonFromTempTableRoom(String seasonKeyDeletion, String roomKey) {
        String uID = mFirebaseAuth.getUid();
        String userPath = "Users/" + uID;
        mDatabaseReference = mFirebaseDatabase.getReference(userPath);
        mDatabaseReference.child("TempTable").child("Owners")
                .child(objectDetailsDeletion.ownerKey)
                .child("Objects")
                .child(ObjectKeyDeletion).child("Rooms")
                .child(roomKey).child("Seasons")
                .child(seasonKeyDeletion).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // onComplete fires on failure as well, so a failed room still advances the
                        // walk while the failure listener shows the error.
                        countTempSeason = countTempSeason + 1;
                        if (countTempSeason == roomsArrayListDeletion.size()) {
                            count = 0;
                            countTempSeason = 0;
                            deleteSesonFromRooms(seasonKeyDeletion, roomsArrayListDeletion.get(countTempSeason).RoomId);
                        } else {
                            recursiveCallTempTableSeasonDeletion();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage().toString());
                    }
                });
    }

    /**
     * Continues the first pass at the room now indexed by countTempSeason, with the key chosen for
     * deletion.
     */
    private void recursiveCallTempTableSeasonDeletion() {
        removeSeasonFromTempTableRoom(seasonRateKeyDeletion, roomsArrayListDeletion.get(countTempSeason).RoomId);
    }

    /**
     * Second room pass: removes the season from RoomDetails/<roomId>/Seasons for each room in
     * turn. After the last room it resets both counters, hides the progress dialog and shows
     * "Deleted", which ends every chain that reaches the room passes.
     */
    private void deleteSesonFromRooms(String seasonRateKeyDeletion, String roomId) {
        String uID = mFirebaseAuth.getUid();
        String userPath = "Users/" + uID;
        mDatabaseReference = mFirebaseDatabase.getReference(userPath);
        mDatabaseReference.child("RoomDetails")
                .child(roomId)
                .child("Seasons")
                .child(seasonRateKeyDeletion)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        countTempSeason = countTempSeason + 1;
                        if (countTempSeason == roomsArrayListDeletion.size()) {
                            count = 0;
                            countTempSeason = 0;
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivitySeasonAndRates.this, "Deleted");
                        } else {
                            recursiveCallRoomTableSeasonDeletion();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage().toString());
                    }
                });
    }

    /**
     * Continues the second pass at the room now indexed by countTempSeason.
     */
    private void recursiveCallRoomTableSeasonDeletion() {
        deleteSesonFromRooms(seasonRateKeyDeletion, roomsArrayListDeletion.get(countTempSeason).RoomId);
    }

    /**
     * Removes one record under ObjectDetails/<ObjectKey>/Seasons. A non-empty seasonRateKey is
     * used as given and ObjectKey keeps what the caller set. With null or "", the key comes from
     * objectPos and seasonPos, and ObjectKey is reloaded for that object. In every case, objectPos
     * picks the rooms for the room passes afterwards.
     */
    private void simpleDeleteSeason(int objectPos, int seasonPos, String seasonRateKey) {

        // Example: (0, 2, "") removes key index 2 of object 0; (0, 3, "k") removes "k", ignores
        // seasonPos 3, and still uses object 0's rooms.
        if (seasonRateKey != null&&!seasonRateKey.equals("")) {
            this.seasonRateKey=seasonRateKey;
        } else {
            ObjectKey = finalDetailsSeasonsArrayList.get(objectPos).getObjectKey();
            this.seasonRateKey = finalDetailsSeasonsArrayList.get(objectPos).getArrayListSeasonKeys().get(seasonPos);
        }


        finalDetailsSeasonsArrayList.get(objectPos).getArrayListRooms();

        String uID = mFirebaseAuth.getUid();
        String userPath = "Users/" + uID;
        mDatabaseReference = mFirebaseDatabase.getReference(userPath);
        // Path is Users/<uid>/ObjectDetails/<ObjectKey>/Seasons/<key>; the result is handled in
        // the listeners below.
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").child(this.seasonRateKey).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Reset here because both merge chains end in this call with count already
                        // raised to 1.
                        count = 0;
                        Utils.hideProgressDialog();
                        // The chosen season itself was not removed, so its rooms keep their entries.
                        if (!task.isSuccessful() && typeOfDelObj.equals("simple_delete")) {
                            return;
                        }
                        // objectPos here is the parameter; each caller passes the object index of
                        // the deleted season. Rooms come from the deletion copy, and the walk
                        // starts at countTempSeason, which is 0 after any finished pass.
                        roomsArrayListDeletion = finalDetailsSeasonsArrayListForDeletion.get(objectPos).getArrayListRooms();
                        if (roomsArrayListDeletion != null && roomsArrayListDeletion.size() > 0) {
                            removeSeasonFromTempTableRoom(seasonRateKeyDeletion, roomsArrayListDeletion.get(countTempSeason).RoomId);
                        } else {
                            count = 0;
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivitySeasonAndRates.this, "Deleted");
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Entry point for deleting season position of object objectIndex, indexed as in the sorted
     * list. It stores the deletion copy, owner data, keys and positions, then chooses
     * typeOfDelObj. Two or fewer seasons, or an end season without a GAP neighbour, give a plain
     * delete. An end season beside a GAP removes both. A middle season is renamed or merged with
     * GAP records. Example: [A, GAP, B], deleting A, gives "delete_two_ref_if_first_item".
     */
    public void UpdateDetailsInfireBaseAfterDelete(int objectIndex, int position) throws Exception {
        finalDetailsSeasonsArrayListForDeletion = new ArrayList<>(finalDetailsSeasonsArrayList);
        objectDetailsDeletion = finalDetailsSeasonsArrayList.get(objectIndex).getObjectDetails();

        objectPos = objectIndex;
        seasonPos = position;

        // Season and key lists were sorted together, so the same index finds a season and its key.
        seasonRateKeyDeletion = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(position);

        ObjectKey = finalDetailsSeasonsArrayList.get(objectIndex).getObjectKey();

        ObjectKeyDeletion = finalDetailsSeasonsArrayList.get(objectIndex).getObjectKey();

        // With one or two seasons no neighbour is checked; deleting either record of [A, GAP] is a
        // plain delete of that record alone.
        if (finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().size() > 2) {
            // first season: check whether the next one is a gap
            if (position == 0) {
                // The first and last cases compare names ignoring case; the middle case below
                // compares them exactly.
                String seasonName = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(seasonPos + 1).SeasonName;
                if (seasonName.equalsIgnoreCase("GAP")) {
                    typeOfDelObj = "delete_two_ref_if_first_item";
                    try {
                        deleteItemFromDatbase(objectIndex, seasonPos);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                } else {
                    typeOfDelObj = "simple_delete";
                    try {
                        deleteItemFromDatbase(objectIndex, seasonPos);
                    } catch (Exception e) {
                    }
                }

            } else if (position > 0) {
                int listSize = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().size();
                // Last season: only the season before it is checked.
                if (position == listSize - 1) {
                    String seasonName = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(position - 1).SeasonName;
                    if (seasonName.equalsIgnoreCase("GAP")) {
                        typeOfDelObj = "delete_two_ref_if_last_item";
                        try {
                            deleteItemFromDatbase(objectIndex, seasonPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        typeOfDelObj = "simple_delete";
                        try {
                            deleteItemFromDatbase(objectIndex, seasonPos);

                        } catch (Exception e) {
                        }
                    }

                } else {

                    // A middle season has a neighbour on each side, and the four name combinations
                    // map to four cases. Example: in [A, B, C, D], deleting B finds no GAP on
                    // either side, so the case is "not_gap_item_pre_post" and B is renamed GAP.
                    String seasonNameOfPrev = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(position - 1).SeasonName;
                    String seasonNameOfNext = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(position + 1).SeasonName;
                    if (!seasonNameOfPrev.equals("GAP") && !seasonNameOfNext.equals("GAP")) {
                        typeOfDelObj = "not_gap_item_pre_post";
                        // These four calls are not wrapped in try, so an exception from them
                        // leaves through this method's throws clause.
                        deleteItemFromDatbase(objectIndex, seasonPos);
                    } else if (seasonNameOfPrev.equals("GAP") && seasonNameOfNext.equals("GAP")) {
                        typeOfDelObj = "pre_post_gap";
                        deleteItemFromDatbase(objectIndex, seasonPos);
                    } else if (!seasonNameOfPrev.equals("GAP") && seasonNameOfNext.equals("GAP")) {
                        typeOfDelObj = "gap_in_post_item";
                        deleteItemFromDatbase(objectIndex, seasonPos);

                    } else if (seasonNameOfPrev.equals("GAP") && !seasonNameOfNext.equals("GAP")) {
                        typeOfDelObj = "gap_in_pre_item";
                        deleteItemFromDatbase(objectIndex, seasonPos);

                    }
                }
            }
        } else {
            try {
                typeOfDelObj = "simple_delete";
                deleteItemFromDatbase(objectIndex, position);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Keeps the middle record in place and renames it GAP with a fresh modification date.
     * updateChildren writes only those two fields, so ValidFrom and ValidTo stay as they were.
     * This case runs no room pass; completion resets count and hides the progress dialog.
     */
    private void makeGapObj(int objectIndex, int position) {

        ObjectKey = finalDetailsSeasonsArrayList.get(objectIndex).getObjectKey();
        seasonRateKey = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(position);
        HashMap<String, Object> result = new HashMap<>();
        result.put("SeasonName", "GAP");
        result.put("SeasonLastModificationDate", Utils.getLastModifiedDate());

        String uID = mFirebaseAuth.getUid();
        String userPath = "Users/" + uID;
        mDatabaseReference = mFirebaseDatabase.getReference(userPath);
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").child(seasonRateKey).updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                count = 0;
                Utils.hideProgressDialog();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage().toString());
            }
        });

    }

    /**
     * Dispatches on typeOfDelObj, which UpdateDetailsInfireBaseAfterDelete sets just before the
     * call. Each branch shows the progress dialog, and the chosen chain hides it when it ends or
     * fails. A value matching no branch does nothing.
     */
    private void deleteItemFromDatbase(int objectIndex, int position) {
        if (typeOfDelObj.equals("simple_delete")) {
            Utils.showProgressDialog(this);
            try {
                simpleDeleteSeason(objectIndex, position, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeOfDelObj.equals("delete_two_ref_if_first_item") || typeOfDelObj.equals("delete_two_ref_if_last_item")) {
            Utils.showProgressDialog(this);
            try {
                deleteItemsTwoRef(objectIndex, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeOfDelObj.equals("not_gap_item_pre_post")) {
            Utils.showProgressDialog(this);
            try {
                makeGapObj(objectIndex, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeOfDelObj.equals("gap_in_post_item")) {
            Utils.showProgressDialog(this);
            try {
                mergeSeasonGapObj(objectIndex, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeOfDelObj.equals("gap_in_pre_item")) {
            Utils.showProgressDialog(this);
            try {
                mergeSeasonGapObj(objectIndex, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeOfDelObj.equals("pre_post_gap")) {
            Utils.showProgressDialog(this);
            try {
                mergeThreeSeasonGapObj(objectIndex, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Re-enters mergeThreeSeasonGapObj for its second step, after the first step has raised count
     * to 1.
     */
    private void RecursiveCallmergeThreeSeasonGapObj(int objectIndex, int seasonIndex) {
        mergeThreeSeasonGapObj(objectIndex, seasonIndex);
    }

    /**
     * Two-step merge for a season between two GAP records. With [X, GAP1, B, GAP2] and B at index
     * 2, step 0 rewrites B's record as GAP running from GAP1.ValidFrom to GAP2.ValidTo and saves
     * GAP2's and GAP1's keys. Step 1 removes GAP2, then simpleDeleteSeason removes GAP1 by
     * explicit key and runs the room passes for B's key.
     */
    private void mergeThreeSeasonGapObj(int objectIndex, int seasonIndex) {

        String validTo;
        String validFrom;

        // Step 0 reads both neighbours, so it needs a season on each side, which the
        // middle-position case provides.
        if (count == 0) {
            ObjectKey = finalDetailsSeasonsArrayList.get(objectIndex).getObjectKey();
            seasonRateKey = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex);
            validTo = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(seasonIndex + 1).ValidTo;
            validFrom = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(seasonIndex - 1).ValidFrom;
            HashMap<String, Object> result = new HashMap<>();
            result.put("ValidFrom", validFrom);
            result.put("ValidTo", validTo);
            result.put("SeasonName", "GAP");
            result.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
            String uID = mFirebaseAuth.getUid();
            String userPath = "Users/" + uID;
            mDatabaseReference = mFirebaseDatabase.getReference(userPath);

            // If either key lookup throws, the exception is caught and the key fields keep their
            // earlier values.
            try {
                seasonRateKeySecond = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex + 1);
                seasonRateKeyThird = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex - 1);
            } catch (Exception ex) {

            }

            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").child(seasonRateKey).updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Only a successful write moves to step 1; a failed write ends the chain, and
                    // the failure listener reports it.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count = count + 1;

                    // Passes seasonIndex + 1 so that step 1's seasonIndex - 2 equals the original
                    // index - 1, GAP1's position.
                    RecursiveCallmergeThreeSeasonGapObj(objectIndex, seasonIndex + 1);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage().toString());
                }
            });


        } else if (count == 1) {
            finalDetailsSeasonsArrayList.get(objectIndex).getArrayListRooms();
            String uID = mFirebaseAuth.getUid();
            String userPath = "Users/" + uID;
            mDatabaseReference = mFirebaseDatabase.getReference(userPath);
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").child(seasonRateKeySecond)
                    .removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Runs whether or not the removal succeeded, since onComplete fires
                            // for both outcomes.
                            simpleDeleteSeason(objectIndex, seasonIndex - 2, seasonRateKeyThird);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * One-step merge of a middle season with a single GAP neighbour. The season becomes GAP
     * covering both ranges, then simpleDeleteSeason removes the neighbour by key and runs the room
     * passes. With gap_in_post_item, the season keeps its ValidFrom and takes the next GAP's
     * ValidTo. With gap_in_pre_item, it takes the previous GAP's ValidFrom and keeps its own
     * ValidTo.
     */
    private void mergeSeasonGapObj(int objectIndex, int seasonIndex) {

        ObjectKey = finalDetailsSeasonsArrayList.get(objectIndex).getObjectKey();
        seasonRateKey = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex);
        // Both neighbours are read before the branch, so a season is needed on each side, which
        // the middle case guarantees.
        String validTo = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(seasonIndex + 1).ValidTo;
        String validFrom = finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(seasonIndex - 1).ValidFrom;
        HashMap<String, Object> result = new HashMap<>();

        // Example: [A, B, GAP, C], deleting B (index 1), gives gap_in_post_item; B takes GAP's
        // ValidTo, and the GAP at index 2 is removed.
        if (typeOfDelObj.equals("gap_in_post_item")) {
            seasonRateKeySecond = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex + 1);
            result.put("ValidTo", validTo);
        } else if (typeOfDelObj.equals("gap_in_pre_item")) {
            seasonRateKeySecond = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex - 1);
            result.put("ValidTo", finalDetailsSeasonsArrayList.get(objectIndex).getSeasonsArrayList().get(seasonIndex).ValidTo);
            result.put("ValidFrom", validFrom);
        }
        result.put("SeasonName", "GAP");
        result.put("SeasonLastModificationDate", Utils.getLastModifiedDate());
        String uID = mFirebaseAuth.getUid();
        String userPath = "Users/" + uID;
        mDatabaseReference = mFirebaseDatabase.getReference(userPath);
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").child(seasonRateKey).updateChildren(result).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // count becomes 1 here; simpleDeleteSeason sets it back to 0 on completion.
                count = count + 1;

                if (typeOfDelObj.equals("gap_in_post_item")) {
                    simpleDeleteSeason(objectIndex, seasonIndex + 1, seasonRateKeySecond);
                } else if (typeOfDelObj.equals("gap_in_pre_item")) {
                    simpleDeleteSeason(objectIndex, seasonIndex - 1, seasonRateKeySecond);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage());
            }
        });
    }

    /**
     * Re-enters deleteItemsTwoRef once count is 1 to remove the saved neighbour.
     */
    private void RecursiveCallDeleteTwoRef(int objectIndex, int seasonIndex) {
        deleteItemsTwoRef(objectIndex, seasonIndex);
    }

    /**
     * Two-step removal of an end season and its GAP neighbour. Step 0 removes the chosen season
     * and stores the neighbour's key (index + 1 for a first item, index - 1 for a last item). Step
     * 1 removes that neighbour, then runs the room passes for the chosen key. Example: [A, GAP, B,
     * C], deleting A, removes A and then GAP.
     */
    private void deleteItemsTwoRef(int objectIndex, int seasonIndex){
        if (count == 0) {
            ObjectKey = finalDetailsSeasonsArrayList.get(objectIndex).getObjectKey();
            seasonRateKey = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex);
            if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                seasonRateKeySecond = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex + 1);
            } else if (typeOfDelObj.equals("delete_two_ref_if_last_item")) {
                seasonRateKeySecond = finalDetailsSeasonsArrayList.get(objectIndex).getArrayListSeasonKeys().get(seasonIndex - 1);
            }

            finalDetailsSeasonsArrayList.get(objectIndex).getArrayListRooms();
            String uID = mFirebaseAuth.getUid();
            String userPath = "Users/" + uID;
            mDatabaseReference = mFirebaseDatabase.getReference(userPath);
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").child(seasonRateKey)
                    .removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            count = count + 1;
                            if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                                // The index passed on does not change step 1, which takes its keys
                                // from the fields.
                                RecursiveCallDeleteTwoRef(objectIndex, seasonIndex);
                            } else if (typeOfDelObj.equals("delete_two_ref_if_last_item")) {
                                RecursiveCallDeleteTwoRef(objectIndex, seasonIndex - 1);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage());
                }
            });

        } else if (count == 1) {
            finalDetailsSeasonsArrayList.get(objectIndex).getArrayListRooms();
            String uID = mFirebaseAuth.getUid();
            String userPath = "Users/" + uID;
            mDatabaseReference = mFirebaseDatabase.getReference(userPath);
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("Seasons").child(seasonRateKeySecond)
                    .removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // objectPos here is the field set by
                            // UpdateDetailsInfireBaseAfterDelete, since this method has no
                            // parameter with that name.
                            count = 0;
                            Utils.hideProgressDialog();
                            roomsArrayListDeletion = finalDetailsSeasonsArrayListForDeletion.get(objectPos).getArrayListRooms();
                            if (roomsArrayListDeletion != null && roomsArrayListDeletion.size() > 0) {
                                removeSeasonFromTempTableRoom(seasonRateKeyDeletion, roomsArrayListDeletion.get(countTempSeason).RoomId);
                            } else {
                                count = 0;
                                Utils.hideProgressDialog();
                                Utils.showDialog(ActivitySeasonAndRates.this, "Deleted");
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(ActivitySeasonAndRates.this, e.getMessage());
                }
            });
        }


    }

    /**
     * Creates mFirebaseDatabase, which every delete method uses, and attaches a persistent
     * listener on Users/<uid>/OwnerData whose callback runs on each change. With owner data it
     * marks the host as set up and (re)starts the object listener. Without it, it shows the
     * no-setup text and hides the list. The ref and listener are kept so onDestroy can detach
     * them.
     */
    private void fetchOwnerHostDetail() {
        tvNoSetup = findViewById(R.id.tvNoSetup);
        tvObject = findViewById(R.id.tvObject);
        Utils.showProgressDialog(ActivitySeasonAndRates.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String uID = mFirebaseAuth.getUid();
        String userPath = "Users/" + uID;
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("OwnerData");
        ownerDataRef = mDatabaseReference;
        ownerDataListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    tvObject.setVisibility(View.VISIBLE);
                    IsHostSetup = true;
                    fetchObjectsDetail();
                } else {
                    tvObject.setVisibility(View.GONE);
                    IsHostSetup = false;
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
        });


    }

    /**
     * OwnerData can fire many times, so any earlier ObjectDetails listener is removed before a new
     * one is attached, keeping one attached at a time.
     */
    private void fetchObjectsDetail() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String uID = mFirebaseAuth.getUid();
        String userPath = "Users/" + uID;
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("ObjectDetails");
        if (objectsListener != null) {
            objectsRef.removeEventListener(objectsListener);
        }
        objectsRef = mDatabaseReference;
        objectsListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot rebuilds both lists from scratch, so entries added in
                // onActivityResult are replaced by the database state.
                if (finalDetailsSeasonsArrayList != null && finalDetailsSeasonsArrayList.size() > 0) {
                    finalDetailsSeasonsArrayList.clear();
                }
                ownerAndObjectRefArrayList.clear();
                if (dataSnapshot.getValue() != null) {
                    noObjectLay.setVisibility(View.GONE);
                    mlayout_objects.setVisibility(View.VISIBLE);
                    for (DataSnapshot objectSnapshot : dataSnapshot.getChildren()) {
                        FinalDetailsSeasons finalDetailsSeasons = new FinalDetailsSeasons();
                        String objectKeyDatabase = objectSnapshot.getKey();
                        finalDetailsSeasons.setObjectKey(objectKeyDatabase);
                        // When the mapped ObjectDetails is null the entry is still added, with its
                        // key but without object details or an owner reference.
                        objectDetails = objectSnapshot.getValue(ObjectDetails.class);
                        if (objectDetails != null) {
                            finalDetailsSeasons.setObjectDetails(objectDetails);

                            OwnerAndObjectRef ownerAndObjectRef = new OwnerAndObjectRef();
                            ownerAndObjectRef.setOwnerKey(objectDetails.ownerKey);
                            ownerAndObjectRef.setOwnerName(objectDetails.ownerName);
                            ownerAndObjectRef.setObjectKey(objectKeyDatabase);

                            ownerAndObjectRef.setObjectName(objectDetails.ObjectName);

                            ownerAndObjectRefArrayList.add(ownerAndObjectRef);
                        }
                        // Rooms are optional; without a Rooms child no room list is set, and the
                        // delete chains check for a null room list before walking it.
                        if (objectSnapshot.hasChild("Rooms")) {
                            DataSnapshot roomsSnapshot = objectSnapshot.child("Rooms");
                            ArrayList<Rooms> roomsArrayList = new ArrayList<>();
                            for (DataSnapshot singleDataSnapShotRooms : roomsSnapshot.getChildren()) {
                                if (singleDataSnapShotRooms.getValue() != null) {
                                    rooms = singleDataSnapShotRooms.getValue(Rooms.class);
                                    roomsArrayList.add(rooms);
                                }
                            }

                            finalDetailsSeasons.setArrayListRooms(roomsArrayList);
                        }

                        // Seasons and their keys are filled in parallel, so index i of one matches
                        // index i of the other, which the sorting and deletion code rely on.
                        if (objectSnapshot.hasChild("Seasons")) {
                            DataSnapshot seasonsSnapshot = objectSnapshot.child("Seasons");
                            ArrayList<Seasons> seasonsArrayList = new ArrayList<>();
                            ArrayList<String> seasonsArrayListKeys = new ArrayList<>();
                            for (DataSnapshot singleDataSnapShotSeasons : seasonsSnapshot.getChildren()) {
                                if (singleDataSnapShotSeasons.getValue() != null) {
                                    seasonRateKey = singleDataSnapShotSeasons.getKey();
                                    seasons = singleDataSnapShotSeasons.getValue(Seasons.class);
                                    seasonsArrayList.add(seasons);
                                    seasonsArrayListKeys.add(seasonRateKey);
                                }
                            }
                            finalDetailsSeasons.setSeasonsArrayList(seasonsArrayList);
                            finalDetailsSeasons.setArrayListSeasonKeys(seasonsArrayListKeys);

                        }
                        finalDetailsSeasonsArrayList.add(finalDetailsSeasons);
                    }
                    // The list is fully built before setObjectDeatils sorts it and refreshes the
                    // adapter.
                    Utils.hideProgressDialog();
                    setObjectDeatils();
                } else {
                    // No ObjectDetails at all: shows the no-objects text and hides the list.
                    tvNoSetup.setText(getResources().getString(R.string.aID1403));
                    noObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only hides the progress dialog; the list keeps its previous
                // contents.
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Sorts the seasons inside each object first, then the objects by name, then hands the owner
     * references to the adapter and refreshes it.
     */
    private void setObjectDeatils() {
        sortingArrayLsiSeason();
        if (finalDetailsSeasonsArrayList != null && finalDetailsSeasonsArrayList.size() > 0) {
            sortListObjects(finalDetailsSeasonsArrayList);
        }
        adapterParentSeasonRates.OwnersAndObjectRefList(ownerAndObjectRefArrayList);
        adapterParentSeasonRates.notifyDataSetChanged();
    }

    private void sortListObjects(ArrayList<FinalDetailsSeasons> arrayListDetails) {
        Collections.sort(arrayListDetails, new Comparator<FinalDetailsSeasons>() {
            @Override
            public int compare(FinalDetailsSeasons o1, FinalDetailsSeasons o2) {

                // Case-insensitive, so an object named "beach" sorts before one named "Villa".
                return o1.getObjectDetails().ObjectName.compareToIgnoreCase(o2.getObjectDetails().ObjectName);
            }
        });
    }

    /**
     * Orders seasons and keys by ValidFrom into the shared arrayListSeasons and arrayListKeys
     * fields, using the same date-matching method as sortingArrayLsiSeason.
     */
    private void SortSeason(ArrayList<Seasons> tempseasonsList, ArrayList<String> tempListSeasonKeys) {

        if (arrayListSeasons != null) {
            arrayListSeasons.clear();
            arrayListKeys.clear();
        }
        ArrayList<Date> dates = new ArrayList<Date>();
        for (int i = 0; i < tempseasonsList.size(); i++) {
            dates.add(ChangeInDateObject(tempseasonsList.get(i).ValidFrom));
        }

        Collections.sort(dates);
        for (int j = 0; j < dates.size(); j++) {
            for (int i = 0; i < tempseasonsList.size(); i++) {

                if (dates.get(j).equals(ChangeInDateObject(tempseasonsList.get(i).ValidFrom))) {
                    arrayListSeasons.add(tempseasonsList.get(i));
                    arrayListKeys.add(tempListSeasonKeys.get(i));
                    break;
                }
            }
        }
    }

    /**
     * For each object with seasons, orders seasons and keys together: it parses every ValidFrom,
     * sorts the dates, then for each sorted date takes the first season whose parsed date is
     * equal, along with the key at the same index.
     */
    private void sortingArrayLsiSeason() {
        for (int p = 0; p < finalDetailsSeasonsArrayList.size(); p++) {
            if (finalDetailsSeasonsArrayList.get(p).getSeasonsArrayList() != null) {
                ArrayList<Seasons> unsortedSeasons = finalDetailsSeasonsArrayList.get(p).getSeasonsArrayList();

                ArrayList<String> tempseasonArrayListKeys = finalDetailsSeasonsArrayList.get(p).getArrayListSeasonKeys();

                ArrayList<String> sortedKeys = new ArrayList<>();
                ArrayList<Seasons> sortedSeasons = new ArrayList<>();
                ArrayList<Date> dates = new ArrayList<Date>();
                //sortList with date
                for (int i = 0; i < unsortedSeasons.size(); i++) {
                    dates.add(ChangeInDateObject(unsortedSeasons.get(i).ValidFrom));
                }
                Collections.sort(dates);
                for (int j = 0; j < dates.size(); j++) {
                    for (int i = 0; i < unsortedSeasons.size(); i++) {
                        if (dates.get(j).equals(ChangeInDateObject(unsortedSeasons.get(i).ValidFrom))) {
                            sortedSeasons.add(unsortedSeasons.get(i));
                            sortedKeys.add(tempseasonArrayListKeys.get(i));
                            break;
                        }
                    }
                }
                // The lists are replaced only when at least one season was placed; an empty season
                // list stays as it was.
                if (sortedSeasons.size() > 0) {
                    finalDetailsSeasonsArrayList.get(p).setSeasonsArrayList(sortedSeasons);
                    finalDetailsSeasonsArrayList.get(p).setArrayListSeasonKeys(sortedKeys);
                }

            }
        }


    }

    /**
     * Parses a dd-MM-yyyy string with a new lenient formatter in the default time zone. On a
     * ParseException it prints the trace and returns null.
     */
    public Date ChangeInDateObject(String AssignedDate) {
        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date = sdf.parse(AssignedDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date;
    }

    /**
     * Without owner data the add button opens OwnerAndHostsDetails for an insert. Otherwise it
     * opens ObjectSetUpAndedit for an insert, passing the owner/object references as "ownersList";
     * that result returns through onActivityResult.
     */
    private void setListeners() {
        addObjectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsHostSetup) {
                    Intent intent = new Intent(ActivitySeasonAndRates.this, OwnerAndHostsDetails.class);
                    intent.putExtra("typeForDatabase", "insert");
                    startActivityForResult(intent, RESULT_CODE_INSERT_OWNER);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else {
                    Intent intent = new Intent(ActivitySeasonAndRates.this, ObjectSetUpAndedit.class);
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

    /**
     * The decoration, layout manager and animator are set before setAdapter attaches the adapter.
     */
    private void setRecycleView() {

        mrecyclerview_season_rates.setHasFixedSize(true);
        RecyclerView.LayoutManager rltmanager = new LinearLayoutManager(ActivitySeasonAndRates.this);
        ((LinearLayoutManager) rltmanager).setOrientation(LinearLayoutManager.VERTICAL);
        mrecyclerview_season_rates.addItemDecoration(new SimpleDividerItemDecoration(ActivitySeasonAndRates.this));
        mrecyclerview_season_rates.setLayoutManager(rltmanager);
        mrecyclerview_season_rates.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    /**
     * Hands the adapter the same list instance that loads clear and refill and that
     * onActivityResult appends to.
     */
    private void setAdapter() {
        adapterParentSeasonRates = new AdapterParentSeasonRates(ActivitySeasonAndRates.this, finalDetailsSeasonsArrayList);
        mrecyclerview_season_rates.setAdapter(adapterParentSeasonRates);
    }

    private void setToolBar() {
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the help screen with screenType "seasonRates"; onCreate also triggers this click
        // on first launch.
        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivitySeasonAndRates.this, Help.class);
                i.putExtra("screenType", "seasonRates");
                startActivity(i);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    /**
     * Detaches both database listeners so their callbacks stop touching views after the activity
     * is gone; each one is removed only if it was attached.
     */
    @Override
    protected void onDestroy() {
        if (ownerDataListener != null) {
            ownerDataRef.removeEventListener(ownerDataListener);
        }
        if (objectsListener != null) {
            objectsRef.removeEventListener(objectsListener);
        }
        super.onDestroy();
    }

    /**
     * When launched with screenType "home", returns 10 as the result code before finishing;
     * otherwise it only finishes. Both paths play the same exit animation.
     */
    @Override
    public void onBackPressed() {
        if (screenType.equalsIgnoreCase("home")) {
            setResult(HOME_TODO_REQUEST_CODE);
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
}

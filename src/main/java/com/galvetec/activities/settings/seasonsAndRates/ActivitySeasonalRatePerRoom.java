/*
 * Shows and saves one season's rates for each room of one property object, using Firebase Realtime
 * Database under Users/<uid>. On create it reads the intent extras and then chains three
 * persistent listeners. The owner record fills the VAT label and starts the read of the object's
 * rooms. That read starts the RoomDetails read, which builds one FinalDetailsSeasonRate row per
 * matching room for the season key and feeds the RecyclerView adapter. Done sets IsClickDone,
 * reformats prices, writes each row's Seasons back one at a time through the shared count index,
 * then writes owner, object and per-room SeasonPrice entries under TempTable and the season's
 * SeasonPrice flag before a finishing dialog.
 */
package com.galvetec.activities.settings.seasonsAndRates;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.adapters.seasonAndRates.AdapterRatesPerRoom;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.seasonRate.roomSeasons.FinalDetailsSeasonRate;
import com.galvetec.models.seasonRate.roomSeasons.Seasons;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySeasonalRatePerRoom extends BaseActivity {
    /**
     * View references looked up once in setWidgets; every later method assumes they are non-null,
     * so setWidgets must run before any data callback.
     */
    private LinearLayout mlayout_back_press, mlayout_no_rooms, mlayout_recycle_rooms, ll_vat, ll_vatset;
    private ImageView img_add_room, default_image;
    private CircleImageView img_object;
    private TextViewFont mtv_season_details, mtv_object_name, mtv_vat_included;
    private RecyclerView recycle_rooms;
    private LinearLayout mHelpLay, mDoneLay;
    /**
     * mSeasonKey and ObjectKey come from the intent and stay "" when the extra is absent; mRoomKey
     * is overwritten for each RoomDetails child while rows are built.
     */
    private String mRoomKey = "", mSeasonKey = "", ObjectKey = "";
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Shared reference that several methods reassign to different nodes; the Done handler points
     * it at RoomDetails so that UpdateDetailsInFirebase writes relative to that node.
     */
    private DatabaseReference mDatabaseReference;
    private DatabaseReference mDatabaseReference_Season;
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    ObjectDetails modalObjectDetails;
    /**
     * Rooms of the current object, cleared and refilled on each ObjectDetails snapshot; only
     * RoomDetails children whose key equals a RoomId here become rows.
     */
    ArrayList<Rooms> arrayRooms = new ArrayList<>();
    /**
     * Row list handed to the adapter in setAdapter and refilled in place, so the adapter is only
     * notified rather than replaced.
     */
    ArrayList<FinalDetailsSeasonRate> finalDetailsSeasonRateArrayList = new ArrayList<>();
    AdapterRatesPerRoom adapterRatesPerRoom;
    /**
     * Index of the next row to save during Done; it starts at 0 and advances once per completed
     * write until it equals the list size.
     */
    int count = 0;
    /**
     * seasons holds the Seasons of the last row built and check_seasons the value
     * Seasons.seasons_copy returned at load; onBackPressed compares the two.
     */
    Seasons seasons, check_seasons;
    OwnerHostDetails ownerHostDetails;
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);
    com.galvetec.models.seasonRate.Seasons modalSeasons;
    String Roomkey = "";
    /**
     * Set when Done is pressed and never reset; while true, new RoomDetails snapshots neither
     * clear, append to nor refresh the row list.
     */
    boolean IsClickDone = false;
    EditTextFont edt_usd;
    int roomcount = 0;
    /**
     * Each reference is kept with its listener so that the pair can be detached in onDestroy or
     * before that read is started again.
     */
    private DatabaseReference mOwnerRef, mRoomsRef, mRoomDetailsRef;
    private ValueEventListener mOwnerListener, mRoomsListener, mRoomDetailsListener;
    /**
     * The order matters: setWidgets binds views and click handlers, getIntentData fills the keys
     * and models, and only then do setDeatils and fetchOwnerDetails use them. Without a
     * connection, only a dialog is shown and nothing is loaded.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seasonal_rate_per_room);

        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.seasonRatePerRoom.name(),this);

        if (ConnectivityReceiver.isConnected()) {
            try {
                // Locale refresh failures are printed and ignored so the screen still loads.
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setWidgets();
            getIntentData();
            setDeatils();
            fetchOwnerDetails();

            // Opens the help screen automatically the first time only: the flag is saved and set
            // to "1" in the singleton before the click, so later visits skip this block.
            if (!singleton.getModalHelpFiles().seasonrateperroom.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.seasonrateperroom.name());
                singleton.getModalHelpFiles().seasonrateperroom = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    /**
     * Adds a persistent listener on OwnerData/<ownerKey>, so each change to the owner record
     * updates the VAT label and restarts the room read. It reads modalObjectDetails.ownerKey, so
     * getIntentData must have run first.
     */
    private void fetchOwnerDetails() {
        // This progress dialog is closed at the end of getSeasonDetailsFromRoom, in its
        // onCancelled, or when this owner read is cancelled.
        Utils.showProgressDialog(ActivitySeasonalRatePerRoom.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("OwnerData").child(modalObjectDetails.ownerKey);
        mOwnerRef = mDatabaseReference;
        mOwnerListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ownerHostDetails = dataSnapshot.getValue(OwnerHostDetails.class);

                if (ownerHostDetails != null) {
                    // IncludeVAT is compared as the string "true", case-insensitive; any other
                    // value picks the second label.
                    if (ownerHostDetails.VAT.IncludeVAT.equalsIgnoreCase("true")) {
                        mtv_vat_included.setText(getString(R.string.aID555) + " " + getString(R.string.aID405));
                    } else {
                        mtv_vat_included.setText(getString(R.string.aID555) + " " + getString(R.string.aID980));
                    }

                    try {
                        // Exceptions from starting the room read are swallowed, so a failure there
                        // leaves the progress dialog open.
                        getRoomsDetails();
                    } catch (Exception e) {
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
     * Listens on ObjectDetails/<ObjectKey> and, after each snapshot, rebuilds arrayRooms and
     * restarts the RoomDetails read. The earlier rooms listener is detached first so repeated
     * owner updates do not stack listeners.
     */
    private void getRoomsDetails() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("ObjectDetails");
        removeListener(mRoomsRef, mRoomsListener);
        mRoomsRef = mDatabaseReference.child(ObjectKey);
        mRoomsListener = mRoomsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    // Clearing before the refill keeps a second snapshot from duplicating rooms.
                    if (arrayRooms != null && arrayRooms.size() > 0) {
                        arrayRooms.clear();
                    }

                    if (dataSnapshot.hasChild("Rooms")) {
                        DataSnapshot rooms = dataSnapshot.child("Rooms");
                        for (DataSnapshot child_rooms : rooms.getChildren()) {
                            // Null-valued room children are skipped; each other child is mapped to
                            // a Rooms model.
                            if (child_rooms.getValue() != null) {
                                Rooms modalRooms = child_rooms.getValue(Rooms.class);
                                arrayRooms.add(modalRooms);
                            }
                        }
                    }

                    try {
                        getSeasonDetailsFromRoom();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Fills the header: object name, object image, and the season date range with its name.
     */
    @SuppressLint("SetTextI18n")
    private void setDeatils() {
        if (modalObjectDetails != null) {
            mtv_object_name.setText(getString(R.string.aID501) + " " + modalObjectDetails.ObjectName);

            // An image path that is null, empty or "false" shows the placeholder; any other value
            // is used as a Firebase Storage path and loaded into the round image through Glide.
            if (modalObjectDetails.ObjectImage != null && !modalObjectDetails.ObjectImage.equals("") && !modalObjectDetails.ObjectImage.equalsIgnoreCase("false")) {
                default_image.setVisibility(View.GONE);
                img_object.setVisibility(View.VISIBLE);
                StorageReference mStorageReference = FirebaseStorage.getInstance().getReference().child(modalObjectDetails.ObjectImage);
                Glide.with(ActivitySeasonalRatePerRoom.this).using(new FirebaseImageLoader()).load(mStorageReference).into(img_object);
            } else {
                default_image.setVisibility(View.VISIBLE);
                img_object.setVisibility(View.GONE);
            }
        }

        if (modalSeasons != null) {
            // The label reads "<from>-<to>, <name>", with both dates passed through the app's date
            // format setting.
            mtv_season_details.setText(Utils.changeDateFormatAppSettings(modalSeasons.ValidFrom) + "-" + Utils.changeDateFormatAppSettings(modalSeasons.ValidTo) + ", " + modalSeasons.SeasonName);
        }
    }

    /**
     * Reads the season model, season key, object key and object model from the extras; any key
     * that is absent keeps its default ("" for keys, null for models).
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("modalSeasons")) {
                modalSeasons = (com.galvetec.models.seasonRate.Seasons) getIntent().getSerializableExtra("modalSeasons");
            }
            if (bundle.containsKey("seasonKey")) {
                mSeasonKey = getIntent().getStringExtra("seasonKey");
            }

            if (bundle.containsKey("ObjectKey")) {
                ObjectKey = getIntent().getStringExtra("ObjectKey");
            }

            if (bundle.containsKey("modalObjectDetails")) {
                modalObjectDetails = (ObjectDetails) getIntent().getSerializableExtra("modalObjectDetails");
            }

            if (bundle.containsKey("modalObjectDetails")) {
                modalObjectDetails = (ObjectDetails) getIntent().getSerializableExtra("modalObjectDetails");
            }

        }
    }

    /**
     * Listens on the whole RoomDetails node and builds one row per RoomDetails child whose key
     * matches a room of this object, using that room's entry for mSeasonKey. The row holds a blank
     * Seasons object when the room has no such entry. Name and dates always come from modalSeasons
     * when it is present. It ends by hiding the progress dialog and switching between the empty
     * view and the list.
     */
    private void getSeasonDetailsFromRoom() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("RoomDetails");
        removeListener(mRoomDetailsRef, mRoomDetailsListener);
        mRoomDetailsRef = mDatabaseReference;
        mRoomDetailsListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {

                    // After Done, the writes to RoomDetails fire this listener again; skipping the
                    // clear keeps the rows that the save loop indexes by count intact.
                    if (finalDetailsSeasonRateArrayList != null && finalDetailsSeasonRateArrayList.size() > 0 && !IsClickDone) {
                        finalDetailsSeasonRateArrayList.clear();
                    }

                    for (DataSnapshot ds_parent : dataSnapshot.getChildren()) {
                        FinalDetailsSeasonRate finalDetailsSeasonRate = new FinalDetailsSeasonRate();
                        mRoomKey = ds_parent.getKey();


                        // Nested scan over arrayRooms for the room whose RoomId equals this
                        // child's key; children with no matching room leave the row empty.
                        for (int i = 0; i < arrayRooms.size(); i++) {
                            if (arrayRooms.get(i).RoomId.equals(mRoomKey)) {

                                if (ds_parent.hasChild("Seasons")) {
                                    DataSnapshot seasons_Snapshot = ds_parent.child("Seasons");

                                    for (DataSnapshot snapshot : seasons_Snapshot.getChildren()) {
                                        String key = snapshot.getKey();
                                        if (snapshot.getValue() != null) {
                                            // A match breaks out of the loop, so the stored season
                                            // wins. A non-match overwrites the row with a blank
                                            // season and the loop continues. Example: children [A,
                                            // B] with key B give a blank row from A, then B's
                                            // data. With key C, which is absent, the row ends
                                            // blank.
                                            if (mSeasonKey.equals(key)) {
                                                seasons = snapshot.getValue(Seasons.class);
                                                if (modalSeasons != null) {
                                                    seasons.SeasonName = modalSeasons.SeasonName;
                                                    seasons.ValidFrom = modalSeasons.ValidFrom;
                                                    seasons.ValidTo = modalSeasons.ValidTo;
                                                    // Captured as the baseline onBackPressed compares
                                                    // against; it is only set when modalSeasons is
                                                    // present.
                                                    check_seasons = Seasons.seasons_copy(seasons);
                                                }
                                                finalDetailsSeasonRate.setRoomKey(mRoomKey);
                                                finalDetailsSeasonRate.setRoomName(arrayRooms.get(i).RoomName);
                                                finalDetailsSeasonRate.setSeasons(seasons);
                                                finalDetailsSeasonRate.setRoomImage(arrayRooms.get(i).image);
                                                break;
                                            } else {
                                                seasons = new Seasons();
                                                if (modalSeasons != null) {
                                                    seasons.SeasonName = modalSeasons.SeasonName;
                                                    seasons.ValidFrom = modalSeasons.ValidFrom;
                                                    seasons.ValidTo = modalSeasons.ValidTo;
                                                    check_seasons = Seasons.seasons_copy(seasons);
                                                }

                                                finalDetailsSeasonRate.setRoomKey(mRoomKey);
                                                finalDetailsSeasonRate.setRoomName(arrayRooms.get(i).RoomName);
                                                finalDetailsSeasonRate.setRoomImage(arrayRooms.get(i).image);
                                                finalDetailsSeasonRate.setSeasons(seasons);
                                            }
                                        }
                                    }

                                } else {
                                    seasons = new Seasons();
                                    if (modalSeasons != null) {
                                        seasons.SeasonName = modalSeasons.SeasonName;
                                        seasons.ValidFrom = modalSeasons.ValidFrom;
                                        seasons.ValidTo = modalSeasons.ValidTo;
                                    }
                                    finalDetailsSeasonRate.setSeasons(seasons);
                                    finalDetailsSeasonRate.setRoomKey(mRoomKey);
                                    finalDetailsSeasonRate.setRoomName(arrayRooms.get(i).RoomName);
                                    finalDetailsSeasonRate.setRoomImage(arrayRooms.get(i).image);
                                    check_seasons = Seasons.seasons_copy(seasons);
                                }
                            }
                        }

                        // Only rows with a non-empty room key are added, and none at all once Done
                        // has been pressed.
                        if (!finalDetailsSeasonRate.getRoomKey().equals("")) {
                            if (!IsClickDone)
                                finalDetailsSeasonRateArrayList.add(finalDetailsSeasonRate);
                        }
                    }
                }

                // This is where the progress dialog from fetchOwnerDetails is normally closed,
                // even when the snapshot was empty.
                Utils.hideProgressDialog();

                if (finalDetailsSeasonRateArrayList.size() > 0) {
                    mlayout_no_rooms.setVisibility(View.GONE);
                    mlayout_recycle_rooms.setVisibility(View.VISIBLE);
                    adapterRatesPerRoom.OwnerHostDetails(ownerHostDetails);

                    // IncludeLiableTax "false" hides both VAT rows; any other value shows ll_vat
                    // and leaves ll_vatset as it was.
                    if (ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("false")) {
                        ll_vat.setVisibility(View.GONE);
                        ll_vatset.setVisibility(View.GONE);
                    } else {
                        ll_vat.setVisibility(View.VISIBLE);
                    }

                    if (!IsClickDone)
                        adapterRatesPerRoom.notifyDataSetChanged();
                } else {
                    mlayout_no_rooms.setVisibility(View.VISIBLE);
                    mlayout_recycle_rooms.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Binds the views. setToolbar and setRecycleView are called after the lookups they depend on.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back);
        mHelpLay = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);

        setToolbar();

        mlayout_no_rooms = findViewById(R.id.layout_no_rooms);
        mlayout_recycle_rooms = findViewById(R.id.layout_recycle_rooms);
        ll_vat = findViewById(R.id.ll_vat);
        ll_vatset = findViewById(R.id.ll_vatset);
        recycle_rooms = findViewById(R.id.recycle_rooms);
        mtv_season_details = findViewById(R.id.tv_season_details);
        mtv_object_name = findViewById(R.id.tv_object_name);
        mtv_vat_included = findViewById(R.id.tv_vat_included);
        default_image = findViewById(R.id.default_image);
        img_add_room = findViewById(R.id.img_add_room);
        img_object = findViewById(R.id.img_object);

        setListeners();
        setRecycleView();
    }

    private void setListeners() {
        // The add-room icon opens the objects and rooms overview screen.
        img_add_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySeasonalRatePerRoom.this, ObjectAndRoomsOverview.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    /**
     * Vertical list with a fixed-size RecyclerView and default item animations; the adapter is
     * attached at once, while the list is still empty.
     */
    private void setRecycleView() {
        recycle_rooms.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ActivitySeasonalRatePerRoom.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_rooms.setLayoutManager(manager);
        recycle_rooms.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    private void setAdapter() {
        adapterRatesPerRoom = new AdapterRatesPerRoom(ActivitySeasonalRatePerRoom.this, finalDetailsSeasonRateArrayList);
        recycle_rooms.setAdapter(adapterRatesPerRoom);
    }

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
                Intent intent = new Intent(ActivitySeasonalRatePerRoom.this, Help.class);
                intent.putExtra("screenType", "seasonRatePerRoom");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        // Done starts the save chain. count is reset to 0 and mDatabaseReference is pointed at
        // RoomDetails for UpdateDetailsInFirebase. IsClickDone is set before any write so the
        // listener echo does not rebuild the rows. Prices are reformatted before the first write.
        mDoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 0;
                Utils.showProgressDialog(ActivitySeasonalRatePerRoom.this);
                mFirebaseDatabase = FirebaseDatabase.getInstance();
                String userPath = "Users/" + mFirebaseAuth.getUid();
                mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("RoomDetails");
                IsClickDone = true;
                setCountryConversionPrice();
                UpdateSeasonsPrices();
            }
        });
    }

    /**
     * Reformats each non-empty roomprice and roompriceAdditional in place on the list's Seasons objects, so the saved
     * values are the reformatted ones.
     */
    private void setCountryConversionPrice() {
        if (finalDetailsSeasonRateArrayList != null && finalDetailsSeasonRateArrayList.size() > 0) {
            for (int i = 0; i < finalDetailsSeasonRateArrayList.size(); i++) {
                Seasons roomSeason = finalDetailsSeasonRateArrayList.get(i).getSeasons();


                if (roomSeason.roomprice != null &&
                        !roomSeason.roomprice.equals("")) {
                    roomSeason.roomprice = Utils.sepratecoma_acccurrency(ActivitySeasonalRatePerRoom.this,roomSeason.roomprice   );
                }
                if (roomSeason.roompriceAdditional != null && !roomSeason.roompriceAdditional.equals("")) {
                    roomSeason.roompriceAdditional = Utils.sepratecoma_acccurrency(ActivitySeasonalRatePerRoom.this, roomSeason.roompriceAdditional);
                }
            }
        }
    }




    // Saves the rooms one after another; once all are saved, the temp table is written.
    private void UpdateSeasonsPrices() {
        int size = finalDetailsSeasonRateArrayList.size();
        // Example with 3 rows: writes run for count 0, 1 and 2, and the call with count 3 moves on
        // to the TempTable writes. With no rows, the TempTable writes start at once.
        if (count == finalDetailsSeasonRateArrayList.size()) {
            try {
                createTempTable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (count <= size) {
                UpdateDetailsInFirebase(finalDetailsSeasonRateArrayList.get(count).getRoomKey(), finalDetailsSeasonRateArrayList.get(count).getSeasons());
            }
        }
    }


    /**
     * Saves one row's Seasons under RoomDetails/<roomkey>/Seasons/<mSeasonKey>, relative to
     * mDatabaseReference as set by the Done handler.
     */
    private void UpdateDetailsInFirebase(String roomkey, Seasons roomSeason) {
        Roomkey = roomkey;

        // When the owner has liable tax enabled, empty VAT fields are given the fixed string
        // "07.0" before saving.
        if (ownerHostDetails != null && ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("true")) {
            if (roomSeason.VAT.equals("")) {
                roomSeason.VAT = "07.0";
            }
            if (roomSeason.VATAdditional.equals("")) {
                roomSeason.VATAdditional = "07.0";
            }
        }

        mDatabaseReference.child(roomkey).child("Seasons").child(mSeasonKey).setValue(roomSeason).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The completion listener runs whether the write succeeded or not, so the chain
                // moves to the next row in either case.
                count++;
                UpdateSeasonsPrices();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }


    private void UpdateDetailsInFirebasetemptable(String roomkey, Seasons roomSeason) {

        if (!roomSeason.roomprice.equals("") && roomSeason.roomprice.contains(",")) {
            roomSeason.roomprice = roomSeason.roomprice.replace(",", ".");
        }

        Roomkey = roomkey;
        if (ownerHostDetails != null && ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("true"))
            if (roomSeason.VAT.equals("")) {
                roomSeason.VAT = "07.0";
            }

        mDatabaseReference.child(roomkey).child("Seasons").child(mSeasonKey).setValue(roomSeason).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (roomSeason.roomprice.equals("")) {
                    count++;
                    UpdateSeasonsPrices();
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    private void seasonPrice(String seasonkey) {
        HashMap<String, Object> hashSeasons = new HashMap<>();
        hashSeasons.put("SeasonPrice", "false");

        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference_Season = mFirebaseDatabase.getReference(userPath).child("ObjectDetails");

        mDatabaseReference_Season.child(ObjectKey).child("Seasons").child(seasonkey).updateChildren(hashSeasons).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    count++;
                    UpdateSeasonsPrices();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ActivitySeasonalRatePerRoom.this, "Error,try Again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Sets SeasonPrice on ObjectDetails/<ObjectKey>/Seasons/<seasonkey> to the given string. It
     * relies on mFirebaseDatabase having been set earlier, and on failure closes the progress
     * dialog and shows a toast.
     */
    private void seasonPricedata(String seasonkey, String IsSeason) {
        HashMap<String, Object> hashSeasons = new HashMap<>();
        hashSeasons.put("SeasonPrice", IsSeason);

        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference_Season = mFirebaseDatabase.getReference(userPath).child("ObjectDetails");

        mDatabaseReference_Season.child(ObjectKey).child("Seasons").child(seasonkey).updateChildren(hashSeasons).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ActivitySeasonalRatePerRoom.this, "Error,try Again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * First TempTable step: stores the owner name under TempTable/Owners/<ownerKey>. It moves on
     * to the object entry only on success and closes the progress dialog otherwise.
     */
    private void createTempTable() throws Exception {
        HashMap<String, Object> hashOwners = new HashMap<>();
        hashOwners.put("OwnerName", modalObjectDetails.ownerName);

        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("TempTable");

        mDatabaseReference.child("Owners").child(modalObjectDetails.ownerKey).
                updateChildren(hashOwners).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        insertObjectTempTable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.hideProgressDialog();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ActivitySeasonalRatePerRoom.this, "Error,try Again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Second TempTable step: stores the object name under the owner's Objects/<ObjectKey>, then on
     * success writes the per-room flags.
     */
    private void insertObjectTempTable() throws Exception {
        HashMap<String, Object> hashObject = new HashMap<>();
        hashObject.put("ObjectName", modalObjectDetails.ObjectName);

        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("TempTable");

        mDatabaseReference.child("Owners").child(modalObjectDetails.ownerKey).
                child("Objects").child(ObjectKey).
                updateChildren(hashObject).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        insertRoomTempTable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.hideProgressDialog();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ActivitySeasonalRatePerRoom.this, "Error,try Again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Writes SeasonPrice "true" or "false" for each row under
     * TempTable/.../Rooms/<roomKey>/Seasons/<mSeasonKey>, depending on whether the row has a
     * non-empty roomprice. The local count shadows the field and holds each row's 1-based
     * position.
     */
    private void insertRoomTempTable() {
        int count = 0;
        // With no rows, the dialog is closed here and neither the season flag nor the finishing
        // dialog follows.
        if (finalDetailsSeasonRateArrayList.isEmpty()) {
            Utils.hideProgressDialog();
        }

        for (FinalDetailsSeasonRate finalDetailsSeasonRate : finalDetailsSeasonRateArrayList) {
            count++;
            HashMap<String, Object> hashRooms = new HashMap<>();

            if (finalDetailsSeasonRate.getSeasons() != null && finalDetailsSeasonRate.getSeasons().roomprice != null && !finalDetailsSeasonRate.getSeasons().roomprice.equals("")) {
                hashRooms.put("SeasonPrice", "true");
                roomcount++;
            } else {
                hashRooms.put("SeasonPrice", "false");
            }


            mFirebaseDatabase = FirebaseDatabase.getInstance();
            String userPath = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("TempTable");
            int finalCount = count;
            mDatabaseReference.child("Owners").child(modalObjectDetails.ownerKey)
                    .child("Objects").child(ObjectKey).child("Rooms").child(finalDetailsSeasonRate.getRoomKey())
                    .child("Seasons").child(mSeasonKey).updateChildren(hashRooms).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        try {
                            // Only the successful write of the last row, where finalCount equals
                            // the list size, runs the final steps. Example: with 3 rows, only the
                            // callback with finalCount 3 closes the progress, updates the flag and
                            // shows the finishing dialog.
                            if (finalDetailsSeasonRateArrayList.size() == finalCount) {
                                Utils.hideProgressDialog();
                                updateSeasonPriceFlag();
                                Utils.showDialogFinishActivity(ActivitySeasonalRatePerRoom.this, getString(R.string.aID967));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Toast.makeText(ActivitySeasonalRatePerRoom.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Derives the season-level SeasonPrice flag from the rows: it is "true" when at least one row
     * has a non-empty roomprice. Example: prices "", "120", "" give true. With no rows, nothing is
     * written.
     */
    private void updateSeasonPriceFlag() {
        boolean[] roomHasPrice = new boolean[finalDetailsSeasonRateArrayList != null && finalDetailsSeasonRateArrayList.size() > 0 ? finalDetailsSeasonRateArrayList.size() : 0];
        if (finalDetailsSeasonRateArrayList != null && finalDetailsSeasonRateArrayList.size() > 0) {

            for (int i = 0; i < finalDetailsSeasonRateArrayList.size(); i++) {
                if (finalDetailsSeasonRateArrayList.get(i).getSeasons().roomprice.equals("")) {

                    roomHasPrice[i] = false;
                } else {
                    roomHasPrice[i] = true;

                }
            }
        }

        boolean anyRoomHasPrice = false;

        if (roomHasPrice != null) {
            if (roomHasPrice.length > 0) {
                for (boolean hasPrice : roomHasPrice) {
                    anyRoomHasPrice = anyRoomHasPrice || hasPrice;
                }

                if (anyRoomHasPrice) {
                    seasonPricedata(mSeasonKey, "true");
                } else {
                    seasonPricedata(mSeasonKey, "false");
                }
            }
        }
    }

    /**
     * Leaves without asking when seasons and check_seasons compare equal or either is null;
     * otherwise an exit confirmation dialog is shown. Only the season of the last row built is
     * compared.
     */
    @Override
    public void onBackPressed() {
        if (seasons != null && check_seasons != null) {
            if (Seasons.season_compare(seasons, check_seasons)) {
                finish();
            } else {
                Utils.showDialogForExit(ActivitySeasonalRatePerRoom.this, getString(R.string.aID655));
            }
        } else {
            finish();
        }
    }

    /**
     * Detaches all three database listeners so their callbacks stop touching this activity's views
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        removeListener(mOwnerRef, mOwnerListener);
        removeListener(mRoomsRef, mRoomsListener);
        removeListener(mRoomDetailsRef, mRoomDetailsListener);
        super.onDestroy();
    }

    /**
     * Does nothing when the read was never started, so it is safe to call before or after any of
     * the loads.
     */
    private void removeListener(DatabaseReference ref, ValueEventListener listener) {
        if (ref != null && listener != null) {
            ref.removeEventListener(listener);
        }
    }
}

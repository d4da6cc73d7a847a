/*
 * Shows the signed-in user's channel administration data from the Firebase Realtime Database as a
 * list of objects, each with its rooms and their channels, and lets the user delete a single
 * channel after confirming. onCreate builds the views only when a connection is present, and
 * initViews wires the toolbar, creates the adapter over the shared arrayListfinalChannelAdm list
 * and then attaches a persistent value listener. Each database change clears and rebuilds that
 * same list in place and notifies the adapter. Deletion runs from deleteChannel through a
 * confirmation dialog to a removeValue call, and the listener is detached in onDestroy.
 */
package com.galvetec.activities.settings.channeladministration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.adapters.channeladministartionoverview.AdapterChannelAdmParent;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.channeladministration.FinalModalChannelAdm;
import com.galvetec.models.channeladministration.RoomDetailsChannels;
import com.galvetec.models.objectAndRooms.ModalChannelAdminstartion;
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
import java.util.Map;

/**
 * Screen that lists channel administration entries grouped by object and room, and routes channel
 * deletion through a confirmation dialog.
 */
public class ChannelAdminstrationOverview extends BaseActivity {

    RecyclerView rvChannelOverview;
    LinearLayout noObjectLay, helpLay, layout_back_press, layout_objects;


    AdapterChannelAdmParent adapterChannelAdmParent;
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Overwritten while a snapshot is parsed, so after a rebuild they hold only the last object
     * and room keys seen.
     */
    String ObjectKey = "", RoomKey = "";
    Singleton singleton;
    private FirebaseAuth mFirebaseAuth;
    /**
     * Created once and never replaced, because the adapter keeps this exact list; every reload
     * clears and refills it in place.
     */
    ArrayList<FinalModalChannelAdm> arrayListfinalChannelAdm;
    SaveHelpFileStatus saveHelpFileStatus;
    /**
     * Kept apart from mDatabaseReference because deleteChannelFromDatabase reassigns that field to
     * a channel path, while onDestroy must remove the listener from the path it was added to.
     */
    private DatabaseReference mChannelsReference;
    private ValueEventListener mChannelsListener;

    /**
     * Fetches the singleton and the auth instance when the activity is constructed, so both are
     * set before onCreate runs.
     */
    public ChannelAdminstrationOverview() {
        super();
        this.singleton = Singleton.getInstance();
        mFirebaseAuth = FireBaseInstance.getAuth();
        arrayListfinalChannelAdm = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_overview);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.channelAdministartionOverview.name(), ChannelAdminstrationOverview.this);

        saveHelpFileStatus = new SaveHelpFileStatus(ChannelAdminstrationOverview.this);
        // Without a connection no views are looked up and no listener is attached; only the dialog
        // is shown.
        if (ConnectivityReceiver.isConnected()) {

            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            initViews();
            // First visit to this screen: the help flag is stored as "1" both through
            // SaveHelpFileStatus and in the singleton, so the help opens automatically only once.
            // The simulated click must come after initViews, which assigns helpLay and its
            // listener.
            if (!singleton.getModalHelpFiles().channelAdministartionOverview.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.channelAdministartionOverview.name());

                singleton.getModalHelpFiles().channelAdministartionOverview = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                helpLay.performClick();
            }
        } else {

            Utils.showDialog(ChannelAdminstrationOverview.this,
                    getString(R.string.aID1547));
        }

    }

    /**
     * Order matters: the toolbar listeners need the views, and fetchChannelsData needs the adapter
     * that setRecycleView creates, since its callback calls notifyDataSetChanged on it.
     */
    private void initViews() {
        rvChannelOverview = findViewById(R.id.rvChannelOverview);
        noObjectLay = findViewById(R.id.noObjectLay);
        helpLay = findViewById(R.id.helpLay);
        layout_back_press = findViewById(R.id.layout_back_press);
        layout_objects = findViewById(R.id.layout_objects);
        setToolbar();
        setRecycleView();
        fetchChannelsData();

    }

    //fetch data from the database naved ChannelAdministration
    private void fetchChannelsData() {
        Utils.showProgressDialog(ChannelAdminstrationOverview.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String firebasechild = "Users" + "/" + mFirebaseAuth.getUid();
        String childNode = "ChannelAdministration";
        mDatabaseReference = mFirebaseDatabase.getReference(firebasechild).child(childNode);
        mChannelsReference = mDatabaseReference;
        // The returned listener is stored so onDestroy can detach it.
        mChannelsListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Clearing instead of replacing the list keeps the adapter pointed at the data
                    // it displays.
                    if (arrayListfinalChannelAdm != null && arrayListfinalChannelAdm.size() > 0) {
                        arrayListfinalChannelAdm.clear();
                    }
                    noObjectLay.setVisibility(View.GONE);
                    layout_objects.setVisibility(View.VISIBLE);

                    // Each child is one object. A map-valued field is read as a room, and the
                    // scalar fields ObjectName, ownerKey and ObjectImage fill the object itself.
                    // For example {o1: {ObjectName: "A", r1: {RoomName: "B", Channels: {c1:
                    // {channelName: "x"}}}}} yields object o1 named A with room r1 named B holding
                    // channel c1.
                    for (DataSnapshot objectSnapshot : dataSnapshot.getChildren()) {
                        FinalModalChannelAdm channelAdmObject = new FinalModalChannelAdm();
                        ObjectKey = objectSnapshot.getKey();
                        channelAdmObject.setObjectKey(ObjectKey);
                        Map<String, Object> mapMain = (HashMap<String, Object>) objectSnapshot.getValue();
                        ArrayList<RoomDetailsChannels> arrayListRooms = new ArrayList<>();
                        for (String key : mapMain.keySet()) {
                            if (mapMain.get(key) instanceof HashMap) {
                                RoomDetailsChannels roomDetailsChannels = new RoomDetailsChannels();
                                RoomKey = key;
                                roomDetailsChannels.setRoomKey(RoomKey);
                                Map<String, Object> mapRooms = (HashMap<String, Object>) mapMain.get(key);

                                ArrayList<ModalChannelAdminstartion> arrayListChannels = new ArrayList<>();
                                // Inside a room, a map-valued field is a container whose entries
                                // are channels keyed by their channel key. Any other field is
                                // checked for RoomName or RoomImage.
                                for (String roomFieldKey : mapRooms.keySet()) {
                                    if (mapRooms.get(roomFieldKey) instanceof HashMap) {
                                        Map<String, Object> mapChannels = (HashMap<String, Object>) mapRooms.get(roomFieldKey);

                                        for (String channelEntryKey : mapChannels.keySet()) {
                                            ModalChannelAdminstartion modalChannelAdminstartion = new ModalChannelAdminstartion();
                                            modalChannelAdminstartion.setChannelKey(channelEntryKey);
                                            Map<String, Object> mapChannelDetails = (HashMap<String, Object>) mapChannels.get(channelEntryKey);
                                            // Field names are matched ignoring case, and each
                                            // value is turned into a string with String.valueOf.
                                            // Unrecognised fields are ignored, and a channel
                                            // missing a field keeps whatever its model defaults
                                            // to.
                                            for (String channelDetailKey : mapChannelDetails.keySet()) {

                                                if (channelDetailKey.equalsIgnoreCase("channelLink")) {
                                                    modalChannelAdminstartion.setChannelLink(String.valueOf(mapChannelDetails.get("channelLink")));
                                                } else if (channelDetailKey.equalsIgnoreCase("channelName")) {
                                                    modalChannelAdminstartion.setChannelName(String.valueOf(mapChannelDetails.get("channelName")));
                                                } else if (channelDetailKey.equalsIgnoreCase("confirmation")) {
                                                    modalChannelAdminstartion.setConfirmation(String.valueOf(mapChannelDetails.get("confirmation")));
                                                } else if (channelDetailKey.equalsIgnoreCase("paymentProcess")) {
                                                    modalChannelAdminstartion.setPaymentProcess(String.valueOf(mapChannelDetails.get("paymentProcess")));
                                                } else if (channelDetailKey.equalsIgnoreCase("icalLinkActive")) {
                                                    modalChannelAdminstartion.setIcalLinkActive(String.valueOf(mapChannelDetails.get("icalLinkActive")));
                                                } else if (channelDetailKey.equalsIgnoreCase("lastUpdate")) {
                                                    modalChannelAdminstartion.setLastUpdate(String.valueOf(mapChannelDetails.get("lastUpdate")));
                                                } else if (channelDetailKey.equalsIgnoreCase("IsLinkVerified")) {
                                                    modalChannelAdminstartion.setIsLinkVerified(String.valueOf(mapChannelDetails.get("IsLinkVerified")));
                                                }
                                            }
                                            arrayListChannels.add(modalChannelAdminstartion);

                                        }
                                    } else {

                                        if (roomFieldKey.equalsIgnoreCase("RoomName")) {
                                            roomDetailsChannels.setRoomName(String.valueOf(mapRooms.get("RoomName")));
                                        } else if (roomFieldKey.equalsIgnoreCase("RoomImage")) {
                                            roomDetailsChannels.setRoomImage(String.valueOf(mapRooms.get("RoomImage")));
                                        }

                                    }
                                    // sort Channel List
                                    sortListChannels(arrayListChannels);

                                    roomDetailsChannels.setChannels(arrayListChannels);
                                }
                                arrayListRooms.add(roomDetailsChannels);

                            } else {
                                if (key.equalsIgnoreCase("ObjectName")) {
                                    channelAdmObject.setObjectName(String.valueOf(mapMain.get("ObjectName")));
                                } else if (key.equalsIgnoreCase("ownerKey")) {
                                    channelAdmObject.setOwnerKey(String.valueOf(mapMain.get("ownerKey")));
                                } else if (key.equalsIgnoreCase("ObjectImage")) {
                                    channelAdmObject.setImage(String.valueOf(mapMain.get("ObjectImage")));
                                }
                            }

                            // sort Room List
                            sortListRooms(arrayListRooms);
                            channelAdmObject.setRoomDetailsChannelsArrayList(arrayListRooms);
                        }
                        arrayListfinalChannelAdm.add(channelAdmObject);
                    }
                    // The progress dialog is hidden before the empty check, so it closes whether
                    // or not any object was parsed.
                    Utils.hideProgressDialog();
                    // An existing node with no children leaves the list empty and shows the
                    // no-object layout instead of the list.
                    if (arrayListfinalChannelAdm.size() > 0) {
                        adapterChannelAdmParent.notifyDataSetChanged();
                    } else {
                        noObjectLay.setVisibility(View.VISIBLE);
                        layout_objects.setVisibility(View.GONE);
                    }
                } else {
                    // A missing ChannelAdministration node gives a null value and shows the empty
                    // state.
                    Utils.hideProgressDialog();
                    noObjectLay.setVisibility(View.VISIBLE);
                    layout_objects.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a cancelled read only the progress dialog is closed; the layouts keep their
                // previous visibility.
                Utils.hideProgressDialog();
            }
        });
    }

    //sort rooms
    private void sortListRooms(ArrayList<RoomDetailsChannels> arrayListRooms) {
        Collections.sort(arrayListRooms, new Comparator<RoomDetailsChannels>() {
            @Override
            public int compare(RoomDetailsChannels o1, RoomDetailsChannels o2) {
                // The rooms are compared only by their names.
                return o1.getRoomName().compareToIgnoreCase(o2.getRoomName());
            }
        });
    }

    //Sort Channels
    private void sortListChannels(ArrayList<ModalChannelAdminstartion> arrayListChannels) {
        Collections.sort(arrayListChannels, new Comparator<ModalChannelAdminstartion>() {
            @Override
            public int compare(ModalChannelAdminstartion o1, ModalChannelAdminstartion o2) {
                return o1.getChannelName().compareToIgnoreCase(o2.getChannelName());
            }
        });
    }

    //delete channel
    public void deleteChannel(String channelKey, int objectpos, int roompos) {
        deleteChannelAlert(channelKey, objectpos, roompos);

    }

    //delete Channel from data base
    public void deleteChannelFromDatabase(String channelKey, int objectpos, int roompos) {
        Utils.showProgressDialog(ChannelAdminstrationOverview.this);
        String objectKey = arrayListfinalChannelAdm.get(objectpos).getObjectKey();
        String roomKey =  arrayListfinalChannelAdm.get(objectpos).getRoomDetailsChannelsArrayList().get(roompos).getRoomKey();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String firebasechild = "Users" + "/" + mFirebaseAuth.getUid();
        String childNode = "ChannelAdministration";
        // Reassigns the shared mDatabaseReference to
        // Users/<uid>/ChannelAdministration/<object>/<room>/Channels/<channel>; the listener
        // reference stays in mChannelsReference.
        mDatabaseReference = mFirebaseDatabase.getReference(firebasechild).child(childNode).child(objectKey).child(roomKey).child("Channels").child(channelKey);
        // The list is not edited here. A successful removal changes the watched node, so the value
        // listener rebuilds the list and refreshes the adapter.
        mDatabaseReference.removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Utils.hideProgressDialog();
                // The success message is a fixed string rather than a string resource.
                Utils.showDialog(ChannelAdminstrationOverview.this, "Deleted");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                // String.valueOf turns a null localized message into the text "null" instead of
                // throwing.
                Utils.showDialog(ChannelAdminstrationOverview.this, String.valueOf(e.getLocalizedMessage()));
            }
        });
    }

    // alert for confirmation
    public void deleteChannelAlert(String channelKey, int objectpos, int roompos) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChannelAdminstrationOverview.this);
            builder.setMessage(getString(R.string.aID1783));
            builder.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID980),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.aID979),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // An exception from the delete call, such as an out-of-range
                                    // position, is caught here so the dialog is still dismissed.
                                    try {
                                        deleteChannelFromDatabase( channelKey, objectpos, roompos);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //setRecycleView
    private void setRecycleView() {
        // Fixed size means changes to the adapter's content do not cause the RecyclerView's own
        // size to be measured again.
        rvChannelOverview.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(ChannelAdminstrationOverview.this);
        llm.setOrientation(RecyclerView.VERTICAL);
        SimpleDividerItemDecoration divider = new SimpleDividerItemDecoration(ChannelAdminstrationOverview.this);
        rvChannelOverview.addItemDecoration(divider);
        rvChannelOverview.setLayoutManager(llm);
        rvChannelOverview.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    //setAdapter
    private void setAdapter() {
        // The adapter receives the shared list and this activity, and is created before the first
        // data arrives, so it starts out empty.
        adapterChannelAdmParent = new AdapterChannelAdmParent(arrayListfinalChannelAdm, ChannelAdminstrationOverview.this);
        rvChannelOverview.setAdapter(adapterChannelAdmParent);
    }


    @Override
    protected void onDestroy() {
        // Detaches the value listener so later database changes no longer run onDataChange against
        // this destroyed activity's views. Both fields are null when onCreate skipped initViews
        // because there was no connection.
        if (mChannelsReference != null && mChannelsListener != null) {
            mChannelsReference.removeEventListener(mChannelsListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The custom transition is applied after the default back handling finishes the activity.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    //On Click Listener
    private void setToolbar() {
        // The toolbar back button goes through onBackPressed, so it uses the same transition as
        // the system back key.
        layout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Help screen is told which content to show through the "screenType" extra,
                // here "channelOverview"; onCreate also triggers this listener on the first visit.
                final Intent intent = new Intent(ChannelAdminstrationOverview.this, Help.class);
                intent.putExtra("screenType", "channelOverview");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }
}

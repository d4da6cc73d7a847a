/*
 * Rewrites each room's BlockDates node for the signed-in user, turning a map keyed by date into
 * child entries with generated keys that hold RoomEventId and BlockDate fields. getRoomList reads
 * RoomDetails once and collects every room that has BlockDates. Rooms are then handled one at a
 * time: removeBlockDates deletes the node and, when that finishes, updateDetailsBlockDates writes
 * the saved entries back, one per completed write, before moving to the next room. listBlockDates
 * and the two counters are shared across these async callbacks, so each step starts only from the
 * previous step's completion listener. The navigator gets success when the last room is done, or
 * failure on a cancelled read or a failed write.
 */
package com.galvetec.helper.databaseUpdations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.models.ModalBlockDates;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Update Restructure block details in Firebase Database
 * UpdateRoomBlockDates
 */
public class UpdateRoomBlockDates {

    Context context;

    UpdateRoomBlockDatesNavigator updateRoomBlockDatesNavigator; // Navigate actions to caller

    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth(); // Firebase authentication object

    /**
     * Set only when a user is signed in (see getUserUid); otherwise it stays null and getRoomList
     * cannot run.
     */
    private DatabaseReference mDatabaseReference;                    // Firebase Database object
    String mUid = "";

    /**
     * Rooms read by getRoomList, handled in list order; each entry keeps the room key and the date
     * to event-id pairs captured before its node is deleted.
     */
    ArrayList<ModalBlockDates> listBlockDates = new ArrayList<>();

    /**
     * One-based position of the room being handled: the current room is
     * listBlockDates.get(countBlockDataRoom - 1), and the run ends when this equals
     * listBlockDates.size().
     */
    int countBlockDataRoom = 0;
    /**
     * Zero-based index of the next entry to write for the current room; removeBlockDates resets it
     * to 0 for each room.
     */
    int countBlockDates = 0;

    public UpdateRoomBlockDates(Context context, UpdateRoomBlockDatesNavigator updateRoomBlockDatesNavigator) {
        this.context = context;
        this.updateRoomBlockDatesNavigator = updateRoomBlockDatesNavigator;
        // Resolves the database reference now, so it must have found a user before getRoomList is
        // called.
        getUserUid();
    }

    /**
     * Navigate actions to the caller
     */
    public interface UpdateRoomBlockDatesNavigator {
        void onUpdateRoomBlockDatesSuccess();

        void onUpdateRoomBlockDatesFailure();
    }

    /**
     * To get rooms list under logged in user
     * getRoomList
     */
    public void getRoomList() {
        mDatabaseReference.child("RoomDetails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing RoomDetails node leaves nothing to convert, so it counts as success.
                if (snapshot.getValue() != null) {
                    for (DataSnapshot roomSnapshot : snapshot.getChildren()) {
                        if (roomSnapshot.hasChild("BlockDates")) {
                            ModalBlockDates modalBlockDates = new ModalBlockDates();
                            modalBlockDates.setRoomKey(roomSnapshot.getKey());

                            DataSnapshot blockDateSnapshot = roomSnapshot.child("BlockDates");
                            if (blockDateSnapshot.getValue() != null) {
                                // Each child of BlockDates is read as date key to event id, and
                                // the value's toString becomes the event id.
                                HashMap<String, Object> blockEventIdVal = (HashMap<String, Object>) blockDateSnapshot.getValue();
                                ArrayList<ModalBlockDates.BlockData> blockDataArrayList = new ArrayList<>();
                                for (String key : blockEventIdVal.keySet()) {
                                    ModalBlockDates.BlockData blockData = new ModalBlockDates.BlockData();
                                    blockData.setBlockDate(key);
                                    blockData.setRoomEventId(blockEventIdVal.get(key).toString());

                                    blockDataArrayList.add(blockData);
                                }

                                modalBlockDates.setBlockDataArrayList(blockDataArrayList);
                            }

                            listBlockDates.add(modalBlockDates);
                        }
                    }

                    // Starts the chain with the first room; countBlockDataRoom becomes 1 so the
                    // callbacks index room 0.
                    if (listBlockDates.size() > 0) {
                        countBlockDataRoom++;
                        removeBlockDates(listBlockDates.get(0).getRoomKey());
                    } else {
                        updateRoomBlockDatesNavigator.onUpdateRoomBlockDatesSuccess();
                    }
                } else {
                    updateRoomBlockDatesNavigator.onUpdateRoomBlockDatesSuccess();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                updateRoomBlockDatesNavigator.onUpdateRoomBlockDatesFailure();
            }
        });
    }


    /**
     * To remove block dates form firebase
     * removeBlockDates
     *
     * @param key room key
     */
    private void removeBlockDates(String key) {
        countBlockDates = 0;
        // The whole node is deleted first, so the copy held in listBlockDates is the only source
        // for the rewrite.
        mDatabaseReference.child("RoomDetails").child(key).child("BlockDates").removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed task also fires the failure listener below, which reports the
                        // failure; returning here keeps the chain from advancing.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Rooms with no saved entries skip the rewrite and go straight to the next
                        // room, or finish if this was the last one.
                        if (listBlockDates.get(countBlockDataRoom - 1).getBlockDataArrayList() != null && listBlockDates.get(countBlockDataRoom - 1).getBlockDataArrayList().size() > 0) {
                            updateDetailsBlockDates(key, listBlockDates.get(countBlockDataRoom - 1).getBlockDataArrayList());
                        } else {
                            if (listBlockDates.size() == countBlockDataRoom) {
                                updateRoomBlockDatesNavigator.onUpdateRoomBlockDatesSuccess();
                            } else {
                                countBlockDataRoom++;
                                removeBlockDates(listBlockDates.get(countBlockDataRoom - 1).getRoomKey());
                            }
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateRoomBlockDatesNavigator.onUpdateRoomBlockDatesFailure();
            }
        });
    }

    /**
     * To insert block dates form firebase
     * updateDetailsBlockDates
     *
     * @param key                room key
     * @param blockDataArrayList block dates to insert for the room
     */
    private void updateDetailsBlockDates(String key, ArrayList<ModalBlockDates.BlockData> blockDataArrayList) {
        HashMap<String, Object> blockDataHashMap = new HashMap<>();
        // Only the entry at countBlockDates is written per call; the completion handler calls this
        // method again for the next one.
        blockDataHashMap.put("RoomEventId", blockDataArrayList.get(countBlockDates).getRoomEventId());
        blockDataHashMap.put("BlockDate", blockDataArrayList.get(countBlockDates).getBlockDate());

        // push().getKey() only generates a new unique child key on the client; the data is written
        // by updateChildren on the next line.
        String uniqueId = mDatabaseReference.child("RoomDetails").child(key).child("BlockDates").push().getKey();
        mDatabaseReference.child("RoomDetails").child(key).child("BlockDates").child(uniqueId).updateChildren(blockDataHashMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        countBlockDates++;
                        // Example: with room A holding 2 entries and room B holding 1, writes for
                        // A run at indexes 0 and 1; after the second, countBlockDates is 2, equal
                        // to the size, and 2 rooms is not 1, so countBlockDataRoom becomes 2 and B
                        // is removed and rewritten, after which 2 equals 2 and success is
                        // reported.
                        if (blockDataArrayList.size() == countBlockDates) {
                            if (listBlockDates.size() == countBlockDataRoom) {
                                updateRoomBlockDatesNavigator.onUpdateRoomBlockDatesSuccess();
                            } else {
                                countBlockDataRoom++;
                                removeBlockDates(listBlockDates.get(countBlockDataRoom - 1).getRoomKey());
                            }
                        } else {
                            updateDetailsBlockDates(listBlockDates.get(countBlockDataRoom - 1).getRoomKey(), listBlockDates.get(countBlockDataRoom - 1).getBlockDataArrayList());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        Utils.hideProgressDialog();
                        updateRoomBlockDatesNavigator.onUpdateRoomBlockDatesFailure();

                    }
                });
    }

    /**
     * Get current user uid
     */
    private void getUserUid() {
        // With no signed-in user, mUid stays empty and mDatabaseReference stays null.
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);

            }
        }
    }
}

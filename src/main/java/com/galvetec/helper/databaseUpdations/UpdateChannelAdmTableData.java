/*
 * Copies each object of the signed-in user, with its rooms, from the "ObjectDetails" branch into
 * the "ChannelAdministration" branch of that user's database reference. The constructor resolves
 * the user and the reference. startUpdationChannelAdministartion then reads all objects once,
 * builds one nested map per object key in hashMapChannelAdm, and writes them all with a single
 * updateChildren call. The navigator gets onUpdateSuccess after the write succeeds. It gets
 * onUpdateFailure if the read is cancelled, if no objects exist, or if the write fails.
 */
package com.galvetec.helper.databaseUpdations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.utils.FireBaseInstance;

import java.util.HashMap;

public class UpdateChannelAdmTableData {
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    String mUid = "";
    /**
     * Set only when a user is signed in at construction, so starting the update requires one.
     */
    private DatabaseReference mDatabaseReference;
    Context context ;

    /**
     * Maps each object key to that object's map; the read fills it, and then it is passed whole to
     * updateChildren.
     */
    HashMap<String,Object>hashMapChannelAdm = new HashMap<>();
    UpdateChannelAdmTableDataNavigator updateChannelAdmTableDataNavigator;


    public UpdateChannelAdmTableData(Context context,UpdateChannelAdmTableDataNavigator updateChannelAdmTableDataNavigator){
        this.context = context ;
        this.updateChannelAdmTableDataNavigator = updateChannelAdmTableDataNavigator;
        getUserUid();
    }


    /**
     * Called once from the constructor; the reference is scoped to the current user's uid.
     */
    private void getUserUid(){
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    public void startUpdationChannelAdministartion(){
        getObjectRoomDataList();
    }


    private void getObjectRoomDataList(){
        mDatabaseReference.child("ObjectDetails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot != null){
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        String Key = ds.getKey();
                        ObjectDetails objectDetail = ds.getValue(ObjectDetails.class);
                        // Holds the object's image, name and owner key, plus each room under its
                        // RoomId as a map of RoomImage and RoomName, e.g. {ObjectName=...,
                        // r1={RoomName=...}}.
                        HashMap<String,Object>hashMapObjectDetials = new HashMap<>();
                        hashMapObjectDetials.put("ObjectImage",objectDetail.ObjectImage);
                        hashMapObjectDetials.put("ObjectName",objectDetail.ObjectName);
                        hashMapObjectDetials.put("ownerKey",objectDetail.ownerKey);
                        if(ds.hasChild("Rooms")){
                            for (DataSnapshot roomSnapshot : ds.child("Rooms").getChildren()) {
                                Rooms rooms = roomSnapshot.getValue(Rooms.class);
                                HashMap<String,Object>hashRoomRoom = new HashMap<>();
                                hashRoomRoom.put("RoomImage",rooms.image);
                                hashRoomRoom.put("RoomName",rooms.RoomName);
                                hashMapObjectDetials.put(rooms.RoomId,hashRoomRoom);
                            }
                        }
                        // Keeping the object key gives each object the same key under
                        // ChannelAdministration as under ObjectDetails.
                        hashMapChannelAdm.put(Key,hashMapObjectDetials);
                    }

                    // An empty ObjectDetails branch counts as failure, and nothing is written.
                    if(hashMapChannelAdm.size() > 0){
                        updateChanneAdministartionTable();
                    }else{
                        updateChannelAdmTableDataNavigator.onUpdateFailure();
                    }
                }else{
                    updateChannelAdmTableDataNavigator.onUpdateFailure();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                updateChannelAdmTableDataNavigator.onUpdateFailure();
            }
        });

    }


    private void updateChanneAdministartionTable(){
        // updateChildren replaces each listed child of ChannelAdministration whole and leaves
        // other children untouched, so a room no longer under ObjectDetails disappears from that
        // object's entry.
        mDatabaseReference.child("ChannelAdministration").updateChildren(hashMapChannelAdm).addOnSuccessListener
                (new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                updateChannelAdmTableDataNavigator.onUpdateSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateChannelAdmTableDataNavigator.onUpdateFailure();
            }
        });

    }


    /**
     * Exactly one of these methods is called for each start, once the read and any write have
     * finished.
     */
    public interface UpdateChannelAdmTableDataNavigator {
        void onUpdateSuccess();
        void onUpdateFailure();
    }
}

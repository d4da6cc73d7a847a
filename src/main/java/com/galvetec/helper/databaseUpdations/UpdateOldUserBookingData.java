/*
 * Copies the signed-in user's bookings from the "BookingInfoTable" branch into the "BookingInfo"
 * branch under the same booking keys. getOldBookingDetails reads every booking once and builds a
 * flat map of its fields as strings. It adds the booking key, plus the object's name and image
 * from the booking's "Object_Detail" child. It collects these maps in hashMapBookingsOld and
 * writes them all with one updateChildren call. The navigator gets onUpdateSuccess after the write
 * succeeds or when there are no bookings, and onUpdateFailure if the read is cancelled or the
 * write fails.
 */
package com.galvetec.helper.databaseUpdations;

import android.content.Context;
import android.util.Log;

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
import com.galvetec.utils.FireBaseInstance;

import java.util.HashMap;

public class UpdateOldUserBookingData {
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    String mUid = "";
    /**
     * Set only when a user is signed in at construction; getOldBookingDetails requires it.
     */
    private DatabaseReference mDatabaseReference;
    Context context;
    /**
     * Keyed by booking key; each value is the flat map written under BookingInfo/<key>.
     */
    HashMap<String, Object> hashMapBookingsOld = new HashMap<>();
    UpdateOldUserdata updateOldUserdata;

    public UpdateOldUserBookingData(Context context, UpdateOldUserdata updateOldUserdata) {
        this.context = context;
        getUserUid();
        this.updateOldUserdata = updateOldUserdata;
    }


    public void getOldBookingDetails() {
        mDatabaseReference.child("BookingInfoTable").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot != null) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        String Key = ds.getKey();
                        HashMap<String, Object> hashMapBooking = new HashMap<>();
                        // Every field read below must exist in the booking, since toString on a
                        // missing one throws. Values are stored as text, so a Total_Bill stored as
                        // 120 is copied as "120".
                        HashMap<String, Object> hashMapBookingOld = (HashMap<String, Object>) ds.getValue();
                        hashMapBooking.put("Arrival_Date", hashMapBookingOld.get("Arrival_Date").toString());
                        hashMapBooking.put("Departure_Date", hashMapBookingOld.get("Departure_Date").toString());
                        hashMapBooking.put("Booking_Date", hashMapBookingOld.get("Booking_Date").toString());
                        hashMapBooking.put("Invoice_Number", hashMapBookingOld.get("Invoice_Number").toString());
                        hashMapBooking.put("Guest_Info", hashMapBookingOld.get("Guest_Info").toString());
                        hashMapBooking.put("FirstName", hashMapBookingOld.get("FirstName").toString());
                        hashMapBooking.put("LastName", hashMapBookingOld.get("LastName").toString());
                        hashMapBooking.put("Total_Bill", hashMapBookingOld.get("Total_Bill").toString());
                        hashMapBooking.put("Status", hashMapBookingOld.get("Status").toString());
                        hashMapBooking.put("Room_EventID", hashMapBookingOld.get("Room_EventID").toString());
                        hashMapBooking.put("Room_Info", hashMapBookingOld.get("Room_Info").toString());
                        hashMapBooking.put("Salutation", hashMapBookingOld.get("Salutation").toString());
                        hashMapBooking.put("Object_Info", hashMapBookingOld.get("Object_Info").toString());
                        hashMapBooking.put("Owner_Info", hashMapBookingOld.get("Owner_Info").toString());
                        hashMapBooking.put("Num_Of_Person", hashMapBookingOld.get("Num_Of_Person").toString());
                        // Puts the child key inside the record as well, alongside its use as the
                        // map key.
                        hashMapBooking.put("Booking_Key", Key);

                        // The nested Object_Detail map is reduced to ObjectName and ObjectImage;
                        // its other fields are not copied.
                        HashMap<String, Object> hashMapObject = (HashMap<String, Object>) ds.child("Object_Detail").
                                getValue();
                        hashMapBooking.put("ObjectName", hashMapObject.get("ObjectName").toString());
                        hashMapBooking.put("ObjectImage", hashMapObject.get("ObjectImage").toString());
                        hashMapBookingsOld.put(Key, hashMapBooking);
                    }
                }
                if (hashMapBookingsOld != null && hashMapBookingsOld.size() > 0) {
                    UpdateDetailsInBookingInfo(hashMapBookingsOld);
                } else {
                    // An empty BookingInfoTable counts as success, and nothing is written.
                    updateOldUserdata.onUpdateSuccess();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // A cancelled read is reported as a failure.
                Log.e("notme", "");
                updateOldUserdata.onUpdateFailure();

            }
        });


    }

    /**
     * updateChildren replaces each BookingInfo/<key> child whole with the new map and leaves
     * bookings absent from the map untouched.
     */
    private void UpdateDetailsInBookingInfo(HashMap<String, Object> hashMapBookings) {

        mDatabaseReference.child("BookingInfo").updateChildren(hashMapBookings).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                // Failures are reported by the failure listener.
                if (task.isSuccessful()) {
                    updateOldUserdata.onUpdateSuccess();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                updateOldUserdata.onUpdateFailure();

            }
        });

    }


    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    /**
     * Exactly one of these methods is called for each getOldBookingDetails call, once the read and
     * any write have finished.
     */
    public interface UpdateOldUserdata {
        void onUpdateSuccess();

        void onUpdateFailure();
    }

}

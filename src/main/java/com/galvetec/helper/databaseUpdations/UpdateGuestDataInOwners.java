/*
 * Copies the contact and identity fields of each guest stored under the signed-in user's "Guest"
 * branch into that guest's entry under "OwnerData/<ownerKey>/Guest/<guestKey>". startUpdationGuest
 * reads the whole Guest branch once and turns each child into a GuestDataModal in
 * guestDataModalArrayList. It then writes the guests one at a time, and each write starts from the
 * completion callback of the previous one. The shared count field is both the index of the next
 * guest and the number of finished writes. The navigator hears onUpdateSuccess when all writes
 * have finished or there are no guests, and onUpdateFailure only if the read is cancelled.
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
import com.galvetec.models.databaseMaintanance.GuestDataModal;
import com.galvetec.utils.FireBaseInstance;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateGuestDataInOwners {

    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    String mUid = "";
    /**
     * Set only if a user is signed in when the object is built; every read and write goes through
     * it.
     */
    private DatabaseReference mDatabaseReference;
    Context context ;
    /**
     * Filled once by getGuestList; the write chain indexes it through count, so it must not change
     * while writes run.
     */
    ArrayList<GuestDataModal> guestDataModalArrayList = new ArrayList<>();
    UpdateGuestInOwnerNavigator updateGuestInOwnerNavigator;
    /**
     * With three guests, the writes start at index 0. Each completion adds one, which gives 1 and
     * 2 for the next writes, and at 3, equal to the size, success is reported.
     */
    int count = 0 ;


    public UpdateGuestDataInOwners(Context context,UpdateGuestInOwnerNavigator updateGuestInOwnerNavigator){
        this.context = context ;
        this.updateGuestInOwnerNavigator = updateGuestInOwnerNavigator;
        getUserUid();
    }

    public void startUpdationGuest(){
        getGuestList();
    }


    /**
     * Only the listed fields are sent through updateChildren, so other children of the owner's
     * guest entry are kept.
     */
    private void updateDetailsInOwners(GuestDataModal guestDataModal){
        HashMap<String,Object> hashMap = new HashMap<>();

        hashMap.put("PhoneNo",guestDataModal.getPhoneNumber());
        hashMap.put("Email",guestDataModal.getEmailId());
        hashMap.put("City",guestDataModal.getCity());
        hashMap.put("Company",guestDataModal.getCompany());
        hashMap.put("Country",guestDataModal.getCountry());
        hashMap.put("Nationality",guestDataModal.getNationality());
        hashMap.put("State",guestDataModal.getState());
        hashMap.put("Street",guestDataModal.getStreet());
        hashMap.put("ZipCode",guestDataModal.getZipCode());
        hashMap.put("Car_License_Plate",guestDataModal.getCar_License_Plate());
        hashMap.put("Passport_number",guestDataModal.getPassport_number());

        // Both path keys come from the Guest branch: the owner key from the child's OwnerKey
        // field, and the guest key from the child's own key.
        mDatabaseReference.child("OwnerData").child(guestDataModal.getOwnerKey()).child("Guest").
                child(guestDataModal.getKey()).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                count = count + 1;
                // The comparison runs after the increment, so the last guest's completion ends the
                // chain instead of reading past the end of the list.
                if(count == guestDataModalArrayList.size()){
                    updateGuestInOwnerNavigator.onUpdateSuccess();
                }else{

                    updateDetailsInOwners(guestDataModalArrayList.get(count));
                }


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The completion listener also runs on failure and moves on to the next guest.
            }
        });


    }

    private void getGuestList(){
        mDatabaseReference.child("Guest").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if(snapshot != null){
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        String Key = ds.getKey();
                        // Each child is read as a raw map. Email, PhoneNo, OwnerKey, City,
                        // Company, Country, State, Street and ZipCode are required, since toString
                        // on a missing one throws. Nationality, Passport_number and
                        // Car_License_Plate are set only when present.
                        HashMap<String,Object> hashMap = (HashMap<String, Object>) ds.getValue();
                        GuestDataModal guestDataModal = new GuestDataModal();
                        guestDataModal.setKey(Key);
                        guestDataModal.setEmailId(hashMap.get("Email").toString());
                        guestDataModal.setPhoneNumber(hashMap.get("PhoneNo").toString());
                        guestDataModal.setOwnerKey(hashMap.get("OwnerKey").toString());
                        guestDataModal.setCity(hashMap.get("City").toString());
                        guestDataModal.setCompany(hashMap.get("Company").toString());
                        guestDataModal.setCountry(hashMap.get("Country").toString());
                        if(hashMap.containsKey("Nationality")){
                            guestDataModal.setNationality(hashMap.get("Nationality").toString());
                        }
                        if(hashMap.containsKey("Passport_number")){
                            guestDataModal.setPassport_number(hashMap.get("Passport_number").toString());
                        }

                        guestDataModal.setState(hashMap.get("State").toString());
                        guestDataModal.setStreet(hashMap.get("Street").toString());
                        guestDataModal.setZipCode(hashMap.get("ZipCode").toString());
                        if(hashMap.containsKey("Car_License_Plate")){
                            guestDataModal.setCar_License_Plate(hashMap.get("Car_License_Plate").toString());
                        }

                        guestDataModalArrayList.add(guestDataModal);
                    }
                }

                if(guestDataModalArrayList.size()>0){

                    // count is still 0 on the first run, so the chain begins with the first guest.
                    updateDetailsInOwners(guestDataModalArrayList.get(count));
                }else{
                    updateGuestInOwnerNavigator.onUpdateSuccess();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                updateGuestInOwnerNavigator.onUpdateFailure();

            }
        });
    }

    private void getUserUid(){
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }


    /**
     * onUpdateSuccess means every write finished, whether or not each one succeeded.
     */
    public interface UpdateGuestInOwnerNavigator {
        void onUpdateSuccess();
        void onUpdateFailure();
    }
}

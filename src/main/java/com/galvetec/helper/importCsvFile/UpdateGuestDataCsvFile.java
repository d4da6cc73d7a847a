/*
 * Imports CSV guest records into the signed-in user's Firebase Realtime Database, strictly one
 * record at a time. Each record is first written, mostly AES-encrypted, under "Guest", then
 * mirrored under "OwnerData/-<ownerKey>/Guest/<guestKey>". Only after the mirror write completes
 * does the shared counter advance and the next record start. Progress text, success and failure go
 * to the navigator. The constructor must find a signed-in user first, because that user's uid
 * supplies both the database reference and the encryption key.
 */
package com.galvetec.helper.importCsvFile;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.galvetec.R;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateGuestDataCsvFile {

    private Context context;
    private UpdateGuestDataCsvNavigator updateGuestDataCsvNavigator;
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    private String mUid = "";
    /**
     * count is the index of the record in flight, which also equals the number of records fully
     * written; countRecordProcess is the 1-based position shown in the progress text and rises
     * together with count.
     */
    private int count = 0,totalRecordsProcess = 0,countRecordProcess = 1;
    private ArrayList<ModalGuestDataCsv> arrayListGuestDataCsv;
    private DatabaseReference mDatabaseReference;
    /**
     * Set in getUserUid to the first 16 characters of the uid; it stays "" when no user is signed
     * in.
     */
    private String secKey = "";

    UpdateGuestDataCsvFile(Context context, UpdateGuestDataCsvNavigator updateGuestDataCsvNavigator) {
        this.context = context;
        this.updateGuestDataCsvNavigator = updateGuestDataCsvNavigator;
        getUserUid();
    }

    public interface UpdateGuestDataCsvNavigator {
        void onUpdateGuestSuccess();

        void onUpdateGuestFailure();

        void showProgresCount(String count);
    }

    /**
     * Resets count, shows "<label> 1/N" and writes only the first record; every later record is
     * started from the owner-write callback. With an empty list, get(0) throws
     * IndexOutOfBoundsException, which the catch turns into onUpdateGuestFailure.
     */
    void startUpdation(ArrayList<ModalGuestDataCsv> arrayListGuestDataCsv) {
        count = 0;
        totalRecordsProcess = arrayListGuestDataCsv.size();
        updateGuestDataCsvNavigator.showProgresCount(context.getResources().getString(R.string.aID1694) + " " + countRecordProcess + "/" + totalRecordsProcess);
        this.arrayListGuestDataCsv = arrayListGuestDataCsv;
        try {
            // An empty guest key means the CSV row is a new guest, so a key is pushed; otherwise
            // the existing guest node is updated.
            if (arrayListGuestDataCsv.get(count).getGuestKey().equals(""))
                updateDetailsInGuestData(arrayListGuestDataCsv.get(count), false);
            else
                updateDetailsInGuestData(arrayListGuestDataCsv.get(count), true);
        } catch (Exception e) {
            e.printStackTrace();
            updateGuestDataCsvNavigator.onUpdateGuestFailure();
        }
    }

    // update details in Guest Data
    private void updateDetailsInGuestData(ModalGuestDataCsv modalGuestDataCsv, boolean IsUpdateGuest) throws Exception {
        // Company, Salutation and Title are stored as plain text, and every other personal field
        // is encrypted with secKey. Country is first converted to its English form, so the stored
        // value does not depend on the device language.
        HashMap<String, Object> updateGuest = new HashMap<>();
        updateGuest.put("City", AESEncryption.encryptString(modalGuestDataCsv.City, secKey));
        updateGuest.put("Company", modalGuestDataCsv.Company);
        updateGuest.put("Country", AESEncryption.encryptString(Utils.convertLocalizationInEnglish(modalGuestDataCsv.Country, context), secKey));
        updateGuest.put("Email", AESEncryption.encryptString(modalGuestDataCsv.Email, secKey));
        updateGuest.put("FirstName", AESEncryption.encryptString(modalGuestDataCsv.FirstName, secKey));
        updateGuest.put("LastName", AESEncryption.encryptString(modalGuestDataCsv.LastName, secKey));
        // Country code "49" with phone "1701234" gives "+49-1701234"; "+49" with no phone gives
        // "+49-"; no code with phone "555" gives "555".
        String telephoneNoWithCountryCode = "";
        if (!modalGuestDataCsv.Country_Code.equals("")) {
            if (modalGuestDataCsv.Country_Code.contains("+"))
                telephoneNoWithCountryCode = modalGuestDataCsv.Country_Code;
            else
                telephoneNoWithCountryCode = "+" + modalGuestDataCsv.Country_Code;
        }

        if (telephoneNoWithCountryCode.equals("")) {
            if (!modalGuestDataCsv.PhoneNo.equals("")) {
                telephoneNoWithCountryCode = modalGuestDataCsv.PhoneNo;
            }
        } else {
            if (!modalGuestDataCsv.PhoneNo.equals("")) {
                telephoneNoWithCountryCode = telephoneNoWithCountryCode + "-" + modalGuestDataCsv.PhoneNo;
            } else {
                telephoneNoWithCountryCode = telephoneNoWithCountryCode + "-";
            }
        }
        // When both parts are empty, an unencrypted "" is stored instead of an encrypted empty
        // string.
        if (telephoneNoWithCountryCode.equals(""))
            updateGuest.put("PhoneNo", "");
        else
            updateGuest.put("PhoneNo", AESEncryption.encryptString(telephoneNoWithCountryCode, secKey));
        updateGuest.put("Salutation", modalGuestDataCsv.Salutation);
        updateGuest.put("State", AESEncryption.encryptString(modalGuestDataCsv.State, secKey));
        updateGuest.put("Street", AESEncryption.encryptString(modalGuestDataCsv.Street, secKey));
        updateGuest.put("Title", modalGuestDataCsv.Title);
        updateGuest.put("ZipCode", AESEncryption.encryptString(modalGuestDataCsv.ZipCode, secKey));
        updateGuest.put("Passport_number", AESEncryption.encryptString(modalGuestDataCsv.Passport_number, secKey));
        updateGuest.put("Nationality", AESEncryption.encryptString(modalGuestDataCsv.Nationality, secKey));
        updateGuest.put("Car_License_Plate", AESEncryption.encryptString(modalGuestDataCsv.Car_License_Plate, secKey));
        updateGuest.put("GuesttLastModificationDate", Utils.getCurrentDatePolicy());
        String guestKey;
        // New guests get a push key and empty photo and ID-card fields; the owner key is stored
        // with a "-" prefix, matching the OwnerData path used later.
        if (!IsUpdateGuest) {
            guestKey = mDatabaseReference.child("Guest").push().getKey();
            updateGuest.put("GuestCreationDate", Utils.getCurrentDatePolicy());
            updateGuest.put("GuestPhoto", "");
            updateGuest.put("IdCardBackPic", "");
            updateGuest.put("IdCardFrontPic", "");
            updateGuest.put("OwnerKey", "-" + modalGuestDataCsv.getOwnerKey());
            updateGuest.put("OwnerName", AESEncryption.encryptString(modalGuestDataCsv.getOwnerName(), secKey));
        } else {
            // CSV keys are held without the leading "-" that the database node name carries.
            guestKey = "-" + modalGuestDataCsv.GuestKey;
        }
        // The anonymous listener needs an effectively final copy of the key.
        String finalGuestKey = guestKey;
        // updateChildren writes only the keys in the map, so an existing guest keeps any fields
        // not listed here.
        mDatabaseReference.child("Guest").child(guestKey).updateChildren(updateGuest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed task is reported by the failure listener, so this callback just
                        // stops.
                        if (!task.isSuccessful()) return;
                        if (count == arrayListGuestDataCsv.size()) {
                            updateGuestDataCsvNavigator.onUpdateGuestSuccess();
                        } else {
                            // The same map object is reused and trimmed for the owner copy, so it
                            // must not be read here afterward.
                            updateDetailsInOwnerData(modalGuestDataCsv, updateGuest, IsUpdateGuest, finalGuestKey);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateGuestDataCsvNavigator.onUpdateGuestFailure();
            }
        });
    }

    // update details in Owner Data
    private void updateDetailsInOwnerData(ModalGuestDataCsv modalGuestDataCsv, HashMap<String, Object> updateGuest, boolean IsUpdateGuest, String guestKey) {
        // The owner copy also carries its own key. For a new guest it keeps GuestPhoto, OwnerKey
        // and the encrypted fields, but drops the creation date, the ID-card pictures and
        // OwnerName.
        updateGuest.put("GuestKey", guestKey);
        updateGuest.remove("GuesttLastModificationDate");
        if (!IsUpdateGuest) {
            updateGuest.remove("GuestCreationDate");
            updateGuest.remove("IdCardBackPic");
            updateGuest.remove("IdCardFrontPic");
            updateGuest.remove("OwnerName");
        }
        mDatabaseReference.child("OwnerData").child("-" + modalGuestDataCsv.OwnerKey)
                .child("Guest").child(guestKey).updateChildren(updateGuest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;
                // The counters advance only after both writes succeed; with 3 records, finishing
                // the first shows "<label> 2/3".
                count++;countRecordProcess++;
                updateGuestDataCsvNavigator.showProgresCount(context.getResources().getString(R.string.aID1694) + " " + countRecordProcess + "/" + totalRecordsProcess);
                // When count reaches the list size, every record is done; otherwise the next
                // record is dispatched exactly as in startUpdation.
                if (count == arrayListGuestDataCsv.size()) {
                    updateGuestDataCsvNavigator.onUpdateGuestSuccess();
                } else {
                    try {
                        if (arrayListGuestDataCsv.get(count).getGuestKey().equals(""))
                            updateDetailsInGuestData(arrayListGuestDataCsv.get(count), false);
                        else
                            updateDetailsInGuestData(arrayListGuestDataCsv.get(count), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateGuestDataCsvNavigator.onUpdateGuestFailure();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateGuestDataCsvNavigator.onUpdateGuestFailure();
            }
        });
    }

    /**
     * With no auth instance or no signed-in user, mUid and secKey stay "" and mDatabaseReference
     * stays null.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser firebaeUser = mAuthFirebase.getCurrentUser();
            if (firebaeUser != null) {
                mUid = firebaeUser.getUid();
                // The same 16-character key is used for every encrypted field of every record.
                secKey = mUid.substring(0,16);
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }
}

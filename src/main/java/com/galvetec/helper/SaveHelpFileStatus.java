/*
 * Writes the value "1" for a given file name under AppSettings/HelpFilesStatus beneath a per-user
 * Firebase Realtime Database reference. The constructor looks up the signed-in user once and
 * builds that reference, and updateSaveStatus writes through it.
 */
package com.galvetec.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.galvetec.utils.FireBaseInstance;

import java.util.HashMap;
import java.util.Map;

public class SaveHelpFileStatus {
    Context context;
    String mUid = "";
    private DatabaseReference mDatabaseReference;
    private FirebaseAuth mAuthFirebase;


    /**
     * The user is read once here, so a user who signs in later is not picked up by this instance.
     */
    public SaveHelpFileStatus(Context context) {
        mAuthFirebase = FireBaseInstance.getAuth();
        this.context = context;
        getUserUid();
    }


    /**
     * Requires a user who was signed in when the object was built. Otherwise mDatabaseReference is
     * null and the child call throws NullPointerException. updateChildren merges, so other file
     * names already stored under HelpFilesStatus are kept.
     */
    public void updateSaveStatus(String fileName) {
        Map<String, Object> helpFileStatusMap = new HashMap<>();
        helpFileStatusMap.put(fileName, "1");
        mDatabaseReference.child("AppSettings")
                .child("HelpFilesStatus")
                .updateChildren(helpFileStatusMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    private void getUserUid() {

        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            //this means the user is logged in properly and we have a UID to work with!
            if (firebaseUser != null) {


                mUid = firebaseUser.getUid();

                // Reached only with a non-null user, so the reference is built only from a
                // signed-in user's UID.
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    interface SaveHelpFileStatusNavigator {
        void onSuccessHelpStatus();

        void onFailureHelpStatus();
    }
}

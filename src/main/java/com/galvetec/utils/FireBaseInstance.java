/*
 * Wraps Firebase singletons behind static methods, so callers get auth, analytics, a per-user
 * database reference and the signed-in user's id and email without touching the Firebase classes
 * directly.
 */
package com.galvetec.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FireBaseInstance  {
    /**
     * Reassigned from FirebaseAuth.getInstance() on every getAuth or getFirebaseUserId call, so it
     * holds the latest lookup rather than a cached instance.
     */
    private static FirebaseAuth mAuth;

    public static FirebaseAuth getAuth() {
        mAuth = FirebaseAuth.getInstance();
        return mAuth;
    }

    public static FirebaseAnalytics getReferenceFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    public static DatabaseReference getReferenceDatabase(String userId) {
        // For userId "abc" this builds the path "Users/abc".
        String userTable = FireBaseConstants.USERS + "/" + userId;
        return FirebaseDatabase.getInstance().getReference(userTable);
    }

    public static String getFirebaseUserId() {
        mAuth = FirebaseAuth.getInstance();
        // Starts as an empty string, which is what comes back when no user is signed in.
        String userId = "";
        if (mAuth != null) {
            FirebaseUser user = mAuth.getCurrentUser();
            if (user != null) {
                userId = user.getUid();
            }
        }
        return userId;
    }

    public static String getUserEmailId(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Returns an empty string when nobody is signed in; otherwise it returns whatever getEmail
        // gives.
        String email = "";
        if(user != null){
             email = user.getEmail();
        }
        return email;
    }
}

/*
 * Logs a Firebase Analytics event named itemName with one parameter whose key and value are both
 * itemName, but only while ConnectivityReceiver reports a connection. Any exception is printed and
 * swallowed.
 */
package com.galvetec.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvetec.utils.ConnectivityReceiver;

public class FirebaseAnalyticsEvent {
    public static void addFirebaseEvent(String itemName, Context context) {

        try {
            if (ConnectivityReceiver.isConnected()) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                params.putString(itemName, itemName);

                firebaseAnalytics.logEvent(itemName, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

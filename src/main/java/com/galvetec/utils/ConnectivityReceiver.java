package com.galvetec.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a network connection. isConnected() is static and takes no
 * context, so it uses the application context remembered from the last broadcast or, before any
 * broadcast, the process's current Application.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private static Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context.getApplicationContext();
    }

    /**
     * False when there is no active network, or when no context can be found.
     */
    public static boolean isConnected() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private static Context getContext() {
        if (appContext == null) {
            try {
                // The app declares no Application class, so the running one is taken from the
                // framework.
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }
}

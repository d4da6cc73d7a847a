/*
 * Checks and requests runtime permissions for storage and SMS on behalf of the Context it is
 * constructed with, and reacts to permission results with short toasts. Although it extends
 * Activity, it is created through a constructor and works through the stored context. Requests
 * cast that context to Activity, so it must be one. Request codes tie each request to its branch
 * in onRequestPermissionsResult.
 */
package com.galvetec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionActivity extends Activity {

    /**
     * The context used for every check, toast, intent and permission request; requests cast it to
     * Activity.
     */
    private Context context;
    /**
     * Request codes are echoed back in onRequestPermissionsResult to tell which permission a
     * result belongs to.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;
    private static final int CALL_PERMISSION = 2;
    private static final int SMS_PERMISSION = 3;

    public PermissionActivity(Context context) {
        this.context = context;
    }

    public void checkCallPermission(String phoneNumber) {
    }

    public void checkWriteExternalStoragePermission() {
        ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Requests WRITE_EXTERNAL_STORAGE only when it is not yet granted; the outcome arrives
        // later, under code 1.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);

        }
    }

    public void checkSmsPermission(String phoneNumber) {
        // Runtime permissions exist only from API 23 (M). Below that, permissions are granted at
        // install, so the SMS screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                // For phoneNumber "12345" this opens the URI "sms:12345" in whichever app handles
                // it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)));
            } else {

                // The toast appears only when the system reports that a rationale should be shown,
                // and the request is made either way.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.SEND_SMS)) {
                    Toast.makeText(context, "App requires Phone sms permission.\n Please allow that in the device settings.", Toast.LENGTH_LONG).show();
                }
                // This call does not open the SMS screen; its result comes back under code 3.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.SEND_SMS},
                        SMS_PERMISSION);
            }
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each branch checks only grantResults[0], because each request shown here asks for a
        // single permission.
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(context, "Permission Granted",
                            Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(context, "Permission Denied",
                            Toast.LENGTH_SHORT)
                            .show();

                }
                break;
            case CALL_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission Call Granted",
                            Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(context, "Permission Call Denied",
                            Toast.LENGTH_SHORT)
                            .show();

                }
                break;

            case SMS_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }
}

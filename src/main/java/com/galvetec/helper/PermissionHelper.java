/*
 * Each check method collects the permissions of its group that are not yet granted. If none are
 * missing, the callback answers at once; otherwise the callback is kept in the one shared field
 * and the system dialog asks only for the missing ones. onRequestPermissionsResult empties that
 * field before it answers, so a stored callback is called at most once. A second check made before
 * the answer arrives replaces the first callback.
 */
package com.galvetec.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks a group of runtime permissions and requests the missing ones. The activity forwards its
 * onRequestPermissionsResult here; the callback of the last check is then told whether every
 * requested permission was granted.
 */
public class PermissionHelper {

    /**
     * Request codes passed to requestPermissions so the activity's result carries them;
     * onRequestPermissionsResult here does not compare them and answers whichever callback is
     * stored.
     */
    public static final int REQUEST_CODE_STORAGE = 1001;
    public static final int REQUEST_CODE_CALENDAR = 1003;
    public static final int REQUEST_CODE_CONTACT = 1004;
    public static final int REQUEST_CODE_PHONE_CALL = 1006;

    public interface OnRequestPermissionsResult {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    private final Activity activity;
    /**
     * Only set while a system request is open; null means no result is expected, and a late or
     * extra result is then ignored.
     */
    private OnRequestPermissionsResult callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * From Android 13 on, the storage permissions can no longer be granted and are not needed for
     * the app's own files, so they count as granted there.
     */
    public void checkAndRequestStoragePermission(OnRequestPermissionsResult result) {
        // TIRAMISU is API level 33, so from there on the check calls back granted without asking
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result.onPermissionsGranted();
            return;
        }
        checkAndRequest(result, REQUEST_CODE_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkAndRequestPhoneCallPermission(OnRequestPermissionsResult result) {
        checkAndRequest(result, REQUEST_CODE_PHONE_CALL, Manifest.permission.CALL_PHONE);
    }

    public void checkAndRequestPermissionForContact(OnRequestPermissionsResult result) {
        checkAndRequest(result, REQUEST_CODE_CONTACT,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public void checkAndRequestPermissionForCalendar(OnRequestPermissionsResult result) {
        checkAndRequest(result, REQUEST_CODE_CALENDAR,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null) {
            return;
        }
        // The field is cleared before calling back, so a callback that starts another check can
        // store its own callback without it being wiped afterwards.
        OnRequestPermissionsResult result = callback;
        callback = null;
        // An empty or null array, as from an interrupted request, counts as denied; for example
        // {GRANTED, DENIED} also ends as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            result.onPermissionsGranted();
        } else {
            result.onPermissionsDenied();
        }
    }

    private void checkAndRequest(OnRequestPermissionsResult result, int requestCode, String... permissions) {
        // Only missing permissions are requested: with READ_CONTACTS granted and WRITE_CONTACTS
        // not, the dialog asks for WRITE_CONTACTS alone and grantResults later holds one entry.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.onPermissionsGranted();
        } else {
            callback = result;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}

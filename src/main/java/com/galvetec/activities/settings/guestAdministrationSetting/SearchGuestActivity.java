/*
 * Shows a guest list in a window smaller than the screen, with an alphabetic index bar for fast
 * scrolling. onCreate reads the guest list and guest references from the shared Singleton, so
 * whoever opens this screen must have stored them there first. Both are set back to null when the
 * user leaves through the system back button or the back layout. Guests are contacted through
 * sendEmailIntent or callToGuestPhone. A call stores the number in phoneNumber and, on API 23 and
 * above, waits for PermissionHelper to report through permissionsResultCall before callPhoneIntent
 * opens the dialer.
 */
package com.galvetec.activities.settings.guestAdministrationSetting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvetec.R;
import com.galvetec.adapters.guestAdministraSettingAdapter.GuestAdminChildAdapter;
import com.galvetec.helper.PermissionHelper;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.fastScrollAlbhabeticRecycle.IndexFastScrollRecyclerView;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;

public class SearchGuestActivity extends BaseActivity {

    IndexFastScrollRecyclerView indexFastScrollRecyclerView;
    GuestAdminChildAdapter guestAdminChildAdapter;
    LinearLayout layout_back_press;

    private ArrayList<Guest> guestList;
    private ArrayList<GuestReference> mGuestReferenceArrayList;

    PermissionHelper permissionsHelperRequest;

    /**
     * Holds the number between the permission request and its result, because the permission
     * callback takes no arguments; an empty value means there is nothing to dial.
     */
    String phoneNumber="";


    @Override
    public void onBackPressed() {

        // Clears the lists that onCreate read from the Singleton before the normal back handling
        // finishes the activity; the adapter keeps its own references, so the shown list is not
        // affected.
        Singleton.getInstance().setmGuestReferenceArrayList(null);
        Singleton.getInstance().setGuests(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the status bar is already hidden when the window is set
        // up.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_guest);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Shrinks the window relative to the screen, for example a 1080x1920 screen gives a
        // 1010x1820 window offset by 2 and 10 pixels.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x = 2;
        p.height = screenHeight - 100;
        p.width = screenWidth - 70;
        p.y = 10;
        getWindow().setAttributes(p);

        // Locks the screen to portrait only on versions below API 26; newer versions keep whatever
        // orientation the manifest or system gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        indexFastScrollRecyclerView = findViewById(R.id.recycleSearchGuest);
        layout_back_press = findViewById(R.id.layout_back_press);


        guestList= Singleton.getInstance().getGuests();
        mGuestReferenceArrayList = Singleton.getInstance().getmGuestReferenceArrayList();

        permissionsHelperRequest = new PermissionHelper(this);


        layout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the Singleton lists are cleared on this path too.
                onBackPressed();
            }
        });

        // The adapter gets both shared lists directly, plus the mode values 0 and "search".
        guestAdminChildAdapter = new GuestAdminChildAdapter(guestList,this,0,mGuestReferenceArrayList,"search");


        //Setting the Layout Manager and Adapter
        indexFastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        indexFastScrollRecyclerView.setIndexTextSize(12);
        indexFastScrollRecyclerView.setIndexBarColor("#33334c");
        indexFastScrollRecyclerView.setIndexBarCornerRadius(0);
        indexFastScrollRecyclerView.setIndexBarTransparentValue((float) 0.4);
        indexFastScrollRecyclerView.setIndexbarMargin(0);
        indexFastScrollRecyclerView.setIndexbarWidth(40);
        indexFastScrollRecyclerView.setPreviewPadding(10);
        indexFastScrollRecyclerView.setIndexBarTextColor("#FFFFFF");
        indexFastScrollRecyclerView.setPreviewTextSize(60);
        indexFastScrollRecyclerView.setPreviewColor("#33334c");
        indexFastScrollRecyclerView.setPreviewTextColor("#FFFFFF");
        indexFastScrollRecyclerView.setPreviewTransparentValue(0.6f);
        indexFastScrollRecyclerView.setIndexBarVisibility(true);
        indexFastScrollRecyclerView.setIndexBarStrokeVisibility(true);
        indexFastScrollRecyclerView.setIndexBarStrokeWidth(1);
        indexFastScrollRecyclerView.setIndexBarStrokeColor("#000000");

        indexFastScrollRecyclerView.setIndexbarHighLightTextColor("#33334c");
        indexFastScrollRecyclerView.setIndexBarHighLightTextVisibility(true);
        indexFastScrollRecyclerView.setAdapter(guestAdminChildAdapter);
    }

    /*
     * Sending email INTENT to the given address
     * */
    public void sendEmailIntent(String emailAdd) {
        // Passes the address with empty strings for the two leading text arguments.
        Utils.sendEmail("", "", emailAdd, this);
    }


    /*
     * Calling to guest phone
     * */
    public void callToGuestPhone(String number) {
        // Stored first because the dial may happen later, inside the permission callback.
        phoneNumber = number;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsHelperRequest.checkAndRequestPhoneCallPermission(
                    permissionsResultCall);
        } else {
            callPhoneIntent();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionHelper can match the request and call
        // permissionsResultCall.
        permissionsHelperRequest.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    PermissionHelper.OnRequestPermissionsResult permissionsResultCall = new PermissionHelper.OnRequestPermissionsResult() {

        @Override
        public void onPermissionsGranted() {
            // Repeats the version check because this callback is only reached through the API 23+
            // branch of callToGuestPhone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                callPhoneIntent();
            }
        }

        @Override
        public void onPermissionsDenied() {
            // A denial is final: the dialer is not opened and the permission is not asked again.
        }
    };

    private void callPhoneIntent() {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; an empty
        // number starts no activity.
        if (!phoneNumber.equals("")) {
            Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
            phoneCallIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(phoneCallIntent);
        }
    }



}

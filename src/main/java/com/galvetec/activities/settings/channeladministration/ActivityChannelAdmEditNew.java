/*
 * Lets the user create a new channel entry for one room of an object, or edit an existing one. The
 * entry holds a name, a link and three switches. onCreate binds the views, reads the signed-in
 * user's database reference and then fills the screen from intent extras, so the widgets exist
 * before getIntentData writes to them. The link test sends the link over Retrofit and sets the
 * shared IsLinkVerified flag; that flag colours the test button, decides whether the iCal switch
 * may stay on, and is saved with the entry. Done checks the switch combination, the subscription
 * and the name, then writes the values under ChannelAdministration/objectKey/roomKey/Channels.
 */
package com.galvetec.activities.settings.channeladministration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.models.channeladministration.FinalModalChannelAdm;
import com.galvetec.models.channeladministration.RoomDetailsChannels;
import com.galvetec.models.objectAndRooms.ModalChannelAdminstartion;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.services.retrofit.ApiService;
import com.galvetec.services.retrofit.ApiUtils;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared fields carry state between the intent reading, the view callbacks, the network callback
 * and the database write, all of which run on the activity's main thread.
 */
public class ActivityChannelAdmEditNew extends BaseActivity {
    private LinearLayout mlayout_back_press;
    private LinearLayout mHelpLay, mDoneLay, llLastUpdate;
    private FrameLayout mlayout_obj_img;
    private ImageView mdefault_img_obj;
    private CircleImageView mImg_obj;
    private CircleImageView mimg_room;
    private ImageView mdefault_img_room;
    private TextViewFont mtv_object_name;
    private TextViewFont mtv_room_name, tvLastUpdate, tvTestLink;
    EditText edtChannelName, edtChannelLink;
    Switch switchPaymentPro, switchConfirmation, switchIcalLink;
    String appCurrency = "";
    String mUid = "";
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    FinalModalChannelAdm finalModalChannelAdm;
    String typeObj = "";
    /**
     * roomPos indexes the model's room list and picks both the room header and roomKey;
     * objChannelPos indexes that room's channels and is only used in update mode.
     */
    int objectPos = 0, roomPos = 0;
    String objectKey = "", roomKey = "";
    /**
     * Assigned only in getUserUid, and only when a user is signed in; both the insert and the
     * update write go through this reference.
     */
    DatabaseReference databaseReference;
    ModalChannelAdminstartion modalChannelAdminstartion;
    int objChannelPos = 0;
    private ApiService mApiService;
    Singleton singleton = Singleton.getInstance();
    /**
     * Holds the link as saved when the screen opened in update mode; the text watcher compares the
     * edited link against it.
     */
    String linkBefore="";
    /**
     * Kept as the text "true" or "false" rather than a boolean and written as-is under key
     * IsLinkVerified; it starts at "false", so a new channel counts as untested until verifyLink
     * succeeds.
     */
    String IsLinkVerified="false";
    private ApiUtils apiUtils;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_adm_edit);
        // The API service built from this base URL is used only by verifyLink.
        String baseUrl = "https://calendar.example/createIcs/";
        apiUtils = new ApiUtils(baseUrl);
        mApiService = apiUtils.getAPIService();
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.channelAdministartionEditNew.name(),ActivityChannelAdmEditNew.this);
        // Setup runs only when online; offline, only a dialog appears and no view is bound, so the
        // toolbar and switches get no listeners.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(ActivityChannelAdmEditNew.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty stored preference falls back to a string resource, so appCurrency is never
            // left empty.
            appCurrency = PrefData.getStringPrefs(ActivityChannelAdmEditNew.this, "app_currency", "");
            if (appCurrency.equals("")) {
                appCurrency = getString(R.string.aID1552);
            }
            // Order matters: setWidgets must run before getIntentData, which sets text, images and
            // visibility on the bound views.
            getUserUid();
            setWidgets();
            getIntentData();
        } else {
            Utils.showDialog(ActivityChannelAdmEditNew.this, getString(R.string.aID1547));

        }
    }

    /**
     * Reads each extra only when present, so missing keys keep the field defaults ("" for typeObj,
     * 0 for positions). If the intent has no extras at all, the screen keeps empty views and the
     * insert defaults.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("FinalModalChannelAdm")) {
                finalModalChannelAdm = (FinalModalChannelAdm) getIntent().getSerializableExtra("FinalModalChannelAdm");
            }
            if (bundle.containsKey("objectPos")) {
                objectPos = getIntent().getIntExtra("objectPos", 0);
            }
            if (bundle.containsKey("roomPos")) {
                roomPos = getIntent().getIntExtra("roomPos", 0);
            }
            if (bundle.containsKey("typeObj")) {
                typeObj = getIntent().getStringExtra("typeObj");
            }
            if (bundle.containsKey("objChannelPos")) {
                objChannelPos = getIntent().getIntExtra("objChannelPos", 0);
            }
            if (finalModalChannelAdm != null) {
                objectKey = finalModalChannelAdm.getObjectKey();
                // roomKey comes from the room at roomPos and, with objectKey, builds the database
                // path for both insert and update.
                roomKey = finalModalChannelAdm.getRoomDetailsChannelsArrayList().get(roomPos).getRoomKey();
                // Only "update" selects an existing channel; any other typeObj value, including
                // the empty default, means insert mode and leaves modalChannelAdminstartion null.
                if (typeObj.equals("update")) {
                    modalChannelAdminstartion = finalModalChannelAdm.getRoomDetailsChannelsArrayList().get(roomPos).getChannels().get(objChannelPos);
                }
            }
            setObjectRoomDetails();
            // The last-update row is shown only when editing, because a new channel has no stored
            // timestamp yet.
            if (typeObj.equals("update")) {
                llLastUpdate.setVisibility(View.VISIBLE);
                setDetailsInviews();
            } else {
                llLastUpdate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the object and room headers by prefixing each name with a string resource, and loads
     * each image from Firebase Storage through Glide when one is set.
     */
    private void setObjectRoomDetails() {
        mtv_object_name.setText(getString(R.string.aID501) + " " + finalModalChannelAdm.getObjectName());
        mtv_room_name.setText(getString(R.string.aID499) + " " + finalModalChannelAdm.getRoomDetailsChannelsArrayList().get(roomPos).getRoomName());
        // A null, empty or "false" image value counts as no image, so the default placeholder
        // stays visible and nothing is loaded.
        if (finalModalChannelAdm.getImage() != null && !finalModalChannelAdm.getImage().equals("") && !finalModalChannelAdm.getImage().equals("false")) {
            setVisibilityImageView(true);
            // The stored image value is used as a child path under the storage root, and
            // FirebaseImageLoader lets Glide load straight from that reference.
            StorageReference mStorageRef = FirebaseStorage.getInstance().getReference().child(finalModalChannelAdm.getImage());
            Glide.with(ActivityChannelAdmEditNew.this).using(new FirebaseImageLoader()).load(mStorageRef).into(mImg_obj);
        }
        if (finalModalChannelAdm.getRoomDetailsChannelsArrayList().get(roomPos).getRoomImage() != null && !finalModalChannelAdm.getRoomDetailsChannelsArrayList().get(roomPos).getRoomImage().equals("") && !finalModalChannelAdm.getRoomDetailsChannelsArrayList().get(roomPos).getRoomImage().equals("false")) {
            setVisibilityRoomImage(true);
            StorageReference mStorageRef = FirebaseStorage.getInstance().getReference().child(finalModalChannelAdm.getRoomDetailsChannelsArrayList().get(roomPos).getRoomImage());
            Glide.with(ActivityChannelAdmEditNew.this).using(new FirebaseImageLoader()).load(mStorageRef).into(mimg_room);
        }

    }

    @Override
    public void onBackPressed() {
        // The exit animation is set after super.onBackPressed so that it replaces the default
        // transition of the finishing activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Copies the stored channel into the views in update mode. Each switch becomes checked only
     * when its stored text equals "true", ignoring case.
     */
    private void setDetailsInviews() {
        edtChannelLink.setText(modalChannelAdminstartion.getChannelLink());
        edtChannelName.setText(modalChannelAdminstartion.getChannelName());
        tvLastUpdate.setText(Utils.changeDateTimeFormatAppSettings(modalChannelAdminstartion.getLastUpdate()));
        // A null or empty stored flag leaves IsLinkVerified at its "false" default.
        if(modalChannelAdminstartion.getIsLinkVerified()!=null && !modalChannelAdminstartion.getIsLinkVerified().equals("")){
            IsLinkVerified=modalChannelAdminstartion.getIsLinkVerified();
        }
        // IsLinkVerified is set before the switches are checked below, because checking the iCal
        // switch fires its listener, which reads this flag.
        if(IsLinkVerified.equals("true")){
            tvTestLink.setBackgroundColor(ContextCompat.getColor(ActivityChannelAdmEditNew.this,R.color.colorGreenHome));
        }else {
            tvTestLink.setBackgroundColor(ContextCompat.getColor(ActivityChannelAdmEditNew.this,R.color.colorRedHome));
        }
        if (modalChannelAdminstartion.getPaymentProcess().equalsIgnoreCase("true")) {
            switchPaymentPro.setChecked(true);
        } else {
            switchPaymentPro.setChecked(false);
        }
        if (modalChannelAdminstartion.getConfirmation().equalsIgnoreCase("true")) {
            switchConfirmation.setChecked(true);
        } else {
            switchConfirmation.setChecked(false);
        }
        // With a stored "true" but an unverified link, this setChecked(true) triggers the
        // listener, which turns the switch back off and shows its dialog.
        if (modalChannelAdminstartion.getIcalLinkActive().equalsIgnoreCase("true")) {
            switchIcalLink.setChecked(true);
        } else {
            switchIcalLink.setChecked(false);
        }
        // The watcher is attached only when a saved link exists, because there is nothing to
        // compare against otherwise.
        if(!edtChannelLink.getText().toString().equals("")){
            linkBefore=edtChannelLink.getText().toString();
            // Snapshot of the saved state, so that returning to the saved link can restore it
            // after IsLinkVerified has been changed.
            final String verifiedBefore=IsLinkVerified;

            // The link counts as verified only while it matches the saved one
            edtChannelLink.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Editing the text back to the saved link restores the saved verified state
                    // without a new test.
                    if(edtChannelLink.getText().toString().equals(linkBefore)){
                        IsLinkVerified=verifiedBefore;
                        tvTestLink.setBackgroundColor(ContextCompat.getColor(ActivityChannelAdmEditNew.this,IsLinkVerified.equals("true")?R.color.colorGreenHome:R.color.colorRedHome));
                    }else {
                        IsLinkVerified="false";
                        tvTestLink.setBackgroundColor(ContextCompat.getColor(ActivityChannelAdmEditNew.this, R.color.colorRedHome));
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }

    }

    private void setVisibilityRoomImage(boolean showImage) {
        if (showImage) {
            mdefault_img_room.setVisibility(View.GONE);
            mimg_room.setVisibility(View.VISIBLE);
        } else {
            mdefault_img_room.setVisibility(View.VISIBLE);
            mimg_room.setVisibility(View.GONE);
        }
    }

    private void setVisibilityImageView(boolean showImage) {
        if (showImage) {
            mdefault_img_obj.setVisibility(View.GONE);
            mImg_obj.setVisibility(View.VISIBLE);
        } else {
            mdefault_img_obj.setVisibility(View.VISIBLE);
            mImg_obj.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view and sets the listeners. setToolbar is called once the three toolbar layouts
     * are bound, since it attaches their click handlers.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);
        llLastUpdate = findViewById(R.id.llLastUpdate);
        setToolbar();
        mlayout_obj_img = findViewById(R.id.layout_obj_img);
        mdefault_img_obj = findViewById(R.id.default_img_obj);
        mImg_obj = findViewById(R.id.img_obj);
        mimg_room = findViewById(R.id.img_room);
        mdefault_img_room = findViewById(R.id.default_img_room);
        mtv_object_name = findViewById(R.id.tv_object_name);
        tvTestLink = findViewById(R.id.tvTestLink);
        mtv_room_name = findViewById(R.id.tv_room_name);
        tvLastUpdate = findViewById(R.id.tvLastUpdate);
        switchPaymentPro = findViewById(R.id.switchPaymentPro);
        switchConfirmation = findViewById(R.id.switchConfirmation);
        switchIcalLink = findViewById(R.id.switchIcalLink);
        edtChannelName = findViewById(R.id.edtChannelName);
        edtChannelLink = findViewById(R.id.edtChannelLink);

        // The payment and confirmation switches need no reaction on change; their states are read
        // only when Done is pressed and when the values are saved.
        switchPaymentPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switchConfirmation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switchIcalLink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
             // Runs on every change, whether from the user or from code, and refuses the switch
             // unless the link has passed a test. The dialog also appears when the switch is
             // turned off while the link is untested.
             if(!IsLinkVerified.equals("true")){
                 switchIcalLink.setChecked(false);
                 Utils.showDialog(ActivityChannelAdmEditNew.this,getString(R.string.aID1786));
             }
            }
        });

        tvTestLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // An empty link gets a dialog instead of a request, and an already verified link is
              // not sent again; only a non-empty, unverified link reaches verifyLink.
              if(edtChannelLink.getText().toString().equals("")){
                  Utils.showDialog(ActivityChannelAdmEditNew.this,getString(R.string.aID1725));
              }else {
                  if(IsLinkVerified.equals("true")){
                      Utils.showDialog(ActivityChannelAdmEditNew.this,getString(R.string.aID1782));
                  }else {
                      verifyLink();
                  }


              }
            }
        });

    }

    /**
     * Sends the current link text and updates IsLinkVerified from the reply. The progress dialog
     * is hidden in both callbacks, so it closes on any outcome.
     */
    private void verifyLink() {
        Utils.showProgressDialog(ActivityChannelAdmEditNew.this);
        String link=edtChannelLink.getText().toString();

        Call<ResponseBody> call = mApiService.verifyChannelLink(link);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hideProgressDialog();
                // Only HTTP 200 is read. Any other code, an unreadable body, or a JSON reply
                // without a "success" field shows the same failure toast and leaves the flag
                // unchanged.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String strResponse = response.body().string();
                            if (strResponse != null) {
                                JSONObject jsonObject = new JSONObject(strResponse);
                                String strValidLink = jsonObject.getString("success");
                                // The link is accepted only when "success" is the text "1"; any
                                // other value sets the flag to "false" and turns the test button
                                // red.
                                if (strValidLink.equals("1")) {
                                    // Shows the time of the successful test. Only the views change
                                    // here; nothing is stored until Done writes its own
                                    // lastUpdate.
                                    tvLastUpdate.setText(Utils.changeDateTimeFormatAppSettings(Utils.getCurrentDatePolicy()));
                                    IsLinkVerified = "true";
                                    tvTestLink.setBackgroundColor(ContextCompat.getColor(ActivityChannelAdmEditNew.this, R.color.colorGreenHome));
                                } else {
                                    IsLinkVerified = "false";
                                    tvTestLink.setBackgroundColor(ContextCompat.getColor(ActivityChannelAdmEditNew.this, R.color.colorRedHome));
                                    Toast.makeText(ActivityChannelAdmEditNew.this, getString(R.string.aID1781), Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                // A null body string on a 200 reply only logs, so the user sees no
                                // message.
                                Log.e("", "");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(ActivityChannelAdmEditNew.this, getString(R.string.aID1781), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ActivityChannelAdmEditNew.this, getString(R.string.aID1781), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(ActivityChannelAdmEditNew.this, getString(R.string.aID1781), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
                Toast.makeText(ActivityChannelAdmEditNew.this, getString(R.string.aID1781), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Wires the back, help and done buttons of the toolbar; help opens the Help screen with
     * screenType "channelDetails".
     */
    private void setToolbar() {
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentHelp = new Intent(ActivityChannelAdmEditNew.this, Help.class);
                intentHelp.putExtra("screenType", "channelDetails");
                startActivity(intentHelp);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        mDoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Together with the next branch, the confirmation alert appears whenever the
                // confirmation switch is off, whatever the payment switch is. Example: payment on
                // and confirmation off goes to the alert; confirmation on goes straight to the
                // subscription check.
                if (switchPaymentPro.isChecked() == false && switchConfirmation.isChecked() == false) {
                    showAlertPaymentConfirmation();

                } else if (switchPaymentPro.isChecked() == true && switchConfirmation.isChecked() == false) {
                    showAlertPaymentConfirmation();
                } else {
                    // A free subscription or an empty end date blocks saving with an
                    // account-status alert. A null subscription does nothing at all, so Done has
                    // no visible effect then.
                    SubscriptionTable subscription = singleton.getSubscriptionTable();
                    if (subscription != null) {
                        if (subscription.SubscriptionType.equalsIgnoreCase("free")) {
                            Utils.showAlertDialogOpenAccountStatus(ActivityChannelAdmEditNew.this, getString(R.string.aID1773));
                        } else {
                            if (subscription.SubscriptionEndDate.equals("")) {
                                Utils.showAlertDialogOpenAccountStatus(ActivityChannelAdmEditNew.this, getString(R.string.aID1773));
                            } else {
                                checkValidations();
                            }
                        }

                    }

                }

            }
        });

    }

    /**
     * Asks the user to confirm saving without confirmation. The positive button repeats the same
     * subscription check as Done before validating, and the negative button only closes the alert.
     */
    private void showAlertPaymentConfirmation() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityChannelAdmEditNew.this);
        builder1.setTitle(getString(R.string.aID1964));
        builder1.setMessage(getString(R.string.aID1965));
        builder1.setPositiveButton(
                getResources().getString(R.string.aID979),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        SubscriptionTable subscription = singleton.getSubscriptionTable();
                        if (subscription != null) {
                            if (subscription.SubscriptionType.equalsIgnoreCase("free")) {
                                Utils.showAlertDialogOpenAccountStatus(ActivityChannelAdmEditNew.this, getString(R.string.aID1773));
                            } else {
                                if (subscription.SubscriptionEndDate.equals("")) {
                                    Utils.showAlertDialogOpenAccountStatus(ActivityChannelAdmEditNew.this, getString(R.string.aID1773));
                                } else {
                                    checkValidations();
                                }
                            }

                        }


                    }
                });
        builder1.setNegativeButton(
                getResources().getString(R.string.aID980),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.show();
    }

    /**
     * The channel name is the only required field; the link may be empty. typeObj chooses between
     * update and insert, comparing "update" while ignoring case.
     */
    private void checkValidations() {
        if (edtChannelName.getText().toString().equals("")) {
          Utils.showDialog(ActivityChannelAdmEditNew.this,getString(R.string.aID1724));
        } else {
            if (typeObj.equalsIgnoreCase("update")) {
                updateChannelFirebase();
            } else {
                insertNewChannelFirebase();
            }

        }

    }

    /**
     * Builds the map of changed fields and merges it into the existing channel node.
     * updateChildren leaves any child not in the map as it is.
     */
    private void updateChannelFirebase() {

        HashMap<String, Object> result = new HashMap<>();
        result.put("channelName", edtChannelName.getText().toString());
        result.put("channelLink", edtChannelLink.getText().toString());
        result.put("lastUpdate",Utils.getCurrentDatePolicy());
        // The flag is saved exactly as it stands, so an edited link that was never tested is
        // stored as "false".
        result.put("IsLinkVerified",IsLinkVerified);
        if (switchPaymentPro.isChecked()) {
            result.put("paymentProcess", "true");
        } else {
            result.put("paymentProcess", "false");
        }
        if (switchConfirmation.isChecked()) {
            result.put("confirmation", "true");
        } else {
            result.put("confirmation", "false");
        }
        if (switchIcalLink.isChecked()) {
            result.put("icalLinkActive", "true");
        } else {
            result.put("icalLinkActive", "false");
        }
        Utils.showProgressDialog(ActivityChannelAdmEditNew.this);
        // The path uses the stored channel key from the model, so this only works in update mode,
        // where modalChannelAdminstartion is set. On failure only the progress dialog closes, and
        // the screen stays open for another try.
        databaseReference.child("ChannelAdministration").child(objectKey).child(roomKey).child("Channels").child(modalChannelAdminstartion.getChannelKey())
                .updateChildren(result)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Utils.hideProgressDialog();
                        showDialog(ActivityChannelAdmEditNew.this, getString(R.string.aID1533));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                    }
                });

    }

    /**
     * Closes the activity once the message is acknowledged. A touch outside does not dismiss the
     * dialog, so the OK button is the only path that both closes it and finishes the screen.
     */
    public void showDialog(Context context, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(msg);
        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the same set of fields as the update, then writes them under a freshly generated
     * child key of the room's Channels node.
     */
    private void insertNewChannelFirebase() {
        HashMap<String, Object> channelValues = new HashMap<>();
        channelValues.put("channelName", edtChannelName.getText().toString());
        channelValues.put("channelLink", edtChannelLink.getText().toString());
        channelValues.put("lastUpdate",Utils.getCurrentDatePolicy());
        channelValues.put("IsLinkVerified",IsLinkVerified);
        if (switchPaymentPro.isChecked()) {
            channelValues.put("paymentProcess", "true");
        } else {
            channelValues.put("paymentProcess", "false");
        }
        if (switchConfirmation.isChecked()) {
            channelValues.put("confirmation", "true");
        } else {
            channelValues.put("confirmation", "false");
        }
        if (switchIcalLink.isChecked()) {
            channelValues.put("icalLinkActive", "true");
        } else {
            channelValues.put("icalLinkActive", "false");
        }
        Utils.showProgressDialog(ActivityChannelAdmEditNew.this);

        // push().getKey() generates a unique key on the client without writing anything; the
        // updateChildren call on the next line creates the node.
        String key = databaseReference.child("ChannelAdministration").child(objectKey).child(roomKey).child("Channels").push().getKey();
        databaseReference.child("ChannelAdministration").child(objectKey).child(roomKey).child("Channels").child(key)
                .updateChildren(channelValues)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Utils.hideProgressDialog();
                        showDialog(ActivityChannelAdmEditNew.this, getString(R.string.aID1533));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                    }
                });
    }

    /**
     * Sets mUid and databaseReference only when the auth instance and a current user both exist;
     * otherwise both keep their defaults.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser user = mAuthFirebase.getCurrentUser();
            if (user != null) {
                mUid = user.getUid();
                databaseReference = FireBaseInstance.getReferenceDatabase(mUid);

            }
        }
    }
}

/*
 * Lets the user create a room under a property object or edit an existing one, using Firebase
 * Realtime Database for the data and Firebase Storage for the photos. In "update" mode it reads
 * RoomDetails/<roomId> once, keeps a listener on the room's amenity prices, and later writes back
 * only the form's fields. In "insert" mode it starts from empty fields for the object chosen in
 * the intent. A save is a chain of asynchronous callbacks, each started from the previous step's
 * listener: main image upload, gallery uploads one by one, the room node, the channel entries
 * (insert only), the object's room summary, the equipment, the amenities table, the temp-table
 * flags, and finally a dialog that returns the room to the caller. Fields such as roomDetails,
 * modalRoom, counter, mImageNameObj and arrayListUploadImages carry state between these callbacks,
 * so the steps depend on running in that order.
 */
package com.galvetec.activities.settings.objectAndRooms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.erikagtierrez.multiple_media_picker.Gallery;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.adapters.objectAndRooms.AdapterAddImages;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.interfaces.ItemTouchHelperAdapter;
import com.galvetec.interfaces.PickTime;
import com.galvetec.interfaces.customPopListener.ItemOwnerSpinnersClickListener;
import com.galvetec.models.objectAndRooms.AddImage;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.objectAndRooms.Seasons;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.services.retrofit.ApiService;
import com.galvetec.services.retrofit.ApiUtils;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.MyItemTouchHelperCallbackGrid;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.SpacesItemDecoration;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.ownerObjectHost.CustomOwnerSpinner;
import com.galvetec.utils.dialog.spinner.CustomSpinner;
import com.galvetec.utils.imageCompress.ImageHelper2;
import com.galvetec.utils.picker.TimePicker;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two implemented interfaces are how the owner spinner and the time picker report back.
 * getItemOwnerText receives occupancy and chamber picks, and getTime receives the chosen check-in
 * or check-out time.
 */
public class RoomDetails extends BaseActivity implements ItemOwnerSpinnersClickListener, PickTime {
    /**
     * Index into arrayListUploadImages of the gallery image being uploaded. ImagesToUpload resets
     * it to 0, and each successful gallery upload increments it; the chain stops when it equals
     * the list size. Because it is static, every instance of this screen shares it.
     */
    public static int counter;
    EquipmentOfRoom modalEquipmentOfRoom, modalEquipmentOfRoomTemp;
    TimePicker timePicker;
    /**
     * Backing list of the photo grid. setWidgets first adds a placeholder entry (name "deafult",
     * path "default"). Later entries have path "firebase" for photos already stored under the
     * room, or a local file path for photos picked but not yet uploaded. arrayListUploadImages is
     * rebuilt from it by ImagesToUpload.
     */
    ArrayList<AddImage> arrayListAddImages = new ArrayList<>(), arrayListUploadImages;
    AdapterAddImages adapterAddImages;
    List<String> arrayListStyles = new ArrayList<>();
    BottomSheetDialog bottomSheetDialog;
    StorageReference storageReference;
    DatabaseReference databaseReference;
    private ApiUtils apiUtils;
    private ApiService mApiService;
    ArrayList<String> arrayListObjects;
    /**
     * file is the camera output target created by makeDirectory, and onActivityResult reads it
     * back after the camera returns.
     */
    File destinationRoot = null, file = null;
    /**
     * Request codes that onActivityResult matches for the camera and the gallery picker. The
     * equipment screen and the permission request use 100 instead.
     */
    int REQUEST_CODE_CAMERA = 1, REQUEST_CODE_GALLERY = 2;
    Bitmap mBitmapImage;
    Button btn_camera_delete, btn_gallery_insert, btn_cancel;
    /**
     * mImageNameObj holds the generated storage name of a main room image that was picked but not
     * uploaded yet; empty means nothing is pending. mImageNameInsert starts as "false" (the value
     * stored as RoomImage when an inserted room has no picture) and becomes "<uid>/<name>" once
     * that upload succeeds. typeRoomObject is "insert" or "update" and chooses the branch in
     * nearly every method.
     */
    String mSelectedImagePathUser = "", mImageName = "", mImageNameObj = "", typeOfSelection = "",
            typeTimePicker = "", typeRoomObject = "", mImageNameInsert = "false", objectKey = "",
            objectName = "", ownerKey = "", ownerName = "", roomInsertKey = "", objectRefrence = "", objectImage = "", checkRoomName = "";
    Uri uriImage;
    private ImageView mdefault_img_obj;
    private LinearLayout main_layout, mlayout_done, mRoomEquipLay, layout_ics_file, mHelpLay, mImgBackPress;
    private EditTextFont mroom_name, mroom_location_in, mroom_size, medt_description;
    private CircleImageView mImg_obj;
    private TextViewFont max_occupancy, mno_of_chambers, mearliest_check_in_time, mlatest_check_out_time,
            mOn_site_picker;
    private FrameLayout mlayout_obj_img;
    private CustomSpinner mCustomSpinnerOnSite;
    private CustomOwnerSpinner mCustomOwnerSpinner;
    private RecyclerView mrecycle_grid_image;
    private TextView mMeasureText;
    TextViewFont obj_refrence_spinner;
    /**
     * IsBookingTableexist is set when the loaded room node has a non-null Booking_Info child.
     * IsDeleteImages records whether the last gallery-list rewrite after a delete succeeded.
     */
    private boolean IsDeleteImages = false, IsBookingTableexist = false;
    /**
     * Shared list that checkPermission appends missing permissions to and returns.
     * onRequestPermissionsResult clears it before checking again.
     */
    ArrayList<String> permissions = new ArrayList<String>();
    /**
     * Labels for the latest-payment picker, filled by setOnSiteList; a picked label is later
     * turned back into a stored value by the save code.
     */
    ArrayList <String> arrayListOnSite = new ArrayList<String>();
    /**
     * Objects the user can attach the room to, passed in by the caller. ObjectPos indexes into it,
     * and arrayListObjects mirrors its names in the same order.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList = new ArrayList<>();
    /**
     * Storage paths of newly uploaded gallery images in insert mode. They are collected by
     * ImagesToUpload and passed into the new RoomDetails model.
     */
    ArrayList<String> nameOfImages = new ArrayList<>();
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * imageType is "single" while working on the main room image and "multiple" while working on
     * the grid. bottomsheetLayout, openCamera, openGallery, onActivityResult and deleteImage all
     * branch on it. checkObjectKey is the object key the room had when it was loaded; it is
     * compared with roomDetails.ObjectKey at save time to see whether the room moved to another
     * object.
     */
    private String mUid = "", imageType = "", checkObjectKey = "";
    /**
     * ObjectPos is the currently selected object. OldObjectPos keeps the value from the intent so
     * the caller can find where the room used to be. RoomPos is the room's index in the caller's
     * list. The two result codes are what showDialog sends back for insert (200) and update (201).
     */
    int ObjectPos = 0, OldObjectPos = 0, RoomPos = 0, RESULT_CODE_INSERT_ROOM = 200, RESULT_CODE_UPDATE_ROOM = 201;
    /**
     * Summary model of the room shared with the caller. In update mode it comes from the intent;
     * in insert mode createRoomObjectInFirebase builds it from the new key.
     */
    Rooms modalRoom;
    ArrayList<Seasons> seasonsArrayList;
    /**
     * roomDetails is the editable model written to the database. check_roomDetails is a copy taken
     * right after loading, which onBackPressed compares against to detect unsaved edits.
     */
    com.galvetec.models.objectAndRooms.RoomDetails roomDetails, check_roomDetails;
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus;
    InterstitialAd mInterstitialAd;
    boolean IsAdsLoaded = false;
    /**
     * Raw Equipment map from AmentiesData, keyed by amenity name, whose entries may hold a Price
     * map. The listener in fetchAmenitiesDetails fills it. It stays null until a non-null snapshot
     * arrives, and in insert mode it is never fetched.
     */
    HashMap<String, HashMap> hashMapAmenitiesPrices = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(RoomDetails.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_details);

        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.roomDetail.name(),this);

        // The help-file helper is created before the connectivity check, so it exists even when
        // the rest of the screen is never initialised.
        saveHelpFileStatus = new SaveHelpFileStatus(RoomDetails.this);
        //If Internet is Connected
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(RoomDetails.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            /******************** Init time picker ************************/
            timePicker = new TimePicker(this, this);

            // One CustomSpinner instance serves both the object-reference list and the payment
            // list. The item-click callback passed with each call decides which field the pick
            // goes to.
            mCustomSpinnerOnSite = new CustomSpinner(this);


            // Besides loading the interstitial, this builds the Retrofit service used by
            // getroomid. It has to run before any save can start.
            loadIntertailAds();
            // The order matters. getIntentData must run before setWidgets, which reads
            // typeRoomObject, ObjectPos and modalRoom. getUserUid must also run before it, because
            // the database reference created in setWidgets is built from mUid.
            getIntentData();
            getUserUid();
            setWidgets();

            // On below line the singleton(local Data) has the help file status "0" & the status is not "1"
            if (!singleton.getModalHelpFiles().roomdetail.equals("1")) {
                // Below function is executed to update the help file status async in the database
                saveHelpFileStatus.updateSaveStatus(HelpFiles.roomdetail.name());

                // below line will set the singleton help files status value of "room details" to "1"
                singleton.getModalHelpFiles().roomdetail = "1";


                // below line will set the updated "Help files Status" status values to singleton(save it locally)
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());

                //below line is used to open the help tool automatically
                mHelpLay.performClick();
            }

        } else {//If Internet is not Connected
            // Offline branch. No widgets are bound, no listeners are set and nothing is loaded, so
            // the layout shows but does not respond until the screen is reopened with a
            // connection.
            Utils.showDialog(RoomDetails.this,
                    getString(R.string.aID1547));
        }
    }

    /**
     * Starts loading a full-screen ad; the listener only sets IsAdsLoaded when loading finishes.
     */
    private void loadIntertailAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                IsAdsLoaded = true;
            }
        });

        // Creates the client for the calendar service; mApiService is used by getroomid when a new
        // room key is registered.
        apiUtils = new ApiUtils("http://prod-calendar.rooms.example/");
        mApiService = apiUtils.getAPIService();
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            Log.e("Loaded", "true");
            mInterstitialAd.show();
        }
    }

    /**
     * Each extra is read only when present, so absent ones keep their field defaults: ObjectPos
     * and RoomPos 0, typeRoomObject "" (which matches neither mode in setWidgets), and
     * ownerAndObjectRefArrayList an empty list.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("ObjectPos")) {
                ObjectPos = getIntent().getIntExtra("ObjectPos", 0);
            }
            // Saves the starting position before the object spinner can change ObjectPos, so
            // showDialog can report both the old and the new object to the caller.
            OldObjectPos = ObjectPos;


            if (bundle.containsKey("RoomPos")) {
                RoomPos = getIntent().getIntExtra("RoomPos", 0);
            }


            if (bundle.containsKey("typeRoomObject")) {
                typeRoomObject = getIntent().getStringExtra("typeRoomObject");
            }

            if (bundle.containsKey("modalRoom")) {
                modalRoom = (Rooms) getIntent().getSerializableExtra("modalRoom");
            }


            if (bundle.containsKey("ownerAndObjectRefList")) {
                ownerAndObjectRefArrayList = (ArrayList<OwnerAndObjectRef>) getIntent().
                        getSerializableExtra("ownerAndObjectRefList");
            }

            if (bundle.containsKey("finalObjectDetailsArrayList")) {
                seasonsArrayList = (ArrayList<Seasons>) getIntent().getSerializableExtra("finalObjectDetailsArrayList");
            }


        }
    }

    /**
     * mUid stays "" when no user is signed in. Every database reference and storage path below is
     * built from it.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser currentuser = mAuthFirebase.getCurrentUser();
            if (currentuser != null) {
                mUid = currentuser.getUid();
            }
        }
    }

    ItemTouchHelper touchHelper;


    /**
     * Binds views, builds the picker lists and the photo grid, attaches listeners, and then either
     * loads the room (update) or presets the chosen object (insert). The fields bound here must be
     * assigned before setListeners uses them.
     */
    private void setWidgets() {
        mHelpLay = findViewById(R.id.helpLay);
        mImgBackPress = findViewById(R.id.imgBackPress);
        setToolbar();
        mRoomEquipLay = findViewById(R.id.roomEquipLay);
        main_layout = findViewById(R.id.main_layout);
        mlayout_done = findViewById(R.id.layout_done);
        layout_share_link = findViewById(R.id.layout_share_link);
        layout_ics_file = findViewById(R.id.layout_ics_file);
        mroom_name = findViewById(R.id.room_name);
        mroom_location_in = findViewById(R.id.room_location_in);
        mroom_size = findViewById(R.id.room_size);
        mno_of_chambers = findViewById(R.id.no_of_chambers);
        mearliest_check_in_time = findViewById(R.id.earliest_check_in_time);
        mlatest_check_out_time = findViewById(R.id.latest_check_out_time);
        mOn_site_picker = findViewById(R.id.on_site_picker);
        medt_description = findViewById(R.id.edt_description);
        obj_refrence_spinner = findViewById(R.id.obj_refrence_spinner);
        mlayout_obj_img = findViewById(R.id.layout_obj_img);
        mdefault_img_obj = findViewById(R.id.default_img_obj);
        mImg_obj = findViewById(R.id.img_obj);
        mrecycle_grid_image = findViewById(R.id.recycle_grid_image);
        max_occupancy = findViewById(R.id.max_occupancy);
        standardOccupancy=findViewById(R.id.standardOccupancy);

        mMeasureText = findViewById(R.id.measureText);
        // Unit label shown next to the size field, read from preferences; it is null when the
        // preference was never saved.
        String mMeasureValue = PrefData.getStringPrefs(this,"app_measure",null);
        mMeasureText.setText(mMeasureValue);



        // The owner spinner reports the chosen value back through getItemOwnerText on this
        // activity.
        mCustomOwnerSpinner = new CustomOwnerSpinner(RoomDetails.this);
        mCustomOwnerSpinner.setItemOwnerSpinnersClickListener(RoomDetails.this);


        // The placeholder cell is added before the adapter exists. addImageObject therefore skips
        // the notify, and the adapter starts with this one entry. Stored photos are appended after
        // it later, by setRoomDetails.
        addImageObject("deafult", "default");
        setAdapterRecycleImages();
        setOnSiteList();
        getArrayObjects();
        setListeners();

        // Obtained after getUserUid has set mUid, because the reference is scoped to the signed-in
        // user.
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);

        // Update mode copies the object's key, name, owner and image from the passed position. It
        // then reads the room and starts the amenity-price listener, which uses the objectKey set
        // just above. An out-of-range ObjectPos throws here; the exception is printed and the form
        // stays empty.
        if (typeRoomObject.equalsIgnoreCase("update")) {

            if (modalRoom != null) {
                try {
                    checkRoomName = modalRoom.RoomName;
                    objectKey = ownerAndObjectRefArrayList.get(ObjectPos).getObjectKey();
                    objectName = ownerAndObjectRefArrayList.get(ObjectPos).getObjectName();
                    ownerKey = ownerAndObjectRefArrayList.get(ObjectPos).getOwnerKey();
                    ownerName = ownerAndObjectRefArrayList.get(ObjectPos).getOwnerName();
                    objectImage = ownerAndObjectRefArrayList.get(ObjectPos).getObjectImage();
                    getDetailsofRoomFromDatabase();
                    fetchAmenitiesDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (typeRoomObject.equalsIgnoreCase("insert")) {
            // Insert mode preselects the object passed from the caller. The spinner text and the
            // key, name and owner fields are later read by createRoomObjectInFirebase and
            // insertChannelsInFirebase.
            if (ownerAndObjectRefArrayList != null) {

                obj_refrence_spinner.setText(ownerAndObjectRefArrayList.get(ObjectPos).getObjectName().toString());
                objectKey = ownerAndObjectRefArrayList.get(ObjectPos).getObjectKey();
                objectName = ownerAndObjectRefArrayList.get(ObjectPos).getObjectName();
                ownerKey = ownerAndObjectRefArrayList.get(ObjectPos).getOwnerKey();
                ownerName = ownerAndObjectRefArrayList.get(ObjectPos).getOwnerName();
                objectImage = ownerAndObjectRefArrayList.get(ObjectPos).getObjectImage();
            }

        }
    }

    /**
     * Fills the form from roomDetails after getDetailsofRoomFromDatabase has loaded it. It also
     * shows the stored main image and adds stored gallery names to the grid.
     */
    private void setRoomDetails() {
        obj_refrence_spinner.setText(roomDetails.objectReference);
        mroom_name.setText(roomDetails.RoomName);
        mroom_location_in.setText(roomDetails.Room_location);
        max_occupancy.setText(roomDetails.maxOccupancy);
        standardOccupancy.setText(roomDetails.standardMaxOccupancy);
        mroom_size.setText(roomDetails.size);
        mno_of_chambers.setText(roomDetails.NoOFChamber);
        mearliest_check_in_time.setText(roomDetails.EarlierCheckIn);
        mlatest_check_out_time.setText(roomDetails.EarlierCheckOut);
        String latestPaymentText = "";

        // Converts the stored LatestPayment back into a picker label. "Instantly" maps to aID805
        // and "On site" to aID806. Any other value is parsed for its leading number. An empty
        // value shows the aID805 label.
        if (!roomDetails.LatestPayment.equals("")) {

            if (roomDetails.LatestPayment.equalsIgnoreCase("Instantly")) {
                latestPaymentText = getResources().getString(R.string.aID805);
            } else if (roomDetails.LatestPayment.equalsIgnoreCase("On site")) {
                latestPaymentText = getResources().getString(R.string.aID806);
            } else if (!roomDetails.LatestPayment.equals("")) {
                int day = 0;
                try {
                    // NumberFormat.parse reads only the leading number. For example, "7 Days prior
                    // arrival" gives 7 and shows "7 " plus the plural label aID1587, while "1 Day
                    // prior arrival" gives 1 and the singular aID1567. If parsing fails, day stays
                    // 0 and the plural label is used.
                    day = NumberFormat.getInstance().parse(roomDetails.LatestPayment).intValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (day == 1) {
                    latestPaymentText = day+" " +getResources().getString(R.string.aID1567);
                } else {
                    latestPaymentText = day+" " +getResources().getString(R.string.aID1587);
                }
            } else {
                latestPaymentText = getResources().getString(R.string.aID805);
            }
        } else {
            latestPaymentText = getResources().getString(R.string.aID805);
        }

        mOn_site_picker.setText(latestPaymentText);
        medt_description.setText(roomDetails.description);
        checkObjectKey = roomDetails.ObjectKey;

        /****************************Latest Image ***************************************/
        try {
            // A stored RoomImage of "" or "false" means the room has no main picture, so only a
            // real storage path is loaded. Any exception while loading is swallowed and the
            // default image stays visible.
            if (!roomDetails.RoomImage.equals("") && roomDetails.RoomImage != null && !roomDetails.RoomImage.equals("false")) {
                setVisibilityImageView(true);

                // RoomImage is a path from the storage root, for example "<uid>/<millis>.jpg" as
                // written by UploadImagesToFirebase. FirebaseImageLoader lets Glide fetch it
                // straight from that StorageReference.
                StorageReference imgRef = FirebaseStorage.getInstance().getReference()
                        .child(roomDetails.RoomImage);

                Glide.with(RoomDetails.this)
                        .using(new FirebaseImageLoader())
                        .load(imgRef)
                        .into(mImg_obj);
            }
        } catch (Exception ex) {

        }
        /****************************Latest Image ***************************************/

        if (roomDetails.nameOfImages != null && roomDetails.nameOfImages.size() > 0) {
            // Each stored gallery path is added with image path "firebase". That marks it as
            // already uploaded, so ImagesToUpload skips it and deleteImage removes it from Storage
            // instead of only from the list.
            for (int i = 0; i < roomDetails.nameOfImages.size(); i++) {
                addImageObject(roomDetails.nameOfImages.get(i), "firebase");
            }
        }
        // The .ics file row is hidden whenever an existing room is shown; sharing uses
        // layout_share_link instead.
        layout_ics_file.setVisibility(View.GONE);
    }

    /**
     * Builds 92 labels. Index 0 is aID806 (read back as "On site"). Indices 1 to 90 are "n days"
     * labels, with the singular aID1567 for 1 and the plural aID1587 otherwise. The last index,
     * 91, is aID805 (read back as "Instantly"). Picking index 7 gives "7 " plus the plural label,
     * which the save code parses back to 7.
     */
    private void setOnSiteList() {
        try {
            // The locale is refreshed so that getString returns text in the app's chosen language
            // rather than the device default.
            Utils.refreshLocaleForLanguage(RoomDetails.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        arrayListOnSite.add(getString(R.string.aID806));
        for (int i = 1; i < 91; i++) {
            if (i == 1) {
                String daay = 1+" "+getString(R.string.aID1567);
                arrayListOnSite.add(daay);
            } else {
                try {
                    Utils.refreshLocaleForLanguage(RoomDetails.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String days = i+" "+getString(R.string.aID1587);
                arrayListOnSite.add(days);
            }
        }
        arrayListOnSite.add(getString(R.string.aID805));
    }

    private TextViewFont standardOccupancy;
    /**
     * Copies object names in the same order as ownerAndObjectRefArrayList, so a spinner position
     * can be used directly as an index into both lists. If the list is null, arrayListObjects
     * stays null and the object spinner's click handler does nothing.
     */
    private void getArrayObjects() {
        if (ownerAndObjectRefArrayList != null) {
            arrayListObjects = new ArrayList<>();
            for (int i = 0; i < ownerAndObjectRefArrayList.size(); i++) {
                arrayListObjects.add(ownerAndObjectRefArrayList.get(i).getObjectName());
            }
        }
    }

    /**
     * Three-column grid whose cells are spaced by a dimension resource. The ItemTouchHelper
     * forwards drag events to itemTouchHelperAdapter below.
     */
    private void setAdapterRecycleImages() {
        mrecycle_grid_image.setLayoutManager(new GridLayoutManager(RoomDetails.this, 3));
        int spacingInPixels = getResources()
                .getDimensionPixelSize(R.dimen.size_3_dp);
        mrecycle_grid_image.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // The adapter gets this activity's simple class name, presumably to choose its behaviour
        // for this screen. It holds the same arrayListAddImages instance, so later list changes
        // only need a notify call.
        adapterAddImages = new AdapterAddImages(RoomDetails.this, arrayListAddImages, RoomDetails.class.getSimpleName());
        mrecycle_grid_image.setAdapter(adapterAddImages);


        MyItemTouchHelperCallbackGrid callback =
                new MyItemTouchHelperCallbackGrid(itemTouchHelperAdapter);

        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mrecycle_grid_image);
    }

    /**
     * Set once a drag gesture finishes. After a successful update save, updateRoomObjectInFirebase
     * then rewrites nameOfImages in the grid's current order.
     */
    boolean IsDragItem = false;
    ItemTouchHelperAdapter itemTouchHelperAdapter = new ItemTouchHelperAdapter() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {

            // The first cell is the fixed "add image" placeholder and is never moved
            if (fromPosition > 0) {
                // The item is removed and then inserted at the target, which shifts the items in
                // between. For example, moving from 3 to 1 turns [P, a, b, c] into [P, c, a, b].
                arrayListAddImages.add(toPosition, arrayListAddImages.remove(fromPosition));
                adapterAddImages.notifyItemMoved(fromPosition, toPosition);
            }
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            IsDragItem = true;
            // Hands the reordered list back to the adapter, whose getArraylistImages is what the
            // post-save reorder step reads.
            adapterAddImages.updateList(arrayListAddImages);

        }
    };

    /**
     * Writes every grid entry after index 0 as a map keyed "0", "1", and so on, in list order.
     * setValue replaces the whole nameOfImages node. For example, [P, uid/a, uid/b] becomes {"0":
     * "uid/a", "1": "uid/b"}. Both listeners only log.
     */
    public void UpdateDeatilsInFirebaseAfterDrag(ArrayList<AddImage> arraylistImages) {
        HashMap nameOfImages = new HashMap<String, Object>();

        int count = 0;
        for (int i = 1; i < arraylistImages.size(); i++) {
            String name = arraylistImages.get(i).getImageName();
            nameOfImages.put(count + "", name);
            count++;
        }

        databaseReference.child("RoomDetails").child(modalRoom.RoomId).child("nameOfImages").setValue(nameOfImages)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.e("", "");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("", "");
            }
        });
    }

    /**
     * Appends one entry with the given name and path. The notify is skipped only for the first
     * placeholder, which is added before setAdapterRecycleImages creates the adapter.
     */
    private void addImageObject(String newImageName, String newImagePath) {
        AddImage modoel = new AddImage();
        modoel.setImageName(newImageName);
        modoel.setImagePath(newImagePath);
        arrayListAddImages.add(modoel);

        /********************************Notify Adapter *******************************/
        if (adapterAddImages != null) {
            adapterAddImages.notifyDataSetChanged();
        }
    }

    /**
     * Declared here but assigned in setWidgets before setListeners attaches its click handler.
     */
    private LinearLayout layout_share_link;

    private void setListeners() {
        // Shares the room's calendar (.ics) link as plain text. When there is no subscription
        // table, the click does nothing.
        layout_share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();

                if (subscriptionTable != null) {

                    // Free and Basic plans get the account-status prompt instead of the link, and
                    // the method returns before building the URL.
                    if (subscriptionTable.SubscriptionType.equalsIgnoreCase("free") ||
                            subscriptionTable.SubscriptionType.equalsIgnoreCase("Basic")) {
                        Utils.showAlertDialogOpenAccountStatus(RoomDetails.this,getString(R.string.aID665));
                        return;
                    }
                    // The link is the shared base constant plus the room id plus ".ics", the same
                    // file name getroomid sends to the calendar service when a room is created.
                    String url = com.galvetec.utils.ApiConstants.BASE_URL_ICS_FILE_SHARE + modalRoom.RoomId + ".ics";
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(sendIntent);
                }

            }
        });


        // Every save starts here. UpdateInsertRoom chooses the insert or update chain.
        mlayout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UpdateInsertRoom();
            }
        });


        obj_refrence_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists object names; the pick comes back through itemClickSpinnerObjects with the
                // same index into ownerAndObjectRefArrayList.
                mCustomSpinnerOnSite.getCustomSpinner("ObjectRef", arrayListObjects, getResources().getString(R.string.reference), itemClickSpinnerObjects, "0");
            }
        });

        mOn_site_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the 92 labels from setOnSiteList; itemClickSpinnerOnSite copies the picked
                // label into the field.
                mCustomSpinnerOnSite.getCustomSpinner("OnSite", arrayListOnSite,
                        getResources().getString(R.string.latest_payment_prior_arrival), itemClickSpinnerOnSite, "0");
            }
        });


        mearliest_check_in_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeTimePicker is set before the picker opens so that getTime knows which field
                // the chosen time belongs to.
                typeTimePicker = "check_in";
                TimePicker.getTimePicker();
            }
        });

        mlatest_check_out_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeTimePicker = "check_out";
                TimePicker.getTimePicker();
            }
        });


        max_occupancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // typeOfSelection tells getItemOwnerText which field the owner spinner's answer
                // belongs to.
                typeOfSelection = "maxOccupancy";
                mCustomOwnerSpinner.getObjectSpinner("maxOccupancy");
            }
        });

        standardOccupancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Standard occupancy can only be chosen after a maximum has been set. The current
                // maximum is passed to the spinner together with the type.
                String value=max_occupancy.getText().toString();
                if(value.equals(""))
                {
                    Toast.makeText(RoomDetails.this,getString(R.string.aID1959),Toast.LENGTH_SHORT).show();
                }else {
                    typeOfSelection = "standardOccupancy";
                    mCustomOwnerSpinner.getStandarOccupancySpinner("standardOccupancy",value);
                }
            }
        });

        mno_of_chambers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeOfSelection = "no_of_Chambers";
                mCustomOwnerSpinner.getObjectSpinner("no_of_Chambers");
            }
        });


        // Tapping the main room image opens the single-image sheet. In update mode this needs a
        // non-null subscription table and a plan other than free or Basic. In insert mode there is
        // no plan check.
        mlayout_obj_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typeRoomObject.equalsIgnoreCase("update")) {
                    SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();
                    if (subscriptionTable != null) {
                        if (subscriptionTable.SubscriptionType.equalsIgnoreCase("free") ||
                                subscriptionTable.SubscriptionType.equalsIgnoreCase("Basic")) {
                            Utils.showAlertDialogOpenAccountStatus(RoomDetails.this, getString(R.string.aID656));
                            return;
                        }
                        imageType = "single";
                        // If any permission is missing, it is requested with code 100, and
                        // onRequestPermissionsResult reopens the sheet once everything is granted.
                        // Otherwise the "insert" sheet opens at once.
                        if (checkPermission().size() > 0) {
                            ActivityCompat.requestPermissions(RoomDetails.this, permissions.toArray(new String[0]), 100);
                        } else {

                            bottomsheetLayout(R.layout.bottomsheet_choose_option, "insert", 0);
                        }
                    }
                } else {
                    imageType = "single";
                    if (checkPermission().size() > 0) {
                        ActivityCompat.requestPermissions(RoomDetails.this, permissions.toArray(new String[0]), 100);
                    } else {

                        bottomsheetLayout(R.layout.bottomsheet_choose_option, "insert", 0);
                    }
                }
            }
        });
    }

    /**
     * Handles a pick from the object-reference spinner. It updates the model or the insert fields
     * and the displayed name.
     */
    ItemClickSpinner itemClickSpinnerObjects = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int mPosition) {
            if (arrayListObjects != null && mCustomSpinnerOnSite != null) {
                mCustomSpinnerOnSite.dismissDialog();

                if (typeRoomObject.equalsIgnoreCase("update")) {
                    // In update mode only roomDetails changes. checkObjectKey keeps the old key,
                    // so updateDetailsInObjectTable can detect the move and relocate the room
                    // summary.
                    roomDetails.objectReference = ownerAndObjectRefArrayList.get(mPosition).getObjectName();
                    roomDetails.ObjectKey = ownerAndObjectRefArrayList.get(mPosition).getObjectKey();
                    ObjectPos = mPosition;

                } else if (typeRoomObject.equalsIgnoreCase("insert")) {
                    // In insert mode the chosen object's key, name and owner feed
                    // createRoomObjectInFirebase, insertChannelsInFirebase and the temp-table
                    // writes.
                    objectKey = ownerAndObjectRefArrayList.get(mPosition).getObjectKey();
                    objectRefrence = ownerAndObjectRefArrayList.get(mPosition).getObjectName();
                    objectName = ownerAndObjectRefArrayList.get(mPosition).getObjectName();
                    ownerKey = ownerAndObjectRefArrayList.get(mPosition).getOwnerKey();
                    ownerName = ownerAndObjectRefArrayList.get(mPosition).getOwnerName();
                    ObjectPos = mPosition;
                }
                // The displayed text comes from arrayListObjects at the same index, which
                // getArrayObjects filled in list order.
                obj_refrence_spinner.setText(arrayListObjects.get(mPosition));
            }
        }
    };


    ItemClickSpinner itemClickSpinnerOnSite = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int mPosition) {
            // Guarded on the same two objects as the object spinner; the picked payment label is
            // shown as it is and only converted to a stored value at save time.
            if (arrayListObjects != null && mCustomSpinnerOnSite != null) {
                mCustomSpinnerOnSite.dismissDialog();
                mOn_site_picker.setText(arrayListOnSite.get(mPosition));
            }
        }
    };

    /**
     * Back arrow routes through onBackPressed so the unsaved-changes check runs. The help icon
     * opens the help screen for this page, and onCreate clicks it automatically on the first
     * visit.
     */
    private void setToolbar() {
        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoomDetails.this, Help.class);
                intent.putExtra("screenType","roomDetails");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }


    /**
     * Handler for a layout click, taking a View as XML onClick handlers do. It passes the current
     * equipment model when one exists and opens the equipment screen with request code 100. The
     * edited model comes back through onActivityResult.
     */
    public void roomEquip(View view) {
        Intent intent = new Intent(this, RoomEquipmentAmenities.class);
        if (modalEquipmentOfRoom != null) {
            intent.putExtra("modalRoomAmenities", modalEquipmentOfRoom);
        }
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }


    /**
     * Entry point for grid photos. It switches to "multiple" mode, and mType and mPos become the
     * sheet mode and the grid index to delete.
     */
    public void showDialogSelectImage(String mType, int mPos) {
        imageType = "multiple";
        if (checkPermission().size() > 0) {
            ActivityCompat.requestPermissions(RoomDetails.this, permissions.toArray(new String[0]), 100);
        } else {
            bottomsheetLayout(R.layout.bottomsheet_choose_option, mType, mPos);
        }
    }


    /**
     * Adds each missing permission to the shared list. On Android 11 (API 30) and later the
     * write-storage permission counts as granted, and on Android 13 (API 33) and later the
     * read-storage permission does too. Only the camera is checked on every version.
     */
    private ArrayList<String> checkPermission() {

        int grantFirst = ContextCompat.checkSelfPermission(RoomDetails.this, Manifest.permission.CAMERA);
        boolean hasPermission_first = (grantFirst == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission_first) {
            permissions.add(Manifest.permission.CAMERA);
        }
        int grantTwo = ContextCompat.checkSelfPermission(RoomDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission_Two = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || (grantTwo == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission_Two) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        int grantThree = ContextCompat.checkSelfPermission(RoomDetails.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasPermission_Three = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (grantThree == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission_Three) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        this.permissions.clear();
        if (checkPermission().size() == 0) {
            bottomsheetLayout(R.layout.bottomsheet_choose_option, "insert", 0);
        }
    }


    /**
     * One layout serves three modes. In "delete" only the first button is shown, labelled for
     * deletion. In "insert" with a single image, the first button deletes the main image and the
     * second leads to a picture sheet. In "insert" with multiple images, and in "insertPicture",
     * the buttons open the camera and the gallery.
     */
    public void bottomsheetLayout(int layout, String typeBottomSheet, int removePos) {
        // Focus is cleared from the form so an open text field does not keep the keyboard up
        // behind the sheet.
        main_layout.clearFocus();
        View sheetView = getLayoutInflater().inflate(layout, null);
        bottomSheetDialog = new BottomSheetDialog(RoomDetails.this);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);
        btn_cancel = sheetView.findViewById(R.id.btn_cancel);
        btn_camera_delete = sheetView.findViewById(R.id.btn_camera_delete);
        btn_gallery_insert = sheetView.findViewById(R.id.btn_gallery_insert);
        if (typeBottomSheet.equals("delete")) {
            btn_camera_delete.setText(getResources().getString(R.string.aID522));
            btn_gallery_insert.setVisibility(View.GONE);
        } else if (typeBottomSheet.equals("insert")) {
            if (imageType.equalsIgnoreCase("single")) {
                btn_camera_delete.setText(getString(R.string.aID522));
                btn_gallery_insert.setText(getString(R.string.aID523));
            } else {
                btn_camera_delete.setText(getResources().getString(R.string.aID528));
                btn_gallery_insert.setText(getResources().getString(R.string.aID529));
            }
        } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
            if (imageType.equalsIgnoreCase("single")) {
                btn_camera_delete.setText(getString(R.string.aID528));
                btn_gallery_insert.setText(getString(R.string.aID529));
            }
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.hide();
            }
        });

        // The first button's meaning depends on the mode. In "delete" it removes the grid entry at
        // removePos. In single "insert" it deletes the main image. In multiple "insert" and in
        // "insertPicture" it opens the camera.
        btn_camera_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
                if (typeBottomSheet.equals("delete")) {
                    deleteImage(removePos, "");
                } else if (typeBottomSheet.equals("insert")) {

                    if (imageType.equalsIgnoreCase("single")) {

                        // In update mode, with no stored image ("" or "false") and no locally
                        // picked one, there is nothing to delete, so a message is shown. If either
                        // kind of image exists, the delete confirmation is shown.
                        if (typeRoomObject.equalsIgnoreCase("update")) {
                            if (roomDetails.RoomImage.equals("false") || roomDetails.RoomImage.equals("")) {
                                if (mImageNameObj.equals("")) {
                                    Utils.showDialog(RoomDetails.this, getString(R.string.aID524));
                                } else {
                                    showDeleteAlert(getString(R.string.aID662), "single");
                                }
                            } else {
                                showDeleteAlert(getString(R.string.aID662), "single");
                            }
                        } else {
                            // In insert mode only a locally picked image can exist, so only
                            // mImageNameObj is checked.
                            if (mImageNameObj.equals("")) {
                                Utils.showDialog(RoomDetails.this, getString(R.string.aID524));
                            } else {
                                showDeleteAlert(getString(R.string.aID662), "single");
                            }
                        }

                    } else {
                        openCamera();
                    }
                } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
                    openCamera();
                }
            }
        });


        // The second button's meaning depends on the mode. In single "insert" it opens the
        // "insertPicture" sheet so the user can choose camera or gallery. In multiple "insert" and
        // in "insertPicture" it opens the gallery. In "delete" mode it is hidden and does nothing.
        btn_gallery_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.hide();
                if (typeBottomSheet.equals("delete")) {

                } else if (typeBottomSheet.equals("insert")) {
                    if (imageType.equalsIgnoreCase("single")) {
                        bottomsheetLayout(R.layout.bottomsheet_choose_option, "insertPicture", 0);
                    } else {
                        openGallery();
                    }
                } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
                    openGallery();
                }


            }
        });

        bottomSheetDialog.show();
    }


    /**
     * Confirmation for removing the main image. A picked but not uploaded image is only discarded
     * locally. Otherwise the stored RoomImage is deleted from Storage and the database is updated.
     */
    public void showDeleteAlert(String dialogMessage, String type) {
        try {
            AlertDialog.Builder mAlert_dialog;
            mAlert_dialog = new AlertDialog.Builder(RoomDetails.this);
            mAlert_dialog.setTitle(getResources().getString(R.string.aID395));
            mAlert_dialog.setMessage(dialogMessage);
            mAlert_dialog.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID405),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    dialog.dismiss();
                                    if (type.equalsIgnoreCase("single")) {
                                        if (!mImageNameObj.equals("")) {
                                            mImageNameObj = "";
                                            setVisibilityImageView(false);
                                        } else {
                                            deleteImage(0, roomDetails.RoomImage);
                                        }
                                    }
                                }
                            });
            mAlert_dialog.setNegativeButton(
                    getResources().getString(R.string.aID428),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog deleteDialog = mAlert_dialog.create();
            deleteDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In single mode the given storage path is deleted. In multiple mode, an entry with path
     * "firebase" is deleted from Storage before it leaves the list, and a local entry is only
     * removed from the list.
     */
    private void deleteImage(int position, String imageName) {

        if (imageType.equalsIgnoreCase("single")) {
            deleteImageFromFirebase(imageName, position);
        } else {
            if (arrayListAddImages.get(position).getImagePath().equalsIgnoreCase("firebase")) {
                deleteImageFromFirebase(arrayListAddImages.get(position).getImageName(), position);
            } else {
                if (arrayListAddImages != null && arrayListAddImages.size() > 0) {
                    arrayListAddImages.remove(position);
                    adapterAddImages.notifyDataSetChanged();
                }
            }
        }
    }

    private void openCamera() {

        // Six grid entries means the placeholder plus five photos, which is the limit for the
        // gallery. The main image is not limited.
        if (!imageType.equalsIgnoreCase("single") && arrayListAddImages.size() == 6) {
            Utils.showDialog(RoomDetails.this, getString(R.string.aID1762));
            return;
        }
        // makeDirectory sets file to a new timestamped path. The camera writes there, and
        // onActivityResult reads the same field.
        makeDirectory();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can handle the intent, the method returns without feedback.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        // From API 23 (above LOLLIPOP_MR1, API 22) the target is shared as a content URI through
        // FileProvider, whose authority is "<package>.provider". Older versions get a plain file
        // URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            Uri photoUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


    /**
     * On Android 11 (API 30) and later, photos go to the app's private files folder; before that,
     * to a folder on external storage. mkdirs runs only when the folder is missing. Both branches
     * then name the file with the current milliseconds plus ".jpg".
     */
    private void makeDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            destinationRoot = new File(RoomDetails.this.getFilesDir(), "Galvetec/Images");
        } else {
            destinationRoot = new File(Environment.getExternalStorageDirectory().getPath(), "GalveTec/Images");
        }

        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            file = new File(String.valueOf(destinationRoot + "/" + timeStamp + ".jpg"));

        } else {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            file = new File(String.valueOf(destinationRoot + "/" + timeStamp + ".jpg"));
        }
    }


    /**
     * The picker's limit is what is left of the six grid cells. For example, a size of 1 allows 5
     * and a size of 4 allows 2. Any other size keeps the default of 5, which covers the
     * single-image case when the grid is already full. Mode 2 is passed to the picker unchanged.
     */
    private void openGallery() {

        if (!imageType.equalsIgnoreCase("single") && arrayListAddImages.size() == 6) {
            Utils.showDialog(RoomDetails.this, getString(R.string.aID1762));
            return;
        }
        int maxSelection = 5;
        if (arrayListAddImages.size() == 1) {
            maxSelection = 5;
        } else if (arrayListAddImages.size() == 2) {
            maxSelection = 4;
        } else if (arrayListAddImages.size() == 3) {
            maxSelection = 3;
        } else if (arrayListAddImages.size() == 4) {
            maxSelection = 2;
        } else if (arrayListAddImages.size() == 5) {
            maxSelection = 1;
        }
        Intent intent1 = new Intent(RoomDetails.this, Gallery.class);
        intent1.putExtra("title", getString(R.string.aID1763));
        intent1.putExtra("mode", 2);
        intent1.putExtra("maxSelection", maxSelection);
        startActivityForResult(intent1, REQUEST_CODE_GALLERY);
    }


    /**
     * Handles three kinds of result: a camera photo, a gallery selection, and edited equipment
     * returned by the equipment screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            try {
                // The full-size camera file is compressed into a new file first. The grid and the
                // uploads use that compressed path.
                mSelectedImagePathUser = file.getPath();
                uriImage = Uri.fromFile(new File(mSelectedImagePathUser));
                mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, RoomDetails.this);
                mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                if (imageType.equalsIgnoreCase("single")) {
                    // A sampled bitmap (400 by 200 bounds) is decoded for the main image.
                    // mImageNameObj is set only when decoding succeeds, and that name is what
                    // tells UpdateInsertRoom a main image is waiting to upload.
                    mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                    if (mBitmapImage != null) {
                        mImageNameObj = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        setVisibilityImageView(true);
                        mImg_obj.setImageBitmap(mBitmapImage);
                    }
                } else if (imageType.equalsIgnoreCase("multiple")) {
                    // In multiple mode the compressed file joins the grid under a millisecond
                    // name. It stays local until ImagesToUpload picks it up at save time.
                    addImageObject(mImageName, mSelectedImagePathUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            try {
                // A gallery result with no data only shows a toast. In single mode the result code
                // is not checked; only the data's presence is.
                if (data == null) {
                    Toast.makeText(this, "No Profile Pic Selected", Toast.LENGTH_SHORT).show();
                } else {
                    if (imageType.equalsIgnoreCase("single")) {
                        // Only the first returned path is used for the main image; the rest of the
                        // selection is ignored.
                        uriImage = Uri.fromFile(new File(data.getStringArrayListExtra("result").get(0)));
                        mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, RoomDetails.this);
                        mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                        if (mBitmapImage != null) {
                            mImageNameObj = String.valueOf(System.currentTimeMillis()) + ".jpg";
                            setVisibilityImageView(true);
                            mImg_obj.setImageBitmap(mBitmapImage);
                        }
                    } else if (imageType.equalsIgnoreCase("multiple")) {
                        // Multiple selections are added only on RESULT_OK with at least one path.
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> arrayList = data.getStringArrayListExtra("result");
                            if (arrayList != null && arrayList.size() > 0) {
                                addImageMultipleSelection(arrayList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 100 && data != null) {
            // This branch is matched on the result code rather than the request code. Returning
            // 100 with a modalRoomEquipments extra replaces the equipment model that
            // insertUpdateRoomAmenities will save.
            modalEquipmentOfRoom = (EquipmentOfRoom) data.getSerializableExtra("modalRoomEquipments");
        }
    }

    /**
     * Each selected path is added with its own file name. Nothing is compressed or uploaded until
     * the save, and the maxSelection passed to the picker bounds how many paths arrive.
     */
    private void addImageMultipleSelection(ArrayList<String> arrayList) {

        for (int i = 0; i < arrayList.size(); i++) {
            AddImage mAddImage = new AddImage();
            File file = new File(arrayList.get(i));
            mAddImage.setImageName(file.getName());
            mAddImage.setImagePath(arrayList.get(i));
            arrayListAddImages.add(mAddImage);

        }
        /********************************Notify Adapter *******************************/
        if (adapterAddImages != null) {
            adapterAddImages.notifyDataSetChanged();
        }
    }

    /**
     * Switches between the default picture and the loaded room picture; exactly one of the two is
     * visible.
     */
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
     * Routes an owner-spinner pick by the type it reports and by typeOfSelection. Chamber counts
     * arrive either under their own type or under "maxOccupancy" while typeOfSelection says
     * chambers. Standard occupancy has its own type.
     */
    @Override
    public void getItemOwnerText(int mPosition, View view, String mTypeSpinner, String type) {
        if (type.equalsIgnoreCase("maxOccupancy")) {

            if (typeOfSelection.equalsIgnoreCase("no_of_Chambers")) {
                mno_of_chambers.setText(mTypeSpinner);
            } else if (typeOfSelection.equalsIgnoreCase("maxOccupancy")) {
                max_occupancy.setText(mTypeSpinner);
            }

        } else if (type.equalsIgnoreCase("standardOccupancy"))
        {
            standardOccupancy.setText(mTypeSpinner);
        }
        else if (type.equalsIgnoreCase("no_of_Chambers")) {
            if (typeOfSelection.equalsIgnoreCase("no_of_Chambers")) {
                mno_of_chambers.setText(mTypeSpinner);
            }
        }
    }

    /**
     * Puts the chosen time into whichever field set typeTimePicker. A value other than the two
     * names is ignored.
     */
    @Override
    public void getTime(String time) {
        if (typeTimePicker.equalsIgnoreCase("check_in")) {
            mearliest_check_in_time.setText(time);
        } else if (typeTimePicker.equalsIgnoreCase("check_out")) {
            mlatest_check_out_time.setText(time);
        }
    }

    /**
     * Collects the grid entries that are neither the placeholder nor already stored, and resets
     * counter for the upload chain. Each one's future storage path "<uid>/<name>" is recorded in
     * advance: in roomDetails.nameOfImages for update, or in nameOfImages for insert. For example,
     * [P, firebase a, local b.jpg] uploads only b.jpg and adds "<uid>/b.jpg".
     */
    private void ImagesToUpload() {
        arrayListUploadImages = new ArrayList<>();
        counter = 0;

        if (arrayListAddImages != null && arrayListAddImages.size() > 0) {
            for (int i = 0; i < arrayListAddImages.size(); i++) {

                if (!arrayListAddImages.get(i).getImagePath().equals("default") &&
                        !arrayListAddImages.get(i).getImagePath().equals("firebase")) {
                    String nameImage = mUid + "/" + arrayListAddImages.get(i).getImageName();
                    if (typeRoomObject.equalsIgnoreCase("update")) {
                        // In update mode the path is added only when the list exists; both callers
                        // create it before calling.
                        if (roomDetails.nameOfImages != null) {
                            roomDetails.nameOfImages.add(nameImage);
                        }
                    } else if (typeRoomObject.equalsIgnoreCase("insert")) {
                        nameOfImages.add(nameImage);
                    }

                    AddImage addImage = new AddImage();
                    addImage.setImagePath(arrayListAddImages.get(i).getImagePath());
                    addImage.setImageName(arrayListAddImages.get(i).getImageName());
                    arrayListUploadImages.add(addImage);

                }
            }
        }
    }

    /**
     * Compresses the image at counter, decodes it into the shared mBitmapImage (which
     * UploadImagesToFirebase reads), and starts its upload. It throws when counter is out of range
     * or the file cannot be read, and every caller catches that.
     */
    private void gettingBitmapUploadImages() throws Exception {
        String seletedFilePath = ImageHelper2.compressImage(Uri.fromFile(new File(arrayListUploadImages.get(counter).getImagePath())), RoomDetails.this);
        mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(seletedFilePath, 400, 200);
        UploadImagesToFirebase(arrayListUploadImages.get(counter).getImageName());
    }

    /**
     * Called from the upload success listener to move on to the image now at counter; exceptions
     * are printed and end the chain.
     */
    public void RecursiveCallToUploadImage() {
        try {
            gettingBitmapUploadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, then deletes the object at the given storage path. On failure the
     * dialog is hidden and the list is left as it was.
     */
    private void deleteImageFromFirebase(String imagePathToDelete, int posDeleteImage) {
        Utils.showProgressDialog(RoomDetails.this);
        storageReference = FirebaseStorage.getInstance().getReference().child(imagePathToDelete);
        storageReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (roomDetails != null) {
                    // Main image: it is cleared locally, and then "false" is written to both the
                    // room node and the object's room summary.
                    if (imageType.equalsIgnoreCase("single")) {
                        roomDetails.RoomImage = "";
                        setVisibilityImageView(false);
                        UpdateDatabaseDeleteImage();
                    } else {

                        if (roomDetails.nameOfImages.size() > 0) {
                            try {
                                // The grid's index 0 is the placeholder, so grid position p
                                // matches nameOfImages index p - 1. For example, grid position 2
                                // removes nameOfImages[1].
                                roomDetails.nameOfImages.remove(posDeleteImage - 1);
                                if (arrayListAddImages != null && arrayListAddImages.size() > 0) {
                                    arrayListAddImages.remove(posDeleteImage);
                                    adapterAddImages.notifyDataSetChanged();
                                }
                                // After the local removal the stored list is rewritten from the
                                // grid, so both match.
                                UpdateArrayImagesInFirebase();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Utils.hideProgressDialog();
                            }
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Utils.hideProgressDialog();
                Log.e("", "");
            }
        });
    }

    /**
     * Writes "false", this code's value for no picture, as the room's RoomImage. On completion it
     * makes the same change in the object's room summary.
     */
    private void UpdateDatabaseDeleteImage() {
        HashMap<String, Object> roomImageUpdate = new HashMap<>();
        String dummyImage = "false";
        roomImageUpdate.put("RoomImage", dummyImage);

        databaseReference.child("RoomDetails").child(modalRoom.RoomId).
                updateChildren(roomImageUpdate).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                UpdateDeleteImageInObject();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Log.e("", "");
            }
        });
    }

    /**
     * Uses roomDetails.ObjectKey to find the object's summary entry for this room, and hides the
     * progress dialog whether the write completes or fails.
     */
    private void UpdateDeleteImageInObject() {
        HashMap<String, Object> objectDel = new HashMap<>();
        objectDel.put("image", "false");
        databaseReference.child("ObjectDetails").
                child(roomDetails.ObjectKey).
                child("Rooms").
                child(modalRoom.RoomId).updateChildren(objectDel).
                addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Utils.hideProgressDialog();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();

            }
        });
    }

    /**
     * Rebuilds nameOfImages from stored grid entries only, so local photos not yet uploaded are
     * left out. Keys are renumbered from "0". For example, [P, firebase x, local y, firebase z]
     * becomes {"0": x, "1": z}.
     */
    private void UpdateArrayImagesInFirebase() {
        HashMap nameOfImages = new HashMap<String, Object>();
        int count = 0;
        for (int i = 1; i < arrayListAddImages.size(); i++) {
            if (arrayListAddImages.get(i).getImagePath().equals("firebase")) {
                String name = arrayListAddImages.get(i).getImageName();
                nameOfImages.put(count + "", name);
                count++;
            }

        }
        databaseReference.child("RoomDetails").
                child(modalRoom.RoomId).child("nameOfImages").setValue(nameOfImages)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        IsDeleteImages = true;
                        Utils.hideProgressDialog();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                IsDeleteImages = false;
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Leaves at once when nothing changed; otherwise it asks for confirmation. In update mode the
     * form is first copied into roomDetails and compared with the copy taken at load. In insert
     * mode any filled field counts as a change.
     */
    @Override
    public void onBackPressed() {
        if (roomDetails != null) {
            updatemodel();
            if (com.galvetec.models.objectAndRooms.RoomDetails.compare(roomDetails, check_roomDetails)) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            } else {
                showDialogForExit(this, getString(R.string.aID655));
            }

        } else {
            if (checkDataEnteredorNot()) {
                showDialogForExit(this, getString(R.string.aID655));
            } else {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        }
    }


    /**
     * Only the text fields and pickers are checked. Images, the object choice and standard
     * occupancy do not count as entered data.
     */
    private boolean checkDataEnteredorNot() {
        if (!mOn_site_picker.getText().toString().equals("")) {
            return true;
        }
        if (!mroom_name.getText().toString().equals("")) {
            return true;
        }
        if (!mroom_location_in.getText().toString().equals("")) {
            return true;
        }
        if (!max_occupancy.getText().toString().equals("")) {
            return true;
        }
        if (!mroom_size.getText().toString().equals("")) {
            return true;
        }
        if (!mno_of_chambers.getText().toString().equals("")) {
            return true;
        }
        if (!mearliest_check_in_time.getText().toString().equals("")) {
            return true;
        }
        if (!mlatest_check_out_time.getText().toString().equals("")) {
            return true;
        }
        if (!medt_description.getText().toString().equals("")) {
            return true;
        }
        return false;
    }


    /**
     * Copies the form into roomDetails so onBackPressed can compare it. It converts the payment
     * label the same way the save does but leaves out the default times and the modification date.
     * In insert mode it does nothing.
     */
    public void updatemodel() {
        if (typeRoomObject.equalsIgnoreCase("update")) {
            String paymentProcess = "";
            // For example, the aID805 label becomes "Instantly" and the aID806 label becomes "On
            // site". "12 " plus the days label becomes "12 Days prior arrival", and an empty field
            // becomes "30 Days prior arrival".
            if (!mOn_site_picker.getText().toString().equals("")) {
                if (mOn_site_picker.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID805))) {
                    paymentProcess = "Instantly";
                } else if (mOn_site_picker.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID806))) {
                    paymentProcess = "On site";
                } else if (!mOn_site_picker.getText().toString().equals("")) {
                    int day = 0;
                    try {
                        day = NumberFormat.getInstance().parse(mOn_site_picker.getText().toString()).intValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (day == 1) {
                        paymentProcess = day + " Day prior arrival";
                    } else {
                        paymentProcess = day + " Days prior arrival";
                    }
                } else {
                    paymentProcess = "30 Days prior arrival";
                }
            } else {
                paymentProcess = "30 Days prior arrival";
            }


            roomDetails.objectReference = obj_refrence_spinner.getText().toString();
            roomDetails.RoomName = mroom_name.getText().toString();
            roomDetails.Room_location = mroom_location_in.getText().toString();
            roomDetails.maxOccupancy = max_occupancy.getText().toString();
            roomDetails.standardMaxOccupancy = standardOccupancy.getText().toString();
            roomDetails.size = mroom_size.getText().toString();
            roomDetails.NoOFChamber = mno_of_chambers.getText().toString();
            roomDetails.EarlierCheckIn = mearliest_check_in_time.getText().toString();
            roomDetails.EarlierCheckOut = mlatest_check_out_time.getText().toString();


            roomDetails.LatestPayment = paymentProcess;
            roomDetails.description = medt_description.getText().toString();


            if (roomDetails.nameOfImages == null) {
                roomDetails.nameOfImages = new ArrayList<>();
            }
            // Pending local photos are appended to roomDetails.nameOfImages here, so the
            // comparison in onBackPressed sees them as a change.
            ImagesToUpload();

        }
    }

    /**
     * Starts a save. In update mode there is no validation: the form is copied into roomDetails
     * and the upload and write chain begins. In insert mode the required fields are checked first,
     * and then the same uploads run before the room is created.
     */
    private void UpdateInsertRoom() {
        if (typeRoomObject.equalsIgnoreCase("update")) {
            String paymentProcess = "";
            // Converts the payment label as in updatemodel, and stores the result in LatestPayment
            // below.
            if (!mOn_site_picker.getText().toString().equals("")) {
                if (mOn_site_picker.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID805))) {
                    paymentProcess = "Instantly";
                } else if (mOn_site_picker.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID806))) {
                    paymentProcess = "On site";
                } else if (!mOn_site_picker.getText().toString().equals("")) {
                    int day = 0;
                    try {
                        day = NumberFormat.getInstance().parse(mOn_site_picker.getText().toString()).intValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (day == 1) {
                        paymentProcess = day + " Day prior arrival";
                    } else {
                        paymentProcess = day + " Days prior arrival";
                    }
                } else {
                    paymentProcess = "30 Days prior arrival";
                }
            } else {
                paymentProcess = "30 Days prior arrival";
            }


            roomDetails.objectReference = obj_refrence_spinner.getText().toString();
            roomDetails.RoomName = mroom_name.getText().toString();
            roomDetails.Room_location = mroom_location_in.getText().toString();
            roomDetails.maxOccupancy = max_occupancy.getText().toString();
            roomDetails.standardMaxOccupancy = standardOccupancy.getText().toString();
            roomDetails.size = mroom_size.getText().toString();
            roomDetails.NoOFChamber = mno_of_chambers.getText().toString();
            roomDetails.EarlierCheckIn = mearliest_check_in_time.getText().toString();
            roomDetails.EarlierCheckOut = mlatest_check_out_time.getText().toString();


            // Empty times are stored as 15:00 for check-in and 10:00 for check-out.
            if (mearliest_check_in_time.getText().toString().equals("")) {
                roomDetails.EarlierCheckIn = "15:00";
            }
            if (mlatest_check_out_time.getText().toString().equals("")) {
                roomDetails.EarlierCheckOut = "10:00";
            }


            roomDetails.LatestPayment = paymentProcess;
            roomDetails.description = medt_description.getText().toString();
            // The modification date is set only on an actual save, not in updatemodel.
            roomDetails.RoomLastModificationDate = Utils.getCurrentDatePolicy();
            if (roomDetails.nameOfImages == null) {
                roomDetails.nameOfImages = new ArrayList<>();
            }
            ImagesToUpload();
            // Three update paths. With no main image pending and local photos present, the gallery
            // chain runs. With neither, the room is written at once. With a main image pending, it
            // is uploaded first and its success listener starts the gallery chain or the write.
            // For example, a new main image plus 2 photos means three uploads and then one write.
            if (mImageNameObj.equals("")) {
                if (arrayListUploadImages.size() > 0) {
                    Utils.showProgressDialog(RoomDetails.this);
                    try {
                        gettingBitmapUploadImages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showProgressDialog(RoomDetails.this);
                    try {
                        updateRoomObjectInFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {
                Utils.showProgressDialog(RoomDetails.this);
                UploadImagesToFirebase(mImageNameObj);
            }
        } else if (typeRoomObject.equalsIgnoreCase("insert")) {
            // Room name, maximum occupancy and standard occupancy are required, checked in that
            // order; only the first missing one is reported.
            if (mroom_name.getText().toString().equalsIgnoreCase("")) {
                Utils.showDialog(RoomDetails.this, getString(R.string.aID657));
            } else if (max_occupancy.getText().toString().equalsIgnoreCase("")) {
                Utils.showDialog(RoomDetails.this,
                        getString(R.string.aID658));
            }else if (standardOccupancy.getText().toString().equalsIgnoreCase("")) {
                Utils.showDialog(RoomDetails.this,
                        getString(R.string.aID1961));
            }

            else {
                // Fills nameOfImages before anything is uploaded, because
                // createRoomObjectInFirebase passes that list into the new model at the end of the
                // chain.
                ImagesToUpload();
                if (!mImageNameObj.equals("")) {
                    Utils.showProgressDialog(RoomDetails.this);
                    UploadImagesToFirebase(mImageNameObj);
                } else if (arrayListUploadImages.size() > 0) {
                    Utils.showProgressDialog(RoomDetails.this);
                    try {
                        gettingBitmapUploadImages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showProgressDialog(RoomDetails.this);
                    createRoomObjectInFirebase();
                }
            }
        }
    }

    /**
     * Runs last in the insert chain, after every upload, so mImageNameInsert and nameOfImages
     * already hold their final storage paths. It builds the model, generates the room key,
     * registers it with the calendar service and writes the room node.
     */
    private void createRoomObjectInFirebase() {
        String paymentProcess = "";
        if (!mOn_site_picker.getText().toString().equals("")) {
            if (mOn_site_picker.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID805))) {
                paymentProcess = "Instantly";
            } else if (mOn_site_picker.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID806))) {
                paymentProcess = "On site";
            } else if (!mOn_site_picker.getText().toString().equals("")) {
                int day = 0;
                try {
                    day = NumberFormat.getInstance().parse(mOn_site_picker.getText().toString()).intValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (day == 1) {
                    paymentProcess = day + " Day prior arrival";
                } else {
                    paymentProcess = day + " Days prior arrival";
                }
            } else {
                paymentProcess = "30 days prior arrival";
            }
        } else {
            paymentProcess = "30 Days prior arrival";
        }


        // New rooms get the same default check-in and check-out times as updates when the fields
        // are empty.
        String earlierCheckIN = "", earlierCheckOUT = "";
        if (mearliest_check_in_time.getText().toString().equals("")) {
            earlierCheckIN = "15:00";
        } else {
            earlierCheckIN = mearliest_check_in_time.getText().toString();
        }

        if (mlatest_check_out_time.getText().toString().equals("")) {
            earlierCheckOUT = "10:00";
        } else {
            earlierCheckOUT = mlatest_check_out_time.getText().toString();
        }
        // The owner key comes from the entry at ObjectPos, so it follows the object picked in the
        // spinner.
        roomDetails = new com.galvetec.models.objectAndRooms.RoomDetails(
                medt_description.getText().toString(),
                earlierCheckIN,
                earlierCheckOUT,
                paymentProcess,
                max_occupancy.getText().toString(),
                mno_of_chambers.getText().toString(),
                objectKey,
                obj_refrence_spinner.getText().toString(),
                ownerAndObjectRefArrayList.get(ObjectPos).getOwnerKey().toString(),
                mroom_location_in.getText().toString(),
                Utils.getCurrentDatePolicy(),
                mImageNameInsert,
                Utils.getCurrentDatePolicy(),
                mroom_name.getText().toString(),
                mroom_size.getText().toString(),
                "",
                "",
                nameOfImages,
                standardOccupancy.getText().toString());

        // push().getKey() makes a unique key on the device without a network call. That key is
        // then used for every node of the new room.
        roomInsertKey = databaseReference.child("RoomDetails").push().getKey();
        getroomid("add",roomInsertKey);

        // modalRoom is created only when the caller passed none. Its RoomId is the new key, which
        // insertDetailsInObjectTable and showDialog use later.
        if (modalRoom == null) {
            modalRoom = new Rooms(roomDetails.RoomImage, roomDetails.maxOccupancy,
                    roomDetails.Room_location, roomInsertKey, roomDetails.RoomName,roomDetails.standardMaxOccupancy);
        }
        // setValue writes the whole model under the new key. Its completion listener continues
        // with the channel entries, and its failure listener hides the progress dialog.
        databaseReference.child("RoomDetails").child(roomInsertKey).
                setValue(roomDetails).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                insertChannelsInFirebase();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Utils.hideProgressDialog();
                Log.e("", "");
            }
        });
    }

    /**
     * Adds the new room under ChannelAdministration/<objectKey>, together with the object's owner,
     * name and image and three default booking channels.
     */
    private void insertChannelsInFirebase() {
        HashMap<String, Object> objectInformationHashMap = new HashMap<>();
        objectInformationHashMap.put("ownerKey", ownerKey);
        objectInformationHashMap.put("ObjectName", objectName);
        objectInformationHashMap.put("ObjectImage", objectImage);

        HashMap<String, Object> objectRoomIdHashMap = new HashMap<>();
        objectRoomIdHashMap.put("RoomName", roomDetails.RoomName);
        objectRoomIdHashMap.put("RoomImage", roomDetails.RoomImage);


        HashMap<String, Object> channelsHashMap = new HashMap<>();
        // Three channels, Email, Phone and Direct, each under its own pushed key. Each has an
        // empty link, paymentProcess "false" and confirmation "true".
        for (int i = 0; i < 3; i++) {
            String channelKey = databaseReference.child("ChannelAdministration").push().getKey();
            HashMap<String, Object> channelHashMap = new HashMap<>();
            if (i == 0) {
                channelHashMap.put("channelName", "Email");
            } else if (i == 1) {
                channelHashMap.put("channelName", "Phone");
            } else if (i == 2) {
                channelHashMap.put("channelName", "Direct");
            }

            channelHashMap.put("channelLink", "");
            channelHashMap.put("paymentProcess", "false");
            channelHashMap.put("confirmation", "true");
            channelsHashMap.put(channelKey, channelHashMap);
        }
        objectRoomIdHashMap.put("Channels", channelsHashMap);
        objectInformationHashMap.put(roomInsertKey, objectRoomIdHashMap);

        // updateChildren merges rather than replaces. The object-level fields and this room's key
        // are written, and other rooms already under the object stay untouched. The chain
        // continues only on success.
        databaseReference.child("ChannelAdministration").child(objectKey).updateChildren(objectInformationHashMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        try {
                            UpdateInsertRoomInObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(RoomDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the current mBitmapImage as JPEG at quality 100 to "<uid>/<imagename>", the same
     * string stored in nameOfImages and RoomImage. The success listener decides the next step from
     * whether a main image was pending.
     */
    private void UploadImagesToFirebase(String imagename) {
        storageReference = FirebaseStorage.getInstance().getReference().child(mUid).child(imagename);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        storageReference.putBytes(data).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Utils.hideProgressDialog();
                Toast.makeText(RoomDetails.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                // Gallery phase: the next image is uploaded until counter reaches the list size,
                // and then the room is written. For example, with 3 photos counter goes 1, 2, 3,
                // and at 3 the save runs.
                if (mImageNameObj.equals("")) {
                    counter++;
                    if (counter == arrayListUploadImages.size()) {

                        if (typeRoomObject.equalsIgnoreCase("update")) {
                            try {
                                updateRoomObjectInFirebase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            createRoomObjectInFirebase();
                        }
                    } else {
                        RecursiveCallToUploadImage();
                    }
                } else {
                    // Main-image phase: the stored path is recorded in roomDetails.RoomImage
                    // (update) or mImageNameInsert (insert), and mImageNameObj is cleared.
                    // Clearing it is what moves later successes into the gallery phase above.
                    if (arrayListUploadImages.size() > 0) {
                        if (typeRoomObject.equalsIgnoreCase("update")) {
                            mImageNameObj = "";
                            roomDetails.RoomImage = mUid + "/" + imagename;
                        } else {
                            mImageNameObj = "";
                            mImageNameInsert = mUid + "/" + imagename;
                        }

                        try {
                            gettingBitmapUploadImages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (typeRoomObject.equalsIgnoreCase("update")) {
                            mImageNameObj = "";
                            roomDetails.RoomImage = mUid + "/" + imagename;
                            try {

                                updateRoomObjectInFirebase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mImageNameObj = "";
                            mImageNameInsert = mUid + "/" + imagename;

                            createRoomObjectInFirebase();
                        }
                    }
                }
            }
        });

    }

    /**
     * Writes the form's fields to RoomDetails/<roomId>. updateChildren replaces only the keys
     * listed, so other children such as EquipmentOfRoom and Booking_Info are kept. An empty
     * RoomImage is stored as "false".
     */
    private void updateRoomObjectInFirebase() throws Exception {
        HashMap<String, Object> update = new HashMap<>();
        update.put("description", roomDetails.description);
        update.put("EarlierCheckIn", roomDetails.EarlierCheckIn);
        update.put("EarlierCheckOut", roomDetails.EarlierCheckOut);
        update.put("LatestPayment", roomDetails.LatestPayment);
        update.put("maxOccupancy", roomDetails.maxOccupancy);
        update.put("standardMaxOccupancy",roomDetails.standardMaxOccupancy);
        update.put("NoOFChamber", roomDetails.NoOFChamber);
        update.put("ObjectKey", roomDetails.ObjectKey);
        update.put("objectReference", roomDetails.objectReference);
        update.put("Room_location", roomDetails.Room_location);
        if (roomDetails.RoomImage.equals("")) {
            roomDetails.RoomImage = "false";
        }
        update.put("RoomImage", roomDetails.RoomImage);
        update.put("RoomLastModificationDate", roomDetails.RoomLastModificationDate);
        update.put("RoomName", roomDetails.RoomName);
        update.put("size", roomDetails.size);
        // The whole nameOfImages list is written, including paths that ImagesToUpload just
        // appended for new uploads.
        update.put("nameOfImages", roomDetails.nameOfImages);
        update.put("validFrom", roomDetails.validFrom);
        update.put("validTo", roomDetails.validTo);

        databaseReference.child("RoomDetails").child(modalRoom.RoomId).
                updateChildren(update).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {

                    // After a drag, the grid order is saved once the room node is written, but
                    // only when the grid holds at least one photo besides the placeholder.
                    if (IsDragItem && adapterAddImages.getArraylistImages() != null &&
                            adapterAddImages.getArraylistImages().size() > 1) {
                        for (int i = 0; i < adapterAddImages.getArraylistImages().size(); i++) {
                            AddImage addImage = adapterAddImages.getArraylistImages().get(i);
                            // Local photos in the grid still have bare file names. They get the
                            // "<uid>/" prefix so they match the stored paths; for example
                            // "photo.jpg" becomes "<uid>/photo.jpg". Stored entries already
                            // contain the uid.
                            if (!addImage.getImageName().contains(mUid)) {
                                addImage.setImageName(mUid + "/" + addImage.getImageName());
                            }
                        }
                        UpdateDeatilsInFirebaseAfterDrag(adapterAddImages.getArraylistImages());
                    }
                    UpdateInsertRoomInObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Log.e("", "");
            }
        });
    }


    /**
     * Chooses the object-summary step: update or move the summary for an edited room, or create it
     * for a new one.
     */
    private void UpdateInsertRoomInObject() throws Exception {
        if (typeRoomObject.equalsIgnoreCase("update")) {
            updateDetailsInObjectTable();
        } else if (typeRoomObject.equalsIgnoreCase("insert")) {
            insertDetailsInObjectTable(objectKey);

        }
    }

    /**
     * Keeps ObjectDetails/<objectKey>/Rooms/<roomId> in step with the room, storing a missing
     * image as "false". Both branches continue to the amenity writes.
     */
    private void updateDetailsInObjectTable() throws Exception {
        HashMap<String, Object> update = new HashMap<>();
        if (roomDetails.RoomImage.equals("")) {
            roomDetails.RoomImage = "false";
        }


        update.put("image", roomDetails.RoomImage);
        update.put("maxOccupancy", roomDetails.maxOccupancy);
        update.put("standardMaxOccupancy",roomDetails.standardMaxOccupancy);
        update.put("Room_location", roomDetails.Room_location);
        update.put("RoomId", modalRoom.RoomId);
        update.put("RoomName", roomDetails.RoomName);
        // Same object: the summary is updated in place. Different object: the entry under the old
        // key is removed first, and then insertDetailsInObjectTable writes it under the new one.
        if (checkObjectKey.equalsIgnoreCase(roomDetails.ObjectKey)) {
            databaseReference.child("ObjectDetails").
                    child(roomDetails.ObjectKey).
                    child("Rooms").
                    child(modalRoom.RoomId).updateChildren(update).
                    addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            try {

                                insertUpdateRoomAmenities();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                }
            });

        } else {
            databaseReference.child("ObjectDetails").
                    child(checkObjectKey).
                    child("Rooms").
                    child(modalRoom.RoomId).
                    removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    try {
                        insertDetailsInObjectTable(roomDetails.ObjectKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Maps each selected chargeable item to "true" or "false" depending on whether a price already
     * exists for it. insertRoomTempTable stores it as AmentiesKeys.
     */
    HashMap<String, String> amenities = new HashMap<>();

    /**
     * Writes AmentiesData/<objectKey>/<roomKey> with the room's name and image and one entry per
     * selected chargeable item. In update mode each entry carries the price already stored for
     * that item.
     */
    private void insertUpdateInAmetiesTableFirebase(String roomKey, String amenitiesObjectKey) {


        if (modalEquipmentOfRoom.ChargeEquipment != null) {
            amenities = new HashMap<>();
            for (String key : modalEquipmentOfRoom.ChargeEquipment.keySet()) {
                HashMap<String, Object> categoryItems = modalEquipmentOfRoom.ChargeEquipment.get(key);
                if (categoryItems != null && categoryItems.size() > 0) {
                    for (String itemName : categoryItems.keySet()) {
                        // Only items whose value is "true" are counted. For example, Wlan set to
                        // "true" maps to "true" when hashMapAmenitiesPrices holds a Price map
                        // under Wlan, and to "false" otherwise.
                        if ("true".equals(categoryItems.get(itemName) + "")) amenities.put(itemName, checkAmenitiesContain(itemName) != null ? "true" : "false");
                    }
                }
            }
        }


        // IsAmentiesExist becomes true when any listed item is selected; the Equipment child is
        // written only in that case.
        boolean IsAmentiesExist = false;
        HashMap<String, Object> childHashamenyies, amentiesMainHashMap;
        childHashamenyies = new HashMap<>();
        amentiesMainHashMap = new HashMap<>();
        HashMap<String, Object> categoryHashMap = new HashMap<>();
        HashMap<String, HashMap> ChargeEquipmentHashMap = modalEquipmentOfRoom.ChargeEquipment;


        // Only Catering is checked with containsKey. The other categories and each item read below
        // are expected to exist, and setDefaultEquipments provides every one of them.
        if (ChargeEquipmentHashMap.containsKey("Catering")) {
            categoryHashMap = ChargeEquipmentHashMap.get("Catering");
            if (categoryHashMap.get("BreakFast").equals("true")) {
                IsAmentiesExist = true;
                HashMap<String, Object> textHashMap = new HashMap<>();
                textHashMap.put("ItemName", "BreakFast");
                // Prices are copied only in update mode, because insert mode never fetches
                // hashMapAmenitiesPrices.
                if (typeRoomObject.equalsIgnoreCase("update")) {
                    HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("BreakFast");
                    if (priceHashMap != null) {
                        textHashMap.put("Price", priceHashMap);
                    }
                }
                childHashamenyies.put("BreakFast", textHashMap);
            }
            if (categoryHashMap.get("Dinner").equals("true")) {
                IsAmentiesExist = true;
                HashMap<String, Object> textHashMap = new HashMap<>();
                textHashMap.put("ItemName", "Dinner");
                if (typeRoomObject.equalsIgnoreCase("update")) {
                    HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Dinner");
                    if (priceHashMap != null) {
                        textHashMap.put("Price", priceHashMap);
                    }
                }

                childHashamenyies.put("Dinner", textHashMap);
            }
            if (categoryHashMap.get("Lunch").equals("true")) {
                IsAmentiesExist = true;
                HashMap<String, Object> textHashMap = new HashMap<>();
                textHashMap.put("ItemName", "Lunch");

                if (typeRoomObject.equalsIgnoreCase("update")) {
                    HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Lunch");
                    if (priceHashMap != null) {
                        textHashMap.put("Price", priceHashMap);
                    }
                }

                childHashamenyies.put("Lunch", textHashMap);
            }
        }

        categoryHashMap.clear();
        // The same pattern repeats for each category. An item whose value is "true" gets an
        // ItemName entry plus any stored price, while "false" or "" leaves it out.
        categoryHashMap = ChargeEquipmentHashMap.get("Cleaning");
        if (categoryHashMap.get("Cleaning At End Of Stay").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Cleaning At End Of Stay");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Cleaning At End Of Stay");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Cleaning At End Of Stay", textHashMap);
        }
        if (categoryHashMap.get("Daily Cleaning").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Daily Cleaning");

            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Daily Cleaning");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Daily Cleaning", textHashMap);
        }

        categoryHashMap.clear();
        categoryHashMap = ChargeEquipmentHashMap.get("Extras");
        if (categoryHashMap.get("PayTv").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "PayTv");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("PayTv");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }

            childHashamenyies.put("PayTv", textHashMap);
        }

        categoryHashMap.clear();
        categoryHashMap = ChargeEquipmentHashMap.get("Internet");
        if (categoryHashMap.get("Wlan").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Wlan");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Wlan");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }

            childHashamenyies.put("Wlan", textHashMap);
        }

        categoryHashMap.clear();
        categoryHashMap = ChargeEquipmentHashMap.get("Parking");
        if (categoryHashMap.get("Parking Space").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Parking Space");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Parking Space");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }

            childHashamenyies.put("Parking Space", textHashMap);
        }

        categoryHashMap.clear();
        categoryHashMap = ChargeEquipmentHashMap.get("Pets");
        if (categoryHashMap.get("Pets Allowed").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Pets Allowed");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Pets Allowed");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }

            childHashamenyies.put("Pets Allowed", textHashMap);
        }

        categoryHashMap.clear();
        categoryHashMap = ChargeEquipmentHashMap.get("Service packs");
        if (categoryHashMap.get("Linen").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Linen");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Linen");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Linen", textHashMap);
        }
        if (categoryHashMap.get("Towels").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Towels");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Towels");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Towels", textHashMap);
        }
        if (categoryHashMap.get("Towels And Linen").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Towels And Linen");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Towels And Linen");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Towels And Linen", textHashMap);
        }

        categoryHashMap.clear();
        categoryHashMap = ChargeEquipmentHashMap.get("Wellness");
        if (categoryHashMap.get("Pool").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Pool");
            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Pool");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Pool", textHashMap);
        }
        if (categoryHashMap.get("Sauna").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Sauna");

            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Sauna");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Sauna", textHashMap);
        }
        if (categoryHashMap.get("Solarium").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Solarium");

            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Solarium");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Solarium", textHashMap);
        }
        if (categoryHashMap.get("Whirlpool").equals("true")) {
            IsAmentiesExist = true;
            HashMap<String, Object> textHashMap = new HashMap<>();
            textHashMap.put("ItemName", "Whirlpool");

            if (typeRoomObject.equalsIgnoreCase("update")) {
                HashMap<String, HashMap> priceHashMap = checkAmenitiesContain("Whirlpool");
                if (priceHashMap != null) {
                    textHashMap.put("Price", priceHashMap);
                }
            }
            childHashamenyies.put("Whirlpool", textHashMap);
        }

        // The temp copy of the room image uses "false" for none, like the other nodes.
        String RoomImage = roomDetails.RoomImage;
        if (RoomImage.equals("")) {
            RoomImage = "false";
        }
        HashMap<String, Object> tempRoomDetailsHashMap = new HashMap<>();
        tempRoomDetailsHashMap.put("roomImage", RoomImage);
        tempRoomDetailsHashMap.put("RoomName", roomDetails.RoomName);
        if (IsAmentiesExist) {
            tempRoomDetailsHashMap.put("Equipment", childHashamenyies);
        }

        // setValue replaces the node, so items deselected since the last save disappear from it.
        // The chain continues to the temp-table flags.
        databaseReference.child("AmentiesData").child(amenitiesObjectKey)
                .child(roomKey)
                .setValue(tempRoomDetailsHashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    insertRoomTempTable();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(RoomDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds an equipment model with every chargeable and free item unselected ("false", or "" for
     * a few entries) and empty key-handover details. It is used when the room has no equipment
     * yet.
     */
    private void setDefaultEquipments() {
        modalEquipmentOfRoom = new EquipmentOfRoom();
        // Setting Charge Equipments Default
        HashMap<String, HashMap> ChargeEquipment = new HashMap<>();

        HashMap<String, Object> Catering = new HashMap<>();
        Catering.put("BreakFast", "false");
        Catering.put("Dinner", "false");
        Catering.put("Lunch", "false");
        ChargeEquipment.put("Catering", Catering);


        HashMap<String, Object> Cleaning = new HashMap<>();
        Cleaning.put("Cleaning At End Of Stay", "");
        Cleaning.put("Daily Cleaning", "false");
        ChargeEquipment.put("Cleaning", Cleaning);

        HashMap<String, Object> Extras = new HashMap<>();
        Extras.put("PayTv", "false");
        ChargeEquipment.put("Extras", Extras);

        HashMap<String, Object> Internet = new HashMap<>();
        Internet.put("Wlan", "false");
        ChargeEquipment.put("Internet", Internet);

        HashMap<String, Object> Parking = new HashMap<>();
        Parking.put("Parking Space", "false");
        ChargeEquipment.put("Parking", Parking);

        HashMap<String, Object> Pets = new HashMap<>();
        Pets.put("Pets Allowed", "false");
        ChargeEquipment.put("Pets", Pets);

        HashMap<String, Object> Service_packs = new HashMap<>();
        Service_packs.put("Linen", "false");
        Service_packs.put("Towels", "false");
        Service_packs.put("Towels And Linen", "false");
        ChargeEquipment.put("Service packs", Service_packs);

        HashMap<String, Object> Wellness = new HashMap<>();
        Wellness.put("Pool", "false");
        Wellness.put("Sauna", "false");
        Wellness.put("Solarium", "false");
        Wellness.put("Whirlpool", "false");
        ChargeEquipment.put("Wellness", Wellness);

        // Chargeable items are the ones insertUpdateInAmetiesTableFirebase reads; free items are
        // only stored with the room.
        modalEquipmentOfRoom.ChargeEquipment = ChargeEquipment;

        // Setting Free Equipments Default
        HashMap<String, HashMap> freeEquipment = new HashMap<>();
        HashMap<String, Object> Amenities_of_the_Outdoor_Area = new HashMap<>();
        Amenities_of_the_Outdoor_Area.put("Balcony", "false");
        Amenities_of_the_Outdoor_Area.put("Garden", "false");
        Amenities_of_the_Outdoor_Area.put("Terrace", "false");
        Amenities_of_the_Outdoor_Area.put("View", "");
        freeEquipment.put("Amenities of the Outdoor Area", Amenities_of_the_Outdoor_Area);

        HashMap<String, Object> Bathroom_Equipment = new HashMap<>();
        Bathroom_Equipment.put("Bathtub", "false");
        Bathroom_Equipment.put("Extra Toilette", "false");
        Bathroom_Equipment.put("Hair Dryer", "false");
        Bathroom_Equipment.put("Shower", "false");
        Bathroom_Equipment.put("WC", "false");
        freeEquipment.put("Bathroom Equipment", Bathroom_Equipment);

        HashMap<String, Object> Equipment_and_Amenities_for_Entertainment = new HashMap<>();
        Equipment_and_Amenities_for_Entertainment.put("BlueRay", "false");
        Equipment_and_Amenities_for_Entertainment.put("DVD", "false");
        Equipment_and_Amenities_for_Entertainment.put("Gaming Console", "false");
        Equipment_and_Amenities_for_Entertainment.put("Radio", "false");
        Equipment_and_Amenities_for_Entertainment.put("Surround", "false");
        Equipment_and_Amenities_for_Entertainment.put("TV", "false");
        freeEquipment.put("Equipment & Amenities for Entertainment", Equipment_and_Amenities_for_Entertainment);

        HashMap<String, Object> Kitchen_Equipment = new HashMap<>();
        Kitchen_Equipment.put("Dishes", "false");
        Kitchen_Equipment.put("Dishwasher", "false");
        Kitchen_Equipment.put("Fridge", "false");
        Kitchen_Equipment.put("Microwave", "false");
        Kitchen_Equipment.put("Oven", "false");
        Kitchen_Equipment.put("Stove", "");
        Kitchen_Equipment.put("Tumble Dryer", "false");
        Kitchen_Equipment.put("Washing Machine", "false");
        freeEquipment.put("Kitchen Equipment", Kitchen_Equipment);

        HashMap<String, Object> Other_Equipments = new HashMap<>();
        Other_Equipments.put("Additional Beds", "");
        Other_Equipments.put("Armchair", "false");
        Other_Equipments.put("Bed", "");
        Other_Equipments.put("Chimney", "false");
        Other_Equipments.put("Cupboard", "false");
        Other_Equipments.put("Smoking allowed?", "false");
        Other_Equipments.put("Sofa", "false");
        Other_Equipments.put("Sofa Bed", "false");
        Other_Equipments.put("Wardrobe", "false");
        freeEquipment.put("Other Equipments", Other_Equipments);

        modalEquipmentOfRoom.freeEquipment = freeEquipment;

        modalEquipmentOfRoom.KeyHandOnSite = "false";
        modalEquipmentOfRoom.KeyHandoverPhone = "";
        modalEquipmentOfRoom.keyHandOverName = "";
        modalEquipmentOfRoom.keyHandOverStreet = "";
        modalEquipmentOfRoom.keyHandoverCity = "";
        modalEquipmentOfRoom.keyHandoverZip = "";
        modalEquipmentOfRoom.keyHandoverRemark = "";


    }


    /**
     * Saves the equipment model under the room and then rebuilds the amenities table. When no
     * model was loaded or returned from the equipment screen, the defaults are used.
     */
    private void insertUpdateRoomAmenities() {


        if (modalEquipmentOfRoom == null) {
            setDefaultEquipments();
        }

        // Insert uses the generated key and the insert-time objectKey. Update uses RoomId and the
        // key of the object now selected at ObjectPos, so a moved room's amenities go under its
        // new object.
        if (typeRoomObject.equalsIgnoreCase("insert")) {
            databaseReference.child("RoomDetails").child(roomInsertKey)
                    .child("EquipmentOfRoom").setValue(modalEquipmentOfRoom).
                    addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            try {

                                insertUpdateInAmetiesTableFirebase(roomInsertKey, objectKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();

                }
            });

        } else if (typeRoomObject.equalsIgnoreCase("update")) {
            databaseReference.child("RoomDetails").child(modalRoom.RoomId)
                    .child("EquipmentOfRoom").setValue(modalEquipmentOfRoom).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    try {

                        insertUpdateInAmetiesTableFirebase(modalRoom.RoomId, ownerAndObjectRefArrayList.get(ObjectPos).getObjectKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                }
            });
        }

    }

    /**
     * setValue replaces the object's summary entry for this room with the image, occupancies,
     * location, id and name. It is used for new rooms and for rooms moved to another object, and
     * then continues to the equipment step.
     */
    private void insertDetailsInObjectTable(String objectId) throws Exception {
        HashMap<String, Object> childUpdate = new HashMap<>();
        childUpdate.put("image", roomDetails.RoomImage);
        childUpdate.put("maxOccupancy", roomDetails.maxOccupancy);
        childUpdate.put("standardMaxOccupancy",roomDetails.standardMaxOccupancy);
        childUpdate.put("Room_location", roomDetails.Room_location);
        childUpdate.put("RoomId", modalRoom.RoomId);
        childUpdate.put("RoomName", roomDetails.RoomName);


        databaseReference.child("ObjectDetails").
                child(objectId).
                child("Rooms").
                child(modalRoom.RoomId).setValue(childUpdate).
                addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        insertUpdateRoomAmenities();

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Single read of RoomDetails/<roomId> behind a progress dialog. It fills roomDetails, its
     * comparison copy and the equipment model, then calls setRoomDetails.
     */
    private void getDetailsofRoomFromDatabase() throws Exception {
        Utils.showProgressDialog(RoomDetails.this);

        databaseReference.child("RoomDetails").
                child(modalRoom.RoomId).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.getValue() != null) {
                            roomDetails = dataSnapshot.getValue(com.galvetec.models.objectAndRooms.RoomDetails.class);
                            // The copy is taken before any edit, so it reflects exactly what is
                            // stored.
                            check_roomDetails = com.galvetec.models.objectAndRooms.RoomDetails.RoomDetails_copy(roomDetails);
                            if (dataSnapshot.hasChild("EquipmentOfRoom")) {
                                DataSnapshot snapshotEquip = dataSnapshot.child("EquipmentOfRoom");
                                if (snapshotEquip.getValue() != null) {
                                    // Equipment is unpacked by hand from the raw map. Remarks and
                                    // keyHandoverRemark are read only when present, while the
                                    // other keys are read as they are and become null when absent.
                                    HashMap hashMap = (HashMap) snapshotEquip.getValue();
                                    modalEquipmentOfRoom = new EquipmentOfRoom();
                                    modalEquipmentOfRoom.freeEquipment = (HashMap) hashMap.get("freeEquipment");
                                    modalEquipmentOfRoom.ChargeEquipment = (HashMap) hashMap.get("ChargeEquipment");
                                    if (hashMap.containsKey("Remarks")) {
                                        modalEquipmentOfRoom.Remarks = (HashMap) hashMap.get("Remarks");
                                    }

                                    modalEquipmentOfRoom.KeyHandOnSite = (String) hashMap.get("KeyHandOnSite");
                                    modalEquipmentOfRoom.KeyHandoverPhone = (String) hashMap.get("KeyHandoverPhone");
                                    modalEquipmentOfRoom.keyHandOverName = (String) hashMap.get("keyHandOverName");
                                    modalEquipmentOfRoom.keyHandOverStreet = (String) hashMap.get("keyHandOverStreet");
                                    modalEquipmentOfRoom.keyHandoverCity = (String) hashMap.get("keyHandoverCity");
                                    modalEquipmentOfRoom.keyHandoverZip = (String) hashMap.get("keyHandoverZip");
                                    if (hashMap.containsKey("keyHandoverRemark")) {
                                        modalEquipmentOfRoom.keyHandoverRemark = (String) hashMap.get("keyHandoverRemark");
                                    }

                                }

                            }
                            if (dataSnapshot.hasChild("Booking_Info")) {
                                DataSnapshot snapshotBooking = dataSnapshot.child("Booking_Info");
                                if (snapshotBooking.getValue() != null) {
                                    IsBookingTableexist = true;
                                }
                            }
                        } else {
                            // When the room node does not exist, empty models are used so the form
                            // can still be shown.
                            roomDetails = new com.galvetec.models.objectAndRooms.RoomDetails();
                            check_roomDetails = new com.galvetec.models.objectAndRooms.RoomDetails();
                        }
                        Utils.hideProgressDialog();
                        if (roomDetails != null) {
                            setRoomDetails();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Utils.hideProgressDialog();
                    }
                });
    }

    /**
     * Final step of a successful save. Its button returns the room to the caller and then either
     * finishes or shows the ad dialog.
     */
    public void showDialog(Context mContext, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(msg);
        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                Intent intent = new Intent();
                // Insert returns result code 200 with the new modalRoom and both object positions.
                // Nothing is returned if modalRoom is still null.
                if (typeRoomObject.equalsIgnoreCase("insert")) {
                    if (modalRoom != null) {
                        intent.putExtra("modalRoom", modalRoom);
                        intent.putExtra("ObjectPos", ObjectPos);
                        intent.putExtra("OldObjectPos", OldObjectPos);
                        setResult(RESULT_CODE_INSERT_ROOM, intent);
                        // When the subscription check says ads apply, the ad dialog is shown
                        // instead of finishing. The result is already set, so the caller still
                        // receives it when the screen closes later.
                        boolean isShow = Utils.checkSubsciptiontoshowAdd();
                        if (isShow) {
                            dialogueAddmobset();
                        } else {
                            finish();
                        }
                    }
                } else if (typeRoomObject.equalsIgnoreCase("update")) {
                    if (modalRoom != null) {
                        // Update copies the saved fields into modalRoom first, then returns result
                        // code 201 with the positions and RoomPos so the caller can refresh its
                        // list entry.
                        copyDetailsToModalRoom();
                        intent.putExtra("modalRoom", modalRoom);
                        intent.putExtra("ObjectPos", ObjectPos);
                        intent.putExtra("OldObjectPos", OldObjectPos);
                        intent.putExtra("RoomPos", RoomPos);
                        setResult(RESULT_CODE_UPDATE_ROOM, intent);
                        boolean isShow = Utils.checkSubsciptiontoshowAdd();
                        if (isShow) {
                            dialogueAddmobset();
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Unsaved-changes prompt. The positive button (aID980) only closes the prompt. The negative
     * button (aID979) discards the edits and leaves with the back animation.
     */
    public void showDialogForExit(Activity mContext, String message) {
        try {
            AlertDialog.Builder mAlert_dialog;
            mAlert_dialog = new AlertDialog.Builder(mContext);
            mAlert_dialog.setMessage(message);
            mAlert_dialog.setCancelable(true)
                    .setPositiveButton(mContext.getString(R.string.aID980),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            mAlert_dialog.setNegativeButton(
                    mContext.getString(R.string.aID979),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    });
            AlertDialog exitDialog = mAlert_dialog.create();
            exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies only the fields the caller's room list shows; the rest stays in the database.
     */
    private void copyDetailsToModalRoom() {
        modalRoom.image = roomDetails.RoomImage;
        modalRoom.maxOccupancy = roomDetails.maxOccupancy;
        modalRoom.standardMaxOccupancy=roomDetails.standardMaxOccupancy;
        modalRoom.RoomName = roomDetails.RoomName;
        modalRoom.Room_location = roomDetails.Room_location;
    }

    private void insertOwnerTempTable() throws Exception {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("OwnerName", ownerName);

        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);

        databaseReference.child("TempTable").child("Owners").child(ownerKey)
                .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        insertObjectTempTable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(RoomDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void insertObjectTempTable() throws Exception {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ObjectName", objectName);
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable").child("Owners").child(ownerKey)
                .child("Objects").child(objectKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {

                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(RoomDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes presence flags for the room under
     * TempTable/Owners/<ownerKey>/Objects/<objectKey>/Rooms/<roomKey>: name, whether there is a
     * description, a main image and amenities, plus the AmentiesKeys map.
     */
    private void insertRoomTempTable() throws Exception {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("RoomName", roomDetails.RoomName);
        if (roomDetails.description != null && !roomDetails.description.equals("")) {
            hashMap.put("Description", "true");
        } else {
            hashMap.put("Description", "false");
        }
        // RoomImage can be "false" here (stored when there is no picture), and that value still
        // counts as having an image.
        if (roomDetails.RoomImage != null && !roomDetails.RoomImage.equals("")) {
            hashMap.put("Images", "true");
        } else {
            hashMap.put("Images", "false");
        }
        // Amenties is "true" whenever a ChargeEquipment map exists, even if no item in it is
        // selected. AmentiesKeys is added only when at least one item was selected.
        if (modalEquipmentOfRoom == null) {
            hashMap.put("Amenties", "false");
        } else if (modalEquipmentOfRoom.ChargeEquipment != null) {
            hashMap.put("Amenties", "true");
            if (amenities != null && amenities.size() > 0) {
                hashMap.put("AmentiesKeys", amenities);
            }
        } else {
            hashMap.put("Amenties", "false");
        }
        // In update mode roomInsertKey is set to the existing room id so the same path code serves
        // both modes.
        if (typeRoomObject.equalsIgnoreCase("update")) {
            roomInsertKey = modalRoom.RoomId;
        }
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").
                child(objectKey).child("Rooms").child(roomInsertKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        Utils.hideProgressDialog();
                        // Update shows the success dialog at once. Insert first starts the season
                        // writes and then shows the dialog without waiting for them.
                        if (typeRoomObject.equalsIgnoreCase("update")) {
                            showDialog(RoomDetails.this, getString(R.string.aID659));
                        } else {
                            insertRoomTempTableSeason();
                            showDialog(RoomDetails.this, getString(R.string.aID659));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(RoomDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Writes one entry per season under the room's Seasons node, with SeasonPrice "false". The
     * writes run in parallel, and each successful one hides the progress dialog.
     */
    private void insertRoomTempTableSeason() throws Exception {
        if (seasonsArrayList != null && seasonsArrayList.size() > 0) {
            for (int i = 0; i < seasonsArrayList.size(); i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("SeasonName", seasonsArrayList.get(i).SeasonName);
                hashMap.put("SeasonPrice", "false");
                databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
                databaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").
                        child(objectKey).child("Rooms").child(roomInsertKey).child("Seasons").
                        child(seasonsArrayList.get(i).seasonKey)
                        .updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            try {
                                Utils.hideProgressDialog();
                                if (typeRoomObject.equalsIgnoreCase("update")) {
                                    showDialog(RoomDetails.this, getString(R.string.aID659));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(RoomDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void fetchFromFirebase() throws Exception {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").child(objectKey).child("Rooms").child(modalRoom.RoomId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    String seasonPriceMain = dataSnapshot.child("SeasonPrice").getValue().toString();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("RoomName", roomDetails.RoomName);
                    hashMap.put("SeasonPrice", seasonPriceMain);
                    databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
                    databaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").
                            child(objectKey).child("Rooms").child(modalRoom.RoomId).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                try {
                                    Utils.hideProgressDialog();
                                    showDialog(RoomDetails.this, getString(R.string.aID659));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Toast.makeText(RoomDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(RoomDetails.this, "Error, try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(RoomDetails.this, "Error, try again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    // Registers the new room key with the calendar service
    private void getroomid(String action, String RoomId) {
        // Shows the progress dialog while the calendar service is asked about the new room's .ics
        // file. A 200 response with a body is posted to handler, and a response with any other
        // code is only logged.
        Utils.showProgressDialog(RoomDetails.this);
        mApiService.getroomkey(action, roomInsertKey + ".ics")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                // The body is read once into a string, because a ResponseBody can
                                // be consumed only one time.
                                String responseText = response.body().string();
                                Bundle b = new Bundle();
                                final Message myMessage = new Message();
                                // what = 1 is the only case handler acts on; the text travels in
                                // the bundle under "RESPONSE".
                                myMessage.what = 1;
                                myMessage.setTarget(handler);
                                b.putString("RESPONSE", responseText);
                                myMessage.setData(b);
                                handler.sendMessage(myMessage);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("Err", response.message() + " : " +
                                    response.raw().toString()
                            );
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * A Handler created without a Looper binds to the thread that creates it, here the UI thread
     * creating the activity, so handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 1:

                    try {
                        String response_receievedata = bundle.getString("RESPONSE");
                        JSONObject jsonObject_response = new JSONObject(response_receievedata);
                        // The response is JSON. When "success" is not "1", the progress dialog
                        // started in getroomid is hidden here.
                        if (jsonObject_response.getString("success").equals("1")) {
                            String key = jsonObject_response.getString("identifier");
                        } else {
                            Utils.hideProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    Dialog addview_dialog;

    /**
     * Shows a dialog holding a banner ad. The placeholder image is hidden once the ad loads or
     * opens. The close icon leads to the subscription question rather than closing directly.
     */
    private void dialogueAddmobset() {
        addview_dialog = new Dialog(this);
        addview_dialog.setContentView(R.layout.custom_addmob_view);
        addview_dialog.setTitle("This is my custom dialog box");
        addview_dialog.setCancelable(true);

        AdView adimg = addview_dialog.findViewById(R.id.adView);
        ImageView iv_cross = addview_dialog.findViewById(R.id.iv_cross);
        iv_testadd = addview_dialog.findViewById(R.id.iv_testadd);

        AdRequest adRequest = new AdRequest.Builder().build();
        adimg.loadAd(adRequest);

        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSubscription(RoomDetails.this, getString(R.string.aID1835));
            }
        });


        // The placeholder iv_testadd is found in the dialog's layout and hidden by these callbacks
        // as soon as a real ad is on screen.
        adimg.setAdListener(new AdListener() {
            public void onAdLoaded() {
                iv_testadd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                iv_testadd.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });
        addview_dialog.show();
    }

    ImageView iv_testadd;


    /**
     * Asked when the ad dialog is closed. The positive button (aID980) closes both dialogs and
     * finishes. The negative button (aID979) opens the account-status screen and finishes. Either
     * way, the result set in showDialog goes back to the caller.
     */
    public void showDialogForSubscription(Activity mContext, String message) {
        try {
            AlertDialog.Builder mAlert_dialog;
            mAlert_dialog = new AlertDialog.Builder(mContext);
            mAlert_dialog.setMessage(message);
            mAlert_dialog.setCancelable(true)
                    .setPositiveButton(mContext.getString(R.string.aID980),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    addview_dialog.dismiss();
                                    finish();
                                }
                            });
            mAlert_dialog.setNegativeButton(
                    mContext.getString(R.string.aID979),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            Intent intent1 = new Intent(RoomDetails.this, AccountStatus.class);
                            startActivity(intent1);
                            finish();
                            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            addview_dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = mAlert_dialog.create();
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************This Function Is Used To fETCH AMNETIES VALUES*******************//
    private void fetchAmenitiesDetails() {

        // The listener stays attached and fires on every change under the room's Equipment node.
        // Only non-null snapshots replace hashMapAmenitiesPrices, so a deleted node leaves the
        // last prices in place.
        amenitiesReference = databaseReference.child("AmentiesData").
                child(objectKey).
                child(modalRoom.RoomId).
                child("Equipment");
        amenitiesListener = amenitiesReference.
                addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            hashMapAmenitiesPrices = (HashMap) dataSnapshot.getValue();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("", "");
                    }
                });
    }

    /**
     * The reference and listener are kept so onDestroy can detach exactly the listener that
     * fetchAmenitiesDetails attached.
     */
    DatabaseReference amenitiesReference;
    ValueEventListener amenitiesListener;

    @Override
    protected void onDestroy() {
        // Both are null in insert mode, where fetchAmenitiesDetails never runs.
        if (amenitiesReference != null && amenitiesListener != null) {
            amenitiesReference.removeEventListener(amenitiesListener);
        }
        super.onDestroy();
    }

    /**
     * Finds the amenity by case-insensitive name in hashMapAmenitiesPrices and returns its nested
     * Price map. It returns null when the prices are not loaded, the name is absent, or the entry
     * or its Price is not a map.
     */
    private HashMap<String, HashMap> checkAmenitiesContain(String amenityName) {
        HashMap<String, HashMap> amenityPriceHashMap = null;
        if (hashMapAmenitiesPrices != null &&
                hashMapAmenitiesPrices.keySet().size() > 0) {
            Set<String> keysSet = hashMapAmenitiesPrices.keySet();
            Iterator<String> iterator = keysSet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equalsIgnoreCase(amenityName)) {
                    if (hashMapAmenitiesPrices.get(key) instanceof HashMap) {
                        HashMap<String, HashMap> hashMap = hashMapAmenitiesPrices.get(key);
                        if (hashMap.keySet().size() > 0) {
                            Set<String> priceKeySet = hashMap.keySet();
                            Iterator<String> priceKeyIterator = priceKeySet.iterator();
                            while (priceKeyIterator.hasNext()) {
                                String priceKey = priceKeyIterator.next();
                                if (priceKey.equalsIgnoreCase("Price")) {
                                    if (hashMap.get(priceKey) instanceof HashMap) {
                                        amenityPriceHashMap = hashMap.get(priceKey);
                                        break;

                                    }
                                }
                            }
                        }
                    }
                    // The search stops at the first key that matches case-insensitively, whether
                    // or not a price was found under it.
                    break;
                }
            }
        }
        return amenityPriceHashMap;
    }


}

/*
 * Creates a new object record or edits an existing one, as chosen by the typeObject extra
 * ("insert" or "update"). The record holds address, contact, style, tax switches, a main picture
 * and a grid of up to five more pictures. Done validates the form, lists the local pictures,
 * uploads any pending main picture and then each grid picture in turn through the shared counter.
 * Only after the last upload does a chain of database callbacks write ObjectDetails, the owner's
 * Objects entry, AmentiesData and the TempTable flags. The last callback shows a success dialog
 * that sets the activity result, while back press compares the form with a snapshot taken at load.
 */
package com.galvetec.activities.settings.ownerAndHosts;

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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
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
import com.galvetec.activities.settings.objectAndRooms.ChannelAdministration;
import com.galvetec.adapters.objectAndRooms.AdapterAddImages;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.interfaces.ItemTouchHelperAdapter;
import com.galvetec.interfaces.customPopListener.ItemOwnerSpinnersClickListener;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.models.countries.Country;
import com.galvetec.models.countries.State;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.objectAndRooms.AddImage;
import com.galvetec.models.objectAndRooms.FinalObjectDetails;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.Objects;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.MyItemTouchHelperCallbackGrid;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.SpacesItemDecoration;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.ownerObjectHost.CustomOwnerSpinner;
import com.galvetec.utils.dialog.phoneCountrySpinner.CustomDialogSpinner;
import com.galvetec.utils.dialog.spinner.CustomSpinner;
import com.galvetec.utils.imageCompress.ImageHelper2;
import com.galvetec.utils.sqlite.CountryStateList;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both picker callbacks: getItemPhoneText receives phone code, country and state picks
 * from CustomDialogSpinner, and getItemOwnerText receives the style pick from CustomOwnerSpinner;
 * the host picker reports through the separate itemClickSpinnerHost field instead.
 */
public class ObjectSetUpAndedit extends BaseActivity implements ItemPhoneCountrySpinnerClickListener, ItemOwnerSpinnersClickListener {

    private ArrayList<OwnerAndObjectRef> ownersList;
    /**
     * Hosts the user can pick, each with an owner key and name; OldOwnerPos and the host picker's
     * positions index into it, and an owner created through addOwner is appended with its
     * decrypted name.
     */
    private ArrayList<GuestReference> onlyownersList;
    /**
     * Snapshot of the object as loaded, from the intent or from the database read; onBackPressed
     * compares the edited objectDetails with it to decide whether to warn, and cancelling a
     * pending main picture restores ObjectImage from it.
     */
    private ObjectDetails check_objectDetails;
    /**
     * Full-screen ad prepared by loadInterstialAds; showInterstitial displays it only once
     * isLoaded reports true.
     */
    InterstitialAd mInterstitialAd;
    private LinearLayout main_layout;
    /**
     * mCountryCode is the user's country code from Utils.getUserCountry, matched both to the phone
     * code table and to each Country's ISO code; mCountry is the unlocalized country name saved as
     * objectDetails.Country while the screen shows a localized form; selectedCountryName carries a
     * picked name into getStateAccordingCountry.
     */
    private String mCountryCode = "", mCountry = "", selectedCountryName = "";
    private FrameLayout mlayout_obj_img;
    /**
     * Index of the next entry of arrayListUploadImages to upload; ImagesToUpload resets it to 0
     * and each successful grid upload increments it until it equals the list size. Being static,
     * it is one value shared by the whole class, not one per screen instance.
     */
    public static int counter;
    private AdapterAddImages adapterAddImages;
    private LinearLayout mImgBackPress, mPhoneCodeLay, mCountryLay, mStateLay, mdoneLay;
    private ImageView mdefault_img_obj;
    private CircleImageView mImg_obj;
    private LinearLayout mlayout_channel_administration, layout_style;
    private TextView mTxtPhoneCode, mTextCountry, mTextState;
    private EditTextFont medt_obj_name, medt_street, medt_zip_code, medt_city, medt_phone, medt_email, medt_webpage, medt_description;
    private RadioGroup mRadioGroup_city_tax;
    private Switch switch_visitorTax, switch_cityTax;
    private RadioButton mRadio_gross_price, mRadio_net_price, mRadio_fixed_amount;
    private LinearLayout mlayout_radio_group;
    /**
     * Tax switch states are kept as the strings "true" or "false" because they are saved as they
     * are into CityTaxBool and VisitorTaxBool and compared as strings when the TempTable flags are
     * built.
     */
    private String IsCheckVisitorTax = "false", IsCheckCityTax = "false";
    private RecyclerView mrecycle_grid_image;
    private Bitmap mBitmapImage;
    private BottomSheetDialog bottomSheetDialog;
    private Button btn_cancel, btn_camera_delete, btn_gallery_insert;
    /**
     * Stored city tax kind: "Gross", "NET" or "Fixed Amount" from the radio group, or "" while the
     * city tax switch is off.
     */
    private String cityTaxType = "";
    /**
     * Countries from the local CountryStateList, with a blank Country at index 0 so the picker can
     * offer no country.
     */
    private ArrayList<Country> countryArrayList;
    private CountryStateList mCountryStateList;
    /**
     * States of the current country; for a real country a blank State sits at index 0. It stays
     * null until defaultCountry finds a matching country, and selectState refuses to open while it
     * is null or empty.
     */
    private ArrayList<State> stateArrayList;
    /**
     * Which picture flow is active: "single" for the main object picture, "multiple" for the grid.
     * It is set before any permission request and read later by the bottom sheet, the camera and
     * gallery results and deleteImage, so it has to keep its value from opening a sheet until its
     * result is handled.
     */
    private String imageType = "";
    private CustomDialogSpinner mCustomDialogSpinner;
    private CustomOwnerSpinner mCustomOwnerSpinner;
    /**
     * ownerKey and ownerName are the host chosen for a new object; checkOwnerKey is the host the
     * object had when loaded, compared at save to see whether the object moved to another owner;
     * phoneNo is the saved "code-number" string; phoneCode is the default dialing code for the
     * user's country.
     */
    private String mUid = "", ownerKey = "", ownerName = "", phoneNo = "", checkOwnerKey = "", checkObjectName = "", phoneCode = "";
    /**
     * Positions returned to the calling screen in the result intent; OwnerPos follows the host
     * picker.
     */
    private int ObjectPos = 0, OwnerPos = 0;
    /**
     * Set once a grid picture deletion has been written to the database; the discard button of the
     * exit dialog then still returns an update result with objectDetails, so the caller learns of
     * the removed pictures.
     */
    private boolean IsDeleteImages = false;
    private String mCountries[];
    /**
     * Permissions still to request. checkPermission appends to it on each call, and
     * onRequestPermissionsResult clears it before checking again.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Grid contents in display order. Entry 0 is the placeholder with path "default"; stored
     * pictures have the path "firebase" and their full storage path "uid/name" as name; new local
     * pictures have their file path and a bare file name.
     */
    private ArrayList<AddImage> arrayListAddImages = new ArrayList<>();
    /**
     * Rebuilt by ImagesToUpload with copies of only the new local grid pictures, in grid order;
     * counter walks it during upload.
     */
    private ArrayList<AddImage> arrayListUploadImages;
    /**
     * Storage paths of the grid pictures for a new object, saved with it by
     * createOwnerObjectInFirebase; an edited object keeps its list in objectDetails.nameOfImages
     * instead.
     */
    private ArrayList<String> nameOfImages = new ArrayList<>();
    /**
     * Channel selection for a new object; an edited object keeps its selection in
     * objectDetails.Channels.
     */
    private ArrayList<String> Channels = new ArrayList<>();
    /**
     * Camera output target; makeDirectory sets file to a new timestamped path before each capture,
     * and onActivityResult reads it back.
     */
    private File destinationRoot = null;
    private File file = null;
    /**
     * Request codes for the capture and picker activities, matched on requestCode in
     * onActivityResult.
     */
    private int REQUEST_CODE_CAMERA = 1, REQUEST_CODE_GALLERY = 2;
    private LinearLayout mSelect_host;
    private CustomSpinner mCustomSpinnerHost;
    private Uri uriImage;
    /**
     * mSelectedImagePathUser holds the compressed file of the last picked picture. mImageNameObj
     * is the upload name of a new main picture not yet sent, and when it is non-empty, uploads
     * start with that picture. mImageNameInsert receives the main picture's storage path for a new
     * object, and ObjectKey is the object's database key, pushed on insert.
     */
    private String mSelectedImagePathUser = "", mImageName = "", mImageNameObj = "", mImageNameInsert = "", ObjectKey = "";
    /**
     * Either "insert" or "update", from the intent; every save, delete and back-press branch
     * chooses its path by it.
     */
    private String typeObject = "";
    /**
     * When "owner", an edit loads the object from the database by modalObject's ID, and the result
     * carries owner positions and the summary object.
     */
    private String fromScreen = "";
    /**
     * First 16 characters of the user id, used as the key for AESEncryption of owner names and of
     * the owner's country and state.
     */
    private String secKey = "";
    /**
     * Result codes passed to setResult for a created or an updated object.
     */
    private int RESULT_CODE_INSERT_OBJECT = 100;
    private int RESULT_CODE_UPDATE_OBJECT = 101;
    /**
     * REQUEST_CODE_INSERT_OWNER and REQUEST_CODE_CHANNELS are compared with the resultCode, not
     * the requestCode, in onActivityResult.
     */
    private int REQUEST_CODE_INSERT_OWNER = 200;
    private int REQUEST_CODE_CHANNELS = 300;
    /**
     * Working object model: on edit it is changed in place from the form and written field by
     * field; on insert createOwnerObjectInFirebase replaces it with a new model built from the
     * form.
     */
    private ObjectDetails objectDetails;
    private FinalObjectDetails finalObjectDetails;
    /**
     * Database root for the signed-in user from FireBaseInstance.getReferenceDatabase(mUid); the
     * TempTable methods fetch it again before writing.
     */
    private DatabaseReference databaseReference;
    /**
     * Storage reference of the latest upload or delete; each of those calls replaces it.
     */
    private StorageReference storageReference;
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    private LinearLayout mHelpLay;
    private LinearLayout mAddOwnerLay;
    private TextViewFont mtv_style;
    /**
     * Localized style labels; positions 0 to 4 correspond to the stored style keys used by
     * setObjectDetails and getStyleKey, so the array has to keep that order and hold at least five
     * entries.
     */
    private String[] arrayListStyles;
    private TextViewFont mtv_host;
    /**
     * Owner screen's summary of the object (ID, name, address, picture); on an owner-screen edit
     * it supplies the object ID, and it is refreshed and returned in the result.
     */
    private Objects modalObject;
    /**
     * Host position received from the caller; getIntentData overwrites this starting value with
     * OwnerPos whenever extras are present, and it preselects the host of a new object.
     */
    private int OldOwnerPos = 101;
    /**
     * Shared help-file state; its objectdetail flag records whether the help screen has been shown
     * here.
     */
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus;
    /**
     * Becomes true when the interstitial ad finishes loading.
     */
    boolean IsAdsLoaded = false;

    /**
     * Creates the interstitial for the unit id in the string resources and starts loading it; the
     * listener only records success in IsAdsLoaded, and this method does not show the ad.
     */
    private void loadInterstialAds(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                IsAdsLoaded = true;
            }
        });
    }
    /**
     * Shows the interstitial only if it has already loaded, so calling it early does nothing
     * rather than waiting.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is hidden before super.onCreate and the layout are set up.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_set_up_and_edit);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.objectDetail.name(), ObjectSetUpAndedit.this);
        saveHelpFileStatus = new SaveHelpFileStatus(ObjectSetUpAndedit.this);
        // Without a connection none of the setup below runs and only a dialog is shown.
        if (ConnectivityReceiver.isConnected()) {
            // The country list is loaded before initViews because the default country lookup there
            // iterates it.
            getCountryDatabase();
            // Style labels have to be loaded before setObjectDetails maps a stored style to a
            // label.
            arrayListStyles = getResources().getStringArray(R.array.aID1410);
            try {
                Utils.refreshLocaleForLanguage(ObjectSetUpAndedit.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user id must be at least 16 characters long, or substring throws here; the
            // prefix becomes the AES key for owner names and places.
            secKey = FireBaseInstance.getFirebaseUserId();
            secKey = secKey.substring(0, 16);
            // Phone code, country and state picks come back through getItemPhoneText.
            mCustomDialogSpinner = new CustomDialogSpinner(ObjectSetUpAndedit.this);
            //Listener to get the selected item
            mCustomDialogSpinner.setItemPhoneSpinnerClickListener(this);
            mCustomOwnerSpinner = new CustomOwnerSpinner(ObjectSetUpAndedit.this);
            // Style picks come back through getItemOwnerText.
            mCustomOwnerSpinner.setItemOwnerSpinnersClickListener(this);
            mCustomSpinnerHost = new CustomSpinner(ObjectSetUpAndedit.this);
            loadInterstialAds();
            // Order matters: extras set typeObject and fromScreen, getUserUid sets mUid, and
            // initViews reads all three, including mUid for the database root.
            getIntentData();
            getUserUid();
            initViews();

            // On the first visit the help flag is saved locally and in the singleton, then the
            // help screen opens through a simulated tap on the help button bound in initViews.
            if (!singleton.getModalHelpFiles().objectdetail.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.objectdetail.name());
                singleton.getModalHelpFiles().objectdetail = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID1547));
        }
    }

    /**
     * Reads each optional extra. When extras exist, objectDetails and check_objectDetails are both
     * non-null afterwards, either from the passed object or as two fresh models; without any
     * extras both stay null.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("modalObject")) {
                objectDetails = (ObjectDetails) getIntent().getSerializableExtra("modalObject");
                // A copy is kept apart from objectDetails so onBackPressed has the loaded state to
                // compare the edited model against.
                check_objectDetails = ObjectDetails.copy(objectDetails);
            } else {
                objectDetails = new ObjectDetails();
                check_objectDetails = new ObjectDetails();
            }
            if (bundle.containsKey("ObjectKey")) {
                ObjectKey = getIntent().getStringExtra("ObjectKey");
            }
            if (bundle.containsKey("ObjectPos")) {
                ObjectPos = getIntent().getIntExtra("ObjectPos", 0);
            }
            if (bundle.containsKey("typeObject")) {
                typeObject = getIntent().getStringExtra("typeObject");
            }

            if (bundle.containsKey("ownersList"))
                ownersList = (ArrayList<OwnerAndObjectRef>) getIntent().getSerializableExtra("ownersList");

            if (bundle.containsKey("OwnerPos"))
                OwnerPos = getIntent().getIntExtra("OwnerPos", 0);

            // OldOwnerPos keeps the host position the screen started with, because OwnerPos
            // changes when a different host is picked; both go back in the result.
            OldOwnerPos = OwnerPos;

            // Needed for an owner-screen edit, where its ObjectID and ObjectName identify the
            // object to load.
            if (bundle.containsKey("modalObjectOwner"))
                modalObject = (Objects) getIntent().getSerializableExtra("modalObjectOwner");

            if (bundle.containsKey("fromScreen"))
                fromScreen = getIntent().getStringExtra("fromScreen");

            if (bundle.containsKey("onlyownersList"))
                onlyownersList = (ArrayList<GuestReference>) getIntent().getSerializableExtra("onlyownersList");

            if (bundle.containsKey("ownerDetails"))
                ownerDetails = (OwnerHostDetails) getIntent().getSerializableExtra("ownerDetails");

            // Tax presence flags from the caller; for an owner-screen edit the database read
            // replaces them.
            if (bundle.containsKey("visitorTax")) {
                hasVisitorTax = getIntent().getBooleanExtra("visitorTax", false);
            }
            if (bundle.containsKey("cityTax")) {
                hasCityTax = getIntent().getBooleanExtra("cityTax", false);
            }
        }
    }

    /**
     * Loads the countries and prepends a blank Country(0, "", ""), so index 0 is the empty choice
     * and real countries start at 1.
     */
    private void getCountryDatabase() {
        mCountryStateList = new CountryStateList();
        countryArrayList = mCountryStateList.getCountryList(ObjectSetUpAndedit.this);
        Country country = new Country(0, "", "");
        countryArrayList.add(0, country);
    }

    /**
     * Binds views, wires listeners, seeds the grid with its placeholder, then fills the form for
     * one of four cases chosen by fromScreen and typeObject.
     */
    private void initViews() {
        mImgBackPress = findViewById(R.id.img_back_press);
        mHelpLay = findViewById(R.id.helpLay);
        mPhoneCodeLay = findViewById(R.id.phoneCodeLay);
        mCountryLay = findViewById(R.id.countryLay);
        mStateLay = findViewById(R.id.stateLay);
        layout_style = findViewById(R.id.layout_style);
        mdoneLay = findViewById(R.id.doneLay);
        mSelect_host = findViewById(R.id.select_host);

        // setToolbar needs the back and help views bound above.
        setToolbar();

        mlayout_obj_img = findViewById(R.id.layout_obj_img);
        mdefault_img_obj = findViewById(R.id.default_img_obj);
        mImg_obj = findViewById(R.id.img_obj);
        mAddOwnerLay = findViewById(R.id.addOwnerLay);
        mTxtPhoneCode = findViewById(R.id.txtPhoneCode);
        mTextCountry = findViewById(R.id.textCountry);
        mTextState = findViewById(R.id.textState);

        mlayout_channel_administration = findViewById(R.id.layout_channel_administration);
        main_layout = findViewById(R.id.main_layout);
        medt_obj_name = findViewById(R.id.edt_obj_name);
        mtv_style = findViewById(R.id.tv_style);
        mtv_host = findViewById(R.id.tv_host);
        medt_street = findViewById(R.id.edt_street);
        medt_zip_code = findViewById(R.id.edt_zip_code);
        medt_city = findViewById(R.id.edt_city);
        medt_webpage = findViewById(R.id.edt_webpage);
        medt_description = findViewById(R.id.edt_description);
        medt_phone = findViewById(R.id.edt_phone);
        medt_email = findViewById(R.id.edt_email);
        // The email is checked whenever the field loses focus; an invalid address is wiped.
        medt_email.setOnFocusChangeListener(onFocusChangeListener);

        switch_visitorTax = findViewById(R.id.switch_visitorTax);
        switch_cityTax = findViewById(R.id.switch_cityTax);
        // Both switch listeners live in fields so setCheckedSwitchVisitor and setCheckedSwitchCity
        // can detach and reattach them.
        switch_visitorTax.setOnCheckedChangeListener(onCheckedChangeListenerVisitorTax);
        switch_cityTax.setOnCheckedChangeListener(onCheckedChangeListenerCityTax);

        mrecycle_grid_image = findViewById(R.id.recycle_grid_image);
        mlayout_radio_group = findViewById(R.id.layout_radio_group);
        mRadioGroup_city_tax = findViewById(R.id.radioGroup_city_tax);
        mRadio_gross_price = findViewById(R.id.radio_gross_price);
        mRadio_net_price = findViewById(R.id.radio_net_price);
        mRadio_fixed_amount = findViewById(R.id.radio_fixed_amount);

        // The radio listener is attached before any stored tax type is applied, so applying one
        // also sets cityTaxType.
        setRadioGroupCheckListener();
        // The placeholder must be the first grid entry. In the reorder rewrite, nameOfImages
        // indices are grid positions minus one.
        addImageObject("default", "default");
        setAdapterRecycleImages();
        setListeners();
        // getUserUid has set mUid before this point, so the root is the signed-in user's.
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);

        // Owner-screen edit reads the object from the database by modalObject's ID; owner-screen
        // insert preselects the host and fills place defaults from the owner's encrypted country
        // and state; other edits use the model from the intent; other inserts preselect the host
        // and use the user's country.
        if (fromScreen.equalsIgnoreCase("owner")) {
            if (typeObject.equalsIgnoreCase("update")) {
                // checkObjectName keeps the name the object had when opened.
                ObjectKey = modalObject.ObjectID;
                checkObjectName = modalObject.ObjectName;
                getObjectDetailsFromFirebase();
            } else {
                if (onlyownersList != null && onlyownersList.size() > 0) {
                    // OldOwnerPos has to be a valid index into onlyownersList here.
                    mtv_host.setText(onlyownersList.get(OldOwnerPos).getOwnerName());
                    ownerKey = onlyownersList.get(OldOwnerPos).getOwnerKey();
                    ownerName = onlyownersList.get(OldOwnerPos).getOwnerName();
                }
                // The owner's country and state are stored encrypted and are decrypted with secKey
                // for display.
                if (ownerDetails != null) {
                    if (!ownerDetails.Country.equals("")) {
                        mTextCountry.setText(AESEncryption.decrypt(ownerDetails.Country, secKey));
                    }
                    if (!ownerDetails.State.equals("")) {
                        mTextState.setText(AESEncryption.decrypt(ownerDetails.State, secKey));
                    }
                }
                // defaultPhCountryCode sets mCountryCode, which defaultCountry then matches
                // against ISO codes, so these two calls have to stay in this order.
                defaultPhCountryCode(true);
                defaultCountry(true);
            }
        } else {
            if (typeObject.equalsIgnoreCase("update")) {
                if (objectDetails != null) {
                    setObjectDetails();
                }
            } else {
                if (onlyownersList != null && onlyownersList.size() > 0) {
                    mtv_host.setText(onlyownersList.get(OldOwnerPos).getOwnerName());
                    ownerKey = onlyownersList.get(OldOwnerPos).getOwnerKey();
                    ownerName = onlyownersList.get(OldOwnerPos).getOwnerName();
                }
                defaultPhCountryCode(true);
                defaultCountry(true);
            }
        }
    }

    /**
     * Loads ObjectDetails/<id> once behind a progress dialog; tax presence comes from whether
     * VisitorTax and CityTax have any children, and TermsOfLease from whether that child exists at
     * all.
     */
    private void getObjectDetailsFromFirebase() {
        Utils.showProgressDialog(ObjectSetUpAndedit.this);
        databaseReference.child("ObjectDetails").child(modalObject.ObjectID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    objectDetails = dataSnapshot.getValue(ObjectDetails.class);
                    check_objectDetails = ObjectDetails.copy(objectDetails);
                    // Only the presence of the TermsOfLease child counts; its content is not read,
                    // and insertObjectsTempTable later turns the flag into a string.
                    if (dataSnapshot.hasChild("TermsOfLease")) {
                        objectDetails.TermsOfLease = true;
                    } else {
                        objectDetails.TermsOfLease = false;
                    }
                    if (dataSnapshot.hasChild("VisitorTax")) {
                        DataSnapshot tax = dataSnapshot.child("VisitorTax");
                        // An empty VisitorTax node counts as no visitor tax, the same as a missing
                        // one.
                        hasVisitorTax = tax.getChildrenCount() > 0 ? true : false;
                    } else {
                        hasVisitorTax = false;
                    }
                    if (dataSnapshot.hasChild("CityTax")) {
                        DataSnapshot tax = dataSnapshot.child("CityTax");
                        hasCityTax = tax.getChildrenCount() > 0 ? true : false;
                    } else {
                        hasCityTax = false;
                    }
                }
                // The dialog closes before the form is filled. A missing node leaves objectDetails
                // as getIntentData set it, and the form is filled from that model if it is
                // non-null.
                Utils.hideProgressDialog();
                if (objectDetails != null)
                    setObjectDetails();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
                // Read failures show the database error text.
                Utils.showDialog(ObjectSetUpAndedit.this, databaseError.getMessage().toString());
            }
        });
    }

    /**
     * Pushes the model into the form: stored style keys become labels, the phone string is split
     * into code and number, country defaults apply only when no country is stored, and stored
     * pictures are appended to the grid after the placeholder.
     */
    private void setObjectDetails() {
        if (objectDetails != null) {
            medt_obj_name.setText(objectDetails.ObjectName);
            String styleLabel = "";
            // Stored keys are matched ignoring case, and both "Multiple dwelling" and "Cabin" map
            // to label 1; getStyleKey writes label 1 back as "Multiple Dwelling", so an object
            // stored as "Cabin" is saved as "Multiple Dwelling" after an edit. An unknown key
            // shows no label, and getStyleKey then saves "".
            if (!objectDetails.ObjectStyle.equals("")) {
                if (objectDetails.ObjectStyle.equalsIgnoreCase("Appartment house")) {
                    styleLabel = arrayListStyles[0];
                } else if (objectDetails.ObjectStyle.equalsIgnoreCase("Multiple dwelling") || objectDetails.ObjectStyle.equalsIgnoreCase("Cabin")) {
                    styleLabel = arrayListStyles[1];
                } else if (objectDetails.ObjectStyle.equalsIgnoreCase("Hut")) {
                    styleLabel = arrayListStyles[2];
                } else if (objectDetails.ObjectStyle.equalsIgnoreCase("Single House")) {
                    styleLabel = arrayListStyles[3];
                } else if (objectDetails.ObjectStyle.equalsIgnoreCase("Other")) {
                    styleLabel = arrayListStyles[4];
                }
            }
            mtv_style.setText(styleLabel);
            medt_street.setText(objectDetails.ObjectStreet);
            medt_zip_code.setText(objectDetails.ObjectZip);
            medt_city.setText(objectDetails.ObjectCity);
            if (!objectDetails.Country.equals("")) {
                // The screen shows the localized name, while mCountry keeps the stored name that
                // is saved back.
                mTextCountry.setText(Utils.localizeCountryName(objectDetails.Country, ObjectSetUpAndedit.this));
            }
            mTextState.setText(objectDetails.State);
            medt_email.setText(objectDetails.ObjectEmail);
            medt_webpage.setText(objectDetails.ObjectWebsite);
            medt_description.setText(objectDetails.Description);
            mtv_host.setText(objectDetails.ownerName);
            // Owner at load time; updateDetailsInOwner compares it with objectDetails.ownerKey to
            // detect a host change.
            checkOwnerKey = objectDetails.ownerKey;
            mCountry = objectDetails.Country;

            setSwitchButtons();
            // A phone without "-" leaves both phone fields as they are.
            if (!objectDetails.objectPhone.equals("")) {
                if (objectDetails.objectPhone.contains("-")) {
                    try {
                        // Splitting with limit 2 cuts only at the first "-": for "+1-555-0100" the
                        // code is "+1" and the number "555-0100".
                        String phone[] = objectDetails.objectPhone.split("-", 2);
                        mTxtPhoneCode.setText(phone[0]);
                        medt_phone.setText(phone[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no stored country the user's country is shown, and the default dialing code is
            // written only if the stored phone had no code of its own. With a stored country both
            // texts are kept and only phoneCode and the state list are prepared.
            if (objectDetails.Country.equals("")) {
                defaultPhCountryCode(!objectDetails.objectPhone.contains("-"));
                defaultCountry(true);
            } else {
                defaultPhCountryCode(false);
                defaultCountry(false);
            }

            // Both "" and "false" mean no main picture; otherwise ObjectImage is a storage path
            // loaded through Glide's Firebase loader.
            if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equals("false")) {
                setVisibilityImageView(true);
                StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);
                Glide.with(ObjectSetUpAndedit.this).using(new FirebaseImageLoader()).load(storageReference).into(mImg_obj);

            }
            // Stored names are full storage paths, added with the marker path "firebase" so upload
            // skips them and deletion removes them from storage.
            if (objectDetails.nameOfImages != null && objectDetails.nameOfImages.size() > 0) {
                for (int i = 0; i < objectDetails.nameOfImages.size(); i++) {
                    addImageObject(objectDetails.nameOfImages.get(i), "firebase");
                }
            }
        }
    }

    /**
     * Applies the stored tax settings without firing the switch listeners, so loading does not
     * reset cityTaxType to "Gross". The radio button checked afterwards fires the group listener,
     * which sets cityTaxType; for example, a stored "NET" yields cityTaxType "NET".
     * VisitorTaxBool, CityTaxBool and CityTaxType must be non-null.
     */
    private void setSwitchButtons() {
        if (objectDetails.VisitorTaxBool.equalsIgnoreCase("true")) {
            IsCheckVisitorTax = "true";
            setCheckedSwitchVisitor(true);
        } else {
            IsCheckVisitorTax = "false";
            setCheckedSwitchVisitor(false);
        }
        if (objectDetails.CityTaxBool.equalsIgnoreCase("true")) {
            IsCheckCityTax = "true";
            setCheckedSwitchCity(true);
            // The radio group is only shown here for an enabled city tax; when the tax is off its
            // visibility is left as the layout sets it.
            setVisibilityRadioGroup(View.VISIBLE);
        } else {
            IsCheckCityTax = "false";
            setCheckedSwitchCity(false);
        }
        if (objectDetails.CityTaxType.equalsIgnoreCase("Gross")) {
            mRadio_gross_price.setChecked(true);
        } else if (objectDetails.CityTaxType.equalsIgnoreCase("NET")) {
            mRadio_net_price.setChecked(true);
        } else if (objectDetails.CityTaxType.equalsIgnoreCase("Fixed Amount")) {
            mRadio_fixed_amount.setChecked(true);
        }
    }

    /**
     * Whether the stored object already has VisitorTax or CityTax entries; when either is true,
     * saving an edit goes through UpdateTempTableAgain.
     */
    boolean hasVisitorTax = false;
    boolean hasCityTax = false;

    /**
     * mUid stays "" when no user is signed in.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser user = mAuthFirebase.getCurrentUser();
            if (user != null) {
                mUid = user.getUid();
            }
        }
    }

    /**
     * Wires the host picker, the main picture area and the channel screen.
     */
    private void setListeners() {
        mSelect_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlyownersList != null && onlyownersList.size() > 0) {
                    // Host names are rebuilt on each tap in onlyownersList order, so a picked
                    // position indexes both lists alike.
                    arrayListHosts = new ArrayList<>();
                    for (int i = 0; i < onlyownersList.size(); i++) {
                        arrayListHosts.add(onlyownersList.get(i).getOwnerName());
                    }
                    mCustomSpinnerHost.getCustomSpinner("Selecthost", arrayListHosts, getResources().getString(R.string.aID1512), itemClickSpinnerHost, "0");
                } else {
                    Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID412));
                }
            }
        });


        mlayout_obj_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = "single";
                // If any permission is missing it is requested with code 100, and the sheet opens
                // from onRequestPermissionsResult instead; imageType is set first so that path
                // knows the flow.
                if (checkPermission().size() > 0)
                    ActivityCompat.requestPermissions(ObjectSetUpAndedit.this, permissions.toArray(new String[0]), 100);
                else {
                    bottomsheetLayout(R.layout.bottomsheet_choose_option, "insert", 0);
                }
            }
        });
        mlayout_channel_administration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ObjectSetUpAndedit.this, ChannelAdministration.class);
                // Only an edit passes the current channel selection to be preselected.
                if (typeObject.equalsIgnoreCase("update")) {
                    if (objectDetails.Channels != null)
                        intent.putExtra("ChannelsSelected", objectDetails.Channels);
                }
                // Started with request code 200; onActivityResult tells returns apart by their
                // result code.
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    private void setVisibilityRadioGroup(int visibility) {
        mlayout_radio_group.setVisibility(visibility);
    }

    /**
     * Detaches the listener while setting the state, so a programmatic change leaves
     * IsCheckVisitorTax for the caller to set.
     */
    private void setCheckedSwitchVisitor(boolean isChecked) {
        switch_visitorTax.setOnCheckedChangeListener(null);
        switch_visitorTax.setChecked(isChecked);
        switch_visitorTax.setOnCheckedChangeListener(onCheckedChangeListenerVisitorTax);
    }

    /**
     * Same pattern for the city switch, so loading a stored state does not reset cityTaxType or
     * the radio group.
     */
    private void setCheckedSwitchCity(boolean isChecked) {
        switch_cityTax.setOnCheckedChangeListener(null);
        switch_cityTax.setChecked(isChecked);
        switch_cityTax.setOnCheckedChangeListener(onCheckedChangeListenerCityTax);
    }

    /**
     * Turning city tax on defaults the kind to Gross and checks its radio button; turning it off
     * clears the kind and hides the choices.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerCityTax = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                cityTaxType = "Gross";
                mRadio_gross_price.setChecked(true);
                IsCheckCityTax = "true";
                setVisibilityRadioGroup(View.VISIBLE);
            } else {
                IsCheckCityTax = "false";
                cityTaxType = "";
                setVisibilityRadioGroup(View.GONE);
            }
        }
    };

    /**
     * Keeps IsCheckVisitorTax as "true" or "false" in step with the switch.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerVisitorTax = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                IsCheckVisitorTax = "true";
            } else {
                IsCheckVisitorTax = "false";
            }
        }
    };

    /**
     * Maps the checked radio button to the stored city tax kind; checking a button from code fires
     * this too.
     */
    private void setRadioGroupCheckListener() {
        mRadioGroup_city_tax.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_gross_price) {
                    cityTaxType = "Gross";
                } else if (checkedId == R.id.radio_net_price) {
                    cityTaxType = "NET";
                } else if (checkedId == R.id.radio_fixed_amount) {
                    cityTaxType = "Fixed Amount";
                }
            }
        });
    }

    /**
     * Set when onItemDismiss reports the end of a grid drag; after an edit is saved, it causes the
     * nameOfImages order to be rewritten from the grid.
     */
    boolean IsDragItem = false;
    ItemTouchHelper touchHelper;

    /**
     * Three-column grid with small gaps; drags are handled by MyItemTouchHelperCallbackGrid, which
     * reports through itemTouchHelperAdapter.
     */
    private void setAdapterRecycleImages() {
        mrecycle_grid_image.setLayoutManager(new GridLayoutManager(this, 3));
        int spacing = getResources().getDimensionPixelSize(R.dimen.size_3_dp);
        mrecycle_grid_image.addItemDecoration(new SpacesItemDecoration(spacing));
        adapterAddImages = new AdapterAddImages(ObjectSetUpAndedit.this, arrayListAddImages, ObjectSetUpAndedit.class.getSimpleName());
        mrecycle_grid_image.setAdapter(adapterAddImages);
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallbackGrid(itemTouchHelperAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mrecycle_grid_image);
    }

    ItemTouchHelperAdapter itemTouchHelperAdapter = new ItemTouchHelperAdapter() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Removing and reinserting shifts the entries in between: moving position 1 to 3 in
            // [P, A, B, C] gives [P, B, C, A].
            arrayListAddImages.add(toPosition, arrayListAddImages.remove(fromPosition));
            adapterAddImages.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            // No entry is removed here; the flag only records that the order may have changed, and
            // the adapter is handed the reordered list.
            IsDragItem = true;
            adapterAddImages.updateList(arrayListAddImages);
        }
    };

    /**
     * Owner record from the caller, used only to prefill country and state for a new object on the
     * owner path.
     */
    OwnerHostDetails ownerDetails;


    private void setToolbar() {
        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so the unsaved-changes check runs.
                onBackPressed();
            }
        });
        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ObjectSetUpAndedit.this, Help.class);
                intent.putExtra("screenType", "object_set_up_edit");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    /**
     * Opens the owner editor in insert mode; the new owner comes back in onActivityResult and is
     * added to onlyownersList.
     */
    public void addOwner(View view) {
        Intent intent = new Intent(ObjectSetUpAndedit.this, OwnerAndHostsDetails.class);
        intent.putExtra("typeForDatabase", "insert");
        startActivityForResult(intent, REQUEST_CODE_INSERT_OWNER);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }


    /**
     * Opens the country picker, preselecting the shown name, or nothing when the field is empty.
     */
    public void selectCountry(View view) {
        if (mTextCountry.getText().toString().equals(""))
            mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, "");
        else
            mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, mTextCountry.getText().toString());
    }

    /**
     * The state picker opens only when the current country has states loaded; otherwise a dialog
     * is shown.
     */
    public void selectState(View view) {
        if (stateArrayList != null && stateArrayList.size() > 0) {
            if (mTextState.getText().toString().equals(""))
                mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, "");
            else
                mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, mTextState.getText().toString());
        } else {
            Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID1502));
        }
    }

    public void selectStyle(View view) {
        mCustomOwnerSpinner.getObjectSpinner("style");
    }

    /**
     * The shown code is reset to the default dialing code before the picker opens; a pick then
     * replaces it.
     */
    public void selectCountryCode(View view) {
        mTxtPhoneCode.setText(phoneCode);
        mCustomDialogSpinner.getCustomSpinner("phoneCode", countryArrayList, stateArrayList, phoneCode);
    }

    /**
     * Entry point of the save flow.
     */
    public void onClickDone(View view) {
        UpdateInsertObject();
    }

    /**
     * Called from onBackPressed on edits to copy the form into objectDetails for comparison with
     * the snapshot. Unlike a save it checks nothing, leaves the modification date, and uploads
     * nothing. It does record the storage names pending pictures would get, which deleteImage and
     * showDeleteAlert later undo.
     */
    private void updateDataInModal() {
        if (typeObject.equalsIgnoreCase("update")) {
            objectDetails.ObjectName = medt_obj_name.getText().toString();
            objectDetails.ObjectStyle = getStyleKey();
            objectDetails.ObjectStreet = medt_street.getText().toString();
            objectDetails.ObjectZip = medt_zip_code.getText().toString();
            objectDetails.ObjectCity = medt_city.getText().toString();
            objectDetails.Country = mCountry;
            objectDetails.State = mTextState.getText().toString();
            objectDetails.ObjectEmail = medt_email.getText().toString();
            objectDetails.CityTaxBool = IsCheckCityTax;
            objectDetails.VisitorTaxBool = IsCheckVisitorTax;
            objectDetails.ObjectWebsite = medt_webpage.getText().toString();
            objectDetails.Description = medt_description.getText().toString();
            objectDetails.ValidFrom = "";
            objectDetails.ValidTo = "";
            objectDetails.CityTaxType = cityTaxType;
            // "Code" is the phone code field's placeholder text; while it shows, phoneNo keeps its
            // previous value.
            if (!mTxtPhoneCode.getText().toString().equals("Code")) {
                // A code without a number returns here, before objectPhone, nameOfImages and
                // ObjectImage are touched.
                if (medt_phone.getText().toString().equals("")) {
                    return;
                }
                phoneNo = mTxtPhoneCode.getText().toString() + "-" + medt_phone.getText().toString();
            }
            objectDetails.objectPhone = phoneNo;

            if (objectDetails.nameOfImages == null)
                objectDetails.nameOfImages = new ArrayList<>();

            // A new main picture is named by the storage path it would get, so the comparison sees
            // a change.
            if (!mImageNameObj.equals("")) {
                objectDetails.ObjectImage = mUid + "/" + mImageNameObj;
            }
            ImagesToUpload();
        }
    }

    /**
     * Save entry point. Edits have no required fields beyond phone consistency and stamp the
     * modification date; inserts validate one field at a time and stop at the first failure. Both
     * then build the upload list and start one of three chains: main picture then grid pictures,
     * grid pictures only, or the database writes directly.
     */
    @SuppressLint("ResourceType")
    private void UpdateInsertObject() {
        if (typeObject.equalsIgnoreCase("update")) {
            objectDetails.ObjectName = medt_obj_name.getText().toString();
            objectDetails.ObjectStyle = getStyleKey();
            objectDetails.ObjectStreet = medt_street.getText().toString();
            objectDetails.ObjectZip = medt_zip_code.getText().toString();
            objectDetails.ObjectCity = medt_city.getText().toString();
            objectDetails.Country = mCountry;
            objectDetails.State = mTextState.getText().toString();
            objectDetails.ObjectEmail = medt_email.getText().toString();
            objectDetails.CityTaxBool = IsCheckCityTax;
            objectDetails.VisitorTaxBool = IsCheckVisitorTax;
            objectDetails.ObjectWebsite = medt_webpage.getText().toString();
            objectDetails.Description = medt_description.getText().toString();
            objectDetails.ObjectLastModificationDate = Utils.getCurrentDatePolicy();
            objectDetails.ValidFrom = "";
            objectDetails.ValidTo = "";
            objectDetails.CityTaxType = cityTaxType;
            // A number without a chosen code is rejected, as is a chosen code without a number.
            if (!medt_phone.getText().toString().equals("") && mTxtPhoneCode.getText().toString().equals("Code")) {
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID1816));
                return;
            } else if (!mTxtPhoneCode.getText().toString().equals("Code")) {
                if (medt_phone.getText().toString().equals("")) {
                    Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID518));
                    return;
                }
                phoneNo = mTxtPhoneCode.getText().toString() + "-" + medt_phone.getText().toString();
            }
            objectDetails.objectPhone = phoneNo;

            if (objectDetails.nameOfImages == null)
                objectDetails.nameOfImages = new ArrayList<>();

            // Has to run before the branch below, which reads arrayListUploadImages and relies on
            // counter being reset.
            ImagesToUpload();

            // An empty mImageNameObj means no new main picture, so grid pictures are uploaded if
            // any, else the write starts at once; otherwise the main picture goes first and its
            // success callback continues with the grid.
            if (mImageNameObj.equals("")) {
                if (arrayListUploadImages.size() > 0) {
                    // The progress dialog stays up across the whole chain and is hidden by the
                    // final success dialog or by a failure handler.
                    Utils.showProgressDialog(ObjectSetUpAndedit.this);
                    try {
                        gettingBitmapUploadImages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showProgressDialog(ObjectSetUpAndedit.this);
                    updateOwnerObjectInFirebase();
                }
            } else {
                Utils.showProgressDialog(ObjectSetUpAndedit.this);
                try {
                    UploadImagesToFirebase(mImageNameObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (typeObject.equalsIgnoreCase("insert")) {

            // Checks run in this order: host, name, street, city, zip, number without code, email
            // format, code without number; only the first failing one shows its dialog.
            if (mtv_host.getText().toString().equalsIgnoreCase("")) {
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID677));
                return;
            }

            if (medt_obj_name.getText().toString().equals("")) {
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID678));
                return;
            }

            if (medt_street.getText().toString().equals("")) {
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID516));
                return;
            } else if (medt_city.getText().toString().equals("")) {
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID517));
                return;
            } else if (medt_zip_code.getText().toString().equals("")) {
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID679));
                return;
            } else if (!medt_phone.getText().toString().equals("") && mTxtPhoneCode.getText().toString().equals("Code")) {
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID1816));
                return;
            } else if (!medt_email.getText().toString().equals("") && !Utils.isEmailValid(medt_email.getText().toString())) {
                // An invalid email is cleared as well as reported, as the focus listener does.
                medt_email.setText("");
                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID532));
                return;
            } else if (!mTxtPhoneCode.getText().toString().equals("Code")) {
                if (medt_phone.getText().toString().equals("")) {
                    Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID518));
                    return;
                }
                // phoneNo is set only after every earlier check passed; with the placeholder code
                // it keeps its previous value, which starts as "".
                phoneNo = mTxtPhoneCode.getText().toString() + "-" + medt_phone.getText().toString();
            }
            ImagesToUpload();

            // Same three-way choice as for edits, except that the final write creates the object.
            if (!mImageNameObj.equals("")) {
                Utils.showProgressDialog(ObjectSetUpAndedit.this);
                try {
                    UploadImagesToFirebase(mImageNameObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (arrayListUploadImages.size() > 0) {
                    Utils.showProgressDialog(ObjectSetUpAndedit.this);
                    try {
                        gettingBitmapUploadImages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showProgressDialog(ObjectSetUpAndedit.this);
                    try {
                        createOwnerObjectInFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Resets counter and rebuilds the upload list from grid entries that are neither placeholder
     * nor stored. Each one's storage path "uid/name" goes into the matching name list, skipping
     * duplicates, since back press and Done both call this. Example: grid [placeholder, stored
     * "uid/a.jpg", local "b.jpg"] gives an upload list of b.jpg and adds "uid/b.jpg".
     */
    private void ImagesToUpload() {
        arrayListUploadImages = new ArrayList<>();
        counter = 0;
        if (arrayListAddImages != null && arrayListAddImages.size() > 0) {
            for (int i = 0; i < arrayListAddImages.size(); i++) {
                if (!arrayListAddImages.get(i).getImagePath().equals("default") && !arrayListAddImages.get(i).getImagePath().equals("firebase")) {
                    String imageName = mUid + "/" + arrayListAddImages.get(i).getImageName();
                    if (typeObject.equalsIgnoreCase("update")) {
                        // Both callers create objectDetails.nameOfImages before calling, so on an
                        // edit it is not null here.
                        if (objectDetails.nameOfImages != null && !objectDetails.nameOfImages.contains(imageName))
                            objectDetails.nameOfImages.add(imageName);
                    } else if (typeObject.equalsIgnoreCase("insert")) {
                        if (!nameOfImages.contains(imageName))
                            nameOfImages.add(imageName);
                    }
                    // The upload list holds new AddImage objects with the path and name, so later
                    // changes to grid entries, such as the uid prefix added after a drag, do not
                    // alter pending uploads.
                    AddImage addImage = new AddImage();
                    addImage.setImagePath(arrayListAddImages.get(i).getImagePath());
                    addImage.setImageName(arrayListAddImages.get(i).getImageName());
                    arrayListUploadImages.add(addImage);
                }
            }
        }
    }

    /**
     * Finds the default dialing code: each table entry is split at commas, the part after the
     * first comma is compared with the user's country code, and the part before it becomes
     * phoneCode; the first match wins. Without a match phoneCode keeps its previous value. Every
     * entry must contain a comma.
     */
    private void defaultPhCountryCode(boolean isSetText) {
        // mCountryCode is set here even when isSetText is false, and defaultCountry reads it next.
        mCountryCode = Utils.getUserCountry(ObjectSetUpAndedit.this);
        mCountries = getResources().getStringArray(R.array.aID1562);
        for (String c : mCountries) {
            String[] strArray = c.split(",");
            if (strArray[1].trim().equals(mCountryCode.trim())) {
                this.phoneCode = strArray[0];
                if (isSetText)
                    mTxtPhoneCode.setText(this.phoneCode);
                break;
            }
        }
    }

    /**
     * With isSetText it takes the country whose ISO code equals mCountryCode as mCountry and shows
     * its localized name; without it, mCountry is kept. Either way it then loads that country's
     * states and prepends a blank one. If no country name matches, stateArrayList is left
     * unchanged.
     */
    private void defaultCountry(boolean isSetText) {
        for (Country country : countryArrayList) {
            // The isSetText test inside the loop makes the whole first loop do nothing when it is
            // false.
            if (isSetText && mCountryCode.equals(country.getIso_code())) {
                this.mCountry = country.getCountryName();
                break;
            }
        }
        if (isSetText)
            mTextCountry.setText(Utils.localizeCountryName(mCountry, ObjectSetUpAndedit.this));

        for (Country country : countryArrayList) {
            if (mCountry.equals(country.getCountryName())) {
                int CountryId = country.getCountry_id();
                stateArrayList = mCountryStateList.getStateCountryList(ObjectSetUpAndedit.this, CountryId);
                Log.e("sizeDeafult", "" + stateArrayList.size());
                addEmptyState();
                break;
            }
        }
    }

    /**
     * The blank state at index 0 lets the picker clear the state.
     */
    private void addEmptyState() {
        State state = new State(0, "");
        stateArrayList.add(0, state);
    }

    /**
     * Reloads the state list for the country named in selectedCountryName. The blank first state is added only
     * for real countries; the blank country at index 0 gets its list without it.
     */
    private void getStateAccordingCountry() {
        // Emptying first means a name with no match leaves an empty list, so selectState shows its
        // dialog instead of the previous country's states.
        if (stateArrayList.size() > 0)
            stateArrayList.clear();
        for (Country country : countryArrayList) {
            Log.e("code", selectedCountryName);
            Log.e("countery", country.getCountryName());
            if (selectedCountryName.equals(country.getCountryName())) {
                int CountryId = country.getCountry_id();
                stateArrayList = mCountryStateList.getStateCountryList(ObjectSetUpAndedit.this, CountryId);
                Log.e("sizeOuter", "" + stateArrayList.size());
                if (!country.getCountryName().equals("")) {
                    addEmptyState();
                    Log.e("sizeInner", "" + stateArrayList.size());
                }
                break;
            }
        }
    }

    /**
     * Grid entry point: sets the flow to "multiple" and, after checking permissions, opens the
     * sheet in the given mode, "insert" or "delete" with the grid position to delete.
     */
    public void showDialogSelectImage(String typeBottomSheet, int posDeleteImage) {
        imageType = "multiple";
        if (checkPermission().size() > 0)
            ActivityCompat.requestPermissions(ObjectSetUpAndedit.this, permissions.toArray(new String[0]), 100);
        else {
            bottomsheetLayout(R.layout.bottomsheet_choose_option, typeBottomSheet, posDeleteImage);
        }
    }

    /**
     * Adds every needed permission not yet granted to the permissions field and returns it. Callers
     * request a non-empty result before opening the image sheet.
     */
    private ArrayList<String> checkPermission() {
        boolean camerapermission = (ContextCompat.checkSelfPermission(ObjectSetUpAndedit.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        if (!camerapermission)
            permissions.add(Manifest.permission.CAMERA);
        // From Android 11 (API 30) on, the write permission is treated as granted and not
        // requested.
        boolean write_extrenalStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || (ContextCompat.checkSelfPermission(ObjectSetUpAndedit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!write_extrenalStorage)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From Android 13 (API 33) on, the read permission is likewise not requested.
        boolean Read_extrenalStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (ContextCompat.checkSelfPermission(ObjectSetUpAndedit.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!Read_extrenalStorage)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field list is cleared before re-checking, so a repeated request, made only when the
        // previous one was interrupted, names only what is still missing. The sheet opens once
        // everything is granted, and imageType keeps the value set before the request.
        this.permissions.clear();
        if (checkPermission().size() > 0 && grantResults.length == 0) {
            ActivityCompat.requestPermissions(ObjectSetUpAndedit.this, this.permissions.toArray(new String[this.permissions.size()]), 100);
        } else if (this.permissions.isEmpty()) {
            bottomsheetLayout(R.layout.bottomsheet_choose_option, "insert", 0);
        }
    }

    /**
     * Builds a fresh sheet on each call. "delete" shows one button that deletes the grid picture
     * at posDeleteImage; "insert" offers, in the single flow, deleting the main picture or
     * choosing a new one, and in the grid flow camera or gallery; "insertPicture" is the camera or
     * gallery step reached from the single insert sheet.
     */
    public void bottomsheetLayout(int layout, final String typeBottomSheet, final int posDeleteImage) {
        // Clearing focus from the form first lets a focused email field run its validation before
        // the sheet covers the form.
        main_layout.clearFocus();
        View view = getLayoutInflater().inflate(layout, null);
        bottomSheetDialog = new BottomSheetDialog(ObjectSetUpAndedit.this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_camera_delete = view.findViewById(R.id.btn_camera_delete);
        btn_gallery_insert = view.findViewById(R.id.btn_gallery_insert);
        if (typeBottomSheet.equals("delete")) {
            btn_gallery_insert.setVisibility(View.GONE);
            btn_camera_delete.setText(getResources().getString(R.string.aID522));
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
            public void onClick(View v) {
                bottomSheetDialog.hide();
            }
        });
        btn_camera_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
                if (typeBottomSheet.equals("delete")) {
                    deleteImage(posDeleteImage, "");
                } else if (typeBottomSheet.equals("insert")) {
                    // Single flow, first button: it asks for confirmation when there is a pending
                    // new main picture or, on an edit, a stored one; with neither, a dialog is
                    // shown instead.
                    if (imageType.equalsIgnoreCase("single")) {
                        if (typeObject.equalsIgnoreCase("update")) {
                            if (objectDetails.ObjectImage.equals("")) {
                                if (mImageNameObj.equals("")) {
                                    Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID524));
                                } else {
                                    showDeleteAlert(getString(R.string.aID662), "single");
                                }
                            } else {
                                showDeleteAlert(getString(R.string.aID662), "single");
                            }
                        } else {
                            if (mImageNameObj.equals("")) {
                                Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID524));
                            } else {
                                showDeleteAlert(getString(R.string.aID662), "single");
                            }
                        }
                    } else {
                        // Grid flow, first button: take a photo.
                        openCamera();
                    }
                } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
                    openCamera();
                }
            }
        });

        btn_gallery_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
                // The gallery button is hidden in delete mode, so only insert modes act here.
                if (!typeBottomSheet.equals("delete")) {
                    if (typeBottomSheet.equals("insert")) {
                        if (imageType.equalsIgnoreCase("single")) {
                            bottomSheetDialog.hide();
                            // The single flow opens a second sheet whose buttons are camera and
                            // gallery.
                            bottomsheetLayout(R.layout.bottomsheet_choose_option, "insertPicture", 0);
                        } else {
                            openGallery();
                        }
                    } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
                        openGallery();
                    }
                }
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Confirming a single delete either discards a pending new main picture without touching
     * storage or, when none is pending, deletes the stored main picture by its storage path. Other
     * type values only close the dialog.
     */
    public void showDeleteAlert(String displaymsg, String type) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.aID395));
            builder.setMessage(displaymsg);
            builder.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID405),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    if (type.equalsIgnoreCase("single")) {
                                        if (!mImageNameObj.equals("")) {
                                            mImageNameObj = "";
                                            // A back press may already have named it the object's picture.
                                            if (typeObject.equalsIgnoreCase("update")) objectDetails.ObjectImage = check_objectDetails.ObjectImage;
                                            setVisibilityImageView(false);
                                        } else {
                                            // Goes through deleteImage with imageType still
                                            // "single", which passes the path straight to storage
                                            // deletion.
                                            deleteImage(0, objectDetails.ObjectImage);
                                        }
                                    }
                                }
                            });
            builder.setNegativeButton(getResources().getString(R.string.aID428), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() {
        // The grid flow stops at 6 entries, the placeholder plus five pictures; the single flow
        // has no limit here.
        if (!imageType.equalsIgnoreCase("single") && arrayListAddImages.size() == 6) {
            Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID1762));
        } else {
            // Each capture gets a new timestamped target file.
            makeDirectory();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Nothing happens if no app can take pictures.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Above Android 5.1 (API 22) the camera gets a content URI from the app's
                // FileProvider, whose authority is the package name plus ".provider"; older
                // versions get a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ObjectSetUpAndedit.this, getApplicationContext().getPackageName() + ".provider", file));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * On Android 11 and later the folder is in app-private storage, before that in shared external
     * storage; the folder is created when missing, and file gets a millisecond timestamp name.
     */
    private void makeDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            destinationRoot = new File(getFilesDir(), "Galvetec/Images");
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
     * The picker limit is 6 minus the current grid size, counting the placeholder: size 1 allows
     * 5, size 4 allows 2; any other size keeps 5.
     */
    private void openGallery() {
        if (!imageType.equalsIgnoreCase("single") && arrayListAddImages.size() == 6) {
            Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID1762));

        } else {
            int max = 5;
            if (arrayListAddImages.size() == 1) {
                max = 5;
            } else if (arrayListAddImages.size() == 2) {
                max = 4;
            } else if (arrayListAddImages.size() == 3) {
                max = 3;
            } else if (arrayListAddImages.size() == 4) {
                max = 2;
            } else if (arrayListAddImages.size() == 5) {
                max = 1;
            }
            Intent intent = new Intent(ObjectSetUpAndedit.this, Gallery.class);
            intent.putExtra("title", getString(R.string.aID1763));
            intent.putExtra("mode", 2);
            intent.putExtra("maxSelection", max);
            startActivityForResult(intent, REQUEST_CODE_GALLERY);

        }

    }

    /**
     * Handles four returns: camera and gallery pictures, a new owner and a channel selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if ((requestCode == REQUEST_CODE_CAMERA) && resultCode == RESULT_OK) {
            try {
                // The camera wrote the capture to file, so its path is read back here and
                // compressed; the returned path is what later uploads use.
                mSelectedImagePathUser = file.getPath();
                uriImage = Uri.fromFile(new File(mSelectedImagePathUser));
                mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, ObjectSetUpAndedit.this);
                // mImageName names a grid picture; the main picture gets its own timestamp name in
                // mImageNameObj below.
                mImageName = (String.valueOf(System.currentTimeMillis())) + ".jpg";
                if (imageType.equalsIgnoreCase("single")) {
                    // The main picture's bitmap, decoded through decodeSampledBitmapFromFile with
                    // 400 and 200, stays in mBitmapImage until UploadImagesToFirebase compresses
                    // it; gettingBitmapUploadImages reuses the field for grid pictures only after
                    // that upload.
                    mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                    if (mBitmapImage != null) {
                        // A non-empty mImageNameObj marks the main picture as pending; it is set
                        // only once a bitmap could be decoded.
                        mImageNameObj = (String.valueOf(System.currentTimeMillis())) + ".jpg";
                        setVisibilityImageView(true);
                        mImg_obj.setImageBitmap(mBitmapImage);
                    }
                } else if (imageType.equalsIgnoreCase("multiple")) {
                    // Grid photos are added with their compressed file path and timestamp name.
                    addImageObject(mImageName, mSelectedImagePathUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            // A null result shows a toast and changes nothing.
            if (imageReturnedIntent == null) {
                Toast.makeText(this, "No Profile Pic Selected", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                if (imageType.equalsIgnoreCase("single")) {
                    // In the single flow the first returned path is taken, whatever the result
                    // code.
                    uriImage = Uri.fromFile(new File(imageReturnedIntent.getStringArrayListExtra("result").get(0)));
                    mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, ObjectSetUpAndedit.this);
                    mImageName = (String.valueOf(System.currentTimeMillis())) + ".jpg";
                    mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                    if (mBitmapImage != null) {
                        mImageNameObj = (String.valueOf(System.currentTimeMillis())) + ".jpg";
                        setVisibilityImageView(true);
                        mImg_obj.setImageBitmap(mBitmapImage);
                    }
                } else if (imageType.equalsIgnoreCase("multiple")) {
                    // Grid picks are added only on RESULT_OK.
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> imagesPathList = imageReturnedIntent.getStringArrayListExtra("result");
                        if (imagesPathList != null && imagesPathList.size() > 0) {
                            addImageMultipleSelection(imagesPathList);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imageReturnedIntent != null && resultCode == REQUEST_CODE_INSERT_OWNER) {
            OwnerHostDetails modal = (OwnerHostDetails) imageReturnedIntent.getSerializableExtra("ownerHostDetails");
            String ownerKey = imageReturnedIntent.getStringExtra("ownerKey");
            if (modal != null && onlyownersList != null) {
                GuestReference ref = new GuestReference();
                ref.setOwnerKey(ownerKey);
                ref.setOwnerName(AESEncryption.decrypt(modal.Name, secKey));
                onlyownersList.add(ref);
            }
        } else if (imageReturnedIntent != null && resultCode == REQUEST_CODE_CHANNELS) {
            if (typeObject.equalsIgnoreCase("update")) {
                objectDetails.Channels = (ArrayList<String>) imageReturnedIntent.getSerializableExtra("Channels");
            } else {
                Channels = (ArrayList<String>) imageReturnedIntent.getSerializableExtra("Channels");
            }
        }
    }

    /**
     * Adds picked files to the grid as local pictures named by their file names; the count limit
     * comes from maxSelection in openGallery, not from here.
     */
    private void addImageMultipleSelection(ArrayList<String> imagePaths) {
        for (int i = 0; i < imagePaths.size(); i++) {
            AddImage addImage = new AddImage();
            File file = new File(imagePaths.get(i));
            addImage.setImageName(file.getName());
            addImage.setImagePath(imagePaths.get(i));

            arrayListAddImages.add(addImage);
        }
        if (adapterAddImages != null) {
            adapterAddImages.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the placeholder icon and the round picture view.
     */
    private void setVisibilityImageView(boolean hasImage) {
        if (hasImage) {
            mdefault_img_obj.setVisibility(View.GONE);
            mImg_obj.setVisibility(View.VISIBLE);
        } else {
            mdefault_img_obj.setVisibility(View.VISIBLE);
            mImg_obj.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one grid entry; during initViews the adapter does not exist yet, hence the null
     * check.
     */
    private void addImageObject(String imageName, String imagePath) {
        AddImage addImage = new AddImage();
        addImage.setImageName(imageName);
        addImage.setImagePath(imagePath);
        arrayListAddImages.add(addImage);
        if (adapterAddImages != null)
            adapterAddImages.notifyDataSetChanged();
    }

    /**
     * Edits copy the form into the model first, so the snapshot comparison sees every change;
     * inserts instead look for any entered value. Without changes the screen closes without
     * setting a result.
     */
    @Override
    public void onBackPressed() {
        if (typeObject.equalsIgnoreCase("update")) {
            updateDataInModal();
            // updateDataInModal has already changed objectDetails, and those changes remain if the
            // user stays, so a later save starts from them.
            if (ObjectDetails.compare(objectDetails, check_objectDetails)) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            } else {
                showDialogForExit(ObjectSetUpAndedit.this, getString(R.string.aID655));
            }

        } else {//checking for data if any data then show dialog else finish
            if (checkDataEnteredorNot()) {
                showDialogForExit(ObjectSetUpAndedit.this, getString(R.string.aID655));
            } else {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        }
    }

    /**
     * Counts any non-empty form field, either tax switch turned on, or a pending main picture; the
     * host, country, state and grid pictures are not checked.
     */
    private boolean checkDataEnteredorNot() {
        if (!medt_obj_name.getText().toString().equals(""))
            return true;
        else if (!mtv_style.getText().equals(""))
            return true;
        else if (!medt_street.getText().toString().equals(""))
            return true;
        else if (!medt_zip_code.getText().toString().equals(""))
            return true;
        else if (!medt_city.getText().toString().equals(""))
            return true;
        else if (!medt_phone.getText().toString().equals(""))
            return true;
        else if (!medt_email.getText().toString().equals(""))
            return true;
        else if (!medt_webpage.getText().toString().equals(""))
            return true;
        else if (IsCheckCityTax.equalsIgnoreCase("true"))
            return true;
        else if (IsCheckVisitorTax.equalsIgnoreCase("true"))
            return true;
        else if (!medt_description.getText().toString().equals(""))
            return true;
        return !mImageNameObj.equals("");
    }


    /**
     * Success dialog of the save chain; its button sets the result, then shows the ad dialog or
     * finishes. An insert returns the new object and its key, or on the owner path the summary
     * object with both owner positions; an edit returns the object position with the full model or
     * the refreshed summary.
     */
    public void showDialog(Context context, String displaymsg) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(displaymsg);
        dialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent intent = new Intent();
                if (typeObject.equalsIgnoreCase("insert")) {
                    if (objectDetails != null) {
                        if (fromScreen.equalsIgnoreCase("owner")) {
                            intent.putExtra("objectDetails", modalObject);
                            intent.putExtra("OwnerPos", OwnerPos);
                            intent.putExtra("OldOwnerPos", OldOwnerPos);
                        } else {
                            intent.putExtra("objectDetails", objectDetails);
                            intent.putExtra("ObjectKey", ObjectKey);
                        }
                        setResult(RESULT_CODE_INSERT_OBJECT, intent);
                        // setResult runs before the ad dialog, so the result still reaches the
                        // caller when that dialog finishes the screen.
                        if (Utils.checkSubsciptiontoshowAdd()) {
                            dialogueAddmobset();
                        } else {
                            finish();
                        }
                    }
                } else if (typeObject.equalsIgnoreCase("update")) {
                    if (objectDetails != null) {
                        if (fromScreen.equalsIgnoreCase("owner")) {
                            Objects objectDetail = updateModalObjectFromDetails();
                            intent.putExtra("ObjectPos", ObjectPos);
                            intent.putExtra("objectDetails", objectDetail);
                            intent.putExtra("OwnerPos", OwnerPos);
                            intent.putExtra("OldOwnerPos", OldOwnerPos);
                        } else {
                            intent.putExtra("ObjectPos", ObjectPos);
                            intent.putExtra("objectDetails", objectDetails);
                        }
                        setResult(RESULT_CODE_UPDATE_OBJECT, intent);
                        if (Utils.checkSubsciptiontoshowAdd()) {
                            dialogueAddmobset();
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Copies name, main picture path and a "street, zip, city, phone" address into modalObject,
     * the same format as the owner's Objects entry; for example "Main St 1", "12345",
     * "Springfield" and "+1-555" become "Main St 1, 12345, Springfield, +1-555".
     */
    private Objects updateModalObjectFromDetails() {
        modalObject.ObjectName = objectDetails.ObjectName;
        modalObject.images = objectDetails.ObjectImage;
        modalObject.Address = objectDetails.ObjectStreet + ", " + objectDetails.ObjectZip + ", " + objectDetails.ObjectCity + ", " + objectDetails.objectPhone;
        return modalObject;
    }

    /**
     * Exit confirmation: the positive button only closes the dialog, the negative one leaves
     * without saving. If grid pictures were deleted in the database meanwhile, leaving still
     * returns an update result carrying objectDetails and ObjectPos.
     */
    public void showDialogForExit(Activity activity, String displaymsg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(displaymsg);
            builder.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(activity.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (IsDeleteImages) {
                        if (objectDetails != null) {
                            Intent intent = new Intent();
                            intent.putExtra("objectDetails", objectDetails);
                            intent.putExtra("ObjectPos", ObjectPos);
                            setResult(RESULT_CODE_UPDATE_OBJECT, intent);
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    } else {
                        activity.finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads the picture at counter: it recompresses the file, decodes a scaled bitmap into
     * mBitmapImage and uploads it under its bare name. Errors from compressing or decoding reach
     * the caller; an error starting the upload hides the progress dialog and shows a toast.
     */
    private void gettingBitmapUploadImages() throws Exception {
        String compressedPath = ImageHelper2.compressImage(Uri.fromFile(new File(arrayListUploadImages.get(counter).getImagePath())), this);
        mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(compressedPath, 400, 200);

        try {
            UploadImagesToFirebase(arrayListUploadImages.get(counter).getImageName());
        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressDialog();
            Toast.makeText(ObjectSetUpAndedit.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Continues the sequence from an upload success callback; each step starts from the previous
     * one's asynchronous callback, so the call stack does not grow with the number of pictures.
     */
    public void RecursiveCallToUploadImage() {
        try {
            gettingBitmapUploadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads mBitmapImage as a quality-100 JPEG to <uid>/<imageName> in storage. On success a
     * pending main picture is recorded and cleared before grid uploads start, while a grid upload
     * advances counter and starts the next or, after the last, writes the object. A failure stops
     * the chain with a toast, and nothing is written to the database.
     */
    private void UploadImagesToFirebase(String imageName) throws Exception {
        storageReference = FirebaseStorage.getInstance().getReference().child(mUid).child(imageName);
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, imageStream);
        byte[] imageBytes = imageStream.toByteArray();
        storageReference.putBytes(imageBytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ObjectSetUpAndedit.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // Grid phase. Example with two pictures: counter goes 0 to 1 and the second
                // starts; then 1 to 2 equals the size and the database write begins.
                if (mImageNameObj.equals("")) {
                    ++counter;
                    if (counter == arrayListUploadImages.size()) {
                        if (typeObject.equalsIgnoreCase("update")) {
                            updateOwnerObjectInFirebase();
                        } else {
                            try {
                                createOwnerObjectInFirebase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        RecursiveCallToUploadImage();
                    }

                } else {
                    // Main picture phase: mImageNameObj is cleared so the next success callbacks
                    // take the grid branch above, and the picture's storage path goes to
                    // objectDetails.ObjectImage on an edit or to mImageNameInsert on an insert.
                    if (arrayListUploadImages.size() > 0) {
                        if (typeObject.equalsIgnoreCase("update")) {
                            mImageNameObj = "";
                            objectDetails.ObjectImage = (mUid + "/" + imageName);
                        } else {
                            mImageNameObj = "";
                            mImageNameInsert = (mUid + "/" + imageName);
                        }
                        try {
                            // ImagesToUpload reset counter to 0, so the grid starts at its first
                            // new picture.
                            gettingBitmapUploadImages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (typeObject.equalsIgnoreCase("update")) {
                            mImageNameObj = "";
                            objectDetails.ObjectImage = (mUid + "/" + imageName);
                            updateOwnerObjectInFirebase();
                        } else {
                            mImageNameObj = "";
                            mImageNameInsert = (mUid + "/" + imageName);
                            try {
                                createOwnerObjectInFirebase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Builds a new model from the form, the chosen host, the uploaded main picture path, the grid
     * storage paths and the channel list, pushes a new key and writes the model whole with
     * setValue; the owner entry follows on completion.
     */
    private void createOwnerObjectInFirebase() throws Exception {
        objectDetails = new ObjectDetails(medt_obj_name.getText().toString(), getStyleKey(), medt_street.getText().toString(), medt_zip_code.getText().toString(),
                medt_city.getText().toString(), mCountry, mTextState.getText().toString(), ""+phoneNo, medt_email.getText().toString(), IsCheckCityTax, IsCheckVisitorTax,
                medt_webpage.getText().toString(), ownerKey, ownerName, cityTaxType, medt_description.getText().toString(), Utils.getCurrentDatePolicy(), "",
                mImageNameInsert, Utils.getCurrentDatePolicy(), "", "", nameOfImages, Channels);
        // push().getKey() creates the key locally, so ObjectKey is known before the write finishes
        // and every later node can be keyed by it.
        ObjectKey = databaseReference.child("ObjectDetails").push().getKey();
        if (modalObject == null) {
            // Without a summary from the caller, one is built here from the form so the success
            // dialog can return it.
            String Address = medt_street.getText().toString() + "," + medt_zip_code.getText().toString() + "," + medt_city.getText().toString() + "," + phoneNo;
            modalObject = new Objects(Address, mImageNameInsert, ObjectKey, medt_obj_name.getText().toString());
        }
        databaseReference.child("ObjectDetails").child(ObjectKey).setValue(objectDetails).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    UpdateInsertObjectInOwner();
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
     * Maps the shown localized style to its stored English key, or "" when none matches.
     */
    private String getStyleKey() {
        String style = mtv_style.getText().toString();
        if (style.equalsIgnoreCase(arrayListStyles[0])) return "Appartment House";
        if (style.equalsIgnoreCase(arrayListStyles[1])) return "Multiple Dwelling";
        if (style.equalsIgnoreCase(arrayListStyles[2])) return "Hut";
        if (style.equalsIgnoreCase(arrayListStyles[3])) return "Single House";
        if (style.equalsIgnoreCase(arrayListStyles[4])) return "Other";
        return "";
    }

    /**
     * Writes the editable fields of ObjectDetails/<key> with updateChildren, so children not
     * listed, such as TermsOfLease or the tax nodes, stay as they are. When the grid was dragged
     * and holds more than the placeholder, nameOfImages is then rewritten in grid order, and the
     * owner entry update follows.
     */
    private void updateOwnerObjectInFirebase() {

        HashMap<String, Object> updateData = new HashMap<>();
        updateData.put("ObjectName", objectDetails.ObjectName);
        updateData.put("ObjectStyle", objectDetails.ObjectStyle);
        updateData.put("ObjectStreet", objectDetails.ObjectStreet);
        updateData.put("ObjectZip", objectDetails.ObjectZip);
        updateData.put("ObjectCity", objectDetails.ObjectCity);
        updateData.put("Country", objectDetails.Country);
        updateData.put("State", objectDetails.State);
        updateData.put("objectPhone", objectDetails.objectPhone);
        updateData.put("ObjectEmail", objectDetails.ObjectEmail);
        updateData.put("CityTaxBool", objectDetails.CityTaxBool);
        updateData.put("VisitorTaxBool", objectDetails.VisitorTaxBool);
        updateData.put("ObjectWebsite", objectDetails.ObjectWebsite);
        updateData.put("ownerKey", objectDetails.ownerKey);
        updateData.put("ownerName", objectDetails.ownerName);
        updateData.put("CityTaxType", objectDetails.CityTaxType);
        updateData.put("Description", objectDetails.Description);
        updateData.put("ObjectCreationDate", objectDetails.ObjectCreationDate);
        updateData.put("ObjectFacebookPage", objectDetails.ObjectFacebookPage);
        updateData.put("ObjectImage", objectDetails.ObjectImage);
        updateData.put("ObjectLastModificationDate", objectDetails.ObjectLastModificationDate);
        updateData.put("ValidFrom", objectDetails.ValidFrom);
        updateData.put("ValidTo", objectDetails.ValidTo);
        updateData.put("nameOfImages", objectDetails.nameOfImages);
        updateData.put("Channels", objectDetails.Channels);

        databaseReference.child("ObjectDetails").child(ObjectKey).updateChildren(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    // Local pictures keep bare file names in the grid; prefixing mUid turns them
                    // into the storage paths they were uploaded under, and the contains check
                    // stops a second prefix.
                    if (IsDragItem && adapterAddImages.getArraylistImages() != null && adapterAddImages.getArraylistImages().size() > 1) {
                        for (int i = 0; i < adapterAddImages.getArraylistImages().size(); i++) {
                            AddImage addImage = adapterAddImages.getArraylistImages().get(i);
                            if (!addImage.getImageName().contains(mUid)) {
                                addImage.setImageName(mUid + "/" + addImage.getImageName());
                            }
                        }
                        // The reorder write runs alongside the owner update that follows; neither
                        // waits for the other.
                        UpdateDeatilsInFirebaseAfterDrag(adapterAddImages.getArraylistImages());
                    }
                    UpdateInsertObjectInOwner();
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
     * Rewrites nameOfImages from the grid, skipping the placeholder, as a map with keys "0", "1"
     * and so on, which the database returns as a list. Example: [placeholder, "uid/b.jpg",
     * "uid/a.jpg"] becomes {"0": "uid/b.jpg", "1": "uid/a.jpg"}. The outcome is only logged.
     */
    public void UpdateDeatilsInFirebaseAfterDrag(ArrayList<AddImage> arrayListImages) {
        HashMap<String, String> updateData = new HashMap<>();
        //start with index 1 as first is default image
        for (int i = 1; i < arrayListImages.size(); i++) {
            updateData.put("" + (i - 1), arrayListImages.get(i).getImageName());
        }
        databaseReference.child("ObjectDetails").child(ObjectKey).child("nameOfImages").setValue(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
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
     * Continues the save chain with the owner's Objects entry: an edit updates or moves it, an
     * insert creates it under the chosen host.
     */
    private void UpdateInsertObjectInOwner() throws Exception {
        if (typeObject.equalsIgnoreCase("update")) {
            updateDetailsInOwner();
        } else if (typeObject.equalsIgnoreCase("insert")) {
            insertDetailsInOwnerTable(ownerKey);
        }
    }

    /**
     * Updates the owner's summary of the object, with the address as "street, zip, city, phone".
     * With the same host the entry is updated in place; with a new host it is removed from the old
     * owner and written under the new one, and that write's callback continues with the
     * AmentiesData update.
     */
    private void updateDetailsInOwner() throws Exception {
        HashMap<String, Object> updateData = new HashMap<>();
        updateData.put("Address", objectDetails.ObjectStreet + ", " + objectDetails.ObjectZip + ", " + objectDetails.ObjectCity + ", " + objectDetails.objectPhone);
        updateData.put("images", objectDetails.ObjectImage);
        updateData.put("ObjectID", ObjectKey);
        updateData.put("ObjectName", objectDetails.ObjectName);
        // Keys are compared ignoring case; checkOwnerKey is the owner at load time and
        // objectDetails.ownerKey the one picked since.
        if (checkOwnerKey.equalsIgnoreCase(objectDetails.ownerKey)) {

            //same owner , so only update details
            databaseReference.child("OwnerData").child(objectDetails.ownerKey).child("Objects").child(ObjectKey).updateChildren(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    try {
                        updateTableAmenities();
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
            //different owner , so delete from old owner then insert as new owner
            databaseReference.child("OwnerData").child(checkOwnerKey).child("Objects").child(ObjectKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    try {
                        insertDetailsInOwnerTable(objectDetails.ownerKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        }
    }

    /**
     * Writes the whole summary entry under the given owner with setValue, replacing anything
     * there.
     */
    private void insertDetailsInOwnerTable(String ownerKey) throws Exception {
        HashMap<String, Object> updateData = new HashMap<>();
        updateData.put("ObjectID", ObjectKey);
        updateData.put("Address", objectDetails.ObjectStreet + ", " + objectDetails.ObjectZip + ", " + objectDetails.ObjectCity + ", " + objectDetails.objectPhone);
        updateData.put("images", objectDetails.ObjectImage);
        updateData.put("ObjectName", objectDetails.ObjectName);
        databaseReference.child("OwnerData").child(ownerKey).child("Objects").child(ObjectKey).setValue(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    // A moved object keeps its AmentiesData (the rooms' amenity prices); only a new one is created.
                    if (typeObject.equalsIgnoreCase("update")) updateTableAmenities(); else createTableAmenities();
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

    /**
     * Updates owner, picture and name on AmentiesData/<key> with updateChildren, so its other
     * children survive; an empty main picture is stored as "false". Continues with the TempTable
     * owner entry.
     */
    private void updateTableAmenities() throws Exception {
        HashMap<String, Object> updateData = new HashMap<>();
        updateData.put("OwnerKey", objectDetails.ownerKey);
        updateData.put("image", objectDetails.ObjectImage.equals("") ? "false" : objectDetails.ObjectImage);
        updateData.put("ObjectName", objectDetails.ObjectName);
        databaseReference.child("AmentiesData").child(ObjectKey).updateChildren(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    insertOwnersTempTable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ObjectSetUpAndedit.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates AmentiesData/<key> for a new object with setValue, using the host picked for the
     * insert, then continues as updateTableAmenities does.
     */
    private void createTableAmenities() throws Exception {
        HashMap<String, Object> updateData = new HashMap<>();
        updateData.put("OwnerKey", ownerKey);
        updateData.put("image", objectDetails.ObjectImage.equals("") ? "false" : objectDetails.ObjectImage);
        updateData.put("ObjectName", objectDetails.ObjectName);
        databaseReference.child("AmentiesData").child(ObjectKey).setValue(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    insertOwnersTempTable();
                } catch (Exception e) {
                    Utils.hideProgressDialog();
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ObjectSetUpAndedit.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Single mode deletes the given main image path from storage. In grid mode, stored images are
     * removed from storage and then from the database; local images are only dropped from the
     * grid and from the upload names a back press listed.
     */
    private void deleteImage(int position, String imagename) {
        if (imageType.equalsIgnoreCase("single")) {
            deleteImageFromFirebase(imagename, position);
        } else {
            // A stored picture's name is its storage path, passed straight to deletion.
            if (arrayListAddImages.get(position).getImagePath().equalsIgnoreCase("firebase")) {
                deleteImageFromFirebase(arrayListAddImages.get(position).getImageName(), position);
            } else {
                if (arrayListAddImages != null && arrayListAddImages.size() > 0) {
                    // A back press may already have listed the new picture for upload; it goes too.
                    if (typeObject.equalsIgnoreCase("update") && objectDetails.nameOfImages != null)
                        objectDetails.nameOfImages.remove(mUid + "/" + arrayListAddImages.get(position).getImageName());
                    arrayListAddImages.remove(position);
                    adapterAddImages.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Deletes a storage file by its full path, then the database references to it. In the single
     * flow that is the main picture in the owner entry and in ObjectDetails; in the grid flow, the
     * name in nameOfImages, the grid entry and the whole stored list. The progress dialog closes
     * after those writes or when the storage deletion fails.
     */
    private void deleteImageFromFirebase(String imageName, int posDeleteImage) {
        Utils.showProgressDialog(ObjectSetUpAndedit.this);
        // Create a StorageReference object by providing a path
        storageReference = FirebaseStorage.getInstance().getReference().child(imageName);
        //  Now we're sending a request to delete image
        storageReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (objectDetails != null) {
                    if (imageType.equalsIgnoreCase("single")) {
                        // The model is cleared before the database writes, so a later save of this
                        // edit keeps the picture removed.
                        objectDetails.ObjectImage = "";
                        setVisibilityImageView(false);
                        UpdateDatabaseDeleteImage();
                    } else {
                        // The stored name is removed by name, as a drag may have put other
                        // pictures before it. Both lists shrink together before the index rewrite
                        // below.
                        if (objectDetails.nameOfImages.size() > 0) {
                            try {
                                objectDetails.nameOfImages.remove(arrayListAddImages.get(posDeleteImage).getImageName());
                                if (arrayListAddImages != null && arrayListAddImages.size() > 0) {
                                    arrayListAddImages.remove(posDeleteImage);
                                    adapterAddImages.notifyDataSetChanged();
                                }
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
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Log.e("", "");
            }
        });
    }

    /**
     * Clears images in the owner's summary entry, then ObjectImage in ObjectDetails; the second
     * write starts from the first one's completion, whether it succeeded or not.
     */
    private void UpdateDatabaseDeleteImage() {
        HashMap<String, Object> updateData = new HashMap<>();
        updateData.put("images", "");
        databaseReference.child("OwnerData").child(objectDetails.ownerKey).child("Objects").child(ObjectKey).updateChildren(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                UpdateDeleteobjectDetails();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Last step of the main picture deletion; both outcomes hide the progress dialog.
     */
    private void UpdateDeleteobjectDetails() {
        HashMap<String, Object> updateData = new HashMap<>();
        updateData.put("ObjectImage", "");
        databaseReference.child("ObjectDetails").child(ObjectKey).updateChildren(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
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
     * Rewrites nameOfImages from the grid, numbering only stored pictures from 0 and leaving out
     * the placeholder and pictures not yet uploaded. Example: [placeholder, stored a, local b,
     * stored c] writes {"0": a, "1": c}. Success sets IsDeleteImages so that leaving the screen
     * still reports the change.
     */
    private void UpdateArrayImagesInFirebase() {
        HashMap<String, String> updateData = new HashMap<>();
        int firebaseIndex = 0;
        //first index will contain default imageviews so we need to subtract for correct index
        for (int i = 1; i < arrayListAddImages.size(); i++) {
            if (arrayListAddImages.get(i).getImagePath().equals("firebase")) {
                updateData.put("" + firebaseIndex, arrayListAddImages.get(i).getImageName());
                firebaseIndex++;
            }
        }
        databaseReference.child("ObjectDetails").child(ObjectKey).child("nameOfImages").setValue(updateData).addOnCompleteListener(new OnCompleteListener<Void>() {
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
     * Callback of CustomDialogSpinner, where type tells which picker answered; a phone pick is cut
     * at its first comma, so only the code part is shown.
     */
    @Override
    public void getItemPhoneText(int position, View v, String selectedString, String type) {
        if (type.equalsIgnoreCase("phoneCode")) {
            String code = selectedString.split(",")[0];
            mTxtPhoneCode.setText(code);
        } else if (type.equalsIgnoreCase("countryCode")) {
            mCountry = selectedString;
            // The selection is shown as it is and saved as mCountry.
            mTextCountry.setText(selectedString);
            // selectedCountryName passes the picked country name to getStateAccordingCountry. Picking the blank
            // entry also clears the state.
            selectedCountryName = selectedString;
            getStateAccordingCountry();
            if (selectedString.equals(""))
                mTextState.setText("");

        } else if (type.equalsIgnoreCase("stateCode")) {
            mTextState.setText(selectedString);
        }
    }

    /**
     * Style picks are shown as their label; getStyleKey turns the label into the stored key at
     * save.
     */
    @Override
    public void getItemOwnerText(int i, View v, String selectedString, String type) {
        if (type.equalsIgnoreCase("style")) {
            mtv_style.setText(selectedString);
        }
    }

    /**
     * Runs when the email field loses focus: a non-empty invalid address is cleared and a dialog
     * is shown, while an empty field is accepted.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (!medt_email.getText().toString().equals("")) {
                    if (!Utils.isEmailValid(medt_email.getText().toString())) {
                        medt_email.setText("");
                        Utils.showDialog(ObjectSetUpAndedit.this, getString(R.string.aID532));
                    }
                }
            }
        }
    };
    /**
     * Host names in onlyownersList order, rebuilt each time the host picker opens.
     */
    private ArrayList<String> arrayListHosts;
    /**
     * Host pick: on an edit it changes the model's owner, which updateDetailsInOwner later
     * compares with checkOwnerKey to move the object; on an insert it sets ownerKey and ownerName
     * for createOwnerObjectInFirebase. OwnerPos follows the pick in both cases.
     */
    ItemClickSpinner itemClickSpinnerHost = new ItemClickSpinner() {
        @SuppressLint("SetTextI18n")
        @Override
        public void setOnClickItem(int position) {
            if (arrayListHosts != null && mCustomSpinnerHost != null) {
                mCustomSpinnerHost.dismissDialog();
                if (typeObject.equalsIgnoreCase("update")) {
                    objectDetails.ownerName = onlyownersList.get(position).getOwnerName();
                    objectDetails.ownerKey = onlyownersList.get(position).getOwnerKey();
                    OwnerPos = position;
                } else if (typeObject.equalsIgnoreCase("insert")) {
                    ownerKey = onlyownersList.get(position).getOwnerKey();
                    ownerName = onlyownersList.get(position).getOwnerName();
                    OwnerPos = position;
                }
                mtv_host.setText(arrayListHosts.get(position));
            }
        }
    };

    /**
     * Writes the owner's name, encrypted with secKey, to TempTable/Owners/<ownerKey> with
     * updateChildren, then continues only if that write succeeded.
     */
    private void insertOwnersTempTable() throws Exception {
        HashMap<String, Object> ownerNameData = new HashMap<>();
        ownerNameData.put("OwnerName", AESEncryption.encryptString(objectDetails.ownerName, secKey));
        // The root is fetched again from mUid before each TempTable write.
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable").child("Owners").child(objectDetails.ownerKey).updateChildren(ownerNameData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        insertObjectsTempTable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ObjectSetUpAndedit.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the object's flags under TempTable/Owners/<ownerKey>/Objects/<key> as "true" or
     * "false" strings. Tax flags are the opposite of the switches: city tax on gives City "false",
     * off gives "true", and Visitor works the same way. Season is set to "false". An edit also
     * records whether a main picture, grid pictures, a description and terms of lease exist.
     */
    private void insertObjectsTempTable() throws Exception {
        if (typeObject.equalsIgnoreCase("update")) {
            HashMap<String, Object> objectDetailsmap = new HashMap<>();
            objectDetailsmap.put("ObjectName", objectDetails.ObjectName.trim());
            if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("")) {
                objectDetailsmap.put("Images", "true");
            } else {
                objectDetailsmap.put("Images", "false");
            }
            if (objectDetails.nameOfImages != null && objectDetails.nameOfImages.size() > 0) {
                objectDetailsmap.put("AdditionalImages", "true");
            } else {
                objectDetailsmap.put("AdditionalImages", "false");
            }
            if (objectDetails.Description != null && !objectDetails.Description.equals("")) {
                objectDetailsmap.put("Description", "true");
            } else {
                objectDetailsmap.put("Description", "false");
            }
            if (objectDetails.TermsOfLease != null && (Boolean) objectDetails.TermsOfLease) {
                objectDetailsmap.put("TermsOfLease", "true");
            } else {
                objectDetailsmap.put("TermsOfLease", "false");
            }
            if (IsCheckCityTax.equals("true")) {
                objectDetailsmap.put("City", "false");
            } else {
                objectDetailsmap.put("City", "true");
            }
            objectDetailsmap.put("Season", "false");

            if (IsCheckVisitorTax.equals("true")) {
                objectDetailsmap.put("Visitor", "false");
            } else {
                objectDetailsmap.put("Visitor", "true");
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            databaseReference.child("TempTable").child("Owners").child(objectDetails.ownerKey).child("Objects").child(ObjectKey).updateChildren(objectDetailsmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        try {
                            // hasCityTax and hasVisitorTax come from the caller or from the
                            // database read at load; either being true sends the save through one
                            // more flag rewrite before the success dialog.
                            if (hasCityTax || hasVisitorTax) {
                                UpdateTempTableAgain();
                            } else {
                                Utils.hideProgressDialog();
                                showDialog(ObjectSetUpAndedit.this, getString(R.string.aID681));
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
                    Toast.makeText(ObjectSetUpAndedit.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // An insert writes only the name and the tax flags, under the host chosen for the
            // insert.
            HashMap<String, Object> objectDetailsmap = new HashMap<>();
            objectDetailsmap.put("ObjectName", objectDetails.ObjectName.trim());
            if (IsCheckCityTax.equals("true")) {
                objectDetailsmap.put("City", "false");
            } else {
                objectDetailsmap.put("City", "true");
            }
            objectDetailsmap.put("Season", "false");

            if (IsCheckVisitorTax.equals("true")) {
                objectDetailsmap.put("Visitor", "false");
            } else {
                objectDetailsmap.put("Visitor", "true");
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            databaseReference.child("TempTable").child("Owners").child(ownerKey).child("Objects").child(ObjectKey).updateChildren(objectDetailsmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        try {
                            Utils.hideProgressDialog();
                            showDialog(ObjectSetUpAndedit.this, getString(R.string.aID681));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Toast.makeText(ObjectSetUpAndedit.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * For an object with stored tax entries, rewrites the flags so the matching one reads "true"
     * whatever its switch says; without entries the inverted switch value is kept. Example:
     * hasCityTax true gives City "true"; hasCityTax false with the city switch on gives "false".
     * Season is set to "false" again, then the success dialog follows.
     */
    private void UpdateTempTableAgain() {
        HashMap<String, Object> objectDetailsmap = new HashMap<>();
        objectDetailsmap.put("ObjectName", objectDetails.ObjectName.trim());

        if (hasCityTax) {
            objectDetailsmap.put("City", "true");
        } else {
            if (IsCheckCityTax.equals("true")) {
                objectDetailsmap.put("City", "false");
            } else {
                objectDetailsmap.put("City", "true");
            }
        }

        objectDetailsmap.put("Season", "false");

        if (hasVisitorTax) {
            objectDetailsmap.put("Visitor", "true");

        } else {
            if (IsCheckVisitorTax.equals("true")) {
                objectDetailsmap.put("Visitor", "false");
            } else {
                objectDetailsmap.put("Visitor", "true");
            }
        }
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable").child("Owners").child(objectDetails.ownerKey).child("Objects").child(ObjectKey).updateChildren(objectDetailsmap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        Utils.hideProgressDialog();
                        showDialog(ObjectSetUpAndedit.this, getString(R.string.aID681));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(ObjectSetUpAndedit.this, "Error,try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Reads the object's existing Season, Visitor and City flags from TempTable and writes them
     * back together with the current name, then shows the success dialog. All three children have
     * to exist, since their values are converted with toString; a missing object entry only shows
     * a toast.
     */
    private void fetchFromFirebase() throws Exception {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        databaseReference.child("TempTable").child("Owners").child(objectDetails.ownerKey).child("Objects").child(ObjectKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    String Season = dataSnapshot.child("Season").getValue().toString();
                    String Visitor = dataSnapshot.child("Visitor").getValue().toString();
                    String City = dataSnapshot.child("City").getValue().toString();

                    HashMap<String, Object> objectDetailsmap = new HashMap<>();
                    objectDetailsmap.put("ObjectName", objectDetails.ObjectName.trim());
                    objectDetailsmap.put("City", City);
                    objectDetailsmap.put("Season", Season);
                    objectDetailsmap.put("Visitor", Visitor);
                    databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
                    databaseReference.child("TempTable").child("Owners").child(objectDetails.ownerKey).child("Objects").child(ObjectKey).updateChildren(objectDetailsmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                try {
                                    Utils.hideProgressDialog();
                                    showDialog(ObjectSetUpAndedit.this, getString(R.string.aID681));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Toast.makeText(ObjectSetUpAndedit.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(ObjectSetUpAndedit.this, "Error, try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ObjectSetUpAndedit.this, "Error, try again", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Ad dialog shown after a successful save, kept in a field so the subscription dialog can
     * close it.
     */
    Dialog addview_dialog;
    ImageView iv_testadd;

    /**
     * Shows a banner ad in a dialog; the placeholder image is hidden once the ad loads or opens,
     * and the close icon opens showDialogForSubscription rather than closing directly.
     */
    private void dialogueAddmobset() {
        addview_dialog = new Dialog(ObjectSetUpAndedit.this);
        addview_dialog.setContentView(R.layout.custom_addmob_view);
        addview_dialog.setTitle("This is my custom dialog box");
        // Being cancelable, the dialog can also be dismissed with back, which does not finish the
        // screen.
        addview_dialog.setCancelable(true);

        AdView adView = addview_dialog.findViewById(R.id.adView);
        ImageView canclebtn = addview_dialog.findViewById(R.id.iv_cross);
        iv_testadd = addview_dialog.findViewById(R.id.iv_testadd);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        canclebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = getString(R.string.aID1835);
                showDialogForSubscription(ObjectSetUpAndedit.this, msg);
            }
        });
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                iv_testadd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                iv_testadd.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        addview_dialog.show();

    }

    /**
     * Positive button: closes both dialogs and finishes, delivering the result set earlier.
     * Negative button: opens AccountStatus marked as coming from this screen, then finishes.
     */
    public void showDialogForSubscription(Activity activity, String displaymsg) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(displaymsg);
            builder.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID980),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    addview_dialog.dismiss();
                                    finish();
                                }
                            });
            builder.setNegativeButton(activity.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ObjectSetUpAndedit.this, AccountStatus.class);
                    intent.putExtra("FromScreen", "ObjectScreen");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    addview_dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

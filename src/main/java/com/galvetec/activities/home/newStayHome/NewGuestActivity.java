/*
 * Creates or edits a guest, or adds a companion, in the signed-in user's Firebase Realtime
 * Database and Storage. typeGuestDatabase ("insert", "insertCompanion" or "update"), taken from
 * the Intent, picks the mode. initViews loads the host list and, for updates, the stored guest,
 * decrypting the fields with secKey. Saving is a chain of callbacks: Done validates the form, may
 * ask for contacts permission, and getDataFromViews reads the form. A new profile photo is
 * uploaded first, then any ID card photos, and only after that are the guest node and the owner's
 * summary written with their text encrypted. showDialog returns the result to the caller through
 * setResult.
 */
package com.galvetec.activities.home.newStayHome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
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
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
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
import com.galvetec.activities.settings.bookingTypes.ModalBookingsList;
import com.galvetec.adapters.guestAdministraSettingAdapter.GuesDetailAdapter;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.PermissionHelper;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.models.bookingInfoTable.home.GuestBookingDetails;
import com.galvetec.models.countries.Country;
import com.galvetec.models.countries.State;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.guestAdmin.OwnerDataGuest;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.newStay.newStayUpdation.ModalBookingInfoTable;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.AppConstants;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.addContactNumber.AddGuestContact;
import com.galvetec.utils.addContactNumber.ContactOperation;
import com.galvetec.utils.dialog.phoneCountrySpinner.CustomDialogSpinner;
import com.galvetec.utils.dialog.spinner.CustomSpinner;
import com.galvetec.utils.imageCompress.ImageHelper2;
import com.galvetec.utils.sqlite.CountryStateList;
import com.galvetec.widgets.DatePickerFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as View.OnClickListener for the form rows. It is also the ItemNewStayListener for
 * CustomSpinner picks (host, salutation, title) and the ItemPhoneCountrySpinnerClickListener for
 * CustomDialogSpinner picks (phone code, country, state). Both spinners are created in onCreate
 * with this activity as their listener, so every pick comes back through getItemText or
 * getItemPhoneText.
 */
public class NewGuestActivity extends BaseActivity implements View.OnClickListener, ItemNewStayListener, ItemPhoneCountrySpinnerClickListener {

    private LinearLayout mHostLay, mSalutationLay, mTitleLay, mStateLay, mCountryLay, mPhoneCodeLay;
    private String[] mSalutationArray, mTitleArray, mCountries;
    private ArrayList<String> mSalutationArraylist = new ArrayList<>();
    private ArrayList<String> mTitleArraylist = new ArrayList<>();
    private ArrayList<String> mHostArraylist = new ArrayList<>();
    /**
     * Owner records filled by fetchDatabaseForHost in step with mHostArraylist, one entry per
     * owner node. Spinner position i in the host list therefore names mModelGuestArraylist.get(i),
     * which getItemText relies on when a host is picked.
     */
    private ArrayList<GuestReference> mModelGuestArraylist = new ArrayList<>();
    /**
     * The host currently chosen for the guest. Its owner key decides which OwnerData node receives
     * the guest summary. It comes from the Intent extras and is replaced when another host is
     * picked in the spinner.
     */
    private GuestReference mHostGuestModel = new GuestReference();
    /**
     * The guest as loaded from, or written to, the Guest node; its name, address, phone and email
     * fields hold ciphertext. onBackPressed refills it from the form through getUpdatedData before
     * comparing it with check_guest.
     */
    private Guest guest = new Guest();
    /**
     * Baseline for the unsaved-changes check in onBackPressed. In update mode it is built from the
     * loaded guest through Guest.guest_copy; otherwise it only gets the encrypted default country
     * and phone from check_setphncountry.
     */
    private Guest check_guest = new Guest();
    /**
     * Summary returned to the caller in showDialog. In update mode its GuestKey names the Guest
     * node that is read, updated and cleared of its photo.
     */
    private com.galvetec.models.ownerHost.Guest modalGuest = new com.galvetec.models.ownerHost.Guest();
    private OwnerDataGuest ownerDataGuest = new OwnerDataGuest();
    private ArrayList<OwnerDataGuest> guestDataArrayList;
    /**
     * Form values. getDataFromViews fills them as plain text; insertGuestInDatabase or
     * updateDatabaseOfGuestDetails then replace most of them in place with ciphertext, so after a
     * write they hold ciphertext. mCompanyStr, mSalutationStr and mTitleStr are never encrypted
     * here.
     */
    private String mFirstNameStr = "", mLastNameStr = "", mCityStr = "", mStreetStr = "", mZipStr = "", mEmailStr = "", mPhoneStr = "", mCompanyStr = "", mCountryStr = "", mStateStr = "",mPassportNumber="",mNationality="",mCarLicencePlate="",mBirthDate="";
    /**
     * typeGuestDatabase selects the mode and fromScreen names the caller. guestKey is the database
     * key of the guest being written: a new push key on insert, modalGuest.GuestKey on update.
     * mUserId is the signed-in uid, which is used both for the database reference and as the
     * Storage folder.
     */
    private String mHostStr = "", mSalutationStr = "", mTitleStr = "", mCountryCode = "", code = "",guestKey="",mUserId="",mGuestCreationDate="",fromScreen="",typeGuestDatabase="";
    /**
     * checkOwnerKey keeps the host passed as "guestList", so that updateDatabaseGuestInOwnerData
     * can tell whether the host changed. phoneCode is the dialing code matched to the device
     * country in defaultPhCountryCode.
     */
    private String checkOwnerKey = "",phoneCode="";
    private String ownerKey="";
    /**
     * Key used to look up this guest's bookings. It is only set when the screen is opened from
     * guest administration, so getBookingInfo and fetchGuestBookingDetails do nothing for any
     * other caller.
     */
    private String guestkey="";
    TextView tvIntialDate,tvLastChangeDate;
    LinearLayout llAddressBook,llHost,llModificationDates,llPhone,llEmail,llLicencePlate;
    /**
     * Text flag "true" or "false" saved with the guest. It records the address book switch and
     * restores it in setDataInViews.
     */
    private String isAddressSwitchOn="false";
    private LinearLayout mImgBackPress, mHelpLay, mDoneLay;
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    private DatabaseReference mDatabaseReference;
    private TextView mCode, mHost;
    private EditText mFirstName, mLastName, mCompany, mStreet, mZipCode, mCity, mPhone, mEmail;
    private TextView mSalutation, mTitle, mCountry, mState;
    TextView tvHeading;
    private TextView tv_booking;
    private CircleImageView mImg_owner;
    private FrameLayout mLayout_add_photo;
    private CountryStateList mCountryStateList;
    private LinearLayout mDefaultImg;
    private StorageReference mStorageReference;
    private ArrayList<Country> countryArrayList;
    private ArrayList<State> stateArrayList;
    private CustomSpinner mCustomSpinner;
    private CustomDialogSpinner mCustomDialogSpinner;
    Switch switch_add_device_addressbook;
    TextView tv_device_con;
    private BottomSheetDialog bottomSheetDialog;
    private Button btn_cancel, btn_camera_delete, btn_gallery_insert;
    private LinearLayout main_layout;
    /**
     * Request code for the camera and storage permission request. When the answer arrives,
     * onRequestPermissionsResult opens the photo chooser.
     */
    private int PERMISSION_ALL = 1;
    /**
     * All three permissions must be granted before a photo chooser opens; hasPermissions checks
     * them together.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private File destinationRoot = null;
    /**
     * Target file for the next camera shot; makeDirectory creates a new one before each capture.
     */
    private File file = null;
    /**
     * Activity request codes: 5 and 2 are the profile photo camera and gallery, and their images
     * are used directly. 1 and 3 are the ID card camera and gallery, whose images pass through the
     * cropper first.
     */
    private int REQUEST_IMAGE_CAPTURE = 1;
    private int REQUEST_CODE_GALLERY = 2;
    private int RESULT_LOAD_IMAGE = 3;
    private int REQUEST_CODE_CAMERA = 5;
    private String mSelectedImagePathUser = "";
    private Uri uriImage;
    /**
     * mImageNameOwner is the file name of a new, not yet uploaded profile photo, or empty when
     * there is none. mImageName is the storage path saved with the guest, either as loaded or
     * built as "<uid>/<name>". The mIdFront and mIdback pairs do the same for the two sides of the
     * ID card.
     */
    private String mImageNameOwner = "", mImageName = "" ,mIdFrontImage="",mIdFrontImageName="",mIdbackImage="",mIdbackImageName="";
    private StorageReference storageReference;
    /**
     * Bitmaps kept for upload: the profile photo decoded with 400x200 sampling, and each cropped
     * ID card side decoded with 600x400 sampling.
     */
    private Bitmap mBitmapImage,idcardfrontbitmap,idcardbackbitmap;
    LinearLayout ll_Guesthis;
    private TextView tvBirthDate;
    EditText edtPassportNumber,edtNationality,edtCarLicencePlate;
    RecyclerView rv_guestdetail;
    GuesDetailAdapter guesDetailAdapter;
    LinearLayoutManager layoutManager;
    /**
     * First 16 characters of the user id. It is the key for every AESEncryption encrypt and
     * decrypt call in this screen, so stored values can only be read back with the same account.
     */
    private String secKey="";
    String bookingKey="";
    ArrayList<ModalNewStayChild> arrayListNewStayAmenties = new ArrayList<>();
    /**
     * Result codes passed to setResult in showDialog: 801 for a new guest, 802 for a new guest
     * when the caller is newStayHome, and 804 for an updated guest.
     */
    private int RESULT_CODE_INSERT_GUEST = 801;
    private int RESULT_CODE_INSERT_GUEST_NEW_HOME=802;
    private int RESULT_CODE_UPDATE_GUEST_DETAILS=804;
    /**
     * guestPos and guestOwnerPos come from the Intent. guestNewOwnerPos starts equal to
     * guestOwnerPos and moves when another host is picked, so the caller receives both the old and
     * the new owner position.
     */
    private int guestPos=0,guestOwnerPos=0,guestNewOwnerPos=0;
    private Uri picUri;
    LinearLayout mDefaultImg_idback,mDefaultImg_idcardfront;
    FrameLayout layout_add_photo_idcardfront,layout_add_photo_idback;
    ImageView img_owner_idcardfront,img_owner_idback;
    ArrayList<GuestBookingDetails> guestDetails = new ArrayList<>();
    /**
     * Names the image the chooser is for: "userimage", "idfront_pic" or "idback_pic". It is set
     * before the chooser opens and read when the camera, gallery or cropper result arrives.
     */
    String imagetype="";
    private String phoneNumber = "";
    Singleton singleton=Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);
    PermissionHelper permissionsHelperRequest;
    AddGuestContact addGuestContact;
    /**
     * Whether saving also adds the guest to the device contacts. It follows the switch and is set
     * to false when contacts permission is denied or the subscription is free.
     */
    boolean IsAddDeviceAddressBook=true;
    /**
     * Content URI of the ID card camera shot. It is only set on API 23 and above, and
     * onCaptureImageResult crops from it.
     */
    Uri photoURI;
    /**
     * Callback used by the Done button. Once contacts permission is granted, the save continues in
     * getDataFromViews. A denial asks again with this same callback, so while the switch is on the
     * save does not go ahead without the permission.
     */
    PermissionHelper.OnRequestPermissionsResult permissionsResultContactNew = new PermissionHelper.OnRequestPermissionsResult() {
        @Override
        public void onPermissionsGranted() {
            getDataFromViews();
        }
        @Override
        public void onPermissionsDenied() {
            permissionsHelperRequest.checkAndRequestPermissionForContact(permissionsResultContactNew);
        }
    };

    /**
     * Callback used when the switch is turned on. A grant enables adding to contacts; a denial
     * turns both the flag and the switch back off.
     */
    PermissionHelper.OnRequestPermissionsResult permissionsResultContact = new PermissionHelper.OnRequestPermissionsResult() {
        @Override
        public void onPermissionsGranted() {
            IsAddDeviceAddressBook=true;
        }
        @Override
        public void onPermissionsDenied() {
            IsAddDeviceAddressBook=false;
            // The listener is detached while the switch is reset, so setChecked does not fire
            // onCheckedChanged again and repeat the permission request. The same pattern is used
            // at every place that resets the switch.
            switch_add_device_addressbook.setOnCheckedChangeListener(null);
            switch_add_device_addressbook.setChecked(false);
            switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
        }
    };
    
    /**
     * Turning the switch on is refused for the free and Basic subscription types: an account
     * dialog is shown and the switch is reset. For other types contacts permission is requested.
     * Turning the switch off only disables adding to contacts.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerAddressBook=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();
                if (subscriptionTable.SubscriptionType.equalsIgnoreCase("free") || subscriptionTable.SubscriptionType.equalsIgnoreCase("Basic")) {
                    Utils.showAlertDialogOpenAccountStatus(NewGuestActivity.this, getString(R.string.aID652));
                    switch_add_device_addressbook.setOnCheckedChangeListener(null);
                    switch_add_device_addressbook.setChecked(false);
                    switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
                } else {
                    permissionsHelperRequest.checkAndRequestPermissionForContact(permissionsResultContact);
                }
            } else {
                IsAddDeviceAddressBook=false;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is hidden before super.onCreate runs.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guest);
        /*added firebase analystics*/
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.guestEditNew.name(), this);
        permissionsHelperRequest=new PermissionHelper(this);
        addGuestContact=new AddGuestContact(NewGuestActivity.this);
        // Without a network connection only a dialog is shown. Views, spinners and listeners are
        // then never set up, so the form does not respond.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // substring(0, 16) needs a user id of at least 16 characters; a shorter one throws
            // StringIndexOutOfBoundsException.
            secKey = FireBaseInstance.getFirebaseUserId();
            secKey = secKey.substring(0, 16);
            mCustomSpinner = new CustomSpinner(this);
            mCustomSpinner.setItemNewStayListener(this);
            mCustomDialogSpinner = new CustomDialogSpinner(this);
            mCustomDialogSpinner.setItemPhoneSpinnerClickListener(this);
            // The order matters. getIntentData sets the mode and host that initViews reads,
            // getFirebase builds the database reference the fetches use, and getCountryDatabase
            // fills countryArrayList before defaultCountry walks it.
            getIntentData();
            getFirebase();
            getCountryDatabase();
            initViews();
            // The help screen opens once per user. The status is stored as "1" first, then the
            // help button is clicked in code.
            if (!singleton.getModalHelpFiles().guesteditnew.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.guesteditnew.name());
                singleton.getModalHelpFiles().guesteditnew = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }

        }else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }

    }
    /**
     * Reads the optional extras. Each value is taken only when its key is present; otherwise the
     * field keeps its initial value. A "guestReference" extra replaces any host given as
     * "guestList".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if(bundle.containsKey("guestPos")){
                guestPos = intent.getIntExtra("guestPos",0);
            }
            if(bundle.containsKey("guestOwnerPos")){
                guestOwnerPos = intent.getIntExtra("guestOwnerPos",0);
            }
            // Both positions start equal; picking a host in getItemText moves only
            // guestNewOwnerPos.
            guestNewOwnerPos=guestOwnerPos;
            if (bundle.containsKey("modalOwnerGuest")) {
                modalGuest = (com.galvetec.models.ownerHost.Guest) intent.getSerializableExtra("modalOwnerGuest");
            }
            if(bundle.containsKey("guestList")){
                mHostGuestModel = (GuestReference) intent.getSerializableExtra("guestList");
            }
            // Read before "guestReference" can replace mHostGuestModel. checkOwnerKey therefore
            // keeps the key of the host passed as "guestList", or the key of the initial empty
            // model when that extra is absent.
            checkOwnerKey=mHostGuestModel.getOwnerKey();
            if(bundle.containsKey("fromScreen")) {
                fromScreen = intent.getStringExtra("fromScreen");
            }
            if(bundle.containsKey("typeGuestDatabase")){
                typeGuestDatabase=intent.getStringExtra("typeGuestDatabase");
            }
            if (bundle.containsKey("guestReference")) {
                if(bundle.containsKey("guestReference")){
                    mHostGuestModel = (GuestReference) intent.getSerializableExtra("guestReference");
                }
            }
            if (bundle.containsKey("guestDetails")) {
                guestDataArrayList = (ArrayList<OwnerDataGuest>) intent.getSerializableExtra("guestDetails");
            }
            // guestkey is only read for the guest administration caller, which is also the only
            // case that shows the booking history.
            if(fromScreen.equals("guestAdmin")){
                if (bundle.containsKey("guestkey")) {
                    guestkey = intent.getStringExtra("guestkey");
                }
            }

        }
    }

    /**
     * With no signed-in user, mUserId stays empty and the database reference is still built from
     * it.
     */
    private void getFirebase() {
        if (mFirebaseAuth != null) {
            FirebaseUser user = mFirebaseAuth.getCurrentUser();
            if (user != null) {
                mUserId = user.getUid();
            }
        }
        mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUserId);
    }

    /**
     * Loads the countries from the local CountryStateList database and adds a blank first entry so
     * that "no country" can be chosen.
     */
    private void getCountryDatabase() {
        mCountryStateList = new CountryStateList();
        countryArrayList = mCountryStateList.getCountryList(this);
        addEmptyCountry();
    }

    /**
     * Blank entry with id 0 at index 0. It is skipped when the country list could not be loaded
     * and is null.
     */
    private void addEmptyCountry() {
        Country country = new Country(0, "", "");
        if (countryArrayList != null) {
            countryArrayList.add(0, country);
        }
    }

    /**
     * Blank state with id 0 at index 0, so a state can be cleared. It is skipped when no state
     * list is loaded.
     */
    private void addEmptyState() {
        State state = new State(0, "");
        if (stateArrayList != null) {
            stateArrayList.add(0, state);
        }
    }

    /**
     * Binds the views, then configures them for the mode. defaultPhCountryCode and defaultCountry
     * must run after the views are found and before check_setphncountry, because that method reads
     * the country and phone code they fill in.
     */
    private void initViews() {
        mImgBackPress = findViewById(R.id.imgBackPress);
        llLicencePlate=findViewById(R.id.llLicencePlate);
        llAddressBook=findViewById(R.id.llAddressBook);
        llHost=findViewById(R.id.llHost);
        tvHeading=findViewById(R.id.tvHeading);
        mHelpLay = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);
        switch_add_device_addressbook=findViewById(R.id.switch_add_device_addressbook);
        tv_device_con=findViewById(R.id.tv_device_con);
        // The listener is attached before the subscription default below is applied, which is why
        // that default detaches it before calling setChecked.
        switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
        setToolbar();
        mHostLay = findViewById(R.id.hostLay);
        mSalutationLay = findViewById(R.id.salutationLay);
        mTitleLay = findViewById(R.id.titleLay);
        mStateLay = findViewById(R.id.stateLay);
        mCountryLay = findViewById(R.id.countryLay);
        mPhoneCodeLay = findViewById(R.id.phoneCodeLay);
        main_layout = findViewById(R.id.main_layout);
        rv_guestdetail = findViewById(R.id.rv_guestdetail);
        tvIntialDate=findViewById(R.id.tvIntialDate);
        tvLastChangeDate=findViewById(R.id.tvLastChangeDate);
        llModificationDates=findViewById(R.id.llModificationDates);
        edtNationality=findViewById(R.id.edtNationality);
        edtCarLicencePlate=findViewById(R.id.edtCarLicencePlate);
        edtPassportNumber=findViewById(R.id.edtPassportNumber);


        mLayout_add_photo = findViewById(R.id.layout_add_photo);
        llPhone=findViewById(R.id.llPhone);
        llEmail=findViewById(R.id.llEmail);
        mDefaultImg = findViewById(R.id.mDefaultImg);
        mImg_owner = findViewById(R.id.img_owner);
        mHost = findViewById(R.id.host);
        tvBirthDate=findViewById(R.id.tvBirthDate);
        mSalutation = findViewById(R.id.salutation);
        mTitle = findViewById(R.id.title);
        mCountry = findViewById(R.id.country);
        mState = findViewById(R.id.state);
        mCode = findViewById(R.id.code);
        mFirstName = findViewById(R.id.firstName);
        mLastName = findViewById(R.id.LastName);
        mCompany = findViewById(R.id.company);
        mStreet = findViewById(R.id.street);
        mZipCode = findViewById(R.id.zipCode);
        mCity = findViewById(R.id.city);
        mPhone = findViewById(R.id.phone);
        tv_booking=findViewById(R.id.tv_booking);

        mEmail = findViewById(R.id.email);
        ll_Guesthis = findViewById(R.id.ll_Guesthis);

        layout_add_photo_idcardfront=findViewById(R.id.layout_add_photo_idcardfront);
        img_owner_idcardfront=findViewById(R.id.img_owner_idcardfront);
        mDefaultImg_idcardfront=findViewById(R.id.mDefaultImg_idcardfront);
        mDefaultImg_idback=findViewById(R.id.mDefaultImg_idback);
        layout_add_photo_idback=findViewById(R.id.layout_add_photo_idback);
        img_owner_idback=findViewById(R.id.img_owner_idback);

        mEmail.setOnFocusChangeListener(onFocusChangeListener);
        //setNestedScroll to avoid nestedscroll
        rv_guestdetail.setNestedScrollingEnabled(false);
        //countryCode printed from device
        defaultPhCountryCode();
        //Default Country Is my country
        defaultCountry();
        // The booking history section is shown only when the caller is guest administration.
        if (fromScreen.equals("guestAdmin")) {
            ll_Guesthis.setVisibility(View.VISIBLE);
        }
        try {
            check_setphncountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListeners();
        try {
            // Both insert modes hide the email and phone action rows and the modification dates.
            // The host name from the Intent is ciphertext for most callers and is decrypted; the
            // newStayHome caller passes it as plain text. The host list is loaded in every insert
            // case.
            if (typeGuestDatabase.equalsIgnoreCase("insert") || typeGuestDatabase.equalsIgnoreCase("insertCompanion")) {
                llEmail.setVisibility(View.GONE);
                llPhone.setVisibility(View.GONE);
                llModificationDates.setVisibility(View.GONE);
                if(!fromScreen.equalsIgnoreCase("newStayHome")){
                    mHostStr = AESEncryption.decrypt(mHostGuestModel.getOwnerName(),secKey);
                    mHost.setText(mHostStr);
                    fetchDatabaseForHost();
                }else{
                    if (mHostGuestModel != null) {
                        mHostStr = mHostGuestModel.getOwnerName();
                        mHost.setText(mHostStr);
                    }
                    fetchDatabaseForHost();
                }

            } else if(typeGuestDatabase.equalsIgnoreCase("update")) {
                llModificationDates.setVisibility(View.VISIBLE);
                fetchDatabaseForHost();
                fetchDatabaseForGuestDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The heading and switch label follow the mode. insertCompanion also hides the licence
        // plate, address book and host rows; the companion record built in insertGuestInDatabase
        // has no licence plate field.
        if(typeGuestDatabase.equalsIgnoreCase("insert")) {
            tv_device_con.setText(getResources().getString(R.string.aID1483));
            tvHeading.setText(getResources().getString(R.string.aID1254));
        }else if(typeGuestDatabase.equalsIgnoreCase("update")) {
            tv_device_con.setText(getResources().getString(R.string.aID1710));
            tvHeading.setText(getResources().getString(R.string.aID1254));
        }else if(typeGuestDatabase.equalsIgnoreCase("insertCompanion")) {
            tv_device_con.setText(getResources().getString(R.string.aID1483));
            llLicencePlate.setVisibility(View.GONE);
            llAddressBook.setVisibility(View.GONE);
            llHost.setVisibility(View.GONE);
            tvHeading.setText(getResources().getString(R.string.aID1784));
        }

        // Default switch state by subscription: off for the free type, on for any other type, and
        // off when no subscription is loaded. Each branch resets the switch without firing its
        // listener.
        SubscriptionTable subscriptionTable=singleton.getSubscriptionTable();
        if(subscriptionTable!=null) {
            if (subscriptionTable.SubscriptionType.equalsIgnoreCase("free")) {
                IsAddDeviceAddressBook=false;
                switch_add_device_addressbook.setOnCheckedChangeListener(null);
                switch_add_device_addressbook.setChecked(false);
                switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
            }else{
                IsAddDeviceAddressBook=true;
                switch_add_device_addressbook.setOnCheckedChangeListener(null);
                switch_add_device_addressbook.setChecked(true);
                switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
            }
        }else{
            switch_add_device_addressbook.setOnCheckedChangeListener(null);
            switch_add_device_addressbook.setChecked(false);
            switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
        }

    }

    /**
     * Runs after the fields have been encrypted, so each value is decrypted back to plain text for
     * the contact. The contact goes into a group named after the host text, and the batch is
     * applied through contactProvider.
     */
    private void addGuestIncontactList(){
        ContactOperation contactOperation=new ContactOperation(this);
        ArrayList<ContentProviderOperation> contentProviderOperation=addGuestContact.addGuestInContacts(
                AESEncryption.decrypt(mFirstNameStr, secKey)+" "+AESEncryption.decrypt(mLastNameStr, secKey),
                AESEncryption.decrypt(mPhoneStr, secKey),
                AESEncryption.decrypt(mStreetStr, secKey),
                AESEncryption.decrypt(mCityStr, secKey),
                AESEncryption.decrypt(mZipStr, secKey),
                AESEncryption.decrypt(mStateStr, secKey),
                AESEncryption.decrypt(mCountryStr, secKey),
                AESEncryption.decrypt(mEmailStr, secKey),
                "",
                "",
                "Address Guest");

        ArrayList<ContentProviderOperation> contentProviderOperationArrayList=contactOperation.addContactToGroup(contentProviderOperation,mHost.getText().toString());
        contactProvider(contentProviderOperationArrayList).equalsIgnoreCase("Contact Created");
    }

    /**
     * Applies the operations to the contacts provider in one batch. It returns "Contact Created",
     * or another text when applyBatch throws for any reason; the exception is only printed.
     */
    private String contactProvider(ArrayList<ContentProviderOperation> contentProviderOperationArrayList) {
        String contactStatus = "";
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY,contentProviderOperationArrayList);
            contactStatus="Contact Created";
        }catch (Exception e){
            e.printStackTrace();
            contactStatus="Unable to Create Contact ";
        }
        return contactStatus;
    }

    /**
     * Wires the back, help and Done buttons. Back goes through onBackPressed so that unsaved
     * changes are checked first.
     */
    private void setToolbar() {
        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help content follows the mode: the companion help for insertCompanion, the
                // guest help otherwise.
                if (typeGuestDatabase.equalsIgnoreCase("insertCompanion")) {
                    Intent intent = new Intent(NewGuestActivity.this, Help.class);
                    intent.putExtra("screenType","newCompanion");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

                } else {
                    Intent intent = new Intent(NewGuestActivity.this, Help.class);
                    intent.putExtra("screenType","NewGuest");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });

        mDoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Companions need only a last name. Guests need a salutation, first name, last
                // name, a valid email and a host, checked in that order, so the first missing one
                // is reported. An invalid email is also cleared.
                if(typeGuestDatabase.equalsIgnoreCase("insertCompanion")){
                    if(mLastName.getText().toString().equals("")){
                        Utils.showDialog(NewGuestActivity.this, getResources().getString(R.string.aID441));
                    }else{
                        getDataFromViews();
                    }
                }else{
                    if (mSalutation.getText().toString().equals("")) {
                        Utils.showDialog(NewGuestActivity.this, getResources().getString(R.string.aID1689));
                    }else if(mFirstName.getText().toString().equals("")){
                        Utils.showDialog(NewGuestActivity.this, getResources().getString(R.string.aID440));
                    }
                    else if (mLastName.getText().toString().equals("")) {
                        Utils.showDialog(NewGuestActivity.this, getResources().getString(R.string.aID441));
                    } else if (mEmail.getText().toString().equals("")) {
                        Utils.showDialog(NewGuestActivity.this, getResources().getString(R.string.aID442));
                    } else if (!Utils.isEmailValid(mEmail.getText().toString())) {
                        mEmail.setText("");
                        Utils.showDialog(NewGuestActivity.this, getString(R.string.aID532));
                    } else if(mHost.getText().toString().equals("")){
                        Utils.showDialog(NewGuestActivity.this, getString(R.string.aID677));
                    }else {
                        // With the switch on, the save waits for contacts permission through
                        // permissionsResultContactNew; with it off, it starts at once.
                        if (IsAddDeviceAddressBook) {
                            permissionsHelperRequest.checkAndRequestPermissionForContact(permissionsResultContactNew);
                        }else{
                            getDataFromViews();
                        }
                    }
                }
            }
        });

    }

    private void setListeners() {
        mHostLay.setOnClickListener(this);
        mSalutationLay.setOnClickListener(this);
        mTitleLay.setOnClickListener(this);
        mPhoneCodeLay.setOnClickListener(this);
        mCountryLay.setOnClickListener(this);
        mStateLay.setOnClickListener(this);
        mLayout_add_photo.setOnClickListener(this);
        layout_add_photo_idcardfront.setOnClickListener(this);
        layout_add_photo_idback.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        // Opens the date picker. When a birth date is shown, the picker is preset with it after
        // Utils.changeDateFormatgetText converts it back from the display format; an empty field
        // gives no preset.
        tvBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birthdate = tvBirthDate.getText().toString();
                if (birthdate.isEmpty()) {
                    DatePickerFragment newFragment = new DatePickerFragment(NewGuestActivity.this, datePickerFragmentListener, "");
                    newFragment.show(getSupportFragmentManager(), "DatePicker");
                } else {
                    DatePickerFragment newFragment = new DatePickerFragment(NewGuestActivity.this, datePickerFragmentListener, Utils.changeDateFormatgetText(birthdate));
                    newFragment.show(getSupportFragmentManager(), "DatePicker");
                }
            }
        });
    }

    /**
     * Sends each clickable row to its spinner, to the photo chooser, to mail, or to the dialer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hostLay:
                // The host list stays empty until fetchDatabaseForHost returns, and also when the
                // user has no owners; a dialog is shown instead of the spinner.
                if(mHostArraylist!=null && mHostArraylist.size()>0){
                    mCustomSpinner.newStaySpinner("host", mHostArraylist);
                }else {
                    Utils.showDialog(this, getString(R.string.aID1401));
                }
                break;
            case R.id.salutationLay:
                // The salutation and title lists are rebuilt from resources on each click. The
                // title list gets a blank first entry so that a title can be cleared; the
                // salutation list does not.
                mSalutationArray = getResources().getStringArray(R.array.aID1433);
                if (mSalutationArraylist != null && mSalutationArraylist.size() > 0) {
                    mSalutationArraylist.clear();
                }
                Collections.addAll(mSalutationArraylist, mSalutationArray);
                mCustomSpinner.newStaySpinner("salutation", mSalutationArraylist);
                break;
            case R.id.titleLay:
                mTitleArray = getResources().getStringArray(R.array.aID1434);
                if (mTitleArraylist != null && mTitleArraylist.size() > 0) {
                    mTitleArraylist.clear();
                }
                Collections.addAll(mTitleArraylist, mTitleArray);
                mTitleArraylist.add(0,"");
                mCustomSpinner.newStaySpinner("title", mTitleArraylist);
                break;
            // The country and state pickers receive the current text so it can be preselected. The
            // state picker also needs a loaded, non-empty state list.
            case R.id.countryLay:
                if(mCountry.getText().toString().equals("")){
                    mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, "");
                }else{
                    mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, mCountry.getText().toString());
                }
                break;
            case R.id.stateLay:
                if (stateArrayList != null && stateArrayList.size() > 0) {
                    if(mState.getText().toString().equals("")){
                        mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, "");
                    }else{
                        mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, mState.getText().toString());
                    }
                } else {
                    Utils.showDialog(this, getString(R.string.aID1502));
                }
                break;
            // The code field is reset to the device default phone code before the picker opens,
            // with that default preselected.
            case R.id.phoneCodeLay:
                mCode.setText(phoneCode);
                mCustomDialogSpinner.getCustomSpinner("phoneCode", countryArrayList, stateArrayList, phoneCode);
                break;
            // Each photo area needs camera and storage permission. Once they are granted,
            // imagetype records which image the chooser is for before it opens.
            case R.id.layout_add_photo:
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    imagetype = "userimage";
                    bottomSheetLayout(R.layout.bottomsheet_choose_option, "insert");
                }
                break;
            case R.id.layout_add_photo_idcardfront:
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    imagetype = "idfront_pic";
                    bottomSheetLayout(R.layout.bottomsheet_choose_option, "insert");
                }
                break;
            case R.id.layout_add_photo_idback:
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    imagetype = "idback_pic";
                    bottomSheetLayout(R.layout.bottomsheet_choose_option, "insert");
                }
                break;
            // The email and phone rows act on the stored, encrypted values of the loaded guest,
            // not on the edited fields.
            case R.id.llEmail:
                sendEmailIntent(guest.Email);
                break;
            case R.id.llPhone:
                callToGuestPhone(guest.PhoneNo);
                break;
        }
    }

    /**
     * Each entry of the dialing code array is split on a comma. Part 1 is compared with the device
     * country and part 0 is kept as phoneCode; for example, an entry "a,b" matches device country
     * "b" and yields "a". The field is only filled outside update mode, where setDataInViews shows
     * the stored code instead. An entry without a comma throws ArrayIndexOutOfBoundsException.
     */
    private void defaultPhCountryCode() {
        mCountryCode = Utils.getUserCountry(this);
        mCountries = getResources().getStringArray(R.array.aID1562);
        for (String countryEntry : mCountries) {
            String[] parts = countryEntry.split(",");
            if (parts[1].trim().equals(mCountryCode.trim())) {
                phoneCode=parts[0];
                if (!typeGuestDatabase.equals("update")) {
                    mCode.setText(parts[0]);
                }
                break;
            }
        }
    }

    /**
     * Names the device country and loads its states. With no ISO code match, mCountryStr stays ""
     * and the second loop matches the blank entry from addEmptyCountry, so the state list for id 0
     * is loaded.
     */
    private void defaultCountry() {
        for (Country country : countryArrayList) {
            if (mCountryCode.equals(country.getIso_code())) {
                mCountryStr = country.getCountryName();
                break;
            }
        }
        mCountry.setText(Utils.localizeCountryName(mCountryStr, NewGuestActivity.this));

        for (Country country : countryArrayList) {
            if (mCountryStr.equals(country.getCountryName())) {
                int id = country.getCountry_id();
                stateArrayList = mCountryStateList.getStateCountryList(this, id);
                addEmptyState();
                break;
            }
        }
    }

    /**
     * Reloads the states for the country named in code. A blank state is added first unless the
     * blank country was chosen. With no match the cleared list stays empty, and the state row then
     * shows a dialog instead of a picker.
     */
    private void getStateAccordingCountry() {
        if (stateArrayList.size() > 0) {
            stateArrayList.clear();
        }
        for (Country country : countryArrayList) {
            if (code.equals(country.getCountryName())) {
                int id = country.getCountry_id();
                stateArrayList = mCountryStateList.getStateCountryList(this, id);
                if (!country.getCountryName().equals("")) {
                    addEmptyState();
                }
                break;
            }
        }
    }

    /**
     * Callback from CustomSpinner: key names the list that was open and i is the chosen position.
     * An empty pick clears the hint as well, so the field shows nothing.
     */
    @Override
    public void getItemText(int i, String selectedText, String key) {
        if (key.equalsIgnoreCase("salutation")) {
            mSalutationStr = selectedText;
            if(mSalutationStr.equals("")){
                mSalutation.setHint("");
                mSalutation.setText(mSalutationStr);
            }else {
                mSalutation.setText(mSalutationStr);
            }
        } else if (key.equalsIgnoreCase("title")) {
            mTitleStr = selectedText;
            if(mTitleStr.equals("")){
                mTitle.setHint("");
                mTitle.setText(mTitleStr);
            }else {
                mTitle.setText(mTitleStr);
            }
        } else if (key.equalsIgnoreCase("host")) {
            mHostStr = selectedText;
            mHost.setText(mHostStr);
            // Position i is valid in mModelGuestArraylist because fetchDatabaseForHost filled both
            // lists together from the same owner nodes.
            mHostGuestModel=mModelGuestArraylist.get(i);
            guestNewOwnerPos=i;
        }
    }

    /**
     * Callback from CustomDialogSpinner. A phone pick keeps the part before the first comma. A
     * country pick also becomes code and reloads its states; the blank country also clears the
     * state text.
     */
    @Override
    public void getItemPhoneText(int i, View view, String selectedText, String key) {
        if (key.equalsIgnoreCase("phoneCode")) {
            String[] split = selectedText.split(",");
            mCode.setText(split[0]);
        } else if (key.equalsIgnoreCase("countryCode")) {
            mCountryStr = selectedText;
            mCountry.setText(selectedText);
            code = selectedText;
            getStateAccordingCountry();
            if (selectedText.equals("")) {
                mState.setText("");
            }
        } else if (key.equalsIgnoreCase("stateCode")) {
            mState.setText(selectedText);
        }
    }

    /**
     * Rebuilds guest from the form, encrypted the same way a save would encrypt it, for the
     * comparison in onBackPressed. The phone becomes "+code-number": code "49" with number "1234"
     * gives "+49-1234", an empty number gives "+49-", and with no code only the number is kept.
     */
    private void getUpdatedData() throws Exception {
        mFirstNameStr = mFirstName.getText().toString().trim();
        mLastNameStr = mLastName.getText().toString().trim();
        mCompanyStr = mCompany.getText().toString().trim();
        mStreetStr = mStreet.getText().toString().trim();
        mCityStr = mCity.getText().toString().trim();
        mZipStr = mZipCode.getText().toString().trim();
        String phoneWithCode = "";
        if(!mCode.getText().toString().trim().equals("")){
            if(mCode.getText().toString().trim().contains("+")){
                phoneWithCode = mCode.getText().toString().trim();
            }else{
                phoneWithCode = "+" + mCode.getText().toString().trim();
            }
        }
        if (phoneWithCode.equals("")) {
            if (!mPhone.getText().toString().equals("")) {
                phoneWithCode = mPhone.getText().toString();
            }
        } else {
            if (!mPhone.getText().toString().equals("")) {
                phoneWithCode = phoneWithCode + "-" + mPhone.getText().toString();
            }else{
                phoneWithCode = phoneWithCode +"-";
            }
        }

        mPhoneStr = phoneWithCode;
        mEmailStr = mEmail.getText().toString().trim();
        mCountryStr = mCountry.getText().toString().trim();
        mStateStr = mState.getText().toString().trim();
        mNationality=edtNationality.getText().toString().trim();
        mPassportNumber = edtPassportNumber.getText().toString().trim();

        // Leaves the m...Str fields holding ciphertext. getDataFromViews rereads all of them from
        // the views, so a later save starts again from plain text.
        mCityStr = AESEncryption.encryptString(mCityStr, secKey);
        mCountryStr = AESEncryption.encryptString(mCountryStr, secKey);
        mEmailStr = AESEncryption.encryptString(mEmailStr, secKey);
        mFirstNameStr = AESEncryption.encryptString(mFirstNameStr, secKey);
        mLastNameStr = AESEncryption.encryptString(mLastNameStr, secKey);
        mPhoneStr = AESEncryption.encryptString(mPhoneStr, secKey);
        mStateStr = AESEncryption.encryptString(mStateStr, secKey);
        mStreetStr = AESEncryption.encryptString(mStreetStr, secKey);
        mZipStr = AESEncryption.encryptString(mZipStr, secKey);

        // A newly picked profile photo changes guest.GuestPhoto, so it counts as an unsaved
        // change.
        if (!mImageNameOwner.equals("")) {
            mImageName = mUserId + "/" + mImageNameOwner;
            guest.GuestPhoto = mImageName;
        }
        if (!mIdFrontImageName.equals("")) {
            mIdFrontImage=mUserId+"/"+mIdFrontImageName;
        }
        if(!mIdbackImageName.equals("")){
            mIdbackImage=mUserId+"/"+mIdbackImageName;
        }

        guest.ZipCode = mZipStr;
        guest.Title = mTitleStr;
        guest.FirstName = mFirstNameStr;
        guest.LastName = mLastNameStr;
        guest.Company = mCompanyStr;
        guest.Street = mStreetStr;
        guest.City = mCityStr;
        guest.Country = mCountryStr;
        guest.PhoneNo = mPhoneStr;
        guest.Email = mEmailStr;
        guest.Nationality=mNationality;
        guest.Car_License_Plate=mCarLicencePlate;
        guest.BirthDate=mBirthDate;
        guest.Passport_number=mPassportNumber;

    }

    /**
     * Gives check_guest the encrypted country and "code-number" phone as first filled in, for the
     * comparison in onBackPressed. In update mode fetchDatabaseForGuestDetails later replaces
     * check_guest with one built from the loaded guest.
     */
    public void check_setphncountry() throws Exception {
        mPhoneStr = mCode.getText().toString().trim()+"-"+mPhone.getText().toString().trim();
        mCountryStr = mCountry.getText().toString().trim();

        check_guest.Country = AESEncryption.encryptString(mCountryStr, secKey);
        check_guest.PhoneNo = AESEncryption.encryptString(mPhoneStr,secKey);
    }

    /**
     * Reads every field as plain text and starts the upload and save chain with the progress
     * dialog shown. The phone is stored as "code-number"; for example, "+49" and "1234" give
     * "+49-1234". In update mode without a new photo, and whenever mImageName is empty, it goes
     * straight to allimagescheck. A new photo, marked by mImageNameOwner, is uploaded first, and
     * allimagescheck then runs from the upload's success listener.
     */
    private void getDataFromViews() {
        Utils.showProgressDialog(NewGuestActivity.this);
        mFirstNameStr = mFirstName.getText().toString().trim();
        mLastNameStr = mLastName.getText().toString().trim();
        mCompanyStr = mCompany.getText().toString().trim();
        mStreetStr = mStreet.getText().toString().trim();
        mCityStr = mCity.getText().toString().trim();
        mZipStr = mZipCode.getText().toString().trim();
        mPhoneStr = mCode.getText().toString().trim() + "-" + mPhone.getText().toString().trim();
        mEmailStr = mEmail.getText().toString().trim();
        mCountryStr = mCountry.getText().toString().trim();
        mStateStr = mState.getText().toString().trim();
        mNationality=edtNationality.getText().toString().trim();
        mCarLicencePlate=edtCarLicencePlate.getText().toString().trim();
        mBirthDate=Utils.changeDateFormatgetText(tvBirthDate.getText().toString().trim());
        mPassportNumber = edtPassportNumber.getText().toString().trim();

        // The switch state is saved with the record as "true" or "false".
        if(switch_add_device_addressbook.isChecked()){
            isAddressSwitchOn="true";
        }else{
            isAddressSwitchOn="false";
        }

        if (mImageName.equals("")) {
            if (typeGuestDatabase.equals("update")) {
                allimagescheck();

            } else {
                // New records take their creation date here; in update mode mGuestCreationDate
                // keeps the loaded value.
                mGuestCreationDate = Utils.getCurrentDatePolicy();
                allimagescheck();

            }
        } else {
            if (typeGuestDatabase.equals("update")) {
                if (!mImageNameOwner.equals("")) {
                    mImageName = mUserId + "/" + mImageNameOwner;
                    try {
                        if (ConnectivityReceiver.isConnected()) {
                            imageUploadToServer(mImageNameOwner);
                        } else {
                            Utils.showDialog(this, getString(R.string.aID1547));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        allimagescheck();
                    } catch (Exception e) {
                        Utils.hideProgressDialog();
                        e.printStackTrace();
                    }
                }
            } else {
                mGuestCreationDate = Utils.getCurrentDatePolicy();
                if (!mImageNameOwner.equals("")) {
                    mImageName = mUserId + "/" + mImageNameOwner;
                    try {
                        if (ConnectivityReceiver.isConnected()) {
                            imageUploadToServer(mImageNameOwner);
                        } else {
                            Utils.showDialog(this, getString(R.string.aID1547));
                        }
                    } catch (Exception e) {
                        Utils.hideProgressDialog();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Chooses the remaining uploads from the ID card names. With neither name set, the record is
     * written now. With only the back or only the front set, that side is uploaded and the record
     * written afterwards. With both set, the front is uploaded, then the back, then the record is
     * written. Only the ID cards are checked here, so returning after the profile upload does not
     * upload that photo again.
     */
    private void allimagescheck() {
            try {
                if (mIdFrontImageName.equals("") && mIdbackImageName.equals("")) {
                    if (typeGuestDatabase.equals("update")) {
                        if (ConnectivityReceiver.isConnected()) {
                            updateDatabaseOfGuestDetails();
                        } else {
                            Utils.showDialog(this, getString(R.string.aID1547));
                        }
                    } else {
                        if (ConnectivityReceiver.isConnected()) {
                            insertGuestInDatabase();
                        } else {
                            Utils.showDialog(this, getString(R.string.aID1547));
                        }
                    }
                } else if (mIdFrontImageName.equals("") && !mIdbackImageName.equals("")) {
                    // The file name becomes the storage path "<uid>/<name>" that is saved in the
                    // record; the upload goes to the same place.
                    mIdbackImage = mUserId + "/" + mIdbackImageName;
                    try {
                        if (ConnectivityReceiver.isConnected()) {
                            only_back_imageUploadToServe(mIdbackImageName);
                        } else {
                            Utils.showDialog(this, getString(R.string.aID1547));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!mIdFrontImageName.equals("") && mIdbackImageName.equals("")) {
                    mIdFrontImage = mUserId + "/" + mIdFrontImageName;
                    try {
                        if (ConnectivityReceiver.isConnected()) {
                            onlyfront_imageUploadToServer(mIdFrontImageName);
                        } else {
                            Utils.showDialog(this, getString(R.string.aID1547));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!mIdFrontImageName.equals("") && !mIdbackImageName.equals("") && !mIdFrontImageName.equals("")) {
                    mIdFrontImage = mUserId + "/" + mIdFrontImageName;
                    try {
                        if (ConnectivityReceiver.isConnected()) {
                            idcard_front_imageUploadToServe(mIdFrontImageName);
                        } else {
                            Utils.showDialog(this, getString(R.string.aID1547));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                Utils.hideProgressDialog();
                e.printStackTrace();
            }

    }

    /**
     * Reads OwnerData once. Each owner node that has a Name child adds its decrypted name to
     * mHostArraylist, and a GuestReference with the key and plain name to mModelGuestArraylist.
     * Nodes without Name are skipped in both lists.
     */
    private void fetchDatabaseForHost() throws Exception {
        Utils.showProgressDialog(this);
        mDatabaseReference
                .child("OwnerData")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Utils.hideProgressDialog();
                        if(mHostArraylist.size()>0){
                            mHostArraylist.clear();
                        }
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            if (dataSnapshot1.hasChild("Name")) {
                                GuestReference owner = new GuestReference();
                                String key = dataSnapshot1.getKey();
                                String name = dataSnapshot1.child("Name").getValue().toString();
                                owner.setOwnerKey(key);
                                owner.setOwnerName(AESEncryption.decrypt(name,secKey));
                                mModelGuestArraylist.add(owner);
                                mHostArraylist.add(AESEncryption.decrypt(name,secKey));
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("", "");
                    }
                });
    }

    /**
     * Encrypts the form values in place, optionally adds the contact, then writes under a new push
     * key from Guest. Companions go to Companions/<key> and finish there. Guests go to
     * Guest/<key>, after which insertGuestOwnerData writes the owner's summary; the progress
     * dialog stays up across both writes.
     */
    private void insertGuestInDatabase() throws Exception {
        mCityStr = AESEncryption.encryptString(mCityStr, secKey);
        mCountryStr = AESEncryption.encryptString(mCountryStr, secKey);
        mEmailStr = AESEncryption.encryptString(mEmailStr, secKey);
        mFirstNameStr = AESEncryption.encryptString(mFirstNameStr, secKey);
        mLastNameStr = AESEncryption.encryptString(mLastNameStr, secKey);
        mPhoneStr = AESEncryption.encryptString(mPhoneStr, secKey);
        mStateStr = AESEncryption.encryptString(mStateStr, secKey);
        mStreetStr = AESEncryption.encryptString(mStreetStr, secKey);
        mZipStr = AESEncryption.encryptString(mZipStr, secKey);
        mNationality = AESEncryption.encryptString(mNationality, secKey);
        mCarLicencePlate = AESEncryption.encryptString(mCarLicencePlate, secKey);
        mBirthDate = AESEncryption.encryptString(mBirthDate, secKey);
        mPassportNumber = AESEncryption.encryptString(mPassportNumber, secKey);
        // Runs after encryption; addGuestIncontactList decrypts the values back for the contact.
        // Any exception is swallowed in addToAddressBook, so the database write still happens.
        addToAddressBook();
        // push() generates the key on the client. The same key names the companion or guest node
        // and the entry in the owner's summary.
        guestKey = mDatabaseReference.child("Guest").push().getKey();
        if(typeGuestDatabase.equalsIgnoreCase("insertCompanion")){
            modalCompanions = new ModalCompanions(mCityStr, mCompanyStr,
                    mCountryStr, mEmailStr, mFirstNameStr, mGuestCreationDate,
                    mImageName, mGuestCreationDate, mLastNameStr, mHostGuestModel.getOwnerKey(),
                    AESEncryption.encryptString(mHost.getText().toString(), secKey),mPhoneStr,
                    mSalutationStr, mStateStr, mStreetStr, mTitleStr, mZipStr,mIdFrontImage,
                    mIdbackImage,mPassportNumber,mNationality,isAddressSwitchOn,mBirthDate,"",guestKey);

            mDatabaseReference.child("Companions").child(guestKey).setValue(modalCompanions).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Utils.hideProgressDialog();
                    if (task.isSuccessful()) {
                        showDialog(NewGuestActivity.this, getResources().getString(R.string.aID1785));
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            // OwnerName is the host text encrypted here, so it is stored as ciphertext like the
            // other personal fields.
            guest = new Guest(mCityStr, mCompanyStr,
                    mCountryStr, mEmailStr, mFirstNameStr, mGuestCreationDate,
                    mImageName, mGuestCreationDate, mLastNameStr, mHostGuestModel.getOwnerKey(),
                    AESEncryption.encryptString(mHost.getText().toString(), secKey),mPhoneStr,
                    mSalutationStr, mStateStr, mStreetStr, mTitleStr, mZipStr,mIdFrontImage,
                    mIdbackImage,mPassportNumber,mNationality,mCarLicencePlate,isAddressSwitchOn,mBirthDate);

            mDatabaseReference.child("Guest").child(guestKey).setValue(guest).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    // Only a successful Guest write goes on to the owner summary; a failed one is
                    // reported by the failure listener.
                    if (task.isSuccessful()) {
                        insertGuestOwnerData();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Writes the guest summary to OwnerData/<host key>/Guest/<guestKey> with the same ciphertext
     * as the Guest node. It then fills modalGuest and shows the success dialog that returns the
     * result.
     */
    private void insertGuestOwnerData() {
        com.galvetec.models.ownerHost.Guest guest;
        String ownkey=mHostGuestModel.getOwnerKey();

        guest = new com.galvetec.models.ownerHost.Guest(mFirstNameStr,guestKey,mImageName,
                mLastNameStr,mSalutationStr,mTitleStr,mEmailStr,mPhoneStr,mCompanyStr,mCountryStr,
                mStateStr,mZipStr,mNationality,mCityStr,mStreetStr,mCarLicencePlate,mPassportNumber,mBirthDate);
        mDatabaseReference.child("OwnerData")
                .child(ownkey)
                .child("Guest")
                .child(guestKey)
                .setValue(guest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Utils.hideProgressDialog();
                        try {
                            setDataGuestModel();
                            showDialog(NewGuestActivity.this, getResources().getString(R.string.aID520));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Copies the saved values into modalGuest for the result Intent; the names are ciphertext at
     * this point.
     */
    private void setDataGuestModel() throws Exception {
        modalGuest.GuestPhoto = mImageName;
        modalGuest.FirstName = mFirstNameStr;
        modalGuest.LastName = mLastNameStr;
        modalGuest.GuestKey = guestKey;
        modalGuest.Salutation = mSalutationStr;
        modalGuest.Title = mTitleStr;
    }

    /**
     * Loads Guest/<modalGuest.GuestKey> once. A found guest becomes guest and, through
     * Guest.guest_copy, the check_guest baseline; it then fills the form and starts the booking
     * lookup. A missing node leaves both as new empty Guest objects.
     */
    private void fetchDatabaseForGuestDetails() throws Exception {
        mDatabaseReference
                .child("Guest")
                .child(modalGuest.GuestKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Utils.hideProgressDialog();
                        if(dataSnapshot.getValue()!=null){
                            guest = dataSnapshot.getValue(Guest.class);
                            check_guest = Guest.guest_copy(guest);
                            try {
                                setDataInViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBookingInfo();
                        }else{
                            guest=new Guest();
                            check_guest=new Guest();

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(NewGuestActivity.this, "Error" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Decrypts the stored guest into the form. An empty value clears the hint instead of setting
     * text. Company, salutation and title are stored as plain text and shown as they are.
     */
    private void setDataInViews() throws Exception {

        // When the stored switch is off, adding to contacts is disabled too. When it is on,
        // IsAddDeviceAddressBook keeps the default set from the subscription.
        isAddressSwitchOn=guest.isAddressSwitchOn;
        if(isAddressSwitchOn.equalsIgnoreCase("true")){
            switch_add_device_addressbook.setOnCheckedChangeListener(null);
            switch_add_device_addressbook.setChecked(true);
            switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
        }else{
            IsAddDeviceAddressBook=false;
            switch_add_device_addressbook.setOnCheckedChangeListener(null);
            switch_add_device_addressbook.setChecked(false);
            switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
        }

        mFirstNameStr = AESEncryption.decrypt(guest.FirstName, secKey);
        if(mFirstNameStr.equals("")){
            mFirstName.setHint("");
        }else {
            mFirstName.setText(mFirstNameStr);
        }

        mLastNameStr = AESEncryption.decrypt(guest.LastName, secKey);
        if(mLastNameStr.equals("")){
            mLastName.setHint("");
        }else{
            mLastName.setText(mLastNameStr);
        }
        mCompanyStr = guest.Company;
        if(mCompanyStr.equals("")){
            mCompany.setHint("");
        }else {
            mCompany.setText(mCompanyStr);
        }
        mStreetStr = AESEncryption.decrypt(guest.Street, secKey);
        if(mStreetStr.equals("")){
            mStreet.setHint("");
        }else{
            mStreet.setText(mStreetStr);
        }
        mCityStr = AESEncryption.decrypt(guest.City, secKey);
        if(mCityStr.equals("")){
            mCity.setHint("");
        }else {
            mCity.setText(mCityStr);
        }
        mZipStr = AESEncryption.decrypt(guest.ZipCode, secKey);
        if(mZipStr.equals("")){
            mZipCode.setHint("");
        }else {
            mZipCode.setText(mZipStr);
        }
        // An empty email also hides the mail action row.
        mEmailStr = AESEncryption.decrypt(guest.Email, secKey);
        if(mEmailStr.equals("")){
            mEmail.setHint("");
            llEmail.setVisibility(View.GONE);
        }else{
            mEmail.setText(mEmailStr);
            llEmail.setVisibility(View.VISIBLE);

        }

        mPassportNumber = AESEncryption.decrypt(guest.Passport_number,secKey);
        if(mPassportNumber.equals("")){
            edtPassportNumber.setHint("");
        }else{
            edtPassportNumber.setText(mPassportNumber);
        }

        mNationality = AESEncryption.decrypt(guest.Nationality,secKey);
        if(mNationality.equals("")){
            edtNationality.setHint("");
        }else{
            edtNationality.setText(mNationality);
        }

        mCarLicencePlate= AESEncryption.decrypt(guest.Car_License_Plate,secKey);
        if (mCarLicencePlate.equals("")) {
            edtCarLicencePlate.setHint("");
        } else {
            edtCarLicencePlate.setText(mCarLicencePlate);
        }

        mBirthDate = AESEncryption.decrypt(guest.BirthDate,secKey);
        if(mBirthDate.equals("")) {
            tvBirthDate.setHint("");
        }
        else {
            tvBirthDate.setText(Utils.changeDateFormatAppSettings(mBirthDate));
        }

        // The stored phone is "code-number", split at the first "-". "+49-1234" shows code "+49"
        // and number "1234". A code of "+", "+0" or "0" counts as none and only clears the hint.
        // "+49-" hides the call row, and text without any "-" goes entirely into the number field.
        mPhoneStr = AESEncryption.decrypt(guest.PhoneNo, secKey);
        if(mPhoneStr!=null) {
            if(mPhoneStr.equals("")){
                mCode.setHint("");
                llPhone.setVisibility(View.GONE);
                mPhone.setHint("");
            }else {
                if(mPhoneStr.contains("-")){
                    String[] split = mPhoneStr.split("-", 2);
                    if(split[0]!=null && ((split[0].equals("+") || split[0].equals("+0") || split[0].equals("0")))){
                        mCode.setHint("");
                    }else{
                        mCode.setText(split[0]);
                    }
                    if(split.length>1) {
                        if(split[1]!=null && split[1].equals("")){
                            llPhone.setVisibility(View.GONE);
                            mPhone.setHint("");
                        }else{
                            llPhone.setVisibility(View.VISIBLE);
                            mPhone.setText(split[1]);
                        }
                    }else{
                        llPhone.setVisibility(View.GONE);
                        mPhone.setHint("");
                    }
                }else{
                    llPhone.setVisibility(View.VISIBLE);
                    mCode.setHint("");
                    mPhone.setText(mPhoneStr);
                }
            }
        }else{
            mCode.setHint("");
            llPhone.setVisibility(View.GONE);
            mPhone.setHint("");
        }


        mCountryStr = AESEncryption.decrypt(guest.Country, secKey);
        if(mCountryStr.equals("")){
            mCountry.setHint("");
        }else {
            mCountry.setText(Utils.localizeCountryName(mCountryStr, NewGuestActivity.this));
        }
        mStateStr = AESEncryption.decrypt(guest.State, secKey);
        if(mStateStr.equals("")){
            mState.setHint("");
        }else {
            mState.setText(mStateStr);
        }
        Log.e("guest OwnerName","" + guest.OwnerName);
        mHostStr = AESEncryption.decrypt(guest.OwnerName, secKey);
        mHost.setText(mHostStr);
        mSalutationStr = guest.Salutation;
        if(mSalutationStr.equals("")){
            mSalutation.setHint("");
        }else {
            mSalutation.setText(mSalutationStr);
        }
        mTitleStr = guest.Title;
        if(mTitleStr.equals("")){
            mTitle.setHint("");
        }else {
            mTitle.setText(mTitleStr);
        }

        // Stored image paths are loaded from Firebase Storage through Glide with
        // FirebaseImageLoader. Any stored image swaps the profile placeholder for the image view.
        mImageName = guest.GuestPhoto;
        mIdFrontImage=guest.IdCardFrontPic;
        mIdbackImage=guest.IdCardBackPic;
        if (mImageName != null && !mImageName.equals("")) {
            setVisibilityImageView(true);
            StorageReference imageListRef = FirebaseStorage.getInstance().getReference().child(guest.GuestPhoto);
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(imageListRef)
                    .into(mImg_owner);
        }
        if(mIdFrontImage!=null && !mIdFrontImage.equals("")){
            setVisibilityImageView(true);
            StorageReference imageListRef = FirebaseStorage.getInstance().getReference().child(guest.IdCardFrontPic);
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(imageListRef)
                    .into(img_owner_idcardfront);
        }
        if(mIdbackImage != null && !mIdbackImage.equals("")){
            setVisibilityImageView(true);
            StorageReference imageListRef = FirebaseStorage.getInstance().getReference().child(guest.IdCardBackPic);
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(imageListRef)
                    .into(img_owner_idback);
        }

        // Dates are shown only when present. mGuestCreationDate keeps the original value, so
        // updateDatabaseOfGuestDetails writes it back unchanged.
        if(guest.GuestCreationDate!=null){
            tvIntialDate.setText( getResources().getString(R.string.aID1687)+": "+Utils.changeDateTimeFormatAppSettings(guest.GuestCreationDate));
        }
        if(guest.GuesttLastModificationDate!=null){
            tvLastChangeDate.setText(getResources().getString(R.string.aID512)+" "+Utils.changeDateTimeFormatAppSettings(guest.GuesttLastModificationDate));
        }
        mGuestCreationDate=guest.GuestCreationDate;
        ownerKey=guest.OwnerKey;
    }

    /**
     * Shows the picked date in the app's display format; getDataFromViews converts it back for
     * storage.
     */
    DatePickerFragment.DatePickerFragmentListener datePickerFragmentListener = new DatePickerFragment.DatePickerFragmentListener() {
        @Override
        public void onDateSelect(@NotNull String _selectedDate) {
            tvBirthDate.setText(Utils.changeDateFormatAppSettings(_selectedDate));
        }
    };


    /**
     * Adding the contact is optional and cannot stop a save: its exceptions are only printed.
     */
    private void addToAddressBook() {
        try {
            if (IsAddDeviceAddressBook){
                addGuestIncontactList();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Encrypts the form values and merges them into Guest/<modalGuest.GuestKey> with
     * updateChildren, so children not named in the map are kept. The modification date is set to
     * the current time, OwnerKey and OwnerName follow the host chosen now, and the owner summary
     * is updated afterwards.
     */
    private void updateDatabaseOfGuestDetails() throws Exception {
        mCityStr = AESEncryption.encryptString(mCityStr, secKey);
        mCountryStr = AESEncryption.encryptString(mCountryStr, secKey);
        mEmailStr = AESEncryption.encryptString(mEmailStr, secKey);
        mFirstNameStr = AESEncryption.encryptString(mFirstNameStr, secKey);
        mLastNameStr = AESEncryption.encryptString(mLastNameStr, secKey);
        mPhoneStr = AESEncryption.encryptString(mPhoneStr, secKey);
        mStateStr = AESEncryption.encryptString(mStateStr, secKey);
        mStreetStr = AESEncryption.encryptString(mStreetStr, secKey);
        mZipStr = AESEncryption.encryptString(mZipStr, secKey);
        mPassportNumber=AESEncryption.encryptString(mPassportNumber, secKey);
        mNationality=AESEncryption.encryptString(mNationality, secKey);
        mCarLicencePlate= AESEncryption.encryptString(mCarLicencePlate, secKey);
        mBirthDate= AESEncryption.encryptString(mBirthDate, secKey);
        addToAddressBook();
        Map<String, Object> updateguest = new HashMap<>();
        updateguest.put("City", mCityStr);
        updateguest.put("Company", mCompanyStr);
        updateguest.put("Country", mCountryStr);
        updateguest.put("Email", mEmailStr);
        updateguest.put("FirstName", mFirstNameStr);
        updateguest.put("GuestCreationDate", mGuestCreationDate);
        updateguest.put("GuestPhoto", mImageName);
        // The modification time comes from Utils.getCurrentDatePolicy when the update is made.
        updateguest.put("GuesttLastModificationDate", Utils.getCurrentDatePolicy());
        updateguest.put("LastName", mLastNameStr);
        updateguest.put("OwnerKey", mHostGuestModel.ownerKey);
        updateguest.put("OwnerName", AESEncryption.encryptString(mHost.getText().toString(), secKey));
        updateguest.put("PhoneNo", mPhoneStr);
        updateguest.put("Salutation", mSalutationStr);
        updateguest.put("State", mStateStr);
        updateguest.put("Street", mStreetStr);
        updateguest.put("Title", mTitleStr);
        updateguest.put("ZipCode", mZipStr);
        updateguest.put("IdCardFrontPic",mIdFrontImage);
        updateguest.put("IdCardBackPic",mIdbackImage);
        updateguest.put("Passport_number",mPassportNumber);
        updateguest.put("Nationality",mNationality);
        updateguest.put("Car_License_Plate",mCarLicencePlate);
        updateguest.put("BirthDate",mBirthDate);
        updateguest.put("isAddressSwitchOn",isAddressSwitchOn);

        // guestKey is set to the edited guest's key, so the owner summary paths and the result use
        // it.
        guestKey = modalGuest.GuestKey;
        mDatabaseReference
                .child("Guest")
                .child(modalGuest.GuestKey)
                .updateChildren(updateguest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        try {
                            setDataGuestModel();
                            updateDatabaseGuestInOwnerData();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })

                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * When the host is unchanged, the summary under OwnerData/<host>/Guest/<key> is merged in
     * place. Otherwise it is removed under the old host first and written under the new one by
     * updateGuestInNewOwner. For example, checkOwnerKey "o1" with a pick of "o2" removes
     * OwnerData/o1/Guest/<key> and writes OwnerData/o2/Guest/<key>.
     */
    private void updateDatabaseGuestInOwnerData() throws Exception {

        Map<String, Object> ownerData = new HashMap<>();
        ownerData.put("FirstName", mFirstNameStr);
        ownerData.put("GuestKey", guestKey);
        ownerData.put("GuestPhoto", mImageName);
        ownerData.put("LastName", mLastNameStr);
        ownerData.put("Salutation", mSalutationStr);
        ownerData.put("Title", mTitleStr);
        ownerData.put("PhoneNo", mPhoneStr);
        ownerData.put("Email", mEmailStr);
        ownerData.put("Company", mCompanyStr);
        ownerData.put("Country", mCountryStr);
        ownerData.put("State", mStateStr);
        ownerData.put("ZipCode", mZipStr);
        ownerData.put("Nationality",mNationality);
        ownerData.put("City",mCityStr);
        ownerData.put("Street",mStreetStr);
        ownerData.put("Car_License_Plate",mCarLicencePlate);
        ownerData.put("BirthDate",mBirthDate);
        ownerData.put("Passport_number",mPassportNumber);

        if(checkOwnerKey.equalsIgnoreCase(mHostGuestModel.ownerKey)) {

            mDatabaseReference
                    .child("OwnerData")
                    .child(mHostGuestModel.getOwnerKey())
                    .child("Guest")
                    .child(guestKey)
                    .updateChildren(ownerData)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Utils.hideProgressDialog();
                            try {
                                showDialog(NewGuestActivity.this, getString(R.string.aID520));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
        }else{
            mDatabaseReference
                    .child("OwnerData")
                    .child(checkOwnerKey)
                    .child("Guest")
                    .child(guestKey)
                    .removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            updateGuestInNewOwner();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hideProgressDialog();
                            Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Writes the full summary with setValue, replacing anything at the new owner's path, then
     * shows the success dialog.
     */
    private void updateGuestInNewOwner() {
        Map<String, Object> ownerData = new HashMap<>();
        ownerData.put("FirstName", mFirstNameStr);
        ownerData.put("GuestKey", guestKey);
        ownerData.put("GuestPhoto", mImageName);
        ownerData.put("LastName", mLastNameStr);
        ownerData.put("Salutation", mSalutationStr);
        ownerData.put("PhoneNo", mPhoneStr);
        ownerData.put("Title", mTitleStr);
        ownerData.put("Email", mEmailStr);
        ownerData.put("Company", mCompanyStr);
        ownerData.put("Country", mCountryStr);
        ownerData.put("State", mStateStr);
        ownerData.put("ZipCode", mZipStr);
        ownerData.put("Nationality",mNationality);
        ownerData.put("City",mCityStr);
        ownerData.put("Street",mStreetStr);
        ownerData.put("Car_License_Plate",mCarLicencePlate);
        ownerData.put("BirthDate",mBirthDate);
        ownerData.put("Passport_number",mPassportNumber);

        mDatabaseReference
                .child("OwnerData")
                .child(mHostGuestModel.ownerKey)
                .child("Guest")
                .child(guestKey)
                .setValue(ownerData)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Utils.hideProgressDialog();
                        try {
                            showDialog(NewGuestActivity.this, getString(R.string.aID520));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Success dialog that touches outside cannot dismiss. Its button sets the result for the mode
     * and finishes. Insert returns 801, or 802 for newStayHome, with the guest, the host and both
     * positions. Update returns 804 with guestPos as well. insertCompanion returns the companion
     * and its key.
     */
    public void showDialog(Context context, String result) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(result);
        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                if (typeGuestDatabase.equalsIgnoreCase("insert")) {
                    if (!fromScreen.equalsIgnoreCase("newStayHome")) {
                        Intent intent = new Intent();
                        intent.putExtra("modalGuest", modalGuest);
                        intent.putExtra("guestReference", mHostGuestModel);
                        intent.putExtra("guestOldPos", guestOwnerPos);
                        intent.putExtra("guestNewPos", guestNewOwnerPos);
                        setResult(RESULT_CODE_INSERT_GUEST, intent);
                        finish();
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("modalGuest", modalGuest);
                        intent.putExtra("guestReference", mHostGuestModel);
                        intent.putExtra("guestOldPos", guestOwnerPos);
                        intent.putExtra("guestNewPos", guestNewOwnerPos);
                        setResult(RESULT_CODE_INSERT_GUEST_NEW_HOME, intent);
                        finish();
                    }
                } else if (typeGuestDatabase.equalsIgnoreCase("update")) {
                    Intent intent = new Intent();
                    intent.putExtra("modalGuest", modalGuest);
                    intent.putExtra("guestReference", mHostGuestModel);
                    intent.putExtra("guestOldPos", guestOwnerPos);
                    intent.putExtra("guestNewPos", guestNewOwnerPos);
                    intent.putExtra("guestPos", guestPos);
                    setResult(RESULT_CODE_UPDATE_GUEST_DETAILS, intent);
                    finish();
                }else if(typeGuestDatabase.equalsIgnoreCase("insertCompanion")){
                    Intent intent = new Intent();
                    intent.putExtra("modalCompanion", modalCompanions);
                    intent.putExtra("guestKey", guestKey);
                    setResult(AppConstants.REQUEST_CODE_ADD_COMPANION, intent);
                    finish();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * A photo permission answer reopens the chooser without reading the grant results. Contact and
     * phone call answers are passed on to PermissionHelper.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ALL) {
            bottomSheetLayout(R.layout.bottomsheet_choose_option, "insert");
        }else if (requestCode == PermissionHelper.REQUEST_CODE_CONTACT) {
            permissionsHelperRequest.onRequestPermissionsResult( requestCode, permissions, grantResults);
        }else if(requestCode == PermissionHelper.REQUEST_CODE_PHONE_CALL) {
            permissionsHelperRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true when every listed permission is granted. Below API 23, or with a null context
     * or list, it returns true without checking, since runtime permissions start at API 23.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * When the email field loses focus, a non-empty invalid address is cleared and reported. An
     * empty field passes here and is caught by the Done check.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                if(!mEmail.getText().toString().equals("")) {
                    if (!Utils.isEmailValid(mEmail.getText().toString())) {
                        mEmail.setText("");
                        Utils.showDialog(NewGuestActivity.this, getString(R.string.aID532));
                    }
                }
            }
        }
    };

    /**
     * Decrypts the stored address and passes it to Utils.sendEmail; a null or empty value does
     * nothing.
     */
    public void sendEmailIntent(String email) {
        if (email != null && !email.equals("")) {
            Utils.sendEmail("",
                    "",AESEncryption.decrypt(email, secKey), this);
        }
    }

    /**
     * Decrypts the stored number into phoneNumber. On API 23 and above the dialer waits for the
     * phone call permission callback; below that it opens at once.
     */
    public void callToGuestPhone(String phone) {
        if(phone!=null && !phone.equals("")) {
            phoneNumber = AESEncryption.decrypt(phone, secKey);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionsHelperRequest.checkAndRequestPhoneCallPermission(permissionsResultCall);
            } else {
                callPhoneIntent();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; an empty number does nothing.
     */
    private void callPhoneIntent() {
        if (!phoneNumber.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+phoneNumber));
            startActivity(intent);
        }
    }

    /**
     * On a grant, the dialer opens with the number that callToGuestPhone saved.
     */
    PermissionHelper.OnRequestPermissionsResult permissionsResultCall = new PermissionHelper.OnRequestPermissionsResult() {

        @Override
        public void onPermissionsGranted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                callPhoneIntent();
            }
        }

        @Override
        public void onPermissionsDenied() {
            // A denial is final: the dialer is not opened and the permission is not asked again.
        }
    };

    /**
     * Two-step chooser. On an "insert" sheet the first button deletes the profile photo and the
     * second reopens the sheet as "insertPicture". On that sheet the buttons start the camera or
     * the gallery for the image named by imagetype. A "delete" sheet's buttons only close it. Each
     * listener captures type, so every sheet keeps its own behaviour.
     */
    public void bottomSheetLayout(int layout, String type) {
        main_layout.clearFocus();
        View view = getLayoutInflater().inflate(layout, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_camera_delete = view.findViewById(R.id.btn_camera_delete);
        btn_gallery_insert = view.findViewById(R.id.btn_gallery_insert);

        if (type.equals("delete")) {
            btn_camera_delete.setText(getResources().getString(R.string.aID522));
            btn_gallery_insert.setText(getResources().getString(R.string.aID523));
        } else if (type.equals("insert")) {
            btn_camera_delete.setText(getString(R.string.aID522));
            btn_gallery_insert.setText(getString(R.string.aID523));
        }else if(type.equalsIgnoreCase("insertPicture")){
            btn_camera_delete.setText(getString(R.string.aID528));
            btn_gallery_insert.setText(getString(R.string.aID529));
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
                if (!type.equals("delete")) {
                    if (type.equals("insert")) {
                        // In update mode a stored or a new photo can be deleted; in insert mode
                        // only a new one. With nothing to delete, an info dialog appears. This
                        // path works on the profile photo whatever imagetype holds.
                        if(typeGuestDatabase.equalsIgnoreCase("update")) {
                            if (guest.GuestPhoto.equals("")) {
                                if (mImageNameOwner.equals("")) {
                                    Utils.showDialog(NewGuestActivity.this, getString(R.string.aID524));
                                } else {
                                    showDeleteAlert(getString(R.string.aID662), "single");
                                }
                            } else {
                                showDeleteAlert(getString(R.string.aID662), "single");
                            }

                        }else {
                            if (mImageNameOwner.equals("")) {
                                Utils.showDialog(NewGuestActivity.this, getString(R.string.aID524));
                            } else {
                                showDeleteAlert(getString(R.string.aID662), "single");
                            }
                        }
                    }else if(type.equalsIgnoreCase("insertPicture")){
                        if(imagetype.equals("userimage")){
                            openCamera();
                        }else if(imagetype.equals("idfront_pic")) {
                            openCameraIdCard();
                        }else if(imagetype.equals("idback_pic")) {
                            openCameraIdCard();
                        }
                    }
                }
            }
        });
        btn_gallery_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
                if (!type.equals("delete")) {
                    if (type.equals("insert")) {
                        bottomSheetLayout(R.layout.bottomsheet_choose_option, "insertPicture");
                    } else if(type.equalsIgnoreCase("insertPicture")){
                        if(imagetype.equals("userimage")){
                            openGallery();
                        }else if(imagetype.equals("idfront_pic")){
                            activeGalleryIdcard();
                        }else if(imagetype.equals("idback_pic")) {
                            activeGalleryIdcard();
                        }
                    }
                }
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Only type "single" acts. On confirm, a new unsaved photo is just forgotten and the
     * placeholder shown again. Otherwise the stored photo is removed from Storage and from the
     * database records.
     */
    public void showDeleteAlert(String message, final String type) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.aID395));
            alertDialog.setMessage(message);
            alertDialog.setCancelable(true).setPositiveButton(getResources().getString(R.string.aID405), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (type.equalsIgnoreCase("single")) {
                        if (!mImageNameOwner.equals("")) {
                            mImageNameOwner = "";
                            setVisibilityImageView(false);
                        } else {
                            deleteImage(0, guest.GuestPhoto);
                        }
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.aID428), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteImage(int i, String url) {
        deleteImageFromFirebase(url, i);
    }

    /**
     * Deletes the file at the stored path, then clears GuestPhoto in guest, in Guest/<key> and in
     * the owner summary, in that order. A failed Storage delete only hides the progress dialog,
     * leaving the database unchanged.
     */
    private void deleteImageFromFirebase(String guestPhoto, int pos) {
        Utils.showProgressDialog(NewGuestActivity.this);
        storageReference = FirebaseStorage.getInstance().getReference().child(guestPhoto);
        storageReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (guest != null) {
                    guest.GuestPhoto = "";
                    setVisibilityImageView(false);
                    UpdateDatabaseDeleteImage();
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
     * Clears GuestPhoto in the Guest node and then in the owner summary. The progress dialog is
     * hidden when that second write completes or when either write fails.
     */
    private void UpdateDatabaseDeleteImage() {
        Map<String, Object> updateguest = new HashMap<>();
        updateguest.put("GuestPhoto", "");
        mDatabaseReference
                .child("Guest")
                .child(modalGuest.GuestKey)
                .updateChildren(updateguest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        try {
                            updateDeleteImageInOwner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateDeleteImageInOwner() {
        Map<String, Object> updateguest = new HashMap<>();
        updateguest.put("GuestPhoto", "");
        mDatabaseReference
                .child("OwnerData")
                .child(mHostGuestModel.getOwnerKey())
                .child("Guest")
                .child(modalGuest.GuestKey)
                .updateChildren(updateguest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Utils.hideProgressDialog();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(NewGuestActivity.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openCamera() {
        makeDirectory();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
            } else {
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
        } else {
            return;
        }
        startActivityForResult(camera, REQUEST_CODE_CAMERA);
    }

    /**
     * Picks the images folder: app-private files on API 30 and above, shared external storage
     * below that. It creates the folder when missing and names the next file after the current
     * milliseconds, for example "123.jpg".
     */
    private void makeDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            destinationRoot = new File(getFilesDir(), "Galvetec/Images");
        } else {
            destinationRoot = new File(Environment.getExternalStorageDirectory().getPath(), "GalveTec/Images");
        }
        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String name = String.valueOf(System.currentTimeMillis());
            file = new File(String.valueOf(destinationRoot + "/" + name + ".jpg"));
        } else {
            String name = String.valueOf(System.currentTimeMillis());
            file = new File(String.valueOf(destinationRoot + "/" + name + ".jpg"));
        }
    }

    /**
     * Picks the profile photo from the gallery; the result arrives with REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, REQUEST_CODE_GALLERY);
    }

    /**
     * Profile photos from the camera or gallery are compressed by ImageHelper2 and decoded with
     * 400x200 sampling. Only a decoded bitmap sets mImageNameOwner, which marks a new photo for
     * upload. ID card images from the gallery or camera pass through the cropper and return with
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            try {
                // The camera wrote into file because EXTRA_OUTPUT was set, so the image is read
                // from its path.
                mSelectedImagePathUser = file.getPath();
                uriImage = Uri.fromFile(new File(mSelectedImagePathUser));
                mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, this);
                mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                if (mBitmapImage != null) {
                    mImageNameOwner = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    setVisibilityImageView(true);
                    mImg_owner.setImageBitmap(mBitmapImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            if (data != null) {
                try {
                    uriImage = data.getData();
                    mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, this);
                    mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                    // A failed decode leaves the photo unchanged and resets imagetype.
                    if (mBitmapImage == null) {
                        Toast.makeText(NewGuestActivity.this, "No Profile Pic Selected", Toast.LENGTH_SHORT).show();
                        imagetype = "";
                    } else {
                        mImageNameOwner = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        setVisibilityImageView(true);
                        mImg_owner.setImageBitmap(mBitmapImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == RESULT_LOAD_IMAGE && data != null) {
            onSelectFromGalleryResult(data);
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            onCaptureImageResult(data);
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image is decoded with 600x400 sampling into the side named by
                // imagetype. That side gets a timestamp file name, which allimagescheck uses to
                // decide what to upload.
                if (imagetype.equals("idfront_pic")) {
                    idcardfrontbitmap = ImageHelper2.decodeSampledBitmapFromFile(resultUri.getPath(), 600, 400);
                } else if (imagetype.equals("idback_pic")) {
                    idcardbackbitmap = ImageHelper2.decodeSampledBitmapFromFile(resultUri.getPath(), 600, 400);
                }
                if (idcardfrontbitmap != null || idcardbackbitmap != null) {
                    if (imagetype.equals("idfront_pic")) {
                        mIdFrontImage = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        mIdFrontImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        mDefaultImg_idcardfront.setVisibility(View.GONE);
                        img_owner_idcardfront.setImageBitmap(idcardfrontbitmap);
                    } else if (imagetype.equals("idback_pic")) {
                        mIdbackImage = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        mIdbackImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        img_owner_idback.setImageBitmap(idcardbackbitmap);
                    }
                }
                String selectedImagePath = resultUri.getPath();
                String imgName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/") + 1);
                imgName = imgName.replace(" ", "");
            }
        }
    }

    private Uri getImageUri(Context context, Bitmap bitmap1) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap1, "Title", null);
        return Uri.parse(path);
    }

    String path;
    /**
     * photoURI is only set on API 23 and above, so below that no crop starts.
     */
    private void onCaptureImageResult(Intent data) {
        if(photoURI!=null){
            CropImage.activity(photoURI).start(this);
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                CropImage.activity(data.getData()).start(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ID card gallery pick; request code 3 routes the result to the cropper.
     */
    private void activeGalleryIdcard() {
        Intent selectFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(selectFromGallery, RESULT_LOAD_IMAGE);
    }

    /**
     * Works like openCamera, but keeps the content URI in photoURI for the cropper and returns
     * with REQUEST_IMAGE_CAPTURE.
     */
    private void openCameraIdCard() {
        makeDirectory();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
        } else {
            return;
        }
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Swaps the profile placeholder and the photo view; the ID card views are handled separately.
     */
    private void setVisibilityImageView(boolean value) {
        if (value) {
            mDefaultImg.setVisibility(View.GONE);
            mImg_owner.setVisibility(View.VISIBLE);
        } else {
            mDefaultImg.setVisibility(View.VISIBLE);
            mImg_owner.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads mBitmapImage as a quality-100 JPEG to the Storage path <uid>/<name>, which matches
     * mImageName. On success allimagescheck continues the save; on failure the dialog is hidden
     * and nothing is written.
     */
    private void imageUploadToServer(final String mImageNameOwner) throws Exception {
        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(mImageNameOwner);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        mStorageReference.putBytes(bytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Utils.hideProgressDialog();
                Toast.makeText(NewGuestActivity.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                allimagescheck();

            }
        });
    }

    /**
     * Companion built by insertGuestInDatabase and returned in showDialog; it is null outside
     * insertCompanion mode.
     */
    ModalCompanions modalCompanions=null;

    /**
     * Leaves at once when the form matches check_guest; otherwise it asks before discarding. If
     * getUpdatedData throws, the exception is only printed and the comparison uses whatever guest
     * holds at that point.
     */
    @Override
    public void onBackPressed() {

        try {
            getUpdatedData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Guest.guest_compare(guest, check_guest)) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            Utils.showDialogForExit(this, getString(R.string.aID655));
        }

    }

    /**
     * Linear search of listArrayList. On a hit, posBooking is set to the first matching index,
     * which fetchGuestBookingDetails reads right after. On a miss posBooking keeps its old value.
     */
    private Boolean checkbokingKeyExist(String key) {
        Boolean bookingExists = false;
        for (int j = 0; j < listArrayList.size(); j++) {
            if (listArrayList.get(j).getBookingKey().equals(key)) {
                posBooking = j;
                bookingExists = true;
                break;
            }
        }
        return bookingExists;
    }

    /**
     * Index set by checkbokingKeyExist for the booking just matched.
     */
    int posBooking = 0;
    /**
     * This guest's bookings from BookingInfo, filled by getBookingInfo.
     */
    ArrayList<ModalBookingsList> listArrayList = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    Handler handlerforInsertData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Queries BookingInfo for entries whose Guest_Info equals guestkey. It keeps the key,
     * Booking_Date and Guest_Info of each and moves on to the room details when at least one entry
     * is found. Both values must exist in every entry, since toString is called on them.
     */
    private void getBookingInfo() {
        if (guestkey != null) {
            if (!guestkey.equals("")) {
                mDatabaseReference.child("BookingInfo")
                        .orderByChild("Guest_Info")
                        .equalTo(guestkey)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                Log.e("", "");
                                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                    bookingKey = snapshot1.getKey();
                                    if (snapshot1.getValue() != null) {
                                        HashMap map = (HashMap) snapshot1.getValue();
                                        ModalBookingsList booking = new ModalBookingsList();
                                        booking.setBookingKey(bookingKey);
                                        booking.setBookingDate(map.get("Booking_Date").toString());
                                        booking.setGuestInfo(map.get("Guest_Info").toString());

                                        listArrayList.add(booking);

                                    }
                                }
                                if (listArrayList.size() > 0) {
                                    fetchGuestBookingDetails();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                Log.e("", "");
                            }
                        });
            }
        }
    }

    /**
     * Walks the ObjectDetails of the guest's owner. For each room, the Booking_Info child named by
     * its RoomId holds bookings by key, and only keys that getBookingInfo found become rows. The
     * booking date and guest info come from the matched listArrayList entry; names and salutation
     * come from the loaded guest.
     */
    private void fetchGuestBookingDetails() {
        if (guestkey != null) {
            if (!guestkey.equals("")) {
                mDatabaseReference.child("ObjectDetails")
                        .orderByChild("ownerKey").equalTo(guest.OwnerKey).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                Log.e("", "");
                                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                    String key = dataSnapshot.getKey();
                                    ObjectDetails objectDetails = dataSnapshot.getValue(ObjectDetails.class);
                                    if (dataSnapshot.hasChild("Rooms")) {
                                        for (DataSnapshot snapshot1 : dataSnapshot.child("Rooms").getChildren()) {
                                            Rooms room = snapshot1.getValue(Rooms.class);
                                            if (dataSnapshot.hasChild("Booking_Info")) {
                                                for (DataSnapshot snapshot2 : dataSnapshot.child("Booking_Info").getChildren()) {
                                                    // Only the Booking_Info child whose key equals this
                                                    // room's RoomId is read, so bookings are matched per
                                                    // room.
                                                    if (!snapshot2.getKey().equals(room.RoomId)) continue;
                                                    HashMap<String, Object> hashMap = (HashMap<String, Object>) snapshot2.getValue();
                                                    for (String bookingkey : hashMap.keySet()) {
                                                        // Skips booking keys that do not belong to this
                                                        // guest; on a hit posBooking points at the matching
                                                        // listArrayList entry.
                                                        if (checkbokingKeyExist(bookingkey)) {
                                                            bookingKey = bookingkey;
                                                            HashMap<String, Object> map = (HashMap<String, Object>) hashMap.get(bookingKey);
                                                            GuestBookingDetails modal = new GuestBookingDetails();
                                                            modal.setArrival_Date(map.get("Arrival_Date").toString());
                                                            // The booking date and guest info are taken from the
                                                            // BookingInfo entry, and only when the room booking
                                                            // has a Booking_Date key.
                                                            if (map.containsKey("Booking_Date")) {
                                                                modal.setBooking_Date(listArrayList.get(posBooking).getBookingDate());
                                                                modal.setGuest_Info(listArrayList.get(posBooking).getGuestInfo());
                                                            }
                                                            // Change_Date, Cancelation_Date, Departure_Date,
                                                            // Invoice_Number, Num_Of_Person, Room_Info and
                                                            // Status must be present; Confirmation_Date and
                                                            // Room_EventID are optional.
                                                            modal.setChange_Date(map.get("Change_Date").toString());
                                                            modal.setCancelation_Date(map.get("Cancelation_Date").toString());
                                                            if (map.containsKey("Confirmation_Date")) {
                                                                modal.setConfirmation_Date(map.get("Confirmation_Date").toString());
                                                            }
                                                            modal.setDeparture_Date(map.get("Departure_Date").toString());
                                                            modal.setInvoice_Number(map.get("Invoice_Number").toString());
                                                            modal.setLastName(AESEncryption.decrypt(guest.LastName, secKey));
                                                            modal.setFirstName(AESEncryption.decrypt(guest.FirstName, secKey));
                                                            modal.setNum_Of_Person(map.get("Num_Of_Person").toString());
                                                            modal.setObject_Info(key);
                                                            modal.setOwner_Info(guest.OwnerKey);
                                                            if (map.containsKey("Room_EventID")) {
                                                                modal.setRoom_EventID(map.get("Room_EventID").toString());
                                                            }
                                                            modal.setRoom_Info(map.get("Room_Info").toString());
                                                            modal.setSalutation(guest.Salutation);
                                                            modal.setStatus(map.get("Status").toString());
                                                            modal.setBookingKey(bookingKey);
                                                            modal.setGuest(guest);
                                                            // For amenities, "true" shows the name with a fixed
                                                            // label and "false" and "0" are left out. Any other
                                                            // value is shown after the name, so an entry
                                                            // "Towels" with value "2" gives "Towels: 2".
                                                            if (map.containsKey("Amenities_Info") && map.containsKey("Amenities_Info")) {
                                                                ArrayList<String> arrayListAmenitiesInfo = new ArrayList<>();
                                                                HashMap<String, Object> hashmapAmenities = (HashMap<String, Object>) map.get("Amenities_Info");
                                                                if (hashmapAmenities != null) {
                                                                    for (String str : hashmapAmenities.keySet()) {
                                                                        if (hashmapAmenities.get(str).equals("true")) {
                                                                            arrayListAmenitiesInfo.add(str + ": " + getResources().getString(R.string.aID1612));
                                                                        } else if (hashmapAmenities.get(str).equals("false")) {

                                                                        } else if (hashmapAmenities.get(str).equals("0")) {

                                                                        } else if (hashmapAmenities.get(str).equals("0")) {

                                                                        } else {
                                                                            arrayListAmenitiesInfo.add(str + ": " + hashmapAmenities.get(str).toString());
                                                                        }
                                                                    }
                                                                    modal.setArrayListAmenities(arrayListAmenitiesInfo);
                                                                }
                                                            }
                                                            guestDetails.add(modal);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Runs once per object node, so the list is sorted again and
                                    // the adapter rebuilt after each one; the last run shows every
                                    // match.
                                    setAdapterGuestBookings();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                Log.e("", "");
                            }
                        });
            }

        }

    }

    /**
     * Sorts the bookings newest arrival first and shows them in a vertical list. The heading
     * appears only when there is at least one booking.
     */
    @SuppressLint("WrongConstant")
    private void setAdapterGuestBookings() {
        sortGuestDetailsByArrivalDesc();
        rv_guestdetail.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_guestdetail.setLayoutManager(layoutManager);
        rv_guestdetail.setItemAnimator(new DefaultItemAnimator());
        guesDetailAdapter = new GuesDetailAdapter(NewGuestActivity.this, guestDetails);
        rv_guestdetail.setAdapter(guesDetailAdapter);
        if(guestDetails.size()>0){
            tv_booking.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts ascending by parsed arrival date and then reverses the list. Arrivals on days 1, 3 and
     * 2 end up in the order 3, 2, 1.
     */
    private void sortGuestDetailsByArrivalDesc() {
        Collections.sort(guestDetails, new Comparator<GuestBookingDetails>() {
            @Override
            public int compare(GuestBookingDetails modalCalendarBooking, GuestBookingDetails modalCalendarBooking2) {
                return Utils.ChangeDateObject(modalCalendarBooking.getArrival_Date()).compareTo(Utils.ChangeDateObject(modalCalendarBooking2.getArrival_Date()));
            }
        });
        Collections.reverse(guestDetails);
    }

    private void ArrivaldateSort(ArrayList<GuestBookingDetails> _guestDetails) {
        Collections.sort(_guestDetails, new Comparator<GuestBookingDetails>() {
            @Override
            public int compare(GuestBookingDetails o1, GuestBookingDetails o2) {
                return o1.getArrival_Date().compareTo(o2.getArrival_Date());
            }
        });
    }

    /**
     * Uploads the front and, on success, the back through idcard_back_imageUploadToServe.
     * allimagescheck calls this only when both names are set, and the record is written after the
     * back upload.
     */
    private void idcard_front_imageUploadToServe(final String mIdfrontImageName) throws Exception {
        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(mIdfrontImageName);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        idcardfrontbitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        mStorageReference.putBytes(bytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Utils.hideProgressDialog();
                Toast.makeText(NewGuestActivity.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The back's storage path is set just before its upload, so the record written
                // afterwards points at it.
                if(!mIdbackImageName.equals("")){
                    mIdbackImage = mUserId+"/"+mIdbackImageName;
                    try {
                        idcard_back_imageUploadToServe(mIdbackImageName);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Last upload of the two-sided case. On success it writes the record in update or insert mode.
     */
    private void idcard_back_imageUploadToServe(final String mIdbackCardName) throws Exception {
        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(mIdbackCardName);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        idcardbackbitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        mStorageReference.putBytes(bytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Utils.hideProgressDialog();
                Toast.makeText(NewGuestActivity.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                if (typeGuestDatabase.equalsIgnoreCase("update")) {
                    try {
                        updateDatabaseOfGuestDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        insertGuestInDatabase();
                    } catch (Exception e) {
                        Utils.hideProgressDialog();
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Front-only case: upload the front, then write the record in update or insert mode.
     */
    private void onlyfront_imageUploadToServer(final String _mIdFrontImageName) throws Exception {
        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(_mIdFrontImageName);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        idcardfrontbitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        mStorageReference.putBytes(bytes).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Utils.hideProgressDialog();
                        Toast.makeText(NewGuestActivity.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
                    }
                }).
                addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        if (typeGuestDatabase.equalsIgnoreCase("update")) {
                            try {
                                updateDatabaseOfGuestDetails();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                insertGuestInDatabase();
                            } catch (Exception e) {
                                Utils.hideProgressDialog();
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }

    /**
     * Back-only case: upload the back, then write the record in update or insert mode.
     */
    private void only_back_imageUploadToServe(final String _mIdbackImageName) throws Exception {
        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(_mIdbackImageName);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        idcardbackbitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        mStorageReference.putBytes(bytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Utils.hideProgressDialog();
                Toast.makeText(NewGuestActivity.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                if (typeGuestDatabase.equalsIgnoreCase("update")) {
                    try {
                        updateDatabaseOfGuestDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        insertGuestInDatabase();
                    } catch (Exception e) {
                        Utils.hideProgressDialog();
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Loads BookingInfoTable/<bookingKey> once, maps it into a ModalBookingInfoTable and opens the
     * stay summary; a missing node only hides the progress dialog. Every key read without a
     * containsKey check must be present, since calling toString on a missing value throws.
     */
    public void fetchBookingDetails(String bookingKey) {
        Utils.showProgressDialog(NewGuestActivity.this);
        mDatabaseReference.child("BookingInfoTable")
                .child(bookingKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.getValue() != null) {
                            ModalBookingInfoTable modalStaySummary = new ModalBookingInfoTable();
                            modalStaySummary.setBookingKey(bookingKey);
                            HashMap map = (HashMap) snapshot.getValue();
                            if (map.containsKey("ExternalUID")) {
                                modalStaySummary.setExternalUID(map.get("ExternalUID").toString());
                            }
                            if (map.containsKey("channelId")) {
                                modalStaySummary.setChanneld(map.get("channelId").toString());
                            }

                            modalStaySummary.setArrival_Date(map.get("Arrival_Date").toString());
                            modalStaySummary.setBooking_Date(map.get("Booking_Date").toString());
                            modalStaySummary.setBusiness_Travel(map.get("Business_Travel").toString());
                            modalStaySummary.setCancelation_Date(map.get("Cancelation_Date").toString());
                            modalStaySummary.setChange_Date(map.get("Change_Date").toString());
                            modalStaySummary.setChannel(map.get("Channel").toString());
                            modalStaySummary.setChannel_Ref_code(map.get("Channel_Ref_code").toString());
                            modalStaySummary.setConfirmation_Date(map.get("Confirmation_Date").toString());
                            modalStaySummary.setDeparture_Date(map.get("Departure_Date").toString());
                            modalStaySummary.setGuest_Info(map.get("Guest_Info").toString());
                            modalStaySummary.setInvoice_Number(map.get("Invoice_Number").toString());
                            modalStaySummary.setLastName(AESEncryption.decrypt(map.get("LastName").toString(), secKey));
                            modalStaySummary.setFirstName(AESEncryption.decrypt(map.get("FirstName").toString(), secKey));
                            modalStaySummary.setMail_Sent_On(map.get("Mail_Sent_On").toString());
                            modalStaySummary.setNum_Of_Child(map.get("Num_Of_Child").toString());
                            modalStaySummary.setNum_Of_Night(map.get("Num_Of_Night").toString());
                            modalStaySummary.setNum_Of_Person(map.get("Num_Of_Person").toString());
                            modalStaySummary.setObject_Info(map.get("Object_Info").toString());
                            modalStaySummary.setOwner_Info(map.get("Owner_Info").toString());
                            modalStaySummary.setRoom_EventID(map.get("Room_EventID").toString());
                            modalStaySummary.setRoom_Info(map.get("Room_Info").toString());
                            modalStaySummary.setSalutation(map.get("Salutation").toString());
                            modalStaySummary.setStatus(map.get("Status").toString());
                            modalStaySummary.setTIDS_code(map.get("TIDS_code").toString());
                            modalStaySummary.setVAT_Check(map.get("VAT_Check").toString());

                            // The nested detail nodes are kept twice: as raw maps in FinalDetails
                            // and as typed models read with getValue(Class).
                            HashMap<String, Object> hm_object_detail = (HashMap<String, Object>) snapshot.child("Object_Detail").getValue();
                            HashMap<String, Object> hm_owner_detail = (HashMap<String, Object>) snapshot.child("Owner_Detail").getValue();
                            HashMap<String, Object> hm_room_detail = (HashMap<String, Object>) snapshot.child("Room_Detail").getValue();
                            HashMap<String, Object> hm_guest_detail = (HashMap<String, Object>) snapshot.child("Guest_Detail").getValue();

                            FinalDetails modalFinalDetails = new FinalDetails();
                            modalFinalDetails.setHashMapGuest(hm_guest_detail);
                            modalFinalDetails.setHashMapObject(hm_object_detail);
                            modalFinalDetails.setHashMapOwner(hm_owner_detail);
                            modalFinalDetails.setHashMapRoom(hm_room_detail);

                            modalStaySummary.setFinalDetails(modalFinalDetails);

                            ObjectDetails objectDetails = snapshot.child("Object_Detail").getValue(ObjectDetails.class);
                            RoomDetails roomDetails = snapshot.child("Room_Detail").getValue(RoomDetails.class);
                            Guest guestDetails = snapshot.child("Guest_Detail").getValue(Guest.class);
                            OwnerHostDetails ownerHostDetails = snapshot.child("Owner_Detail").getValue(OwnerHostDetails.class);
                            EquipmentOfRoom equipmentsRoom = null;
                            // EquipmentOfRoom is built by hand from the raw map under Room_Detail,
                            // one field per key.
                            HashMap<String, Object> roomEquipmentMap = (HashMap<String, Object>) snapshot.child("Room_Detail").child("EquipmentOfRoom").getValue();
                            equipmentsRoom = new EquipmentOfRoom();
                            equipmentsRoom.freeEquipment = (HashMap) roomEquipmentMap.get("freeEquipment");
                            equipmentsRoom.ChargeEquipment = (HashMap) roomEquipmentMap.get("ChargeEquipment");
                            equipmentsRoom.KeyHandOnSite = (String) roomEquipmentMap.get("KeyHandOnSite");
                            equipmentsRoom.KeyHandoverPhone = (String) roomEquipmentMap.get("KeyHandoverPhone");
                            equipmentsRoom.keyHandOverName = (String) roomEquipmentMap.get("keyHandOverName");
                            equipmentsRoom.keyHandOverStreet = (String) roomEquipmentMap.get("keyHandOverStreet");
                            equipmentsRoom.keyHandoverCity = (String) roomEquipmentMap.get("keyHandoverCity");
                            equipmentsRoom.keyHandoverZip = (String) roomEquipmentMap.get("keyHandoverZip");
                            modalStaySummary.setModalEquipmentsRoom(equipmentsRoom);

                            ArrayList<FinalSeason> arrayListSeasonsLiesDates = null;
                            ArrayList<FinalVisitorTax> arrayListVisitorTaxLiesDates = new ArrayList<>();
                            ArrayList<FinalCityTax> arrayListCityTaxLiesDates = new ArrayList<>();
                            if (snapshot.hasChild("Roomrate_Detail")) {
                                ArrayList<HashMap<String, Object>> listdata = (ArrayList<HashMap<String, Object>>) snapshot.child("Roomrate_Detail").getValue();
                                // Each remaining rate row becomes a FinalSeason; priceAdd and
                                // VAT%Add are optional per row.
                                arrayListSeasonsLiesDates = new ArrayList<>();
                                if (listdata.size() > 0) {
                                    for (int i = 0; i < listdata.size(); i++) {
                                        // The extra-person rows saved after the room's own rows are
                                        // priced again from priceAdd, so they are not room seasons.
                                        if ("additional".equals(listdata.get(i).get("type")))
                                            continue;

                                        FinalSeason seasonsLiesDates = new FinalSeason();
                                        seasonsLiesDates.setVAT(listdata.get(i).get("VAT%").toString());
                                        seasonsLiesDates.setSeasonKey(listdata.get(i).get("seasonKey").toString());
                                        seasonsLiesDates.setValidTo(listdata.get(i).get("to").toString());
                                        seasonsLiesDates.setValidFrom(listdata.get(i).get("from").toString());
                                        seasonsLiesDates.setSeasonName(listdata.get(i).get("season").toString());
                                        seasonsLiesDates.setRoomprice(listdata.get(i).get("price").toString());
                                        if (listdata.get(i).containsKey("priceAdd")) {
                                            seasonsLiesDates.setRoompriceAdditina(listdata.get(i).get("priceAdd").toString());
                                        }
                                        if (listdata.get(i).containsKey("VAT%Add")) {
                                            seasonsLiesDates.setVATAdditionale(listdata.get(i).get("VAT%Add").toString());
                                        }
                                        arrayListSeasonsLiesDates.add(seasonsLiesDates);
                                    }
                                }
                                modalStaySummary.setArrayListSeasons(arrayListSeasonsLiesDates);

                            }

                            // Visitor tax rows. Visitor_TAX_Child_Detail is read with the same
                            // index, so its row i supplies the child rate for visitor tax row i.
                            if (snapshot.hasChild("Visitor_TAX_Detail")) {
                                ArrayList<HashMap<String, Object>> listVisitor = (ArrayList<HashMap<String, Object>>) snapshot.child("Visitor_TAX_Detail").getValue();
                                if (listVisitor.size() > 0) {
                                    for (int i = 0; i < listVisitor.size(); i++) {
                                        FinalVisitorTax visitingTaxLiesDate = new FinalVisitorTax();
                                        visitingTaxLiesDate.setVAT(listVisitor.get(i).get("VAT%").toString());
                                        visitingTaxLiesDate.setVisitorTax(listVisitor.get(i).get("VisitorTax").toString());
                                        visitingTaxLiesDate.setVisitorKey(listVisitor.get(i).get("visitarKey").toString());
                                        visitingTaxLiesDate.setValidTo(listVisitor.get(i).get("to").toString());
                                        visitingTaxLiesDate.setValidFrom(listVisitor.get(i).get("from").toString());
                                        if (snapshot.hasChild("Visitor_TAX_Child_Detail")) {
                                            ArrayList<HashMap<String, Object>> listVisitorChild = (ArrayList<HashMap<String, Object>>) snapshot.child("Visitor_TAX_Child_Detail").getValue();
                                            if (listVisitorChild.get(i).containsKey("VisitorTax")) {
                                                visitingTaxLiesDate.setVisitorTaxChild(listVisitorChild.get(i).get("VisitorTax").toString());
                                            }
                                        }
                                        arrayListVisitorTaxLiesDates.add(visitingTaxLiesDate);
                                    }
                                }
                            }
                            modalStaySummary.setVisitorTaxArrayList(arrayListVisitorTaxLiesDates);

                            // City tax rows; every key read here is required.
                            if (snapshot.hasChild("City_TAX_Detail")) {
                                ArrayList<HashMap<String, Object>> listCity = (ArrayList<HashMap<String, Object>>) snapshot.child("City_TAX_Detail").getValue();
                                if (listCity.size() > 0) {
                                    for (int i = 0; i < listCity.size(); i++) {
                                        FinalCityTax cityTaxLiesDate = new FinalCityTax();
                                        cityTaxLiesDate.setVAT(listCity.get(i).get("VAT%").toString());
                                        cityTaxLiesDate.setMaxNoNight(listCity.get(i).get("MaxNoNight").toString());
                                        cityTaxLiesDate.setValidTo(listCity.get(i).get("to").toString());
                                        cityTaxLiesDate.setValidFrom(listCity.get(i).get("from").toString());
                                        cityTaxLiesDate.setCityTax(listCity.get(i).get("CityTax").toString());
                                        cityTaxLiesDate.setCityKey(listCity.get(i).get("CityKey").toString());
                                        arrayListCityTaxLiesDates.add(cityTaxLiesDate);
                                    }
                                }
                            }

                            modalStaySummary.setCityTaxArrayList(arrayListCityTaxLiesDates);

                            if (snapshot.hasChild("VAT_Detail")) {
                                modalStaySummary.setHashMapVatDetails((HashMap) snapshot.child("VAT_Detail").getValue());
                            }
                            if (snapshot.hasChild("Amenities")) {
                                HashMap<String, Object> amenitiesSelected = (HashMap<String, Object>) snapshot.child("Amenities").getValue();
                                modalStaySummary.setHashMapAmenitiesSelected(amenitiesSelected);
                            }

                            // Amenties_Detail maps each amenity name to its list of price rows.
                            // Each name becomes one ModalNewStayChild with one sub child per row.
                            arrayListNewStayAmenties = new ArrayList<>();
                            if (map.containsKey("Amenties_Detail")) {
                                HashMap<String, Object> map1 = (HashMap<String, Object>) map.get("Amenties_Detail");

                                for (String str : map1.keySet()) {
                                    ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) map1.get(str);
                                    ModalNewStayChild newStayChild = new ModalNewStayChild();
                                    newStayChild.setChildName(str);
                                    ArrayList<ModalNewStaySubChild> arrayListSubchild = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        ModalNewStaySubChild subChild = new ModalNewStaySubChild();
                                        subChild.setValidTodate(list.get(i).get("to").toString());
                                        subChild.setValidFromDate(list.get(i).get("from").toString());
                                        subChild.setPrice(list.get(i).get("price").toString());
                                        subChild.setKey(list.get(i).get("amentyKey").toString());
                                        subChild.setVatPer(list.get(i).get("VAT%").toString());
                                        subChild.setFactor(list.get(i).get("Factor").toString());
                                        arrayListSubchild.add(subChild);
                                    }
                                    newStayChild.setArrayListSubchild(arrayListSubchild);
                                    arrayListNewStayAmenties.add(newStayChild);
                                }
                            }
                            modalStaySummary.setArrayListAmenities(arrayListNewStayAmenties);
                            modalStaySummary.setOwnerHostDetails(ownerHostDetails);
                            modalStaySummary.setObjectDetails(objectDetails);
                            modalStaySummary.setRoomDetails(roomDetails);
                            modalStaySummary.setGuest(guestDetails);
                            Utils.hideProgressDialog();
                            // The progress dialog is hidden before the summary screen starts.
                            startActivityStaySummary(modalStaySummary);
                        } else {
                            Utils.hideProgressDialog();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Utils.hideProgressDialog();
                    }
                });
    }

    /**
     * Passes the summary values through the ExtendedDataHolder instance, keyed by name, instead of
     * as Intent extras; the Intent itself carries none. The summary is started for a result with
     * request code 100.
     */
    private void startActivityStaySummary(ModalBookingInfoTable modalStaySummary) {
        Intent intent = new Intent(NewGuestActivity.this, ActivityStaySummary.class);
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra("extra", new byte[1024 * 1024]);
        extendedDataHolder.putExtra("objectDetails", modalStaySummary.getObjectDetails());
        extendedDataHolder.putExtra("ownerDetails", modalStaySummary.getOwnerHostDetails());
        extendedDataHolder.putExtra("channelId",modalStaySummary.getChanneld());
        extendedDataHolder.putExtra("modalGuestDetails", modalStaySummary.getGuest());
        extendedDataHolder.putExtra("modalRoomDetails", modalStaySummary.getRoomDetails());
        extendedDataHolder.putExtra("arrayListSeasonsLiesDates", modalStaySummary.getArrayListSeasons());
        extendedDataHolder.putExtra("arrayListVisitorTaxLiesDates", modalStaySummary.getVisitorTaxArrayList());
        extendedDataHolder.putExtra("arrayListCityTaxLiesDates", modalStaySummary.getCityTaxArrayList());
        extendedDataHolder.putExtra("arrayListNewStayAmenties", modalStaySummary.getArrayListAmenities());
        extendedDataHolder.putExtra("ownerKey", modalStaySummary.getOwner_Info());
        extendedDataHolder.putExtra("objectKey", modalStaySummary.getObject_Info());
        extendedDataHolder.putExtra("roomKey", modalStaySummary.getRoom_Info());
        extendedDataHolder.putExtra("guestKey", modalStaySummary.getGuest_Info());
        extendedDataHolder.putExtra("validFromDate", modalStaySummary.getArrival_Date());
        extendedDataHolder.putExtra("validToDate", modalStaySummary.getDeparture_Date());
        extendedDataHolder.putExtra("noOfPeoples", modalStaySummary.getNum_Of_Person());
        extendedDataHolder.putExtra("noOfchildren", modalStaySummary.getNum_Of_Child());
        extendedDataHolder.putExtra("noOfNightsStay", modalStaySummary.getNum_Of_Night());
        extendedDataHolder.putExtra("channelsForObject", modalStaySummary.getChannel());
        extendedDataHolder.putExtra("referenceno", modalStaySummary.getChannel_Ref_code());
        extendedDataHolder.putExtra("IataTidscode", modalStaySummary.getTIDS_code());
        extendedDataHolder.putExtra("IsBusinessTravel", modalStaySummary.getBusiness_Travel());
        extendedDataHolder.putExtra("modalEquipmentsOfRoom", modalStaySummary.getModalEquipmentsRoom());
        extendedDataHolder.putExtra("invoiceNumber", modalStaySummary.getInvoice_Number());
        extendedDataHolder.putExtra("finalDetails", modalStaySummary.getFinalDetails());
        extendedDataHolder.putExtra("Room_EventID", modalStaySummary.getRoom_EventID());
        extendedDataHolder.putExtra("amenitiesSelected", modalStaySummary.getHashMapAmenitiesSelected());
        extendedDataHolder.putExtra("typeOfDatabase", "staySummary");
        extendedDataHolder.putExtra("status", modalStaySummary.getStatus());
        extendedDataHolder.putExtra("bookingdate", modalStaySummary.getBooking_Date());
        extendedDataHolder.putExtra("lastchangedate", modalStaySummary.getChange_Date());
        extendedDataHolder.putExtra("bookingKey", modalStaySummary.getBookingKey());
        extendedDataHolder.putExtra("ExternalUID", modalStaySummary.getExternalUID());

        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }
}

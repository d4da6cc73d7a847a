/*
 * Edits one owner or host record (address, tax ids, payment methods, deposit rules, invoice
 * numbering, a profile photo and two QR images) and saves it encrypted to Firebase. onCreate picks
 * "insert" or "update" mode from the intent, and in update mode setData decrypts the stored model
 * with a key cut from the user id and fills the form. Done starts a chain of callbacks:
 * validation, collecting the form, optional image uploads, the database write, a completeness
 * summary under TempTable, and finally showDialog, which returns the model as the activity result.
 * The m* string fields are shared scratch state. They hold plain text after collection and
 * ciphertext after encryption.
 */
package com.galvetec.activities.settings.ownerAndHosts;

import android.Manifest;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.interfaces.customPopListener.ItemOwnerSpinnersClickListener;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.models.countries.Country;
import com.galvetec.models.countries.State;
import com.galvetec.models.guestAdmin.OwnerDataGuest;
import com.galvetec.models.ownerHost.AccountTransfer;
import com.galvetec.models.ownerHost.FinalOwnerDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.ownerHost.Paypal;
import com.galvetec.models.ownerHost.RequiredDeposite;
import com.galvetec.models.ownerHost.VAT;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.ownerObjectHost.CustomOwnerSpinner;
import com.galvetec.utils.dialog.phoneCountrySpinner.CustomDialogSpinner;
import com.galvetec.utils.imageCompress.ImageHelper2;
import com.galvetec.utils.sqlite.CountryStateList;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives row clicks through onClick. Country, state and phone code picks arrive through
 * getItemPhoneText. Deposit, percentage, surcharge and invoice format picks arrive through
 * getItemOwnerText. Both pickers are created in onCreate with this activity as their listener, so
 * their results land back here asynchronously.
 */
public class OwnerAndHostsDetails extends BaseActivity implements View.OnClickListener, ItemPhoneCountrySpinnerClickListener,
        ItemOwnerSpinnersClickListener
{
    private LinearLayout main_layout, parent_layout;
    private EditText mEdt_host_first_name, mEdt_host_last_name, mEdt_host_company, mEdit_host_street, mEdt_host_zip, mEdt_host_city, mEdit_host_phone, mEdit_host_email;
    private EditText mEdt_host_taxId, mEdit_host_vatId, mEdit_host_bic, mEdit_host_Bank, mEdit_host_Iban, mEdit_host_account_holder, mEdit_host_paypal;

    private CircleImageView mImg_owner;
    private FrameLayout mLayout_add_photo;


    ImageView imgBankQRCode, imgPaypalQR;
    LinearLayout llPercentageDeposit, llFixedDeposit;
    LinearLayout llSelectBankQRCode, llSelectPaypalQRCode;
    ImageView imgAddBank, imgAddPaypal;
    private LinearLayout mDefaultImg;


    private EditText mEditInvoiceNumber, mEditPrice;
    private Switch mVatIDSwitch, mVatSwitch, mCashSwitch, mAccountTransferSwitch, mPaypalSwitch, mPaypalSurgeSwitch, mDepositPaymentSwitch;

    private TextView mTxtPhoneCode, mTextCountry, mTextState, mText_paypal_surcharge_rate, mText_paypal_rate_fixed;
    private TextView mTextDepositToBePaid, mTextDepositToBePaidPer, mTxtInvoiceFormat, tv_app_currency, mtv_change_invoice;

    private LinearLayout imgBackPress, mHelpLay, mDoneLay;
    private LinearLayout mPhoneCodeLay, mCountryLay, mStateLay, mVatIDLay, mPaypalOnLay, mAccountTransferOnLay, mPaypalSurgeOnlay, mDepositPaymentLay;
    private LinearLayout mDepositToBePaidLay, mDepositToBePaidLayPer, mSurchargeRateLay, mSurchargeRateFixedLay, mInvoiceFormatLay;

    private ArrayList<Country> countryArrayList;
    private ArrayList<State> stateArrayList;

    private CustomDialogSpinner mCustomDialogSpinner;

    private CustomOwnerSpinner mCustomOwnerSpinner;


    private CountryStateList mCountryStateList;
    private String[] mCountries;

    // Required for bottom sheet
    private BottomSheetDialog bottomSheetDialog;
    private Button btn_cancel, btn_camera_delete, btn_gallery_insert;
    /**
     * Request code for the profile photo permission prompt. The QR code rows use the literal 2
     * instead, and onRequestPermissionsResult opens the matching bottom sheet based on which of
     * the two codes comes back.
     */
    private int PERMISSION_ALL = 1;
    /**
     * Checked all together by hasPermissions, so a missing storage grant also blocks the camera
     * path until the user grants the whole set.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set by makeDirectory just before a camera intent is launched. file is the capture target
     * whose path onActivityResult reads back, so it must not be replaced between starting the
     * camera and handling its result.
     */
    private File destinationRoot = null;
    private File file = null;
    /**
     * Codes 1 to 4 keep the four picker results apart in onActivityResult: profile camera, profile
     * gallery, QR camera and QR gallery. The two QR results are then split further by
     * imageSelectionType.
     */
    private int REQUEST_CODE_CAMERA = 1, REQUEST_CODE_CAMERA_QR_CODE = 3;
    private int REQUEST_CODE_GALLERY = 2, REQUEST_CODE_GALLERY_QRCODE = 4;
    /**
     * Decoded profile photo, kept until imageUploadToServer compresses it to JPEG during a save.
     */
    private Bitmap mBitmapImage;
    private String mSelectedImagePathUser = "";
    private Uri uriImage;
    /**
     * mImageName is the Storage path of the profile photo as written to the database. It is empty
     * when there is no photo and becomes userId/fileName once a newly picked photo is uploaded.
     */
    private String mImageName = "", mUserId = "";
    /**
     * code holds the dial code split off the stored phone number in setData. getItemPhoneText also
     * stores the chosen country name here, which getStateAccordingCountry then looks up in the
     * country list.
     */
    private String mCountryCode = "", mCountry = "", code = "", mName = "";
    private String mPhone = "", mState = "";
    private String mTaxID = "", mVatID = "";
    private String mFirstName = "", mLastName = "";
    private String mCompany = "";
    private String mStreet = "";
    /**
     * Mirror the switch states. The switch listeners keep them in sync, setData sets them
     * directly, and the save path turns them into the "true"/"false" strings that are stored.
     */
    private boolean isCash, isPaypal, isPaypalSurcharge, isDeposit, isAccount, isIncludeLiableVat;
    private String mPrice = "";
    private String mPaypalRate = "";
    private String mPaypalFixed = "";
    private String mEmail = "", mZip = "", mCity = "";

    private DatabaseReference mDatabaseReference;
    private StorageReference mStorageReference;
    private StorageReference storageReference;
    private String mPaymentDeposit = "";

    private String mDepositPaymentDate = "";
    private String mPaypalAccount = "";

    /**
     * Stored flags are the strings "true" or "false" and are compared with
     * equalsIgnoreCase("true"), so an empty or missing value reads as off.
     */
    private String mBankName = "", mVatBool = "", mHostAccount = "", mInvoiceFormat = "";
    private String mInvoiceNumber = "", Current_Invoice_No = "", mBic = "";
    private String mIBan = "", mPayPalBool = "", mPaypalSurchargeBool = "";

    private String mCashBool = "";
    private String mAccountBool = "", mDepositBool = "";
    private String mIncludeLiableTaxBool = "", mOwnerCreationDate = "", mOwnerLastModificationDate = "";
    /**
     * mImageNameOwner is the file name of a profile photo picked in this session and not yet
     * uploaded. Empty means there is no new photo. The invoice year and index come from the loaded
     * record.
     */
    private String mImageNameOwner = "", mInvoiceYear = "", mInvoiceIndex = "";
    private String mTypeForDatabase = "";
    /**
     * imageSelectionType is "" for the profile photo, or "bankQR" or "paypalQR". The QR result
     * handlers only test for "bankQR", so any other value goes to the Paypal branch.
     */
    String paypalImage = "", bankImage = "", imageSelectionType = "";
    String paypalQRCodeImage = "", bankQRCodeImage = "";

    Bitmap bitmapPaypalQRCODE = null, bitmapBankQRCODE = null;
    /**
     * imageNameBank and imageNamePaypal hold either the stored Storage path or a freshly generated
     * file name. The *Check copies are set only when a new picture is picked, and checkImageQRCode
     * uploads only when they are non-empty.
     */
    String imageNamePaypal = "", imageNamePaypalCheck = "", imageNameBank = "", imageNameBankCheck = "";
    Uri uriImagePaypal = null, uriImageBank = null;


    /**
     * secKey is the first 16 characters of the Firebase user id and is the AES key for every
     * encrypted field. checkOwnerName is filled only for guest updates and is compared against the
     * saved name in insertOwnerTempTable.
     */
    private String ownerKey = "", typeForSetting = "", checkOwnerName = "", checkOwnerKey = "", secKey = "";

    private String appCurrency = "", phoneCode = "";
    private FinalOwnerDetails finalOwnerDetails;
    private OwnerDataGuest finalGuestDetails;
    /**
     * Positions in the caller's list, sent back unchanged with the update result.
     */
    private int OwnerPos = 0, guestPos = 0;
    /**
     * Result codes read by the calling screen: 200 after an insert, 201 after an owner update and
     * 803 after a host update made from the guest side.
     */
    private int RESULT_CODE_UPDATE_OWNER = 201;
    private int RESULT_CODE_INSERT_OWNER = 200;
    private int RESULT_CODE_UPDATE_GUEST_DETAILS_HOST = 803;
    /**
     * ownerHostDetails is the working model. check_ownerHostDetails is a snapshot made by
     * OwnerHostDetails.copy on load and after an insert, and onBackPressed compares the two to
     * find unsaved changes.
     */
    private OwnerHostDetails ownerHostDetails, check_ownerHostDetails;
    /**
     * Mirrors the VAT switch. mVatBool becomes "true" only when this flag and isIncludeLiableVat
     * are both set.
     */
    private boolean isVatId = true;
    private static final char space = ' ';
    private FirebaseAuth mAuth = FireBaseInstance.getAuth();

    Dialog addview_dialog;
    ImageView iv_testadd;
    TextViewFont tvPercentageDeposit;
    RadioButton radiobtnFixedDep, radioBtnPrecentageDep;
    SaveHelpFileStatus saveHelpFileStatus;

    /**
     * Set to true when the interstitial loads, opens or fails to load, so it marks that the load
     * attempt has finished rather than that an ad is ready.
     */
    boolean IsAdsLoaded = false;
    InterstitialAd mInterstitialAd;
    Singleton singleton = Singleton.getInstance();
    /**
     * Chooses between the fixed and percentage deposit layouts. It decides which due-date label
     * getItemOwnerText writes to and which type string getRequiredDeposite stores.
     */
    boolean IsFixedDeposit = true;

    /**
     * Normalises the VAT id while it is typed by passing the whole text through
     * Utils.setFirstTwoLetterCapital.
     */
    TextWatcher textWatcherVATID = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field is left alone. Otherwise the whole text is rewritten and the cursor
            // moved to its end, so an edit in the middle of the text puts the cursor back at the
            // end.
            if (mEdit_host_vatId.getText().toString().length() > 0) {
                String vatId = Utils.setFirstTwoLetterCapital(mEdit_host_vatId.getText().toString());
                // Detached while the text is rewritten so the change does not trigger this watcher again
                mEdit_host_vatId.removeTextChangedListener(textWatcherVATID);
                mEdit_host_vatId.setText(vatId);
                mEdit_host_vatId.setSelection(mEdit_host_vatId.getText().length());
                mEdit_host_vatId.addTextChangedListener(textWatcherVATID);
            }
        }
    };

    int count = 0;

    /**
     * Normalises the IBAN while it is typed: the first two letters are capitalised, then the text
     * is reformatted by Utils.convertIBANNumber. validationIBAN and the save step remove spaces
     * again before using the value.
     */
    TextWatcher textWatcherIBAN = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mEdit_host_Iban.getText().toString().length() > 0) {
                String iban = Utils.convertIBANNumber(Utils.setFirstTwoLetterCapital(mEdit_host_Iban.getText().toString()));
                // Detached while the text is rewritten so the change does not trigger this watcher again
                mEdit_host_Iban.removeTextChangedListener(textWatcherIBAN);
                mEdit_host_Iban.setText(iban);
                mEdit_host_Iban.setSelection(mEdit_host_Iban.getText().length());
                mEdit_host_Iban.addTextChangedListener(textWatcherIBAN);
            }
        }
    };

    /**
     * Checks the email when the field loses focus: a non-empty address that Utils.isEmailValid
     * rejects is cleared and a message shown. validateAndSave repeats the check, since focus may
     * never leave the field before Done is tapped.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && !mEdit_host_email.getText().toString().equals("")
                    && !Utils.isEmailValid(mEdit_host_email.getText().toString())) {
                mEdit_host_email.setText("");
                Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID532));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status bar before super.onCreate and setContentView run.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_and_hosts_details);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.ownerDetail.name(),OwnerAndHostsDetails.this);
        saveHelpFileStatus = new SaveHelpFileStatus(this);
        // Initialises the Mobile Ads SDK, which the banner in dialogueAddmobset and the
        // interstitial rely on.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // When offline, none of the views are bound and only a message is shown.
        // checkDataEnteredOrNot copes with the resulting null fields when the user backs out.
        if (ConnectivityReceiver.isConnected()) {
            try {
                //Load Localize Language
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user id is cut to its first 16 characters to form the AES key used by every
            // encrypt and decrypt call. String.substring throws if the id is shorter than that.
            secKey = FireBaseInstance.getFirebaseUserId();
            secKey = secKey.substring(0, 16);
            // Currency shown next to the deposit price. It falls back to a resource default when
            // no preference has been saved.
            appCurrency = PrefData.getStringPrefs(this, "app_currency", "");
            if (appCurrency.equals("")) {
                appCurrency = getResources().getString(R.string.aID1552);
            }

            // Order matters here. getCountryDatabase fills countryArrayList before initViews runs
            // defaultCountry over it. getIntentData sets mTypeForDatabase and the passed models
            // before initViews decides whether to call setData.
            getFirebase();
            getCountryDatabase();
            mCustomDialogSpinner = new CustomDialogSpinner(OwnerAndHostsDetails.this);
            mCustomDialogSpinner.setItemPhoneSpinnerClickListener(this);

            mCustomOwnerSpinner = new CustomOwnerSpinner(OwnerAndHostsDetails.this);
            mCustomOwnerSpinner.setItemOwnerSpinnersClickListener(this);

            getIntentData();
            initViews();
            // On the first visit the help flag is stored both on disk and in the singleton. The
            // help screen is then opened once by simulating a tap on the help button.
            if (!singleton.getModalHelpFiles().ownerdetail.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.ownerdetail.name());
                singleton.getModalHelpFiles().ownerdetail = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else
            Utils.showDialog(this, getString(R.string.aID1547));
    }

    /**
     * Builds and shows a dialog holding a banner AdView after a save. Tapping its cross icon opens
     * the subscription question instead of simply dismissing the dialog.
     */
    private void dialogueAddmobset() {

        addview_dialog = new Dialog(OwnerAndHostsDetails.this);

        addview_dialog.setContentView(R.layout.custom_addmob_view);
        addview_dialog.setTitle("This is my custom dialog box");
        addview_dialog.setCancelable(true);


        AdView mAdView = addview_dialog.findViewById(R.id.adView);
        ImageView btn_close = addview_dialog.findViewById(R.id.iv_cross);
        iv_testadd = addview_dialog.findViewById(R.id.iv_testadd);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialogForSubscription(OwnerAndHostsDetails.this, getString(R.string.aID1835));
            }
        });


        // The placeholder image is hidden once the banner has loaded or been opened, so it shows
        // only while no ad is displayed.
        mAdView.setAdListener(new AdListener() {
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
     * Returns the ANDROID_ID value from Settings.Secure.
     */
    private String getDeviceId_2() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Creates an interstitial ad and starts loading it. Closing the ad leads to the subscription
     * question dialog.
     */
    private void loadIntertailAds() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                IsAdsLoaded = true;

            }

            @Override
            public void onAdOpened() {
                IsAdsLoaded = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showDialogForSubscription(OwnerAndHostsDetails.this, getString(R.string.aID1835));

            }

            // Load failures are logged with a readable reason from getErrorReason.
            @Override
            public void onAdFailedToLoad(int i) {
                IsAdsLoaded = true;
                Log.e("AdEvent", String.format("onAdFailedToLoad (%s)", getErrorReason(i)));
            }
        });
    }

    /**
     * Reads each optional extra only when it is present, so missing extras keep the field
     * defaults: empty mode strings, null models and position 0.
     */
    @SuppressWarnings("ConstantConditions")
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle.containsKey("FinalOwnerDetails")) {
                finalOwnerDetails = (FinalOwnerDetails) intent.getSerializableExtra("FinalOwnerDetails");
            }
            if (mBundle.containsKey("typeForDatabase")) {
                mTypeForDatabase = intent.getStringExtra("typeForDatabase");
            }
            if (mBundle.containsKey("OwnerPos")) {
                OwnerPos = intent.getIntExtra("OwnerPos", 0);
            }
            if (mBundle.containsKey("finalGuestDetails")) {
                finalGuestDetails = (OwnerDataGuest) intent.getSerializableExtra("finalGuestDetails");
            }
            if (mBundle.containsKey("guestPos")) {
                guestPos = intent.getIntExtra("guestPos", 0);
            }
            if (mBundle.containsKey("typeForSetting")) {
                typeForSetting = intent.getStringExtra("typeForSetting");
            }
        }
        // New records offer to prefill name and email from the signed-in user's own profile.
        if (mTypeForDatabase.equalsIgnoreCase("insert")) {
            showDialogCopyUserData(OwnerAndHostsDetails.this);
        }

    }

    /**
     * Asks whether to copy the user's own data. The positive button only closes the dialog. The
     * negative button copies first name, last name and email from the user data held in Singleton.
     * The edit fields it writes are bound in initViews, which has already run by the time the user
     * can tap.
     */
    public void showDialogCopyUserData(final Activity mContext) {
        try {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    mContext);
            builder.setMessage(getString(R.string.aID1972));

            builder.setCancelable(true).setPositiveButton(
                    mContext.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(
                    mContext.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mEdt_host_first_name.setText(Singleton.getInstance().getUserData().FirstName);
                            mEdt_host_last_name.setText(Singleton.getInstance().getUserData().LastName);
                            mEdit_host_email.setText(Singleton.getInstance().getUserData().Email);

                        }
                    });

            android.app.AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the user's database root. mUserId and mDatabaseReference stay empty or null when no
     * user is signed in.
     */
    private void getFirebase() {
        if (mAuth != null) {
            FirebaseUser firebaseUser = mAuth.getCurrentUser();
            if (firebaseUser != null) {
                mUserId = firebaseUser.getUid();
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUserId);
            }
        }
    }

    /**
     * Loads countries from the local database and puts a blank entry at index 0.
     */
    private void getCountryDatabase() {
        mCountryStateList = new CountryStateList();
        countryArrayList = mCountryStateList.getCountryList(this);
        addEmptyCountry();
    }

    /**
     * The blank first entry lets the picker clear a choice, and getItemPhoneText then empties the
     * state label as well.
     */
    private void addEmptyCountry() {
        Country country = new Country(0, "", "");
        if (countryArrayList != null) {
            countryArrayList.add(0, country);
        }
    }

    /**
     * Puts the same kind of blank first entry at the top of the state list.
     */
    private void addEmptyState() {
        State state = new State(0, "");
        if (stateArrayList != null) {
            stateArrayList.add(0, state);
        }
    }

    /**
     * Binds all views and wires up their listeners. defaultPhCountryCode runs before
     * defaultCountry because it sets mCountryCode, which defaultCountry reads. setData runs last
     * so loaded values overwrite the locale defaults in update mode.
     */
    private void initViews() {
        imgBackPress = findViewById(R.id.imgBack);
        mHelpLay = findViewById(R.id.helpLay);
        mDoneLay = findViewById(R.id.doneLay);
        llPercentageDeposit = findViewById(R.id.llPercentageDeposit);
        llFixedDeposit = findViewById(R.id.llFixedDeposit);
        radiobtnFixedDep = findViewById(R.id.radiobtnFixedDep);
        radioBtnPrecentageDep = findViewById(R.id.radioBtnPrecentageDep);
        tvPercentageDeposit = findViewById(R.id.tvPercentageDeposit);
        setToolbar();

        mLayout_add_photo = findViewById(R.id.layout_add_photo);
        llSelectPaypalQRCode = findViewById(R.id.llSelectPaypalQRCode);
        llSelectBankQRCode = findViewById(R.id.llSelectBankQRCode);
        imgBankQRCode = findViewById(R.id.imgBankQRCode);
        imgPaypalQR = findViewById(R.id.imgPaypalQR);
        imgAddPaypal = findViewById(R.id.imgAddPaypal);
        imgAddBank = findViewById(R.id.imgAddBank);
        mDefaultImg = findViewById(R.id.defaultImg);

        mImg_owner = findViewById(R.id.img_owner);
        mPhoneCodeLay = findViewById(R.id.phoneCodeLay);
        mCountryLay = findViewById(R.id.countryLay);
        mStateLay = findViewById(R.id.stateLay);
        mVatIDLay = findViewById(R.id.vatIDLay);
        mPaypalOnLay = findViewById(R.id.paypalOnLay);
        mAccountTransferOnLay = findViewById(R.id.accountTransferOnLay);
        mPaypalSurgeOnlay = findViewById(R.id.paypalSurgeOnlay);
        mDepositPaymentLay = findViewById(R.id.depositPaymentLay);
        mDepositToBePaidLay = findViewById(R.id.depositToBePaidLay);
        mDepositToBePaidLayPer = findViewById(R.id.depositToBePaidLayPer);
        mSurchargeRateLay = findViewById(R.id.surchargeRateLay);
        mSurchargeRateFixedLay = findViewById(R.id.surchargeRateFixedLay);
        mInvoiceFormatLay = findViewById(R.id.invoiceFormatLay);
        main_layout = findViewById(R.id.main_layout);
        parent_layout = findViewById(R.id.parent_layout);

        mEdt_host_first_name = findViewById(R.id.edt_host_first_name);
        mEdt_host_last_name = findViewById(R.id.edt_host_last_name);
        mEdit_host_street = findViewById(R.id.edit_host_street);
        mEdt_host_company = findViewById(R.id.edt_host_company);
        mEdt_host_city = findViewById(R.id.edt_host_city);
        mEdt_host_zip = findViewById(R.id.edt_host_zip);
        mEdit_host_phone = findViewById(R.id.edit_host_phone);
        mEdit_host_email = findViewById(R.id.edit_host_email);
        mEdt_host_taxId = findViewById(R.id.edt_host_taxId);
        mEdit_host_vatId = findViewById(R.id.edit_host_vatId);
        mEdit_host_bic = findViewById(R.id.edit_host_bic);
        mEdit_host_Bank = findViewById(R.id.edit_host_Bank);
        mEdit_host_Iban = findViewById(R.id.edit_host_Iban);
        mEdit_host_account_holder = findViewById(R.id.edit_host_account_holder);
        mEdit_host_paypal = findViewById(R.id.edit_host_paypal);
        mEditInvoiceNumber = findViewById(R.id.editInvoiceNumber);
        mEditPrice = findViewById(R.id.editPrice);
        Utils.KeyboardFunction(OwnerAndHostsDetails.this, mEditPrice);

        mVatIDSwitch = findViewById(R.id.vatIDSwitch);
        mVatSwitch = findViewById(R.id.vatSwitch);
        mCashSwitch = findViewById(R.id.cashSwitch);
        mAccountTransferSwitch = findViewById(R.id.accountTransferSwitch);
        mPaypalSwitch = findViewById(R.id.paypalSwitch);
        mPaypalSurgeSwitch = findViewById(R.id.paypalSurgeSwitch);
        mDepositPaymentSwitch = findViewById(R.id.depositPayment);
        // Registers the switch listeners and starts with the deposit section turned off.
        switchButtonFunctionality();

        mtv_change_invoice = findViewById(R.id.tv_change_invoice);
        tv_app_currency = findViewById(R.id.tv_app_currency);
        tv_app_currency.setText(appCurrency);
        mTxtPhoneCode = findViewById(R.id.txtPhoneCode);
        mTextCountry = findViewById(R.id.textCountry);
        mTextState = findViewById(R.id.textState);
        defaultPhCountryCode();
        defaultCountry();

        mTextDepositToBePaid = findViewById(R.id.textDepositToBePaid);
        mTextDepositToBePaidPer = findViewById(R.id.textDepositToBePaidPer);
        mText_paypal_surcharge_rate = findViewById(R.id.text_paypal_surcharge_rate);
        mText_paypal_rate_fixed = findViewById(R.id.text_paypal_rate_fixed);
        mTxtInvoiceFormat = findViewById(R.id.txtInvoiceFormat);
        // The IBAN and VAT watchers are attached before setData runs, so the loaded IBAN and VAT
        // id pass through them once more when their text is set.
        setListeners();
        setTextChangeListeners();
        mEdit_host_email.setOnFocusChangeListener(onFocusChangeListener);


        // The two radio buttons exclude each other by hand: checking one unchecks the other, whose
        // own listener then fires with false and hides its layout.
        radioBtnPrecentageDep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    IsFixedDeposit = false;
                    llPercentageDeposit.setVisibility(View.VISIBLE);
                    radiobtnFixedDep.setChecked(false);
                } else
                    llPercentageDeposit.setVisibility(View.GONE);
            }
        });
        radiobtnFixedDep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    IsFixedDeposit = true;
                    llFixedDeposit.setVisibility(View.VISIBLE);
                    radioBtnPrecentageDep.setChecked(false);
                } else
                    llFixedDeposit.setVisibility(View.GONE);
            }
        });
        //IsUpdate
        if (mTypeForDatabase.equals("update")) {
            try {
                if (!typeForSetting.equalsIgnoreCase("guest")) {
                    ownerKey = finalOwnerDetails.getOwnerKey();
                    ownerHostDetails = finalOwnerDetails.getOwnerHostDetails();

                    check_ownerHostDetails = OwnerHostDetails.copy(ownerHostDetails, secKey);
                } else {
                    ownerHostDetails = finalGuestDetails.getOwnerHostDetails();
                    check_ownerHostDetails = OwnerHostDetails.copy(ownerHostDetails, secKey);
                    checkOwnerName = ownerHostDetails.Name;
                    ownerKey = finalGuestDetails.getOwnerKey();
                }

                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opens the picker in "Percentage" mode. The choice comes back through getItemOwnerText
        // into this label.
        tvPercentageDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCustomOwnerSpinner.getCustomSpinnerOwner("Percentage", "");

            }
        });
    }

    private void setTextChangeListeners() {
        mEdit_host_Iban.addTextChangedListener(textWatcherIBAN);
        mEdit_host_vatId.addTextChangedListener(textWatcherVATID);
    }

    /**
     * Back goes through onBackPressed so the unsaved-changes check runs. Done hides the keyboard
     * and runs validateAndSave. Any exception thrown in the synchronous part of the save hides the
     * progress dialog and shows a retry toast.
     */
    private void setToolbar() {
        imgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OwnerAndHostsDetails.this, Help.class);
                // The help screen chooses its content from this screenType value.
                intent.putExtra("screenType", "owner_host_details");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

            }
        });
        mDoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(OwnerAndHostsDetails.this);
                try {
                    validateAndSave();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.hideProgressDialog();
                    Toast.makeText(OwnerAndHostsDetails.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Every row registered here is handled by the switch in onClick.
     */
    private void setListeners() {
        mPhoneCodeLay.setOnClickListener(this);
        mCountryLay.setOnClickListener(this);
        mStateLay.setOnClickListener(this);
        mDepositToBePaidLay.setOnClickListener(this);
        mDepositToBePaidLayPer.setOnClickListener(this);
        mSurchargeRateFixedLay.setOnClickListener(this);
        mSurchargeRateLay.setOnClickListener(this);
        mInvoiceFormatLay.setOnClickListener(this);
        mLayout_add_photo.setOnClickListener(this);
        llSelectBankQRCode.setOnClickListener(this);
        llSelectPaypalQRCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case opens a picker, and its result arrives later through getItemPhoneText or
        // getItemOwnerText.
        switch (view.getId()) {
            case R.id.phoneCodeLay:
                // The shown code is reset to the locale default from defaultPhCountryCode before
                // the picker opens. A pick then replaces it.
                mTxtPhoneCode.setText(phoneCode);
                mCustomDialogSpinner.getCustomSpinner("phoneCode", countryArrayList, stateArrayList, phoneCode);
                break;
            case R.id.countryLay:
                // The current country or state is passed so the picker can mark it. An empty label
                // passes "".
                if (mTextCountry.getText().toString().equals("")) {
                    mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, "");
                } else {
                    mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, mTextCountry.getText().toString());
                }
                break;
            case R.id.stateLay:
                // States are offered only when a list was loaded for the chosen country; otherwise
                // a message is shown.
                if (stateArrayList != null && stateArrayList.size() > 0) {
                    if (mTextState.getText().toString().equals("")) {
                        mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, "");
                    } else {
                        mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, mTextState.getText().toString());
                    }
                } else Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID1502));
                break;
            // Both deposit rows open the same picker. getItemOwnerText writes the choice into the
            // fixed or the percentage label according to IsFixedDeposit.
            case R.id.depositToBePaidLay:
                mCustomOwnerSpinner.getCustomSpinnerOwner("depositToPaid", "");
                break;
            case R.id.depositToBePaidLayPer:
                mCustomOwnerSpinner.getCustomSpinnerOwner("depositToPaid", "");
                break;

            case R.id.invoiceFormatLay:
                mCustomOwnerSpinner.getCustomSpinnerOwner("invoiceFormat", mTxtInvoiceFormat.getText().toString());
                break;
            case R.id.surchargeRateLay:
                mCustomOwnerSpinner.getCustomSpinnerOwner("paypalSurchargeRate", "");
                break;
            case R.id.surchargeRateFixedLay:
                mCustomOwnerSpinner.getCustomSpinnerOwner("paypalSurchargeRateFixed", "");
                break;
            // For the profile photo, a missing permission triggers a prompt with code
            // PERMISSION_ALL, and granting it opens the "insert" sheet. If the permissions are
            // already held, the sheet opens directly.
            case R.id.layout_add_photo:
                imageSelectionType = "";
                if (!hasPermissions(OwnerAndHostsDetails.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(OwnerAndHostsDetails.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    bottomSheetLayout(R.layout.bottomsheet_choose_option, "insert");
                }
                break;
            // A QR row opens the camera/gallery sheet ("insertPicture") when no image exists and
            // the remove/replace sheet ("insert") otherwise. After a permission prompt with code
            // 2, onRequestPermissionsResult opens the "insert" sheet whether or not an image
            // exists.
            case R.id.llSelectBankQRCode:
                imageSelectionType = "bankQR";
                if (!hasPermissions(OwnerAndHostsDetails.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(OwnerAndHostsDetails.this, PERMISSIONS, 2);
                } else {
                    if (imageNameBank.equals(""))
                        bottomSheetLayoutQRCode(R.layout.bottomsheet_choose_option, "insertPicture");
                    else
                        bottomSheetLayoutQRCode(R.layout.bottomsheet_choose_option, "insert");
                }
                break;

            case R.id.llSelectPaypalQRCode:
                imageSelectionType = "paypalQR";
                if (!hasPermissions(OwnerAndHostsDetails.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(OwnerAndHostsDetails.this, PERMISSIONS, 2);
                } else {
                    if (imageNamePaypal.equals(""))    //when no image was selected
                        bottomSheetLayoutQRCode(R.layout.bottomsheet_choose_option, "insertPicture");
                    else
                        bottomSheetLayoutQRCode(R.layout.bottomsheet_choose_option, "insert");
                }
                break;
        }
    }

    /**
     * Starts with the deposit switch off. After that, each listener keeps its boolean flag and any
     * dependent layout in step with its switch.
     */
    private void switchButtonFunctionality() {
        mDepositPaymentSwitch.setChecked(false);
        isDeposit = false;

        mCashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isCash = isChecked;
            }
        });
        // Turning the VAT id switch off hides the field and clears its text, so a hidden id is not
        // collected on save.
        mVatIDSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVatIDLay.setVisibility(View.VISIBLE);
                    isIncludeLiableVat = true;
                } else {
                    mVatIDLay.setVisibility(View.GONE);
                    isIncludeLiableVat = false;
                    mEdit_host_vatId.setText("");
                }
            }
        });
        mAccountTransferSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mAccountTransferOnLay.setVisibility(View.VISIBLE);
                    isAccount = true;
                } else {
                    mAccountTransferOnLay.setVisibility(View.GONE);
                    isAccount = false;
                }
            }
        });
        mPaypalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isPaypal = true;
                    mPaypalOnLay.setVisibility(View.VISIBLE);
                } else {
                    isPaypal = false;
                    mPaypalOnLay.setVisibility(View.GONE);
                }
            }
        });
        mPaypalSurgeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isPaypalSurcharge = isChecked;
            }
        });
        mDepositPaymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isDeposit = true;
                    mDepositPaymentLay.setVisibility(View.VISIBLE);
                } else {
                    isDeposit = false;
                    mDepositPaymentLay.setVisibility(View.GONE);
                }

            }
        });
        mVatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isVatId = isChecked;
            }
        });
    }

    /**
     * Finds the dial code for the device's country in a resource array of "dialCode,isoCode"
     * entries, and the first entry whose second part matches wins. For example, an entry "+49,DE"
     * with country "DE" gives "+49". With no match, phoneCode stays "" and the label is unchanged.
     * An entry without a comma would throw on codeParts[1].
     */
    private void defaultPhCountryCode() {
        mCountryCode = Utils.getUserCountry(this);
        mCountries = getResources().getStringArray(R.array.aID1562);
        for (String s : mCountries) {
            String[] codeParts = s.split(",");
            if (codeParts[1].trim().equals(mCountryCode.trim())) {
                phoneCode = codeParts[0];
                mTxtPhoneCode.setText(phoneCode);
                break;
            }
        }
    }

    /**
     * Maps the device's ISO code to a country name, shows it localised and loads that country's
     * states with a blank entry first. With no ISO match, mCountry stays "". That matches the
     * blank entry at index 0, so states are loaded for country id 0.
     */
    private void defaultCountry() {
        for (Country country : countryArrayList) {
            String isoCode = country.getIso_code();
            if (mCountryCode.equals(isoCode)) {
                mCountry = country.getCountryName();
                break;
            }
        }

        mTextCountry.setText(localizeCountryName(mCountry));
        for (Country country : countryArrayList) {
            if (mCountry.equals(country.getCountryName())) {
                int countryId = country.getCountry_id();
                stateArrayList = mCountryStateList.getStateCountryList(OwnerAndHostsDetails.this, countryId);
                addEmptyState();
                break;
            }
        }
    }

    /**
     * Builds the state list from a resource array instead of the local database, appending each
     * name to the current list.
     */
    private void setstatedata() {
        String stateArray[] = getResources().getStringArray(R.array.aID1833);
        for (String str : stateArray) {
            State state = new State(0, "");
            state.setStateName(str);
            stateArrayList.add(state);
        }
    }

    /**
     * Reloads states for the country name held in code. "Germany" takes its states from the
     * resource array through setstatedata after the list is cleared. Every other country gets a
     * new list from the local database. The blank state entry is prepended only for a named
     * country.
     */
    private void getStateAccordingCountry() {
        if (stateArrayList.size() > 0) {
            stateArrayList.clear();
        }
        for (Country country : countryArrayList) {
            if (code.equals(country.getCountryName())) {
                int mCountry_id = country.getCountry_id();
                if (country.getCountryName().equals("Germany")) {
                    setstatedata();
                } else {
                    stateArrayList = mCountryStateList.getStateCountryList(this, mCountry_id);
                }
                if (!(country.getCountryName().equals(""))) {
                    addEmptyState();
                }
                break;
            }
        }
    }

    /**
     * Phone picks arrive as "code,..." and only the part before the first comma is kept. Country
     * picks store the English name, show the localised one and reload states. Only a blank country
     * also clears the state label, so picking another country keeps the previous state text.
     */
    @Override
    public void getItemPhoneText(int pos, View view, String text, String type) {
        if (type.equalsIgnoreCase("phoneCode")) {
            String codeParts[] = text.split(",");
            mTxtPhoneCode.setText(codeParts[0]);
        } else if (type.equalsIgnoreCase("countryCode")) {
            mCountry = text;
            mTextCountry.setText(localizeCountryName(mCountry));
            code = text;
            getStateAccordingCountry();
            if (text.equals("")) {
                mTextState.setText("");
            }
        } else if (type.equalsIgnoreCase("stateCode")) {
            mTextState.setText(text);
        }
    }

    private String localizeCountryName(String text) {
        return Utils.localizeCountryName(text, OwnerAndHostsDetails.this);
    }

    /**
     * Deposit due picks are stored in mDepositPaymentDate and shown in whichever label
     * IsFixedDeposit selects. The surcharge rate gets "%" appended, so "2.5" becomes "2.5%". The
     * percentage label receives the text unchanged, and getRequiredDeposite strips any "%" again.
     */
    @Override
    public void getItemOwnerText(int pos, View view, String text, String type) {
        if (type.equalsIgnoreCase("depositToPaid")) {
            if (IsFixedDeposit) {
                mDepositPaymentDate = text;
                mTextDepositToBePaid.setText(mDepositPaymentDate);
            } else {
                mDepositPaymentDate = text;
                mTextDepositToBePaidPer.setText(mDepositPaymentDate);
            }
        } else if (type.equalsIgnoreCase("Percentage")) {
            tvPercentageDeposit.setText(text);
        } else if (type.equalsIgnoreCase("paypalSurchargeRate")) {
            mPaypalRate = text + "%";
            mText_paypal_surcharge_rate.setText(mPaypalRate);
        } else if (type.equalsIgnoreCase("paypalSurchargeRateFixed")) {
            mPaypalFixed = text;
            mText_paypal_rate_fixed.setText(mPaypalFixed);
        } else if (type.equalsIgnoreCase("invoiceFormat")) {
            mInvoiceFormat = text;
            mTxtInvoiceFormat.setText(mInvoiceFormat);
        }
    }

    /**
     * Decrypts the stored model with secKey into the m* fields and fills every control. It throws
     * on a decryption or number-parsing failure, which initViews catches.
     */
    private void setData() throws Exception {

        mCity = AESEncryption.decrypt(ownerHostDetails.City, secKey);
        mCountry = AESEncryption.decrypt(ownerHostDetails.Country, secKey);
        mEmail = AESEncryption.decrypt(ownerHostDetails.Email, secKey);
        mFirstName = AESEncryption.decrypt(ownerHostDetails.FirstName, secKey);
        mLastName = AESEncryption.decrypt(ownerHostDetails.LastName, secKey);
        mName = AESEncryption.decrypt(mName, secKey);
        mState = AESEncryption.decrypt(ownerHostDetails.State, secKey);
        mStreet = AESEncryption.decrypt(ownerHostDetails.Street, secKey);
        mTaxID = AESEncryption.decrypt(ownerHostDetails.TaxID, secKey);
        mZip = AESEncryption.decrypt(ownerHostDetails.ZipCode, secKey);

        VAT vat = getVatDetails();
        vat.VatID = AESEncryption.decrypt(vat.VatID, secKey);

        Paypal paypal = getPayPal();
        paypal.PayPalAddress = AESEncryption.decrypt(paypal.PayPalAddress, secKey);


        // The company name is kept as plain text. insertDataInFirebase and updateDatabase also
        // write it unencrypted.
        mCompany = ownerHostDetails.CompanyName;
        // The stored phone is "dialCode-number" and is split at the first "-" only. For example,
        // "+49-151-123" gives code "+49" and number "151-123". Without a "-", both keep their
        // previous values.
        String phone = AESEncryption.decrypt(ownerHostDetails.PhoneNo, secKey);
        if (phone != null && phone.contains("-")) {
            String phoneArray[] = phone.split("-", 2);
            code = phoneArray[0];
            mPhone = phoneArray[1];
        }


        mIncludeLiableTaxBool = ownerHostDetails.IncludeLiableTax;

        // Normalises the VAT id with the same helper the text watcher uses.
        mVatID = AESEncryption.decrypt(ownerHostDetails.VAT.VatID, secKey);
        if (!mVatID.equals("")) {
            mVatID = Utils.setFirstTwoLetterCapital(mVatID);
        }

        mVatBool = ownerHostDetails.VAT.IncludeVAT;

        mCashBool = ownerHostDetails.Cash_Bool;
        mAccountBool = ownerHostDetails.Account_Bool;

        // Normalises the IBAN for display with the same two helpers as the watcher.
        mIBan = AESEncryption.decrypt(ownerHostDetails.Account_Transfer.IBAN, secKey);
        if (!mIBan.equals("")) {
            mIBan = Utils.convertIBANNumber(mIBan);
            mIBan = Utils.setFirstTwoLetterCapital(mIBan);
        }

        mBic = AESEncryption.decrypt(ownerHostDetails.Account_Transfer.BIC, secKey);

        // A stored QR path fills imageNameBank but leaves imageNameBankCheck empty, so saving does
        // not upload that image again.
        imageNameBank = AESEncryption.decrypt(ownerHostDetails.Account_Transfer.qrCodeImage, secKey);
        mBankName = AESEncryption.decrypt(ownerHostDetails.Account_Transfer.BankName, secKey);

        mHostAccount = AESEncryption.decrypt(ownerHostDetails.Account_Transfer.AccountHolderName, secKey);

        mPayPalBool = ownerHostDetails.Paypal_Bool;

        // Without a Paypal object the surcharge flag stays "", which the checks below read as off.
        if (ownerHostDetails.Paypal != null) {

            mPaypalSurchargeBool = ownerHostDetails.Paypal.PayPalSurcharging_Bool;
            imageNamePaypal = AESEncryption.decrypt(ownerHostDetails.Paypal.qrCodeImage, secKey);
            mPaypalRate = ownerHostDetails.Paypal.PayPalSurchargingRate_Percent;
            mPaypalFixed = ownerHostDetails.Paypal.PayPalSurchargingRate_Fixed;
            mPaypalAccount = AESEncryption.decrypt(ownerHostDetails.Paypal.PayPalAddress, secKey);
        }

        mDepositBool = ownerHostDetails.RequiredDeposite.Deposite_Bool;
        mPrice = ownerHostDetails.RequiredDeposite.DepositePrice;
        mPaymentDeposit = ownerHostDetails.RequiredDeposite.DepositePaymentDate;
        mInvoiceFormat = ownerHostDetails.invoiceFormat;

        // The stored invoice number and index are loaded here. Each save writes Invoice_Year as
        // the current year rather than this loaded value.
        mInvoiceNumber = ownerHostDetails.Current_Invoice_No;
        mInvoiceYear = ownerHostDetails.Invoice_Year;
        mInvoiceIndex = ownerHostDetails.invoice_index;


        // Once the record has bookings, the invoice number is locked and a different hint is
        // shown. Without bookings it stays editable.
        if (typeForSetting != null && !typeForSetting.equals("") && typeForSetting.equals("guest")) {
            if (finalGuestDetails.getBookingArraylist() != null && finalGuestDetails.getBookingArraylist().size() > 0) {
                mtv_change_invoice.setText(getString(R.string.aID1544));
                mEditInvoiceNumber.setEnabled(false);
            } else {
                mEditInvoiceNumber.setEnabled(true);
                mtv_change_invoice.setText(getString(R.string.aID1194));
            }

        } else {
            if (finalOwnerDetails.getBookingArraylist() != null && finalOwnerDetails.getBookingArraylist().size() > 0) {
                mtv_change_invoice.setText(getString(R.string.aID1544));
                mEditInvoiceNumber.setEnabled(false);
            } else {
                mEditInvoiceNumber.setEnabled(true);
                mtv_change_invoice.setText(getString(R.string.aID1194));
            }
        }


        // The creation date is kept so updateDatabase can write it back unchanged.
        mOwnerCreationDate = ownerHostDetails.OwnerCreationDate;
        mOwnerLastModificationDate = ownerHostDetails.OwnertLastModificationDate;

        mEdt_host_first_name.setText(mFirstName);
        mEdt_host_last_name.setText(mLastName);
        mEdit_host_email.setText(mEmail);
        mEdt_host_company.setText(mCompany);
        mEdit_host_street.setText(mStreet);
        mEdt_host_zip.setText(mZip);
        mEdt_host_city.setText(mCity);
        mTxtPhoneCode.setText(code);
        mEdit_host_phone.setText(mPhone);
        mTextState.setText(mState);
        mTextCountry.setText(localizeCountryName(mCountry));
        mTxtInvoiceFormat.setText(mInvoiceFormat);
        // Stored due dates are English keys ("Instantly", "On site" or "N Day(s) prior arrival",
        // as written by getRequiredDeposite), and here they are turned into localised labels.
        // NumberFormat.parse reads the leading number, so "3 Days prior arrival" gives 3 and the
        // plural label. An empty value shows the label that maps back to "Instantly".
        String depositDueText = "";
        if (mPaymentDeposit.equals("Instantly")) {
            depositDueText = getResources().getString(R.string.aID805);
        } else if (mPaymentDeposit.equalsIgnoreCase("On site")) {
            depositDueText = getResources().getString(R.string.aID806);
        } else if (!mPaymentDeposit.equals("")) {
            int days = NumberFormat.getInstance().parse(mPaymentDeposit).intValue();

            if (days == 1)
                depositDueText = days + " " + getResources().getString(R.string.aID1567);
            else
                depositDueText = days + " " + getResources().getString(R.string.aID1587);

        } else depositDueText = getResources().getString(R.string.aID805);
        // A "Fixed" type selects the fixed layout. Any other non-empty type is treated as a
        // percentage deposit and also shows the stored percentage followed by "%". A missing type
        // falls back to fixed.
        String DepositType = ownerHostDetails.RequiredDeposite.DepositType;
        if (DepositType != null && !DepositType.equals("")) {
            if (DepositType.equals("Fixed")) {
                IsFixedDeposit = true;
                radiobtnFixedDep.setChecked(true);
                radioBtnPrecentageDep.setChecked(false);
                mTextDepositToBePaid.setText(depositDueText);
            } else {
                radioBtnPrecentageDep.setChecked(true);
                radiobtnFixedDep.setChecked(false);
                IsFixedDeposit = false;
                mTextDepositToBePaidPer.setText(depositDueText);
                tvPercentageDeposit.setText(ownerHostDetails.RequiredDeposite.DepositePercentage.toString() + "%");
            }

        } else {
            IsFixedDeposit = true;
            mTextDepositToBePaid.setText(depositDueText);
        }
        mEditInvoiceNumber.setText(mInvoiceNumber);

        // The price is shown only while the deposit is on, formatted for appCurrency by
        // Utils.getCurrencySymbolwithoutsymbol.
        if (mDepositBool.equalsIgnoreCase("true")) {
            mDepositPaymentSwitch.setChecked(true);
            mEditPrice.setText(Utils.getCurrencySymbolwithoutsymbol(OwnerAndHostsDetails.this, appCurrency, mPrice));
        } else {
            mDepositPaymentSwitch.setChecked(false);
            mEditPrice.setText("");
        }

        mEdt_host_taxId.setText(mTaxID);
        if (mIncludeLiableTaxBool.equalsIgnoreCase("true")) {
            mVatIDSwitch.setChecked(true);
            mVatIDLay.setVisibility(View.VISIBLE);
            isIncludeLiableVat = true;
            mEdit_host_vatId.setText(mVatID);
        } else {
            // The VAT id text is set after setChecked(false), because the switch listener clears
            // that field when the switch turns off.
            mVatIDSwitch.setChecked(false);
            mEdit_host_vatId.setText(mVatID);
            mVatIDLay.setVisibility(View.GONE);
            isIncludeLiableVat = false;
        }
        if (mVatBool.equalsIgnoreCase("true")) {
            mVatSwitch.setChecked(true);
            isVatId = true;
        } else {
            mVatSwitch.setChecked(false);
            isVatId = false;
        }
        if (mCashBool.equalsIgnoreCase("true")) {
            mCashSwitch.setChecked(true);
            isCash = true;
        } else {
            mCashSwitch.setChecked(false);
            isCash = false;
        }

        // Bank fields are filled into the form only when account transfer is on. The decrypted
        // values stay in the m* fields either way.
        if (mAccountBool.equalsIgnoreCase("true")) {
            mAccountTransferSwitch.setChecked(true);
            mAccountTransferOnLay.setVisibility(View.VISIBLE);
            isAccount = true;

            mEdit_host_Iban.setText(mIBan);
            mEdit_host_Bank.setText(mBankName);
            mEdit_host_bic.setText(mBic);
            mEdit_host_account_holder.setText(mHostAccount);

        } else {
            mAccountTransferSwitch.setChecked(false);
            mAccountTransferOnLay.setVisibility(View.GONE);
            isAccount = false;
        }

        // The Paypal address is shown only while Paypal is enabled.
        if (mPayPalBool.equalsIgnoreCase("true")) {
            mPaypalSwitch.setChecked(true);
            mPaypalOnLay.setVisibility(View.VISIBLE);
            isPaypal = true;
            mEdit_host_paypal.setText(mPaypalAccount);
        } else {
            mPaypalSwitch.setChecked(false);
            mPaypalOnLay.setVisibility(View.GONE);
            isPaypal = false;
        }

        // Surcharge labels are filled only when surcharging is on; otherwise they keep their
        // placeholder text.
        if (mPaypalSurchargeBool.equalsIgnoreCase("true")) {
            mPaypalSurgeSwitch.setChecked(true);
            isPaypalSurcharge = true;
            mText_paypal_surcharge_rate.setText(mPaypalRate);
            mText_paypal_rate_fixed.setText(mPaypalFixed);
        } else {
            mPaypalSurgeSwitch.setChecked(false);
            isPaypalSurcharge = false;
        }

        // Images load straight from Firebase Storage by their stored paths through Glide's
        // FirebaseImageLoader. An empty path shows the add placeholder instead.
        mImageName = ownerHostDetails.imageName;
        if (imageNamePaypal != null && !imageNamePaypal.equals("")) {
            setVisibilityImageViewQRCodePaypal(true);
            StorageReference storageRef_Paypal = FirebaseStorage.getInstance().getReference().child(imageNamePaypal);
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(storageRef_Paypal)
                    .into(imgPaypalQR);
        } else setVisibilityImageViewQRCodePaypal(false);

        if (imageNameBank != null && !imageNameBank.equals("")) {
            setVisibilityImageViewQRCodeBank(true);
            StorageReference storageRef_Bank = FirebaseStorage.getInstance().getReference().child(imageNameBank);
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(storageRef_Bank)
                    .into(imgBankQRCode);
        } else setVisibilityImageViewQRCodeBank(false);

        if (mImageName != null && !mImageName.equals("")) {
            setVisibilityImageView(true);
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(ownerHostDetails.imageName);
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .into(mImg_owner);
        } else setVisibilityImageView(false);
    }

    /**
     * Checks the required fields in order, shows a message for the first one missing, then
     * returns. An empty invoice format is filled with the default and the method ends without
     * saving, so Done must be tapped again. With account transfer on, IBAN and holder are
     * required, BIC is checked only if entered, and a Paypal address is required when Paypal is
     * also on.
     */
    private void validateAndSave() throws Exception {

        if (mEdt_host_first_name.getText().toString().equals("")) {
            Utils.showDialog(OwnerAndHostsDetails.this, getResources().getString(R.string.aID440));
        } else if (mEdt_host_last_name.getText().toString().equals("")) {
            Utils.showDialog(OwnerAndHostsDetails.this, getResources().getString(R.string.aID441));
        } else if (mEdit_host_street.getText().toString().equals("")) {
            Utils.showDialog(OwnerAndHostsDetails.this, getResources().getString(R.string.aID516));
        } else if (mEdt_host_zip.getText().toString().equals("")) {
            Utils.showDialog(OwnerAndHostsDetails.this, getResources().getString(R.string.aID679));
        } else if (mEdt_host_city.getText().toString().equals("")) {
            Utils.showDialog(OwnerAndHostsDetails.this, getResources().getString(R.string.aID517));
        } else if (mEdit_host_phone.getText().toString().equals("")) {
            Utils.showDialog(OwnerAndHostsDetails.this, getResources().getString(R.string.aID518));
        } else if (mEdit_host_email.getText().toString().equals("")) {
            Utils.showDialog(OwnerAndHostsDetails.this, getResources().getString(R.string.aID442));
        } else if (!Utils.isEmailValid(mEdit_host_email.getText().toString())) {
            mEdit_host_email.setText("");
            Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID532));
        } else if (mTxtInvoiceFormat.getText().toString().equalsIgnoreCase("")) {
            mInvoiceFormat = getString(R.string.invoiceformat_one);
            mTxtInvoiceFormat.setText(mInvoiceFormat);
        } else {
            if (isAccount) {

                if (mEdit_host_Iban.getText().toString().equals("")) {
                    Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID1933));
                } else if (!validationIBAN()) {
                    Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID1936));
                } else if (mEdit_host_account_holder.getText().toString().equals(""))
                    Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID1934));
                else if (!mEdit_host_bic.getText().toString().equals("") && !validateBIC())
                    Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID1937));
                else if (isPaypal && mEdit_host_paypal.getText().toString().equals(""))
                    Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID1935));

                else {
                    // The progress dialog shown here is hidden by whichever callback ends the save
                    // chain, or by the Done handler if this call throws.
                    Utils.showProgressDialog(this);
                    getDataFromEditText();
                }

            } else if (isPaypal) {
                if (mEdit_host_paypal.getText().toString().equals("")) {
                    Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID1935));
                } else {
                    Utils.showProgressDialog(this);
                    getDataFromEditText();
                }
            } else {
                Utils.showProgressDialog(this);
                getDataFromEditText();
            }

        }
    }

    /**
     * Checks a BIC after removing spaces. It needs 8 to 11 characters, letters at positions 2 to
     * 5, and letters or digits after that; the first two characters are not checked. For example,
     * "ABCDEF12" passes and "AB12CDEF" fails at position 2.
     */
    private boolean validateBIC() {
        boolean flag = false;
        String bic = mEdit_host_bic.getText().toString().trim().replace(" ", "");
        if (bic.length() > 7 && bic.length() < 12) {
            for (int i = 2; i < bic.length(); i++) {
                if (i < 6 ? Character.isAlphabetic(bic.charAt(i)) : Character.isLetterOrDigit(bic.charAt(i))) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Checks an IBAN after removing spaces. It needs 15 to 34 characters, two leading letters, two
     * digits, and then letters or digits. For example, "GB12ABCD12345678901" (19 characters)
     * passes, while "GB1AABCD12345678901" fails at position 3.
     */
    private boolean validationIBAN() {
        boolean flag = false;
        String iban = mEdit_host_Iban.getText().toString().trim().replace(" ", "");
        if (iban.length() > 14 && iban.length() < 35) {
            Character first = iban.charAt(0);       //If it is alphabetic, then it is allowed
            Character second = iban.charAt(1);      //If it is alphabetic, then it is allowed
            if (Character.isAlphabetic(first) && Character.isAlphabetic(second)) {
                for (int i = 2; i < iban.length(); i++) {
                    if (i < 4 ? Character.isDigit(iban.charAt(i)) : Character.isLetterOrDigit(iban.charAt(i))) flag = true;
                    else {
                        flag = false;
                        break;
                    }
                }

            }
        }
        return flag;
    }

    /**
     * Copies the form into the m* fields as plain text, derives the stored flag strings, then
     * starts the upload and save chain. It runs before any encryption, so these fields hold plain
     * text only until insertDataInFirebase or updateDatabase encrypts them in place.
     */
    private void getDataFromEditText() throws Exception {
        mFirstName = mEdt_host_first_name.getText().toString().trim();
        mLastName = mEdt_host_last_name.getText().toString().trim();
        mName = mFirstName + " " + mLastName;
        mCompany = mEdt_host_company.getText().toString().trim();
        mStreet = mEdit_host_street.getText().toString().trim();
        mZip = mEdt_host_zip.getText().toString().trim();
        mCity = mEdt_host_city.getText().toString().trim();
        // The phone is stored as "dialCode-number", the format that setData splits apart.
        mPhone = mTxtPhoneCode.getText().toString().trim() + "-" + mEdit_host_phone.getText().toString().trim();
        mEmail = mEdit_host_email.getText().toString().trim();
        mCountry = mTextCountry.getText().toString().trim();
        // The country label is localised, so it is turned back into the English name used for
        // lookups and storage.
        mCountry = Utils.convertLocalizationInEnglish(mCountry, this);
        mState = mTextState.getText().toString().trim();
        mTaxID = mEdt_host_taxId.getText().toString().trim();
        mInvoiceNumber = mEditInvoiceNumber.getText().toString().trim();

        // An empty invoice number starts the sequence at "000001". Otherwise the number is
        // zero-padded to six digits, so "42" becomes "000042". Integer.parseInt throws on
        // non-digits or values beyond int range, which ends in the Done handler's toast. In update
        // mode with bookings the stored invoice index is kept; in every other case it follows the
        // entered number.
        if (mInvoiceNumber.equalsIgnoreCase("")) {
            mInvoiceNumber = "000001";
            mInvoiceIndex = "000001";
        } else {
            mInvoiceNumber = String.format("%06d", Integer.parseInt(mInvoiceNumber));
            if (mTypeForDatabase.equals("update")) {
                if (typeForSetting.equalsIgnoreCase("guest")
                        ? finalGuestDetails.getBookingArraylist() != null && finalGuestDetails.getBookingArraylist().size() > 0
                        : finalOwnerDetails.getBookingArraylist() != null && finalOwnerDetails.getBookingArraylist().size() > 0)
                    mInvoiceNumber = mInvoiceNumber;
                else
                    mInvoiceIndex = mInvoiceNumber;
            } else {
                mInvoiceIndex = mInvoiceNumber;
            }
        }
        Log.e("invoicenumber", mInvoiceNumber);
        // Bank fields are refreshed only while account transfer is on. When it is off, earlier
        // values stay in the fields and getAccountTransfer still passes them on.
        if (isAccount) {
            mAccountBool = "true";
            mIBan = mEdit_host_Iban.getText().toString().trim().replace(" ", "");
            mBic = mEdit_host_bic.getText().toString().trim();
            mBankName = mEdit_host_Bank.getText().toString().trim();
            mHostAccount = mEdit_host_account_holder.getText().toString().trim();
        } else {
            mAccountBool = "false";
        }

        mVatID = mEdit_host_vatId.getText().toString().trim();

        if (isIncludeLiableVat) {
            mIncludeLiableTaxBool = "true";
        } else {
            mIncludeLiableTaxBool = "false";
        }
        if (isPaypal) {
            mPayPalBool = "true";
            mPaypalAccount = mEdit_host_paypal.getText().toString().trim();
        } else {
            mPayPalBool = "false";
        }
        // The rate labels are copied only when they no longer show their placeholder resource
        // text, so an untouched label keeps the loaded value.
        if (isPaypalSurcharge) {
            mPaypalSurchargeBool = "true";
            if (!mText_paypal_surcharge_rate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID1183))) {
                mPaypalRate = mText_paypal_surcharge_rate.getText().toString().trim();
            }
            if (!mText_paypal_rate_fixed.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID1184))) {
                mPaypalFixed = mText_paypal_rate_fixed.getText().toString().trim();
            }
        } else {
            mPaypalSurchargeBool = "false";
        }
        // The price is normalised by Utils.sepratecoma_acccurrency. The due date is read from
        // whichever label the deposit type shows, and an empty label falls back to the loaded
        // value.
        if (isDeposit) {
            mDepositBool = "true";
            mPrice = mEditPrice.getText().toString().trim();
            if (mPrice != null && !mPrice.equals("")) {
                mPrice = Utils.sepratecoma_acccurrency(OwnerAndHostsDetails.this, mPrice);
            }
            if (IsFixedDeposit) {
                if (!mTextDepositToBePaid.getText().toString().equals("")) {
                    mPaymentDeposit = mTextDepositToBePaid.getText().toString().trim();
                    mDepositPaymentDate = mTextDepositToBePaid.getText().toString().trim();
                } else mDepositPaymentDate = mPaymentDeposit;
            } else {
                if (!mTextDepositToBePaidPer.getText().toString().equals("")) {
                    mPaymentDeposit = mTextDepositToBePaidPer.getText().toString().trim();
                    mDepositPaymentDate = mTextDepositToBePaidPer.getText().toString().trim();
                } else mDepositPaymentDate = mPaymentDeposit;
            }

        } else {
            mDepositBool = "false";
        }
        if (isCash) {
            mCashBool = "true";
        } else {
            mCashBool = "false";
        }
        // mVatBool is "true" only when both switches are on. For example, the VAT switch on with
        // the liability switch off stores "false".
        if (isVatId) {
            if (isIncludeLiableVat) {
                mVatBool = "true";
            } else {
                mVatBool = "false";
            }
        } else {
            mVatBool = "false";
        }
        // The photo state decides the next step. A non-empty mImageNameOwner means a new photo is
        // waiting: mImageName becomes userId/fileName, the Storage path imageUploadToServer writes
        // to, and the upload continues the chain. Without a new photo the chain goes straight to
        // checkImageQRCode. New records without a new photo get their creation date here.
        if (mImageName.equals("")) {
            if (mTypeForDatabase.equals("update")) {
                checkImageQRCode();
            } else {
                mOwnerCreationDate = Utils.getCurrentDatePolicy();
                checkImageQRCode();
            }
        } else {
            if (mTypeForDatabase.equals("update")) {
                if (!mImageNameOwner.equals("")) {
                    mImageName = mUserId + "/" + mImageNameOwner;
                    imageUploadToServer(mImageNameOwner);
                } else {
                    checkImageQRCode();
                }
            } else {
                if (!mImageNameOwner.equals("")) {
                    mImageName = mUserId + "/" + mImageNameOwner;
                    imageUploadToServer(mImageNameOwner);
                } else {
                    mOwnerCreationDate = Utils.getCurrentDatePolicy();
                    checkImageQRCode();
                }
            }
        }
    }

    /**
     * Uploads mBitmapImage as a quality-100 JPEG under userId/fileName. Success continues with
     * checkImageQRCode; failure hides the progress dialog and stops the chain with a toast.
     */
    private void imageUploadToServer(String mImageName) throws Exception {

        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(mImageName);
        ByteArrayOutputStream mBAS = new ByteArrayOutputStream();
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, mBAS);
        byte[] data = mBAS.toByteArray();
        mStorageReference.putBytes(data)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(OwnerAndHostsDetails.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        checkImageQRCode();
                    }
                });
    }

    /**
     * Chooses the database write by mode. Exceptions from either write are only printed.
     */
    private void updateInsertDetailsInDatabase() {
        if (mTypeForDatabase.equalsIgnoreCase("update")) {
            try {
                updateDatabase();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                insertDataInFirebase();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uploads QR images only for enabled methods with a newly picked picture, that is, a non-empty
     * *Check name. The bank image goes first, and uploadImageBank continues to the Paypal check
     * itself. Every case without a new picture goes straight to the database write.
     */
    private void checkImageQRCode() {

        if (mAccountBool.equals("true")) {
            if (!imageNameBankCheck.equals("")) {
                uploadImageBank();
            } else {
                if (mPayPalBool.equals("true")) {
                    if (!imageNamePaypalCheck.equals("")) {
                        uploadImagePaypal();
                    } else updateInsertDetailsInDatabase();
                } else updateInsertDetailsInDatabase();
            }
        } else {
            if (mPayPalBool.equals("true")) {
                if (!imageNamePaypalCheck.equals(""))
                    uploadImagePaypal();
                else updateInsertDetailsInDatabase();
            } else updateInsertDetailsInDatabase();
        }
    }

    /**
     * On success the name gets the userId/ prefix, so the saved path matches where the file was
     * written and where setData later loads it from.
     */
    private void uploadImagePaypal() {
        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(imageNamePaypal);
        ByteArrayOutputStream mBAS = new ByteArrayOutputStream();
        bitmapPaypalQRCODE.compress(Bitmap.CompressFormat.JPEG, 100, mBAS);
        byte[] data = mBAS.toByteArray();
        mStorageReference.putBytes(data)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(OwnerAndHostsDetails.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        imageNamePaypal = mUserId + "/" + imageNamePaypal;
                        updateInsertDetailsInDatabase();
                    }
                });
    }

    /**
     * Uploads the bank QR the same way as uploadImagePaypal. On success it applies the same Paypal
     * check as checkImageQRCode before writing to the database.
     */
    private void uploadImageBank() {
        mStorageReference = FirebaseStorage.getInstance().getReference().child(mUserId).child(imageNameBank);
        ByteArrayOutputStream mBAS = new ByteArrayOutputStream();
        bitmapBankQRCODE.compress(Bitmap.CompressFormat.JPEG, 100, mBAS);
        byte[] data = mBAS.toByteArray();
        mStorageReference.putBytes(data)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(OwnerAndHostsDetails.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        imageNameBank = mUserId + "/" + imageNameBank;
                        if (mPayPalBool.equals("true")) {
                            if (!imageNamePaypalCheck.equals("")) {
                                uploadImagePaypal();
                            } else updateInsertDetailsInDatabase();
                        } else updateInsertDetailsInDatabase();
                    }
                });
    }

    /**
     * Encrypts the collected fields in place, builds a new model and writes it under a fresh push
     * key in OwnerData. After this the m* fields hold ciphertext. On success the snapshot is
     * refreshed and createTempTable continues the chain; on failure the progress dialog is hidden.
     */
    private void insertDataInFirebase() throws Exception {

        mCity = AESEncryption.encryptString(mCity, secKey);
        mCountry = AESEncryption.encryptString(mCountry, secKey);
        mEmail = AESEncryption.encryptString(mEmail, secKey);
        mFirstName = AESEncryption.encryptString(mFirstName, secKey);
        mLastName = AESEncryption.encryptString(mLastName, secKey);
        mName = AESEncryption.encryptString(mName, secKey);
        mPhone = AESEncryption.encryptString(mPhone, secKey);
        mState = AESEncryption.encryptString(mState, secKey);
        mStreet = AESEncryption.encryptString(mStreet, secKey);
        mTaxID = AESEncryption.encryptString(mTaxID, secKey);
        mZip = AESEncryption.encryptString(mZip, secKey);

        VAT vat = getVatDetails();
        vat.VatID = AESEncryption.encryptString(vat.VatID, secKey);

        Paypal paypal = getPayPal();
        paypal.PayPalAddress = AESEncryption.encryptString(paypal.PayPalAddress, secKey);
        // QR image paths are stored encrypted too. The bank QR path is encrypted inside
        // getEncriptedAccountDeatsils.
        paypal.qrCodeImage = AESEncryption.encryptString(paypal.qrCodeImage, secKey);
        ownerHostDetails = new OwnerHostDetails(mAccountBool,
                getEncriptedAccountDeatsils(getAccountTransfer()), mCashBool, mCity, mCompany, mCountry,
                mInvoiceNumber, mEmail, mFirstName, mImageName, mIncludeLiableTaxBool, mInvoiceIndex,
                Utils.getCurrentYear(), mInvoiceFormat, mLastName, mName, mOwnerCreationDate,
                mOwnerLastModificationDate, paypal, mPayPalBool, mPhone, getRequiredDeposite(),
                mState, mStreet, mTaxID, mZip, vat);

        // push() creates the key on the client, so ownerKey is known before the write completes
        // and can be returned to the caller.
        ownerKey = mDatabaseReference.child("OwnerData").push().getKey();
        mDatabaseReference.child("OwnerData").child(ownerKey).setValue(ownerHostDetails).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    check_ownerHostDetails = OwnerHostDetails.copy(ownerHostDetails, secKey);
                    try {
                        createTempTable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.hideProgressDialog();
                    Toast.makeText(OwnerAndHostsDetails.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(OwnerAndHostsDetails.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Decrypts the four bank fields of the passed object in place and returns the same object. A
     * failure midway is only printed, and the fields after it stay as they were.
     */
    public AccountTransfer getDecriptedAccontDetails(AccountTransfer accountTransfers) {
        try {
            accountTransfers.AccountHolderName = AESEncryption.decrypt(accountTransfers.AccountHolderName, secKey);
            accountTransfers.BankName = AESEncryption.decrypt(accountTransfers.BankName, secKey);
            accountTransfers.BIC = AESEncryption.decrypt(accountTransfers.BIC, secKey);
            accountTransfers.IBAN = AESEncryption.decrypt(accountTransfers.IBAN, secKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountTransfers;
    }

    /**
     * Encrypts the bank fields and the QR path of the passed object in place and returns it.
     * Failures are only printed.
     */
    public AccountTransfer getEncriptedAccountDeatsils(AccountTransfer accountTransfers) {
        try {
            accountTransfers.AccountHolderName = AESEncryption.encryptString(accountTransfers.AccountHolderName, secKey);
            accountTransfers.BankName = AESEncryption.encryptString(accountTransfers.BankName, secKey);
            accountTransfers.BIC = AESEncryption.encryptString(accountTransfers.BIC, secKey);
            accountTransfers.IBAN = AESEncryption.encryptString(accountTransfers.IBAN, secKey);
            accountTransfers.qrCodeImage = AESEncryption.encryptString(accountTransfers.qrCodeImage, secKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountTransfers;
    }

    /**
     * Collects the form like getDataFromEditText but starts no save; onBackPressed uses it for the
     * unsaved-changes check. Here the Paypal address is encrypted right away. The deposit due date
     * is read from the fixed label whatever the deposit type.
     */
    private void getUpdated() throws Exception {
        mFirstName = mEdt_host_first_name.getText().toString().trim();
        mLastName = mEdt_host_last_name.getText().toString().trim();
        mName = mFirstName + " " + mLastName;
        mCompany = mEdt_host_company.getText().toString().trim();
        mStreet = mEdit_host_street.getText().toString().trim();
        mZip = mEdt_host_zip.getText().toString().trim();
        mCity = mEdt_host_city.getText().toString().trim();
        mPhone = mTxtPhoneCode.getText().toString().trim() + "-" + mEdit_host_phone.getText().toString().trim();
        mEmail = mEdit_host_email.getText().toString().trim();
        mCountry = mTextCountry.getText().toString().trim();
        mCountry = Utils.convertLocalizationInEnglish(mCountry, this);
        mState = mTextState.getText().toString().trim();
        mTaxID = mEdt_host_taxId.getText().toString().trim();
        mInvoiceNumber = mEditInvoiceNumber.getText().toString().trim();

        if (mInvoiceNumber.equalsIgnoreCase("")) {
            mInvoiceNumber = "000001";
            mInvoiceIndex = "000001";
        } else {
            mInvoiceNumber = String.format("%06d", Integer.parseInt(mInvoiceNumber));
            if (mTypeForDatabase.equals("update")) {
                if (typeForSetting.equalsIgnoreCase("guest")
                        ? finalGuestDetails.getBookingArraylist() != null && finalGuestDetails.getBookingArraylist().size() > 0
                        : finalOwnerDetails.getBookingArraylist() != null && finalOwnerDetails.getBookingArraylist().size() > 0)
                    mInvoiceNumber = mInvoiceNumber;
                else
                    mInvoiceIndex = mInvoiceNumber;
            } else {
                mInvoiceIndex = mInvoiceNumber;
            }
        }
        if (isAccount) {
            mAccountBool = "true";
            mIBan = mEdit_host_Iban.getText().toString().trim().replace(" ", "");
            mBic = mEdit_host_bic.getText().toString().trim();
            mBankName = mEdit_host_Bank.getText().toString().trim();
            mHostAccount = mEdit_host_account_holder.getText().toString().trim();
        } else {

            mAccountBool = "false";
        }

        mVatID = mEdit_host_vatId.getText().toString().trim();

        if (isIncludeLiableVat) {
            mIncludeLiableTaxBool = "true";
        } else {
            mIncludeLiableTaxBool = "false";
        }
        if (isPaypal) {
            mPayPalBool = "true";
            // mPaypalAccount is encrypted at this point, and updateDataInModal does not encrypt it
            // again before placing it in the model.
            mPaypalAccount = AESEncryption.encryptString(mEdit_host_paypal.getText().toString().trim(), secKey);
        } else {
            mPayPalBool = "false";
        }
        if (isPaypalSurcharge) {
            mPaypalSurchargeBool = "true";
            if (!mText_paypal_surcharge_rate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID1183)))
                mPaypalRate = mText_paypal_surcharge_rate.getText().toString().trim();
            if (!mText_paypal_rate_fixed.getText().toString().equalsIgnoreCase(getResources().getString(R.string.aID1184)))
                mPaypalFixed = mText_paypal_rate_fixed.getText().toString().trim();
        } else {
            mPaypalSurchargeBool = "false";
        }
        if (isDeposit) {
            mDepositBool = "true";
            mPrice = mEditPrice.getText().toString().trim();
            if (mPrice != null && !mPrice.equals(""))
                mPrice = Utils.sepratecoma_acccurrency(OwnerAndHostsDetails.this, mPrice);
            // The due date is taken from the fixed label whatever IsFixedDeposit says, falling
            // back to the loaded value when that label is empty.
            if (!mTextDepositToBePaid.getText().toString().equals("")) {
                mPaymentDeposit = mTextDepositToBePaid.getText().toString().trim();
                mDepositPaymentDate = mTextDepositToBePaid.getText().toString().trim();
            } else mDepositPaymentDate = mPaymentDeposit;
        } else {
            mDepositBool = "false";
        }
        if (isCash) {
            mCashBool = "true";
        } else {
            mCashBool = "false";
        }
        if (isVatId) {
            if (isIncludeLiableVat) {
                mVatBool = "true";
            } else {
                mVatBool = "false";
            }
        } else {
            mVatBool = "false";
        }
    }

    /**
     * Encrypts the collected fields and writes them into ownerHostDetails so
     * OwnerHostDetails.compareData can compare it with the snapshot. Afterwards the m* fields hold
     * ciphertext. getDataFromEditText reads the form fields again before a save.
     */
    private void updateDataInModal() throws Exception {

        mCity = AESEncryption.encryptString(mCity, secKey);
        mCountry = AESEncryption.encryptString(mCountry, secKey);
        mEmail = AESEncryption.encryptString(mEmail, secKey);
        mFirstName = AESEncryption.encryptString(mFirstName, secKey);
        mLastName = AESEncryption.encryptString(mLastName, secKey);
        mName = AESEncryption.encryptString(mName, secKey);
        mPhone = AESEncryption.encryptString(mPhone, secKey);
        mState = AESEncryption.encryptString(mState, secKey);
        mStreet = AESEncryption.encryptString(mStreet, secKey);
        mTaxID = AESEncryption.encryptString(mTaxID, secKey);
        mZip = AESEncryption.encryptString(mZip, secKey);

        VAT newVat = getVatDetails();
        newVat.VatID = AESEncryption.encryptString(newVat.VatID, secKey);

        Paypal paypal = getPayPal();
        paypal.PayPalAddress = AESEncryption.encryptString(paypal.PayPalAddress, secKey);


        ownerHostDetails.Account_Bool = mAccountBool;
        ownerHostDetails.Account_Transfer = getAccountTransfer();
        ownerHostDetails.Cash_Bool = mCashBool;
        ownerHostDetails.City = mCity;
        ownerHostDetails.CompanyName = mCompany;
        ownerHostDetails.Country = mCountry;
        ownerHostDetails.Current_Invoice_No = mInvoiceNumber;
        ownerHostDetails.Email = mEmail;
        ownerHostDetails.FirstName = mFirstName;
        ownerHostDetails.imageName = mImageName;
        ownerHostDetails.IncludeLiableTax = mIncludeLiableTaxBool;
        ownerHostDetails.invoiceFormat = mInvoiceFormat;
        ownerHostDetails.invoice_index = mInvoiceIndex;
        ownerHostDetails.Invoice_Year = Utils.getCurrentYear();
        ownerHostDetails.LastName = mLastName;
        ownerHostDetails.Name = mName;
        ownerHostDetails.Paypal = getPayPal();
        ownerHostDetails.Paypal_Bool = mPayPalBool;
        ownerHostDetails.PhoneNo = mPhone;
        ownerHostDetails.RequiredDeposite = getRequiredDeposite();
        ownerHostDetails.State = mState;
        ownerHostDetails.Street = mStreet;
        ownerHostDetails.TaxID = mTaxID;
        ownerHostDetails.ZipCode = mZip;
    }

    /**
     * Encrypts the collected fields and updates only the listed children of OwnerData/ownerKey,
     * leaving any other children of the record untouched. The creation date is written back
     * unchanged and the modification date is set to now. On success createTempTable continues the
     * chain.
     */
    private void updateDatabase() throws Exception {

        mCity = AESEncryption.encryptString(mCity, secKey);
        mCountry = AESEncryption.encryptString(mCountry, secKey);
        mEmail = AESEncryption.encryptString(mEmail, secKey);
        mFirstName = AESEncryption.encryptString(mFirstName, secKey);
        mLastName = AESEncryption.encryptString(mLastName, secKey);
        mName = AESEncryption.encryptString(mName, secKey);
        mPhone = AESEncryption.encryptString(mPhone, secKey);
        mState = AESEncryption.encryptString(mState, secKey);
        mStreet = AESEncryption.encryptString(mStreet, secKey);
        mTaxID = AESEncryption.encryptString(mTaxID, secKey);
        mZip = AESEncryption.encryptString(mZip, secKey);


        VAT newVat = getVatDetails();
        newVat.VatID = AESEncryption.encryptString(newVat.VatID, secKey);

        Paypal paypal = getPayPal();
        paypal.PayPalAddress = AESEncryption.encryptString(paypal.PayPalAddress, secKey);
        paypal.qrCodeImage = AESEncryption.encryptString(paypal.qrCodeImage, secKey);
        HashMap<String, Object> updateHashMap = new HashMap<>();
        updateHashMap.put("Account_Bool", mAccountBool);
        updateHashMap.put("Account_Transfer", getEncriptedAccountDeatsils(getAccountTransfer()));
        updateHashMap.put("Cash_Bool", mCashBool);
        updateHashMap.put("City", mCity);
        updateHashMap.put("CompanyName", mCompany);
        updateHashMap.put("Country", mCountry);
        updateHashMap.put("Current_Invoice_No", mInvoiceNumber);
        updateHashMap.put("Email", mEmail);
        updateHashMap.put("FirstName", mFirstName);
        updateHashMap.put("imageName", mImageName);
        updateHashMap.put("IncludeLiableTax", mIncludeLiableTaxBool);
        updateHashMap.put("invoiceFormat", mInvoiceFormat);
        updateHashMap.put("invoice_index", mInvoiceIndex);
        updateHashMap.put("Invoice_Year", Utils.getCurrentYear());
        updateHashMap.put("LastName", mLastName);
        updateHashMap.put("Name", mName);
        updateHashMap.put("OwnerCreationDate", mOwnerCreationDate);
        updateHashMap.put("OwnertLastModificationDate", Utils.getCurrentDatePolicy());
        updateHashMap.put("Paypal", paypal);
        updateHashMap.put("Paypal_Bool", mPayPalBool);
        updateHashMap.put("PhoneNo", mPhone);
        updateHashMap.put("RequiredDeposite", getRequiredDeposite());
        updateHashMap.put("State", mState);
        updateHashMap.put("Street", mStreet);
        updateHashMap.put("TaxID", mTaxID);
        updateHashMap.put("VAT", newVat);
        updateHashMap.put("ZipCode", mZip);

        // Refreshes the in-memory model before the write, so showDialog can return it to the
        // caller once the chain finishes.
        setDataInModalObject();

        mDatabaseReference.child("OwnerData").child(ownerKey).updateChildren(updateHashMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            try {
                                createTempTable();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(OwnerAndHostsDetails.this, "Error, Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors the update map into ownerHostDetails, the object that showDialog returns to the
     * caller.
     */
    private void setDataInModalObject() {


        ownerHostDetails.Account_Bool = mAccountBool;
        ownerHostDetails.Account_Transfer = getAccountTransfer();
        ownerHostDetails.Cash_Bool = mCashBool;
        ownerHostDetails.City = mCity;
        ownerHostDetails.CompanyName = mCompany;
        ownerHostDetails.Country = mCountry;
        ownerHostDetails.Current_Invoice_No = mInvoiceNumber;
        ownerHostDetails.Email = mEmail;
        ownerHostDetails.FirstName = mFirstName;
        ownerHostDetails.imageName = mImageName;
        ownerHostDetails.IncludeLiableTax = mIncludeLiableTaxBool;
        ownerHostDetails.invoiceFormat = mInvoiceFormat;
        ownerHostDetails.invoice_index = "";
        ownerHostDetails.Invoice_Year = Utils.getCurrentYear();
        ownerHostDetails.LastName = mLastName;
        ownerHostDetails.Name = mName;
        ownerHostDetails.OwnerCreationDate = mOwnerCreationDate;
        ownerHostDetails.OwnertLastModificationDate = Utils.getCurrentDatePolicy();
        ownerHostDetails.Paypal = getPayPal();
        ownerHostDetails.Paypal_Bool = mPayPalBool;
        ownerHostDetails.PhoneNo = mPhone;
        ownerHostDetails.RequiredDeposite = getRequiredDeposite();
        ownerHostDetails.State = mState;
        ownerHostDetails.Street = mStreet;
        ownerHostDetails.TaxID = mTaxID;
        ownerHostDetails.VAT = getVatDetails();
        ownerHostDetails.ZipCode = mZip;


    }

    /**
     * Built from mVatBool and mVatID as they are at call time, so callers encrypt VatID on the
     * returned object themselves.
     */
    private VAT getVatDetails() {
        return new VAT(mVatBool, mVatID);
    }

    /**
     * Turns the due-date label back into the stored English key. An empty value or the label for
     * "Instantly" gives "Instantly", and the "On site" label gives "On site". Anything else has
     * its leading number parsed: "3 ..." gives "3 Days prior arrival", "1 ..." gives "1 Day prior
     * arrival", and an unparsable label gives 0 days. The percentage is the label text without
     * "%", so "20%" becomes "20".
     */
    private RequiredDeposite getRequiredDeposite() {
        String depositDueDate = "";
        if (mDepositPaymentDate.equals("") || mDepositPaymentDate.equalsIgnoreCase(getResources().getString(R.string.aID805))) {
            depositDueDate = "Instantly";
        } else if (mDepositPaymentDate.equalsIgnoreCase(getResources().getString(R.string.aID806))) {
            depositDueDate = "On site";
        } else if (!mDepositPaymentDate.equals("")) {
            int days = 0;
            try {
                Number num = NumberFormat.getInstance().parse(mDepositPaymentDate);
                days = num.intValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (days == 1) {
                depositDueDate = days + " Day prior arrival";
            } else {
                depositDueDate = days + " Days prior arrival";
            }
        }
        String depositFixedType = "";
        if (IsFixedDeposit) {
            depositFixedType = "Fixed";
        } else {
            depositFixedType = "Percentage";
        }

        return new RequiredDeposite(mDepositBool, depositDueDate, mPrice, tvPercentageDeposit.getText().toString().replace("%", "").toString(), depositFixedType);
    }

    /**
     * Built from the current fields, so callers encrypt the address on the result where it must be
     * stored encrypted.
     */
    private Paypal getPayPal() {
        return new Paypal(mPaypalAccount, mPaypalSurchargeBool, mPaypalFixed, mPaypalRate, imageNamePaypal);
    }

    /**
     * Built from the current fields in the same way. getEncriptedAccountDeatsils encrypts the
     * result where needed.
     */
    private AccountTransfer getAccountTransfer() {
        return new AccountTransfer(mHostAccount, mBankName, mBic, mIBan, imageNameBank);
    }

    /**
     * With a model present, rebuilds it from the form and finishes only when it equals the
     * snapshot; otherwise it asks before leaving. Without a model, any entered value leads to the
     * same question.
     */
    @Override
    public void onBackPressed() {
        if (ownerHostDetails != null) {
            try {
                getUpdated();
                updateDataInModal();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (OwnerHostDetails.compareData(ownerHostDetails, check_ownerHostDetails)) {

                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            } else {
                showDialogForExit(OwnerAndHostsDetails.this, getString(R.string.aID655));
            }
        } else {
            if (checkDataEnteredOrNot()) {
                showDialogForExit(OwnerAndHostsDetails.this, getString(R.string.aID655));
            } else {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        }
    }

    /**
     * Returns true at the first non-empty text field or at any enabled account, tax, Paypal,
     * surcharge, deposit or cash option. The country is read but never tested, since it starts
     * with a locale default. Returns false when the views were never bound, as in the offline case
     * of onCreate.
     */
    private boolean checkDataEnteredOrNot() {
        if (mEdt_host_first_name == null)
            return false;

        mFirstName = mEdt_host_first_name.getText().toString().trim();
        if (!mFirstName.equals(""))
            return true;

        mLastName = mEdt_host_last_name.getText().toString().trim();
        if (!mLastName.equals(""))
            return true;

        mCompany = mEdt_host_company.getText().toString().trim();
        if (!mCompany.equals(""))
            return true;

        mStreet = mEdit_host_street.getText().toString().trim();
        if (!mStreet.equals(""))
            return true;

        mZip = mEdt_host_zip.getText().toString().trim();
        if (!mZip.equals(""))
            return true;

        mCity = mEdt_host_city.getText().toString().trim();
        if (!mCity.equals(""))
            return true;

        mPhone = mEdit_host_phone.getText().toString().trim();
        if (!mPhone.equals(""))
            return true;

        mEmail = mEdit_host_email.getText().toString().trim();
        if (!mEmail.equals(""))
            return true;

        mCountry = mTextCountry.getText().toString().trim();
        mCountry = Utils.convertLocalizationInEnglish(mCountry, this);

        mState = mTextState.getText().toString().trim();
        if (!mState.equals(""))
            return true;

        mTaxID = mEdt_host_taxId.getText().toString().trim();
        if (!mTaxID.equals(""))
            return true;

        mInvoiceNumber = mEditInvoiceNumber.getText().toString().trim();
        if (!mInvoiceNumber.equals(""))
            return true;

        if (isAccount) {
            mAccountBool = "true";
            mIBan = mEdit_host_Iban.getText().toString().trim().replace(" ", "");
            mBic = mEdit_host_bic.getText().toString().trim();
            mBankName = mEdit_host_Bank.getText().toString().trim();
            mHostAccount = mEdit_host_account_holder.getText().toString().trim();
            return true;
        }

        if (isIncludeLiableVat) {
            return true;
        }
        if (isPaypal)
            return true;
        if (isPaypalSurcharge)
            return true;

        if (isDeposit)
            return true;

        if (isCash)
            return true;


        return false;
    }

    /**
     * The positive button keeps the user on the screen. The negative one discards the changes and
     * closes the screen with the back animation.
     */
    public void showDialogForExit(final Activity mContext, String str) {

        try {


            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    mContext);
            builder.setMessage(str);

            builder.setCancelable(true).setPositiveButton(
                    mContext.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(
                    mContext.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    });

            android.app.AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button closes the ad dialog and this screen. The negative one opens
     * AccountStatus, tagged with the source screen, and closes this one. Both buttons use
     * addview_dialog, which dialogueAddmobset creates.
     */
    public void showDialogForSubscription(final Activity mContext, String str) {

        try {


            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    mContext);
            builder.setMessage(str);

            builder.setCancelable(true).setPositiveButton(
                    mContext.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            addview_dialog.dismiss();
                            finish();

                        }
                    }).setNegativeButton(
                    mContext.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(OwnerAndHostsDetails.this, AccountStatus.class);
                            i.putExtra("FromScreen", "HostDetail");
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            addview_dialog.dismiss();

                        }
                    });

            android.app.AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Continues only when every requested permission was granted, except storage permissions that
     * newer Android versions no longer grant. hasPermissions has no such exception, so on those
     * versions requestPermissions runs on each tap and this result still opens the sheet. Code
     * PERMISSION_ALL opens the profile sheet and code 2 the QR sheet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) return;
        for (int i = 0; i < grantResults.length; i++) {
            // Storage permissions can no longer be granted on newer Android and are not needed there.
            boolean notNeeded = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE));
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !notNeeded) return;
        }
        if (requestCode == PERMISSION_ALL) {
            bottomSheetLayout(R.layout.bottomsheet_choose_option, "insert");
        } else if (requestCode == 2) {
            bottomSheetLayoutQRCode(R.layout.bottomsheet_choose_option, "insert");
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so this returns true. It also
     * returns true when the context or the permission list is null.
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
     * Shows the bottom sheet for a QR image in one of three modes. "insert" offers removing the
     * current image or choosing a new one, and choosing reopens the sheet in "insertPicture".
     * "insertPicture" starts the camera or the gallery. imageSelectionType decides which image is
     * meant, and the update and insert branches behave the same.
     */
    public void bottomSheetLayoutQRCode(int layout, final String typeBottomSheet) {

        // Clearing focus takes it off any edit field, which also runs the email check if that
        // field was focused.
        main_layout.clearFocus();

        View view = getLayoutInflater().inflate(layout, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);

        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_camera_delete = view.findViewById(R.id.btn_camera_delete);
        btn_gallery_insert = view.findViewById(R.id.btn_gallery_insert);

        if (typeBottomSheet.equals("delete")) {
            btn_camera_delete.setText(getResources().getString(R.string.aID522));
            btn_gallery_insert.setText(getResources().getString(R.string.aID523));
        } else if (typeBottomSheet.equals("insert")) {
            btn_camera_delete.setText(getString(R.string.aID522));
            btn_gallery_insert.setText(getString(R.string.aID523));
        } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
            btn_camera_delete.setText(getString(R.string.aID528));
            btn_gallery_insert.setText(getString(R.string.aID529));
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() only hides this dialog object; a new one is built on each call.
                bottomSheetDialog.hide();
            }
        });

        btn_camera_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
                if (typeBottomSheet.equals("delete")) {
                    bottomSheetDialog.hide();
                } else if (typeBottomSheet.equals("insert")) {
                    if (imageSelectionType.equals("bankQR")) {
                        if (mTypeForDatabase.equalsIgnoreCase("update")) {

                            if (imageNameBank.equals(""))
                                Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID524));
                            else
                                showDeleteAlertQRCode(getString(R.string.aID662), "single");
                        } else {
                            if (imageNameBank.equals(""))
                                Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID524));
                            else
                                showDeleteAlertQRCode(getString(R.string.aID662), "single");
                        }
                    }
                    else {
                        if (mTypeForDatabase.equalsIgnoreCase("update")) {

                            if (imageNamePaypal.equals(""))
                                Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID524));
                            else
                                showDeleteAlertQRCode(getString(R.string.aID662), "single");
                        } else {
                            if (imageNamePaypal.equals(""))
                                Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID524));
                            else
                                showDeleteAlertQRCode(getString(R.string.aID662), "single");
                        }
                    }
                }
                else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
                    openCameraQRCode();
                }
            }
        });

        btn_gallery_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
                if (typeBottomSheet.equals("delete")) {
//                    No Call
                } else if (typeBottomSheet.equals("insert")) {
                    bottomSheetLayoutQRCode(R.layout.bottomsheet_choose_option, "insertPicture");
                } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
                    openGalleryQRCode();
                }
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Confirms removal of a QR image. It clears only the local names and shows the add
     * placeholder. The file in Storage is left as it is, and the next save writes an empty path.
     */
    public void showDeleteAlertQRCode(String str, String type) {
        try {


            AlertDialog.Builder builder = new AlertDialog.Builder(OwnerAndHostsDetails.this);
            builder.setTitle(getResources().getString(R.string.aID395));
            builder.setMessage(str);
            builder.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID405), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            dialog.dismiss();
                            if (imageSelectionType.equals("bankQR")) {
                                if (type.equalsIgnoreCase("single")) {
                                    imageNameBank = "";
                                    imageNameBankCheck = "";
                                    setVisibilityImageViewQRCodeBank(false);
                                }
                            } else {
                                if (type.equalsIgnoreCase("single")) {
                                    imageNamePaypal = "";
                                    imageNamePaypalCheck = "";
                                    setVisibilityImageViewQRCodePaypal(false);
                                }
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.aID428), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows either the bank QR image or its add placeholder.
     */
    private void setVisibilityImageViewQRCodeBank(boolean flag) {

        if (flag) {
            imgBankQRCode.setVisibility(View.VISIBLE);
            imgAddBank.setVisibility(View.GONE);
        } else {
            imgAddBank.setVisibility(View.VISIBLE);
            imgBankQRCode.setVisibility(View.GONE);
        }

    }

    private void setVisibilityImageViewQRCodePaypal(boolean flag) {

        if (flag) {
            imgPaypalQR.setVisibility(View.VISIBLE);
            imgAddPaypal.setVisibility(View.GONE);
        } else {
            imgPaypalQR.setVisibility(View.GONE);
            imgAddPaypal.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the same kind of sheet for the profile photo. In "insert" mode the remove button looks
     * for a stored photo (update mode) or an unsaved new one before asking for confirmation.
     */
    public void bottomSheetLayout(int layout, final String typeBottomSheet) {

        main_layout.clearFocus();

        View view = getLayoutInflater().inflate(layout, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);

        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_camera_delete = view.findViewById(R.id.btn_camera_delete);
        btn_gallery_insert = view.findViewById(R.id.btn_gallery_insert);

        if (typeBottomSheet.equals("delete")) {
            btn_camera_delete.setText(getResources().getString(R.string.aID522));
            btn_gallery_insert.setText(getResources().getString(R.string.aID523));
        } else if (typeBottomSheet.equals("insert")) {
            btn_camera_delete.setText(getString(R.string.aID522));
            btn_gallery_insert.setText(getString(R.string.aID523));
        } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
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
                if (typeBottomSheet.equals("delete")) {
                    bottomSheetDialog.hide();
                } else if (typeBottomSheet.equals("insert")) {
                    if (mTypeForDatabase.equalsIgnoreCase("update")) {
                        if (ownerHostDetails.imageName.equals("")) {
                            if (mImageNameOwner.equals("")) {
                                Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID524));
                            } else {
//                        Alert box confirmation for deleting the photo
                                showDeleteAlert(getString(R.string.aID662), "single");
                            }
                        } else {
//                        Alert box confirmation for deleting the photo
                            showDeleteAlert(getString(R.string.aID662), "single");
                        }

                    } else {
                        if (mImageNameOwner.equals("")) {
                            Utils.showDialog(OwnerAndHostsDetails.this, getString(R.string.aID524));
                        } else {
//                        Alert box confirmation for deleting the photo
                            showDeleteAlert(getString(R.string.aID662), "single");
                        }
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
                if (typeBottomSheet.equals("delete")) {
//                    No Call
                } else if (typeBottomSheet.equals("insert")) {
                    bottomSheetLayout(R.layout.bottomsheet_choose_option, "insertPicture");
                } else if (typeBottomSheet.equalsIgnoreCase("insertPicture")) {
                    openGallery();
                }
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Removes the profile photo after confirmation. An unsaved new pick is just discarded and the
     * snapshot's path restored. Otherwise the stored file is deleted from Storage and the record
     * updated.
     */
    public void showDeleteAlert(String str, String type) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(OwnerAndHostsDetails.this);
            builder.setTitle(getResources().getString(R.string.aID395));
            builder.setMessage(str);
            builder.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID405), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (type.equalsIgnoreCase("single")) {
                                if (!mImageNameOwner.equals("")) {
                                    mImageNameOwner = "";
                                    // Restoring the snapshot's path keeps mImageName equal to what
                                    // is stored, so a later save without a new photo leaves the
                                    // stored photo in place.
                                    mImageName = check_ownerHostDetails != null ? check_ownerHostDetails.imageName : "";
                                    setVisibilityImageView(false);
                                } else
                                    deleteImage(0, ownerHostDetails.imageName);
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.aID428), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteImage(int posImg, String key) {


        deleteImageFromFirebase(key, posImg);

    }


    /**
     * Deletes the stored file first. It then clears the path in the model, the snapshot and
     * mImageName together, so the back-press comparison still sees no change, and writes the empty
     * path to the database.
     */
    private void deleteImageFromFirebase(String key, final int posImg) {
        Utils.showProgressDialog(this);
        storageReference = FirebaseStorage.getInstance().getReference().child(key);
        storageReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (ownerHostDetails != null) {
                    ownerHostDetails.imageName = "";
                    mImageName = "";
                    if (check_ownerHostDetails != null)
                        check_ownerHostDetails.imageName = "";
                    setVisibilityImageView(false);
                    UpdateDatabaseDeleteImage();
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
     * Writes only the imageName child. The progress dialog is hidden whether the write succeeds or
     * fails.
     */
    private void UpdateDatabaseDeleteImage() {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("imageName", "");

        mDatabaseReference.child("OwnerData").child(ownerKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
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

    //QR CODE CAMERA AND GALLERY
    private void openCameraQRCode() {
        makeDirectory();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(OwnerAndHostsDetails.this,
                                getApplicationContext().getPackageName() + ".provider", file));
            else
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent, REQUEST_CODE_CAMERA_QR_CODE);
        }
    }

    //CAMERA AND GALLERY
    private void openCamera() {
        makeDirectory();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(OwnerAndHostsDetails.this,
                                getApplicationContext().getPackageName() + ".provider", file));
            else
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Chooses the image folder: app-private storage from Android 11 on, shared external storage
     * before that. It creates the folder if needed and names a new capture file after the current
     * time in milliseconds.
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
            file = new File(destinationRoot + "/" + timeStamp + ".jpg");
        } else {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            file = new File(destinationRoot + "/" + timeStamp + ".jpg");
        }
    }

    //QR_CODE CAMERA AND GALLERY
    private void openGalleryQRCode() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_CODE_GALLERY_QRCODE);
    }

    private void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_CODE_GALLERY);
    }

    /**
     * Routes picker results by request code. Each branch compresses the image through
     * ImageHelper2, decodes a bitmap sampled for 400x200, shows it and records a new timestamped
     * file name for upload. The profile gallery branch does not check resultCode and acts only
     * when data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            try {
                mSelectedImagePathUser = file.getPath();
                uriImage = Uri.fromFile(new File(mSelectedImagePathUser));
                // compressImage returns the path of the compressed copy, and that copy is what
                // gets decoded next.
                mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, OwnerAndHostsDetails.this);
                mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                if (mBitmapImage != null) {
                    // mImageNameOwner is set only after a successful decode, so
                    // getDataFromEditText uploads only a picture that actually loaded.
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
                    mSelectedImagePathUser = ImageHelper2.compressImage(uriImage, OwnerAndHostsDetails.this);
                    mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(mSelectedImagePathUser, 400, 200);
                    if (mBitmapImage == null) {
                        Toast.makeText(this, "No Profile Pic Selected", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mImageNameOwner = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    setVisibilityImageView(true);
                    mImg_owner.setImageBitmap(mBitmapImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // QR CODE CAMERA AND GALLERY
        else if (requestCode == REQUEST_CODE_CAMERA_QR_CODE && resultCode == RESULT_OK) {
            try {
                // The camera writes into the same file for both QR images, so imageSelectionType,
                // set when the row was tapped, decides whether the result becomes the bank or the
                // Paypal image.
                if (imageSelectionType.equals("bankQR")) {
                    bankQRCodeImage = file.getPath();
                    uriImageBank = Uri.fromFile(new File(bankQRCodeImage));
                    bankQRCodeImage = ImageHelper2.compressImage(uriImageBank, OwnerAndHostsDetails.this);
                    imageNameBank = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    // Setting the *Check name marks this picture for upload in checkImageQRCode.
                    imageNameBankCheck = imageNameBank;
                    bitmapBankQRCODE = ImageHelper2.decodeSampledBitmapFromFile(bankQRCodeImage, 400, 200);
                    if (bitmapBankQRCODE != null) {
                        setVisibilityImageViewQRCodeBank(true);
                        imgBankQRCode.setImageBitmap(bitmapBankQRCODE);
                    }
                } else {
                    paypalQRCodeImage = file.getPath();
                    uriImagePaypal = Uri.fromFile(new File(paypalQRCodeImage));
                    paypalQRCodeImage = ImageHelper2.compressImage(uriImagePaypal, OwnerAndHostsDetails.this);
                    imageNamePaypal = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    imageNamePaypalCheck = imageNamePaypal;
                    bitmapPaypalQRCODE = ImageHelper2.decodeSampledBitmapFromFile(paypalQRCodeImage, 400, 200);
                    if (bitmapPaypalQRCODE != null) {
                        setVisibilityImageViewQRCodePaypal(true);
                        imgPaypalQR.setImageBitmap(bitmapPaypalQRCODE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY_QRCODE && resultCode == RESULT_OK) {
            // The gallery result is handled the same way as the camera result, taking the image
            // from the returned URI instead of the capture file.
            if (data != null) {
                try {
                    if (imageSelectionType.equals("bankQR")) {
                        uriImageBank = data.getData();
                        bankQRCodeImage = ImageHelper2.compressImage(uriImageBank, OwnerAndHostsDetails.this);
                        imageNameBank = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        imageNameBankCheck = imageNameBank;
                        bitmapBankQRCODE = ImageHelper2.decodeSampledBitmapFromFile(bankQRCodeImage, 400, 200);
                        if (bitmapBankQRCODE == null) {
                            Toast.makeText(this, "No Image Selected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setVisibilityImageViewQRCodeBank(true);
                        imgBankQRCode.setImageBitmap(bitmapBankQRCODE);
                    } else {
                        uriImagePaypal = data.getData();
                        paypalQRCodeImage = ImageHelper2.compressImage(uriImagePaypal, OwnerAndHostsDetails.this);
                        imageNamePaypal = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        imageNamePaypalCheck = imageNamePaypal;
                        bitmapPaypalQRCODE = ImageHelper2.decodeSampledBitmapFromFile(paypalQRCodeImage, 400, 200);
                        if (bitmapPaypalQRCODE == null) {
                            Toast.makeText(this, "No Profile Pic Selected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setVisibilityImageViewQRCodePaypal(true);
                        imgPaypalQR.setImageBitmap(bitmapPaypalQRCODE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Swaps between the default placeholder and the owner photo view.
     */
    private void setVisibilityImageView(boolean flag) {

        if (flag) {
            mDefaultImg.setVisibility(View.GONE);
            mImg_owner.setVisibility(View.VISIBLE);
        } else {
            mDefaultImg.setVisibility(View.VISIBLE);
            mImg_owner.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the success dialog at the end of the save chain. OK returns the saved model: for
     * updates with OwnerPos and a result code chosen by typeForSetting, for inserts with the new
     * ownerKey. The ad dialog follows when Utils.checkSubsciptiontoshowAdd allows it; otherwise
     * the screen closes.
     */
    public void showDialog(Context context, String str) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(str);

        alertDialog.setButton(getResources().getString(R.string.aID396),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent intent = new Intent();
                        if (mTypeForDatabase.equalsIgnoreCase("update")) {
                            if (ownerHostDetails != null) {
                                intent.putExtra("ownerHostDetails", ownerHostDetails);
                                intent.putExtra("OwnerPos", OwnerPos);
                                if (!typeForSetting.equalsIgnoreCase("guest"))
                                    setResult(RESULT_CODE_UPDATE_OWNER, intent);
                                else setResult(RESULT_CODE_UPDATE_GUEST_DETAILS_HOST, intent);
                                if (Utils.checkSubsciptiontoshowAdd()) {

                                    dialogueAddmobset();
                                } else
                                    finish();

                            }

                        } else if (mTypeForDatabase.equalsIgnoreCase("insert")) {
                            if (ownerHostDetails != null) {
                                intent.putExtra("ownerHostDetails", ownerHostDetails);
                                intent.putExtra("ownerKey", ownerKey);
                                setResult(RESULT_CODE_INSERT_OWNER, intent);

                                if (Utils.checkSubsciptiontoshowAdd()) {

                                    dialogueAddmobset();
                                } else
                                    finish();


                            }
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Sets TempTable/Owner to "true", then writes the per-owner summary in insertOwnerTempTable.
     */
    private void createTempTable() throws Exception {
        HashMap<String, Object> myHashMap = new HashMap<>();
        myHashMap.put("Owner", "true");
        mDatabaseReference.child("TempTable").updateChildren(myHashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    try {
                        insertOwnerTempTable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(OwnerAndHostsDetails.this, "Error,Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes a completeness summary for this record to TempTable/Owners/ownerKey as "true"/"false"
     * strings. The address flag needs street, city, zip and state. OwnerVatID is "none" when the
     * owner is not liable for tax. The Paypal and bank flags are written only when those methods
     * are on. The values tested are the model's stored strings.
     */
    private void insertOwnerTempTable() throws Exception {


        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("OwnerName", ownerHostDetails.Name);

        if (ownerHostDetails.Name != null && !ownerHostDetails.Name.equals(""))
            hashMap.put("OwnerPhoneNumber", "true");
        else hashMap.put("OwnerPhoneNumber", "false");

        boolean ownerStreet = false, ownerCity = false, ownerZip = false, ownerState = false;

        if (ownerHostDetails.Street != null && !ownerHostDetails.Street.equals(""))
            ownerStreet = true;
        if (ownerHostDetails.City != null && !ownerHostDetails.City.equals(""))
            ownerCity = true;
        if (ownerHostDetails.ZipCode != null && !ownerHostDetails.ZipCode.equals(""))
            ownerZip = true;
        if (ownerHostDetails.State != null && !ownerHostDetails.State.equals(""))
            ownerState = true;


        //add condition for address
        if (ownerStreet && ownerCity && ownerZip && ownerState)
            hashMap.put("OwnerAddress", "true");
        else hashMap.put("OwnerAddress", "false");


        if (ownerHostDetails.IncludeLiableTax.equals("true")) {
            //add condition for Vat id
            if (ownerHostDetails.VAT.VatID.equals(""))
                hashMap.put("OwnerVatID", "false");
            else
                hashMap.put("OwnerVatID", "true");

        } else hashMap.put("OwnerVatID", "none");


        String Cash = ownerHostDetails.Cash_Bool;
        String Account = ownerHostDetails.Account_Bool;
        String Paypal = ownerHostDetails.Paypal_Bool;

        // OwnerPaymentMethod is "true" when at least one of cash, account transfer or Paypal is
        // enabled.
        if (Cash.equalsIgnoreCase("true") || Account.equalsIgnoreCase("true") || Paypal.equalsIgnoreCase("true")) {
            hashMap.put("OwnerPaymentMethod", "true");
        } else
            hashMap.put("OwnerPaymentMethod", "false");


        //add condition for paypal id
        if (Paypal.equals("true")) {
            if (ownerHostDetails.Paypal.PayPalAddress.equals(""))
                hashMap.put("OwnerPaypal", "false");
            else
                hashMap.put("OwnerPaypal", "true");
        }


        //add codition for account transfer details
        if (Account.equals("true")) {
            AccountTransfer accountTransfer = ownerHostDetails.Account_Transfer;

            if (accountTransfer.AccountHolderName.equals("")
                    || accountTransfer.BankName.equals("")
                    || accountTransfer.BIC.equals("")
                    || accountTransfer.IBAN.equals(""))
                hashMap.put("OwnerAccountDetails", "false");
            else
                hashMap.put("OwnerAccountDetails", "true");
        }

        // In update mode the summary is rewritten only when the name differs from checkOwnerName.
        // That field is set only for guest updates, so for owner updates it is "" and any
        // non-blank name triggers the write.
        if (mTypeForDatabase.equalsIgnoreCase("update")) {
            if (!checkOwnerName.equals(ownerHostDetails.Name.trim())) {
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUserId);
                mDatabaseReference.child("TempTable").child("Owners").child(ownerKey).updateChildren(hashMap)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {

                                    try {
                                        Utils.hideProgressDialog();
                                        showDialog(OwnerAndHostsDetails.this, getString(R.string.aID688));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                        Toast.makeText(OwnerAndHostsDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Utils.hideProgressDialog();
                showDialog(OwnerAndHostsDetails.this, getString(R.string.aID688));
            }
        } else {
            mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUserId);
            mDatabaseReference.child("TempTable").child("Owners").child(ownerKey).updateChildren(hashMap)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                try {
                                    Utils.hideProgressDialog();
                                    showDialog(OwnerAndHostsDetails.this, getString(R.string.aID688));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Toast.makeText(OwnerAndHostsDetails.this, "Error,try Again", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Maps AdRequest error codes to log text, and any other code gives "Unknown error".
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
            default:
                errorReason = "Unknown error";
                break;
        }
        return errorReason;
    }


}

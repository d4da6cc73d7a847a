/*
 * Shows and edits the signed-in user's profile, which is stored under the user's node in the
 * Firebase Realtime Database, and hosts the account actions: profile photo capture and upload,
 * withdrawal of privacy-policy and terms consent, Facebook linking, biometric login enrollment,
 * JSON export sent by email, and account deletion. onCreate loads country data and preferences,
 * initViews binds views and listeners, and getUserDetails reads UserData once; setUserDeatils
 * fills the form and keeps a copy in userData_check so onBackPressed can spot unsaved edits.
 * Saving copies the form into userData, uploads a new photo if one is pending, overwrites
 * UserData, marks TempTable and then shows a closing dialog. Facebook linking passes its steps
 * (login, Graph request, sign-in-method lookup, credential link) through the handler's message
 * codes 1 to 4. Switches changed by code go through the setCheck helpers, which detach the
 * listener first so no dialog opens.
 */
package com.galvetec.activities.home.menuHome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.policyTerms.BlockPrivacyTerm;
import com.galvetec.activities.policyTerms.PrivacyAndTerm;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.PermissionHelper;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.biometric.BiometricHelperNew;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.models.countries.Country;
import com.galvetec.models.countries.State;
import com.galvetec.models.userModel.UserData;
import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.phoneCountrySpinner.CustomDialogSpinner;
import com.galvetec.utils.imageCompress.ImageHelper2;
import com.galvetec.utils.sqlite.CountryStateList;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetails extends BaseActivity implements View.OnClickListener, ItemPhoneCountrySpinnerClickListener {

    /**
     * Created in initViews only when Utils.checkForBiometrics passes; otherwise it stays null.
     */
    BiometricHelperNew bioMetricHelperNew;
    private LinearLayout llBiometric;
    private Switch switchBiometric;
    private LinearLayout mHelpLay, mImgBackPress, layout_facebookname,
            mlayout_term_usage, mlayout_privacy_policy, mlayout_country_picker,
            mlayout_code_picker, mlayout_save_details;
    private EditText edt_facebookName, medt_first_name, medt_last_name, medt_email, medt_street,
            medt_zip_code, medt_city, medt_mobno;
    private FrameLayout mlayout_user_img;
    RelativeLayout rv_exportdata;
    private LinearLayout mLayout_add_photo;
    private LinearLayout main_layout;
    private CircleImageView mImg_user;

    private Switch mSwitch_term_usage, mSwitch_privacy_policy, switch_deleteaccount, mSwitch_facebook;
    private TextViewFont mtv_mob_code, mtv_country, mtv_state, mtv_version_privacy, mtv_version_termUsage,
            mtv_agreed_on_privacy, mtv_agreed_on_termUsage, mtv_withdraw_termUsage,
            mtv_withdraw_privacy, mtv_facebook_account,tv_deleteaccount;
    /**
     * The four policy fields are read from preferences in getPolicyFileNameFromPrefereces. The
     * file names are parsed for the version and date labels, and the URLs are handed to
     * PrivacyAndTerm when a policy row is tapped.
     */
    private String mPrivacy_filename = "";
    private String mPrivacy_url = "";
    private String mTerm_filename = "";
    private String mTerm_url = "";

    /**
     * A new sheet is built on every bottomsheetLayout call, and the three button fields below are
     * reassigned from whichever sheet was inflated last.
     */
    BottomSheetDialog bottomSheetDialog;

    // these are initialise after bottomsheet layout
    Button btn_cancel, btn_camera_delete, btn_gallery_insert;

    /**
     * mName is built from the Facebook first and last name and is written as FBName after a
     * successful link. mFacebookEmail is the address checked against existing Firebase sign-in
     * methods.
     */
    private String mName = "", mFacebookEmail = "";
    /**
     * Created in setInitializationFb. Until then onActivityResult has nothing to forward Facebook
     * results to.
     */
    private CallbackManager mCallbackManager;
    /**
     * Captured in the Graph callback. Handler case 2 turns its token string into the Firebase
     * credential used for linking.
     */
    private AccessToken mAccessTokenFacebook;

    /**
     * mImageName holds the file name of a photo picked but not yet saved (millis + ".jpg"); an
     * empty value means nothing is pending. mProfileUrl is the cached storage path from
     * preferences, and the stored image is only loaded when it is non-empty.
     */
    private String mSelectedImagePathUser = "", mImageName = "", mImageUrl = "", mProfileUrl = "";

    private CountryStateList mCountryStateList;
    private CustomDialogSpinner mCustomDialogSpinner;
    /**
     * mCountryCode is the device country ISO code from Utils.getUserCountry, while mCountry is the
     * country name that is saved into userData.Country.
     */
    private String mCountryCode = "", mCountry = "";
    private String[] mCountries;
    /**
     * code holds the last country name chosen in the spinner and is what getStateAccordingCountry
     * matches on. mUid stays "" when no user is signed in.
     */
    private String code = "", mUid = "";
    private String phoneCode = "";
    private ArrayList<Country> countryArrayList;
    private ArrayList<State> stateArrayList;

    /**
     * Set by the withdrawal dialogs. UpdatePrivacyPolicy and UpdateTermUsage read them when
     * saving, and showDialog reads them to choose between BlockPrivacyTerm and a plain finish.
     */
    private boolean IsWithDrawPrivacy = false, IsDeleteaccount = false, IsWithDrawTermUsage = false;

    /**
     * databaseReference points at <uid>/UserData and is reused for writes by UpdateDetails and
     * createUser. The export reference and the deletion reference both point at the whole <uid>
     * node.
     */
    DatabaseReference databaseReference, databaseReferenceexport, databaseReferencedata;

    /**
     * userData is the live model that the form writes into. userData_check is the copy taken at
     * load time, and onBackPressed compares against it.
     */
    UserData userData, userData_check;
    SaveHelpFileStatus saveHelpFileStatus;

    /**
     * Decoded from the camera or gallery result in onActivityResult. It is re-encoded as JPEG only
     * when the details are saved.
     */
    Bitmap mBitmapImage;

    StorageReference storageReference;
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();

    String json;
    /**
     * makeDirectory sets these before each camera launch. The camera writes into file, and
     * onActivityResult later reads that same path back.
     */
    File destinationRoot = null, file = null;
    Uri uriImage;

    /**
     * Any other request code reaching onActivityResult is treated as a Facebook login result.
     */
    int REQUEST_CODE_CAMERA = 1, REQUEST_CODE_GALLERY = 2;

    /**
     * checkPermission only appends to this list; it is emptied in onRequestPermissionsResult for
     * non-storage requests, so repeated taps without a result can add the same entry more than
     * once.
     */
    ArrayList<String> permissions = new ArrayList<>();

    /**
     * Taken when the activity object is constructed. It is the account used for the export email,
     * for both reauthentications and for user.delete().
     */
    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    String userEmailId = "";
    Singleton singleton = Singleton.getInstance();

    /**
     * Switching on starts the password dialog and then the biometric prompt; switching off removes
     * the stored credential entry for the current email.
     */
    Switch.OnCheckedChangeListener onCheckedChangeListenerBiometric = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                linkBiometric();
            } else {
                disconnectBiometric(FireBaseInstance.getUserEmailId());
            }
        }
    };

    PermissionHelper permissionsHelperRequest;
    /**
     * The dialog, email label and password field are shared by the biometric dialog and the
     * delete-account dialog, so whichever dialog was opened last owns tv_useremail and
     * et_deletpaswd.
     */
    Dialog dialogAuthenticate = null;
    TextView tv_useremail;
    EditText et_deletpaswd;
    /**
     * Filled only after a successful reauthentication in authenticateUser. onSuccessBiometric then
     * stores them in the saved auth-user list.
     */
    String userEmail = "", password = "";

    /**
     * Turning the switch back on only clears a pending withdrawal and does not touch userData.
     * Turning it off opens the confirmation dialog with key "Privacy", which withDrawAlert handles
     * in its final else branch.
     */
    Switch.OnCheckedChangeListener onCheckedChangeListenerPrivacy = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                IsWithDrawPrivacy = false;
                mtv_withdraw_privacy.setText(getString(R.string.aID729));
            } else {
                String notice_msg_prvacy = getResources().getString(R.string.aID726);
                withDrawAlert(notice_msg_prvacy, "Privacy");
            }
        }
    };

    /**
     * Same pattern as the privacy switch, using the "TermUsage" key in withDrawAlert.
     */
    Switch.OnCheckedChangeListener onCheckedChangeListenerTerms = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                IsWithDrawTermUsage = false;
                mtv_withdraw_termUsage.setText(getString(R.string.aID729));
            } else {
                String notice_msg_term = getResources().getString(R.string.aID726);
                withDrawAlert(notice_msg_term, "TermUsage");
            }
        }
    };

    /**
     * Only the checked state reacts. It starts the chain showDeleteuser, deleteaccount_dialogue,
     * reauthenticate, deleteUserData. Unchecking from code, which the dialogs do on cancel, does
     * nothing here.
     */
    Switch.OnCheckedChangeListener onCheckedChangeListenerdeleteaccount = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                IsDeleteaccount = false;
                String mdelte_user_msg = getString(R.string.aID1834);
                showDeleteuser(UserDetails.this, mdelte_user_msg);
            }
        }
    };

    /**
     * Checking asks for confirmation and then starts the Facebook login; unchecking asks for
     * confirmation and then unlinks the Firebase account.
     */
    Switch.OnCheckedChangeListener onCheckedChangeListenerFacebookLink = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                LinkWithFacebok();
            } else {
                String notice_msg_facebook = getString(R.string.aID720);
                withDrawAlert(notice_msg_facebook, "facebook");
            }
        }
    };

    /**
     * Message codes: 1 carries the Facebook email and starts the sign-in-method lookup; 2 carries
     * that lookup's result; 3 reports a successful link; 4 reports a failed link with the text
     * under "Response". Callers hand messages straight to handleMessage, so each case runs at once
     * on the calling thread instead of being queued.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            switch (msg.what) {
                case 1:

                    Utils.showProgressDialog(UserDetails.this);
                    String mFirebaseEmail = b.getString("emailID");
                    checkEmailAlreadyExistInFirebase(mFirebaseEmail);

                    break;
                case 2:

                    String emailIdFacebook = "";
                    String provider = "";
                    provider = b.getString("provider");
                    emailIdFacebook = b.getString("emailIdFacebook");
                    boolean isExistEmail = b.getBoolean("IsExistEmailId");

                    if (isExistEmail) {

                        if (userData.Email.equals(emailIdFacebook)) {
                            if (mAccessTokenFacebook != null) {
                                LinkUserWithFacebook(mAccessTokenFacebook.getToken().toString());
                            }

                        } else {
                            disconnectFromFacebook();
                            setCheckFacebookLink(false);
                            Utils.hideProgressDialog();
                            Utils.showDialog(UserDetails.this, getResources().getString(R.string.aID724));
                        }
                    } else {
                        disconnectFromFacebook();
                        Utils.hideProgressDialog();
                        Utils.showDialog(UserDetails.this, getResources().getString(R.string.aID724));
                        setCheckFacebookLink(false);
                    }
                    break;
                case 3:

                    // After a successful link the Facebook session is logged out again; the name
                    // shown here comes from mName.
                    layout_facebookname.setVisibility(View.VISIBLE);
                    edt_facebookName.setText(mName);
                    mtv_facebook_account.setText(getString(R.string.aID722));
                    disconnectFromFacebook();
                    Utils.hideProgressDialog();
                    break;
                case 4:

                    disconnectFromFacebook();
                    Utils.hideProgressDialog();
                    String response = b.getString("Response");

                    Utils.showDialog(UserDetails.this, response);
                    setCheckFacebookLink(false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * listImageDeletion holds the storage file names under <uid> and count indexes the next one to
     * delete; together they drive the one-at-a-time deletion chain in deleteImageFromfirebase.
     */
    ArrayList<String> listImageDeletion = new ArrayList<>();
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is set.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.userDetail.name(), this);

        saveHelpFileStatus = new SaveHelpFileStatus(this);
        // Built before any export can start, because sendEmail calls the presenter and
        // sendPdfFileView receives its result.
        sendPdfFilePresentor = new SendPdfFilePresentor(this, sendPdfFileView);

        permissionsHelperRequest = new PermissionHelper(this);
        // Offline, only the message is shown: no views are bound and no listeners are attached, so
        // the screen does nothing until it is reopened.
        if (ConnectivityReceiver.isConnected()) {

            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The country list has to be loaded before initViews, because initViews ends in
            // getUserDetails, and defaultCountry then iterates countryArrayList.
            getCountryDatabase();
            mCustomDialogSpinner = new CustomDialogSpinner(this);
            mCustomDialogSpinner.setItemPhoneSpinnerClickListener(this);

            // Preferences and the uid are read before initViews because getUserDetails, called at
            // its end, builds the database path from mUid.
            getPolicyFileNameFromPrefereces();
            getUserUid();
            initViews();
            // On the first visit the help status is saved to storage and to the singleton, and a
            // click on the help button is simulated so the Help screen opens once.
            if (!singleton.getModalHelpFiles().userdetail.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.userdetail.name());
                singleton.getModalHelpFiles().userdetail = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                mHelpLay.performClick();
            }
        } else {
            String no_network = getResources().getString(R.string.aID1547);
            Utils.showDialog(this, no_network);
        }
    }

    /**
     * Marks the biometric switch as on when the saved auth-user list holds an entry for the
     * current email. initViews calls this before the switch listener is attached, so this
     * setChecked does not start the password dialog.
     */
    private void checkBiometricLinked() {
        String userEmail = FireBaseInstance.getUserEmailId();
        ArrayList<ModalUserAuthDetails> listUser = PrefData.getAuthUsers(UserDetails.this);
        boolean found = false;
        for (int i = 0; i < listUser.size(); i++) {
            if (listUser.get(i).getEmailId().equals(userEmail)) {
                found = true;
                break;
            }
        }
        if (found)
            switchBiometric.setChecked(true);
    }

    private void getCountryDatabase() {
        mCountryStateList = new CountryStateList();
        countryArrayList = mCountryStateList.getCountryList(this);
    }

    /**
     * One sheet layout serves two modes. "delete" shows remove/add buttons and "insert" shows
     * camera/gallery buttons, and choosing add in delete mode opens a fresh sheet in insert mode.
     * The type parameter is captured by the click listeners, so each sheet keeps its own mode.
     */
    public void bottomsheetLayout(int layoutId, String type) {
        main_layout.clearFocus();
        View bottomsheet = getLayoutInflater().inflate(layoutId, null);

        bottomSheetDialog = new BottomSheetDialog(UserDetails.this);
        bottomSheetDialog.setContentView(bottomsheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);

        btn_cancel = bottomsheet.findViewById(R.id.btn_cancel);
        btn_camera_delete = bottomsheet.findViewById(R.id.btn_camera_delete);
        btn_gallery_insert = bottomsheet.findViewById(R.id.btn_gallery_insert);

        if (type.equals("delete")) {
            btn_camera_delete.setText(getResources().getString(R.string.aID522));
            btn_gallery_insert.setText(getResources().getString(R.string.aID523));
        } else if (type.equals("insert")) {
            btn_camera_delete.setText(getResources().getString(R.string.aID528));
            btn_gallery_insert.setText(getResources().getString(R.string.aID529));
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

                if (type.equals("delete")) {
                    bottomSheetDialog.hide();
                    // No pending and no stored image shows a message. A pending image only drops
                    // the pending name and shows the placeholder. Pending plus stored drops the
                    // pending name but leaves the image view visible. Only a stored image deletes
                    // it from Storage and the database.
                    if (mImageName.equals("") && userData.ImageName.equals("")) {
                        Utils.showDialog(UserDetails.this, getResources().getString(R.string.aID524));
                    } else if (!mImageName.equals("") && userData.ImageName.equals("")) {
                        mImageName = "";
                        setVisibilityImage(false);
                    } else if (!userData.ImageName.equals("") && !mImageName.equals("")) {
                        mImageName = "";
                        setVisibilityImage(true);
                    } else if (!userData.ImageName.equals("") && mImageName.equals("")) {

                        deleteImageFromDatabase();


                    }
                } else if (type.equals("insert")) {
                    bottomSheetDialog.hide();

                    openCamera();
                }
            }
        });
        btn_gallery_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("delete")) {
                    bottomSheetDialog.hide();
                    bottomsheetLayout(R.layout.bottomsheet_choose_option, "insert");
                } else if (type.equals("insert")) {
                    bottomSheetDialog.hide();
                    openGallery();
                }
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * makeDirectory runs first so file exists as the capture target. If no app can handle the
     * capture intent the method returns without any feedback.
     */
    private void openCamera() {
        makeDirectory();
        Intent intentImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intentImg.resolveActivity(getPackageManager()) == null) {
            return;
        }

        // Above API 22 the target is passed as a FileProvider content URI with the authority
        // "<package>.provider"; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            intentImg.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
        } else {
            intentImg.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        }
        startActivityForResult(intentImg, REQUEST_CODE_CAMERA);
    }

    /**
     * On Android 11 and later the folder is inside the app's private files directory; earlier
     * versions use external storage. Both branches name the file after the current millis, for
     * example 12345.jpg, and the exists check only decides whether mkdirs runs first.
     */
    private void makeDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            destinationRoot = new File(getFilesDir(), "Galvetec/Images");
        } else {
            destinationRoot = new File(Environment.getExternalStorageDirectory().getPath(),
                    "GalveTec/Images");
        }

        if (!destinationRoot.exists()) {
            destinationRoot.mkdirs();
            String imageName = String.valueOf(System.currentTimeMillis());
            file = new File(destinationRoot + "/" + imageName + ".jpg");
        } else {
            String imageName = String.valueOf(System.currentTimeMillis());
            file = new File(destinationRoot + "/" + imageName + ".jpg");
        }
    }

    private void openGallery() {
        Intent intentImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intentImg, REQUEST_CODE_GALLERY);
    }

    /**
     * mUid keeps its previous value ("" at start) when there is no FirebaseAuth instance or
     * signed-in user.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
            }
        }
    }

    private void getPolicyFileNameFromPrefereces() {

        // Each key falls back to "" when unset, and the parsing in setDataPrivacyPolicy and
        // setDataTermUsage then fails quietly.
        mProfileUrl = PrefData.getStringPrefs(this, "profile_pic_url", "");
        mPrivacy_filename = PrefData.getStringPrefs(this, "privacy_filename", "");
        mPrivacy_url = PrefData.getStringPrefs(this, "privacy_url", "");
        mTerm_filename = PrefData.getStringPrefs(this, "term_filename", "");
        mTerm_url = PrefData.getStringPrefs(this, "term_url", "");


    }

    /**
     * Binds every view, sets up the biometric section only on capable devices, attaches the switch
     * listeners, and then sets the click listeners and starts the profile read. The order matters:
     * checkBiometricLinked runs before the biometric listener is attached, and getUserDetails runs
     * last because its callback writes into the views bound here.
     */
    private void initViews() {

        mImgBackPress = findViewById(R.id.imgBackPress);
        mHelpLay = findViewById(R.id.helpLay);
        main_layout = findViewById(R.id.main_layout);
        layout_facebookname = findViewById(R.id.layout_facebookname);
        edt_facebookName = findViewById(R.id.edt_facebookName);
        mlayout_term_usage = findViewById(R.id.layout_term_usage);
        mlayout_privacy_policy = findViewById(R.id.layout_privacy_policy);
        mlayout_country_picker = findViewById(R.id.layout_country_picker);
        mlayout_code_picker = findViewById(R.id.layout_code_picker);
        llBiometric = findViewById(R.id.llBiometric);
        switchBiometric = findViewById(R.id.switchBiometric);
        mlayout_save_details = findViewById(R.id.layout_save_details);
        mSwitch_term_usage = findViewById(R.id.switch_term_usage);
        mSwitch_privacy_policy = findViewById(R.id.switch_privacy_policy);
        switch_deleteaccount = findViewById(R.id.switch_deleteaccount);
        mSwitch_facebook = findViewById(R.id.switch_facebook);

        if (Utils.checkForBiometrics(this)) {
            llBiometric.setVisibility(View.VISIBLE);

            checkBiometricLinked();

            bioMetricHelperNew = new BiometricHelperNew(this, new BiometricHelperNew.BiometricHelperNewNavigator() {
                @Override
                public void onSuccessBiometric() {
                    // Appends the credentials verified in authenticateUser to the saved list with
                    // link set to true. This runs only after the biometric prompt succeeds.
                    ArrayList<ModalUserAuthDetails> listUser = PrefData.getAuthUsers(UserDetails.this);
                    ModalUserAuthDetails modalUserAuthDetails = new ModalUserAuthDetails();
                    modalUserAuthDetails.setEmailId(userEmail);
                    modalUserAuthDetails.setPassword(password);
                    modalUserAuthDetails.setLink(true);
                    listUser.add(modalUserAuthDetails);
                    PrefData.saveAuthUsers(listUser, UserDetails.this);
                }

                @Override
                public void onFailure() {
                    // With the listener attached, unchecking here also runs disconnectBiometric
                    // for the current email.
                    switchBiometric.setChecked(false);
                }
            });

            bioMetricHelperNew.setUpBiometric();
        } else
            llBiometric.setVisibility(View.GONE);

        mSwitch_privacy_policy.setOnCheckedChangeListener(onCheckedChangeListenerPrivacy);
        switchBiometric.setOnCheckedChangeListener(onCheckedChangeListenerBiometric);
        mSwitch_term_usage.setOnCheckedChangeListener(onCheckedChangeListenerTerms);
        switch_deleteaccount.setOnCheckedChangeListener(onCheckedChangeListenerdeleteaccount);
        mSwitch_facebook.setOnCheckedChangeListener(onCheckedChangeListenerFacebookLink);

        // The edit fields are cast to EditTextFont, so each of these layout ids must be that view
        // type or the cast throws.
        medt_first_name = (EditTextFont) findViewById(R.id.edt_first_name);
        medt_last_name = (EditTextFont) findViewById(R.id.edt_last_name);
        medt_email = (EditTextFont) findViewById(R.id.edt_email);
        medt_street = (EditTextFont) findViewById(R.id.edt_street);
        medt_zip_code = (EditTextFont) findViewById(R.id.edt_zip_code);
        medt_city = (EditTextFont) findViewById(R.id.edt_city);
        medt_mobno = (EditTextFont) findViewById(R.id.edt_mobno);
        mtv_mob_code = findViewById(R.id.tv_mob_code);
        mtv_country = findViewById(R.id.tv_country);
        mtv_state = findViewById(R.id.tv_state);
        mtv_version_privacy = findViewById(R.id.tv_version_privacy);
        mtv_version_termUsage = findViewById(R.id.tv_version_termUsage);
        mtv_agreed_on_privacy = findViewById(R.id.tv_agreed_on_privacy);
        mtv_agreed_on_termUsage = findViewById(R.id.tv_agreed_on_termUsage);
        mtv_withdraw_termUsage = findViewById(R.id.tv_withdraw_termUsage);
        mtv_withdraw_privacy = findViewById(R.id.tv_withdraw_privacy);
        mtv_facebook_account = findViewById(R.id.tv_facebook_account);
        tv_deleteaccount = findViewById(R.id.tv_deleteaccount);
        mLayout_add_photo = findViewById(R.id.layout_add_photo);
        mImg_user = findViewById(R.id.img_user);
        mlayout_user_img = findViewById(R.id.layout_user_img);
        rv_exportdata = findViewById(R.id.rv_exportdata);
        setListeners();
        getUserDetails();
    }

    /**
     * Country array entries are read as "dialcode,iso". For example, "+49,DE" with device country
     * "DE" gives phoneCode "+49", and the label is only updated when isSet is true. When no entry
     * matches, phoneCode keeps its previous value.
     */
    private void defaultPhCountryCode(boolean isSet) {
        mCountryCode = Utils.getUserCountry(this);
        mCountries = getResources().getStringArray(R.array.aID1562);
        for (String element : mCountries) {
            String[] arr_string = element.split(",");
            if (arr_string[1].trim().equals(mCountryCode.trim())) {
                phoneCode = arr_string[0];
                if (isSet) {
                    mtv_mob_code.setText(phoneCode);
                }
                break;
            }
        }
    }

    /**
     * A single read of <uid>/UserData. userData becomes null when the node is missing, in which
     * case setUserDeatils leaves the form empty. The progress dialog is hidden in both callbacks.
     */
    private void getUserDetails() {
        Utils.showProgressDialog(UserDetails.this);
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid).child("UserData");

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Utils.hideProgressDialog();
                userData = snapshot.getValue(UserData.class);
                setUserDeatils();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Utils.hideProgressDialog();
            }
        });

    }

    /**
     * The phone code is first set from the device country and then overwritten if the stored
     * number carries its own code. userData_check is copied before any field changes, so it
     * mirrors the stored state.
     */
    private void setUserDeatils() {
        if (userData != null) {
            defaultPhCountryCode();
            userData_check = UserData.copy_userdata(userData);

            medt_first_name.setText(userData.FirstName);
            medt_email.setText(userData.Email);
            medt_last_name.setText(userData.LastName);
            medt_street.setText(userData.Street);
            medt_zip_code.setText(userData.ZipCode);
            medt_city.setText(userData.City);

            if (userData.Country != null && !userData.Country.equals("")) {
                this.mCountry = userData.Country;
                mtv_country.setText(Utils.localizeCountryName(userData.Country, this));
            } else {
                mtv_country.setText(userData.Country);
            }

            mtv_state.setText(userData.State);
            setDataPrivacyPolicy();
            setDataTermUsage();
            setSwitchButtons();

            // The number is stored as "code-number" and split at the first dash only. For example,
            // "+49-12-34" gives code "+49" and number "12-34".
            if (!userData.PhoneNo.equals("")) {
                if (userData.PhoneNo.contains("-")) {
                    try {
                        String[] number = userData.PhoneNo.split("-", 2);
                        mtv_mob_code.setText(number[0]);
                        medt_mobno.setText(number[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // An empty stored country means the device country is picked and shown; otherwise only
            // the state list for the stored country is loaded.
            if (userData.Country.equals("")) {
                defaultCountry(true);
            } else {
                defaultCountry(false);
            }
            // The stored image is fetched from Storage through FirebaseImageLoader only when both
            // userData.ImageName and the cached preference are non-empty.
            if (!userData.ImageName.equals("") && !mProfileUrl.equals("")) {
                setVisibilityImage(true);
                StorageReference imageReference = FirebaseStorage.getInstance().getReference().child(userData.ImageName);
                Glide.with(UserDetails.this)
                        .using(new FirebaseImageLoader())
                        .load(imageReference)
                        .into(mImg_user);

            }
        }
    }

    /**
     * Uses the setCheck helpers so that showing stored values does not fire the withdrawal or link
     * dialogs. Acceptance is stored as the string "true", so any other value, including "", shows
     * as not accepted.
     */
    private void setSwitchButtons() {
        // Privacy Policy
        if (userData.Data_Privacy_Policy.IsAccept.equals("true")) {
            mtv_withdraw_privacy.setText(getString(R.string.aID729));
            setCheckPrivacyPolicy(true);
        } else {
            mtv_withdraw_privacy.setText(getString(R.string.aID728));
            setCheckPrivacyPolicy(false);
        }
        // Term Usage
        if (userData.Term_of_Ussage.IsAccept.equals("true")) {
            mtv_withdraw_termUsage.setText(getString(R.string.aID729));
            setCheckTermsUsage(true);
        } else {
            mtv_withdraw_termUsage.setText(getString(R.string.aID728));
            setCheckTermsUsage(false);
        }
        // Facebook link
        if (userData.LinkedWithFacebook.equals("true")) {
            setCheckFacebookLink(true);
            mtv_facebook_account.setText(getString(R.string.aID722));
            layout_facebookname.setVisibility(View.GONE);
            edt_facebookName.setText(userData.FBName);
        } else {
            mtv_facebook_account.setText(getString(R.string.aID725));
            layout_facebookname.setVisibility(View.GONE);
            edt_facebookName.setText("");
            setCheckFacebookLink(false);
        }
    }

    /**
     * The file name is read as <date>TermsOfUsage<version>, with ".txt" stripped first. Splitting
     * gives [date, version], and the label becomes "<version>, <formatted date>". A name without
     * the separator throws on index 1, and the empty catch leaves both labels as they were.
     */
    private void setDataTermUsage() {
        try {
            if (mTerm_filename.contains(".txt") || mTerm_filename.contains(".pdf")) {
                mTerm_filename = mTerm_filename.replace(".txt", "");
            }
            String[] fileName_arr = mTerm_filename.split("TermsOfUsage");
            mtv_version_termUsage.setText(fileName_arr[1] + ", " + ConvertAgreedDateFormat(fileName_arr[0]));
            mtv_agreed_on_termUsage.setText(userData.Term_of_Ussage.AcceptDate);
        } catch (Exception e) {

        }

    }

    /**
     * Same parsing as setDataTermUsage, using DataPrivacyPolicy as the separator between date and
     * version.
     */
    private void setDataPrivacyPolicy() {
        try {
            if (mPrivacy_filename.contains(".txt") || mTerm_filename.contains(".pdf")) {
                mPrivacy_filename = mPrivacy_filename.replace(".txt", "");
            }

            String[] fileName_arr = mPrivacy_filename.split("DataPrivacyPolicy");
            mtv_version_privacy.setText(fileName_arr[1] + ", " + ConvertAgreedDateFormat(fileName_arr[0]));
            mtv_agreed_on_privacy.setText(userData.Data_Privacy_Policy.AcceptDate);

        } catch (Exception e) {

        }

    }

    /**
     * Parses the file-name date with the first pattern and formats it with the second. If parsing
     * fails, dateObject stays null and format throws, which the callers' empty catch absorbs.
     */
    private String ConvertAgreedDateFormat(String date_filename) {

        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyymmdd");

        Date dateObject = null;

        try {
            dateObject = originalFormat.parse(date_filename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("dd.mm.yyyy").format(dateObject);
    }


    /**
     * Reads the whole <uid> node as generic maps and lists, and Gson turns them into one JSON
     * string. The progress dialog is hidden before save because sendEmail shows its own.
     */
    private void exportUserDetails() {

        Utils.showProgressDialog(UserDetails.this);
        databaseReferenceexport = FireBaseInstance.getReferenceDatabase(mUid);

        databaseReferenceexport.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Object document = dataSnapshot.getValue(Object.class);
                json = new Gson().toJson(document);

                try {
                    Utils.hideProgressDialog();
                    save(UserDetails.this, json);
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError firebaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

     File jsonFile;
    /**
     * Writes the JSON to a timestamped file in a folder on external storage, creating the folder
     * if needed, and then emails it. A write failure throws IOException, which the export callback
     * catches, and in that case no email is sent.
     */
    public void save(Context ctx, String text) throws IOException {

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + File.separator + "GalveTec/Json Files");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        long timeStamp = System.currentTimeMillis();
        jsonFile = new File(dir, "galvetec" + timeStamp + ".json");


        FileWriter writer = new FileWriter(jsonFile);
        writer.write(text);
        writer.close();

        sendEmail();
    }

    /**
     * The recipient is the current Firebase user's address. The body is the message resource
     * followed by three newlines and the imprint text. The result arrives in sendPdfFileView, and
     * any Throwable raised while building the request becomes a toast instead.
     */
    public void sendEmail() {
        try {

            String to = user.getEmail();
            String subject = getResources().getString(R.string.aID1634);
            String message = getResources().getString(R.string.aID1635);

                if (jsonFile != null) {
                    Utils.showProgressDialog(UserDetails.this);

                    String impressum_content = "\n\n\n";
                    impressum_content = impressum_content + Utils.getImpresummContent();
                    sendPdfFilePresentor.onSendPdfFilePresentor(to, subject, message + impressum_content,
                            getMultipartImagesData(jsonFile));
                }

        } catch (Throwable t) {
            Toast.makeText(this,
                    "Request failed try again: " + t.toString(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    private ArrayList<MultipartBody.Part> getMultipartImagesData(File file) {
        ArrayList<MultipartBody.Part> postFileArray = new ArrayList<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("my_files[]", file.getName(), requestFile);
        postFileArray.add(body);
        return postFileArray;
    }

    private void setListeners() {

        rv_exportdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before API 23 permissions are granted at install, so the export starts at once.
                // Otherwise PermissionHelper asks first and calls permissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    exportUserDetails();
                } else {
                    permissionsHelperRequest.checkAndRequestStoragePermission(permissionsResult);
                }
            }
        });

        mtv_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is opened with the current text preselected. The choice comes back
                // through getItemPhoneText tagged "countryCode" or "stateCode".
                if (mtv_country.getText().toString().equals("")) {
                    mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, "");
                } else
                    mCustomDialogSpinner.getCustomSpinner("countryCode", countryArrayList, stateArrayList, mtv_country.getText().toString());
            }
        });
        mtv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mtv_state.getText().toString().equals("")) {
                    mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, "");
                } else
                    mCustomDialogSpinner.getCustomSpinner("stateCode", countryArrayList, stateArrayList, mtv_state.getText().toString());
            }
        });
        mlayout_code_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is reset to the default dial code before the picker opens, so closing
                // the picker without a choice leaves that default in place.
                mtv_mob_code.setText(phoneCode);
                mCustomDialogSpinner.getCustomSpinner("phoneCode", countryArrayList, stateArrayList, phoneCode);

            }
        });


        mlayout_user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Missing camera or storage permissions are requested with code 100.
                // onRequestPermissionsResult then opens the sheet only if the camera permission
                // was granted.
                if (checkPermission().size() > 0) {
                    ActivityCompat.requestPermissions(UserDetails.this, permissions.toArray(new String[0]), 100);
                } else {
                    bottomsheetLayout(R.layout.bottomsheet_choose_option, "delete");
                }
            }
        });

        mlayout_save_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateDataBase();
            }
        });

        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserDetails.this, Help.class);
                intent.putExtra("screenType", "UserDetails");
                startActivity(intent);
            }
        });
        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mlayout_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserDetails.this, PrivacyAndTerm.class);
                intent.putExtra("screen", "policy");
                intent.putExtra("url", mPrivacy_url);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        mlayout_term_usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserDetails.this, PrivacyAndTerm.class);
                intent.putExtra("screen", "term");
                intent.putExtra("url", mTerm_url);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

    }

    /**
     * UpdateDataModel copies the form into userData and the result is compared with the load-time
     * copy. Equal data closes the screen, otherwise the user is asked. Without loaded data the
     * screen simply closes.
     */
    @Override
    public void onBackPressed() {

        if (userData != null) {
            UpdateDataModel();
            boolean isSame = UserData.userdata_compare(userData, userData_check);
            if (isSame) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            } else
                showDialogForExit(UserDetails.this, getString(R.string.aID655));
        } else {
            finish();
        }


    }

    /**
     * The positive button only dismisses, so the user stays on the screen; the negative button
     * discards the edits and finishes.
     */
    public void showDialogForExit(Activity activity, String msg) {

        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(msg);

            alertDialog.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {

                            dialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                        }
                    });

            AlertDialog alert1 = alertDialog.create();
            alert1.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each of camera, write-storage and read-storage that is not granted to the shared list
     * and returns that list. An empty result means all three are granted.
     */
    private ArrayList<String> checkPermission() {
        boolean camera_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!camera_permission) {
            permissions.add(Manifest.permission.CAMERA);
        }
        boolean write_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!write_permission) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        boolean read_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!read_permission) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage results go to PermissionHelper on M and later, which calls permissionsResult.
        // Any other code, such as 100 from the photo tap, clears the list and opens the sheet only
        // when the camera is granted, whatever happened to storage.
        if (requestCode == PermissionHelper.REQUEST_CODE_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionsHelperRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                exportUserDetails();
            }
        } else {

            this.permissions.clear();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                bottomsheetLayout(R.layout.bottomsheet_choose_option, "delete");
            }
        }

    }


    /**
     * Copies the form into userData, applies any pending consent withdrawals, and then writes,
     * uploading the photo first only when needed. The phone number is saved as "code-number" only
     * when both parts are non-empty, for example "+49" and "1234" give "+49-1234"; otherwise it is
     * "".
     */
    private void UpdateDataBase() {
        userData.FirstName = medt_first_name.getText().toString();

        userData.LastName = medt_last_name.getText().toString();

        userData.City = medt_city.getText().toString();

        userData.Country = mCountry;

        userData.Email = medt_email.getText().toString();

        userData.State = mtv_state.getText().toString();

        userData.Street = medt_street.getText().toString();

        userData.ZipCode = medt_zip_code.getText().toString();

        String mobno = "";
        if (!medt_mobno.getText().toString().equals("") && !mtv_mob_code.getText().toString().equals("")) {
            mobno = mtv_mob_code.getText().toString() + "-" + medt_mobno.getText().toString();
        }
        userData.PhoneNo = mobno;

        UpdateTermUsage();
        UpdatePrivacyPolicy();

        if (!mImageName.equals("")) {
            // The upload is skipped when no bitmap was decoded or when the pending name already
            // matches the stored path. For example, mUid "u1", name "5.jpg" and stored "u1/5.jpg"
            // write without uploading.
            if ((mUid + "/" + mImageName).equals(userData.ImageName) || mBitmapImage == null) {
                UpdateDetails();
            } else {
                uploadImageToFirebaseDatabase();
            }
        } else {
            UpdateDetails();
        }
    }

    /**
     * Performs the same field copy as UpdateDataBase but without consent, image or database
     * changes; it only prepares the comparison in onBackPressed.
     */
    private void UpdateDataModel() {
        userData.FirstName = medt_first_name.getText().toString();

        userData.LastName = medt_last_name.getText().toString();

        userData.City = medt_city.getText().toString();

        userData.Country = mCountry;

        userData.Email = medt_email.getText().toString();

        userData.State = mtv_state.getText().toString();

        userData.Street = medt_street.getText().toString();

        userData.ZipCode = medt_zip_code.getText().toString();

        String mobno = "";
        if (!medt_mobno.getText().toString().equals("") && !mtv_mob_code.getText().toString().equals("")) {
            mobno = mtv_mob_code.getText().toString() + "-" + medt_mobno.getText().toString();
        }
        userData.PhoneNo = mobno;

    }

    /**
     * Deletes the stored object at userData.ImageName. On success the name and cached path are
     * cleared and UserData is rewritten, and the progress dialog is closed later in
     * insertTempTable. On failure only the progress dialog is hidden, and userData keeps the old
     * name.
     */
    private void deleteImageFromDatabase() {

        Utils.showProgressDialog(UserDetails.this);
        storageReference = FirebaseStorage.getInstance().getReference().child(userData.ImageName);
        storageReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                userData.ImageName = "";

                PrefData.setStringPrefs(UserDetails.this, "profile_pic_url", "");
                UpdateDetails();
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
     * Encodes the bitmap as JPEG at quality 100 and uploads it to <uid>/<mImageName>. On success
     * the path "uid/name" goes into userData and the preference before UserData is written.
     */
    private void uploadImageToFirebaseDatabase() {

        Utils.showProgressDialog(UserDetails.this);
        storageReference = FirebaseStorage.getInstance().getReference().child(mUid).child(mImageName);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();

        UploadTask uploadTask = storageReference.putBytes(data);

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Toast.makeText(UserDetails.this, "Try Again! Later", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                Uri uploadSessionUri = taskSnapshot.getUploadSessionUri();
                userData.ImageName = mUid + "/" + mImageName;

                PrefData.setStringPrefs(UserDetails.this, "profile_pic_url", userData.ImageName);
                UpdateDetails();
            }
        });
    }

    /**
     * setValue replaces the whole UserData node with the in-memory model, so every field of
     * userData must be current, including FBName and LinkedWithFacebook, which createUser also
     * mirrors. Nothing happens when databaseReference is null, as it is after an offline onCreate.
     */
    private void UpdateDetails() {
        if (databaseReference != null) {

            databaseReference.setValue(userData).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        PrefData.setStringPrefs(UserDetails.this, "first_name", userData.FirstName);
                        try {
                            insertTempTable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.hideProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * Shown after a successful save. If either withdrawal is pending, its only button opens
     * BlockPrivacyTerm with the model and finishes; otherwise it sets result code 10 and finishes.
     * Touching outside does not close it.
     */
    public void showDialog(Context context, String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(msg);

        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                if (IsWithDrawPrivacy || IsWithDrawTermUsage) {
                    Intent intent = new Intent(UserDetails.this, BlockPrivacyTerm.class);
                    intent.putExtra("modalUserData", userData);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else {
                    setResult(10);
                    finish();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Runs only when a withdrawal was confirmed. It clears the acceptance fields, records the
     * withdrawal date, and stores the file name with ".txt" put back, since setDataPrivacyPolicy
     * stripped it for display. Re-checking the switch before saving only clears the flag, so
     * nothing changes.
     */
    private void UpdatePrivacyPolicy() {
        String currentDate = Utils.getCurrentDatePolicy();
        if (IsWithDrawPrivacy) {
            userData.Data_Privacy_Policy.IsAccept = "";
            userData.Data_Privacy_Policy.AcceptDate = "";
            userData.Data_Privacy_Policy.CurrentFileName = mPrivacy_filename + ".txt";
            userData.Data_Privacy_Policy.WithdrawDate = currentDate;
        }
    }

    /**
     * Same as UpdatePrivacyPolicy for the terms record, using the stripped terms file name plus
     * ".txt".
     */
    private void UpdateTermUsage() {
        String currentDate = Utils.getCurrentDatePolicy();
        if (IsWithDrawTermUsage) {
            userData.Term_of_Ussage.IsAccept = "";
            userData.Term_of_Ussage.AcceptDate = "";
            userData.Term_of_Ussage.CurrentFileName = mTerm_filename + ".txt";
            userData.Term_of_Ussage.WithdrawDate = currentDate;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera writes to the EXTRA_OUTPUT target, so the image is read from file rather than
        // from the returned intent. The bitmap is compressed and decoded with bounds 400 by 200,
        // and a new millis-based name marks it as pending for the next save.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {
                    mSelectedImagePathUser = file.getPath();
                    uriImage = Uri.fromFile(new File(mSelectedImagePathUser));

                    mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(ImageHelper2.compressImage(uriImage,this), 400, 200);

                    if (mBitmapImage != null) {
                        setVisibilityImage(true);
                        mImg_user.setImageBitmap(mBitmapImage);
                        mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {

            // The gallery branch does not check resultCode and relies on data being null when the
            // pick is cancelled.
            if (data != null) {
                uriImage = data.getData();
                mBitmapImage = ImageHelper2.decodeSampledBitmapFromFile(ImageHelper2.compressImage(uriImage, this), 400, 200);
                if (mBitmapImage != null) {
                    setVisibilityImage(true);
                    mImg_user.setImageBitmap(mBitmapImage);
                    mImageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                }
            }
        } else {
            // Every other request code is assumed to be the Facebook login result, which the
            // CallbackManager routes to the callback registered in setInitializationFb.
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * true shows the photo and hides the add-photo placeholder; false does the reverse.
     */
    private void setVisibilityImage(boolean val) {
        if (val == true) {
            mImg_user.setVisibility(View.VISIBLE);
            mLayout_add_photo.setVisibility(View.GONE);
        } else {
            mImg_user.setVisibility(View.GONE);
            mLayout_add_photo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the CallbackManager and starts the login asking for public_profile and email. The
     * login result arrives later through onActivityResult, so the callback registered just after
     * the login call is already in place by then. A cancel or error revokes the session and resets
     * the switch.
     */
    private void setInitializationFb() {

        mCallbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        List<String> permissionNeeds = Arrays.asList("public_profile", "email");
        loginManager.logInWithReadPermissions(this, permissionNeeds);
        loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                try {
                    handleFacebookAccessToken(loginResult);
                } catch (Exception e) {
                    disconnectFromFacebook();
                }
            }

            @Override
            public void onCancel() {
                disconnectFromFacebook();
                Utils.showAttentiionAlertDialog(UserDetails.this, getResources().getString(R.string.aID719));
                setCheckFacebookLink(false);
            }

            @Override
            public void onError(FacebookException error) {
                disconnectFromFacebook();
                setCheckFacebookLink(false);
            }
        });

    }

    /**
     * Asks the Graph "me" endpoint for the profile fields. A missing first_name, last_name or
     * email makes getString throw, which disconnects Facebook. A non-empty email is passed on as
     * message code 1 to start the Firebase lookup.
     */
    private void handleFacebookAccessToken(LoginResult loginResult) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    mAccessTokenFacebook = AccessToken.getCurrentAccessToken();
                    String firstname = object.getString("first_name");
                    String lastname = object.getString("last_name");
                    mName = firstname + " " + lastname;
                    mFacebookEmail = object.getString("email");
                    if (mFacebookEmail != null) {
                        if (!mFacebookEmail.equals("")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("emailID", mFacebookEmail);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.setData(bundle);
                            handler.handleMessage(msg);
                            msg.setTarget(handler);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    disconnectFromFacebook();
                }


                Log.v("LoginActivity", response.toString());
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,first_name,last_name,email,gender, birthday");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * Revokes the app's permissions with a DELETE on /me/permissions and logs out once that
     * completes. Without a current token it does nothing.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }

    /**
     * Only asks for confirmation; the actual login starts from the dialog's positive button.
     */
    private void LinkWithFacebok() {
        String linkWithFacebook = getResources().getString(R.string.aID718);
        facebookLinkAlert(linkWithFacebook);

    }

    /**
     * The positive button starts the Facebook login; the negative button resets the switch without
     * firing its listener.
     */
    public void facebookLinkAlert(String msg) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetails.this);
            alertDialog.setTitle("Attention:");
            alertDialog.setMessage(msg);

            alertDialog.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setInitializationFb();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            setCheckFacebookLink(false);
                            dialog.dismiss();
                        }
                    });

            final AlertDialog alert = alertDialog.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the Facebook provider from the Firebase user. On success the name is cleared and
     * FBName and LinkedWithFacebook are written as "". On failure the switch is set back on.
     */
    private void UnlinkUserFromFacebook() {
        if (mAuthFirebase != null) {
            mAuthFirebase.getCurrentUser().unlink("facebook.com").addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        layout_facebookname.setVisibility(View.GONE);
                        edt_facebookName.setText("");
                        mtv_facebook_account.setText(getString(R.string.aID725));
                        createUser("", "");
                    } else {
                        setCheckFacebookLink(true);
                    }

                }
            });
        }
    }

    /**
     * Links the Facebook credential to the signed-in Firebase account. Success saves the name and
     * link flag and then runs code 3. A collision with another account, or any other error, runs
     * code 4, which revokes Facebook and resets the switch.
     */
    private void LinkUserWithFacebook(String token) {

        AuthCredential credential = FacebookAuthProvider.getCredential(token);

        mAuthFirebase.getCurrentUser().linkWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {

                    createUser(mName, "true");
                    Bundle bundle = new Bundle();
                    bundle.putString("Response", "success");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.setData(bundle);
                    handler.handleMessage(msg);
                    msg.setTarget(handler);
                } else {
                    if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        Bundle bundle = new Bundle();
                        Message msg = new Message();
                        msg.what = 4;
                        msg.setData(bundle);
                        handler.handleMessage(msg);
                        msg.setTarget(handler);


                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("Response", String.valueOf(task.getException().getMessage()));
                        Message msg = new Message();
                        msg.what = 4;
                        msg.setData(bundle);
                        handler.handleMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Updates only the two Facebook children of UserData, so other stored fields are kept. The
     * same values are copied into userData so that a later setValue in UpdateDetails does not undo
     * them.
     */
    private void createUser(String fbname, String active) {

        userData.FBName = fbname;
        userData.LinkedWithFacebook = active;

        Map<String, Object> map = new HashMap<>();
        map.put("FBName", fbname);
        map.put("LinkedWithFacebook", active);
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid).child("UserData");
        databaseReference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }

    /**
     * Looks up the sign-in methods registered for the Facebook email. For example, a list
     * [password, facebook.com] becomes "password, facebook.com", and any non-empty list counts as
     * an existing account. A failed lookup disconnects Facebook and resets the switch.
     */
    private void checkEmailAlreadyExistInFirebase(String mEmail) {

        mAuthFirebase.fetchSignInMethodsForEmail(mEmail).addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
            @Override
            public void onComplete(@NonNull Task<SignInMethodQueryResult> task) {
                if (!task.isSuccessful()) {
                    disconnectFromFacebook();
                    Utils.hideProgressDialog();
                    setCheckFacebookLink(false);
                    return;
                }
                String providers = task.getResult().getSignInMethods().toString();
                providers = providers.replace("[", "").replace("]", "");
                boolean isExistEmailId = task.getResult().getSignInMethods().size() > 0;

                Bundle bundle = new Bundle();
                bundle.putBoolean("IsExistEmailId", isExistEmailId);
                bundle.putString("provider", providers);
                bundle.putString("emailIdFacebook", mEmail);
                Message msg = new Message();
                msg.what = 2;
                msg.setData(bundle);
                handler.handleMessage(msg);
                msg.setTarget(handler);
            }
        });
    }

    /**
     * Detaching the listener around setChecked lets code change the switch without opening the
     * withdrawal dialog. setCheckTermsUsage and setCheckFacebookLink follow the same pattern.
     */
    private void setCheckPrivacyPolicy(boolean isChecked) {
        mSwitch_privacy_policy.setOnCheckedChangeListener(null);
        mSwitch_privacy_policy.setChecked(isChecked);
        mSwitch_privacy_policy.setOnCheckedChangeListener(onCheckedChangeListenerPrivacy);
    }

    private void user_deletaccount(boolean isChecked) {
        switch_deleteaccount.setOnCheckedChangeListener(null);
        switch_deleteaccount.setChecked(isChecked);
        switch_deleteaccount.setOnCheckedChangeListener(onCheckedChangeListenerPrivacy);
    }

    private void setCheckTermsUsage(boolean isChecked) {
        mSwitch_term_usage.setOnCheckedChangeListener(null);
        mSwitch_term_usage.setChecked(isChecked);
        mSwitch_term_usage.setOnCheckedChangeListener(onCheckedChangeListenerTerms);
    }

    private void setCheckFacebookLink(boolean isChecked) {
        mSwitch_facebook.setOnCheckedChangeListener(null);
        mSwitch_facebook.setChecked(isChecked);
        mSwitch_facebook.setOnCheckedChangeListener(onCheckedChangeListenerFacebookLink);
    }

    /**
     * The key picks the action: "TermUsage" and the default (privacy) only set a flag that is
     * applied on save, while "facebook" unlinks immediately. The Facebook variant has no title.
     * The negative button puts the switch back on silently and clears the flag.
     */
    public void withDrawAlert(String msg_text, final String whichAlert) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetails.this);
            if (!whichAlert.equals("facebook")) {
                alertDialog.setTitle(getResources().getString(R.string.aID395));
            }
            alertDialog.setMessage(msg_text);

            alertDialog.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID1485), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (whichAlert.equals("TermUsage")) {
                                IsWithDrawTermUsage = true;
                                mtv_withdraw_termUsage.setText(getString(R.string.aID728));

                            } else if (whichAlert.equals("facebook")) {
                                UnlinkUserFromFacebook();
                            } else {
                                IsWithDrawPrivacy = true;
                                mtv_withdraw_privacy.setText(getString(R.string.aID728));
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if (whichAlert.equals("TermUsage")) {
                                IsWithDrawTermUsage = false;
                                setCheckTermsUsage(true);
                            } else if (whichAlert.equals("facebook")) {
                                setCheckFacebookLink(true);
                            } else {
                                IsWithDrawPrivacy = false;
                                setCheckPrivacyPolicy(true);
                            }
                        }
                    });

            final AlertDialog alert = alertDialog.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the overload with a flag, this version always writes the dial code to the label when
     * a matching "dialcode,iso" entry is found.
     */
    private void defaultPhCountryCode() {
        mCountryCode = Utils.getUserCountry(this);
        mCountries = getResources().getStringArray(R.array.aID1562);
        for (String element : mCountries) {
            String[] arr_string = element.split(",");
            if (arr_string[1].trim().equals(mCountryCode.trim())) {
                phoneCode = arr_string[0];
                mtv_mob_code.setText(phoneCode);
                break;
            }
        }
    }

    /**
     * With isAction true, the device ISO code chooses mCountry and its localized name is shown. In
     * both cases the states are then loaded for the first country whose name equals mCountry. If
     * no name matches, stateArrayList keeps its previous value.
     */
    private void defaultCountry(boolean isAction) {

        Country countryState;
        for (int i = 0; i < countryArrayList.size(); i++) {
            countryState = countryArrayList.get(i);
            if (isAction && mCountryCode.equals(countryState.getIso_code())) {
                this.mCountry = countryState.getCountryName();
                break;
            }
        }
        if (isAction)
            mtv_country.setText(Utils.localizeCountryName(mCountry, this));

        for (int i = 0; i < countryArrayList.size(); i++) {
            countryState = countryArrayList.get(i);
            if (mCountry.equals(countryState.getCountryName())) {
                int countryId = countryState.getCountry_id();
                stateArrayList = mCountryStateList.getStateCountryList(this, countryId);
                break;
            }
        }
    }

    /**
     * The old list is cleared first, so a country name with no match leaves an empty state list
     * rather than the previous country's states.
     */
    private void getStateAccordingCountry() {
        if (stateArrayList != null) {
            stateArrayList.clear();
        }
        Country countryState;
        for (int i = 0; i < countryArrayList.size(); i++) {
            countryState = countryArrayList.get(i);
            if (code.equals(countryState.getCountryName())) {
                int countryId = countryState.getCountry_id();
                stateArrayList = mCountryStateList.getStateCountryList(this, countryId);
                break;
            }
        }
    }

    /**
     * Phone picks are "dialcode,..." strings, and only the part before the first comma is shown. A
     * country pick updates mCountry and code and reloads the states. A state pick only changes the
     * label, and the saved value is read from it in UpdateDataBase.
     */
    @Override
    public void getItemPhoneText(int position, View view, String countryName, String whichSpinnerCode) {
        if (whichSpinnerCode.equalsIgnoreCase("phoneCode")) {
            String[] str = countryName.split(",");
            countryName = str[0];
            mtv_mob_code.setText(countryName);
        } else if (whichSpinnerCode.equalsIgnoreCase("countryCode")) {
            this.mCountry = countryName;
            mtv_country.setText(countryName);
            code = countryName;
            getStateAccordingCountry();

        } else if (whichSpinnerCode.equalsIgnoreCase("stateCode")) {
            mtv_state.setText(countryName);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Removes the first saved entry whose email matches and saves the list again. With an empty
     * list nothing is written.
     */
    private void disconnectBiometric(String emailId) {
        ArrayList<ModalUserAuthDetails> listUser = PrefData.getAuthUsers(UserDetails.this);
        if (listUser.size() > 0) {
            for (int i = 0; i < listUser.size(); i++) {
                if (listUser.get(i).getEmailId().equals(emailId)) {
                    listUser.remove(i);
                    break;
                }
            }
            PrefData.saveAuthUsers(listUser, UserDetails.this);
        }
    }

    private void linkBiometric() {
        userAuthDilaog();
    }

    /**
     * Asks for the account password before enrolling. The dialog is 90 percent of the screen
     * width, for example 1080 px gives 972 px, and has no dim background. Cancelling or pressing
     * back unchecks the switch, which runs disconnectBiometric. An empty password shows a message
     * and keeps the dialog open.
     */
    private void userAuthDilaog() {
        dialogAuthenticate = new Dialog(UserDetails.this);
        dialogAuthenticate.setContentView(R.layout.dialog_authenticate);
        tv_useremail = dialogAuthenticate.findViewById(R.id.tv_useremail);
        et_deletpaswd = dialogAuthenticate.findViewById(R.id.et_deletpaswd);

        Button btnSubmit = dialogAuthenticate.findViewById(R.id.btnSubmit);
        Button btnCancel = dialogAuthenticate.findViewById(R.id.btn_cancel);

        tv_useremail.setText(FireBaseInstance.getUserEmailId());
        dialogAuthenticate.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                switchBiometric.setChecked(false);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        dialogAuthenticate.getWindow().setLayout((int) (width * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogAuthenticate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogAuthenticate.show();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_deletpaswd.getText().toString().trim().equals("")) {
                    Utils.showDialog(UserDetails.this, getString(R.string.aID435));
                } else {
                    dialogAuthenticate.dismiss();
                    authenticateUser();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBiometric.setChecked(false);
                dialogAuthenticate.dismiss();
            }
        });
    }

    // re-authenticates with the entered password before the credentials are stored for biometric login
    private void authenticateUser() {
        AuthCredential credential = EmailAuthProvider
                .getCredential(tv_useremail.getText().toString().trim(), et_deletpaswd.getText().toString());

        // On success the verified email and password are held in fields and the biometric prompt
        // starts, and onSuccessBiometric saves them. On failure the switch is unchecked and a
        // message is shown.
        user.reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            userEmail = tv_useremail.getText().toString();
                            password = et_deletpaswd.getText().toString();
                            bioMetricHelperNew.callBiometricLogin();
                        } else {
                            dialogAuthenticate.dismiss();
                            switchBiometric.setChecked(false);
                            Toast.makeText(UserDetails.this, getString(R.string.aID1949), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                switchBiometric.setChecked(false);
                Toast.makeText(UserDetails.this, getString(R.string.aID1949), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets TempTable/UserData to "true" after a successful profile write. Only then is the
     * progress dialog hidden and the closing dialog from showDialog shown.
     */
    private void insertTempTable() throws Exception {
        Map<String, Object> map = new HashMap<>();

        map.put("UserData", "true");

        DatabaseReference tempReference = FireBaseInstance.getReferenceDatabase(mUid).child("TempTable");
        tempReference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Utils.hideProgressDialog();
                    showDialog(UserDetails.this, getString(R.string.aID730));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(UserDetails.this, "Error,Try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The positive button and a cancel reset the switch, and because its listener ignores
     * unchecking, nothing else happens. The negative button goes on to the password dialog.
     */
    public void showDeleteuser(Activity activity, String msg) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(msg);

            alertDialog.setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            IsDeleteaccount = false;
                            switch_deleteaccount.setChecked(false);

                        }
                    }).
                    setNegativeButton(activity.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {

                            UserDetails.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                            deleteaccount_dialogue();
                        }
                    });


            AlertDialog alert = alertDialog.create();

            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    IsDeleteaccount = false;
                    switch_deleteaccount.setChecked(false);
                }
            });

            alert.show();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reuses the shared tv_useremail and et_deletpaswd fields so that reauthenticate reads the
     * values from this dialog. An empty password shows a message and keeps the dialog open;
     * cancelling resets the switch.
     */
    private void deleteaccount_dialogue() {


        final Dialog dialog = new Dialog(UserDetails.this);
        dialog.setContentView(R.layout.deleteaccount_dialogue);
        dialog.setTitle("Delete Account");
        tv_useremail = dialog.findViewById(R.id.tv_useremail);
        et_deletpaswd = dialog.findViewById(R.id.et_deletpaswd);


        final Button btn_delete = dialog.findViewById(R.id.btn_delete);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

        final String useremail = FireBaseInstance.getUserEmailId();
        tv_useremail.setText(useremail);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                IsDeleteaccount = false;
                switch_deleteaccount.setChecked(false);
            }
        });
        dialog.show();

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (et_deletpaswd.getText().toString().trim().equals("")) {
                    Utils.showDialog(UserDetails.this, getString(R.string.aID435));
                } else {
                    dialog.dismiss();
                    reauthenticate();
                }

            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch_deleteaccount.setChecked(false);
                dialog.dismiss();
                IsDeleteaccount = false;

            }
        });

    }


    private void reauthenticate() {

        AuthCredential credential = EmailAuthProvider
                .getCredential(tv_useremail.getText().toString().trim(), et_deletpaswd.getText().toString());

        // The password is checked before anything is removed: only a successful reauthentication
        // goes on to deleteUserData(), which removes the data and files and then deletes the user.
        user.reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) deleteUserData();
                        else Utils.showDialog(UserDetails.this, task.getException().getMessage());
                    }
                });
    }

    /**
     * Deletes the Firebase auth user last, after the database node and storage files are gone. On
     * success the back stack is cleared and the login screen opens; on failure only the progress
     * dialog is hidden.
     */
    private void deleteaccont() {
                        user.delete()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            hideProgressDialog();
                                            callLoginActiviyt();

                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                hideProgressDialog();
                            }
                        });
    }

    /**
     * The deletion flow uses its own non-cancellable progress dialog instead of the one in Utils,
     * so hideProgressDialog below only closes this one.
     */
    private void showProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.aID1630));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    ProgressDialog progressDialog;

    /**
     * Removes the whole <uid> node first, and only a successful removal moves on to the storage
     * files.
     */
    private void deleteUserData() {
        showProgressDialog();
        databaseReferencedata = FireBaseInstance.getReferenceDatabase(mUid);


        databaseReferencedata.removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) getStorageFiles();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialog();
                Toast.makeText(UserDetails.this, "not delete", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void callLoginActiviyt() {
        Intent intentLogin = new Intent(UserDetails.this, BaseActivityLoginRegister.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentLogin);
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * listAll returns the direct items under <uid>, and only their names are collected. With files
     * present they are deleted one by one starting at count; with none, or when listing fails, the
     * account is deleted straight away.
     */
    private void getStorageFiles() {
        long t = System.currentTimeMillis();
        Log.e("Timestart", "" + t);
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        StorageReference listRef = storage.child(mUid);
        listRef.listAll().addOnSuccessListener(new OnSuccessListener<ListResult>() {
            @Override
            public void onSuccess(ListResult listResult) {
                for (StorageReference item : listResult.getItems()) {
                    String name = item.getName();
                    listImageDeletion.add(name);
                }

                if (listImageDeletion.size() > 0) {
                    deleteImageFromfirebase(listImageDeletion.get(count));
                } else deleteaccont();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {


                deleteaccont();
            }
        });
    }

    /**
     * Deletes one file under <uid> at a time. Each completion, successful or not, advances count
     * and either deletes the next name or, after the last one, deletes the account. For example,
     * with three names the deletions run for indexes 0, 1 and 2, and then deleteaccont is called.
     */
    private void deleteImageFromfirebase(String delete_imgName) {
        FirebaseStorage.getInstance().getReference()
                .child(mUid).child(delete_imgName).delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        count++;
                        if (count == listImageDeletion.size()) {

                            deleteaccont();
                        } else {
                            deleteImageFromfirebase(listImageDeletion.get(count));
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                count++;

                if (count == listImageDeletion.size()) {

                    deleteaccont();
                } else {
                    deleteImageFromfirebase(listImageDeletion.get(count));
                }
            }
        });
    }


    /*****************************Export user details**************************************************/

    PermissionHelper.OnRequestPermissionsResult permissionsResult = new PermissionHelper.OnRequestPermissionsResult() {
        // Called by PermissionHelper once storage access is granted; a denial does nothing and no
        // export happens.
        @Override
        public void onPermissionsGranted() {
            exportUserDetails();
        }

        @Override
        public void onPermissionsDenied() {

        }
    };


    SendPdfFilePresentor sendPdfFilePresentor;
    /**
     * Receives the presenter's result for the export email: success hides the progress dialog and
     * shows a confirmation, failure hides it and toasts the error text.
     */
    SendPdfFileContract.SendPdfFileView sendPdfFileView = new SendPdfFileContract.SendPdfFileView() {
        @Override
        public void onSuccessSendPdfFile(String msg) {
            Utils.hideProgressDialog();

            Utils.showDialog(UserDetails.this, getResources().getString(R.string.aID1637));
        }

        @Override
        public void onFailureSendPdfFile(String errorMsg) {
            Utils.hideProgressDialog();
            Toast.makeText(UserDetails.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}

/*
 * Runs the app's login screen, which offers four ways in: e-mail and password typed into the form,
 * saved accounts unlocked by a biometric prompt, Facebook sign-in, and a password-reset mail. All
 * sign-in paths end in Firebase Authentication. Their results are packed into a Message with a
 * "Response" string and passed straight to the handler field, whose codes either open Home or show
 * an error. The Facebook path uses two more codes: code 3 asks Firebase which sign-in methods the
 * Facebook e-mail already has, and code 4 decides from that answer whether to sign in, open the
 * Facebook registration screen, or offer to register. The fields mEmailId and mPassword hold
 * whichever credentials were last submitted, and the Facebook fields hold profile data shared
 * between the callbacks and the handler.
 */
package com.galvetec.fragments.registerLogin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.database.DatabaseReference;
import com.galvetec.R;
import com.galvetec.activities.WhatsNew;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.policyTerms.PrivacyAndTerm;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.bottomsheets.BottomSheetAuthUsers;
import com.galvetec.helper.FacebookHelper;
import com.galvetec.helper.ModalSocialLoginData;
import com.galvetec.helper.biometric.BiometricHelperNew;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.models.userModel.UserData;
import com.galvetec.utils.DialogUtils;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable layout on the screen, and as the FacebookHelper
 * callback target that receives the Facebook profile after a helper-driven login.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, FacebookHelper.FacebookLoginResult {
    private EditText mEdt_emailId, mEdt_password;
    private LinearLayout mDoneLogin, mFacebookLay, mSignUplayout, mlayout_forget_password, layout_legal_notice, layout_term_usage, layout_privacy_policy;
    /**
     * Set by callLogin, the biometric callback or the bottom sheet just before signInFirebase, so
     * they always hold the credentials of the latest attempt.
     */
    private String mEmailId = "", mPassword = "";
    private FirebaseAuth mFirebaseAuth;
    private DatabaseReference databaseReference;

    private FirebaseUser userFirebase;
    private ImageView imgLogin, imgBiometric;

    TextView tvSignUp, tvForgetPass, viewOr;

    private String privacy_url = "", term_url = "";
    private View mRootView;
    /**
     * Set by the password TextWatcher when the password reaches three characters, and read by
     * callLogin as a gate before signing in.
     */
    boolean IsLogin = false;
    DialogUtils dialogUtils;
    private UserData userData;

    /**
     * Filled by either Facebook success path and read in handler case 4, which skips both Facebook
     * branches while it is null.
     */
    private AccessToken mAccessTokenFacebook;

    /**
     * The Facebook e-mail and name are kept here so handler case 4 can pass them to
     * startFacebookViewFragment after the asynchronous e-mail lookup ends.
     */
    private String mFacebookEmail = "";
    private String mLastName = "";
    private String mFirstName = "";
    private String mName = "";
    BiometricHelperNew bioMetricHelperNew;

    /**
     * Created only inside setInitializationFb; onActivityResult forwards results to FacebookHelper
     * rather than to this manager.
     */
    private CallbackManager mCallbackManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Facebook SDK and FacebookHelper are set up before anything else, so the Facebook
        // button works as soon as the view exists and this fragment gets the helper's results.
        mRootView = inflater.inflate(R.layout.fragment_login, container, false);
        FacebookSdk.sdkInitialize(getActivity());
        FacebookHelper.initialization(getActivity(), this);

        dialogUtils = new DialogUtils(getActivity());

        // If the package lookup fails, version stays empty. The comparison below then treats the
        // empty string as the current version.
        String version = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // What's New opens on the first run, when no version is stored, and after any change of
        // versionName. Example: stored "1.2", installed "1.3" stores "1.3" and opens the screen
        // once; the next launch sees "1.3" and skips it.
        String previousVersion = PrefData.getStringPrefs(getActivity(), "previous_version", "");
        if (previousVersion.equals("")) {
            PrefData.setStringPrefs(getActivity(), "previous_version", version);
            startActivityWhatsNew();
        } else if (!previousVersion.equals(version)) {
            PrefData.setStringPrefs(getActivity(), "previous_version", version);
            startActivityWhatsNew();
        }

        mFirebaseAuth = FirebaseAuth.getInstance();

        try {
            Utils.refreshLocaleForLanguage(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run before setListeners and the biometric block, because both use the
        // views it looks up.
        initViews();
        setListeners();
        printKeyHash();

        // The biometric helper exists only on devices that pass this check. The imgBiometric click
        // handler calls it and relies on the icon being hidden otherwise.
        if (Utils.checkForBiometrics(getActivity())) {
            viewOr.setVisibility(View.VISIBLE);
            imgBiometric.setVisibility(View.VISIBLE);

            bioMetricHelperNew = new BiometricHelperNew(getActivity(), new BiometricHelperNew.BiometricHelperNewNavigator() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccessBiometric() {
                    // Picks the account from the saved list. With exactly one saved account it
                    // signs in at once; with two or more it shows a bottom sheet so the user can
                    // choose; with none it only shows an alert.
                    ArrayList<ModalUserAuthDetails> listAuthData = PrefData.getAuthUsers(getActivity());
                    if (listAuthData.size() > 0) {
                        if (listAuthData.size() == 1) {
                            Utils.showProgressDialog(getActivity());
                            mEmailId = listAuthData.get(0).getEmailId();
                            mPassword = listAuthData.get(0).getPassword();
                            signInFirebase(mEmailId, mPassword);
                        } else {
                            showListBiometrics(listAuthData);
                        }
                    } else {
                        Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.aID1950));
                    }
                }
            });
            bioMetricHelperNew.setUpBiometric();
            // Opens the biometric prompt by itself one second after the view is created, but only
            // when at least one account has been saved for biometric login.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PrefData.getAuthUsers(getActivity()).size() > 0) {
                        bioMetricHelperNew.callBiometricLogin();
                    }
                }
            }, 1000);
        } else {
            viewOr.setVisibility(View.GONE);
            imgBiometric.setVisibility(View.GONE);
        }
        return mRootView;
    }

    private void startActivityWhatsNew() {
        startActivity(new Intent(getActivity(), WhatsNew.class));
        getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    private void initViews() {
        mFacebookLay = mRootView.findViewById(R.id.facebookLayout);
        mSignUplayout = mRootView.findViewById(R.id.signUpLayout);
        mDoneLogin = mRootView.findViewById(R.id.doneLogin);
        mlayout_forget_password = mRootView.findViewById(R.id.layout_forget_password);
        mEdt_emailId = mRootView.findViewById(R.id.edt_emailid);
        mEdt_password = mRootView.findViewById(R.id.edt_password);
        tvSignUp = mRootView.findViewById(R.id.tvSignUp);
        tvForgetPass = mRootView.findViewById(R.id.tvForgetPass);
        imgLogin = mRootView.findViewById(R.id.imgLogin);
        imgBiometric = mRootView.findViewById(R.id.imgBiometric);
        viewOr = mRootView.findViewById(R.id.viewOr);

        layout_legal_notice = mRootView.findViewById(R.id.layout_legal_notice);
        layout_term_usage = mRootView.findViewById(R.id.layout_term_usage);
        layout_privacy_policy = mRootView.findViewById(R.id.layout_privacy_policy);

        // Saves the system locale's language, not the app's, under "device_language_code", every
        // time the view is built.
        String deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        PrefData.setStringPrefs(getActivity(), "device_language_code", deviceLanguage);

        // Underlines the whole sign-up and forgot-password labels by spanning each from 0 to the
        // string's length.
        SpannableString content = new SpannableString(getResources().getString(R.string.aID1106));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvSignUp.setText(content);

        SpannableString content1 = new SpannableString(getResources().getString(R.string.aID1107));
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        tvForgetPass.setText(content1);

        // The keyboard's Done action on the password field runs the same validation and login as
        // the login button.
        mEdt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    callLogin();
                }
                // Returning false leaves the Done event unconsumed, so the editor's default
                // handling still runs after callLogin.
                return false;
            }
        });

        mEdt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The threshold is three characters: "ab" leaves the login icon grey and IsLogin
                // false, and "abc" turns it blue and enables sign-in in callLogin.
                if (mEdt_password.getText().length() >= 3) {
                    IsLogin = true;
                    imgLogin.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorBlueBlock), PorterDuff.Mode.SRC_IN);
                } else {
                    IsLogin = false;
                    imgLogin.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGrey), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setListeners() {
        mFacebookLay.setOnClickListener(this);
        mSignUplayout.setOnClickListener(this);
        mDoneLogin.setOnClickListener(this);
        mlayout_forget_password.setOnClickListener(this);
        layout_legal_notice.setOnClickListener(this);
        layout_privacy_policy.setOnClickListener(this);
        layout_term_usage.setOnClickListener(this);
        imgBiometric.setOnClickListener(this);
    }

    /**
     * Shows a sheet listing every saved biometric account; choosing one reaches
     * bottomSheetAuthUsersNavigator below.
     */
    private void showListBiometrics(ArrayList<ModalUserAuthDetails> listAuthData) {
        BottomSheetAuthUsers authUsers = new BottomSheetAuthUsers(bottomSheetAuthUsersNavigator, listAuthData);
        authUsers.show(getChildFragmentManager(), "AuthDialog");
    }

    /**
     * Uses the stored e-mail and password of the chosen account, the same way as the
     * single-account biometric case.
     */
    BottomSheetAuthUsers.BottomSheetAuthUsersNavigator bottomSheetAuthUsersNavigator = new BottomSheetAuthUsers.BottomSheetAuthUsersNavigator() {
        @Override
        public void onClickAuthUser(@NotNull ModalUserAuthDetails objAuthDetails) {
            Utils.showProgressDialog(getActivity());
            mEmailId = objAuthDetails.getEmailId();
            mPassword = objAuthDetails.getPassword();
            signInFirebase(mEmailId, mPassword);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneLogin:
                callLogin();
                break;
            case R.id.facebookLayout:
                FacebookHelper.signIn(getActivity());
                break;
            case R.id.signUpLayout:
                ((BaseActivityLoginRegister) getActivity()).startRegisterFragment();
                break;
            case R.id.layout_forget_password:
                // The reset mail goes to whatever is typed in the e-mail field; an empty or
                // invalid address stops with an alert before any Firebase call.
                mEmailId = mEdt_emailId.getText().toString();
                if (mEmailId.equals("")) {
                    Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.aID430));
                    return;
                } else if (!Utils.isEmailValid(mEmailId)) {
                    Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.aID532));
                    return;
                }

                sendForgotPasswordEmail(mEmailId);
                break;
            case R.id.imgBiometric:
                checkBiometricLinked();
                break;
            case R.id.layout_legal_notice:
                Intent legalIntent = new Intent(getActivity(), PrivacyAndTerm.class);
                legalIntent.putExtra("screen", "legal_notice");
                startActivity(legalIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;
            case R.id.layout_term_usage:
                // Policy URLs are read from preferences on each tap, so a value stored after the
                // view was built is still picked up.
                getPolicyFileNameFromPrefereces();
                Intent termIntent = new Intent(getActivity(), PrivacyAndTerm.class);
                termIntent.putExtra("screen", "term");
                termIntent.putExtra("url", term_url);
                startActivity(termIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;
            case R.id.layout_privacy_policy:
                getPolicyFileNameFromPrefereces();
                Intent privacyIntent = new Intent(getActivity(), PrivacyAndTerm.class);
                privacyIntent.putExtra("screen", "policy");
                privacyIntent.putExtra("url", privacy_url);
                startActivity(privacyIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;
        }
    }

    /**
     * Opens the biometric prompt by hand; the account is then chosen in onSuccessBiometric, as for
     * the automatic prompt.
     */
    private void checkBiometricLinked() {
        bioMetricHelperNew.callBiometricLogin();
    }

    private void getPolicyFileNameFromPrefereces() {
        privacy_url = PrefData.getStringPrefs(getActivity(), "privacy_url", "");
        term_url = PrefData.getStringPrefs(getActivity(), "term_url", "");
    }

    /**
     * Validates the form, then signs in; a failed check shows a dialog and returns before the
     * keyboard is hidden.
     */
    private void callLogin() {
        mEmailId = mEdt_emailId.getText().toString();
        mPassword = mEdt_password.getText().toString();

        // An empty e-mail and an empty password show the same message; format is checked only once
        // both are present.
        if (mEmailId.equals("")) {
            showDialog(getActivity().getResources().getString(R.string.aID429));
            return;
        } else if (mPassword.equals("")) {
            showDialog(getActivity().getResources().getString(R.string.aID429));
            return;
        } else if (!Utils.isEmailValid(mEmailId)) {
            Utils.showAttentiionAlertDialog(getActivity(), getString(R.string.aID532));
            return;
        }
        Utils.hideSoftKeyboard(getActivity());

        // When the password is shorter than three characters, validation passes but nothing
        // follows: no progress dialog, no sign-in and no message.
        if (IsLogin) {
            Utils.showProgressDialog(getActivity());
            signInFirebase(mEmailId, mPassword);
        }
    }

    /**
     * The progress dialog is hidden in both branches, and on failure the Firebase exception
     * message is shown, or an empty message if there is none.
     */
    private void sendForgotPasswordEmail(String emailId) {
        Utils.showProgressDialog(getActivity());
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.sendPasswordResetEmail(emailId)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Utils.hideProgressDialog();
                            Utils.showDialog(getActivity(), getString(R.string.aID431));
                        } else {
                            Utils.hideProgressDialog();
                            showDialog(task.getException() != null ? task.getException().getMessage() : "");
                        }
                    }
                });
    }

    /**
     * Writes this device's push token and the type "Android" under the signed-in user's "UserData"
     * node. The database reference is built from the current user's uid only when userFirebase is
     * set.
     */
    private void updateUserToken() {
        if (userFirebase != null) {
            FirebaseUser userFirebase = mFirebaseAuth.getCurrentUser();
            if (userFirebase != null) {
                mUid = userFirebase.getUid();
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }

        // updateChildren changes only these two keys and leaves the other children of UserData as
        // they are.
        HashMap<String, Object> updateuser = new HashMap<>();
        updateuser.put("deviceToken", PrefData.getDeviceToken(getActivity()));
        updateuser.put("deviceType", "Android");

        // The write is not awaited: sign-in goes on to the handler at once, whatever the outcome
        // of this update.
        databaseReference.child("UserData")
                .updateChildren(updateuser).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    /**
     * Signs in with e-mail and password and turns the result into handler code 1 or 2; the
     * listener is bound to the activity, so it is dropped when the activity stops.
     */
    private void signInFirebase(String emailId, String password) {
        mFirebaseAuth.signInWithEmailAndPassword(emailId, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        // The device token is written after any successful sign-in, before the
                        // e-mail check, so unverified accounts get it too. Only a verified e-mail
                        // leads to Home; otherwise code 2 shows the verify-your-e-mail text.
                        if (task.isSuccessful()) {
                            userFirebase = mFirebaseAuth.getCurrentUser();
                            updateUserToken();
                            if (userFirebase.isEmailVerified()) {
                                Bundle data = new Bundle();
                                data.putString("Response", "success");

                                Message message = new Message();
                                message.what = 1;
                                message.setData(data);
                                // handleMessage is called directly, so the handler code runs at
                                // once on the thread running this listener; the target set
                                // afterwards plays no part in that dispatch.
                                handler.handleMessage(message);
                                message.setTarget(handler);
                            } else {
                                Bundle data = new Bundle();
                                data.putString("Response", getActivity().getResources().getString(R.string.aID1548));

                                Message message = new Message();
                                message.what = 2;
                                message.setData(data);
                                handler.handleMessage(message);
                                message.setTarget(handler);
                            }
                        } else {
                            String error = task.getException().getMessage();
                            Bundle data = new Bundle();
                            data.putString("Response", error);

                            Message message = new Message();
                            message.what = 2;
                            message.setData(data);
                            handler.handleMessage(message);
                            message.setTarget(handler);
                        }
                    }
                });
    }

    /**
     * Trades the Facebook access token for a Firebase credential; on success it writes the device
     * token and opens Home through code 1.
     */
    private void signInFirebaseWithFacebook(String facebookToken) {
        AuthCredential credential = FacebookAuthProvider.getCredential(facebookToken);
        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Bundle data = new Bundle();
                        Message message = new Message();
                        // A successful task with no current user is treated as an error too. In
                        // that case the error text is the exception message if there is one, else
                        // empty.
                        if (task.isSuccessful() && mFirebaseAuth.getCurrentUser() != null) {
                            userFirebase = mFirebaseAuth.getCurrentUser();
                            updateUserToken();
                            data.putString("Response", "success");
                            message.what = 1;
                        } else {
                            String error = task.getException() != null ? task.getException().getMessage() : "";
                            data.putString("Response", error);
                            message.what = 2;
                        }
                        message.setData(data);
                        handler.handleMessage(message);
                        message.setTarget(handler);
                    }
                });
    }

    /**
     * Set from the current user's uid in updateUserToken and used to build the user's database
     * reference.
     */
    String mUid = "";

    // Message codes: 1 = logged in, 2 = error response, 3 = check Facebook e-mail, 4 = e-mail check result
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code 2 shows the "Response" string as its message. Code 3 reads "emailID", and code
            // 4 reads "provider" and "IsExistEmailId". Each sender must fill these keys.
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1: {
                    Utils.hideProgressDialog();
                    startActivityHome();
                }
                break;

                case 2: {
                    Utils.hideProgressDialog();
                    String error = data.getString("Response");
                    showDialog(error);
                }
                break;

                // A progress dialog stays visible while the lookup runs; code 4 or the lookup's
                // failure branch hides it.
                case 3: {
                    Utils.showProgressDialog(getActivity());
                    String emailId = data.getString("emailID");
                    try {
                        checkEmailAlreadyExistInFirebase(emailId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Uses the lookup result. An unknown e-mail leads to the register prompt; a known
                // e-mail is handled according to its sign-in methods.
                case 4: {
                    Utils.hideProgressDialog();
                    String provider = data.getString("provider");
                    boolean isExistEmailId = data.getBoolean("IsExistEmailId");
                    if (isExistEmailId) {
                        // provider is the comma-joined list of methods. For example, "password,
                        // facebook.com" contains "facebook.com", so the user is signed in with the
                        // Facebook token.
                        if (provider.contains("facebook.com")) {
                            if (mAccessTokenFacebook != null) {
                                Utils.showProgressDialog(getActivity());
                                signInFirebaseWithFacebook(mAccessTokenFacebook.getToken());
                            }
                        } else {
                            // The e-mail exists under other methods only, so the Facebook
                            // registration screen opens with the Facebook e-mail, name and token,
                            // instead of signing in.
                            if (mAccessTokenFacebook != null && !mFacebookEmail.equals("")) {
                                ((BaseActivityLoginRegister) getActivity()).startFacebookViewFragment(mFacebookEmail, mName, mAccessTokenFacebook.getToken());
                            }

                        }
                    } else {
                        // No sign-in method is linked to the Facebook e-mail, so the alert offers
                        // to open the register screen.
                        registerAlert(getActivity().getResources().getString(R.string.aID432));
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivityLoginRegister) getActivity()).setCurrentFragmentTag("login_fragment");
    }

    /**
     * For each signing certificate of the package named here, computes a "SHA" digest and logs it
     * in Base64 under the tag "hash key". Any failure is only logged.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "com.galvetec",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {

            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {

            Log.e("exception", e.toString());
        }

    }

    /**
     * Builds its own CallbackManager, starts a Facebook login asking for public_profile and email,
     * and sends a successful result to handleFacebookAccessToken. A failure there logs the user
     * out of Facebook.
     */
    private void setInitializationFb() {
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        // The login is started before the callback is registered. Cancel and error do nothing, so
        // the screen stays as it is.
        loginManager.logInWithReadPermissions(
                getActivity(), Arrays.asList("public_profile", "email"));
        loginManager.registerCallback(
                mCallbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            handleFacebookAccessToken(loginResult);
                        } catch (Exception ex) {
                            // Any exception while building the profile request revokes the app's
                            // Facebook permissions and logs out.
                            disconnectFromFacebook();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
    }

    /**
     * Fetches the Facebook profile with the given token. When the e-mail is not empty, it stores
     * the names and e-mail and starts the Firebase e-mail check through handler code 3.
     */
    private void handleFacebookAccessToken(LoginResult loginResult) throws Exception {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject object, GraphResponse response) {

                        try {
                            // The token kept is the SDK's current access token, not the one in
                            // loginResult. This is the token later used for Firebase and for
                            // registration.
                            mAccessTokenFacebook = AccessToken.getCurrentAccessToken();
                            mFirstName = object.getString("first_name");
                            mLastName = object.getString("last_name");
                            mName = mFirstName + " " + mLastName;
                            mFacebookEmail = object.getString("email");

                            // getString throws when a key is missing, so a profile without
                            // first_name, last_name or email goes to the catch block and logs out
                            // of Facebook.
                            if (mFacebookEmail != null) {
                                if (!mFacebookEmail.equals("")) {

                                    Bundle data = new Bundle();
                                    data.putString("emailID", mFacebookEmail);

                                    Message message = new Message();
                                    message.what = 3;
                                    message.setData(data);
                                    handler.handleMessage(message);
                                    message.setTarget(handler);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            disconnectFromFacebook();
                        }

                    }
                });

        Bundle parameters = new Bundle();
        // Asks for more fields than the callback reads; only first_name, last_name and email are
        // used.
        parameters.putString("fields", "id,name,first_name,"
                + "last_name,email,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Deletes the app's Facebook permissions through the Graph API, then logs out locally in the
     * callback. With no current token it returns at once.
     */
    public void disconnectFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        // The local logOut runs in the request's callback, so it happens after the permission
        // delete completes, whatever its result.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results go to FacebookHelper, which reports back through
        // onFacebookLoginSuccess or onFacebookLoginError.
        FacebookHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up which sign-in methods Firebase has for the e-mail and sends the answer as handler
     * code 4. A failed lookup hides the progress dialog and shows the error instead.
     */
    private void checkEmailAlreadyExistInFirebase(String emailId) throws Exception {
        mFirebaseAuth.fetchSignInMethodsForEmail(emailId)
                .addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                    @Override
                    public void onComplete(@NonNull Task<SignInMethodQueryResult> task) {
                        if (!task.isSuccessful()) {
                            Utils.hideProgressDialog();
                            showDialog(task.getException() != null ? task.getException().getMessage() : "");
                            return;
                        }
                        // The method list is turned into text and its brackets are stripped. For
                        // example, [password, facebook.com] becomes "password, facebook.com",
                        // which code 4 scans with contains.
                        String provider = task.getResult().getSignInMethods().toString();
                        provider = provider.replace("[", "").replace("]", "");

                        // The e-mail counts as registered when at least one sign-in method is
                        // linked to it; an empty list leads to the register prompt.
                        boolean isExistEmail = task.getResult().getSignInMethods().size() > 0;
                        Bundle data = new Bundle();
                        data.putBoolean("IsExistEmailId", isExistEmail);
                        data.putString("provider", provider);

                        Message message = new Message();
                        message.what = 4;
                        message.setData(data);
                        handler.handleMessage(message);
                        message.setTarget(handler);

                    }
                });
    }

    private void startActivityHome() {
        Intent intent = new Intent(getActivity(), Home.class);
        // The IsFromLogin extra tells Home it was opened from this login screen. The login
        // activity itself is not finished here.
        intent.putExtra("IsFromLogin", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    /**
     * Shows a cancelable alert with the given text. Register opens the registration fragment in
     * the host activity and Cancel only dismisses. Any exception while building or showing the
     * alert is only printed.
     */
    public void registerAlert(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Attention:");
            builder.setMessage(message);
            builder.setCancelable(true)
                    .setPositiveButton("Register", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            ((BaseActivityLoginRegister) getActivity()).startRegisterFragment();
                        }

                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }

                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message in the common app dialog from Utils.
     */
    private void showDialog(String Message) {
        Utils.showDialog(getActivity(), Message);

    }

    @Override
    public void onFacebookLoginError(@NotNull String message) {
        showDialog(message);
    }

    /**
     * Stores the helper's access token, e-mail and name, then starts the same Firebase e-mail
     * check as the SDK path, through code 3.
     */
    @Override
    public void onFacebookLoginSuccess(@NotNull ModalSocialLoginData obj) {
        mAccessTokenFacebook = FacebookHelper.INSTANCE.getAccessToken();
        mFacebookEmail = obj.email;
        mName = obj.userName;
        Bundle data = new Bundle();
        data.putString("emailID", mFacebookEmail);
        // obtainMessage(3) already sets the handler as the target. The message is still handled at
        // once by the direct handleMessage call, not queued.
        Message message = handler.obtainMessage(3);
        message.setData(data);
        handler.handleMessage(message);
    }
}

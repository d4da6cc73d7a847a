/*
 * Registers a new account from a form: it checks six text fields and two consent switches, creates
 * a Firebase Auth user, then sends a verification email and seeds the user's Realtime Database
 * records. A click on the register row runs validation and then firebaseSignUp. Its completion
 * builds a numbered message for the handler, which sends the verification link (1), shows an error
 * (2) or moves the host activity to the email verification screen (3). Alongside that, createUser
 * starts a chain of database writes: UserData, TempTable, SubscriptionTable, then UserAnalytics,
 * each started from the previous write's completion. Policy file names and URLs come from
 * preferences, and the language and currency values are read from the device locale when the views
 * are built.
 */
package com.galvetec.fragments.registerLogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galvetec.R;
import com.galvetec.activities.policyTerms.PrivacyAndTerm;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.helper.biometric.BiometricHelperNew;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.models.policy.Data_Privacy_Policy;
import com.galvetec.models.policy.Term_of_Ussage;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.models.tempTable.Subscription;
import com.galvetec.models.tempTable.TempTable;
import com.galvetec.models.userModel.UserData;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.LocaleHelper;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Must be hosted by a BaseActivityLoginRegister, because the handler and onResume cast
 * getActivity() to that type. The fields hold the form input copied at click time and the values
 * later written to the database.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private EditText mEdt_first_name, mEdt_last_name, mEdt_password, mEdt_repeat_pass, mEdt_email_id, mEdt_repeat_email_id;
    private LinearLayout mRegisterLayout, mBackLayout;
    /**
     * These are filled from the text fields only when register is clicked. mFirstName is also what
     * message 3 passes to the verification screen, so it must be set before sign-up starts.
     */
    private String mFirstName = "", mLastName = "", mPassword = "", mRepeatPass = "", mEmailId = "", mRepeatEmail = "", mName = "";
    private SwitchCompat mSwitch_data_usage, mSwitch_data_privacy;
    private TextView mPrivacyPolicyText, mTermUsageText;
    /**
     * mDatabaseReference points at the "Users" node, and every record of the new account is
     * written under Users/<mUserId>.
     */
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    /**
     * Set from mAuth after a successful sign-up and read by sendVerifyEmailLink, so the
     * verification step depends on sign-up having completed first.
     */
    private FirebaseUser user;
    /**
     * mUserId stays empty until createUser fills it from mAuth.getUid(). The policy file names and
     * URLs are loaded from preferences in onCreateView and later stored in the acceptance records.
     */
    private String mUserId = "", accept_date_policy = "", privacy_filename = "", privacy_url = "", term_filename = "", term_url = "";
    private FirebaseAuth mAuth = FireBaseInstance.getAuth();
    /**
     * Filled by langcheck from the default locale; currencyCode stays "" if Currency.getInstance
     * throws there.
     */
    String languageCode = "", displayLanguage = "", currencyCode = "";
    private SwitchCompat switchBiometric;
    /**
     * Built by getUserUid from mUid, the uid of whoever is signed in when the view is created;
     * only updateCurrency reads it.
     */
    private DatabaseReference curencymDatabaseReference;
    LinearLayout llPrivacyPolicy, llTermUsage, llBiometric;
    TextView tvTermUsage, tvPrivacyPolicy;
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * Stays "" when no user is signed in at view creation.
     */
    String mUid = "";
    TextView tvRegister;
    ImageView imgRegister;

    BiometricHelperNew bioMetricHelperNew;
    /**
     * Becomes true only from the helper's success callback and returns to false when the switch is
     * turned off; firebaseSignUp reads it to decide whether to store the credentials.
     */
    boolean biometricLinked = false;

    /**
     * The Firebase callbacks build these messages and pass them straight to handleMessage, so each
     * case runs synchronously inside that callback. Code 1 follows a successful sign-up, 2 carries
     * any failure text under "Response", and 3 follows a sent verification email.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            switch (msg.what) {

                case 1:

                    try {
                        // Exceptions while building or sending the link are only printed; no
                        // message is posted for them.
                        sendVerifyEmailLink();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    Utils.hideProgressDialog();
                    String responmse = bundle.getString("Response");
                    // Shows the Firebase error text carried in the bundle.
                    showDialog(responmse);
                    break;

                case 3:
                    // Hides the dialog opened by the register click, then has the host activity
                    // open the verification screen with the first name entered.
                    Utils.hideProgressDialog();
                    ((BaseActivityLoginRegister) getActivity()).startEmailVerificationFragment(mFirstName);
                    break;

                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_register, container, false);
        try {
            Utils.refreshLocaleForLanguage(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: getFirebase resolves references first, and initViews runs langcheck and
        // finds the views. The policy loader and setListeners both use views found by initViews,
        // so they must follow it.
        getFirebase();
        initViews();
        getPolicyFileNameFromPrefereces();
        setListeners();
        return mRootView;

    }

    /**
     * A label is rewritten only when its stored file name is non-empty; otherwise the layout's own
     * text stays.
     */
    private void getPolicyFileNameFromPrefereces() {

        privacy_filename = PrefData.getStringPrefs(getActivity(), "privacy_filename", "");
        privacy_url = PrefData.getStringPrefs(getActivity(), "privacy_url", "");
        term_filename = PrefData.getStringPrefs(getActivity(), "term_filename", "");
        term_url = PrefData.getStringPrefs(getActivity(), "term_url", "");

        Log.e("privacy_filenameNew", privacy_filename + "abc");
        Log.e("term_filename", term_filename);
        if (!privacy_filename.equals(""))
            setDataPrivacyPolicy();
        if (!term_filename.equals(""))
            setDataTermUsage();

    }

    /**
     * Builds the terms label from a file name shaped like <date>TermsOfUsage<version>, optionally
     * with a .txt or .pdf extension. The extension is removed and the name is split on the marker.
     * The text becomes the label string, a space, the version, a comma, the converted date and a
     * closing bracket; for "<date>TermsOfUsage2" the version part is "2". Without the marker,
     * parts has one element, parts[1] throws, and the empty catch leaves the label unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void setDataTermUsage() {

        try {
            // Both extensions are removed wherever they occur in the name, not only at its end.
            if ((term_filename.contains(".txt") || term_filename.contains(".pdf")))
                term_filename = term_filename.replace(".txt", "").replace(".pdf", "");

            String[] parts = term_filename.split("TermsOfUsage");

            //1=version, 0=DateVersion

            String fileNamePart1 = getString(R.string.aID448);
            fileNamePart1 += " ";

            fileNamePart1 += parts[1];
            fileNamePart1 += ", ";
            String converted = ConvertAgreedDateFormat(parts[0]);
            fileNamePart1 += converted;

            fileNamePart1 += ")";
            mTermUsageText.setText(fileNamePart1);
        } catch (Exception e) {
        }
    }

    /**
     * Same construction as setDataTermUsage, using the DataPrivacyPolicy marker and the privacy
     * label; a name without the marker leaves the text unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void setDataPrivacyPolicy() {

        try {
            if ((privacy_filename.contains(".txt") || privacy_filename.contains(".pdf")))
                privacy_filename = privacy_filename.replace(".txt", "").replace(".pdf", "");

            String[] parts = privacy_filename.split("DataPrivacyPolicy");


            //1=version, 0=DateVersion

            String fileNamePart1 = getString(R.string.aID447);
            fileNamePart1 += " ";

            fileNamePart1 += parts[1];
            fileNamePart1 += ", ";
            String converted = ConvertAgreedDateFormat(parts[0]);
            fileNamePart1 += converted;

            fileNamePart1 += ")";
            mPrivacyPolicyText.setText(fileNamePart1);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the eight-digit date prefix of a policy file name with the first pattern and re-emits
     * it with the dotted pattern. If parsing fails, date stays null and format throws; both
     * callers catch that, leaving their label as it was.
     */
    @SuppressLint("SimpleDateFormat")
    private String ConvertAgreedDateFormat(String accepted_date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyymmdd");
        Date date = null;
        try {
            date = sdf.parse(accepted_date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("dd.mm.yyyy").format(date);

    }


    /**
     * Resolves the "Users" node first, then the signed-in uid used for updateCurrency's reference.
     */
    private void getFirebase() {

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference("Users");

        getUserUid();

    }

    private void getUserUid() {

        // mAuthFirebase is set at field creation, so this branch runs unless
        // FireBaseInstance.getAuth() returned null. getReferenceDatabase is then called even when
        // no user is signed in, with mUid still "".
        if (mAuthFirebase != null) {
            FirebaseUser user = mAuthFirebase.getCurrentUser();
            if (user != null) {
                mUid = user.getUid();
            }
            curencymDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    /*******     Init views etc..    *****/
    private void initViews() {
        // langcheck must run here, before any account is created, so the language and currency
        // fields are set for createUser. activateRegiterButton(false) shows the register button
        // greyed until both consent switches are on.
        mBackLayout = mRootView.findViewById(R.id.back);
        mRegisterLayout = mRootView.findViewById(R.id.register);
        tvRegister = mRootView.findViewById(R.id.tvRegister);
        llPrivacyPolicy = mRootView.findViewById(R.id.llPrivacyPolicy);
        llTermUsage = mRootView.findViewById(R.id.llTermUsage);
        this.llBiometric = this.mRootView.findViewById(R.id.llBiometric);
        this.switchBiometric = this.mRootView.findViewById(R.id.switchBiometric);
        mEdt_first_name = mRootView.findViewById(R.id.edt_first_name);
        mEdt_last_name = mRootView.findViewById(R.id.edt_last_name);
        mEdt_email_id = mRootView.findViewById(R.id.edt_email_id);
        mEdt_repeat_email_id = mRootView.findViewById(R.id.edt_repeat_email_id);
        mEdt_password = mRootView.findViewById(R.id.edt_password);
        mEdt_repeat_pass = mRootView.findViewById(R.id.edt_repeat_pass);
        imgRegister = mRootView.findViewById(R.id.imgRegister);

        mSwitch_data_usage = mRootView.findViewById(R.id.switch_data_usage);
        mSwitch_data_privacy = mRootView.findViewById(R.id.switch_data_privacy);

        mPrivacyPolicyText = mRootView.findViewById(R.id.privacyPolicyText);
        mTermUsageText = mRootView.findViewById(R.id.termUsageText);

        tvPrivacyPolicy = mRootView.findViewById(R.id.tvPrivacyPolicy);
        tvTermUsage = mRootView.findViewById(R.id.tvTermUsage);

        // Underlines the whole link text of the two policy rows by spanning from 0 to the text's
        // length.
        SpannableString content2 = new SpannableString(getResources().getString(R.string.aID1115));
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        tvPrivacyPolicy.setText(content2);

        SpannableString content3 = new SpannableString(getResources().getString(R.string.aID1116));
        content3.setSpan(new UnderlineSpan(), 0, content3.length(), 0);
        tvTermUsage.setText(content3);

        langcheck();
        activateRegiterButton(false);
        setLsisteners();
        // The biometric row is shown only when Utils.checkForBiometrics passes; otherwise the row
        // is hidden and bioMetricHelperNew is never created.
        if (Utils.checkForBiometrics(getActivity())) {
            this.llBiometric.setVisibility(View.VISIBLE);
            this.bioMetricHelperNew = new BiometricHelperNew(getActivity(), new BiometricHelperNew.BiometricHelperNewNavigator() {
                @Override
                public void onSuccessBiometric() {
                    biometricLinked = true;
                }

                @Override
                public void onFailure() {
                    // Unchecking fires the switch listener, which also resets biometricLinked to
                    // false.
                    switchBiometric.setChecked(false);
                }
            });
            this.bioMetricHelperNew.setUpBiometric();
            // Returns early so the row is hidden only on devices where the biometric check failed.
            return;
        }
        this.llBiometric.setVisibility(View.GONE);

    }

    /**
     * Both consent listeners apply the same rule whichever switch changed: the button takes the
     * active style only while both are checked. Turning either switch on also hides the keyboard.
     */
    private void setLsisteners() {
        this.mSwitch_data_usage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Utils.hideSoftKeyboard(RegisterFragment.this.getActivity());
                }
                if (mSwitch_data_usage.isChecked() && mSwitch_data_privacy.isChecked()) {
                    activateRegiterButton(true);
                } else {
                    activateRegiterButton(false);
                }
            }
        });
        // Turning the switch on starts a biometric prompt; biometricLinked becomes true only if
        // that prompt succeeds.
        this.switchBiometric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    linkBiometric();
                } else {
                    biometricLinked = false;
                }
            }
        });
        this.mSwitch_data_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Utils.hideSoftKeyboard(RegisterFragment.this.getActivity());
                }
                if (mSwitch_data_usage.isChecked() && mSwitch_data_privacy.isChecked()) {
                    activateRegiterButton(true);
                } else {
                    activateRegiterButton(false);
                }
            }
        });
    }

    /**
     * Removes the first stored entry whose email matches, then writes the list back. An empty list
     * is not saved again, and a list with no match is saved unchanged.
     */
    private void disconnectBiometric(String emailId) {

        ArrayList<ModalUserAuthDetails> users = PrefData.getAuthUsers(getActivity());

        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                ModalUserAuthDetails u = users.get(i);
                if (u.getEmailId().equals(emailId)) {

                    users.remove(i);
                    break;
                }
            }

            PrefData.saveAuthUsers(users, getActivity());
        }

    }

    private void linkBiometric() {
        this.bioMetricHelperNew.callBiometricLogin();
    }


    /**
     * Changes only the background and colours; clicks still reach onClick, which is why the
     * register branch checks both switches itself.
     */
    private void activateRegiterButton(boolean activate) {

        if (activate) {
            mRegisterLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rectangle_rounded_blue));
            imgRegister.setColorFilter(ContextCompat.getColor(getActivity(), R.color.linkBlueColor),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            tvRegister.setTextColor(ContextCompat.getColor(getActivity(), R.color.linkBlueColor));

        } else {
            mRegisterLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_edit_text));
            imgRegister.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGreyBlack),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            tvRegister.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGreyBlack));

        }

    }

    /**
     * Both the label text and its surrounding row are wired to onClick, so either one opens the
     * same policy screen.
     */
    private void setListeners() {

        mBackLayout.setOnClickListener(this);
        mRegisterLayout.setOnClickListener(this);
        mPrivacyPolicyText.setOnClickListener(this);
        mTermUsageText.setOnClickListener(this);
        llPrivacyPolicy.setOnClickListener(this);
        llTermUsage.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.back:

                getActivity().onBackPressed();

                break;

            // The order of checks decides which single message the user sees: empty field,
            // password shorter than 6, password mismatch, email mismatch, privacy switch off,
            // usage switch off. For example, a 5-character password with a different repeat shows
            // the length message, not the mismatch one, and both password fields are cleared.
            case R.id.register:

                mFirstName = mEdt_first_name.getText().toString();
                mLastName = mEdt_last_name.getText().toString();
                mEmailId = mEdt_email_id.getText().toString();
                mRepeatEmail = mEdt_repeat_email_id.getText().toString();
                mPassword = mEdt_password.getText().toString();
                mRepeatPass = mEdt_repeat_pass.getText().toString();


                // Text is compared to "" as typed, so a field holding only spaces counts as
                // filled.
                if (
                        !mFirstName.equals("") && !mLastName.equals("") && !mPassword.equals("") && !mRepeatPass.equals("") && !mEmailId.equals("") && !mRepeatEmail.equals("")
                ) {


                    if (!checkPasswordLength(mPassword)) {

                        clearPassword();
                        showDialog(getActivity().getResources().getString(R.string.aID732));

                        return;

                    }


                    if (!mPassword.equals(mRepeatPass)) {

                        clearPassword();
                        showDialog(getActivity().getResources().getString(R.string.aID439));
                        return;
                    }


                    // On an email mismatch the email fields keep their text; only password errors
                    // clear input.
                    if (!mEmailId.equals(mRepeatEmail)) {

                        showDialog(getActivity().getResources().getString(R.string.aID443));
                        return;

                    }

                    if (!mSwitch_data_privacy.isChecked()) {

                        showDialog(getActivity().getResources().getString(R.string.aID444));

                        return;

                    }

                    if (!mSwitch_data_usage.isChecked()) {

                        showDialog(getActivity().getResources().getString(R.string.aID445));
                        return;

                    }

                    // The full name joins first and last name with one space and is stored
                    // alongside them.
                    mName = mFirstName + " " + mLastName;
                    // The dialog stays up until handler case 2 or 3 hides it.
                    Utils.showProgressDialog(getActivity());

                    try {

                        firebaseSignUp(mEmailId, mPassword, mFirstName, mLastName, mName);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                } else {

                    showDialog(getActivity().getResources().getString(R.string.aID437));

                }

                break;

            // All four policy cases start PrivacyAndTerm with a "screen" extra of "policy" or
            // "term" and the matching URL from preferences, which is "" if none was stored.
            case R.id.privacyPolicyText:

                // Show Privacy And Policy
                Intent privacyIntent = new Intent(getActivity(), PrivacyAndTerm.class);
                privacyIntent.putExtra("screen", "policy");
                privacyIntent.putExtra("url", privacy_url);
                startActivity(privacyIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

                break;

            case R.id.llPrivacyPolicy:

                // Show Privacy And Policy
                Intent privacyIntent1 = new Intent(getActivity(), PrivacyAndTerm.class);
                privacyIntent1.putExtra("screen", "policy");
                privacyIntent1.putExtra("url", privacy_url);
                startActivity(privacyIntent1);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

                break;


            case R.id.termUsageText:

                // Show Term and usage
                Intent termIntent = new Intent(getActivity(), PrivacyAndTerm.class);
                termIntent.putExtra("screen", "term");
                termIntent.putExtra("url", term_url);
                startActivity(termIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;

            case R.id.llTermUsage:

                // Show Term and usage
                Intent termIntent1 = new Intent(getActivity(), PrivacyAndTerm.class);
                termIntent1.putExtra("screen", "term");
                termIntent1.putExtra("url", term_url);
                startActivity(termIntent1);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;


            default:
                break;

        }

    }

    /**
     * Returns false for null or empty input before applying Android's built-in email pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void clearPassword() {

        mEdt_password.setText("");
        mEdt_repeat_pass.setText("");
    }


    private void showDialog(String msg) {


        Utils.showDialog(getActivity(), msg);
    }


    /**
     * Length counts UTF-16 chars: "abcde" (5) fails and "abcdef" (6) passes.
     */
    private boolean checkPasswordLength(String password) {

        if (password.length() >= 6) return true;
        return false;
    }


    /**
     * Creates the Auth account and routes the outcome through the handler. On success the new user
     * goes into user and optional biometric credentials are appended to the stored list.
     * createUser then starts the database chain, and message 1 sends the verification email
     * without waiting for those writes.
     */
    private void firebaseSignUp(final String email_id, final String password, final String first_name, final String last_name, final String name) throws Exception {

        mAuth.createUserWithEmailAndPassword(email_id, password).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (task.isSuccessful()) {


                    // Sign in success, update UI with the signed-in user's information
                    user = mAuth.getCurrentUser();
                    // Appends this account's email and password with the link flag to the stored
                    // users list; this is skipped unless the biometric prompt succeeded.
                    if (RegisterFragment.this.biometricLinked) {
                        ArrayList<ModalUserAuthDetails> users = PrefData.getAuthUsers(RegisterFragment.this.getActivity());
                        ModalUserAuthDetails userDetails = new ModalUserAuthDetails();
                        userDetails.setEmailId(email_id);
                        userDetails.setPassword(password);
                        userDetails.setLink(true);
                        users.add(userDetails);
                        PrefData.saveAuthUsers(users, RegisterFragment.this.getActivity());
                    }
                    try {
                        createUser(email_id, first_name, last_name, name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Message msg = new Message();
                    msg.what = 1;

                    Bundle bundle = new Bundle();
                    bundle.putString("Response", "success");
                    msg.setData(bundle);
                    handler.handleMessage(msg);
                    msg.setTarget(handler);


                } else {
                    // If sign in fails, display a message to the user.

                    String str = task.getException().getMessage();
                    // The Firebase failure text goes to case 2, which hides the progress dialog
                    // and shows it.
                    Message msg = new Message();
                    msg.what = 2;

                    Bundle bundle = new Bundle();
                    bundle.putString("Response", str);
                    msg.setData(bundle);
                    handler.handleMessage(msg);
                    msg.setTarget(handler);


                }

            }

        });

    }

    /**
     * Merges three analytics fields into Users/<mUserId>/UserAnalytics with updateChildren, so
     * other children there are kept. The first and last login dates both get the current date, and
     * the session count starts at 0. This is the last step of the chain and runs only after the
     * SubscriptionTable write succeeds.
     */
    private void createFirebaseAnalytics() {

        final HashMap<String, Object> map = new HashMap<>();

        map.put("LastDateLoggedIn", Utils.getCurrentPdfDate());
        map.put("NumberofSessions", 0);
        map.put("FirstDateLoggedIn", Utils.getCurrentPdfDate());

        mDatabaseReference.child(mUserId).
                child("UserAnalytics").
                updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        try {

                            task.isSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Toast.makeText(getActivity(), "Error,try Again", Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Writes the profile record; once that succeeds, it starts the TempTable write and saves the
     * currency code and decimal divider to preferences. Both policy acceptance records share the
     * one acceptance date taken here and carry the file names loaded from preferences.
     */
    private void createUser(final String email_id, final String first_name, final String last_name, String name) throws Exception {


        // Uses the field rather than the first_name parameter; when called from firebaseSignUp
        // both hold the same value.
        PrefData.setStringPrefs(getActivity(), "first_name", mFirstName);

        // mUserId is filled only once; after sign-up, mAuth's uid is that of the new account.
        if (TextUtils.isEmpty(mUserId))
            mUserId = mAuth.getUid();

        accept_date_policy = com.galvetec.utils.Utils.getCurrentDatePolicy();

        // The language and currency values come from langcheck, the decimal divider is derived
        // from currencyCode, and the device token is read from preferences.
        UserData userData = new UserData(name, last_name, first_name, "", email_id, getDataPolicyDetails(), getTermUsagePolicyDetils(), "", "", "", "",
                "", "", "", "", displayLanguage, languageCode, "2", currencyCode, Utils.getDecimalDividerForCurrency(getActivity(), currencyCode),
                "m2", "3", "1", "", "1", PrefData.getDeviceToken(getActivity()), "Android");


        // setValue replaces the whole UserData child. On failure a toast is shown and no later
        // records are written.
        mDatabaseReference.child(mUserId).child("UserData").setValue(userData)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        try {

                            if (task.isSuccessful()) {


                                createTempTable();
                                PrefData.setStringPrefs(getActivity(), "currency_decimaldivider", Utils.
                                        getDecimalDividerForCurrency(getActivity(), currencyCode));
                                PrefData.setStringPrefs(getActivity(), "currencycode",
                                        currencyCode);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Toast.makeText(getActivity(), "Error,try Again", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Builds the terms acceptance record from the shared acceptance date and the terms file name
     * loaded from preferences.
     */
    private Term_of_Ussage getTermUsagePolicyDetils() {

        return new Term_of_Ussage(accept_date_policy, term_filename, "true", "");
    }

    /**
     * Builds the privacy acceptance record the same way, from the shared date and the privacy file
     * name.
     */
    private Data_Privacy_Policy getDataPolicyDetails() {

        return new Data_Privacy_Policy(accept_date_policy, privacy_filename, "true", "");

    }

    /**
     * Chooses a continue URL by the stored app language code, compared case-insensitively; unknown
     * codes fall back to the same page as "de". The "%@" placeholder is replaced with the
     * URL-encoded email, so "+" becomes %2B and "@" becomes %40. The verification email is then
     * sent with these settings, and the result is posted as message 3 or 2.
     */
    private void sendVerifyEmailLink() throws Exception {

        String url = "";
        String appLanguageCode = PrefData.getStringPrefs(getActivity(), "app_language_code", "");
        // A null preference skips the whole mapping and leaves url as "".
        if (appLanguageCode != null) {
            if (appLanguageCode.equalsIgnoreCase("de")) {
                url = "http://de.rentalhost.example/e-mail-bestaetigt/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("nl")) {
                url = "http://nl.rentalhost.example/email-bevestigd/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("en-rAU")) {
                url = "http://landingpageaus.rentalhost.example/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("fr")) {
                url = "http://fr.rentalhost.example/email-confirme/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("fr-rCA")) {
                url = "http://wp.rentalhost.example/?page_id=246&preview=true&lang=en/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("it")) {
                url = "http://it.rentalhost.example/email-confermata/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("fi")) {
                url = "http://wp.rentalhost.example/?page_id=246&preview=true&lang=fi/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("es")) {
                url = "http://es.rentalhost.example/correo-electronico-confirmado/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("pt")) {
                url = "http://landingpagept.rentalhost.example/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("en")) {
                url = "http://wp.rentalhost.example/?page_id=246&preview=true&lang=en/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("sv")) {
                url = "http://se.rentalhost.example/email-bekraeftat/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("pl")) {
                url = "http://pl.rentalhost.example/e-mail-potwierdzony/?email=%@";
            } else if (appLanguageCode.equalsIgnoreCase("is")) {
                url = "http://landingpageis.rentalhost.example/?email=%@";
            } else {
                url = "http://de.rentalhost.example/e-mail-bestaetigt/?email=%@";

            }
        }
        // user must already be set by firebaseSignUp, since its email is read here.
        String newUrl = url.replace("%@", URLEncoder.encode(user.getEmail(), "UTF-8"));
        // URLEncoder turns spaces into '+', so this replacement only affects spaces already
        // present in the chosen template.
        if (newUrl.contains(" ")) {
            newUrl = newUrl.replace(" ", "%20");
        }
        // The Android package name is given with installApp false and no minimum version.
        ActionCodeSettings actionCodeSettings =
                ActionCodeSettings.newBuilder()
                        .setUrl(newUrl)
                        .setIOSBundleId("com.HolidayHome.app")
                        .setAndroidPackageName("com.galvetec", false, null)
                        .build();

        if (user != null) {
            user.sendEmailVerification(actionCodeSettings)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            // Success goes to case 3, which hides the progress dialog and shows
                            // the verification screen.
                            if (task.isSuccessful()) {

                                Bundle bundle = new Bundle();
                                bundle.putString("Response", "success");

                                Message msg = new Message();
                                msg.what = 3;
                                msg.setData(bundle);
                                handler.handleMessage(msg);
                                msg.setTarget(handler);
                            } else {

                                String str = task.getException().getMessage();
                                Bundle bundle = new Bundle();
                                bundle.putString("Response", str);
                                Message msg = new Message();
                                msg.what = 2;
                                msg.setData(bundle);
                                handler.handleMessage(msg);
                                msg.setTarget(handler);
                            }

                        }

                    });

        }

    }


    /**
     * Each time this fragment resumes, it reports itself to the host activity under the tag
     * "register_fragment".
     */
    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivityLoginRegister) getActivity()).setCurrentFragmentTag("register_fragment");

    }


    /**
     * Writes TempTable with two "false" flags and a Subscription ending seven days from now. On
     * completion it starts the SubscriptionTable write whether or not this write succeeded.
     */
    private void createTempTable() throws Exception {


        // The same end-date string goes to both TempTable and SubscriptionTable, so the two
        // records agree.
        String enteredDateAfter14Days = Utils.addDaysInDate(Calendar.getInstance().getTime(), 7);

        TempTable tempTable = new TempTable("false", "false", getSubscriptionTable(enteredDateAfter14Days));


        // setValue replaces any existing TempTable child; failures are not reported.
        mDatabaseReference.child(mUserId).child("TempTable")
                .setValue(tempTable)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        createSubscriptionTable(enteredDateAfter14Days);


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });

    }


    /**
     * Writes the free subscription record with the end date from createTempTable and today's date.
     * Failures are not reported.
     */
    private void createSubscriptionTable(String enteredDateAfter14Days) {

        SubscriptionTable subscriptionTable = new SubscriptionTable("1", "7", enteredDateAfter14Days,
                "", "", Utils.getCurrentDate(), "Free");


        mDatabaseReference.child(mUserId)
                .child("SubscriptionTable")
                .setValue(subscriptionTable)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {


                        // Only a successful write moves the chain on to the analytics record.
                        if (task.isSuccessful())
                            createFirebaseAnalytics();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });

    }


    /**
     * Holds the same "1", "7", end date and "Free" values as SubscriptionTable, in the shorter
     * form stored inside TempTable.
     */
    private Subscription getSubscriptionTable(String enteredDateAfter14Days) {

        return new Subscription("1", "7", enteredDateAfter14Days, "Free");

    }


    /**
     * Reads language, display language and currency from the default locale, then settles the app
     * language. A stored app_language_code takes priority. Otherwise the device language is stored
     * and applied, and "en" is the last fallback.
     */
    public void langcheck() {

        try {

            /*getting  language and displaying language ans currency codes from Locale and Currency class*/

            languageCode = Locale.getDefault().getLanguage();
            displayLanguage = Locale.getDefault().getDisplayLanguage();
            // Currency.getInstance throws for a locale without a supported country. The catch then
            // leaves currencyCode as "" but keeps the two language fields already set.
            Currency currency = Currency.getInstance(Locale.getDefault());

            currencyCode = currency.getCurrencyCode();


        } catch (Exception e) {
            e.printStackTrace();
        }

        /******   Storing display language and language code in preferences and applying the locale  ******/

        if (PrefData.getStringPrefs(getActivity(), "app_language_setting", "").equals("")) {

            // app_language_setting is written only while it is still empty, so a value stored
            // earlier is never overwritten here.
            if (displayLanguage != null && !displayLanguage.equals(""))
                PrefData.setStringPrefs(getActivity(), "app_language_setting", displayLanguage);
        }

        String code = PrefData.getStringPrefs(getActivity(), "app_language_code", "");
        if (code != null && !code.equals("")) {
            LocaleHelper.setLocale(getActivity(), code);
        } else {

            if (languageCode != null && !languageCode.equals("")) {

                PrefData.setStringPrefs(getActivity(), "app_language_code", languageCode);
                LocaleHelper.setLocale(getActivity(), languageCode);

            } else {

                PrefData.setStringPrefs(getActivity(), "app_language_code", "en");
                LocaleHelper.setLocale(getActivity(), "en");
            }

        }
    }

    /**
     * Merges AppCurrency and DecimalDivider into the UserData node under
     * curencymDatabaseReference, leaving other children intact. Completion shows a toast whether
     * or not the write succeeded, while failure also hides the progress dialog.
     */
    private void updateCurrency() {

        final HashMap<String, Object> map = new HashMap<>();

        map.put("AppCurrency", currencyCode);
        map.put("DecimalDivider", (Utils.getDecimalDividerForCurrency(getActivity(), currencyCode)));

        curencymDatabaseReference.child("UserData")
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Utils.hideProgressDialog();
            }
        });
    }
}

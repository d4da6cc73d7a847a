/*
 * Holds the user on a consent screen until both the terms of use and the privacy policy are
 * accepted, then saves the consent and opens Home. When online, onCreate loads the UserData passed
 * in the intent, the current policy file names from preferences and the signed-in user's ID, then
 * binds two switches whose listeners write "true" or "" into userData's IsAccept fields. Tapping
 * proceed checks both flags. If both are "true", each gets an accept date and file name and the
 * whole userData is written to the database; otherwise an alert is shown.
 */
package com.galvetec.activities.policyTerms;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galvetec.R;
import com.galvetec.activities.home.Home;
import com.galvetec.models.userModel.UserData;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

public class BlockPrivacyTerm extends BaseActivity {
    private Switch mSwitch_data_usage, mSwitch_data_privacy;
    private TextView mUsageVersionText, mPolicyVersionText, mProceedText;
    private boolean IsWithDrawTermUsage = false, IsWithDrawPrivacy = false;
    UserData userData;
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    private String mUid;
    private String mPrivacy_filename = "";
    private String mPrivacy_url = "";
    private String mTerm_filename = "";
    private String mTerm_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_privacy_term);
        // Offline, no listeners are attached and only a dialog is shown, so the switches and the
        // proceed text have no effect on userData.
        if (ConnectivityReceiver.isConnected()) {
            // A failed locale refresh is only logged, and the screen continues in whatever locale
            // is active.
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // userData stays null when the intent carries no "modalUserData" extra;
            // setSwitchButton then leaves both switches at their layout defaults.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("modalUserData")) {
                    userData = (UserData) getIntent().getSerializableExtra("modalUserData");
                }

            }
            getPolicyFileNameFromPrefereces();
            getUserUid();
            initViews();
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));


        }
    }

    /**
     * Reads the current policy file names, which UpdatePrivacyPolicy and UpdateTermUsage later
     * store as CurrentFileName on accept.
     */
    private void getPolicyFileNameFromPrefereces() {

        mPrivacy_filename = PrefData.getStringPrefs(this, "privacy_filename", "");
        mPrivacy_url = PrefData.getStringPrefs(this, "privacy_url", "");
        mTerm_filename = PrefData.getStringPrefs(this, "term_filename", "");
        mTerm_url = PrefData.getStringPrefs(this, "term_url", "");

    }

    /**
     * mUid stays null when there is no auth instance or no signed-in user; it is the ID passed to
     * getReferenceDatabase when saving.
     */
    private void getUserUid() {

        if (mAuthFirebase != null) {
            FirebaseUser mUser = mAuthFirebase.getCurrentUser();
            if (mUser != null) {
                mUid = mUser.getUid();
            }
        }
    }

    @SuppressLint("CutPasteId")
    private void initViews() {
        mProceedText = findViewById(R.id.proceedText);
        mPolicyVersionText = findViewById(R.id.policyVersionText);
        mUsageVersionText = findViewById(R.id.usageVersionText);

        mSwitch_data_usage = findViewById(R.id.switch_data_usage);
        mSwitch_data_privacy = findViewById(R.id.switch_data_privacy);
        // The listeners are attached before setSwitchButton, which swaps them out around each
        // programmatic change.
        mSwitch_data_usage.setOnCheckedChangeListener(onCheckedChangeListenerTerms);
        mSwitch_data_privacy.setOnCheckedChangeListener(onCheckedChangeListenerPrivacy);
        setSwitchButton();

        setListeners();
    }

    private void setListeners() {
        mProceedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // IsAccept is compared as the string "true"; the switch listeners set exactly that
                // or "", so only both switches on passes.
                if (userData.Term_of_Ussage.IsAccept.equals("true") &&
                        userData.Data_Privacy_Policy.IsAccept.equals("true")) {

                    UpdateDatabase();// Final Update
                } else {
                    AlertForPolicy(getResources().getString(R.string.aID410));
                }

            }
        });
    }

    private void UpdateDatabase() {


        // Both stamping steps run before setValue, so the new dates and file names are part of the
        // object written.
        UpdatePrivacyPolicy(); // @ Step1 Privacy Update

        UpdateTermUsage();// @ Step-2 Term Update

        // The whole UserData object is written as the "UserData" child of the user's reference,
        // not just the consent fields.
        FireBaseInstance.getReferenceDatabase(mUid)
                .child("UserData")
                .setValue(userData) // @-final step update user data
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure the user stays on this screen and the error is shown.
                        if (task.isSuccessful()) {
                            startActivityHome();
                        } else {
                            // Falls back to the generic aID1547 string when the task carries no
                            // exception.
                            String msg = task.getException() != null
                                    ? task.getException().getLocalizedMessage()
                                    : getString(R.string.aID1547);
                            Utils.showDialog(BlockPrivacyTerm.this, msg);
                        }
                    }
                });
    }

    @SuppressLint("NewApi")
    private void startActivityHome() {

        Intent intent = new Intent(BlockPrivacyTerm.this, Home.class);
        startActivity(intent);
        // finish removes this screen, so Back from Home does not return to the consent screen.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

    }

    // Update Privacy Policies
    private void UpdatePrivacyPolicy() {
        // This is reached only after the proceed check, so IsAccept is always "true" here on the
        // shown path; WithdrawDate is cleared because the policy is now accepted.
        String CurrentDate = Utils.getCurrentDatePolicy();
        if (userData.Data_Privacy_Policy.IsAccept.equals("true")) {
            userData.Data_Privacy_Policy.AcceptDate = CurrentDate;
            userData.Data_Privacy_Policy.CurrentFileName = mPrivacy_filename;
            userData.Data_Privacy_Policy.WithdrawDate = "";
        }
    }

    // Update Term Usage
    private void UpdateTermUsage() {
        String CurrentDate = Utils.getCurrentDatePolicy();
        // Stamps the terms the same way as the privacy policy, using the terms file name.
        if (userData.Term_of_Ussage.IsAccept.equals("true")) {
            userData.Term_of_Ussage.AcceptDate = CurrentDate;
            userData.Term_of_Ussage.CurrentFileName = mTerm_filename;
            userData.Term_of_Ussage.WithdrawDate = "";
        }
    }

    /**
     * Does nothing when userData is null; otherwise each switch mirrors its IsAccept flag, and any
     * value other than "true" means off.
     */
    private void setSwitchButton() {
        if (userData != null) {
            if (userData.Term_of_Ussage.IsAccept.equals("true")) {
                setCheckTermsUsage(true);
            } else {
                setCheckTermsUsage(false);
            }
            if (userData.Data_Privacy_Policy.IsAccept.equals("true")) {
                setCheckPrivacyPolicy(true);
            } else {
                setCheckPrivacyPolicy(false);
            }
        }
    }

    private void setCheckPrivacyPolicy(boolean b) {
        // The listener is removed while setting the state because setChecked fires it, which would
        // otherwise rewrite IsAccept during a programmatic sync.
        mSwitch_data_privacy.setOnCheckedChangeListener(null);
        mSwitch_data_privacy.setChecked(b);
        mSwitch_data_privacy.setOnCheckedChangeListener(onCheckedChangeListenerPrivacy);
    }

    private void setCheckTermsUsage(boolean b) {
        mSwitch_data_usage.setOnCheckedChangeListener(null);
        mSwitch_data_usage.setChecked(b);
        mSwitch_data_usage.setOnCheckedChangeListener(onCheckedChangeListenerTerms);
    }


    /**
     * Unchecking stores "" rather than "false", which the proceed check treats as not accepted.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerPrivacy = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                userData.Data_Privacy_Policy.IsAccept = "true";
            } else {
                userData.Data_Privacy_Policy.IsAccept = "";
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerTerms = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                userData.Term_of_Ussage.IsAccept = "true";
            } else {
                userData.Term_of_Ussage.IsAccept = "";
            }
        }
    };

    /**
     * Both buttons only dismiss and the dialog is cancelable, so the user stays here to change the
     * switches; any exception while building or showing it is only logged.
     */
    public void AlertForPolicy(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(BlockPrivacyTerm.this);
            builder.setTitle(getResources().getString(R.string.aID407));
            builder.setMessage(msg);
            builder.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.aID428), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

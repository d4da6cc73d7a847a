/*
 * Lets a signed-in user change their password. onCreate checks connectivity, then wires the back,
 * done and help views, and on the first visit marks the help file as seen and opens the help
 * screen itself. Tapping done runs checkPassword, which validates the three fields and only then
 * calls ChangeUserPassword. That method reauthenticates with the current email and the old
 * password and updates the password only after that succeeds. It ends either in a confirmation
 * dialog that closes the screen or in a dialog showing the Firebase error message.
 */
package com.galvetec.activities.settings.activityAppSettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;

public class ActivityChangePassword extends AppCompatActivity {

    LinearLayout mlayout_back_press, mdoneLay, helpLay;
    private EditTextFont medt_old_password, medt_new_pass, medt_repeat_pass;
    /**
     * Filled by checkPassword on each done tap; ChangeUserPassword and its completion callbacks
     * read mOldPass and mNewPass from here, so it must only run after checkPassword has set them.
     */
    private String mOldPass = "";
    private String mNewPass = "";
    private String mRepeatPass = "";
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(ActivityChangePassword.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.changePassword.name(),ActivityChangePassword.this);
        saveHelpFileStatus = new SaveHelpFileStatus(ActivityChangePassword.this);
        // Widgets and listeners are set up only when connected; otherwise a dialog is shown and
        // the back, done and help views get no click listeners.
        if (ConnectivityReceiver.isConnected()) {
            try {
                // A locale refresh failure is only logged, so the screen still loads.
                Utils.refreshLocaleForLanguage(ActivityChangePassword.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setWidgets();
            // First-visit help: the flag is persisted through SaveHelpFileStatus and set to "1" in
            // the singleton before the click, so this runs once. It must follow setWidgets, which
            // assigns helpLay and attaches the listener that performClick triggers.
            if (!singleton.getModalHelpFiles().changepassword.equals("1")){
                saveHelpFileStatus.updateSaveStatus(HelpFiles.changepassword.name());
                singleton.getModalHelpFiles().changepassword = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                helpLay.performClick();
            }
        } else {
            Utils.showDialog(ActivityChangePassword.this, getString(R.string.aID1547));
        }
    }

    private void setWidgets() {
        medt_old_password = findViewById(R.id.edt_old_password);
        medt_new_pass = findViewById(R.id.edt_new_pass);
        medt_repeat_pass = findViewById(R.id.edt_repeat_pass);
        mdoneLay = findViewById(R.id.doneLay);
        helpLay = findViewById(R.id.helpLay);
        mlayout_back_press = findViewById(R.id.layout_back_press);
        setListeners();
    }

    private void setListeners() {
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mdoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPassword();
            }
        });
        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also reached through performClick in onCreate on the first visit.
                Intent intent = new Intent(ActivityChangePassword.this, Help.class);
                intent.putExtra("screenType", "changePassword");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: any empty field, then the new
     * password's length, then the repeat match. For example old "secret1", new "abc12", repeat
     * "abc12" fails the length check (5 < 6) before the match is compared. The old password is
     * never length-checked here; it is verified only by reauthentication.
     */
    private void checkPassword() {
        mOldPass = medt_old_password.getText().toString();
        mNewPass = medt_new_pass.getText().toString();
        mRepeatPass = medt_repeat_pass.getText().toString();
        if (mOldPass.equals("") || mNewPass.equals("") || mRepeatPass.equals("")) {
            Utils.showDialog(ActivityChangePassword.this, getString(R.string.aID437));
        } else {
            if (!checkPasswordLength(mNewPass)) {
                Utils.showDialog(ActivityChangePassword.this, getResources().getString(R.string.aID732));
            } else {
                if (mNewPass.equals(mRepeatPass)) {
                    ChangeUserPassword();
                } else {
                    Utils.showDialog(ActivityChangePassword.this, getResources().getString(R.string.aID439));
                }
            }
        }
    }

    /**
     * Reauthenticating with the user's email and mOldPass checks the old password; a wrong one
     * ends in the failure branch with Firebase's message and the password stays unchanged. The
     * progress dialog shown here is hidden on each of the three exits.
     */
    private void ChangeUserPassword() {
        Utils.showProgressDialog(ActivityChangePassword.this);
        FirebaseUser user = FireBaseInstance.getAuth().getCurrentUser();
        AuthCredential credential = EmailAuthProvider.getCredential(user.getEmail(), mOldPass);
        user.reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Chained inside the success branch so the update is attempted only
                            // after the old password has been accepted.
                            user.updatePassword(mNewPass)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                Utils.hideProgressDialog();
                                                showDialogPasswordChanged(getString(R.string.aID731));
                                            } else {
                                                Utils.hideProgressDialog();
                                                Utils.showDialog(ActivityChangePassword.this, task.getException().getMessage());
                                            }
                                        }
                                    });
                        } else {
                            Utils.hideProgressDialog();
                            Utils.showDialog(ActivityChangePassword.this, task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Touching outside does not close the dialog; its button dismisses it and finishes the
     * activity.
     */
    public void showDialogPasswordChanged(String msg) {
        final AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityChangePassword.this);
        alertDialog = builder.create();

        alertDialog.setMessage(msg);
        alertDialog.setCanceledOnTouchOutside(false);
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
     * At least 6 characters: "abcdef" passes, "abcde" fails.
     */
    private boolean checkPasswordLength(String pass) {
        return pass.length() >= 6;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so this slide animation replaces the default close transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}

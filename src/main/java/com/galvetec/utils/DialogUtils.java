/*
 * Builds two dialogs from a plain EditText inside a padded LinearLayout, and each reports through
 * its own navigator interface. The block-description dialog can only close through its buttons, so
 * exactly one of its two navigator calls follows. The password dialog keeps itself open on an
 * empty entry, then re-authenticates the current Firebase user; the progress dialog is shown only
 * during that asynchronous check and hidden before exportData or authFailed is called.
 */
package com.galvetec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galvetec.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Small input dialogs built in code: the block description of a calendar day and the password
 * check before a guest import or export.
 */
public class DialogUtils {

    /**
     * Answer of showDialogBlockDesc: onDescriptionAdd after OK, onError after cancel.
     */
    public interface BlockDescriptionNavigator {
        void onDescriptionAdd(String description, boolean IsUpdate);

        void onError();
    }

    /**
     * Answer of showDialogGuestExport: progress show and hide around the Firebase call, then
     * exportData or authFailed.
     */
    public interface GuestDataNavigator {
        void exportData();

        void authFailed();

        void showProgressDialog();

        void hideProgressDialog();
    }

    private final Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the description of a blocked day. In update mode the field starts with the current
     * description. OK hands the trimmed text (possibly empty) back with the same isUpdate flag;
     * cancelling reports onError and blocks nothing.
     */
    public void showDialogBlockDesc(final BlockDescriptionNavigator navigator, final boolean isUpdate, String description) {
        final EditText editText = new EditText(activity);
        // Multi-line text that starts each sentence with a capital.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // A null description leaves the field empty; in update mode the cursor is placed at the
        // end of the existing text.
        if (description != null) {
            editText.setText(description);
            editText.setSelection(editText.getText().length());
        }
        // Not cancelable, so back or an outside tap cannot close it and skip both navigator calls.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(wrap(editText))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.aID396), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigator.onDescriptionAdd(editText.getText().toString().trim(), isUpdate);
                    }
                })
                .setNegativeButton(activity.getString(R.string.aID428), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigator.onError();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Asks the signed-in user for the account password and re-authenticates with it before any
     * guest data is exported or imported. Success calls exportData (the caller decides between
     * import and export); a wrong password or a missing user calls authFailed.
     */
    public void showDialogGuestExport(final GuestDataNavigator navigator, boolean isImport) {
        // Read once when the dialog opens; the same address is shown as the message and used for
        // the credential.
        final String email = FireBaseInstance.getUserEmailId();
        final EditText editPassword = new EditText(activity);
        // The password variation masks the typed characters.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Cancelable here: back or an outside tap closes the dialog without any navigator call, as
        // the cancel button does.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(email)
                .setView(wrap(editPassword))
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.aID396), null)
                .setNegativeButton(activity.getString(R.string.aID428), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Set here so that an empty password keeps the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    String password = editPassword.getText().toString();
                    // Whitespace alone counts as empty, but a non-empty password is passed on
                    // untrimmed.
                    if (password.trim().equals("")) {
                        Utils.showDialog(activity, activity.getString(R.string.aID435));
                        return;
                    }
                    dialog.dismiss();
                    reauthenticate(navigator, email, password);
                });
            }
        });
        dialog.show();
    }

    private void reauthenticate(final GuestDataNavigator navigator, String email, String password) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user or a known e-mail no credential can be built, so this fails at
        // once without showing progress.
        if (user == null || email == null || email.equals("")) {
            navigator.authFailed();
            return;
        }
        navigator.showProgressDialog();
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        // Re-authentication checks the password against the current account; the dialog is already
        // dismissed, so the navigator calls are the only feedback.
        user.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                navigator.hideProgressDialog();
                if (task.isSuccessful()) {
                    navigator.exportData();
                } else {
                    navigator.authFailed();
                }
            }
        });
    }

    private LinearLayout wrap(EditText editText) {
        LinearLayout layout = new LinearLayout(activity);
        // Twenty density-independent pixels: at density 2.0 this is 40 px at the sides, 20 px on
        // top and none at the bottom.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);
        layout.addView(editText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}

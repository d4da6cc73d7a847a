package com.galvetec.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Modal spinner that Home shows while it reads the setup data. It cannot be cancelled by the
 * user; Home closes it with dismissDialog().
 */
public class DialogSynchronize extends DialogFragment {

    private boolean dismissRequested = false;

    public DialogSynchronize() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(requireContext());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(requireContext());
        content.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dismissDialog may run before the add transaction has been executed.
        if (dismissRequested) {
            dismissAllowingStateLoss();
        }
    }

    public void dismissDialog() {
        dismissRequested = true;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}

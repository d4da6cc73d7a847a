/*
 * Builds one BiometricPrompt bound to the activity and keeps it, with its PromptInfo, in fields.
 * Callbacks run on the main executor and forward the outcome to the navigator. If
 * callBiometricLogin() runs before setUpBiometric(), it builds the prompt itself first; later
 * calls reuse the same prompt and info.
 */
package com.galvetec.helper.biometric;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galvetec.R;

import java.util.concurrent.Executor;

/**
 * Wraps androidx BiometricPrompt. setUpBiometric() must run while the activity is being created;
 * callBiometricLogin() then shows the prompt. A recognised biometric calls onSuccessBiometric();
 * an error or a cancelled prompt calls onFailure(). Single unrecognised attempts keep the prompt
 * open and report nothing.
 */
public class BiometricHelperNew {

    public interface BiometricHelperNewNavigator {
        void onSuccessBiometric();

        void onFailure();
    }

    private final FragmentActivity activity;
    private final BiometricHelperNewNavigator navigator;
    /**
     * Null until setUpBiometric() runs; callBiometricLogin() checks this to decide whether to
     * build it.
     */
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    public BiometricHelperNew(FragmentActivity activity, BiometricHelperNewNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    public void setUpBiometric() {
        // The main executor makes the navigator calls arrive on the UI thread.
        Executor executor = ContextCompat.getMainExecutor(activity);
        biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                navigator.onFailure();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                navigator.onSuccessBiometric();
            }
        });
        // PromptInfo.Builder needs a negative button text when device credentials are not allowed.
        // Tapping that button arrives as onAuthenticationError, so it also ends in onFailure().
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setNegativeButtonText(activity.getString(R.string.aID428))
                .build();
    }

    public void callBiometricLogin() {
        if (biometricPrompt == null) {
            setUpBiometric();
        }
        // Each call shows the prompt again with the same PromptInfo.
        biometricPrompt.authenticate(promptInfo);
    }
}

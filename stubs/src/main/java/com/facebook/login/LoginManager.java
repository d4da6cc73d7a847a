// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager (not served).
// A plain local sign-in: logging in always succeeds for the one local Facebook account whose e-mail is
// the System property "galvetec.facebook.email" (default "facebook.user@example.com"). The current
// AccessToken becomes "fb-token:" + email, and onSuccess is posted on the main looper to the callback
// registered at that time (the app registers it right after asking to log in, and its activities do not
// all forward onActivityResult to the CallbackManager).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String email = System.getProperty("galvetec.facebook.email", "facebook.user@example.com");
        final AccessToken token = new AccessToken("fb-token:" + email, String.valueOf(email.hashCode() & 0x7fffffff));
        AccessToken.setCurrentAccessToken(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

/*
 * Links a Facebook login to an existing email-and-password account. The host passes emailId,
 * accessTokenFacebook and name as arguments; the email is shown (and locked when given) and the
 * user types the password. Proceed signs in with Firebase Auth, and the completion listeners
 * report to the handler by code: 1 starts linking the Facebook credential to the signed-in user, 2
 * shows the sign-in error, and 3 (after the link and the UserData writes under Users) revokes the
 * app's Facebook permissions and opens Home. Arguments must be read before the views are set up,
 * and the host must be a BaseActivityLoginRegister.
 */
package com.galvetec.fragments.registerLogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galvetec.R;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

public class FacebookLoginFragment extends Fragment {

    private View mRootView;
    private EditText mEdt_email_id, mEdt_password;
    private TextViewFont mTv_close, mTv_proceed;
    /**
     * These start as empty strings, so the empty checks in setEmailId and the proceed listener
     * work before any argument is read.
     */
    private String mEmailId = "", mPassword = "", mAccessTokenFacebook = "", mName = "", mFirstName = "", mLastName = "";
    private FirebaseUser currentUserFirebase;
    /**
     * The same auth instance is used to sign in, to read the current user for linking, and to get
     * the uid in createUser.
     */
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    /**
     * Stays empty until createUser fills it from the signed-in user's uid.
     */
    private String mUserId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_facebook_login, container, false);

        // set language
        try {
            // A failure to refresh the locale is printed, and view creation continues.
            Utils.refreshLocaleForLanguage(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        getFirebase();

        // Each value is copied only when its key is present, so a missing key leaves the empty
        // default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("emailId"))
                mEmailId = bundle.getString("emailId");
            if (bundle.containsKey("accessTokenFacebook"))
                mAccessTokenFacebook = bundle.getString("accessTokenFacebook");
            if (bundle.containsKey("name"))
                mName = bundle.getString("name");
        }

        // Must run after the arguments are read, because setEmailId shows mEmailId.
        initializeViews();

        return mRootView;
    }

    // get the firebase database reference for the users
    private void getFirebase() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // All user records are written under the Users node, keyed by uid.
        mDatabaseReference = mFirebaseDatabase.getReference("Users");
    }

    // initialize all the views
    private void initializeViews() {

        mEdt_email_id = mRootView.findViewById(R.id.edt_email_id);
        mEdt_password = mRootView.findViewById(R.id.edt_password);

        mTv_close = mRootView.findViewById(R.id.tv_close);
        mTv_proceed = mRootView.findViewById(R.id.tv_proceed);

        // The email is set before the listeners, so the field is already locked when the user can
        // click.
        setEmailId();
        setListeners();
    }

    // onclick listeners
    private void setListeners() {

        mTv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivityLoginRegister) getActivity()).startLoginFragment();
            }
        });

        mTv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword = mEdt_password.getText().toString();
                // An empty password shows the aID435 message and stops before any network call or
                // progress dialog.
                if (mPassword.equals("")) {
                    Utils.showDialog(getActivity(), getActivity().getResources().getString(R.string.aID435));
                    return;
                }
                Utils.showProgressDialog(getActivity());
                // The email comes from the text field, which holds the argument email when one was
                // given. The progress dialog stays up until the handler hides it in case 2 or 3.
                mEmailId = mEdt_email_id.getText().toString();
                signInFirebase(mEmailId, mPassword);
            }
        });
    }


    /**
     * Signin the user by its registered email and password.
     *
     * @param email
     * @param password
     */

    private void signInFirebase(String email, String password) {
        // The listener is tied to the activity, so it runs on the main thread and is dropped when
        // the activity stops.
        mFirebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Keeps the signed-in user. Code 1 then links Facebook to this same
                            // account.
                            currentUserFirebase = mFirebaseAuth.getCurrentUser();
                            Bundle bundle = new Bundle();
                            bundle.putString("Response", "success");
                            Message message = new Message();
                            message.what = 1;
                            message.setData(bundle);
                            // handleMessage is called directly rather than sent, so case 1 runs at
                            // once inside this callback.
                            handler.handleMessage(message);
                            message.setTarget(handler);
                        } else {

                            // A failed task carries its exception, and that exception's message is
                            // what case 2 shows to the user.
                            String errMsg = task.getException().getMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("Response", errMsg);
                            Message message = new Message();
                            message.what = 2;
                            message.setData(bundle);
                            handler.handleMessage(message);
                            message.setTarget(handler);
                        }
                    }
                });
    }

    // linking the user with facebook login so that he can authenticate with both email and facebook
    private void LinkUserWithFacebook(String token) throws Exception {
        // Builds the credential from the token passed in the arguments.
        AuthCredential authCredential = FacebookAuthProvider.getCredential(token);
        // getCurrentUser is the account that signInFirebase just signed in, so the Facebook
        // credential is added to that email account.
        mFirebaseAuth.getCurrentUser().linkWithCredential(authCredential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    currentUserFirebase = mFirebaseAuth.getCurrentUser();
                    currentUserFirebase.getEmail();
                    currentUserFirebase.getProviderId();
                    currentUserFirebase.getUid();

                    //storing the facebook accout name into database...
                    try {
                        // Runs before code 3 is sent. Any exception here is printed, and
                        // navigation to Home still goes ahead.
                        createUser(mName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // sending the message to handler if the link is created successfully.
                    Bundle bundle = new Bundle();
                    bundle.putString("Response", "success");
                    Message message = new Message();
                    message.what = 3;
                    message.setData(bundle);
                    handler.handleMessage(message);
                    message.setTarget(handler);

                } else {
                    // Firebase reports a collision when this Facebook credential already belongs
                    // to another account. In that case code 5 is sent, and the handler's switch
                    // has no case for it.
                    if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        Bundle bundle = new Bundle();
                        Message message = new Message();
                        message.what = 5;
                        message.setData(bundle);
                        handler.handleMessage(message);
                        message.setTarget(handler);
                    }
                }
            }
        });

    }

    // set the email id, if its not blank disable edittext to edit the email id
    private void setEmailId() {
        mEdt_email_id.setText(mEmailId);
        // When an email was passed in, the field is locked, so sign-in uses the argument email.
        if (!mEdt_email_id.getText().toString().equals("")) {
            mEdt_email_id.setEnabled(false);
        }
    }

    // open home activity after the account has been linked
    private void startActivityHome() {
        Intent i = new Intent(getActivity(), Home.class);
        startActivity(i);
        // Swaps the default activity transition for the app's enter and exit animations.
        getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    // update the current fragment tag
    @Override
    public void onResume() {
        // Records this fragment's tag in the host each time it returns to the foreground.
        super.onResume();
        ((BaseActivityLoginRegister) getActivity()).setCurrentFragmentTag("facebook_fragment");
    }

    // handler for the sign-in and linking results
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The codes come from the auth callbacks: 1 means signed in, 2 means sign-in failed, 3
            // means linked and saved.
            switch (msg.what) {
                case 1:
                    try {
                        // The progress dialog stays up while linking, because case 3 hides it.
                        LinkUserWithFacebook(mAccessTokenFacebook);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    Utils.hideProgressDialog();
                    String errorMessage = bundle.getString("Response");
                    Utils.showDialog(getActivity(), errorMessage);
                    break;

                case 3:
                    // The permission revoke runs asynchronously, so Home may open before the
                    // revoke completes.
                    disconnectFromFacebook();
                    Utils.hideProgressDialog();
                    startActivityHome();
                    break;
            }
        }
    };

    /* To deactivate the app from facebook account */
    public void disconnectFromFacebook() {
        // Without a current Facebook token there is nothing to revoke, so the method returns.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }

        // A DELETE on the user's permissions removes the app's grants on the Facebook side.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // Logs out of the Facebook SDK once the request finishes, whatever the response.
                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }

    // create user account by passing name showing that login has been linked with social media account.
    private void createUser(String name) throws Exception {
        if (TextUtils.isEmpty(mUserId)) {
            // Uses the uid of the account that was just signed in and linked.
            mUserId = mFirebaseAuth.getUid();
        }
        // Both writes go under Users/<uid>/UserData; the link flag is stored as the string "true",
        // not as a boolean.
        mDatabaseReference.child(mUserId).child("UserData").child("FBName").setValue(name);
        mDatabaseReference.child(mUserId).child("UserData").child("LinkedWithFacebook").setValue("true");
    }


}

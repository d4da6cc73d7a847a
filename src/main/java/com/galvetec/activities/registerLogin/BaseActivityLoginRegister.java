/*
 * Hosts the login, register, Facebook login and email verification fragments in one container and
 * decides where back navigation leads. When a connection is reported, onCreate reads the
 * "IsVerifyEmail" extra and, on a fresh start, initViews shows the verification fragment or the
 * login fragment. Each start method begins its own transaction and pushes the fragment under its
 * tag onto the back stack. The fragments report which one is showing through
 * setCurrentFragmentTag, and onBackPressed and onActivityResult branch on that tag.
 */
package com.galvetec.activities.registerLogin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvetec.R;
import com.galvetec.fragments.registerLogin.FacebookLoginFragment;
import com.galvetec.fragments.registerLogin.LoginFragment;
import com.galvetec.fragments.registerLogin.RegisterFragment;
import com.galvetec.fragments.registerLogin.VerificationEmailFragment;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class BaseActivityLoginRegister extends AppCompatActivity {

    private FragmentTransaction mFragmentTransaction;
    private FragmentManager mFragmentManager;
    private FrameLayout mFrameContainer;
    /**
     * Stays empty until a fragment sets it; while it is empty, back presses do nothing and
     * activity results are dropped.
     */
    private String mCurrentFragmentTag = "";
    /**
     * Only the exact value "false" opens the verification fragment; any other value, or none,
     * opens login.
     */
    private String mIsVerifyEmail = "";
    private String mFirstName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        if (ConnectivityReceiver.isConnected())
        {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("IsVerifyEmail")) {
                mIsVerifyEmail = getIntent().getStringExtra("IsVerifyEmail");
            }

            // After a restore that already has a fragment in the container, the FragmentManager
            // brings it back, so only the references are rebound; calling initViews here would
            // stack a second fragment.
            if (savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.baseFragmentContainer) == null) {
                initViews();
            } else {
                mFragmentManager = getSupportFragmentManager();
                mFrameContainer = findViewById(R.id.baseFragmentContainer);
            }
        } else
        {
            // Offline, the container is left empty and only the dialog is shown.
            Utils.showDialog(this,getString(R.string.aID1547) );
        }

    }

    private void initViews() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFrameContainer = findViewById(R.id.baseFragmentContainer);

        if (mIsVerifyEmail.equals("false")) {
            // The first name is read here, before startEmailVerificationFragment clears all
            // preferences.
            mFirstName = PrefData.getStringPrefs(this, "first_name", "");

            startEmailVerificationFragment(mFirstName);

        } else {
            startLoginFragment();
        }
    }


    public void startLoginFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        mFragmentTransaction.setCustomAnimations(R.anim.enter_activity, R.anim.exit_activity, R.anim.left_to_right, R.anim.right_to_left);
        // Login is added rather than replaced, and its back stack entry is what register and
        // Facebook return to through popBackStack("login_fragment", 0).
        mFragmentTransaction.add(R.id.baseFragmentContainer, loginFragment, "login_fragment").addToBackStack("login_fragment").commit();
    }

    public void startRegisterFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        RegisterFragment registerFragment = new RegisterFragment();
        mFragmentTransaction.setCustomAnimations(R.anim.enter_activity, R.anim.exit_activity, R.anim.left_to_right, R.anim.right_to_left);
        mFragmentTransaction.replace(R.id.baseFragmentContainer, registerFragment, "register_fragment").addToBackStack("register_fragment").commit();
    }

    /**
     * The values are passed to the fragment as the arguments "emailId", "name" and
     * "accessTokenFacebook".
     */
    public void startFacebookViewFragment(String email, String name, String accessTokenFacebook) {
        Bundle bundle = new Bundle();
        bundle.putString("emailId", email);
        bundle.putString("accessTokenFacebook", accessTokenFacebook);
        bundle.putString("name", name);
        mFragmentTransaction = mFragmentManager.beginTransaction();
        FacebookLoginFragment facebookLoginFragment = new FacebookLoginFragment();
        facebookLoginFragment.setArguments(bundle);
        mFragmentTransaction.setCustomAnimations(R.anim.enter_activity, R.anim.exit_activity, R.anim.left_to_right, R.anim.right_to_left);
        mFragmentTransaction.replace(R.id.baseFragmentContainer, facebookLoginFragment, "facebook_fragment").addToBackStack("facebook_fragment").commit();

    }

    public void startEmailVerificationFragment(String firstName) {

        // Clear all preferences but keep the stored auth users, previous version and policy links
        String previousVersion = PrefData.getStringPrefs(this, "previous_version", "");
        String privacyFilename = PrefData.getStringPrefs(this, "privacy_filename", "");
        String privacyUrl = PrefData.getStringPrefs(this, "privacy_url", "");
        String termFilename = PrefData.getStringPrefs(this, "term_filename", "");
        String termUrl = PrefData.getStringPrefs(this, "term_url", "");
        ArrayList<ModalUserAuthDetails> listAuthUsers = PrefData.getAuthUsers(this);

        // The values read above must be read before this clear and written back after it, or they
        // are lost.
        PrefData.clearWholePreference(this);

        PrefData.saveAuthUsers(listAuthUsers, this);

        PrefData.setStringPrefs(this, "previous_version", previousVersion);
        PrefData.setStringPrefs(this, "privacy_filename", privacyFilename);
        PrefData.setStringPrefs(this, "privacy_url", privacyUrl);
        PrefData.setStringPrefs(this, "term_filename", termFilename);
        PrefData.setStringPrefs(this, "term_url", termUrl);

        Bundle bundle = new Bundle();
        bundle.putString("firstName", firstName);

        mFragmentTransaction = mFragmentManager.beginTransaction();
        VerificationEmailFragment verificationEmailFragment = new VerificationEmailFragment();
        verificationEmailFragment.setArguments(bundle);
        mFragmentTransaction.setCustomAnimations(R.anim.enter_activity, R.anim.exit_activity, R.anim.left_to_right, R.anim.right_to_left);
        mFragmentTransaction.replace(R.id.baseFragmentContainer, verificationEmailFragment, "verification_fragment").addToBackStack("verification_fragment").commit();
    }

    public void setCurrentFragmentTag(String tag) {
        mCurrentFragmentTag = tag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach LoginFragment only while it is the current fragment; in any other state
        // they are dropped.
        if (mCurrentFragmentTag.equals("login_fragment")) {
            LoginFragment loginFragment = (LoginFragment) mFragmentManager.findFragmentByTag("login_fragment");
            if (loginFragment != null) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragmentTag.equals("register_fragment")) {
            // Flag 0 pops the entries above the newest "login_fragment" entry and leaves login on
            // top.
            mFragmentManager.popBackStack("login_fragment", 0);
        } else if (mCurrentFragmentTag.equals("facebook_fragment")) {
            mFragmentManager.popBackStack("login_fragment", 0);
        } else if (mCurrentFragmentTag.equals("verification_fragment")) {
            // From verification, a new login fragment is added instead of popping back.
            startLoginFragment();
        } else if (mCurrentFragmentTag.equals("login_fragment")) {
            // From login, back opens the home screen and finishes this activity; any other tag
            // leaves the back press unhandled.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}

/*
 * Drives the email-verification screen shown to a signed-in Firebase user. It greets them by the
 * first name passed in the arguments, and lets them resend the verification email, check whether
 * the address is now verified, or log out. A resend builds a continue URL from the stored language
 * code and reports its result through the handler: message 1 hides the progress dialog, and
 * message 2 also shows the error text. Logging out clears all preferences except a set of keys and
 * stored auth users, which are read first and written back afterwards. Every navigation step casts
 * the host activity to BaseActivityLoginRegister.
 */
package com.galvetec.fragments.registerLogin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galvetec.R;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.biometric.ModalUserAuthDetails;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

/**
 * Acts as the click listener for all four tappable views, and branches on the view id.
 */
public class VerificationEmailFragment extends Fragment implements View.OnClickListener{
    private View mRootView;
    private ImageView mBackImage;
    private TextView mClickHere;
    /**
     * Starts as an empty string, so the greeting can still be built when no "firstName" argument
     * is supplied.
     */
    private String mfirstName="";
    private TextViewFont mtv_welcome_text;
    private TextViewFont mtv_resend_link;
    private LinearLayout mlayout_back_login;
    /**
     * Obtained once when the fragment is constructed. The resend, status-check and logout paths
     * all use this instance.
     */
    private FirebaseAuth mAuth= FireBaseInstance.getAuth();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        mRootView = inflater.inflate(R.layout.fragment_verification_email, container, false);
        try {
            Utils.refreshLocaleForLanguage(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Utils.refreshLocaleForLanguage(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The argument is optional, and both the bundle and the key are checked before reading it.
        if (getArguments()!=null && getArguments().containsKey("firstName")){
             mfirstName = getArguments().getString("firstName");
        }

        // Views must be looked up before setListeners runs, because that method calls methods on
        // the fields filled in here.
        initializationView();
        setListeners();
        return mRootView;
    }

    private void initializationView() {
        mBackImage=mRootView.findViewById(R.id.backImage);
        mClickHere=mRootView.findViewById(R.id.clickHere);
        mlayout_back_login=mRootView.findViewById(R.id.layout_back_login);
        mtv_welcome_text=mRootView.findViewById(R.id.tv_welcome_text);
        mtv_resend_link=mRootView.findViewById(R.id.tv_resend_link);
        SpannableString mysSpannableString=new SpannableString(getResources().getString(R.string.aID1429));
        // The underline covers the whole string, from index 0 to its length.
        mysSpannableString.setSpan(new UnderlineSpan(),0,mysSpannableString.length(),0);
        mtv_resend_link.setText(mysSpannableString);
        SpannableString mysClickHere=new SpannableString(getResources().getString(R.string.aID1427));
        mysClickHere.setSpan(new UnderlineSpan(),0,mysClickHere.length(),0);
        mClickHere.setText(mysClickHere);
        // Depends on mtv_welcome_text having been found just above.
        setFirstName();
        setSpannablePartToText();
    }

    private void setSpannablePartToText() {
        if(getResources().getString(R.string.aID1427).contains("\n")){
            Log.e("", "");
        }
    }

    @SuppressLint("SetTextI18n")
    private void setFirstName(){
        // Builds "<greeting> <name>\n<second line>" from two string resources. With mfirstName
        // "Anna" the first line ends in " Anna". With no name argument it ends in a trailing
        // space.
        String welcomeText=getString(R.string.aID426)+" "+mfirstName+"\n"+getActivity().getResources().getString(R.string.aID1424);
        mtv_welcome_text.setText(welcomeText);
    }
    private void setListeners(){
        mBackImage.setOnClickListener(this);
        mClickHere.setOnClickListener(this);
        mtv_resend_link.setOnClickListener(this);
        mlayout_back_login.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backImage:
                ((BaseActivityLoginRegister)getActivity()).startLoginFragment();
                break;
            case R.id.clickHere:
                checkStatusEmailVerification();
                break;
            case R.id.tv_resend_link:
                // Shown before the asynchronous send starts. Handler cases 1 and 2 hide it once
                // the send completes.
                Utils.showProgressDialog(getActivity());
                verifyEmailLink();
                break;
            case R.id.layout_back_login:
                try {
                    // Any exception thrown while building or showing the confirmation dialog is
                    // printed and the click is otherwise ignored.
                    logoutAlert(getString(R.string.aID404));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivityLoginRegister)getActivity()).setCurrentFragmentTag("verification_fragment");
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            Bundle bundle=msg.getData();
            switch (msg.what){
                case 1:
                    Utils.hideProgressDialog();
                break;
                case 2:
                    Utils.hideProgressDialog();
                    String message=bundle.getString("Response");
                    showDialog(message);
                break;

            }
        }
    };

    private void verifyEmailLink() {
        String url = "";
        // The stored language code picks a landing page. Matching ignores case, so "EN" selects
        // the same page as "en". Unknown codes fall back to the same page as "de". If the stored
        // value is null, url stays empty.
        String currentLanguageCode = PrefData.getStringPrefs(getActivity(), "app_language_code", "");
        if (currentLanguageCode != null) {
            if (currentLanguageCode.equalsIgnoreCase("de")) {
                url = "http://holidayhome.example/landingpagede/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("nl")) {
                url = "http://holidayhome.example/landingpagenl/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("en-rAU")) {
                url = "http://holidayhome.example/landingpageaus/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("fr")) {
                url = "http://holidayhome.example/landingpagefr/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("it")) {
                url = "http://holidayhome.example/landingpageit/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("fi")) {
                url = "http://holidayhome.example/landingpagefi/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("es")) {
                url = "http://holidayhome.example/landingpagees/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("pt")) {
                url = "http://holidayhome.example/landingpagept/?email=";
            } else if (currentLanguageCode.equalsIgnoreCase("en")) {
                url = "http://holidayhome.example/landingpageen/?email=";
            } else {
                url = "http://holidayhome.example/landingpagede/?email=";
            }
        }
        FirebaseUser user=mAuth.getCurrentUser();
        if(user!=null){
            // The email is percent-encoded before it is appended to the query string, so "a b"
            // becomes "a%20b".
            String emailLink=url+Uri.encode(user.getEmail());
            emailLink=emailLink.replace(" ","%20");
            // The continue URL carries the user's encoded email. The Android package is given with
            // installApp false and no minimum version.
            ActionCodeSettings actionCodeSettings =
                    ActionCodeSettings.newBuilder()
                            .setUrl(emailLink)
                            .setIOSBundleId("com.HolidayHome.app")
                            .setAndroidPackageName("com.galvetec",false,null)
                            .build();
            // The send runs asynchronously, and the complete listener receives both the success
            // and the failure outcome.
            user.sendEmailVerification(actionCodeSettings)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                                Bundle bundle=new Bundle();
                                bundle.putString("Response","success");
                                Message message=new Message();
                                message.what=1;
                                message.setData(bundle);
                                // The handler runs synchronously on the listener's thread here,
                                // rather than through the message queue.
                                handler.handleMessage(message);
                                message.setTarget(handler);
                            } else {
                                // An unsuccessful task carries an exception, and its message
                                // becomes the text of the error dialog.
                                String emailVerificationError = task.getException().getMessage();
                                Bundle bundle=new Bundle();
                                bundle.putString("Response",emailVerificationError);
                                Message message=new Message();
                                message.what=2;
                                message.setData(bundle);
                                handler.handleMessage(message);
                                message.setTarget(handler);
                            }
                        }
                    });
        }
    }
    private void showDialog(String message){
        Utils.showDialog(getActivity(),message);
    }
    private void checkStatusEmailVerification() {
        // reload fetches fresh user data from the server, so isEmailVerified reflects a link the
        // user opened outside the app. Only the success path is handled.
        mAuth.getCurrentUser().reload().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                FirebaseUser user = mAuth.getCurrentUser();
                // The current user is read again after the reload, and nothing happens if it is
                // null at that point.
                if (user != null){
                    boolean isEmailVerified = user.isEmailVerified();
                    if(isEmailVerified) {
                        startHomeActivity();
                    } else {
                        showDialog(getActivity().getResources().getString(R.string.aID1548));
                    }
                }
            }
        });
    }
    private void startHomeActivity(){
        Intent intent=new Intent(getActivity(), Home.class);
        getActivity().startActivity(intent);
        // Called right after startActivity so the custom enter and exit animations apply to this
        // transition.
        getActivity().overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
    }

    /**
     * Values that must survive logout are read before clearWholePreference runs. Reading them
     * afterwards would only return the defaults. Each value is then written back under the same
     * key.
     */
    private void logoutFromApp() throws Exception {
        mAuth.signOut();
        String currentLanguageSelectto = PrefData.getStringPrefs(getActivity(), "app_language_setting", "");
        String currentCurrency = PrefData.getStringPrefs(getActivity(), "app_currency", "");
        String currentMeasure = PrefData.getStringPrefs(getActivity(), "app_measure", "");
        String currentLanguageCode = PrefData.getStringPrefs(getActivity(), "app_language_code", "");
        ArrayList<ModalUserAuthDetails> authUsers = PrefData.getAuthUsers(getActivity());
        String nameofFilePrivacy = PrefData.getStringPrefs(getActivity(), "privacy_filename", "");
        String urlofFilePrivacy = PrefData.getStringPrefs(getActivity(), "privacy_url", "");
        String nameofFileterms = PrefData.getStringPrefs(getActivity(), "term_filename", "");
        String urlofFileterms = PrefData.getStringPrefs(getActivity(), "term_url", "");
        String previousInstalledVersion = PrefData.getStringPrefs(getActivity(), "previous_version", "");
        // The help-screen values are captured before the clear and reapplied after it, through
        // these paired helper calls.
        PrefData.setValuesHelpScreenOpened(getActivity());
        PrefData.clearWholePreference(getActivity());
        PrefData.applyValuyesHelpScreen(getActivity());
        PrefData.setStringPrefs(getActivity(), "app_language_setting", currentLanguageSelectto);
        PrefData.setStringPrefs(getActivity(), "app_currency", currentCurrency);
        PrefData.setStringPrefs(getActivity(), "app_measure", currentMeasure);
        PrefData.setStringPrefs(getActivity(), "app_language_code", currentLanguageCode);
        PrefData.setStringPrefs(getActivity(), "privacy_filename", nameofFilePrivacy);
        PrefData.setStringPrefs(getActivity(), "privacy_url", urlofFilePrivacy);
        PrefData.setStringPrefs(getActivity(), "term_filename", nameofFileterms);
        PrefData.setStringPrefs(getActivity(), "term_url", urlofFileterms);
        PrefData.setStringPrefs(getActivity(), "previous_version", previousInstalledVersion);
        // The saved list of auth users is written back last, after the clear has emptied the
        // preferences.
        PrefData.saveAuthUsers(authUsers, getActivity());
        ((BaseActivityLoginRegister)getActivity()).startLoginFragment();
    }

    /**
     * Cancelable confirmation dialog. The positive button only dismisses it, and the negative
     * button performs the logout.
     */
    public void logoutAlert(String msg)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            builder.setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.aID980),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.aID979), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            try {
                                // Exceptions from logoutFromApp are printed so that the dialog is
                                // still dismissed afterwards.
                                logoutFromApp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

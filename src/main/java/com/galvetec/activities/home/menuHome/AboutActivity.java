/*
 * Shows an about page in a WebView. When the device is online, it reads the stored app language
 * code, remaps a few codes, upper-cases the result and loads the page for that language; when
 * offline it only shows a dialog. convertUppercase must run before the URL is built because it
 * fills Uppercase_lancode. The back layout closes the screen with a slide animation.
 */
package com.galvetec.activities.home.menuHome;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galvetec.R;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    WebView aboutWebView;
    LinearLayout layout_back_press;
    View view;
    private String mWebViewURL = "";
    String appLanguage_code ="",Uppercase_lancode="";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.x = 2;
        params.height = height-100;
        params.width = width-70;
        params.y = 10;
        // Portrait is locked only below Android 8.0 (API 26); on newer versions no orientation
        // request is made.
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Offline, no views are looked up and the back layout gets no click listener, so the
        // dialog is the only feedback.
        if (ConnectivityReceiver.isConnected()) {

            layout_back_press = findViewById(R.id.layout_back_press);

            aboutWebView = findViewById(R.id.aboutWebView);

            convertUppercase();

            // For example, a stored "en-rAU" becomes "ENAUS", giving the path segment
            // /ENAUS/AboutAndroid.html.
            mWebViewURL = "http://prod-help.example/"+Uppercase_lancode+"/AboutAndroid.html";

            settingDataInWebView();

            layout_back_press.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onBackPressed();
                    // The transition override follows onBackPressed so that it replaces the
                    // default animation of the closing screen.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                }
            });

        } else {
            Utils.showDialog(this, getString(R.string.aID1547));

        }
    }

    /**
     * Reads the code, remaps it, then upper-cases each lowercase letter in place; characters such
     * as '-' or digits pass through unchanged. Example: "sv" maps to "se" and ends as "SE".
     */
    private void convertUppercase() {
        appLanguage_code = PrefData.getStringPrefs(this, "app_language_code", "");

        // Remapping must come before upper-casing because setlanghelp compares against mixed-case
        // literals such as "en-rAU".
        setlanghelp();

        // Create a StringBuilder for input
        StringBuilder str = new StringBuilder(appLanguage_code);

        int l = str.length();

        // Iterate through the string
        for (int j = 0; j < l; j++) {
            // If string contains lowercase
            if (Character.isLowerCase(str.charAt(j))) {
                // One by one convert to
                // uppercase
                str.setCharAt(j, Character.toUpperCase(str.charAt(j)));
            }
        }
        Uppercase_lancode = str.toString();
    }

    /**
     * Matches are exact and case-sensitive, and any code not listed, e.g. "de", is left as it was
     * and later becomes "DE". Several inputs share a target, such as "en-rAU" and "en-AU" both
     * giving "enaus".
     */
    private void setlanghelp() {

        if (appLanguage_code.equals("da")) {
            appLanguage_code = "dk";
        } else if (appLanguage_code.equals("en-rAU")) {
            appLanguage_code = "enaus";
        } else if (appLanguage_code.equals("en-rCA")) {
            appLanguage_code = "enca";
        } else if (appLanguage_code.equals("fr-rCA")) {
            appLanguage_code = "frca";
        } else if (appLanguage_code.equals("sv")) {
            appLanguage_code = "se";
        } else if (appLanguage_code.equals("en_US")) {
            appLanguage_code = "enus";
        } else if (appLanguage_code.equals("en-AU")) {
            appLanguage_code = "enaus";
        } else if (appLanguage_code.equals("fr-CA")) {
            appLanguage_code = "frca";
        } else if (appLanguage_code.equals("en-CA")) {
            appLanguage_code = "enca";
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void settingDataInWebView() {
        // Enables JavaScript for the loaded page and turns off horizontal scrolling and all zoom,
        // including the on-screen controls.
        aboutWebView.getSettings().setJavaScriptEnabled(true);
        aboutWebView.loadUrl(mWebViewURL);
        aboutWebView.setHorizontalScrollBarEnabled(false);
        aboutWebView.getSettings().setSupportZoom(false);
        aboutWebView.getSettings().setBuiltInZoomControls(false);
        aboutWebView.getSettings().setDisplayZoomControls(false);
    }
}

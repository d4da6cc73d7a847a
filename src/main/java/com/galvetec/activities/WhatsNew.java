/*
 * Shows a help page about app changes in a WebView, choosing the page from the user's saved app
 * language. onCreate hides the status bar and sets the layout. Only when ConnectivityReceiver
 * reports a connection does it refresh the locale and run initializedViews; otherwise it shows a
 * dialog and binds no views. initializedViews must run convertUppercase before
 * settingDataInWebView, because the page path is built from the resulting field. The back arrow
 * and the done layout both close the screen through onBackPressed.
 */
package com.galvetec.activities;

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

public class WhatsNew extends BaseActivity {
    LinearLayout imgBackPress;
    LinearLayout layout_done;
    /**
     * Remapped, upper-cased language code used as the page's path segment; it stays empty until
     * convertUppercase runs.
     */
    String Uppercase_lancode = "";
    /**
     * Holds the raw preference value at first, then the shorter code that setlanghelp maps it to.
     */
    String appLanguage_code = "";
    private WebView whatsnewWebView;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(WhatsNew.this);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_whats_new);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 2;
        params.height = height - 100;
        params.width = width - 70;
        params.y = 10;
        // Portrait is requested only on releases before Android 8.0; newer releases keep the
        // orientation chosen elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (ConnectivityReceiver.isConnected()) {

            // A failed locale refresh is only logged, so the views still load.
            try {
                Utils.refreshLocaleForLanguage(WhatsNew.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initializedViews();
        } else {
            // Offline, no views are bound and no listeners are set, so the dialog is the only
            // content.
            Utils.showDialog(WhatsNew.this, getString(R.string.aID1547));
        }
    }

    private void initializedViews() {
        convertUppercase();
        whatsnewWebView = findViewById(R.id.whatsnewWebView);
        imgBackPress = findViewById(R.id.imgBackPress);
        layout_done = findViewById(R.id.layout_done);
        imgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settingDataInWebView();
    }

    private void convertUppercase() {
        appLanguage_code = PrefData.getStringPrefs(WhatsNew.this, "app_language_code", "");
        setlanghelp();
        // Upper-cases letters one at a time and keeps other characters, e.g. "fr-CA" becomes
        // "frca" and then "FRCA", while an unmapped "de" becomes "DE".
        StringBuilder sb = new StringBuilder(appLanguage_code);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (Character.isLowerCase(c)) {
                sb.setCharAt(i, Character.toUpperCase(c));
            }
        }
        Uppercase_lancode = sb.toString();
    }

    /**
     * Only "en-rAU" is matched with contains, so any code holding it maps to "enaus"; every other
     * case needs an exact match. The resource-style "-r" forms and the plain hyphen forms map to
     * the same code.
     */
    private void setlanghelp() {
        if (appLanguage_code.equals("da")) {
            appLanguage_code = "dk";
        } else if (appLanguage_code.contains("en-rAU")) {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide animation replaces the default finish
        // transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void settingDataInWebView() {

        // The upper-cased code is the only variable part of the address, e.g. "FRCA" selects that
        // language's folder.
        String whatsNewUrl = "https://prod-help.example/" + Uppercase_lancode + "/AboutAndroid.html";
        // JavaScript is enabled before loadUrl so the page's scripts run on its first load.
        whatsnewWebView.getSettings().setJavaScriptEnabled(true);
        whatsnewWebView.loadUrl(whatsNewUrl);
        whatsnewWebView.setHorizontalScrollBarEnabled(false);
        whatsnewWebView.getSettings().setSupportZoom(false);
        whatsnewWebView.getSettings().setBuiltInZoomControls(false);
        whatsnewWebView.getSettings().setDisplayZoomControls(false);
    }
}

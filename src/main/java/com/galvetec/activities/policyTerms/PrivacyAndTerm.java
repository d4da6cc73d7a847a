/*
 * Shows a privacy policy, terms page or bundled legal notice in a WebView and lets the user
 * download the document and send it to another app. onCreate reads the "screen" and "url" intent
 * extras to pick the page, then binds the toolbar, WebView, progress dialog and download button;
 * it does all of this only when a connection is reported. The download button checks storage
 * permissions, asks for any that are missing with request code 100, and otherwise starts the
 * DownLoadFile service with the URL and a DownLoadReceiver. The receiver drives the progress
 * dialog and, at 100, passes the saved file path through the handler to sendPdfFile, which fires
 * an ACTION_SEND intent for it.
 */
package com.galvetec.activities.policyTerms;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.services.DownLoadFile;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PrivacyAndTerm extends BaseActivity {

    private WebView mPrivacyTermWebView;
    /**
     * Loaded into the WebView and later sent to the download service; stays empty when the screen
     * type matches none of the known values.
     */
    private String mWebViewURL = "";
    /**
     * Taken from the "screen" extra; it picks the URL, the toolbar title and whether the download
     * button is shown, and it is passed on to Help.
     */
    private String mScreenType = "";
    private String mUrl = "";
    private ImageView mImg_download_pdf;
    private LinearLayout mImgBackPress, mHelpLay, layout_done;
    private TextViewFont mtv_toolbar_title;
    private String mtoolbarTitle = "";
    ProgressDialog mProgressDialog;
    /**
     * Shared by checkPermission, the permission request and onRequestPermissionsResult; entries
     * build up across calls until onRequestPermissionsResult clears the list.
     */
    ArrayList<String> permissions = new ArrayList<>();
    Singleton singleton = Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is hidden before super.onCreate runs.
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_and_term);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int h = displaymetrics.heightPixels;
        int w = displaymetrics.widthPixels;

        // Example: on a 1080x1920 display these lines set the window attributes to width 1010 and
        // height 1820, at offset x 2, y 10.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 2;
        layoutParams.height = h-100;
        layoutParams.width = w-70;
        layoutParams.y = 10;

        // Below API 26 (O) the screen is locked to portrait.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // When offline only the dialog is shown, and no views or listeners are bound.
        if (ConnectivityReceiver.isConnected()) {
            try {
                // A failed locale refresh is only logged, so the page still loads.
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This must run before initializedViews, because setToolbar and settingDataInWebView
            // read mScreenType and mWebViewURL.
            getIntentData();
            initializedViews();
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    private void initializedViews() {
        mImgBackPress = findViewById(R.id.layout_back);
        mHelpLay = findViewById(R.id.helpLay);
        layout_done = findViewById(R.id.layout_done);
        mImg_download_pdf = findViewById(R.id.img_download_pdf);
        mtv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        setToolbar();


        mPrivacyTermWebView = findViewById(R.id.privacyTermWebView);
        settingDataInWebView();

        setProgressDialog();
        setListeners();

    }

    private void setListeners() {
        mImg_download_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty list means a permission is missing, so request it; the answer
                // arrives in onRequestPermissionsResult with code 100.
                if (checkPermission().size() > 0) {
                    ActivityCompat.requestPermissions(PrivacyAndTerm.this, permissions.toArray(new String[permissions.size()]), 100);
                } else {
                    StartDownloadService();
                }
            }
        });
    }

    /**
     * From API 30 (R) write access counts as granted, and from API 33 (TIRAMISU) read access does
     * too. Each permission still missing is appended to the shared field, which is then returned.
     * Example: on API 29 with neither granted, both are added.
     */
    private ArrayList<String> checkPermission() {
        boolean writeExternal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!writeExternal)
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean readExternal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!readExternal)
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The list is cleared first so that the re-check counts only permissions still missing.
        this.permissions.clear();
        // Any request code is handled the same way. The download starts only when nothing is
        // missing; otherwise the user can tap the download button to be asked again.
        if (checkPermission().isEmpty()) {
            StartDownloadService();
        }
    }

    private void StartDownloadService() {

        // A text document is fetched as PDF instead. Example: ".../terms.txt" becomes
        // ".../terms.pdf". Every ".txt" in the string is replaced, and the field itself keeps the
        // new value.
        if (mWebViewURL.contains(".txt")) {
            mWebViewURL = mWebViewURL.replace(".txt", ".pdf");
        }

        // The dialog is not cancelable and is dismissed only when the receiver reports progress
        // 100.
        mProgressDialog.show();

        Intent intent = new Intent(this, DownLoadFile.class);
        intent.putExtra("url", mWebViewURL);
        // The receiver is tied to a Handler made on the calling thread, so its callbacks are
        // posted to that thread.
        intent.putExtra("receiver", new DownLoadReceiver(new Handler()));
        startService(intent);
    }

    /**
     * Horizontal determinate progress, filled from the "progress" value that DownLoadReceiver
     * receives.
     */
    private void setProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Download");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

    }


    private void getIntentData() {

            Intent intent = getIntent();
            // Without extras both mScreenType and mUrl stay empty.
            if (intent.getExtras() != null) {
                Bundle bundle = getIntent().getExtras();

                if (bundle.containsKey("screen")) {
                    mScreenType = intent.getStringExtra("screen");
                }

                if (bundle.containsKey("url")) {
                    mUrl = intent.getStringExtra("url");
                }
            }

            gettingUrlAccordingScreen();
    }

    /**
     * "policy" and "term" are matched ignoring case and both load the passed url; "legal_notice"
     * must match exactly and loads a bundled asset file.
     */
    private void gettingUrlAccordingScreen() {
        if (mScreenType.equalsIgnoreCase("policy")) {
            mWebViewURL = mUrl;
        } else if (mScreenType.equalsIgnoreCase("term")) {
            mWebViewURL = mUrl;
        } else if (mScreenType.equals("legal_notice")) {
            mWebViewURL = "file:///android_asset/html/impressum.html";
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after the default back handling.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private void setToolbar() {

        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivacyAndTerm.this, Help.class);
                intent.putExtra("screenType", mScreenType);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        layout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // These cases match exact strings, unlike gettingUrlAccordingScreen, so a type such as
        // "Policy" loads its page but leaves the title unset.
        switch (mScreenType) {
            case "term":
                mtv_toolbar_title.setText(getString(R.string.aID506));
                break;

            case "policy":
                mtv_toolbar_title.setText(getString(R.string.aID505));
                break;
            case "legal_notice":
                mtv_toolbar_title.setText(getString(R.string.aID504));
                // The bundled legal notice cannot be downloaded, so only the policy and terms
                // screens keep the button.
                mImg_download_pdf.setVisibility(View.GONE);
                break;
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void settingDataInWebView() {
        // JavaScript is enabled before the URL is loaded, and all zooming is turned off.
        mPrivacyTermWebView.getSettings().setJavaScriptEnabled(true);
        mPrivacyTermWebView.loadUrl(mWebViewURL);
        mPrivacyTermWebView.setHorizontalScrollBarEnabled(false);
        mPrivacyTermWebView.getSettings().setSupportZoom(false);
        mPrivacyTermWebView.getSettings().setBuiltInZoomControls(false);
        mPrivacyTermWebView.getSettings().setDisplayZoomControls(false);

    }


    /**
     * Handles only what == 1, whose data must hold "filepath"; any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            switch (msg.what) {
                case 1:
                    String filepath = bd.getString("filepath");

                    sendPdfFile(filepath);
                    break;

            }
        }

    };

    /**
     * The MIME type comes from the text after the last dot. Example: "terms.pdf" gives "pdf" and
     * then "application/pdf". A name with no dot yields the whole name as the extension, and an
     * unknown extension gives a null type.
     */
    private void sendPdfFile(String filepath) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        File file = new File(filepath);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = map.getMimeTypeFromExtension(ext);

        // From API 24 (N) the file is shared as a content URI through the FileProvider authority
        // "<package>.provider", together with a read grant. Older versions pass a file URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri downloaded_file = FileProvider.getUriForFile(PrivacyAndTerm.this, getApplicationContext().getPackageName() + ".provider", file);

            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, downloaded_file);
        } else {
            Uri downloaded_file = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, downloaded_file);
            intent.setType(type);
        }
        startActivity(intent);

    }


    /**
     * Receives progress from DownLoadFile through the ResultReceiver in the service intent.
     */
    private class DownLoadReceiver extends ResultReceiver {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only UPDATE_PROGRESS results are acted on.
            if (resultCode == DownLoadFile.UPDATE_PROGRESS) {


                int value = resultData.getInt("progress");
                mProgressDialog.setProgress(value);
                // At 100 the dialog closes even when no path follows, so a null or empty path ends
                // the download without sending anything.
                if (value == 100) {
                    mProgressDialog.dismiss();


                    String filepath = resultData.getString("filepath");

                    if (filepath != null && !filepath.equals("")) {
                        Bundle bd = new Bundle();
                        bd.putString("filepath", filepath);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.setData(bd);
                        msg.setTarget(handler);
                        // handleMessage is called directly, so sendPdfFile runs at once on this
                        // callback's thread rather than being queued.
                        handler.handleMessage(msg);
                    }


                }
            }
        }

        public DownLoadReceiver(Handler handler) {
            super(handler);
        }
    }

}

/*
 * Shows a help page picked by the calling screen inside a web view, in a window a little smaller
 * than the display. onCreate reads the "screenType" extra and then builds the URL in
 * gettingUrlAccordingScreen. That method first calls convertUppercase, which reads the stored app
 * language, rewrites some codes in setlanghelp and upper-cases the result for use as a path
 * segment. initViews then wires the back button and loads the URL, so the URL fields must be
 * filled before settingDataInWebView runs. An inner AsyncTask can read the page text into htmlData
 * and then loads the URL again.
 */
package com.galvetec.activities.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvetec.R;
import com.galvetec.activities.settings.objectAndRooms.ChannelAdministration;
import com.galvetec.enums.HelpFiles;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import im.delight.android.webview.AdvancedWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows the help page belonging to the calling screen in a web view, in the app language.
 */

public class Help extends BaseActivity {

    private LinearLayout mImgBackPress;
    private AdvancedWebView mHelpWebView;
    /**
     * Stays empty when no screen type branch matches, and settingDataInWebView then loads an empty
     * string.
     */
    private String mWebViewURL = "";
    /**
     * Left empty when the intent carries no extras, so no branch in gettingUrlAccordingScreen
     * matches.
     */
    private String mScreenType = "";
    /**
     * Holds the raw stored language code at first, then is overwritten in place by setlanghelp.
     */
    String appLanguage_code = "";
    /**
     * Upper-case form of the rewritten language code, placed between the base path and the page
     * name of every help URL.
     */
    String Uppercase_lancode = "";
    /**
     * Written only by UpdateTask; keeps its earlier value when a fetch fails.
     */
    String htmlData = "";


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(Help.this);
        super.onCreate(savedInstanceState);
        // Android only accepts window feature requests before content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = 2;
        // Shrinks the window to the display less fixed margins; for example a 1080 x 1920 display
        // gives a 1010 x 1820 window, offset by 2 and 10 pixels.
        wmlp.height = height - 100;
        wmlp.width = width - 70;
        wmlp.y = 10;
        getWindow().setAttributes(wmlp);

        // Below API 26 the screen is locked to portrait; newer versions keep the default
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A failure while refreshing the locale is only printed, so the help page still opens.
        try {
            Utils.refreshLocaleForLanguage(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs before initViews because settingDataInWebView loads whatever mWebViewURL holds at
        // that moment.
        getIntentData();
        initViews();
    }

    /**
     * This method is use for gettting intent(screentype) from the help button from layout to know which help files
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mScreenType = intent.getStringExtra("screenType");
        }
        gettingUrlAccordingScreen();
    }

    /**
     * Produces Uppercase_lancode from the stored language code, such as "da" to "dk" to "DK", or
     * "fr" to "FR" when no rewrite applies.
     */
    private void convertUppercase() {
         appLanguage_code = PrefData.getStringPrefs(Help.this, "app_language_code", "");
         // Must run before upper-casing, because setlanghelp compares against lower- and
         // mixed-case forms such as "da" and "en-rCA".
         setlanghelp();

        StringBuilder sb = new StringBuilder(appLanguage_code);
        // Upper-cases letters one at a time and keeps other characters, so an unmapped code like
        // "en-rGB" becomes "EN-RGB".
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (Character.isLowerCase(c)) {
                c = Character.toUpperCase(c);
                sb.setCharAt(i, c);
            }
        }
         Uppercase_lancode = sb.toString();
    }


    /**
     * Rewrites some stored language codes into the codes used in help paths; any code not listed
     * passes through unchanged.
     */
    private void setlanghelp() {
        if (appLanguage_code.equals("da")) {      //danish
            appLanguage_code ="dk";
        } else if (appLanguage_code.contains("en-rAU")){
            appLanguage_code ="enaus";

        } else if (appLanguage_code.equals("en-rCA")){
            appLanguage_code ="enca";

        } else if (appLanguage_code.equals("fr-rCA")){
            appLanguage_code ="frca";

        } else if (appLanguage_code.equals("sv")){
            appLanguage_code ="se";
        } else if (appLanguage_code.equals("en_US")) {
            appLanguage_code ="enus";
        } else if (appLanguage_code.equals("en-AU")) {
            appLanguage_code ="enaus";
        } else if (appLanguage_code.equals("fr-CA")){
            appLanguage_code ="frca";
        } else if (appLanguage_code.equals("en-CA")){
            appLanguage_code ="enca";
        }
    }


    /**
     * This method is use for to get the data wrt to screen name
     */
    private void gettingUrlAccordingScreen() {

        // Recomputes Uppercase_lancode first so each URL below uses the current language segment.
        convertUppercase();

        // Matching ignores case and the first matching branch wins; for example "home" with "da"
        // stored gives the DK folder's Dashboard page.
        if (mScreenType.equalsIgnoreCase("Home")) {
            mWebViewURL       = "https://help-docs.example/" + Uppercase_lancode + "/Dashboard.html";
        } else if (mScreenType.equalsIgnoreCase("Setting")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode + "/SettingsStatistics.html";
        } else if (mScreenType.equalsIgnoreCase("appSettings")) {
            mWebViewURL =   "https://help-docs.example/" + Uppercase_lancode + "/AppSettings.html";
        } else if (mScreenType.equalsIgnoreCase("NewGuest")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode + "/GuestEditNew.html";
        } else if (mScreenType.equalsIgnoreCase("owner_host_details")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode + "/OwnerHostDetails.html";
        } else if (mScreenType.equalsIgnoreCase("owner_host_overview")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode + "/OwnersHostsOverview.html";
        } else if (mScreenType.equalsIgnoreCase("object_set_up_edit")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ObjectDetails.html";
        } else if (mScreenType.equalsIgnoreCase("roomDetails")) {
            mWebViewURL ="https://help-docs.example/" + Uppercase_lancode + "/RoomDetails.html";
        } else if (mScreenType.equalsIgnoreCase("roomEquip")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode + "/RoomEquipmentAmenities.html";
        } else if (mScreenType.equalsIgnoreCase("objectOverview")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode + "/ObjectsRoomsOverview.html";
        } else if (mScreenType.equalsIgnoreCase("seasonRates")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode + "/SeasonsRatesOverview.html";
        } else if (mScreenType.equalsIgnoreCase("newEditSeason")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode + "/NewEditSeason.html";
        } else if (mScreenType.equalsIgnoreCase("seasonRatePerRoom")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode + "/SeasonalRateperRoom.html";
        } else if (mScreenType.equalsIgnoreCase("amenitiesOverview")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode+ "/AmenitiesOverview.html";
        } else if (mScreenType.equalsIgnoreCase("amenitiesEdit")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/AmenityEditNew.html";
        } else if (mScreenType.equalsIgnoreCase("visitorOverview")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/VisitorTaxOverview.html";
        } else if (mScreenType.equalsIgnoreCase("visitorEditNew")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/VisitorTaxEditNew.html";
        } else if (mScreenType.equalsIgnoreCase("cityOverview")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/CityTaxOverview.html";
        } else if (mScreenType.equalsIgnoreCase("cityEditNew")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/CityTaxEditNew.html";
        } else if (mScreenType.equalsIgnoreCase("term")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/TermsofUsage.html";
        } else if (mScreenType.equalsIgnoreCase("policy")) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/DataPrivacyPolicy.html";
        } else if (mScreenType.equalsIgnoreCase(getString(R.string.aID540))) {
            mWebViewURL = "https://help-docs.example/" + Uppercase_lancode +"/ListofFutureBookings.html";
        } else if (mScreenType.equalsIgnoreCase(getString(R.string.aID541))) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ListofPastBookings.html";
        } else if (mScreenType.equalsIgnoreCase(getString(R.string.aID542))) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ListofTodaysArrivals.html";
        } else if (mScreenType.equalsIgnoreCase(getString(R.string.aID545))) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ListofTodaysDepartures.html";
        } else if (mScreenType.equalsIgnoreCase(getString(R.string.aID543))) {
            // Two resource keys can share one page; this one opens the same page as the aID541
            // branch.
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ListofPastBookings.html";
        } else if (mScreenType.equalsIgnoreCase(getString(R.string.aID544))) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ListofFutureBookings.html";
        }else if (mScreenType.equalsIgnoreCase(getString(R.string.aID1691))) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/StayOver.html";
        } else if (mScreenType.equalsIgnoreCase("UserDetails")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/UserDetails.html";
        } else if(mScreenType.equalsIgnoreCase("confirmLetter")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/IndChangeConLetter.html";
        } else if(mScreenType.equalsIgnoreCase("changeLetter")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/IndividualizeConLetter.html";
        } else if(mScreenType.equalsIgnoreCase("cancelLetter")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode + "/IndividualizeCanLetter.html";
        } else if(mScreenType.equalsIgnoreCase("changePassword")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ChangePassword.html";
        } else if (mScreenType.equalsIgnoreCase("calendarSelection")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/CalendarSelection.html";
        }  else if (mScreenType.equalsIgnoreCase("calendarPerRoom")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/CalendarPerRoom.html";
        } else if(mScreenType.equalsIgnoreCase(ChannelAdministration.class.getSimpleName().toString())) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ChannelAdministration.html";
        } else if(mScreenType.equalsIgnoreCase("guestAdministration")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/GuestOverview.html";
        } else if (mScreenType.equalsIgnoreCase("legal_notice")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ImpressumLegalNotice.html";
        } else if (mScreenType.equalsIgnoreCase("policy")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/DataPrivacyPolicy.html";
        } else if (mScreenType.equalsIgnoreCase("term")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/TermsofUsage.html";
        } else if (mScreenType.equalsIgnoreCase("termLeaseOverview")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/TermsofLeaseOverview.html";
        } else if (mScreenType.equalsIgnoreCase("termLeaseEditNew")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/TermsofLeaseEditNew.html";
        } else if (mScreenType.equalsIgnoreCase("newstay")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/NewStay.html";
        }else if (mScreenType.equalsIgnoreCase("editsearch")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/Search.html";
        }else if (mScreenType.equalsIgnoreCase("newstayAmenities")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/NewStayAmenities.html";
        }else if (mScreenType.equalsIgnoreCase("newstaysummary")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/NewStaySummary.html";
        }else if (mScreenType.equalsIgnoreCase("newstayfinalize")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/NewStayFinalizeReservation.html";
        } else if (mScreenType.equalsIgnoreCase("searchResult")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/SearchResults.html";
        } else if (mScreenType.equalsIgnoreCase("channelOverview")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/SalesChannelOverview.html";
        } else if (mScreenType.equalsIgnoreCase("channelDetails")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/SalesChannelDetails.html";
        }else if (mScreenType.equalsIgnoreCase("newBookingEvents")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/ListofNewEvents.html";
        } else if (mScreenType.equalsIgnoreCase(HelpFiles.individualFinancialReport.name())) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/PersonalFinancialReport.html";
        } else if (mScreenType.equalsIgnoreCase(HelpFiles.fellowTraveller.name())) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/FellowTravellers.html";
        }else if (mScreenType.equalsIgnoreCase("newCompanion")) {
            mWebViewURL =  "https://help-docs.example/" + Uppercase_lancode +"/StayParticipants.html";
        }

    }


    /**
     * This method is use for initialize the view
     */
    private void initViews() {
        // The back view must be found before setToolbar, which attaches its click listener to it.
        mImgBackPress = findViewById(R.id.back_toolbar);
        setToolbar();
        mHelpWebView = findViewById(R.id.helpWebView);

        // Runs after the web view is found and after getIntentData has set mWebViewURL.
        settingDataInWebView();

    }


    /**
     * This method is use for set the toolbar able in the layout
     */
    private void setToolbar() {

        /**
         * Finishes the activity on click of the toolbar back button
         */
        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so the closing uses the
                // given left-to-right animation.
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }

    /**
     * Set the data into the webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void settingDataInWebView() {
        // JavaScript is turned on before loadUrl so scripts on the help page run during the first
        // load.
        mHelpWebView.getSettings().setJavaScriptEnabled(true);
        mHelpWebView.loadUrl(mWebViewURL);
        mHelpWebView.setHorizontalScrollBarEnabled(false);
        // Zoom and its controls are turned off, so the page is shown only at its own layout scale.
        mHelpWebView.getSettings().setSupportZoom(false);
        mHelpWebView.getSettings().setBuiltInZoomControls(false);
        mHelpWebView.getSettings().setDisplayZoomControls(false);
    }


    /**
     * Reads the help page over the network line by line into htmlData, then reloads the web view
     * on the main thread.
     */
    private class UpdateTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String inputLine = null;
            URL url = null;
            try{
                // If the URL cannot be built, url stays null and the resulting exception in the
                // next block is swallowed by its empty catch.
                url = new URL(mWebViewURL);

            }catch (MalformedURLException e) {
                e.printStackTrace();
            }


            try {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(url.openStream()));

                // Lines are appended without separators, so the text in htmlData has no line
                // breaks.
                StringBuffer buffer = new StringBuffer();
                while (true) {
                    try {
                        inputLine = in.readLine();
                        // A null line marks end of stream and is the only way out of the loop.
                        if (inputLine == null) {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // after a failed read the previous line is appended again
                    buffer.append(inputLine);
                }
                in.close();
                // The joined text is stored in the shared field and also returned as the task
                // result.
                htmlData = buffer.toString();

            } catch (Exception e) {
            }


            // Returns the earlier htmlData value when reading fails, because the outer catch
            // leaves the field unchanged.
            return htmlData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The result s is not used here; settingDataInWebView loads mWebViewURL again with the
            // same settings.
            settingDataInWebView();
        }
    }
}

package com.galvetec.activities.home.newStayHome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.activities.settings.activityAppSettings.individualletters.ModalIndividualLetter;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.PermissionHelper;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.helper.htmlconversion.HtmlConversionBooking;
import com.galvetec.helper.htmlconversion.HtmlConversionCancelBooking;
import com.galvetec.helper.itext_PdfHeader.HeaderFooterPageEvent;
import com.galvetec.models.channeladministration.ModalChannelDetails;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayParent;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor;
import com.galvetec.services.retrofit.ApiService;
import com.galvetec.services.retrofit.ApiUtils;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.MyWebView;
import com.galvetec.utils.PdfView;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.IcsSingelton;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.addCalendarEvent.AddEventCalendar;
import com.galvetec.utils.addContactNumber.AddGuestContact;
import com.galvetec.utils.addContactNumber.ContactOperation;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.obnotro.base.BaseActivity;

import im.delight.android.webview.AdvancedWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NewStayFinalizeReservation extends BaseActivity {
    LinearLayout imgBackPress, ll_newstayhelp;
    ArrayList<String> arrayListObjectImages;
    /**
     * Set to true by the interstitial's listener once its ad has loaded; showInterstitial asks the
     * ad object itself instead of reading this flag.
     */
    boolean IsAdsLoaded = false;
    LinearLayout layout_proceed;
    AdvancedWebView webview;
    /**
     * storageReference is overwritten by every image lookup, so it only points at the most recent
     * request. appCurrency comes from the "app_currency" preference and falls back to the string
     * aID1552 when that preference is empty.
     */
    private StorageReference storageReference;String appCurrency = "";
    TextViewFont tv_status;
    private ApiService mApiService;
    private ApiUtils apiUtils;
    AddGuestContact addGuestContact;
    /**
     * invoiceNumber starts as the value passed in; on a cancel or an edit,
     * getInvoiceNoCancelUpdate gives it a revision suffix before it is shown and saved.
     * roomEventId holds the identifier returned by the calendar service and is written to the
     * booking records, while previousRoomEventId keeps the identifier the booking arrived with.
     * current_invoice_index_owner is the owner's six-digit invoice counter that
     * updateCurrentInvoiceIndex writes back.
     */
    String guestKey = "", total_bill = "", net_bill = "", invoiceNumber = "", roomEventId = "", previousRoomEventId = "", current_invoice_index_owner = "";
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * VAT amounts keyed by rate text and passed into the HTML letter; ChangePointtoCommasForVat
     * copies hashMapVats into hashMapVatsNew with keys the database accepts.
     */
    HashMap<String, Float> hashMapVats, hashMapVatsDiscount;
    FinalDetails finalDetails;
    EquipmentOfRoom modalEquipmentsOfRoom;
    LinearLayout layout_add_address_book, layout_add_calendar, layout_toolbar_background, layout_status, layout_done;
    private DatabaseReference databaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    private Query mDatabaseReference;
    ObjectDetails objectDetails;
    OwnerHostDetails ownerDetails;
    Guest modalGuestDetails;
    RoomDetails modalRoomDetails;
    /**
     * Dates and counts are kept as the strings handed over by the caller. validFromDate and
     * validToDate go through Utils date helpers for the calendar service, the device calendar and
     * eventBookings.
     */
    String validFromDate = "", validToDate = "", noOfPeoples = "", noOfchildren = "", noOfNightsStay = "", channelId = "";
    Switch switch_add_device_addressbook, switch_to_device_calendar;
    /**
     * typeOfDatabase chooses every branch on this screen: "cancel" and "update" are compared
     * ignoring case, "eventBooking" exactly, and any other value is treated as a new booking.
     * ExternalUID is sent to the calendar service only for "eventBooking", but it is written to
     * the booking records in every mode.
     */
    String ownerKey = "", objectKey = "", roomKey = "", typeOfDatabase = "", channelsForObject = "", referenceno = "", IataTidscode = "", mUid = "", bookingKey = "", IsBusinessTravel = "", Room_EventID = "";
    Context context;
    /**
     * The blocking dialog shown for the whole save; it is separate from the dialog that
     * Utils.showProgressDialogWithMessage shows while images load.
     */
    ProgressDialog progressDialog;
    /**
     * Arrival and departure of the booking being edited or cancelled, as saved in preferences;
     * getRoomEventId cuts both down to their date part.
     */
    String localsave_fromdate;
    String localsave_todate;
    TextViewFont tv_invoice_number, tv_obj_name, tv_room_name, tv_dates, tv_guest_name, tv_no_of_peoples, tv_noOfChilds;
    /**
     * The channel the booking came through, or null. Its getPaymentProcess and getConfirmation
     * strings, "true" or "false", decide whether saving asks for payment confirmation first and
     * whether the guest is mailed at the end.
     */
    ModalChannelDetails modalChannelDetailsSelected = null;
    /**
     * Status is "Confirmed", "Edited" or "Cancel". It is written to every booking record, becomes
     * part of the PDF file name and steers navigation in showDialogForSubscription.
     */
    String Status = "Confirmed", emailText = "", totalPriceSum = "", vatPriceSum = "", netPriceSum = "";
    HashMap<String, Object> hashMapAmenities;
    ArrayList<HashMap<String, Object>> arrayListPrices;
    /**
     * secKey is the first 16 characters of the Firebase user id and is the key that every
     * AESEncryption.decrypt call on this screen uses.
     */
    String fromScreen = "", secKey = "";
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();
    String DateLapse = "";
    TextViewFont tv_heading, tv_invoice, tv_obj, tv_room, tv_dat, tv_gust, tv_noPeoples, tv_no_children, tv_device_con, tv_devic_cal, tv_procee, tv_toolbar_title;
    String eventKeyBooking = "";
    /**
     * Request code for the mail app; onActivityResult answers it with the finish dialog.
     */
    int EMAIL_INTENT = 100;
    float calamountset = 0.00f;
    ImageView iv_testadd;
    /**
     * The first confirmation date passed in for edits and cancels. An edit writes it back as
     * Confirmation_Date in the object's copy of the booking, and the cancellation letter receives
     * it.
     */
    String bookingdate="";
    /**
     * Shared app state: the subscription table read by the switches and the help-screen flags.
     */
    Singleton singleton = Singleton.getInstance();
    Dialog addview_dialog;
    /**
     * Both flags start true and follow the two switches. setDataInViews sets them from the
     * subscription type, and the permission results can clear them again.
     */
    boolean IsAddDeviceAddressBook = true;
    boolean IsAddDeviceCalendar = true;
    /**
     * The room's own bookings as read once from BookingInfo. They are kept apart from additem_list
     * so that the block-date listener can rebuild additem_list without losing them.
     */
    JSONArray additem_listBooking = new JSONArray();
    /**
     * One list shared by all permission checks. The checkPermissionFor methods only append what is
     * missing and never clear it; onRequestPermissionsResult clears it at its start. A check made
     * after another, with no clear in between, therefore returns the missing permissions of both.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private int REQUEST_CODE_CALENDAR = 1005;
    /**
     * The price tree of the stay: each parent is a section and its children are the priced items.
     * Parent 0 is treated as the room rate in the discount loop, and the parent whose name equals
     * string aID1458 holds the amenities.
     */
    private ArrayList<ModalNewStayParent> newStayParentArrayList = new ArrayList<>();
    private ArrayList<String> standasrAmenitiesArrayList = new ArrayList<>();
    HtmlConversionBooking htmlConversionBooking;
    HtmlConversionCancelBooking htmlConversionCancelBooking;
    String Completesetdate = "";
    /**
     * Copies of the VAT maps with ',' in place of '.' in the keys; only hashMapVatsNew is filled
     * and saved.
     */
    HashMap<String, String> hashMapVatsNew = new HashMap<>();
    HashMap<String, String> hashMapVatsNewDiscount = new HashMap<>();
    /**
     * Set when the channel needs both payment and confirmation.
     */
    boolean isPaidAndConfirmedChannel = false;
    /**
     * Companions chosen for the stay; saveDetailsInFireBase copies each into the record's
     * Companions map under its companionKey.
     */
    ArrayList<ModalCompanions> listCompanions = new ArrayList<>();
    /**
     * The JSON array sent to the calendar service. It holds one object per non-cancelled booking
     * of the room plus one per block date, each with ICS-style Arrival_Date and Departure_Date,
     * Room_EventID, Status, Summary, "Room Info" and DESCRIPTION.
     */
    JSONArray additem_list = new JSONArray();
    ArrayList<RoomInfo_Model> roominfo_list = new ArrayList<>();
    HashMap<String, Object> hashMapBlockDates = null;
    /**
     * pdfFile is set by the print callback to the PDF printed from the WebView and is reset to
     * null on every proceed tap. Step 8 of handlerforInsertData reads null as "the letter still
     * has to be built". pdfFileHeaderFooter is the copy rebuilt with a header and footer.
     */
    private File pdfFile;
    private File pdfFileHeaderFooter;
    /**
     * When the calendar service cannot be used, getRoomEventId stores the request fields here, and
     * saveDetailsInFireBase stores the booking key here too.
     */
    IcsSingelton icsSingelton = IcsSingelton.getInstance();
    /**
     * Time suffixes appended to ICS dates in HHMMSS form. The defaults give a midnight arrival and
     * a 23:59:59 departure until getRoomDetailsInfo replaces them from the room's EarlierCheckIn
     * and EarlierCheckOut. The Booking variants are used for bookings, the plain ones for block
     * dates.
     */
    String type = "", roomArrivalTime = "T000000", roomArrivalTimeBooking = "T000000", roomDepartureTime = "T235959", roomDepartureTimeBooking = "T235959";
    private int REQUEST_CODE_STORAGE_PERMISSION = 1001;
    /**
     * Handles the storage request made for cancellations and its calendar fallback.
     */
    PermissionHelper permissionHelper;
    /**
     * valueIndividualizeLetter holds the owner's own letter text for the current mode; while it is
     * empty, sendEmailToGuest uses the built-in text.
     */
    String ExternalUID = "", valueIndividualizeLetter = "";
    /**
     * HTML img snippets for the two QR codes. getIntentData fills them asynchronously; they stay
     * empty when a code is switched off or its URL is not yet known.
     */
    String paypalImage = "", accountImage = "";
    /**
     * Download URLs collected by the image chain and passed to the letter builders; each stays
     * empty if its lookup fails or never runs.
     */
    String objectImageUrl = "", ownerImage = "", roomImage = "", guestImage = "";
    /**
     * Records that the help screen has been shown once.
     */
    SaveHelpFileStatus saveHelpFileStatus;
    InterstitialAd mInterstitialAd;
    /**
     * Receives the calendar service's reply on the main thread. The Retrofit callbacks put the raw
     * body under "RESPONSE" and set what to 1 for a new booking, 2 for a cancellation and 3 for an
     * edit.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message mg) {
            Bundle b;
            b = mg.getData();
            switch (mg.what) {
                // A new booking is saved even when the server does not answer success "1"; the
                // booking is then stored with an empty Room_EventID. A body without "success"
                // throws JSONException; nothing is saved and proceed can be tapped again.
                case 1:
                    try {
                        Utils.hideProgressDialog();
                        String strResponse = b.getString("RESPONSE");
                        JSONObject object = new JSONObject(strResponse);
                        String success = object.getString("success");
                        if (success.equals("1")) {
                            // The "identifier" becomes roomEventId; a reply with success "1" but
                            // no "identifier" throws JSONException and falls into the catch below.
                            roomEventId = object.getString("identifier");
                            saveDetailsWhenInsertUpdate();
                        } else {
                            roomEventId = "";
                            saveDetailsWhenInsertUpdate();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialogInsert();
                        EnableDisableButton(true);
                    }
                    break;
                // Only success "1" goes on to the Firebase cancellation chain; any other answer
                // leaves every record untouched and lets proceed be tapped again.
                case 2:
                    try {
                        Utils.hideProgressDialog();
                        String strResponse = b.getString("RESPONSE");
                        JSONObject object = new JSONObject(strResponse);
                        String success = object.getString("success");
                        if (success.equals("1")) {
                            cancelNewstayFirebase();
                        } else {
                            hideProgressDialogInsert();
                            EnableDisableButton(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialogInsert();
                        EnableDisableButton(true);
                    }

                    break;
                // An edit needs success "1" before anything is saved. The returned identifier then
                // replaces roomEventId, so the saved records carry the new calendar identifier.
                case 3:
                    try {
                        Utils.hideProgressDialog();
                        String strResponse = b.getString("RESPONSE");
                        JSONObject object = new JSONObject(strResponse);
                        String success = object.getString("success");
                        if (success.equals("1")) {
                            roomEventId = object.getString("identifier");
                            saveDetailsWhenInsertUpdate();
                        } else {
                            hideProgressDialogInsert();
                            EnableDisableButton(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialogInsert();
                        EnableDisableButton(true);
                    }

                    break;
            }

        }
    };
    /**
     * Tells createPdfWithHeaderFooter whether the finished PDF goes on to mail: true sends it
     * through callDocumentheaderfooter, false only writes the file.
     */
    boolean IsCalculateCall=false;
    /**
     * Callbacks for SendPdfFilePresentor: on success the progress dialog is hidden and the finish
     * dialog shown; on failure only the progress dialog is hidden.
     */
    SendPdfFileContract.SendPdfFileView sendPdfFileView=new SendPdfFileContract.SendPdfFileView() {
        @Override
        public void onSuccessSendPdfFile(String message) {
            Utils.hideProgressDialog();
            showDialogFinish();
        }

        @Override
        public void onFailureSendPdfFile(String message) {
            Utils.hideProgressDialog();
        }
    };
    SendPdfFilePresentor sendPdfFilePresentor;
    /**
     * Builds the screen in a fixed order. The user and database reference come first, since
     * getIndividualLetterDetails and the save need databaseReference. The extras come next,
     * because setWidgets reads typeOfDatabase and the detail objects. The room data and the letter
     * text follow. Offline, only a dialog is shown and none of this runs, so proceed gets no
     * listener.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Called before setContentView, which inflates the WebView that the letter is printed
            // from.
            MyWebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_new_stay_finalize_res);
        // Logs the screen under its ScreenRecords name.
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.newStayFinalizeReservation.name(), this);
        saveHelpFileStatus=new SaveHelpFileStatus(this);
        sendPdfFilePresentor=new SendPdfFilePresentor(this,sendPdfFileView);
        permissionHelper = new PermissionHelper(this);
        htmlConversionBooking = new HtmlConversionBooking(this);
        if (ConnectivityReceiver.isConnected()) {
            appCurrency = PrefData.getStringPrefs(this, "app_currency", "");
            if (appCurrency.equals("")) {
                appCurrency = getResources().getString(R.string.aID1552);
            }
            context = NewStayFinalizeReservation.this;
            refreshLocale();
            secKey = FireBaseInstance.getFirebaseUserId();
            // substring(0, 16) throws StringIndexOutOfBoundsException for an id shorter than 16
            // characters. It has to run before getIntentData, which decrypts the QR image names
            // with secKey.
            secKey = secKey.substring(0, 16);
            //Preloading Ads
            loadIntertailAds();
            // mApiService is the Retrofit service behind the three calendar requests in
            // getRoomEventId.
            apiUtils = new ApiUtils("https://calendar-api.example/");
            mApiService = apiUtils.getAPIService();
            addGuestContact = new AddGuestContact(this);
            getUserUid();
            getIntentData();
            setWidgets();
            getRoomDetailsInfo();
            getIndividualLetterDetails();
            // For a cancellation only the object image is fetched, so the cancellation letter gets
            // objectImageUrl and no other image. eventKeyBooking takes bookingKey, so
            // updateBookingEvent addresses the eventBookings entry under the booking's key.
            if (typeOfDatabase.equalsIgnoreCase("cancel")) {
                getInvoiceNoCancelUpdate();
                // Download image from  Firebase Storage
                if (objectDetails != null) {
                    if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("")) {
                        getObjectImage(objectDetails.ObjectImage, "objectImage");
                    } else {
                        //If No Images Available
                        Utils.hideProgressDialog();
                    }
                }
                Status = "Cancel";
                eventKeyBooking = bookingKey;
            } else if (typeOfDatabase.equalsIgnoreCase("update")) {
                getInvoiceNoCancelUpdate();
                // The string aID1519 is overwritten at once, so "Edited" is what gets stored and
                // what showDialogForSubscription compares against.
                Status = getString(R.string.aID1519);
                Status = "Edited";
                getImagesDownLoadUrls();
                eventKeyBooking = bookingKey;
            } else {
                Status = "Confirmed";
                getImagesDownLoadUrls();
            }
            // The help screen opens by itself only the first time: the flag is saved through
            // SaveHelpFileStatus and set to "1" in the Singleton before the click is simulated.
            if (!singleton.getModalHelpFiles().newstayfinalizereservation.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.newstayfinalizereservation.name());
                singleton.getModalHelpFiles().newstayfinalizereservation = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                ll_newstayhelp.performClick();
            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));

        }
    }
    /**
     * Each mode reads its own letter node for this object under AppSettings/IndividualLetters:
     * ChangeConfirmation for edits, Cancellation for cancels and Confirmation otherwise.
     * addValueEventListener keeps listening, so a later change in the database replaces
     * valueIndividualizeLetter until the mail is composed; a missing node leaves it empty. It
     * needs databaseReference and objectKey, so it runs after getUserUid and getIntentData.
     */
    private void getIndividualLetterDetails() {
        if (typeOfDatabase.equalsIgnoreCase("update"))
            databaseReference
                    .child("AppSettings")
                    .child("IndividualLetters")
                    .child("ChangeConfirmation")
                    .child(objectKey)
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.getValue() != null) {
                                ModalIndividualLetter detailsofindividualize = snapshot.getValue(ModalIndividualLetter.class);
                                if (detailsofindividualize!=null){
                                    valueIndividualizeLetter=detailsofindividualize.getLetterDetails();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
        else if (typeOfDatabase.equalsIgnoreCase("cancel")) {
            databaseReference
                    .child("AppSettings")
                    .child("IndividualLetters")
                    .child("Cancellation")
                    .child(objectKey)
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.getValue() != null) {
                                ModalIndividualLetter detailsofindividualize = snapshot.getValue(ModalIndividualLetter.class);
                                if (detailsofindividualize!=null){
                                    valueIndividualizeLetter=detailsofindividualize.getLetterDetails();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

        } else {
            databaseReference
                    .child("AppSettings")
                    .child("IndividualLetters")
                    .child("Confirmation")
                    .child(objectKey)
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.getValue() != null) {
                                ModalIndividualLetter detailsofindividualize = snapshot.getValue(ModalIndividualLetter.class);
                                if (detailsofindividualize!=null){
                                    valueIndividualizeLetter=detailsofindividualize.getLetterDetails();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

        }
    }

    /**
     * Starts loading a full-screen interstitial as early as onCreate; the listener only records
     * that loading has finished.
     */
    private void loadIntertailAds() {
        //Preload ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adIRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adIRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                IsAdsLoaded = true;
            }
        });
    }

    /**
     * Does nothing when the ad has not finished loading.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded()) {
            Log.e("Loaded", "true");
            mInterstitialAd.show();
        }
    }

    /**
     * Any result from the mail app, including backing out without sending, leads to the finish
     * dialog; resultCode and data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EMAIL_INTENT) {
            showDialogFinish();
        }
    }

    /**
     * Shown after mailing. With a subscription that shows ads, the ad dialog comes next; otherwise
     * Home starts as a new task with the old task cleared, so back cannot return to this flow.
     */
    private void showDialogFinish() {
        final AlertDialog alertDialog = new AlertDialog.Builder(NewStayFinalizeReservation.this).create();
        alertDialog.setTitle(getString(R.string.aID402));
        alertDialog.setMessage(getString(R.string.aID941));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                if (Utils.checkSubsciptiontoshowAdd()) {
                    dialogueAddmobset();
                } else {
                    Intent intent = new Intent(NewStayFinalizeReservation.this, Home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        alertDialog.show();
    }

    // Passing intent values from activity to activity
    private void passIntent(String type, int resultCode) {
        // The caller reads the "status" extra.
        Intent intent = new Intent();
        intent.putExtra("status", type);
        // Hands the result to the activity that started this one and closes this screen;
        // showDialogForSubscription uses it with "update" and 100 after an edit.
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Returns the shared permissions list after appending whichever storage permissions are not
     * granted; an empty list means both are granted.
     */
    private ArrayList<String> checkPermissionForStorage() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) == false) {
            // required permission is not there
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        }
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) == false) {
            // required permission is not there
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        return permissions;
    }

    /**
     * The same check for the two calendar permissions.
     */
    private ArrayList<String> checkPermissionForCalendar() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) == false) {
            // required permission is not there
            permissions.add(Manifest.permission.READ_CALENDAR);

        }
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) == false) {
            // required permission is not there
            permissions.add(Manifest.permission.WRITE_CALENDAR);

        }
        return permissions;
    }

    /**
     * The same check for the two contacts permissions.
     */
    private ArrayList<String> checkPermissionForContacts() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) == false) {
            // required permission is not there
            permissions.add(Manifest.permission.READ_CONTACTS);

        }
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) == false) {
            // required permission is not there
            permissions.add(Manifest.permission.WRITE_CONTACTS);

        }
        return permissions;
    }

    /**
     * Request codes: 100 comes from the address-book switch and 200 from the calendar switch. 300
     * and 400 step through contacts and calendar before saving, 600 is the storage request made by
     * InsertDetailsInFirebase, and REQUEST_CODE_STORAGE_PERMISSION is passed on to
     * PermissionHelper. The shared list is cleared first so that each check below reflects only
     * what is still missing now. grantResults is read only by PermissionHelper; the other branches
     * ask the system again.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.permissions.clear();
        if (requestCode == 100) {
            // A denial turns the switch off again. The switch is turned on only once everything
            // is granted.
            if (checkPermissionForContacts().size() > 0) {
                IsAddDeviceAddressBook = false;
                switch_add_device_addressbook.setChecked(false);
            } else {
                IsAddDeviceAddressBook = true;
                switch_add_device_addressbook.setChecked(true);
            }

        } else if (requestCode == 200) {
            if (checkPermissionForCalendar().size() > 0) {
                IsAddDeviceCalendar = false;
                switch_to_device_calendar.setChecked(false);
            } else {
                IsAddDeviceCalendar = true;
                switch_to_device_calendar.setChecked(true);
            }

        } else if (requestCode == 300) {
            // Contacts come first. Once they are granted, calendar permissions are asked for only
            // if the calendar switch is on, and then the save starts.
            if (checkPermissionForContacts().size() > 0) {
                // request the missing permissions again
                ActivityCompat.requestPermissions(NewStayFinalizeReservation.this, this.permissions.toArray(new String[this.permissions.size()]), 300);
            } else {

                if (IsAddDeviceCalendar) {
                    if (checkPermissionForCalendar().size() > 0) {
                        // request the missing calendar permissions
                        ActivityCompat.requestPermissions(NewStayFinalizeReservation.this, this.permissions.toArray(new String[this.permissions.size()]), 400);
                    } else {
                        try {
                            getUpdatedData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        getUpdatedData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 400) {
            if (checkPermissionForCalendar().size() > 0) {
                // A denial turns the calendar switch off; the save goes on without it.
                IsAddDeviceCalendar = false;
                switch_to_device_calendar.setChecked(false);
            }
            try {
                getUpdatedData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 600) {
            // When storage is still missing, the repeat request is sent with code 400. Its answer
            // is then handled by the calendar branch above, which starts the save in every case.
            if (checkPermissionForStorage().size() > 0) {
                // we have to request permission to read and write the external storage
                ActivityCompat.requestPermissions(NewStayFinalizeReservation.this, this.permissions.toArray(new String[this.permissions.size()]), 400);
            } else {
                getUpdatedData();
            }
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    //Get Invoice Number while Cancel,editing
    private void getInvoiceNoCancelUpdate() {
        // Gives the invoice of a cancelled or edited booking a revision suffix. The number of '-'
        // parts picks the owner's format: 2, 3 or 4 parts, written into ownerDetails.invoiceFormat
        // on the shared object; other counts keep its current value. The last part then either
        // gets "_001" or has its suffix raised by one and padded to three digits. For example,
        // "R-000045" becomes "R-000045_001", and "R-17-000045_002" becomes "R-17-000045_003". A
        // suffix that is not a number throws NumberFormatException, and an empty or null
        // invoiceNumber leaves everything unchanged.
        if (invoiceNumber != null && !invoiceNumber.equals("")) {
            String invoiceArray[] = invoiceNumber.split("-");
            if (invoiceArray != null) {
                if (invoiceArray.length == 2)
                    ownerDetails.invoiceFormat = getString(R.string.invoiceformat_one);
                else if (invoiceArray.length == 3)
                    ownerDetails.invoiceFormat = getString(R.string.invoiceformat_two);
                else if (invoiceArray.length == 4)
                    ownerDetails.invoiceFormat = getString(R.string.invoiceformat_three);
            }
            if (ownerDetails.invoiceFormat.equals(getString(R.string.invoiceformat_one))) {
                if (invoiceArray[1].contains("_")) {
                    String[] subPart = invoiceArray[1].split("_");
                    String subPart_1 = "" + (Integer.parseInt(subPart[1]) + 1);
                    subPart_1 = ChangeInThreeDigits(subPart_1);
                    invoiceArray[1] = subPart[0] + "_" + subPart_1;
                    invoiceNumber = invoiceArray[0] + "-" + invoiceArray[1];
                } else {
                    invoiceArray[1] = invoiceArray[1] + "_" + "001";
                    invoiceNumber = invoiceArray[0] + "-" + invoiceArray[1];
                }
            } else if (ownerDetails.invoiceFormat.equals(getString(R.string.invoiceformat_two))) {
                if (invoiceArray[invoiceArray.length - 1].contains("_")) {
                    String[] subPart = invoiceArray[invoiceArray.length - 1].split("_");
                    String subPart_1 = "" + (Integer.parseInt(subPart[1]) + 1);
                    subPart_1 = ChangeInThreeDigits(subPart_1);
                    invoiceArray[invoiceArray.length - 1] = subPart[0] + "_" + subPart_1;
                    invoiceNumber = invoiceArray[0] + "-" + invoiceArray[1] + "-" + invoiceArray[invoiceArray.length - 1];
                } else {
                    invoiceArray[invoiceArray.length - 1] = invoiceArray[invoiceArray.length - 1] + "_" + "001";
                    try {
                        invoiceNumber = invoiceArray[0] + "-" + invoiceArray[1] + "-" + invoiceArray[invoiceArray.length - 1];
                    } catch (Exception e) {
                    }
                }
            } else if (ownerDetails.invoiceFormat.equals(getString(R.string.invoiceformat_three))) {
                if (invoiceArray[invoiceArray.length - 1].contains("_")) {
                    String[] subPart = invoiceArray[invoiceArray.length - 1].split("_");
                    String subPart_1 = "" + (Integer.parseInt(subPart[1]) + 1);
                    subPart_1 = ChangeInThreeDigits(subPart_1);
                    invoiceArray[invoiceArray.length - 1] = subPart[0] + "_" + subPart_1;
                    invoiceNumber = invoiceArray[0] + "-" + invoiceArray[1] + "-" + invoiceArray[2] + "-" + invoiceArray[invoiceArray.length - 1];
                } else {
                    invoiceArray[invoiceArray.length - 1] = invoiceArray[invoiceArray.length - 1] + "_" + "001";
                    invoiceNumber = invoiceArray[0] + "-" + invoiceArray[1] + "-" + invoiceArray[2] + "-" + invoiceArray[invoiceArray.length - 1];
                }
            }
            // The save reads the invoice back from tv_invoice_number, so the revised number
            // reaches every record through this view.
            tv_invoice_number.setText(invoiceNumber);
        }
    }

    /**
     * Pads to at least three digits without cutting: 7 gives "007", 12 gives "012" and 1234 stays
     * "1234".
     */
    private String ChangeInThreeDigits(String subPart_1) {
        return String.format("%03d", Integer.parseInt(subPart_1));
    }

    /**
     * Returns the text before the first 'T', which is the date part of an ICS-style stamp; null,
     * empty or 'T'-less input gives "". For example, "D5T140000" gives "D5".
     */
    private String getDateString(String booking_date) {
        String convertDate = "";
        if (booking_date != null && !booking_date.equals("") && booking_date.contains("T")) {
            String arr[] = booking_date.split("T");
            if (arr != null)
                convertDate = arr[0];

        }
        return convertDate;
    }

    /**
     * Asks the calendar service for the room's event and, through handler, starts the save. type
     * names the operation ("delete", "edit" or "add") for the copy kept in IcsSingelton. dstart
     * and dend join Utils.dateFormatIcsFile of the stay dates with the booking time suffixes. Only
     * the add path keeps a local copy and still saves when the service does not answer 200 or its
     * body cannot be read; the edit and cancel paths stop there and re-enable proceed.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getRoomEventId() {
        showProgressDialogInsert(NewStayFinalizeReservation.this);
        final String filename = roomKey + ".ics";
        if (typeOfDatabase.equalsIgnoreCase("cancel")) {
            type = "delete";
        } else if (typeOfDatabase.equalsIgnoreCase("update")) {
            type = "edit";
        } else {
            type = "add";
        }
        final String dstart = Utils.dateFormatIcsFile(validFromDate) + roomArrivalTimeBooking;
        final String dend = Utils.dateFormatIcsFile(validToDate) + roomDepartureTimeBooking;
        //While Editing
        localsave_fromdate = PrefData.getStringPrefs(this, "localsave_fromdate", "");
        if (localsave_fromdate != null && !localsave_fromdate.equals("")) {
            if (localsave_fromdate.contains("T")) {
                localsave_fromdate = getDateString(localsave_fromdate);
            }
        }
        localsave_todate = PrefData.getStringPrefs(this, "localsave_todate", "");
        if (localsave_todate != null && !localsave_todate.equals("")) {
            if (localsave_todate.contains("T")) {

                localsave_todate = getDateString(localsave_todate);
            }
        }
        // The booking being edited is taken out of the room's list by matching its old arrival and
        // departure dates. The service then receives the room's other entries together with the
        // new dstart and dend.
        if (typeOfDatabase.equalsIgnoreCase("update")) {
            for (int i = 0; i <= additem_list.length(); i++) {
                try {
                    JSONObject jsonObject = additem_list.getJSONObject(i);
                    // An entry without Arrival_Date or Departure_Date throws JSONException, which
                    // is printed, and the loop moves on.
                    String start = jsonObject.getString("Arrival_Date");
                    String end = jsonObject.getString("Departure_Date");
                    String startDate = getDateString(start);
                    String endDate = getDateString(end);
                    if (localsave_fromdate.equalsIgnoreCase(startDate) && localsave_todate.equalsIgnoreCase(endDate)) {
                        additem_list.remove(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mApiService.GetCancelUpdate(
                    dstart,
                    dend,
                    roomKey,
                    invoiceNumber,
                    "create_confirm_room",
                    additem_list.toString(),
                    mUid
            ).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only the update branch reaches this check, so a 200 reply with a body always
                    // goes on as message 3.
                    if (response.code() == 200 && response.body() != null) {
                        if (typeOfDatabase.equalsIgnoreCase("update")) {
                            try {
                                String responseText = response.body().string();
                                Bundle bundle = new Bundle();
                                android.os.Message msg = new android.os.Message();
                                msg.what = 3;
                                msg.setTarget(handler);
                                bundle.putString("RESPONSE", responseText);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hideProgressDialogInsert();
                        EnableDisableButton(true);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.hideProgressDialog();
                    hideProgressDialogInsert();
                    EnableDisableButton(true);

                }
            });
        } else {
            //For Cancelation
            if (typeOfDatabase.equalsIgnoreCase("cancel")) {
                // The cancelled booking is removed from the list in the same way; the service then
                // gets empty dates and an empty invoice along with the remaining entries.
                for (int i = 0; i <= additem_list.length(); i++) {
                    try {
                        JSONObject jsonObject = additem_list.getJSONObject(i);
                        String start = jsonObject.getString("Arrival_Date");
                        String end = jsonObject.getString("Departure_Date");
                        String startDate = getDateString(start);
                        String endDate = getDateString(end);
                        if (localsave_fromdate.equalsIgnoreCase(startDate) && localsave_todate.equalsIgnoreCase(endDate)) {
                            additem_list.remove(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mApiService.GetCancelUpdate(
                        "",
                        "",
                        roomKey,
                        "",
                        "create_confirm_room",
                        additem_list.toString(),
                        mUid
                ).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                String responseText = response.body().string();
                                Bundle bundle = new Bundle();
                                android.os.Message msg = new android.os.Message();
                                msg.what = 2;
                                msg.setTarget(handler);
                                bundle.putString("RESPONSE", responseText);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideProgressDialogInsert();
                            EnableDisableButton(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Utils.hideProgressDialog();
                        hideProgressDialogInsert();
                        EnableDisableButton(true);

                    }
                });
            } else {
                // The external id is sent only for bookings taken over from eventBookings; every
                // other new booking sends an empty one.
                String externalId = "";
                if (typeOfDatabase.equals("eventBooking")) {
                    externalId = ExternalUID;
                }
                // While Booking
                mApiService.GetRoomEventId(
                        dstart, dend,
                        roomKey,
                        invoiceNumber,
                        "create_confirm_room",
                        additem_list.toString(),
                        externalId
                ).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                String responseText = response.body().string();
                                Bundle bundle = new Bundle();
                                android.os.Message msg = new android.os.Message();
                                msg.what = 1;
                                msg.setTarget(handler);
                                bundle.putString("RESPONSE", responseText);
                                msg.setData(bundle);
                                // Sets json_arraydata to "Un_Saved" before handing the reply on.
                                // The failure paths below set it to "Saved" and keep the request
                                // fields in IcsSingelton instead.
                                PrefData.setStringPrefs(NewStayFinalizeReservation.this, "json_arraydata", "Un_Saved");
                                handler.sendMessage(msg);
                            } catch (IOException e) {
                                // A body that cannot be read is treated like a non-200 answer: the
                                // request fields go to IcsSingelton and the booking is saved with
                                // an empty Room_EventID.
                                Utils.hideProgressDialog();
                                e.printStackTrace();
                                PrefData.setStringPrefs(NewStayFinalizeReservation.this, "json_arraydata", "Saved");
                                PrefData.setStringPrefs(NewStayFinalizeReservation.this, "date", validFromDate);
                                icsSingelton.putdata("dstart", dstart, context);
                                icsSingelton.putdata("dend", dend, context);
                                icsSingelton.putdata("filename", filename, context);
                                icsSingelton.putdata("SUMMARY", invoiceNumber, context);
                                icsSingelton.putdata("type", type, context);
                                icsSingelton.putdata("data", additem_list.toString(), context);
                                icsSingelton.putdata("KEY_bookingID", bookingKey, context);
                                roomEventId = "";
                                saveDetailsWhenInsertUpdate();
                            }
                        } else {
                            Utils.hideProgressDialog();
                            PrefData.setStringPrefs(NewStayFinalizeReservation.this, "json_arraydata", "Saved");
                            PrefData.setStringPrefs(NewStayFinalizeReservation.this, "date", validFromDate);
                            icsSingelton.putdata("dstart", dstart, context);
                            icsSingelton.putdata("dend", dend, context);
                            icsSingelton.putdata("filename", filename, context);
                            icsSingelton.putdata("SUMMARY", invoiceNumber, context);
                            icsSingelton.putdata("type", type, context);
                            icsSingelton.putdata("data", additem_list.toString(), context);
                            icsSingelton.putdata("KEY_bookingID", bookingKey, context);
                            roomEventId = "";
                            saveDetailsWhenInsertUpdate();
                        }
                    }

                    // A network failure stops the save before anything is written and lets proceed
                    // be tapped again.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Utils.hideProgressDialog();
                        hideProgressDialogInsert();
                        EnableDisableButton(true);

                    }
                });
            }
        }

    }

    /**
     * Fetches image URLs one lookup after another, each success starting the next, in this order:
     * room image list, object image list, object image, guest photo, owner image, room image. An
     * empty name or the text "false" skips a step. A failed lookup hides the loading dialog and
     * ends the chain, so the later URLs stay empty. Nothing is fetched when modalRoomDetails is
     * null; objectDetails, modalGuestDetails and ownerDetails must be set for the steps that reach
     * them.
     */
    private void getImagesDownLoadUrls() {
        if (!typeOfDatabase.equalsIgnoreCase("cancel")) {
            // Show Progress Dialog
            Utils.showProgressDialogWithMessage(NewStayFinalizeReservation.this, getString(R.string.aID2016));
        }
        // Download image from  Firebase Storage
        if (modalRoomDetails != null) {
            if (modalRoomDetails.nameOfImages != null && modalRoomDetails.nameOfImages.size() > 0) {
                getImageofRooms(modalRoomDetails.nameOfImages, "roomImages");
            } else {
                if (objectDetails.nameOfImages != null && objectDetails.nameOfImages.size() > 0) {
                    getImageofObjects(objectDetails.nameOfImages, "objectImages");
                } else {
                    if (!objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equals("false")) {
                        getObjectImage(objectDetails.ObjectImage, "objectImages");
                    } else {
                        if (!modalGuestDetails.GuestPhoto.equals("") && !modalGuestDetails.GuestPhoto.equals("false")) {
                            getGuestImage(modalGuestDetails.GuestPhoto, "guestImages");
                        } else {
                            if (!ownerDetails.imageName.equals("") && !ownerDetails.imageName.equals("false")) {
                                getOwnerImage(ownerDetails.imageName, "ownerImage");
                            } else {
                                if (!modalRoomDetails.RoomImage.equals("") && !modalRoomDetails.RoomImage.equals("false")) {
                                    getRoomImage(modalRoomDetails.RoomImage, "roomImage");
                                } else {
                                    refreshLocale();
                                    Utils.hideProgressDialog();
                                }

                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * databaseReference, which every database write uses, is set only when the auth object exists;
     * without a signed-in user, mUid stays empty.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser currentUser = mAuthFirebase.getCurrentUser();
            if (currentUser != null)
                mUid = currentUser.getUid();
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    /**
     * Values come from the ExtendedDataHolder singleton, not from the Intent. The proceed tap
     * clears the holder, so every value must be copied into a field here. A missing key keeps the
     * field's default, and a value of another type throws ClassCastException at its cast.
     * "Room_EventID" fills roomEventId, previousRoomEventId and Room_EventID.
     */
    private void getIntentData() {

        ExtendedDataHolder extras = ExtendedDataHolder.getInstance();
        if (extras.hasExtra("typeOfDatabase"))
            typeOfDatabase = (String) extras.getExtra("typeOfDatabase");

        if (extras.hasExtra("channelId"))
            channelId = (String) extras.getExtra("channelId");

        if (extras.hasExtra("modalChannelDetailsSelected"))
            modalChannelDetailsSelected = (ModalChannelDetails) extras.getExtra("modalChannelDetailsSelected");

        if (extras.hasExtra("Room_EventID")) {
            roomEventId = (String) extras.getExtra("Room_EventID");
            previousRoomEventId = (String) extras.getExtra("Room_EventID");
        }

        if (extras.hasExtra("fromScreen"))
            fromScreen = (String) extras.getExtra("fromScreen");

        if (extras.hasExtra("bookingKey"))
            bookingKey = (String) extras.getExtra("bookingKey");

        if (extras.hasExtra("bookingdate"))
            bookingdate = (String) extras.getExtra("bookingdate");

        if (extras.hasExtra("objectDetails"))
            objectDetails = (ObjectDetails) extras.getExtra("objectDetails");

        if (extras.hasExtra("ownerDetails"))
            ownerDetails = (OwnerHostDetails) extras.getExtra("ownerDetails");

        if (extras.hasExtra("modalGuestDetails"))
            modalGuestDetails = (Guest) extras.getExtra("modalGuestDetails");

        if (extras.hasExtra("validFromDate"))
            validFromDate = (String) extras.getExtra("validFromDate");

        if (extras.hasExtra("validToDate"))
            validToDate = (String) extras.getExtra("validToDate");

        if (extras.hasExtra("noOfPeoples"))
            noOfPeoples = (String) extras.getExtra("noOfPeoples");

        if (extras.hasExtra("noOfchildren"))
            noOfchildren = (String) extras.getExtra("noOfchildren");

        if (extras.hasExtra("noOfNightsStay"))
            noOfNightsStay = (String) extras.getExtra("noOfNightsStay");

        if (extras.hasExtra("modalRoomDetails"))
            modalRoomDetails = (RoomDetails) extras.getExtra("modalRoomDetails");

        if (extras.hasExtra("ownerKey"))
            ownerKey = (String) extras.getExtra("ownerKey");

        if (extras.hasExtra("objectKey"))
            objectKey = (String) extras.getExtra("objectKey");

        if (extras.hasExtra("roomKey"))
            roomKey = (String) extras.getExtra("roomKey");

        if (extras.hasExtra("guestKey"))
            guestKey = (String) extras.getExtra("guestKey");

        if (extras.hasExtra("channelsForObject"))
            channelsForObject = (String) extras.getExtra("channelsForObject");

        if (extras.hasExtra("referenceno"))
            referenceno = (String) extras.getExtra("referenceno");

        if (extras.hasExtra("IataTidscode"))
            IataTidscode = (String) extras.getExtra("IataTidscode");

        if (extras.hasExtra("IsBusinessTravel"))
            IsBusinessTravel = (String) extras.getExtra("IsBusinessTravel");

        if (extras.hasExtra("total_bill"))
            total_bill = (String) extras.getExtra("total_bill");

        if (extras.hasExtra("net_bill"))
            net_bill = (String) extras.getExtra("net_bill");


        if (extras.hasExtra("invoiceNumber"))
            invoiceNumber = (String) extras.getExtra("invoiceNumber");

        if (extras.hasExtra("Room_EventID"))
            Room_EventID = (String) extras.getExtra("Room_EventID");

        if (extras.hasExtra("finalDetails"))
            finalDetails = (FinalDetails) extras.getExtra("finalDetails");

        if (extras.hasExtra("modalEquipmentsOfRoom"))
            modalEquipmentsOfRoom = (EquipmentOfRoom) extras.getExtra("modalEquipmentsOfRoom");

        if (extras.hasExtra("hashMapVats"))
            hashMapVats = (HashMap<String, Float>) extras.getExtra("hashMapVats");

        if (extras.hasExtra("hashMapVatsDiscount"))
            hashMapVatsDiscount = (HashMap<String, Float>) extras.getExtra("hashMapVatsDiscount");

        if (extras.hasExtra("standasrAmenitiesArrayList"))
            standasrAmenitiesArrayList = (ArrayList<String>) extras.getExtra("standasrAmenitiesArrayList");

        if (extras.hasExtra("DateLapse"))
            DateLapse = (String) extras.getExtra("DateLapse");

        if (extras.hasExtra("eventKeyBooking"))
            eventKeyBooking = (String) extras.getExtra("eventKeyBooking");

        if (extras.hasExtra("calamountset"))
            calamountset = (Float) extras.getExtra("calamountset");

        if (extras.hasExtra("listCompanions"))
            listCompanions = (ArrayList<ModalCompanions>) extras.getExtra("listCompanions");

        if (extras.hasExtra("newStayParentArrayList"))
            newStayParentArrayList = (ArrayList<ModalNewStayParent>) extras.getExtra("newStayParentArrayList");

        if (extras.hasExtra("ExternalUID"))
            ExternalUID = (String) extras.getExtra("ExternalUID");


        // When the owner offers an account transfer or the second payment option (Account_Bool or
        // Paypal_Bool is "true"), the stored QR image name is decrypted with secKey and turned
        // into a download URL. These lookups finish later; any that has not finished when
        // CalculateDetails builds the letter leaves accountImage or paypalImage empty.
        if (ownerDetails!=null){
            if (ownerDetails.Account_Bool.equalsIgnoreCase("true")) {
                String imageName = AESEncryption.decrypt(ownerDetails.Account_Transfer.qrCodeImage, secKey);
                if (imageName != null && !imageName.equals("")) {
                    FirebaseStorage.getInstance().getReference().child(imageName).getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    if (uri != null) {
                                        String mImageUrl = uri.toString();
                                        // An image tag fixed at 90px by 80px, later passed to
                                        // HtmlConversionBooking together with the other letter
                                        // data.
                                        accountImage = "<div><img src=" + "\"" + mImageUrl + "\"" + "alt=" + "\"" + "#" + "\"" + " width=" + "\"" + "90px" + "\"" + " height=" + "\"" + "80px" + "\"" + " /> <div>";

                                    }


                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle any errors
                            Utils.hideProgressDialog();
                        }
                    });
                }
            } else accountImage = "";

            if (ownerDetails.Paypal_Bool.equalsIgnoreCase("true")) {
                String imageName = AESEncryption.decrypt(ownerDetails.Paypal.qrCodeImage, secKey);
                if (imageName != null && !imageName.equals("")) {
                    FirebaseStorage.getInstance().getReference().child(imageName).getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    if (uri != null) {
                                        String mImageUrl = uri.toString();
                                        // The same snippet for the second QR code.
                                        paypalImage = "<div><img src=" + "\"" + mImageUrl + "\"" + "alt=" + "\"" + "#" + "\"" + " width=" + "\"" + "90px" + "\"" + " height=" + "\"" + "80px" + "\"" + " /> <div>";

                                    }


                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle any errors
                            Utils.hideProgressDialog();
                        }
                    });
                }
            } else paypalImage = "";
        }

    }

    /**
     * Looks up the views and fills them. setToolBar runs only after tv_status is found, because it
     * writes the status text.
     */
    private void setWidgets() {
        tv_status = findViewById(R.id.tv_status);
        imgBackPress = findViewById(R.id.imgBackPress);
        ll_newstayhelp = findViewById(R.id.ll_newstayhelp);
        setToolBar();
        layout_proceed = findViewById(R.id.layout_proceed);
        webview = findViewById(R.id.wv);
        tv_invoice_number = findViewById(R.id.tv_invoice_number);
        tv_obj_name = findViewById(R.id.tv_obj_name);
        tv_room_name = findViewById(R.id.tv_room_name);
        tv_dates = findViewById(R.id.tv_dates);
        tv_guest_name = findViewById(R.id.tv_guest_name);
        tv_no_of_peoples = findViewById(R.id.tv_no_of_peoples);
        tv_noOfChilds = findViewById(R.id.tv_noOfChilds);
        switch_add_device_addressbook = findViewById(R.id.switch_add_device_addressbook);
        switch_to_device_calendar = findViewById(R.id.switch_to_device_calendar);
        setClickListeners();

        tv_heading = findViewById(R.id.tv_heading);
        tv_invoice = findViewById(R.id.tv_invoice);
        tv_obj = findViewById(R.id.tv_obj);
        tv_room = findViewById(R.id.tv_room);
        tv_dat = findViewById(R.id.tv_dat);
        tv_gust = findViewById(R.id.tv_gust);
        tv_noPeoples = findViewById(R.id.tv_noPeoples);
        tv_no_children = findViewById(R.id.tv_no_children);
        tv_device_con = findViewById(R.id.tv_device_con);
        tv_devic_cal = findViewById(R.id.tv_devic_cal);
        tv_procee = findViewById(R.id.tv_procee);
        // setting Text in Multiple languages
        refreshLocale();
        tv_heading.setText(
                getResources().getString(R.string.aID1475));
        tv_invoice.setText(getResources().getString(R.string.aID1476));
        tv_obj.setText(getResources().getString(R.string.aID1477));
        tv_room.setText(getResources().getString(R.string.aID1478));
        tv_dat.setText(getResources().getString(R.string.aID1479));
        tv_gust.setText(getResources().getString(R.string.aID1480));
        tv_noPeoples.setText(getResources().getString(R.string.aID1481));
        tv_no_children.setText(getResources().getString(R.string.aID1482));
        tv_device_con.setText(getResources().getString(R.string.aID1483));
        tv_devic_cal.setText(getResources().getString(R.string.aID1484));
        tv_procee.setText(getResources().getString(R.string.aID1485));

        // setDataInViews is wrapped so that a missing detail object leaves the remaining fields
        // blank instead of ending onCreate with an exception.
        try {
            setDataInViews();
        } catch (Exception e) {

        }
    }

    /**
     * Sets colours and rows per mode: cancel and edit get the red bar and a visible status row, a
     * new booking gets the green bar and no status row. Both switch rows are hidden in every mode.
     * On a new booking the address-book row is INVISIBLE, so it still takes up its space, while
     * the other rows are GONE.
     */
    private void setToolBar() {
        layout_add_calendar = findViewById(R.id.layout_add_calendar);
        layout_add_address_book = findViewById(R.id.layout_add_address_book);
        layout_toolbar_background = findViewById(R.id.layout_toolbar_background);
        layout_status = findViewById(R.id.layout_status);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        //For toolbar settings
        if (typeOfDatabase.equalsIgnoreCase("cancel")) {
            layout_status.setVisibility(View.VISIBLE);
            layout_add_calendar.setVisibility(View.GONE);
            layout_add_address_book.setVisibility(View.GONE);
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));
            tv_toolbar_title.setText(getString(R.string.aID1486));
            tv_status.setText(getString(R.string.aID457) + " " + getString(R.string.aID1624));
        } else if (typeOfDatabase.equalsIgnoreCase("update")) {
            layout_status.setVisibility(View.VISIBLE);
            layout_add_calendar.setVisibility(View.GONE);
            layout_add_address_book.setVisibility(View.GONE);
            tv_toolbar_title.setText(getString(R.string.aID1474));
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));
            tv_status.setText(getString(R.string.aID457) + getString(R.string.aID1519));
        } else {
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorGreenHome));
            layout_status.setVisibility(View.GONE);
            layout_add_calendar.setVisibility(View.GONE);
            layout_add_address_book.setVisibility(View.INVISIBLE);
            tv_toolbar_title.setText(getString(R.string.aID1474));
        }
    }

    /**
     * Reapplies the app's language each time the screen comes back, for example from the help
     * screen or the mail app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshLocale();
    }

    /**
     * Guest names are decrypted with secKey for display only; the records keep the encrypted
     * values.
     */
    private void setDataInViews() {
        tv_invoice_number.setText(invoiceNumber);
        tv_obj_name.setText(objectDetails.ObjectName);
        tv_room_name.setText(modalRoomDetails.RoomName);
        tv_dates.setText(Utils.changeDateFormatAppSettings(validFromDate) + " - " + Utils.changeDateFormatAppSettings(validToDate));
        // AESEncryption.decrypt runs on the stored first and last names; Salutation is shown as
        // stored.
        tv_guest_name.setText(modalGuestDetails.Salutation + " " + AESEncryption.decrypt(modalGuestDetails.FirstName, secKey) + " " + AESEncryption.decrypt(modalGuestDetails.LastName, secKey));
        tv_no_of_peoples.setText(noOfPeoples);
        tv_noOfChilds.setText(noOfchildren);
        //For Subscription tpye
        if (!typeOfDatabase.equalsIgnoreCase("cancel")) {
            // Except for cancellations, the switches follow the subscription: "free" turns both
            // off and any other type turns both on. Each listener is detached while setChecked
            // runs, so its subscription and permission checks do not fire. Without a subscription
            // table the switches go off, but both flags keep their earlier values.
            SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();
            if (subscriptionTable != null) {
                if (subscriptionTable.SubscriptionType.equalsIgnoreCase("free")) {
                    IsAddDeviceCalendar = false;
                    IsAddDeviceAddressBook = false;
                    switch_add_device_addressbook.setOnCheckedChangeListener(null);
                    switch_add_device_addressbook.setChecked(false);
                    switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
                    switch_to_device_calendar.setOnCheckedChangeListener(null);
                    switch_to_device_calendar.setChecked(false);
                    switch_to_device_calendar.setOnCheckedChangeListener(onCheckedChangeListenerDeviceCalendar);

                } else {
                    IsAddDeviceCalendar = true;
                    IsAddDeviceAddressBook = true;
                    switch_add_device_addressbook.setOnCheckedChangeListener(null);
                    switch_add_device_addressbook.setChecked(true);
                    switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
                    switch_to_device_calendar.setOnCheckedChangeListener(null);
                    switch_to_device_calendar.setChecked(true);
                    switch_to_device_calendar.setOnCheckedChangeListener(onCheckedChangeListenerDeviceCalendar);

                }
            } else {
                switch_add_device_addressbook.setOnCheckedChangeListener(null);
                switch_add_device_addressbook.setChecked(false);
                switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
                switch_to_device_calendar.setOnCheckedChangeListener(null);
                switch_to_device_calendar.setChecked(false);
                switch_to_device_calendar.setOnCheckedChangeListener(onCheckedChangeListenerDeviceCalendar);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back plays the slide-out animation pair after the normal back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private void setClickListeners() {


        // Opens the help screen, telling it which page to show through "newstayfinalize".
        ll_newstayhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStayFinalizeReservation.this, Help.class);
                intent.putExtra("screenType", "newstayfinalize");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        imgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layout_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pdfFile is cleared so that step 8 builds a fresh letter instead of mailing one
                // from an earlier attempt. The holder is cleared because every value has already
                // been copied into fields.
                pdfFile = null;
                ExtendedDataHolder.getInstance().clear();
                if (typeOfDatabase.equalsIgnoreCase("cancel")) {
                    EnableDisableButton(false);
                    InsertDetailsInFirebase();
                } else {
                    // Channel flags: payment "false" with confirmation "true" saves at once.
                    // Either false/false or true/false first asks for payment confirmation.
                    // True/true saves at once and sets isPaidAndConfirmedChannel.
                    if (modalChannelDetailsSelected != null) {
                        if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                            EnableDisableButton(false);
                            InsertDetailsInFirebase();
                        } else if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                            showAlertPaymentConfirmation();
                        } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                            showAlertPaymentConfirmation();
                        } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                            isPaidAndConfirmedChannel = true;
                            EnableDisableButton(false);
                            InsertDetailsInFirebase();
                        } else {

                            // Flag values other than "true" and "false" save at once, as with no
                            // channel.
                            EnableDisableButton(false);
                            InsertDetailsInFirebase();
                        }
                    } else {
                        EnableDisableButton(false);
                        InsertDetailsInFirebase();
                    }

                }
            }

        });

    }

    /**
     * Proceed stays disabled for the whole save. Only the failure paths turn it back on, so a
     * finished save leaves it off.
     */
    private void EnableDisableButton(boolean value) {
        if (value) {
            layout_proceed.setEnabled(true);
        } else {
            layout_proceed.setEnabled(false);
        }
    }

    /*what are we going to do when user clicks on continue button*/
    private void InsertDetailsInFirebase() {
        // On Android 6 and later, a cancellation asks for storage through PermissionHelper, whose
        // grant callback starts getRoomEventId directly. Bookings and edits use this screen's own
        // check with request code 600 and start the save only when storage is already granted.
        if (typeOfDatabase.equalsIgnoreCase("cancel")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionHelper.checkAndRequestStoragePermission(onRequestPermissionsResult);
            } else {
                getRoomEventId();
            }
        } else {
            if (checkPermissionForStorage().size() > 0) {
                // we have to request Storage permission
                ActivityCompat.requestPermissions(NewStayFinalizeReservation.this, this.permissions.toArray(new String[this.permissions.size()]), 600);
            } else {
               getUpdatedData();
            }
        }
    }

    /**
     * First step of the cancellation chain. Each step runs the next from its completion listener,
     * which fires on failure too, so a failed write still moves the chain on; the failure listener
     * also hides the dialog. The order is BookingInfoTable, BookingInfo and the object's booking
     * entry, then removal of the room, owner and guest entries, and finally changeCancelHtmlfile.
     * The three main records stay with Status "Cancel" and the cancellation date, while the three
     * index entries are deleted.
     */
    private void cancelNewstayFirebase() {
        // Bookings started from the new-booking screen also have their eventBookings entry
        // updated; for a cancel, updateBookingEvent empties its booking id and guest names.
        if (fromScreen.equalsIgnoreCase("newbooking"))
            updateBookingEvent(bookingKey);
        // The revised invoice number replaces the old one; both date fields get the current date
        // from Utils.getCurrentDatePolicy, and Confirmation_Date is emptied.
        HashMap<String, Object> mapInvoice = new HashMap<>();
        mapInvoice.put("Invoice_Number", invoiceNumber);
        mapInvoice.put("Cancelation_Date", Utils.getCurrentDatePolicy());
        mapInvoice.put("Change_Date", Utils.getCurrentDatePolicy());
        mapInvoice.put("Confirmation_Date", "");
        mapInvoice.put("Status", Status);
        databaseReference
                .child("BookingInfoTable")
                .child(bookingKey)
                .updateChildren(mapInvoice)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        cancelNewstayBookingInfo();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    private void cancelNewstayBookingInfo() {
        // Only Invoice_Number and Status change in the BookingInfo summary, so getRoomInfo later
        // sees the booking as "Cancel" and skips it.
        databaseReference
                .child("BookingInfo")
                .child(bookingKey)
                .updateChildren(
                        new HashMap<String, Object>() {
                            {
                                put("Invoice_Number", invoiceNumber);
                                put("Status", Status);
                            }
                        }
                ).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                UpdateCancelDateInObjectDetails();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Deleting the room, owner and guest entries takes the booking off their Booking_Info lists
     * while the main records stay.
     */
    private void removeBookingFromRoom() {
        databaseReference.child("RoomDetails").child(roomKey).child("Booking_Info").child(bookingKey).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        removeBookingFromOwner();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Last removal; its completion starts the cancellation letter whether or not the removal
     * succeeded.
     */
    private void removeBookingFromGuest() {
        databaseReference.child("Guest").child(guestKey).child("Booking_Info").child(bookingKey).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //Change in only HtmlBodyMessage
                        changeCancelHtmlfile();

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    private void removeBookingFromOwner() {
        databaseReference
                .child("OwnerData")
                .child(ownerKey)
                .child("Booking_Info")
                .child(bookingKey)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        removeBookingFromGuest();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * The same fields as the BookingInfoTable update, written to the object's copy under
     * Booking_Info/roomKey/bookingKey.
     */
    private void UpdateCancelDateInObjectDetails() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Invoice_Number", invoiceNumber);
        map.put("Cancelation_Date", Utils.getCurrentDatePolicy());
        map.put("Change_Date", Utils.getCurrentDatePolicy());
        map.put("Confirmation_Date", "");
        map.put("Status", Status);
        databaseReference.child("ObjectDetails")
                .child(objectKey)
                .child("Booking_Info")
                .child(roomKey)
                .child(bookingKey).updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        removeBookingFromRoom();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });

    }


    /**
     * Both branches call getRoomEventId, so every mode takes the same path here.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getUpdatedData() {
        if (typeOfDatabase.equalsIgnoreCase("update")) {
            getRoomEventId();
        } else {
            getRoomEventId();
        }

    }
    /**
     * Writes the compact BookingInfo record that getRoomInfo later queries by Room_Info. The
     * invoice is read from tv_invoice_number, which holds the revised number after a cancel or
     * edit. Booking_Date is written only for non-edits, so an edit keeps the first one, and
     * bookingFromExternalRes marks event bookings. Its completion starts step 1 of
     * handlerforInsertData.
     */
    private void saveDeatilsInBookingTable() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Arrival_Date", validFromDate);
        map.put("Departure_Date", validToDate);
        map.put("Invoice_Number", tv_invoice_number.getText().toString());
        map.put("Guest_Info", guestKey);
        map.put("FirstName", modalGuestDetails.FirstName);
        map.put("LastName", modalGuestDetails.LastName);
        map.put("Status", Status);
        map.put("Room_EventID", roomEventId);
        map.put("Room_Info", roomKey);
        map.put("Salutation", modalGuestDetails.Salutation);
        map.put("Object_Info", objectKey);
        map.put("Owner_Info", ownerKey);
        map.put("Num_Of_Person", noOfPeoples);
        map.put("Booking_Key", bookingKey);
        map.put("ObjectName", objectDetails.ObjectName);
        map.put("ObjectImage", objectDetails.ObjectImage);
        map.put("ExternalUID", ExternalUID);
        if (typeOfDatabase.equals("eventBooking"))
            map.put("bookingFromExternalRes", "true");
        if (!typeOfDatabase.equalsIgnoreCase("update")) {
            map.put("Booking_Date", Utils.getCurrentDatePolicy());
        }
        saveDetailsInBookingTable(map);
    }
    /**
     * Builds the full BookingInfoTable record from the stay, the price tree and finalDetails and
     * passes it to saveDetailsInFireBase. updateChildren touches only the keys it is given, so on
     * an edit any tax list that is now empty is deleted separately; otherwise its old value would
     * stay.
     */
    private void saveDetailsWhenInsertUpdate() {
        //BookingInfoTable
        HashMap<String, Object> map = new HashMap<>();
        // A new booking gets Booking_Date and an empty Change_Date. An edit only sets Change_Date,
        // so Booking_Date keeps its first value.
        if (typeOfDatabase.equalsIgnoreCase("update")) {
            map.put("Change_Date", Utils.getCurrentDatePolicy());
        } else {
            map.put("Booking_Date", Utils.getCurrentDatePolicy());
            map.put("Change_Date", "");
        }
        map.put("Arrival_Date", validFromDate);
        map.put("Business_Travel", IsBusinessTravel);
        map.put("Cancelation_Date", "");
        map.put("Channel", channelsForObject);
        map.put("channelId", channelId);
        map.put("Channel_Ref_code", referenceno);
        // Confirmation_Date and Mail_Sent_On are always set to now here, even on an edit; the
        // per-object copy in insertUpdateBookingInObject keeps the original booking date instead.
        map.put("Confirmation_Date", Utils.getCurrentDatePolicy());
        map.put("Departure_Date", validToDate);
        map.put("FirstName", modalGuestDetails.FirstName);
        map.put("Guest_Info", guestKey);
        map.put("Invoice_Number", tv_invoice_number.getText().toString());
        map.put("LastName", modalGuestDetails.LastName);
        map.put("Mail_Sent_On", Utils.getCurrentDatePolicy());
        map.put("Net_Bill", net_bill);
        map.put("Num_Of_Child", noOfchildren);
        map.put("Num_Of_Night", noOfNightsStay);
        map.put("Num_Of_Person", noOfPeoples);
        // The search, the booking lists and the events screen read the external UID from here.
        map.put("ExternalUID", ExternalUID);
        map.put("Object_Info", objectKey);
        map.put("Owner_Info", ownerKey);
        map.put("Room_EventID", roomEventId);
        map.put("Room_Info", roomKey);
        map.put("Salutation", modalGuestDetails.Salutation);
        map.put("Status", Status);
        map.put("TIDS_code", IataTidscode);
        map.put("Total_Bill", total_bill);
        // VAT_Check mirrors the owner's IncludeLiableTax setting as "true" or "false".
        if (ownerDetails.IncludeLiableTax.equalsIgnoreCase("true"))
            map.put("VAT_Check", "true");
        else map.put("VAT_Check", "false");
        // getSelectedAmenitiesDetails also stores its result in hashMapAmenities, which
        // insertUpdateBookingInObject reads later, so it must run before the write chain.
        map.put("Amenities", getSelectedAmenitiesDetails());
        map.put("Amenties_Detail", htmlConversionBooking.getAmenityPricesDetail(newStayParentArrayList));
        ArrayList<HashMap<String, Object>> cityTaxDetails = htmlConversionBooking.getCityTaxDetails(newStayParentArrayList);
        if (cityTaxDetails != null && cityTaxDetails.size() > 0) {
            map.put("City_TAX_Detail", cityTaxDetails);
        } else if (typeOfDatabase.equalsIgnoreCase("update")) {
            removeCityTax();
        }
        ArrayList<HashMap<String, Object>> visitorTaxDetailsChild = htmlConversionBooking.getVisitorTaxDetailsChild(newStayParentArrayList);
        if (visitorTaxDetailsChild != null && visitorTaxDetailsChild.size() > 0) {
            map.put("Visitor_TAX_Child_Detail", visitorTaxDetailsChild);
        } else if (typeOfDatabase.equalsIgnoreCase("update")) {
            removeVisitorTaxChild();
        }
        ArrayList<HashMap<String, Object>> visitorTaxDetails = htmlConversionBooking.getVisitorTaxDetails(newStayParentArrayList);
        if (visitorTaxDetails != null && visitorTaxDetails.size() > 0) {
            map.put("Visitor_TAX_Detail", visitorTaxDetails);
        } else if (typeOfDatabase.equalsIgnoreCase("update")) {
            removeVisitorTax();
        }

        // Collects per-item discounts. Items of parent 0 go under "RoomDiscount". In the other
        // parents, items whose name equals the localized strings aID494, aID1529 or aID493 go
        // under Visitor_TAX_Detail, Visitor_TAX_Child_Detail and City_TAX_Detail, and the rest go
        // under their own name. Items with an empty discount type are skipped, and a later item
        // with the same key replaces an earlier one.
        HashMap<String, Object> discountMap = new HashMap<>();
        if (newStayParentArrayList != null) {
            refreshLocale();
            for (int i = 0; i < newStayParentArrayList.size(); i++) {
                ArrayList<ModalNewStayChild> arrayListChildData = newStayParentArrayList.get(i).getArrayListChildData();
                if (arrayListChildData.size() > 0) {
                    for (int j = 0; j < arrayListChildData.size(); j++) {
                        ModalNewStayChild modalNewStayChild = arrayListChildData.get(j);
                        //if discount is added on each item then saving it
                        if (!modalNewStayChild.getDiscountType().equals("")) {
                            // Every discounted item of the first parent writes "RoomDiscount", so
                            // the last such item is the one kept.
                            if (i == 0) {
                                HashMap<String, Object> discountObject = new HashMap<>();
                                discountObject.put("DiscountType", modalNewStayChild.getDiscountType());
                                discountObject.put("DiscountVatPer", modalNewStayChild.getDisocuntVatPer());
                                discountObject.put("DiscountVat", modalNewStayChild.getDiscountVat());
                                discountObject.put("DiscountPer", modalNewStayChild.getDiscountPer());
                                // DiscountAmount is saved only for "Fixed" discounts: from
                                // getDicountAmountOriginal when a discount VAT percent is set,
                                // from getDicountAmount otherwise.
                                if (modalNewStayChild.getDiscountType().equalsIgnoreCase("Fixed")) {
                                    if (modalNewStayChild.getDisocuntVatPer() != null && !modalNewStayChild.getDisocuntVatPer().equals("")) {
                                        discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmountOriginal());
                                    } else {
                                        discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmount());
                                    }
                                }
                                discountMap.put("RoomDiscount", discountObject);
                            } else  {
                                // The names are compared with localized resource strings, so the
                                // app's language is reapplied before the comparison.
                                refreshLocale();
                                String name = modalNewStayChild.getChildName();
                                if (name.equals(getResources().getString(R.string.aID494)) ) {
                                    HashMap<String, Object> discountObject = new HashMap<>();
                                    discountObject.put("DiscountType", modalNewStayChild.getDiscountType());
                                    discountObject.put("DiscountVatPer", modalNewStayChild.getDisocuntVatPer());
                                    discountObject.put("DiscountVat", modalNewStayChild.getDiscountVat());
                                    discountObject.put("DiscountPer", modalNewStayChild.getDiscountPer());
                                    if ((modalNewStayChild.getDiscountType().equalsIgnoreCase("Fixed"))) {
                                        if (modalNewStayChild.getDisocuntVatPer() != null && !modalNewStayChild.getDisocuntVatPer().equals("")) {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmountOriginal());
                                        } else {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmount());
                                        }
                                    }
                                    discountMap.put("Visitor_TAX_Detail", discountObject);
                                }
                                else if (name.equals(getResources().getString(R.string.aID1529))) {
                                    HashMap<String, Object> discountObject = new HashMap<>();
                                    discountObject.put("DiscountType", modalNewStayChild.getDiscountType());
                                    discountObject.put("DiscountVatPer", modalNewStayChild.getDisocuntVatPer());
                                    discountObject.put("DiscountVat", modalNewStayChild.getDiscountVat());
                                    discountObject.put("DiscountPer", modalNewStayChild.getDiscountPer());
                                    if ((modalNewStayChild.getDiscountType().equalsIgnoreCase("Fixed"))) {
                                        if (modalNewStayChild.getDisocuntVatPer() != null && !modalNewStayChild.getDisocuntVatPer().equals("")) {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmountOriginal());
                                        } else {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmount());
                                        }
                                    }
                                    discountMap.put("Visitor_TAX_Child_Detail", discountObject);
                                }
                                else if (name.equals(getResources().getString(R.string.aID493))) {
                                    HashMap<String, Object> discountObject = new HashMap<>();
                                    discountObject.put("DiscountType", modalNewStayChild.getDiscountType());
                                    discountObject.put("DiscountVatPer", modalNewStayChild.getDisocuntVatPer());
                                    discountObject.put("DiscountVat", modalNewStayChild.getDiscountVat());
                                    discountObject.put("DiscountPer", modalNewStayChild.getDiscountPer());
                                    if ((modalNewStayChild.getDiscountType().equalsIgnoreCase("Fixed"))) {
                                        if (modalNewStayChild.getDisocuntVatPer() != null && !modalNewStayChild.getDisocuntVatPer().equals("")) {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmountOriginal());
                                        } else {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmount());
                                        }
                                    }
                                    discountMap.put("City_TAX_Detail", discountObject);
                                }
                                else {
                                    HashMap<String, Object> discountObject = new HashMap<>();
                                    discountObject.put("DiscountType", modalNewStayChild.getDiscountType());
                                    discountObject.put("DiscountVatPer", modalNewStayChild.getDisocuntVatPer());
                                    discountObject.put("DiscountVat", modalNewStayChild.getDiscountVat());
                                    discountObject.put("DiscountPer", modalNewStayChild.getDiscountPer());
                                    if ((modalNewStayChild.getDiscountType().equalsIgnoreCase("Fixed"))) {
                                        if (modalNewStayChild.getDisocuntVatPer() != null && !modalNewStayChild.getDisocuntVatPer().equals("")) {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmountOriginal());
                                        } else {
                                            discountObject.put("DiscountAmount", modalNewStayChild.getDicountAmount());
                                        }
                                    }
                                    discountMap.put(modalNewStayChild.getChildName(), discountObject);
                                }
                            }
                        }
                    }
                }
            }
            // "Discount" is written only when at least one item has a discount.
            if (discountMap.size() > 0)
                map.put("Discount", discountMap);
            Log.e("", "");
        }
        map.put("Roomrate_Detail", htmlConversionBooking.getRoomRatesParent(newStayParentArrayList));
        if (!typeOfDatabase.equalsIgnoreCase("update")) {
            // A new booking takes the next invoice counter: "000041" becomes 42 and is padded to
            // "000042". That value goes into Owner_Detail here and back to OwnerData in
            // updateCurrentInvoiceIndex. An edit keeps the current value. A counter that is not a
            // number throws NumberFormatException and stops the save.
            int nextInvoiceIndex = Integer.parseInt((String) finalDetails.getHashMapOwner().get("Current_Invoice_No")) + 1;
            current_invoice_index_owner = String.format("%06d", Integer.parseInt("" + nextInvoiceIndex));
            finalDetails.getHashMapOwner().put("Current_Invoice_No", current_invoice_index_owner);
        } else {
            current_invoice_index_owner = (String) finalDetails.getHashMapOwner().get("Current_Invoice_No");
        }

        // finalDetails supplies the room, owner, object and guest snapshots; Owner_Detail already
        // carries the new invoice counter set above.
        map.put("Room_Detail", finalDetails.getHashMapRoom());
        map.put("Owner_Detail", finalDetails.getHashMapOwner());
        map.put("Object_Detail", finalDetails.getHashMapObject());
        map.put("Guest_Detail", finalDetails.getHashMapGuest());
        //Saving vat list
        ChangePointtoCommasForVat();
        // Realtime Database keys may not contain '.', so ChangePointtoCommasForVat first turns a
        // rate such as "7.5" into "7,5" in hashMapVatsNew.
        map.put("VAT_Detail", hashMapVatsNew);
        saveDetailsInFireBase(map);
    }

    /**
     * Runs beside the main update without being awaited; its outcome is ignored.
     */
    private void removeCityTax() {
        databaseReference.child("BookingInfoTable")
                .child(bookingKey).child("City_TAX_Detail").removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Same as removeCityTax, for the adult visitor tax list.
     */
    private void removeVisitorTax() {
        databaseReference.child("BookingInfoTable")
                .child(bookingKey).child("Visitor_TAX_Detail").removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Same as removeCityTax, for the child visitor tax list.
     */
    private void removeVisitorTaxChild() {
        databaseReference.child("BookingInfoTable")
                .child(bookingKey).child("Visitor_TAX_Child_Detail").removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Puts the stay into the device calendar. Start and end both fall on validFromDate, at the
     * room's EarlierCheckIn and EarlierCheckOut times. An event under previousRoomEventId is
     * deleted first; an id that is not a number only prints the exception, and the new event is
     * added in any case.
     */
    private void addEventInCalendar() {
        String startDate = validFromDate + " " + modalRoomDetails.EarlierCheckIn;
        String endDate = validFromDate + " " + modalRoomDetails.EarlierCheckOut;
        long dateInMiliseconds = Utils.ConvertDateInMillisForCalendar(startDate);
        long endMilliSecond = Utils.ConvertDateInMillisForCalendar(endDate);
        String addCalendarEvent = validFromDate + "-" + validToDate + " " + objectDetails.ObjectName + " " + modalRoomDetails.RoomName + " " + AESEncryption.decrypt(ownerDetails.Name, secKey) + " " + invoiceNumber;
        AddEventCalendar addEvtCalendar = new AddEventCalendar(NewStayFinalizeReservation.this);
        if (previousRoomEventId != null && !previousRoomEventId.equals("")) {
            // remove the previous calendar event first
            try {
                addEvtCalendar.deleteEventFromCalendar(Integer.parseInt(previousRoomEventId));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addEvtCalendar.addEventtoCalendarNew(roomEventId, invoiceNumber, addCalendarEvent, 1, dateInMiliseconds, endMilliSecond);

    }

    /**
     * Adds the guest as a device contact with the decrypted name, phone, address and email, the
     * stay summary as extra text and the object name as the group; contactProvider applies the
     * operations as one batch.
     */
    private void addGuestIncontactList() {
        String name = validFromDate + "-" + validToDate + " " + objectDetails.ObjectName + " " + modalRoomDetails.RoomName + " " + AESEncryption.decrypt(ownerDetails.Name, secKey) + " " + invoiceNumber;
        ContactOperation contactOperation = new ContactOperation(NewStayFinalizeReservation.this);
        String contactResult;
        contactResult = contactProvider(contactOperation.addContactToGroup(addGuestContact.addGuestInContacts(AESEncryption.decrypt(modalGuestDetails.FirstName, secKey) + " " + AESEncryption.decrypt(modalGuestDetails.LastName, secKey), AESEncryption.decrypt(modalGuestDetails.PhoneNo, secKey), AESEncryption.decrypt(modalGuestDetails.Street, secKey), AESEncryption.decrypt(modalGuestDetails.City, secKey), AESEncryption.decrypt(modalGuestDetails.ZipCode, secKey), AESEncryption.decrypt(modalGuestDetails.State, secKey), AESEncryption.decrypt(modalGuestDetails.Country, secKey), AESEncryption.decrypt(modalGuestDetails.Email, secKey), "", "", name), objectDetails.ObjectName));
        if (contactResult.equalsIgnoreCase("Contact Created")) {

        }
    }

    /**
     * Any exception from the batch, including a missing permission, produces the failure text
     * instead of being thrown.
     */
    private String contactProvider(ArrayList<ContentProviderOperation> addContactToGroup) {
        String message = "";
        try {
            getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, addContactToGroup);
            message = "Contact Created";
        } catch (Exception e) {
            e.printStackTrace();
            message = "Unable to Create Contact ";
        }
        return message;
    }

    /**
     * For example, {"7.5": 3.2, "19": 10.0} becomes {"7,5": "3.2", "19": "10.0"}, each value
     * turned into its float text. Entries are only added to hashMapVatsNew, never removed here.
     */
    private void ChangePointtoCommasForVat() {
        if (hashMapVats != null && hashMapVats.size() > 0) {
            Set<String> keys = hashMapVats.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                float value_ = hashMapVats.get(key);
                if (key.contains(".")) {
                    key = key.replace(".", ",");
                }
                hashMapVatsNew.put(key, value_ + "");
            }
        }
    }

    //Always Show Button True if add on Match means standard Amenity
    private boolean checkItemSwitchButtonIsShown(String key) {
        // Returns false for the items that carry a quantity (meals, towels, linen, parking, daily
        // cleaning, pets) and true for on/off items; names are compared ignoring case.
        boolean IsShown = true;
        if (key.equalsIgnoreCase("Towels") || key.equalsIgnoreCase("Linen"))
            IsShown = false;
        else if (key.equalsIgnoreCase("Parking Space"))
            IsShown = false;
        else if (key.equalsIgnoreCase("Daily Cleaning"))
            IsShown = false;
        else if (key.equalsIgnoreCase("Dinner"))
            IsShown = false;
        else if (key.equalsIgnoreCase("Lunch"))
            IsShown = false;
        else if (key.equalsIgnoreCase("Pets Allowed"))
            IsShown = false;
        else if (key.equalsIgnoreCase("Linen"))
            IsShown = false;
        else if (key.equalsIgnoreCase("BreakFast"))
            IsShown = false;
        else if (key.equalsIgnoreCase("Towels And Linen"))
            IsShown = false;
        return IsShown;
    }

    /**
     * Starts from a full set of amenity keys with defaults ("0" for quantities, "false" for on/off
     * items) and marks the ones chosen in the section named by string aID1458; only the first such
     * section is read. Child names must equal the keys exactly, because containsKey is
     * case-sensitive even though the item check ignores case. A quantity item takes the factor of
     * its first sub-item, so it needs at least one. For example, a chosen "Pool" becomes "true",
     * and "BreakFast" with factor "2" becomes "2".
     */
    private HashMap<String, Object> getSelectedAmenitiesDetails() {
        hashMapAmenities = new HashMap<>();
        hashMapAmenities.put("BreakFast", "0");
        hashMapAmenities.put("Cleaning At End Of Stay", "false");
        hashMapAmenities.put("Daily Cleaning", "0");
        hashMapAmenities.put("Dinner", "0");
        hashMapAmenities.put("Linen", "0");
        hashMapAmenities.put("Lunch", "0");
        hashMapAmenities.put("Parking Space", "0");
        hashMapAmenities.put("PayTv", "false");
        hashMapAmenities.put("Pets Allowed", "0");
        hashMapAmenities.put("Pool", "false");
        hashMapAmenities.put("Sauna", "false");
        hashMapAmenities.put("Solarium", "false");
        hashMapAmenities.put("Towels", "0");
        hashMapAmenities.put("Towels And Linen", "0");
        hashMapAmenities.put("Whirlpool", "false");
        hashMapAmenities.put("Wlan", "false");
        //refresh locale
        refreshLocale();
        for (int i = 0; i < newStayParentArrayList.size(); i++) {
            String mainInfoName = newStayParentArrayList.get(i).getMainInfoName();
            if (mainInfoName.equalsIgnoreCase(getString(R.string.aID1458))) {
                for (int j = 0; j < newStayParentArrayList.get(i).getArrayListChildData().size(); j++) {
                    String childName = newStayParentArrayList.get(i).getArrayListChildData().get(j).getChildName();
                    //For Standard Items
                    if (hashMapAmenities.containsKey(childName)) {
                        if (checkItemSwitchButtonIsShown(childName))
                            hashMapAmenities.put(childName, "true");
                        else {
                            //For Items with Quantity
                            String factor = newStayParentArrayList.get(i).getArrayListChildData().get(j).getArrayListSubchild().get(0).getFactor();
                            //putting extra items in hashmap
                            hashMapAmenities.put(childName, factor);
                        }
                    }
                }
                break;
            }
        }
        return hashMapAmenities;
    }

    /**
     * Links the companions to the booking one after another. Each completion, successful or not,
     * raises countCompanion and starts the next, until all entries of listCompanionUpdate are
     * done.
     */
    private void updateCompanions(final String key) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("bookingKey", bookingKey);
        databaseReference
                .child("Companions")
                .child(key)
                .updateChildren(maps)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        countCompanion++;
                        if (countCompanion != listCompanionUpdate.size()) {
                            updateCompanions(listCompanionUpdate.get(countCompanion).companionKey);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }
    /**
     * Neither is reset in this class, so both carry over if the save runs again in the same
     * activity.
     */
    ArrayList<ModalCompanions> listCompanionUpdate = new ArrayList<>();
    int countCompanion = 0;
    /**
     * Decides bookingKey: an event booking reuses eventKeyBooking, a new booking gets a fresh push
     * key generated on the device before anything is written, and an edit keeps the key it came
     * with. The key is also kept in IcsSingelton. Companions are copied into the record, and those
     * not yet linked are linked separately. The record write's completion posts step 9.
     */
    private void saveDetailsInFireBase(HashMap<String, Object> map) {
        if (!typeOfDatabase.equalsIgnoreCase("update")) {
            if (typeOfDatabase.equals("eventBooking")) {
                bookingKey = eventKeyBooking;
                icsSingelton.putdata("KEY_bookingID", bookingKey, context);
            } else {
                bookingKey = databaseReference
                        .child("BookingInfoTable")
                        .push()
                        .getKey();
                icsSingelton.putdata("KEY_bookingID", bookingKey, context);
            }
            updateBookingEvent(bookingKey);
        } else {
            if (fromScreen.equalsIgnoreCase("newbooking"))
                updateBookingEvent(bookingKey);
        }
        // The Companions map is always written, and is empty when there are no companions.
        HashMap<String, Object> companionMap=new HashMap<>();
        if (listCompanions != null && listCompanions.size() > 0) {
            for (int i = 0; i < listCompanions.size(); i++) {
                String companionkey = listCompanions.get(i).companionKey;
                HashMap<String, Object> companionDetail=new HashMap<>();
                companionDetail.put("Salutation", listCompanions.get(i).Salutation);
                companionDetail.put("FirstName", listCompanions.get(i).FirstName);
                companionDetail.put("LastName", listCompanions.get(i).LastName);
                companionDetail.put("PhoneNo", listCompanions.get(i).PhoneNo);
                companionDetail.put("Title", listCompanions.get(i).Title);
                companionDetail.put("ZipCode", listCompanions.get(i).ZipCode);
                companionDetail.put("Street", listCompanions.get(i).Street);
                companionDetail.put("State", listCompanions.get(i).State);
                companionDetail.put("Nationality", listCompanions.get(i).Nationality);
                companionDetail.put("Email", listCompanions.get(i).Email);
                companionDetail.put("Country", listCompanions.get(i).Country);
                companionDetail.put("City", listCompanions.get(i).City);
                companionMap.put(companionkey,companionDetail);
                // Only companions whose bookingKey is empty are queued for linking; those already
                // linked are only copied into the record.
                if (listCompanions.get(i).bookingKey.equals("")) {
                    //Companions not yet linked to a booking
                    listCompanionUpdate.add(listCompanions.get(i));
                }
            }
            // The first queued companion starts the sequential linking, which runs beside the
            // record write without being awaited.
            if (listCompanionUpdate.size() > 0)
                updateCompanions(listCompanionUpdate.get(countCompanion).companionKey);
            map.put("Companions", companionMap);
        }
        else {
                map.put("Companions", companionMap);
        }
        //add map in to bookinginfotable
        databaseReference.child("BookingInfoTable").child(bookingKey).updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 9;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Creates or updates this booking's entry under eventBookings. New bookings get a fresh push
     * key and status "NEW", edits get "EDIT", and cancellations keep eventKeyBooking and write no
     * status. It needs modalChannelDetailsSelected. Success and failure both post step 8, so the
     * letter follows either way.
     */
    private void addEventBooking() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel_name", modalChannelDetailsSelected.getChannelName());
        map.put("description", "");
        map.put("end_date", Utils.chnageDateEventbooking(validToDate));
        map.put("external_status", "0");
        map.put("objectId", objectKey);
        map.put("ObjectName", objectDetails.ObjectName);
        map.put("OwnerKey", ownerKey);
        map.put("room_id", roomKey);
        map.put("RoomName", modalRoomDetails.RoomName);
        map.put("start_date", Utils.chnageDateEventbooking(validFromDate));
        map.put("UID", roomEventId);
        map.put("channelId", modalChannelDetailsSelected.getChannelId());
        if (!typeOfDatabase.equalsIgnoreCase("cancel")) {
            if (typeOfDatabase.equalsIgnoreCase("update")) {
                map.put("status", "EDIT");
            } else {
                map.put("status", "NEW");
                eventKeyBooking = databaseReference
                        .child("eventBookings")
                        .push()
                        .getKey();
            }
        }
        databaseReference.child("eventBookings").child(eventKeyBooking).updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 8;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                android.os.Message msg = new android.os.Message();
                msg.what = 8;
                msg.setTarget(handlerforInsertData);
                handlerforInsertData.sendMessage(msg);
            }
        });


    }

    /**
     * Only event bookings and bookings from the new-booking screen have an eventBookings entry to
     * touch; fromScreen is compared ignoring case, typeOfDatabase exactly. A cancellation writes
     * Status and empties the booking id and guest names. Otherwise the entry is marked "Confirmed"
     * and points at key, with the guest names still encrypted. The outcome is not awaited.
     */
    private void updateBookingEvent(String key) {
        if (typeOfDatabase.equals("eventBooking") || fromScreen.equalsIgnoreCase("newBooking")) {
            HashMap<String, Object> map = new HashMap<>();
            if (typeOfDatabase.equalsIgnoreCase("cancel")) {
                map.put("status", Status);
                map.put("bookingID", "");
                map.put("firstNameGuest", "");
                map.put("lastNameGuest", "");
            } else {
                map.put("status", "Confirmed");
                map.put("bookingID", key);
                map.put("firstNameGuest", modalGuestDetails.FirstName);
                map.put("lastNameGuest", modalGuestDetails.LastName);
            }
            databaseReference.child("eventBookings").child(eventKeyBooking).updateChildren(map)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        }
    }

    /**
     * Step 9's write; its completion posts step 1.
     */
    private void saveDetailsInBookingTable(HashMap<String, Object> map) {
        //BookingInfo
        databaseReference
                .child("BookingInfo")
                .child(bookingKey)
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 1;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Indexes the booking under the owner with its dates, object and room; its completion posts
     * step 2.
     */
    private void insertUpdateDetailsInOwner() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Arrival_Date", validFromDate);
        map.put("Booking_Key", bookingKey);
        map.put("Departure_Date", validToDate);
        map.put("Object_Info", objectKey);
        map.put("Room_Info", roomKey);
        databaseReference
                .child("OwnerData")
                .child(ownerKey)
                .child("Booking_Info")
                .child(bookingKey)
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //GetdetialsInCurrentInvoiceIndex
                        android.os.Message msg = new android.os.Message();
                        msg.what = 2;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Writes the counter chosen in saveDetailsWhenInsertUpdate back to the owner; an edit writes
     * the unchanged value. Its completion posts step 3.
     */
    private void updateCurrentInvoiceIndex() {
        HashMap<String, Object> currentInvoiceIndex = new HashMap<>();
        currentInvoiceIndex.put("Current_Invoice_No", current_invoice_index_owner);
        databaseReference
                .child("OwnerData")
                .child(ownerKey)
                .updateChildren(currentInvoiceIndex)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //GetdetialsInObjectDetails
                        android.os.Message msg = new android.os.Message();
                        msg.what = 3;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });

    }

    /**
     * Refreshes the room's name and image on the room node of the object's Booking_Info; its
     * completion posts step 4.
     */
    private void insertUpdateDetailsInObject() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("RoomImage", modalRoomDetails.RoomImage);
        map.put("RoomName", modalRoomDetails.RoomName);
        databaseReference
                .child("ObjectDetails")
                .child(objectKey)
                .child("Booking_Info")
                .child(roomKey)
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //GetdetialsInAmenityDetails
                        android.os.Message msg = new android.os.Message();
                        msg.what = 4;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Writes the booking under the object and room, with the guest details and the amenity map
     * from getSelectedAmenitiesDetails. Its completion posts step 5.
     */
    private void insertUpdateBookingInObject() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Amenities_Info", hashMapAmenities);

        map.put("Guest_Info", finalDetails.getHashMapGuest());
        map.put("Arrival_Date", validFromDate);
        map.put("Booking_Key", bookingKey);
        map.put("Cancelation_Date", "");
        if (typeOfDatabase.equalsIgnoreCase("update")) {
            map.put("Change_Date", Utils.getCurrentDatePolicy());
        } else {
            map.put("Change_Date", "");
        }
        // An edit keeps bookingdate as Confirmation_Date when one was passed in, and falls back to
        // now otherwise.
        if (typeOfDatabase.equalsIgnoreCase("update") ) {
            if (bookingdate != null && !bookingdate.equals("")) {
                map.put("Confirmation_Date", bookingdate);
            } else {
                map.put("Confirmation_Date", Utils.getCurrentDatePolicy());
            }
        }else{
            map.put("Confirmation_Date", Utils.getCurrentDatePolicy());
        } map.put("Departure_Date", validToDate);
        map.put("Invoice_Number", tv_invoice_number.getText().toString());
        // Here Num_Of_Person is adults plus children, so "2" and "1" give "3"; a count that is not
        // a number throws NumberFormatException.
        int persons = Integer.parseInt(noOfPeoples) + Integer.parseInt(noOfchildren);
        map.put("Num_Of_Person", "" + persons);
        map.put("Room_Info", roomKey);
        map.put("Status", Status);
        map.put("Room_EventID", roomEventId);
        databaseReference
                .child("ObjectDetails")
                .child(objectKey)
                .child("Booking_Info")
                .child(roomKey)
                .child(bookingKey)
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //GetdetialsInDetialsOfBooking Objectkey
                        android.os.Message msg = new android.os.Message();
                        msg.what = 5;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    //DetialsInDetialsOfBooking Objectkey
    private void insertDetailBookingObjectGuest() {
        // Nests the booking's dates inside the Guest_Info written in step 4, under its own
        // Booking_Info; its completion posts step 6.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Arrival_Date", validFromDate);
        map.put("Booking_Key", bookingKey);
        map.put("Departure_Date", validToDate);
        databaseReference
                .child("ObjectDetails")
                .child(objectKey)
                .child("Booking_Info")
                .child(roomKey)
                .child(bookingKey)
                .child("Guest_Info")
                .child("Booking_Info")
                .child(bookingKey)
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //GetdetialsInRoomDetails
                        android.os.Message msg = new android.os.Message();
                        msg.what = 6;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Indexes the booking under the room; its completion posts step 7.
     */
    private void insertUpdateDetailsInRoom() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Arrival_Date", validFromDate);
        map.put("Booking_Key", bookingKey);
        map.put("Departure_Date", validToDate);
        databaseReference
                .child("RoomDetails")
                .child(roomKey)
                .child("Booking_Info")
                .child(bookingKey)
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //GetdetialsInGuestDetails
                        android.os.Message msg = new android.os.Message();
                        msg.what = 7;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Indexes the booking under the guest; its completion posts step 8, the letter and mail.
     */
    private void insertUpdateDetailsInGuest() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Arrival_Date", validFromDate);
        map.put("Booking_Key", bookingKey);
        map.put("Departure_Date", validToDate);
        databaseReference
                .child("Guest")
                .child(guestKey)
                .child("Booking_Info")
                .child(bookingKey)
                .updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //Last Step Restoring To Main Screen
                        android.os.Message msg = new android.os.Message();
                        msg.what = 8;
                        msg.setTarget(handlerforInsertData);
                        handlerforInsertData.sendMessage(msg);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialogInsert();
            }
        });
    }

    /**
     * Runs the booking write chain on the main thread, one step per message: 9 BookingInfo, 1
     * owner index, 2 invoice counter, 3 object room node, 4 object booking, 5 nested guest dates,
     * 6 room index, 7 guest index, 8 letter and mail. Each step posts the next from its completion
     * listener, so the writes never overlap, and a failed write still moves the chain on.
     */
    @SuppressLint("HandlerLeak")
    Handler handlerforInsertData = new Handler() {
        public void handleMessage(android.os.Message mg) {
            switch (mg.what) {
                case 1:
                    insertUpdateDetailsInOwner();
                    break;
                case 2:
                    updateCurrentInvoiceIndex();
                    break;
                case 3:
                    insertUpdateDetailsInObject();
                    break;
                case 4:
                    insertUpdateBookingInObject();
                    break;
                case 5:
                    insertDetailBookingObjectGuest();
                    break;
                case 6:
                    insertUpdateDetailsInRoom();
                    break;
                case 7:
                    insertUpdateDetailsInGuest();
                    break;
                case 8:
                    // Cleared first so that a header/footer pass only writes the file until
                    // CalculateDetails sets the flag again.
                    IsCalculateCall=false;
                    // When a PDF was already made on this screen, it is mailed at once by the same
                    // channel rules used at the end of callDocumentheaderfooter.
                    if (pdfFile != null) {
                        hideProgressDialogInsert();
                        if (modalChannelDetailsSelected != null) {
                            if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                                sendEmailToGuest();
                            } else if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                                showDialogFinishWithoutMessage();
                            } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                                showDialogFinishWithoutMessage();
                            } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                                sendEmailToGuest();
                            } else {
                                sendEmailToGuest();
                            }
                        } else {
                            sendEmailToGuest();
                        }
                    } else {
                        // Runs on the booking path only; the cancellation path sets the flag in
                        // changeCancelHtmlfile.
                        IsCalculateCall=true;
                        //Building the booking html in background
                        new CalculateDetails().execute();
                    }
                    break;
                case 9:
                    //Finally Save
                    saveDeatilsInBookingTable();
                    break;
            }
        }
    };

    private void changeCancelHtmlfile() {
        // The finished cancellation PDF goes on to the mail step, as the booking's does.
        IsCalculateCall = true;
        // With a channel whose confirmation is "false", no cancellation letter is made and the
        // screen only shows the finish dialog.
        if (modalChannelDetailsSelected != null) {
            if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                hideProgressDialogInsert();
                showDialogFinishWithoutMessage();
            } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                hideProgressDialogInsert();
                showDialogFinishWithoutMessage();
            } else {
                htmlConversionCancelBooking = new HtmlConversionCancelBooking(this, bookingdate, objectImageUrl, objectDetails, ownerDetails, secKey, IsBusinessTravel, validFromDate, validToDate, noOfPeoples, invoiceNumber, modalGuestDetails, modalRoomDetails);
                // Among the images, the cancellation letter uses only objectImageUrl, which is the
                // one lookup onCreate starts for a cancellation.
                String changeCancelHtml = htmlConversionCancelBooking.changeCancelHtmlfile();
                loadHtmlInWebview(changeCancelHtml, "cancel");
            }
        } else {
            htmlConversionCancelBooking = new HtmlConversionCancelBooking(this, bookingdate, objectImageUrl, objectDetails, ownerDetails, secKey, IsBusinessTravel, validFromDate, validToDate, noOfPeoples, invoiceNumber, modalGuestDetails, modalRoomDetails);
            String changeCancelHtml = htmlConversionCancelBooking.changeCancelHtmlfile();
            loadHtmlInWebview(changeCancelHtml, "cancel");
        }

    }

    private void callHtmlCreation() {


    }

    //For changing UI Elements.
    private void refreshLocale() {
        // Can be called from any thread; the language is applied on the UI thread, and a failure
        // is only printed.
        NewStayFinalizeReservation.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.refreshLocaleForLanguage(NewStayFinalizeReservation.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads the letter and turns it into a PDF once it has rendered. JavaScript is switched on and
     * the cache cleared before loading. A copy of the HTML is saved at once, before rendering
     * finishes.
     */
    private void loadHtmlInWebview(String html, String type) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.clearCache(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Captures 3000 ms after the page reports finished, since images given as URLs
                    // in the HTML may still be loading at that point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap b = captureWholeWebView(view);
                            //Making .pdf
                            if (b != null) {
                                // The bitmap only decides whether to go on: makePdfFileOfview
                                // prints the WebView itself and reads neither the bitmap nor the
                                // view.
                                makePdfFileOfview(b, view);
                            }
                        }
                    }, 3000);
                } catch (Exception e) {
                    hideProgressDialogInsert();
                }
            }
        });
        // The base URL is empty, so only absolute URLs in the HTML, such as the download URLs,
        // have something to load from.
        webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
/* for saving Html File*/
        saveHtmlFile(html);
    }

    /**
     * Measures the WebView with no size limit to get the full content size, lays it out at that
     * size and draws it into a new ARGB_8888 bitmap. Memory grows with the page: 1080 by 10000
     * pixels needs about 43 MB.
     */
    public static Bitmap captureWholeWebView(WebView webView) {
        webView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(webView.getMeasuredWidth(),
                webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Paint paint = new Paint();
        int iHeight = b.getHeight();
        c.drawBitmap(b, 0, iHeight, paint);
        webView.draw(c);

        return b;
    }

    /**
     * Makes "<Utils.getCurrentPdfDate()>-<invoice>-<Status>.pdf" in the app's PDF folder on
     * external storage, creating the folder if needed, and prints the WebView there.
     */
    private void makePdfFileOfview(Bitmap bitmap, View view) {
        String pdfFileName = Utils.getCurrentPdfDate() + "-" + invoiceNumber + "-" + Status + ".pdf";
        File dir = null;
        //Android 4.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "GalveTec/PDF Files");
            if (!dir.exists())
                dir.mkdirs();
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), "GalveTec PDF Files");
            if (!dir.exists())
                dir.mkdirs();
        }
        createPdfFileheaderfooter(dir, pdfFileName);
    }

    /**
     * Writes a copy of the HTML, named by the current time, into the app's Images folder on
     * external storage using the platform's default charset. The folder is not created here, so
     * when it is missing the FileNotFoundException is only printed.
     */
    private void saveHtmlFile(String html) {
        String folderpath = Environment.getExternalStorageDirectory() + File.separator + "GalveTec/Images";
        String filename = DateFormat.format("dd_MM_yyyy_hh_mm_ss", System.currentTimeMillis()).toString() + ".html";
        File file = new File(folderpath, filename);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            byte[] b = html.getBytes();
            fOut.write(b);
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts one bitmap, as a quality-100 JPEG, onto an A4 page with 36-point margins, then opens
     * the mail app; any failure is only printed and skips the mail.
     */
    private void callDocument(File f, Bitmap b) throws Exception {
        Document documentPDF = null;
        try {
            documentPDF = new Document(PageSize.A4, 36, 36, 36, 36);
            PdfWriter writer = PdfWriter.getInstance(documentPDF, new FileOutputStream(f));
            documentPDF.open();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            addImage(documentPDF, byteArray);
            documentPDF.close();
            sendEmailToGuest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the image cannot be read, jpg stays null and the next call throws NullPointerException;
     * that is not a DocumentException, so it reaches the caller.
     */
    private void addImage(Document document, byte[] byteArray) throws Exception {
        Image jpg = null;
        try {
            jpg = Image.getInstance(byteArray);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // scaleToFit keeps the aspect ratio within A4 (595 by 842 points): a 1000 by 1415
            // image is scaled by 0.595 to about 595 by 842.
            jpg.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
            document.add(jpg);

        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Composes the mail for the current mode. The text is the owner's individual letter if one was
     * loaded, otherwise the built-in text. "<Invoicenumber>" in the subject is replaced, or the
     * invoice is appended when the subject has no such placeholder. The placeholders in the text
     * are then filled by replacingDetails. The result returns to onActivityResult.
     */
    private void sendEmailToGuest() {
        emailText = "";
        String emailSubject = "";
        String emailReceiver;
        if (typeOfDatabase.equalsIgnoreCase("update")) {
            // edit
            if (!valueIndividualizeLetter.equals("")){
               emailText=valueIndividualizeLetter;
            }else {
                emailText = getResources().getString(R.string.aID828);
            }
            String subject=getString(R.string.aID955);
            if (subject != null && subject.contains("<Invoicenumber>"))
                subject = subject.replace("<Invoicenumber>", invoiceNumber);
            else
                subject = getString(R.string.aID955) + " " + invoiceNumber;
            emailSubject = subject;
        } else if (typeOfDatabase.equalsIgnoreCase("cancel")) {
            //cancel
            if (!valueIndividualizeLetter.equals("")){
                emailText=valueIndividualizeLetter;
            }else {
                emailText = getResources().getString(R.string.aID827);
            }
            String subject = getString(R.string.aID953);
            if (subject != null && subject.contains("<Invoicenumber>"))
                subject = subject.replace("<Invoicenumber>", invoiceNumber);
            else
                subject = getString(R.string.aID953) + " " + invoiceNumber;
            emailSubject = subject;
        } else {
            if (!valueIndividualizeLetter.equals("")){
                 emailText=valueIndividualizeLetter;
            }else {
                emailText = getResources().getString(R.string.aID947);
            }
            String subject = getString(R.string.aID876);
            if (subject != null && subject.contains("<Invoicenumber>"))
                subject = subject.replace("<Invoicenumber>", invoiceNumber);
            else
                subject = getString(R.string.aID876) + " " + invoiceNumber;
            emailSubject = subject;
        }
        // Second fallback, for a chosen text that is itself empty.
        if (emailText.equals("")) {
            if (typeOfDatabase.equalsIgnoreCase("update")) {
                emailText = getString(R.string.aID828);
            } else if (typeOfDatabase.equalsIgnoreCase("cancel")) {
                emailText = getString(R.string.aID827);
            } else {
                emailText = getString(R.string.aID947);
            }
        }

        emailText = replacingDetails(emailText);
        Intent email = new Intent(Intent.ACTION_SEND);
        /* Fill it with Data */
        String mimeType = "text/plain";
        // The MIME type comes from the file extension; without a PDF the mail goes out as
        // text/plain with no attachment.
        if (pdfFile != null) {
            String extension = pdfFile.getName().substring(pdfFileHeaderFooter.getName().lastIndexOf(".") + 1);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            mimeType = myMime.getMimeTypeFromExtension(extension);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (pdfFile != null) {
                // From Android 7 on, the attachment is pdfFile, passed as a FileProvider content
                // URI with read permission; the authority, package name plus ".provider", must
                // match the provider declared in the manifest. Older versions pass a file URI.
                Uri uri = FileProvider.getUriForFile(NewStayFinalizeReservation.this, getApplicationContext().getPackageName() + ".provider", pdfFile);
                email.putExtra(Intent.EXTRA_STREAM, uri);
            }
            email.setType(mimeType);
        } else {
            if (pdfFile != null)
                email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
            email.setType(mimeType);
        }


        // The guest is the recipient and the owner gets a copy; both addresses are decrypted with
        // secKey and passed as String arrays, as EXTRA_EMAIL and EXTRA_CC require.
        emailReceiver = AESEncryption.decrypt(modalGuestDetails.Email, secKey);
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailReceiver});
        email.putExtra(android.content.Intent.EXTRA_CC, new String[]{AESEncryption.decrypt(ownerDetails.Email, secKey)});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
        startActivityForResult(email, EMAIL_INTENT);
    }

    //get TileImage For pdf and google management screen and sharing
    private void getObjectImage(String objectImageLink, String type) {
        // reference to an image file in Firebase Storage
        storageReference = FirebaseStorage.getInstance().getReference().child(objectImageLink);
        // Stores the object image URL. For bookings and edits the chain goes on with guest photo,
        // owner image and room image; for a cancellation it ends here. A failed lookup hides the
        // dialog and ends the chain.
        storageReference.getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri != null) {
                            objectImageUrl = uri.toString();
                        }

                        if (!typeOfDatabase.equalsIgnoreCase("cancel")) {

                            //Now Getting Guest image
                            if (!modalGuestDetails.GuestPhoto.equals("") && !modalGuestDetails.GuestPhoto.equals("false")) {
                                getGuestImage(modalGuestDetails.GuestPhoto, "");
                            } else {
                                if (!ownerDetails.imageName.equals("") && !ownerDetails.imageName.equals("false")) {
                                    getOwnerImage(ownerDetails.imageName, "");
                                } else {
                                    if (!modalRoomDetails.RoomImage.equals("") && !modalRoomDetails.RoomImage.equals("false")) {
                                        getRoomImage(modalRoomDetails.RoomImage, "");
                                    } else {
                                        callHtmlCreation();
                                        Utils.hideProgressDialog();
                                    }
                                }


                            }
                        } else {
                            Utils.hideProgressDialog();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle any errors
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Stores the owner image URL, then goes on to the room image or ends the chain.
     */
    private void getOwnerImage(String link, String type) {
        // reference to an image file in Firebase Storage
        storageReference = FirebaseStorage.getInstance().getReference().child(link);
        storageReference.getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri != null) {
                            ownerImage = uri.toString();
                        }

                        if (!modalRoomDetails.RoomImage.equals("") && !modalRoomDetails.RoomImage.equals("false")) {
                            getRoomImage(modalRoomDetails.RoomImage, "");
                        } else {
                            callHtmlCreation();
                            Utils.hideProgressDialog();
                        }


                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle any errors

                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Last link of the chain: stores the room image URL and hides the loading dialog.
     */
    private void getRoomImage(String link, String type) {
        // reference to an image file in Firebase Storage
        storageReference = FirebaseStorage.getInstance().getReference().child(link);
        storageReference.getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri != null) {
                            roomImage = uri.toString();
                        }
                        callHtmlCreation();
                        Utils.hideProgressDialog();

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle any errors
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Stores the guest photo URL, then goes on to the owner image and the room image.
     */
    private void getGuestImage(String link, String type) {
        // reference to an image file in Firebase Storage
        storageReference = FirebaseStorage.getInstance().getReference().child(link);
        storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                if (uri != null) {
                    guestImage = uri.toString();
                }
                //Now Getting Owner image
                if (!ownerDetails.imageName.equals("") && !ownerDetails.imageName.equals("false")) {
                    getOwnerImage(ownerDetails.imageName, "");
                } else {
                    if (!modalRoomDetails.RoomImage.equals("") && !modalRoomDetails.RoomImage.equals("false")) {
                        getRoomImage(modalRoomDetails.RoomImage, "");
                    } else {
                        callHtmlCreation();
                        Utils.hideProgressDialog();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle any errors

                Utils.hideProgressDialog();
            }
        });
    }

    //Getting all Object images from the array one after another
    int count = 0;
    /**
     * count is the position in whichever image list is being walked. The room and object lists
     * share it, and getImageofRooms and getImageofObjects reset it to 0.
     */
    ArrayList<String> arrayListRoomImages;
    ArrayList<String> roomImages = new ArrayList<>();
    ArrayList<String> objectImages = new ArrayList<>();

    /**
     * Starts the walk through the object's image names. The first entry is read at once, so the
     * list must not be empty; callers check its size first.
     */
    private void getImageofObjects(ArrayList<String> images, String type) {
        count = 0;
        this.arrayListObjectImages = images;
        getObjectImageFromArray(arrayListObjectImages.get(count));
    }

    /**
     * Fetches one object image URL, appends it to objectImages and moves on to the next name. The
     * index only advances on a non-null URI, and a failure hides the dialog and ends the chain.
     */
    private void getObjectImageFromArray(String mimageUrl) {
        // reference to an image file in Firebase Storage
        storageReference = FirebaseStorage.getInstance().getReference().child(mimageUrl);
        storageReference.getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri != null) {
                            count++;
                            GetimageUrlObject = uri.toString();
                            objectImages.add(GetimageUrlObject);
                            // After the last name, the chain goes on with the single object image,
                            // then guest photo, owner image and room image.
                            if (arrayListObjectImages != null && count != arrayListObjectImages.size()) {
                                RecurcivecallObjectImages(arrayListObjectImages.get(count));
                            } else {
                                //Get object image
                                if (!objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equals("false")) {
                                    getObjectImage(objectDetails.ObjectImage, "objectImages");
                                } else {
                                    //Now Getting Guest image
                                    if (!modalGuestDetails.GuestPhoto.equals("") && !modalGuestDetails.GuestPhoto.equals("false")) {
                                        getGuestImage(modalGuestDetails.GuestPhoto, "");
                                    } else {
                                        if (!ownerDetails.imageName.equals("") && !ownerDetails.imageName.equals("false")) {
                                            getOwnerImage(ownerDetails.imageName, "");
                                        } else {
                                            if (!modalRoomDetails.RoomImage.equals("") && !modalRoomDetails.RoomImage.equals("false")) {
                                                getRoomImage(modalRoomDetails.RoomImage, "");
                                            } else {
                                                callHtmlCreation();
                                                Utils.hideProgressDialog();
                                            }
                                        }
                                    }
                                }
                            }

                        }


                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle any errors
                Utils.hideProgressDialog();
            }
        });
    }

    String GetimageUrlObject = "";

    /**
     * Each call starts a new asynchronous lookup, so the walk does not deepen the call stack.
     */
    private void RecurcivecallObjectImages(String mimageUrl) {
        getObjectImageFromArray(mimageUrl);
    }

    //Getting all Room images from the array one after another
    String GetimageUrl = "";
    String mImageUrl = "";

    /**
     * Starts the walk through the room's image names at index 0; the list must not be empty.
     */
    private void getImageofRooms(ArrayList<String> images, String type) {
        count = 0;
        this.arrayListRoomImages = images;
        getRoomImageFromArray(arrayListRoomImages.get(count));
    }

    /**
     * Fetches one room image URL, appends it to roomImages and moves on. After the last name it
     * goes on with the object's image list, then the single object image, guest photo, owner image
     * and room image.
     */
    private void getRoomImageFromArray(String mimageUrl) {
        storageReference = FirebaseStorage.getInstance().getReference().child(mimageUrl);
        storageReference.getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri != null) {
                            count++;
                            GetimageUrl = uri.toString();
                            roomImages.add(GetimageUrl);
                            if (arrayListRoomImages != null && count != arrayListRoomImages.size()) {
                                RecurcivecallRoomImages(arrayListRoomImages.get(count));
                            } else {
                                if (arrayListRoomImages != null && count == arrayListRoomImages.size()) {
                                    //get Object images
                                    if (objectDetails != null) {
                                        if (objectDetails.nameOfImages != null && objectDetails.nameOfImages.size() > 0) {
                                            getImageofObjects(objectDetails.nameOfImages, "objectImages");
                                        } else {
                                            if (!objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equals("false")) {
                                                getObjectImage(objectDetails.ObjectImage, "objectImages");
                                            } else {
                                                //Now Getting Guest image
                                                if (!modalGuestDetails.GuestPhoto.equals("") && !modalGuestDetails.GuestPhoto.equals("false")) {
                                                    getGuestImage(modalGuestDetails.GuestPhoto, "guestImages");
                                                } else {
                                                    if (!ownerDetails.imageName.equals("") && !ownerDetails.imageName.equals("false")) {
                                                        getOwnerImage(ownerDetails.imageName, "ownerImage");
                                                    } else {
                                                        if (!modalRoomDetails.RoomImage.equals("") && !modalRoomDetails.RoomImage.equals("false")) {
                                                            getRoomImage(modalRoomDetails.RoomImage, "roomImage");
                                                        } else
                                                            Utils.hideProgressDialog();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else Utils.hideProgressDialog();
                            }

                        }


                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle any errors
                Utils.hideProgressDialog();
            }
        });
    }

    private void RecurcivecallRoomImages(String mimageUrl) {
        getRoomImageFromArray(mimageUrl);
    }

    /**
     * Swaps each placeholder for guest, owner and object details. replaceAll reads the placeholder
     * as a regular expression; the replacement is quoted, so '$' and '\' in it stay literal.
     */
    private String replacingDetails(String text) {

        // Each placeholder is a localized string resource. Guest and owner names are decrypted
        // with secKey first, while the object's phone, email and page link and the invoice number
        // are inserted as stored.
        if (text.contains(getString(R.string.aID1311))) {
            text = text.replaceAll(getString(R.string.aID1311), Matcher.quoteReplacement(modalGuestDetails.Salutation));
        }

        if (text.contains(getString(R.string.aID1521))) {
            text = text.replaceAll(getString(R.string.aID1521), Matcher.quoteReplacement(AESEncryption.decrypt(modalGuestDetails.LastName, secKey)));
        }
        if (text.contains(getString(R.string.aID1312))) {
            text = text.replaceAll(getString(R.string.aID1312), Matcher.quoteReplacement(AESEncryption.decrypt(modalGuestDetails.FirstName, secKey)));
        }

        if (text.contains(getString(R.string.aID1313))) {
            text = text.replaceAll(getString(R.string.aID1313), Matcher.quoteReplacement(AESEncryption.decrypt(ownerDetails.FirstName, secKey)));
        }

        if (text.contains(getString(R.string.aID1317))) {
            text = text.replaceAll(getString(R.string.aID1317), Matcher.quoteReplacement(AESEncryption.decrypt(ownerDetails.LastName, secKey)));
        }
        if (text.contains(getString(R.string.aID1314))) {
            text = text.replaceAll(getString(R.string.aID1314), Matcher.quoteReplacement(objectDetails.objectPhone));
        }

        if (text.contains(getString(R.string.aID1523))) {
            text = text.replaceAll(getString(R.string.aID1523), Matcher.quoteReplacement(objectDetails.ObjectEmail));
        }
        if (text.contains(getString(R.string.aID1315))) {
            text = text.replaceAll(getString(R.string.aID1315), Matcher.quoteReplacement(objectDetails.ObjectFacebookPage));
        }
        if (text.contains(getString(R.string.aID1528))) {
            text = text.replaceAll(getString(R.string.aID1528), Matcher.quoteReplacement(invoiceNumber));
        }
        return text;
    }

    /**
     * Shows a dialog that back cannot dismiss. Each call creates a new one and keeps only the
     * newest in progressDialog.
     */
    public void showProgressDialogInsert(Activity a) {
        progressDialog = new ProgressDialog(a);
        progressDialog.setMessage(getString(R.string.aID2016));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void hideProgressDialogInsert() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Queries BookingInfo for this room and adds every booking not marked "Cancel" to both
     * additem_list and additem_listBooking, with ICS start and end built from the dates and the
     * booking time suffixes. It runs alongside getRoomDetails. If the block dates arrive first,
     * the bookings are appended to the rebuilt list here; if the bookings arrive first, the block
     * listener copies them from additem_listBooking. Either order gives each entry once.
     */
    private void getRoomInfo() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        //With orderByChild only the bookings of the current room key are fetched
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("BookingInfo").orderByChild("Room_Info").equalTo(roomKey);
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                // Read once, so this screen's own BookingInfo writes do not add the entries
                // again.
                additem_listBooking = new JSONArray();
                if (snapshot != null && snapshot.exists()) {
                    HashMap<String, Object> map = (HashMap<String, Object>) snapshot.getValue();
                    Iterator itr = null;
                    if (map != null) {
                        itr = map.keySet().iterator();
                    }

                    while (itr.hasNext()) {
                        String key = itr.next().toString();
                        HashMap<String, Object> map_ = (HashMap<String, Object>) map.get(key);
                        String Arrival_Date = (String) map_.get("Arrival_Date");
                        String Departure_Date = (String) map_.get("Departure_Date");
                        String Room_Event = (String) map_.get("Room_EventID");
                        String Room_Info = (String) map_.get("Room_Info");
                        String bookingStatus = (String) map_.get("Status");
                        String Invoice_Number = (String) map_.get("Invoice_Number");
                        // Built for every entry, but only entries for this room that are not
                        // "Cancel" are added below, so cancelled bookings never enter either list.
                        String start_ = Utils.dateFormatIcsFile(Arrival_Date) + roomArrivalTimeBooking;
                        String end_ = Utils.dateFormatIcsFile(Departure_Date) + roomDepartureTimeBooking;
                        /*checking for  booking with same room_key && checking whether status is cancel or not*/
                        if (Room_Info.equalsIgnoreCase(roomKey) && !bookingStatus.equalsIgnoreCase("Cancel")) {
                            JSONObject bookingEntry = new JSONObject();
                            try {
                                bookingEntry.put("Arrival_Date", start_);
                                bookingEntry.put("Room_EventID", Room_Event);
                                bookingEntry.put("Status", bookingStatus);
                                bookingEntry.put("Summary", Invoice_Number);
                                bookingEntry.put("Room Info", Room_Info);
                                bookingEntry.put("Departure_Date", end_);
                                bookingEntry.put("DESCRIPTION", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            additem_list.put(bookingEntry);
                            additem_listBooking.put(bookingEntry);
                        }

                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Reads the room's check-in and check-out times into the four time suffixes through Utils,
     * then starts getRoomInfo and getRoomDetails. Both build ICS times from these suffixes and so
     * must start afterwards. When the room node is missing, nothing is loaded and additem_list
     * stays empty.
     */
    private void getRoomDetailsInfo() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("RoomDetails").child(roomKey);
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    HashMap<String, Object> map = (HashMap<String, Object>) snapshot.getValue();
                    if (map.containsKey("EarlierCheckIn")) {//check whether checkin key exisst or not
                        String CheckinTime = map.get("EarlierCheckIn").toString();
                        roomArrivalTime = Utils.getRoomTimeFormet(CheckinTime, "arrival");
                        roomArrivalTimeBooking = Utils.getRoomTimeFormetBooking(CheckinTime, "arrival");
                    }
                    if (map.containsKey("EarlierCheckOut")) {//check whether CheckOut key exisst or not
                        String CheckOutTime = map.get("EarlierCheckOut").toString();
                        roomDepartureTime = Utils.getRoomTimeFormet(CheckOutTime, "");
                        roomDepartureTimeBooking = Utils.getRoomTimeFormetBooking(CheckOutTime, "");
                    }
                    // for json arraylist
                    getRoomInfo();
                    getRoomDetails();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Keeps listening to the room's BlockDates and rebuilds additem_list on each change: the saved
     * bookings first, then one entry per blocked day with Summary "Room Block" and Status
     * "Confirmed". With no BlockDates node the list is left as it is.
     */
    private void getRoomDetails() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String userPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(userPath).child("RoomDetails").child(roomKey).child("BlockDates");
        mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                    additem_list = new JSONArray();
                    // adding previous booking data
                    if (additem_listBooking.length() > 0) {
                        for (int i = 0; i < additem_listBooking.length(); i++) {
                            try {
                                additem_list.put(additem_listBooking.get(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (map != null && map.size() > 0) {
                        for (String key : map.keySet()) {
                            HashMap<String, Object> map_ = (HashMap<String, Object>) map.get(key);
                            String blockDate = (String) map_.get("BlockDate");
                            String evnt_id = (String) map_.get("RoomEventId");
                            String status = "Confirmed";
                            String Room_Info = roomKey;
                            String description = "";
                            if (map_.containsKey("BlockDescription"))
                                description = map_.get("BlockDescription").toString();

                            // Each block runs from its day at the arrival time to the next day at
                            // the departure time: a block on day D becomes D plus roomArrivalTime
                            // until D+1 plus roomDepartureTime.
                            String start_ = Utils.dateFormatIcsFile(blockDate) + roomArrivalTime;
                            String summary_ = "Room Block";
                            String Departure_Date = Utils.addDaysInDateBooking(Utils.ChangeDateObject(blockDate), 1) + roomDepartureTime;
                            JSONObject blockEntry = new JSONObject();
                            try {
                                blockEntry.put("Arrival_Date", start_);  // add room block object to json data
                                blockEntry.put("Room_EventID", evnt_id);
                                blockEntry.put("Room Info", Room_Info);
                                blockEntry.put("Status", status);
                                blockEntry.put("Summary", summary_);
                                blockEntry.put("Departure_Date", Departure_Date);
                                blockEntry.put("DESCRIPTION", description);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            additem_list.put(blockEntry);
                        }
                    }
                }

            }


            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

    }

    //Shows the ad dialog after finishing
    private void dialogueAddmobset() {
        // Shows a banner ad in a dialog after a finished save. The placeholder image is hidden
        // once the ad loads or opens. The cross opens the subscription question, and back
        // dismisses the dialog without navigating.
        addview_dialog = new Dialog(NewStayFinalizeReservation.this);
        addview_dialog.setContentView(R.layout.custom_addmob_view);
        addview_dialog.setTitle("This is my custom dialog box");
        addview_dialog.setCancelable(true);
        //Initialize Ui components of Dialog's Layout
        //Initialize AddView
        AdView adviewset = addview_dialog.findViewById(R.id.adView);
        ImageView iv_cross = addview_dialog.findViewById(R.id.iv_cross);
        iv_testadd = addview_dialog.findViewById(R.id.iv_testadd);
        //Setting AddView Values
        AdRequest adRequest = new AdRequest.Builder().build();
        adviewset.loadAd(adRequest);
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSubscription(NewStayFinalizeReservation.this, getString(R.string.aID1835));
            }
        });
        adviewset.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // When an ad is loaded.
                iv_testadd.setVisibility(View.GONE);
            }

            public void onAdOpened() {
                // When the ad is displaying an overlay that covers the screen.
                iv_testadd.setVisibility(View.GONE);
            }

            public void onAdClosed() {
                super.onAdClosed();

            }
        });
        addview_dialog.show();
    }

    /**
     * The positive button (aID980) closes both dialogs and leaves according to Status, compared
     * ignoring case: a cancellation and a new booking go to Home with the task cleared, while an
     * edit returns "update" with code 100 to its caller. The negative button (aID979) opens
     * AccountStatus, marked as coming from this screen. Exceptions while building the dialog are
     * only printed.
     */
    public void showDialogForSubscription(final Activity mContext, String message) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(true).setPositiveButton(mContext.getString(R.string.aID980), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    addview_dialog.dismiss();
                    if (Status.equalsIgnoreCase("cancel")) {
                        //Cancel schreen to home screen
                        Intent intent = new Intent(NewStayFinalizeReservation.this, Home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (Status.equalsIgnoreCase("Edited")) {
                        //Edit screen to Sumary Acreen
                        passIntent("update", 100);
                    } else {
                        //New screen to home
                        Intent intent = new Intent(NewStayFinalizeReservation.this, Home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }).setNegativeButton(mContext.getString(R.string.aID979), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Redirecting to AccountStatus
                    Intent intent = new Intent(NewStayFinalizeReservation.this, AccountStatus.class);
                    intent.putExtra("FromScreen", "FinalizeReservation");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    addview_dialog.dismiss();

                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            // show alert
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the PDF with one A4 page per bitmap, no side margins and 10 points at the bottom;
     * HeaderFooterPageEvent gets the invoice number and the page count. Nothing is mailed, and a
     * failure hides the dialog.
     */
    private void callDocumentheaderfooterWithoutSend(File f, ArrayList<Bitmap> bitmapArrayList) throws Exception {
        Document documentPDF = null;
        try {
            //Initializing document
            documentPDF = new Document(PageSize.A4, 0, 0, 0, 10);
            //Initializing Writer
            PdfWriter writer = PdfWriter.getInstance(documentPDF, new FileOutputStream(f));
            //Setting pdf header and footer
            HeaderFooterPageEvent event = new HeaderFooterPageEvent(invoiceNumber, bitmapArrayList.size(), NewStayFinalizeReservation.this);
            writer.setPageEvent(event);
            //opening document
            documentPDF.open();
            for (int i = 0; i < bitmapArrayList.size(); i++) {
                Bitmap b = bitmapArrayList.get(i);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                addImage(documentPDF, byteArray);
            }
            //closing document
            documentPDF.close();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialogInsert();
        }

    }
    /**
     * Writes the same PDF as callDocumentheaderfooterWithoutSend, then hides the dialog and either
     * mails or finishes according to the channel flags.
     */
    private void callDocumentheaderfooter(File f, ArrayList<Bitmap> bitmapArrayList) throws Exception {
        Document documentPDF = null;
        try {
            documentPDF = new Document(PageSize.A4, 0, 0, 0, 10);
            PdfWriter writer = PdfWriter.getInstance(documentPDF, new FileOutputStream(f));
            HeaderFooterPageEvent event = new HeaderFooterPageEvent(invoiceNumber, bitmapArrayList.size(), NewStayFinalizeReservation.this);
            writer.setPageEvent(event);
            //opening document
            documentPDF.open();
            for (int i = 0; i < bitmapArrayList.size(); i++) {
                Bitmap b = bitmapArrayList.get(i);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                addImage(documentPDF, byteArray);
            }
            documentPDF.close();

        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialogInsert();
        }
        hideProgressDialogInsert();
        // Confirmation "false", with payment "true" or "false", ends with the finish dialog; every
        // other case, including no channel, mails. This step runs even when writing the PDF
        // failed.
        if (modalChannelDetailsSelected != null) {
            if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                sendEmailToGuest();
            } else if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                showDialogFinishWithoutMessage();
            } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                showDialogFinishWithoutMessage();
            } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                sendEmailToGuest();
            } else {
                sendEmailToGuest();
            }
        } else {

            sendEmailToGuest();
        }
    }

    /**
     * Same as showDialogFinish without the message line; used when nothing was mailed.
     */
    private void showDialogFinishWithoutMessage() {
        final AlertDialog alertDialog = new AlertDialog.Builder(NewStayFinalizeReservation.this).create();
        alertDialog.setTitle(getString(R.string.aID402));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                if (Utils.checkSubsciptiontoshowAdd()) {
                    dialogueAddmobset();
                } else {
                    Intent intent = new Intent(NewStayFinalizeReservation.this, Home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        alertDialog.show();
    }

    //Alert asking for payment confirmation
    private void showAlertPaymentConfirmation() {
        // The positive button (aID979) disables proceed and starts the save; the negative one
        // (aID980) only closes the question and leaves proceed enabled.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.aID1964));
        builder.setMessage(getString(R.string.aID1965));
        builder.setPositiveButton(getResources().getString(R.string.aID979)
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        EnableDisableButton(false);
                        InsertDetailsInFirebase();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.aID980)
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }


    /**
     * Builds the header/footer copy, with its file name made the same way as the printed one. When
     * both names come out equal, the printed file is overwritten. This works because pdfToBitmap,
     * evaluated as an argument, has read and closed that file before the FileOutputStream opens.
     * Below Android 5 neither method runs.
     */
    private void createPdfWithHeaderFooter() {
        String pdfFileName = Utils.getCurrentPdfDate() + "-" + invoiceNumber + "-" + Status + ".pdf";
        File dir = null;
        //Android 4.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "GalveTec/PDF Files");
            if (!dir.exists())
                dir.mkdirs();
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), "GalveTec PDF Files");
            if (!dir.exists())
                dir.mkdirs();
        }
        pdfFileHeaderFooter = new File(dir, pdfFileName);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // IsCalculateCall chooses whether mail follows the written file.
                if(IsCalculateCall){
                    callDocumentheaderfooter(pdfFileHeaderFooter, pdfToBitmap(pdfFile));

                }else{
                    callDocumentheaderfooterWithoutSend(pdfFileHeaderFooter, pdfToBitmap(pdfFile));

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressDialog();

        }

    }

    /**
     * PdfView.createWebPrintJob prints the WebView into dir under pdfFileName. On success pdfFile
     * points at the result and the header/footer pass starts; on failure only the dialog is
     * hidden.
     */
    private void createPdfFileheaderfooter(File dir, String pdfFileName) {
        PdfView.Callback mcallback = new PdfView.Callback() {
            @Override
            public void success(String filePath) {
                pdfFile = new File(filePath);
                createPdfWithHeaderFooter();

            }

            @Override
            public void failure() {
                hideProgressDialogInsert();

            }
        };
        //Converting Html file to pdf file For all screens
        PdfView.createWebPrintJob(this, webview, dir, pdfFileName, mcallback, false);

    }

    ///get Pdf pages
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ArrayList<Bitmap> pdfToBitmap(File pdfFile) {
        // Renders every page of the printed PDF into a bitmap. On any exception, or when memory
        // runs out, the pages rendered so far are returned, possibly none.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        PdfRenderer renderer = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int pageCount = renderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    @SuppressLint({"NewApi", "LocalSuppress"})
                    PdfRenderer.Page page = renderer.openPage(i);
                    Bitmap bitmap;
                    try {
                        // Pages are rendered at densityDpi/72 times their point size, using
                        // integer division. At 420 dpi the factor is 5, so a 595 by 842 page
                        // becomes 2975 by 4210 pixels, about 50 MB as ARGB_8888. Below 72 dpi the
                        // factor is 0 and createBitmap throws, which ends the loop.
                        bitmap = Bitmap.createBitmap(
                                getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth(),
                                getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    } finally {
                        page.close();
                    }
                    // Each page gets a 15-pixel white strip at the bottom, and the unpadded bitmap
                    // is recycled once it has been copied.
                    Bitmap b = addPaddingBottomForBitmap(bitmap, 15);
                    bitmap.recycle();
                    bitmaps.add(b);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (renderer != null) {
                renderer.close();
            }
        }
        return bitmaps;
    }

    /**
     * Copies the bitmap onto a white canvas paddingBottom pixels taller, so the extra strip is white
     * rather than transparent. For example, 1000 x 1400 with 15 becomes 1000 x 1415.
     */
    public Bitmap addPaddingBottomForBitmap(Bitmap mBitmap, int paddingBottom) {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight() + paddingBottom;
        Bitmap localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        // Background color
        localCanvas.drawColor(Color.WHITE);
        localCanvas.drawBitmap(mBitmap, 0, 0, null);
        return localBitmap;
    }

    private ArrayList<MultipartBody.Part> getMultipartImagesData(File file) {
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // MultipartBody.Part is used to send also the actual filename
        parts.add(MultipartBody.Part.createFormData("my_files" + "[]", file.getName(), requestBody));
        return parts;
    }


    /**
     * Turning the calendar switch on needs a subscription that is neither "free" nor "Basic".
     * Without one, an alert opens and the switch goes back off with the listener detached, so this
     * code does not run again. With one, missing permissions are requested with code 200 and the
     * flag is set in the result handler.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerDeviceCalendar = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                //Check Subscription
                SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();
                if (subscriptionTable != null && !subscriptionTable.SubscriptionType.equalsIgnoreCase("free") && !subscriptionTable.SubscriptionType.equalsIgnoreCase("Basic")) {
                    if (checkPermissionForCalendar().size() > 0) {
                        // request the missing calendar permissions
                        ActivityCompat.requestPermissions(NewStayFinalizeReservation.this, permissions.toArray(new String[permissions.size()]), 200);
                    } else {
                        IsAddDeviceCalendar = true;
                    }
                } else {
                    Utils.showAlertDialogOpenAccountStatus(NewStayFinalizeReservation.this, getString(R.string.aID652));
                    switch_to_device_calendar.setOnCheckedChangeListener(null);
                    switch_to_device_calendar.setChecked(false);
                    switch_to_device_calendar.setOnCheckedChangeListener(onCheckedChangeListenerDeviceCalendar);
                }
            } else {
                IsAddDeviceCalendar = false;
            }
        }
    };
    /**
     * The same rules for the address-book switch, which requests the contacts permissions with
     * code 100.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerAddressBook = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                //Check Subscription
                SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();
                if (subscriptionTable != null && !subscriptionTable.SubscriptionType.equalsIgnoreCase("free") && !subscriptionTable.SubscriptionType.equalsIgnoreCase("Basic")) {
                    if (checkPermissionForContacts().size() > 0) {
                        // request the missing contacts permissions
                        ActivityCompat.requestPermissions(NewStayFinalizeReservation.this, permissions.toArray(new String[permissions.size()]), 100);
                    } else {
                        IsAddDeviceAddressBook = true;
                    }
                } else {
                    Utils.showAlertDialogOpenAccountStatus(NewStayFinalizeReservation.this, getString(R.string.aID652));
                    switch_add_device_addressbook.setOnCheckedChangeListener(null);
                    switch_add_device_addressbook.setChecked(false);
                    switch_add_device_addressbook.setOnCheckedChangeListener(onCheckedChangeListenerAddressBook);
                }

            } else {
                IsAddDeviceAddressBook = false;
            }
        }
    };
    /**
     * A grant starts getRoomEventId. A denial asks for calendar permission through the same
     * callback, so a later grant also starts the save, and each further denial asks again.
     */
    PermissionHelper.OnRequestPermissionsResult onRequestPermissionsResult = new PermissionHelper.OnRequestPermissionsResult() {
        @Override
        public void onPermissionsGranted() {
            getRoomEventId();
        }

        @Override
        public void onPermissionsDenied() {
            permissionHelper.checkAndRequestPermissionForCalendar(onRequestPermissionsResult);
        }
    };

    /**
     * Builds the booking letter off the main thread and loads it into the WebView afterwards. The
     * image URLs and lists are taken as they stand when it runs, so lookups still in flight leave
     * their parts out.
     */
    @SuppressLint("StaticFieldLeak")
    class CalculateDetails extends AsyncTask<Void, Void, String> {

        public CalculateDetails() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The IBAN is decrypted and formatted by Utils.convertIBANNumber, and the result is
            // stored back on ownerDetails, so later readers of ownerDetails get the plain text. An
            // empty IBAN stays empty.
            if (ownerDetails.Account_Bool.equalsIgnoreCase("true")) {
                String iban = AESEncryption.decrypt(ownerDetails.Account_Transfer.IBAN, secKey);
                if (!iban.equals("")) {
                    iban = Utils.convertIBANNumber(iban);
                }
                ownerDetails.Account_Transfer.IBAN = iban;
            }
            // A new builder replaces the one created in onCreate; the same object later serves
            // nothing else on this screen, since the save already read its price details.
            htmlConversionBooking = new HtmlConversionBooking(NewStayFinalizeReservation.this, ownerDetails, modalRoomDetails, vatPriceSum, totalPriceSum, netPriceSum, total_bill, net_bill, standasrAmenitiesArrayList, DateLapse, modalEquipmentsOfRoom, roomImages, objectImages, finalDetails, typeOfDatabase, IsBusinessTravel, ownerImage, roomImage, guestImage, objectImageUrl, modalGuestDetails, objectDetails, invoiceNumber, appCurrency, secKey, Completesetdate, hashMapVats, hashMapVatsDiscount, newStayParentArrayList, validFromDate, validToDate, noOfPeoples, modalChannelDetailsSelected, accountImage,paypalImage);
            return htmlConversionBooking.ChangesDataInHtml();
        }


        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);

            // onPostExecute already runs on the main thread, so runOnUiThread runs the load
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadHtmlInWebview(html, "confirm");
                }
            });
        }
    }


}

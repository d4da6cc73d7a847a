/*
 * Lists one category of room bookings across the signed-in user's objects, picked by the
 * "bookingType" intent extra. The user can email that list as a PDF plus a CSV, or open one
 * booking's full stay summary. onCreate binds the views and attaches a live listener on OwnerData;
 * when owner data exists, that listener reattaches a listener on ObjectDetails, which rebuilds the
 * shared object, room and booking lists in place and refreshes the adapter. Export passes along a
 * chain of callbacks (CSV, HTML, web view, printed PDF, page images, A4 PDF, send presenter) and
 * keeps its state in fields between steps.
 */
package com.galvetec.activities.settings.bookingTypes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.home.newStayHome.ActivityStaySummary;
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder;
import com.galvetec.adapters.bookingTypesSettingAdapter.AdapterParentBookingType;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.helper.exportcvsfile.ExportCvsFile;
import com.galvetec.helper.htmlconversion.HtmlConversionBookingTypes;
import com.galvetec.helper.htmlconversion.HtmlConversionCSVFIleBooking;
import com.galvetec.helper.itext_PdfHeader.HeaderFooterPageEvent;
import com.galvetec.models.bookingTypes.FinalBookingInfo;
import com.galvetec.models.bookingTypes.RoomInfo;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.newStay.newStayUpdation.ModalBookingInfoTable;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PdfView;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Almost all work here runs in Firebase, WebView, Handler and permission callbacks, so most fields
 * carry state from one callback to the next. Read each method together with the callback that
 * invokes it.
 */
public class ActivityBookingTypes extends BaseActivity {
    private LinearLayout mlayout_back_press;
    private TextViewFont mtv_toolbar_titile;
    /**
     * Holds the screen title from the intent. It is compared case-insensitively with the aID540,
     * aID541, aID542, aID545, aID543, aID544 and aID1691 strings to choose the help flag,
     * analytics event, date filter and PDF name. When the extra is absent it stays "", no branch
     * matches, and the filter accepts no bookings.
     */
    String bookingType = "";
    /**
     * Overwritten with each ObjectDetails child key during parsing, so after a pass it holds the
     * key of the last object read.
     */
    String objectKey="";
    String mUid="";
    /**
     * The same instance is given to the adapter in setAdapter. Refreshes therefore clear and
     * refill it rather than assign a new list, because the adapter would keep showing the old one.
     * It is also the data source for CSV and HTML export.
     */
    ArrayList<FinalBookingInfo> finalBookingInfoArrayList=new ArrayList<>();
    /**
     * Output of sortBookingListAccordingDates. Each call replaces it with a new list, so the list
     * already stored in one RoomInfo is not changed by the next room's sort.
     */
    ArrayList<RoombookingInfo> roombookingInfoArrayListSorted=new ArrayList<>();
    ArrayList<ModalNewStayChild> arrayListNewStayAmenties = new ArrayList<>();
    /**
     * Used by getUserUid for the UID. onCreate reads the e-mail from FirebaseAuth.getInstance()
     * separately.
     */
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    private DatabaseReference databaseReference;
    private ValueEventListener ownerDataListener;
    private ValueEventListener objectDetailsListener;
    AdapterParentBookingType adapterParentBookingType;
    /**
     * Set to true during a parse pass as soon as any room of any object has a booking that passes
     * the date filter. The export-all button checks it before exporting.
     */
    boolean IsBooking=false;
    /**
     * Collects the storage permissions that checkPermission finds missing.
     * onRequestPermissionsResult clears it before checking again.
     */
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * objectpos, roompos and type store the last export request, so onRequestPermissionsResult can
     * rerun generateCsvFile with the same arguments once the permission dialog returns.
     */
    int objectpos=0;
    int roompos=0;
    String type="";
    /**
     * Set in onCreate to the first 16 characters of the Firebase user ID. It is the AES key used
     * to decrypt the guest's first and last names in fetchBookingDetails.
     */
    String secKey="";
    private String roomKey="";
    private RecyclerView mrecyclerview_booking_types;
    private LinearLayout mNoObjectLay;
    private RelativeLayout layout_bookings;
    private LinearLayout layout_help;
    TextViewFont tvNoDataFound;
    String userEmailId="";
    Singleton singleton=Singleton.getInstance();
    SaveHelpFileStatus saveHelpFileStatus=new SaveHelpFileStatus(this);
    /**
     * Rebuilt on every ObjectDetails pass with one entry per parsed object, then handed to the
     * adapter.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList=new ArrayList<>();
    /**
     * Flat list of every room under every object, filled during parsing and passed to the adapter
     * together with the object list.
     */
    ArrayList<Rooms> arrayListTotalRooms=new ArrayList<>();
    AdvancedWebView webview;
    /**
     * The category part of the PDF name. makePdfFileOfview sets it, and createPdfWithHeaderFooter
     * reads it again so both files follow the "<date>-<category>.pdf" pattern.
     */
    String filename="";
    /**
     * The file written by the web print job. pdfToBitmap renders its pages.
     */
    private File pdfFile;
    /**
     * The file attached to the mail: the rebuilt A4 PDF, or the printed pdfFile when rebuilding
     * failed.
     */
    private File pdfFileHeaderFooter;
    /**
     * Compressed JPEG bytes, one entry per page. pdfToBitmap fills it and callDocumentheaderfooter
     * reads it. It is replaced with an empty list just before each render so pages from an earlier
     * export are not repeated.
     */
    ArrayList<byte[]> listByteArray = new ArrayList<>();
    LinearLayout layout_export_all;
    /**
     * Written by generateCsvFile before the HTML is loaded. callApiSendPdf attaches it next to the
     * PDF.
     */
    File csvFile=null;
    ArrayList<ModalCompanions> listCompanions=new ArrayList<>();

    SendPdfFilePresentor sendPdfFilePresentor;
    HtmlConversionCSVFIleBooking htmlConversionCSVFIleBooking;
    HtmlConversionBookingTypes htmlConversionBookingTypes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_types_setting);
        // Binds the web view that export uses as its rendering surface for HTML, screenshot and
        // printing.
        setWebView();
        htmlConversionCSVFIleBooking=new HtmlConversionCSVFIleBooking(this);
        htmlConversionBookingTypes=new HtmlConversionBookingTypes(this);
        // Stays "" when nobody is signed in. It is the recipient address that callApiSendPdf
        // passes to the presenter.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser!=null){
            userEmailId = firebaseUser.getEmail();
        }
        // sendPdfFileView is a field initializer, so it already has a value when onCreate runs.
        // The presenter reports send results through it.
        sendPdfFilePresentor = new SendPdfFilePresentor(this,sendPdfFileView);
        // When offline, only a dialog is shown. No views are bound, no listeners are attached and
        // databaseReference stays null, and onDestroy checks for that null.
        if (ConnectivityReceiver.isConnected()){
            try {
                Utils.refreshLocaleForLanguage(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            getUserUid();
            secKey=FireBaseInstance.getFirebaseUserId();
            // substring(0,16) throws StringIndexOutOfBoundsException if the ID is shorter than 16
            // characters. The result is used as a fixed-length key.
            secKey=secKey.substring(0,16);
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bookingType"))
                bookingType = getIntent().getStringExtra("bookingType");
            // Must run before the branches below, because it binds layout_help and attaches its
            // click listener; performClick depends on both. It also starts the database fetch.
            setWidgets();
            // Each branch follows the same pattern. On the first visit to a category the help flag
            // is saved as "1", mirrored into the singleton, and Help is opened through
            // performClick. The flag is written before Help opens, so later visits skip it. Every
            // visit logs that category's analytics event.
            if (bookingType.equalsIgnoreCase(getString(R.string.aID540))) {
                if (!singleton.getModalHelpFiles().listoffuturebooking.equals("1")){
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.listoffuturebooking.name());
                    singleton.getModalHelpFiles().listoffuturebooking = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    layout_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.ListOfFutureBooking.name(),this);
            } else if (bookingType.equalsIgnoreCase(getString(R.string.aID541))) {
                if (!singleton.getModalHelpFiles().listofpastbooking.equals("1")){
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.listofpastbooking.name());
                    singleton.getModalHelpFiles().listofpastbooking = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    layout_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.ListOfPastBooking.name(),this);
            } else if (bookingType.equalsIgnoreCase(getString(R.string.aID542))) {
                if (!singleton.getModalHelpFiles().listoftodayarrival.equals("1")){
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.listoftodayarrival.name());
                    singleton.getModalHelpFiles().listoftodayarrival = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    layout_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.ListofTodayArrival.name(),this);
            } else if (bookingType.equalsIgnoreCase(getString(R.string.aID545))) {
                if (!singleton.getModalHelpFiles().listoftodaydeparture.equals("1")){
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.listoftodaydeparture.name());
                    singleton.getModalHelpFiles().listoftodaydeparture = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    layout_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.ListOfTodayDeparture.name(),this);
            } else if (bookingType.equalsIgnoreCase(getString(R.string.aID543))) {
                if (!singleton.getModalHelpFiles().pastcancelation.equals("1")){
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.pastcancelation.name());
                    singleton.getModalHelpFiles().pastcancelation = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    layout_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.pastCancelation.name(),this);
            } else if (bookingType.equalsIgnoreCase(getString(R.string.aID544))) {
                if (!singleton.getModalHelpFiles().futurecancelation.equals("1")){
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.futurecancelation.name());
                    singleton.getModalHelpFiles().futurecancelation = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    layout_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.futureCancelation.name(),this);
            } else if (bookingType.equalsIgnoreCase(getString(R.string.aID1691))) {
                if (!singleton.getModalHelpFiles().stayover.equals("1")){
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.stayover.name());
                    singleton.getModalHelpFiles().stayover = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    layout_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.stayOver.name(),this);
            }
        }else {
            Utils.showDialog(this,getString(R.string.aID1547));
        }

    }

    private void setWebView() {
        webview=findViewById(R.id.webview);
    }

    // Get current User UID
    private void getUserUid() {
        // If there is no current user, mUid stays "" and the reference is still built from it. If
        // mAuthFirebase is null, databaseReference stays null.
        if (mAuthFirebase != null){
            FirebaseUser firebaseUser =mAuthFirebase.getCurrentUser();
            if (firebaseUser!=null){
                mUid = firebaseUser.getUid();
            }
            databaseReference =FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    private void fetchOwnerDetails() {
        // Whichever callback ends the chain hides this dialog: the no-owner branch, the cancel
        // branch, or the end of an ObjectDetails pass.
        Utils.showProgressDialog(this);
        // A persistent listener: every change under OwnerData fires it again and reruns
        // fetchObjectsDetail. onDestroy detaches it.
        ownerDataListener = databaseReference.child("OwnerData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only checks that OwnerData exists; its contents are not read here. Without owner
                // data no objects are fetched and the aID1401 message is shown.
                if (dataSnapshot.getValue()!=null){
                    fetchObjectsDetail();
                }else {
                    tvNoDataFound.setText(getString(R.string.aID1401));
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    layout_bookings.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read shows the same no-owner state as an empty one, so the user sees
                // a message rather than a spinning dialog.
                tvNoDataFound.setText(getString(R.string.aID1401));
                mNoObjectLay.setVisibility(View.VISIBLE);
                layout_bookings.setVisibility(View.GONE);
                Utils.hideProgressDialog();
            }
        });
    }


    private void fetchObjectsDetail() {
        // Detaching the earlier listener keeps exactly one listener on ObjectDetails. Without this
        // step, each OwnerData change would add another listener, and every object change would
        // rebuild the lists once per attached listener.
        if (objectDetailsListener != null) {
            databaseReference.child("ObjectDetails").removeEventListener(objectDetailsListener);
        }
        objectDetailsListener = databaseReference.child("ObjectDetails").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each pass starts from empty state because the listener fires again on any change
                // under ObjectDetails. Lists are cleared in place since the adapter holds these
                // same instances.
                IsBooking=false;
                ownerAndObjectRefArrayList.clear();
                if (finalBookingInfoArrayList.size()>0){
                    finalBookingInfoArrayList.clear();
                }
                if (arrayListTotalRooms != null && arrayListTotalRooms.size() > 0) {
                    arrayListTotalRooms.clear();
                }

                // Owner data exists but there are no objects: the aID1402 message replaces the
                // list.
                if (dataSnapshot.getValue() != null) {
                    mNoObjectLay.setVisibility(View.GONE);
                    layout_bookings.setVisibility(View.VISIBLE);
                    // For each object the pass builds one FinalBookingInfo (key plus details), one
                    // OwnerAndObjectRef for the adapter when details parse, and one RoomInfo per
                    // child of Rooms.
                    for (DataSnapshot mDataSnapshot : dataSnapshot.getChildren()) {
                        if (mDataSnapshot.getValue() != null){
                            FinalBookingInfo finalBookingInfo=new FinalBookingInfo();

                             objectKey=mDataSnapshot.getKey();
                            finalBookingInfo.setObjectKey(objectKey);

                            ObjectDetails objectDetails=mDataSnapshot.getValue(ObjectDetails.class);
                            finalBookingInfo.setObjectDetails(objectDetails);
                            if (objectDetails!=null){
                                OwnerAndObjectRef ownerAndObjectRef=new OwnerAndObjectRef();
                                ownerAndObjectRef.setOwnerKey(objectDetails.ownerKey);
                                ownerAndObjectRef.setOwnerName(objectDetails.ownerName);
                                ownerAndObjectRef.setObjectKey(objectKey);
                                ownerAndObjectRef.setObjectName(objectDetails.ObjectName);
                                ownerAndObjectRef.setObjectImage(objectDetails.ObjectImage);
                                ownerAndObjectRefArrayList.add(ownerAndObjectRef);
                            }

                            // A room that has no matching booking node still gets a RoomInfo, so
                            // it can be listed without bookings.
                            ArrayList<RoomInfo> roomInfoArryList=new ArrayList<>();
                            if (mDataSnapshot.hasChild("Rooms")){
                                // Each room is also appended to arrayListTotalRooms, which spans
                                // all objects.
                                for (DataSnapshot mDataSnapshotRooms : mDataSnapshot.child("Rooms").getChildren()) {
                                    RoomInfo roomInfo=new RoomInfo();
                                    Rooms rooms=mDataSnapshotRooms.getValue(Rooms.class);
                                    roomInfo.setRooms(rooms);
                                    arrayListTotalRooms.add(rooms);
                                    ArrayList<RoombookingInfo> roombookingInfoArrayList=new ArrayList<>();
                                    // Booking_Info lies next to Rooms under the object, with one
                                    // child per room keyed by RoomId. It is scanned once for every
                                    // room, and only the child whose key equals this room's RoomId
                                    // is read.
                                    if (mDataSnapshot.hasChild("Booking_Info")){
                                        for (DataSnapshot mDataSnapshotbooingInfo:mDataSnapshot.child("Booking_Info").getChildren()) {
                                            if (mDataSnapshotbooingInfo.getKey().equals(rooms.RoomId)) {
                                                HashMap hashMapbooingInfo = (HashMap) mDataSnapshotbooingInfo.getValue();
                                                Set<String> keysBooking = hashMapbooingInfo.keySet();
                                                for (Iterator i = keysBooking.iterator(); i.hasNext(); ) {
                                                    String key = (String) i.next();
                                                    // In a room's booking node, every key except
                                                    // RoomImage and RoomName is a booking key whose
                                                    // value is a booking map. Each field read below must
                                                    // be present; calling toString on a missing one
                                                    // throws NullPointerException inside the listener.
                                                    if (!key.equalsIgnoreCase("RoomImage")
                                                            && !key.equalsIgnoreCase("RoomName")){
                                                        RoombookingInfo roombookingInfo=new RoombookingInfo();
                                                        roombookingInfo.setBookingKey(key);
                                                        HashMap hashMapkey= (HashMap) hashMapbooingInfo.get(key);
                                                        roombookingInfo.setArrivalDate(hashMapkey.get("Arrival_Date").toString());
                                                        // The booking date is filled from Confirmation_Date,
                                                        // the same source as the confirmation date two lines
                                                        // below.
                                                        roombookingInfo.setBookingDate(hashMapkey.get("Confirmation_Date").toString());
                                                        roombookingInfo.setNoOfeoples(hashMapkey.get("Num_Of_Person").toString());
                                                        roombookingInfo.setChangeDate(hashMapkey.get("Change_Date").toString());
                                                        roombookingInfo.setDepartureDate(hashMapkey.get("Departure_Date").toString());
                                                        roombookingInfo.setCancelDate(hashMapkey.get("Cancelation_Date").toString());
                                                        roombookingInfo.setStatus(hashMapkey.get("Status").toString());
                                                        roombookingInfo.setInvoice_Number(hashMapkey.get("Invoice_Number").toString());
                                                        roombookingInfo.setConfirmation_Date(hashMapkey.get("Confirmation_Date").toString());
                                                        roombookingInfo.setBooking(true);

                                                        // Guest_Info is read key by key and needs all 13
                                                        // keys listed below. Any missing key fails the same
                                                        // way as a missing booking field.
                                                        HashMap hashMapGuestInfo= (HashMap) hashMapkey.get("Guest_Info");
                                                        Guest guest=new Guest();
                                                        guest.FirstName=hashMapGuestInfo.get("FirstName").toString();
                                                        guest.LastName=hashMapGuestInfo.get("LastName").toString();
                                                        guest.Street=hashMapGuestInfo.get("Street").toString();
                                                        guest.ZipCode=hashMapGuestInfo.get("ZipCode").toString();
                                                        guest.Country=hashMapGuestInfo.get("Country").toString();
                                                        guest.City=hashMapGuestInfo.get("City").toString();
                                                        guest.PhoneNo=hashMapGuestInfo.get("PhoneNo").toString();
                                                        guest.Email=hashMapGuestInfo.get("Email").toString();
                                                        guest.Title=hashMapGuestInfo.get("Title").toString();
                                                        guest.Salutation=hashMapGuestInfo.get("Salutation").toString();
                                                        guest.OwnerKey=hashMapGuestInfo.get("OwnerKey").toString();
                                                        guest.OwnerName=hashMapGuestInfo.get("OwnerName").toString();
                                                        guest.State=hashMapGuestInfo.get("State").toString();


                                                        // Only the displayed strings are built here.
                                                        // Example:
                                                        // {"Parking":"true","Breakfast":"2","Towels":"0"}
                                                        // becomes "Parking: " plus the aID1612 text, and
                                                        // "Breakfast: 2"; Towels is dropped. The order
                                                        // follows HashMap iteration. A non-String true fails
                                                        // equals("true") and is shown as "key: true".
                                                        if (hashMapkey.containsKey("Amenities_Info")) {
                                                            ArrayList<String> arrayListAMenities = new ArrayList<>();
                                                            HashMap hashmapAmenitiesInfo = (HashMap) hashMapkey.get("Amenities_Info");
                                                            if (hashmapAmenitiesInfo != null) {
                                                                Set<String> key1Amenities = hashmapAmenitiesInfo.keySet();
                                                                for (Iterator j = key1Amenities.iterator(); j.hasNext(); ) {
                                                                    String keyAmenities = (String) j.next();
                                                                    if (hashmapAmenitiesInfo.get(keyAmenities).equals("true")) {
                                                                        arrayListAMenities.add(keyAmenities + ": " + getResources().getString(R.string.aID1612));
                                                                    } else {
                                                                        if (hashmapAmenitiesInfo.get(keyAmenities).equals("false") || hashmapAmenitiesInfo.get(keyAmenities).equals("0") || hashmapAmenitiesInfo.get(keyAmenities).equals("0")) {

                                                                        } else {
                                                                            arrayListAMenities.add(keyAmenities + ": " + hashmapAmenitiesInfo.get(keyAmenities).toString());
                                                                        }
                                                                    }
                                                                }
                                                                // The raw map is kept as well as the display
                                                                // strings.
                                                                roombookingInfo.setHashMapAMenities(hashmapAmenitiesInfo);
                                                                roombookingInfo.setArrayListAmenities(arrayListAMenities);
                                                            }
                                                        }


                                                        roombookingInfo.setGuest(guest);

                                                        // All three dates go through Utils.ChangeDateObject,
                                                        // and today comes from Utils.getCurrentDate through
                                                        // the same parse. Comparisons therefore work at
                                                        // whatever precision that format keeps.
                                                        Date dateArrivalsplit = Utils.ChangeDateObject(roombookingInfo.getArrivalDate());
                                                        Date dateCurrentsplit = Utils.ChangeDateObject(Utils.getCurrentDate());
                                                        Date dateDepartureSplit = Utils.ChangeDateObject(roombookingInfo.getDepartureDate());

                                                        // Each category filters on status "Cancel"
                                                        // (case-insensitive) and on dates relative to today.
                                                        // aID540: arrival after today, not cancelled.
                                                        // aID541: departure before today, not cancelled.
                                                        // aID542: arrival today. aID545: departure today.
                                                        // aID543: cancelled, departure before today. aID544:
                                                        // cancelled, arrival after today.
                                                        if (bookingType.equalsIgnoreCase(getString(R.string.aID540))) {
                                                            if (dateArrivalsplit.after(dateCurrentsplit) && !roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                roombookingInfoArrayList.add(roombookingInfo);
                                                            }

                                                        } else if (bookingType.equalsIgnoreCase(getString(R.string.aID541))) {
                                                            if (!roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                if (dateDepartureSplit.before(dateCurrentsplit)) {
                                                                    roombookingInfoArrayList.add(roombookingInfo);
                                                                }
                                                            }
                                                        } else if (bookingType.equalsIgnoreCase(getString(R.string.aID542))) {
                                                            if (dateArrivalsplit.equals(dateCurrentsplit) ) {
                                                                if (!roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                    roombookingInfoArrayList.add(roombookingInfo);
                                                                }
                                                            }


                                                        } else if (bookingType.equalsIgnoreCase(getString(R.string.aID545))) {
                                                            if (dateDepartureSplit.equals(dateCurrentsplit)) {
                                                                if (!roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                    roombookingInfoArrayList.add(roombookingInfo);
                                                                }
                                                            }


                                                        }  else if (bookingType.equalsIgnoreCase(getString(R.string.aID543))) {
                                                            if (dateDepartureSplit.before(dateCurrentsplit)) {
                                                                if (roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                    roombookingInfoArrayList.add(roombookingInfo);
                                                                }
                                                            }

                                                        } else if (bookingType.equalsIgnoreCase(getString(R.string.aID544))) {
                                                            if (dateArrivalsplit.after(dateCurrentsplit)) {
                                                                if (roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                    roombookingInfoArrayList.add(roombookingInfo);
                                                                }
                                                            }

                                                        }else if (bookingType.equalsIgnoreCase(getString(R.string.aID1691))) {
                                                            if (dateArrivalsplit.equals(dateCurrentsplit)) {
                                                                if (!roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                    roombookingInfoArrayList.add(roombookingInfo);
                                                                }
                                                            }else if (dateCurrentsplit.after(dateArrivalsplit)){
                                                                if (dateCurrentsplit.before(dateDepartureSplit)){
                                                                    if (!roombookingInfo.getStatus().equalsIgnoreCase("Cancel")) {
                                                                        roombookingInfoArrayList.add(roombookingInfo);
                                                                    }
                                                                }

                                                            }

                                                        }

                                                        // The flag is never reset within a pass, so one
                                                        // matching booking anywhere enables export-all for
                                                        // the whole screen.
                                                        if (roombookingInfoArrayList.size() > 0) {
                                                            IsBooking = true;
                                                        }
                                                    }

                                                }

                                                // Sorting runs after every booking of this room has
                                                // been filtered. The room then receives the new
                                                // sorted list, not the unsorted working list.
                                                if (roombookingInfoArrayList.size() > 0) {
                                                    sortBookingListAccordingDates(roombookingInfoArrayList);
                                                    roomInfo.setRoombookingInfoArrayList(roombookingInfoArrayListSorted);
                                                }

                                            }
                                        }
                                    }

                                    roomInfoArryList.add(roomInfo);

                                }

                            }

                            // Rooms inside each object are shown in case-insensitive name order.
                            if (roomInfoArryList.size()>0){
                                sortRoomArraylist(roomInfoArryList);
                            }
                            finalBookingInfo.setRoomInfoArrayList(roomInfoArryList);

                            finalBookingInfoArrayList.add(finalBookingInfo);

                        }
                    }
                        // Hidden once every object is parsed, whether or not any booking matched.
                        Utils.hideProgressDialog();
                } else {
                    tvNoDataFound.setText(getString(R.string.aID1402));
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    layout_bookings.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
                // The adapter is refreshed only when at least one object was parsed. The room and
                // owner lists are passed again each time because this pass rebuilt them.
                if (finalBookingInfoArrayList.size()>0){
                    sortObjectList(finalBookingInfoArrayList);
                    adapterParentBookingType.setListTotalRooms(arrayListTotalRooms);
                    adapterParentBookingType.OwnersAndObjectRefList(ownerAndObjectRefArrayList);
                    adapterParentBookingType.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

    /*------------------------------- show open account status dialog ------------------------*/
    public void showDailogOpenAccountStatus(String mOwnername) {
        // The message is aID674, the owner name and aID675, joined by single spaces.
        String mMessage=getString(R.string.aID674) + " " + mOwnername + " " + getString(R.string.aID675);
        Utils.showAlertDialogOpenAccountStatus(this,mMessage);
    }

    /**
     * compareToIgnoreCase compares character by character, so "Room 10" sorts before "Room 9"
     * because '1' is less than '9'. RoomName must not be null, or the comparator throws.
     */
    private void sortRoomArraylist(ArrayList<RoomInfo> roomInfoArryList) {
        Collections.sort(roomInfoArryList, new Comparator<RoomInfo>() {
            @Override
            public int compare(RoomInfo o1, RoomInfo o2) {
                return o1.getRooms().RoomName.compareToIgnoreCase(o2.getRooms().RoomName);
            }
        });
    }

    /**
     * Objects are ordered the same way by ObjectName, which must also be non-null.
     */
    private void sortObjectList(ArrayList<FinalBookingInfo> finalBookingInfoArrayList) {
        Collections.sort(finalBookingInfoArrayList, new Comparator<FinalBookingInfo>() {
            @Override
            public int compare(FinalBookingInfo o1, FinalBookingInfo o2) {
                return o1.getObjectDetails().ObjectName.compareToIgnoreCase(o2.getObjectDetails().ObjectName);
            }
        });
    }

    /**
     * Collects the arrival dates, sorts them, then for each date takes the first booking with that
     * arrival that is not yet placed. Example: arrivals [12th, 10th, 12th] give dates [10th, 12th,
     * 12th]. The 10th picks index 1, the first 12th picks index 0, and the second 12th skips index
     * 0 (already contained) and picks index 2, giving [1, 0, 2]. Equal arrivals keep their
     * original order.
     */
    private void sortBookingListAccordingDates(ArrayList<RoombookingInfo> roombookingInfoArrayList) {
        roombookingInfoArrayListSorted=new ArrayList<>();
        ArrayList<Date> dateList=new ArrayList<>();
        for (int j=0;j<roombookingInfoArrayList.size();j++){
            dateList.add(Utils.ChangeDateObject(roombookingInfoArrayList.get(j).getArrivalDate()));
        }
        Collections.sort(dateList);
        for(int i = 0; i < dateList.size(); i++) {
            for (int j=0;j<roombookingInfoArrayList.size();j++){
                if (dateList.get(i).equals(Utils.ChangeDateObject(roombookingInfoArrayList.get(j).getArrivalDate())) && !roombookingInfoArrayListSorted.contains(roombookingInfoArrayList.get(j))){
                    roombookingInfoArrayListSorted.add(roombookingInfoArrayList.get(j));
                    break;
                }
            }
        }
    }


    private void setWidgets() {
        // All view lookups happen here. Listeners, adapter and fetch are set up only after these
        // fields are bound.
        mrecyclerview_booking_types=findViewById(R.id.recyclerview_booking_types);
        mNoObjectLay = findViewById(R.id.noObjectLay);
        layout_bookings=findViewById(R.id.layout_bookings);
        layout_help=findViewById(R.id.layout_help);
        tvNoDataFound=findViewById(R.id.tvNoDataFound);
        layout_export_all=findViewById(R.id.layout_export_all);


        // Read only when the extra is present; otherwise it keeps its "" default.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("roomKey"))
            roomKey = getIntent().getStringExtra("roomKey");
        setListener();
        // Creates the adapter before fetchOwnerDetails, so adapterParentBookingType is set by the
        // time the first ObjectDetails pass uses it.
        setRecycleView();
        setToolbarWidgets();

        // fetch owner data, then the objects with their bookings
        try {
            // The try covers only synchronous failures of the call itself, such as
            // databaseReference being null. Errors raised later inside the listeners are not
            // caught here.
            fetchOwnerDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        layout_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help receives bookingType as "screenType", so it opens content for the current
                // category.
                Intent intent=new Intent(ActivityBookingTypes.this, Help.class);
                intent.putExtra("screenType",bookingType);
                startActivity(intent);
                ActivityBookingTypes.this.overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
            }
        });
        layout_export_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsBooking){
                    // Export-all uses positions 0, 0 and type "allobjects". When no booking passed
                    // the filter, only the aID1586 dialog appears.
                    exportDetails(0,0,"allobjects");
                }else {
                    Utils.showDialog(ActivityBookingTypes.this,getString(R.string.aID1586));
                }

            }
        });
    }

    /**
     * Public entry point for an export. The arguments are stored first so the permission result
     * callback can resume the same export.
     */
    public void exportDetails(int objectpos, int roompos,String type){

        this.objectpos=objectpos;
        this.roompos=roompos;
        this.type=type;
        if(checkPermission().size()>0){
            // Request code 100 returns through onRequestPermissionsResult, which rechecks
            // permissions instead of reading the dialog results.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 100);
        }else {
            generateCsvFile(objectpos,roompos,type);
        }

    }


    private void loadHtmlInWebview(String htmlCode, String base_url) {
        // JavaScript is enabled and the cache is cleared before each load, so a previous export's
        // content is not reused.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.clearCache(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screenshot only decides whether to continue: makePdfFileOfview
                            // produces the PDF by printing the web view, not from this bitmap.
                            Bitmap bitmap = screenshot2(view);
                            if (bitmap != null) {
                                makePdfFileOfview(bitmap,view);
                            }
                        }
                    }, 3000);
                }catch (Exception e){

                }
            }
        });
        // The HTML string is loaded directly as UTF-8 text/html with an empty base URL and empty
        // history URL.
        webview.loadDataWithBaseURL("",htmlCode , "text/html", "UTF-8", "");
    }

    private void makePdfFileOfview(Bitmap bitmap, WebView view) {
        File myDirectory;
        try {

            // The target folder is "GalveTec/PDF Files" under the external storage root, created
            // with its parents. If NoSuchFieldError is raised, a single folder "GalveTec PDF
            // Files" is used instead.
            myDirectory = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "GalveTec/PDF Files");
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            myDirectory = new File(
                    Environment.getExternalStorageDirectory(),
                    "GalveTec PDF Files");
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }

        }
        // Reset before choosing, so a bookingType that matches no category gives a name like
        // "<date>-.pdf".
        filename="";
        if (bookingType.equalsIgnoreCase(getResources().getString(R.string.aID540))){
            filename="FutureBooking";
        }else if (bookingType.equalsIgnoreCase(getResources().getString(R.string.aID541))) {
            filename = "PastBooking";
        }else if (bookingType.equalsIgnoreCase(getResources().getString(R.string.aID542))) {
            filename = "TodaysArrival";
        }else if (bookingType.equalsIgnoreCase(getResources().getString(R.string.aID545))) {
            filename = "TodayDepartures";
        }else if (bookingType.equalsIgnoreCase(getResources().getString(R.string.aID543))) {
            filename = "PastCancelation";
        }else if (bookingType.equalsIgnoreCase(getResources().getString(R.string.aID544))) {
            filename = "FutureCancelation";
        }else if (bookingType.equalsIgnoreCase(getResources().getString(R.string.aID1691))) {
            filename = "StayOver";
        }


        // Example name: "<current date>-FutureBooking.pdf", where the date part comes from
        // Utils.getCurrentDateCsvFile.
        createPdfFileheaderfooter(myDirectory,Utils.getCurrentDateCsvFile()+"-"+filename+ ".pdf");
    }

    private void createPdfFileheaderfooter(final File myDirectory,final String filename) {
        // PdfView prints the web view into the folder under the given name. A success with a null
        // path stops the chain with no further step.
        PdfView.createWebPrintJob(this, webview, myDirectory, filename, new PdfView.Callback() {
            @Override
            public void success(String pdfFilePath) {
                if (pdfFilePath!=null){
                    pdfFile=new File(pdfFilePath);
                    createPdfWithHeaderFooter(filename);
                }
            }

            @Override
            public void failure() {
                // On failure the progress dialog is closed and a toast is shown, so no mail is
                // sent.
                Log.e("","");
                Utils.hideProgressDialog();
                Toast.makeText(ActivityBookingTypes.this,"PDF could not be created",Toast.LENGTH_SHORT).show();
            }
        },false);
    }

    private void createPdfWithHeaderFooter(final String pdfName) {
        File myDirectory;
        try {

            // The same folder choice as in makePdfFileOfview, so the rebuilt file lands beside the
            // printed one.
            myDirectory = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "GalveTec/PDF Files");
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            myDirectory = new File(
                    Environment.getExternalStorageDirectory(),
                    "GalveTec PDF Files");
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }

        }

        // Built from the filename field with the same pattern as the print job's name.
        String filePdfheaderfooter=Utils.getCurrentDateCsvFile()+"-"+filename+ ".pdf";
        pdfFileHeaderFooter = new File(myDirectory,filePdfheaderfooter);

        try {
            // PdfRenderer exists only from API 21. Below that, this block is skipped and nothing
            // further happens for this export.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listByteArray = new ArrayList<>();
                // Java evaluates pdfToBitmap(pdfFile) first, so every page has been rendered into
                // listByteArray before callDocumentheaderfooter opens its output stream.
                callDocumentheaderfooter(pdfFileHeaderFooter,pdfToBitmap(pdfFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without page images the printed PDF itself is sent
            pdfFileHeaderFooter = pdfFile;
            callApiSendPdf();
        }

    }



    // Function to Create PDF file With headder and footer

    private void callDocumentheaderfooter(File destinationPdfFile, ArrayList<Bitmap> listImage)  throws Exception{

        FileOutputStream outputStream = null;
        try {
            /**
             * Creating Document
             */

            Document document = new Document(PageSize.A4, 0, 0, 0, 10);

            /**
             * Create Pdf Writer for Creating PDf After Document Created
             */
            outputStream = new FileOutputStream(destinationPdfFile);
            PdfWriter docWriter =PdfWriter.getInstance(document, outputStream);

            // Page Headers and Footers
            HeaderFooterPageEvent event = new HeaderFooterPageEvent("",listImage.size(),ActivityBookingTypes.this);
            docWriter.setPageEvent(event);
            // Open Document For Writting Into PDF
            document.open();

            // Page images are added in the order pdfToBitmap rendered them.
            for (int i=0;i<listByteArray.size();i++) {
                addImage(document,listByteArray.get(i));
            }
            // Closing the document ends the PDF. callApiSendPdf runs only after this succeeds.
            document.close();

        } catch (Exception e) {
            // The stream is closed and the exception rethrown, so createPdfWithHeaderFooter falls
            // back to sending the printed PDF.
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw e;
        }
        callApiSendPdf();
    }

    private void addImage(Document document, byte[] byteArray) throws Exception {
        Image image = null;
        try {
            // Builds the image from JPEG bytes. If that fails the error is printed and image stays
            // null; scaleToFit then throws NullPointerException, which the DocumentException catch
            // does not handle, so it propagates and triggers the fallback.
            image = Image.getInstance(byteArray);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // resizeImage
        try {
            // Keeps the aspect ratio within A4 (595 × 842 points). Example: a 3570 × 5067 page
            // bitmap scales by min(595/3570, 842/5067) ≈ 0.1662, to about 593 × 842.
            image.scaleToFit(PageSize.A4.getWidth(),PageSize.A4.getHeight());
            document.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    private void callApiSendPdf() {
        // Subject: app name, " & ", bookingType. Body: aID1660, three newlines, then the impressum
        // text. The mail goes to the signed-in user with the PDF and the CSV attached.
        String subTitle=getResources().getString(R.string.app_name)+" & "+bookingType;
        String strMessage=getResources().getString(R.string.aID1660)+"\n\n\n"+Utils.getImpresummContent();
        sendPdfFilePresentor.onSendPdfFilePresentor(userEmailId, subTitle,strMessage,Utils.getMultipartImagesDataBooking(pdfFileHeaderFooter,csvFile));
    }

    @RequiresApi(21)
    private ArrayList<Bitmap> pdfToBitmap(File pdfFile) {

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        PdfRenderer renderer = null;

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                // Opens the file read-only. The finally block closes the renderer on both success
                // and failure.
                renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            }

            Bitmap bitmap;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int pageCount = renderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    PdfRenderer.Page page = renderer.openPage(i);

                    // The integer division runs first. Example: densityDpi 480 gives 480/72 = 6,
                    // so a 595-point-wide page becomes 3570 px; 420 dpi gives 5. Below 72 dpi the
                    // factor is 0, createBitmap throws, and the fallback path runs.
                    int width = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                    int height = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    // Each page is closed before the next is opened, because PdfRenderer allows
                    // only one open page at a time.
                    page.close();


                    // add Space than bitmap

                    Bitmap mBitmapSendMail = addPaddingBottomForBitmap(bitmap, 15);


                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG quality 20 keeps the attachment small. Only these bytes, not the
                    // bitmaps, are written into the rebuilt document.
                    mBitmapSendMail.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                    byte[] byteArray = stream.toByteArray();

                    listByteArray.add(byteArray);

                    bitmaps.add(mBitmapSendMail);


                    // Close the bitmap
                    mBitmapSendMail.recycle();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (renderer != null) {
                renderer.close();
            }
        }

        return bitmaps;
    }

    /**
     * Draws the source onto a white canvas that is newHeightPadding pixels taller. Example: 3570 ×
     * 5052 with 15 becomes 3570 × 5067, and the bottom 15 rows are white.
     */
    public Bitmap addPaddingBottomForBitmap(Bitmap srcBitmap, int newHeightPadding){

        Bitmap outputBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight() + newHeightPadding, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(outputBitmap);
        // fill canvas with your desired color , here is white
        c.drawColor(Color.WHITE);
        c.drawBitmap(srcBitmap, 0f, 0f, null); // draw old image on the background
        return outputBitmap;
    }

    public static Bitmap screenshot2(WebView view) {
        // Measuring with UNSPECIFIED in both directions gives the full content size, not the
        // on-screen size. Layout then uses that size, and the bitmap matches it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bm = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas bigcanvas = new Canvas(bm);
        Paint paint = new Paint();
        int iHeight = bm.getHeight();
        bigcanvas.drawBitmap(bm, 0, iHeight, paint);

        // The web view draws itself into the new bitmap through the canvas.
        view.draw(bigcanvas);
        return bm;
    }

    private void generateCsvFile(int objectpos,int roompos,String type) {
        // The dialog stays up through the whole export chain. The send result, the print failure,
        // or the permission toast path end it.
        Utils.showProgressDialog(this);
        if (finalBookingInfoArrayList!=null && finalBookingInfoArrayList.size()>0){
            // Heading text for the HTML, e.g. "<bookingType> , <formatted current date>".
            String text=bookingType+" , "+Utils.changeDateTimeFormatAppSettingsCsv(Utils.getCurrentDateCsvFile());
            // The CSV is generated first and kept in csvFile, so callApiSendPdf can attach it once
            // the PDF is ready.
            csvFile=ExportCvsFile.generateCvsFile(this,type,finalBookingInfoArrayList,objectpos,roompos,bookingType);
            // The HTML is built from the same list, positions and type as the CSV, so both
            // attachments cover the same bookings.
            String doc=htmlConversionBookingTypes.ChangesDataInHtml(text,type,finalBookingInfoArrayList,objectpos,roompos,bookingType);
            loadHtmlInWebview(doc,"");
        }



    }



    public ArrayList<String> checkPermission(){
        // Write and read permissions are checked separately, and each missing one is appended to
        // the shared field.
        if(!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
        {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
        {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        return permissions;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Clears the list and checks the live permission state again, ignoring grantResults. The
        // export resumes only when nothing is missing.
        this.permissions.clear();
        if(checkPermission().size()>0){
            Toast.makeText(this,"Storage permission is required to export",Toast.LENGTH_SHORT).show();
        }else {
            generateCsvFile(objectpos, roompos, type);
        }


    }

    private void setRecycleView(){
        mrecyclerview_booking_types.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mrecyclerview_booking_types.addItemDecoration(new SimpleDividerItemDecoration(this));
        mrecyclerview_booking_types.setLayoutManager(layoutManager);
        mrecyclerview_booking_types.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    private void setAdapter() {
         // Given the shared finalBookingInfoArrayList and bookingType, so later in-place refills
         // show through notifyDataSetChanged.
         adapterParentBookingType = new AdapterParentBookingType(ActivityBookingTypes.this, finalBookingInfoArrayList,bookingType);
        mrecyclerview_booking_types.setAdapter(adapterParentBookingType);
    }

    private void setToolbarWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mtv_toolbar_titile = findViewById(R.id.tv_toolbar_titile);
        // The toolbar title is the bookingType string itself.
        mtv_toolbar_titile.setText(bookingType);

        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the back arrow also plays the exit animation.
                ActivityBookingTypes.this.onBackPressed();
            }
        });
    }


    /**
     * Public entry point for one booking. It makes a single read of BookingInfoTable/bookingKey,
     * builds a ModalBookingInfoTable, and opens the stay summary. A missing record only hides the
     * dialog.
     */
    public void fetchBookingDetails(final String bookingKey) {
        Utils.showProgressDialog(ActivityBookingTypes.this);
        //  Fetch booking details
        databaseReference.child("BookingInfoTable").child(bookingKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null){
                    ModalBookingInfoTable bookingInfoTable = new ModalBookingInfoTable();
                    bookingInfoTable.setBookingKey(bookingKey);
                    HashMap<Object,Object> hashMap = (HashMap < Object, Object >) dataSnapshot.getValue();
                    // ExternalUID, channelId and Room_EventID are optional and read only when
                    // present. Every other top-level key read here must exist, or toString throws.
                    if (hashMap.containsKey("ExternalUID"))
                        bookingInfoTable.setExternalUID(hashMap.get("ExternalUID").toString());
                    bookingInfoTable.setArrival_Date(hashMap.get("Arrival_Date").toString());
                    bookingInfoTable.setBooking_Date(hashMap.get("Booking_Date").toString());
                    bookingInfoTable.setBusiness_Travel(hashMap.get("Business_Travel").toString());
                    bookingInfoTable.setCancelation_Date(hashMap.get("Cancelation_Date").toString());
                    bookingInfoTable.setChange_Date(hashMap.get("Change_Date").toString());
                    bookingInfoTable.setChannel(hashMap.get("Channel").toString());
                    bookingInfoTable.setChannel_Ref_code(hashMap.get("Channel_Ref_code").toString());
                    bookingInfoTable.setConfirmation_Date(hashMap.get("Confirmation_Date").toString());
                    bookingInfoTable.setDeparture_Date(hashMap.get("Departure_Date").toString());
                    bookingInfoTable.setGuest_Info(hashMap.get("Guest_Info").toString());
                    bookingInfoTable.setInvoice_Number(hashMap.get("Invoice_Number").toString());

                    if (hashMap.containsKey("channelId"))
                        bookingInfoTable.setChanneld(hashMap.get("channelId").toString());

                    // Last and first names are stored encrypted and decrypted with secKey.
                    bookingInfoTable.setLastName(AESEncryption.decrypt(hashMap.get("LastName").toString(),secKey));
                    bookingInfoTable.setFirstName(AESEncryption.decrypt(hashMap.get("FirstName").toString(),secKey));

                    bookingInfoTable.setMail_Sent_On(hashMap.get("Mail_Sent_On").toString());
                    bookingInfoTable.setNum_Of_Child(hashMap.get("Num_Of_Child").toString());
                    bookingInfoTable.setNum_Of_Night(hashMap.get("Num_Of_Night").toString());
                    bookingInfoTable.setNum_Of_Person(hashMap.get("Num_Of_Person").toString());
                    bookingInfoTable.setObject_Info(hashMap.get("Object_Info").toString());
                    bookingInfoTable.setOwner_Info(hashMap.get("Owner_Info").toString());
                    if (hashMap.containsKey("Room_EventID"))
                        bookingInfoTable.setRoom_EventID(hashMap.get("Room_EventID").toString());
                    bookingInfoTable.setRoom_Info(hashMap.get("Room_Info").toString());
                    bookingInfoTable.setSalutation(hashMap.get("Salutation").toString());
                    bookingInfoTable.setStatus(hashMap.get("Status").toString());
                    bookingInfoTable.setTIDS_code(hashMap.get("TIDS_code").toString());
                    bookingInfoTable.setVAT_Check(hashMap.get("VAT_Check").toString());



                    // Each detail node is kept both as a raw map in FinalDetails and as a typed
                    // object below, so the summary has both forms.
                    HashMap<String,Object> hashMapObject = (HashMap < String, Object >) dataSnapshot.child("Object_Detail").getValue();
                    HashMap<String,Object> hashMapOwner = (HashMap < String, Object >) dataSnapshot.child("Owner_Detail").getValue();
                    HashMap<String,Object> hashMapRoom = (HashMap < String, Object >) dataSnapshot.child("Room_Detail").getValue();
                    HashMap<String,Object> hashMapGuest = (HashMap < String, Object >) dataSnapshot.child("Guest_Detail").getValue();

                    FinalDetails finalDetails = new FinalDetails();
                    finalDetails.setHashMapGuest(hashMapGuest);
                    finalDetails.setHashMapObject(hashMapObject);
                    finalDetails.setHashMapOwner(hashMapOwner);
                    finalDetails.setHashMapRoom(hashMapRoom);
                    bookingInfoTable.setFinalDetails(finalDetails);

                    ObjectDetails objectDetails = dataSnapshot.child("Object_Detail").getValue(ObjectDetails.class);
                    RoomDetails roomDetails = dataSnapshot.child("Room_Detail").getValue(RoomDetails.class);
                    Guest guest = dataSnapshot.child("Guest_Detail").getValue(Guest.class);
                    OwnerHostDetails ownerHostDetails = dataSnapshot.child("Owner_Detail").getValue(OwnerHostDetails.class);

                    HashMap<String,Object> mapEquimentsOfRoom = (HashMap < String, Object >) dataSnapshot.child("Room_Detail").child("EquipmentOfRoom").getValue();
                    // Created even when EquipmentOfRoom is absent, so the holder always gets a
                    // non-null object. Its fields stay at their defaults in that case.
                    EquipmentOfRoom modalEquipmentsOfRoom = new EquipmentOfRoom();
                    if (mapEquimentsOfRoom!=null){
                        if (mapEquimentsOfRoom.containsKey("freeEquipment")){
                            // freeEquipment and ChargeEquipment are copied only when present. The
                            // key-handover strings are read directly, so an absent key leaves
                            // null.
                            modalEquipmentsOfRoom.freeEquipment  = (HashMap) mapEquimentsOfRoom.get("freeEquipment");
                        }
                        if( mapEquimentsOfRoom.containsKey("ChargeEquipment")){
                            modalEquipmentsOfRoom.ChargeEquipment = (HashMap) mapEquimentsOfRoom.get("ChargeEquipment");
                        }
                        modalEquipmentsOfRoom.KeyHandOnSite   = (String) mapEquimentsOfRoom.get("KeyHandOnSite");
                        modalEquipmentsOfRoom.KeyHandoverPhone = (String) mapEquimentsOfRoom.get("KeyHandoverPhone");
                        modalEquipmentsOfRoom.keyHandOverName =(String) mapEquimentsOfRoom.get("keyHandOverName");
                        modalEquipmentsOfRoom.keyHandOverStreet =(String) mapEquimentsOfRoom.get("keyHandOverStreet");
                        modalEquipmentsOfRoom.keyHandoverCity =(String) mapEquimentsOfRoom.get("keyHandoverCity");
                        modalEquipmentsOfRoom.keyHandoverZip = (String) mapEquimentsOfRoom.get("keyHandoverZip");
                    }
                    bookingInfoTable.setModalEquipmentsRoom(modalEquipmentsOfRoom);

                    //  If Room Rate is available
                    if (dataSnapshot.hasChild("Roomrate_Detail")){
                        // Each remaining entry must carry VAT%, seasonKey, to, from, season and
                        // price. priceAdd and VAT%Add are optional.
                        ArrayList<Object> seasonObj = (ArrayList < Object >) dataSnapshot.child("Roomrate_Detail").getValue();
                        ArrayList<FinalSeason> finalSeasonArrayList = new ArrayList<>();
                        if (seasonObj.size() > 0){
                            for (int i = 0; i < seasonObj.size(); i++){
                                // The extra-person rows saved after the room's own rows are priced again from priceAdd, so they are not room seasons.
                                if ("additional".equals(((HashMap<Object,Object>)seasonObj.get(i)).get("type")))
                                    continue;
                                FinalSeason finalSeason = new FinalSeason();
                                finalSeason.setVAT(((HashMap<Object,Object>)seasonObj.get(i)).get("VAT%").toString());
                                finalSeason.setSeasonKey(((HashMap<Object,Object>)seasonObj.get(i)).get("seasonKey").toString());
                                finalSeason.setValidTo(((HashMap<Object,Object>)seasonObj.get(i)).get("to").toString());
                                finalSeason.setValidFrom(((HashMap<Object,Object>)seasonObj.get(i)).get("from").toString());
                                finalSeason.setSeasonName(((HashMap<Object,Object>)seasonObj.get(i)).get("season").toString());
                                finalSeason.setRoomprice(((HashMap<Object,Object>)seasonObj.get(i)).get("price").toString());
                                if ( ((HashMap<Object,Object>)seasonObj.get(i)).containsKey("priceAdd"))
                                    finalSeason.setRoompriceAdditina(((HashMap<Object,Object>)seasonObj.get(i)).get("priceAdd").toString());
                                if ( ((HashMap<Object,Object>)seasonObj.get(i)).containsKey("VAT%Add"))
                                    finalSeason.setVATAdditionale(((HashMap<Object,Object>)seasonObj.get(i)).get("VAT%Add").toString());
                                finalSeasonArrayList.add(finalSeason);
                            }
                        }
                        bookingInfoTable.setArrayListSeasons(finalSeasonArrayList);
                    }

                    //  If Visitor Tax is available
                    ArrayList<FinalVisitorTax> visitorTaxArrayList = new ArrayList<>();
                    if (dataSnapshot.hasChild("Visitor_TAX_Detail")){
                        ArrayList<Object> visitorTaxObj = (ArrayList < Object >) dataSnapshot.child("Visitor_TAX_Detail").getValue();
                        if (visitorTaxObj.size() > 0){
                            for (int i = 0; i < visitorTaxObj.size(); i++){
                                FinalVisitorTax finalVisitorTax = new FinalVisitorTax();
                                finalVisitorTax.setVAT(((HashMap<Object,Object>)visitorTaxObj.get(i)).get("VAT%").toString());
                                finalVisitorTax.setVisitorTax(((HashMap<Object,Object>)visitorTaxObj.get(i)).get("VisitorTax").toString());
                                // The key read is "visitarKey", spelled as stored.
                                finalVisitorTax.setVisitorKey(((HashMap<Object,Object>)visitorTaxObj.get(i)).get("visitarKey").toString());
                                finalVisitorTax.setValidTo(((HashMap<Object,Object>)visitorTaxObj.get(i)).get("to").toString());
                                finalVisitorTax.setValidFrom(((HashMap<Object,Object>)visitorTaxObj.get(i)).get("from").toString());

                                // The child tax list is indexed with the same i as the adult list,
                                // so it must have at least as many entries. Its VisitorTax is
                                // copied only when that entry has the key.
                                if (dataSnapshot.hasChild("Visitor_TAX_Child_Detail")){
                                    ArrayList<Object> visitorTaxChildObj = (ArrayList < Object >) dataSnapshot.child("Visitor_TAX_Child_Detail").getValue();
                                    if (((HashMap<Object,Object>)visitorTaxChildObj.get(i)).containsKey("VisitorTax"))
                                        finalVisitorTax.setVisitorTaxChild(((HashMap<Object,Object>)visitorTaxChildObj.get(i)).get("VisitorTax").toString());
                                }
                                visitorTaxArrayList.add(finalVisitorTax);
                            }
                        }
                    }
                    bookingInfoTable.setVisitorTaxArrayList(visitorTaxArrayList);


                    //  If City Tax is available
                    ArrayList<FinalCityTax> cityTaxArrayList = new ArrayList<>();
                    if (dataSnapshot.hasChild("City_TAX_Detail")){
                        ArrayList<Object> cityTaxObj = (ArrayList < Object >) dataSnapshot.child("City_TAX_Detail").getValue();
                        if (cityTaxObj.size() > 0){
                            // Each city tax entry needs VAT%, MaxNoNight, to, from, CityTax and
                            // CityKey.
                            for (int i = 0; i < cityTaxObj.size(); i++){
                                FinalCityTax finalCityTax = new FinalCityTax();
                                finalCityTax.setVAT(((HashMap<Object,Object>)cityTaxObj.get(i)).get("VAT%").toString());
                                finalCityTax.setMaxNoNight(((HashMap<Object,Object>)cityTaxObj.get(i)).get("MaxNoNight").toString());
                                finalCityTax.setValidTo(((HashMap<Object,Object>)cityTaxObj.get(i)).get("to").toString());
                                finalCityTax.setValidFrom(((HashMap<Object,Object>)cityTaxObj.get(i)).get("from").toString());
                                finalCityTax.setCityTax(((HashMap<Object,Object>)cityTaxObj.get(i)).get("CityTax").toString());
                                finalCityTax.setCityKey(((HashMap<Object,Object>)cityTaxObj.get(i)).get("CityKey").toString());
                                cityTaxArrayList.add(finalCityTax);
                            }
                        }
                    }
                    bookingInfoTable.setCityTaxArrayList(cityTaxArrayList);

                    //  VAT details, if available
                    if (dataSnapshot.hasChild("VAT_Detail"))
                        bookingInfoTable.setHashMapVatDetails((HashMap < String, Object >) dataSnapshot.child("VAT_Detail").getValue());



                    if (dataSnapshot.hasChild("Amenities"))
                        bookingInfoTable.setHashMapAmenitiesSelected((HashMap < String, Object >) dataSnapshot.child("Amenities").getValue());

                    // Amenities
                    arrayListNewStayAmenties = new ArrayList<>();

                    // Maps each amenity name to a list of periods. Example: {"Parking": [{from,
                    // to, price, amentyKey, VAT%, Factor}]} becomes one ModalNewStayChild named
                    // "Parking" with one sub-child carrying those six values.
                    if (hashMap.containsKey("Amenties_Detail")){
                        HashMap<Object,Object>mapAmentiesDetail = (HashMap<Object, Object>) hashMap.get("Amenties_Detail");
                        Set<Object> key = mapAmentiesDetail.keySet();
                        for (Iterator i = key.iterator(); i.hasNext(); ) {
                            String keyHash = (String) i.next();
                            ArrayList<Object> arrayList = (ArrayList<Object>) mapAmentiesDetail.get(keyHash);
                            ModalNewStayChild modalNewStayChild = new ModalNewStayChild();
                            modalNewStayChild.setChildName(keyHash);
                            ArrayList<ModalNewStaySubChild> arrayListNewStaySubChilds = new ArrayList<>();
                            for (int j = 0;j < arrayList.size(); j++){
                                ModalNewStaySubChild modalNewStaySubChild = new ModalNewStaySubChild();
                                modalNewStaySubChild.setValidTodate(((HashMap<Object,Object>)arrayList.get(j)).get("to").toString());
                                modalNewStaySubChild.setValidFromDate(((HashMap<Object,Object>)arrayList.get(j)).get("from").toString());
                                modalNewStaySubChild.setPrice(((HashMap<Object,Object>)arrayList.get(j)).get("price").toString());
                                modalNewStaySubChild.setKey(((HashMap<Object,Object>)arrayList.get(j)).get("amentyKey").toString());
                                modalNewStaySubChild.setVatPer(((HashMap<Object,Object>)arrayList.get(j)).get("VAT%").toString());
                                modalNewStaySubChild.setFactor(((HashMap<Object,Object>)arrayList.get(j)).get("Factor").toString());
                                arrayListNewStaySubChilds.add(modalNewStaySubChild);
                            }
                            modalNewStayChild.setArrayListSubchild(arrayListNewStaySubChilds);
                            arrayListNewStayAmenties.add(modalNewStayChild);
                        }
                    }
                    bookingInfoTable.setArrayListAmenities(arrayListNewStayAmenties);
                    bookingInfoTable.setOwnerHostDetails(ownerHostDetails);
                    bookingInfoTable.setObjectDetails(objectDetails);
                    bookingInfoTable.setRoomDetails(roomDetails);
                    bookingInfoTable.setGuest(guest);
                    // The dialog is hidden before the summary screen is launched.
                    Utils.hideProgressDialog();
                    startActivityStaySummary(bookingInfoTable);
                }else {
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

    private void startActivityStaySummary(ModalBookingInfoTable bookingInfoTable) {
        Intent intent=new Intent(ActivityBookingTypes.this, ActivityStaySummary.class);
        // Data goes through the ExtendedDataHolder singleton under these keys instead of through
        // Intent extras. The intent itself carries nothing.
        ExtendedDataHolder holder = ExtendedDataHolder.getInstance();
        holder.putExtra("extra", new byte[1024* 1024]);
        holder.putExtra("objectDetails", bookingInfoTable.getObjectDetails());
        holder.putExtra("ExternalUID", bookingInfoTable.getExternalUID());
        holder.putExtra("channelId", bookingInfoTable.getChanneld());
        holder.putExtra("ownerDetails", bookingInfoTable.getOwnerHostDetails());
        holder.putExtra("modalGuestDetails", bookingInfoTable.getGuest());
        holder.putExtra("listCompanions", listCompanions);
        holder.putExtra("modalRoomDetails", bookingInfoTable.getRoomDetails());
        holder.putExtra("arrayListSeasonsLiesDates", bookingInfoTable.getArrayListSeasons());
        holder.putExtra("arrayListVisitorTaxLiesDates", bookingInfoTable.getVisitorTaxArrayList());
        holder.putExtra("arrayListCityTaxLiesDates", bookingInfoTable.getCityTaxArrayList());
        holder.putExtra("arrayListNewStayAmenties", bookingInfoTable.getArrayListAmenities());
        holder.putExtra("ownerKey", bookingInfoTable.getOwner_Info());
        holder.putExtra("objectKey", bookingInfoTable.getObject_Info());
        holder.putExtra("roomKey", bookingInfoTable.getRoom_Info());
        holder.putExtra("guestKey", bookingInfoTable.getGuest_Info());
        holder.putExtra("validFromDate", bookingInfoTable.getArrival_Date());
        holder.putExtra("validToDate", bookingInfoTable.getDeparture_Date());
        holder.putExtra("noOfPeoples", bookingInfoTable.getNum_Of_Person());
        holder.putExtra("noOfchildren", bookingInfoTable.getNum_Of_Child());
        holder.putExtra("noOfNightsStay", bookingInfoTable.getNum_Of_Night());
        holder.putExtra("channelsForObject", bookingInfoTable.getChannel());
        holder.putExtra("referenceno", bookingInfoTable.getChannel_Ref_code());
        holder.putExtra("IataTidscode", bookingInfoTable.getTIDS_code());
        holder.putExtra("IsBusinessTravel", bookingInfoTable.getBusiness_Travel());
        holder.putExtra("modalEquipmentsOfRoom", bookingInfoTable.getModalEquipmentsRoom());
        holder.putExtra("invoiceNumber", bookingInfoTable.getInvoice_Number());
        holder.putExtra("finalDetails", bookingInfoTable.getFinalDetails());
        holder.putExtra("Room_EventID", bookingInfoTable.getRoom_EventID());
        holder.putExtra("amenitiesSelected", bookingInfoTable.getHashMapAmenitiesSelected());
        // Fixed markers: typeOfDatabase "staySummary" and an empty fromScreen.
        holder.putExtra("typeOfDatabase", "staySummary");
        holder.putExtra("fromScreen", "");
        holder.putExtra("status", bookingInfoTable.getStatus());
        holder.putExtra("bookingdate", bookingInfoTable.getBooking_Date());
        holder.putExtra("lastchangedate", bookingInfoTable.getChange_Date());
        holder.putExtra("bookingKey", bookingInfoTable.getBookingKey());
        // Request code 100. onActivityResult only forwards to super, so this screen does not act
        // on the result.
        startActivityForResult(intent,100);
        ActivityBookingTypes.this.overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super.
        super.onActivityResult(requestCode, resultCode,data);
    }


    @Override
    protected void onDestroy() {
        // Both persistent listeners are detached so they stop firing into a destroyed activity.
        // databaseReference is null when onCreate took the offline path.
        if (databaseReference != null) {
            if (ownerDataListener != null) {
                databaseReference.child("OwnerData").removeEventListener(ownerDataListener);
            }
            if (objectDetailsListener != null) {
                databaseReference.child("ObjectDetails").removeEventListener(objectDetailsListener);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed, so it applies to the finishing
        // activity.
        ActivityBookingTypes.this.overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);

    }

    /**
     * Receives the outcome of the PDF and CSV mail. Both paths close the progress dialog left open
     * since generateCsvFile.
     */
    SendPdfFileContract.SendPdfFileView sendPdfFileView= new SendPdfFileContract.SendPdfFileView() {

        @Override
        public void onSuccessSendPdfFile(String responseStrMessage) {
            Utils.hideProgressDialog();
            // On success the aID1637 dialog confirms the mail was sent.
            Utils.showDialog(ActivityBookingTypes.this,getResources().getString(R.string.aID1637));
        }

        @Override
        public void onFailureSendPdfFile(String message) {
            Utils.hideProgressDialog();
            // On failure the presenter's message is shown as a toast.
            Toast.makeText(ActivityBookingTypes.this,message,Toast.LENGTH_SHORT).show();
        }
    };
}

/*
 * Lets the user search their bookings and opens a result screen with the matches grouped by
 * object. onCreate calls getUserUid, which builds databaseReference, and then initViews, which
 * wires the search field and buttons; both run only when online. A search goes callSearch, then
 * getDetailsOfBookings (a one-time asynchronous read of BookingInfo), then
 * groupListAccordingToObjetcs, then sortSearchResultList, then startActivitySearchResult. The
 * fields searchText, secKey, infoTableArrayList, modalSearchResultArrayList and matchedGroupPos
 * are shared by these steps and reused by every later search on the same screen.
 */
package com.galvetec.activities.home.editSearchHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStayUpdation.ModalBookingInfoTable;
import com.galvetec.models.newStay.search.ModalGuestDetail;
import com.galvetec.models.newStay.search.ModalSearchResult;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditSearchHome extends BaseActivity {

    /**
     * Assigned only in getUserUid; getDetailsOfBookings reads the BookingInfo child below it.
     */
    private DatabaseReference databaseReference;
    LinearLayout ll_edithelp;
    private LinearLayout mImgBackPress;
    private EditText medt_search;
    private LinearLayout mlayout_search;
    SaveHelpFileStatus saveHelpFileStatus;
    Singleton singleton;
    String searchText = "";
    String mUid = "";
    String bookingKey = "";
    /**
     * Holds the first 16 characters of the Firebase user id and is passed as the key to
     * AESEncryption.decrypt for guest names.
     */
    String secKey = "";
    private StorageReference storageReference;
    /**
     * Bookings kept by the latest search, in database child order; cleared when each result
     * arrives and later handed to Singleton.
     */
    ArrayList<ModalBookingInfoTable> infoTableArrayList = new ArrayList<>();
    /**
     * One entry per distinct Object_Info among the kept bookings, rebuilt on each grouping.
     */
    ArrayList<ModalSearchResult> modalSearchResultArrayList = new ArrayList<>();
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    ArrayList<ModalNewStayChild> arrayListNewStayAmenties = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(EditSearchHome.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_search_home);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.search.name(), this);
        singleton = Singleton.getInstance();
        saveHelpFileStatus = new SaveHelpFileStatus(this);
        // When offline, views are never bound, so no listener is set, ll_edithelp stays null and
        // the help auto-open below is skipped; only the resource message dialog appears.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(EditSearchHome.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            secKey = FireBaseInstance.getFirebaseUserId();
            // Throws if the user id is shorter than 16 characters; the result is the decryption
            // key used in getDetailsOfBookings.
            secKey = secKey.substring(0, 16);
            // getUserUid runs before initViews so databaseReference exists before any listener can
            // start a search.
            getUserUid();
            initViews();
        } else {
            String mMessage = getString(R.string.aID1547);
            Utils.showDialog(EditSearchHome.this, mMessage);
        }

        // The search help opens automatically only on the first online visit. The flag is stored
        // and set to "1" before the click is simulated, so later visits skip it.
        if (ll_edithelp != null && !singleton.getModalHelpFiles().search.equals("1")) {
            saveHelpFileStatus.updateSaveStatus(HelpFiles.search.name());
            singleton.getModalHelpFiles().search = "1";
            singleton.setModalHelpFiles(singleton.getModalHelpFiles());
            ll_edithelp.performClick();
        }
    }

    /**
     * If no user is signed in, mUid keeps its prior value and getReferenceDatabase is still called
     * with it; if mAuthFirebase is null, databaseReference stays unset.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {

            FirebaseUser mCurrentUser = mAuthFirebase.getCurrentUser();
            if (mCurrentUser != null) {
                mUid = mCurrentUser.getUid();
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }

    /**
     * Views must be bound before setToolBar and setListeners, which attach click listeners to
     * them.
     */
    private void initViews() {

        mImgBackPress = findViewById(R.id.mLayoutBackPress);
        mlayout_search = findViewById(R.id.layout_search);
        ll_edithelp = findViewById(R.id.ll_edithelp);

        this.medt_search = ((EditText) findViewById(R.id.edt_search));
        setToolBar();
        setListeners();
        medt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    callSearch();
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs after the search starts.
                return false;
            }
        });
    }

    /**
     * The emptiness check happens before punctuation is stripped, so only a blank field shows the
     * attention alert.
     */
    private void callSearch() {
        searchText = medt_search.getText().toString();
        if (!searchText.equals("")) {
            // Strips the listed punctuation but keeps '*', '.', '-' and '/', so "*" can still list
            // everything and dates like "12.05.2020" or "12/05/2020" survive. For example
            // "Mü(ller)" becomes "Müller". If the input is made only of stripped characters,
            // searchText ends up empty, and every booking then matches through the contains checks
            // below.
            searchText = searchText.replaceAll("([\"|!#$%&~^`?()=?»«@£§€{};'<>,])", "");

            try {
                // The try covers only starting the read; the database callback runs later, outside
                // it.
                getDetailsOfBookings();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            String mMessage = getString(R.string.aID490);
            Utils.showAttentiionAlertDialog(EditSearchHome.this, mMessage);
        }
    }

    private void setListeners() {
        mlayout_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callSearch();
            }
        });
        ll_edithelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Help is told which screen opened it through the screenType extra.
                Intent intent = new Intent(EditSearchHome.this, Help.class);
                intent.putExtra("screenType", "editsearch");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    /**
     * A single-value listener fires once with a snapshot of all bookings and is then removed, so
     * each search reads the data again. The progress dialog shown here is hidden in both
     * callbacks.
     */
    private void getDetailsOfBookings() {

        Utils.showProgressDialog(EditSearchHome.this);
        databaseReference.child("BookingInfo").addListenerForSingleValueEvent(new ValueEventListener() {

            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clearing prevents results of an earlier search on this screen from piling up.
                if (infoTableArrayList.size() > 0) {
                    infoTableArrayList.clear();
                }
                for (DataSnapshot _dataSnapshot : dataSnapshot.getChildren()) {

                    // bookingKey is a field, so after the loop it holds the key of the last child
                    // read.
                    bookingKey = _dataSnapshot.getKey();
                    if (_dataSnapshot.getValue() != null) {

                        ModalBookingInfoTable modalBookingTable = new ModalBookingInfoTable();
                        modalBookingTable.setBookingKey(bookingKey);

                        // Every listed field except Room_EventID is read without a presence check;
                        // Room_EventID is set only when the map has it.
                        @SuppressWarnings("unchecked") HashMap<String, Object> hashMapBookingInfo = (HashMap<String, Object>) _dataSnapshot.getValue();

                        modalBookingTable.setArrival_Date(hashMapBookingInfo.get("Arrival_Date").toString());
                        modalBookingTable.setBooking_Date(hashMapBookingInfo.get("Booking_Date").toString());
                        modalBookingTable.setDeparture_Date(hashMapBookingInfo.get("Departure_Date").toString());
                        modalBookingTable.setGuest_Info(hashMapBookingInfo.get("Guest_Info").toString());
                        modalBookingTable.setInvoice_Number(hashMapBookingInfo.get("Invoice_Number").toString());
                        // Names are decrypted here so the comparisons below work on plain text.
                        modalBookingTable.setLastName(AESEncryption.decrypt(hashMapBookingInfo.get("LastName").toString(), secKey));
                        modalBookingTable.setFirstName(AESEncryption.decrypt(hashMapBookingInfo.get("FirstName").toString(), secKey));

                        modalBookingTable.setNum_Of_Person(hashMapBookingInfo.get("Num_Of_Person").toString());
                        modalBookingTable.setObject_Info(hashMapBookingInfo.get("Object_Info").toString());
                        modalBookingTable.setOwner_Info(hashMapBookingInfo.get("Owner_Info").toString());

                        if (hashMapBookingInfo.containsKey("Room_EventID")) {

                            modalBookingTable.setRoom_EventID(hashMapBookingInfo.get("Room_EventID").toString());
                        }

                        modalBookingTable.setRoom_Info(hashMapBookingInfo.get("Room_Info").toString());
                        modalBookingTable.setSalutation(hashMapBookingInfo.get("Salutation").toString());
                        modalBookingTable.setStatus(hashMapBookingInfo.get("Status").toString());

                        String strObjectName = hashMapBookingInfo.get("ObjectName").toString();
                        String strObjectImage = hashMapBookingInfo.get("ObjectImage").toString();
                        ObjectDetails mObjectDetails = new ObjectDetails();
                        mObjectDetails.ObjectName = strObjectName;
                        mObjectDetails.ObjectImage = strObjectImage;
                        modalBookingTable.setObjectDetails(mObjectDetails);


                        String bookingInvoiceId = "";
                        // The id is the part after the last '-'; for example "2020-000123" gives
                        // "000123", a number without '-' is used whole, and an empty invoice gives
                        // "".
                        if (!modalBookingTable.getInvoice_Number().equals("")) {
                            String[] parts = modalBookingTable.getInvoice_Number().split("-");
                            bookingInvoiceId = parts[parts.length - 1];
                        }


                        // "*" keeps every booking. Otherwise a booking is kept if its arrival date
                        // equals the term with dots turned to dashes ("12.05.2020" gives
                        // "12-05-2020") or equals the Utils.changeDateFormatgetText form, or a
                        // name or the invoice id matches. Names are compared whole ignoring case
                        // but as substrings with case, so "müller" finds "Müller" while "mül" does
                        // not.
                        if (!searchText.equals("*")) {
                            if (modalBookingTable.getArrival_Date().equalsIgnoreCase(searchText.replace(".", "-")) || modalBookingTable.getArrival_Date().equalsIgnoreCase(Utils.changeDateFormatgetText(searchText))

                                    || modalBookingTable.getFirstName().equalsIgnoreCase(searchText) || modalBookingTable.getFirstName().contains(searchText) || modalBookingTable.getLastName().contains(searchText) || modalBookingTable.getLastName().equalsIgnoreCase(searchText)
                                    || bookingInvoiceId.contains(searchText)) {

                                infoTableArrayList.add(modalBookingTable);
                            }
                        } else {
                            infoTableArrayList.add(modalBookingTable);
                        }
                    }
                }

                // The dialog is hidden before grouping, and grouping then leaves this screen for
                // the result screen.
                Utils.hideProgressDialog();
                // With nothing kept, an attention alert shows a resource message and no result
                // screen opens.
                if (infoTableArrayList.size() > 0) {

                    try {
                        // If grouping throws, the exception is printed and no result screen opens.
                        groupListAccordingToObjetcs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String mMessage = getString(R.string.aID491);
                    Utils.showAttentiionAlertDialog(EditSearchHome.this, mMessage);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Returns the first run of six consecutive digits, e.g. "INV-1234567" gives "123456"; with no
     * such run it returns "".
     */
    public static String extractDigits(String in) {
        Pattern p = Pattern.compile("(\\d{6})");
        Matcher m = p.matcher(in);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

    /**
     * Set by checkObjectKeyContains to the index of the matching group and read right after a true
     * return.
     */
    int matchedGroupPos = 0;

    /**
     * Bookings are visited in list order; each joins the group whose object key equals its
     * Object_Info ignoring case, or opens a new one. For bookings A(obj1), B(obj2), C(obj1) the
     * result is [obj1: A, C] and [obj2: B], with groups ordered by first appearance.
     */
    private void groupListAccordingToObjetcs() {

        // Cleared so a repeated search does not add groups to the previous result.
        if (modalSearchResultArrayList.size() > 0) {
            modalSearchResultArrayList.clear();
        }

        for (int i = 0; i < infoTableArrayList.size(); i++) {
            ModalSearchResult modalSearchResult;
            // The first booking always reaches the else branch below, because no group exists yet.
            if (modalSearchResultArrayList.size() > 0) {
                // matchedGroupPos was just set by checkObjectKeyContains, so this appends to the
                // group that matched.
                if (checkObjectKeyContains(infoTableArrayList.get(i).getObject_Info(), modalSearchResultArrayList)) {

                    ArrayList<ModalGuestDetail> arrayListGuest = modalSearchResultArrayList.get(matchedGroupPos).getArrayListGuest();
                    ModalGuestDetail modalGuestDetail = new ModalGuestDetail();
                    modalGuestDetail.setArrivalDate(infoTableArrayList.get(i).getArrival_Date());
                    modalGuestDetail.setGuestname(infoTableArrayList.get(i).getFirstName() + " " + infoTableArrayList.get(i).getLastName());
                    modalGuestDetail.setInvoicenumber(infoTableArrayList.get(i).getInvoice_Number());
                    modalGuestDetail.setGuestKey(infoTableArrayList.get(i).getGuest_Info());
                    modalGuestDetail.setBookingKey(infoTableArrayList.get(i).getBookingKey());
                    modalGuestDetail.setStatus(infoTableArrayList.get(i).getStatus());
                    arrayListGuest.add(modalGuestDetail);
                } else {
                    // A new group takes its name, image and booking key from the booking that
                    // opens it; later bookings only add guests.
                    modalSearchResult = new ModalSearchResult();
                    modalSearchResult.setObjectName(infoTableArrayList.get(i).getObjectDetails().ObjectName);
                    modalSearchResult.setObjectKey(infoTableArrayList.get(i).getObject_Info());
                    modalSearchResult.setBooking_key(infoTableArrayList.get(i).getBookingKey());
                    modalSearchResult.setObjectImage(infoTableArrayList.get(i).getObjectDetails().ObjectImage);
                    ArrayList<ModalGuestDetail> arrayListGuest = new ArrayList<>();
                    ModalGuestDetail modalGuestDetail = new ModalGuestDetail();
                    modalGuestDetail.setArrivalDate(infoTableArrayList.get(i).getArrival_Date());
                    modalGuestDetail.setGuestname(infoTableArrayList.get(i).getFirstName() + " " + infoTableArrayList.get(i).getLastName());
                    modalGuestDetail.setInvoicenumber(infoTableArrayList.get(i).getInvoice_Number());
                    modalGuestDetail.setGuestKey(infoTableArrayList.get(i).getGuest_Info());
                    modalGuestDetail.setBookingKey(infoTableArrayList.get(i).getBookingKey());
                    modalGuestDetail.setStatus(infoTableArrayList.get(i).getStatus());
                    arrayListGuest.add(modalGuestDetail);
                    modalSearchResult.setArrayListGuest(arrayListGuest);

                    modalSearchResultArrayList.add(modalSearchResult);
                }
            } else {

                // Same group creation as above, for the first booking of the list.
                modalSearchResult = new ModalSearchResult();
                modalSearchResult.setObjectName(infoTableArrayList.get(i).getObjectDetails().ObjectName);
                modalSearchResult.setObjectKey(infoTableArrayList.get(i).getObject_Info());
                modalSearchResult.setBooking_key(infoTableArrayList.get(i).getBookingKey());
                modalSearchResult.setObjectImage(infoTableArrayList.get(i).getObjectDetails().ObjectImage);
                ArrayList<ModalGuestDetail> arrayListGuest = new ArrayList<>();
                ModalGuestDetail modalGuestDetail = new ModalGuestDetail();
                modalGuestDetail.setArrivalDate(infoTableArrayList.get(i).getArrival_Date());
                modalGuestDetail.setGuestname(infoTableArrayList.get(i).getFirstName() + " " + infoTableArrayList.get(i).getLastName());
                modalGuestDetail.setInvoicenumber(infoTableArrayList.get(i).getInvoice_Number());
                modalGuestDetail.setGuestKey(infoTableArrayList.get(i).getGuest_Info());
                modalGuestDetail.setBookingKey(infoTableArrayList.get(i).getBookingKey());
                modalGuestDetail.setStatus(infoTableArrayList.get(i).getStatus());
                arrayListGuest.add(modalGuestDetail);
                modalSearchResult.setArrayListGuest(arrayListGuest);

                modalSearchResultArrayList.add(modalSearchResult);
            }
        }

        // Non-empty whenever infoTableArrayList was, since the first booking always opens a group.
        if (modalSearchResultArrayList.size() > 0) {
            sortSearchResultList(); //sorting each object's guests on the basis of arrival date
            startActivitySearchResult();
        }
    }

    /**
     * Resets matchedGroupPos to 0 before searching. Object keys are compared ignoring case, and the
     * first matching group wins.
     */
    private boolean checkObjectKeyContains(String object_info, ArrayList<ModalSearchResult> modalSearchResultArrayList) {
        boolean containsObject = false;
        matchedGroupPos = 0;
        for (int i = 0; i < modalSearchResultArrayList.size(); i++) {
            if (modalSearchResultArrayList.get(i).getObjectKey().equalsIgnoreCase(object_info)) {
                containsObject = true;
                matchedGroupPos = i;
                break;
            }
        }
        return containsObject;

    }


    /**
     * Sorts each group's guest list in place; the order of groups stays as built.
     */
    private void sortSearchResultList() {
        for (int y = 0; y < modalSearchResultArrayList.size(); y++) {
            final ArrayList<ModalGuestDetail> arrayListGuest = modalSearchResultArrayList.get(y).getArrayListGuest();
            if (arrayListGuest != null && arrayListGuest.size() > 0) {
                sortList(arrayListGuest);
            }
        }
    }

    /**
     * Collections.sort is stable, so guests with equal arrival dates keep their booking order.
     * Each comparison parses both dates again through Utils.ChangeDateObject.
     */
    private void sortList(final ArrayList<ModalGuestDetail> guestDetailList) {


        Collections.sort(guestDetailList, new Comparator<ModalGuestDetail>() {
            @Override
            public int compare(ModalGuestDetail modalGuestDetail1, ModalGuestDetail modalGuestDetail2) {
                Date date1 = Utils.ChangeDateObject(modalGuestDetail1.getArrivalDate());
                Date date2 = Utils.ChangeDateObject(modalGuestDetail2.getArrivalDate());

                // Ascending, so the earliest arrival comes first.
                return date1.compareTo(date2);

            }
        });

    }


    /**
     * The flat booking list goes to Singleton while the grouped list travels in the Intent.
     * ArrayList selects the Serializable overload of putExtra, so its elements are serialized with
     * it. searchText is passed in its stripped form.
     */
    private void startActivitySearchResult() {

        if ((infoTableArrayList != null) && (infoTableArrayList.size() > 0)) {
            singleton.setBookingLst(infoTableArrayList);
        }
        Intent activitySearchResult = new Intent(EditSearchHome.this, ActivitySearchResult.class);
        activitySearchResult.putExtra("searchText", searchText);
        activitySearchResult.putExtra("modalSearchResultArrayList", modalSearchResultArrayList);
        startActivity(activitySearchResult);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }


    /**
     * The back layout closes this screen with the reverse of the animation used to open the next
     * screens.
     */
    private void setToolBar() {

        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }
}

/*
 * Builds and prices the summary of one stay from data an earlier screen left in
 * ExtendedDataHolder, then lets the user finalize, cancel or edit it. onCreate reads that data in
 * getIntentData and runs setWidgets, which binds the views and then calls setDataInviews, either
 * directly or after loading the booking channel. setDataInviews rebuilds the room, amenity and tax
 * lines in setDataForRecycleView, fills the VAT rows, and splits the guest total into deposit and
 * remainder for each enabled payment method. Discounts chosen in DialogDiscount or loaded from the
 * stored booking are kept in modalDiscountSelectionArrayList and reapplied on each rebuild, while
 * totals and VAT maps are fields shared by the pricing helpers. The finalize and edit screens
 * receive this data through ExtendedDataHolder, and their result codes 100 and 200 are passed back
 * to this screen's own caller.
 */
package com.galvetec.activities.home.newStayHome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.adapters.newStayHomeAdapter.AdapterCompanions;
import com.galvetec.adapters.newStayHomeAdapter.newStaySummary.AdapterAmenityNames;
import com.galvetec.adapters.newStayHomeAdapter.newStaySummary.AdapterChildNewStaySummary;
import com.galvetec.adapters.newStayHomeAdapter.newStaySummary.AdapterParentNewStaySummary;
import com.galvetec.dialogs.DialogDiscount;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.ModalDiscountSelection;
import com.galvetec.models.channeladministration.ModalChannelDetails;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayParent;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Booking data, computed totals and view references all live in fields. The pricing methods mostly
 * write their results into these fields instead of returning them, so the order in which
 * setDataInviews calls them matters.
 */
public class ActivityStaySummary extends BaseActivity {

    /**
     * ownerDetails and modalRoomDetails are read without a null test in setWidgets, setDataInviews
     * and calRoomPrior, so both must be handed over. objectDetails is needed whenever tax periods
     * exist, because setDataForRecycleView reads its tax flags.
     */
    ObjectDetails objectDetails;
    EquipmentOfRoom modalEquipmentsOfRoom;
    RoomDetails modalRoomDetails;
    OwnerHostDetails ownerDetails;
    Guest modalGuestDetails;
    FinalDetails finalDetails;
    LinearLayout ll_newstayhelp;
    LinearLayout layComapanions;
    LinearLayout llPaymentChannel;
    View viewCompanion;
    View llChannelView;
    /**
     * Arrival and departure are "dd-MM-yyyy" strings, the pattern that getPriorDate and the date
     * comparisons parse with. The event dates are never shown here; they are only forwarded when
     * fromScreen is a new booking.
     */
    String validFromDate = "";
    String eventValidFromDate = "";
    String validToDate = "";
    String eventValidToDate = "";
    /**
     * Guest counts and nights are kept as strings. setDataInviews writes "0" into an empty count
     * before setDataForRecycleView calls Integer.parseInt on it. noOfNightsStay gets no such
     * default and must hold a number for calculateCityTax and for the per-night conversion in
     * startActivityNewstay.
     */
    String noOfPeoples = "";
    String noOfchildren = "";
    String noOfNightsStay = "";
    String ownerKey = "";
    TextView stayStatusText;
    LinearLayout statusLay;
    LinearLayout guestCountryLay;
    LinearLayout stayLastDateLay;
    TextView stayBookingText;
    TextView stayLastDateText;
    String objectKey = "";
    String fromScreen = "";
    String roomKey = "";
    /**
     * Channel name and channel reference. Whether each is empty decides which channel rows
     * setDataInviews shows. channelsForObject is also the text used in the payment-channel lines
     * when the channel record says the channel handles that step.
     */
    String channelsForObject = "";
    String referenceno = "";
    String IataTidscode = "";
    String IsBusinessTravel = "";
    String guestKey = "";
    LinearLayout mlayout_vat_pers, mlayout_vat_prices;
    LinearLayout layout_tax_oblidged;
    /**
     * A stored stay keeps the number it was handed. For a new booking, setDataInviews overwrites
     * it with a number built from the owner's invoice format.
     */
    String invoiceNumber = "";
    /**
     * Amenity selections by name, only forwarded. startActivityNewstay hands the editor a copy in
     * which the Parking Space and Pets Allowed counts are turned back into per-night values.
     */
    HashMap<String, Object> hashMapAmenitiesSelected;
    String eventKeyBooking = "";
    /**
     * Screen mode: "" for a new booking, "update" while editing, "staySummary" for a stored stay,
     * and "cancel" once the cancel button is pressed. setToolbar may also switch staySummary to
     * "update" just before it opens the editor.
     */
    String typeOfDatabase = "";
    /**
     * An empty channelId skips fetchChannelDetails, and both payment-channel lines then end with
     * string aID1016.
     */
    String channelId = "";
    String Room_EventID = "";
    /**
     * Key of the stored booking under BookingInfoTable, also matched against the companion
     * records. getIntentData clears it for a new booking, which keeps checkDiscountExist from
     * running.
     */
    String bookingKey = "";
    /**
     * First 16 characters of the signed-in user's id, used as the key for each
     * AESEncryption.decrypt call on owner and guest fields. onCreate takes this substring, so an
     * id shorter than 16 characters throws StringIndexOutOfBoundsException there.
     */
    String secKey = "";
    /**
     * Booking status and timestamps, shown only in staySummary mode. A status of "cancel" makes
     * setToolbar hide the cancel, edit and done buttons. A status of "edit" on a screen opened
     * from a new booking sends the user straight to the editor.
     */
    String status = "";
    String bookingdate = "";
    String lastchangedate = "";
    /**
     * Guest totals after discounts, added to by each of the three pricing methods.
     * setDataForRecycleView zeroes them before a rebuild so that repeated calls do not double
     * them. They feed the total rows, the deposit split and the finalize screen.
     */
    float totalPriceGuest = 0.0f;
    float netPriceGuest = 0.0f;
    String ExternalUID = "";

    /**
     * Working values of calculateCityTax. netPriceRoom and totalPriceRoom keep their previous
     * value when the room line has an empty price string. The two cleaning prices are set only by
     * calculatePriceStayAmenities and are never reset, so they stay zero unless a cleaning amenity
     * was priced.
     */
    float netPriceRoom = 0.0f;
    float totalPriceRoom = 0.0f;
    float roomPricePerDay = 0.0f;
    float cityTaxBase = 0.0f;
    float cleaningEndStayPrice = 0.0f;
    float dailyCleaningrice = 0.0f;

    /**
     * Sum of MaxNoNight over the city-tax periods, zeroed at the start of each rebuild.
     * calculateCityTax charges the room price for the smaller of this sum and the stay's nights.
     */
    int totalNightsCityTax = 0;

    /**
     * Currency code read from preferences, falling back to string aID1552. Every amount on the
     * screen is formatted through Utils.getCurrencySymbol with it.
     */
    String appCurrency = "";

    SaveHelpFileStatus saveHelpFileStatus;
    Singleton singleton = Singleton.getInstance();
    /**
     * Reassigned by both fetchChannelDetails and deleteCompanion. channelReference keeps the
     * channel node separately, so onDestroy removes the listener from the right node even after a
     * companion delete has replaced this field.
     */
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;

    /**
     * Names of included room equipment from getStandardAmenitiesList, in the order that method
     * checks them. They are shown in recycle_free_amenities and forwarded as they are to the
     * finalize and edit screens.
     */
    private ArrayList<String> standasrAmenitiesArrayList = new ArrayList<>();
    /**
     * The sections shown in recycle_all_details: room, amenities and taxes, each holding child
     * price lines. The list is cleared and refilled in place, never replaced, because the adapter
     * and the discount dialog index into this same object by position.
     */
    private ArrayList<ModalNewStayParent> newStayParentArrayList = new ArrayList<>();
    /**
     * Date-sliced season and tax periods from the previous screen, each of which becomes one
     * sub-line of its price line.
     */
    private ArrayList<FinalVisitorTax> arrayListVisitorTaxLiesDates = new ArrayList<>();
    private ArrayList<FinalCityTax> arrayListCityTaxLiesDates = new ArrayList<>();
    private ArrayList<FinalSeason> arrayListSeasonsLiesDates = new ArrayList<>();
    /**
     * arrayListNewStayAmenties is refilled on each rebuild from arrayListNewStayAmentiesTemp, the
     * copy made by getIntentData. Pricing therefore starts from the handed-over values and not
     * from values a previous run already discounted.
     */
    private ArrayList<ModalNewStayChild> arrayListNewStayAmenties = new ArrayList<>();
    private ArrayList<ModalNewStayChild> arrayListNewStayAmentiesTemp = new ArrayList<>();


    /**
     * Sets up the screen only when a connection is present. Offline it shows dialog aID1547 and
     * binds nothing else, so no listener, not even the back button, is attached.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newstaysummaryhome);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.newStaySummary.name(), this);
        saveHelpFileStatus = new SaveHelpFileStatus(ActivityStaySummary.this);
        if (ConnectivityReceiver.isConnected()) {
            appCurrency = PrefData.getStringPrefs(ActivityStaySummary.this, "app_currency", "");

            if (appCurrency.equals("")){

               appCurrency= getResources().getString(R.string.aID1552);

            }
            // A failing locale refresh is only printed, and the screen continues in the current
            // locale.
            try {
                Utils.refreshLocaleForLanguage(ActivityStaySummary.this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Read before any view is filled, because setDataInviews and the invoice builder
            // decrypt with it.
            secKey = FireBaseInstance.getFirebaseUserId();
            secKey = secKey.substring(0, 16);
            // Looked up before setWidgets, because setToolbar, which setWidgets calls first,
            // writes to these views in staySummary mode.
            statusLay = findViewById(R.id.statusLay);
            guestCountryLay = findViewById(R.id.guestCountryLay);
            stayLastDateLay = findViewById(R.id.stayLastDateLay);
            stayStatusText = findViewById(R.id.stayStatusText);
            stayBookingText = findViewById(R.id.stayBookingText);
            stayLastDateText = findViewById(R.id.stayLastDateText);
            // Must run before setWidgets: the toolbar mode, the channel lookup and all pricing
            // branch on the fields it fills.
            getIntentData();
            // Any exception during setup is printed and swallowed, which leaves the screen filled
            // only up to the point of failure.
            try {
                setWidgets();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opens the help screen automatically the first time this screen is shown, after
            // recording the flag through SaveHelpFileStatus and the shared Singleton. setListeners
            // is called here because performClick needs the help listener in place. On the channel
            // path, setWidgets attaches listeners only once the asynchronous channel read
            // completes.
            if (!singleton.getModalHelpFiles().newstaysummary.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.newstaysummary.name());
                singleton.getModalHelpFiles().newstaysummary = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                setListeners();
                ll_newstayhelp.performClick();
            }
        } else
            Utils.showDialog(this, getString(R.string.aID1547));
    }

    AdapterParentNewStaySummary adapterParentNewStaySummary;
    RecyclerView recycle_all_details;
    RecyclerView rvCompanions;

    /**
     * Rebinds the price list. It runs after every recalculation, so it has to tolerate repeated
     * calls.
     */
    @SuppressLint("WrongConstant")
    private void setRecycleView() {
        recycle_all_details.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityStaySummary.this);
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
        // Adds the divider only on the first call. setRecycleView runs after each discount and
        // each channel update, and every extra decoration would draw another divider.
        if (recycle_all_details.getItemDecorationCount() == 0)
            recycle_all_details.addItemDecoration(new SimpleDividerItemDecoration(ActivityStaySummary.this));
        recycle_all_details.setLayoutManager(mLayoutManager);
        recycle_all_details.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    /**
     * Opens DialogDiscount for one price line. parentPos and childPos index newStayParentArrayList
     * as the adapter shows it, and itemType is the line's child name, which is empty for the room
     * line.
     */
    private void showPopUpDiscount(int parentPos, int childPos, String itemType) {
        ModalNewStayChild modalNewStayChild = newStayParentArrayList.get(parentPos).getArrayListChildData().get(childPos);
        // Besides the line, the dialog gets the undiscounted sums in hashmaptotalPrices and
        // hashmapnetPrices. The pricing methods store these under "room", the tax keys and each
        // amenity name before any discount is applied.
        DialogDiscount dialogDiscount = new DialogDiscount(ownerDetails, hashmaptotalPrices, hashmapnetPrices, new DialogDiscount.DialogDiscountNavigator() {
            @Override
            public void onClickAddDiscount(@NonNull String discountPerSelected, @NonNull String discountTypeSelected, @NonNull String discountSelected, @NonNull String vatOnDiscount) {
                // The room line has an empty child name; its discount is keyed by the room parent name.
                ItemTypeSelected = itemType.equals("") ? getString(R.string.aID1457) : itemType;

                // A "Fixed" choice, in any case, keeps the amount and zeroes the percentage. Any
                // other type keeps the percentage and zeroes the amount, so
                // calculateDiscountPrice, which branches on "Per", sees only one of the two
                // values.
                if (discountTypeSelected.equalsIgnoreCase("Fixed")) {
                    ActivityStaySummary.this.discountTypeSelected = discountTypeSelected;
                    discountAmountSelected = discountSelected;
                    ActivityStaySummary.this.discountPerSelected = "0";
                    discountVatSelected = vatOnDiscount;
                } else {
                    ActivityStaySummary.this.discountTypeSelected = discountTypeSelected;
                    discountAmountSelected = "0";
                    ActivityStaySummary.this.discountPerSelected = discountPerSelected;
                    discountVatSelected = vatOnDiscount;
                }


                // Stores the choice by item name. An existing entry is overwritten, otherwise a
                // new one is appended, so this dialog leaves at most one discount per item.
                if (modalDiscountSelectionArrayList.size() > 0) {
                    boolean IsExist = false;

                    int lastSelectedPos = -1;
                    // The loop does not stop at the first hit, so if a name appears twice, the
                    // last matching entry is the one updated.
                    for (int i = 0; i < modalDiscountSelectionArrayList.size(); i++) {
                        if (modalDiscountSelectionArrayList.get(i).getItemTypeSelected().equals(ItemTypeSelected)) {
                            IsExist = true;
                            lastSelectedPos = i;
                        }
                    }

                    if (IsExist) {
                        modalDiscountSelectionArrayList.get(lastSelectedPos).setDiscountTypeSelected(ActivityStaySummary.this.discountTypeSelected);
                        modalDiscountSelectionArrayList.get(lastSelectedPos).setDiscountAmountSelected(discountAmountSelected);
                        modalDiscountSelectionArrayList.get(lastSelectedPos).setDiscountAmountSelectedOriginal(discountAmountSelected);
                        modalDiscountSelectionArrayList.get(lastSelectedPos).setDiscountPerSelected(ActivityStaySummary.this.discountPerSelected);
                        modalDiscountSelectionArrayList.get(lastSelectedPos).setDiscountVatSelected(discountVatSelected);
                        modalDiscountSelectionArrayList.get(lastSelectedPos).setItemTypeSelected(ItemTypeSelected);
                    } else {

                        ModalDiscountSelection modalDiscountSelection = new ModalDiscountSelection();
                        modalDiscountSelection.setDiscountTypeSelected(ActivityStaySummary.this.discountTypeSelected);
                        modalDiscountSelection.setDiscountAmountSelected(discountAmountSelected);
                        modalDiscountSelection.setDiscountAmountSelectedOriginal(discountAmountSelected);
                        modalDiscountSelection.setDiscountPerSelected(ActivityStaySummary.this.discountPerSelected);
                        modalDiscountSelection.setDiscountVatSelected(discountVatSelected);
                        modalDiscountSelection.setItemTypeSelected(ItemTypeSelected);

                        modalDiscountSelectionArrayList.add(modalDiscountSelection);

                    }

                } else {
                    ModalDiscountSelection modalDiscountSelection = new ModalDiscountSelection();
                    modalDiscountSelection.setDiscountTypeSelected(ActivityStaySummary.this.discountTypeSelected);
                    modalDiscountSelection.setDiscountAmountSelected(discountAmountSelected);
                    modalDiscountSelection.setDiscountAmountSelectedOriginal(discountAmountSelected);
                    modalDiscountSelection.setDiscountPerSelected(ActivityStaySummary.this.discountPerSelected);
                    modalDiscountSelection.setDiscountVatSelected(discountVatSelected);
                    modalDiscountSelection.setItemTypeSelected(ItemTypeSelected);

                    modalDiscountSelectionArrayList.add(modalDiscountSelection);
                }
                // Recalculates every line from the stored selections. Passing false keeps
                // setDataInviews from reloading the companions.
                setDataInviews(false);
                setRecycleView();
            }
        }, modalNewStayChild, parentPos);

        // The dialog is added through a fragment transaction. The callback above runs later, when
        // the user confirms a discount.
        getSupportFragmentManager().beginTransaction().add(dialogDiscount, "DialogDiscount").commit();
    }

    /**
     * Creates a new adapter over the same list on each call. It passes the discount click handler
     * and IsUpdate, which setToolbar has already set by the time this runs.
     */
    private void setAdapter() {
        adapterParentNewStaySummary = new AdapterParentNewStaySummary(ActivityStaySummary.this, newStayParentArrayList, ownerDetails, new AdapterChildNewStaySummary.DiscountClickNavigator() {
            @Override
            public void onClickDiscount(int parentPos, int childPos, String itemType) {
                showPopUpDiscount(parentPos, childPos, itemType);
            }
        }, IsUpdate);
        recycle_all_details.setAdapter(adapterParentNewStaySummary);
        adapterParentNewStaySummary.notifyDataSetChanged();
    }


    ArrayList<ModalCompanions> listCompanions = new ArrayList<>();

    /**
     * Reads every input from the ExtendedDataHolder instance. A field is replaced only when
     * hasExtra reports its key, so missing keys leave the defaults declared above. The casts are
     * unchecked, so a value stored with another type fails with ClassCastException here or where
     * it is first used.
     */
    private void getIntentData() {

        ExtendedDataHolder bundle = ExtendedDataHolder.getInstance();

        if (bundle.hasExtra("typeOfDatabase"))
            typeOfDatabase = (String) bundle.getExtra("typeOfDatabase");

        if (bundle.hasExtra("channelId"))
            channelId = (String) bundle.getExtra("channelId");

        if (bundle.hasExtra("Room_EventID"))
            Room_EventID = (String) bundle.getExtra("Room_EventID");

        if (bundle.hasExtra("bookingKey"))
            bookingKey = (String) bundle.getExtra("bookingKey");


        if (bundle.hasExtra("objectDetails"))
            objectDetails = (ObjectDetails) bundle.getExtra("objectDetails");

        if (bundle.hasExtra("ownerDetails"))
            ownerDetails = (OwnerHostDetails) bundle.getExtra("ownerDetails");

        if (bundle.hasExtra("modalEquipmentsOfRoom"))
            modalEquipmentsOfRoom = (EquipmentOfRoom) bundle.getExtra("modalEquipmentsOfRoom");


        if (bundle.hasExtra("modalGuestDetails"))
            modalGuestDetails = (Guest) bundle.getExtra("modalGuestDetails");


        if (bundle.hasExtra("validFromDate"))
            validFromDate = (String) bundle.getExtra("validFromDate");
        if (bundle.hasExtra("validToDate"))
            validToDate = (String) bundle.getExtra("validToDate");

        if (bundle.hasExtra("eventValidFromDate"))
            eventValidFromDate = (String) bundle.getExtra("eventValidFromDate");
        if (bundle.hasExtra("eventValidToDate"))
            eventValidToDate = (String) bundle.getExtra("eventValidToDate");
        if (bundle.hasExtra("status")) {
            status = (String) bundle.getExtra("status");
        }
        if (bundle.hasExtra("bookingdate")) {
            bookingdate = (String) bundle.getExtra("bookingdate");
        }
        if (bundle.hasExtra("lastchangedate")) {
            lastchangedate = (String) bundle.getExtra("lastchangedate");
        }

        if (bundle.hasExtra("noOfPeoples"))
            noOfPeoples = (String) bundle.getExtra("noOfPeoples");


        if (bundle.hasExtra("noOfchildren"))
            noOfchildren = (String) bundle.getExtra("noOfchildren");
        if (bundle.hasExtra("noOfNightsStay"))
            noOfNightsStay = (String) bundle.getExtra("noOfNightsStay");


        if (bundle.hasExtra("modalRoomDetails"))
            modalRoomDetails = (RoomDetails) bundle.getExtra("modalRoomDetails");

        if (bundle.hasExtra("ownerKey"))
            ownerKey = (String) bundle.getExtra("ownerKey");

        if (bundle.hasExtra("objectKey"))
            objectKey = (String) bundle.getExtra("objectKey");

        if (bundle.hasExtra("fromScreen"))
            fromScreen = (String) bundle.getExtra("fromScreen");

        if (bundle.hasExtra("roomKey"))
            roomKey = (String) bundle.getExtra("roomKey");

        if (bundle.hasExtra("guestKey"))
            guestKey = (String) bundle.getExtra("guestKey");

        if (bundle.hasExtra("channelsForObject"))
            channelsForObject = (String) bundle.getExtra("channelsForObject");

        if (bundle.hasExtra("referenceno"))
            referenceno = (String) bundle.getExtra("referenceno");

        if (bundle.hasExtra("IsBusinessTravel"))
            IsBusinessTravel = (String) bundle.getExtra("IsBusinessTravel");

        if (bundle.hasExtra("IataTidscode"))
            IataTidscode = (String) bundle.getExtra("IataTidscode");

        if (bundle.hasExtra("arrayListSeasonsLiesDates"))
            arrayListSeasonsLiesDates = (ArrayList<FinalSeason>) bundle.getExtra("arrayListSeasonsLiesDates");

        if (bundle.hasExtra("arrayListVisitorTaxLiesDates"))
            arrayListVisitorTaxLiesDates = (ArrayList<FinalVisitorTax>) bundle.getExtra("arrayListVisitorTaxLiesDates");

        if (bundle.hasExtra("arrayListCityTaxLiesDates"))
            arrayListCityTaxLiesDates = (ArrayList<FinalCityTax>) bundle.getExtra("arrayListCityTaxLiesDates");


        if (bundle.hasExtra("arrayListNewStayAmenties"))
            arrayListNewStayAmenties = (ArrayList<ModalNewStayChild>) bundle.getExtra("arrayListNewStayAmenties");

        if (bundle.hasExtra("finalDetails"))
            finalDetails = (FinalDetails) bundle.getExtra("finalDetails");


        bundle.hasExtra("amenitiesSelected");
        // Read without the hasExtra guard used for the other keys. startActivityNewstay copes with
        // a null map.
        hashMapAmenitiesSelected = (HashMap<String, Object>) bundle.getExtra("amenitiesSelected");

        if (bundle.hasExtra("invoiceNumber"))
            invoiceNumber = (String) bundle.getExtra("invoiceNumber");

        if (bundle.hasExtra("listCompanions"))
            listCompanions = ((ArrayList<ModalCompanions>) bundle.getExtra("listCompanions"));

        if (bundle.hasExtra("eventKeyBooking"))
            eventKeyBooking = (String) bundle.getExtra("eventKeyBooking");
        if (bundle.hasExtra("ExternalUID"))
            ExternalUID = (String) bundle.getExtra("ExternalUID");


        // Only the exact value "false" keeps the city-tax periods. "", "true" or "False" clear
        // them, so setDataForRecycleView then builds no city-tax line.
        if (IsBusinessTravel.equals("false") == false) {
            if (arrayListCityTaxLiesDates != null) {
                arrayListCityTaxLiesDates.clear();
            }
        }


        // Builds arrayListNewStayAmentiesTemp as a copy of each amenity line's price and discount
        // fields and of its sub-lines. The pricing code changes the lines it works on, so each
        // rebuild starts again from this copy instead of from objects that were already priced.
        if (arrayListNewStayAmenties != null && arrayListNewStayAmenties.size() > 0) {

            for (int i = 0; i < arrayListNewStayAmenties.size(); i++) {

                ModalNewStayChild modalNewStayChild = new ModalNewStayChild();

                modalNewStayChild.setDicountAmountOriginal(arrayListNewStayAmenties.get(i).getDicountAmountOriginal());
                modalNewStayChild.setChildName(arrayListNewStayAmenties.get(i).getChildName());
                modalNewStayChild.setVat(arrayListNewStayAmenties.get(i).getVat());
                modalNewStayChild.setDicountAmount(arrayListNewStayAmenties.get(i).getDicountAmount());
                modalNewStayChild.setDisocuntVatPer(arrayListNewStayAmenties.get(i).getDisocuntVatPer());
                modalNewStayChild.setDiscountVat(arrayListNewStayAmenties.get(i).getDiscountVat());
                modalNewStayChild.setDiscountType(arrayListNewStayAmenties.get(i).getDiscountType());
                modalNewStayChild.setDiscountPer(arrayListNewStayAmenties.get(i).getDiscountPer());
                modalNewStayChild.setNetPrice(arrayListNewStayAmenties.get(i).getNetPrice());
                modalNewStayChild.setTotalPrice(arrayListNewStayAmenties.get(i).getTotalPrice());

                // Sub-lines are copied one by one into new objects. A line that has no sub-lines
                // gets none, and calculatePriceStayAmenities later leaves such a line unpriced.
                ArrayList<ModalNewStaySubChild> arrayListSubchildNew = arrayListNewStayAmenties.get(i).getArrayListSubchild();

                if (arrayListSubchildNew != null && arrayListSubchildNew.size() > 0) {

                    ArrayList<ModalNewStaySubChild> arrayListSubchildNewTemp = new ArrayList<>();

                    for (int s = 0; s < arrayListSubchildNew.size(); s++) {

                        ModalNewStaySubChild modalNewStaySubChildTemp = new ModalNewStaySubChild();

                        modalNewStaySubChildTemp.setDiscountType(arrayListSubchildNew.get(s).getDiscountType());
                        modalNewStaySubChildTemp.setDicountAmount(arrayListSubchildNew.get(s).getDicountAmount());
                        modalNewStaySubChildTemp.setDiscountPer(arrayListSubchildNew.get(s).getDiscountPer());
                        modalNewStaySubChildTemp.setDiscountVat(arrayListSubchildNew.get(s).getDiscountVat());

                        modalNewStaySubChildTemp.setDays(arrayListSubchildNew.get(s).getDays());
                        modalNewStaySubChildTemp.setCityTaxFactor(arrayListSubchildNew.get(s).getCityTaxFactor());
                        modalNewStaySubChildTemp.setCityTaxPrice(arrayListSubchildNew.get(s).getCityTaxPrice());
                        modalNewStaySubChildTemp.setFactor(arrayListSubchildNew.get(s).getFactor());
                        modalNewStaySubChildTemp.setKey(arrayListSubchildNew.get(s).getKey());
                        modalNewStaySubChildTemp.setMaxNighs(arrayListSubchildNew.get(s).getMaxNighs());
                        modalNewStaySubChildTemp.setNet(arrayListSubchildNew.get(s).getNet());
                        modalNewStaySubChildTemp.setVatPerAdditional(arrayListSubchildNew.get(s).getVatPerAdditional());
                        modalNewStaySubChildTemp.setVatPer(arrayListSubchildNew.get(s).getVatPer());
                        modalNewStaySubChildTemp.setValidFromDate(arrayListSubchildNew.get(s).getValidFromDate());
                        modalNewStaySubChildTemp.setValidTodate(arrayListSubchildNew.get(s).getValidTodate());
                        modalNewStaySubChildTemp.setPriceAdditional(arrayListSubchildNew.get(s).getPriceAdditional());
                        modalNewStaySubChildTemp.setType(arrayListSubchildNew.get(s).getType());
                        modalNewStaySubChildTemp.setTotal(arrayListSubchildNew.get(s).getTotal());
                        modalNewStaySubChildTemp.setSeasonName(arrayListSubchildNew.get(s).getSeasonName());
                        modalNewStaySubChildTemp.setPrice(arrayListSubchildNew.get(s).getPrice());
                        modalNewStaySubChildTemp.setVat(arrayListSubchildNew.get(s).getVat());

                        arrayListSubchildNewTemp.add(modalNewStaySubChildTemp);
                    }

                    modalNewStayChild.setArrayListSubchild(arrayListSubchildNewTemp);
                }

                arrayListNewStayAmentiesTemp.add(modalNewStayChild);

            }
        }


        // A new booking has no stored record, so its key is dropped. With an empty key,
        // setDataInviews never calls checkDiscountExist and the finalize screen receives "".
        if (typeOfDatabase.equals(""))
            bookingKey = "";

    }

    /**
     * Finds the price line whose child name equals childTypeName. break leaves only the inner
     * loop, so the first match within a section wins, but a match in a later section replaces it.
     * null means no line has that name.
     */
    private ModalNewStayChild checkAndGetModalForDiscount(String childTypeName) {

        ModalNewStayChild modalNewStayChildReturned = null;
        for (int i = 0; i < newStayParentArrayList.size(); i++) {

            ArrayList<ModalNewStayChild> arrayListChildData = newStayParentArrayList.get(i).getArrayListChildData();

            if (arrayListChildData != null && arrayListChildData.size() > 0) {
                for (int s = 0; s < arrayListChildData.size(); s++) {

                    if (childTypeName.equals(arrayListChildData.get(s).getChildName())) {
                        modalNewStayChildReturned = arrayListChildData.get(s);
                        break;
                    }

                }
            }

        }

        return modalNewStayChildReturned;
    }


    /**
     * One entry per discounted item name, filled by the dialog and by checkDiscountExist. Rebuilds
     * read discounts from this list, not from the old line objects, which is what carries a
     * discount through each recalculation.
     */
    ArrayList<ModalDiscountSelection> modalDiscountSelectionArrayList = new ArrayList<>();

    /**
     * Loads the discounts saved for this booking once, from
     * Users/<uid>/BookingInfoTable/<bookingKey>/Discount. Each child key names the item it applies
     * to and holds that item's amount, percentage, type, VAT amount and VAT rate as strings.
     */
    private void checkDiscountExist() {

        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("Users/" + mFirebaseAuth.getUid()).child("BookingInfoTable").child(bookingKey).child("Discount");
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                if (snapshot != null) {

                    // The value is read as a map of maps. Any other shape, or a non-string field
                    // inside it, fails with ClassCastException inside this callback.
                    HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>) snapshot.getValue();
                    if (stringObjectHashMap != null && stringObjectHashMap.size() > 0) {

                        for (String key : stringObjectHashMap.keySet()) {

                            HashMap<String, Object> discount = (HashMap<String, Object>) stringObjectHashMap.get(key);
                            if (discount != null) {
                                String DiscountAmount = (String) discount.get("DiscountAmount");
                                String DiscountPer = (String) discount.get("DiscountPer");
                                String DiscountType = (String) discount.get("DiscountType");
                                String DiscountVat = (String) discount.get("DiscountVat");
                                String DiscountVatPer = (String) discount.get("DiscountVatPer");


                                // RoomDiscount is written to the first line of the first section.
                                // It is also recorded under the room section name aID1457, the
                                // name rebuilds look it up by.
                                if (key.equals("RoomDiscount")) {

                                    ModalNewStayChild modalNewStayChildRoom = newStayParentArrayList.get(0).getArrayListChildData().get(0);

                                    modalNewStayChildRoom.setDicountAmount(DiscountAmount);
                                    modalNewStayChildRoom.setDicountAmountOriginal(DiscountAmount);
                                    modalNewStayChildRoom.setDiscountPer(DiscountPer);
                                    modalNewStayChildRoom.setDiscountType(DiscountType);
                                    modalNewStayChildRoom.setDiscountVat(DiscountVat);
                                    modalNewStayChildRoom.setDisocuntVatPer(DiscountVatPer);

                                    ModalDiscountSelection modalDiscountSelection = new ModalDiscountSelection();
                                    modalDiscountSelection.setDiscountTypeSelected(DiscountType);
                                    modalDiscountSelection.setDiscountAmountSelected(DiscountAmount);
                                    modalDiscountSelection.setDiscountAmountSelectedOriginal(DiscountAmount);
                                    modalDiscountSelection.setDiscountPerSelected(DiscountPer);
                                    // The selection stores DiscountVatPer, the rate, as its VAT
                                    // value, and rebuilds pass that to setDisocuntVatPer for
                                    // calculateDiscountPrice. The VAT amount, DiscountVat, is
                                    // written only to the current line.
                                    modalDiscountSelection.setDiscountVatSelected(DiscountVatPer);
                                    modalDiscountSelection.setItemTypeSelected(getResources().getString(R.string.aID1457));

                                    modalDiscountSelectionArrayList.add(modalDiscountSelection);


                                } else if (key.equals("Visitor_TAX_Detail")) {

                                    // The three tax keys map to the fixed tax line names aID494,
                                    // aID1529 and aID493. A key with no matching line is skipped,
                                    // and no selection is recorded for it.
                                    ModalNewStayChild modalNewStayChild = checkAndGetModalForDiscount(getResources().getString(R.string.aID494));

                                    if (modalNewStayChild != null) {

                                        modalNewStayChild.setDicountAmount(DiscountAmount);
                                        modalNewStayChild.setDicountAmountOriginal(DiscountAmount);
                                        modalNewStayChild.setDiscountPer(DiscountPer);
                                        modalNewStayChild.setDiscountType(DiscountType);
                                        modalNewStayChild.setDiscountVat(DiscountVat);
                                        modalNewStayChild.setDisocuntVatPer(DiscountVatPer);


                                        ModalDiscountSelection modalDiscountSelection = new ModalDiscountSelection();
                                        modalDiscountSelection.setDiscountTypeSelected(DiscountType);
                                        modalDiscountSelection.setDiscountAmountSelected(DiscountAmount);
                                        modalDiscountSelection.setDiscountAmountSelectedOriginal(DiscountAmount);
                                        modalDiscountSelection.setDiscountPerSelected(DiscountPer);
                                        modalDiscountSelection.setDiscountVatSelected(DiscountVatPer);
                                        modalDiscountSelection.setItemTypeSelected(getResources().getString(R.string.aID494));

                                        modalDiscountSelectionArrayList.add(modalDiscountSelection);


                                    }


                                } else if (key.equals("Visitor_TAX_Child_Detail")) {

                                    ModalNewStayChild modalNewStayChild = checkAndGetModalForDiscount(getResources().getString(R.string.aID1529));

                                    if (modalNewStayChild != null) {

                                        modalNewStayChild.setDicountAmount(DiscountAmount);
                                        modalNewStayChild.setDicountAmountOriginal(DiscountAmount);
                                        modalNewStayChild.setDiscountPer(DiscountPer);
                                        modalNewStayChild.setDiscountType(DiscountType);
                                        modalNewStayChild.setDiscountVat(DiscountVat);
                                        modalNewStayChild.setDisocuntVatPer(DiscountVatPer);


                                        ModalDiscountSelection modalDiscountSelection = new ModalDiscountSelection();
                                        modalDiscountSelection.setDiscountTypeSelected(DiscountType);
                                        modalDiscountSelection.setDiscountAmountSelected(DiscountAmount);
                                        modalDiscountSelection.setDiscountAmountSelectedOriginal(DiscountAmount);
                                        modalDiscountSelection.setDiscountPerSelected(DiscountPer);
                                        modalDiscountSelection.setDiscountVatSelected(DiscountVatPer);
                                        modalDiscountSelection.setItemTypeSelected(getResources().getString(R.string.aID1529));

                                        modalDiscountSelectionArrayList.add(modalDiscountSelection);


                                    }


                                } else if (key.equals("City_TAX_Detail")) {


                                    ModalNewStayChild modalNewStayChild = checkAndGetModalForDiscount(getResources().getString(R.string.aID493));

                                    if (modalNewStayChild != null) {
                                        modalNewStayChild.setDicountAmount(DiscountAmount);
                                        modalNewStayChild.setDicountAmountOriginal(DiscountAmount);
                                        modalNewStayChild.setDiscountPer(DiscountPer);
                                        modalNewStayChild.setDiscountType(DiscountType);
                                        modalNewStayChild.setDiscountVat(DiscountVat);
                                        modalNewStayChild.setDisocuntVatPer(DiscountVatPer);


                                        ModalDiscountSelection modalDiscountSelection = new ModalDiscountSelection();
                                        modalDiscountSelection.setDiscountTypeSelected(DiscountType);
                                        modalDiscountSelection.setDiscountAmountSelected(DiscountAmount);
                                        modalDiscountSelection.setDiscountAmountSelectedOriginal(DiscountAmount);
                                        modalDiscountSelection.setDiscountPerSelected(DiscountPer);
                                        modalDiscountSelection.setDiscountVatSelected(DiscountVatPer);
                                        modalDiscountSelection.setItemTypeSelected(getResources().getString(R.string.aID493));

                                        modalDiscountSelectionArrayList.add(modalDiscountSelection);
                                    }


                                } else {


                                    // Any other key is taken as an amenity name and matched
                                    // directly against child names.
                                    ModalNewStayChild modalNewStayChild = checkAndGetModalForDiscount(key);

                                    if (modalNewStayChild != null) {
                                        modalNewStayChild.setDicountAmount(DiscountAmount);
                                        modalNewStayChild.setDicountAmountOriginal(DiscountAmount);
                                        modalNewStayChild.setDiscountPer(DiscountPer);
                                        modalNewStayChild.setDiscountType(DiscountType);
                                        modalNewStayChild.setDiscountVat(DiscountVat);
                                        modalNewStayChild.setDisocuntVatPer(DiscountVatPer);


                                        ModalDiscountSelection modalDiscountSelection = new ModalDiscountSelection();
                                        modalDiscountSelection.setDiscountTypeSelected(DiscountType);
                                        modalDiscountSelection.setDiscountAmountSelected(DiscountAmount);
                                        modalDiscountSelection.setDiscountAmountSelectedOriginal(DiscountAmount);
                                        modalDiscountSelection.setDiscountPerSelected(DiscountPer);
                                        modalDiscountSelection.setDiscountVatSelected(DiscountVatPer);
                                        modalDiscountSelection.setItemTypeSelected(key);

                                        modalDiscountSelectionArrayList.add(modalDiscountSelection);
                                    }


                                }


                            }


                        }

                        // Runs only when at least one discount was stored. The rebuild started
                        // here discards the edits made to the current lines above and reads the
                        // selections just recorded, so the screen ends up showing discounted
                        // prices.
                        setDataInviews(false);
                        setRecycleView();

                    }

                }


            }

            // A failed read leaves the screen with undiscounted prices. There is no retry, because
            // IsCalledDiscountFun is already set.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Listens to the selected channel under
     * Users/<uid>/ChannelAdministration/<objectKey>/<roomKey>/Channels/<channelId>. Every
     * delivery, the first included, ends in the full setup: amenity list, setDataInviews(true),
     * price list and listeners.
     */
    private void fetchChannelDetails() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference("Users/" + mFirebaseAuth.getUid()).child("ChannelAdministration").child(objectKey).child(roomKey).child("Channels").child(channelId);
        // Kept apart from mDatabaseReference, which deleteCompanion reassigns, so that onDestroy
        // can still remove this listener.
        channelReference = mDatabaseReference;
        // addValueEventListener keeps listening. A later change to the channel record therefore
        // runs the whole setup again, including the companion query in staySummary mode.
        channelListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only keys present in the record are copied; a missing key leaves the model's
                // default.
                if (snapshot.getValue() != null) {
                    HashMap<String, Object> channels = (HashMap<String, Object>) snapshot.getValue();

                    ModalChannelDetails modalChannelDetails = new ModalChannelDetails();

                    if (channels.containsKey("channelName")) {
                        modalChannelDetails.setChannelName((String) channels.get("channelName"));
                    }


                    if (channels.containsKey("channelLink")) {
                        modalChannelDetails.setChannelLink((String) channels.get("channelLink"));
                    }

                    if (channels.containsKey("lastUpdate")) {
                        modalChannelDetails.setLastUpdate((String) channels.get("lastUpdate"));
                    }

                    if (channels.containsKey("paymentProcess")) {
                        modalChannelDetails.setPaymentProcess((String) channels.get("paymentProcess"));
                    }

                    if (channels.containsKey("confirmation")) {
                        modalChannelDetails.setConfirmation((String) channels.get("confirmation"));
                    }

                    if (channels.containsKey("icalLinkActive")) {
                        modalChannelDetails.setIcalLinkActive((String) channels.get("icalLinkActive"));
                    }
                    if (channels.containsKey("IsLinkVerified")) {
                        modalChannelDetails.setIsLinkVerified((String) channels.get("IsLinkVerified"));
                    }

                    modalChannelDetails.setChannelId(channelId);

                    // Kept for the finalize screen. If a later delivery has no value, the previous
                    // selection stays.
                    modalChannelDetailsSelected = modalChannelDetails;

                }

                // The two lines follow the flags independently. The processed line ends with
                // channelsForObject when paymentProcess is "true" and with string aID1016 when it
                // is "false". The confirmation line ends with aID1016 when confirmation is "true"
                // and with channelsForObject when it is "false". Any other flag values leave both
                // texts as they were.
                if (modalChannelDetailsSelected != null) {
                    llPaymentChannel.setVisibility(View.VISIBLE);
                    if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                        tvPaymentProcessed.setText(getString(R.string.aID1966) + " " + getString(R.string.aID1016));
                        tvPaymentConfirmation.setText(getString(R.string.aID1967) + " " + getString(R.string.aID1016));
                    } else if (modalChannelDetailsSelected.getPaymentProcess().equals("false") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                        tvPaymentProcessed.setText(getString(R.string.aID1966) + " " + getString(R.string.aID1016));
                        tvPaymentConfirmation.setText(getString(R.string.aID1967) + " " + channelsForObject);
                    } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("false")) {
                        tvPaymentProcessed.setText(getString(R.string.aID1966) + " " + channelsForObject);
                        tvPaymentConfirmation.setText(getString(R.string.aID1967) + " " + channelsForObject);
                    } else if (modalChannelDetailsSelected.getPaymentProcess().equals("true") && modalChannelDetailsSelected.getConfirmation().equals("true")) {
                        tvPaymentProcessed.setText(getString(R.string.aID1966) + " " + channelsForObject);
                        tvPaymentConfirmation.setText(getString(R.string.aID1967) + " " + getString(R.string.aID1016));

                    }
                } else {
                    // No channel record has been read, so the payment-channel block is hidden.
                    llPaymentChannel.setVisibility(View.GONE);
                }
                setRecyclestandardAmenities();
                setDataInviews(true);
                setRecycleView();
                setListeners();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read still builds the screen, only without the channel texts.
                setRecyclestandardAmenities();
                setDataInviews(true);
                setRecycleView();
                setListeners();
            }
        });
    }

    ModalChannelDetails modalChannelDetailsSelected = null;

    private DatabaseReference channelReference;
    private ValueEventListener channelListener;

    /**
     * Removes the channel listener so it stops firing into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (channelReference != null && channelListener != null)
            channelReference.removeEventListener(channelListener);
        super.onDestroy();
    }

    /**
     * Binds the views, decides what is visible, then starts pricing, either here or in the channel
     * callback.
     */
    private void setWidgets() {
        // Included equipment is listed only when room equipment was handed over. A missing group
        // or key inside it throws, and the items found before that point stay in the list.
        if (modalEquipmentsOfRoom != null) {
            try {
                getStandardAmenitiesList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs first because it sets IsUpdate and may change typeOfDatabase, and code further down
        // reads both.
        setToolbar();
        llChannelView = findViewById(R.id.llChannelView);
        rvCompanions = findViewById(R.id.rvCompanions);
        ll_newstayhelp = findViewById(R.id.ll_newstayhelp);
        layComapanions = findViewById(R.id.layComapanions);
        llExternalLay = findViewById(R.id.llExternalLay);
        tvExternalUID = findViewById(R.id.tvExternalUID);
        viewCompanion = findViewById(R.id.viewCompanion);
        llBookingChannels = findViewById(R.id.llBookingChannels);
        llChannelReferenceNumber = findViewById(R.id.llChannelReferenceNumber);
        mlayout_vat_prices = findViewById(R.id.layout_vat_prices);
        mlayout_vat_pers = findViewById(R.id.layout_vat_pers);
        layout_standard_amenities = findViewById(R.id.layout_standard_amenities);
        mlayout_payment_cash = findViewById(R.id.layout_payment_cash);
        layout_paypal_payment = findViewById(R.id.layout_paypal_payment);
        layout_cash_pay = findViewById(R.id.layout_cash_pay);
        tv_objectName = findViewById(R.id.tv_objectName);
        tv_roomName = findViewById(R.id.tv_roomName);
        tv_arrivalDate = findViewById(R.id.tv_arrivalDate);
        tv_departureDate = findViewById(R.id.tv_departureDate);
        tv_NoOfPeoples = findViewById(R.id.tv_NoOfPeoples);
        tv_noOfChilds = findViewById(R.id.tv_noOfChilds);
        tv_TotalNights = findViewById(R.id.tv_TotalNights);

        tv_salution = findViewById(R.id.tv_salution);
        tv_firstName_guest = findViewById(R.id.tv_firstName_guest);
        tv_lastName_guest = findViewById(R.id.tv_lastName_guest);
        tv_street_guest = findViewById(R.id.tv_street_guest);
        tv_zip_guest = findViewById(R.id.tv_zip_guest);
        tv_city_guest = findViewById(R.id.tv_city_guest);
        tv_country_guest = findViewById(R.id.tv_country_guest);
        tv_state_guest = findViewById(R.id.tv_state_guest);
        tv_phone_guest = findViewById(R.id.tv_phone_guest);
        tv_email_guest = findViewById(R.id.tv_email_guest);
        tvBirthDateGuest = findViewById(R.id.tvBirthDateGuest);
        tv_payment_cashdeposit = findViewById(R.id.tv_payment_cashdeposit);
        tv_account_transferdeposit = findViewById(R.id.tv_account_transferdeposit);

        tv_payment_paypaldeposit = findViewById(R.id.tv_payment_paypaldeposit);


        tv_no_of_peoples = findViewById(R.id.tv_no_of_peoples);

        tv_floor = findViewById(R.id.tv_floor);

        tvPaymentProcessed = findViewById(R.id.tvPaymentProcessed);
        tvPaymentConfirmation = findViewById(R.id.tvPaymentConfirmation);

        tv_total_price = findViewById(R.id.tv_total_price);
        tv_net_price = findViewById(R.id.tv_net_price);
        tv_total_vat = findViewById(R.id.tv_total_vat);
        tv_booking_channel = findViewById(R.id.tv_booking_channel);
        tv_channle_ref_no = findViewById(R.id.tv_channle_ref_no);
        tv_payment_type = findViewById(R.id.tv_payment_type);
        tv_payment_paypal = findViewById(R.id.tv_payment_paypal);
        tv_payment_cash = findViewById(R.id.tv_payment_cash);
        tv_paypal_account_owner = findViewById(R.id.tv_paypal_account_owner);
        tv_paypal_surcharging = findViewById(R.id.tv_paypal_surcharging);
        tv_objname_paypal = findViewById(R.id.tv_objname_paypal);

        tv_accounttransfer_holder = findViewById(R.id.tv_accounttransfer_holder);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_iban = findViewById(R.id.tv_iban);
        tv_bic = findViewById(R.id.tv_bic);


        tv_invoice_accountTranasfer = findViewById(R.id.tv_invoice_accountTranasfer);

        tv_account_transfer = findViewById(R.id.tv_account_transfer);
        layout_account_transfer_pay = findViewById(R.id.layout_account_transfer_pay);
        layout_account_transfer = findViewById(R.id.layout_account_transfer);

        tvInvoiceNumber = findViewById(R.id.tvInvoiceNumber);

        tv_owner_name = findViewById(R.id.tv_owner_name);
        tv_owner_address = findViewById(R.id.tv_owner_address);
        tv_owner_mobno = findViewById(R.id.tv_owner_mobno);
        tv_owner_email = findViewById(R.id.tv_owner_email);
        tv_owner_tax = findViewById(R.id.tv_owner_tax);
        tv_owner_vat = findViewById(R.id.tv_owner_vat);
        tv_owner_companyName = findViewById(R.id.tv_owner_companyName);

        tv_object_name = findViewById(R.id.tv_object_name);
        tv_object_address = findViewById(R.id.tv_object_address);
        tv_object_mobno = findViewById(R.id.tv_object_mobno);
        tv_object_email = findViewById(R.id.tv_object_email);
        tv_facebookPage = findViewById(R.id.tv_facebookPage);

        recycle_all_details = findViewById(R.id.recycle_all_details);
        recycle_free_amenities = findViewById(R.id.recycle_free_amenities);
        layout_net_price = findViewById(R.id.layout_net_price);
        layout_total_vat = findViewById(R.id.layout_total_vat);

        layout_tax_oblidged = findViewById(R.id.layout_tax_oblidged);

        llPaymentChannel = findViewById(R.id.llPaymentChannel);

        layout_space = findViewById(R.id.layout_space);

        // When the owner is liable to tax, the VAT and net rows are shown. Otherwise
        // layout_tax_oblidged and a spacer take their place.
        if (ownerDetails.IncludeLiableTax.equalsIgnoreCase("true")) {
            layout_total_vat.setVisibility(View.VISIBLE);
            layout_net_price.setVisibility(View.VISIBLE);
            layout_tax_oblidged.setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
        } else {
            layout_total_vat.setVisibility(View.GONE);
            layout_net_price.setVisibility(View.GONE);
            layout_tax_oblidged.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.VISIBLE);
        }

        // The companion block is visible only when at least one companion was handed over.
        // checkComapnaions can still show it later for a stored stay.
        if (listCompanions != null && listCompanions.size() > 0) {
            layComapanions.setVisibility(View.VISIBLE);
            viewCompanion.setVisibility(View.VISIBLE);
        } else {
            layComapanions.setVisibility(View.GONE);
            viewCompanion.setVisibility(View.GONE);
        }


        // The companion adapter needs a list object, and checkComapnaions and deleteCompanion
        // change this same object, so one is created here when none was handed over.
        if(listCompanions==null)
            listCompanions=new ArrayList<>();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityStaySummary.this);
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
        rvCompanions.addItemDecoration(new SimpleDividerItemDecoration(ActivityStaySummary.this));
        rvCompanions.setLayoutManager(mLayoutManager);
        rvCompanions.setItemAnimator(new DefaultItemAnimator());


        if(typeOfDatabase.equalsIgnoreCase("staySummary")){
            adapterCompanions = new AdapterCompanions(ActivityStaySummary.this, listCompanions, adapterCompanionsNavigator, false);

        }else{
            adapterCompanions = new AdapterCompanions(ActivityStaySummary.this, listCompanions, adapterCompanionsNavigator, true);

        }

        rvCompanions.setAdapter(adapterCompanions);


        // With a channel id, the rest of the setup waits for fetchChannelDetails. Without one,
        // both payment-channel lines end with string aID1016 and setup finishes here.
        if (channelId != null && !channelId.equals("")) {

            fetchChannelDetails();

        } else {

            llPaymentChannel.setVisibility(View.VISIBLE);
            tvPaymentProcessed.setText(getString(R.string.aID1966) + " " + getString(R.string.aID1016));
            tvPaymentConfirmation.setText(getString(R.string.aID1967) + " " + getString(R.string.aID1016));

            setRecyclestandardAmenities();
            setDataInviews(true);
            setRecycleView();
            setListeners();

        }

    }


    AdapterCompanions adapterCompanions = null;

    /**
     * Position of the companion being deleted, kept for the success callback of deleteCompanion.
     */
    int posCompanionDeletion = 0;
    AdapterCompanions.AdapterCompanionsNavigator adapterCompanionsNavigator = new AdapterCompanions.AdapterCompanionsNavigator() {
        @Override
        public void onClickDelete(int pos) {
            posCompanionDeletion = pos;
            // Both the position and companionKey come from listCompanions, the list the adapter
            // shows.
            deleteCompanion(listCompanions.get(pos).companionKey);
        }
    };

    /**
     * Deletes Users/<uid>/Companions/<companion_key>. The row leaves the list only after the
     * delete succeeds; on failure the progress dialog closes and the list is unchanged.
     */
    private void deleteCompanion(String companion_key) {
        Utils.showProgressDialog(ActivityStaySummary.this);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference("Users/" + mFirebaseAuth.getUid()).child("Companions").child(companion_key);
        mDatabaseReference.removeValue()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.hideProgressDialog();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Utils.hideProgressDialog();
                        // Removes by the stored position rather than by key, so listCompanions
                        // must keep its order between the tap and the success callback.
                        listCompanions.remove(posCompanionDeletion);
                        adapterCompanions.notifyDataSetChanged();

                        // Hides the companion block once the last companion is gone.
                        if (listCompanions.size() == 0) {
                            layComapanions.setVisibility(View.GONE);
                            viewCompanion.setVisibility(View.GONE);
                        } else {
                            layComapanions.setVisibility(View.VISIBLE);
                            viewCompanion.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    /**
     * Attaches the help and done handlers. layout_done is found in setToolbar, so setWidgets must
     * already have run. A second call only replaces the handlers.
     */
    private void setListeners() {

        ll_newstayhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStaySummary.this, Help.class);
                intent.putExtra("screenType", "newstaysummary");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        layout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFinalizationScreen();
            }
        });


    }

    /**
     * Opens NewStayFinalizeReservation. Nearly all data goes through ExtendedDataHolder, but the
     * companions and the event dates go as intent extras. Cancel and update modes use request
     * codes 200 and 100, whose results onActivityResult passes on; a new booking starts without
     * asking for a result.
     */
    private void startActivityFinalizationScreen() {
        Intent intent = new Intent(ActivityStaySummary.this, NewStayFinalizeReservation.class);

        ExtendedDataHolder bundle = ExtendedDataHolder.getInstance();
        bundle.putExtra("objectDetails", objectDetails);
        bundle.putExtra("ownerDetails", ownerDetails);
        bundle.putExtra("modalGuestDetails", modalGuestDetails);
        bundle.putExtra("channelId", channelId);
        bundle.putExtra("modalChannelDetailsSelected", modalChannelDetailsSelected);


        bundle.putExtra("modalRoomDetails", modalRoomDetails);
        bundle.putExtra("ownerKey", ownerKey);
        bundle.putExtra("objectKey", objectKey);
        bundle.putExtra("roomKey", roomKey);
        bundle.putExtra("guestKey", guestKey);
        bundle.putExtra("validFromDate", validFromDate);
        bundle.putExtra("validToDate", validToDate);
        bundle.putExtra("noOfPeoples", noOfPeoples);
        bundle.putExtra("noOfchildren", noOfchildren);
        bundle.putExtra("noOfNightsStay", noOfNightsStay);
        bundle.putExtra("channelsForObject", channelsForObject);
        bundle.putExtra("referenceno", referenceno);
        bundle.putExtra("IataTidscode", IataTidscode);
        // This key goes into the intent, not the holder.
        intent.putExtra("listCompanions", listCompanions);
        bundle.putExtra("IsBusinessTravel", IsBusinessTravel);

        // The guest totals leave as strings, rounded to two decimals by getFloatValue.
        bundle.putExtra("total_bill", "" + getFloatValue(totalPriceGuest));
        bundle.putExtra("net_bill", "" + getFloatValue(netPriceGuest));
        bundle.putExtra("newStayParentArrayList", newStayParentArrayList);
        bundle.putExtra("hashMapVats", hashMapVats);
        bundle.putExtra("hashMapVatsDiscount", hashMapDiscountVats);


        bundle.putExtra("finalDetails", finalDetails);

        // Matches "newBooking" in any case; NewBookingEventsActivity sends "newbooking".
        if (fromScreen.equalsIgnoreCase("newBooking")) {
            intent.putExtra("eventValidFromDate", eventValidFromDate);
            intent.putExtra("eventValidToDate", eventValidToDate);
            intent.putExtra("fromScreen", fromScreen);
        }

        bundle.putExtra("invoiceNumber", invoiceNumber);
        bundle.putExtra("typeOfDatabase", typeOfDatabase);
        bundle.putExtra("Room_EventID", Room_EventID);
        bundle.putExtra("bookingKey", bookingKey);
        bundle.putExtra("DateLapse", DateLapse);
        bundle.putExtra("calamountset", calamountset);
        bundle.putExtra("bookingdate", bookingdate);

        bundle.putExtra("standasrAmenitiesArrayList", standasrAmenitiesArrayList);
        bundle.putExtra("modalEquipmentsOfRoom", modalEquipmentsOfRoom);


        bundle.putExtra("eventKeyBooking", eventKeyBooking);
        bundle.putExtra("ExternalUID", ExternalUID);


        if (typeOfDatabase.equalsIgnoreCase("cancel")) {
            startActivityForResult(intent, 200);
        } else {

            if (typeOfDatabase.equalsIgnoreCase("update")) {
                startActivityForResult(intent, 100);
            } else
                startActivity(intent);

        }
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);


    }

    /**
     * Only the result code is checked, whatever the request code. Results 200 and 100 with
     * non-null data are passed on and this screen closes. Anything else, including a return
     * without data, keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == 200) {
            passIntent("cancel", 200);
        } else if (data != null && resultCode == 100) {
            passIntent("update", 100);
        }

    }

    /**
     * Returns the mode as "status" with the same result code and closes, so the caller of this
     * screen learns the outcome of the finalize or edit screen.
     */
    private void passIntent(String type, int resultcode) {
        Intent intent = new Intent();
        intent.putExtra("status", type);
        setResult(resultcode, intent);
        finish();
    }

    /**
     * Builds the display list from room equipment groups read by fixed names. Yes/no flags add
     * their name when the value is "true". The text fields View, Stove, Additional Beds and Bed
     * add "Name - value" when non-empty. Example: Balcony "true" and View "Garden side" give
     * "Balcony" and then "View - Garden side".
     */
    private void getStandardAmenitiesList() {
        // Cleared first so that a second call does not duplicate entries.
        if (standasrAmenitiesArrayList.size() > 0)
            standasrAmenitiesArrayList.clear();

        HashMap<String, HashMap> mapsubchild = modalEquipmentsOfRoom.freeEquipment;
        // Without freeEquipment the list stays empty. With it, each group and key named below must
        // exist, or the first missing one throws.
        if (mapsubchild != null) {
            HashMap<String, String> mapChild = mapsubchild.get("Amenities of the Outdoor Area");
            if (mapChild.get("Balcony").equals("true"))
                standasrAmenitiesArrayList.add("Balcony");
            if (mapChild.get("Garden").equals("true"))
                standasrAmenitiesArrayList.add("Garden");
            if (mapChild.get("Terrace").equals("true"))
                standasrAmenitiesArrayList.add("Terrace");
            if (!mapChild.get("View").equals(""))
                standasrAmenitiesArrayList.add("View - " + mapChild.get("View"));


            HashMap<String, String> mapChildBatchRoom = mapsubchild.get("Bathroom Equipment");
            if (mapChildBatchRoom.get("Bathtub").equals("true"))
                standasrAmenitiesArrayList.add("Bathtub");
            if (mapChildBatchRoom.get("Extra Toilette").equals("true"))
                standasrAmenitiesArrayList.add("Extra Toilette");
            if (mapChildBatchRoom.get("Hair Dryer").equals("true"))
                standasrAmenitiesArrayList.add("Hair Dryer");
            if (mapChildBatchRoom.get("Shower").equals("true"))
                standasrAmenitiesArrayList.add("Shower");
            if (mapChildBatchRoom.get("WC").equals("true"))
                standasrAmenitiesArrayList.add("WC");

            HashMap<String, String> mapChildEntertainment = mapsubchild.get("Equipment & Amenities for Entertainment");
            if (mapChildEntertainment.get("BlueRay").equals("true"))
                standasrAmenitiesArrayList.add("BlueRay");
            if (mapChildEntertainment.get("DVD").equals("true"))
                standasrAmenitiesArrayList.add("DVD");
            if (mapChildEntertainment.get("Gaming Console").equals("true"))
                standasrAmenitiesArrayList.add("Gaming Console");
            if (mapChildEntertainment.get("Radio").equals("true"))
                standasrAmenitiesArrayList.add("Radio");

            if (mapChildEntertainment.get("Surround").equals("true"))
                standasrAmenitiesArrayList.add("Surround");
            if (mapChildEntertainment.get("TV").equals("true"))
                standasrAmenitiesArrayList.add("TV");


            HashMap<String, String> mapChildKitchen = mapsubchild.get("Kitchen Equipment");
            if (mapChildKitchen.get("Dishes").equals("true"))
                standasrAmenitiesArrayList.add("Dishes");
            if (mapChildKitchen.get("Dishwasher").equals("true"))
                standasrAmenitiesArrayList.add("Dishwasher");
            if (mapChildKitchen.get("Fridge").equals("true"))
                standasrAmenitiesArrayList.add("Fridge");
            if (mapChildKitchen.get("Microwave").equals("true"))
                standasrAmenitiesArrayList.add("Microwave");
            if (mapChildKitchen.get("Oven").equals("true"))
                standasrAmenitiesArrayList.add("Oven");
            if (!mapChildKitchen.get("Stove").equals(""))
                standasrAmenitiesArrayList.add("Stove - " + mapChildKitchen.get("Stove"));
            if (mapChildKitchen.get("Tumble Dryer").equals("true"))
                standasrAmenitiesArrayList.add("Tumble Dryer");
            if (mapChildKitchen.get("Washing Machine").equals("true"))
                standasrAmenitiesArrayList.add("Washing Machine");


            HashMap<String, String> mapChildOtherEquip = mapsubchild.get("Other Equipments");
            if (!mapChildOtherEquip.get("Additional Beds").equals(""))
                standasrAmenitiesArrayList.add("Additional Beds - " + mapChildOtherEquip.get("Additional Beds"));
            if (mapChildOtherEquip.get("Armchair").equals("true"))
                standasrAmenitiesArrayList.add("Armchair");
            if (!mapChildOtherEquip.get("Bed").equals(""))
                standasrAmenitiesArrayList.add("Bed - " + mapChildOtherEquip.get("Bed"));
            if (mapChildOtherEquip.get("Chimney").equals("true"))
                standasrAmenitiesArrayList.add("Chimney");
            if (mapChildOtherEquip.get("Cupboard").equals("true"))
                standasrAmenitiesArrayList.add("Cupboard");
            // smoking is read but not listed as an amenity
            mapChildOtherEquip.get("Smoking allowed?").equals("true");
            if (mapChildOtherEquip.get("Sofa").equals("true"))
                standasrAmenitiesArrayList.add("Sofa");
            if (mapChildOtherEquip.get("Sofa Bed").equals("true"))
                standasrAmenitiesArrayList.add("Sofa Bed");
            if (mapChildOtherEquip.get("Wardrobe").equals("true"))
                standasrAmenitiesArrayList.add("Wardrobe");
        }
    }

    /**
     * Sets up the included-equipment list. It adds a divider on every call, and on the channel
     * path it runs again after each channel update.
     */
    @SuppressLint("WrongConstant")
    private void setRecyclestandardAmenities() {
        recycle_free_amenities.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityStaySummary.this);
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recycle_free_amenities.addItemDecoration(new SimpleDividerItemDecoration(ActivityStaySummary.this));
        recycle_free_amenities.setLayoutManager(mLayoutManager);
        recycle_free_amenities.setItemAnimator(new DefaultItemAnimator());
        setAdapterStandardAmenities();
    }

    private void setAdapterStandardAmenities() {
        AdapterAmenityNames adapterAmenityNames = new AdapterAmenityNames(ActivityStaySummary.this, standasrAmenitiesArrayList);
        recycle_free_amenities.setAdapter(adapterAmenityNames);
    }


    private LinearLayout layout_cash_pay;
    private Space layout_space;
    private LinearLayout layout_dummy;
    private LinearLayout layout_paypal_payment;
    private LinearLayout layout_account_transfer;
    private LinearLayout layout_account_transfer_pay;
    private LinearLayout layout_standard_amenities;

    private TextViewFont tvPaymentProcessed;
    private TextViewFont tvPaymentConfirmation;


    private TextViewFont tv_objectName;
    private TextViewFont tv_invoice_accountTranasfer;
    private TextViewFont tv_roomName;
    private TextViewFont tv_arrivalDate;
    private TextViewFont tv_departureDate;
    private TextViewFont tv_NoOfPeoples;
    private TextViewFont tv_noOfChilds;
    private TextViewFont tv_TotalNights;
    private TextViewFont tv_net_price;
    private TextViewFont tv_total_price;
    private TextViewFont tv_total_vat;
    private TextViewFont tv_facebookPage;
    private TextViewFont tv_salution;
    private TextViewFont tv_firstName_guest;
    private TextViewFont tv_lastName_guest;
    private TextViewFont tv_street_guest;
    private TextViewFont tv_zip_guest;
    private TextViewFont tv_city_guest;
    private TextViewFont tv_country_guest;
    private TextViewFont tv_state_guest;
    private TextViewFont tv_phone_guest;
    private TextViewFont tv_email_guest;
    private TextViewFont tvBirthDateGuest;
    private TextViewFont tv_no_of_peoples;
    private TextViewFont tv_floor;

    private TextView tv_payment_cashdeposit;
    private TextView tv_account_transferdeposit;
    private TextView tv_payment_paypaldeposit;
    private TextViewFont tv_booking_channel;
    private TextViewFont tv_channle_ref_no;
    private TextViewFont tv_payment_type;
    private TextViewFont tv_payment_paypal;
    private TextViewFont tv_paypal_account_owner;
    private TextViewFont tv_paypal_surcharging;
    private TextViewFont tv_payment_cash;

    private TextViewFont tv_accounttransfer_holder;
    private TextViewFont tv_bank_name;
    private TextViewFont tv_iban;
    private TextViewFont tv_bic;

    private TextViewFont tv_account_transfer;
    private TextViewFont tv_objname_paypal;

    private TextViewFont tvInvoiceNumber;
    private TextViewFont tv_owner_name;
    private TextViewFont tv_owner_address;
    private TextViewFont tv_owner_mobno;
    private TextViewFont tv_owner_email;
    private TextViewFont tv_owner_tax;
    private TextViewFont tv_owner_vat;
    private TextViewFont tv_owner_companyName;
    private TextViewFont tv_object_name;
    private TextViewFont tv_object_address;
    private TextViewFont tv_object_mobno;
    private TextViewFont tv_object_email;
    private RecyclerView recycle_free_amenities;


    private LinearLayout llBookingChannels;
    private LinearLayout llChannelReferenceNumber;
    private LinearLayout layout_total_vat;
    private LinearLayout layout_net_price;
    private LinearLayout llExternalLay;
    private TextView tvExternalUID;


    /**
     * Returns an invoice number only when the owner's invoiceFormat equals one of the formats in
     * resources invoiceformat_one to invoiceformat_three, ignoring case. Any other format, or an
     * empty one, gives "".
     */
    private String getInvoicenumber() {

        String invoiceNumberTemp = "";

        if (!ownerDetails.invoiceFormat.equals("")) {

            if (ownerDetails.invoiceFormat.equalsIgnoreCase(getString(R.string.invoiceformat_one))) {
                invoiceNumberTemp = getInvoicenumberFormat(ownerDetails.invoiceFormat);
            } else if (ownerDetails.invoiceFormat.equalsIgnoreCase(getString(R.string.invoiceformat_two))) {
                invoiceNumberTemp = getInvoicenumberFormat(ownerDetails.invoiceFormat);
            } else if (ownerDetails.invoiceFormat.equalsIgnoreCase(getString(R.string.invoiceformat_three))) {

                invoiceNumberTemp = getInvoicenumberFormat(ownerDetails.invoiceFormat);

            }
        }

        return invoiceNumberTemp;
    }

    /**
     * Walks the format's "-" separated tokens in order and appends a value for each known token;
     * unknown tokens add nothing. OwnerName, ObjectName and RoomName each add their value followed
     * by "-".
     */
    @SuppressLint("DefaultLocale")
    private String getInvoicenumberFormat(String invoiceNumberFormat) {

        String[] arrayInvoiceFormat = invoiceNumberFormat.split("-");

        String firstString = arrayInvoiceFormat[0];

        String finalInvoiceNumber = "";

        for (int i = 0; i < arrayInvoiceFormat.length; i++) {
            if (arrayInvoiceFormat[i].equals("OwnerName")) {
                finalInvoiceNumber += AESEncryption.decrypt(ownerDetails.Name, secKey) + "-";
            } else if (arrayInvoiceFormat[i].equals("ObjectName")) {
                finalInvoiceNumber += objectDetails.ObjectName + "-";
            } else if (arrayInvoiceFormat[i].equals("RoomName")) {
                finalInvoiceNumber += modalRoomDetails.RoomName + "-";
            } else if (arrayInvoiceFormat[i].equals(getString(R.string.hashes))) {


                // The counter is zero-padded to six digits, so 42 becomes "000042". Longer numbers
                // keep all their digits, and a non-numeric Current_Invoice_No throws
                // NumberFormatException.
                String paddedInvoiceCounter = String.format("%06d", Integer.parseInt(ownerDetails.Current_Invoice_No));


                // The counter gets a trailing "-" only when it is the first token. Example: tokens
                // ObjectName, the date token and the counter token give "<object>-<date>-000042".
                if (i == 0) {

                    finalInvoiceNumber += paddedInvoiceCounter + "-";
                } else {
                    finalInvoiceNumber += paddedInvoiceCounter;
                }


            } else if (arrayInvoiceFormat[i].equalsIgnoreCase(getString(R.string.DDMMYYYY))) {


                // The date token lacks the trailing "-" only in second place, behind a first token
                // other than ObjectName. Example: the counter token followed by the date token
                // gives "000042-<date>".
                if (i == 1 && !firstString.equals(("ObjectName"))) {
                    finalInvoiceNumber += Utils.getCurrentInvoiceDate();
                } else {
                    finalInvoiceNumber += Utils.getCurrentInvoiceDate() + "-";

                }

            }
        }

        return finalInvoiceNumber;
    }


    /**
     * Fills every view and recomputes all prices. Order matters: getUserUid comes before the
     * companion query, setDataForRecycleView before the VAT rows and totals, and
     * calculateDepositSplit before the payment texts that use the deposit split.
     */
    private void setDataInviews(boolean checkComapanion) {
        getUserUid();

        // The external UID row appears only when a value was handed over.
        if (ExternalUID != null && !ExternalUID.equals("")) {
            llExternalLay.setVisibility(View.VISIBLE);
            tvExternalUID.setText(ExternalUID);
        } else {
            llExternalLay.setVisibility(View.GONE);
        }

        if (standasrAmenitiesArrayList != null && standasrAmenitiesArrayList.size() > 0)
            layout_standard_amenities.setVisibility(View.VISIBLE);
        else
            layout_standard_amenities.setVisibility(View.GONE);


        // Update and staySummary modes keep the invoice number they were handed. Any other mode
        // gets a freshly built number here. The companion query runs only in staySummary mode and
        // only when the caller asks for it.
        if (!typeOfDatabase.equalsIgnoreCase("update")) {
            if (typeOfDatabase.equalsIgnoreCase("staySummary")) {
                if (checkComapanion)
                    checkComapnaions();
                tvInvoiceNumber.setText(invoiceNumber);
            } else {

                invoiceNumber = getInvoicenumber();
                tvInvoiceNumber.setText(invoiceNumber);

            }

        } else {
            if (typeOfDatabase.equalsIgnoreCase("staySummary")) {
                if (checkComapanion)
                    checkComapnaions();

            }
            tvInvoiceNumber.setText(invoiceNumber);
        }

        tv_arrivalDate.setText(Utils.changeDateFormatAppSettings(validFromDate));

        tv_departureDate.setText(Utils.changeDateFormatAppSettings(validToDate));
        tv_NoOfPeoples.setText(noOfPeoples);
        tv_noOfChilds.setText(noOfchildren);
        tv_TotalNights.setText(noOfNightsStay);

        // Empty counts become "0" here and stay that way in the fields, which the later
        // Integer.parseInt calls rely on. Example: noOfPeoples "2" and noOfchildren "" show 2
        // people and store the children as "0".
        if (noOfPeoples != null || noOfchildren != null) {
            if (noOfchildren.equals(""))
                noOfchildren = "0";
            if (noOfPeoples.equals(""))
                noOfPeoples = "0";
            int peoples = Integer.parseInt(noOfPeoples) + Integer.parseInt(noOfchildren);
            tv_no_of_peoples.setText("" + peoples);
        }

        tv_floor.setText(modalRoomDetails.Room_location);

        // Three of the four cases are handled. When both channel and reference are set, no branch
        // runs and the rows keep the visibility they already had.
        if (channelsForObject.equals("") && referenceno.equals("")) {
            llBookingChannels.setVisibility(View.GONE);
            llChannelReferenceNumber.setVisibility(View.GONE);
            llChannelView.setVisibility(View.GONE);

        } else if (!channelsForObject.equals("") && referenceno.equals("")) {
            llBookingChannels.setVisibility(View.VISIBLE);
            llChannelReferenceNumber.setVisibility(View.GONE);
            llChannelView.setVisibility(View.VISIBLE);
        } else if (channelsForObject.equals("") && !referenceno.equals("")) {
            llBookingChannels.setVisibility(View.GONE);
            llChannelReferenceNumber.setVisibility(View.VISIBLE);
            llChannelView.setVisibility(View.VISIBLE);

        }

        tv_booking_channel.setText(channelsForObject);

        tv_channle_ref_no.setText(referenceno);

        if (ownerDetails != null) {
            // Owner fields except CompanyName are decrypted with secKey for display. For each
            // field tested here, an empty stored value hides its view.
            tv_owner_name.setText(AESEncryption.decrypt(ownerDetails.Name, secKey));
            if (ownerDetails.City.equals("") && ownerDetails.ZipCode.equals(""))
                tv_owner_address.setVisibility(View.GONE);
            else
                tv_owner_address.setText(AESEncryption.decrypt(ownerDetails.ZipCode, secKey) + " "
                        + AESEncryption.decrypt(ownerDetails.City, secKey));
            if (!ownerDetails.PhoneNo.equals(""))
                tv_owner_mobno.setText(AESEncryption.decrypt(ownerDetails.PhoneNo, secKey));
            else
                tv_owner_mobno.setVisibility(View.GONE);
            if (!ownerDetails.Email.equals(""))
                tv_owner_email.setText(AESEncryption.decrypt(ownerDetails.Email, secKey));
            else
                tv_owner_email.setVisibility(View.GONE);
            if (!ownerDetails.TaxID.equals(""))
                tv_owner_tax.setText(AESEncryption.decrypt(ownerDetails.TaxID, secKey));
            else
                tv_owner_tax.setVisibility(View.GONE);

            if (!ownerDetails.CompanyName.equals(""))
                tv_owner_companyName.setText(ownerDetails.CompanyName);
            else
                tv_owner_companyName.setVisibility(View.GONE);


            // The decrypted VAT id, with its first two letters capitalised by Utils, is written
            // back into ownerDetails. That is the same object later handed to the finalize and
            // edit screens.
            if (!ownerDetails.VAT.VatID.equals("")) {
                ownerDetails.VAT.VatID = Utils.setFirstTwoLetterCapital(AESEncryption.decrypt(ownerDetails.VAT.VatID, secKey));
                tv_owner_vat.setText(ownerDetails.VAT.VatID);
            } else
                tv_owner_vat.setVisibility(View.GONE);
        }

        if (modalRoomDetails != null)
            tv_roomName.setText(modalRoomDetails.RoomName);

        // object
        if (objectDetails != null) {

            // The object name is shown only when a street is stored; the street itself goes into
            // tv_object_name.
            if (!objectDetails.ObjectStreet.equals("")) {
                tv_objectName.setText(objectDetails.ObjectName);
            } else
                tv_objectName.setVisibility(View.GONE);

            if (objectDetails.ObjectZip.equals("") && objectDetails.ObjectCity.equals(""))
                tv_object_address.setVisibility(View.GONE);
            else
                tv_object_address.setText(objectDetails.ObjectZip + " " + objectDetails.ObjectCity);
            if (!objectDetails.ObjectStreet.equals(""))
                tv_object_name.setText(objectDetails.ObjectStreet);
            else
                tv_object_name.setVisibility(View.GONE);

            if (!objectDetails.objectPhone.equals(""))
                tv_object_mobno.setText(objectDetails.objectPhone);
            else
                tv_object_mobno.setVisibility(View.GONE);

            if (!objectDetails.ObjectEmail.equals(""))
                tv_object_email.setText(objectDetails.ObjectEmail);
            else
                tv_object_email.setVisibility(View.GONE);

            if (!objectDetails.ObjectFacebookPage.equals(""))
                tv_facebookPage.setText(objectDetails.ObjectFacebookPage);
            else
                tv_facebookPage.setVisibility(View.GONE);
        }

        // Guest fields are decrypted with secKey. The country is also localised, while the
        // salutation is shown as stored.
        if (modalGuestDetails != null) {
            tv_salution.setText(modalGuestDetails.Salutation);
            tv_firstName_guest.setText(AESEncryption.decrypt(modalGuestDetails.FirstName, secKey));
            tv_lastName_guest.setText(AESEncryption.decrypt(modalGuestDetails.LastName, secKey));
            tv_street_guest.setText(AESEncryption.decrypt(modalGuestDetails.Street, secKey));
            tv_zip_guest.setText(AESEncryption.decrypt(modalGuestDetails.ZipCode, secKey));
            tv_city_guest.setText(AESEncryption.decrypt(modalGuestDetails.City, secKey));
            tv_country_guest.setText(Utils.localizeCountryName(AESEncryption.decrypt(modalGuestDetails.Country, secKey), ActivityStaySummary.this));
            tv_state_guest.setText(AESEncryption.decrypt(modalGuestDetails.State, secKey));
            tv_phone_guest.setText(AESEncryption.decrypt(modalGuestDetails.PhoneNo, secKey));
            tv_email_guest.setText(AESEncryption.decrypt(modalGuestDetails.Email, secKey));
            tvBirthDateGuest.setText(AESEncryption.decrypt(modalGuestDetails.BirthDate, secKey));
        }


        setDataForRecycleView();
        if (hashMapVats != null && hashMapVats.size() > 0) {
            addViewsForVats();
        }
        // Both totals are rounded to two decimals by getFloatValue, and the gross total is
        // underlined.
        tv_total_price.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(totalPriceGuest)));
        tv_total_price.setPaintFlags(tv_total_price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_net_price.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(netPriceGuest)));


        // The remainder's due date, RoomdatePrior, comes from the room's LatestPayment and is
        // moved up to today if it has already passed.
        calRoomPrior();
        Comparedateroomdate();

        // Deposit due date: "On site" in either capitalisation means arrival, a first word
        // "Instantly" means today, and any other first word is a count of days before arrival.
        // Comparedate then moves a past date up to today. Without a required deposit, datePrior is
        // simply the arrival date.
        if (ownerDetails.RequiredDeposite.Deposite_Bool != null && ownerDetails.RequiredDeposite.Deposite_Bool.equalsIgnoreCase("true")) {
            if (ownerDetails.RequiredDeposite.DepositePaymentDate.equals("On site") || ownerDetails.RequiredDeposite.DepositePaymentDate.equals("On Site")) {
                datePrior = validFromDate;
                Comparedate();

            } else {
                String[] arrayDepositePaymentDate = ownerDetails.RequiredDeposite.DepositePaymentDate.split("\\s+");
                if (arrayDepositePaymentDate[0].equals("Instantly")) {
                    datePrior = Utils.getCurrentDate();
                    Comparedate();

                } else {
                    // Example: a first word "7" gives the date seven days before arrival. A first
                    // word that is not a number throws NumberFormatException.
                    datePrior = getPriorDate(Integer.parseInt(arrayDepositePaymentDate[0]));
                    Comparedate();

                }
            }


        } else {
            datePrior = validFromDate;
        }


        // A parse failure leaves depositamount and followpay_amount as they were, and the payment
        // texts below use those values.
        try {
            calculateDepositSplit();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The cash, transfer and Paypal_Bool blocks each build the same pair of lines: a deposit
        // due on datePrior and a remainder due on RoomdatePrior. All three write identical
        // calamountset and DateLapse values, so the order they run in does not change what the
        // finalize screen gets.
        if (ownerDetails.Cash_Bool.equals("true")) {
            layout_cash_pay.setVisibility(View.VISIBLE);
            mlayout_payment_cash.setVisibility(View.VISIBLE);

            if (ownerDetails.RequiredDeposite.Deposite_Bool.equalsIgnoreCase("true")) {
                tv_payment_cashdeposit.setVisibility(View.VISIBLE);

                if (ownerDetails.RequiredDeposite.DepositType != null && !ownerDetails.RequiredDeposite.DepositType.equals("")) {


                    // A fixed deposit shows DepositePrice as stored, a percentage shows the
                    // computed amount followed by its rate, and an empty type falls back to
                    // DepositePrice. Example: 20 percent of 300 shows 60 followed by "(20%)".
                    if (ownerDetails.RequiredDeposite.DepositType.equalsIgnoreCase("Fixed")) {
                        tv_payment_cashdeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + ownerDetails.RequiredDeposite.DepositePrice) + " " + getString(R.string.aID464) + " " + datePrior);

                    } else {
                        tv_payment_cashdeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + depositamount) + " (" + ownerDetails.RequiredDeposite.DepositePercentage + "%) " + getString(R.string.aID464) + " " + datePrior);
                    }


                } else {
                    tv_payment_cashdeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + ownerDetails.RequiredDeposite.DepositePrice) + " " + getString(R.string.aID464) + " " + datePrior);

                }

            }

            // The remainder is followpay_amount: the total minus the deposit, or the whole total
            // when no deposit is required.
            tv_payment_cash.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(followpay_amount)) + " " + getString(R.string.aID464) + " " + RoomdatePrior);

            // If the deposit and the remainder fall due on the same day, only one line is shown,
            // with the computed deposit + remainder. DateLapse records that day and calamountset
            // the sum for the finalize screen.
            try {
                if (datePrior.equals(RoomdatePrior)) {
                    calamountset = depositamount + followpay_amount;
                    DateLapse = RoomdatePrior;
                    tv_payment_cashdeposit.setVisibility(View.GONE);
                    tv_payment_cash.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(calamountset)) + " " + getString(R.string.aID464) + " " + RoomdatePrior);
                }
            } catch (Exception e) {

            }


            // The deposit calculateDepositSplit worked out for this stay, and not DepositePrice,
            // which an owner who switched to a percentage or no deposit still keeps.
            cashdeposit = depositamount;
            paymentcash = getFloatValue(totalPriceGuest);

            // Checked after the same-day merge, so it overrides it. When the deposit is larger
            // than the rounded total, one line for the whole total is shown, due on the deposit
            // date. Example: a total of 80 and a fixed deposit of 100 give a single line of 80.
            try {
                if (cashdeposit > paymentcash) {
                    calamountset = getFloatValue(totalPriceGuest);
                    DateLapse = datePrior;
                    tv_payment_cashdeposit.setVisibility(View.GONE);
                    tv_payment_cash.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(calamountset)) + " " + getString(R.string.aID464) + " " + datePrior);
                }
            } catch (Exception e) {

            }

        } else {
            layout_cash_pay.setVisibility(View.GONE);
            mlayout_payment_cash.setVisibility(View.GONE);
        }

        // The transfer details are decrypted and shown one per line, each hidden when empty. The
        // IBAN is formatted by Utils.convertIBANNumber, and the invoice number is shown alongside.
        if (ownerDetails.Account_Bool.equals("true")) {
            layout_account_transfer_pay.setVisibility(View.VISIBLE);
            layout_account_transfer.setVisibility(View.VISIBLE);

            if (!ownerDetails.Account_Transfer.AccountHolderName.equals("")) {
                tv_accounttransfer_holder.setVisibility(View.VISIBLE);
                tv_accounttransfer_holder.setText(getString(R.string.aID458) + " " + AESEncryption.decrypt(ownerDetails.Account_Transfer.AccountHolderName, secKey));
            } else
                tv_accounttransfer_holder.setVisibility(View.GONE);

            if (!ownerDetails.Account_Transfer.BankName.equals("")) {
                tv_bank_name.setVisibility(View.VISIBLE);
                tv_bank_name.setText(getString(R.string.aID460) + " " + AESEncryption.decrypt(ownerDetails.Account_Transfer.BankName, secKey));
            } else
                tv_bank_name.setVisibility(View.GONE);

            if (!ownerDetails.Account_Transfer.IBAN.equals("")) {
                tv_iban.setVisibility(View.VISIBLE);
                tv_iban.setText(getString(R.string.aID461) + " " + Utils.convertIBANNumber(AESEncryption.decrypt(ownerDetails.Account_Transfer.IBAN, secKey)));
            } else
                tv_iban.setVisibility(View.GONE);

            if (!ownerDetails.Account_Transfer.BIC.equals("")) {
                tv_bic.setVisibility(View.VISIBLE);
                tv_bic.setText(getString(R.string.aID459) + " " + AESEncryption.decrypt(ownerDetails.Account_Transfer.BIC, secKey));
            } else
                tv_bic.setVisibility(View.GONE);
            tv_invoice_accountTranasfer.setText(invoiceNumber);


            if (ownerDetails.RequiredDeposite.Deposite_Bool.equalsIgnoreCase("true")) {
                tv_account_transferdeposit.setVisibility(View.VISIBLE);

                if (ownerDetails.RequiredDeposite.DepositType != null && !ownerDetails.RequiredDeposite.DepositType.equals("")) {


                    if (ownerDetails.RequiredDeposite.DepositType.equalsIgnoreCase("Fixed")) {
                        tv_account_transferdeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + ownerDetails.RequiredDeposite.DepositePrice) + " " + getString(R.string.aID464) + " " + datePrior);

                    } else {
                        tv_account_transferdeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + depositamount) + " (" + ownerDetails.RequiredDeposite.DepositePercentage + "%) " + getString(R.string.aID464) + " " + datePrior);
                    }


                } else {
                    tv_account_transferdeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + ownerDetails.RequiredDeposite.DepositePrice) + " " + getString(R.string.aID464) + " " + datePrior);

                }

            }

            tv_account_transfer.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(followpay_amount)) + " " + getString(R.string.aID464) + " " + RoomdatePrior);

            try {
                if (datePrior.equals(RoomdatePrior)) {
                    calamountset = depositamount + followpay_amount;
                    DateLapse = RoomdatePrior;
                    tv_account_transferdeposit.setVisibility(View.GONE);
                    // Unlike the cash block, the merged lines of the transfer and Paypal_Bool
                    // blocks start with string aID463.
                    tv_account_transfer.setText(getString(R.string.aID463) + " " + Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(calamountset)) + " " + getString(R.string.aID464) + " " + RoomdatePrior);
                }
            } catch (Exception e) {

            }


            cashdeposit = depositamount;
            paymentcash = getFloatValue(totalPriceGuest);

            try {
                if (cashdeposit > paymentcash) {
                    calamountset = getFloatValue(totalPriceGuest);
                    DateLapse = datePrior;
                    tv_account_transferdeposit.setVisibility(View.GONE);
                    tv_account_transfer.setText(getString(R.string.aID463) + " " + Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(calamountset)) + " " + getString(R.string.aID464) + " " + datePrior);
                }
            } catch (Exception e) {

            }
        } else {
            layout_account_transfer.setVisibility(View.GONE);
            layout_account_transfer_pay.setVisibility(View.GONE);
        }

        // Mirrors the transfer block, using the decrypted PayPalAddress and the invoice number.
        if (ownerDetails.Paypal_Bool.equals("true")) {
            layout_paypal_payment.setVisibility(View.VISIBLE);
            tv_paypal_account_owner.setText(getString(R.string.aID462) + " " + AESEncryption.decrypt(ownerDetails.Paypal.PayPalAddress, secKey));

            if (ownerDetails.RequiredDeposite.Deposite_Bool.equalsIgnoreCase("true")) {
                tv_payment_paypaldeposit.setVisibility(View.VISIBLE);

                if (ownerDetails.RequiredDeposite.DepositType != null && !ownerDetails.RequiredDeposite.DepositType.equals("")) {


                    if (ownerDetails.RequiredDeposite.DepositType.equalsIgnoreCase("Fixed")) {
                        tv_payment_paypaldeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + ownerDetails.RequiredDeposite.DepositePrice) + " " + getString(R.string.aID464) + " " + datePrior);

                    } else {
                        tv_payment_paypaldeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + depositamount) + " (" + ownerDetails.RequiredDeposite.DepositePercentage + "%) " + getString(R.string.aID464) + " " + datePrior);
                    }


                } else {
                    tv_payment_paypaldeposit.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + ownerDetails.RequiredDeposite.DepositePrice) + " " + getString(R.string.aID464) + " " + datePrior);

                }

            }

            tv_payment_paypal.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(followpay_amount)) + " " + getString(R.string.aID464) + " " + RoomdatePrior);
            tv_objname_paypal.setText(invoiceNumber);

            try {
                if (datePrior.equals(RoomdatePrior)) {
                    calamountset = depositamount + followpay_amount;
                    DateLapse = RoomdatePrior;
                    tv_payment_paypaldeposit.setVisibility(View.GONE);
                    tv_payment_paypal.setText(getString(R.string.aID463) + " " + Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(calamountset)) + " " + getString(R.string.aID464) + " " + RoomdatePrior);
                }
            } catch (Exception e) {

            }

            cashdeposit = depositamount;
            paymentcash = getFloatValue(totalPriceGuest);

            try {
                if (cashdeposit > paymentcash) {
                    calamountset = getFloatValue(totalPriceGuest);
                    DateLapse = datePrior;
                    tv_payment_paypaldeposit.setVisibility(View.GONE);
                    tv_payment_paypal.setText(getString(R.string.aID463) + " " + Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(calamountset)) + " " + getString(R.string.aID464) + " " + datePrior);
                }
            } catch (Exception e) {

            }
        } else {
            layout_paypal_payment.setVisibility(View.GONE);
        }



        // The stored discounts are loaded at most once per screen. Their callback calls
        // setDataInviews again, and this flag keeps that call from starting another load.
        if (!IsCalledDiscountFun) {
            IsCalledDiscountFun = true;
            if (bookingKey != null && !bookingKey.equals(""))
                checkDiscountExist();
        }

    }

    boolean IsCalledDiscountFun = false;

    /**
     * Both auth fields come from FireBaseInstance.getAuth. mFirebaseAuth builds the discount,
     * channel and companion-delete paths, and mAuthFirebase supplies the uid for the companion
     * query reference.
     */
    private FirebaseAuth mFirebaseAuth = FireBaseInstance.getAuth();

    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    private DatabaseReference databaseReference;
    String mUid = "";

    /**
     * Refreshes databaseReference from the current user's uid before each fill. With no signed-in
     * user, mUid keeps its previous value, "" at first, and the reference is still built from it.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser mUser = mAuthFirebase.getCurrentUser();
            if (mUser != null)
                mUid = mUser.getUid();
            databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
        }
    }


    /**
     * Reloads this booking's companions into the list the adapter shows. It clears the existing
     * list object instead of replacing it, because adapterCompanions holds that same object.
     */
    private void checkComapnaions() {

        if (listCompanions == null)
            listCompanions = new ArrayList<>();
        else
            listCompanions.clear();

        Utils.showProgressDialog(ActivityStaySummary.this);

        // Queries Companions ordered by their bookingKey child and keeps only entries equal to
        // this booking's key. It is a single read, so no listener stays attached.
        databaseReference.child("Companions").orderByChild("bookingKey").equalTo(bookingKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Utils.hideProgressDialog();
                ModalCompanions model;
                if (dataSnapshot != null) {
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        model = dataSnapshot1.getValue(ModalCompanions.class);
                        listCompanions.add(model);
                    }
                }

                // When nothing matches, the block keeps the visibility setWidgets gave it from the
                // handed-over list.
                if (listCompanions.size() > 0) {
                    layComapanions.setVisibility(View.VISIBLE);
                    viewCompanion.setVisibility(View.VISIBLE);
                    adapterCompanions.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
                Log.e("", "");
            }
        });

    }


    /**
     * Moves datePrior up to today when it lies in the past. Both dates are parsed as "dd-MM-yyyy",
     * a date equal to today is kept, and a parse failure leaves datePrior unchanged.
     */
    public void Comparedate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date date_prior = sdf.parse(datePrior);
            String currentdate = Utils.getCurrentDate();
            Date date_Current = sdf.parse(currentdate);
            if (date_prior.before(date_Current)) {
                datePrior = currentdate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same rule as Comparedate to RoomdatePrior.
     */
    public void Comparedateroomdate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date date_prior = sdf.parse(RoomdatePrior);
            String currentdate = Utils.getCurrentDate();
            Date date_Current = sdf.parse(currentdate);
            if (date_prior.before(date_Current)) {
                RoomdatePrior = currentdate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the remainder's due date from LatestPayment. "On site", "On Site" and "Vor Ort" give
     * arrival, a first word "Instantly" gives today, and any other first word must be a count of
     * days before arrival. Example: a first word "3" gives three days before arrival.
     */
    public void calRoomPrior() {
        if (modalRoomDetails.LatestPayment.equals("On site") || modalRoomDetails.LatestPayment.equals("On Site")) {
            RoomdatePrior = validFromDate;
        } else if (modalRoomDetails.LatestPayment.equals("Vor Ort")) {
            RoomdatePrior = validFromDate;

        } else {
            String[] room_LatestPayment = modalRoomDetails.LatestPayment.split("\\s+");
            if (room_LatestPayment[0].equals("Instantly")) {
                RoomdatePrior = Utils.getCurrentDate();
            } else {
                RoomdatePrior = getPriorDate(Integer.parseInt(room_LatestPayment[0]));

            }
        }
    }


    /**
     * Results of calculateDepositSplit that the payment lines read: depositamount is the deposit
     * and followpay_amount the remainder.
     */
    float mainamount;
    float depositamount;
    float remainingAmount;
    float followpay_amount;
    String datePrior = "";
    String RoomdatePrior = "";
    /**
     * DateLapse stays "noLapse" and calamountset stays 0 until setDataInviews merges the two
     * payments into one. Both are then handed to the finalize screen.
     */
    String DateLapse = "noLapse";
    float calamountset = 0;
    float cashdeposit = 0;
    float paymentcash = 0;

    /**
     * Splits the guest total into deposit and remainder according to the owner's deposit settings.
     * It parses stored strings, and any NumberFormatException propagates to setDataInviews, which
     * catches it.
     */
    private void calculateDepositSplit() throws Exception {
        // Only the value "true", ignoring case, takes the deposit path. An empty or any other
        // value means no deposit.
        if (!ownerDetails.RequiredDeposite.Deposite_Bool.equalsIgnoreCase("true")) {

            // The whole total is due as the remainder, and depositamount is not touched.
            followpay_amount = totalPriceGuest;
        } else {
            if (!ownerDetails.RequiredDeposite.DepositType.equals("")) {


                // Example: a total of 300 and DepositePrice "50" give 50 now and 250 later. A
                // deposit above the total makes the remainder negative: 80 and 100 give -20, which
                // setDataInviews then replaces with a single payment.
                if (ownerDetails.RequiredDeposite.DepositType.equalsIgnoreCase("Fixed")) {
                    mainamount = totalPriceGuest;
                    depositamount = Float.parseFloat(ownerDetails.RequiredDeposite.DepositePrice);
                    remainingAmount = (mainamount - depositamount);
                    followpay_amount = remainingAmount;

                } else {
                    mainamount = totalPriceGuest;
                    String Deposite_Per = ownerDetails.RequiredDeposite.DepositePercentage;
                    if (Deposite_Per != null && !Deposite_Per.equals("")) {
                        // Example: 20 percent of 300 gives a deposit of 60 and a remainder of 240.
                        depositamount = mainamount * Float.parseFloat(Deposite_Per) / 100;
                        remainingAmount = (mainamount - depositamount);
                        followpay_amount = remainingAmount;
                    } else {
                        // An empty percentage means no deposit, so the whole total becomes the
                        // remainder.
                        depositamount = 0;
                        remainingAmount = (mainamount - depositamount);
                        followpay_amount = remainingAmount;
                    }

                }


            } else {
                // With no deposit type set, DepositePrice is used as a fixed amount.
                mainamount = totalPriceGuest;
                depositamount = Float.parseFloat(ownerDetails.RequiredDeposite.DepositePrice);
                remainingAmount = (mainamount - depositamount);
                followpay_amount = remainingAmount;

            }

        }

    }

    /**
     * Returns arrival minus daysBefore days as "dd-MM-yyyy". Example: 7 days before an arrival on
     * the 10th gives the 3rd of the same month. If arrival does not parse, arrival itself is
     * returned.
     */
    private String getPriorDate(int daysBefore) {

        String returnPriorDate = validFromDate;

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

        try {

            Date priorDate = subtractDays(format.parse(validFromDate), daysBefore);


            returnPriorDate = new SimpleDateFormat("dd-MM-yyyy").format(priorDate);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return returnPriorDate;
    }

    /**
     * Moves a date back by the given number of days using calendar arithmetic, which crosses month
     * and year ends. Example: three days before the 1st of a month that follows a 31-day month
     * gives the 29th.
     */
    public static Date subtractDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, -days);
        return cal.getTime();
    }

    /**
     * VAT sums keyed by rate as String.valueOf(float), so the inputs "19" and "19.00" both land
     * under "19.0". hashMapVats holds VAT before discounts and hashMapDiscountVats the VAT removed
     * by discounts. Both are cleared at the start of each rebuild.
     */
    HashMap<String, Float> hashMapVats = new HashMap<>();
    HashMap<String, Float> hashMapDiscountVats = new HashMap<>();


    /**
     * Rebuilds the VAT rows in two parallel columns. Each rate label goes into mlayout_vat_pers
     * and its amount into mlayout_vat_prices in the same step, so row n of each column belong
     * together. Rows follow HashMap order, not rate order. setDataInviews calls this only when
     * hashMapVats has an entry; otherwise the rows and the total keep their earlier content.
     */
    private void addViewsForVats() {
        mlayout_vat_pers.removeAllViews();
        mlayout_vat_prices.removeAllViews();
        float totalVatAmount = 0.0f;
        for (String key : hashMapVats.keySet()) {
            LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextViewFont textViewFont = new TextViewFont(ActivityStaySummary.this);
            textViewFont.setLayoutParams(rateParams);
            textViewFont.setText(getString(R.string.aID898) + " " + Utils.sepratecomma_cityfactor(ActivityStaySummary.this, key + "%:"));
            mlayout_vat_pers.addView(textViewFont);

            LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            amountParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.size_3_dp), 0);
            TextViewFont textViewFontPrice = new TextViewFont(ActivityStaySummary.this);
            textViewFontPrice.setLayoutParams(amountParams);
            textViewFontPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textViewFontPrice.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(hashMapVats.get(key))));
            textViewFontPrice.setTextColor(getResources().getColor(R.color.colorBlack));
            mlayout_vat_prices.addView(textViewFontPrice);
            totalVatAmount += hashMapVats.get(key);
        }


        // Discount VAT rows come next, each shown with a leading "-".
        for (String key : hashMapDiscountVats.keySet()) {
            LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextViewFont textViewFont = new TextViewFont(ActivityStaySummary.this);
            textViewFont.setLayoutParams(rateParams);
            textViewFont.setText(getString(R.string.aID898) + " " + Utils.sepratecomma_cityfactor(ActivityStaySummary.this, key + "%:"));
            mlayout_vat_pers.addView(textViewFont);

            LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            amountParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.size_3_dp), 0);
            TextViewFont textViewFontPrice = new TextViewFont(ActivityStaySummary.this);
            textViewFontPrice.setLayoutParams(amountParams);
            textViewFontPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textViewFontPrice.setText("-" + Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(hashMapDiscountVats.get(key))));
            textViewFontPrice.setTextColor(getResources().getColor(R.color.colorBlack));
            mlayout_vat_prices.addView(textViewFontPrice);
        }

        // The total VAT is the sum of the rate rows minus totalDiscountVat. Example: 57.00 at one
        // rate and 5.70 of discount VAT show 51.30.
        if (totalDiscountVat > 0.0f) {
            tv_total_vat.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(totalVatAmount - totalDiscountVat)));
        } else
            tv_total_vat.setText(Utils.getCurrencySymbol(ActivityStaySummary.this,appCurrency, "" + getFloatValue(totalVatAmount)));


    }

    /**
     * Rounds to at most two decimals through DecimalFormat("##.##"), which uses half-even rounding
     * and no grouping. Example: 10.126 gives 10.13, and 7.0 gives 7.
     */
    private float getFloatValue(float value) {
        String str_totalprice = String.valueOf(value);
        float value_totalprice = 0.0f;
        if (str_totalprice != null && !str_totalprice.equals("") && str_totalprice.contains(",")) {
            str_totalprice = str_totalprice.replace(",", ".");
            value_totalprice = Float.valueOf(str_totalprice);
        } else {
            value_totalprice = value;
        }

        String returnString = new DecimalFormat("##.##").format(value_totalprice);


        // In a locale with a decimal comma the formatted text is "10,13"; replacing the comma lets
        // Float.valueOf parse it.
        if (returnString != null && !returnString.equals("") && returnString.contains(",")) {
            returnString = returnString.replace(",", ".");
        }

        return Float.valueOf(returnString);
    }


    /**
     * The last choice made in DialogDiscount, copied into modalDiscountSelectionArrayList. The
     * pricing code reads that list, not these fields.
     */
    String discountTypeSelected = "";
    String discountAmountSelected = "";
    String discountPerSelected = "";
    String discountVatSelected = "";
    String ItemTypeSelected = "";

    /**
     * Returns the first selection stored under itemName, or null.
     */
    private ModalDiscountSelection checkdiscountItemExist(String itemName) {
        if (modalDiscountSelectionArrayList.size() > 0) {
            for (int i = 0; i < modalDiscountSelectionArrayList.size(); i++) {
                if (modalDiscountSelectionArrayList.get(i).getItemTypeSelected().equals(itemName))
                    return modalDiscountSelectionArrayList.get(i);
            }

        }
        return null;
    }

    /**
     * Rebuilds every price line and total from scratch. The parent list, VAT maps,
     * totalDiscountVat, the city-tax night count and guest totals are reset first so that repeated
     * calls do not add up.
     * Parents are added in the order room, amenities, taxes, and each one is added only when it
     * has content, so index 0 is the room only when season data exists.
     */
    private void setDataForRecycleView() {
        newStayParentArrayList.clear();
        hashMapVats.clear();
        hashMapDiscountVats.clear();
        totalDiscountVat = 0.0f;
        totalNightsCityTax = 0;

        totalPriceGuest = 0.0f;
        netPriceGuest = 0.0f;

        // Room
        if (arrayListSeasonsLiesDates != null && arrayListSeasonsLiesDates.size() > 0) {
            ModalNewStayParent modalNewStayParent = new ModalNewStayParent();
            modalNewStayParent.setMainInfoName(getString(R.string.aID1457));
            ArrayList<ModalNewStayChild> arrayListChildData = new ArrayList<>();
            ModalNewStayChild modalNewStayChildRoom = new ModalNewStayChild();
            modalNewStayChildRoom.setChildName("");

            // The room line looks up its discount under the room section name aID1457, the same
            // name the dialog and checkDiscountExist use for it.
            ModalDiscountSelection modalDiscountSelection = checkdiscountItemExist(getString(R.string.aID1457));
            if (modalDiscountSelection != null) {
                modalNewStayChildRoom.setDicountAmount(modalDiscountSelection.getDiscountAmountSelected());
                modalNewStayChildRoom.setDisocuntVatPer(modalDiscountSelection.getDiscountVatSelected());
                modalNewStayChildRoom.setDicountAmountOriginal(modalDiscountSelection.getDiscountAmountSelectedOriginal());
                modalNewStayChildRoom.setDiscountPer(modalDiscountSelection.getDiscountPerSelected());
                modalNewStayChildRoom.setDiscountType(modalDiscountSelection.getDiscountTypeSelected());
            }

            // One sub-line per season period, typed roomrate. calculatePriceAccordiigVat later
            // moves the first period's start to arrival and the last period's end to departure.
            ArrayList<ModalNewStaySubChild> arrayListSubchild = new ArrayList<>();
            for (int i = 0; i < arrayListSeasonsLiesDates.size(); i++) {
                ModalNewStaySubChild modalNewStaySubChild = new ModalNewStaySubChild();
                modalNewStaySubChild.setValidFromDate(arrayListSeasonsLiesDates.get(i).ValidFrom);
                modalNewStaySubChild.setValidTodate(arrayListSeasonsLiesDates.get(i).ValidTo);
                modalNewStaySubChild.setPrice(arrayListSeasonsLiesDates.get(i).roomprice);
                modalNewStaySubChild.setPriceAdditional(arrayListSeasonsLiesDates.get(i).roompriceAdditina);
                modalNewStaySubChild.setVatPer(arrayListSeasonsLiesDates.get(i).VAT);
                modalNewStaySubChild.setVatPerAdditional(arrayListSeasonsLiesDates.get(i).VATAdditionale);
                modalNewStaySubChild.setKey(arrayListSeasonsLiesDates.get(i).seasonKey);
                modalNewStaySubChild.setSeasonName(arrayListSeasonsLiesDates.get(i).getSeasonName());
                modalNewStaySubChild.setType("roomrate");
                arrayListSubchild.add(modalNewStaySubChild);
            }
            modalNewStayChildRoom.setArrayListSubchild(arrayListSubchild);
            String standardMaxOccupancy = modalRoomDetails.standardMaxOccupancy;
            if (standardMaxOccupancy != null && !standardMaxOccupancy.equals("")) {
                // The room is priced per night, and the occupancy passed here is not used. Only
                // the key "room" matters, both for pricing and for the entries in the price maps.
                calculatePriceAccordiigVat(arrayListSubchild, modalNewStayChildRoom, "room", standardMaxOccupancy, "");
                // Guests beyond standardMaxOccupancy are charged on top, per person and night, but
                // only for seasons that have an extra-person price. Example: an occupancy of 2 and
                // 4 guests give 2 extra persons.
                if (Integer.parseInt(noOfPeoples) > Integer.parseInt(standardMaxOccupancy)) {
                    ArrayList<ModalNewStaySubChild> arrayListSubchild2 = new ArrayList<>();
                    for (int i = 0; i < arrayListSeasonsLiesDates.size(); i++) {
                        ModalNewStaySubChild modalNewStaySubChild = new ModalNewStaySubChild();
                        modalNewStaySubChild.setValidFromDate(arrayListSeasonsLiesDates.get(i).ValidFrom);
                        modalNewStaySubChild.setValidTodate(arrayListSeasonsLiesDates.get(i).ValidTo);
                        modalNewStaySubChild.setPrice(arrayListSeasonsLiesDates.get(i).roomprice);
                        modalNewStaySubChild.setPriceAdditional(arrayListSeasonsLiesDates.get(i).roompriceAdditina);
                        modalNewStaySubChild.setVatPer(arrayListSeasonsLiesDates.get(i).VAT);
                        modalNewStaySubChild.setVatPerAdditional(arrayListSeasonsLiesDates.get(i).VATAdditionale);
                        modalNewStaySubChild.setKey(arrayListSeasonsLiesDates.get(i).seasonKey);
                        modalNewStaySubChild.setSeasonName(arrayListSeasonsLiesDates.get(i).getSeasonName());
                        modalNewStaySubChild.setType("roomrate");
                        if (modalNewStaySubChild.getPriceAdditional() != null && !modalNewStaySubChild.getPriceAdditional().equals("")) {
                            arrayListSubchild2.add(modalNewStaySubChild);
                        }
                    }

                    int remainingPeopleAdditional = Integer.parseInt(noOfPeoples) - Integer.parseInt(standardMaxOccupancy);
                    // Must follow the calculatePriceAccordiigVat call above, because it adds to
                    // the "room" entries of the price maps and to the room line totals that call
                    // stored. A failure is printed and the room line keeps whatever was set before
                    // the exception.
                    try {
                        if (arrayListSubchild2.size() > 0)
                            calculatePriceAdditional(arrayListSubchild2, modalNewStayChildRoom, "room", remainingPeopleAdditional + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The priced extra-person sub-lines are appended after the season sub-lines of
                    // the same room line.
                    if (arrayListSubchild2.size() > 0)
                        arrayListSubchild.addAll(arrayListSubchild2);
                }
            } else {
                // Without standardMaxOccupancy, no extra-person charge is made.
                calculatePriceAccordiigVat(arrayListSubchild, modalNewStayChildRoom, "room", noOfPeoples, "");
            }


            arrayListChildData.add(modalNewStayChildRoom);

            modalNewStayParent.setArrayListChildData(arrayListChildData);

            newStayParentArrayList.add(modalNewStayParent);

        }
        // Amenities
        if (arrayListNewStayAmentiesTemp != null && arrayListNewStayAmentiesTemp.size() > 0) {

            // The shown amenity list is refilled with fresh copies of
            // arrayListNewStayAmentiesTemp, so prices and discounts from the previous run do not
            // carry over.
            arrayListNewStayAmenties.clear();

            for (int i = 0; i < arrayListNewStayAmentiesTemp.size(); i++) {

                ModalNewStayChild modalNewStayChild = new ModalNewStayChild();

                modalNewStayChild.setDicountAmountOriginal(arrayListNewStayAmentiesTemp.get(i).getDicountAmountOriginal());
                modalNewStayChild.setChildName(arrayListNewStayAmentiesTemp.get(i).getChildName());
                modalNewStayChild.setVat(arrayListNewStayAmentiesTemp.get(i).getVat());
                modalNewStayChild.setDicountAmount(arrayListNewStayAmentiesTemp.get(i).getDicountAmount());
                modalNewStayChild.setDisocuntVatPer(arrayListNewStayAmentiesTemp.get(i).getDisocuntVatPer());
                modalNewStayChild.setDiscountVat(arrayListNewStayAmentiesTemp.get(i).getDiscountVat());
                modalNewStayChild.setDiscountType(arrayListNewStayAmentiesTemp.get(i).getDiscountType());
                modalNewStayChild.setDiscountPer(arrayListNewStayAmentiesTemp.get(i).getDiscountPer());
                modalNewStayChild.setNetPrice(arrayListNewStayAmentiesTemp.get(i).getNetPrice());
                modalNewStayChild.setTotalPrice(arrayListNewStayAmentiesTemp.get(i).getTotalPrice());

                ArrayList<ModalNewStaySubChild> arrayListSubchildNew = arrayListNewStayAmentiesTemp.get(i).getArrayListSubchild();

                if (arrayListSubchildNew != null && arrayListSubchildNew.size() > 0) {

                    ArrayList<ModalNewStaySubChild> arrayListSubchildNewTemp = new ArrayList<>();

                    for (int s = 0; s < arrayListSubchildNew.size(); s++) {

                        ModalNewStaySubChild modalNewStaySubChildTemp = new ModalNewStaySubChild();

                        modalNewStaySubChildTemp.setDiscountType(arrayListSubchildNew.get(s).getDiscountType());
                        modalNewStaySubChildTemp.setDicountAmount(arrayListSubchildNew.get(s).getDicountAmount());
                        modalNewStaySubChildTemp.setDiscountPer(arrayListSubchildNew.get(s).getDiscountPer());
                        modalNewStaySubChildTemp.setDiscountVat(arrayListSubchildNew.get(s).getDiscountVat());

                        modalNewStaySubChildTemp.setDays(arrayListSubchildNew.get(s).getDays());
                        modalNewStaySubChildTemp.setCityTaxFactor(arrayListSubchildNew.get(s).getCityTaxFactor());
                        modalNewStaySubChildTemp.setCityTaxPrice(arrayListSubchildNew.get(s).getCityTaxPrice());
                        modalNewStaySubChildTemp.setFactor(arrayListSubchildNew.get(s).getFactor());
                        modalNewStaySubChildTemp.setKey(arrayListSubchildNew.get(s).getKey());
                        modalNewStaySubChildTemp.setMaxNighs(arrayListSubchildNew.get(s).getMaxNighs());
                        modalNewStaySubChildTemp.setNet(arrayListSubchildNew.get(s).getNet());
                        modalNewStaySubChildTemp.setVatPerAdditional(arrayListSubchildNew.get(s).getVatPerAdditional());
                        modalNewStaySubChildTemp.setVatPer(arrayListSubchildNew.get(s).getVatPer());
                        modalNewStaySubChildTemp.setValidFromDate(arrayListSubchildNew.get(s).getValidFromDate());
                        modalNewStaySubChildTemp.setValidTodate(arrayListSubchildNew.get(s).getValidTodate());
                        modalNewStaySubChildTemp.setPriceAdditional(arrayListSubchildNew.get(s).getPriceAdditional());
                        modalNewStaySubChildTemp.setType(arrayListSubchildNew.get(s).getType());
                        modalNewStaySubChildTemp.setTotal(arrayListSubchildNew.get(s).getTotal());
                        modalNewStaySubChildTemp.setSeasonName(arrayListSubchildNew.get(s).getSeasonName());
                        modalNewStaySubChildTemp.setPrice(arrayListSubchildNew.get(s).getPrice());
                        modalNewStaySubChildTemp.setVat(arrayListSubchildNew.get(s).getVat());

                        arrayListSubchildNewTemp.add(modalNewStaySubChildTemp);
                    }

                    modalNewStayChild.setArrayListSubchild(arrayListSubchildNewTemp);
                }

                arrayListNewStayAmenties.add(modalNewStayChild);

            }

            ModalNewStayParent modalNewStayParent = new ModalNewStayParent();
            modalNewStayParent.setMainInfoName(getString(R.string.aID1458));
            modalNewStayParent.setArrayListChildData(arrayListNewStayAmenties);
            // Priced before the tax section below, so the cleaning prices recorded here are in
            // place when calculateCityTax adds them to the tax base.
            calculatePriceStayAmenities(arrayListNewStayAmenties);
            newStayParentArrayList.add(modalNewStayParent);
        }
        // City tax Vistor tax
        ModalNewStayParent modalNewStayParent = new ModalNewStayParent();
        modalNewStayParent.setMainInfoName(getString(R.string.aID1459));
        ArrayList<ModalNewStayChild> arrayListChildData = new ArrayList<>();
        // The loop fixes the order of the tax lines: city tax, adult visitor tax, then child
        // visitor tax. Each line is added only if its flag and data allow it.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                if (arrayListCityTaxLiesDates != null && arrayListCityTaxLiesDates.size() > 0) {
                    // A city-tax line needs both periods and the object's CityTaxBool set to
                    // "true".
                    if (objectDetails.CityTaxBool.equals("true")) {
                        ModalNewStayChild modalNewStayChild = new ModalNewStayChild();
                        modalNewStayChild.setChildName(getString(R.string.aID493));
                        ModalDiscountSelection modalDiscountSelection = checkdiscountItemExist(getString(R.string.aID493));
                        if (modalDiscountSelection != null) {
                            modalNewStayChild.setDicountAmount(modalDiscountSelection.getDiscountAmountSelected());
                            modalNewStayChild.setDisocuntVatPer(modalDiscountSelection.getDiscountVatSelected());
                            modalNewStayChild.setDicountAmountOriginal(modalDiscountSelection.getDiscountAmountSelectedOriginal());
                            modalNewStayChild.setDiscountPer(modalDiscountSelection.getDiscountPerSelected());
                            modalNewStayChild.setDiscountType(modalDiscountSelection.getDiscountTypeSelected());
                        }
                        ArrayList<ModalNewStaySubChild> arrayListSubchild = new ArrayList<>();

                        for (int j = 0; j < arrayListCityTaxLiesDates.size(); j++) {
                            ModalNewStaySubChild modalNewStaySubChild = new ModalNewStaySubChild();
                            modalNewStaySubChild.setValidFromDate(arrayListCityTaxLiesDates.get(j).ValidFrom);
                            modalNewStaySubChild.setValidTodate(arrayListCityTaxLiesDates.get(j).ValidTo);
                            modalNewStaySubChild.setPrice(arrayListCityTaxLiesDates.get(j).CityTax);
                            modalNewStaySubChild.setVatPer(arrayListCityTaxLiesDates.get(j).VAT);
                            modalNewStaySubChild.setMaxNighs(arrayListCityTaxLiesDates.get(j).MaxNoNight);
                            modalNewStaySubChild.setKey(arrayListCityTaxLiesDates.get(j).cityKey);
                            modalNewStaySubChild.setType("citytax");
                            // calculatePriceAccordiigVatCityTax later overwrites this factor with
                            // the number of days in each period.
                            modalNewStaySubChild.setFactor("1");
                            // MaxNoNight must be numeric in every period, or Integer.parseInt
                            // throws here.
                            totalNightsCityTax += Integer.parseInt(arrayListCityTaxLiesDates.get(j).MaxNoNight);
                            arrayListSubchild.add(modalNewStaySubChild);
                        }
                        // Computes cityTaxBase, the base for a percentage city tax. It must run
                        // before calculatePriceAccordiigVatCityTax reads that base.
                        calculateCityTax(null, null);
                        modalNewStayChild.setArrayListSubchild(arrayListSubchild);
                        calculatePriceAccordiigVatCityTax(arrayListSubchild, modalNewStayChild);

                        arrayListChildData.add(modalNewStayChild);
                    }
                }
            } else if (i == 1) {
                // Each period's factor starts as noOfPeoples. calculatePriceAccordiigVat then
                // multiplies the days by noOfPeoples minus noOfchildren when there are children.
                if (arrayListVisitorTaxLiesDates != null && arrayListVisitorTaxLiesDates.size() > 0) {
                    if (objectDetails.VisitorTaxBool.equals("true")) {

                        ModalNewStayChild modalNewStayChild = new ModalNewStayChild();
                        modalNewStayChild.setChildName(getString(R.string.aID494));
                        ModalDiscountSelection modalDiscountSelection = checkdiscountItemExist(getString(R.string.aID494));
                        if (modalDiscountSelection != null) {
                            modalNewStayChild.setDicountAmount(modalDiscountSelection.getDiscountAmountSelected());
                            modalNewStayChild.setDisocuntVatPer(modalDiscountSelection.getDiscountVatSelected());
                            modalNewStayChild.setDicountAmountOriginal(modalDiscountSelection.getDiscountAmountSelectedOriginal());
                            modalNewStayChild.setDiscountPer(modalDiscountSelection.getDiscountPerSelected());
                            modalNewStayChild.setDiscountType(modalDiscountSelection.getDiscountTypeSelected());
                        }
                        ArrayList<ModalNewStaySubChild> arrayListSubchild = new ArrayList<>();

                        for (int j = 0; j < arrayListVisitorTaxLiesDates.size(); j++) {
                            ModalNewStaySubChild modalNewStaySubChild = new ModalNewStaySubChild();
                            modalNewStaySubChild.setValidFromDate(arrayListVisitorTaxLiesDates.get(j).ValidFrom);
                            modalNewStaySubChild.setValidTodate(arrayListVisitorTaxLiesDates.get(j).ValidTo);
                            modalNewStaySubChild.setPrice(arrayListVisitorTaxLiesDates.get(j).VisitorTax);
                            modalNewStaySubChild.setVatPer(arrayListVisitorTaxLiesDates.get(j).VAT);
                            modalNewStaySubChild.setKey(arrayListVisitorTaxLiesDates.get(j).visitorKey);
                            modalNewStaySubChild.setFactor(noOfPeoples);
                            modalNewStaySubChild.setType("visitortax");
                            arrayListSubchild.add(modalNewStaySubChild);
                        }
                        modalNewStayChild.setArrayListSubchild(arrayListSubchild);
                        // Example: noOfPeoples "4", noOfchildren "1" and a 3-night period charge 3
                        // × 3 = 9 units of VisitorTax.
                        calculatePriceAccordiigVat(arrayListSubchild, modalNewStayChild, "visitorTaxAdult", noOfPeoples, "");


                        arrayListChildData.add(modalNewStayChild);
                    }
                }
            } else if (i == 2) {
                // A child line is built only when there are children. noOfchildren must be
                // numeric, which setDataInviews ensures by writing "0" for an empty value.
                if (objectDetails.VisitorTaxBool.equals("true")) {
                    if (Integer.parseInt(noOfchildren) > 0) {
                        if (arrayListVisitorTaxLiesDates != null && arrayListVisitorTaxLiesDates.size() > 0) {
                            ModalNewStayChild modalNewStayChild = new ModalNewStayChild();
                            modalNewStayChild.setChildName(getString(R.string.aID1529));
                            ModalDiscountSelection modalDiscountSelection = checkdiscountItemExist(getString(R.string.aID1529));
                            if (modalDiscountSelection != null) {
                                modalNewStayChild.setDicountAmount(modalDiscountSelection.getDiscountAmountSelected());
                                modalNewStayChild.setDisocuntVatPer(modalDiscountSelection.getDiscountVatSelected());
                                modalNewStayChild.setDicountAmountOriginal(modalDiscountSelection.getDiscountAmountSelectedOriginal());
                                modalNewStayChild.setDiscountPer(modalDiscountSelection.getDiscountPerSelected());
                                modalNewStayChild.setDiscountType(modalDiscountSelection.getDiscountTypeSelected());
                            }


                            ArrayList<ModalNewStaySubChild> arrayListSubchild = new ArrayList<>();

                            for (int j = 0; j < arrayListVisitorTaxLiesDates.size(); j++) {
                                ModalNewStaySubChild modalNewStaySubChild = new ModalNewStaySubChild();
                                modalNewStaySubChild.setValidFromDate(arrayListVisitorTaxLiesDates.get(j).ValidFrom);
                                modalNewStaySubChild.setValidTodate(arrayListVisitorTaxLiesDates.get(j).ValidTo);
                                modalNewStaySubChild.setPrice(arrayListVisitorTaxLiesDates.get(j).VisitorTaxChild);
                                modalNewStaySubChild.setVatPer(arrayListVisitorTaxLiesDates.get(j).VAT);
                                modalNewStaySubChild.setKey(arrayListVisitorTaxLiesDates.get(j).visitorKey);
                                modalNewStaySubChild.setFactor(noOfchildren);
                                modalNewStaySubChild.setType("visitortaxchild");
                                arrayListSubchild.add(modalNewStaySubChild);
                            }
                            modalNewStayChild.setArrayListSubchild(arrayListSubchild);
                            // The key visitorTaxChild makes the pricing multiply the days by
                            // noOfchildren, and the quantity passed here is not used for it.
                            // Example: 2 children and 3 nights give 6 units of VisitorTaxChild.
                            calculatePriceAccordiigVat(arrayListSubchild, modalNewStayChild, "visitorTaxChild", noOfPeoples, "");


                            arrayListChildData.add(modalNewStayChild);
                        }
                    }
                }
            }
        }
        modalNewStayParent.setArrayListChildData(arrayListChildData);
        // The tax section is added only when it has at least one line.
        if (arrayListChildData.size() > 0)
            newStayParentArrayList.add(modalNewStayParent);


    }

    /**
     * Undiscounted total and net per item, under "room", "visitorTaxAdult", "visitorTaxChild",
     * "CityTax" and each amenity name. Entries are overwritten on each rebuild but never cleared,
     * and both maps are handed to DialogDiscount.
     */
    HashMap<String, Float> hashmaptotalPrices = new HashMap<>();
    HashMap<String, Float> hashmapnetPrices = new HashMap<>();


    /**
     * The parameter is the amenity list.
     * A stored discount is reapplied only when its type is non-empty.
     */
    private void calculatePriceStayAmenities(ArrayList<ModalNewStayChild> arrayListAmenities) {
        if (arrayListAmenities.size() > 0) {

            for (int i = 0; i < arrayListAmenities.size(); i++) {

                ModalNewStayChild modalNewStayChild = arrayListAmenities.get(i);

                ModalDiscountSelection modalDiscountSelection = checkdiscountItemExist(modalNewStayChild.getChildName());

                if (modalDiscountSelection != null && !modalDiscountSelection.getDiscountTypeSelected().equals("")) {
                    modalNewStayChild.setDicountAmount(modalDiscountSelection.getDiscountAmountSelected());
                    modalNewStayChild.setDisocuntVatPer(modalDiscountSelection.getDiscountVatSelected());
                    modalNewStayChild.setDicountAmountOriginal(modalDiscountSelection.getDiscountAmountSelectedOriginal());
                    modalNewStayChild.setDiscountPer(modalDiscountSelection.getDiscountPerSelected());
                    modalNewStayChild.setDiscountType(modalDiscountSelection.getDiscountTypeSelected());
                }


                ArrayList<ModalNewStaySubChild> arrayListSubchild = modalNewStayChild.getArrayListSubchild();
                if (arrayListSubchild != null && arrayListSubchild.size() > 0) {

                    // Both cleaning prices come from the first sub-line's price and later go into
                    // the city-tax base. An empty price keeps the previous value.
                    if (modalNewStayChild.getChildName().equalsIgnoreCase("Cleaning At End Of Stay")) {

                        if (!arrayListSubchild.get(0).getPrice().equals(""))
                            cleaningEndStayPrice = Float.valueOf(arrayListSubchild.get(0).getPrice());

                    } else if (modalNewStayChild.getChildName().equalsIgnoreCase("Daily Cleaning")) {

                        if (!arrayListSubchild.get(0).getPrice().equals(""))
                            dailyCleaningrice = Float.valueOf(arrayListSubchild.get(0).getPrice());

                    }

                    // Priced with key "amenities" and the line's name, so the price maps store it
                    // under that name.
                    calculatePriceAccordiigVat(arrayListSubchild, modalNewStayChild, "amenities", noOfPeoples, arrayListAmenities.get(i).getChildName());
                }
            }
        }
    }

    private void calculateCityTax(ArrayList<ModalNewStaySubChild> arrayListSubchild, ModalNewStayChild modalNewStayChild) {

        // "NET" uses the room's net price. "GROSS", "Fixed Amount" and an empty type use the
        // room's total. Any other type leaves cityTaxBase at its previous value.
        if (objectDetails.CityTaxType.equalsIgnoreCase("NET")) {

            // If the room line's net price is empty, netPriceRoom keeps its value from the
            // previous run, which is 0 on the first run.
            if (!newStayParentArrayList.get(0).getArrayListChildData().get(0).getNetPrice().equals(""))
                netPriceRoom = Float.parseFloat(newStayParentArrayList.get(0).getArrayListChildData().get(0).getNetPrice());

            roomPricePerDay = netPriceRoom / Float.valueOf(noOfNightsStay);

            // The base covers at most the nights the periods allow. Example: a net room price of
            // 300 over 3 nights is 100 per night. With daily cleaning of 10, end cleaning of 30
            // and period nights summing to 2, the base is (100 + 10) × 2 + 30 = 250.
            if (Integer.parseInt(noOfNightsStay) < totalNightsCityTax) {
                cityTaxBase = ((roomPricePerDay + dailyCleaningrice) * Integer.parseInt(noOfNightsStay)) + cleaningEndStayPrice;
            } else {
                cityTaxBase = ((roomPricePerDay + dailyCleaningrice) * totalNightsCityTax) + cleaningEndStayPrice;
            }


        } else if (objectDetails.CityTaxType.equalsIgnoreCase("GROSS") || objectDetails.CityTaxType.equalsIgnoreCase("Fixed Amount")) {

            if (!newStayParentArrayList.get(0).getArrayListChildData().get(0).getTotalPrice().equals(""))
                totalPriceRoom = Float.parseFloat(newStayParentArrayList.get(0).getArrayListChildData().get(0).getTotalPrice());

            roomPricePerDay = totalPriceRoom / Float.valueOf(noOfNightsStay);

            if (Integer.parseInt(noOfNightsStay) < totalNightsCityTax) {
                cityTaxBase = ((roomPricePerDay + dailyCleaningrice) * (Integer.parseInt(noOfNightsStay))) + cleaningEndStayPrice;
            } else {
                cityTaxBase = ((roomPricePerDay + dailyCleaningrice) * totalNightsCityTax) + cleaningEndStayPrice;
            }

        } else if (objectDetails.CityTaxType.equalsIgnoreCase("")) {

            if (!newStayParentArrayList.get(0).getArrayListChildData().get(0).getTotalPrice().equals(""))
                totalPriceRoom = Float.parseFloat(newStayParentArrayList.get(0).getArrayListChildData().get(0).getTotalPrice());

            roomPricePerDay = totalPriceRoom / Float.valueOf(noOfNightsStay);

            if (Integer.parseInt(noOfNightsStay) < totalNightsCityTax) {
                cityTaxBase = ((roomPricePerDay + dailyCleaningrice) * (Integer.parseInt(noOfNightsStay))) + cleaningEndStayPrice;
            } else {
                cityTaxBase = ((roomPricePerDay + dailyCleaningrice) * totalNightsCityTax) + cleaningEndStayPrice;
            }

        }

    }


    /**
     * Prices the city tax per period. "Fixed Amount" charges a price per night, capped at the
     * period's MaxNoNight. Any other type charges the period price as a percentage of
     * cityTaxBase. The percentage is not multiplied by nights.
     */
    private void calculatePriceAccordiigVatCityTax(ArrayList<ModalNewStaySubChild> arrayListSubchild, ModalNewStayChild modalNewStayChild) {

        int daysLiesinDate = 0;

        float original_price_total = 0;

        String startDate = validFromDate;

        float total = 0;
        float net = 0;
        float vat = 0;
        float vatPer = 0;

        float total_price_value = 0;
        float net_price_value = 0;
        float vat_price_value = 0;

        int count = arrayListSubchild.size();

        for (int i = 0; i < arrayListSubchild.size(); i++) {
            // The first period starts at arrival, and later ones at their own ValidFrom. The last
            // period's end is set to departure further down.
            arrayListSubchild.get(0).setValidFromDate(validFromDate);
            if (i > 0) {
                startDate = arrayListSubchild.get(i).getValidFromDate();
                arrayListSubchild.get(i).setValidFromDate(startDate);
            }

            // Days of the stay inside this period, ending at the period's end or at departure,
            // whichever comes first.
            daysLiesinDate = getDaysLiesinDates(arrayListSubchild.get(i), startDate);


            // When prices exclude VAT, the computed amount is the net and VAT is added on top.
            // Otherwise the amount is gross and the net part is taken out of it.
            if (ownerDetails.VAT.IncludeVAT.equalsIgnoreCase("false")) {

                if (objectDetails.CityTaxType.equalsIgnoreCase("Fixed Amount")) {

                    // A fixed amount per night, capped at MaxNoNight. Example: 2 nights with a
                    // maximum of 5 at 2.50 give 5.00; 7 nights give 5 × 2.50 = 12.50.
                    if (daysLiesinDate < Integer.parseInt(arrayListSubchild.get(i).getMaxNighs())) {

                        if (!arrayListSubchild.get(i).getPrice().equals("")) {
                            original_price_total = (daysLiesinDate) * Float.parseFloat(arrayListSubchild.get(i).getPrice());
                            net = original_price_total;
                        }


                    } else {
                        if (!(arrayListSubchild.get(i).getMaxNighs().equals("") || arrayListSubchild.get(i).getPrice().equals(""))) {

                            original_price_total = Float.parseFloat(arrayListSubchild.get(i).getMaxNighs())
                                    * Float.parseFloat(arrayListSubchild.get(i).getPrice());

                            net = original_price_total;

                        }

                    }

                } else {
                    if (!arrayListSubchild.get(i).getPrice().equals("")) {
                        // A percentage of cityTaxBase, charged once per period. Example: 5 on a
                        // base of 250 gives 12.50.
                        original_price_total = Float.parseFloat(arrayListSubchild.get(i).getPrice()) * cityTaxBase / 100;
                        net = original_price_total;

                    }
                }


                if (!arrayListSubchild.get(i).getVatPer().equals(""))
                    vatPer = Float.parseFloat(arrayListSubchild.get(i).getVatPer());
                else {
                    arrayListSubchild.get(i).setVatPer("0.00");
                    vatPer = 0;
                }

                // Example: a net of 12.50 at 10 percent VAT gives a total of 13.75 and VAT of
                // 1.25.
                total = vatPer / 100 * net + net;
                vat = total - net;
            } else {


                if (objectDetails.CityTaxType.equalsIgnoreCase("Fixed Amount")) {


                    if (daysLiesinDate < Integer.parseInt(arrayListSubchild.get(i).getMaxNighs())) {

                        if (!arrayListSubchild.get(i).getPrice().equals("")) {

                            total = (daysLiesinDate) * Float.parseFloat(arrayListSubchild.get(i).getPrice());

                        }


                    } else {

                        if (!(arrayListSubchild.get(i).getMaxNighs().equals("") || arrayListSubchild.get(i).getPrice().equals(""))) {

                            total = Float.parseFloat(arrayListSubchild.get(i).getMaxNighs()) * Float.parseFloat(arrayListSubchild.get(i).getPrice());

                        }

                    }

                } else {

                    total = Float.parseFloat(arrayListSubchild.get(i).getPrice()) * cityTaxBase / 100;

                }


                if (arrayListSubchild.get(i).getVatPer() == null || arrayListSubchild.get(i).getVatPer().equals("")) {
                    arrayListSubchild.get(i).setVatPer("0.00");
                    net = total;
                } else {
                    if (!arrayListSubchild.get(i).getVatPer().equals(""))
                        vatPer = Float.parseFloat(arrayListSubchild.get(i).getVatPer());
                    // Example: a gross of 12.50 at 19 percent gives a net of 10.50 and VAT of 2.00
                    // after rounding.
                    net = (total * 100) / (vatPer + 100);
                }

                vat = total - net;
            }


            // City-tax VAT counts toward the VAT rows only when the owner is liable to tax.
            if (ownerDetails.IncludeLiableTax.equalsIgnoreCase("true")) {
                checkAndAddVats(vatPer, vat);
            }

            if (i == count - 1)
                arrayListSubchild.get(i).setValidTodate(validToDate);

            arrayListSubchild.get(i).setTotal("" + getFloatValue(total));
            arrayListSubchild.get(i).setNet("" + getFloatValue(net));
            arrayListSubchild.get(i).setVat("" + getFloatValue(vat));
            arrayListSubchild.get(i).setFactor(daysLiesinDate + "");
            arrayListSubchild.get(i).setCityTaxPrice("" + cityTaxBase);
            arrayListSubchild.get(i).setCityTaxFactor(arrayListSubchild.get(i).getPrice() + "%");
            arrayListSubchild.get(i).setType("citytax");
            arrayListSubchild.get(i).setDays(daysLiesinDate + "");
            total_price_value += total;
            net_price_value += net;
            vat_price_value += vat;
        }

        // Stored before the discount, under the fixed key "CityTax".
        hashmaptotalPrices.put("CityTax", total_price_value);
        hashmapnetPrices.put("CityTax", net_price_value);


        // Applies any city-tax discount to the summed period amounts, then adds the result to the
        // guest totals.
        HashMap<Integer, Float> hashmapprices = calculateDiscountPrice(total_price_value, net_price_value, vat_price_value, modalNewStayChild);


        total_price_value = hashmapprices.get(0);
        net_price_value = hashmapprices.get(1);
        vat_price_value = hashmapprices.get(2);


        totalPriceGuest += total_price_value;
        netPriceGuest += net_price_value;


        modalNewStayChild.setTotalPrice("" + getFloatValue(total_price_value));
        modalNewStayChild.setNetPrice("" + getFloatValue(net_price_value));
        modalNewStayChild.setVat("" + getFloatValue(vat_price_value));


    }


    /**
     * Prices the extra persons on the room line. quantity is the number of extra persons, and each
     * sub-line charges quantity × days × the season's additional price. VAT is handled as in
     * calculatePriceAccordiigVat, but at the additional VAT rate.
     */
    private void calculatePriceAdditional(ArrayList<ModalNewStaySubChild> arrayListSubchild, ModalNewStayChild modalNewStayChild, String key, String quantity) {

        float daysLiesinDate = 0;

        String startDate = validFromDate;

        float total = 0;
        float net = 0;
        float vat = 0;
        float vatAdditional = 0;

        float total_price_value = 0;
        float net_price_value = 0;
        float vat_price_value = 0;

        int count = arrayListSubchild.size();


        for (int i = 0; i < arrayListSubchild.size(); i++) {
            arrayListSubchild.get(0).setValidFromDate(validFromDate);

            if (i > 0) {
                startDate = arrayListSubchild.get(i).getValidFromDate();
                arrayListSubchild.get(i).setValidFromDate(startDate);
            }

            // This file calls it only with "room". For "amenities" the days would be zero and
            // nothing would be charged.
            if (key.equalsIgnoreCase("amenities")) {
                daysLiesinDate = 0;
            } else {
                daysLiesinDate = getDaysLiesinDates(arrayListSubchild.get(i), startDate);
            }


            if (ownerDetails.IncludeLiableTax.equalsIgnoreCase("true")) {

                if (ownerDetails.VAT.IncludeVAT.equalsIgnoreCase("true")) {

                    // Example: 2 extra persons, 3 nights and 10 per person-night with VAT included
                    // at 7 percent give a total of 60, a net of 56.07 and VAT of 3.93.
                    total = (Float.parseFloat(quantity) * (daysLiesinDate)) * Float.parseFloat(arrayListSubchild.get(i).getPriceAdditional().replaceAll("\\s+", ""));

                    if (arrayListSubchild.get(i).getVatPerAdditional() == null || arrayListSubchild.get(i).getVatPerAdditional().equals("")) {
                        arrayListSubchild.get(i).setVatPerAdditional("0.00");
                        net = total;
                    } else {
                        if (!arrayListSubchild.get(i).getVatPerAdditional().equals(""))
                            vatAdditional = Float.parseFloat(arrayListSubchild.get(i).getVatPerAdditional());
                        net = (total * 100) / (100 + vatAdditional);
                    }

                    vat = total - net;

                } else {

                    // Example: with VAT excluded at 10 percent, the same 60 becomes a net of 60
                    // and a total of 66.
                    net = (Float.parseFloat(quantity) * (daysLiesinDate)) * Float.parseFloat(arrayListSubchild.get(i).getPriceAdditional());

                    if (!arrayListSubchild.get(i).getVatPerAdditional().equals(""))
                        vatAdditional = Float.parseFloat(arrayListSubchild.get(i).getVatPerAdditional());
                    else {
                        arrayListSubchild.get(i).setVatPerAdditional("0.00");
                        vatAdditional = 0;
                    }

                    total = vatAdditional / 100 * net + net;
                    vat = total - net;

                }

            } else {
                // Without tax liability, the total equals the net, and a comma in the price is
                // read as a decimal point.
                net = (Float.parseFloat(quantity) * (daysLiesinDate)) * Float.parseFloat(arrayListSubchild.get(i).getPriceAdditional().replace(",", "."));

                total = ((Float.parseFloat(quantity) * (daysLiesinDate))) * Float.parseFloat(arrayListSubchild.get(i).getPriceAdditional().replace(",", "."));
                arrayListSubchild.get(i).setVatPerAdditional("0.00");
                vatAdditional = 0;
            }


            checkAndAddVats(vatAdditional, vat);

            arrayListSubchild.get(i).setTotal("" + getFloatValue(total));
            arrayListSubchild.get(i).setNet("" + getFloatValue(net));
            arrayListSubchild.get(i).setVat("" + getFloatValue(vat));
            // Days and factor both hold person-nights, 6.0 in the example above.
            arrayListSubchild.get(i).setDays((Float.parseFloat(quantity) * (daysLiesinDate)) + "");
            arrayListSubchild.get(i).setType("additional");

            if (i == count - 1)
                arrayListSubchild.get(i).setValidTodate(validToDate);

            arrayListSubchild.get(i).setFactor((Float.parseFloat(quantity) * (daysLiesinDate)) + "");


            total_price_value += total;
            net_price_value += net;
            vat_price_value += vat;
        }

        // The extra charge is part of the item's price, so it is added to the undiscounted sums
        // calculatePriceAccordiigVat stored under the same key.
        hashmaptotalPrices.put(key, hashmaptotalPrices.get(key) + total_price_value);
        hashmapnetPrices.put(key, hashmapnetPrices.get(key) + net_price_value);

        // A fixed discount already came off the item's own price, so the extra charge is passed
        // with an undiscounted child; a percentage is taken off the extra charge too, and its
        // share is added to the item's discount amounts below.
        boolean percentageDiscount = "Per".equals(modalNewStayChild.getDiscountType());
        // Saved before calculateDiscountPrice overwrites these three fields with the extra
        // charge's share alone.
        String[] discountBefore = {modalNewStayChild.getDiscountAmountTotal(), modalNewStayChild.getDicountAmount(), modalNewStayChild.getDiscountVat()};
        HashMap<Integer, Float> hashmapprices = calculateDiscountPrice(total_price_value, net_price_value, vat_price_value, percentageDiscount ? modalNewStayChild : new ModalNewStayChild());

        total_price_value = hashmapprices.get(0);
        net_price_value = hashmapprices.get(1);
        vat_price_value = hashmapprices.get(2);

        totalPriceGuest += total_price_value;
        netPriceGuest += net_price_value;

        // Adds the rounded extra amounts to the room line's stored totals. Example: a room line of
        // 300 plus 60 for extra persons shows 360.
        float finalModalTotalPrice = Float.parseFloat(modalNewStayChild.getTotalPrice()) + getFloatValue(total_price_value);
        float finalModalNetPrice = Float.parseFloat(modalNewStayChild.getNetPrice()) + getFloatValue(net_price_value);
        float finalModalVatPrice = Float.parseFloat(modalNewStayChild.getVat()) + getFloatValue(vat_price_value);

        modalNewStayChild.setTotalPrice("" + finalModalTotalPrice);
        modalNewStayChild.setNetPrice("" + finalModalNetPrice);
        modalNewStayChild.setVat("" + finalModalVatPrice);

        if (percentageDiscount) {
            // Example: 10 percent of a room price of 300 gives 30, and 10 percent of the extra 60
            // gives 6, so the line's total discount becomes 36.
            modalNewStayChild.setDiscountAmountTotal(getFloatValue(Float.parseFloat(discountBefore[0]) + Float.parseFloat(modalNewStayChild.getDiscountAmountTotal())) + "");
            modalNewStayChild.setDicountAmount(getFloatValue(Float.parseFloat(discountBefore[1]) + Float.parseFloat(modalNewStayChild.getDicountAmount())) + "");
            // The not-liable branch of calculateDiscountPrice does not set DiscountVat, so it may
            // still be empty here; in that case it is left as it is.
            if (!discountBefore[2].equals(""))
                modalNewStayChild.setDiscountVat(getFloatValue(Float.parseFloat(discountBefore[2]) + Float.parseFloat(modalNewStayChild.getDiscountVat())) + "");
        }

    }

    /**
     * Prices one line from its sub-lines and stores the results on both the line and its
     * sub-lines. key decides how days are counted: "room" and the visitor-tax keys use the stay
     * days inside each period, while "amenities" follows the item rules below. quantity matters
     * only for visitorTaxAdult, and a non-empty childtypeName replaces key in the price maps.
     */
    private void calculatePriceAccordiigVat(ArrayList<ModalNewStaySubChild> arrayListSubchild, ModalNewStayChild modalNewStayChild, String key, String quantity, String childtypeName) {

        float daysLiesinDate = 0;

        String startDate = validFromDate;

        float total = 0;
        float net = 0;
        float vat = 0;
        float vatPer = 0;

        float total_price_value = 0;
        float net_price_value = 0;
        float vat_price_value = 0;

        int count = arrayListSubchild.size();


        for (int i = 0; i < arrayListSubchild.size(); i++) {
            arrayListSubchild.get(0).setValidFromDate(validFromDate);

            if (i > 0) {
                startDate = arrayListSubchild.get(i).getValidFromDate();
                arrayListSubchild.get(i).setValidFromDate(startDate);
            }

            if (!key.equalsIgnoreCase("amenities")) {

                daysLiesinDate = getDaysLiesinDates(arrayListSubchild.get(i), startDate);

            } else if (!key.equalsIgnoreCase("amenities")) {
                daysLiesinDate = 0;
            } else {

                // Amenities: items on checkItemSwitchButtonIsShown's list take their quantity from
                // the stored factor, and Parking Space and Pets Allowed convert it per night. Any
                // other item is charged once per night of the period.
                if (!(checkItemSwitchButtonIsShown(modalNewStayChild.getChildName()))) {

                    // Example: BreakFast with factor "6" is charged 6 units, and an empty factor
                    // charges nothing.
                    if (!checkItemForFactor(modalNewStayChild.getChildName())) {
                        String factor = arrayListSubchild.get(i).getFactor();

                        if (factor.equals(""))
                            factor = "0";

                        daysLiesinDate = Float.parseFloat(factor);
                    } else {

                        String factor = arrayListSubchild.get(i).getFactor();
                        // A stored stay keeps count × nights in the factor, because the factor is
                        // written back after pricing. Example: a factor of 6 over a 3-day period
                        // is 2 per night, and 3 × 2 = 6 units. The factor is reset to the period's
                        // days first.
                        if (typeOfDatabase.equalsIgnoreCase("staySummary")) {
                            float daysf = getDaysLiesinDates(arrayListSubchild.get(i), startDate);
                            float factored = Float.parseFloat(factor) / daysf;
                            arrayListSubchild.get(i).setFactor(daysf + "");
                            daysLiesinDate = (getDaysLiesinDates(arrayListSubchild.get(i), startDate)) * factored;

                        } else {
                            // A new booking's factor is the count per night. Example: 2 parking
                            // spaces and 3 nights give 6 units.
                            daysLiesinDate = (getDaysLiesinDates(arrayListSubchild.get(i), startDate)) * Float.parseFloat(factor);

                        }
                    }
                } else {
                    // Items not on the list are charged per night of the period.
                    daysLiesinDate = getDaysLiesinDates(arrayListSubchild.get(i), startDate);
                }

            }

            // With zero days the visitor multipliers are skipped, and the price comes to zero.
            if (daysLiesinDate > 0) {

                if (key.equals("visitorTaxAdult")) {

                    if (!quantity.equals("")) {

                        // adult is quantity minus noOfchildren when there are children. The
                        // multiplication is skipped when quantity is 0, which leaves the plain
                        // days.
                        int adult = 0;

                        if (noOfchildren.equals("")) {
                            adult = Integer.parseInt(quantity);
                        } else {
                            if (Integer.parseInt(noOfchildren) > 0) {
                                adult = Integer.parseInt(quantity) - Integer.parseInt(noOfchildren);
                            } else {
                                adult = Integer.parseInt(quantity);
                            }
                        }


                        if (Integer.parseInt(quantity) > 0) {
                            daysLiesinDate = daysLiesinDate * adult;
                        }

                    }


                } else if (key.equals("visitorTaxChild")) {

                    if (!noOfchildren.equals("")) {

                        if (Integer.parseInt(noOfchildren) > 0) {

                            daysLiesinDate = daysLiesinDate * Integer.parseInt(noOfchildren);

                        }

                    }

                }

            }


            if (ownerDetails.IncludeLiableTax.equalsIgnoreCase("true")) {

                if (ownerDetails.VAT.IncludeVAT.equalsIgnoreCase("true")) {

                    // Spaces in the price are removed before parsing. Prices include VAT here, so
                    // the net is taken out. Example: 3 nights at 100 with 10 percent give a total
                    // of 300, a net of 272.73 and VAT of 27.27.
                    total = (Float.parseFloat(arrayListSubchild.get(i).getPrice().replaceAll("\\s+", "")) * daysLiesinDate);

                    if (arrayListSubchild.get(i).getVatPer() == null || arrayListSubchild.get(i).getVatPer().equals("")) {
                        arrayListSubchild.get(i).setVatPer("0.00");
                        net = total;
                    } else {
                        if (!arrayListSubchild.get(i).getVatPer().equals(""))
                            vatPer = Float.parseFloat(arrayListSubchild.get(i).getVatPer());
                        net = (total * 100) / (100 + vatPer);
                    }

                    vat = total - net;

                } else {

                    // Example: 3 nights at 20 with 10 percent VAT give a net of 60, a total of 66
                    // and VAT of 6.
                    net = (daysLiesinDate) * Float.parseFloat(arrayListSubchild.get(i).getPrice());

                    if (!arrayListSubchild.get(i).getVatPer().equals(""))
                        vatPer = Float.parseFloat(arrayListSubchild.get(i).getVatPer());
                    else {
                        arrayListSubchild.get(i).setVatPer("0.00");
                        vatPer = 0;
                    }

                    total = vatPer / 100 * net + net;
                    vat = total - net;

                }

            } else {
                // Without tax liability, the total equals the net and the sub-line's VAT rate is
                // shown as 0.00.
                net = (daysLiesinDate) * Float.parseFloat(arrayListSubchild.get(i).getPrice().replace(",", "."));
                total = (daysLiesinDate) * Float.parseFloat(arrayListSubchild.get(i).getPrice().replace(",", "."));
                arrayListSubchild.get(i).setVatPer("0.00");
                vatPer = 0;
            }


            // Each sub-line's VAT is added to its rate's row before any discount; discounts are
            // recorded separately in hashMapDiscountVats.
            checkAndAddVats(vatPer, vat);


            arrayListSubchild.get(i).setTotal("" + getFloatValue(total));
            arrayListSubchild.get(i).setNet("" + getFloatValue(net));
            arrayListSubchild.get(i).setVat("" + getFloatValue(vat));
            arrayListSubchild.get(i).setDays("" + daysLiesinDate);
            // Every sub-line priced here ends up with type "amenities", whatever type its builder
            // gave it.
            arrayListSubchild.get(i).setType("amenities");

            if (i == count - 1)
                arrayListSubchild.get(i).setValidTodate(validToDate);

            // The factor becomes the units charged. For Parking Space and Pets Allowed, a stored
            // stay therefore holds count × nights, which the staySummary branch and
            // startActivityNewstay divide back.
            arrayListSubchild.get(i).setFactor("" + daysLiesinDate);


            total_price_value += total;
            net_price_value += net;
            vat_price_value += vat;
        }


        // Undiscounted sums are stored under the amenity name, or under key for the room and the
        // visitor taxes.
        if (childtypeName.equals(""))
            hashmaptotalPrices.put(key, total_price_value);
        else
            hashmaptotalPrices.put(childtypeName, total_price_value);

        if (childtypeName.equals(""))
            hashmapnetPrices.put(key, net_price_value);
        else
            hashmapnetPrices.put(childtypeName, net_price_value);


        // The discount is applied to the line's sums rather than per sub-line, and the discounted
        // values go into the guest totals and the line.
        HashMap<Integer, Float> hashmapprices = calculateDiscountPrice(total_price_value, net_price_value, vat_price_value, modalNewStayChild);

        total_price_value = hashmapprices.get(0);
        net_price_value = hashmapprices.get(1);
        vat_price_value = hashmapprices.get(2);


        totalPriceGuest += total_price_value;
        netPriceGuest += net_price_value;


        modalNewStayChild.setTotalPrice("" + getFloatValue(total_price_value));
        modalNewStayChild.setNetPrice("" + getFloatValue(net_price_value));
        modalNewStayChild.setVat("" + getFloatValue(vat_price_value));

    }


    /**
     * VAT removed by discounts during a rebuild, subtracted from the total VAT row and zeroed at
     * the start of each rebuild.
     */
    float totalDiscountVat = 0.0f;

    /**
     * Applies the line's discount to its summed total, net and VAT and returns them under keys 0,
     * 1 and 2. It also writes the discount's net, VAT and total back onto the line for display,
     * and records the discount VAT by rate in hashMapDiscountVats. An empty discount type returns
     * the inputs unchanged.
     */
    private HashMap<Integer, Float> calculateDiscountPrice(float total_price_value, float net_price_value, float vat_price_value, ModalNewStayChild modalNewStayChild) {

        HashMap<Integer, Float> hashMapReturn = new HashMap<>();

        hashMapReturn.put(0, total_price_value);
        hashMapReturn.put(1, net_price_value);
        hashMapReturn.put(2, vat_price_value);


        try {

            if (!modalNewStayChild.getDiscountType().equals("")) {

                // "Per" is a percentage of the gross total. Any other non-empty type is treated as
                // a fixed amount.
                if (modalNewStayChild.getDiscountType().equals("Per")) {

                    String discountPer = modalNewStayChild.getDiscountPer();
                    String discountVatPer = "0";

                    // WITH VAT
                    if (ownerDetails.IncludeLiableTax.equals("true")) {//liable to tax

                        discountVatPer = modalNewStayChild.getDisocuntVatPer();

                        if (discountVatPer.equals(""))
                            discountVatPer = "0";

                        float discount = Float.parseFloat(discountPer.replace("%", ""));

                        // Example: 10 percent of a total of 330 is 33. With a discount VAT rate of
                        // 10, the net part is 30 and its VAT 3, so a net of 300 becomes 270, VAT
                        // of 30 becomes 27 and the total becomes 297. A "%" in the percentage is
                        // stripped.
                        discount = (Float.parseFloat(discountPer.replace("%", "")) * total_price_value) / 100;
                        float total_discount = total_price_value - discount;


                        modalNewStayChild.setDiscountAmountTotal(getFloatValue(discount) + "");

                        float discount_without_vat = discount;


                        if (Float.parseFloat(discountVatPer) > 0) {
                            discount_without_vat = discount / ((Float.parseFloat(discountVatPer.replace("%", "")) / 100) + 1);
                        }


                        float vatofdiscount = discount - discount_without_vat;

                        float net_amount = net_price_value - discount_without_vat;
                        float vat_amount = vat_price_value - vatofdiscount;


                        totalDiscountVat += vatofdiscount;


                        if (Float.parseFloat(discountVatPer.replace("%", "")) > 0) {
                            checkAndAddVatsDiscount(Float.parseFloat(discountVatPer.replace("%", "")), vatofdiscount);
                        }


                        hashMapReturn.put(0, total_discount);
                        hashMapReturn.put(1, net_amount);
                        hashMapReturn.put(2, vat_amount);

                        modalNewStayChild.setDicountAmount(getFloatValue(discount_without_vat) + "");
                        modalNewStayChild.setDiscountVat(getFloatValue(vatofdiscount) + "");


                    } else {
                        // Without tax liability, setWidgets hides the VAT total row, and total and
                        // net both drop by the full discount. Example: 10 percent of 200 is 20,
                        // which leaves 180.
                        totalDiscountVat = 0;

                        if (modalNewStayChild.getDiscountVat().equals(""))
                            discountVatPer = "0";

                        float discount = (Float.parseFloat(discountPer.replace("%", "")) * total_price_value) / 100;


                        hashMapReturn.put(0, total_price_value - discount);
                        hashMapReturn.put(1, net_price_value - discount);


                        modalNewStayChild.setDicountAmount(getFloatValue(discount) + "");
                        modalNewStayChild.setDiscountAmountTotal(getFloatValue(discount) + "");
                    }


                } else {

                    // WITH VAT
                    if (ownerDetails.IncludeLiableTax.equals("true")) {//liable to tax


                        String discountAmount = modalNewStayChild.getDicountAmount();
                        String discountVatPer = modalNewStayChild.getDisocuntVatPer();


                        if (discountVatPer.equals("")) {
                            discountVatPer = "0";
                        }


                        float discount = Float.parseFloat(discountAmount);
                        float vatofdiscount = 0;
                        float total_price_after_fixed_discount = 0;

                        float net_amount_after_discount = 0;
                        float vat_amount_after_discount = 0;

                        // When prices include VAT, the entered amount is gross. Example: 22 at a
                        // discount VAT rate of 10 splits into 20 net and 2 VAT, and the total
                        // drops by 22.
                        if (ownerDetails.VAT.IncludeVAT.equals("true")) {//include vat
                            total_price_after_fixed_discount = total_price_value - discount;
                        } else {
                            total_price_after_fixed_discount = total_price_value;
                        }

                        modalNewStayChild.setDiscountAmountTotal(getFloatValue(discount) + "");


                        if (ownerDetails.VAT.IncludeVAT.equals("true")) {//include vat

                            float discount_without_vat = discount;
                            if (Float.parseFloat(discountVatPer) > 0) {
                                discount_without_vat = discount / ((Float.parseFloat(discountVatPer.replace("%", "")) / 100) + 1);
                            }


                            vatofdiscount = discount - discount_without_vat;

                            net_amount_after_discount = net_price_value - discount_without_vat;
                            vat_amount_after_discount = vat_price_value - vatofdiscount;

                            totalDiscountVat += vatofdiscount;

                            if (Float.parseFloat(discountVatPer.replace("%", "")) > 0) {
                                checkAndAddVatsDiscount(Float.parseFloat(discountVatPer.replace("%", "")), vatofdiscount);
                            }

                            modalNewStayChild.setDicountAmount(getFloatValue(discount_without_vat) + "");
                            modalNewStayChild.setDiscountVat(getFloatValue(vatofdiscount) + "");


                            hashMapReturn.put(0, total_price_after_fixed_discount);
                            hashMapReturn.put(1, net_amount_after_discount);
                            hashMapReturn.put(2, vat_amount_after_discount);

                        } else {

                            // When prices exclude VAT, the entered amount is net and its VAT is
                            // added. Example: 20 at 10 percent adds 2, so the net drops by 20, VAT
                            // by 2 and the total by 22, and the shown discount total is 22.
                            float discount_net_Addtional = discount;
                            if (Float.parseFloat(discountVatPer) > 0) {
                                discount_net_Addtional = ((Float.parseFloat(discountVatPer.replace("%", "")) / 100) + 1) * discount;
                            }

                            net_amount_after_discount = net_price_value - discount;
                            modalNewStayChild.setDicountAmount(getFloatValue(discount) + "");

                            vatofdiscount = discount_net_Addtional - discount;
                            total_price_after_fixed_discount = total_price_value - (discount + vatofdiscount);
                            vat_amount_after_discount = vat_price_value - vatofdiscount;

                            totalDiscountVat += vatofdiscount;
                            if (Float.parseFloat(discountVatPer.replace("%", "")) > 0) {
                                checkAndAddVatsDiscount(Float.parseFloat(discountVatPer.replace("%", "")), vatofdiscount);
                            }

                            modalNewStayChild.setDiscountVat(getFloatValue(vatofdiscount) + "");
                            modalNewStayChild.setDiscountAmountTotal(getFloatValue((discount + vatofdiscount)) + "");


                            hashMapReturn.put(0, total_price_after_fixed_discount);
                            hashMapReturn.put(1, net_amount_after_discount);
                            hashMapReturn.put(2, vat_amount_after_discount);

                        }


                    } else {//without vat

                        // Without tax liability, total and net both drop by the entered amount.
                        totalDiscountVat = 0;

                        float discount = Float.parseFloat(modalNewStayChild.getDicountAmount());

                        hashMapReturn.put(0, total_price_value - discount);
                        hashMapReturn.put(1, net_price_value - discount);


                        modalNewStayChild.setDicountAmount(getFloatValue(discount) + "");
                        modalNewStayChild.setDiscountAmountTotal(getFloatValue(discount) + "");

                    }


                }
            }


        } catch (Exception exception) {
            // Each branch stores its results only at its end, so a parse failure returns the
            // undiscounted values. Line fields and totalDiscountVat written before the failure
            // stay changed.
            exception.printStackTrace();
        }


        return hashMapReturn;
    }


    /**
     * True for Parking Space and Pets Allowed, ignoring case. For these items the stored factor is
     * a count multiplied by nights, not a fixed quantity.
     */
    private boolean checkItemForFactor(String childName) {

        // check item will consider factor for price or not

        if (childName.equalsIgnoreCase("Parking Space"))
            return true;
        else if (childName.equalsIgnoreCase("Pets Allowed"))
            return true;

        return false;
    }


    /**
     * Returns false for the listed item names, ignoring case, and true for all others.
     * calculatePriceAccordiigVat charges a true item once per night and takes a false item's
     * quantity from its factor.
     */
    private boolean checkItemSwitchButtonIsShown(String childName) {

        if (childName.equalsIgnoreCase("Towels"))
            return false;
        else if (childName.equalsIgnoreCase("Linen"))
            return false;
        else if (childName.equalsIgnoreCase("Parking Space"))
            return false;
        else if (childName.equalsIgnoreCase("Daily Cleaning"))
            return false;
        else if (childName.equalsIgnoreCase("Dinner"))
            return false;
        else if (childName.equalsIgnoreCase("Lunch"))
            return false;
        else if (childName.equalsIgnoreCase("Pets Allowed"))
            return false;
        else if (childName.equalsIgnoreCase("Linen"))
            return false;
        else if (childName.equalsIgnoreCase("BreakFast"))
            return false;
        else if (childName.equalsIgnoreCase("Towels And Linen"))
            return false;
        else if (childName.equalsIgnoreCase("Cleaning At End Of Stay"))
            return false;


        return true;
    }

    /**
     * Adds a discount VAT amount to its rate's sum; a rate of zero or less adds nothing. Example:
     * 1.90 and 3.04 at rate 19 give "19.0" = 4.94.
     */
    private void checkAndAddVatsDiscount(float vatRate, float vatAmount) {

        if (vatRate > 0) {
            if (hashMapDiscountVats.containsKey(vatRate + "")) {
                float totalVatPrevious = hashMapDiscountVats.get(vatRate + "");
                totalVatPrevious = vatAmount + totalVatPrevious;
                hashMapDiscountVats.put(vatRate + "", totalVatPrevious);
            } else {
                hashMapDiscountVats.put(String.valueOf(vatRate), vatAmount);
            }
        }

    }

    /**
     * The same accumulation into hashMapVats, for VAT before discounts.
     */
    private void checkAndAddVats(float vatRate, float vatAmount) {

        if (vatRate > 0) {
            if (hashMapVats.containsKey(vatRate + "")) {
                float totalVatPrevious = hashMapVats.get(vatRate + "");
                totalVatPrevious = vatAmount + totalVatPrevious;
                hashMapVats.put(vatRate + "", totalVatPrevious);
            } else {
                hashMapVats.put(String.valueOf(vatRate), vatAmount);
            }
        }

    }

    /**
     * Counts the days from startDate to the earlier of departure and the period's end, using
     * Utils.differenceinDaysNewStay. Example: for a stay ending on the 10th, a season ending on
     * the 8th counts to the 8th, and a season ending on the 12th counts to the 10th.
     */
    private int getDaysLiesinDates(ModalNewStaySubChild items, String startDate) {

        if (Utils.ChangeDateObject(validToDate).after(Utils.ChangeDateObject(items.getValidTodate()))) {
            return Utils.differenceinDaysNewStay(Utils.ChangeDateObject(items.getValidTodate()), Utils.ChangeDateObject(startDate));
        } else {
            return Utils.differenceinDaysNewStay(Utils.ChangeDateObject(validToDate), Utils.ChangeDateObject(startDate));
        }
    }


    private LinearLayout mlayout_payment_cash;
    private LinearLayout mlayout_back_press;
    private LinearLayout layout_toolbar_background;
    private LinearLayout layout_cancel_booking;
    private LinearLayout layout_edit_booking;
    private LinearLayout layout_done;


    private TextViewFont tv_toolbar_title;

    /**
     * Binds the toolbar and applies the mode. It decides which of the cancel, edit and done
     * buttons appear, sets IsUpdate, and fills the status rows in staySummary mode. setWidgets
     * runs it before any price is computed.
     */
    private void setToolbar() {
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        layout_toolbar_background = findViewById(R.id.layout_toolbar_background);
        layout_cancel_booking = findViewById(R.id.layout_cancel_booking);
        layout_edit_booking = findViewById(R.id.layout_edit_booking);
        layout_dummy = findViewById(R.id.layout_dummy);

        layout_done = findViewById(R.id.layout_done);
        layout_toolbar_background = findViewById(R.id.layout_toolbar_background);
        mlayout_back_press = findViewById(R.id.layout_back_press);
        // In editing mode only the done button is shown, and it opens the finalize screen.
        if (typeOfDatabase.equals("update")) {
            IsUpdate = false;
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));
            tv_toolbar_title.setText(getString(R.string.aID1487));
            layout_cancel_booking.setVisibility(View.GONE);
            layout_edit_booking.setVisibility(View.GONE);
            layout_done.setVisibility(View.VISIBLE);
        } else if (typeOfDatabase.equalsIgnoreCase("staySummary")) {
            // A cancelled stay gets no cancel, edit or done button.
            if (status != null && status.equalsIgnoreCase("cancel")) {
                IsUpdate = true;
                layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));
                tv_toolbar_title.setText(getString(R.string.aID1498));
                layout_cancel_booking.setVisibility(View.GONE);
                layout_edit_booking.setVisibility(View.GONE);
                layout_done.setVisibility(View.GONE);
                layout_dummy.setVisibility(View.VISIBLE);
                statusLay.setVisibility(View.VISIBLE);
                guestCountryLay.setVisibility(View.VISIBLE);
                stayLastDateLay.setVisibility(View.VISIBLE);
                stayStatusText.setText(status);
                stayBookingText.setText(Utils.changeDateTimeFormatAppSettings(bookingdate));
                // Without a last-change date, the booking date is shown in its place.
                if (lastchangedate.equals("") && !bookingdate.equals("")) {
                    stayLastDateText.setText(Utils.changeDateTimeFormatAppSettings(bookingdate));
                } else {
                    stayLastDateText.setText(Utils.changeDateTimeFormatAppSettings(lastchangedate));
                }

            } else {

                Date currentdate = Utils.ChangeDateObject(Utils.getCurrentDate());
                Date validfromdatecheck = Utils.ChangeDateObject(validFromDate);

                // A stay whose departure is before today gets no buttons either.
                if (currentdate.after(Utils.ChangeDateObject(validToDate))) {
                    IsUpdate = true;
                    layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));
                    tv_toolbar_title.setText(getString(R.string.aID1438));
                    layout_cancel_booking.setVisibility(View.GONE);
                    layout_edit_booking.setVisibility(View.GONE);
                    layout_done.setVisibility(View.GONE);
                    layout_dummy.setVisibility(View.VISIBLE);
                    statusLay.setVisibility(View.VISIBLE);
                    guestCountryLay.setVisibility(View.VISIBLE);
                    stayLastDateLay.setVisibility(View.VISIBLE);
                    stayStatusText.setText(status);
                    stayBookingText.setText(Utils.changeDateTimeFormatAppSettings(bookingdate));

                    if (lastchangedate.equals("") && !bookingdate.equals("")) {
                        stayLastDateText.setText(Utils.changeDateTimeFormatAppSettings(bookingdate));
                    } else {
                        stayLastDateText.setText(Utils.changeDateTimeFormatAppSettings(lastchangedate));
                    }
                } else {


                    // A current or future stay shows the cancel and edit buttons instead of done.
                    layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorRedToolBar));
                    tv_toolbar_title.setText(getString(R.string.aID1438));
                    layout_cancel_booking.setVisibility(View.VISIBLE);
                    layout_edit_booking.setVisibility(View.VISIBLE);
                    layout_done.setVisibility(View.GONE);
                    statusLay.setVisibility(View.VISIBLE);
                    guestCountryLay.setVisibility(View.VISIBLE);
                    stayLastDateLay.setVisibility(View.VISIBLE);
                    stayStatusText.setText(status);
                    stayBookingText.setText(Utils.changeDateTimeFormatAppSettings(bookingdate));
                    if (lastchangedate.equals("") && !bookingdate.equals("")) {
                        stayLastDateText.setText(Utils.changeDateTimeFormatAppSettings(bookingdate));
                    } else {
                        stayLastDateText.setText(Utils.changeDateTimeFormatAppSettings(lastchangedate));
                    }
                    // When the screen was opened from a new booking with status "edit", it skips
                    // itself: the editor opens in update mode and this activity finishes.
                    if (fromScreen.equalsIgnoreCase("newbooking") && status.equalsIgnoreCase("edit")) {
                        IsUpdate = false;
                        typeOfDatabase = "update";
                        startActivityNewstay();
                        finish();

                    } else
                        IsUpdate = true;
                }
            }

        } else {
            // Any other mode, a new booking included, gets the green toolbar and the done button.
            IsUpdate = false;
            tv_toolbar_title.setText(getString(R.string.aID1438));
            layout_toolbar_background.setBackgroundColor(getResources().getColor(R.color.colorGreenHome));
            layout_cancel_booking.setVisibility(View.GONE);
            layout_edit_booking.setVisibility(View.GONE);
            layout_done.setVisibility(View.VISIBLE);
        }


        // Cancelling goes through the finalize screen in "cancel" mode, with request code 200. The
        // stay's range is first stored in preferences "localsave_fromdate" and "localsave_todate",
        // formatted by Utils.dateFormatIcsFile with fixed time suffixes.
        layout_cancel_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfDatabase = "cancel";
                String localsave_fromdate = Utils.dateFormatIcsFile(validFromDate) + "T150000";

                String localsave_todate = Utils.dateFormatIcsFile(validToDate) + "T100000";


                PrefData.setStringPrefs(ActivityStaySummary.this, "localsave_fromdate", localsave_fromdate);

                PrefData.setStringPrefs(ActivityStaySummary.this, "localsave_todate", localsave_todate);
                Log.e("vii", PrefData.getStringPrefs(ActivityStaySummary.this, "localsave_fromdate", "") + "-" + PrefData.getStringPrefs(ActivityStaySummary.this, "localsave_todate", ""));
                startActivityFinalizationScreen();
            }
        });

        // Opens the edit screen in "update" mode for request 100; the answer arrives through
        // onActivityResult. The old range is stored as for a cancellation, so Finalize can take it
        // out of the room's occupancy list.
        layout_edit_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfDatabase = "update";
                PrefData.setStringPrefs(ActivityStaySummary.this, "localsave_fromdate", Utils.dateFormatIcsFile(validFromDate) + "T150000");
                PrefData.setStringPrefs(ActivityStaySummary.this, "localsave_todate", Utils.dateFormatIcsFile(validToDate) + "T100000");
                startActivityNewstay();
            }
        });


        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    /**
     * Opens NewStayHome with this booking's data for request 100, whose result onActivityResult
     * forwards. The periods, models and selections go through ExtendedDataHolder, as the finalize
     * data does.
     */
    private void startActivityNewstay() {
        Intent intent = new Intent(ActivityStaySummary.this, NewStayHome.class);

        ExtendedDataHolder bundle = ExtendedDataHolder.getInstance();
        bundle.putExtra("extra", new byte[1024 * 1024]);
        // The mode goes under the key "typeOfDataBase", with a capital B, unlike the
        // "typeOfDatabase" key that getIntentData reads.
        bundle.putExtra("typeOfDataBase", typeOfDatabase);
        bundle.putExtra("channelId", channelId);
        bundle.putExtra("modalEquipmentsOfRoom", modalEquipmentsOfRoom);
        bundle.putExtra("objectKey", objectKey);
        bundle.putExtra("listCompanions", listCompanions);
        bundle.putExtra("ownerKey", ownerKey);
        bundle.putExtra("roomKey", roomKey);
        bundle.putExtra("guestKey", guestKey);
        bundle.putExtra("objectDetails", objectDetails);
        bundle.putExtra("ownerDetails", ownerDetails);
        bundle.putExtra("validFromDate", validFromDate);
        bundle.putExtra("validToDate", validToDate);
        if (fromScreen.equalsIgnoreCase("newbooking")) {
            bundle.putExtra("eventValidFromDate", eventValidFromDate);
            bundle.putExtra("eventValidToDate", eventValidToDate);
            bundle.putExtra("fromScreen", fromScreen);
        }
        bundle.putExtra("noOfPeoples", noOfPeoples);
        bundle.putExtra("noOfchildren", noOfchildren);

        bundle.putExtra("channelsForObject", channelsForObject);
        bundle.putExtra("referenceno", referenceno);
        bundle.putExtra("IataTidscode", IataTidscode);
        bundle.putExtra("IsBusinessTravel", IsBusinessTravel);

        bundle.putExtra("arrayListSeasonsLiesDates", arrayListSeasonsLiesDates);
        bundle.putExtra("arrayListVisitorTaxLiesDates", arrayListVisitorTaxLiesDates);
        bundle.putExtra("arrayListCityTaxLiesDates", arrayListCityTaxLiesDates);

        bundle.putExtra("modalGuestDetails", modalGuestDetails);
        bundle.putExtra("roomModel", modalRoomDetails);
        bundle.putExtra("finalDetails", finalDetails);
        // Parking Space and Pets Allowed are stored as count × nights; the edit screen takes the
        // count per night, so a copy divides them by the nights as the "staySummary" path does.
        HashMap<String, Object> amenitiesPerNight = hashMapAmenitiesSelected == null ? null : new HashMap<>(hashMapAmenitiesSelected);
        // Example: 7 parking-nights over 3 nights become "2", because the cast drops the fraction.
        // The original map is left unchanged.
        if (amenitiesPerNight != null)
            for (String name : amenitiesPerNight.keySet())
                if (checkItemForFactor(name))
                    amenitiesPerNight.put(name, (int) (Float.parseFloat(amenitiesPerNight.get(name).toString()) / Integer.parseInt(noOfNightsStay)) + "");
        bundle.putExtra("hashMapAmenitiesSelected", amenitiesPerNight);

        bundle.putExtra("bookingKey", bookingKey);
        bundle.putExtra("invoiceNumber", invoiceNumber);
        bundle.putExtra("Room_EventID", Room_EventID);
        bundle.putExtra("bookingdate", bookingdate);
        bundle.putExtra("standasrAmenitiesArrayList", standasrAmenitiesArrayList);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    /**
     * Closes with the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Set by setToolbar before setAdapter runs and passed to AdapterParentNewStaySummary. It is
     * false for a new booking, for update mode and for the jump to the editor, and true for any
     * other staySummary stay.
     */
    boolean IsUpdate = false;
}

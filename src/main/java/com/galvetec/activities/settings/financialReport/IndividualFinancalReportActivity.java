/*
 * Builds a report of the bookings that arrive in the caller's period and e-mails it as PDF and
 * CSV. When online, onCreate starts fetchBookings. That method reads BookingInfoTable once, keeps
 * the bookings whose status and arrival date match, sorts them by arrival and passes each to
 * addBooking. addBooking works out the booking's amounts, files it under owner, object and room in
 * listFinancialOwner, and adds to the totals at all three levels. The adapter shows that list.
 * Exports go through exportDetails, which keeps the selection in fields so generateExport can run
 * at once or after the permission result.
 */
package com.galvetec.activities.settings.financialReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.adapters.individualfinancialreport.AdapterFinancialOwner;
import com.galvetec.enums.HelpFiles;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.exportcvsfile.ExportCvsFile;
import com.galvetec.helper.htmlconversion.HtmlConversionIndividualFinancialReport;
import com.galvetec.helper.itext_PdfHeader.ReportPdfMailer;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.individualFinancialReport.ModalFinancialOwner;
import com.galvetec.models.individualFinancialReport.ModalFinancialReport;
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentChild;
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentParent;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.AppConstants;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.obnotro.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Individual financial report for the period and event type chosen by the caller (extras
 * start_date, end_date, event_type): every booking arriving in the period with its room,
 * amenity, VAT and invoice amounts, summed per room, object and owner, e-mailed to the user as
 * PDF and CSV for all owners or one owner, object or room.
 */
public class IndividualFinancalReportActivity extends BaseActivity {

    /**
     * Request code for the storage permission request; onRequestPermissionsResult resumes the
     * export only for this code.
     */
    private static final int REQUEST_STORAGE = 100;

    private TextViewFont tv_toolbar_titile, tvNoDataFound;
    private LinearLayout layout_help;
    private DatabaseReference databaseReference;
    /**
     * Owner, object and room tree shown by the adapter. The adapter holds this same instance, so
     * fetchBookings clears and refills it in place and then calls notifyDataSetChanged.
     */
    private final ArrayList<ModalFinancialOwner> listFinancialOwner = new ArrayList<>();
    private AdapterFinancialOwner adapterFinancialOwner;
    private HtmlConversionIndividualFinancialReport htmlConversionIndividualFinancialReport;
    private ReportPdfMailer reportPdfMailer;
    /**
     * All four start as "" rather than null. A start or end date that Utils.ChangeDateObject
     * cannot turn into a Date makes arrivesInPeriod reject every booking.
     */
    private String startDate = "", endDate = "", eventType = "", appCurrency = "";
    /**
     * Selection of the latest export request. It is kept in fields because generateExport may run
     * later from onRequestPermissionsResult, after exportDetails has returned.
     */
    private int ownerPos = 0, objectPos = 0, roomPos = 0;
    private String exportType = "";
    private final Singleton singleton = Singleton.getInstance();
    private final SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_financial_report);
        if (getIntent().getExtras() != null) {
            // text() turns a missing extra into "", so these fields are never null.
            startDate = text(getIntent().getStringExtra(AppConstants.START_DATE));
            endDate = text(getIntent().getStringExtra(AppConstants.END_DATE));
            eventType = text(getIntent().getStringExtra(AppConstants.EVENT_TYPE));
        }
        appCurrency = PrefData.getStringPrefs(this, PrefData.KEY_APP_CURRENCY_SETTING, "");
        // Without a stored currency setting, the app's default currency string is used.
        if (appCurrency == null || appCurrency.equals(""))
            appCurrency = getString(R.string.aID1552);
        htmlConversionIndividualFinancialReport = new HtmlConversionIndividualFinancialReport(this);
        // Must follow setContentView, since it looks up the WebView in the inflated layout.
        reportPdfMailer = new ReportPdfMailer(this, (WebView) findViewById(R.id.webview));
        // Runs before fetchBookings because the fetch callbacks use tvNoDataFound and the adapter
        // set up there.
        setWidgets();
        // Offline, no database reference is made and nothing is fetched. The list stays empty, so
        // any export attempt stops at the empty-list check in exportDetails.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(FireBaseInstance.getFirebaseUserId());
            // The help page opens by itself only while the flag is not "1". The status is saved,
            // the singleton's flag is set to "1", and then the listener that setWidgets gave
            // layout_help is fired.
            if (!singleton.getModalHelpFiles().individualFinancialReport.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.individualFinancialReport.name());
                singleton.getModalHelpFiles().individualFinancialReport = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                layout_help.performClick();
            }
            fetchBookings();
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    private void setWidgets() {
        tv_toolbar_titile = findViewById(R.id.tv_toolbar_titile);
        TextViewFont tvStartDate = findViewById(R.id.tvStartDate);
        TextViewFont tvEndDate = findViewById(R.id.tvEndDate);
        tvStartDate.setText(Utils.changeDateFormatAppSettings(startDate));
        tvEndDate.setText(Utils.changeDateFormatAppSettings(endDate));
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setVisibility(View.GONE);
        layout_help = findViewById(R.id.layout_help);

        RecyclerView recyclerView = findViewById(R.id.recyclerview_financial_report);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // navigator is a field initialised when the activity is constructed, so it is already set
        // when this runs in onCreate.
        adapterFinancialOwner = new AdapterFinancialOwner(this, listFinancialOwner, navigator);
        recyclerView.setAdapter(adapterFinancialOwner);

        findViewById(R.id.layout_back_press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layout_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndividualFinancalReportActivity.this, Help.class);
                intent.putExtra("screenType", HelpFiles.individualFinancialReport.name());
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        findViewById(R.id.layout_export_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDetails(0, 0, 0, "allOwner");
            }
        });
    }

    private void fetchBookings() {
        Utils.showProgressDialog(this);
        // A single-value read: the report shows the data as it is now and does not update on later
        // changes.
        databaseReference.child("BookingInfoTable").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<DataSnapshot> bookings = new ArrayList<>();
                for (DataSnapshot booking : dataSnapshot.getChildren()) {
                    // Status and arrival are read as text, so a missing field becomes "" and is
                    // judged by the same rules as any other value.
                    if (isOfEventType(text(booking.child("Status").getValue())) && arrivesInPeriod(text(booking.child("Arrival_Date").getValue())))
                        bookings.add(booking);
                }
                // Sorts ascending by arrival. Every booking reaching this point already had its
                // arrival parsed in arrivesInPeriod, so the null branch only keeps the comparator
                // from failing.
                Collections.sort(bookings, new Comparator<DataSnapshot>() {
                    @Override
                    public int compare(DataSnapshot first, DataSnapshot second) {
                        Date one = Utils.ChangeDateObject(text(first.child("Arrival_Date").getValue()));
                        Date two = Utils.ChangeDateObject(text(second.child("Arrival_Date").getValue()));
                        if (one == null || two == null)
                            return 0;
                        return one.compareTo(two);
                    }
                });
                // Cleared so a second fetch does not add bookings twice. Bookings are added in
                // arrival order, so owners, objects and rooms appear in the order of their first
                // booking, and each room's reports run by arrival.
                listFinancialOwner.clear();
                for (DataSnapshot booking : bookings)
                    addBooking(booking);
                Utils.hideProgressDialog();
                tvNoDataFound.setText(getString(R.string.aID1586));
                // The no-data text shows only when no booking passed the filters.
                tvNoDataFound.setVisibility(listFinancialOwner.isEmpty() ? View.VISIBLE : View.GONE);
                adapterFinancialOwner.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.hideProgressDialog();
                // On a failed read, the error text is shown in place of the list.
                tvNoDataFound.setText(databaseError.getMessage());
                tvNoDataFound.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * CONFIRMATION keeps confirmed and edited bookings, CANCELATION the cancelled ones, ALL both.
     */
    private boolean isOfEventType(String status) {
        // The status match ignores case. Any eventType other than CONFIRMATION or CANCELATION,
        // including "", keeps every booking.
        boolean cancelled = status.equalsIgnoreCase(AppConstants.BookingTypes.Cancel.name());
        if (eventType.equals(AppConstants.EventType.CONFIRMATION.name()))
            return !cancelled;
        if (eventType.equals(AppConstants.EventType.CANCELATION.name()))
            return cancelled;
        return true;
    }

    private boolean arrivesInPeriod(String arrival) {
        Date arrivalDate = Utils.ChangeDateObject(arrival);
        Date start = Utils.ChangeDateObject(startDate);
        Date end = Utils.ChangeDateObject(endDate);
        // A booking is left out if its arrival, or the start or end date, does not parse.
        if (arrivalDate == null || start == null || end == null)
            return false;
        // Both ends are inclusive: an arrival on the start date or on the end date is kept.
        return !arrivalDate.before(start) && !arrivalDate.after(end);
    }

    /**
     * Amounts of one booking: room and amenity prices from the rate details (less their stored
     * discounts), VAT from the VAT map (less the discounts' VAT), invoice amounts from Net_Bill / Total_Bill.
     */
    private static class Amounts {
        /**
         * Each field starts at 0 and is added to as addBooking walks the booking's nodes.
         */
        float netRoom, grossRoom, netAmenities, grossAmenities, vat, netInvoice, grossInvoice;
        int nights;
    }

    @SuppressWarnings("unchecked")
    private void addBooking(DataSnapshot booking) {
        Amounts amounts = new Amounts();
        // Discounts are keyed "RoomDiscount" for the room price and by amenity key for each
        // amenity. A missing Discount node gives an empty map, so every lookup finds no discount.
        Map<String, Object> discounts = map(booking.child("Discount").getValue());

        // A Roomrate_Detail that is not a list reads as empty and leaves both room prices at 0.
        for (Object rate : list(booking.child("Roomrate_Detail").getValue())) {
            amounts.netRoom += amount(map(rate).get("NET_Amount"));
            amounts.grossRoom += amount(map(rate).get("cost"));
        }
        // Prices count as net only when IncludeVAT is exactly the string "false"; a missing value
        // is treated as gross.
        boolean netPrices = text(booking.child("Owner_Detail").child("VAT").child("IncludeVAT").getValue()).equals("false");
        // Example: a "Per" discount of 10% on a gross room price of 200, with DiscountVat 3, gives
        // {20, 17}. grossRoom becomes 180 and netRoom drops by 17.
        float[] roomDiscount = discount(map(discounts.get("RoomDiscount")), amounts.grossRoom, netPrices);
        amounts.grossRoom -= roomDiscount[0];
        amounts.netRoom -= roomDiscount[1];

        Map<String, Object> amenityDetails = map(booking.child("Amenties_Detail").getValue());
        for (Map.Entry<String, Object> amenity : amenityDetails.entrySet()) {
            float net = 0, gross = 0;
            for (Object price : list(amenity.getValue())) {
                net += amount(map(price).get("NET_Amount"));
                gross += amount(map(price).get("cost"));
            }
            // An amenity with no discount under its key gets {0, 0} and keeps its full price.
            float[] amenityDiscount = discount(map(discounts.get(amenity.getKey())), gross, netPrices);
            amounts.grossAmenities += gross - amenityDiscount[0];
            amounts.netAmenities += net - amenityDiscount[1];
        }

        HashMap<String, Float> vat = new HashMap<>();
        for (Map.Entry<String, Object> entry : map(booking.child("VAT_Detail").getValue()).entrySet()) {
            vat.put(entry.getKey(), amount(entry.getValue()));
            amounts.vat += amount(entry.getValue());
        }
        // The VAT map holds the VAT before discounts (as the summary's rows); each discount's VAT comes off at its rate
        for (Object stored : discounts.values()) {
            float discountVat = amount(map(stored).get("DiscountVat"));
            // The discount's rate is rebuilt as a map key: "19%" becomes 19.0, then "19.0", then
            // "19,0". If no VAT entry has that key, a new entry holding the negative VAT is added.
            String rate = String.valueOf(amount(text(map(stored).get("DiscountVatPer")).replace("%", ""))).replace(".", ",");
            // Discounts without a positive DiscountVat leave the VAT map and total untouched.
            if (discountVat > 0) {
                vat.put(rate, (vat.containsKey(rate) ? vat.get(rate) : 0) - discountVat);
                amounts.vat -= discountVat;
            }
        }
        // Invoice amounts come from the stored bills, not from the parts worked out above.
        amounts.netInvoice = amount(booking.child("Net_Bill").getValue());
        amounts.grossInvoice = amount(booking.child("Total_Bill").getValue());
        // Truncated toward zero: "2.5" counts as 2, and a missing or non-numeric value as 0.
        amounts.nights = (int) amount(booking.child("Num_Of_Night").getValue());

        // Selected amenities: switches by name, counted ones as "name:count"
        HashMap<String, Object> selectedAmenities = new HashMap<>(map(booking.child("Amenities").getValue()));
        ArrayList<String> amenityNames = new ArrayList<>();
        // Example: {Breakfast: true, Towels: "2", Parking: "0"} gives "Breakfast" and "Towels:2".
        // Values "", "false" and "0" are left out.
        for (Map.Entry<String, Object> entry : selectedAmenities.entrySet()) {
            String value = text(entry.getValue());
            if (value.equalsIgnoreCase("true"))
                amenityNames.add(entry.getKey());
            else if (!value.equals("") && !value.equalsIgnoreCase("false") && !value.equals("0"))
                amenityNames.add(entry.getKey() + ":" + value);
        }
        // Sorted because HashMap iteration order is not defined; this way the list reads the same
        // every time.
        Collections.sort(amenityNames);

        Guest guest = booking.child("Guest_Detail").getValue(Guest.class);
        // Bookings without a Guest_Detail node fall back to the name fields stored on the booking
        // itself.
        if (guest == null) {
            guest = new Guest();
            guest.Salutation = text(booking.child("Salutation").getValue());
            guest.FirstName = text(booking.child("FirstName").getValue());
            guest.LastName = text(booking.child("LastName").getValue());
        }

        // The report holds amounts already formatted with the currency, while the totals below
        // stay plain numbers.
        ModalFinancialReport report = new ModalFinancialReport(
                text(booking.child("Num_Of_Night").getValue()),
                currency(amounts.netRoom), currency(amounts.grossRoom),
                currency(amounts.netAmenities), currency(amounts.grossAmenities),
                vat,
                currency(amounts.netInvoice), currency(amounts.grossInvoice),
                text(booking.child("Arrival_Date").getValue()),
                text(booking.child("Departure_Date").getValue()),
                guest,
                text(booking.child("Booking_Date").getValue()),
                text(booking.child("Change_Date").getValue()),
                text(booking.child("Num_Of_Person").getValue()),
                text(booking.getKey()),
                text(booking.child("Status").getValue()),
                text(booking.child("Cancelation_Date").getValue()),
                text(booking.child("Invoice_Number").getValue()),
                text(booking.child("Confirmation_Date").getValue()),
                selectedAmenities,
                amenityNames);

        // A missing key reads as "", so all bookings without one are grouped together under "".
        String ownerKey = text(booking.child("Owner_Info").getValue());
        String objectKey = text(booking.child("Object_Info").getValue());
        String roomKey = text(booking.child("Room_Info").getValue());

        ModalFinancialOwner owner = null;
        // The loop keeps the last match, but entries are only added when none matches, so each key
        // appears at most once per level.
        for (ModalFinancialOwner item : listFinancialOwner)
            if (item.getOwnerKey().equals(ownerKey)) owner = item;
        if (owner == null) {
            // Name and image come from the first booking seen for this owner; the nine "0" strings
            // are its starting totals.
            OwnerHostDetails ownerDetails = booking.child("Owner_Detail").getValue(OwnerHostDetails.class);
            if (ownerDetails == null) ownerDetails = new OwnerHostDetails();
            owner = new ModalFinancialOwner(ownerKey, text(ownerDetails.Name), text(ownerDetails.imageName),
                    new ArrayList<ModalIndividualPaymentParent>(), "0", "0", "0", "0", "0", "0", "0", "0", "0");
            listFinancialOwner.add(owner);
        }

        ModalIndividualPaymentParent object = null;
        for (ModalIndividualPaymentParent item : owner.getListParent())
            if (item.getObjectKey().equals(objectKey)) object = item;
        if (object == null) {
            ObjectDetails objectDetails = booking.child("Object_Detail").getValue(ObjectDetails.class);
            if (objectDetails == null) objectDetails = new ObjectDetails();
            object = new ModalIndividualPaymentParent(objectDetails, objectKey, text(objectDetails.ObjectName), text(objectDetails.ObjectImage),
                    "0", "0", "0", "0", new ArrayList<ModalIndividualPaymentChild>(), "0", "0", "0", "0", "0");
            owner.getListParent().add(object);
        }

        ModalIndividualPaymentChild room = null;
        for (ModalIndividualPaymentChild item : object.getListPaymentChild())
            if (item.getRoomKey().equals(roomKey)) room = item;
        if (room == null) {
            RoomDetails roomDetails = booking.child("Room_Detail").getValue(RoomDetails.class);
            if (roomDetails == null) roomDetails = new RoomDetails();
            room = new ModalIndividualPaymentChild(roomKey, text(roomDetails.RoomName), text(roomDetails.RoomImage),
                    "0", "0", "0", "0", new ArrayList<ModalFinancialReport>(), "0", "0", "0", "0", "0");
            object.getListPaymentChild().add(room);
        }
        // Reports are appended in the sorted arrival order.
        room.getListReports().add(report);

        // Totals are kept as plain amounts; the adapters and the HTML add the currency
        room.setRoompriceNet(sum(room.getRoompriceNet(), amounts.netRoom));
        // Each sum re-rounds to cents: a stored "10.0" plus 0.333 becomes "10.33".
        room.setRoompriceTotal(sum(room.getRoompriceTotal(), amounts.grossRoom));
        room.setAmnitiesPriceNet(sum(room.getAmnitiesPriceNet(), amounts.netAmenities));
        room.setAmenitiesPriceTotal(sum(room.getAmenitiesPriceTotal(), amounts.grossAmenities));
        room.setVatPriceTotal(sum(room.getVatPriceTotal(), amounts.vat));
        room.setInvoicePriceNet(sum(room.getInvoicePriceNet(), amounts.netInvoice));
        room.setInvoicePriceTotal(sum(room.getInvoicePriceTotal(), amounts.grossInvoice));
        room.setTotalOfBookings(count(room.getTotalOfBookings(), 1));
        // Days add this booking's truncated nights, while the booking count grows by one per
        // booking.
        room.setTotalOfDays(count(room.getTotalOfDays(), amounts.nights));

        object.setRoompriceNet(sum(object.getRoompriceNet(), amounts.netRoom));
        // At object and owner level, the gross room sum goes into ObjectpriceTotal; the room level
        // keeps it as RoompriceTotal.
        object.setObjectpriceTotal(sum(object.getObjectpriceTotal(), amounts.grossRoom));
        object.setAmnitiesPriceNet(sum(object.getAmnitiesPriceNet(), amounts.netAmenities));
        object.setAmenitiesPriceTotal(sum(object.getAmenitiesPriceTotal(), amounts.grossAmenities));
        object.setVatPriceTotal(sum(object.getVatPriceTotal(), amounts.vat));
        object.setInvoicePriceNet(sum(object.getInvoicePriceNet(), amounts.netInvoice));
        object.setInvoicePriceTotal(sum(object.getInvoicePriceTotal(), amounts.grossInvoice));
        object.setTotalOfBookings(count(object.getTotalOfBookings(), 1));
        object.setTotalOfDays(count(object.getTotalOfDays(), amounts.nights));

        owner.setRoompriceNet(sum(owner.getRoompriceNet(), amounts.netRoom));
        owner.setObjectpriceTotal(sum(owner.getObjectpriceTotal(), amounts.grossRoom));
        owner.setAmnitiesPriceNet(sum(owner.getAmnitiesPriceNet(), amounts.netAmenities));
        owner.setAmenitiesPriceTotal(sum(owner.getAmenitiesPriceTotal(), amounts.grossAmenities));
        owner.setVatPriceTotal(sum(owner.getVatPriceTotal(), amounts.vat));
        owner.setInvoicePriceNet(sum(owner.getInvoicePriceNet(), amounts.netInvoice));
        owner.setInvoicePriceTotal(sum(owner.getInvoicePriceTotal(), amounts.grossInvoice));
        owner.setTotalOfBookings(count(owner.getTotalOfBookings(), 1));
        owner.setTotalOfDays(count(owner.getTotalOfDays(), amounts.nights));
    }

    /**
     * {gross, net} part of a stored discount ("Per" = percentage of the gross price, otherwise a
     * fixed DiscountAmount, gross or with netPrices net); DiscountVat is the VAT share of it.
     */
    private float[] discount(Map<String, Object> discount, float gross, boolean netPrices) {
        // An empty map or an empty DiscountType means no discount: {0, 0}.
        if (discount.isEmpty() || text(discount.get("DiscountType")).equals(""))
            return new float[]{0, 0};
        float grossDiscount;
        if (text(discount.get("DiscountType")).equals("Per"))
            grossDiscount = amount(text(discount.get("DiscountPer")).replace("%", "")) * gross / 100;
        else
            grossDiscount = amount(discount.get("DiscountAmount")) + (netPrices ? amount(discount.get("DiscountVat")) : 0);
        // The net part is the gross part less DiscountVat for either type: 11.9 gives 10, and 10
        // gives 8.1.
        return new float[]{grossDiscount, grossDiscount - amount(discount.get("DiscountVat"))};
    }

    /**
     * The adapter's per-row export buttons reach the same exportDetails as the export-all button.
     */
    private final AdapterFinancialOwner.AdapterFinancialNavigator navigator = new AdapterFinancialOwner.AdapterFinancialNavigator() {
        @Override
        public void onSelectExport(int ownerPos, int objectPos, int roomPos, @NonNull String type) {
            exportDetails(ownerPos, objectPos, roomPos, type);
        }
    };

    /**
     * type is "allOwner" (every owner), "allobjects" (one owner), "particularObject" or
     * "particularRoom", as HtmlConversionIndividualFinancialReport and ExportCvsFile read it.
     */
    private void exportDetails(int ownerPos, int objectPos, int roomPos, String type) {
        // Checked before the selection is stored, so an empty report neither asks for permission
        // nor builds files.
        if (listFinancialOwner.isEmpty()) {
            Utils.showDialog(this, getString(R.string.aID1586));
            return;
        }
        this.ownerPos = ownerPos;
        this.objectPos = objectPos;
        this.roomPos = roomPos;
        this.exportType = type;
        // A false result leads straight to generateExport. On true, the export waits for
        // onRequestPermissionsResult, which reads the fields just set.
        if (!reportPdfMailer.requestStoragePermissions(REQUEST_STORAGE))
            generateExport();
    }

    private void generateExport() {
        Utils.showProgressDialog(this);
        // The toolbar title serves as the heading of both the HTML and the mail.
        String heading = tv_toolbar_titile.getText().toString();
        // CSV and HTML are built from the same list and the same stored selection.
        File csvFile = ExportCvsFile.generateCvsFileIndividualReport(this, exportType, listFinancialOwner, ownerPos, objectPos, roomPos, "");
        String html = htmlConversionIndividualFinancialReport.ChangesDataInHtml(Utils.changeDateFormatAppSettings(startDate),
                Utils.changeDateFormatAppSettings(endDate), heading, exportType, ownerPos, objectPos, roomPos, listFinancialOwner);
        reportPdfMailer.send(html, csvFile, "IndividualFinancialReport", heading);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. Unless ReportPdfMailer.allGranted accepts the results,
        // nothing is exported.
        if (requestCode != REQUEST_STORAGE)
            return;
        if (ReportPdfMailer.allGranted(grantResults))
            generateExport();
    }

    private String currency(float value) {
        // Rounds to cents first, then Utils.getCurrencySymbol adds the app currency.
        return Utils.getCurrencySymbol(this, appCurrency, plain(value));
    }

    /**
     * Rounded to cents, with a decimal point: 12.5f gives "12.5".
     */
    private static String plain(float value) {
        // Example: 12.344 times 100 is 1234.4, rounded to 1234, divided back to 12.34, giving
        // "12.34".
        return String.valueOf(Math.round(value * 100) / 100f);
    }

    private static String sum(String total, float value) {
        // Running totals are stored as text, so each step parses the total, adds the value and
        // rounds again.
        return plain(amount(total) + value);
    }

    private static String count(String total, int value) {
        // Example: "3" plus 2 gives "5". A stored total that does not parse restarts from 0.
        return String.valueOf((int) amount(total) + value);
    }

    /**
     * A stored amount as a number; a decimal comma is read as a point, anything else is 0.
     */
    private static float amount(Object value) {
        try {
            // Example: "12,50" and " 12.5 " both give 12.5. Null reads as "" and, like any
            // unparsable text, gives 0.
            return Float.parseFloat(text(value).trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        // Anything that is not a Map yields a new empty map, so callers can look up keys without
        // null checks.
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
    }

    private static List<Object> list(Object value) {
        // A node that is not a List, such as null or a keyed map, reads as empty.
        return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
    }

    private static String text(Object value) {
        // Null becomes "", so equals and parsing calls need no null checks.
        return value == null ? "" : value.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the exit animation for the back navigation.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}

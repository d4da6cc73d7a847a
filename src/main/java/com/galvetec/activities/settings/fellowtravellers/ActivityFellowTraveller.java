/*
 * Once both dates are chosen, a two-step Firebase read runs. First all Companions are grouped by
 * bookingKey, then all of BookingInfoTable is read and kept only for non-cancelled stays that
 * overlap the period. Each kept booking is placed by roomOf into an owner → object → room tree in
 * listFellowTraveller, and each room's bookings are then sorted by arrival. The adapter displays
 * this same list. An export, started from a row or from export-all, stores its positions and type
 * in fields, asks for storage permission, and then generateExport hands the tree to the CSV and
 * HTML builders and to ReportPdfMailer.
 */
package com.galvetec.activities.settings.fellowtravellers;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.adapters.fellowtraveller.AdapterParentFellowTraveller;
import com.galvetec.enums.HelpFiles;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.helper.exportcvsfile.ExportCvsFile;
import com.galvetec.helper.htmlconversion.HtmlConversionFellowTravellers;
import com.galvetec.helper.itext_PdfHeader.ReportPdfMailer;
import com.galvetec.models.fellowtraveller.ModalChildFellowTraveller;
import com.galvetec.models.fellowtraveller.ModalCompanion;
import com.galvetec.models.fellowtraveller.ModalFellowTravellerDetails;
import com.galvetec.models.fellowtraveller.ModalParentFellowTraveller;
import com.galvetec.models.fellowtraveller.ModalSubChildFellowTraveller;
import com.galvetec.models.guestAdmin.ModalCompanions;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Fellow-traveller (guest register) report: the user picks a period, the bookings staying in it
 * are listed per owner, object and room with their guest and companions, and all of them or one
 * owner, object or room are e-mailed to the user as PDF and CSV.
 */
public class ActivityFellowTraveller extends BaseActivity {

    /**
     * Matched in onRequestPermissionsResult so that only this screen's request starts an export.
     */
    private static final int REQUEST_STORAGE = 100;
    /**
     * bookingDetails guarantees that every one of these keys is present in the guest map.
     */
    private static final String[] GUEST_KEYS = {"Salutation", "FirstName", "LastName", "Street", "ZipCode", "City", "Country", "PhoneNo", "Email"};

    private TextViewFont tvStartDate, tvEndDate, tvNoDataFound;
    private LinearLayout layout_help;
    private RecyclerView recyclerView;
    private DatabaseReference databaseReference;
    /**
     * The same list object the adapter holds. It is cleared and refilled in place, followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<ModalParentFellowTraveller> listFellowTraveller = new ArrayList<>();
    private AdapterParentFellowTraveller adapterParentFellowTraveller;
    private HtmlConversionFellowTravellers htmlConversionFellowTravellers;
    private ReportPdfMailer reportPdfMailer;
    /**
     * Stored in the format Utils.getDateFromMillis produces; an empty string means not chosen yet.
     */
    private String startDate = "", endDate = "";
    /**
     * Keeps the export selection across the storage-permission round trip.
     */
    private int ownerPos = 0, objectPos = 0, roomPos = 0;
    private String exportType = "";
    private final Singleton singleton = Singleton.getInstance();
    private final SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellow_traveller);
        htmlConversionFellowTravellers = new HtmlConversionFellowTravellers(this);
        reportPdfMailer = new ReportPdfMailer(this, (WebView) findViewById(R.id.webview));
        setWidgets();
        // Offline, databaseReference stays null, so picking dates never starts a fetch.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            databaseReference = FireBaseInstance.getReferenceDatabase(FireBaseInstance.getFirebaseUserId());
            // On the first visit, the help is marked as seen in storage and in the Singleton
            // before it opens, so it appears only once. This happens only when online.
            if (!singleton.getModalHelpFiles().fellowTraveller.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.fellowTraveller.name());
                singleton.getModalHelpFiles().fellowTraveller = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                // Works because setWidgets has already attached the click listener that opens
                // Help.
                layout_help.performClick();
            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    private void setWidgets() {
        TextViewFont tv_toolbar_titile = findViewById(R.id.tv_toolbar_titile);
        tv_toolbar_titile.setText(getString(R.string.aID1784));
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setText(getString(R.string.aID1905));
        layout_help = findViewById(R.id.layout_help);
        recyclerView = findViewById(R.id.recyclerview_fellow_traveller);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // navigator is a field initializer, so it is already set before onCreate runs, even though
        // it is declared further down.
        adapterParentFellowTraveller = new AdapterParentFellowTraveller(this, listFellowTraveller, navigator);
        recyclerView.setAdapter(adapterParentFellowTraveller);

        findViewById(R.id.layout_back_press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layout_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityFellowTraveller.this, Help.class);
                intent.putExtra("screenType", HelpFiles.fellowTraveller.name());
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(true);
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(false);
            }
        });
        findViewById(R.id.layout_export_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exports every owner; the positions are passed as 0.
                exportDetails(0, 0, 0, "allOwner");
            }
        });
    }

    private void openDatePicker(final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        String current = isStart ? startDate : endDate;
        // The picker opens on the date chosen before for this field, or on today's date if none
        // was chosen or it cannot be parsed.
        if (!current.equals("")) {
            Date selected = Utils.ChangeDateObject(current);
            if (selected != null)
                calendar.setTime(selected);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // Only the date fields are set; getDateFromMillis turns the result into the stored
                // date string.
                picked.set(year, month, dayOfMonth);
                String date = Utils.getDateFromMillis(picked.getTimeInMillis());
                if (isStart) {
                    startDate = date;
                    tvStartDate.setText(Utils.changeDateFormatAppSettings(date));
                } else {
                    endDate = date;
                    tvEndDate.setText(Utils.changeDateFormatAppSettings(date));
                }
                // A fetch starts only once both dates are set, and every later pick fetches again.
                // Until then the empty-state text prompts for the missing date.
                if (startDate.equals("")) {
                    tvNoDataFound.setText(getString(R.string.aID1905));
                } else if (endDate.equals("")) {
                    tvNoDataFound.setText(getString(R.string.aID1906));
                } else if (databaseReference != null) {
                    fetchCompanions();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Companions are read first and grouped by their booking, then the bookings are read.
     */
    private void fetchCompanions() {
        // Hidden in fetchBookings, or in either onCancelled.
        Utils.showProgressDialog(this);
        databaseReference.child("Companions").orderByChild("bookingKey").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, ArrayList<ModalCompanion>> companionsByBooking = new HashMap<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ModalCompanions companion = snapshot.getValue(ModalCompanions.class);
                    // Companions without a bookingKey cannot be matched to a booking, so they are
                    // dropped.
                    if (companion == null || companion.bookingKey == null)
                        continue;
                    ArrayList<ModalCompanion> list = companionsByBooking.get(companion.bookingKey);
                    if (list == null) {
                        list = new ArrayList<>();
                        companionsByBooking.put(companion.bookingKey, list);
                    }
                    list.add(new ModalCompanion(text(companion.FirstName), text(companion.LastName), text(companion.City),
                            text(companion.State), text(companion.Country), text(companion.Nationality), text(companion.Street),
                            text(companion.PhoneNo), text(companion.ZipCode), text(companion.Email), text(companion.Salutation)));
                }
                // Bookings are read only after all companions are grouped, so every booking finds
                // its full list.
                fetchBookings(companionsByBooking);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.hideProgressDialog();
                showLoadFailed(databaseError);
            }
        });
    }

    private void fetchBookings(final HashMap<String, ArrayList<ModalCompanion>> companionsByBooking) {
        databaseReference.child("BookingInfoTable").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so that repeated date picks do not stack up results.
                listFellowTraveller.clear();
                for (DataSnapshot booking : dataSnapshot.getChildren()) {
                    // A cancelled booking brings no guests into the register
                    if (text(booking.child("Status").getValue()).equalsIgnoreCase("Cancel"))
                        continue;
                    if (!staysInPeriod(text(booking.child("Arrival_Date").getValue()), text(booking.child("Departure_Date").getValue())))
                        continue;
                    // A booking's child key is what each companion's bookingKey refers to.
                    ArrayList<ModalCompanion> companions = companionsByBooking.get(booking.getKey());
                    roomOf(booking).getListReports().add(bookingDetails(booking, companions != null ? companions : new ArrayList<ModalCompanion>()));
                }
                sortBookings();
                Utils.hideProgressDialog();
                // Sets the no-results message, shown only when nothing matched.
                tvNoDataFound.setText(getString(R.string.aID1586));
                tvNoDataFound.setVisibility(listFellowTraveller.isEmpty() ? View.VISIBLE : View.GONE);
                adapterParentFellowTraveller.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.hideProgressDialog();
                showLoadFailed(databaseError);
            }
        });
    }

    private void showLoadFailed(DatabaseError databaseError) {
        // A failed load also removes the results shown from the previous period.
        listFellowTraveller.clear();
        adapterParentFellowTraveller.notifyDataSetChanged();
        tvNoDataFound.setVisibility(View.VISIBLE);
        Utils.showDialog(ActivityFellowTraveller.this, databaseError.getMessage());
    }

    /**
     * True when the stay overlaps the chosen period.
     */
    private boolean staysInPeriod(String arrival, String departure) {
        Date arrivalDate = Utils.ChangeDateObject(arrival);
        Date departureDate = Utils.ChangeDateObject(departure);
        Date start = Utils.ChangeDateObject(startDate);
        Date end = Utils.ChangeDateObject(endDate);
        if (arrivalDate == null || departureDate == null || start == null || end == null)
            return false;
        // Both ends are inclusive. For example, a stay from day 10 to day 12 against a period of
        // day 12 to day 20: arrival 10 is not after 20, and departure 12 is not before 12, so it
        // is kept. Any date that cannot be parsed excludes the booking.
        return !arrivalDate.after(end) && !departureDate.before(start);
    }

    /**
     * Finds or adds the owner, object and room entries of the booking, named from the copies the
     * booking keeps of them.
     */
    private ModalSubChildFellowTraveller roomOf(DataSnapshot booking) {
        // Missing keys become "", so such bookings are grouped together under an empty key.
        String ownerKey = text(booking.child("Owner_Info").getValue());
        String objectKey = text(booking.child("Object_Info").getValue());
        String roomKey = text(booking.child("Room_Info").getValue());

        ModalParentFellowTraveller owner = null;
        // Entries are added only when absent, so at most one can match.
        for (ModalParentFellowTraveller item : listFellowTraveller)
            if (item.getOwnerKey().equals(ownerKey)) owner = item;
        if (owner == null) {
            // Names and images come from the first booking met for this owner; the copies in later
            // bookings are not read. The same holds for objects and rooms.
            OwnerHostDetails ownerDetails = booking.child("Owner_Detail").getValue(OwnerHostDetails.class);
            // A booking without this copy gets a default-built details object, whose fields pass
            // through text().
            if (ownerDetails == null) ownerDetails = new OwnerHostDetails();
            owner = new ModalParentFellowTraveller(ownerKey, text(ownerDetails.Name), text(ownerDetails.imageName), new ArrayList<ModalChildFellowTraveller>());
            listFellowTraveller.add(owner);
        }

        ModalChildFellowTraveller object = null;
        for (ModalChildFellowTraveller item : owner.getListParent())
            if (item.getObjectKey().equals(objectKey)) object = item;
        if (object == null) {
            ObjectDetails objectDetails = booking.child("Object_Detail").getValue(ObjectDetails.class);
            if (objectDetails == null) objectDetails = new ObjectDetails();
            object = new ModalChildFellowTraveller(objectKey, text(objectDetails.ObjectName), text(objectDetails.ObjectImage),
                    text(objectDetails.ObjectStreet), text(objectDetails.ObjectZip), text(objectDetails.ObjectCity),
                    new ArrayList<ModalSubChildFellowTraveller>());
            owner.getListParent().add(object);
        }

        ModalSubChildFellowTraveller room = null;
        for (ModalSubChildFellowTraveller item : object.getListSubChildFellowTraveller())
            if (item.getRoomKey().equals(roomKey)) room = item;
        if (room == null) {
            RoomDetails roomDetails = booking.child("Room_Detail").getValue(RoomDetails.class);
            if (roomDetails == null) roomDetails = new RoomDetails();
            room = new ModalSubChildFellowTraveller(roomKey, text(roomDetails.RoomName), text(roomDetails.RoomImage), new ArrayList<ModalFellowTravellerDetails>());
            object.getListSubChildFellowTraveller().add(room);
        }
        return room;
    }

    @SuppressWarnings("unchecked")
    private ModalFellowTravellerDetails bookingDetails(DataSnapshot booking, ArrayList<ModalCompanion> companions) {
        // The guest copy of the booking; keys it lacks are taken from the booking itself or left
        // empty, as the HTML and CSV exports read every one of them.
        HashMap<String, Object> guestInfo = new HashMap<>();
        Object guest = booking.child("Guest_Detail").getValue();
        // A missing or non-map Guest_Detail leaves the map to be filled only from the booking's
        // own fields.
        if (guest instanceof Map)
            guestInfo.putAll((Map<String, Object>) guest);
        for (String key : GUEST_KEYS) {
            // Only absent or null keys are filled; a key present with an empty string is kept as
            // it is.
            if (guestInfo.get(key) == null)
                guestInfo.put(key, text(booking.child(key).getValue()));
        }
        return new ModalFellowTravellerDetails(
                text(booking.child("Arrival_Date").getValue()),
                text(booking.child("Departure_Date").getValue()),
                text(booking.child("Booking_Date").getValue()),
                text(booking.child("Cancelation_Date").getValue()),
                text(booking.child("Change_Date").getValue()),
                text(booking.child("Confirmation_Date").getValue()),
                text(booking.child("Invoice_Number").getValue()),
                text(booking.child("Status").getValue()),
                guestInfo,
                text(booking.child("Num_Of_Person").getValue()),
                companions);
    }

    private void sortBookings() {
        Comparator<ModalFellowTravellerDetails> byArrival = new Comparator<ModalFellowTravellerDetails>() {
            @Override
            public int compare(ModalFellowTravellerDetails first, ModalFellowTravellerDetails second) {
                Date one = Utils.ChangeDateObject(first.getArrivaledate());
                Date two = Utils.ChangeDateObject(second.getArrivaledate());
                // Dates that cannot be parsed compare as equal. Collections.sort is stable, so
                // equal entries keep their read order.
                if (one == null || two == null)
                    return 0;
                return one.compareTo(two);
            }
        };
        // Only the bookings inside each room are sorted. Owners, objects and rooms stay in the
        // order they were first met.
        for (ModalParentFellowTraveller owner : listFellowTraveller)
            for (ModalChildFellowTraveller object : owner.getListParent())
                for (ModalSubChildFellowTraveller room : object.getListSubChildFellowTraveller())
                    Collections.sort(room.getListReports(), byArrival);
    }

    private final AdapterParentFellowTraveller.AdapterParentFellowTravellerNavigator navigator =
            new AdapterParentFellowTraveller.AdapterParentFellowTravellerNavigator() {
                @Override
                public void onSelectExport(int ownerPos, int objectPos, int roomPos, @NonNull String type) {
                    // The adapter supplies the row's positions in the tree and the export type.
                    exportDetails(ownerPos, objectPos, roomPos, type);
                }
            };

    /**
     * type is "allOwner" (every owner), "allobjects" (one owner), "particularObject" or
     * "particularRoom", as HtmlConversionFellowTravellers and ExportCvsFile read it.
     */
    private void exportDetails(int ownerPos, int objectPos, int roomPos, String type) {
        // With nothing loaded there is nothing to export, so only the dialog is shown.
        if (listFellowTraveller.isEmpty()) {
            Utils.showDialog(this, getString(R.string.aID1586));
            return;
        }
        this.ownerPos = ownerPos;
        this.objectPos = objectPos;
        this.roomPos = roomPos;
        this.exportType = type;
        // A true result means a permission request is pending. In that case generateExport runs
        // later from onRequestPermissionsResult, using the fields saved above.
        if (!reportPdfMailer.requestStoragePermissions(REQUEST_STORAGE))
            generateExport();
    }

    private void generateExport() {
        Utils.showProgressDialog(this);
        String heading = getString(R.string.aID1784);
        // Built from the tree and the saved selection, with an empty string as the last argument.
        File csvFile = ExportCvsFile.generateCvsFileFellowTravellers(this, exportType, listFellowTraveller, ownerPos, objectPos, roomPos, "");
        // The period is reformatted into the app's display date format for the report header.
        String html = htmlConversionFellowTravellers.ChangesDataInHtml(Utils.changeDateFormatAppSettings(startDate),
                Utils.changeDateFormatAppSettings(endDate), heading, exportType, ownerPos, objectPos, roomPos, listFellowTraveller);
        reportPdfMailer.send(html, csvFile, "FellowTravellers", heading);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE)
            return;
        // If permission is denied, nothing is exported and no message is shown.
        if (ReportPdfMailer.allGranted(grantResults))
            generateExport();
    }

    private static String text(Object value) {
        // Non-string Firebase values become their string form; for example, a stored number 3
        // becomes "3".
        return value == null ? "" : value.toString();
    }

    @Override
    public void onBackPressed() {
        // Plays the same back transition as the other report screens after leaving.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}

/*
 * Shows a RecyclerView list of guest bookings, one row for each GuestBookingDetails entry. Each
 * row shows the stay dates, the invoice number and person count, the name, a decrypted address and
 * phone line, a coloured status, the booking or cancellation date, the last change date and a
 * translated amenity list. The constructor fixes the AES key once from the signed-in user id, and
 * onBindViewHolder uses that key for every encrypted field of the nested Guest. Amenity entries
 * pass through changeLanguage, which maps known English names to string resources. Tapping a row
 * passes the booking key to the context's fetchBookingDetails, so the context given to the
 * constructor must be a NewGuestActivity.
 */
package com.galvetec.adapters.guestAdministraSettingAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.home.newStayHome.NewGuestActivity;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.bookingInfoTable.home.GuestBookingDetails;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class GuesDetailAdapter extends RecyclerView.Adapter<GuesDetailAdapter.ViewHolder> {


    /**
     * Holds the same list object the caller passed in, so getItemCount and each bind read the
     * caller's current contents directly.
     */
    ArrayList<GuestBookingDetails> guestBookingDetailsArrayList = new ArrayList<>();
    /**
     * Used for string and colour resources, and cast to NewGuestActivity when a row is tapped.
     */
    Context context = null;
    /**
     * Set once in the constructor and used for each decrypt in onBindViewHolder.
     */
    String secKey = "";

    public GuesDetailAdapter(Context context, ArrayList<GuestBookingDetails> guestBookingDetailsArrayList) {
        this.guestBookingDetailsArrayList = guestBookingDetailsArrayList;
        this.context = context;
        // guest fields are decrypted with the first 16 characters of the user id
        secKey = FireBaseInstance.getFirebaseUserId();
        // The user id must have at least 16 characters, or substring throws and the adapter is
        // never built.
        secKey = secKey.substring(0, 16);
    }

    @Override
    public GuesDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_guestdetail, viewGroup, false);
        return new GuesDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuesDetailAdapter.ViewHolder holder, int position) {

        // Rows with an empty amenity list, or with a status outside the three branches below,
        // leave those views untouched. A holder that is not recycled keeps them from showing
        // another booking's values.
        holder.setIsRecyclable(false);
        GuestBookingDetails guestBookingDetails = guestBookingDetailsArrayList.get(position);

        // Both dates go through the app's date-format setting and are joined as "arrival -
        // departure".
        String arrival_departure_Time = Utils.changeDateFormatAppSettings(guestBookingDetails.getArrival_Date())
                + " - " + Utils.changeDateFormatAppSettings(guestBookingDetails.getDeparture_Date());
        holder.tv_arrival_departure_date.setText(arrival_departure_Time);

        Guest guest = guestBookingDetails.getGuest();
        // For example, invoice 1024 with 2 persons gives "#1024, <label>: 2", where the label is a
        // string resource.
        String invoice_Number = "#" + guestBookingDetails.getInvoice_Number();
        String adult = context.getResources().getString(R.string.aID225) + ": " + guestBookingDetails.getNum_Of_Person();
        String numberofPerson = invoice_Number + ", " + adult;
        holder.tv_numberOfPeoples.setText(numberofPerson);


        // Salutation and names are read from the booking itself and shown as they are, with no
        // decryption, followed by a trailing comma.
        String guestName = guestBookingDetails.getSalutation() + " " + guestBookingDetails.getFirstName() + " " + guestBookingDetails.getLastName() + ",";
        holder.tv_guestName.setText(guestName);

        // Street, zip code, city and phone come from the nested Guest and are AES-decrypted with
        // secKey. cityName is "zip city", so it is just a space when both parts are empty, which
        // is why it is trimmed below.
        String streetname = AESEncryption.decrypt(guest.Street, secKey);
        String zipname = AESEncryption.decrypt(guest.ZipCode, secKey);
        String cityName = zipname + " " + AESEncryption.decrypt(guest.City, secKey);

        String phoneNumber = AESEncryption.decrypt(guest.PhoneNo, secKey);
        // Status matching ignores case. "Confirmed" and "Edited" both show as Confirmed in green,
        // and "Cancel" shows in red.
        if (guestBookingDetails.getStatus().equalsIgnoreCase("Confirmed")) {
            String txtStatus = context.getResources().getString(R.string.aID1418) + ": " + guestBookingDetails.getStatus();
            holder.tv_status.setText(txtStatus);
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorGreenHome));
        } else if (guestBookingDetails.getStatus().equalsIgnoreCase("Edited")) {
            String txtStatus = context.getResources().getString(R.string.aID1418) + ": " + "Confirmed";
            holder.tv_status.setText(txtStatus);
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorGreenHome));
        } else if (guestBookingDetails.getStatus().equalsIgnoreCase("Cancel")) {
            String txtStatus = context.getResources().getString(R.string.aID1418) + ": " + guestBookingDetails.getStatus();
            holder.tv_status.setText(txtStatus);
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorRedToolBar));
        }


        // Builds "street zip city phone" and skips empty parts. For example, an empty street, zip
        // "10115", city "Berlin" and phone "123" give "10115 Berlin 123".
        String address = "";

        if (!streetname.equals("")) {
            address = streetname + " ";
        }
        if (!cityName.trim().equals("")) {
            address = address + cityName.trim() + " ";
        }

        if (!phoneNumber.equals("")) {
            address = address + phoneNumber;
        }

        holder.tv_email.setText(address);


        // A non-empty cancellation date is shown in place of the booking date, each with its own
        // label and formatted as a date-time.
        if (!guestBookingDetails.getCancelation_Date().equals("")) {
            String bookingcanceldate = context.getResources().getString(R.string.aID510) + " " + Utils.changeDateTimeFormatAppSettings(guestBookingDetails.getCancelation_Date());
            holder.tv_booking_cancel_date.setText(bookingcanceldate);
        } else {

            String bookingOnDate = context.getResources().getString(R.string.aID511) + " " + Utils.changeDateTimeFormatAppSettings(guestBookingDetails.getBooking_Date());
            holder.tv_booking_cancel_date.setText(bookingOnDate);
        }

        // Falls back to the confirmation date under the same label when the change date is null or
        // empty.
        if (guestBookingDetails.getChange_Date() != null && !guestBookingDetails.getChange_Date().equals("")) {
            String modifyDate = context.getResources().getString(R.string.aID512) + " " + Utils.changeDateTimeFormatAppSettings(guestBookingDetails.getChange_Date());
            holder.tv_lastChangeDate.setText(modifyDate);
        } else {

            String lastModifyDate = context.getResources().getString(R.string.aID512) + " " + Utils.changeDateTimeFormatAppSettings(guestBookingDetails.getConfirmation_Date());
            holder.tv_lastChangeDate.setText(lastModifyDate);
        }


        // Each entry is translated and joined with ", ", with no separator after the last. For
        // example, ["Pool", "Sauna:1"] gives "<pool text>, <sauna text>:1".
        ArrayList<String> arrayListamenity = guestBookingDetails.getArrayListAmenities();
        // A null or empty list leaves tv_amenities exactly as inflated.
        if (arrayListamenity != null && arrayListamenity.size() > 0) {

            String amenityText = "";
            for (int i = 0; i < arrayListamenity.size(); i++) {

                String s = arrayListamenity.get(i);
                if (arrayListamenity.size() - 1 == i) {

                    String amenityName = changeLanguage(s);
                    amenityText = amenityText + amenityName;
                } else {
                    String amenityName = changeLanguage(s);
                    amenityText = amenityText + amenityName + ", ";
                }
            }

            // The joined text can still be empty, for example when the list holds one empty entry,
            // and the view is then hidden.
            if (amenityText.equals("")) {
                holder.tv_amenities.setVisibility(View.GONE);
            } else {
                holder.tv_amenities.setVisibility(View.VISIBLE);
                holder.tv_amenities.setText(amenityText);
            }
        }


        // The booking key is read from the list when the row is clicked, at the position this bind
        // received.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewGuestActivity) context).fetchBookingDetails(guestBookingDetailsArrayList.get(position).getBookingKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list, so the count follows whatever the caller's list
        // holds.
        return guestBookingDetailsArrayList.size();
    }


    /**
     * Looks up the row views once when the holder is created, so binding does not search the
     * layout each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_guestName, tv_email, tv_arrival_departure_date, tv_lastChangeDate,
                tv_numberOfPeoples, tv_booking_cancel_date, tv_amenities, tv_status;
        LinearLayout layout_amenities, layout_parent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_arrival_departure_date = itemView.findViewById(R.id.tv_arrival_departure_date);
            tv_guestName = itemView.findViewById(R.id.tv_guestName);
            tv_numberOfPeoples = itemView.findViewById(R.id.tv_numberOfPeoples);
            tv_email = itemView.findViewById(R.id.tv_email);
            layout_amenities = itemView.findViewById(R.id.layout_amenities);
            tv_booking_cancel_date = itemView.findViewById(R.id.tv_booking_cancel_date);
            tv_lastChangeDate = itemView.findViewById(R.id.tv_lastChangeDate);
            layout_parent = itemView.findViewById(R.id.layout_parent);
            tv_amenities = itemView.findViewById(R.id.tv_amenities);
            tv_status = itemView.findViewById(R.id.tv_status);

        }
    }

    // Translates an amenity name; an optional value after ':' is kept as is.
    private String changeLanguage(String amenityname) {
        // Works on a local copy, so the split below never changes the caller's string.
        String amenityName = amenityname;
        String amenityvalue = "";
        boolean hasValueSuffix = false;
        try {
            // The split keeps empty trailing parts, so "Pool:" yields name "Pool" and an empty
            // value. Only the first two parts are used, so "Towels:2" gives "Towels" and "2".
            if (amenityName != null && !amenityName.equals("") && amenityName.contains(":")) {

                String[] splittedString = amenityName.split(":", -1);
                amenityName = splittedString[0];
                amenityvalue = splittedString[1];
                hasValueSuffix = true;
            }
            // Refreshes the locale before the resource lookups below. Any exception in this block
            // is dropped, and the name goes on unchanged.
            Utils.refreshLocaleForLanguage(context);
        } catch (Exception ex) {
        }

        // Matches only the part before ':' and ignores case. Names not in this chain are returned
        // as they came in.
        if (amenityName.equalsIgnoreCase("BreakFast")) {
            amenityName = context.getResources().getString(R.string.aID751);
        } else if (amenityName.equalsIgnoreCase("Lunch")) {
            amenityName = context.getResources().getString(R.string.aID752);
        } else if (amenityName.equalsIgnoreCase("Dinner")) {
            amenityName = context.getResources().getString(R.string.aID753);
        } else if (amenityName.equalsIgnoreCase("Cleaning At End Of Stay")) {
            amenityName = context.getResources().getString(R.string.aID738);
        } else if (amenityName.equalsIgnoreCase("Daily Cleaning")) {
            amenityName = context.getResources().getString(R.string.aID739);
        } else if (amenityName.equalsIgnoreCase("PayTv")) {
            amenityName = context.getResources().getString(R.string.aID760);
        } else if (amenityName.equalsIgnoreCase("Wlan")) {
            amenityName = context.getResources().getString(R.string.aID747);
        } else if (amenityName.equalsIgnoreCase("Pets Allowed")) {
            amenityName = context.getResources().getString(R.string.aID749);
        } else if (amenityName.equalsIgnoreCase("Parking Space")) {
            amenityName = context.getResources().getString(R.string.aID745);
        } else if (amenityName.equalsIgnoreCase("Pool")) {
            amenityName = context.getResources().getString(R.string.aID755);
        } else if (amenityName.equalsIgnoreCase("Solarium")) {
            amenityName = context.getResources().getString(R.string.aID756);
        } else if (amenityName.equalsIgnoreCase("Sauna")) {
            amenityName = context.getResources().getString(R.string.aID757);
        } else if (amenityName.equalsIgnoreCase("Whirlpool")) {
            amenityName = context.getResources().getString(R.string.aID758);
        } else if (amenityName.equalsIgnoreCase("Towels")) {
            amenityName = context.getResources().getString(R.string.aID741);
        } else if (amenityName.equalsIgnoreCase("Linen")) {
            amenityName = context.getResources().getString(R.string.aID742);
        } else if (amenityName.equalsIgnoreCase("Towels And Linen")) {
            amenityName = context.getResources().getString(R.string.aID743);
        }

        // Puts the untouched value back after ':', so "Towels:2" becomes "<towels text>:2".
        if (hasValueSuffix) {
            return amenityName + ":" + amenityvalue;
        } else {

            return amenityName;
        }
    }

}

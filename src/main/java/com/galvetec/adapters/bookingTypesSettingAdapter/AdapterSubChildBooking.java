/*
 * Lists room bookings in a RecyclerView, one row per RoombookingInfo, showing stay dates, guest
 * count, guest name and address, booking or cancellation time, last change time and translated
 * amenities. Guest fields are stored encrypted and are decrypted with a key taken from the
 * signed-in user's id when the constructor runs. onBindViewHolder fills each row from the list,
 * and changeLanguage maps amenity names to localized strings. Tapping a row passes that booking's
 * key to ActivityBookingTypes.fetchBookingDetails, so the adapter only works when its context is
 * that activity.
 */
package com.galvetec.adapters.bookingTypesSettingAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterSubChildBooking extends RecyclerView.Adapter<AdapterSubChildBooking.ViewHolder> {
    Context context;
    ArrayList<RoombookingInfo> roombookingInfoArrayList;
    int objPos = 0, roomPos = 0;
    /**
     * secKey holds the AES key used for every guest field decrypted in onBindViewHolder.
     */
    String bookingType = "", secKey = "";

    public AdapterSubChildBooking(Context context, ArrayList<RoombookingInfo> roombookingInfoArrayList, int objectPos, int roomPos,String btype) {
        this.roombookingInfoArrayList = roombookingInfoArrayList;
        this.context = context;
        objPos = objectPos;
        this.roomPos = roomPos;
        bookingType = btype;
        secKey = FireBaseInstance.getFirebaseUserId();
        // The key is the first 16 characters of the Firebase user id; an id shorter than 16
        // characters makes substring throw here.
        secKey = secKey.substring(0, 16);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_subchild_bookingtypes, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are never reused, so a row whose booking has no amenities cannot keep amenity
        // text from an earlier booking, since tv_amenities is only written when the list is
        // non-empty.
        holder.setIsRecyclable(false);
        RoombookingInfo roombookingInfo = roombookingInfoArrayList.get(position);
        holder.tv_arrival_departure_date.setText(Utils.changeDateFormatAppSettings(roombookingInfo.getArrivalDate()) + " - " + Utils.changeDateFormatAppSettings(roombookingInfo.getDepartureDate()));
        holder.tv_numberOfPeoples.setText(context.getResources().getString(R.string.aID225) + ": " + roombookingInfo.getNoOfeoples());

        Guest guest = roombookingInfo.getGuest();
        // First and last name are decrypted again for the invoice line below, so each row decrypts
        // them twice.
        holder.tv_guestName.setText(guest.Salutation + " " + AESEncryption.decrypt(guest.FirstName, secKey) + " " + AESEncryption.decrypt(guest.LastName, secKey) + ",");
        holder.tvInvoicenumber.setText("#" + roombookingInfo.getInvoice_Number() + ", " + guest.Salutation + " " + AESEncryption.decrypt(guest.FirstName, secKey) + " " +
                AESEncryption.decrypt(guest.LastName, secKey) + ", " + context.getResources().getString(R.string.aID225) + ": " + roombookingInfo.getNoOfeoples());

        String street = AESEncryption.decrypt(guest.Street, secKey);
        String zipCity = AESEncryption.decrypt(guest.ZipCode, secKey) + " " + AESEncryption.decrypt(guest.City, secKey);
        String phoneNo = AESEncryption.decrypt(guest.PhoneNo, secKey);

        // The address joins only the non-empty parts, each followed by a space. For example,
        // street "Main 1", zip "123", empty city and empty phone give "Main 1 123 " with a
        // trailing space.
        String add = "";
        if(!street.equals("")) add += street+" ";
        if (!zipCity.trim().equals("")) add += zipCity.trim()+" ";

        if (!phoneNo.equals("")) add += phoneNo;
        holder.tv_email.setText(add);

        // An empty booking date marks the booking as cancelled, so the row shows label aID510 with
        // the cancel date; otherwise it shows aID511 with the booking date.
        if(roombookingInfo.getBookingDate().equals(""))
            holder.tv_booking_cancel_date.setText(context.getResources().getString(R.string.aID510) + " " + Utils.changeDateTimeFormatAppSettings((roombookingInfo.getCancelDate())));
        else holder.tv_booking_cancel_date.setText(context.getResources().getString(R.string.aID511) +" " + Utils.changeDateTimeFormatAppSettings((roombookingInfo.getBookingDate())));

        // With no change date recorded, the last-change line falls back to the booking date under
        // the same aID512 label.
        if(roombookingInfo.getChangeDate().equals(""))
            holder.tv_lastChangeDate.setText(context.getResources().getString(R.string.aID512) + " " + Utils.changeDateTimeFormatAppSettings((roombookingInfo.getBookingDate())));
        else holder.tv_lastChangeDate.setText(context.getResources().getString(R.string.aID512) + " " + Utils.changeDateTimeFormatAppSettings((roombookingInfo.getChangeDate())));

        String amenitiesText = "";
        ArrayList<String> arrayListName = roombookingInfo.getArrayListAmenities();
        // Names are joined with ", " except after the last one, so ["Pool", "Sauna"] becomes the
        // aID755 text, a comma, then the aID757 text.
        if(arrayListName!=null&&arrayListName.size()>0) {
            for (int index = 0; index < arrayListName.size(); index++) {
                String name = arrayListName.get(index);
                if (arrayListName.size() - 1 == index) amenitiesText += changeLanguage(name);
                else amenitiesText += changeLanguage(name) + ", ";
            }
            holder.tv_amenities.setText(amenitiesText);
        }
        // The listener uses the position captured at bind time to look up the booking key. The
        // cast fails with ClassCastException if the adapter was built with any other context.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityBookingTypes) context).fetchBookingDetails(roombookingInfoArrayList.get(position).getBookingKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, so changes to that list only show after the
        // adapter is notified.
        return roombookingInfoArrayList.size();
    }

    /**
     * Each view is looked up once per holder; the fields are package-visible for onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextViewFont tv_arrival_departure_date, tv_guestName, tv_numberOfPeoples, tv_email, tv_booking_cancel_date, tv_lastChangeDate, tv_amenities, tvInvoicenumber;
        LinearLayout layout_amenities, layout_parent;

        public ViewHolder(View itemView) {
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
            tvInvoicenumber = itemView.findViewById(R.id.tvInvoicenumber);
        }
    }

    /**
     * Translates one amenity entry, optionally written as "name:suffix", by matching the name
     * case-insensitively against fixed English keys. A name with no match is returned unchanged,
     * and the suffix is reattached afterwards.
     */
    private String changeLanguage(String data) {
        String suffix = "";
        boolean hasSuffix = false;
        try {
            if (data != null && !data.equals("") && data.contains(":")) {
                // For "Pool:", the split keeps the trailing empty suffix, so the colon is added
                // back after the translated name.
                String arr[] = data.split(":", -1);
                // Only arr[0] and arr[1] are used, so text after a second colon is dropped.
                data = arr[0];
                suffix = arr[1];
                hasSuffix = true;
            }
            // This call runs inside the try, so an exception from it or from the split is ignored
            // and the lookup continues with whatever data holds.
            Utils.refreshLocaleForLanguage(context);
        } catch (Exception e) {
        }
        // A null data value passes the try block untouched and throws NullPointerException here,
        // because the try does not cover this comparison.
        if (data.equalsIgnoreCase("BreakFast")) data = context.getResources().getString(R.string.aID751);
        else if (data.equalsIgnoreCase("Lunch")) data = context.getResources().getString(R.string.aID752);
        else if (data.equalsIgnoreCase("Dinner")) data = context.getResources().getString(R.string.aID753);

        else if (data.equalsIgnoreCase("Cleaning At End Of Stay")) data = context.getResources().getString(R.string.aID738);
        else if (data.equalsIgnoreCase("Daily Cleaning")) data = context.getResources().getString(R.string.aID739);
        else if (data.equalsIgnoreCase("PayTv")) data = context.getResources().getString(R.string.aID760);

        else if (data.equalsIgnoreCase("Wlan")) data = context.getResources().getString(R.string.aID747);
        else if (data.equalsIgnoreCase("Pets Allowed")) data = context.getResources().getString(R.string.aID749);
        else if (data.equalsIgnoreCase("Parking Space")) data = context.getResources().getString(R.string.aID745);

        else if (data.equalsIgnoreCase("Pool")) data = context.getResources().getString(R.string.aID755);
        else if (data.equalsIgnoreCase("Solarium")) data = context.getResources().getString(R.string.aID756);
        else if (data.equalsIgnoreCase("Sauna")) data = context.getResources().getString(R.string.aID757);
        else if (data.equalsIgnoreCase("Whirlpool")) data = context.getResources().getString(R.string.aID758);

        else if (data.equalsIgnoreCase("Towels")) data = context.getResources().getString(R.string.aID741);
        else if (data.equalsIgnoreCase("Linen")) data = context.getResources().getString(R.string.aID742);
        else if (data.equalsIgnoreCase("Towels And Linen")) data = context.getResources().getString(R.string.aID743);

        // The colon removed by the split is restored, so "sauna:2" comes back as the aID757 text
        // followed by ":2".
        if (hasSuffix) data = data + ":" + suffix;
        return data;
    }
}

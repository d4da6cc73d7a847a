/*
 * Lists the guests of one search-result object as rows showing the name, the formatted arrival
 * date, the invoice number and a coloured status tag. A tap on a row calls
 * ActivitySearchResult.startNewStaySummary with the parent index given at construction and the
 * guest's row position.
 */
package com.galvetec.adapters.searchAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.galvetec.R;
import com.galvetec.activities.home.editSearchHome.ActivitySearchResult;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.newStay.search.ModalGuestDetail;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterchildGuestInfo extends RecyclerView.Adapter<AdapterchildGuestInfo.ViewHolder> {

    ArrayList<ModalGuestDetail> arrayListGuests;
    Context context;
    int parentIndex = 0;
    String secKey = "";

    public AdapterchildGuestInfo(Context context, ArrayList<ModalGuestDetail> arrayListGuests, int parentIndex) {
        this.arrayListGuests = arrayListGuests;
        this.context = context;
        this.parentIndex=parentIndex;
        secKey = FireBaseInstance.getFirebaseUserId();
        // The user id must be at least 16 characters long, because substring(0, 16) throws
        // StringIndexOutOfBoundsException otherwise and the constructor fails.
        secKey = secKey.substring(0, 16);

    }

    @NonNull
    @Override
    public AdapterchildGuestInfo.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsit_item_child_guest_info, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        ModalGuestDetail modalGuestDetail = arrayListGuests.get(position);

        // Swiping is switched off on every bind, so the SwipeLayout row cannot be dragged open.
        holder.swipe_layout.setSwipeEnabled(false);
        holder.tv_guestName.setText(modalGuestDetail.getGuestname());
        holder.tv_arrivalDate.setText(Utils.changeDateFormatAppSettings(modalGuestDetail.getArrivalDate()));
        holder.tv_invoice_number.setText(modalGuestDetail.getInvoicenumber());

        // Only a status equal to cancel, ignoring case, gets the red CAN tag; every other value,
        // including an empty string, gets the green CON tag. The status must not be null, or this
        // call throws.
        if (modalGuestDetail.getStatus().equalsIgnoreCase("cancel")) {
            holder.tv_status.setText("CAN");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorRedToolBar));
        } else {
            holder.tv_status.setText("CON");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorGreenHome));
        }


        // The context is cast only when a row is tapped, so the adapter must be built with an
        // ActivitySearchResult; position is the value captured at bind time.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivitySearchResult) context).startNewStaySummary(parentIndex,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayListGuests.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parent_layout;
        TextViewFont tv_guestName, tv_arrivalDate, tv_invoice_number, tv_status;
        SwipeLayout swipe_layout;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            parent_layout = itemView.findViewById(R.id.parent_layout);
            tv_guestName = itemView.findViewById(R.id.tv_guestName);
            tv_invoice_number = itemView.findViewById(R.id.tv_invoice_number);

            tv_arrivalDate = itemView.findViewById(R.id.tv_arrivalDate);
            tv_status = itemView.findViewById(R.id.tv_status);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);


        }
    }
}

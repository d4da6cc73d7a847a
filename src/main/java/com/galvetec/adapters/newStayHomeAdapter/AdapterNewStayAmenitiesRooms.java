/*
 * Shows the outer list of amenity groups, where each row displays the group's localized title and
 * hosts a nested vertical RecyclerView. That nested list is driven by an AdapterChildAmenities
 * built from the group's item list, with the row position passed as the child's parentIndex.
 * UpdateList swaps in a new group list and rebinds every row, which rebuilds each nested adapter.
 */
package com.galvetec.adapters.newStayHomeAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.newStay.FinalModalRoomEquipments;
import com.galvetec.models.newStay.ModalRoomEquipments;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterNewStayAmenitiesRooms extends RecyclerView.Adapter<AdapterNewStayAmenitiesRooms.ViewHolder> {

    Context context;
    /**
     * Held by reference; UpdateList replaces it and does not copy the list.
     */
    ArrayList<FinalModalRoomEquipments> arrayListEquipments;

    public AdapterNewStayAmenitiesRooms(Context context, ArrayList<FinalModalRoomEquipments> arrayListEquipments) {
        this.arrayListEquipments = arrayListEquipments;
        this.context = context;
    }

    @Override
    public AdapterNewStayAmenitiesRooms.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_newstay_amneities, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final FinalModalRoomEquipments finalModalRoomEquipments = arrayListEquipments.get(position);
        // The main amenity type is converted with toString and then passed through the same kind
        // of case-insensitive name mapping used by the child adapter.
        holder.tv_amenity_type_main.setText(changeLanguage(finalModalRoomEquipments.getMainAmenityType().toString()));

        // The quantity header is hidden when the group uses switches, matching the child rows that
        // hide their quantity selector in switch mode.
        if (finalModalRoomEquipments.isIsshownSwitch()){
            holder.tvQuantity.setVisibility(View.GONE);
        } else {
            holder.tvQuantity.setVisibility(View.VISIBLE);
        }

        final int finalPosition = position;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecycler(holder.recycle_view_amenities, finalPosition);
            }
        });

    }

    @SuppressLint("WrongConstant")
    private void setRecycler(RecyclerView recyclerView, int position) {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<ModalRoomEquipments> modalRoomEquipmentsArrayList = arrayListEquipments.get(position).getModalRoomEquipmentsArrayList();

        // A null item list is replaced by an empty list stored back on the group, so the group and
        // the child adapter share one list instance and the nested list shows zero rows.
        if (modalRoomEquipmentsArrayList == null){
            modalRoomEquipmentsArrayList = new ArrayList<>();
            arrayListEquipments.get(position).setModalRoomEquipmentsArrayList(modalRoomEquipmentsArrayList);
        }
        if (modalRoomEquipmentsArrayList != null) {
            // The outer row position becomes the child's parentIndex, which the child adapter
            // sends back in its callbacks.
            AdapterChildAmenities adapter = new AdapterChildAmenities(context, modalRoomEquipmentsArrayList, position);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return arrayListEquipments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_amenity_type_main, tv_amenity_subtype, tv_no_of_quantity,tv_amenity_singleprice,tvQuantity;
        RecyclerView recycle_view_amenities;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_amenity_type_main = itemView.findViewById(R.id.tv_amenity_type_main);
            tv_amenity_subtype = itemView.findViewById(R.id.tv_amenity_subtype);
            tv_amenity_singleprice = itemView.findViewById(R.id.tv_amenity_singleprice);
            tvQuantity= itemView.findViewById(R.id.tvQuantity);
            tv_no_of_quantity = itemView.findViewById(R.id.tv_no_of_quantity);
            recycle_view_amenities = itemView.findViewById(R.id.recycle_view_amenities);
        }
    }

    /**
     * Stores the given list as is and calls notifyDataSetChanged, so every visible row is rebound
     * and its nested adapter recreated.
     */
    public void UpdateList(ArrayList<FinalModalRoomEquipments> content){
        this.arrayListEquipments = content;
        this.notifyDataSetChanged();
    }

    // Maps known amenity category names to their localized strings
    private String changeLanguage(String name) {
        // The locale is refreshed first so the resource strings come from the current language;
        // failures are ignored.
        try {
            Utils.refreshLocaleForLanguage(context);
        } catch (Exception ex) {
        }
        // Whole-string, case-insensitive matching; for example "service packs" matches, and name
        // must be non-null.
        if (name.equalsIgnoreCase("Catering")) {
            name = context.getResources().getString(R.string.aID750);
        } else if ((name.equalsIgnoreCase("Cleaning"))) {
            name = context.getResources().getString(R.string.aID737);
        } else if ((name.equalsIgnoreCase("Extras"))) {
            name = context.getResources().getString(R.string.aID759);
        } else if ((name.equalsIgnoreCase("Internet"))) {
            name = context.getResources().getString(R.string.aID746);
        }
        else if (name.equalsIgnoreCase("Parking")) {
            name = context.getResources().getString(R.string.aID744);
        }else if (name.equalsIgnoreCase("Pets")) {
            name = context.getResources().getString(R.string.aID748);
        }else if (name.equalsIgnoreCase("Service packs")) {
            name = context.getResources().getString(R.string.aID740);
        }else if (name.equalsIgnoreCase("Wellness")) {
            name = context.getResources().getString(R.string.aID754);
        }
        // Unmatched group names are returned unchanged.
        return name;
    }
}

/*
 * Lists each equipment type of one room as a row showing its translated name and, nested inside, a
 * second RecyclerView of its price periods built by AdapterChildAmenitiesPrices. Each bind chooses
 * between that price list and a no-price placeholder with an add icon. It then attaches a fresh
 * child adapter over the equipment's own price list, creating an empty list first when none
 * exists. Tapping the add icon or the add row opens ActivityAmenitiesEditNew in insert mode,
 * passing the equipment model and the object, room and type positions. The result goes back to the
 * hosting ActivityAmenitiesOverview.
 */
package com.galvetec.adapters.amenitiesSettingPrice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesEditNew;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.Equipment;
import com.galvetec.models.roomEquipments.FinalModalRoomEquipments;
import com.galvetec.models.roomEquipments.FinalPrice;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterAmenitiesType extends RecyclerView.Adapter<AdapterAmenitiesType.ViewHolder> {

    Context context;
    /**
     * Holds the Equipment objects by reference, so a price list created in setRecycler stays
     * attached to the same Equipment that later binds read.
     */
    ArrayList<Equipment> equipmentArrayList;
    /**
     * Request code for the editor launch; the child price adapter uses the same value 800, so the
     * host activity gets both launches under one code.
     */
    int REQUEST_CODE_INSERT_UPDATE_PRICES_TAX = 800;
    /**
     * Passed to the editor alongside objectPos, roomPos and the type position, and handed on to
     * the child adapter, which reads the item name from it by roomPos and type position.
     */
    FinalModalRoomEquipments finalModalRoomEquipments;
    String objectKey, roomKey;
    int objectPos, roomPos;
    /**
     * May be null; binding then leaves the VAT-included label's visibility as it already is.
     */
    OwnerHostDetails ownerHostDetails;

    public AdapterAmenitiesType(Context context, ArrayList<Equipment> equipmentArrayList, FinalModalRoomEquipments
            finalModalRoomEquipments, int objectPos, int roomPos, OwnerHostDetails ownerHostDetails) {
        this.context = context;
        this.equipmentArrayList = equipmentArrayList;
        this.finalModalRoomEquipments = finalModalRoomEquipments;
        this.objectPos = objectPos;
        this.roomPos = roomPos;
        this.ownerHostDetails = ownerHostDetails;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_amenities_type, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return equipmentArrayList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Equipment equipment = equipmentArrayList.get(position);
        holder.tv_amenities_name.setText(getStringAccordingLanguage(equipment.getItemName()));
        // A null or empty price list counts as no prices: a type with zero FinalPrice entries
        // shows the placeholder and add icon and hides the nested list and its tax heading.
        if (equipmentArrayList.get(position).getPrice() != null && equipmentArrayList.get(position).getPrice().size() > 0) {
            holder.layout_no_price_setup.setVisibility(View.GONE);
            holder.img_add.setVisibility(View.GONE);
            holder.recycleview_child_amenities_prices.setVisibility(View.VISIBLE);
            holder.layout_heading_visitortax.setVisibility(View.VISIBLE);
            if (ownerHostDetails != null) {
                // Compared case-insensitively, so "True" or "TRUE" also shows the label; any other
                // value, including an empty one, hides it.
                if (ownerHostDetails.VAT.IncludeVAT.equalsIgnoreCase("true")) {
                    holder.layout_vat_included.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_vat_included.setVisibility(View.GONE);
                }

            }
        } else {
            holder.layout_no_price_setup.setVisibility(View.VISIBLE);
            holder.img_add.setVisibility(View.VISIBLE);
            holder.recycleview_child_amenities_prices.setVisibility(View.GONE);
            holder.layout_heading_visitortax.setVisibility(View.GONE);
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread executes at once when called on the main thread, where binding
                // happens, so the nested adapter is in place before this bind returns; the cast
                // above requires the context to be an Activity.
                setRecycler(holder.recycleview_child_amenities_prices, position, holder.layout_no_price_setup);

            }
        });


        // The add icon and the add row launch the editor in insert mode with identical extras;
        // position is the value captured at bind time, and the casts require the context to be
        // ActivityAmenitiesOverview.
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityAmenitiesEditNew.class);
                intent.putExtra("finalModalRoomEquipments", finalModalRoomEquipments);
                intent.putExtra("objectPos", objectPos);
                intent.putExtra("roomPos", roomPos);
                intent.putExtra("amenityTypePos", position);
                intent.putExtra("typeObj", "insert");
                // By click time setRecycler has already replaced a null list with an empty one, so
                // the editor receives a list under both price keys.
                intent.putExtra("pricesArrayList", equipmentArrayList.get(position).getPrice());
                intent.putExtra("pricesArrayListsUpdation", equipmentArrayList.get(position).getPrice());
                ((ActivityAmenitiesOverview) context).startActivityForResult(intent, REQUEST_CODE_INSERT_UPDATE_PRICES_TAX);
                ((ActivityAmenitiesOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        holder.layout_add_amenities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ActivityAmenitiesEditNew.class);
                intent.putExtra("finalModalRoomEquipments", finalModalRoomEquipments);
                intent.putExtra("objectPos", objectPos);
                intent.putExtra("roomPos", roomPos);
                intent.putExtra("amenityTypePos", position);
                intent.putExtra("typeObj", "insert");
                intent.putExtra("pricesArrayList", equipmentArrayList.get(position).getPrice());
                intent.putExtra("pricesArrayListsUpdation", equipmentArrayList.get(position).getPrice());
                ((ActivityAmenitiesOverview) context).startActivityForResult(intent, REQUEST_CODE_INSERT_UPDATE_PRICES_TAX);
                ((ActivityAmenitiesOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

            }
        });


    }

    /**
     * Rebuilds the nested list on every bind: a new vertical LinearLayoutManager and
     * DefaultItemAnimator each time, at most one divider, and a new child adapter over this
     * equipment's price list.
     */
    private void setRecycler(RecyclerView recycleview_child_amenities_prices, int position, TextViewFont layout_no_price_setup) {
        recycleview_child_amenities_prices.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        // Recycled holders keep their decorations, so adding one only when none exists stops
        // dividers from stacking up on each rebind.
        if (recycleview_child_amenities_prices.getItemDecorationCount() == 0) {
            recycleview_child_amenities_prices.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recycleview_child_amenities_prices.setLayoutManager(mLayoutManager);
        recycleview_child_amenities_prices.setItemAnimator(new DefaultItemAnimator());

        ArrayList<FinalPrice> finalPriceArrayList = equipmentArrayList.get(position).getPrice();

        // Give the equipment an empty price list so the child adapter always has a list to work on
        if (finalPriceArrayList == null) {
            finalPriceArrayList = new ArrayList<>();
            // Stored back on the equipment so later binds, click handlers and the child adapter
            // all work on the one list the equipment holds.
            equipmentArrayList.get(position).setPrice(finalPriceArrayList);

        }

        if (finalPriceArrayList != null) {
            // This type's row position becomes the child's amenityTypepos, used in its editor and
            // delete calls.
            AdapterChildAmenitiesPrices childAmenitiesPricesAdapter = new AdapterChildAmenitiesPrices(context, finalPriceArrayList, position,
                    finalModalRoomEquipments, objectPos, roomPos, ownerHostDetails);
            recycleview_child_amenities_prices.setAdapter(childAmenitiesPricesAdapter);
        }


    }

    /**
     * Finds the row's views once when the row is inflated, so binding only sets their text,
     * visibility and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout_add_amenities, layout_heading_visitortax, layout_vat_included;
        TextViewFont tv_amenities_name;
        TextViewFont layout_no_price_setup;
        RecyclerView recycleview_child_amenities_prices;
        ImageView img_add;

        public ViewHolder(View itemView) {
            super(itemView);

            layout_add_amenities = itemView.findViewById(R.id.layout_add_amenities);
            layout_no_price_setup = itemView.findViewById(R.id.layout_no_price_setup);
            tv_amenities_name = itemView.findViewById(R.id.tv_amenities_name);
            recycleview_child_amenities_prices = itemView.findViewById(R.id.recycleview_child_amenities_prices);
            layout_heading_visitortax = itemView.findViewById(R.id.layout_heading_visitortax);
            layout_vat_included = itemView.findViewById(R.id.layout_vat_included);
            img_add = itemView.findViewById(R.id.img_add);


        }
    }

    /**
     * Maps a stored English item name to a localized resource string after refreshing the app
     * locale; any name not listed, such as "Gym", yields an empty string, and the name must not be
     * null.
     */
    private String getStringAccordingLanguage(String s) {
        try {
            // A failure to refresh the locale is printed and ignored, so lookup continues with the
            // current resources.
            Utils.refreshLocaleForLanguage(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String stringAccoringLanguage = "";

        // Only whole names match: "Towels And Linen" does not hit the "Towels" branch, while
        // "breakfast" still matches "BreakFast".
        if (s.equalsIgnoreCase("Cleaning At End Of Stay")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID738);
        } else if (s.equalsIgnoreCase("Daily Cleaning")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID739);
        } else if (s.equalsIgnoreCase("PayTv")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID760);
        } else if (s.equalsIgnoreCase("Wlan")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID747);
        } else if (s.equalsIgnoreCase("Parking Space")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID745);
        } else if (s.equalsIgnoreCase("Pets Allowed")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID749);
        } else if (s.equalsIgnoreCase("Linen")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID742);
        } else if (s.equalsIgnoreCase("Towels")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID741);
        } else if (s.equalsIgnoreCase("Towels And Linen")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID743);
        } else if (s.equalsIgnoreCase("Pool")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID755);
        } else if (s.equalsIgnoreCase("Sauna")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID757);
        } else if (s.equalsIgnoreCase("Solarium")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID756);
        } else if (s.equalsIgnoreCase("Whirlpool")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID758);
        } else if (s.equalsIgnoreCase("Lunch")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID752);
        } else if (s.equalsIgnoreCase("Dinner")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID753);
        } else if (s.equalsIgnoreCase("BreakFast")) {
            stringAccoringLanguage = context.getResources().getString(R.string.aID751);
        }
        // Empty when no branch matched, which leaves the name view blank.
        return stringAccoringLanguage;
    }
}

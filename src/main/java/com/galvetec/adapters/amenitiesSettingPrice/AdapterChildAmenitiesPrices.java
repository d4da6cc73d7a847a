/*
 * Shows the price periods of one equipment type as swipeable rows with valid-from and valid-to
 * dates, price and VAT, nested inside AdapterAmenitiesType's rows. The list it receives is the one
 * held by the parent's Equipment. A "GAP" row shows the word itself; other rows show the price
 * with the app currency symbol. Tapping the delete area asks the host ActivityAmenitiesOverview to
 * remove that entry, while tapping the row opens ActivityAmenitiesEditNew in update mode for that
 * price position.
 */
package com.galvetec.adapters.amenitiesSettingPrice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.galvetec.R;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesEditNew;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.FinalModalRoomEquipments;
import com.galvetec.models.roomEquipments.FinalPrice;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterChildAmenitiesPrices extends RecyclerView.Adapter<AdapterChildAmenitiesPrices.ViewHolder> {

    Context context;
    ArrayList<FinalPrice> finalPriceArrayList;
    /**
     * amenityTypepos is the parent's row position, the index of this equipment type in the room's
     * equipment list.
     */
    int objectPos, roomPos, amenityTypepos;
    FinalModalRoomEquipments finalModalRoomEquipments;
    /**
     * Same request code as the parent adapter, so insert and update results arrive at the host
     * under one code.
     */
    int REQUEST_CODE_INSERT_UPDATE_PRICES_TAX = 800;
    String objectKey, roomKey;
    OwnerHostDetails ownerHostDetails;
    String appCurrency = "";

    public AdapterChildAmenitiesPrices(Context context, ArrayList<FinalPrice> finalPriceArrayList, int amenityTypepos, FinalModalRoomEquipments finalModalRoomEquipments, int objectPos, int roomPos, OwnerHostDetails ownerHostDetails) {
        this.context = context;
        this.finalPriceArrayList = finalPriceArrayList;
        this.finalModalRoomEquipments = finalModalRoomEquipments;
        this.objectPos = objectPos;
        this.roomPos = roomPos;
        this.amenityTypepos = amenityTypepos;
        this.ownerHostDetails = ownerHostDetails;
        // Read once per adapter, so every row uses the same currency; an empty stored value falls
        // back to a default resource string.
        appCurrency = PrefData.getStringPrefs(context, "app_currency", "");
        if (appCurrency.equals("")) {
            appCurrency = context.getResources().getString(R.string.aID1552);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_amenities_prices, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FinalPrice finalPrice = finalPriceArrayList.get(position);

        holder.tv_valid_from.setText(Utils.changeDateFormatAppSettings(finalPrice.ValidFrom));
        holder.tv_valid_to.setText(Utils.changeDateFormatAppSettings(finalPrice.ValidTo));

        // An empty VAT is shown as 0.00, passed through the same formatter as stored values.
        if (!finalPrice.VAT.equals("")) {
            holder.tv_vat.setText(Utils.sepratecomma_cityfactor(context, finalPrice.VAT));
        } else {
            holder.tv_vat.setText(Utils.sepratecomma_cityfactor(context, "0.00"));
        }
        // When null, the VAT-included label keeps whatever visibility the recycled row had.
        if (ownerHostDetails != null) {
            if (ownerHostDetails.VAT.IncludeVAT.equalsIgnoreCase("true")) {
                holder.layout_vat_included.setVisibility(View.VISIBLE);
            } else {
                holder.layout_vat_included.setVisibility(View.GONE);
            }

        }
        // A "GAP" entry is shown in red and cannot be swiped open for deletion
        if (finalPrice.Price.equalsIgnoreCase("GAP")) {
            holder.tv_price.setText(finalPrice.Price);
            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_vat.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.swipe_layout.setSwipeEnabled(false);
        } else {
            holder.tv_price.setText(Utils.getCurrencySymbol(context, appCurrency, finalPrice.Price));
            // Colours and swipe are reset on normal rows because holders are recycled; without
            // this a row last bound to a GAP entry would stay red and locked.
            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_vat.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.swipe_layout.setSwipeEnabled(true);
        }


        // Passes object, room, type and price positions plus the type's item name, looked up in
        // the shared model by roomPos and amenityTypepos; the context must be
        // ActivityAmenitiesOverview.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityAmenitiesOverview) context).UpdateDetailsInfireBaseAfterDelete(objectPos, roomPos, amenityTypepos, position, finalModalRoomEquipments.getRoomDetailAmenitiesArrayList().get(roomPos).getEquipmentArrayList().get(amenityTypepos).getItemName());
            }
        });

        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update mode adds objPricePos, the tapped entry's index, alongside the full price
                // list under both price keys.
                Intent intent = new Intent(context, ActivityAmenitiesEditNew.class);
                intent.putExtra("finalModalRoomEquipments", finalModalRoomEquipments);
                intent.putExtra("objectPos", objectPos);
                intent.putExtra("roomPos", roomPos);
                intent.putExtra("amenityTypePos", amenityTypepos);
                intent.putExtra("typeObj", "update");
                intent.putExtra("objPricePos", position);
                intent.putExtra("pricesArrayList", finalPriceArrayList);
                intent.putExtra("pricesArrayListsUpdation", finalPriceArrayList);
                ((ActivityAmenitiesOverview) context).startActivityForResult(intent, REQUEST_CODE_INSERT_UPDATE_PRICES_TAX);
                ((ActivityAmenitiesOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The parent replaces a null list with an empty one before creating this adapter, so size
        // is taken without a check.
        return finalPriceArrayList.size();
    }

    /**
     * Finds the row's views once at inflation; swipe_layout and delete_layout form the
     * swipe-to-reveal delete area.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parent_layout, layout_vat_included;
        FrameLayout delete_layout;
        SwipeLayout swipe_layout;
        TextViewFont tv_valid_from, tv_valid_to, tv_price, tv_vat;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_valid_from = itemView.findViewById(R.id.tv_valid_from);
            layout_vat_included = itemView.findViewById(R.id.layout_vat_included);
            tv_valid_to = itemView.findViewById(R.id.tv_valid_to);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_vat = itemView.findViewById(R.id.tv_vat);

            parent_layout = itemView.findViewById(R.id.parent_layout);
            delete_layout = itemView.findViewById(R.id.delete_layout);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
        }
    }
}

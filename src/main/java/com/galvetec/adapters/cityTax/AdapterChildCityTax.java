/*
 * Shows one object's city tax periods as swipeable list rows and routes edits and deletions back
 * to the hosting screen. Each row displays a period's validity dates, night limit, VAT and rate,
 * and a rate of "GAP" is drawn in red with swiping turned off. Tapping a row opens the edit screen
 * for a result, passing the whole list along with the object's context. Tapping the delete area
 * hands the object and row positions to the host. The host later calls the update and insert
 * methods, which change the shared list and redraw every row. The context must be an
 * ActivityCityTaxOverview, since both click handlers cast to it.
 */
package com.galvetec.adapters.cityTax;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.galvetec.R;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxEditNew;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.cityTax.CityTax;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterChildCityTax extends RecyclerView.Adapter<AdapterChildCityTax.ViewHolder> {

    /**
     * The value 501 is used as the request code for the edit screen, so the host's result handling
     * has to check for the same number.
     */
    int ObjectPos = 0, RESULT_CODE_UPDATE_CITY_TAX = 501;
    /**
     * The list is held by reference, so the update and insert methods also change the list the
     * caller passed in.
     */
    ArrayList<CityTax> cityTaxArrayList;
    Context context;
    /**
     * These keys are not used for display and are only forwarded to the edit screen.
     */
    ArrayList<String> cityTaxKeys;

    ObjectDetails objectDetails;
    String ObjectKey = "";

    OwnerHostDetails ownerHostDetails;


    public AdapterChildCityTax(Context context, ArrayList<CityTax> cityTaxArrayList, int objectPos, ArrayList<String> cityTaxKeys, ObjectDetails objectDetails, String ObjectKey, OwnerHostDetails ownerHostDetails) {
        this.context = context;
        this.cityTaxArrayList = cityTaxArrayList;
        this.ObjectPos = objectPos;
        this.cityTaxKeys = cityTaxKeys;
        this.objectDetails = objectDetails;
        this.ObjectKey = ObjectKey;
        this.ownerHostDetails = ownerHostDetails;
    }

    @NonNull
    @Override
    public AdapterChildCityTax.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_city_tax, parent, false);
        return new AdapterChildCityTax.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterChildCityTax.ViewHolder holder, int position) {

        CityTax cityTax = cityTaxArrayList.get(position);
        holder.tv_valid_from.setText(Utils.changeDateFormatAppSettings(cityTax.ValidFrom));
        holder.tv_valid_to.setText(Utils.changeDateFormatAppSettings(cityTax.ValidTo));

        // MaxNoNight must not be null because equals is called on it; an empty value leaves the
        // field blank.
        if (!cityTax.MaxNoNight.equals(""))
            holder.tv_nights.setText(cityTax.MaxNoNight);
        else
            holder.tv_nights.setText("");

        // A non-empty VAT gets a percent sign before formatting, so "19" is formatted from "19%".
        // An empty VAT is shown as a plain "0" without formatting.
        if (!cityTax.VAT.equals(""))
            holder.tv_vat.setText(Utils.sepratecomma_cityfactor(context, cityTax.VAT + "%"));
        else
            holder.tv_vat.setText("0");

        // The "GAP" check ignores case, and a gap rate is shown without a percent sign. The else
        // branch resets the colours to black and turns swiping back on, because recycled holders
        // would otherwise keep the red, locked look of an earlier gap row.
        if (cityTax.CityTax.equalsIgnoreCase("GAP")) {
            holder.percent_per_stay.setText(Utils.sepratecomma_cityfactor(context, cityTax.CityTax));
            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.percent_per_stay.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_nights.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_vat.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.swipe_layout.setSwipeEnabled(false);

        } else {
            holder.percent_per_stay.setText(Utils.sepratecomma_cityfactor(context, cityTax.CityTax + "%"));
            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.percent_per_stay.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_nights.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_vat.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.swipe_layout.setSwipeEnabled(true);
        }

        // Visibility is set only when owner details exist, and only "true" (ignoring case) shows
        // the VAT-included layout. IncludeLiableTax must be non-null here.
        if (ownerHostDetails != null) {
            String IncludeLiableTax = ownerHostDetails.IncludeLiableTax;
            if (IncludeLiableTax.equalsIgnoreCase("true")) {
                holder.layout_vat_included.setVisibility(View.VISIBLE);
            } else if (IncludeLiableTax.equalsIgnoreCase("false")) {
                holder.layout_vat_included.setVisibility(View.GONE);
            } else {
                holder.layout_vat_included.setVisibility(View.GONE);
            }
        }


        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is sent twice, as "cityIndex" and "cityTaxPos", and the list is
                // sent twice, as "cityArray" and "cityArrayForUpdation", so the edit screen can
                // read any of these keys.
                Intent intent = new Intent(context, ActivityCityTaxEditNew.class);
                intent.putExtra("objectCityTax", cityTaxArrayList.get(position));
                intent.putExtra("arrayCityKey", cityTaxKeys);
                intent.putExtra("cityIndex", position);
                intent.putExtra("typeCityObject", "update");
                intent.putExtra("cityTaxPos", position);
                intent.putExtra("ObjectPos", ObjectPos);
                intent.putExtra("ObjectKey", ObjectKey);
                intent.putExtra("modalObjectDetails", objectDetails);


                if (cityTaxArrayList != null)
                    intent.putExtra("cityArray", cityTaxArrayList);
                if (cityTaxArrayList != null)
                    intent.putExtra("cityArrayForUpdation", cityTaxArrayList);
                ((ActivityCityTaxOverview) context).startActivityForResult(intent, RESULT_CODE_UPDATE_CITY_TAX);
                ((ActivityCityTaxOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);


            }
        });

        // The adapter does not remove the row itself; the host receives the object and row
        // positions and does the deletion.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityCityTaxOverview) context).UpdateDetailsInfireBaseAfterDelete(ObjectPos, position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return cityTaxArrayList.size();
    }

    /**
     * Replaces the entry at the given index, which must already exist, or ArrayList throws
     * IndexOutOfBoundsException. It then rebinds every row instead of only the changed one.
     */
    public void UpdateCityTaxItem(CityTax cityTax, int CityTaxPOs) {
        cityTaxArrayList.set(CityTaxPOs, cityTax);
        notifyDataSetChanged();
    }

    /**
     * Appends the new period at the end of the list and rebinds every row.
     */
    public void InsertCityTaxItem(CityTax cityTax) {
        cityTaxArrayList.add(cityTax);
        notifyDataSetChanged();
    }


    /**
     * Looks up each row's views once, so binding only sets text, colours, visibility and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_valid_from, tv_valid_to, percent_per_stay, tv_nights, tv_vat;
        LinearLayout parent_layout, layout_vat_included;
        FrameLayout delete_layout;
        SwipeLayout swipe_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_valid_from = itemView.findViewById(R.id.tv_valid_from);
            tv_valid_to = itemView.findViewById(R.id.tv_valid_to);
            percent_per_stay = itemView.findViewById(R.id.percent_per_stay);
            tv_nights = itemView.findViewById(R.id.tv_nights);
            tv_vat = itemView.findViewById(R.id.tv_vat);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            delete_layout = itemView.findViewById(R.id.delete_layout);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
            layout_vat_included = itemView.findViewById(R.id.layout_vat_included);


        }
    }

}

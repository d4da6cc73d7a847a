/*
 * Shows the visitor tax periods of one object as swipeable rows with validity dates, the child
 * amount, VAT and the tax amount, using the currency taken from the app preference. Rows whose tax
 * value is GAP are drawn in red with swiping turned off, and all other rows are black and
 * swipeable. Tapping a row opens VisitorTaxEditNew in update mode with the tapped entry, its
 * index, the object index and key, the object details and the whole list. Tapping the delete area
 * hands the object and row indices to VisitorTaxOverview, so the context must be that activity.
 * UpdateVisitorTaxItem and InsertVisitorTaxItem change the list in place and redraw every row.
 */
package com.galvetec.adapters.visitorTax;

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
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxEditNew;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.visitorTax.VisitorTax;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterChildVisitorTax extends RecyclerView.Adapter<AdapterChildVisitorTax.ViewHolder> {

    Context context;
    ArrayList<VisitorTax> visitorTaxArrayList;
    /**
     * Index of the object in the caller's data; it is passed to the edit screen and to the delete
     * call.
     */
    int ObjectPos = 0;
    /**
     * Request code under which the edit screen's result comes back to VisitorTaxOverview.
     */
    int RESULT_CODE_UPDATE_VISITOR_TAX = 401;

    ArrayList<String> visitorTaxKeys;
    ObjectDetails objectDetails;
    String ObjectKey = "";

    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;
    OwnerHostDetails ownerHostDetails;

    String appCurrency = "";

    public AdapterChildVisitorTax(Context context, ArrayList<VisitorTax> visitorTaxArrayList, int objectPos,
                                  ArrayList<String> visitorTaxKeys, ObjectDetails objectDetails,
                                  String objectKey, OwnerHostDetails ownerHostDetails)
    {
        this.context = context;
        this.visitorTaxArrayList = visitorTaxArrayList;
        this. ObjectPos = objectPos;
        this. visitorTaxKeys = visitorTaxKeys;
        this. objectDetails = objectDetails;
        this. ObjectKey = objectKey;
        this. ownerHostDetails = ownerHostDetails;
        // An empty stored currency, which includes a missing preference, falls back to the app's
        // string resource.
        appCurrency = PrefData.getStringPrefs(context, "app_currency", "");
        if (appCurrency.equals("")) {
            appCurrency = context.getResources().getString(R.string.aID1552);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_city_tax, parent, false);
        return new AdapterChildVisitorTax.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        VisitorTax visitorTax = visitorTaxArrayList.get(position);
        holder.tv_valid_from.setText(Utils.changeDateFormatAppSettings(visitorTax.ValidFrom));
        holder.tv_valid_to.setText(Utils.changeDateFormatAppSettings(visitorTax.ValidTo));

        // VisitorTaxChild must not be null. When it is empty, tv_nights is cleared.
        if(!visitorTax.VisitorTaxChild.equals("")) {
            // All whitespace is stripped before formatting, so " 2.50 " is passed on as "2.50".
            holder.tv_nights.setText(Utils.getCurrencySymbol(context, appCurrency,
                    visitorTax.VisitorTaxChild.replaceAll("\\s+","")));
        } else {
            holder.tv_nights.setText("");
        }



        // VAT display depends on VisitorTaxChild, not on VAT itself. With a child amount, a VAT of
        // "19" goes out as "19%"; without one, "0.00" is shown whatever VAT holds.
        if(!visitorTax.VisitorTaxChild.equals("")) {
            holder.tv_vat.setText(Utils.sepratecomma_cityfactor(context,visitorTax.VAT +"%"));
        }else{
            holder.tv_vat.setText(Utils.sepratecomma_cityfactor(context,"0.00"));
        }

        // Every colour and the swipe flag are set in both branches because holders are recycled,
        // so a normal row reusing a GAP row's holder does not stay red and locked. The match
        // ignores case, so "gap" counts too. VisitorTax must not be null.
        if(visitorTax.VisitorTax.equalsIgnoreCase("GAP")){
            holder.percent_per_stay.setText(Utils.getCurrencySymbol(context,appCurrency,visitorTax.VisitorTax));

            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.percent_per_stay.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_nights.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_vat.setTextColor(context.getResources().getColor(R.color.colorRed));

            holder.swipe_layout.setSwipeEnabled(false);
        }else{
            holder.percent_per_stay.setText(Utils.getCurrencySymbol(context,appCurrency,visitorTax.VisitorTax));

            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.percent_per_stay.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_nights.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_vat.setTextColor(context.getResources().getColor(R.color.colorBlack));

            holder.swipe_layout.setSwipeEnabled(true);
        }


        // Only the text "true", in any case, shows the included-VAT layout, and any other text
        // hides it. When ownerHostDetails is null, the visibility is left as the view already had
        // it. IncludeLiableTax must not be null.
        if(ownerHostDetails!=null){
            if(ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("true")){
                holder.layout_vat_included.setVisibility(View.VISIBLE);
            }else if(ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("false")){
                holder.layout_vat_included.setVisibility(View.GONE);
            }else{
                holder.layout_vat_included.setVisibility(View.GONE);
            }
        }


        // The listener keeps the position from this bind. The adapter's own changes call
        // notifyDataSetChanged, which rebinds the rows so that they get current positions.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VisitorTaxEditNew.class);
                intent.putExtra("objectVisitorTax",visitorTaxArrayList.get(position));
                intent.putExtra("arrayVisitorKeys",visitorTaxKeys);
                intent.putExtra("visitorIndex",position);
                intent.putExtra("typeVisitorObject","update");
                intent.putExtra("VisitorTaxPos",position);
                intent.putExtra("ObjectPos",ObjectPos);
                intent.putExtra("ObjectKey",ObjectKey);
                intent.putExtra("modalObjectDetails",objectDetails);
                // When the list is non-null, the same object goes out under both visitorArray and
                // visitorArrayForUpdation.
                if(visitorTaxArrayList!=null){
                    intent.putExtra("visitorArray",visitorTaxArrayList);
                }
                if(visitorTaxArrayList!=null){
                    intent.putExtra("visitorArrayForUpdation",visitorTaxArrayList);
                }

                ((VisitorTaxOverview) context).startActivityForResult(intent, RESULT_CODE_UPDATE_VISITOR_TAX);
                ((VisitorTaxOverview) context).overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
            }
        });


        // This adapter does not remove the row itself; the activity receives the object and row
        // indices and carries out the delete.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((VisitorTaxOverview) context).UpdateDetailsInfireBaseAfterDelete(ObjectPos,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return visitorTaxArrayList.size();
    }

    /**
     * Holder that looks up each view of a row once, so binding only sets text, colours and
     * visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextViewFont tv_valid_from, tv_valid_to,percent_per_stay,tv_nights,tv_vat;
        LinearLayout parent_layout;
        FrameLayout delete_layout;
        SwipeLayout swipe_layout;
        LinearLayout layout_vat_included;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_valid_from = itemView.findViewById(R.id.tv_valid_from);
            tv_valid_to = itemView.findViewById(R.id.tv_valid_to);
            percent_per_stay= itemView.findViewById(R.id.percent_per_stay);
            tv_nights= itemView.findViewById(R.id.tv_nights);
            tv_vat = itemView.findViewById(R.id.tv_vat);

            parent_layout = itemView.findViewById(R.id.parent_layout);
            delete_layout = itemView.findViewById(R.id.delete_layout);

            swipe_layout = itemView.findViewById(R.id.swipe_layout);

            layout_vat_included = itemView.findViewById(R.id.layout_vat_included);
        }
    }


    /**
     * Replaces the entry at pos, which must be from 0 to size minus 1, or ArrayList throws
     * IndexOutOfBoundsException; the whole list is then redrawn.
     */
    public void UpdateVisitorTaxItem(VisitorTax visitorTax, int pos){
        this.visitorTaxArrayList.set(pos,visitorTax);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the list, so the new entry appears as the last row after the full
     * redraw.
     */
    public void InsertVisitorTaxItem(VisitorTax visitorTax) {
        this.visitorTaxArrayList.add(visitorTax);
        notifyDataSetChanged();
    }

}

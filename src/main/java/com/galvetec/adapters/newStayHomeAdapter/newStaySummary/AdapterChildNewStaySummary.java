/*
 * Binds one row per ModalNewStayChild in a stay summary. Each row shows an amenity header, a rate
 * label, an optional discount block, VAT and net rows, prices, and a nested list of sub-children
 * shown by AdapterSubChildNewStaySummary. AdapterParentNewStaySummary creates one instance per
 * parent row and passes its own position as parentPos, together with the shared
 * DiscountClickNavigator. Which views are visible depends on IsUpdate, on whether the child has a
 * discount type, and on ownerHostDetails.IncludeLiableTax. The currency is resolved once in the
 * constructor and reused by every price on every bind.
 */
package com.galvetec.adapters.newStayHomeAdapter.newStaySummary;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterChildNewStaySummary extends RecyclerView.Adapter<AdapterChildNewStaySummary.ViewHolder>
 {

	ArrayList<ModalNewStayChild> newStayChildArrayList;
    Context context;
    /**
     * Currency code passed to Utils.getCurrencySymbol for every amount; it is filled in by the
     * constructor.
     */
    String appCurrency="";
    OwnerHostDetails ownerHostDetails;
    /**
     * Index of the parent summary row that owns this list; it is reported back unchanged in
     * discount clicks.
     */
    int  parentPos;
    /**
     * When true, the per-row discount button is always hidden, though an existing discount is
     * still listed.
     */
    boolean IsUpdate;
    DiscountClickNavigator discountClickNavigator;

    /**
     * Called when a discount button is tapped, with the owning parent index, this row's index and
     * the row's child name.
     */
    public interface DiscountClickNavigator{
        void onClickDiscount(int parentPos,int childPos,String title);
    }

    public AdapterChildNewStaySummary(Context context, ArrayList<ModalNewStayChild> arrayList,
                                      OwnerHostDetails ownerHostDetails, int parentPos, DiscountClickNavigator discountClickNavigator, boolean IsUpdate) {
        this.context=context;
        this.IsUpdate=IsUpdate;
        this.discountClickNavigator=discountClickNavigator;
        this.parentPos=parentPos;
        this.ownerHostDetails=ownerHostDetails;
        this.newStayChildArrayList=arrayList;
        // A missing or empty preference falls back to a string resource, so appCurrency is never
        // empty after construction unless that resource is empty.
        appCurrency= PrefData.getStringPrefs(context,"app_currency","");
        if (appCurrency.equals("")){
            appCurrency=context.getResources().getString(R.string.aID1552);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child_newstaysummary, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final  int position) {

        final ModalNewStayChild modalNewStayChild = newStayChildArrayList.get(position);

        // getChildName() is dereferenced directly here and below, so every child must carry a
        // non-null name. An empty name hides the amenity header.
        if (modalNewStayChild.getChildName().equals("")) {
            holder.layout_amenity_name.setVisibility(View.GONE);
        }else{
            holder.layout_amenity_name.setVisibility(View.VISIBLE);
            // The header text goes through changeLanguage below, while the rate label uses
            // Utils.changeLanguageChargeAmenities. The two mappings are separate.
            holder.tv_amenity_name.setText(changeLanguage(modalNewStayChild.getChildName()));
        }

        String name=modalNewStayChild.getChildName();
        // Names matching either of two string resources, ignoring case, get a fixed label. Every
        // other name gets a prefix resource followed by the name.
        if (name.equalsIgnoreCase(context.getResources().getString(R.string.aID494)) || name.equalsIgnoreCase(context.getResources().getString(R.string.aID1529))){
            holder.tv_type_of_rate.setText(context.getResources().getString(R.string.aID498)+":");
        }else{
            // With an empty name this builds prefix + " " + "" + " " + suffix, so the suffix
            // resource replaces the amenity name.
            if (modalNewStayChild.getChildName().equals("")){
                holder.tv_type_of_rate.setText(context.getResources().getString(R.string.aID618) + " " + modalNewStayChild.getChildName() + " "+context.getResources().getString(R.string.aID1560));
            }else {
                holder.tv_type_of_rate.setText(context.getResources().getString(R.string.aID618) + " " + Utils.changeLanguageChargeAmenities(modalNewStayChild.getChildName(),context) + ": ");
            }

        }

        // In update mode tvDiscount is hidden in both branches. Only the discount breakdown in
        // llDiscount depends on whether a discount type is set.
        if (IsUpdate==true){
            holder.tvDiscount.setVisibility(View.GONE);

            if (!modalNewStayChild.getDiscountType().equals("")) {
                holder.llDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setVisibility(View.GONE);
                holder.tvDiscountVatPer.setText(modalNewStayChild.getDisocuntVatPer() + "%");
                holder.tvDiscountAmount.setText("-" + Utils.getCurrencySymbol(context, appCurrency, modalNewStayChild.getDicountAmount()));
                holder.tvDiscountAmountTotal.setText("-" + Utils.getCurrencySymbol(context, appCurrency, modalNewStayChild.getDiscountAmountTotal()));
                holder.tvDiscountVatAmount.setText("-" + Utils.getCurrencySymbol(context, appCurrency, modalNewStayChild.getDiscountVat()));
                // With no owner details, the net, VAT and VAT-percent discount rows are shown.
                // With owner details, they are shown only when IncludeLiableTax equals "true" in
                // any letter case.
                if (ownerHostDetails != null) {
                    if (ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("true")) {
                        holder.llNetDis.setVisibility(View.VISIBLE);
                        holder.llVatDis.setVisibility(View.VISIBLE);
                        holder.llVatPerDis.setVisibility(View.VISIBLE);
                    }else {
                        holder.llNetDis.setVisibility(View.GONE);
                        holder.llVatDis.setVisibility(View.GONE);
                        holder.llVatPerDis.setVisibility(View.GONE);
                    }
                }else {
                    holder.llNetDis.setVisibility(View.VISIBLE);
                    holder.llVatDis.setVisibility(View.VISIBLE);
                    holder.llVatPerDis.setVisibility(View.VISIBLE);
                }
            }else{
                holder.llDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setVisibility(View.GONE);
            }

        }else{
            // Outside update mode, tvDiscount stays visible whether or not a discount exists, so a
            // discount can be added from any row. llDiscount is shown only when the discount type
            // is non-empty.
            if (!modalNewStayChild.getDiscountType().equals("")){
                holder.llDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscountVatPer.setText(modalNewStayChild.getDisocuntVatPer() + "%");
                holder.tvDiscountAmount.setText("-"+Utils.getCurrencySymbol(context,appCurrency,modalNewStayChild.getDicountAmount()));
                holder.tvDiscountAmountTotal.setText("-"+Utils.getCurrencySymbol(context,appCurrency,modalNewStayChild.getDiscountAmountTotal()));
                holder.tvDiscountVatAmount.setText("-"+Utils.getCurrencySymbol(context,appCurrency,modalNewStayChild.getDiscountVat()));

                if (ownerHostDetails!=null){
                    if (ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("true")){
                        holder.llNetDis.setVisibility(View.VISIBLE);
                        holder.llVatDis.setVisibility(View.VISIBLE);
                        holder.llVatPerDis.setVisibility(View.VISIBLE);
                    }else{
                        holder.llNetDis.setVisibility(View.GONE);
                        holder.llVatDis.setVisibility(View.GONE);
                        holder.llVatPerDis.setVisibility(View.GONE);
                    }
                }else{
                    holder.llNetDis.setVisibility(View.VISIBLE);
                    holder.llVatDis.setVisibility(View.VISIBLE);
                    holder.llVatPerDis.setVisibility(View.VISIBLE);
                }
            }else{
                holder.llDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setVisibility(View.VISIBLE);
            }
        }

        // position and modalNewStayChild are captured at bind time. The click therefore reports
        // the index and name this holder was last bound with.
        holder.tvDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountClickNavigator.onClickDiscount(parentPos,position,modalNewStayChild.getChildName());
            }
        });


        // Tax-related layouts change only when ownerHostDetails is present. They are visible only
        // if IncludeLiableTax is "true", ignoring case.
        if (ownerHostDetails!=null){
            if (ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("true")){
                holder.layout_vat_per.setVisibility(View.VISIBLE);
                holder.layout_vat.setVisibility(View.VISIBLE);
                holder.layout_net.setVisibility(View.VISIBLE);
                holder.layout_vat_price.setVisibility(View.VISIBLE);
                holder.layout_net_price.setVisibility(View.VISIBLE);
                holder.layout_net_space.setVisibility(View.VISIBLE);
            }else{
                holder.layout_vat_per.setVisibility(View.GONE);
                holder.layout_vat.setVisibility(View.GONE);
                holder.layout_net.setVisibility(View.GONE);
                holder.layout_vat_price.setVisibility(View.GONE);
                holder.layout_net_price.setVisibility(View.GONE);
                holder.layout_net_price.setVisibility(View.GONE);
                holder.layout_net_space.setVisibility(View.GONE);
            }
        }


        // Total, net and VAT amounts are each formatted through Utils.getCurrencySymbol with the
        // cached appCurrency.
        holder.tv_total_price.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStayChild.getTotalPrice()));
        holder.tv_total_net_price.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStayChild.getNetPrice()));
        holder.tv_vat.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStayChild.getVat()));


        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {

                // Activity.runOnUiThread runs the action immediately when already on the UI
                // thread, as onBindViewHolder is. The cast above requires context to be an
                // Activity, or it throws ClassCastException.
                setRecycleView(holder.recycle_sub_child_newsummary,position);

            }
        });
    }

    /**
     * Sets up the nested vertical list of sub-children for the row at position. When that row's
     * sub-child list is null, any previous adapter is cleared.
     */
    private void setRecycleView(RecyclerView recyclerView,int position) {
        // A new vertical LinearLayoutManager and animator are installed on every bind, replacing
        // those of a recycled holder.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A recycled nested list already has its divider. Checking the count keeps dividers from
        // stacking on each rebind.
        if (recyclerView.getItemDecorationCount()==0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Reads the sub-child list from the same child row. Clearing the adapter when it is null
        // stops a recycled holder from showing another row's sub-items.
        ArrayList<ModalNewStaySubChild> mArrayList=newStayChildArrayList.get(position).getArrayListSubchild();
        if (mArrayList!=null){
            recyclerView.setAdapter(new AdapterSubChildNewStaySummary(context,mArrayList,ownerHostDetails));
        }else{
            recyclerView.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return newStayChildArrayList.size();
    }


    /**
     * Holds the row's views looked up once by id from listitem_child_newstaysummary. Each id must
     * exist in that layout, or the field stays null and binding fails on it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_type_of_rate,tv_vat,tv_total_price,tv_total_net_price,tv_amenity_name;
        RelativeLayout layout_amenity_name;
        LinearLayout layout_vat_per,layout_vat,layout_net,layout_net_price,layout_vat_price,layout_net_space,layout_headings,llNetDis,llVatDis,llVatPerDis;
        RecyclerView recycle_sub_child_newsummary;
        TextViewFont tvDiscountAmountTotal;
        TextViewFont tvDiscount;
        TextViewFont tvDiscountAmount;
        TextViewFont tvDiscountVatAmount,tvDiscountVatPer;
        LinearLayout llDiscount;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            llNetDis=itemView.findViewById(R.id.llNetDis);
            llVatDis=itemView.findViewById(R.id.llVatDis);
            llVatPerDis=itemView.findViewById(R.id.llVatPerDis);
            layout_headings=itemView.findViewById(R.id.layout_headings);
            recycle_sub_child_newsummary = itemView.findViewById(R.id.recycle_sub_child_newsummary);
            tv_type_of_rate = itemView.findViewById(R.id.tv_type_of_rate);
            tv_vat = itemView.findViewById(R.id.tv_vat);
            tv_total_price = itemView.findViewById(R.id.tv_total_price);
            tv_total_net_price = itemView.findViewById(R.id.tv_total_net_price);
            layout_amenity_name = itemView.findViewById(R.id.layout_amenity_name);
            tv_amenity_name = itemView.findViewById(R.id.tv_amenity_name);
            layout_vat_per=itemView.findViewById(R.id.layout_vat_per);
            layout_vat=itemView.findViewById(R.id.layout_vat);
            layout_net=itemView.findViewById(R.id.layout_net);
            tvDiscountAmountTotal=itemView.findViewById(R.id.tvDiscountAmountTotal);
            layout_net_price=itemView.findViewById(R.id.layout_net_price);
            layout_vat_price=itemView.findViewById(R.id.layout_vat_price);
            layout_net_space=itemView.findViewById(R.id.layout_net_space);
            tvDiscount=itemView.findViewById(R.id.tvDiscount);
            llDiscount=itemView.findViewById(R.id.llDiscount);
            tvDiscountAmount=itemView.findViewById(R.id.tvDiscountAmount);
            tvDiscountVatAmount=itemView.findViewById(R.id.tvDiscountVatAmount);
            tvDiscountVatPer=itemView.findViewById(R.id.tvDiscountVatPer);

        }
    }


    /**
     * Maps a fixed set of English amenity names, compared ignoring case, to localized string
     * resources. For example "lunch" returns the aID752 string, and any unmatched name is returned
     * unchanged. The locale is refreshed first so getString resolves in the app's language; any
     * exception from that refresh is ignored and the lookup still runs.
     */
    private String changeLanguage(String amenityName) {

        try {
            Utils.refreshLocaleForLanguage(context);
        }catch (Exception e){

        }
        if (amenityName.equalsIgnoreCase("BreakFast")) {
            amenityName=context.getResources().getString(R.string.aID751);
        } else if (amenityName.equalsIgnoreCase("Lunch")) {
            amenityName=context.getResources().getString(R.string.aID752);
        } else if (amenityName.equalsIgnoreCase("Dinner")) {
            amenityName=context.getResources().getString(R.string.aID753);
        } else if (amenityName.equalsIgnoreCase("Cleaning At End Of Stay")) {
            amenityName=context.getResources().getString(R.string.aID738);
        }else if (amenityName.equalsIgnoreCase("Daily Cleaning")) {
            amenityName=context.getResources().getString(R.string.aID739);
        }else if (amenityName.equalsIgnoreCase("PayTv")) {
            amenityName=context.getResources().getString(R.string.aID760);
        }else if (amenityName.equalsIgnoreCase("Wlan")) {
            amenityName=context.getResources().getString(R.string.aID747);
        }else if (amenityName.equalsIgnoreCase("Pets Allowed")) {
            amenityName=context.getResources().getString(R.string.aID749);
        }else if (amenityName.equalsIgnoreCase("Parking Space")) {
            amenityName=context.getResources().getString(R.string.aID745);
        }else if (amenityName.equalsIgnoreCase("Pool")) {
            amenityName=context.getResources().getString(R.string.aID755);
        }else if (amenityName.equalsIgnoreCase("Solarium")) {
            amenityName=context.getResources().getString(R.string.aID756);
        }else if (amenityName.equalsIgnoreCase("Sauna")) {
            amenityName=context.getResources().getString(R.string.aID757);
        }else if (amenityName.equalsIgnoreCase("Whirlpool")) {
            amenityName=context.getResources().getString(R.string.aID758);
        }else if (amenityName.equalsIgnoreCase("Towels")) {
            amenityName=context.getResources().getString(R.string.aID741);
        }else if (amenityName.equalsIgnoreCase("Linen")) {
            amenityName=context.getResources().getString(R.string.aID742);
        }else if (amenityName.equalsIgnoreCase("Towels And Linen")) {
            amenityName=context.getResources().getString(R.string.aID743);
        }

        return amenityName;
    }
}

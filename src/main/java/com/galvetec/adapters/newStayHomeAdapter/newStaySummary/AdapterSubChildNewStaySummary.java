/*
 * Shows one row per sub-child price entry of a stay summary, with its date range, factor, unit
 * price, total, net, VAT rate and VAT amount. The constructor resolves the currency once, and
 * every money field is formatted with it through Utils.getCurrencySymbol. The entry's type string
 * decides which factor, price and VAT-rate getters are read. When owner/host details are present,
 * they decide whether the VAT and net rows are shown.
 */
package com.galvetec.adapters.newStayHomeAdapter.newStaySummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterSubChildNewStaySummary extends RecyclerView.Adapter<AdapterSubChildNewStaySummary.ViewHolder> {
    Context context;
    ArrayList<ModalNewStaySubChild> staySubChildArrayList;
    /**
     * Currency code used for every amount in every row; set once in the constructor.
     */
    String appCurrency="";
    /**
     * May be null, and then binding never touches the visibility of the VAT and net rows, so a
     * recycled holder keeps whatever state it had.
     */
    OwnerHostDetails ownerHostDetails;

    public AdapterSubChildNewStaySummary(Context context, ArrayList<ModalNewStaySubChild> staySubChildArrayList_, OwnerHostDetails ownerHostDetails_) {
        this.context = context;
        ownerHostDetails=ownerHostDetails_;
        staySubChildArrayList=staySubChildArrayList_;
        // The empty default stands for "nothing stored", which the check below replaces with the
        // string resource.
        appCurrency = PrefData.getStringPrefs(context, "app_currency","");
        if(appCurrency.equals("")) {
            appCurrency = context.getResources().getString(R.string.aID1552);
        }
    }

    @Override
    public AdapterSubChildNewStaySummary.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_subchild_newstaysummary, viewGroup, false);
        return new AdapterSubChildNewStaySummary.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterSubChildNewStaySummary.ViewHolder viewHolder, int position) {
        ModalNewStaySubChild modalNewStaySubChild=staySubChildArrayList.get(position);

        // The two formatted dates are joined with a hyphen and a line break, so the range shows on
        // two lines.
        viewHolder.tv_dates.setText(Utils.changeDateFormatAppSettings(modalNewStaySubChild.getValidFromDate())+"-\n"+Utils.changeDateFormatAppSettings(modalNewStaySubChild.getValidTodate()));
        // Type "citytax" reads the city-tax factor and price. Any other type reads the plain
        // factor, with "additional" taking the additional price and every other type the regular
        // price. getType() has to be non-null, or equals throws here.
        if (modalNewStaySubChild.getType().equals("citytax")) {
            viewHolder.tv_factor.setText(Utils.sepratecomma_cityfactor(context,modalNewStaySubChild.getCityTaxFactor()));
            viewHolder.tv_price.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStaySubChild.getCityTaxPrice()));
        }else{
            viewHolder.tv_factor.setText( Utils.sepratecomma_cityfactor(context,modalNewStaySubChild.getFactor()));
            if(modalNewStaySubChild.getType().equals("additional")) {
                viewHolder.tv_price.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStaySubChild.getPriceAdditional()));
            }else{
                viewHolder.tv_price.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStaySubChild.getPrice()));
            }
        }

        viewHolder.tv_total_price.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStaySubChild.getTotal()));
        viewHolder.tv_net_price.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStaySubChild.getNet()));
        // The VAT rate follows the same split, and "%" is appended before formatting, so the
        // helper receives the sign as part of the text.
        if(modalNewStaySubChild.getType().equals("additional")) {
            viewHolder.tv_vat_per.setText(Utils.sepratecomma_cityfactor(context,modalNewStaySubChild.getVatPerAdditional() + "%"));
        }else{
            viewHolder.tv_vat_per.setText(Utils.sepratecomma_cityfactor(context,modalNewStaySubChild.getVatPer() + "%"));
        }

        viewHolder.tv_vat.setText(Utils.getCurrencySymbol(context,appCurrency,modalNewStaySubChild.getVat()));
        // Both inner branches set all three rows, so a recycled holder never keeps the previous
        // row's visibility while details are present.
        if (ownerHostDetails!=null){
            // IncludeLiableTax is a string flag compared without regard to case, so "TRUE" also
            // shows the rows. Any other value, including an empty one, hides them.
            if (ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("true")){
                viewHolder.layout_vat_per.setVisibility(View.VISIBLE);
                viewHolder.layout_vat.setVisibility(View.VISIBLE);
                viewHolder.layout_net.setVisibility(View.VISIBLE);
            }else {
                viewHolder.layout_vat_per.setVisibility(View.GONE);
                viewHolder.layout_vat.setVisibility(View.GONE);
                viewHolder.layout_net.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return staySubChildArrayList.size();
    }

    /**
     * Keeps the row's views found once at inflation, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextViewFont tv_dates, tv_price, tv_factor, tv_total_price, tv_net_price, tv_vat_per, tv_vat;
        LinearLayout layout_vat_per, layout_vat, layout_net;


        public ViewHolder(View view) {
            super(view);

            tv_dates=view.findViewById(R.id.tv_dates);
            tv_price=view.findViewById(R.id.tv_price);
            tv_factor=view.findViewById(R.id.tv_factor);
            tv_total_price=view.findViewById(R.id.tv_total_price);
            tv_net_price=view.findViewById(R.id.tv_net_price);
            tv_vat_per=view.findViewById(R.id.tv_vat_per);
            tv_vat=view.findViewById(R.id.tv_vat);
            layout_vat_per=view.findViewById(R.id.layout_vat_per);
            layout_vat=view.findViewById(R.id.layout_vat);
            layout_net=view.findViewById(R.id.layout_net);
        }
    }
}

/*
 * Shows the names of Country objects in a RecyclerView inside a dialog and highlights the row
 * whose position equals the index passed at construction. A tap dismisses the dialog and converts
 * the tapped name with Utils.convertLocalizationInEnglish. It then passes the result to the
 * listener with the tag "countryCode". The listener must be set through
 * setItemPhoneSpinnerClickListener before any row is tapped, because onClick calls it without a
 * null check.
 */
package com.galvetec.adapters.customPopUpMenuAdapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.models.countries.Country;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class CountrySpinnerAdapter extends RecyclerView.Adapter<CountrySpinnerAdapter.SpinnerHolder> {
    private Context mContext;
    private ArrayList<Country> mCountryArrayList;
    private Dialog mDialog;
    private ItemPhoneCountrySpinnerClickListener mItemPhoneCountrySpinnerClickListener;
    /**
     * Position of the highlighted row, copied from the constructor's selectedItem.
     */
    int index = 0;

    public CountrySpinnerAdapter(Context context, ArrayList<Country> mArraylist, Dialog dialog, int selectedItem) {
        mContext = context;
        mDialog = dialog;
        mCountryArrayList = mArraylist;
        index = selectedItem;
    }

    @Override
    public SpinnerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_pop_up, viewGroup, false);
        SpinnerHolder rcv = new SpinnerHolder(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(SpinnerHolder holder, final int position) {
        final Country country = mCountryArrayList.get(position);
        // Both states are set so a reused holder does not keep the highlight from the position it
        // last showed.
        if (position == index) {
            holder.mTextSpinner.setSelected(true);
        } else {
            holder.mTextSpinner.setSelected(false);
        }
        holder.mTextSpinner.setText(country.getCountryName());
        holder.mTextSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees the
                // pop-up already closing.
                mDialog.dismiss();
                // The name is read again from the list at click time, using the position captured
                // when this row was bound.
                String countryName = mCountryArrayList.get(position).getCountryName();
                // The listener receives the converted name rather than the displayed text, under
                // the tag "countryCode".
                String convertCountry = convertLocalizationInEnglish(countryName);
                mItemPhoneCountrySpinnerClickListener.getItemPhoneText(position, v, convertCountry, "countryCode");
            }
        });

    }

    public void setItemPhoneSpinnerClickListener(final ItemPhoneCountrySpinnerClickListener listener) {
        mItemPhoneCountrySpinnerClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mCountryArrayList.size();
    }

    class SpinnerHolder extends RecyclerView.ViewHolder {
        TextView mTextSpinner;

        public SpinnerHolder(View itemView) {
            super(itemView);
            mTextSpinner = itemView.findViewById(R.id.textSpinner);
        }
    }

    private String localizeCountryName(String name) {
        return Utils.localizeCountryName(name, mContext);
    }

    /**
     * Delegates to Utils with the adapter's context; the click handler uses this to build the
     * value it reports.
     */
    private String convertLocalizationInEnglish(String strName) {
        return Utils.convertLocalizationInEnglish(strName, mContext);
    }
}

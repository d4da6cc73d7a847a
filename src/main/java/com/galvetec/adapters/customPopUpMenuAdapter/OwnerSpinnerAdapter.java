/*
 * Lists plain strings in a RecyclerView inside a dialog and reports a tapped row to an
 * ItemOwnerSpinnersClickListener. The type string given at construction controls two things. It
 * turns on highlighting of the row at indexSelectItem only for "invoiceFormat". It also picks
 * which of nine fixed tags goes with the callback. Types are matched ignoring case, and a type
 * that matches none of the nine still closes the dialog on a tap but sends no callback.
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
import com.galvetec.interfaces.customPopListener.ItemOwnerSpinnersClickListener;

import java.util.ArrayList;

public class OwnerSpinnerAdapter extends RecyclerView.Adapter<OwnerSpinnerAdapter.SpinnerHolder> {
    private Context mContext;
    private Dialog mDialog;
    private ArrayList<String> mArrayList;
    private String mType = "";
    /**
     * Highlighted position, consulted only when the type is "invoiceFormat".
     */
    private int indexSelectItem = 0;


    private ItemOwnerSpinnersClickListener mItemOwnerSpinnersClickListener;

    public OwnerSpinnerAdapter(Context context, Dialog dialog, ArrayList<String> mArraylist, String type, int index) {
        mContext = context;
        mDialog = dialog;
        mArrayList = mArraylist;
        mType = type;
        this.indexSelectItem = index;

    }

    @Override
    public SpinnerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_pop_up, viewGroup, false);
        SpinnerHolder rcv = new SpinnerHolder(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(SpinnerHolder holder, final int position) {

        holder.mTextSpinner.setText(mArrayList.get(position));
        // For every other type setSelected is never called here, so rows are drawn in whatever
        // selected state the view already holds.
        if (mType.equalsIgnoreCase("invoiceFormat")) {
            if (indexSelectItem == position) {
                holder.mTextSpinner.setSelected(true);
            } else {
                holder.mTextSpinner.setSelected(false);
            }
        }

        holder.mTextSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the type checks, so it happens on every tap whatever the
                // type.
                mDialog.dismiss();
                String item = mArrayList.get(position);
                // Matching ignores case but each branch sends a fixed literal, so a type of
                // "PERCENTAGE" reaches the listener as "Percentage". mType must be non-null,
                // because equalsIgnoreCase is called on it. When a type matches, the listener must
                // already be set.
                if (mType.equalsIgnoreCase("depositToPaid")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "depositToPaid");
                } else if (mType.equalsIgnoreCase("paypalSurchargeRate")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "paypalSurchargeRate");
                } else if (mType.equalsIgnoreCase("paypalSurchargeRateFixed")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "paypalSurchargeRateFixed");
                } else if (mType.equalsIgnoreCase("invoiceFormat")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "invoiceFormat");
                } else if (mType.equalsIgnoreCase("style")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "style");
                } else if (mType.equalsIgnoreCase("maxOccupancy")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "maxOccupancy");
                } else if (mType.equalsIgnoreCase("standardOccupancy")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "standardOccupancy");
                } else if (mType.equalsIgnoreCase("no_of_Chambers")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "no_of_Chambers");
                } else if (mType.equalsIgnoreCase("Percentage")) {
                    mItemOwnerSpinnersClickListener.getItemOwnerText(position, v, item, "Percentage");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Must be called before a row is tapped when the type is one of the nine handled values.
     */
    public void setItemOwnerSpinnersClickListener(final ItemOwnerSpinnersClickListener listener) {
        mItemOwnerSpinnersClickListener = listener;
    }

    /**
     * Holds the single textSpinner TextView found once per inflated row.
     */
    class SpinnerHolder extends RecyclerView.ViewHolder {
        TextView mTextSpinner;

        public SpinnerHolder(View itemView) {
            super(itemView);
            mTextSpinner = itemView.findViewById(R.id.textSpinner);
        }
    }
}

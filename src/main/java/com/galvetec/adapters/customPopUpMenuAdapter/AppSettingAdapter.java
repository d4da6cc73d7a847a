/*
 * Feeds a RecyclerView with rows of plain strings, each inflated from list_item_pop_up, and
 * reports a tapped row to an ItemClickSpinner by its position. The type string given at
 * construction decides how each row's text is shown: "currencydivider" shows the raw string, and
 * any other type passes it through Utils.sepratecomma_cityfactor with the stored context. The
 * highlighted row is fixed at construction by selectedItem.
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
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AppSettingAdapter extends RecyclerView.Adapter<AppSettingAdapter.SpinnerHolder> {
    ArrayList<String> arrayList;
    ItemClickSpinner itemClickSpinner;
    /**
     * Position drawn as selected, set once in the constructor and compared against every bound
     * position.
     */
    int selectedItem = 0;
    /**
     * Only the exact, case-sensitive value "currencydivider" skips the text formatting, so this
     * must not be null when rows are bound.
     */
    String mtype = "";
    private Context mContext;
    private Dialog mDialog;
    private ItemPhoneCountrySpinnerClickListener mItemPhoneCountrySpinnerClickListener;


    public AppSettingAdapter(Context context, ArrayList<String> array, ItemClickSpinner itemClickSpinner, int selectedItem, String type) {
        mContext = context;
        this.itemClickSpinner = itemClickSpinner;
        this.arrayList = array;
        this.selectedItem = selectedItem;
        this.mtype = type;

    }

    @Override
    public SpinnerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_pop_up, viewGroup, false);
        SpinnerHolder rcv = new SpinnerHolder(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(SpinnerHolder holder, final int position) {

        if (mtype.equals("currencydivider")) {
            holder.mTextSpinner.setText(arrayList.get(position));
        } else {
            holder.mTextSpinner.setText(Utils.sepratecomma_cityfactor(mContext, arrayList.get(position)));
        }
        // 1001 means no item is marked as selected
        if (selectedItem != 1001) {
            // Both branches set the state because RecyclerView reuses holders, so a view that was
            // highlighted at another position must be cleared explicitly.
            if (position == selectedItem) {
                holder.mTextSpinner.setSelected(true);
            } else {
                holder.mTextSpinner.setSelected(false);
            }
        }
        // The listener captures the position from this bind and replaces any listener left on a
        // recycled view; with a null itemClickSpinner a tap does nothing.
        holder.mTextSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickSpinner != null) {
                    itemClickSpinner.setOnClickItem(position);
                }
            }
        });

    }

    public void setItemPhoneSpinnerClickListener(final ItemPhoneCountrySpinnerClickListener listener) {
        mItemPhoneCountrySpinnerClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return arrayList.size();
    }

    /**
     * Caches the textSpinner lookup once per inflated row so binding does not call findViewById
     * again.
     */
    class SpinnerHolder extends RecyclerView.ViewHolder {
        TextView mTextSpinner;

        public SpinnerHolder(View itemView) {
            super(itemView);
            mTextSpinner = itemView.findViewById(R.id.textSpinner);
        }
    }

}

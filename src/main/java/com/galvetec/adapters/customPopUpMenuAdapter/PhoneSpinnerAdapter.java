/*
 * Shows an array of phone code strings in a RecyclerView inside a dialog and highlights the row at
 * the index passed at construction. A tap dismisses the dialog and sends the tapped string to an
 * ItemPhoneCountrySpinnerClickListener with the tag "phoneCode". setItemPhoneSpinnerClickListener
 * must run before any tap.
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

public class PhoneSpinnerAdapter extends RecyclerView.Adapter<PhoneSpinnerAdapter.SpinnerHolder> {
    private String[] mPhoneArray;
    private Context mContext;
    private Dialog mDialog;
    private ItemPhoneCountrySpinnerClickListener mItemPhoneCountrySpinnerClickListener;
    /**
     * Position of the highlighted row, for example 0 to mark the first code.
     */
    private int index=0;
    public PhoneSpinnerAdapter(Context context, String[] mPhoneArr,Dialog dialog,int selectedItem) {
        mContext=context;
        mDialog=dialog;
        mPhoneArray=mPhoneArr;
        index=selectedItem;

    }
    @Override
    public SpinnerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_pop_up, viewGroup, false);
        SpinnerHolder rcv=new SpinnerHolder(view);
        return rcv;
    }


    @Override
    public void onBindViewHolder(SpinnerHolder holder, final int position) {
        // Both states are set so that reused holders lose a highlight from an earlier position.
        if(position==index){
            holder.mTextSpinner.setSelected(true);
        }else{
            holder.mTextSpinner.setSelected(false);

        }
        holder.mTextSpinner.setText(mPhoneArray[position]);
        holder.mTextSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Reads the array at the position captured when this row was bound, so the
                // reported code matches the row that was tapped.
                String selectedPhoneCode = mPhoneArray[position];
                mItemPhoneCountrySpinnerClickListener.getItemPhoneText(position, v, selectedPhoneCode, "phoneCode");
            }
        });
    }

    /**
     * Stores the callback used by every row; onClick calls it without a null check.
     */
    public void setItemPhoneSpinnerClickListener(final ItemPhoneCountrySpinnerClickListener listener) {
        mItemPhoneCountrySpinnerClickListener = listener;
    }



    @Override
    public int getItemCount() {
        // The array must be non-null; its length is the row count, so an empty array shows an
        // empty list.
        return mPhoneArray.length;
    }

    class SpinnerHolder extends RecyclerView.ViewHolder{
        TextView mTextSpinner;
        public SpinnerHolder(View itemView) {
            super(itemView);
            mTextSpinner=itemView.findViewById(R.id.textSpinner);
        }
    }

}

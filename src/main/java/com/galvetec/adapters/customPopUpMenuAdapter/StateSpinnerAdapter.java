/*
 * Shows the names of State objects in a RecyclerView inside a dialog and highlights the row at the
 * index given at construction. A tap dismisses the dialog and sends the tapped state name to an
 * ItemPhoneCountrySpinnerClickListener with the tag "stateCode". Unlike the country list, the name
 * is passed on as displayed, with no conversion. The listener must be set through
 * setItemPhoneSpinnerClickListener before a tap.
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
import com.galvetec.models.countries.State;

import java.util.ArrayList;

public class StateSpinnerAdapter extends RecyclerView.Adapter<StateSpinnerAdapter.SpinnerHolder> {
    private Context mContext;
    private ArrayList<State> mStateArrayList;
    private Dialog mDialog;
    private ItemPhoneCountrySpinnerClickListener mItemPhoneCountrySpinnerClickListener;
    /**
     * Highlighted position, copied from selectedItem in the constructor.
     */
    private int index=0;
    public StateSpinnerAdapter(Context context, Dialog dialog, ArrayList<State> mArraylist,int selectedItem) {
        mContext=context;
        mDialog=dialog;
        mStateArrayList=mArraylist;
        index=selectedItem;
    }
    @Override
    public SpinnerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_pop_up, viewGroup, false);
        SpinnerHolder rcv=new SpinnerHolder(view);
        return rcv;
    }
    public void setItemPhoneSpinnerClickListener(final ItemPhoneCountrySpinnerClickListener listener) {
        mItemPhoneCountrySpinnerClickListener = listener;
    }

    @Override
    public void onBindViewHolder(SpinnerHolder holder, final int position) {
        // The State is fetched once here for display; the click handler reads the list again by
        // position.
        final State state=mStateArrayList.get(position);
        // Both states are set because reused holders may carry a highlight from another position.
        if(position==index){
            holder.mTextSpinner.setSelected(true);
        }else{
            holder.mTextSpinner.setSelected(false);

        }
        holder.mTextSpinner.setText(state.getStateName());
        holder.mTextSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // This guard skips the callback when the list is null or empty at click time. The
                // dialog has already been dismissed by then, so it still closes.
                if(mStateArrayList!=null && mStateArrayList.size()>0){
                    String stateName=mStateArrayList.get(position).getStateName();
                    mItemPhoneCountrySpinnerClickListener.getItemPhoneText(position,v,stateName,"stateCode");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is the row count.
        return mStateArrayList.size();
    }

    class SpinnerHolder extends RecyclerView.ViewHolder{
        TextView mTextSpinner;
        public SpinnerHolder(View itemView) {
            super(itemView);
            mTextSpinner=itemView.findViewById(R.id.textSpinner);
        }
    }

}

/*
 * Lists plain strings in a RecyclerView inside a dialog, with no row highlighted. A tap dismisses
 * the dialog and calls ItemNewStayListener with the position, the tapped string and the type
 * string passed at construction. The listener is set through setItemNewStayListener and must be
 * present before a tap, since onClick uses it without a null check.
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
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;

import java.util.ArrayList;

public class NewsStaySpinnerAdapter extends RecyclerView.Adapter<NewsStaySpinnerAdapter.SpinnerHolder> {

    private Context context;
    private Dialog dialog;

    private ArrayList<String> mArraylist;
    /**
     * Never inspected here; it is echoed back unchanged in every callback, so the receiver can
     * tell which list the choice came from.
     */
    private String type = "";

    ItemNewStayListener itemNewStayListener;

    public void setItemNewStayListener(ItemNewStayListener itemNewStayListener) {
        this.itemNewStayListener = itemNewStayListener;
    }

    public NewsStaySpinnerAdapter(Context context, ArrayList<String> mArraylist, String type, Dialog dialog) {
        this.context = context;
        this.mArraylist = mArraylist;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public SpinnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pop_up, parent, false);
        SpinnerHolder rcv = new SpinnerHolder(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(SpinnerHolder holder, int position) {


        holder.mTextSpinner.setText(mArraylist.get(position));

        // The anonymous listener uses the position from this bind, which the compiler accepts
        // because the parameter is never reassigned.
        holder.mTextSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the dialog closes even if the listener call then
                // fails.
                dialog.dismiss();
                String item = mArraylist.get(position);
                itemNewStayListener.getItemText(position, item, type);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mArraylist.size();
    }

    public class SpinnerHolder extends RecyclerView.ViewHolder {
        TextView mTextSpinner;

        public SpinnerHolder(View itemView) {
            super(itemView);
            mTextSpinner = itemView.findViewById(R.id.textSpinner);
        }
    }
}

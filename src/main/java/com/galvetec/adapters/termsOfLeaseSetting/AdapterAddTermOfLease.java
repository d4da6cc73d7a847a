/*
 * Shows a read-only list of lease terms, one row per TermLease, with each row showing the term's
 * value. It reuses the child row layout of the settings screen but always hides the drag handle
 * and turns swiping off, so a row cannot be reordered or swiped here. Rows whose isItemVisible
 * flag is false are hidden.
 */
package com.galvetec.adapters.termsOfLeaseSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.galvetec.R;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.termofLease.TermLease;

import java.util.ArrayList;

public class AdapterAddTermOfLease extends RecyclerView.Adapter<AdapterAddTermOfLease.ViewHolder> {

    Context context;
    int childIndex = 0;
    String type = "";
    /**
     * Held by reference, so an outside change to this list appears only after the caller notifies
     * the adapter.
     */
    private ArrayList<TermLease> termsLeaseSettArrayList;


    public AdapterAddTermOfLease(Context context, ArrayList<TermLease> termsLeaseSettArrayList) {
        this.termsLeaseSettArrayList = termsLeaseSettArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child_terms_of_lease, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final TermLease termLease = termsLeaseSettArrayList.get(position);
        holder.tv_obj_name.setText(termLease.getTermValue());

        // The shared row layout has a drag handle and a swipe-to-delete area; both are turned off
        // on every bind because a recycled view may come from anywhere.
        holder.layout_icon_drag.setVisibility(View.GONE);
        holder.swipe_layout.setSwipeEnabled(false);


        // A hidden row stays in getItemCount, so its slot remains in the list but takes no visible
        // space while swipe_layout is GONE.
        if (termLease.isItemVisible()) {
            holder.swipe_layout.setVisibility(View.VISIBLE);
        } else {
            holder.swipe_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return termsLeaseSettArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_obj_name;
        LinearLayout layout_icon_drag;
        SwipeLayout swipe_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_obj_name = itemView.findViewById(R.id.tv_obj_name);
            layout_icon_drag = itemView.findViewById(R.id.layout_icon_drag);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);


        }
    }
}

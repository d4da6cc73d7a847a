/*
 * Shows the top level of a stay summary, one row per ModalNewStayParent, each with a heading and a
 * nested list of its children. For each row it builds an AdapterChildNewStaySummary, passing the
 * row position as parentPos plus the shared owner details, DiscountClickNavigator and IsUpdate
 * flag. Discount taps from either level therefore reach one navigator, identified by parent index
 * and child index. A parent-level discount button appears only on the first row, and only outside
 * update mode.
 */
package com.galvetec.adapters.newStayHomeAdapter.newStaySummary;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayParent;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class AdapterParentNewStaySummary extends RecyclerView.Adapter<AdapterParentNewStaySummary.ViewHolder> {

    ArrayList<ModalNewStayParent> newStayParentArrayList;
    Context context;
    OwnerHostDetails ownerHostDetails;
    /**
     * Passed through to every child adapter. In update mode every discount button, at parent or
     * child level, is hidden.
     */
    boolean IsUpdate=false;
    AdapterChildNewStaySummary.DiscountClickNavigator discountClickNavigator;

    public AdapterParentNewStaySummary(Context context, ArrayList<ModalNewStayParent> arrayList,
                                       OwnerHostDetails ownerHostDetails, AdapterChildNewStaySummary.DiscountClickNavigator discountClickNavigator, boolean IsUpdate) {
        this.context=context;
        this.IsUpdate=IsUpdate;
        this.newStayParentArrayList=arrayList;
        this.discountClickNavigator=discountClickNavigator;
        this.ownerHostDetails=ownerHostDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_parent_newstaysummary, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position) {

        final ModalNewStayParent modalNewStayParent = newStayParentArrayList.get(position);
        holder.tv_heading_name.setText(modalNewStayParent.getMainInfoName());

        // Outside update mode only row 0 shows the parent discount button. Every later row has it
        // hidden, so a recycled holder moved to another position is reset here.
        if (IsUpdate==true){
            holder.tvDiscount.setVisibility(View.GONE);
        }else {
            if (position == 0) {
                holder.tvDiscount.setVisibility(View.VISIBLE);
            } else {
                holder.tvDiscount.setVisibility(View.GONE);
            }
        }

        // A parent-level tap reports this row's bound position with child index 0 and the section
        // heading as the title.
        holder.tvDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountClickNavigator.onClickDiscount(position,0,modalNewStayParent.getMainInfoName());
            }
        });


        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {

                // The row index is stored as the nested list's tag before its adapter is rebuilt
                // from this row's children.
                holder.recycle_child_newStaySummary.setTag(position);
                setRecycleView(holder.recycle_child_newStaySummary,position);
            }
        });

    }

    private void setRecycleView(RecyclerView recyclerView,int position) {
        // A fresh layout manager and animator replace those from any previous bind. The divider is
        // added only once per RecyclerView, so recycled rows keep a single divider.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (recyclerView.getItemDecorationCount()==0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<ModalNewStayChild> mArrayList=newStayParentArrayList.get(position).getArrayListChildData();

        // A null child list clears the adapter so a recycled holder does not keep showing another
        // section's children. Otherwise a new child adapter is created on every bind, carrying
        // this row's position as its parentPos.
        if (mArrayList!=null){
            recyclerView.setAdapter(new AdapterChildNewStaySummary(context,mArrayList,ownerHostDetails,position,discountClickNavigator,IsUpdate));
        }else {
            recyclerView.setAdapter(null);
        }


    }

    @Override
    public int getItemCount() {
        return newStayParentArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_heading_name;
        TextViewFont tvDiscount;
        RecyclerView recycle_child_newStaySummary;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            recycle_child_newStaySummary = itemView.findViewById(R.id.recycle_child_newStaySummary);
            tv_heading_name = itemView.findViewById(R.id.tv_heading_name);
            tvDiscount=itemView.findViewById(R.id.tvDiscount);

        }
    }

    public void setCityTaxViews(String parentName,String vatPer,String vatAmount)
    {

    }
}

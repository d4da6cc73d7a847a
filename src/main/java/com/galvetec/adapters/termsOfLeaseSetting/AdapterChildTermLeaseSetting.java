/*
 * Binds the lease terms of one object, the child list nested inside one row of the outer settings
 * list. Each bind reads the term's isShowIconDrag flag. When it is set, the drag handle shows and
 * swiping is off; otherwise swiping is on. Tapping a row opens ActivityTermsOfLease in update mode
 * for that term, and the delete area asks the hosting ActivityTermsLeaseOverview to remove the
 * term. The stored parent index and object key tell the editor and the delete call which outer row
 * the term belongs to. The parent adapter's drag callbacks read them back through the getters.
 */
package com.galvetec.adapters.termsOfLeaseSetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.galvetec.R;
import com.galvetec.activities.settings.termsOfLease.ActivityTermsLeaseOverview;
import com.galvetec.activities.settings.termsOfLease.ActivityTermsOfLease;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.interfaces.OnCustomerListChangedListener;
import com.galvetec.interfaces.OnStartDragListener;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.termofLease.TermLease;

import java.util.ArrayList;

public class AdapterChildTermLeaseSetting extends RecyclerView.Adapter<AdapterChildTermLeaseSetting.ViewHolder> {

    /**
     * Held by reference; the parent adapter passes the same list that its drag callback reorders
     * in place.
     */
    ArrayList<TermLease> termsLeaseSettArrayList;
    Context context;
    ObjectDetails objectDetails;
    private OnStartDragListener mDragStartListener;
    private OnCustomerListChangedListener mListChangedListener;

    /**
     * Position of the owning row in the outer list; sent as parentItemIndex and passed to
     * deleteItemFromFirebase.
     */
    int parentIndex = 0;
    /**
     * Request code the activity receives back in onActivityResult when the editor finishes.
     */
    int REQUEST_CODE = 100;
    String objectKey = "";


    /**
     * The two listeners may be null; the parent adapter passes null when it builds this adapter
     * outside drag mode.
     */
    public AdapterChildTermLeaseSetting(Context context, ArrayList<TermLease> termsLeaseSettArrayList, OnStartDragListener mDragStartListener, OnCustomerListChangedListener mListChangedListener, int parentIndex, ObjectDetails objectDetails, String objectKey) {
        this.termsLeaseSettArrayList = termsLeaseSettArrayList;
        this.context = context;
        this.mDragStartListener = mDragStartListener;
        this.mListChangedListener = mListChangedListener;
        this.parentIndex = parentIndex;
        this.objectDetails = objectDetails;
        this.objectKey = objectKey;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child_terms_of_lease, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final TermLease termLease = termsLeaseSettArrayList.get(position);


        // Handle and swipe are exclusive, so in drag mode a horizontal gesture cannot open the
        // delete area while the user moves a term.
        if (termLease.isShowIconDrag()) {
            holder.layout_icon_drag.setVisibility(View.VISIBLE);
            holder.swipe_layout.setSwipeEnabled(false);
        } else {
            holder.swipe_layout.setSwipeEnabled(true);
            holder.layout_icon_drag.setVisibility(View.GONE);
        }

        holder.tv_obj_name.setText(termLease.getTermValue());

        // The click uses the position captured at bind time, and it sends the whole list under
        // both listChildItems and listChildItemsUpdated. The context must be an
        // ActivityTermsLeaseOverview, or the cast throws ClassCastException.
        holder.perent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ActivityTermsOfLease.class);
                intent.putExtra("listChildItems", termsLeaseSettArrayList);
                intent.putExtra("parentItemIndex", parentIndex);
                intent.putExtra("childItemIndex", position);
                intent.putExtra("listChildItemsUpdated", termsLeaseSettArrayList);
                // update makes the editor act on the term at childItemIndex instead of adding a
                // new one.
                intent.putExtra("typeOfObj", "update");
                intent.putExtra("objectDetails", objectDetails);
                intent.putExtra("objectKey", objectKey);
                ((ActivityTermsLeaseOverview) context).startActivityForResult(intent, REQUEST_CODE);
                ((ActivityTermsLeaseOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        // delete_layout is the area revealed by swiping, so it can only be reached while swiping
        // is on, which means while the handle is hidden.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ActivityTermsLeaseOverview) context).deleteItemFromFirebase(parentIndex, position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return termsLeaseSettArrayList.size();
    }


    /**
     * Read by the parent adapter's move callback to learn which outer row and object key a reorder
     * belongs to.
     */
    public int getParentIndex() {
        return parentIndex;
    }

    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Looks up the row views once per inflated layout. main_layout_child is looked up but not used
     * by this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_obj_name;
        LinearLayout layout_icon_drag, main_layout_child, perent_layout;
        SwipeLayout swipe_layout;
        FrameLayout delete_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_obj_name = itemView.findViewById(R.id.tv_obj_name);
            main_layout_child = itemView.findViewById(R.id.main_layout_child);
            layout_icon_drag = itemView.findViewById(R.id.layout_icon_drag);
            perent_layout = itemView.findViewById(R.id.perent_layout);
            delete_layout = itemView.findViewById(R.id.delete_layout);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);


        }
    }
}

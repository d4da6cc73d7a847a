/*
 * Shows TermLease entries as rows in a gesture-enabled list, where each row displays the term's
 * value and, depending on the entry, a drag handle. Row data is read from the list handed to the
 * constructor, which is the same list object the caller holds. Tapping a row opens
 * ActivityTermsOfLease in update mode with that list, the parent index, the tapped child index,
 * the object details and the object key. The context given to the constructor must be an
 * ActivityTermsLeaseOverview, because the tap casts it to start the edit screen for a result and
 * to set the screen transition.
 */
package com.galvetec.adapters.termsOfLeaseSetting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvetec.R;
import com.galvetec.activities.settings.termsOfLease.ActivityTermsLeaseOverview;
import com.galvetec.activities.settings.termsOfLease.ActivityTermsOfLease;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.interfaces.OnCustomerListChangedListener;
import com.galvetec.interfaces.OnStartDragListener;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.termofLease.TermLease;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import java.util.ArrayList;

public class AdapterchildWithDrag extends GestureAdapter<TermLease, GestureViewHolder> {

    /**
     * Index of the parent group these children belong to; it is sent to the edit screen as
     * parentItemIndex.
     */
    int parentIndex = 0;
    /**
     * Request code that comes back to the overview activity's result callback when the edit screen
     * opened from a tap returns.
     */
    int REQUEST_CODE = 100;
    String objectKey = "";
    Context context;
    ArrayList<TermLease> termsLeaseSettArrayList;
    ObjectDetails objectDetails;


    private OnStartDragListener mDragStartListener;
    private OnCustomerListChangedListener mListChangedListener;
      public AdapterchildWithDrag(Context context, ArrayList<TermLease> termsLeaseSettArrayList,
                                OnStartDragListener dragStartListener, OnCustomerListChangedListener mListChangedListener,
                                int parentIndex, ObjectDetails objectDetails, String objectKey)
      {
        // The list is stored by reference, so later binds read whatever changes the caller makes
        // to it.
        this. termsLeaseSettArrayList = termsLeaseSettArrayList;
        this.context = context;
        this.mDragStartListener = dragStartListener;
        this.mListChangedListener = mListChangedListener;
        this.parentIndex = parentIndex;
          this.objectDetails = objectDetails;
          this.objectKey = objectKey;
    }

    @Override
    public GestureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child_terms_of_lease, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final GestureViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);

        final TermLease termLeaseSett =  termsLeaseSettArrayList.get(position);

        final ViewHolder holderItem = (ViewHolder) holder;

        // Visibility is set in both branches because a recycled row may still carry the previous
        // entry's handle state.
        boolean isShowIcon = termLeaseSett.isShowIconDrag();
        if (isShowIcon) {
            holderItem.layout_icon_drag.setVisibility(View.VISIBLE);
        } else {
            holderItem.layout_icon_drag.setVisibility(View.GONE);
        }

        holderItem.tv_obj_name.setText(termLeaseSett.getTermValue());
        holderItem.perent_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(context, ActivityTermsOfLease.class);

                // The same list object is sent under both listChildItems and
                // listChildItemsUpdated.
                intent.putExtra("listChildItems", termsLeaseSettArrayList);
                intent.putExtra("parentItemIndex", parentIndex);
                // The position is read when the row is tapped. It is the child index the edit
                // screen uses inside the list sent above.
                int adapterPosition = holderItem.getAdapterPosition();
                // RecyclerView reports -1 (NO_POSITION) while a row is being removed or is not yet
                // laid out; the tap is then dropped and no screen opens.
                if (adapterPosition < 0) {
                    return;
                }
                intent.putExtra("childItemIndex", adapterPosition);
                intent.putExtra("listChildItemsUpdated", termsLeaseSettArrayList);
                intent.putExtra("typeOfObj", "update");
                intent.putExtra("objectDetails",objectDetails);
                intent.putExtra("objectKey",objectKey);
                ((ActivityTermsLeaseOverview)context).startActivityForResult(intent, REQUEST_CODE);
                ((ActivityTermsLeaseOverview)context).overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
            }
        });
    }




    /**
     * Holder that looks up the row's text and layouts once; its drag and swipe answers let the
     * gesture library move and swipe every row.
     */
    public class ViewHolder extends GestureViewHolder {
        TextViewFont tv_obj_name;
        LinearLayout layout_icon_drag,main_layout_child,perent_layout;
        public ViewHolder(View view) {
            super(view);
            tv_obj_name = view.findViewById(R.id.tv_obj_name);
            main_layout_child = view.findViewById(R.id.main_layout_child);
            layout_icon_drag = view.findViewById(R.id.layout_icon_drag);
            perent_layout = view.findViewById(R.id.perent_layout);
        }

        @Override
        public boolean canDrag() {
            return true;
        }

        // Informs, if the view can be swiped-to-the-side
        @Override
        public boolean canSwipe() {
            return true;
        }
    }

}

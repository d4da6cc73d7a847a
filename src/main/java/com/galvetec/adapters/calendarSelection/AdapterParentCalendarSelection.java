/*
 * Shows a list of objects as expandable rows, each with a nested list of its rooms. Every row gets
 * the object's name, address, owner and an image from Firebase Storage, or a placeholder when no
 * image path is set. The room list is built by setRecycler, which hands that object's rooms to
 * AdapterChildCalendarSelection. The room icon appears only when an object has no rooms, and it
 * opens RoomDetails to insert one. The owner/object reference list is optional state set through
 * OwnerAndObjectRefArrayList and read when that icon is clicked.
 */
package com.galvetec.adapters.calendarSelection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.calendarSelection.ObjectDetailsCalendarSelection;
import com.galvetec.models.calendarSelection.RoomDetailsCalendarSelection;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterParentCalendarSelection extends RecyclerView.Adapter<AdapterParentCalendarSelection.ViewHolder> {
    Context context;
    /**
     * Shared with the caller, not copied: setRecycler writes an empty room list back into any
     * element whose room list is null.
     */
    ArrayList<ObjectDetailsCalendarSelection> calendarSelectionArrayList;
    /**
     * Stays null until OwnerAndObjectRefArrayList is called, and is only added to the RoomDetails
     * intent when non-null.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;

    /**
     * The context must be an Activity, because onBindViewHolder casts it to Activity to call
     * runOnUiThread.
     */
    public AdapterParentCalendarSelection(Context context, ArrayList<ObjectDetailsCalendarSelection> calendarSelectionArrayList) {
        this.context = context;
        this.calendarSelectionArrayList = calendarSelectionArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_parent_calendarselection, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // viewholder class
    class ViewHolder extends RecyclerView.ViewHolder {
        ExpandableLayout expandable_layout;

        TextViewFont tv_object_name, tv_address, tv_email, tv_owner_name, layout_no_rooms;
        CircleImageView img_object;
        ImageView default_img, img_room, img_parent_arrow;
        View view;

        RecyclerView recycle_view_rooms;

        LinearLayout layout_user_details_lst, layout_assigned_rooms;
        LinearLayout layout_arrow, layout_space;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            layout_arrow = itemLayoutView.findViewById(R.id.layout_arrow);
            layout_assigned_rooms = itemLayoutView.findViewById(R.id.layout_assigned_rooms);
            expandable_layout = itemLayoutView.findViewById(R.id.expandable_layout);

            tv_owner_name = itemLayoutView.findViewById(R.id.tv_owner_name);
            tv_object_name = itemLayoutView.findViewById(R.id.tv_object_name);
            tv_address = itemLayoutView.findViewById(R.id.tv_address);
            tv_email = itemLayoutView.findViewById(R.id.tv_email);
            recycle_view_rooms = itemLayoutView.findViewById(R.id.recycle_view_rooms);
            img_object = itemLayoutView.findViewById(R.id.img_object);
            layout_user_details_lst = itemLayoutView.findViewById(R.id.layout_user_details_lst);
            layout_no_rooms = itemLayoutView.findViewById(R.id.layout_no_rooms);
            default_img = itemLayoutView.findViewById(R.id.default_img);
            img_room = itemLayoutView.findViewById(R.id.img_room);
            layout_space = itemLayoutView.findViewById(R.id.layout_space);
            view = itemLayoutView.findViewById(R.id.view);
            img_parent_arrow = itemLayoutView.findViewById(R.id.img_parent_arrow);


        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // ObjectDetails fields are read directly, so each element is expected to carry non-null
        // object details.
        ObjectDetails objectDetails = calendarSelectionArrayList.get(position).getObjectDetails();

        holder.tv_object_name.setText(context.getResources().getString(R.string.aID501) + " "
                + objectDetails.ObjectName);

        // Joins street, zip, city and email with ", "; through Java string concatenation a null
        // field shows as the text "null".
        holder.tv_address.setText(objectDetails.ObjectStreet + ", " + objectDetails.ObjectZip + ", " +
                objectDetails.ObjectCity + ", " + objectDetails.ObjectEmail);

        holder.tv_owner_name.setText(context.getResources().getString(R.string.aID1572) + ": " + objectDetails.ownerName);

        // Treats the image path as missing when it is null, empty or "false" in any letter case,
        // so "FALSE" also takes the placeholder branch.
        if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equalsIgnoreCase("false")) {
            // gone place holder image
            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);

            // The stored value is used as a path under the bucket root, not as a download URL.
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);

            // Glide's using() with FirebaseImageLoader lets Glide fetch straight from the
            // StorageReference, and shows the first_name drawable while loading.
            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .placeholder(R.drawable.first_name)
                    .dontAnimate()
                    .into(holder.img_object);

        } else {
            // display place holder image
            holder.default_img.setVisibility(View.VISIBLE);
            // Because holders are recycled, both image views get their visibility set in each
            // branch, and the hidden img_object is reset to the placeholder so it keeps no earlier
            // row's picture.
            holder.img_object.setVisibility(View.GONE);

            Drawable drawable = context.getResources().getDrawable(R.drawable.first_name);
            holder.img_object.setImageDrawable(drawable);
        }


        // A row with at least one room shows the list and the spacer; a null or empty room list
        // shows the no-rooms text, the room icon and the divider view instead.
        if (calendarSelectionArrayList.get(position).getRoomDetailsCalendarSelectionArrayList() != null && calendarSelectionArrayList.get(position).getRoomDetailsCalendarSelectionArrayList().size() > 0) {
            holder.layout_no_rooms.setVisibility(View.GONE);
            holder.img_room.setVisibility(View.GONE);
            holder.layout_space.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
            holder.recycle_view_rooms.setVisibility(View.VISIBLE);
        } else {
            holder.layout_no_rooms.setVisibility(View.VISIBLE);
            holder.img_room.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.VISIBLE);
            holder.layout_space.setVisibility(View.GONE);
            holder.recycle_view_rooms.setVisibility(View.GONE);
        }


        // The listener is set again on each bind, so it holds this bind's position, sent as
        // "ObjectPos" along with the "insert" mode.
        holder.img_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, RoomDetails.class);
                i.putExtra("ObjectPos", position);
                i.putExtra("typeRoomObject", "insert");
                if (ownerAndObjectRefArrayList != null) {
                    i.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                }
                context.startActivity(i);
            }
        });


        // The current expansion state is read from the ExpandableLayout itself, and the arrow is
        // rotated to match before collapsing or expanding.
        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }
            }
        });

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onBindViewHolder runs on the UI thread, where Activity.runOnUiThread runs the
                // Runnable at once, so the nested list is set up during this bind.
                setRecycler(holder.recycle_view_rooms, position);
            }
        });

    }

    /**
     * Rebuilds the nested room list on each bind with a new vertical layout manager, a new item
     * animator and a new child adapter for the object at this position.
     */
    private void setRecycler(RecyclerView recycle_view_rooms, int position) {

        recycle_view_rooms.setHasFixedSize(true);
        // using a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider is added only when no decoration exists, so a recycled RecyclerView does not
        // stack a second divider on each bind.
        if (recycle_view_rooms.getItemDecorationCount() == 0) {
            recycle_view_rooms.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recycle_view_rooms.setLayoutManager(layoutManager);
        recycle_view_rooms.setItemAnimator(new DefaultItemAnimator());

        // A null room list is replaced by an empty list that is stored back in the model, so the
        // model and the child adapter refer to the same list object.
        ArrayList<RoomDetailsCalendarSelection> roomDetailsArrayList = calendarSelectionArrayList.get(position).getRoomDetailsCalendarSelectionArrayList();
        if (roomDetailsArrayList == null) {
            roomDetailsArrayList = new ArrayList<>();
            calendarSelectionArrayList.get(position).setRoomDetailsCalendarSelectionArrayList(roomDetailsArrayList);
        }


        // Besides the rooms, the child adapter gets the parent's object details and object key.
        AdapterChildCalendarSelection adapterChildAvaibilityCalendar = new AdapterChildCalendarSelection(context, roomDetailsArrayList, calendarSelectionArrayList.get(position).getObjectDetails(), calendarSelectionArrayList.get(position).getObjectKey());
        recycle_view_rooms.setAdapter(adapterChildAvaibilityCalendar);

    }

    @Override
    public int getItemCount() {
        // One row per object in the list passed to the constructor.
        return calendarSelectionArrayList.size();
    }

    /**
     * Replaces the reference list. Clicks read the field when they happen, so a call made after
     * binding still affects later room-icon clicks.
     */
    public void OwnerAndObjectRefArrayList(ArrayList<OwnerAndObjectRef> list) {
        this.ownerAndObjectRefArrayList = list;
    }
}

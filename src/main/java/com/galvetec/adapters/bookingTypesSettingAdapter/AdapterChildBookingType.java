/*
 * Shows each room of one object as a list row with its name, its picture from Firebase Storage or
 * a default icon, and a collapsible nested list of that room's bookings. The parent adapter
 * creates one instance per object row and passes in the object's index and the booking type.
 * onBindViewHolder sets the image and the empty-state text, then calls setRecycler, which hands
 * the room's booking list to an AdapterSubChildBooking. The context must be an
 * ActivityBookingTypes: binding posts work through Activity.runOnUiThread, and the export button
 * calls back into that activity's exportDetails.
 */
package com.galvetec.adapters.bookingTypesSettingAdapter;

import android.app.Activity;
import android.content.Context;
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
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.bookingTypes.RoomInfo;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterChildBookingType extends RecyclerView.Adapter<AdapterChildBookingType.ViewHolder> {
    Context context;
    ArrayList<RoomInfo> roomInfoArrayList;
    /**
     * Index of the owning object in the parent list. It is passed to exportDetails and to the sub
     * adapter, so that callbacks can find this room's object again.
     */
    int objPos = 0;
    /**
     * Compared case-insensitively with string resources to choose the empty-state message, and
     * passed on unchanged to the sub adapter.
     */
    String bookingType = "";

    public AdapterChildBookingType(Context context, ArrayList<RoomInfo> roomInfoArrayList, int objectPos, String bookingType) {
        this.context = context;
        this.roomInfoArrayList = roomInfoArrayList;
        this.objPos = objectPos;
        this.bookingType = bookingType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child_bookingtype, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Rooms room = roomInfoArrayList.get(position).getRooms();

        // The room name follows a localized label and a single space.
        holder.tv_room_name.setText(context.getString(R.string.aID499) + " " + room.RoomName);

        // An empty path or the literal "false" is treated like a missing image. Any other non-null
        // value is used as a path under the Firebase Storage root.
        if (room.image != null && !room.image.isEmpty() && !room.image.equals("false")) {
            // Both image views get their visibility set in each branch, because holders are
            // recycled and a row that last showed a picture must show the default icon again.
            holder.default_img.setVisibility(View.GONE);
            holder.room_image.setVisibility(View.VISIBLE);
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(room.image);
            Glide.with(context).using(new FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.room).dontAnimate().into(holder.room_image);
        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.room_image.setVisibility(View.GONE);
            // The hidden room_image also gets the default drawable, so a recycled holder cannot
            // keep a previous room's picture.
            holder.room_image.setImageDrawable(context.getResources().getDrawable(R.drawable.room));
        }


        // A room counts as having bookings only when its list is non-null and has at least one
        // entry. Otherwise the nested list is hidden and the empty-state text is shown.
        if (roomInfoArrayList.get(position).getRoombookingInfoArrayList() != null && roomInfoArrayList.get(position).getRoombookingInfoArrayList().size() > 0) {
            holder.tv_no_bookings.setVisibility(View.GONE);
            holder.recycleview_child_booking.setVisibility(View.VISIBLE);
        } else {
            // Seven booking-type strings each select their own message. If none matches, the text
            // view keeps whatever text it already had, from the layout or from an earlier binding
            // of this holder.
            if (bookingType.equalsIgnoreCase(context.getString(R.string.aID540))) {
                holder.tv_no_bookings.setText(context.getResources().getString(R.string.aID552));
            } else if (bookingType.equalsIgnoreCase(context.getString(R.string.aID541))) {
                holder.tv_no_bookings.setText(context.getResources().getString(R.string.aID551));
            } else if (bookingType.equalsIgnoreCase(context.getString(R.string.aID542))) {
                holder.tv_no_bookings.setText(context.getResources().getString(R.string.aID548));
            } else if (bookingType.equalsIgnoreCase(context.getString(R.string.aID545))) {
                holder.tv_no_bookings.setText(context.getResources().getString(R.string.aID547));
            } else if (bookingType.equalsIgnoreCase(context.getString(R.string.aID543))) {
                holder.tv_no_bookings.setText(context.getResources().getString(R.string.aID550));
            } else if (bookingType.equalsIgnoreCase(context.getString(R.string.aID544))) {
                holder.tv_no_bookings.setText(context.getResources().getString(R.string.aID549));
            } else if (bookingType.equalsIgnoreCase(context.getString(R.string.aID1691))) {
                holder.tv_no_bookings.setText(context.getResources().getString(R.string.aID1692));
            }

            holder.tv_no_bookings.setVisibility(View.VISIBLE);
            holder.recycleview_child_booking.setVisibility(View.GONE);
        }


        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The nested list is rebuilt on every bind. runOnUiThread runs the call at once
                // when it is already on the UI thread, which is where binding normally happens.
                setRecycler(holder.recycleview_child_booking, position);
            }
        });

        holder.layout_down_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the ExpandableLayout itself, so the arrow turns
                // up on collapse and down on expand, whatever state the recycled row was left in.
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.down_arrow_child);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.down_arrow_child);
                    holder.expandable_layout.expand();
                }
            }
        });

        holder.layout_export_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export uses the same non-empty test as the bind. The "particularRoom" tag,
                // together with objPos and this position, tells the activity which single room to
                // export; a room with no bookings gets a dialog instead.
                if (roomInfoArrayList.get(position).getRoombookingInfoArrayList() != null && roomInfoArrayList.get(position).
                        getRoombookingInfoArrayList().size() > 0) {
                    ((ActivityBookingTypes) context).exportDetails(objPos, position, "particularRoom");
                } else {
                    Utils.showDialog(context, context.getResources().getString(R.string.aID1586));
                }
            }
        });
    }

    /**
     * Sets up a nested vertical list inside a row and gives it a new sub adapter for the booking
     * list of room pos.
     */
    private void setRecycler(RecyclerView recyclerView, int pos) {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Holders are reused, so adding the divider on every bind would stack one more divider
        // each time; it is added only while none is present.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<RoombookingInfo> roombookingInfoArrayList = roomInfoArrayList.get(pos).getRoombookingInfoArrayList();
        // A null booking list is replaced by an empty one and stored back on the RoomInfo, so the
        // model and the sub adapter share one list instance.
        if (roombookingInfoArrayList == null) {
            roombookingInfoArrayList = new ArrayList<>();
            roomInfoArrayList.get(pos).setRoombookingInfoArrayList(roombookingInfoArrayList);
        }

        if (roombookingInfoArrayList != null) {
            AdapterSubChildBooking bookingTypeAdapter = new AdapterSubChildBooking(context, roombookingInfoArrayList,
                    objPos, pos, bookingType);
            recyclerView.setAdapter(bookingTypeAdapter);
        }
    }


    @Override
    public int getItemCount() {
        return roomInfoArrayList.size();
    }


    /**
     * Looks up each row view once when the row layout is inflated, so binding only sets values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView room_image;
        TextViewFont tv_no_bookings, tv_room_name;
        LinearLayout layout_down_arrow;
        RecyclerView recycleview_child_booking;
        ExpandableLayout expandable_layout;
        ImageView default_img, down_arrow_child;
        LinearLayout layout_export_room;

        public ViewHolder(View itemView) {
            super(itemView);
            room_image = itemView.findViewById(R.id.room_image);
            tv_no_bookings = itemView.findViewById(R.id.tv_no_bookings);
            tv_room_name = itemView.findViewById(R.id.tv_room_name);
            layout_down_arrow = itemView.findViewById(R.id.layout_down_arrow);
            recycleview_child_booking = itemView.findViewById(R.id.recycleview_child_booking);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            default_img = itemView.findViewById(R.id.default_img);
            layout_export_room = itemView.findViewById(R.id.layout_export_room);
            down_arrow_child = itemView.findViewById(R.id.down_arrow_child);
        }
    }
}

/*
 * Builds the top level of the booking types screen: one expandable row per object, with its name,
 * its picture and a nested AdapterChildBookingType list of its rooms. The host activity must pass
 * in the full room list through setListTotalRooms before the add-room image is tapped while a
 * subscription room limit is set, because the click reads that list's size. It may also pass an
 * owner/object reference list through OwnersAndObjectRefList, which is forwarded to RoomDetails.
 * The add-room click checks the room limit from the shared Singleton, then starts RoomDetails for
 * a result. The export click calls exportDetails on the host only if at least one of the object's
 * rooms has bookings. The context must be an ActivityBookingTypes.
 */
package com.galvetec.adapters.bookingTypesSettingAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.bookingTypes.FinalBookingInfo;
import com.galvetec.models.bookingTypes.RoomInfo;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterParentBookingType extends RecyclerView.Adapter<AdapterParentBookingType.ViewHolder> {
    Context context;
    /**
     * Holds one entry per object row. Each entry carries its ObjectDetails and a room list that
     * may be null until setRecycler fills it.
     */
    ArrayList<FinalBookingInfo> finalBookingInfoArrayList;
    /**
     * Stays null until setListTotalRooms is called. Only its size is used, and it is compared with
     * the subscribed room count.
     */
    ArrayList<Rooms> roomsArrayList;
    /**
     * Forwarded as an intent extra only when it is non-null.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;
    /**
     * Supplies the SubscriptionTable whenever the add-room image is tapped, so the limit in force
     * at that moment is used.
     */
    Singleton singleton = Singleton.getInstance();
    String bookingType = "";
    /**
     * RoomDetails is started under this request code, so the result comes back to
     * ActivityBookingTypes.onActivityResult with 200.
     */
    int REQUEST_CODE_ROOM_INSERT = 200;

    public AdapterParentBookingType(Context context, ArrayList<FinalBookingInfo> finalBookingInfoArrayList, String bookingType) {
        this.context = context;
        this.finalBookingInfoArrayList = finalBookingInfoArrayList;
        this.bookingType = bookingType;
    }

    /**
     * Only stores the reference. The list is read when the add-room image is clicked, so calling
     * this after binding still takes effect.
     */
    public void OwnersAndObjectRefList(ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList) {
        this.ownerAndObjectRefArrayList = ownerAndObjectRefArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_parent_booking, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Only stores the reference. The list's size at click time is what the room limit is compared
     * against.
     */
    public void setListTotalRooms(ArrayList<Rooms> roomsArrayList) {
        this.roomsArrayList = roomsArrayList;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ObjectDetails object = finalBookingInfoArrayList.get(position).getObjectDetails();

        // The object name follows a localized label and a single space.
        holder.tv_object_name.setText(context.getString(R.string.aID501) + " " + object.ObjectName);

        // A null image path, an empty one or the literal "false" means there is no image. Any
        // other value is a path under the Firebase Storage root, and the first_name drawable shows
        // while it loads.
        if (object.ObjectImage != null && !object.ObjectImage.equals("false") && !object.ObjectImage.equals("")) {
            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(object.ObjectImage);
            Glide.with(context).using(new FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.first_name).dontAnimate().into(holder.img_object);
        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
            holder.img_object.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));
        }

        // When the object has no rooms, the no-room text and the add-room image are shown instead
        // of the nested list. Each branch sets all three views, because holders are recycled.
        if (finalBookingInfoArrayList.get(position).getRoomInfoArrayList() != null && finalBookingInfoArrayList.get(position).getRoomInfoArrayList().size() > 0) {
            holder.layout_no_room_setup.setVisibility(View.GONE);
            holder.img_room.setVisibility(View.GONE);
            holder.recycle_view_rooms.setVisibility(View.VISIBLE);
        } else {
            holder.layout_no_room_setup.setVisibility(View.VISIBLE);
            holder.img_room.setVisibility(View.VISIBLE);
            holder.recycle_view_rooms.setVisibility(View.GONE);
        }

        holder.img_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: if NumOfRoomSubscribed is "5" and the total room list holds 5 entries,
                // then 5 >= 5 and the account-status dialog opens without launching anything. With
                // 4 entries, RoomDetails opens. A missing table, or a null or empty limit, opens
                // RoomDetails with no check.
                SubscriptionTable subscriptionTable = singleton.getSubscriptionTable();
                if (subscriptionTable != null) {
                    if (subscriptionTable.NumOfRoomSubscribed != null && !subscriptionTable.NumOfRoomSubscribed.equals("")) {
                        if (roomsArrayList.size() >= Integer.parseInt(subscriptionTable.NumOfRoomSubscribed)) {
                            ((ActivityBookingTypes) context).showDailogOpenAccountStatus(subscriptionTable.NumOfRoomSubscribed);
                            return;
                        } else {
                            // Each of the three launch branches sends the same extras: the adapter
                            // position as ObjectPos, "insert" as typeRoomObject, and the owner
                            // list when one was set.
                            Intent intent = new Intent(context, RoomDetails.class);
                            intent.putExtra("ObjectPos", position);
                            intent.putExtra("typeRoomObject", "insert");
                            if (ownerAndObjectRefArrayList != null)
                                intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                            ((ActivityBookingTypes) context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                            ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                    } else {
                        Intent intent = new Intent(context, RoomDetails.class);
                        intent.putExtra("ObjectPos", position);
                        intent.putExtra("typeRoomObject", "insert");
                        if (ownerAndObjectRefArrayList != null)
                            intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                        ((ActivityBookingTypes) context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                        ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    }

                } else {
                    Intent intent = new Intent(context, RoomDetails.class);
                    intent.putExtra("ObjectPos", position);
                    intent.putExtra("typeRoomObject", "insert");
                    if (ownerAndObjectRefArrayList != null)
                        intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                    ((ActivityBookingTypes) context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                    ((ActivityBookingTypes) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });

        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the ExpandableLayout, so the arrow turns up on collapse
                // and down on expand.
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }
            }
        });

        holder.layout_export_obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the object's rooms and stops at the first room whose booking list is
                // non-null and non-empty. A null or empty room list leaves bookingExist false.
                ArrayList<RoomInfo> roomInfo = finalBookingInfoArrayList.get(position).getRoomInfoArrayList();
                boolean bookingExist = false;

                if (roomInfo != null && roomInfo.size() > 0) {
                    for (int i = 0; i < roomInfo.size(); i++) {
                        if (roomInfo.get(i).getRoombookingInfoArrayList() != null && roomInfo.get(i).
                                getRoombookingInfoArrayList().size() > 0) {
                            bookingExist = true;
                            break;
                        }
                    }
                }

                // The "particularObject" tag and this position make the activity export the whole
                // object. Without any bookings, a dialog is shown instead.
                if (bookingExist) {
                    ((ActivityBookingTypes) context).exportDetails(position, 0, "particularObject");
                } else {
                    Utils.showDialog(context, context.getResources().getString(R.string.aID1586));
                }
            }
        });

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds this object's nested room list on every bind. The position is passed on
                // as the child adapter's object index.
                setRecycler(holder.recycle_view_rooms, position);
            }
        });
    }

    /**
     * Sets up the nested vertical room list of row pos and gives it a new AdapterChildBookingType.
     */
    private void setRecycler(RecyclerView recyclerView, int pos) {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Recycled holders would otherwise gain one more divider on each bind, so the divider is
        // added only while none is present.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<RoomInfo> roomInfoArrayList = finalBookingInfoArrayList.get(pos).getRoomInfoArrayList();

        // A null room list is replaced by an empty one and stored back on the FinalBookingInfo, so
        // the model and the child adapter share one list.
        if (roomInfoArrayList == null) {
            roomInfoArrayList = new ArrayList<>();
            finalBookingInfoArrayList.get(pos).setRoomInfoArrayList(roomInfoArrayList);
        }

        if (roomInfoArrayList != null) {
            // The child adapter receives pos and bookingType, so its room exports and empty-state
            // messages refer to this object and booking type.
            AdapterChildBookingType bookingTypeAdapter = new AdapterChildBookingType(context, roomInfoArrayList, pos, bookingType);
            recyclerView.setAdapter(bookingTypeAdapter);
        }
    }


    @Override
    public int getItemCount() {
        return finalBookingInfoArrayList.size();
    }


    /**
     * Looks up each row view once when the row layout is inflated, so binding only sets values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextViewFont tv_object_name, layout_no_room_setup;
        RecyclerView recycle_view_rooms;
        ExpandableLayout expandable_layout;
        CircleImageView img_object;
        LinearLayout layout_arrow;
        ImageView default_img;
        ImageView img_room, img_parent_arrow;
        LinearLayout layout_export_obj;

        public ViewHolder(View itemView) {
            super(itemView);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            recycle_view_rooms = itemView.findViewById(R.id.recycle_view_rooms);
            layout_no_room_setup = itemView.findViewById(R.id.layout_no_room_setup);
            img_object = itemView.findViewById(R.id.img_object);
            tv_object_name = itemView.findViewById(R.id.tv_object_name);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);
            default_img = itemView.findViewById(R.id.default_img);
            img_room = itemView.findViewById(R.id.img_room);
            layout_export_obj = itemView.findViewById(R.id.layout_export_obj);
            img_parent_arrow = itemView.findViewById(R.id.img_parent_arrow);
        }
    }
}

/*
 * Top level of a two-level settings list: each row is one object, with its name, stored picture or
 * default icon, and a collapsible nested list of its rooms built by AdapterChildRoomsAmenities.
 * When an object has no rooms, an icon starts RoomDetails for a result from the hosting
 * ActivityAmenitiesOverview, carrying the object index and, if OwnersAndObjectRefList was called
 * earlier, the owner and object references. setRecycler hands the nested adapter the object's room
 * list, its index and the object model itself, so both levels hold references to the same models.
 * The context must be an ActivityAmenitiesOverview for the add action and an Activity for binding.
 */
package com.galvetec.adapters.amenitiesSettingPrice;

import android.annotation.SuppressLint;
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
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.roomEquipments.FinalModalRoomEquipments;
import com.galvetec.models.roomEquipments.RoomDetailAmenities;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterParentAmenities extends RecyclerView.Adapter<AdapterParentAmenities.ViewHolder> {

    Context context;

    ArrayList<FinalModalRoomEquipments> arrayfinalModalRoomEquipments;

    Singleton singleton = Singleton.getInstance();
    /**
     * Request code for the room-insert screen, letting the hosting activity tell that result apart
     * from others.
     */
    int REQUEST_CODE_ROOM_INSERT = 200;

    /**
     * Stays null until OwnersAndObjectRefList is called; in that case the add-room intent omits
     * the extra.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;


    public AdapterParentAmenities(Context context, ArrayList<FinalModalRoomEquipments>  arrayfinalModalRoomEquipments){

        this.arrayfinalModalRoomEquipments = arrayfinalModalRoomEquipments;
        this.context = context;

    }

    /**
     * Only affects clicks made after the call, because the list is read when the add icon is
     * tapped.
     */
    public void OwnersAndObjectRefList(ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList){
        this.ownerAndObjectRefArrayList =ownerAndObjectRefArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_parent_amenities, parent, false);


        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder  {

        ExpandableLayout expandable_layout;
        RecyclerView recycle_view_rooms;
        TextViewFont layout_no_room_setup, tv_object_name;
        ImageView img_room;
        CircleImageView img_object;
        LinearLayout layout_arrow;

        ImageView default_img;
        ImageView img_parent_arrow;


        public ViewHolder(View itemView) {
            super(itemView);

            expandable_layout=itemView.findViewById(R.id.expandable_layout);
            recycle_view_rooms=itemView.findViewById(R.id.recycle_view_rooms);
            layout_no_room_setup=itemView.findViewById(R.id.layout_no_room_setup);
            img_room=itemView.findViewById(R.id.img_room);
            img_object=itemView.findViewById(R.id.img_object);
            tv_object_name=itemView.findViewById(R.id.tv_object_name);
            layout_arrow =itemView.findViewById(R.id.layout_arrow);
            default_img =itemView.findViewById(R.id.default_img);
            img_parent_arrow =itemView.findViewById(R.id.img_parent_arrow);

        }

    }



    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final AdapterParentAmenities.ViewHolder holder, final int position) {
        FinalModalRoomEquipments finalModalRoomEquipments = arrayfinalModalRoomEquipments.get(position);

        // The object name is shown after a localized label and a single space.
        holder.tv_object_name.setText(context.getString(R.string.aID501) + " " +finalModalRoomEquipments.getObjectName());

        // A null path, the string "false" or an empty string all mean the object has no picture;
        // otherwise the path is resolved under the storage root and a placeholder shows while
        // Glide loads it.
        if(finalModalRoomEquipments.getImage()!=null&&!finalModalRoomEquipments.getImage().equals("false")&&!finalModalRoomEquipments.getImage().equals("")) {

            holder.default_img.setVisibility(View.GONE);

            holder.img_object.setVisibility(View.VISIBLE);

            final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(finalModalRoomEquipments.getImage());

            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .placeholder(R.drawable.first_name)
                    .dontAnimate()
                    .into(holder.img_object);
        }
        else{
            holder.default_img.setVisibility(View.VISIBLE);

            holder.img_object.setVisibility(View.GONE);
            // Resets the hidden view to the default drawable so a recycled holder does not keep a
            // previous object's picture.
            holder.img_object.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));

        }

        // With at least one room the list is shown and both the empty label and the add icon are
        // hidden; with a null or empty list the reverse happens.
        if(arrayfinalModalRoomEquipments.get(position).getRoomDetailAmenitiesArrayList()!=null&&
                arrayfinalModalRoomEquipments.get(position).getRoomDetailAmenitiesArrayList().size()>0)
        {
            holder.layout_no_room_setup.setVisibility(View.GONE);
            holder.img_room.setVisibility(View.GONE);
            holder.recycle_view_rooms.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layout_no_room_setup.setVisibility(View.VISIBLE);
            holder.img_room.setVisibility(View.VISIBLE);
            holder.recycle_view_rooms.setVisibility(View.GONE);
        }

        holder.layout_no_room_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });



        holder.img_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bind-time position goes out as ObjectPos with typeRoomObject set to
                // "insert"; the casts below fail unless the context is an
                // ActivityAmenitiesOverview.
                Intent mIntent_room = new Intent(context,RoomDetails.class);
                mIntent_room.putExtra("ObjectPos",position);
                mIntent_room.putExtra("typeRoomObject","insert");
                if(ownerAndObjectRefArrayList!=null) {
                    mIntent_room.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                }
                ((ActivityAmenitiesOverview)context).startActivityForResult(mIntent_room, REQUEST_CODE_ROOM_INSERT);
                ((ActivityAmenitiesOverview)context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);


            }
        });

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs immediately, because binding already happens on the main thread; it builds
                // the nested room list for this object.
                setRecycler(holder.recycle_view_rooms,position,holder.layout_no_room_setup);

            }
        });

        // Re-set on every bind so the recycled holder toggles its own expandable area, rotating
        // the arrow up when collapsing and down when expanding.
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


    }

    @Override
    public int getItemCount() {
         // One row per object; the list passed to the constructor must not be null.
         return arrayfinalModalRoomEquipments.size();
    }

    /**
     * Configures the nested room list afresh on each call, adding the divider only when the list
     * has none so rebinding does not stack dividers.
     */
    private void setRecycler(RecyclerView recyclerView,int pos,TextViewFont layout_no_room_setup) {

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

            ArrayList<RoomDetailAmenities> roomDetailAmenitiesArrayList =arrayfinalModalRoomEquipments.get(pos).getRoomDetailAmenitiesArrayList();
            // A missing room list becomes an empty one stored back on the object, so the model and
            // the nested adapter share one list.
            if (roomDetailAmenitiesArrayList == null) {
                roomDetailAmenitiesArrayList = new ArrayList<>();
                arrayfinalModalRoomEquipments.get(pos).setRoomDetailAmenitiesArrayList(roomDetailAmenitiesArrayList);
            }
            if (roomDetailAmenitiesArrayList != null) {
                // The object's index becomes the child's objectPos, and the object model and its
                // host details are passed so each room row can forward them to its equipment
                // adapter.
                AdapterChildRoomsAmenities adapterChildRooms = new AdapterChildRoomsAmenities(context,roomDetailAmenitiesArrayList,pos,arrayfinalModalRoomEquipments.get(pos),arrayfinalModalRoomEquipments.get(pos).getOwnerHostDetails());
                recyclerView.setAdapter(adapterChildRooms);
            }



    }





}

/*
 * Lists the rooms of one object, identified by ObjectPos, inside the ObjectAndRoomsOverview
 * screen, showing name, location, occupancy and a picture. Tapping a row opens RoomDetails for
 * editing with the room, its position, the object position and the owner/object references,
 * expecting a result under request code 201. Tapping the delete area asks the host activity to
 * remove the room. The host keeps this adapter in step through UpdateRoom, InsertNewRoom and
 * removeRoom, which change the list in place and redraw. The context must be an
 * ObjectAndRoomsOverview, because it is cast to one.
 */
package com.galvetec.adapters.objectAndRooms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterChildObjectRoom extends RecyclerView.Adapter<AdapterChildObjectRoom.ViewHolder> {
    Context context;
    ArrayList<Rooms> roomsArrayList;
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList =new ArrayList<>();
    /**
     * Index of the parent object in the host's data. It is sent with every edit and delete so the
     * host knows which object the room belongs to.
     */
    int ObjectPos=0;
    /**
     * Request code for the edit screen; the host's result handling has to check for this same
     * value.
     */
    int RESULT_CODE_UPDATE_ROOM=201;

    public AdapterChildObjectRoom(Context context_, ArrayList<Rooms> roomsArrayList_, ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList_,
                                  int ObjectPos_) {
        context=context_;
        roomsArrayList=roomsArrayList_;
        ownerAndObjectRefArrayList=ownerAndObjectRefArrayList_;
        ObjectPos=ObjectPos_;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_child_object_room, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Rooms rooms = roomsArrayList.get(position);
        viewHolder.tv_room_name.setText(rooms.RoomName);
        viewHolder.tv_floor.setText(rooms.Room_location+",");
        viewHolder.tv_max_occupancy.setText(rooms.maxOccupancy +" "+context.getString(R.string.aID956));

        // Null, empty and the literal "false" all mean there is no picture. Any other value is
        // used as a Firebase Storage path.
        if(rooms.image != null && !rooms.image.equals("false") && !rooms.image.equals("")){
            viewHolder.img_obj_room.setVisibility(View.VISIBLE);
            viewHolder.default_img.setVisibility(View.GONE);
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            StorageReference urlImg = storageRef.child(rooms.image);
            Glide.with(context).using(new FirebaseImageLoader()).load(urlImg).into(viewHolder.img_obj_room);

        }else{
            viewHolder.img_obj_room.setVisibility(View.GONE);
            viewHolder.default_img.setVisibility(View.VISIBLE);
            viewHolder.img_obj_room.setImageDrawable(context.getResources().getDrawable(R.drawable.room));
        }


        viewHolder.layout_parent_userdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, RoomDetails.class);
                // The room is read by position when the tap happens, so the extra carries whatever
                // the list holds at that moment.
                mIntent.putExtra("modalRoom", roomsArrayList.get(position));
                mIntent.putExtra("typeRoomObject","update");
                mIntent.putExtra("RoomPos",position);
                mIntent.putExtra("ObjectPos",ObjectPos);
                // When the reference list is null the extra is left out, so RoomDetails must cope
                // with its absence.
                if (ownerAndObjectRefArrayList!=null){
                    mIntent.putExtra("ownerAndObjectRefList",ownerAndObjectRefArrayList);
                }
                ((ObjectAndRoomsOverview)context).startActivityForResult(mIntent, RESULT_CODE_UPDATE_ROOM);
                ((ObjectAndRoomsOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        viewHolder.delete_layout_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ObjectAndRoomsOverview)context).deleteRoomFromObject(ObjectPos,position);
            }
        });
    }

    /**
     * Replaces the room at the given position. An out-of-range position is caught and only
     * printed, leaving the list unchanged.
     */
    public void UpdateRoom(Rooms rooms, int position){
        try {
            roomsArrayList.set(position, rooms);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void InsertNewRoom(Rooms rooms){
        roomsArrayList.add(rooms);
        notifyDataSetChanged();
    }

    /**
     * Uses the int overload of remove, so later rooms shift up by one. The full redraw rebinds
     * every row, so click handlers pick up the new positions.
     */
    public void removeRoom(int pos){
        roomsArrayList.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return roomsArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextViewFont tv_room_name, tv_floor, tv_max_occupancy;
        CircleImageView img_obj_room;
        ImageView default_img;
        LinearLayout layout_parent_userdetails;
        FrameLayout delete_layout_room;
        SwipeLayout swipe_layout;
        public ViewHolder(View view) {
            super(view);

            tv_room_name=view.findViewById(R.id.tv_room_name);
            tv_floor=view.findViewById(R.id.tv_floor);
            tv_max_occupancy=view.findViewById(R.id.tv_max_occupancy);
            img_obj_room=view.findViewById(R.id.img_obj_room);
            default_img=view.findViewById(R.id.default_img);
            layout_parent_userdetails=view.findViewById(R.id.layout_parent_userdetails);
            delete_layout_room=view.findViewById(R.id.delete_layout);
            swipe_layout=view.findViewById(R.id.swipe_layout);
        }
    }
}

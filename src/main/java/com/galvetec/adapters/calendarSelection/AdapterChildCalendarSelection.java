/*
 * Lists the rooms of one object as rows showing name, location, maximum occupancy and a picture,
 * loading the picture from Firebase Storage when the room has one. Tapping a row opens
 * ActivityCalendarPerRoom, passing that room's entry, the object details and the object key as
 * intent extras. The hosting context must be an ActivityCalenderSelection, because the tap handler
 * casts it to set the transition animation.
 */
package com.galvetec.adapters.calendarSelection;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.calender.ActivityCalendarPerRoom;
import com.galvetec.activities.calender.ActivityCalenderSelection;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.calendarSelection.RoomDetailsCalendarSelection;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterChildCalendarSelection extends RecyclerView.Adapter<AdapterChildCalendarSelection.ViewHolder> {
    Context context;
    ArrayList<RoomDetailsCalendarSelection> roomDetailsCalendarSelectionArrayList = new ArrayList<>();
    ObjectDetails objectDetails;
    String objectKey = "";
    String roomkey ="";

    class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_room_name, tv_floor, tv_max_occupancy;
        CircleImageView img_obj_room;
        ImageView default_img;
        LinearLayout layout_parent;
        SwipeLayout swipe_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_room_name = itemView.findViewById(R.id.tv_room_name);
            tv_floor = itemView.findViewById(R.id.tv_floor);
            tv_max_occupancy = itemView.findViewById(R.id.tv_max_occupancy);
            img_obj_room = itemView.findViewById(R.id.img_obj_room);
            default_img = itemView.findViewById(R.id.default_img);
            layout_parent = itemView.findViewById(R.id.layout_parent);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
        }
    }

    /**
     * Stores the caller's list itself. The object details and key are shared by every row and
     * passed unchanged to each calendar that is launched.
     */
    public AdapterChildCalendarSelection(Context context, ArrayList<RoomDetailsCalendarSelection> roomDetailsCalendarSelectionArrayList, ObjectDetails objectDetails, String objectKey) {
        this.context = context;
        this.roomDetailsCalendarSelectionArrayList = roomDetailsCalendarSelectionArrayList;
        this.objectDetails = objectDetails;
        this.objectKey = objectKey;
    }

    @NonNull
    @Override
    public AdapterChildCalendarSelection.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child_calendarselection, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Rooms room = roomDetailsCalendarSelectionArrayList.get(position).getRooms();
        // The room name follows a localized prefix string, the location gets a trailing comma, and
        // the occupancy number is followed by a localized label.
        holder.tv_room_name.setText(context.getResources().getString(R.string.aID499) + " " + room.RoomName);
        holder.tv_floor.setText(room.Room_location + ",");
        holder.tv_max_occupancy.setText(room.maxOccupancy + " " + context.getResources().getString(R.string.aID956));

        // A null or empty image or the literal string "false" means the room has no picture. Both views'
        // visibility is set on every bind, because recycled holders keep the previous row's state.
        if (room.image == null || room.image.isEmpty() || room.image.equals("false")) {
            holder.img_obj_room.setVisibility(View.GONE);
            holder.default_img.setVisibility(View.VISIBLE);
            holder.default_img.setImageDrawable(context.getResources().getDrawable(R.drawable.room));
        } else {
            holder.img_obj_room.setVisibility(View.VISIBLE);
            holder.default_img.setVisibility(View.GONE);
            // room.image is used as a path under the storage root, and Glide loads it through
            // FirebaseImageLoader directly from that reference.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(room.image);
            Glide.with(context).using(new FirebaseImageLoader()).load(storageReference).dontAnimate().into(holder.img_obj_room);
        }

        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the bind-time index, and the room entry is looked up again when the
                // row is tapped. These putExtra overloads take Parcelable or Serializable values,
                // so the model types must be one of those. The cast to ActivityCalenderSelection
                // runs after startActivity.
                Intent intent = new Intent(context, ActivityCalendarPerRoom.class);
                intent.putExtra("roomDetailsCalendarSelection", roomDetailsCalendarSelectionArrayList.get(position));
                intent.putExtra("objectDetails", objectDetails);
                intent.putExtra("objectKey", objectKey);
                context.startActivity(intent);
                ((ActivityCalenderSelection)context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return roomDetailsCalendarSelectionArrayList.size();
    }
}

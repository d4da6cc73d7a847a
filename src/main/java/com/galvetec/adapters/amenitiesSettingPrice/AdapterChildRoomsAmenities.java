/*
 * Binds one row per room of a single object, showing the room name, its stored picture or a
 * default icon, and a collapsible nested list of that room's equipment. Each bind calls
 * setRecycler, which builds a new AdapterAmenitiesType over the room's equipment list and passes
 * along the object model, the object index and the room index. The equipment list is passed by
 * reference, so a room with no list gets an empty one written back into its model first. The arrow
 * row expands or collapses the nested area and rotates its icon to match.
 */
package com.galvetec.adapters.amenitiesSettingPrice;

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
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.Equipment;
import com.galvetec.models.roomEquipments.FinalModalRoomEquipments;
import com.galvetec.models.roomEquipments.RoomDetailAmenities;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterChildRoomsAmenities extends RecyclerView.Adapter<AdapterChildRoomsAmenities.ViewHolder>{


    Context context;

    ArrayList<RoomDetailAmenities> roomDetailAmenitiesArrayList;

    /**
     * Index of the owning object in the parent adapter's list, as passed by
     * AdapterParentAmenities; it is forwarded unchanged to every equipment adapter.
     */
    int objectPos=0;

    /**
     * The object-level model these rooms belong to, handed through to each AdapterAmenitiesType
     * together with the host details below.
     */
    FinalModalRoomEquipments finalModalRoomEquipments;

    OwnerHostDetails ownerHostDetails;

    public AdapterChildRoomsAmenities(Context context,  ArrayList<RoomDetailAmenities> roomDetailAmenitiesArrayList,int objectPos,FinalModalRoomEquipments finalModalRoomEquipments,OwnerHostDetails ownerHostDetails)
    {
        this.context=context;
        this.roomDetailAmenitiesArrayList = roomDetailAmenitiesArrayList;
        this.objectPos=objectPos;
        this.finalModalRoomEquipments=finalModalRoomEquipments;
        this.ownerHostDetails=ownerHostDetails;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_child_amentiesoverview_setting, parent, false);


        return new ViewHolder(view);



    }

    @Override
    public void onBindViewHolder(final AdapterChildRoomsAmenities.ViewHolder holder, final int position) {



            RoomDetailAmenities roomDetailAmenities = roomDetailAmenitiesArrayList.get(position);



        // The room name is shown after a localized label and a single space.
        holder.tv_room_name.setText(context.getString(R.string.aID499)+" "+roomDetailAmenities.getRoomName());



        // A null or empty path or the string "false" all mean the room has no picture, and no
        // storage reference is built.
        if(roomDetailAmenities.getRoomImage()!=null&&!roomDetailAmenities.getRoomImage().isEmpty()&&!roomDetailAmenities.getRoomImage().equals("false")) {

            holder.default_img.setVisibility(View.GONE);

            holder.room_image.setVisibility(View.VISIBLE);

            // The picture value is used as a path under the storage root, and Glide loads it
            // through FirebaseImageLoader straight into the circular view without a fade.
            final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(roomDetailAmenities.getRoomImage());

            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .dontAnimate()
                    .into(holder.room_image);
        }
        else{
            holder.default_img.setVisibility(View.VISIBLE);

            holder.room_image.setVisibility(View.GONE);
            // Setting the default drawable replaces whatever image this recycled holder showed for
            // an earlier room, even though the view is hidden here.
            holder.room_image.setImageDrawable(context.getResources().getDrawable(R.drawable.room));

        }
        // This only chooses between the empty label and the list; setRecycler below still builds
        // an adapter, which is empty when the room has no equipment.
        if(roomDetailAmenitiesArrayList.get(position).getEquipmentArrayList()!=null&&roomDetailAmenitiesArrayList.get(position).getEquipmentArrayList().size()>0)
        {
            holder.layout_no_amenities.setVisibility(View.GONE);
            holder.recycleview_child_amenities.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layout_no_amenities.setVisibility(View.VISIBLE);
            holder.recycleview_child_amenities.setVisibility(View.GONE);

        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity, so it must be one; called from onBindViewHolder
                // on the main thread, runOnUiThread runs this immediately rather than later.
                setRecycler(holder.recycleview_child_amenities,position,holder.layout_no_amenities);

            }
        });
        // The listener is set again on every bind so a recycled holder toggles its own expandable
        // area; collapsing rotates the arrow up and expanding rotates it down.
        holder.layout_down_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.down_arrow_child);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.down_arrow_child);
                    holder.expandable_layout.expand();
                }
            }
        });


    }

    /**
     * Caches the row's views, looked up once when the row layout is inflated.
     */
    class ViewHolder extends  RecyclerView.ViewHolder
    {
        CircleImageView room_image;
        TextViewFont layout_no_amenities, tv_room_name;

        LinearLayout layout_down_arrow;
        RecyclerView recycleview_child_amenities;

        ExpandableLayout expandable_layout;

        ImageView default_img,down_arrow_child;

        public ViewHolder(View itemView) {
            super(itemView);

            room_image=itemView.findViewById(R.id.room_image);
            layout_no_amenities=itemView.findViewById(R.id.layout_no_amenities);
            tv_room_name=itemView.findViewById(R.id.tv_room_name);
            layout_down_arrow=itemView.findViewById(R.id.layout_down_arrow);
            recycleview_child_amenities=itemView.findViewById(R.id.recycleview_child_amenities);
            expandable_layout =itemView.findViewById(R.id.expandable_layout);
            default_img =itemView.findViewById(R.id.default_img);
            down_arrow_child =itemView.findViewById(R.id.down_arrow_child);

        }
    }

    /**
     * Replaces the nested list's layout manager, animator and adapter on every call, while the
     * divider is added only when none exists, so rebinding a recycled holder does not stack
     * dividers.
     */
    private void setRecycler(RecyclerView recyclerView,int pos,TextViewFont layout_no_amenities) {

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<Equipment> equipmentArrayList =roomDetailAmenitiesArrayList.get(pos).getEquipmentArrayList();
                // A missing equipment list is replaced by an empty one and stored back in the
                // room, so the room model and the new adapter refer to the same list object.
                if (equipmentArrayList == null) {
                    equipmentArrayList = new ArrayList<>();
                    roomDetailAmenitiesArrayList.get(pos).setEquipmentArrayList(equipmentArrayList);
                }
                if (equipmentArrayList != null) {
                    // Here pos is the room's index within this object, while objectPos identifies
                    // the object itself.
                    AdapterAmenitiesType adapterAmenitiesType = new AdapterAmenitiesType(context,equipmentArrayList,finalModalRoomEquipments,objectPos,pos,ownerHostDetails);
                    recyclerView.setAdapter(adapterAmenitiesType);
                }
    }




    @Override
    public int getItemCount() {
        // One row per room; the list given to the constructor must not be null.
        return roomDetailAmenitiesArrayList.size();
    }


}

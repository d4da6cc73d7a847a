/*
 * Backs a list of lodging objects where each row shows the object's name, its contact line, its
 * owner and its image, and holds an expandable nested list of that object's rooms. Binding a row
 * builds an AdapterChildObjectRoom and stores it on the row's FinalObjectDetails together with the
 * nested RecyclerView and the "no rooms" label, so that updatedRoom and InsertNewRoom can later
 * change a row in place without rebinding it. Row clicks open the room-insert or object-edit
 * screens for a result, or ask the host to delete the object. The hosting Context must be an
 * ObjectAndRoomsOverview, because every click handler casts to it.
 */
package com.galvetec.adapters.objectAndRooms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.objectAndRooms.FinalObjectDetails;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Shows one row per FinalObjectDetails. The three list setters near the end must be called before
 * rows are bound or clicked, because binding and the click handlers read those lists.
 */
public class AdapterParentObjectRoom extends RecyclerView.Adapter<AdapterParentObjectRoom.ViewHolder>{

    Context context;
    /**
     * Shared with the caller and not copied, so items the caller changes show up on the next bind;
     * getItemCount fails if it is null.
     */
    ArrayList<FinalObjectDetails> finalObjectDetailsArrayList;
    /**
     * Set through OwnersAndObjectRefList; while it is null, setRecycler builds no child adapter,
     * so a row's rooms are never shown.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;
    /**
     * Every room across all objects, set through setListTotalRooms; its size is compared with the
     * subscription's room limit.
     */
    ArrayList<Rooms> roomsArrayList;
    ArrayList<GuestReference> ownersArrayList;
    /**
     * Request codes given to startActivityForResult: 101 for the object edit screen and 200 for
     * the room insert screen, so the host can tell the two results apart.
     */
    int REQUEST_CODE_UPDATE=101;
    int REQUEST_CODE_ROOM_INSERT=200;
    /**
     * Process-wide holder, read on each add-room click so the current subscription limit is used.
     */
    Singleton singleton=Singleton.getInstance();
    /**
     * Stores the object list as given; the owner and room lists stay null until their setters run.
     */
    public AdapterParentObjectRoom(Context context, ArrayList<FinalObjectDetails> finalObjectDetails) {
        this.context=context;
        this.finalObjectDetailsArrayList=finalObjectDetails;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_parent_objectroom , viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only the object details are read here; the room list, adapter and views stored on the
        // same item are handled further down.
        ObjectDetails objectTable=finalObjectDetailsArrayList.get(position).getObjectDetails();
        holder.tv_object_name.setText(objectTable.ObjectName);
        // Joins street, then zip and city separated by a space, then country, email and phone,
        // each part separated by a comma; a null field is written as the text "null".
        String AllAddress=objectTable.ObjectStreet + ", " + objectTable.ObjectZip + " " + objectTable.ObjectCity + ", " + objectTable.Country+ ", "+objectTable.ObjectEmail+", "+objectTable.objectPhone;
        holder.tv_address.setText(AllAddress);
        // The owner line is the localized label, a colon and the owner name.
        String ownerLabel= String.valueOf(context.getResources().getString(R.string.aID1572));
        holder.tv_owner_name.setText(ownerLabel+": " +objectTable.ownerName);
        // A non-empty ObjectImage is a path under the Firebase Storage root and is shown in the
        // circular view; otherwise the default image is shown instead. Both branches set both
        // views' visibility because a recycled holder may still carry the other state.
        if (objectTable.ObjectImage != null && !objectTable.ObjectImage.equals("")) {
            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);
            // FirebaseImageLoader lets Glide fetch straight from the storage reference; the
            // placeholder appears until the download finishes, and dontAnimate avoids a cross-fade
            // on the circular view.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(objectTable.ObjectImage);
            Glide.with(context).using(new FirebaseImageLoader()).load(storageReference)
                    .placeholder(R.drawable.first_name).dontAnimate().into(holder.img_object);
        }
        else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
            // Clears any image a recycled holder loaded earlier for another object.
            holder.img_object.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));
        }
        // Opens RoomDetails in insert mode for this object unless the subscription's room limit
        // has been reached. All three branches that launch build the same Intent, and this button
        // also sends the object's seasons list.
        holder.layout_add_room.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no subscription, or one whose room limit is null or empty, no limit applies
                // and the screen always opens.
                SubscriptionTable subscriptionTable =singleton.getSubscriptionTable();
                if(subscriptionTable != null) {
                    if(subscriptionTable.NumOfRoomSubscribed != null && !subscriptionTable.NumOfRoomSubscribed.equals("")){
                        // The count covers all rooms, not only this object's. With a limit of "5",
                        // five existing rooms show the account-status dialog and four open the
                        // insert screen; roomsArrayList must have been set by then.
                        if(roomsArrayList.size() >= Integer.parseInt(subscriptionTable.NumOfRoomSubscribed)){
                            ((ObjectAndRoomsOverview)context).showDailogOpenAccountStatus(subscriptionTable.NumOfRoomSubscribed);
                        }else{
                            Intent intent = new Intent(context, RoomDetails.class);
                            // The object's adapter position tells RoomDetails which object the new
                            // room belongs to; it is the position at bind time, captured in the
                            // listener.
                            intent.putExtra("ObjectPos",position);
                            intent.putExtra("typeRoomObject", "insert");
                            if (finalObjectDetailsArrayList != null) {
                                // The extra key says finalObjectDetailsArrayList, but its value is
                                // only this object's seasons list.
                                intent.putExtra("finalObjectDetailsArrayList",finalObjectDetailsArrayList.get(position).seasonsArrayList);
                            }
                            if (ownerAndObjectRefArrayList != null) {
                                // The owner list is sent only if it has been set; without it the
                                // extra is missing.
                                intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                            }
                            ((ObjectAndRoomsOverview)context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                            ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                    }else{
                        Intent intent = new Intent(context, RoomDetails.class);
                        intent.putExtra("ObjectPos",position);
                        intent.putExtra("typeRoomObject", "insert");
                        if (finalObjectDetailsArrayList != null) {
                            intent.putExtra("finalObjectDetailsArrayList",finalObjectDetailsArrayList.get(position).seasonsArrayList);
                        }
                        if (ownerAndObjectRefArrayList != null) {
                            intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                        }
                        ((ObjectAndRoomsOverview)context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                        ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    }
                }else{
                    Intent intent = new Intent(context, RoomDetails.class);
                    intent.putExtra("ObjectPos",position);
                    intent.putExtra("typeRoomObject", "insert");
                    if (finalObjectDetailsArrayList != null) {
                        intent.putExtra("finalObjectDetailsArrayList",finalObjectDetailsArrayList.get(position).seasonsArrayList);
                    }
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                    }
                    ((ObjectAndRoomsOverview)context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                    ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });
         // An absent or empty room list shows the "no rooms" label and the add-room image and
         // hides the nested list area; a non-empty list does the reverse.
         if(finalObjectDetailsArrayList.get(position).getRoomsArrayList() != null && finalObjectDetailsArrayList.get(position).getRoomsArrayList().size() > 0){
             holder.layout_no_rooms.setVisibility(View.GONE);
             holder.lay_recycleview.setVisibility(View.VISIBLE);
             holder.img_room.setVisibility(View.GONE);
         }
         else{
             holder.layout_no_rooms.setVisibility(View.VISIBLE);
             holder.img_room.setVisibility(View.VISIBLE);
             holder.lay_recycleview.setVisibility(View.GONE);
         }
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                setRecycler(holder.recycle_view_rooms, position, holder.layout_no_rooms);
            }
        });

        // Rotates the arrow and toggles the room list, so the arrow direction follows the expanded
        // state.
        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expandable_layout.isExpanded()){
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                }else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }

            }
        });
        // The empty-state add-room image uses the same limit check and launch as the add button,
        // but sends no seasons list.
        holder.img_room.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SubscriptionTable subscriptionTable =singleton.getSubscriptionTable();
                if(subscriptionTable != null) {
                    if(subscriptionTable.NumOfRoomSubscribed != null && !subscriptionTable.NumOfRoomSubscribed.equals("")){
                        if(roomsArrayList.size() >= Integer.parseInt(subscriptionTable.NumOfRoomSubscribed)){
                            ((ObjectAndRoomsOverview)context).showDailogOpenAccountStatus(subscriptionTable.NumOfRoomSubscribed);
                        }else{
                            Intent intent = new Intent(context, RoomDetails.class);
                            intent.putExtra("ObjectPos",position);
                            intent.putExtra("typeRoomObject", "insert");
                            if (ownerAndObjectRefArrayList != null) {
                                intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                            }
                            ((ObjectAndRoomsOverview)context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                            ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                    }else{
                        Intent intent = new Intent(context, RoomDetails.class);
                        intent.putExtra("ObjectPos",position);
                        intent.putExtra("typeRoomObject", "insert");
                        if (ownerAndObjectRefArrayList != null) {
                            intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                        }
                        ((ObjectAndRoomsOverview)context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                        ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    }
                }else{
                    Intent intent = new Intent(context, RoomDetails.class);
                    intent.putExtra("ObjectPos",position);
                    intent.putExtra("typeRoomObject", "insert");
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownerAndObjectRefList", ownerAndObjectRefArrayList);
                    }
                    ((ObjectAndRoomsOverview)context).startActivityForResult(intent, REQUEST_CODE_ROOM_INSERT);
                    ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });
        // Opens the object edit screen with this object's details, key and tax flags in update
        // mode.
        holder.layout_user_details_lst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ObjectSetUpAndedit.class);
                intent.putExtra("modalObject", finalObjectDetailsArrayList.get(position).getObjectDetails());
                // The key and the position tell the edit screen which stored object and which list
                // row to change.
                intent.putExtra("ObjectKey", finalObjectDetailsArrayList.get(position).getObjectKey());
                intent.putExtra("visitorTax", finalObjectDetailsArrayList.get(position).isVisitorTax());
                intent.putExtra("cityTax", finalObjectDetailsArrayList.get(position).isCityTax());
                intent.putExtra("typeObject", "update");
                intent.putExtra("ObjectPos", position);
                // Plain owners and owner-object links go under separate keys, and each is added
                // only when its setter has run.
                if (ownersArrayList != null) {
                    intent.putExtra("onlyownersList", ownersArrayList);
                }
                if (ownerAndObjectRefArrayList != null) {
                    intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                }
                ((ObjectAndRoomsOverview)context).startActivityForResult(intent, REQUEST_CODE_UPDATE);
                ((ObjectAndRoomsOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        // Deletion is left to the host activity, which receives the bound position.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ObjectAndRoomsOverview)context).deleteObject(position);
            }
        });
    }
    /**
     * Sets up the nested room list for one object and records its adapter, RecyclerView and empty
     * label on that object's FinalObjectDetails; updatedRoom and InsertNewRoom work only on
     * objects that have been through this.
     */
    private void setRecycler(RecyclerView recyclerView, int position, TextViewFont layout_no_details) {
        // Item changes should not alter the nested list's size.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // A recycled holder keeps its decorations, so the divider is added only once instead of
        // stacking on each rebind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        // A new layout manager is set on every bind, replacing the one the recycled view had.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<Rooms> objectRoomsArrayList=finalObjectDetailsArrayList.get(position).getRoomsArrayList();
        // A null room list is replaced by an empty list that is also stored on the item, so the
        // child adapter and later inserts share that one list.
        if(objectRoomsArrayList == null){
            objectRoomsArrayList =new ArrayList<>();
            finalObjectDetailsArrayList.get(position).setRoomsArrayList(objectRoomsArrayList);
        }
        // No child adapter is built while the owner list is null, and the item keeps any adapter
        // it had earlier.
        if (objectRoomsArrayList != null && ownerAndObjectRefArrayList!= null) {
             AdapterChildObjectRoom adapterChildObjectRoom= new AdapterChildObjectRoom(context,
                    objectRoomsArrayList, ownerAndObjectRefArrayList, position);
             // These references point at the views of the holder bound last for this position; a
             // later bind at the same position overwrites them.
             finalObjectDetailsArrayList.get(position).setAdapterChildObjectRoom(adapterChildObjectRoom);
             finalObjectDetailsArrayList.get(position).setRecyclerView(recyclerView);
             finalObjectDetailsArrayList.get(position).setTextViewFont(layout_no_details);
            recyclerView.setAdapter(adapterChildObjectRoom);
        }
    }
    @Override
    public int getItemCount() {
        // One row per object; the list must not be null.
        return finalObjectDetailsArrayList.size();
    }
    /**
     * Looks up each row view once when the holder is created, so binding only sets values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_arrow,layout_assigned_rooms;
        ExpandableLayout expandable_layout;
        TextViewFont tv_owner_name,tv_object_name,tv_address,tv_email, layout_no_rooms;
        RecyclerView recycle_view_rooms;
        CircleImageView img_object;
        LinearLayout layout_user_details_lst,lay_no_rooms,lay_recycleview;
        ImageView layout_add_room,default_img,img_parent_arrow,img_room;
        FrameLayout delete_layout;
        public ViewHolder(View view) {
            super(view);
            // Every id must exist in list_item_parent_objectroom; a missing one leaves its field
            // null and makes binding fail when that field is used.
            layout_arrow = view.findViewById(R.id.layout_arrow);
            layout_assigned_rooms = view.findViewById(R.id.layout_assigned_rooms);
            expandable_layout = view.findViewById(R.id.expandable_layout);
            tv_owner_name = view.findViewById(R.id.tv_owner_name);
            tv_object_name = view.findViewById(R.id.tv_object_name);
            tv_address = view.findViewById(R.id.tv_address);
            tv_email = view.findViewById(R.id.tv_email);
            recycle_view_rooms = view.findViewById(R.id.recycle_view_rooms);
            img_object  = view.findViewById(R.id.img_object);
            layout_user_details_lst = view.findViewById(R.id.layout_user_details_lst);
            layout_no_rooms = view.findViewById(R.id.layout_no_rooms);
            layout_add_room =view.findViewById(R.id.layout_add_room);
            delete_layout = view.findViewById(R.id.delete_layout);
            default_img = view.findViewById(R.id.default_img);
            lay_no_rooms = view.findViewById(R.id.lay_no_rooms);
            img_room = view.findViewById(R.id.img_room);
            lay_recycleview = view.findViewById(R.id.lay_recycleview);
            img_parent_arrow = view.findViewById(R.id.img_parent_arrow);
        }
    }
    /**
     * Must run before binding, because setRecycler builds child adapters only once this list is
     * set; it is also sent to the room and object screens.
     */
    public void OwnersAndObjectRefList(ArrayList<OwnerAndObjectRef> ownerAndObjectRefList){
           ownerAndObjectRefArrayList=ownerAndObjectRefList;
       }
       /**
        * Gives the total count used by the add-room limit check; it must be set before either
        * add-room click reaches the limit comparison.
        */
       public void setListTotalRooms(ArrayList<Rooms> listroom){
            roomsArrayList = listroom;
       }
       /**
        * Sent to the object edit screen as the plain owners list.
        */
       public void OwnersList(ArrayList<GuestReference> ownersList){
          ownersArrayList=ownersList;
       }
    /**
     * Applies an edited room. RoomObjectPosition is the object that held the room,
     * modalObjectPosition is the object it now belongs to, and roomPosition is its index in the
     * old object's child list.
     */
    public void updatedRoom(Rooms roomsTable,int modalObjectPosition,int roomPosition,int RoomObjectPosition) {
        // Any exception, such as an index outside a list or a row that was never bound, is caught
        // and ignored, so whatever steps already ran stay done.
        try {
            // Works only once the target object has a child adapter, that is, once its row has
            // been bound with an owner list set.
            if(finalObjectDetailsArrayList.get(modalObjectPosition).getAdapterChildObjectRoom() != null){
                // Same object: the room is replaced in place at roomPosition.
                if (modalObjectPosition == RoomObjectPosition) {
                    finalObjectDetailsArrayList.get(modalObjectPosition).getAdapterChildObjectRoom().UpdateRoom(roomsTable,roomPosition);
                } else {
                    // Moved room: if it was the old object's only room, the old row switches to
                    // its "no rooms" label before the room is removed. For example, moving the
                    // only room of object 2 into object 0 empties row 2 and fills row 0.
                    if (finalObjectDetailsArrayList.get(RoomObjectPosition).getRoomsArrayList().size() == 1) {
                        finalObjectDetailsArrayList.get(RoomObjectPosition).getRecyclerView().setVisibility(View.GONE);
                        finalObjectDetailsArrayList.get(RoomObjectPosition).getTextViewFont().setVisibility(View.VISIBLE);
                        finalObjectDetailsArrayList.get(RoomObjectPosition).getAdapterChildObjectRoom().removeRoom(roomPosition);
                    } else {
                        finalObjectDetailsArrayList.get(RoomObjectPosition).getAdapterChildObjectRoom().removeRoom(roomPosition);
                    }
                    // If the target object had no rooms, its nested list is shown and its label
                    // hidden before the room is added, so the first room becomes visible.
                    if (finalObjectDetailsArrayList.get(modalObjectPosition).getRoomsArrayList() !=null && finalObjectDetailsArrayList.get(modalObjectPosition).getRoomsArrayList().size() == 0) {
                        finalObjectDetailsArrayList.get(modalObjectPosition).getRecyclerView().setVisibility(View.VISIBLE);
                        finalObjectDetailsArrayList.get(modalObjectPosition).getTextViewFont().setVisibility(View.GONE);
                    }
                    // The moved room is added to the target object's child list by its adapter.
                    finalObjectDetailsArrayList.get(modalObjectPosition).getAdapterChildObjectRoom().InsertNewRoom(roomsTable);
                }
            }

        }catch (Exception e){

        }
    }
    /**
     * Adds a newly created room to the child adapter of ModalObjectPosition, showing that row's
     * nested list first if it was empty. Exceptions are caught and ignored, as in updatedRoom.
     */
    public void InsertNewRoom(Rooms roomsModal,int ModalObjectPosition,int RoomObjectPosition) {
        try {
            if(finalObjectDetailsArrayList.get(ModalObjectPosition).getAdapterChildObjectRoom() != null){
                // Both branches show the list when needed and insert into the ModalObjectPosition
                // adapter; when the two positions differ, the insert also requires the object's
                // room list to be non-null.
                if(ModalObjectPosition == RoomObjectPosition){
                    // The size is read before the insert: an empty list means this room is the
                    // row's first, so the nested list must become visible.
                    if (finalObjectDetailsArrayList.get(ModalObjectPosition).getRoomsArrayList() !=null && finalObjectDetailsArrayList.get(ModalObjectPosition).getRoomsArrayList().size() == 0) {
                        finalObjectDetailsArrayList.get(ModalObjectPosition).getRecyclerView().setVisibility(View.VISIBLE);
                        finalObjectDetailsArrayList.get(ModalObjectPosition).getTextViewFont().setVisibility(View.GONE);
                    }
                    finalObjectDetailsArrayList.get(ModalObjectPosition).getAdapterChildObjectRoom().InsertNewRoom(roomsModal);
                }else if(finalObjectDetailsArrayList.get(ModalObjectPosition).getRoomsArrayList() !=null){
                    if (finalObjectDetailsArrayList.get(ModalObjectPosition).getRoomsArrayList() !=null && finalObjectDetailsArrayList.get(ModalObjectPosition).getRoomsArrayList().size() == 0) {
                        finalObjectDetailsArrayList.get(ModalObjectPosition).getRecyclerView().setVisibility(View.VISIBLE);
                        finalObjectDetailsArrayList.get(ModalObjectPosition).getTextViewFont().setVisibility(View.GONE);
                    }
                    finalObjectDetailsArrayList.get(ModalObjectPosition).getAdapterChildObjectRoom().InsertNewRoom(roomsModal);
                }
            }

        }catch (Exception e){

        }
    }
}

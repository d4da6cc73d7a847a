/*
 * Binds one expandable card per object entry, with a name label, a cover image and a nested room
 * list. The cover image is fetched from Firebase Storage through Glide, or a bundled placeholder
 * is shown instead. For each row the adapter shows either the room list or a no-room label, then
 * setRecycler builds the nested RecyclerView with a child adapter that gets the object's room
 * list, its position and the object model. The constructor's context must be an Activity, because
 * binding casts it to run that nested setup. Tapping the arrow toggles the expandable section and
 * rotates the arrow to match.
 */
package com.galvetec.adapters.channeladministartionoverview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.channeladministration.FinalModalChannelAdm;
import com.galvetec.models.channeladministration.RoomDetailsChannels;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterChannelAdmParent extends RecyclerView.Adapter<AdapterChannelAdmParent.ViewHolder> {

    Context context;
    /**
     * The constructor keeps the caller's list reference, so setRecycler's write of an empty room
     * list into an entry is visible to whoever holds the list.
     */
    ArrayList<FinalModalChannelAdm> arrayListfinalChannelAdm;

    public AdapterChannelAdmParent(ArrayList<FinalModalChannelAdm> arrayListfinalChannelAdm, Context context) {
        this.arrayListfinalChannelAdm = arrayListfinalChannelAdm;
        this.context = context;
    }

    /**
     * Looks up the row's views once per inflated layout so each bind reuses them instead of
     * repeating findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycle_view_rooms;
        TextViewFont layout_no_room_setup, tv_object_name;
        ExpandableLayout expandable_layout;

        CircleImageView img_object;
        LinearLayout layout_arrow;
        ImageView default_img, img_parent_arrow;
        public ViewHolder(View v) {
            super(v);
            expandable_layout = v.findViewById(R.id.expandable_layout);
            recycle_view_rooms = v.findViewById(R.id.recycle_view_rooms);
            layout_no_room_setup = v.findViewById(R.id.layout_no_room_setup);
            img_object = v.findViewById(R.id.img_object);
            tv_object_name = v.findViewById(R.id.tv_object_name);
            layout_arrow = v.findViewById(R.id.layout_arrow);
            default_img = v.findViewById(R.id.default_img);
            img_parent_arrow = v.findViewById(R.id.img_parent_arrow);
        }
    }

    @NonNull
    @Override
    public AdapterChannelAdmParent.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent_channeladm, parent, false);
        return new AdapterChannelAdmParent.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final FinalModalChannelAdm modal = arrayListfinalChannelAdm.get(position);

        // The label is the localized prefix string, one space, then the object name.
        holder.tv_object_name.setText(context.getString(R.string.aID501)+" "+modal.getObjectName());
        // The image path counts as missing when null, empty or the literal text "false"; the null
        // test comes first so equals is never called on null.
        if (modal.getImage() != null && !modal.getImage().equals("false") && !modal.getImage().equals("")  ){
            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);
            // The stored value is used as a child path under the storage root, and
            // FirebaseImageLoader lets Glide load that reference directly, showing the placeholder
            // until it arrives and skipping any transition animation.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child( modal.getImage() );
            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageReference)
                    .placeholder(R.drawable.first_name)
                    .dontAnimate()
                    .into(holder.img_object);
        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
            // Replacing the drawable clears whatever image a recycled holder still held from an
            // earlier row.
            holder.img_object.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));
        }

        // Only the item count matters here, so a null list and an empty list both show the no-room
        // label and hide the nested list.
        if (arrayListfinalChannelAdm.get(position).getRoomDetailsChannelsArrayList() != null &&
                arrayListfinalChannelAdm.get(position).getRoomDetailsChannelsArrayList().size() > 0){
            holder.layout_no_room_setup.setVisibility(View.GONE);
            holder.recycle_view_rooms.setVisibility(View.VISIBLE);
        } else {
            holder.layout_no_room_setup.setVisibility(View.VISIBLE);
            holder.recycle_view_rooms.setVisibility(View.GONE);
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                setRecycler(holder.recycle_view_rooms,position, holder.layout_no_room_setup);
            }
        });

        // The expansion state is read from the layout itself, so each tap flips it: an expanded
        // section collapses with the arrow rotated up, and a collapsed one expands with the arrow
        // rotated down.
        holder.layout_arrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                if (holder.expandable_layout.isExpanded()){
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }

            }
        });
    }

    /**
     * Rebuilds the nested list on every bind with a new vertical layout manager, item animator and
     * child adapter, reading the room list from the model at the given position.
     */
    private void setRecycler(RecyclerView recyclerView, int position, TextViewFont layout_no_room_setup) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Recycled RecyclerViews keep their decorations, so the divider is added only once;
        // without this check each rebind would stack another divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<RoomDetailsChannels> modalRoomsArrayList = arrayListfinalChannelAdm.get(position).getRoomDetailsChannelsArrayList();
        // A null room list is replaced by an empty one and stored back into the model, so the
        // child adapter and later binds of this row get a non-null list.
        if (modalRoomsArrayList == null){
            modalRoomsArrayList = new ArrayList<>();
            arrayListfinalChannelAdm.get(position).setRoomDetailsChannelsArrayList(modalRoomsArrayList);
        }
        if (modalRoomsArrayList != null) {
            AdapterChannelAdmChild adapter = new AdapterChannelAdmChild(context, modalRoomsArrayList, position, arrayListfinalChannelAdm.get(position));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return arrayListfinalChannelAdm.size();
    }

}

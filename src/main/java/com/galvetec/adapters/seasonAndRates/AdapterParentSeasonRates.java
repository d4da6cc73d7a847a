/*
 * Shows one card per property in the shared FinalDetailsSeasons list: name, address, a photo
 * loaded from Firebase Storage through Glide, and an expandable nested list of that property's
 * seasons. Binding a row with seasons builds an AdapterChildSeasonRates and stores it, the nested
 * RecyclerView and the row's heading views back into the model entry, so UpdateSeason can later
 * forward changes to the right child list. OwnersAndObjectRefList must be called before rows bind,
 * or no child adapter is attached. Add-season taps start ActivityNewEditSeason for a result, and
 * this needs the context to be an ActivitySeasonAndRates.
 */
package com.galvetec.adapters.seasonAndRates;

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
import com.galvetec.activities.settings.seasonsAndRates.ActivityNewEditSeason;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.seasonRate.FinalDetailsSeasons;
import com.galvetec.models.seasonRate.Seasons;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterParentSeasonRates extends RecyclerView.Adapter<AdapterParentSeasonRates.ViewHolder> {
    /**
     * Must be an Activity, and for the add-season taps an ActivitySeasonAndRates, because binding
     * and the click handlers cast it.
     */
    Context context;
    /**
     * Held by reference from the caller, and setRecycler writes empty lists, adapters and views
     * into its entries.
     */
    ArrayList<FinalDetailsSeasons> finalDetailsSeasonsArrayList;
    /**
     * Stays null until OwnersAndObjectRefList runs, and while null setRecycler attaches no child
     * adapter.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;
    int REQUEST_CODE_UPDATE = 101;
    /**
     * Request code given to startActivityForResult, so the host's onActivityResult sees 600 when a
     * new-season screen returns.
     */
    int RESULT_CODE_INSERT_SEASON = 600;
    /**
     * Overwritten on every bind, so it holds the rooms of whichever row was bound last, not of any
     * fixed position.
     */
    ArrayList<Rooms> roomsArrayList;


    public AdapterParentSeasonRates(Context context, ArrayList<FinalDetailsSeasons> finalDetailsSeasonsArrayList) {
        this.context = context;
        this.finalDetailsSeasonsArrayList = finalDetailsSeasonsArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent_season, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ObjectDetails objectDetails = finalDetailsSeasonsArrayList.get(position).getObjectDetails();
        holder.tv_object_name.setText(context.getString(R.string.aID501) + " " + objectDetails.ObjectName);
        // For example, zip "1000", state "A" and country "B" give "1000 A, B," including the
        // trailing comma.
        holder.tv_address.setText(objectDetails.ObjectZip + " " + objectDetails.State + ", "+objectDetails.Country+",");


        roomsArrayList = finalDetailsSeasonsArrayList.get(position).arrayListRooms;

        // The image path counts as missing when it is null, empty or the text "false" in any
        // letter case, and otherwise it is used as a child path under the storage root.
        if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equalsIgnoreCase("false")) {
            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(finalDetailsSeasonsArrayList.get(position).getObjectDetails().ObjectImage);
            // The Glide request reads the image bytes through FirebaseImageLoader from the storage
            // reference, and dontAnimate shows the result without a transition.
            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageReference)
                    .dontAnimate()
                    .into(holder.img_object);

        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
            // Resets the recycled image view to the placeholder so an earlier row's photo is not
            // kept, while the view stays hidden.
            holder.img_object.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));

        }

        // A non-empty seasons list shows the nested list and the add-season row, and an empty or
        // null one shows the no-seasons text and the plus icon instead.
        if (finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList() != null && finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList().size() > 0) {
            holder.layout_no_seasons.setVisibility(View.GONE);
            holder.img_add.setVisibility(View.GONE);
            holder.recycle_view_seasons.setVisibility(View.VISIBLE);
            holder.layout_add_season.setVisibility(View.VISIBLE);
        } else {

            holder.layout_no_seasons.setVisibility(View.VISIBLE);
            holder.img_add.setVisibility(View.VISIBLE);
            holder.recycle_view_seasons.setVisibility(View.GONE);
        }

        // if heading season present
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList() != null && finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList().size() != 0) {
                    holder.layout_headings_season.setVisibility(View.VISIBLE);
                    // The holder's views are passed along so setRecycler can store them in the
                    // model entry for later updates.
                    setRecycler(holder.recycle_view_seasons, position, holder.layout_no_seasons, holder.layout_headings_season, holder.layout_add_season);
                } else {
                    holder.layout_headings_season.setVisibility(View.GONE);
                }
            }
        });


        // Expanded state lives in the ExpandableLayout of the holder, and the arrow is rotated to
        // match on each toggle.
        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();

                } else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }

            }
        });

        // Shown only when the row has no seasons, and it starts the new-season screen in insert
        // mode for this property.
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ActivityNewEditSeason.class);
                intent.putExtra("typeSeasonObject", "insert");
                // The position is captured at bind time, so it names the right row only while rows
                // have not moved since the last bind.
                intent.putExtra("ObjectPos", position);
                intent.putExtra("ObjectKey", finalDetailsSeasonsArrayList.get(position).getObjectKey());
                if (finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList() != null) {
                    // The same seasons list is sent under two keys, and each list extra is
                    // included only when it is not null.
                    intent.putExtra("seasonsArray", finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList());

                }
                if (finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList() != null) {
                    intent.putExtra("seasonsArrayForUpdation", finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList());

                }
                if (finalDetailsSeasonsArrayList.get(position).getArrayListSeasonKeys() != null) {
                    intent.putExtra("arraySeasonKey", finalDetailsSeasonsArrayList.get(position).getArrayListSeasonKeys());
                }
                intent.putExtra("modalObjectDetails", objectDetails);
                ((ActivitySeasonAndRates) context).startActivityForResult(intent, RESULT_CODE_INSERT_SEASON);
                ((ActivitySeasonAndRates) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

            }
        });

        // Shown when seasons exist, and it sends the same extras as the plus icon plus this row's
        // rooms list.
        holder.layout_add_season.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ActivityNewEditSeason.class);
                intent.putExtra("typeSeasonObject", "insert");
                intent.putExtra("ObjectPos", position);
                intent.putExtra("ObjectKey", finalDetailsSeasonsArrayList.get(position).getObjectKey());
                if (finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList() != null) {
                    intent.putExtra("seasonsArray", finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList());

                }
                if (finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList() != null) {
                    intent.putExtra("seasonsArrayForUpdation", finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList());

                }
                if (finalDetailsSeasonsArrayList.get(position).getArrayListSeasonKeys() != null) {
                    intent.putExtra("arraySeasonKey", finalDetailsSeasonsArrayList.get(position).getArrayListSeasonKeys());
                }
                intent.putExtra("modalObjectDetails", objectDetails);
                intent.putExtra("roomsArrayList", finalDetailsSeasonsArrayList.get(position).arrayListRooms);
                ((ActivitySeasonAndRates) context).startActivityForResult(intent, RESULT_CODE_INSERT_SEASON);
                ((ActivitySeasonAndRates) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

            }
        });

        // Setting a listener makes the details area clickable, so taps there are consumed and do
        // nothing.
        holder.layout_object_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Configures the nested list on every bind, replaces null lists in the model entry with empty
     * ones, then builds the child adapter and records it and the row's views in that entry.
     */
    @SuppressLint("WrongConstant")
    private void setRecycler(RecyclerView recyclerView, int position, TextViewFont layout_no_seasons, LinearLayout layout_headings_season, LinearLayout layout_add_season) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Recycled holders keep their decorations, so the count check stops a new divider being
        // stacked on each rebind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<Seasons> seasonsArrayList = finalDetailsSeasonsArrayList.get(position).getSeasonsArrayList();
        ArrayList<String> arrayListSeasonKeys = finalDetailsSeasonsArrayList.get(position).getArrayListSeasonKeys();
        ArrayList<Rooms> arrayListRooms = finalDetailsSeasonsArrayList.get(position).getArrayListRooms();

        // Empty lists are written back to the model so the child adapter and the entry share the
        // same list objects, and changes made through one show in the other.
        if (seasonsArrayList == null) {
            seasonsArrayList = new ArrayList<>();
            finalDetailsSeasonsArrayList.get(position).setSeasonsArrayList(seasonsArrayList);

        }
        if (arrayListSeasonKeys == null) {
            arrayListSeasonKeys = new ArrayList<>();
            finalDetailsSeasonsArrayList.get(position).setArrayListSeasonKeys(arrayListSeasonKeys);

        }
        if (arrayListRooms == null) {
            arrayListRooms = new ArrayList<>();
            finalDetailsSeasonsArrayList.get(position).setArrayListRooms(arrayListRooms);

        }


        // seasonsArrayList is never null at this point, so only the owner list decides; without it
        // a recycled view keeps whatever adapter it had before.
        if (seasonsArrayList != null && ownerAndObjectRefArrayList != null) {
            AdapterChildSeasonRates adapterChildSeasonRates = new AdapterChildSeasonRates(context, seasonsArrayList, position, arrayListSeasonKeys, finalDetailsSeasonsArrayList.get(position).getObjectDetails(), finalDetailsSeasonsArrayList.get(position).getObjectKey(), arrayListRooms);
            finalDetailsSeasonsArrayList.get(0).getArrayListRooms();
            // Storing the adapter and views here lets UpdateSeason and the host reach this row's
            // nested list without a view holder.
            finalDetailsSeasonsArrayList.get(position).setAdapterChildSeasonRates(adapterChildSeasonRates);
            finalDetailsSeasonsArrayList.get(position).setRecyclerView(recyclerView);
            finalDetailsSeasonsArrayList.get(position).setTextViewFont(layout_no_seasons);
            finalDetailsSeasonsArrayList.get(position).setLayout_heading(layout_headings_season);
            finalDetailsSeasonsArrayList.get(position).setLayout_add_object(layout_add_season);

            recyclerView.setAdapter(adapterChildSeasonRates);
        }


    }

    @Override
    public int getItemCount() {
        return finalDetailsSeasonsArrayList.size();
    }


    /**
     * Call before the rows bind, or rebind afterwards, since setRecycler reads this list only
     * while binding.
     */
    public void OwnersAndObjectRefList(ArrayList<OwnerAndObjectRef> ownerAndObjectRefList) {
        this.ownerAndObjectRefArrayList = ownerAndObjectRefList;
    }

    /**
     * position indexes the parent list, and ObjectPos is passed on to the child adapter; nothing
     * happens until that row has been bound with a child adapter.
     */
    public void UpdateSeason(Seasons modalSeasons, int position, int ObjectPos) {
        if (finalDetailsSeasonsArrayList.get(position).getAdapterChildSeasonRates() != null) {
            finalDetailsSeasonsArrayList.get(position).getAdapterChildSeasonRates().UpdateSeasonItem(modalSeasons, ObjectPos);
        }
    }

    /**
     * Caches the row's views once per holder so binding does not repeat the findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * layout_no_seasons is a text view holding the no-seasons message, despite its
         * layout-style name.
         */
        TextViewFont tv_object_name, tv_address, layout_no_seasons;
        LinearLayout layout_object_details, layout_add_season, layout_arrow, layout_headings_season;
        RecyclerView recycle_view_seasons;
        ExpandableLayout expandable_layout;
        CircleImageView img_object;
        ImageView img_parent_arrow;
        ImageView img_add, default_img;

        public ViewHolder(View itemView) {
            super(itemView);
            img_object = itemView.findViewById(R.id.img_object);
            tv_object_name = itemView.findViewById(R.id.tv_object_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            layout_no_seasons = itemView.findViewById(R.id.layout_no_seasons);
            layout_add_season = itemView.findViewById(R.id.layout_add_season);
            layout_object_details = itemView.findViewById(R.id.layout_object_details);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);
            layout_headings_season = itemView.findViewById(R.id.layout_headings_season);
            recycle_view_seasons = itemView.findViewById(R.id.recycle_view_seasons);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);

            default_img = itemView.findViewById(R.id.default_img);
            img_add = itemView.findViewById(R.id.img_add);
            img_parent_arrow = itemView.findViewById(R.id.img_parent_arrow);
        }
    }
}

/*
 * Shows search results as expandable rows, one per object, each holding a nested list of that
 * object's guests. Each bind fills the header with the object name and an image loaded through
 * Glide from Firebase Storage, wires the arrow to open or close the guest panel, and then calls
 * setRecycler to attach a new AdapterchildGuestInfo for that row's guests. The parent position is
 * handed to the child adapter, so a guest tap can report both the object index and the guest
 * index.
 */
package com.galvetec.adapters.searchAdapters;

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
import com.galvetec.models.newStay.search.ModalGuestDetail;
import com.galvetec.models.newStay.search.ModalSearchResult;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterParentSearchResult extends RecyclerView.Adapter<AdapterParentSearchResult.ViewHolder> {

    /**
     * Kept by reference, so when setRecycler stores an empty guest list, that change lands in the
     * caller's models too.
     */
    ArrayList<ModalSearchResult> searchResultArrayList;
    Context context;

    public AdapterParentSearchResult(Context context, ArrayList<ModalSearchResult> searchResultArrayList) {
        this.searchResultArrayList = searchResultArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterParentSearchResult.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent_search_result, parent, false);
        AdapterParentSearchResult.ViewHolder viewHolder = new AdapterParentSearchResult.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        ModalSearchResult modalSearchResult = searchResultArrayList.get(position);

        // The header is the aID501 string, a space, then the object name; Java string
        // concatenation turns a null name into the text null.
        holder.tv_object_name.setText(context.getResources().getString(R.string.aID501) + " " + modalSearchResult.getObjectName());

        // A path is loaded only when it is non-null, non-empty and not the word false in any
        // letter case; for example "FALSE" takes the placeholder branch.
        if (modalSearchResult.getObjectImage() != null && !modalSearchResult.getObjectImage().equals("") && !modalSearchResult.getObjectImage().equalsIgnoreCase("false")) {
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            StorageReference storageReference = firebaseStorage.getReference().child(modalSearchResult.getObjectImage());
            Glide.with(context).using(new FirebaseImageLoader()).load(storageReference).placeholder(R.drawable.first_name).dontAnimate().into(holder.img_object);
        } else {
            // Clearing cancels any load Glide still has pending for this recycled view, so an
            // image requested by an earlier row cannot replace the placeholder later.
            Glide.clear(holder.img_object);
            holder.img_object.setImageResource(R.drawable.first_name);
        }

        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open state is read from the ExpandableLayout itself rather than from the
                // model, so each tap flips whatever the view currently shows.
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }
            }
        });

        // Runs on every bind, so a recycled row always gets a new layout manager, animator and
        // child adapter for the guests at this position.
        setRecycler(holder.recycle_view_guests, position);
    }

    private void setRecycler(RecyclerView recyclerView, int position) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The same inner RecyclerView is rebound each time the row is recycled; without this count
        // check every bind would add another divider and the lines would stack.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<ModalGuestDetail> arrayListGuest = searchResultArrayList.get(position).getArrayListGuest();

        // A missing guest list is replaced by an empty one and saved back into the model, so later
        // binds of this row reuse that list and the child shows zero rows.
        if (arrayListGuest == null) {
            arrayListGuest = new ArrayList<ModalGuestDetail>();
            searchResultArrayList.get(position).setArrayListGuest(arrayListGuest);

        }

        if (arrayListGuest != null) {
            recyclerView.setAdapter(new AdapterchildGuestInfo(context, arrayListGuest, position));
        }


    }


    @Override
    public int getItemCount() {
        return searchResultArrayList.size();
    }

    /**
     * Finds every child view once when the row is inflated, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_object_name;
        CircleImageView img_object;
        LinearLayout layout_arrow, layout_object_details, layout_heading_search;
        RecyclerView recycle_view_guests;
        ExpandableLayout expandable_layout;
        ImageView img_parent_arrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_object = itemView.findViewById(R.id.img_object);
            tv_object_name = itemView.findViewById(R.id.tv_object_name);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);

            layout_object_details = itemView.findViewById(R.id.layout_object_details);
            layout_heading_search = itemView.findViewById(R.id.layout_heading_search);
            recycle_view_guests = itemView.findViewById(R.id.recycle_view_guests);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            img_parent_arrow = itemView.findViewById(R.id.img_parent_arrow);

        }
    }


}

/*
 * Drives the outer list of the lease-term settings screen, with one row per FinalModalTermLease.
 * Each row shows the object's name and image and an expandable section that holds a nested
 * RecyclerView of that object's terms, served by AdapterChildTermLeaseSetting. The IsClicked array
 * records which rows are in drag mode. The drag button flips a row's flag; collapsing the row or
 * tapping add clears it. In drag mode the row gets its own ItemTouchHelper, stored in a view tag.
 * The helper's callbacks first load that row's list and child adapter into shared fields, then
 * reorder the list in place. On dismiss they hand the new order to ActivityTermsLeaseOverview for
 * saving. setDefaultValueOfboolean must run before any row is bound or clicked, since IsClicked
 * starts unallocated.
 */
package com.galvetec.adapters.termsOfLeaseSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.termsOfLease.ActivityTermsLeaseOverview;
import com.galvetec.activities.settings.termsOfLease.ActivityTermsOfLease;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.interfaces.CallbackItemTouch;
import com.galvetec.interfaces.ItemTouchHelperAdapter;
import com.galvetec.interfaces.OnCustomerListChangedListener;
import com.galvetec.interfaces.OnStartDragListener;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.termofLease.FinalModalTermLease;
import com.galvetec.models.termofLease.TermLease;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.MyItemTouchHelperCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterParentTermLeaseSetting extends RecyclerView.Adapter<AdapterParentTermLeaseSetting.ViewHolder> {


    Context context;
    /**
     * One flag per outer row, true while that row's nested list is in drag mode; indexes are
     * adapter positions, so the array must be as long as arrayListfinalModalTermLeases.
     */
    boolean IsClicked[];
    /**
     * The term list of the row whose drag helper last reported a move or dismiss. Drag moves
     * reorder this list in place.
     */
    ArrayList<TermLease> arrayListTermLease;
    /**
     * Request code used for every editor launch from this adapter, so the activity cannot tell
     * insert and update results apart by the code alone.
     */
    int REQUEST_CODE = 100;
    /**
     * Together with objectKey, filled in by the move handler from the dragged row's child adapter;
     * it tells the dismiss handler which row and object to save.
     */
    int parentIndex = 0;
    String objectKey = "";
    /**
     * Outer data held by reference; each element carries the object details, its key and its term
     * list.
     */
    ArrayList<FinalModalTermLease> arrayListfinalModalTermLeases;
    /**
     * Shared across all rows: the last row set up by either setRecycler method, or the row whose
     * drag callback last fired, overwrites it.
     */
    AdapterChildTermLeaseSetting adapterChildTermLeaseSettingDrag;
    /**
     * Drag start is left to ItemTouchHelper itself, so this listener only satisfies the child
     * adapter's constructor.
     */
    OnStartDragListener onStartDragListener = new OnStartDragListener() {

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        }
    };


    OnCustomerListChangedListener onCustomerListChangedListener = new OnCustomerListChangedListener() {
        @Override
        public void onNoteListChanged(List<TermLease> termLeaseList, int positionIndex, int parentItemIndex, String objectKey) {

            // positionIndex is treated as the outer row here: its drag flag is flipped, and it is
            // passed on as the row index of the save.
            toggleDragMode(positionIndex);
            ((ActivityTermsLeaseOverview) context).UpdateDeatilsInFirebaseAfterDrag((ArrayList<TermLease>) termLeaseList, positionIndex, objectKey);
        }
    };


    /**
     * Shared handler behind every row's drag callback; it works on whatever arrayListTermLease and
     * adapterChildTermLeaseSettingDrag hold at the moment, so callers must set them first.
     */
    ItemTouchHelperAdapter itemTouchHelperAdapter = new ItemTouchHelperAdapter() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {

            // Remove then insert moves one item. Example: list [A, B, C], move 0 to 2: removing A
            // leaves [B, C], and inserting at 2 gives [B, C, A].
            TermLease TermsLeaseSetting = arrayListTermLease.remove(fromPosition);
            arrayListTermLease.add(toPosition, TermsLeaseSetting);
            // notifyItemMoved lets the nested list animate the swap without rebinding rows.
            adapterChildTermLeaseSettingDrag.notifyItemMoved(fromPosition, toPosition);
            // Reset first so that, when the adapter field is null, a stale row or key from an
            // earlier drag is not saved.
            parentIndex = 0;
            objectKey = "";
            if (adapterChildTermLeaseSettingDrag != null) {
                parentIndex = adapterChildTermLeaseSettingDrag.getParentIndex();
                objectKey = adapterChildTermLeaseSettingDrag.getObjectKey();
            }

            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            // An empty key means no move has set a row yet, so a dismiss with nothing reordered
            // saves nothing; otherwise the row leaves drag mode and its list is saved.
            if (objectKey != null && !objectKey.equals("")) {
                toggleDragMode(parentIndex);
                ((ActivityTermsLeaseOverview) context).UpdateDeatilsInFirebaseAfterDrag(arrayListTermLease, parentIndex, objectKey);
            }

        }
    };

    /**
     * Saves the current list with row 0 and an empty key, without touching any drag flag.
     */
    CallbackItemTouch callbackItemTouch = new CallbackItemTouch() {
        @Override
        public void itemTouchOnMove(int oldPosition, int newPosition) {
            ((ActivityTermsLeaseOverview) context).UpdateDeatilsInFirebaseAfterDrag(arrayListTermLease, 0, "");

        }
    };


    /**
     * Holds the list by reference; callers still have to call setDefaultValueOfboolean before the
     * first bind.
     */
    public AdapterParentTermLeaseSetting(Context context, ArrayList<FinalModalTermLease> arrayListfinalModalTermLeaes) {
        this.arrayListfinalModalTermLeases = arrayListfinalModalTermLeaes;
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_parent_termof_lease_setting, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final FinalModalTermLease finalModalTermLease = arrayListfinalModalTermLeases.get(position);
        final ObjectDetails objectDetails = finalModalTermLease.getObjectDetails();
        // The header text is the string resource followed by a space and the object's name.
        holder.tv_obj_name.setText(context.getString(R.string.aID501) + " " + objectDetails.ObjectName);

        // An image path counts only when it is non-null, non-empty and not the text false in any
        // case; it is then read from Firebase Storage through Glide, with the default drawable as
        // placeholder.
        if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equalsIgnoreCase("false")) {
            holder.default_img.setVisibility(View.GONE);
            holder.obj_image.setVisibility(View.VISIBLE);
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);


            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .placeholder(R.drawable.first_name)
                    .into(holder.obj_image);

        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.obj_image.setVisibility(View.GONE);
            holder.default_img.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));

        }

        // Adding a term first takes an expanded row out of drag mode and rebuilds its nested list
        // with handles hidden. Then the editor opens in insert mode with the row's list, index and
        // object key.
        holder.layout_add_obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (holder.mexpandable_layout.isExpanded()) {

                    if (IsClicked[position]) {
                        IsClicked[position] = false;
                    }
                    setRecyclerWithoutDrag(holder.recycleview_child_termsLease, position);
                }

                Intent intent = new Intent(context, ActivityTermsOfLease.class);
                intent.putExtra("listChildItems", finalModalTermLease.getArrayListTermLeaae());
                intent.putExtra("listChildItemsUpdated", finalModalTermLease.getArrayListTermLeaae());
                intent.putExtra("parentItemIndex", position);
                intent.putExtra("objectDetails", objectDetails);
                intent.putExtra("typeOfObj", "insert");
                intent.putExtra("objectKey", finalModalTermLease.getObjectKey());
                ((ActivityTermsLeaseOverview) context).startActivityForResult(intent, REQUEST_CODE);
                ((ActivityTermsLeaseOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

            }
        });

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tag must be set before the rebuild, because setRecyclerWithoutDrag finds the
                // nested list by this tag. runOnUiThread runs at once when called on the UI
                // thread, as a bind is.
                holder.recycleview_child_termsLease.setTag(position);
                setRecyclerWithoutDrag(holder.recycleview_child_termsLease, position);
            }
        });

        // A null term list throws here, and the catch leaves both views as they were.
        try {
            if (finalModalTermLease.getArrayListTermLeaae().size() > 0) {
                holder.layout_no_term_lease.setVisibility(View.GONE);
                holder.recycleview_child_termsLease.setVisibility(View.VISIBLE);
            } else {
                holder.layout_no_term_lease.setVisibility(View.VISIBLE);
                holder.recycleview_child_termsLease.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Same flow as the layout_add_obj tap, so the icon and the whole add area act alike.
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.mexpandable_layout.isExpanded()) {

                    if (IsClicked[position]) {
                        IsClicked[position] = false;
                    }
                    setRecyclerWithoutDrag(holder.recycleview_child_termsLease, position);
                }

                Intent intent = new Intent(context, ActivityTermsOfLease.class);
                intent.putExtra("listChildItems", finalModalTermLease.getArrayListTermLeaae());
                intent.putExtra("listChildItemsUpdated", finalModalTermLease.getArrayListTermLeaae());
                intent.putExtra("parentItemIndex", position);
                intent.putExtra("objectDetails", objectDetails);
                intent.putExtra("typeOfObj", "insert");
                intent.putExtra("objectKey", finalModalTermLease.getObjectKey());
                ((ActivityTermsLeaseOverview) context).startActivityForResult(intent, REQUEST_CODE);
                ((ActivityTermsLeaseOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

            }
        });

        // The drag button affects only this row; other rows keep their own flags and helpers.
        holder.layout_drag_drop_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toggleDragMode flips the flag and returns the new value. True switches the
                // row into drag mode, false switches it back.
                if (toggleDragMode(position)) {
                    setRecyclerWithDrag(holder.recycleview_child_termsLease, position);
                } else {
                    setRecyclerWithoutDrag(holder.recycleview_child_termsLease, position);
                }
            }
        });


        holder.layout_down_arroww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Collapsing clears the drag flag but does not rebuild the list. Expanding always
                // rebuilds it without drag, so a row reopens with handles hidden.
                if (holder.mexpandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.imgDownArrow);
                    if (IsClicked[position]) {
                        IsClicked[position] = false;
                    }
                    holder.mexpandable_layout.collapse();

                } else {
                    AnimationUtils.rotateIconDown(holder.imgDownArrow);
                    holder.mexpandable_layout.expand();

                    setRecyclerWithoutDrag(holder.recycleview_child_termsLease, position);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayListfinalModalTermLeases.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_obj_name;
        RecyclerView recycleview_child_termsLease;
        LinearLayout layout_add_obj, layout_drag_drop_list, layout_no_term_lease, layout_down_arroww;
        CircleImageView obj_image;
        ImageView img_add, default_img, imgDownArrow;
        ExpandableLayout mexpandable_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            obj_image = itemView.findViewById(R.id.obj_image);
            layout_no_term_lease = itemView.findViewById(R.id.layout_no_term_lease);
            tv_obj_name = itemView.findViewById(R.id.tv_obj_name);
            layout_add_obj = itemView.findViewById(R.id.layout_add_obj);
            layout_drag_drop_list = itemView.findViewById(R.id.layout_drag_drop_list);
            layout_down_arroww = itemView.findViewById(R.id.layout_down_arroww);
            recycleview_child_termsLease = itemView.findViewById(R.id.recycleview_child_termsLease);
            mexpandable_layout = itemView.findViewById(R.id.expandable_layout);
            default_img = itemView.findViewById(R.id.default_img);
            imgDownArrow = itemView.findViewById(R.id.imgDownArrow);
            img_add = itemView.findViewById(R.id.img_add);

        }
    }


    /**
     * Returns the new value: a row at false becomes true and returns true, which the drag button
     * reads as enter drag mode. Throws NullPointerException if IsClicked has not been allocated.
     */
    public boolean toggleDragMode(int position) {
        // if clicked true means we will show the recycler with drag&drop functionality.
        if (IsClicked[position]) {
            IsClicked[position] = false;
            return false;
        } else {
            IsClicked[position] = true;
            return true;
        }
    }

    // this function is used when we clicked on drag and drop item order
    private void setRecyclerWithDrag(RecyclerView recycleview_child_termsLease, int position) {

        // findViewWithTag matches the passed view itself when its tag equals position, which the
        // bind set, and otherwise searches its children.
        RecyclerView recyclerView = (RecyclerView) recycleview_child_termsLease.findViewWithTag(position);
        // Writes the shared field, so the outer handlers see this row's list until another row
        // replaces it.
        arrayListTermLease = arrayListfinalModalTermLeases.get(position).getArrayListTermLeaae();

        // A null or empty list sets nothing up, yet the drag flag has already flipped, so the next
        // tap on the drag button flips it back.
        if (arrayListTermLease != null && arrayListTermLease.size() > 0) {
            for (TermLease termLease : arrayListTermLease) {
                // The child adapter reads this flag on bind to show the handle and turn swiping
                // off.
                termLease.setShowIconDrag(true);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            adapterChildTermLeaseSettingDrag = new AdapterChildTermLeaseSetting(context, arrayListTermLease, onStartDragListener, onCustomerListChangedListener, position, arrayListfinalModalTermLeases.get(position).getObjectDetails(), arrayListfinalModalTermLeases.get(position).getObjectKey());
            recyclerView.setAdapter(adapterChildTermLeaseSettingDrag);
            // Finals captured per row, so when several rows are in drag mode each helper's
            // callbacks load their own list and adapter before delegating.
            final ArrayList<TermLease> rowTermLease = arrayListTermLease;
            final AdapterChildTermLeaseSetting rowAdapter = adapterChildTermLeaseSettingDrag;
            MyItemTouchHelperCallback myItemTouchHelperCallback = new MyItemTouchHelperCallback(new ItemTouchHelperAdapter() {
                @Override
                public boolean onItemMove(int fromPosition, int toPosition) {
                    arrayListTermLease = rowTermLease;
                    adapterChildTermLeaseSettingDrag = rowAdapter;
                    return itemTouchHelperAdapter.onItemMove(fromPosition, toPosition);
                }

                @Override
                public void onItemDismiss(int position) {
                    arrayListTermLease = rowTermLease;
                    adapterChildTermLeaseSettingDrag = rowAdapter;
                    // The row and key are refreshed only once a move has set a non-empty key;
                    // otherwise the shared handler sees the empty key and skips the save.
                    if (objectKey != null && !objectKey.equals("")) {
                        parentIndex = rowAdapter.getParentIndex();
                        objectKey = rowAdapter.getObjectKey();
                    }
                    itemTouchHelperAdapter.onItemDismiss(position);
                }
            });
            // Each RecyclerView keeps its own helper in a keyed tag, which setRecyclerWithoutDrag
            // later detaches.
            ItemTouchHelper touchHelper = new ItemTouchHelper(myItemTouchHelperCallback);
            touchHelper.attachToRecyclerView(recyclerView);
            // The helper is stored under a resource-id key, apart from the plain tag holding the
            // position, so both can live on the same view.
            recyclerView.setTag(R.id.recycleview_child_termsLease, touchHelper);
        }
    }

    // display set recycler view who can't swap or move with each other.
    public void setRecyclerWithoutDrag(RecyclerView recycleview_child_termsLease, int position) {
        RecyclerView recyclerView = (RecyclerView) recycleview_child_termsLease.findViewWithTag(position);

        // A local list, so building the non-drag view leaves the shared arrayListTermLease used by
        // drag callbacks unchanged.
        ArrayList<TermLease> arrayListTermLease = arrayListfinalModalTermLeases.get(position).getArrayListTermLeaae();

        if (arrayListTermLease != null && arrayListTermLease.size() > 0) {
            for (TermLease termLease : arrayListTermLease) {
                termLease.setShowIconDrag(false);
            }

            recyclerView.setHasFixedSize(true);
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // No listeners are given, since this list cannot be dragged; the shared adapter field
            // now points at this non-drag adapter.
            adapterChildTermLeaseSettingDrag = new AdapterChildTermLeaseSetting(context, arrayListTermLease, null, null, position, arrayListfinalModalTermLeases.get(position).getObjectDetails(), arrayListfinalModalTermLeases.get(position).getObjectKey());
            recyclerView.setAdapter(adapterChildTermLeaseSettingDrag);
            // attachToRecyclerView(null) detaches this RecyclerView's own helper, if it has one.
            ItemTouchHelper rowHelper = (ItemTouchHelper) recyclerView.getTag(R.id.recycleview_child_termsLease);
            if (rowHelper != null) {
                rowHelper.attachToRecyclerView(null);
                recyclerView.setTag(R.id.recycleview_child_termsLease, null);
            }
        }
    }

    /**
     * Allocates one false flag per outer row, so every row starts out of drag mode. Call it after
     * the list is set and again whenever the row count changes; otherwise the flags go out of step
     * with positions. For three objects the array becomes [false, false, false].
     */
    public void setDefaultValueOfboolean() {

        IsClicked = new boolean[arrayListfinalModalTermLeases.size()];

        for (int i = 0; i < IsClicked.length; i++) {
            IsClicked[i] = false;
        }
    }
}

/*
 * Shows one expandable card per property object on the visitor-tax settings screen, and each card
 * holds a nested list of that object's visitor-tax entries. Binding uses the object's visitor-tax
 * flag and its entry list to decide which of the empty-state, heading and add-entry views are
 * visible. It also records in the row's IsOpenObjectDetails whether the insert icon opens the
 * object editor or the visitor-tax editor. setRecycler builds the nested list and stores the child
 * adapter, its RecyclerView and its header views on the row's FinalDetailsVisitorTax, so
 * UpdateVisitorTax and InsertVisitorTax can later reach them by parent position. The nested list
 * appears only after OwnersAndObjectRefList has supplied a non-null owner list, and every click
 * path casts the context to VisitorTaxOverview.
 */
package com.galvetec.adapters.visitorTax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxEditNew;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.visitorTax.FinalDetailsVisitorTax;
import com.galvetec.models.visitorTax.VisitorTax;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Outer adapter where each position maps to one FinalDetailsVisitorTax, and getItemCount reads
 * that list's size, so the list passed to the constructor is the single source of rows.
 */
public class AdapterParentVisitorTax extends RecyclerView.Adapter<AdapterParentVisitorTax.ViewHolder> {

    Context context;
    /**
     * Request code, 101, passed to startActivityForResult when the object editor is opened; the
     * hosting activity's result handling has to match on this value.
     */
    int REQUEST_CODE_UPDATE = 101;
    /**
     * Used as the request code, 400, when VisitorTaxEditNew is opened in insert mode from either
     * insert control.
     */
    int RESULT_CODE_INSERT_VISITOR_TAX = 400;
    /**
     * Rows of the outer list; binding writes IsOpenObjectDetails, the child adapter and view
     * references into these objects, so the adapter shares this state with whoever passed the
     * list.
     */
    ArrayList<FinalDetailsVisitorTax> finalDetailsVisitorTaxArrayList;
    /**
     * Forwarded to the object editor, and it must be non-null before setRecycler will attach a
     * child adapter; it stays null until OwnersAndObjectRefList is called.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;

    /**
     * Keeps the caller's list reference, so later changes the caller makes to it must be followed
     * by notify calls on this adapter.
     */
    public AdapterParentVisitorTax(Context context, ArrayList<FinalDetailsVisitorTax> finalDetailsVisitorTaxArrayList) {
        this.context = context;
        this.finalDetailsVisitorTaxArrayList = finalDetailsVisitorTaxArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the inflated row itself while the parent's
        // layout params are still applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent_visitor_tax, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Nothing here guards against a null ObjectDetails, so every row must carry one.
        final ObjectDetails objectDetails = finalDetailsVisitorTaxArrayList.get(position).getObjectDetails();
        // Label is the localized aID501 string, a space, then the object name.
        holder.tv_object_name.setText(context.getString(R.string.aID501) + " " + objectDetails.ObjectName);
        // Both a null and an empty image path fall through to the default drawable; a non-empty
        // path is resolved as a child of the Firebase Storage root reference.
        if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("")) {

            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);
            // Glide loads the storage reference through FirebaseImageLoader, shows first_name as
            // the placeholder, and skips the transition animation.
            Glide.with(context).using(new FirebaseImageLoader()).load(storageReference).placeholder(R.drawable.first_name).dontAnimate().into(holder.img_object);
        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
            holder.default_img.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));
        }

        // Four display states come from two inputs: whether entries exist, and whether
        // VisitorTaxBool equals "true" ignoring case. For example, two entries with the flag
        // "True" shows the heading, list and add row. Zero entries with the flag "false" shows the
        // no-data text aID1588 and makes the insert icon open the object editor.
        if (finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList() != null && finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList().size() > 0) {

            holder.layout_no_data.setVisibility(View.GONE);
            holder.recycle_view_visitortax.setVisibility(View.VISIBLE);
            holder.layout_heading_visitortax.setVisibility(View.VISIBLE);
            holder.layout_add_visitor_tax.setVisibility(View.VISIBLE);
            // The VAT-included banner is only touched when owner details exist, and any
            // IncludeLiableTax value other than "true" hides it. When owner details are null, the
            // banner keeps whatever visibility the recycled view last had.
            if (finalDetailsVisitorTaxArrayList.get(position).getOwnerHostDetails() != null) {
                if (finalDetailsVisitorTaxArrayList.get(position).getOwnerHostDetails().IncludeLiableTax.equals("true")) {
                    holder.layout_vat_included.setVisibility(View.VISIBLE);
                } else if (finalDetailsVisitorTaxArrayList.get(position).getOwnerHostDetails().IncludeLiableTax.equals("false")) {
                    holder.layout_vat_included.setVisibility(View.GONE);
                } else {
                    holder.layout_vat_included.setVisibility(View.GONE);
                }
            }
            // Unlike the owner check above, VisitorTaxBool is compared ignoring case; it must not
            // be null here.
            if (objectDetails.VisitorTaxBool.equalsIgnoreCase("true")) {
                holder.layout_add_visitor_tax.setVisibility(View.VISIBLE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                // false routes img_insert_tax clicks to VisitorTaxEditNew in insert mode.
                finalDetailsVisitorTaxArrayList.get(position).IsOpenObjectDetails = false;
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plus_grey));
            } else {
                // Entries exist but the flag is off, so the existing list is hidden and the
                // no-data message is shown in its place.
                holder.layout_no_data.setVisibility(View.VISIBLE);
                holder.layout_no_visitor_tax.setVisibility(View.VISIBLE);
                holder.layout_heading_visitortax.setVisibility(View.GONE);
                holder.recycle_view_visitortax.setVisibility(View.GONE);
                holder.layout_add_visitor_tax.setVisibility(View.GONE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                // true routes the insert icon to ObjectSetUpAndedit, opened in update mode for
                // this object.
                finalDetailsVisitorTaxArrayList.get(position).IsOpenObjectDetails = true;
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.first_name));
                holder.layout_no_visitor_tax.setText(context.getString(R.string.aID1588));
            }
        } else {
            // With no entries (a null or empty list), the list and heading are hidden whatever the
            // flag says; the flag only decides the message and the add row.
            holder.layout_no_data.setVisibility(View.VISIBLE);
            holder.layout_no_visitor_tax.setVisibility(View.VISIBLE);
            holder.recycle_view_visitortax.setVisibility(View.GONE);
            holder.layout_heading_visitortax.setVisibility(View.GONE);

            if (objectDetails.VisitorTaxBool.equalsIgnoreCase("true")) {
                holder.layout_add_visitor_tax.setVisibility(View.VISIBLE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                finalDetailsVisitorTaxArrayList.get(position).IsOpenObjectDetails = false;
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plus_grey));
                // aID798 is the message for a row whose flag is on but which has no entries yet.
                holder.layout_no_visitor_tax.setText(context.getString(R.string.aID798));

            } else {
                holder.layout_add_visitor_tax.setVisibility(View.GONE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                finalDetailsVisitorTaxArrayList.get(position).IsOpenObjectDetails = true;
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.first_name));
                holder.layout_no_visitor_tax.setText(context.getString(R.string.aID1588));
            }
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setRecycler runs on every bind, so a recycled holder gets a fresh layout manager
                // and a new child adapter for the current position. Posting through runOnUiThread
                // requires the context to be an Activity.
                setRecycler(holder.recycle_view_visitortax, position, holder.layout_no_visitor_tax, holder.layout_heading_visitortax, holder.layout_add_visitor_tax);
            }
        });



        // Toggles the ExpandableLayout and rotates the arrow icon up or down to match its new
        // state.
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

        // Reads IsOpenObjectDetails at click time, and the most recent bind of this position is
        // what set it.
        holder.img_insert_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalDetailsVisitorTaxArrayList.get(position).IsOpenObjectDetails) {
                    Intent intent = new Intent(context, ObjectSetUpAndedit.class);
                    // Sends the object, its key, "update" mode and the position; the owner list is
                    // attached only once it has been supplied.
                    intent.putExtra("modalObject", finalDetailsVisitorTaxArrayList.get(position).getObjectDetails());
                    intent.putExtra("ObjectKey", finalDetailsVisitorTaxArrayList.get(position).getObjectKey());
                    intent.putExtra("typeObject", "update");
                    intent.putExtra("ObjectPos", position);
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                    }
                    ((VisitorTaxOverview) context).startActivityForResult(intent, REQUEST_CODE_UPDATE);
                    ((VisitorTaxOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else {
                    // The insert path sends the same extras and request code as the
                    // layout_add_visitor_tax handler below.
                    Intent intent = new Intent(context, VisitorTaxEditNew.class);
                    intent.putExtra("typeVisitorObject", "insert");
                    intent.putExtra("ObjectPos", position);
                    intent.putExtra("ObjectKey", finalDetailsVisitorTaxArrayList.get(position).getObjectKey());
                    intent.putExtra("modalObjectDetails", objectDetails);
                    // The same entry list goes out under two keys, "visitorArray" and
                    // "visitorArrayForUpdation"; each extra is left out when the list is null, so
                    // the receiving activity must handle its absence.
                    if (finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList() != null) {
                        intent.putExtra("visitorArray",finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList());
                    }
                    if (finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList() != null) {
                        intent.putExtra("visitorArrayForUpdation",finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList());
                    }
                    if (finalDetailsVisitorTaxArrayList.get(position).getArrayListVisitorTaxKeys() != null) {
                        intent.putExtra("arrayVisitorKeys",finalDetailsVisitorTaxArrayList.get(position).getArrayListVisitorTaxKeys());
                    }
                    ((VisitorTaxOverview) context).startActivityForResult(intent, RESULT_CODE_INSERT_VISITOR_TAX);
                    ((VisitorTaxOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });

        // Opens VisitorTaxEditNew in insert mode whatever IsOpenObjectDetails holds; binding makes
        // this row visible only when the visitor-tax flag is on.
        holder.layout_add_visitor_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VisitorTaxEditNew.class);
                intent.putExtra("typeVisitorObject", "insert");
                intent.putExtra("ObjectPos", position);
                intent.putExtra("ObjectKey", finalDetailsVisitorTaxArrayList.get(position).getObjectKey());
                intent.putExtra("modalObjectDetails", objectDetails);
                if (finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList() != null) {
                    intent.putExtra("visitorArray",finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList());
                }
                if (finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList() != null) {
                    intent.putExtra("visitorArrayForUpdation",finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList());
                }
                if (finalDetailsVisitorTaxArrayList.get(position).getArrayListVisitorTaxKeys() != null) {
                    intent.putExtra("arrayVisitorKeys",finalDetailsVisitorTaxArrayList.get(position).getArrayListVisitorTaxKeys());
                }
                ((VisitorTaxOverview) context).startActivityForResult(intent, RESULT_CODE_INSERT_VISITOR_TAX);
                ((VisitorTaxOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        holder.layout_object_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Builds the nested list for one parent position and replaces a null entry list or key list
     * with an empty one stored back on the row. When the owner list is set, it creates the child
     * adapter and saves it with the list view, empty-state text, heading and add row on the row,
     * so the Insert and Update methods can reach them.
     */
    private void setRecycler(RecyclerView recycle_view_visitortax, int position, TextViewFont textViewFont, LinearLayout layout_heading_visitortax, LinearLayout layout_add_visitor_tax) {
        recycle_view_visitortax.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The decoration-count check keeps a recycled RecyclerView from gaining one more divider
        // on each rebind.
        if (recycle_view_visitortax.getItemDecorationCount() == 0) {
            recycle_view_visitortax.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recycle_view_visitortax.setLayoutManager(linearLayoutManager);
        recycle_view_visitortax.setItemAnimator(new DefaultItemAnimator());

        ArrayList<VisitorTax> visitorTaxArrayList = finalDetailsVisitorTaxArrayList.get(position).getVisitorTaxArrayList();
        ArrayList<String> arrayListVisitorTaxKeys = finalDetailsVisitorTaxArrayList.get(position).getArrayListVisitorTaxKeys();
        // Storing the new empty list back on the row lets later reads, such as the size check in
        // InsertVisitorTax, see a non-null list.
        if (visitorTaxArrayList == null) {
            visitorTaxArrayList = new ArrayList<>();
            finalDetailsVisitorTaxArrayList.get(position).setVisitorTaxArrayList(visitorTaxArrayList);
        }
        if (arrayListVisitorTaxKeys == null) {
            arrayListVisitorTaxKeys = new ArrayList<>();
            finalDetailsVisitorTaxArrayList.get(position).setArrayListVisitorTaxKeys(arrayListVisitorTaxKeys);

        }

        // After the replacement above, visitorTaxArrayList is never null here, so only the owner
        // list decides the outcome. Without the owner list no child adapter is created, and the
        // Insert and Update methods do nothing for this row.
        if (visitorTaxArrayList != null && ownerAndObjectRefArrayList != null) {
            AdapterChildVisitorTax adapterChildVisitorTax = new AdapterChildVisitorTax(context, visitorTaxArrayList, position, arrayListVisitorTaxKeys, finalDetailsVisitorTaxArrayList.get(position).getObjectDetails(), finalDetailsVisitorTaxArrayList.get(position).getObjectKey(), finalDetailsVisitorTaxArrayList.get(position).getOwnerHostDetails());
            finalDetailsVisitorTaxArrayList.get(position).setAdapterChildVisitorTax(adapterChildVisitorTax);
            finalDetailsVisitorTaxArrayList.get(position).setRecyclerView(recycle_view_visitortax);
            finalDetailsVisitorTaxArrayList.get(position).setTextViewFont(textViewFont);
            finalDetailsVisitorTaxArrayList.get(position).setLayout_heading_visitortax(layout_heading_visitortax);
            finalDetailsVisitorTaxArrayList.get(position).setLayout_add_visitor_tax(layout_add_visitor_tax);
            recycle_view_visitortax.setAdapter(adapterChildVisitorTax);
        }

    }

    @Override
    public int getItemCount() {
        return finalDetailsVisitorTaxArrayList.size();
    }

    /**
     * Has to run before rows bind for their child lists to appear; rows that are already bound are
     * not rebuilt by this call alone.
     */
    public void OwnersAndObjectRefList(ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList) {
        this.ownerAndObjectRefArrayList = ownerAndObjectRefArrayList;
    }

    /**
     * Looks up every child view once, when the row is inflated, so binding only sets visibility,
     * text, images and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ExpandableLayout expandable_layout;
        LinearLayout layout_arrow;
        LinearLayout layout_object_details;
        CircleImageView img_object;
        ImageView default_img;
        TextViewFont tv_object_name;
        TextViewFont tv_address;
        LinearLayout layout_no_data;
        RecyclerView recycle_view_visitortax;
        LinearLayout layout_heading_visitortax;
        LinearLayout layout_add_visitor_tax;
        ImageView img_add_object;
        ImageView img_insert_tax;
        TextViewFont layout_no_visitor_tax;
        LinearLayout layout_vat_included;
        ImageView img_parent_arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            img_object = itemView.findViewById(R.id.img_object);
            tv_object_name = itemView.findViewById(R.id.tv_object_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            img_insert_tax = itemView.findViewById(R.id.img_insert_tax);
            layout_no_visitor_tax = itemView.findViewById(R.id.layout_no_visitor_tax);
            layout_no_data = itemView.findViewById(R.id.layout_no_data);
            layout_add_visitor_tax = itemView.findViewById(R.id.layout_add_visitor_tax);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);
            layout_object_details = itemView.findViewById(R.id.layout_object_details);
            layout_heading_visitortax = itemView.findViewById(R.id.layout_heading_visitortax);
            recycle_view_visitortax = itemView.findViewById(R.id.recycle_view_visitortax);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            img_add_object = itemView.findViewById(R.id.img_add_object);
            default_img = itemView.findViewById(R.id.default_img);
            layout_vat_included = itemView.findViewById(R.id.layout_vat_included);
            img_parent_arrow = itemView.findViewById(R.id.img_parent_arrow);
        }
    }

    /**
     * Delegates to the child adapter stored by setRecycler, and does nothing when none exists for
     * parentPosition, for example because the owner list was null at bind time. parentPosition
     * must be a valid index into the outer list.
     */
    public void UpdateVisitorTax(VisitorTax visitorTax, int parentPosition, int childPosition) {
        if (finalDetailsVisitorTaxArrayList.get(parentPosition).getAdapterChildVisitorTax() != null) {
            finalDetailsVisitorTaxArrayList.get(parentPosition).getAdapterChildVisitorTax().UpdateVisitorTaxItem(visitorTax, childPosition);
        }
    }

    /**
     * Adds a new entry to the nested list of one parent row through its stored child adapter;
     * nothing happens when that row has no child adapter.
     */
    public void InsertVisitorTax(VisitorTax visitorTax, int parentPosition) {
        if (finalDetailsVisitorTaxArrayList.get(parentPosition).getAdapterChildVisitorTax() != null) {
            // On the first insert into an empty list (size 0), the empty-state text is hidden and
            // the heading, add row and list are shown before the item is added. With two existing
            // entries, only the child adapter insert runs. The view references used are the ones
            // saved by the latest setRecycler for this position.
            if (finalDetailsVisitorTaxArrayList.get(parentPosition).getVisitorTaxArrayList().size() == 0) {
                finalDetailsVisitorTaxArrayList.get(parentPosition).getLayout_heading_visitortax().setVisibility(View.VISIBLE);
                finalDetailsVisitorTaxArrayList.get(parentPosition).getLayout_add_visitor_tax().setVisibility(View.VISIBLE);
                finalDetailsVisitorTaxArrayList.get(parentPosition).getRecyclerView().setVisibility(View.VISIBLE);
                finalDetailsVisitorTaxArrayList.get(parentPosition).getTextViewFont().setVisibility(View.GONE);
            }
            finalDetailsVisitorTaxArrayList.get(parentPosition).getAdapterChildVisitorTax().InsertVisitorTaxItem(visitorTax);
        }
    }
}

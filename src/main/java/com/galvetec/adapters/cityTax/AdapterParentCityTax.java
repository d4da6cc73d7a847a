/*
 * Shows one expandable card for each object in a list of FinalDetailsCityTax, each with a nested
 * RecyclerView of its city tax entries run by AdapterChildCityTax. onBindViewHolder picks which
 * views to show from two facts: whether the object has any tax entries, and its CityTaxBool flag.
 * It also records IsOpenObjectDetails, which the insert icon's click handler later reads to decide
 * which screen to open. setRecycler stores the child adapter and the row's views in the model, so
 * the host activity can later call UpdateVisitorTax or InsertVisitorTax by parent index without
 * rebinding. The context must be an ActivityCityTaxOverview, and OwnersAndObjectRefList must be
 * called before rows bind, or the nested lists get no adapter.
 */
package com.galvetec.adapters.cityTax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxEditNew;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.cityTax.CityTax;
import com.galvetec.models.cityTax.FinalDetailsCityTax;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterParentCityTax extends RecyclerView.Adapter<AdapterParentCityTax.ViewHolder> {

    /**
     * Backing list; each element's position is the "parent" index used by UpdateVisitorTax and
     * InsertVisitorTax.
     */
    ArrayList<FinalDetailsCityTax> finalDetailsCityTaxArrayList;
    Context context;
    /**
     * Stays null until OwnersAndObjectRefList is called; setRecycler attaches child adapters only
     * when it is non-null.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList;
    /**
     * Request code passed to startActivityForResult when the object editor is opened from the
     * insert icon.
     */
    int REQUEST_CODE_UPDATE=101;
    /**
     * Request code, despite the name, passed to startActivityForResult whenever
     * ActivityCityTaxEditNew is opened to insert a tax.
     */
    int RESULT_CODE_INSERT_CITY_TAX=500;

    public AdapterParentCityTax(Context context, ArrayList<FinalDetailsCityTax> finalDetailsCityTaxArrayList) {
        this.context = context;
        this.finalDetailsCityTaxArrayList = finalDetailsCityTaxArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_parent_city_tax, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ObjectDetails objectDetails = finalDetailsCityTaxArrayList.get(position).getObjectDetails();
        // Title is the aID501 string, a space, then the object's name.
        holder.tv_object_name.setText(context.getString(R.string.aID501)+" "+objectDetails.ObjectName);

        // An image path that is non-null, non-empty and not "false" (any case) is treated as a
        // Firebase Storage path; anything else falls back to the default drawable.
        if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equalsIgnoreCase("false")) {
            // Both image views are set on every bind because holders are recycled and may still
            // show the previous row's choice.
            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);

            // The stored string is resolved as a child of the storage root, and Glide fetches it
            // through FirebaseImageLoader, showing first_name until it loads.
            StorageReference imageRef = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);
            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(imageRef)
                    .placeholder(R.drawable.first_name)
                    .dontAnimate()
                    .into(holder.img_object);
        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
            holder.default_img.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));
        }

        // Shown on every bind; its text is rewritten only when CityTaxBool is not "true" or the
        // tax list is empty, otherwise it keeps its current text.
        holder.layout_no_city_tax.setVisibility(View.VISIBLE);
        // Case: the object already has at least one tax entry, so the heading, list and add row
        // are shown first.
        if (finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList() != null && finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList().size() > 0) {
            holder.layout_no_data.setVisibility(View.GONE);
            holder.recycle_view_citytax.setVisibility(View.VISIBLE);
            holder.layout_heading_citytax.setVisibility(View.VISIBLE);
            holder.layout_add_city_tax.setVisibility(View.VISIBLE);

            // When no owner/host details are attached, the VAT row's visibility is left as it was.
            if(finalDetailsCityTaxArrayList.get(position).getOwnerHostDetails()!=null){
                // Only the exact string "true" shows the VAT-included row; "false" and every other
                // value hide it.
                if (finalDetailsCityTaxArrayList.get(position).getOwnerHostDetails().IncludeLiableTax.equals("true")) {
                    holder.layout_vat_included.setVisibility(View.VISIBLE);
                } else if (finalDetailsCityTaxArrayList.get(position).getOwnerHostDetails().IncludeLiableTax.equals("false")) {
                    holder.layout_vat_included.setVisibility(View.GONE);
                } else {
                    holder.layout_vat_included.setVisibility(View.GONE);
                }
            }


            // Comparison ignores case, so "True" or "TRUE" also count as city tax enabled.
            if(objectDetails.CityTaxBool.equalsIgnoreCase("true")){
                holder.layout_add_city_tax.setVisibility(View.VISIBLE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plus_grey));
                // False sends a click on the insert icon to the tax editor rather than the object
                // editor.
                finalDetailsCityTaxArrayList.get(position).IsOpenObjectDetails=false;
            }else {
                // Tax entries exist but city tax is switched off for the object: the list is
                // hidden and the aID1588 message is shown instead.
                holder.layout_no_data.setVisibility(View.VISIBLE);
                holder.recycle_view_citytax.setVisibility(View.GONE);
                holder.layout_heading_citytax.setVisibility(View.GONE);
                holder.layout_add_city_tax.setVisibility(View.GONE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                // True sends a click on the insert icon to the object editor, so city tax can be
                // switched on there first.
                finalDetailsCityTaxArrayList.get(position).IsOpenObjectDetails=true;
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.first_name));
                holder.layout_no_city_tax.setText(context.getString(R.string.aID1588));
            }
        } else {
            // Case: no tax list, or an empty one. For example, CityTaxBool "true" with zero
            // entries shows the add row, the plus icon and the aID799 text, and sets
            // IsOpenObjectDetails to false.
            holder.layout_no_data.setVisibility(View.VISIBLE);
            holder.recycle_view_citytax.setVisibility(View.GONE);
            holder.layout_heading_citytax.setVisibility(View.GONE);
            if(objectDetails.CityTaxBool.equalsIgnoreCase("true")){
                holder.layout_add_city_tax.setVisibility(View.VISIBLE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                finalDetailsCityTaxArrayList.get(position).IsOpenObjectDetails=false;
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plus_grey));
                holder.layout_no_city_tax.setText(context.getString(R.string.aID799));
            }else {
                holder.layout_add_city_tax.setVisibility(View.GONE);
                holder.img_insert_tax.setVisibility(View.VISIBLE);
                finalDetailsCityTaxArrayList.get(position).IsOpenObjectDetails=true;
                holder.img_insert_tax.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.first_name));
                holder.layout_no_city_tax.setText(context.getString(R.string.aID1588));
            }
        }


        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // Binding already runs on the UI thread, so runOnUiThread runs this at once and
                // the nested list is wired before onBindViewHolder returns; the cast requires
                // context to be an Activity.
                setRecycler(holder.recycle_view_citytax, position,holder.layout_no_city_tax,holder.layout_heading_citytax,holder.layout_add_city_tax);
            }
        });



        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expansion state is read from the ExpandableLayout itself and is not stored in
                // the model.
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }
            }
        });


        holder.img_insert_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag set during binding picks the target: the object editor ("update") when
                // city tax is off, otherwise the tax editor in "insert" mode.
                if(finalDetailsCityTaxArrayList.get(position).IsOpenObjectDetails){
                    Intent intent = new Intent(context, ObjectSetUpAndedit.class);
                    intent.putExtra("modalObject", finalDetailsCityTaxArrayList.get(position).getObjectDetails());
                    intent.putExtra("ObjectKey", finalDetailsCityTaxArrayList.get(position).getObjectKey());
                    intent.putExtra("typeObject", "update");
                    intent.putExtra("ObjectPos", position);


                    // The owners list is sent only once it has been supplied through
                    // OwnersAndObjectRefList.
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                    }
                    ((ActivityCityTaxOverview) context).startActivityForResult(intent, REQUEST_CODE_UPDATE);
                    ((ActivityCityTaxOverview) context).overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
                }else {
                    Intent intent = new Intent(context, ActivityCityTaxEditNew.class);
                    intent.putExtra("typeCityObject", "insert");
                    intent.putExtra("ObjectPos", position);
                    intent.putExtra("ObjectKey",finalDetailsCityTaxArrayList.get(position).getObjectKey());
                    intent.putExtra("modalObjectDetails", objectDetails);
                    // All three extras are guarded by the tax list's null check, including
                    // "arrayCityKey", which carries the key list.
                    if (finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList() != null) {
                        intent.putExtra("cityArray", finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList());
                    }
                    if (finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList() != null) {
                        intent.putExtra("cityArrayForUpdation", finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList());
                    }
                    if (finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList() != null) {
                        intent.putExtra("arrayCityKey", finalDetailsCityTaxArrayList.get(position).getArrayListCityTaxKeys());
                    }
                    ((ActivityCityTaxOverview) context).startActivityForResult(intent, RESULT_CODE_INSERT_CITY_TAX);
                    ((ActivityCityTaxOverview) context).overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
                }

            }
        });


        // The add row always opens the tax editor in insert mode, with the same extras as the
        // insert icon's tax branch.
        holder.layout_add_city_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityCityTaxEditNew.class);
                intent.putExtra("typeCityObject", "insert");
                intent.putExtra("ObjectPos", position);
                intent.putExtra("ObjectKey",finalDetailsCityTaxArrayList.get(position).getObjectKey());
                intent.putExtra("modalObjectDetails", objectDetails);
                if (finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList() != null) {
                    intent.putExtra("cityArray", finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList());
                }
                if (finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList() != null) {
                    intent.putExtra("cityArrayForUpdation", finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList());
                }
                if (finalDetailsCityTaxArrayList.get(position).getCityTaxArrayList() != null) {
                    intent.putExtra("arrayCityKey", finalDetailsCityTaxArrayList.get(position).getArrayListCityTaxKeys());
                }
                ((ActivityCityTaxOverview) context).startActivityForResult(intent, RESULT_CODE_INSERT_CITY_TAX);
                ((ActivityCityTaxOverview) context).overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
            }
        });


        holder.layout_object_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Builds the nested tax list for row pos and records the row's views in the model so later
     * inserts can toggle them.
     */
    private void setRecycler(RecyclerView recycle_view_citytax,int pos,TextViewFont tv_no_city_tax,LinearLayout layout_heading_citytax,LinearLayout layout_add_city_tax) {
        recycle_view_citytax.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Holders are recycled, so the divider is added only to a RecyclerView that has none;
        // otherwise a divider would be stacked on each rebind.
        if (recycle_view_citytax.getItemDecorationCount() == 0) {
            recycle_view_citytax.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recycle_view_citytax.setLayoutManager(linearLayoutManager);
        recycle_view_citytax.setItemAnimator(new DefaultItemAnimator());
        ArrayList<CityTax> cityTaxArrayList=finalDetailsCityTaxArrayList.get(pos).getCityTaxArrayList();
        ArrayList<String>arrayListCityTaxKey=finalDetailsCityTaxArrayList.get(pos).getArrayListCityTaxKeys();
        // Missing lists are replaced by empty ones stored back into the model, so the child
        // adapter and InsertVisitorTax work on the same list instances.
        if(cityTaxArrayList==null){
            cityTaxArrayList=new ArrayList<>();
            finalDetailsCityTaxArrayList.get(pos).setCityTaxArrayList(cityTaxArrayList);
        }
        if(arrayListCityTaxKey==null){
            arrayListCityTaxKey=new ArrayList<>();
            finalDetailsCityTaxArrayList.get(pos).setArrayListCityTaxKeys(arrayListCityTaxKey);
        }

        // cityTaxArrayList is non-null at this point, so only the owners list decides whether the
        // child adapter is created; without it the row's list stays empty and later inserts or
        // updates for it do nothing.
        if(cityTaxArrayList!=null && ownerAndObjectRefArrayList!=null){
            // The child gets its parent index, the shared key list, the object details and key,
            // and the owner/host details.
            AdapterChildCityTax adapterChildCityTax=new AdapterChildCityTax(context,cityTaxArrayList,pos,arrayListCityTaxKey,finalDetailsCityTaxArrayList.get(pos).getObjectDetails(),finalDetailsCityTaxArrayList.get(pos).getObjectKey(),finalDetailsCityTaxArrayList.get(pos).getOwnerHostDetails());
            // These stored references are what UpdateVisitorTax and InsertVisitorTax use later to
            // reach this row.
            finalDetailsCityTaxArrayList.get(pos).setAdapterChildCityTax(adapterChildCityTax);
            finalDetailsCityTaxArrayList.get(pos).setRecyclerView(recycle_view_citytax);
            finalDetailsCityTaxArrayList.get(pos).setTextViewFont(tv_no_city_tax);
            finalDetailsCityTaxArrayList.get(pos).setLayout_heading_citytax(layout_heading_citytax);
            finalDetailsCityTaxArrayList.get(pos).setLayout_add_city_tax(layout_add_city_tax);
            recycle_view_citytax.setAdapter(adapterChildCityTax);
        }


    }

    @Override
    public int getItemCount() {
        // One card per entry in the backing list.
        return finalDetailsCityTaxArrayList.size();
    }


    /**
     * Stores the reference for setRecycler's gate and for the object editor intent; call it before
     * rows are bound.
     */
    public void OwnersAndObjectRefList(ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList) {
        this.ownerAndObjectRefArrayList = ownerAndObjectRefArrayList;
    }


    /*
     * updated the row city
     * */
    public void UpdateVisitorTax(CityTax cityTax,int parent,int position) {
        // parent indexes the outer list and position indexes the child list; the call does nothing
        // when that row has no child adapter.
        if(finalDetailsCityTaxArrayList.get(parent).getAdapterChildCityTax()!=null){
            finalDetailsCityTaxArrayList.get(parent).getAdapterChildCityTax().UpdateCityTaxItem(cityTax,position);
        }
    }


    /*
     * Insert new item
     * */
    public void InsertVisitorTax(CityTax cityTax,int parent){
        if(finalDetailsCityTaxArrayList.get(parent).getAdapterChildCityTax()!=null){
            // When the list was empty and the stored RecyclerView still has this row's adapter,
            // the empty-state views are swapped for the heading, add row and list before the first
            // item arrives.
            if(finalDetailsCityTaxArrayList.get(parent).getCityTaxArrayList().size()==0 && finalDetailsCityTaxArrayList.get(parent).getRecyclerView().getAdapter()==finalDetailsCityTaxArrayList.get(parent).getAdapterChildCityTax()){
                finalDetailsCityTaxArrayList.get(parent).getLayout_heading_citytax().setVisibility(View.VISIBLE);
                finalDetailsCityTaxArrayList.get(parent).getLayout_add_city_tax().setVisibility(View.VISIBLE);
                finalDetailsCityTaxArrayList.get(parent).getRecyclerView().setVisibility(View.VISIBLE);
                // The no-tax message is hidden because the list is about to gain its first entry.
                finalDetailsCityTaxArrayList.get(parent).getTextViewFont().setVisibility(View.GONE);


            }
            // The child adapter adds the item to the same list the model holds, since setRecycler
            // passed it that instance.
            finalDetailsCityTaxArrayList.get(parent).getAdapterChildCityTax().InsertCityTaxItem(cityTax);
        }
    }


    /**
     * Holds the view references looked up once per inflated row; these same view instances are
     * also stored in the model by setRecycler.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_heading_citytax, layout_arrow, layout_add_city_tax, layout_no_data, layout_object_details,layout_vat_included;
        TextViewFont tv_object_name, tv_address, layout_no_city_tax;
        ImageView default_img, img_insert_tax,img_parent_arrow;
        CircleImageView img_object;
        ExpandableLayout expandable_layout;
        RecyclerView recycle_view_citytax;

        public ViewHolder(View itemView) {
            super(itemView);

            img_object = itemView.findViewById(R.id.img_object);
            tv_object_name = itemView.findViewById(R.id.tv_object_name);
            // tv_address is looked up but not written by onBindViewHolder.
            tv_address = itemView.findViewById(R.id.tv_address);
            layout_no_city_tax = itemView.findViewById(R.id.layout_no_city_tax);
            layout_add_city_tax = itemView.findViewById(R.id.layout_add_city_tax);
            layout_object_details = itemView.findViewById(R.id.layout_object_details);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);
            layout_heading_citytax = itemView.findViewById(R.id.layout_heading_citytax);
            recycle_view_citytax = itemView.findViewById(R.id.recycle_view_citytax);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            default_img = itemView.findViewById(R.id.default_img);
            layout_no_data = itemView.findViewById(R.id.layout_no_data);
            img_insert_tax = itemView.findViewById(R.id.img_insert_tax);
            layout_vat_included = itemView.findViewById(R.id.layout_vat_included);
            img_parent_arrow=itemView.findViewById(R.id.img_parent_arrow);
        }


    }


}

/*
 * Shows one owner's objects as rows. Each row gets the object's name and address, and a picture
 * loaded from Firebase Storage by the path in its images field, or a default icon when there is
 * none. Tapping a row opens ObjectSetUpAndedit in update mode, and the delete control hands the
 * request to the hosting OwnersAndHostOverView. The list given to the constructor is held, not
 * copied, so UpdateObject, InsertNewObject and removeObject change the caller's list and then
 * redraw every row. The context must be an Activity, because the click handlers cast it.
 */
package com.galvetec.adapters.ownerAndObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.ownerHost.Objects;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adapter Handles Object details in owners
 */
public class ObjectAdapter extends RecyclerView.Adapter<ObjectAdapter.Holder> {

    private Context mContext;
    private ArrayList<Objects> mObjectArraylist;
    /**
     * Request code passed to startActivityForResult when an object is opened for editing, so the
     * hosting activity can tell that result apart.
     */
    int RESULT_CODE_UPDATE_OBJECT = 101;
    /**
     * Index of the owner whose objects this adapter shows. It is sent as the "OwnerPos" extra and
     * passed to deleteObjectFromOwner.
     */
    int OwnerPos = 0;
    /**
     * Reference list forwarded to the edit screen as "onlyownersList". It is only added to the
     * intent when it is non-null.
     */
    ArrayList<GuestReference> ownerAndObjectRefArrayList;
    public ObjectAdapter(Context mContext, ArrayList<Objects> mObjectArraylist, int OwnerPos, ArrayList<GuestReference> ownerAndObjectRefArrayList) {
        this.mContext = mContext;
        this.mObjectArraylist = mObjectArraylist;
        this.OwnerPos = OwnerPos;
        this.ownerAndObjectRefArrayList = ownerAndObjectRefArrayList;

    }


    @Override
    public ObjectAdapter.Holder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_owner_layout, parent, false);
        return new ObjectAdapter.Holder(v);
    }

    @Override
    public void onBindViewHolder(final ObjectAdapter.Holder holder, final int position) {

        final Objects objectValue = mObjectArraylist.get(position);
        holder.tv_child_username.setText(mObjectArraylist.get(position).ObjectName);
        holder.tv_child_address.setText(mObjectArraylist.get(position).Address);

        // A null, empty or literal "false" images value means there is no picture. Both branches
        // set both views' visibility because a recycled row keeps whatever state the previous
        // object left.
        if (objectValue.images != null && !objectValue.images.equals("") && !objectValue.images.equalsIgnoreCase("false")) {
            holder.img_obj.setVisibility(View.VISIBLE);
            holder.default_img.setVisibility(View.GONE);
            // images holds a path below the storage root. FirebaseImageLoader lets Glide fetch
            // that reference, and dontAnimate skips Glide's fade-in.
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(objectValue.images);
            Glide.with(mContext)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .dontAnimate()
                    .into(holder.img_obj);
        } else {
            holder.img_obj.setVisibility(View.GONE);
            holder.default_img.setVisibility(View.VISIBLE);
        }

        holder.layout_parent_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ObjectSetUpAndedit.class);
                // The edit screen receives the object itself as a Serializable, plus its index in
                // this owner's list and the owner's index. Together these let the result be mapped
                // back to the same slot.
                intent.putExtra("modalObjectOwner", (Serializable) mObjectArraylist.get(position));
                intent.putExtra("typeObject", "update");
                intent.putExtra("ObjectPos", position);
                intent.putExtra("OwnerPos", OwnerPos);
                intent.putExtra("fromScreen", "Owner");
                // The list extra is left out entirely when the list is null, so the receiver sees
                // no "onlyownersList" key at all.
                if (ownerAndObjectRefArrayList != null) {
                    intent.putExtra("onlyownersList", ownerAndObjectRefArrayList);
                }
                ((Activity) mContext).startActivityForResult(intent, RESULT_CODE_UPDATE_OBJECT);
                ((Activity) mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        // Deletion is delegated with both indexes. The context must be an OwnersAndHostOverView,
        // or the cast throws ClassCastException on tap.
        holder.mDelete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OwnersAndHostOverView) mContext).deleteObjectFromOwner(OwnerPos, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mObjectArraylist.size();
    }

    /**
     * Caches the child row's views once per inflated row so binding does not repeat findViewById.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView tv_child_username, tv_child_address;
        private LinearLayout layout_parent_userdetails;
        CircleImageView img_obj;
        FrameLayout mDelete_layout;
        LinearLayout layout_parent_object;
        ImageView default_img;

        public Holder(View itemView) {
            super(itemView);
            layout_parent_userdetails = itemView.findViewById(R.id.layout_parent_userdetails);
            tv_child_username = itemView.findViewById(R.id.tv_child_username);
            tv_child_address = itemView.findViewById(R.id.tv_child_address);
            img_obj = itemView.findViewById(R.id.img_obj);
            default_img = itemView.findViewById(R.id.default_img);
            layout_parent_object = itemView.findViewById(R.id.layout_parent_object);
            mDelete_layout = itemView.findViewById(R.id.delete_layout);
        }
    }

    /**
     * Replaces the object at position in the shared list. An out-of-range index throws inside the
     * try, is printed, and leaves the list and rows unchanged.
     */
    public void UpdateObject(Objects objects, int position) {
        try {
            mObjectArraylist.set(position, objects);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends to the end of the shared list. notifyDataSetChanged redraws every row, not just the
     * new one.
     */
    public void InsertNewObject(Objects objects) {
        mObjectArraylist.add(objects);
        notifyDataSetChanged();
    }

    /**
     * Removing shifts later objects down one index; for example, removing 1 from [A, B, C] leaves
     * [A, C]. There is no bounds check here, so a bad index throws to the caller.
     */
    public void removeObject(int position) {
        mObjectArraylist.remove(position);
        notifyDataSetChanged();
    }


}

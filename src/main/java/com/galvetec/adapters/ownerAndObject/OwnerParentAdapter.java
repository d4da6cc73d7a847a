/*
 * Lists owners as expandable rows. Each row shows the owner's fields decrypted with AESEncryption
 * using the first 16 characters of the Firebase user id, an optional photo, and a nested list of
 * that owner's objects. Every bind builds a fresh ObjectAdapter and stores it, together with the
 * nested RecyclerView and the empty-state layout, on the owner's FinalOwnerDetails entry.
 * updatedObject and InsertNewObject later use those stored references to move or add objects after
 * an edit screen returns. Taps open OwnerAndHostsDetails to edit an owner or ObjectSetUpAndedit to
 * add an object, both through startActivityForResult on the context, which must be an Activity.
 * Deleting an owner is handed to OwnersAndHostOverView.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.ownerHost.FinalOwnerDetails;
import com.galvetec.models.ownerHost.Objects;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Adapter Handles Owner details and also object details
 */
public class OwnerParentAdapter extends RecyclerView.Adapter<OwnerParentAdapter.Holder> {

    private Context mContext;
    private ArrayList<FinalOwnerDetails> mFinalOwnerArraylist;
    private ArrayList<Objects> mObjectArraylist;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * RESULT_CODE_UPDATE_OWNER marks the owner-edit screen's result. RESULT_CODE_INSERT_OWNER is
     * the code both add-object taps use.
     */
    private int RESULT_CODE_UPDATE_OWNER = 201, RESULT_CODE_INSERT_OWNER = 200;
    private ObjectAdapter objectAdapter;
    private OwnersAndHostOverView ownersAndHostOverView;
    /**
     * Reference list forwarded to ObjectSetUpAndedit and to each child adapter.
     * OwnersAndObjectRefList can replace it.
     */
    ArrayList<GuestReference> ownerAndObjectRefArrayList;
    /**
     * Decryption key for every owner field shown in a row, set once in the constructor.
     */
    String secKey;
    private LinearLayout noOwnerLay;


    public OwnerParentAdapter(Context mContext, ArrayList<FinalOwnerDetails> mFinalOwnerArraylist, ArrayList<GuestReference> ownerAndObjectRefArrayList) {
        this.mContext = mContext;
        this.mFinalOwnerArraylist = mFinalOwnerArraylist;
        this.ownerAndObjectRefArrayList = ownerAndObjectRefArrayList;

        secKey = FireBaseInstance.getFirebaseUserId();
        // getFirebaseUserId must return at least 16 characters here; otherwise substring throws
        // StringIndexOutOfBoundsException and the adapter is never built.
        secKey = secKey.substring(0, 16);

    }

    @Override
    public OwnerParentAdapter.Holder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent_owner_layout, parent, false);
        return new OwnerParentAdapter.Holder(v);
    }

    private boolean isClick;

    @Override
    public void onBindViewHolder(final OwnerParentAdapter.Holder holder, final int position) {

        // Each field below is stored encrypted and decrypted on every bind; nothing is cached
        // between binds.
        OwnerHostDetails ownerHostDetails = mFinalOwnerArraylist.get(position).getOwnerHostDetails();

        holder.tv_name.setText(AESEncryption.decrypt(ownerHostDetails.Name, secKey));

        // Builds the text "<street>, <zip> <city>, <country>", with the country name passed
        // through Utils.localizeCountryName for the current locale.
        String address = AESEncryption.decrypt(ownerHostDetails.Street, secKey) + ", " + AESEncryption.decrypt(ownerHostDetails.ZipCode, secKey) + " " + AESEncryption.decrypt(ownerHostDetails.City, secKey) + ", " + Utils.localizeCountryName(AESEncryption.decrypt(ownerHostDetails.Country, secKey), mContext);
        holder.tv_address.setText(address);
        // A trailing comma is appended to the decrypted email text.
        holder.tv_email.setText(AESEncryption.decrypt(ownerHostDetails.Email, secKey) + ",");
        holder.tv_mobNo.setText(AESEncryption.decrypt(ownerHostDetails.PhoneNo, secKey));

        // The locale is refreshed on every bind. Any failure is printed and ignored, so the row
        // still binds.
        try {
            Utils.refreshLocaleForLanguage(mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty imageName shows the default icon. Unlike the object rows, the value
        // "false" is not treated specially here.
        if (ownerHostDetails.imageName != null && !ownerHostDetails.imageName.equals("")) {
            holder.default_img.setVisibility(View.GONE);
            holder.img_user.setVisibility(View.VISIBLE);

            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(ownerHostDetails.imageName);
            Glide.with(mContext)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .dontAnimate()
                    .into(holder.img_user);
        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_user.setVisibility(View.GONE);
        }

        // With at least one object, the nested list's container is shown and the add-object icon
        // img_obj is hidden. A null or empty list shows the empty-state layout and the icon
        // instead.
        if (mFinalOwnerArraylist.get(position).getObjectArraylist() != null && mFinalOwnerArraylist.get(position).getObjectArraylist().size() > 0) {
            holder.lay_no_object.setVisibility(View.GONE);
            holder.lay_recycle_view.setVisibility(View.VISIBLE);
            holder.img_obj.setVisibility(View.GONE);
        } else {
            holder.lay_no_object.setVisibility(View.VISIBLE);
            holder.img_obj.setVisibility(View.VISIBLE);
            holder.lay_recycle_view.setVisibility(View.GONE);
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onBindViewHolder already runs on the UI thread, so runOnUiThread runs this
                // runnable at once rather than queuing it.
                setRecycler(holder.childObjectRecycler, position, holder.lay_no_object);
            }
        });

        // Expansion state lives in the row's ExpandableLayout, so the arrow rotation is chosen
        // from its current state before the layout toggles.
        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }
            }
        });

        // Owner deletion is delegated with the bound position. The context must be an
        // OwnersAndHostOverView.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OwnersAndHostOverView) mContext).deleteOwner(position);
            }
        });

        // Opens ObjectSetUpAndedit in insert mode for this owner, passing the owner's details so
        // the new object can be linked to it.
        holder.img_obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ObjectSetUpAndedit.class);
                intent.putExtra("typeObject", "insert");
                intent.putExtra("OwnerPos", position);
                intent.putExtra("fromScreen", "owner");
                intent.putExtra("ownerDetails", mFinalOwnerArraylist.get(position).getOwnerHostDetails());
                if (ownerAndObjectRefArrayList != null) {
                    intent.putExtra("onlyownersList", ownerAndObjectRefArrayList);
                }
                ((Activity) mContext).startActivityForResult(intent, RESULT_CODE_INSERT_OWNER);
                ((Activity) mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        // Same insert request as the img_obj tap, reached from the add button that sits beside an
        // existing object list.
        holder.layout_add_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ObjectSetUpAndedit.class);
                intent.putExtra("typeObject", "insert");
                intent.putExtra("OwnerPos", position);
                intent.putExtra("fromScreen", "owner");
                intent.putExtra("ownerDetails", mFinalOwnerArraylist.get(position).getOwnerHostDetails());
                if (ownerAndObjectRefArrayList != null) {
                    intent.putExtra("onlyownersList", ownerAndObjectRefArrayList);
                }
                ((Activity) mContext).startActivityForResult(intent, RESULT_CODE_INSERT_OWNER);
                ((Activity) mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        // Tapping anywhere else on the owner row opens the owner's full record, child list
        // included, for editing in update mode.
        holder.parentOwnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OwnerAndHostsDetails.class);
                intent.putExtra("FinalOwnerDetails", (Serializable) mFinalOwnerArraylist.get(position));
                intent.putExtra("typeForDatabase", "update");
                intent.putExtra("OwnerPos", position);
                intent.putExtra("typeForSetting", "ownerHost");
                ((Activity) mContext).startActivityForResult(intent, RESULT_CODE_UPDATE_OWNER);
                ((Activity) mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFinalOwnerArraylist.size();
    }

    /**
     * Caches the owner row's views, including the nested RecyclerView that setRecycler fills on
     * every bind.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_address, tv_email, tv_mobNo;
        private CircleImageView img_user;
        private ExpandableLayout expandable_layout;
        private RecyclerView childObjectRecycler;
        private LinearLayout layout_arrow, lay_no_object, lay_recycle_view, parentOwnerLayout;
        ImageView img_parent_arrow;
        private ImageView default_img, img_obj, layout_add_object;
        FrameLayout delete_layout;

        public Holder(View itemView) {
            super(itemView);
            parentOwnerLayout = itemView.findViewById(R.id.parentOwnerLayout);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);
            lay_recycle_view = itemView.findViewById(R.id.lay_recycle_view);
            lay_no_object = itemView.findViewById(R.id.lay_no_object);
            layout_add_object = itemView.findViewById(R.id.layout_add_object);
            img_user = itemView.findViewById(R.id.img_user);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_mobNo = itemView.findViewById(R.id.tv_mobNo);
            delete_layout = itemView.findViewById(R.id.delete_layout);
            default_img = itemView.findViewById(R.id.default_img);
            img_obj = itemView.findViewById(R.id.img_obj);
            img_parent_arrow = itemView.findViewById(R.id.img_parent_arrow);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            childObjectRecycler = itemView.findViewById(R.id.childObjectRecycler);

        }
    }

    // Set Recycler For Object Adapter
    private void setRecycler(RecyclerView childObjectRecycler, int position, LinearLayout linearLayout) {
        // Runs on every bind. It builds a fresh child adapter and stores it, with the RecyclerView
        // and the empty layout, on the owner entry. updatedObject and InsertNewObject reach the
        // rows through those stored references; an owner row never bound has no adapter, so
        // they add the object to its list instead.
        childObjectRecycler.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A recycled row's RecyclerView keeps its decorations, so adding one unconditionally would
        // stack another divider on each rebind.
        if (childObjectRecycler.getItemDecorationCount() == 0) {
            childObjectRecycler.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        }
        childObjectRecycler.setLayoutManager(mLinearLayoutManager);
        childObjectRecycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList<Objects> objectArraylist = mFinalOwnerArraylist.get(position).getObjectArraylist();
        // A missing list is replaced by an empty one and stored back on the owner. This makes the
        // child adapter and later inserts work on the same list instance.
        if (objectArraylist == null) {
            objectArraylist = new ArrayList<>();
            mFinalOwnerArraylist.get(position).setObjectArraylist(objectArraylist);
        }

        if (objectArraylist != null && mFinalOwnerArraylist != null) {
            // The child adapter receives this owner's row index as its OwnerPos, which its rows
            // then send with every edit and delete.
            ObjectAdapter objectAdapter = new ObjectAdapter(mContext, objectArraylist, position, ownerAndObjectRefArrayList);
            mFinalOwnerArraylist.get(position).setObjectAdapter(objectAdapter);

            mFinalOwnerArraylist.get(position).setRecyclerView(childObjectRecycler);
            mFinalOwnerArraylist.get(position).setLinearLayout(linearLayout);

            childObjectRecycler.setAdapter(objectAdapter);
        }

    }

    /**
     * Later taps in this adapter read the new list. Child adapters already built keep the old
     * reference until their owner row is bound again.
     */
    public void OwnersAndObjectRefList(ArrayList<GuestReference> ownerAndObjectRefArrayLis) {
        ownerAndObjectRefArrayList = ownerAndObjectRefArrayLis;
    }

    /**
     * Handles an edited object that was at index updatedObjPos under the owner at position and now
     * belongs to updatedOwnerPos. For example, object 2 of owner 0 moved to owner 3: owner 0's
     * adapter removes index 2, then owner 3 receives the object at the end of its list. If the
     * owner did not change, the object is simply replaced in place.
     */
    public void updatedObject(Objects objects, int updatedOwnerPos, int updatedObjPos, int position) {
        try {

            // If the old owner's row was never bound, there is no adapter and the whole update is
            // skipped.
            if (mFinalOwnerArraylist.get(position).getObjectAdapter() != null) {
                if (updatedOwnerPos== position) {
                    mFinalOwnerArraylist.get(updatedOwnerPos).getObjectAdapter().UpdateObject(objects, updatedObjPos);
                } else {

                    // The size is checked before removal, so a size of 1 means the object leaving
                    // is the owner's last one. That owner's nested list is then hidden and the
                    // empty layout is shown.
                    if (mFinalOwnerArraylist.get(position).getObjectArraylist().size() == 1) {
                        mFinalOwnerArraylist.get(position).getRecyclerView().setVisibility(View.GONE);
                        mFinalOwnerArraylist.get(position).getLinearLayout().setVisibility(View.VISIBLE);
                        mFinalOwnerArraylist.get(position).getObjectAdapter().removeObject(updatedObjPos);
                    } else {
                        mFinalOwnerArraylist.get(position).getObjectAdapter().removeObject(updatedObjPos);
                    }

                    // A target owner whose row was never bound just gets the object in its list.
                    // The stored views and adapter used below would be missing for it.
                    if (addedToUnboundOwner(objects, updatedOwnerPos)) {
                        return;
                    }

                    // When the target list is empty before the insert, the stored nested list is
                    // shown and the empty layout hidden, so the new row is visible.
                    if (mFinalOwnerArraylist.get(updatedOwnerPos).getObjectArraylist() != null && mFinalOwnerArraylist.get(updatedOwnerPos).getObjectArraylist().size()==0) {
                        mFinalOwnerArraylist.get(updatedOwnerPos).getRecyclerView().setVisibility(View.VISIBLE);
                        mFinalOwnerArraylist.get(updatedOwnerPos).getLinearLayout().setVisibility(View.GONE);

                    }
                    // notifyItemChanged rebinds the target row, and setRecycler then builds a new
                    // child adapter over the updated list.
                    mFinalOwnerArraylist.get(updatedOwnerPos).getObjectAdapter().InsertNewObject(objects);
                    // The rebind also shows the list's container and hides the add button.
                    notifyItemChanged(updatedOwnerPos);

                }
            }
        } catch (Exception e) {
            // An exception after removeObject has run leaves the object removed from the old owner
            // but not yet added to the new one.
            e.printStackTrace();
        }


    }

    /**
     * An owner row never bound has no adapter yet: the object joins that owner's list, which the
     * row's first bind shows. Returns false, adding nothing, when the row has its adapter.
     */
    private boolean addedToUnboundOwner(Objects objects, int ownerPos) {
        FinalOwnerDetails owner = mFinalOwnerArraylist.get(ownerPos);
        if (owner.getObjectAdapter() != null) {
            return false;
        }
        // A null list is replaced, so the object added next has a list that setRecycler will later
        // pick up.
        if (owner.getObjectArraylist() == null) {
            owner.setObjectArraylist(new ArrayList<>());
        }
        owner.getObjectArraylist().add(objects);
        return true;
    }

    /**
     * Appends the object to the owner at updatedOwnerPos. Nothing happens if the row at position
     * has not been bound yet.
     */
    public void InsertNewObject(Objects objects, int updatedOwnerPos, int position) {
        try {

            if (mFinalOwnerArraylist.get(position).getObjectAdapter() != null) {
                // Same owner as the row just edited: the object is appended straight to that
                // owner's nested list.
                if (updatedOwnerPos== position) {

                    // A list that was empty before the insert switches from the empty layout to
                    // the list container.
                    if (mFinalOwnerArraylist.get(updatedOwnerPos).getObjectArraylist() != null && mFinalOwnerArraylist.get(updatedOwnerPos).getObjectArraylist().size()==0) {
                        mFinalOwnerArraylist.get(updatedOwnerPos).getRecyclerView().setVisibility(View.VISIBLE);
                        mFinalOwnerArraylist.get(updatedOwnerPos).getLinearLayout().setVisibility(View.GONE);

                    }
                    mFinalOwnerArraylist.get(updatedOwnerPos).getObjectAdapter().InsertNewObject(objects);
                    // The rebind also shows the list's container and hides the add button.
                    notifyItemChanged(updatedOwnerPos);
                } else {

                    // A different, never-bound target owner receives the object only in its list,
                    // so the stored views and adapter below are never touched.
                    if (addedToUnboundOwner(objects, updatedOwnerPos)) {
                        return;
                    }
                    // A bound target owner whose list is null is skipped, and the object is not
                    // added anywhere.
                    if (mFinalOwnerArraylist.get(updatedOwnerPos).getObjectArraylist() != null) {

                        if (mFinalOwnerArraylist.get(updatedOwnerPos).getObjectArraylist() != null && mFinalOwnerArraylist.get(updatedOwnerPos).getObjectArraylist().size()==0) {
                            mFinalOwnerArraylist.get(updatedOwnerPos).getRecyclerView().setVisibility(View.VISIBLE);
                            mFinalOwnerArraylist.get(updatedOwnerPos).getLinearLayout().setVisibility(View.GONE);

                        }
                        mFinalOwnerArraylist.get(updatedOwnerPos).getObjectAdapter().InsertNewObject(objects);
                        // Rebinding the target owner row rebuilds its child adapter from the list
                        // that now holds the new object.
                        notifyItemChanged(updatedOwnerPos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}

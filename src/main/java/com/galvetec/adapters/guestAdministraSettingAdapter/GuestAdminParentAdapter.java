/*
 * Shows one expandable row per owner entry, with the owner's decrypted name, a profile image from
 * Firebase Storage or a default drawable, and a nested list of that owner's guests. Binding a row
 * builds a child adapter for its guests. It stores that adapter, the child RecyclerView and the
 * empty-state layout back on the row's OwnerDataGuest, so insertNewGuest and updatedObject can
 * later reach them by position. Row clicks start the guest-insert, owner-detail and guest-search
 * screens, or hand the row to GuestAdministration for import or export. The context must therefore
 * be an Activity, and for import and export a GuestAdministration.
 */
package com.galvetec.adapters.guestAdministraSettingAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.home.newStayHome.NewGuestActivity;
import com.galvetec.activities.settings.guestAdministrationSetting.GuestAdministration;
import com.galvetec.activities.settings.guestAdministrationSetting.SearchGuestActivity;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.guestAdmin.OwnerDataGuest;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class GuestAdminParentAdapter extends RecyclerView.Adapter<GuestAdminParentAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so the guest lists and view references set on
     * its entries during binding are visible to whoever owns the list.
     */
    private ArrayList<OwnerDataGuest> mArrayList;
    private Context mContext;
    /**
     * Request code for the add-guest screen; the hosting activity's result handling must use the
     * same value, 801.
     */
    private int RESULT_CODE_INSERT_GUEST = 801;
    /**
     * Request code for the owner-detail screen, 803, paired the same way as the insert code.
     */
    private int RESULT_CODE_UPDATE_GUEST_DETAILS_HOST = 803;
    /**
     * Read by index with the same position as mArrayList when search is clicked, so entries are
     * expected to line up one-to-one with owner rows.
     */
    private ArrayList<GuestReference> mGuestReferenceArrayList;

    /**
     * Decryption key for owner names; set once in the constructor.
     */
    String secKey = "";

    public GuestAdminParentAdapter(ArrayList<OwnerDataGuest> arrayList, Context context, ArrayList<GuestReference> mGuestReferenceArrayList) {
        this.mArrayList = arrayList;
        this.mContext = context;
        this.mGuestReferenceArrayList = mGuestReferenceArrayList;
        secKey = FireBaseInstance.getFirebaseUserId();
        // Keeps only the first 16 characters of the signed-in user's id. The key therefore depends
        // on which user is signed in when the adapter is built, and an id shorter than 16
        // characters makes substring throw.
        secKey = secKey.substring(0, 16);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_guest_admin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final OwnerHostDetails mOHDetailsObj = mArrayList.get(position).getOwnerHostDetails();
        String fName = "";
        // The stored Name is encrypted; it is decrypted with secKey and prefixed by a string
        // resource and a space before display.
        fName = mContext.getResources().getString(R.string.aID536) + " " + AESEncryption.decrypt(mOHDetailsObj.Name, secKey);
        ;
        holder.tv_name_guest.setText(fName);

        // Expansion state lives in the row's ExpandableLayout, and the arrow is rotated to match
        // on each toggle.
        holder.layout_down_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.img_down_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.img_down_arrow);
                    holder.expandable_layout.expand();
                }
            }
        });

        //set image
        if (mOHDetailsObj.imageName != null && !mOHDetailsObj.imageName.equals("")) {
            // Both branches set the visibility of both image views because holders are reused
            // across rows; otherwise a recycled row could keep the previous owner's image.
            holder.img_user_guest.setVisibility(View.GONE);
            holder.owner.setVisibility(View.VISIBLE);
            // imageName is used as a child path under the default Storage bucket root, and Glide
            // loads it through FirebaseImageLoader without a fade-in.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(mOHDetailsObj.imageName);
            Glide.with(mContext)
                    .using(new FirebaseImageLoader())
                    .load(storageReference)
                    .dontAnimate()
                    .into(holder.owner);


        } else {
            holder.img_user_guest.setVisibility(View.VISIBLE);
            holder.owner.setVisibility(View.GONE);
            holder.img_user_guest.setImageResource(R.drawable.owner);
        }


        // A null or empty guest list shows the "no guest" layout in place of the nested list.
        if (mArrayList.get(position).getGuestArraylist() != null && mArrayList.get(position).getGuestArraylist().size() > 0) {
            holder.lay_no_guest.setVisibility(View.GONE);
            holder.lay_recycle_view.setVisibility(View.VISIBLE);
        } else {
            holder.lay_no_guest.setVisibility(View.VISIBLE);
            holder.lay_recycle_view.setVisibility(View.GONE);
        }


        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecycler(holder.childGuestRecycler, position, holder.lay_no_guest);
            }
        });


        holder.layout_add_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final GuestReference mGuestReferenceObj = new GuestReference();
                // The reference carries the owner key and the still-encrypted Name, not the
                // decrypted display text.
                mGuestReferenceObj.setOwnerKey(mArrayList.get(position).getOwnerKey());
                mGuestReferenceObj.setOwnerName(mArrayList.get(position).getOwnerHostDetails().Name);

                Intent intent = new Intent(mContext, NewGuestActivity.class);
                intent.putExtra("typeGuestDatabase", "insert");
                // The row position is sent as guestOwnerPos, so the result for this request can be
                // routed back through insertNewGuest for the same row.
                intent.putExtra("guestOwnerPos", position);
                intent.putExtra("guestReference", mGuestReferenceObj);
                intent.putExtra("guestDetails", mArrayList);
                intent.putExtra("fromScreen", "guestAdmin");
                // The owner list is only added when present; the receiving screen gets no
                // "ownersList" extra otherwise.
                if (mGuestReferenceArrayList != null)
                    intent.putExtra("ownersList", mGuestReferenceArrayList);
                ((Activity) mContext).startActivityForResult(intent, RESULT_CODE_INSERT_GUEST);
                ((Activity) mContext).overridePendingTransition(R.anim.enter_activity,
                        R.anim.exit_activity);
            }
        });


        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OwnerAndHostsDetails.class);
                // The row object is sent whole in update mode, together with its position, so the
                // result for request 803 can identify which row changed.
                intent.putExtra("finalGuestDetails", (Serializable) mArrayList.get(position));
                intent.putExtra("typeForDatabase", "update");
                intent.putExtra("guestPos", position);
                intent.putExtra("typeForSetting", "guest");
                ((Activity) mContext).startActivityForResult(intent, RESULT_CODE_UPDATE_GUEST_DETAILS_HOST);
                ((Activity) mContext).overridePendingTransition(R.anim.enter_activity,
                        R.anim.exit_activity);

            }
        });


        ArrayList<Guest> guestList = mArrayList.get(position).getGuestArraylist();

        // Search is only offered when the owner has at least one guest.
        if (guestList != null && guestList.size() > 0) {
            holder.llSearch.setVisibility(View.VISIBLE);
        } else {
            holder.llSearch.setVisibility(View.GONE);
        }


        holder.llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Guest> list = mArrayList.get(position).getGuestArraylist();
                // SearchGuestActivity is started without extras, so the guests and owner reach it
                // only through the Singleton.
                Singleton.getInstance().setGuests(list);
                // The search lists this row's guests only; it opens them with the owner at position 0.
                ArrayList<GuestReference> owner = new ArrayList<GuestReference>();
                // Requires mGuestReferenceArrayList to be non-null and to have an entry at this
                // row's position.
                owner.add(mGuestReferenceArrayList.get(position));
                Singleton.getInstance().setmGuestReferenceArrayList(owner);

                Intent intent = new Intent(mContext, SearchGuestActivity.class);
                ((Activity) mContext).startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.enter_activity,
                        R.anim.exit_activity);

            }
        });


        holder.layout_export_guestData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<OwnerDataGuest> ownerDataGuests = new ArrayList<OwnerDataGuest>();
                // Export and import both send a one-element list holding only this row; the
                // boolean given to checkSubscription is false for export and true for import.
                ownerDataGuests.add(mArrayList.get(position));
                ((GuestAdministration) mContext).checkSubscription(ownerDataGuests, false);
            }
        });

        holder.layout_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<OwnerDataGuest> ownerDataGuests = new ArrayList<OwnerDataGuest>();
                ownerDataGuests.add(mArrayList.get(position));
                ((GuestAdministration) mContext).checkSubscription(ownerDataGuests, true);


            }
        });
    }


    /**
     * Runs on every bind. It makes a new layout manager, animator and child adapter each time, but
     * adds the divider only when none exists, so rebinding a reused view does not stack dividers.
     */
    @SuppressLint("WrongConstant")
    private void setRecycler(RecyclerView mGuestRecyclerView, int position, LinearLayout linearLayout) {

        mGuestRecyclerView.setNestedScrollingEnabled(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (mGuestRecyclerView.getItemDecorationCount() == 0)
            mGuestRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        mGuestRecyclerView.setLayoutManager(mLayoutManager);
        mGuestRecyclerView.setItemAnimator(new DefaultItemAnimator());


        ArrayList<Guest> child = mArrayList.get(position).getGuestArraylist();
        if (child == null) {
            // A missing guest list is replaced by an empty one stored on the model, so the child
            // adapter and later inserts share one list object.
            child = new ArrayList<Guest>();
            mArrayList.get(position).setGuestArraylist(child);
        }

        if (child != null && mArrayList != null) {
            GuestAdminChildAdapter childAdapter = new GuestAdminChildAdapter(child, mContext, position, mGuestReferenceArrayList, "");
            // The stored adapter, RecyclerView and empty layout belong to whichever holder bound
            // this position most recently; insertNewGuest and updatedObject act on them.
            mArrayList.get(position).setGuestAdminChildAdapter(childAdapter);
            mArrayList.get(position).setRecyclerView(mGuestRecyclerView);
            mArrayList.get(position).setLinearLayout(linearLayout);
            mGuestRecyclerView.setAdapter(childAdapter);
        }
    }


    @Override
    public int getItemCount() {
        // One row per owner entry.
        return mArrayList.size();
    }

    /**
     * Caches each row's views once, so binding only sets content and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_down_arrow, parentLayout;
        private ImageView img_user_guest, img_add_Guest, img_down_arrow;
        private TextView tv_name_guest;
        private LinearLayout layout_add_guest;
        private LinearLayout lay_recycle_view, lay_no_guest;
        private ExpandableLayout expandable_layout;
        private RecyclerView childGuestRecycler;
        CircleImageView owner;
        LinearLayout llSearch;

        LinearLayout layout_export_guestData;
        LinearLayout layout_import;

        public ViewHolder(View itemView) {
            super(itemView);
            img_user_guest = itemView.findViewById(R.id.img_user_guest);
            img_add_Guest = itemView.findViewById(R.id.img_add_Guest);
            img_down_arrow = itemView.findViewById(R.id.img_down_arrow);
            layout_down_arrow = itemView.findViewById(R.id.layout_down_arrow);
            lay_no_guest = itemView.findViewById(R.id.lay_no_guest);
            lay_recycle_view = itemView.findViewById(R.id.lay_recycle_view);
            layout_add_guest = itemView.findViewById(R.id.layout_add_guest);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            tv_name_guest = itemView.findViewById(R.id.tv_name_guest);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            layout_export_guestData = itemView.findViewById(R.id.layout_export_guestData);
            layout_import = itemView.findViewById(R.id.layout_import);
            childGuestRecycler = itemView.findViewById(R.id.childGuestRecycler);
            owner = itemView.findViewById(R.id.owner);
            llSearch = itemView.findViewById(R.id.llSearch);

        }

    }

    /**
     * Adds childGuest to row position's nested list; guestOwnerPos only decides whether a null
     * guest list is checked first. Nothing happens if the row was never bound and has no child
     * adapter yet. Any exception is printed and swallowed, so the caller gets no failure signal.
     */
    public void insertNewGuest(final Guest childGuest, int guestOwnerPos, int position) {

        try {
            if (mArrayList.get(position).getGuestAdminChildAdapter() != null) {
                if (position == guestOwnerPos) {
                    // Emptiness is checked before inserting. For example, with 0 guests the nested
                    // list is made visible and the "no guest" layout hidden, then the new guest is
                    // added.
                    if (mArrayList.get(position).getGuestArraylist() != null && mArrayList.get(position).getGuestArraylist().size() == 0) {
                        mArrayList.get(position).getRecyclerView().setVisibility(View.VISIBLE);
                        mArrayList.get(position).getLinearLayout().setVisibility(View.GONE);
                    }
                    mArrayList.get(position).getGuestAdminChildAdapter().InsertNewObject(childGuest);
                } else {
                    if (mArrayList.get(position).getGuestArraylist() != null) {
                        if (mArrayList.get(position).getGuestArraylist() != null && mArrayList.get(position).getGuestArraylist().size() == 0) {
                            mArrayList.get(position).getRecyclerView().setVisibility(View.VISIBLE);
                            mArrayList.get(position).getLinearLayout().setVisibility(View.GONE);
                        }
                        mArrayList.get(position).getGuestAdminChildAdapter().InsertNewObject(childGuest);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Applies an edited guest. If the owner is unchanged (position == guestOwnerPos), the entry at
     * guestPos is replaced in place; otherwise the guest is moved from row guestOwnerPos to row
     * position. Only row position's adapter is checked for null, and any exception from either row
     * is printed and swallowed.
     */
    public void updatedObject(Guest childGuest, int position, int guestPos, int guestOwnerPos) {
        try {
            if (mArrayList.get(position).getGuestAdminChildAdapter() != null) {
                if (position == guestOwnerPos) {
                    mArrayList.get(position).getGuestAdminChildAdapter().UpdateObject(childGuest, guestPos);
                } else {
                    // If the old owner had exactly one guest, its row switches to the "no guest"
                    // layout before the entry is removed. For example, with guestOwnerPos 0
                    // holding 1 guest and position 3 holding 0, row 0 ends empty and row 3 shows
                    // its list with the moved guest.
                    if (mArrayList.get(guestOwnerPos).getGuestArraylist().size() == 1) {
                        mArrayList.get(guestOwnerPos).getRecyclerView().setVisibility(View.GONE);
                        mArrayList.get(guestOwnerPos).getLinearLayout().setVisibility(View.VISIBLE);
                        mArrayList.get(guestOwnerPos).getGuestAdminChildAdapter().removeObject(guestPos);
                    } else {
                        mArrayList.get(guestOwnerPos).getGuestAdminChildAdapter().removeObject(guestPos);
                    }


                    if (mArrayList.get(position).getGuestArraylist() != null && mArrayList.get(position).getGuestArraylist().size() == 0) {
                        mArrayList.get(position).getRecyclerView().setVisibility(View.VISIBLE);
                        mArrayList.get(position).getLinearLayout().setVisibility(View.GONE);
                    }

                    // The move finishes by inserting into the new owner's adapter, after the
                    // nested list has been revealed if that owner had no guests.
                    mArrayList.get(position).getGuestAdminChildAdapter().InsertNewObject(childGuest);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

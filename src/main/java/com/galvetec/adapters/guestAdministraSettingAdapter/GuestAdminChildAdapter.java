/*
 * Shows the guests of one owner group as swipeable RecyclerView rows, each with a decrypted name,
 * a photo from Firebase Storage or a default image, and phone and email icons. It also provides
 * the fast-scroll letter index through SectionIndexer. Behaviour depends on fromscreen. With
 * "search", rows cannot be swiped, the icons call into SearchGuestActivity, and opening a guest
 * also finishes the current screen. With any other value, swipe-to-delete is on and the calls go
 * to GuestAdministration. Tapping a row starts NewGuestActivity for a result, passing the guest,
 * its position, the owner index pos and, when given, the owner's GuestReference. InsertNewObject,
 * removeObject and UpdateObject change the list and redraw all rows.
 */
package com.galvetec.adapters.guestAdministraSettingAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.home.newStayHome.NewGuestActivity;
import com.galvetec.activities.settings.guestAdministrationSetting.GuestAdministration;
import com.galvetec.activities.settings.guestAdministrationSetting.SearchGuestActivity;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuestAdminChildAdapter extends RecyclerView.Adapter<GuestAdminChildAdapter.ViewHolder> implements SectionIndexer {

    private Context context;
    /**
     * Holds the caller's list object. The three methods at the end change it in place.
     */
    private ArrayList<Guest> guestArrayList = new ArrayList<>();
    /**
     * Holds the adapter position of the first guest in each letter section. getSections rebuilds
     * it and getPositionForSection reads it, so getSections must have run first.
     */
    private ArrayList<Integer> mSectionPositions;
    /**
     * Index of this owner group in arrayList. It is passed on in the intent and to
     * deleteGuestFromOwner.
     */
    int pos;
    /**
     * "search" selects the search-screen behaviour; any other value selects the guest
     * administration behaviour.
     */
    String fromscreen;
    private ArrayList<GuestReference> arrayList;
    /**
     * Request code for NewGuestActivity, returned with the result to the hosting activity's
     * onActivityResult.
     */
    private int RESULT_CODE_UPDATE_GUEST_DETAILS = 804;
    String secKey = "";

    public GuestAdminChildAdapter(ArrayList<Guest> guestArrayList, Context context, int pos, ArrayList<GuestReference> arrayList, String fromscreen) {
        this.guestArrayList = guestArrayList;
        this.context = context;
        this.pos = pos;
        this.fromscreen = fromscreen;
        this.arrayList = arrayList;
        // guest fields are decrypted with the first 16 characters of the user id
        secKey = FireBaseInstance.getFirebaseUserId();
        // The user id must have at least 16 characters, or substring throws in the constructor.
        secKey = secKey.substring(0, 16);
    }

    @NonNull
    @Override
    public GuestAdminChildAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_guest_child, parent, false);
        return new GuestAdminChildAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Salutation is stored plain, while first and last names are AES-decrypted before being
        // joined with spaces.
        final Guest guest = guestArrayList.get(position);
        String Salutation = guest.Salutation;
        String FirstName = AESEncryption.decrypt(guest.FirstName, secKey);
        String LastName = AESEncryption.decrypt(guest.LastName, secKey);
        String completeName = Salutation + " " + FirstName + " " + LastName;
        holder.tv_child_username.setText(completeName);


        // When a storage path is set, Glide loads it from Firebase Storage through
        // FirebaseImageLoader with animation turned off, and the default image is hidden. Both
        // views are set on each bind, because holders are reused.
        if (guest.GuestPhoto != null && !guest.GuestPhoto.equals("")) {
            holder.img_obj.setVisibility(View.VISIBLE);
            holder.default_img.setVisibility(View.GONE);
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(guest.GuestPhoto);
            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageReference)
                    .dontAnimate()
                    .into(holder.img_obj);
        } else {
            holder.img_obj.setVisibility(View.GONE);
            holder.default_img.setVisibility(View.VISIBLE);
        }
        // Utils.IsShowPhoneIcon gets the still-encrypted number and the key. The email icon shows
        // for any non-empty stored email.
        boolean isShowPhoneIcon = Utils.IsShowPhoneIcon(guest.PhoneNo, secKey);
        if (isShowPhoneIcon) {
            holder.imgPhone.setVisibility(View.VISIBLE);
        } else {
            holder.imgPhone.setVisibility(View.GONE);
        }

        if (guest.Email == null || guest.Email.equals("")) {
            holder.imgEmail.setVisibility(View.GONE);
        } else {
            holder.imgEmail.setVisibility(View.VISIBLE);
        }

        // Both branches build the same intent. Only the search branch finishes the current
        // activity after starting NewGuestActivity.
        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromscreen.equals("search")) {
                    Intent intent = new Intent(context, NewGuestActivity.class);
                    // Casts the guest to Serializable for the extra, so Guest must implement it or
                    // the cast throws.
                    intent.putExtra("modalOwnerGuest", (Serializable) guestArrayList.get(position));
                    intent.putExtra("typeGuestDatabase", "update");
                    intent.putExtra("guestPos", position);
                    intent.putExtra("guestOwnerPos", pos);
                    intent.putExtra("guestkey", guest.GuestKey);
                    intent.putExtra("fromScreen", "guestAdmin");
                    // guestList is left out when no reference list was given. When a list is
                    // given, pos must be a valid index into it.
                    if (arrayList != null) {
                        intent.putExtra("guestList", (Serializable) arrayList.get(pos));
                    }
                    ((Activity) context).startActivityForResult(intent, RESULT_CODE_UPDATE_GUEST_DETAILS);
                    ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    ((Activity) context).finish();
                } else {
                    Intent intent = new Intent(context, NewGuestActivity.class);
                    intent.putExtra("modalOwnerGuest", (Serializable) guestArrayList.get(position));
                    intent.putExtra("typeGuestDatabase", "update");
                    intent.putExtra("guestPos", position);
                    intent.putExtra("guestOwnerPos", pos);
                    intent.putExtra("guestkey", guest.GuestKey);
                    intent.putExtra("fromScreen", "guestAdmin");

                    if (arrayList != null) {
                        intent.putExtra("guestList", (Serializable) arrayList.get(pos));
                    }
                    ((Activity) context).startActivityForResult(intent, RESULT_CODE_UPDATE_GUEST_DETAILS);
                    ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }
        });

        // Search rows cannot be swiped open to the delete view. The message view gets a 35-pixel
        // right margin in search and none otherwise, set on every bind because holders are reused.
        if (fromscreen.equals("search")) {
            holder.swipe_layout.setSwipeEnabled(false);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.llMesaageView.getLayoutParams();
            params.setMargins(0, 0, 35, 0); //substitute parameters for left, top, right, bottom
        } else {
            holder.swipe_layout.setSwipeEnabled(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.llMesaageView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

        // The delete view is reached only by swiping, which is enabled only outside search, where
        // the context is GuestAdministration.
        holder.mDelete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuestAdministration) context).deleteGuestFromOwner(pos, position);
            }
        });


        // The email is decrypted only when tapped and handed to whichever screen owns this list,
        // chosen by fromscreen.
        holder.imgEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guest.Email != null && !guest.Email.equals("")) {
                    final String guestMailAddress = AESEncryption.decrypt(guest.Email, secKey);
                    if (fromscreen.equals("search")) {
                        ((SearchGuestActivity) context).sendEmailIntent(guestMailAddress);
                    } else {
                        ((GuestAdministration) context).sendEmailIntent(guestMailAddress);
                    }
                }
            }
        });

        // Same pattern as the email icon: decrypt on tap, then call the phone handler of the
        // matching screen.
        holder.imgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guest.PhoneNo != null && !guest.PhoneNo.equals("")) {
                    final String guestPhoneNumber = AESEncryption.decrypt(guest.PhoneNo, secKey);
                    if (fromscreen.equals("search")) {
                        ((SearchGuestActivity) context).callToGuestPhone(guestPhoneNumber);
                    } else {
                        ((GuestAdministration) context).callToGuestPhone(guestPhoneNumber);
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list, so the count follows the changes made by the methods
        // below.
        return guestArrayList.size();
    }

    /**
     * Takes the upper-cased first letter of each decrypted last name and keeps only its first
     * occurrence. For example, Adams, Baker, Brown give sections A and B at positions 0 and 1.
     * Each decrypted last name must be at least one character long, and one section per letter
     * needs the list sorted by last name.
     */
    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0, size = guestArrayList.size(); i < size; i++) {
            String lastname = AESEncryption.decrypt(guestArrayList.get(i).LastName, secKey);
            String section = String.valueOf(lastname.charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first adapter position of the section, using the list built by the latest
        // getSections call.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns section 0 for every position.
        return 0;
    }

    /**
     * Looks up the row views once, including the swipe layout and the delete view behind it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_child_username;
        private ImageView img_obj, default_img;
        SwipeLayout swipe_layout;
        private LinearLayout childLayout, llMesaageView;
        private FrameLayout mDelete_layout;
        ImageView imgPhone, imgEmail;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_child_username = itemView.findViewById(R.id.tv_child_username);
            img_obj = itemView.findViewById(R.id.img_obj);
            default_img = itemView.findViewById(R.id.default_img);
            childLayout = itemView.findViewById(R.id.childLayout);
            mDelete_layout = itemView.findViewById(R.id.delete_layout);
            imgPhone = itemView.findViewById(R.id.imgPhone);
            imgEmail = itemView.findViewById(R.id.imgEmail);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
            llMesaageView = itemView.findViewById(R.id.llMesaageView);
        }
    }

    /**
     * Appends the guest and redraws every row instead of notifying a single insertion.
     */
    public void InsertNewObject(Guest guest) {
        guestArrayList.add(guest);
        notifyDataSetChanged();
    }

    /**
     * Removes by index. The full redraw rebinds every row, so the positions captured by the click
     * listeners match the list again.
     */
    public void removeObject(int position) {
        guestArrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * If the position is out of range, the exception is caught and printed, and the list stays
     * unchanged.
     */
    public void UpdateObject(Guest guest, int position) {
        try {
            guestArrayList.set(position, guest);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

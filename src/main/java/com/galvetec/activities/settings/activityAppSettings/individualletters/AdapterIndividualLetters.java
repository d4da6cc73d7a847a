/*
 * Shows one expandable row per ModalIndividualLetter, each with the object's name, image and an
 * editable letter text. letterType selects both the row's label and the default text restored by
 * the reset action: "cancel", "confirm", or any other value for the third variant. Text edits are
 * written back into the shared list through a per-holder TextWatcher, so the caller's list holds
 * what the user typed. Focusing a letter field reports the field and its position to the hosting
 * ActivityIndividualizeLetter, so the adapter must be created with that activity as its context.
 */
package com.galvetec.activities.settings.activityAppSettings.individualletters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.activityAppSettings.ActivityIndividualizeLetter;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.utils.AnimationUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterIndividualLetters extends RecyclerView.Adapter<AdapterIndividualLetters.HolderView> {

    Context context;
    /**
     * The caller's list itself is stored, so afterTextChanged mutates the caller's items in place.
     */
    ArrayList<ModalIndividualLetter> modalIndividualLetterArrayList;
    /**
     * Compared against "cancel" and "confirm" both when binding and on reset; any other value,
     * including a different letter case, takes the third branch.
     */
    String letterType;

    public AdapterIndividualLetters(Context context, ArrayList<ModalIndividualLetter> modalIndividualLetterArrayList,String letterType) {
        this.context = context;
        this.letterType=letterType;
        this.modalIndividualLetterArrayList = modalIndividualLetterArrayList;
    }

    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_individualletter, parent, false);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderView holder, int position) {
        if (letterType.equals("cancel")){
            holder.tv_letter_confirmation.setText(context.getResources().getString(R.string.aID953));
        }else if (letterType.equals("confirm")){
            holder.tv_letter_confirmation.setText(context.getResources().getString(R.string.aID954));
        }else {
            holder.tv_letter_confirmation.setText(context.getResources().getString(R.string.aID955));
        }
        holder.tvObjectName.setText(modalIndividualLetterArrayList.get(position).ObjectName);
        // The previous watcher is detached before setText so that loading this row's text into a
        // recycled holder does not fire the old watcher and write it into the item bound earlier.
        // A new watcher is added further down.
        if (holder.letterWatcher != null) {
            holder.edt_letter_details.removeTextChangedListener(holder.letterWatcher);
        }
        holder.edt_letter_details.setText(modalIndividualLetterArrayList.get(position).letterDetails);
        // An image is loaded only when ObjectImage is non-null, non-empty and not "false" in any
        // letter case; for example "False" or "" shows the default drawable instead. The value is
        // used as a child path under the Firebase Storage root.
        if (modalIndividualLetterArrayList.get(position).ObjectImage != null &&
                !modalIndividualLetterArrayList.get(position).ObjectImage.equals("") && !modalIndividualLetterArrayList.get(position).ObjectImage.equalsIgnoreCase("false")) {
            holder.default_img.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);
            StorageReference storageRef = FirebaseStorage.getInstance().getReference()
                    .child(modalIndividualLetterArrayList.get(position).ObjectImage);
            // FirebaseImageLoader lets Glide fetch the storage reference directly; the placeholder
            // shows until the image arrives and dontAnimate skips the transition.
            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .placeholder(R.drawable.first_name)
                    .dontAnimate()
                    .into(holder.img_object);


        } else {
            // Both visibilities are set in each branch because holders are recycled and may still
            // carry the other state from a previous row.
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
            holder.default_img.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name));
        }

        // Reset asks for confirmation first. The positive button replaces the text with the
        // default for letterType, and because the watcher is attached, that setText also updates
        // the model. Errors while building the dialog are caught and only logged.
        holder.tvBackToDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.aID2002));
                    builder.setMessage(context.getResources().getString(R.string.aID2003));
                    builder.setCancelable(true).setPositiveButton(context.getResources().getString(R.string.aID405), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    if (letterType.equals("cancel")){
                                        holder.edt_letter_details.setText(context.getResources().getString(R.string.aID827));
                                    }else if (letterType.equals("confirm")){
                                        holder.edt_letter_details.setText(context.getResources().getString(R.string.aID947));
                                    }else {
                                        holder.edt_letter_details.setText(context.getResources().getString(R.string.aID828));
                                    }

                                }
                            })
                            .setNegativeButton(context.getResources().getString(R.string.aID556), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = builder.create();

                    alertDialog.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


        // The cast assumes context is an ActivityIndividualizeLetter; any other context throws
        // ClassCastException when a field gains focus.
        holder.edt_letter_details.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((ActivityIndividualizeLetter) context).setEditTestFocused(holder.edt_letter_details, position);
                }
            }
        });

        // Stored on the holder so the next bind can remove it. On each change it writes the whole
        // text into the item at the position captured during this bind.
        holder.edt_letter_details.addTextChangedListener(holder.letterWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                modalIndividualLetterArrayList.get(position).setLetterDetails(holder.edt_letter_details.getText().toString());
            }
        });

        // Toggles the expandable section and rotates the arrow to match the state it is moving to.
        holder.layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconDownCollapsed(holder.img_parent_arrow);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconUpCollapsed(holder.img_parent_arrow);
                    holder.expandable_layout.expand();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modalIndividualLetterArrayList.size();
    }

    /**
     * letterWatcher starts null and is set only in onBindViewHolder, which is why the removal
     * there checks for null.
     */
    public class HolderView extends RecyclerView.ViewHolder {
        ImageView img_parent_arrow, default_img;
        TextView tvObjectName;
        LinearLayout layout_arrow;
        ExpandableLayout expandable_layout;
        EditTextFont edt_letter_details;
        CircleImageView img_object;
        TextView tvBackToDefault;
        TextView tv_letter_confirmation;
        TextWatcher letterWatcher;

        public HolderView(@NonNull View itemView) {
            super(itemView);
            img_parent_arrow = itemView.findViewById(R.id.img_parent_arrow);
            tvObjectName = itemView.findViewById(R.id.tvObjectName);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);
            tv_letter_confirmation = itemView.findViewById(R.id.tv_letter_confirmation);
            edt_letter_details = itemView.findViewById(R.id.edt_letter_details);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            default_img = itemView.findViewById(R.id.default_img);
            img_object = itemView.findViewById(R.id.img_object);
            tvBackToDefault = itemView.findViewById(R.id.tvBackToDefault);
        }
    }
}

/*
 * Shows one editable row per room in a season-rate list, with a base price, a price for additional
 * people and a VAT value for each. Edits flow straight back into the adapter's list through text
 * watchers that write into each item's seasons object, so the list doubles as the form's model.
 * VAT is chosen from a dialog spinner shared by all rows. Before opening it, a picker records its
 * target text view in a field, and the spinner callbacks then write the chosen value into that
 * view. VAT rows are shown or hidden from the owner details passed in through
 * OwnerHostDetails(...), which only affects rows bound after that call.
 */
package com.galvetec.adapters.seasonAndRates;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.seasonRate.roomSeasons.FinalDetailsSeasonRate;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.spinner.CustomSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterRatesPerRoom extends RecyclerView.Adapter<AdapterRatesPerRoom.ViewHolder> {


    Context context;
    ArrayList<FinalDetailsSeasonRate> finalDetailsSeasonRateArrayList;
    OwnerHostDetails ownerHostDetails;
    /**
     * One spinner dialog reused by every row and both VAT pickers; closed from the item callbacks
     * once a value is chosen.
     */
    private CustomSpinner mCustomDialogSpinnerVat;
    /**
     * Target of the next base VAT selection, set by the row whose picker was clicked last.
     */
    TextViewFont textViewFont;
    /**
     * Same as textViewFont, but for the additional-people VAT selection.
     */
    TextViewFont textViewFontAdditional;
    /**
     * Preset VAT strings shared by all rows; the spinner reports a position into this list, and
     * the callbacks turn it back into a value.
     */
    ArrayList<String> arrayListVat = new ArrayList<>();

    String appCurrency = "", appLanguageCode = "";
    /**
     * Scratch values overwritten on every bind; they hold nothing between rows.
     */
    String Roomprice = "", RoompriceAdditional = "", ConvertRoomprice = "";

    public AdapterRatesPerRoom(Context context, ArrayList<FinalDetailsSeasonRate> finalDetailsSeasonRateArrayList) {
        this.context = context;
        this.finalDetailsSeasonRateArrayList = finalDetailsSeasonRateArrayList;
        mCustomDialogSpinnerVat = new CustomSpinner(context);

        // An empty currency here makes each row show the fallback label resource instead.
        appCurrency = PrefData.getStringPrefs(context, "app_currency", "");

        // VAT choices from 00.0 to 99.8 in steps of 0.1, always with a dot as decimal separator
        for (float i = 0.0f; i < 99.9; i = i + 0.1f) {
            String value = "";
            if (i <= 10) {
                // The leading zero keeps small values two digits wide, e.g. 7.0 becomes "07.0",
                // which matches the "07.0" default passed to the spinner.
                value = String.format("0%.01f", i);
            } else {
                value = String.format("%.01f", i);
            }

            // String.format uses the default locale, so in comma-decimal locales 7.0 first comes
            // out as "07,0"; this makes the stored choice "07.0" either way.
            if (value.contains(",")) {
                value = value.replace(",", ".");
            }
            arrayListVat.add(value);
        }

        appLanguageCode = PrefData.getStringPrefs(context, "app_language_code", "");

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemList = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_season_rates, parent, false);
        return new ViewHolder(itemList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Watchers must be detached before any setText below; otherwise a recycled holder's old
        // watchers would copy the new row's values into the item it was bound to before.
        final FinalDetailsSeasonRate finalDetailsSeasonRate = finalDetailsSeasonRateArrayList.get(position);
        holder.edt_usd.removeTextChangedListener(holder.priceWatcher);
        holder.edtUSdAdditional.removeTextChangedListener(holder.priceAdditionalWatcher);
        holder.tv_vat.removeTextChangedListener(holder.vatWatcher);
        holder.tvVatAdditional.removeTextChangedListener(holder.vatAdditionalWatcher);
        holder.tv_room_name.setText(context.getResources().getString(R.string.aID499) + " " + finalDetailsSeasonRate.RoomName);
        Utils.KeyboardFunction(context, holder.edt_usd);

        // With no owner details set, the VAT rows keep whatever visibility the recycled view
        // already had.
        if (ownerHostDetails != null) {
            if (ownerHostDetails.IncludeLiableTax.equalsIgnoreCase("false")) {

                holder.layout_vat.setVisibility(View.GONE);
                holder.layoutVatAdditional.setVisibility(View.GONE);

            } else {
                // VAT is shown only when both liable tax and VAT inclusion are switched on; either
                // one set to "false" hides both VAT rows.
                if (ownerHostDetails.VAT.IncludeVAT.equalsIgnoreCase("false")) {
                    holder.layout_vat.setVisibility(View.GONE);
                    holder.layoutVatAdditional.setVisibility(View.GONE);

                } else {
                    holder.layout_vat.setVisibility(View.VISIBLE);
                    holder.layoutVatAdditional.setVisibility(View.VISIBLE);

                }
            }
        }


        if (appCurrency != null && !(appCurrency.equals(""))) {
            holder.tv_app_currency.setText(appCurrency + ":");
            holder.tvAppCurrentAdditinal.setText(appCurrency + ":");

        } else {
            holder.tv_app_currency.setText(context.getResources().getString(R.string.aID1552) + ":");
            holder.tvAppCurrentAdditinal.setText(context.getResources().getString(R.string.aID1552) + ":");
        }


        // Both "" and "false" count as no image, so the placeholder is shown in their place;
        // otherwise the value is a Firebase Storage path loaded through Glide.
        if (finalDetailsSeasonRate.RoomImage != null && !(finalDetailsSeasonRate.RoomImage.equals("")) && !(finalDetailsSeasonRate.RoomImage.equals("false"))) {
            holder.default_img.setVisibility(View.GONE);
            holder.img_room.setVisibility(View.VISIBLE);
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(finalDetailsSeasonRate.RoomImage);
            Glide.with(context).using(new FirebaseImageLoader()).load(storageReference).dontAnimate().into(holder.img_room);

        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.img_room.setVisibility(View.GONE);
        }

        // Fields are filled when either the price or the VAT is present; when both are empty, all
        // four are cleared so a recycled view doesn't show another room's values.
        if (!(finalDetailsSeasonRate.getSeasons().roomprice.equals("")) || !(finalDetailsSeasonRate.getSeasons().VAT.equals(""))) {

            Roomprice = finalDetailsSeasonRate.getSeasons().roomprice;
            RoompriceAdditional = finalDetailsSeasonRate.getSeasons().roompriceAdditional;

            // Any exception from price formatting is ignored, so the VAT fields below are still
            // set.
            try {
                holder.edt_usd.setText(Utils.getCurrencySymbolwithoutsymbol(context, appCurrency, Roomprice));
                holder.edtUSdAdditional.setText(Utils.getCurrencySymbolwithoutsymbol(context, appCurrency, RoompriceAdditional));


            } catch (Exception e) {

            }
            // The stored VAT has no percent sign, so "%" is added before display; the VAT watchers
            // strip it again when saving.
            holder.tv_vat.setText(Utils.sepratecomma_cityfactor(context, finalDetailsSeasonRate.getSeasons().VAT + "%"));
            holder.tvVatAdditional.setText(Utils.sepratecomma_cityfactor(context, finalDetailsSeasonRate.getSeasons().VATAdditional + "%"));


        } else {
            holder.edt_usd.setText("");
            holder.edtUSdAdditional.setText("");
            holder.tv_vat.setText("");
            holder.tvVatAdditional.setText("");
        }


        holder.pickerVatAdditinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target view is recorded before the dialog opens, because
                // itemClickSpinnerAdditional has no other way to know which row to update.
                textViewFontAdditional = holder.tvVatAdditional;
                String storedVatAdditional = finalDetailsSeasonRate.getSeasons().VATAdditional;
                if (!(storedVatAdditional.equals(""))) {
                    // The stored value is passed as the preselected entry; an empty one falls back
                    // to "07.0".
                    mCustomDialogSpinnerVat.getCustomSpinner("", arrayListVat, context.getString(R.string.aID1534), itemClickSpinnerAdditional, storedVatAdditional);
                } else {
                    mCustomDialogSpinnerVat.getCustomSpinner("", arrayListVat, context.getString(R.string.aID1534), itemClickSpinnerAdditional, "07.0");
                }

            }
        });


        holder.picker_vat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the additional picker: the target is recorded first so itemClickSpinner
                // updates this row's base VAT text.
                textViewFont = holder.tv_vat;
                String storedVat = finalDetailsSeasonRate.getSeasons().VAT;
                if (!(storedVat.equals(""))) {
                    mCustomDialogSpinnerVat.getCustomSpinner("", arrayListVat, context.getString(R.string.aID1534), itemClickSpinner, storedVat);
                } else {
                    mCustomDialogSpinnerVat.getCustomSpinner("", arrayListVat, context.getString(R.string.aID1534), itemClickSpinner, "07.0");
                }

            }
        });


        // New watchers are created on each bind, bound to this position, and kept on the holder so
        // the next bind can remove them.
        CustomTextWatcherPrice customTextWatcherPrice = new CustomTextWatcherPrice(holder.edt_usd, position);
        CustomTextWatcherPriceAdditional customTextWatcherPriceAdditional = new CustomTextWatcherPriceAdditional(holder.edtUSdAdditional, position);
        holder.edt_usd.addTextChangedListener(customTextWatcherPrice);
        holder.edtUSdAdditional.addTextChangedListener(customTextWatcherPriceAdditional);
        holder.priceWatcher = customTextWatcherPrice;
        holder.priceAdditionalWatcher = customTextWatcherPriceAdditional;


        // Fires whenever the additional VAT text changes, including when a spinner choice is set,
        // and saves it without "%" and with a dot decimal, e.g. "07,0%" is stored as "07.0".
        holder.vatAdditionalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String data = holder.tvVatAdditional.getText().toString().replace("%", "").replace(",", ".");

                // position is the one captured at bind time, so a watcher always writes to the
                // item that was bound when it was attached.
                if (finalDetailsSeasonRateArrayList.get(position).getSeasons() != null) {
                    finalDetailsSeasonRateArrayList.get(position).getSeasons().VATAdditional = data;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        // Attached only after the setText calls above, so filling the view during bind does not
        // trigger a write-back.
        holder.tvVatAdditional.addTextChangedListener(holder.vatAdditionalWatcher);


        // Saves the base VAT text the same way as the additional watcher, into the seasons VAT
        // field.
        holder.vatWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String data = holder.tv_vat.getText().toString().replace("%", "").replace(",", ".");

                if (finalDetailsSeasonRateArrayList.get(position).getSeasons() != null) {
                    finalDetailsSeasonRateArrayList.get(position).getSeasons().VAT = data;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        holder.tv_vat.addTextChangedListener(holder.vatWatcher);

    }


    @Override
    public int getItemCount() {
        return finalDetailsSeasonRateArrayList.size();
    }


    /**
     * Caches the row's views and the four watchers currently attached to them; the watcher fields
     * are what let onBindViewHolder detach them on reuse.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextViewFont tv_room_name, tv_vat, tv_app_currency, tvAppCurrentAdditinal, tvVatAdditional;
        LinearLayout picker_vat, layout_vat, llAdditionalPeople,pickerVatAdditinal;
        LinearLayout layoutVatAdditional;
        ImageView default_img;
        CircleImageView img_room;
        EditTextFont edt_usd, edtUSdAdditional;
        TextWatcher priceWatcher, priceAdditionalWatcher, vatWatcher, vatAdditionalWatcher;

        public ViewHolder(View itemView) {
            super(itemView);

            edt_usd = itemView.findViewById(R.id.edt_usd);
            layoutVatAdditional = itemView.findViewById(R.id.layoutVatAdditional);
            edtUSdAdditional = itemView.findViewById(R.id.edtUSdAdditional);
            tvAppCurrentAdditinal = itemView.findViewById(R.id.tvAppCurrentAdditinal);
            tvVatAdditional = itemView.findViewById(R.id.tvVatAdditional);
            llAdditionalPeople = itemView.findViewById(R.id.llAdditionalPeople);

            default_img = itemView.findViewById(R.id.default_img);
            img_room = itemView.findViewById(R.id.img_room);
            tv_room_name = itemView.findViewById(R.id.tv_room_name);
            tv_vat = itemView.findViewById(R.id.tv_vat);
            picker_vat = itemView.findViewById(R.id.picker_vat);
            pickerVatAdditinal = itemView.findViewById(R.id.pickerVatAdditinal);
            layout_vat = itemView.findViewById(R.id.layout_vat);
            tv_app_currency = itemView.findViewById(R.id.tv_app_currency);

        }
    }


    /**
     * Takes effect only for rows bound after this call, since VAT visibility is decided in
     * onBindViewHolder.
     */
    public void OwnerHostDetails(OwnerHostDetails ownerHostDetails) {
        this.ownerHostDetails = ownerHostDetails;
    }


    /**
     * Copies the base price text into roomprice exactly as typed; nothing is formatted or checked
     * here.
     */
    private class CustomTextWatcherPrice implements TextWatcher {
        EditText editText;
        int position;

        /**
         * The EditTextFont is stored as a plain EditText, and only its text is read.
         */
        private CustomTextWatcherPrice(EditTextFont editText, int position) {
            this.editText = editText;
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The text is read from the view rather than from charSequence, but both carry the
            // same current content.
            String data = editText.getText().toString();

            if (finalDetailsSeasonRateArrayList.get(position).getSeasons() != null) {
                finalDetailsSeasonRateArrayList.get(position).getSeasons().roomprice = data;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    /**
     * Copies the additional-people price text into roompriceAdditional on each change, with no
     * formatting or checks.
     */
    private class CustomTextWatcherPriceAdditional implements TextWatcher {
        EditText editText;
        int position;

        private CustomTextWatcherPriceAdditional(EditTextFont editText, int position) {
            this.editText = editText;
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The text is read from the view, which at this point already holds the updated
            // content.
            String data = editText.getText().toString();

            if (finalDetailsSeasonRateArrayList.get(position).getSeasons() != null) {
                finalDetailsSeasonRateArrayList.get(position).getSeasons().roompriceAdditional = data;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Handles a selection from the additional VAT picker: it closes the dialog and shows the
     * chosen preset with "%", and that text change makes the row's VAT watcher save it.
     */
    private ItemClickSpinner itemClickSpinnerAdditional = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int pos) {
            if (mCustomDialogSpinnerVat != null)
                mCustomDialogSpinnerVat.dismissDialog();


            // Null until an additional VAT picker has been clicked at least once.
            if (textViewFontAdditional != null) {
                textViewFontAdditional.setText(Utils.sepratecomma_cityfactor(context, arrayListVat.get(pos) + "%"));
            }

        }
    };


    /**
     * Handles a selection from the base VAT picker and fills whichever view the last clicked base
     * picker recorded in textViewFont.
     */
    private ItemClickSpinner itemClickSpinner = new ItemClickSpinner() {
        @Override
        public void setOnClickItem(int pos) {
            if (mCustomDialogSpinnerVat != null)
                mCustomDialogSpinnerVat.dismissDialog();


            if (textViewFont != null) {
                // pos indexes arrayListVat, so e.g. position 70 yields the entry built at 7.0,
                // displayed through the utility formatter with "%" appended.
                textViewFont.setText(Utils.sepratecomma_cityfactor(context, arrayListVat.get(pos) + "%"));
            }

        }
    };


}

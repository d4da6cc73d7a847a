/*
 * Binds one row per equipment item of a single amenity group, showing its localized name, a
 * currency-formatted unit price, its quantity, and either a switch or a quantity selector. User
 * actions are not applied here; they are forwarded to the hosting NewStayAmenities screen as calls
 * carrying this group's parentIndex and the row position, so the screen can update the shared
 * model. One onCheckedChangeListener is shared by every row and finds its row through the position
 * stored in the switch tag. The listener is detached while the model's checked state is applied
 * during binding, so binding never reports a change.
 */
package com.galvetec.adapters.newStayHomeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.home.newStayHome.NewStayAmenities;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.newStay.ModalRoomEquipments;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterChildAmenities extends RecyclerView.Adapter<AdapterChildAmenities.ViewHolder> {

    /**
     * Must be a NewStayAmenities instance, because every click and switch callback casts it to
     * that type and would throw ClassCastException otherwise.
     */
    Context context;
    ArrayList<ModalRoomEquipments> arrayListEquipments;
    /**
     * Position of this group in the outer list, passed back unchanged with every callback so the
     * screen can address an item as (parentIndex, position).
     */
    int parentIndex = 0;
    ArrayList<String> arrayListSwitchButtonSelected = new ArrayList<>();
    String appCurrency = "";

    /**
     * The currency code comes from the "app_currency" preference, and an empty stored value falls
     * back to a string resource, so appCurrency is never left empty by this constructor.
     */
    public AdapterChildAmenities(Context context, ArrayList<ModalRoomEquipments> arrayListEquipments, int parentIndex) {
        this.arrayListEquipments = arrayListEquipments;
        this.context = context;
        this.parentIndex = parentIndex;
        this.appCurrency = PrefData.getStringPrefs(context, "app_currency", "");
        if (appCurrency.equals("")) {
            appCurrency = context.getResources().getString(R.string.aID1552);
        }

    }

    @Override
    public AdapterChildAmenities.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child_newstay_amenities, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ModalRoomEquipments modalRoomEquipments = arrayListEquipments.get(position);
        holder.tv_amenity_subtype.setText(changeLanguage(modalRoomEquipments.getAmenityName()));

        // Switch mode and quantity mode are exclusive: exactly one of the two layouts is visible,
        // and the other is GONE.
        if (modalRoomEquipments.isIsshownSwitch()){
            holder.layout_switch_button.setVisibility(View.VISIBLE);
            holder.layout_select_quantity.setVisibility(View.GONE);
            // The tag holds the row position the shared listener reads back; it is set on every
            // bind so a recycled switch never reports an old row.
            holder.switch_amenity_type.setTag(position);

            // A non-empty price makes the switch usable.
            if (!modalRoomEquipments.getSingleAmenityPrice().equals("")){
                holder.switch_amenity_type.setClickable(true);
                if (modalRoomEquipments.isSelectSwitch()){
                    // Detaching the listener before setChecked stops the programmatic change from
                    // calling back into the screen as if the user had toggled it; the listener is
                    // reattached afterwards.
                    holder.switch_amenity_type.setOnCheckedChangeListener(null);
                    holder.switch_amenity_type.setChecked(true);
                    holder.switch_amenity_type.setOnCheckedChangeListener(onCheckedChangeListener);
                }else {
                    holder.switch_amenity_type.setOnCheckedChangeListener(null);
                    holder.switch_amenity_type.setChecked(false);
                    holder.switch_amenity_type.setOnCheckedChangeListener(onCheckedChangeListener);
                }
            }else {
                // With an empty price the switch is forced off and made non-clickable with no
                // listener, so it can never report a selection; taps are handled by
                // layout_switch_button instead.
                holder.switch_amenity_type.setOnCheckedChangeListener(null);
                holder.switch_amenity_type.setChecked(false);
                holder.switch_amenity_type.setClickable(false);
            }

        }else {
            holder.layout_switch_button.setVisibility(View.GONE);
            holder.layout_select_quantity.setVisibility(View.VISIBLE);
        }

        // An empty price is displayed as "0" through the same currency formatter; the quantity
        // text is set identically in both branches.
        if (modalRoomEquipments.getSingleAmenityPrice().equals("")){
            holder.tv_amenity_singleprice.setText(Utils.getCurrencySymbol(context,appCurrency,"0"));
            holder.tv_no_of_quantity.setText(modalRoomEquipments.getItemQuantity());
        }else {
            holder.tv_amenity_singleprice.setText(Utils.getCurrencySymbol(context,appCurrency,modalRoomEquipments.getSingleAmenityPrice()));
            holder.tv_no_of_quantity.setText(modalRoomEquipments.getItemQuantity());
        }

        // Uses the position captured at bind time; an empty price opens the gap-amenities dialog,
        // and otherwise the quantity dialog receives parentIndex and position.
        holder.layout_select_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modalRoomEquipments.getSingleAmenityPrice().equals("")){
                    ((NewStayAmenities) context).showDialogGapAmenities(changeLanguage(modalRoomEquipments.getAmenityName()));
                }else {
                    ((NewStayAmenities) context).showDialogSpinnerSelectQuantity(changeLanguage(modalRoomEquipments.getAmenityName()),parentIndex,position);
                }
            }
        });

        // Only reacts for items with an empty price, since priced items are toggled through the
        // switch itself.
        holder.layout_switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modalRoomEquipments.getSingleAmenityPrice().equals("")){
                    ((NewStayAmenities) context).showDialogGapAmenities(changeLanguage(modalRoomEquipments.getAmenityName()));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayListEquipments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_amenity_subtype, tv_no_of_quantity,tv_amenity_singleprice;
        Switch switch_amenity_type;
        LinearLayout layout_select_quantity,layout_switch_button;

        public ViewHolder(View itemView) {
            super(itemView);

            switch_amenity_type = itemView.findViewById(R.id.switch_amenity_type);
            tv_amenity_subtype = itemView.findViewById(R.id.tv_amenity_subtype);
            tv_amenity_singleprice = itemView.findViewById(R.id.tv_amenity_singleprice);
            tv_no_of_quantity = itemView.findViewById(R.id.tv_no_of_quantity);
            layout_select_quantity = itemView.findViewById(R.id.layout_select_quantity);
            layout_switch_button = itemView.findViewById(R.id.layout_switch_button);
        }
    }

    /**
     * Example: toggling on the switch in row 2 of group 1 calls
     * ItemsSelectedUsingSwitchButton(true, 1, 2); the (int) cast unboxes the Integer tag set
     * during binding.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            int poss = (int) compoundButton.getTag();

            if (isChecked){
                ((NewStayAmenities) context).ItemsSelectedUsingSwitchButton(true, parentIndex, poss);
            }else {
                ((NewStayAmenities) context).ItemsSelectedUsingSwitchButton(false, parentIndex, poss);
            }
        }
    };

    // Maps known amenity names to their localized strings
    private String changeLanguage(String name) {
        // The locale is refreshed before resources are read so the lookups use the current
        // language; any exception is ignored and lookup continues with the existing locale.
        try {
            Utils.refreshLocaleForLanguage(context);
        } catch (Exception ex) {
        }
        // Matching is a whole-string, case-insensitive comparison, so "breakfast" matches but
        // "Breakfast buffet" does not; name must be non-null or equalsIgnoreCase throws.
        if (name.equalsIgnoreCase("BreakFast")) {
            name = context.getResources().getString(R.string.aID751);
        } else if ((name.equalsIgnoreCase("Lunch"))) {
            name = context.getResources().getString(R.string.aID752);
        } else if ((name.equalsIgnoreCase("Dinner"))) {
            name = context.getResources().getString(R.string.aID753);
        } else if ((name.equalsIgnoreCase("Cleaning At End Of Stay"))) {
            name = context.getResources().getString(R.string.aID738);
        } else if ((name.equalsIgnoreCase("Daily Cleaning"))) {
            name = context.getResources().getString(R.string.aID739);
        } else if ((name.equalsIgnoreCase("PayTv"))) {
            name = context.getResources().getString(R.string.aID760);
        }else if (name.equalsIgnoreCase("Wlan")) {
            name = context.getResources().getString(R.string.aID747);
        }else if (name.equalsIgnoreCase("Pets Allowed")) {
            name = context.getResources().getString(R.string.aID749);
        }else if (name.equalsIgnoreCase("Parking Space")) {
            name = context.getResources().getString(R.string.aID745);
        }else if (name.equalsIgnoreCase("Pool")) {
            name = context.getResources().getString(R.string.aID755);
        }else if (name.equalsIgnoreCase("Solarium")) {
            name = context.getResources().getString(R.string.aID756);
        }else if (name.equalsIgnoreCase("Sauna")) {
            name = context.getResources().getString(R.string.aID757);
        }else if (name.equalsIgnoreCase("Whirlpool")) {
            name = context.getResources().getString(R.string.aID758);
        }else if (name.equalsIgnoreCase("Towels")) {
            name = context.getResources().getString(R.string.aID741);
        }else if (name.equalsIgnoreCase("Linen")) {
            name = context.getResources().getString(R.string.aID742);
        }else if (name.equalsIgnoreCase("Towels And Linen")) {
            // Checked as its own exact name, so it is not confused with the separate "Towels" or
            // "Linen" entries.
            name = context.getResources().getString(R.string.aID743);
        }
        // Names with no match are returned unchanged and shown as received.
        return name;
    }
}

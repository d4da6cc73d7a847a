/*
 * Fills one RecyclerView row per calendar day for a single room, showing month, weekday, date,
 * price, status and guest name, and colours the row by a fixed sequence of rules in which later
 * rules overwrite earlier backgrounds. A parallel boolean array holds each day's blocked flag. It
 * is resynced from the model on every bind, and it changes together with the model when a row's
 * check icon is tapped or addBlockDates runs. The hosting context must be an
 * ActivityCalendarPerRoom, because taps are forwarded to it to block or unblock days, open the
 * calendar, start a new stay, show a block description or fetch a booking.
 * setArraySizeBlockUnBlock must run before the first bind, since the flag array is null until
 * then.
 */
package com.galvetec.adapters.calendarSelection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.calender.ActivityCalendarPerRoom;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.ModalCalendarView;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterCalendarView extends RecyclerView.Adapter<AdapterCalendarView.ViewHolder> {
    Context context;

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so the
     * model objects changed by taps and addBlockDates are the same ones the activity holds.
     */
    ArrayList<ModalCalendarView> arrayListCalendar = new ArrayList<>();
    /**
     * Per-position blocked flags: after row i is bound, index i mirrors
     * arrayListCalendar.get(i).isBlockUnblock(). Null until setArraySizeBlockUnBlock sizes it.
     */
    boolean IsClickBlock[];

    String secKey = "";
    String appCurrency = "";

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextViewFont tv_monthname, tv_dayName, tv_date, tv_guest_name;
        ImageView img_check_uncheck, img_add_new_stay;
        LinearLayout layout_status_calendar, layout_month_calendar, layout_day_calendar, layout_date_calendar, layout_price_calendar, layout_guestname_calendar, layout_new_stay_calendar, layout_blockUnblock_calendar, ll_calenderhoriz;
        TextViewFont tv_price, tv_status;
        LinearLayout llDescription;
        TextViewFont  tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_monthname = itemView.findViewById(R.id.tv_monthname);
            tv_dayName = itemView.findViewById(R.id.tv_dayName);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_guest_name = itemView.findViewById(R.id.tv_guest_name);
            img_check_uncheck = itemView.findViewById(R.id.img_check_uncheck);
            img_add_new_stay = itemView.findViewById(R.id.img_add_new_stay);
            layout_status_calendar = itemView.findViewById(R.id.layout_status_calendar);
            layout_month_calendar = itemView.findViewById(R.id.layout_month_calendar);
            layout_day_calendar = itemView.findViewById(R.id.layout_day_calendar);
            layout_date_calendar = itemView.findViewById(R.id.layout_date_calendar);
            layout_price_calendar = itemView.findViewById(R.id.layout_price_calendar);
            layout_guestname_calendar = itemView.findViewById(R.id.layout_guestname_calendar);
            layout_new_stay_calendar = itemView.findViewById(R.id.layout_new_stay_calendar);
            layout_blockUnblock_calendar = itemView.findViewById(R.id.layout_blockUnblock_calendar);
            ll_calenderhoriz = itemView.findViewById(R.id.ll_calenderhoriz);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_status = itemView.findViewById(R.id.tv_status);
            llDescription = itemView.findViewById(R.id.llDescription);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }

    public AdapterCalendarView(Context context, ArrayList<ModalCalendarView> arrayListCalendar) {
        this.context = context;
        this.arrayListCalendar = arrayListCalendar;
        secKey = FireBaseInstance.getFirebaseUserId();
        // Keeps only the first 16 characters of the user id; an id shorter than 16 characters
        // makes substring throw, and the adapter is not created.
        secKey = secKey.substring(0, 16);
        // The currency code is read once, with an empty default, so a preference change takes
        // effect only in a newly built adapter.
        appCurrency = PrefData.getStringPrefs(context, "app_currency", "");
    }

    @NonNull
    @Override
    public AdapterCalendarView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_calendar_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ModalCalendarView modalCalendarView = arrayListCalendar.get(position);
        holder.tv_date.setText(modalCalendarView.getDate());
        holder.tv_dayName.setText(modalCalendarView.getDay());
        holder.tv_monthname.setText(modalCalendarView.getMonth());
        holder.tv_guest_name.setText(modalCalendarView.getGuestName());
        // The price is formatted with the currency read in the constructor.
        holder.tv_price.setText(Utils.getCurrencySymbolwithoutsymbol(context, appCurrency, modalCalendarView.getPrice()));
        holder.tv_status.setText(modalCalendarView.getStatus());

        // Alternates the status cell shade by month parity so neighbouring months differ: month
        // value 4 gives the light grey, 5 the dark grey.
        if (modalCalendarView.getMonthValue() % 2 == 0){
            holder.layout_status_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
        }else {
            holder.layout_status_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyDark));
        }

        // Visibility is set in both branches because recycled holders keep the last row's state;
        // booked days hide both the block toggle and the add-stay icon.
        if(modalCalendarView.isBooked()){
            holder.img_add_new_stay.setVisibility(View.GONE);
            holder.img_check_uncheck.setVisibility(View.GONE);
        }else {
            holder.img_add_new_stay.setVisibility(View.VISIBLE);
            holder.img_check_uncheck.setVisibility(View.VISIBLE);
        }

        // Base background for the other cells. Every later colour rule below writes the same seven
        // layouts, so the last rule that matches wins.
        if (modalCalendarView.isWeekend()){
            holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
            holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
            holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
            holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
            holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
            holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
            holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorCalCellGreyLight));
        }else {
            holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        // Resyncs the flag array from the model before it is read below. An exception here, such
        // as an index past the array's end, is printed, and the bind carries on with whatever the
        // array holds.
        try {
            IsClickBlock[position] = arrayListCalendar.get(position).isBlockUnblock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only free days are restyled: an unblocked one shows the grey check and the add-stay
        // icon, a blocked one shows the block icon, hides add-stay and turns the row light red. A
        // booked day keeps the icons hidden above.
        if (!checkBlockUnBlockClick(position)) {
            if (!modalCalendarView.isBooked()) {
                holder.img_check_uncheck.setImageDrawable(context.getResources().getDrawable(R.drawable.check_grey));
                holder.img_add_new_stay.setVisibility(View.VISIBLE);
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.colorLightGrey));
            }
        } else {
            if (!modalCalendarView.isBooked()) {
                holder.img_check_uncheck.setImageDrawable(context.getResources().getDrawable(R.drawable.block));
                holder.img_add_new_stay.setVisibility(View.GONE);
                holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRed));
                holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRed));
                holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRed));
                holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRed));
                holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRed));
                holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRed));
                holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRed));
                // For a day flagged as blocked previously, the toggle is hidden, so that day
                // cannot be unblocked from this row.
                if (modalCalendarView.isBlockPreviously()){
                    holder.img_check_uncheck.setVisibility(View.GONE);
                }else {
                    holder.img_check_uncheck.setVisibility(View.VISIBLE);
                }
            }
        }

        // Status codes are compared exactly, so getStatus must not return null. Example: a free,
        // blocked weekend day with status "D" ends up blue, because the "D" rule runs after the
        // red block rule; with status "A" it ends up orange.
        if (modalCalendarView.getStatus().equals("X")) {
            holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRedbookig));
            holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRedbookig));
            holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRedbookig));
            holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRedbookig));
            holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRedbookig));
            holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRedbookig));
            holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorRedbookig));
        }

        // Of the three codes, only "D" on a blocked day differs, getting blue instead of orange.
        if (modalCalendarView.getStatus().equals("D,A") || modalCalendarView.getStatus().equals("D") || modalCalendarView.getStatus().equals("A")) {
            if (modalCalendarView.getStatus().equals("D")) {
                if (modalCalendarView.isBlockUnblock()){
                    holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorBlue));
                    holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorBlue));
                    holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorBlue));
                    holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorBlue));
                    holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorBlue));
                    holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorBlue));
                    holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightcolorBlue));
                }else {
                    holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                    holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                    holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                    holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                    holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                    holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                    holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                }
            } else {
                holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
                holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.lightOrangeColornew));
            }
        }

        // Applied last, so today's row is green whatever its block or status colour.
        if (modalCalendarView.isCurrentDate()) {
            holder.layout_month_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorGreenHome));
            holder.layout_day_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorGreenHome));
            holder.layout_date_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorGreenHome));
            holder.layout_price_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorGreenHome));
            holder.layout_guestname_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorGreenHome));
            holder.layout_new_stay_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorGreenHome));
            holder.layout_blockUnblock_calendar.setBackgroundColor(context.getResources().getColor(R.color.colorGreenHome));
        }

        // Overrides the guest name set above, so blocked days show their block description in that
        // cell.
        if (modalCalendarView.isBlockUnblock()){
            holder.tv_guest_name.setText(modalCalendarView.getBlockDescription());
        }

        // Toggles the day: it flips the flag array and the model together, then passes the new
        // state to the activity. position is the value captured at bind time.
        holder.img_check_uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBlockUnBlockClick(position)){
                    IsClickBlock[position] = false;
                    arrayListCalendar.get(position).setBlockUnblock(false);
                    ((ActivityCalendarPerRoom)context).blockUnBlockTheParticularDay(position, false);
                }else {
                    IsClickBlock[position] = true;
                    arrayListCalendar.get(position).setBlockUnblock(true);
                    ((ActivityCalendarPerRoom)context).blockUnBlockTheParticularDay(position, true);
                }
            }
        });

        // Returning true consumes the long press, so the click toggle does not also fire.
        holder.img_check_uncheck.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ActivityCalendarPerRoom)context).showCalendar(position);
                return true;
            }
        });

        // A new stay can start only from a day that is neither blocked nor booked; other taps do
        // nothing.
        holder.layout_new_stay_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkBlockUnBlockClick(position)) {
                    if (!arrayListCalendar.get(position).isBooked())
                        ((ActivityCalendarPerRoom)context).startActivityNewStay(position);
                }
            }
        });

        // A blocked day not flagged as previously blocked shows its description. Otherwise a
        // booked day with a non-empty guest name loads its booking by key, and any other day
        // ignores the tap.
        holder.layout_guestname_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modalCalendarView.isBlockUnblock() && !modalCalendarView.isBlockPreviously()){
                    ((ActivityCalendarPerRoom)context).showDescription(position, modalCalendarView.getBlockDescription());
                }else {
                    if (arrayListCalendar.get(position).isBooked() && !arrayListCalendar.get(position).getGuestName().equals("")) {
                        ((ActivityCalendarPerRoom)context).fetchBookingDetails(arrayListCalendar.get(position).getBookingKey());
                    }
                }
            }
        });

        // Only the description case is handled here; booked days do not react to this panel.
        holder.llDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modalCalendarView.isBlockUnblock() && !modalCalendarView.isBlockPreviously()){
                    ((ActivityCalendarPerRoom)context).showDescription(position, modalCalendarView.getBlockDescription());
                }
            }
        });
    }

    /**
     * Marks each listed index blocked in both the flag array and the model, all with the same
     * description. A null or empty list does nothing, a repeated index is simply set twice, and
     * every index must be valid in both the array and the list. No rows are redrawn here.
     */
    public void addBlockDates(ArrayList<Integer>arrayListIndex, String description){
        if (arrayListIndex!= null && arrayListIndex.size()>0){
            for (int i=0; i<arrayListIndex.size(); i++){
                IsClickBlock[arrayListIndex.get(i)] = true;
                arrayListCalendar.get(arrayListIndex.get(i)).setBlockUnblock(true);
                arrayListCalendar.get(arrayListIndex.get(i)).setBlockDescription(description);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayListCalendar.size();
    }

    /**
     * Allocates a fresh all-false array sized to the given list, dropping earlier flags; they are
     * refilled from the model as rows bind. The list's size must cover every adapter position,
     * since checkBlockUnBlockClick reads the array at each bound position.
     */
    public void setArraySizeBlockUnBlock(ArrayList<ModalCalendarView> list) {
        IsClickBlock = new boolean[list.size()];
    }

    /**
     * Reads the cached flag rather than the model, so it reflects any change made by a tap or
     * addBlockDates since the row was bound.
     */
    private boolean checkBlockUnBlockClick(int pos) {
        return IsClickBlock[pos];
    }
}

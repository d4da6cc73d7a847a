/*
 * Binds the seasons of one object as swipeable rows showing valid-from, valid-to and name, with
 * GAP seasons marked in red and their swipe locked. A row tap starts ActivityNewEditSeason for a
 * result. A tap on the rates area opens ActivitySeasonalRatePerRoom, but only for non-GAP seasons.
 * The delete area asks ActivitySeasonAndRates to remove the season at (ObjectPos, position).
 * UpdateSeasonItem and InsertSeasonItem let a caller change the shared season list and rebind
 * every row. The edit and rates handlers cast the context, so the adapter must be built with
 * ActivitySeasonAndRates.
 */
package com.galvetec.adapters.seasonAndRates;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.galvetec.R;
import com.galvetec.activities.settings.seasonsAndRates.ActivityNewEditSeason;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonalRatePerRoom;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.seasonRate.Seasons;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterChildSeasonRates extends RecyclerView.Adapter<AdapterChildSeasonRates.ViewHolder> {

    Context context;
    ArrayList<Seasons> seasonsArrayList;
    /**
     * ObjectPos is passed unchanged to the edit screen and to the delete call; 601 is the request
     * code the edit screen is started with.
     */
    int ObjectPos=0,RESULT_CODE_UPDATE_SEASON=601;
    String ObjectKey="",Gapseasonkey="";
    /**
     * seasonKeys must line up index for index with seasonsArrayList, since the rates tap reads the
     * key at the same position as the season.
     */
    ArrayList<String> seasonKeys;
    ObjectDetails objectDetails;
    ArrayList<Rooms> roomsArrayList;

    public AdapterChildSeasonRates(Context context, ArrayList<Seasons> seasonsArrayList, int objectPos, ArrayList<String> seasonKeys, ObjectDetails objectDetails, String ObjectKey, ArrayList<Rooms> roomsArrayList) {
        this.context = context;
        this.seasonsArrayList = seasonsArrayList;
        this.ObjectPos=objectPos;
        this.seasonKeys=seasonKeys;
        this.objectDetails=objectDetails;
        this.ObjectKey=ObjectKey;
        this.roomsArrayList=roomsArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_seasons, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Final so the listeners below can read it, though they still fetch the season again by
        // position when building the extras.
        final Seasons seasons = seasonsArrayList.get(position);

        holder.tv_valid_from.setText(Utils.changeDateFormatAppSettings(seasons.ValidFrom));
        holder.tv_valid_to.setText(Utils.changeDateFormatAppSettings(seasons.ValidTo));
        // SeasonName must be non-null, since the GAP checks below call equalsIgnoreCase on it.
        holder.tv_season_name.setText(seasons.SeasonName);

        // The edit icon is black when no price flag is set. Otherwise it is green when the flag is
        // exactly "true" and red for any other value. A GAP season that has a flag gets the black
        // icon.
        if (seasons.SeasonPrice == null) {
            holder.iv_edit.setImageResource(R.drawable.edit_black);
        } else if (!seasons.SeasonName.equalsIgnoreCase("GAP")) {
            if (seasons.SeasonPrice.equals("true")) {
                holder.iv_edit.setImageResource(R.drawable.edit_green);
            } else {
                holder.iv_edit.setImageResource(R.drawable.edit_red);
            }
        } else {
            holder.iv_edit.setImageResource(R.drawable.edit_black);
        }

        // Both branches set every colour and the swipe flag because holders are reused; setting
        // them only for GAP would leave a recycled normal row red and locked.
        if (seasons.SeasonName.equalsIgnoreCase("GAP")) {
            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_season_name.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.swipe_layout.setSwipeEnabled(false);
        } else {
            holder.tv_valid_from.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_valid_to.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_season_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.swipe_layout.setSwipeEnabled(true);
        }

        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityNewEditSeason.class);
                // The season, the list, the keys, the object details and the rooms travel as
                // extras, so their types must be Serializable or Parcelable. The list is sent as
                // both seasonsArray and seasonsArrayForUpdation, and position as both seasonIndex
                // and SeasonPos.
                intent.putExtra("objectSeason", seasonsArrayList.get(position));
                intent.putExtra("arraySeasonKey", seasonKeys);
                intent.putExtra("seasonIndex", position);
                intent.putExtra("typeSeasonObject", "update");
                intent.putExtra("SeasonPos", position);
                intent.putExtra("ObjectPos", ObjectPos);
                intent.putExtra("ObjectKey", ObjectKey);
                intent.putExtra("modalObjectDetails", objectDetails);
                intent.putExtra("roomsArrayList", roomsArrayList);
                if (seasonsArrayList != null) {
                    intent.putExtra("seasonsArray", seasonsArrayList);
                }
                if (seasonsArrayList != null) {
                    intent.putExtra("seasonsArrayForUpdation", seasonsArrayList);
                }
                ((ActivitySeasonAndRates) context).startActivityForResult(intent, RESULT_CODE_UPDATE_SEASON);
                ((ActivitySeasonAndRates) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        holder.layout_rates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the rates area of a GAP row opens nothing.
                if(!seasons.SeasonName.equalsIgnoreCase("GAP"))
                {
                    Intent intent=new Intent(context, ActivitySeasonalRatePerRoom.class);
                    intent.putExtra("modalSeasons",seasonsArrayList.get(position));
                    intent.putExtra("seasonKey",seasonKeys.get(position));
                    intent.putExtra("arrayRooms",roomsArrayList);
                    intent.putExtra("ObjectKey",ObjectKey);
                    intent.putExtra("modalObjectDetails",objectDetails);
                    // Plain startActivity, so the rates screen returns no result to this flow.
                    context.startActivity(intent);
                    ((ActivitySeasonAndRates) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }

            }
        });

        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the delete call, including a failed cast, is caught and
                // printed, so the tap cannot crash the list.
                try {
                    ((ActivitySeasonAndRates) context).UpdateDetailsInfireBaseAfterDelete(ObjectPos, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return seasonsArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_valid_from, tv_valid_to, tv_season_name;
        LinearLayout parent_layout;
        LinearLayout layout_rates;
        FrameLayout delete_layout;
        SwipeLayout swipe_layout;
        ImageView iv_edit;


        public ViewHolder(View itemView) {
            super(itemView);

            tv_valid_from = itemView.findViewById(R.id.tv_valid_from);
            tv_valid_to = itemView.findViewById(R.id.tv_valid_to);
            tv_season_name = itemView.findViewById(R.id.tv_season_name);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            layout_rates = itemView.findViewById(R.id.layout_rates);
            delete_layout = itemView.findViewById(R.id.delete_layout);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
            iv_edit = itemView.findViewById(R.id.iv_edit);

        }
    }

    /**
     * Replaces the season in place; SeasonIndex must be between 0 and size minus 1, or set throws.
     * notifyDataSetChanged then rebinds every row, not just the changed one.
     */
    public void UpdateSeasonItem(Seasons seasons, int SeasonIndex) {
        seasonsArrayList.set(SeasonIndex, seasons);
        notifyDataSetChanged();
    }

    /**
     * Appends the season, so it shows as the last row. seasonKeys is left as it is here, so the
     * matching key has to be added to that list before the rates tap on the new row reads it.
     */
    public void InsertSeasonItem(Seasons seasons) {
        seasonsArrayList.add(seasons);
        notifyDataSetChanged();

    }
}

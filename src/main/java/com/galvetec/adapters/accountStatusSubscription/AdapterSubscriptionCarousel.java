/*
 * Shows subscription plans as cards with rooms, price and period text. The card at position 1
 * carries a best-seller label, and subscribed plans get a green background while the others get
 * yellow. A tap forwards the position and item to the navigator passed to the constructor.
 * updateList swaps in a new list and rebinds every card.
 */
package com.galvetec.adapters.accountStatusSubscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galvetec.R;
import com.galvetec.models.accountstatus.ModalSubscriptionCarousel;

import java.util.ArrayList;

public class AdapterSubscriptionCarousel extends RecyclerView.Adapter<AdapterSubscriptionCarousel.ViewHolder> {
    AdapterSubscriptionCarouselNavigator adapterSubscriptionCarouselNavigator;
    ArrayList<ModalSubscriptionCarousel> arrayList;


    public AdapterSubscriptionCarousel(ArrayList<ModalSubscriptionCarousel> arrayList, AdapterSubscriptionCarouselNavigator adapterSubscriptionCarouselNavigator) {
        this.arrayList = arrayList;
        this.adapterSubscriptionCarouselNavigator = adapterSubscriptionCarouselNavigator;
    }

    //todo get data to local arraylist
    public void updateList(ArrayList<ModalSubscriptionCarousel> arrayList) {
        // Replaces the reference rather than copying the list. notifyDataSetChanged then rebinds
        // all cards, which also refreshes the positions captured by the click listeners.
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subscription_carousel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvRooms.setText(arrayList.get(position).getRooms());
        holder.tvPrice.setText(arrayList.get(position).getPrice());
        holder.tvTime.setText(arrayList.get(position).getTimeperiod());
        // The label follows the index, not the data: whichever plan is second in the list gets it.
        // Every other position hides it explicitly because views are recycled.
        if (position == 1) {
            holder.tvOurBestSeller.setVisibility(View.VISIBLE);
        } else {
            holder.tvOurBestSeller.setVisibility(View.GONE);
        }

        // The background is set in both branches so a recycled card never keeps the color of a
        // previous plan.
        if (arrayList.get(position).isSubscripbed()) {
            holder.cardColor.setCardBackgroundColor(ContextCompat.getColor(holder.cardColor.getContext(), R.color.colorGreenHome));
        } else {
            holder.cardColor.setCardBackgroundColor(ContextCompat.getColor(holder.cardColor.getContext(), R.color.colorYellow));
        }

        holder.cardColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the one captured at bind time, while the item is looked up in the
                // current list when the tap happens.
                adapterSubscriptionCarouselNavigator.onClickItem(position, arrayList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Callback supplied through the constructor. It receives the tapped card's adapter position
     * and its model.
     */
    public interface AdapterSubscriptionCarouselNavigator {
        void onClickItem(int position, ModalSubscriptionCarousel item);
    }

    /*todo ViewHolder*/
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRooms;
        TextView tvPrice;
        TextView tvOurBestSeller;
        TextView tvTime;
        MaterialCardView cardColor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRooms = itemView.findViewById(R.id.tvRooms);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvOurBestSeller = itemView.findViewById(R.id.tvOurBestSeller);
            tvTime = itemView.findViewById(R.id.tvTime);
            cardColor = itemView.findViewById(R.id.cardColor);
        }
    }
}

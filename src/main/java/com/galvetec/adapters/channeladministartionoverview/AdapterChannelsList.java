/*
 * Lists the channels set up for one room of one object, showing each channel's name, link and
 * three tick-or-cross flags. The object and room positions and the owning object model are fixed
 * at construction and passed unchanged into both actions. The swipe-revealed delete area asks the
 * hosting overview screen to delete the channel by its key. Tapping the row opens the channel
 * editor in update mode. The context must be that overview activity, because both actions cast it.
 */
package com.galvetec.adapters.channeladministartionoverview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.galvetec.R;
import com.galvetec.activities.settings.channeladministration.ActivityChannelAdmEditNew;
import com.galvetec.activities.settings.channeladministration.ChannelAdminstrationOverview;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.channeladministration.FinalModalChannelAdm;
import com.galvetec.models.objectAndRooms.ModalChannelAdminstartion;

import java.util.ArrayList;

public class AdapterChannelsList extends  RecyclerView.Adapter<AdapterChannelsList.ViewHolder> {

    ArrayList<ModalChannelAdminstartion> adminstartionArrayList;
    Context context;

    /**
     * These are the indices of the object and the room in the overview's data; they only tell the
     * host and the editor which entry this channel list belongs to.
     */
    int objectPos = 0, roomPos = 0;
    /**
     * The editor gets this whole parent object model, not just the tapped channel.
     */
    FinalModalChannelAdm finalModalChannelAdm;
    public  AdapterChannelsList(Context context, ArrayList<ModalChannelAdminstartion> adminstartionArrayList, int objectPos, int roomPos, FinalModalChannelAdm finalModalChannelAdm){
        this.adminstartionArrayList = adminstartionArrayList;
        this.context = context;
        this.objectPos = objectPos;
        this.roomPos = roomPos;
        this.finalModalChannelAdm = finalModalChannelAdm;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_paymentConfirmation, layout_payment, parent_layout;
        TextViewFont tvChannelName, tvLink;
        FrameLayout delete_layout;
        ImageView iv_paymentConfirmation, iv_payment;
        SwipeLayout swipe_layout;
        ImageView imgIcal;
        public ViewHolder(View v) {
            super(v);
            delete_layout = v.findViewById(R.id.delete_layout);
            tvChannelName = v.findViewById(R.id.tvChannelName);
            tvLink = v.findViewById(R.id.tvLink);
            layout_paymentConfirmation = v.findViewById(R.id.layout_paymentConfirmation);
            layout_payment = v.findViewById(R.id.layout_payment);
            parent_layout = v.findViewById(R.id.parent_layout);
            iv_paymentConfirmation = v.findViewById(R.id.iv_paymentConfirmation);
            iv_payment = v.findViewById(R.id.iv_payment);
            imgIcal = v.findViewById(R.id.imgIcal);
            swipe_layout = v.findViewById(R.id.swipe_layout);
        }
    }

    @NonNull
    @Override
    public AdapterChannelsList.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_data_channeladm, parent, false);
        return new AdapterChannelsList.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ModalChannelAdminstartion data = adminstartionArrayList.get(position);

        holder.tvChannelName.setText(data.getChannelName());
        holder.tvLink.setText(data.getChannelLink());

        // Each flag is a string and shows a tick only when it equals "true" ignoring case, so
        // "TRUE" ticks while "yes" or "1" cross. The getter must not return null, because the
        // comparison is called on its result.
        if (data.getPaymentProcess().equalsIgnoreCase("true")){
            holder.iv_payment.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_tick ));
        } else {
            holder.iv_payment.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_cross ));
        }

        if (data.getIcalLinkActive().equalsIgnoreCase("true")){
            holder.imgIcal.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_tick ));
        } else {
            holder.imgIcal.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_cross));
        }

        if (data.getConfirmation().equalsIgnoreCase("true")){
            holder.iv_paymentConfirmation.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_tick ));
        } else {
            holder.iv_paymentConfirmation.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_cross ));
        }

        // The position is captured at bind time, but the key is read when the click happens, so it
        // belongs to whichever channel is at that index in the list then.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelAdminstrationOverview channelAdminstrationOverview = (ChannelAdminstrationOverview)context;
                channelAdminstrationOverview.deleteChannel(adminstartionArrayList.get(position).getChannelKey(),objectPos,roomPos);
            }
        });

        // A tap on the swipe container is passed on to the row, so it opens the editor just as a
        // direct row tap does.
        holder.swipe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.parent_layout.performClick();
            }
        });

        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets the object model, the object, room and channel indices, and
                // typeObj set to update; objChannelPos is this row's position in the channel list.
                Intent intent = new Intent(context, ActivityChannelAdmEditNew.class);
                intent.putExtra("FinalModalChannelAdm",finalModalChannelAdm);
                intent.putExtra("objectPos", objectPos );
                intent.putExtra("roomPos", roomPos);
                intent.putExtra("typeObj", "update");
                intent.putExtra("objChannelPos",position);
                // The custom enter and exit animations are applied right after startActivity,
                // which is when overridePendingTransition takes effect.
                context.startActivity(intent);
                ((ChannelAdminstrationOverview) context).overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adminstartionArrayList.size();
    }
}

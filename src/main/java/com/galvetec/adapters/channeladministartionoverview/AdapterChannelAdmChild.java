/*
 * Shows the rooms of one object in channel administration as expandable rows, each holding a
 * nested list of that room's channels. Each row shows the room name and image, and has actions to
 * share a calendar (.ics) link and to add a channel. Both actions first check the subscription
 * table held by Singleton at click time: sharing is blocked for "free" and "Basic" plans, and
 * adding is blocked for "free" plans or an empty end date. The add action opens
 * ActivityChannelAdmEditNew with the full model plus the object and room indexes. The context is
 * cast to Activity and to ChannelAdminstrationOverview, so the adapter must live in that activity.
 */
package com.galvetec.adapters.channeladministartionoverview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.channeladministration.ActivityChannelAdmEditNew;
import com.galvetec.activities.settings.channeladministration.ChannelAdminstrationOverview;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.channeladministration.FinalModalChannelAdm;
import com.galvetec.models.channeladministration.RoomDetailsChannels;
import com.galvetec.models.objectAndRooms.ModalChannelAdminstartion;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.AnimationUtils;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterChannelAdmChild extends RecyclerView.Adapter<AdapterChannelAdmChild.ViewHolder> {
    Context context;
    ArrayList<RoomDetailsChannels> arrayList;
    /**
     * Index of the owning object inside finalModalChannelAdm; it is forwarded with the room index
     * so the editor and the channel adapter can find this room.
     */
    int objectPos = 0;
    /**
     * The whole channel model, passed on unchanged to the edit activity and to each
     * AdapterChannelsList.
     */
    FinalModalChannelAdm finalModalChannelAdm;
    /**
     * Fetched once in the constructor, but the subscription table is read from it on each click,
     * so plan changes are seen without rebinding.
     */
    Singleton singleton = null;

    public AdapterChannelAdmChild(Context context, ArrayList<RoomDetailsChannels> arrayList, int objectPos, FinalModalChannelAdm finalModalChannelAdm) {
        this.context = context;
        this.arrayList = arrayList;
        this.objectPos = objectPos;
        this.finalModalChannelAdm = finalModalChannelAdm;
        singleton = Singleton.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_channeladm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Declared final so the share listener can use this room's key.
        final RoomDetailsChannels roomDetailAmenities = arrayList.get(position);

        holder.tv_room_name.setText(context.getString(R.string.aID499) + " " + roomDetailAmenities.getRoomName());
        // Only null or the exact lowercase "false" counts as no image here; any other string is
        // used as a Storage path.
        if (roomDetailAmenities.getRoomImage() != null && !roomDetailAmenities.getRoomImage().equals("false")) {
            holder.default_img.setVisibility(View.GONE);
            holder.room_image.setVisibility(View.VISIBLE);

            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(roomDetailAmenities.getRoomImage());
            // No placeholder is set, so room_image gets its picture only when the load finishes.
            Glide.with(context).using(new FirebaseImageLoader()).load(storageReference).dontAnimate().into(holder.room_image);
        } else {
            holder.default_img.setVisibility(View.VISIBLE);
            holder.room_image.setVisibility(View.GONE);
            // The hidden room_image is reset to the room drawable, so a recycled holder keeps no
            // earlier room's picture.
            Drawable drawable = context.getResources().getDrawable(R.drawable.room);
            holder.room_image.setImageDrawable(drawable);
        }

        // check if user enter at least one channel then display recycle view else display layout no data
        if (arrayList.get(position).getChannels() != null && arrayList.get(position).getChannels().size() > 0) {
            // The "channels" heading is shown only together with a non-empty channel list.
            holder.layout_no_data.setVisibility(View.GONE);
            holder.layout_heading_channels.setVisibility(View.VISIBLE);
            holder.recycle_view_channel.setVisibility(View.VISIBLE);
        } else {
            holder.layout_no_data.setVisibility(View.VISIBLE);
            holder.recycle_view_channel.setVisibility(View.GONE);
            holder.layout_heading_channels.setVisibility(View.GONE);
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs at once because binding happens on the UI thread; the channel list is
                // rebuilt on each bind.
                setRecycler(holder.recycle_view_channel, position);
            }
        });


        // share link
        holder.layout_share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no subscription table is loaded, the click does nothing at all.
                SubscriptionTable table = singleton.getSubscriptionTable();
                if (table != null) {
                    // The check ignores letter case: "Premium" shares the link, while "free" or
                    // "BASIC" shows the aID665 alert.
                    if (!table.SubscriptionType.equalsIgnoreCase("free") && !table.SubscriptionType.equalsIgnoreCase("Basic")) {

                        // The link is the share base URL, then the room key, then ".ics", sent as
                        // plain text.
                        String shareBody = com.galvetec.utils.ApiConstants.BASE_URL_ICS_FILE_SHARE + roomDetailAmenities.getRoomKey() + ".ics";
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // FLAG_GRANT_READ_URI_PERMISSION is set only on API level 24 and above.
                        if (android.os.Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // The ACTION_SEND intent is started directly without a chooser, so the
                        // system decides how the share app is picked.
                        context.startActivity(intent);
                    } else {
                        Utils.showAlertDialogOpenAccountStatus((Activity) context, context.getString(R.string.aID665));

                    }
                }
            }
        });


        // click down arrow
        holder.layout_down_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.expandable_layout.isExpanded()) {
                    AnimationUtils.rotateIconUp(holder.down_arrow_child);
                    holder.expandable_layout.collapse();
                } else {
                    AnimationUtils.rotateIconDown(holder.down_arrow_child);
                    holder.expandable_layout.expand();
                }
            }
        });


        // click add channel layout
        holder.llAddChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionTable table = singleton.getSubscriptionTable();
                if (table != null) {
                    // Both a "free" plan and an empty end date show the same aID1773 alert; only
                    // other plans open the editor.
                    if (table.SubscriptionType.equalsIgnoreCase("free")) {
                        Utils.showAlertDialogOpenAccountStatus((ChannelAdminstrationOverview) context, context.getString(R.string.aID1773));
                    } else if (table.SubscriptionEndDate.equals("")) {
                        Utils.showAlertDialogOpenAccountStatus((ChannelAdminstrationOverview) context, context.getString(R.string.aID1773));
                    } else {
                        Intent i = new Intent(context, ActivityChannelAdmEditNew.class);
                        // The editor gets the full model plus objectPos and roomPos (this row's
                        // position) to find the room, and "insert" to open in add mode.
                        i.putExtra("FinalModalChannelAdm", finalModalChannelAdm);
                        i.putExtra("objectPos", objectPos);
                        i.putExtra("roomPos", position);
                        i.putExtra("typeObj", "insert");
                        // The overridePendingTransition call right after startActivity replaces
                        // the default transition with the enter/exit animations.
                        context.startActivity(i);
                        ((ChannelAdminstrationOverview) context).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    }
                }

            }
        });

        // the insert icon behaves like the add channel layout
        holder.img_insert_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the tap to llAddChannel, so the insert icon runs the same subscription
                // checks and extras.
                holder.llAddChannel.performClick();
            }
        });
    }

    // setting channel items
    private void setRecycler(RecyclerView recycle_view_channel, int parentPos) {
        // Rebuilds the channel list for room parentPos with a new vertical layout manager,
        // animator and adapter on each bind.
        recycle_view_channel.setHasFixedSize(true);
        // using a linear layout manager (user channel data)
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider is added only when there is none yet, so recycled views do not collect
        // duplicates.
        if (recycle_view_channel.getItemDecorationCount() == 0) {
            recycle_view_channel.addItemDecoration(new SimpleDividerItemDecoration(context));
        }
        recycle_view_channel.setLayoutManager(layoutManager);
        recycle_view_channel.setItemAnimator(new DefaultItemAnimator());

        // A null channel list is replaced with an empty one stored back in the room, so the model
        // and the channel adapter share one list.
        ArrayList<ModalChannelAdminstartion> channelArrayList = arrayList.get(parentPos).getChannels();
        if (channelArrayList == null) {
            channelArrayList = new ArrayList<>();
            arrayList.get(parentPos).setChannels(channelArrayList);
        }


        // After the replacement above, channelArrayList is never null here, so the adapter is
        // always set.
        if (channelArrayList != null) {
            // The channel adapter gets both indexes and the full model, so it can address this
            // room's channels inside finalModalChannelAdm.
            AdapterChannelsList adapterChannelsList = new AdapterChannelsList(context, channelArrayList, objectPos, parentPos, finalModalChannelAdm);
            recycle_view_channel.setAdapter(adapterChannelsList);
        }

    }


    @Override
    public int getItemCount() {
        // One row per room in the list given to the constructor.
        return arrayList.size();
    }

    /**
     * Caches the row's views once per inflated layout, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ExpandableLayout expandable_layout;
        TextViewFont tv_room_name;
        CircleImageView room_image;
        ImageView default_img, down_arrow_child, img_insert_channel;
        LinearLayout layout_down_arrow, layout_heading_channels;
        LinearLayout llAddChannel;
        RecyclerView recycle_view_channel;
        LinearLayout layout_no_data, layout_share_link;

        public ViewHolder(View itemView) {
            super(itemView);

            room_image = itemView.findViewById(R.id.room_image);
            layout_no_data = itemView.findViewById(R.id.layout_no_data);
            tv_room_name = itemView.findViewById(R.id.tv_room_name);
            layout_down_arrow = itemView.findViewById(R.id.layout_down_arrow);
            recycle_view_channel = itemView.findViewById(R.id.recycle_view_channel);
            expandable_layout = itemView.findViewById(R.id.expandable_layout);
            default_img = itemView.findViewById(R.id.default_img);
            down_arrow_child = itemView.findViewById(R.id.down_arrow_child);
            llAddChannel = itemView.findViewById(R.id.llAddChannel);
            layout_heading_channels = itemView.findViewById(R.id.layout_heading_channels);
            img_insert_channel = itemView.findViewById(R.id.img_insert_channel);
            layout_share_link = itemView.findViewById(R.id.layout_share_link);

        }
    }
}

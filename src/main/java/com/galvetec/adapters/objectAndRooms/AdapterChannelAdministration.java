/*
 * Lists channel names, each with an on/off switch, and keeps a caller-owned list of selected
 * channels in step with the switches. Names are compared and stored with "100 AAA " removed, so
 * the selected list holds display names. Toggling a switch updates that list and then reports the
 * change to the hosting ChannelAdministration activity, which the context must be. As a
 * SectionIndexer, getSections builds the first-letter index that getPositionForSection later
 * reads.
 */
package com.galvetec.adapters.objectAndRooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.settings.objectAndRooms.ChannelAdministration;
import com.galvetec.fonts.TextViewFont;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelAdministration extends RecyclerView.Adapter<AdapterChannelAdministration.Holder> implements SectionIndexer {
    private ArrayList<String> arrayList;
    private Context mContext;
    private ArrayList<String> arrayListSelectedItemPos =new ArrayList<>();
    private ArrayList<Integer> mSectionPositions;
    /**
     * The same list object the caller passed in, so additions and removals made here show up in
     * the caller's list.
     */
    ArrayList<String> arrayListChannelsSeelcted;
    public AdapterChannelAdministration(Context context, ArrayList<String> strings,  ArrayList<String> arrayListChannelsSeelcted_) {
        this.mContext = context;
        this.arrayList = strings;
        this.arrayListChannelsSeelcted = arrayListChannelsSeelcted_;
    }

    /**
     * One listener is shared by every switch. The row index comes from the tag set on the switch
     * at bind time.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Both branches do the same work, passing along the new checked state.
            int position = (int) button.getTag();
            if (isChecked){
                updateSelectedChannels(isChecked,arrayList.get(position));
                ((ChannelAdministration)mContext).selectedChannelsList(isChecked,arrayList.get(position));
            }else {
                updateSelectedChannels(isChecked,arrayList.get(position));
                ((ChannelAdministration)mContext).selectedChannelsList(isChecked,arrayList.get(position));
            }

        }
    };

    @Override
    public int getItemCount() {
        if (arrayList == null) {
            return 0;
        } else {
            return arrayList.size();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_channel_administration, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int rowPosition) {
        // Removes every occurrence of "100 AAA " for display, so "100 AAA Sport" shows as "Sport".
        String channelDisplayName = arrayList.get(rowPosition).replace("100 AAA ", "");
        holder.channel_name.setText(channelDisplayName);
        holder.switch_channel.setTag(rowPosition);
        if(arrayListChannelsSeelcted.contains(arrayList.get(rowPosition).replace("100 AAA ", ""))) {
            // The listener is detached while the checked state is set, so restoring a recycled row
            // does not fire a change and edit the selected list.
            holder.switch_channel.setOnCheckedChangeListener(null);
            holder.switch_channel.setChecked(true);
            holder.switch_channel.setOnCheckedChangeListener(onCheckedChangeListener);
        }else{
            holder.switch_channel.setOnCheckedChangeListener(null);
            holder.switch_channel.setChecked(false);
            holder.switch_channel.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    @Override
    public Object[] getSections() {
        // Each distinct upper-cased first letter becomes a section, recorded with the first row
        // starting with it; ["apple","Avocado","banana"] gives sections A and B at positions 0 and
        // 2. getPositionForSection reads mSectionPositions, so this must run first. An empty name
        // throws at charAt(0).
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0, size = arrayList.size(); i < size; i++) {
            String section = String.valueOf(arrayList.get(i).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        return mSectionPositions.get(i);
    }

    class Holder extends RecyclerView.ViewHolder {
        TextViewFont channel_name;
        Switch switch_channel;
        public Holder(View itemView) {
            super(itemView);
            channel_name = itemView.findViewById(R.id.channel_name);
            switch_channel = itemView.findViewById(R.id.switch_channel);
        }
    }

    private void updateSelectedChannels(boolean isCheked,String channelName) {
       if (isCheked) {
           // Adding does not check for an existing entry, and removal below deletes only the first
           // match.
           arrayListChannelsSeelcted.add(channelName.replace("100 AAA ", ""));
       }else {
           if (arrayListChannelsSeelcted.contains(channelName.replace("100 AAA ", ""))) {
               arrayListChannelsSeelcted.remove(arrayListChannelsSeelcted.indexOf(channelName.replace("100 AAA ", "")));
           }
       }
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }
}

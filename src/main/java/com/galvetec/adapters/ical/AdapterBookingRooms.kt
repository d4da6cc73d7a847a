/*
 * Shows the rooms of one parent object as a list. Each row has the room name, an arrow that
 * expands or collapses the row, and a nested list of that room's bookings. Each bind builds a
 * fresh AdapterNewBookingEvents for the bound room. It passes down the object index it received
 * and the room's own position, so that booking callbacks can be traced to one object, room and
 * booking. The navigator is only forwarded here; this adapter handles no booking action itself.
 */
package com.galvetec.adapters.ical

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvetec.R
import com.galvetec.fonts.TextViewFont
import com.galvetec.models.ical.ModalBookingEvent
import com.galvetec.models.ical.ModalBookingEventRoom
import com.galvetec.utils.AnimationUtils
import com.galvetec.utils.SimpleDividerItemDecoration

import java.util.ArrayList

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * objPosition is the index of the owning object in the parent list. It is fixed at construction
 * and handed unchanged to every child booking adapter this instance creates.
 */
class AdapterBookingRooms(
    val context: Context?,
    val listroomBookngs: ArrayList<ModalBookingEventRoom>,
    val objPosition: Int,
    val adapterNewBookingEventsNavigator: AdapterNewBookingEvents.AdapterNewBookingEventsNavigator
) : RecyclerView.Adapter<AdapterBookingRooms.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.list_item_new_booking_rooms, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return listroomBookngs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_room_name.text = listroomBookngs[position].roomName


        // The expanded state is read from the ExpandableLayout itself, so the arrow rotation and
        // the expand or collapse always happen together: tapping a collapsed row rotates the arrow
        // down and opens it, and tapping an open row rotates it up and closes it.
        holder.layout_down_arrow.setOnClickListener {
            if (holder.expandable_layout.isExpanded) {
                AnimationUtils.rotateIconUp(holder.down_arrow_child)
                holder.expandable_layout.collapse()
            } else {
                AnimationUtils.rotateIconDown(holder.down_arrow_child)
                holder.expandable_layout.expand()
            }
        }

        // Rebuilds the nested booking list on every bind, which also replaces any adapter a
        // recycled holder still held from another room.
        setRecycler(holder.recycleview_child_bookings, position, null)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recycleview_child_bookings: RecyclerView =
            itemView.findViewById<RecyclerView>(R.id.recycleview_child_bookings)
        val expandable_layout: ExpandableLayout =
            itemView.findViewById<ExpandableLayout>(R.id.expandable_layout)
        val layout_down_arrow: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.layout_down_arrow)
        val down_arrow_child: ImageView =
            itemView.findViewById<ImageView>(R.id.down_arrow_child)
        val tv_room_name: TextView =
            itemView.findViewById<TextView>(R.id.tv_room_name)
    }

    /**
     * Configures the child list for the room at pos and attaches a new booking adapter, passing
     * pos as that adapter's room position.
     */
    fun setRecycler(recycler: RecyclerView, pos: Int, viewFont: TextViewFont?) {
        recycler.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        // A recycled RecyclerView keeps its decorations, so the divider is added only once;
        // without the check each rebind would stack another divider on the same list.
        if (recycler.itemDecorationCount == 0) recycler.addItemDecoration(SimpleDividerItemDecoration(context))
        recycler.layoutManager = mLayoutManager
        recycler.itemAnimator = DefaultItemAnimator()
        var listbookings =
            listroomBookngs[pos].modalBookingEventArrayList
        // A room with no bookings list gets an empty one stored back on the model, so the child
        // adapter and the model share the same list object and later binds reuse it.
        if (listbookings == null) {
            listbookings = ArrayList<ModalBookingEvent>()
            listroomBookngs[pos].modalBookingEventArrayList = (listbookings)
        }
        val adapter =
            AdapterNewBookingEvents(context, listbookings, objPosition, pos, adapterNewBookingEventsNavigator)
        recycler.adapter = adapter
    }

}

/*
 * Forms the top level of a three-level booking list. Each row shows one object's name and hosts a
 * nested list of its rooms, and each room nests its bookings in turn. On each bind a new
 * AdapterBookingRooms is created with the row's position as the object index. The shared navigator
 * is passed down unchanged, so booking actions from any depth reach one handler.
 */
package com.galvetec.adapters.ical

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvetec.R
import com.galvetec.fonts.TextViewFont
import com.galvetec.models.ical.ModalBookingEventRoom
import com.galvetec.models.ical.ModalParentBookingEventObj
import com.galvetec.utils.SimpleDividerItemDecoration

import java.util.ArrayList

/**
 * listbookingObj is read by position, and setRecycler writes back into it when an object's room
 * list is null.
 */
class AdapterNewBookingsParent(
    val context: Context?,
    val listbookingObj: ArrayList<ModalParentBookingEventObj>,
    val adapterNewBookingEventsNavigator: AdapterNewBookingEvents.AdapterNewBookingEventsNavigator
) : RecyclerView.Adapter<AdapterNewBookingsParent.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.list_item_new_booking_parent, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return listbookingObj.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_object_name.text = listbookingObj[position].objectname
        setRecycler(holder.recycle_view_rooms, position, null)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recycle_view_rooms: RecyclerView =
            itemView.findViewById(R.id.recycle_view_rooms)
        val tv_object_name: TextView =
            itemView.findViewById(R.id.tv_object_name)
    }


    /**
     * Sets up the rooms list for the object at pos; pos becomes the objPosition reported in every
     * booking callback beneath this row.
     */
    fun setRecycler(recycler: RecyclerView, pos: Int, viewFont: TextViewFont?) {
        recycler.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        // Guarded because recycled rows keep their earlier decorations; adding the divider again
        // on each bind would draw extra dividers.
        if (recycler.itemDecorationCount == 0) {
            recycler.addItemDecoration(SimpleDividerItemDecoration(context))
        }
        recycler.layoutManager = mLayoutManager
        recycler.itemAnimator = DefaultItemAnimator()
        var listRooms = listbookingObj[pos].modalBookingEventRoomArrayList
        // A missing rooms list is replaced with an empty one and written back to the model, so the
        // nested adapter and the model share one list instance.
        if (listRooms == null) {
            listRooms = ArrayList<ModalBookingEventRoom>()
            listbookingObj[pos].modalBookingEventRoomArrayList = (listRooms)
        }
        val adapter =
            AdapterBookingRooms(context, listRooms, pos, adapterNewBookingEventsNavigator)
        recycler.adapter = adapter
    }
}

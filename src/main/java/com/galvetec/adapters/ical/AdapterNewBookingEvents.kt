/*
 * Binds the bookings of one room into swipeable rows that show a status label, guest name, dates
 * and channel, with accept and reject actions. Guest first and last names are stored encrypted and
 * are decrypted on each bind with a key cut from the signed-in user's id in init. Button taps
 * change nothing locally. Instead they call the navigator with the object index, room index,
 * booking position and the booking, so the implementer must locate and update the nested lists.
 * Status drives three separate choices: the label text and colour, whether swiping is allowed, and
 * the accept button text.
 */
package com.galvetec.adapters.ical

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.galvetec.R
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.ical.ModalBookingEvent
import com.galvetec.utils.FireBaseInstance

import java.util.ArrayList

class AdapterNewBookingEvents(
    val context: Context?,
    val listbooking: ArrayList<ModalBookingEvent>,
    val objPosition: Int,
    val roomPostion: Int,
    val adapterNewBookingEventsNavigator: AdapterNewBookingEventsNavigator
) : RecyclerView.Adapter<AdapterNewBookingEvents.ViewHolder>() {

    /**
     * Holds the key passed to AESEncryption.decrypt in onBindViewHolder; init overwrites it before
     * any bind can run.
     */
    var secKey = ""

    init {
        // The first 16 characters of the user id serve as the key for the guest names
        secKey = FireBaseInstance.getFirebaseUserId()
        // substring(0, 16) requires the user id to have at least 16 characters; a shorter id
        // throws here, and the adapter cannot be constructed.
        secKey = secKey.substring(0, 16)
    }

    /**
     * The three indices let the implementer find the booking as object position, room position and
     * booking position within the nested lists.
     */
    interface AdapterNewBookingEventsNavigator {
        fun onClickReject(objPosition: Int, roomPostion: Int, bookingPos: Int, modalBookingEvent: ModalBookingEvent)
        fun onClickAccept(objPosition: Int, roomPostion: Int, bookingPos: Int, modalBookingEvent: ModalBookingEvent)

        /**
         * Called instead of onClickReject when the tapped booking has status CANCELLED, so
         * cancelled bookings get their own reject handling.
         */
        fun onClickRejectCancelled(objPosition: Int, roomPostion: Int, bookingPos: Int, modalBookingEvent: ModalBookingEvent)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvbookingtype: TextView = itemView.findViewById(R.id.tvbookingtype)
        val tvFromDate: TextView = itemView.findViewById(R.id.tvFromDate)
        val tvToDate: TextView = itemView.findViewById(R.id.tvToDate)
        val tvChannelName: TextView = itemView.findViewById(R.id.tvChannelName)
        val btnAccept: TextView = itemView.findViewById(R.id.btnAccept)
        val tvBtnReject: TextView = itemView.findViewById(R.id.tvBtnReject)
        val swipe_layout: SwipeLayout = itemView.findViewById(R.id.swipe_layout)
        val tvGuestFirstName: TextView = itemView.findViewById(R.id.tvGuestFirstName)
        val tvGuestLastName: TextView = itemView.findViewById(R.id.tvGuestLastName)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.list_item_new_booking_events, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listbooking.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // CANCELLED is matched exactly here, while NEW and EDIT match ignoring case; any other
        // status is shown as its raw text in black.
        if (listbooking[position].status == "CANCELLED") {
            holder.tvbookingtype.text = context?.getString(R.string.aID1795)
            // context is forced non-null here and in the branches below, so this adapter must be
            // built with a non-null Context or binding throws.
            holder.tvbookingtype.setTextColor(ContextCompat.getColor(context!!, R.color.colorRed))
        } else if (listbooking[position].status.equals("NEW", true)) {
            holder.tvbookingtype.text = context?.getResources()?.getString(R.string.aID1952)
            holder.tvbookingtype.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
        } else if (listbooking[position].status.equals("EDIT", true)) {
            holder.tvbookingtype.text = context?.getResources()?.getString(R.string.aID1953)
            holder.tvbookingtype.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
        } else {
            holder.tvbookingtype.text = listbooking[position].status
            holder.tvbookingtype.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
        }
        var guestFirstName = AESEncryption.decrypt(listbooking[position].firstNameGuest, secKey)
        var guestLastName = AESEncryption.decrypt(listbooking[position].lastNameGuest, secKey)
        // The name row is hidden when decryption yields null or an empty first name. Otherwise it
        // shows the first and last names joined by one space, so a first name "A" and a last name
        // "B" display as "A B".
        if (guestFirstName == null || guestFirstName?.length==0){
            holder.tvGuestFirstName.setVisibility(View.GONE)
        }else{
            // Visibility is reset explicitly because a recycled holder may still be GONE from an
            // earlier row with no name.
            holder.tvGuestFirstName.setVisibility(View.VISIBLE)
            holder.tvGuestFirstName.text = guestFirstName+" "+guestLastName
        }

        holder.tvFromDate.text = listbooking[position].start_date
        holder.tvToDate.text = listbooking[position].end_date
        holder.tvChannelName.text = listbooking[position].channelName

        // Swiping stays allowed for cancelled bookings even when isRejected is set; it is turned
        // off only for rejected bookings of any other status.
        if (listbooking[position].status == "CANCELLED") {
            holder.swipe_layout.setSwipeEnabled(true)
        } else if (listbooking[position].isRejected) {
            holder.swipe_layout.setSwipeEnabled(false)
        } else {
            holder.swipe_layout.setSwipeEnabled(true)
        }

        // Every branch sets the text, so a recycled holder never keeps a label from a previous
        // booking. EDIT, CANCELLED and all other statuses each get a different string, with EDIT
        // and CANCELLED matched exactly.
        if (listbooking[position].status == "EDIT") {
            holder.btnAccept.text = context!!.getString(R.string.aID1789)
        } else if (listbooking[position].status == "CANCELLED") {
            holder.btnAccept.text = context!!.getString(R.string.aID1790)
        } else {
            holder.btnAccept.text = context!!.getString(R.string.aID1791)
        }

        // The listener captures the position at bind time and sends it together with the booking
        // currently stored at that index.
        holder.btnAccept.setOnClickListener {

            adapterNewBookingEventsNavigator.onClickAccept(
                this.objPosition,
                this.roomPostion,
                position,
                listbooking[position]
            )
        }
        // The choice between the two reject callbacks reads the booking's status when the tap
        // happens, not when the row was bound.
        holder.tvBtnReject.setOnClickListener {
            if (listbooking[position].status == "CANCELLED") {
                adapterNewBookingEventsNavigator.onClickRejectCancelled(
                    this.objPosition,
                    this.roomPostion,
                    position,
                    listbooking[position]
                )
            } else {
                adapterNewBookingEventsNavigator.onClickReject(
                    this.objPosition,
                    this.roomPostion,
                    position,
                    listbooking[position]
                )
            }

        }

    }

}

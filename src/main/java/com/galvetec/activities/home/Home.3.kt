package com.galvetec.activities.home

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.galvetec.R
import com.galvetec.activities.home.newStayHome.NewStayHome
import com.galvetec.adapters.homeAdapter.AdapterNewEvents
import com.galvetec.models.ical.ModalChannelsBookings
import com.galvetec.models.tempTable.TodoTempTable
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * Home screen logic that groups live channel bookings into one summary row per channel and records
 * per-user session analytics.
 */
class Home : BaseActivity(), View.OnClickListener {
    private var mDatabaseReference: DatabaseReference? = null
    private var databaseReference: DatabaseReference? = null
    private var mUid = ""

    var llNewEvents: LinearLayout? = null
    var recycleNewEvents: RecyclerView? = null
    var IsCalledFirstTime = false
    var adapterNewEvents: AdapterNewEvents? = null
    var hashMapHashMapBokingsObj: HashMap<String, ArrayList<ModalChannelsBookings>>? = null

    var todoTempTableArrayList: ArrayList<TodoTempTable>? = null
    var NUMDER_OF_SESSION: Int = 0




    /**
     * Keeps a persistent listener on eventBookings, so every change under that node rebuilds the
     * grouped map from scratch and redraws the rows.
     */
    fun checkNewChannelEvents() {
        mDatabaseReference!!.child("eventBookings").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                hashMapHashMapBokingsObj = java.util.HashMap()
                val dataSnapshotChildrenItr = dataSnapshot.children.iterator()
                while (dataSnapshotChildrenItr.hasNext()) {
                    val dataSnap = dataSnapshotChildrenItr.next()
                    val key = dataSnap.key
                    // Each child of eventBookings must be a map of fields; a scalar child fails
                    // this cast.
                    val data = dataSnap.value as HashMap<String, Any>
                    val channelName: String
                    val endDate: String
                    val roomid: String
                    val uid: String
                    val rowroom: String
                    val description: String
                    val objectId: String
                    val objectname: String
                    val startDate: String
                    val ownerKey: String
                    val status: String
                    val firstNameGuest: String
                    val lastNameGuest: String
                    val bookingID: String
                    val channelId: String
                    // Fields guarded by containsKey default to an empty string; the unguarded ones
                    // pass through String.valueOf and become the text "null" when absent.
                    channelName = if (data.containsKey("channel_name")) java.lang.String.valueOf(data.get("channel_name")) else ""
                    endDate = if (data.containsKey("end_date")) java.lang.String.valueOf(data.get("end_date")) else ""
                    roomid = if (data.containsKey("room_id")) java.lang.String.valueOf(data.get("room_id")) else ""
                    uid = if (data.containsKey("UID")) java.lang.String.valueOf(data.get("UID")) else ""
                    rowroom = if (data.containsKey("RoomName")) java.lang.String.valueOf(data.get("RoomName")) else ""
                    description = java.lang.String.valueOf(data.get("description"))
                    objectId = java.lang.String.valueOf(data.get("objectId"))
                    objectname = java.lang.String.valueOf(data.get("ObjectName"))
                    startDate = if (data.containsKey("start_date")) java.lang.String.valueOf(data.get("start_date")) else ""
                    ownerKey = java.lang.String.valueOf(data.get("OwnerKey"))
                    status = java.lang.String.valueOf(data.get("status"))
                    firstNameGuest = if (data.containsKey("firstNameGuest")) java.lang.String.valueOf(data.get("firstNameGuest")) else ""
                    lastNameGuest = if (data.containsKey("lastNameGuest")) java.lang.String.valueOf(data.get("lastNameGuest")) else ""
                    channelId = if (data.containsKey("channelId")) java.lang.String.valueOf(data.get("channelId")) else ""
                    bookingID = if (data.containsKey("bookingID")) java.lang.String.valueOf(data.get("bookingID")) else ""

                    // Once a channel key is in the map, its list holds only bookings that passed
                    // the filters below, so no stored list is ever empty.
                    if (hashMapHashMapBokingsObj!!.containsKey(channelName)) {
                        val channelsBookingsArrayList = hashMapHashMapBokingsObj!![channelName]!!
                        val objChannelBookings = ModalChannelsBookings()
                        objChannelBookings.channelName = channelName
                        objChannelBookings.description = description
                        objChannelBookings.end_date = endDate
                        // bookingId holds the node key; the bookingID field is read only to gate
                        // cancelled entries.
                        objChannelBookings.bookingId = key
                        objChannelBookings.objectId = objectId
                        objChannelBookings.objectname = objectname
                        objChannelBookings.roomId = roomid
                        objChannelBookings.channelId = channelId
                        objChannelBookings.roomName = rowroom
                        objChannelBookings.start_date = startDate
                        objChannelBookings.status = status
                        objChannelBookings.uid = uid
                        objChannelBookings.ownerKey = ownerKey
                        objChannelBookings.firstNameGuest = firstNameGuest
                        objChannelBookings.lastNameGuest = lastNameGuest
                        objChannelBookings.ownerKey = ownerKey

                        // Statuses other than NEW, CANCELLED and EDIT are skipped, including a
                        // missing status that reads as "null".
                        when (status) {
                            "NEW" -> {
                                if (checkDateIsValidDate(startDate)) {
                                    channelsBookingsArrayList.add(objChannelBookings)
                                    hashMapHashMapBokingsObj!![channelName] = channelsBookingsArrayList
                                }
                            }
                            "CANCELLED" -> {
                                if (checkDateIsValidDate(startDate)) {
                                    // A cancellation is kept only if it carries a bookingID.
                                    if (bookingID!!.isNotEmpty()) {
                                        channelsBookingsArrayList.add(objChannelBookings)
                                        hashMapHashMapBokingsObj!![channelName] = channelsBookingsArrayList
                                    }
                                }
                            }
                            "EDIT" -> {
                                if (checkDateIsValidDate(startDate)) {
                                    channelsBookingsArrayList.add(objChannelBookings)
                                    hashMapHashMapBokingsObj!![channelName] = channelsBookingsArrayList
                                }
                            }
                        }

                    } else {
                        val channelsBookingsArrayList = ArrayList<ModalChannelsBookings>()
                        val objChannelBookings = ModalChannelsBookings()
                        objChannelBookings.channelName = channelName
                        objChannelBookings.description = description
                        objChannelBookings.end_date = endDate
                        objChannelBookings.objectId = objectId
                        objChannelBookings.objectname = objectname
                        objChannelBookings.roomId = roomid
                        objChannelBookings.roomName = rowroom
                        objChannelBookings.start_date = startDate
                        objChannelBookings.channelId = channelId
                        objChannelBookings.status = status
                        objChannelBookings.bookingId = key
                        objChannelBookings.uid = uid
                        objChannelBookings.ownerKey = ownerKey
                        objChannelBookings.firstNameGuest = firstNameGuest
                        objChannelBookings.lastNameGuest = lastNameGuest

                        when (status) {
                            "NEW", "CANCELLED", "EDIT" -> {
                                channelsBookingsArrayList.add(objChannelBookings)
                                if (checkDateIsValidDate(startDate)) {
                                    if (status == "CANCELLED") {
                                        if (bookingID!!.isNotEmpty()) {
                                            hashMapHashMapBokingsObj!![channelName] = channelsBookingsArrayList
                                        }
                                    } else {
                                        hashMapHashMapBokingsObj!![channelName] = channelsBookingsArrayList
                                    }
                                }
                            }
                        }
                    }
                }
                // View errors here are only printed, so a failed refresh leaves the previous rows
                // on screen.
                try {
                    if (hashMapHashMapBokingsObj!!.size > 0) {
                        llNewEvents!!.visibility = View.VISIBLE
                        newEvents()
                    } else {
                        llNewEvents!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private lateinit var EXTRA_NOTIFICATION_ID: String
    private lateinit var EXTRA_NOTIFICATION: String

    private fun showNotification()
    {

        val intent = Intent(this, NewStayHome::class.java)
        intent.putExtra(EXTRA_NOTIFICATION_ID, "1")
        intent.putExtra(EXTRA_NOTIFICATION, "")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    private fun newEvents() {
        llNewEvents!!.visibility = View.VISIBLE
        setAdpaterEvents()
    }

    private fun setAdpaterEvents() {
        // The shared row list is cleared first. Without this, each onDataChange call would append
        // another full set of rows.
        todoTempTableArrayList!!.clear()
        recycleNewEvents!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        recycleNewEvents!!.layoutManager = linearLayoutManager
        recycleNewEvents!!.itemAnimator = DefaultItemAnimator()

        // A new adapter is attached on every rebuild, wrapping the same list instance that is
        // filled below.
        adapterNewEvents = AdapterNewEvents(this, todoTempTableArrayList!!)
        recycleNewEvents!!.adapter = adapterNewEvents!!

        var position = 0
        if (hashMapHashMapBokingsObj != null) {
            if (hashMapHashMapBokingsObj!!.size > 0) {
                // HashMap iteration order is unspecified, so position reflects that order, not
                // channel name or date.
                for (keyChannel in hashMapHashMapBokingsObj!!.keys) {
                    val channelsBookings = hashMapHashMapBokingsObj!![keyChannel]!!
                    val objTodoTemp = TodoTempTable()
                    try {
                        // Refreshes the locale before getString so the suffix text follows the
                        // app's language setting. A failure is printed, and the current locale is
                        // used.
                        Utils.refreshLocaleForLanguage(this)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    // A count of exactly one selects a different string resource than other
                    // counts. Either way the text reads channel, colon, count, space, suffix, e.g.
                    // a channel "A" with 3 bookings gives "A:3 " followed by the resource text.
                    if (channelsBookings.size == 1){
                        objTodoTemp.setTodoText(keyChannel + ":" + channelsBookings.size +" "+ getString(R.string.aID1956))
                    }else{
                        objTodoTemp.setTodoText(keyChannel + ":" + channelsBookings.size +" "+ getString(R.string.aID1788))
                    }


                    objTodoTemp.channelName = keyChannel
                    objTodoTemp.posEventBooking = position
                    objTodoTemp.openScreen = "newbooking"
                    objTodoTemp.channelsBookingsArrayList = channelsBookings

                    // isShowHeader and isLastItem are set in iteration order, before the sort
                    // below reorders the list.
                    if (position == 0) {
                        objTodoTemp.isShowHeader = true
                        objTodoTemp.isLastItem = false
                    } else {
                        objTodoTemp.isLastItem = false
                        objTodoTemp.isShowHeader = false
                    }

                    todoTempTableArrayList!!.add(objTodoTemp)
                    position += 1
                    // position has already been incremented, so it equals the map size only on the
                    // last channel iterated.
                    if (position == hashMapHashMapBokingsObj!!.size) {
                        objTodoTemp.isLastItem = true
                    }
                }
                if (todoTempTableArrayList != null) {
                    if (todoTempTableArrayList!!.size > 0) {
                        Collections.sort(todoTempTableArrayList, TodoTableComparator())
                    }
                }
                // Notifies once, after the list is filled and sorted.
                adapterNewEvents!!.notifyDataSetChanged()
            }
        }
    }

    // True when the yyyyMMdd prefix of the given date is today or later.
    private fun checkDateIsValidDate(dateToStr: String): Boolean {
        var isValid = false
        try {
            Log.e("date", dateToStr)
            val date = dateToStr.substring(0, 8)
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
            val output = SimpleDateFormat("dd-MM-yyyy")
            var expiryDate: Date? = null
            var curDate: Date? = null
            try {
                expiryDate = sdf.parse(date)
                curDate = Utils.parseDateString(Utils.getCurrentDate())

                // A start date equal to today counts as valid, so same-day bookings still show.
                if (expiryDate!!.equals(curDate)) {
                    isValid = true
                } else if (expiryDate!!.after(curDate)) {
                    isValid = true
                }
            } catch (e: ParseException) {

                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isValid
    }


    /**
     * Reads UserAnalytics once, without staying subscribed, and decides whether the session record
     * needs updating.
     */
    private fun getUserAnalytics() {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid!!).child(
            "UserAnalytics" )


        databaseReference?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing node makes a first-time record via updateUserAnalytics(true). An
                // existing node is updated with false.
                if (dataSnapshot.value != null) {
                    val objAnalytics =
                        dataSnapshot.value as HashMap<String, Any>?

                    val numberOfSessions = java.lang.String.valueOf(objAnalytics?.get("NumberofSessions")
                    )
                    val lastDateLoggedIn = java.lang.String.valueOf(
                        objAnalytics?.get("LastDateLoggedIn")
                    )

                    // NumberofSessions must hold an integer. If it is missing it reads as "null",
                    // and parseInt throws.
                    NUMDER_OF_SESSION = Integer.parseInt(numberOfSessions)

                    // A missing LastDateLoggedIn arrives as the text "null" rather than an empty
                    // string, so it goes through the date comparison below.
                    if (lastDateLoggedIn != null && lastDateLoggedIn != "") {
                        // The record is updated at most once per calendar day unless a fresh login
                        // occurred.
                        if (lastDateLoggedIn != Utils.getCurrentPdfDate()) {
                            updateUserAnalytics(false)
                        } else {
                            // The login flag is cleared before updating, so only the first check
                            // after a login forces an update on a day already recorded.
                            if (getIsFromLogin()) {
                                setIsFromLogin(false)
                                updateUserAnalytics(false)
                            }
                        }
                    } else {
                        updateUserAnalytics(false)
                    }
                } else {
                    updateUserAnalytics(true)
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }
}

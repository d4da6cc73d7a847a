/*
 * Builds, for each room under the signed-in user's RoomDetails node, a JSON list of its
 * non-cancelled bookings and its block dates, and uploads that list with one API call per room.
 * onHandleWork reads the rooms into listRoomKeys together with each room's arrival and departure
 * time suffixes, then posts message 0 to the handler. From there each step starts the next from a
 * callback: fetchRoomDetails, then fetchBlockDates, then callapiUpdateData, then handler message
 * 1. These steps share count as the index of the current room and additem_list as the pending
 * payload. When count reaches the number of rooms, the service stops and releases the latch that
 * onHandleWork waits on, so rooms are handled one at a time.
 */
package com.galvetec.helper.icsfileUpdation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.annotation.NonNull
import androidx.core.app.JobIntentService

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galvetec.services.retrofit.ApiService
import com.galvetec.services.retrofit.ApiUtils
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.Utils

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ICSFileUpdateService : JobIntentService() {

    /**
     * Points at Users/<uid>/RoomDetails and is set on each run of onHandleWork.
     */
    private var mDatabaseReference: DatabaseReference? = null
    /**
     * Points at the BlockDates child of the room that fetchBlockDates is currently reading.
     */
    private var mDatabaseReferenceRoomDetails: DatabaseReference? = null
    private val mFirebaseAuth = FireBaseInstance.getAuth()
    /**
     * Holds the rooms to process, in the order their snapshot children were read. count indexes
     * into it, and onHandleWork rebuilds it on each run.
     */
    var listRoomKeys: ArrayList<ModalRoomDetails> = ArrayList()
    private var apiUtils: ApiUtils? = ApiUtils("https://prod-calendar.example/")
    private var mApiService: ApiService? = apiUtils?.getAPIService()
    private var mFirebaseDatabase: FirebaseDatabase? = null
    var mUid = ""
    /**
     * Index of the room in progress. It is advanced by handler message 1 or by fetchBlockDates
     * when there is nothing to upload, and reaching listRoomKeys.size ends the chain.
     */
    var count: Int = 0
    /**
     * Created fresh in onHandleWork and counted down once when the chain finishes, so the waiting
     * worker thread can return.
     */
    private var syncDone: CountDownLatch? = null

    /**
     * Obtains the database instance when the service is constructed. mUid is read again by
     * callapiUpdateData before each upload.
     */
    init {
        mFirebaseDatabase = FirebaseDatabase.getInstance()
        getUserUid()
        mUid = ""
    }

    /**
     * Payload for the current room. fetchRoomDetails resets it, bookings and then block dates are
     * appended, and callapiUpdateData sends it as JSON text.
     */
    var additem_list = JSONArray()
    /**
     * Scratch values used while reading rooms in onHandleWork. The defaults T000000 and T235959
     * make an entry span the whole day.
     */
    var roomArrivalTime: String = "T000000"
    var roomDepartureTime: String = "T235959"

    /**
     * Posts message 1 so the handler advances to the next room. Failure paths use it so that one
     * bad room does not stall the rooms after it.
     */
    private fun nextRoom() {
        val message = Message()
        message.what = 1
        handler.sendMessage(message)
    }

    private fun getUserUid() {
        if (mFirebaseAuth != null) {
            // A user must be signed in, because the !! on currentUser throws otherwise.
            mUid = mFirebaseAuth!!.currentUser!!.uid
        }
    }

    /**
     * Uploads additem_list for roomKey with the action create_confirm_room and the current uid.
     * The reply is handled asynchronously and always ends in a message 1.
     */
    fun callapiUpdateData(roomKey: String) {
        getUserUid()
        if (mApiService != null) {
            val response = mApiService!!.GetBlockDateId(
                "",
                "",
                "",
                roomKey,
                "",
                "create_confirm_room",
                additem_list.toString(),
                mUid
            )

            // The call is enqueued, so this method returns before the upload finishes and the
            // chain continues from the callback.
            response?.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // A 200 with a body moves on to the next room; any other response or a
                    // failure also moves on, so later rooms are still fetched.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            val message = Message()
                            message.what = 1
                            handler.sendMessage(message)
                        }

                    }
                    if (response.code() != 200 || response.body() == null) {
                        nextRoom()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    nextRoom()
                }
            })
        }
    }

    /**
     * Reads Users/<uid>/RoomDetails/<roomKey>/BlockDates once and turns each child into a
     * Confirmed Room Block entry appended to the bookings already collected.
     */
    fun fetchBlockDates(roomKey: String) {
        mFirebaseDatabase = FirebaseDatabase.getInstance()
        val databasePath =
            "Users/" + mFirebaseAuth.uid
        mDatabaseReferenceRoomDetails = mFirebaseDatabase?.getReference(databasePath)?.child(
            "RoomDetails"
        )?.child(roomKey)?.child(
            "BlockDates"
        )
        mDatabaseReferenceRoomDetails?.addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(@NonNull snapshot: DataSnapshot) {
                if (snapshot.value != null) {
                    @Suppress("UNCHECKED_CAST")
                    val blockDates = snapshot.value as HashMap<String, HashMap<String, Any>>?
                    if (blockDates != null) {
                        if (blockDates.size > 0) {
                            for (key in blockDates.keys) {
                                val singleBlockDateMap = blockDates[key]
                                // Each block-date child must be a map, because of the !!, and its
                                // BlockDate and RoomEventId values are converted with toString.
                                val blockDate = singleBlockDateMap!!["BlockDate"].toString()
                                val eventID = singleBlockDateMap["RoomEventId"].toString()
                                val description =
                                    if(singleBlockDateMap.containsKey("BlockDescription")) {
                                        singleBlockDateMap["BlockDescription"].toString()
                                    } else {
                                        ""
                                    }
                                // The arrival is the formatted block date followed by the room's
                                // arrival suffix. The departure is Utils.addDaysInDateBooking with
                                // an offset of 1, followed by the departure suffix. With the
                                // default suffixes, a block on date D runs from D at T000000 to D
                                // plus one day at T235959.
                                val roomArrivalDate = Utils.dateFormatIcsFile(blockDate) + listRoomKeys[count].roomArrivalTime
                                val roomDepartureDate =
                                    Utils.addDaysInDateBooking(Utils.ChangeDateObject(blockDate), 1) + listRoomKeys[count].roomDepartureTime
                                val jObjectData = JSONObject()
                                try {
                                    jObjectData.put("Arrival_Date", roomArrivalDate)
                                    jObjectData.put("Room_EventID", eventID)
                                    jObjectData.put("Room Info", roomKey)
                                    jObjectData.put("Status", "Confirmed")
                                    jObjectData.put("Summary", "Room Block")
                                    jObjectData.put("Departure_Date", roomDepartureDate)
                                    jObjectData.put("DESCRIPTION", description)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                additem_list.put(jObjectData)
                            }
                            // If bookings or block dates were collected, the room is uploaded.
                            // Otherwise count advances here directly, mirroring handler message 1,
                            // since no API reply will arrive to do it.
                            if (additem_list.length() > 0) {
                                callapiUpdateData(roomKey)
                            } else {
                                count = count + 1
                                if (count == listRoomKeys.size) {
                                    stopSelf()
                                    syncDone?.countDown()
                                } else {
                                    val rkey = listRoomKeys[count].roomkey
                                    fetchRoomDetails(rkey!!)
                                }
                            }
                        }
                    }
                } else {
                    // A room with no BlockDates node takes the same upload-or-advance decision as
                    // above.
                    if (additem_list.length() > 0) {
                        callapiUpdateData(roomKey)
                    } else {
                        count = count + 1
                        if (count == listRoomKeys.size) {
                            stopSelf()
                            syncDone?.countDown()
                        } else {
                            val nextRoomKey = listRoomKeys[count].roomkey
                            fetchRoomDetails(nextRoomKey!!)
                        }
                    }
                }
            }

            // If the read is cancelled, this room is skipped and the chain moves on.
            override fun onCancelled(@NonNull databaseError: DatabaseError) {
                nextRoom()
            }
        })
    }

    /**
     * Queries Users/<uid>/BookingInfo for entries whose Room_Info equals roomKey, collects the
     * ones that are not cancelled into a fresh additem_list, and then always continues with
     * fetchBlockDates for the same room.
     */
    fun fetchRoomDetails(roomKey: String) {
        mFirebaseDatabase = FirebaseDatabase.getInstance()
        val databasePath =
            "Users/" + mFirebaseAuth.uid
        val mDatabaseReferenceBookingInfo = mFirebaseDatabase?.getReference(databasePath)?.child(
            "BookingInfo"
        )
        val roomBooking =
            mDatabaseReferenceBookingInfo!!.orderByChild("Room_Info").equalTo(roomKey)
        roomBooking.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(@NonNull dataSnapshot: DataSnapshot) {
                // Resetting the list here keeps one room's entries from being sent with the next
                // room.
                additem_list = JSONArray()
                if (dataSnapshot.exists()) {
                    @Suppress("UNCHECKED_CAST")
                    val map = dataSnapshot.value as HashMap<String, HashMap<String, Any>>?
                    for (bookingKey in map!!.keys) {
                        val booking: HashMap<String, Any> = map[bookingKey]!!
                        val bookingRoomKey = booking["Room_Info"] as String?
                        val roomBookingStatus = booking["Status"] as String?
                        val arrivalDate = booking["Arrival_Date"] as String?
                        val departureDate = booking["Departure_Date"] as String?
                        val eventID = booking["Room_EventID"] as String?
                        val roomId = booking["Room_Info"] as String?
                        val status = booking["Status"] as String?
                        val summary = booking["Invoice_Number"] as String?

                        val startDateFinal = Utils.dateFormatIcsFile(arrivalDate) + listRoomKeys[count].roomArrivalTime
                        val endDateFinal = Utils.dateFormatIcsFile(departureDate) + listRoomKeys[count].roomDepartureTime

                        // The key is compared again case-insensitively, and a Status of Cancel in
                        // any case excludes the booking. With Kotlin's nullable equals, a missing
                        // Room_Info never matches, while a missing Status still counts as not
                        // cancelled and is kept.
                        if (bookingRoomKey.equals(roomKey, ignoreCase = true)
                            && !roomBookingStatus.equals(
                                "Cancel",
                                ignoreCase = true
                            )
                        ) {
                            val jObjectData = JSONObject()
                            try {
                                jObjectData.put("Arrival_Date", startDateFinal)
                                jObjectData.put("Room_EventID", eventID)
                                jObjectData.put("Status", status)
                                // Summary carries the booking's Invoice_Number value.
                                jObjectData.put("Summary", summary)
                                jObjectData.put("Room Info", roomId)
                                jObjectData.put("Departure_Date", endDateFinal)
                                jObjectData.put("DESCRIPTION", "")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            additem_list.put(jObjectData)
                        }
                    }
                    // With or without matching bookings, block dates are read next, so every room
                    // reaches fetchBlockDates.
                    fetchBlockDates(roomKey)
                } else {
                    fetchBlockDates(roomKey)
                }
            }

            // If the query is cancelled, this room is skipped through message 1.
            override fun onCancelled(@NonNull databaseError: DatabaseError) {
                nextRoom()
            }
        })
    }

    /**
     * Starts the chain and waits until the listener and the handler have carried out the work.
     */
    override fun onHandleWork(intent: Intent) {
        // State is reset on each run so that a second job starts again at the first room with a
        // new latch.
        listRoomKeys = ArrayList()
        count = 0
        val done = CountDownLatch(1)
        syncDone = done
        val databasePath = "Users/" + mFirebaseAuth.uid
        // Requires onHandleWork to run after construction, because mFirebaseDatabase is set in
        // init and dereferenced with !!.
        mDatabaseReference = mFirebaseDatabase!!.getReference(databasePath).child(
            "RoomDetails"
        )
        mDatabaseReference?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(@NonNull snapshot: DataSnapshot) {
                if (snapshot.value != null) {
                    for (postSnapshot in snapshot.children) {
                        val modalRoomDetails = ModalRoomDetails()
                        val key = postSnapshot.key!!
                        val roomDetails = postSnapshot.value as HashMap<String?, Any>?
                        if (roomDetails!!.containsKey("EarlierCheckIn")) {
                            val earlierCheckIn = roomDetails["EarlierCheckIn"].toString()
                            roomArrivalTime =
                                Utils.getRoomTimeFormet(earlierCheckIn, "arrival")
                        } else {
                            roomArrivalTime = "T000000"
                        }
                        if (roomDetails.containsKey("EarlierCheckOut")) {
                            val earlierCheckOut = roomDetails["EarlierCheckOut"].toString()
                            roomDepartureTime =
                                Utils.getRoomTimeFormet(earlierCheckOut, "arrival")
                        } else {
                            roomDepartureTime = "T235959"
                        }
                        modalRoomDetails.roomkey = key
                        modalRoomDetails.roomArrivalTime = roomArrivalTime
                        modalRoomDetails.roomDepartureTime = roomDepartureTime
                        // Each room keeps its own copy of the suffixes, because the
                        // roomArrivalTime and roomDepartureTime fields are overwritten for every
                        // room.
                        listRoomKeys.add(modalRoomDetails)
                    }

                    // The chain starts only when there is at least one room. Otherwise the latch
                    // is released at once so onHandleWork can return.
                    if (listRoomKeys.isNotEmpty()) {
                        val message = Message()
                        message.what = 0
                        handler.sendMessage(message)
                    } else {
                        done.countDown()
                    }
                } else {
                    done.countDown()
                }
            }

            override fun onCancelled(@NonNull databaseError: DatabaseError) {
                done.countDown()
            }
        })
        // The listeners and the handler run on the main thread, so only a worker thread can wait.
        if (Looper.myLooper() != Looper.getMainLooper()) done.await()
    }

    // 0 starts with the current room, 1 moves on to the next room once its data is uploaded
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {

                    // count is 0 here because onHandleWork reset it before posting message 0.
                    val room = listRoomKeys[count]
                    val roomKey = room.roomkey

                    fetchRoomDetails(roomKey!!)
                }
                1 -> {
                    count = count + 1
                    // After the last room, the service stops itself and releases the latch that
                    // onHandleWork awaits.
                    if (count == listRoomKeys.size) {
                        stopSelf()
                        syncDone?.countDown()
                    } else {
                        val rk = listRoomKeys[count].roomkey
                        fetchRoomDetails(rk!!)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Uses job id 1 for every request. JobIntentService expects one fixed id per service
         * class.
         */
        fun enqueueWork(
            context: Context,
            intent: Intent
        ) {
            enqueueWork(
                context,
                ICSFileUpdateService::class.java, 1,
                intent
            )
        }
    }
}

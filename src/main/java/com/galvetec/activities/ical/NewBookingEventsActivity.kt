/*
 * Shows incoming channel booking events grouped by object, then by room, and routes a tap on
 * accept or reject to the next step. onCreate wires the back and help buttons, resolves the
 * signed-in user's database reference and builds the RecyclerView over listBookingsObj.
 * getIntentData then fills that same list from the serialized "bookings" extra and notifies the
 * adapter. Accepting a "NEW" event hands its fields to NewStayHome through ExtendedDataHolder,
 * while other statuses first load the stored booking node once and then open ActivityStaySummary.
 * Rejecting calls a calendar web service, and only when it answers with success "1" is the event
 * marked Rejected in the database and removed from the shared list.
 */
package com.galvetec.activities.ical

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.galvetec.R
import com.galvetec.activities.help.Help
import com.galvetec.activities.home.newStayHome.ActivityStaySummary
import com.galvetec.activities.home.newStayHome.ExtendedDataHolder
import com.galvetec.activities.home.newStayHome.NewStayHome
import com.galvetec.adapters.ical.AdapterNewBookingEvents
import com.galvetec.adapters.ical.AdapterNewBookingsParent
import com.galvetec.enums.HelpFiles
import com.galvetec.helper.SaveHelpFileStatus
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.guestAdmin.Guest
import com.galvetec.models.guestAdmin.ModalCompanions
import com.galvetec.models.ical.ModalBookingEvent
import com.galvetec.models.ical.ModalBookingEventRoom
import com.galvetec.models.ical.ModalChannelsBookings
import com.galvetec.models.ical.ModalParentBookingEventObj
import com.galvetec.models.newStay.newStaySummary.FinalCityTax
import com.galvetec.models.newStay.newStaySummary.FinalDetails
import com.galvetec.models.newStay.newStaySummary.FinalSeason
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild
import com.galvetec.models.newStay.newStaySummary.ModalNewStaySubChild
import com.galvetec.models.newStay.newStayUpdation.ModalBookingInfoTable
import com.galvetec.models.objectAndRooms.ObjectDetails
import com.galvetec.models.objectAndRooms.RoomDetails
import com.galvetec.models.ownerHost.OwnerHostDetails
import com.galvetec.models.roomEquipments.EquipmentOfRoom
import com.galvetec.services.retrofit.ApiService
import com.galvetec.services.retrofit.ApiUtils
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.SimpleDividerItemDecoration
import com.galvetec.utils.Singelton.Singleton
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewBookingEventsActivity : BaseActivity() {
    /**
     * Object-level tree shown by the parent adapter. setRecycleView hands this instance to
     * AdapterNewBookingsParent, and afterwards it is only changed in place, each time followed by
     * notifyDataSetChanged.
     */
    var listBookingsObj: java.util.ArrayList<ModalParentBookingEventObj> = arrayListOf()

    /**
     * Flat list of channel bookings as received; getIntentData replaces it with the intent extra
     * and then groups it into listBookingsObj.
     */
    var listBookingsChannel: java.util.ArrayList<ModalChannelsBookings> = arrayListOf()
    /**
     * Stays empty unless getUserUid finds a signed-in Firebase user.
     */
    private var mUid = ""
    /**
     * Null when no user is signed in; every database call goes through ?. so it then does nothing,
     * and no progress dialog shown for it is ever hidden.
     */
    private var mDatabaseReference: DatabaseReference? = null
    private val mAuthFirebase: FirebaseAuth? = FireBaseInstance.getAuth()
    var singleton: Singleton = Singleton.getInstance()
    var adapterNewBookingParent: AdapterNewBookingsParent? = null
    /**
     * Set in fetchBookingDetails and cleared just before ActivityStaySummary is started, so one
     * loaded snapshot opens at most one summary.
     */
    var IsOpenSatySummary: Boolean = false
    /**
     * AES key for the encrypted guest names: the first 16 characters of the Firebase user id, set
     * in onCreate.
     */
    var secKey=""
    var saveHelpFileStatus: SaveHelpFileStatus? = null
    /**
     * Order matters: setListeners runs before the first-time help click at the end so that click
     * reaches a listener, and setRecycleView runs before getIntentData so the adapter exists when
     * getIntentData notifies it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newbooking)
        saveHelpFileStatus= SaveHelpFileStatus(this)
        secKey= FireBaseInstance.getFirebaseUserId()
        // Requires a user id of at least 16 characters; substring throws on a shorter one.
        secKey= secKey.substring(0, 16)
        setListeners()
        getUserUid()
        setRecycleView()
        getIntentData()
     // First visit only. The flag is persisted and set to "1" in the singleton before the help
     // screen is opened, so later visits skip it.
     if ( !singleton.modalHelpFiles.newbooking.equals("1"))
     {
         saveHelpFileStatus?.updateSaveStatus(HelpFiles.newbooking.name)
         singleton.modalHelpFiles.newbooking="1"
         singleton.modalHelpFiles=singleton.modalHelpFiles
         findViewById<LinearLayout>(R.id.ll_help).performClick()
     }
    }
    /**
     * Leaves mUid and mDatabaseReference unchanged when there is no auth instance or no current
     * user.
     */
    private fun getUserUid() {
        if (mAuthFirebase != null) {
            val currentUser: FirebaseUser? = mAuthFirebase.getCurrentUser()
            if (currentUser != null) {
                mUid = currentUser.getUid()
                mDatabaseReference= FireBaseInstance.getReferenceDatabase(mUid)
            }
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the activity has begun finishing, so it sets the exit animation.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }
    /**
     * Output of checkObjectKeyExist, read by checkRoomKeyExist and getIntentData. It is meaningful
     * only right after a true result, because a miss leaves the old value.
     */
    var objectExistPos = 0
   /**
    * Linear scan that stops at the first parent with a matching objectId. For parents with
    * objectIds A and B, a lookup of "B" sets objectExistPos to 1 and returns true, and a lookup of
    * "C" returns false.
    */
   fun checkObjectKeyExist(objectKey: String): Boolean {
        if ((listBookingsObj.size) > 0) {
            for (i in 0..(listBookingsObj.size - 1)) {
                if ((listBookingsObj.get(i).objectId.equals(objectKey))) {
                    objectExistPos = i
                    return true
                }
            }
        }
        return false
    }

    var roomExistPos = 0
   /**
    * Searches the rooms of the parent at objectExistPos, so it must follow a true
    * checkObjectKeyExist. Called on an empty listBookingsObj, the get would throw. A null or empty
    * room list returns false and leaves roomExistPos unchanged.
    */
   fun checkRoomKeyExist(roomKey: String): Boolean {
        val list: java.util.ArrayList<ModalBookingEventRoom>? =
            listBookingsObj.get(objectExistPos).modalBookingEventRoomArrayList
        if (!list.isNullOrEmpty()) {
            if ((list.size) > 0) {
                for (i in 0..(list.size - 1)) {
                    if ((list.get(i).roomId.equals(roomKey))) {
                        roomExistPos = i
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Groups each channel booking into a three-level tree. If the object and room already exist,
     * the event is appended to that room. If only the object exists, a new room is added after its
     * existing rooms. Otherwise a new object with one room is appended. For example, bookings for
     * A/r1, A/r2, A/r1 and B/r1 give object A with r1 holding two events and r2 holding one, then
     * object B with r1.
     */
    private fun getIntentData() {
        listBookingsChannel =
            intent.getSerializableExtra("bookings") as java.util.ArrayList<ModalChannelsBookings>

        if (listBookingsChannel.isNotEmpty()) {
            if ((listBookingsChannel.size) > 0) {
                for (i in 0..(listBookingsChannel.size - 1)) {
                    if (checkObjectKeyExist(listBookingsChannel.get(i).objectId)) {
                        // objectExistPos was just set by the true check above.
                        val objParent: ModalParentBookingEventObj = listBookingsObj.get(objectExistPos)
                        if (checkRoomKeyExist(listBookingsChannel.get(i).roomId)) {
                            // Safe index only because checkRoomKeyExist returned true for the same
                            // parent.
                            val objRoom: ModalBookingEventRoom = objParent.modalBookingEventRoomArrayList.get(roomExistPos)
                            val modalBookingEventArrayList = objRoom.modalBookingEventArrayList

                            val obj = ModalBookingEvent()
                            obj.channelName=listBookingsChannel.get(i).channelName
                            obj.description=listBookingsChannel.get(i).description
                            obj.end_date=convertTimeToDate(listBookingsChannel.get(i).end_date)
                            obj.objectId=listBookingsChannel.get(i).objectId
                            obj.roomId=listBookingsChannel.get(i).roomId
                            obj.objectName=listBookingsChannel.get(i).objectname
                            obj.roomName=listBookingsChannel.get(i).roomName
                            obj.roomId=listBookingsChannel.get(i).roomId
                            obj.status=listBookingsChannel.get(i).status
                            obj.bookingId=listBookingsChannel.get(i).bookingId
                            obj.firstNameGuest=listBookingsChannel.get(i).firstNameGuest
                            obj.lastNameGuest=listBookingsChannel.get(i).lastNameGuest
                            obj.channelId=listBookingsChannel.get(i).channelId
                            // Case-sensitive status test. Only "NEW" and "EDIT" count as open, so
                            // "CANCELLED" or any other value, including a lowercase "new", marks
                            // the event rejected.
                            if ((obj.status.equals("NEW")) || (obj.status.equals("EDIT")))
                            {
                                obj.isRejected=false
                            }
                            else
                            {
                                obj.isRejected=true
                            }
                            obj.ownerKey=listBookingsChannel.get(i).ownerKey
                            obj.uid=listBookingsChannel.get(i).uid
                            obj.start_date=convertTimeToDate(listBookingsChannel.get(i).start_date)
                            modalBookingEventArrayList.add(obj)
                            // Orders the room's events by the Date that Utils.ChangeDateObject
                            // returns for the already converted start_date strings. Sorting after
                            // every add keeps each room's list ascending.
                            Collections.sort(modalBookingEventArrayList
                            ) { a, b ->
                                val d1: Date = Utils.ChangeDateObject(a.start_date)
                                val d2: Date = Utils.ChangeDateObject(b.start_date)
                                d1.compareTo(d2)
                            }
                            objRoom.modalBookingEventArrayList=modalBookingEventArrayList

                        } else {
                            // The object is known but this room is not, so a new room is built
                            // holding just this event.
                            val newModalRoomList: java.util.ArrayList<ModalBookingEventRoom> = arrayListOf()
                            val objRoom = ModalBookingEventRoom()
                            objRoom.roomName=listBookingsChannel.get(i).roomName
                            objRoom.roomId=listBookingsChannel.get(i).roomId


                            val modalBookingEventArrayList: java.util.ArrayList<ModalBookingEvent> = arrayListOf()
                            val obj = ModalBookingEvent()
                            obj.channelName=listBookingsChannel.get(i).channelName
                            obj.description=listBookingsChannel.get(i).description
                            obj.end_date=convertTimeToDate(listBookingsChannel.get(i).end_date)
                            obj.objectId=listBookingsChannel.get(i).objectId
                            obj.roomId=listBookingsChannel.get(i).roomId
                            obj.objectName=listBookingsChannel.get(i).objectname
                            obj.roomName=listBookingsChannel.get(i).roomName
                            obj.roomId=listBookingsChannel.get(i).roomId
                            obj.status=listBookingsChannel.get(i).status
                            obj.bookingId=listBookingsChannel.get(i).bookingId
                            obj.firstNameGuest=listBookingsChannel.get(i).firstNameGuest
                            obj.lastNameGuest=listBookingsChannel.get(i).lastNameGuest
                            obj.channelId=listBookingsChannel.get(i).channelId
                            if ((obj.status.equals("NEW")) || (obj.status.equals("EDIT")))
                            {
                                obj.isRejected=false
                            }
                            else
                            {
                                obj.isRejected=true
                            }
                            obj.ownerKey=listBookingsChannel.get(i).ownerKey
                            obj.uid=listBookingsChannel.get(i).uid
                            obj.start_date=convertTimeToDate(listBookingsChannel.get(i).start_date)
                            modalBookingEventArrayList.add(obj)
                            Collections.sort(modalBookingEventArrayList
                            ) { a, b ->
                                val d1: Date = Utils.ChangeDateObject(a.start_date)
                                val d2: Date = Utils.ChangeDateObject(b.start_date)
                                d1.compareTo(d2)
                            }
                            objRoom.modalBookingEventArrayList=modalBookingEventArrayList
                            // keep the rooms already collected for this object
                            objParent.modalBookingEventRoomArrayList?.let { newModalRoomList.addAll(it) }
                            // New rooms go after the rooms already collected, so rooms keep their
                            // first-seen order within an object.
                            newModalRoomList.add(objRoom)
                            objParent.modalBookingEventRoomArrayList=newModalRoomList
                        }

                    } else {
                        // First booking for this object, so a new parent with one room and one
                        // event is appended. Objects keep their first-seen order.
                        val objParent = ModalParentBookingEventObj()
                        objParent.objectId=listBookingsChannel.get(i).objectId
                        objParent.objectname=listBookingsChannel.get(i).objectname

                        val newModalRoomList: java.util.ArrayList<ModalBookingEventRoom> = arrayListOf()
                        val objRoom = ModalBookingEventRoom()
                        objRoom.roomName=listBookingsChannel.get(i).roomName
                        objRoom.roomId=listBookingsChannel.get(i).roomId


                        val modalBookingEventArrayList: java.util.ArrayList<ModalBookingEvent> = arrayListOf()
                        val obj = ModalBookingEvent()
                        obj.channelName=listBookingsChannel.get(i).channelName
                        obj.description=listBookingsChannel.get(i).description
                        obj.end_date=convertTimeToDate(listBookingsChannel.get(i).end_date)
                        obj.objectId=listBookingsChannel.get(i).objectId
                        obj.roomId=listBookingsChannel.get(i).roomId
                        obj.objectName=listBookingsChannel.get(i).objectname
                        obj.ownerKey=listBookingsChannel.get(i).ownerKey
                        obj.roomName=listBookingsChannel.get(i).roomName
                        obj.bookingId=listBookingsChannel.get(i).bookingId
                        obj.roomId=listBookingsChannel.get(i).roomId
                        obj.status=listBookingsChannel.get(i).status
                        obj.firstNameGuest=listBookingsChannel.get(i).firstNameGuest
                        obj.lastNameGuest=listBookingsChannel.get(i).lastNameGuest
                        obj.channelId=listBookingsChannel.get(i).channelId
                        if ((obj.status.equals("NEW")) || (obj.status.equals("EDIT")))
                        {
                            obj.isRejected=false
                        }
                        else
                        {
                            obj.isRejected=true
                        }
                        obj.uid=listBookingsChannel.get(i).uid
                        obj.start_date=convertTimeToDate(listBookingsChannel.get(i).start_date)
                        modalBookingEventArrayList.add(obj)
                        Collections.sort(modalBookingEventArrayList
                        ) { a, b ->
                            val d1: Date = Utils.ChangeDateObject(a.start_date)
                            val d2: Date = Utils.ChangeDateObject(b.start_date)
                            d1.compareTo(d2)
                        }
                        objRoom.modalBookingEventArrayList=modalBookingEventArrayList

                        newModalRoomList.add(objRoom)

                        objParent.modalBookingEventRoomArrayList=newModalRoomList
                        listBookingsObj.add(objParent)

                    }
                }

                }


        }
        // Null only if setRecycleView has not run. onCreate calls it first, so the adapter sees
        // the filled list.
        adapterNewBookingParent?.notifyDataSetChanged()
    }

     /**
      * Keeps the first eight characters as yyyyMMdd and rewrites them as dd-MM-yyyy, dropping any
      * time part that follows. Input shorter than eight characters makes substring throw. Text
      * that does not parse is only logged, leaves formattedDate null and then fails at the !!.
      * SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than fail.
      */
     fun convertTimeToDate(date: String): String {
         var yyyyMMddPart=date.substring(0,8)
         val inputFormat = SimpleDateFormat("yyyyMMdd")
         val outputFormat = SimpleDateFormat("dd-MM-yyyy")
         var formattedDate: String? = null
         try {
             formattedDate = outputFormat.format(inputFormat.parse(yyyyMMddPart))
         } catch (e: ParseException) {
             e.printStackTrace()
         }
        return formattedDate!!
    }
    private fun setRecycleView() {

        findViewById<RecyclerView>(R.id.recycleNewBookings).setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recycleNewBookings).addItemDecoration(SimpleDividerItemDecoration(this))
        findViewById<RecyclerView>(R.id.recycleNewBookings).setLayoutManager(mLayoutManager)
        findViewById<RecyclerView>(R.id.recycleNewBookings).itemAnimator = DefaultItemAnimator()
        // The adapter gets the shared list and the navigator below, whose callbacks drive accept
        // and reject.
        adapterNewBookingParent = AdapterNewBookingsParent(this, listBookingsObj, adapterNewBookingEventsNavigator)
        findViewById<RecyclerView>(R.id.recycleNewBookings).adapter = adapterNewBookingParent



    }
    var listCompanions: java.util.ArrayList<ModalCompanions> = arrayListOf()
    /**
     * Receives the accept and reject taps from the event rows and routes them by the tapped
     * event's status. Only the ModalBookingEvent argument is read.
     */
    val adapterNewBookingEventsNavigator: AdapterNewBookingEvents.AdapterNewBookingEventsNavigator=object : AdapterNewBookingEvents.AdapterNewBookingEventsNavigator{
        // "NEW" goes straight to NewStayHome with the event's own fields. "CANCELLED" and any
        // other status first load the stored booking through fetchBookingDetails.
        override fun onClickAccept(objPosition: Int, roomPostion: Int, bookingPos: Int, modalBookingEvent: ModalBookingEvent) {
            if (modalBookingEvent.status.equals("NEW"))
            {
                // All values travel through the ExtendedDataHolder singleton under these keys. The
                // Intent started below carries none of them, so NewStayHome has to read them from
                // the holder.
                ExtendedDataHolder.getInstance().putExtra("extra", ByteArray(1048576))
                ExtendedDataHolder.getInstance()
                    .putExtra("validFromDate", modalBookingEvent.start_date)
                ExtendedDataHolder.getInstance()
                    .putExtra("validToDate", modalBookingEvent.end_date)
                ExtendedDataHolder.getInstance()
                    .putExtra("roomName", modalBookingEvent.roomName)
                ExtendedDataHolder.getInstance()
                    .putExtra("objectName", modalBookingEvent.objectName)
                ExtendedDataHolder.getInstance()
                    .putExtra("objectKey", modalBookingEvent.objectId)
                ExtendedDataHolder.getInstance()
                    .putExtra("ownerKey", modalBookingEvent.ownerKey)

                ExtendedDataHolder.getInstance()
                    .putExtra("roomKey", modalBookingEvent.roomId)
                ExtendedDataHolder.getInstance()
                    .putExtra("channelName", modalBookingEvent.channelName)

                ExtendedDataHolder.getInstance()
                    .putExtra("channelId", modalBookingEvent.channelId)
                ExtendedDataHolder.getInstance()
                    .putExtra("ExternalUID", modalBookingEvent.uid)
                ExtendedDataHolder.getInstance()
                    .putExtra("typeOfDataBase", "eventBooking")
                ExtendedDataHolder.getInstance()
                    .putExtra("eventKeyBooking", modalBookingEvent.bookingId)
                startActivity(Intent(this@NewBookingEventsActivity, NewStayHome::class.java))
                overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity)
            }
            else if (modalBookingEvent.status.equals("CANCELLED"))
            {
                // true makes startActivityStaySummary pass the status "Confirmed" instead of the
                // event's own status.
                fetchBookingDetails(modalBookingEvent,true)
            }
            else
            {
                // Covers "EDIT" and any other status; the event's status is passed on unchanged.
                fetchBookingDetails(modalBookingEvent,false)
            }

        }

        override fun onClickReject(objPosition: Int, roomPostion: Int, bookingPos: Int, modalBookingEvent: ModalBookingEvent) {
            // The async success listener in updateBookingEventStatus finds the event by its
            // booking id, so later clicks cannot change which event it removes.
            callApiRejectBooking(modalBookingEvent)
        }

        override fun onClickRejectCancelled(objPosition: Int, roomPostion: Int, bookingPos: Int, modalBookingEvent: ModalBookingEvent) {
            // Unlike onClickReject, this sends the action "Cancel" to the calendar service.
            callApiRejectCancel(modalBookingEvent)
        }

    }

    /**
     * Loads BookingInfoTable/<bookingId> under the user's reference, converts it into a
     * ModalBookingInfoTable and opens the stay summary. Each branch of the listener hides the
     * progress dialog shown here.
     */
    fun fetchBookingDetails(modalBookingEvent: ModalBookingEvent, isRemainEvent: Boolean) {
        IsOpenSatySummary =true
        if (IsOpenSatySummary) {
            Utils.showProgressDialog(this)
        }
        // addListenerForSingleValueEvent delivers the current value of this booking node once
        // and then detaches, so the parsing below runs once for one tap.
        mDatabaseReference?.child("BookingInfoTable")?.child(modalBookingEvent.bookingId)
            ?.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing booking node only hides the dialog, and no screen is opened.
                    if (snapshot.value != null) {
                        val obj = ModalBookingInfoTable()
                        obj.bookingKey = modalBookingEvent.bookingId
                        // Any exception in the field block below, including a failed decrypt, is
                        // swallowed. The fields after the failing one stay unset, and parsing
                        // continues with the detail nodes.
                        val bookingMap = snapshot.value as HashMap<*, *>?
                        try {
                            if (bookingMap!!.containsKey("ExternalUID")) {
                                // A key that is absent reads as null, and Kotlin's null toString
                                // gives the four-letter text "null". That text, not an empty
                                // value, is what reaches the next screen.
                                obj.externalUID = bookingMap["ExternalUID"].toString()
                            }
                            if (bookingMap.containsKey("channelId")) {
                                obj.channeld = bookingMap["channelId"].toString()
                            }
                            obj.arrival_Date = bookingMap["Arrival_Date"].toString()
                            obj.booking_Date = bookingMap["Booking_Date"].toString()
                            obj.business_Travel = bookingMap["Business_Travel"].toString()
                            obj.cancelation_Date = bookingMap["Cancelation_Date"].toString()
                            obj.change_Date = bookingMap["Change_Date"].toString()
                            // String.valueOf likewise turns a missing value into the text "null".
                            obj.channel = java.lang.String.valueOf(bookingMap["Channel"])
                            obj.channel_Ref_code =
                                bookingMap["Channel_Ref_code"].toString()
                            obj.confirmation_Date =
                                bookingMap["Confirmation_Date"].toString()
                            obj.departure_Date = bookingMap["Departure_Date"].toString()
                            obj.guest_Info = java.lang.String.valueOf(bookingMap["Guest_Info"])
                            obj.invoice_Number =
                                bookingMap["Invoice_Number"].toString()
                            // Names are stored encrypted and are decrypted with secKey, so they
                            // are readable only under the same user id prefix that encrypted them.
                            obj.lastName = AESEncryption.decrypt(
                                java.lang.String.valueOf(bookingMap["LastName"]),
                                secKey
                            )
                            obj.firstName = AESEncryption.decrypt(
                                java.lang.String.valueOf(bookingMap["FirstName"]),
                                secKey
                            )
                            obj.mail_Sent_On = bookingMap["Mail_Sent_On"].toString()
                            obj.num_Of_Child = bookingMap["Num_Of_Child"].toString()
                            obj.num_Of_Night = bookingMap["Num_Of_Night"].toString()
                            obj.num_Of_Person =
                                bookingMap["Num_Of_Person"].toString()
                            obj.object_Info = bookingMap["Object_Info"].toString()
                            obj.owner_Info = bookingMap["Owner_Info"].toString()
                            obj.room_EventID = bookingMap["Room_EventID"].toString()
                            obj.room_Info = bookingMap["Room_Info"].toString()
                            obj.salutation = bookingMap["Salutation"].toString()
                            obj.status = bookingMap["Status"].toString()
                            obj.setTIDS_code(bookingMap["TIDS_code"].toString())
                            obj.setVAT_Check(java.lang.String.valueOf(bookingMap["VAT_Check"]))
                        } catch (e: Exception) {
                        }
                        // The raw detail maps are kept in FinalDetails alongside the typed models
                        // mapped from the same nodes at 447 onward. A node that is absent yields
                        // null in both forms.
                        val objectDetails =
                            snapshot.child("Object_Detail").value as HashMap<String, Any>?
                        val ownerDetails =
                            snapshot.child("Owner_Detail").value as HashMap<String, Any>?
                        val roomDetails =
                            snapshot.child("Room_Detail").value as HashMap<String, Any>?
                        val guestDetails =
                            snapshot.child("Guest_Detail").value as HashMap<String, Any>?
                        val finalDetails = FinalDetails()
                        finalDetails.hashMapGuest = guestDetails
                        finalDetails.hashMapObject = objectDetails
                        finalDetails.hashMapOwner = ownerDetails
                        finalDetails.hashMapRoom = roomDetails
                        obj.finalDetails = finalDetails

                        val modalObjectDetails =
                            snapshot.child("Object_Detail").getValue(ObjectDetails::class.java)
                        val modalRoomDetails =
                            snapshot.child("Room_Detail").getValue(RoomDetails::class.java)
                        val modalGuestDetails =
                            snapshot.child("Guest_Detail").getValue(Guest::class.java)
                        val modalOwnerDetails =
                            snapshot.child("Owner_Detail").getValue(OwnerHostDetails::class.java)
                        val dataSnapshotRoomEquipments =
                            snapshot.child("Room_Detail").child("EquipmentOfRoom").value as HashMap<String?, Any?>?
                        val modalEquipmentsRoom = EquipmentOfRoom()
                        // Equipment is set only when Room_Detail has an EquipmentOfRoom node.
                        // Otherwise obj keeps its default equipment value.
                        if (dataSnapshotRoomEquipments != null) {
                            modalEquipmentsRoom.freeEquipment =
                                dataSnapshotRoomEquipments["freeEquipment"] as HashMap<String, HashMap<*, *>>?
                            modalEquipmentsRoom.ChargeEquipment =
                                dataSnapshotRoomEquipments["ChargeEquipment"] as HashMap<String, HashMap<*, *>>?
                            modalEquipmentsRoom.KeyHandOnSite = dataSnapshotRoomEquipments["KeyHandOnSite"] as String?
                            modalEquipmentsRoom.KeyHandoverPhone = dataSnapshotRoomEquipments["KeyHandoverPhone"] as String?
                            modalEquipmentsRoom.keyHandOverName = dataSnapshotRoomEquipments["keyHandOverName"] as String?
                            modalEquipmentsRoom.keyHandOverStreet = dataSnapshotRoomEquipments["keyHandOverStreet"] as String?
                            modalEquipmentsRoom.keyHandoverCity = dataSnapshotRoomEquipments["keyHandoverCity"] as String?
                            modalEquipmentsRoom.keyHandoverZip = dataSnapshotRoomEquipments["keyHandoverZip"] as String?
                            obj.modalEquipmentsRoom = modalEquipmentsRoom
                        }
                        if (snapshot.hasChild("Roomrate_Detail")) {
                            // The cast expects Firebase to return this node as a list, which it
                            // does for array-like integer keys.
                            val dataSnapshotSeasons =
                                snapshot.child("Roomrate_Detail").value as ArrayList<HashMap<String?, Any?>>?
                            val arrayListSeasons: ArrayList<FinalSeason> = arrayListOf()
                            if (dataSnapshotSeasons!!.size > 0) {
                                for (i in 0 until dataSnapshotSeasons.size) {
                                    // The extra-person rows saved after the room's own rows are
                                    // priced again from priceAdd, so they are not room seasons.
                                    if (dataSnapshotSeasons[i]["type"] == "additional") continue
                                    // Three rows where only the last has type "additional" give
                                    // two seasons.
                                    val season = FinalSeason()
                                    season.VAT = dataSnapshotSeasons[i]["VAT%"].toString()
                                    season.seasonKey = dataSnapshotSeasons[i]["seasonKey"].toString()
                                    season.validTo = dataSnapshotSeasons[i]["to"].toString()
                                    season.validFrom = dataSnapshotSeasons[i]["from"].toString()
                                    season.seasonName = dataSnapshotSeasons[i]["season"].toString()
                                    season.roomprice = dataSnapshotSeasons[i]["price"].toString()
                                    // The extra-person price and VAT are copied only when present,
                                    // otherwise the FinalSeason defaults remain.
                                    if (dataSnapshotSeasons[i].containsKey("priceAdd")) season.roompriceAdditina = dataSnapshotSeasons[i]["priceAdd"].toString()
                                    if (dataSnapshotSeasons[i].containsKey("VAT%Add")) season.VATAdditionale = dataSnapshotSeasons[i]["VAT%Add"].toString()
                                    arrayListSeasons.add(season)
                                }
                            }
                            // Assigned only when Roomrate_Detail exists, unlike the two tax lists
                            // below, which are always assigned and may be empty.
                            obj.arrayListSeasons = arrayListSeasons
                        }

                        val arrayListVisitorTaxLieDates:ArrayList<FinalVisitorTax> = arrayListOf()
                        if (snapshot.hasChild("Visitor_TAX_Detail")) {
                            val dataSnapshotVisitorTax =
                                snapshot.child("Visitor_TAX_Detail").value as ArrayList<HashMap<String?, Any?>>?
                            if (dataSnapshotVisitorTax!!.size > 0) {
                                for (i in 0 until dataSnapshotVisitorTax.size) {
                                    val finalVisitorTax = FinalVisitorTax()
                                    finalVisitorTax.VAT = dataSnapshotVisitorTax[i]["VAT%"].toString()
                                    finalVisitorTax.visitorTax = dataSnapshotVisitorTax[i]["VisitorTax"].toString()
                                    finalVisitorTax.visitorKey = dataSnapshotVisitorTax[i]["visitarKey"].toString()
                                    finalVisitorTax.validTo = dataSnapshotVisitorTax[i]["to"].toString()
                                    finalVisitorTax.validFrom = dataSnapshotVisitorTax[i]["from"].toString()
                                    // The child tax is paired with adult row i by index, so the
                                    // child list must be at least as long as the adult list or the
                                    // index lookup throws.
                                    if (snapshot.hasChild("Visitor_TAX_Child_Detail")) {
                                        val dataSnapshotVisitorTaxChild =
                                            snapshot.child("Visitor_TAX_Child_Detail").value as ArrayList<
                                                    HashMap<String?, Any?>>?
                                        finalVisitorTax.visitorTaxChild =
                                            dataSnapshotVisitorTaxChild!![i]["VisitorTax"].toString()
                                    }
                                    arrayListVisitorTaxLieDates.add(finalVisitorTax)
                                }
                            }
                        }
                        obj.visitorTaxArrayList = arrayListVisitorTaxLieDates
                        val arrayListCityTaxLieDates:ArrayList<FinalCityTax> = arrayListOf()
                        if (snapshot.hasChild("City_TAX_Detail")) {
                            val dataSnapshotCityTax =
                                snapshot.child("City_TAX_Detail").value as ArrayList<HashMap<String?, Any?>>?
                            if (dataSnapshotCityTax!!.size > 0) {
                                for (i in 0 until dataSnapshotCityTax.size) {
                                    val finalCityTax = FinalCityTax()
                                    finalCityTax.VAT = dataSnapshotCityTax[i]["VAT%"].toString()
                                    finalCityTax.maxNoNight = dataSnapshotCityTax[i]["MaxNoNight"].toString()
                                    finalCityTax.validTo = dataSnapshotCityTax[i]["to"].toString()
                                    finalCityTax.validFrom = dataSnapshotCityTax[i]["from"].toString()
                                    finalCityTax.cityTax = dataSnapshotCityTax[i]["CityTax"].toString()
                                    finalCityTax.cityKey =dataSnapshotCityTax[i]["CityKey"].toString()
                                    arrayListCityTaxLieDates.add(finalCityTax)
                                }
                            }
                        }
                        obj.cityTaxArrayList = arrayListCityTaxLieDates

                        if (snapshot.hasChild("VAT_Detail")) {
                            val dataSnapshotVatDetails =
                                snapshot.child("VAT_Detail").value as HashMap<String?, Any?>?
                            obj.hashMapVatDetails = dataSnapshotVatDetails
                        }
                        if (snapshot.hasChild("Amenities")) {
                            val dataSnapshotAmenities =
                                snapshot.child("Amenities").value as HashMap<String?, Any?>?
                            obj.hashMapAmenitiesSelected = dataSnapshotAmenities
                        }
                        val newStayAmenites: java.util.ArrayList<ModalNewStayChild> = arrayListOf()
                        // Read from the top-level map rather than a child snapshot. Each key
                        // becomes one ModalNewStayChild whose rows become its sub-children, so a
                        // key with two rows gives one amenity with two entries. Keys come out in
                        // HashMap iteration order, not stored order.
                        if (bookingMap != null && bookingMap.containsKey("Amenties_Detail"))
                        {
                            val amenityDetails = bookingMap["Amenties_Detail"] as HashMap<String, Any?>

                            for (amenityKey in amenityDetails.keys) {
                                val amenityData = amenityDetails[amenityKey] as ArrayList<HashMap<String, Any>>

                                val mainAmenity = ModalNewStayChild()
                                mainAmenity.childName = amenityKey

                                val subAmenities: ArrayList<ModalNewStaySubChild> = arrayListOf()

                                for (j in 0 until amenityData.size) {
                                    val subAmenity = ModalNewStaySubChild()
                                    subAmenity.validTodate = amenityData[j]["to"].toString()
                                    subAmenity.validFromDate =amenityData[j]["from"].toString()
                                    subAmenity.price = amenityData[j]["price"].toString()
                                    subAmenity.key  = amenityData[j]["amentyKey"].toString()
                                    subAmenity.vatPer = amenityData[j]["VAT%"].toString()
                                    subAmenity.factor = amenityData[j]["Factor"].toString()
                                    subAmenities.add(subAmenity)
                                }

                                // Set the subAmenities array for the current amenity
                                mainAmenity.arrayListSubchild=subAmenities
                                // Add the mainAmenity to the mainAmenities array
                                newStayAmenites.add(mainAmenity)
                            }
                        }

                        obj.arrayListAmenities=newStayAmenites


                        obj.ownerHostDetails = modalOwnerDetails
                        obj.objectDetails = modalObjectDetails
                        obj.roomDetails = modalRoomDetails
                        obj.guest = modalGuestDetails
                        // Hidden before the next screen starts, so the dialog never outlives this
                        // activity's foreground.
                        Utils.hideProgressDialog()
                        // Consumes the flag so this snapshot opens the summary once.
                        if (IsOpenSatySummary) {
                            IsOpenSatySummary = false
                            startActivityStaySummary(obj,isRemainEvent,modalBookingEvent)
                        }
                    } else {
                        Utils.hideProgressDialog()
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                    // A cancelled read only hides the dialog, and the user stays on the list.
                    Utils.hideProgressDialog()
                }
            })
    }

    /**
     * Copies the loaded booking and the tapped event into ExtendedDataHolder for
     * ActivityStaySummary. validFromDate and validToDate come from the stored arrival and
     * departure, while the eventValid dates come from the channel event, so the next screen can
     * compare the two.
     */
    fun startActivityStaySummary(obj: ModalBookingInfoTable, isRemainEvent: Boolean, modalBookingEvent: ModalBookingEvent) {

        ExtendedDataHolder.getInstance().putExtra("extra", ByteArray(1048576))
        ExtendedDataHolder.getInstance().putExtra("objectDetails", obj.objectDetails)
        ExtendedDataHolder.getInstance().putExtra("listCompanions", listCompanions)
        ExtendedDataHolder.getInstance().putExtra("ownerDetails", obj.ownerHostDetails)
        ExtendedDataHolder.getInstance().putExtra("modalGuestDetails", obj.guest)
        ExtendedDataHolder.getInstance().putExtra("modalRoomDetails", obj.roomDetails)
        ExtendedDataHolder.getInstance().putExtra("arrayListSeasonsLiesDates", obj.arrayListSeasons)
        ExtendedDataHolder.getInstance().putExtra("arrayListVisitorTaxLiesDates", obj.visitorTaxArrayList)
        ExtendedDataHolder.getInstance().putExtra("arrayListCityTaxLiesDates", obj.cityTaxArrayList)
        ExtendedDataHolder.getInstance().putExtra("arrayListNewStayAmenties", obj.arrayListAmenities)
        ExtendedDataHolder.getInstance().putExtra("ownerKey", obj.owner_Info)
        ExtendedDataHolder.getInstance().putExtra("objectKey", obj.object_Info)
        ExtendedDataHolder.getInstance().putExtra("roomKey", obj.room_Info)
        ExtendedDataHolder.getInstance().putExtra("guestKey", obj.guest_Info)
        ExtendedDataHolder.getInstance().putExtra("noOfPeoples", obj.num_Of_Person)
        ExtendedDataHolder.getInstance().putExtra("noOfchildren", obj.num_Of_Child)
        ExtendedDataHolder.getInstance().putExtra("noOfNightsStay", obj.num_Of_Night)
        ExtendedDataHolder.getInstance().putExtra("channelsForObject", obj.channel)
        ExtendedDataHolder.getInstance().putExtra("referenceno", obj.channel_Ref_code)
        ExtendedDataHolder.getInstance().putExtra("IataTidscode", obj.getTIDS_code())
        ExtendedDataHolder.getInstance().putExtra("IsBusinessTravel", obj.business_Travel)
        ExtendedDataHolder.getInstance()
            .putExtra("modalEquipmentsOfRoom", obj.modalEquipmentsRoom)
        ExtendedDataHolder.getInstance().putExtra("invoiceNumber", obj.invoice_Number)
        ExtendedDataHolder.getInstance().putExtra("finalDetails", obj.finalDetails)
        ExtendedDataHolder.getInstance().putExtra("Room_EventID", obj.room_EventID)
        ExtendedDataHolder.getInstance()
            .putExtra("amenitiesSelected", obj.hashMapAmenitiesSelected)
        ExtendedDataHolder.getInstance().putExtra("typeOfDatabase", "staySummary")
        ExtendedDataHolder.getInstance().putExtra("bookingKey", obj.bookingKey)
        ExtendedDataHolder.getInstance().putExtra("validFromDate", obj.arrival_Date)
        ExtendedDataHolder.getInstance().putExtra("validToDate", obj.departure_Date)
        ExtendedDataHolder.getInstance().putExtra("ExternalUID", obj.externalUID)
        ExtendedDataHolder.getInstance().putExtra("channelId", obj.channeld)
        // Cancelled events are shown as "Confirmed"; any other status passes the event's own
        // status.
        if (isRemainEvent) {
            ExtendedDataHolder.getInstance().putExtra("status", "Confirmed")
            ExtendedDataHolder.getInstance().putExtra("fromScreen", "newbooking")
            ExtendedDataHolder.getInstance()
                .putExtra("eventValidFromDate", modalBookingEvent.start_date)
            ExtendedDataHolder.getInstance()
                .putExtra("eventValidToDate", modalBookingEvent.end_date)
        } else {
            ExtendedDataHolder.getInstance()
                .putExtra("eventValidFromDate", modalBookingEvent.start_date)
            ExtendedDataHolder.getInstance()
                .putExtra("eventValidToDate", modalBookingEvent.end_date)
            ExtendedDataHolder.getInstance()
                .putExtra("status", modalBookingEvent.status)
            ExtendedDataHolder.getInstance().putExtra("fromScreen", "newbooking")
        }
        ExtendedDataHolder.getInstance().putExtra("bookingdate", obj.booking_Date)
        ExtendedDataHolder.getInstance().putExtra("lastchangedate", obj.change_Date)
        startActivity(Intent(this, ActivityStaySummary::class.java))
        overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity)
    }

    private fun startActivityNewStay(obj: ModalBookingInfoTable, isRemainEvent: Boolean, modalBookingEvent: ModalBookingEvent)
    {
        
    }

    /**
     * Writes only the status field of eventBookings/<bookingEventId> as "Rejected", leaving its
     * other fields untouched. Both reject paths call it only after the calendar service has
     * reported success.
     */
    private fun updateBookingEventStatus(bookingEventId: String) {
        val map =  HashMap<String,Any?>()
        map.put("status","Rejected")
        mDatabaseReference?.child("eventBookings")?.child(bookingEventId)?.updateChildren(map)
            ?.addOnSuccessListener {

            // The local event is removed only after the database write succeeds, found by its
            // booking id. A room whose list becomes empty stays in the tree.
            for (objParent in listBookingsObj) {
                objParent.modalBookingEventRoomArrayList?.forEach { room ->
                    room.modalBookingEventArrayList?.removeAll { event -> event.bookingId == bookingEventId }
                }
            }
                adapterNewBookingParent?.notifyDataSetChanged()
            }
            ?.addOnFailureListener {
                // On a failed write the local list is left as it was, so the event stays visible.
                Toast.makeText(this@NewBookingEventsActivity, it.localizedMessage, Toast.LENGTH_SHORT).show()
            }
    }
    /**
     * Both reject calls rebuild these for every tap.
     */
    private var apiUtils: ApiUtils? = null
    private var mApiService: ApiService? = null

    /**
     * Asks the calendar service to apply "Cancel" to the event with this uid in the file named
     * after the room, so roomId "r1" targets "r1.ics". The database and list are changed only
     * after a 200 response whose JSON "success" is "1". Any other response, or a network failure,
     * only hides the dialog.
     */
    private fun callApiRejectCancel(modalBookingEvent: ModalBookingEvent) {
        Utils.showProgressDialog(this)
        apiUtils = ApiUtils("https://prod-calendar.bookings.example/createIcs/")
        mApiService = apiUtils!!.getAPIService()
        if (mApiService != null) {
            val responseBodyCall = mApiService!!.rejectBookingEvent(
                "Cancel",
                modalBookingEvent.roomId+".ics",
                modalBookingEvent.uid
            )
            if (responseBodyCall != null) {
                responseBodyCall.enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        Utils.hideProgressDialog()
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    val responseText = response.body()!!.string()
                                    val json = JSONObject(responseText)
                                    val success = json.getString("success")
                                    if (success == "1") {
                                        // Runs inside the HTTP callback, so the later database
                                        // success listener is what finally removes the event.
                                        updateBookingEventStatus(modalBookingEvent.bookingId)
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()

                                }

                            }

                        }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Utils.hideProgressDialog()
                    }
                })
            }
        }
    }

    /**
     * Same flow as callApiRejectCancel, but it sends the action "CANCELLED" for a booking that was
     * still open.
     */
    private fun callApiRejectBooking(modalBookingEvent: ModalBookingEvent) {
        Utils.showProgressDialog(this)
        apiUtils = ApiUtils("https://prod-calendar.bookings.example/createIcs/")
        mApiService = apiUtils!!.getAPIService()
        if (mApiService != null) {
            val responseBodyCall = mApiService!!.rejectBookingEvent(
                "CANCELLED",
                modalBookingEvent.roomId+".ics",
                modalBookingEvent.uid
            )
            if (responseBodyCall != null) {
                responseBodyCall.enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        Utils.hideProgressDialog()
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    val responseText = response.body()!!.string()
                                    val json = JSONObject(responseText)
                                    val success = json.getString("success")
                                    if (success == "1") {
                                        // On a 200 response with "success" equal to "1" the
                                        // rejection is mirrored into the database, and the event
                                        // is removed from the list only once that write succeeds.
                                        updateBookingEventStatus(modalBookingEvent.bookingId)
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()

                                }

                            }

                        }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Utils.hideProgressDialog()
                    }
                })
            }
        }
    }

    private fun setListeners() {

        findViewById<LinearLayout>(R.id.imgBackPress).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.ll_help).setOnClickListener {
            // The help screen picks its content from the "screenType" extra. onCreate also
            // triggers this listener on the first visit.
            startActivity(Intent(this, Help::class.java).putExtra("screenType","newBookingEvents"))
            overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity)
        }
    }

}

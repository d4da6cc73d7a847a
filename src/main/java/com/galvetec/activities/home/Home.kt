/*
 * Drives the dashboard screen of a booking app. After sign-in it opens the user's database node
 * and keeps live listeners on UserData, TempTable, SubscriptionTable, BookingInfo, eventBookings
 * and the help-file status, and it turns each snapshot into screen state. TempTable snapshots
 * become an owner → object → room tree that addValueTempTableArraylist flattens into to-do cards.
 * The eventBookings listener fills per-channel cards of upcoming bookings, and BookingInfo yields
 * today's counts. UserData drives the language settings, the welcome email and a migration chain
 * that takes DbVersion to "2", GuestVersion to "3" and BlockDataVersion to "1" through helper
 * callbacks. Subscription state is checked against Play Billing, written back, and then gates
 * three tiles in onClick.
 */
package com.galvetec.activities.home

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.legacy.widget.Space
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.galvetec.adapters.homeAdapter.AdapterHomeTodo
import com.galvetec.adapters.homeAdapter.AdapterNewEvents
import com.galvetec.dialogs.DialogSynchronize
import com.galvetec.helper.SaveHelpFileStatus
import com.galvetec.helper.databaseUpdations.UpdateGuestDataInOwners
import com.galvetec.helper.databaseUpdations.UpdateOldUserBookingData
import com.galvetec.helper.databaseUpdations.UpdateRoomBlockDates
import com.galvetec.models.ical.ModalChannelsBookings
import com.galvetec.models.subscription.SubscriptionTable
import com.galvetec.models.tempTable.FinalTempTable
import com.galvetec.models.tempTable.ObjectReferenceTemp
import com.galvetec.models.tempTable.OwnerReferenceTemp
import com.galvetec.models.tempTable.RoomReferenceTemp
import com.galvetec.models.tempTable.TodoTempTable
import com.galvetec.models.userModel.UserData
import com.galvetec.mvp.contractorImpl.SendPdfFileContract
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor
import com.galvetec.services.retrofit.ApiService
import com.galvetec.services.retrofit.ApiUtils
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.Singelton.Singleton
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.github.arturogutierrez.Badges
import com.github.arturogutierrez.BadgesNotSupportedException
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.appindexing.AppIndex
import com.galvetec.R
import com.galvetec.enums.ScreenRecords
import com.galvetec.helper.FirebaseAnalyticsEvent
import com.galvetec.helper.icsfileUpdation.ICSFileUpdateService
import com.galvetec.utils.ConnectivityReceiver
import com.galvetec.utils.PrefData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.galvetec.activities.home.newStayHome.NewStayHome
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import android.os.Build
import android.os.Looper
import androidx.annotation.RequiresApi
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.galvetec.enums.HelpFiles
import com.galvetec.models.ModalHelpFiles
import com.galvetec.utils.AppRater
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import com.bumptech.glide.Glide
import com.firebase.ui.storage.images.FirebaseImageLoader
import com.google.firebase.storage.FirebaseStorage
import java.util.Calendar
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.google.gson.Gson
import com.galvetec.activities.help.Help
import com.galvetec.activities.home.menuHome.AboutActivity
import com.galvetec.activities.home.menuHome.AccountStatus
import com.galvetec.activities.home.menuHome.UserDetails
import com.galvetec.activities.policyTerms.BlockPrivacyTerm
import com.galvetec.activities.policyTerms.PrivacyAndTerm
import com.galvetec.activities.settings.Setting
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes
import java.io.Serializable
import android.app.AlertDialog
import android.content.Context
import com.google.firebase.auth.EmailAuthProvider
import com.galvetec.activities.calender.ActivityCalenderSelection
import com.galvetec.activities.home.editSearchHome.EditSearchHome
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister
import com.galvetec.models.seasonRate.SeasonToDo
import com.galvetec.models.tempTable.Subscription
import android.net.Uri
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import java.text.NumberFormat
import java.util.Locale

/**
 * Activity that is also the View.OnClickListener for the dashboard tiles registered in
 * setListeners. Its many nullable view fields are filled by initViews and then dereferenced with
 * !!, so any method that touches them must run after initViews.
 */
class Home : BaseActivity(), View.OnClickListener {

    var tvVersion: TextView? = null

    private var mToolbarTitle: TextView? = null

    private var mUser_img: CircleImageView? = null
    private var tvNewEvents: TextView? = null
    var tvActualstays: TextView? = null

    private var mNewStayLayout: LinearLayout? = null
    private var mTodayDepartureLay: LinearLayout? = null
    private var mBlankSpace: Space? = null
    private var mTodayArrivalLay: LinearLayout? = null
    var llActualStay: LinearLayout? = null
    var llNewEvents: LinearLayout? = null
    private var mEditSearchHome: LinearLayout? = null

    var recycleNewEvents: RecyclerView? = null

    private var mHomeTodoRecycler: RecyclerView? = null
    var tvActualStay: TextView? = null
    private var mCountArrivalTextview: TextView? = null
    private var mCountDepartureTextview: TextView? = null
    /**
     * Set once the first UserData snapshot that has a language code has been handled. This makes
     * getIntentData, and the rating prompt it can start, run at most once per activity instance
     * even though the UserData listener keeps firing.
     */
    var IsDataGet = false
    private var countDeparture: Int = 0
    /**
     * Session count read from UserAnalytics/NumberofSessions. updateUserAnalytics increments it
     * before writing, so the stored value grows by one for each counted session. Example: a stored
     * 4 is written back as 5.
     */
    var NUMDER_OF_SESSION: Int = 0
    private var countArrival: Int = 0
    private var countActualStay: Int = 0
    var type: String? = null
    var additem_list: String? = null
    var formatValidFrom: String? = null
    var formatValidTo: String? = null

    var ll_tododetail: LinearLayout? = null
    /**
     * Overwritten for every room while a TempTable snapshot is parsed, so after a pass it holds
     * the key of the last room read. onClick passes this value to Setting as the roomKey extra.
     */
    var roomKey = ""
    var saveHelpFileStatus: SaveHelpFileStatus? = null
    /**
     * Replaced by each UserData read: once by checkPrivacyPolicyAcceptance and on every change by
     * getUserDetails. The migration callbacks read GuestVersion and BlockDataVersion from
     * whichever snapshot arrived last. getValue can set this to null when the node does not exist.
     */
    private var userData: UserData? = UserData()
    /**
     * Rebuilt on every TempTable snapshot and then added as the only element of
     * finalTempTableArrayList.
     */
    private var finalTempTable: FinalTempTable = FinalTempTable()

    private var mUid: String = ""
    private var mDatabaseReference: DatabaseReference? = null
    private var mImageUrl: String = ""

    /**
     * The same auth instance is used to read the uid in getUserUid and to sign out in logout.
     */
    private val mAuthFirebase = FireBaseInstance.getAuth()

    /**
     * Cleared and refilled on each TempTable snapshot, so it holds at most one FinalTempTable.
     * addValueTempTableArraylist reads only index 0.
     */
    private val finalTempTableArrayList = ArrayList<FinalTempTable>()
    var m_user_dash_img: LinearLayout? = null

    /**
     * Backing list handed to AdapterHomeTodo in setAdapter. Because it is a val, it is cleared and
     * refilled in place on each TempTable snapshot, and the adapter sees the new content after
     * notifyDataSetChanged.
     */
    val todoArrayList = ArrayList<TodoTempTable>()

    val HOME_TODO_REQUEST_CODE = 10

    private var privacy_url = ""
    private var term_url = ""
    var tv_about: TextView? = null
    var tv_legal: TextView? = null
    var tv_arrival: TextView? = null
    var tv_departure: TextView? = null
    private var mLayout_calender: LinearLayout? = null
    var tv_privacy: TextView? = null
    var tv_admnis: TextView? = null
    var Booking_id: String? = null
    var filename: String? = null
    var invoiceNumber: String? = null
    private var layout_legal_notice: LinearLayout? = null
    private var layout_term_usage: LinearLayout? = null
    private var layout_privacy_policy: LinearLayout? = null

    var billingClient: BillingClient? = null
    /**
     * True only after Play Billing reports setup OK, and false again after a disconnect.
     * updateDetailsOfSubscription skips the purchase check while this is false.
     */
    private var readyToPurchase: Boolean = false
    var appCurrency = ""
    var appLanguage = ""
    var mobileappLanguage = ""
    var devicelanguage = ""
    var appMeasure = ""
    var appDateFormat = ""
    /**
     * Filled from R.array.arrayProductIds. A product id's position in this list picks the plan in
     * UpdateDetailsInFireBase, so the order of that resource array matters.
     */
    var arrayListOfProductIds = ArrayList<String>()
    var subscriptionTable: SubscriptionTable? = null
    /**
     * Process-wide holder through which the subscription table, user data and help-file status are
     * shared with other screens.
     */
    var singleton = Singleton.getInstance()
    var roomEventId = ""
    var bookingKey = ""
    /**
     * JSON text of a kept calendar request. initViews reads it from the SAVE_HASHMAP preference,
     * and getvalueHashmap decodes it into the request fields.
     */
    var Hashmapdata: String = ""
    var IsFromLogin = false
    /**
     * Mirrors the json_arraydata preference. "Saved" means a calendar request is pending, and
     * createGetTempTable then resends it. handlernew sets the value to "Un_Saved" once the server
     * answers and stores it back.
     */
    var GetSaveType = ""
    private val TAG = com.galvetec.activities.home.Home::class.java.simpleName
    var IntentFrom = ""

    var updateRoomBlockDates: UpdateRoomBlockDates? = null
    /**
     * Captured once, when the activity object is constructed. Later sign-in changes are not
     * reflected in this field.
     */
    private val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser

    val user_2: FirebaseUser?
        get() = user

    var EMAIL_INTENT = 100
    /**
     * Stops the UserData listener from starting a second welcome email while one is in flight.
     * Only a send failure resets it, so a failed send is tried again on the next UserData change.
     */
    private var welcomeEmailRequested = false

    /**
     * True while a migration step is running. getUserDetails checks it, so a UserData listener
     * that refires after each version write does not start the same step a second time.
     */
    var IsLoadingData = false
    /**
     * Scratch value shared across the season loop in createGetTempTable. After the loop it holds
     * the SeasonPrice flag of the last season read, or "" when the room has no seasons.
     */
    var Seasonpricetemp = ""


    var updateGuestDataInOwners: UpdateGuestDataInOwners? = null
    var updateOldUserBookingData: UpdateOldUserBookingData?= null
    /**
     * Callback for the old-booking conversion started from dialogUpdateBookings. On success,
     * updateUserTable writes DbVersion "2" and starts the next migration step. On failure, the
     * loading flag is cleared and DbVersion is left unchanged, so a later UserData snapshot still
     * offers the update dialog.
     */
    var updateOldUserdata: UpdateOldUserBookingData.UpdateOldUserdata = object : UpdateOldUserBookingData.UpdateOldUserdata{
        override fun onUpdateSuccess() {
            updateUserTable()
        }

        override fun onUpdateFailure() {
            IsLoadingData = false
            Utils.hideProgressDialog()
           Toast.makeText(this@Home, "Try Again!", Toast.LENGTH_SHORT).show()
        }
    }

    var dialogFragmentSync: DialogSynchronize? = null
    /**
     * Working lists for the TempTable parse. Each one is replaced by a new list for every
     * snapshot, owner or object before it is filled, so every parent reference keeps its own list
     * even though the field is reused.
     */
    private var ownersArrayList: ArrayList<OwnerReferenceTemp>? = null
    private var roomsArrayList: ArrayList<RoomReferenceTemp>? = null
    private var objectsArrayList: ArrayList<ObjectReferenceTemp>? = null

    /**
     * Both outcomes of the guest-in-owner update go to updateUserForGuest. GuestVersion is
     * therefore written as "3" whether the update reported success or failure.
     */
    var updateGuestInOwnerNavigator: UpdateGuestDataInOwners.UpdateGuestInOwnerNavigator = object : UpdateGuestDataInOwners.UpdateGuestInOwnerNavigator{
        override fun onUpdateSuccess() {
            IsLoadingData = false
            updateUserForGuest()
        }


        override fun onUpdateFailure() {
            IsLoadingData = false
            updateUserForGuest()
        }

    }
    var sendPdfFilePresentor: SendPdfFilePresentor?= null
    /**
     * Result of the welcome-email request. Success records welcomeEmailSent = "1" in UserData.
     * Failure only clears welcomeEmailRequested and leaves the stored flag as it was, so a later
     * UserData change can send the email again.
     */
    var onCompletionSendPdfFile: SendPdfFileContract.SendPdfFileView = object : SendPdfFileContract.SendPdfFileView{
        override fun onSuccessSendPdfFile(respone: String) {
            updateWelcomeEmailStatus()
        }

        override fun onFailureSendPdfFile(error: String) {
            welcomeEmailRequested = false
        }

    }

    /**
     * Result of the block-date update. Success stamps BlockDataVersion "1" through
     * updateUserForBlock, which is the last step of the migration chain. Failure only hides the
     * progress dialog and leaves the version unset.
     */
    var updateRoomBlockDatesNavigator: UpdateRoomBlockDates.UpdateRoomBlockDatesNavigator = object : UpdateRoomBlockDates.UpdateRoomBlockDatesNavigator{
        override fun onUpdateRoomBlockDatesSuccess() {
            updateUserForBlock()
        }

        override fun onUpdateRoomBlockDatesFailure() {
            Utils.hideProgressDialog()
        }

    }
    var EXTRA_NOTIFICATION = "is_from_notification"
    var EXTRA_NOTIFICATION_ID = "notification_id"
    var IsCalledFirstTime = true
    /**
     * Maps a channel name to its upcoming bookings from eventBookings and is rebuilt on every
     * snapshot. addValueTempTableArraylist and setTodoVisibility also read it to decide whether
     * the to-do area stays visible. Until the eventBookings listener has fired, it is an empty
     * map.
     */
    var hashMapHashMapBokingsObj: HashMap<String, ArrayList<ModalChannelsBookings>>? = HashMap()
    private var apiUtils: ApiUtils? = null
    private var mApiService: ApiService? = null
    /**
     * Card list for the new-events recycler. setAdpaterEvents clears it and hands it to a fresh
     * AdapterNewEvents on every rebuild.
     */
    var todoTempTableArrayList: ArrayList<TodoTempTable>? = ArrayList()
    /**
     * Shared scratch reference that several methods reassign: analytics, help status and user
     * details. Methods that register live listeners first copy it into a local, so the key stored
     * in liveListeners is the reference that is actually being listened to.
     */
    private var databaseReference: DatabaseReference? = null
    /**
     * Every continuous listener is recorded here, keyed by its reference, so onDestroy can detach
     * it. One-shot reads made with addListenerForSingleValueEvent are not recorded, because they
     * detach themselves after their single callback.
     */
    private val liveListeners = HashMap<DatabaseReference, ValueEventListener>()
    var adapterNewEvents: AdapterNewEvents? = null
    private var mHelpLay: LinearLayout? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * App Indexing client, connected in onStart and disconnected in onStop. It is built in
     * onCreate before the connectivity check, so it exists even when the rest of onCreate is
     * skipped offline.
     */
    var mClient: GoogleApiClient? = null
    private var mSettingLayout: LinearLayout? = null
    private var mTodoLayout: LinearLayout? = null
    var mTodoAdapter: AdapterHomeTodo? = null

    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val bData = msg.data
            when (msg.what) {
                1 -> {
                    Utils.hideProgressDialog()
                    val jResult = bData.getString("Response")
                    Utils.showDialog(this@Home, jResult)
                }
            }
        }
    }

    /**
     * Confirm action of the database-update dialog that appears when DbVersion is not "2". It
     * marks loading, shows progress and starts the old-booking conversion, whose result arrives in
     * updateOldUserdata. Nothing happens if the helper was not created in onCreate.
     */
    var dialogUpdateBookings: Utils.DialogUpdateBookings = Utils.DialogUpdateBookings {
        val updateOldUserBookingData = updateOldUserBookingData
        if (updateOldUserBookingData != null) {
            IsLoadingData = true
            Utils.showProgressDialog(this)
            updateOldUserBookingData.getOldBookingDetails()
        }
    }


    /**
     * Step after the guest update. It writes GuestVersion "3" and then either starts the
     * block-date update, when BlockDataVersion is not yet "1", or hides the progress dialog.
     * IsLoadingData is set before the write, so the UserData listener that fires for this write
     * already sees the right value. Example: with BlockDataVersion "", the flag becomes true and
     * getRoomList runs once the write completes.
     */
    private fun updateUserForGuest() {

        IsLoadingData = userData!!.BlockDataVersion != "1"
        val hashMap1 = HashMap<String, String>()
        hashMap1["GuestVersion"] = "3"
        mDatabaseReference!!.child("UserData")
            .updateChildren(hashMap1)
            .addOnCompleteListener {
                // A complete listener runs for success and failure alike, so the block-date
                // decision is made even when the GuestVersion write fails.
                if (userData!!.BlockDataVersion != "1") {
                    IsLoadingData = true
                    updateRoomBlockDates!!.getRoomList()
                } else {
                    Utils.hideProgressDialog()
                }
            }.addOnFailureListener {
                Utils.hideProgressDialog()
            }
    }

    /**
     * Called after the old-booking conversion. It writes DbVersion "2" and then picks the next
     * step from the versions held in userData. A GuestVersion of "" or "2" runs the guest update.
     * "3" with BlockDataVersion other than "1" runs the block-date update, and "3" with "1" ends
     * the chain. Any other GuestVersion starts nothing and leaves IsLoadingData as it was.
     */
    private fun updateUserTable() {
        val hashMap1 = HashMap<String, String>()
        hashMap1["DbVersion"] = "2"
        mDatabaseReference!!.child("UserData")
            .updateChildren(hashMap1)
            .addOnCompleteListener {
                // This runs whether the write succeeded or failed; on failure the failure listener
                // below also runs and clears the flag.
                Utils.hideProgressDialog()
                Utils.hideDialogUpdate()
                // Continue with the guest or block-date migration depending on the stored versions
                val guestVersion = userData!!.GuestVersion
                val blockDataVersion = userData!!.BlockDataVersion
                if (guestVersion == "") {
                    IsLoadingData = true
                    Utils.showProgressDialogWithMessage(this, resources.getString(R.string.aID1633))
                    updateGuestDataInOwners!!.startUpdationGuest()
                } else if (guestVersion == "3") {
                    if (blockDataVersion != "1") {
                        IsLoadingData = true
                        Utils.showProgressDialogWithMessage(this, resources.getString(R.string.aID1633))
                        updateRoomBlockDates!!.getRoomList()
                    } else {
                        IsLoadingData = false
                    }
                } else if (guestVersion == "2") {
                    IsLoadingData = true
                    Utils.showProgressDialogWithMessage(this, resources.getString(R.string.aID1633))
                    updateGuestDataInOwners!!.startUpdationGuest()
                }
            }.addOnFailureListener {
                IsLoadingData = false
                Utils.hideProgressDialog()
            }
    }

    /**
     * Stores welcomeEmailSent = "1", so later UserData snapshots no longer trigger
     * sendWelcomeEmail.
     */
    private fun updateWelcomeEmailStatus() {
        val hashMap1 = HashMap<String, String>()
        hashMap1["welcomeEmailSent"] = "1"
        mDatabaseReference!!.child("UserData")
            .updateChildren(hashMap1)
            .addOnCompleteListener {
                Utils.hideProgressDialog()
            }.addOnFailureListener {
                Utils.hideProgressDialog()
            }
    }

    /**
     * Last migration step. Once BlockDataVersion is "1", getUserDetails and updateUserForGuest
     * skip the block-date update from then on.
     */
    private fun updateUserForBlock() {
        val hashMap1 = HashMap<String, String>()
        hashMap1["BlockDataVersion"] = "1"
        mDatabaseReference!!.child("UserData")
            .updateChildren(hashMap1)
            .addOnCompleteListener {
                Utils.hideProgressDialog()
            }.addOnFailureListener {
                Utils.hideProgressDialog()
            }
    }

    /**
     * The order of calls matters. getUserUid must fill mUid and mDatabaseReference before any
     * database method runs. initViews must run before setListeners and before any listener that
     * touches views. The product ids are loaded before billing and the subscription check need
     * them. All steps share one try block, so an exception stops every step after it. When
     * offline, only the connection dialog is shown and none of these steps run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideStatusBar(this)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_home)
        // Resets the stored notification count each time the dashboard is created.
        PrefData.setIntPrefs(this, "notification_count", 0)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // Only the presence of the key matters; its value is not read. The flag makes
                // getUserAnalytics count a session even when one was already logged today.
                if (bundle.containsKey("IsFromLogin")) {
                    IsFromLogin = true
                }
            }
        }
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.dashBoard.name, this)
        sendPdfFilePresentor = SendPdfFilePresentor(this, onCompletionSendPdfFile)
        saveHelpFileStatus = SaveHelpFileStatus(this)
        updateRoomBlockDates = UpdateRoomBlockDates(this, updateRoomBlockDatesNavigator)
        updateOldUserBookingData = UpdateOldUserBookingData(this, updateOldUserdata)
        updateGuestDataInOwners = UpdateGuestDataInOwners(this, updateGuestInOwnerNavigator)
        // Built before the connectivity check because onStart and onStop use it unconditionally.
        mClient = GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build()
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The API service is created only on this online path, and hitapi_icssave relies on it
            // having been set here.
            apiUtils = ApiUtils("http://calendar-api.example/")
            mApiService = apiUtils?.getAPIService()
            setDefaultPrefrences()
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
            try {
                getUserUid()
                initViews()
                SetLanguage()
                getArrayListProductIds()
                initiaizeBilling()
                setListeners()
                checkPrivacyPolicyAcceptance()
                checkNewChannelEvents()
                getUserAnalytics()
                getHelpFileStatus()
                getSubscriptionTableData()
                getUserDetails()
                checkBookingInfo()
                startServiceUpdateIcs()
                // Temp-table loading starts one second later on the main looper, after the other
                // listeners are attached. The sync dialog appears at that point.
                Handler().postDelayed({
                    createGetTempTable()
                }, 1000)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547))
        }

    }

    /**
     * Adds the sync dialog fragment and keeps a reference to it. dismissSyncDialog closes it once
     * and then clears the reference, so later dismiss calls from a refiring TempTable listener do
     * nothing.
     */
    private fun showSyncDialog() {
        dialogFragmentSync = DialogSynchronize()
        supportFragmentManager.beginTransaction()
            .add(dialogFragmentSync!!, "DialogSynchronize").commit()
    }

    private fun dismissSyncDialog() {
        if (dialogFragmentSync != null) {
            dialogFragmentSync!!.dismissDialog()
            dialogFragmentSync = null
        }
    }

    /**
     * Queues the ICS file update work with its job-intent service each time the dashboard is
     * created while online.
     */
    private fun startServiceUpdateIcs() {
        ICSFileUpdateService.enqueueWork(this, Intent(this, ICSFileUpdateService::class.java))
    }

    private fun showBadge() {
        try {
            Badges.setBadge(this, 5)
        } catch (ex: BadgesNotSupportedException) {
            Log.d(TAG, ex.message!!)
        }
    }






    /**
     * Live listener on eventBookings that rebuilds hashMapHashMapBokingsObj from scratch, grouping
     * upcoming bookings by channel name. A booking is kept only when its status is NEW, CANCELLED
     * or EDIT and its start date passes checkDateIsValidDate. A CANCELLED booking also needs a
     * non-empty bookingID field. The model's bookingId is set from the snapshot key, not from
     * bookingID. A non-empty map shows the events row and rebuilds its cards; an empty map hides
     * the row.
     */
    fun checkNewChannelEvents() {
        val eventBookingsRef = mDatabaseReference!!.child("eventBookings")
        liveListeners[eventBookingsRef] = eventBookingsRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                hashMapHashMapBokingsObj = java.util.HashMap()
                val dataSnapshotChildrenItr = dataSnapshot.children.iterator()
                while (dataSnapshotChildrenItr.hasNext()) {
                    val dataSnap = dataSnapshotChildrenItr.next()
                    val key = dataSnap.key
                    // Each child must be a map; any other value type makes this cast fail inside
                    // the callback.
                    val data = dataSnap.value as HashMap<String, Any>
                    val channelName: String
                    val endDate: String
                    val roomid: String
                    val uid: String
                    val channelRoomName: String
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
                    channelName = if (data.containsKey("channel_name")) java.lang.String.valueOf(data.get("channel_name")) else ""
                    endDate = if (data.containsKey("end_date")) java.lang.String.valueOf(data.get("end_date")) else ""
                    roomid = if (data.containsKey("room_id")) java.lang.String.valueOf(data.get("room_id")) else ""
                    uid = if (data.containsKey("UID")) java.lang.String.valueOf(data.get("UID")) else ""
                    channelRoomName = if (data.containsKey("RoomName")) java.lang.String.valueOf(data.get("RoomName")) else ""
                    // These five fields are read without a presence check, and String.valueOf
                    // turns a missing value into the text "null". A booking with no status
                    // therefore gets the status "null", matches no branch below and is dropped.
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

                    // The channel already has a list in this pass, so the booking is appended to
                    // that list if it passes the checks.
                    if (hashMapHashMapBokingsObj!!.containsKey(channelName)) {
                        val channelsBookingsArrayList = hashMapHashMapBokingsObj!![channelName]!!
                        val objChannelBookings = ModalChannelsBookings()
                        objChannelBookings.channelName = channelName
                        objChannelBookings.description = description
                        objChannelBookings.end_date = endDate
                        objChannelBookings.bookingId = key
                        objChannelBookings.objectId = objectId
                        objChannelBookings.objectname = objectname
                        objChannelBookings.roomId = roomid
                        objChannelBookings.channelId = channelId
                        objChannelBookings.roomName = channelRoomName
                        objChannelBookings.start_date = startDate
                        objChannelBookings.status = status
                        objChannelBookings.uid = uid
                        objChannelBookings.ownerKey = ownerKey
                        objChannelBookings.firstNameGuest = firstNameGuest
                        objChannelBookings.lastNameGuest = lastNameGuest
                        objChannelBookings.ownerKey = ownerKey

                        when (status) {
                            "NEW" -> {
                                if (checkDateIsValidDate(startDate)) {
                                    channelsBookingsArrayList.add(objChannelBookings)
                                    hashMapHashMapBokingsObj!![channelName] = channelsBookingsArrayList
                                }
                            }
                            "CANCELLED" -> {
                                if (checkDateIsValidDate(startDate)) {
                                    // bookingID is the booking's own bookingID field, read as ""
                                    // when absent. A cancellation without one is not listed.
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
                        // First booking of a channel in this pass. A new list is made and the
                        // booking is added to it, but the list goes into the map only if the
                        // checks pass. When they fail, the list is discarded, so the next booking
                        // of the same channel lands in this branch again. Example: an expired NEW
                        // booking followed by a valid one leaves a one-item list.
                        val channelsBookingsArrayList = ArrayList<ModalChannelsBookings>()
                        val objChannelBookings = ModalChannelsBookings()
                        objChannelBookings.channelName = channelName
                        objChannelBookings.description = description
                        objChannelBookings.end_date = endDate
                        objChannelBookings.objectId = objectId
                        objChannelBookings.objectname = objectname
                        objChannelBookings.roomId = roomid
                        objChannelBookings.roomName = channelRoomName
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
                // Errors while showing or hiding the row are logged and otherwise ignored.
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


    private fun showNotification()
    {

        val intent = Intent(this, NewStayHome::class.java)
        intent.putExtra(EXTRA_NOTIFICATION_ID, "1")
        intent.putExtra(EXTRA_NOTIFICATION, "")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    /**
     * Shows the events row and rebuilds its cards from the current map.
     */
    private fun newEvents() {
        llNewEvents!!.visibility = View.VISIBLE
        setAdpaterEvents()
    }

    /**
     * Builds one card per channel. The card text is "<channel>:<count> " followed by one string
     * when the count is 1 and another string otherwise; for example, two bookings give
     * "<channel>:2 " plus the second string. A new AdapterNewEvents is created on every call over
     * the same cleared list. posEventBooking records the channel's place in the map's iteration
     * order and is set before sorting, so afterwards it need not match the card's list position.
     */
    private fun setAdpaterEvents() {
        todoTempTableArrayList!!.clear()
        recycleNewEvents!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        recycleNewEvents!!.layoutManager = linearLayoutManager
        recycleNewEvents!!.itemAnimator = DefaultItemAnimator()

        adapterNewEvents = AdapterNewEvents(this, todoTempTableArrayList!!)
        recycleNewEvents!!.adapter = adapterNewEvents!!

        var position = 0
        if (hashMapHashMapBokingsObj != null) {
            if (hashMapHashMapBokingsObj!!.size > 0) {
                for (keyChannel in hashMapHashMapBokingsObj!!.keys) {
                    val channelsBookings = hashMapHashMapBokingsObj!![keyChannel]!!
                    val objTodoTemp = TodoTempTable()
                    // The locale is refreshed before the count strings are read, so they come out
                    // in the app language.
                    try {
                        Utils.refreshLocaleForLanguage(this)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    if (channelsBookings.size == 1){
                        objTodoTemp.setTodoText(keyChannel + ":" + channelsBookings.size +" "+ getString(R.string.aID1956))
                    }else{
                        objTodoTemp.setTodoText(keyChannel + ":" + channelsBookings.size +" "+ getString(R.string.aID1788))
                    }


                    objTodoTemp.channelName = keyChannel
                    objTodoTemp.posEventBooking = position
                    objTodoTemp.openScreen = "newbooking"
                    objTodoTemp.channelsBookingsArrayList = channelsBookings

                    todoTempTableArrayList!!.add(objTodoTemp)
                    position += 1
                }
                if (todoTempTableArrayList != null) {
                    if (todoTempTableArrayList!!.size > 0) {
                        Collections.sort(todoTempTableArrayList, TodoChannelNameComparator())
                        // isShowHeader and isLastItem follow the sorted order.
                        todoTempTableArrayList!!.forEachIndexed { index, item ->
                            item.isShowHeader = index == 0
                            item.isLastItem = index == todoTempTableArrayList!!.size - 1
                        }
                    }
                }
                adapterNewEvents!!.notifyDataSetChanged()
            }
        }
    }

    // True when the yyyyMMdd prefix of the given date is today or later.
    private fun checkDateIsValidDate(dateToStr: String): Boolean {
        // Compares the parsed prefix with Utils.parseDateString(Utils.getCurrentDate()) using
        // equals and after, and Date.equals is exact to the millisecond. A string shorter than
        // eight characters throws in substring, and an unparsable prefix throws ParseException.
        // Both are caught and give false, so such bookings are dropped.
        var isValid = false
        try {
            Log.e("date", dateToStr)
            val date = dateToStr.substring(0, 8)
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
            val output = SimpleDateFormat("dd-MM-yyyy")
            var startDay: Date? = null
            var curDate: Date? = null
            try {
                startDay = sdf.parse(date)
                curDate = Utils.parseDateString(Utils.getCurrentDate())

                if (startDay!!.equals(curDate)) {
                    isValid = true
                } else if (startDay!!.after(curDate)) {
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
     * One-shot read of UserAnalytics that decides whether this start counts as a new session. With
     * no node, a first session is written with count 1. Otherwise the count is loaded, and a
     * session is added when the last login date is not today, is missing, or the screen was opened
     * from login. Example: count 4 with a last date other than today writes 5; the same day
     * without IsFromLogin writes nothing.
     */
    private fun getUserAnalytics() {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid!!).child(
            "UserAnalytics" )


        databaseReference?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.value != null) {
                    val objAnalytics =
                        dataSnapshot.value as HashMap<String, Any>?

                    val numberOfSessions = java.lang.String.valueOf(objAnalytics?.get("NumberofSessions")
                    )
                    val lastDateLoggedIn = java.lang.String.valueOf(
                        objAnalytics?.get("LastDateLoggedIn")
                    )

                    NUMDER_OF_SESSION = Integer.parseInt(numberOfSessions)

                    // A missing LastDateLoggedIn arrives as the text "null", which is non-empty
                    // and differs from today's date, so it also counts a session.
                    if (lastDateLoggedIn != null && lastDateLoggedIn != "") {
                        if (lastDateLoggedIn != Utils.getCurrentPdfDate()) {
                            updateUserAnalytics(false)
                        } else {
                            if (IsFromLogin) {
                                // IsFromLogin is consumed here, so it counts the login once.
                                IsFromLogin = false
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



    var purchasesUpdatedListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            // purchase results are not acted on here
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            } else {
            }
        }

    /**
     * With check = true, writes a first-session record: count 1 plus the first and last login
     * dates. With false, increments NUMDER_OF_SESSION and writes it with today's date.
     * updateChildren changes only the keys in the map, so FirstDateLoggedIn survives later
     * sessions.
     */
    private fun updateUserAnalytics(check: Boolean) {
        val mapObject = HashMap<String, Any>()
        if (check) {
            mapObject["LastDateLoggedIn"] = Utils.getCurrentPdfDate()
            mapObject["NumberofSessions"] = 1
            mapObject["FirstDateLoggedIn"] = Utils.getCurrentPdfDate()
        } else {
            NUMDER_OF_SESSION += 1
            mapObject["LastDateLoggedIn"] = Utils.getCurrentPdfDate()
            mapObject["NumberofSessions"] = NUMDER_OF_SESSION
        }

        databaseReference =
            FireBaseInstance.getReferenceDatabase(mUid).child("UserAnalytics")
        databaseReference?.updateChildren(mapObject)?.addOnCompleteListener { task ->
            try {
                if (task.isSuccessful) {
                    Log.e("", "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }?.addOnFailureListener {
            Log.e("", "")
        }
    }

    /**
     * Live listener on AppSettings/HelpFilesStatus that opens the Help screen the first time the
     * dashboard is seen. When the dashboard flag is not "1", it clicks the help icon, saves the
     * status through saveHelpFileStatus and sets the flag to "1" in the shared copy. performClick
     * opens Help only if setToolbar has already attached the icon's click listener.
     */
    private fun getHelpFileStatus() {
        databaseReference =
            FireBaseInstance.getReferenceDatabase(mUid).child("AppSettings")
                .child("HelpFilesStatus")
        val helpRef = databaseReference!!
        liveListeners[helpRef] = helpRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.value != null) {
                    val modalHelpFiles = dataSnapshot.getValue(ModalHelpFiles::class.java)
                    modalHelpFiles?.let {
                        singleton.modalHelpFiles = it
                        if (it.dashboard != "1") {
                            mHelpLay!!.performClick()
                            saveHelpFileStatus!!.updateSaveStatus(HelpFiles.dashboard.name)
                            singleton.modalHelpFiles.dashboard = "1"
                            singleton.modalHelpFiles = singleton.modalHelpFiles
                        }
                    }
                } else {
                    // No stored status yet. A default ModalHelpFiles is shared, and if its
                    // dashboard flag is not "1" the status is saved before the click, which is the
                    // reverse of the order in the branch above.
                    val modalHelpFiles = ModalHelpFiles()
                    singleton.modalHelpFiles = modalHelpFiles
                    if (singleton.modalHelpFiles.dashboard != "1") {
                        saveHelpFileStatus!!.updateSaveStatus(HelpFiles.dashboard.name)
                        singleton.modalHelpFiles.dashboard = "1"
                        singleton.modalHelpFiles = singleton.modalHelpFiles
                        mHelpLay!!.performClick()
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("", "")
            }
        })
    }

    @Throws(Exception::class)
    private fun getIntentData() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("fromspalsh")) {
                IntentFrom = intent.getStringExtra("fromspalsh")!!
            }
            if (IntentFrom == "FromSplash") {
                AppRater.app_launched(this)
            }
        }
    }

    /**
     * Loads the stored app and device language codes into their fields.
     */
    fun SetLanguage() {
        appLanguage = PrefData.getStringPrefs(this, PrefData.KEY_APP_LANGUAGE_CODE, "")
        devicelanguage = PrefData.getStringPrefs(this, PrefData.KEY_DEVICE_LANGUAGE_CODE, "")
        if (appLanguage.equals(null, ignoreCase = true)) {
            PrefData.getStringPrefs(
                this, PrefData.KEY_APP_LANGUAGE_CODE, devicelanguage
            )
        }
    }

    override fun onDestroy() {
        for ((ref, listener) in liveListeners) ref.removeEventListener(listener)
        liveListeners.clear()
        super.onDestroy()
    }

    /**
     * Appends on each call. It is called once from onCreate, so the list matches the resource
     * array.
     */
    private fun getArrayListProductIds() {
        arrayListOfProductIds.addAll(resources.getStringArray(R.array.arrayProductIds).toList())
    }

    /**
     * Connects the Play Billing client with pending purchases enabled. A setup result of OK sets
     * readyToPurchase; any other result leaves it false, and a disconnect clears it with no
     * reconnect attempt here. The progress dialog is hidden once setup finishes, whatever the
     * result. The connection is asynchronous, so a subscription snapshot that arrives first skips
     * the purchase check.
     */
    private fun initiaizeBilling() {
        billingClient = BillingClient.newBuilder(this@Home)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Utils.hideProgressDialog()
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    readyToPurchase = true
                }
            }

            override fun onBillingServiceDisconnected() {
                readyToPurchase = false
            }
        })
    }

    /**
     * Sends the kept calendar request, whose fields getvalueHashmap filled, to the API service.
     * Only a 200 response with a body is passed to handlernew, under the key "RESPONSE". Any other
     * response or a network failure leaves GetSaveType at "Saved", so createGetTempTable sends the
     * request again on its next TempTable snapshot.
     */
    fun hitapi_icssave() {
        mApiService!!.GetRoomEventId(
            formatValidFrom, formatValidTo, filename, invoiceNumber, type, additem_list, ""
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    if (response.code() == 200 && response.body() != null) {
                        try {
                            val data = response.body()!!.string()
                            val b = Bundle()
                            val msg = Message()
                            msg.what = 1
                            msg.target = handlernew
                            b.putString("RESPONSE", data)
                            msg.data = b
                            // sendMessage queues the message on handlernew's main looper, so the
                            // database writes below happen on the main thread.
                            handlernew.sendMessage(msg)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {}
            })
    }

    /**
     * Handles the API answer. The body must be a JSON object with an EntryId member;
     * JSONObject.get throws otherwise, and nothing here catches it. The entry id is stored in
     * roomEventId before updateBookingTable reads it.
     */
    @SuppressLint("HandlerLeak")
    var handlernew: android.os.Handler = @SuppressLint("HandlerLeak")
    object : android.os.Handler(Looper.getMainLooper()) {
        @RequiresApi(Build.VERSION_CODES.ECLAIR_0_1)
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val data = msg.data
                // The body is parsed, turned back into text and parsed again, and the second
                // object is the one that is read.
                val response = JSONObject(data.getString("RESPONSE")).toString()
                val nObject = JSONObject(response)
                roomEventId = nObject.get("EntryId").toString()
                // A kept block request has no booking key, so there is no booking to update.
                if (!Booking_id.isNullOrEmpty()) updateBookingTable()
                // Sent, so the request is no longer kept for the next start.
                GetSaveType = "Un_Saved"
                PrefData.setStringPrefs(this@Home, "json_arraydata", GetSaveType)
            }
        }
    }

    private fun removeBlockDateFromDatabase(validFrom: String) {
        mDatabaseReference!!.child("RoomDetails")
            .child(roomKey)
            .child("BlockDates")
            .child(validFrom)
            .removeValue().addOnCompleteListener { Toast.makeText(this, "update", Toast.LENGTH_SHORT).show() }.addOnFailureListener {
                Utils.hideProgressDialog()
                Toast.makeText(this, "notupdate", Toast.LENGTH_SHORT).show()
            }
    }

    private fun removeBlockDateFrom(validFrom: String) {
        val mapObject = HashMap<String, Any>()
        mapObject["Room_EventID"] = roomEventId.toString()
        mDatabaseReference!!.child("RoomDetails")
            .child(roomKey)
            .child("BlockDates")
            .child(validFrom)
            .removeValue().addOnCompleteListener { Utils.hideProgressDialog() }.addOnFailureListener {
                Utils.hideProgressDialog()
            }
    }

    /**
     * Writes roomEventId to two places for Booking_id: as the Room_EventID child under
     * BookingInfoTable, and merged into BookingInfo. Only the first write hides the progress
     * dialog; the second has no listener. Booking_id must be non-empty, which handlernew checks
     * before calling.
     */
    private fun updateBookingTable() {
        val mapObject = HashMap<String, Any>()
        mapObject["Room_EventID"] = roomEventId
        mDatabaseReference!!.child("BookingInfoTable")
            .child(Booking_id!!)
            .child("Room_EventID").setValue(roomEventId).addOnCompleteListener { Utils.hideProgressDialog() }
            .addOnFailureListener { Utils.hideProgressDialog() }
        mDatabaseReference!!.child("BookingInfo").child(Booking_id!!).updateChildren(mapObject)
    }

    /**
     * Live listener on SubscriptionTable. Each non-null value is shared through the singleton and
     * then checked for expiry. UpdateDetailsInFireBase and UpdateDetailsSubscriptionInDatabase
     * write to this same node, so their writes fire this listener again with the new values.
     */
    private fun getSubscriptionTableData() {
        val subscriptionRef = mDatabaseReference!!.child("SubscriptionTable")
        liveListeners[subscriptionRef] = subscriptionRef
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.value != null) {
                        subscriptionTable = dataSnapshot.getValue(SubscriptionTable::class.java)
                        if (subscriptionTable != null) {
                            singleton.subscriptionTable = subscriptionTable
                            updateDetailsOfSubscription(subscriptionTable!!)
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e("", "")
                }
            })
    }

    /**
     * Acts only when the stored end date parses, today is after it, and billing is ready. A
     * purchase query that is not OK does nothing. Purchases are walked in order: the first one
     * whose sku is in arrayListOfProductIds is written as the active plan and ends the loop, and
     * each non-matching purchase before it writes the basic plan. Example: [unknown, known] writes
     * basic once and then the known plan; an empty list writes basic.
     */
    private fun updateDetailsOfSubscription(subscriptionTable: SubscriptionTable) {
        val subscriptionEndDate = subscriptionTable.SubscriptionEndDate
        val currentDate = Utils.getCurrentDate()
        val subEndDate: Date? = Utils.ChangeDateObject(subscriptionEndDate)
        val presentDate = Utils.ChangeDateObject(currentDate)
        /* if the subscription has expired, check
          whether the user holds a Play Store subscription.
         */
        if (subEndDate != null && presentDate.after(subEndDate)) {
            if (readyToPurchase) {
                val purchasesResult1 = billingClient!!.queryPurchases(BillingClient.SkuType.SUBS)
                if (purchasesResult1.responseCode == BillingClient.BillingResponseCode.OK && purchasesResult1.purchasesList != null) {
                    val list: List<Purchase>? = purchasesResult1.purchasesList
                    if (list != null && list.isNotEmpty()) {
                        for (purchase in list) {
                            if (arrayListOfProductIds.contains(purchase.sku)) {
                                // a known subscription product was found: update its details in Firebase.
                                UpdateDetailsInFireBase(purchase.sku)
                                break
                            } else {
                                // reset the subscription details to the basic plan.
                                UpdateDetailsSubscriptionInDatabase()
                            }
                        }
                    } else {
                        UpdateDetailsSubscriptionInDatabase()
                    }
                }
            }
        }
    }

    /**
     * Resets the subscription to the basic plan, both locally and in SubscriptionTable, with an
     * empty end date. onClick treats an empty end date as no subscription, so afterwards the
     * new-stay, calendar and edit-search tiles show the subscription alert. The singleton is
     * updated in a complete listener, which runs whether or not the write succeeded.
     */
    private fun UpdateDetailsSubscriptionInDatabase() {
        subscriptionTable = SubscriptionTable()
        subscriptionTable!!.NumOfRoomSubscribed = "1"
        subscriptionTable!!.SubscriptionDuration = "0"
        subscriptionTable!!.SubscriptionEndDate = ""
        subscriptionTable!!.SubscriptionReceipt = ""
        subscriptionTable!!.SubscriptionRenewDate = ""
        subscriptionTable!!.SubscriptionStartDate = ""
        subscriptionTable!!.SubscriptionType = "Basic"
        val mapObject = HashMap<String, Any>()
        mapObject["NumOfRoomSubscribed"] = "1"
        mapObject["SubscriptionDuration"] = "0"
        mapObject["SubscriptionEndDate"] = ""
        mapObject["SubscriptionReceipt"] = ""
        mapObject["SubscriptionRenewDate"] = ""
        mapObject["SubscriptionStartDate"] = ""
        mapObject["SubscriptionType"] = "Basic"
        mDatabaseReference!!.child("SubscriptionTable")
            .updateChildren(mapObject)
            .addOnCompleteListener { singleton.subscriptionTable = subscriptionTable }
            .addOnFailureListener { Utils.hideProgressDialog() }
    }
    @SuppressLint("HandlerLeak")
    override fun onResume() {
        // Runs on every return to the screen. It loads the profile image named in preferences, or
        // the default user drawable when none is stored, and rebuilds the toolbar title. mUser_img
        // must already have been set by initViews.
        super.onResume()
        mImageUrl = PrefData.getStringPrefs(this, PrefData.KEY_PROFILE_PIC_URL, "")
        if (mImageUrl != "") {
            getImageFromFirebase(mImageUrl)
        } else {
            mUser_img!!.setImageDrawable(resources.getDrawable(R.drawable.user))
        }
        setToolbar()

    }

    // Copies the subscription values into the dashboard fields of the temp table.
    private fun updateDetailsInTempTableForDashBoard() {
        val hashMap = HashMap<String, String>()
        hashMap["UserPhoneNumber"] = subscriptionTable!!.NumOfRoomSubscribed
        hashMap["UserAddress"] = subscriptionTable!!.SubscriptionDuration
        hashMap["OwnerPaymentMethod"] = subscriptionTable!!.SubscriptionEndDate
        hashMap["OwnerVatId"] = subscriptionTable!!.SubscriptionType
        hashMap["OwnerBankTransferDetails"] = subscriptionTable!!.SubscriptionType
        hashMap["OwnerPaypalDetails"] = subscriptionTable!!.SubscriptionType
        mDatabaseReference!!.child("TempTable").child("Subscription").updateChildren(hashMap).addOnCompleteListener { task2 ->

                }.addOnFailureListener { }
    }



    /**
     * Copies four subscription fields into TempTable/Subscription. That write fires the TempTable
     * listener in createGetTempTable, which copies the fields back into the shared subscription
     * table and rebuilds the to-do cards.
     */
    private fun updateDetailsInTempTable(subscriptionTable: SubscriptionTable) {
        val HashMap = HashMap<String, String>()
        HashMap["NumOfRoomSubscribed"] = subscriptionTable.NumOfRoomSubscribed
        HashMap["SubscriptionDuration"] = subscriptionTable.SubscriptionDuration
        HashMap["SubscriptionEndDate"] = subscriptionTable.SubscriptionEndDate
        HashMap["SubscriptionType"] = subscriptionTable.SubscriptionType
        mDatabaseReference!!.child("TempTable").child("Subscription").updateChildren(HashMap).addOnCompleteListener {

        }.addOnFailureListener { e ->

        }
    }

    // Maps the purchased product id to its room count, duration and end date.
    private fun UpdateDetailsInFireBase(userid: String) {

        // The product id's index in arrayListOfProductIds picks the plan. Even indices run 30 days
        // and odd ones 365, and the room count is 1, 1, 5, 5, 10, 10, 50, 50 for indices 0 to 7.
        // Example: the id at index 3 gives 5 rooms, duration "365" and an end date 365 days from
        // now. The chain reads indices in order and stops at the first match. An id past index 7
        // leaves all three values empty.
        var roomSubs = ""
        var subDuration = ""
        var subEndDate = ""
        if (userid.equals(arrayListOfProductIds.get(0))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 30)
            roomSubs = "1"
            subDuration = "30"
        } else if (userid.equals(arrayListOfProductIds.get(1))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 365)
            roomSubs = "1"
            subDuration = "365"
        } else if (userid.equals(arrayListOfProductIds.get(2))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 30)
            roomSubs = "5"
            subDuration = "30"
        } else if (userid.equals(arrayListOfProductIds.get(3))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 365)
            roomSubs = "5"
            subDuration = "365"
        } else if (userid.equals(arrayListOfProductIds.get(4))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 30)
            roomSubs = "10"
            subDuration = "30"
        } else if (userid.equals(arrayListOfProductIds.get(5))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 365)
            roomSubs = "10"
            subDuration = "365"
        } else if (userid.equals(arrayListOfProductIds.get(6))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 30)
            roomSubs = "50"
            subDuration = "30"
        } else if (userid.equals(arrayListOfProductIds.get(7))) {
            subEndDate = Utils.addDaysInDate(Calendar.getInstance().time, 365)
            roomSubs = "50"
            subDuration = "365"
        }
        // Stored as an "Advance" plan starting today, with the product id as the receipt and no
        // renew date. The same values go into the local object and the database map.
        subscriptionTable = SubscriptionTable()
        subscriptionTable!!.NumOfRoomSubscribed = roomSubs
        subscriptionTable!!.SubscriptionDuration = subDuration
        subscriptionTable!!.SubscriptionEndDate = subEndDate
        subscriptionTable!!.SubscriptionReceipt = userid
        subscriptionTable!!.SubscriptionRenewDate = ""
        subscriptionTable!!.SubscriptionStartDate = Utils.getCurrentDate()
        subscriptionTable!!.SubscriptionType = "Advance"
        val HashMap = HashMap<String, String>()
        HashMap["NumOfRoomSubscribed"] = roomSubs
        HashMap["SubscriptionDuration"] = subDuration
        HashMap["SubscriptionEndDate"] = subEndDate
        HashMap["SubscriptionReceipt"] = userid
        HashMap["SubscriptionRenewDate"] = ""
        HashMap["SubscriptionStartDate"] = Utils.getCurrentDate()
        HashMap["SubscriptionType"] = "Advance"
        // On completion, whether or not the write succeeded, the plan is shared through the
        // singleton and mirrored into TempTable.
        mDatabaseReference!!.child("SubscriptionTable").updateChildren(HashMap).addOnCompleteListener { task1 ->

            if (subscriptionTable != null) {
                singleton.subscriptionTable = subscriptionTable
                updateDetailsInTempTable(subscriptionTable!!)
            }
        }.addOnFailureListener {

        }

    }

    /**
     * Fills missing app settings with defaults: the currency from the device locale (also stored),
     * a language setting when no language code is stored, a measure setting, and the date format
     * "dd-MM-yyyy". appLanguage ends up holding the stored language code, because the second read
     * replaces the first. Currency locales are then set up through Utils, and errors there are
     * only logged.
     */
    private fun setDefaultPrefrences() {
        appCurrency = PrefData.getStringPrefs(this, PrefData.KEY_APP_CURRENCY_SETTING, "")
        if (appCurrency.equals("")) {
            appCurrency = Utils.getCurrenctLocale(this)
            PrefData.setStringPrefs(this, PrefData.KEY_APP_CURRENCY_SETTING, appCurrency)
        }
        appLanguage = PrefData.getStringPrefs(this, PrefData.KEY_APP_LANGUAGE_SETTING, "")
        appLanguage = PrefData.getStringPrefs(this, PrefData.KEY_APP_LANGUAGE_CODE, "")
        devicelanguage = PrefData.getStringPrefs(this, PrefData.KEY_DEVICE_LANGUAGE_CODE, "")
        if (appLanguage.equals("", ignoreCase = true)) {
            PrefData.getStringPrefs(this, PrefData.KEY_APP_LANGUAGE_CODE, devicelanguage)
        }
        if (appLanguage.equals("")) {
            PrefData.setStringPrefs(this, PrefData.KEY_APP_LANGUAGE_SETTING, getString(R.string.aID1549))
        }
        appMeasure = PrefData.getStringPrefs(this, PrefData.KEY_APP_MEASURE_SETTING, "")
        if (appMeasure.equals("")) {
            PrefData.setStringPrefs(this, PrefData.KEY_APP_MEASURE_SETTING, getString(R.string.aID1554))
        }
        appDateFormat = PrefData.getStringPrefs(this, PrefData.KEY_APP_DATE_FORMAT, "")
        if (appDateFormat.equals("")) {
            PrefData.setStringPrefs(this, PrefData.KEY_APP_DATE_FORMAT, "dd-MM-yyyy")

        }
        try {
            Utils.currencyLocales(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reads the stored policy and terms URLs just before the matching screen opens, so values
     * stored elsewhere since the last read are picked up.
     */
    private fun getPolicyFileNameFromPrefereces() {
        privacy_url = PrefData.getStringPrefs(this, PrefData.KEY_PRIVACY_URL, "")
        term_url = PrefData.getStringPrefs(this, PrefData.KEY_TERM_URL, "")
    }


    /**
     * Reads the signed-in user's uid and opens that user's database reference.
     */
    @Throws(Exception::class)
    private fun getUserUid() {
        // With no signed-in user, mUid stays "" and mDatabaseReference stays null. Later steps in
        // onCreate that use mDatabaseReference!! then throw, and the catch there skips the rest.
        if (mAuthFirebase != null) {
            val user = mAuthFirebase!!.currentUser
            if (user != null) {
                mUid = user.uid
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid)
            }
        }

    }

    @Throws(Exception::class)
    private fun checkPrivacyPolicyAcceptance() {
        val userDataRef = FireBaseInstance.getReferenceDatabase(mUid).child("UserData")
        userDataRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.e("Called", "Called")
                Utils.hideProgressDialog()
                userData = dataSnapshot.getValue(UserData::class.java)
                Singleton.getInstance().setUserData(userData)
                checkPolicy()

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utils.hideProgressDialog()
                val mData = databaseError.message
                val bundle = Bundle()
                bundle.putString("Response", mData)
                val message = Message()
                message.what = 1
                message.data = bundle
                handler.handleMessage(message)
                message.target = handler
            }
        })
    }


    /**
     * Loads the image at this Firebase Storage path into the toolbar avatar through Glide's
     * Firebase loader.
     */
    private fun getImageFromFirebase(imagename: String) {
        val storageReference = FirebaseStorage.getInstance()
                .getReference().child(imagename)
        Glide.with(this).using(FirebaseImageLoader()).load(storageReference).into(mUser_img)
    }


    /**
     * If the privacy policy or the terms of use is not accepted (IsAccept other than "true"),
     * opens BlockPrivacyTerm with the user data and finishes this screen. Term_of_Ussage itself
     * must be non-null, because the guard reads its IsAccept. The rest still runs after finish:
     * the first name is stored for the toolbar title, and a non-empty ImageName is stored as the
     * profile picture and loaded. A null userData skips everything.
     */
    private fun checkPolicy() {
        if (userData != null) {
            if (userData!!.Data_Privacy_Policy != null && userData!!.Term_of_Ussage.IsAccept != null) {
                if (userData!!.Data_Privacy_Policy.IsAccept != "true" ||
                        userData!!.Term_of_Ussage.IsAccept != "true") {
                    Utils.hideProgressDialog()
                    val intent = Intent(this, BlockPrivacyTerm::class.java)
                    intent.putExtra("modalUserData", userData as Serializable)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
                }
            }
            PrefData.setStringPrefs(this@Home, "first_name", userData!!.FirstName)
            if (userData!!.ImageName != "") {
                PrefData.setStringPrefs(this, "profile_pic_url", userData!!.ImageName)
                getImageFromFirebase(userData!!.ImageName)
                setToolbar()
            } else {
                Utils.hideProgressDialog()
                setToolbar()
            }
        }
    }


    @Throws(Exception::class)
    private fun initViews() {
        mHelpLay = findViewById(R.id.helpLay)
        mToolbarTitle = findViewById(R.id.toolbarTitle)
        llNewEvents = findViewById(R.id.llNewEvents)
        recycleNewEvents = findViewById(R.id.recycleNewEvents)

        mUser_img = findViewById(R.id.user_img)
        layout_legal_notice = findViewById(R.id.layout_legal_notice)
        layout_term_usage = findViewById(R.id.layout_term_usage)
        layout_privacy_policy = findViewById(R.id.layout_privacy_policy)
        m_user_dash_img = findViewById(R.id.user_dash_img)
        mSettingLayout = findViewById(R.id.settingLayout)
        mEditSearchHome = findViewById(R.id.editHome)
        mNewStayLayout = findViewById(R.id.new_stay_layout)
        mLayout_calender = findViewById(R.id.layout_calender)
        mTodayArrivalLay = findViewById(R.id.todayArrivalLay)
        mTodayDepartureLay = findViewById(R.id.todayDepartureLay)
        mTodoLayout = findViewById(R.id.todoLayout)
        ll_tododetail = findViewById(R.id.ll_tododetail)
        mCountArrivalTextview = findViewById(R.id.countArrivalTextview)
        mCountDepartureTextview = findViewById(R.id.countDepartureTextview)
        tvNewEvents = findViewById(R.id.tvNewEvents)
        tvActualstays = findViewById(R.id.tvActualstays)
        tvActualStay = findViewById(R.id.tvActualStay)
        llActualStay = findViewById(R.id.llActualStay)
        tv_arrival = findViewById(R.id.tv_arrival)
        tv_departure = findViewById(R.id.tv_departure)
        tv_admnis = findViewById(R.id.tv_admnis)
        tv_privacy = findViewById(R.id.tv_privacy)
        tv_about = findViewById(R.id.tv_about)
        tv_legal = findViewById(R.id.tv_legal)
        mBlankSpace = findViewById(R.id.blankSpace)
        mHomeTodoRecycler = findViewById(R.id.homeTodoRecycler)
        setRecyclerView()
        GetSaveType = PrefData.getStringPrefs(this, "json_arraydata", "")
        Hashmapdata = PrefData.getStringPrefs(this, "SAVE_HASHMAP", "")
        if (GetSaveType.equals("Saved", ignoreCase = true)) {
            getvalueHashmap()
        }
        try {
            Utils.refreshLocaleForLanguage(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvNewEvents?.text = getString(R.string.aID1932)
    }


    /**
     * Decodes Hashmapdata into the request fields dstart, dend, filename, SUMMARY, type, data and
     * KEY_bookingID. Each loop pass assigns the same fields from these fixed keys, so the result
     * matches a single pass, and an empty map leaves the fields unchanged. A missing key gives the
     * text "null", because Kotlin's toString on a null value returns it. Hashmapdata must hold a
     * JSON object whenever the flag is "Saved".
     */
    fun getvalueHashmap() {
        val gson = Gson()
        val stringStringMap = gson.fromJson(Hashmapdata, HashMap::class.java)
        for (key in stringStringMap.keys) {
            val value = stringStringMap[key as String] as String?
            formatValidFrom = stringStringMap["dstart"].toString()
            formatValidTo = stringStringMap["dend"].toString()
            filename = stringStringMap["filename"].toString()
            invoiceNumber = stringStringMap["SUMMARY"].toString()
            type = stringStringMap["type"].toString()
            additem_list = stringStringMap["data"].toString()
            Booking_id = stringStringMap["KEY_bookingID"].toString()

        }
    }


    /**
     * The title is a resource string, a space and the stored first_name, which stays empty until
     * checkPolicy stores it. This also attaches the help-icon click listener that
     * getHelpFileStatus triggers through performClick.
     */
    private fun setToolbar() {
        val titleName =
            resources.getString(R.string.aID338) + " " + PrefData.getStringPrefs(
                this,
                "first_name",
                ""
            )
        mToolbarTitle!!.text = titleName
        mHelpLay!!.setOnClickListener {
            val intent = Intent(this, Help::class.java)
            intent.putExtra("screenType", "Home")
            startActivity(intent)
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)

        }
    }

    // Horizontal list for the to-do items; sets the to-do adapter
    @SuppressLint("WrongConstant")
    private fun setRecyclerView() {
        mHomeTodoRecycler!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false).apply {
                orientation = RecyclerView.HORIZONTAL
            }
        mHomeTodoRecycler!!.itemAnimator = DefaultItemAnimator()
        setAdapter()
    }

    private fun setAdapter() {
        mTodoAdapter = AdapterHomeTodo(todoArrayList, this, this)
        mHomeTodoRecycler!!.adapter = mTodoAdapter
    }

    @Throws(Exception::class)
    private fun setListeners() {
        m_user_dash_img!!.setOnClickListener(this)
        mSettingLayout!!.setOnClickListener(this)
        mEditSearchHome!!.setOnClickListener(this)
        mNewStayLayout!!.setOnClickListener(this)
        mLayout_calender!!.setOnClickListener(this)
        mTodayArrivalLay!!.setOnClickListener(this)
        mTodayDepartureLay!!.setOnClickListener(this)
        layout_legal_notice!!.setOnClickListener(this)
        layout_privacy_policy!!.setOnClickListener(this)
        layout_term_usage!!.setOnClickListener(this)
        llActualStay!!.setOnClickListener(this)
    }


    /**
     * Three tiles are gated by the shared subscription table: new stay, calendar and edit search
     * open only when its end date is not "". An empty end date, as written for the basic plan,
     * shows the no-subscription alert instead. With no table loaded yet, new stay shows "Error",
     * edit search shows "Please wait" and calendar does nothing. The arrival, departure and
     * current-stay tiles each pass a different resource string as bookingType to the same screen.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.new_stay_layout -> if (singleton != null) {
                val subscriptionTable = singleton!!.getSubscriptionTable()
                if (subscriptionTable != null) {
                    if (subscriptionTable!!.SubscriptionEndDate != null && subscriptionTable!!.SubscriptionEndDate == "") {
                        showAlertNoSubscription(this, getString(R.string.aID409))
                    } else {
                        startActivityNewStay()
                    }
                } else {
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                }
            } else {
                startActivityNewStay()
            }
            R.id.layout_calender -> if (singleton != null) {
                val subscriptionTable = singleton!!.getSubscriptionTable()
                if (subscriptionTable != null) {
                    if (subscriptionTable!!.SubscriptionEndDate != null && subscriptionTable!!.SubscriptionEndDate == "") {
                        showAlertNoSubscription(this, getString(R.string.aID409))
                    } else {
                        startActivityCalendar()
                    }
                }
            } else {
                startActivityCalendar()
            }
            R.id.editHome -> if (singleton != null) {
                val subscriptionTable = singleton!!.getSubscriptionTable()
                if (subscriptionTable != null) {
                    if (subscriptionTable!!.SubscriptionEndDate != null && subscriptionTable!!.SubscriptionEndDate == "") {
                        showAlertNoSubscription(this, getString(R.string.aID409))
                    } else {
                        startActivityEditSearch()
                    }
                } else {
                    Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show()
                }
            } else {
                startActivityEditSearch()
            }
            R.id.todayArrivalLay -> {
                val todayArrivalsIntent = Intent(this@Home, ActivityBookingTypes::class.java)
                todayArrivalsIntent.putExtra("bookingType", resources.getString(R.string.aID542))
                startActivity(todayArrivalsIntent)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.settingLayout -> {
                val iSetting = Intent(this@Home, Setting::class.java)
                iSetting.putExtra("roomKey", roomKey)
                // Request code HOME_TODO_REQUEST_CODE is shared with the user-details screen, so a
                // result cannot tell the two apart by code.
                startActivityForResult(iSetting, HOME_TODO_REQUEST_CODE)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.user_dash_img -> {
                // The popup offers user details (started for a result), account status, about and
                // logout; logout asks for confirmation first.
                val popup = PopupMenu(this, m_user_dash_img!!)
                val inflater = popup.menuInflater
                inflater.inflate(R.menu.user_dashboard_menu, popup.menu)
                // Handles the user menu items
                popup.setOnMenuItemClickListener { item: MenuItem ->
                    val mname = item.title.toString()
                    if (item.itemId == R.id.user_Details) {
                        val iUser = Intent(this@Home, UserDetails::class.java)
                        startActivityForResult(iUser, HOME_TODO_REQUEST_CODE)
                        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
                    } else if (item.itemId == R.id.acc_Status) {
                        val iAccStat = Intent(this@Home, AccountStatus::class.java)
                        startActivity(iAccStat)
                        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
                    } else if (item.itemId == R.id.about) {
                        val iDocument = Intent(this@Home, AboutActivity::class.java)
                        startActivity(iDocument)
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                    } else if (item.itemId == R.id.logout) {
                        logoutAlert(resources.getString(R.string.aID404))
                    }
                    true
                }
                popup.show() //showing popup menu
            }
            R.id.layout_legal_notice -> {
                val intent_privacy_term =
                    Intent(this@Home, PrivacyAndTerm::class.java)
                intent_privacy_term.putExtra("screen", "legal_notice")
                startActivity(intent_privacy_term)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.layout_privacy_policy -> {
                getPolicyFileNameFromPrefereces()
                val intentPrivacyPolicy =
                    Intent(this@Home, PrivacyAndTerm::class.java)
                intentPrivacyPolicy.putExtra("screen", "policy")
                intentPrivacyPolicy.putExtra("url", privacy_url)
                startActivity(intentPrivacyPolicy)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.layout_term_usage -> {
                getPolicyFileNameFromPrefereces()
                val intentTermsOfUse =
                    Intent(this@Home, PrivacyAndTerm::class.java)
                intentTermsOfUse.putExtra("screen", "term")
                intentTermsOfUse.putExtra("url", term_url)

                startActivity(intentTermsOfUse)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.llActualStay -> {
                val intentActualStays =
                    Intent(this@Home, ActivityBookingTypes::class.java)
                intentActualStays.putExtra(
                    "bookingType", resources.getString(R.string.aID1691)
                );
                startActivity(intentActualStays)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.todayDepartureLay -> {
                val todayDeparturesIntent = Intent(this@Home, ActivityBookingTypes::class.java)
                todayDeparturesIntent.putExtra(
                    "bookingType", resources.getString(R.string.aID545)
                )
                startActivity(todayDeparturesIntent)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
        }
    }


    //FireBase




    private fun deleteaccont() {
        val email = user?.email!!
        Log.e("email", email)
        val credential = EmailAuthProvider.getCredential("account@example.com", "YOUR_PASSWORD")
        user!!.reauthenticate(credential).addOnCompleteListener {
            user_2!!.delete().addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    Log.e("delete", "User account deleted.")
                }
            }
        }
    }

    private fun startActivityNewStay() {
        val intent = Intent(this, NewStayHome::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }

    private fun startActivityCalendar() {
        val intent = Intent(this, ActivityCalenderSelection::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }

    private fun startActivityEditSearch() {
        val intent = Intent(this, EditSearchHome::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }

    /**
     * Single-button alert. The button closes it and opens AccountStatus.
     */
    fun showAlertNoSubscription(context: Context, message: String?) {
        val dialog = AlertDialog.Builder(context).create()
        dialog.setTitle(context.resources.getString(R.string.aID407))
        dialog.setMessage(message)
        dialog.setButton(context.resources.getString(R.string.aID396)) { _, _ ->
            dialog.dismiss()
            val intent = Intent(this, AccountStatus::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
        }
        dialog.show()
    }

    /**
     * super finishes the activity, and the home-category intent then sends the user to the device
     * home screen instead of a previous screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)   //To go back to home screen
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * The negative button runs logout; the positive button only closes the dialog. Errors while
     * building the dialog or during logout are logged.
     */
    fun logoutAlert(message: String?) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
            builder.setCancelable(true)
        .setPositiveButton(resources.getString(R.string.aID980)) { dialog, which ->
                dialog.dismiss()
        }
        .setNegativeButton(resources.getString(R.string.aID979)) { dialog, which ->
            try {
                logout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        }
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Signs out, then clears all preferences while carrying over selected values: language,
     * currency, measure, the policy and terms file names and URLs, the previous version, the
     * stored auth users and the help-screen status. These are read before clearWholePreference and
     * written back after it, so that order must hold. Finally opens the login screen with NEW_TASK
     * and CLEAR_TOP and finishes.
     */
    private fun logout() {
        mAuthFirebase.signOut()
        mobileappLanguage = PrefData.getStringPrefs(this, "mobile_lang_dev", "")
        appCurrency = PrefData.getStringPrefs(this, "app_currency", "")
        appMeasure = PrefData.getStringPrefs(this, "app_measure", "")
        val authUsers = PrefData.getAuthUsers(this)
        val privacy_filename = PrefData.getStringPrefs(this, "privacy_filename", "")
        val privacy_url = PrefData.getStringPrefs(this, "privacy_url", "")
        val term_filename = PrefData.getStringPrefs(this, "term_filename", "")
        val term_url = PrefData.getStringPrefs(this, "term_url", "")
        val previous_version = PrefData.getStringPrefs(this, "previous_version", "")
        PrefData.setValuesHelpScreenOpened(this)
        PrefData.clearWholePreference(this)
        PrefData.applyValuyesHelpScreen(this)
        PrefData.setStringPrefs(this, "mobile_lang_dev", mobileappLanguage)
        PrefData.setStringPrefs(this, "app_currency", appCurrency)
        PrefData.setStringPrefs(this, "app_measure", appMeasure)
        PrefData.setStringPrefs(this, "privacy_filename", privacy_filename)
        PrefData.setStringPrefs(this, "privacy_url", privacy_url)
        PrefData.setStringPrefs(this, "term_filename", term_filename)
        PrefData.setStringPrefs(this, "term_url", term_url)
        PrefData.setStringPrefs(this, "previous_version", previous_version)
        PrefData.saveAuthUsers(authUsers, this)
        val intent = Intent(this, BaseActivityLoginRegister::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP //clears activities on top of it
        startActivity(intent)
        super@Home.finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    //on activiy result method
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EMAIL_INTENT || resultCode == HOME_TODO_REQUEST_CODE) {

        }
    }


    //new temp table
    private fun createGetTempTable() {
        // Shows the sync dialog and attaches a live listener on TempTable that turns each snapshot
        // into one FinalTempTable. It holds the owner and user-data flags as text, the
        // subscription summary, and an owner → object → room → season tree.
        // addValueTempTableArraylist then flattens this into to-do cards and closes the dialog. An
        // empty node or a cancelled read closes the dialog directly.
        showSyncDialog()
        val tempTableRef = mDatabaseReference!!.child("TempTable")
        liveListeners[tempTableRef] = tempTableRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (finalTempTableArrayList != null && finalTempTableArrayList.size > 0) {
                    finalTempTableArrayList.clear()
                }
                if (dataSnapshot.getValue() != null) {
                    var UserData = ""
                    var Owner = ""
                    // Stays a default Subscription rather than null when the node has no
                    // Subscription child, so addValueTempTableArraylist still builds a
                    // subscription card from it.
                    var Subscription: Subscription? = Subscription()

                    finalTempTable = FinalTempTable()
                    if (dataSnapshot.hasChild("Owner")) {
                        Owner = "" + dataSnapshot.child("Owner").value
                    }
                    if (dataSnapshot.hasChild("UserData")) {
                        UserData = "" + dataSnapshot.child("UserData").value
                    }

                    // Copies the four plan fields into the shared subscription table, so values
                    // written by updateDetailsInTempTable reach the gating in onClick.
                    if (dataSnapshot.hasChild("Subscription")) {
                        Subscription = dataSnapshot.child("Subscription").getValue(com.galvetec.models.tempTable.Subscription::class.java)
                        val subscriptionTable = singleton.subscriptionTable
                        if (subscriptionTable != null && Subscription != null) {
                            subscriptionTable.SubscriptionDuration = Subscription!!.SubscriptionDuration
                            subscriptionTable.SubscriptionEndDate = Subscription!!.SubscriptionEndDate
                            subscriptionTable.NumOfRoomSubscribed = Subscription!!.NumOfRoomSubscribed
                            subscriptionTable.SubscriptionType = Subscription!!.SubscriptionType
                            singleton.setSubscriptionTable(subscriptionTable)
                        }
                    }
                    //owner
                    if (dataSnapshot.hasChild("Owners")) {
                        ownersArrayList = ArrayList()
                        for (snapshotowner in dataSnapshot.child("Owners").children ) {
                        var OwnerAddress: String? = ""
                        var OwnerPhoneNumber: String? = ""

                        var OwnerName: String? = ""
                        var PaymentMethod: String? = ""

                        var AccountDetails: String? = ""
                        var PaypalDetails: String? = ""

                        // Defaults to "none" rather than "", so an owner without OwnerVatID never
                        // compares equal to "false" and gets no VAT card.
                        var vatId: String? = "none"
                            val todoTempTable = TodoTempTable()
                            val ownerReferenceTemp = OwnerReferenceTemp()
                            val OwnerKey = snapshotowner.key!!

                            if (snapshotowner.hasChild("OwnerName")) {
                                OwnerName = "" + snapshotowner.child("OwnerName").value
                            }
                            if (snapshotowner.hasChild("OwnerVatID")) {
                                vatId = "" + snapshotowner.child("OwnerVatID").value
                            }
                            if (snapshotowner.hasChild("OwnerPaymentMethod")) {
                                PaymentMethod = "" + snapshotowner.child("OwnerPaymentMethod").value
                            }
                            if (snapshotowner.hasChild("OwnerAccountDetails")) {
                                AccountDetails = "" + snapshotowner.child("OwnerAccountDetails").value
                            }
                            if (snapshotowner.hasChild("OwnerPaypal")) {
                                PaypalDetails = "" + snapshotowner.child("OwnerPaypal").value
                            }
                            if (snapshotowner.hasChild("OwnerAddress")) {
                                OwnerAddress = "" + snapshotowner.child("OwnerAddress").value
                            }
                            if (snapshotowner.hasChild("OwnerPhoneNumber")) {
                                OwnerPhoneNumber = "" + snapshotowner.child("OwnerPhoneNumber").value
                            }

                            ownerReferenceTemp.ownerKey = OwnerKey
                            ownerReferenceTemp.ownerName = OwnerName
                            ownerReferenceTemp.ownerAddress = OwnerAddress
                            ownerReferenceTemp.ownerPhoneNumber = OwnerPhoneNumber
                            ownerReferenceTemp.paymentMethod = PaymentMethod
                            ownerReferenceTemp.accountDetails = AccountDetails
                            ownerReferenceTemp.paypalDetails = PaypalDetails
                            ownerReferenceTemp.ownerVatId = vatId

                            todoTempTable.ownerName = OwnerName
                            todoTempTable.ownerVatId = vatId
                            todoTempTable.paymentMethod = PaymentMethod

                            // A new object list is made per owner, so each owner reference keeps
                            // its own list even though the field is reused.
                            objectsArrayList = ArrayList()
                            if (snapshotowner.hasChild("Objects")) {
                                for (snapshotobject in snapshotowner.child("Objects").children) {
                                    var ObjectName = ""
                                    var Images = ""
                                    var AdditionalImages = ""
                                    var Description = ""
                                    var TermOfLease = ""
                                    val objectReferenceTemp = ObjectReferenceTemp()
                                    val ObjectKey = snapshotobject.key!!
                                    if (snapshotobject.hasChild("ObjectName")) {
                                        ObjectName =
                                            "" + snapshotobject.child("ObjectName").value
                                    }
                                    if (snapshotobject.hasChild("Images")) {
                                        Images =
                                            "" + snapshotobject.child("Images").value
                                    }
                                    if (snapshotobject.hasChild("AdditionalImages")) {
                                        AdditionalImages =
                                            "" + snapshotobject.child("AdditionalImages").value
                                    }
                                    if (snapshotobject.hasChild("Description")) {
                                        Description =
                                            "" + snapshotobject.child("Description").value
                                    }
                                    if (snapshotobject.hasChild("TermsOfLease")) {
                                        TermOfLease =
                                            "" + snapshotobject.child("TermsOfLease").value
                                    }
                                    var season =
                                        "" + if (snapshotobject.hasChild("Season")) "" + snapshotobject.child("Season").value else ""
                                    var city =
                                        "" + if (snapshotobject.hasChild("City")) "" + snapshotobject.child("City").value else ""
                                    var visitor =
                                        "" + if (snapshotobject.hasChild("Visitor")) "" + snapshotobject.child("Visitor").value else ""

                                    objectReferenceTemp.objectKey = ObjectKey
                                    objectReferenceTemp.city = city
                                    objectReferenceTemp.visitor = visitor
                                    objectReferenceTemp.season = season
                                    objectReferenceTemp.objectName = ObjectName
                                    objectReferenceTemp.objectImage = Images
                                    objectReferenceTemp.objectDescription = Description
                                    objectReferenceTemp.objectAddtionalImage = AdditionalImages
                                    objectReferenceTemp.objectTermofLease = TermOfLease

                                    var AmentiesKeysHashmap: HashMap<String, String>? = null

                                    // A new room list is made per object for the same reason;
                                    // objectReferenceTemp takes it once its rooms are read.
                                    roomsArrayList = ArrayList()
                                    if (snapshotobject.hasChild("Rooms")) {
                                        for (snapshotRoom in snapshotobject.child("Rooms").children) {
                                            var roomDesc = ""
                                            var roomImages = ""
                                            var roomName = ""
                                            var AmentiesKeysString: String? = ""
                                            val roomReferenceTemp = RoomReferenceTemp()
                                            // stored on the activity, read back below
                                            roomKey = snapshotRoom.key!!
                                            AmentiesKeysHashmap = HashMap()
                                            if (snapshotRoom.hasChild("RoomName")) {
                                                roomName =
                                                    "" + snapshotRoom.child("RoomName").value
                                            }
                                            if (snapshotRoom.hasChild("Description")) {
                                                roomDesc =
                                                    "" + snapshotRoom.child("Description").value
                                            }
                                            if (snapshotRoom.hasChild("Images")) {
                                                roomImages =
                                                    "" + snapshotRoom.child("Images").value
                                            }
                                            if (snapshotRoom.hasChild("Amenties")) {
                                                AmentiesKeysString =
                                                    "" + snapshotRoom.child("Amenties").value
                                            }
                                            Seasonpricetemp = ""
                                            var seasonTodolist = ArrayList<SeasonToDo>()
                                            // A season is collected for a season-price card only
                                            // when its SeasonPrice is "false" and its name is not
                                            // "GAP". With no Seasons child the loop does not run
                                            // and the price flag stays "".
                                            for (snapshotSeason in snapshotRoom.child("Seasons").children) {
                                                val seasonToDos = SeasonToDo()
                                                snapshotSeason.key
                                                Seasonpricetemp = ""
                                                if (snapshotSeason.hasChild("SeasonPrice")) {
                                                    Seasonpricetemp= "" + snapshotSeason.child("SeasonPrice").value

                                                }
                                                var seasontemp = ""
                                                try {
                                                    seasontemp =
                                                        "" + snapshotSeason.child("SeasonName").value
                                                    seasonToDos.seasonName = seasontemp
                                                    seasonToDos.seasonPrice = Seasonpricetemp

                                                } catch (e: Exception) {
                                                }
                                                if (Seasonpricetemp=="false" && seasontemp != "GAP") {
                                                    seasonTodolist.add(seasonToDos)
                                                }


                                            }

                                            if (snapshotRoom.hasChild("AmentiesKeys")) {
                                                // AmentiesKeys must map amenity names to text flags,
                                                // and the cast assumes that shape.
                                                AmentiesKeysHashmap =
                                                    snapshotRoom.child("AmentiesKeys").value as HashMap<String, String>?
                                            }

                                            roomReferenceTemp.seasonToDosaraylist = seasonTodolist
                                            roomReferenceTemp.roomKey = roomKey
                                            roomReferenceTemp.roomDesc = roomDesc
                                            roomReferenceTemp.roomImages = roomImages
                                            roomReferenceTemp.amenities = AmentiesKeysString
                                            roomReferenceTemp.roomName = roomName
                                            roomReferenceTemp.amentiesKeys = AmentiesKeysHashmap
                                            // Set from Seasonpricetemp as it stands after the
                                            // season loop, so it reflects the last season read.
                                            roomReferenceTemp.roomSeasonPrice = Seasonpricetemp

                                            roomsArrayList?.add(roomReferenceTemp)
                                        }
                                    }
                                    objectReferenceTemp.roomsArrayList = roomsArrayList
                                    objectsArrayList?.add(objectReferenceTemp)
                                }
                            }
                            ownerReferenceTemp.objectArraylist = objectsArrayList
                            ownersArrayList?.add(ownerReferenceTemp)
                        }
                    }
                    // Owner and UserData hold the text form of those children, or "" when absent.
                    // The user address and phone number are stored as "".
                    finalTempTable.ownersArrayList = ownersArrayList
                    finalTempTable.owner = Owner
                    finalTempTable.useraddress = ""
                    finalTempTable.userPhoneNumber = ""
                    finalTempTable.userData = UserData
                    finalTempTable.subscription = Subscription
                    finalTempTableArrayList.add(finalTempTable)

                    try {
                        addValueTempTableArraylist()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // While GetSaveType is "Saved", every snapshot resends the request. handlernew
                    // clears the flag once the API answers, so snapshots that arrive before the
                    // answer send it again.
                    if (GetSaveType.equals("Saved", ignoreCase = true)) {
                        hitapi_icssave()
                    }
                } else {
                    dismissSyncDialog()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                dismissSyncDialog()

            }
        })
    }

    @Throws(Exception::class)
    private fun addValueTempTableArraylist() {
        // Cleared in place because the adapter holds this same list.
        if (todoArrayList != null && todoArrayList.size > 0)
            todoArrayList!!.clear()

        val userDetails = finalTempTableArrayList[0].userData

        val subscription = finalTempTableArrayList[0].subscription

        // A plan type other than "Advance" gets a card. An "Advance" plan with no end date gets
        // one too. With an end date, it gets one only when that date is before today and
        // Utils.differenceinDays returns at least 7 or at most 0.
        if (subscription != null) {
            val todoObj = TodoTempTable()
            todoObj.openScreen = "Subsciption"
            todoObj.subscription = subscription.SubscriptionEndDate
            todoObj.subscriptionType = subscription.SubscriptionType
            if (todoObj.subscriptionType == "Advance") {
                if (todoObj.subscription != null && todoObj.subscription != "") {
                    val subCriptionEnddate = Utils.ChangeDateObject(todoObj.subscription)
                    val currentDateCheck = Utils.ChangeDateObject(Utils.getCurrentDate())

                    val differnceDAysCount = Utils.differenceinDays(subCriptionEnddate, currentDateCheck)

                    if (differnceDAysCount >= 7 || differnceDAysCount <= 0) {
                        if (subCriptionEnddate.before(currentDateCheck)) {
                            todoArrayList!!.add(todoObj)
                        }
                    }
                } else
                    todoArrayList!!.add(todoObj)

            } else {
                todoArrayList!!.add(todoObj)
            }
        }

        // The account-wide Owner and UserData flags each add a card unless they read "true",
        // ignoring case. A missing flag is "" and so adds one.
        val owner = finalTempTableArrayList[0].owner
        if (!owner.equals("true", ignoreCase = true)) {
            val todoObj = TodoTempTable()
            todoObj.owner = owner
            todoObj.openScreen = "Owner"
            todoArrayList!!.add(todoObj)
        }

        if (!userDetails.equals("true", ignoreCase = true)) {
            val todoObj = TodoTempTable()
            todoObj.userData = userDetails
            todoObj.openScreen = "UserDetails"
            todoArrayList!!.add(todoObj)
        }

        val ownersArrayList = finalTempTableArrayList[0].ownersArrayList
        if (ownersArrayList != null && ownersArrayList.size > 0) {
            for (ownerRef in ownersArrayList) {
                val paypal = ownerRef.paypalDetails
                val account = ownerRef.accountDetails
                val payment = ownerRef.paymentMethod
                val ownerName = ownerRef.ownerName
                val vat = ownerRef.ownerVatId
                val address = ownerRef.ownerAddress
                val phone = ownerRef.ownerPhoneNumber

                val ownerTodo = TodoTempTable()
                ownerTodo.ownerName = ownerName
                ownerTodo.ownerKey = ownerRef.ownerKey

                // Owners with objects get cards for the address, phone, VAT, payment method,
                // account and PayPal flags, each labelled with the first object's name.
                val objectArraylist = ownerRef.objectArraylist
                if (objectArraylist != null && objectArraylist.size > 0) {
                    if (address == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerAddress = address
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (phone == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerPhoneNumber = phone
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (vat == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerVatId = vat
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (payment == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paymentMethod = payment
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (account == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.accountDetails = account
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (paypal == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paypalDetails = paypal
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    // For each object: cards for images, description, lease terms and additional
                    // images, each carrying the owner and object keys and names.
                    for (objectRef in objectArraylist) {
                        val objectTodo = TodoTempTable()
                        val objectName = objectRef.objectName
                        val visitor = objectRef.visitor
                        val city = objectRef.city
                        val season = objectRef.season

                        val objectImages = objectRef.objectImage
                        val objectDesc = objectRef.objectDescription
                        val objectAdditionalImages = objectRef.objectAddtionalImage
                        val terms = objectRef.objectTermofLease

                        objectTodo.objectName = objectName
                        objectTodo.city = city
                        objectTodo.visitor = visitor
                        objectTodo.season = season
                        objectTodo.ownerName = ownerName

                        if (objectImages == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectImage = objectImages
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey
                            todoObj.objectKey = objectRef.objectKey

                            todoArrayList!!.add(todoObj)
                        }

                        if (objectDesc == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectDescription = objectDesc
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey
                            todoObj.objectKey = objectRef.objectKey

                            todoArrayList!!.add(todoObj)
                        }

                        if (terms == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectTermLease = terms
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey
                            todoObj.objectKey = objectRef.objectKey

                            todoArrayList!!.add(todoObj)
                        }

                        if (objectAdditionalImages == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectAdditionalImages = objectAdditionalImages
                            todoObj.objectKey = objectRef.objectKey
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey

                            todoArrayList!!.add(todoObj)
                        }
                        objectTodo.ownerKey = ownerRef.ownerKey
                        objectTodo.objectKey = objectRef.objectKey

                        // For objects with rooms, the season, visitor-tax and city-tax cards
                        // require a non-empty object name; each room then adds its own cards.
                        val roomsArrayList = objectRef.roomsArrayList
                        if (roomsArrayList != null && roomsArrayList.size > 0) {
                            if (objectRef.objectName != "") {
                                if (objectTodo.season == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.season = "false"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName
                                    todoObj.openScreen = "season"

                                    todoArrayList!!.add(todoObj)
                                }

                                if (objectTodo.visitor == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.visitor = "false"
                                    todoObj.openScreen = "visitorTax"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }

                                if (objectTodo.city == "false") {

                                    val todoObj = TodoTempTable()
                                    todoObj.city = "false"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName
                                    todoObj.openScreen = "cityTax"

                                    todoArrayList.add(todoObj)
                                }
                            }

                            for (roomRef in roomsArrayList) {

                                val roomTodo = TodoTempTable()

                                val roomName: String = roomRef.roomName
                                val roomDesc = roomRef.roomDesc
                                val roomImages = roomRef.roomImages
                                val amenitiesContent = roomRef.amenities
                                val amenitiesKeys = roomRef.amentiesKeys
                                val seasonPrice: String = roomRef.roomSeasonPrice
                                val room_Key: String = roomRef.roomKey

                                roomTodo.roomName = roomName
                                roomTodo.roomSeasonPrice = seasonPrice
                                roomTodo.roomKey = room_Key
                                roomTodo.objectKey = objectRef.objectKey
                                roomTodo.ownerKey = ownerRef.ownerKey

                                roomTodo.objectName = objectName
                                roomTodo.ownerName = ownerName


                                // Room cards cover the season price, description, images and
                                // amenities text. The season-price flag here is the last season's
                                // value from the parse.
                                if (seasonPrice == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.room = "true"
                                    todoObj.openScreen = "room"

                                    todoObj.roomName = roomName
                                    todoObj.roomSeasonPrice = seasonPrice
                                    todoObj.roomKey = room_Key
                                    todoObj.roomDesc = roomDesc

                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }


                                if (roomDesc == "false") {

                                    val todoObj = TodoTempTable()
                                    todoObj.room = "true"
                                    todoObj.openScreen = "room"
                                    todoObj.roomSeasonPrice = seasonPrice

                                    todoObj.roomName = roomName
                                    todoObj.roomKey = room_Key
                                    todoObj.roomDesc = roomDesc

                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }

                                if (roomImages == "false") {
                                    val todoObj = TodoTempTable()


                                    todoObj.room = "true"
                                    todoObj.roomSeasonPrice = seasonPrice
                                    todoObj.openScreen = "room"

                                    todoObj.roomName = roomName
                                    todoObj.roomKey = room_Key
                                    todoObj.roomImage = roomImages

                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }

                                if (amenitiesContent == "false") {
                                    val todoObj = TodoTempTable()

                                    todoObj.room = "true"
                                    todoObj.openScreen = "room"

                                    todoObj.roomName = roomName
                                    todoObj.roomSeasonPrice = seasonPrice
                                    todoObj.roomKey = room_Key
                                    todoObj.amenities = amenitiesContent
                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }

                                val seasonToDosaraylist = roomRef.seasonToDosaraylist
                                if (seasonToDosaraylist != null && seasonToDosaraylist.size > 0) {
                                    // One seasonPrice card per season collected during the parse,
                                    // with the season name set and the room's season price
                                    // blanked.
                                    for (seasonToDo in seasonToDosaraylist) {
                                        val todoObj = TodoTempTable()

                                        todoObj.room = "true"
                                        todoObj.openScreen = "seasonPrice"
                                        todoObj.roomSeasonPrice = ""
                                        todoObj.seasoname = seasonToDo.SeasonName
                                        todoObj.roomName = roomName
                                        todoObj.objectName = objectName
                                        todoObj.ownerName = ownerName

                                        todoArrayList!!.add(todoObj)
                                    }
                                }


                                // Each amenity flagged "false" (case ignored) gets a card with its
                                // name translated by getStringAccordingLanguage; names that
                                // function does not know become "".
                                if (amenitiesKeys != null && amenitiesKeys.size > 0) {
                                    for (amenityName in amenitiesKeys.keys) {
                                        var amestatus = amenitiesKeys[amenityName]

                                        if (amestatus != null && amestatus.equals("false", ignoreCase = true)) {
                                            val todoObj = TodoTempTable()

                                            todoObj.room = "true"
                                            todoObj.openScreen = "amenities"

                                            todoObj.roomName = roomName
                                            todoObj.roomKey = room_Key
                                            todoObj.amenitiesKey = amestatus
                                            todoObj.roomSeasonPrice = seasonPrice

                                            todoObj.amenitiesName = getStringAccordingLanguage(amenityName)


                                            todoObj.objectKey = objectRef.objectKey
                                            todoObj.ownerKey = ownerRef.ownerKey

                                            todoObj.objectName = objectName
                                            todoObj.ownerName = ownerName

                                            todoArrayList!!.add(todoObj)
                                        }
                                    }
                                }


                            }

                        } else {
                            // For objects without rooms: city-tax, season and visitor-tax cards in
                            // that order, plus a room card when objectTodo.roomName equals "".
                            if (objectRef.objectName != "") {
                                if (objectTodo.city == "false") {

                                    val todoObj = TodoTempTable()
                                    todoObj.city = "false"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName
                                    todoObj.openScreen = "cityTax"

                                    todoArrayList.add(todoObj)
                                }
                                if (objectTodo.season == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.season = "false"
                                    todoObj.openScreen = "season"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }

                                if (objectTodo.visitor == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.visitor = "false"
                                    todoObj.openScreen = "visitorTax"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }

                                if (objectTodo.roomName == "") {
                                    val todoObj = TodoTempTable()
                                    todoObj.room = "false"
                                    todoObj.openScreen = "room"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }
                            }

                        }
                    }


                } else {
                    // Owners without objects: the bare owner card, with no openScreen set, is
                    // added, followed by VAT, payment, PayPal and account cards. Address and phone
                    // are not checked in this branch.
                    todoArrayList!!.add(ownerTodo)

                    if (vat == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerVatId = vat
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }

                    if (payment == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paymentMethod = payment
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }

                    if (paypal == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paypalDetails = paypal
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }


                    if (account == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.accountDetails = account
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }

                }

            }
        }



        // The owner and userDetails checks above add an entry whenever either flag is not
        // "true", so an empty list already implies both flags are "true"; the flag tests here
        // never change the outcome.
        if (todoArrayList.size == 0 && userDetails.equals("true", ignoreCase = true) && owner.equals("true",
                ignoreCase = true)) {

            // With no cards, the to-do area stays visible only when there are new channel events;
            // otherwise a blank spacer takes its place. That map is filled by the eventBookings
            // listener, so the result depends on whether that listener has fired before this
            // snapshot.
            if (hashMapHashMapBokingsObj!!.size > 0) {
                mTodoLayout!!.visibility = View.VISIBLE
                mBlankSpace!!.visibility = View.GONE
                tv_admnis!!.visibility = View.INVISIBLE
            } else {
                tv_admnis!!.visibility = View.INVISIBLE
                mTodoLayout!!.visibility = View.GONE
                mBlankSpace!!.visibility = View.VISIBLE
            }
        } else {
            // Cards exist, so the area and heading are shown and the adapter is told about the
            // refilled list.
            tv_admnis!!.visibility = View.VISIBLE
            mBlankSpace!!.visibility = View.GONE
            mTodoLayout!!.visibility = View.VISIBLE
            mTodoAdapter!!.notifyDataSetChanged()
        }

        // Closing the dialog here ends the first sync; later calls find no dialog and do nothing.
        dismissSyncDialog()


    }










    /**
     * Maps a fixed set of English amenity keys, matched ignoring case, to resource strings in the
     * app language; for example, "wlan" matches "Wlan". A null or "" name is returned as given,
     * and any other unknown name returns "". The locale is refreshed first so the strings follow
     * the current app language.
     */
    private fun getStringAccordingLanguage(itemName: String?): String? {

        var strnewText = ""

        if (itemName == null || itemName == "") {
            return itemName
        }
        try {
            Utils.refreshLocaleForLanguage(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (itemName.equals("Cleaning At End Of Stay", true)) {
            strnewText = resources.getString(R.string.aID738)
        } else if (itemName.equals("Daily Cleaning", true)) {
            strnewText = resources.getString(R.string.aID739)
        } else if (itemName.equals("PayTv", true)) {
            strnewText = resources.getString(R.string.aID760)
        } else if (itemName.equals("Wlan", true)) {
            strnewText = resources.getString(R.string.aID747)
        } else if (itemName.equals("Parking Space", true)) {
            strnewText = resources.getString(R.string.aID745)
        } else if (itemName.equals("Pets Allowed", true)) {
            strnewText = resources.getString(R.string.aID749)
        } else if (itemName.equals("Linen", true)) {
            strnewText = resources.getString(R.string.aID742)
        } else if (itemName.equals("Towels", true)) {
            strnewText = resources.getString(R.string.aID741)
        } else if (itemName.equals("Towels And Linen", true)) {
            strnewText = resources.getString(R.string.aID743)
        } else if (itemName.equals("Pool", true)) {
            strnewText = resources.getString(R.string.aID755)
        } else if (itemName.equals("Sauna", true)) {
            strnewText = resources.getString(R.string.aID757)
        } else if (itemName.equals("Solarium", true)) {
            strnewText = resources.getString(R.string.aID756)
        } else if (itemName.equals("Whirlpool", true)) {
            strnewText = resources.getString(R.string.aID758)
        } else if (itemName.equals("Lunch", true)) {
            strnewText = resources.getString(R.string.aID752)
        } else if (itemName.equals("Dinner", true)) {
            strnewText = resources.getString(R.string.aID753)
        } else if (itemName.equals("BreakFast", true)) {
            strnewText = resources.getString(R.string.aID751)
        }

        return strnewText
    }

    /**
     * Live listener on BookingInfo that recounts today's arrivals, departures and current stays on
     * every change and then shows them. A status of "Cancel" (case ignored) excludes a booking. A
     * missing status becomes the text "null", so that booking still counts.
     */
    private fun checkBookingInfo() {
        val bookingInfoRef = mDatabaseReference!!.child("BookingInfo")
        liveListeners[bookingInfoRef] = bookingInfoRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                countArrival = 0
                countDeparture = 0
                countActualStay = 0

                for (snapshot in dataSnapshot.children) {
                    if (snapshot.hasChild("Arrival_Date") && snapshot.hasChild("Departure_Date")) {

                        val currentDate: String = Utils.getCurrentDate()
                        val arrivaldate = "${snapshot.child("Arrival_Date").value}"
                        val status = "${snapshot.child("Status").value}"
                        val departuredate = "${snapshot.child("Departure_Date").value}"
                        val date = Utils.ConvertToDateOnly(arrivaldate)
                        val enddate = Utils.ConvertToDateOnly(departuredate)
                        val today: Date = Utils.ConvertToDateOnly(currentDate)
                        // The comparisons are strict: a stay counts here only when today lies
                        // between the arrival and departure dates as parsed by ConvertToDateOnly,
                        // with equal values counting in neither. The arrival day is added by the
                        // next check instead.
                        if (today.after(date) && today.before(enddate)) {
                            if (!status.equals("Cancel", true)) {
                                countActualStay += 1
                            }
                        }
                    }
                    if (snapshot.hasChild("Arrival_Date")) {
                        val currentDate: String = Utils.getCurrentDate()
                        val arrivaldate = "${snapshot.child("Arrival_Date").value}"
                        val status = "${snapshot.child("Status").value}"
                        // Plain text comparison with Utils.getCurrentDate(), so stored dates must
                        // use exactly that format. Example: a booking arriving today adds 1 to
                        // arrivals and 1 to current stays.
                        if (currentDate.equals(arrivaldate, true)) {
                            if (!status.equals("Cancel", true)) {
                                countArrival += 1
                                countActualStay += 1

                            }
                        }
                    }
                    if (snapshot.hasChild("Departure_Date")) {
                        val currentDate: String = Utils.getCurrentDate()
                        val departuredate = "${snapshot.child("Departure_Date").value}"
                        val status = "${snapshot.child("Status").value}"
                        // Same text comparison. A departure today adds only to the departure
                        // count.
                        if (currentDate.equals(departuredate, true)) {
                            if (!status.equals("Cancel", true)) {
                                countDeparture += 1

                            }
                        }
                    }

                }
                showStayCounts()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("notme", "")
            }
        })
    }

    /**
     * Writes the three counts into their labels as plain numbers.
     */
    private fun showStayCounts() {
        mCountArrivalTextview!!.text=countArrival.toString()
        mCountDepartureTextview!!.text=countDeparture.toString()
        tvActualstays!!.text=countActualStay.toString()
    }

    private fun checkLanguageCode() {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid).child("UserData").child("LanguageCode")
        if (databaseReference != null) {
            databaseReference!!.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    val value = dataSnapshot.value

                    if (value.toString() != "") {
                        PrefData.setStringPrefs(this@Home, "app_language_setting", userData?.Language)
                        PrefData.setStringPrefs(this@Home, "app_language_code", value.toString())
                        try {
                            Utils.refreshLocaleForLanguage(this@Home)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onCancelled(firebaseError: DatabaseError) {}
            })
        }
    }






    /**
     * Live listener on UserData. Each time it fires, it handles the language preferences and
     * locale, the one-time intent check, the migration chain, the channel-administration version
     * and the welcome email. The migration steps and the welcome-email flag write to this same
     * node, so they fire the listener again; IsLoadingData and welcomeEmailRequested keep those
     * refires from repeating work.
     */
    private fun getUserDetails() {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid).child("UserData")
        if (databaseReference != null) {
            val userRef = databaseReference!!
            liveListeners[userRef] = userRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    val map = dataSnapshot.value as HashMap<String, *>?
                    userData= dataSnapshot.getValue(UserData::class.java)
                    Log.e("userr","" + userData)
                    if (userData != null) {

                        // Only a non-empty LanguageCode stores the language, date format and
                        // decimal divider and refreshes the texts. Without it, getIntentData never
                        // runs.
                        if (userData!!.LanguageCode != null && userData!!.LanguageCode != "") {
                            PrefData.setStringPrefs(this@Home, "app_language_setting", userData!!.Language)
                            PrefData.setStringPrefs(this@Home, "app_language_code", userData!!.LanguageCode)
                            PrefData.setStringPrefs(this@Home, "app_date_format", userData!!.DateFormat)
                            PrefData.setStringPrefs(this@Home, "currency_decimaldivider", userData!!.DecimalDivider)
                            try {
                                Utils.refreshLocaleForLanguage(this@Home)

                                // The UserData listener fires on every change, and IsDataGet makes
                                // getIntentData() run only on the first successful pass.
                                if (!IsDataGet) {
                                    IsDataGet = true
                                    getIntentData()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                refresh_data()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                    if(userData!=null){
                        val dbversion = userData!!.DbVersion
                        val updateVersion = userData!!.channelAdminstrationUpdate
                        // Stored on every snapshot, including an empty or null value.
                        PrefData.setStringPrefs(this@Home,"channel_administration_version",updateVersion)

                        // Start whichever data migration the stored guest/block versions still need
                        if(dbversion!=null && dbversion == "2") {
                            val version: String? = userData!!.GuestVersion
                            val blkVersion: String? = userData!!.BlockDataVersion

                            // An empty or "2" guest version starts the guest update. Version "3"
                            // starts the block-date update unless BlockDataVersion is already "1".
                            // IsLoadingData keeps a refiring listener from starting the same
                            // update twice while it runs.
                            if (version == "") {
                                if (!IsLoadingData) {
                                    Utils.showProgressDialogWithMessage(this@Home, resources.getString(R.string.aID1633))
                                    updateGuestDataInOwners!!.startUpdationGuest()
                                }
                                IsLoadingData = true
                            } else if(version!=null && version == "3") {
                                if(blkVersion!="1") {
                                    if (!IsLoadingData) {
                                        IsLoadingData = true
                                        Utils.showProgressDialogWithMessage(this@Home, resources.getString(R.string.aID1633))
                                        updateRoomBlockDates!!.getRoomList()
                                    }
                                }else{
                                    IsLoadingData = false
                                }
                            } else if (version == "2") {
                                if (!IsLoadingData) {
                                    Utils.showProgressDialogWithMessage(this@Home, resources.getString(R.string.aID1633))
                                    updateGuestDataInOwners!!.startUpdationGuest()
                                }
                                IsLoadingData = true
                            }
                        }else{
                            // Any DbVersion other than "2", including a missing one, shows the
                            // update dialog whose action is dialogUpdateBookings.
                            Utils.showDialogUpdateDatabase(this@Home, dialogUpdateBookings)
                        }
                    }

                    // Only an existing welcomeEmailSent value other than "1" sends the email; when
                    // the key is absent, nothing is sent. The value must be stored as text,
                    // because the cast fails for other types.
                    if (map != null && map.containsKey("welcomeEmailSent"))
                    {
                        val welcomeEmailSent = map["welcomeEmailSent"] as String?
                        if(welcomeEmailSent!=null && welcomeEmailSent!="1" && !welcomeEmailRequested)
                        {
                            welcomeEmailRequested = true
                            sendWelcomeEmail()
                        }
                    }
                }

                override fun onCancelled(firebaseError: DatabaseError) {
                    Utils.hideProgressDialog()
                }
            })
        }
    }

    /**
     * The email language is the stored code with underscores removed and upper-cased, or "DE" when
     * no code is stored. Example: "en_US" gives "ENUS". The result comes back through
     * onCompletionSendPdfFile.
     */
    private fun sendWelcomeEmail()   {

        val appLanguage = PrefData.getStringPrefs(this, "app_language_code", "")
        val strLang = if (appLanguage == "") "de" else appLanguage.replace("_", "")

        sendPdfFilePresentor!!.onSendWelcomeEmail(FireBaseInstance.getUserEmailId() ,strLang.uppercase() ,"")

    }


    /**
     * Shows the to-do details when the caller passes true or when there are new channel events,
     * and hides them only when both are absent.
     */
    fun setTodoVisibility(tododataFlag:Boolean){
        when {
            tododataFlag -> {
                ll_tododetail!!.visibility=View.VISIBLE
            }
            hashMapHashMapBokingsObj!!.size>0 -> {
                ll_tododetail!!.visibility=View.VISIBLE
            }
            else -> {
                ll_tododetail!!.visibility=View.GONE
            }
        }
    }

    /**
     * Re-runs initViews and reloads the fixed labels after a locale change, so they appear in the
     * new language. setToolbar then replaces the plain title with the greeting plus the first
     * name. Errors are logged.
     */
    private fun refresh_data() {
        try {
            initViews()


            tv_arrival?.setText(R.string.aID217)
            tv_departure?.setText(R.string.aID218)
            tvActualStay?.setText(R.string.aID1691)
            tv_admnis?.setText(R.string.aID809)
            tv_privacy?.setText(R.string.aID505)
            tv_about?.setText(R.string.aID506)
            tv_legal?.setText(R.string.aID271)
            mToolbarTitle?.setText(R.string.aID338)
            setToolbar()


        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun guestBookingObjectGuest() {
        val query = mDatabaseReference!!.child("BookingInfoTable").orderByChild("Arrival_Date").equalTo(Utils.getCurrentDate())
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.e("Called", "Called")
                Log.e("mysnap", dataSnapshot.toString())
                countArrival = 0
                countDeparture = 0

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("", "")
            }
        })
    }




    /**
     * Ends the App Indexing view begun in onStart, ignoring its result, and disconnects the
     * client.
     */
    override fun onStop() {
        super.onStop()
        val location = Uri.parse("android-app://com.galvetec/hoho/rooms")
        AppIndex.AppIndexApi.viewEnd(mClient, this, location).setResultCallback { status ->
        }
        mClient!!.disconnect()
    }


    private fun onStopIndexResult(status: Status) {
        if (status.isSuccess) {
            Log.d("success", "App Indexing API: Recorded recipeview end successfully.")
        } else {
            Log.e("error", "App Indexing API: There was an error" + status)
        }
    }

    /**
     * Connects the client and records a view of the rooms deep link, logging whether the call
     * succeeded.
     */
    override fun onStart() {
        super.onStart()
        mClient!!.connect()
        // Report the rooms screen view to the App Indexing API
        AppIndex.AppIndexApi.view(mClient, this, Uri.parse("android-app://com.galvetec/hoho/rooms"), "Sample GalveTec", null, null).setResultCallback { result ->

            if (result.isSuccess) {
                Log.d("success", "App Indexing API: Recorded recipe view successfully.")
            } else {
                Log.e("error", "App Indexing API: There was an error" + result.toString())
            }
        }
    }

    fun checklang() {
        val numberFormat: NumberFormat?
        numberFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NumberFormat.getCurrencyInstance(Locale.forLanguageTag(appLanguage))
        } else {
            null
        }
        numberFormat!!.format(1234567.89)
    }

    // Completion and failure listeners for the database update tasks; results are ignored.
    private fun onUpdateDetailsInFireBaseFailure(e: Exception) {}

    private fun onUpdateDetailsSubscriptionFailure(e: Exception) {}

    private fun onRemoveBlockDateComplete(task: Task<*>) {}

    private fun onUpdateBlockIdComplete(task: Task<*>) {}

    private fun onUpdateBookingTableComplete(task: Task<*>) {}

    private fun onUpdateBookingTableFailure(e: Exception) {}

    private fun onUpdateDetailsInTempTableComplete(task: Task<*>) {}

    private fun onUpdateDetailsInTempTableFailure(e: Exception) {}

    private fun onUpdateDetailsInTempTableForDashBoardComplete(task: Task<*>) {}

    private fun onUpdateDetailsInTempTableForDashBoardFailure(e: Exception) {}

}

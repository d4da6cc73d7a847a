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

class Home : BaseActivity(), View.OnClickListener {

    private var tvVersion: TextView? = null

    private var mToolbarTitle: TextView? = null

    private var mUser_img: CircleImageView? = null
    private var tvNewEvents: TextView? = null
    private var tvActualstays: TextView? = null

    private var mNewStayLayout: LinearLayout? = null
    private var mTodayDepartureLay: LinearLayout? = null
    private var mBlankSpace: Space? = null
    private var mTodayArrivalLay: LinearLayout? = null
    private var llActualStay: LinearLayout? = null
    private var llNewEvents: LinearLayout? = null
    private var mEditSearchHome: LinearLayout? = null

    private var recycleNewEvents: RecyclerView? = null

    private var mHomeTodoRecycler: RecyclerView? = null
    var tvActualStay: TextView? = null
    private var mCountArrivalTextview: TextView? = null
    private var mCountDepartureTextview: TextView? = null
    var IsDataGet = false
    private var countDeparture: Int = 0
    private var NUMDER_OF_SESSION: Int = 0
    private var countArrival: Int = 0
    private var countActualStay: Int = 0
    var type: String? = null
    var additem_list: String? = null
    var formatValidFrom: String? = null
    var formatValidTo: String? = null

    var ll_tododetail: LinearLayout? = null
    var roomKey = ""
    private var saveHelpFileStatus: SaveHelpFileStatus? = null
    private var userData: UserData = UserData()
    private var finalTempTable: FinalTempTable = FinalTempTable()

    private var mUid: String = ""
    private var mDatabaseReference: DatabaseReference? = null
    private var mImageUrl: String = ""

    private val mAuthFirebase = FireBaseInstance.getAuth()

    private val finalTempTableArrayList = ArrayList<FinalTempTable>()
    private var m_user_dash_img: LinearLayout? = null

    private val todoArrayList = ArrayList<TodoTempTable>()

    private val HOME_TODO_REQUEST_CODE = 10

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

    private var billingClient: BillingClient? = null
    private var readyToPurchase: Boolean = false
    var appCurrency = ""
    var appLanguage = ""
    var mobileappLanguage = ""
    var devicelanguage = ""
    var appMeasure = ""
    var appDateFormat = ""
    var arrayListOfProductIds = ArrayList<String>()
    var subscriptionTable: SubscriptionTable? = null
    var singleton = Singleton.getInstance()
    var roomEventId = ""
    var bookingKey = ""
    var Hashmapdata: String = ""
    private var IsFromLogin = false
    var Blockdate = ""
    var GetSaveType = ""
    private val TAG = com.galvetec.activities.home.Home::class.java.simpleName
    var IntentFrom = ""

    private var updateRoomBlockDates: UpdateRoomBlockDates? = null
    /**
     * This reads the signed-in user once, when the activity is constructed. user_2 returns that
     * same value, so a later sign-in is not reflected here.
     */
    private val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser

    val user_2: FirebaseUser?
        get() = user

    private var EMAIL_INTENT = 100

    private var IsLoadingData = false
    private var Seasonpricetemp = ""


    private var updateGuestDataInOwners: UpdateGuestDataInOwners? = null
    private var updateOldUserBookingData: UpdateOldUserBookingData?= null
    /**
     * On success the user table update follows. On failure the loading flag and progress dialog
     * are cleared, so the user can retry.
     */
    private var updateOldUserdata: UpdateOldUserBookingData.UpdateOldUserdata = object : UpdateOldUserBookingData.UpdateOldUserdata{
        override fun onUpdateSuccess() {
            updateUserTable()
        }

        override fun onUpdateFailure() {
            setIsLoadingData(false)
            Utils.hideProgressDialog()
           Toast.makeText(this@Home, "Try Again!", Toast.LENGTH_SHORT).show()
        }
    }

    private var dialogFragmentSync: DialogSynchronize? = null
    private var ownersArrayList: ArrayList<OwnerReferenceTemp>? = null
    private var roomsArrayList: ArrayList<RoomReferenceTemp>? = null
    private var objectsArrayList: ArrayList<ObjectReferenceTemp>? = null

    /**
     * Success and failure both clear the loading flag and continue with updateUserForGuest, so the
     * guest flow goes on even when the owner update fails.
     */
    private var updateGuestInOwnerNavigator: UpdateGuestDataInOwners.UpdateGuestInOwnerNavigator = object : UpdateGuestDataInOwners.UpdateGuestInOwnerNavigator{
        override fun onUpdateSuccess() {
            setIsLoadingData(false)
            updateUserForGuest()
        }


        override fun onUpdateFailure() {
            setIsLoadingData(false)
            updateUserForGuest()
        }

    }
    private var sendPdfFilePresentor: SendPdfFilePresentor?= null
    private var dialogUpdateBookings: Utils.DialogUpdateBookings = Utils.DialogUpdateBookings { dialogUpdateBookingsLambda4(this@Home) }
    /**
     * The welcome email status is updated only after the PDF is sent. A failed send leaves it
     * unchanged.
     */
    private var onCompletionSendPdfFile: SendPdfFileContract.SendPdfFileView = object : SendPdfFileContract.SendPdfFileView{
        override fun onSuccessSendPdfFile(respone: String) {
            updateWelcomeEmailStatus()
        }

        override fun onFailureSendPdfFile(error: String) {
        }

    }

    /**
     * On failure only the progress dialog is hidden. updateUserForBlock runs only after the block
     * dates are saved.
     */
    private var updateRoomBlockDatesNavigator: UpdateRoomBlockDates.UpdateRoomBlockDatesNavigator = object : UpdateRoomBlockDates.UpdateRoomBlockDatesNavigator{
        override fun onUpdateRoomBlockDatesSuccess() {
            updateUserForBlock()
        }

        override fun onUpdateRoomBlockDatesFailure() {
            Utils.hideProgressDialog()
        }

    }
    private var EXTRA_NOTIFICATION = "is_from_notification"
    private var EXTRA_NOTIFICATION_ID = "notification_id"
    private var IsCalledFirstTime = true
    /**
     * This starts as an empty map, so it can be filled without a null check until something
     * assigns null.
     */
    private var hashMapHashMapBokingsObj: HashMap<String, ArrayList<ModalChannelsBookings>>? = HashMap()
    private var apiUtils: ApiUtils? = null
    private var mApiService: ApiService? = null
    private var todoTempTableArrayList: ArrayList<TodoTempTable>? = ArrayList()
    private var databaseReference: DatabaseReference? = null
    private var adapterNewEvents: AdapterNewEvents? = null
    private var mHelpLay: LinearLayout? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mClient: GoogleApiClient? = null
    private var mSettingLayout: LinearLayout? = null
    private var mTodoLayout: LinearLayout? = null
    private var mTodoAdapter: AdapterHomeTodo? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs on that thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private var handlernew: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val bData = msg.data
            // Only what == 1 is handled. Any other message is ignored.
            when (msg.what) {
                1 -> try {
                    // A message without a "RESPONSE" string throws at the !!, which the
                    // JSONException catch below does not handle. This handler reads "RESPONSE",
                    // while the other handler reads "Response".
                    val obj = JSONObject(bData.getString("RESPONSE")!!)
                    // The flag is compared as the string "1". A missing "success" or "identifier"
                    // key throws JSONException and the message is dropped.
                    if (obj.getString("success") == "1") {
                        // roomEventId is set whenever success is "1", even when no branch below
                        // matches.
                        roomEventId = obj.getString("identifier")

                        // Kotlin's equals on a nullable String returns false against a non-null
                        // value, so a null invoiceNumber matches none of these branches, not even
                        // the empty-string ones. An empty bookingKey paired with "Room Block"
                        // stores the block.
                        if (bookingKey.equals("", ignoreCase = true) && invoiceNumber.equals("Room Block", ignoreCase = true)) {

                            updateBlockid(Blockdate)
                        }else if (bookingKey.equals("Unblock", ignoreCase = true) && invoiceNumber.equals("", ignoreCase = true)) {
                            removeBlockDateFromDatabase(Blockdate)
                        }else if (bookingKey.equals("Cancel", ignoreCase = true) && invoiceNumber.equals("", ignoreCase = true)) {
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private var purchasesUpdatedListener: PurchasesUpdatedListener = PurchasesUpdatedListener { billingResultLayout, purchases ->  purchasesUpdatedListenerLambda12(billingResultLayout, purchases) }
    @SuppressLint("HandlerLeak")
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val bData = msg.data
            when (msg.what) {
                // The progress dialog is hidden before the result dialog is shown, so the two
                // never overlap.
                1 -> {
                    Utils.hideProgressDialog()
                    val jResult = bData.getString("Response")
                    Utils.showDialog(this@Home, jResult)
                }
            }
        }
    }
}

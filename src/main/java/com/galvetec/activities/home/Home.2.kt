package com.galvetec.activities.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.arturogutierrez.Badges
import com.github.arturogutierrez.BadgesNotSupportedException
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.appindexing.AppIndex
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DatabaseReference
import com.galvetec.R
import com.galvetec.dialogs.DialogSynchronize
import com.galvetec.enums.ScreenRecords
import com.galvetec.helper.FirebaseAnalyticsEvent
import com.galvetec.helper.SaveHelpFileStatus
import com.galvetec.helper.databaseUpdations.UpdateGuestDataInOwners
import com.galvetec.helper.databaseUpdations.UpdateOldUserBookingData
import com.galvetec.helper.databaseUpdations.UpdateRoomBlockDates
import com.galvetec.helper.icsfileUpdation.ICSFileUpdateService
import com.galvetec.models.userModel.UserData
import com.galvetec.mvp.contractorImpl.SendPdfFileContract
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor
import com.galvetec.services.retrofit.ApiService
import com.galvetec.services.retrofit.ApiUtils
import com.galvetec.utils.ConnectivityReceiver
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity

class Home : BaseActivity(), View.OnClickListener {

    private val TAG = "LOGTAG"
    private var mDatabaseReference: DatabaseReference? = null
    var IsLoadingData: Boolean = false
    var sendPdfFilePresentor: SendPdfFilePresentor? = null
    var saveHelpFileStatus: SaveHelpFileStatus? = null
    lateinit var updateOldUserdata: UpdateOldUserBookingData.UpdateOldUserdata
    /**
     * Starts the old-booking fetch only if the helper has been created, raising the loading flag
     * and progress dialog first.
     */
    var dialogUpdateBookings: Utils.DialogUpdateBookings = Utils.DialogUpdateBookings {
        // A local copy lets the nullable property smart-cast inside the lambda.
        val updateOldUserBookingData = updateOldUserBookingData
        if (updateOldUserBookingData != null) {
            IsLoadingData = true
            Utils.showProgressDialog(this)
            updateOldUserBookingData.getOldBookingDetails()
        }
    }
    var updateOldUserBookingData: UpdateOldUserBookingData? = null
    lateinit var updateGuestInOwnerNavigator: UpdateGuestDataInOwners.UpdateGuestInOwnerNavigator
    var updateGuestDataInOwners: UpdateGuestDataInOwners? = null
    var IsFromLogin: Boolean = false
    var EXTRA_NOTIFICATION: String = ""
    var EXTRA_NOTIFICATION_ID: String = ""
    var tvVersion: TextView? = null
    var EMAIL_INTENT: Int = 0
    var Seasonpricetemp: String = ""
    var mClient: GoogleApiClient? = null
    private var apiUtils: ApiUtils? = null
    private var mApiService: ApiService? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    var updateRoomBlockDates: UpdateRoomBlockDates? = null
    lateinit var updateRoomBlockDatesNavigator: UpdateRoomBlockDates.UpdateRoomBlockDatesNavigator
    lateinit var onCompletionSendPdfFile: SendPdfFileContract.SendPdfFileView
    var dialogFragmentSync: DialogSynchronize? = null
    var llActualStay: LinearLayout? = null
    var tvActualstays: TextView? = null
    private var userData = UserData()


    private fun updateUserForGuest() {

        // The flag stays raised only when the block-date migration will follow this write.
        IsLoadingData = userData.BlockDataVersion != "1"
        val hashMap1 = HashMap<String, String>()
        hashMap1["GuestVersion"] = "3"
        mDatabaseReference!!.child("UserData")
            .updateChildren(hashMap1)
            .addOnCompleteListener {
                // GuestVersion is now "3", so the block-date step runs next unless
                // BlockDataVersion is already "1". Otherwise the migration chain ends here.
                if (userData.BlockDataVersion != "1") {
                    IsLoadingData = true
                    var updateRoomBlockDates = updateRoomBlockDates
                    updateRoomBlockDates!!.getRoomList()
                } else {
                    Utils.hideProgressDialog()
                }
            }.addOnFailureListener {
                Utils.hideProgressDialog()
            }
    }

    /**
     * Marks DbVersion "2", then moves to the next migration step based on the GuestVersion and
     * BlockDataVersion values already held in userData.
     */
    private fun updateUserTable() {
        val hashMap1 = HashMap<String, String>()
        hashMap1["DbVersion"] = "2"
        mDatabaseReference!!.child("UserData")
            .updateChildren(hashMap1)
            .addOnCompleteListener {
                Utils.hideProgressDialog()
                Utils.hideDialogUpdate()
                // Continue with the guest or block-date migration depending on the stored versions
                val guestVersion = userData.GuestVersion
                val blockDataVersion = userData.BlockDataVersion
                // An empty value and "2" both run the guest migration. Any other value besides "3"
                // leaves the flag and dialogs as they are.
                if (guestVersion == "") {
                    IsLoadingData = true
                    Utils.showProgressDialogWithMessage(this, resources.getString(R.string.aID1633))
                    val updateGuestDataInOwners =
                        updateGuestDataInOwners
                    updateGuestDataInOwners!!.startUpdationGuest()
                } else if (guestVersion == "3") {
                    if (blockDataVersion != "1") {
                        IsLoadingData = true
                        Utils.showProgressDialogWithMessage(this, resources.getString(R.string.aID1633))
                        val updateRoomBlockDates = updateRoomBlockDates
                        updateRoomBlockDates!!.getRoomList()
                    } else {
                        IsLoadingData = false
                    }
                } else if (guestVersion == "2") {
                    IsLoadingData = true
                    Utils.showProgressDialogWithMessage(this, resources.getString(R.string.aID1633))
                    val updateGuestDataInOwners =
                        updateGuestDataInOwners
                    updateGuestDataInOwners!!.startUpdationGuest()
                }
            }.addOnFailureListener {
                // A failed write ends the loading state so later work is not held back by it.
                IsLoadingData = false
                Utils.hideProgressDialog()
            }
    }

    /**
     * Both listeners hide the progress dialog, so it is dismissed whatever the write outcome.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideStatusBar(this)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_home)
        // Opening the dashboard resets the stored notification counter to zero.
        PrefData.setIntPrefs(this, "notification_count", 0)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // Only the presence of the key matters; its value is never read.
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
        mClient = GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build()
        // All remaining setup runs only when online. Offline, the user gets a dialog and no data
        // is loaded.
        if (ConnectivityReceiver.isConnected()) {
            // A failed locale refresh is logged and does not stop the rest of setup.
            try {
                Utils.refreshLocaleForLanguage(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            apiUtils = ApiUtils("http://calendar-api.example/")
            mApiService = apiUtils?.getAPIService()
            setDefaultPrefrences()
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
            // These steps share one try block. An exception in any of them skips every step after
            // it, including the ICS service and the delayed temp-table call.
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
                // Handler() binds to the main looper here, so createGetTempTable runs on the UI
                // thread one second later.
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

    private fun showSyncDialog() {
        dialogFragmentSync = DialogSynchronize()
        // The add is committed asynchronously, so the dialog is not yet attached when this method
        // returns.
        supportFragmentManager.beginTransaction()
            .add(dialogFragmentSync!!, "DialogSynchronize").commit()
    }

    private fun dismissSyncDialog() {
        // The null check makes repeated dismiss calls harmless. Clearing the field lets the next
        // show create a fresh dialog.
        if (dialogFragmentSync != null) {
            dialogFragmentSync!!.dismissDialog()
            dialogFragmentSync = null
        }
    }

    private fun startServiceUpdateIcs() {
        ICSFileUpdateService.enqueueWork(this, Intent(this, ICSFileUpdateService::class.java))
    }

    private fun showBadge() {
        try {
            // The badge count is fixed at 5. Launchers without badge support throw
            // BadgesNotSupportedException, which is only logged.
            Badges.setBadge(this, 5)
        } catch (ex: BadgesNotSupportedException) {
            Log.d(TAG, ex.message!!)
        }
    }
}

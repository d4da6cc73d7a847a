package com.galvetec.activities.home

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.galvetec.R
import com.galvetec.enums.HelpFiles
import com.galvetec.helper.SaveHelpFileStatus
import com.galvetec.models.ModalHelpFiles
import com.galvetec.models.subscription.SubscriptionTable
import com.galvetec.services.retrofit.ApiService
import com.galvetec.utils.AppRater
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Date

class Home : BaseActivity(), View.OnClickListener {

    private var mDatabaseReference: DatabaseReference? = null
    private var mApiService: ApiService? = null

    private var mHelpLay: LinearLayout? = null
    var saveHelpFileStatus: SaveHelpFileStatus? = null

    var purchasesUpdatedListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            // purchase results are not acted on here
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            } else {
            }
        }
    private var appLanguage: String = ""
    private var devicelanguage: String = ""
    private var NUMDER_OF_SESSION = 0
    var billingClient: BillingClient? = null
    private var readyToPurchase: Boolean = false
    var subscriptionTable: SubscriptionTable? = null
    private var mUid = ""
    private var roomKey = ""
    private var Booking_id: String? = null
    private var roomEventId: String = ""
    private var formatValidFrom: String? = null
    private var formatValidTo: String? = null
    private var filename: String? = null
    private var invoiceNumber: String? = null
    private var type: String? = null
    private var additem_list: String? = null
    private var arrayListOfProductIds: ArrayList<String> = ArrayList()
    private var IntentFrom: String = ""
    private var databaseReference: DatabaseReference? = null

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

    private fun getHelpFileStatus() {
        databaseReference =
            FireBaseInstance.getReferenceDatabase(mUid).child("AppSettings")
                .child("HelpFilesStatus")
        databaseReference?.addValueEventListener(object : ValueEventListener {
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
        super.onDestroy()
    }

    private fun getArrayListProductIds() {
        arrayListOfProductIds.addAll(resources.getStringArray(R.array.arrayProductIds).toList())
    }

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
                            handlernew.sendMessage(msg)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {}
            })
    }

    @SuppressLint("HandlerLeak")
    var handlernew: android.os.Handler = @SuppressLint("HandlerLeak")
    object : android.os.Handler(Looper.getMainLooper()) {
        @RequiresApi(Build.VERSION_CODES.ECLAIR_0_1)
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val data = msg.data
                val response = JSONObject(data.getString("RESPONSE")).toString()
                val nObject = JSONObject(response)
                roomEventId = nObject.get("EntryId").toString()
                updateBlockid(roomEventId)
                updateBookingTable()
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

    private fun updateBlockid(validFrom: String) {
        val mapObject = HashMap<String, Any>()
        mapObject["Room_EventID"] = roomEventId
        mDatabaseReference!!.child("RoomDetails").child(roomKey)
            .child("BlockDates")
            .child(validFrom)
            .setValue(roomEventId).addOnCompleteListener { Utils.hideProgressDialog() }
            .addOnFailureListener { Utils.hideProgressDialog() }
    }

    private fun updateBookingTable() {
        val mapObject = HashMap<String, Any>()
        mapObject["Room_EventID"] = roomEventId
        databaseReference!!.child("BookingInfoTable")
            .child(Booking_id!!)
            .child("Room_EventID").setValue(roomEventId).addOnCompleteListener { Utils.hideProgressDialog() }
            .addOnFailureListener { Utils.hideProgressDialog() }
    }

    private fun getSubscriptionTableData() {
        mDatabaseReference!!.child("SubscriptionTable")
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
}

package com.galvetec.activities.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.firebase.ui.storage.images.FirebaseImageLoader
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.galvetec.R
import com.galvetec.models.subscription.SubscriptionTable
import com.galvetec.models.userModel.UserData
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Singelton.Singleton
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar

class Home : BaseActivity(), View.OnClickListener {
    private val mAuthFirebase: FirebaseAuth? = FireBaseInstance.getAuth()
    private var mUid: String = ""
    private var mImageUrl: String = ""
    private var mUser_img: CircleImageView? = null
    private lateinit var term_url: String
    private lateinit var privacy_url: String
    private lateinit var appCurrency: String
    private lateinit var appLanguage: String
    private lateinit var devicelanguage: String
    private lateinit var appMeasure: String
    private lateinit var appDateFormat: String
    @SuppressLint("HandlerLeak")
    lateinit var handler: Handler
    private var userData: UserData = UserData()
    var subscriptionTable: SubscriptionTable? = null
    private lateinit var arrayListOfProductIds: ArrayList<String>
    private var mDatabaseReference: DatabaseReference? = null
    override fun onResume() {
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
        mDatabaseReference!!.child("SubscriptionTable").updateChildren(HashMap).addOnCompleteListener { task1 ->

            if (subscriptionTable != null) {
                getSingleton().setSubscriptionTable(subscriptionTable)
                updateDetailsInTempTable(subscriptionTable!!)
            }
        }.addOnFailureListener {

        }

    }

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

    private fun getPolicyFileNameFromPrefereces() {
        privacy_url = PrefData.getStringPrefs(this, PrefData.KEY_PRIVACY_URL, "")
        term_url = PrefData.getStringPrefs(this, PrefData.KEY_TERM_URL, "")
    }


    /**
     * Reads the signed-in user's uid and opens that user's database reference.
     */
    @Throws(Exception::class)
    private fun getUserUid() {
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
        val FirebaseDatabase = FireBaseInstance.getReferenceDatabase(mUid).child("UserData")
        FirebaseDatabase.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.e("Called", "Called")
                Utils.hideProgressDialog()
                userData = dataSnapshot.getValue(UserData::class.java)!!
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


    private fun getImageFromFirebase(imagename: String) {
        val storageReference = FirebaseStorage.getInstance()
                .getReference().child(imagename)
        Glide.with(this).using(FirebaseImageLoader()).load(storageReference).into(mUser_img)
    }
}
